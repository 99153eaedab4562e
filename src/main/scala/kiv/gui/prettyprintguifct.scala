package kiv.gui

/** Messages of the project commands in the GUI's status line. */
object prettyprintguifct {
  def write_status(str: String): Unit = DialogFct.write_status(str)
}
