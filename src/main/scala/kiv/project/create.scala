package kiv.project

import kiv.basic.KIVError
import kiv.fileio.{Directory, file, globalfiledirnames, loadfct}
import kiv.kivstate.Devinfo
import kiv.util.basicfuns.orl

/** Building the prover state for the project in the current directory. */
object create {

  /** The rows of the global projects file (name, directory, type); none without that file. */
  def load_projects(): List[List[String]] = {
    val filename = globalfiledirnames.cosi_projects_file_name
    if (file.file_existsp(filename)) file.read_stringlists_from_file(filename) else Nil
  }

  /**
   * The state for the project in the current directory: its development graph, project info (a
   * new one if the project has none), config file (if any) and the list of all projects.
   */
  def create_devinfo_load(): Devinfo = {
    val dvg = devgraphfct.load_devgraph_til_ok
    val pinfo =
      if (file.file_existsp(globalfiledirnames.projectinfo_file_name)) loadfct.load_projectinfo_til_ok(new Directory(""))
      else Projectinfo.default_internprojectinfo(dvg.projectname)
    val configs = orl(loadfct.load_config_file_if_exists(new Directory("")), Nil)
    Devinfo.create_devinfo(dvg, pinfo, configs, load_projects())
  }

  /**
   * The development graph of the new project pro_name in the current directory: the one saved
   * there, else an empty one. The flag tells whether a saved graph was loaded.
   */
  def create_devgraph(pro_name: String): (Boolean, Devgraphordummy) =
    try {
      if (!file.file_existsp(globalfiledirnames.devgraph_file_name)) throw kiv.basic.Failure
      (true, devgraphfct.load_devgraph_til_ok)
    } catch {
      case _: KIVError => (false, Devgraph.default_devgraph(pro_name).setProjectpath(file.pwd))
    }
}
