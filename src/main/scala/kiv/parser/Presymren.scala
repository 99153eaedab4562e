package kiv.parser

import kiv.basic._
import kiv.expr._
import kiv.prog.Proc
import kiv.util._
import kiv.signature.InstallsigPresymren
import kiv.spec.MakespecPresymren

/**
 * A renaming of a morphism as the parser reads it: the renamed symbol is known, the new name is
 * checked and given its type when the morphism is built (presymrentosymren, presymren_symren).
 */
sealed abstract class Presymren extends KivType with InstallsigPresymren with MakespecPresymren {
  def presortrenp: Boolean = false
  def preoprenp: Boolean = false
  def preextoprenp: Boolean = false
  def preprocrenp: Boolean = false
  def prevarrenp: Boolean = false
  def preextvarrenp: Boolean = false
  def rencomment: String
  def sort: Type = throw new Typeerror(List(simpleClassName + ".sort undefined"))
  def rensortsym: Pretype = throw new Typeerror(List(simpleClassName + ".rensortsym undefined"))
  def op: Expr = throw new Typeerror(List(simpleClassName + ".op undefined"))
  def renopsym: Symorstringorint = throw new Typeerror(List(simpleClassName + ".renopsym undefined"))
  def prioint: Int = throw new Typeerror(List(simpleClassName + ".prioint undefined"))
  def renopsympriolist: List[(Symorstringorint, Int)] = throw new Typeerror(List(simpleClassName + ".renopsympriolist undefined"))
  def proc: Proc = throw new Typeerror(List(simpleClassName + ".proc undefined"))
  def renprocsym: Sym = throw new Typeerror(List(simpleClassName + ".renprocsym undefined"))
  def vari: Xov = throw new Typeerror(List(simpleClassName + ".vari undefined"))
  def renvarsym: Sym = throw new Typeerror(List(simpleClassName + ".renvarsym undefined"))
  def renvarsymlist: List[Sym] = throw new Typeerror(List(simpleClassName + ".renvarsymlist undefined"))
}

/** sort → new sort (or type) */
case class Presortren(override val sort: Type, override val rensortsym: Pretype, rencomment: String) extends Presymren {
  override def presortrenp = true
}

/** operation → new symbol, number or string, with the priority of the new symbol */
case class Preopren(override val op: Expr, override val renopsym: Symorstringorint, rencomment: String)(
                    override val prioint: Int = 0) extends Presymren {
  override def preoprenp = true
}

/** operation → a list of new symbols with their priorities (one per argument type after mapping) */
case class Preextopren(override val op: Expr, override val renopsympriolist: List[(Symorstringorint, Int)],
                       rencomment: String) extends Presymren {
  override def preextoprenp = true
  override def renopsym: Symorstringorint = renopsympriolist.head._1
  override def prioint: Int = renopsympriolist.head._2
}

/** procedure → new procedure symbol */
case class Preprocren(override val proc: Proc, override val renprocsym: Sym, rencomment: String) extends Presymren {
  override def preprocrenp = true
}

/** variable → new variable symbol */
case class Prevarren(override val vari: Xov, override val renvarsym: Sym, rencomment: String) extends Presymren {
  override def prevarrenp = true
}

/** variable → a list of new variable symbols */
case class Preextvarren(override val vari: Xov, override val renvarsymlist: List[Sym], rencomment: String) extends Presymren {
  override def preextvarrenp = true
}

/** a morphism as the parser reads it */
case class Premorphism(presymrenlist: List[Presymren]) extends KivType with kiv.signature.InstallsigPremorphism
