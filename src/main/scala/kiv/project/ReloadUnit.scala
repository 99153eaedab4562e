/*
 * Reloads a development unit (a specification or a module) and merges an old lemma base with newly
 * generated lemmas. The reload command first closes and saves the proofs of all open units and
 * discards them. It then reloads the chosen unit into a new development graph and reopens the
 * previously open units, reopening the former current unit last and resuming its proof if one was
 * open. The merge takes the new axioms, proof obligations and theorems and carries old lemmas
 * over, moving proofs to new lemmas with matching goal or name and otherwise keeping them as
 * copies or user lemmas. Every renaming is recorded and applied to used-lemma lists.
 */
package kiv.project

import scala.collection.mutable.{HashMap, HashSet}
import kiv.kivstate._
import kiv.command._
import kiv.fileio._
import kiv.module._
import kiv.signature._

import kiv.printer.prettyprint._

import kiv.gui.{dialog_fct,outputfunctions}

import kiv.lemmabase._

import kiv.util.primitive._
import kiv.util.basicfuns._
import kiv.util.{hashfuns, listfct}

object ReloadUnit {
  /**
   * For each name in order, tries the name itself and then name+"0", name+"1", ... until one is
   * not in forbidden. Each result is added to forbidden, which is mutated, so later names in the
   * list avoid it too. Example: names ["a","a"] with forbidden {"a"} yield ["a0","a1"].
   */
  def new_lemmanames(names: List[String], forbidden: HashSet[String]): List[String] = {
    names.map(name => {
      var name0 = name
      var i = 0
      while (forbidden.contains(name0)) {
        name0 = name + i
        i += 1
      }
      forbidden += name0
      name0
    })
  }
}

trait ReloadUnitUnitinfo {
  self: Unitinfo =>
  /**
   * Always returns None here.
   */
  def currentproofname: Option[String] = {
    None
  }
}

trait ReloadUnitDevunit {
  self: Devunit =>
  /**
   * Returns (axioms, proof obligations, theorems). For a specification, the axioms are the spec's
   * own plus those coming out of condition generation. For a module, generated declarations become
   * axiom lemmas, generated conditions become obligation lemmas, and the theorem list is empty.
   * The casts and .get throw unless the unit's kind matches its name and its spec or module is
   * present.
   */
  def top_axioms_proofobls_theorems(dvg: Devgraph): (List[Lemmainfo], List[Lemmainfo], List[Lemmainfo]) = {
    if (unitname.specnamep) {
      val spec_name = unitname.name
      val new_spec = this.asInstanceOf[Devspec].specspec.get
      val axioms = new_spec.get_all_axiom_linfos_spec
      val (vcs, theorems, axioms_from_vcs) = generateconditions.generate_conditions_spec(spec_name, dvg)
      (
        axioms ::: axioms_from_vcs,
        vcs,
        theorems
        )
    } else {
      //the unitname is in fact a modulename
      val mod_name = this.unitname.name
      val module = this.asInstanceOf[Devmod].modmodule.get
      val (new_conds, new_decls) = module.generate_conditions_module()
      val declaxs = new_decls.map(a_decl => addlemma.create_new_decl_linfo(a_decl, Axiomlemma))
      val vcs = new_conds.map(x => addlemma.create_new_theo_linfo(x, Obligationlemma))
      (declaxs, vcs, List[Lemmainfo]())
    }
  }

  /**
   * A unit is valid when its status is neither invalid nor merely created.
   */
  def is_valid = {
    !unitstatus.unitinvalidp && !unitstatus.unitcreatedp
  }
}

trait ReloadUnitDevinfo {
  self: Devinfo =>
  /*
  Reloads a unit and handles all associated actions:
  (1) close all open units
  (2) save all proof bases of open units
  (3) reload unit unitname
  (4) discard all old units and load them again
  */

