/*
 * Defines two proof rules over program formulas whose program is a QVT unit: one unfolds a log
 * expression, the other unfolds a block expression. Each rule pairs a recognizer (is_..._fma) with
 * a substitution (..._subst), and the generic rule, test and update helpers combine them. Each
 * substitution wraps every resulting statement in a new QVT unit that keeps the original models,
 * context and string. It then joins these units with the formula's remaining part through
 * mkprogsfma. Block unfolding first turns initialized local declarations into assignments and
 * renames their variables apart from the bad variables of the formula and its sequent.
 */
package kiv.qvt

import kiv.expr.{Expr, Xov}
import kiv.expr.variables
import kiv.expr.formulafct._
import kiv.java.jk
import kiv.kivstate.Devinfo
import kiv.rule._
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.qvt.qvt.qvtrepl
import kiv.qvt.QvtConstrs._
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.prog.progconstrs.mkqvtunit
import kiv.prog.progfct.mkprogsfma

object qvtblocks {

  /**************
  *qvtlog-rule  *
  **************/

  def qvtlog_rule[A](seq : Seq, o : A, testresult : Testresult, devinfo : Devinfo): Ruleresult = {
    // The plain rule gets is_qvtlog_fma to find an applicable formula and qvtlog_subst to rewrite
    // it.
    genericx_rule[Any]("qvtlog", is_qvtlog_fma, qvtlog_subst) (seq, o, testresult, devinfo)
  }

  def qvtlog_rule_arg[A](seq : Seq, o : A, testresult : Testresult, devinfo : Devinfo, ruleargs : Ruleargs): Ruleresult = {
    // The argument variant passes no recognizer, only the substitution.
    genericx_rule_arg[Any]("qvtlog", qvtlog_subst) (seq, o, testresult, devinfo, ruleargs)
  }

  def qvtlog_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = {
    generic_test[Any](is_qvtlog_fma)(seq, goalinfo, devinfo)
  }

  def qvtlog_test_arg[A](seq : Seq, o : A, devinfo : Devinfo, ruleargs : Ruleargs) : Testresult = {
    generic_test_arg[Any](is_qvtlog_fma) (seq, o, devinfo, ruleargs)
  }

  def update_qvtlog(tree : Tree, goalinfo : Goalinfo, rulerestargs : Rulerestargs): List[Goalinfo] = {
    goalinfo.update_generic(tree, rulerestargs)
  }

  /*
  Unfolds a qvt log expression: with a test expression the arguments are guarded by an
  if expression, otherwise the arguments are taken as they are.
  */

  def qvtlog_subst[A](phi : Expr, fmas: List[Expr], o : A): List[(List[Expr], Expr)] = {
    val u = phi.prog
    val lo  = u.qvtexpr
    val rest_fma = phi.fma
    val bad_vars = jk.jkbadvars(phi, fmas)
    // Only the head of qvttestexps is used. With test t and arguments a, b, the result is a single
    // statement: if t, then block(a, b), else an empty block. Without a test, it is the two
    // statements a and b.
    val whenp = !lo.qvttestexps.isEmpty
    val new_stms = (if (whenp) {
      List(mkqvtifexp(lo.qvttestexps.head, mkqvtblockexp(lo.qvtargs, lo.qvttype), mkqvtblockexp(List(), lo.qvttype), lo.qvttype))
    } else lo.qvtargs)

    val jus = new_stms.map(stm => {
      mkqvtunit(u.qvtmodels, u.qvtcontext, u.qvtstring, stm)
    })
    val new_phi = mkprogsfma(phi, jus, rest_fma)
    var eqs = Nil

    // Yields exactly one rewrite with an empty equation list.
    return List((eqs, new_phi))
  }

  def is_qvtlog_fma[A](phi : Expr, o : A): Boolean =
    // Each failed check throws fail, and the second alternative of orl then turns that into false
    // instead of an error.
    orl(() => {
      if (phi.progfmap) {
        val stm = phi.prog
        if (stm.qvtunitp) {
          val jp = stm.qvtexpr
          if (jp.qvtlogexpp) {
            true
          } else throw fail
        } else throw fail
      } else throw fail
    },
    () => false)

