package jkiv.gui.kivrc;

import jkiv.gui.menu.MenuEntry;

/**
 * The keyboard shortcut of a menu entry (KeyStroke syntax, e.g. "ctrl S"; empty for none).
 * apply() puts the current value on the menu item.
 */
public class MenuEntryProp extends StringProp {

    private final MenuEntry entry;

    public MenuEntryProp( MenuEntry entry, String shortCut ) {
        super( entry.getPropName(), shortCut != null ? shortCut : entry.getDefaultShortCut(),
               "Keyboard shortcut of the menu entry '" + entry.getMenuPath() + "',\n"
               + "e.g. 'ctrl S' or 'alt shift F5'; empty for none." );
        this.entry = entry;
    }

    public MenuEntry getMenuEntry() {
        return entry;
    }

    public String getDisplayName() {
        return entry.getMenuPath();
    }

    public void apply() {
        entry.setShortCut( valueAsString() );
    }
}
