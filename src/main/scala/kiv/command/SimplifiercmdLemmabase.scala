/*
 * Changes the simplifier markings and the specification heuristic info of a lemma base, returning
 * a new base each time. The four rule methods share one pattern. Theorems locked in the lemma
 * directory but not among the base's own locks are reported and skipped. The rest are re-marked,
 * locked by this base, and added to the modified lemmas, and the base is flagged for saving. The
 * heuristic-info methods combine the slots with set operations and also flag the base for saving.
 */
package kiv.command

import kiv.lemmabase._
import kiv.printer.prettyprint
import kiv.gui._
import kiv.util.primitive

trait SimplifiercmdLemmabase { this: Lemmabase =>

  /**
   * Marks the named theorems as local simplifier rules. It returns the new base together with the
   * theorems dropped as local forward rules. If no name is left after the lock check, the base
   * comes back unchanged with an empty list. Theorems that are also local forward rules lose that
   * role only if the user confirms, and then all of them together.
   */
  def add_local_simp_rules_to_base(new_simp_names: List[String]): (Lemmabase,List[Lemmainfo])={
    val dir = lemmadir;
    val locked_lems = basicfuns.loadlockedlemmas_til_ok(dir);
    val other_lock = primitive.detdifference(locked_lems,ownlockedlemmas);
    val bad_simp_nas  = primitive.detintersection(other_lock,new_simp_names);
    val goo_simp_nas = primitive.detdifference(new_simp_names,bad_simp_nas);
    if(!bad_simp_nas.isEmpty) kiv.util.basicfuns.print_info("Warning:",prettyprint.lformat("The following theorems are locked:~{~%~2T~A~}~%~A",bad_simp_nas,"You can't add them to the local simplifier rules."));
    if(goo_simp_nas.isEmpty) (this,List()) else{
      dialog_fct.write_status("Adding local simplifier rule ...");
      val old_lemmas= thelemmas;
      val change_lems = old_lemmas.get_some_lemmas(goo_simp_nas);
      val also_forws= change_lems.filter(_.is_localforwardrule);
      val del_forws = if(also_forws.isEmpty) List()
		      else if(kiv.util.basicfuns.print_confirm(prettyprint.lformat("Add local simplifier rules:~%~\n                                             The following theorems are ~\n                                             also local forward rules:~\n                                             ~2%~A~2%Delete them as local forward rules?",iofunctions.format_names(0,also_forws.lemmanames)))) also_forws
		      else List();
      // The first flag of mark_simprules and mark_forwardrules is true in the local variants, and
      // the second is true when setting a mark. Forward marks are cleared on change_lems first, so
      // the result carries both changes.
      val new_lemmas = old_lemmas.mark_simprules(true,true,
						 change_lems.mark_forwardrules(true,false,del_forws));
      val new_base = lock_some_lemmas_base(goo_simp_nas).setThelemmas(new_lemmas).setModifiedlemmas(primitive.detunion(modifiedlemmas,goo_simp_nas)).setSavelemmasp(true)
      (new_base,del_forws)
    }
  }

  /**
   * Unmarks the named theorems as local simplifier rules, skipping names locked by others.
   * Forward-rule marks are left untouched.
   */
  def del_local_simp_rules_to_base(new_simp_names: List[String]): Lemmabase={
    val dir = lemmadir;
    val locked_lems = basicfuns.loadlockedlemmas_til_ok(dir);
    val other_lock = primitive.detdifference(locked_lems,ownlockedlemmas);
    val bad_simp_nas  = primitive.detintersection(other_lock,new_simp_names);
    val goo_simp_nas = primitive.detdifference(new_simp_names,bad_simp_nas);
    if(!bad_simp_nas.isEmpty) kiv.util.basicfuns.print_info("Warning:",prettyprint.lformat("The following theorems are locked:~{~%~2T~A~}~%~A",bad_simp_nas,"You can't delete them from the local simplifier rules."));
    if(goo_simp_nas.isEmpty) this else{
      dialog_fct.write_status("Deleting simplifier rule ...");
      val old_lemmas= thelemmas;
      val change_lems = old_lemmas.get_some_lemmas(goo_simp_nas);
      val new_lemmas = old_lemmas.mark_simprules(true,false,change_lems);
      lock_some_lemmas_base(goo_simp_nas).setThelemmas(new_lemmas).setModifiedlemmas(primitive.detunion(modifiedlemmas,goo_simp_nas)).setSavelemmasp(true)
    }
  }

