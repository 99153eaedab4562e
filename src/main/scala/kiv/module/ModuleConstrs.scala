/*
 * Builds and checks the module-level structures: implementation specs, implementations, and
 * refinements that map exported sorts and operations onto imported ones. Parser pre-forms are
 * turned into procedure definitions, replacing each exported sort by the import sort symbol of its
 * matching Presortrep. These definitions are then installed into the current signature held by
 * defnewsig. addprerefinementsig installs every derived definition before calling
 * prerefinementtorefinement, whose conversions test symbols with defnewsig.procsymp, so
 * installation must come first. The mk* constructors throw a type error when an argument has the
 * wrong kind, and never return a partial value.
 */
package kiv.module

import kiv.basic.Sym
import kiv.expr.{Expr, Sort, Type, Xov, opxovconstrs, typefuns}
import kiv.parser.{Preidrep, Preimplspec, Preoperationrep, Preoprep, Preprocrep, Prerefinement, Prerestr, Presignature, Presort, Presortrep, Preunirestr}
import kiv.printer.prettyprint
import kiv.prog.{Anydeclaration, Proc, Procdecl, procpdlconstrs}
import kiv.signature.{Anysignature, Procdef, Signature, checksig, defnewsig, installsig, sigdefconstrs}
import kiv.spec.{Spec, checkconfls, checkenrgendataspec, makespec}
import kiv.spec.checkconfls.located_to_strings
import kiv.util.basicfuns._
import kiv.util.primitive

trait ModuleConstrsModule {
  this: Module =>

  /**
   * A DL module takes the imported spec of its implementation; any other module takes the first
   * spec of the first actual spec, and head throws if either list is empty.
   */
  def importspec: Spec =
    if (dlmodulep) implementation.implspec.importedspec
    else modulespec.actualspeclist.head.speclist.head

  /**
   * Only defined for HOL modules; any other module throws a type error.
   */
  def implemspec: Spec =
    if (holmodulep) modulespec.actualspeclist.head
    else throw mktypeerror(List("implemspec not defined on dlmodule"))
}

trait ModuleConstrsImplspec {
  this: Implspec =>

  def implvarlist: List[Xov] = varcommentlist.map(_._1)

  def implproclist: List[Proc] = proccommentlist.map(_._1)
}

object moduleconstrs{

/**
 * An empty result means the spec is valid: signature errors for the new procedures and variables
 * come first, then errors from checking bool plus the imported spec as an enrichment over that
 * signature united with bool's.
 */
def check_implspec(imp_spec : Spec, proclist : List[Proc], varlist : List[Xov]) : List[String] =
checksig.check_signature(Nil, Nil, Nil, Nil, proclist, varlist) :::
checkenrgendataspec.check_enrichedspec(List(makespec.bool, imp_spec),
                                       Signature(Nil, Nil, Nil, Nil, proclist, varlist).rawsignature_union(sigdefconstrs.bool_sig),
                                       Nil, Nil, Nil)

/**
 * Throws with a leading marker message followed by every check message, so callers only ever
 * receive a checked Implspec.
 */
def mkimplspec(importedspec : Spec, proccommentlist : List[(Proc,String)], varcommentlist : List[(Xov,String)]) : Implspec = {val errmsgs : List[String] =check_implspec(importedspec, proccommentlist.map(_._1), varcommentlist.map(_._1))
if(errmsgs.isEmpty)
  Implspec(importedspec, proccommentlist, varcommentlist)
else throw mktypeerror("dynamic type error in mkimplspec"::errmsgs)}

