package kiv.spec

import kiv.basic.Sym
import kiv.expr.Expr
import kiv.parser.Location
import kiv.printer.prettyprint.lformat
import kiv.signature.Anysignature

/** the messages of signature errors and conflicts, each with the location it was written at (if known) */
object checkconfls {

  /** messages where only the texts are wanted */
  implicit def located_to_strings(msgs: List[(String, Option[Location])]): List[String] = msgs.map(_._1)

  /**
   * One message for each kind of symbol (sort, constant, function, predicate, partial operation,
   * procedure, variable) that the signature sig has: the format fmt gets the name of the kind and
   * the symbols of that kind.
   */
  def eval_errors(sig: Anysignature, fmt: String): List[(String, Option[Location])] = {
    val kinds: List[(String, List[Any])] = List(
      ("sort", sig.sortlist), ("constant", sig.constlist), ("function", sig.fctlist), ("predicate", sig.prdlist),
      ("partial operation", sig.poplist), ("procedure", sig.proclist), ("variable", sig.varlist))
    kinds.filter(_._2.nonEmpty).map { case (kind, syms) => (lformat(fmt, kind, syms), None) }
  }

  /**
   * As above; the message of the variables gets the place where the signature as read
   * (presignature) declares the first of them, the only symbols it has places for.
   */
  def eval_errors(sig: Anysignature, fmt: String, presignature: Option[kiv.parser.PreSignature]): List[(String, Option[Location])] =
    eval_errors(sig, fmt).map { case (msg, loc) =>
      val varloc = if (sig.varlist.nonEmpty && msg == lformat(fmt, "variable", sig.varlist))
        presignature.flatMap(_.vardeflist.find(v => sig.varlist.exists(_.xovsym == Sym(v.symloc.sym.name))).map(_.symloc.loc))
      else None
      (msg, varloc.orElse(loc)) }

  /**
   * The messages of the conflicts signature_confls found: sorts used but not declared, symbols
   * declared twice (dupfmt gets the symbol) and operations overloaded with conflicting types
   * (oplfmt gets the symbol and the types).
   */
  def eval_confls(confls: (List[Sym], (List[Sym], List[(Sym, List[Expr])])), oplfmt: String, dupfmt: String): List[(String, Option[Location])] = {
    val (xsortsyms, (dupsyms, dupsyms_ops)) = confls
    (if (xsortsyms.isEmpty) Nil else List((lformat("The following sorts are used but not declared: ~{~A~^, ~}~%", xsortsyms), None))) :::
      dupsyms.map(sym => (lformat(dupfmt, sym), None)) :::
      dupsyms_ops.map { case (sym, ops) => (lformat(oplfmt, sym, ops.map(_.typ)), None) }
  }
}
