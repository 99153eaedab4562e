/*
 * Builds temporal-logic proof strategies as combinators over rules. A Strategy pairs a Hashval
 * with a function from an inner rule to an outer rule. A Primstrategy pairs a down function, which
 * turns a state into a sub-state plus a match table, with an up function that rebuilds the outer
 * state from the sub-result. Combinators such as or, try, post, rec and traverse wire these
 * together, and the fold-and-hash helpers group strategies by Hashval so that, per state, only the
 * bucket for the current expression and the hashval_none bucket are consulted. Lemmas over
 * metavariables are analysed into Primstrategies by primsubplem and prims_plem, while the env_*
 * functions normalise environment formulas into conjuncts.
 */
package kiv.tl

import kiv.basic._
import kiv.expr.{Expr, Exprmv, Laststep, Xov, exprconstrs, exprfuns, formulafct}
import kiv.gui.dialog_fct
import kiv.mvmatch._
import kiv.parser.scalaparser
import kiv.prog
import kiv.printer.prettyprint
import kiv.signature.globalsig
import kiv.util.{Hashval, basicfuns, hashfuns, listfct, primitive}
import kiv.util.basicfuns.orl
import kiv.prog.Progmv
import kiv.proof.Seq

import scala.collection.mutable.HashMap

import kiv.tl.operatorfct._
import kiv.tl.genrule._
import kiv.tl.param._

/**
 * The vals here are built once, when the object is first initialised: the abort and skip
 * strategies, the progexpr elimination rule and several pre-parsed patterns. Every def builds new
 * closures on each call.
 */
object strategyfct extends StrategyfctAbsent {

  /******************************************************************************
   * TL Strategies
   ******************************************************************************/

  // Application, Simple, Combination
  def s_apply[A,B](strat:Strategy[A,B],rule:Tlrule[A,A]):Tlrule[B,B] =
    // Applying a strategy just calls its wrapped s_func. The inner rule works on A states and the
    // result on B states, so the strategy alone decides how a B state reaches the A sub-states the
    // rule sees.
    strat.s_func(rule)

  /** The rule is given already built (the counterpart of s_apply_lazy). */
  def s_apply_strict[A,B](strat:Strategy[A,B],rule:Tlrule[A,A]):Tlrule[B,B] =
    s_apply(strat,rule)

  /**
   * The placeholder Tlrule calls rule_f only when a state is actually tested. Recursive
   * definitions such as s_traverse can therefore refer to themselves without building an infinite
   * rule up front. The placeholder has no hash and an empty name.
   */
  def s_apply_lazy[A,B](strat:Strategy[A,B],rule_f:()=>Tlrule[A,A]):Tlrule[B,B] =
    s_apply(strat,
            Tlrule(Hashval.hashval_none,"",
                   ((state:Tlstate[A]) => rule_f().r_func(state))))

  /**
   * The down function splits the state into a sub-state and a match table mt, ruf rewrites the
   * sub-state, and the up function combines the original state, mt and the rewritten sub-state.
   * There is no list of alternatives here: ruf yields exactly one state.
   */
  def prims_to_sfun[A,B](pstrat:Primstrategy[A,B]):((Tlstate[B]=>Tlstate[B])=>(Tlstate[A]=>Tlstate[A])) =
    ((ruf:Tlstate[B]=>Tlstate[B]) => ((state:Tlstate[A]) =>
     {val (downstate,mt) = pstrat.prims_downfun(state)
      val rulestate = ruf(downstate)
      pstrat.prims_upfun(state,mt,rulestate)}))

  /** ruf applied to the subobject of pstrat's down step, the result put back by its up step */
  def prims_apply_fun[A,B](pstrat:Primstrategy[A,B], ruf:Tlstate[B]=>Tlstate[B]):Tlstate[A]=>Tlstate[A] =
    prims_to_sfun(pstrat)(ruf)

  /**
   * This follows the same down, rewrite, up path as prims_to_sfun, but at Tlrule level. Each
   * alternative of the inner rule keeps its name, and its thunk is wrapped so the up function runs
   * only when that alternative is forced. All alternatives share the down step's state and mt.
   */
  def prims_to_s[A,B](hashval:Hashval,pstrat:Primstrategy[A,B]):Strategy[B,A] =
    {if (hashval!=pstrat.prims_hash)
       dialog_fct.warn(prettyprint.lformat("different hashvals ~A and ~A",hashval,pstrat.prims_hash));
     Strategy(hashval,
              ((rule:Tlrule[B,B]) =>
               r_make("",((state:Tlstate[A]) =>
                          {val (downstate,mt) = pstrat.prims_downfun(state)
                           val opts = rule.r_func(downstate)
                           // If the inner rule offers no alternatives, this rule counts as not
                           // applicable and fails, instead of returning an empty list.
                           if (opts.isEmpty)
                             basicfuns.fail
                           else
                             for (opt <- opts) yield (opt._1,(() => pstrat.prims_upfun(state,mt,opt._2()))) }),
                      hashval))) }

  def prims_apply[A,B](pstrat:Primstrategy[A,B],ruf:Tlstate[B]=>Tlstate[B]):Tlstate[A]=>Tlstate[A] = {
    prims_to_sfun(pstrat)(ruf)
  }

  /**
   * Building the strategy's argument waits until a state arrives. ruf_f is called again on every
   * application; nothing is cached.
   */
  def sfun_apply_lazy[A,B,C](stratf:(A=>B=>C),
                             ruf_f:()=>A):B=>C =
    ((state:B) => (stratf(ruf_f())(state)))

  /**
   * The hash is stamped both on the strategy and on every rule it builds, so both levels report
   * the same Hashval.
   */
  def s_set_hash[A,B](hash:Hashval,strat:Strategy[A,B]):Strategy[A,B] =
    Strategy[A,B](hash,((rule_f:Tlrule[A,A]) => r_set_hash(hash,s_apply(strat,rule_f))))

  /**
   * Only the hash changes; the down and up functions are reused as they are.
   */
  def prims_set_hash[A,B](hash:Hashval,pstrat:Primstrategy[A,B]):Primstrategy[A,B] =
    Primstrategy(hash,pstrat.prims_downfun,pstrat.prims_upfun)

  /**
   * Same construction as prims_set_hash; primsubplem uses this one to tag its result.
   */
  def newprims_set_hash[A,B](hash:Hashval,pstrat:Primstrategy[A,B]):Primstrategy[A,B] =
    Primstrategy(hash,pstrat.prims_downfun,pstrat.prims_upfun)

  /**
   * Every rule the strategy builds is post-processed by upd_f, and the strategy keeps its hash.
   * s_path_prefix and s_equiv are thin instances of this.
   */
  def s_update[A,B,C](upd_f:(Tlrule[A,A]=>Tlrule[B,B]),
                      strat:Strategy[C,A]):Strategy[C,B] = 
    Strategy(strat.s_hash,
             ((rule_f:Tlrule[C,C]) => upd_f(s_apply(strat,rule_f))))

  def s_path_prefix[A,B](prefix:List[Int],strat:Strategy[A,B]):Strategy[A,B] =
    s_update(((rule:Tlrule[B,B]) => r_path_prefix(prefix,rule)),strat)

  /**
   * The down step removes the prefix from the path before the inner down function sees it. The up
   * step puts the outer state's path back on the result, so the shortened path is visible only
   * inside.
   */
  def prims_path_prefix[A,B](prefix:List[Int],strat:Primstrategy[A,B]):Primstrategy[A,B] =
    Primstrategy(strat.prims_hash,
                 (state:Tlstate[A]) =>
                  strat.prims_downfun(state.setSt_path(listfct.without_prefix(state.st_path,prefix))),
                 (oldstate:Tlstate[A],mt:MT,state:Tlstate[B]) =>
                  strat.prims_upfun(oldstate,mt,state).setSt_path(oldstate.st_path))

  def s_equiv[A,B](strat:Strategy[A,B]):Strategy[A,B] =
    s_update(((rule:Tlrule[B,B]) => r_equiv(rule)),strat)

  /**
   * The dnf flag is saved and restored around the inner strategy. updf sets it for the sub-state
   * on the way down, and oldstate's value is put back on the sub-result before the inner up
   * function runs.
   */
  def prims_update_dnf[A,B](updf:(Boolean=>Boolean),strat:Primstrategy[A,B]):Primstrategy[A,B] =
    Primstrategy(strat.prims_hash,
                 (state:Tlstate[A]) => strat.prims_downfun(state.setSt_dnfp(updf(state.st_dnfp))),
                 (oldstate:Tlstate[A],mt:MT,state:Tlstate[B]) =>
                  strat.prims_upfun(oldstate,mt,state.setSt_dnfp(oldstate.st_dnfp)))
    
  /**
   * Same save-and-restore pattern, applied to the integer weaken parameter.
   */
  def prims_update_weaken[A,B](updf:(Int=>Int),strat:Primstrategy[A,B]):Primstrategy[A,B] =
    Primstrategy(strat.prims_hash,
                 (state:Tlstate[A]) => strat.prims_downfun(state.setSt_weakenp(updf(state.st_weakenp))),
                 (oldstate:Tlstate[A],mt:MT,state:Tlstate[B]) =>
                  strat.prims_upfun(oldstate,mt,state.setSt_weakenp(oldstate.st_weakenp)))

  /**
   * prims_dnf forces the flag to true, prims_cnf to false, and prims_toggle_dnf negates it, in
   * each case only while the inner strategy runs.
   */
  def prims_dnf[A,B](strat:Primstrategy[A,B]):Primstrategy[A,B] =
    prims_update_dnf(((_:Boolean) => true),strat)
 
