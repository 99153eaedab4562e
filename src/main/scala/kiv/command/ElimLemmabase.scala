/*
 * Marks or unmarks named lemmas as elimination rules, skipping any lemma that another holder has
 * locked. Both methods take the same steps and differ only in the flag they pass to
 * mark_elimrules.
 */
package kiv.command
import kiv.gui.dialog_fct
import kiv.lemmabase.{Lemmabase, basicfuns}
import kiv.lemmabase.LemmainfoList._
import kiv.printer.prettyprint._
import kiv.util.basicfuns.print_info
import kiv.util.primitive._

trait ElimLemmabase {
  self : Lemmabase =>

  def add_elim_rules_to_base(new_elim_names : List[String]) : Lemmabase = {
    val locked_lems = basicfuns.loadlockedlemmas_til_ok(lemmadir)
    // Locks held by others are all the locks read from lemmadir minus this base's own locks.
    val other_lock = detdifference (locked_lems, ownlockedlemmas)
    val bad_elim_nas = detintersection (other_lock, new_elim_names)
    // For example, requesting a and b while another holder locks b gives a warning about b and
    // changes only a.
    val goo_elim_nas = detdifference (new_elim_names, bad_elim_nas)
    if (!bad_elim_nas.isEmpty)
      print_info ("Warning:", lformat ("The following lemmas are locked:~{~%~2T~A~}~%~A",
        bad_elim_nas, "You can't add them to the elimination rules."))
    if (!goo_elim_nas.isEmpty) {
      dialog_fct.write_status ("Adding elimination rule ...")
      val old_lemmas = thelemmas;
      val change_lems = old_lemmas get_some_lemmas goo_elim_nas
      val new_lemmas = (old_lemmas mark_elimrules (true, change_lems))
      // The changed lemmas are locked for this base and added to modifiedlemmas, and the base is
      // flagged for saving; when no usable names remain, the base is returned unchanged.
      lock_some_lemmas_base(goo_elim_nas) setThelemmas new_lemmas setModifiedlemmas(detunion (modifiedlemmas, goo_elim_nas)) setSavelemmasp true
    }
    else this
  }

  def del_elim_rules_to_base(new_elim_names : List[String]) : Lemmabase = {
    val locked_lems = basicfuns.loadlockedlemmas_til_ok(lemmadir)
    val other_lock = detdifference (locked_lems, ownlockedlemmas)
    val bad_elim_nas = detintersection (other_lock, new_elim_names)
    val goo_elim_nas = detdifference (new_elim_names, bad_elim_nas)
    if (!bad_elim_nas.isEmpty)
      print_info ("Warning:", lformat ("The following lemmas are locked:~{~%~2T~A~}~%~A",
        bad_elim_nas, "You can't delete them from the elimination rules."))
    if (!goo_elim_nas.isEmpty) {
      dialog_fct.write_status ("Deleting elimination rule ...")
      val old_lemmas = thelemmas;
      val change_lems = old_lemmas get_some_lemmas goo_elim_nas
      // Same steps as add_elim_rules_to_base, but passing false clears the elimination rule mark.
      val new_lemmas = (old_lemmas mark_elimrules (false, change_lems))
      lock_some_lemmas_base(goo_elim_nas) setThelemmas new_lemmas setModifiedlemmas(detunion (modifiedlemmas, goo_elim_nas)) setSavelemmasp true
    }
    else this
  }

}
