package kiv.expr

import kiv.util.primitive.smapcar

object typesubst{

  def tysubst_typelist(tys: List[Type], tyvs: List[TyOv], tyts: List[Type]): List[Type] =
    smapcar[Type](_.tysubst(tyvs,tyts), tys)
  def tysubst_exprlist(es: List[Expr], tyvs: List[TyOv], tyts: List[Type]): List[Expr] =
    smapcar[Expr](_.tysubst(tyvs,tyts), es)
  /** Apply type substitution `tyvs/tyts` to the list of variables. */
  def tysubst_xovlist(xs: List[Xov], tyvs: List[TyOv], tyts: List[Type]): List[Xov] =
    smapcar[Xov](_.tysubst_xov(tyvs,tyts), xs)

  def tysubst_typelist(tys: List[Type], tysub: Map[TyOv, Type]): List[Type] = smapcar[Type](_.typesubst(tysub), tys)
  /** the matching of the types typats with the types tys, if any */
  def typematch_list(typats: List[Type], tys: List[Type]): Option[(List[TyOv], List[Type])] =
    if (typats.length != tys.length) None else tymatch_list(typats, tys, Nil, Nil)

/** Match the list of type expressions `typats` with `tys` as described in {@link #tymatch}. */
def tymatch_list(typats: List[Type], tys: List[Type], tyvs: List[TyOv], tyts: List[Type]):
       (Option[(List[TyOv], List[Type])]) = typats match {
    case Nil =>
      // All patterns matched; return the accumulated bindings.
      Some(tyvs, tyts)
    case typat :: rest1 =>
    // tys must be at least as long as typats, or head throws; extra types in tys are ignored.
    typat.tymatch(tys.head, tyvs, tyts) match {
      case None =>
        None
      // Bindings from this element carry into the next match, so all elements must agree.
      case Some((tyvs0, tyts0)) =>
        tymatch_list(rest1, tys.tail, tyvs0, tyts0) }
}}
