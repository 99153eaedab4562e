/*
 * Turns a Specific's pattern entries into a Modspecintern. The needed and forbidden formula
 * patterns for the antecedent and succedent, together with the rule argument pattern, are all
 * instantiated with one substitution. The rule name and the two flags are copied as they are.
 */
package kiv.mvmatch

import kiv.expr.Expr
import kiv.heuristic.{Modspecintern, Modulespecificentries, Specific}
import kiv.mvmatch.applypatmatch._
import kiv.rule.Ruleargs

trait ApplyPatMatchSpecific { this: Specific =>

  def apply_patmatch(subst : List[PatMatch]) : Modulespecificentries = {
    val new_neededantfmas : List[Expr] = apply_patmatch_exprlist(neededantpatfmas, subst)
    val new_neededsucfmas : List[Expr] = apply_patmatch_exprlist(neededsucpatfmas, subst)
    val new_forbiddenantfmas : List[Expr] = apply_patmatch_exprlist(forbiddenantpatfmas, subst)
    val new_forbiddensucfmas : List[Expr] = apply_patmatch_exprlist(forbiddensucpatfmas, subst)
    val new_ruleargs : Ruleargs = patruleargs.apply_patmatch(subst)
    Modspecintern(new_neededantfmas, new_neededsucfmas, new_forbiddenantfmas, new_forbiddensucfmas,
               rulename, new_ruleargs, modspecbool1, modspecbool2)
  }

}
