/*
 * Writes LaTeX documents for the specifications and modules of a project's development graph into
 * doc_directory. The per-unit writers on Devgraphordummy render one installed unit into its own
 * -spec.tex or -module.tex file. The Devinfo command handlers pick units, either one from a button
 * list or all installed ones, call those writers, and for the bulk commands also write a top-level
 * file that inputs every unit file. The symbol table and glossary are built from the per-spec
 * symbol entries returned by latexproject.print_spec_symbols. Each devinput handler calls
 * write_projectdir and then fail.
 */
package kiv.project

import kiv.kivstate.Devinfo
import kiv.gui.{dialog_fct, file}
import kiv.spec.Spec
import kiv.command.Commandparams
import kiv.fileio.Directory
import kiv.latex.latexsym
import kiv.printer.prettyprint
import kiv.util.primitive
import kiv.lemmabase.basicfuns.load_lemmabase_no_fuss
import kiv.util.primitive.mk_append
import kiv.util.basicfuns.{fail, print_error_fail, print_warning_fail, print_warning_anyfail, print_info_fail}
import kiv.gui.file.create_dir_til_ok
import kiv.printer.prettyprint.lformat
import kiv.gui.outputfunctions.{write_projectdir, print_buttonlist}
import kiv.latex.latexspecification.latex_uniform_restriction_pdls
import kiv.latex.latexprint.{latex_default_trailor, latex_pagerefs, latex_default_header_plus}
import kiv.fileio.globalfiledirnames.doc_directory
import kiv.util.basicfuns.orl
import kiv.latex.latexprint.latex_default_header

import kiv.util.listfct.{sort_strings, assocsnd, sort_stringpairs, mapunit}
import kiv.lemmabase.Lemmabase

/******************
Latex and Save
******************/

trait LatexProjectDevgraphordummy {
  this : Devgraphordummy =>

  /**
   * Renders one installed spec to doc_directory/<name>-spec.tex and closes it with a horizontal
   * rule. The name list given to latex_spec is the spec's own name followed by the names of the
   * specs it uses. For example, spec list using nat gives latex_spec(List("list","nat"), longp)
   * and the file list-spec.tex.
   */
  def latex_and_save_spec (spec_name : String, longp : Boolean) : Unit = {
    val dev_spec = devget_spec(spec_name)
    val spe_stat = dev_spec.specstatus
    // A spec still flagged unitcreatedp is rejected with a warning before specspec.get is reached.
    if (spe_stat.unitcreatedp) throw print_warning_anyfail( "The specification must be installed.")
    val spe_text = dev_spec.specspec.get
    val spe_using = dev_spec.specusing map (x => devget_spec(x).specname)
    // The doc directory must exist before the file is written.
    create_dir_til_ok(Directory(doc_directory))
    val file1 = lformat("~A~A-spec.tex", doc_directory, spec_name)
    dialog_fct.write_status(lformat("Saving to ~A ...", file1))
    val pp_spe = spe_text.latex_spec(spec_name::spe_using,longp)
    // The body is written with overwrite_til_ok and the rule afterwards with write_til_ok, so a
    // rerun replaces the earlier body.
    file.overwrite_til_ok(pp_spe, file1)
    val end = lformat("~2%\\noindent\\mbox{}\\hrulefill\\mbox{}~2%")
    file.write_til_ok(end, file1)
  }

 /**
  * Module counterpart of latex_and_save_spec. It writes <name>-module.tex from the module text
  * rendered with the module name, export and import as its name list, then adds the uniform
  * restriction declarations and a closing rule.
  */
 def latex_and_save_module (mod_name : String) : Unit = {
    val dev_mod = devget_mod(mod_name)
    val mod_stat = dev_mod.modstatus
    if (mod_stat.unitcreatedp) throw print_warning_anyfail( "The module must be installed.")
    val mod_text = dev_mod.modmodule.get
    // The export and import names take the place of the used-spec list that the spec writer
    // passes.
    val mod_using = List(dev_mod.modexport, dev_mod.modimport); val unif_decls = dev_mod.moduniforms
    create_dir_til_ok(Directory(doc_directory))
    val file1 = lformat("~A~A-module.tex", doc_directory, mod_name)
    dialog_fct.write_status(lformat("Saving to ~A ...", file1))
    val pp_mod = mod_text.latex_module(mod_name :: mod_using)
    file.overwrite_til_ok(pp_mod, file1)
    val pp_unipdls = latex_uniform_restriction_pdls(unif_decls)
    file.write_til_ok(pp_unipdls, file1)
    val end = "\\par\\mbox{}\\hrulefill\\mbox{}\\par"
    file.write_til_ok(end, file1)
  }

}

