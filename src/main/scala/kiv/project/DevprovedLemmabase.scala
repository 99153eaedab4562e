/*
 * Checks whether a unit's theorem base may enter proved state, and collects which lemmas of other
 * specifications its proofs rely on. eps_work_check_all_lemmas reports unproved lemmas and
 * dependency cycles, then loads proof infos and gathers Java type declarations from the goals. It
 * then folds DevprovedLemmainfo.eps_work_check_one_lemma over every lemma to build the lock list.
 * check_vcs_consistent_with_dvg and check_axioms_consistent_with_dvg compare the base's axioms and
 * proof obligations with those the development graph yields for a module or a specification. They
 * print each difference they find through printcmd.
 */
package kiv.project

import kiv.basic.Signatureerror
import kiv.gui.iofunctions.format_names
import kiv.lemmabase.{Lemmabase, Lemmagoal, Lemmainfo, Seqgoal, Speclemmabases}
import kiv.lemmabase.LemmainfoList.toLemmainfoList
import kiv.lemmabase.SpeclemmabasesList.toSpeclemmabasesList
import kiv.module.generateconditions.{generate_conditions_spec, generate_enrich_or_normal_conditions}
import kiv.printer.prettyprint.lformat
import kiv.spec.Gen
import kiv.util.basicfuns.{fail, orl, print_warning_anyfail}
import kiv.util.primitive.{detdifference, fsts, get_duplicates, mapcan, mapremove, set_equal}

trait DevprovedLemmabase {
self: Lemmabase =>

  // Returns locks as pairs of a specification name and the lemma names used from it, merged over
  // all lemmas. With lock_onlyp set, the unproved-lemma report is skipped. Failed lookups further
  // down then give empty results instead of failing, so only the locks are computed.
  def eps_work_check_all_lemmas[A](lock_onlyp : Boolean, unit_name : Unitname, project_name : A,
                          printcmd : String => Unit,
                          spec_gens : List[Gen],
                          spec_bases : List[Speclemmabases])
                         : List[(String, List[String])] = {
    val linfos = thelemmas
    val bad_lems = linfos.unproved_lemmas
    // This only prints a message; the method goes on to compute locks either way.
    if(! lock_onlyp && ! bad_lems.isEmpty)
      printcmd(lformat("The following theorems are either invalid or unproved in ~A:~\n" +
                       "                                    ~2%~A~2%You can't enter proved state.",
                       unit_name.pp_unitname, format_names(0, bad_lems)))
    else ();
    // has_cycle_base fails when there is no cycle, and orl turns that failure into None, so cyc
    // holds a cycle only when one exists. The cycle message is printed even when lock_onlyp is
    // set.
    val cyc = orl(Some(has_cycle_base), None)
    if (cyc.isDefined)
      printcmd(lformat("The theorem base contains the following cyclical ~\n" +
                       "                                      proof dependencies in ~A: ~A~2%You can't enter proved state.",
                       unit_name.pp_unitname, cyc.get))
    else ();
    // Proof infos are loaded with mk_current true. A Signatureerror from conflicting symbols in
    // the proofs is reported through print_warning_anyfail.
    val x_base = try{ load_all_proofinfos_add(true)}
    catch {
      case e : Signatureerror =>
      print_warning_anyfail(lformat("The proofs of unit ~A contain conflicting signature ~\n" +
                                    "                                            symbols:~%~A~2%Work on the unit and check the proofs!",
                                    unit_name.pp_unitname, e))
    }
    // These are the goals of the unit's own lemmas, tagged with empty specification and instance
    // names. eps_work_find_java_info drops entries whose specification name is empty, so the
    // unit's own Java declarations never become locks.
    val cur_goals = eps_lemmagoals_from_base("", "")
    // These are the goals of the lemmas in the specification bases, each with its (specification,
    // instance, lemma) names. Used lemma goals are matched against this list.
    val lem_goals = spec_bases.get_eps_lemmagoals_from_specbases
    // Pairs every Java type declaration of a Java goal with that goal's names, listing current
    // goals before specification-base goals. For a Java goal of lemma L in specification S,
    // instance I, each declaration d gives (d, (S, I, L)).
    val jk_tdsx = mapcan((lg : (Lemmagoal, (String, String, String))) =>
                           if(lg._1.javagoalp) lg._1.goaltds.jktypedecls.map(a => (a, lg._2)) else Nil,
                         cur_goals) :::
                  mapcan((lg : (Lemmagoal, (String, String, String))) =>
                           if(lg._1.javagoalp) lg._1.goaltds.jktypedecls.map(a => (a, lg._2)) else Nil,
                         lem_goals)
    // The same declarations without their names, in the same order.
    val jk_tds = fsts(jk_tdsx)
    // The fold runs over x_base, the base with proof infos loaded, because
    // eps_work_check_one_lemma reads each lemma's stored proof info. Locks start empty, and each
    // lemma merges its own locks into them.
    x_base.thelemmas.foldLeft(Nil : List[(String, List[String])])((old_locks, a_lemma) =>
                                    a_lemma.eps_work_check_one_lemma(
                                        lock_onlyp, unit_name, project_name, printcmd, spec_gens, spec_bases, cur_goals,
                                        lem_goals, jk_tds, jk_tdsx, old_locks))
  }

