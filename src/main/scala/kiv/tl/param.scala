/*
 * Builds parameterised rules for temporal-logic sequents. A parameter pairs an input pattern and
 * an output pattern with a step. Param_ext wraps that step in a Tlrule, while Param_simple holds a
 * function from Tlstate to a thunk. Checks throw basicfuns.fail during the test phase, so a failed
 * check rejects a rule before any thunk runs. The prule and pprimrule builders compile two
 * matchers: one maps the concrete conclusion to the parameter's input, and the other maps the
 * conclusion plus the parameter's output to the premise. The rewrite builders match a sequent's
 * expression against a left pattern, extend the match over program variable lists and substitute
 * the result into the right side.
 */
package kiv.tl

import kiv.expr._
import kiv.prog.Procdecl
import kiv.parser.scalaparser
import kiv.kivstate.Devinfo
import kiv.util._
import kiv.mvmatch.genericmatch
import kiv.signature.{defnewsig, globalsig}
import kiv.simplifier.{Csimpdecl,Csimprule}
import genrule._
import kiv.expr.exprconstrs.{mkalw, mkdprime, mkprime, mkprogexpr}
import kiv.expr.exprfuns.{mkcon, mkeq}
import kiv.expr.vlconstrs.mkvl1
import kiv.util.primitive.{detdifference, detintersection, detunion, find}
import kiv.util.Hashval.hashval_none

object param extends ParamAbsent {

  /**
   * The default parameter has input and output pattern true, and its test always succeeds with
   * result true. rule passes it to prule, so a rule without a parameter still goes through the
   * parameterised path.
   */
  val param_default = Param_ext[Boolean, Boolean](true, true, r_mk_simple((_: Boolean) => () => true))
  /**
   * Simple counterpart of param_default: its step never fails and sets the state's object to true.
   * primrule passes it to pprimrule.
   */
  val sparam_default = Param_simple[Boolean, Boolean](true, true, (state: Tlstate[Boolean]) => () => state.setSt_obj(true))

  /**
   * Each mkparam variant wraps a plain function into a Param_ext through the matching r_mk_*
   * constructor. The state variants see the whole Tlstate, the others only its object, and the
   * _tst forms fix the output pattern to true.
   */
  def mkparam[A, B](in: A, out: B, tstf: A => () => B) = Param_ext(in, out, r_mk_simple[A, B](tstf))
  def mkparam_tst[A](in: A, tstf: A => Boolean) = Param_ext(in, true, r_mk_simple_tst[A](tstf))
  def mkparam_app[A, B](in: A, out: B, appf: A => B) = Param_ext(in, out, r_mk_simple_app[A, B](appf))
  def mkparam_state[A, B](in: A, out: B, tstf: Tlstate[A] => () => Tlstate[B]) = Param_ext(in, out, r_mk_state[A, B]("", tstf))
  def mkparam_state_tst[A](in: A, tstf: Tlstate[A] => Boolean) = Param_ext(in, true, r_mk_state_tst[A]("", tstf))
  def mkparam_state_app[A, B](in: A, out: B, appf: Tlstate[A] => Tlstate[B]) = Param_ext(in, out, r_mk_state_app[A, B]("", appf))

  /**
   * Runs tstf on the current object at test time, so a failure there rejects the rule. The
   * returned thunk runs the application later and stores its result as the object of the same
   * state.
   */
  def mksparam[A, B](in: A, out: B, tstf: A => () => B): Param_simple[A, B] = {
    def sparam_f(state: Tlstate[A]): () => Tlstate[B] = {
      val appf = tstf(state.st_obj)
      () => state.setSt_obj(appf())
    }
    Param_simple(in, out, sparam_f)
  }

  def mksparam_tst[A](in: A, tstf: A => Boolean): Param_simple[A, Boolean] = {
    def sparam_f(state: Tlstate[A]): () => Tlstate[Boolean] = {
      // A false test throws here, before any thunk exists. On success the resulting object is
      // simply true.
      if (!tstf(state.st_obj)) throw basicfuns.fail
      () => state.setSt_obj(true)
    }
    Param_simple(in, true, sparam_f)
  }

  def mksparam_app[A, B](in: A, out: B, appf: A => B): Param_simple[A, B] = {
    // There is no test phase: appf runs only when the thunk is called, so this parameter never
    // rejects a rule.
    def sparam_f(state: Tlstate[A]): () => Tlstate[B] = () => state.setSt_obj(appf(state.st_obj))
    Param_simple(in, out, sparam_f)
  }

  /**
   * The given function already has the shape of a step and is stored unchanged.
   */
  def mksparam_state[A, B](in: A, out: B, tstf: Tlstate[A] => () => Tlstate[B]): Param_simple[A, B] =
    Param_simple(in, out, tstf)

  def mksparam_state_tst[A](in: A, tstf: Tlstate[A] => Boolean): Param_simple[A, Boolean] = {
    def sparam_f(state: Tlstate[A]): () => Tlstate[Boolean] = {
      // Same as mksparam_tst, but the test sees the whole state (for example its devinfo), not
      // only the object.
      if (!tstf(state)) throw basicfuns.fail
      () => state.setSt_obj(true)
    }
    Param_simple(in, true, sparam_f)
  }

  def mksparam_state_app[A, B](in: A, out: B, appf: Tlstate[A] => Tlstate[B]): Param_simple[A, B] = {
    // Deferred like mksparam_app, but appf returns a whole new state, so it may change fields
    // other than the object.
    def sparam_f(state: Tlstate[A]): () => Tlstate[B] = () => appf(state)
    Param_simple(in, out, sparam_f)
  }

  /**
   * Runs the first thunk, then the second, and pairs their objects. Every field except the object
   * and st_used is taken from the original state, so changes either thunk makes to those fields
   * are dropped. The two used sets are combined with detunion.
   */
  def param_and_app[A, B, C](appf1: () => Tlstate[A], appf2: () => Tlstate[B], state: Tlstate[C]) = {
    val state1 = appf1()
    val state2 = appf2()
    Tlstate((state1.st_obj, state2.st_obj), state.st_weakenp, state.st_dnfp, state.st_path, state.st_thearg,
      detunion(state1.st_used, state2.st_used), state.st_infos, state.st_ctxtfree, state.st_devinfo)
  }

  /**
   * Splits the paired input and tests each parameter on a copy of the state holding its own
   * component. Both tests run before either application, so one failure rejects the pair. The
   * result is a single option with an empty name.
   */
  def param_and_tst[A, B, C, D](param1: Param_ext[A, B], param2: Param_ext[C, D], state: Tlstate[(A, C)]): List[(String, () => Tlstate[(B, D)])] = {
    val appf1 = r_appf(r_test(param1.param_f, state.setSt_obj(state.st_obj._1)))
    val appf2 = r_appf(r_test(param2.param_f, state.setSt_obj(state.st_obj._2)))
    List(("", () => param_and_app(appf1, appf2, state)))
  }

