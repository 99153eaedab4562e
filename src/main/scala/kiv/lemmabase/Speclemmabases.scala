package kiv.lemmabase

import kiv.fileio.{Directory, file}
import kiv.gui.{file => guifile}
import kiv.java.{BaseSpeclemmabasesList, Javasource}
import kiv.qvt.QvtSpeclemmabasesList
import kiv.rule.{ConstructorCutFctInstlemmabase, ConstructorCutFctSpeclemmabase, ConstructorCutFctSpeclemmabases,
  ElimFctSpeclemmabases}
import kiv.signature.Anysignature
import kiv.spec.Datasortdef
import kiv.util.KivType

import scala.language.implicitConversions

/** the Java sources loaded for a specification */
sealed abstract class Loadedjavasource extends KivType {
  def javasources: List[Javasource]
  /** saves the sources in the lemma directory dir (as the saved object "javasource") */
  def save_java_source(dir: Directory): Unit =
    guifile.til_ok("Saving the Java sources " + dir.truename + "javasource")(file.save_obj(this, dir.truename + "javasource"))
}
case object Nojavasource extends Loadedjavasource {
  def javasources: List[Javasource] = Nil
}
case class Javasources(override val javasources: List[Javasource]) extends Loadedjavasource

/**
 * The lemma base of one instance of a specification below the current unit (the specification
 * itself or one of its actualizations/instantiations): its name, its base, the signatures of its
 * top specifications and of all its specifications (as mapped into the current unit) and its data
 * definitions if they are known.
 */
case class Instlemmabase(instlbname: String,
                         instlbbase: Lemmabase,
                         instlbtopsigs: List[Anysignature],
                         instlbsigs: List[Anysignature],
                         instlbdatasortdefsbag: Option[List[Datasortdef]])
  extends KivType with ConstructorCutFctInstlemmabase {
  def setInstlbname(x: String): Instlemmabase = copy(instlbname = x)
  def setInstlbbase(x: Lemmabase): Instlemmabase = copy(instlbbase = x)
  def setInstlbtopsigs(x: List[Anysignature]): Instlemmabase = copy(instlbtopsigs = x)
  def setInstlbsigs(x: List[Anysignature]): Instlemmabase = copy(instlbsigs = x)
  def setInstlbdatasortdefsbag(x: Option[List[Datasortdef]]): Instlemmabase = copy(instlbdatasortdefsbag = x)
  /** this instance with the base replaced */
  def apply(base: Lemmabase): Instlemmabase = setInstlbbase(base)
}

object Instlemmabase {
  /** the instance of the current specification (no name, no signatures) with the empty base */
  val default_instlemmabase: Instlemmabase = Instlemmabase("", Lemmabase.default_lemmabase, Nil, Nil, None)
  implicit def toInstlemmabaseList(instlemmabaselist: List[Instlemmabase]): InstlemmabaseList =
    InstlemmabaseList(instlemmabaselist)
}

/**
 * The lemma bases of a specification below the current unit: its name, its Java sources and the
 * bases of its instances.
 */
case class Speclemmabases(speclemmabasesspec: String,
                          speclemmabasesjavasource: Loadedjavasource,
                          speclemmabasesbases: List[Instlemmabase])
  extends KivType with ConstructorCutFctSpeclemmabases with ConstructorCutFctSpeclemmabase with ElimFctSpeclemmabases {
  // both mixed-in traits unite the tuples of the instance bases alike
  override def mk_compare_tuples_for_speclemmabase(): List[(kiv.expr.Expr, kiv.expr.Expr)] =
    super[ConstructorCutFctSpeclemmabases].mk_compare_tuples_for_speclemmabase()
  def setSpeclemmabasesspec(x: String): Speclemmabases = copy(speclemmabasesspec = x)
  def setSpeclemmabasesjavasource(x: Loadedjavasource): Speclemmabases = copy(speclemmabasesjavasource = x)
  def setSpeclemmabasesbases(x: List[Instlemmabase]): Speclemmabases = copy(speclemmabasesbases = x)
  /* the parts under their short names */
  def speclbname: String = speclemmabasesspec
  def speclbbases: List[Instlemmabase] = speclemmabasesbases
  def speclemmabasespec: String = speclemmabasesspec
  def speclemmabasebases: List[Instlemmabase] = speclemmabasesbases
  /** all lemmas of the instances */
  def all_lemmas_speclemmabases: List[Lemmainfo] = speclemmabasesbases.flatMap(_.instlbbase.thelemmas)
  /** the cut rules of the bases of the instances inserted into the cut rules crl */
  def gen_cutrules_specbases(crl: List[(kiv.expr.Type, List[kiv.rule.Cutrule])]): List[(kiv.expr.Type, List[kiv.rule.Cutrule])] =
    speclemmabasesbases.foldLeft(crl)((res, instlb) => instlb.instlbbase.gen_cutrules_base(false, res))
}

object Speclemmabases {
  /** the bases of a specification without Java sources */
  def apply(spec: String, bases: List[Instlemmabase]): Speclemmabases = Speclemmabases(spec, Nojavasource, bases)
  /** the operations on lists of bases, also without importing them */
  implicit def toSpeclemmabasesList(speclemmabaseslist: List[Speclemmabases]): SpeclemmabasesList =
    SpeclemmabasesList(speclemmabaseslist)
}
