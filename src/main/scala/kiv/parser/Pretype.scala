package kiv.parser

import kiv.basic._
import kiv.util._
import kiv.signature.{InstallsigPretype, SigdefConstrsPretype}

/**
 * A type as the parser reads it in a declaration: sort symbols that are looked up in the
 * signature only when the declaration is installed (pretypetotype).
 */
sealed abstract class Pretype extends KivType with InstallsigPretype with SigdefConstrsPretype {
  def presortp: Boolean = false
  def prefuntypep: Boolean = false
}

/** a sort, by its symbol */
case class Presort(presortsym: Sym) extends Pretype {
  override def presortp = true
}

/** a function type: argument types and result type */
case class Prefuntype(pretypelist: List[Pretype], pretype: Pretype) extends Pretype {
  override def prefuntypep = true
}
