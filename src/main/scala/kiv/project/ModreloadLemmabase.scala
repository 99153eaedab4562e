/*
 * Recomputes a theorem base after its module has been reloaded. The new module's declarations and
 * conditions become axiom and obligation lemmas, which are matched against the old lemmas in three
 * rounds: by equal goal, then by equal name, then by position within goal-kind groups, so that old
 * lemmas can carry over. reload_the_module checks the directory and install state, reinstalls the
 * module in the graph and then calls change_and_save_base. That method locks the lemma directory,
 * runs change_base_after_reload_module and update_base_unit, and asks the user before it deletes,
 * renames and saves files. Signature changes make declaration lemmas siginvalid and the lemmas
 * that use them invalid.
 */
package kiv.project

import kiv.command.simplifiercmd
import kiv.fileio.Directory
import kiv.gui.dialog_fct
import kiv.kivstate.{Datadata, Datamodule, Devinfo, Options}
import kiv.lemmabase.{Axiomlemma, Lemmabase, Lemmainfo, LemmainfoList, Obligationlemma, addlemma, rename}
import kiv.module.{Module, generateconditions}
import kiv.printer.prettyprint.{lformat, xformat}
import kiv.prog.{Anydeclaration, procpdlconstrs}
import kiv.proof.infofct
import kiv.signature.Anysignature
import kiv.spec.Theorem
import kiv.util.{hashfuns, listfct, primitive}
import kiv.util.basicfuns.{fail, orl, print_confirm, print_error_fail, print_info, show_info}

trait ModreloadLemmabase extends { this: Lemmabase =>

  def change_and_save_base[A,B]( mod_name : String,new_conds : List[Theorem],new_module : Module,
                                 old_module : A,new_decls : List[Anydeclaration],mod_dir : B,
                                 options : Options,dvg : Devgraphordummy ) : Lemmabase = 
  { val dir = lemmadir
    // The directory stays locked for the whole computation. If anything in the first branch fails,
    // including the user declining in the dialog, orl's second branch releases the lock through
    // unlockdir_fail.
    kiv.lemmabase.basicfuns.lockdir_wait(dir)
    // All changes are computed on base0, the base returned by reload_base_if_necessary, not on
    // this.
    orl(() => { val base0 = reload_base_if_necessary(true,kiv.lemmabase.basicfuns.load_dl_lemmabase_til_ok)._2
                val old_lems = LemmainfoList.toLemmainfoList(base0.thelemmas.filter(_.validp)).lemmanames
                val base1_toren_todelandstrs = base0.change_base_after_reload_module(false,mod_name,new_conds,
                                                                                     new_module,old_module,new_decls,options,dvg)
                val strs = base1_toren_todelandstrs._2
                val base1 = base1_toren_todelandstrs._1._1
                val to_rename = base1_toren_todelandstrs._1._2
                val proofs_to_del = base1_toren_todelandstrs._1._3
                // ask the user and also allow to view more infos about invalid lemmas and goals
                val siginv_new = listfct.count_if[Lemmainfo](_.is_siginvalid,base1.thelemmas)
                val siginv_old = listfct.count_if[Lemmainfo](_.is_siginvalid,base0.thelemmas)
                val inv_new = listfct.count_if((x: Lemmainfo) => !(x.is_siginvalid) && !(x.validp),base1.thelemmas)
                val inv_old = listfct.count_if((x: Lemmainfo) => !(x.is_siginvalid) && !(x.validp),base0.thelemmas)
                val str = lformat("Result of reloading Module ~A:~2%~\n                                siginvalid: ~3D, other invalid: ~3D, deleted proofs: ~3D.",
                                  mod_name,siginv_new-siginv_old,math.max(0,inv_new-inv_old),proofs_to_del.length)
                // Aborting here fails, which runs the unlock branch before anything has been
                // deleted, renamed or saved.
                modreload.change_and_save_base_confirm(str)(strs)
                dialog_fct.write_status(lformat("Saving theorem base for Module ~A",mod_name))
                // Proof files are removed using base1's lemma list, before
                // rename_lemmas_files_nolock applies the name pairs in to_rename.
                base1.delete_lemmas_proof_files_nolock(proofs_to_del)
                val base2 = rename.rename_lemmas_files_nolock(base1,scala.collection.mutable.HashMap(to_rename: _*))
                base2.save_lemmabase(base2.lemmadir)
                // On success the lock is released only after the save has finished.
                kiv.lemmabase.basicfuns.unlockdir(dir)
                base2 },
       () => { kiv.lemmabase.basicfuns.unlockdir_fail(dir) }) }