  def devinput_reload_unit_full_arg(uname: Option[Unitname]): Devinfo = {
    // Both checks run before any unit is touched, so a failure leaves the open units as they were.
    if (!devinfodvg.devgraph_unmodifiedp) print_error_fail("The development graph is modified! Exit and restart.")
    if (!devinfocurrentunitp) throw print_error_anyfail("No current unit to reload.")
    val oldunitinfo = get_unitinfo
    val curunit_name = oldunitinfo.unitinfoname
    val unitname_to_reload = uname getOrElse curunit_name
    // The unit info is read here because all unit infos are discarded below; theoremname is the
    // proof to resume at the end.
    val oldbase = oldunitinfo.unitinfobase
    val oldsysinfo = oldunitinfo.unitinfosysinfo
    val theoremname = oldsysinfo.proofname
    val oldcsig = oldunitinfo.unitinfocursig
    //(1) close all open units
    val openunits = devinfounits
    val openunitnas = openunits.map(x => x.unitinfoname)
    // Each open unit has its proof discarded and its lemmas saved if needed before all units are
    // discarded, so their proofs are written before the unit infos go away.
    val devinfo1 = openunitnas.foldLeft(self)(_ close_proof_if_open _)
    val devinfo2 = devinfo1.devinput_discard_all_units
    //(3)reload unit unitname
    val new_dvg = devinfo2.reload_unit(unitname_to_reload)
    // The reloaded graph is marked modified and the devinfo is flagged for retry.
    val devinfo3 = devinfo2.copy(new_dvg.setDevmodified(true)).setDevinforetryp(true)
    outputfunctions.write_projectdir()
    new_dvg.update_jgraph(hide_libraryp)
    // Reopens every previously open unit except the current one, skipping units whose status
    // became invalid through the reload.
    val devinfo4 =
      openunitnas.foldLeft(devinfo3)((di, unitname) => {
        val dvg = di.devinfodvg
        val devu = dvg.devget_unit(unitname)
        if (unitname != curunit_name && !devu.unitstatus.unitinvalidp)
          di.devinput_work_on_unit_arg(Unitnamecmdparam(unitname)) else di
      })
    val dvg = devinfo4.devinfodvg
    val devu = dvg.devget_unit(curunit_name)
    // If the former current unit became invalid, it is not reopened and no proof is resumed.
    if (devu.unitstatus.unitinvalidp) return devinfo4
    val devinfo5 = devinfo4.devinput_work_on_unit_arg(Unitnamecmdparam(curunit_name))
    // With no open proof (the empty name) the reopened unit is returned. Otherwise the old proof
    // is continued by name, keeping its heuristics-off setting.
    if (theoremname == globalfiledirnames.empty_name) devinfo5
    else new Beginproofcmdparam(theoremname, true, false, oldsysinfo.heuristicsoffp, None).devinput_continue_proof_arg(devinfo5)
  }

  /**
   * Discards the unit's proof, then saves its lemmas only if the base reports that it needs
   * saving. Returns the updated devinfo, so it can serve as a foldLeft step.
   */
  def close_proof_if_open(unitname: Unitname) = {
    val devinfo = devinput_discard_proof_unit_arg(Unitnamecmdparam(unitname))
    if (devinfo.find_unitinfo(unitname).unitinfobase.base_needs_savep) devinfo.devinput_save_lemmas_unit_arg(unitname) else devinfo
  }

  /**
   * Specifications are reloaded by name; modules are reloaded by theuname.
   */
  def reload_unit(unitname: Unitname): Devgraphordummy = {
    val dvg = devinfodvg
    val new_dvg =
      if (unitname.specnamep) reload_specification(unitname.name, false, false)
      else reload_module(unitname.theuname)
    new_dvg
  }
}

