/*
 * Manages the specification entries of a development graph: creating, renaming, deleting and
 * rewiring their using lists, and moving each entry through the states created, installed,
 * invalid, proved and locked. Every operation is written against the self type Devgraphordummy and
 * returns a changed graph, or raises an error through the print_*fail helpers when a precondition
 * is broken. Structural changes go through the *_dvgandjgraph functions and take hide_libsp with
 * them, while devset_spec rewrites the entry list in place. Installing centres on
 * devspec_install_replacep, which maps a parsed spec's subspecifications onto entries already in
 * the graph. analyse_install_failure builds the text that explains why those subspecifications did
 * not match.
 */
package kiv.project

import kiv.spec._
import kiv.printer.prettyprint._
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.util.listfct._

/**
 * Mixed into the graph type, so unqualified calls such as devget_spec and devmodlist work on the
 * current graph value.
 */
trait SpecsDevgraphordummy {
  self: Devgraphordummy =>
  def devspec_create(dvname: String, dvusing: List[String], dvpath: String, hide_libsp : Boolean) : Devgraphordummy =
    if (!devspec_existsp(dvname))
      // A new entry starts as Unitcreated with no spec body and no library flag, and it uses the
      // given names.
      add_spec_dvgandjgraph(hide_libsp, new Devspec(dvname, dvpath, dvusing, false, "", "", Unitcreated, None) )
    else print_error_anyfail(lformat("Specification ~A can't be created: ~2%~\n                                   A specification of this name already exists.", dvname))

  /**
   * An entry can be removed only when no module and no other specification refers to it. It must
   * also be merely created or be a library specification, so an installed library entry can still
   * be deleted.
   */
  def devspec_delete(spec_name: String, hide_libsp : Boolean): Devgraphordummy =
    if (!devget_spec(spec_name).specstatus.unitcreatedp &&
      !devget_spec(spec_name).speclibp)
      print_error_anyfail(lformat("Specification ~A can't be deleted because it is installed.", spec_name))
    else if ((this.devmodlist map { case d => d.modexport }).contains(spec_name))
      print_error_anyfail(lformat("Specification ~A can't be deleted because it is used as ~\n                                      an export specification in a module.", spec_name))
    else if ((this.devmodlist map { case d => d.modimport }).contains(spec_name))
      print_error_anyfail(lformat("Specification ~A can't be deleted because it is used as ~\n                                      an import specification in a module.", spec_name))
    else if (!this.devusersof(spec_name).isEmpty)
      print_error_anyfail(lformat("Specification ~A can't be deleted because it is used by ~\n                                      other specifications.", spec_name))
    else del_spec_dvgandjgraph(hide_libsp, spec_name)

  def devset_spec(dvnum: String, dvspec: Devunit): Devgraphordummy = {
    // Expects devspecnames and devspeclist to list entries in the same order, because the index
    // found in one is used to write into the other. The position passed to set is the index plus
    // one, so the third name yields 3.
    val pos = this.devspecnames.indexOf(dvnum) + 1
    this.setDevspeclist(set(pos, dvspec, this.devspeclist))
  }

  /**
   * Swaps only the spec body and leaves the status and using list unchanged.
   */
  def devspec_put(spec_name: String, new_spec: Spec): Devgraphordummy = {
    val dev_spec = devget_spec(spec_name)
    val new_dev_spec = dev_spec.setSpecspec(Some(new_spec))
    devset_spec(spec_name, new_dev_spec)
  }

  /**
   * The entry is looked up by its old name dvnum, and the new name is checked for clashes first.
   */
  def devspec_change_name(dvnum: String, dvname: String): Devgraphordummy =
    if (!devspec_existsp(dvname))
      devset_spec(dvnum, devget_spec(dvnum).setSpecname(dvname))
    else print_error_anyfail(lformat("The new name ~A for the specification is already used.", dvname))

  def devspec_delete_usedspecs(dvnum: String, dvnums: List[String], hide_libsp : Boolean): Devgraphordummy = {
    val dev_spec = devget_spec(dvnum)
    // The using list can shrink only while the entry is just created, so an installed body never
    // loses the subspecifications it was built from.
    if (dev_spec.specstatus.unitcreatedp)
      change_specandusedspecs_dvgandjgraph(hide_libsp, dev_spec.setSpecusing(detdifference(dev_spec.specusing,dvnums)))
    else print_error_anyfail(lformat("You can't change the using list of specification ~A\n                                     because it is installed.", dvnum))
  }

