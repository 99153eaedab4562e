/*
 * Implements the "call left" and "call right" proof rules, which replace a procedure call (plain
 * or bounded by a counter) inside a box or diamond formula of a sequent with the procedure body.
 * Test functions decide whether some main formula, or the one at a given position, holds a call
 * whose procedure is declared either in an enclosing declaration block or in the declaration
 * lemmas of the current unit. The rule functions find that formula, take it out of the sequent and
 * hand it to call_subst. call_subst picks the Hoare-style or the substituting variant from a
 * system option, and each variant builds the single new premise, the rest-argument data and the
 * used declaration.
 */
package kiv.rule

import kiv.basic._
import kiv.expr._
import kiv.kivstate.Devinfo
import kiv.lemmabase.Lemmainfo
import kiv.prog._
import kiv.proof._
import kiv.util._
import kiv.mvmatch._
import kiv.gui._
import kiv.printer.prettyprint
import kiv.parser.scalaparser
import kiv.signature._
import kiv.proofreuse.analogyfct

import kiv.simplifier._
import kiv.spec._

/* Rewrite Parameters of call */

object callrule{

/**
 * Builds one morphism that renames vs(i) to renvs(i) pairwise, so both lists must have equal
 * length and matching order, and applies it to the whole declaration, formals and body alike.
 */
def apply_varren_procdecl(pd : Procdecl, vs : List[Xov], renvs : List[Xov]) : Procdecl = {
  pd.ap_morphism(morphismconstrs.mkmorphism(primitive.mapcar2((x : Xov, y : Xov) =>
    morphismconstrs.mkvarren(x, y, ""), vs, renvs)))
}

 // Patterns are parsed once when the object loads; $kappa, $phi and $alpha are match variables.
 // The "+1" and "+ 1" spellings are kept as separate patterns and tried in turn.
 private val kappaPredB = scalaparser.parse("$kappa").asInstanceOf[Expr] 
 private val kappaSuccB = scalaparser.parse("$kappa +1").asInstanceOf[Expr] 
 private val kappaPredA = scalaparser.parse("$kappa").asInstanceOf[Expr] 
 private val kappaSuccA = scalaparser.parse("$kappa + 1").asInstanceOf[Expr] 
 private val kappaSuccAlt = scalaparser.parse("$kappa +1").asInstanceOf[Expr] 
  private val kappaSucc = scalaparser.parse("$kappa + 1").asInstanceOf[Expr] 
  private val boxPhi = scalaparser.parse("$phi").asInstanceOf[Expr] 
  private val boxAlpha = scalaparser.parse("$alpha").asInstanceOf[Prog] 
  private val boxPat = scalaparser.parse("[ $alpha ] $phi").asInstanceOf[Expr]
  private val diaCallPhi = scalaparser.parse("$phi").asInstanceOf[Expr] 
  private val diaCallAlpha = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val diaCallPat = scalaparser.parse(" \\<| $alpha \\|> $phi").asInstanceOf[Expr]
  private val boxCallPhi = scalaparser.parse("$phi").asInstanceOf[Expr] 
  private val boxCallAlpha = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val boxCallPat = scalaparser.parse(" \\< $alpha \\> $phi").asInstanceOf[Expr]
    private val kappaPredD = scalaparser.parse("$kappa").asInstanceOf[Expr] 
 private val kappaSuccD = scalaparser.parse("$kappa +1").asInstanceOf[Expr] 
 private val kappaPredC = scalaparser.parse("$kappa").asInstanceOf[Expr] 
 private val kappaSuccC = scalaparser.parse("$kappa + 1").asInstanceOf[Expr] 
 private val kappaSuccAltH = scalaparser.parse("$kappa +1").asInstanceOf[Expr] 
  private val kappaSuccH = scalaparser.parse("$kappa + 1").asInstanceOf[Expr] 
  private val boxPhiH = scalaparser.parse("$phi").asInstanceOf[Expr] 
  private val boxAlphaH = scalaparser.parse("$alpha").asInstanceOf[Prog] 
  private val boxPatH = scalaparser.parse("[ $alpha ] $phi").asInstanceOf[Expr]
  private val diaPhiH = scalaparser.parse("$phi").asInstanceOf[Expr] 
  private val diaAlphaH = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val diaPatH = scalaparser.parse(" \\<| $alpha \\|> $phi").asInstanceOf[Expr]
  private val boxCallPhiH = scalaparser.parse("$phi").asInstanceOf[Expr] 
  private val boxCallAlphaH = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val boxCallPatH = scalaparser.parse(" \\< $alpha \\> $phi").asInstanceOf[Expr]

