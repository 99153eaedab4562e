/*
 * Lemma-base updates that mark or unmark lemmas as cut rules while respecting the lemma locks
 * listed in the lemma directory. Each of the four update methods reads the directory's
 * locked-lemma list, drops requested names that are locked there but not in ownlockedlemmas, warns
 * about them and passes the rest to mark_cutrules. The four methods differ only in the two flags
 * given to mark_cutrules and in their messages. The changed names are then locked through
 * lock_some_lemmas_base, added to modifiedlemmas, and the base is flagged for saving.
 */
package kiv.command
import kiv.gui
import kiv.lemmabase.{Lemmabase, basicfuns}
import kiv.lemmabase.LemmainfoList.toLemmainfoList
import kiv.printer.prettyprint
import kiv.util.primitive
 
trait CutRulesLemmabase{ this: Lemmabase =>

  /** the base with the lemmas locked by this user (also in the lock file of the directory) */
  def lock_some_lemmas_base(lem_names: List[String]): Lemmabase = {
    // The directory lock is taken before the shared list is read, merged with lem_names and
    // written back, and the finally block releases it even if loading or saving throws.
    basicfuns.lockdir_wait(lemmadir)
    try basicfuns.savelockedlemmas_til_ok(primitive.detunion(basicfuns.loadlockedlemmas_til_ok(lemmadir), lem_names), lemmadir)
    finally basicfuns.unlockdir(lemmadir)
    // The names also join this base's own locks, so later checks no longer count them as locked by
    // others.
    setOwnlockedlemmas(primitive.detunion(ownlockedlemmas, lem_names))
  }
  
  /* The cut rules */
  def add_local_cut_rules_to_base (new_cut_names : List[String]) : Lemmabase = {
    val dir = this.lemmadir
    val locked_lems = basicfuns.loadlockedlemmas_til_ok (dir)
    // Names locked in the directory but not by this base count as locked by others; for example,
    // directory locks [A, B], own locks [B] and request [A, C] give bad [A] and good [C].
    val other_lock = primitive.detdifference (locked_lems, this.ownlockedlemmas)
    val bad_cut_nas = primitive.detintersection (other_lock, new_cut_names)
    val goo_cut_nas = primitive.detdifference (new_cut_names, bad_cut_nas)
    if (!bad_cut_nas.isEmpty)
      kiv.util.basicfuns.print_info ("Warning:", prettyprint.lformat ("The following lemmas are locked:~{~%~2T~A~}~%~A", bad_cut_nas, "You can't add them to the cut rules."))
    // When every requested name is blocked, or none was given, the base comes back unchanged and
    // nothing is locked or marked.
    if (goo_cut_nas.isEmpty) this
    else {
      gui.dialog_fct.write_status ("Adding cut rule ...")
      val old_lemmas = this.thelemmas
      val change_lems = old_lemmas.get_some_lemmas (goo_cut_nas)
      // The flags (true, true) add local cut rules; the other three methods pass (true, false),
      // (false, true) and (false, false).
      val new_lemmas = old_lemmas.mark_cutrules (true, true, change_lems)
      // The good names are locked first, then the updated lemmas are set, and the modified-lemma
      // list and save flag mark the change for writing out.
      lock_some_lemmas_base (goo_cut_nas).setThelemmas(new_lemmas)
	.setModifiedlemmas(primitive.detunion (this.modifiedlemmas, goo_cut_nas)).setSavelemmasp(true)
    }
  }

  def del_local_cut_rules_to_base (new_cut_names : List[String]) : Lemmabase = {
    val dir = this.lemmadir
    val locked_lems = basicfuns.loadlockedlemmas_til_ok (dir)
    val other_lock = primitive.detdifference (locked_lems, this.ownlockedlemmas)
    val bad_cut_nas = primitive.detintersection (other_lock, new_cut_names)
    val goo_cut_nas = primitive.detdifference (new_cut_names, bad_cut_nas)
    if (!bad_cut_nas.isEmpty)
      kiv.util.basicfuns.print_info ("Warning:", prettyprint.lformat ("The following lemmas are locked:~{~%~2T~A~}~%~A", bad_cut_nas, "You can't delete them from the cut rules."))
    if (goo_cut_nas.isEmpty) this
    else {
      gui.dialog_fct.write_status ("Deleting cut rule ...")
      val old_lemmas = this.thelemmas
      val change_lems = old_lemmas.get_some_lemmas (goo_cut_nas)
      // Same flow as add_local_cut_rules_to_base, with false as the second flag to unmark instead
      // of mark.
      val new_lemmas = old_lemmas.mark_cutrules (true, false, change_lems)
      lock_some_lemmas_base (goo_cut_nas).setThelemmas(new_lemmas)
        .setModifiedlemmas(primitive.detunion (this.modifiedlemmas, goo_cut_nas)).setSavelemmasp(true)
    }
  }
    
  def add_cut_rules_to_base (new_cut_names : List[String]) : Lemmabase = {
    val dir = this.lemmadir
    val locked_lems = basicfuns.loadlockedlemmas_til_ok (dir)
    val other_lock = primitive.detdifference (locked_lems, this.ownlockedlemmas)
    val bad_cut_nas = primitive.detintersection (other_lock, new_cut_names)
    val goo_cut_nas = primitive.detdifference (new_cut_names, bad_cut_nas)
    if (!bad_cut_nas.isEmpty)
      kiv.util.basicfuns.print_info ("Warning:", prettyprint.lformat ("The following lemmas are locked:~{~%~2T~A~}~%~A", bad_cut_nas, "You can't add them to the cut rules."))
    if (goo_cut_nas.isEmpty) this
    else {
      gui.dialog_fct.write_status ("Adding cut rule ...")
      val old_lemmas = this.thelemmas
      val change_lems = old_lemmas.get_some_lemmas (goo_cut_nas)
      // Same flow as add_local_cut_rules_to_base, with false as the first flag, which selects the
      // plain cut rules.
      val new_lemmas = old_lemmas.mark_cutrules (false, true, change_lems)
      lock_some_lemmas_base (goo_cut_nas).setThelemmas(new_lemmas)
      .setModifiedlemmas(primitive.detunion (this.modifiedlemmas, goo_cut_nas)).setSavelemmasp(true)
    }
  }

  def del_cut_rules_to_base (new_cut_names : List[String]) : Lemmabase = {
    val dir = this.lemmadir
    val locked_lems = basicfuns.loadlockedlemmas_til_ok (dir)
    val other_lock = primitive.detdifference (locked_lems, this.ownlockedlemmas)
    val bad_cut_nas = primitive.detintersection (other_lock, new_cut_names)
    val goo_cut_nas = primitive.detdifference (new_cut_names, bad_cut_nas)
    if (!bad_cut_nas.isEmpty)
      kiv.util.basicfuns.print_info ("Warning:", prettyprint.lformat ("The following lemmas are locked:~{~%~2T~A~}~%~A", bad_cut_nas, "You can't delete them from the cut rules."))
    if (goo_cut_nas.isEmpty) this
    else {
      gui.dialog_fct.write_status ("Deleting cut rule ...")
      val old_lemmas = this.thelemmas
      val change_lems = old_lemmas.get_some_lemmas (goo_cut_nas)
      // Both flags are false here: plain cut rules, unmarked.
      val new_lemmas = old_lemmas.mark_cutrules (false, false, change_lems)
      lock_some_lemmas_base (goo_cut_nas).setThelemmas(new_lemmas)
        .setModifiedlemmas(primitive.detunion (this.modifiedlemmas, goo_cut_nas)).setSavelemmasp(true)
    }
  }
}