  def param_and[A, B, C, D](param1: Param_ext[A, B], param2: Param_ext[C, D]): Param_ext[(A, C), (B, D)] =
    // The paired patterns let one matcher bind both components at once. No hash is set.
    Param_ext((param1.param_in, param2.param_in), (param1.param_out, param2.param_out), r_make("", param_and_tst(param1, param2, _ : Tlstate[(A, C)]), hashval_none))

  def sparam_and_tst[A, B, C, D](param1: Param_simple[A, B], param2: Param_simple[C, D], state: Tlstate[(A, C)]): () => Tlstate[(B, D)] = {
    // Both steps are created here, so both tests run now and neither sees the other's output.
    val appf1 = param1.sparam_f(state.setSt_obj(state.st_obj._1))
    val appf2 = param2.sparam_f(state.setSt_obj(state.st_obj._2))
    () => param_and_app(appf1, appf2, state)
  }

  def sparam_and[A, B, C, D](param1: Param_simple[A, B], param2: Param_simple[C, D]): Param_simple[(A, C), (B, D)] =
    Param_simple((param1.sparam_in, param2.sparam_in), (param1.sparam_out, param2.sparam_out), sparam_and_tst(param1, param2, _ : Tlstate[(A, C)]))

  /**
   * The first output is already computed, so only the second step runs here. Its final state, with
   * the object replaced by (out1, out2), is the result.
   */
  def param_seq_app[A, B](out1: A, appf2: () => Tlstate[B]): Tlstate[(A, B)] = {
    val state2 = appf2()
    val out2 = state2.st_obj
    state2.setSt_obj(out1, out2)
  }

  /**
   * Unlike param_and, this applies the first parameter in full during the test. The second
   * parameter then starts from the first one's resulting state.
   */
  def param_seq_tst[A, B, C, D](param1: Param_ext[A, B], param2: Param_ext[C, D], state: Tlstate[(A, C)]): List[(String, () => Tlstate[(B, D)])] = {
    val in = state.st_obj
    val in1 = in._1
    val state1 = r_apply(param1.param_f, state.setSt_obj(in1))
    val out1 = state1.st_obj
    // Matching out1 against the first output pattern binds its metavariables, which are then
    // instantiated in the second input. This lets param2's input refer to what param1 produced.
    val in2 = genericmatch.mvmatch(out1, param1.param_out, in._2)
    val opts2 = r_test(param2.param_f, state1.setSt_obj(in2))
    // Each option of the second parameter keeps its name and pairs the first output with its own
    // result.
    for (opt <- opts2) yield (opt._1, () => param_seq_app(out1, opt._2))
  }

  def param_seq[A, B, C, D](param1: Param_ext[A, B], param2: Param_ext[C, D]): Param_ext[(A, C), (B, D)] =
    Param_ext((param1.param_in, param2.param_in), (param1.param_out, param2.param_out), r_make("", param_seq_tst(param1, param2, _ : Tlstate[(A, C)]), hashval_none))

  def sparam_seq_tst[A, B, C, D](param1: Param_simple[A, B], param2: Param_simple[C, D], state: Tlstate[(A, C)]): () => Tlstate[(B, D)] = {
    val in = state.st_obj
    val in1 = in._1
    // The trailing call applies the first step immediately instead of deferring it, so its failure
    // surfaces during the test.
    val state1 = param1.sparam_f(state.setSt_obj(in1))()
    val out1 = state1.st_obj
    // Instantiates the second input from the first output, as param_seq_tst does.
    val in2 = genericmatch.mvmatch(out1, param1.sparam_out, in._2)
    val state2_f = param2.sparam_f(state1.setSt_obj(in2))
    () => param_seq_app(out1, state2_f)
  }

  def sparam_seq[A, B, C, D](param1: Param_simple[A, B], param2: Param_simple[C, D]): Param_simple[(A, C), (B, D)] =
    Param_simple((param1.sparam_in, param2.sparam_in), (param1.sparam_out, param2.sparam_out), sparam_seq_tst(param1, param2, _ : Tlstate[(A, C)]))

  //Primed equations

  def mkprimedeqs(vs: List[Xov]): Expr = {
    // An empty list gives true. Otherwise the head's equation seeds the fold and each later
    // variable is wrapped outside it: for [x, y, z] the result is mkcon(z = z', mkcon(y = y', x =
    // x')).
    if (vs == Nil) globalsig.bool_true
    else {
      val vs1 = vs.tail
      vs1.foldLeft(mkeq(vs.head, mkprime(vs.head))) {
        case (res, v) =>
          mkcon(mkeq(v, mkprime(v)), res)
      }
    }
  }

  def param_quantify_freeflex_app(state: Tlstate[Expr]): Tlstate[Vl] = {
    val phi = state.st_obj
    // Only free variables that are flexible are collected; static ones are left out.
    val fv = phi.free.filter(_.flexiblep)
    state.setSt_obj(mkvl1(fv))
  }

  def param_quantify_freeflex(phi: Expr, vl: Vl): Param_ext[Expr, Vl] =
    mkparam_state_app(phi, vl, param_quantify_freeflex_app)

  def sparam_quantify_freeflex(phi: Expr, vl: Vl): Param_simple[Expr, Vl] =
    mksparam_state_app(phi, vl, param_quantify_freeflex_app)

  //param_eqlist

  def param_eqlist_app(in: Vl): Expr = mkprimedeqs(in.varlist1)

  /**
   * Maps the variable list to the primed equations built by mkprimedeqs. There is no test, so this
   * parameter never rejects.
   */
  def param_eqlist(vl: Vl, eqli: Expr): Param_ext[Vl, Expr] = mkparam_app(vl, eqli, param_eqlist_app)

  def sparam_eqlist(vl: Vl, eqli: Expr): Param_simple[Vl, Expr] = mksparam_app(vl, eqli, param_eqlist_app)

  //Param_quant

  def param_quant_app(in: ((Vl, Expr), Expr)): (Vl, Expr) = {
    // The input has the shape ((vl, phi), psi). The output pairs the possibly renamed variable
    // list with phi after the renaming.
    val vs = in._1._1.varlist1
    val phi = in._1._2
    val psi = in._2
    //the new variables must avoid the other variables of phi and all variables of psi
    val forbs = detunion(detdifference(phi.variables_expr, vs), psi.variables_expr)
    // Fresh variables are drawn only where needed, so a vs that already avoids forbs keeps its
    // names. phi is then rewritten with the replacement.
    val vs0 = variables.get_new_vars_if_needed(vs, forbs)
    val phi0 = phi.replace(vs, vs0, true)
    (mkvl1(vs0), phi0)
  }

  def param_quant(mvl: Vl, mphi: Expr, mpsi: Expr, mvl0: Vl, mphi0: Expr): Param_ext[((Vl, Expr), Expr), (Vl, Expr)] =
    mkparam_app(((mvl, mphi), mpsi), (mvl0, mphi0), param_quant_app _)

  def sparam_quant(mvl: Vl, mphi: Expr, mpsi: Expr, mvl0: Vl, mphi0: Expr): Param_simple[((Vl, Expr), Expr), (Vl, Expr)] =
    mksparam_app(((mvl, mphi), mpsi), (mvl0, mphi0), param_quant_app _)

