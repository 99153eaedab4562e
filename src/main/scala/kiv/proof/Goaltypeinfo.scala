/*
 * A sealed family of immutable variants, each tagged by one boolean predicate and carrying its own
 * payload: lemma strings, a path of integers, a sequent with a substitution list and three names,
 * a procedure declaration, a precondition expression, a Gen value or an expression. Callers test
 * the kind through the predicates, then read the payload through the accessors declared on the
 * base class. A variant backs only the accessors named by its constructor parameters; every other
 * accessor throws Typeerror, so the predicate or a pattern match has to come first.
 * Pllemmagoaltypeinfo is the only variant whose set methods succeed.
 */
package kiv.proof

import kiv.basic.Typeerror
import kiv.expr.Expr
import kiv.instantiation.Substlist
import kiv.spec.Gen
import kiv.prog.Procdecl
import kiv.util.KivType

/**
 * Because the class is sealed, every variant is in this file, so a match over Goaltypeinfo can be
 * checked for exhaustiveness. Each accessor below is a def that a variant overrides with a
 * constructor val.
 */
sealed abstract class Goaltypeinfo() extends KivType  {
  /**
   * The predicates all default to false, and each variant turns on exactly one of them.
   * Localdecltypeinfo and Localdeclarationtypeinfo both turn on localdecltypeinfop, so this
   * predicate alone cannot tell those two apart.
   */
  def lemmagoaltypeinfop = false
  def prooflemmagoaltypeinfop = false
  def pllemmagoaltypeinfop = false
  def speclemmagoaltypeinfop = false
  def namedspeclemmagoaltypeinfop = false
  def localsimptypeinfop = false
  def localforwardtypeinfop = false
  def localelimtypeinfop = false
  def localdecltypeinfop = false
  def localgentypeinfop = false
  def locallessprdtypeinfop = false
  def nogoaltypeinfop = false
  /**
   * Localsimptypeinfowithfeature sets only this predicate and leaves localsimptypeinfop false, so
   * code that wants every local simplifier variant must test both predicates.
   */
  def localsimptypeinfowithfeaturep = false
  /**
   * Unless a variant overrides it, an accessor fails with a Typeerror whose single message is
   * simpleClassName followed by the accessor name and "undefined". Calling the wrong accessor
   * therefore fails at run time, not at compile time.
   */
  def thelempath:List[Int] = throw new Typeerror(List(simpleClassName +  ".thelempath undefined"))
  def pllemmagtiseq:Seq = throw new Typeerror(List(simpleClassName +  ".pllemmagtiseq undefined"))
  def pllemmagtisulist:Substlist = throw new Typeerror(List(simpleClassName +  ".pllemmagtisulist undefined"))
  def pllemmagtispec:String = throw new Typeerror(List(simpleClassName +  ".pllemmagtispec undefined"))
  def pllemmagtiinst:String = throw new Typeerror(List(simpleClassName +  ".pllemmagtiinst undefined"))
  def pllemmagtiname:String = throw new Typeerror(List(simpleClassName +  ".pllemmagtiname undefined"))
  def thespeclemmagtinfo:Seq = throw new Typeerror(List(simpleClassName +  ".thespeclemmagtinfo undefined"))
  def nspeclemgtspec:String = throw new Typeerror(List(simpleClassName +  ".nspeclemgtspec undefined"))
  def nspeclemgtlem:String = throw new Typeerror(List(simpleClassName +  ".nspeclemgtlem undefined"))
  def theuseddecl:Procdecl = throw new Typeerror(List(simpleClassName +  ".theuseddecl undefined"))
  def theusedpre:Expr = throw new Typeerror(List(simpleClassName +  ".theusedpre undefined"))
  def theusedgen:Gen = throw new Typeerror(List(simpleClassName +  ".theusedgen undefined"))
  def theusedlessprd:Expr = throw new Typeerror(List(simpleClassName +  ".theusedlessprd undefined"))
  def thelemmagtinfo:String = throw new Typeerror(List(simpleClassName +  ".thelemmagtinfo undefined"))
  def thefeature:String = throw new Typeerror(List(simpleClassName +  ".thefeature undefined"))

  /**
   * These functional setters return a new Goaltypeinfo rather than changing the receiver. Their
   * result type is the base type, so calls can be chained, but only Pllemmagoaltypeinfo implements
   * them without throwing.
   */
  def setPllemmagtiseq(x: Seq): Goaltypeinfo
  def setPllemmagtisulist(x: Substlist): Goaltypeinfo
  def setPllemmagtispec(x: String): Goaltypeinfo
  def setPllemmagtiinst(x: String): Goaltypeinfo
  def setPllemmagtiname(x: String): Goaltypeinfo
}

