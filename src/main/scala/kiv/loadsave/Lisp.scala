package kiv.loadsave

import kiv.basic.Fileerror
import scala.collection.mutable.ListBuffer

/**
 * The values of the saved-object format: a file holds a graph of cons cells whose leaves are
 * atoms (strings, integers and symbols). create rebuilds the Scala object a value stands for.
 */
abstract class Lisp {
  def head: Lisp = throw Fileerror(List("Saved object: " + this + " is no cons cell"))
  def tail: Lisp = throw Fileerror(List("Saved object: " + this + " is no cons cell"))
  def create: Any
}

abstract class Atom extends Lisp

/** An atom that stands for a fixed value: a string, an integer, a Sym, true, false or None. */
case class Literal[A](value: A) extends Atom {
  def create: Any = value
}

/** The empty list NIL. */
case object LispNil extends Atom {
  def create: Any = Nil
}

/**
 * A cons cell. A cell whose head is a ConstructorAtom stands for the object made from the
 * remaining elements, any other cell for a list. Each cell makes its object once, so cells that
 * are shared in the file give objects that are shared in memory.
 */
class Cons extends Lisp {
  private var hd: Lisp = LispNil
  private var tl: Lisp = LispNil
  private var made: Any = null
  private var done = false

  def update(head: Lisp, tail: Lisp): Unit = { hd = head; tl = tail }
  override def head: Lisp = hd
  override def tail: Lisp = tl

  /** The elements of the list that starts here. */
  def elements: List[Lisp] = {
    val buf = new ListBuffer[Lisp]
    var rest: Lisp = this
    while (rest.isInstanceOf[Cons]) { buf += rest.head; rest = rest.tail }
    if (rest != LispNil) throw Fileerror(List("Saved object: a list ends in " + rest))
    buf.toList
  }

  def create: Any = {
    if (!done) {
      made = hd match {
        case c: ConstructorAtom => c.make(tl match { case LispNil => Nil; case rest => rest.asInstanceOf[Cons].elements })
        case _ => create_list
      }
      done = true
    }
    made
  }

  /** The list is built from its end, and every cell of it keeps its part, for shared list tails. */
  private def create_list: List[Any] = {
    var cells: List[Cons] = Nil
    var rest: Lisp = this
    while (rest match { case c: Cons => !c.done; case _ => false }) { cells = rest.asInstanceOf[Cons] :: cells; rest = rest.tail }
    var res: List[Any] = rest match {
      case LispNil => Nil
      case c: Cons => c.made.asInstanceOf[List[Any]]
      case _ => throw Fileerror(List("Saved object: a list ends in " + rest))
    }
    for (c <- cells) { res = c.hd.create :: res; c.made = res; c.done = true }
    res
  }
}

object Cons {
  def apply(): Cons = new Cons
}
