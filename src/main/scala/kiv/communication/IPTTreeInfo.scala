/*
 * Operations a proof-tree node offers: its id and painted state, printing its sequent at tree
 * coordinates, and actions for quitting, popups, history, goal info, viewing, moving and hiding.
 */
package kiv.communication

trait IPTTreeInfo {

  def painted(): Boolean

  def id(): Int

  def print_sequent(treex: Int, treey: Int): Unit

  def print_nosequent(treex: Int, treey: Int): Unit

  def print_newsequent(treex: Int, treey: Int): Unit

  def tree_quit(): Unit
  
  def request_popup(): Unit
  
  def tree_show_history(): Unit
  
  def tree_show_goalinfo(): Unit

  def tree_view_sequent(extra: String): Unit

  def move_rect(direction: String, showSeq: Boolean): Unit

  def set_hidden(hidden: Boolean): Unit

}
