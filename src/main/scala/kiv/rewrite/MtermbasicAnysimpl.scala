/*
 * Extends Anysimpl rules with two operations the matcher tree needs: replacing pattern variables
 * by metavariables, and deciding whether two rules are the same. The mvtise methods take the
 * variable pairs collected while the rule's terms were walked and add a new metavariable for every
 * other variable. They then either rename all formulas at once when earlyren holds, or keep the
 * formulas and store the two renaming lists. The comparisons read the same flag: renamed rules are
 * compared as stored, and unrenamed ones are first renamed with each rule's own lists.
 */
package kiv.rewrite

import kiv.basic.Usererror
import kiv.expr.FormulaPattern.Eq
import kiv.expr._
import kiv.expr.vars.vars_exprlist
import kiv.printer.prettyprint._
import kiv.signature.defnewsig.new_xov_list
import kiv.simplifier._
import kiv.util.primitive._
import kiv.rewrite.rewriting._

trait MtermbasicAnysimpl { this : Anysimpl =>

  /**
   * Gathers the variables of the four antecedent and succedent lists and of acargs0, and keeps the
   * pairs already in repl. Every other variable is paired with a new one from new_xov_list, which
   * is given repl._2. vli and rvli stay parallel, so vli(i) is renamed to rvli(i). Example: repl =
   * ([x],[m1]) with variables {x,y} gives vli = [x,y] and rvli = [m1,m2], where m2 is the new
   * variable.
   */
  def mvtiseforwardsimpl(repl : (List[Xov], List[Xov]), acargs0 : List[Expr]) : Anysimpl = {
    val vars = detunion(detunion(detunion(vars_exprlist(anteqlist), vars_exprlist(antpredlist)),
      detunion(vars_exprlist(suceqlist), vars_exprlist(sucpredlist))), vars_exprlist(acargs0))
    val nonreplvars = detdifference(vars, repl._1)
    val nonreplmvs = new_xov_list(nonreplvars, repl._2)
    val vli = repl._1 ::: nonreplvars
    val rvli = repl._2 ::: nonreplmvs
    // With earlyren every part is renamed once here; otherwise the parts are stored unchanged
    // together with vli and rvli for later renaming. acargs0 is reversed in both branches because
    // the tree builder prepends each collected application, so reversing restores the order in
    // which they were met.
    if (earlyren) Forwardsimpl(anteqlist.map(_.repl(vli,rvli,Nil,true)), antpredlist.map(_.repl(vli,rvli,Nil,true)),
      suceqlist.map(_.repl(vli,rvli,Nil,true)), sucpredlist.map(_.repl(vli,rvli,Nil,true)),
      conditionlist.map(_.repl(vli,rvli,Nil,true)), forwardfma.repl(vli,rvli,Nil,true),
      acargs0.reverseMap(_.repl(vli,rvli,Nil,true)), vli, rvli, csimprule)
    else Forwardsimpl(anteqlist, antpredlist, suceqlist, sucpredlist, conditionlist, forwardfma,
      acargs0.reverse, vli, rvli, csimprule)
  }

  /**
   * Same scheme as mvtiseforwardsimpl, except that the variables of conditionlist are gathered
   * too.
   */
  def mvtisepredsimpl(repl : (List[Xov], List[Xov]), acargs0 : List[Expr]) : Anysimpl = {
    val vars = detunion(detunion(detunion(detunion(vars_exprlist(anteqlist), vars_exprlist(antpredlist)),
      detunion(vars_exprlist(suceqlist), vars_exprlist(sucpredlist))), vars_exprlist(conditionlist)),
      vars_exprlist(acargs0))
    val nonreplvars = detdifference(vars, repl._1)
    val nonreplmvs = new_xov_list(nonreplvars, repl._2)
    val vli = repl._1 ::: nonreplvars
    val rvli = repl._2 ::: nonreplmvs
    // In the earlyren branch each variable of extravarlist is looked up in vli and replaced by the
    // metavariable at the same position. A variable that is not there raises a Usererror showing
    // this rule. Without earlyren extravarlist is kept as it is.
    if (earlyren) Predsimpl(anteqlist.map(_.repl(vli,rvli,Nil,true)), antpredlist.map(_.repl(vli,rvli,Nil,true)),
      suceqlist.map(_.repl(vli,rvli,Nil,true)), sucpredlist.map(_.repl(vli,rvli,Nil,true)),
      conditionlist.map(_.repl(vli,rvli,Nil,true)),
      predcomplexfma.repl(vli,rvli,Nil,true), predsimplfma.repl(vli,rvli,Nil,true), toponlyp,
      acargs0.reverseMap(_.repl(vli,rvli,Nil,true)), vli, rvli, csimprule,
      extravarlist.map(v => { val pos = vli indexOf v; if (pos >= 0) rvli(pos)
        else throw Usererror(List(lformat("Unknown variable in extravars of predimpl ~A",this))) }) )
    else Predsimpl(anteqlist, antpredlist, suceqlist, sucpredlist, conditionlist,
      predcomplexfma, predsimplfma, toponlyp, acargs0.reverse, vli, rvli, csimprule, extravarlist)
  }

