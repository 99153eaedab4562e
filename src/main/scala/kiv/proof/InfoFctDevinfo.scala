/*
 * Queries and updates on the development state. It finds tree windows in the current unit or in
 * any listed unit, queues development commands for noninteractive execution, and looks up rules
 * and commands by name. It also reads flags from the "configs:" block of the project
 * configuration. Fallbacks use orl, which takes its second argument when the first fails.
 */
package kiv.proof

import kiv.rule._
import kiv.util.basicfuns._
import kiv.util._
import kiv.printer.prettyprint
import kiv.command.{Commandparams, Devcommand}
import kiv.kivstate.{Devinfo, Unitinfo}

trait InfoFctDevinfo {
  this : Devinfo =>
  /**
   * Looks in the current unit's system info first, but only when a unit is current. It then tries
   * each entry of devinfounits in order and returns the first window found.
   */
  def get_treewininfo(id : Int) : Treewininfo = 
    orl(if(devinfocurrentunitp) devinfosysinfo.get_treewininfo_sysinfo(id) else fail, 
      listfct.findfirst((unit_info : Unitinfo) => unit_info.unitinfosysinfo.get_treewininfo_sysinfo(id), devinfounits))
  /**
   * A proof counts as a subproof exactly when a unit is current and its unit info holds a
   * non-empty backup.
   */
  def is_subproof : Boolean = 
    devinfocurrentunitp && !get_unitinfo.unitinfobackup.isEmpty

  /**
   * Pairs each command with its parameters and the try flag. The new triples go in front of the
   * commands already queued, and noninteractive mode is switched on.
   */
  def add_currentdevcommands_plus(coms : List[Devcommand], com_args : List[Commandparams], tryp : Boolean) : Devinfo =
    setDevinfocurrentcommands(primitive.mapcar2((devcom : Devcommand, devargs : Commandparams) => (devcom, devargs, tryp), coms, com_args)
                                ::: this.devinfocurrentcommands).setDevinfononinteractivep(true)
    
  def add_currentdevcommands(coms : List[Devcommand], com_args : List[Commandparams]) : Devinfo =
    add_currentdevcommands_plus(coms, com_args, true)

  /**
   * Works like add_currentdevcommands_plus, but it replaces the queue instead of extending it.
   */
  def set_current_devcommands_plus(coms : List[Devcommand], com_args : List[Commandparams], tryp : Boolean) : Devinfo =
    setDevinfocurrentcommands(primitive.mapcar2((devcom : Devcommand, devargs : Commandparams) => (devcom, devargs,tryp), coms,com_args)).setDevinfononinteractivep(true)

  def set_current_devcommands(coms : List[Devcommand], com_args : List[Commandparams]) : Devinfo =
    set_current_devcommands_plus(coms, com_args,true)

  /**
   * Searches the current unit's rule bags together with the partial or total DL rules (see
   * infofct.get_rule). An unknown name is reported as an error.
   */
  def lookup_rule(rule_name : String, usepartialrulesp : Boolean) : Anyrule = {
    orl({val all_rules = devinfosysinfo.allrulebags
       infofct.get_rule(rule_name, all_rules, usepartialrulesp)},
      print_error_anyfail(prettyprint.lformat("lookup-rule: Cannot find rule '~A'", rule_name)))
  }
  
  def lookup_rules(name_list : List[String],usepartialrulesp : Boolean) : List[Anyrule] = name_list.map(lookup_rule(_,usepartialrulesp))

  /**
   * Prints a message and then fails, so callers still see the failure.
   */
  def find_devcommand(comname : String) : Devcommand = {
    orl(devinfocommands(comname),
      {println(prettyprint.lformat("find-devcommand: Can't find #~A#",comname));fail})
  }

  def find_devcommands(coms : List[String]) =
    coms.map(find_devcommand)

  /**
   * Takes the first config entry that begins with "top specification" and returns the text after
   * that prefix. If no entry matches, it returns an empty string.
   */
  def projecttopspec : String = {
    val confs = infofct.get_config_configs(devinfoconfigs)
    orl(listfct.findfirst((x: String) =>
      if (morestringfuns.string_begins_with(x, "top specification"))
        morestringfuns.string_postfix(x, "top specification")
      else fail,confs),"")
  }
  
  /**
   * Each flag below checks for an exact entry in the configs block and rescans the configuration
   * on every call. new_load_projectp is always the negation of old_load_projectp.
   */
  def new_load_projectp = !infofct.get_config_configs(devinfoconfigs).contains("do not load libraries")
  def old_load_projectp = infofct.get_config_configs(devinfoconfigs).contains("do not load libraries")
  def old_spec_namesp = infofct.get_config_configs(devinfoconfigs).contains("old spec names")
  def no_exit_allp = infofct.get_config_configs(devinfoconfigs).contains("no exit all")
  def no_work_on_libraryp = infofct.get_config_configs(devinfoconfigs).contains("no work on library")
  def no_proof_lock_for_libraryp = infofct.get_config_configs(devinfoconfigs).contains("no proof locks for library")
  def hide_libraryp = infofct.get_config_configs(devinfoconfigs).contains("hide library")
  def no_directory_locksp = infofct.get_config_configs(devinfoconfigs).contains("no directory locks")
  def ignore_all_errorsp = infofct.get_config_configs(devinfoconfigs).contains("ignore all errors")
  def allow_change_allp = infofct.get_config_configs(devinfoconfigs).contains("allow change all")
  
}
