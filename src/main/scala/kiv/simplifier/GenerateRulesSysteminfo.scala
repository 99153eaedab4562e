/*
 * Keeps the simplifier and forward rules stored in a Systeminfo's data in step with the lemma
 * bases. Each entry point works out which lemmas to add and delete: global ones come from the spec
 * lemma bases, local ones from the current base. Where a proof is current, that proof and its
 * transitive users are left out, and where the entry point touches them, cut and elim rules are
 * refreshed first. All entry points end in set_sysinfo_simpstuff, which updates the current lists,
 * rebuilds the simplifier data and regenerates the forward rules.
 */
package kiv.simplifier

import kiv.lemmabase.{Instlemmabase, Lemmabase, Lemmainfo, Speclemmabases}
import kiv.lemmabase.SpeclemmabasesList.toSpeclemmabasesList
import kiv.proof.Seq
import kiv.util.primitive._
import kiv.util.basicfuns._
import kiv.heuristic.cutfct
import kiv.kivstate.{Datas, Systeminfo}

trait GenerateRulesSysteminfo { self : Systeminfo =>

  /**
   * Adds the given lemmas as local rules, passing the surviving simplifier lemmas in the
   * addlocsimplems slot and the forward lemmas in the addlocforwlems slot of
   * set_sysinfo_simpstuff.
   */
  def add_sysinfo_simpstuff[A, B] (simplems : List[Lemmainfo], forwlems : List[Lemmainfo], base : A, dvg : B) : Systeminfo
    = { // the current proof and all lemmas using it are left out
        val hidnams = if(current_proofp) (proofname::trans_users_of(proofname)) else Nil
        val ok_simplems = mapremove({(linf : Lemmainfo) => if(hidnams.contains(linf.lemmaname)) fail else linf.thelemmawithfeatures}, simplems)
        val ok_forwlems = mapremove({(linf : Lemmainfo) => if(hidnams.contains(linf.lemmaname)) fail else linf.thelemma}, forwlems)
        set_sysinfo_simpstuff (Nil, Nil, Nil, Nil, ok_simplems, Nil, ok_forwlems, Nil, base, false, dvg) }

  /**
   * Removes the lemmas from the local rule lists, skipping the same hidden names as
   * add_sysinfo_simpstuff, so a lemma that adding left out is not deleted either.
   */
  def delete_sysinfo_simpstuff[A, B] (simplems : List[Lemmainfo], forwlems : List[Lemmainfo], base : A, dvg : B) : Systeminfo
    = { val hidnams = if(current_proofp) (proofname::trans_users_of(proofname)) else Nil
        val ok_simplems = mapremove({(linf : Lemmainfo) => if(hidnams.contains(linf.lemmaname)) fail else linf.thelemmawithfeatures}, simplems)
        val ok_forwlems = mapremove({(linf : Lemmainfo) => if(hidnams.contains(linf.lemmaname)) fail else linf.thelemma}, forwlems)
        set_sysinfo_simpstuff (Nil, Nil, Nil, Nil, Nil, ok_simplems, Nil, ok_forwlems, base, false, dvg)
    }

  /**
  computes the elim and cut rules and stores them in the data of the systeminfo
  **/
  def compute_cutelimrules (base : Lemmabase) : Systeminfo
    = { val old_data : Datas = sysdatas
        val sub_bases = old_data.speclemmabases
        // In predicate-logic mode both rule kinds come from the given base with the flag true.
        // Otherwise the default lemma base is used with false, and the base argument plays no
        // part.
        val new_elim_rules = if (is_predlogicpt) base.gen_elimrules (sub_bases, true)
                             else Lemmabase.default_lemmabase.gen_elimrules(sub_bases, false)
        val new_cut_rules = if (is_predlogicpt) cutfct.gen_cutrules (base, sub_bases, true)
                            else cutfct.gen_cutrules (Lemmabase.default_lemmabase, sub_bases, false)
        val new_data = old_data.setElimrulelist(new_elim_rules).setCutrulelist(new_cut_rules)
       setSysdatas(new_data)
    }

