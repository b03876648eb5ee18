/*
 * Builds and runs the main Swing window of an XML, XPath and XSL tool: a vertical split with four
 * tabs on top and a read-only console below, plus a menu bar for files, languages, trace level and
 * namespace handling. The constructor works in a fixed order: window geometry, then the content
 * pane, whose build hands the console, tab pane and output pane to the shared GuiManager, then the
 * menus. Buttons and menu entries are registered with the manager under a Labels key, and their
 * actions hand file work, logging and dictionary changes to it. Window size, divider position, log
 * level and default language are read from the Config singleton while building, updated as the
 * user acts, and written by saveConfig on window close or on a language choice.
 */
package ixvitor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import ixvitor.dico.Dico;
import ixvitor.dico.Labels;
import ixvitor.gui.Config;
import ixvitor.gui.GuiManager;
import ixvitor.gui.XPathConsole;
import ixvitor.gui.XmlEditor;
import ixvitor.gui.XslEditor;
import ixvitor.util.StreamHelper;

/**
 * Ixvitor <br/>
 * Main class<br/>
 * 
 * @version 1.0
 */
public class Ixvitor extends JFrame {

    /**
     * Serial version ID
     */
    private static final long serialVersionUID = 1841396240262282199L;

    /**
     * Application name
     */
    public static final String NAME = "Ixvitor";
    /**
     * Actual application version
     */
    public static final String VERSION = "1.0";

    /**
     * Project Url
     */
    public static final String URL = "http://app.example";

    /**
     * Field initializers run before the constructor body, so the manager exists before any build
     * method uses it. Every listener below reaches this same instance, directly or through
     * getManager.
     */
    private GuiManager manager = new GuiManager(this);

    public static String DEFAULT_LANG = "english.dico";

    /**
     * Default constructor
     */
    public Ixvitor() {
        // Tab titles are read from the manager's dictionary while the content pane is built. The
        // menu build runs after that and calls setDico for the saved default language, so the tabs
        // are titled with whatever dictionary the manager held before that call.
        this.build();
        this.setContentPane(this.buildContentPane());
        this.setJMenuBar(this.buildMenu());
    }

    private void build() {

        this.setTitle(NAME + " " + VERSION + " [" + URL + "]");
        // Size values are kept in Config as strings. A value that is not a decimal integer makes
        // Integer.parseInt throw NumberFormatException, and the window is never built.
        this.setSize(Integer.parseInt(Config.getInstance().getWindowSizeX()), Integer.parseInt(Config
                .getInstance().getWindowSizeY()));
        // A null argument centers the window on the screen.
        this.setLocationRelativeTo(null);
        this.setResizable(true);
        this.addComponentListener(new ComponentListener() {

            public void componentHidden(ComponentEvent evt) {
            }

            public void componentMoved(ComponentEvent evt) {
            }

            // Fires on every resize. It only updates the size held in Config; the file is written
            // later, when saveConfig runs on window close or on a language choice.
            public void componentResized(ComponentEvent evt) {
                // The listener is added to this frame, so the source is the frame itself.
                Component c = (Component) evt.getSource();
                Dimension newSize = c.getSize();

                Config config = Config.getInstance();
                // Width and height come back as doubles and are truncated to int, then stored as
                // decimal strings, the same form that build parses at startup.
                config.setWindowSizeX(Integer.toString((int) newSize.getWidth()));
                config.setWindowSizeY(Integer.toString((int) newSize.getHeight()));
            }

            public void componentShown(ComponentEvent evt) {
            }

        });

    }

    private JPanel buildContentPane() {

        JPanel panelRoot = new JPanel();
        panelRoot.setLayout(new BorderLayout());

        JTabbedPane tabbedpane = this.buildTabbedPane();
        final JPanel consolepanel = new JPanel();
        JPanel  console = new JPanel();
        console.setLayout(new BorderLayout());

        // The console pane is not editable, so it receives text only through code holding the
        // reference passed to the manager just below.
        JTextPane consoletext = new JTextPane();
        consoletext.setEditable(false);
        console.add(consoletext, "Center");

        manager.setConsole(consoletext);

        consolepanel.setLayout(new BorderLayout());
        // The scroll pane wraps the panel that holds the text pane, not the text pane itself.
        JScrollPane scrollConsole = new JScrollPane(console);
        console.setAutoscrolls(false);
        consolepanel.add(scrollConsole, "Center");

        // Vertical split: the tab pane fills the top and the console panel the bottom.
        final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tabbedpane, consolepanel);
        // The saved divider position is parsed the same way as the window size, so a value that is
        // not a decimal integer throws NumberFormatException here as well.
        splitPane.setDividerLocation(Integer.parseInt(Config.getInstance().getDividerLocation()));
        splitPane.setOneTouchExpandable(true);

