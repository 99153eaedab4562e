package kiv.fileio

/**
 * The global projects file (globalfiledirnames.cosi_projects_file_name): one project a line,
 * "name directory type"; the directory may start with "?/" (the projects root).
 */
case class ProjectsFileEntry(name: String, path: String, projecttype: String)

object ProjectsFile {

  /** The entries of the projects file; none if there is no such file. */
  def entries: List[ProjectsFileEntry] = {
    val filename = globalfiledirnames.cosi_projects_file_name
    if (!file.file_existsp(filename)) Nil
    else file.read_stringlists_from_file(filename).filter(_.length >= 2).map(row =>
      ProjectsFileEntry(row(0), row(1), if (row.length > 2) row(2) else "normal"))
  }

  def lookup(name: String): Option[ProjectsFileEntry] = entries.find(_.name == name)
}
