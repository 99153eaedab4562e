package kiv.parser

import kiv.prog.AssertionScope

/**
 * The bases of the located syntax tree that the polymorphic front end builds before its type
 * inference: expressions, programs, declarations and assertion scopes. Every node knows the place
 * of its text.
 */

/** an expression as read, with its place */
trait PreExpr extends WithLocation {
  var location: Location = ZeroLocation
  /** the places of the node and its parts */
  def locations: List[Location] = List(location)

  /** the pretypes written in the expression and its parts (sorts and types given with ::) */
  def getAllPreTypes: List[PreType] = this match {
    case node: Product => node.productIterator.toList.flatMap(PreProg.subpretypes)
    case _ => Nil
  }
}

/** a program as read, with its place */
trait PreProg extends WithLocation {
  var location: Location = ZeroLocation
  def locations: List[Location] = List(location)

  /** the expressions of the program and of its subprograms, in the order of its parts */
  def getAllPreExprs: List[PreExpr] = this match {
    case node: Product => node.productIterator.toList.flatMap(PreProg.subpreexprs)
    case _ => Nil
  }
}

object PreProg {
  private def subpreexprs(part: Any): List[PreExpr] = part match {
    case expr: PreExpr => List(expr)
    case prog: PreProg => prog.getAllPreExprs
    case part: PreContainer => part.getAllPreExprs
    case opt: Option[_] => opt.toList.flatMap(subpreexprs)
    case list: List[_] => list.flatMap(subpreexprs)
    case _ => Nil
  }

  private[parser] def subpretypes(part: Any): List[PreType] = part match {
    case _: PreSysTyOv => Nil
    case ty: PreType => List(ty)
    case expr: PreExpr => expr.getAllPreTypes
    case prog: PreProg => prog.getAllPreExprs.flatMap(_.getAllPreTypes)
    case part: PreContainer => part.getAllPreExprs.flatMap(_.getAllPreTypes)
    case opt: Option[_] => opt.toList.flatMap(subpretypes)
    case list: List[_] => list.flatMap(subpretypes)
    case _ => Nil
  }
}

/** a declaration of a specification or module as read */
trait PreAnydeclaration {
  def declname: StringAndLocation
  def declcomment: String = ""
  /** the keywords of the declaration */
  def keywordtokens: List[StringAndLocation] = Nil
  def locations: List[Location] = declname.loc :: keywordtokens.map(_.loc)
  def getAllPreExprs: List[PreExpr]
}

/** a procedure declaration (with parameters and body) as read */
trait PreDeclaration extends PreAnydeclaration

/** the scope of an assertion as read (local or global) */
trait PreAssertionScope {
  def locations: List[Location]
  /** the places of its keywords */
  def tokenlocations: List[Location]
  def toAssertionScope: AssertionScope
}

/** the kind of a labelled operation of an automaton or data ASM */
sealed abstract class LabOperationType
case object NormalLabOperation extends LabOperationType
case object AuxiliaryLabOperation extends LabOperationType
case object AtomicLabOperation extends LabOperationType
case object GlobalLabOperation extends LabOperationType
