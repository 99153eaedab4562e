package kiv.spec

import kiv.lemmabase.{Lemmabase, Lemmainfo}
import kiv.proof._
import kiv.simplifier.Csimprule

/** functions on specifications and their lemma bases */
object specsfct {

  /** the cut rules of a lemma base (its theorems with feature "cut") */
  def cutrules_from_base(base: Lemmabase): List[Lemmainfo] = base.theseqlemmas.filter(_.is_cutrule)

  /**
   * The goal info of the premise for a local lemma that a simplifier step used: a lemma goal
   * whose type info tells by what kind of rule (simplifier, forward, elimination rule,
   * declaration, generation principle or well-founded predicate) the lemma was used.
   */
  def localanyty_goalinfo(linfo_csimprule: (Lemmainfo, Csimprule)): Goalinfo = {
    val (linfo, csi) = linfo_csimprule
    val name = linfo.lemmaname
    val gtinfo =
      if (csi.csimpforwardp || csi.csimpnamedforwardp) Localforwardtypeinfo(name)
      else if (csi.csimpelimp) Localelimtypeinfo(name)
      else if (csi.csimpdeclp) Localdecltypeinfo(name, csi.thecsimpdecl)
      else if (csi.csimpgenp) Localgentypeinfo(name, csi.thecsimpgen)
      else if (csi.csimplesspredp) Locallessprdtypeinfo(name, csi.thecsimplesspred)
      else Localsimptypeinfo(name)
    Goalinfo.default_goalinfo.setGoaltype(Lemmagoaltype).setGoaltypeinfo(gtinfo)
  }

  /** the specification named specname among specs and their subspecifications */
  def findSpec(specname: String, specs: List[Spec]): Option[Spec] =
    specs.find(_.specname == specname).orElse(
      specs.iterator.map(sp => findSpec(specname, sp.sub_specs)).collectFirst { case Some(sp) => sp })

  /** the theorem (or axiom) with the given name of the specification named specname among specs */
  def findTheoremSpecs(specname: String, theoremname: String, specs: List[Spec]): Option[Theorem] =
    findSpec(specname, specs).flatMap(sp =>
      (sp.axiomlist ++ sp.theoremlist ++ sp.freeaxiomlist ++ sp.genaxiomlist ++ sp.obligations)
        .find(_.theoremname == theoremname))
}
