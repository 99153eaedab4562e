/*
 * Defines the strategies and rule combinators that compute one step of temporal-logic sequents:
 * distributing a matched pattern over the disjuncts of a subformula, composing calculation rules
 * for the all/conjunction and ex/disjunction cases, and listing the atom and normal-form rules
 * with their hash keys. A primliststrategy is a triple of hash, down function and up function.
 * priml_apply runs the down function, applies a rule to each child state and folds the results
 * back with the up function. Most rule builders come in two forms: one over Tlrule values and a
 * "_fun" form over plain Tlrulefuntype functions. The lemma-based rules depend on the object's
 * vals being initialised in source order.
 */
package kiv.tl

import kiv.expr.{Xov, Expr, FormulaFctExpr, exprconstrs, formulafct, vlconstrs, variables}
import kiv.mvmatch._
import kiv.util.{Hashval, primitive}
import kiv.parser.scalaparser
import kiv.tl.operatorfct.rf_to_nhr

//a primliststrategy is a priml_downfun that computes for a given state a list of a no-child-state and an extra component.
//a priml_upfun takes a state and a list of this no-child-state together with modified childstates and extra components
//and returns a new state.

object step
{

  /**
   * The hash comes first, then the down function (state to child states paired with extra data),
   * then the up function (original state and rewritten children to the new state).
   */
  type primliststrategy[A,B,C,D,E,F] = (Hashval, Function1[Tlstate[A], List[(Tlstate[B],C)]], Function2[Tlstate[D], List[(Tlstate[E],F)], Tlstate[E]])

  /**
   * Only packs the three parts into a tuple, so the result can be read back with priml_hash,
   * priml_downfun and priml_upfun.
   */
  def mkprimliststrategy[A,B,C,D,E,F](x: Hashval, y: Function1[Tlstate[A], List[(Tlstate[B],C)]], z: Function2[Tlstate[D], List[(Tlstate[E],F)], Tlstate[E]]) : 
    primliststrategy[A,B,C,D,E,F] =
  {
    return (x,y,z) 
  }

  /**
   * The accessors below take a narrower shape than primliststrategy: the up function must accept
   * and return states of the same types that the down function produces.
   */
  def priml_hash[A,B,C](priml_s:(Hashval, Function1[Tlstate[A], List[(Tlstate[B],C)]], Function2[Tlstate[A], List[(Tlstate[B],C)], Tlstate[A]])) : Hashval =
  {
     priml_s match
     {
       case (h,_,_) =>
          return h
     }     
  }

  def priml_downfun[A,B,C](priml_s:(Hashval, Function1[Tlstate[A], List[(Tlstate[B],C)]], Function2[Tlstate[A], List[(Tlstate[B],C)], Tlstate[A]])) : Function1[Tlstate[A],  List[(Tlstate[B],C)]] = 
  {
     priml_s match
     {
       case (_,d,_) =>
          return d
     }     
  }

  def priml_upfun[A,B,C](priml_s:(Hashval, Function1[Tlstate[A], List[(Tlstate[B],C)]], Function2[Tlstate[A], List[(Tlstate[B],C)], Tlstate[A]])) : Function2[Tlstate[A], List[(Tlstate[B],C)] ,  Tlstate[A]] = 
  {
     priml_s match
     {
       case (_,_,u) =>
          return u
     }     
  }

  /**
   * The returned rule does no work until it is called on a state. On each call it splits that
   * state with the down function and applies ruf to every child state, keeping each child's extra
   * component. It then passes the original state and the rewritten children to the up function. If
   * the down function yields an empty list, ruf is never called and the up function gets Nil.
   */
  def priml_apply[A,B,C](priml_s:(Hashval, Function1[Tlstate[A], List[(Tlstate[B],C)]], Function2[Tlstate[A], List[(Tlstate[B],C)], Tlstate[A]]), ruf:Tlrulefuntype[B]) =
  {
     val res : Tlrulefuntype[A] = ((y:Tlstate[A]) =>
     {
         val downfun = priml_downfun(priml_s)
         val downstatesandargs = downfun(y)
         val upfun = priml_upfun(priml_s)
         // Each extra component x._2 is kept beside its rewritten state, so the up function can
         // pair every result with the data recorded for it on the way down.
         val upstates = downstatesandargs.map(x => (ruf(x._1), x._2))
         upfun(y, upstates)
     })
     res
  }

