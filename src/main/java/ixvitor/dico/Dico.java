package ixvitor.dico;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

import ixvitor.xml.XmlBaseEngine;
import ixvitor.xml.IxvitorException;

/**
   Dictionnaire des libellés, une instance par fichier de langue.
*/
public class Dico {
    private XmlBaseEngine doc = null;
    private static Map<String, Dico> singleton = new HashMap();

    private Dico() {}

    private Dico(String lang) {
        InputStream file = Dico.class.getResourceAsStream("/" + lang);
        try {
            // A missing language file leaves doc null, as a parse error does.
            doc = (null == file) ? null : new XmlBaseEngine(file, false, false);
        }
        catch(IxvitorException exception) {
            doc = null;
        }
    }
    
    /**
     * One instance per language key, built on first request and kept for later calls; synchronized
     * so two threads cannot each build and store a Dico for the same key.
     */
    public static synchronized Dico getInstance(String lang) {
        Dico dico = singleton.get(lang);
        
        if (null == dico) {
            dico = new Dico(lang);
            singleton.put(lang, dico);
        }
        return dico;
    }
    
    /**
     * A path that matches no node, or fails to evaluate, or a language file that did not load,
     * gives "---" instead of an exception.
     */
    public String getLabel(String xpath) {
        String item;
        try {
            Node node = (null == doc) ? null : doc.evaluateXPathSingle(xpath);
            if(node != null) {
            item = node.getNodeValue();
            }else {
                System.out.println("Error on dico, xpath: "+xpath);
                item = "---";
            }
        }
        catch(IxvitorException exception) {
            item = "---";
        }
        return item;
    }
}