  /*
   *  functions when reloading a module
   */

  def reload_the_module( mod_name : String,dir : Directory,devinfo : Devinfo ) : (Datadata,Lemmabase,Devgraphordummy) =
  { val dvg = devinfo.devinfodvg
    val options = infofct.options_from_configs(devinfo.devinfoconfigs)
    val ok_lemdir = dir.lemmadir_dir
    // If the base points at a lemma directory other than the module's, the user must agree to
    // switch to the module's directory; declining fails and ends the reload.
    val base = if ( lemmadir != ok_lemdir )
               { if ( !print_confirm(lformat("The directory of the lemmabase is ~A~%~\n                                                 but should be ~A. ~2% Change the directory?",
                                             lemmadir,ok_lemdir)))
                 fail
                 setLemmadir(ok_lemdir) }
               else this
    // A module whose status reports unitcreatedp is refused as not installed, and only after this
    // check is the installed module read with get.
    if ( dvg.devget_mod(mod_name).modstatus.unitcreatedp ) print_error_fail("I can't reload a module that is not installed.")
    val dev_mod = dvg.devget_mod(mod_name)
    val old_module = dev_mod.modmodule.get
    val mod_rest = devinfo.load_module_and_restriction(mod_name,dir)
    val new_module = mod_rest
    // The parsed module is compared by equality with the installed one. An unchanged, valid module
    // is reloaded again only if the user confirms.
    val unchangedp = new_module == old_module
    if ( unchangedp && !dev_mod.devmod_invalidp &&
         !print_confirm("The module hasn't changed. Still continue?")) fail
    val new_conds_text = generateconditions.generate_enrich_or_normal_conditions(new_module)
    val new_conds = new_conds_text._1
    val new_decls = new_conds_text._2
    // The procedure declarations of all new conditions go into one PDL value, which is installed
    // with the module and returned in the Datamodule.
    val new_unipdl = List(procpdlconstrs.mkpdl1(new_decls.map(_.declprocdecl)))
    val seqs = new_conds.map(_.theoremseq)
    val hide_libsp = devinfo.hide_libraryp
    // Reinstalling uses the new module, the PDL and the sequents of the new conditions.
    val dvg2 = dvg.devmod_uninstall(mod_name,hide_libsp)
    val new_dvg = dvg2.devmod_install(mod_name,new_module,new_unipdl,seqs,false,hide_libsp)
    val new_devmod = new_dvg.devget_mod(mod_name)
    // Export and import specs are checked on the freshly installed graph, and if either is invalid
    // the reload aborts before the theorem base is touched.
    if ( new_dvg.unit_invalidp(new Specname(new_devmod.modexport)) ||
         new_dvg.unit_invalidp(new Specname(new_devmod.modimport)))
      print_error_fail(lformat("The export and import specification are not both valid!~%~\n                                     You must reload them before you can reload the module."))
    // The base is recomputed and saved only after all the checks on the graph side have passed.
    val new_base = base.change_and_save_base(mod_name,new_conds,new_module,old_module,new_decls,dir,options,dvg)
    new_dvg.add_modulesig_dvg(mod_name)
    (new Datamodule(new_module,new_unipdl),new_base,new_dvg) }

