/*
 * Keeps the module units of the development graph: creating, deleting, installing, uninstalling,
 * and moving them between statuses. Most operations fetch the current unit with devget_mod, check
 * its status, build a changed copy and pass it to add, del or update_unit_dvgandjgraph. Those
 * helpers send specifications and modules to separate routines that change both the graph and the
 * shown graph. Installing is allowed only from the created or invalid status, and deleting only
 * from created. Proved and locked can be set only on a module that is neither created nor invalid.
 */
package kiv.project

import kiv.prog.Pdl
import kiv.proof.Seq
import kiv.module.{Module, checkmodule}
import kiv.spec.checkinstspec
import kiv.spec.generate.mkenrichedspec
import kiv.printer.prettyprint._
import kiv.util.basicfuns._

trait ModsDevgraph { this: Devgraph =>
  /** Adds the unit to the graph and to the shown graph. */
  def add_unit_dvgandjgraph(u: Devunit): Devgraph =
    // devspecp decides between the specification routine and the module routine; update and delete
    // below split the same way.
    if (u.devspecp) add_spec_dvgandjgraph(false, u) else add_mod_dvgandjgraph(false, u)

  /** Deletes the unit from the graph and from the shown graph. */
  def del_unit_dvgandjgraph(un: Unitname): Devgraph =
    if (un.specnamep) del_spec_dvgandjgraph(false, un.name) else del_mod_dvgandjgraph(false, un.name)

  /** Replaces the unit of the same name in the graph and recolours its node. */
  def update_unit_dvgandjgraph(u: Devunit): Devgraph =
    if (u.devspecp) change_spec_dvgandjgraph(false, u) else change_mod_dvgandjgraph(false, u)

  /******************************
   * Modules
   * *****************************/

  def devmod_create(dvname: String, dvpath: String, exp_spec: String, imp_spec: String): Devgraph = {
    // Duplicate names are refused before anything is added.
    if (devmod_existsp(dvname)) print_error_fail(lformat("A module ~A already exists.", dvname))
    // A new module starts as created, with no module value, no library marking and empty
    // uniform-formula and sequent lists.
    add_unit_dvgandjgraph(kiv.project.Devmod(dvname, dvpath, exp_spec, imp_spec, false, "", kiv.project.Unitcreated, None, List(), List()))
  }

  def devset_mod(mod_name: String, dvmod: Devunit): Devgraph = {
    // The position is one-based: the third name in devmodnames gives 3. Only the list is replaced,
    // so the shown graph is not recoloured.
    val pos = devmodnames.indexOf(mod_name) + 1
    setDevmodlist(set(pos, dvmod, devmodlist))
  }

  /**
   * Only the stored module changes; the status stays as it was.
   */
  def devmod_put(mod_name: String, new_mod: Module): Devgraphordummy = {
    val dev_mod = devget_mod(mod_name)
    val new_dev_mod = dev_mod.setModmodule(Some(new_mod))
    devset_mod(mod_name, new_dev_mod)
  }

  def devmod_delete(mod_name: String): Devgraph = {
    val dev_mod = devget_mod(mod_name)
    // Any status other than created is refused, so an installed, invalid, proved or locked module
    // cannot be deleted directly.
    if (!dev_mod.modstatus.unitcreatedp) print_error_fail(lformat("Delete: Module ~A is installed.", mod_name))
    del_unit_dvgandjgraph(Modulename(mod_name))
  }