           // setsig replaces the current signature, so it must run before the two addsig calls;
           // reversed, the bool and procedure/variable symbols would be wiped. Returns the
           // argument unchanged; the effect is the new global signature.
           def setimplspecsig(implspec : Implspec) : Implspec = {val proclist : List[Proc] =implspec.implproclist
val varlist : List[Xov] =implspec.implvarlist
val bool_sig : Anysignature =makespec.bool.specsignature
defnewsig.setsig(implspec.importedspec.specsignature)
bool_sig.addsig
Signature(Nil, Nil, Nil, Nil, proclist, varlist).addsig
implspec}

/**
 * Unlike setimplspecsig, nothing is reset: bool and the declared procedures and variables are
 * added to whatever signature is current, and any install message aborts with a type error.
 */
def addpreimplsig(preimplspec : Preimplspec) : Preimplspec = {val procdeflist : List[Procdef] =preimplspec.procdeflist
val vardeflist =preimplspec.vardeflist
val bool_sig : Anysignature =makespec.bool.specsignature
bool_sig.addsig
val errmsgs :List[String]=installsig.install_presignature(Presignature(Nil, Nil, Nil, Nil, procdeflist, vardeflist))
if(errmsgs.isEmpty)
  preimplspec
else throw mktypeerror(errmsgs)}

/**
 * Three outcomes: a legal declaration list is checked for symbols defined nowhere; a concrete but
 * illegal one yields a report that always has at least the declaration listing; anything else
 * yields one message. An empty result means the implementation is accepted.
 */
def check_implementation(implspec : Implspec, impldecllist : List[Anydeclaration]) : List[String] = {val pdl =procpdlconstrs.mkpdl1(impldecllist.map((de: Anydeclaration) => de.declprocdecl))
if(pdl.legalp)
  {val defprocs : List[Proc] =pdl.procdecllist1.map((x: Procdecl) => x.proc)
val imp_spec : Spec =implspec.importedspec
val varli : List[Xov] =implspec.implvarlist
val pdlsig : Anysignature =pdl.currentsig.csignature_to_signature
/**
 * Procedures are left out here, and so are variables that the implspec declares, so only other pdl
 * variables can be reported as undefined.
 */
val implsig =Signature(pdlsig.sortlist, pdlsig.constlist, pdlsig.fctlist, pdlsig.prdlist, Nil, primitive.detdifference(pdlsig.varlist, varli))
val specsig : Anysignature =imp_spec.specsignature
// symbols used in the implementation that neither the imported spec nor bool defines
val x_sig : Anysignature =implsig.rawsignature_difference(specsig).rawsignature_difference(sigdefconstrs.bool_sig)
/**
 * eval_errors produces messages only for non-empty kinds of leftover symbols; an empty list means
 * everything used is defined.
 */
val okp : List[String] =checkconfls.eval_errors(x_sig, "The following ~As are used in the implementation, ~\n                                                  but nowhere defined:~%~{~A~^, ~}~%")
// Errors are followed by the procedure listing as context; no errors returns the empty list
// itself.
if(okp.isEmpty) okp
else okp :+ prettyprint.lformat("The implementation contains the following procedure declarations:~\n                               ~%~{~A~^, ~}~%", defprocs)}
else if(pdl.concrete_pdlp)
  {val procdecllist1 : List[Procdecl] =pdl.procdecllist1
val defprocs : List[Proc] =procdecllist1.map((x: Procdecl) => x.proc)
/**
 * For example, two declarations of the same proc p put p in this list once.
 */
val bad_defprocs : List[Proc] =primitive.get_duplicates(defprocs)
val s : String =prettyprint.lformat("The implementation contains the following procedure declarations:~\n                               ~%~{~A~^, ~}~%", defprocs)
s :: ((if(bad_defprocs.isEmpty) Nil
       else List(prettyprint.lformat("The following procedures are defined more ~\n                           than once in the declaration:~%~{~A~^, ~}~%", bad_defprocs))) :::
      primitive.mapcan((procdecl: Procdecl) => {val proc : Proc =procdecl.proc
// None if the global variables of the declaration cannot be computed
val globvars : Option[List[Expr]] =orl(Some(procdecl.globvars_procdecl), None)
val functflag : Boolean =procdecl.functionalp
// Each declaration contributes zero to two messages: one if its globals cannot be computed, else
// one for any global variables and one if it is not functional.
if(globvars.isEmpty)
  List(prettyprint.lformat("The procedure declaration of ~A contains illegal PASCAL-constructs~%\n                                 (maybe random assignments or name clashes in formal parameter lists)", proc))
else
  (if(globvars.get.isEmpty) Nil
   else List(prettyprint.lformat("Procedure declaration of ~A ~\n                                           contains the following global variables:~%~{~A~^, ~}~%", proc, globvars.get))) :::
  (if(functflag) Nil
   else List(prettyprint.lformat("Procedure declaration of ~A is not functional~%", proc)))}, procdecllist1))}
else
  List(prettyprint.lformat("The procedure declarations of the implementation are not concrete~%"))}

/**
 * The check messages are dropped; the exception carries only the marker text.
 */
def mkimplementation(implspec : Implspec, impldecllist : List[Anydeclaration]) : Implementation = {val msgs : List[String] =check_implementation(implspec, impldecllist)
if(msgs.isEmpty)
  Implementation(implspec, impldecllist)
else throw mktypeerror(List("dynamic type error in mkimplementation"))}

def mkpresortrep (importsortsym:Sym, exportsort:Sort) : Presortrep = 
Presortrep(importsortsym, exportsort)

/**
 * Accepts only a Type that is a sort; any other type throws.
 */
def mkidrep (p:Proc, s:Type) : Idrep = 
if(s.sortp) Idrep(p, s)
else throw mktypeerror(List("dynamic type error in mkidrep"))

def mkpreidrep(p : Sym, s : Type, det : Boolean) : Preidrep =
if (s.sortp)
    Preidrep(p, s, det)
else throw mktypeerror(List("dynamic type error in mkpreidrep"))

/**
 * Returns the Procrep companion object, so callers apply it directly, as in mkprocrep(proc,
 * repproc).
 */
def mkprocrep : Procrep.type = Procrep 

/**
 * Constants and numerals are accepted; any other expression throws.
 */
def mkconstrep(p : Proc, c : Expr) : Operationrep =
if (!(c.constp) && !(c.numeralp))
    throw mktypeerror(List("dynamic type error in mkconstrep"))
else Constrep(p, c)

def mkfctrep(p : Proc, fc : Expr) : Operationrep =
if (fc.opp)
    Fctrep(p, fc)
else throw mktypeerror(List("dynamic type error in mkfctrep"))

def mkprdrep(p : Proc, fc : Expr) : Operationrep =
if (fc.opp)
    Prdrep(p, fc)
else throw mktypeerror(List("dynamic type error in mkprdrep"))

/**
 * Accepts operations or numerals, since a represented operation may be a numeral literal.
 */
def mkpreoprep(symb : Sym, rop : Expr, det : Boolean) : Preoperationrep =
if (!(rop.opp) && !(rop.numeralp))
    throw mktypeerror(List("dynamic type error in mkpreoprep"))
else Preoprep(symb, rop, det)

def mkpreunirestr(symb : Sym, s : Type) : Preunirestr =
if (s.sortp)
    Preunirestr(symb,  s)
else throw mktypeerror(List("dynamic type error in mkpreunirestr"))

def mkunirestr(p : Proc, s : Type) : Unirestr =
if (s.sortp)
    Unirestr(p, s)
else throw mktypeerror(List("dynamic type error in mkunirestr"))

def mkprerestr(symb : Sym, det : Boolean, s : Type) : Prerestr =
if (s.sortp)
    Prerestr(symb, det, s)
else throw mktypeerror(List("dynamic type error in mkprerestr"))

def mkrestr(x : Exprorproc, s : Type) : Restr =
if (s.sortp)
    Restr(x, s)
else throw mktypeerror(List("dynamic type error in mkrestr"))

/**
 * Each pre-representation becomes procedure definitions over import sorts. Restrictions on
 * operation symbols contribute none. All of them are installed in one presignature without
 * variables, and the refinement is built only if installation reports no errors, because its
 * conversions look these procedures up.
 */
def addprerefinementsig(prerefinement : Prerefinement) : Refinement ={val presortreplist :List[Presortrep]=prerefinement.presortreplist
val opprocdeflist :List[Procdef]=prerefinement.preoperationreplist.map((x: Preoperationrep) => x.preoperationreptoprocdef(presortreplist))
val idprocdeflist :List[Procdef]=prerefinement.preidreplist.map((x: Preidrep) => x.preidreptoprocdef(presortreplist))
val restrprocdeflist :List[Procdef]=primitive.mapcan((x: Prerestr) => x.prerestrtoprocdefs(presortreplist), prerefinement.prerestrlist)
val unirestrprocdeflist :List[Procdef]=prerefinement.preunirestrlist.map((x: Preunirestr) => x.preunirestrtoprocdef(presortreplist))
val errmsgs :List[String]=kiv.signature.installsig.install_presignature(Presignature(Nil, Nil, Nil, Nil, primitive.mk_append(List(opprocdeflist, idprocdeflist, restrprocdeflist, unirestrprocdeflist)), Nil))
if(errmsgs.isEmpty)
  {
    prerefinement.prerefinementtorefinement}
else
  {
    throw mktypeerror("typeerror in addprerefinementsig"::errmsgs)}}
}

