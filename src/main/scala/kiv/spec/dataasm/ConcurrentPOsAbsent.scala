// Placeholder: the content of these proof-obligation generators is not part of the tree; each is not available (see README).
package kiv.spec.dataasm

import kiv.basic.Usererror
import kiv.dataasm.Ownership
import kiv.expr.Xov
import kiv.prog.{Anydeclaration, Opdeclaration}
import kiv.spec.{ConcurrentDataASM8, DataASMSpec4, Theorem}

class ConcurrentPOsAbsent(threadid: Xov, state: List[Xov], dataasmtype: ConcurrentDataASM8, submachines: List[DataASMSpec4], specvars: List[Xov]) {
  private def absent: Nothing = throw Usererror(List("The concurrent proof obligations of data ASMs are not part of this build"))
  absent
  def relyGuaranteePOs(decls: List[Opdeclaration], name: Anydeclaration => String, allPOs: Boolean): List[Theorem] = absent
  def ownershipPOs(callpos: List[Ownership.CallProofObligation]): List[Theorem] = absent
  def preStablePOs(decls: List[Opdeclaration]): List[Theorem] = absent
  def relyPOs: List[Theorem] = absent
  def guaranteePOs(decls: List[Opdeclaration]): List[Theorem] = absent
}