  //Param_varlist_norm

  def param_varlist_norm_app[A](vs: List[Xov], fvs: List[Xov], state: Tlstate[A]): Tlstate[Vl] =
    // Keeps only those variables of vs that also occur in fvs.
    state.setSt_obj(mkvl1(detintersection(vs, fvs)))

  def param_varlist_norm_tst(state: Tlstate[(Vl, Expr)]): () => Tlstate[Vl] = {
    val in = state.st_obj
    val vs = in._1.varlist1
    val phi = in._2
    val ctxtfree = state.st_ctxtfree
    val fvs = phi.free
    // Fails when every variable of vs is free in phi, because there is then nothing to drop.
    // Example: vs = [x, y] with only x free in phi passes and yields [x].
    if (detdifference(vs, fvs) == Nil) throw basicfuns.fail
    () => param_varlist_norm_app(vs, fvs, state)
  }

  def sparam_varlist_norm_tst(state: Tlstate[(Vl, Expr)]): () => Tlstate[Vl] = {
    val in = state.st_obj
    val vs = in._1.varlist1
    val phi = in._2
    val ctxtfree = state.st_ctxtfree
    val fvs = phi.free
    // Applies the same test as param_varlist_norm_tst, for the simple form.
    if (detdifference(vs, fvs) == Nil) throw basicfuns.fail
    () => param_varlist_norm_app(vs, fvs, state)
  }

  def param_varlist_norm(mvl: Vl, mphi: Expr, mvl0: Vl): Param_ext[(Vl, Expr), Vl] =
    mkparam_state((mvl, mphi), mvl0, param_varlist_norm_tst _)

  def sparam_varlist_norm(mvl: Vl, mphi: Expr, mvl0: Vl): Param_simple[(Vl, Expr), Vl] =
    mksparam_state((mvl, mphi), mvl0, sparam_varlist_norm_tst _)

  //Param Varlist unite

  def param_varlist_unite_app(in: (Vl, Vl)): Vl = mkvl1(listfct.detunion2(in._1.varlist1, in._2.varlist1))

  /**
   * Two lists are united only if they agree in kind. If the first list has a flexible variable,
   * both lists must be entirely flexible; otherwise the second list may contain none. An empty
   * first list takes the second branch, so it unites only with a list that has no flexible
   * variables.
   */
  def param_varlist_unite_tst(in: (Vl, Vl)): () => Vl = {
    if (in._1.varlist1.exists(_.flexiblep)) {
      if (!in._1.varlist1.forall(_.flexiblep)) throw basicfuns.fail
      if (!in._2.varlist1.forall(_.flexiblep)) throw basicfuns.fail
      () => param_varlist_unite_app(in)
    }
    else {
      // Example: a static first list [x] with a flexible variable in the second list fails here.
      if (in._2.varlist1.exists(_.flexiblep)) throw basicfuns.fail
      () => param_varlist_unite_app(in)
    }
  }

  /**
   * Applies the same kind rule as param_varlist_unite_tst, for the simple form.
   */
  def sparam_varlist_unite_tst(in: (Vl, Vl)): () => Vl = {
    if (in._1.varlist1.exists(_.flexiblep)) {
      if (!in._1.varlist1.forall(_.flexiblep)) throw basicfuns.fail
      if (!in._2.varlist1.forall(_.flexiblep)) throw basicfuns.fail
      () => param_varlist_unite_app(in)
    }
    else {
      if (in._2.varlist1.exists(_.flexiblep)) throw basicfuns.fail
      () => param_varlist_unite_app(in)
    }
  }

  /**
   * The kind checks run at test time; the united list is built only when the thunk is called.
   */
  def param_varlist_unite(mvl1: Vl, mvl2: Vl, mvl0: Vl): Param_ext[(Vl, Vl), Vl] =
    mkparam((mvl1, mvl2), mvl0, param_varlist_unite_tst _)

  def sparam_varlist_unite(mvl1: Vl, mvl2: Vl, mvl0: Vl): Param_simple[(Vl, Vl), Vl] =
    mksparam((mvl1, mvl2), mvl0, sparam_varlist_unite_tst _)

  //param_varlist_intersect

  def param_varlist_intersect_app(in: (Vl, Vl)): Vl = mkvl1(detintersection(in._1.varlist1, in._2.varlist1))

  /**
   * Intersects the two lists. There is no condition, so this parameter never fails.
   */
  def param_varlist_intersect(mvl1: Vl, mvl2: Vl, mvl: Vl): Param_ext[(Vl, Vl), Vl] =
    mkparam_app((mvl1, mvl2), mvl, param_varlist_intersect_app)

  def sparam_varlist_intersect(mvl1: Vl, mvl2: Vl, mvl: Vl): Param_simple[(Vl, Vl), Vl] =
    mksparam_app((mvl1, mvl2), mvl, param_varlist_intersect_app)

  //Param cnd

  def param_cnd(mtau: Expr): Param_ext[Expr, Boolean] = mkparam_tst(mtau, (_: Expr).tl_condp)

  /**
   * Accepts only an expression that satisfies tl_condp.
   */
  def sparam_cnd(mtau: Expr): Param_simple[Expr, Boolean] = mksparam_tst(mtau, (_: Expr).tl_condp)

  //param tau

  def param_tau(mtau: Expr): Param_ext[Expr, Boolean] = mkparam_tst(mtau, (_: Expr).tl_wtaup)

  def sparam_tau(mtau: Expr): Param_simple[Expr, Boolean] = mksparam_tst(mtau, (_: Expr).tl_wtaup)

  /**
   * Rejects the literal true even when it satisfies tl_taup; the variants below reject false
   * instead.
   */
  def param_tau_not_true(mtau: Expr): Param_ext[Expr, Boolean] = mkparam_tst(mtau, (phi: Expr) => !phi.truep && phi.tl_taup)

  def sparam_tau_not_true(mtau: Expr): Param_simple[Expr, Boolean] = mksparam_tst(mtau, (phi: Expr) => !phi.truep && phi.tl_taup)

  def param_tau_not_false(mtau: Expr): Param_ext[Expr, Boolean] = mkparam_tst(mtau, (phi: Expr) => !phi.falsep && phi.tl_taup)

  def sparam_tau_not_false(mtau: Expr): Param_simple[Expr, Boolean] = mksparam_tst(mtau, (phi: Expr) => !phi.falsep && phi.tl_taup)

  //Param blck

  def TLp(phi: Expr) = phi.truep || phi.falsep || phi.blockedp || phi.blockedp || phi.sblockedp ||
    (phi.negp && (phi.fma.blockedp || phi.fma.sblockedp))

  /**
   * Accepts true, false, a blocked or sblocked formula, or the negation of a blocked or sblocked
   * formula.
   */
  def param_blck(mblck: Expr): Param_ext[Expr, Boolean] = mkparam_tst(mblck, TLp)

  def sparam_blck(mblck: Expr): Param_simple[Expr, Boolean] = mksparam_tst(mblck, TLp)

