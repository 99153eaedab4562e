/*
 * Propagates a changed specification through a development graph. It collects the dependent
 * specifications and every non-created module that imports or exports one of them, and marks them
 * invalid. It then installs the new or reloaded specification, reinstalls the dependents in list
 * order, and reinstalls the modules last. Each reinstall first tries to rebuild a unit from its
 * old version and, if that fails, reloads it from its unit directory. The recursive install
 * functions pass the growing graph along by calling themselves on the graph each step returns,
 * while keeping the old graph fixed for looking up old units and their users.
 */
package kiv.project

import kiv.gui._
import kiv.kivstate.Devinfo
import kiv.spec.Spec
import kiv.printer.prettyprint
import kiv.signature.signaturefct
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.util.listfct._

/**
 * The self-type makes this a Devgraph, so calls such as devget_spec and devspec_install act on the
 * current graph, which is returned unchanged as this when nothing gets installed.
 */
trait DevreloadDevgraph {
self : Devgraph =>

  /*
   * Reinstalls a single specification: first tries to rebuild it from the old one
   * by replacing its subspecifications, otherwise reloads it (from file if allowed).
   * Returns (continue, reloaded, check, new devgraph, error message).
   */
  def devreinstall_spec(olddvg: Devgraph, spec_name: String, check_specp: Boolean, only_comment_changedp: Boolean,
                        load_from_filep: Boolean, adjust_varsp: Boolean, xtra_reloads: List[String],
                        devinfo: Devinfo, use_futuredvgp: Boolean = false): (Boolean, Boolean, Boolean, Devgraph, Option[String]) = {
    // A spec that uses an invalid spec is neither rebuilt nor reloaded, and continue=false makes
    // devrs_installspec skip all its users.
    if (devusedspec_invalidp(spec_name))
      (false, false, check_specp, this, None)
    else
      orl({
        // A name in xtra_reloads throws fail, which sends it to the reload branch instead of being
        // rebuilt; devreloadspecs passes its requested specs here so that they are read from file.
        if (xtra_reloads.contains(spec_name))
          throw fail
        val dev_spec = olddvg.devget_spec(spec_name)
        // A created spec has no old version to rebuild from, so it also goes to the reload branch.
        if (dev_spec.specstatus.unitcreatedp)
          throw fail
        val oldspec = dev_spec.specspec.get
        // If check_specp is true and load_from_filep is false, chp is true; if both are true, chp
        // holds only for a non-library spec.
        val chp = check_specp && (!load_from_filep || !dev_spec.libp)
        // Used specs are taken from the current graph, which may already hold their reinstalled
        // versions.
        val used = dev_spec.specusing.map(a_name => get_spec_dvg(a_name))
        val new_spec = try {
          oldspec.replace_subspecs(used, adjust_varsp)
        } catch {
          case x: Throwable =>
            val str = prettyprint.lformat("devreinstall-spec: unexpected error in replace-subspecs for ~A, because only the comment changed.~%~A",
                                          spec_name, x)
            // If only the comment changed, a failed rebuild is printed and reported; otherwise it
            // simply falls through to reloading.
            if (only_comment_changedp)
              println(str)
            if (only_comment_changedp)
              print_error_fail(str)
            throw fail
        }
        // For a comment-only change, devspec_put stores the rebuilt spec instead of going through
        // devspec_install_noreplace.
        val dvg1 = if (only_comment_changedp) devspec_put(spec_name, new_spec)
                   else devspec_install_noreplace(spec_name, new_spec, true, use_futuredvgp)
        (true, chp || new_spec.instantiatedspecp, check_specp, dvg1, None)
      }, {
        // Only the future-devgraph variant of the reload fills in an error message.
        var errormsg: Option[String] = None
        if (!use_futuredvgp)
          dialog_fct.write_status(prettyprint.lformat("Reloading specification ~A", spec_name))
        val dir = devinfo.unitdir(new Specname(spec_name))
        val c_spec =
          // Without load_from_filep, c_spec is None, so the result is continue=false and the
          // spec's users are skipped.
          if (!load_from_filep) None
          else if (!use_futuredvgp)
            devreload.reload_spec_error_fun(spec_name, dir, false, olddvg, devinfo.copy(this))
          else {
            val xres = devreload.reload_spec_error_fun_ext(spec_name, dir, false, olddvg, devinfo.copy(this), use_futuredvgp)
            errormsg = xres._2
            xres._1
          }
        val continuep = c_spec.nonEmpty
        if (continuep) {
          val new_spec = c_spec.get
          val dev_spec = olddvg.devget_spec(spec_name)
          val createdp = dev_spec.specstatus.unitcreatedp
          val oldspec = if (createdp) new_spec else dev_spec.specspec.get
          val chp = !dev_spec.libp
          // Checking is needed when requested, for a created spec, or when the old signature is
          // not a subset of the new one. For example, a spec that lost a symbol gets checkp true.
          val checkp = check_specp || createdp || !oldspec.specsignature.signature_subsetp(new_spec.specsignature)
          val dvg1 = devspec_install(spec_name, new_spec, true, use_futuredvgp)
          (true, chp || new_spec.instantiatedspecp, checkp, dvg1, errormsg)
        } else
          (false, false, check_specp, this, errormsg)
      })
  }

