/*
 * Gives each operation mapping its argument and result sorts, and builds congruence obligations
 * for the implementing procedure. Calling the procedure on two argument tuples that are equal
 * under the identity procedures must give results that are equal too. generate_op_condition
 * handles constants, functions and predicates with one result parameter. generate_proc_condition
 * handles export procedures with several variable parameters, and for nondeterministic ones adds
 * that termination carries over. Both fail when no value parameter has an import sort or no
 * argument equality arises, so the callers' mapremove skips them.
 */
package kiv.module

import kiv.basic._
import kiv.expr._
import kiv.spec._

import kiv.prog._

import kiv.printer.prettyprint._
import kiv.util.primitive._
import kiv.signature._
import kiv.util._
import kiv.expr.exprconstrs.{mkdia, mkbox, mksdia}
import kiv.expr.exprfuns.{mkeq, mkequiv, mkcon, mkimp}
import kiv.prog.progconstrs.{mkcall, mkapl}
import kiv.proof.treeconstrs.{mkseq, mkfl1}
import kiv.util.basicfuns.{orl, fail}
import kiv.util.string.remove_special_characters

trait GenerateConditionsOperationrep {
  this: Operationrep =>

  /**
   * A constant takes no arguments; any other kind of mapping raises Brancherror.
   */
  def argsorts_oprep : List[Type] =
    this match {
      case Fctrep(f, l) => f.sortlist
      case Prdrep(p, l) => p.sortlist
      case Constrep(c, l) => List()
      case _ => throw Brancherror
    }

  /**
   * A predicate's result sort is bool; an unknown kind of mapping raises Brancherror.
   */
  def tsort_oprep : Type = if (fctrepp) fct.sort
                    else if (prdrepp) globalsig.bool_sort
                    else if (constrepp) const.sort
                    else throw Brancherror

  //generates congruence condition for the proc of the operation
  def generate_op_condition(all_idreps : List[Idrep], rest_fmas : List[(Type, Xov, Expr)],
			    proc_decls : Pdl, import_sorts : List[Type]) : Theorem = {
    // Example: for f implemented by p(x, y; z), the sequent reads: restrictions of x, y, x', y'
    // and the equalities from make_eq_fmas ⊢ <p(x, y; z)> <p(x', y'; z')> result equality of z and
    // z'.
    val proc_name = proc
    val exportsos = argsorts_oprep
    val exportso = tsort_oprep
    val pmo = proc_name.mode
    val valpsorts = pmo.mvalueparams
    val varpsorts = pmo.mvarparams
    // With no value parameter of an import sort there is no congruence obligation, and fail lets
    // the caller skip this mapping.
    if(detintersection(valpsorts, import_sorts).isEmpty) fail
    val pfli = primitive.find((x : Procdecl) => proc_name == x.proc, proc_decls.procdecllist1).abstraction.fpl
    val pval_vars = pfli.fvalueparams
    val pvar_var = pfli.fvarparams.head
    //all id sorts that are imported
    val imp_id_srts = detintersection(import_sorts, all_idreps.map(idrep => idrep.proc.mode.mvalueparams.head))
    //new valueparams for all sorts that are imported as id
    val npval_vars = generateconditions.new_import_vars(pval_vars, imp_id_srts, List(pvar_var))
    //new variable parameter
    val npvar_var = defnewsig.newxov(lformat("~A", pvar_var), pvar_var.sort,
				     false, pvar_var::(pval_vars:::npval_vars))
    //value of new parameter equals value of old parameter
    val suc_eq_fma =
      // make_eq_fma gives the identity-based equality for the result. If it fails, boolean results
      // are compared by equivalence and others by plain equality.
      orl(generateconditions.make_eq_fma(exportso, pvar_var, npvar_var, all_idreps, proc_decls),
	  if(pvar_var.sort == globalsig.bool_sort) mkequiv(pvar_var, npvar_var) else mkeq(pvar_var, npvar_var))
    //result formula
    val suc_fma = mkdia(mkcall(proc_name, mkapl(pval_vars, List(pvar_var), List())),
			mkdia(mkcall(proc_name, mkapl(npval_vars, List(npvar_var), List())),
			      suc_eq_fma))
    val eq_fmas = generateconditions.make_eq_fmas(exportsos, pval_vars, npval_vars, all_idreps, proc_decls)
    // Without any argument equality the obligation is dropped as well.
    if(eq_fmas.isEmpty) fail
    val rest_fmas1 = generateconditions.get_restrictions_for_vars(exportsos, pval_vars, rest_fmas)
    val rest_fmas2 = generateconditions.get_restrictions_for_vars(exportsos, npval_vars, rest_fmas)
    Theorem(remove_special_characters(lformat("C-~A", proc_name)), mkseq(mkfl1(rest_fmas1:::rest_fmas2:::eq_fmas),
									 mkfl1(List(suc_fma))),
	    Nil, lformat("congruence for ~A", proc_name))
  }

