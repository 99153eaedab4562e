package kiv.proofreuse

import kiv.prog.Proc
import kiv.util.KivType

/** The procedures whose bodies are being executed in a formula, the innermost first. */
case class Callstack(callproclist: List[Proc]) extends KivType

object Callstack {
  val empty_callstack = Callstack(Nil)
}