  // Compares the module's proof obligations and procedure declarations with those stored in the
  // base, and prints a report at the first level where they disagree.
  def check_vcs_consistent_with_dvg[A](printcmd : String => Unit, mod_name : String,
                                   namestr : A, dvg : Devgraphordummy)
                                  : Unit = {
    val dev_mod = dvg.devget_mod(mod_name)
    // The module must have its modmodule set; otherwise Option.get throws.
    val dvg_module = dev_mod.modmodule.get
    // The first part of the generated conditions supplies the expected proof-obligation theorems.
    // The second part supplies the expected procedure declarations.
    val xconds = generate_enrich_or_normal_conditions(dvg_module)
    val dvg_conds = xconds._1
    val dvg_unis = dev_mod.moduniforms
    val dvg_decls = xconds._2.map(a => a.declprocdecl)
    // These are the declarations stored with the module's first uniform, or Nil if it has none;
    // they are used only in the internal cross-check below.
    val dvg_decls1  = if (dvg_unis.isEmpty) Nil else dvg_unis.head.procdecllist1

    // Axioms of the base are expected to be procedure declaration goals, and proof obligations are
    // the lemmas that must be proved.
    val bas_axs = thelemmas.filter(lemma => lemma.is_axiom)
    val bas_gos = bas_axs.map(a => a.lemmagoal)
    // Each generated theorem's sequent is wrapped in a Seqgoal so that it compares directly with
    // the base's goals.
    val dvg_cgoals = dvg_conds.map(theo => Seqgoal(theo.theoremseq))
    val bas_conds = thelemmas.filter(lemma => lemma.mustbeprovedp)
    val bas_cgoals = bas_conds.map(a => a.lemmagoal)

    // The checks run in this order: obligations, then axiom kinds, then declarations. Only the
    // first mismatch is reported.
    if(set_equal(bas_cgoals, dvg_cgoals)) {
      if (bas_gos.forall(a => a.declgoalp)){
        val bas_decls = bas_gos.map(a => a.goaldecl)
        if (set_equal(bas_decls,  dvg_decls)){
          // This is reached only when the base and the generated declarations agree. It then
          // compares the generated declarations with those stored in the development graph.
          if (!set_equal(dvg_decls1,  dvg_decls))
            printcmd(lformat("Internal inconsistency between declarations ~\n" +
                             "                                         stored in the development graph~%~\n" +
                             "                                         and the ones create by generate-conditions."))
          else {}
        }
        else  {
          // Takes the differences in both directions: declarations the module needs that the base
          // lacks, and declarations the base holds that the module does not need. An empty side
          // prints nothing.
          val xdvg_decls = detdifference(dvg_decls, bas_decls)
          val xbas_decls = detdifference(bas_decls, dvg_decls)
          printcmd(lformat("Unexpected inconsistency between the implementation ~\n" +
                           "                              of ~%module ~A in the development graph and the one stored ~\n" +
                           "                              in its theorem base.~%~\n" +
                           "                              Can not enter proved state. Reload the module~2%~A~A",
                           namestr,
                           if (xbas_decls.isEmpty) ""
                           else lformat("Theorem base contains ~A declarations for procedures ~A which are ~\n" +
                                        "                                not suitable for the current module.~2%",
                                        xbas_decls.length, xbas_decls.map(_.proc)),
                           if (xdvg_decls.isEmpty) ""
                           else lformat("Module requires ~A declarations for procedures ~A ~\n" +
                                        "                                        which are not in the theorem base.",
                                        xdvg_decls.length, xdvg_decls.map(_.proc))))
        }
      }
      else
        // The fail branch makes mapremove drop each axiom whose goal is a declaration goal,
        // leaving the names of the other axioms.
        printcmd(lformat("Unexpected inconsistency found in ~A:~%~\n" +
                         "                               Contains axioms named ~A which are no declarations~%~\n" +
                         "                               Cannot enter proved state. Reload the module!~2%",
                         namestr, mapremove((x : Lemmainfo) => if (x.lemmagoal.declgoalp) fail
                                                               else (x.lemmaname), bas_axs)))
    }
    else {
      // Obligations are matched by goal but listed by name. One list holds generated theorems
      // missing from the base, the other holds base obligations that were not generated.
      val xdvg_conds = dvg_conds.filterNot(theo => bas_cgoals.contains(Seqgoal(theo.theoremseq)))
      val xbas_conds = bas_conds.filterNot(a => dvg_cgoals.contains(a.lemmagoal))
      printcmd(lformat("Unexpected inconsistency between the current proof ~\n" +
                       "                             obligations (PO's) for ~%module ~A and those stored ~\n" +
                       "                             in its theorem base.~%~\n" +
                       "                             Can not enter proved state. Reload the module~2%~A~A",
                       namestr,
                       if (xbas_conds.isEmpty) ""
                       else lformat("Theorem base contains ~A PO's with names ~A which are ~\n" +
                                    "                                not suitable for the current module.~2%",
                                    xbas_conds.length, xbas_conds.map(a => a.lemmaname)),
                       if (xdvg_conds.isEmpty) ""
                       else lformat("Module requires ~A PO's with names ~A ~\n" +
                                    "                                       which are not in the theorem base.",
                                    xdvg_conds.length, xdvg_conds.map(theo => theo.theoremname))))
    }
  }