 // Unfolds a call by renaming clashing variables in the body and then substituting actual for
 // formal parameters. It returns the new sequent, a pair of the recursiveness flag and the value
 // actuals, and the declaration used.
 def call_subst_nonhoare(fma0 : Expr, rest_ant : List[Expr], rest_suc : List[Expr], antp : Boolean, 
                         procdecls : List[Procdecl], seqvars : Any, devinfo : Devinfo) : (Seq, (Boolean, List[Expr]), List[Csimprule]) = {
           	 // basicfuns.orl tries the three patterns in order, and the first match supplies the
           	 // program bound to $alpha and the formula bound to $phi.
           	 val (stm0, phi)  = basicfuns.orl (
			genericmatch.mvmatch(fma0, boxCallPat, (boxCallAlpha, boxCallPhi)),
			genericmatch.mvmatch(fma0, diaCallPat, (diaCallAlpha, diaCallPhi)),
			genericmatch.mvmatch(fma0, boxPat, (boxAlpha, boxPhi)))
                val boundp=stm0.bcallp                 
                // For an unbounded call, kappa is set to zero only as a placeholder, so zerop is
                // also true then. Every later use of zerop is guarded by boundp or by the callp
                // branch.
                val kappa=if(boundp) stm0.cxp else globalsig.nat_zero
                // True when the counter is syntactically k + 1, in either spelling, for some term
                // k.
                val succp=boundp && (genericmatch.mvmatchp(kappa, kappaSucc) ||
                          genericmatch.mvmatchp(kappa, kappaSuccAlt))
                val zerop = kappa == globalsig.nat_zero
                val pred_sym=new Sym("-1")
                val nat_sym=new Sym("nat")
                // The counter for the inner calls: for n + 1 it is n, taken from the match; zero
                // stays zero; any other term m becomes the application m -1 of a nat-to-nat
                // operation.
                val kappa_1 = if(succp) 
                                    basicfuns.orl(
				genericmatch.mvmatch(kappa, kappaSuccA, kappaPredA),
				genericmatch.mvmatch(kappa, kappaSuccB, kappaPredB))
                  else if(zerop) kappa else
                            exprconstrs.mkap(opxovconstrs.makeop(pred_sym,
                               globalsig.mkfuntype(List(typefuns.mksort(nat_sym)),typefuns.mksort(nat_sym))),List(kappa))                                    
		// A bounded call is turned into a plain call with the same procedure and actuals, only to
		// look up its declaration.
		val stm = if(boundp) progconstrs.mkcall(stm0.proc,stm0.apl) else stm0
                val pdecl0 = progfct.get_procdecl_for_call_h(procdecls,stm) 
            
                val useddecls=List(new Csimpdecl(pdecl0))
                val body0 = pdecl0.abstraction.prog
                val fparams0 = pdecl0.abstraction.fpl
                // Collects the formals and all body variables, then renames the flexible ones to
                // static variables chosen against the statics already present, so the inlined body
                // holds no flexible variables.
                val allvs=primitive.detunion(fparams0.fvalueparams, primitive.detunion(fparams0.fvarparams, body0.variables_prog))
                val (flex, statics) = primitive.divide((x : Xov) => x.flexiblep, allvs)
                val statvs = variables.get_new_static_vars_if_needed(flex, statics, devinfo)
                val pdecl = if(flex.isEmpty) pdecl0
                            else apply_varren_procdecl(pdecl0, flex, statvs)
                val body = pdecl.abstraction.prog
                val fparams = pdecl.abstraction.fpl
		val x = fparams.fvalueparams
		val cxpvs = if(stm0.callp) List() else kappa.variables_expr
		val y = fparams.fvarparams
		val aparams = stm.apl
		val tau = aparams.avalueparams.map(_.toExpr)
		val z = aparams.avarparams.map(_.toExpr)
		// Actual parameters must not contain flexible variables; the rule stops with an error
		// otherwise.
		if(vars.vars_termlist(tau:::z).exists((x : Xov) => x.flexiblep))
		  basicfuns.print_error_fail("Flexible variables currently not handled as parameters of DL-calls")     
                // Rest-argument data: whether the declaration is recursive among procdecls, plus
                // the value actuals.
                val rest = (pdecl.is_recursive_procedure(procdecls),tau)               
		val free_vars = phi.free
                val xy = x:::y
		// For each reference actual, shift_var_term_weak yields its access variable and a term.
		// The term's variables other than that access variable are gathered; if the access part is
		// not a variable, the rule aborts with an internal error.
		val uvars = z.foldLeft(List() : List[Xov])((uvs, az) =>
						  { val (ap, pa) = az.shift_var_term_weak(az)
						    if(ap.xovp) primitive.detunion(uvs,
									   primitive.remove(ap.asInstanceOf[Xov], pa.variables_expr))
						    else  throw(basicfuns.print_error_anyfail(prettyprint.lformat("Internal error: non-access-form ~A in call", az)))})
		// Variables to rename in the body: counter variables, formals that occur free in the
		// postcondition, and gathered actual variables that the body assigns. Without this, the
		// final formal-to-actual substitution could capture them.
		val critvars = primitive.detunion(cxpvs:::primitive.detintersection(xy, free_vars),
				      primitive.detintersection(uvars, body.asgvars))
		// Fresh names must avoid the counter variables, the formals and the free variables of phi.
		val newvars = variables.get_new_vars_if_needed(critvars, cxpvs:::primitive.detunion(xy, free_vars))
		val new_body = body.replace_prog(critvars, newvars, false)
                // Maps each formal to its fresh name when it was renamed. posfail fails for an
                // unrenamed formal, and orl then keeps the formal itself.
                val new_x = x map (v => basicfuns.orl(newvars(primitive.posfail(v, critvars)-1), v))
                val new_y = y map (v => basicfuns.orl(newvars(primitive.posfail(v, critvars)-1), v))
                // For a call bounded by literal zero, phi is left as it is, because the program
                // becomes abort. Otherwise each reference actual is shifted onto its renamed
                // formal, and phi is rewritten by the resulting access-variable/term pairs.
                val new_phi = if (boundp && zerop) phi
                              else {
                                val shifted_z_new_y = primitive.mapcar2((zv : Expr, new_yv : Xov) =>
                                                                        { val (zvn, subst) = zv.shift_var_term_weak(new_yv)
                                                                         if(zvn.xovp)  (zvn.asInstanceOf[Xov], subst)
                                                                         else throw(basicfuns.print_error_anyfail(prettyprint.lformat("Internal error: non-access-form call ~A <- ~A", zv, new_yv)))},z, new_y)
                                phi.subst(primitive.fsts(shifted_z_new_y),primitive.snds(shifted_z_new_y),false,false) 
                              }
                // A plain call is replaced by the renamed body under the same modality as fma0:
                // diamond, strong diamond, or box in any other case.
                val new_fma = 
                  if(stm0.callp)
                    if(fma0.diap) exprconstrs.mkdia(new_body, new_phi)
                    else if(fma0.sdiap) exprconstrs.mksdia(new_body, new_phi)
                    else exprconstrs.mkbox(new_body, new_phi)
                  else {
                      // Bounded call: counter literally zero gives abort; k + 1 gives the body
                      // with inner calls bounded by k; any other m gives "if m = 0 then abort else
                      // body with inner calls bounded by m -1".
                      val new_stm = 
                        if(zerop) progconstrs.mkabort 
                        else if(succp) new_body.bound_calls_of_prog(kappa_1)
                        else progconstrs.mkif(exprfuns.mkeq(kappa,globalsig.nat_zero),progconstrs.mkabort,
                                 new_body.bound_calls_of_prog(kappa_1))
                      if(fma0.diap) exprconstrs.mkdia(new_stm, new_phi)
                      else if(fma0.sdiap) exprconstrs.mksdia(new_stm, new_phi)
                      else exprconstrs.mkbox(new_stm,new_phi)
                  }
		// Formals, already renamed, are replaced by the actuals last. Value and reference lists
		// are concatenated in the same order on both sides, so x(i) pairs with tau(i).
		val subst_fma = new_fma.subst(new_x:::new_y, tau:::z, false, false)          
    (if(antp) treeconstrs.mkseq(treeconstrs.mkfl1(subst_fma::rest_ant), treeconstrs.mkfl1(rest_suc))
    else treeconstrs.mkseq(treeconstrs.mkfl1(rest_ant), treeconstrs.mkfl1(subst_fma::rest_suc)), rest, useddecls
    )
}

