package kiv.project

import kiv.basic.Fileerror
import kiv.fileio.{Directory, ScalaType, file, globalfiledirnames}
import kiv.printer.prettyprint.lformat
import kiv.util.KivType
import kiv.util.basicfuns.{fail, print_confirm}
import kiv.util.string.concdir

/**
 * The properties of a project (file projectinfo.ppl): name, user, the user's home directory,
 * creation date, comment, and the projects that use this one and that it uses. On file the home
 * directory of the user is written "~" (extern form), in memory it is expanded (intern form).
 */
case class Projectinfo(projectinfoname: String,
                       projectinfouser: String,
                       projectinfouserhome: String,
                       projectinfodate: String,
                       projectinfocomment: String,
                       projectusedby: List[String],
                       projectuses: List[String]) extends KivType with SaveProjectinfo {

  def setProjectinfoname(x: String) = copy(projectinfoname = x)
  def setProjectinfouser(x: String) = copy(projectinfouser = x)
  def setProjectinfouserhome(x: String) = copy(projectinfouserhome = x)
  def setProjectinfodate(x: String) = copy(projectinfodate = x)
  def setProjectinfocomment(x: String) = copy(projectinfocomment = x)
  def setProjectusedby(x: List[String]) = copy(projectusedby = x)
  def setProjectuses(x: List[String]) = copy(projectuses = x)

  def convert_projectinfo_to_extern(): Projectinfo = {
    val home = System.getProperty("user.home")
    if (projectinfouserhome == home || projectinfouserhome.startsWith(home + "/"))
      setProjectinfouserhome("~" + projectinfouserhome.drop(home.length))
    else this
  }

  def convert_projectinfo_to_intern(): Projectinfo = setProjectinfouserhome(file.expand_filename(projectinfouserhome))

  /** Saves this project info in dir; on failure asks whether to try again. */
  def save_projectinfo_dir_til_ok(dir: Directory): Unit = {
    val filename = concdir(dir.truename, globalfiledirnames.projectinfo_file_name)
    try file.save_obj(this, ScalaType.Ty("Projectinfo"), filename)
    catch {
      case e: Fileerror =>
        if (!print_confirm(lformat("I can't save the project info in file ~A~2%~A~2%Try to save it again?", filename, e))) fail
        else save_projectinfo_dir_til_ok(dir)
    }
  }

  def save_projectinfo_til_ok(): Unit = save_projectinfo_dir_til_ok(new Directory(""))
}

object Projectinfo {
  def default_internprojectinfo(name: String): Projectinfo =
    Projectinfo(name, file.current_user, System.getProperty("user.home"), file.current_date_string, "", Nil, Nil)
}