  def prims_cnf[A,B](strat:Primstrategy[A,B]):Primstrategy[A,B] =
    prims_update_dnf(((_:Boolean) => false),strat)
 
  def prims_toggle_dnf[A,B](strat:Primstrategy[A,B]):Primstrategy[A,B] =
    prims_update_dnf(((dnf:Boolean) => !dnf),strat)

  /******************************************************************************
   * TL Operators
   ******************************************************************************/

  val s_abort:Strategy[Tlseq,Tlseq] =
    // These strategies ignore the rule they are given and always produce the abort rule. s_abort
    // is the default strategy of s_or, s_try and s_simp_descend. s_sqabort also changes the inner
    // type from Tlseq to List[Seq].
    Strategy(Hashval.hashval_none,((rule_f:Tlrule[Tlseq,Tlseq]) => r_abort))
  val s_seqabort:Strategy[List[Seq],List[Seq]] =
    Strategy(Hashval.hashval_none,((rule_f:Tlrule[List[Seq],List[Seq]]) => r_seqabort))
  val s_sqabort:Strategy[Tlseq,List[Seq]] =
    Strategy(Hashval.hashval_none,
             ((rule_f:Tlrule[Tlseq,Tlseq]) => r_seqabort))

  /**
   * The rule argument is ignored and the state goes straight to rfun_abort.
   */
  def sfun_abort[A,B](rule:A):Tlstate[B]=>Tlstate[B] =
    ((state:Tlstate[B]) => rfun_abort(state))

  /**
   * The skip strategies likewise discard the rule argument and always yield r_skip or r_seqskip.
   */
  val s_skip:Strategy[Tlseq,Tlseq] =
    Strategy(Hashval.hashval_none,((rule_f:Tlrule[Tlseq,Tlseq]) => r_skip))
  val s_seqskip:Strategy[List[Seq],List[Seq]] =
    Strategy(Hashval.hashval_none,((rule_f:Tlrule[List[Seq],List[Seq]]) => r_seqskip))
     
  def sfun_skip[A](rule:A):Tlstate[Tlseq]=>Tlstate[Tlseq] =
    ((state:Tlstate[Tlseq]) => rfun_skip(state))

  def sfun_seqskip[A](rule:A):Tlstate[List[Seq]]=>Tlstate[List[Seq]] =
    ((state:Tlstate[List[Seq]]) => rfun_seqskip(state))

  // Basic Rules

   /*
    * This version only tests for a local box modality
    */

  private val parsedvalue228 = kiv.parser.scalaparser.parse_expr("[: $vl2 | [PL $phi]] <-> $phi")

  /**
   * The primitive lemma rule is built once from the parsed pattern. r_progexpr_elim and
   * r_progexpr_elim_fun below expose it in two forms.
   */
  val r_progexpr_elim0 = primr_mlem("progexpr elim",parsedvalue228)

  /**
   * As a Tlrule, the test function runs eagerly on each state, and the result offers exactly one
   * alternative, named after the primitive rule, whose thunk applies it with the test result. A
   * failing test therefore fails here, before any thunk is forced.
   */
  val r_progexpr_elim =
    Tlrule(r_progexpr_elim0.primr_hash,
           r_progexpr_elim0.primr_name,
           (state:Tlstate[Tlseq]) =>
           {val rulearg = r_progexpr_elim0.primr_testfunc(state)
            (List(Pair(r_progexpr_elim0.primr_name,
                       (() => r_progexpr_elim0.primr_appfunc(state,rulearg)))))})

  /**
   * Direct form: the rule is tested and applied at once, returning the new state rather than a
   * list of alternatives.
   */
  def r_progexpr_elim_fun(state:Tlstate[Tlseq]):Tlstate[Tlseq] = {
    val rulearg = r_progexpr_elim0.primr_testfunc(state)
    r_progexpr_elim0.primr_appfunc(state,rulearg)
  }

  /**
   * Negates the dnf flag and passes the weaken parameter through toggle_weaken in one step.
   * prims_pdesc_inverse calls it on the way down and again on the rebuilt state on the way up.
   */
  def state_invert[A](state:Tlstate[A]):Tlstate[A] =
    state.setSt_dnfp(!state.st_dnfp).
          setSt_weakenp(toggle_weaken(state.st_weakenp))
  def state_setdnf[A](state:Tlstate[A]):Tlstate[A] =
    state.setSt_dnfp(true)

  /**
   * Primitive strategy for an equivalence sub-lemma. The down step matches the conclusion pattern
   * against the sequent, lets paramfun extend the match table (read back from its st_obj), and
   * instantiates the sub-conclusion. The up step binds the sub-result to the sub-premise
   * metavariable and instantiates the premise pattern.
   */
  def prims_pdesc_equiv(name:String,mconc:PatTlseq,mprm:PatTlseq,
                           msubconc:PatTlseq,msubprm:PatTlseq,
                           paramfun:Paramfun):Primstrategy[Tlseq,Tlseq] = {
    // Matchers and substituters are compiled once per strategy, not on every application.
    val match_conc_f = mconc.comp_patmatch
    val subst_subconc_f = msubconc.comp_apply_patmatch
    val subst_prm_f = mprm.comp_apply_patmatch
    val msubprmexpr = msubprm.pattlseq_expr
    
    Primstrategy(Hashval.hashval_none,
                 (state:Tlstate[Tlseq]) => 
                  {val conc = state.st_obj
                   val mt = match_conc_f(conc,List())
                   // Unlike the normal and inverse variants, this variant forces the sub-state's
                   // weaken parameter to 2; the up step restores it from oldstate.
                   val mtst = paramfun(state.setSt_obj(mt))().setSt_weakenp(2)
                   val mt1 = mtst.st_obj
                   val subconc = subst_subconc_f(mt1)
                   val xpr = subconc.tlseq_expr
                   // When the sub-premise is not a plain expression metavariable and the
                   // sub-conclusion is a program box over an expression program, the sub-state is
                   // unwrapped to that program's formula. The phimv entry pushed onto the table
                   // records which branch was taken; the up step reads it through mt.head and
                   // drops it with mt.tail.
                   if (!msubprmexpr.exprmvp && xpr.varprogexprp && xpr.prog.exprprogp) 
                     (mtst.setSt_obj(Tlseq(subconc.tlseq_env,xpr.prog.fma)),
                      PatExprmatch(globalsig.phimv,globalsig.bool_true)::mt1)
                   else
                     (mtst.setSt_obj(subconc),
                      PatExprmatch(globalsig.phimv,globalsig.bool_false)::mt1)},
                 (oldstate:Tlstate[Tlseq],mt:MT,state:Tlstate[Tlseq]) => 
                  {val subprmexpr = state.st_obj.tlseq_expr
                   // The sub-result is bound in one of three ways. If the sub-premise is an
                   // expression metavariable, the expression is bound directly. If it is a program
                   // box and the down step did not unwrap, its program is bound. Otherwise the
                   // formula is wrapped back into an Exprprog so it fits the program metavariable.
                   val newpm =
                     if (msubprmexpr.exprmvp)
                       PatExprmatch(msubprmexpr.asInstanceOf[Exprmv],subprmexpr)
                     else if (mt.head.exprmatchexpr!=globalsig.bool_true &&
                              subprmexpr.varprogexprp)
                       PatProgmatch(msubprmexpr.patprog.asInstanceOf[Progmv],subprmexpr.prog)
                     else
                       PatProgmatch(msubprmexpr.patprog.asInstanceOf[Progmv],prog.Exprprog(subprmexpr))
                   val prm = subst_prm_f(newpm::mt.tail)
                   state.setSt_obj(prm).setSt_weakenp(oldstate.st_weakenp)})

  }
  /**
   * Inverse variant with the same down and up structure as prims_pdesc_equiv. The parametrised
   * state passes through state_invert on the way down and the rebuilt state passes through it
   * again on the way up, so the sub-goal runs with flipped dnf and weaken settings.
   */
  def prims_pdesc_inverse(name:String,mconc:PatTlseq,mprm:PatTlseq,
                           msubconc:PatTlseq,msubprm:PatTlseq,
                           paramfun:Paramfun):Primstrategy[Tlseq,Tlseq] = {
    val match_conc_f = mconc.comp_patmatch
    val subst_subconc_f = msubconc.comp_apply_patmatch
    val subst_prm_f = mprm.comp_apply_patmatch
    val msubprmexpr = msubprm.pattlseq_expr
    
    Primstrategy(Hashval.hashval_none,
                 (state:Tlstate[Tlseq]) => 
                  {val conc = state.st_obj
                   val mt = match_conc_f(conc,List())
                   val mtst = state_invert(paramfun(state.setSt_obj(mt))())
                   val mt1 = mtst.st_obj
                   val subconc = subst_subconc_f(mt1)
                   val xpr = subconc.tlseq_expr
                   if (!msubprmexpr.exprmvp && xpr.varprogexprp && xpr.prog.exprprogp) 
                     (mtst.setSt_obj(Tlseq(subconc.tlseq_env,xpr.prog.fma)),
                      PatExprmatch(globalsig.phimv,globalsig.bool_true)::mt1)
                   else
                     (mtst.setSt_obj(subconc),
                      PatExprmatch(globalsig.phimv,globalsig.bool_false)::mt1)},
                 (oldstate:Tlstate[Tlseq],mt:MT,state:Tlstate[Tlseq]) => 
                  {val subprmexpr = state.st_obj.tlseq_expr
                   val newpm =
                     if (msubprmexpr.exprmvp)
                       PatExprmatch(msubprmexpr.asInstanceOf[Exprmv],subprmexpr)
                     else if (mt.head.exprmatchexpr==globalsig.bool_true)
                       PatProgmatch(msubprmexpr.patprog.asInstanceOf[Progmv],prog.Exprprog(subprmexpr))
                     else if (mt.head.exprmatchexpr!=globalsig.bool_true &&
                              subprmexpr.varprogexprp)
                       PatProgmatch(msubprmexpr.patprog.asInstanceOf[Progmv],subprmexpr.prog)
                     else
                       PatProgmatch(msubprmexpr.patprog.asInstanceOf[Progmv],prog.Exprprog(subprmexpr))
                   val prm = subst_prm_f(newpm::mt.tail)
                   state_invert(state.setSt_obj(prm))})

  }

