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

  /**
   * The summary of the specifications for the statistics: the number of specifications and the
   * numbers of the axioms, operations and sorts they add.
   */
  def mk_specsinfo(specs: List[Spec]): List[(String, Int)] =
    List(("specifications", specs.length),
      ("axioms", specs.map(_.top_axioms.length).sum),
      ("operations", specs.map(_.top_specops.length).sum),
      ("sorts", specs.map(_.top_signature.sortlist.length).sum))

  /**
   * How the simplifier rules of the base of specification specname, instance instname are hidden:
   * an entry of hiddensimprules is the specification name, the instance name ("$" for none), "+"
   * or "-" and lemma names. The result is (hide, names): with hide the names are hidden, otherwise
   * all rules but the names. Without entry nothing is hidden, i.e. (true, Nil).
   */
  def get_hiddens_for_specbase(specname: String, instname: String, hiddensimprules: List[List[String]]): (Boolean, List[String]) = {
    val instname0 = if (instname == "") "$" else instname
    hiddensimprules.find(line => line.length >= 3 && line(0) == specname && line(1) == instname0) match {
      case Some(line) => (line(2) != "-", line.drop(3))
      case None => (true, Nil)
    }
  }
}
