/*
 * Lets a rule work inside an application term. A strategy picks position i of f(t1,...,tn), where
 * 0 is f itself and i ≥ 1 is argument i. It runs a subrule on a sequent whose expression is just
 * that subterm, in the same environment, and then rebuilds the application with the rewritten
 * subterm in place. Each step exists both as a Strategy built on genrule rules and as a plain
 * function on Tlstate values built from primstrat_ap_i. The ap_lem, ap_ctxtlem and ap_traverse
 * folds try every position from 0 to n, joining per-position strategies with s_or2 or s_try2 and
 * ending in s_abort.
 */
package kiv.tl

import kiv.expr._
import kiv.expr.exprconstrs.mkap
import kiv.printer.prettyprint._
import kiv.util.basicfuns._
import kiv.util._
import kiv.util.Hashval.hashval_none
import kiv.util.listfct.dec

object term {
  //Rules


  def ap_lem_app(appf: ()=>Tlstate[Tlseq], i: Int, env: Expr, fct: Expr, taus: List[Expr]): Tlstate[Tlseq] = {
    // appf is a deferred subrule result; it runs only here, when the option thunk built in
    // ap_lem_tst is forced, and the expression of its sequent is the rewritten subterm.
    val pstate = appf()
    val out = pstate.st_obj
    // Position 0 makes the result the new function, applied to the unchanged arguments taus; any
    // other i passes the result to set with index i over taus and reapplies the original fct. The
    // rebuilt sequent keeps env from before the descent; the environment in the subrule result is
    // ignored.
    val pxpr = i match {
      case 0 => mkap(out.tlseq_expr,taus)
      case _ => mkap(fct, set(i, out.tlseq_expr,taus))
    }
    val prm = Tlseq(env,pxpr)
    pstate.setSt_obj(prm)
  }

  /**
   * Same reassembly as ap_lem_app, but on a state that is already computed; primstrat_ap_i uses it
   * as its second function.
   */
  def ap_lem_app_fun(pstate: Tlstate[Tlseq], i: Int, env: Expr, fct: Expr, taus: List[Expr]): Tlstate[Tlseq] = {
    val out = pstate.st_obj
    val pxpr =
      i match {
        case 0 => mkap(out.tlseq_expr,taus)
        case _ => mkap(fct, set(i, out.tlseq_expr,taus))
      }
    val prm = Tlseq(env,pxpr)
    pstate.setSt_obj(prm)
  }

  def ap_lem_tst(name: String, i: Int, subrule_f: Tlrule[Tlseq, Tlseq], state: Tlstate[Tlseq]): List[(String, () => Tlstate[Tlseq])] = {
    val conc = state.st_obj
    val env = conc.tlseq_env
    val xpr = conc.tlseq_expr

    // only applications that are no logical connectives; position 0 is the function itself
    if (xpr.app && !xpr.negp && !xpr.conp && !xpr.disp && !xpr.impp) {
      // Position 0 is rejected for equations and if-then-else terms, so only their arguments can
      // be selected.
      if (i == 0 && (xpr.eqp || xpr.itep)) fail
      val fct = xpr.fct
      val taus = xpr.termlist
      // For f(a, b), i = 0 selects f and i = 2 selects b; an i larger than the number of arguments
      // makes taus(i-1) raise IndexOutOfBoundsException.
      val subconc =  Tlseq(env,i match {
        case 0 =>fct
        case _ => taus(i-1)
      })

      // r_test yields the subrule's options for the subterm. Each option whose name is empty takes
      // name, and its thunk is wrapped so that, when forced, the result is put back into the
      // application by ap_lem_app.
      val opts = genrule.r_test(subrule_f, state.setSt_obj(subconc))
      opts.map ( opt => {
        val optname = if (opt._1 == "") name else opt._1
        (optname, () => ap_lem_app(opt._2,i,env,fct,taus))
      } )
    } else fail

  }

  //Primitive strategies