trait LatexProjectDevinfo {
  this : Devinfo =>

  /**
   * Chooses the module or spec writer from the kind of unit name given. Specs rendered this way
   * use longp = true.
   */
  def devinput_latex_unit_arg (unit_name_arg : Commandparams) = {
    val dvg = devinfodvg
    val unit_name = unit_name_arg.theunitnamecmdparam
    if (unit_name.modulenamep)
      dvg.latex_and_save_module(unit_name.theuname)
    else dvg.latex_and_save_spec(unit_name.theuname,true)
    write_projectdir
    fail;
  }

  def devinput_latex_and_save_spec = {
    val dvg = devinfodvg
    // The mapped function fails for specs still flagged unitcreatedp, and mapremove leaves those
    // out, so only installed spec names are offered.
    val ok_names = primitive.mapremove(
      (dev_spec: Devunit) => if (dev_spec.specstatus.unitcreatedp) fail else dev_spec.specname,
      dvg.devspeclist)
    if (ok_names.isEmpty) print_warning_fail( "No installed specifications.")
    // print_buttonlist returns a pair whose second element is used as the chosen spec name.
    val spec_name =  print_buttonlist( "Print which specification?",ok_names)._2
    dvg.latex_and_save_spec(spec_name,true)
    write_projectdir
    fail;
  }

  def devinput_latex_all_specs = {
    val dvg = devinfodvg

    // Starts from the hierarchically sorted spec names and reorders them so that non-library specs
    // come before library specs.
    var ok_names = dvg.sort_specnames_hier
    val lib_specs = dvg.devlibspecs
    // divide splits the names by membership in devlibspecs: _1 holds the library names, _2 the
    // others. Each part is reversed before the two are joined.
    val libs_non = primitive.divide( (x: String) => lib_specs.contains(x), ok_names)
    val so_nons = libs_non._2.reverse; val so_libs = libs_non._1.reverse
    ok_names = so_nons ::: so_libs
    // Bulk output uses longp = false, unlike the single-spec commands.
    mapunit(dvg.latex_and_save_spec(_,false), ok_names)
    val top_file  = lformat("~AAll-specifications.tex",doc_directory)
    // Builds the top file from a header with the comment package option, page references for every
    // name, and one \input{<name>-spec} per name in ok_names order, matching the files written
    // just above. For names a and b the body is \input{a-spec} followed by \input{b-spec}.
    val top_cont = lformat("~A~A~2%~{\\input{~A-spec}~%~}~A",latex_default_header_plus(",comment",""),latex_pagerefs(ok_names,"-spec"),ok_names,latex_default_trailor)
    file.overwrite_til_ok(top_cont, top_file)
    write_projectdir
    fail;
  }

  def devinput_latex_all_specs_arg [A] (arg : A) = devinput_latex_all_specs

  def devinput_latex_mod = {
    val dvg = devinfodvg
    // These module commands do nothing further without a development graph.
    if (!dvg.devgraphp) fail
    val ok_names = dvg.devinstalledmods
    if (ok_names.isEmpty) print_error_fail( "No installed modules.")
    val mod_name =  print_buttonlist( "Print which module?",ok_names)._2
    dvg.latex_and_save_module(mod_name)
    write_projectdir
    fail;
  }

  def devinput_latex_mod_arg [A] (arg : A) = devinput_latex_mod

  def devinput_latex_all_mods = {
    val dvg = devinfodvg
    if (!dvg.devgraphp) fail
    val uok_names = dvg.devinstalledmods
    // Modules are sorted alphabetically, unlike specs, which keep their hierarchy order.
    val ok_names  = sort_strings(uok_names)
    mapunit(dvg.latex_and_save_module, ok_names)
    val top_file  = lformat("~AAll-modules.tex",doc_directory)
    val top_cont = lformat("~A~A~2%~{\\input{~A-module}~%~}~A",latex_default_header,latex_pagerefs(ok_names,"-module"),ok_names,latex_default_trailor)
    file.overwrite_til_ok(top_cont, top_file)
    write_projectdir
    fail;
  }

  def devinput_latex_all_mods_arg [A] (arg : A) = devinput_latex_all_mods

