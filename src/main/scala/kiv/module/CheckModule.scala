/*
 * Checks whether an export specification, a refinement and an implementation fit together as a DL
 * module, and also builds HOL modules and implementation specifications. Every check_ function
 * returns a list of formatted error messages, and an empty list means that check passed.
 * check_module calls the checks in a fixed order and concatenates their messages. The checks share
 * the refinement's sort mapping, which apply_sortreplist_sort applies wherever a mode is compared.
 * mkdlmodule and preimplspectoimplspec throw a type error made from those messages, and build
 * their result only when there are none.
 */
package kiv.module

import kiv.basic._
import kiv.expr.{Expr, Type}
import kiv.prog.{Anydeclaration, Mode, Pdl, Proc, Procdecl}
import kiv.printer.prettyprint.lformat
import kiv.spec.{Gen, Spec}
import kiv.parser.Preimplspec
import kiv.prog.procpdlconstrs
import kiv.proof.Seq
import kiv.signature.{Procdef, Vardef}
import kiv.signature.globalsig.{bool_sort, char_sort, int_sort, mkfuntype, nat_sort, string_sort}
import kiv.spec.checkbasicspec
import kiv.spec.generate.mkunionspec
import kiv.spec.makespec.bool
import kiv.util.basicfuns._
import kiv.util.primitive._

//Hilfsfkten fuer checkdlmodule

object checkmodule {

/**
 * Compares the parameter parts of the two specs in both directions for sorts, constants,
 * functions, predicates and axioms. Each direction gets its own message, so a sort present on only
 * one side yields exactly one message naming its symbol.
 */
def check_same_parameter(exp : Spec, imp : Spec): List[String] = {
   val exp_parsorts = exp.specparamsorts
   val imp_parsorts = imp.specparamsorts
   // detdifference keeps the entries of the first list that the second lacks, so these two lists
   // are the one-sided leftovers and are both empty when the parameter sorts agree.
   val exp_imp_sorts = detdifference(exp_parsorts, imp_parsorts)
   val imp_exp_sorts = detdifference(imp_parsorts, exp_parsorts)

   val exp_parconsts = exp.specparamconsts
   val imp_parconsts = imp.specparamconsts
   val exp_imp_consts = detdifference(exp_parconsts, imp_parconsts)
   val imp_exp_consts = detdifference(imp_parconsts, exp_parconsts)

   val exp_parfcts = exp.specparamfcts
   val imp_parfcts = imp.specparamfcts
   val exp_imp_fcts = detdifference(exp_parfcts, imp_parfcts)
   val imp_exp_fcts = detdifference(imp_parfcts, exp_parfcts)

   val exp_parprds = exp.specparamprds
   val imp_parprds = imp.specparamprds
   val exp_imp_prds = detdifference(exp_parprds, imp_parprds)
   val imp_exp_prds = detdifference(imp_parprds, exp_parprds)

   val exp_paraxioms = exp.specparamaxioms
   val imp_paraxioms = imp.specparamaxioms
   // Axioms are sequents, and plain equality would flag axioms that differ only in variable names,
   // so difference_test compares them with equal_mod_renaming_seq.
   val exp_imp_axioms = difference_test(exp_paraxioms, imp_paraxioms, (x:Seq, y:Seq) => x.equal_mod_renaming_seq(y))
   val imp_exp_axioms = difference_test(imp_paraxioms, exp_paraxioms,(x:Seq, y:Seq) => x.equal_mod_renaming_seq(y))

   // mk_append flattens the per-category lists, so messages come out in the order sorts,
   // constants, functions, predicates, axioms, with export-only before import-only in each pair.
   mk_append(List(
      if(!exp_imp_sorts.isEmpty)
        List(lformat("The following parameter sorts are in the export, but not in the import~%~A~%", exp_imp_sorts.map(x => x.sortsym)))
      else Nil,
      if(!imp_exp_sorts.isEmpty)
        List(lformat("The following parameter sorts are in the import, but not in the export~%~A~%", imp_exp_sorts.map(x => x.sortsym)))
      else Nil,
      if(!exp_imp_consts.isEmpty)
        List(lformat("The following parameter constants are in the export, but not in the import~%~A~%", exp_imp_consts.map(x => x.constsym)))
      else Nil,
      if(!imp_exp_consts.isEmpty)
        List(lformat("The following parameter constants are in the import, but not in the export~%~A~%", imp_exp_consts.map(x => x.constsym)))
      else Nil,
      if(!exp_imp_fcts.isEmpty)
        List(lformat("The following parameter functions are in the export, but not in the import~%~A~%", exp_imp_fcts.map(x => x.fctsym)))
      else Nil,
      if(!imp_exp_fcts.isEmpty)
        List(lformat("The following parameter functions are in the import, but not in the export~%~A~%", imp_exp_fcts.map(x => x.fctsym)))
      else Nil,
      if(!exp_imp_prds.isEmpty)
        List(lformat("The following parameter predicates are in the export, but not in the import~%~A~%", exp_imp_prds.map(x => x.prdsym)))
      else Nil,
      if(!imp_exp_prds.isEmpty)
        List(lformat("The following parameter predicates are in the import, but not in the export~%~A~%", imp_exp_prds.map(x => x.prdsym)))
      else Nil,
      if(!exp_imp_axioms.isEmpty)
        List(lformat("The following parameter axioms are in the export, but not in the import~%~A~%", exp_imp_axioms))
      else Nil,
      if(!imp_exp_axioms.isEmpty)
        List(lformat("The following parameter axioms are in the import, but not in the export~%~A~%", imp_exp_axioms))
      else Nil
      ))
  };

