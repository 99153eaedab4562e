package kiv.gui

import kiv.basic.Fileerror
import kiv.fileio.Directory
import kiv.project.Unitname
import kiv.util.basicfuns

import java.io.{File, IOException}

/**
 * File operations the user may repeat: when one fails, the user is told why and asked whether to
 * try again; a "no" fails.
 */
object file {
  import kiv.fileio.{file => fio}

  /** The names of the files of a unit directory that hold its proved-state locks and infos. */
  val provedstatelocks_file_name = "provedstate-locks"
  val provedstateinfo_file_name = "provedstate-info"

  def til_ok[T](what: String)(op: => T): T = {
    val res: Either[String, T] =
      try Right(op)
      catch {
        case e: Fileerror => Left(e.errorstringlist.mkString("\n"))
        case e: IOException => Left(e.toString)
      }
    res match {
      case Right(x) => x
      case Left(msg) =>
        if (DialogFct.confirm(what + " failed:\n" + msg + "\n\nTry again?")) til_ok(what)(op)
        else basicfuns.fail
    }
  }

  def xxpand_filename(name: String): String = fio.true_filename(name)

  def create_dir_til_ok(dir: Directory): Unit =
    til_ok("Creating the directory " + dir.dirname)(mkdirhier(dir))

  /** Creates the directory with the directories above it; a Fileerror if that fails. */
  def mkdirhier(dir: Directory): Unit = {
    val f = fio.resolveKIVPath(dir.dirname)
    if (!f.isDirectory && !f.mkdirs()) throw Fileerror(List("Can't create the directory " + dir.dirname + "."))
  }

  def overwrite_til_ok(str: String, name: String): Unit =
    til_ok("Writing " + name)(fio.overwrite(str, name))

  /** Appends str to the file (which is created if it does not exist). */
  def write_til_ok(str: String, name: String): Unit =
    til_ok("Writing to " + name)(write_til_ok_h(str, name))

  private def write_til_ok_h(str: String, name: String): Unit =
    java.nio.file.Files.write(fio.resolveKIVPath(name).toPath, str.getBytes(java.nio.charset.StandardCharsets.UTF_8),
      java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND)

  /** Appends str to the file; a failure is only reported in the status line. */
  def write_noerror(str: String, name: String): Unit =
    try write_til_ok_h(str, name)
    catch {
      case e: Fileerror => DialogFct.write_status(e.errorstringlist.mkString(" "))
      case e: IOException => DialogFct.write_status("Can't write to " + name + ": " + e)
    }

  def rename_til_ok(oldname: String, newname: String): Unit =
    til_ok("Renaming " + oldname + " to " + newname)(fio.rename_file(oldname, newname))

  def delete_til_ok(name: String): Unit =
    til_ok("Deleting " + name)(fio.delete_file(name))

  /* the projects file: one project a line, "name directory type" */

  def load_cosi_projects_file_til_ok(name: String): List[List[String]] =
    til_ok("Reading the projects file " + name) {
      if (fio.file_existsp(name)) fio.read_stringlists_from_file(name) else Nil
    }

  def add_to_cosi_projects_file_til_ok(line: String, name: String): Unit =
    write_til_ok(line, name)

  /* proved-state locks (per spec: the units that lock it) and infos (the locked specs) of a unit */

  private def unitfile(dir: Directory, name: String): String = Directory.concdir(dir.truename, name)

  def load_provedstatelocks_til_ok(dir: Directory): List[(String, List[List[Unitname]])] = {
    val name = unitfile(dir, provedstatelocks_file_name)
    til_ok("Loading " + name) {
      if (fio.file_existsp(name)) fio.load_obj(false, name).asInstanceOf[List[(String, List[List[Unitname]])]]
      else Nil
    }
  }

  def save_provedstatelocks_til_ok(locks: List[(String, List[List[Unitname]])], dir: Directory): Unit = {
    val name = unitfile(dir, provedstatelocks_file_name)
    til_ok("Saving " + name) {
      if (locks.isEmpty) fio.delete_file(name) else fio.save_obj(locks, name)
    }
  }

  def load_provedstateinfo_til_ok(dir: Directory): List[String] = {
    val name = unitfile(dir, provedstateinfo_file_name)
    til_ok("Loading " + name) {
      if (fio.file_existsp(name)) fio.load_obj(false, name).asInstanceOf[List[String]] else Nil
    }
  }

  def save_provedstateinfo_til_ok(specs: List[String], dir: Directory): Unit = {
    val name = unitfile(dir, provedstateinfo_file_name)
    til_ok("Saving " + name) { if (specs.isEmpty) fio.delete_file(name) else fio.save_obj(specs, name) }
  }

  def delete_provedstateinfo_til_ok(dir: Directory): Unit =
    delete_til_ok(unitfile(dir, provedstateinfo_file_name))

  /* XML exports */

  private def xmlname(name: String): String = if (name.endsWith(".xml")) name else name + ".xml"

  /**
   * Saves an XML document with the stylesheet named like the file in the project directory, level
   * being 0 for a file in the project directory, else its depth below the unit's export directory
   * (1 for the export directory, which is three directories below the project directory).
   */
  def save_xml_file(level: Int, str: String, name: String): Unit = {
    val xml = xmlname(name)
    val xsl = new File(xml).getName.stripSuffix(".xml") + ".xsl"
    save_xml_fileand("../" * (if (level == 0) 0 else level + 2) + xsl, str, xml)
  }

  /** Saves an XML document with the stylesheet xsl. */
  def save_xml_fileand(xsl: String, str: String, name: String): Unit =
    overwrite_til_ok("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?xml-stylesheet type=\"text/xsl\" href=\"" + xsl +
      "\"?>\n" + str + "\n", xmlname(name))

  /** The directory dir relative to the directory from (for links), ending in "/". */
  def adjust_linkdirectory(from: String, dir: String): String = {
    val fromp = fio.resolveKIVPath(from).toPath.normalize
    val dirp = fio.resolveKIVPath(dir).toPath.normalize
    val rel = try fromp.relativize(dirp).toString catch { case _: IllegalArgumentException => dirp.toString }
    if (rel == "") "" else if (rel.endsWith("/")) rel else rel + "/"
  }
}
