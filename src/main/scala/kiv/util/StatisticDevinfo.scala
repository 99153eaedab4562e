package kiv.util

import kiv.fileio.{Directory, file, globalfiledirnames}
import kiv.kivstate.Devinfo
import kiv.lemmabase.Lemmabase
import kiv.printer.prettyprint
import kiv.printer.prettyprint.lformat
import kiv.project.{Modulename, Specname, Unitname}
import kiv.util.basicfuns._

/**
 * The statistic of the project: size of the specifications and modules, their proofs, and their
 * declarations and programs.
 */
trait StatisticDevinfo {
  self: Devinfo =>

  /** The number of lines of the unit's file (0 without one). */
  private def unit_file_lines(unit_name: Unitname): Int = {
    val fname = string.concdir(unitdir(unit_name).truename,
      if (unit_name.modulenamep) globalfiledirnames.module_file_name else globalfiledirnames.specification_file_name)
    orl(() => file.read_file_into_string(fname).split("\n").length, () => 0)
  }

  private def pp_lines(objs: List[Any]): Int = objs.map(o => prettyprint.pp(o).split("\n").length).sum

  /** The theorem base of an installed unit, loaded from its proof directory. */
  private def unit_base(unit_name: Unitname): Option[Lemmabase] =
    orl(() => Some(kiv.lemmabase.basicfuns.load_lemmabase_no_fuss(
                     new Directory(lformat("~A~A", unitdir(unit_name).truename, globalfiledirnames.lemma_subdirectory)))),
        () => None)

  /**
   * ((specs, library specs, modules, library modules), proof step statistic, declarations and
   * programs). A specification row: name, data specification?, library?, lines, axioms,
   * operations, sorts; a module row: name, lines, operations exported, procedures.
   */
  def compute_project_statistic = {
    val dvg = devinfodvg
    val specs = dvg.devspeclist.filter(u => !u.specstatus.unitcreatedp && u.specspec.nonEmpty)
    val mods = dvg.devmodlist.filter(u => !u.modstatus.unitcreatedp && u.modmodule.nonEmpty)
    val spec_rows = specs.map(u => {
      val sp = u.specspec.get
      (u.specname, sp.dataspecp, u.speclibp, unit_file_lines(Specname(u.specname)), sp.specaxioms.length,
       sp.specops.length, sp.specsorts.length)
    })
    val mod_rows = mods.map(u => {
      val mo = u.modmodule.get
      (u.modname, unit_file_lines(Modulename(u.modname)), orl(() => mo.exportspec.specops.length, () => 0),
       orl(() => mo.module_declarations.length, () => 0))
    })
    val libmods = mods.filter(_.modlibp).map(_.modname)
    val sres = (spec_rows.filterNot(_._3), spec_rows.filter(_._3),
                mod_rows.filterNot(r => libmods.contains(r._1)), mod_rows.filter(r => libmods.contains(r._1)))
    val spec_bases = specs.flatMap(u => unit_base(Specname(u.specname)).map(b =>
                       (Specname(u.specname): Unitname, u.specspec.get.dataspecp, u.speclibp, b)))
    val mod_bases = mods.flatMap(u => unit_base(Modulename(u.modname)).map(b =>
                       (Modulename(u.modname): Unitname, false, u.modlibp, b)))
    val pres = statistic.count_all_proofsteps(spec_bases, mod_bases)
    val xprs = specs.map(u => {
                 val decls = u.specspec.get.specdecls
                 (Specname(u.specname): Unitname, decls.length, pp_lines(decls), 0, 0)
               }) :::
               mods.map(u => {
                 val progs = orl(() => u.modmodule.get.module_declarations, () => Nil)
                 (Modulename(u.modname): Unitname, 0, 0, progs.length, pp_lines(progs))
               })
    (sres, pres, xprs.filter(x => x._2 + x._4 > 0))
  }

  /** Shows the project statistic. */
  def devproject_statistic: Nothing = {
    val (sres, pres, xprs) = compute_project_statistic
    print_titled_info("Project statistic", "",
      lformat("~A~A~A", statistic.pp_project_statistic(sres), statistic.pp_proofsteps(pres),
              statistic.pp_extra_decls_progs(xprs)))
    fail
  }
}
