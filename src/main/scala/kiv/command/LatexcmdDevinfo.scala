/*
 * Writes a unit's proofs, lemmas, specifications, simplifier rules, declarations and module parts
 * to files in its proof directory, mostly as LaTeX. Each command without arguments gathers choices
 * through dialogs and passes them, packed in Commandparams, to its _arg counterpart. That
 * counterpart reads the unit's system info, builds a file name under the proof directory, writes
 * the file and restores the status line. Proof protocols and lemma lists are then handed to
 * latexcmd.check_latex2ps_sysinfo, which can convert them to PostScript. Every command except the
 * proof protocol ones ends in basicfuns.fail and so has result type Nothing; the proof protocol
 * commands return this Devinfo.
 */
package kiv.command

import kiv.kivstate._
import kiv.lemmabase.{Lemmainfo, SpeclemmabasesList}
import kiv.printer.prettyprint._
import kiv.util.basicfuns
import kiv.prog.procpdlconstrs.mkpdl1
import kiv.latex.{latexbasic, latexprint}
import kiv.spec.Spec
import kiv.gui.{dialog_fct, outputfunctions}

trait LatexcmdDevinfo {
  // The self-type lets these methods use Devinfo members such as get_unitinfo, devinfosysinfo and
  // devinfodvg, and return this as a Devinfo.
  this: Devinfo =>

