/*
 * Changes which lemmas of the base are marked as forward rules, with local and ordinary variants
 * for adding and deleting. Each method reads the lock file from the lemma directory and skips,
 * with a warning, names locked by others, that is locked but not in ownlockedlemmas. If no names
 * remain, the base is returned unchanged; otherwise the lemmas are re-marked, the names are
 * locked, added to modifiedlemmas, and savelemmasp is set. Adding first asks whether lemmas that
 * are also simplifier rules (local ones for the local variant) should lose that role, and only the
 * local add returns the dropped lemmas to its caller.
 */
package kiv.command

import kiv.gui.{dialog_fct, iofunctions}
import kiv.lemmabase.{Lemmabase, Lemmainfo}
import kiv.lemmabase.LemmainfoList._
import kiv.printer.prettyprint
import kiv.util.{basicfuns, primitive}
import primitive._
import basicfuns._
	import iofunctions._
	import prettyprint._

trait ForwardLemmabase { self: kiv.lemmabase.Lemmabase =>

    
	/**
	 * Example: locked [a, b], own [a], requested [b, c] gives others [b], bad [b] and good [c]; b
	 * is reported and only c is changed.
	 */
	def add_local_forward_rules_to_base(new_forward_names : List[String]) : (Lemmabase, List[Lemmainfo]) = {
		val dir = lemmadir
		val locked_lems = kiv.lemmabase.basicfuns.loadlockedlemmas_til_ok(dir)
		val others_lems = detdifference(locked_lems,ownlockedlemmas)
		val bad_forward_nas = detintersection(others_lems,new_forward_names)
		val goo_forward_nas = detdifference(new_forward_names,bad_forward_nas)
		if(! bad_forward_nas.isEmpty)
			print_info("Warning:",lformat("The following lemmas are locked:~{~%~2T~A~}~%~A",bad_forward_nas,"You can't add them to the forward rules."))
		// Nothing addable means no simplifier rules are dropped, so the pair carries Nil.
		if(goo_forward_nas.isEmpty) return (self,Nil)
		dialog_fct.write_status("Adding forward rule ...")
		val old_lemmas = thelemmas
		val change_lems = old_lemmas.get_some_lemmas(goo_forward_nas)
		val also_simps = change_lems.filter(_.is_localsimprule)
		val del_simps = if(also_simps.isEmpty) Nil else {
			// If the user declines, the lemmas keep both roles and Nil is returned as the dropped
			// list.
			if(print_confirm(lformat("Add local forward rules: ~\n                                             The following lemmas are also ~\n                                             local simplifier rules:~2%~A~2%~\n                                             Delete them as local simplifier rules?",format_names(0,also_simps.lemmanames))))
			  also_simps
			else
			  Nil
		}
		val change_lems1 = change_lems.mark_simprules(true,false,del_simps)
		// The local variants pass true as the first flag here and the ordinary ones pass false;
		// the second flag is true when adding and false when deleting.
		val new_lemmas = old_lemmas.mark_forwardrules(true,true,change_lems1)
		// The remaining names are locked first, then the re-marked lemma list replaces the lemmas
		// and the names join modifiedlemmas so the base is saved.
		val new_base = lock_some_lemmas_base(goo_forward_nas).setThelemmas(new_lemmas).setModifiedlemmas(detunion(modifiedlemmas,goo_forward_nas)).setSavelemmasp(true)
		(new_base, del_simps)
	}
	