  // Compares a specification's axioms and proof obligations in the base with those the development
  // graph gives, and prints one combined report when they differ.
  def  check_axioms_consistent_with_dvg[A](printcmd : String => Unit, spec_name : String,
                                       namestr : A, dvg : Devgraphordummy)
                                      : Unit = {
    val base_axs_aux1 = thelemmas.filter(lemma => lemma.is_axiom)
    // Axioms with Java lemma types and axioms carrying the generated feature are left out of the
    // comparison.
    val base_axs = base_axs_aux1.filterNot(linfo =>
                                            linfo.lemmatype.javalemmatypep ||
                                            linfo.lemmatype.javaaxiomtypep ||
                                            linfo.lemmatype.generatedjavaaxiomtypep ||
                                            linfo.lemmatype.staticcheckedjavaaxiomtypep ||
                                            linfo.linfo_has_feature("generated"))
    val base_axgoals = base_axs.map(a => a.lemmagoal)
    val dvg_axs_aux1 = dvg.get_spec_dvg(spec_name).get_all_axiom_linfos_spec
    // These are axioms of the specification that are themselves proof obligations, so they count
    // as expected obligations rather than axioms.
    val ax_vcs = dvg_axs_aux1.filter(linfo => linfo.mustbeprovedp)
    val dvg_axs = dvg_axs_aux1.filterNot(linfo => linfo.mustbeprovedp || linfo.linfo_has_feature("generated"))
    val dvg_axgoals = dvg_axs.map(a => a.lemmagoal)
    val base_vcs = thelemmas.filter(lemma => lemma.mustbeprovedp)
    val base_vcgoals = base_vcs.map(a => a.lemmagoal)

    // These obligations are generated from the base's own axioms; together with ax_vcs they form
    // the obligations the base should hold.
    val generated_vcs = generate_conditions_spec(spec_name, base_axs, dvg)

    val exp_vcs = generated_vcs ::: ax_vcs
    val exp_vcgoals = exp_vcs.map(a => a.lemmagoal)

    // The lengths are compared as well as the sets. A goal stored twice in the base therefore also
    // triggers the report, which lists duplicates in separate parts.
    if (! set_equal(base_axgoals,  dvg_axgoals) ||
       base_axgoals.length != dvg_axgoals.length ||
       ! set_equal(base_vcgoals, exp_vcgoals) ||
       base_vcgoals.length != exp_vcgoals.length) {
      val not_in_base_axs = base_axs.filterNot(a => dvg_axgoals.contains(a.lemmagoal))
      val not_in_dvg_axs = dvg_axs.filterNot(a => base_axgoals.contains(a.lemmagoal))
      val dup_axgoals = get_duplicates(base_axgoals)
      // For each duplicated goal, every base axiom carrying that goal is collected, so all names
      // sharing the goal appear.
      val dup_axs = mapcan((phi : Lemmagoal) => base_axs.filter(x => phi == x.lemmagoal), dup_axgoals)
      val not_in_base_vcs = base_vcs.filterNot(a => exp_vcgoals.contains(a.lemmagoal))
      val not_in_exp_vcs = exp_vcs.filterNot(a => base_vcgoals.contains(a.lemmagoal))
      val dup_vcgoals = get_duplicates(base_vcgoals)
      val dup_vcs = mapcan((phi : Lemmagoal) => base_vcs.filter(x => phi == x.lemmagoal), dup_vcgoals)
      // Each part of the report is an empty string when its list is empty, so only the differences
      // found are printed. Missing obligations are shown by goal rather than by name.
      printcmd(lformat("Unexpected inconsistency between specification ~A and ~\n" +
                       "                             its theorem base. ~%Can not enter proved state. ~\n" +
                       "                             Reload the specification~2%~A~A~A~A~A~A",
                       namestr,
                       if (not_in_base_axs.isEmpty) ""
                       else lformat("Theorem base contains ~A axioms with names ~A which are ~\n" +
                                    "                                       not in the specification.~2%",
                                    not_in_base_axs.length, not_in_base_axs.map(a => a.lemmaname)),
                       if (not_in_dvg_axs.isEmpty) ""
                       else lformat("Specification contains ~A axioms with names ~A ~\n" +
                                    "                                       which are not in the theorem base.",
                                    not_in_dvg_axs.length, not_in_dvg_axs.map(a => a.lemmaname)),
                       if (dup_axs.isEmpty) ""
                       else lformat("The theorem base contains the following ~\n" +
                                    "                                       duplicate axioms:~%~A",
                                    dup_axs.map(a => a.lemmaname)),
                       if (not_in_base_vcs.isEmpty) ""
                       else lformat("Theorem base contains ~A unnecessary proof ~\n" +
                                    "                                       obligations with names ~A.~2%",
                                    not_in_base_vcs.length, not_in_base_vcs.map(a => a.lemmaname)),
                       if (not_in_exp_vcs.isEmpty) ""
                       else lformat("There are ~A proof obligations with goals ~A ~\n" +
                                    "                                       which are not in the theorem base ~\n" +
                                    "                                       (and therefore not proved).",
                                    not_in_exp_vcs.length, not_in_exp_vcs.map(a => a.lemmagoal)),
                       if (dup_vcs.isEmpty) ""
                       else lformat("The theorem base contains the following ~\n" +
                                    "                                       duplicate proof obligations:~%~A",
                                    dup_vcs.map(a => a.lemmaname))))
    }
  }

