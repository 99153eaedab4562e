/*
 * Builds an entry's signature in three chained stages: needed formulas, then forbidden formulas,
 * then rule arguments or substitutions. Each stage starts from the previous stage's result. The
 * flags specificp and specificinstp choose between plain formulas, walked with cursig, and pattern
 * formulas, walked with pcursig. The modspec flags decide whether forbidden formulas are included
 * and which argument form is added last.
 */
package kiv.signature

import kiv.signature.Currentsig._
import kiv.heuristic.Modulespecificentries
import kiv.expr.Expr
import kiv.mvmatch.PatExpr
import kiv.rule.Ruleargs


trait CurrentsigModulespecificentries {
  this : Modulespecificentries =>

  def cursig(sht : Currentsig) : Currentsig = {
    // Uses plain formulas when neither specific flag is set, otherwise the pattern lists. In both
    // cases the succedent list is walked before the antecedent list.
    val sightneeded = if(!specificp && !specificinstp) {
      cursig_list[Expr](_.cursig(_), neededantfmas,
                  cursig_list[Expr](_.cursig(_), neededsucfmas , sht))
    } else
      cursig_list[PatExpr](_.pcursig(_), neededantpatfmas,
                  cursig_list[PatExpr](_.pcursig(_), neededsucpatfmas , sht))

    val sightforb = if(!specificp && !specificinstp) {
      // Forbidden formulas are added only when all nine modspec flags tested here are false;
      // otherwise sightneeded passes through unchanged.
      if(!modspecp && !modspecap && !modspec1p && !modspec1ap && !modspec11p && !modspec11ap && !modspecip && !modspeci1p && !modspeci11p)
        cursig_list((x: Expr, s: Currentsig) => x.cursig(s), forbiddenantfmas,
                    cursig_list((x: Expr, s: Currentsig) => x.cursig(s), forbiddensucfmas , sightneeded))
      else  sightneeded //also for sight-subst
    } else
      cursig_list[PatExpr](_.pcursig(_), forbiddenantpatfmas,
                  cursig_list[PatExpr](_.pcursig(_), forbiddensucpatfmas , sightneeded))

    // Branches are tried in order. specificp uses patruleargs, and the listed flags use ruleargs.
    // If none of the three modspeci flags holds, sightforb is kept. Otherwise both sides of
    // modspecsubst are added.
    val sightruleargssubst = if(specificp) {
      patruleargs.pcursig(sightforb)
    } else if(specificinstp || modspecap || modspecnap || modspec1ap|| modspec1nap || modspec11ap || modspec11nap || modspecinternp || modulespecificentryp) {
      (ruleargs: Ruleargs).cursig(sightforb)
    } else if(!modspecip && !modspeci1p && !modspeci11p) {
      sightforb
    } else {
      // For example, with modspecip set and specificp and every flag of the second test false,
      // modspecsubst._2 is folded onto sightforb first, then modspecsubst._1.
      cursig_list((x: Expr, s: Currentsig) => x.cursig(s), modspecsubst._1,
                  cursig_list((x: Expr, s: Currentsig) => x.cursig(s), modspecsubst._2 , sightforb))
    }
    sightruleargssubst
  }

    def currentsig : Currentsig = this.cursig(empty_currentsig)
  }