  //param lst

  def param_lst(mtau: Expr): Param_ext[Expr, Boolean] = param_tau(mtau)

  /**
   * Delegates directly to sparam_tau.
   */
  def sparam_lst(mtau: Expr): Param_simple[Expr, Boolean] = sparam_tau(mtau)

  //Param stp

  def param_stp(mtau: Expr, mblck: Expr): Param_ext[(Expr, Expr), (Boolean, Boolean)] =
    // Requires both checks: the first expression must satisfy tl_wtaup and the second must pass
    // TLp. The output is (true, true).
    param_and(param_tau(mtau), param_blck(mblck))

  def sparam_stp(mtau: Expr, mblck: Expr): Param_simple[(Expr, Expr), (Boolean, Boolean)] =
    sparam_and(sparam_tau(mtau), sparam_blck(mblck))

  //param_last

  private val parsedvalue7775: Expr = scalaparser.parse_expr("[[*] pblocked]")
  private val parsedvalue7774: Expr = scalaparser.parse_expr("[pblocked]")
  private val parsedvalue7773: Expr = scalaparser.parse_expr("laststep")
  /**
   * Replacement for a final step: laststep becomes true, and both pblocked forms become false.
   */
  val lastsubst: List[(Expr, Expr)] = List((parsedvalue7773, globalsig.bool_true), (parsedvalue7774, globalsig.bool_false), (parsedvalue7775, globalsig.bool_false))

  /**
   * Removes primes. Each primed and double-primed variable is mapped to its unprimed variable,
   * together with the lastsubst replacements, in one mapping_apply_expr call that uses the
   * context-free variables. Example: x' = x + 1 conjoined with laststep becomes x = x + 1
   * conjoined with true.
   */
  def param_last_tau(tau: Expr, ctxtfree: List[Xov]): Expr = {
    val vs1 = tau.primedvars
    val theta1 = listfct.zip(for (x <- vs1) yield mkprime(x), vs1)
    val vs2 = tau.dprimedvars
    val theta2 = listfct.zip(for (x <- vs2) yield mkdprime(x), vs2)
    tau.mapping_apply_expr(lastsubst ::: theta1 ::: theta2, ctxtfree)
  }

  def param_last_blck(blck: Expr): Expr =
    // blocked and sblocked become false and a negated blocked formula becomes true. Anything else,
    // including a negated sblocked formula, stays as it is.
    if (blck.blockedp) globalsig.bool_false
    else if (blck.sblockedp) globalsig.bool_false
    else if (blck.negp && blck.fma.blockedp) globalsig.bool_true
    else blck

  /**
   * Rewrites the pair (tau, blck) for the last step, using the context-free variables of the
   * state.
   */
  def param_last_app(state: Tlstate[(Expr, Expr)]): Tlstate[(Expr, Expr)] = {
    val in = state.st_obj
    val tau = in._1
    val blck = in._2
    state.setSt_obj(param_last_tau(tau, state.st_ctxtfree), param_last_blck(blck))
  }

  /**
   * Same as param_last_app, but the first input component, whose type is left open, is ignored.
   */
  def param_var_last_app[A](state: Tlstate[(A, (Expr, Expr))]): Tlstate[(Expr, Expr)] = {
    val in = state.st_obj._2
    val tau = in._1
    val blck = in._2
    state.setSt_obj(param_last_tau(tau, state.st_ctxtfree), param_last_blck(blck))
  }

  def param_last(mtau: Expr, mblck: Expr, mtau0: Expr, mblck0: Expr): Param_ext[(Expr, Expr), (Expr, Expr)] =
    mkparam_state_app((mtau, mblck), (mtau0, mblck0), param_last_app)

  def sparam_last(mtau: Expr, mblck: Expr, mtau0: Expr, mblck0: Expr): Param_simple[(Expr, Expr), (Expr, Expr)] =
    mksparam_state_app((mtau, mblck), (mtau0, mblck0), param_last_app)

  def param_var_last[A](progvs: A, mtau: Expr, mblck: Expr, mtau0: Expr, mblck0: Expr): Param_ext[(A, (Expr, Expr)), (Expr, Expr)] =
    mkparam_state_app((progvs, (mtau, mblck)), (mtau0, mblck0), param_var_last_app[A])

  def sparam_var_last[A](progvs: A, mtau: Expr, mblck: Expr, mtau0: Expr, mblck0: Expr): Param_simple[(A, (Expr, Expr)), (Expr, Expr)] =
    mksparam_state_app((progvs, (mtau, mblck)), (mtau0, mblck0), param_var_last_app[A])

  //Param_stutter

  private val parsedvalue7778: Expr = scalaparser.parse_expr("[[*] pblocked]")
  private val parsedvalue7777: Expr = scalaparser.parse_expr("[pblocked]")
  private val parsedvalue7776: Expr = scalaparser.parse_expr("laststep")
  /**
   * Uses the opposite truth values to lastsubst: laststep becomes false and both pblocked forms
   * become true.
   */
  val stuttersubst: List[(Expr, Expr)] = List((parsedvalue7776, globalsig.bool_false), (parsedvalue7777, globalsig.bool_true), (parsedvalue7778, globalsig.bool_true))

  /**
   * Only single primes are removed; double-primed variables stay as they are. devinfo is not read.
   */
  def param_stutter_tau[A](devinfo: A, tau: Expr, ctxtfree: List[Xov]): Expr = {
    val vs1 = tau.primedvars
    val theta1 = listfct.zip(for (x <- vs1) yield mkprime(x), vs1)
    tau.mapping_apply_expr(stuttersubst ::: theta1, ctxtfree)
  }

  def param_stutter_app(state: Tlstate[(Expr, Expr)]): Tlstate[(Expr, Expr)] = {
    val in = state.st_obj
    val tau = in._1
    val blck = in._2
    // The blocking part is transformed exactly as for the last step.
    state.setSt_obj(param_stutter_tau(state.st_devinfo, tau, state.st_ctxtfree), param_last_blck(blck))
  }

  def sparam_stutter(mtau: Expr, mblck: Expr, mtau0: Expr, mblck0: Expr): Param_simple[(Expr, Expr), (Expr, Expr)] =
    mksparam_state_app((mtau, mblck), (mtau0, mblck0), param_stutter_app)

  //param_term

  def param_term_tau(devinfo: Devinfo, tau: Expr, ctxtfree: List[Xov]): (Vl, Expr) = {
    // Every unprimed variable of tau is replaced by a static variable. New ones are drawn through
    // devinfo only when needed, and they avoid tau's free variables.
    val ys0 = tau.unprimedvars
    val forbs = tau.free
    val xs = variables.get_new_static_vars_if_needed(ys0, forbs, devinfo)
    val theta0 = listfct.zip(ys0, xs)
    val vl0 = mkvl1(xs)
    // The list of new variables and the renamed tau form the first output component.
    val tau0 = tau.mapping_apply_expr(theta0, ctxtfree)
    (vl0, tau0)
  }

