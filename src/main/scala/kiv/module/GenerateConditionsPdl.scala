/*
 * Generates termination, identity and congruence obligations over a set of procedure declarations,
 * and compiles export formulas into dynamic-logic formulas over the implementation. comp_term and
 * comp_termlist flatten terms into a program of procedure calls plus result terms. comp_equation,
 * comp_pred and comp_bxp wrap those programs around equations, predicates and tests, compile_prog
 * rewrites whole programs the same way, and comp_fma walks formulas and quantifiers. Throughout,
 * forb_vars collects each variable already used so that every fresh variable from newxov differs
 * from them. Each step passes its grown set to the next, so the order of compilation matters.
 */
package kiv.module

import kiv.expr._
import kiv.spec._

import kiv.prog._
import formulafct._
import vars._

import kiv.printer.prettyprint._
import kiv.util.primitive._
import kiv.signature._

import kiv.util._
import kiv.expr.FormulaPattern.{Con, Dis, Imp, Ite, Equiv, Neg, Eq, Pred}
import kiv.expr.exprconstrs.{mkdia, mkbox, mksdia, mkap, mkall, mkex, mkpred}
import kiv.expr.exprfuns.{mkeq, mkequiv, mkcon, mkdis, mkimp, mkite, mkneg}
import kiv.expr.vlconstrs.mkvl1
import kiv.prog.progconstrs.{mkcall, mkapl, mkskip, mkcomp, mkparasg1, mkif, mkwhile, mkloop, mkbcall, mkvblock}
import kiv.prog.asgconstrs.{mkrasg, mkasg}
import kiv.prog.vdlconstrs.{mkrvardecl, mkvardecl, mkvdl1}
import kiv.prog.procpdlconstrs.{mkprocdeclc, mkfpl}
import kiv.prog.abstractionconstr.mkabstractionc
import kiv.prog.progfct.unmerge_fma
import kiv.proof.treeconstrs.{mkseq, mkfl1}
import kiv.util.basicfuns.{orl, fail, print_error_anyfail}
import kiv.util.listfct.{assocsnd, mk_detunion}
import kiv.util.string.remove_special_characters

trait GenerateConditionsPdl {
  this: Pdl =>

  //returns value parameters of proc proc_name
  def get_values_for_proc(proc_name : Proc) : List[Xov] = {
    val fli = primitive.find((x : Procdecl) => x.proc == proc_name, procdecllist1).abstraction.fpl 
    fli.fvalueparams
  }

  /**
   * Variable parameters of the declaration of proc_name; callers take the head as the result
   * variable of a function-like procedure.
   */
  def get_vars_for_proc(proc_name : Proc) : List[Xov] = {
    val fli = primitive.find((x : Procdecl) => x.proc == proc_name, procdecllist1).abstraction.fpl
    fli.fvarparams
  }

  //generates new termination condition for proc proc_name
  def generate_termination_condition(proc_name : Proc, 
				     sos : List[Type], tsos : List[Type], procp : Boolean, functp : Boolean, 
				     rest_fmas : List[(Type, Xov, Expr)], 
				     import_vars : List[Xov]) : Theorem = {
    //all parameter of proc proc_name
    val fli = generateconditions.get_params_for_proc(proc_name, procdecllist1, import_vars)
    // Example: for f : s → t implemented by p(x; y), the theorem R-p is: restriction of x ⊢ <p(x;
    // y)> restriction of y. A sort without restriction contributes true.
    val val_vars = fli.fvalueparams
    //only var parameter of proc proc_name
    val var_vars = fli.fvarparams
    //restrictions for value parameters
    val ant_fmas = generateconditions.get_restrictions_for_vars(sos, if(functp) val_vars else val_vars:::var_vars, 
								rest_fmas)
    //restriction for the new value
    val r_for_var_li = tsos.map(tso => orl(generateconditions.get_restriction_for_var(tso, var_vars.head, rest_fmas),
					   globalsig.bool_true))
    val prg = mkcall(proc_name, mkapl(val_vars, var_vars, List()))
    val phi = mk_t_f_conjunction(r_for_var_li)
    // Operations (procp false) get a diamond and so must terminate. Export procedures get a box,
    // which requires the restrictions only after terminating runs.
    val suc_fma = if(procp) mkbox(prg, phi)
		  else mkdia(prg, phi)
    val new_name = remove_special_characters(lformat("R-~A", proc_name))
    Theorem(new_name, mkseq(mkfl1(ant_fmas), mkfl1(List(suc_fma))),
	    Nil, lformat("termination of ~A", proc_name))
  }

  //collects termination conditions for all procs of fct_proc and proc_proc
  def compile_rests(fct_proc : List[Operationrep], proc_proc : List[Operationrep],
		    rest_fmas : List[(Type, Xov, Expr)], ivars : List[Xov]) : List[Theorem] = {
    // Operations are passed as functional with their single result sort. Export procedures pass
    // their value and variable parameter sorts and their own functp.
    fct_proc.map(an_fct_proc =>
		 generate_termination_condition(an_fct_proc.proc, an_fct_proc.argsorts_oprep, 
						List(an_fct_proc.tsort_oprep), false, true,
						rest_fmas, ivars)):::
    proc_proc.map(an_proc_proc => generate_termination_condition(an_proc_proc.proc,
								 an_proc_proc.proc.mode.mvalueparams,
								 an_proc_proc.proc.mode.mvarparams,
								 true, an_proc_proc.proc.functp,
								 rest_fmas, ivars))
  }

