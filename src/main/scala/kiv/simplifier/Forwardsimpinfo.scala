/*
 * Pairs the forward rules with the list of formulas already forwarded; the empty value takes the
 * rules from a Datasimpstuff and starts with no formulas.
 */
package kiv.simplifier

import kiv.expr.Expr
import kiv.util.KivType




case class Forwardsimpinfo(val theforwardrules: Forwardrules, val alreadyforwardedfmas: List[Expr])
   extends KivType
{

     def forwardsimpinfop = true

}

object Forwardsimpinfo
{

     def empty_forwardsimpinfo(simpstuff : Datasimpstuff)
        = Forwardsimpinfo(simpstuff.forwardrules, List())

}
