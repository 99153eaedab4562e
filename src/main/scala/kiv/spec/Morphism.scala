package kiv.spec

import kiv.expr._
import kiv.prog._
import kiv.signature.{InstallsigMorphism, Sigentry, Sortentry, Opentry, Xoventry, globalsig}
import kiv.module.{Exprorproc, Isexpr}
import kiv.util.KivType

/**
 * A renaming of one symbol of a signature: a sort, an operation (also a partial one), a
 * procedure or a variable, each with its new symbol (rensort, renop, ...) and a comment.
 */
sealed abstract class Symren extends KivType with kiv.latex.LatexSpecificationSymren {
  def rencomment: String
  def sortrenp: Boolean = false
  def oprenp: Boolean = false
  def procrenp: Boolean = false
  def varrenp: Boolean = false
  /* operations by kind (constants, functions and predicates are all operation renamings) */
  def constrenp: Boolean = oprenp && op.typ.sortp
  def fctrenp: Boolean = oprenp && op.typ.funtypep && !op.prdp
  def prdrenp: Boolean = oprenp && op.typ.funtypep && op.prdp

  private def undef(what: String) = kiv.basic.Typeerror(List(simpleClassName + "." + what + " undefined"))
  def sort: Type = throw undef("sort")
  def rensort: Type = throw undef("rensort")
  def op: Expr = throw undef("op")
  def renop: Expr = throw undef("renop")
  def proc: Proc = throw undef("proc")
  def renproc: Proc = throw undef("renproc")
  def vari: Xov = throw undef("vari")
  def renvar: Xov = throw undef("renvar")
  def const: Expr = op
  def renconst: Expr = renop
  def fct: Expr = op
  def renfct: Expr = renop
  def prd: Expr = op
  def renprd: Expr = renop
}

case class Sortren(override val sort: Type, override val rensort: Type, rencomment: String) extends Symren {
  override def sortrenp = true
}
case class Opren(override val op: Expr, override val renop: Expr, rencomment: String) extends Symren {
  override def oprenp = true
}
case class Procren(override val proc: Proc, override val renproc: Proc, rencomment: String) extends Symren {
  override def procrenp = true
}
case class Varren(override val vari: Xov, override val renvar: Xov, rencomment: String = "") extends Symren {
  override def varrenp = true
}
/** an operation renamed to one operation (or literal) per type its mapped type splits into */
case class Extopren(override val op: Expr, renoplist: List[Expr], rencomment: String) extends Symren
/** a variable renamed to one variable per type its mapped type splits into */
case class Extvarren(override val vari: Xov, renvarlist: List[Xov], rencomment: String) extends Symren

/** a signature morphism: a list of renamings */
case class Morphism(symrenlist: List[Symren]) extends KivType with ApplyMorphismMorphism with InstallsigMorphism {
  def sortrenlist: List[Symren] = symrenlist.filter(_.sortrenp)
  def oprenlist: List[Symren] = symrenlist.filter(_.oprenp)
  def procrenlist: List[Symren] = symrenlist.filter(_.procrenp)
  def varrenlist: List[Symren] = symrenlist.filter(_.varrenp)
  def empty_morphismp: Boolean = symrenlist.isEmpty
}

object Morphism {
  val empty_morphism: Morphism = Morphism(Nil)
}

object morphismconstrs {
  def mkmorphism(symrenlist: List[Symren]): Morphism = Morphism(symrenlist)
  def mksortren(sort: Type, rensort: Type, rencomment: String): Symren = Sortren(sort, rensort, rencomment)
  def mkopren(op: Expr, renop: Expr, rencomment: String): Symren = Opren(op, renop, rencomment)
  def mkconstren(op: Expr, renop: Expr, rencomment: String): Symren = Opren(op, renop, rencomment)
  def mkfctren(op: Expr, renop: Expr, rencomment: String): Symren = Opren(op, renop, rencomment)
  def mkprdren(op: Expr, renop: Expr, rencomment: String): Symren = Opren(op, renop, rencomment)
  def mkprocren(proc: Proc, renproc: Proc, rencomment: String): Symren = Procren(proc, renproc, rencomment)
  def mkvarren(vari: Xov, renvar: Xov, rencomment: String): Symren = Varren(vari, renvar, rencomment)
  def mkextopren(op: Expr, renoplist: List[Expr], rencomment: String): Symren = Extopren(op, renoplist, rencomment)
  def mkextvarren(vari: Xov, renvarlist: List[Xov], rencomment: String): Symren = Extvarren(vari, renvarlist, rencomment)
}

/**
 * A mapping of a signature (actualization, refinement): sorts to tuples of types with a
 * restriction and an equality, operations to expressions (or procedures), procedures to
 * procedures and variables to lists of variables.
 */
