/*
 * Keeps the list of development modules in a development graph and moves each one through its
 * statuses: created, installed, invalid, proved and locked. Each operation finds a module by name,
 * builds an updated Devmod and returns the resulting Devgraphordummy. Creation appends a new
 * entry. Installation resolves the export and import specs and builds either a DL module or a HOL
 * module. Installs, uninstalls and status changes go through change_mod_dvgandjgraph, while
 * devmod_put and devmod_mklib write the entry directly with devset_mod.
 */
package kiv.project

import kiv.module.Module
import kiv.module.checkmodule.{mkdlmodule, mkholmodule}
import kiv.module.moduleconstrs._
import kiv.printer.prettyprint._
import kiv.prog.Pdl
import kiv.proof.Seq
import kiv.spec.checkinstspec.mkinstantiatedspec
import kiv.spec.generate.mkenrichedspec
import kiv.util.basicfuns._

/**
 * The self-type lets these methods use devmodlist, devget_mod, setDevmodlist and the graph helpers
 * of Devgraphordummy.
 */
trait ModsDevgraphordummy { this: Devgraphordummy =>
  def devmod_create[A](dvname : String, dvpath : String,exp_spec : String, imp_spec : String, silentp : A) : Devgraphordummy = {
    // Module names must be unique, so a duplicate name fails before anything is appended.
    if(devmod_existsp(dvname))
      print_error_fail(lformat("A module ~A already exists.", dvname))

    // A new module goes at the end of the list with status Unitcreated, no built module and two
    // empty lists.
    setDevmodlist(devmodlist ::: List(Devmod(dvname, dvpath, exp_spec, imp_spec, false, "", Unitcreated, None, Nil, Nil)))

  }

  def devset_mod(mod_name : String, dvmod : Devunit) : Devgraphordummy = {
    // indexOf counts from zero, and the +1 shifts that index to the position passed to set, so a
    // module at index 2 is written at position 3.
    val pos = devmodnames.indexOf(mod_name) + 1
    setDevmodlist(set(pos, dvmod, devmodlist))
  }

  def devmod_put(mod_name : String, new_mod : Module) : Devgraphordummy = {
    val dev_mod = devget_mod(mod_name)

    val new_dev_mod = dev_mod.setModmodule(Some(new_mod))

    devset_mod(mod_name, new_dev_mod)
  }

  def devmod_delete(mod_name : String, hide_libsp : Boolean) : Devgraphordummy = {
    val dev_mod = devget_mod(mod_name)
    // Only a module that is still in the created state can be deleted.
    if (!dev_mod.modstatus.unitcreatedp) print_error_fail(lformat("Delete: Module ~A is installed.", mod_name))
    del_mod_dvgandjgraph(hide_libsp, mod_name)
  }

  def devmod_install_invalidp[A](mod_name : String, dvmod : Module, uni_pdls : List[Pdl], seqs : List[Seq], install_invalidp : A, silentp : Boolean, hide_libsp : Boolean) : Devgraphordummy = {
    val dev_mod = devget_mod(mod_name)

    // A module can be installed only from the created or invalid state. The silentp flag picks a
    // bare fail over a printed error.
    if (!(dev_mod.modstatus.unitcreatedp || dev_mod.modstatus.unitinvalidp ))
        if(silentp)
          fail
        else
          print_error_fail(lformat("Install module ~A: The module is already installed.", mod_name))

    // If the export spec or the import spec cannot be found, installation fails in the same silent
    // or printed way.
    val dev_exp = orl(devfind_fspec_spec(dvmod.exportspec),
      if (silentp) fail else print_error_anyfail(lformat("Install module ~A: The export specification doesn't exist.", mod_name)))
    val exp_spec = dev_exp.specname
    val dev_imp = orl(devfind_fspec_spec(dvmod.importspec),
      if (silentp) fail else print_error_anyfail(lformat("Install module ~A: The import specification doesn't exist.", mod_name)))
    val imp_spec = dev_imp.specname

    // A DL module gets an implementation built from the import spec and the original procedure and
    // variable comments. Any other module becomes a HOL module that enriches the import spec with
    // the signature, declarations and comment of the first actual spec, so actualspeclist must not
    // be empty.
    val new_mod = if (dvmod.dlmodulep)
      mkdlmodule(dev_exp.specspec.get, dvmod.refinement,
        mkimplementation(mkimplspec(dev_imp.specspec.get, dvmod.implementation.implspec.proccommentlist,
          dvmod.implementation.implspec.varcommentlist),
          dvmod.implementation.impldecllist))
    else
      mkholmodule(mkinstantiatedspec(Nil,dev_exp.specspec.get,
        List(mkenrichedspec(List(dev_imp.specspec.get), dvmod.modulespec.actualspeclist.head.csignature,
          Nil, Nil, dvmod.modulespec.actualspeclist.head.decllist, dvmod.modulespec.actualspeclist.head.speccomment)), dvmod.modulespec.mapping, dvmod.modulespec.speccomment))

    // The path and library settings carry over unchanged, and the status becomes Unitinstalled.
    val new_dev_mod = Devmod(mod_name,dev_mod.modpath,exp_spec,imp_spec,dev_mod.modlibp,dev_mod.modlibname,Unitinstalled,
      Some(new_mod), uni_pdls, seqs)
    change_mod_dvgandjgraph(hide_libsp, new_dev_mod)

  }