  // Validates the sort part of the refinement: which export sorts are mapped, whether any is
  // mapped twice, and whether both sides of every pair exist in their specs.
  def check_sortreplist(sortreplist : List[Sortrep], export_sorts : List[Type], import_sorts : List[Type]) : List[String] = {
    val sortrepdom = sortreplist.map(p => p.exportsort)
    val sortrepcod = sortreplist.map(p => p.importsort)
    
    val notmappedsorts = detdifference(export_sorts, sortrepdom)
    // An export sort without a mapping is only an error when the import also lacks it, because a
    // sort shared by both specs can stay as it is.
    val xnotmappedsorts = detdifference(notmappedsorts, import_sorts)
    // A sort that is the export side of two Sortrep entries appears here and yields the "mapped
    // several times" message.
    val dupsortrepdom = get_duplicates(sortrepdom)
    // Catches mappings whose source is not an export sort, for example a misspelled sort in the
    // refinement.
    val badsortrepdom =  detdifference(sortrepdom, export_sorts)
    // Catches mappings whose target is not an import sort.
    val badsortrepcod = detdifference(sortrepcod, import_sorts)
    
    mk_append(List(
      if(! xnotmappedsorts.isEmpty) 
        List(lformat("The following sorts are not mapped by the refinement and ~\n                                   do not appear in the import specification~%~A", xnotmappedsorts))
      else Nil, 
      if(! dupsortrepdom.isEmpty)
        List(lformat("The following sorts are mapped several times ~\n                                   by the refinement~%~A", dupsortrepdom))
      else Nil,
      if(!badsortrepdom.isEmpty)
        List(lformat("The following sorts are mapped by the refinement but ~\n                                     do not appear in the export specification ~%~A",badsortrepdom))
      else Nil,
      if(!badsortrepcod.isEmpty)
        List(lformat("The following sorts are mapped to by the refinement but ~\n                                     do not appear in the import specification ~%~A",badsortrepcod))
      else Nil
      ))
  };

  // Translates one export sort through the mapping; orl supplies the sort itself as the fallback,
  // so an unmapped sort such as bool comes back unchanged and a mapped sort comes back as its
  // import sort.
  def apply_sortreplist_sort(sort : Type, sortreplist : List[Sortrep]) : Type =
    orl(find((x: Sortrep) => x.exportsort == sort, sortreplist).importsort ,sort)

