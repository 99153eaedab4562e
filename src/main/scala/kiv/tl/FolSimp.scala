/*
 * Defines quantifier simplification rules for first-order formulas as rewrite lemmas of the form
 * pattern <-> result. Each lemma is parsed once from a string and turned into a primitive rule by
 * primr_mlem, or by primr_pmlem when a side-condition parameter is attached to the matched
 * placeholders. Every primitive rule Xxx0 is offered two ways: as a Tlrule whose function runs the
 * test at once and returns one named thunk that applies it later, and as an Xxx_fun that tests and
 * applies in one call. The ex inst rule has its own test, built from fol_ex_inst_split,
 * fol_ex_inst_app and fol_ex_inst_tst, which pulls equations x = t out of an existential body.
 * fol_simps and fol_simp_funs collect five of these rules, keyed by the all or ex hash value.
 */
package kiv.tl

import kiv.expr._
import kiv.util._
import kiv.parser._

import basicfuns._

import genrule._

import operatorfct._

import param._

object folsimp {

/**
 * Patterns are parsed once, when the object is initialised, so a cast that does not fit fails at
 * that point with a ClassCastException. The $ names such as $vl and $phi are the placeholders that
 * the side-condition parameters below refer to.
 */
private val parsedvalue649 : Expr = scalaparser.parse ("(all $vl. true) <-> true").asInstanceOf[Expr]
val fol_all_true0 : Primtlrule[Tlseq,Tlseq,(
  () => Tlstate[Boolean])] =
// No side condition is attached: primr_mlem takes just the lemma, so the test result type is
// Boolean.
primr_mlem ("all true",
            parsedvalue649)
  val fol_all_true =
    // The rule function evaluates the test eagerly, so a failing test surfaces when the function
    // is called. The rewrite itself waits in the thunk of the one-element list and reuses the
    // test's result rulearg.
    new Tlrule[Tlseq,Tlseq](fol_all_true0.primr_hash, fol_all_true0.primr_name,
                            (state : Tlstate[Tlseq]) => {
      val rulearg = fol_all_true0.primr_testfunc (state)
      List ((fol_all_true0.primr_name, () => fol_all_true0.primr_appfunc (state, rulearg)))})

  // Same as the rule above, but it tests and applies in one call; fol_simp_funs lists these
  // functions rather than the Tlrule values.
  def fol_all_true_fun (state:Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = fol_all_true0.primr_testfunc (state)
    fol_all_true0.primr_appfunc (state, rulearg)
  }

private val parsedvalue651 : Vl = scalaparser.parse ("$vl").asInstanceOf[Vl]
private val parsedvalue650 : Expr = scalaparser.parse ("(all $vl. $phi) <-> $phi").asInstanceOf[Expr]
val fol_all_nil0 : Primtlrule[Tlseq,Tlseq,(
  () => Tlstate[Boolean])] =
// The test on $vl is vl_emptyp, so this rewrite from all $vl. $phi to $phi is tied to an empty
// variable list.
primr_pmlem ("all nil",
             parsedvalue650,
             mksparam_tst[Vl] (
               parsedvalue651,
               ((_ : Vl).vl_emptyp)))
  val fol_all_nil =
    new Tlrule[Tlseq,Tlseq](fol_all_nil0.primr_hash, fol_all_nil0.primr_name,
                            (state : Tlstate[Tlseq]) => {
      val rulearg = fol_all_nil0.primr_testfunc (state)
      List ((fol_all_nil0.primr_name, () => fol_all_nil0.primr_appfunc (state, rulearg)))})

