package kiv.spec

/**
 * The ownership, invariant expression and reduction structures and the formula options of data
 * ASMs under the names of this package (they are defined in kiv.dataasm).
 */
package object dataasm {
  type ASMOwnedBy = kiv.dataasm.ASMOwnedBy1
  type ExprOwnedBy = kiv.dataasm.ExprOwnedBy
  type OwnershipField = kiv.dataasm.OwnershipField
  type OwnerSort = kiv.dataasm.OwnerSort
  type InvariantExpression = kiv.dataasm.InvariantExpression
  type Reduction = kiv.dataasm.Reduction
  type POFormulasOptions = kiv.dataasm.POFormulasOptions
  type ConcurrentPOs = ConcurrentPOsAbsent
  val AllFormulas: kiv.dataasm.AllFormulas.type = kiv.dataasm.AllFormulas
  val EstablishedFormulas: kiv.dataasm.EstablishedFormulas.type = kiv.dataasm.EstablishedFormulas
  val StrengthenedFormulas: kiv.dataasm.StrengthenedFormulas.type = kiv.dataasm.StrengthenedFormulas
}