  /**
   * Merges the new axioms and obligations ax_all of unit_name into this base. It returns the new
   * base, the rename pairs and proof names from change_linfos_intern, and the messages about
   * siginvalid lemmas. Each new lemma is paired with an old one, first by equal goal, then by
   * equal name among the rest, then per kind by positional matching of name-sorted lists when the
   * goal-kind counts agree. Unmatched old axioms and obligations are deleted, except that
   * obligations with a proof are kept as copies, and unmatched new lemmas are inserted under
   * unique names.
   */
  def update_base_unit( unit_name : Unitname,ax_all : List[Lemmainfo],new_sig : Anysignature,
                        options : Options,dvg : Devgraphordummy ) : ((Lemmabase,List[(String,String)],List[String]),List[String]) =
  { val specp = unit_name.specnamep
    // Copied lemmas are left out of the matching, so a new lemma is never paired with a copy.
    val old_lems = thelemmas.filterNot(_.is_copied_lemma)
    // is a lemma still a theorem; identification by goals
    val old_ht_goal = hashfuns.listtohashtable(old_lems.map(x => (x.lemmagoal,x)))
    val goalEqualstr = modreload.identify_axioms_samegoal(ax_all,old_ht_goal)
    val goalEquals = goalEqualstr._1
    val goalreallyEquals = goalEqualstr._2
    // The old lemmas left in the goal table after goal matching are the ones that name matching
    // looks up.
    val old_lems1 = primitive.snds(goalEqualstr._3.toList)
    // For goal-equal pairs where the new name is a prefix of the old one in the sense of
    // lemname_is_prefix, the new lemma takes the old name: new "ax" with old "ax-2" becomes
    // "ax-2". All other pairs go to the second part.
    val goalprefix = listfct.mapdivide[(Lemmainfo, Lemmainfo), (Lemmainfo, Lemmainfo)]( 
                        { case (n,o) => if ( modreload.lemname_is_prefix(n.lemmaname,o.lemmaname) ) 
                                          (n.setLemmaname(o.lemmaname),o)
                                        else fail },
                        goalEquals)
    // Goal-equal pairs whose names don't fit keep their own names, made unique against all base
    // names and the names just taken over, and are then zipped again with their old lemmas in the
    // same order.
    val notprefunique = LemmainfoList.toLemmainfoList(primitive.fsts(goalprefix._2)).make_unique_linfos(thelemmas.map(_.lemmaname) ::: goalprefix._1.map(_._1.lemmaname))
    val goalEquals_ax = goalprefix._1 ::: primitive.mapcar2((x: Lemmainfo,y: Lemmainfo) => (x,y),notprefunique,primitive.snds(goalprefix._2))
    // now names
    val old_ht_name = hashfuns.listtohashtable(old_lems1.map(x => (x.lemmaname,x)))
    val nameEqualstr = modreload.identify_axioms_samename(goalreallyEquals,old_ht_name)
    val namereallyEquals = nameEqualstr._2
    val nameEquals_ax = nameEqualstr._1
    val old_lems2 = primitive.snds(nameEqualstr._3.toList)
    // separate axioms and vcs
    val old_ax_vc =  primitive.mapremove((x: Lemmainfo) => { if ( !x.mustbeprovedp && !x.is_axiom ) fail; x },old_lems2)
    val old_axorvc = primitive.divide[Lemmainfo](_.is_axiom,old_ax_vc)
    val new_axorvc = primitive.divide[Lemmainfo](_.is_axiom,namereallyEquals)
    // special treatment only if no new axiom resp. vc has a default name prefix
    val spe_axp = listfct.count_if((x: Lemmainfo) => x.has_default_prefix_noname,new_axorvc._1) == 0
    val spe_vcp = listfct.count_if((x: Lemmainfo) => x.has_default_prefix_noname,new_axorvc._2) == 0
    val special_ax0p = spe_axp && modreload.axiomgoaltype_histogram(new_axorvc._1) == modreload.axiomgoaltype_histogram(old_axorvc._1)
    val special_vc0p = spe_vcp && modreload.axiomgoaltype_histogram(new_axorvc._2) == modreload.axiomgoaltype_histogram(old_axorvc._2)
    val special_pa_ax = if (special_ax0p)
                          // If any positional pair has names that don't fit, orl falls back to
                          // (Nil,false), and those lemmas are then deleted and inserted in the
                          // normal way.
                          orl(() => (modreload.identify_axioms_samehistogram(LemmainfoList.toLemmainfoList(new_axorvc._1).sort_lemmas_by_name,
                                                                             LemmainfoList.toLemmainfoList(old_axorvc._1).sort_lemmas_by_name),true),
                              () => (Nil,false))
                        else (Nil,false)
    val special_pa_vc = if (special_vc0p)
                          orl(() => (modreload.identify_axioms_samehistogram(LemmainfoList.toLemmainfoList(new_axorvc._2).sort_lemmas_by_name,
                                                                             LemmainfoList.toLemmainfoList(old_axorvc._2).sort_lemmas_by_name),true),
                              () => (Nil,false))
                        else (Nil,false)
    val special_ax = special_pa_ax._1
    val special_axp = special_pa_ax._2
    val special_vc = special_pa_vc._1
    val special_vcp = special_pa_vc._2
    // the old axioms and vcs that have to be deleted from the base
    val to_del_axvc = (if (special_axp) Nil else old_axorvc._1) ::: 
                      (if (special_vcp) Nil else old_axorvc._2)
    // the axioms and vcs of the spec that have to be inserted into the base
    val to_ins_axvc0 = (if (special_axp) Nil else new_axorvc._1) ::: 
                      (if (special_vcp) Nil else new_axorvc._2)
    // Inserted lemmas get names unique against the whole base and against the names of all
    // goal-matched and name-matched new lemmas.
    val to_ins_axvc = LemmainfoList.toLemmainfoList(to_ins_axvc0).make_unique_linfos(thelemmas.map(_.lemmaname) ::: primitive.fsts(goalEquals_ax).map(_.lemmaname) ::: primitive.fsts(nameEquals_ax).map(_.lemmaname))
    // keep copies of deleted proof obligations that have a proof
    val to_del_ax2= listfct.mapdivide[Lemmainfo, (Lemmainfo, Lemmainfo)]( { case n => if ( !n.proofexistsp || !n.mustbeprovedp ) fail
                                                else (n.make_copied_linfo,n) },
                                       to_del_axvc)
    // maybe change the lemma name for equal goal but different lemma names
    val adj_ax =  primitive.mk_append(List(goalEquals_ax,nameEquals_ax,special_ax,special_vc,to_del_ax2._1))
    // del_axvc but without copied ones
    val to_del_ax = to_del_ax2._2
    val base1 = delete_lemmas_intern(to_del_ax.map(_.lemmaname))
    // change_linfos_intern applies the (new, old) pairs. It returns the changed lemma list, the
    // rename pairs, and the names whose proofs are dropped because those lemmas became axioms.
    val tr = LemmainfoList.toLemmainfoList(base1.thelemmas).change_linfos_intern(adj_ax,unit_name)
    // the proofs that use a lemma whose goal changed are no longer valid, nor those whose proof info records the old
    // goal of a changed or deleted axiom or obligation among the rules they used (the simplifier's, forward, elimination rules …)
    val changed_ax = adj_ax.filter(p => p._1.lemmagoal != p._2.lemmagoal)
    val simpusers = base1.users_of_goals(changed_ax.map(_._2.lemmagoal) ::: to_del_ax.map(_.lemmagoal))
    // The matching lemmas from simpusers are marked mk_invalid in the changed list. The fold then
    // makes every user of a changed pair's old name invalid, with a Usedchanged reason that names
    // it.
    val base2 = changed_ax.foldLeft(base1.setThelemmas(tr._1.map(l => if (simpusers.contains(l.lemmaname)) l.mk_invalid else l)))((b, p) =>
      b.users_of(p._2.lemmaname).foldLeft(b)((b1, u) => b1.make_invalid(u.lemmaname, kiv.lemmabase.Usedchanged(List(p._2.lemmaname)))))
    val to_rename = tr._2
    val proofs_to_del = tr._3
    if ( !proofs_to_del.isEmpty ) print_info("RELOAD INFORMATION",lformat("The following lemmas in ~A~%~\n\t\t\t\t\t     have changed to axioms; their proofs will be deleted.~2%~\n\t\t\t\t\t     ~A~%",
                                                                          unit_name.pp_unitname,proofs_to_del))
    val base2a = base2.add_some_linfos_fast_nocheck(to_ins_axvc)
    // Lemmas that don't fit new_sig become siginvalid here, and strs collects the messages that
    // the confirmation dialog can show.
    val base3andstrs = base2a.change_siginvalid_linfos(unit_name,new_sig)
    val base3 = base3andstrs._1
    val strs = base3andstrs._2
    // the signatures may have changed and other decl/lem must be changed to siginvalid
    val base4 = base3.change_siginvalid_or_dup_decls(new_sig,Nil)
    val base5 = base4.sort_lemmas_base(options)
    kiv.lemmabase.basicfuns.savelockedlemmas_til_ok(Nil,base5.lemmadir)
    // Only specifications get their initial simplifier rules rebuilt from the graph's spec; module
    // bases skip this step.
    val base6 = if (specp) simplifiercmd.add_initial_simplifierrules(dvg.get_spec_dvg(unit_name.theunitname),base5) else base5
    val has_javatdsp = base6.thelemmas.exists(_.lemmatype.is_javatypedeclaxiomtype)
    // The base must end up with as many axioms and as many obligations as ax_all. On a mismatch
    // the terminal gets a full listing with the goal differences. The reload then fails, unless
    // Java type declaration axioms are present, in which case the user is only informed.
    if ( ax_all.filter(_.is_axiom).length != base6.thelemmas.filter(_.is_axiom).length || 
         ax_all.filter(_.mustbeprovedp).length != base6.thelemmas.filter(_.mustbeprovedp).length ) {
      val base_axioms = base6.thelemmas.filter(_.is_axiom)
      val old_axioms = thelemmas.filter(_.is_axiom)
      val spec_axioms = ax_all.filter(_.is_axiom)
      val base_vcs = base6.thelemmas.filter(_.mustbeprovedp)
      val old_vcs = thelemmas.filter(_.mustbeprovedp)
      val spec_vcs = ax_all.filter(_.mustbeprovedp)
      val str = lformat("~A ~\n                                produced the ~%wrong number of axioms or proof obligations for~%~\n                                ~A!~%~\n                                The specification has ~A axioms and ~A proof oblications,~%~\n                                the new theorem base  ~A axioms and ~A proof obligations.~%~\n                                (The old base had     ~A axioms and ~A proof obligations.)~2%~\n                                See terminal output for more information.~A",
                        if ( specp) "CHANGE-SPECBASE-AFTER-RELOAD-SPEC" else "CHANGE-MODBASE-AFTER-RELOAD-MODULE",
                        unit_name,
                        spec_axioms.length,spec_vcs.length,base_axioms.length,base_vcs.length,old_axioms.length,old_vcs.length,
                        if ( has_javatdsp ) lformat("~2%Since the specification contain Java type declarations,~%~\n                                        I will continue anyway.") else "" )
      println(xformat("~A~2%\n*****************************************************************************************************\nAxioms of the specification:~2%~{~A~^~%~}~2%\n*****************************************************************************************************\nAxioms of the theorem base:~2%~{~A~^~%~}~2%\n*****************************************************************************************************\nAxioms of the old base:~2%~{~A~^~%~}~2%\n*****************************************************************************************************\nVCs of the specification:~2%~{~A~^~%~}~2%~\nVCs of the theorem base:~2%~{~A~^~%~}~2%~\nVCs of the old base:~2%~{~A~^~%~}~2%\n*****************************************************************************************************\nAxioms in specification but not in theorem base:~2%~{~A~^~%~}~2%\n*****************************************************************************************************\nAxioms in theorem base but not in specification:~2%~{~A~^~%~}~2%\n*****************************************************************************************************\nVCs in specification but not in theorem base:~2%~{~A~^~%~}~2%\n*****************************************************************************************************\nVCs in theorem base but not in specification:~2%~{~A~^~%~}~2%\n*****************************************************************************************************\n                            ",
              str,
              ax_all.filter(_.is_axiom).map( x => xformat("~A : ~A",x.lemmaname,x.lemmagoal) ),
              base_axioms.map( x => xformat("~A : ~A",x.lemmaname,x.lemmagoal) ),
              old_axioms.map( x => xformat("~A : ~A",x.lemmaname,x.lemmagoal) ),
              ax_all.filter(_.mustbeprovedp).map( x => xformat("~A : ~A",x.lemmaname,x.lemmagoal) ),
              base_vcs.map( x => xformat("~A : ~A",x.lemmaname,x.lemmagoal) ),
              old_vcs.map( x => xformat("~A : ~A",x.lemmaname,x.lemmagoal) ),
              primitive.detdifference(spec_axioms.map(_.lemmagoal),base_axioms.map(_.lemmagoal)),
              primitive.detdifference(base_axioms.map(_.lemmagoal),spec_axioms.map(_.lemmagoal)),
              primitive.detdifference(spec_vcs.map(_.lemmagoal),base_vcs.map(_.lemmagoal)),
              primitive.detdifference(base_vcs.map(_.lemmagoal),spec_vcs.map(_.lemmagoal))))
      if ( has_javatdsp ) show_info(str)
      else print_error_fail(str) }
    val lemnas = base6.thelemmas.map(_.lemmaname)
    // Duplicate lemma names in the new base always abort the reload, and the old and new lemma
    // lists are printed.
    val dupnas = primitive.get_duplicates(lemnas)
    if ( !dupnas.isEmpty) 
      { print_error_fail(lformat("new bases has duplicate names~2%\n                               ~A dupnas~2%old base:~%~{~A~%~}~3%new base:~%~{~A~%~}~3%",
                                 dupnas,
                                 thelemmas.map(x => lformat("~A : ~A",x.lemmaname,x.lemmagoal)),
                                 base6.thelemmas.map(x => lformat("~A : ~A",x.lemmaname,x.lemmagoal)))) }
    ((base6,to_rename,proofs_to_del),strs)}

