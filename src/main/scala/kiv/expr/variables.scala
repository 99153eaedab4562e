package kiv.expr

import kiv.signature.defnewsig

/** Choosing fresh variables. */
object variables {
  /**
   * The variables vars, where each one that occurs in forbidden (or was chosen before) is replaced
   * by a new variable of the same type and kind.
   */
  def get_new_vars_if_needed(vars: List[Xov], forbidden: List[Xov]): List[Xov] = vars match {
    case Nil => Nil
    case v :: rest =>
      val nv = if (forbidden.contains(v)) defnewsig.newxov(v.xovsym.symstring, v.typ, v.flexiblep, forbidden) else v
      nv :: get_new_vars_if_needed(rest, nv :: forbidden)
  }

  /** as get_new_vars_if_needed, but the result is static: flexible variables are always replaced */
  def get_new_static_vars_if_needed(vars: List[Xov], forbidden: List[Xov]): List[Xov] = vars match {
    case Nil => Nil
    case v :: rest =>
      val nv = if (v.flexiblep || forbidden.contains(v)) defnewsig.newxov(v.xovsym.symstring, v.typ, false, forbidden) else v
      nv :: get_new_static_vars_if_needed(rest, nv :: forbidden)
  }

  /**
   * A new variable of type ty that is not forbidden. A variable of the specification with this
   * type and kind is preferred; otherwise one is named after the sort.
   */
  def get_new_var_for_type(ty: Type, flexp: Boolean, specvars: List[Xov], forbidden: List[Xov], mk_current: Boolean): Xov =
    specvars.find(v => v.typ == ty && v.flexiblep == flexp && !forbidden.contains(v)) match {
      case Some(v) => v
      case None =>
        val base = specvars.find(v => v.typ == ty).map(_.xovsym.symstring)
          .getOrElse(if (ty.sortp) ty.sortsym.symstring.take(1) else "x")
        defnewsig.newxov(base, ty, flexp, forbidden, mk_current)
    }

  /** one new variable for each type, all different */
  def get_new_vars_for_types(tys: List[Type], flexps: List[Boolean], specvars: List[Xov], forbidden: List[Xov], mk_current: Boolean): List[Xov] =
    (tys, flexps) match {
      case (ty :: tyrest, fl :: flrest) =>
        val v = get_new_var_for_type(ty, fl, specvars, forbidden, mk_current)
        v :: get_new_vars_for_types(tyrest, flrest, specvars, v :: forbidden, mk_current)
      case _ => Nil
    }
}
