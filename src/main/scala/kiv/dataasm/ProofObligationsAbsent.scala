// Placeholder: the content of this proof-obligation generator is not part of the tree; it is not available (see README).
package kiv.dataasm

import kiv.basic.Usererror
import kiv.expr.Xov
import kiv.parser.{PreContractTheorem, PreTheorem}
import kiv.prog.Opdeclaration
import kiv.signature.Csignature
import kiv.spec.{CrashSpecification, DataASMOption, DataASMSpec, DataASMType, ProcRestricted, Spec, Theorem}

/**
 * Mixed into the ProofObligations object, so callers reach mkdataasmspec there beside the shared
 * split and invariant helpers.
 */
trait ProofObligationsAbsent {
  /**
   * Every call ends in a Usererror and reads none of its parameters, so no DataASMSpec is ever
   * returned; A only ties the contract conversion function's list argument to the caller's type.
   */
  def mkdataasmspec[A](specname: String, asmname: Symbol, speclist: List[Spec], csignature: Csignature, axiomlist: List[Theorem],
                       theoremlist: List[Theorem], preaxiomlist: List[PreTheorem], pretheoremlist: List[PreTheorem],
                       options: List[DataASMOption], threadid: Option[Xov], statevarlist: List[Xov], ghoststatevarlist: List[Xov],
                       init: ProcRestricted, dataasmtype: DataASMType, crash: CrashSpecification, decllist: List[Opdeclaration],
                       basePOs: List[Theorem], speccomment: String,
                       contractConversionFct: List[A] => PreContractTheorem => Theorem): DataASMSpec =
    // A throw has type Nothing, which satisfies the declared DataASMSpec result.
    throw Usererror(List("The generation of data ASM specifications with their proof obligations (mkdataasmspec) is not part of this build"))
}
