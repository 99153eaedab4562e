/*
 * Pairs a command name with two Devinfo transformations: an interactive one, and a non-interactive
 * one that also takes Commandparams.
 */
package kiv.command

import kiv.util._
import kiv.kivstate.{Devinfo, ControlloopDevcommand}



case class Devcommand(val cmdname: String,
                      val interactivedevcmd:  Devinfo => Devinfo,
                      val noninteractivedevcmd: (Commandparams, Devinfo) => Devinfo)
extends KivType with ControlloopDevcommand
