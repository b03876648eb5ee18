package ixvitor.gui;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.transform.TransformerException;

import ixvitor.Ixvitor;
import ixvitor.dico.Dico;
import ixvitor.dico.Labels;
import ixvitor.util.FunctionalLogger;
import ixvitor.util.StreamHelper;
import ixvitor.xml.NSCxtImpl;
import ixvitor.xml.XPathHelper;
import ixvitor.xml.XmlBaseEngine;
import ixvitor.xml.IxvitorException;
import ixvitor.xml.IxvitorTransformer;

/**
   Objet où la logique de la fenètre de ixvitor est stocké.
   * De part son nom, cet objet va faire le lien entre la configuration
   * l'éditeur, le logger et la langue utilisé sur l'interface.
*/
public class GuiManager {
    /**
     * Stays null until setConsole; most methods log, so setConsole must come first.
     */
    private FunctionalLogger _logger = null;
    private XmlEditor _xmleditor;
    private XmlBaseEngine _xmldom = null;
    private XslEditor _xsleditor;
    private XmlBaseEngine _xsldom;
    private JFrame _frame;
    private JTabbedPane _tabbedpan;
    private Map<String, AbstractButton> _buttons = null;
    private Dico _dico;
    private JTextPane _xmloutput;
    private boolean _namespaceaware = true;

    /**
     * The default-language dictionary is loaded at construction; buttons are added later with
     * addAbstractButton.
     */
    private GuiManager() {
        _dico = Dico.getInstance(Ixvitor.DEFAULT_LANG);
        _buttons = new HashMap();        
    }

    public GuiManager(JFrame frame) {
        this();
        _frame = frame;
    }

    /**
       Méthode qui definie les labels des composants qui la mémorise.
    */
    private void refreshLabels() {
        // Keys of _buttons are Labels paths. Tab indices 0, 1, 2 and 3 are xml, xpath, xsl and
        // output; changeXML, changeXSL, the open methods and the tab listener use the same
        // indices, so the pane needs at least four tabs.
        for (Map.Entry<String, AbstractButton> e : _buttons.entrySet())
            e.getValue().setText(_dico.getLabel(e.getKey()));
        
        _tabbedpan.setTitleAt(0, _dico.getLabel(Labels.LABEL_XML));
        _tabbedpan.setTitleAt(1, _dico.getLabel(Labels.LABEL_XPATH));
        _tabbedpan.setTitleAt(2, _dico.getLabel(Labels.LABEL_XSL));
        _tabbedpan.setTitleAt(3, _dico.getLabel(Labels.LABEL_XMLOUTPUT));
        _logger.debug("refresh label ok");
    }
    
    /**
       Ouvre le fichier xml selectionné par JFileChooser et le charge dans l'éditeur.
    */
    public void openXmlFile() {
        File fichier;
        fichier = getFileToOpen();
        if(fichier != null) {
            try {
                // Lecture du contenu pour les namespaces.
                String xmlcontent = StreamHelper.fileToString(new BufferedInputStream(new FileInputStream(fichier)));
                // setNamespaceContext is static, so the prefixes of the last opened or parsed
                // document, xml or xsl, apply to every later XPath.
                performNamespace(xmlcontent);
                _xmldom = new XmlBaseEngine(new BufferedInputStream(new FileInputStream(fichier)), false, _namespaceaware);
                // Set only once the file parsed, so a failed open leaves the editor on its own file.
                _xmleditor.setFile(fichier);
                _xmleditor.setText(_xmldom.exportToString());
                // Reset comes after setText, so the freshly loaded content ends unmarked.
                resetXmlTitle();
                _logger.info(fichier.getAbsolutePath()+" "+getDico().getLabel(Labels.MSG_LOADED));
                _tabbedpan.setSelectedIndex(0);
            } catch (IxvitorException exception){_logger.error(exception.getMessage());
            } catch (FileNotFoundException exception){_logger.error(exception.getMessage());
            } catch (IOException exception){_logger.error(exception.getMessage());
            }}}

    /**
       Ouvre le fichier xsl selectionné par JFileChooser et le charge dans l'éditeur.
    */
    public void openXslFile() {
        File fichier;
        fichier = getFileToOpen();
        if(fichier != null) {
            try {
                // Lecture du contenu pour les namespaces.
                String xslcontent = StreamHelper.fileToString(new BufferedInputStream(new FileInputStream(fichier)));
                performNamespace(xslcontent);
                _xsldom = new XmlBaseEngine(new BufferedInputStream(new FileInputStream(fichier)), false, _namespaceaware);
                _xsleditor.setFile(fichier);
                _xsleditor.setText(_xsldom.exportToString());
                resetXslTitle();
                _logger.info(fichier.getAbsolutePath()+" "+getDico().getLabel(Labels.MSG_LOADED));
                _tabbedpan.setSelectedIndex(2);
            } catch (IxvitorException exception){_logger.error(exception.getMessage());
            } catch (FileNotFoundException exception){_logger.error(exception.getMessage());
            } catch (IOException exception){_logger.error(exception.getMessage());
            }}}

