package kiv.kivstate

import kiv.command.{Commandparams, Devcommand}
import kiv.lemmabase.Lemmabase
import kiv.project.{ReloadUnitUnitinfo, Unitname}
import kiv.proof.Treeinfo
import kiv.qvt.QvtUnitinfo
import kiv.signature.Currentsig
import kiv.util.KivType

/**
 * The state of one open unit: its name, proof state (sysinfo), current proof tree with the goal
 * infos, theorem base and signature. A subproof pushes the commands, sysinfo and treeinfo of the
 * proof it interrupts on the backup stack; a finished subproof leaves its sysinfo and treeinfo
 * in the subproof results.
 */
case class Unitinfo(unitinfoname: Unitname,
                    unitinfosysinfo: Systeminfo,
                    unitinfotreeinfo: Treeinfo,
                    unitinfobase: Lemmabase,
                    unitinfocursig: Currentsig,
                    unitinfobackup: List[(List[(Devcommand, Commandparams, Any)], Systeminfo, Treeinfo)],
                    unitinfosubproofresults: List[(Systeminfo, Treeinfo)])
  extends KivType with DevinfoFctUnitinfo with ReloadUnitUnitinfo with QvtUnitinfo {

  def setUnitinfosysinfo(x: Systeminfo) = copy(unitinfosysinfo = x)
  def setUnitinfotreeinfo(x: Treeinfo) = copy(unitinfotreeinfo = x)
  def setUnitinfobase(x: Lemmabase) = copy(unitinfobase = x)
  def setUnitinfocursig(x: Currentsig) = copy(unitinfocursig = x)
  def setUnitinfobackup(x: List[(List[(Devcommand, Commandparams, Any)], Systeminfo, Treeinfo)]) = copy(unitinfobackup = x)
  def setUnitinfosubproofresults(x: List[(Systeminfo, Treeinfo)]) = copy(unitinfosubproofresults = x)
}