  def generate_all_op_conditions(fct_proc : List[Operationrep],
				 proc_proc : List[Operationrep],
				 all_idreps : List[Idrep],
				 rest_fmas : List[(Type, Xov, Expr)],
				 import_sorts : List[Type],
				 ivars : List[Xov]) : List[Theorem] =
    // mapremove drops the mappings whose generator fails, such as those with no import-sorted
    // value parameter.
    mapremove((an_fct_proc: Operationrep) =>
	      an_fct_proc.generate_op_condition(all_idreps, rest_fmas, this, import_sorts), fct_proc):::
    mapremove((an_proc_proc: Operationrep) =>
	      an_proc_proc.generate_proc_condition(all_idreps, rest_fmas, this, import_sorts, ivars), proc_proc)

  //generates new identification conditions
  def generate_identification_conditions_h(idreps : List[Idrep], rest_fmas : List[(Type, Xov, Expr)], ivars : List[Xov]) : List[Theorem] = 
    // For each identity mapping four theorems are made: termination of id with two arguments of
    // its sort and a bool result, then reflexivity, symmetry and transitivity.
    mapcan((the_idrep : Idrep) =>
	   List(generate_termination_condition(the_idrep.proc,
					       List(the_idrep.sort,the_idrep.sort),
					       List(globalsig.bool_sort), false, true,
					       rest_fmas, ivars),
		the_idrep.generate_reflex_condition(rest_fmas, this),
		the_idrep.generate_sym_condition(rest_fmas, this),
		the_idrep.generate_trans_condition(rest_fmas, this)), idreps)

  def generate_identification_conditions(idrepli : List[Idrep],
					 fct_proc : List[Operationrep], proc_proc : List[Operationrep],
					 rest_fmas : List[(Type, Xov, Expr)],
					 import_sorts : List[Type],
					 ivars : List[Xov]) : List[Theorem] =
    generate_identification_conditions_h(idrepli, rest_fmas, ivars):::
    generate_all_op_conditions(fct_proc, proc_proc, idrepli, rest_fmas, import_sorts, ivars)

  def compile_ids(sort_sort : List[(Type, Type)],
		  fct_proc : List[Operationrep], proc_proc : List[Operationrep], idrepli : List[Idrep],
		  rest_fmas : List[(Type, Xov, Expr)], ivars : List[Xov]) : List[Theorem] = { 
    // Import sorts are the second components of the sort mapping pairs.
    val import_sorts = sort_sort.map(ll => ll._2)
    //for all idrepli: add axioms that it is reflexive, symmetric, etc
    generate_identification_conditions(idrepli, fct_proc, proc_proc, rest_fmas, import_sorts, ivars) 
  }
 
  /**
   * Returns result terms plus a program that computes them. A variable is renamed through
   * vars_vars. An implemented constant becomes a call storing into a fresh variable. An
   * implemented f(t1, t2) becomes the programs for t1 and t2 followed by f_proc(v1, v2; r).
   */
  def comp_term(trm : Expr, sort_sort : List[(Type,Type)], 
		fct_proc : List[Operationrep], proc_proc : List[Operationrep],
		vars_vars : List[(Xov, Xov)],
		forb_vars : List[Xov]) : (List[Expr],Prog) = {
    trm match {
      case xov : Xov => (List(orl(assocsnd(xov, vars_vars), xov)), mkskip)
      // assocconst fails for constants without an implementing procedure; orl then keeps the term
      // unchanged with a skip program.
      case _ : Op =>
	orl({
	  val proc_name = generateconditions.assocconst(trm, fct_proc)
	  val res_var = get_vars_for_proc(proc_name).head
	  val new_var = defnewsig.newxov(lformat("~A", res_var), res_var.sort, false, forb_vars)
	  (List(new_var), mkcall(proc_name, mkapl(List(), List(new_var), List())))
	},
	{
	  (List(trm), mkskip)
	})
      // Number literals are treated like constants.
      case _ : Numint =>
	orl({
	  val proc_name = generateconditions.assocconst(trm, fct_proc)
	  val res_var = get_vars_for_proc(proc_name).head
	  val new_var = defnewsig.newxov(lformat("~A", res_var), res_var.sort, false, forb_vars)
	  (List(new_var), mkcall(proc_name, mkapl(List(), List(new_var), List())))
	},
	{
	  (List(trm), mkskip)
	})
      // String literals are treated like constants.
      case _ : Numstring =>
	orl({
	  val proc_name = generateconditions.assocconst(trm, fct_proc)
	  val res_var = get_vars_for_proc(proc_name).head
	  val new_var = defnewsig.newxov(lformat("~A", res_var), res_var.sort, false, forb_vars)
	  (List(new_var), mkcall(proc_name, mkapl(List(), List(new_var), List())))
	},
	{
	  (List(trm), mkskip)
	})
      case _ => 
	/**
	 * Arguments are compiled first, so their programs and results serve both the call and the
	 * fallback.
	 */
	val tot_res = comp_termlist(trm.termlist, sort_sort, fct_proc, proc_proc, vars_vars, forb_vars)
	// Non-operations and operations without an implementing procedure fall back to applying the
	// original function to the compiled arguments.
	orl({
	  if(trm.fct.opp) {
	    val proc_name = if(trm.fct.prdp) generateconditions.assocprd(trm.fct, fct_proc) 
			    else generateconditions.assocfct(trm.fct, fct_proc)
	    val res_var = get_vars_for_proc(proc_name).head
	    // The fresh result variable must avoid the argument program's variables, the result terms'
	    // variables and forb_vars.
	    val new_var = defnewsig.newxov(lformat("~A", res_var), res_var.sort, false,
					   detunion(tot_res._2.variables_prog,
						    detunion(vars_termlist(tot_res._1),
							     forb_vars)))
	    // A skip argument program is not composed in, so a call with only variable or constant
	    // arguments stays a single call.
	    val stm = mkcall(proc_name, mkapl(tot_res._1, List(new_var), List()))
	    (List(new_var), if(tot_res._2.skipp) stm
			    else mkcomp(tot_res._2, stm))
	  }
	  else fail
	},
	{
	  (List(mkap(trm.fct, tot_res._1)), tot_res._2)
	})
    }
  }

