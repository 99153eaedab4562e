/*
 * Finishes the substitution of one variable equation by building the resulting structured sequent
 * and deciding whether the variable can be dropped. The lambda path first reclassifies formulas
 * that substitution moved out of their class, through convert_fmalist_strseq, and then continues
 * into part2. part2 tries to remove x from the dl formulas by renaming it to x1 from find_x1.
 * normal_result assembles the sequent and adds tau back on each side where a boolean x stood as an
 * equation.
 */
package kiv.simplifier

import kiv.expr._
import kiv.printer.prettyprint._

object simplifyloop {

  /**
   * drop is returned unchanged. When bool_in_antp holds, tau is split by simplify_predlogic into
   * the antecedent and united with the substituted sequent; bool_in_sucp does the same for the
   * succedent, on top of the earlier union.
   */
  def insert_one_equation_var_normal_result[A] (res_ant_eqs : List[Expr], res_ant_preds : List[Expr], res_ant_others : List[Expr], res_ant_dls : List[Expr], res_suc_eqs : List[Expr], res_suc_preds : List[Expr], res_suc_others : List[Expr], res_suc_dls : List[Expr], tau : Expr, bool_in_antp : Boolean, bool_in_sucp : Boolean, drop : A) : (Okstructseq, A) = {
    val strseq1 = new Structseq(res_ant_eqs, res_ant_preds, res_ant_others, res_ant_dls, res_suc_eqs, res_suc_preds, res_suc_others, res_suc_dls)
    var strseq : Okstructseq = strseq1
    if (bool_in_antp) {
      strseq = simplify.simplify_predlogic(List(tau), List(), strseq1.freevars_strseq, false).union_okstrseq(strseq1)
    }
    if (bool_in_sucp) {
      strseq = simplify.simplify_predlogic(List(), List(tau), strseq1.freevars_strseq,false).union_okstrseq(strseq)
    }
    return (strseq, drop)
  }

  /**
   * With drop already true the result is built directly. Otherwise find_x1 may offer a variable x1
   * to put in place of x in the dl formulas. If that leaves no free x in any of them, the renamed
   * dls are used and drop becomes true; if not, the unrenamed dls and drop false are kept.
   */
  def insert_one_equation_var_part2(res_ant_eqs : List[Expr], res_ant_preds : List[Expr], res_ant_others : List[Expr], res_ant_dls : List[Expr], res_suc_eqs : List[Expr], res_suc_preds : List[Expr], res_suc_others : List[Expr], res_suc_dls : List[Expr], strseq : Structseq, x : Xov, tau : Expr, bool_in_antp : Boolean, bool_in_sucp : Boolean, drop : Boolean) : (Okstructseq, Boolean) = {
    if(drop)
      insert_one_equation_var_normal_result(res_ant_eqs, res_ant_preds, res_ant_others, res_ant_dls, res_suc_eqs, res_suc_preds, res_suc_others, res_suc_dls, tau, bool_in_antp, bool_in_sucp, drop)
    else {
        val x1 = strseq.find_x1(tau)
        if(x1 == null)
          insert_one_equation_var_normal_result(res_ant_eqs, res_ant_preds, res_ant_others, res_ant_dls, res_suc_eqs, res_suc_preds, res_suc_others, res_suc_dls, tau, bool_in_antp, bool_in_sucp, drop)
        else {
          if (globalsimpopts.simp_debuginseq)
            println(lformat("PPLinsert-one-equation-var: x1 loop = ~A~%", x1))
          val xres_ant_dls = for(phi <- res_ant_dls) yield phi.special_subst(x, x1, false, true)
          val xres_suc_dls = for(phi <- res_suc_dls) yield phi.special_subst(x, x1, false, true)
          // Here a formula without a free-variable bag counts as containing x, so such a formula
          // keeps drop false.
          val drop = !(xres_ant_dls.exists (phi => { val fre = phi.free_expr_bag; ((fre == None) || fre.get.contains(x)) }) ||
                       xres_suc_dls.exists (phi => { val fre = phi.free_expr_bag; ((fre == None) || fre.get.contains(x)) }))
          if(drop)
            insert_one_equation_var_normal_result(res_ant_eqs, res_ant_preds, res_ant_others, xres_ant_dls, res_suc_eqs, res_suc_preds, res_suc_others, xres_suc_dls, tau, bool_in_antp, bool_in_sucp, drop)
          else
            insert_one_equation_var_normal_result(res_ant_eqs, res_ant_preds, res_ant_others, res_ant_dls, res_suc_eqs, res_suc_preds, res_suc_others, res_suc_dls, tau, bool_in_antp, bool_in_sucp, drop)
        }
    }
  }

  def insert_one_equation_var_lambda(res_ant_eqs : List[Expr], res_ant_preds : List[Expr], res_ant_others : List[Expr], res_ant_dls : List[Expr], res_suc_eqs : List[Expr], res_suc_preds : List[Expr], res_suc_others : List[Expr], res_suc_dls : List[Expr], strseq : Structseq, x : Xov, tau : Expr, bool_in_antp : Boolean, bool_in_sucp : Boolean, drop : Boolean) : (Okstructseq, Boolean) = {
    // Equations that are no longer equations, and predicates that are no longer predicate-logic
    // predicates, are collected after the lambda substitution so they can be sorted again.
    val wrong_ant = res_ant_eqs.filterNot(e => e.equp) ::: res_ant_preds.filterNot(phi => phi.predp && phi.plfmap)
    val wrong_suc = res_suc_eqs.filterNot(e => e.equp) ::: res_suc_preds.filterNot(phi => phi.predp && phi.plfmap)
    if (!wrong_ant.isEmpty || !wrong_suc.isEmpty) {
      val corrected_strseq = simplify.convert_fmalist_strseq(wrong_ant,wrong_suc).union_okstrseq(new Structseq(res_ant_eqs.filter(_.equp), res_ant_preds.filter(phi => phi.predp && phi.plfmap), res_ant_others, res_ant_dls, res_suc_eqs.filter(_.equp), res_suc_preds.filter(phi => phi.predp && phi.plfmap), res_suc_others, res_suc_dls))
      corrected_strseq match {
        // A closed reclassification is returned as is, with drop false.
        case Closed => (corrected_strseq, false)
        case Structseq(c_res_ant_eqs, c_res_ant_preds, c_res_ant_others, c_res_ant_dls, c_res_suc_eqs, c_res_suc_preds, c_res_suc_others, c_res_suc_dls) =>
          insert_one_equation_var_part2(c_res_ant_eqs, c_res_ant_preds, c_res_ant_others, c_res_ant_dls, c_res_suc_eqs, c_res_suc_preds, c_res_suc_others, c_res_suc_dls, strseq, x, tau, bool_in_antp, bool_in_sucp, drop)
      }
    }
    else
      insert_one_equation_var_part2(res_ant_eqs, res_ant_preds, res_ant_others, res_ant_dls, res_suc_eqs, res_suc_preds, res_suc_others, res_suc_dls, strseq, x, tau, bool_in_antp, bool_in_sucp, drop)
  }

}
