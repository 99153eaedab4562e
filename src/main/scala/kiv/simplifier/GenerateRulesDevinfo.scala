/*
 * Refreshes the current unit's simplifier data after a unit switch. The unit's spec lemma bases
 * are looked up among the development's bases and replace the old ones, together with the derived
 * lemma-goal hash table and declarations. Old and new bases of loaded specs that differ are paired
 * up. Only when such pairs exist are the global simplifier rules, context rewrite rules and
 * dynamic lemma rules adjusted, in that order. The unit info is then stored back with its base
 * marked unmodified.
 */
package kiv.simplifier

import kiv.gui.dialog_fct
import kiv.printer.prettyprint
import kiv.util.hashfuns
import kiv.util.primitive._
import kiv.util.basicfuns._
import kiv.lemmabase._
import kiv.lemmabase.SpeclemmabasesList.toSpeclemmabasesList
import kiv.kivstate.{Devinfo, Unitinfo}
import kiv.tl.gendynrule
import kiv.util.listfct.{mapremove2,assoctriple1}

trait GenerateRulesDevinfo  { self : Devinfo =>

  def update_simprules_switch_unit () : Devinfo =
    { var unit_info = get_unitinfo
      var unit_name = unit_info.unitinfoname.theuname //get specname
      var sysinfo : kiv.kivstate.Systeminfo = unit_info.unitinfosysinfo
      var data = sysinfo.sysdatas
      var base = unit_info.unitinfobase
      val dvg = devinfodvg

      var oldspecbases = data.speclemmabases
      val dev_bases = devinfobases
        val spec_typep = unit_info.unitinfoname.specnamep
        // A spec unit is looked up under its own name, any other unit under dvg.impspecname of its
        // name. A failed lookup reports the missing spec theorems through print_info_anyfail.
        val newspecbases_0 = orl(() => assoctriple1(if (spec_typep) (unit_name) else (dvg.impspecname(unit_name)), dev_bases),
          () => { print_info_anyfail (prettyprint.lformat ("update-simprules-switch-unit: spec theorems not found for ~A",
                                                           unit_info.unitinfoname), "")
                })

        // For an instantiated spec, remove_non_actual_speclembases prunes the found bases. For
        // other specs the spec's own base is dropped, and for other units the bases are used as
        // found.
        val newspecbases = if (spec_typep) if (data.dataspec.instantiatedspecp) speclemmabasesfct.remove_non_actual_speclembases (newspecbases_0._3, newspecbases_0._2)
                             else newspecbases_0._3.filterNot(_.speclemmabasesspec == unit_name)
                   else newspecbases_0._3

      // we only get the bases of specs which are already loaded
      val loadedspecs = mapremove ({ (unitinfo : Unitinfo) => val uname = unitinfo.unitinfoname
                                   if(uname.modulenamep) fail
                                   else uname.theuname}, this.devinfounits)

      // Old and new bases are walked pairwise, and a pair is kept only when the old one belongs to
      // a loaded spec and differs from the new one.
      val diffspecbases = mapremove2 ({ (old : Speclemmabases, newspec : Speclemmabases) => if (loadedspecs.contains(old.speclemmabasesspec) && (old != newspec)) (old, newspec) else fail}, oldspecbases, newspecbases)

      val new_data = data.setSpeclemmabases(newspecbases)
        .setSpeclemmabaseshashtable(hashfuns.listtohashtable(newspecbases.get_eps_lemmagoals_from_specbases))
        .setSpeclemmabasesdecls(newspecbases.get_all_decllinfos_from_specbases())
      sysinfo = sysinfo.setSysdatas (new_data)

      dialog_fct.write_status("Updating simplifier rules ...")

      sysinfo = if (diffspecbases.isEmpty) sysinfo
                else sysinfo.adjust_global_sysinfo_simpstuff_switch(base,diffspecbases, dvg)
      sysinfo = if (diffspecbases.isEmpty) sysinfo
                else  sysinfo.adjust_context_rewrite_sysinfo(diffspecbases)
      sysinfo = if (diffspecbases.isEmpty) sysinfo
                else gendynrule.lemrule_adjust_specbases (sysinfo, base, diffspecbases)

      sysinfo = sysinfo.setBasemodifiedp(false)
      put_unitinfo(unit_info.setUnitinfosysinfo (sysinfo))
  }

}