  def devinput_print_symbol_table =  {
    import kiv.latex.latexsym.latex
    import kiv.printer.prettyprint.lformat

    dialog_fct.write_status("Computing symbol table ...")
    val dvg = devinfodvg
    val go_specs = dvg.devinstalledspecs
    // Pairs each installed spec name with its Spec, because print_spec_symbols needs both.
    val spes = go_specs map (x => (x, dvg.get_spec_dvg(x)))
    val spe_syms = primitive.mapcan(latexproject.print_spec_symbols, spes)
    // Formats one table row as symbol, LaTeX spec name, page reference. The raw spec name with the
    // -spec suffix is used for the reference.
    def latex_symbol_entry (p :(String,(String,String))) : String = {
      val sym = p._1;
      val p2 = p._2
      val str1 = latex(p2._1);
      val scn = p2._1
      lformat("~A, ~A, \\pageref{~A-spec}\\\\~%",sym, str1, scn)
    }
    // Both the table and the glossary are built from this one sorted list, so they share its
    // order.
    val so_syms = sort_stringpairs(spe_syms)
    val index_li  = so_syms map latex_symbol_entry
    // Entries with empty glossary text are dropped. print_spec_symbols produces such entries for
    // variables only.
    val gloss_li  = primitive.mapremove((xv: (String,(String,String))) => if (""==xv._2._2) fail else xv._2._2, so_syms)
    dialog_fct.write_status(lformat("Saving symbol table to ~ASymbol-table.tex and Symbol-glossary.tex ...",doc_directory))
    // The index is set in three columns, so the header adds the multicol package.
    val out_text = lformat(
      "~A~%{\\parindent0cm~2%\\begin{multicols}{3}~%~\n" +
      "                              ~{~A~}~%\\end{multicols}}~A",
      latex_default_header_plus(",multicol",""),index_li,latex_default_trailor)
    val file1 = lformat("~ASymbol-table.tex",doc_directory)
    file.overwrite_til_ok(out_text, file1)

    val glo_out =
      lformat("~A~2%\\begin{description}~%~\n" +
  	      "                              ~{~A~}~%\\end{description}~2%~A",
	    latex_default_header,gloss_li,latex_default_trailor)
    val glo_file = lformat("~ASymbol-glossary.tex",doc_directory)
    file.overwrite_til_ok(glo_out, glo_file)
    write_projectdir
    print_info_fail("Print Symbol Table",lformat("Successfully saved to ~ASymbol-table.tex and Symbol-glossary.tex ...",doc_directory))
    fail
  }

  def devinput_print_symbol_table_arg[A] (arg : A) = devinput_print_symbol_table

  /**
   * Writes Global-statistic.tex. It holds combined statistics for all theorems, for all modules
   * and for all specs, followed by one titled block per unit. Units whose lemma base fails to load
   * are dropped by mapremove and take no part in the totals.
   */
  def latex_lemma_statistics(mod_units : List[Unitname], spec_units : List[Unitname]) {
    import latexsym.latex
    val all_units = mod_units ::: spec_units
    val dirs1 = mod_units map unitlemmadir
    val dirs2 = spec_units map unitlemmadir
    val okpairs1 = primitive.mapremove((u: Unitname) => (u, load_lemmabase_no_fuss(unitlemmadir(u))), mod_units)
    val okpairs2 = primitive.mapremove((u: Unitname) => (u, load_lemmabase_no_fuss(unitlemmadir(u))), spec_units)
    val bases1 = okpairs1 map (_._2)
    val bases2 = okpairs2 map (_._2)
    val ts1 = bases1 map (_.short_lemma_statistics)
    val ts2 = bases2 map (_.short_lemma_statistics)
    val allems1 = mk_append(bases1 map (_.thelemmas))
    val allems2 = mk_append(bases2 map (_.thelemmas))
    // Totals come from a default lemmabase given the concatenated lemmas and asked for its short
    // statistics.
    val allts1 = (Lemmabase.default_lemmabase setThelemmas allems1).short_lemma_statistics
    val allts2 = (Lemmabase.default_lemmabase setThelemmas allems2).short_lemma_statistics
    val allts =
      (Lemmabase.default_lemmabase setThelemmas (allems1 ::: allems2)).short_lemma_statistics
    dialog_fct.write_status(lformat("Saving to ~AGlobal-statistic.tex",doc_directory))
    // Each ~:{...~} loop consumes a list of two-element lists, a title such as "Module name" and
    // that unit's statistics.
    val outs = lformat("~A~2%~\n" +
                       "                             {\\bf All theorems}~%~A~2%~\n" +
                       "                             {\\bf All modules}~%~A~2%~\n" +
                       "                             {\\bf All specifications}~%~A~2%~\n" +
                       "                             ~:{{\\bf ~A}~%~A~}~2%\n" +
                       "                             ~:{{\\bf ~A}~%~A~}~2%~\n" +
                       "                             ~A~%",
        latex_default_header,
        allts,allts1,allts2,
        primitive.mapcar2((x: Unitname,y: String) =>
			  List(lformat("~A ~A",if (x.moduleunitp) "Module" else "Specification",latex(x.theunitname)),y),okpairs1 map (_._1),ts1),
        primitive.mapcar2((x: Unitname,y: String) =>
			  List(lformat("~A ~A",if (x.moduleunitp) "Module" else "Specification",latex(x.theunitname)),y),okpairs2 map (_._1),ts2),
        latex_default_trailor)
    val file1 = lformat("~AGlobal-statistic.tex",doc_directory)
    file.overwrite_til_ok(outs, file1)
  }

