package kiv.simplifier

import kiv.basic.Sym
import kiv.expr.{Expr, NumOp, Op}
import kiv.signature.globalsig
import kiv.signature.globalsig.{bool_false, bool_true}
import kiv.util.basicfuns.fail
import kiv.rewrite.{numeralfuns => nf}

/**
 * The evaluation of the predefined operations of nat, int and string on numerals. An operation is
 * known by the rewrite symbol of its full application (the second rewrite symbol of a function,
 * the only one of a constant).
 */
object numeralfuns {

  private def num(e: Expr): NumOp = if (e.instopp) e.rawop else e.asInstanceOf[NumOp]

  private def un(f: NumOp => Expr): List[Expr] => Expr = args => f(num(args.head))
  private def bin(f: (NumOp, NumOp) => Expr): List[Expr] => Expr = args => f(num(args.head), num(args(1)))

  private def fullrwsym(op: Op): Sym = if (op.rwsyms.length > 1) op.rwsyms(1) else op.rwsyms.head

  private lazy val numeral_table: Map[Sym, List[Expr] => Expr] = {
    import globalsig._
    List[(Op, List[Expr] => Expr)](
      (nat_succ, un(nf.natsucc)), (nat_pred, un(nf.natpred)), (nat_add, bin(nf.natplus)),
      (nat_sub, bin(nf.natminus)), (nat_mult, bin(nf.natmult)), (nat_div, bin(nf.natdiv)),
      (nat_mod, bin(nf.natmod)), (nat_less, bin(nf.natintls)), (nat_lesseq, bin(nf.natintle)),
      (nat_greater, bin(nf.natintgr)), (nat_greatereq, bin(nf.natintge)),
      (int_succ, un(nf.intsucc)), (int_pred, un(nf.intpred)), (int_add, bin(nf.intplus)),
      (int_sub, bin(nf.intminus)), (int_unary_sub, un(nf.intneg)), (int_mult, bin(nf.intmult)),
      (int_div, bin(nf.intdiv)), (int_mod, bin(nf.intmod)), (int_abs, un(nf.intabs)),
      (int_less, bin(nf.natintls)), (int_lesseq, bin(nf.natintle)),
      (int_greater, bin(nf.natintgr)), (int_greatereq, bin(nf.natintge)),
      (string_append, bin(nf.stringappend))
    ).map { case (op, f) => (fullrwsym(op), f) }.toMap
  }

  /** the rewrite symbol itself if it has a numeral function, otherwise null */
  def get_numeralfun(rwsym: Sym): Sym = if (numeral_table.contains(rwsym)) rwsym else null

  def get_numeralfunorfail(rwsym: Sym): Sym = { val res = get_numeralfun(rwsym); if (res == null) fail(); res }

  /** the value of the numeral function on numeral arguments, or null if it has none there */
  def call_numeralfun(numfun: Sym, args: List[Expr]): Expr = numeral_table.get(numfun) match {
    case Some(f) => f(args)
    case None => null
  }

  /** true or false for two numerals, compared as numbers or strings */
  def numequal(t1: Expr, t2: Expr): Expr = {
    val (n1, n2) = (num(t1), num(t2))
    val equal = if (n1.numintp && n2.numintp) n1.numint == n2.numint
                else if (n1.numstringp && n2.numstringp) n1.numstring == n2.numstring
                else n1 == n2
    if (equal) bool_true else bool_false
  }
}
