/*
 * Defines signatures as lists of sorts, operations, procedures, variables and partial operations,
 * with Psignature as the concrete kind. The abstract class declares list accessors that throw a
 * Typeerror naming the runtime class unless a subclass overrides them, so callers may use only the
 * lists a concrete kind supplies. Psignature builds each derived signature by rebuilding all five
 * lists component by component: set operations against a second signature, renaming through a
 * mapping or morphism, or dropping kept entries or variables. addsig installs the entries into the
 * symbol table, and sigtocsig converts to a Currentsig.
 */
package kiv.signature

import kiv.prog._
import kiv.expr._
import kiv.rule._
import kiv.printer.{Prepobj,Prepenv}
import kiv.printer.prettyprint.lformat
import kiv.latex._
import kiv.basic._
import kiv.spec._
import kiv.util._

import primitive._



object Anysignature {
  /**
   * Empty Signature with all six components empty; null_psignature is the same for the five
   * Psignature components.
   */
  val null_signature : Anysignature = Signature(List(),List(),List(),List(),List(),List())

  val null_psignature : Anysignature = Psignature(List(),List(),List(),List(),List()) //sorts,ops,procs,vars,pops
}

abstract class Anysignature extends KivType with LatexSpecificationAnysignature with ConstructorCutFctAnysignature
  with SignatureFctAnysignature with CheckSigAnysignature {

  def anysignaturep : Boolean = true
  def signaturep : Boolean = false
  def psignaturep : Boolean = false
  def sortlist : List[Sort]
  /**
   * These default accessors raise a Typeerror carrying the subclass name, e.g. calling fctlist on
   * a subclass that does not override it; poplist alone defaults to the empty list.
   */
  def constlist : List[Expr] = throw new Typeerror(List(simpleClassName+".constlist undefined"))
  def fctlist : List[Expr] = throw new Typeerror(List(simpleClassName+".fctlist undefined"))
  def prdlist : List[Expr] = throw new Typeerror(List(simpleClassName+".prdlist undefined"))
  def proclist : List[Proc] = throw new Typeerror(List(simpleClassName+".proclist undefined"))
  def varlist : List[Xov] = throw new Typeerror(List(simpleClassName+".varlist undefined"))
  def pfctlist : List[Expr] = throw new Typeerror(List(simpleClassName+".pfctlist undefined"))
  def pprdlist : List[Expr] = throw new Typeerror(List(simpleClassName+".pprdlist undefined"))
  def poplist : List[POp] = List()
  def oplist : List[Expr] = throw new Typeerror(List(simpleClassName+".oplist undefined"))
  def rawsignature_union(sig2 : Anysignature) : Anysignature
  def rawsignature_difference(sig2 : Anysignature) : Anysignature
  def rawsignature_intersection(sig2 : Anysignature) : Anysignature
  def novars_signature : Anysignature
  def replvars(vars : List[Xov]) : Anysignature

  def remove_kept_signature : Anysignature
  def apply_mapping_raw(mapping : Mapping) : Anysignature
  def apply_morphism_raw(morphism : Morphism) : Anysignature
  def signature_duplicates : Anysignature
  def sigtypes_of_sig : List[Type]
  def addsig : Boolean
  def sigtocsig : Currentsig
}