  /**
   * Builds a strategy that matches mphi against a formula to bind psimv and chimvs, splits psi
   * into disjuncts, and creates one child sequent per disjunct. The up function joins the children
   * into a disjunction again. forbsfun gets the whole match result and names the variables that
   * fresh quantifier variables must avoid.
   */
  def gen_distr_disex_primstrat[A](mphi:Expr, psimv:Expr, chimvs:A , forbsfun: Function1[Tuple2[Expr,A],List[Xov]]) =
  {
    // There are two compiled matchers: f1 reads psi and the chis from a formula, and f2 rebuilds
    // the mphi instance from a disjunct and the same chis.
    val cmatchmv_f1 = genericmatch.compile_matcher(mphi,(psimv,chimvs))
    val cmatchmv_f2 = genericmatch.compile_matcher((psimv,chimvs),mphi)
    // instantiates the pattern with one disjunct, renaming its bound variables away from forbs if needed
    val inst_with_psik = (tlstate:Tlstate[Tlseq], env:Expr, psik:Expr, chis:A, forbs:List[Xov]) =>
    {
      // For an existential disjunct the quantifier is removed and its variables are recorded, so
      // the up function can put it back around the child's result. Example: with psik = ex x. p(x)
      // and x in forbs, x is renamed to a fresh variable x0, the child holds the instance built
      // from p(x0), and newvs is [x0].
      if (psik.exp) 
      {
        val vs = psik.vl.varlist1
        val newvs = variables.get_new_vars_if_needed(vs, forbs)
        // If get_new_vars_if_needed returns the same list, the body is used without calling
        // replace.
        val newpsik = if (vs.equals(newvs)) psik.fma else psik.fma.replace(vs,newvs,true)
        val tlstate1 = tlstate.setSt_obj(Tlseq(env,cmatchmv_f2(newpsik,chis)))
        (tlstate1,newvs)
      }
      else
      {
        val tlstate1 = tlstate.setSt_obj(Tlseq(env,cmatchmv_f2(psik,chis)))
        // A disjunct that is not existential records no variables, which tells the up function to
        // leave that child's body unwrapped.
        val newvs : List[Xov] = Nil
        (tlstate1,newvs)
      }
    }

    val downfun = (tlstate:Tlstate[Tlseq]) =>
    {
        val obj = tlstate.st_obj
        val phi = obj.tlseq_expr
        val env = obj.tlseq_env
        val psiandchis = cmatchmv_f1(phi)
        val chis = psiandchis._2
        // The cast assumes the matched psi is a formula expression. A psi with no top-level
        // disjunction still gives one element, and so one child.
        val expsis = psiandchis._1.asInstanceOf[FormulaFctExpr].split_disjunction
        val forbs = forbsfun(psiandchis)
        // Each child is a copy of the incoming state with only st_obj replaced, keeping the
        // original environment.
        expsis.map(psik => inst_with_psik(tlstate, env, psik, chis, forbs))
    }

    // Uses the environment of the incoming state, not of the children. Children are processed in
    // the order the down function produced them, so the rebuilt disjunction keeps the disjunct
    // order.
    val upfun = (tlstate:Tlstate[Tlseq],tlstatesandvs: List[Tuple2[Tlstate[Tlseq],List[Xov]]]) =>
    {
      val env = tlstate.st_obj.tlseq_env
      val resphi = formulafct.mk_disjunction(for ((standvs) <- tlstatesandvs) yield
      {
        val bdy = standvs._1.st_obj.tlseq_expr
        val vs = standvs._2
        // When variables were removed on the way down, each disjunct of the child's result gets
        // its own existential quantifier. For example, vs = [x0] and body a ∨ ex y. b give ex x0.
        // a ∨ ex (x0, y). b. An existing quantifier is merged through primitive.detunion and not
        // nested.
        if (vs.isEmpty) bdy
        else formulafct.mk_disjunction(for (x <- bdy.split_disjunction) yield
          if (x.exp) exprconstrs.mkex(vlconstrs.mkvl1(primitive.detunion(vs,x.vl.varlist1)),x.fma) 
            else exprconstrs.mkex(vlconstrs.mkvl1(vs),x))
      })
      tlstate.setSt_obj(Tlseq(env,resphi))
    }
 
    // The strategy's hash comes from the rewrite hash of the pattern mphi, so two strategies built
    // from the same pattern share a hash.
    mkprimliststrategy((mphi.rw_hash_string_ext), downfun, upfun)
  }

