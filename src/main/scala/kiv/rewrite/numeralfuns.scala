package kiv.simplifier

import kiv.expr._
import kiv.expr.exprconstrs._
import kiv.signature.globalsig._
import kiv.util._
import kiv.basic.Sym
import kiv.util.basicfuns.fail

/*
methoden die auf den interne Zahlendarstellungen arbeiten
 */
/**
 * The evaluation of the predefined operations of nat, int and string on numerals. An operation is
 * known by the rewrite symbol of its full application (the second rewrite symbol of a function,
 * the only one of a constant).
 */
object numeralfuns {
  def natsucc(x : NumOp) : Expr = mknumint(x.numint+1, nat_type).toInstOp
  def natpred(y : NumOp) : Expr = if(y.numint != 0) mknumint(y.numint-1, nat_type).toInstOp else null
  def natplus(x : NumOp, y : NumOp) : Expr =
    mknumint(x.numint + y.numint, nat_type).toInstOp
  /**
   * Yields null when the difference would be negative, since no nat represents it.
   */
  def natminus(x1 : NumOp, y1 : NumOp) : Expr =
    if(x1.numint >= y1.numint) mknumint(x1.numint - y1.numint, nat_type).toInstOp else null
  def natmult(x : NumOp, y : NumOp) : Expr =
    mknumint(x.numint * y.numint, nat_type).toInstOp
  def natdiv(x : NumOp, y : NumOp) : Expr =
    if(y.numint!= 0) mknumint(x.numint / y.numint, nat_type).toInstOp else null
  def natmod(x : NumOp, y : NumOp) : Expr = { val i = x.numint; val j = y.numint
       if(j!= 0) { val d = i / j; mknumint(i - d*j, nat_type).toInstOp } else null
  }
  /**
   * Exponents of 65 or more yield null, which bounds the size of the result.
   */
  def natpot(x : NumOp, y : NumOp) : Expr = { 
     val i = x.numint; val j = y.numint
     if(j < 65) mknumint(i.pow(j.intValue), nat_type).toInstOp
     else null 
  }
  def natintls(x : NumOp, y : NumOp) : Expr =
    if(x.numint < y.numint) true_op else false_op
  def natintgr(x : NumOp, y : NumOp) : Expr =
    if(x.numint > y.numint) true_op else false_op
  def natintle(x : NumOp, y : NumOp) : Expr =
    if(x.numint <= y.numint) true_op else false_op
  def natintge(x : NumOp, y : NumOp) : Expr =
    if(x.numint >= y.numint) true_op else false_op
  def natinteq(x : NumOp, y : NumOp) : Expr =
      if(x.numint == y.numint) true_op else false_op

  /**
   * Int operations keep the argument's type, whereas nat operations always build nat_type.
   */
  def intsucc(x : NumOp) : Expr = mknumint(x.numint+1, x.typ).toInstOp
  def intpred(x : NumOp) : Expr = mknumint(x.numint-1, x.typ).toInstOp
  def intplus(x : NumOp, y : NumOp) : Expr = 
    mknumint(x.numint + y.numint, x.typ).toInstOp
  def intminus(x : NumOp, y : NumOp) : Expr = 
    mknumint(x.numint - y.numint, x.typ).toInstOp
  def intmult(x : NumOp, y : NumOp) : Expr =
    mknumint(x.numint * y.numint, x.typ).toInstOp

