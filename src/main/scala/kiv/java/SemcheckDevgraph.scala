/*
 * Gathers one spec's axiom formulas and generators plus the jexpr and jstatement constructors into
 * one tuple.
 */
package kiv.java

import kiv.expr.Expr
import kiv.project.Devgraph
import kiv.spec.{Constructordef, Datasortdef, Gen, Theorem}
import kiv.util.primitive.FlatMap

trait SemcheckDevgraph { self : Devgraph =>

def get_semrules(spec_name : String) : Tuple4[List[Expr],List[Gen],List[Constructordef],List[Constructordef]] = {
  // get axioms
  val spe = get_spec_dvg(spec_name)
  val axs = spe.axiomlist
  // Keeps only the first succedent formula of each axiom sequent; head throws if a succedent is
  // empty.
  val fmas = axs map ((x:Theorem) => x.theoremseq.suc.head)

  //get generators
  val gs = spe.specgens

  // get constructors for jexprs
  val spe1 = get_spec_dvg("jexpr")
  val cs1 = FlatMap((x:Datasortdef) => x.constructordeflist, spe1.datasortdeflist)

  // get constructors for jstatements
  val spe2 = get_spec_dvg("jstatement")
  val cs2 = FlatMap((x:Datasortdef) => x.constructordeflist, spe2.datasortdeflist)

  ((fmas, gs, cs1, cs2))
}

}
