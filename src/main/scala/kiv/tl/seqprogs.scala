package kiv.tl

import kiv.basic.Sym
import kiv.expr.{Expr, Vl, Xov, exprconstrs, exprfuns, formulafct, free, variables, vlconstrs}
import kiv.gui.outputfunctions
import kiv.parser.scalaparser
import kiv.printer.prettyprint
import kiv.prog.{Prog, Vdecl, Vdl, progconstrs, vdlconstrs}
import kiv.util.{Hashval, basicfuns, listfct, primitive}

object seqprogs extends SeqprogsAbsent {

  /**
   * Computes $tau0 for the assign rule from the matched parallel assignment and the program's
   * variable list. Each non-random assignment contributes exprfuns.mkprgeq(variable, value), and
   * each listed variable that no assignment targets gets the equations of param.mkprimedeqs.
   * Example: vl = x, y, z with x := 1 in parallel with a random assignment to y gives vrs = x, y,
   * restvars = z, phis = [mkprgeq(x, 1)], and the result is that equation joined by mkcon with
   * mkprimedeqs([z]); y is constrained by neither part.
   */
  def prg_asg_app(parasg_progvl: (Prog, Vl)): Expr = {
    val asgs = parasg_progvl._1.assignlist1
    val vrs = asgs map (_.vasg)
    val restvars = primitive.detdifference(parasg_progvl._2.varlist1, vrs)
    // Random assignments are dropped only here: they were already counted in vrs, so their
    // variables are also kept out of restvars and receive no constraint at all.
    val non_rasgs = asgs filterNot (_.rasgp)
    val phis = non_rasgs map (asg => exprfuns.mkprgeq(asg.vasg, asg.avalue_exprasg).toExpr)
    val unch_eqs = param.mkprimedeqs(restvars)
    exprfuns.mkcon(formulafct.mk_conjunction(phis), unch_eqs)
  }

  /**
   * Parameter binding for the assign lemmas: the pair ($parasg, $vl2) is matched, and $tau0 is
   * instantiated with prg_asg_app applied to the matched program and variable list.
   */
  def prg_asg_sparam(parasg: Prog, mtau0: Expr, progvl: Vl): Param_simple[(Prog, Vl), Expr] =
    param.mksparam_app((parasg, progvl), mtau0, prg_asg_app _)

  /**
   * Assign lemma: the program formula holds exactly when tau0 holds now, the step is not blocked,
   * and the next state is the last one. The same binding is reused by the dnf and cnf forms below,
   * so all three compute tau0 the same way.
   */
  val prg_asg0 =
    operatorfct.primr_pmlem("assign",
      scalaparser.parse("[: $vl2 | $parasg] <-> $tau0 and not [pblocked] and \\X laststep").asInstanceOf[Expr],
      prg_asg_sparam(scalaparser.parse("$parasg").asInstanceOf[Prog],
        scalaparser.parse("$tau0").asInstanceOf[Expr],
        scalaparser.parse("$vl2").asInstanceOf[Vl]))