    /**
       Recherche les namespaces d'un contenu xml et les déclare pour XPath.
    */
    private void performNamespace(String xmlcontent) {
        Map<String,String> namespaces = StreamHelper.findNamespace(xmlcontent);
        // Instanciation de NamespaceContext.
        XPathHelper.setNamespaceContext(new NSCxtImpl(namespaces));
    }

    /**
       Retourne le fichier à ouvrir selectionné par l'utilisateur
    */
    private File getFileToOpen() {
        Config config = Config.getInstance(); //Litteralement le fichier de configuration ixvitor.
        JFileChooser dialogue = new JFileChooser(config.getFilePath());
        File fichier = null;
       
        int type = dialogue.showOpenDialog(_frame);
        if(type == JFileChooser.APPROVE_OPTION)
            fichier = dialogue.getSelectedFile();
        return fichier;
    }

    /**
       Evalue un chemin Xpath sur le Dom xml.
       @param xpath Le chemin Xpath saisie par l'utilisateur.
    */

    public List<String> performXPath(String xpath) {
        List<String> list = new ArrayList();
        
        // An empty path is only logged and gives an empty list; xpath must not be null.
        if(xpath.equals("")) 
            _logger.info(getDico().getLabel(Labels.MSG_XPATHEMPTY));
        else {
            try {
                // Le Dom est créé à partir de l'éditeur s'il n'existe pas encore.
                if((_xmldom == null) && _xmleditor.isModified())
                    saveXMLas();
                if(_xmldom != null) {
                    _logger.info(xpath+" "+getDico().getLabel(Labels.MSG_PERFORM));
                    list = _xmldom.evaluateXPath(xpath);
                    _logger.info(xpath+" "+getDico().getLabel(Labels.MSG_XPATHOK));
                }
            } catch (IxvitorException exception){_logger.error(exception.getMessage());}

        }
        return list;
    }
    
    /**
       Marque l'onglet xml comme modifié.
    */
    void changeXML() {
        // The " *" suffix marks unsaved changes. The check keeps a single star and logs once until
        // the next save or load.
        String title = _tabbedpan.getTitleAt(0);
        // Ajout d'un etoile après le label.
        if(title.endsWith(" *") == false) {
            _tabbedpan.setTitleAt(0, title+" *");
            _xmleditor.setModified(true);
            getLogger().debug(getDico().getLabel(Labels.MSG_XMLCHANGED));
        }
    }

    void changeXSL() {
        String title = _tabbedpan.getTitleAt(2);
        // Ajout d'un etoile après le label.
        if(title.endsWith(" *") == false) {
            _tabbedpan.setTitleAt(2, title+" *");
            _xsleditor.setModified(true);
            _logger.debug(getDico().getLabel(Labels.MSG_XSLCHANGED));
        }
    }

    /**
       Sauvegarde le fichier actuellement ouvert.
       Si le nom du fichier n'est pas spéciffié une boite de dialogue
       est ouvert pour sélectionner le fichier.
    */
    public void saveXML() {
        // Parses the editor text, writes the normalized DOM back to the editor, then writes the
        // file. A parse error leaves the file untouched.
        if(_xmleditor.isModified()) {
            if(_xmleditor.getFile() == null)
                saveXMLas();
            else {
                try {
                    loadXmlToDom();
                    injectDomToXmlEditor();
                    saveXmlToFile(_xmleditor.getFile());
                }catch (IxvitorException exception) {
                    _logger.error(getDico().getLabel(Labels.MSG_XMLERROR));
                }
            }
        }
        else
            _logger.info(getDico().getLabel(Labels.MSG_XMLNOCHANGED));
    }

    /**
       Demande où sauvegarder le fichier xml et le sauvegarde.
    */
    public void saveXMLas() {
        File file;
        try {
            // Parsing happens only when the text changed; otherwise the existing DOM is saved. The
            // DOM is replaced before the dialog, even if the dialog is cancelled.
            if(_xmleditor.isModified()) {
                loadXmlToDom();
                injectDomToXmlEditor();
                _logger.debug("xml "+getDico().getLabel(Labels.MSG_LOADED));
            }
            file = getFileToSave();
            if(file != null) {
                _xmleditor.setFile(file);
                saveXmlToFile(_xmleditor.getFile());
            }
        }catch (IxvitorException exception) {
            _logger.info(getDico().getLabel(Labels.MSG_XMLERROR));
        }
    }
    
