package jkiv.gui.unitwindow

import java.awt._

import javax.swing._
import javax.swing.border.CompoundBorder

import jkiv.database._
import jkiv.gui.util._
import jkiv._
import kiv.communication.SendCurrentSpecTextCommand

object SpecPanel {
	/** The most recently created SpecPanel, i.e. the one of the unit window. */
	var theSpecPanel: SpecPanel = null
}

/**
 * This tabbed panel shows the spec text of a given unit.
 */
class SpecPanel extends JKivTabbedPanel {
	SpecPanel.theSpecPanel = this
	private var specText : String = null
	private var specLabel = new MultiLineLabel()
	private var jsp = new JKivScrollPane(specLabel)

	/*
	 * Adjust the foreground and background colors.
	 */
	specLabel.setForeground("SpecPanel.FG")
	specLabel.setBackground("SpecPanel.BG")

	/*
	 * Adds all components to the <code>SpecPanel</code>.
	 */
	this.setLayout(new BorderLayout())
	this.add(jsp, BorderLayout.CENTER)
	this.setBorder(new CompoundBorder(BorderFactory.createRaisedBevelBorder(),
		BorderFactory.createEmptyBorder(3, 3, 3, 3)))

	/**
	 * Tells this <code>SpecPanel</code> to change the displayed spec text.
	 */
	def setSpecText(st: String) {
		specText = st
		// Passing null here also makes the next show request the text again.
		specLabel.setDocument(st)
	}

	/**
	 * Tells this <code>SpecPanel</code> to show an other unit. The spec text of that unit
	 * gets requested automatically if the panel is showing.
	 */
	def switchUnit(u : Unit) {
		// Clear the old unit's text so it is not shown while the new text is pending.
		specLabel.setText("")
		// A null text marks the current unit as not yet requested, so the next show requests it.
		specText = null
		if (isShowing) requestSpecText()
	}

	/**
	 * Requests the spec text of the currently active unit.
	 */
	private def requestSpecText() {
		KIVSystem.sendKIV(new SendCurrentSpecTextCommand())
	}

	/**
	 * Set the initial focus within this JKivTabbedPanel.
	 */
	def setInitialFocus() {
		jsp.requestFocus()
	}

	/**
	 * Overrides the <code>JComponent.setVisible()</code> method and initiates the
	 * request for the spec text in case this method is called with <code>visible==true</code>.
	 * The spec text gets only requested when it has not yet been requested
	 * for the current unit.
	 */
	override def setVisible(b: Boolean) {
		super.setVisible(b)
		// Text already held for the current unit is not fetched again when the panel is shown once
		// more.
		if (b && specText == null) requestSpecText()
	}
}
