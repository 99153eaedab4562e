package kiv.parser

import kiv.basic._
import kiv.util._
import kiv.signature.{InstallsigPretype, SigdefConstrsPretype}

/**
 * A type as the parser reads it in a declaration: sort symbols that are looked up in the
 * signature only when the declaration is installed (pretypetotype). As a PreType it also takes part
 * in the type inference of InferPolyExprParserActions.
 */
sealed abstract class Pretype extends PreType with KivType with InstallsigPretype with SigdefConstrsPretype {
  def presortp: Boolean = false
  override def prefuntypep: Boolean = false
}

/** a sort, by its symbol */
case class Presort(presortsym: Sym) extends Pretype {
  override def presortp = true
}

/** a function type: argument types and result type */
case class Prefuntype(override val pretypelist: List[Pretype], pretype: Pretype) extends Pretype {
  override def prefuntypep = true
}
