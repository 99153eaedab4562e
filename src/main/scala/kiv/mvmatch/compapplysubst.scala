package kiv.mvmatch

import kiv.expr.Expr
import kiv.util.basicfuns

object compapplysubst {

  def comp_apply_mvsubst_list[A, B](li: List[A], compile_apply_subst_fun: A=> (B => A)) : B => List[A] = {
    val subst_funs = li.map(compile_apply_subst_fun(_))
    val res = (subst : B) => {
      val sli = subst_funs.map(su_f => su_f(subst))
      // Returning the original list when nothing changed keeps its identity, so the eq checks in
      // comp_apply_mvsubst_complexlist can detect that nothing was substituted.
      if (li == sli) li else sli
    }
    res
  }

  def comp_apply_mvsubst_complexlist[A, B, C, D] (obj: A, l1_fun: A => List[B], mv_fun: A => D, l2_fun: A => List[B],
    constr1 : List[B] => A,
    constr3 : (List[B], D, List[B]) => A,
    is_xxmv : A => Boolean,
    is_xx3 : A => Boolean,
    compilesubstfun:  B => (C => B),
    compilemvfun : A => (C => A) //to apply a substitution to mv
  ) : C => A = {
    //eg to substitute in a gen, first the list of gvs is substituted, then the mv and then the second list of gvs.
    val old_l1 = l1_fun(obj)
    val old_mv = mv_fun(obj)
    val old_l2 = l2_fun(obj)
    val match_l1 = comp_apply_mvsubst_list(old_l1, compilesubstfun)
    val match_mv = compilemvfun(old_mv.asInstanceOf[A])
    val match_l2 = comp_apply_mvsubst_list(old_l2, compilesubstfun)
    val res = (subst : C) => {
      val l1_substituted = match_l1(subst) //first the first list of gvs
      val mv_substituted = match_mv(subst) //then the mv
      val l2_substituted = match_l2(subst) //then the second list of gvs
      if (is_xxmv(mv_substituted)) {
        //in principle two generics ($gv_e gv1 $mv $e) and ($gv_e $gv3 $mv gv1) can unify to produce that
        //any of the following three can appear
        if ((old_l1 eq l1_substituted) && basicfuns.equ(old_mv, mv_substituted) && (old_l2 eq l2_substituted))
          obj
        else
          constr3(l1_substituted, mv_substituted.asInstanceOf[D], l2_substituted)
      } else if (is_xx3(mv_substituted))
        // A substituted mv that is itself a three-part object is flattened into this one: its
        // lists go inside ours, and its mv becomes the new mv.
        constr3(l1_substituted ::: l1_fun(mv_substituted), mv_fun(mv_substituted), l2_fun(mv_substituted) ::: l2_substituted)
      else
        // Otherwise the substituted value only contributes its first list, and constr1 joins
        // everything into a single list.
        constr1(l1_substituted ::: (l1_fun(mv_substituted) ::: l2_substituted)) //maybe should have own constr for that
    }
    res
  }

  def comp_apply_mvsubst_exprlist( li : List[Expr]) : List[Mvmatch] => List[Expr] = {
    val subst_funs = li.map(_.comp_apply_mvsubst)
    val res = (subst : List[Mvmatch]) => {
      val sli = subst_funs.map(su_f => su_f(subst))
      if (li == sli) li else sli
    }
    res
  }

}