  // Maps each sort of the list independently and keeps order and length, which lets the result be
  // compared directly with a mode's parameter list.
  def apply_sortreplist_sortlist(sortlist : List[Type], sortreplist : List[Sortrep]) : List[Type] =
    sortlist.map(sort => apply_sortreplist_sort(sort, sortreplist))

/**
 * Checks the operation part of the refinement. Operations are split by kind, and for each kind it
 * checks coverage of the export operations, unknown targets, duplicates and the mode of the
 * implementing procedure. The type parameters A and B only pass the sort lists through, and those
 * values are not read here.
 */
def check_opreplist[A,B](opreplist : List[Operationrep], sortreplist : List[Sortrep], 
	            export_sorts : A, import_sorts : B,
		    export_consts : List[Expr], import_consts : List[Expr],
		   export_fcts : List[Expr], import_fcts : List[Expr],
		    export_prds : List[Expr], import_prds : List[Expr],
		   export_procs : List[Proc], import_procs : List[Proc]) : List[String] = {
  val constreplist = (opreplist.filter(oprep => oprep.constrepp))
  val fctreplist = (opreplist.filter(oprep => oprep.fctrepp))
  val prdreplist = (opreplist.filter(oprep => oprep.prdrepp))
  val procreplist = (opreplist.filter(oprep => oprep.procrepp))

  val constrepdom = (constreplist.map(p => p.const))
  val fctrepdom = (fctreplist.map(p => p.fct))
  val prdrepdom = (prdreplist.map(p => p.prd))
  val procrepdom  = (procreplist.map(p => p.eproc))

  // Export operations with no entry in the refinement; lines below remove the ones that may
  // legitimately stay unmapped.
  val notmappedconsts = (detdifference(export_consts, constrepdom))
  val notmappedfcts = (detdifference(export_fcts, fctrepdom))
  val notmappedprds = (detdifference(export_prds, prdrepdom))
  val notmappedprocs = (detdifference(export_procs, procrepdom))

  val mappedsorts = (sortreplist.map(p => p.exportsort))
    
  /**
   * When sorts from the import spec are mapped, 
   * all constants/functions/prdicates with that sort or an argument with 
   * that sort in the export spec has to be mapped.
   * Example: If sort pair is mapped, also 
   * mkpair : int, int -> pair 
   * has to be mapped in the export specification, because substitution of sort pair by some
   * implementation sort not at least changes the arity and leaves arith. form.    
   */ 
  val xnotmappedconsts =  notmappedconsts.filterNot(co => import_consts.contains(co) && ! mappedsorts.contains(co.sort))
  // A function may stay unmapped only if the import has it and neither its result sort nor any
  // argument sort is mapped; for example f : pair, int -> nat is reported once pair is mapped.
  val xnotmappedfcts   =   notmappedfcts.filterNot(fc => import_fcts.contains(fc) && !mappedsorts.contains(fc.sort) && !fc.sortlist.exists(x =>mappedsorts.contains(x)))
  // Predicates have no result sort to check, so only their argument sorts decide whether an
  // unmapped predicate from the import is acceptable.
  val xnotmappedprds   =   notmappedprds.filterNot(pr => import_prds.contains(pr) && !pr.sortlist.exists(x =>mappedsorts.contains(x)))

  // For procedures the sorts of both value and var parameters are inspected; out parameters are
  // not.
  val xnotmappedprocs = (notmappedprocs.filterNot(pr => import_procs.contains(pr) && !pr.mode.mvalueparams.exists(x => mappedsorts.contains(x)) 
    && !pr.mode.mvarparams.exists(x => mappedsorts.contains(x))))

  val badconstrepdom0 = (detdifference(constrepdom, export_consts))
  // A numeral constant of nat, int, char or string is not reported as unknown when its sort is
  // mapped, even though it is not in the export constants.
  val badconstrepdom = badconstrepdom0.filterNot(co => 
    co.numeralp && ((mappedsorts.contains(nat_sort)  && co.sort==nat_sort) ||  (mappedsorts.contains(int_sort) && co.sort==int_sort) ||  (mappedsorts.contains(char_sort) && co.sort==char_sort) ||  (mappedsorts.contains(string_sort) && co.sort==string_sort)))
      
  val badfctrepdom = (detdifference(fctrepdom, export_fcts))
  val badprdrepdom = (detdifference(prdrepdom, export_prds))
  val badprocrepdom = (detdifference(procrepdom, export_procs))
  
  val dupconstrepdom = (get_duplicates(constrepdom))

  val dupfctrepdom = (get_duplicates(fctrepdom))
  val dupprdrepdom = (get_duplicates(prdrepdom))
  val dupprocrepdom = (get_duplicates(procrepdom))

  val badconstreps = (constreplist.filterNot((opr: Operationrep) => {val themode : Mode = opr.proc.mode;
				     // A constant of sort s needs a procedure with no value or out params
				     // and exactly one var param of the mapped sort of s.
				     themode.mvalueparams.isEmpty && 
				     themode.mvarparams == List(apply_sortreplist_sort(opr.const.sort, sortreplist)) &&
				     themode.moutparams.isEmpty}))
				
  // A function f : s1, ..., sn -> s needs a procedure whose value params are the mapped s1..sn,
  // with one var param for the mapped s and no out params; with pair mapped to array, f : pair,
  // int -> nat needs mode (array, int; nat).
  val badfctreps = (fctreplist.filterNot((opr: Operationrep) => {val themode : Mode = opr.proc.mode;
				  themode.mvalueparams == apply_sortreplist_sortlist(opr.fct.sortlist, sortreplist) &&
				  themode.mvarparams == List(apply_sortreplist_sort(opr.fct.sort, sortreplist)) &&
				  themode.moutparams.isEmpty}))

  // A predicate's result is returned through a single bool var param, and bool is compared
  // unmapped, while the argument sorts go through the mapping.
  val badprdreps = (prdreplist.filterNot((opr: Operationrep) => {val themode : Mode = opr.proc.mode;
				  themode.mvalueparams == apply_sortreplist_sortlist(opr.prd.sortlist, sortreplist) &&
				  themode.mvarparams == List(bool_sort) &&
				  themode.moutparams.isEmpty}))

  // An exported procedure must be implemented with the same value and var params after mapping,
  // and the implementing procedure must have no out params.
  val badprocreps = (procreplist.filterNot((opr: Operationrep) => {val themode : Mode = opr.proc.mode;
				   val emode : Mode = opr.eproc.mode;
				   themode.mvalueparams == apply_sortreplist_sortlist(emode.mvalueparams, sortreplist) &&
				   themode.mvarparams == apply_sortreplist_sortlist(emode.mvarparams, sortreplist) &&
				   themode.moutparams.isEmpty}))

  // Keeps the procedure mappings where the implementing procedure and the exported procedure
  // disagree on functp; the two filters below split them by direction so each gets its own
  // message.
  val badprocreps2 = (procreplist.filterNot((opr: Operationrep) => opr.proc.functp == opr.eproc.functp))

  // nonfunctional exported procedures implemented by functional ones
  val badprocreps3 =  (badprocreps2.filter((opr: Operationrep) => opr.proc.functp))
  // functional exported procedures implemented by nonfunctional ones
  val badprocreps4 =  (badprocreps2.filterNot((opr: Operationrep) => opr.proc.functp))
  

  // Messages come in a fixed order: missing mappings, unknown targets, duplicates, wrong modes,
  // then functionality mismatches; procedure messages name the exported procedure symbol.
  mk_append(List(
    if (!(xnotmappedconsts.isEmpty))
       List(lformat("The following constants should be mapped by the refinement~%~A", xnotmappedconsts))
    else Nil,
    if (!(xnotmappedfcts.isEmpty))
       List(lformat("The following functions should be mapped by the refinement~%~A", xnotmappedfcts))
    else Nil,
    if (!(xnotmappedprds.isEmpty))
       List(lformat("The following predicates should be mapped by the refinement~%~A", xnotmappedprds))
    else Nil,
    if (!(xnotmappedprocs.isEmpty))
       List(lformat("The following procedures should be mapped by the refinement~%~A", xnotmappedprocs))
    else Nil,
    if (!(badconstrepdom.isEmpty))
       List(lformat("The following constants are mapped by the refinement but ~\n                                    do not appear in the export specification~%~A", badconstrepdom))
    else Nil,

    if (!(badfctrepdom.isEmpty))
       List(lformat("The following functions are mapped by the refinement but ~\n                                    do not appear in the export specification~%~A", badfctrepdom))
    else Nil,

    if (!(badprdrepdom.isEmpty))
       List(lformat("The following predicates are mapped by the refinement but ~\n                                    do not appear in the export specification~%~A", badprdrepdom))
    else Nil,

    if (!(badprocrepdom.isEmpty))
       List(lformat("The following procedures are mapped by the refinement but ~\n                                    do not appear in the export specification~%~A", badprocrepdom))
    else Nil,

    if (!(dupconstrepdom.isEmpty))
       List(lformat("The following constants are mapped several times ~\n                                    by the refinement~%~A", dupconstrepdom))
    else Nil,

    if (!(dupfctrepdom.isEmpty))
       List(lformat("The following functions are mapped several times ~\n                                    by the refinement~%~A", dupfctrepdom))
    else Nil,

    if (!(dupprdrepdom.isEmpty))
       List(lformat("The following predicates are mapped several times ~\n                                    by the refinement~%~A", dupprdrepdom))
    else Nil,
      
    if (!(dupprocrepdom.isEmpty))
       List(lformat("The following procedures are mapped several times ~\n                                    by the refinement~%~A", dupprocrepdom))
    else Nil,

    if (!(badconstreps.isEmpty))
       List(lformat("The following constants are mapped to procedures ~\n                                    with inadequate modes~%~A", badconstreps.map(opr => opr.const.constsym)))
    else Nil,

    if (!(badfctreps.isEmpty))
       List(lformat("The following functions are mapped to procedures ~\n                                    with inadequate modes~%~A", badfctreps.map(opr => opr.fct.fctsym)))
    else Nil,

    if (!(badprdreps.isEmpty))
       List(lformat("The following predicates are mapped to procedures ~\n                                    with inadequate modes~%~A", badprdreps.map(opr => opr.prd.prdsym)))
    else Nil,

    if (!(badprocreps.isEmpty))
       List(lformat("The following procedures are mapped to procedures ~\n                                    with inadequate modes ~%~A", badprocreps.map(opr => opr.eproc.procsym)))
    else Nil,
    if(!badprocreps3.isEmpty)
      List(lformat("The following nonfunctional procedures are mapped to functional ~\n                                     procedures ~%~A", badprocreps3.map(opr => opr.eproc.procsym)))
    else Nil,
    if(!badprocreps4.isEmpty)
      List(lformat("The following functional procedures are mapped to nonfunctional ~\n                                     procedures ~%~A", badprocreps4.map(opr => opr.eproc.procsym)))
    else Nil
    ))
}

/**
 * Validates identification procedures: each must belong to a sort that the refinement maps, at
 * most one per sort, and with the equality-test mode.
 */
def check_idreplist(idreplist : List[Idrep], sortreplist : List[Sortrep]) : List[String] = {
  val idrepdom = idreplist.map(p => p.sort)
  // The target sort of each entry is computed once here so the mode check below can compare
  // against mapped sorts.
  val idrepcod = idrepdom.map(x => apply_sortreplist_sort(x, sortreplist))
  // An identification procedure for a sort that has no Sortrep entry is reported, since only
  // implemented sorts need one.
  val badidrepdom = detdifference(idrepdom, sortreplist.map(x => x.exportsort))
  val dupidrepdom= get_duplicates(idrepdom)
  val badidreps = 
    // mapcan2 walks idreplist and idrepcod in step, and both have the same length because idrepcod
    // is derived from idreplist. An identification procedure needs two value params of the mapped
    // sort, one bool var param and no out params.
    mapcan2((idrep : Idrep, mapsort : Type) => 
            {val themode = idrep.proc.mode
             // For set mapped to list the required mode is (list, list; bool) with no out params;
             // any other mode puts the Idrep into the error list.
             if(themode.mvalueparams == List(mapsort, mapsort) &&
             themode.mvarparams == List(bool_sort) &&
             themode.moutparams.isEmpty)
               Nil
             else 
               List(idrep)}, idreplist, idrepcod)
  // The message lists the offending procedures, not the sorts, so the user sees which declaration
  // to fix.
  val badidrepprocs = badidreps.map(x => x.proc)
  
  mk_append(List(
    if (!(badidrepdom.isEmpty))
      List(lformat("The following sorts have an identification procedure ~\n                               but are not implemented~%~A~%", badidrepdom))
    else Nil, 
    if (!(dupidrepdom.isEmpty))
      List(lformat("For the following sorts several identification procedures\n                               have been defined", dupidrepdom))
    else Nil,
    if (!(badidreps.isEmpty))
      List(lformat("The modes of the following identification procedures ~\n                               is inadequate ~%~A~%", badidrepprocs))
    else Nil
    ))
}