  /**
   * Each Tlrule in this object that is built from a primitive lemma reuses that lemma's hash and
   * name and takes a matching _fun method as its function. The _fun method must call
   * primr_testfunc before primr_appfunc, because the argument returned by the test is exactly what
   * the apply step consumes.
   */
  val prg_asg: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_asg0.primr_hash, prg_asg0.primr_name, prg_asg_fun _)

  def prg_asg_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_asg0.primr_testfunc(state)
    prg_asg0.primr_appfunc(state, rulearg)
  }

  /**
   * The same assign lemma with its right side written as tl-dnf(tau0, not [pblocked], \X
   * laststep), the shape expected by genrule.r_dnfp below.
   */
  val prg_assign_dnf_new0 =
    operatorfct.primr_pmlem("assign dnf",
      scalaparser.parse("[: $vl2 | $parasg] <-> tl-dnf($tau0, not [pblocked], \\X laststep)").asInstanceOf[Expr],
      prg_asg_sparam(scalaparser.parse("$parasg").asInstanceOf[Prog],
        scalaparser.parse("$tau0").asInstanceOf[Expr],
        scalaparser.parse("$vl2").asInstanceOf[Vl]))

  val prg_assign_dnf_new: Tlrule[Tlseq, Tlseq] =
    new Tlrule[Tlseq, Tlseq](prg_assign_dnf_new0.primr_hash, prg_assign_dnf_new0.primr_name, prg_assign_dnf_new_fun _)

  def prg_assign_dnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_assign_dnf_new0.primr_testfunc(state)
    prg_assign_dnf_new0.primr_appfunc(state, rulearg)
  }

  /**
   * Dnf variant of assign, built by r_dnfp from the dnf-shaped rule; it is the assign entry of
   * prg_execs.
   */
  val prg_assign_dnf: Tlrule[Tlseq, Tlseq] = genrule.r_dnfp(prg_assign_dnf_new)

  /**
   * Cnf form of the assign lemma: three tl-cnf conjuncts, each carrying one of the three facts
   * (tau0, not blocked, next step last) and false or \W false in its other two slots.
   */
  val prg_assign_cnf_new0 =
    operatorfct.primr_pmlem("assign cnf",
      scalaparser.parse("[: $vl2 | $parasg] <->     tl-cnf($tau0, false, \\W false)\n                                    and tl-cnf(false, not [pblocked], \\W false)\n                                    and tl-cnf(false, false, \\X laststep)").asInstanceOf[Expr],
      prg_asg_sparam(scalaparser.parse("$parasg").asInstanceOf[Prog],
        scalaparser.parse("$tau0").asInstanceOf[Expr],
        scalaparser.parse("$vl2").asInstanceOf[Vl]))

  val prg_assign_cnf_new: Tlrule[Tlseq, Tlseq] =
    new Tlrule[Tlseq, Tlseq](prg_assign_cnf_new0.primr_hash, prg_assign_cnf_new0.primr_name, prg_assign_cnf_new_fun _)

  def prg_assign_cnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_assign_cnf_new0.primr_testfunc(state)
    prg_assign_cnf_new0.primr_appfunc(state, rulearg)
  }

  /**
   * Cnf variant of assign, built by r_cnfp; prg_complex_case lists this one rather than prg_asg.
   */
  val prg_assign_cnf: Tlrule[Tlseq, Tlseq] = genrule.r_cnfp(prg_assign_cnf_new)

  /**
   * Abort lemma: tau0 comes from param.sparam_eqlist over $vl2 alone, since abort assigns nothing.
   * The next state again carries [: $vl2 | abort], so unfolding abort produces another abort
   * formula instead of \X laststep.
   */
  val prg_abort0 =
    operatorfct.primr_pmlem("abort",
      scalaparser.parse("[: $vl2 | abort] <-> $tau0 and not [pblocked] and \\X [: $vl2 | abort]").asInstanceOf[Expr],
      param.sparam_eqlist(scalaparser.parse("$vl2").asInstanceOf[Vl], scalaparser.parse("$tau0").asInstanceOf[Expr]))

  val prg_abort: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_abort0.primr_hash, prg_abort0.primr_name, prg_abort_fun _)

  def prg_abort_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_abort0.primr_testfunc(state)
    prg_abort0.primr_appfunc(state, rulearg)
  }

  /**
   * Dnf form of the abort lemma, wrapped by r_dnfp below and used in prg_execs.
   */
  val prg_abort_dnf_new0 =
    operatorfct.primr_pmlem("abort dnf",
      scalaparser.parse("[: $vl2 | abort] <-> tl-dnf($tau0, not [pblocked], \\X [: $vl2 | abort])").asInstanceOf[Expr],
      param.sparam_eqlist(scalaparser.parse("$vl2").asInstanceOf[Vl], scalaparser.parse("$tau0").asInstanceOf[Expr]))

  val prg_abort_dnf_new: Tlrule[Tlseq, Tlseq] =
    new Tlrule[Tlseq, Tlseq](prg_abort_dnf_new0.primr_hash, prg_abort_dnf_new0.primr_name, prg_abort_dnf_new_fun _)

  def prg_abort_dnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_abort_dnf_new0.primr_testfunc(state)
    prg_abort_dnf_new0.primr_appfunc(state, rulearg)
  }

  val prg_abort_dnf: Tlrule[Tlseq, Tlseq] = genrule.r_dnfp(prg_abort_dnf_new)

  /**
   * Cnf form of the abort lemma, with the same three-conjunct layout as the assign cnf lemma.
   */
  val prg_abort_cnf_new0 =
    operatorfct.primr_pmlem("abort cnf",
      scalaparser.parse("[: $vl2 | abort] <->     tl-cnf($tau0, false, \\W false)\n                       and tl-cnf(false, not [pblocked], \\W false)\n                       and tl-cnf(false, false, \\X [: $vl2 | abort])").asInstanceOf[Expr],
      param.sparam_eqlist(scalaparser.parse("$vl2").asInstanceOf[Vl], scalaparser.parse("$tau0").asInstanceOf[Expr]))

  val prg_abort_cnf_new: Tlrule[Tlseq, Tlseq] =
    new Tlrule[Tlseq, Tlseq](prg_abort_cnf_new0.primr_hash, prg_abort_cnf_new0.primr_name, prg_abort_cnf_new_fun _)

  def prg_abort_cnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_abort_cnf_new0.primr_testfunc(state)
    prg_abort_cnf_new0.primr_appfunc(state, rulearg)
  }

  val prg_abort_cnf: Tlrule[Tlseq, Tlseq] = genrule.r_cnfp(prg_abort_cnf_new)

  /**
   * Skip lemma: like assign with no assignments, so tau0 is built by param.sparam_eqlist from
   * $vl2, and the next step is the last one.
   */
  val prg_skp0 =
    operatorfct.primr_pmlem("skp",
      scalaparser.parse("[: $vl2 | skip] <-> $tau0 and not [pblocked] and \\X laststep").asInstanceOf[Expr],
      param.sparam_eqlist(scalaparser.parse("$vl2").asInstanceOf[Vl], scalaparser.parse("$tau0").asInstanceOf[Expr]))

  val prg_skp: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_skp0.primr_hash, prg_skp0.primr_name, prg_skp_fun _)

  def prg_skp_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_skp0.primr_testfunc(state)
    prg_skp0.primr_appfunc(state, rulearg)
  }

  /**
   * Dnf form of the skip lemma, wrapped by r_dnfp and used in prg_execs.
   */
  val prg_skip_dnf_new0 =
    operatorfct.primr_pmlem("skip dnf",
      scalaparser.parse("[: $vl2 | skip] <-> tl-dnf($tau0, not [pblocked], \\X laststep)").asInstanceOf[Expr],
      param.sparam_eqlist(scalaparser.parse("$vl2").asInstanceOf[Vl], scalaparser.parse("$tau0").asInstanceOf[Expr]))

  val prg_skip_dnf_new: Tlrule[Tlseq, Tlseq] =
    new Tlrule[Tlseq, Tlseq](prg_skip_dnf_new0.primr_hash, prg_skip_dnf_new0.primr_name, prg_skip_dnf_new_fun _)

  def prg_skip_dnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_skip_dnf_new0.primr_testfunc(state)
    prg_skip_dnf_new0.primr_appfunc(state, rulearg)
  }

  val prg_skip_dnf: Tlrule[Tlseq, Tlseq] = genrule.r_dnfp(prg_skip_dnf_new)

  /**
   * Cnf form of the skip lemma, wrapped by r_cnfp and used in prg_complex_case.
   */
  val prg_skip_cnf_new0 =
    operatorfct.primr_pmlem("skip cnf",
      scalaparser.parse("[: $vl2 | skip] <->     tl-cnf($tau0, false, \\W false)\n                       and tl-cnf(false, not [pblocked], \\W false)\n                       and tl-cnf(false, false, \\X laststep)").asInstanceOf[Expr],
      param.sparam_eqlist(scalaparser.parse("$vl2").asInstanceOf[Vl], scalaparser.parse("$tau0").asInstanceOf[Expr]))

  val prg_skip_cnf_new: Tlrule[Tlseq, Tlseq] =
    new Tlrule[Tlseq, Tlseq](prg_skip_cnf_new0.primr_hash, prg_skip_cnf_new0.primr_name, prg_skip_cnf_new_fun _)

  def prg_skip_cnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_skip_cnf_new0.primr_testfunc(state)
    prg_skip_cnf_new0.primr_appfunc(state, rulearg)
  }

  val prg_skip_cnf: Tlrule[Tlseq, Tlseq] = genrule.r_cnfp(prg_skip_cnf_new)

  /**
   * Metavariables for declaration lists used in the parameter bindings below. Their symbol names
   * must equal the $vdl, $vdl0, $vdl1 and $vdl2 written in the lemma texts, otherwise the bindings
   * would not connect to the matched or produced parts.
   */
  val vdl_mv: Vdl = vdlconstrs.mkvdlmv(new Sym("$vdl"))
  val vdl0_mv: Vdl = vdlconstrs.mkvdlmv(new Sym("$vdl0"))
  val vdl1_mv: Vdl = vdlconstrs.mkvdlmv(new Sym("$vdl1"))
  val vdl2_mv: Vdl = vdlconstrs.mkvdlmv(new Sym("$vdl2"))

  /**
   * Builds the environment Env0 that a let block's body may assume. It takes the conjuncts of Env
   * that mention no local variable, plus one equation variable = initial term for each non-random
   * declaration. Example: Env = a > 0 and x = 5 with declarations x = a + 1 and a random y drops x
   * = 5 (it mentions x) and yields a > 0 and x = a + 1.
   */
  def prg_var_lem_app(in: (Expr, Vdl)): Expr = {
    val env = in._1
    val vdcls = in._2.vdecllist1
    // Splitting into top-level conjuncts lets each part of the environment be kept or dropped on
    // its own.
    val phis = env.split_conjunction
    val vls = vdcls map (_.vari)
    // keep only the conjuncts that do not mention a local variable
    val phis0 = phis filter (phi => primitive.detintersection(phi.variables_expr, vls).isEmpty)
    // Random declarations have no term, so they add no equation and their variables stay
    // unconstrained in Env0.
    val eqs = vdcls filterNot (_.rvardeclp) map (vd => exprfuns.mkeq(vd.vari, vd.term))
    formulafct.mk_conjunction(phis0 ::: eqs)
  }

  /**
   * Let congruence lemma used as a subproof: if, at all times, Env0 -> [alpha1] implies Env0 ->
   * [alpha2], then Env with the let over alpha1 implies Env with the let over alpha2. Env0 is
   * computed by prg_var_lem_app from the matched $Env and $vdl, and prims_dnf wraps the lemma in
   * dnf form.
   */
  val prg_var_lem0: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_dnf(
      strategyfct.primsubplem("lem lem",
        scalaparser.parse("   \\A \\G (($Env0 -> [: $vl2 | $alpha1]) -> ($Env0 -> [: $vl2 | $alpha2]))\n              -> (   ($Env -> [: $vl2 | let $vdl in $alpha1])\n                  -> ($Env -> [: $vl2 | let $vdl in $alpha2]) )").asInstanceOf[Expr],
        param.mksparam_app((scalaparser.parse("$Env").asInstanceOf[Expr], vdl_mv),
          scalaparser.parse("$Env0").asInstanceOf[Expr],
          prg_var_lem_app _)))

  /**
   * Strategy keyed by hashval_vl_vblock: given a subrule, prims_apply runs prg_var_lem0 with that
   * subrule working on the body subgoal.
   */
  val prg_var_lem: Strategy[Tlseq, Tlseq] =
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_vblock,
      (subrule_f: Tlrule[Tlseq, Tlseq]) => strategyfct.prims_apply(prg_var_lem0, subrule_f))

  /**
   * Function form of prg_var_lem: prims_to_sfun turns the primitive strategy into a transformer
   * from a subrule function to a rule function.
   */
  def prg_var_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(prg_var_lem0)(ruf)(state)

  /**
   * Context forms of the let congruence lemma: the path prefix List(1) applies prg_var_lem or
   * prg_var_lem0 at that position instead of at the top. prg_var_ctxtlem_fun builds the same
   * prefix over prg_var_lem0 in function form.
   */
  val prg_var_ctxtlem: Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(1), prg_var_lem)

  val prg_var_ctxtprimlem: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_path_prefix(List(1), prg_var_lem0)

  def prg_var_ctxtlem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat: Primstrategy[Tlseq, Tlseq] = strategyfct.prims_path_prefix(List(1), prg_var_lem0)
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(pstrat)(ruf)(state)
  }

  /**
   * Rebuilds the let formula after the subrule rewrote the i-th initial term. appf runs the
   * deferred subrule option, its result expression becomes the new term of declaration i (keeping
   * vdcl's variable), and the block's body, program variable list a_vl and environment env are
   * left as they were.
   */
  def prg_var_lem_tau_app(appf: () => Tlstate[Tlseq], i: Int, env: Expr, a_vl: Vl, prg: Prog, vdcl: Vdecl): Tlstate[Tlseq] = {
    val pstate = appf()
    val out = pstate.st_obj
    val pxpr = exprconstrs.mkvarprogexpr(a_vl,
      progconstrs.mkvblock(vdlconstrs.mkvdl1(basicfuns.set(i, vdlconstrs.mkvardecl(vdcl.vari, out.tlseq_expr), prg.vdl)),
        prg.prog))
    val prm = new Tlseq(env, pxpr)
    pstate.setSt_obj(prm)
  }

  /**
   * Same rebuild as prg_var_lem_tau_app, but it starts from a state the subrule has already
   * produced; primstrat_var_tau_i uses it as its second function.
   */
  def prg_var_lem_tau_app_fun(pstate: Tlstate[Tlseq], i: Int, env: Expr, a_vl: Vl, prg: Prog, vdcl: Vdecl): Tlstate[Tlseq] = {
    val out = pstate.st_obj
    val pxpr = exprconstrs.mkvarprogexpr(a_vl,
      progconstrs.mkvblock(vdlconstrs.mkvdl1(basicfuns.set(i, vdlconstrs.mkvardecl(vdcl.vari, out.tlseq_expr), prg.vdl)),
        prg.prog))
    val prm = new Tlseq(env, pxpr)
    pstate.setSt_obj(prm)
  }

  /**
   * Test for rewriting the i-th initial term of a let block with subrule_f. It runs the subrule on
   * the sequent (env, term) and turns each option into one that rebuilds the whole let. A non-let
   * formula, an index outside the declaration list, or a random declaration fails via
   * basicfuns.fail.
   */
  def prg_var_lem_tau_tst(name: String, i: Int, subrule_f: Tlrule[Tlseq, Tlseq], state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val conc = state.st_obj
    val env = conc.tlseq_env
    val xpr = conc.tlseq_expr
    if (xpr.evlvblockp) {
      val prg = xpr.prog
      val a_vl = xpr.vl
      val inits = prg.vdl
      // i counts from 1: inits(i - 1) reads the declaration, and the rebuild passes the same i to
      // basicfuns.set. With two declarations, i = 3 and i = 0 both fail here.
      if (i >= 1 && inits.length >= i) {
        val vdcl = inits(i - 1)
        // Only ordinary declarations (vardeclp) have a term to rewrite. Random declarations fail.
        if (vdcl.vardeclp) {
          val tau = vdcl.term
          val subconc = new Tlseq(env, tau)
          // r_test gives every option of the subrule on the sub-sequent, and each keeps its name
          // replaced by this rule's name. An empty option list yields an empty result list instead
          // of a failure.
          val opts = genrule.r_test(subrule_f, state.setSt_obj(subconc))
          opts map (opt => (name, () => prg_var_lem_tau_app(opt._2, i, env, a_vl, prg, vdcl)))
        } else basicfuns.fail()
      } else basicfuns.fail()
    } else basicfuns.fail()
  }

  /**
   * Primitive-strategy form of the per-declaration term rewrite: the first function projects the
   * state onto (env, i-th initial term), and the second rebuilds the let from the subrule's result
   * state. It expects a let formula whose declaration i, counted from 1, has a term; the folds
   * below supply i from 1 to vdl.length.
   */
  def primstrat_var_tau_i(i: Int): Primstrategy[Tlseq, Tlseq] =
    new Primstrategy[Tlseq, Tlseq](Hashval.hashval_vl_vblock,
      (state: Tlstate[Tlseq]) => {
        val conc = state.st_obj
        state.setSt_obj(new Tlseq(conc.tlseq_env, conc.tlseq_expr.prog.vdl(i - 1).term))
      },
      (state: Tlstate[Tlseq], pstate: Tlstate[Tlseq]) => {
        val conc = state.st_obj
        val xpr = conc.tlseq_expr
        prg_var_lem_tau_app_fun(pstate, i, conc.tlseq_env, xpr.vl, xpr.prog, xpr.prog.vdl(i - 1))
      })

  /**
   * Strategy that applies a subrule to the i-th initial term, named from i by prettyprint.lformat
   * and keyed by hashval_vl_vblock. The subrule is wrapped into a rule by genrule.r_make around
   * prg_var_lem_tau_tst.
   */
  def prg_var_lem_tau_i(i: Int): Strategy[Tlseq, Tlseq] = {
    val name = prettyprint.lformat("let lem tau ~A", i)
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_vblock,
      (subrule_f: Tlrule[Tlseq, Tlseq]) =>
        genrule.r_make(name, (state: Tlstate[Tlseq]) => prg_var_lem_tau_tst(name, i, subrule_f, state), Hashval.hashval_vl_vblock))
  }

  def prg_var_lem_tau_i_fun(i: Int): (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq] =
    strategyfct.prims_to_sfun(primstrat_var_tau_i(i))

  /**
   * Context form: the path prefix is List(0, 0, i - 1, 1), with listfct.dec lowering i by one as
   * in generalise_decl. For i = 1 this is 0, 0, 0, 1 and for i = 3 it is 0, 0, 2, 1.
   */
  def prg_var_ctxtlem_tau_i(i: Int): Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(0, 0, listfct.dec(i), 1), prg_var_lem_tau_i(i))

  def prg_var_ctxtlem_tau_i_fun(i: Int): (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq] =
    strategyfct.prims_to_sfun(strategyfct.prims_path_prefix(List(0, 0, listfct.dec(i), 1), primstrat_var_tau_i(i)))

  // positions (counted from 1) of the declarations of a let block
  val prg_var_lem_tau: Strategy[Tlseq, Tlseq] =
    // The fold builds prg_var_lem_tau_i for each index, joins the strategies pairwise with s_or2,
    // and uses s_abort for an empty list, which is what a non-let formula or a let without
    // declarations gives. For a let with three declarations, the fold combines the strategies for
    // indices 1, 2 and 3.
    strategyfct.Strategy_fold(Hashval.hashval_vl_vblock,
      (state: Tlstate[Tlseq]) => {
        val xpr = state.st_obj.tlseq_expr
        if (xpr.evlvblockp) (1 to xpr.prog.vdl.length).toList else Nil
      },
      (i: Int) => prg_var_lem_tau_i(i),
      (s1: Strategy[Tlseq, Tlseq], s2: Strategy[Tlseq, Tlseq]) => strategyfct.s_or2(s1, s2),
      strategyfct.s_abort)

  /**
   * Same fold as prg_var_lem_tau, but built from the context form prg_var_ctxtlem_tau_i, so each
   * alternative carries its path prefix.
   */
  val prg_var_ctxtlem_tau: Strategy[Tlseq, Tlseq] =
    strategyfct.Strategy_fold(Hashval.hashval_vl_vblock,
      (state: Tlstate[Tlseq]) => {
        val xpr = state.st_obj.tlseq_expr
        if (xpr.evlvblockp) (1 to xpr.prog.vdl.length).toList else Nil
      },
      (i: Int) => prg_var_ctxtlem_tau_i(i),
      (s1: Strategy[Tlseq, Tlseq], s2: Strategy[Tlseq, Tlseq]) => strategyfct.s_or2(s1, s2),
      strategyfct.s_abort)

  /**
   * Function form of prg_var_ctxtlem_tau: each index gives a subrule-function transformer. Two
   * transformers are joined by giving both the same subrule function ruf and combining the two
   * results with rfun_or2, and the empty case is a rule function that always fails.
   */
  def prg_var_ctxtlem_tau_fun(x0: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    strategyfct.mkstratfun_fold[Tlstate[Tlseq], Int, Tlrulefuntype[Tlseq] => Tlrulefuntype[Tlseq], Tlrulefuntype[Tlseq], Tlstate[Tlseq]](
      (state: Tlstate[Tlseq]) => {
        val xpr = state.st_obj.tlseq_expr
        if (xpr.evlvblockp) (1 to xpr.prog.vdl.length).toList else Nil
      },
      (i: Int) => prg_var_ctxtlem_tau_i_fun(i),
      (f: (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq],
       g: (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq]) =>
        (ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) => operatorfct.rfun_or2(f(ruf), g(ruf)),
      (ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) => (state: Tlstate[Tlseq]) => basicfuns.fail())(x0)

  /**
   * Built from the same pieces as prg_var_ctxtlem_tau; prg_var_simp_tau and prg_var_simp_tau_fun
   * drive this one, and its function form, with the propositional simplifier as subrule.
   */
  val prg_var_traverse_tau: Strategy[Tlseq, Tlseq] =
    strategyfct.Strategy_fold(Hashval.hashval_vl_vblock,
      (state: Tlstate[Tlseq]) => {
        val xpr = state.st_obj.tlseq_expr
        if (xpr.evlvblockp) (1 to xpr.prog.vdl.length).toList else Nil
      },
      (i: Int) => prg_var_ctxtlem_tau_i(i),
      (s1: Strategy[Tlseq, Tlseq], s2: Strategy[Tlseq, Tlseq]) => strategyfct.s_or2(s1, s2),
      strategyfct.s_abort)

  def prg_var_traverse_tau_fun(x0: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    strategyfct.mkstratfun_fold[Tlstate[Tlseq], Int, Tlrulefuntype[Tlseq] => Tlrulefuntype[Tlseq], Tlrulefuntype[Tlseq], Tlstate[Tlseq]](
      (state: Tlstate[Tlseq]) => {
        val xpr = state.st_obj.tlseq_expr
        if (xpr.evlvblockp) (1 to xpr.prog.vdl.length).toList else Nil
      },
      (i: Int) => prg_var_ctxtlem_tau_i_fun(i),
      (f: (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq],
       g: (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq]) =>
        (ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) => operatorfct.rfun_or2(f(ruf), g(ruf)),
      (ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) => (state: Tlstate[Tlseq]) => basicfuns.fail())(x0)

  /**
   * Distributes a let block over a disjunction in its [PL ...] body, giving one let formula per
   * disjunct; it is registered in prg_splits.
   */
  val prg_var_dis0 =
    operatorfct.primr_mlem("let dis",
      scalaparser.parse("    [: $vl2 | let $vdl in [PL $Phi1 or $Phi2]]\n                      <-> [: $vl2 | let $vdl in [PL $Phi1]] or [: $vl2 | let $vdl in [PL $Phi2]]").asInstanceOf[Expr])

  val prg_var_dis: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_var_dis0.primr_hash, prg_var_dis0.primr_name, prg_var_dis_fun _)

  def prg_var_dis_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_var_dis0.primr_testfunc(state)
    prg_var_dis0.primr_appfunc(state, rulearg)
  }

  /**
   * Computes the right side of the let lemma from the declarations, a program whose variables are
   * forbidden, the program variable list and the body. Local variables are renamed only when they
   * clash. The body is renamed to beta, tau equates the new names with the initial terms, and
   * every new non-static name is added to the variable list, with param.mkprimedeqs for it held by
   * tau1.
   */
  def prg_var_param_app(state: Tlstate[((Vdl, Prog), (Vl, Prog))]): Tlstate[(Vl, ((Expr, Vl), (Prog, Expr)))] = {
    val in = state.st_obj
    val vdecls = in._1._1.vdecllist1
    val xforbs = in._1._2.variables_prog
    val xs = vdecls map (_.vari)
    val progvl = in._2._1.varlist1
    val alpha = in._2._2
    // Forbidden names are the variables of the forbs program, the program variables, the body's
    // variables, the free variables of all non-random initial terms, and the context's free
    // variables (st_ctxtfree). Including the initial terms keeps a new name from capturing a
    // variable used to compute a local's start value.
    val forbs = primitive.detunion(xforbs,
      primitive.detunion(primitive.detunion(progvl, alpha.variables_prog),
        free.free_exprlist(primitive.mapcan((vd: Vdecl) => if (vd.rvardeclp) Nil else List(vd.term), vdecls)) :::
          state.st_ctxtfree))
    // variables.get_new_vars_if_needed yields one variable per local in the same order, so later
    // steps can pair xs, newxs and vdecls by position. For example, if local x also occurs in vl2,
    // a different variable replaces it throughout.
    val newxs = variables.get_new_vars_if_needed(xs, forbs)
    // Static variables are kept out of the extended variable list and out of tau1, so only
    // flexible locals get the unchanged equations.
    val newfxs = newxs filter (x => !x.statxovp)
    // The body is wrapped as a program expression over vl2 so that replace, with true as its flag,
    // renames xs to newxs in it; .prog then takes the renamed program back out.
    val beta = exprconstrs.mkvarprogexpr(vlconstrs.mkvl1(progvl), alpha).replace(xs, newxs, true).prog
    // mapcan2 walks the declarations and the new names together; random declarations give no
    // equation, so with x = a + 1 and a random y, tau is just x1 = a + 1 when x was renamed to x1.
    val tau = formulafct.mk_conjunction(primitive.mapcan2((vd: Vdecl, x: Xov) =>
      if (vd.rvardeclp) Nil else List(exprfuns.mkeq(x, vd.term)), vdecls, newxs))
    val tau1 = formulafct.mk_conjunction(newfxs map (x => param.mkprimedeqs(List(x))))
    val varl1 = primitive.detunion(progvl, newfxs)
    // The tuple layout must match the output pattern (mvl, ((mtau, mvl1), (mbeta, mtau1))) of
    // param_var and sparam_var, which binds $vl, $tau, $vl1, $beta and $tau1 in that order.
    state.setSt_obj((vlconstrs.mkvl1(newxs), ((tau, vlconstrs.mkvl1(varl1)), (beta, tau1))))
  }

  /**
   * Builds the let binding with mkparam_state_app, giving a Param_ext. sparam_var below builds the
   * same binding as a Param_simple, and that is the form prg_var0 uses.
   */
  def param_var(mvdlmv: Vdl, mvl2: Vl, mforbsprog: Prog, malpha: Prog, mvl: Vl, mtau: Expr, mvl1: Vl, mbeta: Prog,
                mtau1: Expr): Param_ext[((Vdl, Prog), (Vl, Prog)), (Vl, ((Expr, Vl), (Prog, Expr)))] =
    param.mkparam_state_app(((mvdlmv, mforbsprog), (mvl2, malpha)),
      (mvl, ((mtau, mvl1), (mbeta, mtau1))),
      prg_var_param_app _)

  def sparam_var(mvdlmv: Vdl, mvl2: Vl, mforbsprog: Prog, malpha: Prog, mvl: Vl, mtau: Expr, mvl1: Vl, mbeta: Prog,
                 mtau1: Expr): Param_simple[((Vdl, Prog), (Vl, Prog)), (Vl, ((Expr, Vl), (Prog, Expr)))] =
    param.mksparam_state_app(((mvdlmv, mforbsprog), (mvl2, malpha)),
      (mvl, ((mtau, mvl1), (mbeta, mtau1))),
      prg_var_param_app _)

  /**
   * Let lemma: a let block holds exactly when some values of the (possibly renamed) locals satisfy
   * the initial equations tau, the renamed body runs over the extended variable list vl1, and tau1
   * holds forever. The forbs program is parsed from "skip", so only the other sources in
   * prg_var_param_app add forbidden names.
   */
  val prg_var0 =
    operatorfct.primr_pmlem("let",
      scalaparser.parse("    [: $vl2 | let $vdl in $alpha]\n                      <-> ex $vl. $tau and [: $vl1 | $beta] and \\G $tau1").asInstanceOf[Expr],
      sparam_var(vdl_mv,
        scalaparser.parse("$vl2").asInstanceOf[Vl],
        scalaparser.parse("skip").asInstanceOf[Prog],
        scalaparser.parse("$alpha").asInstanceOf[Prog],
        scalaparser.parse("$vl").asInstanceOf[Vl],
        scalaparser.parse("$tau").asInstanceOf[Expr],
        scalaparser.parse("$vl1 ").asInstanceOf[Vl],
        scalaparser.parse("$beta").asInstanceOf[Prog],
        scalaparser.parse("$tau1").asInstanceOf[Expr]))

  val prg_var: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_var0.primr_hash, prg_var0.primr_name, prg_var_fun _)

  def prg_var_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_var0.primr_testfunc(state)
    prg_var0.primr_appfunc(state, rulearg)
  }

  /**
   * Test shared by the live and safe rules: it holds only when neither the quantified variables vl
   * nor the variables of tau include a local of the let. Example: local x with vl = n and tau = y
   * > n passes, while tau = x > n fails, because \F tau could not be moved outside the block.
   */
  def prg_var_live_tst(in: (Vdl, (Vl, Expr))): Boolean = {
    val locs = in._1.vdecllist1 map (_.vari)
    val vls = in._2._1.varlist1
    val tau = in._2._2
    primitive.detintersection(primitive.detunion(vls, tau.variables_expr), locs).isEmpty
  }

  /**
   * Weakening rule (primr_weakenp) that moves an existential and its eventuality out of a let
   * block. The prg_var_live_tst condition must hold, and param.sparam_quant gives fresh names vl0
   * with tau0 and phi0 renamed to match. The pattern "[: $vl2 | let $vdl in abort]" is passed to
   * sparam_quant as an extra argument.
   */
  val prg_var_live0 =
    genrule.primr_weakenp(
      operatorfct.primr_pmlem("let live",
        scalaparser.parse("   [: $vl2 | let $vdl in [PL ex $vl. \\F $tau and $phi]]\n              -> ex $vl0. \\F $tau0 and [: $vl2 | let $vdl in [PL $phi0]]").asInstanceOf[Expr],
        param.sparam_and(
          param.mksparam_tst((vdl_mv, (scalaparser.parse("$vl").asInstanceOf[Vl], scalaparser.parse("$tau").asInstanceOf[Expr])),
            prg_var_live_tst _),
          param.sparam_quant(scalaparser.parse("$vl").asInstanceOf[Vl],
            scalaparser.parse("(\\F $tau) and $phi").asInstanceOf[Expr],
            scalaparser.parse("[: $vl2 | let $vdl in abort]").asInstanceOf[Expr],
            scalaparser.parse("$vl0").asInstanceOf[Vl],
            scalaparser.parse("(\\F $tau0) and $phi0").asInstanceOf[Expr]))))

  val prg_var_live: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_var_live0.primr_hash, prg_var_live0.primr_name, prg_var_live_fun _)

  def prg_var_live_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_var_live0.primr_testfunc(state)
    prg_var_live0.primr_appfunc(state, rulearg)
  }

  /**
   * Strengthening dual of prg_var_live: a universally quantified "\F tau -> phi" inside the block
   * is proved from the same statement outside it. It uses the same locality test and the same
   * renaming through sparam_quant.
   */
  val prg_var_safe0 =
    genrule.primr_strengthenp(
      operatorfct.primr_pmlem("let safe",
        scalaparser.parse("   (all $vl0. \\F $tau0 -> [: $vl2 | let $vdl in [PL $phi0]])\n\t      -> [: $vl2 | let $vdl in [PL all $vl. \\F $tau -> $phi]]").asInstanceOf[Expr],
        param.sparam_and(
          param.mksparam_tst((vdl_mv, (scalaparser.parse("$vl").asInstanceOf[Vl], scalaparser.parse("$tau").asInstanceOf[Expr])),
            prg_var_live_tst _),
          param.sparam_quant(scalaparser.parse("$vl").asInstanceOf[Vl],
            scalaparser.parse("(\\F $tau) and $phi").asInstanceOf[Expr],
            scalaparser.parse("[: $vl2 | let $vdl in abort]").asInstanceOf[Expr],
            scalaparser.parse("$vl0").asInstanceOf[Vl],
            scalaparser.parse("(\\F $tau0) and $phi0").asInstanceOf[Expr]))))

  val prg_var_safe: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_var_safe0.primr_hash, prg_var_safe0.primr_name, prg_var_safe_fun _)

  def prg_var_safe_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_var_safe0.primr_testfunc(state)
    prg_var_safe0.primr_appfunc(state, rulearg)
  }

  /**
   * A declaration counts as complex when it is not random and its initial term is not a static
   * variable. x = y + 1 is complex, and x = c with c static is not.
   */
  def prg_complex_vardeclp(vdcl: Vdecl): Boolean =
    !vdcl.rvardeclp && !vdcl.term.statxovp

  /**
   * Replaces the term of vdcl with the term paired with its variable in m. When m has no entry for
   * that variable, the fail is absorbed by basicfuns.orl, which returns vdcl unchanged.
   */
  def prg_vardecl_subst_term(vdcl: Vdecl, m: List[(Xov, Expr)]): Vdecl =
    basicfuns.orl(m.find(_._1 == vdcl.vari) match {
                    case Some((_, t)) => vdlconstrs.mkvardecl(vdcl.vari, t)
                    case None => basicfuns.fail()
                  },
                  vdcl)

  /**
   * Pulls complex initial terms out of a let block: each complex local gets a new static variable,
   * psi0 equates that variable with the old term, and the declaration now initialises from it.
   * Example: x = f(a) with a random y gives xs = [x0], psi0 = (x0 = f(a)), and declarations x = x0
   * and the random y. The rule then states the let over $vdl equals ex x0. psi0 and the let over
   * $vdl0.
   */
  def prg_var_extract_app[A](in: Prog, dcls: List[Vdecl], cmplx_dcls: List[Vdecl], state: Tlstate[A]): Tlstate[(Vl, (Expr, Vdl))] = {
    val ys = cmplx_dcls map (_.vari)
    val forbs = in.variables_prog
    val devinfo = state.st_devinfo
    // New names must avoid the variables of the matched let program, and st_devinfo is passed to
    // get_new_static_vars_if_needed.
    val xs = variables.get_new_static_vars_if_needed(ys, forbs, devinfo)
    val vl0 = vlconstrs.mkvl1(xs)
    // mapcar2 pairs the i-th new variable with the i-th complex term, so xs and cmplx_dcls must
    // stay in the same order.
    val eqs = primitive.mapcar2((x: Xov, t: Expr) => exprfuns.mkeq(x, t), xs, cmplx_dcls map (_.term.toExpr))
    val psi0 = formulafct.mk_conjunction(eqs)
    // ys zip xs maps each complex local to its new variable. Declarations that are not complex
    // match no entry and come back unchanged through prg_vardecl_subst_term.
    val dcls0 = dcls map (dcl => prg_vardecl_subst_term(dcl, ys zip xs))
    val vdl0 = vdlconstrs.mkvdl1(dcls0)
    state.setSt_obj((vl0, (psi0, vdl0)))
  }

  /**
   * Test for let extract: it fails at once when no declaration is complex, so the rule never fires
   * on a block that has nothing to extract. Otherwise it returns the deferred application.
   */
  def prg_var_extract_tst(state: Tlstate[Prog]): () => Tlstate[(Vl, (Expr, Vdl))] = {
    val in = state.st_obj
    val dcls = in.vdl
    val cmplx_dcls = dcls filter (prg_complex_vardeclp _)
    if (cmplx_dcls.isEmpty)
      basicfuns.fail()
    () => prg_var_extract_app(in, dcls, cmplx_dcls, state)
  }

  /**
   * The parameter binding matches the whole let program and produces $vl0, $psi0 and $vdl0 through
   * prg_var_extract_tst with access to the state.
   */
  val prg_var_extract0 =
    operatorfct.primr_pmlem("let extract",
      scalaparser.parse("[: $vl2 | let $vdl in $alpha] <-> ex $vl0. $psi0 and [: $vl2 | let $vdl0 in $alpha]").asInstanceOf[Expr],
      param.mksparam_state(scalaparser.parse("let $vdl in $alpha").asInstanceOf[Prog],
        (scalaparser.parse("$vl0").asInstanceOf[Vl], (scalaparser.parse("$psi0").asInstanceOf[Expr], vdl0_mv)),
        prg_var_extract_tst _))

  val prg_var_extract: Tlrule[Tlseq, Tlseq] =
    new Tlrule[Tlseq, Tlseq](prg_var_extract0.primr_hash, prg_var_extract0.primr_name, prg_var_extract_fun _)

  def prg_var_extract_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_var_extract0.primr_testfunc(state)
    prg_var_extract0.primr_appfunc(state, rulearg)
  }

  // turns the i-th non-random declaration into a random one
  def generalise_decl(dcls: List[Vdecl], i: Int): List[Vdecl] = {
    if (dcls.head.rvardeclp) {
      val vdecl = dcls.head
      vdecl :: generalise_decl(dcls.tail, i)
    } else if (i == 1) {
      val vdecl = vdlconstrs.mkrvardecl(dcls.head.vari)
      vdecl :: dcls.tail
    } else {
      val vdecl = dcls.head
      vdecl :: generalise_decl(dcls.tail, listfct.dec(i))
    }
  }

  /**
   * Asks the user, through outputfunctions.print_buttonlist, which non-random local to generalise.
   * The first component of the answer is taken as the index for generalise_decl, so the offered
   * names and that index both count only non-random declarations.
   */
  def prg_var_gen_app(dcls: List[Vdecl]): Vdl = {
    val names = dcls filterNot (_.rvardeclp) map (_.vari.toString)
    val nrname = outputfunctions.print_buttonlist("Choose:", names)
    val dcls0 = generalise_decl(dcls, nrname._1)
    vdlconstrs.mkvdl1(dcls0)
  }

  /**
   * Test for let gen: it fails when every declaration is already random (an empty list included),
   * since there is nothing to generalise. Otherwise it defers the interactive choice to
   * prg_var_gen_app.
   */
  def prg_var_gen_tst(in: Vdl): () => Vdl = {
    val dcls = in.vdecllist1
    if (dcls forall (_.rvardeclp))
      basicfuns.fail()
    () => prg_var_gen_app(dcls)
  }

  /**
   * Weakening rule: a let block implies the same block in which one chosen declaration has become
   * random, because that drops an initial value.
   */
  val prg_var_gen0 =
    genrule.primr_weakenp(
      operatorfct.primr_pmlem("let gen",
        scalaparser.parse("[: $vl2 | let $vdl in $alpha] -> [: $vl2 | let $vdl0 in $alpha]").asInstanceOf[Expr],
        param.mksparam(vdl_mv, vdl0_mv, prg_var_gen_tst _)))

  val prg_var_gen: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_var_gen0.primr_hash, prg_var_gen0.primr_name, prg_var_gen_fun _)

  def prg_var_gen_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_var_gen0.primr_testfunc(state)
    prg_var_gen0.primr_appfunc(state, rulearg)
  }

  /**
   * A let whose body is [PL false] is equivalent to false.
   */
  val prg_var_false0 =
    operatorfct.primr_mlem("let false",
      scalaparser.parse("[: $vl2 | let $vdl in [PL false]] <-> false").asInstanceOf[Expr])

  val prg_var_false: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_var_false0.primr_hash, prg_var_false0.primr_name, prg_var_false_fun _)

  def prg_var_false_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_var_false0.primr_testfunc(state)
    prg_var_false0.primr_appfunc(state, rulearg)
  }

  /**
   * Holds only for a let program whose declaration list is empty. prg_var_empty uses it to drop
   * the let wrapper.
   */
  def prg_vdl_empty_tst(in: Prog): Boolean =
    in.vdl.isEmpty

  def prg_vdl_empty_sparam(mvblock: Prog) =
    param.mksparam_tst(mvblock, prg_vdl_empty_tst _)

  val prg_var_empty0 =
    operatorfct.primr_pmlem("let empty",
      scalaparser.parse("[: $vl2 | let $vdl in $alpha] <-> [: $vl2 | $alpha]").asInstanceOf[Expr],
      prg_vdl_empty_sparam(scalaparser.parse("let $vdl in $alpha").asInstanceOf[Prog]))

  val prg_var_empty: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_var_empty0.primr_hash, prg_var_empty0.primr_name, prg_var_empty_fun _)

  def prg_var_empty_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_var_empty0.primr_testfunc(state)
    prg_var_empty0.primr_appfunc(state, rulearg)
  }

  /**
   * Keeps only the declarations whose variable occurs in the body, keeping their order. Example: x
   * = 1, y = 2 with a body that uses only x gives the single declaration x = 1.
   */
  def prg_vdl_simp_app(avs: List[Xov], vdcls: List[Vdecl]): Vdl = {
    val vdcls0 = vdcls filter ((vdcl: Vdecl) => avs contains vdcl.vari)
    vdlconstrs.mkvdl1(vdcls0)
  }

  /**
   * Fails when every declared variable occurs in the body, since removing declarations would then
   * change nothing. The check is that the declared variables minus the body's variables form an
   * empty list.
   */
  def prg_vdl_simp_tst(in: (Vdl, Prog)): () => Vdl = {
    val vds = in._1
    val alpha = in._2
    val avs = alpha.variables_prog
    val vdcls = vds.vdecllist1
    if (primitive.detdifference(vdcls map (_.vari), avs).isEmpty)
      basicfuns.fail()
    () => prg_vdl_simp_app(avs, vdcls)
  }

  def prg_vdl_simp_sparam(mvdl: Vdl, malpha: Prog, mvdl0: Vdl): Param_simple[(Vdl, Prog), Vdl] =
    param.mksparam((mvdl, malpha), mvdl0, prg_vdl_simp_tst _)

  val prg_var_vdl_simp0 =
    operatorfct.primr_pmlem("let vdl simp",
      scalaparser.parse("[: $vl2 | let $vdl in $alpha] <-> [: $vl2 | let $vdl0 in $alpha]").asInstanceOf[Expr],
      prg_vdl_simp_sparam(vdl_mv, scalaparser.parse("$alpha").asInstanceOf[Prog], vdl0_mv))

  val prg_var_vdl_simp: Tlrule[Tlseq, Tlseq] =
    new Tlrule[Tlseq, Tlseq](prg_var_vdl_simp0.primr_hash, prg_var_vdl_simp0.primr_name, prg_var_vdl_simp_fun _)

  def prg_var_vdl_simp_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_var_vdl_simp0.primr_testfunc(state)
    prg_var_vdl_simp0.primr_appfunc(state, rulearg)
  }

  /**
   * Merges two nested let blocks into one: outer declarations redeclared by the inner block are
   * dropped, and the inner declarations follow the remaining outer ones. Example: outer x = 1, y =
   * 2 and inner y = 3 give x = 1, y = 3.
   */
  def prg_var_contract_app(vdcls1: List[Vdecl], vdcls2: List[Vdecl]): Vdl = {
    val vdcls2_vs = vdcls2 map (_.vari)
    val vdcls = vdcls1 filterNot ((vdcl: Vdecl) => vdcls2_vs contains vdcl.vari)
    vdlconstrs.mkvdl1(vdcls ::: vdcls2)
  }

  /**
   * Merging is allowed only when no outer local occurs in an inner non-random initial term.
   * Otherwise the inner term would read the outer binding, and in the single block it would not.
   * Example: inner y = x + 1 under outer x fails.
   */
  def prg_var_contract_tst(in: (Vdl, Vdl)): () => Vdl = {
    val vdcls1 = in._1.vdecllist1
    val vdcls2 = in._2.vdecllist1
    val vdcls1_vs = vdcls1 map (_.vari)
    val inits2_vs = primitive.mapcan((t: Expr) => t.variables_expr, vdcls2 filterNot (_.rvardeclp) map (_.term.toExpr))
    if (primitive.detintersection(vdcls1_vs, inits2_vs).isEmpty)
      () => prg_var_contract_app(vdcls1, vdcls2)
    else
      basicfuns.fail()
  }

  val prg_var_contract0 =
    operatorfct.primr_pmlem("let contract",
      scalaparser.parse("[: $vl2 | let $vdl1 in let $vdl2 in $alpha] <-> [: $vl2 | let $vdl0 in $alpha]").asInstanceOf[Expr],
      param.mksparam((vdl1_mv, vdl2_mv), vdl0_mv, prg_var_contract_tst _))

  val prg_var_contract: Tlrule[Tlseq, Tlseq] =
    new Tlrule[Tlseq, Tlseq](prg_var_contract0.primr_hash, prg_var_contract0.primr_name, prg_var_contract_fun _)

  def prg_var_contract_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_var_contract0.primr_testfunc(state)
    prg_var_contract0.primr_appfunc(state, rulearg)
  }

  /**
   * Simplifies every initial term of a let block with propsimp.prop_simplifier_ext, applied
   * strictly through prg_var_traverse_tau. The name and hash are set explicitly because the
   * strategy application supplies neither.
   */
  val prg_var_simp_tau: Tlrule[Tlseq, Tlseq] =
    genrule.r_set_name("let simp tau",
      genrule.r_set_hash(Hashval.hashval_vl_vblock,
        strategyfct.s_apply_strict(prg_var_traverse_tau, propsimp.prop_simplifier_ext)))

  /**
   * Function form of prg_var_simp_tau, built from the traverse fold's function form and must
   * mirror it.
   */
  def prg_var_simp_tau_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    prg_var_traverse_tau_fun(propsimp.prop_simplifier_ext_fun _)(state)

  /**
   * Moves a conjunct tau out of a let body when all of its variables are static (statxovp), since
   * such a formula cannot depend on the locals or on time. A tau with any non-static variable
   * fails the test.
   */
  val prg_var_const0 =
    operatorfct.primr_pmlem("let const",
      scalaparser.parse("    [: $vl2 | let $vdl in [PL $tau and $phi]]\n             <-> $tau and [: $vl2 | let $vdl in [PL $phi]] ").asInstanceOf[Expr],
      param.mksparam_tst(scalaparser.parse("$tau").asInstanceOf[Expr],
        (tau: Expr) => tau.variables_expr forall (_.statxovp)))

  val prg_var_const: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_var_const0.primr_hash, prg_var_const0.primr_name, prg_var_const_fun _)

  def prg_var_const_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_var_const0.primr_testfunc(state)
    prg_var_const0.primr_appfunc(state, rulearg)
  }

  /**
   * Runs pre_rule optionally (r_opt) on the let body via prg_var_lem, strictly, then applies
   * rw_rule. The combined rule takes rw_rule's name.
   */
  def prg_var_rw[A](pre_rule: Tlrule[Tlseq, Tlseq], rw_rule: Tlrule[Tlseq, A]): Tlrule[Tlseq, A] =
    genrule.r_set_name(rw_rule.r_name,
      operatorfct.r_seq2(strategyfct.s_apply_strict(prg_var_lem, operatorfct.r_opt(pre_rule)), rw_rule))

  /**
   * First rewrites the let body with live_f via prg_var_lem, then moves an eventuality out with
   * prg_var_live. The second step relies on live_f leaving a body of the form ex vl. \F tau and
   * phi.
   */
  def prg_var_extract_live[A](live_f: Tlrule[Tlseq, Tlseq], safe_f: A): Tlrule[Tlseq, Tlseq] =
    genrule.r_set_name("let extract live",
      operatorfct.r_seq2(strategyfct.s_apply(prg_var_lem, live_f), prg_var_live))

  /**
   * Context form of prg_var_extract_live that reaches the body through prg_var_ctxtlem.
   */
  def prg_var_extract_live_ctxt[A](live_f: Tlrule[Tlseq, Tlseq], safe_f: A): Tlrule[Tlseq, Tlseq] =
    genrule.r_set_name("let extract live ctxt",
      operatorfct.r_seq2(strategyfct.s_apply(prg_var_ctxtlem, live_f), prg_var_live))

  /**
   * Strengthening counterpart: it rewrites the body with safe_f via prg_var_lem, then applies
   * prg_var_safe.
   */
  def prg_var_extract_safe[A](live_f: A, safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
    genrule.r_set_name("let extract safe",
      operatorfct.r_seq2(strategyfct.s_apply(prg_var_lem, safe_f), prg_var_safe))

  /**
   * Context form of prg_var_extract_safe, through prg_var_ctxtlem.
   */
  def prg_var_extract_safe_ctxt[A](live_f: A, safe_f: Tlrule[Tlseq, Tlseq]): Tlrule[Tlseq, Tlseq] =
    genrule.r_set_name("let extract safe ctxt",
      operatorfct.r_seq2(strategyfct.s_apply(prg_var_ctxtlem, safe_f), prg_var_safe))

  /**
   * Congruence for the left branch of a program choice: if alpha1 implies alpha2, then alpha1 or
   * beta implies alpha2 or beta. The context form uses path prefix List(0).
   */
  val prg_or_lem_10: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_lem("or lem 1",
      scalaparser.parse("   ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])\n           -> (   [: $vl2 | $alpha1 or $beta]\n               -> [: $vl2 | $alpha2 or $beta] )").asInstanceOf[Expr])

  val prg_or_lem_1: Strategy[Tlseq, Tlseq] =
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_por,
      (subrule_f: Tlrule[Tlseq, Tlseq]) => strategyfct.prims_apply(prg_or_lem_10, subrule_f))

  def prg_or_lem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(prg_or_lem_10)(ruf)(state)

  val prg_or_ctxtlem_1: Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(0), prg_or_lem_1)

  val prg_or_ctxtprimlem_1: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_path_prefix(List(0), prg_or_lem_10)

  def prg_or_ctxtlem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat: Primstrategy[Tlseq, Tlseq] = strategyfct.prims_path_prefix(List(0), prg_or_lem_10)
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(pstrat)(ruf)(state)
  }

  /**
   * Congruence for the right branch of a program choice; its context form uses path prefix
   * List(1).
   */
  val prg_or_lem_20: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_lem("or lem 2",
      scalaparser.parse("   ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])\n           -> (   [: $vl2 | $beta or $alpha1]\n               -> [: $vl2 | $beta or $alpha2] )").asInstanceOf[Expr])

  val prg_or_lem_2: Strategy[Tlseq, Tlseq] =
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_por,
      (subrule_f: Tlrule[Tlseq, Tlseq]) => strategyfct.prims_apply(prg_or_lem_20, subrule_f))

  def prg_or_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(prg_or_lem_20)(ruf)(state)

  val prg_or_ctxtlem_2: Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(1), prg_or_lem_2)

  val prg_or_ctxtprimlem_2: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_path_prefix(List(1), prg_or_lem_20)

  def prg_or_ctxtlem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat: Primstrategy[Tlseq, Tlseq] = strategyfct.prims_path_prefix(List(1), prg_or_lem_20)
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(pstrat)(ruf)(state)
  }

  /**
   * Splits a nondeterministic program choice into the disjunction of its two program formulas.
   */
  val prg_or0 =
    operatorfct.primr_mlem("prg-or",
      scalaparser.parse("    [: $vl2 | $alpha or $beta] <-> [: $vl2 | $alpha] or [: $vl2 | $beta]").asInstanceOf[Expr])

  val prg_or: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_or0.primr_hash, prg_or0.primr_name, prg_or_fun _)

  def prg_or_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_or0.primr_testfunc(state)
    prg_or0.primr_appfunc(state, rulearg)
  }

  /**
   * Splits a [PL ...] disjunction at the top of a program into two program formulas; it is
   * registered in prg_splits.
   */
  val prg_or_dis0 =
    operatorfct.primr_mlem("prg or dis",
      scalaparser.parse("    [: $vl2 | [PL $Phi1 or $Phi2]]\n                      <-> [: $vl2 | [PL $Phi1]] or [: $vl2 | [PL $Phi2]]").asInstanceOf[Expr])

  val prg_or_dis: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_or_dis0.primr_hash, prg_or_dis0.primr_name, prg_or_dis_fun _)

  def prg_or_dis_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_or_dis0.primr_testfunc(state)
    prg_or_dis0.primr_appfunc(state, rulearg)
  }

  /**
   * Removes a program that is only a [PL phi] wrapper, leaving phi. param.sparam_default adds no
   * computed metavariables.
   */
  val prg_pl0 =
    operatorfct.primr_pmlem("prg-pl",
      scalaparser.parse("    [: $vl2 | [PL $phi]] <-> $phi").asInstanceOf[Expr],
      param.sparam_default)

  val prg_pl: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_pl0.primr_hash, prg_pl0.primr_name, prg_pl_fun _)

  def prg_pl_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_pl0.primr_testfunc(state)
    prg_pl0.primr_appfunc(state, rulearg)
  }

  /**
   * Congruence for the choose condition: if Phi1 implies Phi2 everywhere (\A \W), then the choose
   * over Phi1 implies the one over Phi2. Its context form uses path prefix List(1).
   */
  val prg_chs_lem_10: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_lem("chs lem 1",
      scalaparser.parse("   \\A \\W ($Phi1 -> $Phi2)\n           -> (   [: $vl2 | choose $vl with $Phi1 in $alpha]\n               -> [: $vl2 | choose $vl with $Phi2 in $alpha] )").asInstanceOf[Expr])

  val prg_chs_lem_1: Strategy[Tlseq, Tlseq] =
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_choose,
      (subrule_f: Tlrule[Tlseq, Tlseq]) => strategyfct.prims_apply(prg_chs_lem_10, subrule_f))

  def prg_chs_lem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(prg_chs_lem_10)(ruf)(state)

  val prg_chs_ctxtlem_1: Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(1), prg_chs_lem_1)

  val prg_chs_ctxtprimlem_1: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_path_prefix(List(1), prg_chs_lem_10)

  def prg_chs_ctxtlem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat: Primstrategy[Tlseq, Tlseq] = strategyfct.prims_path_prefix(List(1), prg_chs_lem_10)
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(pstrat)(ruf)(state)
  }

  /**
   * Congruence for the choose body; its context form uses path prefix List(2).
   */
  val prg_chs_lem_20: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_lem("chs lem 2",
      scalaparser.parse("   \\A ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])\n           -> (   [: $vl2 | choose $vl with $phi in $alpha1]\n               -> [: $vl2 | choose $vl with $phi in $alpha2] )").asInstanceOf[Expr])

  val prg_chs_lem_2: Strategy[Tlseq, Tlseq] =
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_choose,
      (subrule_f: Tlrule[Tlseq, Tlseq]) => strategyfct.prims_apply(prg_chs_lem_20, subrule_f))

  def prg_chs_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(prg_chs_lem_20)(ruf)(state)

  val prg_chs_ctxtlem_2: Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(2), prg_chs_lem_2)

  val prg_chs_ctxtprimlem_2: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_path_prefix(List(2), prg_chs_lem_20)

  def prg_chs_ctxtlem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat: Primstrategy[Tlseq, Tlseq] = strategyfct.prims_path_prefix(List(2), prg_chs_lem_20)
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(pstrat)(ruf)(state)
  }

  /**
   * Turns the chosen variables into random declarations. For choose x, y the result is a
   * declaration list with x and y both random.
   */
  def prg_chs_app(vl: Vl): Vdl = {
    vdlconstrs.mkvdl1(vl.varlist1 map (x => vdlconstrs.mkrvardecl(x)))
  }

  /**
   * Choose lemma: either a let block with the chosen variables declared random runs psi and the
   * body, or no values satisfy psi and the program aborts. prg_chs_app produces $vdl0 from $vl.
   */
  val prg_chs0 =
    operatorfct.primr_pmlem("choose",
      scalaparser.parse("    [: $vl2 | choose $vl with $psi in $alpha]\n                   <-> [: $vl2 | let $vdl0 in [PL $psi and [: $vl2 | $alpha]]] or (not ex $vl. $psi) and [: $vl2 | abort]").asInstanceOf[Expr],
      param.mksparam_app(scalaparser.parse("$vl").asInstanceOf[Vl], vdl0_mv, prg_chs_app _))

  val prg_chs: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_chs0.primr_hash, prg_chs0.primr_name, prg_chs_fun _)

  def prg_chs_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_chs0.primr_testfunc(state)
    prg_chs0.primr_appfunc(state, rulearg)
  }

  /**
   * After prg_chs, prg_var is applied through propbasic.prop_dis_noenv_lem_1, so the let block
   * produced by choose is unfolded within the same rule. prg_chslet_fun is the matching function
   * form.
   */
  val prg_chslet: Tlrule[Tlseq, Tlseq] =
    operatorfct.r_post2(prg_chs, strategyfct.s_apply(propbasic.prop_dis_noenv_lem_1, prg_var))

  def prg_chslet_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    operatorfct.rfun_post2(prg_chs_fun _, propbasic.prop_dis_noenv_lem_1_fun(prg_var_fun _))(state)

  /**
   * Congruence lemmas for choose with ifnone: lem 1 for the condition (prefix List(1)), lem 2 for
   * the body (List(2)), and lem 3 for the ifnone branch (List(3)).
   */
  val prg_fullchs_lem_10: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_lem("fullchs lem 1",
      scalaparser.parse("   \\A \\W ($Phi1 -> $Phi2)\n           -> (   [: $vl2 | choose $vl with $Phi1 in $alpha ifnone $beta]\n               -> [: $vl2 | choose $vl with $Phi2 in $alpha ifnone $beta] )").asInstanceOf[Expr])

  val prg_fullchs_lem_1: Strategy[Tlseq, Tlseq] =
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_fullchoose,
      (subrule_f: Tlrule[Tlseq, Tlseq]) => strategyfct.prims_apply(prg_fullchs_lem_10, subrule_f))

  def prg_fullchs_lem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(prg_fullchs_lem_10)(ruf)(state)

  val prg_fullchs_ctxtlem_1: Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(1), prg_fullchs_lem_1)

  val prg_fullchs_ctxtprimlem_1: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_path_prefix(List(1), prg_fullchs_lem_10)

  def prg_fullchs_ctxtlem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat: Primstrategy[Tlseq, Tlseq] = strategyfct.prims_path_prefix(List(1), prg_fullchs_lem_10)
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(pstrat)(ruf)(state)
  }

  val prg_fullchs_lem_20: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_lem("fullchs lem 2",
      scalaparser.parse("   \\A ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])\n           -> (   [: $vl2 | choose $vl with $phi in $alpha1 ifnone $beta]\n               -> [: $vl2 | choose $vl with $phi in $alpha2 ifnone $beta] )").asInstanceOf[Expr])

  val prg_fullchs_lem_2: Strategy[Tlseq, Tlseq] =
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_fullchoose,
      (subrule_f: Tlrule[Tlseq, Tlseq]) => strategyfct.prims_apply(prg_fullchs_lem_20, subrule_f))

  def prg_fullchs_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(prg_fullchs_lem_20)(ruf)(state)

  val prg_fullchs_ctxtlem_2: Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(2), prg_fullchs_lem_2)

  val prg_fullchs_ctxtprimlem_2: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_path_prefix(List(2), prg_fullchs_lem_20)

  def prg_fullchs_ctxtlem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat: Primstrategy[Tlseq, Tlseq] = strategyfct.prims_path_prefix(List(2), prg_fullchs_lem_20)
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(pstrat)(ruf)(state)
  }

  val prg_fullchs_lem_30: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_lem("fullchs lem 3",
      scalaparser.parse("   \\A ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])\n           -> (   [: $vl2 | choose $vl with $phi in $beta ifnone $alpha1]\n               -> [: $vl2 | choose $vl with $phi in $beta ifnone $alpha2] )").asInstanceOf[Expr])

  val prg_fullchs_lem_3: Strategy[Tlseq, Tlseq] =
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_fullchoose,
      (subrule_f: Tlrule[Tlseq, Tlseq]) => strategyfct.prims_apply(prg_fullchs_lem_30, subrule_f))

  def prg_fullchs_lem_3_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(prg_fullchs_lem_30)(ruf)(state)

  val prg_fullchs_ctxtlem_3: Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(3), prg_fullchs_lem_3)

  val prg_fullchs_ctxtprimlem_3: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_path_prefix(List(3), prg_fullchs_lem_30)

  def prg_fullchs_ctxtlem_3_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat: Primstrategy[Tlseq, Tlseq] = strategyfct.prims_path_prefix(List(3), prg_fullchs_lem_30)
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(pstrat)(ruf)(state)
  }

  /**
   * Same as prg_chs, but when psi has no solution the ifnone branch beta runs instead of abort.
   * Both rules carry the name "choose", and prg_simps lists them under different hashes.
   */
  val prg_fullchs0 =
    operatorfct.primr_pmlem("choose",
      scalaparser.parse("    [: $vl2 | choose $vl with $psi in $alpha ifnone $beta]\n                       <-> [: $vl2 | let $vdl0 in [PL $psi and [: $vl2 | $alpha]]] or (not ex $vl. $psi) and [: $vl2 | $beta]").asInstanceOf[Expr],
      param.mksparam_app(scalaparser.parse("$vl").asInstanceOf[Vl], vdl0_mv, prg_chs_app _))

  val prg_fullchs: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_fullchs0.primr_hash, prg_fullchs0.primr_name, prg_fullchs_fun _)

  def prg_fullchs_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_fullchs0.primr_testfunc(state)
    prg_fullchs0.primr_appfunc(state, rulearg)
  }

  /**
   * Choose-with-ifnone counterpart of prg_chslet: prg_fullchs followed by prg_var through the same
   * disjunction lemma.
   */
  val prg_fullchslet: Tlrule[Tlseq, Tlseq] =
    operatorfct.r_post2(prg_fullchs, strategyfct.s_apply(propbasic.prop_dis_noenv_lem_1, prg_var))

  def prg_fullchslet_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    operatorfct.rfun_post2(prg_fullchs_fun _, propbasic.prop_dis_noenv_lem_1_fun(prg_var_fun _))(state)

  /**
   * Congruence for the if condition under plain equivalence (no \A \W); its context form uses path
   * prefix List(0).
   */
  val prg_if_lem_10: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_lem("if lem 1",
      scalaparser.parse("   ($Phi1 <-> $Phi2)\n           -> (   [: $vl2 | if $Phi1 then $alpha else $beta]\n               -> [: $vl2 | if $Phi2 then $alpha else $beta] )").asInstanceOf[Expr])

  val prg_if_lem_1: Strategy[Tlseq, Tlseq] =
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_if,
      (subrule_f: Tlrule[Tlseq, Tlseq]) => strategyfct.prims_apply(prg_if_lem_10, subrule_f))

  def prg_if_lem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(prg_if_lem_10)(ruf)(state)

  val prg_if_ctxtlem_1: Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(0), prg_if_lem_1)

  val prg_if_ctxtprimlem_1: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_path_prefix(List(0), prg_if_lem_10)

  def prg_if_ctxtlem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat: Primstrategy[Tlseq, Tlseq] = strategyfct.prims_path_prefix(List(0), prg_if_lem_10)
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(pstrat)(ruf)(state)
  }

  /**
   * Congruence for the then branch, which may assume phi; its context form uses path prefix
   * List(1).
   */
  val prg_if_lem_20: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_lem("if lem 2",
      scalaparser.parse("   \\A \\W ($phi -> ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2]))\n           -> (   [: $vl2 | if $phi then $alpha1 else $beta]\n               -> [: $vl2 | if $phi then $alpha2 else $beta] )").asInstanceOf[Expr])

  val prg_if_lem_2: Strategy[Tlseq, Tlseq] =
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_if,
      (subrule_f: Tlrule[Tlseq, Tlseq]) => strategyfct.prims_apply(prg_if_lem_20, subrule_f))

  def prg_if_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(prg_if_lem_20)(ruf)(state)

  val prg_if_ctxtlem_2: Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(1), prg_if_lem_2)

  val prg_if_ctxtprimlem_2: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_path_prefix(List(1), prg_if_lem_20)

  def prg_if_ctxtlem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat: Primstrategy[Tlseq, Tlseq] = strategyfct.prims_path_prefix(List(1), prg_if_lem_20)
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(pstrat)(ruf)(state)
  }

  /**
   * Congruence for the else branch, which may assume not phi; its context form uses path prefix
   * List(2).
   */
  val prg_if_lem_30: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_lem("if lem 3",
      scalaparser.parse("   \\A \\W (not $phi -> ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2]))\n           -> (   [: $vl2 | if $phi then $beta else $alpha1]\n               -> [: $vl2 | if $phi then $beta else $alpha2] )").asInstanceOf[Expr])

  val prg_if_lem_3: Strategy[Tlseq, Tlseq] =
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_if,
      (subrule_f: Tlrule[Tlseq, Tlseq]) => strategyfct.prims_apply(prg_if_lem_30, subrule_f))

  def prg_if_lem_3_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(prg_if_lem_30)(ruf)(state)

  val prg_if_ctxtlem_3: Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(2), prg_if_lem_3)

  val prg_if_ctxtprimlem_3: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_path_prefix(List(2), prg_if_lem_30)

  def prg_if_ctxtlem_3_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat: Primstrategy[Tlseq, Tlseq] = strategyfct.prims_path_prefix(List(2), prg_if_lem_30)
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(pstrat)(ruf)(state)
  }

  /**
   * If unfolding: each branch is prefixed with skip, so evaluating the test takes one step. This
   * is the difference from the if* rules below.
   */
  val prg_if0 =
    operatorfct.primr_mlem("if",
      scalaparser.parse("    [: $vl2 | if $phi then $alpha else $beta]\n                  <-> $phi and [: $vl2 | skip; $alpha] or not $phi and [: $vl2 | skip; $beta]").asInstanceOf[Expr])

  val prg_if: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_if0.primr_hash, prg_if0.primr_name, prg_if_fun _)

  def prg_if_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_if0.primr_testfunc(state)
    prg_if0.primr_appfunc(state, rulearg)
  }

  /**
   * With a literal true condition, only skip followed by the then branch remains.
   */
  val prg_if_true_10 =
    operatorfct.primr_mlem("if true 1",
      scalaparser.parse("[: $vl2 | if true  then $alpha else $beta] <-> [: $vl2 | skip; $alpha]").asInstanceOf[Expr])

  val prg_if_true_1: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_if_true_10.primr_hash, prg_if_true_10.primr_name, prg_if_true_1_fun _)

  def prg_if_true_1_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_if_true_10.primr_testfunc(state)
    prg_if_true_10.primr_appfunc(state, rulearg)
  }

  /**
   * With a literal false condition, only skip followed by the else branch remains.
   */
  val prg_if_false_10 =
    operatorfct.primr_mlem("if false 1",
      scalaparser.parse("[: $vl2 | if false then $alpha else $beta] <-> [: $vl2 | skip; $beta] ").asInstanceOf[Expr])

  val prg_if_false_1: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_if_false_10.primr_hash, prg_if_false_10.primr_name, prg_if_false_1_fun _)

  def prg_if_false_1_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_if_false_10.primr_testfunc(state)
    prg_if_false_10.primr_appfunc(state, rulearg)
  }

  /**
   * The if lemma already produces a disjunction, so its dnf form is prg_if renamed.
   * prg_if_dnf_new_fun simply calls prg_if_fun.
   */
  val prg_if_dnf_new: Tlrule[Tlseq, Tlseq] = genrule.r_set_name("if dnf", prg_if)

  def prg_if_dnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = prg_if_fun(state)

  val prg_if_dnf: Tlrule[Tlseq, Tlseq] = genrule.r_dnfp(prg_if_dnf_new)

  /**
   * Cnf form of if, using two implications guarded by phi and not phi instead of a disjunction.
   */
  val prg_if_cnf_new0 =
    operatorfct.primr_mlem("if cnf",
      scalaparser.parse("    [: $vl2 | if $phi then $alpha else $beta]\n                     <-> ($phi -> [: $vl2 | skip; $alpha]) and (not $phi -> [: $vl2 | skip; $beta])").asInstanceOf[Expr])

  val prg_if_cnf_new: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_if_cnf_new0.primr_hash, prg_if_cnf_new0.primr_name, prg_if_cnf_new_fun _)

  def prg_if_cnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_if_cnf_new0.primr_testfunc(state)
    prg_if_cnf_new0.primr_appfunc(state, rulearg)
  }

  val prg_if_cnf: Tlrule[Tlseq, Tlseq] = genrule.r_cnfp(prg_if_cnf_new)

  /**
   * Simplifies the if condition in place through prg_if_lem_1, strictly, with atom.atom_tau_condp
   * followed by propsimp.prop_simplifier_ext. It then tries if true 1 and if false 1, each
   * followed by strategyfct.r_progexpr_elim. The result removes the if only when the condition
   * simplifies to a literal truth value.
   */
  val prg_if_posneg: Tlrule[Tlseq, Tlseq] =
    genrule.r_set_hash(Hashval.hashval_vl_if,
      genrule.r_set_name("if posneg",
        operatorfct.r_pre2(strategyfct.s_apply_strict(prg_if_lem_1, operatorfct.r_seq2(atom.atom_tau_condp, propsimp.prop_simplifier_ext)),
          operatorfct.r_or2(operatorfct.r_post2(prg_if_true_1, strategyfct.r_progexpr_elim),
            operatorfct.r_post2(prg_if_false_1, strategyfct.r_progexpr_elim)))))

  /**
   * Function form of prg_if_posneg; it must combine the same steps in the same order as the rule
   * value.
   */
  def prg_if_posneg_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    operatorfct.rfun_pre2(prg_if_lem_1_fun(operatorfct.rfun_seq2(atom.atom_tau_condp_fun _, propsimp.prop_simplifier_ext_fun _)),
      operatorfct.rfun_or2(operatorfct.rfun_post2(prg_if_true_1_fun _, strategyfct.r_progexpr_elim_fun _),
        operatorfct.rfun_post2(prg_if_false_1_fun _, strategyfct.r_progexpr_elim_fun _)))(state)

  /**
   * Like prg_if_posneg, but when the condition is not a literal it falls back to prg_if_dnf_new as
   * the third alternative in r_or1.
   */
  val prg_if_simp: Tlrule[Tlseq, Tlseq] =
    genrule.r_set_hash(Hashval.hashval_vl_if,
      operatorfct.r_pre2(strategyfct.s_apply_strict(prg_if_lem_1, operatorfct.r_seq2(atom.atom_tau_condp, propsimp.prop_simplifier_ext)),
        operatorfct.r_or1(List(operatorfct.r_post2(prg_if_true_1, strategyfct.r_progexpr_elim),
          operatorfct.r_post2(prg_if_false_1, strategyfct.r_progexpr_elim),
          prg_if_dnf_new))))

  def prg_if_simp_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    operatorfct.rfun_pre2(prg_if_lem_1_fun(operatorfct.rfun_seq2(atom.atom_tau_condp_fun _, propsimp.prop_simplifier_ext_fun _)),
      operatorfct.rfun_or1(List[Tlstate[Tlseq] => Tlstate[Tlseq]](operatorfct.rfun_post2(prg_if_true_1_fun _, strategyfct.r_progexpr_elim_fun _),
        operatorfct.rfun_post2(prg_if_false_1_fun _, strategyfct.r_progexpr_elim_fun _),
        prg_if_dnf_new_fun _)))(state)

  /**
   * Strengthening rules that unfold if and then weaken one disjunct with
   * prop.prop_weaken_dis_false_2 (pos) or prop.prop_weaken_dis_false_1 (neg).
   */
  val prg_if_weak_pos: Tlrule[Tlseq, Tlseq] =
    genrule.r_set_name("weak if pos",
      genrule.r_strengthenp(operatorfct.r_post2(prg_if, prop.prop_weaken_dis_false_2)))

  val prg_if_weak_neg: Tlrule[Tlseq, Tlseq] =
    genrule.r_set_name("weak if neg",
      genrule.r_strengthenp(operatorfct.r_post2(prg_if, prop.prop_weaken_dis_false_1)))

  /**
   * Congruence lemmas for if*: lem 1 takes the condition by equivalence (prefix List(0)), and lems
   * 2 and 3 take the branches under phi and not phi with \A but without \W (prefixes List(1) and
   * List(2)).
   */
  val prg_itlif_lem_10: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_lem("itlif lem 1",
      scalaparser.parse("   ($Phi1 <-> $Phi2)\n           -> (   [: $vl2 | if* $Phi1 then $alpha else $beta]\n               -> [: $vl2 | if* $Phi2 then $alpha else $beta] )").asInstanceOf[Expr])

  val prg_itlif_lem_1: Strategy[Tlseq, Tlseq] =
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_itlif,
      (subrule_f: Tlrule[Tlseq, Tlseq]) => strategyfct.prims_apply(prg_itlif_lem_10, subrule_f))

  def prg_itlif_lem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(prg_itlif_lem_10)(ruf)(state)

  val prg_itlif_ctxtlem_1: Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(0), prg_itlif_lem_1)

  val prg_itlif_ctxtprimlem_1: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_path_prefix(List(0), prg_itlif_lem_10)

  def prg_itlif_ctxtlem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat: Primstrategy[Tlseq, Tlseq] = strategyfct.prims_path_prefix(List(0), prg_itlif_lem_10)
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(pstrat)(ruf)(state)
  }

  val prg_itlif_lem_20: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_lem("itlif lem 2",
      scalaparser.parse("   \\A ($phi -> ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2]))\n           -> (   [: $vl2 | if* $phi then $alpha1 else $beta]\n               -> [: $vl2 | if* $phi then $alpha2 else $beta] )").asInstanceOf[Expr])

  val prg_itlif_lem_2: Strategy[Tlseq, Tlseq] =
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_itlif,
      (subrule_f: Tlrule[Tlseq, Tlseq]) => strategyfct.prims_apply(prg_itlif_lem_20, subrule_f))

  def prg_itlif_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(prg_itlif_lem_20)(ruf)(state)

  val prg_itlif_ctxtlem_2: Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(1), prg_itlif_lem_2)

  val prg_itlif_ctxtprimlem_2: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_path_prefix(List(1), prg_itlif_lem_20)

  def prg_itlif_ctxtlem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat: Primstrategy[Tlseq, Tlseq] = strategyfct.prims_path_prefix(List(1), prg_itlif_lem_20)
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(pstrat)(ruf)(state)
  }

  val prg_itlif_lem_30: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_lem("itlif lem 3",
      scalaparser.parse("   \\A  (not $phi -> ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2]))\n           -> (   [: $vl2 | if* $phi then $beta else $alpha1]\n               -> [: $vl2 | if* $phi then $beta else $alpha2] )").asInstanceOf[Expr])

  val prg_itlif_lem_3: Strategy[Tlseq, Tlseq] =
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_itlif,
      (subrule_f: Tlrule[Tlseq, Tlseq]) => strategyfct.prims_apply(prg_itlif_lem_30, subrule_f))

  def prg_itlif_lem_3_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(prg_itlif_lem_30)(ruf)(state)

  val prg_itlif_ctxtlem_3: Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(2), prg_itlif_lem_3)

  val prg_itlif_ctxtprimlem_3: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_path_prefix(List(2), prg_itlif_lem_30)

  def prg_itlif_ctxtlem_3_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat: Primstrategy[Tlseq, Tlseq] = strategyfct.prims_path_prefix(List(2), prg_itlif_lem_30)
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(pstrat)(ruf)(state)
  }

  /**
   * If* unfolding: unlike prg_if, the branches are not prefixed with skip, so the test takes no
   * step.
   */
  val prg_itlif0 =
    operatorfct.primr_mlem("itlif",
      scalaparser.parse("    [: $vl2 | if* $phi then $alpha else $beta]\n                  <-> $phi and [: $vl2 | $alpha] or not $phi and [: $vl2 | $beta]").asInstanceOf[Expr])

  val prg_itlif: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_itlif0.primr_hash, prg_itlif0.primr_name, prg_itlif_fun _)

  def prg_itlif_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_itlif0.primr_testfunc(state)
    prg_itlif0.primr_appfunc(state, rulearg)
  }

  /**
   * if* with a literal true condition reduces directly to the then branch, with no skip.
   */
  val prg_itlif_true_10 =
    operatorfct.primr_mlem("itlif true 1",
      scalaparser.parse("[: $vl2 | if* true then $alpha else $beta] <-> [: $vl2 | $alpha]").asInstanceOf[Expr])

  val prg_itlif_true_1: Tlrule[Tlseq, Tlseq] =
    new Tlrule[Tlseq, Tlseq](prg_itlif_true_10.primr_hash, prg_itlif_true_10.primr_name, prg_itlif_true_1_fun _)

  def prg_itlif_true_1_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_itlif_true_10.primr_testfunc(state)
    prg_itlif_true_10.primr_appfunc(state, rulearg)
  }

  /**
   * if* with a literal false condition reduces directly to the else branch.
   */
  val prg_itlif_false_10 =
    operatorfct.primr_mlem("itlif false 1",
      scalaparser.parse("[: $vl2 | if* false then $alpha else $beta] <-> [: $vl2 | $beta] ").asInstanceOf[Expr])

  val prg_itlif_false_1: Tlrule[Tlseq, Tlseq] =
    new Tlrule[Tlseq, Tlseq](prg_itlif_false_10.primr_hash, prg_itlif_false_10.primr_name, prg_itlif_false_1_fun _)

  def prg_itlif_false_1_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_itlif_false_10.primr_testfunc(state)
    prg_itlif_false_10.primr_appfunc(state, rulearg)
  }

  /**
   * Dnf form of if* is prg_itlif renamed; prg_itlif_dnf_fun applies genrule.rfun_dnfp to it as the
   * function counterpart of prg_itlif_dnf.
   */
  val prg_itlif_dnf_new: Tlrule[Tlseq, Tlseq] = genrule.r_set_name("itlif dnf", prg_itlif)

  def prg_itlif_dnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = prg_itlif_fun(state)

  val prg_itlif_dnf: Tlrule[Tlseq, Tlseq] = genrule.r_dnfp(prg_itlif_dnf_new)

  def prg_itlif_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    genrule.rfun_dnfp(prg_itlif_dnf_new_fun _)(state)

  /**
   * Cnf form of if*, as two guarded implications.
   */
  val prg_itlif_cnf_new0 =
    operatorfct.primr_mlem("itlif cnf",
      scalaparser.parse("    [: $vl2 | if* $phi then $alpha else $beta]\n                        <-> ($phi -> [: $vl2 | $alpha]) and (not $phi -> [: $vl2 | $beta])").asInstanceOf[Expr])

  val prg_itlif_cnf_new: Tlrule[Tlseq, Tlseq] =
    new Tlrule[Tlseq, Tlseq](prg_itlif_cnf_new0.primr_hash, prg_itlif_cnf_new0.primr_name, prg_itlif_cnf_new_fun _)

  def prg_itlif_cnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_itlif_cnf_new0.primr_testfunc(state)
    prg_itlif_cnf_new0.primr_appfunc(state, rulearg)
  }

  val prg_itlif_cnf: Tlrule[Tlseq, Tlseq] = genrule.r_cnfp(prg_itlif_cnf_new)

  /**
   * If* counterpart of prg_if_posneg, built from the if* lemma and rules.
   */
  val prg_itlif_posneg: Tlrule[Tlseq, Tlseq] =
    genrule.r_set_hash(Hashval.hashval_vl_itlif,
      genrule.r_set_name("itlif posneg",
        operatorfct.r_pre2(strategyfct.s_apply_strict(prg_itlif_lem_1, operatorfct.r_seq2(atom.atom_tau_condp, propsimp.prop_simplifier_ext)),
          operatorfct.r_or2(operatorfct.r_post2(prg_itlif_true_1, strategyfct.r_progexpr_elim),
            operatorfct.r_post2(prg_itlif_false_1, strategyfct.r_progexpr_elim)))))

  def prg_itlif_posneg_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    operatorfct.rfun_pre2(prg_itlif_lem_1_fun(operatorfct.rfun_seq2(atom.atom_tau_condp_fun _, propsimp.prop_simplifier_ext_fun _)),
      operatorfct.rfun_or2(operatorfct.rfun_post2(prg_itlif_true_1_fun _, strategyfct.r_progexpr_elim_fun _),
        operatorfct.rfun_post2(prg_itlif_false_1_fun _, strategyfct.r_progexpr_elim_fun _)))(state)

  /**
   * If* counterpart of prg_if_simp, falling back to prg_itlif_dnf_new.
   */
  val prg_itlif_simp: Tlrule[Tlseq, Tlseq] =
    genrule.r_set_hash(Hashval.hashval_vl_itlif,
      operatorfct.r_pre2(strategyfct.s_apply_strict(prg_itlif_lem_1, operatorfct.r_seq2(atom.atom_tau_condp, propsimp.prop_simplifier_ext)),
        operatorfct.r_or1(List(operatorfct.r_post2(prg_itlif_true_1, strategyfct.r_progexpr_elim),
          operatorfct.r_post2(prg_itlif_false_1, strategyfct.r_progexpr_elim),
          prg_itlif_dnf_new))))

  def prg_itlif_simp_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    operatorfct.rfun_pre2(prg_itlif_lem_1_fun(operatorfct.rfun_seq2(atom.atom_tau_condp_fun _, propsimp.prop_simplifier_ext_fun _)),
      operatorfct.rfun_or1(List[Tlstate[Tlseq] => Tlstate[Tlseq]](operatorfct.rfun_post2(prg_itlif_true_1_fun _, strategyfct.r_progexpr_elim_fun _),
        operatorfct.rfun_post2(prg_itlif_false_1_fun _, strategyfct.r_progexpr_elim_fun _),
        prg_itlif_dnf_new_fun _)))(state)

  /**
   * Strengthening rules for if* that unfold and then weaken one disjunct, as in the if variants.
   */
  val prg_itlif_weak_pos: Tlrule[Tlseq, Tlseq] =
    genrule.r_set_name("weak itlif pos",
      genrule.r_strengthenp(operatorfct.r_post2(prg_itlif, prop.prop_weaken_dis_false_2)))

  val prg_itlif_weak_neg: Tlrule[Tlseq, Tlseq] =
    genrule.r_set_name("weak itlif neg",
      genrule.r_strengthenp(operatorfct.r_post2(prg_itlif, prop.prop_weaken_dis_false_1)))

  /**
   * Congruence for the while condition under \A \W equivalence; its context form uses path prefix
   * List(0).
   */
  val prg_whl_lem_10: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_lem("whl lem 1",
      scalaparser.parse("   \\A \\W ($Phi1 <-> $Phi2)\n           -> ([: $vl2 | while $Phi1 do $alpha] -> [: $vl2 | while $Phi2 do $alpha])").asInstanceOf[Expr])

  val prg_whl_lem_1: Strategy[Tlseq, Tlseq] =
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_while,
      (subrule_f: Tlrule[Tlseq, Tlseq]) => strategyfct.prims_apply(prg_whl_lem_10, subrule_f))

  def prg_whl_lem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(prg_whl_lem_10)(ruf)(state)

  val prg_whl_ctxtlem_1: Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(0), prg_whl_lem_1)

  val prg_whl_ctxtprimlem_1: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_path_prefix(List(0), prg_whl_lem_10)

  def prg_whl_ctxtlem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat: Primstrategy[Tlseq, Tlseq] = strategyfct.prims_path_prefix(List(0), prg_whl_lem_10)
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(pstrat)(ruf)(state)
  }

  /**
   * Congruence for the while body; its context form uses path prefix List(1).
   */
  val prg_whl_lem_20: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_lem("whl lem 2",
      scalaparser.parse("   \\A \\W ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])\n           -> ([: $vl2 | while $phi do $alpha1] -> [: $vl2 | while $phi do $alpha2])").asInstanceOf[Expr])

  val prg_whl_lem_2: Strategy[Tlseq, Tlseq] =
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_while,
      (subrule_f: Tlrule[Tlseq, Tlseq]) => strategyfct.prims_apply(prg_whl_lem_20, subrule_f))

  def prg_whl_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(prg_whl_lem_20)(ruf)(state)

  val prg_whl_ctxtlem_2: Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(1), prg_whl_lem_2)

  val prg_whl_ctxtprimlem_2: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_path_prefix(List(1), prg_whl_lem_20)

  def prg_whl_ctxtlem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat: Primstrategy[Tlseq, Tlseq] = strategyfct.prims_path_prefix(List(1), prg_whl_lem_20)
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(pstrat)(ruf)(state)
  }

  /**
   * While unfolding: if phi holds, a step (skip), then the body, then the loop again; otherwise a
   * single skip. The test always costs one step.
   */
  val prg_whl0 =
    operatorfct.primr_mlem("while",
      scalaparser.parse("    [: $vl2 | while $phi do $alpha]\n            <->    $phi and [: $vl2 | skip; $alpha; while $phi do $alpha]\n                or not $phi and [: $vl2 | skip]").asInstanceOf[Expr])

  val prg_whl: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_whl0.primr_hash, prg_whl0.primr_name, prg_whl_fun _)

  def prg_whl_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_whl0.primr_testfunc(state)
    prg_whl0.primr_appfunc(state, rulearg)
  }

  /**
   * On the last step a while loop cannot hold, because both branches of its unfolding start with
   * skip. prop_primmlem_pre makes laststep the premise for the rewrite to false.
   */
  val prg_last_whl0 =
    propsimp.prop_primmlem_pre("last while",
      scalaparser.parse("laststep -> ([: $vl2 | while $phi do $alpha] <-> false)").asInstanceOf[Expr])

  val prg_last_whl: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_last_whl0.primr_hash, prg_last_whl0.primr_name, prg_last_whl_fun _)

  def prg_last_whl_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_last_whl0.primr_testfunc(state)
    prg_last_whl0.primr_appfunc(state, rulearg)
  }

  /**
   * While dnf base: prg_whl renamed, because its unfolding is already a disjunction.
   */
  val prg_while_dnf_new: Tlrule[Tlseq, Tlseq] = genrule.r_set_name("while dnf", prg_whl)

  def prg_while_dnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = prg_whl_fun(state)

  /**
   * After the dnf unfolding, the result is simplified propositionally by descending through the
   * lemma strategies prop_dis_lem_1, prop_con_lem_2 and itl_comp_lem, nested in that order and all
   * strict. prg_while_dnf_fun nests the function forms the same way.
   */
  val prg_while_dnf: Tlrule[Tlseq, Tlseq] =
    operatorfct.r_post2(genrule.r_dnfp(prg_while_dnf_new),
      strategyfct.s_apply_strict(propbasic.prop_dis_lem_1,
        strategyfct.s_apply_strict(propbasic.prop_con_lem_2,
          strategyfct.s_apply_strict(itl.itl_comp_lem, propsimp.prop_simplifier))))

  def prg_while_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    operatorfct.rfun_post2(genrule.rfun_dnfp(prg_while_dnf_new_fun _),
      propbasic.prop_dis_lem_1_fun(propbasic.prop_con_lem_2_fun(itl.itl_comp_lem_fun(propsimp.prop_simplifier_fun _))))(state)

  /**
   * Rewrites while as an if whose then branch runs the body followed by the loop and whose else
   * branch is [PL laststep]. This lets prg_if_posneg decide the condition.
   */
  val prg_whl_if0 =
    operatorfct.primr_mlem("whl if",
      scalaparser.parse("    [: $vl2 | while $phi do $alpha]\n            <-> [: $vl2 | if $phi then begin $alpha; while $phi do $alpha end\n                 else [PL laststep] ]").asInstanceOf[Expr])

  val prg_whl_if: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_whl_if0.primr_hash, prg_whl_if0.primr_name, prg_whl_if_fun _)

  def prg_whl_if_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_whl_if0.primr_testfunc(state)
    prg_whl_if0.primr_appfunc(state, rulearg)
  }

  /**
   * prg_whl_if followed by prg_if_posneg, so the rule succeeds only when the loop condition
   * simplifies to a literal.
   */
  val prg_while_posneg_h: Tlrule[Tlseq, Tlseq] =
    genrule.r_set_name("while posneg",
      operatorfct.r_seq2(prg_whl_if, prg_if_posneg))

  def prg_while_posneg_h_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    operatorfct.rfun_seq2(prg_whl_if_fun _, prg_if_posneg_fun _)(state)

  /**
   * After the posneg step, propsimp.prop_simplifier is applied strictly under itl.itl_comp_lem to
   * tidy the sequential composition produced by the loop rewrite.
   */
  val prg_while_posneg: Tlrule[Tlseq, Tlseq] =
    operatorfct.r_post2(prg_while_posneg_h,
      strategyfct.s_apply_strict(itl.itl_comp_lem, propsimp.prop_simplifier))

  def prg_while_posneg_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    operatorfct.rfun_post2(prg_while_posneg_h_fun _, itl.itl_comp_lem_fun(propsimp.prop_simplifier_fun _))(state)

  /**
   * Strengthening rules that unfold while and weaken one disjunct: term uses
   * prop_weaken_dis_false_1 and loop uses prop_weaken_dis_false_2.
   */
  val prg_whl_weak_term: Tlrule[Tlseq, Tlseq] =
    genrule.r_set_name("weak whl term",
      genrule.r_strengthenp(operatorfct.r_post2(prg_whl, prop.prop_weaken_dis_false_1)))

  val prg_whl_weak_loop: Tlrule[Tlseq, Tlseq] =
    genrule.r_set_name("weak whl loop",
      genrule.r_strengthenp(operatorfct.r_post2(prg_whl, prop.prop_weaken_dis_false_2)))

  /**
   * Congruence lemmas for while*: the condition under \A \W equivalence (prefix List(0)) and the
   * body under \A \W given phi (prefix List(1)).
   */
  val prg_itlwhl_lem_10: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_lem("itlwhl lem 1",
      scalaparser.parse("   \\A \\W ($Phi1 <-> $Phi2)\n           -> ([: $vl2 | while* $Phi1 do $alpha] -> [: $vl2 | while* $Phi2 do $alpha])").asInstanceOf[Expr])

  val prg_itlwhl_lem_1: Strategy[Tlseq, Tlseq] =
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_itlwhile,
      (subrule_f: Tlrule[Tlseq, Tlseq]) => strategyfct.prims_apply(prg_itlwhl_lem_10, subrule_f))

  def prg_itlwhl_lem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(prg_itlwhl_lem_10)(ruf)(state)

  val prg_itlwhl_ctxtlem_1: Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(0), prg_itlwhl_lem_1)

  val prg_itlwhl_ctxtprimlem_1: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_path_prefix(List(0), prg_itlwhl_lem_10)

  def prg_itlwhl_ctxtlem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat: Primstrategy[Tlseq, Tlseq] = strategyfct.prims_path_prefix(List(0), prg_itlwhl_lem_10)
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(pstrat)(ruf)(state)
  }

  val prg_itlwhl_lem_20: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_lem("itlwhl lem 2",
      scalaparser.parse("   \\A \\W ($phi -> ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2]))\n           -> ([: $vl2 | while* $phi do $alpha1] -> [: $vl2 | while* $phi do $alpha2])").asInstanceOf[Expr])

  val prg_itlwhl_lem_2: Strategy[Tlseq, Tlseq] =
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_itlwhile,
      (subrule_f: Tlrule[Tlseq, Tlseq]) => strategyfct.prims_apply(prg_itlwhl_lem_20, subrule_f))

  def prg_itlwhl_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(prg_itlwhl_lem_20)(ruf)(state)

  val prg_itlwhl_ctxtlem_2: Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(1), prg_itlwhl_lem_2)

  val prg_itlwhl_ctxtprimlem_2: Primstrategy[Tlseq, Tlseq] =
    strategyfct.prims_path_prefix(List(1), prg_itlwhl_lem_20)

  def prg_itlwhl_ctxtlem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    val pstrat: Primstrategy[Tlseq, Tlseq] = strategyfct.prims_path_prefix(List(1), prg_itlwhl_lem_20)
    (state: Tlstate[Tlseq]) => strategyfct.prims_to_sfun(pstrat)(ruf)(state)
  }

  /**
   * While* unfolding: when phi holds, the body runs inside [PL not laststep and ...], so each
   * iteration takes at least one step before the loop repeats. When phi fails, the loop ends at
   * once with laststep.
   */
  val prg_itlwhl0 =
    operatorfct.primr_mlem("itlwhile",
      scalaparser.parse("    [: $vl2 | while* $phi do $alpha]\n            <->    $phi and [: $vl2 | [PL not laststep and [: $vl2 | $alpha]]; while* $phi do $alpha]\n                or not $phi and laststep").asInstanceOf[Expr])

  val prg_itlwhl: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_itlwhl0.primr_hash, prg_itlwhl0.primr_name, prg_itlwhl_fun _)

  def prg_itlwhl_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_itlwhl0.primr_testfunc(state)
    prg_itlwhl0.primr_appfunc(state, rulearg)
  }

  /**
   * Premise form for states that are not the last: the not-phi branch of prg_itlwhl would need
   * laststep, so only the looping branch is left.
   */
  val prg_nlast_itlwhl0 =
    propsimp.prop_primmlem_pre("not last itlwhl",
      scalaparser.parse("not laststep -> ([: $vl2 | while* $phi do $alpha] \n                            <->  $phi and [: $vl2 | [PL not laststep and [: $vl2 | $alpha]]; while* $phi do $alpha])").asInstanceOf[Expr])

  val prg_nlast_itlwhl: Tlrule[Tlseq, Tlseq] =
    new Tlrule[Tlseq, Tlseq](prg_nlast_itlwhl0.primr_hash, prg_nlast_itlwhl0.primr_name, prg_nlast_itlwhl_fun _)

  def prg_nlast_itlwhl_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_nlast_itlwhl0.primr_testfunc(state)
    prg_nlast_itlwhl0.primr_appfunc(state, rulearg)
  }

  /**
   * On the last step, while* holds exactly when its condition is false.
   */
  val prg_last_itlwhl0 =
    propsimp.prop_primmlem_pre("last itlwhl",
      scalaparser.parse("laststep -> ([: $vl2 | while* $phi do $alpha] <-> not $phi)").asInstanceOf[Expr])

  val prg_last_itlwhl: Tlrule[Tlseq, Tlseq] =
    new Tlrule[Tlseq, Tlseq](prg_last_itlwhl0.primr_hash, prg_last_itlwhl0.primr_name, prg_last_itlwhl_fun _)

  def prg_last_itlwhl_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_last_itlwhl0.primr_testfunc(state)
    prg_last_itlwhl0.primr_appfunc(state, rulearg)
  }

  /**
   * While* dnf base is prg_itlwhl renamed; prg_itlwhile_dnf then simplifies the unfolded result
   * the same way prg_while_dnf does.
   */
  val prg_itlwhile_dnf_new: Tlrule[Tlseq, Tlseq] = genrule.r_set_name("itlwhile dnf", prg_itlwhl)

  def prg_itlwhile_dnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = prg_itlwhl_fun(state)

  val prg_itlwhile_dnf: Tlrule[Tlseq, Tlseq] =
    operatorfct.r_post2(genrule.r_dnfp(prg_itlwhile_dnf_new),
      strategyfct.s_apply_strict(propbasic.prop_dis_lem_1,
        strategyfct.s_apply_strict(propbasic.prop_con_lem_2,
          strategyfct.s_apply_strict(itl.itl_comp_lem, propsimp.prop_simplifier))))

  def prg_itlwhile_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    operatorfct.rfun_post2(genrule.rfun_dnfp(prg_itlwhile_dnf_new_fun _),
      propbasic.prop_dis_lem_1_fun(propbasic.prop_con_lem_2_fun(itl.itl_comp_lem_fun(propsimp.prop_simplifier_fun _))))(state)

  /**
   * Rewrites while* as an if* whose then branch runs the body under not laststep followed by the
   * loop, and whose else branch is [PL laststep].
   */
  val prg_itlwhl_if0 =
    operatorfct.primr_mlem("itlwhl if",
      scalaparser.parse("    [: $vl2 | while* $phi do $alpha]\n            <-> [: $vl2 | if* $phi then { [PL [: $vl2 | $alpha] and not laststep]; while* $phi do $alpha }\n                                   else [PL laststep] ]").asInstanceOf[Expr])

  val prg_itlwhl_if: Tlrule[Tlseq, Tlseq] = new Tlrule[Tlseq, Tlseq](prg_itlwhl_if0.primr_hash, prg_itlwhl_if0.primr_name, prg_itlwhl_if_fun _)

  def prg_itlwhl_if_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_itlwhl_if0.primr_testfunc(state)
    prg_itlwhl_if0.primr_appfunc(state, rulearg)
  }

  /**
   * prg_itlwhl_if followed by prg_itlif_posneg, then propositional simplification under
   * itl.itl_comp_lem, mirroring the while posneg rules.
   */
  val prg_itlwhile_posneg_h: Tlrule[Tlseq, Tlseq] =
    genrule.r_set_name("itlwhile posneg",
      operatorfct.r_seq2(prg_itlwhl_if, prg_itlif_posneg))

  def prg_itlwhile_posneg_h_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    operatorfct.rfun_seq2(prg_itlwhl_if_fun _, prg_itlif_posneg_fun _)(state)

  val prg_itlwhile_posneg: Tlrule[Tlseq, Tlseq] =
    operatorfct.r_post2(prg_itlwhile_posneg_h,
      strategyfct.s_apply_strict(itl.itl_comp_lem, propsimp.prop_simplifier))

  def prg_itlwhile_posneg_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    operatorfct.rfun_post2(prg_itlwhile_posneg_h_fun _, itl.itl_comp_lem_fun(propsimp.prop_simplifier_fun _))(state)

  /**
   * Strengthening rules for while* that unfold and weaken one disjunct, like the while variants.
   */
  val prg_itlwhl_weak_term: Tlrule[Tlseq, Tlseq] =
    genrule.r_set_name("weak itlwhl term",
      genrule.r_strengthenp(operatorfct.r_post2(prg_itlwhl, prop.prop_weaken_dis_false_1)))

  val prg_itlwhl_weak_loop: Tlrule[Tlseq, Tlseq] =
    genrule.r_set_name("weak itlwhl loop",
      genrule.r_strengthenp(operatorfct.r_post2(prg_itlwhl, prop.prop_weaken_dis_false_2)))

  /**
   * Rebuilds the call after a subrule rewrote its i-th value parameter: basicfuns.set puts the
   * subresult's expression at position i, and the procedure, variable and output parameters,
   * program variable list and environment stay as they were.
   */
  def prg_call_lem_val_app(appf: () => Tlstate[Tlseq], i: Int, env: Expr, prg: Prog, prgvl: Vl): Tlstate[Tlseq] = {
    val pstate = appf()
    val out = pstate.st_obj
    val pxpr = exprconstrs.mkvarprogexpr(prgvl,
      progconstrs.mkcall(prg.proc,
        progconstrs.mkapl(basicfuns.set(i, out.tlseq_expr, prg.apl.avalueparams),
          prg.apl.avarparams, prg.apl.aoutparams)))
    val prm = new Tlseq(env, pxpr)
    pstate.setSt_obj(prm)
  }

  /**
   * Same rebuild as prg_call_lem_val_app, but from a state the subrule has already produced; it is
   * used by the primitive strategy below.
   */
  def prg_call_lem_val_app_fun(pstate: Tlstate[Tlseq], i: Int, env: Expr, prg: Prog, prgvl: Vl): Tlstate[Tlseq] = {
    val out = pstate.st_obj
    val pxpr = exprconstrs.mkvarprogexpr(prgvl,
      progconstrs.mkcall(prg.proc,
        progconstrs.mkapl(basicfuns.set(i, out.tlseq_expr, prg.apl.avalueparams),
          prg.apl.avarparams, prg.apl.aoutparams)))
    val prm = new Tlseq(env, pxpr)
    pstate.setSt_obj(prm)
  }

  /**
   * Test for rewriting the i-th value parameter of a call with subrule_f, counted from 1 as in
   * avalueparams(i - 1). A formula that is not a call, or an index outside 1 to the number of
   * value parameters, fails. Each option of the subrule on (env, parameter) becomes one that
   * rebuilds the call.
   */
  def prg_call_lem_val_tst(name: String, i: Int, subrule_f: Tlrule[Tlseq, Tlseq], state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val conc = state.st_obj
    val env = conc.tlseq_env
    val xpr = conc.tlseq_expr
    if (xpr.evlcallp) {
      val prg = xpr.prog
      val prgvl = xpr.vl
      val params = prg.apl.avalueparams
      if (i >= 1 && params.length >= i) {
        val tau = params(i - 1)
        val subconc = new Tlseq(env, tau)
        val opts = genrule.r_test(subrule_f, state.setSt_obj(subconc))
        opts map (opt => (name, () => prg_call_lem_val_app(opt._2, i, env, prg, prgvl)))
      } else basicfuns.fail()
    } else basicfuns.fail()
  }

  /**
   * Primitive-strategy form of the value-parameter rewrite: it projects onto (env, i-th value
   * parameter) and rebuilds with prg_call_lem_val_app_fun. It expects a call formula and a valid
   * i.
   */
  def primstrat_prg_call_ctxtlem_val_i(i: Int): Primstrategy[Tlseq, Tlseq] =
    new Primstrategy[Tlseq, Tlseq](Hashval.hashval_vl_call,
      (state: Tlstate[Tlseq]) => {
        val conc = state.st_obj
        state.setSt_obj(new Tlseq(conc.tlseq_env, conc.tlseq_expr.prog.apl.avalueparams(i - 1)))
      },
      (state: Tlstate[Tlseq], pstate: Tlstate[Tlseq]) => {
        val conc = state.st_obj
        val xpr = conc.tlseq_expr
        prg_call_lem_val_app_fun(pstate, i, conc.tlseq_env, xpr.prog, xpr.vl)
      })

  /**
   * Strategy for the i-th value parameter, named from i by prettyprint.lformat and keyed by
   * hashval_vl_call.
   */
  def prg_call_lem_val_i(i: Int): Strategy[Tlseq, Tlseq] = {
    val name = prettyprint.lformat("call lem val ~A", i)
    new Strategy[Tlseq, Tlseq](Hashval.hashval_vl_call,
      (subrule_f: Tlrule[Tlseq, Tlseq]) =>
        genrule.r_make(name, (state: Tlstate[Tlseq]) => prg_call_lem_val_tst(name, i, subrule_f, state), Hashval.hashval_vl_call))
  }

  def prg_call_lem_val_i_fun(i: Int): (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq] =
    strategyfct.prims_to_sfun(primstrat_prg_call_ctxtlem_val_i(i))

  /**
   * Context form with path prefix List(1, 0, i - 1); for i = 2 this is 1, 0, 1.
   */
  def prg_call_ctxtlem_val_i(i: Int): Strategy[Tlseq, Tlseq] =
    strategyfct.s_path_prefix(List(1, 0, listfct.dec(i)), prg_call_lem_val_i(i))

  /**
   * Function form of the context strategy. For i = 0 the prefix is List(0), and for any other i it
   * is the same prefix as prg_call_ctxtlem_val_i.
   */
  def prg_call_ctxtlem_val_i_fun(i: Int): (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq] =
    strategyfct.prims_to_sfun(strategyfct.prims_path_prefix(if (0 == i) List(0) else List(1, 0, listfct.dec(i)),
      primstrat_prg_call_ctxtlem_val_i(i)))

  // positions (counted from 1) of the value parameters of a call
  val prg_call_lem_val: Strategy[Tlseq, Tlseq] =
    // The fold tries each value parameter from 1 to its count, joined with s_or2, and gives
    // s_abort for a formula that is not a call or a call with no value parameters.
    strategyfct.Strategy_fold(Hashval.hashval_vl_call,
      (state: Tlstate[Tlseq]) => {
        val xpr = state.st_obj.tlseq_expr
        if (xpr.evlcallp) (1 to xpr.prog.apl.avalueparams.length).toList else Nil
      },
      (i: Int) => prg_call_lem_val_i(i),
      (s1: Strategy[Tlseq, Tlseq], s2: Strategy[Tlseq, Tlseq]) => strategyfct.s_or2(s1, s2),
      strategyfct.s_abort)

  /**
   * Same fold over value parameters, built from the context strategies.
   */
  val prg_call_ctxtlem_val: Strategy[Tlseq, Tlseq] =
    strategyfct.Strategy_fold(Hashval.hashval_vl_call,
      (state: Tlstate[Tlseq]) => {
        val xpr = state.st_obj.tlseq_expr
        if (xpr.evlcallp) (1 to xpr.prog.apl.avalueparams.length).toList else Nil
      },
      (i: Int) => prg_call_ctxtlem_val_i(i),
      (s1: Strategy[Tlseq, Tlseq], s2: Strategy[Tlseq, Tlseq]) => strategyfct.s_or2(s1, s2),
      strategyfct.s_abort)

  /**
   * Function form of prg_call_ctxtlem_val, combining per-index transformers with rfun_or2 and
   * failing on an empty index list.
   */
  def prg_call_ctxtlem_val_fun(x0: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    strategyfct.mkstratfun_fold[Tlstate[Tlseq], Int, Tlrulefuntype[Tlseq] => Tlrulefuntype[Tlseq], Tlrulefuntype[Tlseq], Tlstate[Tlseq]](
      (state: Tlstate[Tlseq]) => {
        val xpr = state.st_obj.tlseq_expr
        if (xpr.evlcallp) (1 to xpr.prog.apl.avalueparams.length).toList else Nil
      },
      (i: Int) => prg_call_ctxtlem_val_i_fun(i),
      (f: (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq],
       g: (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq]) =>
        (ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) => operatorfct.rfun_or2(f(ruf), g(ruf)),
      (ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) => (state: Tlstate[Tlseq]) => basicfuns.fail())(x0)

  /**
   * Built from the same pieces as prg_call_ctxtlem_val; prg_call_simp_val drives it with the
   * propositional simplifier.
   */
  val prg_call_traverse_val: Strategy[Tlseq, Tlseq] =
    strategyfct.Strategy_fold(Hashval.hashval_vl_call,
      (state: Tlstate[Tlseq]) => {
        val xpr = state.st_obj.tlseq_expr
        if (xpr.evlcallp) (1 to xpr.prog.apl.avalueparams.length).toList else Nil
      },
      (i: Int) => prg_call_ctxtlem_val_i(i),
      (s1: Strategy[Tlseq, Tlseq], s2: Strategy[Tlseq, Tlseq]) => strategyfct.s_or2(s1, s2),
      strategyfct.s_abort)

  def prg_call_traverse_val_fun(x0: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] =
    strategyfct.mkstratfun_fold[Tlstate[Tlseq], Int, Tlrulefuntype[Tlseq] => Tlrulefuntype[Tlseq], Tlrulefuntype[Tlseq], Tlstate[Tlseq]](
      (state: Tlstate[Tlseq]) => {
        val xpr = state.st_obj.tlseq_expr
        if (xpr.evlcallp) (1 to xpr.prog.apl.avalueparams.length).toList else Nil
      },
      (i: Int) => prg_call_ctxtlem_val_i_fun(i),
      (f: (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq],
       g: (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq]) =>
        (ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) => operatorfct.rfun_or2(f(ruf), g(ruf)),
      (ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) => (state: Tlstate[Tlseq]) => basicfuns.fail())(x0)

  /**
   * Unfolds a procedure call. tlfct.test_callable checks the formula against st_devinfo using the
   * two flags (and a fixed false), and returns the pair that tlfct.call_unfold needs. Because that
   * check happens before the option list is built, a call that cannot be unfolded fails here
   * instead of yielding an empty list. The single option keeps the environment and replaces the
   * formula with the unfolded one.
   */
  def prg_call_tst_ext(state: Tlstate[Tlseq], flatp: Boolean, interactivep: Boolean): List[(String, () => Tlstate[Tlseq])] = {
    val obj = state.st_obj
    val phi = obj.tlseq_expr
    val pdecl_fzs = tlfct.test_callable(phi, state.st_devinfo, flatp, interactivep, false)
    List(("call", () => state.setSt_obj(new Tlseq(obj.tlseq_env, tlfct.call_unfold(phi, pdecl_fzs._1, pdecl_fzs._2)))))
  }

  /**
   * The three call tests differ only in the flatp and interactivep flags they pass to
   * prg_call_tst_ext.
   */
  def prg_call_tst(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] =
    prg_call_tst_ext(state, true, false)

  def prg_call_tst_interactive(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] =
    prg_call_tst_ext(state, true, true)

  def prg_flat_call_tst(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] =
    prg_call_tst_ext(state, false, false)

  /**
   * Applies the only option from prg_call_tst directly; dnfp does not affect the result.
   */
  def prg_call_fun[A](dnfp: A): Tlstate[Tlseq] => Tlstate[Tlseq] =
    (state: Tlstate[Tlseq]) => prg_call_tst(state).head._2()

  /**
   * Call rules built by genrule.r_make from the tests above. prg_call and prg_call_interactive
   * share the name "call" and the hash hashval_vl_call and differ only in their test.
   */
  val prg_call: Tlrule[Tlseq, Tlseq] =
    genrule.r_make("call", prg_call_tst _, Hashval.hashval_vl_call)

  val prg_call_interactive: Tlrule[Tlseq, Tlseq] =
    genrule.r_make("call", prg_call_tst_interactive _, Hashval.hashval_vl_call)

  val prg_flat_call: Tlrule[Tlseq, Tlseq] =
    genrule.r_make("flat call", prg_flat_call_tst _, Hashval.hashval_vl_call)

  /**
   * The same call tests registered under the hashes hashval_rgb_call and hashval_rgd_call with
   * their own names, so callers that look up those keys find call unfolding too.
   */
  val rg_box_call: Tlrule[Tlseq, Tlseq] =
    genrule.r_make("rgbox call", prg_call_tst _, Hashval.hashval_rgb_call)

  val rg_box_flat_call: Tlrule[Tlseq, Tlseq] =
    genrule.r_make("rgbox flat call", prg_flat_call_tst _, Hashval.hashval_rgb_call)

  val rg_dia_call: Tlrule[Tlseq, Tlseq] =
    genrule.r_make("rgdia call", prg_call_tst _, Hashval.hashval_rgd_call)

  val rg_dia_flat_call: Tlrule[Tlseq, Tlseq] =
    genrule.r_make("rgdia flat call", prg_flat_call_tst _, Hashval.hashval_rgd_call)

  /**
   * Simplifies each value parameter of a call with propsimp.prop_simplifier_ext, applied strictly
   * through prg_call_traverse_val; the name and hash are set explicitly.
   */
  val prg_call_simp_val: Tlrule[Tlseq, Tlseq] =
    genrule.r_set_name("call simp val",
      genrule.r_set_hash(Hashval.hashval_vl_call,
        strategyfct.s_apply_strict(prg_call_traverse_val, propsimp.prop_simplifier_ext)))

  def prg_call_simp_val_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
    prg_call_traverse_val_fun(propsimp.prop_simplifier_ext_fun _)(state)

  /**
   * Builds phi for call weaken: param.mkprimedeqs for every variable of vl2 that is not a variable
   * parameter of the call. Example: vl2 = x, y, z and a call whose only variable parameter is y
   * gives equations for x and z. The cast assumes each variable parameter is a variable.
   */
  def prg_call_weaken_app(vl2: Vl, alpha: Prog): Expr = {
    val ys = alpha.apl.avarparams map (_.asInstanceOf[Xov])
    val vs = primitive.detdifference(vl2.varlist1, ys)
    formulafct.mk_conjunction(vs map (x => param.mkprimedeqs(List(x))))
  }

  /**
   * Fails unless the matched program is a call, and defers building phi until the rule is applied.
   */
  def prg_call_weaken_tst(in: (Vl, Prog)): () => Expr = {
    val vl2 = in._1
    val alpha = in._2
    if (alpha.callp)
      () => prg_call_weaken_app(vl2, alpha)
    else
      basicfuns.fail()
  }

  /**
   * Weakening rule: a call formula implies that phi holds forever, so every program variable not
   * passed as a variable parameter keeps the relation given by mkprimedeqs. The hash is overridden
   * to hashval_vl_call.
   */
  val prg_call_weaken0 =
    genrule.primr_weakenp(
      genrule.primr_set_hash(Hashval.hashval_vl_call,
        operatorfct.primr_pmlem("call weaken",
          scalaparser.parse("[: $vl2 | $alpha] -> \\G $phi").asInstanceOf[Expr],
          param.mksparam((scalaparser.parse("$vl2").asInstanceOf[Vl], scalaparser.parse("$alpha").asInstanceOf[Prog]),
            scalaparser.parse("$phi").asInstanceOf[Expr],
            prg_call_weaken_tst _))))

  val prg_call_weaken: Tlrule[Tlseq, Tlseq] =
    new Tlrule[Tlseq, Tlseq](prg_call_weaken0.primr_hash, prg_call_weaken0.primr_name, prg_call_weaken_fun _)

  def prg_call_weaken_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val rulearg = prg_call_weaken0.primr_testfunc(state)
    prg_call_weaken0.primr_appfunc(state, rulearg)
  }

  /**
   * Normalises a call whose variable parameters are not all plain variables (xovp) by means of
   * tlfct.call_norm. When all are already variables it fails, and so does a formula that is not a
   * call.
   */
  def prg_call_norm_tst(state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val obj = state.st_obj
    val phi = obj.tlseq_expr
    if (phi.evlcallp) {
      val avars = phi.prog.apl.avarparams
      if (avars forall (_.xovp))
        basicfuns.fail()
      List(("call-norm", () => state.setSt_obj(new Tlseq(obj.tlseq_env, tlfct.call_norm(phi, avars)))))
    } else basicfuns.fail()
  }

  val prg_call_norm: Tlrule[Tlseq, Tlseq] =
    genrule.r_make("call", prg_call_norm_tst _, Hashval.hashval_vl_call)

  /**
   * Rule set for basic stepwise program handling. The let, live, safe, extract and gen rules sit
   * with the statement rules, and call norm comes before call.
   */
  val prg_basic: List[Tlrule[Tlseq, Tlseq]] =
    List(prg_asg, prg_skp, prg_or, prg_var, prg_var_live, prg_var_safe, prg_var_extract, prg_var_gen, prg_var,
      prg_if, prg_itlif, prg_whl, prg_itlwhl, prg_call_norm, prg_call, prg_call_weaken)

  /**
   * Rule set that replaces the plain loop rules with the posneg loop rules and adds let extract
   * and gen before let.
   */
  val prg_complex: List[Tlrule[Tlseq, Tlseq]] =
    List(prg_asg, prg_skp, prg_or, prg_var_extract, prg_var_gen, prg_var, prg_while_posneg,
      prg_itlwhile_posneg, prg_call_norm, prg_call, prg_call_weaken)

  /**
   * Case-split rule set using the cnf forms of assign and skip, the choose-let rules, and the
   * plain if, loop and or unfoldings. tl_prepare does not change the list.
   */
  def prg_complex_case[A](tl_prepare: A): List[Tlrule[Tlseq, Tlseq]] =
    List(prg_assign_cnf, prg_skip_cnf, prg_chslet, prg_fullchslet, prg_if, prg_itlif, prg_whl, prg_itlwhl, prg_or)

  /**
   * All weakening or strengthening loop and branch rules, grouped for weak execution.
   */
  val prg_weak_execution: List[Tlrule[Tlseq, Tlseq]] =
    List(prg_if_weak_pos, prg_if_weak_neg, prg_itlif_weak_pos, prg_itlif_weak_neg, prg_whl_weak_term, prg_whl_weak_loop,
      prg_itlwhl_weak_term, prg_itlwhl_weak_loop)

  /**
   * Top-level congruence strategies, each paired by s_to_hs with the hash of the construct it
   * expects. The let lemma comes first.
   */
  val prg_lems: List[Strategy[Tlseq, Tlseq]] =
    List(strategyfct.s_to_hs(Hashval.hashval_vl_vblock, prg_var_lem),
      strategyfct.s_to_hs(Hashval.hashval_vl_if, prg_if_lem_1),
      strategyfct.s_to_hs(Hashval.hashval_vl_if, prg_if_lem_2),
      strategyfct.s_to_hs(Hashval.hashval_vl_if, prg_if_lem_3),
      strategyfct.s_to_hs(Hashval.hashval_vl_itlif, prg_itlif_lem_1),
      strategyfct.s_to_hs(Hashval.hashval_vl_itlif, prg_itlif_lem_2),
      strategyfct.s_to_hs(Hashval.hashval_vl_itlif, prg_itlif_lem_3),
      strategyfct.s_to_hs(Hashval.hashval_vl_while, prg_whl_lem_1),
      strategyfct.s_to_hs(Hashval.hashval_vl_while, prg_whl_lem_2),
      strategyfct.s_to_hs(Hashval.hashval_vl_itlwhile, prg_itlwhl_lem_1),
      strategyfct.s_to_hs(Hashval.hashval_vl_itlwhile, prg_itlwhl_lem_2),
      strategyfct.s_to_hs(Hashval.hashval_vl_por, prg_or_lem_1),
      strategyfct.s_to_hs(Hashval.hashval_vl_por, prg_or_lem_2),
      strategyfct.s_to_hs(Hashval.hashval_vl_choose, prg_chs_lem_1),
      strategyfct.s_to_hs(Hashval.hashval_vl_choose, prg_chs_lem_2),
      strategyfct.s_to_hs(Hashval.hashval_vl_fullchoose, prg_fullchs_lem_1),
      strategyfct.s_to_hs(Hashval.hashval_vl_fullchoose, prg_fullchs_lem_2),
      strategyfct.s_to_hs(Hashval.hashval_vl_fullchoose, prg_fullchs_lem_3))

  /**
   * The primitive forms of prg_lems, in the same order.
   */
  val prg_primlems: List[Primstrategy[Tlseq, Tlseq]] =
    List(prg_var_lem0,
      prg_if_lem_10, prg_if_lem_20, prg_if_lem_30,
      prg_itlif_lem_10, prg_itlif_lem_20, prg_itlif_lem_30,
      prg_whl_lem_10, prg_whl_lem_20,
      prg_itlwhl_lem_10, prg_itlwhl_lem_20,
      prg_or_lem_10, prg_or_lem_20,
      prg_chs_lem_10, prg_chs_lem_20,
      prg_fullchs_lem_10, prg_fullchs_lem_20, prg_fullchs_lem_30)

  /**
   * Function forms of the congruence strategies with their hashes, in the order of prg_lems but
   * without the let lemma, which is in prg_first_lem_funs.
   */
  val prg_lem_funs: List[(Hashval, (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq])] =
    List((Hashval.hashval_vl_if, prg_if_lem_1_fun _),
      (Hashval.hashval_vl_if, prg_if_lem_2_fun _),
      (Hashval.hashval_vl_if, prg_if_lem_3_fun _),
      (Hashval.hashval_vl_itlif, prg_itlif_lem_1_fun _),
      (Hashval.hashval_vl_itlif, prg_itlif_lem_2_fun _),
      (Hashval.hashval_vl_itlif, prg_itlif_lem_3_fun _),
      (Hashval.hashval_vl_while, prg_whl_lem_1_fun _),
      (Hashval.hashval_vl_while, prg_whl_lem_2_fun _),
      (Hashval.hashval_vl_itlwhile, prg_itlwhl_lem_1_fun _),
      (Hashval.hashval_vl_itlwhile, prg_itlwhl_lem_2_fun _),
      (Hashval.hashval_vl_por, prg_or_lem_1_fun _),
      (Hashval.hashval_vl_por, prg_or_lem_2_fun _),
      (Hashval.hashval_vl_choose, prg_chs_lem_1_fun _),
      (Hashval.hashval_vl_choose, prg_chs_lem_2_fun _),
      (Hashval.hashval_vl_fullchoose, prg_fullchs_lem_1_fun _),
      (Hashval.hashval_vl_fullchoose, prg_fullchs_lem_2_fun _),
      (Hashval.hashval_vl_fullchoose, prg_fullchs_lem_3_fun _))

  /**
   * The let congruence lemma on its own, in strategy and function form.
   */
  val prg_first_lems: List[Strategy[Tlseq, Tlseq]] =
    List(strategyfct.s_to_hs(Hashval.hashval_vl_vblock, prg_var_lem))

  val prg_first_lem_funs: List[(Hashval, (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq])] =
    List((Hashval.hashval_vl_vblock, prg_var_lem_fun _))

  /**
   * Context congruence strategies with their hashes; for let this includes both the body lemma and
   * the initial-term fold prg_var_ctxtlem_tau.
   */
  val prg_ctxtlems: List[Strategy[Tlseq, Tlseq]] =
    List(strategyfct.s_to_hs(Hashval.hashval_vl_vblock, prg_var_ctxtlem),
      strategyfct.s_to_hs(Hashval.hashval_vl_vblock, prg_var_ctxtlem_tau),
      strategyfct.s_to_hs(Hashval.hashval_vl_if, prg_if_ctxtlem_1),
      strategyfct.s_to_hs(Hashval.hashval_vl_if, prg_if_ctxtlem_2),
      strategyfct.s_to_hs(Hashval.hashval_vl_if, prg_if_ctxtlem_3),
      strategyfct.s_to_hs(Hashval.hashval_vl_itlif, prg_itlif_ctxtlem_1),
      strategyfct.s_to_hs(Hashval.hashval_vl_itlif, prg_itlif_ctxtlem_2),
      strategyfct.s_to_hs(Hashval.hashval_vl_itlif, prg_itlif_ctxtlem_3),
      strategyfct.s_to_hs(Hashval.hashval_vl_while, prg_whl_ctxtlem_1),
      strategyfct.s_to_hs(Hashval.hashval_vl_while, prg_whl_ctxtlem_2),
      strategyfct.s_to_hs(Hashval.hashval_vl_itlwhile, prg_itlwhl_ctxtlem_1),
      strategyfct.s_to_hs(Hashval.hashval_vl_itlwhile, prg_itlwhl_ctxtlem_2),
      strategyfct.s_to_hs(Hashval.hashval_vl_por, prg_or_ctxtlem_1),
      strategyfct.s_to_hs(Hashval.hashval_vl_por, prg_or_ctxtlem_2),
      strategyfct.s_to_hs(Hashval.hashval_vl_choose, prg_chs_ctxtlem_1),
      strategyfct.s_to_hs(Hashval.hashval_vl_choose, prg_chs_ctxtlem_2),
      strategyfct.s_to_hs(Hashval.hashval_vl_fullchoose, prg_fullchs_ctxtlem_1),
      strategyfct.s_to_hs(Hashval.hashval_vl_fullchoose, prg_fullchs_ctxtlem_2),
      strategyfct.s_to_hs(Hashval.hashval_vl_fullchoose, prg_fullchs_ctxtlem_3))

  /**
   * Primitive context forms, in the order of prg_ctxtlems but without the initial-term fold, which
   * has no single primitive strategy.
   */
  val prg_ctxtprimlems: List[Primstrategy[Tlseq, Tlseq]] =
    List(prg_var_ctxtprimlem,
      prg_if_ctxtprimlem_1, prg_if_ctxtprimlem_2, prg_if_ctxtprimlem_3,
      prg_itlif_ctxtprimlem_1, prg_itlif_ctxtprimlem_2, prg_itlif_ctxtprimlem_3,
      prg_whl_ctxtprimlem_1, prg_whl_ctxtprimlem_2,
      prg_itlwhl_ctxtprimlem_1, prg_itlwhl_ctxtprimlem_2,
      prg_or_ctxtprimlem_1, prg_or_ctxtprimlem_2,
      prg_chs_ctxtprimlem_1, prg_chs_ctxtprimlem_2,
      prg_fullchs_ctxtprimlem_1, prg_fullchs_ctxtprimlem_2, prg_fullchs_ctxtprimlem_3)

  /**
   * Function forms matching prg_ctxtlems entry for entry, including the initial-term fold.
   */
  val prg_ctxtlem_funs: List[(Hashval, (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq])] =
    List((Hashval.hashval_vl_vblock, prg_var_ctxtlem_fun _),
      (Hashval.hashval_vl_vblock, prg_var_ctxtlem_tau_fun _),
      (Hashval.hashval_vl_if, prg_if_ctxtlem_1_fun _),
      (Hashval.hashval_vl_if, prg_if_ctxtlem_2_fun _),
      (Hashval.hashval_vl_if, prg_if_ctxtlem_3_fun _),
      (Hashval.hashval_vl_itlif, prg_itlif_ctxtlem_1_fun _),
      (Hashval.hashval_vl_itlif, prg_itlif_ctxtlem_2_fun _),
      (Hashval.hashval_vl_itlif, prg_itlif_ctxtlem_3_fun _),
      (Hashval.hashval_vl_while, prg_whl_ctxtlem_1_fun _),
      (Hashval.hashval_vl_while, prg_whl_ctxtlem_2_fun _),
      (Hashval.hashval_vl_itlwhile, prg_itlwhl_ctxtlem_1_fun _),
      (Hashval.hashval_vl_itlwhile, prg_itlwhl_ctxtlem_2_fun _),
      (Hashval.hashval_vl_por, prg_or_ctxtlem_1_fun _),
      (Hashval.hashval_vl_por, prg_or_ctxtlem_2_fun _),
      (Hashval.hashval_vl_choose, prg_chs_ctxtlem_1_fun _),
      (Hashval.hashval_vl_choose, prg_chs_ctxtlem_2_fun _),
      (Hashval.hashval_vl_fullchoose, prg_fullchs_ctxtlem_1_fun _),
      (Hashval.hashval_vl_fullchoose, prg_fullchs_ctxtlem_2_fun _),
      (Hashval.hashval_vl_fullchoose, prg_fullchs_ctxtlem_3_fun _))

  val prg_first_ctxtlems: List[Strategy[Tlseq, Tlseq]] = List(prg_var_ctxtlem)

  /**
   * Simplification rules, each named and hashed by genrule.r_to_nhr. prg_simp_funs must list the
   * same hashes in the same order with the matching function forms; pre_rule does not change the
   * list.
   */
  def prg_simps[A](pre_rule: A): List[Tlrule[Tlseq, Tlseq]] =
    List(genrule.r_to_nhr(Hashval.hashval_vl_progexpr, "prg-pl", prg_pl),
      genrule.r_to_nhr(Hashval.hashval_vl_vblock, "let false", prg_var_false),
      genrule.r_to_nhr(Hashval.hashval_vl_vblock, "let empty", prg_var_empty),
      genrule.r_to_nhr(Hashval.hashval_vl_vblock, "let contract", prg_var_contract),
      genrule.r_to_nhr(Hashval.hashval_vl_vblock, "let simp tau", prg_var_simp_tau),
      genrule.r_to_nhr(Hashval.hashval_vl_vblock, "let const", prg_var_const),
      genrule.r_to_nhr(Hashval.hashval_vl_por, "prg-or", prg_or),
      genrule.r_to_nhr(Hashval.hashval_vl_choose, "choose", prg_chs),
      genrule.r_to_nhr(Hashval.hashval_vl_fullchoose, "choose", prg_fullchs),
      genrule.r_to_nhr(Hashval.hashval_vl_if, "if true 1", prg_if_true_1),
      genrule.r_to_nhr(Hashval.hashval_vl_if, "if false 1", prg_if_false_1),
      genrule.r_to_nhr(Hashval.hashval_vl_if, "if posneg", prg_if_posneg),
      genrule.r_to_nhr(Hashval.hashval_vl_itlif, "itlif true 1", prg_itlif_true_1),
      genrule.r_to_nhr(Hashval.hashval_vl_itlif, "itlif false 1", prg_itlif_false_1),
      genrule.r_to_nhr(Hashval.hashval_vl_itlif, "itlif posneg", prg_itlif_posneg),
      genrule.r_to_nhr(Hashval.hashval_vl_while, "last while", prg_last_whl),
      genrule.r_to_nhr(Hashval.hashval_vl_itlwhile, "last itlwhl", prg_last_itlwhl),
      genrule.r_to_nhr(Hashval.hashval_vl_call, "call simp val", prg_call_simp_val))

  /**
   * Function forms matching prg_simps entry for entry; keep both lists in step when adding or
   * reordering rules.
   */
  def prg_simp_funs[A](pre_rule: A): List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] =
    List((Hashval.hashval_vl_progexpr, prg_pl_fun _),
      (Hashval.hashval_vl_vblock, prg_var_false_fun _),
      (Hashval.hashval_vl_vblock, prg_var_empty_fun _),
      (Hashval.hashval_vl_vblock, prg_var_contract_fun _),
      (Hashval.hashval_vl_vblock, prg_var_simp_tau_fun _),
      (Hashval.hashval_vl_vblock, prg_var_const_fun _),
      (Hashval.hashval_vl_por, prg_or_fun _),
      (Hashval.hashval_vl_choose, prg_chs_fun _),
      (Hashval.hashval_vl_fullchoose, prg_fullchs_fun _),
      (Hashval.hashval_vl_if, prg_if_true_1_fun _),
      (Hashval.hashval_vl_if, prg_if_false_1_fun _),
      (Hashval.hashval_vl_if, prg_if_posneg_fun _),
      (Hashval.hashval_vl_itlif, prg_itlif_true_1_fun _),
      (Hashval.hashval_vl_itlif, prg_itlif_false_1_fun _),
      (Hashval.hashval_vl_itlif, prg_itlif_posneg_fun _),
      (Hashval.hashval_vl_while, prg_last_whl_fun _),
      (Hashval.hashval_vl_itlwhile, prg_last_itlwhl_fun _),
      (Hashval.hashval_vl_call, prg_call_simp_val_fun _))

  /**
   * Rules for one symbolic execution step: the dnf statement rules, the flat call, and the posneg
   * loop rules.
   */
  val prg_execs: List[Tlrule[Tlseq, Tlseq]] =
    List(prg_assign_dnf, prg_abort_dnf, prg_skip_dnf, prg_flat_call, prg_while_posneg, prg_itlwhile_posneg)

  /**
   * Disjunction-splitting rules for a [PL ...] program body and for a let body; prg_split_funs
   * gives their function forms in the same order.
   */
  val prg_splits: List[Tlrule[Tlseq, Tlseq]] =
    List(genrule.r_to_nhr(Hashval.hashval_vl_progexpr, "prg or dis", prg_or_dis),
      genrule.r_to_nhr(Hashval.hashval_vl_vblock, "let dis", prg_var_dis))

  val prg_split_funs: List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] =
    List((Hashval.hashval_vl_progexpr, prg_or_dis_fun _),
      (Hashval.hashval_vl_vblock, prg_var_dis_fun _))

  /**
   * Dnf and cnf case distinctions for if and if*.
   */
  val prg_cases: List[Tlrule[Tlseq, Tlseq]] =
    List(prg_if_dnf, prg_if_cnf, prg_itlif_dnf, prg_itlif_cnf)

  /**
   * Unwinding rules: the dnf loop unfoldings and call unfolding.
   */
  val prg_unws: List[Tlrule[Tlseq, Tlseq]] =
    List(prg_while_dnf, prg_itlwhile_dnf, prg_call)

  /**
   * The four extract combinators as one-element lists of two-argument functions. The live lists
   * use live_f and the safe lists use safe_f, each with the plain or context let lemma.
   */
  val prg_extract_lives: List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] =
    List((live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]) => prg_var_extract_live(live_f, safe_f))

  val prg_extract_lives_ctxt: List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] =
    List((live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]) => prg_var_extract_live_ctxt(live_f, safe_f))

  val prg_extract_safes: List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] =
    List((live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]) => prg_var_extract_safe(live_f, safe_f))

  val prg_extract_safes_ctxt: List[(Tlrule[Tlseq, Tlseq], Tlrule[Tlseq, Tlseq]) => Tlrule[Tlseq, Tlseq]] =
    List((live_f: Tlrule[Tlseq, Tlseq], safe_f: Tlrule[Tlseq, Tlseq]) => prg_var_extract_safe_ctxt(live_f, safe_f))

}