  def fol_all_nil_fun (state:Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = fol_all_nil0.primr_testfunc (state)
    fol_all_nil0.primr_appfunc (state, rulearg)
  }

private val parsedvalue655 : Vl = scalaparser.parse ("$vl0").asInstanceOf[Vl]
private val parsedvalue654 : Expr = scalaparser.parse ("$phi").asInstanceOf[Expr]
private val parsedvalue653 : Vl = scalaparser.parse ("$vl").asInstanceOf[Vl]
private val parsedvalue652 : Expr = scalaparser.parse ("(all $vl. $phi) <-> all $vl0. $phi").asInstanceOf[Expr]
val fol_all_norm0 : Primtlrule[Tlseq,Tlseq,(
  () => Tlstate[Vl])] =
// sparam_varlist_norm receives $vl, $phi and the result list $vl0, so the list in the rewritten
// quantifier is derived from the old list and the body; the test yields a Vl.
primr_pmlem ("all norm",
             parsedvalue652,
             sparam_varlist_norm (
               parsedvalue653,
               parsedvalue654,
               parsedvalue655))
  val fol_all_norm =
    new Tlrule[Tlseq,Tlseq](fol_all_norm0.primr_hash, fol_all_norm0.primr_name,
                            (state : Tlstate[Tlseq]) => {
      val rulearg = fol_all_norm0.primr_testfunc (state)
      List ((fol_all_norm0.primr_name, () => fol_all_norm0.primr_appfunc (state, rulearg)))})

  def fol_all_norm_fun (state:Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = fol_all_norm0.primr_testfunc (state)
    fol_all_norm0.primr_appfunc (state, rulearg)
  }

private val parsedvalue659 : Vl = scalaparser.parse ("$vl0").asInstanceOf[Vl]
private val parsedvalue658 : Vl = scalaparser.parse ("$vl2").asInstanceOf[Vl]
private val parsedvalue657 : Vl = scalaparser.parse ("$vl1").asInstanceOf[Vl]
private val parsedvalue656 : Expr = scalaparser.parse ("(all $vl1. all $vl2. $phi) <-> all $vl0. $phi").asInstanceOf[Expr]
val fol_all_all0 : Primtlrule[Tlseq,Tlseq,(
  () => Tlstate[Vl])] =
// sparam_varlist_unite derives the single list $vl0 from the two nested lists $vl1 and $vl2, so
// two stacked quantifiers become one.
primr_pmlem ("all all",
             parsedvalue656,
             sparam_varlist_unite (
               parsedvalue657,
               parsedvalue658,
               parsedvalue659))
  val fol_all_all =
    new Tlrule[Tlseq,Tlseq](fol_all_all0.primr_hash, fol_all_all0.primr_name,
                            (state : Tlstate[Tlseq]) => {
      val rulearg = fol_all_all0.primr_testfunc (state)
      List ((fol_all_all0.primr_name, () => fol_all_all0.primr_appfunc (state, rulearg)))})

  def fol_all_all_fun (state:Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = fol_all_all0.primr_testfunc (state)
    fol_all_all0.primr_appfunc (state, rulearg)
  }

private val parsedvalue662 : Vl = scalaparser.parse ("$vl2").asInstanceOf[Vl]
private val parsedvalue661 : Vl = scalaparser.parse ("$vl1").asInstanceOf[Vl]
private val parsedvalue660 : Expr = scalaparser.parse ("(all $vl1. all $vl2. $phi) <-> (all $vl2. all $vl1. $phi)").asInstanceOf[Expr]
val fol_all_switch0 : Primtlrule[Tlseq,Tlseq,(
  () => Tlstate[(Boolean,Boolean)])] =
// Two tests are joined by sparam_and, one on $vl1 and one on $vl2, and each gives a Boolean, which
// is why the test result is a pair.
primr_pmlem ("all switch",
             parsedvalue660,
             sparam_and (
               sparam_yl (
                 parsedvalue661),
               sparam_xl (
                 parsedvalue662)))
  val fol_all_switch =
    new Tlrule[Tlseq,Tlseq](fol_all_switch0.primr_hash, fol_all_switch0.primr_name,
                            (state : Tlstate[Tlseq]) => {
      val rulearg = fol_all_switch0.primr_testfunc (state)
      List ((fol_all_switch0.primr_name, () => fol_all_switch0.primr_appfunc (state, rulearg)))})

  def fol_all_switch_fun (state:Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = fol_all_switch0.primr_testfunc (state)
    fol_all_switch0.primr_appfunc (state, rulearg)
  }

private val parsedvalue663 : Expr = scalaparser.parse ("(ex $vl. false) <-> false").asInstanceOf[Expr]
val fol_ex_false0 : Primtlrule[Tlseq,Tlseq,(
  () => Tlstate[Boolean])] =
// Existential counterpart of all true, again with no side condition.
primr_mlem ("ex false",
            parsedvalue663)
  val fol_ex_false =
    new Tlrule[Tlseq,Tlseq](fol_ex_false0.primr_hash, fol_ex_false0.primr_name,
                            (state : Tlstate[Tlseq]) => {
      val rulearg = fol_ex_false0.primr_testfunc (state)
      List ((fol_ex_false0.primr_name, () => fol_ex_false0.primr_appfunc (state, rulearg)))})

