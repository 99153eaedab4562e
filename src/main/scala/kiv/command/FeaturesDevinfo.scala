/*
 * Lets the user view theorem features and add or delete them through dialogs. Viewing collects,
 * for each specification, its own lemma base, unions their features, asks for one and prints every
 * lemma that carries it with its specification and a truncated goal. The interactive add and
 * delete methods ask for a feature and then for theorems. They pass a names parameter to the
 * matching _arg method, with the feature at its head and the theorem names in its tail. That
 * method rewrites the current unit's base, marks it for saving and as modified, adjusts the lemma
 * rules and stores the unit back.
 */
package kiv.command

import kiv.gui.dialog_fct._
import kiv.gui.iofunctions._
import kiv.gui.outputfunctions._
import kiv.kivstate.Devinfo
import kiv.lemmabase.{Lemmainfo, Speclemmabases}
import kiv.printer.prettyprint._
import kiv.tl.gendynrule._
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.util.primitive._


/**
 * The self type gives these methods direct access to the Devinfo members they call, such as
 * devinfobases, get_unitinfo and put_unitinfo.
 */
trait FeaturesDevinfo {

  self : Devinfo =>

  def devinput_view_feature =
    {
      val bases = devinfobases
      val lo_bases = mapremove((x: (String, List[(String, List[String])], List[Speclemmabases])) => {
          // Only the lemma bases recorded for this entry's own specification are kept, and the
          // first instlbbase of the first one is paired with the specification name.
          val sp_bases = x._3.filter(y => x._1 == y.speclemmabasesspec)
          if (sp_bases.isEmpty) fail
          (x._1, sp_bases.head.speclemmabasesbases.head.instlbbase)
          }, bases)
      // Folds detunion over all bases, starting from an empty list, so a feature shared by several
      // bases is listed once.
      val feats = lo_bases.foldLeft(List[String]())((res, x)=> detunion(res, x._2.all_features_base))
      if (feats.isEmpty)  print_warning_fail("Currently you haven't loaded any theorems with features.")
      val sel = print_buttonlist("View which feature?", sort_strings(feats))._2
      // Yields one (specification, lemma) pair per lemma carrying the selected feature, with the
      // lists of all bases appended together.
      val lems = mk_append(lo_bases.map(x=>
        mapremove((linfo: Lemmainfo) => if (linfo.linfo_has_feature(sel)) (x._1, linfo) else fail, x._2.thelemmas)))
      val lbl = lformat("Feature ~A ", sel)
      print_long_info(lbl, lformat("~%"), lems.map(x=>xformat("~A (~A): ~A", x._2.lemmaname,
        x._1, format_goal_trunc(8,x._2.lemmagoal))))
      // The command ends by calling fail once the list has been printed.
      fail
    }

  def devinput_view_feature_arg[A] (arg: A) =
    devinput_view_feature

  
    // Theorem names in the tail that match no lemma in the base leave the base unchanged, because
    // the map rewrites only lemmas whose names are listed.
    def devinput_add_feature_arg (arg : Commandparams) = {
      val unit_info = get_unitinfo
      val sysinfo = unit_info.unitinfosysinfo
      val base = unit_info.unitinfobase
      val feature = arg.thenamescmdparam.head
      val lems = arg.thenamescmdparam.tail
      if (feature == "copied")
        print_warning_fail("The feature `copied' is special and cannot be added. (It is automatically set " +
          "when a theorem is copied with `Theorems Copy'.)")
      val goo_lems = base.theseqlemmas.filterNot(linfo => linfo.linfo_has_feature(feature))
      val new_linfos = base.thelemmas map (x=> if (lems.contains(x.lemmaname)) x.add_feature_linfo(feature) else x)
      val new_base = base.setThelemmas(new_linfos).setSavelemmasp(true)
      val sysinfo0 = sysinfo.setBasemodifiedp(true)
      // adjust_lemma_rules receives both the base before the change and the rewritten one.
      var sysinfo1 = adjust_lemma_rules(sysinfo0, base, new_base)
      put_unitinfo(unit_info.setUnitinfosysinfo(sysinfo1).setUnitinfobase(new_base))
    }
  
    def devinput_add_feature =
    {
      val unit_info = get_unitinfo
      val sysinfo = unit_info.unitinfosysinfo
      val base = unit_info.unitinfobase
      val features = base.all_features_base
      val buts = features
      val feature = read_any_string("Add which feature? (Note: `copied' cannot be added.)", buts)
      input_ok
      if (feature == "copied")
        print_warning_fail("The feature `copied' is special and cannot be added. (It is automatically set " +
          "when a theorem is copied with `Theorems Copy'.)")
      val goo_lems = base.theseqlemmas.filterNot(linfo => linfo.linfo_has_feature(feature))
      val nams = format_lemmanames(goo_lems, sysinfo.prooftype)
      val res = print_multichoice_list("Add the feature for which theorems?", nams)
      // Choices are 1-based positions in the shown list, so choice 2 picks goo_lems(1).
      val sel_nams = res._1 map (x=>goo_lems(x-1).lemmaname)
      devinput_add_feature_arg(CommandparamConstrs.mknamescmdparam(feature :: sel_nams))
    }
  
    def devinput_delete_feature_arg (arg : Commandparams) = {
      val unit_info = get_unitinfo
      val sysinfo = unit_info.unitinfosysinfo
      val base = unit_info.unitinfobase
      val feature = arg.thenamescmdparam.head
      if (feature == "copied")
        print_warning_fail("The feature `copied' is special and can be deleted only with `Edit Theorem' for " +
          "one theorem at a time.")
      val goo_lems = base.theseqlemmas.filterNot(linfo => linfo.linfo_has_feature(feature))
      val lems = arg.thenamescmdparam.tail
      val new_linfos = base.thelemmas map (x=> if (lems.contains(x.lemmaname)) x.delete_feature_linfo(feature) else x)
      val new_base = base.setThelemmas(new_linfos).setSavelemmasp(true)
      val sysinfo0 = sysinfo.setBasemodifiedp(true)
      var sysinfo1 = adjust_lemma_rules(sysinfo0, base, new_base)
      put_unitinfo(unit_info.setUnitinfosysinfo(sysinfo1).setUnitinfobase(new_base))
    }
  
    def devinput_delete_feature = 
    {
      val unit_info = get_unitinfo
      val sysinfo = unit_info.unitinfosysinfo
      val base = unit_info.unitinfobase
      val features = base.all_features_base
      val feature = print_buttonlist("Remove which feature?", features)._2
      if (feature == "copied")
        print_warning_fail("The feature `copied' is special and can be deleted only with `Edit Theorem' for " +
          "one theorem at a time.")
      // Unlike adding, only theorems that already carry the feature are offered here.
      val goo_lems = base.thelemmas.filter(linfo => linfo.linfo_has_feature(feature))
      val nams = format_lemmanames(goo_lems, sysinfo.prooftype)
      val res = print_multichoice_list("Delete the feature for which theorems?", nams)
      val sel_nams = res._1 map (x=>goo_lems(x-1).lemmaname)
      devinput_delete_feature_arg(CommandparamConstrs.mknamescmdparam(feature :: sel_nams))
    }
}
