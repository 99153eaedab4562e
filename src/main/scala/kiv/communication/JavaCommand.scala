/*
 * Command that runs "java " plus its line through kiv.ExecOldCommand, so "x" becomes "java x".
 */
package kiv.communication

case class JavaCommand(line: String) extends CosiCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.ExecOldCommand("java " + line)
  }
