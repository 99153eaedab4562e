package kiv.util

import kiv.printer.{Prepenv, Prepobj}

/**
 * The common base of the prover's data objects (expressions, programs, specifications, proof and
 * development graph data, ...). It gives every object its class name for messages and its
 * printed layout; classes with their own concrete syntax override prep.
 */
trait KivType {

  /** The class name without package, enclosing objects and the object suffix, e.g. "Ap". */
  def simpleClassName: String = {
    val name = getClass.getName
    val base = name.substring(name.lastIndexOf('.') + 1)
    base.split('$').filter(p => p.nonEmpty && p != "anon" && !p.forall(_.isDigit)).lastOption.getOrElse(base)
  }

  /** The layout of this object at position pos in container (see Prepenv). */
  def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_kivtype(container, pos, this)
}
