/*
 * Builds first-order rules for temporal-logic sequents out of lemma schemas, which are parsed once
 * when the object is initialised. Each lemma becomes a Tlrule whose function runs the lemma's test
 * on the state and returns one named alternative that applies the lemma lazily. The
 * equality-insertion rules instead compute terms reachable through the equations of a Tlseq's
 * environment and offer one alternative per term. Matching *_fun functions apply the same lemmas
 * directly as state-to-state functions, and the lists at the end group rules and functions by
 * role, each paired with a Hashval.
 */
package kiv.tl

import kiv.expr.{Expr, Vl}
import kiv.parser.scalaparser
import kiv.printer.prettyprint
import kiv.util.{Hashval, basicfuns, primitive}

object fol {

  private val parsedvalue900 = scalaparser.parse("$tau2").asInstanceOf[Expr]
  private val parsedvalue899 = scalaparser.parse("$vl2").asInstanceOf[Vl]
  private val parsedvalue898 = scalaparser.parse("$tau1").asInstanceOf[Expr]
  private val parsedvalue897 = scalaparser.parse("$vl1").asInstanceOf[Vl]
  private val parsedvalue896 = scalaparser.parse("$tau").asInstanceOf[Expr]
  private val parsedvalue895 = scalaparser.parse("$vl").asInstanceOf[Vl]
  /**
   * In the parameter below, ($vl,$tau) is the matched input and (($vl1,$tau1),($vl2,$tau2)) is the
   * output shape; folsimp.fol_ex_inst_tst computes the output from the input.
   */
  private val parsedvalue894 = scalaparser.parse("""    (ex $vl. tl-dnf($tau, $blck, \X $phi))
              <-> (all $vl1. $tau1 -> ex $vl2. tl-dnf($tau2, $blck, \X $phi))""").asInstanceOf[Expr]

  /**
   * The pattern lemma is passed through genrule.primr_cnfp, and fol_ex_step_h reuses the resulting
   * hash, name, test and apply functions.
   */
  val fol_ex_step_h0 = genrule.primr_cnfp(operatorfct.primr_pmlem("ex step",
    parsedvalue894,
    param.mksparam[(Vl,Expr),((Vl,Expr),(Vl,Expr))]((parsedvalue895,parsedvalue896),
      ((parsedvalue897,parsedvalue898),(parsedvalue899,parsedvalue900)),
      folsimp.fol_ex_inst_tst _ )))

  /**
   * The test function runs as soon as the rule is asked for alternatives, and only the application
   * is deferred into the thunk. The single alternative therefore carries the argument that was
   * computed up front.
   */
  val fol_ex_step_h: Tlrule[Tlseq,Tlseq] =
    Tlrule(fol_ex_step_h0.primr_hash, fol_ex_step_h0.primr_name, state => {
      val rulearg = fol_ex_step_h0.primr_testfunc(state)
      List((fol_ex_step_h0.primr_name, () =>
        fol_ex_step_h0.primr_appfunc(state, rulearg)))})

  /**
   * Chains the bare step rule through operatorfct.r_post2 with a strict strategy built from
   * fol_all_lem and fol_ex_nil, and renames the result "ex step".
   */
  val fol_ex_step = genrule.r_set_name("ex step", operatorfct.r_post2(fol_ex_step_h,
    strategyfct.s_apply_strict(folbasic.fol_all_lem, folsimp.fol_ex_nil)))

  private val parsedvalue910 = scalaparser.parse("$tau1").asInstanceOf[Expr]
  private val parsedvalue909 = scalaparser.parse("$vl0").asInstanceOf[Vl]
  private val parsedvalue908 = scalaparser.parse("$tau0").asInstanceOf[Expr]
  private val parsedvalue907 = scalaparser.parse("$vl").asInstanceOf[Vl]
  private val parsedvalue906 = scalaparser.parse("$blck0").asInstanceOf[Expr]
  private val parsedvalue905 = scalaparser.parse("$tau0").asInstanceOf[Expr]
  private val parsedvalue904 = scalaparser.parse("$blck").asInstanceOf[Expr]
  private val parsedvalue903 = scalaparser.parse("$tau").asInstanceOf[Expr]
  private val parsedvalue902 = scalaparser.parse("$vl").asInstanceOf[Vl]
  /**
   * The last-step lemma moves the quantifier inside tl-dnf, where the body and block are replaced
   * by $tau1 and $blck0.
   */
  private val parsedvalue901 = scalaparser.parse("""    (ex $vl. tl-dnf($tau, $blck, laststep))
             <-> tl-dnf(ex $vl0. $tau1, $blck0, laststep)""").asInstanceOf[Expr]

