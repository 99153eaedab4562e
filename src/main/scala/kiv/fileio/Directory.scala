package kiv.fileio

import kiv.util.KivType

/**
 * A directory name as the prover keeps it: relative to the current directory of `file`, starting
 * with "?/" (the projects root), or absolute. The name is not expanded here; the file functions
 * expand it when they touch the disk.
 */
case class Directory(dirname: String) extends KivType {
  def this() = this("")

  /** The name ending in "/", or "" for the current directory itself. */
  def truename(): String =
    if (dirname == "" || dirname.endsWith("/")) dirname else dirname + "/"

  /** The directory of the unit's theorem base (lemmas and proofs). */
  def lemmadir_dir: Directory = Directory(truename + globalfiledirnames.lemma_subdirectory)

  override def toString: String = dirname
}

object Directory {
  def apply(): Directory = new Directory("")

  val null_directory: Directory = new Directory("")

  def concdir(str1: String, str2: String): String = kiv.util.string.concdir(str1, str2)
}
