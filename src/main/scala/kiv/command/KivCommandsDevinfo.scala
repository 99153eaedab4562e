/*
 * Placeholder command hooks whose no-argument and argument forms both just return fail.
 */
package kiv.command

import kiv.kivstate.Devinfo
import kiv.util.basicfuns._

trait KivCommandsDevinfo
{ self : Devinfo =>
import self._

def cmd_dummy() : Devinfo = fail
 def cmd_dummy_arg(arg : Commandparams) : Devinfo =  fail
}
