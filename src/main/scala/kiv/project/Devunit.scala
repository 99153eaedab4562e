/*
 * Models a project's development unit as one of two immutable case classes behind a single sealed
 * interface: a specification unit (Devspec) or a module unit (Devmod). The abstract class declares
 * the accessors and setters of both kinds. Accessors of the wrong kind throw Typeerror, and each
 * subclass's setters of the wrong kind throw it too. devspecp and devmodp tell the kinds apart,
 * and the shared helpers unitstatus, unitname, specdecls, setLibandname and setNonLib branch on
 * devspecp to reach the right family. Every setter returns a new unit with one field replaced, so
 * callers must keep the returned value.
 */
package kiv.project

import kiv.prog.Pdl
import kiv.proof.Seq
import kiv.util.{KivType, StatisticDevunit}
import kiv.basic.Typeerror
import kiv.graph.DavincigraphDevunit
import kiv.latex.XmlspecDevunit
import kiv.module.Module
import kiv.spec.Spec
import kiv.printer.Prepenv
import kiv.printer.Prepobj

/**
 * Sealed, so Devspec and Devmod here are the only subclasses; the shared helpers test only
 * devspecp, so any unit that is not a spec takes the module branch.
 */
sealed abstract class Devunit extends KivType with SelectDevunit with DavincigraphDevunit with SpecsDevunit with StatisticDevunit with XmlspecDevunit {
  /* libp: this unit is in a library 
   * libname: the name of the containing library
   */

  def libp : Boolean
  /**
   * Implemented by each subclass by forwarding to speclibname or modlibname, so generic code can
   * read library data without knowing the kind.
   */
  def libname : String
  /**
   * Both flags default to false; Devspec overrides only devspecp and Devmod only devmodp, so
   * exactly one is true for each concrete unit.
   */
  def devspecp : Boolean = false
  def devmodp : Boolean = false
  /** The status of the unit, that of a specification or of a module. */
  def unitstatus : Unitstatus = if (devspecp) specstatus else modstatus
  /** The name of the unit, a Specname or a Modulename. */
  def unitname : Unitname = if (devspecp) Specname(specname) else Modulename(modname)
  /** The declarations of the unit: those of its specification, or of a module's import and implementation. */
  def specdecls : List[kiv.prog.Anydeclaration] =
    // Calls get on the Option, so a spec unit whose specspec is None, or a module unit whose
    // modmodule is None, throws here. For a dlmodulep module the import spec's declarations come
    // first: import decls [a] and module decls [b] give [a, b]; otherwise only the module's own
    // declarations are returned.
    if (devspecp) specspec.get.specdecls
    else { val m = modmodule.get
           (if (m.dlmodulep) m.importspec.specdecls else Nil) ::: m.module_declarations }
  /** Makes the unit a library unit of the given library. */
  def setLibandname(x : String) : Devunit =
    // Chains two setters, each building a fresh copy, and returns the second; e.g. a Devmod with
    // modlibp false and any modlibname, given "L", ends with modlibp true and modlibname "L".
    if (devspecp) setSpeclibp(true).setSpeclibname(x) else setModlibp(true).setModlibname(x)
  /** Makes the unit a non-library unit. */
  def setNonLib : Devunit = if (devspecp) setSpeclibp(false) else setModlibp(false)

  /* entries to access spec components
   * valid for units with devspecp
   */
  def specname : String = throw new Typeerror(List(this.simpleClassName +".specname undefined"))
  /**
   * Each spec accessor here throws a Typeerror whose message is the runtime class's simple name
   * plus the accessor name, e.g. "Devmod.specpath undefined"; Devspec replaces them all with its
   * constructor fields.
   */
  def specpath : String = throw new Typeerror(List(this.simpleClassName +".specpath undefined"))
  def specusing : List[String] = throw new Typeerror(List(this.simpleClassName +".specusing undefined"))
  def speclibp : Boolean = throw new Typeerror(List(this.simpleClassName +".speclibp undefined"))
  def speclibname : String = throw new Typeerror(List(this.simpleClassName +".speclibname undefined"))
  def lispimplfilename : String = throw new Typeerror(List(this.simpleClassName +".lispimplfilename undefined"))
  def specstatus : Unitstatus = throw new Typeerror(List(this.simpleClassName +".specstatus undefined"))

   // An Option, so a spec unit may carry no parsed specification; specdecls does not allow for the
   // None case.
   def specspec : Option[Spec] = throw new Typeerror(List(this.simpleClassName +".specspec undefined"))

