package kiv.heuristic

import scala.collection.mutable.HashMap

import kiv.basic.Typeerror
import kiv.expr.{Expr, Xov}
import kiv.spec.Gen
import kiv.util.KivType

/**
 * Global heuristic information of a proof, kept in the Systeminfo under the name of the
 * heuristic. Each kind answers true to its own predicate and carries its components as the
 * accessors below; asking a kind for a component it lacks throws a Typeerror.
 */
abstract class Heuinfo extends KivType {
  def constrcutheuinfop: Boolean = false
  def specheuinfop: Boolean = false
  def replayheuinfop: Boolean = false
  def cntexheuinfop: Boolean = false
  def vdindheuinfop: Boolean = false
  def vdindvarsinfop: Boolean = false

  def free_gens: List[Gen] = throw Typeerror(List(simpleClassName + ".free_gens undefined"))
  def vdindhyptable: HashMap[(Expr, Expr), List[(Int, List[Int])]] =
    throw Typeerror(List(simpleClassName + ".vdindhyptable undefined"))
  def vdindvars: List[Xov] = throw Typeerror(List(simpleClassName + ".vdindvars undefined"))
}

/** the VD induction hypotheses applicable at the tree paths */
case class Vdindheuinfo(override val vdindhyptable: HashMap[(Expr, Expr), List[(Int, List[Int])]]) extends Heuinfo {
  override def vdindheuinfop: Boolean = true
}

/** the variables of the VD induction hypotheses used so far */
case class Vdindvarsinfo(override val vdindvars: List[Xov]) extends Heuinfo {
  override def vdindvarsinfop: Boolean = true
}