  /**
   * Recursively explains a mismatch between new_spec and the installed body of spec_name. Each
   * differing subspecification is traced by calling this method again on its using name.
   */
  def analyse_install_failure(spec_name: String, new_spec: Spec): String =
    if (!devspec_existsp(spec_name)) lformat("~A: no spec with this name exists.", spec_name)
    else {
      val dev_spec = devget_spec(spec_name)
      val instp = dev_spec.specstatus.unitinstalledp
      if (instp) {
        val uses_names = dev_spec.specusing
        // An installed entry is expected to carry a body, and .get throws if it does not.
        val expected_spec = dev_spec.specspec.get
        val eqp = new_spec == expected_spec
        val subs1 = new_spec.sub_specs
        val subs2 = expected_spec.sub_specs
        val lenokp = uses_names.length == subs1.length && subs1.length == subs2.length
        // Subspecifications are compared only when the using list and both sub_specs lists have
        // the same length. Otherwise eqsp is empty, forall gives true and no pretty-printed dump
        // is added.
        val eqsp = if (lenokp)
          // For using names A and B, where A matches and B differs, this yields (true, "A is ok.")
          // and (false, analysis of B), so the old and new spec are both printed.
          mapcar3((n: String, x: Spec, y: Spec) => if (x == y) (true, lformat("~A is ok.", n))
          else (false, analyse_install_failure(n, x)), uses_names, subs1, subs2)
        else List()
        val rest = if (eqsp.forall(_._1))
          ""
        else
          lformat("~2%old specification: ~%~A~%===========================~%new specification~%~A~%=============================~%",
            pp_spec_dvg(spec_name), new_spec.pp_top_spec)
        lformat("~A exists, and is installed, but the spec equals = ~A, length of subs is ~A, ~%~Asubs are: ~{~A~%~}",
          spec_name, eqp, lenokp, rest, eqsp)
      } else
        lformat("~A exists, but is not installed.", spec_name)
    }

  /**
   * Re-links an installed entry to the current graph versions of its used specifications without
   * changing its status.
   */
  def devspec_replace(spec_name: String, a_spec: Spec, silentp: Boolean): Devgraphordummy = {
    val dev_spec = orl(devget_spec(spec_name),
      if (silentp) fail
      else print_warning_anyfail(lformat("I can't install specification ~A because it ~\n                                               doesn't exist.", spec_name)))
    // Only installed, proved or locked entries can be replaced. Created and invalid ones are
    // rejected, silently when silentp is set.
    if (dev_spec.specstatus.unitcreatedp || dev_spec.specstatus.unitinvalidp)
      if (silentp) fail
      else print_error_fail(lformat("Specification ~A can't be replaced because ~\n                                                  it is not installed.", spec_name))
    // Subspecifications are fetched by the names in the using list, in that order, so
    // replace_subspecs receives them aligned with specusing.
    val sub_specs = dev_spec.specusing.map(sub_name => get_spec_dvg(sub_name))
    val new_spec = a_spec.replace_subspecs(sub_specs, false)
    val new_dev_spec = dev_spec.setSpecspec(Some(new_spec))
    devset_spec(spec_name, new_dev_spec)
  }

