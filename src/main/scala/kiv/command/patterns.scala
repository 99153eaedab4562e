/*
 * Reloads and shows the pattern entries of the current unit. devinput_reload_patterns loads
 * entries from the module directory and runs convert_modspec on them. That step converts each
 * entry to internal form, checks and adjusts it, reports rejected ones and mvtises the accepted
 * ones. The result is stored in the unit's system data inside a new Devinfo.
 * devinput_show_patterns prints the stored entries, and the f* functions format the pieces that
 * Specific.pp_modspec joins.
 */
package kiv.command

import kiv.expr.Xov
import kiv.fileio.loadfct
import kiv.heuristic.{Modulespecific, Modulespecificentries}
import kiv.kivstate._
import kiv.lemmabase.{Lemmabase, Speclemmabases}
import kiv.mvmatch.{PatExpr, PatFl1, PatSeq}
import kiv.printer.prettyprint._
import kiv.project.Unitname
import kiv.util.basicfuns._
import kiv.util.listfct._

object patterns {
  /* output functions for pattern entries */
  def fpatpattern(ante:List[PatExpr], succ:List[PatExpr]) = 
    lformat("pattern:~11T~A ;~%", xpp(PatSeq(PatFl1(ante), PatFl1(succ)), 11))          
  def fpatforbidden(ante:List[PatExpr], succ:List[PatExpr]) =
    // The forbidden line is left out entirely when both lists are empty.
    if(!ante.isEmpty || !succ.isEmpty) 
      lformat("forbidden:~11T~A ;~%",xpp(PatSeq(PatFl1(ante), PatFl1(succ)), 11))
    else ""
  def frule[A](rule:A) = xformat("rule:~11T~A", rule)
  /**
   * once takes precedence over unique, and nothing is printed when neither is set.
   */
  def fapply(once:Boolean, unique:Boolean) =
    if(once) xformat("apply rule:~11Tonce;~%")
    else (if(unique) xformat("apply rule:~11Tunique;~%")
    else xformat(""))
  
  /* print modulespecific */
  def devinput_show_patterns_arg[A](arg:A, devinfo:Devinfo):Nothing = {
    val unit_info = devinfo.get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    print_info("Specific entries:", sysinfo.sysdatas.modulespecific.print_modspec)
    // The result type is Nothing: after printing, it calls fail instead of returning.
    fail
  }
  
  def devinput_show_patterns(devinfo:Devinfo) = devinput_show_patterns_arg(Nullcmdparam,devinfo)
  
  def mvtise_patsec_vars(fmas:List[PatExpr], vars:List[Xov], mvs:List[PatExpr]) = fmas.map(phi => phi.mvtise_patspec(vars, mvs))
  
  def convert_modspec(spec_name:Unitname, mod_spec:Modulespecific, base:Lemmabase, spbases:List[Speclemmabases]):Modulespecific = {
    val li = mod_spec.modulespecificentries.map(_.convert_to_intern_modspec)
    // mapdivide splits the checked entries into accepted results and rejected ones; only the
    // accepted ones are mvtised and kept.
    val (goods,bads) = mapdivide((x:Modulespecificentries) => x.check_and_adjust_modspec(spec_name, base, spbases),li)
    if (! bads.isEmpty) 
      print_info("Module specific:",
               lformat("The following entries are bogus and ignored:~2%~\n\t                                      ~{~A~^~2%~}",
                       bads.map(_.pp_modspec)))
    Modulespecific(goods.map(_.mvtise_modspec))
  }
  
  def devinput_reload_patterns_arg[A](arg:A, devinfo:Devinfo):Devinfo = {
    val unit_info = devinfo.get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val data = sysinfo.sysdatas
    val _ = devinfo.devinfodvg
    val spbases = data.speclemmabases
    val new_mod_spec = loadfct.load_patterns_til_ok(data.moduledirectory)
    val condis = convert_modspec(sysinfo.sysunitname, new_mod_spec, base, spbases)
    val new_data = data.setModulespecific(condis)
    val new_sysinfo = sysinfo.setSysdatas(new_data)
    // Only the module-specific part of the system data is replaced; the rest is carried over
    // through the set* copies.
    devinfo.put_unitinfo(unit_info.setUnitinfosysinfo(new_sysinfo))
  }
  
  def devinput_reload_patterns(devinfo:Devinfo) = devinput_reload_patterns_arg(Nullcmdparam, devinfo)
}
