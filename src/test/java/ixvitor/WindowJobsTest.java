/*
 * Tests how the window follows the shared Config (size, divider, language, trace level and
 * namespace option) and how changes are saved to the settings file and read back by a later
 * window. Each test builds its own window, sometimes after changing Config first. A test may build
 * a second window in next to stand for the next start, and both windows are disposed after the
 * test. forgetSettings clears the Config singleton, so the next getInstance reads the settings
 * anew.
 */
package ixvitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvitor.dico.Dico;
import ixvitor.gui.Config;

/** The window, its settings and the Edit menu. */
class WindowJobsTest {

	@TempDir
	Path dir;
	Gui gui;
	Ixvitor next;

	@AfterEach
	void close() {
		gui.frame.dispose();
		if (next != null)
			next.dispose();
		// An empty task on the event thread waits until the events queued by the disposal have
		// run, before the next test starts.
		Gui.edt(() -> { });
	}

	/**
	 * Joins every menu title, the four tab titles and the text of each button whose parent's first
	 * child is a text field, which is the Run button beside the XPath field; each menu and tab
	 * title is followed by "|".
	 */
	private static String labels(Gui gui) {
		JMenuBar bar = gui.frame.getJMenuBar();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < bar.getMenuCount(); i++)
			text.append(bar.getMenu(i).getText()).append('|');
		for (int i = 0; i < 4; i++)
			text.append(gui.tabs().getTitleAt(i)).append('|');
		for (JButton button : Gui.all(gui.frame, JButton.class))
			if (button.getParent().getComponent(0) instanceof JTextField)
				text.append(button.getText());
		return text.toString();
	}

	/** As the next start finds it: the settings read again from ~/.Ixvitor/config.xml, or the template. */
	private static void forgetSettings() throws Exception {
		// Reflection sets the private static field to null, so this depends on Config keeping that
		// field name.
		Field singleton = Config.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		singleton.set(null, null);
	}

	@Test
	void startBuildsTheWindowFromTheSettings() {
		// Settings changed before the window is built decide its size and its divider position.
		Gui.reset(Config.getInstance()).setWindowSizeX("640");
		Config.getInstance().setWindowSizeY("480");
		Config.getInstance().setDividerLocation("300");
		gui = new Gui(new Ixvitor());
		assertEquals("Ixvitor 1.0 [http://app.example]", gui.frame.getTitle());
		assertEquals("XML file|XSL file|Edit|XML|XPath|XSL|Output|Run", labels(gui));
		assertEquals(640, gui.frame.getWidth());
		assertEquals(480, gui.frame.getHeight());
		assertEquals(300, gui.one(JSplitPane.class).getDividerLocation());
	}

	@Test
	void languageRelabelsEverythingAndIsKeptForTheNextStart() throws Exception {
		gui = new Gui();
		// Choosing French relabels the menus, the tabs and the Run button at once.
		gui.click("Edit", "Language", "Français");
		assertEquals("Fichier XML|Fichier XSL|Édition|XML|XPath|XSL|Sortie|Exécuter", labels(gui));
		assertEquals("Ouvrir", gui.item("Fichier XML", "Ouvrir").getText());
		assertTrue(gui.item("Édition", "Trace", "Débogage").isSelected());
		// item throws when no entry has a label, so this call alone checks that the submenu was
		// relabelled.
		gui.item("Édition", "Options XML", "Espaces de noms");
		assertTrue(Gui.read(Gui.CONFIG).contains("<default>french.dico</default>"));

		// A new window built without forgetSettings reuses the same Config instance, so it is
		// French too.
		next = new Ixvitor();
		assertEquals("Fichier XML|Fichier XSL|Édition|XML|XPath|XSL|Sortie|Exécuter", labels(new Gui(next)));
		// An unknown dictionary file answers each label with "---".
		assertEquals("---", Dico.getInstance("missing.dico").getLabel("/dico/menu/edit/text()"));
	}

	@Test
	void traceShowsOnlyThatLevelAndAboveAndIsKept() {
		gui = new Gui();
		// At Error level only errors show: the typing debug line and the XPath empty info are
		// dropped. The console ends with the last debug line from before the switch, then the XSL
		// error from opening tab 3 without a stylesheet.
		gui.click("Edit", "Trace", "Error");
		gui.type(gui.pane(0), "<a/>");
		gui.enter("");
		gui.select(3);
		assertTrue(gui.console().endsWith("debug:refresh label ok\nerror:XSL error\n"), gui.console());

		// At Info level, the debug line from typing in the XSL tab is dropped while the XPath
		// empty info shows.
		gui.click("Edit", "Trace", "Info");
		gui.type(gui.pane(2), "<b/>");
		gui.enter("");
		assertTrue(gui.console().endsWith("error:XSL error\ninfo :XPath empty\n"), gui.console());
		assertEquals("info", Config.getInstance().getLogLevel());

		next = new Ixvitor();
		assertTrue(new Gui(next).item("Edit", "Trace", "Info").isSelected());
	}

	@Test
	void savedNamespaceOptionIsInForceAtStart() throws Exception {
		File books = Gui.write(dir.resolve("books.xml").toFile(), Gui.BOOKS);
		Gui.reset(Config.getInstance()).setNamespaceaware("false");
		gui = new Gui(new Ixvitor());
		assertFalse(gui.item("Edit", "XML options", "Namespace aware").isSelected());
		gui.choose(books, "XML file", "Open");
		assertTrue(gui.enter("//a:author").startsWith("total find: 0"));

		gui.click("Edit", "XML options", "Namespace aware");
		assertTrue(gui.console().endsWith("info :namespace aware enabled\n"));
		gui.choose(books, "XML file", "Open");
		assertTrue(gui.enter("//a:author").startsWith("total find: 2"));
		assertEquals("true", Config.getInstance().getNamespaceaware());
	}

	@Test
	void settingsAreWrittenAndReadAtTheNextStart() throws Exception {
		gui = new Gui();
		Gui.edt(() -> gui.frame.setSize(700, 500));
		// The new size reaches Config asynchronously, so the test polls up to 100 times at 50 ms
		// (about 5 seconds).
		for (int i = 0; i < 100 && !"700".equals(Config.getInstance().getWindowSizeX()); i++)
			Thread.sleep(50);
		gui.click("Edit", "Trace", "Info");
		gui.click("Edit", "Language", "Français");
		String saved = Gui.read(Gui.CONFIG);
		assertTrue(saved.contains("<x>700</x>") && saved.contains("<y>500</y>"), saved);
		assertTrue(saved.contains("<level>info</level>") && saved.contains("<default>french.dico</default>"));

		forgetSettings();
		next = new Ixvitor();
		// After forgetSettings, the new window takes its width from the file written above.
		assertEquals(700, next.getWidth());
		Gui again = new Gui(next);
		assertTrue(again.item("Édition", "Trace", "Info").isSelected());
		assertTrue(labels(again).startsWith("Fichier XML|"));
		again.click("Édition", "Langue", "Français");
		// Choosing the language already in force rewrites the file with the same length.
		assertEquals(saved.length(), Gui.read(Gui.CONFIG).length());

		assertTrue(Gui.CONFIG.delete());
		forgetSettings();
		Config template = Config.getInstance();
		assertEquals("english.dico", template.getLangDefault());
		// Without a settings file, Config falls back to its template: english, divider 400, level
		// error and namespace aware on.
		assertEquals("400 error true", template.getDividerLocation() + " " + template.getLogLevel() + " "
				+ template.getNamespaceaware());

		// A truncated settings file cannot be parsed, so the template's language is used instead.
		Gui.write(Gui.CONFIG, "<config><window>");
		forgetSettings();
		assertEquals("english.dico", Config.getInstance().getLangDefault());
	}
}
