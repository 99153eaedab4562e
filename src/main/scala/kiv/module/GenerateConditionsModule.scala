/*
 * Derives the proof obligations of a module whose implementation is written as procedures.
 * generate_conditions_dlmodule collects termination, identity, congruence, compiled-axiom and
 * generation obligations from the refinement's sort, restriction, identity and operation mappings.
 * It returns them together with the named implementation declarations. dlmodule_to_holmodule
 * instead builds an instantiated specification that maps export operations to implementation
 * procedures, and returns only the generation obligations and their declarations.
 * generate_conditions sends dl modules through that conversion before the common holmodule step.
 */
package kiv.module

import kiv.expr._
import kiv.spec._

import kiv.prog._

import kiv.printer.prettyprint._
import kiv.util.primitive._
import kiv.signature._
import kiv.util._
import kiv.prog.procpdlconstrs.mkpdl1
import kiv.spec.mappingconstrs.{mkmapping, mkprocmap, mkopmap}
import kiv.spec.checkenrgendataspec.mkdeclaration
import kiv.util.basicfuns.{orl, fail, print_error_fail, print_info_fail, print_info_anyfail, print_error_anyfail}
import kiv.util.listfct.{assocsnd, mk_detunion}
import kiv.util.string.remove_special_characters

trait GenerateConditionsModule {
  this: Module =>

  /**
   * Any Throwable raised in the body is caught at the end and reported again through
   * print_error_anyfail with its text.
   */
  def generate_conditions_dlmodule() : (List[Theorem], List[Anydeclaration]) = {
    try {
    val sortreps = refinement.sortreplist
    val restrs = refinement.restrlist
    val esos = restrs.map(_.exportsort)
    val sort_sort = sortreps.map(sortrep => (sortrep.exportsort, sortrep.importsort))
    val fct_proc0 = refinement.operationreplist
    // Operation mappings are split: fct_proc holds those implementing constants, functions or
    // predicates, and proc_proc those implementing export procedures (procrepp).
    val fct_proc = fct_proc0.filterNot(_.procrepp)
    val proc_proc = fct_proc0.filter(_.procrepp)

    val idreps = refinement.idreplist
    val idrepsorts = idreps.map(_.sort)
    // The export axioms minus the parameter axioms, plus one axiom per export procedure
    // declaration, are the formulas the implementation must satisfy.
    val fmas0 = detdifference(exportspec.specaxioms, exportspec.specparamaxioms)
    val export_vars = exportspec.specvars
    val fmas = fmas0:::exportspec.specdecls.map(x => generate.decl_axiom(x.declprocdecl, export_vars))
    val importaxioms = importspec.specaxioms
    // An axiom is dropped only when the import specification already has it and
    // not_moved_by_fct_proc holds for it. The remaining ones become plain formulas through
    // seq_to_fma.
    val vc3fmas0 = fmas.filterNot(phi => importaxioms.contains(phi) &&
				  generateconditions.not_moved_by_fct_proc(phi, fct_proc, proc_proc, idrepsorts))
    val vc3fmas = vc3fmas0.map(_.seq_to_fma(List()))
    val proc_decls0 = implementation.impldecllist
    val proc_decls = mkpdl1(proc_decls0.map(_.declprocdecl))
    val restr_vars = Nil
    val impspec_vars = importspec.specvars
    // Variables already in use: those of the implementation procedures and those of the import
    // specification. restr_vars adds nothing here.
    val vars = detunion(detunion(proc_decls.variables_pdl,
				 restr_vars), impspec_vars)
    val expsos = exportspec.specsorts
    val impsos = importspec.specsorts
    val rest_expsos = esos
    // Every restricted export sort must also be the export side of some sort mapping; otherwise
    // print_error_fail reports the offending sorts.
    val bad_restrsorts = detdifference(rest_expsos, fsts(sort_sort))
    if (!bad_restrsorts.isEmpty)
      print_error_fail(lformat("Error: Export sorts~2%~{~A~^, ~}~2%~\n                                                  have a restriction but are not mapped~%",
			       bad_restrsorts))

    // One (sort, variable, formula) triple per restriction, built by mk_rest_fma from the
    // restricting predicate or procedure over vars.
    val rest_fmas = restrs.map(r => r.prdorproc.mk_rest_fma(vars, r.exportsort))    
    val impbool_vars = implementation.implspec.implvarlist.filter(_.sort == globalsig.bool_sort)
    // Boolean variables come from the implementation; if it declares none, those of the bool
    // specification are used.
    val bool_vars = if(impbool_vars.isEmpty) makespec.bool.specvars else impbool_vars
    //choose import vars of spec of import sorts
    val simport_vars = 
      // For each import sort, the first existing variable of that sort is taken; when there is
      // none, a fresh one named after the sort is created.
      importspec.specsorts.map(import_sort => 
			       orl(find((vari : Xov) => vari.sort == import_sort, vars), 
				   defnewsig.newxov(lformat("~A",import_sort), import_sort, false, Nil)))
    val import_vars = detunion(simport_vars, bool_vars)
    // pref_vars are the import specification variables not chosen as import variables;
    // compile_fmas passes them on to compile_fma.
    val pref_vars = detdifference(impspec_vars, import_vars)
    val export_gens = exportspec.specgens
    val import_gens = importspec.specgens
    val import_fmas = importspec.specaxioms

    //call of function for every part of theorem
    val res1 = proc_decls.compile_rests(fct_proc, proc_proc, rest_fmas, vars)
    val res1a = generateconditions.compile_exists(fct_proc, proc_proc, rest_fmas)
    val res2 = proc_decls.compile_ids(sort_sort, fct_proc, proc_proc, idreps, rest_fmas, vars)
    val res3 = proc_decls.compile_fmas(vc3fmas, sort_sort, fct_proc, proc_proc, idreps, rest_fmas, pref_vars)
    // mapremove keeps only entries where the lambda does not fail. So exp_consts lists the
    // implemented constants and exp_fcts the implemented functions.
    val exp_consts = mapremove((x : Operationrep) => if(x.constrepp) x.const else fail, fct_proc)
    val exp_fcts = mapremove((x : Operationrep) => if(x.fctrepp) x.fct else fail, fct_proc)
    
    // An export generation clause needs no new obligation only when the import has the same
    // clause, its sorts pass sorts_ok and its constructors pass ops_ok. Every other clause is
    // kept.
    val new_gens = export_gens.filterNot(a_gen => 
					 import_gens.contains(a_gen) &&
					 generateconditions.sorts_ok(a_gen.gensortlist, sort_sort, rest_expsos) &&
					 generateconditions.ops_ok(a_gen.genconstlist, a_gen.genfctlist, 
								   exp_consts, exp_fcts))
    val gen_sorts = mk_detunion(new_gens.map(_.gensortlist))
    // Each generated sort is replaced by its import sort when it has a sort mapping, and kept as
    // it is otherwise.
    val gen_sorts_rep = gen_sorts.map(so => orl(assocsnd(so, sort_sort), so))
    val urestrs = refinement.unirestrlist
    // Each generated sort needs a uniform restriction; a missing one is reported through
    // print_info_anyfail, naming the sort.
    val uni_names0 = gen_sorts.map(genso => 
				   orl(find((ur : Unirestr) => ur.exportsort == genso, urestrs),
				       print_info_anyfail("", lformat("No uniform restriction for sort ~A provided.",
								      genso))))
    // Uniform restrictions not matched to any generated sort are collected and reported below.
    val rest_unames = detdifference(urestrs, uni_names0)

    if(!rest_unames.isEmpty)
      print_info_fail("", lformat("Uniform restrictions ~A for non-generated sorts provided.",
				   rest_unames.map(_.proc)))
    val uni_names = uni_names0.map(ur => (ur.exportsort, ur.proc))
    // compile_gen returns a pair: its first part holds extra declarations and its second part
    // extra theorems, as used in the result.
    val res4 = generateconditions.compile_gen(sort_sort, fct_proc, rest_fmas, uni_names, 
				 import_vars, export_gens, idreps, gen_sorts, gen_sorts_rep)
    // Implementation declarations get default names through named_declaration before being
    // returned with compile_gen's declarations.
    val final_proc_decls = proc_decls0.map(named_declaration)
    
    (mk_append(List(res1, res1a, res2, res3, res4._2)), final_proc_decls:::res4._1)    
    } catch {
      case e : Throwable => print_error_anyfail(lformat("~A", e))
    }
  }