  def primstrat_ap_i(i: Int): Primstrategy[Tlseq, Tlseq] = new Primstrategy(hashval_none, {
    // Descent half of the primitive strategy: it makes the same checks and subterm choice as
    // ap_lem_tst, but returns the substate directly instead of options.
    state: Tlstate[Tlseq] =>
      val conc = state.st_obj
      val env = conc.tlseq_env
      val xpr = conc.tlseq_expr

      if (xpr.app && !xpr.negp && !xpr.conp && !xpr.disp && !xpr.impp) {
        if (i == 0 && (xpr.eqp || xpr.itep)) fail
        val fct = xpr.fct
        val taus = xpr.termlist
        val subconc =  Tlseq(env,i match {
          case 0 => fct
          case _ => taus(i-1)
        })
        state.setSt_obj(subconc)
      } else fail

  } , {
    (oldstate: Tlstate[Tlseq], state: Tlstate[Tlseq]) =>
      // Ascent half: fct, taus and env come from oldstate, the state before the descent, because
      // the current state holds only the rewritten subterm.
      val conc = oldstate.st_obj
      val env = conc.tlseq_env
      val xpr = conc.tlseq_expr
      val fct = xpr.fct
      val taus = xpr.termlist
      ap_lem_app_fun(state,i,env,fct,taus)
  } )

  //Strategies

  def ap_lem_i(i: Int): Strategy[Tlseq,Tlseq] = {
    // Each position gets its own rule name, which also labels any subrule option that arrives with
    // an empty name.
    val name = lformat("ap lem ~A", i)
    new Strategy(hashval_none, { subrule_f: Tlrule[Tlseq,Tlseq] =>
      genrule.r_make(name,  {
        state: Tlstate[Tlseq] =>

          ap_lem_tst(name,i,subrule_f, state)
      }, hashval_none)
    })
  }

  def ap_lem_i_fun(i: Int): (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq] = {
    // Turns the descent/ascent pair of primstrat_ap_i into a function from a rule function to a
    // state function.
    strategyfct.prims_to_sfun(primstrat_ap_i(i))
  }

  /**
   * The path prefix is List(0) for the function and List(1, dec(i)) otherwise; ap_ctxtlem_i_fun
   * builds the same prefix, so both forms address the same subterm.
   */
  def ap_ctxtlem_i(i: Int) = strategyfct.s_path_prefix(i match {
    case 0 =>
      List(0)
    case i =>
      List(1,dec(i))
  }, ap_lem_i(i))

  def ap_ctxtlem_i_fun(i: Int): (Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq] = {
    strategyfct.prims_to_sfun(strategyfct.prims_path_prefix(i match {
      case 0 =>
        List(0)
      case i =>
        List(1,dec(i))
    }, primstrat_ap_i(i)))
  }

  /**
   * Positions run from 0 to the number of arguments, so f(a, b) gives 0, 1 and 2; a term that is
   * not an application fails before any strategy is built.
   */
  val ap_lem : Strategy[Tlseq,Tlseq] =  strategyfct.Strategy_fold(hashval_none, {
    state: Tlstate[Tlseq] =>

      val left = state.st_obj.tlseq_expr

      if (left.app)
        List.range(0, left.termlist.length + 1)
      else fail
  }, {
    i: Int =>
      ap_lem_i(i)

  }, {
    (s1: Strategy[Tlseq,Tlseq], s2: Strategy[Tlseq,Tlseq]) =>
      strategyfct.s_or2(s1, s2)
  }, strategyfct.s_abort)

