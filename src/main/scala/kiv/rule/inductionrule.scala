/*
 * Provides the "induction" and "apply induction" rules. "induction" builds an induction proof over
 * an order taken from the development base and the loaded specification lemma bases. "apply
 * induction" instantiates the goal's induction hypothesis with a substitution. Each rule has a
 * plain test, a test on arguments, an interactive entry that gathers its input through ruleio, and
 * an _arg entry that does the work. The interactive entries build a Ruleargs value and delegate to
 * the _arg entry, which leaves tree construction to inductionrules and returns the tree with the
 * analogy it yields.
 */
package kiv.rule

import kiv.expr.Expr
import kiv.expr.exprfuns.mkimp
import kiv.expr.variables
import kiv.instantiation.Substlist
import kiv.kivstate.Devinfo
import kiv.lemmabase.SpeclemmabaseList
import kiv.proof.{Extrafmas, Extraterms, Goalinfo, Seq}
import kiv.simplifier.Csimplesspred
import kiv.util.basicfuns.print_error_fail

/**
 * Induction over a well-founded order (a less predicate of the specifications, or the size of a
 * term): "induction" adds the induction hypothesis for smaller values, "apply induction"
 * instantiates it. The schemas are those of inductionrules.
 */
object inductionrule {

  /**
   * The orders of the development base come first, then those of the specification lemma bases;
   * size functions are gathered the same way below.
   */
  private def less_preds(devinfo: Devinfo): List[Expr] =
    devinfo.devinfobase.get_lprds_from_base ::: SpeclemmabaseList.toSpeclemmabaseList(devinfo.devinfosysinfo.sysdatas.speclemmabases).lprds_of_specbases
  private def size_fcts(devinfo: Devinfo): List[Expr] =
    devinfo.devinfobase.get_sizefcts ::: SpeclemmabaseList.toSpeclemmabaseList(devinfo.devinfosysinfo.sysdatas.speclemmabases).sizefcts_of_specs

  /** offered as soon as there is an order to do induction over */
  def induction_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    // Depends only on the available orders, not on the sequent: one less predicate or one size
    // function is enough.
    if (less_preds(devinfo).isEmpty && size_fcts(devinfo).isEmpty) Notestres else Oktestres

  /** the argument: a term, an order of the specifications and a correct substitution */
  def induction_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, arg: Ruleargs): Testresult =
    // The order is looked up among the less predicates only, so an order given as a size function
    // fails this check; the substitution's variables and terms must also pass check_substlist.
    if (arg.indhypargp && arg.indvar.termp &&
        variables.check_substlist(arg.indsubst.suvarlist, arg.indsubst.sutermlist) &&
        less_preds(devinfo).contains(arg.indpred)) Oktestres
    else Notestres

  /**
   * The induction formula is the implication from precondition to postcondition; user_induction
   * builds the tree and the analogy from it, the induction term, the substitution and the order.
   */
  def induction_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, arg: Ruleargs): Ruleresult = {
    val (it, phi, psi, u, sulist, less_pred) = (arg.indtype, arg.precond, arg.postcond, arg.indvar, arg.indsubst, arg.indpred)
    val (tree, analogy) = inductionrules.user_induction(seq, goalinfo, u, it, mkimp(phi, psi), sulist, less_pred,
                                                        devinfo.devinfosysinfo.sysdatas.dataspec.specvars)
    // the order and the induction term (and the conditions) are given to the simplifier
    val extras =
      // Standard induction types give the simplifier only the induction term, while other types
      // also give pre- and postcondition as extra formulas and the substitution's terms after the
      // induction term.
      if (it.standardinductiontypep) Extrasimplifierresult(List(new Csimplesspred(less_pred)), List(Extraterms(List(u))))
      else Extrasimplifierresult(List(new Csimplesspred(less_pred)), List(Extrafmas(List(phi, psi)), Extraterms(u :: sulist.sutermlist)))
    Ruleresult("induction", tree, Refineredtype, arg, Emptyrestarg, extras, List(analogy))
  }

  def induction_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = {
    val base = devinfo.devinfobase
    val data = devinfo.devinfosysinfo.sysdatas
    // The procedure declarations from the specification lemma bases and the base's declaration
    // lemmas, used with the orders to find candidate induction variables for the input dialog.
    val all_procdecls = (data.speclemmabasesdecls ::: base.thedecllemmas).map(_.thedecllemma)
    val lprds = less_preds(devinfo)
    val sfcts = size_fcts(devinfo)
    val induction_vars = kiv.expr.formulafct.get_induction_variables(seq.ant.fmalist1 ::: seq.suc.fmalist1, lprds, sfcts, all_procdecls)
    induction_rule_arg(seq, goalinfo, testres, devinfo, ruleio.get_induction_input(seq, goalinfo, induction_vars, lprds, sfcts, devinfo))
  }

  /* ---------- apply induction ---------- */

  private def hyp_vars(indhyp: Expr): List[kiv.expr.Xov] = if (indhyp.allp) indhyp.vl else Nil

  def apply_induction_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    // Offered only when the goal has an induction hypothesis and that hypothesis is a universally
    // quantified formula.
    if (goalinfo.indhypp && seq.get_indhyp(goalinfo).allp) Oktestres else Notestres

  /** the substitution must instantiate exactly the variables of the induction hypothesis */
  def apply_induction_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, arg: Ruleargs): Testresult =
    // The lengths must match and each substituted variable must be bound by the hypothesis: for
    // bound (x, y), a substitution for (y, x) passes and one for (x) alone fails.
    if (goalinfo.indhypp && arg.substlistargp && {
          val vars = hyp_vars(seq.get_indhyp(goalinfo))
          arg.substlist.suvarlist.length == vars.length && arg.substlist.suvarlist.forall(vars.contains(_))
        }) Oktestres
    else Notestres

  def apply_induction_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, arg: Ruleargs): Ruleresult = {
    val pos = seq.get_indhyppos(goalinfo)
    val indhyp = seq.get_indhyp(goalinfo)
    val theta = arg.substlist
    // The check runs again here because this entry can be called with any argument; on failure the
    // rule stops with an error showing the substitution.
    if (apply_induction_test_arg(seq, goalinfo, devinfo, arg).notestresp)
      print_error_fail("Wrong substitution for apply induction: " + theta)
    val (tree, analogy) = inductionrules.apply_user_induction(seq, indhyp, pos, theta, false)
    Ruleresult("apply induction", tree, Refineredtype, arg, Emptyrestarg, Proofextras(List(Extraterms(theta.sutermlist))), List(analogy))
  }

  def apply_induction_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = {
    val indhyp = seq.get_indhyp(goalinfo)
    val vars = hyp_vars(indhyp)
    // Substitutions used before on this goal, read from the goal's heuristic info, with Nil when
    // none is stored.
    val used = kiv.util.basicfuns.orl(goalinfo.get_goal_heuristic_info("apply ind substitutions").thelquantinfo, Nil)
    // A hypothesis without bound variables needs the empty substitution; otherwise the user
    // chooses one, shown the sequent's free variables and the substitutions used before.
    val theta = if (vars.isEmpty) Substlist(Nil, Nil)
                else ruleio.get_match_apply_induction_input_print_used_substs(vars, indhyp, Nil, seq.free, used)
    apply_induction_rule_arg(seq, goalinfo, testres, devinfo, Substlistarg(theta))
  }
}
