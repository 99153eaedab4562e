package kiv.heuristic

import kiv.basic.Typeerror
import kiv.command.PatternsPattern
import kiv.expr.Expr
import kiv.lemmabase._
import kiv.mvmatch.{PatExpr, PatRuleargs}
import kiv.project.Unitname
import kiv.rule.Ruleargs
import kiv.util.KivType

/**
 * An entry of the pattern heuristic: the needed and forbidden formulas (patterns in a Pattern,
 * instantiated in a PatternInstance), the rule to apply with its argument, and whether the rule is
 * applied uniquely and once. Asking an entry for a component it lacks throws a Typeerror.
 */
sealed abstract class PatternEntry extends KivType {
  def patternp(): Boolean = false

  def neededantpatfmas: List[PatExpr] = throw Typeerror(List(simpleClassName + ".neededantpatfmas undefined"))
  def neededsucpatfmas: List[PatExpr] = throw Typeerror(List(simpleClassName + ".neededsucpatfmas undefined"))
  def forbiddenantpatfmas: List[PatExpr] = throw Typeerror(List(simpleClassName + ".forbiddenantpatfmas undefined"))
  def forbiddensucpatfmas: List[PatExpr] = throw Typeerror(List(simpleClassName + ".forbiddensucpatfmas undefined"))
  def neededantfmas: List[Expr] = throw Typeerror(List(simpleClassName + ".neededantfmas undefined"))
  def neededsucfmas: List[Expr] = throw Typeerror(List(simpleClassName + ".neededsucfmas undefined"))
  def patrulename: String
  def patrulearg: PatRuleargs = throw Typeerror(List(simpleClassName + ".patrulearg undefined"))
  def rulearg: Ruleargs = throw Typeerror(List(simpleClassName + ".rulearg undefined"))
  def patunique: Boolean = throw Typeerror(List(simpleClassName + ".patunique undefined"))
  def patonce: Boolean = throw Typeerror(List(simpleClassName + ".patonce undefined"))

  /** the entry with its lemma argument completed; entries without a pattern stay as they are */
  def check_and_adjust_modspec(spec_name: Unitname, base: Lemmabase, spbases: List[Speclemmabase]): PatternEntry = this
  /** the entry with its variables replaced by metavariables; entries without a pattern stay as they are */
  def mvtise_modspec: PatternEntry = this
  def pp_modspec: String = "Non-printable modulespecifientry"
}

case class Pattern(override val neededantpatfmas: List[PatExpr], override val neededsucpatfmas: List[PatExpr],
                   override val forbiddenantpatfmas: List[PatExpr], override val forbiddensucpatfmas: List[PatExpr],
                   patrulename: String, override val patrulearg: PatRuleargs,
                   override val patunique: Boolean, override val patonce: Boolean) extends PatternEntry with PatternsPattern {
  override def patternp(): Boolean = true
}

/** a pattern whose rule argument is instantiated by a match */
case class InstPattern(override val neededantpatfmas: List[PatExpr], override val neededsucpatfmas: List[PatExpr],
                       override val forbiddenantpatfmas: List[PatExpr], override val forbiddensucpatfmas: List[PatExpr],
                       patrulename: String, override val rulearg: Ruleargs,
                       override val patunique: Boolean, override val patonce: Boolean) extends PatternEntry

/** the instance of a pattern in a goal: the matched formulas and the instantiated rule argument */
case class PatternInstance(override val neededantfmas: List[Expr], override val neededsucfmas: List[Expr],
                           patrulename: String, override val rulearg: Ruleargs) extends PatternEntry

/** the pattern entries of a unit */
case class PatternEntries(patternentries: List[PatternEntry]) extends KivType