  // Compiles terms left to right; each later term avoids the earlier term's results and program
  // variables, and skip programs are left out. Example: [f(x), g(y)] gives f_proc(x; r1);
  // g_proc(y; r2) with results [r1, r2].
  def comp_termlist(trmlist : List[Expr],
		    sort_sort : List[(Type,Type)], 
		    fct_proc : List[Operationrep], proc_proc : List[Operationrep],
		    vars_vars : List[(Xov, Xov)],
		    forb_vars : List[Xov]) : (List[Expr],Prog) = {
    if(trmlist == Nil)
      (Nil, mkskip)
    else if(trmlist.tail == Nil)
      comp_term(trmlist.head, sort_sort, fct_proc, proc_proc, vars_vars, forb_vars)
    else {
      val res1 = comp_term(trmlist.head, sort_sort, fct_proc, proc_proc, vars_vars, forb_vars)
      val tot_res = comp_termlist(trmlist.tail, sort_sort, fct_proc, 
				  proc_proc, vars_vars, 
				  detunion(forb_vars,
					   detunion(vars_termlist(res1._1),
						    res1._2.variables_prog)))
      (res1._1:::tot_res._1,
       if(res1._2.skipp) tot_res._2
       else if(tot_res._2.skipp) res1._2
       else mkcomp(res1._2, tot_res._2))
    }
  }

  def comp_equation(eq : Expr, sort_sort : List[(Type,Type)], 
		    fct_proc : List[Operationrep], proc_proc : List[Operationrep], idreps : List[Idrep],
		    vars_vars : List[(Xov, Xov)],
		    forb_vars : List[Xov]) : Expr = {
    val res1 = comp_term(eq.term1, sort_sort, fct_proc, proc_proc, vars_vars, forb_vars)
    // The right side avoids the variables produced by the left side, so their fresh result
    // variables differ.
    val res2 = comp_term(eq.term2, sort_sort, fct_proc, proc_proc, vars_vars,
			 detunion(forb_vars,
				  detunion(vars_termlist(res1._1),
					   res1._2.variables_prog)))
    // exo is true when the equation's sort has a sort mapping; assocsnd failing selects false.
    val exo = orl({
      assocsnd(eq.term1.sort, sort_sort)
      true
    },
    {
      false
    })
    // Mapped sorts compare through their identity procedure as <id(l, r; b)> b = true. With no
    // identity for the sort, and for unmapped sorts, bool sides use equivalence and others
    // equality.
    val rest =
      if(exo)
	orl({
	  val srt = eq.term1.sort
	  val id = generateconditions.get_id_for_sort(srt, idreps)
	  val res_vars = get_vars_for_proc(id)
	  mkdia(mkcall(id, mkapl(res1._1:::res2._1, res_vars, List())),
		mkeq(res_vars.head, globalsig.bool_true))
	},
	{
	  if(res1._1.head.sort == globalsig.bool_sort)
	    mkequiv(res1._1.head, res2._1.head)
	  else
	    mkeq(res1._1.head, res2._1.head)
	})
      else  
	if(res1._1.head.sort == globalsig.bool_sort)
	  mkequiv(res1._1.head, res2._1.head)
	else
	  mkeq(res1._1.head, res2._1.head)
    
    // The programs computing the two sides run, left then right, in a diamond before the
    // comparison; with none, the comparison stands alone.
    val phi =
      if(res1._2.skipp && res2._2.skipp) rest
      else if(res1._2.skipp) mkdia(res2._2, rest)
      else if(res2._2.skipp) mkdia(res1._2, rest)
      else mkdia(mkcomp(res1._2, res2._2), rest)

    phi
  }