  /**
   * Truncates toward zero, so the quotient's sign is the product of the signs. For example, -7 and
   * 2 give -3, not -4.
   */
  def intintdiv(i : BigInt, j : BigInt) : BigInt = {
    var res = i.abs / j.abs
    if(i<0) if(j<0) res else 0-res else if(j<0) 0-res else res
  }
  def intdiv(x : NumOp, y : NumOp) : Expr = {
    val i = x.numint; val j = y.numint
    if(j == 0) null else mknumint(intintdiv(i, j), x.typ).toInstOp
  }
  /**
   * The remainder takes the sign of the dividend because intintdiv truncates. For example, -7 mod
   * 2 = -7 - (-3*2) = -1.
   */
  def intmod(x : NumOp, y : NumOp) : Expr = {
    val i = x.numint; val j = y.numint
    if(j!= 0) { val d = intintdiv(i, j); mknumint(i - d*j, x.typ).toInstOp } else null
  }
  /**
   * A negative exponent gives 1 / i^-j with truncating division. For example, 2^-1 = 0 and (-1)^-3
   * = -1. A zero base with a negative exponent yields null.
   */
  def intpot(x : NumOp, y : NumOp) : Expr = {
     val i = x.numint; val j = y.numint
     if(0 == j) mknumint(1, x.typ).toInstOp
     else if(0 < j) { 
       if(j < 65) mknumint(i.pow(j.intValue), x.typ).toInstOp
       else null 
     }
     else {
       if(i == 0) null
       else mknumint((BigInt(1)/i.pow((-j).intValue)), x.typ).toInstOp
     }
  }
  def intabs(x : NumOp) : Expr = mknumint(x.numint.abs, x.typ).toInstOp
  def intneg(x : NumOp) : Expr = mknumint(0-x.numint, x.typ).toInstOp
  // nat2int is the identity on numerals; int2nat takes the absolute value.
  def nat2int(x : NumOp) : Expr = mknumint(x.numint, int_type).toInstOp
  def int2nat(x : NumOp) : Expr = mknumint(x.numint.abs, nat_type).toInstOp


  def stringappend(x : NumOp, y : NumOp) : Expr = 
    mknumstring(stringfuns.concat(List(x.numstring, y.numstring)), x.typ).toInstOp
  def rstring(x : NumOp) : Expr =
    // Empty strings yield null instead of calling substring.
    if(x.numstring != "") 
      mknumstring(stringfuns.substring(x.numstring, 2, x.numstring.length), x.typ).toInstOp
    else null
  def fchar(x : NumOp) : Expr =
    if(x.numstring != "") 
      mknumstring(stringfuns.substring(x.numstring, 1, 1), char_type).toInstOp
    else null

  def stringeq(x : NumOp, y : NumOp) : Expr = 
    if(x.numstring == y.numstring) true_op else false_op
  def stringless(x : NumOp, y : NumOp) : Expr = 
    // Compares with Scala's String ordering, lexicographically by UTF-16 code unit.
    if(x.numstring < y.numstring) true_op else false_op

  private def num(e: Expr): NumOp = if (e.instopp) e.rawop else e.asInstanceOf[NumOp]

  private def un(f: NumOp => Expr): List[Expr] => Expr = args => f(num(args.head))
  private def bin(f: (NumOp, NumOp) => Expr): List[Expr] => Expr = args => f(num(args.head), num(args(1)))

  private def fullrwsym(op: Op): Sym = if (op.rwsyms.length > 1) op.rwsyms(1) else op.rwsyms.head

  private lazy val numeral_table: Map[Sym, List[Expr] => Expr] =
    // not nat_succ: 0 +1 stays the data type's constructor term, which its rules (n +1 = n0 +1, n0 < n +1, …) match
    List[(Op, List[Expr] => Expr)](
      (nat_pred, un(natpred)), (nat_add, bin(natplus)),
      (nat_sub, bin(natminus)), (nat_mult, bin(natmult)), (nat_div, bin(natdiv)),
      (nat_mod, bin(natmod)), (nat_less, bin(natintls)), (nat_lesseq, bin(natintle)),
      (nat_greater, bin(natintgr)), (nat_greatereq, bin(natintge)),
      (int_succ, un(intsucc)), (int_pred, un(intpred)), (int_add, bin(intplus)),
      (int_sub, bin(intminus)), (int_unary_sub, un(intneg)), (int_mult, bin(intmult)),
      (int_div, bin(intdiv)), (int_mod, bin(intmod)), (int_abs, un(intabs)),
      (int_less, bin(natintls)), (int_lesseq, bin(natintle)),
      (int_greater, bin(natintgr)), (int_greatereq, bin(natintge)),
      (string_append, bin(stringappend))
    ).map { case (op, f) => (fullrwsym(op), f) }.toMap ++
    // an equation of two numerals (the code of a type's equations asks for the type's rewrite symbol)
    List(nat_type, int_type, string_type, char_type).map(ty => (ty.eqop.sym, ty.optnumfun.get))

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
