package jkiv.gui.util

/**
  * Static print utility that prints a JComponent (such as a JPanel
  * holding a complex drawing).
  */

import java.awt._
import java.awt.print._

import javax.print.{DocFlavor, PrintServiceLookup}
import javax.print.attribute.HashPrintRequestAttributeSet
import javax.print.attribute.standard.{Copies, JobName, MediaSizeName, OrientationRequested}
import javax.swing._

object PrintUtilities {
  /**
    * Shows a print dialog and sends the component to the
    * selected printer.
    */

  def printComponent(c: JComponent): Unit = {
    new PrintUtilities(c).print()
  }
}

/**
  * A simple utility class that lets you very simply print
  * an arbitrary component.
  */
class PrintUtilities(private var componentToBePrinted: JComponent) extends Printable {
  private def print(): Unit = {
    val flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE
    val aset = new HashPrintRequestAttributeSet
    // Orientation follows the component's shape: wider than tall prints landscape.
    aset.add(if (componentToBePrinted.getWidth > componentToBePrinted.getHeight) OrientationRequested.LANDSCAPE else OrientationRequested.PORTRAIT)
    aset.add(MediaSizeName.ISO_A4)
    aset.add(new Copies(1))
    aset.add(new JobName("A KIV Tree", null))
    val services = PrintServiceLookup.lookupPrintServices(flavor, aset)
    val pj = PrinterJob.getPrinterJob
    // With no A4-capable service, no dialog is shown and nothing is printed.
    if (services.length > 0) try {
      pj.setPrintService(services(0))
      if (pj.printDialog(aset)) {
        pj.setPrintable(this)
        pj.print(aset)
      }
    } catch {
      // Printer errors are only written to stderr.
      case pe: PrinterException =>
        System.err.println(pe)
    }
  }

  /**
    * The actual work of the printing gets done here.
    */
  override def print(g: Graphics, pf: PageFormat, pageIndex: Int): Int = {
    // The whole component is scaled onto one page, so only page 0 exists.
    if (pageIndex == 0) {
      val g2d = g.asInstanceOf[Graphics2D]
      // Translate first so the clip bounds are measured from the imageable origin.
      g2d.translate(pf.getImageableX, pf.getImageableY)
      val bounds = g2d.getClipBounds
      // Fits the component into the clip while keeping its aspect ratio, e.g. clip 500x700 and
      // component 1000x700 gives min(0.5, 1.0) = 0.5.
      val scale = Math.min(bounds.width.asInstanceOf[Float] / componentToBePrinted.getWidth.asInstanceOf[Float], bounds.height.asInstanceOf[Float] / componentToBePrinted.getHeight.asInstanceOf[Float])
      g2d.scale(scale, scale)
      val oldBG = componentToBePrinted.getBackground
      // Prints on a white background; the screen colour is restored afterwards.
      componentToBePrinted.setBackground(Color.white)
      componentToBePrinted.print(g2d)
      componentToBePrinted.setBackground(oldBG)
      Printable.PAGE_EXISTS
    }
    else Printable.NO_SUCH_PAGE
  }
}