	def del_local_forward_rules_to_base(new_forward_names : List[String]) : Lemmabase = {
		val dir = lemmadir
		val locked_lems = kiv.lemmabase.basicfuns.loadlockedlemmas_til_ok(dir)
		val others_lems = detdifference(locked_lems,ownlockedlemmas)
		val bad_forward_nas = detintersection(others_lems,new_forward_names)
		val goo_forward_nas = detdifference(new_forward_names,bad_forward_nas)
		if(! bad_forward_nas.isEmpty)
			print_info("Warning:",lformat("The following lemmas are locked:~{~%~2T~A~}~%~A",bad_forward_nas,"You can't delete them from the forward rules."))
		if(goo_forward_nas.isEmpty) return self
		dialog_fct.write_status("Deleting forward rule ...")
		val old_lemmas = thelemmas
		val change_lems = old_lemmas.get_some_lemmas(goo_forward_nas)
		// Only the forward-rule mark is cleared; simplifier marks are left as they are.
		val new_lemmas = old_lemmas.mark_forwardrules(true,false,change_lems)
		lock_some_lemmas_base(goo_forward_nas).setThelemmas(new_lemmas).setModifiedlemmas(detunion(modifiedlemmas,goo_forward_nas)).setSavelemmasp(true)
	}
	
	
	def add_forward_rules_to_base(new_forward_names : List[String]) : Lemmabase = {
		val dir = lemmadir
		val locked_lems = kiv.lemmabase.basicfuns.loadlockedlemmas_til_ok(dir)
		val others_lems = detdifference(locked_lems,ownlockedlemmas)
		val bad_forward_nas = detintersection(others_lems,new_forward_names)
		val goo_forward_nas = detdifference(new_forward_names,bad_forward_nas)
		if(! bad_forward_nas.isEmpty)
			print_info("Warning:",lformat("The following lemmas are locked:~{~%~2T~A~}~%~A",bad_forward_nas,"You can't add them to the forward rules."))
		if(goo_forward_nas.isEmpty) return self
		val old_lemmas = thelemmas
		val change_lems = old_lemmas.get_some_lemmas(goo_forward_nas)
		// Unlike the local variant, this checks ordinary simplifier rules and passes false as the
		// local flag to mark_simprules.
		val also_simps = change_lems.filter(_.is_simprule)
		val del_simps = if(also_simps.isEmpty) Nil else {
			if(print_confirm(lformat("Add forward rules: The following lemmas are also ~\n                                       simplifier rules:~2%~A~2%Delete them as simplifier rules?",format_names(0,also_simps.lemmanames))))
			  also_simps
			else
			  Nil
		}
		val change_lems1 = change_lems.mark_simprules(false,false,del_simps)
		val new_lemmas = old_lemmas.mark_forwardrules(false,true,change_lems1)
		lock_some_lemmas_base(goo_forward_nas).setThelemmas(new_lemmas).setModifiedlemmas(detunion(modifiedlemmas,goo_forward_nas)).setSavelemmasp(true)
	}
	
	/**
	 * Same lock filtering as the other methods, then the ordinary forward-rule mark is cleared on
	 * the remaining names.
	 */
	def del_forward_rules_to_base(new_forward_names : List[String]) : Lemmabase = {
		val dir = lemmadir
		val locked_lems = kiv.lemmabase.basicfuns.loadlockedlemmas_til_ok(dir)
		val others_lems = detdifference(locked_lems,ownlockedlemmas)
		val bad_forward_nas = detintersection(others_lems,new_forward_names)
		val goo_forward_nas = detdifference(new_forward_names,bad_forward_nas)
		if(! bad_forward_nas.isEmpty)
			print_info("Warning:",lformat("The following lemmas are locked:~{~%~2T~A~}~%~A",bad_forward_nas,"You can't delete them from the forward rules."))
		if(goo_forward_nas.isEmpty) return self
		dialog_fct.write_status("Deleting forward rule ...")
		val old_lemmas = thelemmas
		val change_lems = old_lemmas.get_some_lemmas(goo_forward_nas)
		val new_lemmas = old_lemmas.mark_forwardrules(false,false,change_lems)
		lock_some_lemmas_base(goo_forward_nas).setThelemmas(new_lemmas).setModifiedlemmas(detunion(modifiedlemmas,goo_forward_nas)).setSavelemmasp(true)
	}

	
}