  def param_term_app(state: Tlstate[(Expr, Expr)]): Tlstate[((Vl, Expr), Expr)] = {
    val in = state.st_obj
    val tau = in._1
    val blck = in._2
    val ctxtfree = state.st_ctxtfree
    // param_last_tau runs first, so variables that were primed are unprimed by then and are
    // renamed by param_term_tau as well.
    state.setSt_obj(param_term_tau(state.st_devinfo, param_last_tau(tau, ctxtfree), ctxtfree), param_last_blck(blck))
  }

  def param_term(mtau: Expr, mblck: Expr, mvl0: Vl, mtau0: Expr, mblck0: Expr): Param_ext[(Expr, Expr), ((Vl, Expr), Expr)] =
    mkparam_state_app((mtau, mblck), ((mvl0, mtau0), mblck0), param_term_app)

  def sparam_term(mtau: Expr, mblck: Expr, mvl0: Vl, mtau0: Expr, mblck0: Expr): Param_simple[(Expr, Expr), ((Vl, Expr), Expr)] =
    mksparam_state_app((mtau, mblck), ((mvl0, mtau0), mblck0), param_term_app)

  //Param env cond

  def param_env_cond_app(env: Expr): Expr = {
    // Keeps only the conjuncts that satisfy tl_condp and rebuilds a conjunction from them.
    var phis = env.split_conjunction
    phis = phis.filter(_.tl_condp)
    formulafct.mk_conjunction(phis)
  }

  def param_env_cond(menv: Expr, menv0: Expr): Param_ext[Expr, Expr] = mkparam_app(menv, menv0, param_env_cond_app)

  def sparam_env_cond(menv: Expr, menv0: Expr): Param_simple[Expr, Expr] = mksparam_app(menv, menv0, param_env_cond_app)

  //Param_yl

  def param_yl_tst(vl: Vl): Boolean = vl.varlist1.forall(_.flexiblep)

  /**
   * Accepts only if every variable is flexible, so an empty list passes.
   */
  def param_yl(mvl: Vl): Param_ext[Vl, Boolean] = mkparam_tst(mvl, param_yl_tst)

  def sparam_yl(mvl: Vl): Param_simple[Vl, Boolean] = mksparam_tst(mvl, param_yl_tst)

  //Param_notxl

  def param_notxl_tst(vl: Vl): Boolean = vl.varlist1.exists(_.flexiblep)

  /**
   * Accepts if some variable is flexible, so an empty list fails.
   */
  def param_notxl(mvl: Vl): Param_ext[Vl, Boolean] = mkparam_tst(mvl, param_notxl_tst)

  def sparam_notxl(mvl: Vl): Param_simple[Vl, Boolean] = mksparam_tst(mvl, param_notxl_tst)

  //Param_xl

  def param_xl_tst(vl: Vl): Boolean = !vl.varlist1.exists(_.flexiblep)

  /**
   * Accepts if no variable is flexible, so an empty list passes.
   */
  def param_xl(mvl: Vl): Param_ext[Vl, Boolean] = mkparam_tst(mvl, param_xl_tst)

  def sparam_xl(mvl: Vl): Param_simple[Vl, Boolean] = mksparam_tst(mvl, param_xl_tst)

  //Param_safe

  def param_safe_app[A](decls: List[Procdecl], state: Tlstate[A]): Tlstate[Boolean] =
    // Records each declaration returned by the check as used, wrapped in Csimpdecl, and then sets
    // the object to true.
    st_add_useds(decls.map(Csimpdecl), state).setSt_obj(true)

  def param_safe_tst(state: Tlstate[Expr]): () => Tlstate[Boolean] = {
    val phi = state.st_obj
    val pdecls = state.st_devinfo.get_global_procdecls
    // TLp, given the global procedure declarations, returns None to reject. Some carries the
    // declarations that param_safe_app records.
    val res = phi.TLp(pdecls)
    if (res == None) throw basicfuns.fail
    () => param_safe_app(res.get, state)
  }

  def sparam_safe_tst(state: Tlstate[Expr]): () => Tlstate[Boolean] = {
    val phi = state.st_obj
    val pdecls = state.st_devinfo.get_global_procdecls
    // The simple form first requires phi to be one of these operator kinds; anything else fails
    // before TLp is tried.
    if (!(phi.rgboxp || phi.rgdiap || phi.varprogexprp || phi.alwp || phi.untilp || phi.sustainsp || phi.unlessp)) throw basicfuns.fail
    val res = phi.TLp(pdecls)
    if (res == None) throw basicfuns.fail
    () => param_safe_app(res.get, state)
  }

  def param_safe(mphi: Expr): Param_ext[Expr, Boolean] = mkparam_state(mphi, true, param_safe_tst _)

  def sparam_safe(mphi: Expr): Param_simple[Expr, Boolean] = mksparam_state(mphi, true, sparam_safe_tst _)

  //Param_nonblocking: the matched program never blocks (procedures by the global declarations)

  def sparam_nonblocking(mprog: kiv.prog.Prog): Param_simple[kiv.prog.Prog, Boolean] =
    // Checks the program against the global procedure declarations with an empty second list. On
    // success the object becomes true.
    mksparam_state_tst(mprog, (state: Tlstate[kiv.prog.Prog]) =>
      state.st_obj.nonblockingp(state.st_devinfo.get_global_procdecls, Nil))

  //Param_markerp

  def param_markerp_tst(in: (Vl, Expr)): Boolean = {
    val vs = in._1.varlist1
    val tau = in._2
    // True only for a one-variable list whose single variable is the whole of tau, which is the
    // shape param_marker produces.
    vs.length == 1 && tau == vs.head
  }

  def param_markerp(mvl: Vl, mtau: Expr): Param_ext[(Vl, Expr), Boolean] = mkparam_tst((mvl, mtau), param_markerp_tst)

  def sparam_markerp(mvl: Vl, mtau: Expr): Param_simple[(Vl, Expr), Boolean] = mksparam_tst((mvl, mtau), param_markerp_tst)

  //Param_marker

  def param_marker_app(phi: Expr): (Vl, Expr) = {
    val forbs = phi.variables_expr
    // Creates a new variable named from Boolvar, of boolean sort, that avoids every variable of
    // phi. Both output components refer to it.
    val y = defnewsig.newxov("Boolvar", globalsig.bool_sort, true, forbs)
    (mkvl1(List(y)), y)
  }

  def param_marker(mphi: Expr, mvl: Vl, mtau: Expr): Param_ext[Expr, (Vl, Expr)] =
    mkparam_app(mphi, (mvl, mtau), param_marker_app)

  def sparam_marker(mphi: Expr, mvl: Vl, mtau: Expr): Param_simple[Expr, (Vl, Expr)] =
    mksparam_app(mphi, (mvl, mtau), param_marker_app)

  //prule

  def prule_app[A, B, C](appf: () => Tlstate[A], cmatchmv_f2: ((B, A)) => C, conc: B): Tlstate[C] = {
    // Runs the parameter's application, then instantiates the premise from the concrete conclusion
    // and the parameter's output. Other state changes made by the parameter are kept.
    val pstate = appf()
    val out = pstate.st_obj
    val prm = cmatchmv_f2((conc, out))
    pstate.setSt_obj(prm)
  }

