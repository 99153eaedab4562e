/*
 * Implements a proof rule that flattens one QVT program formula by pulling the non-basic direct
 * subexpressions out of the unit's expression into fresh local variables, each assigned in its own
 * preceding unit. flatten_subqvtexprs_one picks the direct subexpressions by expression kind,
 * divide_subqvtexprs keeps the prefix free of assignment conflicts, and merge_flatten_qvtexprs
 * plus subst_flatten_subqvtexprs_one rebuild the expression with variables in their place.
 * is_qvtflatten_one_fma runs the same analysis to decide whether the rule applies, and the test
 * and rule wrappers pass these functions to the generic formula rule machinery. The flatten and
 * substitution functions must agree on which subexpressions they use and in what order.
 */
package kiv.qvt

import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule._
import kiv.java.jk.jkbadvars
import kiv.qvt.qvt.get_new_vars_for_qvttypes
import kiv.expr.{Expr, Xov, formulafct}
import kiv.prog.{progconstrs, progfct}
import kiv.util.primitive._
import QvtConstrs._
import kiv.util.basicfuns._
import kiv.printer.prettyprint._

object qvtflatten {

  /**
   * Returns a single pair with no side equations: the new formula runs one assignment unit per
   * flattened subexpression, then the rebuilt unit, then the original rest formula.
   */
  def qvtflatten_one_subst[A](phi: Expr, fmas : List[Expr], unit_info: A): List[(List[Expr], Expr)] = {
    val u = phi.prog
    val rest_fma = phi.fma
    // Variables occurring in phi and the other formulas, which the fresh variables must avoid.
    var bad_vars = jkbadvars(phi, fmas)
    val e = u.qvtexpr
    val subs = flatten_subqvtexprs_one(e)
    val dsubs = divide_subqvtexprs(subs)
    val good_subs = dsubs._1
    val rest_subs = dsubs._2
    // Basic subexpressions stay in place; only the others receive a fresh variable, one per entry
    // and in the same order.
    val fla_subs = good_subs.filterNot(_.is_basic_qvtexpr)
    val fla_tys = fla_subs.map(_.qvttype)
    val new_vars = get_new_vars_for_qvttypes(fla_tys, bad_vars)
    bad_vars = new_vars ::: bad_vars
    val new_es = mapcar2((qv : Xov, qt : Qvttype) => mkqvtvariableexp(mkqvtlocvar(qv,qt), qt), new_vars, fla_tys)
    // Example: good_subs [a, f(b), c] with a and c basic gives [a, v1, c]; the conflicting rest is
    // appended unchanged, so the list lines up position by position with subs.
    val new_subs = merge_flatten_qvtexprs(good_subs, new_es) ::: rest_subs
    val new_e = subst_flatten_subqvtexprs_one(e, new_subs)
    val new_asgs = mapcar2((qv : Xov, fla_e : Qvtexpression) =>
      mkqvtassignexp(mkqvtvariableexp(mkqvtlocvar(qv,fla_e.qvttype), fla_e.qvttype), true, List(fla_e), List[Qvtexpression](), fla_e.qvttype), new_vars, fla_subs )
    val new_jus = for (new_asg <- new_asgs) yield
      progconstrs.mkqvtunit(u.qvtmodels, u.qvtcontext, u.qvtstring, new_asg)
    val last_ju = progconstrs.mkqvtunit(u.qvtmodels, u.qvtcontext, u.qvtstring, new_e)
    val new_phi = progfct.mkprogsfma(phi, new_jus :+ last_ju, rest_fma)
    val eqs = List[Expr]()
    List((eqs, new_phi))
  }


  /**
   * Result: the movable prefix, the remainder starting at the first conflict, the conflicting
   * variables, and a boxing flag.
   */
  def divide_subqvtexprs(subs : List[Qvtexpression]) : (List[Qvtexpression], List[Qvtexpression], List[Xov], Boolean) = {
    divide_subqvtexprs_rec(subs, List(), List())
  }

  // Collects subexpressions until one assigns a variable used by an earlier one
  def divide_subqvtexprs_rec(es : List[Qvtexpression], ok_subs : List[Qvtexpression], old_vars : List[Xov]) : (List[Qvtexpression], List[Qvtexpression], List[Xov], Boolean) = {
    if (es.isEmpty)
      (ok_subs, List(), List(), false)
    else {
      val e_t = es.head
      var e = e_t
      // A conflict means e assigns a variable that an already kept subexpression uses; e.g. [p(x),
      // q] where q assigns x gives ([p(x)], [q], [x], false).
      val confl_vars = detintersection(e.asgvars_qvtexpr(), old_vars)
      val conflp = !confl_vars.isEmpty
      val needs_boxingp = false;
      if (conflp)
        (ok_subs, es, confl_vars, needs_boxingp)
      else if (needs_boxingp) {
        (ok_subs :+ e_t, es.tail, List(), true)
      }
      else
        // old_vars collects every variable of the kept subexpressions, so each later check covers
        // all of them.
        divide_subqvtexprs_rec(es.tail, ok_subs :+ e_t , detunion(e.variables_qvtexpr(), old_vars))
    }
  }

