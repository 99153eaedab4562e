package kiv.lemmabase

import kiv.communication.IExtralemmabase
import kiv.expr.Expr
import kiv.kivstate.LemmaFctExtralemmabase
import kiv.util.KivType

/**
 * The extra information of a lemma base: the heuristics information of its specification
 * (Specheuinfo: well-founded predicates, size functions and constructor functions) and the
 * dates of the Java files loaded into it, kept together in an Extralemmabaselist.
 */
abstract class Extralemmabase extends KivType with LemmaFctExtralemmabase with IExtralemmabase {
  def noextralemmabasep: Boolean = false
  def extralemmabaselistp: Boolean = false
  def specheuinfop: Boolean = false
  def extralemmabasejavainfop: Boolean = false
  private def undef(what: String) = kiv.basic.Typeerror(List(simpleClassName + "." + what + " undefined"))
  def extralemmabaselist: List[Extralemmabase] = throw undef("extralemmabaselist")
  def prdslot: List[Expr] = throw undef("prdslot")
  def sizeslot: List[Expr] = throw undef("sizeslot")
  def constrslot: List[Expr] = throw undef("constrslot")
  def donotuse: Int = throw undef("donotuse")
  def extralemmabasejavainfotype: String = throw undef("extralemmabasejavainfotype")
  def extralemmabasejavainfodate: Long = throw undef("extralemmabasejavainfodate")
}

case object Noextralemmabase extends Extralemmabase {
  override def noextralemmabasep = true
}
case class Extralemmabaselist(override val extralemmabaselist: List[Extralemmabase]) extends Extralemmabase {
  override def extralemmabaselistp = true
}
/** the well-founded predicates, size functions and constructor functions the heuristics use */
case class Specheuinfo(override val prdslot: List[Expr], override val sizeslot: List[Expr],
                       override val constrslot: List[Expr], override val donotuse: Int) extends Extralemmabase {
  override def specheuinfop = true
}
/** when Java files of the given kind ("javafile") were last loaded */
case class Extralemmabasejavainfo(override val extralemmabasejavainfotype: String,
                                  override val extralemmabasejavainfodate: Long) extends Extralemmabase {
  override def extralemmabasejavainfop = true
}

object Extralemmabase {
  val null_specheuinfo: Extralemmabase = Specheuinfo(Nil, Nil, Nil, 0)
}