  /**
   * Dispatches on the runtime class; an Anysimpl that is neither a Forwardsimpl nor a Predsimpl
   * raises a MatchError.
   */
  def mvtiseanysimpl(repl : (List[Xov], List[Xov]), acargs0 : List[Expr]) : Anysimpl = this match {
    case _ : Forwardsimpl => mvtiseforwardsimpl(repl, acargs0)
    case _ : Predsimpl => mvtisepredsimpl(repl, acargs0) }

  /**
   * True when each element of li1 is in li2, or is an equation whose Eq rebuilt from its two sides
   * is in li2. Only the li1 side is rebuilt, so the test is not symmetric; an empty li1 always
   * passes.
   */
  def subset_eq(li1 : List[Expr], li2 : List[Expr]) : Boolean = li1.forall((x) =>
    (li2.contains(x) || (x.app && x.fct.eqopp &&
      (li2.contains(Eq(x.term1, x.term2))))))

  /**
   * Order and repetition do not matter, so [a=b, c=d] equals [c=d, a=b, a=b].
   */
  def set_equal_eq(li1 : List[Expr], li2 : List[Expr]) = subset_eq(li1,li2) && subset_eq(li2,li1)

  /**
   * Order-sensitive: every list must match element by element, so [a=b, c=d] and [c=d, a=b] differ
   * here although anysimp_equal accepts them.
   */
  def anysimp_equal_old(anysimp2 : Anysimpl) : Boolean =
    if (predsimplp) {
      // A kind mismatch only prints a message; the comparison still goes on.
      if (anysimp2.forwardsimplp) System.err.println("Internal error. Comparing forwardsimpl and predsimpl")
      // Only this rule's earlyren decides whether fields are compared as stored or renamed first.
      if (earlyren)
        anteqlist == anysimp2.anteqlist && antpredlist == anysimp2.antpredlist &&
          suceqlist == anysimp2.suceqlist && sucpredlist == anysimp2.sucpredlist &&
          conditionlist == anysimp2.conditionlist &&
          predcomplexfma == anysimp2.predcomplexfma && predsimplfma == anysimp2.predsimplfma &&
          toponlyp == anysimp2.toponlyp && acargs == anysimp2.acargs && extravarlist == anysimp2.extravarlist
      else
        // Each side is renamed with its own varlist and renlist before comparing. Two rules whose
        // pattern variables were paired with the same metavariables therefore compare equal even
        // when the variable names differ.
        anteqlist.map(_.repl(varlist,renlist,Nil,true)) == anysimp2.anteqlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true)) &&
          antpredlist.map(_.repl(varlist,renlist,Nil,true)) == anysimp2.antpredlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true)) &&
          suceqlist.map(_.repl(varlist,renlist,Nil,true)) == anysimp2.suceqlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true)) &&
          sucpredlist.map(_.repl(varlist,renlist,Nil,true)) == anysimp2.sucpredlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true)) &&
          conditionlist.map(_.repl(varlist,renlist,Nil,true)) == anysimp2.conditionlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true)) &&
          predcomplexfma.repl(varlist,renlist,Nil,true) == anysimp2.predcomplexfma.repl(anysimp2.varlist,anysimp2.renlist,Nil,true) &&
          predsimplfma.repl(varlist,renlist,Nil,true) == anysimp2.predsimplfma.repl(anysimp2.varlist,anysimp2.renlist,Nil,true) &&
          toponlyp == anysimp2.toponlyp &&
          acargs.map(_.repl(varlist,renlist,Nil,true)) == anysimp2.acargs.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true)) &&
          extravarlist.map(_.repl(varlist,renlist,Nil,true)) == anysimp2.extravarlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true))
    } else {
      if (anysimp2.predsimplp) System.err.println("Internal error. Comparing forwardsimpl and predsimpl")
      if (earlyren)
        anteqlist == anysimp2.anteqlist && antpredlist == anysimp2.antpredlist &&
          suceqlist == anysimp2.suceqlist && sucpredlist == anysimp2.sucpredlist &&
          conditionlist == anysimp2.conditionlist &&
          forwardfma == anysimp2.forwardfma && acargs == anysimp2.acargs
      else
        anteqlist.map(_.repl(varlist,renlist,Nil,true)) == anysimp2.anteqlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true)) &&
          antpredlist.map(_.repl(varlist,renlist,Nil,true)) == anysimp2.antpredlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true)) &&
          suceqlist.map(_.repl(varlist,renlist,Nil,true)) == anysimp2.suceqlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true)) &&
          sucpredlist.map(_.repl(varlist,renlist,Nil,true)) == anysimp2.sucpredlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true)) &&
          conditionlist.map(_.repl(varlist,renlist,Nil,true)) == anysimp2.conditionlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true)) &&
          forwardfma.repl(varlist,renlist,Nil,true) == anysimp2.forwardfma.repl(anysimp2.varlist,anysimp2.renlist,Nil,true) &&
          acargs.map(_.repl(varlist,renlist,Nil,true)) == anysimp2.acargs.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true))
    }

  /**
   * The antecedent, succedent and condition lists are compared as sets: set_equal_eq for equation
   * lists, set_equal for predicate lists. The formulas, toponlyp, acargs and extravarlist must
   * still match exactly and in order.
   */
  def anysimp_equal(anysimp2 : Anysimpl) : Boolean =
    if (predsimplp) {
      if (anysimp2.forwardsimplp) System.err.println("Internal error. Comparing forwardsimpl and predsimpl")
      if (earlyren)
        set_equal_eq(anteqlist, anysimp2.anteqlist) && set_equal(antpredlist, anysimp2.antpredlist) &&
          set_equal_eq(suceqlist, anysimp2.suceqlist) && set_equal(sucpredlist, anysimp2.sucpredlist) &&
          set_equal_eq(conditionlist, anysimp2.conditionlist) &&
          predcomplexfma == anysimp2.predcomplexfma && predsimplfma == anysimp2.predsimplfma &&
          toponlyp == anysimp2.toponlyp && acargs == anysimp2.acargs && extravarlist == anysimp2.extravarlist
      else
        set_equal_eq(anteqlist.map(_.repl(varlist,renlist,Nil,true)), anysimp2.anteqlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true))) &&
          set_equal(antpredlist.map(_.repl(varlist,renlist,Nil,true)), anysimp2.antpredlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true))) &&
          set_equal_eq(suceqlist.map(_.repl(varlist,renlist,Nil,true)), anysimp2.suceqlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true))) &&
          set_equal(sucpredlist.map(_.repl(varlist,renlist,Nil,true)), anysimp2.sucpredlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true))) &&
          set_equal_eq(conditionlist.map(_.repl(varlist,renlist,Nil,true)), anysimp2.conditionlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true))) &&
          predcomplexfma.repl(varlist,renlist,Nil,true) == anysimp2.predcomplexfma.repl(anysimp2.varlist,anysimp2.renlist,Nil,true) &&
          predsimplfma.repl(varlist,renlist,Nil,true) == anysimp2.predsimplfma.repl(anysimp2.varlist,anysimp2.renlist,Nil,true) &&
          toponlyp == anysimp2.toponlyp &&
          acargs.map(_.repl(varlist,renlist,Nil,true)) == anysimp2.acargs.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true)) &&
          extravarlist.map(_.repl(varlist,renlist,Nil,true)) == anysimp2.extravarlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true))
    } else {
      if (anysimp2.predsimplp) System.err.println("Internal error. Comparing forwardsimpl and predsimpl")
      if (earlyren)
        set_equal_eq(anteqlist, anysimp2.anteqlist) && set_equal(antpredlist, anysimp2.antpredlist) &&
          set_equal_eq(suceqlist, anysimp2.suceqlist) && set_equal(sucpredlist, anysimp2.sucpredlist) &&
          set_equal_eq(conditionlist, anysimp2.conditionlist) &&
          forwardfma == anysimp2.forwardfma && acargs == anysimp2.acargs
      else
        // Renames both sides first, as in the Predsimpl branch without earlyren.
        set_equal_eq(anteqlist.map(_.repl(varlist,renlist,Nil,true)), anysimp2.anteqlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true))) &&
          set_equal(antpredlist.map(_.repl(varlist,renlist,Nil,true)), anysimp2.antpredlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true))) &&
          set_equal_eq(suceqlist.map(_.repl(varlist,renlist,Nil,true)), anysimp2.suceqlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true))) &&
          set_equal(sucpredlist.map(_.repl(varlist,renlist,Nil,true)), anysimp2.sucpredlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true))) &&
          set_equal_eq(conditionlist.map(_.repl(varlist,renlist,Nil,true)), anysimp2.conditionlist.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true))) &&
          forwardfma.repl(varlist,renlist,Nil,true) == anysimp2.forwardfma.repl(anysimp2.varlist,anysimp2.renlist,Nil,true) &&
          acargs.map(_.repl(varlist,renlist,Nil,true)) == anysimp2.acargs.map(_.repl(anysimp2.varlist,anysimp2.renlist,Nil,true))
    }

}