  /**
   * Function counterpart of ap_lem, folding ap_lem_i_fun over the same positions with sfun_or2 and
   * ending in sfun_abort.
   */
  def ap_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    strategyfct.mkstratfun_fold[Tlstate[Tlseq], Int, Tlrulefuntype[Tlseq] => Tlrulefuntype[Tlseq], Tlrulefuntype[Tlseq], Tlstate[Tlseq]]({
      state: Tlstate[Tlseq] =>

        val left = state.st_obj.tlseq_expr

        if (left.app)
          List.range(0, left.termlist.length + 1)
        else fail

    }, {
      i: Int =>
        ap_lem_i_fun(i)

    }, {
      (strat1fun: ((Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq]), strat2fun: ((Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq])) => strategyfct.sfun_or2(strat1fun, strat2fun)
    }, ((rule: Tlstate[Tlseq] => Tlstate[Tlseq]) => strategyfct.sfun_abort(rule)))(ruf)
  }

  /**
   * Like ap_lem, but each position goes through ap_ctxtlem_i, so the subrule runs under a path
   * prefix.
   */
  val ap_ctxtlem : Strategy[Tlseq,Tlseq] =  strategyfct.Strategy_fold(hashval_none, {
    state: Tlstate[Tlseq] =>

      val left = state.st_obj.tlseq_expr

      if (left.app)
        List.range(0, left.termlist.length + 1)
      else fail

  }, {
    i: Int =>
      ap_ctxtlem_i(i)

  }, {
    (s1: Strategy[Tlseq,Tlseq], s2: Strategy[Tlseq,Tlseq]) =>
      strategyfct.s_or2(s1, s2)
  }, strategyfct.s_abort)

  def ap_ctxtlem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    strategyfct.mkstratfun_fold[Tlstate[Tlseq], Int, Tlrulefuntype[Tlseq] => Tlrulefuntype[Tlseq], Tlrulefuntype[Tlseq], Tlstate[Tlseq]]({
      state: Tlstate[Tlseq] =>

        val left = state.st_obj.tlseq_expr
        if (left.app)
          List.range(0, left.termlist.length + 1)
        else fail
    }, {
      i: Int =>
        ap_ctxtlem_i_fun(i)

    }, {
      (strat1fun: ((Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq]), strat2fun: ((Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq])) => strategyfct.sfun_or2(strat1fun, strat2fun)
    }, ((rule: Tlstate[Tlseq] => Tlstate[Tlseq]) => strategyfct.sfun_abort(rule)))(ruf)
  }

  /**
   * Same positions and per-position strategy as ap_lem, but the strategies are joined with s_try2
   * instead of s_or2.
   */
  val ap_traverse : Strategy[Tlseq,Tlseq] =  strategyfct.Strategy_fold(hashval_none, {
    state: Tlstate[Tlseq] =>

      val left = state.st_obj.tlseq_expr

      if (left.app)
        List.range(0, left.termlist.length + 1)
      else fail
  }, {
    i: Int =>
      ap_lem_i(i)

  }, {
    (s1: Strategy[Tlseq,Tlseq], s2: Strategy[Tlseq,Tlseq]) =>
      strategyfct.s_try2(s1, s2)
  }, strategyfct.s_abort)

  /**
   * Function counterpart of ap_traverse, joining with sfun_try2.
   */
  def ap_traverse_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = {
    strategyfct.mkstratfun_fold[Tlstate[Tlseq], Int, Tlrulefuntype[Tlseq] => Tlrulefuntype[Tlseq], Tlrulefuntype[Tlseq], Tlstate[Tlseq]]({
      state: Tlstate[Tlseq] =>

        val left = state.st_obj.tlseq_expr
        if (left.app)
          List.range(0, left.termlist.length + 1)
        else fail
    }, {
      i: Int =>
        ap_lem_i_fun(i)

    }, {
      (strat1fun: ((Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq]), strat2fun: ((Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq])) => strategyfct.sfun_try2(strat1fun, strat2fun)
    }, ((rule: Tlstate[Tlseq] => Tlstate[Tlseq]) => strategyfct.sfun_abort(rule)))(ruf)
  }

  /**
   * Of the lists below, only ap_ctxtlems and ap_ctxtlem_funs have entries, one each, both for the
   * context form.
   */
  val ap_lems : List[Nothing] = List()

  val ap_lem_funs : List[Nothing]  = List()

  val ap_first_lems : List[Nothing] = List()

  val ap_first_lem_funs : List[Nothing]  = List()

  val ap_ctxtlems : List[Strategy[Tlseq,Tlseq]] = List(strategyfct.s_to_hs(hashval_none, ap_ctxtlem))

  val ap_ctxtprimlems : List[Nothing] = List()

  /**
   * ap_ctxtlem_fun _ eta-expands the method into a function value, so it can be stored beside its
   * hash value.
   */
  val ap_ctxtlem_funs : List[(Hashval,(Tlstate[Tlseq] => Tlstate[Tlseq]) => Tlstate[Tlseq] => Tlstate[Tlseq])] = List((hashval_none,ap_ctxtlem_fun _))

  val ap_first_ctxtlems : List[Nothing] = List()

}