/**
 * Its single string is exposed as thelemmagtinfo, the same accessor that the local variants use.
 * lemmagoaltypeinfop is what distinguishes it from them.
 */
case class Lemmagoaltypeinfo(override val thelemmagtinfo:String) extends Goaltypeinfo() {
  override def lemmagoaltypeinfop = true
  def setPllemmagtiseq(x: Seq): Goaltypeinfo = throw new Typeerror(List("Lemmagoaltypeinfo.setPllemmagtiseq undefined"))
  def setPllemmagtisulist(x: Substlist): Goaltypeinfo = throw new Typeerror(List("Lemmagoaltypeinfo.setPllemmagtisulist undefined"))
  def setPllemmagtispec(x: String): Goaltypeinfo = throw new Typeerror(List("Lemmagoaltypeinfo.setPllemmagtispec undefined"))
  def setPllemmagtiinst(x: String): Goaltypeinfo = throw new Typeerror(List("Lemmagoaltypeinfo.setPllemmagtiinst undefined"))
  def setPllemmagtiname(x: String): Goaltypeinfo = throw new Typeerror(List("Lemmagoaltypeinfo.setPllemmagtiname undefined"))
}

/**
 * The only variant that backs thelempath, a list of integers kept in the order it was given. An
 * empty list is accepted, because nothing here checks the list.
 */
case class Prooflemmagoaltypeinfo(override val thelempath:List[Int]) extends Goaltypeinfo() {
  override def prooflemmagoaltypeinfop = true
  def setPllemmagtiseq(x: Seq): Goaltypeinfo = throw new Typeerror(List("Prooflemmagoaltypeinfo.setPllemmagtiseq undefined"))
  def setPllemmagtisulist(x: Substlist): Goaltypeinfo = throw new Typeerror(List("Prooflemmagoaltypeinfo.setPllemmagtisulist undefined"))
  def setPllemmagtispec(x: String): Goaltypeinfo = throw new Typeerror(List("Prooflemmagoaltypeinfo.setPllemmagtispec undefined"))
  def setPllemmagtiinst(x: String): Goaltypeinfo = throw new Typeerror(List("Prooflemmagoaltypeinfo.setPllemmagtiinst undefined"))
  def setPllemmagtiname(x: String): Goaltypeinfo = throw new Typeerror(List("Prooflemmagoaltypeinfo.setPllemmagtiname undefined"))
}

/**
 * Backs thelemmagtinfo alone. Every other payload accessor and every setter throws.
 */
case class Localsimptypeinfo(override val thelemmagtinfo:String) extends Goaltypeinfo() {
  override def localsimptypeinfop = true
  def setPllemmagtiseq(x: Seq): Goaltypeinfo = throw new Typeerror(List("Localsimptypeinfo.setPllemmagtiseq undefined"))
  def setPllemmagtisulist(x: Substlist): Goaltypeinfo = throw new Typeerror(List("Localsimptypeinfo.setPllemmagtisulist undefined"))
  def setPllemmagtispec(x: String): Goaltypeinfo = throw new Typeerror(List("Localsimptypeinfo.setPllemmagtispec undefined"))
  def setPllemmagtiinst(x: String): Goaltypeinfo = throw new Typeerror(List("Localsimptypeinfo.setPllemmagtiinst undefined"))
  def setPllemmagtiname(x: String): Goaltypeinfo = throw new Typeerror(List("Localsimptypeinfo.setPllemmagtiname undefined"))
}

/**
 * Carries a second string, thefeature, next to thelemmagtinfo. Of all the variants, only this one
 * overrides thefeature.
 */
case class Localsimptypeinfowithfeature(override val thelemmagtinfo:String,override val thefeature:String) extends Goaltypeinfo() {
  override def localsimptypeinfowithfeaturep = true
  def setPllemmagtiseq(x: Seq): Goaltypeinfo = throw new Typeerror(List("Localsimptypeinfo.setPllemmagtiseq undefined"))
  def setPllemmagtisulist(x: Substlist): Goaltypeinfo = throw new Typeerror(List("Localsimptypeinfo.setPllemmagtisulist undefined"))
  def setPllemmagtispec(x: String): Goaltypeinfo = throw new Typeerror(List("Localsimptypeinfo.setPllemmagtispec undefined"))
  def setPllemmagtiinst(x: String): Goaltypeinfo = throw new Typeerror(List("Localsimptypeinfo.setPllemmagtiinst undefined"))
  def setPllemmagtiname(x: String): Goaltypeinfo = throw new Typeerror(List("Localsimptypeinfo.setPllemmagtiname undefined"))
}

