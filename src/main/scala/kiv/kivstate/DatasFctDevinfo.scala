package kiv.kivstate

import kiv.fileio.{Directory, globalfiledirnames}
import kiv.fileio.loadfct.load_config_file_if_exists
import kiv.lemmabase.Lemmabase
import kiv.printer.prettyprint.lformat
import kiv.project.Unitname
import kiv.proof.{Modulelemmapt, Predlogiclemmapt, infofct}
import kiv.spec.Spec
import kiv.util.basicfuns.orl
import kiv.util.{listfct, misc}

/**
 * The data of a unit that is opened: its directories, configs, proof type and the theorem bases
 * of the specifications below it, with its own theorem base. The data is still incomplete (the
 * simplifier and the other rules are made when the unit becomes current).
 */
trait DatasFctDevinfo {
  self: Devinfo =>

  /** loadp: the unit's theorem base is loaded from its proof directory (else it starts empty). */
  def create_devdatas_unit(unit_name: Unitname, loadp: Boolean): (Datas, Lemmabase, Devinfo) = {
    val dvg = devinfodvg
    val name = unit_name.theuname
    val dir = unitdir(unit_name)
    val lem_dir = new Directory(lformat("~A~A", dir.truename, globalfiledirnames.lemma_subdirectory))
    val base = if (loadp) kiv.lemmabase.basicfuns.load_lemmabase_til_ok(false, lem_dir)
               else Lemmabase.default_lemmabase.setLemmadir(lem_dir)
    val configs = orl(() => load_config_file_if_exists(dir), () => Nil)
    val spec_name = if (unit_name.specnamep) name else dvg.impspecname(name)
    // The bases below the unit: those kept in devinfobases, else loaded (and kept there).
    val (specbases0, devinfo1) = orl(() => (listfct.assoctriple1(spec_name, devinfobases)._3, this),
      () => orl(() => kiv.lemmabase.speclemmabasesfct.load_all_devlemmabases_til_ok(spec_name,
                        if (unit_name.specnamep) List((name, base)) else Nil, this),
                () => (Nil, this)))
    val specbases = if (unit_name.specnamep) specbases0.filterNot(_.speclemmabasesspec == name) else specbases0
    val spec = if (unit_name.specnamep) orl(() => dvg.get_spec_dvg(name), () => Spec.null_spec) else Spec.null_spec
    val datas = Datas.default_datas.setDatasincompletep(true).setModulename(name)
      .setModuledirectory(dir).setLemmadirectory(lem_dir).setProofdirectory(lem_dir)
      .setSelprooftype(if (unit_name.moduleunitp) Modulelemmapt else Predlogiclemmapt)
      .setDataconfigs(configs).setSpeclemmabases(specbases).setDataspec(spec)
      .setProvedstatelocks(kiv.gui.file.load_provedstatelocks_til_ok(dir))
    (datas, base.setLemmadir(lem_dir), devinfo1)
  }

  /**
   * The configs of the project and of the current unit (the unit's first) switch on the options
   * they name, and their heuristics become the unit's heuristics if it has none yet.
   */
  def configs_adjust_sysinfo: Devinfo = {
    val sysinfo = devinfosysinfo
    val configs = sysinfo.sysdatas.dataconfigs ::: devinfoconfigs
    val opts = infofct.get_config_opts(configs)
    val options = sysinfo.sysoptions
    val new_options = Options(options.theoptions.map(x =>
      if (x.booloptionp && opts.contains(x.booloptionname)) x.setThebooloption(true) else x))
    val heu_names = infofct.get_config_heus(configs)
    val sysinfo1 = sysinfo.setSysoptions(new_options)
    val sysinfo2 = if (heu_names.isEmpty || sysinfo1.currentheuristics.nonEmpty) sysinfo1
                   else sysinfo1.setCurrentheuristics(misc.find_heuristics(heu_names, sysinfo1.allheuristics))
    set_devinfosysinfo(sysinfo2)
  }
}
