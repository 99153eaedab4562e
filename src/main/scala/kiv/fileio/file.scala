package kiv.fileio

import java.io.{File, IOException}
import java.nio.charset.StandardCharsets
import java.nio.file.{Files, StandardCopyOption}

import kiv.basic.Fileerror
import kiv.util.globaloptions

/**
 * File access of the prover. The JVM can't change its working directory, so the prover keeps its
 * own: `cd` sets it, and every relative name given to the functions here is taken relative to it.
 * A name starting with "?/" is relative to the projects root ($KIVHOME/projects), "~/" to the
 * user's home directory.
 */
object file {

  private def with_slash(s: String): String = if (s.endsWith("/")) s else s + "/"

  private var current_directory: String = with_slash(new File(System.getProperty("user.dir")).getAbsolutePath)

  /** The current directory, absolute and ending in "/". */
  def pwd(): String = current_directory

  /** Expands a leading "?" (projects root) and "~" (home directory); other names stay as they are. */
  def expand_filename(name: String): String =
    if (name == "?" || name.startsWith("?/"))
      with_slash(globaloptions.get_kiv_projects_directory()) + name.drop(2)
    else if (name == "~" || name.startsWith("~/"))
      System.getProperty("user.home") + name.drop(1)
    else name

  /** The file the name denotes: expanded, and relative names taken relative to the current directory. */
  def resolveKIVPath(name: String): File = {
    val f = new File(expand_filename(name))
    if (f.isAbsolute) f else new File(current_directory, expand_filename(name))
  }

  /** The absolute, normalized name of the file the name denotes. */
  def true_filename(name: String): String =
    resolveKIVPath(name).toPath.normalize.toString

  /** Changes the current directory; fails with a Fileerror if there is no such directory. */
  def cd(dir: String): String = {
    val f = resolveKIVPath(dir)
    if (!f.isDirectory)
      throw Fileerror(List("The directory " + dir + " (" + f.getPath + ") does not exist."))
    current_directory = with_slash(f.toPath.normalize.toString)
    current_directory
  }

  def file_existsp(name: String): Boolean = resolveKIVPath(name).exists

  def directory_p(name: String): Boolean = resolveKIVPath(name).isDirectory

  /** The date of the last change of the file in milliseconds; a Fileerror if it does not exist. */
  def file_write_date(name: String): Long = {
    val f = resolveKIVPath(name)
    if (!f.exists) throw Fileerror(List("The file " + name + " does not exist."))
    f.lastModified
  }

  def delete_file(name: String): Unit = {
    val f = resolveKIVPath(name)
    if (f.exists && !f.delete) throw Fileerror(List("Can't delete the file " + name + "."))
  }

  def rename_file(oldname: String, newname: String): Unit = {
    val f = resolveKIVPath(oldname)
    if (!f.renameTo(resolveKIVPath(newname)))
      throw Fileerror(List("Can't rename " + oldname + " to " + newname + "."))
  }

  /** The names (not paths) of the entries of the directory, sorted; a Fileerror if it can't be read. */
  def list_directory(dir: String): List[String] = {
    val names = resolveKIVPath(dir).list
    if (names == null) throw Fileerror(List("Can't read the directory " + dir + "."))
    names.toList.sorted
  }

  /** Makes linkname a symbolic link to target. */
  def make_link(linkname: String, target: String): Unit =
    try {
      val link = resolveKIVPath(kiv.util.stringfuns.string_right_trim("/", linkname)).toPath
      Files.createSymbolicLink(link, resolveKIVPath(target).toPath)
    } catch { case e: IOException => throw Fileerror(List("Can't make the link " + linkname + " to " + target + ": " + e)) }

  def read_file_into_string(name: String): String =
    try new String(Files.readAllBytes(resolveKIVPath(name).toPath), StandardCharsets.UTF_8)
    catch { case e: IOException => throw Fileerror(List("Can't read the file " + name + ": " + e)) }

  /** The lines of the file, each split into its words; blank lines are dropped. */
  def read_stringlists_from_file(name: String): List[List[String]] =
    read_file_into_string(name).split("\n").toList.map(_.trim).filter(_ != "").map(_.split("\\s+").toList)