  /**
   * Shared core of the three install wrappers. It accepts only entries that are created or
   * invalid. replace_subspecsp decides whether a_spec's subspecifications are matched to graph
   * entries, and install_as_invalidp lets an incomplete match go through as Unitinvalid instead of
   * raising an error.
   */
  def devspec_install_replacep(spec_name: String, a_spec: Spec, replace_subspecsp: Boolean, install_as_invalidp: Boolean,
    silentp: Boolean, hide_libsp : Boolean): Devgraphordummy = {
    val dev_spec = orl(devget_spec(spec_name),
      if (silentp) fail
      else print_error_anyfail(lformat("I can't install specification ~A because it ~\n                                               doesn't exist.", spec_name)))
    if (!dev_spec.specstatus.unitcreatedp && !dev_spec.specstatus.unitinvalidp)
      if (silentp) fail
      else print_error_fail(lformat("Specification ~A can't be installed because ~\n                                                  it is already installed and not invalid.", spec_name))
    // When subspecifications are not replaced, su_specs and found_subs are both empty, so subs_okp
    // holds and the entry always ends up Unitinstalled.
    val su_specs = if (replace_subspecsp) a_spec.sub_specs else List()
    // subspecifications that are invalid or refer to the specification itself are dropped
    val found_subs = if (replace_subspecsp)
      mapremove({ (su_spe: Spec) =>
        val devsubspec = find_spec_dvg(su_spe)
        if (devsubspec.specstatus.unitinvalidp)
          fail
        val nam = devsubspec.specname
        if (nam == spec_name)
          fail
        (devsubspec.specspec.get, nam, devsubspec.speclibp)
      }, su_specs)
    else List()
    // A length difference means mapremove dropped at least one subspecification, because it was
    // unknown, invalid or self-referential.
    val subs_okp = su_specs.length == found_subs.length
    // A library entry may use only library specifications. This check runs only once every
    // subspecification was found, so missing ones are reported first.
    val illegal_specs_used_by_lib = if (dev_spec.speclibp && subs_okp)
      mapremove({ (found_sub: (Spec, String, Boolean)) =>
        if (found_sub._3)
          fail
        found_sub._2
      }, found_subs)
    else List()
    // With three subspecifications and one missing, devspec_install raises an error here.
    // devspec_install_always instead goes on and stores a_spec unchanged with the old using list
    // and status Unitinvalid.
    if (replace_subspecsp && !install_as_invalidp && (!subs_okp || !illegal_specs_used_by_lib.isEmpty)) {
      if (silentp)
        fail
      if (illegal_specs_used_by_lib.isEmpty) {
        val found_names = found_subs map (_._2)
        val use_names = dev_spec.specusing
        val miss_names = detdifference(use_names,found_names)
        println(lformat("Fails: spec-name = ~A, replace-subspecs? = ~A, subs-ok? = ~A, use-names = ~A, found-names = ~A",
          spec_name, replace_subspecsp, subs_okp, use_names, found_names))
        // Looks up the new subspecification at the missing name's position in the using list,
        // which assumes a_spec lists its subspecifications in that same order.
        val diags = miss_names.map(x => analyse_install_failure(x, su_specs(use_names.indexOf(x) + 1 - 1)))
        throw mkusererror(List(lformat("Specification ~A can't be installed because not all ~\n                                              used specifications exist.~2%Found: ~{~A~^, ~}~2%~\n                                              Did not find: ~{~A~^, ~}~2%~{~A~2%~}",
          spec_name, found_names, miss_names, diags)))
      }
      print_error_anyfail(lformat("Library specification ~A can't be installed since it uses ~\n                               project specifications ~{~A~^, ~}~%",
        spec_name, illegal_specs_used_by_lib))
    }
    val new_spec = if (subs_okp && replace_subspecsp)
      a_spec.replace_subspecs(found_subs map (_._1), false)
    else a_spec
    // On success the using list is rebuilt from the found names in a_spec's order, and the body
    // points to the graph's own subspecification objects.
    val new_dev_spec = new Devspec(spec_name, dev_spec.specpath, if (subs_okp && replace_subspecsp) found_subs map (_._2)
      else dev_spec.specusing, dev_spec.speclibp, dev_spec.speclibname, dev_spec.lispimplfilename, if (subs_okp) Unitinstalled else Unitinvalid, Some(new_spec))
    change_specandusedspecs_dvgandjgraph(hide_libsp, new_dev_spec)
  }

  /**
   * Installs even if some subspecifications cannot be matched, in which case the entry becomes
   * invalid.
   */
  def devspec_install_always(spec_name: String, a_spec: Spec, silentp: Boolean, hide_libsp : Boolean): Devgraphordummy =
    devspec_install_replacep(spec_name, a_spec, true, true, silentp, hide_libsp)

  def devspec_install(spec_name: String, a_spec: Spec, silentp: Boolean, hide_libsp : Boolean): Devgraphordummy =
    devspec_install_replacep(spec_name, a_spec, true, false, silentp, hide_libsp)

  /**
   * Skips subspecification matching, so any created or invalid entry becomes installed with a_spec
   * as given.
   */
  def devspec_install_noreplace(spec_name: String, a_spec: Spec, silentp: Boolean, hide_libsp : Boolean): Devgraphordummy =
    devspec_install_replacep(spec_name, a_spec, false, false, silentp, hide_libsp)