  /**
   * The parameter requires all of the following: the notxl check on $vl, a last-step match from
   * ($tau,$blck) to ($tau0,$blck0), and then folbasic.fol_exx_lst_app mapping ($vl,$tau0) to
   * ($vl0,$tau1).
   */
  val fol_exx_last0 = operatorfct.primr_pmlem("exx last",
    parsedvalue901,
    param.sparam_and( param.sparam_notxl(parsedvalue902),
      param.sparam_seq( param.sparam_last(parsedvalue903,
      parsedvalue904, parsedvalue905, parsedvalue906),
        param.mksparam_state_app[(Vl,Expr),(Vl,Expr)]((parsedvalue907,parsedvalue908),
          (parsedvalue909,parsedvalue910),
      (state:Tlstate[(Vl,Expr)]) => folbasic.fol_exx_lst_app(state) ))))

  /**
   * Uses the same one-alternative wrapper as fol_ex_step_h: the test runs eagerly and the
   * application runs lazily.
   */
  val fol_exx_last = Tlrule[Tlseq, Tlseq](fol_exx_last0.primr_hash, fol_exx_last0.primr_name, state => {
    val rulearg = fol_exx_last0.primr_testfunc(state)
    List((fol_exx_last0.primr_name, () =>
      fol_exx_last0.primr_appfunc(state, rulearg)))})

  private val parsedvalue922 = scalaparser.parse("$tau1").asInstanceOf[Expr]
  private val parsedvalue921 = scalaparser.parse("$vl1").asInstanceOf[Vl]
  private val parsedvalue920 = scalaparser.parse("$tau0").asInstanceOf[Expr]
  private val parsedvalue919 = scalaparser.parse("$vl0").asInstanceOf[Vl]
  private val parsedvalue918 = scalaparser.parse("$vl2").asInstanceOf[Vl]
  private val parsedvalue917 = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue916 = scalaparser.parse("$tau").asInstanceOf[Expr]
  private val parsedvalue915 = scalaparser.parse("$vl").asInstanceOf[Vl]
  private val parsedvalue914 = scalaparser.parse("$blck").asInstanceOf[Expr]
  private val parsedvalue913 = scalaparser.parse("$tau").asInstanceOf[Expr]
  private val parsedvalue912 = scalaparser.parse("$vl").asInstanceOf[Vl]
  private val parsedvalue911 = scalaparser.parse("""    (ex $vl. tl-dnf($tau, $blck, \X $phi))
             <-> ex $vl2. tl-dnf(ex $vl0. $tau0, $blck, \X ex $vl1. $tau1 and $phi)""").asInstanceOf[Expr]

  /**
   * Requires notxl on $vl and a step match of ($tau,$blck). folbasic.fol_exx_stp_tst then maps
   * ($vl,($tau,$phi)) to $vl2 and the two quantified parts ($vl0,$tau0) and ($vl1,$tau1).
   */
  val fol_exx_step0 = operatorfct.primr_pmlem("exx step",
    parsedvalue911,
    param.sparam_and( param.sparam_notxl(parsedvalue912),
      param.sparam_and( param.sparam_stp(parsedvalue913, parsedvalue914),
        param.mksparam_state[(Vl,(Expr,Expr)),(Vl,((Vl,Expr),(Vl,Expr)))]((parsedvalue915,(parsedvalue916,parsedvalue917)),
          (parsedvalue918,((parsedvalue919,parsedvalue920),(parsedvalue921,parsedvalue922))),
          (state:Tlstate[(Vl,(Expr,Expr))])=>folbasic.fol_exx_stp_tst(state)))))

  val fol_exx_step = Tlrule[Tlseq, Tlseq](fol_exx_step0.primr_hash, fol_exx_step0.primr_name, state => {
    val rulearg = fol_exx_step0.primr_testfunc(state)
    List((fol_exx_step0.primr_name, () =>
      fol_exx_step0.primr_appfunc(state, rulearg)))})

  private val parsedvalue924 = scalaparser.parse("$vl").asInstanceOf[Vl]
  /**
   * Splits a weak-next formula under an existential into a disjunction of a last case and an \X
   * case, keeping the quantifier on both sides.
   */
  private val parsedvalue923 = scalaparser.parse("""    (ex $vl. tl-dnf($tau, $blck, \W $phi))
             <-> (ex $vl. tl-dnf($tau, $blck, last)) or (ex $vl. tl-dnf($tau, $blck, \X $phi))""").asInstanceOf[Expr]