trait ModuleConstrsPreoperationrep {
  this: Preoperationrep =>

  /**
   * A Preoprep turns into a functional procedure whose value parameters are the argument sorts and
   * whose single var parameter is the result sort, each renamed through the Presortrep list. For
   * example, op f: nat → stack with Presortrep(list, stack) gives value parameter nat and var
   * parameter list. A constant or numeral gets no value parameters.
   */
  def preoperationreptoprocdef(presortreplist: List[Presortrep]): Procdef = this match {
    case Preoprep(procsym, repop, determp) =>
      val exportso: Type = repop.sort
      val exportsoli: List[Type] = if (!repop.numeralp && !repop.constp) repop.sortlist else Nil
      val sortrep: Option[Presortrep] = presortreplist.find((x: Presortrep) => x.exportsort == exportso)
      // imported sort symbol if the sort is represented, else the sort's own symbol
      val sym: Sym = if (sortrep.isEmpty) exportso.sortsym else sortrep.get.importsortsym
      val sortreplist: List[Option[Presortrep]] =
        exportsoli.map((es: Type) => presortreplist.find((x: Presortrep) => x.exportsort == es))
      val symlist: List[Sym] =
        primitive.mapcar2((sr: Option[Presortrep], so: Type) => if (sr.isEmpty) so.sortsym else sr.get.importsortsym,
                          sortreplist, exportsoli)
      sigdefconstrs.mkprocdef(procsym,
                              procpdlconstrs.mkpremode(symlist.map(Presort), List(Presort(sym)), Nil),
                              true, determp, "")
    // The represented procedure's own value and var parameter sorts are renamed the same way, and
    // its functional and deterministic flags are kept.
    case Preprocrep(procsym, repproc, functp, determp) =>
      val valsortlist: List[Type] = repproc.mode.mvalueparams
      val varsortlist: List[Type] = repproc.mode.mvarparams
      val valsortreplist: List[Option[Presortrep]] =
        valsortlist.map((es: Type) => presortreplist.find((x: Presortrep) => x.exportsort == es))
      val varsortreplist: List[Option[Presortrep]] =
        varsortlist.map((es: Type) => presortreplist.find((x: Presortrep) => x.exportsort == es))
      val valsymlist: List[Sym] =
        primitive.mapcar2((sr: Option[Presortrep], so: Type) => if (sr.isEmpty) so.sortsym else sr.get.importsortsym,
                          valsortreplist, valsortlist)
      val varsymlist: List[Sym] =
        primitive.mapcar2((sr: Option[Presortrep], so: Type) => if (sr.isEmpty) so.sortsym else sr.get.importsortsym,
                          varsortreplist, varsortlist)
      sigdefconstrs.mkprocdef(procsym,
                              procpdlconstrs.mkpremode(valsymlist.map(Presort), varsymlist.map(Presort), Nil),
                              functp, determp, "")
  }

