/*
 * Supplies rewrite rules for the path quantifiers \E and \A in temporal-logic sequents. Each rule
 * comes from a formula given as text and parsed with jfma. Most rules appear in three forms: a
 * primitive rule (suffix 0 or h0), a Tlrule that offers one named option with its application
 * deferred, and a _fun that applies the rule at once. The _app and _tst methods compute values for
 * meta variables such as $tau0 or $vl1 from the matched subterms, adding fresh static variables
 * where needed. The lists at the end sort the rules by role and pair the function forms with hash
 * values.
 */
package kiv.tl

import kiv.expr._
import kiv.parser._
import kiv.tl.param._
import kiv.tl.strategyfct._
import kiv.util._
import kiv.prog.{Prog, vdlconstrs, progconstrs}
import kiv.signature.globalsig
import kiv.tl.operatorfct._
import kiv.tl.seqstplst._
import kiv.tl.genrule._
import kiv.kivstate.Devinfo
import exprconstrs._
import listfct._
import basicfuns._
import exprfuns._
import formulafct._
import primitive._
import variables._
import vlconstrs._

object ctl {

  /**
   * If Phi1 implies Phi2 on all paths, then a path for Phi1 gives a path for Phi2; ctl_pex_lem
   * uses this to let an inner rule work under \E.
   */
  private val pexLemFormula =
    """   (\A ($Phi1 -> $Phi2))
             -> (   \E $Phi1
                 -> \E $Phi2 )""".jfma

