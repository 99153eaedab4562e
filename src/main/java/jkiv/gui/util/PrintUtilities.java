package jkiv.gui.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JComponent;

/**
 * Prints a component on a single A4 page, scaled to fit.
 */

public class PrintUtilities implements Printable {
	private JComponent componentToBePrinted;

	public static void printComponent(JComponent c) {
		new PrintUtilities(c).print();
	}

	public PrintUtilities(JComponent componentToBePrinted) {
		this.componentToBePrinted = componentToBePrinted;
	}

	/**
	 * A component wider than tall prints landscape; a square or taller one prints portrait.
	 */
	private void print() {
		DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
		PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();

		aset.add((componentToBePrinted.getWidth() > componentToBePrinted
				.getHeight()) ? OrientationRequested.LANDSCAPE
				: OrientationRequested.PORTRAIT);

		aset.add(MediaSizeName.ISO_A4);

		aset.add(new Copies(1));

		aset.add(new JobName("A KIV Tree", null));

		// Only services accepting these attributes are found; with none, nothing is printed and no
		// message is shown.
		PrintService services[] = PrintServiceLookup.lookupPrintServices(
				flavor, aset);

		// Create a printer job for the default printer
		PrinterJob pj = PrinterJob.getPrinterJob();

		if (services.length > 0) {
			try {
				pj.setPrintService(services[0]);

				// The first service is preselected; a cancelled dialog prints nothing.
				if (pj.printDialog(aset)) {
					pj.setPrintable(this);
					pj.print(aset);
				}
			} catch (PrinterException pe) {
				// Printer errors are only written to standard error.
				System.err.println(pe);
			}
		}
	}

	public int print(Graphics g, PageFormat pf, int pageIndex) {
		// Only page 0 exists, so the whole component lands on one page.
		if (pageIndex == 0) {
			Graphics2D g2d = (Graphics2D) g;

			// Move the origin to the imageable area of the page.
			g2d.translate(pf.getImageableX(), pf.getImageableY());

			// Scale the component to fit the clip area.
			Rectangle bounds = g2d.getClipBounds();
			// The smaller ratio keeps the aspect; for example, 1000×500 into a 500×700 clip gives
			// min(0.5, 1.4) = 0.5. A zero width or height makes that ratio infinite.
			float scale = Math.min(bounds.width
					/ (float) componentToBePrinted.getWidth(), bounds.height
					/ (float) componentToBePrinted.getHeight());
			g2d.scale(scale, scale);

			// Store the background of the component and then
			// change it to white.
			Color oldBG = componentToBePrinted.getBackground();
			// The background is white only during the print call, so the page ignores the
			// on-screen colour.
			componentToBePrinted.setBackground(Color.white);

			componentToBePrinted.print(g2d);

			// Reset the component's background.
			componentToBePrinted.setBackground(oldBG);

			return Printable.PAGE_EXISTS;
		} else {
			// There's no such page.
			return Printable.NO_SUCH_PAGE;
		}
	}
}
