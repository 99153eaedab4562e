package kiv.gui

//Define an enum that holds the state a node can have.
object CollapsedState extends Enumeration {
  type Type = Value
  /**
   * Ids follow declaration order from 0, so reordering changes them.
   */
  val Collapsed, Expanded, SymbolicExec, Uninitialized = Value
}
