/*
 * Passes an id, a node number and new text to UpdateTreeComment.
 */
package kiv.communication

case class UpdateTreeCommentCommand(id : Int, nodeNo : Int, newComment: String) extends Command with CosiCommand {
  def apply(kiv:KIVInterface) = kiv.UpdateTreeComment(id, nodeNo, newComment)
}
