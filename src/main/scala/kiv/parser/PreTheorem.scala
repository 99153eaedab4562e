package kiv.parser

import kiv.expr.Expr
import kiv.proof.Seq
import kiv.spec.Theorem

/** a theorem (or axiom) of a specification as read */
sealed abstract class PreTheorem extends PreContainer {
  def theoremname: StringAndLocation
}

/**
 * A theorem given by its sequent: the sequent as built, the formulas as read (for the type checks)
 * and the uses of the theorem.
 */
case class PreSeqTheorem(theoremname: StringAndLocation, theoremseq: Seq, prefmas: List[PreExpr],
                         theoremusedfors: List[String], theoremcomment: String) extends PreTheorem {
  def getAllPreExprs: List[PreExpr] = prefmas
  def toTheorem: Theorem = Theorem(theoremname.str, theoremseq, theoremusedfors, theoremcomment)
}

/**
 * A theorem made from the contract baseContractName (of the specification specnameOpt, if given)
 * with an additional precondition and postcondition (each as read and as built).
 */
case class PreContractTheorem(_theoremname: StringAndLocation, baseContractName: StringAndLocation,
                              specnameOpt: Option[StringAndLocation], precondOpt: Option[(PreExpr, Expr)],
                              postcondOpt: Option[(PreExpr, Expr)], withannotationp: Boolean,
                              theoremcomment: String) extends PreTheorem {
  def theoremname: StringAndLocation = _theoremname
  def getAllPreExprs: List[PreExpr] = precondOpt.map(_._1).toList ++ postcondOpt.map(_._1)
}

object PreTheorems extends PreTheoremsAbsent {
  /** the theorems given by sequents and those made from contracts, each in their order */
  def splitPreTheoremTypes(pretheorems: List[PreTheorem]): (List[PreSeqTheorem], List[PreContractTheorem]) =
    (pretheorems.collect { case seqtheorem: PreSeqTheorem => seqtheorem },
      pretheorems.collect { case contracttheorem: PreContractTheorem => contracttheorem })

  /**
   * The contract theorems converted in their order; each conversion may use the theorems given and
   * the contract theorems converted before it.
   */
  def preTheoremsToTheorems(contracttheorems: List[PreContractTheorem], theorems: List[Theorem],
                            conversion: List[Theorem] => PreContractTheorem => Theorem): List[Theorem] =
    contracttheorems.foldLeft(List[Theorem]())((converted, contracttheorem) =>
      converted :+ conversion(theorems ++ converted)(contracttheorem))
}
