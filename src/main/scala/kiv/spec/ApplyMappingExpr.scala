package kiv.spec

import kiv.basic.Typeerror
import kiv.expr._
import kiv.prog._
import kiv.spec.applymapping._
import kiv.printer.prettyprint.lformat

/** Application of a mapping to an expression (see applymapping). */
trait ApplyMappingExpr { this: Expr =>
  private def env(hmap: HMapping): HMapEnv = new HMapEnv(hmap, global_curprefixmap, global_patvarlist)

  /** the program to run first (if an operation is mapped to a procedure) and the expressions mapped to */
  def ap_hmap_expr0(hmap: HMapping, forbvars: PrefixMap, patvars: List[Xov]): (Option[Prog], List[Expr]) =
    new HMapEnv(hmap, forbvars, patvars).ap(this)

  def ap_hmap(hmap: HMapping): (Option[Prog], List[Expr]) = env(hmap).ap(this)

  /** the expressions mapped to, for mappings of operations to expressions only */
  def ap_simplehmap(hmap: HMapping): List[Expr] = ap_hmap(hmap) match {
    case (None, es) => es
    case _ => throw Typeerror(List(lformat("~A is mapped to a procedure call", this)))
  }

  /** the formula mapped; a needed program is run in a diamond before */
  def ap_hmap_fma(hmap: HMapping): Expr = env(hmap).ap_fma(this)

  def ap_simplehmap_fma(hmap: HMapping): Expr = ap_simplehmap(hmap) match {
    case List(fma) => fma
    case fmas => throw Typeerror(List(lformat("Formula ~A is mapped to ~A formulas", this, fmas.length)))
  }

  /** the operation (not applied) mapped */
  def ap_hmap_op(hmap: HMapping): (Option[Prog], List[Expr]) = env(hmap).ap_op(this, None)

  /** the operation mapped to one operation (partial operations and exceptions) */
  def ap_hmap_partialop(hmap: HMapping): Op = env(hmap).ap_partialop(this)

  /** the variables the variable is mapped to; an unmapped one must keep its type */
  def ap_hmap_xov(hmap: HMapping): List[Xov] = this match {
    case x: Xov => hmap.get(x) match {
      case Some(MappedVar(vs)) => vs
      case _ if x.typ.ap_hmap(hmap) == List(x.typ) => List(x)
      case _ => throw Typeerror(List(lformat("Variable ~A not mapped", x)))
    }
    case _ => throw Typeerror(List(lformat("~A is no variable", this)))
  }
}

/** Application of a mapping to a type: a sort mapped to n types gives n types. */
trait ApplyMappingType { this: Type =>
  /** the type with its sorts replaced as look gives them (None: the sort stays) */
  def ap_sorts(look: Type => Option[List[Type]]): List[Type] = this match {
    case _: TyOv => List(this)
    case Funtype(args, res) =>
      val margs = args.flatMap(_.ap_sorts(look))
      val mres = res.ap_sorts(look)
      if (margs == args && mres == List(res)) List(this) else mres.map(r => Type.mkfuntype(margs, r))
    case Tupletype(tys) =>
      val mtys = tys.flatMap(_.ap_sorts(look))
      if (mtys == tys) List(this) else List(Type.mktuptype(mtys))
    case _ => look(this) match {
      case Some(tys) => tys
      case None =>
        val nargs = typeargs.map(a => Type.mktuptype(a.ap_sorts(look)))
        if (nargs == typeargs) List(this) else List(TyAp(tyco, nargs))
    }
  }

  /** the types the type is mapped to by the table of a mapping */
  def ap_hmap(hmap: HMapping): List[Type] = ap_sorts(ty => hmap.get(ty.tyco) match {
    case Some(MappedSort(tys, _, _)) => Some(tys)
    case _ => None
  })

  def ap_hmap_sort(hmap: HMapping): List[Type] = ap_hmap(hmap)

  /** the types the type is mapped to by the sort maps of symmaplist */
  def ap_mapping(symmaplist: List[Symmap]): List[Type] = ap_sorts(ty =>
    symmaplist.find(sm => sm.sortmapp && !sm.sort.tyovp && sm.sort.tyco.tycosym == ty.tyco.tycosym).map(_.maptypelist))

  def ap_mapping_sort(symmaplist: List[Symmap]): List[Type] = ap_mapping(symmaplist)
}

/** Application of a mapping to a program. */
trait ApplyMappingProg { this: Prog =>
  def ap_hmap_prog(hmap: HMapping): Prog = new HMapEnv(hmap, global_curprefixmap, global_patvarlist).ap_prog(this)
  def ap_simplehmap_prog(hmap: HMapping): Prog = ap_hmap_prog(hmap)
}

/** Application of a mapping to a sequent (conditions and axioms of instantiated specifications). */
trait ApplyMappingSeq { this: kiv.proof.Seq =>
  /** the sequent mapped, split into one sequent per conjunct of a succedent the mapping made a conjunction */
  def apply_mapping(mapping: Mapping, specvars: List[Xov], actvars: List[Xov]): List[kiv.proof.Seq] =
    apply_mapping_seq(this, mapping, specvars, actvars, true)
  /** the axiom mapped (one sequent) */
  def apply_mapping_axiom(mapping: Mapping, specvars: List[Xov], actvars: List[Xov]): List[kiv.proof.Seq] =
    apply_mapping_seq(this, mapping, specvars, actvars, false)
}

/** Application of a mapping to a declaration. */
trait ApplyMappingAnydeclaration { this: Anydeclaration =>
  def ap_mapping(mapping: Mapping): Anydeclaration = ap_hmap_decl(this, mapping.getHashMap())
}
