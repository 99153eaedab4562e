/*
 * Writes the current unit's specification as XML to specification.xml in the module directory,
 * showing the target path in the status line first. It then restores the line and ends through
 * fail, so the command yields no new Devinfo.
 */
package kiv.command

import kiv.util.basicfuns._
import kiv.command.CommandparamConstrs._
import kiv.kivstate._
import kiv.util._
import kiv.printer._
import kiv.gui._

trait XmlcmdDevinfo {
  this: Devinfo =>
  def devinput_print_spec_in_xml_arg[A](arg: A): Nothing  = {
    val sysinfo = devinfosysinfo
    val unitname = get_unitinfo.unitinfoname.theuname
    val devspec = devinfodevspec(unitname)
    val file = lformat("~A~A", sysinfo.sysdatas.moduledirectory.truename, "specification.xml")
    dialog_fct.write_status(lformat("Saving to ~A",file))
    val xmlcontent = devspec.xml_spec
    kiv.gui.file.overwrite_til_ok(xmlcontent,file)
    sysinfo.restore_line
    fail
  }
  def devinput_print_spec_in_xml: Nothing  = devinput_print_spec_in_xml_arg(mknullcmdparam)
}
