/*
 * Rule argument patterns mirror rule arguments field by field: pattern types (PatExpr, PatFl,
 * PatProg, PatSubstlist, PatQuantinput, nested PatRuleargs) stand for the instantiable parts.
 * Positions, names, integer lists, flags and the induction type stay plain values. Each case class
 * only overrides the matching accessor of PatRuleargs. PatQuantinput carries its own
 * instantiation, signature and matching code and dispatches on its three case classes.
 */
package kiv.mvmatch

import kiv.basic.Typeerror
import kiv.expr._
import kiv.prog.Prog
import kiv.rule._
import kiv.util.KivType
import kiv.util.basicfuns.fail

/* The rule argument patterns: a rule argument with patterns in place of its expressions, formula
   lists, programs and substitutions. */

case class PatTermarg(override val pattheterm: PatExpr) extends PatRuleargs

case class PatVararg(override val patthevararg: PatExpr) extends PatRuleargs

case class PatVartermarg(override val patthevararg: PatExpr, override val patthetermarg: PatExpr) extends PatRuleargs

case class PatVarlistarg(override val patthevarlistarg: List[PatExpr]) extends PatRuleargs

case class PatTermlistarg(override val patthetermlistarg: List[PatExpr]) extends PatRuleargs

case class PatFmalistarg(override val patthefmalistarg: List[PatExpr]) extends PatRuleargs

case class PatFmaarg(override val patthefmaarg: PatExpr) extends PatRuleargs

case class PatProgarg(override val pattheprogarg: PatProg) extends PatRuleargs

case class PatRulearglist(override val pattherulearglist: List[PatRuleargs]) extends PatRuleargs

case class PatSubstlistarg(override val patsubstlistarg: PatSubstlist) extends PatRuleargs

/**
 * Wraps a nested argument pattern with a fixed formula position, so argument patterns can be built
 * recursively.
 */
case class PatFmaposargarg(override val patthefmapos: Fmapos, override val pattherulearg: PatRuleargs) extends PatRuleargs

case class PatFmafmaposarg(override val patthefmaarg: PatExpr, override val patthefmapos: Fmapos) extends PatRuleargs

case class PatInvariantarg(override val patindvar: PatExpr, override val patthefmaarg: PatExpr, override val patthefmapos: Fmapos) extends PatRuleargs

case class PatIndhyparg(override val patindtype: Inductiontype, override val patprecond: PatExpr, override val patpostcond: PatExpr, override val patindvar: PatExpr, override val patindsubst: PatSubstlist, override val patindpred: PatExpr) extends PatRuleargs

case class PatProoflemmaarg(override val patthetreepath: List[Int], override val patthesubst: PatSubstlist) extends PatRuleargs

case class PatRewritearg(override val patthenamearg: String, override val pattheflarg1: PatFl, override val pattheflarg2: PatFl, override val patboolarg: Boolean, override val patthesubstlist: PatSubstlist) extends PatRuleargs

case class PatExrarg(override val patexrpos: Fmapos, override val patexrquant: PatQuantinput) extends PatRuleargs

case class PatVdinductionarg(override val patsubstlist: PatSubstlist, override val pattheints: List[Int]) extends PatRuleargs

/**
 * The pattern of a quantifier instantiation: terms for the quantified variables, or a program
 * that computes them.
 */
trait PatQuantinput extends KivType {
  /**
   * Both term-list variants set patquanttermlistp, so this predicate does not separate a plain
   * list from an extended one. The three flag accessors are false except on PatExtquanttermlist.
   */
  def patquanttermlistp: Boolean = false
  def patquantprogp: Boolean = false
  def patthequanttermlist: List[PatExpr] = throw Typeerror(List(simpleClassName + ".patthequanttermlist undefined"))
  def patthequantprog: PatProg = throw Typeerror(List(simpleClassName + ".patthequantprog undefined"))
  def patabortp: Boolean = false
  def patdiscardp: Boolean = false
  def patcomputedp: Boolean = false

  /**
   * Instantiates the terms or the program under subst and rebuilds the same variant, copying the
   * three flags of the extended form unchanged.
   */
  def apply_patmatch(subst: List[PatMatch]): Quantinput = this match {
    case PatQuantprog(p) => Quantprog(p.apply_patmatch(subst))
    case PatExtquanttermlist(tl, a, d, c) => Extquanttermlist(applypatmatch.apply_patmatch_exprlist(tl, subst), a, d, c)
    case PatQuanttermlist(tl) => Quanttermlist(applypatmatch.apply_patmatch_exprlist(tl, subst))
  }
  def pcursig(sht: kiv.signature.Currentsig): kiv.signature.Currentsig = this match {
    case PatQuantprog(p) => p.pcursig(sht)
    // Both term-list variants reach this branch; the signature is threaded through each term in
    // turn by cursig_list.
    case _ => kiv.signature.Currentsig.cursig_list((x: PatExpr, s: kiv.signature.Currentsig) => x.pcursig(s), patthequanttermlist, sht)
  }
  /** terms match terms (flags compared exactly), a program pattern matches a program */
  def patmatch(cobj: Quantinput, matcher: List[PatMatch]): List[PatMatch] = this match {
    // A program pattern needs a program input; a term-list input goes to fail.
    case PatQuantprog(p) => if (cobj.quantprogp) p.patmatch(cobj.thequantprog, matcher) else fail
    case PatExtquanttermlist(tl, a, d, c) =>
      cobj match {
        // The flags must agree exactly before any term is matched. PatExtquanttermlist(List(t),
        // true, false, false) against Extquanttermlist(List(c), true, false, true) fails on the
        // computed flag without matching t.
        case Extquanttermlist(ctl, ca, cd, cc) if a == ca && d == cd && c == cc => patmatching.patmatch_exprlist(tl, ctl, matcher)
        case _ => fail
      }
    case PatQuanttermlist(tl) =>
      cobj match {
        // A plain term-list pattern matches only an input the Quanttermlist extractor accepts; the
        // terms are then matched as a list by patmatch_exprlist, which extends matcher.
        case Quanttermlist(ctl) => patmatching.patmatch_exprlist(tl, ctl, matcher)
        case _ => fail
      }
  }
}

case class PatQuanttermlist(override val patthequanttermlist: List[PatExpr]) extends PatQuantinput {
  override def patquanttermlistp = true
}

/**
 * The three flags are plain Booleans, which patmatch compares for equality rather than matching.
 */
case class PatExtquanttermlist(override val patthequanttermlist: List[PatExpr], override val patabortp: Boolean,
                               override val patdiscardp: Boolean, override val patcomputedp: Boolean) extends PatQuantinput {
  override def patquanttermlistp = true
}

case class PatQuantprog(override val patthequantprog: PatProg) extends PatQuantinput {
  override def patquantprogp = true
}