  /**
   * The symbol must already be a procedure in the current signature. Predicates become Prdrep,
   * other non-constant operations Fctrep, and constants or numerals Constrep.
   */
  def preoperationreptooperationrep: Operationrep = this match {
    case Preoprep(procsym, repop, _) =>
      if (!defnewsig.procsymp(procsym))
        throw mktypeerror(List("type error in preopreptooprep"))
      if (!repop.numeralp && !repop.constp) {
        if (repop.prdp) moduleconstrs.mkprdrep(procpdlconstrs.mkproc(procsym), repop)
        else moduleconstrs.mkfctrep(procpdlconstrs.mkproc(procsym), repop)
      } else moduleconstrs.mkconstrep(procpdlconstrs.mkproc(procsym), repop)
    case Preprocrep(procsym, repproc, _, _) =>
      if (!defnewsig.procsymp(procsym))
        throw mktypeerror(List("type error in preprocreptoprocrep"))
      moduleconstrs.mkprocrep(procpdlconstrs.mkproc(procsym), repproc)
  }
}

trait ModuleConstrsPresortrep {
  this: Presortrep =>

  /**
   * Requires the import sort symbol to be a sort in the current signature.
   */
  def presortreptosortrep: Sortrep =
    if (defnewsig.sortsymp(importsortsym)) Sortrep(typefuns.mksort(importsortsym), exportsort)
    else throw mktypeerror(List("type error in presortreptosortrep"))
}

trait ModuleConstrsPreidrep {
  this: Preidrep =>