trait ReloadUnitLemmabase {
  self : Lemmabase =>
  /**
   * Returns the new base, the (old name, new name) renamings, an empty list, and the reasons
   * recorded for lemmas that became signature-invalid. Fails on duplicate new names, on old lemmas
   * with unsaved proof data, and on cyclic renamings.
   */
  def update_base_unit(unitname: Unitname, newaxioms: List[Lemmainfo], newtheorems: List[Lemmainfo],
                       newproofobls: List[Lemmainfo], new_sig: Signature, options : Options,
                       dvg: Devgraph): (Lemmabase, List[(String, String)],
    List[String], List[String]) = {
    // The new axioms, theorems and obligations must all have distinct names.
    val dups = get_duplicates(newaxioms.map(x => x.lemmaname) ::: newtheorems.map(x => x.lemmaname) ::: newproofobls.map(x => x.lemmaname))
    if (!dups.isEmpty) print_error_fail("Unexpected error: New theorem base for "
        + unitname.pp_unitname + " would have duplicate names " + dups)
    // No old lemma may hold proof data in memory or a pending save, because only proof metadata
    // and file names are carried over below.
    self.thelemmas.foreach(oldlinfo => if (!oldlinfo.lemmaproofbag.isEmpty || !oldlinfo.lemmaproofinfobag.isEmpty ||
                                       oldlinfo.savetreep || oldlinfo.saveinfosp)
                        print_error_fail(
  "Internal error. Old lemma " + oldlinfo.lemmaname + " has proof to save"))
    val newcsig = new_sig.toCurrentsig
    // newlems maps names to result lemmas. newlemnames maps each goal to the names of new lemmas
    // with that goal, and is used to match old lemmas by goal.
    var newlems = new HashMap[String, Lemmainfo]()
    var newlemnames = new HashMap[Lemmagoal, List[String]]
    var toaddlems = new HashSet[String]()
    var lemmas_to_rename = List[(String, String)]()
    var invalidlems = List[(String, String)]()
    var siginvalidlems = List[(String, String)]()
    var goalchangedlems = List[String]()
    var oldusedlems = new HashSet[String]()

    // Registers a lemma under its name and fails if the name is taken. It also indexes the lemma
    // by goal unless it is a copied lemma or has no goal.
    def add_new_lemma(newlem: Lemmainfo): Unit = {
      val newname = newlem.lemmaname
      toaddlems += newname
      if (newlems.isDefinedAt(newname))
        print_error_fail(
          xformat(
            "Lemmaname ~A is used both for ~A~2%~A~2%and ~A~%~A", newname,
            newlem.lemmatype.pp_lemmatype, newlem.lemmagoal,
            newlems(newname).lemmatype.pp_lemmatype, newlems(newname).lemmagoal))
      else {
        newlems += (newname -> newlem)
        if (!newlem.is_copied_lemma && !newlem.lemmagoal.nogoalp)
          hashfuns.hashtablecons(newlem.lemmagoal, newlem.lemmaname, newlemnames)
      }
    }
    // Returns a name unused among the result lemmas: name, then name0, name1, ...
    def new_lemname(name: String) = {
      var resname = name
      var i = 0
      while (newlems.contains(resname)){
        resname = name + i
        i = i + 1
      }
      resname
    }
    // Keeps an old proof as a separate user lemma next to newlinfo. The name is "copied-" plus the
    // new name (no prefix if newlinfo is already a copy), made unique, so new "foo" with
    // "copied-foo" taken gives "copied-foo0". Proof and info file names are rebuilt from it, and
    // old to new is recorded as a renaming.
    def add_copied_lemma(newlinfo: Lemmainfo, oldlinfo: Lemmainfo) = {
      if (!(newlinfo.lemmagoal == oldlinfo.lemmagoal) && !newlinfo.is_axiom)
        print_error_fail("old lemma " + oldlinfo.lemmaname + " is not a copy of "
                           + newlinfo.lemmaname)
      val new_lemmaname0 = (if (newlinfo.is_copied_lemma) "" else "copied-") + newlinfo.lemmaname
      val new_lemmaname = new_lemname(new_lemmaname0)
      lemmas_to_rename = (oldlinfo.lemmaname, new_lemmaname) :: lemmas_to_rename
      val new_prooffilename = lformat("~A~A", new_lemmaname, globalfiledirnames.proof_string)
      val new_infofilename = lformat("~A~A", new_lemmaname, globalfiledirnames.proof_info_string)
      val copiedlinfo =
        oldlinfo.copy(lemmaname=new_lemmaname, lemmatype=Userlemma, prooffilename=new_prooffilename,
          infofilename=new_infofilename, simpfeatures=List("copied"))
      add_new_lemma(copiedlinfo)
    }
    // Moves the old lemma's proof onto newlinfo, replacing its entry. Validity is the union of the
    // new validity with the old one minus Siginvalid. If the goals differ, Seqchanged is added
    // (Declchanged with an empty list for declaration goals). proofexistsp becomes true, so a
    // second transfer to this lemma fails.
    def add_proof(newlinfo: Lemmainfo, oldlinfo: Lemmainfo) = {
      val new_lemmaname = newlinfo.lemmaname
      if (newlinfo.proofexistsp)
        print_error_fail(
          "Trying to add proof to lemma " + newlinfo.lemmaname +
            " which already has a proof")
      if (!(newlinfo.lemmaname == oldlinfo.lemmaname))
        lemmas_to_rename = (oldlinfo.lemmaname, new_lemmaname) :: lemmas_to_rename
      val keptoldvalidity = detunion(
        newlinfo.validity,
        oldlinfo.validity.filterNot(v => v == Siginvalid))
      val newvalidity =
        if (newlinfo.lemmagoal == oldlinfo.lemmagoal) keptoldvalidity
        else {
          invalidlems = (oldlinfo.lemmaname, "goal changed") :: invalidlems
          if (newlinfo.lemmagoal.seqgoalp)
            adjoin(Seqchanged, keptoldvalidity)
          else if (newlinfo.lemmagoal.declgoalp)
            adjoin(Declchanged(List()), keptoldvalidity)
          else
            adjoin(Seqchanged, keptoldvalidity)
        }
      val new_prooffilename = lformat("~A~A", new_lemmaname, globalfiledirnames.proof_string)
      val new_infofilename = lformat("~A~A", new_lemmaname, globalfiledirnames.proof_info_string)
      val simpfeatures = if (newlinfo.lemmagoal == oldlinfo.lemmagoal) oldlinfo.simpfeatures else newlinfo.simpfeatures
      val updnewlinfo = newlinfo.copy(validity=newvalidity, usedlemmas=oldlinfo.usedlemmas,
        maingoals=oldlinfo.maingoals, useractions=oldlinfo.useractions, proofsteps=oldlinfo.proofsteps,
        provedp=oldlinfo.provedp, proofexistsp=true, prooffilename=new_prooffilename,
        lemmaproofbag=None, savetreep=false, infofilename=new_infofilename, lemmaproofinfobag=None,
        saveinfosp=false, simpfeatures=simpfeatures)
      newlems += (new_lemmaname -> updnewlinfo)
      if (!(newlinfo.lemmagoal == oldlinfo.lemmagoal) && newlinfo.lemmaname == oldlinfo.lemmaname)
        goalchangedlems = oldlinfo.lemmaname :: goalchangedlems
    }
    // Keeps an old lemma as a user lemma, renamed if its name clashes. If the new signature does
    // not cover its goal, the goal becomes a nogoal and the printed old goal is stored in
    // lemmainformlastproof. Siginvalid is then prepended and the reason recorded.
    def add_old_lemma(oldlinfo: Lemmainfo) = {
      val oldlemname = oldlinfo.lemmaname
      val renoldname = new_lemname(oldlemname)
      if (!(oldlemname == renoldname))
        lemmas_to_rename = (oldlemname, renoldname) :: lemmas_to_rename

      val lgoal = oldlinfo.lemmagoal
      val goal_csig = lgoal.currentsig
      val goal_vars = lgoal.vars
      val (ok,reason) = goal_csig.csig_over_csig_reasonp(goal_vars, newcsig)
      val lemmainfo =
        if(ok) oldlinfo.copy(lemmaname=renoldname, lemmatype=Userlemma)
        else {
          siginvalidlems = (oldlinfo.lemmaname, reason) :: siginvalidlems
          oldlinfo.copy(lemmaname=renoldname, lemmagoal=oldlinfo.goal_To_nogoal, lemmatype=Userlemma,
            lemmainformlastproof=xformat("~A",lgoal),
            validity=Siginvalid::oldlinfo.validity)
        }
      add_new_lemma(lemmainfo)
    }
    // Replaces the simp features of an existing result lemma and fails if there is none.
    def update_simpflags(newname: String, features: List[String]) = {
      val newlinfo = newlems.get(newname)
      if(newlinfo.isEmpty)
        print_error_fail("Trying to update simpfeatures for nonexistent lemma " + newname)
      val updlinfo = newlinfo.get.copy(simpfeatures=features)
      newlems(newname) = updlinfo
    }
    // Run on every result lemma at the end. Each used lemma name is passed through the recorded
    // renamings, and unmatched names stay as they are. Any used names in goalchangedlems are
    // merged into a single Usedchanged validity entry, which is created if none exists.
    def apply_renaming_change(linfo: Lemmainfo) = {
      val oldused = linfo.usedlemmas
      val newused = oldused.map(us => orl(listfct.assocsnd(us, lemmas_to_rename), us))
      val usedchanged = detintersection(oldused, goalchangedlems)
      val oldvalidity = linfo.validity
      val newvalidity =
        if (usedchanged.isEmpty) oldvalidity
        else {
          val usedchangedIdx = oldvalidity.indexWhere(v => v.usedchangedp)
          if(usedchangedIdx == -1) Usedchanged(usedchanged)::oldvalidity
          else oldvalidity.updated(usedchangedIdx, Usedchanged(detunion(usedchanged, oldvalidity(usedchangedIdx).theusedchanged)))
        }
      linfo.copy(validity=newvalidity, usedlemmas=newused)
    }
    //main:
    newaxioms.foreach(add_new_lemma)
    newproofobls.foreach(add_new_lemma)
    newtheorems.foreach(add_new_lemma)
    // Splits old lemmas by whether a proof exists. The predicate also collects every old lemma's
    // used-lemma names into oldusedlems, which the last loop needs.
    val (oldlinfoswithproof, oldlinfoswithoutproof) =
      self.thelemmas.partition(oldlinfo => {oldusedlems ++= oldlinfo.usedlemmas
      oldlinfo.proofexistsp})
    val (oldlinfoswithproofnewgoal, oldlinfoswithoutgoal) =
      // Pairs each proved old lemma whose goal occurs in newlemnames with the matching new names;
      // the others go to oldlinfoswithoutgoal.
      listfct.PartitionMap[Lemmainfo, (Lemmainfo, List[String])](oldlinfo => {val newnames = newlemnames.getOrElse(oldlinfo.lemmagoal, List[String]())
                                                                     if (!newnames.isEmpty) Some(oldlinfo, newnames) else None},
                                                                    oldlinfoswithproof)
    // A candidate with the old name is preferred, otherwise the first. If only axioms match, the
    // proof is kept as a copy. Otherwise it moves to an unproved non-axiom match, or is copied if
    // every match is already proved. newlinfos is reread from newlems, so a lemma that just got a
    // proof counts as proved for the next old lemma with that goal.
    oldlinfoswithproofnewgoal.foreach(x => {val (oldlinfo, newnames) = x
                                  val oldname = oldlinfo.lemmaname
                                  val oldgoal = oldlinfo.lemmagoal
                                  val newlinfos = newnames.map(x => newlems(x))
                                  val (newax, newrest) = newlinfos.partition(_.is_axiom)
                                  if (newrest.isEmpty) {
                                    val thenewax = newax.find(_.lemmaname == oldname).getOrElse(newax.head)
                                    add_copied_lemma(thenewax, oldlinfo)
                                  } else {
                                    val (hasproof, hasnoproof) = newrest.partition(_.proofexistsp)
                                    if (!hasnoproof.isEmpty) {
                                      val thehasnoproof = hasnoproof.find(_.lemmaname == oldname).getOrElse(hasnoproof.head)
                                      add_proof(thehasnoproof, oldlinfo)
                                    } else {
                                      val thehasproof = hasproof.find(_.lemmaname == oldname).getOrElse(hasproof.head)
                                      add_copied_lemma(thehasproof, oldlinfo)
                                    }
                                  }
                                })
    // With no goal match, a same-named new lemma receives the proof as a changed goal, unless it
    // is an axiom or already proved; then the proof is copied. With no same-named lemma the old
    // one is kept.
    oldlinfoswithoutgoal.foreach(oldlinfo => {val oldname = oldlinfo.lemmaname
                                  val oldgoal = oldlinfo.lemmagoal
                                  val optnewlinfo = newlems.get(oldname)
                                  if (!optnewlinfo.isEmpty) { //found linfo with same name
                                    val newlinfo = optnewlinfo.get
                                    if (newlinfo.is_axiom || newlinfo.proofexistsp) add_copied_lemma(newlinfo, oldlinfo)
                                    else add_proof(newlinfo, oldlinfo)
                                  } else add_old_lemma(oldlinfo)})
    // Unproved old lemmas with a goal match pass their simp features on, to the same-named match
    // or else the first one, which is recorded as a rename. Otherwise the lemma is kept only if
    // some old lemma used it. If its name now belongs to a new lemma it is marked goal-changed,
    // otherwise it is kept; unused, unmatched ones are dropped.
    oldlinfoswithoutproof.foreach(oldlinfo => {val oldgoal = oldlinfo.lemmagoal
                                  val oldname = oldlinfo.lemmaname
                                  val newnames = newlemnames.getOrElse(oldgoal, List[String]())
                                  if(!newnames.isEmpty){
                                    if(newnames.contains(oldname))
                                      update_simpflags(oldname, oldlinfo.simpfeatures)
                                    else {
                                      update_simpflags(newnames.head, oldlinfo.simpfeatures)
                                      lemmas_to_rename = (oldname, newnames.head) :: lemmas_to_rename
                                    }
                                  }
                                  else if (oldusedlems.contains(oldlinfo.lemmaname))
                                    if(newlems.contains(oldname))
                                      goalchangedlems = oldname::goalchangedlems
                                    else
                                      add_old_lemma(oldlinfo)
                                })
    val newlinfos1 = newlems.values.toList
    // The renamings are applied only after the loops above have recorded all of them.
    val newlinfos2 = newlinfos1.map(apply_renaming_change)
    val newbase0 = self.copy(thelemmas=newlinfos2)
    val newbase =
      // For specification units, initial simplifier rules from the specification are added to the
      // base.
      if(unitname.specnamep)
        simplifiercmd.add_initial_simplifierrules(dvg.get_spec_dvg(unitname.name), newbase0)
      else newbase0
    val oldrename = fsts(lemmas_to_rename)
    val newrename = snds(lemmas_to_rename)
    // A name that is both a rename source and a target, such as ("a","b") with ("b","c"), makes
    // the result ambiguous. The code then warns with the pairs involved and throws fail.
    val critical = detintersection(oldrename, newrename)
    if(!critical.isEmpty){
      dialog_fct.warn(xformat("Cannot reconstruct lemmabase for "+unitname.pp_unitname+" after reload due to cyclic renamings:~{~A, ~}. Fix cycles by manually renaming the lemmas first.",
                              lemmas_to_rename.filter(pa => critical.contains(pa._1) || critical.contains(pa._2)).map(pa => pa._1 + " -> " + pa._2)))
      throw fail
    }
    else (newbase, lemmas_to_rename, List[String](), snds(siginvalidlems))
  }

}