  // Validates restrictions, which may be a procedure or a predicate expression. Each restriction
  // must concern a mapped sort and appear at most once per sort, and its procedure mode or
  // predicate type must match the mapped sort.
  def check_restrlist(restrlist : List[Restr], sortreplist : List[Sortrep]) : List[String] = {
    val restrdom = restrlist.map(x => x.exportsort)
    // Position k of restrcod is the mapped sort of restriction k, which mapcan2 pairs back with
    // restrlist.
    val restrcod = restrdom.map(x => apply_sortreplist_sort(x, sortreplist))
    val badrestrdom = detdifference(restrdom, sortreplist.map(x => x.exportsort))
    val duprestrdom= get_duplicates(restrdom)
    val badrestrs = 
    // mapcan2 returns the concatenation of the per-pair lists, so it yields exactly the
    // restrictions that failed.
    mapcan2((restr : Restr, mapsort : Type) => 
            {val oporproc = restr.prdorproc;
	     // A restriction procedure takes one value param of the mapped sort and has no var or out
	     // params.
	     if(oporproc.isprocp){val themode = oporproc.proc.mode
				  if(themode.mvalueparams == List(mapsort) &&
				  themode.mvarparams.isEmpty &&
				  themode.moutparams.isEmpty)
				    Nil
				  else
				    List(restr)
				}
	     else if(oporproc.isexprp && oporproc.expr.opp && oporproc.expr.typ == mkfuntype(List(mapsort), bool_sort))
	       Nil
	     else 
               List(restr)}, restrlist, restrcod)
    val badrestrprocprds = badrestrs.map(x => x.prdorproc)
    // Bad restrictions are split by kind so procedures get a mode message and predicates a type
    // message.
    val badrestrprocs = mapcan((x : Exprorproc) => if(x.isprocp) List(x.proc) else Nil, badrestrprocprds)
    val badrestrprds = mapcan((x : Exprorproc) => if(x.isexprp) List(x.expr) else Nil, badrestrprocprds)
  
    mk_append(List(
      if (!(badrestrdom.isEmpty))
	List(lformat("The following sorts have a restriction procedure ~\n                                  but are not implemented~%~A~%", badrestrdom))
      else Nil, 
      if (!(duprestrdom.isEmpty))
	List(lformat("For the following sorts several restriction procedures/predicates\n                                  have been defined", duprestrdom))
      else Nil,
      if (!(badrestrprocs.isEmpty))
	List(lformat("The modes of the following restriction procedures ~\n                                  is inadequate ~%~A~%", badrestrprocs))
      else Nil,
      if (!(badrestrprds.isEmpty))
	List(lformat("The type of the following restriction predicates ~\n                                 is inadequate ~%~A~%", badrestrprds))
      else Nil
      ))
  }


/**
 * Validates uniform restrictions, which are allowed only on generated export sorts, at most one
 * per sort, with a procedure that is not deterministic and takes one value param of the mapped
 * sort. The type parameter A only passes export_sorts through, and that value is not read here.
 */
def check_unirestrlist[A](unirestrlist : List[Unirestr], sortreplist : List[Sortrep], export_sorts : A,
		       gensorts : List[Type]) : List[String] = {
  val unirestrdom = unirestrlist.map(p => p.exportsort)
  val unirestrcod = unirestrdom.map(x => apply_sortreplist_sort(x, sortreplist))
  // gensorts comes from the export spec's generator clauses, so a uniform restriction on a sort
  // outside them is reported.
  val badunirestrdom = detdifference(unirestrdom, gensorts)
  val dupunirestrdom= get_duplicates(unirestrdom)
  val badunirestrs = 
    mapcan2((unirestr : Unirestr, mapsort : Type) => 
            {val themode = unirestr.proc.mode
             // The check requires determp to be false, so a deterministic procedure fails even
             // when its mode fits.
             if(!(unirestr.proc.determp) &&
             themode.mvalueparams == List(mapsort) &&
             themode.mvarparams.isEmpty &&
             themode.moutparams.isEmpty)
               Nil
             else List(unirestr)}, unirestrlist, unirestrcod)
  val badunirestrprocs = badunirestrs.map(x => x.proc)
  
  mk_append(List(
    if (!(badunirestrdom.isEmpty))
      List(lformat("The following sorts have a uniform restriction procedure ~\n                                  but are not generated~%~A~%", badunirestrdom))
    else Nil, 
    if (! (dupunirestrdom.isEmpty))
      List(lformat("For the following sorts several uniform restriction procedures\n                                  have been defined", dupunirestrdom))
    else Nil,
    if(!(badunirestrprocs.isEmpty))
      List(lformat("The modes of the following uniform restriction procedures ~\n                                  is inadequate ~%~A~%", badunirestrprocs))
    else Nil
    ))
}