sealed abstract class Symmap extends KivType with kiv.latex.LatexSpecificationSymmap {
  def mapcomment: String
  def sortmapp: Boolean = false
  def opmapp: Boolean = false
  def procmapp: Boolean = false
  def varmapp: Boolean = false
  private def undef(what: String) = kiv.basic.Typeerror(List(simpleClassName + "." + what + " undefined"))
  def sort: Type = throw undef("sort")
  def maptypelist: List[Type] = throw undef("maptypelist")
  def restrexpr: Expr = throw undef("restrexpr")
  def eqexpr: Expr = throw undef("eqexpr")
  def op: Expr = throw undef("op")
  def mapexprorproclist: List[Exprorproc] = throw undef("mapexprorproclist")
  def proc: Proc = throw undef("proc")
  def mapproc: Proc = throw undef("mapproc")
  def vari: Xov = throw undef("vari")
  def mapvarlist: List[Xov] = throw undef("mapvarlist")
  /** the image of a sort mapped to one type (tuple of the types otherwise) */
  def polysort: Type = Type.mktuptype(maptypelist)
}

case class Sortmap(override val sort: Type, override val maptypelist: List[Type], override val restrexpr: Expr,
                   override val eqexpr: Expr, mapcomment: String) extends Symmap {
  override def sortmapp = true
}
case class Opmap(override val op: Expr, override val mapexprorproclist: List[Exprorproc], mapcomment: String) extends Symmap {
  override def opmapp = true
}
case class Procmap(override val proc: Proc, override val mapproc: Proc, mapcomment: String) extends Symmap {
  override def procmapp = true
}
case class Varmap(override val vari: Xov, override val mapvarlist: List[Xov], mapcomment: String) extends Symmap {
  override def varmapp = true
}

/** a mapping: the renamings of the symbols mapped one to one and the proper symbol maps */
case class Mapping(symrenlist: List[Symren], extsymmaplist: List[Symmap]) extends KivType {
  def morphism: Morphism = Morphism(symrenlist)
  def sortmaplist: List[Symmap] = extsymmaplist.filter(_.sortmapp)
  def opmaplist: List[Symmap] = extsymmaplist.filter(_.opmapp)
  def procmaplist: List[Symmap] = extsymmaplist.filter(_.procmapp)
  def varmaplist: List[Symmap] = extsymmaplist.filter(_.varmapp)

  /**
   * The mapping as table from signature entries to their images: renamed symbols map to their new
   * symbol, mapped symbols to their image.
   */
  def getHashMap(): scala.collection.mutable.HashMap[Sigentry, MappedSym] = {
    val hmap = new scala.collection.mutable.HashMap[Sigentry, MappedSym]()
    symrenlist.foreach {
      case Sortren(so, rso, _) => hmap(so.tyco) = MappedSort(List(rso), globalsig.true_op, globalsig.true_op)
      case Opren(op, rop, _) => applymapping.opkey(op).foreach(k => hmap(k) = MappedOp(List(Isexpr(rop))))
      case Procren(proc, rproc, _) => hmap(proc) = MappedProc(rproc)
      case Varren(xov, rxov, _) => hmap(xov) = MappedVar(List(rxov))
      case Extopren(op, rops, _) => applymapping.opkey(op).foreach(k => hmap(k) = MappedOp(rops.map(Isexpr)))
      case Extvarren(xov, rxovs, _) => hmap(xov) = MappedVar(rxovs)
    }
    extsymmaplist.foreach {
      case Sortmap(so, tys, restr, eq, _) => hmap(so.tyco) = MappedSort(tys, restr, eq)
      case Opmap(op, eops, _) => applymapping.opkey(op).foreach(k => hmap(k) = MappedOp(eops))
      case Procmap(proc, mproc, _) => hmap(proc) = MappedProc(mproc)
      case Varmap(xov, xovs, _) => hmap(xov) = MappedVar(xovs)
    }
    hmap
  }
  def toHashMap: scala.collection.mutable.HashMap[Sigentry, MappedSym] = getHashMap()
}

object mappingconstrs {
  def mkmapping(extsymmaplist: List[Symmap], symrenlist: List[Symren]): Mapping = Mapping(symrenlist, extsymmaplist)
  def mksortmap(sort: Type, maptypelist: List[Type], restrexpr: Expr, eqexpr: Expr, mapcomment: String): Symmap =
    Sortmap(sort, maptypelist, restrexpr, eqexpr, mapcomment)
  def mkopmap(op: Expr, mapexprorproclist: List[Exprorproc], mapcomment: String): Symmap = Opmap(op, mapexprorproclist, mapcomment)
  def mkprocmap(proc: Proc, mapproc: Proc, mapcomment: String): Symmap = Procmap(proc, mapproc, mapcomment)
  def mkvarmap(vari: Xov, mapvarlist: List[Xov], mapcomment: String): Symmap = Varmap(vari, mapvarlist, mapcomment)
}