  def fol_ex_false_fun (state:Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = fol_ex_false0.primr_testfunc (state)
    fol_ex_false0.primr_appfunc (state, rulearg)
  }

private val parsedvalue665 : Vl = scalaparser.parse ("$vl").asInstanceOf[Vl]
private val parsedvalue664 : Expr = scalaparser.parse ("(ex $vl. $phi) <-> $phi").asInstanceOf[Expr]
val fol_ex_nil0 : Primtlrule[Tlseq,Tlseq,(
  () => Tlstate[Boolean])] =
// Same vl_emptyp test as all nil, here for the existential quantifier.
primr_pmlem ("ex nil",
             parsedvalue664,
             mksparam_tst[Vl] (
               parsedvalue665,
               ((_ : Vl).vl_emptyp)))
  val fol_ex_nil =
    new Tlrule[Tlseq,Tlseq](fol_ex_nil0.primr_hash, fol_ex_nil0.primr_name,
                            (state : Tlstate[Tlseq]) => {
      val rulearg = fol_ex_nil0.primr_testfunc (state)
      List ((fol_ex_nil0.primr_name, () => fol_ex_nil0.primr_appfunc (state, rulearg)))})

  def fol_ex_nil_fun (state:Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = fol_ex_nil0.primr_testfunc (state)
    fol_ex_nil0.primr_appfunc (state, rulearg)
  }

private val parsedvalue669 : Vl = scalaparser.parse ("$vl0").asInstanceOf[Vl]
private val parsedvalue668 : Expr = scalaparser.parse ("$phi").asInstanceOf[Expr]
private val parsedvalue667 : Vl = scalaparser.parse ("$vl").asInstanceOf[Vl]
private val parsedvalue666 : Expr = scalaparser.parse ("(ex $vl. $phi) <-> ex $vl0. $phi").asInstanceOf[Expr]
val fol_ex_norm0 : Primtlrule[Tlseq,Tlseq,(
  () => Tlstate[Vl])] =
// Built like all norm, with the list computation applied under ex.
primr_pmlem ("ex norm",
             parsedvalue666,
             sparam_varlist_norm (
               parsedvalue667,
               parsedvalue668,
               parsedvalue669))
  val fol_ex_norm =
    new Tlrule[Tlseq,Tlseq](fol_ex_norm0.primr_hash, fol_ex_norm0.primr_name,
                            (state : Tlstate[Tlseq]) => {
      val rulearg = fol_ex_norm0.primr_testfunc (state)
      List ((fol_ex_norm0.primr_name, () => fol_ex_norm0.primr_appfunc (state, rulearg)))})

  def fol_ex_norm_fun (state:Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = fol_ex_norm0.primr_testfunc (state)
    fol_ex_norm0.primr_appfunc (state, rulearg)
  }

private val parsedvalue673 : Vl = scalaparser.parse ("$vl0").asInstanceOf[Vl]
private val parsedvalue672 : Vl = scalaparser.parse ("$vl2").asInstanceOf[Vl]
private val parsedvalue671 : Vl = scalaparser.parse ("$vl1").asInstanceOf[Vl]
private val parsedvalue670 : Expr = scalaparser.parse ("(ex $vl1. ex $vl2. $phi) <-> ex $vl0. $phi").asInstanceOf[Expr]
val fol_ex_ex0 : Primtlrule[Tlseq,Tlseq,(
  () => Tlstate[Vl])] =
// Built like all all, merging two nested existential lists into $vl0.
primr_pmlem ("ex ex",
             parsedvalue670,
             sparam_varlist_unite (
               parsedvalue671,
               parsedvalue672,
               parsedvalue673))
  val fol_ex_ex =
    new Tlrule[Tlseq,Tlseq](fol_ex_ex0.primr_hash, fol_ex_ex0.primr_name,
                            (state : Tlstate[Tlseq]) => {
      val rulearg = fol_ex_ex0.primr_testfunc (state)
      List ((fol_ex_ex0.primr_name, () => fol_ex_ex0.primr_appfunc (state, rulearg)))})