  // Reports implementation procedures that are not functional, then every procedure that has
  // global variables. toimplemprocs is not read here.
  def check_pdl[A](pdl : Pdl, toimplemprocs : A) : List[String] = {
    val procli = pdl.procdecllist1
    val nonfunctprocs = mapcan((procdecl : Procdecl) => if(procdecl.functionalp) Nil else List(procdecl.proc), procli)
    // orl turns a failed global-variable computation into None, which is reported as the procedure
    // with an empty list; a successful empty result is not reported.
    val pairprocgvs = mapcan((procdecl : Procdecl) => {val globs = orl(Some(procdecl.globvars_procdecl), None)
                                                      if(globs.isEmpty)
                                                        List((procdecl.proc, Nil))
                                                      else
                                                        if(!globs.get.isEmpty)
                                                          List((procdecl.proc, globs.get))
                                                        else Nil}, procli)
    (if(nonfunctprocs.isEmpty) Nil else List(lformat("The following procedures of the implementation are not ~\n                                 functional:~%~{~A~^, ~}~%",nonfunctprocs))) ::: 
         (pairprocgvs.map(pairprocgv => lformat("The implementation of ~A contains the following global variables:~%~A~%", 
                                                    pairprocgv._1, pairprocgv._2)))

  };

  /* check_module_procdefs: checks whether the procedures that are used in the
     implementation are defined. Procedures used in the implementation:
     - procedure in right side of implementation specification declaration
     - procedures in specification
     - procedures given as arguments to identification/restriction procedures
  */
  def check_module_procdefs(implementation : Implementation, proc_maps : (List[Proc])) : List[String] = {
    // The procedure declarations of the implementation are assembled into a pdl so that its
    // signature shows which procedures the code uses.
    val pdl = procpdlconstrs.mkpdl1(implementation.impldecllist.map((x: Anydeclaration) => x.declprocdecl))
    val implspec = implementation.implspec
    val spec = implspec.importedspec
    val procli = implspec.implproclist
    // detunion merges the three sources of procedures that count as declared.
    val allprocs = detunion(spec.specprocs,detunion(procli,proc_maps))
    val pdlsig = (pdl.currentsig.csignature_to_signature)
    val procpdls = (pdlsig.proclist)
    // Any procedure in the pdl signature that is neither in the imported spec, nor listed in the
    // implementation spec, nor among proc_maps is reported.
    val badprocs = detdifference(procpdls, allprocs)
    if(badprocs.isEmpty) Nil else List(lformat("The following procedures are used in the implementation ~\n                                    but have not been declared:~%~{~A~^, ~}~%",badprocs))
  }