  // A predicate implemented by a procedure becomes <p_proc(args; b)> b = true; other predicates
  // are rebuilt over the compiled arguments.
  def comp_pred(pred : Expr, sort_sort : List[(Type,Type)], 
		fct_proc : List[Operationrep], proc_proc : List[Operationrep],
		vars_vars : List[(Xov, Xov)],
		forb_vars : List[Xov]) : Expr = {
    val res = comp_termlist(pred.termlist, sort_sort, fct_proc, proc_proc, vars_vars, forb_vars)
    val exo = orl({
      generateconditions.assocprd(pred.prd, fct_proc)
      true
    },
    {
      false
    })
    val rest =
      if(exo) {
	val proc_name = generateconditions.assocprd(pred.prd, fct_proc)
	val res_vars = get_vars_for_proc(proc_name)
	mkdia(mkcall(proc_name, mkapl(res._1, res_vars, List())),
	      mkeq(res_vars.head, globalsig.bool_true))
      }
      else  
	mkpred(pred.prd, res._1)
    
    val phi =
      if(res._2.skipp) rest
      else (mkdia(res._2, rest))

    phi
  }

  // Splits a test into a program that computes its operands and a program-free test, and also
  // returns the grown forbidden set. Subformulas are compiled left to right with the set passed
  // along, and their programs are composed, skipping skips.
  def comp_bxp(phi : Expr, sort_sort : List[(Type, Type)], 
	       fct_proc : List[Operationrep], proc_proc : List[Operationrep], idreps : List[Idrep],
	       var_var : List[(Xov, Xov)],
	       forb_vars : List[Xov]) : (Prog, Expr, List[Xov]) = {
    phi match {
      case Con(fma1, fma2) =>
	val res1 = comp_bxp(fma1, sort_sort, fct_proc, proc_proc, idreps, var_var, forb_vars)
	val res2 = comp_bxp(fma2, sort_sort, fct_proc, proc_proc, idreps, var_var, res1._3)
	(if(res1._1.skipp) res2._1
	 else if(res2._1.skipp) res1._1
	 else mkcomp(res1._1, res2._1),
	 mkcon(res1._2, res2._2),
	 res2._3)
      case Dis(fma1, fma2) =>
	val res1 = comp_bxp(fma1, sort_sort, fct_proc, proc_proc, idreps, var_var, forb_vars)
	val res2 = comp_bxp(fma2, sort_sort, fct_proc, proc_proc, idreps, var_var, res1._3)
	(if(res1._1.skipp) res2._1
	 else if(res2._1.skipp) res1._1
	 else mkcomp(res1._1, res2._1),
	 mkdis(res1._2, res2._2),
	 res2._3)
      case Imp(fma1, fma2) =>
	val res1 = comp_bxp(fma1, sort_sort, fct_proc, proc_proc, idreps, var_var, forb_vars)
	val res2 = comp_bxp(fma2, sort_sort, fct_proc, proc_proc, idreps, var_var, res1._3)
	(if(res1._1.skipp) res2._1
	 else if(res2._1.skipp) res1._1
	 else mkcomp(res1._1, res2._1),
	 mkimp(res1._2, res2._2),
	 res2._3)
      // For if-then-else the three programs are joined by mk_comp after dropping skips.
      case Ite(fma1, fma2, fma3) =>
	val res1 = comp_bxp(fma1, sort_sort, fct_proc, proc_proc, idreps, var_var, forb_vars)
	val res2 = comp_bxp(fma2, sort_sort, fct_proc, proc_proc, idreps, var_var, res1._3)
	val res3 = comp_bxp(fma3, sort_sort, fct_proc, proc_proc, idreps, var_var, res2._3)
	(progfct.mk_comp(List(res1._1, res2._1, res3._1).filterNot(_.skipp)),
	 mkite(res1._2, res2._2, res3._2),
	 res3._3)
      case Equiv(fma1, fma2) =>
	val res1 = comp_bxp(fma1, sort_sort, fct_proc, proc_proc, idreps, var_var, forb_vars)
	val res2 = comp_bxp(fma2, sort_sort, fct_proc, proc_proc, idreps, var_var, res1._3)
	(if(res1._1.skipp) res2._1
	 else if(res2._1.skipp) res1._1
	 else mkcomp(res1._1, res2._1),
	 mkequiv(res1._2, res2._2),
	 res2._3)
      case Neg(fma) =>
	val res = comp_bxp(fma, sort_sort, fct_proc, proc_proc, idreps, var_var, forb_vars)
	(res._1, mkneg(res._2), res._3)
      // comp_equation yields either a plain comparison or a diamond; a diamond is split into its
      // program and its formula.
      case Eq(_,_) => 
	val resphi = comp_equation(phi, sort_sort, fct_proc, proc_proc, idreps, var_var, forb_vars)	
	val newforbvars = detunion(resphi.variables_expr, forb_vars)
	val resprog = if(resphi.diap) resphi.prog else mkskip
	val reseq = if(resphi.diap) resphi.fma else resphi
	(resprog, reseq, newforbvars)
      case Pred(_,_) =>
	val resphi = comp_pred(phi, sort_sort, fct_proc, proc_proc, var_var, forb_vars)	
	val newforbvars = detunion(resphi.variables_expr, forb_vars)
	val resprog = if(resphi.diap) resphi.prog else mkskip
	val reseq = if(resphi.diap) resphi.fma else resphi
	(resprog, reseq, newforbvars)      
      // Other formulas stay unchanged and need no program.
      case _ => 
	(mkskip, phi, forb_vars)
    }
  }

