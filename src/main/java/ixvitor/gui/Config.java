package ixvitor.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.w3c.dom.Node;

import ixvitor.Ixvitor;
import ixvitor.xml.XmlBaseEngine;
import ixvitor.xml.IxvitorException;

/**
   Fichier de configuration.
*/

public class Config {
    /**
     * Resolved once from user.home; for a home of /home/u this gives /home/u/.Ixvitor/config.xml.
     */
    private static String FILE_PATH = System.getProperty("user.home")
        + "/." + Ixvitor.NAME
        + "/config.xml";
    private static String OPEN_FILE_PATH = "/config/openfilepath/text()";
	private static String DIVLOC = "/config/window/dividerlocation/text()";
    private static String WINDOWSIZEX = "/config/window/size/x/text()";
    private static String WINDOWSIZEY = "/config/window/size/y/text()";
    private static String LOGLEVEL = "/config/logger/level/text()";
    private static String NAMESPACEAWARE = "/config/xmloptions/namespaceaware/text()";
    
    private static String LANGDEFAULT = "/config/dico/default/text()";
    private static String LANG = "/config/dico/lang/text()";
    private static String CONFIG_TEMPLATE = "/config.template";
    
    private XmlBaseEngine doc = null;
    private static Config singleton = null;
    
    /**
     * The user file is tried first and the bundled template second, also when the user file does
     * not parse. If neither can be opened, the constructor throws, so getInstance never returns a
     * Config without a document.
     */
    private Config() { // Ne peut pas être instancier directement.
        InputStream file = null;
        
        try { // Essai du fichier ~/.Ixvitor/config.xml
            file = new FileInputStream(FILE_PATH);
        }catch(FileNotFoundException exception){/* On ignore.*/ file = null;}
        
        if(null == file) /* Le fichier de config est ignoré ou n'existe pas. */
            file = Config.class.getResourceAsStream(CONFIG_TEMPLATE); 
        
        if(null == file) // Impossible d'accéder à la config. Abandon
            throw new NoSuchElementException("Configuration no found");
        
        try {
            init(file);
        }catch(NoSuchElementException exception){ // Fichier de config corrompu: on repart du template.
            init(Config.class.getResourceAsStream(CONFIG_TEMPLATE));
        }
    }

    /**
     * Replaces the whole document, so values set in memory and not yet saved are lost. A parse
     * failure throws NoSuchElementException instead of IxvitorException.
     */
    private void init(InputStream file) {
        try {
            doc = new XmlBaseEngine(file, false, false);
        }
        catch(IxvitorException exception) {
            doc = null;
            throw new NoSuchElementException("Problem during init configuration");
        }
    }

    /**
       Le constructeur de cette class est privé. La seule manière de
       récupérer la réference de cette classe est de passer par cette
       méthode.
       @return L'instance de cette class.
    */
    
    public static Config getInstance() {
        // Built on the first call; later calls return the same object.
        if(null == singleton) {
            singleton = new Config();
        }
        return singleton;
    }
    
    /**
       Sauvegarde la configuration en cours dans ~/.Ixvitor/config.xml
    */
    public void saveConfig() {
        try {
            File file = new File(FILE_PATH);
            File parent = file.getParentFile();
            // mkdir creates only the last directory. If it fails, the failure is printed and the
            // export is still attempted.
            if((!parent.exists()) && (!parent.mkdir()))
                System.out.println("mkdir impossible: "+parent.getAbsolutePath());
            doc.exportToFile(file);
        }catch(IxvitorException exception){System.out.println(exception.getMessage());}
    }

    /**
       Cette méthode récupère la valeur demandée par le xpath dans le
       fichier de configuration.
       @param xpath le chemin à l'interieur du fichier de configuration.
       @param default_value la valeur renvoyée en cas d'erreur.
       @return La valeur de la config.
    */
    private String getText(String xpath, String default_value) {
        // default_value is returned only when evaluation throws. A path with no node reloads the
        // full template and looks it up again, which drops every other in-memory value.
        String label;
        try {
            Node node = doc.evaluateXPathSingle(xpath);
            if(node != null) 
                label = node.getNodeValue();
            else { // Reinitialisation du Dom avec le template.
                init(Config.class.getResourceAsStream(CONFIG_TEMPLATE));
                label = getText(xpath, default_value); // Récursivité
            }
        }
        catch(IxvitorException exception) {
            label = default_value;
            System.out.println(exception.getMessage());
        }
        return label;
    }

