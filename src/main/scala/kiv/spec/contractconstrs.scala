package kiv.spec

import kiv.basic.Typeerror
import kiv.expr.Expr
import kiv.printer.prettyprint.lformat
import kiv.util.KivType

/**
 * A named contract of a procedure as the parser reads it: partial (pre → post if the call
 * terminates) or total (the call terminates), a total contract may name the bound that decreases
 * (a structural bound or a well-founded one), and the rely-guarantee contracts add a rely, a
 * guarantee and an invariant.
 */
sealed abstract class Anycontract extends KivType {
  def contractname: String
  def pre: Expr
  def post: Expr
  /** the formulas of the contract */
  def contractfmas: List[Expr] = List(pre, post)
}

case class Partialcontract(contractname: String, pre: Expr, post: Expr) extends Anycontract

case class Totalcontract(contractname: String, pre: Expr, post: Expr) extends Anycontract

/** total, with a structural bound that decreases with each recursive call */
case class Totalstructcontract(contractname: String, pre: Expr, post: Expr, structbound: Expr) extends Anycontract

/** total, with a bound that decreases in a well-founded order with each recursive call */
case class Totalwfcontract(contractname: String, pre: Expr, post: Expr, wfbound: Expr) extends Anycontract

/** total rely-guarantee contract: rely, guarantee and invariant, then pre- and postcondition */
case class Totalrgicontract(contractname: String, rely: Expr, guar: Expr, inv: Expr, pre: Expr, post: Expr) extends Anycontract {
  override def contractfmas: List[Expr] = List(rely, guar, inv, pre, post)
}

/** partial rely-guarantee contract: rely, guarantee and invariant, then pre- and postcondition */
case class Partialrgicontract(contractname: String, rely: Expr, guar: Expr, inv: Expr, pre: Expr, post: Expr) extends Anycontract {
  override def contractfmas: List[Expr] = List(rely, guar, inv, pre, post)
}

/** the constructors of contracts: pre- and postconditions, rely, guarantee and invariant must be formulas */
object contractconstrs {

  private def checked[C <: Anycontract](contract: C): C = {
    val nofmas = contract.contractfmas.filterNot(_.fmap)
    if (nofmas.isEmpty) contract
    else throw Typeerror(nofmas.map(e => lformat("~A in contract ~A is no formula", e, contract.contractname)))
  }

  def mkpartialcontract(name: String, pre: Expr, post: Expr): Partialcontract = checked(Partialcontract(name, pre, post))
  def mktotalcontract(name: String, pre: Expr, post: Expr): Totalcontract = checked(Totalcontract(name, pre, post))
  def mktotalstructcontract(name: String, pre: Expr, post: Expr, structbound: Expr): Totalstructcontract =
    checked(Totalstructcontract(name, pre, post, structbound))
  def mktotalwfcontract(name: String, pre: Expr, post: Expr, wfbound: Expr): Totalwfcontract =
    checked(Totalwfcontract(name, pre, post, wfbound))
  def mktotalrgicontract(name: String, rely: Expr, guar: Expr, inv: Expr, pre: Expr, post: Expr): Totalrgicontract =
    checked(Totalrgicontract(name, rely, guar, inv, pre, post))
  def mkpartialrgicontract(name: String, rely: Expr, guar: Expr, inv: Expr, pre: Expr, post: Expr): Partialrgicontract =
    checked(Partialrgicontract(name, rely, guar, inv, pre, post))
}
