package kiv.command

import kiv.basic.Typeerror
import kiv.expr.Expr
import kiv.mvmatch.{ApplySubstRuleargsModspecCtxtarg, MatchRuleargsModspecCtxtarg, PatCtxtarg}
import kiv.rule.{Fmapos, Ruleargs}
import kiv.util.KivType

/**
 * The argument of a context rule: where in the goal the user (or a heuristic) points. A basic
 * argument holds the path to the chosen subterm (and whether it is to be shifted); the top and
 * expression arguments also hold the cached position, top formula and subexpressions; a multiple
 * argument holds several paths; a rule argument holds the rule's argument itself. The accessors
 * throw a Typeerror unless the case class has the field, so test the predicate first.
 */
abstract class Ctxtarg extends KivType with MatchRuleargsModspecCtxtarg with ApplySubstRuleargsModspecCtxtarg {
  def ctxtbasicargp: Boolean = false
  def ctxttopargp: Boolean = false
  def ctxtxprargp: Boolean = false
  def ctxtmultargp: Boolean = false
  def ctxtruleargp: Boolean = false
  def cargtype_path: List[Int] = throw Typeerror(List(simpleClassName + ".cargtype_path undefined"))
  def cargtype_paths: List[List[Int]] = throw Typeerror(List(simpleClassName + ".cargtype_paths undefined"))
  def cargtype_shiftp: Boolean = throw Typeerror(List(simpleClassName + ".cargtype_shiftp undefined"))
  def cargtype_fpos: Fmapos = throw Typeerror(List(simpleClassName + ".cargtype_fpos undefined"))
  def cargtype_topfma: Expr = throw Typeerror(List(simpleClassName + ".cargtype_topfma undefined"))
  def cargtype_xprs: List[(Expr, List[Int])] = throw Typeerror(List(simpleClassName + ".cargtype_xprs undefined"))
  def cargtype_rulearg: Ruleargs = throw Typeerror(List(simpleClassName + ".cargtype_rulearg undefined"))
}

/** a path to a subterm of the goal; also its own pattern */
case class Ctxtbasicarg(override val cargtype_path: List[Int], override val cargtype_shiftp: Boolean) extends Ctxtarg with PatCtxtarg {
  override def ctxtbasicargp = true
}

/** a path with the position and the top formula it leads into */
case class Ctxttoparg(override val cargtype_path: List[Int], override val cargtype_shiftp: Boolean,
                      override val cargtype_fpos: Fmapos, override val cargtype_topfma: Expr) extends Ctxtarg {
  override def ctxttopargp = true
}

/** like Ctxttoparg, with the subexpressions along the path and their paths */
case class Ctxtxprarg(override val cargtype_path: List[Int], override val cargtype_shiftp: Boolean,
                      override val cargtype_fpos: Fmapos, override val cargtype_topfma: Expr,
                      override val cargtype_xprs: List[(Expr, List[Int])]) extends Ctxtarg {
  override def ctxtxprargp = true
}

/** several paths; also its own pattern */
case class Ctxtmultarg(override val cargtype_paths: List[List[Int]], override val cargtype_shiftp: Boolean) extends Ctxtarg with PatCtxtarg {
  override def ctxtmultargp = true
}

/** the argument of the rule to apply */
case class Ctxtrulearg(override val cargtype_rulearg: Ruleargs) extends Ctxtarg {
  override def ctxtruleargp = true
}
