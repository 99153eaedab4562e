package kiv.project

import kiv.command.simplifiercmd
import kiv.kivstate.Options
import kiv.lemmabase.{Lemmabase, Lemmainfo, LemmainfoList, Specheuinfo}
import kiv.module.generateconditions
import kiv.printer.prettyprint
import kiv.util.basicfuns._
import kiv.util.{listfct, primitive}


/**
 * Manipulation of lemmabases. Currently w.r.t. signature changes.
 *
 */
trait ReloadLemmabase {
  self : Lemmabase =>
  /**
   * @return (new Lemmabase which has changed due to signature changes in the enrichs, sigupdateinfos for update-enrichspecs, siginvalid lemmas whose signatures changed so that they are now definitely inactive)
   */
  def change_modbase_after_reload_spec (mod_name : String, options : Options, old_dvg : Devgraphordummy, new_dvg : Devgraphordummy) :
  ((Lemmabase, List[(String, String)], List[String]), List[String]) = {
    val old_dev_mod = old_dvg.devget_mod(mod_name)
    val new_dev_mod = new_dvg.devget_mod(mod_name)
    val oldstat = old_dev_mod.modstatus; val newstat = new_dev_mod.modstatus
    // Both units must carry a module here: Option.get throws if either has none.
    val old_module = old_dev_mod.modmodule.get
    val new_module = new_dev_mod.modmodule.get
    // The result is discarded, so this call is kept only for its effect on new_dvg.
    val  _ = new_dvg.add_modulesig_dvg(mod_name)
    val new_conds_text = generateconditions.generate_enrich_or_normal_conditions(new_module)
    val new_conds = new_conds_text._1;   val new_decls = new_conds_text._2
    change_base_after_reload_module(true, mod_name, new_conds, new_module, old_module, new_decls, options, new_dvg)
  }

  /**
   * Updates the lemmabase after the specification spec_name has been reloaded.
   * For large data specifications without proofs the user may choose to reinstall the base instead.
   * @param spec_name the name of the reloaded specification in dvg
   * @return (new lemmabase, sigupdateinfos, siginvalid lemmas)
   */
  def change_specbase_after_reload_spec(spec_name : String, options : Options, dvg : Devgraphordummy) :
  ((Lemmabase, List[(String, String)], List[String]), List[String]) = {
    val new_spec = dvg.get_spec_dvg(spec_name)
    // Only basic or generated data specifications keep less predicates and size functions. For all
    // others both lists are empty.
    val has_extralbp = new_spec.basicdataspecp || new_spec.gendataspecp
    val new_less_preds = if (has_extralbp) new_spec.lessprdlist else Nil
    val new_size_fcts = if (has_extralbp) new_spec.sizefctlist else Nil
    val new_spec_sig = new_spec.specsignature
    val oldextralemb = get_specheuinfo_base
    // Old size functions survive only if they are still in the new signature, and the new size
    // functions are added. For example, old slot {f,g}, new signature without g and new size
    // functions {h} give {f,h}.
    val newsizeslot = primitive.detunion(primitive.detintersection(oldextralemb.sizeslot, new_spec_sig.fctlist), new_size_fcts)
    val newdontuseslot = oldextralemb.donotuse
    val base = set_specheuinfo_base(new Specheuinfo(new_less_preds, newsizeslot, Nil, newdontuseslot))
    val ax0_all = new_spec.get_all_axiom_linfos_spec
    val vc_all = generateconditions.generate_conditions_spec(spec_name, ax0_all, dvg)
    val java_all = base.javatypelinfos_of_base
    val axvc_all = ax0_all ::: vc_all ::: java_all
    // Prefixes are added after concatenation, so axioms, generated conditions and Java type infos
    // all get a name.
    val ax_all = axvc_all.map(_.equip_linfo_with_prefix_if_noname)
    // reinstalling is only offered for large data specifications whose base contains no proofs
    val re_installp =
      (new_spec.gendataspecp || new_spec.basicdataspecp) &&
        base.thelemmas.length > 1000 &&
        ax0_all.length > 1000 &&
        !base.thelemmas.exists(_.proofexistsp) && {
        // This block sits last in the && chain, so the axiom count and the user prompt happen only
        // when every cheaper test has already passed.
        val axs = listfct.count_if((lem : Lemmainfo) => lem.is_axiom, base.thelemmas)
        print_confirm(prettyprint.lformat("Specification ~A contains ~A axioms,~%~\n                                            the theorem base ~A axioms and ~A other theorems.~2%~\n                                            Reinstall the theorem base instead of reloading it?~%~\n                                            (Reinstalling is much faster, but all modifications ~%~\n                                            to the theorem base are lost and the names of the ~%~\n                                            axioms may change.",
          spec_name, ax0_all.length, axs, base.thelemmas.length - axs))
      }
    if (re_installp) {
      val naxall = LemmainfoList.toLemmainfoList(ax_all).make_unique_linfos(Nil)
      // All previous lemmas are dropped here, which is why the prompt warns that modifications are
      // lost.
      val base0 = base.setThelemmas(Nil).add_some_linfos_fast_nocheck(naxall)
      val base1 = simplifiercmd.add_initial_simplifierrules(new_spec, base0)
      ((base1, Nil, Nil), Nil)
    } else
      base.update_base_unit(new Specname(spec_name), ax_all, new_spec_sig, options, dvg)
  }
}
