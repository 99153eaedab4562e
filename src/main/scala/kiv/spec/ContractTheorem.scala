package kiv.spec

import kiv.util.KivType

/** a theorem of an ASM specification stated as contract (built from the contract of a base operation) */
case class ContractTheorem(theorem: Theorem, basecontractname: String) extends KivType {
  def theoremname: String = theorem.theoremname
  def toTheorem: Theorem = theorem
}
