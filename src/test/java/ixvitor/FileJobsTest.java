/*
 * Tests the file menus end to end through the Gui driver. Each test gets a fresh window and two
 * sample files written into a temporary folder. It then opens, edits and saves them by menu, file
 * dialog and Ctrl+S, and checks the tab contents, the tab titles, the console lines and the bytes
 * on disk. Tab 0 holds the XML document and tab 2 the stylesheet, and a trailing " *" on a tab
 * title marks unsaved typing. The window is disposed after each test, so no frame outlives its
 * test.
 */
package ixvitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvitor.gui.Config;

/** Opening, editing and saving the XML document and the XSL stylesheet. */
class FileJobsTest {

	/**
	 * JUnit creates this folder for each test and deletes it afterwards, so files written here
	 * never carry over between tests.
	 */
	@TempDir
	Path dir;
	Gui gui;
	File books;
	File titles;

	@BeforeEach
	void start() throws Exception {
		// Building the Gui resets the shared Config to english, debug and namespace aware before
		// the window is made, so every test starts from the same settings and sees debug lines in
		// the console.
		gui = new Gui();
		books = Gui.write(dir.resolve("books.xml").toFile(), Gui.BOOKS);
		titles = Gui.write(dir.resolve("titles.xsl").toFile(), Gui.TITLES);
	}

	@AfterEach
	void close() {
		gui.frame.dispose();
	}

	@Test
	void openXmlShowsItReindentedInTheXmlTab() throws Exception {
		// The XPath tab is selected first, so the check below proves that opening a file switches
		// to tab 0 by itself.
		gui.select(1);
		gui.choose(books, "XML file", "Open");
		assertEquals(0, gui.tabs().getSelectedIndex());
		// The loaded text is shown re-indented with four spaces per level, and the prefixed
		// element is kept as written.
		assertTrue(gui.pane(0).getText().contains("\n    <book>\n        <a:author>Hugo</a:author>"));
		assertTrue(gui.console().contains("info :" + books.getAbsolutePath() + " loaded"));

		File bad = Gui.write(dir.resolve("bad.xml").toFile(), "<root>\n<a>\n</root>");
		gui.choose(bad, "XML file", "Open");
		assertTrue(gui.console().matches("(?s).*error:.*at line: 3 at column: \\d+\n"), gui.console());
		ctrlSLeavesTheFailedFile(bad, 0);
		// The typed comment lands in the last file that opened without error, saved compact with
		// no newline before the comment.
		assertTrue(Gui.read(books).contains("</library><!--x-->"));
	}

	/** After a failed open, types a comment and Ctrl+S: the file that failed to open is left as it was. */
	private void ctrlSLeavesTheFailedFile(File bad, int tab) throws Exception {
		// The file is read before typing, so the comparison covers its exact bytes.
		String text = Gui.read(bad);
		gui.type(gui.pane(tab), "<!--x-->");
		gui.ctrlS(gui.pane(tab));
		assertEquals(text, Gui.read(bad));
	}

	/** Opens the file, types a comment, which marks the tab, and Ctrl+S, which drops the mark. */
	private void editAndCtrlS(File file, String menu, int tab, String title) {
		gui.choose(file, menu, "Open");
		gui.type(gui.pane(tab), "<!--x-->");
		assertEquals(title + " *", gui.tabs().getTitleAt(tab));
		gui.ctrlS(gui.pane(tab));
		assertEquals(title, gui.tabs().getTitleAt(tab));
		// The component two levels above the pane must still be enabled after the save.
		assertTrue(gui.pane(tab).getParent().getParent().isEnabled());
	}

	@Test
	void ctrlSavesTheEditedXmlNormalizedAndDropsTheMark() throws Exception {
		editAndCtrlS(books, "XML file", 0, "XML");
		// The pane keeps the re-indented form with the comment on its own line, while the file on
		// disk is checked separately below.
		assertTrue(gui.pane(0).getText().endsWith("</library>\n<!--x-->\n"), gui.pane(0).getText());
		String saved = Gui.read(books);
		assertTrue(saved.contains("<a:author>Verne</a:author>") && saved.contains("</library><!--x-->"), saved);
		// Checks that no line of the saved file is blank.
		assertTrue(saved.lines().noneMatch(String::isBlank), saved);
	}

