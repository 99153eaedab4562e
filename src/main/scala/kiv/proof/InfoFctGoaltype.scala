/*
 * Appends the partial or total DL rules to the given rules, depending on the flag, and keeps those
 * whose goal types include this goal type.
 */
package kiv.proof

import kiv.rule.kivrules
import kiv.rule.Anyrule

trait InfoFctGoaltype{
  this : Goaltype => 
   def rulebag_for_goaltype(rules : List[Anyrule], partialrulesp : Boolean) = 
     (rules ++ (if(partialrulesp) kivrules.partialdlrules else kivrules.totaldlrules)).filter(_.goalTypes.contains(this))
}