  val fol_exx_wstep0_h = operatorfct.primr_pmlem("exx wstep",
    parsedvalue923,
  param.sparam_notxl(parsedvalue924))

  val fol_exx_wstep_h = Tlrule[Tlseq, Tlseq](fol_exx_wstep0_h.primr_hash, fol_exx_wstep0_h.primr_name, state => {
    val rulearg = fol_exx_wstep0_h.primr_testfunc(state)
    List((fol_exx_wstep0_h.primr_name, () =>
      fol_exx_wstep0_h.primr_appfunc(state, rulearg)))})

  /**
   * Splits first, then rewrites the first disjunct with fol_exx_last and the second with
   * fol_exx_step, through the two prop_dis lemmas.
   */
  val fol_exx_wstep = operatorfct.r_seq(List(
    fol_exx_wstep_h,
    strategyfct.s_apply(propbasic.prop_dis_lem_1, fol_exx_last),
    strategyfct.s_apply(propbasic.prop_dis_lem_2, fol_exx_step)))

  private val parsedvalue927 = scalaparser.parse("$tau").asInstanceOf[Expr]
  private val parsedvalue926 = scalaparser.parse("$vl").asInstanceOf[Vl]
  /**
   * The side condition fol_ex_live_tst is the only check on ($vl,$tau).
   */
  private val parsedvalue925 = scalaparser.parse("(ex $vl. ex $vl0. \\F $tau and $phi) -> ex $vl0. \\F $tau and ex $vl. $phi").asInstanceOf[Expr]

  val fol_ex_live0 = operatorfct.primr_pmlem("ex live",
    parsedvalue925,
    param.mksparam_state_tst[(Vl,Expr)]((parsedvalue926,parsedvalue927),fol_ex_live_tst _))

  val fol_ex_live = Tlrule[Tlseq, Tlseq](fol_ex_live0.primr_hash, fol_ex_live0.primr_name, state => {
    val rulearg = fol_ex_live0.primr_testfunc(state)
    List((fol_ex_live0.primr_name, () =>
      fol_ex_live0.primr_appfunc(state, rulearg)))})

  /**
   * Holds only when no variable of the quantified list occurs free in tau. With vl = x, tau = f(y)
   * gives true and tau = f(x) gives false.
   */
  def fol_ex_live_tst(state:Tlstate[(Vl,Expr)]) : Boolean = {
    val in = state.st_obj
    val ys = in._1.varlist1
    val tau = in._2
    primitive.detintersection(ys, tau.free).isEmpty
  }

  /**
   * Applies live_f beneath fol_ex_lem, then pulls the liveness formula out with fol_ex_live, and
   * names the result "ex extract live".
   */
  def fol_ex_extract_live[A](live_f : Tlrule[Tlseq,Tlseq], safe_f: A): Tlrule[Tlseq,Tlseq] =
      genrule.r_set_name("ex extract live",
        operatorfct.r_seq2(strategyfct.s_apply(folbasic.fol_ex_lem, live_f),
          fol_ex_live));

  /**
   * The same as fol_ex_extract_live, but starts from folbasic.fol_ex_ctxtlem.
   */
  def fol_ex_extract_live_ctxt[A](live_f : Tlrule[Tlseq,Tlseq], safe_f: A): Tlrule[Tlseq,Tlseq] =
      genrule.r_set_name("ex extract live ctxt",
        operatorfct.r_seq2(strategyfct.s_apply(folbasic.fol_ex_ctxtlem, live_f),
          fol_ex_live))

  // collects all terms that are transitively equal to one of taus via eqs
  def fol_eq_trans_h(taus: List[Expr], eqs: List[Expr]): List[Expr] =
    // Splits eqs into equations touching a current term and the rest. New terms are the sides of
    // touching equations that are not already current, and the recursion continues only on
    // untouched equations, so each equation is used once. An equation containing an earlier term
    // was consumed at that term's level, so the start term never appears in the result. Example:
    // taus [a], eqs [a=b, b=c, d=e] gives [b], then [c], then [], so the result is [b, c].
    if (taus.isEmpty) List[Expr]()
    else {
      val res = primitive.divide((eq:Expr) => (taus.contains(eq.term1) || taus.contains(eq.term2)), eqs)
      val pos_eqs = res._1
      val neg_eqs = res._2
      val new_taus = primitive.detdifference(primitive.detunion(pos_eqs.map((e:Expr) => e.term1), pos_eqs.map((e:Expr) => e.term2)), taus) // find all new taus
      return primitive.detunion(new_taus, fol_eq_trans_h(new_taus, neg_eqs))
    }

