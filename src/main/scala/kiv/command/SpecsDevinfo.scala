/*
 * Reloads the theorem bases of the specifications that the current unit uses, and shows users the
 * spec lemmas and which proofs use them. The trait is mixed into Devinfo and reads the current
 * unit through get_unitinfo. The reload loads the bases, rebuilds the lemma-goal hash table,
 * regenerates the simplifier rules and the rewrite table, then stores the new system info back.
 * Each show command has a pair: the version without arguments runs dialogs to build a command
 * parameter, then calls the _arg version, which does the lookup and prints.
 */
package kiv.command

import kiv.basic._
import kiv.parser._ 
import kiv.prog._ 
import kiv.proof._ 
import kiv.spec._ 
import kiv.signature._ 
import kiv.expr._ 
import kiv.heuristic._ 
import kiv.printer.prettyprint._ 
import kiv.util._
import kiv.util.basicfuns
import kiv.gui.{iofunctions, dialog_fct, outputfunctions}
import kiv.lemmabase._
import kiv.lemmabase.SpeclemmabasesList._
import kiv.kivstate._



trait SpecsDevinfo {
  this: Devinfo =>
  def devinput_reload_specstuff_arg[A](arg: A): Devinfo = {
    implicit val __p: Devinfo = this
    val unit_info = get_unitinfo
    val unit_name = unit_info.unitinfoname
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val data = sysinfo.sysdatas
    val dvg = devinfodvg
    val spec_typep = unit_name.specnamep
    val speclemmabaselist = sysinfo.sysdatas.speclemmabases
    dialog_fct.write_status("Loading theorem bases of used specifications ...")
    // For a specification unit the bases are loaded under its own name; for any other unit they
    // are loaded under the implemented specification's name, taken from dvg.
    val spec_name = if (spec_typep) unit_name.theuname
      else dvg.impspecname(unit_name.theuname)
    // Only a specification unit passes its own base, paired with its name, to the loader.
    val the_bases = if (spec_typep) List(Tuple2(spec_name,
      base)) else Nil
    val res = speclemmabasesfct.load_all_devlemmabases_til_ok(spec_name,
      the_bases, __p)
    // For a specification unit its own entry is dropped from the loaded list, so the stored bases
    // hold no entry for the unit itself.
    val new_bases = if (spec_typep) res._1.filterNot(
      spec_name == _.speclemmabasesspec) else res._1
    val devinfo1 = res._2
    // The hash table is built from the lemma goals of the same new_bases list, which keeps the
    // table and the list in step.
    val new_sys1 = sysinfo.setSysdatas(data.setSpeclemmabases(new_bases).
      setSpeclemmabaseshashtable(hashfuns.listtohashtable(new_bases.
      toSpeclemmabasesList.get_eps_lemmagoals_from_specbases)))
    dialog_fct.write_status("Regenerating intern simplifier rules ...")
    // Simplifier rules are adjusted only after the new bases are stored, and the rewrite table is
    // then computed from that adjusted info.
    val new_sys0 = new_sys1.adjust_sysinfo_simpstuff(base, dvg)
    dialog_fct.write_status("Regenerating rewrite hash table ...")
    val new_sys = new_sys0.compute_context_rewrite_sysinfo(base)
    sysinfo.restore_line
    // The result is stored on devinfo1, the Devinfo returned by the loader, not on this.
    devinfo1.put_unitinfo(unit_info.setUnitinfosysinfo(new_sys))
  }
  def devinput_reload_specstuff: Devinfo = devinput_reload_specstuff_arg(CommandparamConstrs.mknullcmdparam)
  def devinput_show_spec_lemmas_arg(arg: Commandparams) = {
    import primitive.find
    import kiv.printer.prettyprint.{lformat, xformat}
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val datas = sysinfo.sysdatas
    
    // The first name is the specification and an optional second one is the instantiation; for
    // example List("a") looks up instantiation "a", while List("a","b") looks up "b".
    val name_list: List[String] = arg.thenamescmdparam
    val spec_name: String = name_list.head
    val inst_name: String = if (2 == name_list.length) name_list(1)
      else spec_name
    val head = if (2 == name_list.length) 
            lformat("Theorems of ~A (~A)", spec_name, inst_name)
        else lformat("Theorems of ~A", spec_name)     
    
    // Finds the specification entry by name, then its instantiation by name, and takes that base's
    // lemmas.
    val spec_lems = find[Instlemmabase](inst_name == _.instlbname,
      find[Speclemmabases](_.speclemmabasesspec == spec_name,
        datas.speclemmabases).speclemmabasesbases).instlbbase.thelemmas
    val names = iofunctions.format_lemmanames(spec_lems, Predlogicpt)
    basicfuns.print_info_anyfail(head, xformat("~%~{~A~^~%~}", names))
  }
  