  // Rewrites a program over export operations into one over implementation procedures, and returns
  // it with the forbidden set grown by the variables it uses.
  def compile_prog(stm : Prog, sort_sort : List[(Type, Type)],
		   fct_proc : List[Operationrep], proc_proc : List[Operationrep], idreps : List[Idrep],
		   vars_vars : List[(Xov, Xov)],
		   forb_vars : List[Xov]) : (Prog, List[Xov]) = {
    stm match {      
      case Parasg1(assignlist1) =>
	val assigns = assignlist1
	val vars1 = assigns.map(x => x.vari)
	/**
	 * Only assignments with asgp carry a term. create_new_list rebuilds the assignments from the
	 * renamed targets and the compiled terms, choosing mkrasg or mkasg by rasgp.
	 */
	val terms = mapremove((x : Assign) =>
			      if(x.asgp) x.term.toExpr else fail, assignlist1)
	val cts = comp_termlist(terms, sort_sort, fct_proc, proc_proc, vars_vars, forb_vars)
	val cvs = vars1.map(v => orl(assocsnd(v, vars_vars), v))
	val newassigns = generateconditions.create_new_list(assigns, (x : Assign) => x.rasgp, mkrasg _, mkasg _,
							    cvs, cts._1)
	/**
	 * Calls computing the terms run before the parallel assignment.
	 */
	val res_prog = if(cts._2.skipp) mkparasg1(newassigns) else
		       mkcomp(cts._2, mkparasg1(newassigns))
	(res_prog, detunion(res_prog.variables_prog, forb_vars))

      case Comp(prog1, prog2) =>
	val cp1 = compile_prog(prog1, sort_sort, fct_proc, proc_proc, idreps, vars_vars, forb_vars)
	val cp2 = compile_prog(prog2, sort_sort, fct_proc, proc_proc, idreps, vars_vars, cp1._2)
	(mkcomp(cp1._1, cp2._1), cp2._2)

      case If(bxp, prog1, prog2) =>
	val cbxp = comp_bxp(bxp, sort_sort, fct_proc, proc_proc, idreps, vars_vars, forb_vars)
	val cp1 = compile_prog(prog1, sort_sort, fct_proc, proc_proc, idreps, vars_vars, cbxp._3)
	val cp2 = compile_prog(prog2, sort_sort, fct_proc, proc_proc, idreps, vars_vars, cp1._2)
	(if(cbxp._1.skipp) mkif(cbxp._2, cp1._1, cp2._1) else 
	 mkcomp(cbxp._1, mkif(cbxp._2, cp1._1, cp2._1)), cp2._2)

      // The test's operand program runs once before the loop and again at the end of each
      // iteration, so every test sees freshly computed operands.
      case While(bxp, prog1) =>
	val cbxp = comp_bxp(bxp, sort_sort, fct_proc, proc_proc, idreps, vars_vars, forb_vars)
	val cp = compile_prog(prog1, sort_sort, fct_proc, proc_proc, idreps, vars_vars, cbxp._3)
	(if(cbxp._1.skipp) mkwhile(cbxp._2, cp._1)
	 else mkcomp(cbxp._1, mkwhile(cbxp._2, mkcomp(cp._1, cbxp._1))), cp._2)

      // The loop's count expression cxp is kept as it is.
      case Loop(prog1, cxp) =>
	val cp = compile_prog(prog1, sort_sort, fct_proc, proc_proc, idreps, vars_vars, forb_vars)
	(mkloop(cp._1, cxp), cp._2)
	
      // Calls go to the procedure given by assocproc. Value arguments are compiled first, then
      // variable arguments avoiding their fresh variables, and both programs run before the call.
      case Call(proc, apl) =>
	val cp_vals = comp_termlist(apl.avalueparams.map(_.toExpr), sort_sort, fct_proc, proc_proc, vars_vars, forb_vars)
	val nforbs = detunion(forb_vars,
			      detunion(vars_termlist(cp_vals._1),
				       cp_vals._2.variables_prog))
	val cp_vars = comp_termlist(apl.avarparams, sort_sort, fct_proc, proc_proc, vars_vars, nforbs)
	val pre_prog = if (cp_vals._2.skipp) cp_vars._2
		       else
			 if(cp_vars._2.skipp) cp_vals._2
			 else
			   mkcomp(cp_vals._2,
				  cp_vars._2)
	(if(pre_prog.skipp)
	   mkcall(generateconditions.assocproc(proc, proc_proc), mkapl(cp_vals._1, cp_vars._1, List()))
	 else
	   mkcomp(pre_prog,
		  mkcall(generateconditions.assocproc(proc, proc_proc), mkapl(cp_vals._1, cp_vars._1, List()))), nforbs)
	
      case Bcall(proc, apl, cxp) =>
	/**
	 * cxp is compiled as the head of the value arguments, and its result is taken back out as the
	 * head when the call is rebuilt.
	 */
	val cp_vals = comp_termlist(cxp :: apl.avalueparams.map(_.toExpr), sort_sort, fct_proc, proc_proc, vars_vars, forb_vars)
	val nforbs = detunion(forb_vars,
			      detunion(vars_termlist(cp_vals._1),
				       cp_vals._2.variables_prog))
	val cp_vars = comp_termlist(apl.avarparams, sort_sort, fct_proc, proc_proc, vars_vars, nforbs)
	val pre_prog = if (cp_vals._2.skipp) cp_vars._2
		       else
			 if(cp_vars._2.skipp) cp_vals._2
			 else
			   mkcomp(cp_vals._2,
				  cp_vars._2)
	(if(pre_prog.skipp)
	   mkbcall(generateconditions.assocproc(proc, proc_proc), mkapl(cp_vals._1.tail, cp_vars._1, List()), cp_vals._1.head)
	 else
	   mkcomp(pre_prog,
		  mkbcall(generateconditions.assocproc(proc, proc_proc), mkapl(cp_vals._1.tail, cp_vars._1, List()), cp_vals._1.head)), nforbs)

      // Initial values are computed before the block. The body avoids their variables, and the
      // body's forbidden set is returned.
      case Vblock(vdl, prog1) =>
	val vdecls = vdl
	val vars1 = vdecls.map(x => x.vari)
	val terms = mapremove((x : Vdecl) =>
			      if(x.vardeclp) x.term.toExpr else fail, vdecls)
	val cts = comp_termlist(terms, sort_sort, fct_proc, proc_proc, vars_vars, forb_vars)
	val nforbs = detunion(forb_vars,
			      detunion(vars_termlist(cts._1),
				       cts._2.variables_prog))
	val cvs = vars1.map(v => orl(assocsnd(v, vars_vars), v))
	val newvdecls = generateconditions.create_new_list(vdecls, (x : Vdecl) => x.rvardeclp, mkrvardecl _, mkvardecl _, cvs, cts._1)
	val cp = compile_prog(prog1, sort_sort, fct_proc, proc_proc, idreps, vars_vars, nforbs)
	val res_prog = if(cts._2.skipp) mkvblock(mkvdl1(newvdecls), cp._1)
		       else mkcomp(cts._2, mkvblock(mkvdl1(newvdecls), cp._1))
	(res_prog, cp._2)

      // Any other program kind is reported and fails.
      case _ => print_error_anyfail(lformat("Unknown prog ~A in compile-prog", stm))
    }
  }