  // the identity representation is a binary predicate on the represented sort
  def preidreptoprocdef(presortreplist: List[Presortrep]): Procdef = {
    val exportso: Type = sort
    val sortrep: Option[Presortrep] = presortreplist.find((x: Presortrep) => x.exportsort == exportso)
    val sym: Sym = if (sortrep.isEmpty) exportso.sortsym else sortrep.get.importsortsym
    // Both value parameters share the one symbol, so each side of the comparison uses the
    // represented sort.
    sigdefconstrs.mkprocdef(procsym,
                            procpdlconstrs.mkpremode(List(Presort(sym), Presort(sym)), List(Presort(Sym("bool"))), Nil),
                            true, determp, "")
  }

  /**
   * Requires procsym to have been installed as a procedure, as addprerefinementsig does.
   */
  def preidreptoidrep: Idrep =
    if (defnewsig.procsymp(procsym)) moduleconstrs.mkidrep(procpdlconstrs.mkproc(procsym), sort)
    else throw mktypeerror(List("type error in preidreptoidrep"))
}

trait ModuleConstrsPrerestr {
  this: Prerestr =>

  // a restriction given by an operation symbol needs no procedure declaration
  def prerestrtoprocdefs(presortreplist: List[Presortrep]): List[Procdef] = {
    val exportso: Type = exportsort
    val sortrep: Option[Presortrep] = presortreplist.find((x: Presortrep) => x.exportsort == exportso)
    val sym: Sym = if (sortrep.isEmpty) exportso.sortsym else sortrep.get.importsortsym
    // The test reads the current signature, so the result changes with what is installed at call
    // time.
    if (defnewsig.opsymp(prdorprocsym)) Nil
    else List(sigdefconstrs.mkprocdef(prdorprocsym,
                                      procpdlconstrs.mkpremode(List(Presort(sym)), Nil, Nil),
                                      true, determp, ""))
  }

  /**
   * A symbol that is both a procedure and an operation becomes the procedure form, because
   * procsymp is tested first.
   */
  def prerestrtorestr: Restr =
    if (defnewsig.procsymp(prdorprocsym))
      moduleconstrs.mkrestr(Isproc(procpdlconstrs.mkproc(prdorprocsym)), exportsort)
    else if (defnewsig.opsymp(prdorprocsym))
      moduleconstrs.mkrestr(Isexpr(opxovconstrs.mkop(prdorprocsym)), exportsort)
    else throw mktypeerror(List("type error in prerestrtorestr"))
}

trait ModuleConstrsPreunirestr {
  this: Preunirestr =>

  /**
   * One value parameter for the restricted sort, no var parameters, functional, and the
   * deterministic flag always false.
   */
  def preunirestrtoprocdef(presortreplist: List[Presortrep]): Procdef = {
    val exportso: Type = exportsort
    val sortrep: Option[Presortrep] = presortreplist.find((x: Presortrep) => x.exportsort == exportso)
    val sym: Sym = if (sortrep.isEmpty) exportso.sortsym else sortrep.get.importsortsym
    sigdefconstrs.mkprocdef(procsym,
                            procpdlconstrs.mkpremode(List(Presort(sym)), Nil, Nil),
                            true, false, "")
  }

  /**
   * Failure raises a user error, not the type error used by the other conversions.
   */
  def preunirestrtounirestr: Unirestr =
    if (defnewsig.procsymp(procsym)) moduleconstrs.mkunirestr(procpdlconstrs.mkproc(procsym), exportsort)
    else throw mkusererror(List("type error in preunirestrtounirestr"))
}

trait ModuleConstrsPrerefinement {
  this: Prerefinement =>

  /**
   * Converts each list element by element; the first element that fails throws, so no partial
   * Refinement is built.
   */
  def prerefinementtorefinement: Refinement = {
    val sortreplist: List[Sortrep] = presortreplist.map(_.presortreptosortrep)
    val operationreplist: List[Operationrep] = preoperationreplist.map(_.preoperationreptooperationrep)
    val idreplist: List[Idrep] = preidreplist.map(_.preidreptoidrep)
    val restrlist: List[Restr] = prerestrlist.map(_.prerestrtorestr)
    val unirestrlist: List[Unirestr] = preunirestrlist.map(_.preunirestrtounirestr)
    Refinement(sortreplist, operationreplist, idreplist, restrlist, unirestrlist)
  }
}