  def devinput_latex_lemma_statistics = {
    dialog_fct.write_status("Computing global statistics ...")
    val dvg = devinfodvg
    // Installed names are wrapped as Specname or Modulename, so latex_lemma_statistics can title
    // each block by unit kind.
    val spec_units = dvg.devinstalledspecs.map(Specname(_))
    val mod_units = dvg.devinstalledmods.map(Modulename(_))
    latex_lemma_statistics(mod_units, spec_units)
    write_projectdir
    fail;
  }

  def devinput_latex_lemma_statistics_arg[A] (arg : A) = devinput_latex_lemma_statistics
}

object latexproject  {
  import latexsym._; import prettyprint._
  /**
   * Lists every top-level symbol of one spec as (LaTeX name, (spec name, glossary item)). A
   * function f : nat × nat → bool in spec L gives "\item[f] L, \emph{function}, nat $\times$ nat
   * \Imp bool. " followed by any symbol comment. A sort has an empty signature text, so a period
   * follows the kind directly. Variables get an empty glossary item.
   */
  def print_spec_symbols(p : (String ,Spec)) : List[((String,(String,String)))] = {
    val spec_name = p._1; val the_spec = p._2
    val tsig     = the_spec.top_signature
    // The tuple order fixes the output order: sorts, constants, functions, predicates, variables,
    // procedures.
    val sig      = (tsig.sortlist, tsig.constlist, tsig.fctlist, tsig.prdlist, tsig.varlist, tsig.proclist)
    val sym_coms = the_spec.top_symcomments

    // each symbol becomes (latex name, kind, signature text)
    val sort_strs  = for (so <- sig._1) yield(latex(so),"sort","")
    val const_strs = for (co <- sig._2) yield(latex(co), "constant",latex(co.sort))
    val fct_strs   =
      for (fc <- sig._3) yield
        (latex(fc),"function",
	            lformat("~{~A~^ $\\times$ ~} \\Imp ~A",
		            for (x <- fc.sortlist) yield latex(x),latex(fc.sort)))
    val prd_strs   =
      for (pr <- sig._4) yield
      (latex(pr),"predicate",
		   lformat("~{~A~^ $\\times$ ~}",for (x <- pr.sortlist) yield latex(x)))
    val var_strs   = for (v <- sig._5) yield(latex(v), "variable",latex(v.sort))
    // Procedure signatures show the value parameters, then a colon, then the var parameters.
    val proc_strs   =
      for (pr <- sig._6) yield
      (latex(pr),"procedure",
		   lformat("~{~A~^ $\\times$ ~} : ~{~A~^ $\\times$ ~}",
			   for (x <- pr.mode.mvalueparams) yield latex(x),
			   for (x <- pr.mode.mvarparams) yield latex(x)))
    // The symbol comment is looked up by the LaTeX name in top_symcomments, and orl yields an
    // empty string when none is found.
    mk_append(sort_strs::const_strs::fct_strs::prd_strs::var_strs::proc_strs::Nil) map
    (tri => (tri._1, (spec_name,
			                if ("variable" == tri._2) ""
			                else lformat("\\item[~A] ~A, \\emph{~A}~A ~A~2%",
				                           tri._1,latex(spec_name),tri._2,
				                           if ("" == tri._3) "." else lformat(", ~A.",tri._3),
				                           orl(assocsnd(tri._1,sym_coms), ()=>"")))))
  }
}