 // Hoare-style unfolding: the body is not renamed. Formals are bound to actuals by equations
 // placed in front of the body formula, and formals that clash with the sequent are renamed
 // everywhere else.
 def call_subst_hoare(fma0 : Expr, rest_ant : List[Expr], rest_suc : List[Expr], antp : Boolean, 
                         procdecls : List[Procdecl], seqvars : List[Xov], devinfo : Any) : (Seq, (Boolean, List[Expr]), List[Csimprule]) = {
           	 // Same pattern order and same counter handling as the non-Hoare variant.
           	 val (stm0, phi0)  = basicfuns.orl (
			genericmatch.mvmatch(fma0, boxCallPatH, (boxCallAlphaH, boxCallPhiH)),
			genericmatch.mvmatch(fma0, diaPatH, (diaAlphaH, diaPhiH)),
			genericmatch.mvmatch(fma0, boxPatH, (boxAlphaH, boxPhiH)))
                val boundp=stm0.bcallp                 
                val kappa=if(boundp) stm0.cxp else globalsig.nat_zero
                val succp=boundp && (genericmatch.mvmatchp(kappa, kappaSuccH) ||
                          genericmatch.mvmatchp(kappa, kappaSuccAltH))
                val zerop = kappa == globalsig.nat_zero
                val pred_sym=new Sym("-1")
                val nat_sym=new Sym("nat")
                val kappa_1 = if(succp) 
                                    basicfuns.orl(
				genericmatch.mvmatch(kappa, kappaSuccC, kappaPredC),
				genericmatch.mvmatch(kappa, kappaSuccD, kappaPredD))
                  else if(zerop) kappa else
                            exprconstrs.mkap(opxovconstrs.makeop(pred_sym,
                               globalsig.mkfuntype(List(typefuns.mksort(nat_sym)),typefuns.mksort(nat_sym))),List(kappa))                                    
		val stm = if(boundp) progconstrs.mkcall(stm0.proc,stm0.apl) else stm0
                val pdecl0 = progfct.get_procdecl_for_call_h(procdecls,stm) 
            
                val useddecls=List(new Csimpdecl(pdecl0))
                val body0 = pdecl0.abstraction.prog
                val fparams0 = pdecl0.abstraction.fpl
                val allvs=primitive.detunion(fparams0.fvalueparams, primitive.detunion(fparams0.fvarparams, body0.variables_prog))
                val (flex, statics) = primitive.divide((x : Xov) => x.flexiblep, allvs)
                val statvs = variables.get_new_static_vars_if_needed(flex, statics, devinfo.asInstanceOf[Devinfo])
                val pdecl = if(flex.isEmpty) pdecl0
                            else apply_varren_procdecl(pdecl0, flex, statvs)
                val body = pdecl.abstraction.prog
                val fparams = pdecl.abstraction.fpl
		val x = fparams.fvalueparams
		val cxpvs = if(stm0.callp) List() else kappa.variables_expr
		val y = fparams.fvarparams
		val aparams = stm.apl
		val tau = aparams.avalueparams.map(_.toExpr)
		val z = aparams.avarparams.map(_.toExpr)
		if(vars.vars_termlist(tau:::z).exists((x : Xov) => x.flexiblep)) 
		  basicfuns.print_error_fail("Flexible variables currently not handled as parameters of DL-calls")     
                val rest = (pdecl.is_recursive_procedure(procdecls),tau)               
                val xy = x:::y
                // functp selects which formals receive equations further down.
                val functp=pdecl.proc.functp
                val uvars = z.foldLeft(List() : List[Xov])((uvs, az) =>
						  { val (ap, pa) = az.shift_var_term_weak(az)
						    if(ap.xovp) primitive.detunion(uvs,
									   primitive.remove(ap.asInstanceOf[Xov], pa.variables_expr))
						    else  throw(basicfuns.print_error_anyfail(prettyprint.lformat("Internal error: non-access-form ~A in call", az)))})
                val body_asgvars = body.asgvars
               // Drops formal/actual pairs where the actual is the formal itself and needs no
               // equation. For value parameters, the formal must not be assigned in the body; for
               // reference parameters, it must not be among the gathered actual variables.
               // Example: p(x; w) with formals (x; y), and x never assigned, keeps only y and w.
               val f_a_vals = listfct.remove_if2((fp : Xov, ap : Expr) => fp == ap && !body.asgvars.contains(fp), x, tau)
                val f_a_vars = listfct.remove_if2((fp : Xov, ap : Expr) => fp == ap && !uvars.contains(fp), y, z)
                val (xred, taured) = (f_a_vals._1, f_a_vals._2) 
                val (yred, zred) = (f_a_vars._1, f_a_vars._2)
                // Formals that remain get fresh names, chosen against all variables of the
                // sequent.
                val critvars = xred:::yred
                val newvars = variables.get_new_vars_if_needed(critvars, seqvars) 
                // Actuals are renamed too, so an actual that mentions a formal refers to the
                // renamed variable once the equations bind the formals.
                val rentaured = substrepl.repl_exprs(taured, critvars, newvars, false)
                val renzred = substrepl.repl_exprs(zred, critvars, newvars, false)
                // For a functional procedure, only value formals get equations; otherwise every
                // remaining formal is equated with its renamed actual, in value-then-reference
                // order.
                val coneq=exprfuns.mk_con_equation((if(functp) xred else critvars), if(functp) rentaured else (rentaured:::renzred)) 
                // The postcondition sees the renamed variables, so that it does not refer to
                // formals the body will overwrite.
                val phi=phi0.replace(critvars,newvars,false) 
                // As in the non-Hoare variant, the reference actuals are shifted onto the formals.
                // Here the renamed reduced lists are used, and the access part is cast to a
                // variable without a check.
                val new_phi = if (boundp && zerop) phi
                              else {
                                val shifted_renzred_y = primitive.mapcar2((rzv : Expr, new_yv : Xov) =>
                                                                          { val (rzvn, subst) = rzv.shift_var_term_weak(new_yv)
                                                                            (rzvn.asInstanceOf[Xov], subst) },renzred, yred)
                                phi.subst(primitive.fsts(shifted_renzred_y),primitive.snds(shifted_renzred_y),false,false) 
                              }
                val new_fma = 
                  if(stm0.callp)
                    if(fma0.diap) exprconstrs.mkdia(body, new_phi)
                    else if(fma0.sdiap) exprconstrs.mksdia(body, new_phi)
                    else exprconstrs.mkbox(body, new_phi)
                  else {
                      val new_stm = 
                        if(zerop) progconstrs.mkabort 
                        else if(succp) body.bound_calls_of_prog(kappa_1)
                        else progconstrs.mkif(exprfuns.mkeq(kappa,globalsig.nat_zero),progconstrs.mkabort,
                                 body.bound_calls_of_prog(kappa_1))
                      if(fma0.diap) exprconstrs.mkdia(new_stm, new_phi)
                      else if(fma0.sdiap) exprconstrs.mksdia(new_stm, new_phi)
                      else exprconstrs.mkbox(new_stm,new_phi)
                  }
		// The equations are attached with mk_t_f_con when the formula sits in the antecedent and
		// with mk_t_f_imp when it sits in the succedent.
		val subst_fma = if(antp) coneq.mk_t_f_con(new_fma) else coneq.mk_t_f_imp(new_fma)
                // The rest of the sequent is renamed the same way as phi, so that the fresh names
                // stay consistent across the whole goal.
                val srest_ant=rest_ant.map(_.replace(critvars,newvars,false))
                val srest_suc=rest_suc.map(_.replace(critvars,newvars,false))
    (if(antp) treeconstrs.mkseq(treeconstrs.mkfl1(subst_fma::srest_ant), treeconstrs.mkfl1(srest_suc))
    else treeconstrs.mkseq(treeconstrs.mkfl1(srest_ant), treeconstrs.mkfl1(subst_fma::srest_suc)), rest, useddecls
    )
}