  /**
   * Its prims_downfun and prims_upfun are the down and up steps shared by ctl_pex_lem,
   * ctl_pex_lem_fun and the context variants.
   */
  val ctl_pex_lem0 : Primstrategy[Tlseq, Tlseq] = prims_dnf(prims_lem("pex lem", pexLemFormula))
  /**
   * Turns a rule into one that maps the state down, runs the rule's options on the lowered state,
   * and lifts each result back with prims_upfun against the original state.
   */
  val ctl_pex_lem : Strategy[Tlseq, Tlseq] = Strategy(Hashval.hashval_pex, (rule : Tlrule[Tlseq, Tlseq]) =>
   r_make("", (state : Tlstate[Tlseq]) => {
     val opts = (rule.r_func)(ctl_pex_lem0.prims_downfun(state))
     //if there is at least one applicable option, we proceed
     if(!opts.isEmpty) {
       opts map (opt => {
         val (rname, ruleapp) = opt
         // The inner application and the up step are wrapped in a thunk, so neither runs unless
         // this option is chosen.
         val nextfun = () => {
           val rulestate = ruleapp()
           // The up step receives both the untouched outer state and the inner result.
           ctl_pex_lem0.prims_upfun(state, rulestate)
         }
         (rname, nextfun)
       })
     } else fail
   }, Hashval.hashval_pex)
  )
  /**
   * Does the same down, inner, up sequence as ctl_pex_lem, but for a plain state function, with no
   * options and no check for an empty result.
   */
  def ctl_pex_lem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) = {
    (state : Tlstate[Tlseq]) => {
      val downstate = ctl_pex_lem0.prims_downfun(state)
      val rulestate = ruf(downstate)
      ctl_pex_lem0.prims_upfun(state, rulestate)
  }}
  /**
   * Applies the same strategy at the position given by the path List(0) instead of at the top.
   */
  val ctl_pex_ctxtlem : Strategy[Tlseq, Tlseq] = s_path_prefix(List(0), ctl_pex_lem)
  val ctl_pex_ctxtprimlem : Primstrategy[Tlseq, Tlseq] = prims_path_prefix(List(0), ctl_pex_lem0)
  /**
   * pstrat is built once for each call and reused by every call of the returned function.
   */
  def ctl_pex_ctxtlem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) = {
    val pstrat = prims_path_prefix(List(0), ctl_pex_lem0)
    (state : Tlstate[Tlseq]) => {
      val downstate = pstrat.prims_downfun(state)
      val rulestate = ruf(downstate)
      pstrat.prims_upfun(state, rulestate)
  }}

  /**
   * No path satisfies false, so \E false collapses to false.
   */
  private val pexFalseFormula =
    """\E false      <-> false""".jfma
  val ctl_pex_false0 = primr_mlem("pex false", pexFalseFormula)
  /**
   * The test function runs as soon as the rule function is called, so a state that does not match
   * is rejected before any option is listed; only appfunc waits inside the thunk.
   */
  val ctl_pex_false = new Tlrule[Tlseq, Tlseq](ctl_pex_false0.primr_hash,
                                     ctl_pex_false0.primr_name, (state : Tlstate[Tlseq]) =>
  {
    val rulearg = ctl_pex_false0.primr_testfunc(state)
    List((ctl_pex_false0.primr_name, () => ctl_pex_false0.primr_appfunc(state, rulearg)))
  })
  /**
   * Runs the test and the application at once, with no option list.
   */
  def ctl_pex_false_fun(state : Tlstate[Tlseq]) = {
    val rulearg = ctl_pex_false0.primr_testfunc(state)
    ctl_pex_false0.primr_appfunc(state, rulearg)
  }
  /**
   * A path whose next step must satisfy false does not exist.
   */
  private val pexxFalseFormula =
    """\E (\X false) <-> false""".jfma
  val ctl_pexx_false0 = primr_mlem("pexx false", pexxFalseFormula)
  val ctl_pexx_false = new Tlrule[Tlseq, Tlseq](ctl_pexx_false0.primr_hash,
                                     ctl_pexx_false0.primr_name, (state : Tlstate[Tlseq]) =>
  {
    val rulearg = ctl_pexx_false0.primr_testfunc(state)
    List((ctl_pexx_false0.primr_name, () => ctl_pexx_false0.primr_appfunc(state, rulearg)))
  })
  def ctl_pexx_false_fun(state : Tlstate[Tlseq]) = {
    val rulearg = ctl_pexx_false0.primr_testfunc(state)
    ctl_pexx_false0.primr_appfunc(state, rulearg)
  }

  /**
   * Any \E over a starred formula is rewritten to true.
   */
  private val pexStarFormula =
    """\E ($phi star) <-> true""".jfma
  val ctl_pex_star0 = primr_mlem("pex star", pexStarFormula)
  val ctl_pex_star = new Tlrule[Tlseq, Tlseq](ctl_pex_star0.primr_hash,
                                     ctl_pex_star0.primr_name, (state : Tlstate[Tlseq]) =>
  {
    val rulearg = ctl_pex_star0.primr_testfunc(state)
    List((ctl_pex_star0.primr_name, () => ctl_pex_star0.primr_appfunc(state, rulearg)))
  })
  def ctl_pex_star_fun(state : Tlstate[Tlseq]) = {
    val rulearg = ctl_pex_star0.primr_testfunc(state)
    ctl_pex_star0.primr_appfunc(state, rulearg)
  }

  /**
   * Existence of a path distributes over disjunction; the result has two \E disjuncts, which is
   * why ctl_splits lists this rule.
   */
  private val pexDisFormula =
    """\E ($phi or $psi) <-> \E $phi or \E $psi""".jfma
  val ctl_pex_dis0 = primr_mlem("pex dis", pexDisFormula)
  val ctl_pex_dis = new Tlrule[Tlseq, Tlseq](ctl_pex_dis0.primr_hash,
                                     ctl_pex_dis0.primr_name, (state : Tlstate[Tlseq]) =>
  {
    val rulearg = ctl_pex_dis0.primr_testfunc(state)
    List((ctl_pex_dis0.primr_name, () => ctl_pex_dis0.primr_appfunc(state, rulearg)))
  })
  def ctl_pex_dis_fun(state : Tlstate[Tlseq]) = {
    val rulearg = ctl_pex_dis0.primr_testfunc(state)
    ctl_pex_dis0.primr_appfunc(state, rulearg)
  }

  /**
   * Moves a first-order existential quantifier out of \E.
   */
  private val pexExFormula =
    """\E (ex $vl. $phi) <-> ex $vl. \E $phi""".jfma
  val ctl_pex_ex0 = primr_mlem("pex ex", pexExFormula)
  val ctl_pex_ex = new Tlrule[Tlseq, Tlseq](ctl_pex_ex0.primr_hash,
                                     ctl_pex_ex0.primr_name, (state : Tlstate[Tlseq]) =>
  {
    val rulearg = ctl_pex_ex0.primr_testfunc(state)
    List((ctl_pex_ex0.primr_name, () => ctl_pex_ex0.primr_appfunc(state, rulearg)))
  })
  def ctl_pex_ex_fun(state : Tlstate[Tlseq]) = {
    val rulearg = ctl_pex_ex0.primr_testfunc(state)
    ctl_pex_ex0.primr_appfunc(state, rulearg)
  }

  /**
   * The Last and Stp fields parse the same meta variables $tau and $blck, so sparam_stp and
   * sparam_last refer to the same matched terms.
   */
  private val lstBlck0 = "$blck0".je
  private val lstTau0 = "$tau0".je
  private val lstLastBlck = "$blck".je
  private val lstLastTau = "$tau".je
  private val lstStpBlck = "$blck".je
  private val lstStpTau = "$tau".je
  /**
   * Matches \E over a tl-dnf whose temporal part is laststep; $tau0 and $blck0 are not in the left
   * side and are filled in by sparam_last.
   */
  private val pexLstFormula =
    """    \E tl-dnf($tau, $blck, laststep)
             <-> $tau0 and $blck0""".jfma
  /**
   * sparam_and joins the step parameter and the last-state parameter into one parameter for the
   * lemma.
   */
  val ctl_pex_lst_h0 = primr_pmlem("pex lst", pexLstFormula,
                                   sparam_and(sparam_stp(lstStpTau, lstStpBlck),
                                              sparam_last(lstLastTau, lstLastBlck, lstTau0, lstBlck0)))
  /**
   * Same single-option pattern as ctl_pex_false.
   */
  val ctl_pex_lst_h = new Tlrule[Tlseq, Tlseq](ctl_pex_lst_h0.primr_hash,
                                     ctl_pex_lst_h0.primr_name, (state : Tlstate[Tlseq]) =>
  {
    val rulearg = ctl_pex_lst_h0.primr_testfunc(state)
    List((ctl_pex_lst_h0.primr_name, () => ctl_pex_lst_h0.primr_appfunc(state, rulearg)))
  })
  def ctl_pex_lst_h_fun(state : Tlstate[Tlseq]) = {
    val rulearg = ctl_pex_lst_h0.primr_testfunc(state)
    ctl_pex_lst_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Runs pre_rule under \E through ctl_pex_lem, then combines that with ctl_pex_lst_h through
   * r_pre2; the hash of the combined rule is set to hashval_pex.
   */
  def ctl_pex_lst(pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_set_hash(Hashval.hashval_pex, r_pre2(s_apply_strict(ctl_pex_lem, pre_rule), ctl_pex_lst_h))
  /**
   * Function counterpart of ctl_pex_lst, listed in ctl_simp_funs.
   */
  def ctl_pex_lst_fun(pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) =
    rfun_pre2(ctl_pex_lem_fun(pre_rule), ctl_pex_lst_h_fun)

  /**
   * Computes the step parameters from the matched pair (tau, phi). Flexible free variables of phi
   * that appear primed in tau get fresh static variables xs1, and the double-primed ones get xs2.
   * For example, if tau contains x' = x + 1 and phi mentions the flexible x, then ys1 = [x], xs1
   * gets one fresh static variable, and theta maps x' to it.
   */
  def ctl_pex_stp_app(state : Tlstate[(Expr, Expr)]) : Tlstate[(Vl, ((Vl, Expr),(Vl, Expr)))] = {
    val devinfo : Devinfo = state.st_devinfo
    val ctxtfree = state.st_ctxtfree

    val (tau, phi) = state.st_obj
    val ys            = phi.free
    val fys = ys filter (x  => x.flexiblep)
    val ys1           = detintersection(tau.primedvars, fys)
    // forbs is a var because it grows: each batch of fresh names is added, so later batches cannot
    // reuse them.
    var forbs         = tau.variables_expr
    val xs1           = get_new_static_vars_if_needed(ys1, forbs, devinfo)
    val theta1        = zip(ys1 map mkprime, xs1)
    val ys2           = detintersection(tau.dprimedvars, fys)
    // xs2 must avoid xs1 as well as the variables of tau and phi, so both are added before the
    // second batch is drawn.
    forbs             = detunion(detunion(xs1, forbs), phi.variables_expr)
    val xs2           = get_new_static_vars_if_needed(ys2, forbs, devinfo)
    val theta2        = zip(ys2 map mkdprime, xs2)
    val theta         = theta1 ::: theta2
    forbs             = detunion(xs2, forbs)

    // The blocking test has three outcomes. For true or false, bx is the matching boolean
    // constant. For unknown, bx is a fresh boolean variable that is then existentially bound.
    val blockedbot   = tau.fma_blocks_antp
    val bx           = if (blockedbot.trup) globalsig.bool_true
                        else if (blockedbot.falp) globalsig.bool_false
                        else get_new_vars_if_needed(List(globalsig.bool_var), forbs).head
    // The cast to Xov is reached only when blocking is unknown, where bx came from
    // get_new_vars_if_needed rather than being a constant.
    val vl1           = mkvl1(if (blockedbot.unkp) bx.asInstanceOf[Xov] :: xs1 else xs1)
    val tau0         = seq_stp_app_fma(tau, theta, bx, ctxtfree, devinfo)
    // The equations ys1 = xs1 tie the primed values to their static copies. They are added
    // outright when blocking is true, left out when it is false, and guarded by bx when it is
    // unknown.
    val tau1         = if (blockedbot.trup)  mkcon(mk_con_equation(ys1, xs1), tau0)
                       else if (blockedbot.falp) tau0
                       else mkcon(mkimp(bx, mk_con_equation(ys1, xs1)), tau0)
    // xs2 is bound at the outermost level ($vl2), so both $tau1 and the \E part can see it.
    val vl2           = mkvl1(xs2)
    // Gives one equation y2 = x2 for each double-primed variable, linking its value on the path to
    // the static copy bound by $vl2.
    val tau2         = mk_conjunction(mapcan2((y2: Xov, x2: Xov) => if (ys contains y2) List(mkeq(y2, x2)) else Nil, ys2, xs2))

    // The nested tuple has the same shape as ($vl2, (($vl1, $tau1), ($vl, $tau2))); $vl gets the
    // flexible free variables of phi.
    state.setSt_obj((vl2, ((vl1, tau1), (mkvl1(fys), tau2))))
  }

  /**
   * Binds the meta variables to ctl_pex_stp_app; the tuple of meta variables must have the same
   * nesting as that method's result.
   */
  def ctl_pex_stp_sparam(mtau : Expr, mphi : Expr, mvl2 : Vl, mvl1 : Vl, mtau1 : Expr, mvl : Vl, mtau2 : Expr) =
    mksparam_state_app[(Expr, Expr), (Vl, ((Vl, Expr), (Vl, Expr)))](
      (mtau, mphi), (mvl2, ((mvl1, mtau1), (mvl, mtau2))), ctl_pex_stp_app)

  private val stpTau2 = "$tau2".je
  private val stpVl = "$vl".jvl
  private val stpTau1 = "$tau1".je
  private val stpVl1 = "$vl1".jvl
  private val stpVl2 = "$vl2".jvl
  private val stpPhi = "$phi".je
  private val stpTau = "$tau".je
  /**
   * Step case: the first step is quantified away in $tau1, and \E continues on phi with the
   * flexible variables rebound through $tau2.
   */
  private val pexStpFormula =
    """    \E tl-dnf($tau, $blck, \X $phi)
             <-> ex $vl2. (ex $vl1. $tau1) and \E ex $vl. ($tau2 and $phi)""".jfma
  /**
   * The parameter ties $tau and $phi to the inputs and the other five meta variables to the
   * computed results.
   */
  val ctl_pex_stp_h0 = primr_pmlem("pex stp", pexStpFormula,
                                   ctl_pex_stp_sparam(stpTau, stpPhi, stpVl2, stpVl1, stpTau1, stpVl, stpTau2))
  val ctl_pex_stp_h = new Tlrule[Tlseq, Tlseq](ctl_pex_stp_h0.primr_hash,
                                     ctl_pex_stp_h0.primr_name, (state : Tlstate[Tlseq]) =>
  {
    val rulearg = ctl_pex_stp_h0.primr_testfunc(state)
    List((ctl_pex_stp_h0.primr_name, () => ctl_pex_stp_h0.primr_appfunc(state, rulearg)))
  })
  def ctl_pex_stp_h_fun(state : Tlstate[Tlseq]) = {
    val rulearg = ctl_pex_stp_h0.primr_testfunc(state)
    ctl_pex_stp_h0.primr_appfunc(state, rulearg)
  }
  /**
   * Runs pre_rule under ctl_pex_lem, then the step rule; ctl_execs uses this.
   */
  def ctl_pex_stp(pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_pre2(s_apply_strict(ctl_pex_lem, pre_rule), ctl_pex_stp_h)

  private val wstpTau2 = "$tau2".je
  private val wstpVl = "$vl".jvl
  private val wstpTau1 = "$tau1".je
  private val wstpVl1 = "$vl1".jvl
  private val wstpVl2 = "$vl2".jvl
  private val wstpPhi = "$phi".je
  private val wstpTau = "$tau".je
  private val wstpBlck0 = "$blck0".je
  private val wstpTau0 = "$tau0".je
  private val wstpLastBlck = "$blck".je
  private val wstpLastTau = "$tau".je
  private val wstpStpBlck = "$blck".je
  private val wstpStpTau = "$tau".je
  /**
   * Weak next: a disjunction of the last-state case of pex lst and the step case of pex stp.
   */
  private val pexWstpFormula =
    """    \E tl-dnf($tau, $blck, \W $phi)
             <->    $tau0 and $blck0
                 or ex $vl2. (ex $vl1. $tau1) and \E ex $vl. ($tau2 and $phi)""".jfma
  /**
   * Three parameter functions are joined and share $tau and $blck, so the two disjuncts are built
   * from the same matched tl-dnf.
   */
  val ctl_pex_wstp_h0 = primr_pmlem("pex wstp", pexWstpFormula,
                                    sparam_and(sparam_stp(wstpStpTau, wstpStpBlck),
                                               sparam_and(sparam_last(wstpLastTau, wstpLastBlck, wstpTau0, wstpBlck0),
                                                          ctl_pex_stp_sparam(wstpTau, wstpPhi, wstpVl2, wstpVl1, wstpTau1, wstpVl, wstpTau2))))
  val ctl_pex_wstp_h = new Tlrule[Tlseq, Tlseq](ctl_pex_wstp_h0.primr_hash,
                                      ctl_pex_wstp_h0.primr_name, (state : Tlstate[Tlseq]) =>
  {
    val rulearg = ctl_pex_wstp_h0.primr_testfunc(state)
    List((ctl_pex_wstp_h0.primr_name, () => ctl_pex_wstp_h0.primr_appfunc(state, rulearg)))
  })
  def ctl_pex_wstp_h_fun(state : Tlstate[Tlseq]) = {
    val rulearg = ctl_pex_wstp_h0.primr_testfunc(state)
    ctl_pex_wstp_h0.primr_appfunc(state, rulearg)
  }
  /**
   * Same structure as ctl_pex_stp, with the weak-next rule; ctl_cases uses this.
   */
  def ctl_pex_wstp(pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq, Tlseq] =
    r_pre2(s_apply_strict(ctl_pex_lem, pre_rule), ctl_pex_wstp_h)

  /**
   * Every flexible variable of phi gets a fresh static copy that avoids all of phi's variables.
   * For example, with flexible x and y: vl1 holds the two new names, vl2 = [x, y], and tau0
   * equates each of x and y with its copy.
   */
  def ctl_pex_shift_app(state : Tlstate[Expr]) : Tlstate[((Vl, Vl), Expr)] = {
    val devinfo = state.st_devinfo
    val phi = state.st_obj
    val vs          = phi.variables_expr
    val crit_ys     = vs filter (_.flexiblep)
    val forbs       = vs
    val new_xs      = get_new_static_vars_if_needed(crit_ys, forbs, devinfo)
    val vl1         = mkvl1(new_xs)
    val vl2         = mkvl1(crit_ys)
    val tau0       = mk_conjunction(mapcar2((y,x) => mkeq(y,x), crit_ys, new_xs))
    state.setSt_obj(((vl1, vl2), tau0))
  }
  private val shiftTau0 = "$tau0".je
  private val shiftVl2 = "$vl2".jvl
  private val shiftVl1 = "$vl1".jvl
  private val shiftPhi = "$phi".je
  /**
   * Exists-next is rewritten with static witnesses: some static values exist such that, for all
   * flexible variables equal to them, \E phi holds.
   */
  private val pexShiftFormula =
    """    (\E \X $phi)
             <-> (ex $vl1. all $vl2. $tau0 -> \E $phi)""".jfma
  val ctl_pex_shift0 = primr_pmlem("pex shift", pexShiftFormula,
                                   mksparam_state_app[Expr, ((Vl, Vl), Expr)](shiftPhi, ((shiftVl1, shiftVl2), shiftTau0),
                                                                              ctl_pex_shift_app))
  val ctl_pex_shift = new Tlrule[Tlseq, Tlseq](ctl_pex_shift0.primr_hash,
                                     ctl_pex_shift0.primr_name, (state : Tlstate[Tlseq]) =>
  {
    val rulearg = ctl_pex_shift0.primr_testfunc(state)
    List((ctl_pex_shift0.primr_name, () => ctl_pex_shift0.primr_appfunc(state, rulearg)))
  })
  def ctl_pex_shift_fun(state : Tlstate[Tlseq]) = {
    val rulearg = ctl_pex_shift0.primr_testfunc(state)
    ctl_pex_shift0.primr_appfunc(state, rulearg)
  }

  /**
   * Joins the condition conjuncts and the other conjuncts into two separate conjunctions.
   */
  def ctl_pex_cnd_app(taus : List[Expr], phi0s : List[Expr]) : (Expr, Expr) =
    (mk_conjunction(taus), mk_conjunction(phi0s))

  /**
   * Splits phi into conjuncts and separates those that satisfy tl_condp. For example, c and \X psi
   * with c a condition gives $tau0 = c and $phi0 = \X psi. With no condition conjunct the test
   * fails; otherwise it returns a thunk that does the join.
   */
  def ctl_pex_cnd_tst(phi : Expr) = {
    val phis = phi.split_conjunction
    val (taus, phi0s) = detdivide((x : Expr) => x.tl_condp, phis)
    if (taus.isEmpty) fail
    else () => ctl_pex_cnd_app(taus, phi0s)
  }
  private val cndPhi0 = "$phi0".je
  private val cndTau0 = "$tau0".je
  private val cndPhi = "$phi".je
  /**
   * Conditions are moved outside \E as plain conjuncts.
   */
  private val pexCndFormula =
    """    \E $phi
             <-> $tau0 and \E $phi0""".jfma
  val ctl_pex_cnd0 = primr_pmlem("pex cnd", pexCndFormula,
                                   mksparam[Expr, (Expr, Expr)](cndPhi, (cndTau0, cndPhi0), ctl_pex_cnd_tst))
  val ctl_pex_cnd = new Tlrule[Tlseq, Tlseq](ctl_pex_cnd0.primr_hash, ctl_pex_cnd0.primr_name, (state : Tlstate[Tlseq]) =>
  {
    val rulearg = ctl_pex_cnd0.primr_testfunc(state)
    List((ctl_pex_cnd0.primr_name, () => ctl_pex_cnd0.primr_appfunc(state, rulearg)))
  })
  def ctl_pex_cnd_fun(state : Tlstate[Tlseq]) = {
    val rulearg = ctl_pex_cnd0.primr_testfunc(state)
    ctl_pex_cnd0.primr_appfunc(state, rulearg)
  }

  /**
   * Optionally applies pre_rule under ctl_pex_lem, followed in sequence by whichever of the last,
   * step or weak-step rules is applicable.
   */
  def ctl_pex_step(pre_rule : Tlrule[Tlseq, Tlseq]) : Tlrule[Tlseq,Tlseq] = r_seq2(s_apply_strict(ctl_pex_lem, r_opt(pre_rule)), r_list(List(ctl_pex_lst_h, ctl_pex_stp_h, ctl_pex_wstp_h)))

  /**
   * Works on the flexible free variables of phi and fails when there are none. The thunk then
   * draws fresh static variables that avoid all free variables, and pairs the equations dynamic =
   * static with the static list and the dynamic list.
   */
  def param_ctl_pallex(state : Tlstate[Expr]) = {
    val phi = state.st_obj
    //find dynamic variables in phi and substitute them by static variables for the body
    val fv          = phi.free
    val fvdyn       = fv.filter(_.flexiblep)

    if (fvdyn.isEmpty) fail
    else
     () => { 
      val fvstat      = get_new_static_vars_if_needed(fvdyn, fv, state.st_devinfo)
      val tau0       = mk_conjunction(mapcar2(mkeq, fvdyn, fvstat))
      state.setSt_obj((tau0, (mkvl1(fvstat), mkvl1(fvdyn))))
    }
  }

  /**
   * Dual of the pex lemma: if Phi1 implies Phi2 on all paths, then Phi1 on all paths gives Phi2 on
   * all paths.
   */
  private val pallLemFormula =
    """   (\A ($Phi1 -> $Phi2))
            -> (   \A $Phi1
                -> \A $Phi2 )""".jfma

  /**
   * Counterpart of ctl_pex_lem0, using prims_cnf where the \E case uses prims_dnf.
   */
  val ctl_pall_lem0 : Primstrategy[Tlseq, Tlseq] = prims_cnf(prims_lem("pall lem", pallLemFormula))
  /**
   * Same option-wrapping logic as ctl_pex_lem, with the \A lemma and the hashval_pall hash.
   */
  val ctl_pall_lem : Strategy[Tlseq, Tlseq] = Strategy(Hashval.hashval_pall, (rule : Tlrule[Tlseq, Tlseq]) =>
   r_make("", (state : Tlstate[Tlseq]) => {
     val opts = (rule.r_func)(ctl_pall_lem0.prims_downfun(state))
     //if there is at least one applicable option, we proceed
     if(!opts.isEmpty) {
       opts map (opt => {
         val (rname, ruleapp) = opt
         val nextfun = () => {
           val rulestate = ruleapp()
           ctl_pall_lem0.prims_upfun(state, rulestate)
         }
         (rname, nextfun)
       })
     } else fail
   }, Hashval.hashval_pall)
  )
  /**
   * Same as ctl_pex_lem_fun, but with the \A down and up steps.
   */
  def ctl_pall_lem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) = {
    (state : Tlstate[Tlseq]) => {
      val downstate = ctl_pall_lem0.prims_downfun(state)
      val rulestate = ruf(downstate)
      ctl_pall_lem0.prims_upfun(state, rulestate)
  }}
  /**
   * Applies the \A strategy at the path List(0), as ctl_pex_ctxtlem does for \E.
   */
  val ctl_pall_ctxtlem : Strategy[Tlseq, Tlseq] = s_path_prefix(List(0), ctl_pall_lem)
  val ctl_pall_ctxtprimlem : Primstrategy[Tlseq, Tlseq] = prims_path_prefix(List(0), ctl_pall_lem0)
  def ctl_pall_ctxtlem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) = {
    val pstrat = prims_path_prefix(List(0), ctl_pall_lem0)
    (state : Tlstate[Tlseq]) => {
      val downstate = pstrat.prims_downfun(state)
      val rulestate = ruf(downstate)
      pstrat.prims_upfun(state, rulestate)
  }}

  /**
   * \A distributes over conjunction and so produces two parts, which is why ctl_splits lists it.
   */
  private val pallConFormula =
    """\A ($phi and $psi) <-> \A $phi and \A $psi""".jfma
  val ctl_pall_con0 = primr_mlem("pall con", pallConFormula)
  val ctl_pall_con = new Tlrule[Tlseq, Tlseq](ctl_pall_con0.primr_hash,
                                     ctl_pall_con0.primr_name, (state : Tlstate[Tlseq]) =>
  {
    val rulearg = ctl_pall_con0.primr_testfunc(state)
    List((ctl_pall_con0.primr_name, () => ctl_pall_con0.primr_appfunc(state, rulearg)))
  })
  def ctl_pall_con_fun(state : Tlstate[Tlseq]) = {
    val rulearg = ctl_pall_con0.primr_testfunc(state)
    ctl_pall_con0.primr_appfunc(state, rulearg)
  }

  /**
   * Unfolds \A phi into phi now plus \A phi kept; ctl_complex_case uses it.
   */
  private val pallInstFormula =
    """(\A $phi) <-> $phi and \A $phi""".jfma
  val ctl_pall_inst0 = primr_mlem("pall inst", pallInstFormula)
  val ctl_pall_inst = new Tlrule[Tlseq, Tlseq](ctl_pall_inst0.primr_hash,
                                     ctl_pall_inst0.primr_name, (state : Tlstate[Tlseq]) =>
  {
    val rulearg = ctl_pall_inst0.primr_testfunc(state)
    List((ctl_pall_inst0.primr_name, () => ctl_pall_inst0.primr_appfunc(state, rulearg)))
  })
  def ctl_pall_inst_fun(state : Tlstate[Tlseq]) = {
    val rulearg = ctl_pall_inst0.primr_testfunc(state)
    ctl_pall_inst0.primr_appfunc(state, rulearg)
  }

  /**
   * All paths satisfy true, so \A true becomes true.
   */
  private val pallTrueFormula =
    """\A true <-> true""".jfma
  val ctl_pall_true0 = primr_mlem("pall true", pallTrueFormula)
  val ctl_pall_true = new Tlrule[Tlseq, Tlseq](ctl_pall_true0.primr_hash,
                                     ctl_pall_true0.primr_name, (state : Tlstate[Tlseq]) =>
  {
    val rulearg = ctl_pall_true0.primr_testfunc(state)
    List((ctl_pall_true0.primr_name, () => ctl_pall_true0.primr_appfunc(state, rulearg)))
  })
  def ctl_pall_true_fun(state : Tlstate[Tlseq]) = {
    val rulearg = ctl_pall_true0.primr_testfunc(state)
    ctl_pall_true0.primr_appfunc(state, rulearg)
  }

  // last state formula
  private val pallLstBlck0 = "$blck0".je
  private val pallLstTau0 = "$tau0".je
  private val pallLstLastBlck = "$blck".je
  private val pallLstLastTau = "$tau".je
  private val pallLstStpBlck = "$blck".je
  private val pallLstStpTau = "$tau".je
  /**
   * Dual of pex lst, using tl-cnf with not laststep and a disjunction. The formula is kept as a
   * plain string and parsed where it is used.
   */
  private val pallLstFormula =
    """    (\A tl-cnf($tau, $blck, not laststep))
            <-> $tau0 or $blck0"""
  val ctl_pall_lst0 = primr_pmlem("pall lst", pallLstFormula.jfma,
                                   sparam_and(sparam_stp(pallLstStpTau, pallLstStpBlck),
                                              sparam_last(pallLstLastTau, pallLstLastBlck, pallLstTau0, pallLstBlck0)))
  val ctl_pall_lst = new Tlrule[Tlseq, Tlseq](ctl_pall_lst0.primr_hash,
                                     ctl_pall_lst0.primr_name, (state : Tlstate[Tlseq]) =>
  {
    val rulearg = ctl_pall_lst0.primr_testfunc(state)
    List((ctl_pall_lst0.primr_name, () => ctl_pall_lst0.primr_appfunc(state, rulearg)))
  })
  def ctl_pall_lst_fun(state : Tlstate[Tlseq]) = {
    val rulearg = ctl_pall_lst0.primr_testfunc(state)
    ctl_pall_lst0.primr_appfunc(state, rulearg)
  }

  // nexttime
  def ctl_pall_stp_param_app(state : Tlstate[(Expr, Expr)]) : Tlstate[(Vl, (Expr, Prog))] = {
    // Unlike pex stp, one fresh static variable per entry of ys serves both the primed and the
    // double-primed form. ys covers the primed and double-primed variables of tau and the dynamic
    // variables of phi, and the fresh names avoid the free variables of tau and phi.
    val (tau, phi) = state.st_obj
    val devinfo = state.st_devinfo
    val ctxtfree = state.st_ctxtfree
    var ys = detunion(tau.primedvars, tau.dprimedvars)
    ys = detunion(ys, phi.dynvars_expr)
    val forbs = detunion(tau.free, phi.free)
    val xs0 = get_new_static_vars_if_needed(ys, forbs, devinfo)
    val vl0 = mkvl1(xs0)
    // Maps both y' and y'' to the same static variable, so tau0 has no primed or double-primed
    // occurrences of ys.
    val theta = zip(ys map mkprime, xs0) ::: zip(ys map mkdprime, xs0)
    val tau0 = tau.mapping_apply_expr(theta, ctxtfree)
    // Builds a var block that declares each y with its static copy as the initial value, with
    // abort as the body.
    val vdl0 = progconstrs.mkvblock(vdlconstrs.mkvdl1(mapcar2((vari, term) => vdlconstrs.mkvardecl(vari, term), ys, xs0)),
                                    progconstrs.mkabort)
    state.setSt_obj((vl0, (tau0, vdl0)))
  }
  /**
   * The meta variable tuple must have the same nesting as the result of ctl_pall_stp_param_app.
   */
  def ctl_pall_stp_sparam(mtau : Expr, mphi : Expr, mvl0 : Vl, mtau0 : Expr, mvdl0 : Prog) =
    mksparam_state_app[(Expr, Expr), (Vl, (Expr, Prog))](
      (mtau, mphi), (mvl0, (mtau0, mvdl0)), ctl_pall_stp_param_app)

  /**
   * The basic rules: the \E split, quantifier, last and step rules, plus the \A last and
   * conjunction rules.
   */
  val ctl_basic: List[Tlrule[Tlseq, Tlseq]] =
    List(ctl_pex_dis, ctl_pex_ex, ctl_pex_lst_h, ctl_pex_stp_h, ctl_pall_lst, ctl_pall_con)

  /**
   * The pre_rule is passed into the \E step composite; pall inst is added unchanged.
   */
  def ctl_complex_case(pre_rule : Tlrule[Tlseq, Tlseq]) = List(ctl_pex_step(pre_rule), ctl_pall_inst)

  val ctl_lems : List[Strategy[Tlseq, Tlseq]] = List(ctl_pex_lem, ctl_pall_lem)
  val ctl_primlems : List[Primstrategy[Tlseq, Tlseq]] = List(ctl_pex_lem0, ctl_pall_lem0)
  /**
   * Pairs each lemma function with its hash so a caller can select it by hash.
   */
  val ctl_lem_funs = List((Hashval.hashval_pex, ctl_pex_lem_fun _), (Hashval.hashval_pall, ctl_pall_lem_fun _))
  /**
   * The first-lemma lists are the same lists as ctl_lems and ctl_lem_funs.
   */
  val ctl_first_lems : List[Strategy[Tlseq, Tlseq]]= ctl_lems
  val ctl_first_lem_funs = ctl_lem_funs
  val ctl_ctxtlems : List[Strategy[Tlseq, Tlseq]] = List(ctl_pex_ctxtlem, ctl_pall_ctxtlem)
  val ctl_ctxtprimlems : List[Primstrategy[Tlseq, Tlseq]] = List(ctl_pex_ctxtprimlem, ctl_pall_ctxtprimlem)
  /**
   * Context variants, paired with the same hashes as the top-level lemma functions.
   */
  val ctl_ctxtlem_funs = List((Hashval.hashval_pex, ctl_pex_ctxtlem_fun _), (Hashval.hashval_pall, ctl_pall_ctxtlem_fun _))
  val ctl_first_ctxtlems : List[Strategy[Tlseq, Tlseq]]= List(ctl_pex_ctxtlem, ctl_pall_ctxtlem)

  /**
   * Each rule is wrapped by r_to_nhr with its hash and name; ctl_simp_funs lists the function
   * counterparts in the same order and with the same hashes.
   */
  def ctl_simps(pre_rule : Tlrule[Tlseq, Tlseq]) =
    List(r_to_nhr(Hashval.hashval_pex, "pex false", ctl_pex_false), r_to_nhr(Hashval.hashval_pex, "pex star", ctl_pex_star), r_to_nhr(Hashval.hashval_pex, "pex ex", ctl_pex_ex), r_to_nhr(Hashval.hashval_pex, "pex lst", ctl_pex_lst(pre_rule)), r_to_nhr(Hashval.hashval_pex, "pex cnd", ctl_pex_cnd), r_to_nhr(Hashval.hashval_pall, "pall true", ctl_pall_true), r_to_nhr(Hashval.hashval_pall, "pall lst", ctl_pall_lst))
  def ctl_simp_funs(pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) =
    List((Hashval.hashval_pex, ctl_pex_false_fun _), (Hashval.hashval_pex, ctl_pex_star_fun _), (Hashval.hashval_pex, ctl_pex_ex_fun _), (Hashval.hashval_pex, ctl_pex_lst_fun(pre_rule)), (Hashval.hashval_pex, ctl_pex_cnd_fun _), (Hashval.hashval_pall, ctl_pall_true_fun _), (Hashval.hashval_pall, ctl_pall_lst_fun _))
  /**
   * Roles with no rules for these operators are empty lists typed List[Nothing].
   */
  val ctl_pres : List[Nothing] = Nil
  val ctl_pre_funs : List[Nothing] = Nil

  /**
   * Only the \E step rule counts as an execution step here.
   */
  def ctl_execs(pre_rule : Tlrule[Tlseq, Tlseq]) = List(ctl_pex_stp(pre_rule))

  /**
   * Both entries are the distributing rules whose results have two parts.
   */
  val ctl_splits = List(r_to_nhr(Hashval.hashval_pex, "pex dis", ctl_pex_dis), r_to_nhr(Hashval.hashval_pall, "pall con", ctl_pall_con))
  val ctl_split_funs = List((Hashval.hashval_pex, ctl_pex_dis_fun _), (Hashval.hashval_pall, ctl_pall_con_fun _))

  /**
   * Only the weak-step rule is a case split, since its right side is a disjunction of the last and
   * step cases.
   */
  def ctl_cases(pre_rule : Tlrule[Tlseq, Tlseq]) : List[Tlrule[Tlseq, Tlseq]] =
    List(ctl_pex_wstp(pre_rule))

  val ctl_steps : List[Nothing] = Nil

  val ctl_posts : List[Nothing] = Nil
  val ctl_post_funs : List[Nothing] = Nil

  val ctl_unws : List[Nothing] = Nil

  /**
   * An extractor takes two rules and returns a combined rule; all four extractor lists are empty.
   */
  type liveextr_t = (Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]
  val ctl_extract_lives : List[liveextr_t] = Nil
  val ctl_extract_lives_ctxt : List[liveextr_t] = Nil
  val ctl_extract_safes : List[liveextr_t] = Nil
  val ctl_extract_safes_ctxt : List[liveextr_t] = Nil

}
