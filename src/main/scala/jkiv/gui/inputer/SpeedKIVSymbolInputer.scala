/*
 * A popup symbol picker. A single shared instance shows an undecorated dialog near a target text
 * component's caret, holding a filter combo box, a scrollable grid of KIV symbols and a field for
 * typing a symbol's identifier. Key presses in the field restart a one-shot timer whose firing
 * completes the typed prefix against the model. Tab and Enter complete at once, and Enter or a
 * double-click inserts the chosen character at the target's caret. openSpeedInputer must run
 * first: it records the target, suspends the target's InputVerifier and rebuilds the dialog, while
 * finishInput and cancelInput restore the verifier and clear the target.
 */
package jkiv.gui.inputer

import javax.swing.text._
import scala.collection.JavaConversions._
import jkiv.gui.KivDialog
import jkiv.gui.util._
import java.awt._
import java.awt.event._
import javax.swing._

object SpeedKIVSymbolInputer {
	private val popupWidth = 428
	/**
	 * Upper bound for the scroll pane's preferred height.
	 */
	private val popupHeight = 240
	/**
	 * Pixels the symbol pane scrolls per Up or Down press in the command field.
	 */
	private val scrollSpeed = 10
	/**
	 * Milliseconds of typing pause before the timer completes the identifier.
	 */
	private val delay = 700

	// singleton
	lazy val speed: SpeedKIVSymbolInputer = new SpeedKIVSymbolInputer()
	/**
	 * Returns the lazily created instance; the first access builds all the Swing components.
	 */
	def theSpeed: SpeedKIVSymbolInputer = speed

	/** JTextField used to filter & correct input
	  */
	class KivCmdField extends JKivTextField {
		// With focus traversal keys disabled, Tab reaches the key listener, which uses it for
		// completion instead of moving focus.
		setFocusTraversalKeysEnabled(false)
	}

	// A simple message bar below the KivCmdField.
	class MsgStatusBar extends JKivLabel {
		private val original = "Please enter a KIV symbol's identifier."

		setForeground(Color.BLACK)
		setText(original)
		setFont("Rule")
		setBorder(BorderFactory.createEtchedBorder())

		def restoreToOriginal() {
			setText(original)
		}

		def messageSelectedSymbol(name: String) {
			setText("Press Enter to insert symbol: "+ name)
		}
	}
}

class SpeedKIVSymbolInputer {
	import SpeedKIVSymbolInputer._

	/**
	 * The nearest JFrame ancestor of the target, looked up again only when the target changes.
	 */
	private var owner: JFrame = _

	private val cmdPanel = new JKivPanel()
	private val titlePanel = new JKivPanel()
	
	private var inputDialog: JKivSymbolDialog = _
	private var filter: JKivComboBox[String] = _
	private var symbolpane: JKIVSymbolPane = _
	private var scrollpane: JKivScrollPane = _

	private var cmdField: KivCmdField = _
	private var msgBar: MsgStatusBar = _
	/**
	 * A key press restarts the timer only when the trimmed field text differs from this value.
	 */
	private var lastCommand: String = ""

	private val timer: Timer = new Timer(delay, 
		new ActionListener () {
			// An empty field clears all marks and the message. Otherwise the text is completed and
			// remembered, so later keys restart the timer only on changed text.
			def actionPerformed(e: ActionEvent) {
				if (cmdField.getText().trim() == "") {
					model.clearAllMarked()
					symbolpane.repaint()
					msgBar.restoreToOriginal()
					lastCommand = ""
				}
				else {
					// let's complete it as much as possible
					completeCommand()
					symbolpane.repaint()
					lastCommand = cmdField.getText()
				}
				timer.stop()
			}
		}
	)
	// Single shot, so the completion runs once per pause rather than every delay milliseconds.
	timer.setRepeats(false)

	private var textArea: JTextComponent = _  // must be a Text Component
	private var theInputVerifier: InputVerifier = _  // text input verifier
	private val model: KIVSymbolModel = new KIVSymbolModel()

	// Runs after model and the timer are initialised, because the symbol pane is built from model
	// here.
	constructComponent()