  /* 
   * change lemma base after reloading a module
   */

  def change_base_after_reload_module[A,B](silentp : A,mod_name : String,new_conds : List[Theorem],
                                           new_module : Module,old_module : B,new_decls : List[Anydeclaration],
                                           options : Options,dvg : Devgraphordummy) : ((Lemmabase,List[(String,String)],List[String]),List[String]) =
  { val ax0_all = new_decls.map(x=>addlemma.create_new_decl_linfo(x,Axiomlemma))
    val vc_all = new_conds.map(x=>addlemma.create_new_theo_linfo(x,Obligationlemma))
    val axvc_all = ax0_all ::: vc_all
    val ax_all = axvc_all.map(x => x.equip_linfo_with_prefix_if_noname)
    val sig = new_module.module_and_restriction_signature
    update_base_unit(new Modulename(mod_name),ax_all,sig,options,dvg) }

  /**
   * Deletes the proof and proof info files of the lemmas named lem_names from the lemma
   * directory; the caller holds the lock of the directory.
   */
  def delete_lemmas_proof_files_nolock(lem_names : List[String]) : scala.Unit =
    // Each named lemma has up to two files. Empty file names and files that no longer exist are
    // skipped, so a file that is already gone causes no error.
    for (linfo <- thelemmas if lem_names.contains(linfo.lemmaname);
         fname <- List(linfo.prooffilename, linfo.infofilename) if fname != "") {
      val full_name = lformat("~A~A", lemmadir.truename, fname)
      if (kiv.fileio.file.file_existsp(full_name)) kiv.fileio.file.delete_file(full_name)
    }