    /**
       Cette méthode récupère une liste de valeur demandé par le xpath dans le
       fichier de configuration.
       @param xpath le chemin à l'interieur du fichier de configuration.
       @param default_value la valeur ignorée pour l'instant.
       @return La valeur de la config.
    */
    private List<String> getList(String xpath, String default_value) {
        // default_value is not used; a failed evaluation gives an empty list.
        List<String> labels;
        try {
            labels = doc.evaluateXPathList(xpath);
        }
        catch(IxvitorException exception){
            labels = new ArrayList<String>();
            System.out.println(exception.getMessage());
        }
        return labels;
    }

    /**
       @param xpath le chemin à l'interieur du fichier de configuration.
       @param value la valeur qui sera mis à jour.
    */
    private void setText(String xpath, String value) {
        // On failure the value is not written and the template is reloaded, so all unsaved
        // settings revert.
        try {
            doc.setValue(xpath, value);
        }
        catch(IxvitorException exception) {
            init(Config.class.getResourceAsStream(CONFIG_TEMPLATE));
            System.out.println(exception.getMessage());
        }
    }
    
    /**
       Recupere le chemin du fichier xml utilisé.
    */
    public String getFilePath() {
        return getText(OPEN_FILE_PATH, "./");
    }

    /**
       mettre à jour le chemin du fichier xml utilisé.
       @param path le chemin du fichier ouvert.
    */
    public void setFilePath(String path) {
        setText(OPEN_FILE_PATH, path);
    }

    /**
       Reccupere la liste des langues disponible.
       @return une liste de la langue disponible.
    */
    public List<String> getLang() {
        return getList(LANG, Ixvitor.DEFAULT_LANG);
    }

    /**
       Reccupere la langue par defaut.
       @return la langue par defaut.
    */
    public String getLangDefault() {
        return getText(LANGDEFAULT, Ixvitor.DEFAULT_LANG);
    }
    /**
       Reccupere la positon du split pane.
       @return L'emplacement de la barre de séparation des deux parties de l'ecran (xml/xslt).
    */
    public String getDividerLocation() {
        // Settings are stored and returned as strings; callers convert them.
        return getText(DIVLOC, "400");
    }

    /**
       Defini la position du split pane.
       @param dividerLocation la nouvelle position.
    */
    public void setDividerLocation(String dividerLocation) {
        setText(DIVLOC, dividerLocation);
    }

    /**
       Reccupere la taille de la fenêtre sur ixvitor sur l'axe horizontal.
       @return la longeur de la fenêtre.
    */
    public String getWindowSizeX() {
        return getText(WINDOWSIZEX, "400");
    }

    /**
       Mettre à jour la taille x de ixvitor.
       @param width la nouvelle taille de la fenêtre.
    */
    public void setWindowSizeX(String width) {
        setText(WINDOWSIZEX, width);
    }

    /**
       Reccupere la taille de la fenêtre sur ixvitor sur l'axe vertical.
       @return la hauteur de la fenêtre.
    */
    public String getWindowSizeY() {
        return getText(WINDOWSIZEY, "600");
    }

    /**
       Mettre à jour la taille y de ixvitor.
       @param height la nouvelle taille de la fenêtre.
    */
    public void setWindowSizeY(String height) {
        setText(WINDOWSIZEY, height);
    }
    
    /**
       Reccupere le niveau de trace de la fenêtre console.
       @return le niveau de trace actuellement définie.
    */
    public String getLogLevel() {
        return getText(LOGLEVEL, "error");
    }

    /**
       Le niveau de trace actuellement saisie.
    */
    public void setLogLevel(String level) {
        setText(LOGLEVEL, level);
    }

    /**
       Mettre à jour la langue par defaut.
    */
    public void setLangDefault(String lang) {
        setText(LANGDEFAULT, lang);
    }


    /**
       Namespace aware dans le parseur xml.
    */
    public String getNamespaceaware() {
        // Holds "true" or "false" as written by Boolean.toString in GuiManager.
        return getText(NAMESPACEAWARE, "true");
    }

    /**
       Namespace aware dans le parseur xml.
    */
    public void setNamespaceaware(String namespaceaware) {
        setText(NAMESPACEAWARE, namespaceaware);
    }
}
