/*
 * Decides, for one unit of the development graph, whether each unit popup command should be
 * enabled, as Boolean predicates mixed into Unitname through the self-type. The predicates combine
 * the modifyokp flag with status checks on devinfo.devinfodvg (created, installed, invalid,
 * library, proved, locked). Several branch on modulenamep to read either the module record
 * (devget_mod) or the spec record (devget_spec). A few build on others: add_theorem_unit_test
 * reuses work_on_unit_test, and reload_unit_test picks reload_module_test or reload_spec_test.
 */
package kiv.project

import kiv.kivstate.Devinfo
import kiv.kivstate.Goalstate
import kiv.util.basicfuns._
import kiv.util._
import kiv.lemmabase._
import kiv.proof._

//A number of tests for the different popup commands in davinci.
//First the ones in the unit context menu
trait PopuptestsUnitname { self: Unitname =>

  /**
   * The type-parameter form of modifyokp lets callers pass any flag value. The result is
   * dvg.unit_okp, except that a library unit is refused while devinfo.no_work_on_libraryp is set;
   * with that flag off, a library unit passes whenever unit_okp holds.
   */
  def work_on_unit_test[A](modifyokp: A, devinfo: Devinfo): Boolean =
  { val dvg = devinfo.devinfodvg; val pinfo = devinfo.devinfopinfo;
  /**
   * Because && short-circuits, unit_lib_p is only queried when the no-library flag is on.
   */
  val check_libp = devinfo.no_work_on_libraryp; val no = check_libp && dvg.unit_lib_p(this)
  !no && dvg.unit_okp(this)
  }

  def view_unit_test[A](modifyokp: A, devinfo: Devinfo): Boolean =
    devinfo.devinfodvg.unit_not_createdp(this)

  def view_signature_unit_test[A](modifyokp: A, devinfo: Devinfo): Boolean =
    // Restricts viewing the signature to spec units.
    specnamep && devinfo.devinfodvg.unit_not_createdp(this)

  def print_unit_test[A](modifyokp: A, devinfo: Devinfo): Boolean =
    devinfo.devinfodvg.unit_not_createdp(this)

  def create_html_unit_test(modifyokp: Boolean, devinfo: Devinfo): Boolean =
    true

  def enrich_unit_test[A](modifyokp: Boolean, devinfo: A): Boolean =
    // Needs modification rights and a spec name; devinfo is not consulted at all.
    modifyokp && specnamep

  def install_unit_test(modifyokp: Boolean, devinfo: Devinfo): Boolean =
  { val dvg = devinfo.devinfodvg
  // Only units in the created state can be installed.
  modifyokp && dvg.unit_createdp(this)
  }

  def edit_unit_test(modifyokp: Boolean, devinfo: Devinfo): Boolean =
    true

  def delete_unit_test(modifyokp: Boolean, devinfo: Devinfo): Boolean =
  { val dvg = devinfo.devinfodvg
  // Since && binds tighter than ||, a module passes the second clause outright, while a spec
  // passes only if no spec uses it (devusersof) and no module refers to it (devspec_mods).
  modifyokp && (dvg.unit_lib_p(this) || dvg.unit_createdp(this)) &&
  (modulenamep || dvg.devusersof(theuname).isEmpty && dvg.devspec_mods(theuname).isEmpty)
  }

  //Can only uninstall units whose users are all merely created.
  def uninstall_unit_test(modifyokp: Boolean, devinfo: Devinfo): Boolean =
  { val dvg = devinfo.devinfodvg
  // Refusals come first: no modification rights, a unit neither installed nor invalid, a library
  // unit, or a unit that can_discard_unit rejects.
  if (!modifyokp || !(dvg.unit_installedp(this) || dvg.unit_invalidp(this)) ||
    (!dvg.unit_not_lib_p(this) || !devinfo.can_discard_unit(this))) false
  else
  // Modules need no check of their users once the guards pass.
  if (modulenamep) true
  else
  { val us_specs = dvg.devusersof(theuname); val us_mods = dvg.devspec_mods(theuname)
  // An empty detdifference means every user spec appears in devcreatedspecs and every user module
  // appears in devcreatedmods.
  primitive.detdifference(us_specs, dvg.devcreatedspecs).isEmpty && primitive.detdifference(us_mods, dvg.devcreatedmods).isEmpty
  }
  }