  /**
   * The names must start with the print mode, followed by the proofs to print; the marker ###
   * Current proof ### selects the proof open in the tree. Example: names (short, ### Current proof
   * ###, L1, P), where P is the current proof's name, print P once from the open tree and L1 from
   * the lemma base, both in mode short.
   */
  def devinput_proof_protocol_arg_complete(arg : Commandparams) : Devinfo = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val tree_info = unit_info.unitinfotreeinfo
    val c_tree = tree_info.treeinfotree
    val seq_info = tree_info.treeinfoinfos
    val contextp = arg.namecmdparamp
    // the first name is the print mode, the rest are the selected proofs
    val nas = if (contextp) List(arg.thenamecmdparam) else arg.thenamescmdparam
    val the_mode = nas.head
    val sel_names = nas.tail
    val cur_proof = sel_names contains "### Current proof ###"
    val sel_names1 = kiv.util.primitive.remove("### Current proof ###",sel_names)
    // The current proof's own name is dropped from the lemma names so that it is printed only
    // once, from the open tree.
    val lem_names =  if (cur_proof) kiv.util.primitive.remove(sysinfo.proofname,sel_names1) else sel_names1
    if (cur_proof) latexcmd.print_one_proof_protocol(the_mode,true,sysinfo.proofname,sysinfo,c_tree,seq_info,base)
    kiv.util.listfct.mapunit((lem_name:String) => {
                          latexcmd.print_one_proof_protocol(the_mode,false,lem_name,sysinfo,c_tree,seq_info,base)},lem_names)
    sysinfo.restore_line()
    this
  }

  /**
   * In context mode the parameter holds a single proof name, and the mode is asked for by dialog.
   * Otherwise the names already start with the mode. Either way the list is rebuilt as the mode
   * followed by the proof names for devinput_proof_protocol_arg_complete.
   */
  def devinput_proof_protocol_arg(arg : Commandparams)  =  {
    val contextp = arg.namecmdparamp
    val the_mode = if (contextp) latexcmd.input_proof_protocol_mode()
                   else arg.thenamescmdparam.head
    val sel_names = if (contextp) List(arg.thenamecmdparam) else arg.thenamescmdparam.tail
    devinput_proof_protocol_arg_complete(CommandparamConstrs.mknamescmdparam(the_mode::sel_names))
                                         }

  def devinput_proof_protocol() =  {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase

  val lem_names =
      // Only lemmas whose proof exists or is stored are offered; the others map to basicfuns.fail
      // and are left out by mapremove.
      kiv.util.primitive.mapremove((linfo:Lemmainfo) =>
                                     if (linfo.proofexistsp || linfo.proofstoredp) linfo.lemmaname
                                     else basicfuns.fail,
                                          base.theseqlemmas)

    val all1 = (if (sysinfo.current_proofp) "### Current proof ###" :: lem_names
                else lem_names )
    // With no lemma proofs and no current proof there is nothing to choose, so the command stops
    // with an error before the dialog opens.
    if (all1 isEmpty) basicfuns.print_error_fail("You don't have any proofs.")
    val all = "### All proofs ###" :: all1
    val sels1 = outputfunctions.read_names("Print proof protocol for which proofs?",all)._2
    // Picking ### All proofs ### replaces the whole selection. Together with the current-proof
    // marker it yields every proof, including the current one; without that marker it yields only
    // the lemma proofs. Example: the single pick ### All proofs ### with lemmas L1 and L2 gives
    // (L1, L2).
    val sels = if (sels1 contains all.head)
                     if (sels1 contains "### Current proof ###") all1
                    else lem_names
             else sels1
    val the_mode = latexcmd.input_proof_protocol_mode()
    val arg = CommandparamConstrs.mknamescmdparam(the_mode :: sels)
    devinput_proof_protocol_arg_complete(arg)
   }

  /**
   * The integer mode chooses both the file-name suffix and the LaTeX printer. Modes 1 to 7 each
   * have their own; any other value gets no suffix and the long printer. Example: mode 2 writes
   * <proof directory><lemma file name>-short.tex through latex_all_lemmas_short.
   */
  def devinput_print_lemmas_arg(arg : Commandparams) =  {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val data = sysinfo.sysdatas
    val the_mode = arg.theintcmdparam
    val locks = data.provedstatelocks
    val is_spec = sysinfo.is_predlogicpt
    val filename = lformat("~A~A~A.tex",data.proofdirectory.truename,kiv.fileio.globalfiledirnames.global_lemma_filename,
             the_mode match {
               case 1 => "-long"
               case 2 => "-short"
               case 3 => "-very-short"
               case 4 => "-only-unproved"
               case 5 => "-long-only-unproved"
               case 6 => "-axioms"
               case 7 => "-very-short-only-proved"
               case _ => ""
                    })
    dialog_fct.write_status(lformat("~7TSaving to ~A",filename))
    // Only modes 1, 5, 6 and the fallback pass the proved-state locks and the predicate-logic
    // flag; the other printers take just the file name.
    the_mode match {
      case 1 => base.latex_all_lemmas(locks,is_spec,filename)
      case 2 => base.latex_all_lemmas_short(filename)
      case 3 => base.latex_all_lemmas_very_short(filename)
      case 4 => base.latex_all_lemmas_only_unproved(filename)
      case 5 => base.latex_all_lemmas_long_only_unproved(locks,is_spec,filename)
      case 6 => base.latex_all_lemmas_long_axioms(locks, is_spec, filename)
      case 7 => base.latex_all_lemmas_very_short_only_proved(filename)
      case _ => base.latex_all_lemmas(locks,is_spec,filename)
    }
    // The full .tex name is passed on; check_latex2ps_sysinfo strips the ending again before it
    // runs latex and dvips.
    latexcmd.check_latex2ps_sysinfo(filename, sysinfo)
    sysinfo.restore_line()
    basicfuns.fail
  }

  def devinput_print_lemmas =  {
    // The button labels follow modes 1 to 7 of devinput_print_lemmas_arg in order, and the first
    // element of the dialog's result is passed on as the mode.
    val the_mode = outputfunctions.print_buttonlist("Print the lemmas in which mode?",
                                                    List("long","short","very short","short, only unproved","long, only unproved","long, only axioms", "very short, only proved"))._1
    devinput_print_lemmas_arg(CommandparamConstrs.mkintcmdparam(the_mode))
  }

  /**
   * Needs an open proof that has Reuse heuristic information; without either, the command stops
   * with an error or a warning before save_analyse_and_reuse runs on the tree info.
   */
  def devinput_print_reuse_arg[A](arg:A) =  {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val tree_info = unit_info.unitinfotreeinfo
  if  (!sysinfo.current_proofp) basicfuns.print_error_fail("No current proof.")
    basicfuns.orl(sysinfo.get_heuristic_info("Reuse"),
      basicfuns.print_warning_fail(lformat("This proof was not created by reuse ~%~\n"+
                                           "                                                    (At least I have no information about it).")))
   tree_info.save_analyse_and_reuse(sysinfo)
    sysinfo.restore_line()
    basicfuns.fail
  }

  def devinput_print_reuse() : Nothing =
    devinput_print_reuse_arg(CommandparamConstrs.mknullcmdparam)

  /**
   * Needs an open proof that has Replay information. When its replay infos are empty and the
   * boolean parameter is false, only a warning is shown instead of the report.
   * devinput_print_replay passes false, so this case applies to it.
   */
  def devinput_print_replay_arg(arg : Commandparams) =  {
    val sysinfo = devinfosysinfo
    if  (!sysinfo.current_proofp) basicfuns.print_error_fail("No current proof.")
    val info = basicfuns.orl(sysinfo.get_heuristic_info("Replay"), {
      basicfuns.print_warning_anyfail(lformat("This proof was not created by replay ~%~\n"+
                                            "                                                    (At least I have no information about it)."))})
    val do_it = arg.theboolcmdparam
    if  (info.replayinfos.isEmpty && (!do_it))
      basicfuns.print_warning_fail("Nothing noteworthy happened.")
    sysinfo.print_replay_info()
    sysinfo.restore_line()
    basicfuns.fail
  }

  def devinput_print_replay() : Nothing =
    devinput_print_replay_arg(CommandparamConstrs.mkboolcmdparam(false))

  /**
   * In a module unit, 0 selects the export specification and any other number the import
   * specification. In other units the number is ignored and the unit's own specification is used.
   * The text, headed by the unit name, goes to exportspec.ascii, importspec.ascii or
   * specification.ascii in the proof directory.
   */
  def devinput_print_spec_arg(arg : Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val no = arg.theintcmdparam
    val data = sysinfo.sysdatas
    val the_spec : Spec = if (sysinfo.is_modulept) no match {case 0 => data.datadata.asInstanceOf[Datamodule].datmodule.exportspec
                                                            case _ => data.datadata.asInstanceOf[Datamodule].datmodule.importspec} else data.dataspec
    val spec_str = lformat("Specification ~A:~2%~A",data.modulename,the_spec)
    val file_name =
      if (sysinfo.is_modulept) no match {case 0 => "exportspec.ascii" case _ => "importspec.ascii"}
      else "specification.ascii"
    val proof_dir = data.proofdirectory
    kiv.gui.file.overwrite_til_ok(spec_str, lformat("~A~A",proof_dir.truename,file_name))
    sysinfo.restore_line()
    basicfuns.fail
  }

  /**
   * Passes 0, like devinput_print_exportspec, so in a module unit it prints the export
   * specification.
   */
  def devinput_print_spec() : Nothing =
    devinput_print_spec_arg(CommandparamConstrs.mkintcmdparam(0))

  def devinput_print_importspec() : Nothing =
    devinput_print_spec_arg(CommandparamConstrs.mkintcmdparam(1))

  def devinput_print_exportspec() : Nothing =
    devinput_print_spec_arg(CommandparamConstrs.mkintcmdparam(0))

  /**
   * Chooses the specification by the same rule as devinput_print_spec_arg but writes LaTeX.
   * latex_spec receives the unit's name followed by the names of the specifications its
   * development-graph entry uses, each looked up in the graph.
   */
  def devinput_latex_spec_arg(arg : Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val no = arg.theintcmdparam
    val data = sysinfo.sysdatas
    val the_spec : Spec = if (sysinfo.is_modulept) no match {case 0 => data.datadata.asInstanceOf[Datamodule].datmodule.exportspec
                                                             case _ => data.datadata.asInstanceOf[Datamodule].datmodule.importspec} else data.dataspec
    val dvg = devinfodvg
    val spec_name = data.modulename
    val dev_spec = dvg.devget_spec(spec_name)
    val spec_str = the_spec.latex_spec(spec_name::dev_spec.specusing.map(x => dvg.devget_spec(x).specname), false)
    val file_name =
      if (sysinfo.is_modulept) no match {case 0 => "exportspec.tex" case _ => "importspec.tex"}
      else "specification.tex"
    val proof_dir = data.proofdirectory
    kiv.gui.file.overwrite_til_ok(spec_str, lformat("~A~A",proof_dir.truename,file_name))
    sysinfo.restore_line()
    basicfuns.fail
  }

  def devinput_latex_spec() : Nothing =
    devinput_latex_spec_arg(CommandparamConstrs.mkintcmdparam(0))

  def devinput_print_simprules_arg[A](arg:A) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val data = sysinfo.sysdatas
    // Spec lemma bases without simplifier rules are removed, and each remaining base is formatted
    // separately. The format directive then prints each string followed by a newline.
    val spec_bases = SpeclemmabasesList.toSpeclemmabasesList(data.speclemmabases).remove_if_empty_simps(Nil)
    val simp_strli = spec_bases.map(kiv.gui.iofunctions.format_simprules_ascii)
    val simp_str = lformat("~{~A~%~}",simp_strli)
    val file_name = lformat("~A~A",data.proofdirectory.truename,"simplifier-rules.ascii")
    kiv.gui.file.overwrite_til_ok(simp_str, file_name)
    sysinfo.restore_line()
    basicfuns.fail
  }

  def devinput_print_simprules() : Nothing =
    devinput_print_simprules_arg(CommandparamConstrs.mknullcmdparam)

  /**
   * Works only when the unit data is a Datamodule. The first entry of datunipdls is printed; when
   * there is none, an empty one is used, which then fails the existence check. The number only
   * chooses the file name: 1 gives restriction-declaration, 2 gives
   * uniform-restriction-declaration and anything else gives module-implementation.
   */
  def devinput_print_decls_arg(arg:Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val no = arg.theintcmdparam
    val datunipdls = sysinfo.sysdatas.datadata match {
      case datamodule: Datamodule => datamodule.datunipdls
    }
    val the_decl = if (datunipdls isEmpty) mkpdl1(Nil) else datunipdls.head
    if  (the_decl.procdecllist1 isEmpty)
      basicfuns.print_error_fail("The declaration doesn't exist in this module.")
    val file_name = lformat("~A~A.tex",sysinfo.sysdatas.proofdirectory.truename,no match {
      case 1 => "restriction-declaration"
      case 2 => "uniform-restriction-declaration"
      case _ => "module-implementation" })
    val decls_str = the_decl.pp_latex_pdl(latexbasic.param_latex_short_text)
    val out_str = lformat("~A~A~A",latexprint.latex_default_header,decls_str,latexprint.latex_default_trailor)
    dialog_fct.write_status(lformat("Saving to ~A",file_name))
    kiv.gui.file.overwrite_til_ok(out_str, file_name)
    sysinfo.restore_line()
    basicfuns.fail
  }

  def devinput_print_unidecls() : Nothing =
    devinput_print_decls_arg(CommandparamConstrs.mkintcmdparam(2))

  def devinput_print_stuff_arg(arg:Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val no = arg.theintcmdparam
    val mo_das = sysinfo.sysdatas.datadata
    // Content by number: 3 prints the module, 1 its refinement, and any other number the
    // module-specific rules. File names: 3 gives module, 1 mapping, 2 restriction and others
    // module-specific-rules, each with .ascii appended after the proof directory.
    val out_str = no match {
      case 3 => lformat("~A",mo_das.asInstanceOf[Datamodule].datmodule)
      case 1 => lformat("~A",mo_das.asInstanceOf[Datamodule].datmodule.refinement)
      case _ => kiv.gui.iofunctions.pp_module_specific(sysinfo.sysdatas.modulespecific)
    }
    val file_name = lformat("~A~A.ascii",sysinfo.sysdatas.proofdirectory,no match {
      case 3 => "module"
      case 2 => "restriction"
      case 1 => "mapping"
      case _ => "module-specific-rules" })
    dialog_fct.write_status(lformat("Saving to ~A",file_name))
    kiv.gui.file.overwrite_til_ok(out_str, file_name)
    sysinfo.restore_line()
    basicfuns.fail
  }

  def devinput_print_mapping() : Nothing =
    devinput_print_stuff_arg(CommandparamConstrs.mkintcmdparam(1))

  def devinput_print_module() : Nothing =
    devinput_print_stuff_arg(CommandparamConstrs.mkintcmdparam(3))

  /**
   * Hands the proof-directory path followed by Properties, together with the spec lemma bases, to
   * latex_used_seq_properties_base, which writes the file.
   */
  def devinput_print_properties_arg[A](arg:A) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val file_name = lformat("~AProperties",sysinfo.sysdatas.proofdirectory)
    dialog_fct.write_status(lformat("Saving to ~A",file_name))
    base.latex_used_seq_properties_base(file_name, sysinfo.sysdatas.speclemmabases)
    sysinfo.restore_line()
    basicfuns.fail
  }

  def devinput_print_properties() : Nothing =
    devinput_print_properties_arg(CommandparamConstrs.mknullcmdparam)

}
