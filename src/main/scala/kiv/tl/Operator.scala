/*
 * Named simplifier operator: its function takes a simplifier result, data and forward
 * simplification info, options, goal info and an operator list, and returns an updated result,
 * goal info and expressions.
 */
package kiv.tl
import kiv.util._
import kiv.kivstate.Options
import kiv.proof.Goalinfo
import kiv.expr.Expr
import kiv.simplifier._

case class Operator(operatorname: String,
                    operatorfun: Function6[Structsimplifierresult,
                                           Datasimpstuff,
                                           Forwardsimpinfo,
                                           Options,
                                           Goalinfo,
                                           List[Operator],
                                           (Structsimplifierresult, Goalinfo, List[Expr])]) extends KivType {
  def operatorp(): Boolean = true
}
