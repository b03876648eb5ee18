package ixvitor.gui;

import java.util.List;

import javax.swing.JTextPane;

/**
 * Result pane of the XPath tab. Queries go to the GuiManager and the matches are shown one a
 * line.
 */
public class XPathConsole extends JTextPane
	{
		private static final long serialVersionUID = 2958417203196735310L;

		private GuiManager	manager;

		public XPathConsole(GuiManager _manager)
			{
			manager = _manager;
			}

		public List<String> performXPath(String xpath)
			{
			return manager.performXPath(xpath);
			}

		public String interpretLine(String line)
			{
			return line.trim();
			}

		public String listToString(List<String> list)
			{
			return String.join("\n", list);
			}
	}