  // Renames the parameters through vars_vars and compiles the body; the grown forbidden set is
  // discarded.
  def comp_procdecl(pd : Procdecl, 
		    sort_sort : List[(Type, Type)],
		    fct_proc : List[Operationrep], proc_proc : List[Operationrep], idreps : List[Idrep],
		    vars_vars : List[(Xov, Xov)],
		    forb_vars : List[Xov]) : kiv.prog.Procdecl = 
    mkprocdeclc(pd.proc,
		mkabstractionc(mkfpl(pd.abstraction.fpl.fvalueparams.map(v => orl(assocsnd(v, vars_vars), v)), 
				     pd.abstraction.fpl.fvarparams.map(v => orl(assocsnd(v, vars_vars), v)),
				   List()), 
			       compile_prog(pd.abstraction.prog, sort_sort, fct_proc, proc_proc, idreps, vars_vars,
			       forb_vars)._1))

  // Compiles a program and passes pdl_pdl through unchanged, so comp_fma can thread it.
  def comp_top_prog[A](stm : Prog, 
	    sort_sort : List[(Type, Type)],
	    fct_proc : List[Operationrep], proc_proc : List[Operationrep], idreps : List[Idrep],
	    vars_vars : List[(Xov, Xov)],
	    forb_vars : List[Xov], pdl_pdl : A) : (Prog, List[Xov], A) = {
    val res = compile_prog(stm, sort_sort, fct_proc, proc_proc, idreps, vars_vars, forb_vars)
    (res._1, res._2, pdl_pdl)
  }