  // Runs every module check and concatenates their messages; an empty result means the module is
  // well formed.
  def check_module(exportspec : Spec, refinement : Refinement, implementation : Implementation) : List[String] = {
    // The import side is the imported spec joined with the bool spec, so comparisons treat bool
    // and its operations as part of the import.
    val importspec = mkunionspec(List(implementation.implspec.importedspec, bool), "")
    val sortreplist = refinement.sortreplist
    val operationreplist = refinement.operationreplist
    // Procedure-to-procedure entries are dropped here, so opreplist holds only constant, function
    // and predicate mappings; check_opreplist below still receives the full list.
    val opreplist = operationreplist.filterNot(oprepl => oprepl.procrepp)
  
    val idreplist = refinement.idreplist
    val restrlist = refinement.restrlist
    val unirestrlist = refinement.unirestrlist
    val import_sorts = importspec.specsorts
    val export_sorts = exportspec.specsorts
    val import_consts = importspec.specconsts
    val export_consts = exportspec.specconsts
    val import_fcts = importspec.specfcts
    val export_fcts = exportspec.specfcts
    val import_prds = importspec.specprds
    val export_prds = exportspec.specprds
    val import_procs = importspec.specprocs
    val export_procs = exportspec.specprocs
    val implempdl = procpdlconstrs.mkpdl1(implementation.impldecllist.map((x : Anydeclaration) => x.declprocdecl))
    // Procedures the implementation has to provide: targets of the non-procedure operation
    // mappings, identification procedures and procedure restrictions; predicate restrictions
    // contribute nothing.
    val toimplemprocs = opreplist.map((p : Operationrep) => p.proc) :::
			idreplist.map((x : Idrep) => x.proc) :::
			mapcan((re : Restr) => if(re.prdorproc.isprocp) List(re.prdorproc.proc) else Nil, restrlist)
    val res1 = check_same_parameter(exportspec, importspec)
    val res2 = check_sortreplist(sortreplist, export_sorts, import_sorts)
    val res3 = check_opreplist(operationreplist, sortreplist, export_sorts, import_sorts, export_consts,
			       import_consts, export_fcts, import_fcts, export_prds, import_prds,
			       export_procs, import_procs)
    val res4 = check_idreplist(idreplist, sortreplist)
    // Collects the sorts of all generator clauses, each clause's sorts prepended to the
    // accumulated list.
    val gensorts = exportspec.specgens.foldLeft(List[Type]())((sortli : List[Type], gen : Gen) => gen.gensortlist ::: sortli)
    val res4b = check_restrlist(restrlist, sortreplist)
    val res4c = check_unirestrlist(unirestrlist, sortreplist, export_sorts, gensorts)
    val res5 = check_pdl(implempdl, toimplemprocs)
    val specdecls = importspec.specdecls
    val res8 = check_module_procdefs(implementation, toimplemprocs)
    // Checks that the implementation's declarations do not clash with the declarations of the
    // import spec.
    val res9 = checkbasicspec.check_uniqueness_decllist(implementation.impldecllist, specdecls)
    // Message order follows the checks: parameters, sorts, operations, identification,
    // restriction, uniform restriction, pdl, procedure definitions, uniqueness.
    mk_append(List(res1, res2, res3, res4, res4b, res4c, res5, res8, res9))
  }

