package kiv.expr

import kiv.basic.Sym
import kiv.signature.{globalsig, sigfuns, defnewsig}
import kiv.util.basicfuns
import kiv.printer.prettyprint

/** Looking up and building variables and operations of the current signature. */
object opxovconstrs {
  /** the variable with this symbol in the current signature; a numbered form x0, x1, ... of a
   *  variable x of the signature is defined with the type of x */
  def mkxov(sym: Sym): Xov =
    (sigfuns.current_sig_entries(sym) ++
       sigfuns.current_sig_entries(Sym(kiv.util.stringfuns.string_right_trim("0123456789", sym.symstring)))).filter(_.xoventryp) match {
      case x :: _ => if (x.entryxov.xovsym == sym) x.entryxov else defnewsig.defxov(sym, x.entryxov.typ, x.entryxov.flexiblep)
      case Nil => throw basicfuns.mksignatureerror(List(prettyprint.lformat("mkxov: ~A is no variable of the signature", sym)))
    }
  /** the unique operation with this symbol in the current signature */
  def mkop(sym: Sym): Expr =
    sigfuns.current_sig_entries(sym).filter(_.opentryp) match {
      case List(x) => x.entryop
      case Nil => throw basicfuns.mksignatureerror(List(prettyprint.lformat("mkop: ~A is no operation of the signature", sym)))
      case _ => throw basicfuns.mksignatureerror(List(prettyprint.lformat("mkop: ~A is overloaded in the signature", sym)))
    }
  /** the operation with this symbol and type in the current signature */
  def makeop(sym: Sym, typ: Type): Op = defnewsig.makeop1(sym, typ).asInstanceOf[Op]
  /** the operation as it is listed on its own: printed by its bare symbol, without the dots of infix operations */
  def mkppop(op: Expr): Expr = op match {
    case o: Op => o.copy(prioint = 0)
    case p: POp => p.copy(prioint = 0)
    case InstOp(raw, ty) => InstOp(mkppop(raw).asInstanceOf[NumOp], ty)
    case _ => op
  }
  /** the partial operation with this symbol and type in the current signature */
  def makepop(sym: Sym, typ: Type): POp = defnewsig.makeop1(sym, typ).asInstanceOf[POp]
  /** a new total operation (its domain is None), shared with equal earlier ones */
  def mkcachedop(sym: Sym, typ: Type, prio: Int = 0, optdomain: None.type = None): Op =
    globalsig.add_cached_entry(globalsig.makerawop(sym, typ, prio))
  def mkoldxov(x: Xov): OldXov = OldXov(x)

  /** the operations of the boolean connectives */
  def bool_ops: List[Op] = List(globalsig.bool_true, globalsig.bool_false, globalsig.bool_not, globalsig.bool_and,
    globalsig.bool_or, globalsig.bool_imp, globalsig.bool_equiv)
  /** the predefined operations every signature has */
  def predef_ops: List[Op] = bool_ops ::: List(globalsig.eq_op, globalsig.ite_op, globalsig.modfun_op)
  /** the predefined variables every signature has */
  def predef_vars: List[Xov] = List(globalsig.bool_var, globalsig.bool_var0, globalsig.bool_var1, globalsig.flexbool_var)
}

/** Building variable lists (of patterns). */
object vlconstrs {
  def mkvl1(vl: List[Any]): Vl1 = Vl1(vl.asInstanceOf[List[Expr]])
  def mkvl3(vl1: List[Any], vlmv: Vlmv, vl2: List[Any]): Vl3 = Vl3(vl1.asInstanceOf[List[Expr]], vlmv, vl2.asInstanceOf[List[Expr]])
}

/** Free variables of lists of expressions. */
object free {
  def free_exprlist(es: List[PExpr]): List[Xov] = es.foldLeft(List[Xov]())((res, e) => kiv.util.primitive.detunion(res, e.free))

  /**
   * The parts computed (co) and read before being computed (tr) by a sequence of programs or
   * expressions executed one after the other (progli is not empty).
   */
  def cotr_sequential(progli: List[PExpr]): (List[Xov], List[Xov]) =
    if (progli.tail.isEmpty) progli.head.cotr_prog
    else {
      val (co1, tr1) = progli.head.cotr_prog
      val (co2, tr2) = cotr_sequential(progli.tail)
      val co = kiv.util.primitive.detunion(co1, kiv.util.primitive.detdifference(co2, tr1))
      (co, kiv.util.primitive.detunion(tr1, tr2.filterNot(co.contains)))
    }
  /** the variables read before being computed by a sequence of programs (progli is not empty) */
  def trans_sequential(progli: List[PExpr]): List[Xov] =
    if (progli.tail.isEmpty) progli.head.trans_prog
    else {
      val (co1, tr1) = progli.head.cotr_prog
      kiv.util.primitive.detunion(tr1, trans_sequential(progli.tail).filterNot(co1.contains))
    }

  /** the transient variables of the formulas of exception specifications, collected in order */
  def exceptions_trans(exceptions: List[ExceptionSpecification]): List[Xov] =
    kiv.util.destrfuns.nreverse(exceptions.foldLeft(List[Xov]())((trans, exc) => exc match {
      case x: OpExceptionSpecification => x.fma.transient(trans)
      case y: DefaultExceptionSpecification => y.fma.transient(trans)
    }))

  /** the sort with this name */
  def makesort(name: String): Sort = Sort(Sym(name))
  /**
   * The operation of the current signature with this name whose type is given by sort names: the
   * argument sorts followed by the result sort (a constant has only the result sort).
   */
  def jop(name: String, sortnames: List[String]): Expr = {
    val sorts = sortnames.map(makesort)
    kiv.signature.defnewsig.makeop1(Sym(name), Type.mkfuntype(sorts.init, sorts.last))
  }
}

/** Variables (free and bound) of lists of expressions. */
object vars {
  def vars_exprlist(es: List[Expr]): List[Xov] = es.foldLeft(List[Xov]())((res, e) => e.vrs(res))
  def vars_termlist(es: List[Expr]): List[Xov] = vars_exprlist(es)
}

/** Replacing variables by variables in lists of expressions. */
object substrepl {
  def repl_exprs(es: List[Expr], varlist: List[Xov], repllist: List[Xov], trp: Boolean): List[Expr] =
    es.map(_.repl(varlist, repllist, trp))
}

/** Critical variables: the variables that a renaming must avoid (free and bound ones). */
object cvars {
  def mkjktypedeclarations(jktydecls: List[kiv.java.Jktypedeclaration]): kiv.java.Jktypedeclarations = allvars.mkjktypedeclarations(jktydecls)
  def cvars_exprlist(es: List[Expr]): List[Xov] = kiv.util.destrfuns.nreverse(es.foldLeft(List[Xov]())((res, e) => e.cvrs(res)))
}

/** The congruence of heaps: the predicate ≡ : s × s → bool of the data specification. */
object HeapFct {
  val congsym: Sym = Sym("≡")
  /** the congruence predicates of the specification */
  def congops_of_spec(spec: kiv.spec.Spec): List[Expr] =
    spec.specops.filter(op => op.opsym == congsym && op.typ.funtypep && op.typ.typelist.length == 2 &&
      op.typ.typelist.head == op.typ.typelist(1) && op.typ.typ == globalsig.bool_sort)
  /** the congruence predicate of the specification, if it has one */
  def congop_of_spec(spec: kiv.spec.Spec): Option[Expr] = congops_of_spec(spec).headOption
}