  /**
   * Runs the test function of the "dnf dnf" lemma rule and passes its result straight to the apply
   * function. It does not check the test result itself and leaves failure handling to
   * primr_appfunc.
   */
  def norm_dnf_to_dnf_fun(tlstate: Tlstate[Tlseq]) : Tlstate[Tlseq] =
  {
    val rulearg = norm_dnf_to_dnf0.primr_testfunc(tlstate)
    norm_dnf_to_dnf0.primr_appfunc(tlstate, rulearg)
  }
  def norm_dnf_to_dnf_tstfun(tlstate: Tlstate[Tlseq]) = norm_dnf_to_dnf0.primr_testfunc(tlstate)
  def norm_dnf_to_dnf_appfun(tlstate: Tlstate[Tlseq], rulearg: Function0[Tlstate[Boolean]]) = norm_dnf_to_dnf0.primr_appfunc(tlstate, rulearg)

  /**
   * Same as norm_dnf_to_dnf_fun, but for the "cnf cnf" lemma rule.
   */
  def norm_cnf_to_cnf_fun(tlstate: Tlstate[Tlseq]) : Tlstate[Tlseq] =
  {
    val rulearg = norm_cnf_to_cnf0.primr_testfunc(tlstate)
    norm_cnf_to_cnf0.primr_appfunc(tlstate, rulearg)
  }
  /**
   * Despite its name, only runs the test function of the "cnf cnf" lemma rule.
   */
  def norm_cnf_to_cnfnorm_dnf_to_dnf_appfun_tstfun(tlstate: Tlstate[Tlseq]) = norm_cnf_to_cnf0.primr_testfunc(tlstate)
  def norm_cnf_to_cnf_appfun(tlstate: Tlstate[Tlseq], rulearg: Function0[Tlstate[Boolean]]) = norm_cnf_to_cnf0.primr_appfunc(tlstate, rulearg)


  /**
   * Instantiates step_calc for the conjunction and universal case. The conjunction traversal and
   * true-simplification rules, the all lemma, and a rule that only applies to all-formulas and
   * tries the three listed all simplifications are fixed here. The five operators are passed on.
   */
  def step_calc_all(op_calc_sub: Tlrule[Tlseq,Tlseq],
                    op_falsetrue:Tlrule[Tlseq,Tlseq],op_discon:Tlrule[Tlseq,Tlseq],
                    op_exall:Tlrule[Tlseq,Tlseq],op_calc_atom:Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq]
   = step_calc(propbasic.prop_con_traverse, propbasic.prop_con_true,
               folbasic.fol_all_lem,
               operatorfct.r_or_testexpr((x:Expr) => x.allp,
                        List(folsimp.fol_all_true, folbasic.fol_all_con, folsimp.fol_all_all)))(
              op_calc_sub,op_falsetrue,op_discon,op_exall,op_calc_atom)

  /**
   * Same wiring as step_calc_all, but over Tlrulefuntype functions, through step_calc_fun and the
   * "_fun" variants of each component.
   */
  def step_calc_all_fun(op_calc_sub: Tlrulefuntype[Tlseq],
                    op_falsetrue:Tlrulefuntype[Tlseq],op_discon:Tlrulefuntype[Tlseq],
                    op_exall:Tlrulefuntype[Tlseq],op_calc_atom:Tlrulefuntype[Tlseq]) 
   = step_calc_fun(propbasic.prop_con_traverse_fun,propbasic.prop_con_true_fun,
                   folbasic.fol_all_lem_fun,operatorfct.rfun_or_testexpr((x:Expr) => x.allp,
                        List(folsimp.fol_all_true_fun _, folbasic.fol_all_con_fun _, folsimp.fol_all_all_fun _)))(
              op_calc_sub,op_falsetrue,op_discon,op_exall,op_calc_atom)

