/*
 * Keeps each specification's provedstatelocks file in step with deleted units by loading it from
 * the spec's unit directory, removing the given unit paths from every lemma's lock list and saving
 * it back. For library specs the unit paths start with the project name, matching the paths
 * LocksUnitname writes. delete_provedstatelocks_units finds which specs to touch from the units'
 * provedstateinfo files.
 */
package kiv.project

import kiv.util.{basicfuns, primitive}
import kiv.gui.file
import kiv.kivstate.Devinfo

import scala.collection.immutable.List

trait LocksDevinfo { self: Devinfo  =>
  //access to the provedstatelocks

  def delete_one_provedstatelock(a_spec: String, del_names: List[Unitname], project_name: String): scala.Unit = {
    basicfuns.orl(
      {
        val spec_name = a_spec
        val dvg = self.devinfodvg
        // A spec name that does not exist throws basicfuns.fail inside the orl block, so no file
        // is created for it.
        if(dvg.devspec_existsp(spec_name)){
          val dev_spec = dvg.devget_spec(spec_name)
          val dir = self.unitdir(new Specname(spec_name))
          // Example: deleting unit U in project P gives [[Aname(P), U]] for a library spec and
          // [[U]] otherwise.
          val d_names = if(dev_spec.speclibp) del_names.map((unit_name) => List[Unitname](new Aname(project_name), unit_name))
          else del_names.map((unit_name) => List[Unitname](unit_name))
          val psl = file.load_provedstatelocks_til_ok(dir)
          val new_psl = kiv.util.primitive.mapremove((p : (String, List[List[Unitname]])) => {
            val newvar = primitive.detdifference(p._2, d_names)
            // An entry whose list ends up empty throws basicfuns.fail instead of being kept with
            // no units.
            if(!newvar.isEmpty) (p._1, newvar)
            else throw basicfuns.fail
          }, psl)
          file.save_provedstatelocks_til_ok(new_psl, dir)
        }
        else throw basicfuns.fail
      },
      ())
  }

  def delete_some_provedstatelocks(specl: List[String], del_names:List[Unitname], project_name: String): scala.Unit = kiv.util.listfct.mapunit ((x:String)=>delete_one_provedstatelock(x,del_names,project_name),specl)
  def delete_provedstatelocks(specl:List[String],del_name:Unitname,project_name:String): scala.Unit = delete_some_provedstatelocks(specl, List(del_name), project_name)



  /**
    *
    * deletes all references to given unitnames for provedstatelocks
    */
  def delete_provedstatelocks_units(unit_names: List[Unitname]) : scala.Unit = {
    val dirs=unit_names.map((x) => self.unitdir(x))
    // The info files are read before they are deleted below, because they name the specs whose
    // locks refer to these units.
    val infos=kiv.util.primitive.mk_union(dirs.map(file.load_provedstateinfo_til_ok(_)))
    val dvg = self.devinfodvg;
    delete_some_provedstatelocks(infos,unit_names,dvg.projectname)
    kiv.util.listfct.mapunit ((dir: kiv.fileio.Directory) => file.delete_provedstateinfo_til_ok(dir), dirs)
  }

}