  /**
   * Recomputes all cut and elim rules only when the changed bases alter them, and otherwise
   * returns this. Each tuple holds spec name, instance name, old base and new base. For example,
   * if only a lemma's is_cutrule flag flips, the elim lists agree but the cut lists differ, so
   * compute_cutelimrules runs.
   */
  def adjust_cutelimrules (diff_bases : List[(String, String, Lemmabase, Lemmabase)], base : Lemmabase) : Systeminfo
    = { val old_bases = diff_bases.map({ case (sn, _, old_lb, _) => old_lb})
       val new_bases = diff_bases.map({ case (sn, _, _, new_lb) => new_lb})
       var old_linfos = mapcan ({(base : Lemmabase) => base.theseqlemmas}, old_bases)
       var new_linfos = mapcan ({(base : Lemmabase) => base.theseqlemmas}, new_bases)
       // Elim candidates are compared by name, sequent and is_elimrule flag, and the lists are
       // compared in order, so a mere reordering of the same lemmas also triggers recomputation.
       var old_elims = mapremove ({(linfo : Lemmainfo) => if (!(linfo.thelemma.good_as_elim_rule)) fail else (linfo.lemmaname, linfo.thelemma, linfo.is_elimrule)}, old_linfos)
       var new_elims = mapremove ({(linfo : Lemmainfo) => if (!(linfo.thelemma.good_as_elim_rule)) fail else (linfo.lemmaname, linfo.thelemma, linfo.is_elimrule)}, new_linfos)
       // compute_cutelimrules rebuilds both kinds at once, so a difference in elim rules makes the
       // cut comparison unnecessary.
       if (old_elims != new_elims) compute_cutelimrules(base)
       else
       {  var old_cuts = mapremove ({(linf : Lemmainfo) => if (!linf.is_cutrule) fail else {linf.thelemma}}, old_linfos)
         var new_cuts = mapremove ({(linf : Lemmainfo) => if (!linf.is_cutrule) fail else {linf.thelemma}}, new_linfos)
         if (old_cuts != new_cuts)  compute_cutelimrules(base) else this }
    }

  /**
   * The first four lists carry global changes and the next four local ones, and each current list
   * becomes added ∪ (old − deleted). For example, current [A{f1}] plus added [A{f2}, B{f1}] gives
   * A with both features, followed by B. Local rules come before global ones in the combined lists
   * handed to remake_simpstuff and the forward rule generator.
   */
  def set_sysinfo_simpstuff[A, B, C] (addsimplems : List[SeqWithFeatures], delsimplems : List[SeqWithFeatures], addforwlems : List[Seq], delforwlems : List[Seq],
                             addlocsimplems : List[SeqWithFeatures], dellocsimplems : List[SeqWithFeatures], addlocforwlems : List[Seq], dellocforwlems : List[Seq],
                             base : A, modproverbasep : B, dvg : C)  : Systeminfo
    = { val sys_datas = this.sysdatas
        val old_datasimp = sys_datas.datasimp
        val svt = old_datasimp.selvt
        val old_simps = sys_datas.datacurrentsimps
        val old_locsimps = sys_datas.datacurrentlocsimps
        val new_simps = generaterules.detunion_swf(addsimplems, generaterules.detdifference_swf(old_simps, delsimplems))
        val new_locsimps = generaterules.detunion_swf(addlocsimplems, generaterules.detdifference_swf(old_locsimps, dellocsimplems))
        val all_newsimps = new_locsimps ::: new_simps
        val all_addsimps = addlocsimplems ::: addsimplems
        val all_delsimps = dellocsimplems ::: delsimplems

       /********  Handle changes in simplifier rules  *******/
        val new_sysinfo_simpstuff = old_datasimp.remake_simpstuff (all_addsimps, all_delsimps, sysstate.cntexp, all_newsimps, sys_datas.datalesspreds)

       // Only added or deleted lemmas for which get_or_fail_assocseq succeeds are kept, and any
       // such lemma sets a_changedp.
       val toaddas = mapremove({(x : SeqWithFeatures) => x.seq.get_or_fail_assocseq}, all_addsimps)
       val todelas = mapremove ({(x : SeqWithFeatures) => x.seq.get_or_fail_assocseq}, all_delsimps)
       val a_changedp = !(toaddas.isEmpty) || !(todelas.isEmpty)
       // The identity laws f(e, x) = x and f(x, e) = x among the current rules give the identity
       // elements of the operations (has_lidp, has_ridp), recorded beside their ac properties.
       globalsimpopts.maybe_install_id(mapremove({(x : SeqWithFeatures) => x.seq.get_or_fail_lidseq}, all_newsimps),
                                       mapremove({(x : SeqWithFeatures) => x.seq.get_or_fail_ridseq}, all_newsimps))

        val old_fws = sys_datas.datacurrentforwards
        val old_locfws = sys_datas.datacurrentlocforwards
        val new_forws = detunion(addforwlems, detdifference(old_fws, delforwlems))
        val new_locforws = detunion(addlocforwlems, detdifference(old_locfws, dellocforwlems))
        val all_newforws = new_locforws ::: new_forws
        val all_addfws = addlocforwlems ::: addforwlems
        val all_delfws = dellocforwlems ::: delforwlems

        // After an associativity lemma changed, forward rules are built from scratch over all
        // current forward lemmas, using the new associative and commutative function lists.
        // Otherwise the existing forward rules are updated with just the added and deleted lemmas.
        val data_fwrules_new = if(a_changedp) (new Dlforwardrules(Nil, Nil, Nil, Nil)).gen_forwardrules (all_newforws, Nil, fsts(new_sysinfo_simpstuff.dsimplist.assocfcts), fsts(new_sysinfo_simpstuff.dsimplist.commfcts))
                               else new_sysinfo_simpstuff.forwardrules.gen_forwardrules(all_addfws, all_delfws, fsts(new_sysinfo_simpstuff.dsimplist.assocfcts), fsts(new_sysinfo_simpstuff.dsimplist.commfcts))

        // The current lists and the rebuilt simplifier data with its new forward rules are stored
        // in one step, so the stored lists and the generated rules agree.
        val new_datas = sys_datas.setDatacurrentlocforwards (new_locforws).setDatacurrentforwards( new_forws).setDatacurrentlocsimps(
                         new_locsimps).setDatacurrentsimps(new_simps).setDatasimp(new_sysinfo_simpstuff.setForwardrules(data_fwrules_new))
        setSysdatas( new_datas)
    }