  def fol_eq_trans(tau: Expr, eqs: List[Expr]): List[Expr] =
    fol_eq_trans_h(List(tau), eqs)

  /**
   * Keeps the environment and replaces the sequent's expression with tau.
   */
  def fol_eq_ins_app[A](env: Expr, tau: Expr, state: Tlstate[A]): Tlstate[Tlseq] =
     state.setSt_obj(new Tlseq(env, tau))

  /**
   * Offers one alternative, labelled "eq ins '<term>'", for each term reachable through equations
   * chosen from env by the eqp test. It throws basicfuns.fail when no term is reachable.
   */
  def fol_eq_ins_tst(state: Tlstate[Tlseq]):List[(String, () => Tlstate[Tlseq])] =  {
    val in = state.st_obj
    val env = in.tlseq_env
    val tau = in.tlseq_expr
    val eqs = propsimp.remove_if_not_con((e:Expr) => e.eqp, env)
    val taus = fol_eq_trans(tau, eqs)
    if (taus.isEmpty) throw basicfuns.fail
    else taus.map (
      (tau:Expr) =>
        (prettyprint.lformat("eq ins '~A'", tau),
          () => fol_eq_ins_app(env, tau, state)))
  }

  /**
   * Registered with an empty name and Hashval.hashval_none; each alternative carries its own
   * label.
   */
  val fol_eq_ins = genrule.r_make("", fol_eq_ins_tst _, Hashval.hashval_none);

  private val parsedvalue928 = scalaparser.parse("$tau = $tau <-> true").asInstanceOf[Expr]

  val fol_eq_ref0 = operatorfct.primr_mlem("eq ref", parsedvalue928)

  val fol_eq_ref = Tlrule[Tlseq, Tlseq](fol_eq_ref0.primr_hash, fol_eq_ref0.primr_name, state => {
    val rulearg = fol_eq_ref0.primr_testfunc(state)
    List((fol_eq_ref0.primr_name, () =>
      fol_eq_ref0.primr_appfunc(state, rulearg)))})
  /**
   * Recursive: an application counts as constant only if every argument passes constxprp. An
   * application with the arguments 3 and "a" is constant, provided each argument is a numeric or
   * string literal.
   */
  def constxprp(xpr: Expr): Boolean =
    xpr.opp || xpr.numintp || xpr.numstringp ||
      (xpr.app && xpr.apexprs.forall((e:Expr) => constxprp(e)))


  /**
   * Fails at once when tau is already constant, so it never rewrites one constant into another. It
   * also fails when no reachable term is constant.
   */
  def fol_eq_ins_const_tst(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val in = state.st_obj
    val env = in.tlseq_env
    val tau = in.tlseq_expr
    if (constxprp(tau)) throw basicfuns.fail
    val eqs = propsimp.remove_if_not_con((e:Expr) => e.eqp, env)
    val taus = fol_eq_trans(tau, eqs).filter(constxprp)
    if (taus.isEmpty) throw basicfuns.fail
    else taus.map(
      (tau:Expr) =>
        (prettyprint.lformat("eq ins const '~A'", tau),
          () => fol_eq_ins_app(env, tau, state)))
  }

  val fol_eq_ins_const = genrule.r_make("", fol_eq_ins_const_tst _, Hashval.hashval_none)

  /**
   * Rule groups consumed by name elsewhere: complex rules, case rules and simplifiers.
   */
  val fol_complex: List[Tlrule[Tlseq,Tlseq]] = List(fol_eq_ins, folbasic.fol_ex_seq)
  val fol_complex_case: List[Tlrule[Tlseq,Tlseq]] = List(folbasic.fol_all_inst)
  /**
   * Each simplifier is wrapped by genrule.r_to_nhr with a Hashval: eq ref with hashval_equiv,
   * constant insertion with hashval_none.
   */
  val fol_complex_simps: List[Tlrule[Tlseq,Tlseq]] = List (
    genrule.r_to_nhr(Hashval.hashval_equiv, "eq ref", fol_eq_ref),
    genrule.r_to_nhr(Hashval.hashval_none, "", fol_eq_ins_const))

