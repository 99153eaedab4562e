package kiv.kivstate

import kiv.lemmabase.{Lemmabase, Lemmainfo, Speclemmabases}
import kiv.project.{Devunit, Unitname}
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.signature._
import kiv.util.primitive._
import kiv.util.basicfuns
import kiv.printer.prettyprint._

trait DevinfoFctDevinfo {

  self: Devinfo =>

  /**
    * Remove serveral unitinfo objects. If the current unitinfo is in that list,
    * set the current unitinfo to none.
    * @param unit_names (list unitname)
    * @return new devinfo with removed unitinfos.
    */
  def remove_unitinfos(unit_names: List[Unitname]): Devinfo = {
    // Check whether we need to remove the currentunitinfo
    val devinfo = if (devinfocurrentunitp && unit_names.contains(devinfocurrentunit))
      // The current unit is reset before filtering, so it never names a removed unitinfo.
      self.setCurrentUnit(None)
    else self
    // Every unitinfo whose name is in the list is dropped, including duplicates; names with no
    // unitinfo are ignored.
    val unit_infos = devinfo.devinfounits.filterNot(x => unit_names.contains(x.unitinfoname))
    devinfo.setDevinfounits(unit_infos)
  }

  /**
    * Remove the unitinfo object of the given unit.
    * @param unit_name (unitname)
    * @return new devinfo with removed unitinfos.
    */
  def remove_unitinfo(unit_name: Unitname): Devinfo = remove_unitinfos(List(unit_name))

  /**
    * Return the unitinfo of the current unit.
    * If there is none, fail.
    * @return current unitinfo object
    */
  def get_unitinfo = {
    // This fails when no unit is current. Every accessor below that goes through get_unitinfo
    // fails the same way.
    if (!self.devinfocurrentunitp) basicfuns.fail
    val unit_name = self.devinfocurrentunit
    find_unitinfo(unit_name)
  }

  /**
    * Return the unitinfo of the current unit.
    * If there is none, fail.
    * @return current unitinfo object
    */
  def devinfounitinfo: Unitinfo = get_unitinfo

  /**
    * Check whether a specific unit was already loaded.
    * @param unit_name (unitname)
    * @return true iff this unit has been loaded = has a unitinfo object.
    */
  def unit_loadedp(unit_name: Unitname): Boolean = basicfuns.orl({
    // find_unitinfo fails for an unknown name, and orl turns that failure into false.
    find_unitinfo(unit_name) //ignore result
    true
  },
    false)

  /**
    * Add or replace the unitinfo object with a given
    * name.
    * @param unit_info (unitinfo)
    * @return new devinfo with unitinfo added/replaced.
    */
  def put_unitinfo(unit_info: Unitinfo): Devinfo = {
    val unit_name = unit_info.unitinfoname
    val unit_infos = devinfounits
    // An existing unitinfo keeps its list position; a new one is appended at the end.
    val new_units = devinfofct.put_unitinfo_h(unit_name, unit_info, unit_infos)
    self.setDevinfounits(new_units)
  }

  /**
    * Add or replace the unitinfo. Additionally set the name of the
    * current unitinfo object.
    * @param unit_info (unitinfo)
    * @return new devinfo with unitinfo and current unitinfo changed accordingly.
    */
  def put_current_unitinfo(unit_info: Unitinfo): Devinfo =
    put_unitinfo(unit_info).setCurrentUnit(Some(unit_info.unitinfoname))

  /**
    * If a unitinfo object for the given name exists, return new devinfo
    * with this unitinfo object as current object.
    * otherwise, fail.
    * @param unit_name (unitname)
    * @return new devinfo with current object set accordingly.
    */
  def switch_unitinfo(unit_name: Unitname): Devinfo = self.setDevinfounits(devinfofct.switch_unitinfo_h(unit_name, self.devinfounits))

  /**
    * Updates (replace) the current signature inside the unitinfo object of the
    * current unit.
    * @return Devinfo with updated unitinfo object.
    */
  def update_cursig_devinfo(): Devinfo = basicfuns.orl({
    // Any failure, such as no current unit, leaves this devinfo unchanged through orl.
    val unit_info = get_unitinfo
    val new_info = unit_info.setUnitinfocursig(defnewsig.readcurrentsig)
    put_unitinfo(new_info)
  }, self)

  def devinfounitname: Unitname = get_unitinfo.unitinfoname
  
