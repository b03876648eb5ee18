/*
 * A text pane for XSL that mirrors the XML editor. Each insertion or removal in its document calls
 * changeXSL on the shared GuiManager, and Ctrl+S calls saveXSL. The constructor registers the pane
 * as the manager's XSL editor, and setFile stores the file's parent folder in Config.
 */
package ixvitor.gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class XslEditor extends JTextPane implements DocumentListener, KeyListener
	{
		private File file = null;

		private boolean modified = false;

		private static final long serialVersionUID = -4176147480631540386L;

		private GuiManager	manager;

		@SuppressWarnings("unused")
		private XslEditor()
			{
			}

		public XslEditor(GuiManager _manager)
			{
			this();
			// Only the document that exists at construction is listened to.
			getDocument().addDocumentListener(this);
			this.addKeyListener(this);
			manager = _manager;
			manager.setXslEditor(this);
			}

		public File getFile()
			{
			return file;
			}

		public void setFile(File file)
			{
			this.file = file;
			Config c = Config.getInstance();
			c.setFilePath(file.getParent());
			c.saveConfig();
			}


		@Override
		public void changedUpdate(DocumentEvent e)
			{
			}

		@Override
		public void insertUpdate(DocumentEvent e)
			{
			manager.changeXSL();
			}

		@Override
		public void removeUpdate(DocumentEvent e)
			{
			manager.changeXSL();
			}

		@Override
		public void keyPressed(KeyEvent e)
			{
			// This is an exact match on the modifiers, so any extra key held with Ctrl stops the
			// save.
			if ((e.getModifiers() == KeyEvent.CTRL_MASK) && (e.getKeyCode() == KeyEvent.VK_S))
				manager.saveXSL();
			// It runs on every key press and needs a grandparent container.
			this.getParent().getParent().setEnabled(true);
			}

		@Override
		public void keyReleased(KeyEvent e)
			{
			}

		@Override
		public void keyTyped(KeyEvent e)
			{
			}

		public boolean	isModified()
			{
			return this.modified;
			}

		public void		setModified(boolean state)
			{
			this.modified = state;
			}
	}