  /**
   * Same component choice as step_calc_all, plus op_sequentialize, which goes to
   * step_calc_with_sequencing.
   */
  def step_calc_all_with_sequencing(op_calc_sub: Tlrule[Tlseq,Tlseq],
                    op_falsetrue:Tlrule[Tlseq,Tlseq],op_discon:Tlrule[Tlseq,Tlseq],
                    op_exall:Tlrule[Tlseq,Tlseq],op_sequentialize:Tlrule[Tlseq,Tlseq],op_calc_atom:Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq]
   = step_calc_with_sequencing(propbasic.prop_con_traverse, propbasic.prop_con_true,
               folbasic.fol_all_lem,
               operatorfct.r_or_testexpr((x:Expr) => x.allp,
                        List(folsimp.fol_all_true, folbasic.fol_all_con, folsimp.fol_all_all)))(
              op_calc_sub,op_falsetrue,op_discon,op_exall,op_sequentialize,op_calc_atom)

  def step_calc_all_with_sequencing_fun(op_calc_sub: Tlrulefuntype[Tlseq],
                    op_falsetrue:Tlrulefuntype[Tlseq],op_discon:Tlrulefuntype[Tlseq],
                    op_exall:Tlrulefuntype[Tlseq],op_sequentialize:Tlrulefuntype[Tlseq],op_calc_atom:Tlrulefuntype[Tlseq]) 
   = step_calc_with_sequencing_fun(propbasic.prop_con_traverse_fun,propbasic.prop_con_true_fun,
                   folbasic.fol_all_lem_fun,operatorfct.rfun_or_testexpr((x:Expr) => x.allp,
                        List(folsimp.fol_all_true_fun _, folbasic.fol_all_con_fun _, folsimp.fol_all_all_fun _)))(
              op_calc_sub,op_falsetrue,op_discon,op_exall,op_sequentialize,op_calc_atom)

  /**
   * Dual of step_calc_all for disjunctions and existentials. It uses the disjunction traversal,
   * the false-simplification rule, the ex lemma and an ex-only test over the ex simplifications.
   */
  def step_calc_ex(op_calc_sub: Tlrule[Tlseq,Tlseq],
                    op_falsetrue:Tlrule[Tlseq,Tlseq],op_discon:Tlrule[Tlseq,Tlseq],
                    op_exall:Tlrule[Tlseq,Tlseq],op_calc_atom:Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq]
   = step_calc(propbasic.prop_dis_traverse, propbasic.prop_dis_false,
               folbasic.fol_ex_lem,
               operatorfct.r_or_testexpr((x:Expr) => x.exp,
                        List(folsimp.fol_ex_false, folbasic.fol_ex_dis, folsimp.fol_ex_ex)))(
              op_calc_sub,op_falsetrue,op_discon,op_exall,op_calc_atom)


  def step_calc_ex_fun(op_calc_sub: Tlrulefuntype[Tlseq],
                    op_falsetrue:Tlrulefuntype[Tlseq],op_discon:Tlrulefuntype[Tlseq],
                    op_exall:Tlrulefuntype[Tlseq],op_calc_atom:Tlrulefuntype[Tlseq]) 
   = step_calc_fun(propbasic.prop_dis_traverse_fun,propbasic.prop_dis_false_fun,
                   folbasic.fol_ex_lem_fun,operatorfct.rfun_or_testexpr((x:Expr) => x.exp,
                        List(folsimp.fol_ex_false_fun _, folbasic.fol_ex_dis_fun _, folsimp.fol_ex_ex_fun _)))(
              op_calc_sub,op_falsetrue,op_discon,op_exall,op_calc_atom)


