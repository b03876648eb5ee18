/*
 * Appends level-tagged lines to a text pane, and the current level, DEBUG at start, decides which
 * calls write. DEBUG lets all three through, INFO lets info and error through, and ERROR lets only
 * error through.
 */
package ixvitor.util;

import javax.swing.JTextPane;

public class FunctionalLogger
	{
		private Level level = Level.DEBUG;
		private JTextPane console;

		public FunctionalLogger(JTextPane out)
			{
			console = out;
			}

		private void writeMessage(String message)
			{
			// Each call rewrites the whole pane text with the message and a newline added.
			console.setText(console.getText()+message+"\n");
			}

		public void debug(String message) {
			if (level.equals(Level.DEBUG))
				writeMessage("debug:"+message);
		}
		public void info (String message) {
			if (level.equals(Level.INFO) || level.equals(Level.DEBUG))
				writeMessage("info :"+message);
		}
		public void error(String message) {
			if (level.equals(Level.ERROR) || level.equals(Level.INFO) || level.equals(Level.DEBUG))
				writeMessage("error:"+message);
		}
		public void setLevelToDebug() {
			level = Level.DEBUG;
		}
		public void setLevelToInfo() {
			level = Level.INFO;
		}
		public void setLevelToError() {
			level = Level.ERROR;
		}


	}
