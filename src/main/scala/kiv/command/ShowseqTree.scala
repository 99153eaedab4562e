/*
 * Draws each node's rule name beside it, starting at path li and following only the last subtree
 * at each step. The child's path is li extended by the number of subtrees, and the walk stops at a
 * node where seqp holds.
 */
package kiv.command

import kiv.proof.Tree
import kiv.gui.dialog_fct

trait ShowseqTree { self: Tree =>

   def display_rulenames_at_nodes(id : Int,li : List[Int]){
         if(! seqp){
	    val ru = comment.comhist.histrulename
	    dialog_fct.draw_text_right_to_node(id,li,ru)
	    val sus = subtr
	    if(!sus.isEmpty)
	    sus.last.display_rulenames_at_nodes(id,li :+ sus.length)}}
}
