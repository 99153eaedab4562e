package kiv.parser

import kiv.basic._

/** a symbol as target of a renaming or mapping */
case class Asym(override val thesym: Sym) extends Symorstringorint {
  override def asymp = true
  override def toString: String = thesym.toString
}

/** a string or char literal as target of a renaming or mapping */
case class Astring(override val thestring: String) extends Symorstringorint {
  override def astringp = true
  override def toString: String = thestring
}

/** a number as target of a renaming or mapping */
case class Anint(override val theint: Int) extends Symorstringorint {
  override def anintp = true
  override def toString: String = theint.toString
}
