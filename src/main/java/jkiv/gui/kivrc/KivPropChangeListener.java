/*
 * Callback receiving the property that changed; the editable labels use it to refresh.
 */
package jkiv.gui.kivrc;

public interface KivPropChangeListener {
    public void kivPropChanged( KivProp kp );
}