case class Localforwardtypeinfo(override val thelemmagtinfo:String) extends Goaltypeinfo() {
  override def localforwardtypeinfop = true
  def setPllemmagtiseq(x: Seq): Goaltypeinfo = throw new Typeerror(List("Localforwardtypeinfo.setPllemmagtiseq undefined"))
  def setPllemmagtisulist(x: Substlist): Goaltypeinfo = throw new Typeerror(List("Localforwardtypeinfo.setPllemmagtisulist undefined"))
  def setPllemmagtispec(x: String): Goaltypeinfo = throw new Typeerror(List("Localforwardtypeinfo.setPllemmagtispec undefined"))
  def setPllemmagtiinst(x: String): Goaltypeinfo = throw new Typeerror(List("Localforwardtypeinfo.setPllemmagtiinst undefined"))
  def setPllemmagtiname(x: String): Goaltypeinfo = throw new Typeerror(List("Localforwardtypeinfo.setPllemmagtiname undefined"))
}

/**
 * Same shape as Localsimptypeinfo and Localforwardtypeinfo. Only its predicate,
 * localelimtypeinfop, sets it apart from them.
 */
case class Localelimtypeinfo(override val thelemmagtinfo:String) extends Goaltypeinfo() {
  override def localelimtypeinfop = true
  def setPllemmagtiseq(x: Seq): Goaltypeinfo = throw new Typeerror(List("Localelimtypeinfo.setPllemmagtiseq undefined"))
  def setPllemmagtisulist(x: Substlist): Goaltypeinfo = throw new Typeerror(List("Localelimtypeinfo.setPllemmagtisulist undefined"))
  def setPllemmagtispec(x: String): Goaltypeinfo = throw new Typeerror(List("Localelimtypeinfo.setPllemmagtispec undefined"))
  def setPllemmagtiinst(x: String): Goaltypeinfo = throw new Typeerror(List("Localelimtypeinfo.setPllemmagtiinst undefined"))
  def setPllemmagtiname(x: String): Goaltypeinfo = throw new Typeerror(List("Localelimtypeinfo.setPllemmagtiname undefined"))
}

/**
 * Pairs the string with a Procdecl. Reading theusedpre on this variant throws, and that is one way
 * to tell it from Localdeclarationtypeinfo, which shares its predicate.
 */
case class Localdecltypeinfo(override val thelemmagtinfo:String, override val theuseddecl:Procdecl) extends Goaltypeinfo() {
  override def localdecltypeinfop = true
  def setPllemmagtiseq(x: Seq): Goaltypeinfo = throw new Typeerror(List("Localdecltypeinfo.setPllemmagtiseq undefined"))
  def setPllemmagtisulist(x: Substlist): Goaltypeinfo = throw new Typeerror(List("Localdecltypeinfo.setPllemmagtisulist undefined"))
  def setPllemmagtispec(x: String): Goaltypeinfo = throw new Typeerror(List("Localdecltypeinfo.setPllemmagtispec undefined"))
  def setPllemmagtiinst(x: String): Goaltypeinfo = throw new Typeerror(List("Localdecltypeinfo.setPllemmagtiinst undefined"))
  def setPllemmagtiname(x: String): Goaltypeinfo = throw new Typeerror(List("Localdecltypeinfo.setPllemmagtiname undefined"))
}

/**
 * A local declaration rule together with its precondition: theusedpre and theuseddecl.
 */