  def qvtblock_rule[A](seq: Seq, o: A, testresult: Testresult, devinfo: Devinfo): Ruleresult = {
    genericx_rule[Any]("qvtblock", is_qvtblock_fma, qvtblock_subst) (seq, o, testresult, devinfo)
  }

  def qvtblock_rule_arg[A](seq: Seq, o: A, testresult: Testresult, devinfo: Devinfo, ruleargs: Ruleargs): Ruleresult = {
    genericx_rule_arg[Any]("qvtblock", qvtblock_subst) (seq, o, testresult, devinfo, ruleargs)
  }

  def qvtblock_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = {
    generic_test[Any](is_qvtblock_fma)(seq, goalinfo, devinfo)
  }

  def qvtblock_test_arg[A](seq: Seq, o: A, devinfo: Devinfo, ruleargs: Ruleargs): Testresult = {
    generic_test_arg[Any](is_qvtblock_fma) (seq, o, devinfo, ruleargs)
  }

  def update_qvtblock(tree : Tree, goalinfo : Goalinfo, rulerestargs : Rulerestargs): List[Goalinfo] = {
    goalinfo.update_generic(tree, rulerestargs)
  }


  def qvtblock_subst[A](phi : Expr, fmas: List[Expr], o : A):List[(List[Expr],Expr)] = {
    val u = phi.prog
    val blo  = u.qvtexpr;
    val rest_fma:Expr = phi.fma;
    val stms = blo.qvtexps
    val bad_vars = jk.jkbadvars(phi,fmas);
    // Only the rewritten statements are kept; the extended bad-variable list is not used here.
    val stms_vs = qvtblock_elim_decls(stms, bad_vars)
    val new_stms = stms_vs._1
    val jus = new_stms.map(stm => {
      mkqvtunit(u.qvtmodels, u.qvtcontext, u.qvtstring, stm)
    })
    val new_phi = mkprogsfma(phi,jus,rest_fma);
    var eqs = Nil

    return List((eqs,new_phi))
  }

  /*
  Replaces initialized variable declarations by assignments and renames the declared
  variables apart from bad_vars. The new variables are added to bad_vars.
  */

  def qvtblock_elim_decls(stms : List[Qvtexpression], bad_vars : List[Xov]) : (List[Qvtexpression], List[Xov]) = {
    // Statements that are not initialized declarations throw fail and add no variable, so only
    // declared locals are collected.
    var loc_vars = mapremove((stm : Qvtexpression) => {
      if (stm.qvtvariableinitexpp) stm.qvtvardecl.qvtvariable.qvtlocvar
      else throw fail
    }, stms)
    // Duplicates are removed so each declared variable gets exactly one replacement.
    loc_vars = remove_duplicates(loc_vars)
    // With no initialized declarations, there is nothing to rename, and the input comes back
    // unchanged.
    if(loc_vars.isEmpty) {
      return (stms, bad_vars)
    }
    else {
      var new_stms = stms.map(stm => {
        if(stm.qvtvariableinitexpp) {
          val vd = stm.qvtvardecl
          val v = mkqvtvariableexp(vd.qvtvariable, vd.qvtvariable.qvttype)
          // The declaration becomes an assignment of its initializers to the same variable, so it
          // can be renamed like any other use.
          mkqvtassignexp(v, true, vd.qvtinits, List(), v.qvttype)
        }
        else stm}
      )
      val new_vars = variables.get_new_vars_if_needed(loc_vars, bad_vars)
      // The renaming covers every statement, not only the former declarations, so later uses
      // follow the new names.
      new_stms = qvtrepl(new_stms, loc_vars, new_vars)
      // The fresh variables are prepended so that any later renaming also avoids them.
      return (new_stms, new_vars ::: bad_vars)}
  }

  def is_qvtblock_fma[A](phi : Expr, o : A): Boolean =
    orl(() => {
      if (phi.progfmap) {
        val stm = phi.prog
        if (stm.qvtunitp) {
          val jp = stm.qvtexpr
          if (jp.qvtblockexpp) {
            jp.qvtexps
            true
          } else throw fail
        } else throw fail
      } else throw fail
    },
    () => false)
}
