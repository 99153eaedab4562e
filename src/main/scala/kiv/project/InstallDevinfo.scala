package kiv.project

import kiv.command.Commandparams
import kiv.fileio.{Directory, globalfiledirnames}
import kiv.gui.{dialog_fct, outputfunctions}
import kiv.kivstate.Devinfo
import kiv.lemmabase.{AddLemma, Axiomlemma, Lemmabase, Obligationlemma}
import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns._

/**
 * Installing a specification or module of the project: its file is loaded and checked against
 * the installed units it uses; it gets a theorem base with its axioms and proof obligations.
 */
trait InstallDevinfo {
  self: Devinfo =>

  /** The unit named by a unit or name parameter. */
  private def install_unitname(arg: Commandparams): Unitname =
    if (arg.namecmdparamp)
      orl(() => devinfodvg.unitname_from_name(arg.thenamecmdparam),
          () => print_error_anyfail(lformat("Unknown unit ~A in install", arg.thenamecmdparam)))
    else arg.theunitnamecmdparam

  def devinput_install_unit_arg(arg: Commandparams): Devinfo = {
    val unit_name = install_unitname(arg)
    if (!devinfodvg.devgraph_unmodifiedp) print_error_fail("The development graph is modified! Exit and restart.")
    val name = unit_name.theuname
    val dir = unitdir(unit_name)
    dialog_fct.write_status(lformat("Installing ~A ...", unit_name.pp_unitname))
    val dvg =
      if (unit_name.modulenamep) {
        val mo = load_module_til_ok(name, dir, true)
        val dvg1 = devinfodvg.devmod_install(name, mo, Nil, Nil, false, hide_libraryp)
        setDevinfodvg(dvg1).install_module(name)
      } else {
        val spec = load_specification_til_ok(name, dir, true)
        val dvg1 = devinfodvg.devspec_install(name, spec, false, hide_libraryp)
        setDevinfodvg(dvg1).install_spec(name)
      }
    outputfunctions.write_projectdir()
    dialog_fct.write_status(lformat("Installing ~A ... done", unit_name.pp_unitname))
    setDevinfodvg(dvg.setDevmodified(true))
  }

  /**
   * For the specification spec_name installed in the graph: its axioms, its verification
   * conditions and its less predicates and size functions become its theorem base, saved (with no
   * locked lemmas) in the specification's proof directory.
   */
  def install_spec(spec_name: String): Devgraphordummy = {
    val dvg = devinfodvg
    val spec = dvg.get_spec_dvg(spec_name)
    dialog_fct.write_status(lformat("Generating the theorem base of ~A ...", spec_name))
    kiv.kivstate.startkiv.create_spec_base(spec_name, spec, dvg, unitdir(Specname(spec_name)))
    dvg
  }

  /**
   * For the module mod_name installed in the graph: its proof obligations and the axioms of its
   * declarations become its theorem base, which is saved in the module's proof directory.
   */
  def install_module(mod_name: String): Devgraphordummy = {
    val dvg = devinfodvg
    val module = dvg.devget_mod(mod_name).modmodule.get
    dialog_fct.write_status(lformat("Generating the proof obligations of ~A ...", mod_name))
    val (conds, decls) = module.generate_conditions()
    val linfos = decls.map(d => AddLemma.create_new_decl_linfo(d, Axiomlemma)) :::
                 conds.map(th => AddLemma.create_new_theo_linfo(th, Obligationlemma))
    val lem_dir = new Directory(lformat("~A~A", unitdir(Modulename(mod_name)).truename, globalfiledirnames.lemma_subdirectory))
    kiv.gui.file.create_dir_til_ok(lem_dir)
    Lemmabase.default_lemmabase.setThelemmas(linfos).setLemmadir(lem_dir)
      .setBasemodifiedp(true).setSavelemmasp(true).save_lemmabase(lem_dir)
    dvg
  }
}
