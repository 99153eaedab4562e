/*
 * Represents the kinds of rules the simplifier works with, each case class holding a sequent, a
 * Gen, a procedure declaration or an expression. The base class gives each "the..." accessor a
 * default that throws Typeerror, and each case class overrides only the accessors for the fields
 * it holds, so callers test with the matching ...p predicate before reading a field. Sequent rules
 * can be turned into a SeqWithFeatures tagged for global or local simplification. Rules that carry
 * a feature must hold one from the matching group, or the conversion throws.
 */
package kiv.simplifier

import kiv.basic._
import kiv.expr.Expr
import kiv.proof.Seq
import kiv.prog.Procdecl
import kiv.spec._
import kiv.util.primitive._

abstract class Csimprule extends kiv.util.KivType {
  def csimpseqp = (this.isInstanceOf[Csimpseq])
  def csimpseqwithfeaturep = (this.isInstanceOf[Csimpseqwithfeature])
  def csimpnamedseqp = (this.isInstanceOf[Csimpnamedseq])
  def csimpnamedseqwithfeaturep = (this.isInstanceOf[Csimpnamedseqwithfeature])
  def csimpgenp = (this.isInstanceOf[Csimpgen])
  def csimpdeclp = (this.isInstanceOf[Csimpdecl])
  def csimpforwardp = (this.isInstanceOf[Csimpforward])
  def csimpnamedforwardp = (this.isInstanceOf[Csimpnamedforward])
  def csimpelimp = (this.isInstanceOf[Csimpelim])
  def csimplesspredp = (this.isInstanceOf[Csimplesspred])
  def csimpfctp = (this.isInstanceOf[Csimpfct])
  /**
   * Unlike the other predicates this is an equality test against the single Csimpdummy object, not
   * a type test.
   */
  def csimpdummyp = (this == Csimpdummy)

  /**
   * The default accessors fail with a Typeerror whose message starts with the runtime class name,
   * e.g. calling thecsimpseq on a Csimpgen raises "Csimpgen.thecsimpseq undefined" (assuming
   * simpleClassName yields the class name).
   */
  def thecsimpseq: Seq = throw new Typeerror(List(simpleClassName + ".thecsimpseq undefined"))
  /** the sequent of a rule made from a sequent; fails (basicfuns.fail) for the other rules */
  def csimprule_seq: Seq = try thecsimpseq catch { case _: Typeerror => kiv.util.basicfuns.fail() }
  def thefeature: String = throw new Typeerror(List(simpleClassName + ".thefeature undefined"))
  def thecsimpspec: String = throw new Typeerror(List(simpleClassName + ".thecsimpspec undefined"))
  def thecsimpinst: String = throw new Typeerror(List(simpleClassName + ".thecsimpinst undefined"))
  def thecsimpname: String = throw new Typeerror(List(simpleClassName + ".thecsimpname undefined"))
  def thecsimpgen: Gen = throw new Typeerror(List(simpleClassName + ".thecsimpgen undefined"))
  def thecsimpdecl: Procdecl = throw new Typeerror(List(simpleClassName + ".thecsimpdecl undefined"))
  def thecsimplesspred: Expr = throw new Typeerror(List(simpleClassName + ".thecsimplesspred undefined"))
  def thecsimpfct: Expr = throw new Typeerror(List(simpleClassName + ".thecsimpfct undefined"))

  /**
   * Only classes that do not override this reach it. A Csimpseq would get "simp", and any other
   * rule falls through to thelocalsimpseqwithfeatures.
   */
  def theglobalsimpseqwithfeatures =
    this match {case Csimpseq(seq) => SeqWithFeatures(seq, List("simp"))
                case x => x.thelocalsimpseqwithfeatures}

  /**
   * This match has a single case, so a rule such as Csimpgen or Csimpforward that reaches it
   * raises a scala.MatchError instead of a Typeerror.
   */
  def thelocalsimpseqwithfeatures =
    this match {case Csimpseq(seq) => SeqWithFeatures(seq, List("localsimp"))}
}
/**
 * A plain sequent rule, tagged "simp" when used globally and "localsimp" when used locally.
 */