  /**
   * Plain variant: there is no inversion and no change to the weaken parameter. The up step just
   * substitutes into the premise pattern and keeps the sub-result state's settings.
   */
  def prims_pdesc_normal(name:String,mconc:PatTlseq,mprm:PatTlseq,
                           msubconc:PatTlseq,msubprm:PatTlseq,
                           paramfun:Paramfun):Primstrategy[Tlseq,Tlseq] = {
    val match_conc_f = mconc.comp_patmatch
    val subst_subconc_f = msubconc.comp_apply_patmatch
    val subst_prm_f = mprm.comp_apply_patmatch
    val msubprmexpr = msubprm.pattlseq_expr

    Primstrategy(Hashval.hashval_none,
                 (state:Tlstate[Tlseq]) => 
                  {val conc = state.st_obj
                   val mt = match_conc_f(conc,List())
                   val mtst = paramfun(state.setSt_obj(mt))()
                   val mt1 = mtst.st_obj
                   val subconc = subst_subconc_f(mt1)
                   val xpr = subconc.tlseq_expr
                   if (!msubprmexpr.exprmvp && xpr.varprogexprp && xpr.prog.exprprogp) 
                     (mtst.setSt_obj(Tlseq(subconc.tlseq_env,xpr.prog.fma)),
                      PatExprmatch(globalsig.phimv,globalsig.bool_true)::mt1)
                   else
                     (mtst.setSt_obj(subconc),
                      PatExprmatch(globalsig.phimv,globalsig.bool_false)::mt1)},
                 (oldstate:Tlstate[Tlseq],mt:MT,state:Tlstate[Tlseq]) => 
                  {val subprmexpr = state.st_obj.tlseq_expr
                   val newpm =
                     if (msubprmexpr.exprmvp)
                       PatExprmatch(msubprmexpr.asInstanceOf[Exprmv],subprmexpr)
                     else if (mt.head.exprmatchexpr!=globalsig.bool_true &&
                              subprmexpr.varprogexprp)
                       PatProgmatch(msubprmexpr.patprog.asInstanceOf[Progmv],subprmexpr.prog)
                     else
                       PatProgmatch(msubprmexpr.patprog.asInstanceOf[Progmv],prog.Exprprog(subprmexpr))
                   val prm = subst_prm_f(newpm::mt.tail)
                   state.setSt_obj(prm)})

  }

  /**
   * An equivalence takes precedence: with isequivp and inversep both true, prims_pdesc_equiv is
   * chosen.
   */
  def prims_pdesc(name:String,mconc:PatTlseq,mprm:PatTlseq,
                  msubconc:PatTlseq,msubprm:PatTlseq,
                  paramfun:Paramfun,isequivp:Boolean,
                  inversep:Boolean):Primstrategy[Tlseq,Tlseq] =
    if (isequivp)
      prims_pdesc_equiv(name,mconc,mprm,
                        msubconc,msubprm,
                        paramfun)
    else if (inversep)
      prims_pdesc_inverse(name,mconc,mprm,
                        msubconc,msubprm,
                        paramfun)
    else
      prims_pdesc_normal(name,mconc,mprm,
                        msubconc,msubprm,
                        paramfun)

  /**
   * Per-state dispatch over a hashed strategy table. The hash of the current expression selects a
   * bucket, which bin_op combines with the hashval_none bucket. If a lookup fails, orl falls back
   * to the specific bucket alone, then the generic bucket alone, then def_strat. The chosen
   * strategy is applied to rule_f and tested on the state.
   */
  def s_fold_and_hash_tst[A](bin_op:((Strategy[A,Tlseq],Strategy[A,Tlseq])=>
                                     Strategy[A,Tlseq]),
                             def_strat:Strategy[A,Tlseq],
                             table:HashMap[Hashval,Strategy[A,Tlseq]],
                             rule_f:Tlrule[A,A],
                             state:Tlstate[Tlseq]):
                            List[(String,()=>Tlstate[Tlseq])] = {
    val hash = state.st_obj.tlseq_expr.rw_hash_string_ext
    val strat = 
      orl(bin_op(hashfuns.hashtablelookup(table,hash),
                 hashfuns.hashtablelookup(table,Hashval.hashval_none)),
          hashfuns.hashtablelookup(table,hash),
          hashfuns.hashtablelookup(table,Hashval.hashval_none),
          def_strat)
    r_test(s_apply(strat,rule_f),state)
  }

  /**
   * Step function for a right fold that merges strategies sharing an s_hash. A strategy is
   * combined with the one already stored under its hash as bin_op(new, old), or stored alone when
   * there is none; the fold continues with the table hashtabledput returns.
   */
  def s_foldr_and_hash_add[A,B](bin_op:((Strategy[A,B],Strategy[A,B])=>
                                        Strategy[A,B]))
                               :((Strategy[A,B],HashMap[Hashval,Strategy[A,B]])=>
                                 HashMap[Hashval,Strategy[A,B]]) =
    ((strat,table) =>
     {val new_strat = orl(bin_op(strat,hashfuns.hashtablelookup(table,strat.s_hash)),
                          strat);
      hashfuns.hashtabledput(strat.s_hash,new_strat,table)})

  /**
   * The same merge for pairs of hash and strategy function; the key comes from the pair's first
   * component instead of the strategy.
   */
  def hsfun_foldr_and_hash_add[A,B](bin_op:((A,A)=>A)):((Pair[B,A],HashMap[B,A])=>
                                                       HashMap[B,A]) =
    ((hstratfun,table) =>
     {val new_strat = orl(bin_op(hstratfun._2,hashfuns.hashtablelookup(table,hstratfun._1)),
                          hstratfun._2);
      hashfuns.hashtabledput(hstratfun._1,new_strat,table)})

  /**
   * Left-fold step; here bin_op gets (old, new). Example: a and b with equal hash. foldr handles b
   * first, then a, giving bin_op(a,b). foldl handles a first, then b, also giving bin_op(a,b).
   * Both directions keep list order within a bucket.
   */
  def s_foldl_and_hash_add[A,B](bin_op:((Strategy[A,B],Strategy[A,B])=>
                                        Strategy[A,B]))
                               :((HashMap[Hashval,Strategy[A,B]],Strategy[A,B])=>
                                 HashMap[Hashval,Strategy[A,B]]) =
    ((table,strat) =>
     {val new_strat = orl(bin_op(hashfuns.hashtablelookup(table,strat.s_hash),strat),
                          strat);
      hashfuns.hashtabledput(strat.s_hash,new_strat,table)})

  /**
   * Only the table is fixed in advance; the bucket lookup runs again for every state, because
   * s_fold_and_hash_tst is called inside the rule function. The combined strategy and its rule
   * carry no hash.
   */
  def s_fold_and_hash_rule[A](bin_op:((Strategy[A,Tlseq],Strategy[A,Tlseq])=>
                                      Strategy[A,Tlseq]),
                              def_strat:Strategy[A,Tlseq],
                              table:HashMap[Hashval,Strategy[A,Tlseq]]):
                             Strategy[A,Tlseq] =
    Strategy(Hashval.hashval_none,
             ((rule_f:Tlrule[A,A]) =>
              r_make("",((state:Tlstate[Tlseq]) =>
                         s_fold_and_hash_tst(bin_op,def_strat,
                                             table,rule_f,
                                             state)),
                     Hashval.hashval_none)))

  /**
   * Function-level copy of s_fold_and_hash_tst: the same lookup chain picks a strategy function
   * per state, which is then applied to ruf and then to the state.
   */
  def hsfun_fold_and_hash_rule[A,B](bin_op:(((A=>Tlstate[Tlseq]=>B),
                                             (A=>Tlstate[Tlseq]=>B))=>
                                            (A=>Tlstate[Tlseq]=>B)),
                                    def_strat:A=>Tlstate[Tlseq]=>B,
                                    table:HashMap[Hashval,A=>Tlstate[Tlseq]=>B]):
                                   A=>Tlstate[Tlseq]=>B =
    ((ruf:A) => 
     ((state:Tlstate[Tlseq]) =>
      {val hash = state.st_obj.tlseq_expr.rw_hash_string_ext
       val stratfun = 
         orl(bin_op(hashfuns.hashtablelookup(table,hash),
                    hashfuns.hashtablelookup(table,Hashval.hashval_none)),
             hashfuns.hashtablelookup(table,hash),
             hashfuns.hashtablelookup(table,Hashval.hashval_none),
             def_strat)
       stratfun(ruf)(state)}))

