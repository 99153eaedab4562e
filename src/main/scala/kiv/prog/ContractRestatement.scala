/**
 *
 * Operations in the source text and declopr.
 *
 */

package kiv.prog

import kiv.expr._


/**
 * Contract restatements hold a declaration name, strengthened pre, guarantee and post expressions
 * and a list of atomic guards. The base class answers false to both isInterface and isAuxiliary,
 * and each of the two case classes overrides exactly one of them to true, which lets callers tell
 * the variants apart without matching on them. Each companion's convertLoad pairs a stored field
 * count with a builder that casts positional array entries into a case instance. The auxiliary
 * variant also records whether invariants are included and which invariant names apply.
 */
abstract sealed class ContractRestatement {
  val declname : String
  val strengthenedPre : Expr
  val strengthenedGuar : Expr
  val strengthenedPost : Expr
  val atomicGuards : List[Expr]
  def isInterface : scala.Boolean = false
  def isAuxiliary : scala.Boolean = false
}

object InterfaceContractRestatement {
  // number of stored fields and a function building the restatement from them
  def convertLoad() : (Int, Array[Any] => Any) =
    (4, (fields : Array[Any]) => {
      val declname = fields(0).asInstanceOf[String]
      val strengthenedPre = fields(1).asInstanceOf[Expr]
      val strengthenedGuar = fields(2).asInstanceOf[Expr]
      val strengthenedPost = fields(3).asInstanceOf[Expr]
      // Atomic guards are not among the four loaded fields, so every loaded interface restatement
      // starts with Nil there.
      InterfaceContractRestatement0(declname, strengthenedPre, strengthenedGuar, Nil, strengthenedPost)
    })

}

case class InterfaceContractRestatement0(override val declname : String, override val strengthenedPre : Expr, override val strengthenedGuar : Expr, override val atomicGuards : List[Expr], override val strengthenedPost : Expr)
extends ContractRestatement {
  override val isInterface : scala.Boolean = true
}

object AuxiliaryContractRestatement {
  // number of stored fields and a function building the restatement from them
  def convertLoad() : (Int, Array[Any] => Any) =
    (6, (fields : Array[Any]) => {
      val declname = fields(0).asInstanceOf[String]
      // Positions 1 and 2 hold the auxiliary-only invariant data, so the shared expressions sit at
      // positions 3 to 5 instead of 1 to 3 as in the interface loader.
      val withInvariants = fields(1).asInstanceOf[scala.Boolean]
      val invariantNames = fields(2).asInstanceOf[List[String]]
      val strengthenedPre = fields(3).asInstanceOf[Expr]
      val strengthenedGuar = fields(4).asInstanceOf[Expr]
      val strengthenedPost = fields(5).asInstanceOf[Expr]
      // As with interface restatements, atomic guards are not stored and are rebuilt as Nil.
      AuxiliaryContractRestatement0(declname, withInvariants, invariantNames, strengthenedPre, strengthenedGuar, Nil, strengthenedPost)
    })
}

case class AuxiliaryContractRestatement0(override val declname : String, withInvariants : scala.Boolean, invariantNames : List[String],
                                         override val strengthenedPre : Expr, override val strengthenedGuar : Expr, override val atomicGuards : List[Expr], override val strengthenedPost : Expr)
extends ContractRestatement {
  override val isAuxiliary : scala.Boolean = true
}
