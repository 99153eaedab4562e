/*
 * Builds first-order quantifier rules and lemma strategies for temporal-logic sequents. Each rule
 * starts from a schematic formula, parsed once when the object is initialized, and is wrapped with
 * the primitive builders primsubplem, primr_mlem or primr_pmlem. Lemma strategies take the state
 * down into the quantified body with prims_downfun, let an inner rule work there, and rebuild the
 * result with prims_upfun against the original state. Rewrite rules run their test function at
 * once but put the application in a thunk. Helper functions compute the instantiated right-hand
 * sides, and the lists at the end group rules and Hashval-keyed wrappers for callers.
 */
package kiv.tl

import kiv.expr._
import kiv.expr.exprconstrs._
import kiv.expr.exprfuns._
import kiv.expr.formulafct._
import kiv.expr.variables._
import kiv.expr.vlconstrs._
import kiv.parser.scalaparser
import kiv.prog.Prog
import kiv.signature.globalsig._
import kiv.util.Hashval
import kiv.util.Hashval._
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.util.primitive._
import genrule._
import operatorfct._
import param._
import strategyfct._

/**
* Basic strategies for standard first-order reasoning
*/
object folbasic {

/**
 * Derives the $Env0 instance from ($Env, $vl). It keeps only those conjuncts of the environment
 * whose free variables are disjoint from the bound list, so the kept context can move under the
 * quantifier unchanged. For example, env = p(x) and q(y) with vl = x leaves only q(y).
 */
def fol_lem_app (in:(Expr,Vl)):Expr =
  { val env = in._1
    val vs = in._2.varlist1
    var phis = env.split_conjunction
    phis = phis.filter(phi => detintersection(phi.free,vs).isEmpty)
    val env0 = mk_conjunction(phis)
    env0 }

/**
 * These schema variables must be the same names as in allLemFormula: mksparam_app reads $Env and
 * $vl from the match and binds $Env0 to the result of fol_lem_app.
 */
private val allLemEnv0 = scalaparser.parse("$Env0").asInstanceOf[Expr]
private val allLemVl = scalaparser.parse("$vl").asInstanceOf[Vl]
private val allLemEnv = scalaparser.parse("$Env").asInstanceOf[Expr]
private val allLemFormula = scalaparser.parse("""   \A \G (($Env0 -> $Phi1) -> ($Env0 -> $Phi2))
              -> (($Env -> all $vl. $Phi1) -> ($Env -> all $vl. $Phi2))""").asInstanceOf[Expr]

/**
 * The same monotonicity schema is used for the ex lemma below, which wraps it in prims_dnf instead
 * of prims_cnf.
 */
val fol_all_lem0 = prims_cnf(primsubplem("all lem",allLemFormula,mksparam_app((allLemEnv,allLemVl),allLemEnv0,fol_lem_app _)))
/**
 * Lifts an inner rule to work under the quantifier. The inner rule sees the descended state, and
 * an empty option list makes the strategy fail. Each remaining option keeps its name, and its
 * thunk is lifted back with prims_upfun, paired with the state from before descent, only when it
 * is forced.
 */
val fol_all_lem:Strategy[Tlseq,Tlseq] = new Strategy[Tlseq,Tlseq](hashval_all, (rule:Tlrule[Tlseq,Tlseq]) =>
  r_make ("",(state:Tlstate[Tlseq]) => {
            val opts = rule.r_func ( fol_all_lem0.prims_downfun (state) )
            if (opts.isEmpty) fail
            else opts.map ( opt => (opt._1, () => { val rulestate = opt._2 ()
                                                    val upstate = fol_all_lem0.prims_upfun (state,rulestate)
                                                    upstate }
                                    ))
          },hashval_all) )

/**
 * Same lemma, addressed through the path prefix List(1) instead of at the top of the sequent.
 */
val fol_all_ctxtlem = s_path_prefix(List(1),fol_all_lem)
/**
 * Primitive counterpart of fol_all_ctxtlem, for callers that do the down/up steps themselves.
 */
val fol_all_ctxtprimlem = prims_path_prefix(List(1),fol_all_lem0)

/**
 * Separate parsed copies of the same schema variables for the static variant. The matched $vl is
 * also checked by sparam_xl.
 */
private val allstatEnv0 = scalaparser.parse("$Env0").asInstanceOf[Expr]
private val allstatVl = scalaparser.parse("$vl").asInstanceOf[Vl]
private val allstatEnv = scalaparser.parse("$Env").asInstanceOf[Expr]
private val allstatXlVl = scalaparser.parse("$vl").asInstanceOf[Vl]
private val allstatFormula = scalaparser.parse("""   \A \G (($Env0 -> $Phi1) -> ($Env0 -> $Phi2))
              -> (($Env -> all $vl. $Phi1) -> ($Env -> all $vl. $Phi2))""").asInstanceOf[Expr]

/**
 * sparam_and joins the sparam_xl condition on $vl with the $Env0 computation. The rule name is the
 * same "all lem" as the plain variant.
 */
val fol_allstat_lem0 = prims_cnf(primsubplem("all lem",allstatFormula,
                                  sparam_and(sparam_xl(allstatXlVl),
                                             mksparam_app((allstatEnv,allstatVl),allstatEnv0,fol_lem_app _))))
/**
 * Same down/apply/up wrapping as fol_all_lem, built over fol_allstat_lem0.
 */
val fol_allstat_lem:Strategy[Tlseq,Tlseq] = new Strategy[Tlseq,Tlseq](hashval_all, (rule:Tlrule[Tlseq,Tlseq]) =>
  r_make ("",(state:Tlstate[Tlseq]) => {
            val opts = rule.r_func ( fol_allstat_lem0.prims_downfun (state) )
            if (opts.isEmpty) fail
            else opts.map ( opt => (opt._1, () => { val rulestate = opt._2 ()
                                                    val upstate = fol_allstat_lem0.prims_upfun (state,rulestate)
                                                    upstate }
                                    ))
          },hashval_all) )

private val allConFormula = scalaparser.parse("(all $vl. $phi and $psi) <-> (all $vl. $phi) and (all $vl. $psi)").asInstanceOf[Expr]
/**
 * Equivalence rule: a universal over a conjunction is split into two universals.
 */
val fol_all_con0 = primr_mlem("all con", allConFormula)
/**
 * The test function runs as soon as the rule is applied. The returned list always holds exactly
 * one option, whose thunk performs the application with that test result.
 */
val fol_all_con:Tlrule[Tlseq,Tlseq] =
  new Tlrule[Tlseq,Tlseq](fol_all_con0.primr_hash, fol_all_con0.primr_name,
    (state:Tlstate[Tlseq]) => { 
      val rulearg = fol_all_con0.primr_testfunc(state)
      List((fol_all_con0.primr_name, () => fol_all_con0.primr_appfunc(state,rulearg)))
     }
  )

/**
 * Equivalence rule: a universal is kept alongside one instance of its body.
 */
private val allInstFormula = scalaparser.parse("(all $vl. $phi) <-> $phi and all $vl. $phi").asInstanceOf[Expr]
val fol_all_inst0 = primr_mlem("all inst", allInstFormula)
val fol_all_inst:Tlrule[Tlseq,Tlseq] =
  new Tlrule[Tlseq,Tlseq](fol_all_inst0.primr_hash, fol_all_inst0.primr_name,
    (state:Tlstate[Tlseq]) => { 
      val rulearg = fol_all_inst0.primr_testfunc(state)
      List((fol_all_inst0.primr_name, () => fol_all_inst0.primr_appfunc(state,rulearg)))
     }
  )

private val exLemEnv0 = scalaparser.parse("$Env0").asInstanceOf[Expr]
private val exLemVl = scalaparser.parse("$vl").asInstanceOf[Vl]
private val exLemEnv = scalaparser.parse("$Env").asInstanceOf[Expr]
/**
 * Existential counterpart of allLemFormula, with ex in place of all.
 */
private val exLemFormula = scalaparser.parse("""   \A \G (($Env0 -> $Phi1) -> ($Env0 -> $Phi2))
             -> (($Env -> ex $vl. $Phi1) -> ($Env -> ex $vl. $Phi2))""").asInstanceOf[Expr]

val fol_ex_lem0 = prims_dnf(primsubplem("ex lem",exLemFormula,mksparam_app((exLemEnv,exLemVl),exLemEnv0,fol_lem_app _)))
/**
 * Like fol_all_lem but over fol_ex_lem0, keyed by hashval_ex.
 */
val fol_ex_lem:Strategy[Tlseq,Tlseq] = new Strategy[Tlseq,Tlseq](hashval_ex, (rule:Tlrule[Tlseq,Tlseq]) =>
  r_make ("",(state:Tlstate[Tlseq]) => {
            val opts = rule.r_func ( fol_ex_lem0.prims_downfun (state) )
            if (opts.isEmpty) fail
            else opts.map ( opt => (opt._1, () => { val rulestate = opt._2 ()
                                                    val upstate = fol_ex_lem0.prims_upfun (state,rulestate)
                                                    upstate }
                                    ))
          },hashval_ex) )

/**
 * Existential lemma addressed through path prefix List(1).
 */
val fol_ex_ctxtlem = s_path_prefix(List(1),fol_ex_lem)
val fol_ex_ctxtprimlem = prims_path_prefix(List(1),fol_ex_lem0)

private val exstatEnv0 = scalaparser.parse("$Env0").asInstanceOf[Expr]
private val exstatVl = scalaparser.parse("$vl").asInstanceOf[Vl]
private val exstatEnv = scalaparser.parse("$Env").asInstanceOf[Expr]
private val exstatXlVl = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * Static existential variant. Its $vl must also pass sparam_xl.
 */
private val exstatFormula = scalaparser.parse("""   \A \G (($Env0 -> $Phi1) -> ($Env0 -> $Phi2))
             -> (($Env -> ex $vl. $Phi1) -> ($Env -> ex $vl. $Phi2))""").asInstanceOf[Expr]

val fol_exstat_lem0 = prims_dnf(primsubplem("ex lem",exstatFormula,sparam_and(
                                  sparam_xl(exstatXlVl),mksparam_app((exstatEnv,exstatVl),
                                                                     exstatEnv0,fol_lem_app _))))
/**
 * Same down/apply/up wrapping as fol_ex_lem, built over fol_exstat_lem0.
 */
val fol_exstat_lem:Strategy[Tlseq,Tlseq] = new Strategy[Tlseq,Tlseq](hashval_ex, (rule:Tlrule[Tlseq,Tlseq]) =>
  r_make ("",(state:Tlstate[Tlseq]) => {
            val opts = rule.r_func ( fol_exstat_lem0.prims_downfun (state) )
            if (opts.isEmpty) fail
            else opts.map ( opt => (opt._1, () => { val rulestate = opt._2 ()
                                                    val upstate = fol_exstat_lem0.prims_upfun (state,rulestate)
                                                    upstate }
                                    ))
          },hashval_ex) )

/**
 * Equivalence rule: an existential over a disjunction becomes a disjunction of existentials.
 */
private val exDisFormula = scalaparser.parse("(ex $vl. $phi or $psi) <-> (ex $vl. $phi) or (ex $vl. $psi)").asInstanceOf[Expr]
val fol_ex_dis0 = primr_mlem("ex dis", exDisFormula)
val fol_ex_dis:Tlrule[Tlseq,Tlseq] =
  new Tlrule[Tlseq,Tlseq](fol_ex_dis0.primr_hash, fol_ex_dis0.primr_name,
    (state:Tlstate[Tlseq]) => { 
      val rulearg = fol_ex_dis0.primr_testfunc(state)
      List((fol_ex_dis0.primr_name, () => fol_ex_dis0.primr_appfunc(state,rulearg)))
     }
  )

/**
 * Fixed expressions replaced during the last-step rewrite in fol_exx_lst_app.
 */
private val lstPblocked = scalaparser.parse("[pblocked]").asInstanceOf[Expr]
private val lstLaststep = scalaparser.parse("laststep").asInstanceOf[Expr]
private val exxLstTau0 = scalaparser.parse("$tau0").asInstanceOf[Expr]
private val exxLstVl0 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val exxLstTau = scalaparser.parse("$tau").asInstanceOf[Expr]
private val exxLstVl = scalaparser.parse("$vl").asInstanceOf[Vl]
private val exxLstTauLst = scalaparser.parse("$tau").asInstanceOf[Expr]
private val exxLstNotxlVl = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * Moves laststep out of the existential. The bound list and body are rebuilt as $vl0 and $tau0 by
 * fol_exx_lst_app.
 */
private val exxLstFormula = scalaparser.parse("(ex $vl. $tau and laststep) <-> (ex $vl0. $tau0) and laststep").asInstanceOf[Expr]

/**
 * Splits the bound variables into flexible ys and the rest svs, then obtains static variables xs
 * for ys that avoid the free variables of tau. The substitution sends y, y' and y'' all to the
 * same x. It also sets laststep to true and [pblocked] to false. For example, with vl = X, n (X
 * flexible), X, X' and X'' all become x0 and the new binder is n, x0.
 */
def fol_exx_lst_app (state:Tlstate[(Vl,Expr)]) : Tlstate[(Vl,Expr)] = { 
  val in = state.st_obj
  val (ys,svs) = divide((x:Xov) => x.flexiblep,in._1.varlist1)
  val tau = in._2
  val ctxt = state.st_ctxtfree
  val forbs = tau.free
  val xs = get_new_static_vars_if_needed(ys,forbs, state.st_devinfo)
  val theta0 = mk_append(List(zip(ys,xs),zip(ys.map(mkprime _),xs),zip(ys.map(mkdprime _),xs)))
  val theta = (lstLaststep,bool_true) :: (lstPblocked,bool_false) :: theta0
  val vl0 = mkvl1(svs:::xs)
  val tau0 = tau.mapping_apply_expr(theta,ctxt)
  state.setSt_obj((vl0,tau0)) }

/**
 * Direct, non-optional form of fol_exx_lst: test and application both run immediately.
 * fol_exx_lst0 is a later val, so this must not be called before the object has finished
 * initializing.
 */
def fol_exx_lst_fun (state:Tlstate[Tlseq]) : Tlstate[Tlseq] = { 
  val rulearg = fol_exx_lst0.primr_testfunc(state)
  val rulestate = fol_exx_lst0.primr_appfunc(state,rulearg)
  rulestate }

/**
 * The matched $vl must pass sparam_notxl and $tau must pass sparam_lst before fol_exx_lst_app maps
 * ($vl,$tau) to ($vl0,$tau0).
 */
val fol_exx_lst0 = primr_pmlem("exx lst", exxLstFormula, 
           sparam_and(sparam_notxl(exxLstNotxlVl),
                      sparam_and(sparam_lst(exxLstTauLst),
                                 mksparam_state_app((exxLstVl,exxLstTau),(exxLstVl0,exxLstTau0),fol_exx_lst_app _))))
val fol_exx_lst:Tlrule[Tlseq,Tlseq] =
  new Tlrule[Tlseq,Tlseq](fol_exx_lst0.primr_hash, fol_exx_lst0.primr_name,
    (state:Tlstate[Tlseq]) => { 
      val rulearg = fol_exx_lst0.primr_testfunc(state)
      List((fol_exx_lst0.primr_name, () => fol_exx_lst0.primr_appfunc(state,rulearg)))
     }
  )

private val stpPblocked2 = scalaparser.parse("[pblocked]").asInstanceOf[Expr]
private val stpPblocked1 = scalaparser.parse("[pblocked]").asInstanceOf[Expr]
private val stpLaststep = scalaparser.parse("laststep").asInstanceOf[Expr]
private val stpTau1 = scalaparser.parse("$tau1").asInstanceOf[Expr]
private val stpVl1 = scalaparser.parse("$vl1").asInstanceOf[Vl]
private val stpTau0 = scalaparser.parse("$tau0").asInstanceOf[Expr]
private val stpVl0 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val stpVl2 = scalaparser.parse("$vl2").asInstanceOf[Vl]
private val stpPhi = scalaparser.parse("$phi").asInstanceOf[Expr]
private val stpTau = scalaparser.parse("$tau").asInstanceOf[Expr]
private val stpVl = scalaparser.parse("$vl").asInstanceOf[Vl]
private val stpBlck = scalaparser.parse("$blck").asInstanceOf[Expr]
private val stpTauStp = scalaparser.parse("$tau").asInstanceOf[Expr]
private val stpNotxlVl = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * Splits one step: the current-state part becomes ex $vl0. $tau0, and the next-state link becomes
 * ex $vl1. $tau1 in front of $phi.
 */
private val stpFormula = scalaparser.parse("""    (ex $vl. $tau and $blck and \X $phi)
             <-> (ex $vl2. (ex $vl0. $tau0) and $blck and \X ex $vl1. $tau1 and $phi)""").asInstanceOf[Expr]

/**
 * Handles flexible ys by how they occur in tau: unprimed (ys0), primed (ys1) and double-primed
 * (ys2). Each group gets static replacements. The forbidden set grows, first with xs0, then with
 * xs1 and phi's free variables, so no two groups clash and xs2 stays clear of phi. xs0 and xs1 are
 * bound inside the step (vl0), and xs2 joins svs outside (vl2). For example, ys = X with X, X'' in
 * tau and X in phi gives tau0 over x0 and x2, vl1 = X and tau1 = (X = x2).
 */
def fol_exx_stp_app[A] (ys:List[Xov],svs:List[Xov],tau:Expr,phi:Expr,state:Tlstate[A]) : Tlstate[(Vl,((Vl,Expr),(Vl,Expr)))] = { 
  val devinfo = state.st_devinfo
  val ctxtfree = state.st_ctxtfree
  val ys0 = detintersection(ys,tau.unprimedvars)
  var forbs = tau.free
  val xs0 = get_new_static_vars_if_needed(ys0,forbs, devinfo)
  var theta0 : List[(Expr, Xov)] = zip(ys0,xs0)
  val ys1 = detintersection(ys,tau.primedvars)
  forbs = detunion(xs0,forbs)
  val xs1 = get_new_static_vars_if_needed(ys1,forbs, devinfo)
  val theta1 = zip(ys1.map(mkprime _),xs1)
  val ys2 = detintersection(ys,tau.dprimedvars)
  forbs = detunion(detunion(xs1,forbs),phi.free)
  val xs2 = get_new_static_vars_if_needed(ys2,forbs, devinfo)
  val theta2 = zip(ys2.map(mkdprime _),xs2)
  val vl0 = mkvl1(xs0:::xs1)
  theta0 = mk_append(List(theta0,theta1,theta2))
  val vl2 = mkvl1(svs:::xs2)
  // Here laststep is set to false, unlike the lst rule, because a step follows.
  val theta = (stpLaststep,bool_false) :: (stpPblocked1,stpPblocked2) :: theta0
  val tau0 = tau.mapping_apply_expr(theta,ctxtfree)
  val vl1 = mkvl1(detintersection(ys,phi.free))
  // Only double-primed variables that phi also uses are linked, so vl1 and tau1 cover exactly the
  // values phi needs from the next state.
  val tau1 = mk_conjunction(mapcan2((y2:Xov,x2:Xov) =>
                                 if (vl1.varlist1.contains(y2)) List(mkeq(y2,x2)) else Nil,ys2,xs2))
  state.setSt_obj((vl2,((vl0,tau0),(vl1,tau1)))) }

/**
 * Splits the match eagerly but returns a thunk, so the fresh-variable work in fol_exx_stp_app runs
 * only when the application is forced.
 */
def fol_exx_stp_tst (state:Tlstate[(Vl,(Expr,Expr))]) : ()=>Tlstate[(Vl,((Vl,Expr),(Vl,Expr)))] = { 
  val in = state.st_obj
  val (ys,svs) = divide((x:Xov) => x.flexiblep,in._1.varlist1)
  val (tau,phi) = in._2
  () => fol_exx_stp_app(ys,svs,tau,phi,state) }

def fol_exx_stp_fun (state:Tlstate[Tlseq]) : Tlstate[Tlseq] = { 
  val rulearg = fol_exx_stp0.primr_testfunc(state)
  val rulestate = fol_exx_stp0.primr_appfunc(state,rulearg)
  rulestate }

/**
 * mksparam_state takes the thunk-returning test fol_exx_stp_tst, and the result pattern has the
 * nested (vl2,((vl0,tau0),(vl1,tau1))) shape that it produces.
 */
val fol_exx_stp0 = primr_pmlem("exx stp", stpFormula, 
           sparam_and(sparam_notxl(stpNotxlVl),
                      sparam_and(sparam_stp(stpTauStp,stpBlck),
                                 mksparam_state((stpVl,(stpTau,stpPhi)),
                                                (stpVl2,((stpVl0,stpTau0),(stpVl1,stpTau1))),
                                                fol_exx_stp_tst _))))
val fol_exx_stp:Tlrule[Tlseq,Tlseq] =
  new Tlrule[Tlseq,Tlseq](fol_exx_stp0.primr_hash, fol_exx_stp0.primr_name,
    (state:Tlstate[Tlseq]) => { 
      val rulearg = fol_exx_stp0.primr_testfunc(state)
      List((fol_exx_stp0.primr_name, () => fol_exx_stp0.primr_appfunc(state,rulearg)))
     }
  )

private val seqBeta1 = scalaparser.parse("$beta1").asInstanceOf[Prog]
private val seqTau = scalaparser.parse("$tau").asInstanceOf[Expr]
private val seqVl0 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val seqAlphaBeta = scalaparser.parse("$alpha; $beta").asInstanceOf[Prog]
private val seqVl = scalaparser.parse("$vl").asInstanceOf[Vl]
private val seqNotxlVl = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * Opens a sequential program under an existential. The second part $beta1 runs on renamed flexible
 * variables, which $tau links to the originals.
 */
private val seqFormula = scalaparser.parse("""    (ex $vl. [: $vl2 | $alpha; $beta])
             <-> (ex $vl. ex $vl0. [: $vl2 | $alpha; [PL $tau and [: $vl2 | $beta1]]])""").asInstanceOf[Expr]

/**
 * Takes the second component of the matched composition and picks new flexible variables clear of
 * every program variable. It builds the equation conjunction tau between old and new flexibles and
 * renames them throughout beta. Only the new flexibles form $vl0, and the static bound variables
 * are not used here.
 */
def fol_ex_seq_app (state:Tlstate[(Vl,Prog)]) : Tlstate[(Vl, (Expr, Prog))] = { 
  val in = state.st_obj
  val vl:List[Xov] = in._1.varlist1
  val alphabeta:Prog = in._2
  val beta:Prog = alphabeta.prog2
  val forbs = alphabeta.variables_prog
  val (flex,stat) = divide((x:Xov) => x.flexiblep,vl)
  val new_flex = get_new_vars_if_needed(flex,forbs)
  val tau = mk_con_equation(flex,new_flex)
  val beta1 = beta.replace_prog(flex,new_flex,true)
  state.setSt_obj((mkvl1(new_flex),(tau,beta1))) }

def fol_ex_seq_fun (state:Tlstate[Tlseq]) : Tlstate[Tlseq] = { 
  val rulearg = fol_ex_seq0.primr_testfunc(state)
  val rulestate = fol_ex_seq0.primr_appfunc(state,rulearg)
  rulestate }

/**
 * $vl must pass sparam_notxl. fol_ex_seq_app then maps ($vl, $alpha; $beta) to ($vl0, ($tau,
 * $beta1)).
 */
val fol_ex_seq0 = primr_pmlem("ex seq", seqFormula, 
           sparam_and(sparam_notxl(seqNotxlVl),
                      mksparam_state_app((seqVl,seqAlphaBeta),(seqVl0,(seqTau,seqBeta1)),fol_ex_seq_app _)))
val fol_ex_seq:Tlrule[Tlseq,Tlseq] = 
  new Tlrule[Tlseq,Tlseq](fol_ex_seq0.primr_hash, fol_ex_seq0.primr_name,
    (state:Tlstate[Tlseq]) => { 
      val rulearg = fol_ex_seq0.primr_testfunc(state)
      List((fol_ex_seq0.primr_name, () => fol_ex_seq0.primr_appfunc(state,rulearg)))
     }
  )


/**
 * Only the two temporal step rules are listed here.
 */
val fol_basics:List[Tlrule[Tlseq,Tlseq]] =
  List(fol_exx_lst,fol_exx_stp)

val fol_lems:List[Strategy[Tlseq,Tlseq]] =
  List(fol_all_lem,fol_ex_lem)
val fol_primlems:List[Primstrategy[Tlseq,Tlseq]] =
  List(fol_all_lem0,fol_ex_lem0)
/**
 * Each entry pairs a Hashval with a wrapper that lifts a deterministic state function under the
 * matching quantifier. The functions named here are defs declared later, which eta-expansion
 * allows.
 */
val fol_lem_funs:List[(Hashval, (Tlstate[Tlseq] => Tlstate[Tlseq]) => (Tlstate[Tlseq] => Tlstate[Tlseq]))] =
  List((hashval_all,fol_all_lem_fun _),(hashval_ex,fol_ex_lem_fun _))

/**
 * Alias of fol_lems.
 */
val fol_first_lems:List[Strategy[Tlseq,Tlseq]] =
  fol_lems
/**
 * Alias of fol_lem_funs.
 */
val fol_first_lem_funs:List[(Hashval, (Tlstate[Tlseq] => Tlstate[Tlseq]) => (Tlstate[Tlseq] => Tlstate[Tlseq]))] =
  fol_lem_funs

val fol_static_lems:List[Strategy[Tlseq,Tlseq]] =
  List(fol_allstat_lem,fol_exstat_lem)

val fol_ctxtlems:List[Strategy[Tlseq,Tlseq]] =
  List(fol_all_ctxtlem,fol_ex_ctxtlem)
val fol_ctxtprimlems:List[Primstrategy[Tlseq,Tlseq]] =
  List(fol_all_ctxtprimlem,fol_ex_ctxtprimlem)
val fol_ctxtlem_funs:List[(Hashval, (Tlstate[Tlseq] => Tlstate[Tlseq]) => (Tlstate[Tlseq] => Tlstate[Tlseq]))] =
  List((hashval_all,fol_all_ctxtlem_fun _),(hashval_ex,fol_ex_ctxtlem_fun _))

/**
 * Same elements as fol_ctxtlems.
 */
val fol_first_ctxtlems:List[Strategy[Tlseq,Tlseq]] =
  List(fol_all_ctxtlem,fol_ex_ctxtlem)

/**
 * Same elements as fol_ctxtlems.
 */
val fol_static_ctxtlems:List[Strategy[Tlseq,Tlseq]] =
  List(fol_all_ctxtlem,fol_ex_ctxtlem)

/**
 * Deterministic counterpart of fol_all_lem. It has no option list or failure branch: descend,
 * apply ruf once, and rebuild against the original state.
 */
def fol_all_lem_fun (ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = 
  (state:Tlstate[Tlseq]) => {
    val downstate = fol_all_lem0.prims_downfun(state)
    val rulestate = ruf(downstate)
    val upstate = fol_all_lem0.prims_upfun(state,rulestate)
    upstate }
/**
 * The path-prefixed primitive is built once per wrapper, not once per state.
 */
def fol_all_ctxtlem_fun (ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
  val pstrat = prims_path_prefix(List(1),fol_all_lem0)
  (state:Tlstate[Tlseq]) => {
    val downstate = pstrat.prims_downfun(state)
    val rulestate = ruf(downstate)
    val upstate = pstrat.prims_upfun(state,rulestate)
    upstate }}

/**
 * Same wrapping as fol_all_lem_fun over the static lemma.
 */
def fol_allstat_lem_fun (ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = 
  (state:Tlstate[Tlseq]) => {
    val downstate = fol_allstat_lem0.prims_downfun(state)
    val rulestate = ruf(downstate)
    val upstate = fol_allstat_lem0.prims_upfun(state,rulestate)
    upstate }

/**
 * Runs the all con test and application directly, with no option list.
 */
def fol_all_con_fun (state:Tlstate[Tlseq]) : Tlstate[Tlseq] = { 
  val rulearg = fol_all_con0.primr_testfunc(state)
  val rulestate = fol_all_con0.primr_appfunc(state,rulearg)
  rulestate }

/**
 * Runs the all inst test and application directly.
 */
def fol_all_inst_fun (state:Tlstate[Tlseq]) : Tlstate[Tlseq] = { 
  val rulearg = fol_all_inst0.primr_testfunc(state)
  val rulestate = fol_all_inst0.primr_appfunc(state,rulearg)
  rulestate }

/**
 * Existential counterpart of fol_all_lem_fun.
 */
def fol_ex_lem_fun (ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = 
  (state:Tlstate[Tlseq]) => {
    val downstate = fol_ex_lem0.prims_downfun(state)
    val rulestate = ruf(downstate)
    val upstate = fol_ex_lem0.prims_upfun(state,rulestate)
    upstate }
/**
 * Existential counterpart of fol_all_ctxtlem_fun, with the prefixed primitive built once per
 * wrapper.
 */
def fol_ex_ctxtlem_fun (ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = {
  val pstrat = prims_path_prefix(List(1),fol_ex_lem0)
  (state:Tlstate[Tlseq]) => {
    val downstate = pstrat.prims_downfun(state)
    val rulestate = ruf(downstate)
    val upstate = pstrat.prims_upfun(state,rulestate)
    upstate }}

/**
 * Same wrapping over the static existential lemma.
 */
def fol_exstat_lem_fun (ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] = 
  (state:Tlstate[Tlseq]) => {
    val downstate = fol_exstat_lem0.prims_downfun(state)
    val rulestate = ruf(downstate)
    val upstate = fol_exstat_lem0.prims_upfun(state,rulestate)
    upstate }

/**
 * Runs the ex dis test and application directly.
 */
def fol_ex_dis_fun (state:Tlstate[Tlseq]) : Tlstate[Tlseq] = { 
  val rulearg = fol_ex_dis0.primr_testfunc(state)
  val rulestate = fol_ex_dis0.primr_appfunc(state,rulearg)
  rulestate }

}