  /**
   * Walks es and takes the next entry of vs for each non-basic element; vs needs at least as many
   * entries as there are non-basic elements, or vs.head fails on an empty list.
   */
  def merge_flatten_qvtexprs(es : List[Qvtexpression], vs : List[Qvtexpression]) : List[Qvtexpression] =
  {
    if (es.isEmpty)
      List()
    else if (es.head.is_basic_qvtexpr())
      es.head :: merge_flatten_qvtexprs(es.tail, vs)
    else
      vs.head :: merge_flatten_qvtexprs(es.tail, vs.tail)
  }

  //Replace inner flat expressions with vars
  def subst_flatten_subqvtexprs_one(e : Qvtexpression, sus : List[Qvtexpression]) : Qvtexpression = {
    // sus holds replacements in the order flatten_subqvtexprs_one listed them; call-like kinds
    // split it at the source length into new sources and new arguments, and kinds without
    // flattened parts come back unchanged.
    if (e.qvtanycallexpp)
      mkqvtanycallexp(sus.take(e.qvtsource.length), e.qvtname, sus.drop(e.qvtsource.length), e.qvttype)
    else if (e.qvttraceexpp)
      e
    else if (e.qvtmappingcallexpp)
      mkqvtmappingcallexp(sus.take(e.qvtsource.length), e.qvtname, sus.drop(e.qvtsource.length), e.qvtsigs, e.qvtisstrictp, e.qvtisvirtualp, e.qvttype)
    else if (e.qvtresolveexpp)
      mkqvtresolveexp(sus, e.qvtisonep, e.qvtisinversep, e.qvtisdeferredp, e.qvttargetvariable, e.qvttestexps, e.qvttype)
    else if (e.qvtobjectexpp)
      mkqvtobjectexp(e.qvtvariable, e.qvtisnewp, e.qvttypes, sus, e.qvtbody, e.qvtmodelextend, e.qvttype)
    else if (e.qvtblockexpp)
      e
    else if (e.qvtforexpp)
      mkqvtforexp(sus, e.qvtname, e.qvttestexps, e.qvtiterators, e.qvtbody, e.qvttype)
    else if (e.qvtimperativeiterateexpp)
      mkqvtimperativeiterateexp(sus, e.qvtname, e.qvtiterators, e.qvttargets, e.qvtbody, e.qvttestexps, e.qvttype)
    else if (e.qvtvariableinitexpp)
      e
    else if (e.qvtassignexpp)
      // Simple assignments substitute inside the assigned expression, matching the recursive case
      // of the flatten side.
      if (e.is_qvtsimpleassignexp)
        mkqvtassignexp(e.qvtexp, e.qvtboolean, List(subst_flatten_subqvtexprs_one(e.qvtexps.head, sus)), e.qvtdefaults, e.qvttype)
      else
        mkqvtassignexp(e.qvtexp, e.qvtboolean, sus, e.qvtdefaults, e.qvttype)
    else if (e.qvtreturnexpp)
      mkqvtreturnexp(sus, e.qvttype)
    else if (e.qvtlogexpp)
      e
    else if (e.qvtpropertycallexpp)
      mkqvtpropertycallexp(sus, e.qvtname, e.qvtprops, e.qvttype)
    else if (e.qvtoperationcallexpp) {
      e.qvtname match {
        // For these connectives only the source was flattened, so all of sus becomes the source
        // and the arguments stay as they were.
        case "Boolean::and" | "Boolean::or" | "Boolean::implies" =>
          mkqvtoperationcallexp(sus, e.qvtname, e.qvtargs, e.qvtsigs, e.qvttype)
        case _ =>
          mkqvtoperationcallexp(sus.take(e.qvtsource.length), e.qvtname, sus.drop(e.qvtsource.length), e.qvtsigs, e.qvttype)
      }
    }
    else if (e.qvtifexpp)
      // Only the test was flattened, so the branches are kept.
      mkqvtifexp(sus.head, e.qvtthen, e.qvtelse, e.qvttype)
    else if (e.qvtliteralexpp)
      e
    else if (e.qvtcollectionliteralexpp)
      mkqvtcollectionliteralexp(e.qvtstrings, sus, e.qvttype)
    else if (e.qvtiteratorexpp)
      mkqvtiteratorexp(sus, e.qvtname, e.qvtiterators, e.qvtbody, e.qvttype)
    else if (e.qvttypeexpp)
      e
    else if (e.qvtvariableexpp)
      e
    else
      kivthrow(lformat("subst-flatten-subqvtexprs-one: Unexpected expression ~A.", e))
  }

