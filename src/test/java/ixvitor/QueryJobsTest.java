/*
 * Tests the XPath tab and the Output tab on files opened through the XML and XSL menus. A query
 * runs either by setting the field and clicking the Run button or by pressing Enter through
 * Gui.enter. The answer is read from the XPathConsole: a count line, then one line per match
 * giving its name, value and type.
 */
package ixvitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ixvitor.gui.XPathConsole;

/** The XPath tab and the Output tab's transformation. */
class QueryJobsTest {

	@TempDir
	Path dir;
	Gui gui;

	@BeforeEach
	void start() {
		gui = new Gui();
	}

	@AfterEach
	void close() {
		gui.frame.dispose();
	}

	/**
	 * Clicks every button labelled Run, each on the event thread, so the result pane is already
	 * filled when this returns.
	 */
	private String query(String expression) {
		Gui.edt(() -> gui.one(JTextField.class).setText(expression));
		for (JButton button : Gui.all(gui.frame, JButton.class))
			if ("Run".equals(button.getText()))
				Gui.edt(button::doClick);
		return gui.one(XPathConsole.class).getText();
	}

	@Test
	void xpathListsTheMatchesWithTheDocumentPrefixes() throws Exception {
		gui.choose(Gui.write(dir.resolve("books.xml").toFile(), Gui.BOOKS), "XML file", "Open");
		assertEquals("total find: 2\n[name=a:author, value=Hugo, type=1]\n[name=a:author, value=Verne, type=1]",
				query("  //a:author "));
		assertTrue(gui.console().contains("info ://a:author running\ninfo ://a:author done\n"));

		// A blank query still prints a zero count and logs that the XPath was empty.
		assertEquals("total find: 0\n", query("   "));
		assertTrue(gui.console().endsWith("info :XPath empty\n"));
	}

	@Test
	void enterRunsTheQueryWithTheDefaultNamespaceAsNs() throws Exception {
		gui.choose(Gui.write(dir.resolve("d.xml").toFile(), "<list xmlns=\"urn:d\"><item id=\"7\"/></list>"),
				"XML file", "Open");
		// The document's unprefixed default namespace is reached in queries through the prefix ns.
		assertEquals("total find: 1\n[name=id, value=7, type=2]", gui.enter("//ns:item/@id"));
	}

	@Test
	void outputTabShowsTheTransformation() throws Exception {
		gui.choose(Gui.write(dir.resolve("books.xml").toFile(), Gui.BOOKS), "XML file", "Open");
		gui.choose(Gui.write(dir.resolve("titles.xsl").toFile(), Gui.TITLES), "XSL file", "Open");
		// Selecting tab 3 runs the transformation, and its result is shown indented.
		gui.select(3);
		assertTrue(gui.pane(3).getText().contains("<titles>\n    <t>Les Misérables</t>\n    <t>Vingt mille lieues</t>"),
				gui.pane(3).getText());
		assertTrue(gui.console().endsWith("info :XSL transformation done\n"));
	}

	@Test
	void outputTabWithoutStylesheetIsClearedWithAnError() throws Exception {
		gui.choose(Gui.write(dir.resolve("books.xml").toFile(), Gui.BOOKS), "XML file", "Open");
		// Stale text is put in first, so the check proves the pane is emptied when no stylesheet
		// is open.
		Gui.edt(() -> gui.pane(3).setText("old"));
		gui.select(3);
		assertEquals("", gui.pane(3).getText());
		assertTrue(gui.console().endsWith("error:XSL error\n"));
	}
}
