package kiv.signature

import kiv.basic._
import kiv.util.KivType

/**
 * The signature the parser uses while a specification is read: for each symbol its entries
 * (the operation, variable, ... together with a comment), newest first.
 */
case class Parsersig(entries: scala.collection.mutable.HashMap[Sym, List[(Any, String)]]) extends KivType {
  def this() = this(new scala.collection.mutable.HashMap[Sym, List[(Any, String)]]())

  def get(sym: Sym): List[(Any, String)] = entries.getOrElse(sym, Nil)
  def add(sym: Sym, entry: Any, comment: String): Unit = entries(sym) = (entry, comment) :: get(sym)
  def forEach(fun: ((Sym, List[(Any, String)])) => Unit): Unit = entries.foreach(fun)
}