  def s_foldr_and_hash[A](bin_op:((Strategy[A,Tlseq],Strategy[A,Tlseq])=>
                                  Strategy[A,Tlseq]),
                          def_strat:Strategy[A,Tlseq],
                          strats:List[Strategy[A,Tlseq]]):Strategy[A,Tlseq] =
    {val table =
       // The bucket table is built once, when the strategy is created; only the selection per
       // state is deferred.
       listfct.foldr(s_foldr_and_hash_add(bin_op),
                     HashMap[Hashval,Strategy[A,Tlseq]](),
                     strats)
     s_fold_and_hash_rule(bin_op,def_strat,table)}

  def hsfun_foldr_and_hash[A,B](bin_op:(((A=>Tlstate[Tlseq]=>B),
                                         (A=>Tlstate[Tlseq]=>B))=>
                                        (A=>Tlstate[Tlseq]=>B)),
                                def_strat:A=>Tlstate[Tlseq]=>B,
                                hstratfuns:List[Pair[Hashval,A=>Tlstate[Tlseq]=>B]]):
                               A=>Tlstate[Tlseq]=>B =
    {val table =
       listfct.foldr[Pair[Hashval,A=>Tlstate[Tlseq]=>B],HashMap[Hashval,A=>Tlstate[Tlseq]=>B]](hsfun_foldr_and_hash_add[A=>Tlstate[Tlseq]=>B,Hashval](bin_op),
                     HashMap[Hashval,A=>Tlstate[Tlseq]=>B](),
                     hstratfuns)
     hsfun_fold_and_hash_rule(bin_op,def_strat,table)}  

  def s_foldl_and_hash[A](bin_op:((Strategy[A,Tlseq],Strategy[A,Tlseq])=>
                                  Strategy[A,Tlseq]),
                          def_strat:Strategy[A,Tlseq],
                          strats:List[Strategy[A,Tlseq]]):Strategy[A,Tlseq] =
    {val table =
       strats.foldLeft(HashMap[Hashval,Strategy[A,Tlseq]]())(s_foldl_and_hash_add(bin_op))
     s_fold_and_hash_rule(bin_op,def_strat,table)}

  /**
   * The default direction is the right fold.
   */
  def s_fold_and_hash[A](x0:((Strategy[A,Tlseq],Strategy[A,Tlseq])=>
                             Strategy[A,Tlseq]),
                         x1:Strategy[A,Tlseq],
                         x2:List[Strategy[A,Tlseq]]) : Strategy[A,Tlseq] =
    s_foldr_and_hash(x0,x1,x2)

  def hsfun_fold_and_hash[A,B](x0:(((A=>Tlstate[Tlseq]=>B),
                                    (A=>Tlstate[Tlseq]=>B))=>
                                   (A=>Tlstate[Tlseq]=>B)),
                               x1:A=>Tlstate[Tlseq]=>B,
                               x2:List[Pair[Hashval,A=>Tlstate[Tlseq]=>B]]) :
                              A=>Tlstate[Tlseq]=>B =
    hsfun_foldr_and_hash(x0,x1,x2)

  /**
   * The or-combination keeps a hash only when both sides share it; otherwise it gets hashval_none.
   */
  def s_or2[A,B](strat1:Strategy[A,B],strat2:Strategy[A,B]):Strategy[A,B] =
    Strategy(if (strat1.s_hash==strat2.s_hash) strat1.s_hash else Hashval.hashval_none,
             ((rule_f:Tlrule[A,A]) => r_or2(s_apply(strat1,rule_f),
                                            s_apply(strat2,rule_f))))

  /**
   * Both strategy functions are applied to ruf once, up front. For each state, the second is tried
   * only if the first fails.
   */
  def sfun_or2[A,B,C](strat1fun:(A=>B=>C),strat2fun:(A=>B=>C)):(A=>B=>C) =
    ((ruf:A) => 
     {val ruf1 = strat1fun(ruf)
      val ruf2 = strat2fun(ruf)
      (state:B) => orl(ruf1(state),ruf2(state))})

  /**
   * With an empty list the table has no entries, so only the s_abort default remains after the
   * lookups.
   */
  def s_or(strats:List[Strategy[Tlseq,Tlseq]]):Strategy[Tlseq,Tlseq] =
    s_fold_and_hash((strat1,strat2) => s_or2(strat1,strat2),s_abort,strats)

  def hsfun_or[A](hstratfuns:List[Pair[Hashval,A=>Tlstate[Tlseq]=>Tlstate[Tlseq]]]):
                 (A=>Tlstate[Tlseq]=>Tlstate[Tlseq]) =
    hsfun_fold_and_hash[A, Tlstate[Tlseq]]((strat1fun,strat2fun) => sfun_or2(strat1fun,strat2fun),
                        sfun_abort[A,Tlseq] _,hstratfuns)

  /**
   * The combination keeps only strat1's hash; both sides receive the same rule_f before r_post2
   * joins them.
   */
  def s_post2[A,B](strat1:Strategy[A,B],strat2:Strategy[A,B]):Strategy[A,B] =
    Strategy(strat1.s_hash,
             ((rule_f:Tlrule[A,A]) => r_post2(s_apply(strat1,rule_f),
                                              s_apply(strat2,rule_f))))

  /**
   * foldr1 nests to the right: [a,b,c] becomes s_post2(a, s_post2(b,c)).
   */
  def s_post[A,B](strats:List[Strategy[A,B]]) : Strategy[A,B] =
    listfct.foldr1[Strategy[A,B]]((strat1,strat2) => s_post2(strat1,strat2),strats)

  def s_try2[A,B](strat1:Strategy[A,B],strat2:Strategy[A,B]):Strategy[A,B] =
    Strategy(strat1.s_hash,
             ((rule_f:Tlrule[A,A]) => r_try2(s_apply(strat1,rule_f),
                                             s_apply(strat2,rule_f))))

  /**
   * For each state, the first function runs, then the second runs on its result; if the second
   * fails, the intermediate state is kept. If the first fails, only the second runs, on the
   * original state.
   */
  def sfun_try2[A,B](strat1fun:(A=>B=>B),
                                    strat2fun:(A=>B=>B)):(A=>B=>B) =
    ((ruf:A) => 
     {val ruf1 = strat1fun(ruf)
      val ruf2 = strat2fun(ruf)
      (state:B) => orl({val state1 = ruf1(state)
                        orl(ruf2(state1),state1)},
                       ruf2(state))})

  /**
   * Like s_or, but merges each bucket with s_try2, with s_abort as the default.
   */
  def s_try(strats:List[Strategy[Tlseq,Tlseq]]):Strategy[Tlseq,Tlseq] =
    s_fold_and_hash((strat1,strat2) => s_try2(strat1,strat2),s_abort,strats)
    
  def hsfun_try[A](hstratfuns:List[Pair[Hashval,A=>Tlstate[Tlseq]=>Tlstate[Tlseq]]]):
                  (A=>Tlstate[Tlseq]=>Tlstate[Tlseq]) =
    hsfun_fold_and_hash[A, Tlstate[Tlseq]]((strat1fun,strat2fun) => sfun_try2(strat1fun,strat2fun),
                        sfun_abort[A,Tlseq] _ ,hstratfuns)

  /**
   * The result offers the rule itself first and the rule under the strategy second, and keeps the
   * rule's own name.
   */
  def s_opt[A](strat:Strategy[A,A],rule:Tlrule[A,A]):Tlrule[A,A] =
    r_set_name(rule.r_name,r_or2(rule,s_apply(strat,rule)))

  def sfun_opt[A,B](stratf:((A=>B)=>(A=>B)),
                    ruf:A=>B):(A=>B) =
    rfun_or2(ruf,stratf(ruf))

  /**
   * The strategy takes its hash from the rule, not from the inner strategy, and puts the rule in
   * front of the strategy's result via r_seq2.
   */
  def s_pre[A,B](rule:Tlrule[A,A],strat:Strategy[B,A]):Strategy[B,A] =
    Strategy(rule.r_hash,
             ((rule_f:Tlrule[B,B]) => r_seq2(rule,s_apply(strat,rule_f))))

  def sfun_pre[A,B,C,D](rule:A=>B,strat:C=>B=>D):(C=>A=>D) =
    ((rule_f:C) => rfun_seq2(rule,strat(rule_f)))

  /**
   * The strategy-wrapped rule is the first argument to r_try2 and the bare rule_f the second.
   */
  def s_try_post[A](strat:Strategy[A,A]):Strategy[A,A] =
    Strategy(Hashval.hashval_none,
             ((rule_f:Tlrule[A,A]) => r_try2(s_apply(strat,rule_f),
                                             rule_f)))

  def sfun_try_post[A](stratf:((A=>A)=>(A=> A))):((A=>A)=>(A=>A)) =
    ((rule:A=>A) => rfun_try2(stratf(rule),rule))

  /**
   * Recursion to no fixed depth. The rule is tested first; if that fails, the strategy is applied
   * to a rule whose function is this same recursion. The inner Tlrule is built only when the first
   * branch fails, so nothing recurses until a state demands it.
   */
  def s_recfun[A](strat:Strategy[A,A],rule:Tlrule[A,A]):(Tlstate[A]=>List[(String,()=>Tlstate[A])]) =
    ((state:Tlstate[A]) =>
     orl(r_test(rule,state),
         r_test(s_apply(strat,
                        Tlrule(Hashval.hashval_none,"",
                               (s_recfun(strat,rule)))),
                state)))