  def fol_ex_ex_fun (state:Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = fol_ex_ex0.primr_testfunc (state)
    fol_ex_ex0.primr_appfunc (state, rulearg)
  }

private val parsedvalue676 : Vl = scalaparser.parse ("$vl2").asInstanceOf[Vl]
private val parsedvalue675 : Vl = scalaparser.parse ("$vl1").asInstanceOf[Vl]
private val parsedvalue674 : Expr = scalaparser.parse ("(ex $vl1. ex $vl2. $phi) <-> (ex $vl2. ex $vl1. $phi)").asInstanceOf[Expr]
val fol_ex_switch0 : Primtlrule[Tlseq,Tlseq,(
  () => Tlstate[(Boolean,Boolean)])] =
primr_pmlem ("ex switch",
             parsedvalue674,
             sparam_and (
               sparam_yl (
                 parsedvalue675),
               sparam_xl (
                 parsedvalue676)))
  val fol_ex_switch =
    new Tlrule[Tlseq,Tlseq](fol_ex_switch0.primr_hash, fol_ex_switch0.primr_name,
                            (state : Tlstate[Tlseq]) => {
      val rulearg = fol_ex_switch0.primr_testfunc (state)
      List ((fol_ex_switch0.primr_name, () => fol_ex_switch0.primr_appfunc (state, rulearg)))})

