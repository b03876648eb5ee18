/*
 * Drives the application window from test code. The constructor resets the shared Config and shows
 * a new Ixvitor frame; tests then walk the component tree to find menu items, tabs, text panes and
 * the console, and act through them. Every change to Swing state goes through edt, which blocks
 * until the event thread has run it, so reads made afterwards see the result. File dialogs are
 * modal, so choose starts the click without waiting and answers the dialog from the test thread.
 * The static helpers write and read files as UTF-8.
 */
package ixvitor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import ixvitor.gui.Config;

/**
 * Drives an Ixvitor window the way a user does: menus, dialogs, keys, and reads back its panes.
 */
public class Gui {

	public static final String BOOKS = "<?xml version=\"1.0\"?><library xmlns:a=\"urn:authors\">"
			+ "<book><a:author>Hugo</a:author><title>Les Misérables</title></book>"
			+ "<book><a:author>Verne</a:author><title>Vingt mille lieues</title></book></library>";
	public static final String TITLES = "<?xml version=\"1.0\"?>"
			+ "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:template match=\"/\"><titles><xsl:for-each select=\"//title\"><t><xsl:value-of select=\".\"/></t>"
			+ "</xsl:for-each></titles></xsl:template></xsl:stylesheet>";

	static {
		// The folder named by user.home is created before CONFIG is used, so the settings file
		// path has an existing root folder.
		new File(System.getProperty("user.home")).mkdirs();
	}

	/** The settings file Config saves, in the tests' own home. */
	public static final File CONFIG = new File(System.getProperty("user.home"), ".Ixvitor/config.xml");

	public final Ixvitor frame;

	/** The window as main builds it, with the default settings and every message shown. */
	public Gui() {
		// The settings are reset before the window is built, because the window takes its size,
		// language and options from them.
		this(reset());
	}

	/** A window built after the test set its own settings. */
	public Gui(Ixvitor built) {
		frame = built;
		frame.setVisible(true);
	}

	private static Ixvitor reset() {
		reset(Config.getInstance());
		return new Ixvitor();
	}

	/**
	 * Returns the same Config so a caller can chain one more setter, as in
	 * reset(config).setWindowSizeX(...).
	 */
	public static Config reset(Config config) {
		config.setLangDefault("english.dico");
		config.setLogLevel("debug");
		config.setNamespaceaware("true");
		return config;
	}

	public static void edt(Runnable action) {
		try {
			// Runs the action on the event thread and waits for it; a checked failure is wrapped
			// as unchecked, so callers, which are often lambdas, need no throws clause.
			SwingUtilities.invokeAndWait(action);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T extends Component> List<T> all(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		// A JMenu holds its items in its popup menu rather than as its own children, so
		// getMenuComponents is used to reach them; a component that is not a container yields no
		// children.
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
				: root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component child : children)
			found.addAll(all(child, type));
		return found;
	}

	public <T extends Component> T one(Class<T> type) {
		// Returns the first match in depth-first order and throws IndexOutOfBoundsException when
		// there is none.
		return all(frame, type).get(0);
	}

	/** The menu item reached by these labels, from the menu bar down. */
	public AbstractButton item(String... labels) {
		Component at = frame.getJMenuBar();
		for (String label : labels) {
			Component next = null;
			// The button at the current level is skipped so that it cannot match its own label,
			// and the first match in depth-first order wins. For example, ("Edit","Trace","Error")
			// steps from the menu bar to Edit, then to Trace under it, then to Error.
			for (AbstractButton b : all(at, AbstractButton.class))
				if (b != at && label.equals(b.getText()) && next == null)
					next = b;
			if (next == null)
				throw new AssertionError("no menu entry " + label);
			at = next;
		}
		return (AbstractButton) at;
	}

	public void click(String... labels) {
		AbstractButton b = item(labels);
		edt(b::doClick);
	}

	/** Runs the action, answers the file dialog it opens with this file, and waits for the action to end. */
	public void choose(File file, String... labels) {
		AbstractButton b = item(labels);
		CountDownLatch done = new CountDownLatch(1);
		// invokeLater is used instead of edt because the click opens a modal dialog and would
		// block until that dialog closes; the latch reports when the click has returned.
		SwingUtilities.invokeLater(() -> {
			b.doClick();
			done.countDown();
		});
		try {
			JFileChooser chooser = null;
			// Polls every 50 ms, up to 200 times (about 10 seconds), for a showing window that
			// holds a JFileChooser.
			for (int i = 0; chooser == null && i < 200; i++) {
				Thread.sleep(50);
				for (Window w : Window.getWindows())
					if (w.isShowing() && !all(w, JFileChooser.class).isEmpty())
						chooser = all(w, JFileChooser.class).get(0);
			}
			if (chooser == null)
				throw new AssertionError("no file dialog");
			JFileChooser answer = chooser;
			edt(() -> {
				answer.setSelectedFile(file);
				// approveSelection closes the dialog with the chosen file, which lets the blocked
				// click go on.
				answer.approveSelection();
			});
			// Waits for the action to finish, so later checks see its results.
			if (!done.await(10, TimeUnit.SECONDS))
				throw new AssertionError("action did not end");
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Enter in the XPath tab's field. */
	public String enter(String expression) {
		select(1);
		edt(() -> one(JTextField.class).setText(expression));
		// The Enter key is dispatched as a KEY_PRESSED event straight to the field.
		press(one(JTextField.class), 0, KeyEvent.VK_ENTER);
		return pane(1).getText();
	}

	public void press(Component target, int modifiers, int key) {
		edt(() -> target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
				modifiers, key, KeyEvent.CHAR_UNDEFINED)));
	}

	public void ctrlS(Component editor) {
		press(editor, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_S);
	}

	/** Types this text at the end of the pane. */
	public void type(JTextPane pane, String text) {
		edt(() -> {
			// The caret goes to the end with an empty selection, so replaceSelection inserts the
			// text there as an edit to the document.
			pane.setCaretPosition(pane.getDocument().getLength());
			pane.replaceSelection(text);
		});
	}

	public JTabbedPane tabs() {
		return one(JTabbedPane.class);
	}

	public void select(int tab) {
		edt(() -> tabs().setSelectedIndex(tab));
	}

	public JTextPane pane(int tab) {
		// Each tab's component is searched for its first text pane, so pane(i) follows the tab
		// order.
		return all(tabs().getComponentAt(tab), JTextPane.class).get(0);
	}

	public String console() {
		// The console is the first text pane in the bottom half of the split pane.
		return all(one(JSplitPane.class).getBottomComponent(), JTextPane.class).get(0).getText();
	}

	public static File write(File file, String text) throws IOException {
		// Explicit UTF-8 keeps non-ASCII text, such as the accented title in BOOKS, intact
		// whatever the platform default is.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	public static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