  def devmod_install_invalidp[A](mod_name: String, dvmod: Module, uni_pdls: List[Pdl], seqs: List[Seq], install_invalidp: A, silentp: Boolean): Devgraph = {
    val dev_mod = devget_mod(mod_name) //Old development module.
    // Installing again is allowed only from created or invalid.
    if (!dev_mod.modstatus.unitcreatedp && !dev_mod.modstatus.unitinvalidp) //Already installed?
      if (silentp) fail
      else print_error_fail(lformat("Install module ~A: The module is already installed.", mod_name))
    val dev_exp =
      // With silentp set, a missing export specification fails without a message.
      orl(find_spec_dvg(dvmod.exportspec), {if (silentp) fail else print_error_anyfail(lformat("Install module ~A: The export specification doesn't exist.", mod_name))})
    val exp_spec = dev_exp.specname
    val dev_imp =
      orl(find_spec_dvg(dvmod.importspec), {if (silentp) fail else print_error_anyfail(lformat("Install module ~A: The import specification doesn't exist.", mod_name))})
    val imp_spec = dev_imp.specname

    // Both are lazy, so the parsed module spec is read only on the non-dl branch.
    lazy val modspec = dvmod.modulespec //Parsed module from user.
    lazy val ispec = modspec.actualspeclist.head
    // A dl module keeps its refinement and implementation over the found specs. Otherwise the
    // export spec is instantiated over the import spec enriched with the module's own
    // signature and declarations. Both specspec values must be present, or get throws.
    val new_mod = if (dvmod.dlmodulep) dvmod.construct_new_dlmodule_from_old(dev_imp.specspec.get, dev_exp.specspec.get)
      else checkmodule.mkholmodule(checkinstspec.mkinstantiatedspec("", List(), dev_exp.specspec.get, List(mkenrichedspec(List(dev_imp.specspec.get), ispec.csignature,
      List(), List(), ispec.decllist, ispec.speccomment)), modspec.mapping, modspec.speccomment)) //Module for KIV.
    // The path and library fields come from the old unit, and the spec names come from the graph
    // entries that were found.
    val new_dev_mod = kiv.project.Devmod(mod_name, dev_mod.modpath, exp_spec, imp_spec, dev_mod.libp, dev_mod.libname,
                                         kiv.project.Unitinstalled, Some(new_mod), uni_pdls, seqs) //Module for devgraph.
    update_unit_dvgandjgraph(new_dev_mod)
  }

  def devmod_install_always(mod_name: String, dvmod: Module, uni_pdls: List[Pdl], seqs: List[Seq], silentp: Boolean) =
    devmod_install_invalidp(mod_name, dvmod, uni_pdls, seqs, true, silentp)

  def devmod_install(mod_name: String, dvmod: Module, uni_pdls: List[Pdl], seqs: List[Seq], silentp: Boolean) =
    devmod_install_invalidp(mod_name, dvmod, uni_pdls, seqs, false, silentp)

  def devmod_uninstall(mod_name: String): Devgraph = {
    val dev_mod = devget_mod(mod_name)
    if (!dev_mod.modstatus.unitinstalledp && !dev_mod.modstatus.unitinvalidp)
      print_error_fail(lformat("Uninstall module ~A: The module must be either installed or invalid.", mod_name))
    // Uninstalling returns the module to created and drops its module value, uniform formulas and
    // sequents.
    val new_dev_mod = dev_mod.setModstatus(kiv.project.Unitcreated).setModmodule(None).setModuniforms(List()).setModuniseqs(List())
    update_unit_dvgandjgraph(new_dev_mod)
  }

  def devmod_mknormal(mod_name: String): Devgraph = {
    val dvmod = devget_mod(mod_name)
    val modstatus = dvmod.modstatus
    // A created module stays created; any other status becomes installed.
    val new_modstatus = if (modstatus.unitcreatedp) modstatus else kiv.project.Unitinstalled
    update_unit_dvgandjgraph(dvmod.setModstatus(new_modstatus))
  }

  def devmod_mkinvalid(mod_name: String): Devgraph = {
    val dvmod = devget_mod(mod_name)
    val modstatus = dvmod.modstatus
    // Works like devmod_mknormal, but the target status is invalid.
    val new_modstatus = if (modstatus.unitcreatedp) modstatus else kiv.project.Unitinvalid
    val dev_mod = dvmod.setModstatus(new_modstatus)
    update_unit_dvgandjgraph(dev_mod)
  }

  def devmod_mkproved(mod_name: String): Devgraph = {
    val dvmod = devget_mod(mod_name)
    val modstatus = dvmod.modstatus
    // Proved is set only on a module that is already installed, proved or locked.
    val new_modstatus = if (modstatus.unitcreatedp || modstatus.unitinvalidp) modstatus else kiv.project.Unitproved
    val new_devmo = dvmod.setModstatus(new_modstatus)
    update_unit_dvgandjgraph(new_devmo)
  }

  def devmod_mklocked(mod_name: String): Devgraph = {
    val dvmod = devget_mod(mod_name)
    val modstatus = dvmod.modstatus
    val new_modstatus = if (modstatus.unitcreatedp || modstatus.unitinvalidp) modstatus else kiv.project.Unitlocked
    val new_devmo = dvmod.setModstatus(new_modstatus)
    update_unit_dvgandjgraph(new_devmo)
  }

  /**
   * The library marking is stored through devset_mod, not update_unit_dvgandjgraph, so the node is
   * not recoloured.
   */
  def devmod_mklib(mod_name: String, lib_name: String): Devgraphordummy = {
    val dvmod = devget_mod(mod_name)
    devset_mod(mod_name, dvmod.setLibandname(lib_name))
  }



}