case class Localdeclarationtypeinfo(override val thelemmagtinfo:String, override val theusedpre:Expr, override val theuseddecl:Procdecl) extends Goaltypeinfo() {
  /**
   * The same predicate as Localdecltypeinfo is turned on here, so code that checks only
   * localdecltypeinfop treats both variants alike. To tell them apart, match on the class.
   */
  override def localdecltypeinfop = true
  def setPllemmagtiseq(x: Seq): Goaltypeinfo = throw new Typeerror(List("Localdeclarationtypeinfo.setPllemmagtiseq undefined"))
  def setPllemmagtisulist(x: Substlist): Goaltypeinfo = throw new Typeerror(List("Localdeclarationtypeinfo.setPllemmagtisulist undefined"))
  def setPllemmagtispec(x: String): Goaltypeinfo = throw new Typeerror(List("Localdeclarationtypeinfo.setPllemmagtispec undefined"))
  def setPllemmagtiinst(x: String): Goaltypeinfo = throw new Typeerror(List("Localdeclarationtypeinfo.setPllemmagtiinst undefined"))
  def setPllemmagtiname(x: String): Goaltypeinfo = throw new Typeerror(List("Localdeclarationtypeinfo.setPllemmagtiname undefined"))
}

/**
 * Carries a Gen, read through theusedgen. No other variant overrides that accessor.
 */
case class Localgentypeinfo(override val thelemmagtinfo:String, override val theusedgen:Gen) extends Goaltypeinfo() {
  override def localgentypeinfop = true
  def setPllemmagtiseq(x: Seq): Goaltypeinfo = throw new Typeerror(List("Localgentypeinfo.setPllemmagtiseq undefined"))
  def setPllemmagtisulist(x: Substlist): Goaltypeinfo = throw new Typeerror(List("Localgentypeinfo.setPllemmagtisulist undefined"))
  def setPllemmagtispec(x: String): Goaltypeinfo = throw new Typeerror(List("Localgentypeinfo.setPllemmagtispec undefined"))
  def setPllemmagtiinst(x: String): Goaltypeinfo = throw new Typeerror(List("Localgentypeinfo.setPllemmagtiinst undefined"))
  def setPllemmagtiname(x: String): Goaltypeinfo = throw new Typeerror(List("Localgentypeinfo.setPllemmagtiname undefined"))
}

/**
 * Carries an Expr through theusedlessprd. It is a separate accessor from theusedpre, even though
 * both hold an Expr.
 */
case class Locallessprdtypeinfo(override val thelemmagtinfo:String, override val theusedlessprd:Expr) extends Goaltypeinfo() {
  override def locallessprdtypeinfop = true
  def setPllemmagtiseq(x: Seq): Goaltypeinfo = throw new Typeerror(List("Locallessprdtypeinfo.setPllemmagtiseq undefined"))
  def setPllemmagtisulist(x: Substlist): Goaltypeinfo = throw new Typeerror(List("Locallessprdtypeinfo.setPllemmagtisulist undefined"))
  def setPllemmagtispec(x: String): Goaltypeinfo = throw new Typeerror(List("Locallessprdtypeinfo.setPllemmagtispec undefined"))
  def setPllemmagtiinst(x: String): Goaltypeinfo = throw new Typeerror(List("Locallessprdtypeinfo.setPllemmagtiinst undefined"))
  def setPllemmagtiname(x: String): Goaltypeinfo = throw new Typeerror(List("Locallessprdtypeinfo.setPllemmagtiname undefined"))
}

/**
 * The only variant with five fields and the only one whose setters work. All five fields are read
 * through the pllemmagti accessors of the base class.
 */
case class Pllemmagoaltypeinfo(override val pllemmagtiseq:Seq, override val pllemmagtisulist:Substlist,
  override val pllemmagtispec:String, override val pllemmagtiinst:String, override val pllemmagtiname:String) extends Goaltypeinfo() {
  override def pllemmagoaltypeinfop = true
  /**
   * Each setter rebuilds the case class with one argument replaced and the other four copied
   * across, which leaves the receiver unchanged. For example, calling setPllemmagtispec("b") on
   * Pllemmagoaltypeinfo(s, l, "a", "i", "n") gives Pllemmagoaltypeinfo(s, l, "b", "i", "n").
   */
  def setPllemmagtiseq(x: Seq): Goaltypeinfo = Pllemmagoaltypeinfo(x,pllemmagtisulist,pllemmagtispec,pllemmagtiinst,pllemmagtiname)
  def setPllemmagtisulist(x: Substlist): Goaltypeinfo = Pllemmagoaltypeinfo(pllemmagtiseq,x,pllemmagtispec,pllemmagtiinst,pllemmagtiname)
  def setPllemmagtispec(x: String): Goaltypeinfo = Pllemmagoaltypeinfo(pllemmagtiseq,pllemmagtisulist,x,pllemmagtiinst,pllemmagtiname)
  /**
   * Replaces the fourth constructor argument. The argument order must match the constructor
   * exactly, or a value would end up in the wrong field, since three of the fields are plain
   * Strings.
   */
  def setPllemmagtiinst(x: String): Goaltypeinfo =
    Pllemmagoaltypeinfo(pllemmagtiseq,pllemmagtisulist,pllemmagtispec,x,pllemmagtiname)
  /**
   * Replaces the last argument, the name. For example, calling setPllemmagtiname("m") on
   * Pllemmagoaltypeinfo(s, l, "a", "i", "n") gives Pllemmagoaltypeinfo(s, l, "a", "i", "m").
   */
  def setPllemmagtiname(x: String): Goaltypeinfo =
    Pllemmagoaltypeinfo(pllemmagtiseq,pllemmagtisulist,pllemmagtispec,pllemmagtiinst,x)
}

