package jkiv.gui;

import java.awt.Graphics;
import java.awt.Image;
import java.util.Observable;
import java.util.Observer;

import jkiv.GlobalProperties;
import jkiv.database.ObservableObject;
import jkiv.gui.util.JKivPanel;

/**
 * Shows the prover's logo for a unit's status: the proved logo for a proved unit, the plain logo
 * otherwise. It follows the unit's status as an observer.
 */
public class LogoPanel extends JKivPanel implements Observer {

	private Image logo = GlobalProperties.getLogoImg();

	public LogoPanel() {
		super();
	}

	/** Takes the logo for the status text, e.g. "proved". */
	public void setImage(String status) {
		boolean proved = status != null && status.trim().toLowerCase().startsWith("proved");
		logo = proved ? GlobalProperties.getProvedImg() : GlobalProperties.getLogoImg();
		repaint();
	}

	/** Expects an ObservableObject holding the status String. */
	public void update(Observable o, Object arg) {
		setImage((String) ((ObservableObject<?>) o).get());
	}

	/** Centered; scaled down to fit when larger than the panel. */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (logo == null)
			return;
		int w = logo.getWidth(this);
		int h = logo.getHeight(this);
		if (w <= 0 || h <= 0)
			return;
		double scale = Math.min(1.0, Math.min((double) getWidth() / w, (double) getHeight() / h));
		int sw = (int) (w * scale);
		int sh = (int) (h * scale);
		g.drawImage(logo, (getWidth() - sw) / 2, (getHeight() - sh) / 2, sw, sh, this);
	}
}