case class Psignature(override val sortlist : List[Sort], override val oplist : List[Expr], override val proclist : List[Proc], override val varlist : List[Xov], override val poplist : List[POp]) extends Anysignature {

  override def psignaturep : Boolean = true
  // constants are the operations whose type is a plain sort
  override def constlist : List[Expr] = oplist.filter(x => x.typ match { case _:Sort => true case _ => false})
  override def fctlist : List[Expr] = oplist.filter(_.fctp)
  override def prdlist : List[Expr] = oplist.filter(_.prdp)

  override def prep(container : Any,pos : Int,pe : Prepenv) : Prepobj = pe prep_psignature (container,pos,this)

  override def sigtocsig : Currentsig =
    // The eleven empty lists fill Currentsig components that a Psignature does not have; poplist
    // goes in last.
    currentsigfct.mkcurrentsig(sortlist, oplist, proclist, varlist, List(),List(),List(),List(),List(),List(),List(),List(),List(),List(),List(),poplist)

  override def addsig : Boolean = {
    // Pairs each symbol with its table entry in the order sorts, ops, procs, vars, pops, flattens
    // the pairs and installs them with flag true; any returned messages become one signature
    // error, so the method either returns true or throws.
    val errmsgs = defnewsig.install_entries(mk_append(List(sortlist map (x => (x.sortsym,typefuns.mksortentry(x))),
                                    oplist map (x => (x.opsym,Opentry(x))),
                                    proclist map (x => (x.procsym,typefuns.mkprocentry(x))),
                                    varlist map (x => (x.xovsym,typefuns.mkxoventry(x))),
                                    poplist map (x => (x.opsym,Opentry(x))))),true)
    if(errmsgs.isEmpty) true else throw basicfuns.mksignatureerror(errmsgs)
  }

  override def rawsignature_union(sig2 : Anysignature) : Anysignature =
    // Each component is combined only with its counterpart from sig2. sig2 must override sortlist,
    // oplist, proclist and varlist, else the base accessors throw, while its poplist may fall back
    // to empty; the same holds for difference and intersection.
    Psignature(detunion(sortlist,sig2.sortlist), detunion(oplist,sig2.oplist),
      detunion(proclist,sig2.proclist), detunion(varlist,sig2.varlist),detunion(poplist,sig2.poplist))

  override def rawsignature_difference(sig2 : Anysignature) : Anysignature =
    Psignature(detdifference(sortlist,sig2.sortlist),detdifference(oplist,sig2.oplist),
      detdifference(proclist,sig2.proclist), detdifference(varlist,sig2.varlist),detdifference(poplist,sig2.poplist))

  override def rawsignature_intersection(sig2 : Anysignature) : Anysignature =
    Psignature(detintersection(sortlist,sig2.sortlist), detintersection(oplist,sig2.oplist),
      detintersection(proclist,sig2.proclist), detintersection(varlist,sig2.varlist),detintersection(poplist,sig2.poplist))

  override def novars_signature : Anysignature = Psignature(sortlist,oplist,proclist,List(),poplist)
  override def replvars(vars : List[Xov]) : Anysignature = Psignature(sortlist,oplist,proclist,vars,poplist)

  override def remove_kept_signature : Anysignature =
    // Wraps each element in its entry type and drops those whose entry carries the keep flag.
    Psignature( sortlist.filterNot(so => Sortentry(so).entry_has_keepflag),
                oplist.filterNot(op => Opentry(op).entry_has_keepflag),
                proclist.filterNot(pc => Procentry(pc).entry_has_keepflag),
                varlist.filterNot(va => Xoventry(va).entry_has_keepflag),
                poplist.filterNot(pop => Opentry(pop).entry_has_keepflag))

  /**
   * Keeps only the plain Sort values from a type list and drops every other type.
   */
  private def sorts_of(tys : List[Type]) : List[Sort] = tys collect { case so : Sort => so }
  /** the variable renamed by the morphism, or with its type renamed */
  private def ap_morphism_var(x : Xov, morphism : Morphism) : Xov =
    // An explicit variable renaming in the morphism takes precedence; otherwise the variable is
    // mapped through the morphism and cast back to Xov.
    morphism.varrenlist.find(_.vari == x).map(_.renvar).getOrElse(x.ap_morphism(morphism).asInstanceOf[Xov])
  /** the partial operation renamed by the morphism (a partial operation is renamed to a partial one) */
  private def ap_morphism_pop(x : POp, morphism : Morphism) : POp = x.ap_morphism_op(morphism) match {
    case pop : POp => pop
    case other => throw Typeerror(List(lformat("The partial operation ~A is renamed to ~A, which is no partial operation.", x, other)))
  }

  override def apply_mapping_raw(mapping : Mapping) : Anysignature =
    // Each sort is replaced by the types it maps to, or by itself if unmapped, and the Sort parts
    // of those types are collected, so a sort mapped to two types yields the sorts of both. Ops,
    // procedures, variables and partial operations are renamed by a morphism built only from the
    // mapping's symbol renamings.
    Psignature(sorts_of(detunionmap((so : Sort) =>detunionmap((x : Type) => typefuns.sortsoftype(x),
        mapping.sortmaplist.find(_.sort == so).map(_.maptypelist).getOrElse(List(so))),sortlist)),
      oplist map (x => x ap_morphism Morphism(mapping.symrenlist)),
      proclist map (x => x ap_morphism(Morphism(mapping.symrenlist))),
      varlist map (x => ap_morphism_var(x, Morphism(mapping.symrenlist))),
      poplist map (x => ap_morphism_pop(x, Morphism(mapping.symrenlist))))

  override def apply_morphism_raw(morphism : Morphism) : Anysignature =
    // Folds over the sorts starting from an empty list, adding the Sort parts of each renamed sort
    // type with detunion.
    Psignature(sortlist.foldLeft(List[Sort]())({case(sos,x) => detunion(sos,sorts_of(typefuns.sortsoftype(x ap_morphism_sort morphism)))}),
      oplist map (x => x ap_morphism_op morphism),
      proclist map (x => x ap_morphism morphism),
      varlist map (x => ap_morphism_var(x, morphism)),
      poplist map (x => ap_morphism_pop(x, morphism)))

  override def signature_duplicates : Anysignature =
    // Keeps, for each component, the elements that get_duplicates reports for that list.
    Psignature( primitive.get_duplicates(sortlist),
      primitive.get_duplicates(oplist),
      primitive.get_duplicates(proclist),
      primitive.get_duplicates(varlist),
      primitive.get_duplicates(poplist))

  override def sigtypes_of_sig : List[Type] =
    // Gathers the sorts, the subtypes of operation, variable and partial-operation types, and the
    // subtypes of procedure modes into one list, then removes duplicates.
    remove_duplicates(mk_append(List[List[Type]](sortlist,
      mapcan((x : Expr) => typefuns.subtypesoftype(x.typ),oplist),
      mapcan((x : Xov) => typefuns.subtypesoftype(x.typ),varlist),
      mapcan((x : Proc) => procpdlconstrs.subtypesofmode(x.mode),proclist),
      mapcan((x : POp) => typefuns.subtypesoftype(x.typ),poplist))))
}