  /**
   * Applies the eq ref lemma directly by running its test and then its apply function, with no
   * alternatives list.
   */
  def fol_eq_ref_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    var rulearg = fol_eq_ref0.primr_testfunc(state)
    fol_eq_ref0.primr_appfunc(state, rulearg)
  }

  /**
   * Mirrors fol_eq_ins_const_tst but applies only the first constant term returned by
   * fol_eq_trans, instead of offering every one.
   */
  def fol_eq_ins_const_tst_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val in = state.st_obj
    val env = in.tlseq_env
    val tau = in.tlseq_expr
    if (constxprp(tau)) throw basicfuns.fail
    val eqs = propsimp.remove_if_not_con((e:Expr) => e.eqp, env)
    val taus = fol_eq_trans(tau, eqs).filter(constxprp)
    if (taus.isEmpty) throw basicfuns.fail
    else fol_eq_ins_app(env,taus.head,state);
  }

  def fol_eq_ins_const_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    fol_eq_ins_const_tst_fun(state)
  }

  /**
   * Function counterparts of fol_complex_simps, in the same order and with the same Hashval
   * pairing.
   */
  val fol_complex_simp_funs: scala.List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] = scala.List(
    (Hashval.hashval_equiv, fol_eq_ref_fun _),
    (Hashval.hashval_none, fol_eq_ins_const_fun _))

  val fol_splits: List[Tlrule[Tlseq,Tlseq]] = List(
    genrule.r_to_nhr(Hashval.hashval_ex, "ex dis", folbasic.fol_ex_dis))

  /**
   * Function counterpart of fol_splits, tagged hashval_ex.
   */
  val fol_split_funs: scala.List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] = scala.List(
    (Hashval.hashval_ex, folbasic.fol_ex_dis_fun _))

  val fol_cases : List[Nothing] = List()

  /**
   * Each live-extraction list holds a single builder, while both safe-extraction lists are empty.
   */
  val fol_extract_lives: List[(Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]] =
    List(fol_ex_extract_live[Tlrule[Tlseq,Tlseq]] _)

  val fol_extract_lives_ctxt: List[(Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]] =
    List(fol_ex_extract_live_ctxt[Tlrule[Tlseq,Tlseq]] _)

  val fol_extract_safes: List[(Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]] = List()

  val fol_extract_safes_ctxt: List[(Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]] = List()

  /**
   * Applies the ex step lemma directly: test first, then apply.
   */
  def fol_ex_step_h_fun(state:Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    var rulearg = fol_ex_step_h0.primr_testfunc(state)
    fol_ex_step_h0.primr_appfunc(state, rulearg)
  }

  /**
   * Function form of fol_ex_step: the bare step is combined through rfun_post2 with
   * fol_all_lem_fun wrapping fol_ex_nil_fun.
   */
  def fol_ex_step_fun(state:Tlstate[Tlseq]) : Tlstate[Tlseq] =
    operatorfct.rfun_post2(fol_ex_step_h_fun _,
      folbasic.fol_all_lem_fun(folsimp.fol_ex_nil_fun _))(state)

  def fol_exx_last_fun(state:Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    var rulearg = fol_exx_last0.primr_testfunc(state)
    fol_exx_last0.primr_appfunc(state, rulearg)
  }

  def fol_exx_step_fun(state:Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    var rulearg = fol_exx_step0.primr_testfunc(state)
    fol_exx_step0.primr_appfunc(state, rulearg)
  }

  def fol_exx_wstep_h_fun(state:Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    var rulearg = fol_exx_wstep0_h.primr_testfunc(state)
    fol_exx_wstep0_h.primr_appfunc(state, rulearg)
  }

  /**
   * Function form of fol_exx_wstep: the weak-step split runs first, then last-step and step
   * rewriting on the first and second disjunct.
   */
  def fol_exx_wstep_fun(state:Tlstate[Tlseq]) : Tlstate[Tlseq] =
    operatorfct.rfun_seq(List(
      fol_exx_wstep_h_fun _,
      propbasic.prop_dis_lem_1_fun(fol_exx_last_fun _),
      propbasic.prop_dis_lem_2_fun(fol_exx_step_fun _)))(state)

  /**
   * Applies the ex live lemma directly, so its free-variable side condition is still checked by
   * the test function.
   */
  def fol_ex_live_fun(state:Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    var rulearg = fol_ex_live0.primr_testfunc(state)
    fol_ex_live0.primr_appfunc(state, rulearg)
  }

}