  def s_rec[A](strat:Strategy[A,A],rule:Tlrule[A,A]):Tlrule[A,A] =
    Tlrule(Hashval.hashval_none,"",s_recfun(strat,rule))

  /**
   * Direct descent using a table of down and up pairs. The rule is applied to the state. If that
   * fails, the pair under the expression's hash is used, or the hashval_none pair if it fails, and
   * the recursive result is passed to that up function. The descent stops where the rule applies;
   * it fails where neither pair works.
   */
  def prims_rec[A](primstrattable:HashMap[Hashval,
                                          Pair[Tlstate[Tlseq]=>Tlstate[Tlseq],
                                               (Tlstate[Tlseq],Tlstate[A])=>Tlstate[A]]],
                   rule:Tlrule[Tlseq,A],conc:Tlstate[Tlseq]):Tlstate[A] =
    orl(r_apply(rule,conc),
        {val hash = conc.st_obj.tlseq_expr.rw_hash_string_ext
         val down_up = hashfuns.hashtablelookup(primstrattable,hash)
         val down_up0 = hashfuns.hashtablelookup(primstrattable,
                                                 Hashval.hashval_none)
         val subconc_upfun = 
           orl(((down_up._1)(conc),down_up._2),
               ((down_up0._1)(conc),down_up0._2))
         val subconc = subconc_upfun._1
         val upfun = subconc_upfun._2
         val subprem = prims_rec(primstrattable,rule,subconc)
         upfun(conc,subprem)})

  /**
   * Like prims_rec, but it collects alternatives. Each alternative from the innermost applicable
   * rule is lifted through the chain of up functions only when its thunk is forced.
   */
  def prims_optrec[A](primstrattable:HashMap[Hashval,
                                          Pair[Tlstate[Tlseq]=>Tlstate[Tlseq],
                                               (Tlstate[Tlseq],Tlstate[A])=>Tlstate[A]]],
                   rule:Tlrule[Tlseq,A]):Tlstate[Tlseq]=>List[(String,()=>Tlstate[A])] = {
    def ff(conc:Tlstate[Tlseq]):List[(String,()=>Tlstate[A])] =
      orl(r_test(rule,conc),
          {val hash = conc.st_obj.tlseq_expr.rw_hash_string_ext
           val down_up = hashfuns.hashtablelookup(primstrattable,hash)
           val down_up0 = hashfuns.hashtablelookup(primstrattable,
                                                   Hashval.hashval_none)
           val subconc_upfun = 
             orl(((down_up._1)(conc),down_up._2),
                 ((down_up0._1)(conc),down_up0._2))
           val subconc = subconc_upfun._1
           val upfun = subconc_upfun._2
           val subpremopts = ff(subconc)
           for (opt <- subpremopts) yield (opt._1,(() => upfun(conc,opt._2())))})
    ((conc:Tlstate[Tlseq]) => ff(conc))
  }

  /**
   * sfun_apply_lazy holds back the recursive call until a state is supplied. Without it, building
   * sfun_rec would immediately call itself again without end.
   */
  def sfun_rec[A,B](strat:(A=>B)=>A=>B,rule:A=>B):A=>B =
    rfun_or2(rule,sfun_apply_lazy(strat,
                                  () => sfun_rec(strat,rule)))

  /**
   * The recursive rule sits behind s_apply_lazy for the same reason; post_rule is joined to the
   * descent through r_post2.
   */
  def s_rec_post[A](strat:Strategy[A,A],rule:Tlrule[A,A],post_rule:Tlrule[A,A]):Tlrule[A,A] =
    r_or2(rule,
          r_post2(s_apply_lazy(strat,() => s_rec_post(strat,rule,post_rule)),
                  post_rule))

  def sfun_rec_post[A,B]
                   (strat:(A=>B)=>A=>B,rule:A=>B,post_rule:B=>B):A=>B =
    rfun_or2(rule,
             rfun_post2(sfun_apply_lazy(strat,
                                        () =>
                                        sfun_rec_post(strat,rule,post_rule)),
                        post_rule))

  /**
   * r_plus is applied to the result of s_rec.
   */
  def s_iterate_rec[A](strat:Strategy[A,A],rule:Tlrule[A,A]):Tlrule[A,A] =
    r_plus(s_rec(strat,rule))

  /**
   * Pre-order traversal: the rule is tried at the current node first, then the strategy descends
   * into the same traversal. The lazy thunk keeps the self-reference from running while the rule
   * is being built.
   */
  def s_traverse_pre[A](strat:Strategy[A,A],rule:Tlrule[A,A]):Tlrule[A,A] =
    r_set_name(rule.r_name,
               r_try2(rule,s_apply_lazy(strat,() => s_traverse_pre(strat,rule))))

  def sfun_traverse_pre[A](stratf:(A=>A)=>(A=>A),ruf:A=>A):(A=>A) =
    rfun_try2(ruf,sfun_apply_lazy(stratf,() => sfun_traverse_pre(stratf,ruf)))

  /**
   * Strict pre-order variant that joins the rule and the descent with r_post2 instead of r_try2.
   */
  def s_traverse_pre_strict[A](strat:Strategy[A,A],rule:Tlrule[A,A]):Tlrule[A,A] =
    r_post2(rule,s_apply_lazy(strat,() => s_traverse_pre_strict(strat,rule)))

  def sfun_traverse_pre_strict[A,B]
                              (strat:(A=>B)=>B=>B,rule:A=>B):(A=>B) =
    rfun_post2(rule,sfun_apply_lazy(strat,() => sfun_traverse_pre_strict(strat,rule)))

  /**
   * Argument order swapped relative to s_traverse_pre: the descent comes first and the rule is
   * applied after it. The name still comes from rule.
   */
  def s_traverse[A](strat:Strategy[A,A],rule:Tlrule[A,A]):Tlrule[A,A] =
    r_set_name(rule.r_name,
               r_try2(s_apply_lazy(strat,() => s_traverse(strat,rule)),rule))

  def sfun_traverse[A](strat:(A=>A)=>(A=>A),rule:A=>A):(A=>A) =
    rfun_try2(sfun_apply_lazy(strat,() => sfun_traverse(strat,rule)),rule)

  /**
   * Here the descent and the rule are joined with r_or2 rather than r_try2; the name comes from
   * rule.
   */
  def s_traverse_leafs[A](strat:Strategy[A,A],rule:Tlrule[A,A]):Tlrule[A,A] =
    r_set_name(rule.r_name,
               r_or2(s_apply_lazy(strat,() => s_traverse_leafs(strat,rule)),rule))

  /**
   * prerule, then the descent, then postrule, each step linked by r_try2; the name comes from
   * postrule.
   */
  def s_traverse_prepost[A](strat:Strategy[A,A],prerule:Tlrule[A,A],postrule:Tlrule[A,A]):Tlrule[A,A] =
    r_set_name(postrule.r_name,
               r_try2(prerule,
                      r_try2(s_apply_lazy(strat,() => s_traverse_prepost(strat,prerule,postrule)),
                             postrule)))

  def sfun_traverse_prepost[A](strat:(A=>A)=>(A=>A),prerule:A=>A,postrule:A=>A):(A=>A) =
    rfun_try2(prerule,
              rfun_try2(sfun_apply_lazy(strat,() => sfun_traverse_prepost(strat,prerule,postrule)),
                        postrule))

  /**
   * leafrule is an r_or2 alternative to the descent between prerule and postrule; the name comes
   * from leafrule.
   */
  def s_traverse_preleafpost[A](strat:Strategy[A,A],prerule:Tlrule[A,A],
                                leafrule:Tlrule[A,A],postrule:Tlrule[A,A]):Tlrule[A,A] =
    r_set_name(leafrule.r_name,
               r_try2(prerule,
                      r_try2(r_or2(s_apply_lazy(strat,() => s_traverse_preleafpost(strat,prerule,leafrule,postrule)),
                                   leafrule),
                      postrule)))

  def sfun_traverse_preleafpost[A](strat:(A=>A)=>(A=>A),prerule:A=>A,
                                leafrule:A=>A,postrule:A=>A):(A=>A) =
    rfun_try2(prerule,
              rfun_try2(rfun_or2(sfun_apply_lazy(strat,() => sfun_traverse_preleafpost[A](strat,prerule,leafrule,postrule)),
                                 leafrule),
                        postrule))

  /**
   * r_try combines three steps: repeat pre_rule, descend with the same traversal, and run
   * post_rule followed lazily by a full new traversal. Both self-references are thunks, so the
   * rule is built only on demand.
   */
  def s_traverse_iterate(strat:Strategy[Tlseq,Tlseq],pre_rule:Tlrule[Tlseq,Tlseq],
                         post_rule:Tlrule[Tlseq,Tlseq]):Tlrule[Tlseq,Tlseq] =
    r_try(List(r_plus(pre_rule),
               s_apply_lazy(strat,() => s_traverse_iterate(strat,pre_rule,post_rule)),
               r_post_lazy(post_rule,() => s_traverse_iterate(strat,pre_rule,post_rule))))

  /**
   * fst_op is applied, and its results continue lazily with this helper with scd_op and fst_op
   * swapped, so descents through the two operators alternate.
   */
  def s_simp_descend2_h[A,B](fst_op:Strategy[A,B],scd_op:Strategy[A,B],
                                            rule_f:Tlrule[A,A]):Tlrule[B,B] = 
    r_post_lazy(s_apply(fst_op,rule_f),
                () => s_simp_descend2_h(scd_op,fst_op,rule_f))

