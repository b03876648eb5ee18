/*
 * Holds the XPath expressions that Dico.getLabel evaluates against a language file, one for each
 * menu entry, tab title or console message. Each ends in text(), so the label is the value of that
 * element's text node, and a missing element shows as "---". GuiManager also uses these strings as
 * button keys, and refreshLabels reads every key again when the language changes.
 */
package ixvitor.dico;

/**
   Contient tous les chemins xpath des valeurs de xml de langue qui sont utilisés par la class dico.
*/
public interface Labels {
    /**
     * Selects only text lying directly inside the label element, not the text of child elements
     * such as xml below.
     */
    String DICO_LANG_LABEL = "/dico/label/text()";
    /**
       Menu Xml file
    */
    String MENU_XML_FILE = "/dico/menu/xmlfile/text()";    
    String MENU_XML_FILE_OPEN = "/dico/menu/xmlfile/open/text()";    
    String MENU_XML_FILE_SAVE = "/dico/menu/xmlfile/save/text()";    
    String MENU_XML_FILE_SAVEAS = "/dico/menu/xmlfile/saveas/text()";

    /**
       Menu xsl file
    */
    String MENU_XSL_FILE = "/dico/menu/xslfile/text()";
    String MENU_XSL_FILE_OPEN = "/dico/menu/xslfile/open/text()";
    String MENU_XSL_FILE_SAVE = "/dico/menu/xslfile/save/text()";
    String MENU_XSL_FILE_SAVEAS = "/dico/menu/xslfile/saveas/text()";
    /**
       Menu edit
    */
    String MENU_EDIT = "/dico/menu/edit/text()";
    String MENU_LANGUAGES = "/dico/menu/edit/language/text()";
    String MENU_ENGLISH = "/dico/menu/edit/language/english/text()";
    String MENU_FRENCH = "/dico/menu/edit/language/french/text()";
    String MENU_TRACE = "/dico/menu/edit/trace/text()";
    String MENU_TRACE_DEBUG = "/dico/menu/edit/trace/debug/text()";
    String MENU_TRACE_INFO = "/dico/menu/edit/trace/info/text()";
    String MENU_TRACE_ERROR = "/dico/menu/edit/trace/error/text()";
    String MENU_XMLOPTIONS = "/dico/menu/edit/xmloptions/text()";
    String MENU_NAMESPACEAWARE = "/dico/menu/edit/xmloptions/namespaceaware/text()";
    /**
       Main window label
    */
    String LABEL_XML = "/dico/label/xml/text()";
    /**
     * refreshLabels puts LABEL_XML, LABEL_XPATH, LABEL_XSL and LABEL_XMLOUTPUT on tabs 0 to 3, in
     * that order.
     */
    String LABEL_XSL = "/dico/label/xsl/text()";
    String LABEL_XPATH = "/dico/label/xpath/text()";
    String LABEL_XMLOUTPUT = "/dico/label/xmloutput/text()";
    String LABEL_CONSOLE = "/dico/label/console/text()";
    String LABEL_BUTTONS_XPATH = "/dico/label/buttons/xpath/text()";

    /**
     * GuiManager logs several of these after a file path or xpath and a space, for example an
     * absolute path followed by the MSG_LOADED text.
     */
    String MSG_CHANGED = "/dico/messages/changed/text()";
    String MSG_PERFORM = "/dico/messages/perform/text()";
    String MSG_XPATHOK = "/dico/messages/xpathok/text()";
    String MSG_XPATHEMPTY = "/dico/messages/xpathempty/text()";
    String MSG_NODOM = "/dico/messages/nodom/text()";
    String MSG_XMLCHANGED = "/dico/messages/xmlchanged/text()";
    String MSG_XMLNOCHANGED = "/dico/messages/xmlnochanged/text()";
    String MSG_XSLCHANGED = "/dico/messages/xslchanged/text()";
    String MSG_XSLNOCHANGED = "/dico/messages/xslnochanged/text()";
    String MSG_SAVED = "/dico/messages/saved/text()";
    String MSG_LOADED = "/dico/messages/loaded/text()";
    String MSG_XMLERROR = "/dico/messages/xmlerror/text()";
    String MSG_XSLERROR = "/dico/messages/xslerror/text()";
    String MSG_ENCODINGERROR = "/dico/messages/encodingerror/text()";
    /**
     * These two paths use the element names namespaceenable and namespacedisable, which every
     * language file must contain.
     */
    String MSG_NAMESPACEAWARE = "/dico/messages/namespaceenable/text()";
    String MSG_NAMESPACENOTAWARE = "/dico/messages/namespacedisable/text()";
    /**
     * Logged at info level once IxvitorTransformer has produced the text for the output tab.
     */
    String MSG_XSLT = "/dico/messages/xsltransform/text()";
}