  /**
   * Global counterpart of the local add. It checks ordinary forward rules instead of local ones
   * and returns only the new base, so the dropped forward rules are not reported to the caller.
   */
  def add_simp_rules_to_base(new_simp_names: List[String]): Lemmabase={
    val dir = lemmadir;
    val locked_lems = basicfuns.loadlockedlemmas_til_ok(dir);
    val other_lock = primitive.detdifference(locked_lems,ownlockedlemmas);
    val bad_simp_nas  = primitive.detintersection(other_lock,new_simp_names);
    val goo_simp_nas = primitive.detdifference(new_simp_names,bad_simp_nas);
    if(!bad_simp_nas.isEmpty) kiv.util.basicfuns.print_info("Warning:",prettyprint.lformat("The following theorems are locked:~{~%~2T~A~}~%~A",bad_simp_nas,"You can't add them to the simplifier rules."));
    if(goo_simp_nas.isEmpty) this else{
      dialog_fct.write_status("Adding simplifier rule ...");
      val old_lemmas= thelemmas;
      val change_lems = old_lemmas.get_some_lemmas(goo_simp_nas);
      val also_forws= change_lems.filter(_.is_forwardrule);
      val del_forws = if(also_forws.isEmpty) List()
		      else if(kiv.util.basicfuns.print_confirm(prettyprint.lformat("Add simplifier rules: The following theorems are ~\n                                             also forward rules:~\n                                             ~2%~A~2%Delete them as forward rules?",iofunctions.format_names(0,also_forws.lemmanames)))) also_forws
		      else List();
      val new_lemmas = old_lemmas.mark_simprules(false,true,
						 change_lems.mark_forwardrules(false,false,del_forws));
      lock_some_lemmas_base(goo_simp_nas).setThelemmas(new_lemmas).setModifiedlemmas(primitive.detunion(modifiedlemmas,goo_simp_nas)).setSavelemmasp(true)
    }
  }

  /**
   * Global counterpart of del_local_simp_rules_to_base, with the first mark flag false.
   */
  def del_simp_rules_to_base(new_simp_names: List[String]): Lemmabase={
    val dir = lemmadir;
    val locked_lems = basicfuns.loadlockedlemmas_til_ok(dir);
    val other_lock = primitive.detdifference(locked_lems,ownlockedlemmas);
    val bad_simp_nas  = primitive.detintersection(other_lock,new_simp_names);
    val goo_simp_nas = primitive.detdifference(new_simp_names,bad_simp_nas);
    if(!bad_simp_nas.isEmpty) kiv.util.basicfuns.print_info("Warning:",prettyprint.lformat("The following theorems are locked:~{~%~2T~A~}~%~A",bad_simp_nas,"You can't delete them from the simplifier rules."));
    if(goo_simp_nas.isEmpty) this else{
      dialog_fct.write_status("Deleting simplifier rule ...");
      val old_lemmas= thelemmas;
      val change_lems = old_lemmas.get_some_lemmas(goo_simp_nas);
      val new_lemmas = old_lemmas.mark_simprules(false,false,change_lems);
      lock_some_lemmas_base(goo_simp_nas).setThelemmas(new_lemmas).setModifiedlemmas(primitive.detunion(modifiedlemmas,goo_simp_nas)).setSavelemmasp(true)
    }
  }

  /**
   * Adds the given less predicates, size functions and constructor functions to the base's info as
   * a union per slot.
   */
  def add_specheuinfo_to_base(specinf: Extralemmabase): Lemmabase = {
    val old_specinf = get_specheuinfo_base;
    val new_prds   = primitive.detunion(specinf.prdslot,old_specinf.prdslot);
    val new_sizes  = primitive.detunion(specinf.sizeslot,old_specinf.sizeslot);
    val new_constrs= primitive.detunion(specinf.constrslot,old_specinf.constrslot);
    val intdummy=0;
    val new_specinf  = Specheuinfo(new_prds,new_sizes,new_constrs,intdummy);
    set_specheuinfo_base(new_specinf).setSavelemmasp(true);
  }

  /**
   * Keeps, per slot, the old entries that are not in the given info.
   */
  def del_specheuinfo_to_base(specinf: Extralemmabase): Lemmabase = {
    val old_specinf = get_specheuinfo_base;
    val new_prds   = primitive.detdifference(old_specinf.prdslot,specinf.prdslot);
    val new_sizes  = primitive.detdifference(old_specinf.sizeslot,specinf.sizeslot);
    val new_constrs= primitive.detdifference(old_specinf.constrslot,specinf.constrslot);
    val intdummy=0;
    val new_specinf  = Specheuinfo(new_prds,new_sizes,new_constrs,intdummy);
    set_specheuinfo_base(new_specinf).setSavelemmasp(true);
  }

}
