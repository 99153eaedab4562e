/*
 * Records that a unit depends on lemmas. Each lock pairs a spec name with lemma names, and the
 * unit's path is added under each of those lemmas in that spec's provedstatelocks file, which is
 * then saved. For library specs the path starts with the project name, the same shape LocksDevinfo
 * removes.
 */
package kiv.project

import kiv.util.basicfuns
import kiv.gui.file
import kiv.kivstate.Devinfo

import scala.collection.immutable.List

trait LocksUnitname { self: Unitname  =>

  def eps_work_write_one_lock(project_name: String, lock: (String, List[String]), devinfo: Devinfo): scala.Unit = {
    basicfuns.orl(
      {
        val dvg = devinfo.devinfodvg
        val lock_name = lock._1
        val dev_spec = dvg.devget_spec(lock_name)
        val sname = if (dev_spec.speclibp) List[Unitname](new Aname(project_name), self) else List[Unitname](self)
        val dir = devinfo.unitdir(new Specname(lock_name))
        val psl = file.load_provedstatelocks_til_ok(dir)
        val new_psl = locks.add_provedstatelocks(lock._2, sname, psl)
        file.save_provedstatelocks_til_ok(new_psl, dir)
      },
      ())
  }

  def eps_work_write_new_locks(project_name: String, locks: List[(String, List[String])], devinfo: Devinfo) : scala.Unit  =
    kiv.util.listfct.mapunit ( (x:(String, List[String])) => eps_work_write_one_lock(project_name, x, devinfo), locks)
}