  /*
   * Reinstalls the given specifications in order. If one fails, all its users are
   * skipped. Returns the reloaded specifications, the final devgraph and the errors.
   */
  def devrs_installspec(olddvg: Devgraph, specnames: List[String], check_specp: Boolean, only_comment_changedp: Boolean,
                        load_from_filep: Boolean, adjust_varsp: Boolean, xtra_reloads: List[String],
                        devinfo: Devinfo, use_futuredvgp: Boolean = false): (List[String], Devgraph, List[(String, List[String])]) = {
    // An empty list gives no reloaded names, this graph and no errors.
    if (specnames.isEmpty)
      (Nil, this, Nil)
    else {
      if (!use_futuredvgp)
        dialog_fct.write_status(prettyprint.lformat("Reinstall: ~A remaining", specnames.length))
      val spec_name = specnames.head
      val (continuep, relp, new_checkp, newdvg, errormsg) =
        devreinstall_spec(olddvg, spec_name, check_specp, only_comment_changedp, load_from_filep,
                          adjust_varsp, xtra_reloads, devinfo, use_futuredvgp)
      // On failure, users of the failed spec in the old graph are removed from the remaining
      // names. For example, if A fails and its users are B and C, then [B, C, D] leaves only [D].
      val next_tries = if (continuep) specnames.tail
                       else remove_elems(olddvg.devallusersof(spec_name), specnames.tail)
      val (reloaded, finaldvg, errorlst) =
        // The recursion runs on the returned graph while olddvg stays fixed, and this step's check
        // flag becomes the next step's check_specp, so a demand for checking carries forward.
        newdvg.devrs_installspec(olddvg, next_tries, new_checkp, only_comment_changedp,
                                 load_from_filep, adjust_varsp, xtra_reloads, devinfo, use_futuredvgp)
      (if (relp) spec_name :: reloaded else reloaded,
       finaldvg,
       if (errormsg.nonEmpty) (spec_name, List(errormsg.get)) :: errorlst else errorlst)
    }
  }

  /*
   * Rebuilds a module from the old one with the current import and export
   * specifications and regenerates its proof obligations.
   */
  def reconstruct_mod(olddvg: Devgraph, mod_name: String, only_comment_changedp: Boolean): (Boolean, Devgraph) = {
    val olddvmod = olddvg.devget_mod(mod_name)
    val libp = olddvmod.libp
    val dev_espec = devget_spec(olddvmod.modexport)
    val dev_ispec = devget_spec(olddvmod.modimport)
    // If either the export or the import spec is invalid, the module is left as it is and no check
    // is requested.
    if (!dev_espec.devspec_invalidp && !dev_ispec.devspec_invalidp) {
      val espec = dev_espec.specspec.get
      val ispec = dev_ispec.specspec.get
      val oldmod = olddvmod.modmodule.get
      val newmod = oldmod.construct_new_module_from_old(ispec, espec)
      // A comment-only change just stores the rebuilt module, without regenerating proof
      // obligations, and requests no check.
      if (only_comment_changedp)
        (false, devmod_put(mod_name, newmod))
      else {
        dialog_fct.write_status(prettyprint.lformat("Regenerating proof obligations for ~A.", mod_name))
        signaturefct.set_moduleimportsig(newmod)
        val conds = newmod.generate_conditions
        val seqs = conds._1.map(_.theoremseq)
        val unipdls = conds._2.map(_.declprocdecl)
        // The obligations count as unchanged only if both the uniform procedure declarations and
        // the theorem sequents equal the stored ones.
        val okp = unipdls == olddvmod.moduniforms && seqs == olddvmod.moduniseqs
        // A library module never requests a check; any other module does if its obligations
        // changed or if modsignature_less does not hold from the old module to the new one.
        val checkp = !libp && (!okp || !oldmod.modsignature_less(newmod))
        val dvg1 = devmod_install(mod_name, newmod, unipdls, seqs, false)
        (checkp, dvg1)
      }
    } else
      (false, this)
  }

