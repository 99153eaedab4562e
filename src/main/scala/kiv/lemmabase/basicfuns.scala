package kiv.lemmabase

import kiv.basic.Fileerror
import kiv.fileio.{Directory, file, globalfiledirnames}
import kiv.gui.{file => guifile}
import kiv.printer.prettyprint.lformat
import kiv.proof.{Proofinfo, Tree}

/**
 * Loading and saving of lemma bases, proofs and the lock files of a lemma directory: the base
 * is the saved object "Base" of the directory, the lemmas locked by users the saved list
 * "lemma-lock", and a directory being changed holds the file "lock".
 */
object basicfuns {

  def lemmabase_filename(dir: Directory): String = lformat("~A~A", dir.truename, globalfiledirnames.global_lemma_filename)
  def lemmalock_filename(dir: Directory): String = lformat("~A~A", dir.truename, globalfiledirnames.lemma_lock)
  def dirlock_filename(dir: Directory): String = lformat("~A~A", dir.truename, globalfiledirnames.directory_lock)

  /** the base saved in dir (with dir as its directory); a Fileerror if there is none */
  def load_lemmabase(mk_current: Boolean, dir: Directory): Lemmabase = {
    val name = lemmabase_filename(dir)
    if (!file.file_existsp(name)) throw Fileerror(List("There is no theorem base " + name + "."))
    file.load_obj(mk_current, name) match {
      case base: Lemmabase => base.setLemmadir(dir)
      case _ => throw Fileerror(List("The file " + name + " holds no theorem base."))
    }
  }

  /** loads the base of dir; on failure the user is asked to try again */
  def load_lemmabase_til_ok(mk_current: Boolean, dir: Directory): Lemmabase =
    guifile.til_ok("Loading the theorem base " + lemmabase_filename(dir))(load_lemmabase(mk_current, dir))

  /**
   * Loads the base of dir as load_lemmabase_til_ok; with lockp the lock of the directory is taken
   * before (waiting for it), with unlockp it is given back afterwards.
   */
  def load_dl_lemmabase_til_ok(dir: Directory, mk_current: Boolean, lockp: Boolean, unlockp: Boolean): Lemmabase = {
    if (lockp) lockdir_wait(dir)
    try load_lemmabase_til_ok(mk_current, dir)
    finally if (unlockp) unlockdir(dir)
  }

  /** loads the base of dir without asking anything (for statistics and listings) */
  def load_lemmabase_no_fuss(dir: Directory): Lemmabase = load_lemmabase(false, dir)

  /** saves the base in dir */
  def save_lemmabase_til_ok(base: Lemmabase, dir: Directory): Unit =
    guifile.til_ok("Saving the theorem base " + lemmabase_filename(dir))(file.save_obj(base, lemmabase_filename(dir)))

  /** creates the lemma directory with an empty base and returns the base */
  def init_lemma_directory(dir: Directory): Lemmabase = {
    guifile.create_dir_til_ok(dir)
    val base = Lemmabase.default_lemmabase.setLemmadir(dir)
    save_lemmabase_til_ok(base, dir)
    base
  }

  /* the lemmas locked by users */
  def loadlockedlemmas_til_ok(dir: Directory): List[String] = {
    val name = lemmalock_filename(dir)
    if (!file.file_existsp(name)) Nil
    else guifile.til_ok("Loading the locked theorems " + name)(file.load_obj(false, name) match {
      case names: List[_] => names.map(_.toString)
      case _ => throw Fileerror(List("The file " + name + " holds no list of theorems."))
    })
  }
  /** whether some lemma of the base in dir is locked */
  def one_lemma_locked(dir: Directory): Boolean = loadlockedlemmas_til_ok(dir).nonEmpty
  def savelockedlemmas_til_ok(names: List[String], dir: Directory): Unit =
    guifile.til_ok("Saving the locked theorems " + lemmalock_filename(dir))(file.save_obj(names, lemmalock_filename(dir)))

  /* the lock of the lemma directory */
  def dirlocked(dir: Directory): Boolean = file.file_existsp(dirlock_filename(dir))
  def lockdir(dir: Directory): Unit = file.overwrite(lformat("~A~%", file.current_user), dirlock_filename(dir))
  /** waits until nobody else changes the directory, then locks it */
  def lockdir_wait(dir: Directory): Unit = {
    var waited = 0
    while (dirlocked(dir)) {
      if (waited % 20 == 0) kiv.gui.dialog_fct.write_status("Waiting for the lock of " + dir.truename + " ...")
      Thread.sleep(500)
      waited += 1
    }
    lockdir(dir)
  }
  def unlockdir(dir: Directory): Unit = file.delete_file(dirlock_filename(dir))
  /** unlocks the directory and fails */
  def unlockdir_fail(dir: Directory): Nothing = {
    unlockdir(dir)
    kiv.util.basicfuns.fail
  }

  /* proofs */
  def load_proof_til_ok(mk_current: Boolean, filename: String): Tree =
    guifile.til_ok("Loading the proof " + filename)(file.load_obj(mk_current, filename) match {
      case tree: Tree => tree
      case _ => throw Fileerror(List("The file " + filename + " holds no proof."))
    })
  /** an old version of a proof: lemname is the lemma name with its directory, vers the suffix of the version */
  def load_version_proof_til_ok(mk_current: Boolean, lemname: String, vers: String): Tree =
    load_proof_til_ok(mk_current, lformat("~A~A~A", lemname, globalfiledirnames.proof_string, vers))
  def load_proofinfo_til_ok(mk_current: Boolean, filename: String): Proofinfo =
    guifile.til_ok("Loading the proof info " + filename)(file.load_obj(mk_current, filename) match {
      case pinfo: Proofinfo => pinfo
      case _ => throw Fileerror(List("The file " + filename + " holds no proof info."))
    })
}
