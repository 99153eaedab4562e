/*
 * Shows one image centred on a panel, loading it fully in the constructor through a MediaTracker;
 * if loading is interrupted or fails, logo stays null and painting shows only the background.
 */
package jkiv;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

import jkiv.gui.util.JKivPanel;

public class LogoCanvas extends JKivPanel
{
	public LogoCanvas(Image logo)
	{
	        tracker.addImage(logo,0);
		try {
		    tracker.waitForAll();
		} catch (InterruptedException e) {
		    return;
		}
		if (tracker.isErrorAny()){
		    return;
		}
		this.logo = logo;
	}

	Image logo=null;
	MediaTracker tracker =new MediaTracker(this);

	public void paintComponent(Graphics g)
	{
	        super.paintComponent(g);
	        if (logo == null) return;
		if ((tracker.statusAll(false) & MediaTracker.ERRORED) != 0)
		    return;
                int x =(getSize().width -logo.getWidth(this))/2 ;
	        int y =(getSize().height-logo.getHeight(this))/2 ;
		// If the image is wider or taller than the panel, it is stretched to the panel's size
		// instead of centred.
		if(x>=0&&y>=0)
		    g.drawImage(logo,x,y,this);
		else
		    g.drawImage(logo,0,0,getSize().width,getSize().height,this);
	}
}
