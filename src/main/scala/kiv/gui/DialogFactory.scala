/*
 * Holds one replaceable dialog, JKIVDialog by default; setDialog or enableNoDialog change what
 * getInstance returns.
 */
package kiv.gui

object DialogFactory {
  private var theDialog : JKIVDialogInterface = JKIVDialog

  def setDialog(dialog : JKIVDialogInterface) {
    theDialog = dialog
  }

  def enableNoDialog() {
    setDialog(noDialog)
  }

  def getInstance : JKIVDialogInterface = {
    theDialog
  }
}