  def generate_proc_condition(all_idreps : List[Idrep], rest_fmas : List[(Type, Xov, Expr)],
			      proc_decls : Pdl, import_sorts : List[Type], ivars : List[Xov]) : Theorem = {
    val proc_name = proc
    val functp = proc.functp
    val determp = proc.determp
    val valsos = eproc.mode.mvalueparams
    val varsos = eproc.mode.mvarparams
    val pmo = proc_name.mode
    val valpsorts = pmo.mvalueparams
    val varpsorts = pmo.mvarparams
    if(detintersection(valpsorts, import_sorts).isEmpty) fail
    val pfli = generateconditions.get_params_for_proc(proc_name, proc_decls.procdecllist1, ivars)
    val pval_vars = pfli.fvalueparams
    val pvar_vars = pfli.fvarparams
    //all id sorts that are imported
    val imp_id_srts = detintersection(import_sorts, all_idreps.map(idrep => idrep.proc.mode.mvalueparams.head))
    //new valueparams for all sorts that are imported as id
    val npval_vars = generateconditions.new_import_vars(pval_vars, imp_id_srts, pvar_vars)
    //new variable parameters for all sorts that are imported as id
    val npvar_vars = generateconditions.new_import_vars(pvar_vars, imp_id_srts, npval_vars:::pval_vars:::pvar_vars)
    //value of new parameter equals value of old parameter
    val suc_eq_fmas =
      // Result equalities range over all variable parameters and are conjoined by
      // mk_t_f_conjunction inside the inner diamond.
      generateconditions.make_eq_fmas(varsos, pvar_vars, npvar_vars, all_idreps, proc_decls)
    //result formula
    val suc_fma1 = mkbox(mkcall(proc_name, mkapl(pval_vars, pvar_vars, List())),
		      mkdia(mkcall(proc_name, mkapl(npval_vars, npvar_vars, List())),
			    formulafct.mk_t_f_conjunction(suc_eq_fmas)))
    // A deterministic procedure needs only the box-diamond formula. Otherwise that formula is
    // conjoined with an implication: if the first call satisfies mksdia with true, so does the
    // second.
    val suc_fma = if(determp) suc_fma1 else
		  mkcon(suc_fma1,
			mkimp(mksdia(mkcall(proc_name, mkapl(pval_vars, pvar_vars, List())), globalsig.bool_true),
			      mksdia(mkcall(proc_name, mkapl(npval_vars, npvar_vars, List())), globalsig.bool_true)))
    // For a functional procedure only value parameters are inputs. Otherwise variable parameters
    // are inputs too, so they also join the equalities and the restrictions.
    val eq_fmas =
      generateconditions.make_eq_fmas(if(functp) valsos else valsos:::varsos,
				      if(functp) pval_vars else pval_vars:::pvar_vars,
				      if(functp) npval_vars else npval_vars:::npvar_vars, all_idreps, proc_decls)
    if(eq_fmas.isEmpty) fail
    val rest_fmas1 = generateconditions.get_restrictions_for_vars(if(functp) valsos else valsos:::varsos,
								  if(functp) pval_vars else pval_vars:::pvar_vars, rest_fmas)
    val rest_fmas2 = generateconditions.get_restrictions_for_vars(if(functp) valsos else valsos:::varsos,
								  if(functp) npval_vars else npval_vars:::npvar_vars, rest_fmas)
    Theorem(remove_special_characters(lformat("C-~A", proc_name)), mkseq(mkfl1(rest_fmas1:::rest_fmas2:::eq_fmas),
									 mkfl1(List(suc_fma))),
	    Nil, lformat("congruence for ~A", proc_name))
  }
}