  def fol_ex_switch_fun (state:Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = fol_ex_switch0.primr_testfunc (state)
    fol_ex_switch0.primr_appfunc (state, rulearg)
  }

// splits phis into equations x = t (x in xs, usable for instantiation) and the remaining formulas
def fol_ex_inst_split (phis : List[Expr], xs : List[Xov]) : (List[Expr],List[Expr]) =
      // Works from the end of the list: the tail is split first, so the equations already chosen
      // there decide whether the head may join. An equation or equivalence is kept as x = t when
      // one side is a variable in xs that does not occur in the other side, and none of the
      // formula's variables is the left side of an equation already chosen. This keeps chosen
      // variables out of other chosen equations and turns away a second equation for the same
      // variable. Example with xs = [x, y]: for [x = y + 1, y = 3], y = 3 is taken first, then x =
      // y + 1 mentions y and goes to the remaining formulas.
      if (List() == phis) (List(),List()) else {
        val phi = phis.head
        val split = fol_ex_inst_split (phis.tail, xs)
        // Formulas that are neither equations nor equivalences go straight to the remaining list.
        // When only the right side qualifies, the equation is rebuilt with mkeq so that the
        // variable sits on the left, as fol_ex_inst_app reads term1 as the variable.
        if(!phi.eqp && !phi.equivp) (split._1, phi::split._2)
        else if(xs.contains(phi.term1) &&
                !phi.term2.variables_expr.contains(phi.term1) &&
                primitive.detintersection (phi.variables_expr,
                                           el2xl (split._1.map(_.term1))) == Nil) (phi::split._1, split._2)
        else if(xs.contains(phi.term2) &&
                !phi.term1.variables_expr.contains(phi.term2) &&
                primitive.detintersection (phi.variables_expr,
                                           el2xl (split._1.map(_.term1))) == Nil)
          (exprfuns.mkeq(phi.term2,phi.term1)::split._1, split._2)
        else (split._1, phi::split._2)
      }

def fol_ex_inst_app (xs : List[Xov], eqs : List[Expr], phis : List[Expr]) : ((Vl, Expr),(Vl, Expr)) = {
  // xs1 holds the variables that the equations give a value to; xs2 holds the rest of xs, flexible
  // ones included, which stay existentially bound.
  val xs1 = eqs.map(_.term1)
  val xs2 = primitive.detdifference (xs, xs1)
  // The two result pairs fill ($vl1, $tau) and ($vl2, $phi0) in the ex inst lemma, giving all xs1.
  // ex xs2. equations -> remaining conjuncts.
  val tau = formulafct.mk_conjunction (eqs)
  val phi0 = formulafct.mk_conjunction (phis)
  ((vlconstrs.mkvl1 (xs1), tau),(vlconstrs.mkvl1 (xs2), phi0))
}

/**
 * in holds the values bound to $vl and $phi. Only non-flexible variables are offered for
 * instantiation, and the body is split into its conjuncts first.
 */
def fol_ex_inst_tst (in : (Vl, Expr)) = {
  val xs = in._1.varlist1
  val phi = in._2
  val (eqs,phis) = fol_ex_inst_split (phi.split_conjunction,
                              xs.filterNot(_.flexiblep))
  // With no usable equation the test throws fail and the match is rejected; otherwise the returned
  // thunk builds the rewrite data only when it is called.
  if(eqs == Nil) throw (fail)
  (() => fol_ex_inst_app(xs,eqs,phis))
}

private val parsedvalue683 : Expr = scalaparser.parse ("$phi0").asInstanceOf[Expr]
private val parsedvalue682 : Vl = scalaparser.parse ("$vl2").asInstanceOf[Vl]
private val parsedvalue681 : Expr = scalaparser.parse ("$tau").asInstanceOf[Expr]
private val parsedvalue680 : Vl = scalaparser.parse ("$vl1").asInstanceOf[Vl]
private val parsedvalue679 : Expr = scalaparser.parse ("$phi").asInstanceOf[Expr]
private val parsedvalue678 : Vl = scalaparser.parse ("$vl").asInstanceOf[Vl]
/**
 * Rewrites ex $vl. $phi to all $vl1. ex $vl2. $tau -> $phi0, with the pieces computed by
 * fol_ex_inst_tst. For example, with x and z non-flexible, ex x, z. x = 3 & p(x, z) gives eqs [x =
 * 3] and phis [p(x, z)], hence all x. ex z. x = 3 -> p(x, z).
 */
private val parsedvalue677 : Expr = scalaparser.parse ("(ex $vl. $phi) <-> (all $vl1. ex $vl2. $tau -> $phi0)").asInstanceOf[Expr]
val fol_ex_inst0 : Primtlrule[Tlseq,Tlseq,(
  () => Tlstate[((Vl, Expr),(Vl, Expr))])] =
// mksparam nests the bound pattern ($vl, $phi) and the produced pairs in the same shape as the
// input and output of fol_ex_inst_tst; primr_cnfp then wraps the whole lemma rule.
primr_cnfp (primr_pmlem ("ex inst",
                   parsedvalue677,
                   mksparam (
                     (
                       parsedvalue678,
                       parsedvalue679),
                     (
                       (
                         parsedvalue680,
                         parsedvalue681),
                       (
                         parsedvalue682,
                         parsedvalue683)),
                     fol_ex_inst_tst _)))
  val fol_ex_inst =
    new Tlrule[Tlseq,Tlseq](fol_ex_inst0.primr_hash, fol_ex_inst0.primr_name,
                            (state : Tlstate[Tlseq]) => {
      val rulearg = fol_ex_inst0.primr_testfunc (state)
      List ((fol_ex_inst0.primr_name, () => fol_ex_inst0.primr_appfunc (state, rulearg)))})

  def fol_ex_inst_fun (state:Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = fol_ex_inst0.primr_testfunc (state)
    fol_ex_inst0.primr_appfunc (state, rulearg)
  }

  // Five rules are registered here, each with the hash value of its outer quantifier and the same
  // name as its lemma.
  val fol_simps = List(r_to_nhr(Hashval.hashval_all, "all nil", fol_all_nil),
                       r_to_nhr(Hashval.hashval_all, "all norm", fol_all_norm),
                       r_to_nhr(Hashval.hashval_ex, "ex nil", fol_ex_nil),
                       r_to_nhr(Hashval.hashval_ex, "ex norm", fol_ex_norm),
                       r_to_nhr(Hashval.hashval_ex, "ex inst", fol_ex_inst))

  // The same five rules in the same order as fol_simps, given as direct state-to-state functions.
  val fol_simp_funs : List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] =
    List((Hashval.hashval_all, fol_all_nil_fun _),
         (Hashval.hashval_all, fol_all_norm_fun _),
         (Hashval.hashval_ex, fol_ex_nil_fun _),
         (Hashval.hashval_ex, fol_ex_norm_fun _),
         (Hashval.hashval_ex, fol_ex_inst_fun _))

}