 // chooses the Hoare-style variant if the system option asks for it
 def call_subst(fma0 : Expr, rest_ant : List[Expr], rest_suc : List[Expr], antp : Boolean, 
                         procdecls : List[Procdecl], seqvars : List[Xov], devinfo : Devinfo) : (Seq, (Boolean, List[Expr]), List[Csimprule]) = 
if(devinfo.devinfosysinfo.sysoptions.usehoareassignrulep) call_subst_hoare(fma0, rest_ant, rest_suc, antp, procdecls, seqvars, devinfo) 
      else call_subst_nonhoare(fma0, rest_ant, rest_suc, antp, procdecls, seqvars, devinfo) 

/* call left */

def call_is_possible(the_fma : Expr, seqvars : Any) : Boolean = 
  // basicfuns.orl turns any failure while taking the formula apart into false. Requires a box,
  // diamond or strong diamond whose program is a declaration block around a plain or bounded call,
  // where the block declares that very procedure.
  basicfuns.orl(
		  (the_fma.boxp || the_fma.diap || the_fma.sdiap) &&
                    { val stm = the_fma.prog
                         stm.pblockp && (stm.prog.callp || stm.prog.bcallp) &&
                         stm.pdl.pdl1p && stm.pdl.procdecllist1.exists(pd => pd.procdeclcp && pd.proc == stm.prog.proc) && { the_fma.free; true }
                    },
		  false)

def call_is_possible_no_pdl(the_fma : Expr, procs : List[Proc], seqvars : Any) : Boolean = 
  // Same check without a declaration block: the modal program must itself be a call to one of the
  // given procedures.
  basicfuns.orl(
		  (the_fma.boxp || the_fma.diap || the_fma.sdiap) &&
                    { val stm = the_fma.prog
                         ((stm.callp || stm.bcallp) && procs.contains(stm.proc) && { the_fma.free; true })
                    },
		  false)

def call_left_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Testresult = {
  // The known procedures come from the declaration lemmas of the specification lemma bases plus
  // the unit's own lemma base.
  val all_declis=devinfo.devinfospeclemmabasesdecls:::devinfo.devinfobase.thedecllemmas                                    
  val all_procs = all_declis.map((linfo : Lemmainfo) => linfo.lemmagoal.goaldecl.proc) 
  val seqvars = seq.variables
  // Only main goals are tested, and only among the first antmainfmano antecedent formulas.
  val res = {goalinfo.goaltype==Maingoaltype && seq.ant.fmalist1.take(goalinfo.antmainfmano).exists((x : Expr) => call_is_possible(x, seqvars) || call_is_possible_no_pdl(x,all_procs, seqvars))}                 
  if(res) Oktestres else Notestres }

