/*
 * Builds a metavariable-substitution function for a Java invocation mode. The match on the mode
 * happens once, and the substitution functions of its class-name expressions and type are built
 * ahead of time. The returned closure applies them to a match list. If every component comes back
 * as the same object, it returns the original mode, so unchanged trees are shared. Otherwise it
 * rebuilds the mode with the JavaConstrs constructors.
 */
package kiv.mvmatch

import kiv.expr._
import kiv.java._

import JavaConstrs._

trait CompApplySubstJkinvocationmode {
  this: Jkinvocationmode =>

  def comp_apply_mvsubst: (List[Mvmatch]=>Jkinvocationmode) = this match
  {
    case Jknonvirtualmode(jkclassname) =>
    {
      val substFjkclassname:(List[Mvmatch]=>Expr) = jkclassname.comp_apply_mvsubst
      (subst:List[Mvmatch]) => {
        val newJkclassname = substFjkclassname(subst);
        // Reference equality (eq), not structural equality, signals that the substitution left the
        // class name untouched.
        if(jkclassname.eq(newJkclassname)) this
        else {
          mkjknonvirtualmode(newJkclassname) }


      }

    }
    case Jksupermode(jkclassname, jkdefiningclassname) =>
    {
      val substFjkclassname:(List[Mvmatch]=>Expr) = jkclassname.comp_apply_mvsubst
      val substFjkdefiningclassname:(List[Mvmatch]=>Expr) = jkdefiningclassname.comp_apply_mvsubst
      (subst:List[Mvmatch]) =>{
        val newJkclassname = substFjkclassname(subst)
        val newJkdefiningclassname = substFjkdefiningclassname(subst);
        // The old mode is reused only when both names are unchanged; if either one differs, both
        // new values go into the rebuilt mode.
        if((jkclassname.eq(newJkclassname))&&(jkdefiningclassname.eq(newJkdefiningclassname))) this
        else {
          mkjksupermode(newJkclassname, newJkdefiningclassname) }

      }
    }
    // This mode has no components, so every substitution returns it as is.
    case Jkvirtualmode =>
    {
      (subst:List[Mvmatch]) => this

    }
    case Jknewvirtualmode(jkclassname, jktype) =>
    {
      val substFjkclassname:(List[Mvmatch]=>Expr) = jkclassname.comp_apply_mvsubst
      val substFjktype:(List[Mvmatch]=>Jktype) = jktype.comp_apply_mvsubst
      (subst:List[Mvmatch]) =>{
        val newJkclassname = substFjkclassname(subst)
        val newJktype = substFjktype(subst);
        // The mode is reused only if both the class name and the type come back as the same
        // objects.
        if((jkclassname.eq(newJkclassname)&&(jktype.eq(newJktype)))) this
        else {
          mkjknewvirtualmode(newJkclassname,newJktype) }


      }
    }
    case Jkstaticmode(jkclassname) =>
    {
      val substFjkclassname:(List[Mvmatch]=>Expr) = jkclassname.comp_apply_mvsubst
      (subst:List[Mvmatch]) => {
        val newJkclassname = substFjkclassname(subst);
        if(jkclassname.eq(newJkclassname)) this
        else {
          mkjkstaticmode(newJkclassname) }

      }
    }
    case Jkconstrmode(jkclassname) =>
    {
      val substFjkclassname:(List[Mvmatch]=>Expr) = jkclassname.comp_apply_mvsubst
      (subst:List[Mvmatch]) => {
        val newJkclassname = substFjkclassname(subst);
        if(jkclassname.eq(newJkclassname)) this
        else mkjkconstrmode(newJkclassname) }

    }
    case Jkinterfacemode =>
    {
      (subst:List[Mvmatch]) => this

    }
  }
}