case class Csimpseq(override val thecsimpseq : Seq) extends Csimprule {
  override def csimpseqp: Boolean = true
  override def theglobalsimpseqwithfeatures: SeqWithFeatures = SeqWithFeatures(thecsimpseq, List("simp"))
  override def thelocalsimpseqwithfeatures: SeqWithFeatures = SeqWithFeatures(thecsimpseq, List("localsimp"))
}
case class Csimpseqwithfeature(override val thecsimpseq : Seq, override val thefeature : String) extends Csimprule{
  override def csimpseqwithfeaturep: Boolean = true
  override def theglobalsimpseqwithfeatures: SeqWithFeatures =
    // Only the global features s, as, ss and ws pass; e.g. feature "ls" throws here but succeeds
    // in thelocalsimpseqwithfeatures. The accepted feature becomes the single tag in the result.
    if (!(List("s","as","ss","ws") contains thefeature))
      throw new Typeerror(List(simpleClassName +
                               ".theglobalsimpseqwithfeatures applied on wrong Csimpseqwithfeature")) else
    SeqWithFeatures(thecsimpseq, List(thefeature))
  override def thelocalsimpseqwithfeatures: SeqWithFeatures =
    // Only the local features ls, las, lss and lws pass, mirroring the global group with an "l"
    // prefix.
    if (!(List("ls","las","lss","lws") contains thefeature))
      throw new Typeerror(List(simpleClassName +
                               ".thelocalsimpseqwithfeatures applied on wrong Csimpseqwithfeature")) else
    SeqWithFeatures(thecsimpseq, List(thefeature))
}
/**
 * Same tagging as Csimpseq; the spec, instance and name strings are carried along but play no part
 * in the conversion.
 */
case class Csimpnamedseq(override val thecsimpspec : String, override val thecsimpinst : String, override val thecsimpname : String, override val thecsimpseq : Seq) extends Csimprule {
  override def csimpnamedseqp: Boolean = true
  override def theglobalsimpseqwithfeatures: SeqWithFeatures = SeqWithFeatures(thecsimpseq, List("simp"))
  override def thelocalsimpseqwithfeatures: SeqWithFeatures = SeqWithFeatures(thecsimpseq, List("localsimp"))
}
/**
 * Same feature checks as Csimpseqwithfeature, with the spec, instance and name strings alongside.
 */
case class Csimpnamedseqwithfeature(override val thecsimpspec : String, override val thecsimpinst : String, override val thecsimpname : String, override val thecsimpseq : Seq, override val thefeature : String) extends Csimprule{
  override def csimpnamedseqwithfeaturep: Boolean = true
  override def theglobalsimpseqwithfeatures: SeqWithFeatures =
    if (!(List("s","as","ss","ws") contains thefeature))
      throw new Typeerror(List(simpleClassName +
                               ".theglobalsimpseqwithfeatures applied on wrong Csimpnamedseqwithfeature")) else
    SeqWithFeatures(thecsimpseq, List(thefeature))
  override def thelocalsimpseqwithfeatures: SeqWithFeatures =
    if (!(List("ls","las","lss","lws") contains thefeature))
      throw new Typeerror(List(simpleClassName +
                               ".thelocalsimpseqwithfeatures applied on wrong Csimpnamedseqwithfeature")) else
    SeqWithFeatures(thecsimpseq, List(thefeature))
}
case class Csimpgen(override val thecsimpgen : Gen) extends Csimprule {
  override def csimpgenp: Boolean = true
}
case class Csimpdecl(override val thecsimpdecl : Procdecl) extends Csimprule {
  override def csimpdeclp: Boolean = true
}
/**
 * Forward and elim rules hold a sequent, so csimprule_seq returns it. They do not override the
 * conversions, so converting them ends in the MatchError described above.
 */
case class Csimpforward(override val thecsimpseq : Seq) extends Csimprule {
  override def csimpforwardp: Boolean = true
}
case class Csimpnamedforward(override val thecsimpspec : String, override val thecsimpinst : String, override val thecsimpname : String, override val thecsimpseq : Seq) extends Csimprule {
  override def csimpnamedforwardp: Boolean = true
}
case class Csimpelim(override val thecsimpseq : Seq) extends Csimprule {
  override def csimpelimp: Boolean = true
}
case class Csimplesspred(override val thecsimplesspred : Expr) extends Csimprule {
  override def csimplesspredp: Boolean = true
}
case class Csimpfct(override val thecsimpfct : Expr) extends Csimprule {
  override def csimpfctp: Boolean = true
}
/**
 * Single placeholder rule with no fields; every accessor on it throws.
 */
case object Csimpdummy extends Csimprule {
  /**
   * Returns the object itself, so Csimpdummy.Csimpdummy is the same instance.
   */
  def Csimpdummy: Csimprule = this
  override def csimpdummyp: Boolean = true
}