  def devinfosysinfo: Systeminfo = get_unitinfo.unitinfosysinfo
  def devinfospecbases: List[Speclemmabases] = devinfosysinfo.sysdatas.speclemmabases
  def devinfospeclemmabasesdecls: List[Lemmainfo] = devinfosysinfo.sysdatas.speclemmabasesdecls
  def set_devinfosysinfo(sysinfo: Systeminfo): Devinfo = {
    val unit_info = get_unitinfo
    put_unitinfo(unit_info.setUnitinfosysinfo(sysinfo)) }

  def devinfobase: Lemmabase = { get_unitinfo.unitinfobase }

  def set_devinfobase(base: Lemmabase): Devinfo = {
    val unit_info = get_unitinfo
    put_unitinfo(unit_info.setUnitinfobase(base)) }

  def devinfodatas: Datas = devinfosysinfo.sysdatas

  def set_devinfodatas(datas: Datas): Devinfo = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val sysinfo2 = sysinfo.setSysdatas(datas)
    put_unitinfo(unit_info.setUnitinfosysinfo(sysinfo2)) }

  def devinfoseq: Seq = {
    val unit_info = get_unitinfo
    val ctree = unit_info.unitinfotreeinfo.treeinfotree
    val selno = unit_info.unitinfosysinfo.currentgoal
    // A currentgoal of 0 means no goal is selected; otherwise it is the premise number passed to
    // prem.
    if (0 == selno) Seq.null_seq else ctree.prem(selno) }

  def devinfogoalinfo: Goalinfo = {
    val unit_info = get_unitinfo
    val seq_info = unit_info.unitinfotreeinfo.treeinfoinfos
    val selno = unit_info.unitinfosysinfo.currentgoal
    // Goal numbers start at 1 while treeinfoinfos is indexed from 0, so goal n has its info at
    // index n - 1.
    if (0 == selno) Goalinfo.default_goalinfo else seq_info(selno - 1) }

  def set_devinfogoalinfo(goalinfo: Goalinfo): Devinfo = {
    val unit_info = get_unitinfo
    val tree_info = unit_info.unitinfotreeinfo
    val seq_info = tree_info.treeinfoinfos
    val selno = unit_info.unitinfosysinfo.currentgoal
    // With no selected goal there is no goalinfo to set, so this devinfo is returned as is.
    if (0 == selno) self else {
      val new_seq_info = basicfuns.set(selno, goalinfo, seq_info)
      val new_tree_info = tree_info.copy(treeinfoinfos = new_seq_info)
      val new_unit_info = unit_info.setUnitinfotreeinfo(new_tree_info)
      // The unitinfo goes back under the same name, which was already current since get_unitinfo
      // succeeded.
      put_current_unitinfo(new_unit_info)
    } }

  def devinfoseqinfo: List[Goalinfo] = get_unitinfo.unitinfotreeinfo.treeinfoinfos

  def devinfoctree: Tree = get_unitinfo.unitinfotreeinfo.treeinfotree

  def devinfodevspec(spname: String): Devunit =
    find((sp: Devunit) => sp.specname == spname, devinfodvg.devspeclist)

  /**
    * Return directory of given project-name.
    * If that project does not exist, throw exception.
    * @param project_name (string) a project name
    * @return (directory) argument of project info.
    */
  def get_project_dir(project_name: String): String =
	// Each devinfoprojects entry is a list with the project name at its head and the directory at
	// index 1, so List("p", "dir") gives "dir". A failed lookup raises the error below instead.
	basicfuns.orl(find((x: List[String]) => x.head == project_name, devinfoprojects)(1),
      basicfuns.kivthrow(lformat("~A is not a known project.", project_name)))

  /**
    * Query a goal whether it is result of counterexample.
    * @return true if goal is result of a counterexample, false else.
    */
def is_counterexample_proof: Boolean = basicfuns.orl({devinfosysinfo.sysstate.cntexp}, false)

  // These are short aliases. All but rdvg go through get_unitinfo and so fail when no unit is
  // current.
  def rdvg = devinfodvg
  def rsys = devinfosysinfo
  def rdat = devinfosysinfo.sysdatas
  def rsis = devinfosysinfo.sysdatas.datasimp
  def rbas = devinfobase
  def rtre = devinfoctree
  def rgis = devinfoseqinfo
  def rspb = devinfosysinfo.sysdatas.speclemmabases

  // Matches by unit name only. unit_loadedp relies on this failing when no unitinfo matches.
  def find_unitinfo(unit_name: Unitname): Unitinfo = find((x: Unitinfo) => unit_name == x.unitinfoname, devinfounits)
}