  def prule_tst_f[A, B, C, D](cmatchmv_f1: A => B, cmatchmv_f2: ((A, C)) => D, name: String, prule_f: Tlrule[B, C], state: Tlstate[A]): List[(String, () => Tlstate[D])] = {
    val conc = state.st_obj
    val in = cmatchmv_f1(conc)
    val opts = r_test(prule_f, state.setSt_obj(in))
    for (opt <- opts) yield {
      // A non-empty rule name replaces every option name; an empty rule name keeps the parameter's
      // names.
      val optname = if (name == "") opt._1 else name
      (optname, () => prule_app(opt._2, cmatchmv_f2, conc))
    }
  }

  def prule_tst[A, B, C, D](mconc: A, mprm: B, min: C, mout: D): ((String, Tlrule[C, D]) => Tlstate[A] => List[(String, () => Tlstate[B])]) = {
    // Both matchers are compiled once, when the rule is built. f1 maps a concrete conclusion to
    // the parameter input; f2 maps (conclusion, parameter output) to the premise.
    val cmatchmv_f1 = genericmatch.compile_matcher(mconc, min)
    val cmatchmv_f2: ((A, D)) => B = genericmatch.compile_matcher((mconc, mout), mprm)
    (name: String, prule_f: Tlrule[C, D]) =>
      prule_tst_f(cmatchmv_f1, cmatchmv_f2, name, prule_f, _: Tlstate[A])
  }

  def prule[A, B, C, D](name: String, mconc: A, mprm: B, param: Param_ext[C, D]): Tlrule[A, B] =
    // The rule's test matches the conclusion and runs the parameter test. Building the premise is
    // deferred to each option's thunk.
    r_make(name, prule_tst(mconc, mprm, param.param_in, param.param_out)(name, param.param_f), hashval_none)

  //primrule

  def primrule_app[A, B, C](state: Tlstate[A], cmatchmv_f2: ((A, B)) => C, pappf: () => Tlstate[B]): Tlstate[C] = {
    val pstate = pappf()
    val conc = state.st_obj
    val out = pstate.st_obj
    val prm = cmatchmv_f2((conc, out))
    pstate.setSt_obj(prm)
  }

  def primrule_tst_f[A, B, C, D](cmatchmv_f1: A => B, name: C, prule_f: Tlstate[B] => D, state: Tlstate[A]): D = {
    val conc = state.st_obj
    val in = cmatchmv_f1(conc)
    // Matches the conclusion to the parameter input and hands the result to the step, returning
    // the step's thunk.
    prule_f(state.setSt_obj(in))
  }

  def pprimrule[A, B, C, D](name: String, mconc: A, mprm: B, param: Param_simple[C, D]): Primtlrule[A, B, () => Tlstate[D]] = {
    val cmatchmv_f1 = genericmatch.compile_matcher(mconc, param.sparam_in)
    val cmatchmv_f2 = genericmatch.compile_matcher((mconc, param.sparam_out), mprm)
    // The test part returns the step's thunk. The apply part runs that thunk and builds the
    // premise from the original conclusion.
    primr_make(name, primrule_tst_f(cmatchmv_f1, name, param.sparam_f, _: Tlstate[A]), primrule_app(_: Tlstate[A], cmatchmv_f2, _ : () => Tlstate[D]), hashval_none)
  }

  def pprimrule_both[A, B, C](name: String, mconc: A, mprm: A, param: Param_simple[B, C]): Primtlrule[A, A, () => Tlstate[C]] = {
    // Works in both directions. With weakenp 1 the conclusion is read through mconc and mprm is
    // built; with weakenp 0 it is read through mprm and mconc is built. Any other value fails, and
    // the test and apply parts must see the same weakenp.
    val cmatchmv_f1 = genericmatch.compile_matcher(mconc, param.sparam_in)
    val matchmv = genericmatch.compile_matcher(mprm, param.sparam_in)

    def primrule_both_tst_f(state: Tlstate[A]) =
      if (state.st_weakenp == 1) primrule_tst_f1(state)
      else if (state.st_weakenp == 0) primrule_tst_f2(state)
      else throw basicfuns.fail

    def primrule_tst_f1(state: Tlstate[A]) =
      primrule_tst_f(cmatchmv_f1, name, param.sparam_f, state)

    def primrule_tst_f2(state: Tlstate[A]) =
      primrule_tst_f(matchmv, name, param.sparam_f, state)

    val cmatchmv_f2 = genericmatch.compile_matcher((mconc, param.sparam_out), mprm)
    // Reverse premise builder: maps (instance of mprm, output) to an instance of mconc.
    val matchmv1 = genericmatch.compile_matcher((mprm, param.sparam_out), mconc)

    def primrule_both_app(state: Tlstate[A], pappf: () => Tlstate[C]) =
      if (state.st_weakenp == 1) primrule_app1(state, pappf)
      else if (state.st_weakenp == 0) primrule_app2(state, pappf)
      else throw basicfuns.fail

    def primrule_app1(state: Tlstate[A], pappf: () => Tlstate[C]) =
      primrule_app(state, cmatchmv_f2, pappf)

    def primrule_app2(state: Tlstate[A], pappf: () => Tlstate[C]) =
      primrule_app(state, matchmv1, pappf)

    primr_make(name, primrule_both_tst_f _, primrule_both_app _, hashval_none)

  }

  //rules without parameter

  def rule[A, B](name: String, mconc: A, mprm: B): Tlrule[A, B] = prule(name, mconc, mprm, param_default)

  def primrule[A, B](name: String, mconc: A, mprm: B): Primtlrule[A, B, () => Tlstate[Boolean]] = pprimrule(name, mconc, mprm, sparam_default)

  /**
   * Metavariable for the sequent's environment. It appears on both sides of the rewrite, so the
   * environment is carried over unchanged.
   */
  private val parsedvalue7779: Expr = scalaparser.parse_expr("$Env")

  def r_pmrw[A, B](name: String, left: Expr, right: Expr, param: Param_ext[A, B]): Tlrule[Tlseq, Tlseq] = {
    val env = parsedvalue7779
    // The hash is computed from the left side alone.
    r_set_hash(left.rw_hash_string_ext,
      prule(name, Tlseq(env, left), Tlseq(env, right), param))
  }

  private val parsedvalue7780: Expr = scalaparser.parse_expr("$Env")

  def primr_pmrw[A, B](name: String, left: Expr, right: Expr, sparam: Param_simple[A, B]): Primtlrule[Tlseq, Tlseq, () => Tlstate[B]] = {
    val env = parsedvalue7780
    primr_set_hash(left.rw_hash_string_ext,
      pprimrule(name, Tlseq(env, left), Tlseq(env, right), sparam))
  }

  private val parsedvalue7781: Expr = scalaparser.parse_expr("$Env")

