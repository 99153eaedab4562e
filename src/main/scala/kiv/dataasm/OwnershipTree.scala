package kiv.dataasm  //Package for data-structures for computations of Abstract State Machines

import kiv.expr._
import kiv.printer.prettyprint._
import kiv.util._
import kiv.basic.Typeerror

import scala.collection._

/**
 * Trees for ownerships. Captures both ownerships of sub-structures of expressions and ownerships of subexpression,
 * since the former implies the latter.
 */
sealed abstract class OwnershipTree(val root : Expr) {
  val subOwnerships : mutable.ArrayBuffer[ExprOwnershipTree] = new mutable.ArrayBuffer()

  /**
   * Does this OwnershipTree comprise ownerships of substructures of subExpr?
   */
  def comprisesOwnershipOf(subExpr : ExprOwnedBy) : Boolean

  def allOwnerships : List[ExprOwnedBy]

  def weakOwnerships : List[ExprOwnedBy]

  def isWeakOwnership : Boolean

  def matchOwnershipTree(expr: Expr): Option[ExprOwnershipTree] = {
    // Returns the first match in child order, searching depth-first.
    subOwnerships.foldLeft[Option[ExprOwnershipTree]](None)((optRes, ownerShipTree) =>
      if (optRes.isDefined) optRes else ownerShipTree.matchOwnershipTree(expr))
  }

  /**
   * Insert expr. Precondition: this OwnershipTree comprises the ownership of substructures of the expr.
   * @param newOwnedExpr expression owned by the ownership
   */
  def insert(newOwnedExpr : ExprOwnedBy) : Unit = {
    // Throws Typeerror when the precondition does not hold.
    if (!comprisesOwnershipOf(newOwnedExpr))
      throw Typeerror(xformat("Trying to insert an ExprOwnedBy in an OwnershipTree, but ownee ~A of ExprOwnedBy is not a substructure of this tree (~A).", newOwnedExpr.ownee, root))

    // The first child comprising the expression receives it, recursing downward; if none does, it
    // becomes a new child here.
    val insertIdx = subOwnerships.indexWhere({ ownerTree => ownerTree.comprisesOwnershipOf(newOwnedExpr) })
    if (insertIdx == -1) subOwnerships += new ExprOwnershipTree(newOwnedExpr)
    else subOwnerships(insertIdx).insert(newOwnedExpr)
  }
}

object OwnershipTree {
  def createOwnershipTrees(ownedExprs : List[ExprOwnedBy]) : List[ExprOwnershipRoot] = {
    /**
     * Algorithm for construction of the forest: Group owned expressions new forest according to
     * guarded state. For each group: Sort by subexpression relation. Goes through the ownedExprs
     * and insert it below a larger ownedExpr if there is one or a new root otherwise.
     */
    val guardedState = ownedExprs.map(_.guardedstate).distinct
    val groupedOwnedExprs = ownedExprs.groupBy(x => x.guardedstate)

    //One tree for each guarded state.
    guardedState.map(g => {
      // This lookup cannot fail, since every g was taken from the same list that was grouped.
      val owneds = groupedOwnedExprs(g)
      // Orders containers before their substructures, so each expression already has its enclosing
      // tree when inserted; otherwise it would become a sibling at root level.
      val sortedOwneds = owneds.sortBy(o => owneds.count(c => o.ownsSubstructureOf(c)))

      val root : ExprOwnershipRoot = new ExprOwnershipRoot(g)

      sortedOwneds.foreach(newOwnedExpr => root.insert(newOwnedExpr))

      root
      })
  }
}

case class ExprOwnershipRoot(guardedstate : Xov) extends OwnershipTree(guardedstate) {
  override def comprisesOwnershipOf(subExpr : ExprOwnedBy) : Boolean = subExpr.ownsSubstructureOf(guardedstate)

  override def allOwnerships : List[ExprOwnedBy] = subOwnerships.toList.flatMap(_.allOwnerships)

  override def weakOwnerships : List[ExprOwnedBy] = subOwnerships.toList.flatMap(_.weakOwnerships)

  override def isWeakOwnership : Boolean = subOwnerships.exists(_.isWeakOwnership)
}

case class ExprOwnershipTree(ownedExpr : ExprOwnedBy) extends OwnershipTree(ownedExpr.ownee) {
  override def comprisesOwnershipOf(subExpr : ExprOwnedBy) : Boolean = subExpr.ownsSubstructureOf(ownedExpr)

  //Collect owned exprs in transitive closure of subownerships.
  override def allOwnerships : List[ExprOwnedBy] = ownedExpr :: subOwnerships.toList.flatMap(_.allOwnerships)

  /**
   * Leaves contribute nothing; only nodes with sub-ownerships count as weak.
   */
  override def weakOwnerships : List[ExprOwnedBy] =
    if (subOwnerships.isEmpty) Nil else ownedExpr :: subOwnerships.toList.flatMap(_.weakOwnerships)

  override def isWeakOwnership : Boolean = subOwnerships.nonEmpty

  override def matchOwnershipTree(expr: Expr): Option[ExprOwnershipTree] = {
    // A node's own match takes priority over matches in its children.
    if (ownedExpr.matches(expr)) Some(this)
    else super.matchOwnershipTree(expr)
  }

}
