/*
 * Lets a property be edited through a dialog; ColProp and FontProp implement it.
 */
package jkiv.gui.kivrc;

public interface InteractiveEdit {
    public abstract void interactiveEdit();
}
