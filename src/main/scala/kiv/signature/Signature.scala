/*
 * Keeps a signature as one list per kind of symbol and gives the set operations, mappings and
 * conversions on it. Operations given as a single list are split by type into constants (sort
 * type), functions (function type, no predicate) and predicates (function type with prdp). Union,
 * difference and intersection work list by list with the det helpers. addsig registers every
 * symbol in the global signature table and throws a signature error if installing reports any
 * message. Conversion to a current signature fills the matching slots and leaves every
 * metavariable list empty.
 */
package kiv.signature

import kiv.basic._
import kiv.expr._
import kiv.prog._
import kiv.spec._
import kiv.util._
import kiv.util.primitive._
import kiv.printer.{Prepenv, Prepobj}

object Signature {
  /**
   * Six arguments select the case-class constructor, so poplist takes its default Nil.
   */
  val empty_signature: Signature = Signature(Nil, Nil, Nil, Nil, Nil, Nil)

  /** a signature from sorts, operations (split into constants, functions and predicates), procedures, variables and partial operations */
  def apply(sortlist: List[Sort], oplist: List[Expr], proclist: List[Proc], varlist: List[Xov], poplist: List[POp]): Signature =
    // An operation of sort type becomes a constant; a function type goes to functions or
    // predicates by prdp. An operation whose type is neither a sort nor a function type lands in
    // none of the lists.
    new Signature(sortlist, oplist.filter(_.typ.sortp), oplist.filter(op => op.typ.funtypep && !op.prdp),
      oplist.filter(op => op.typ.funtypep && op.prdp), proclist, varlist, poplist)
}

/**
 * A signature: sorts, constants, functions, predicates, procedures and variables, and the partial
 * operations.
 */
