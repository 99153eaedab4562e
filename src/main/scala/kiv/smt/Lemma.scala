package kiv.smt

import kiv.proof.Seq

/** The name under which a lemma is given to a solver; unsat cores report these names. */
sealed abstract class LemmaName extends Solver.UnsatCorePart

/** a lemma of the theorem base of the instance instname of the specification specname */
case class KIVLemmaName(specname: String, instname: String, name: String) extends LemmaName {
  /** the identifier of the lemma in the solver */
  def LemmaId: Option[String] = Some(specname + " " + instname + " " + name)
  override def toString: String = specname + "/" + instname + ": " + name
}

/** a lemma made up for the solver (e.g. for a datatype); part and subpart identify it */
case class InternalLemmaName(partName: String, subpartName: String) extends LemmaName {
  override def toString: String = partName + " " + subpartName
}

/** a lemma given to a solver as axiom */
case class Lemma(name: LemmaName, sequent: Seq)