  /**
   * Regenerates local elim rules on this systeminfo first, then local cut rules on the result.
   */
  def adjust_local_cutelimrules (new_base : Lemmabase) : Systeminfo
    = new_base.regen_localdlcutrules(new_base.regen_localdlelimrules(this))

  /**
   * Brings only the local rules in line with the base, and returns module units unchanged. Hidden
   * names are the current proof and its transitive users, plus all transitively unproved lemmas of
   * the base when useonlyprovedlocalsp is set. The new local lists are diffed against the current
   * ones both ways, and only the local slots of set_sysinfo_simpstuff receive the differences.
   * Local cut and elim rules are refreshed only in predicate-logic mode.
   */
  def adjust_local_sysinfo_simpstuff[A, B] (base : Lemmabase, modproverbasep : A, dvg : B) : Systeminfo
    =
     if (is_modulept) this
     else
     { var loc_simps = base.localsimprules_from_base
        var loc_forws = base.localforwardrules_from_base
        val hidnams = {val hidnams1 = if(current_proofp) (proofname::trans_users_of(proofname)) else Nil
                      if (sysoptions.useonlyprovedlocalsp) detunion (hidnams1, all_trans_unproved(base)) else hidnams1}
        val new_locsimps = mapremove ({(linf : Lemmainfo) => if(hidnams.contains(linf.lemmaname)) fail else linf.thelemmawithfeatures}, loc_simps)
        val new_locforws = mapremove ({(linf : Lemmainfo) => if(hidnams.contains(linf.lemmaname)) fail else linf.thelemma}, loc_forws)
        val old_locsimps = this.sysdatas.datacurrentlocsimps
        val old_locforws = this.sysdatas.datacurrentlocforwards

       var sysinfo1 = if (is_predlogicpt) adjust_local_cutelimrules(base) else this
       sysinfo1.set_sysinfo_simpstuff (Nil, Nil, Nil, Nil, generaterules.detdifference_swf(new_locsimps, old_locsimps),
        generaterules.detdifference_swf(old_locsimps, new_locsimps), detdifference(new_locforws, old_locforws),
        detdifference(old_locforws, new_locforws), base, modproverbasep, dvg) }

  /**
   * Brings only the global rules in line with all spec lemma bases, under the data's configs and
   * hidden simplifier rules. Cut and elim rules are recomputed in full first, then the two-way
   * differences between new and current global lists are applied.
   */
  def adjust_global_sysinfo_simpstuff[A] (base : Lemmabase, dvg : A) : Systeminfo
    = { val sys_datas = this.sysdatas
        val sub_bases = sys_datas.speclemmabases
        val configs = sys_datas.dataconfigs
        val hiddensimprules = sys_datas.hiddensimprules
        val new_simps = sub_bases.get_all_simprules_config (configs, hiddensimprules).map({_ thelemmawithfeatures})
        val old_simps = sys_datas.datacurrentsimps
        val add_simps = generaterules.detdifference_swf(new_simps, old_simps)
        val del_simps = generaterules.detdifference_swf(old_simps, new_simps)
        val new_forws = sub_bases.get_all_forwardrules_config(configs).map({_ thelemma})
        val old_forws = sys_datas.datacurrentforwards
        val add_forws = detdifference(new_forws, old_forws)
        val del_forws = detdifference(old_forws, new_forws)

       var sysinfo1 = compute_cutelimrules (base)
       sysinfo1.set_sysinfo_simpstuff (add_simps, del_simps, add_forws, del_forws, Nil, Nil, Nil, Nil, base, true, dvg) }

