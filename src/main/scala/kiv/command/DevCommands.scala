/*
 * Holds development commands in a map keyed by command name and looks them up by that name.
 */
package kiv.command

import kiv.util.ScalaExtensions._

class DevCommands private (private val commands: Map[String, Devcommand]){
  def apply(name: String): Devcommand =
    commands.applyOrFail(name)

  def this(devcommands: List[Devcommand]) =
    // Keys each command by its cmdname; on duplicate names, toMap keeps the command appearing
    // last.
    this(devcommands.map(cmd => cmd.cmdname -> cmd).toMap)
}
