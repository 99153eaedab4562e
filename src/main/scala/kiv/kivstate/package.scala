package kiv

package object kivstate {
  /** A sequent of the proof state. */
  type Sequent = kiv.proof.Seq
  /** The config functions under their other name. */
  val ConfigFct: configfct.type = configfct
}