  /**
   * Builds the export specification instantiated through mappi by an enrichment that holds the
   * implementation procedures. Only compile_gen's theorems and declarations are returned with it.
   */
  def dlmodule_to_holmodule() : (Module, List[Theorem], List[Anydeclaration]) = {
    val expsp = exportspec
    val impl = implementation
    val proc_decls0 = impl.impldecllist
    val ref = refinement
    var urestrs = ref.unirestrlist
    val impsp = impl.implspec.importedspec
    val fullsig = implspecsignature
    val ivars = fullsig.varlist
    val evars = expsp.specvars
    // Signature of the implementation alone: the full implementation signature minus the imported
    // specification's signature and the bool signature.
    val sig = fullsig.signature_difference(impsp.specsignature).signature_difference(makespec.bool.specsignature)
    val implsp = generate.mkenrichedspec(List(impsp), sig.signature_To_csignature, Nil, Nil, impl.impldecllist, "")
    // Sort maps come from sortreps_to_sortmaps. Each operation mapping becomes a proc map for a
    // procedure mapping, or an op map sending the constant, function or predicate to its
    // implementing procedure.
    val mappi =
      mkmapping(generateconditions.sortreps_to_sortmaps(ref.sortreplist, ref.idreplist, ref.restrlist, ivars, evars):::
		ref.operationreplist.map(opr => 
					 if(opr.procrepp) mkprocmap(opr.eproc, opr.proc, "")
					 else mkopmap(if(opr.constrepp) opr.const 
						      else if(opr.fctrepp) opr.fct 
						      else opr.prd, List(Isproc(opr.proc)), "")), Nil)
    val sortreps = ref.sortreplist
    val restrs = ref.restrlist
    val esos = restrs.map(_.exportsort)
    val sort_sort = sortreps.map(sortrep => (sortrep.exportsort, sortrep.importsort))
    val fct_proc0 = refinement.operationreplist
    val fct_proc = fct_proc0.filterNot(_.procrepp)

    val idreps = ref.idreplist
    val idrepsorts = idreps.map(_.sort)
    val fmas0 = detdifference(exportspec.specaxioms, exportspec.specparamaxioms)
    val export_vars = exportspec.specvars
    val fmas = fmas0:::exportspec.specdecls.map(x => generate.decl_axiom(x.declprocdecl, export_vars))
    val importaxioms = importspec.specaxioms
    val proc_decls = mkpdl1(proc_decls0.map(_.declprocdecl))
    val restr_vars = Nil
    val impspec_vars = importspec.specvars
    val vars = detunion(detunion(proc_decls.variables_pdl,
				 restr_vars), impspec_vars)
    val expsos = exportspec.specsorts
    val impsos = importspec.specsorts
    val rest_expsos = esos
    val rest_fmas = restrs.map(r => r.prdorproc.mk_rest_fma(vars, r.exportsort))    
    val impbool_vars = implementation.implspec.implvarlist.filter(_.sort == globalsig.bool_sort)
    val bool_vars = if(impbool_vars.isEmpty) makespec.bool.specvars else impbool_vars
    //choose import vars of spec of import sorts
    val simport_vars = 
      importspec.specsorts.map(import_sort => 
			       orl(find((vari : Xov) => vari.sort == import_sort, vars), 
				   defnewsig.newxov(lformat("~A",import_sort), import_sort, false, Nil)))
    val import_vars = detunion(simport_vars, bool_vars)
    val pref_vars = detdifference(impspec_vars, import_vars)
    val export_gens = exportspec.specgens
    val import_gens = importspec.specgens
    val import_fmas = importspec.specaxioms
    
    val exp_consts = mapremove((x : Operationrep) => if(x.constrepp) x.const else fail, fct_proc)
    val exp_fcts = mapremove((x : Operationrep) => if(x.fctrepp) x.fct else fail, fct_proc)
    
    val new_gens = export_gens.filterNot(a_gen => 
					 import_gens.contains(a_gen) &&
					 generateconditions.sorts_ok(a_gen.gensortlist, sort_sort, rest_expsos) &&
					 generateconditions.ops_ok(a_gen.genconstlist, a_gen.genfctlist, 
								   exp_consts, exp_fcts))
    val gen_sorts = mk_detunion(new_gens.map(_.gensortlist))
    val gen_sorts_rep = gen_sorts.map(so => orl(assocsnd(so, sort_sort), so))
    urestrs = refinement.unirestrlist
    val uni_names0 = gen_sorts.map(genso => 
				   orl(find((ur : Unirestr) => ur.exportsort == genso, urestrs),
				       print_info_anyfail("", lformat("No uniform restriction for sort ~A provided.",
								      genso))))
    val rest_unames = detdifference(urestrs, uni_names0)

    if(!rest_unames.isEmpty)
      print_info_fail("", lformat("Uniform restrictions ~A for non-generated sorts provided.",
				   rest_unames.map(_.proc)))
    val uni_names = uni_names0.map(ur => (ur.exportsort, ur.proc))
    val res4 = generateconditions.compile_gen(sort_sort, fct_proc, rest_fmas, uni_names, 
				 import_vars, export_gens, idreps, gen_sorts, gen_sorts_rep)
    (checkmodule.mkholmodule(checkinstspec.mkinstantiatedspec(Nil, expsp, List(implsp), mappi, "")), res4._2, res4._1)
  }

  /**
   * A dl module is converted first. Other modules pass through with no extra theorems; their
   * declarations are those of their specification, named by named_declaration.
   */
  def generate_conditions() : (List[Theorem], List[Anydeclaration]) = generateconditions.generate_conditions_holmodule(if(dlmodulep) dlmodule_to_holmodule() else
    (this, Nil, modulespec.specdecls.map(named_declaration)))

  /**
   * A declaration without a name gets DECL- followed by its procedure's name, with special
   * characters removed; a named one is rebuilt with its own name.
   */
  def named_declaration(de: Anydeclaration): Anydeclaration =
    mkdeclaration(if(de.declname == "") remove_special_characters(lformat("DECL-~A", de.declprocdecl.proc)) else de.declname,
                  de.declprocdecl,de.declcomment)

  /** the conditions and declarations of the module */
  def generate_conditions_module() : (List[Theorem], List[Anydeclaration]) = generateconditions.generate_enrich_or_normal_conditions(this)
}
