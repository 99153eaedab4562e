package kiv.expr

import kiv.basic.Sym
import kiv.util._
import kiv.basic.Typeerror
import kiv.instantiation.UnifyType
import kiv.signature.CurrentsigFctType

/**
 * Types: sorts, type variables, function and tuple types, and type constructors applied to
 * arguments. Every type that is no type variable is seen as a type constructor applied to its
 * arguments (see TyAp): a sort has no arguments, a function type has the argument types followed
 * by the result type.
 */
abstract class Type extends KivType with UnifyType with CurrentsigFctType with kiv.latex.LatexSpecificationType with kiv.rewrite.RwopsType with kiv.spec.ApplyMappingType {
  def funtypep: Boolean = false
  def sortp: Boolean = false
  def tyovp: Boolean = false
  def tupletypep: Boolean = false
  /** an application of a type constructor (every type but a type variable, see TyAp) */
  def tyapp: Boolean = !tyovp
  /** a type constructor applied to arguments (neither sort, function nor tuple) */
  def polysortp: Boolean = false

  def typelist: List[Type] = throw Typeerror(List(simpleClassName + ".typelist undefined"))
  def typ: Type = throw Typeerror(List(simpleClassName + ".typ undefined"))
  def sortsym: Sym = throw Typeerror(List(simpleClassName + ".sortsym undefined"))
  def typevarsym: Sym = throw Typeerror(List(simpleClassName + ".typevarsym undefined"))
  def tyco: TyCo = throw Typeerror(List(simpleClassName + ".tyco undefined"))
  def typeargs: List[Type] = throw Typeerror(List(simpleClassName + ".typeargs undefined"))

  def toSort: Sort = this.asInstanceOf[Sort]
  def toType: Type = this

  /** the type variables of the type, each once, in order of first occurrence */
  def typevars: List[TyOv] = this match {
    case tv: TyOv => List(tv)
    case _ => typeargs.foldLeft(List[TyOv]())((res, ty) => primitive.detunion(res, ty.typevars))
  }

  def vars_of_type: List[TyOv] = typevars

  /** the type as the parser reads it (sorts and function types) */
  def typetopretype: kiv.parser.Pretype = kiv.signature.sigdefconstrs.typetopretype(this)

  /** the sorts occurring in the type */
  def sorts_of_type: List[Type] = this match {
    case _: TyOv => Nil
    case _: Sort => List(this)
    case _ => typeargs.foldLeft(List[Type]())((res, ty) => primitive.detunion(res, ty.sorts_of_type))
  }

  /** the type with the type variables replaced as given by the mapping (same object if unchanged) */
  def typesubst(tysub: Map[TyOv, Type]): Type =
    if (tysub.isEmpty) this
    else this match {
      case tv: TyOv => tysub.getOrElse(tv, this)
      case _: Sort => this
      case _ =>
        val nargs = primitive.smapcar[Type](_.typesubst(tysub), typeargs)
        if (nargs eq typeargs) this else TyAp(tyco, nargs)
    }

  /** the type with the type variables tyvs replaced by the types tyts at the same positions */
  def tysubst(tyvs: List[TyOv], tyts: List[Type]): Type =
    if (tyvs.isEmpty) this else typesubst(tyvs.zip(tyts).toMap)

  /**
   * Matches this pattern type against ty: the type variables of the pattern may be instantiated.
   * tyvs/tyts are the bindings so far; returns the extended bindings, or None if no match.
   */
  def tymatch(ty: Type, tyvs: List[TyOv], tyts: List[Type]): Option[(List[TyOv], List[Type])] =
    this match {
      case tv: TyOv =>
        val pos = tyvs.indexWhere(_ == tv)
        if (pos >= 0) { if (tyts(pos) == ty) Some((tyvs, tyts)) else None }
        else Some((tv :: tyvs, ty :: tyts))
      case _ =>
        if (this eq ty) Some((tyvs, tyts))
        else if (ty.tyovp || (tyco != ty.tyco) || typeargs.length != ty.typeargs.length) None
        else kiv.expr.typesubst.tymatch_list(typeargs, ty.typeargs, tyvs, tyts)
    }

  /** matching of this pattern type against ty as a substitution; None if there is no match */
  def match_type(ty: Type): Option[Map[TyOv, Type]] =
    tymatch(ty, Nil, Nil).map { case (vs, ts) => vs.zip(ts).toMap }
  def mtch_type(ty: Type): Option[Map[TyOv, Type]] = match_type(ty)
  /** matching extending the substitution tysub (its bindings stay fixed) */
  def mtch_type(ty: Type, tysub: Map[TyOv, Type]): Option[Map[TyOv, Type]] = {
    val (vs, ts) = tysub.toList.unzip
    tymatch(ty, vs, ts).map { case (nvs, nts) => nvs.zip(nts).toMap }
  }

  /** the result type after n applications (the type itself for 0) */
  def rank: Int = if (funtypep) 1 + typ.rank else 0

  def typestring: String = toString

  /** the type with its sorts and type constructors renamed by the morphism (same object if unchanged) */
  def ap_morphism(morphism: kiv.spec.Morphism): Type = this match {
    case _: TyOv => this
    case s: Sort => s.ap_morphism_sort(morphism)
    case _ =>
      val nargs = primitive.smapcar[Type](_.ap_morphism(morphism), typeargs)
      if (funtypep || tupletypep) { if (nargs eq typeargs) this else TyAp(tyco, nargs) }
      else {
        val rensym = tyco.ap_morphism_sort(morphism).tyco.tycosym
        if ((nargs eq typeargs) && (rensym == tyco.tycosym)) this else TyAp(TyCo(rensym, tyco.tycoarity), nargs)
      }
  }