  /**
   * Bidirectional version; unlike primr_pmrw it sets no hash.
   */
  def primr_pmrw_both[A, B](name: String, left: Expr, right: Expr, sparam: Param_simple[A, B]): Primtlrule[Tlseq, Tlseq, () => Tlstate[B]] = {
    val env = parsedvalue7781
    pprimrule_both(name, Tlseq(env, left), Tlseq(env, right), sparam)
  }

  //binds each remaining pattern variable to a remaining variable of the same type,
  //the leftover variables become equations v = v'
  def extend_subst_to_vl(theta0: (List[Xov], List[Expr]), restpatvars0: List[Xov], restvars0: List[Xov]): ((List[Xov], List[Expr]), List[Expr]) = {
    // Pairs variables greedily by type: each pattern variable takes the first remaining variable
    // of its type, which is then removed once. Example: pattern [a:int] against variables [x:int,
    // y:int] binds a to x and leaves the equation y = y'.
    var theta = theta0
    var restpatvars = restpatvars0
    var restvars = restvars0
    while (!restpatvars.isEmpty) {
      val restpatvar = restpatvars.head
      val restvar = find((restvar: Xov) => restvar.typ == restpatvar.typ, restvars)
      theta = (restpatvar :: theta._1, restvar :: theta._2)
      restvars = primitive.remove_equal_once(restvar, restvars)
      restpatvars = restpatvars.tail
    }
    (theta, for (v <- restvars) yield mkeq(v, mkprime(v)))
  }

  def acmatch_expr_ext(left: Expr, patleft: Expr,
                       afcts: List[(Expr, Csimprule)], cfcts: List[(Expr, Csimprule)]): ((List[Xov], List[Expr]), List[Expr]) = {
    // A program expression that carries a variable list needs extra handling, because its list can
    // differ in length from the pattern's list.
    if (left.varprogexprp) {
      if (!patleft.varprogexprp) throw basicfuns.fail
      val theta = instlist_pair(mkprogexpr(left.prog).acmatch_expr(mkprogexpr(patleft.prog), afcts, cfcts)._1)
      val varl = left.vl.varlist1
      val patvarl = patleft.vl.varlist1
      // Keeps only the bindings for the pattern's list variables. Each of them must be bound to a
      // variable, otherwise the match fails.
      val theta0 = primitive.mapcan2((x: Xov, y: Expr) =>
        if (patvarl.contains(x)) {
          if (!y.xovp) throw basicfuns.fail
          else List((x, y.asInstanceOf[Xov]))
        }
        else Nil, theta._1, theta._2)
      val restpatvarl = detdifference(patvarl, primitive.fsts(theta0))
      val restvarl = detdifference(varl, primitive.snds(theta0))
      // The full match theta is extended, not only theta0.
      extend_subst_to_vl(theta, restpatvarl, restvarl)
    }
    else (instlist_pair(left.acmatch_expr(patleft, afcts, cfcts)._1), Nil)
  }

  // the bindings of a match as the list of variables and the list of their terms
  private def instlist_pair(inst: kiv.instantiation.Instlist): (List[Xov], List[Expr]) = {
    // Splits the match's substitution into parallel lists of variables and terms.
    val binds = inst.subst.toList
    (binds.map(_._1), binds.map(_._2))
  }

  def r_rw_app(right: Expr, thetaandeqs: ((List[Xov], List[Expr]), List[Expr])): Expr = {
    val theta = thetaandeqs._1
    val eqs = thetaandeqs._2
    val vs = theta._1
    val ts = theta._2
    val psi = right.subst(vs, ts, true, false)
    // Leftover variables are asserted unchanged: the result is psi combined via mkcon with their
    // equations wrapped in mkalw.
    if (eqs == Nil) psi
    else mkcon(psi, mkalw(formulafct.mk_conjunction(eqs)))
  }

  def r_rw_dyn_tst_f(left: Expr, right: Expr, sigma1: Expr): () => Expr = {
    val thetaandeqs = acmatch_expr_ext(sigma1, left, Nil, Nil)
    // The dynamic form accepts a match only when every bound variable is flexible.
    if (thetaandeqs._1._1.forall(_.flexiblep)) () => r_rw_app(right, thetaandeqs)
    else throw basicfuns.fail
  }

  def r_rw_tst_f(left: Expr, right: Expr, cleft: Expr): () => Expr = {
    val thetaandeqs = acmatch_expr_ext(cleft, left, Nil, Nil)
    () => r_rw_app(right, thetaandeqs)
  }

  def r_vrw_tst_f(left: Expr, right: Expr, vs: List[Xov], cleft: Expr): () => Expr = {
    val thetaandeqs = acmatch_expr_ext(cleft, left, Nil, Nil)
    val theta = thetaandeqs._1
    val eqs = thetaandeqs._2
    // Restricts instantiation to vs. Other variables must match themselves and are then dropped;
    // any other binding fails. Example: with vs = [x], a binding of x to t is kept, y to y is
    // dropped, and y to z fails.
    val theta0 = primitive.mapcan2((v: Xov, te: Expr) =>
      if (vs.contains(v)) List((v, te))
      else if (v == te) Nil
      else throw basicfuns.fail
      , theta._1, theta._2)
    val theta1 = (primitive.fsts(theta0), primitive.snds(theta0))
    () => r_rw_app(right, (theta1, eqs))
  }

  def r_rw_tst(left: Expr, right: Expr): Expr => () => Expr =
    r_rw_tst_f(left, right, _ : Expr)

  def r_vrw_tst(left: Expr, right: Expr, vs: List[Xov]): Expr => () => Expr =
    r_vrw_tst_f(left, right, vs, _ : Expr)

  def r_rw(name: String, left: Expr, right: Expr): Tlrule[Tlseq, Tlseq] = {
    def rulef(state: Tlstate[Tlseq]) = {
      val conc = state.st_obj
      val gamma = conc.tlseq_env
      val cleft = conc.tlseq_expr
      // Matching happens when the rule is tested, so a mismatch rejects it there. The new sequent,
      // with the same environment, is built only inside the thunk.
      val appf = r_rw_tst(left, right)(cleft)
      (() => state.setSt_obj(Tlseq(gamma, appf())))
    }
    val rule = r_mk_state(name, rulef)
    val hash = left.rw_hash_string_ext
    r_set_hash(hash, rule)
  }

  def r_vrw(name: String, left: Expr, right: Expr, vs: List[Xov]): Tlrule[Tlseq, Tlseq] = {
    def rulef(state: Tlstate[Tlseq]) = {
      val conc = state.st_obj
      val gamma = conc.tlseq_env
      val cleft = conc.tlseq_expr
      // Same split as in r_rw, with the binding restricted to vs during the test.
      val appf = r_vrw_tst(left, right, vs)(cleft)
      (() => state.setSt_obj(Tlseq(gamma, appf())))
    }
    val rule = r_mk_state(name, rulef)
    val hash = left.rw_hash_string_ext
    r_set_hash(hash, rule)
  }