	@Test
	void saveRefusesUnchangedAndMalformedText() throws Exception {
		gui.choose(books, "XML file", "Open");
		gui.click("XML file", "Save");
		// Saving text identical to what was loaded writes nothing and only logs a message.
		assertTrue(gui.console().endsWith("info :XML not changed\n"));

		gui.type(gui.pane(0), "<");
		gui.click("XML file", "Save");
		// A lone "<" makes the text malformed, so the save is refused with an error and the file
		// keeps its original bytes.
		assertTrue(gui.console().endsWith("error:XML error\n"));
		assertEquals(Gui.BOOKS, Gui.read(books));
	}

	@Test
	void saveWithoutFileAsksWhereToSave() throws Exception {
		gui.type(gui.pane(0), Gui.BOOKS);
		File out = dir.resolve("new.xml").toFile();
		// With no file behind the tab, Save asks for a target through a file dialog, and the
		// written tab loses its " *" mark.
		gui.choose(out, "XML file", "Save");
		assertTrue(Gui.read(out).contains("<title>Les Misérables</title>"));
		assertEquals("XML", gui.tabs().getTitleAt(0));
	}

	@Test
	void saveXmlAsWritesThereAndRemembersTheFolder() throws Exception {
		gui.choose(books, "XML file", "Open");
		File copy = dir.resolve("copies").resolve("copy.xml").toFile();
		copy.getParentFile().mkdir();
		gui.choose(copy, "XML file", "Save as");
		assertTrue(Gui.read(copy).contains("<a:author>Hugo</a:author>"));
		// Save as stores the target's folder in Config and also writes it into the settings file
		// at once.
		assertEquals(copy.getParent(), Config.getInstance().getFilePath());
		assertTrue(Gui.read(Gui.CONFIG).contains("<openfilepath>" + copy.getParent() + "</openfilepath>"));

		// A document with a DOCTYPE is opened to check that Save as keeps the declaration in the
		// written file.
		gui.choose(Gui.write(dir.resolve("typed.xml").toFile(), "<!DOCTYPE library SYSTEM \"books.dtd\"><library/>"),
				"XML file", "Open");
		gui.choose(copy, "XML file", "Save as");
		assertTrue(Gui.read(copy).contains("<!DOCTYPE library SYSTEM \"books.dtd\">"), Gui.read(copy));
	}

	@Test
	void openXslShowsItInTheXslTab() throws Exception {
		gui.choose(titles, "XSL file", "Open");
		// Opening a stylesheet switches to tab 2.
		assertEquals(2, gui.tabs().getSelectedIndex());
		assertTrue(gui.pane(2).getText().contains("\n    <xsl:template match=\"/\">\n        <titles>"));
		assertTrue(gui.console().contains("info :" + titles.getAbsolutePath() + " loaded"));

		File bad = Gui.write(dir.resolve("bad.xsl").toFile(), "<xsl:stylesheet>");
		gui.choose(bad, "XSL file", "Open");
		ctrlSLeavesTheFailedFile(bad, 2);
	}

	@Test
	void ctrlSavesTheEditedXsl() throws Exception {
		editAndCtrlS(titles, "XSL file", 2, "XSL");
		assertTrue(Gui.read(titles).contains("</xsl:stylesheet><!--x-->"));

		// A second Ctrl+S right after a save finds nothing changed.
		gui.ctrlS(gui.pane(2));
		assertTrue(gui.console().endsWith("info :XSL not changed\n"));
	}

	@Test
	void saveXslAsWritesThere() throws Exception {
		gui.choose(titles, "XSL file", "Open");
		File copy = dir.resolve("copy.xsl").toFile();
		gui.choose(copy, "XSL file", "Save as");
		assertTrue(Gui.read(copy).contains("<xsl:value-of select=\".\"/>"));
		// The copy sits directly in the temporary folder, so that folder becomes the remembered
		// path.
		assertEquals(dir.toString(), Config.getInstance().getFilePath());
	}

	@Test
	void typingMarksTheTabOnce() {
		gui.type(gui.pane(0), "<a/>");
		gui.type(gui.pane(0), " ");
		gui.type(gui.pane(2), "<b/>");
		assertEquals("XML *", gui.tabs().getTitleAt(0));
		assertEquals("XSL *", gui.tabs().getTitleAt(2));
		// Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus one
		// counts every occurrence, even one at the end: "a X b X" gives 3 pieces and 2 matches.
		// Here only the first keystroke on tab 0 may log the change.
		assertEquals(1, gui.console().split("debug:XML changed", -1).length - 1);
		assertTrue(gui.console().contains("debug:XSL changed"));
		// Tab 1, the XPath tab, never gets the mark.
		assertFalse(gui.tabs().getTitleAt(1).endsWith("*"));
	}
}