  /** the type as a list of argument types and result type (a non-function type has no arguments) */
  def argtypes: List[Type] = if (funtypep) typelist else Nil
  def restype: Type = if (funtypep) typ else this
}

/** a type constructor with its arity (-1: any number of arguments) */
case class TyCo(tycosym: Sym, tycoarity: Int) extends KivType with kiv.spec.ApplyMorphismTyCo with kiv.spec.ApplyMappingTyCo with kiv.signature.SigentryTyCo {
  def sortsym: Sym = tycosym
  /** the type the constructor denotes without arguments: a sort */
  def toType: Type = Sort(tycosym)
  override def toString = tycosym.symstring
}

/** a type variable */
case class TyOv(tyovsym: Sym) extends Type {
  override def typevarsym: Sym = tyovsym
  override def tyovp = true
  override def typeargs: List[Type] = Nil
  override def toString = tyovsym.symstring
}

/** a sort: a type constructor without arguments */
case class Sort(override val sortsym: Sym) extends Type with kiv.spec.ApplyMorphismSort {
  def sortstring: String = sortsym.symstring
  override def sortp = true
  override def tyco: TyCo = TyCo(sortsym, 0)
  override def typeargs: List[Type] = Nil
  override def toString = sortsym.symstring
}

/** the type of functions from the argument types typelist to the result type typ */
case class Funtype(override val typelist: List[Type], override val typ: Type) extends Type {
  override def funtypep = true
  override def tyco: TyCo = Type.funtyco
  override def typeargs: List[Type] = typelist :+ typ
  override def toString = typelist.mkString("", " × ", " → ") + typ
}

/** the type of tuples with components of the types typelist */
case class Tupletype(override val typelist: List[Type]) extends Type {
  override def tupletypep = true
  override def tyco: TyCo = Type.tuptyco
  override def typeargs: List[Type] = typelist
  override def toString = typelist.mkString("(", " × ", ")")
}

/** a type constructor applied to (at least one) argument type */
case class Tyap(override val tyco: TyCo, override val typeargs: List[Type]) extends Type {
  override def polysortp = true
  override def toString = tyco.tycosym.symstring + typeargs.mkString("(", ", ", ")")
}

/** Builds and decomposes every type that is no type variable as constructor + arguments. */
object TyAp {
  def apply(tyco: TyCo, typeargs: List[Type]): Type =
    if (tyco == Type.funtyco) Funtype(typeargs.init, typeargs.last)
    else if (tyco == Type.tuptyco) Tupletype(typeargs)
    else if (typeargs.isEmpty) Sort(tyco.tycosym)
    else Tyap(tyco, typeargs)
  def unapply(ty: Type): Option[(TyCo, List[Type])] =
    if (ty.tyovp) None else Some((ty.tyco, ty.typeargs))
}

object Type {
  val funtyco: TyCo = TyCo(Sym("→"), -1)
  val tuptyco: TyCo = TyCo(Sym("×"), -1)

  /** the function type; no arguments give the result type itself */
  def mkfuntype(typelist: List[Type], typ: Type): Type =
    if (typelist.isEmpty) typ else Funtype(typelist, typ)
  def mksort(sym: Sym): Sort = Sort(sym)
  def mktyco(sym: Sym, arity: Int): TyCo = TyCo(sym, arity)
  def mkrawtyco(sym: Sym, arity: Int): TyCo = TyCo(sym, arity)
  def mktyap(tyco: TyCo, typeargs: List[Type]): Type = TyAp(tyco, typeargs)
  /** the tuple type; a single type is returned as it is */
  def mktuptype(tys: List[Type]): Type = if (tys.length == 1) tys.head else Tupletype(tys)
  def mktupty(tys: List[Type]): Type = mktuptype(tys)
  def mktyov(sym: Sym): TyOv = TyOv(sym)
}

object typefuns {
  def mksort(sym: Sym): Sort = Type.mksort(sym)
  def mkfuntype(typelist: List[Type], typ: Type): Type = Type.mkfuntype(typelist, typ)
  def mktuptype(tys: List[Type]): Type = Type.mktuptype(tys)
  def mktyap(tyco: TyCo, typeargs: List[Type]): Type = Type.mktyap(tyco, typeargs)
  /** the sorts of a type */
  def sortsoftype(ty: Type): List[Type] = ty.sorts_of_type
  def sorts_of_typelist(tys: List[Type]): List[Type] =
    tys.foldLeft(List[Type]())((res, ty) => primitive.detunion(res, ty.sorts_of_type))
  /** the type and all types it is built from, each once */
  def subtypesoftype(ty: Type): List[Type] =
    primitive.adjoin(ty, ty.typeargs.foldLeft(List[Type]())((res, t) => primitive.detunion(res, subtypesoftype(t))))
  /** signature entries */
  def mkxoventry(xov: Xov): kiv.signature.Xoventry = kiv.signature.Xoventry(xov)
  def mksortentry(sort: Type): kiv.signature.Sortentry = kiv.signature.Sortentry(sort)
  def mkprocentry(proc: kiv.prog.Proc): kiv.signature.Procentry = kiv.signature.Procentry(proc)
  def mkprefuntype(pretypelist: List[kiv.parser.Pretype], pretype: kiv.parser.Pretype): kiv.parser.Pretype = kiv.parser.mkprefuntype(pretypelist, pretype)
}
