/*
 * A standalone window with a wrapping text area and a button; clicking the button prints the
 * button's label, and leaving the text area prints its text to standard output.
 */
package jkiv.gui.daphne

import scala.swing.{Swing, Button, FlowPanel, MainFrame, TextArea}
import scala.swing.Swing._
import java.awt.{Color, Dimension}
import scala.swing.event.{EditDone, ButtonClicked, FocusLost}

object ownchoicepopup {
	def main(args:Array[String]) {
		val ui = new ownchoicepopup
		ui.visible = true
	}
}

class ownchoicepopup extends MainFrame {
	preferredSize = new Dimension(300,300)
	val labelArea = new TextArea {
		preferredSize = (50,50)
		foreground    = Color.black
		lineWrap      = true
		border        = Swing.LineBorder(Color.black)
	}
	val okay = new Button {
		text       = "Okay(Keep)"
		foreground = Color.black
		enabled   = true
	}
	
	listenTo(okay,labelArea)
	contents = new FlowPanel {
		contents += labelArea
		contents += okay
	}
	
	// The backquoted pattern matches focus loss only on this labelArea, not on any other
	// component.
	reactions += {
	  case ButtonClicked(c) if c == okay => println(c.text)
		case FocusLost(`labelArea`, _, _)  => println(labelArea.text)
	}
}
