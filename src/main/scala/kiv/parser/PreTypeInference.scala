package kiv.parser

import kiv.basic.Sym
import kiv.expr._
import kiv.util.basicfuns.fail

/**
 * The types of the type inference of the polymorphic front end (InferPolyExprParserActions). Besides
 * the pretypes of declarations (Presort, Prefuntype), they hold the system type variables that stand
 * for types still to be inferred and the types built from type constructors. A substitution
 * (Parse.Substitution) binds system type variables to types.
 */
abstract class PreType {
  def prefuntypep: Boolean = false
  /** the argument types of a function type */
  def pretypelist: List[PreType] = Nil
  def pp_pretype: String = PreType.pp(this)
}

/** a sort as read, with the place of its symbol */
case class PreSort(sortsymloc: SymbolAndLocation) extends PreType

/** a function type built during the inference */
case class PreFuntype(override val pretypelist: List[PreType], restype: PreType) extends PreType {
  override def prefuntypep = true
}

case class PreTupletype(components: List[PreType]) extends PreType

/** a tuple type of which only some components (numbered from 1) are known */
case class PreOpenTupletype(components: Map[Int, PreType]) extends PreType

/** a type constructor applied to arguments */
case class PreTyAp(tycosym: Sym, args: List[PreType]) extends PreType

/** a type to be inferred */
case class PreSysTyOv(num: Int) extends PreType

object PreSysTyOv {
  private var counter = 0

  def generateNextPreSysTyOv: PreSysTyOv = synchronized {
    counter += 1
    PreSysTyOv(counter)
  }

  /** the type with its type variables replaced by new system type variables (the same for equal ones) */
  def instance(ty: Type): PreType = {
    var tyovs: Map[TyOv, PreSysTyOv] = Map()
    def inst(t: Type): PreType = t match {
      case tv: TyOv => tyovs.get(tv) match {
        case Some(stv) => stv
        case None => val stv = generateNextPreSysTyOv; tyovs += (tv -> stv); stv
      }
      case _ => PreType.fromType(t, inst)
    }
    inst(ty)
  }

  /** the type of the selector of component argno of a tuple */
  def preseltype(argno: Int): PreType = {
    val comp = generateNextPreSysTyOv
    PreFuntype(List(PreOpenTupletype(Map(argno -> comp))), comp)
  }

  /** the type of the update of component argno of a tuple: tuple and new component to tuple */
  def preupdtype(argno: Int): PreType = {
    val comp = generateNextPreSysTyOv
    val tuple = PreOpenTupletype(Map(argno -> comp))
    PreFuntype(List(tuple, comp), tuple)
  }
}

object PreType {
  private[parser] def fromType(ty: Type, rec: Type => PreType): PreType = ty match {
    case tv: TyOv => rec(tv)
    case Sort(sym) => Presort(sym)
    case Funtype(tl, t) => PreFuntype(tl.map(rec), rec(t))
    case Tupletype(tl) => PreTupletype(tl.map(rec))
    case _ => PreTyAp(ty.tyco.tycosym, ty.typeargs.map(rec))
  }

  /** one form for each type: a sort as Presort, a function type as PreFuntype */
  def norm(ty: PreType): PreType = ty match {
    case PreSort(sal) => Presort(Sym(sal.sym.name))
    case Prefuntype(tl, t) => PreFuntype(tl.map(norm), norm(t))
    case _ => ty
  }

  def pp(ty: PreType): String = norm(ty) match {
    case Presort(sym) => sym.symstring
    case PreFuntype(tl, t) => tl.map(ppArg).mkString(" × ") + " → " + pp(t)
    case PreTupletype(tl) => tl.map(pp).mkString("(", " × ", ")")
    case PreOpenTupletype(comps) =>
      comps.toList.sortBy(_._1).map { case (n, t) => n + ": " + pp(t) }.mkString("(", " × ", " × …)")
    case PreTyAp(sym, args) => sym.symstring + args.map(pp).mkString("(", ", ", ")")
    case PreSysTyOv(n) => "?" + n
    case other => other.toString
  }

  private def ppArg(ty: PreType): String = if (norm(ty).prefuntypep) "(" + pp(ty) + ")" else pp(ty)
}

