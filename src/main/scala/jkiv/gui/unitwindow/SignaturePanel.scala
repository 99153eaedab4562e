package jkiv.gui.unitwindow

import java.awt._
import java.awt.event._

import javax.swing._
import javax.swing.border.CompoundBorder
import javax.swing.event._
import javax.swing.table._

import jkiv.database._
import jkiv.gui.util._
import jkiv._
import kiv.communication.SendCurrentSigEntriesCommand

object SignaturePanel extends Serializable {

	private class SigTableCellRenderer extends JKivTableCellRenderer {
		setFont(GlobalProperties.getFont("SmallKIV"))
	}

	/** the signature panel built last; the signature the prover sends goes to its table */
	private var thepanel: SignaturePanel = null

	/** the signature panel of the unit window; built on the first call if none was built yet */
	def theSignaturePanel(): SignaturePanel = {
		if (thepanel == null) thepanel = new SignaturePanel
		thepanel
	}

}

/**
 * The <code>SignaturePanel</code> offers a <code>JTable</code> where KIV symbols (individuals,
 * operations, executable procedures, ...) along with their kind are listed.
 * <p>
 * A right click on an entry of the "Specification" column opens a popup menu
 * for the specification the symbol belongs to.
 */
class SignaturePanel extends JKivTabbedPanel {

	/**
	 * The model of the signature table. Its contents are requested from KIV
	 * whenever the panel is shown or the unit changes.
	 */
	val signature = new Signature()
	SignaturePanel.thepanel = this

	/** the model of the signature table */
	def getSignature: Signature = signature

	/**
	 * This table presents the KIV symbols of the signature.
	 */
	private var sigTable = new JKivTable(signature)

	private var scrollpane: JScrollPane = new JKivScrollPane(sigTable)

	sigTable.setForeground("SignaturePanel.FG")
	sigTable.setBackground("SignaturePanel.BG")
	sigTable.addMouseListener(new MouseInputAdapter() {
		override def mouseReleased(e: MouseEvent) { mousePressed(e) }
		override def mousePressed(e: MouseEvent) {
			// Only a press or release the platform reports as a popup trigger opens the menu; any other
			// event falls through to normal table handling.
			if (!e.isPopupTrigger) return

			val selcol = sigTable.columnAtPoint(e.getPoint)
			val columnName = sigTable.getColumnName(selcol)

			if (columnName == "Specification") {
				val selrow = sigTable.rowAtPoint(e.getPoint)
				// Select the clicked row so the highlighted entry matches the specification the
				// popup acts on.
				sigTable.setRowSelectionInterval(selrow, selrow)

				val unitname = sigTable.getValueAt(selrow, selcol).asInstanceOf[String]
				val unit = KIVSystem.database.getUnit("specification", unitname)
				// A name with no matching specification unit gets no menu.
				if (unit == null) return

				val popup = new ExtJPopupMenu()
				popup.add(unit.getActionView)
				popup.add(unit.getActionWorkOn)
				popup.add(unit.getActionEdit)

				popup.show(sigTable, e.getX, e.getY)
				return
			}
		}
	})

	/**
	 * Set the preferred sizes of the different columns of the signature table.
	 */
	private def setPreferredSizesOfColumns() {
		val prefsizes = Array(140, 180, 80, 600)
		var column : TableColumn = null
		// Widths go to columns 0 to 3 in model order, so the table needs at least four columns;
		// only the last column is also capped at its preferred width.
		for (i <- 0 to prefsizes.length-1) {
			column = sigTable.getColumnModel.getColumn(i)
			column.setPreferredWidth(prefsizes(i))
			if (i == prefsizes.length-1)
				column.setMaxWidth(prefsizes(i))
		}
	}

	/*
	 * Adds all components to the <code>SignaturePanel</code>.
	 */
	this.setLayout(new BorderLayout())
	this.add(scrollpane, BorderLayout.CENTER)

	// set preferred widths of table columns
	setPreferredSizesOfColumns()

	/*
	 * Set some extra settings for the JTable
	 */
	private val defaultRenderer = new SignaturePanel.SigTableCellRenderer()
	val Font = GlobalProperties.getFont("SmallKIV")
	// Six pixels of padding over the font size, e.g. a 12 point font gives 18 pixel rows.
	sigTable.setRowHeight(Font.getSize + 6)
	sigTable.setColumnRenderer("Name", defaultRenderer)
	sigTable.setColumnRenderer("Specification", defaultRenderer)
	sigTable.setColumnRenderer("Kind", defaultRenderer)
	sigTable.setColumnRenderer("Type", defaultRenderer)

	sigTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION)

	this.setBorder(new CompoundBorder(BorderFactory.createRaisedBevelBorder(),
		BorderFactory.createEmptyBorder(3, 3, 3, 3)))

	/**
	 * Set the initial focus within this JKivTabbedPanel.
	 */
	def setInitialFocus() {
		sigTable.requestFocus()
	}

	/**
	 * Tells this <code>SignaturePanel</code> to show an other unit. The signature text of that unit
	 * gets requested automatically if the panel is showing.
	 */
	def switchUnit(u: Unit) {
		// A hidden panel sends nothing here; the request follows when setVisible(true) is called.
		if (isShowing) requestSigText()
	}

	/**
	 * Requests the signature text of the currently active unit.
	 */
	private def requestSigText() {
		KIVSystem.sendKIV(new SendCurrentSigEntriesCommand())
	}

	/**
	 * Overrides the <code>JComponent.setVisible()</code> method and initiates the
	 * request for the signature text in case this method is called with <code>visible==true</code>.
	 */
	override def setVisible(b: Boolean) {
		super.setVisible(b)
		// Unlike the spec panel, every show sends a new request, even for an unchanged unit.
		if (b) requestSigText()
	}
}