/**
 * Holds a Seq read through thespeclemmagtinfo, which is a different accessor from pllemmagtiseq.
 * The set methods throw here, even though this variant also carries a Seq.
 */
case class Speclemmagoaltypeinfo(override val thespeclemmagtinfo:Seq) extends Goaltypeinfo() {
  override def speclemmagoaltypeinfop = true
  def setPllemmagtiseq(x: Seq): Goaltypeinfo = throw new Typeerror(List("Speclemmagoaltypeinfo.setPllemmagtiseq undefined"))
  def setPllemmagtisulist(x: Substlist): Goaltypeinfo = throw new Typeerror(List("Speclemmagoaltypeinfo.setPllemmagtisulist undefined"))
  def setPllemmagtispec(x: String): Goaltypeinfo = throw new Typeerror(List("Speclemmagoaltypeinfo.setPllemmagtispec undefined"))
  def setPllemmagtiinst(x: String): Goaltypeinfo = throw new Typeerror(List("Speclemmagoaltypeinfo.setPllemmagtiinst undefined"))
  def setPllemmagtiname(x: String): Goaltypeinfo = throw new Typeerror(List("Speclemmagoaltypeinfo.setPllemmagtiname undefined"))
}

/**
 * Holds two strings, read through nspeclemgtspec and nspeclemgtlem. Both are stored as given.
 */
case class Namedspeclemmagoaltypeinfo(override val nspeclemgtspec:String, override val nspeclemgtlem:String) extends Goaltypeinfo() {
  override def namedspeclemmagoaltypeinfop = true
  def setPllemmagtiseq(x: Seq): Goaltypeinfo = throw new Typeerror(List("Namedspeclemmagoaltypeinfo.setPllemmagtiseq undefined"))
  def setPllemmagtisulist(x: Substlist): Goaltypeinfo = throw new Typeerror(List("Namedspeclemmagoaltypeinfo.setPllemmagtisulist undefined"))
  def setPllemmagtispec(x: String): Goaltypeinfo = throw new Typeerror(List("Namedspeclemmagoaltypeinfo.setPllemmagtispec undefined"))
  def setPllemmagtiinst(x: String): Goaltypeinfo = throw new Typeerror(List("Namedspeclemmagoaltypeinfo.setPllemmagtiinst undefined"))
  def setPllemmagtiname(x: String): Goaltypeinfo = throw new Typeerror(List("Namedspeclemmagoaltypeinfo.setPllemmagtiname undefined"))
}

/**
 * A singleton for the absence of goal information. Every accessor and every setter throws, so
 * nogoaltypeinfop is the only meaningful query on it.
 */
case object Nogoaltypeinfo extends Goaltypeinfo() {
  override def nogoaltypeinfop = true
  /**
   * Because this is a case object, equality and matching compare against the one shared instance.
   */
  def setPllemmagtiseq(x: Seq): Goaltypeinfo = throw new Typeerror(List("Nogoaltypeinfo.setPllemmagtiseq undefined"))
  def setPllemmagtisulist(x: Substlist): Goaltypeinfo = throw new Typeerror(List("Nogoaltypeinfo.setPllemmagtisulist undefined"))
  def setPllemmagtispec(x: String): Goaltypeinfo = throw new Typeerror(List("Nogoaltypeinfo.setPllemmagtispec undefined"))
  def setPllemmagtiinst(x: String): Goaltypeinfo = throw new Typeerror(List("Nogoaltypeinfo.setPllemmagtiinst undefined"))
  def setPllemmagtiname(x: String): Goaltypeinfo = throw new Typeerror(List("Nogoaltypeinfo.setPllemmagtiname undefined"))
}