    /**
       Sauvegarde le fichier actuellement ouvert.
       Si le nom du fichier n'est pas spéciffié une boite de dialogue
       est ouvert pour sélectionner le fichier.
    */
    public void saveXSL() {
        if(_xsleditor.isModified()) {
            if(_xsleditor.getFile() == null)
                saveXSLas();
            else {
                try {
                    loadXslToDom();
                    injectDomToXslEditor();
                    saveXslToFile(_xsleditor.getFile());
                }catch (IxvitorException exception) {
                    _logger.error(getDico().getLabel(Labels.MSG_XSLERROR));
                }
            }
        }
        else
            _logger.info(getDico().getLabel(Labels.MSG_XSLNOCHANGED));
    }

    /**
       Demande où sauvegarder le fichier xsl et le sauvegarde.
    */
    public void saveXSLas() {
        File file;
        try {
            if(_xsleditor.isModified()) {
                loadXslToDom();
                injectDomToXslEditor();
                _logger.debug("xsl "+getDico().getLabel(Labels.MSG_LOADED));
            }
            file = getFileToSave();
            if(file != null) {
                _xsleditor.setFile(file);
                saveXslToFile(_xsleditor.getFile());
            }
        }catch (IxvitorException exception) {
            _logger.info(getDico().getLabel(Labels.MSG_XSLERROR));
        }
    }
        
    /**
       Retourne le fichier à enregistrer selectionné par l'utilisateur
       en fonction du chemin du fichier de configuration.
*/
    private File getFileToSave() {
        Config config = Config.getInstance(); //Litteralement le fichier de configuration ixvitor.
        JFileChooser dialogue = new JFileChooser(config.getFilePath());
        File fichier = null;
       
        int type = dialogue.showSaveDialog(_frame);
        if(type == JFileChooser.APPROVE_OPTION)
            fichier = dialogue.getSelectedFile();
        return fichier;
    }
    
    /**
       Enregistre le Dom xml dans le fichier selectionné.
       @param xmlfile le fichier xml destination.
    */
    private void saveXmlToFile(File xmlfile) {
        try {
            // The title star is removed only after a successful export, so a failed write keeps
            // the tab marked.
            if(_xmldom != null) {
                _xmldom.exportToFile(xmlfile);
                _logger.info(xmlfile.getAbsolutePath()+" "+getDico().getLabel(Labels.MSG_SAVED));
                resetXmlTitle();
            }
            else
                _logger.info(getDico().getLabel(Labels.MSG_NODOM));


        }catch(IxvitorException exception){_logger.error(exception.getMessage());}
    }
    
    private void saveXslToFile(File xslfile) {
        try {
            if(_xsldom != null) {
                _xsldom.exportToFile(xslfile);
                _logger.info(xslfile.getAbsolutePath()+" "+getDico().getLabel(Labels.MSG_SAVED));
                resetXslTitle();
            }
            else
                _logger.info(getDico().getLabel(Labels.MSG_NODOM));


        }catch(IxvitorException exception){_logger.error(exception.getMessage());}
    }
    
    /**
       Création d'un Dom à partir du contenu de la zone de saisie.
    */
     private void loadXmlToDom() throws IxvitorException {
        try {
            // UTF-8 is always supported, so the UnsupportedEncodingException branch only satisfies
            // the checked signature.
            InputStream stream = new BufferedInputStream(new ByteArrayInputStream(_xmleditor.getText().getBytes("utf-8")));
            // If parsing throws, the assignment is not reached and the previous DOM is kept.
            _xmldom = new XmlBaseEngine(stream, false, _namespaceaware);
            // Création du NamespaceContext.
            Map<String,String> namespaces = StreamHelper.findNamespace(_xmleditor.getText());
            XPathHelper.setNamespaceContext(new NSCxtImpl(namespaces));
        }catch (IxvitorException exception) {
            throw exception;
        }catch (UnsupportedEncodingException exception) {
            throw new IxvitorException(exception);
        }
    }
     
    /**
       Création d'un Dom à partir du contenu de la zone de saisie.
    */
     private void loadXslToDom() throws IxvitorException {
        try {
            InputStream stream = new BufferedInputStream(new ByteArrayInputStream(_xsleditor.getText().getBytes("utf-8")));
            _xsldom = new XmlBaseEngine(stream, false, _namespaceaware);
            // Création du NamespaceContext.
            Map<String,String> namespaces = StreamHelper.findNamespace(_xsleditor.getText());
            XPathHelper.setNamespaceContext(new NSCxtImpl(namespaces));
        }catch (IxvitorException exception) {
            throw exception;
        }catch (UnsupportedEncodingException exception) {
            throw new IxvitorException(exception);
        }
    }

