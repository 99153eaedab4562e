package kiv

package object gui {
  /** The lower-case name the callers use for DialogFct. */
  val dialog_fct = DialogFct
}
