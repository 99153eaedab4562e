/*
 * Callers test a Quantinput with the kind predicates, each false here and true only in the case
 * class that overrides it, and then read only the accessors that case carries through its
 * constructor.
 */
package kiv.rule

import kiv.basic.Typeerror
import kiv.expr.Expr
import kiv.mvmatch.{ApplySubstRuleargsModspecQuantinput, MatchRuleargsModspecQuantinput}
import kiv.prog.Prog
import kiv.util.KivType

/**
 * The instances given for a quantifier rule: a list of terms, a list of terms with flags for the
 * program cases (abort, discard, computed), or a program.
 */
abstract class Quantinput extends KivType with ApplySubstRuleargsModspecQuantinput with MatchRuleargsModspecQuantinput {
  def quanttermlistp(): Boolean = false
  def extquanttermlistp(): Boolean = false
  def quantprogp(): Boolean = false
  /**
   * Every accessor a case does not carry throws a Typeerror naming the concrete class and the
   * accessor, e.g. thequantprog read from a Quanttermlist.
   */
  def thequanttermlist: List[Expr] = throw Typeerror(List(simpleClassName + ".thequanttermlist undefined"))
  def thequantprog: Prog = throw Typeerror(List(simpleClassName + ".thequantprog undefined"))
  def abortp: Boolean = throw Typeerror(List(simpleClassName + ".abortp undefined"))
  def discardp: Boolean = throw Typeerror(List(simpleClassName + ".discardp undefined"))
  def computedp: Boolean = throw Typeerror(List(simpleClassName + ".computedp undefined"))
}

case class Quanttermlist(override val thequanttermlist: List[Expr]) extends Quantinput {
  override def quanttermlistp(): Boolean = true
}

/**
 * This is the only case that carries abortp, discardp and computedp; on Quanttermlist and
 * Quantprog these throw.
 */
case class Extquanttermlist(override val thequanttermlist: List[Expr], override val abortp: Boolean,
                            override val discardp: Boolean, override val computedp: Boolean) extends Quantinput {
  override def extquanttermlistp(): Boolean = true
}

case class Quantprog(override val thequantprog: Prog) extends Quantinput {
  override def quantprogp(): Boolean = true
}