  def devinput_show_spec_lemmas = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val datas = sysinfo.sysdatas
    val all_spe_bases = datas.speclemmabases.remove_if_empty_lemmas
    // The dialog returns a pair of specification and instantiation names, which becomes the names
    // parameter.
    val spec_inst = iofunctions.select_speclemmabase_and_inst(all_spe_bases, "Theorems", _.instlbbase.thelemmas, true)
    
    val arg: Namescmdparam = CommandparamConstrs.mknamescmdparam(List(spec_inst._1, spec_inst._2))
    devinput_show_spec_lemmas_arg(arg)
  }
  
  def devinput_show_used_spec_lemmas_arg(arg: Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val speclemtri = arg.thengocscmdparam
    dialog_fct.write_status("Loading proofinfos ...")
    
    val all_pinfos: List[(Lemmainfo, List[Lemmagoal])] = base.load_used_properties_flat_base
    
    sysinfo.restore_line
    // For each triple, only its name and goal are used; the lemmas whose used properties contain
    // the goal are joined into one formatted string.
    val restriples = for (tri <- speclemtri) yield {
      val name = tri._1
      val lgoal = tri._2
      val lemspairs = all_pinfos.filter(x => x._2.contains(lgoal))
      val lms = lemspairs.map(x => x._1.lemmaname)
      val stri = iofunctions.format_stringlist1(0, 12,
        KIVparams.param_default_line_width, lms)
      
      (name, lgoal, stri)      
    }
    // An empty string means no proof in this unit uses the goal.
    val restext = for (x <- restriples) yield (
      if ("" == x._3) xformat("~%~A: ~A~%not used as spec-lemma by ~\n                                       any proofs in this unit", x._1, x._2)
      else xformat("~%~A: ~A~%used in :   ~A", x._1, x._2, x._3)
      )
    basicfuns.print_info_anyfail("Information about used spec lemmas: ", xformat("~{~A~%~}", restext))
  }
  
  def devinput_show_used_spec_lemmas = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val datas = sysinfo.sysdatas
    val all_spe_bases = datas.speclemmabases.remove_if_empty_lemmas
    //select base to use
    val spec_pos = iofunctions.select_speclemmabase_name(all_spe_bases, "Theorems", _.instlbbase.thelemmas, true)._1
    // positions chosen in the dialogs are 1-based
    val spec_lems = all_spe_bases(spec_pos - 1)
    val spec_bases = spec_lems.speclemmabasesbases
    val spec_name = spec_lems.speclemmabasesspec
    // With a single instantiation it is taken without a dialog.
    val inst_pos = if (1 == spec_bases.length) 1 
    	else outputfunctions.print_buttonlist(
        "Select the instantiation.", spec_bases.map(_.instlbname))._1
    val sel_base = spec_bases(inst_pos - 1).instlbbase
    val linfos = sel_base.thelemmas
    val nams = iofunctions.format_lemmanames(linfos, Predlogicpt)
    val choix = outputfunctions.print_multichoice_list("Select the spec lemmas:", nams)
    // Choices are 1-based, so a choice of 2 picks linfos(1).
    val res_si_linfos = choix._1.map(x => linfos(x - 1))
    val res = res_si_linfos.map(x => (x.lemmaname, x.thelemma, ""))
    devinput_show_used_spec_lemmas_arg(CommandparamConstrs.mkngocscmdparam(res))
  }
 }