  /**
   * Uninstalling requires that the entry is installed but neither proved nor locked. Every user
   * must be merely created, and no module that is past the created state may use the entry as
   * export or import.
   */
  def devspec_uninstall(spec_name: String, hide_libsp : Boolean): Devgraphordummy = {
    val dev_spec = devget_spec(spec_name)
    if (dev_spec.specstatus.unitcreatedp)
      print_info_fail("", lformat("Uninstall specification: ~A is not installed.", spec_name))
    if (dev_spec.specstatus.unitprovedp)
      print_error_fail(lformat("I can't uninstall a proved specification (~A).", spec_name))
    if (dev_spec.specstatus.unitlockedp)
      print_error_fail(lformat("I can't uninstall a locked specification (~A).", spec_name))
    val users = this.devusersof(spec_name)
    val bad_users = users.filterNot(a_spe => spec_createdp(a_spe))
    if (!bad_users.isEmpty)
      print_error_fail(lformat("Uninstall ~A: The using specifications ~{~A~^, ~} are installed.",
        spec_name, bad_users))
    // Runs only for its error side effects, and the first conflicting module aborts the uninstall.
    mapunit({ (dev_mod: Devunit) =>
      if (!dev_mod.modstatus.unitcreatedp)
        if (spec_name == dev_mod.modexport)
          print_error_fail(lformat("Uninstall ~A: Used as export in ~A.", spec_name, dev_mod.modname))
        else if (spec_name == dev_mod.modimport)
          print_error_fail(lformat("Uninstall ~A: Used as import in ~A.", spec_name, dev_mod.modname))
    }, this.devmodlist)
    // Dropping the body together with resetting the status keeps a created entry from holding a
    // stale spec.
    val new_dev_spec = dev_spec.setSpecspec(None).setSpecstatus(Unitcreated)
    change_spec_dvgandjgraph(hide_libsp, new_dev_spec)
  }

  def devspec_mknormal(spname: String, hide_libsp : Boolean): Devgraphordummy =
    change_spec_dvgandjgraph(hide_libsp, devget_spec(spname).devspec_normal)

  /**
   * Created and invalid entries are returned unchanged. Any other status, including proved or
   * locked, becomes Unitinvalid.
   */
  def devspec_mkinvalid(dvnum: String, hide_libsp : Boolean): Devgraphordummy = {
    val dvspec = devget_spec(dvnum)
    val oldstat = dvspec.specstatus
    if (oldstat.unitcreatedp || oldstat.unitinvalidp)
      this
    else {
      val dev_spec = dvspec.setSpecstatus(Unitinvalid)
      change_spec_dvgandjgraph(hide_libsp, dev_spec)
    }
  }

  /**
   * Promotes only entries that hold a valid body. Created and invalid ones leave the graph
   * unchanged.
   */
  def devspec_mkproved(dvnum: String, hide_libsp : Boolean): Devgraphordummy = {
    val dvspec = devget_spec(dvnum)
    if (dvspec.specstatus.unitcreatedp || dvspec.specstatus.unitinvalidp)
      this
    else {
      val dev_spec = dvspec.setSpecstatus(Unitproved)
      change_spec_dvgandjgraph(hide_libsp, dev_spec)
    }
  }

  def devspec_mklocked(dvnum: String, hide_libsp : Boolean): Devgraphordummy = {
    val dvspec = devget_spec(dvnum)
    if (dvspec.specstatus.unitcreatedp || dvspec.specstatus.unitinvalidp)
      this
    else {
      val dev_spec = dvspec.setSpecstatus(Unitlocked)
      change_spec_dvgandjgraph(hide_libsp, dev_spec)
    }
  }

  /**
   * Marks the entry as a library spec through devset_spec, so no *_dvgandjgraph update and no
   * hide_libsp handling takes place.
   */
  def devspec_mkspeclib(dvnum: String, lib_name: String): Devgraphordummy = {
    val dvspec = devget_spec(dvnum)
    devset_spec(dvnum, dvspec.setSpeclibp(true).setSpeclibname(lib_name))
  }

}

trait SpecsDevunit {
  self: Devunit =>
  /**
   * Resets any status other than created, such as proved, locked or invalid, to Unitinstalled, and
   * the body is kept.
   */
  def devspec_normal: Devunit =
    if (specstatus.unitcreatedp) this
    else setSpecstatus(Unitinstalled)
}
