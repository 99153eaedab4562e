/*
 * Compiles the application of a metavariable substitution over a proof tree in two stages.
 * Matching on the tree happens once, producing a closure built from per-subtree closures. Calling
 * that closure with a List[Mvmatch] rebuilds only the nodes whose parts changed. A Seq is
 * delegated to comp_apply_mvsubst_seq.
 */
package kiv.mvmatch

import compapplysubst.comp_apply_mvsubst_list
import kiv.proof._

trait CompApplySubstTree { this: Tree =>

/** the instance under the substitution */
def apply_mvsubst(subst: List[Mvmatch]): Tree = comp_apply_mvsubst(subst)
/**
 * Reusing the returned function for several substitutions skips the pattern match and the closure
 * building on each call.
 */
def comp_apply_mvsubst: List[Mvmatch] =>  Tree = this match {
  case s:Seq => s.comp_apply_mvsubst_seq

  case Ttree(concl,subtr,valttree,comment) =>
    val subst_f1 = comp_apply_mvsubst_list(subtr,((x:Tree) => x.comp_apply_mvsubst))
    val subst_f2 = valttree.comp_apply_mvsubst
    val subst_f3 = concl.comp_apply_mvsubst_seq
    subst:List[Mvmatch] => {
      val subtr1 = subst_f1(subst)
      val val1 = subst_f2(subst)
      val theconcl1 = subst_f3(subst)
      // Uses reference equality: when every part comes back as the same object, the original node
      // is returned, so unchanged subtrees stay shared.
      if (subtr.eq(subtr1) && valttree.eq(val1) && concl.eq(theconcl1)) this
      else treeconstrs.mkttree(theconcl1,subtr1,val1,comment)
    }

  // Unlike valttree in the Ttree case, valbtree is passed through without substitution.
  case Btree(concl,subtr,valbtree,comment) =>
    val subst_f1 = comp_apply_mvsubst_list(subtr,((x:Tree) => x.comp_apply_mvsubst))
    val subst_f2 = concl.comp_apply_mvsubst_seq
    subst:List[Mvmatch] => {
      val subtr1 = subst_f1(subst)
      val theconcl1 = subst_f2(subst)
      if (subtr.eq(subtr1) && concl.eq(theconcl1)) this
      else treeconstrs.mkbtree(theconcl1,subtr1,valbtree,comment)
    }

  case Vtree(concl,subtr,comment) =>
    val subst_f1 = comp_apply_mvsubst_list(subtr,((x:Tree) => x.comp_apply_mvsubst))
    val subst_f2 = concl.comp_apply_mvsubst_seq
    subst:List[Mvmatch] => {
      val subtr1 = subst_f1(subst)
      val theconcl1 = subst_f2(subst)
      if (subtr.eq(subtr1) && concl.eq(theconcl1)) this
      else treeconstrs.mkvtree(theconcl1,subtr1,comment)
    }
}


/**
 * The caller supplies the new conclusion as co instead of having concl substituted; for a Seq the
 * result is co itself.
 */
def comp_apply_mvsubst_butconcl : (List[Mvmatch], Seq) => Tree = this match {
  case _:Seq => (mat,co) => co

  case Ttree(concl,subtr,valttree,comment) =>
    val subst_f1 = comp_apply_mvsubst_list(subtr,((x:Tree) => x.comp_apply_mvsubst))
    val subst_f2 = valttree.comp_apply_mvsubst
    (subst,co) => {
      val subtr1 = subst_f1(subst)
      val val1 = subst_f2(subst)
      // The node is reused only if co is the very same object as the old conclusion.
      if (subtr.eq(subtr1) && valttree.eq(val1) && concl.eq(co)) this
      else treeconstrs.mkttree(co,subtr1,val1,comment)
    }

  case Btree(concl,subtr,valbtree,comment) => 
    val subst_f1 = comp_apply_mvsubst_list(subtr,((x:Tree) => x.comp_apply_mvsubst))
    (subst,co) => {
      val subtr1 = subst_f1(subst)
      if (subtr.eq(subtr1) && concl.eq(co)) this else treeconstrs.mkbtree(co,subtr1,valbtree,comment)
    }

  case Vtree(concl,subtr,comment) => 
    val subst_f1 = comp_apply_mvsubst_list(subtr,((x:Tree) => x.comp_apply_mvsubst))
    (subst,co) => {
      val subtr1 = subst_f1(subst)
      if (subtr.eq(subtr1) && concl.eq(co)) this else treeconstrs.mkvtree(co,subtr1,comment)
    }
}


}