  // Direct subexpressions that may be flattened out of e
  def flatten_subqvtexprs_one(e: Qvtexpression): List[Qvtexpression] = {
    // Lists the direct subexpressions, sources before arguments, that the substitution function
    // expects back in the same order.
    if (e.qvtanycallexpp)
      e.qvtsource:::e.qvtargs
    else if (e.qvttraceexpp)
      List()
    else if (e.qvtmappingcallexpp)
      e.qvtsource:::e.qvtargs
    else if (e.qvtresolveexpp)
      e.qvtsource
    else if (e.qvtobjectexpp)
      e.qvtargs
    else if (e.qvtblockexpp)
      List()
    else if (e.qvtforexpp)
      e.qvtsource
    else if (e.qvtimperativeiterateexpp)
      e.qvtsource
    else if (e.qvtvariableinitexpp)
      List()
    else if (e.qvtassignexpp)
      if (e.is_qvtsimpleassignexp)
        flatten_subqvtexprs_one(e.qvtexps.head)
      else
        e.qvtexps
    else if (e.qvtreturnexpp)
      e.qvtexps
    else if (e.qvtlogexpp)
      List()
    else if (e.qvtpropertycallexpp)
      e.qvtsource
    else if (e.qvtoperationcallexpp) {
      e.qvtname match {
        case "Boolean::and" | "Boolean::or" | "Boolean::implies" => e.qvtsource
        case _ => e.qvtsource ::: e.qvtargs
      }
    }
    else if (e.qvtifexpp)
      // Branches are excluded; only the condition is listed.
      List(e.qvttest)
    else if (e.qvtliteralexpp)
      List()
    else if (e.qvtcollectionliteralexpp)
      e.qvtexps
    else if (e.qvtiteratorexpp)
      e.qvtsource
    else if (e.qvttypeexpp)
      List()
    else if (e.qvtvariableexpp)
      List()
    else
      kivthrow(lformat("flatten-subqvtexprs-one: Unexpected expression ~A.", e))
  }

  /**
   * unit_info is ignored; the signature fits the generic rule helpers.
   */
  def is_qvtflatten_one_fma_plus[A](phi : Expr, unit_info : A) : Boolean = is_qvtflatten_one_fma(phi)

  def is_qvtflatten_one_fma(phi: Expr) : Boolean  = {
    // orl yields false when the block fails, e.g. for a non-program formula or a program that is
    // not a QVT unit.
    orl(
      {
        if (phi.progfmap) {
          val u = phi.prog
          if(!u.qvtunitp)
            fail //Fall wird abgefangen
          val e = u.qvtexpr
          val subs = flatten_subqvtexprs_one(e)
          val dsubs = divide_subqvtexprs(subs)
          // Applicable only if the movable prefix is non-empty and holds at least one non-basic
          // subexpression, which is exactly when qvtflatten_one_subst creates a variable.
          !dsubs._1.isEmpty && !dsubs._1.forall(x => x.is_basic_qvtexpr)
        }
        else fail
      }
      ,false)
  }

  def qvtflatten_one_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Testresult =
    // Uses the applicability predicate to find a matching formula in the sequent.
    formulafct.generic_test(is_qvtflatten_one_fma_plus)(seq, goalinfo, devinfo)

  def qvtflatten_one_test_arg[A](seq : Seq, unit_info : A, devinfo : Devinfo, args : Ruleargs) : Testresult =
    formulafct.generic_test_arg(is_qvtflatten_one_fma_plus)(seq, unit_info, devinfo, args)

  def qvtflatten_one_rule[A](seq : Seq, unit_info : A, in_subst : Testresult, devinfo : Devinfo) : Ruleresult =
    // Combines the predicate with qvtflatten_one_subst under the rule name shown.
    formulafct.genericx_rule("qvtflatten one",is_qvtflatten_one_fma_plus, qvtflatten_one_subst _ )(seq, unit_info, in_subst, devinfo)

  def qvtflatten_one_rule_arg[A](seq : Seq, unit_info : A, in_subst : Testresult, devinfo : Devinfo, args : Ruleargs) : Ruleresult =
    // The argument variant takes no predicate; the formula comes through args.
    formulafct.genericx_rule_arg("qvtflatten one",qvtflatten_one_subst _)(seq, unit_info, in_subst, devinfo, args)

  def update_qvtflatten_one(tree : Tree, goalinfo : Goalinfo, rulerestargs : Rulerestargs) : List[Goalinfo] =
    // Goal information after the rule is updated generically, with nothing specific to this rule.
    goalinfo.update_generic(tree, rulerestargs)

}
