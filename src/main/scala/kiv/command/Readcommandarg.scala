/*
 * Models the argument a command reads as a sealed set of variants. The base class gives every
 * variant false predicates and throwing accessors, and each case overrides only its own predicate
 * to true and its own accessor with its constructor field. Callers can test a predicate such as
 * intreadcommandargp before calling the matching accessor, or pattern match on the case classes.
 */
package kiv.command

import kiv.basic.Typeerror
import kiv.proof.{Tree, InfoFctReadcommandarg}
import kiv.spec.Theorem
import kiv.util.KivType

// Each accessor is only defined for its own variant; the others throw a Typeerror
sealed abstract class Readcommandarg extends KivType with InfoFctReadcommandarg {
  /**
   * True for every variant, so it only says the value is some command argument; the predicates
   * below tell the variants apart.
   */
  def readcommandargp = true
  def noreadcommandargp = false
  def stringreadcommandargp = false
  def stringsreadcommandargp = false
  def intreadcommandargp = false
  def intsreadcommandargp = false
  def theoremreadcommandargp = false
  def treereadcommandargp = false
  def listofreadcommandargsp = false
  /**
   * The message is prefixed with the receiver's simpleClassName, so the error names the variant
   * the accessor was wrongly called on.
   */
  def readcommandargstring : String = throw new Typeerror(List(simpleClassName + ".readcommandargstring undefined"))
  def readcommandargstrings :  List[String] = throw new Typeerror(List(simpleClassName + ".readcommandargstrings undefined"))
  def readcommandargint : Int = throw new Typeerror(List(simpleClassName + ".readcommandargint undefined"))
  def readcommandargints : List[Int] = throw new Typeerror(List(simpleClassName + ".readcommandargints undefined"))
  def readcommandargtheorem : Theorem = throw new Typeerror(List(simpleClassName + ".readcommandargtheorem undefined"))
  def readcommandargtree : Tree = throw new Typeerror(List(simpleClassName + ".readcommandargtree undefined"))
  def thereadcommandargs : List[Readcommandarg] = throw new Typeerror(List(simpleClassName + ".thereadcommandargs undefined"))
}

case object Noreadcommandarg extends Readcommandarg {
  /**
   * Returns the object itself, so Noreadcommandarg.Noreadcommandarg is the same singleton.
   */
  def Noreadcommandarg : Readcommandarg = this
  override def noreadcommandargp = true
}

case class Stringreadcommandarg(override val readcommandargstring : String) extends Readcommandarg
{
  override def stringreadcommandargp = true
}

case class Stringsreadcommandarg(override val readcommandargstrings : List[String]) extends Readcommandarg
{
  override def stringsreadcommandargp = true
}

case class Intreadcommandarg(override val readcommandargint : Int) extends Readcommandarg
{
  override def intreadcommandargp = true
}

/**
 * Answers two accessors, readcommandargint and readcommandargints, whereas Intreadcommandarg
 * answers only the first.
 */
case class Intsreadcommandarg(override val readcommandargint : Int, override val readcommandargints : List[Int]) extends Readcommandarg
{
  override def intsreadcommandargp = true
}

case class Theoremreadcommandarg(override val readcommandargtheorem : Theorem) extends Readcommandarg
{
  override def theoremreadcommandargp = true
}

case class Treereadcommandarg(override val readcommandargtree : Tree) extends Readcommandarg
{
  override def treereadcommandargp = true
}

/**
 * Nests arguments: elements may be any variant, including further lists, and nothing here rejects
 * an empty list.
 */
case class Listofreadcommandargs(override val thereadcommandargs : List[Readcommandarg]) extends Readcommandarg
{
  override def listofreadcommandargsp = true
}