 def call_left_test_arg(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo,args : Ruleargs) : Testresult = {
   // Positions are 1-based: the position must be on the left and lie between 1 and antmainfmano
   // before the formula is fetched.
   val res = {goalinfo.goaltype==Maingoaltype && args.fmaposargp && args.thefmapos.theloc.leftlocp &&
              args.thefmapos.thepos>0 &&
              args.thefmapos.thepos<=goalinfo.antmainfmano && {
                val phi=seq.ant.fmalist1(args.thefmapos.thepos-1)
                val all_declis=devinfo.devinfospeclemmabasesdecls:::devinfo.devinfobase.thedecllemmas
                val all_procs = all_declis.map((linfo : Lemmainfo) => linfo.lemmagoal.goaldecl.proc)
                val seqvars = seq.variables
                (call_is_possible(phi, seqvars) || 
                 call_is_possible_no_pdl(phi,all_procs, seqvars))                 
              }
             }
  if(res) Oktestres else Notestres }

 def call_left_rule_arg(seq : Seq, goalinfo : Any, testres : Any, devinfo : Devinfo, args : Ruleargs) : Ruleresult = {
   val pos=args.thefmapos.thepos
   val ant_fmas = seq.ant.fmalist1
   val suc_fmas = seq.suc.fmalist1
   // pos is 1-based here too; remove_element takes the same 1-based position to drop the formula
   // from the antecedent.
   val phi=ant_fmas(pos-1)
   val rest_ant = listfct.remove_element(pos, ant_fmas)
   val all_declis=devinfo.devinfospeclemmabasesdecls:::devinfo.devinfobase.thedecllemmas                     
   val procdecls = all_declis.map((linfo : Lemmainfo) => linfo.lemmagoal.goaldecl)
   val seqvars = seq.variables
   // antp = true makes call_subst put the unfolded formula at the front of the antecedent.
   val res = call_subst(phi, rest_ant, suc_fmas, true, procdecls, seqvars, devinfo)
   val restres = res._2
   val useddecl = res._3
   val res_tree = treeconstrs.mkvtree(seq,List(res._1),new Text("call left"))
 // The rest argument records the formula position, the recursiveness flag and the value actuals.
 // The used declaration goes to the simplifier result.
 new Ruleresult("call left", res_tree, Refineredtype, args,
              RulerestargConstrs.mkscrestarg(args.thefmapos, restres._1, restres._2),
                 new Simplifierresult(res_tree, useddecl, analogyfct.analogy_dummy), List())
 }