  def delete_edges_ask_unit_test(modifyokp: Boolean, devinfo: Devinfo): Boolean =
  { val dvg = devinfo.devinfodvg
  // Modules never get this entry, so devget_spec below is only called for spec names.
  if (!modifyokp || modulenamep) false
  else
  { val dev_spec = dvg.devget_spec(theuname)
  // Needs at least one using edge, a spec in the created state, and a non-library unit.
  !dev_spec.specusing.isEmpty && dev_spec.specstatus.unitcreatedp && dvg.unit_not_lib_p(this)
  }
  }

  def reload_module_test(devinfo: Devinfo): Boolean =
  { val dvg = devinfo.devinfodvg
  /**
   * Unlike a spec reload, a module reload also requires can_discard_unit.
   */
  val dev_mod = dvg.devget_mod(theuname); val stat = dev_mod.modstatus
  (stat.unitinstalledp || stat.unitinvalidp) && devinfo.can_discard_unit(this)
  }

  def reload_spec_test(devinfo: Devinfo): Boolean =
  { val dvg = devinfo.devinfodvg
  val dev_spec = dvg.devget_spec(theuname); val stat = dev_spec.specstatus
  stat.unitinstalledp || stat.unitinvalidp
  }

  def reload_unit_test(modifyokp: Boolean, devinfo: Devinfo): Boolean =
    (modifyokp && (if (modulenamep) reload_module_test(devinfo) else reload_spec_test(devinfo)))

  def enter_proved_state_unit_test(modifyokp: Boolean, devinfo: Devinfo): Boolean =
  { val dvg = devinfo.devinfodvg
  modifyokp &&
  (if (modulenamep)
  { val dev_mod = dvg.devget_mod(theuname)
  dev_mod.devmod_normalp
  }
  else
  { val dev_spec = dvg.devget_spec(theuname)
  dev_spec.devspec_normalp
  })
  }

  def leave_proved_state_unit_test(modifyokp: Boolean, devinfo: Devinfo): Boolean =
  { val dvg = devinfo.devinfodvg
  modifyokp &&
    (if (modulenamep)
    { val dev_mod = dvg.devget_mod(theuname)
    !dev_mod.modlibp && (dev_mod.devmod_provedp || dev_mod.devmod_lockedp)
    }
    else
    { val dev_spec = dvg.devget_spec(theuname)
    !dev_spec.speclibp && (dev_spec.devspec_provedp || dev_spec.devspec_lockedp)
    })
  }

  def rename_unit_test(modifyokp: Boolean, devinfo: Devinfo): Boolean =
  { val dvg = devinfo.devinfodvg
  modifyokp && devinfo.can_discard_units && !dvg.unit_provedp(this) && !dvg.unit_lockedp(this)
  }

  def copy_unit_test(modifyokp: Boolean, devinfo: Devinfo): Boolean =
  { val dvg = devinfo.devinfodvg
  val is_specp = specnamep
  modifyokp && is_specp && devinfo.can_discard_units && !dvg.unit_provedp(this) && !dvg.unit_lockedp(this) &&
    { val dev_spec = dvg.devget_spec(theuname); !(dev_spec.speclibp) }
  }

  def add_theorem_unit_test[A](modifyokp: A, devinfo: Devinfo): Boolean =
    work_on_unit_test(modifyokp, devinfo) && devinfo.devinfodvg.unit_installedp(this)

  def insert_speclemma_unit_test[A](modifyokp: A, devinfo: Devinfo): Boolean =
    // Needs a current unit that is not a module and a system in Goalstate. The lemma lookup in the
    // spec lemma bases is handed to orl together with a thunk yielding false.
    devinfo.devinfocurrentunitp && !moduleunitp && devinfo.devinfosysinfo.sysstate.isInstanceOf[Goalstate] &&
      orl(() => !(SpeclemmabasesList.toSpeclemmabasesList(devinfo.devinfosysinfo.sysdatas.speclemmabases).get_lemmas_from_specbases(theunitname).isEmpty), () => false)

  def ellipsify_test(modifyokp: Boolean, devinfo: Devinfo): Boolean =
    // Enabled only when the configuration options contain this exact string.
    infofct.get_config_opts(devinfo.devinfoconfigs).contains("Add ellipsify command")

  def davinci_check_signature_test[A](modifyokp: A, devinfo: Devinfo): Boolean =
    infofct.get_config_opts(devinfo.devinfoconfigs).contains("Add check signature command") &&
      devinfo.devinfodvg.unit_okp(this)

}