  /* entries to access module components
   * valid for units with devmodp
   */
  def modname : String = throw new Typeerror(List(this.simpleClassName +".modname undefined"))
  /**
   * Same pattern as the spec accessors: these throw unless overridden, and only Devmod overrides
   * them.
   */
  def modpath : String = throw new Typeerror(List(this.simpleClassName +".modpath undefined"))
  def modexport : String = throw new Typeerror(List(this.simpleClassName +".modexport undefined"))
  def modimport : String = throw new Typeerror(List(this.simpleClassName +".modimport undefined"))
  def modlibp : Boolean = throw new Typeerror(List(this.simpleClassName +".modlibp undefined"))
  def modlibname : String = throw new Typeerror(List(this.simpleClassName +".modlibname undefined"))
  def modstatus : Unitstatus = throw new Typeerror(List(this.simpleClassName +".modstatus undefined"))
  def modmodule : Option[Module] = throw new Typeerror(List(this.simpleClassName +".modmodule undefined"))
  def moduniforms : List[Pdl] = throw new Typeerror(List(this.simpleClassName +".moduniforms undefined"))
  def moduniseqs : List[Seq] = throw new Typeerror(List(this.simpleClassName +".moduniseqs undefined"))

  // attribute specific modifications
  def setSpecname(x : String) : Devunit
  /**
   * Abstract setters of both kinds; each subclass copies for its own kind and throws Typeerror for
   * the other.
   */
  def setSpecpath(x : String) : Devunit
  def setSpecusing(x : List[String]) : Devunit
  def setSpeclibp(x : Boolean) : Devunit
  def setSpeclibname(x : String) : Devunit
  def setLispimplfilename(x : String) : Devunit
  def setSpecstatus(x : Unitstatus) : Devunit
  def setSpecspec(x : Option[Spec]) : Devunit
  def setModname(x : String) : Devunit
  def setModpath(x : String) : Devunit
  def setModexport(x : String) : Devunit
  def setModimport(x : String) : Devunit
  def setModlibp(x : Boolean) : Devunit
  def setModlibname(x : String) : Devunit
  def setModstatus(x : Unitstatus) : Devunit
  def setModmodule(x : Option[Module]) : Devunit
  def setModuniforms(x : List[Pdl]) : Devunit
  def setModuniseqs(x : List[Seq]) : Devunit
}

/**
 * The constructor fields directly override the spec accessors of Devunit, so no separate getters
 * are needed.
 */
case class Devspec(override val specname : String, 
                   override val specpath : String, 
                   override val specusing : List[String], 
                   override val speclibp : Boolean, 
                   override val speclibname : String,
                   override val lispimplfilename : String,
                   override val specstatus : Unitstatus,
                   override val specspec : Option[Spec]
                   ) extends Devunit {
  /**
   * Library flag and name map onto the spec fields, which setLibandname and setNonLib also write.
   */
  override def libp = speclibp
  override def libname = speclibname
  override def devspecp = true

  /**
   * Hands itself to the printing environment together with the container and position it was
   * given.
   */
  override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_devspec(container, pos, this)

  /**
   * Each setter rebuilds the unit with new, passing every other field unchanged and putting x in
   * one position; the result equals what copy would give for that field.
   */
  def setSpecname(x : String) : Devunit = new Devspec(x, specpath, specusing, speclibp, speclibname, lispimplfilename, specstatus, specspec)
  def setSpecpath(x : String) : Devunit = new Devspec(specname, x, specusing, speclibp, speclibname, lispimplfilename, specstatus, specspec)
  def setSpecusing(x : List[String]) : Devunit = new Devspec(specname, specpath, x, speclibp, speclibname, lispimplfilename, specstatus, specspec)
  def setSpeclibp(x : Boolean) : Devunit = new Devspec(specname, specpath, specusing, x, speclibname, lispimplfilename, specstatus, specspec)
  def setSpeclibname(x : String) : Devunit = new Devspec(specname, specpath, specusing, speclibp, x, lispimplfilename, specstatus, specspec)
  def setLispimplfilename(x : String) : Devunit = new Devspec(specname, specpath, specusing, speclibp, speclibname, x, specstatus, specspec)
  def setSpecstatus(x : Unitstatus) : Devunit = new Devspec(specname, specpath, specusing, speclibp, speclibname, lispimplfilename, x, specspec)
  def setSpecspec(x : Option[Spec]) : Devunit = new Devspec(specname, specpath, specusing, speclibp, speclibname, lispimplfilename, specstatus, x)

  /**
   * Shows only the name instead of the case class's default listing of all eight fields.
   */
  override def toString = "Devspec(" + specname+")"

  /**
   * Module setters on a spec always throw, with a fixed message that names Devspec and the setter.
   */
  def setModname(x : String) : Devunit = throw new Typeerror(List("Devspec.setModname undefined"))
  def setModpath(x : String) : Devunit = throw new Typeerror(List("Devspec.setModpath undefined"))
  def setModexport(x : String) : Devunit = throw new Typeerror(List("Devspec.setModexport undefined"))
  def setModimport(x : String) : Devunit = throw new Typeerror(List("Devspec.setModimport undefined"))
  def setModlibp(x : Boolean) : Devunit = throw new Typeerror(List("Devspec.setModlibp undefined"))
  def setModlibname(x : String) : Devunit = throw new Typeerror(List("Devspec.setModlibname undefined"))
  def setModstatus(x : Unitstatus) : Devunit = throw new Typeerror(List("Devspec.setModstatus undefined"))
  def setModmodule(x : Option[Module]) : Devunit = throw new Typeerror(List("Devspec.setModmodule undefined"))
  def setModuniforms(x : List[Pdl]) : Devunit = throw new Typeerror(List("Devspec.setModuniforms undefined"))
  def setModuniseqs(x : List[Seq]) : Devunit = throw new Typeerror(List("Devspec.setModuniseqs undefined"))
}