  // Returns the symbols of the given sorts that no generator clause produces; for sorts nat and
  // elem with only nat generated the result is elem.
  def non_generated_sorts(gens: List[Gen],sorts: List[Type]) 
  		: List[Sym] =
  	detdifference(sorts.map(x => x.sortsym), 
  		gens.foldLeft(List[Sym]())((sortsyms, gen) => detunion(sortsyms,gen.gensortlist.map(_.sortsym))))

  // Turns each procedure and variable definition into a pair of the object and its comment. The
  // check sees only the objects, via fsts.
  def preimplspectoimplspec(obj : Preimplspec) : Implspec = {val procclist = obj.procdeflist.map((x : Procdef) => (x.procdeftoproc(), x.proccomment))
                                                             val varclist = obj.vardeflist.map((x : Vardef) => (x.vardeftovar(), x.varcomment))
							 val spec = obj.preimportedspec
                                                         // Validation against the imported spec happens
                                                         // before construction, so an Implspec is built only
                                                         // from definitions that passed check_implspec.
                                                         val errmsgs = moduleconstrs.check_implspec(spec, fsts(procclist), fsts(varclist))
							 if(errmsgs.isEmpty)
							   Implspec(spec, procclist, varclist)
							 else throw mktypeerror("type error in preimplspectoimplspec"::errmsgs)}
  