  /**
   * The base after a change of its signature to new_sig: a declaration lemma of a procedure that
   * is not in new_sig, that other_decls declares (the declarations below the unit) or that an
   * earlier declaration lemma declares already becomes siginvalid, and the lemmas whose proofs
   * use it invalid; local declarations of procedures not in new_sig or declared in other_decls
   * are dropped.
   */
  def change_siginvalid_or_dup_decls(new_sig : Anysignature, other_decls : List[kiv.prog.Procdecl]) : Lemmabase = {
    val procs = new_sig.proclist
    val other_procs = other_decls.map(_.proc)
    // declared starts with the procedures from below and grows in list order, so the first
    // declaration lemma of a procedure is kept and any later one becomes siginvalid. For example,
    // with two lemmas declaring p and p in new_sig, the first is kept and the second becomes
    // siginvalid.
    var declared = other_procs
    var bad = List[String]()
    val lemmas = thelemmas.map(l =>
      if (!l.lemmagoal.declgoalp || l.is_siginvalid) l
      else {
        val proc = l.thedecllemma.proc
        if (procs.contains(proc) && !declared.contains(proc)) { declared = proc :: declared; l }
        else {
          bad = bad :+ l.lemmaname
          // A siginvalid lemma loses its goal; the text of the old goal is kept in
          // lemmainformlastproof, and Siginvalid is prepended to its validity.
          l.copy(lemmagoal = l.goal_To_nogoal, lemmainformlastproof = xformat("~A", l.lemmagoal),
                 validity = kiv.lemmabase.Siginvalid :: l.validity)
        }
      })
    val decls = lemmadecls.filter(_._2.procdecllist1.forall(pd => procs.contains(pd.proc) && !other_procs.contains(pd.proc)))
    // If nothing changed, the same base comes back, without its modified and save flags being set.
    if (bad.isEmpty && decls.length == lemmadecls.length) this
    else {
      val base1 = setThelemmas(lemmas).setLemmadecls(decls).setBasemodifiedp(true).setSavelemmasp(true)
      // Each user of a lemma that became siginvalid is made invalid, with a Usedchanged reason
      // naming that lemma.
      bad.foldLeft(base1)((b, name) => b.users_of(name).foldLeft(b)((b1, u) =>
        b1.make_invalid(u.lemmaname, kiv.lemmabase.Usedchanged(List(name)))))
    }
  }

}