/** Unification of pretypes under a substitution; fail() (Failure) if they do not unify. */
object Unification {

  private def walk(ty: PreType, subst: Parse.Substitution): PreType = PreType.norm(ty) match {
    case stv: PreSysTyOv => subst.get(stv) match {
      case Some(bound) => walk(bound, subst)
      case None => stv
    }
    case t => t
  }

  private def occurs(stv: PreSysTyOv, ty: PreType, subst: Parse.Substitution): Boolean = walk(ty, subst) match {
    case s: PreSysTyOv => s == stv
    case PreFuntype(tl, t) => tl.exists(occurs(stv, _, subst)) || occurs(stv, t, subst)
    case PreTupletype(tl) => tl.exists(occurs(stv, _, subst))
    case PreOpenTupletype(comps) => comps.values.exists(occurs(stv, _, subst))
    case PreTyAp(_, args) => args.exists(occurs(stv, _, subst))
    case _ => false
  }

  private def bind(subst: Parse.Substitution, stv: PreSysTyOv, ty: PreType): Parse.Substitution =
    if (occurs(stv, ty, subst)) fail() else subst + (stv -> ty)

  private def unifyLists(subst: Parse.Substitution, l1: List[PreType], l2: List[PreType]): Parse.Substitution =
    if (l1.length != l2.length) fail()
    else (l1 zip l2).foldLeft(subst)((s, p) => unify(s, p._1, p._2))

  def unify(subst: Parse.Substitution, ty1: PreType, ty2: PreType): Parse.Substitution =
    (walk(ty1, subst), walk(ty2, subst)) match {
      case (s1: PreSysTyOv, s2: PreSysTyOv) if s1 == s2 => subst
      case (s1: PreSysTyOv, t2) => bind(subst, s1, t2)
      case (t1, s2: PreSysTyOv) => bind(subst, s2, t1)
      case (Presort(sym1), Presort(sym2)) => if (sym1 == sym2) subst else fail()
      case (PreFuntype(tl1, t1), PreFuntype(tl2, t2)) => unifyLists(subst, t1 :: tl1, t2 :: tl2)
      case (PreTupletype(tl1), PreTupletype(tl2)) => unifyLists(subst, tl1, tl2)
      case (PreOpenTupletype(comps), PreTupletype(tl)) => unifyOpen(subst, comps, tl)
      case (PreTupletype(tl), PreOpenTupletype(comps)) => unifyOpen(subst, comps, tl)
      case (PreOpenTupletype(comps1), PreOpenTupletype(comps2)) =>
        comps1.keys.filter(comps2.contains).foldLeft(subst)((s, n) => unify(s, comps1(n), comps2(n)))
      case (PreTyAp(sym1, args1), PreTyAp(sym2, args2)) if sym1 == sym2 => unifyLists(subst, args1, args2)
      case _ => fail()
    }

  private def unifyOpen(subst: Parse.Substitution, comps: Map[Int, PreType], tl: List[PreType]): Parse.Substitution =
    if (comps.keys.exists(n => n < 1 || n > tl.length)) fail()
    else comps.foldLeft(subst)((s, nt) => unify(s, nt._2, tl(nt._1 - 1)))
}

object ApplySubstitution {
  /** the type with every bound system type variable replaced (recursively) by its binding */
  def applySubstRecursive(ty: PreType, subst: Parse.Substitution): PreType = PreType.norm(ty) match {
    case stv: PreSysTyOv => subst.get(stv) match {
      case Some(bound) => applySubstRecursive(bound, subst)
      case None => stv
    }
    case PreFuntype(tl, t) => PreFuntype(tl.map(applySubstRecursive(_, subst)), applySubstRecursive(t, subst))
    case PreTupletype(tl) => PreTupletype(tl.map(applySubstRecursive(_, subst)))
    case PreOpenTupletype(comps) => PreOpenTupletype(comps.map { case (n, t) => (n, applySubstRecursive(t, subst)) })
    case PreTyAp(sym, args) => PreTyAp(sym, args.map(applySubstRecursive(_, subst)))
    case t => t
  }
}