  /** Writes the string to the file, replacing its contents. */
  def overwrite(str: String, name: String): Unit =
    try {
      val f = resolveKIVPath(name)
      Files.write(f.toPath, str.getBytes(StandardCharsets.UTF_8))
    } catch { case e: IOException => throw Fileerror(List("Can't write the file " + name + ": " + e)) }

  /** Operations on a java.io.File: `/` for a child, recursive deletion. */
  case class FileOperations(f: File) {
    def /(name: String): File = new File(f, name)

    /** Deletes, below f, every file (not directory) for which p holds. */
    def deleteIfRecursive(p: File => Boolean): Unit = {
      val entries = f.listFiles
      if (entries != null)
        entries.foreach(e => if (e.isDirectory) FileOperations(e).deleteIfRecursive(p) else if (p(e)) e.delete)
    }
  }

  /** Copies the directory with all its contents; existing files in to are replaced. */
  def copydir(from: File, to: File): Unit =
    try {
      if (!to.isDirectory && !to.mkdirs) throw Fileerror(List("Can't create the directory " + to + "."))
      val entries = from.listFiles
      if (entries == null) throw Fileerror(List("Can't read the directory " + from + "."))
      entries.foreach(e =>
        if (e.isDirectory) copydir(e, new File(to, e.getName))
        else Files.copy(e.toPath, new File(to, e.getName).toPath, StandardCopyOption.REPLACE_EXISTING))
    } catch { case e: IOException => throw Fileerror(List("Can't copy " + from + " to " + to + ": " + e)) }

  def copydir(from: String, to: String): Unit = copydir(resolveKIVPath(from), resolveKIVPath(to))

  // saved objects: the reader and writer of the saved-object format are Load and Save

  /** Loads a saved object; mk_current (a Boolean, or None for false) is handed to the reader. */
  def load_obj(mk_current: Any, name: String): Any = {
    val current = mk_current match {
      case b: Boolean => b
      case None | null => false
      case _ => true
    }
    Load(true_filename(name), current)
  }

  def save_obj(obj: Any, ty: ScalaType, name: String): Unit = Save(obj, Some(ty), true_filename(name))

  def save_obj(obj: Any, name: String): Unit = Save(obj, None, true_filename(name))

  // time, date, user

  def current_time(): Long = System.currentTimeMillis

  /** Day, month and year of today. */
  def current_date(): List[Int] = {
    val d = java.time.LocalDate.now
    List(d.getDayOfMonth, d.getMonthValue, d.getYear)
  }

  def current_date_string(): String = current_date().mkString(".")

  def current_user(): String = System.getProperty("user.name")

  /** A time of current_time as "yyyy-MM-dd HH:mm:ss". */
  def pp_universal_time(longtime: Long): String =
    new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(longtime))

  /** Evaluates body and prints how long it took. */
  def print_time[A](label: String, body: => A): A = {
    val start = System.nanoTime
    val res = body
    println(label + ": " + ((System.nanoTime - start) / 1000000) + " ms")
    res
  }

  // outside programs

  /** Runs the program in the current directory and waits; true if it ended with exit code 0. */
  def run_unix_test_command(cmd: String, args: List[String]): Boolean =
    try {
      val pb = new ProcessBuilder((cmd :: args): _*).directory(new File(current_directory)).inheritIO
      pb.start.waitFor == 0
    } catch { case e: IOException => throw Fileerror(List("Can't run " + cmd + ": " + e)) }

  /** Opens the file in the IDE that is connected to the prover. */
  def openEditor(name: String): Unit =
    new kiv.editor.EditorRmiProxy[Any]((title, text) => kiv.util.basicfuns.print_titled_info(title, "", text))
      .openEditor(true_filename(name))

  /**
   * Shows a help page in the browser; "*" stands for the system directory $KIVHOME/system.
   * The flag is not used.
   */
  def show_help[A](name: String, flag: A): Unit = {
    val kivhome = Option(System.getenv("KIVHOME")).getOrElse("/home/kiv/v6")
    val f = if (name.startsWith("*/")) new File(with_slash(kivhome) + "system/" + name.drop(2)) else resolveKIVPath(name)
    if (java.awt.Desktop.isDesktopSupported && f.exists) java.awt.Desktop.getDesktop.browse(f.toURI)
    else kiv.util.basicfuns.print_info("Help", "Can't show the help page " + f.getPath + ".")
  }
}
