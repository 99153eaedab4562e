/*
 * Shows a proof tree node's comment in an undecorated frame that starts read-only, and sends edits
 * back to KIV. Key presses are mapped through GlobalProperties: the key bound to
 * CommentWindow.EnableEdit switches to edit mode only while the owning tree panel is current, and
 * Escape closes. On close, the text is compared with the node's comment, and only a change updates
 * the node and issues an UpdateTreeCommentCommand.
 */
package jkiv.gui.tree

import jkiv.gui.tree.treeobjects.Node
import jkiv.{KIVSystem, GlobalProperties}
import jkiv.util.StringUtilities
import jkiv.gui.util.{JKivTextArea, JKivScrollPane, JKivFrame}
import kiv.communication.UpdateTreeCommentCommand

import java.awt._
import java.awt.event._
import javax.swing._

class CommentWindow(ptwin: ProofTreePanPanel, private var node: Node) extends JKivFrame {
  // Attributes
  private val commentArea = new JKivTextArea
  /**
   * Set to true by enableEdit; nothing in this class sets it back.
   */
  @scala.beans.BeanProperty var edit = false
  private val ptw = ptwin

  // Constructor
  private val contentPane = getContentPane
  setUndecorated(true)
  contentPane.setLayout(new BorderLayout)
  commentArea.setLineWrap(true)
  commentArea.setWrapStyleWord(true)
  // Writes the initial text into both the node and the area, so close finds no change until the
  // user types.
  setComment(node.comment)

  commentArea.setBackground("CommentWindow.NotSelected")
  commentArea.setBorder(BorderFactory.createEtchedBorder)
  commentArea.setEditable(false)
  contentPane.add(commentArea, BorderLayout.CENTER)

  commentArea.addKeyListener(new KeyAdapter {
    override def keyPressed(event: KeyEvent) {
      val keyCode = event.getKeyCode
      val keyText = KeyEvent.getKeyText(keyCode)
      val keyFunction = GlobalProperties.getKeyFunction(keyText)
      /* check, if EnableEdit is defined for this key */
      if ((keyFunction == "CommentWindow.EnableEdit") && ptw.treePanel.current) {
        enableEdit()
        commentArea.requestFocusInWindow
      }

      if (keyCode == KeyEvent.VK_ESCAPE) close
    }
  })

  // Methods
  def enableEdit() {
    // Moves the area into a scroll pane with both scroll bars always shown; validate() lays out
    // the frame again for the swapped component.
    contentPane.remove(commentArea)
    val pane = new JKivScrollPane(commentArea)
    pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS)
    pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS)
    contentPane.add(pane, BorderLayout.CENTER)
    commentArea.setBackground("CommentWindow.Selected")
    commentArea.setEditable(true)
    edit = true
    validate()
  }

  def setComment(comment: String) {
    node.comment = comment
    commentArea.setText(comment)
  }

  def getComment(): String = {
    node.comment
  }

  def close() {
    // Unchanged text sends nothing; a changed comment is formatted for Lisp before it is sent.
    if (commentArea.getText != getComment) {
      node.comment = commentArea.getText
      val treeid = ptw.treePanel.id
      val nodeNo = node.getNodeNo
      val newComment = StringUtilities.formatStringForLisp(node.comment, true)
      KIVSystem.sendKIV(new UpdateTreeCommentCommand(treeid, nodeNo, newComment))
    }
    setVisible(false)
    dispose
  }
}