  // Builds a DL module only when check_module finds nothing; otherwise all messages are thrown
  // together, with a closing summary line added at the end.
  def mkdlmodule(exportspec : Spec, refinement : Refinement, implementation : Implementation) : Module =
       {val msgs = check_module(exportspec, refinement, implementation)
				     if(msgs.isEmpty) Dlmodule(exportspec, refinement, implementation)
				     else throw mktypeerror(msgs:+"dynamic type error in mkdlmodule")}
  
  // Accepts a spec as a HOL module only if it has no parameter specs and exactly one actual spec.
  // That actual spec must be an enrichment of exactly one spec, with no axioms, no generators and
  // empty sort, constant, function and predicate comment lists.
  def mkholmodule(modulespec : Spec) : Module =
  if(!modulespec.parameterspeclist.isEmpty || modulespec.actualspeclist.length != 1 ||
		 !modulespec.actualspeclist(0).enrichedspecp || modulespec.actualspeclist(0).speclist.length != 1 ||
		 !modulespec.actualspeclist(0).axiomlist.isEmpty || !modulespec.actualspeclist(0).cgenlist.isEmpty ||
		 !modulespec.actualspeclist(0).csignature.sortcommentlist.isEmpty ||
		 !modulespec.actualspeclist(0).csignature.constcommentlist.isEmpty ||
		 !modulespec.actualspeclist(0).csignature.fctcommentlist.isEmpty ||
		 !modulespec.actualspeclist(0).csignature.prdcommentlist.isEmpty)
		      // Any violated condition gives the same message, so the error does not say which
		      // condition failed.
		      throw mktypeerror(List("dynamic type error in mkholmodule"))
	   else Holmodule(modulespec)

}
