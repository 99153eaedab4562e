/*
 * A split pane whose colors are given by property name. The names are kept so that kivrcChanged
 * can look them up again after the settings change, and getUsedKivProps can report them as
 * "color." keys.
 */
package jkiv.gui.util;

import java.awt.Component;
import java.util.Set;

import javax.swing.JSplitPane;

import jkiv.GlobalProperties;
import jkiv.util.KivrcListener;

public class JKivSplitPane extends JSplitPane implements KivrcListener {

	private String bgName = null;
	private String fgName = null;
	
	public void setBackground(String bgName){
		this.bgName = bgName;
		super.setBackground(GlobalProperties.getColor(bgName));
	}
	
	public void setForeground(String fgName){
		this.fgName = fgName;
		super.setForeground(GlobalProperties.getColor(fgName));
	}
	
	/**
	 * Only names set earlier through the setters are replayed, foreground before background.
	 */
	public void kivrcChanged(){
		if (fgName != null)
			setForeground(fgName);
		if (bgName != null)
			setBackground(bgName);
	}
	
	public void getUsedKivProps(Set<String> s){
		if (bgName != null)
			s.add("color."+bgName);
		if (fgName != null)
			s.add("color."+fgName);
	}
	
	public JKivSplitPane(
		    int newOrientation,
		    boolean newContinuousLayout,
		    Component newLeftComponent, Component newRightComponent){
		super(newOrientation, newContinuousLayout, newLeftComponent, newRightComponent);
	}
	
}
