/*
 * Generates the equivalence-relation obligations for an identity procedure on a representation
 * sort: reflexivity, symmetry and transitivity. Each method looks up the procedure's declaration
 * in the given Pdl and reads its value and variable parameters. It then builds calls whose first
 * variable parameter must come out true under a diamond, and places the restrictions of the
 * compared values in the antecedent. The theorems are named C-Ref_, C-Sym_ and C-Trans_ followed
 * by the procedure name.
 */
package kiv.module

import kiv.expr._
import kiv.spec._

import kiv.prog._

import kiv.printer.prettyprint._
import kiv.signature._
import kiv.util._
import kiv.expr.exprconstrs.mkdia
import kiv.expr.exprfuns.mkeq
import kiv.prog.progconstrs.{mkcall, mkapl}
import kiv.proof.treeconstrs.{mkseq, mkfl1}
import kiv.util.string.remove_special_characters

trait GenerateConditionsIdrep {
  this: Idrep =>

  /**
   * Sequent: restriction of x ⊢ <id(x, x; b)> b = true, where x is the first value parameter
   * passed twice and b is the first variable parameter.
   */
  def generate_reflex_condition(rest_fmas : List[(Type, Xov, Expr)], proc_decls : Pdl) : Theorem = {
    val id_name = proc
    val expso = sort
    val fli = (primitive.find((x : Procdecl) => id_name == x.proc, proc_decls.procdecllist1)).abstraction.fpl 
    val val_vars = fli.fvalueparams
    val var_vars = fli.fvarparams
    val the_var = val_vars.head
    val rest_1 = generateconditions.get_restrictions_for_vars(List(expso), List(the_var), rest_fmas)
    val suc_fma = 
      mkdia(mkcall(id_name, mkapl(List(the_var, the_var), var_vars, List())),
	    mkeq(var_vars.head, globalsig.bool_true))
    Theorem(remove_special_characters(lformat("C-Ref_~A", id_name)),
	    mkseq(mkfl1(rest_1), 
		  mkfl1(List(suc_fma))),
	    Nil, lformat("reflexivity of ~A", id_name))
  }

  def generate_sym_condition(rest_fmas : List[(Type, Xov, Expr)], proc_decls : Pdl) : Theorem = {
    val id_name = proc
    val expso = sort
    val fli = (primitive.find((x : Procdecl) => id_name == x.proc, proc_decls.procdecllist1)).abstraction.fpl 
    val val_vars = fli.fvalueparams
    // The first two value parameters are swapped, so the antecedent calls id(x, y) and the
    // succedent id(y, x).
    val sym_val_vars = List(val_vars(1), val_vars.head)
    val var_vars = fli.fvarparams
    val rest_1 = generateconditions.get_restrictions_for_vars(List(expso, expso), val_vars, rest_fmas)
    val ant_fma = mkdia(mkcall(id_name, mkapl(val_vars, var_vars, List())),
			mkeq(var_vars.head, globalsig.bool_true))
    val suc_fma = 
      mkdia(mkcall(id_name, mkapl(sym_val_vars, var_vars, List())),
	    mkeq(var_vars.head, globalsig.bool_true))
    Theorem(remove_special_characters(lformat("C-Sym_~A", id_name)),
	    mkseq(mkfl1(rest_1:::List(ant_fma)), 
		  mkfl1(List(suc_fma))),
	    Nil, lformat("symmetry of ~A", id_name))
  }

  def generate_trans_condition(rest_fmas : List[(Type, Xov, Expr)], proc_decls : Pdl) : Theorem = {
    val id_name = proc
    val expso = sort
    val fli = (primitive.find((x : Procdecl) => id_name == x.proc, proc_decls.procdecllist1)).abstraction.fpl 
    val val_vars = fli.fvalueparams
    val var_vars = fli.fvarparams
    // A fresh variable of the first value parameter's sort is named after it and kept distinct
    // from all parameters. It is the middle element z in id(x, z) and id(z, y) implying id(x, y).
    val new_var = defnewsig.newxov(lformat("~A", val_vars.head), val_vars.head.sort,
				   false, val_vars:::var_vars)
    val trans_1 = List(val_vars.head, new_var)
    val trans_2 = List(new_var, val_vars(1))
    val rest_1 = 
      // Restrictions are looked up for three variables of the same sort, the fresh one first, then
      // both value parameters.
      generateconditions.get_restrictions_for_vars(List(expso, expso, expso), new_var::val_vars, rest_fmas)
    val ant_fma_1 = mkdia(mkcall(id_name, mkapl(trans_1, var_vars, List())),
			  mkeq(var_vars.head, globalsig.bool_true))
    val ant_fma_2 = mkdia(mkcall(id_name, mkapl(trans_2, var_vars, List())),
			  mkeq(var_vars.head, globalsig.bool_true))
    val suc_fma = 
      mkdia(mkcall(id_name, mkapl(val_vars, var_vars, List())),
	    mkeq(var_vars.head, globalsig.bool_true))
    Theorem(remove_special_characters(lformat("C-Trans_~A", id_name)),
	    mkseq(mkfl1(rest_1:::List(ant_fma_1, ant_fma_2)), 
		  mkfl1(List(suc_fma))),
	    Nil, lformat("transitivity of ~A", id_name))
  }
}
