/*
 * Sorts the formulas of an fl1p formula list into the eight groups of a Structseq, and throws a
 * type error for any other list.
 */
package kiv.instantiation

import kiv.util.primitive._
import kiv.util.basicfuns._
import kiv.expr.Fl
import kiv.simplifier.Structseq
 

trait FindSubstitutionsFl {
self : Fl => 

/* --------------------trafo flas into flaclasses------------------- */

  def fltostructseq : Structseq =
    if (fl1p) {
      val fml = fmalist1
      val negfmas = fml.filter(_.negp)
      // Negated formulas go to the succedent with their negation stripped, and every other formula
      // stays in the antecedent.
      val sucfmas = negfmas.map(_.fma)
      val antfmas = detdifference(fml, negfmas)
      val anteqs = antfmas.filter(_.eqp)
      val antpreds = antfmas.filter(_.predp)
      val suceqs = sucfmas.filter(_.eqp)
      val sucpreds = sucfmas.filter(_.predp)
      val antrest = detdifference(detdifference(antfmas, anteqs), antpreds)
      val sucrest = detdifference(detdifference(sucfmas, suceqs), sucpreds)
      val antpl = antrest.filter(_.plfmap)
      val sucpl = sucrest.filter(_.plfmap)
      // Antecedent formulas that are not equations, predicates or plfmap formulas end up here.
      val antdl = detdifference(antrest, antpl)
      val sucdl = detdifference(sucrest, sucpl)
      new Structseq(anteqs, antpreds, antpl, antdl, suceqs, sucpreds, sucpl, sucdl)
    } else throw mktypeerror(List("fltostructseq applied on non-fl1"))
}