 def call_left_rule(seq : Seq, goalinfo : Goalinfo, testres : Any, devinfo : Devinfo) : Ruleresult = {
   // Pairs each of the first antmainfmano antecedent formulas with its 1-based position.
   val fmas_pos = primitive.mapcar2((x : Expr, y : Int) => (x,y), seq.ant.fmalist1.take(goalinfo. antmainfmano), List.range(1, goalinfo.antmainfmano + 1))
   val all_declis=devinfo.devinfospeclemmabasesdecls:::devinfo.devinfobase.thedecllemmas                     
   val all_procs = all_declis.map((linfo : Lemmainfo) => linfo.lemmagoal.goaldecl.proc)
   val seqvars = seq.variables
   val good_fps = fmas_pos.filter((fp : (Expr, Int))  => 
                                  call_is_possible(fp._1, seqvars) || 
                 call_is_possible_no_pdl(fp._1,all_procs, seqvars))
   val nas = outputfunctions.format_fmas(primitive.fsts(good_fps))
   // With exactly one candidate it is used directly; otherwise the user picks, and the returned
   // choice is a 1-based index into good_fps.
   val res = if(nas.length ==1) 1 else {outputfunctions.print_buttonlist("Call which formula?", nas)._1}
   val arg = RuleargConstrs.mkfmaposarg(new Fmapos(Leftloc, good_fps(res-1)._2))
   call_left_rule_arg(seq, goalinfo, testres, devinfo, arg)
 }

/* call right */

def call_right_test(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Testresult = {
   val all_declis=devinfo.devinfospeclemmabasesdecls:::devinfo.devinfobase.thedecllemmas                     
   val all_procs = all_declis.map((linfo : Lemmainfo) => linfo.lemmagoal.goaldecl.proc)
   val seqvars = seq.variables
   // Mirror of call_left_test for the first sucmainfmano succedent formulas.
   val res = {goalinfo.goaltype==Maingoaltype && seq.suc.fmalist1.take(goalinfo.sucmainfmano). exists((x : Expr) => 
   call_is_possible(x, seqvars) || call_is_possible_no_pdl(x,all_procs, seqvars))}                 
   if(res) Oktestres else Notestres 
 }

 def call_right_test_arg(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo,args : Ruleargs) : Testresult = {
   // The position must be on the right and within 1..sucmainfmano.
   val res = {goalinfo.goaltype==Maingoaltype && args.fmaposargp && args.thefmapos.theloc.rightlocp &&
              args.thefmapos.thepos>0 &&
              args.thefmapos.thepos<=goalinfo.sucmainfmano && {
                val phi=seq.suc.fmalist1(args.thefmapos.thepos-1)
                val all_declis=devinfo.devinfospeclemmabasesdecls:::devinfo.devinfobase.thedecllemmas
                val all_procs = all_declis.map((linfo : Lemmainfo) => linfo.lemmagoal.goaldecl.proc)
                val seqvars = seq.variables
                call_is_possible(phi, seqvars) || 
                 call_is_possible_no_pdl(phi,all_procs, seqvars)                 
              }
             }
  if(res) Oktestres else Notestres }

 def call_right_rule_arg(seq : Seq, goalinfo : Any, testres : Any, devinfo : Devinfo, args : Ruleargs) : Ruleresult = {
   val pos=args.thefmapos.thepos
   val ant_fmas = seq.ant.fmalist1
   val suc_fmas = seq.suc.fmalist1
   val phi=suc_fmas(pos-1)
   val rest_suc = listfct.remove_element(pos, suc_fmas) 
   val all_declis=devinfo.devinfospeclemmabasesdecls:::devinfo.devinfobase.thedecllemmas                     
   val procdecls = all_declis.map((linfo : Lemmainfo) => linfo.lemmagoal.goaldecl)
   val seqvars = seq.variables
   // antp = false places the unfolded formula at the front of the succedent and leaves the
   // antecedent whole.
   val res = call_subst(phi, ant_fmas, rest_suc, false, procdecls, seqvars, devinfo)
   val restres = res._2
   val useddecl = res._3
   val res_tree = treeconstrs.mkvtree(seq,List(res._1),new Text("call right"))
   val sysinfo = devinfo.devinfosysinfo
 // Unlike call left, the rest argument here is built with mkscanarestarg, which also takes the
 // analogy value.
 new Ruleresult("call right", res_tree, Refineredtype, args,
              RulerestargConstrs.mkscanarestarg(args.thefmapos, restres._1, restres._2, analogyfct.analogy_dummy),
                 new Simplifierresult(res_tree, useddecl, analogyfct.analogy_dummy), List())
 }

 def call_right_rule(seq : Seq, goalinfo : Goalinfo, testres : Any, devinfo : Devinfo) : Ruleresult = {
   val fmas_pos = primitive.mapcar2((x : Expr, y : Int) => (x,y), seq.suc.fmalist1.take(goalinfo. sucmainfmano), List.range(1, goalinfo.sucmainfmano + 1))
   val all_declis=devinfo.devinfospeclemmabasesdecls:::devinfo.devinfobase.thedecllemmas                     
   val all_procs = all_declis.map((linfo : Lemmainfo) => linfo.lemmagoal.goaldecl.proc)
   val seqvars = seq.variables
   val good_fps = fmas_pos.filter((fp : (Expr, Int))  => 
                                  call_is_possible(fp._1,seqvars) || 
                 call_is_possible_no_pdl(fp._1,all_procs, seqvars))
   val nas = outputfunctions.format_fmas(primitive.fsts(good_fps))
   // Same selection as call left, with the chosen position mapped into the succedent.
   val res = if(nas.length ==1) 1 else {outputfunctions.print_buttonlist("Call which formula?", nas)._1}
   val arg = RuleargConstrs.mkfmaposarg(new Fmapos(Rightloc, good_fps(res-1)._2))
   call_right_rule_arg(seq, goalinfo, testres, devinfo, arg)
 }

}