case class Signature(override val sortlist: List[Sort],
                     override val constlist: List[Expr],
                     override val fctlist: List[Expr],
                     override val prdlist: List[Expr],
                     override val proclist: List[Proc],
                     override val varlist: List[Xov],
                     override val poplist: List[POp] = Nil) extends Anysignature
  with kiv.latex.LatexSpecificationSignature with kiv.rule.ConstructorCutFctSignature {

  /**
   * Does the same split as the companion apply, for code that calls new with five lists.
   */
  def this(sortlist: List[Sort], oplist: List[Expr], proclist: List[Proc], varlist: List[Xov], poplist: List[POp]) =
    this(sortlist, oplist.filter(_.typ.sortp), oplist.filter(op => op.typ.funtypep && !op.prdp),
      oplist.filter(op => op.typ.funtypep && op.prdp), proclist, varlist, poplist)

  override def signaturep: Boolean = true
  /**
   * Rebuilt in the order constants, functions, predicates, not in the order the operations were
   * first given.
   */
  override def oplist: List[Expr] = constlist ::: fctlist ::: prdlist
  override def pfctlist: List[Expr] = poplist.filterNot(_.prdp)
  override def pprdlist: List[Expr] = poplist.filter(_.prdp)

  def partialfctlist: List[Expr] = pfctlist
  def partialprdlist: List[Expr] = pprdlist
  /** the signature without the symbols syms */
  def sigsym_difference(syms: List[Sym]): Signature =
    // Drops by symbol alone, so every overloaded operation sharing a symbol in syms goes, whatever
    // its type.
    Signature(sortlist.filterNot(so => syms.contains(so.sortsym)), constlist.filterNot(op => syms.contains(op.opsym)),
      fctlist.filterNot(op => syms.contains(op.opsym)), prdlist.filterNot(op => syms.contains(op.opsym)),
      proclist.filterNot(p => syms.contains(p.procsym)), varlist.filterNot(x => syms.contains(x.xovsym)),
      poplist.filterNot(op => syms.contains(op.opsym)))

  def setSortlist(l: List[Sort]): Signature = copy(sortlist = l)
  def setProclist(l: List[Proc]): Signature = copy(proclist = l)
  def setVarlist(l: List[Xov]): Signature = copy(varlist = l)

  override def sigtocsig: Currentsig =
    // Only sorts, operations, procedures, variables and partial operations are filled; the eleven
    // Nils are the metavariable slots.
    currentsigfct.mkcurrentsig(sortlist, oplist, proclist, varlist, Nil, Nil, Nil, Nil, Nil, Nil, Nil, Nil, Nil, Nil, Nil, poplist)
  def toCurrentsig: Currentsig = sigtocsig

  /** the current signature of the signature together with the kept (predefined) entries */
  def toCurrentsigWithKeep: Currentsig = {
    // Takes the entries flagged keep under every symbol of the global table, not just the current
    // ones.
    val kept = globalsig.sig_reg().toList.flatMap { case (_, xentries) => xentries.filter(_.x_keepflag).map(_.x_entry) }
    val keptsorts = kept.filter(_.sortentryp).map(_.entrysort.asInstanceOf[Sort])
    // Only operation entries whose operation satisfies opp are kept.
    val keptops = kept.filter(e => e.opentryp && e.entryop.opp).map(_.entryop)
    val keptvars = kept.filter(_.xoventryp).map(_.entryxov)
    val csig = sigtocsig
    csig.setCursortlist(detunion(keptsorts, csig.cursortlist))
      .setCuroplist(detunion(keptops, csig.curoplist))
      .setCurxovlist(detunion(keptvars, csig.curxovlist))
  }

  override def addsig: Boolean = {
    // Partial operations are registered as plain Opentry, the same as total ones.
    val errmsgs = defnewsig.install_entries(mk_append(List(sortlist map (x => (x.sortsym, typefuns.mksortentry(x))),
      oplist map (x => (x.opsym, Opentry(x))),
      proclist map (x => (x.procsym, typefuns.mkprocentry(x))),
      varlist map (x => (x.xovsym, typefuns.mkxoventry(x))),
      poplist map (x => (x.opsym, Opentry(x))))), true)
    // Success always yields true; otherwise the collected messages are thrown as one signature
    // error.
    if (errmsgs.isEmpty) true else throw basicfuns.mksignatureerror(errmsgs)
  }

  override def rawsignature_union(sig2: Anysignature): Signature =
    Signature(detunion(sortlist, sig2.sortlist), detunion(constlist, sig2.constlist), detunion(fctlist, sig2.fctlist),
      detunion(prdlist, sig2.prdlist), detunion(proclist, sig2.proclist), detunion(varlist, sig2.varlist),
      detunion(poplist, sig2.poplist))

  override def rawsignature_difference(sig2: Anysignature): Signature =
    Signature(detdifference(sortlist, sig2.sortlist), detdifference(constlist, sig2.constlist),
      detdifference(fctlist, sig2.fctlist), detdifference(prdlist, sig2.prdlist), detdifference(proclist, sig2.proclist),
      detdifference(varlist, sig2.varlist), detdifference(poplist, sig2.poplist))

  override def rawsignature_intersection(sig2: Anysignature): Signature =
    Signature(detintersection(sortlist, sig2.sortlist), detintersection(constlist, sig2.constlist),
      detintersection(fctlist, sig2.fctlist), detintersection(prdlist, sig2.prdlist),
      detintersection(proclist, sig2.proclist), detintersection(varlist, sig2.varlist),
      detintersection(poplist, sig2.poplist))

  override def novars_signature: Signature = copy(varlist = Nil)
  override def replvars(vars: List[Xov]): Signature = copy(varlist = vars)

  /**
   * A fresh entry is built for each symbol; it is looked up by equality among the keep-flag
   * entries of its symbol.
   */
  override def remove_kept_signature: Signature =
    Signature(sortlist.filterNot(so => Sortentry(so).entry_has_keepflag),
      constlist.filterNot(op => Opentry(op).entry_has_keepflag),
      fctlist.filterNot(op => Opentry(op).entry_has_keepflag),
      prdlist.filterNot(op => Opentry(op).entry_has_keepflag),
      proclist.filterNot(pc => Procentry(pc).entry_has_keepflag),
      varlist.filterNot(va => Xoventry(va).entry_has_keepflag),
      poplist.filterNot(pop => Opentry(pop).entry_has_keepflag))

  override def apply_mapping_raw(mapping: Mapping): Signature = {
    // Psignature works on the joined oplist; the result goes back through apply, so an operation
    // whose type the mapping changes may move between constants, functions and predicates.
    val psig = Psignature(sortlist, oplist, proclist, varlist, poplist).apply_mapping_raw(mapping)
    Signature(psig.sortlist, psig.oplist, psig.proclist, psig.varlist, psig.poplist)
  }

  override def apply_morphism_raw(morphism: Morphism): Anysignature = {
    val psig = Psignature(sortlist, oplist, proclist, varlist, poplist).apply_morphism_raw(morphism)
    Signature(psig.sortlist, psig.oplist, psig.proclist, psig.varlist, psig.poplist)
  }

  /**
   * Each list keeps only its own duplicates; a symbol in two lists is not counted.
   */
  override def signature_duplicates: Signature =
    Signature(get_duplicates(sortlist), get_duplicates(constlist), get_duplicates(fctlist), get_duplicates(prdlist),
      get_duplicates(proclist), get_duplicates(varlist), get_duplicates(poplist))

  override def sigtypes_of_sig: List[Type] =
    // Duplicates are removed once over all collected types together, so a sort that is also a
    // subtype of an operation type appears once.
    remove_duplicates(mk_append(List[List[Type]](sortlist,
      mapcan((x: Expr) => typefuns.subtypesoftype(x.typ), oplist),
      mapcan((x: Xov) => typefuns.subtypesoftype(x.typ), varlist),
      mapcan((x: Proc) => procpdlconstrs.subtypesofmode(x.mode), proclist),
      mapcan((x: POp) => typefuns.subtypesoftype(x.typ), poplist))))
}
