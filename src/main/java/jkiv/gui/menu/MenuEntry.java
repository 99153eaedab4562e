package jkiv.gui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.KeyStroke;

import jkiv.GlobalProperties;
import jkiv.KIVSystem;
import jkiv.gui.util.JKivMenuItem;
import kiv.communication.ExitKIVCommand;

/**
 * One item of a prover menu bar. Choosing it sends its text command to the prover. Its keyboard shortcut is
 * the kivrc property getPropName() (KeyStroke syntax, e.g. "ctrl S"), falling back to the
 * shortcut given in KIVmenus.
 * <p>
 * A menu bar row (see KIVmenus) is { barName, menu, menu, ... }; a menu is an Object[] { title,
 * element, ... }; an element is a String[] { label, command } or { label, command, shortcut }, the
 * separator SEPARATOR, or a nested menu.
 */
public class MenuEntry {

	/** Separator between menu items. */
	public static final String SEPARATOR = "-";

	/** The command of the item that exits the prover, sent as an ExitKIVCommand like closing the window. */
	public static final String EXIT_COMMAND = "Exit KIV";

	/** The command of the item that opens the GUI settings editor (KivrcEditor) in the GUI itself. */
	public static final String KIVRC_COMMAND = "Edit GUI Configuration";

	private static List<MenuEntry> entries = new ArrayList<MenuEntry>();

	private final String menuPath;

	private final String command;

	private final String defaultShortCut;

	private final JKivMenuItem item;

	private MenuEntry(String menuPath, String label, String command, String defaultShortCut) {
		this.menuPath = menuPath;
		this.command = command;
		this.defaultShortCut = (defaultShortCut == null) ? "" : defaultShortCut;
		item = new JKivMenuItem(label);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				send();
			}
		});
		String shortCut = GlobalProperties.getMenuShortCut(getPropName());
		setShortCut(shortCut != null ? shortCut : this.defaultShortCut);
	}

	private void send() {
		if (EXIT_COMMAND.equals(command))
			KIVSystem.sendKIV(new ExitKIVCommand());
		else if (KIVRC_COMMAND.equals(command))
			jkiv.gui.KivrcEditor.theEditor().setVisible(true);
		else
			KIVSystem.sendBack(command);
	}

	/** The path of the item through its bar and menus, e.g. "ProjectMenu/Project/Save". */
	public String getMenuPath() {
		return menuPath;
	}

	/** The kivrc key of the item's shortcut, e.g. "menu.ProjectMenu.Project.Save". */
	public String getPropName() {
		return "menu." + menuPath.replace('/', '.').replace(' ', '_');
	}

	public String getCommand() {
		return command;
	}

	public String getDefaultShortCut() {
		return defaultShortCut;
	}

	public JKivMenuItem getMenuItem() {
		return item;
	}

	/** Sets the item's accelerator; empty or unparsable text removes it. */
	public void setShortCut(String shortCut) {
		KeyStroke ks = (shortCut == null || shortCut.trim().equals("")) ? null : KeyStroke.getKeyStroke(shortCut.trim());
		item.setAccelerator(ks);
	}

	public static List<MenuEntry> allMenuEntries() {
		return entries;
	}

	/**
	 * Builds the menu bar of one KIVmenus row. Returns null for a row without a name.
	 */
	public static JKivMenuBar makeMenuBar(Object[] menubar) {
		if (menubar == null || menubar.length == 0 || !(menubar[0] instanceof String))
			return null;
		String barName = (String) menubar[0];
		JKivMenuBar mb = new JKivMenuBar();
		mb.setBackground("MainMenu.MenuBar.BG");
		for (int i = 1; i < menubar.length; i++) {
			if (menubar[i] instanceof Object[] && !(menubar[i] instanceof String[]))
				mb.add(makeMenu(barName, (Object[]) menubar[i]));
		}
		return mb;
	}

	private static JMenu makeMenu(String parentPath, Object[] menu) {
		String title = (String) menu[0];
		String path = parentPath + "/" + title;
		JKivMenu jm = new JKivMenu(title);
		for (int i = 1; i < menu.length; i++) {
			Object elem = menu[i];
			if (SEPARATOR.equals(elem)) {
				jm.addSeparator();
			} else if (elem instanceof String[]) {
				String[] it = (String[]) elem;
				MenuEntry me = new MenuEntry(path + "/" + it[0], it[0], it[1], it.length > 2 ? it[2] : null);
				entries.add(me);
				jm.add(me.getMenuItem());
			} else if (elem instanceof Object[]) {
				jm.add(makeMenu(path, (Object[]) elem));
			}
		}
		return jm;
	}
}
