/*
 * Command that passes its raw line unchanged to kiv.ExecOldCommand, and is also a ToplevelCommand
 * and a WaitableCommand.
 */
package kiv.communication

case class OldCommand(line: String) extends CosiCommand with ToplevelCommand with WaitableCommand {
    override def apply(kiv: KIVInterface): KIVInterface =
      kiv.ExecOldCommand(line)
  }