     /**
        Transfert le Dom dans la zone de saisie prévu à cet effet.
     */
    private void injectDomToXmlEditor() {
        try {
            if(_xmldom != null)
                _xmleditor.setText(_xmldom.exportToString());
            else
                _logger.error(getDico().getLabel(Labels.MSG_NODOM));
        }catch(IxvitorException exception) {
            _logger.error(getDico().getLabel(Labels.MSG_XMLERROR)+" Exception:"+exception.getMessage());
        }
    }

    /**
        Transfert le Dom dans la zone de saisie prévu à cet effet.
     */
   private void injectDomToXslEditor() {
        try {
            if(_xsldom != null)
                _xsleditor.setText(_xsldom.exportToString());
            else
                _logger.error(getDico().getLabel(Labels.MSG_NODOM));
        }catch(IxvitorException exception) {
            _logger.error(getDico().getLabel(Labels.MSG_XMLERROR)+" Exception:"+exception.getMessage());
        }
    }
   
    /**
       Enleve l'etoile finale du titre de l'onglet donné.
    */
    private void resetTitle(int index) {
        String title = _tabbedpan.getTitleAt(index);
       if(title.endsWith(" *")){
            // Drops the two characters " *", e.g. "XML *" becomes "XML".
            String newtitle = title.substring(0, title.length() - 2);
            _tabbedpan.setTitleAt(index, newtitle);
        }
    }

    private void resetXmlTitle() {
        resetTitle(0);
        _xmleditor.setModified(false);

    }

    private void resetXslTitle() {
        resetTitle(2);
        _xsleditor.setModified(false);
    }

    /**
       Methode qui definit le dictionnaire utilisé.
       @param lang la langue utilisée pour sélectionner le fichier.
    */
    public void setDico(String lang) {
        // Dico instances are cached per language, so switching back reuses the loaded file. The
        // tabbed pane and console must be set first.
        _dico = Dico.getInstance(lang);
        refreshLabels();
    }

   /**
       Methode qui recupere le dictionnaire utilisé.
       @return L'instance du dictionnaire utilisé.
    */
    public Dico getDico() { return _dico; }

    /**
       Methode pour demander la mise à jour du label de certain composant.
       Si le composant n'a pas d'action alors il suffit d'utiliser getDico().
    */
    public void addAbstractButton(String key, AbstractButton button) {
        _buttons.put(key, button);
    }

    /**
       Crée le logger sur la console donnée.
    */
    public void setConsole(JTextPane consoletext) { _logger = new FunctionalLogger(consoletext); }

    
    /**
       ACCESSEUR
       @return L'instance du Logger.
    */
    public FunctionalLogger getLogger() { return _logger; }
    
    /**
       ACCESSEUR
       Methode qui definit l'editeur de la zone de saisie.
    */
    void setXmlEditor(XmlEditor editor) { _xmleditor = editor; }

    public void setTabbedPane(JTabbedPane tabbedpan) { 
        _tabbedpan = tabbedpan;
        // Each time tab 3 is selected, transform runs on the current DOMs. These change only on
        // open, save or XPath, so unsaved editor text is not used.
        _tabbedpan.addChangeListener(new ChangeListener() { 
                public void stateChanged(ChangeEvent evt) {
                    if(3 == tabbedpan.getSelectedIndex())
                        {
                            try{
                                transform();
                            }catch(TransformerException e){
                                _xmloutput.setText("");
                                _logger.error(_dico.getLabel(Labels.MSG_XSLERROR)+": "+e.getMessage());
                            }
                        }
                }
            });
    }

    public void setXslEditor(XslEditor xslEditor) { _xsleditor = xslEditor; }
    
    public void setXmlOutput(JTextPane xmloutput) { _xmloutput = xmloutput; }

    /**
       Transform xmldom en xml_out en fonction de xsldom.
    */
    public void transform() throws TransformerException {
        String out;
        // If either DOM is missing, the output pane is cleared and an error is logged.
        if((_xmldom == null) || (_xsldom == null)) {
            out = "";
            _logger.error(_dico.getLabel(Labels.MSG_XSLERROR));
        }else{
            out = IxvitorTransformer.transform(_xmldom.getDocument(), _xsldom.getDocument());
            _logger.info(getDico().getLabel(Labels.MSG_XSLT));
        }
        _xmloutput.setText(out);
    }

    /**
     * Affects only later parses; existing DOMs are not re-parsed. The value reaches disk only
     * through Config.saveConfig.
     */
    public void setNamespaceaware(boolean namespaceaware) {
        _namespaceaware = namespaceaware;
        Config.getInstance().setNamespaceaware(Boolean.toString(namespaceaware));
    }
}