  /**
   * Both starting orders, op1 first and op2 first, are offered as r_or2 alternatives.
   */
  def s_simp_descend2[A,B](op1:Strategy[A,B],op2:Strategy[A,B]):Strategy[A,B] =
    Strategy(Hashval.hashval_none,
             ((rule_f:Tlrule[A,A]) => r_or2(s_simp_descend2_h(op1,op2,rule_f),
                                            s_simp_descend2_h(op2,op1,rule_f))))

  def s_simp_descend(ops:List[Strategy[Tlseq,Tlseq]]):Strategy[Tlseq,Tlseq] =
    s_fold_and_hash((op1,op2) => s_simp_descend2(op1,op2),s_abort,ops)

  /**
   * The descend strategy is tried first, or else the rule is applied and the whole simplification
   * restarts on its result. Both self-references are lazy.
   */
  def s_simp_h[A](descend_strat:Strategy[A,A],rule:Tlrule[A,A]):Tlrule[A,A] =
    r_try2(s_apply_lazy(descend_strat,() => s_simp_h[A](descend_strat,rule)),
           r_post_lazy(rule,() => s_simp_h[A](descend_strat,rule)))

  /*
   * recursively descends the formula using the strategies in ops
   * if no strategy is applicable then rule is applied. In contrast to
   * s_traverse_iterate this strategy reapplies the whole descend at
   * each backtracking position
   */

  def s_simp(ops:List[Strategy[Tlseq,Tlseq]],rule:Tlrule[Tlseq,Tlseq]):Tlrule[Tlseq,Tlseq] =
    // The operators are merged by hash through s_fold_and_hash, with s_abort as the default.
    s_simp_h(s_simp_descend(ops),rule)
     
  
  /************************************************************************************
   * Operations on Formulas
   ************************************************************************************/

  /*
   *  Smart formula constructors which avoid producing true and false
   *  subformulas. mapcon applies a unary function fct to all
   *  subformulas which are not conjunctions.
   */

  def mk_t_con(phi1:Expr,phi2:Expr):Expr =
    // Example: mk_t_con(true, p) gives p, and mk_t_con(p, true) gives p. A conjunction is built
    // only when neither side is true; false operands are not simplified.
    if (phi1.truep) phi2
    else if (phi2.truep) phi1
    else exprfuns.mkcon(phi1,phi2)

  /**
   * Dual of mk_t_con: a false operand is dropped, and true operands are left as they are.
   */
  def mk_f_dis(phi1:Expr,phi2:Expr):Expr =
    if (phi1.falsep) phi2
    else if (phi2.falsep) phi1
    else exprfuns.mkdis(phi1,phi2)

  /**
   * mapcon(f, a & (b & c)) gives mk_t_con(f(a), mk_t_con(f(b), f(c))), so any conjunct that f maps
   * to true disappears.
   */
  def mapcon(fct:(Expr=>Expr),phi:Expr):Expr =
    if (phi.conp) mk_t_con(mapcon(fct,phi.fma1),mapcon(fct,phi.fma2))
    else fct(phi)
                                                     
  /**
   * Pushes a negation one level inward, recursing through always, eventually, conjunction and
   * disjunction. Double negation is removed; anything else, implications included, gets a plain
   * negation. Example: env_neg(alw(p & q)) gives ev(¬p | ¬q) for atoms p and q. Disjunctions are
   * built with mkdis, so true or false parts are not folded here.
   */
  def env_neg(phi:Expr):Expr =
    if (phi.truep)
      globalsig.bool_false
    else if (phi.falsep)
      globalsig.bool_true
    else if (phi.negp)
      phi.fma
    else if (phi.alwp)
      exprconstrs.mkev(env_neg(phi.fma))
    else if (phi.evp)
      exprconstrs.mkalw(env_neg(phi.fma))
    else if (phi.conp)
      exprfuns.mkdis(env_neg(phi.fma1),env_neg(phi.fma2))
    else if (phi.disp)
      exprfuns.mkcon(env_neg(phi.fma1),env_neg(phi.fma2))
    else
      exprfuns.mkneg(phi)

  /**
   * Normalises a formula that occurs under a negation. Disjunctions, implications and tl_cnfp
   * forms are split into disjuncts, which the caller's env_neg turns into conjuncts; other
   * formulas are returned unchanged. Example: env_norm(¬(a -> b)) for atoms gives a & ¬b.
   */
  def env_norm_neg(phi:Expr):Expr =
    if (phi.negp)
      env_neg(env_norm(phi.fma))
    else if (phi.disp)
      mk_f_dis(env_norm_neg(phi.fma1),env_norm_neg(phi.fma2))
    else if (phi.impp)
      mk_f_dis(env_neg(env_norm(phi.fma1)),env_norm_neg(phi.fma2))
    else if (phi.tl_cnfp)
      mk_f_dis(env_norm_neg(phi.tl_nf_tau),
               mk_f_dis(env_norm_neg(phi.tl_nf_blck),env_norm_neg(phi.tl_nf_phi)))
    else
      phi

  /**
   * Splits an environment formula into conjuncts. Negations go through env_norm_neg, and
   * conjunctions and tl_dnfp forms are split. An always formula is kept and also conjoined with
   * its normalised body, so alw p yields alw p & p for an atom p.
   */
  def env_norm(phi:Expr):Expr =
    if (phi.negp)
      env_neg(env_norm_neg(phi.fma))
    else if (phi.conp)
      mk_t_con(env_norm(phi.fma1),env_norm(phi.fma2))
    else if (phi.alwp)
      mk_t_con(phi,env_norm(phi.fma)) 
    else if (phi.tl_dnfp)
      mk_t_con(env_norm(phi.tl_nf_tau),
               mk_t_con(env_norm(phi.tl_nf_blck),env_norm(phi.tl_nf_phi)))
    else
      phi

  /**
   * The sequent is read as the conjunction of its antecedent and the negated disjunction of its
   * succedent; that formula is then normalised.
   */
  def env_norm_seq(seq:Seq):Expr =
    env_norm(mk_t_con(formulafct.mk_t_f_conjunction(seq.ant.fmalist1),
                      env_neg(formulafct.mk_t_f_disjunction(seq.suc.fmalist1))))

  def tl_split_env(x0:Expr):Expr = env_norm(x0)

 /*
  * Sublemmas
  * Lemmas for state-modifying Strategies
  */

  private val parsedvalue236a = scalaparser.parse_patexpr("[: $vl2 | $alpha2]")
  /**
   * primsubplem uses these two pre-parsed patterns as sub-premise and sub-conclusion metavariables
   * when the sub-lemma is about program boxes.
   */
  private val parsedvalue234a = scalaparser.parse_patexpr("[: $vl2 | $alpha1]")

  /**
   * Turns a sub-lemma into a primitive strategy after checking its shape. Both environment
   * positions of the main part must hold the same pattern, and the premise must be an
   * all-quantified always formula. For program boxes, the conclusion must be a program box or a
   * rely-guarantee box or diamond over vl2mv. Any violation calls print_error_fail.
   */
  def primsubplem[A,B](name:String,
                       lem0:PatExpr,
                       paramfun:Paramfun):Primstrategy[Tlseq,Tlseq] = {
    val lem = lem_pattern(lem0)
    val prop = lem.patfma2
    val env = prop.patfma2.patfma1
    if (env!=prop.patfma1.patfma1)
       basicfuns.print_error_fail(prettyprint.lformat("primsubplem: illegal lemma with two different envs ~A and ~A",
                                                     env,prop.patfma1.patfma1))
    val concexpr = prop.patfma2.patfma2
    val conc = PatTlseq(env,concexpr)
    val prm = PatTlseq(env,prop.patfma1.patfma2)
    if (!lem.patfma1.isInstanceOf[PatPall] ||
        !lem.patfma1.patfma.isInstanceOf[PatAlw])
      basicfuns.print_error_fail(prettyprint.lformat("primsubplem ~A~%: premise is not \\A \\G but ~A",
                                                     lem))
    val subprop = lem.patfma1.patfma.patfma
    val subenv = subprop.patfma1.patfma1
    val subleft = subprop.patfma2.patfma2
    val subright = subprop.patfma1.patfma2
    // varprogp decides which metavariables stand for the sub-premise and sub-conclusion: the
    // pre-parsed box patterns for program boxes, bigphi1mv and bigphi2mv otherwise.
    val varprogp = subleft.isInstanceOf[PatVarprogexpr]
    val meta1 =
       if (varprogp) parsedvalue234a
      else globalsig.bigphi1mv.asInstanceOf[PatExpr]
    val meta2 =
       if (varprogp) parsedvalue236a
      else globalsig.bigphi2mv.asInstanceOf[PatExpr]
    val isequivp = subprop.patequivp
    // inversep holds when the formula in the second operand of the sub-proposition is meta1, the
    // sub-premise metavariable; prims_pdesc then picks the inverse variant unless isequivp is set.
    val inversep = subleft==meta1
    val subconc = PatTlseq(subenv,meta2)
    val subprm = PatTlseq(subenv,meta1)
    // && binds tighter than ||. For program boxes, the error fires when the conclusion is none of
    // the three box kinds, or when its vl is not vl2mv.
    if ((varprogp && (!concexpr.isInstanceOf[PatVarprogexpr] &&
                      !concexpr.isInstanceOf[PatRgbox] &&
                      !concexpr.isInstanceOf[PatRgdia] ||
                      concexpr.patvl!=globalsig.vl2mv)))
      basicfuns.print_error_fail(prettyprint.lformat("primsubplem: Illegal rule (conc and subprm must have the same vl) ~A",
                                                     lem))
    val strat =
      prims_pdesc(name,conc,prm,subconc,subprm,paramfun,isequivp,
                  inversep)
    // The hash comes from the conclusion pattern, so hash tables file this strategy under the
    // sequent shape it can match.
    newprims_set_hash(conc.pattlseq_expr.rw_hash_string_ext_patexpr,
                      strat)
  }

