package kiv.rewrite

import kiv.basic.Sym
import kiv.expr.{Expr, Type}
import kiv.simplifier.numeralfuns

/** the rewrite operations of a type: the code for its equations, forward rules and modified functions */
trait RwopsType {
  self: Type =>

  def eqop: Rwop = Rwop.of(auxfuns.typesym(this))
  def fwop: Rwop = Rwop.of(Sym("FW::" + auxfuns.typesym(this).symstring))
  /** for a function type: the code for modified functions of the type */
  def modfunop: Rwop = Rwop.of(auxfuns.mkmodfunrwsym(this))
  /** the evaluation of an equation of two numerals of the sort */
  def optnumfun: Option[List[Expr] => Expr] =
    if (sortp) Some((args: List[Expr]) => numeralfuns.numequal(args.head, args(1))) else None
}