	private def constructComponent() {

		//////////////////////////////
		// titleBar
		//////////////////////////////

		titlePanel.setBackground("SpeedKIVSymbolInputer.BG")
		val title = new JKivLabel("Insert KIV Symbol");
		title.setFont("Menu")
		titlePanel.setLayout(new BorderLayout());
		val close = new JKivButton("close")
		close.setFont("Menu");
		close.setBackground(titlePanel.getBackground())
		titlePanel.add(title, BorderLayout.CENTER);
		titlePanel.add(close, BorderLayout.EAST)
		close.addActionListener( new ActionListener() {
			def actionPerformed(ev: ActionEvent) {
				inputDialog.setVisible(false)
			}
		})
		// The selected index, 0 to 2, is passed to model.switchModelBy.
		val fstr = Array[String]("all KIV symbols", "all but greek", "greek letters");
		filter = new JKivComboBox(fstr)
		filter.addActionListener(
			new ActionListener () {
				def actionPerformed(ev: ActionEvent) {
					model.switchModelBy(filter.getSelectedIndex())
					
					// After switching sets, the scroll pane is sized again with the same formula
					// used at construction, and the dialog is repacked.
					speed.symbolpane.revalidate
					speed.scrollpane.setPreferredSize(new Dimension(
						symbolpane.getPreferredScrollableViewportSize().width + 20,
						Math.min(symbolpane.getPreferredSize().height + 5, popupHeight)))
					speed.scrollpane.revalidate()
					speed.inputDialog.pack()

					// Issue: after filter.requestFocusInWindow(), there's no way to
					// switch back to cmdField, so an explicite call is needed.
					cmdField.requestFocusInWindow()
				}
			}
		);
		filter.setBackground("SpeedKIVSymbolInputer.Menu.BG")
		titlePanel.add(filter, BorderLayout.SOUTH)

		//////////////////////////////////
		// scrollpane containing symbolpane
		//////////////////////////////////

		symbolpane = new JKIVSymbolPane(model)
		symbolpane.addKeyListener(
			new KeyAdapter() {
				override def keyPressed(e: KeyEvent) = e.getKeyCode match {
					// Enter inserts the selected cell's character and Escape cancels; a null
					// lookup, as for an empty cell, does nothing.
					case KeyEvent.VK_ENTER =>
						val r = symbolpane.getSelectedRow()
						val c = symbolpane.getSelectedColumn()
						val kc = model.getKivChar(r, c)
						if (kc != null) {
							finishInput(kc.unicode)
						}
					case KeyEvent.VK_ESCAPE =>
						cancelInput()
					case _ =>
				}
				override def keyReleased(e: KeyEvent) = e.getKeyCode match {
					// Handled on release, after the selection has moved, so the field and message
					// show the newly selected symbol's first name.
					case KeyEvent.VK_UP | KeyEvent.VK_DOWN |
					KeyEvent.VK_LEFT | KeyEvent.VK_RIGHT |
					KeyEvent.VK_PAGE_UP | KeyEvent.VK_PAGE_DOWN |
					KeyEvent.VK_HOME | KeyEvent.VK_END =>
						val r = symbolpane.getSelectedRow()
						val c = symbolpane.getSelectedColumn()
						val kc = model.getKivChar(r, c)
						if (kc != null) {
							cmdField.setText(kc.names(0))
							msgBar.messageSelectedSymbol(kc.names(0))
						}
					case _ =>
				}
			})
		scrollpane = new JKivScrollPane(symbolpane)
		scrollpane.getViewport().setBackground(symbolpane.getBackground())
		// Width is the pane's viewport width plus 20. Height is the pane's height plus 5, capped
		// at popupHeight: a 600-pixel pane gives 240.
		scrollpane.setPreferredSize(new Dimension(
			symbolpane.getPreferredScrollableViewportSize().width + 20,
			Math.min(symbolpane.getPreferredSize().height + 5, popupHeight)))

		symbolpane.addMouseListener(
			new MouseAdapter() {
				override def mouseClicked(e: MouseEvent) {
					val r = symbolpane.getSelectedRow()
					val c = symbolpane.getSelectedColumn()
					val kc = model.getKivChar(r, c)
					if (kc != null) {
						// A single click shows and completes the name; a double click inserts the
						// character, after its first click already ran the single-click branch.
						if (e.getClickCount() >= 2)
							finishInput(kc.unicode)
						else {
							cmdField.setText(kc.names(0))
							msgBar.messageSelectedSymbol(kc.names(0))
							completeCommand()
						}
					}
				}
			});

		/////////////////////////////
		// cmdPanel below scrollpane
		/////////////////////////////

		cmdField = new KivCmdField()
		msgBar = new MsgStatusBar()
		val label = new JKivLabel("Symbol Identifier:");
		label.setForeground(Color.BLACK)
		label.setFont("Rule")

		cmdPanel.setBackground("SpeedKIVSymbolInputer.BG")
		msgBar.setBackground(cmdPanel.getBackground)
		// The label and the stretching field share row 0, and the message bar spans both columns
		// on row 1.
		cmdPanel.setLayout(new GridBagLayout())
		cmdPanel.add(label,
			new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 0, 5))
		cmdPanel.add(cmdField,
			new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 20, 5))
		cmdPanel.add(msgBar,
			new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 200, 5))

		// - Issue: Why bother overwriting <TAB> key?
		// - Ans: When <TAB> is pressed, Java automagically switches to next component...
		cmdField.addKeyListener(
			new KeyAdapter() {
				override def keyPressed(e: KeyEvent) = e.getKeyCode match {
					case KeyEvent.VK_TAB =>
						completeCommand()
					// Completes first, then looks up the completed text. If the lookup fails, the
					// match count tells the two messages apart: with two matches the field holds
					// their common prefix, the lookup returns null, and "not unique" is shown.
					case KeyEvent.VK_ENTER => {
						if (cmdField.getText().length == 0)
							()
						else {
							val matches = completeCommand()
							val cmd = cmdField.getText().trim()
							val kc = model.getKivChar(cmd)
							if (kc == null) {
								if (matches == 0)
									msgBar.setText("There is no matching identifier.")
								else
									msgBar.setText("The prefix is not unique.")
							}
							else 
								finishInput(kc.unicode)
						}
					}
					case KeyEvent.VK_ESCAPE =>
						cancelInput()
					case KeyEvent.VK_UP => {
						val r = symbolpane.getVisibleRect
						// Clamped at 0: with y = 6 and a step of 10 the view goes to the top.
						r.y = if (r.y > scrollSpeed) (r.y - scrollSpeed) else 0
						symbolpane.scrollRectToVisible(r)
					}
					case KeyEvent.VK_DOWN => {
						val r = symbolpane.getVisibleRect
						// Scrolls only when part of the pane is visible.
						if (r.getHeight() > 0) {
							r.y += scrollSpeed
							symbolpane.scrollRectToVisible(r)
						}
					}
					case _ =>
						// Any other key restarts the pause timer, but only when the text differs
						// from lastCommand.
						if (cmdField.getText().trim() != lastCommand) {
							if (timer.isRunning())
								timer.restart()
							else
								timer.start()
							lastCommand = cmdField.getText()
						}
				}
				override def keyTyped(e: KeyEvent) {
					// A typed backslash is inserted into the target at once and consumed, so it
					// never reaches the field.
					if (e.getKeyChar == '\\') {
						finishInput('\\')
						e.consume()
					}
				}
			})
	}

	def getTarget(): JTextComponent = textArea

	/* Which place we pop up at.
	 */
	private def getPopupPosition(): Point = {
		// Returns null when the target is hidden. Otherwise it returns a screen point derived from
		// the target's on-screen origin and its magic caret position, which may be null.
		val caretPos = textArea.getCaret().getMagicCaretPosition()
		if (textArea.isVisible() == false)
			return null
		else {
			val dlgPos = textArea.getLocationOnScreen()
			val toolkit = Toolkit.getDefaultToolkit()
			val screenSize = toolkit.getScreenSize()
			val popupSize = inputDialog.getPreferredSize()

			if (caretPos == null) {
				// Without a caret position the popup goes 15 right and 20 below the target's
				// origin, or one popup size left or up when it would pass the screen edge. With x
				// = 1000, width 428 and a 1280-wide screen, x becomes 572.
				if (dlgPos.x + popupSize.width > screenSize.width)
					dlgPos.x -= popupSize.width
				else if (dlgPos.x + 15 < 3)
					dlgPos.x = 3
				else
					dlgPos.x += 15

				if (dlgPos.y + popupSize.height > screenSize.height)
					dlgPos.y -= popupSize.height
				else if(dlgPos.y + 20 < 3)
					dlgPos.y = 3
				else
					dlgPos.y += 20
			}
			else {
				// With a caret, the popup goes 3 right and 20 below the caret, flipping left or
				// above it when it would pass the screen edge; negative results clamp to 0.
				if (dlgPos.x + caretPos.x + popupSize.width + 3 > screenSize.width)
					dlgPos.x = dlgPos.x - popupSize.width + caretPos.x - 3
				else if (dlgPos.x + caretPos.x + 3 < 0)
					dlgPos.x = 0
				else
					dlgPos.x += caretPos.x + 3

				if (dlgPos.y + caretPos.y + popupSize.height + 20 > screenSize.height)
					dlgPos.y = dlgPos.y + caretPos.y - popupSize.height - 3
				else if(dlgPos.y + caretPos.y + 20 < 0)
					dlgPos.y = 0
				else
					dlgPos.y += caretPos.y + 20
			}

			dlgPos
		}
	}
	
	/* Complete user input, insert symbol in textArea
	 */
	protected def finishInput(c: Char) {
		// Resets the field, timer, message and marks and hides the dialog before inserting at the
		// caret; a BadLocationException skips the insertion.
		cmdField.setText("")
		if (timer.isRunning)
			timer.stop()
		msgBar.restoreToOriginal()
		model.clearAllMarked()
		inputDialog.setVisible(false)

		val doc = textArea.getDocument()
		try {
			doc.insertString(textArea.getCaretPosition(), "" + c, null)
		}
		catch { case _: BadLocationException => () }

		textArea.requestFocusInWindow()
		textArea.setInputVerifier(theInputVerifier)
		// A null target marks the popup as finished, so a later cancelInput does nothing.
		textArea = null
	}

	/* Stop user input, and thus no insertion
	 */
	protected def cancelInput() {
		// Does nothing without a target, so the windowClosed call after finishInput changes
		// nothing.
		if (textArea != null) {
			
			cmdField.setText("")
			if (timer.isRunning)
				timer.stop()
			msgBar.restoreToOriginal()
			model.clearAllMarked()
			inputDialog.setVisible(false)

			textArea.setRequestFocusEnabled(true)
			textArea.requestFocusInWindow()
			textArea.requestFocus()
			textArea.setInputVerifier(theInputVerifier)
			textArea = null
		}
	}

	/**
	 * Returns the number of prefix matches, and 0 for empty text. Several matches set the field to
	 * their longest common prefix, and one match sets the full identifier.
	 */
	protected def completeCommand() : Int = {
		val str = cmdField.getText().trim()

		if (str.length == 0) {
			msgBar.restoreToOriginal()
			return 0
		}

		val cc = model.getPrefixMatchedCmd(str)
		if (cc.isEmpty()) {
			msgBar.setText("There is no matching symbol.")
			return 0
		}

		if (cc.size > 1) {
			cmdField.setText( model.getLongestCommonPrefix(cc) )
			msgBar.setText("There are "+ cc.size +" matching symbols.")
		}
		else {
			val it = cc.iterator()
			val cmd = if (it == null) "" else it.next()
			cmdField.setText( cmd )
			msgBar.messageSelectedSymbol(cmd)
		}
		cc.size()
	}

	def isOpen: Boolean = inputDialog != null && inputDialog.isVisible == true

	def openSpeedInputer(target: JTextComponent) {

		// Must not be called while the dialog is visible; a target left from an earlier opening is
		// cancelled first.
		assert(!isOpen)
		if (textArea != null)
			cancelInput()

		if (owner == null || textArea != target) {
			textArea = target  // a JTextComponent
			// Walks up the parents to the nearest JFrame; owner becomes null when there is none.
			var parent: Component = textArea
			do parent = parent.getParent()
			while (parent != null && !parent.isInstanceOf[JFrame]);
			owner = parent.asInstanceOf[JFrame]
		}

		// The verifier is removed so it cannot hold focus in the target while the dialog is in
		// use; finishInput and cancelInput put it back.
		theInputVerifier = textArea.getInputVerifier
		textArea.setInputVerifier(null)

		if (inputDialog != null) {
			// The old dialog's listeners are removed before dispose, so its windowClosed cannot
			// cancel the newly recorded target.
			inputDialog.getWindowListeners.foreach(inputDialog.removeWindowListener)
			inputDialog.dispose()
		}
		// A new dialog is built on each opening, and the same three panels are added to it.
		inputDialog = new JKivSymbolDialog(owner)
		inputDialog.getContentPane().add(titlePanel, BorderLayout.NORTH)
		inputDialog.getContentPane().add(scrollpane, BorderLayout.CENTER)
		inputDialog.getContentPane().add(cmdPanel, BorderLayout.SOUTH)
		inputDialog.setResizable(false)
		inputDialog.setUndecorated(true)

		// styling
		inputDialog.getRootPane().setBorder(BorderFactory.createEtchedBorder())

		inputDialog.pack()

		// A null position leaves the dialog at its default location.
		val newPos = getPopupPosition
		if (newPos != null)
			inputDialog.setLocation(newPos)
		inputDialog.setVisible(true)
	}

	/** KivDialog on which the SpeedKIVSymbolInputer is displayed.
	  */
	class JKivSymbolDialog(owner: JFrame = null) extends KivDialog(owner, "") {
		initial()

		private def initial() {
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE)
			setUndecorated(true)
			// Closing cancels the input. Activation focuses the field and starts the timer, so an
			// empty field clears the marks after the delay.
			addWindowListener(new WindowAdapter() {
				override def windowClosed(e: WindowEvent) {
					timer.stop()
					cancelInput()
				}
				override def windowActivated(e: WindowEvent) {
					cmdField.requestFocusInWindow()
					timer.start()
				}
			})

			// Escape on the root pane cancels, like Escape in the field or grid.
			getRootPane().addKeyListener(new KeyAdapter() {
				override def keyPressed(e: KeyEvent) = e.getKeyCode match {
					case  KeyEvent.VK_ESCAPE =>
						cancelInput()
					case _ =>
				}
			})
		}

		/**
		 * Stops the timer and cancels the input from outside the dialog.
		 */
		def deactivate() {
			timer.stop()
			cancelInput()
		}
	}
}
