package kiv

package object gui {
  /** The lower-case name the callers use for DialogFct. */
  val dialog_fct = DialogFct

  /** The names some callers use for painttree, iofunctions and outputfunctions. */
  val PaintTree = painttree
  val IOFunctions = iofunctions
  val OutputFunctions = outputfunctions
}