  def primr_rw_app(right: Expr, thetaandeqs: ((List[Xov], List[Expr]), List[Expr])): Expr = {
    val theta = thetaandeqs._1
    val eqs = thetaandeqs._2
    val vs = theta._1
    val ts = theta._2
    val psi = right.subst(vs, ts, true, false)
    // Builds the result in the same way as r_rw_app.
    if (eqs == Nil) psi
    else mkcon(psi, mkalw(formulafct.mk_conjunction(eqs)))
  }

  def primr_rw(name: String, left: Expr, right: Expr): Primtlrule[Tlseq, Tlseq, ((List[Xov], List[Expr]), List[Expr])] = {
    def matchmv(state: Tlstate[Tlseq]) =
      // The match result itself is the test output that primrule_app receives.
      acmatch_expr_ext(state.st_obj.tlseq_expr, left, Nil, Nil)

    def primrule_app(state: Tlstate[Tlseq], thetaandeqs: ((List[Xov], List[Expr]), List[Expr])) = {
      val conc = state.st_obj
      val sigma2 = primr_rw_app(right, thetaandeqs)
      val prm = Tlseq(conc.tlseq_env, sigma2)
      state.setSt_obj(prm)
    }
    val rule = primr_mk_state(name, matchmv, primrule_app _)
    val hash = left.rw_hash_string_ext
    primr_set_hash(hash, rule)
  }

  def primr_vrw(name: String, left: Expr, right: Expr, vs: List[Xov]): Primtlrule[Tlseq, Tlseq, ((List[Xov], List[Expr]), List[Expr])] = {
    def matchmv(state: Tlstate[Tlseq]) = {
      val thetaandeqs = acmatch_expr_ext(state.st_obj.tlseq_expr, left, Nil, Nil)
      val theta = thetaandeqs._1
      val eqs = thetaandeqs._2
      // Applies the same restriction to vs as r_vrw_tst_f, during the test.
      val theta0 = primitive.mapcan2((v: Xov, te: Expr) =>
        if (vs.contains(v)) List((v, te))
        else if (v == te) Nil
        else throw basicfuns.fail
        , theta._1, theta._2)
      val theta1 = (primitive.fsts(theta0), primitive.snds(theta0))
      (theta1, eqs)
    }

    def primrule_app(state: Tlstate[Tlseq], thetaandeqs: ((List[Xov], List[Expr]), List[Expr])) = {
      val conc = state.st_obj
      val sigma2 = primr_rw_app(right, thetaandeqs)
      val prm = Tlseq(conc.tlseq_env, sigma2)
      state.setSt_obj(prm)
    }
    val rule = primr_mk_state(name, matchmv, primrule_app _)
    val hash = left.rw_hash_string_ext
    primr_set_hash(hash, rule)
  }

  def primr_rw_both(name: String, left: Expr, right: Expr): Primtlrule[Tlseq, Tlseq, ((List[Xov], List[Expr]), List[Expr])] = {
    def matchmv(state: Tlstate[Tlseq]) =
      // The direction depends on weakenp: 1 matches left and yields right, 0 matches right and
      // yields left, and any other value fails. primrule_app must see the same value.
      if (state.st_weakenp == 1)
        acmatch_expr_ext(state.st_obj.tlseq_expr, left, Nil, Nil)
      else if (state.st_weakenp == 0)
        acmatch_expr_ext(state.st_obj.tlseq_expr, right, Nil, Nil)
      else throw basicfuns.fail

    def primrule_app(state: Tlstate[Tlseq], thetaandeqs: ((List[Xov], List[Expr]), List[Expr])) = {
      val conc = state.st_obj
      val expr = if (state.st_weakenp == 1) right
      else if (state.st_weakenp == 0) left
      else throw basicfuns.fail
      val sigma2 = primr_rw_app(expr, thetaandeqs)
      val prm = Tlseq(conc.tlseq_env, sigma2)
      state.setSt_obj(prm)
    }
    val rule = primr_mk_state(name, matchmv, primrule_app _)
    val hash = left.rw_hash_string_ext
    primr_set_hash(hash, rule)
  }

  def primr_vrw_both(name: String, left: Expr, right: Expr, vs: List[Xov]): Primtlrule[Tlseq, Tlseq, ((List[Xov], List[Expr]), List[Expr])] = {
    def matchmv(state: Tlstate[Tlseq]) = {
      // Picks the pattern by weakenp exactly as primr_rw_both does, before restricting the binding
      // to vs.
      val thetaandeqs = if (state.st_weakenp == 1)
        acmatch_expr_ext(state.st_obj.tlseq_expr, left, Nil, Nil)
      else if (state.st_weakenp == 0)
        acmatch_expr_ext(state.st_obj.tlseq_expr, right, Nil, Nil)
      else throw basicfuns.fail
      val theta = thetaandeqs._1
      val eqs = thetaandeqs._2
      val theta0 = primitive.mapcan2((v: Xov, te: Expr) =>
        if (vs.contains(v)) List((v, te))
        else if (v == te) Nil
        else throw basicfuns.fail
        , theta._1, theta._2)
      val theta1 = (primitive.fsts(theta0), primitive.snds(theta0))
      (theta1, eqs)
    }

    def primrule_app(state: Tlstate[Tlseq], thetaandeqs: ((List[Xov], List[Expr]), List[Expr])) = {
      val conc = state.st_obj
      val expr = if (state.st_weakenp == 1) right
      else if (state.st_weakenp == 0) left
      else throw basicfuns.fail
      val sigma2 = primr_rw_app(expr, thetaandeqs)
      val prm = Tlseq(conc.tlseq_env, sigma2)
      state.setSt_obj(prm)
    }
    val rule = primr_mk_state(name, matchmv, primrule_app _)
    val hash = left.rw_hash_string_ext
    primr_set_hash(hash, rule)
  }

  def r_pctxtrw[A, B](name: String, vs: List[Xov], left: Expr, right: Expr, param: Param_ext[A, B]): Tlrule[Tlseq, Tlseq] = {
    // The listed variables are converted with mvtise_selected on both sides. The result is then
    // built as a pattern rewrite through r_pmrw.
    val mleft = left.mvtise_selected(vs)
    val mright = right.mvtise_selected(vs)
    r_pmrw(name, mleft, mright, param)
  }

  def primr_pctxtrw[A, B](name: String, vs: List[Xov], left: Expr, right: Expr, param: Param_simple[A, B]): Primtlrule[Tlseq, Tlseq, () => Tlstate[B]] = {
    val mleft = left.mvtise_selected(vs)
    val mright = right.mvtise_selected(vs)
    primr_pmrw(name, mleft, mright, param)
  }

  /**
   * Without a parameter, param_default is used.
   */
  def r_ctxtrw(name: String, vs: List[Xov], left: Expr, right: Expr): Tlrule[Tlseq, Tlseq] =
    r_pctxtrw(name, vs, left, right, param_default)

  def primr_ctxtrw(name: String, vs: List[Xov], left: Expr, right: Expr): Primtlrule[Tlseq, Tlseq, () => Tlstate[Boolean]] =
    primr_pctxtrw(name, vs, left, right, sparam_default)

}
