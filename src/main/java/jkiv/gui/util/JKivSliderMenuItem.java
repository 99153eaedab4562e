/*
 * A slider that can sit inside a Swing menu and takes its font and colors by property name.
 * Keeping the names lets it look the values up again whenever the kivrc settings change. Each
 * setter stores the name and applies the resolved value. kivrcChanged replays the stored names,
 * and getUsedKivProps reports them as "color." or "font." keys. The MenuElement methods do
 * nothing, so menu navigation leaves the slider alone and it takes input as an ordinary component.
 */
package jkiv.gui.util;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JSlider;
import javax.swing.JToolTip;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import jkiv.GlobalProperties;
import jkiv.util.KivrcListener;

public class JKivSliderMenuItem extends JSlider implements MenuElement, KivrcListener {

	/**
	 * Null until the matching setter runs; kivrcChanged and getUsedKivProps skip a null name.
	 */
	private String fontName = null;
	private String bgName = null;
	private String fgName = null;
	
	public void setFont(String fontName){
		this.fontName = fontName;
		super.setFont(GlobalProperties.getFont(fontName));
	}

	public void setBackground(String bgName){
		this.bgName = bgName;
		// A null name clears the background so the look-and-feel default shows, instead of a color
		// being looked up.
		super.setBackground(bgName==null ? null : GlobalProperties.getColor(bgName));
	}
	
	public void setForeground(String fgName){
		this.fgName = fgName;
		super.setForeground(GlobalProperties.getColor(fgName));
	}
	
	public void kivrcChanged(){
		if (fgName != null)
			setForeground(fgName);
		if (bgName != null)
			setBackground(bgName);
		if (fontName != null)
			setFont(fontName);
	}
	
	public void getUsedKivProps(Set<String> s){
		if (bgName != null)
			s.add("color."+bgName);
		if (fgName != null)
			s.add("color."+fgName);
		if (fontName != null)
			s.add("font."+fontName);		
	}	
	
	public JToolTip createToolTip(){
		JMultiLineToolTip tip = new JMultiLineToolTip();
		tip.setComponent(this);
		return tip;
	}
	
    public JKivSliderMenuItem() {
    	super();
    	// Over JSlider's default 0 to 100 range, this places major ticks at 0, 20, 40, 60, 80 and
    	// 100, with a minor tick halfway between each pair.
    	setMajorTickSpacing(20);
    	setMinorTickSpacing(10);
    }
    
    public void processMouseEvent(MouseEvent event, 
                                  MenuElement[] path, 
                                  MenuSelectionManager manager) {}

    public void processKeyEvent(KeyEvent event, 
                                MenuElement[] path, 
                                MenuSelectionManager manager) {}

    public void menuSelectionChanged(boolean isIncluded) {}

    public MenuElement[] getSubElements() {
        // A slider has no submenu, so the menu path ends at this element.
        return new MenuElement[0];
    }

    public Component getComponent() {
        return this;
    }
}
