/*
 * Callback that receives a color chosen by clicking a ColorLabel swatch.
 */
package jkiv.gui.kivrc;

import java.awt.Color;

public interface ColorSetter {
    public abstract void setSelectedColor( Color c );
}
