/*
 * Edits a proof tree without mutating it. update_comment_text walks down a path of son indices,
 * and set_comment rebuilds the target node with the new comment. set_subtree then rebuilds each
 * parent on the way back up, holding the changed son.
 */
package kiv.command

import kiv.util.basicfuns._
import kiv.proof.treeconstrs.{mkbtree, mkttree, mkvtree}
import kiv.util._
import kiv.proof._

trait TreecommentTree{ this : Tree =>
  def set_comment(newcom : Comment) : Tree = {
    this match {
      case Ttree(concl,subtr,valttree,_) => mkttree(concl,subtr,valttree,newcom) 
      case Btree(concl,subtr,valbtree,_) => mkbtree(concl,subtr,valbtree,newcom)
      case Vtree(concl,subtr,_) => mkvtree(concl,subtr,newcom)
      // Only Ttree, Btree and Vtree nodes can be rebuilt; any other kind fails with a warning.
      case _ => print_warning_anyfail("Unsupported tree type in update-comment-text.")
    }
  }  

  /**
   * pos uses the same 1-based index that update_comment_text reads from its path and passes
   * through unchanged to set.
   */
  def set_subtree(pos : Int, newsub : Tree) : Tree = {
    this match {
      case Ttree(concl,subtr,valttree,comment) => mkttree(concl,set(pos,newsub,subtr),valttree,comment) 
      case Btree(concl,subtr,valbtree,comment) => mkbtree(concl,set(pos,newsub,subtr),valbtree,comment)
      case Vtree(concl,subtr,comment) => mkvtree(concl,set(pos,newsub,subtr),comment)
      case _ => print_warning_anyfail("Unsupported tree type in update-comment-text.")
    }
  }

  // path holds 1-based indices of the sons leading to the node whose comment is replaced
  def update_comment_text(path: List[Int], newcomtext : String) : Tree = {
    if (path.isEmpty) set_comment(comment.set_comtext(newcomtext))
    else { val idx_son = path.head; val son = subtr(idx_son-1); val newson = son.update_comment_text(path.tail, newcomtext); 
    	set_subtree(idx_son, newson); }
  }
}