  // Compiles a formula, passing pdl_pdl through subformulas left to right. Subformulas share the
  // same forb_vars, except modal postconditions, which get the set grown by their program.
  def comp_fma[A <: AnyRef] (phi : Expr, 
		  sort_sort : List[(Type, Type)], export_sorts : List[Type],
		  fct_proc : List[Operationrep], proc_proc : List[Operationrep], idreps : List[Idrep],
		  rest_fmas : List[(Type, Xov, Expr)],
		  var_var : List[(Xov, Xov)],
		  forb_vars : List[Xov], pdl_pdl : A) : (Expr, A) = {
    phi match {
      case Con(fma1, fma2) => 
	val res1 = comp_fma(fma1, sort_sort, export_sorts, fct_proc, proc_proc, idreps, rest_fmas, var_var, forb_vars, pdl_pdl)
	val res2 = comp_fma(fma2, sort_sort, export_sorts, fct_proc, proc_proc, idreps, rest_fmas, var_var, forb_vars, res1._2)
	(mkcon(res1._1, res2._1), res2._2)
      case Dis(fma1, fma2) =>
	val res1 = comp_fma(fma1, sort_sort, export_sorts, fct_proc, proc_proc, idreps, rest_fmas, var_var, forb_vars, pdl_pdl)
	val res2 = comp_fma(fma2, sort_sort, export_sorts, fct_proc, proc_proc, idreps, rest_fmas, var_var, forb_vars, res1._2)
	(mkdis(res1._1, res2._1), res2._2)
      case Imp(fma1, fma2) =>
	val res1 = comp_fma(fma1, sort_sort, export_sorts, fct_proc, proc_proc, idreps, rest_fmas, var_var, forb_vars, pdl_pdl)
	val res2 = comp_fma(fma2, sort_sort, export_sorts, fct_proc, proc_proc, idreps, rest_fmas, var_var, forb_vars, res1._2)
	(mkimp(res1._1, res2._1), res2._2)
      case Equiv(fma1, fma2) =>
	val res1 = comp_fma(fma1, sort_sort, export_sorts, fct_proc, proc_proc, idreps, rest_fmas, var_var, forb_vars, pdl_pdl)
	val res2 = comp_fma(fma2, sort_sort, export_sorts, fct_proc, proc_proc, idreps, rest_fmas, var_var, forb_vars, res1._2)
	(mkequiv(res1._1, res2._1), res2._2)
      case Ite(fma1, fma2, fma3) =>
	val res1 = comp_fma(fma1, sort_sort, export_sorts, fct_proc, proc_proc, idreps, rest_fmas, var_var, forb_vars, pdl_pdl)
	val res2 = comp_fma(fma2, sort_sort, export_sorts, fct_proc, proc_proc, idreps, rest_fmas, var_var, forb_vars, res1._2)
	val res3 = comp_fma(fma3, sort_sort, export_sorts, fct_proc, proc_proc, idreps, rest_fmas, var_var, forb_vars, res2._2)
	(mkite(res1._1, res2._1, res3._1), res3._2)
      case Neg(fma) =>
	val res = comp_fma(fma, sort_sort, export_sorts, fct_proc, proc_proc, idreps, rest_fmas, var_var, forb_vars, pdl_pdl)
	(mkneg(res._1), res._2)

      // Quantified export-sorted variables are replaced by their import counterparts and guarded
      // by their restrictions. An all-formula takes them as a premise; an existential conjoins
      // them before the body. Other variables stay as they are.
      case All(vl, fma) =>
	val vl_vars = vl.varlist1
	val exp_vars = vl_vars.filter(vari => export_sorts.contains(vari.sort))
	val exp_sos = exp_vars.map(vari => vari.sort)
	val param_vars = detdifference(vl_vars, exp_vars)
	/**
	 * assocsnd must find each export-sorted variable in var_var.
	 */
	val imp_vars = exp_vars.map(vari => assocsnd(vari, var_var))
	val res1 = comp_fma(fma, sort_sort, export_sorts, fct_proc, proc_proc, idreps, rest_fmas, var_var, forb_vars, pdl_pdl)
	val rests = generateconditions.get_restrictions_for_vars(exp_sos, imp_vars, rest_fmas)
	val the_vl = mkvl1(imp_vars:::param_vars)
	if(phi.allp) if(rests.isEmpty) (mkall(the_vl, res1._1), res1._2)
		     else	 (mkall(the_vl, mkimp(mk_conjunction(rests), res1._1)), res1._2)
	else		 (mkex(the_vl, mk_conjunction(rests:::List(res1._1))), res1._2)
      case Ex(vl, fma) =>
	val vl_vars = vl.varlist1
	val exp_vars = vl_vars.filter(vari => export_sorts.contains(vari.sort))
	val exp_sos = exp_vars.map(vari => vari.sort)
	val param_vars = detdifference(vl_vars, exp_vars)
	val imp_vars = exp_vars.map(vari => assocsnd(vari, var_var))
	val res1 = comp_fma(fma, sort_sort, export_sorts, fct_proc, proc_proc, idreps, rest_fmas, var_var, forb_vars, pdl_pdl)
	val rests = generateconditions.get_restrictions_for_vars(exp_sos, imp_vars, rest_fmas)
	val the_vl = mkvl1(imp_vars:::param_vars)
	if(phi.allp) if(rests.isEmpty) (mkall(the_vl, res1._1), res1._2)
		     else	 (mkall(the_vl, mkimp(mk_conjunction(rests), res1._1)), res1._2)
	else		 (mkex(the_vl, mk_conjunction(rests:::List(res1._1))), res1._2)

      case Eq(_,_) => 
	(unmerge_fma(comp_equation(phi, sort_sort, fct_proc, proc_proc, idreps, var_var, forb_vars)), pdl_pdl)
      case Pred(_,_) => 
	(unmerge_fma(comp_pred(phi, sort_sort, fct_proc, proc_proc, var_var, forb_vars)), pdl_pdl)
      // The program is compiled first. The postcondition then avoids the program's variables, and
      // the modality is rebuilt from boxp and sdiap.
      case Box(prog,fma) =>
	val cp = comp_top_prog(prog, sort_sort, fct_proc, proc_proc, idreps, var_var, forb_vars, pdl_pdl)
	val cf = comp_fma(fma, sort_sort, export_sorts, fct_proc, proc_proc, idreps, rest_fmas, var_var, cp._2, cp._3)
	(if(phi.boxp) mkbox(cp._1, cf._1)
	else 
	   if(phi.sdiap) mksdia(cp._1, cf._1)
	   else    mkdia(cp._1, cf._1), 
	 cf._2)
      case Sdia(prog,fma) =>
	val cp = comp_top_prog(prog, sort_sort, fct_proc, proc_proc, idreps, var_var, forb_vars, pdl_pdl)
	val cf = comp_fma(fma, sort_sort, export_sorts, fct_proc, proc_proc, idreps, rest_fmas, var_var, cp._2, cp._3)
	(if(phi.boxp) mkbox(cp._1, cf._1)
	else 
	   if(phi.sdiap) mksdia(cp._1, cf._1)
	   else    mkdia(cp._1, cf._1), 
	 cf._2)
      case Dia(prog,fma) =>
	val cp = comp_top_prog(prog, sort_sort, fct_proc, proc_proc, idreps, var_var, forb_vars, pdl_pdl)
	val cf = comp_fma(fma, sort_sort, export_sorts, fct_proc, proc_proc, idreps, rest_fmas, var_var, cp._2, cp._3)
	(if(phi.boxp) mkbox(cp._1, cf._1)
	else 
	   if(phi.sdiap) mksdia(cp._1, cf._1)
	   else    mkdia(cp._1, cf._1), 
	 cf._2)
      // Other formulas are returned unchanged.
      case _ => (phi, pdl_pdl)
    }
  }