  def devmod_install_always(mod_name : String, dvmod : Module, uni_pdls : List[Pdl], seqs : List[Seq], silentp : Boolean, hide_libsp : Boolean) : Devgraphordummy = {
    devmod_install_invalidp(mod_name, dvmod, uni_pdls, seqs, true, silentp, hide_libsp)
  }

  def devmod_install (mod_name : String, dvmod : Module, uni_pdls : List[Pdl], seqs : List[Seq], silentp : Boolean, hide_libsp : Boolean) : Devgraphordummy = {
    devmod_install_invalidp(mod_name, dvmod, uni_pdls, seqs, false, silentp, hide_libsp)
  }

  def devmod_uninstall (mod_name : String, hide_libsp : Boolean) : Devgraphordummy = {
    val dev_mod = devget_mod(mod_name)

    if (!(dev_mod.modstatus.unitinstalledp || dev_mod.modstatus.unitinvalidp))
      print_error_fail(lformat("Uninstall module ~A: The module must be either installed or invalid.", mod_name))

    // Resets the entry to a created module by dropping the built module and both lists.
    val new_dev_mod = dev_mod.setModuniseqs(Nil).setModuniforms(Nil).setModmodule(None).setModstatus(Unitcreated)

    change_mod_dvgandjgraph(hide_libsp, new_dev_mod)
  }

  def devmod_mknormal (mod_name : String, hide_libsp : Boolean) : Devgraphordummy = {
    val dvmod = devget_mod(mod_name)

    val mod = dvmod.modstatus
    // A created module keeps its status, and every other status becomes Unitinstalled.
    val new_mod = if (mod.unitcreatedp) mod else Unitinstalled

    change_mod_dvgandjgraph(hide_libsp, dvmod.setModstatus(new_mod))
  }

  def devmod_mkinvalid (mod_name : String, hide_libsp : Boolean) : Devgraphordummy = {
    val dvmod = devget_mod(mod_name)

    val mod = dvmod.modstatus
    // A created module keeps its status, and every other status becomes Unitinvalid.
    val new_mod = if (mod.unitcreatedp) mod else Unitinvalid

    val dev_mod = dvmod.setModstatus(new_mod)

    change_mod_dvgandjgraph(hide_libsp, dev_mod)
  }

  def devmod_mkproved (mod_name : String, hide_libsp : Boolean) : Devgraphordummy = {
    val dvmod = devget_mod(mod_name)

    val mod = dvmod.modstatus
    // Created and invalid modules stay as they are, and only the remaining statuses become
    // Unitproved.
    val new_mod = if (!mod.unitcreatedp && !mod.unitinvalidp) Unitproved else mod

    val new_devmo = dvmod.setModstatus(new_mod)

    change_mod_dvgandjgraph(hide_libsp, new_devmo)
  }

  def devmod_mklocked (mod_name : String, hide_libsp : Boolean) : Devgraphordummy = {
    val dvmod = devget_mod(mod_name)

    val mod = dvmod.modstatus
    // Like devmod_mkproved, this locks only modules that are neither created nor invalid.
    val new_mod = if (!mod.unitcreatedp && !mod.unitinvalidp) Unitlocked else mod

    val new_devmo = dvmod.setModstatus(new_mod)

    change_mod_dvgandjgraph(hide_libsp, new_devmo)
  }

  def devmod_mklib (mod_name : String, lib_name : String) : Devgraphordummy = {
    val dvmod = devget_mod(mod_name)
    devset_mod(mod_name, dvmod.setModlibp(true).setModlibname(lib_name))
  }
}
