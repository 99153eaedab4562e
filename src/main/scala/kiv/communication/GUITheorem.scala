/*
 * Models a theorem as plain data. Name, sequent and comment are strings, and features is a set of
 * strings. Its kind and proof status come from the closed Type and Status case objects in the
 * companion, so matches on them can be checked for exhaustiveness.
 */
package kiv.communication

import GUITheorem._

object GUITheorem {

  sealed abstract class Type
  object Type {
    case object Axiom extends Type
    case object ProofObligation extends Type
    case object UserLemma extends Type
  }

  sealed abstract class Status
  object Status {
    case object SignatureInvalid extends Status
    case object Invalid extends Status
    case object UsedInvalid extends Status
    case object Proved extends Status
    case object PartiallyProved extends Status
    case object Unproved extends Status
  }
}

/**
 * The GUITheorem._ import lets the typ and proofstatus fields name Type and Status unqualified.
 */
case class GUITheorem(
  name: String,
  sequent: String,
  comment: String,
  features: Set[String],
  typ: Type,
  proofstatus: Status)