  /*
   * Reinstalls a module: first tries to reconstruct it, otherwise reloads it from its directory.
   */
  def reinstall_mod(olddvg: Devgraph, mod_name: String, only_comment_changedp: Boolean, devinfo: Devinfo): (Boolean, Devgraph) = {
    // Any exception thrown while reconstructing is turned into fail, so the module is reloaded
    // from its directory instead.
    orl(
      try {
        reconstruct_mod(olddvg, mod_name, only_comment_changedp)
      } catch {
        case _: Throwable => throw fail
      },
      {
        val olddvmod = olddvg.devget_mod(mod_name)
        val libp = olddvmod.libp
        dialog_fct.write_status(prettyprint.lformat("Reloading module ~A.", mod_name))
        val dir = devinfo.unitdir(new Modulename(mod_name))
        val newmod_c = devreload.reload_module_error_fun(mod_name, dir, false, olddvg, devinfo.copy(this))
        val continuep = !newmod_c.isEmpty
        if (continuep) {
          val newmod = newmod_c.get
          // The reloaded module is installed only if its import spec is valid in the current
          // graph; otherwise the graph stays unchanged.
          val cont2p = !devget_spec(olddvmod.modimport).devspec_invalidp
          if (cont2p) {
            signaturefct.set_moduleimportsig(newmod)
            dialog_fct.write_status(prettyprint.lformat("Regenerating proof obligations for ~A.", mod_name))
            signaturefct.set_moduleimportsig(newmod)
            val conds = newmod.generate_conditions
            val seqs = conds._1.map(_.theoremseq)
            val unipdls = conds._2.map(_.declprocdecl)
            val dvg1 = devmod_install(mod_name, newmod, unipdls, seqs, false)
            (!libp, dvg1)
          } else
            (false, this)
        } else
          (false, this)
      })
  }

  // Reinstalls the modules in list order and collects the names whose reinstall asked for
  // checking; a failed module does not skip the modules after it.
  def devrs_installmod(olddvg: Devgraph, mod_names: List[String], only_comment_changedp: Boolean, devinfo: Devinfo): (List[String], Devgraph) = {
    if (mod_names.isEmpty)
      (Nil, this)
    else {
      val mod_name = mod_names.head
      olddvg.devget_mod(mod_name)
      val rel_newdvg = reinstall_mod(olddvg, mod_name, only_comment_changedp, devinfo)
      val newdvg = rel_newdvg._2
      val rel_res = newdvg.devrs_installmod(olddvg, mod_names.tail, only_comment_changedp, devinfo)
      (if (rel_newdvg._1) mod_name :: rel_res._1 else rel_res._1, rel_res._2)
    }
  }

