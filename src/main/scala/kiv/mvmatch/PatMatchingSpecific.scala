/*
 * Matches a heuristic's specific entry against a module-specific entry. It requires the internal
 * kind and an equal rule name, then matches formula lists in this order: needed antecedent, needed
 * succedent, forbidden succedent, forbidden antecedent. The rule arguments are matched last, each
 * step passing its bindings to the next.
 */
package kiv.mvmatch

import scala.collection.immutable.List
import kiv.heuristic.{Modulespecificentries, Specific}

trait PatMatchingSpecific {
   self : Specific =>
   import kiv.util.basicfuns._
   import patmatching._

   def patmatch(cobj: Modulespecificentries,matcher: List[PatMatch]): List[PatMatch] =
      if (!(cobj.modspecinternp && rulename == cobj.rulename)) fail else
     patruleargs.patmatch(cobj.ruleargs,
      patmatch_exprlist(forbiddenantpatfmas, cobj.forbiddenantfmas,
       patmatch_exprlist(forbiddensucpatfmas, cobj.forbiddensucfmas,
        patmatch_exprlist(neededsucpatfmas, cobj.neededsucfmas,
         patmatch_exprlist(neededantpatfmas, cobj.neededantfmas, matcher)))))
}
