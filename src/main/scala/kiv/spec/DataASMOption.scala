package kiv.spec

import kiv.util.KivType

/** An option of a data ASM specification, given after the keyword options. */
abstract class DataASMOption extends KivType

object DataASMOptions {
  /** the operations' contracts describe the complete state, so no frame conditions are added */
  case object CompleteState extends DataASMOption
  /** ghost free copies of the operation declarations are generated */
  case object GhostFreeDecls extends DataASMOption
  /** rely, guarantee and invariant are introduced as predicates with defining axioms */
  case object RelyGuarInv extends DataASMOption
  /** invariant theorems are stated with the invariant in the precondition and the postcondition */
  case object StrongInvTheorems extends DataASMOption
  /** the guarantee is stated as it is, without the ownership guarantees */
  case object SimpleGuarantee extends DataASMOption
  /** the operations of the ASM terminate (no termination obligations) */
  case object GuaranteedTermination extends DataASMOption
}