  /**
   * Curried so that the four component rules can be fixed once (as step_calc_all and step_calc_ex
   * do) and the five operators supplied later. discon_lem is used twice: for the outer traversal
   * around op_discon, and again in the innermost pre-traversal that applies exall_simp.
   */
  def step_calc[A]
  (discon_lem:Strategy[A,A], discon_simp:Tlrule[A,A],exall_lem:Strategy[A,A], exall_simp:Tlrule[A,A]) : 
    (Tlrule[A,A],Tlrule[A,A],Tlrule[A,A],Tlrule[A,A],Tlrule[A,A]) => Tlrule[A,A] =
    (op_calc_sub:Tlrule[A,A],op_falsetrue:Tlrule[A,A],op_discon:Tlrule[A,A],op_exall:Tlrule[A,A],op_calc_atom:Tlrule[A,A]) => 
	{
        // The combined rule gets the hash of op_calc_sub, not a hash derived from the whole
        // composition. This matters wherever rules are told apart by hash.
        genrule.r_set_hash(op_calc_sub.r_hash,
	  operatorfct.r_try2(op_calc_sub, 
		             operatorfct.r_try2(op_falsetrue, 
		             strategyfct.s_traverse_preleafpost(discon_lem, op_discon, 
		             strategyfct.s_traverse_preleafpost(exall_lem,op_exall,op_calc_atom,
		                                     strategyfct.s_traverse_pre(discon_lem, exall_simp)), 
                                     discon_simp))))
    }

   // Builds the same nesting as step_calc, over plain functions. It sets no hash, because
   // Tlrulefuntype values carry none.
   def step_calc_fun[A]
   (discon_lem:Function1[Tlrulefuntype[A],Tlrulefuntype[A]], discon_simp:Tlrulefuntype[A],exall_lem:Function1[Tlrulefuntype[A],Tlrulefuntype[A]], exall_simp:Tlrulefuntype[A]) : 
    (Tlrulefuntype[A],Tlrulefuntype[A],Tlrulefuntype[A],Tlrulefuntype[A],Tlrulefuntype[A]) => Tlrulefuntype[A] =
    (op_calc_sub:Tlrulefuntype[A],op_falsetrue:Tlrulefuntype[A],op_discon:Tlrulefuntype[A],op_exall:Tlrulefuntype[A],op_calc_atom:Tlrulefuntype[A]) => 
 	  operatorfct.rfun_try2(op_calc_sub, 
		             operatorfct.rfun_try2(op_falsetrue, 
		             strategyfct.sfun_traverse_preleafpost(discon_lem, op_discon, 
		             strategyfct.sfun_traverse_preleafpost(exall_lem,op_exall,op_calc_atom,
		                                     strategyfct.sfun_traverse_pre(discon_lem, exall_simp)), 
                                     discon_simp)))

  

  /**
   * Unlike step_calc, the part after op_falsetrue is a sequence of three steps. The first runs
   * op_discon or op_exall under a pre-order traversal. The second runs op_sequentialize. The third
   * is a traversal with op_calc_atom, with the discon_lem traversal over the simplifications given
   * to r_post2. The first two are wrapped in r_opt. No hash is set on the result.
   */
  def step_calc_with_sequencing[A]
  (discon_lem:Strategy[A,A], discon_simp:Tlrule[A,A],exall_lem:Strategy[A,A], exall_simp:Tlrule[A,A]) : 
    (Tlrule[A,A],Tlrule[A,A],Tlrule[A,A],Tlrule[A,A], Tlrule[A,A], Tlrule[A,A]) => Tlrule[A,A] =
    (op_calc_sub:Tlrule[A,A],op_falsetrue:Tlrule[A,A],op_discon:Tlrule[A,A],op_exall:Tlrule[A,A], op_sequentialize:Tlrule[A,A], op_calc_atom:Tlrule[A,A]) => 
	  operatorfct.r_try2(op_calc_sub, 
		             operatorfct.r_try2(op_falsetrue, 
		               operatorfct.r_seq(List(
                                operatorfct.r_opt(strategyfct.s_traverse_pre(strategyfct.s_try2(discon_lem,exall_lem),operatorfct.r_or2(op_discon,op_exall))),
                                operatorfct.r_opt(op_sequentialize),
                                operatorfct.r_post2(strategyfct.s_traverse(strategyfct.s_try2(discon_lem,exall_lem),
                                                                             strategyfct.s_opt(exall_lem,op_calc_atom)),
                                                    operatorfct.r_opt(strategyfct.s_traverse(discon_lem, operatorfct.r_or2(exall_simp, discon_simp))))))))