  /**
   * Uses the default parameter function.
   */
  def primsublem(name:String,lem:PatExpr):Primstrategy[Tlseq,Tlseq] =
    primsubplem(name,lem,param.sparam_default)

  /*
   * Modifiers applied to the environment when a lemma is used
   */

  def s_lem_keep_modf[A](phi:A):A =
    phi
  def s_lem_discard_modf[A](phi:A):Expr =
    globalsig.bool_true
  /**
   * tl_condp formulas are kept, and an always formula keeps only its tl_condp conjuncts;
   * everything else becomes true.
   */
  def s_lem_init_modf(phi:Expr):Expr =
    if (phi.tl_condp)
      phi
    else if (phi.alwp)
      formulafct.mk_t_f_conjunction(phi.fma.split_conjunction.filter((x:Expr) => x.tl_condp))
    else
      globalsig.bool_true

  /**
   * One strong or weak next is stripped and always formulas are kept whole; everything else
   * becomes true.
   */
  def s_lem_nxt_modf(phi:Expr):Expr =
    if (phi.snxp || phi.wnxp)
      phi.fma
    else if (phi.alwp)
      phi
    else
      globalsig.bool_true

  /**
   * Static formulas are kept. A non-static always formula is split into conjuncts: unprimed
   * conjuncts get their always back, and tl_steptaup conjuncts are guarded by ¬Laststep unless
   * already of that form. Other conjuncts reach basicfuns.fail inside the mapremove callback.
   */
  def s_lem_subtrace_modf(phi:Expr):Expr =
    if (phi.tl_staticp)
      phi
    else if (phi.alwp) {
      val phis:List[Expr] = phi.fma.split_conjunction
      formulafct.mk_t_f_conjunction(primitive.mapremove((psi:Expr) =>{
        if (psi.unprimedplfmap)
          exprconstrs.mkalw(psi)
        else if (psi.tl_steptaup){
          if (psi.impp && psi.fma1==exprfuns.mkneg(Laststep))
            exprconstrs.mkalw(psi)
          else
            exprconstrs.mkalw(exprfuns.mkimp(exprfuns.mkneg(Laststep),psi))
        }
        else
          basicfuns.fail},phis))
    }
    else
      globalsig.bool_true

  /**
   * Same as the subtrace modifier, but tests tl_wtaup and builds the guard with
   * tlfct.mk_not_last_imp.
   */
  def s_lem_infix_modf(phi:Expr):Expr =
    if (phi.tl_staticp)
      phi
    else if (phi.alwp) {
      val phis:List[Expr] = phi.fma.split_conjunction
      formulafct.mk_t_f_conjunction(primitive.mapremove((psi:Expr) =>
        {if (psi.unprimedplfmap)
           exprconstrs.mkalw(psi)
         else if (psi.tl_wtaup){
           if (psi.impp && psi.fma1==exprfuns.mkneg(Laststep))
             exprconstrs.mkalw(psi)
           else
             exprconstrs.mkalw(tlfct.mk_not_last_imp(psi))
         }
         else
           basicfuns.fail},phis))
    }
    else
      globalsig.bool_true

  /**
   * Unprimed formulas are kept as they are; everything else goes through the infix modifier.
   */
  def s_lem_prefix_modf(phi:Expr):Expr =
    if (phi.unprimedplfmap)
      phi
    else
      s_lem_infix_modf(phi)

  /**
   * Keeps always and static formulas; everything else becomes true.
   */
  def s_lem_alw_modf(phi:Expr):Expr =
    if (phi.alwp)
      phi
    else if (phi.tl_staticp)
      phi
    else
      globalsig.bool_true

  /**
   * Only non-flexible Xov variables are accepted; anything else throws a Typeerror when the
   * modifier is built, not when it is applied. The modifier maps a formula to true when none of
   * its free static variables is in vs, and returns it unchanged otherwise.
   */
  def s_lem_all_modf(vl:PatVl):(Expr=>Expr) = {
    vl match {
      case PatVl1(vs) if (vs.forall(_.isInstanceOf[Xov])) => {
        if (vs.exists(_.asInstanceOf[Xov].flexiblep))
          throw new Typeerror(List(prettyprint.lformat("Illegal flexvars in vl ~A in s_lem_all_modf",
                                                       vs)))
        ((phi:Expr) =>
         if (primitive.detintersection(phi.freestatvars,vs).isEmpty)
           globalsig.bool_true
         else
           phi)
      }
      case _ =>
        throw new Typeerror(List(prettyprint.lformat("Illegal vl ~A in s_lem_all_modf",
                                                     vl)))
    }
  }

  /**
   * The modifier is applied to each conjunct separately, and tl_staticp conjuncts pass through
   * untouched.
   */
  def s_lem_modf(modf:Expr=>Expr):Expr=>Expr =
    ((env:Expr) =>
     mapcon((phi:Expr) =>
            if (phi.tl_staticp)
              phi
            else
              modf(phi),
            env))

  /**
   * Tries to peel one more layer off subprop. If s_lem_restrict_h succeeds, the modifiers compose:
   * modf1 runs first and modf2 is then mapped over the conjuncts of its result. If it fails,
   * subprop stays as it is with modf1 alone.
   */
  def s_lem_concat(modf1:Expr=>Expr,subprop:PatExpr):Pair[PatExpr,Expr=>Expr] = 
    orl({val res = s_lem_restrict_h(subprop)
         val subprop1 = res._1
         val modf2 = res._2
         (subprop1,
          (phi:Expr) => mapcon(modf2,modf1(phi)))},
         (subprop,modf1))

  /**
   * Accepts only a pattern quantified over exactly flexbool_var whose body is a program box with
   * empty vl over a composition that ends in Exprprog(flexbool_var) and starts with another
   * Exprprog. It returns that first Exprprog's formula; anything else fails.
   */
  def patmatchx(e:PatExpr):PatExpr = {
    if (!(e.patvl==PatVl1(List(globalsig.flexbool_var))))
      basicfuns.fail
    val phi = e.patfma
    if (!phi.isInstanceOf[PatVarprogexpr] || !(phi.patvl==PatVl1(List())) ||
        !phi.patprog.isInstanceOf[PatComp] ||
        !(phi.patprog.patprog2==
          PatExprprog(globalsig.flexbool_var)) ||
        !phi.patprog.patprog1.isInstanceOf[PatExprprog])
      basicfuns.fail
    phi.patprog.patprog1.patfma
  } 

  /**
   * Maps the outermost layer of a sub-proposition to a modifier, then recurses through
   * s_lem_concat on its body. An implication or equivalence fails, which ends the recursion. A
   * quantifier that is not PatPall is tried with patmatchx: a match selects the infix modifier
   * (for an always body) or the prefix one, and no match gives s_lem_all_modf over the quantified
   * variables.
   */
  def s_lem_restrict_h(subprop:PatExpr):Pair[PatExpr,Expr=>Expr] =
    if (!subprop.patimpp && !subprop.patequivp){
      subprop match {
        case _:PatPall => s_lem_concat(s_lem_init_modf _,subprop.patfma)
        case _:PatWnx => s_lem_concat(s_lem_nxt_modf _,subprop.patfma)
        case _:PatAlw => s_lem_concat(s_lem_alw_modf _,subprop.patfma)
        case _:PatEv => s_lem_concat(s_lem_subtrace_modf _,subprop.patfma)
        case _ =>
          if (!subprop.patallp)
            throw new Typeerror(List(prettyprint.lformat("s-lem-restrict-h: Illegal subprop ~A",
                                                         subprop)))
          // A patmatchx failure is mapped to bool_false and then detected by reference equality.
          val phi = orl(patmatchx(subprop),
                        globalsig.bool_false)
          if (phi eq globalsig.bool_false)
            s_lem_concat(s_lem_all_modf(subprop.patvl),subprop.patfma)
          else if (phi.isInstanceOf[PatAlw])
            s_lem_concat(s_lem_infix_modf,phi.patfma)
          else
            s_lem_concat(s_lem_prefix_modf,phi)
      }
    }
    else
      basicfuns.fail

  /**
   * On failure the sub-proposition is kept with the identity modifier; on success the modifier is
   * lifted to conjunct level by s_lem_modf.
   */
  def s_lem_restrict(subprop:PatExpr):Pair[PatExpr,Expr=>Expr] =
    orl({val res = s_lem_restrict_h(subprop)
         (res._1,s_lem_modf(res._2))},(subprop,(x:Expr) => x))

  /**
   * Pre-parsed box patterns that prims_lem_analyse compares against the two sides of the core
   * sub-proposition.
   */
  private val parsedvalue262a = scalaparser.parse_patexpr("[: $vl2 | $alpha2]")
  private val parsedvalue260a = scalaparser.parse_patexpr("[: $vl2 | $alpha1]")
  private val parsedvalue258a = scalaparser.parse_patexpr("[: $vl2 | $alpha2]")
  private val parsedvalue256a = scalaparser.parse_patexpr("[: $vl2 | $alpha1]")

