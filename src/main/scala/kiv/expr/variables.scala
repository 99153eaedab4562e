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

  /**
   * as get_new_static_vars_if_needed, the new variables named after the variables of the
   * specification of the current unit
   */
  def get_new_static_vars_if_needed(vars: List[Xov], forbidden: List[Xov], devinfo: kiv.kivstate.Devinfo): List[Xov] =
    get_new_static_vars_if_needed_specvars(vars, forbidden, devinfo.devinfosysinfo.sysdatas.dataspec.specvars, true)

  /** as get_new_static_vars_if_needed, the new variables also different from the variables pats (of the context) */
  def get_new_static_vars_if_needed(vars: List[Xov], pats: List[Xov], forbidden: List[Xov], devinfo: kiv.kivstate.Devinfo): List[Xov] =
    get_new_static_vars_if_needed(vars, pats ::: forbidden, devinfo)

  /** as get_new_vars_if_needed, but the result is static: flexible variables are always replaced */
  def get_new_static_vars_if_needed(vars: List[Xov], forbidden: List[Xov]): List[Xov] = vars match {
    case Nil => Nil
    case v :: rest =>
      val nv = if (v.flexiblep || forbidden.contains(v)) defnewsig.newxov(v.xovsym.symstring, v.typ, false, forbidden) else v
      nv :: get_new_static_vars_if_needed(rest, nv :: forbidden)
  }

  /**
   * Static variables for the variables vars: a static variable that is not forbidden is kept,
   * every other one gets a new static variable of its type (named after a variable of specvars
   * of that type where possible); the new variables are all different.
   */
  def get_new_static_vars_if_needed_specvars(vars: List[Xov], forbidden: List[Xov], specvars: List[Xov], mk_current: Boolean): List[Xov] =
    vars match {
      case Nil => Nil
      case v :: rest =>
        val nv = if (!v.flexiblep && !forbidden.contains(v)) v
          else get_new_var_for_type(v.typ, false, specvars, v :: forbidden, mk_current)
        nv :: get_new_static_vars_if_needed_specvars(rest, nv :: forbidden, specvars, mk_current)
    }
  def get_new_static_vars_if_needed_spvars(vars: List[Xov], specvars: List[Xov], forbidden: List[Xov]): List[Xov] =
    get_new_static_vars_if_needed_specvars(vars, forbidden, specvars, true)

  /** new variables of the sorts (flexible as given by flexps), all different and not forbidden */
  def newvarsforsorts(sorts: List[Type], flexps: List[Boolean], forbidden: List[Xov], specvars: List[Xov]): List[Xov] =
    get_new_vars_for_types(sorts, flexps, specvars, forbidden, true)

  def get_new_vars_for_sorts(sorts: List[Type], flexps: List[Boolean], forbidden: List[Xov], specvars: List[Xov]): List[Xov] =
    newvarsforsorts(sorts, flexps, forbidden, specvars)

  /** n different new variables of type ty, named after the variables of pats where possible */
  def get_x_new_vars_for_type(n: Int, ty: Type, flexp: Boolean, pats: List[Xov], forbidden: List[Xov], mk_current: Boolean): List[Xov] =
    (1 to n).foldLeft(List[Xov]())((acc, _) => acc :+ get_new_var_for_type(ty, flexp, pats, acc ::: forbidden, mk_current))

  /** the expressions with the variables vs replaced by the variables nvs */
  def replace_exprs(es: List[Expr], vs: List[Xov], nvs: List[Xov], trp: Boolean): List[Expr] = es.map(_.replace(vs, nvs, trp))

  /** the variables grouped by their sort (in order of first occurrence) */
  def sort_vars_to_sort(vars: List[Xov]): List[List[Xov]] =
    vars.map(_.typ).distinct.map(ty => vars.filter(_.typ == ty))
  /** the variables whose sort is one of sorts */
  def sort_vars_to_sortlist(vars: List[Xov], sorts: List[Type]): List[Xov] = vars.filter(v => sorts.contains(v.typ))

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

  /**
   * One new variable for each type, all different; with all_new none of them is a variable of
   * specvars (they are only named after them).
   */
  def get_new_vars_for_types(tys: List[Type], flexps: List[Boolean], specvars: List[Xov], forbidden: List[Xov], mk_current: Boolean, all_new: Boolean): List[Xov] =
    if (!all_new) get_new_vars_for_types(tys, flexps, specvars, forbidden, mk_current)
    else get_new_vars_for_types(tys, flexps, specvars, forbidden ::: specvars, mk_current)

  /** one new variable for each type, all different */
  def get_new_vars_for_types(tys: List[Type], flexps: List[Boolean], specvars: List[Xov], forbidden: List[Xov], mk_current: Boolean): List[Xov] =
    (tys, flexps) match {
      case (ty :: tyrest, fl :: flrest) =>
        val v = get_new_var_for_type(ty, fl, specvars, forbidden, mk_current)
        v :: get_new_vars_for_types(tyrest, flrest, specvars, v :: forbidden, mk_current)
      case _ => Nil
    }

  /** a substitution: as many terms as variables, each of the type of its variable, and no variable twice */
  def check_substlist(vl: List[Xov], tl: List[Expr]): Boolean =
    vl.length == tl.length && vl.zip(tl).forall { case (v, t) => v.typ == t.typ } && !kiv.util.primitive.has_duplicates(vl)

  /** the substitution restricted to the variables vl (the quantified variables it is for) */
  def remove_bad_subst(vl: List[Xov], sulist: kiv.instantiation.Substlist): kiv.instantiation.Substlist = {
    val (vs, ts) = sulist.suvarlist.zip(sulist.sutermlist).filter(vt => vl.contains(vt._1)).unzip
    kiv.instantiation.Substlist(vs, ts)
  }

  /** the less predicate (of less_preds) on the sort of the induction term t; fails if there is none */
  def get_less_pred(t: Expr, less_preds: List[Expr]): Expr =
    less_preds.find(_.argtypes.head == t.typ).getOrElse(kiv.util.basicfuns.fail())

  /**
   * New term metavariables for the variables vars (in their order), each named after its variable
   * ($x for x) and of its type, pairwise distinct; they match flexible and rigid terms.
   */
  def newnicemvs(vars: List[Xov]): List[kiv.mvmatch.PatExpr] =
    vars.foldLeft(List[Expr]())((mvs, v) => mvs :+ defnewsig.newtermmv(v.xovsym.symstring, v.typ, true, true, mvs))
      .map(_.asInstanceOf[kiv.mvmatch.PatExpr])

  /** as newnicemvs, but metavariables standing for variables */
  def newnicevarmvs(vars: List[Xov]): List[kiv.mvmatch.PatExpr] =
    vars.foldLeft(List[Expr]())((mvs, v) => mvs :+ defnewsig.newxmv(v.xovsym.symstring, v.typ, true, true, mvs))
      .map(_.asInstanceOf[kiv.mvmatch.PatExpr])
}