  /**
   * Function-level twin of step_calc_with_sequencing. Keep the two nestings identical when
   * changing either one.
   */
  def step_calc_with_sequencing_fun[A]
  (discon_lem:Function1[Tlrulefuntype[A],Tlrulefuntype[A]], discon_simp:Tlrulefuntype[A],exall_lem:Function1[Tlrulefuntype[A],Tlrulefuntype[A]], exall_simp:Tlrulefuntype[A]) : 
    (Tlrulefuntype[A],Tlrulefuntype[A],Tlrulefuntype[A],Tlrulefuntype[A], Tlrulefuntype[A], Tlrulefuntype[A]) => Tlrulefuntype[A] =
    (op_calc_sub:Tlrulefuntype[A],op_falsetrue:Tlrulefuntype[A],op_discon:Tlrulefuntype[A],op_exall:Tlrulefuntype[A], op_sequentialize:Tlrulefuntype[A], op_calc_atom:Tlrulefuntype[A]) => 
	  operatorfct.rfun_try2(op_calc_sub, 
		             operatorfct.rfun_try2(op_falsetrue, 
		               operatorfct.rfun_seq(List(
                                operatorfct.rfun_opt(strategyfct.sfun_traverse_pre(strategyfct.sfun_try2(discon_lem,exall_lem),operatorfct.rfun_or2(op_discon,op_exall))),
                                operatorfct.rfun_opt(op_sequentialize),
                                operatorfct.rfun_post2(strategyfct.sfun_traverse(strategyfct.sfun_try2(discon_lem,exall_lem),
                                                                             strategyfct.sfun_opt(exall_lem,op_calc_atom)),
                                                    operatorfct.rfun_opt(strategyfct.sfun_traverse(discon_lem, operatorfct.rfun_or2(exall_simp, discon_simp))))))))

  /**
   * Only passes name and step_f on to genrule.r_set_name.
   */
  def step_set_name[A,B](name:String, step_f:Tlrule[A,B]) =
  {
    genrule.r_set_name(name, step_f)
  }

  /**
   * Three named atom rules, each keyed by a hash value. The plain "tau" rule uses hashval_none,
   * and the blocked variants use the pblocked and pmarker hashes.
   */
  val atom_calc_dnfs =
    List(rf_to_nhr(Hashval.hashval_none, "tau dnf", atom.atom_tau_calc_dnf),
      rf_to_nhr(Hashval.hashval_pblocked, "blocked dnf", atom.atom_blocked_dnf_new),
      rf_to_nhr(Hashval.hashval_pmarker, "strong blocked dnf", atom.atom_sblocked_dnf_new))

  val atom_calc_cnfs =
    List(rf_to_nhr(Hashval.hashval_none, "tau cnf", atom.atom_tau_calc_cnf),
      rf_to_nhr(Hashval.hashval_pblocked, "blocked cnf", atom.atom_blocked_cnf_new),
      rf_to_nhr(Hashval.hashval_pmarker, "strong blocked cnf", atom.atom_sblocked_cnf_new))

  /**
   * Parallel to atom_calc_dnfs, with the same hashes in the same order, but holding plain
   * functions. Each lambda calls the atom function afresh on every use.
   */
  val atom_calc_dnf_funs : List[Tuple2[Hashval, Tlrulefuntype[Tlseq]]] =
    List(Tuple2(Hashval.hashval_none, (x: Tlstate[Tlseq]) => atom.atom_tau_calc_dnf_fun(x)),
         Tuple2(Hashval.hashval_pblocked, (x: Tlstate[Tlseq]) => atom.atom_blocked_dnf_new_fun(x)),
         Tuple2(Hashval.hashval_pmarker,  (x: Tlstate[Tlseq]) => atom.atom_sblocked_dnf_new_fun(x)))

  val atom_calc_cnf_funs : List[Tuple2[Hashval, Tlrulefuntype[Tlseq]]] =
    List(Tuple2(Hashval.hashval_none, (x: Tlstate[Tlseq]) => atom.atom_tau_calc_cnf_fun(x)),
         Tuple2(Hashval.hashval_pblocked, (x: Tlstate[Tlseq]) => atom.atom_blocked_cnf_new_fun(x)),
         Tuple2(Hashval.hashval_pmarker,  (x: Tlstate[Tlseq]) => atom.atom_sblocked_cnf_new_fun(x)))