  /**
   * Returns (equivalence flag, left side, right side, parameter function). Once the restricting
   * layers are removed, the core must be an implication or equivalence. An implication whose right
   * side is again an implication or equivalence is read as context -> core, and the context is
   * added to the environment.
   */
  def prims_lem_analyse(restrsubprop:PatExpr):
                       (Boolean,PatExpr,PatExpr,Paramfun) = {
    val res = s_lem_restrict(restrsubprop)
    val addsubprop = res._1
    val modf = res._2
    if (!addsubprop.patimpp && !addsubprop.patequivp)
      basicfuns.fail
    val addctxt =
       if (addsubprop.patimpp &&
           (addsubprop.patfma2.patimpp || addsubprop.patfma2.patequivp))
         addsubprop.patfma1
      else
        globalsig.bool_true
    val subprop =
       if (addsubprop.patimpp &&
           (addsubprop.patfma2.patimpp || addsubprop.patfma2.patequivp))
         addsubprop.patfma2
      else
        addsubprop
    if (!subprop.patimpp && !subprop.patequivp)
      basicfuns.fail
    // The sides are accepted in either order, phi1/phi2 or phi2/phi1, each also in its box form;
    // any other pairing only produces a warning.
    if ((!List(globalsig.bigphi1mv,parsedvalue256a).contains(subprop.patfma1) ||
         !List(globalsig.bigphi2mv,parsedvalue258a).contains(subprop.patfma2)) &&
        (!List(globalsig.bigphi1mv,parsedvalue260a).contains(subprop.patfma2) ||
         !List(globalsig.bigphi2mv,parsedvalue262a).contains(subprop.patfma1)))
      dialog_fct.warn(prettyprint.lformat("illegal s-lem-analyze: restrsubprop: ~A~% subprop: ~A",
                                          restrsubprop,subprop))
    (subprop.patequivp,subprop.patfma1,subprop.patfma2,
     param.mksparam_app[Pair[Expr,Expr],Expr](PatPair(globalsig.envmv,addctxt).asInstanceOf[Pair[Expr,Expr]],
                        globalsig.env0mv,
                        ((ctx:Pair[Expr,Expr]) => {
                           // The lambda receives the values bound to envmv and to the added
                           // context. It returns the environment modified by modf, conjoined with
                           // the normalised context; mksparam_app is given this function for
                           // env0mv.
                           val zz = restrsubprop
                           val yy = addctxt
                           val modctxt = modf(ctx._1)
                           val addctxt2 = env_norm(ctx._2)
                           mk_t_con(modctxt,addctxt2)})))
  }

  /** A lemma given as a parsed expression over metavariables, read as the pattern its text stands for. */
  def lem_pattern(lem:PatExpr):PatExpr =
    if (lem.patcep) scalaparser.parse_patexpr(prettyprint.xpp(lem.patce)) else lem

  /**
   * Accepts subprop -> (left -> right) and rebuilds it as an environment lemma for primsubplem.
   * The analysed sub-proposition becomes an all-quantified always formula over env0mv-guarded
   * sides, joined by equivalence or implication, and the main part becomes (envmv -> left) ->
   * (envmv -> right). The context parameter runs before paramfun through sparam_seq, and any
   * failure is reported with the lemma's name.
   */
  def prims_plem(name:String,lem0:PatExpr,paramfun:Paramfun):Primstrategy[Tlseq,Tlseq] = {
    val lem = lem_pattern(lem0)
    orl({
      if (!lem.patimpp)
        basicfuns.fail
      val prop = lem.patfma2
      val subprop = lem.patfma1
      if (!prop.patimpp)
        basicfuns.fail
      val left = prop.patfma1
      val right = prop.patfma2
      val res = prims_lem_analyse(subprop)
      val isequivp = res._1
      val subleft = res._2
      val subright = res._3
      val ctxtparam = res._4
      val mk = if (isequivp) basicpatrules.mkpatequiv _ else basicpatrules.mkpatimp _
      val envlem =
        basicpatrules.mkpatimp(patconstrs.mkpatpall(patconstrs.mkpatalw(mk(basicpatrules.mkpatimp(globalsig.env0mv,subleft),
                                                                        basicpatrules.mkpatimp(globalsig.env0mv,subright)))),
                            basicpatrules.mkpatimp(basicpatrules.mkpatimp(globalsig.envmv,left),
                                                basicpatrules.mkpatimp(globalsig.envmv,right)))
      primsubplem(name,envlem,param.sparam_seq(ctxtparam,paramfun))},
     basicfuns.print_error_anyfail(prettyprint.lformat("Illegal lemma \"~A\" in 's-plem': ~A",
                                                       name,lem)))}

  /**
   * Uses the default parameter function.
   */
  def prims_lem(name:String,lem:PatExpr):Primstrategy[Tlseq,Tlseq] = 
    prims_plem(name,lem,param.sparam_default)

  /******************************************************************************
   * Strategy combinators in the presence of state
   ******************************************************************************/

  /* 
   * This operator allows to decide which strategy to apply based on the
   * current state. 
   */

  def Strategy_state[A,B](name:Hashval,
                          strat_ff:Tlstate[A] => Strategy[B,A])
                         // strat_ff is called once for each state the rule meets, and its result
                         // is applied to subrule_f and tested on that state. The given name
                         // becomes the strategy hash; the built rule has none.
                         :Strategy[B,A] =
    Strategy(name,
             ((subrule_f:Tlrule[B,B]) =>
              r_make("",((state:Tlstate[A]) =>
                         {val strat = strat_ff(state)
                          r_test(s_apply(strat,subrule_f),
                                 state)}),
                     Hashval.hashval_none)))

  /**
   * Function-level counterpart: the strategy function is chosen from the state and then applied to
   * sub_f and to the same state.
   */
  def mkstratfun_state[A,B,C]
    (stratf_ff:(A=>B=>A=>C)):(B=>A=>C) =
    ((sub_f:B) => (state:A) => {val stratf = stratf_ff(state)
                                (stratf(sub_f))(state)}) 

  /*
   * Generalization of the state operator. It allows to fold an binary 
   * strategy operation over a list of strategies which are computed based 
   * on the current state.
   */

  def Strategy_fold[A,B,C,D](name:Hashval,
                             objs_f:Tlstate[A] => List[B],
                             strat_f:(B=>C),
                             fold_f:(C,Strategy[D,A]) => Strategy[D,A],
                             init:Strategy[D,A]):Strategy[D,A] =
    // For each state, objs_f lists objects, which are mapped to strategies and folded right onto
    // init. Objects [o1,o2] give fold_f(strat_f(o1), fold_f(strat_f(o2), init)); an empty list
    // gives init.
    Strategy_state(name,
                   ((state:Tlstate[A]) => 
                    {val objs = objs_f(state)
                     val strats = objs.map(strat_f)
                     listfct.foldr(fold_f,init,strats)}))

  /**
   * Same right fold at function level, run anew for each state through mkstratfun_state.
   */
  def mkstratfun_fold[A,B,C,D,E]
    (objs_f:(A=>List[B]),strat_f:(B=>C),
     fold_f:((C,D=>A=>E) => D=>A=>E),
     init:(D=>A=>E)):(D=>A=>E) =
    mkstratfun_state[A,D,E](((state:A) => 
                     {val objs = objs_f(state)
                      val strats = objs.map(strat_f)
                      listfct.foldr(fold_f,init,strats)}))

  /******************************************************************************
   * Translating Strategies to Heuristic Strategies
   ******************************************************************************/

  def s_to_hs[A,B](hash:Hashval,strat:Strategy[A,B]):Strategy[A,B] = 
    // Hashes are compared by their string form. On a mismatch both values are printed; strat is
    // returned unchanged in either case.
    if (strat.s_hash.hashval_string==hash.hashval_string)
      strat
    else {
      println(prettyprint.lformat("STRAT old: |~A|~%new: |~A|~2%",strat.s_hash,hash))
      strat
    }

  /******************************************************************************
   * Translating Primitive Strategies to a Hashtable
   ******************************************************************************/

  def prims_to_primht_h[A,B]
                     (prims_lems:List[Primstrategy[A,B]],
                      ht:HashMap[Hashval,Pair[Tlstate[A]=>Pair[Tlstate[B],MT],
                                              (Tlstate[A],MT,Tlstate[B])=>Tlstate[A]]]):
                     HashMap[Hashval,Pair[Tlstate[A]=>Pair[Tlstate[B],MT],
                                          (Tlstate[A],MT,Tlstate[B])=>Tlstate[A]]] =
    // The tail is processed first, so later list elements are inserted before earlier ones; for a
    // shared hash, the earlier element's entry is written last.
    if (prims_lems.isEmpty)
      ht
    else {
      val primstrat:Primstrategy[A,B] = prims_lems.head
      hashfuns.
      hashtabledput(primstrat.prims_hash,
                    Pair(primstrat.prims_downfun,primstrat.prims_upfun),
                    prims_to_primht_h(prims_lems.tail,ht))}

  def prims_to_primht[A,B]
    (prims_lems:List[Primstrategy[A,B]]):
   HashMap[Hashval,Pair[Tlstate[A]=>Pair[Tlstate[B],MT],
                        (Tlstate[A],MT,Tlstate[B])=>Tlstate[A]]]  =
    // Starts from an empty table and keys each down and up pair by its strategy's prims_hash.
    prims_to_primht_h(prims_lems,HashMap[Hashval,Pair[Tlstate[A]=>Pair[Tlstate[B],MT],
                                                     (Tlstate[A],MT,Tlstate[B])=>Tlstate[A]]]())

}
