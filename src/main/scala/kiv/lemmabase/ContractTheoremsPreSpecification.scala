/*
 * Builds a new theorem by strengthening an existing contract sequent with an optional precondition
 * and postcondition. generateTheoremFromPreContract looks up the base contract through
 * findBaseContract, which fails unless overridden, and passes it to generateSeqForContractTheorem.
 * That method requires one program formula as the only succedent. It adds the precondition to the
 * antecedent, conjoins the postcondition onto the formula, and rebuilds the same box, diamond or
 * strong-diamond modality around the call. If the annotation flag is set, the call is prefixed
 * with a labeled contract assertion that names the base contract.
 */
package kiv.lemmabase

import kiv.basic.Typeerror
import kiv.expr.{Boxe, Diae, Expr, FormulaPattern, Sdiae, formulafct}
import kiv.instantiation.Instlist
import kiv.parser.{Location, PreContractTheorem, PreSpecification, StringAndLocation}
import kiv.prog._
import kiv.proof.Seq
import kiv.spec._

trait ContractTheoremsPreSpecification { this: PreSpecification =>
  def generateTheoremFromPreContract(contract: PreContractTheorem, extratheorems: List[Theorem]): Theorem = {
    val PreContractTheorem(theoremname, baseContractName, specnameOpt, precondOpt, postcondOpt,
    withannotationp, theoremcomment) = contract
    // With the default findBaseContract below, this lookup throws before any sequent is built.
    val baseContract = findBaseContract(baseContractName, specnameOpt, extratheorems)
    val newContractSeq = generateSeqForContractTheorem(theoremname.str, baseContract,
      precondOpt.map(_._2), postcondOpt.map(_._2), withannotationp,
      specnameOpt.map(_.str), baseContractName.loc)
    Theorem(theoremname.str, newContractSeq, Nil, theoremcomment)
  }

  private def generateSeqForContractTheorem(newContractName: String, baseContract: Theorem, precondOpt: Option[Expr],
    postcondOpt: Option[Expr], withannotationp: Boolean, specNameOpt: Option[String], baseContractLoc: Location): Seq = {

    //Strip leading labeled annotations until the program starts with the actual call.
    def getCleanContractProg(prog: Prog): Prog = prog.split_leadingstm match {
      case _: Call => prog
      case Comp(_: Call, _) => prog
      case Comp(_: LabeledAnnotation, baseProg) => getCleanContractProg(baseProg)
      case _ => throw Typeerror(s"Contract '${baseContract.theoremname}' is not a valid contract sequent for generating contract theorems.", baseContractLoc)
    }

    baseContract.theoremseq match {
      // Only a sequent with exactly one succedent that matches a program formula is accepted; any
      // other shape, including several succedents, falls through to the Typeerror below.
      case Seq(ant, List(FormulaPattern.Progfma(prog, phi, _))) =>
        val additionalAnts = precondOpt.toList
        val additionalPosts = postcondOpt.toList

        // Example: antecedent [A] with precondition P and postcondition Q gives antecedent [P, A]
        // and the conjunction of phi and Q; if neither is given, the antecedent stays [A].
        val strengthendAnt = additionalAnts ++ ant
        val newPhi = formulafct.mk_t_f_conjunction(phi :: additionalPosts)

        val cleanProg = getCleanContractProg(prog)

        val newProg =
          if (withannotationp) {
            // The assertion is scoped to the theorem being generated and refers back to the base
            // contract by name, with an empty instantiation list.
            val scope = ProofScope(List(newContractName))
            val newAssertion = ContractAssertion(scope, specNameOpt, None, baseContract.theoremname, Instlist(Map(), Map()),
              Some(CallAssertion(scope)))
            Comp(LabeledAnnotation(List(newAssertion), None),
              getCleanContractProg(prog))
          } else cleanProg

        // The rebuilt formula keeps the base formula's modality and exceptions; only its program
        // and postcondition change.
        val strengthendSuc = baseContract.theoremseq.suc.head match {
          case _: Boxe => Boxe(newProg, newPhi, baseContract.theoremseq.suc.head.asInstanceOf[Boxe].exceptions)
          case _: Diae => Diae(newProg, newPhi, baseContract.theoremseq.suc.head.asInstanceOf[Diae].exceptions)
          case _: Sdiae => Sdiae(newProg, newPhi, baseContract.theoremseq.suc.head.asInstanceOf[Sdiae].exceptions)
          case _ => throw Typeerror(s"Contract '${baseContract.theoremname}' is not a valid contract sequent for generating contract theorems.", baseContractLoc)
        }

        Seq(strengthendAnt, List(strengthendSuc))
      case _ =>
        throw Typeerror(s"Contract '${baseContract.theoremname}' is not a valid contract sequent for generating contract theorems.", baseContractLoc)
    }
  }

  //Fails unless overridden by a specification type that supports contract theorems.
  def findBaseContract(baseContractName: StringAndLocation, specnameOpt: Option[StringAndLocation],
    extratheorems: List[Theorem]): Theorem =
    throw Typeerror(s"Cannot find contract '${baseContractName.str}'.\nCause: current specification type does not support generation of contract theorems.", baseContractName.loc)
}