  /**
   * The lemmas with a proof get their proof info, loaded from the info file in the lemma
   * directory unless they hold it already; mk_current as in load_obj.
   */
  def load_all_proofinfos_add(mk_current : Boolean) : Lemmabase =
    // Lemmas keep their order. The info file path is lemmadir's truename followed directly by the
    // lemma's info file name, with no separator added.
    setThelemmas(thelemmas.map(linfo =>
      if (!linfo.proofexistsp || linfo.lemmaproofinfobag.isDefined) linfo
      else linfo.set_proofinfo_in_lemmainfo(
             kiv.lemmabase.basicfuns.load_proofinfo_til_ok(mk_current, lformat("~A~A", lemmadir.truename, linfo.infofilename)))))

  /** a cycle of proof dependencies among the lemmas (their names); fails if there is none */
  def has_cycle_base : List[String] = kiv.lemmabase.DetectCycle.detect_any_circle_lemmas(thelemmas, thelemmas)

  /** the goals of the lemmas with the names of specification, instance and lemma */
  def eps_lemmagoals_from_base(spec_name : String, inst_name : String) : List[(Lemmagoal, (String, String, String))] =
    // The order follows thelemmas. For spec "S", instance "I" and a lemma "L" with goal g, the
    // entry is (g, ("S", "I", "L")).
    thelemmas.map(linfo => (linfo.lemmagoal, (spec_name, inst_name, linfo.lemmaname)))

}