  /*
   * Installs a new version of a specification and reinstalls all specifications
   * and modules depending on it. Returns the locked units, the reloaded
   * specifications, the reloaded modules and the new devgraph.
   */
  def devreloadspec(spec_name: String, newspec: Spec, only_thisp: Boolean, check_specp: Boolean,
                    only_comment_changedp: Boolean, load_from_filep: Boolean, adjust_varsp: Boolean,
                    xtra_reloads: List[String], silentp: Boolean, devinfo: Devinfo): (List[Unitname], List[String], List[String], Devgraph) = {
    val dep_specs = devdependinglist(spec_name)
    val cr_specs = devcreatedspecs
    // Created specs are dropped unless they are listed in xtra_reloads.
    val spec_names = dep_specs.filterNot(a_name => !xtra_reloads.contains(a_name) && cr_specs.contains(a_name))
    val cr_mods = devcreatedmods
    // A module is kept if it is not created and it exports or imports one of spec_names; modules
    // for which the function throws fail are left out.
    val mod_names = mapremove((dev_mod: Devunit) =>
                                if (!cr_mods.contains(dev_mod.modname) &&
                                    (spec_names.contains(dev_mod.modexport) || spec_names.contains(dev_mod.modimport)))
                                  dev_mod.modname
                                else throw fail,
                              devmodlist)
    // Locked units are only reported and not excluded; a comment-only change reports none.
    val lo_specs = if (only_comment_changedp) Nil else detintersection(spec_names, devlockedspecs)
    val lo_mods = if (only_comment_changedp) Nil else detintersection(mod_names, devlockedmods)
    val lo_units: List[Unitname] = lo_specs.map(x => new Specname(x)) ::: lo_mods.map(x => new Modulename(x))
    // Modules and then specs are invalidated before reinstallation, so devusedspec_invalidp stops
    // dependents whose used specs fail to return; a comment-only change leaves the graph valid.
    val dvg3: Devgraph = if (only_comment_changedp) this
                         else mod_names.foldLeft(this: Devgraph)((d, x) => d.devmod_mkinvalid(x))
    val dvg4 = if (only_comment_changedp) dvg3
               else spec_names.foldLeft(dvg3)((d, x) => d.devspec_mkinvalid(x))
    dialog_fct.write_status("Installing new specification ...")
    // The first name of the filtered list receives newspec directly, and only the remaining names
    // are reinstalled.
    val dvg5a = if (only_comment_changedp) dvg4.devspec_replace(spec_names.head, newspec, false)
                else dvg4.devspec_install(spec_names.head, newspec, false)
    // With only_thisp set, no other specs or modules are reinstalled. The old graph this is passed
    // for lookups, and the error list is discarded.
    val (rel_specs, dvg5, _) = dvg5a.devrs_installspec(this, if (only_thisp) Nil else spec_names.tail, check_specp,
                                                       only_comment_changedp, load_from_filep, adjust_varsp,
                                                       xtra_reloads, devinfo)
    val (rel_mods, dvg6) = dvg5.devrs_installmod(this, if (only_thisp) Nil else mod_names, only_comment_changedp, devinfo)
    (lo_units, rel_specs, rel_mods, dvg6)
  }

  /*
   * Reloads the given specifications from file together with all specifications
   * and modules depending on them. Also returns the errors per specification.
   */
  def devreloadspecs(to_reload_specs: List[String], devinfo: Devinfo,
                     use_futuredvgp: Boolean = false): ((List[Unitname], List[String], List[String], Devgraph), List[(String, List[String])]) = {
    val dep_specs = devdependinglistsome(to_reload_specs)
    val cr_specs = devcreatedspecs
    // Unlike in devreloadspec, created specs are removed here even if they were requested.
    val spec_names = detdifference(dep_specs, cr_specs)
    val cr_mods = devcreatedmods
    val mod_names = mapremove((dev_mod: Devunit) =>
                                if (!cr_mods.contains(dev_mod.modname) &&
                                    (spec_names.contains(dev_mod.modexport) || spec_names.contains(dev_mod.modimport)))
                                  dev_mod.modname
                                else throw fail,
                              devmodlist)
    val lo_specs = detintersection(spec_names, devlockedspecs)
    val lo_mods = detintersection(mod_names, devlockedmods)
    val lo_units: List[Unitname] = lo_specs.map(x => new Specname(x)) ::: lo_mods.map(x => new Modulename(x))
    val new_dvg0 = mod_names.foldLeft(this: Devgraph)((d, x) => d.devmod_mkinvalid(x))
    val new_dvg1 = spec_names.foldLeft(new_dvg0)((d, x) => d.devspec_mkinvalid(x, use_futuredvgp))
    if (!use_futuredvgp)
      dialog_fct.write_status("Installing new specification ...")
    // The flags are: no initial check, not comment-only, load from file, and no variable
    // adjustment. to_reload_specs is passed as xtra_reloads so that those specs are always
    // reloaded rather than rebuilt.
    val (rel_specs, new_dvg2, errorlst) = new_dvg1.devrs_installspec(this, spec_names, false, false, true, false,
                                                                     to_reload_specs, devinfo, use_futuredvgp)
    // Modules are reinstalled only after all specs, against the resulting graph, with the old
    // graph this kept for lookups.
    val (rel_mods, new_dvg) = new_dvg2.devrs_installmod(this, mod_names, false, devinfo)
    ((lo_units, rel_specs, rel_mods, new_dvg), errorlst)
  }
}