        // The window listener is added here, not in build, because closing needs the splitPane
        // local, which only exists inside this method.
        this.addWindowListener(new WindowListener() {

            public void windowActivated(WindowEvent evt) {
            }

            public void windowClosed(WindowEvent evt) {

            }

            // Order matters: the divider position goes into Config first, then saveConfig writes
            // it along with the size kept by the resize listener, and only then does
            // System.exit(0) stop the JVM. Any other setting must reach Config before this point
            // or it is not saved on close.
            public void windowClosing(WindowEvent evt) {
                Config config = Config.getInstance();
                config.setDividerLocation(Integer.toString(splitPane.getDividerLocation()));
                config.saveConfig();

                System.exit(0);
            }

            public void windowDeactivated(WindowEvent evt) {
            }

            public void windowDeiconified(WindowEvent evt) {
            }

            public void windowIconified(WindowEvent evt) {
            }

            public void windowOpened(WindowEvent evt) {
            }

        });

        panelRoot.add(splitPane, "Center");

        return panelRoot;

    }

    /**
     * Tab order is fixed as XML source, XPath console, XSL source and XML output, giving indices 0
     * to 3 in the pane the manager receives.
     */
    private JTabbedPane buildTabbedPane() {
        JTabbedPane tabbedpane = new JTabbedPane();
        manager.setTabbedPane(tabbedpane);
        JPanel xmlsource = new JPanel();
        JPanel xpathconsole = new JPanel();
        JPanel xslsource = new JPanel();
        JPanel xmloutput = new JPanel();
        tabbedpane.addTab(manager.getDico().getLabel(Labels.LABEL_XML), xmlsource);
        tabbedpane.addTab(manager.getDico().getLabel(Labels.LABEL_XPATH), xpathconsole);
        tabbedpane.addTab(manager.getDico().getLabel(Labels.LABEL_XSL), xslsource);
        tabbedpane.addTab(manager.getDico().getLabel(Labels.LABEL_XMLOUTPUT), xmloutput);

        // XML Source Tab
        final XmlEditor xmltextarea = new XmlEditor(getManager());
        xmltextarea.setEditable(true);
        JScrollPane xmlscroll = new JScrollPane(xmltextarea);
        xmlsource.setLayout(new BorderLayout());
        xmlsource.add(xmlscroll, "Center");

        // XPath Console Tab
        JPanel fieldpanel = new JPanel();
        fieldpanel.setLayout(new BorderLayout());
        final JTextField xpathfield = new JTextField();
        final XPathConsole xpathtextarea = new XPathConsole(getManager());
        // The XPath console only shows results. Queries are typed into the field above it.
        xpathtextarea.setEditable(false);
        JScrollPane xpathscroll = new JScrollPane(xpathtextarea);

        xpathconsole.setLayout(new BorderLayout());
        xpathconsole.add(xpathscroll, "Center");
        xpathconsole.add(fieldpanel, "North");
        fieldpanel.add(xpathfield, "Center");
        JButton xpathbutton = new JButton(manager.getDico().getLabel(Labels.LABEL_BUTTONS_XPATH));
        manager.addAbstractButton(Labels.LABEL_BUTTONS_XPATH, xpathbutton);
        fieldpanel.add(xpathbutton, "East");
        // The button and the Enter key in the field run the same steps: interpretLine on the field
        // text, performXPath on the result, then the list is shown. With three matches the console
        // reads "total find: 3" on its first line, followed by the text from listToString.
        xpathbutton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                List<String> list = xpathtextarea.performXPath(xpathtextarea.interpretLine(xpathfield.getText()));
                xpathtextarea.setText("total find: " + list.size() + "\n" + xpathtextarea.listToString(list));

            }

        });

        xpathfield.addKeyListener(new KeyListener() {

            public void keyPressed(KeyEvent e) {
                // Only Enter triggers a query. Other keys leave the console unchanged.
                if (KeyEvent.VK_ENTER == e.getKeyCode()) {
                    List<String> list = xpathtextarea.performXPath(xpathtextarea.interpretLine(xpathfield.getText()));
                    xpathtextarea.setText("total find: " + list.size() + "\n" + xpathtextarea.listToString(list));
                }
            }

            public void keyReleased(KeyEvent e) {
            }

            public void keyTyped(KeyEvent e) {
            }
        });

        // XSL Tab

        final XslEditor xsltextarea = new XslEditor(getManager());
        xsltextarea.setEditable(true);
        JScrollPane xslscroll = new JScrollPane(xsltextarea);
        xslsource.setLayout(new BorderLayout());
        xslsource.add(xslscroll, "Center");

        // XML Output Tab

        JTextPane xmloutputtextarea = new JTextPane();
        // The output pane is registered with the manager and stays editable, so its contents can
        // be changed by hand.
        manager.setXmlOutput(xmloutputtextarea);
        xmloutputtextarea.setEditable(true);
        JScrollPane xmloutputscroll = new JScrollPane(xmloutputtextarea);
        xmloutput.setLayout(new BorderLayout());
        xmloutput.add(xmloutputscroll, "Center");

        return tabbedpane;
    }

    private JMenuBar buildMenu() {
        JMenuBar menubar = new JMenuBar();

        JMenu xmlfile = this.buildMenuXmlFile();
        menubar.add(xmlfile);

        JMenu xslfile = this.buildMenuXslFile();
        menubar.add(xslfile);

        // The Edit menu gets no text here. Its label is keyed by Labels.MENU_EDIT through
        // the manager.
        JMenu edit = new JMenu();

        menubar.add(edit);
        manager.addAbstractButton(Labels.MENU_EDIT, edit);

        // The Edit submenus are built in the order trace, languages, XML options, but are added to
        // the menu as languages, trace, XML options, which is the order the user sees.
        JMenu trace = this.buildMenuEditTrace();
        JMenu languages = this.buildMenuEditLanguages();
        JMenu xmloptions = this.buildMenuEditXmlOptions();
        edit.add(languages);
        edit.add(trace);
        edit.add(xmloptions);

        return menubar;
    }

    private JMenu buildMenuEditXmlOptions() {
        JMenu xmloptions = new JMenu(manager.getDico().getLabel(Labels.MENU_XMLOPTIONS));
        manager.addAbstractButton(Labels.MENU_XMLOPTIONS, xmloptions);

        // Boolean.parseBoolean gives true only for "true" in any letter case. Any other
        // stored value, null included, leaves the box unchecked.
        final JCheckBox namespace = new JCheckBox(manager.getDico().getLabel(
                Labels.MENU_NAMESPACEAWARE));
        namespace.setSelected(Boolean.parseBoolean(Config.getInstance().getNamespaceaware()));
        // The manager is given the loaded value at once, so its namespace setting matches the box
        // before any user change. The listener below updates only the manager, not Config.
        manager.setNamespaceaware(namespace.isSelected());
        manager.addAbstractButton(Labels.MENU_NAMESPACEAWARE, namespace);

        xmloptions.add(namespace);

        namespace.addItemListener(new ItemListener() {

            // Added after the initial setSelected, so loading the saved value neither fires this
            // listener nor logs a message; the saved value reaches the manager just above.
            public void itemStateChanged(ItemEvent evt) {

                manager.setNamespaceaware(namespace.isSelected());

                if (namespace.isSelected()) {
                    manager.getLogger().info(
                            manager.getDico().getLabel(Labels.MSG_NAMESPACEAWARE));
                } else {
                    manager.getLogger().info(
                            manager.getDico().getLabel(Labels.MSG_NAMESPACENOTAWARE));
                }
            }

        });

        return xmloptions;
    }

    private JMenu buildMenuEditTrace() {

        String level = Config.getInstance().getLogLevel();
        Config.getInstance().setLogLevel(level);

        JMenu trace = new JMenu(manager.getDico().getLabel(Labels.MENU_TRACE));
        manager.addAbstractButton(Labels.MENU_TRACE, trace);

        ButtonGroup group = new ButtonGroup();

        JRadioButtonMenuItem debug = new JRadioButtonMenuItem(manager.getDico().getLabel(
                Labels.MENU_TRACE_DEBUG));
        manager.addAbstractButton(Labels.MENU_TRACE_DEBUG, debug);
        // Each trace item sets the logger level and stores the matching lowercase name in Config,
        // so that name is what the next start compares against.
        debug.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                manager.getLogger().setLevelToDebug();
                Config.getInstance().setLogLevel("debug");
            }

        });

        JRadioButtonMenuItem info = new JRadioButtonMenuItem(manager.getDico().getLabel(
                Labels.MENU_TRACE_INFO));
        manager.addAbstractButton(Labels.MENU_TRACE_INFO, info);
        info.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                manager.getLogger().setLevelToInfo();
                Config.getInstance().setLogLevel("info");
            }

        });

        JRadioButtonMenuItem error = new JRadioButtonMenuItem(manager.getDico().getLabel(
                Labels.MENU_TRACE_ERROR));
        manager.addAbstractButton(Labels.MENU_TRACE_ERROR, error);
        error.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                manager.getLogger().setLevelToError();
                Config.getInstance().setLogLevel("error");
            }

        });

        group.add(debug);

        trace.add(debug);
        // Only a stored level that exactly matches "debug", "info" or "error" selects an item and
        // sets the logger. Any other value, such as "DEBUG" or null, leaves no item selected and
        // the logger level unchanged here. setSelected fires no ActionEvent, which is why the
        // logger is set directly in each branch.
        if ("debug".equals(level)) {
            debug.setSelected(true);
            manager.getLogger().setLevelToDebug();
        }

        group.add(info);
        trace.add(info);
        if ("info".equals(level)) {
            info.setSelected(true);
            manager.getLogger().setLevelToInfo();
        }

        group.add(error);
        trace.add(error);
        if ("error".equals(level)) {
            error.setSelected(true);
            manager.getLogger().setLevelToError();
        }

        return trace;
    }

    /**
     * The File menu and its items are created without text. Each is registered with the manager
     * under its Labels key, and each item's action passes straight to the matching manager call.
     */
    private JMenu buildMenuXmlFile() {
        JMenu file = new JMenu();
        manager.addAbstractButton(Labels.MENU_XML_FILE, file);
        JMenuItem openfile = new JMenuItem();
        openfile.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                getManager().openXmlFile();
            }

        });

        manager.addAbstractButton(Labels.MENU_XML_FILE_OPEN, openfile);
        file.add(openfile);
        JMenuItem savefile = new JMenuItem();
        savefile.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                getManager().saveXML();
            }

        });

        manager.addAbstractButton(Labels.MENU_XML_FILE_SAVE, savefile);
        file.add(savefile);
        JMenuItem savefileas = new JMenuItem();
        savefileas.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                getManager().saveXMLas();
            }

        });

        manager.addAbstractButton(Labels.MENU_XML_FILE_SAVEAS, savefileas);
        file.add(savefileas);

        return file;
    }

    /**
     * Same layout as the XML file menu, with the actions routed to the manager's XSL open and save
     * calls.
     */
    private JMenu buildMenuXslFile() {

        JMenu file = new JMenu();
        manager.addAbstractButton(Labels.MENU_XSL_FILE, file);
        JMenuItem openfile = new JMenuItem();
        openfile.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                getManager().openXslFile();
            }

        });

        manager.addAbstractButton(Labels.MENU_XSL_FILE_OPEN, openfile);
        file.add(openfile);
        JMenuItem savefile = new JMenuItem();
        savefile.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                getManager().saveXSL();
            }

        });

        manager.addAbstractButton(Labels.MENU_XSL_FILE_SAVE, savefile);
        file.add(savefile);
        JMenuItem savefileas = new JMenuItem();
        savefileas.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                getManager().saveXSLas();
            }

        });

        manager.addAbstractButton(Labels.MENU_XSL_FILE_SAVEAS, savefileas);
        file.add(savefileas);

        return file;
    }

    private JMenu buildMenuEditLanguages() {

        JMenu languages = new JMenu();
        manager.addAbstractButton(Labels.MENU_LANGUAGES, languages);

        // The language list from Config is replaced by the result of StreamHelper.selectDicoFile,
        // and one radio item is built for each entry. An empty result leaves the menu empty.
        List<String> list = Config.getInstance().getLang();
        list = StreamHelper.selectDicoFile(list);

        ButtonGroup group = new ButtonGroup();

        for (final String dico : list) {

            // Each item is labeled from its own dictionary's DICO_LANG_LABEL entry, not from the
            // current one, so each language appears under its own name.
            JRadioButtonMenuItem language = new JRadioButtonMenuItem(Dico.getInstance(dico).getLabel(
                    Labels.DICO_LANG_LABEL));
            language.addActionListener(new ActionListener() {

                // A language choice switches the manager's dictionary and saves Config right away,
                // unlike the other settings, which are written only when the window closes.
                public void actionPerformed(ActionEvent e) {
                    manager.setDico(dico);
                    Config.getInstance().setLangDefault(dico);
                    Config.getInstance().saveConfig();
                }

            });

            // Only the entry equal to the saved default is selected and applied through setDico.
            // If no entry matches, no item is selected and setDico is not called during the build.
            if (dico.equals(Config.getInstance().getLangDefault())) {
                language.setSelected(true);
                manager.setDico(dico);
            }

            group.add(language);
            languages.add(language);

        }

        return languages;

    }

    /**
     * Main
     * 
     * @param args args
     */
    public static void main(String[] args) {
        // The constructor builds the whole window, content pane and menus before setVisible shows
        // it.
        Ixvitor cookxml = new Ixvitor();
        cookxml.setVisible(true);

    }

    /**
     * @return the manager
     */
    private GuiManager getManager() {
        // Anonymous listeners call this accessor, and it returns the same manager they would reach
        // through the field.
        return manager;
    }

}