/**
 * The ten constructor fields override the module accessors of Devunit; moduniforms and moduniseqs
 * hold the module's lists of Pdl and Seq values.
 */
case class Devmod(override val modname : String, override val modpath : String, override val modexport : String, override val modimport : String, override val modlibp : Boolean, override val modlibname : String, override val modstatus : Unitstatus, override val modmodule : Option[Module], override val moduniforms : List[Pdl], override val moduniseqs : List[Seq]) extends Devunit {
  /**
   * Library flag and name map onto the module fields, matching what setLibandname and setNonLib
   * change for a module.
   */
  override def libp = modlibp
  override def libname = modlibname
  /**
   * devspecp stays false, so unitstatus, unitname, specdecls and the library setters all take
   * their module branch for a Devmod.
   */
  override def devmodp = true

  /**
   * Like the Devspec setters, each rebuilds the unit with new and replaces exactly one of the ten
   * fields by x.
   */
  def setModname(x : String) : Devunit = new Devmod(x, modpath, modexport, modimport, modlibp, modlibname, modstatus, modmodule, moduniforms, moduniseqs)
  def setModpath(x : String) : Devunit = new Devmod(modname, x, modexport, modimport, modlibp, modlibname, modstatus, modmodule, moduniforms, moduniseqs)
  def setModexport(x : String) : Devunit = new Devmod(modname, modpath, x, modimport, modlibp, modlibname, modstatus, modmodule, moduniforms, moduniseqs)
  def setModimport(x : String) : Devunit = new Devmod(modname, modpath, modexport, x, modlibp, modlibname, modstatus, modmodule, moduniforms, moduniseqs)
  def setModlibp(x : Boolean) : Devunit = new Devmod(modname, modpath, modexport, modimport, x, modlibname, modstatus, modmodule, moduniforms, moduniseqs)
  def setModlibname(x : String) : Devunit = new Devmod(modname, modpath, modexport, modimport, modlibp, x, modstatus, modmodule, moduniforms, moduniseqs)
  def setModstatus(x : Unitstatus) : Devunit = new Devmod(modname, modpath, modexport, modimport, modlibp, modlibname, x, modmodule, moduniforms, moduniseqs)
  def setModmodule(x : Option[Module]) : Devunit = new Devmod(modname, modpath, modexport, modimport, modlibp, modlibname, modstatus, x, moduniforms, moduniseqs)
  def setModuniforms(x : List[Pdl]) : Devunit = new Devmod(modname, modpath, modexport, modimport, modlibp, modlibname, modstatus, modmodule, x, moduniseqs)
  def setModuniseqs(x : List[Seq]) : Devunit = new Devmod(modname, modpath, modexport, modimport, modlibp, modlibname, modstatus, modmodule, moduniforms, x)

  /**
   * Shows only the module name instead of all ten fields.
   */
  override def toString = "Devmod(" + modname+")"

  /**
   * Spec setters on a module always throw, with a fixed message that names Devmod and the setter.
   */
  def setSpecname(x : String) : Devunit = throw new Typeerror(List("Devmod.setSpecname undefined"))
  def setSpecpath(x : String) : Devunit = throw new Typeerror(List("Devmod.setSpecpath undefined"))
  def setSpecusing(x : List[String]) : Devunit = throw new Typeerror(List("Devmod.setSpecusing undefined"))
  def setSpeclibp(x : Boolean) : Devunit = throw new Typeerror(List("Devmod.setSpeclibp undefined"))
  def setSpeclibname(x : String) : Devunit = throw new Typeerror(List("Devmod.setSpeclibname undefined"))
  def setLispimplfilename(x : String) : Devunit = throw new Typeerror(List("Devmod.setLispimplfilename undefined"))
  def setSpecstatus(x : Unitstatus) : Devunit = throw new Typeerror(List("Devmod.setSpecstatus undefined"))
  def setSpecspec(x : Option[Spec]) : Devunit = throw new Typeerror(List("Devmod.setSpecspec undefined"))
}