  /**
   * Adjusts global rules for a unit switch by looking only at the changed spec bases. Instance
   * bases of each old and new spec base are paired by position into tuples of new spec name,
   * instance name, old base and new base. Rule differences are accumulated over these tuples, and
   * cut and elim rules are recomputed only if the bases change them.
   */
  def adjust_global_sysinfo_simpstuff_switch[A] (base : Lemmabase, diffspecbases : List[(Speclemmabases, Speclemmabases)], dvg : A) : Systeminfo
    = { var diff_bases = mapcan ({(old_new_specbase : (Speclemmabases, Speclemmabases)) =>
          val old_specbase = old_new_specbase._1
          val new_specbase = old_new_specbase._2
          val newspecname = new_specbase.speclemmabasesspec
          val oldinstbases = old_specbase.speclemmabasesbases
          val newinstbases = new_specbase.speclemmabasesbases

         mapcar2({(x : Instlemmabase, y : Instlemmabase) => (newspecname, x.instlbname, x.instlbbase, y.instlbbase)}, oldinstbases, newinstbases)}, diffspecbases)
        val diff_rules = generaterules.adjust_global_sysinfo_simpstuff_diffrules(diff_bases, Nil, Nil, Nil, Nil, this.sysdatas.dataconfigs, this.sysdatas.hiddensimprules)
        val add_simps = diff_rules._1
        val del_simps = diff_rules._2
        val add_forws =  diff_rules._3
        val del_forws =  diff_rules._4

       var sysinfo1 = adjust_cutelimrules(diff_bases, base)
        val modproverbasep = true
       sysinfo1.set_sysinfo_simpstuff (add_simps, del_simps, add_forws, del_forws, Nil, Nil, Nil, Nil, base, modproverbasep, dvg) }

  /**
   * Adjusts both global and local rules, except for module units, which get only the global
   * adjustment. Hidden names filter the local rules alone, and unlike
   * adjust_local_sysinfo_simpstuff they never include unproved lemmas. Cut and elim rules are
   * recomputed in full before the differences are applied.
   */
  def adjust_sysinfo_simpstuff[A] (base : Lemmabase, dvg : A) : Systeminfo
    = if (is_modulept) adjust_global_sysinfo_simpstuff (base, dvg)
      else
    { val sys_datas = this.sysdatas
        val sub_bases = sys_datas.speclemmabases
        val hidnams = if(current_proofp) (proofname::trans_users_of(proofname)) else Nil
        val configs = sys_datas.dataconfigs
        val hiddensimprules = sys_datas.hiddensimprules
        val new_simps = sub_bases.get_all_simprules_config (configs, hiddensimprules).map({_ thelemmawithfeatures})
        val old_simps = sys_datas.datacurrentsimps
        val add_simps = generaterules.detdifference_swf(new_simps, old_simps)
        val del_simps = generaterules.detdifference_swf(old_simps, new_simps)
        val new_forws = sub_bases.get_all_forwardrules_config (configs).map({_ thelemma})
        val old_forws = sys_datas.datacurrentforwards
        val add_forws = detdifference(new_forws, old_forws)
        val del_forws = detdifference(old_forws, new_forws)
        val old_locsimps = sys_datas.datacurrentlocsimps
        var loc_simps = base.localsimprules_from_base
        var new_locsimps = mapremove ({(linf : Lemmainfo) => if(hidnams.contains(linf.lemmaname)) fail else linf.thelemmawithfeatures}, loc_simps)
        val old_locforws = sys_datas.datacurrentlocforwards
        var loc_forws = base.localforwardrules_from_base
        var new_locforws = mapremove({(linf : Lemmainfo) => if(hidnams.contains(linf.lemmaname)) fail else linf.thelemma}, loc_forws)

       var sysinfo1 = compute_cutelimrules(base)
       sysinfo1.set_sysinfo_simpstuff (add_simps, del_simps, add_forws, del_forws, generaterules.detdifference_swf(new_locsimps, old_locsimps),
        generaterules.detdifference_swf(old_locsimps, new_locsimps), detdifference(new_locforws, old_locforws),
        detdifference(old_locforws, new_locforws), base, true, dvg)}

}