  /**
   * Parsed once when the object is initialised. The cast fails at that point if the parser yields
   * something other than an Expr. It has to stay above norm_dnf_to_dnf0: vals initialise in source
   * order, so a later declaration would still be null when the lemma rule is built.
   */
  private val norm_dnf_to_dnf_lemma : Expr = scalaparser.parse("    tl-dnf($tau, $blck, $Phi)\n                <-> tl-dnf($tau, $blck, $Phi)").asInstanceOf[Expr]

  /**
   * The primitive rule built from the lemma gives the hash, the name and the test and apply
   * functions that norm_dnf_to_dnf and norm_dnf_to_dnf_fun reuse.
   */
  val norm_dnf_to_dnf0 = operatorfct.primr_mlem ("dnf dnf", norm_dnf_to_dnf_lemma)
  /**
   * Calling the rule runs the test function at once, but it puts the apply step inside a thunk.
   * The single list entry therefore defers the rewrite until the thunk is forced.
   */
  val norm_dnf_to_dnf =
    Tlrule(norm_dnf_to_dnf0.primr_hash, norm_dnf_to_dnf0.primr_name,
      (tlstate: Tlstate[Tlseq]) => {
        val rulearg = norm_dnf_to_dnf0.primr_testfunc(tlstate)
            List((norm_dnf_to_dnf0.primr_name, () => norm_dnf_to_dnf0.primr_appfunc(tlstate, rulearg)))})

  /**
   * Both entries share hashval_tldnf, so a lookup by hash alone cannot tell them apart. The list
   * order is the only difference.
   */
  val norm_calc_dnfs =
    List(rf_to_nhr(Hashval.hashval_tldnf, "dnf true 4", normalisation.norm_dnf_true_4),
      rf_to_nhr(Hashval.hashval_tldnf, "dnf dnf", norm_dnf_to_dnf))

  /**
   * Same two entries as norm_calc_dnfs, in the same order, as plain functions.
   */
  val norm_calc_dnf_funs : List[Tuple2[Hashval, Tlrulefuntype[Tlseq]]] =
    List(Tuple2(Hashval.hashval_tldnf, (x: Tlstate[Tlseq]) => normalisation.norm_dnf_true_4_fun(x)),
         Tuple2(Hashval.hashval_tldnf, (x: Tlstate[Tlseq]) => norm_dnf_to_dnf_fun(x)))

  /**
   * Must also be declared before norm_cnf_to_cnf0, for the same initialisation-order reason as the
   * dnf lemma.
   */
  private val norm_cnf_to_cnf_lemma : Expr = scalaparser.parse("    tl-cnf($tau, $blck, $Phi)\n                <-> tl-cnf($tau, $blck, $Phi)").asInstanceOf[Expr]

  val norm_cnf_to_cnf0 = operatorfct.primr_mlem("cnf cnf", norm_cnf_to_cnf_lemma)

  /**
   * Defers the apply step in the same way as norm_dnf_to_dnf: it tests eagerly and rewrites only
   * when the returned thunk is called.
   */
  val norm_cnf_to_cnf =
    Tlrule(norm_cnf_to_cnf0.primr_hash, norm_cnf_to_cnf0.primr_name,
      (tlstate: Tlstate[Tlseq]) => {
        val rulearg = norm_cnf_to_cnf0.primr_testfunc(tlstate)
            List((norm_cnf_to_cnf0.primr_name, () => norm_cnf_to_cnf0.primr_appfunc(tlstate, rulearg)))})

  /**
   * Both cnf rules are keyed by hashval_tlcnf, so this mirrors the dnf list above.
   */
  val norm_calc_cnfs =
    List(rf_to_nhr(Hashval.hashval_tlcnf, "cnf false 4", normalisation.norm_cnf_false_4),
      rf_to_nhr(Hashval.hashval_tlcnf, "cnf cnf", norm_cnf_to_cnf))

  /**
   * Function form of norm_calc_cnfs, with the same hashes and order. norm_cnf_to_cnf_fun runs the
   * test and the apply step in one call.
   */
  val norm_calc_cnf_funs : List[Tuple2[Hashval, Tlrulefuntype[Tlseq]]] =
    List(Tuple2(Hashval.hashval_tlcnf, (x: Tlstate[Tlseq]) => normalisation.norm_cnf_false_4_fun(x)),
         Tuple2(Hashval.hashval_tlcnf, (x: Tlstate[Tlseq]) => norm_cnf_to_cnf_fun(x)))

}