  // Builds one theorem named Exp per formula: restrictions of the free export variables ⊢ compiled
  // formula, commented with the original formula.
  def compile_fma(phi : Expr, 
		  sort_sort : List[(Type, Type)], export_sorts : List[Type], import_sorts : List[Type],
		  fct_proc : List[Operationrep], proc_proc : List[Operationrep], idreps : List[Idrep],
		  rest_fmas : List[(Type, Xov, Expr)], pref_vars : List[Xov]) : Theorem = {
    val all_vars = phi.variables_expr
    val expo_vars = variables.sort_vars_to_sortlist(all_vars, export_sorts)
    // Variables the new ones must avoid: the procedures' variables, pref_vars, the formula's
    // import-sorted variables and those in the restriction formulas.
    val proc_vars = detunion(detunion(detunion(variables_pdl, pref_vars), 
				      all_vars.filter(x => import_sorts.contains(x.sort))), 
			     mk_conjunction(rest_fmas.map(x => x._3)).variables_expr)
    val vars_vars = generateconditions.export_to_import_vars(expo_vars, import_sorts, pref_vars, proc_vars, Nil)
    val forb_vars = detunion(detunion(all_vars, proc_vars), vars_vars)
    // Variables whose sort is also an import sort map to themselves; the others are paired with
    // the import-side variable at the same position.
    val expo_impo = mapcar2((x:Xov, y:Xov) => if(import_sorts.contains(x.sort)) (x, x) else (x, y), mk_detunion(List(expo_vars)), vars_vars)
    val dl_fma = comp_fma(phi, sort_sort, export_sorts, fct_proc, proc_proc, idreps, rest_fmas, 
			  expo_impo, forb_vars, Nil)._1
    val freevaris = phi.free
    val free_exp = freevaris.filter(vari => export_sorts.contains(vari.sort))
    // Free export-sorted variables are renamed through expo_impo, or kept if unpaired, before
    // their restrictions are looked up.
    val rests =  
      generateconditions.get_restrictions_for_vars(free_exp.map(vari => vari.sort),
						   free_exp.map(vari => orl(assocsnd(vari, expo_impo), vari)),
						   rest_fmas)
    Theorem(lformat("Exp"), mkseq(mkfl1(rests), 
				  mkfl1(List(dl_fma))),
	    Nil, xformat("~A", phi))
  }

  def compile_fmas(fmas : List[Expr],
		   sort_sort : List[(Type,Type)], 
		   fct_proc : List[Operationrep], proc_proc : List[Operationrep], idreps : List[Idrep],
		   rest_fmas : List[(Type, Xov, Expr)],
		   pref_vars : List[Xov]) : List[Theorem] = {
    // Export sorts are the first components of sort_sort, and import sorts the second.
    val export_sorts = fsts(sort_sort)
    val import_sorts = snds(sort_sort)
    fmas.map(phi => compile_fma(phi, sort_sort, export_sorts, import_sorts, fct_proc, proc_proc, idreps, rest_fmas, pref_vars))
  }
}
