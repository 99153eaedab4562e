/*
 * Rebuilds the development graph after a specification changes, as a mixin on Devgraphordummy.
 * devreloadspec and devreloadspecs collect the depending specifications and the modules that
 * import or export them, and mark them invalid. They then reinstall the specifications one by one
 * through devrs_installspec, and the modules through devrs_installmod. Each unit is first rebuilt
 * from its old stored version against the current graph, and is reloaded from its file only when
 * that fails. No method changes a graph in place: each returns a new Devgraphordummy, and olddvg,
 * the caller's own this, supplies the old unit data throughout.
 */
package kiv.project

import kiv.printer.prettyprint.lformat
import kiv.prog.procpdlconstrs
import kiv.signature.signaturefct
import kiv.spec.Spec
import kiv.util.basicfuns._
import kiv.util.listfct
import kiv.util.listfct.remove_elems
import kiv.util.primitive.{detintersection, mapremove}

trait DevreloadDevgraphordummy {
  self: Devgraphordummy =>

  /**
   * Returns (continuep, relp, next check flag, graph). A false continuep means the spec stays
   * invalid, so its users must be skipped; relp puts the spec into the caller's list of reloaded
   * specs.
   */
  def devreinstall_spec(olddvg: Devgraphordummy,spec_name: String,check_specp: Boolean,only_comment_changedp: Boolean,load_from_filep: Boolean,adjust_varsp: Boolean,xtra_reloads : List[String],devinfo : kiv.kivstate.Devinfo): (Boolean,Boolean,Boolean,Devgraphordummy) = {
    // A spec whose used specs are still invalid in the current graph cannot be rebuilt yet, so it
    // is left invalid.
    if (self.devusedspec_invalidp(spec_name))
      return (false,false,check_specp,this)
    // The first block reuses the old stored spec; any fail inside it hands control to the second
    // block, which reloads the spec from its file.
    orl (
    {
      if (xtra_reloads.contains(spec_name)) fail //reload from file always
      val dev_spec = olddvg.devget_spec(spec_name)
      // A spec that was only created has no stored spec to reuse, so it goes to the file reload.
      if (dev_spec.specstatus.unitcreatedp) fail
      val oldspec = dev_spec.specspec.get
      // A check is needed only when one is requested and the spec is not a library spec being
      // loaded from file; for example, check_specp true, load_from_filep true and speclibp true
      // give false.
      val chp = check_specp && (!load_from_filep || !dev_spec.speclibp)
      // Used specs come from the current graph, so their freshly reinstalled versions replace the
      // old subspecs.
      val used = dev_spec.specusing.map(a_name => self.get_spec_dvg(a_name))
      val new_spec = try {
        oldspec.replace_subspecs(used,adjust_varsp)
      } catch {
        // Only when just comments changed is this error reported; in every case the block fails.
        case e: Throwable =>
          val str = lformat("devreinstall-spec: unexpected error in replace-subspecs for ~A, because only the comment changed.~%~A",spec_name,e)
          if (only_comment_changedp) println(str)
          if (only_comment_changedp) print_error_fail(str)
          fail
      }
      val hide_libsp= devinfo.hide_libraryp
      val dvg1 = if (only_comment_changedp) devspec_put(spec_name,new_spec) else devspec_install_noreplace(spec_name,new_spec,true,hide_libsp)
      (true,chp || new_spec.instantiatedspecp,check_specp,dvg1)
    },
    {
      /* New specification file is reloaded */
      kiv.gui.dialog_fct.write_status(lformat("Reloading specification ~A",spec_name))
      val dir = devinfo.unitdir(new Specname(spec_name))
      // Without load_from_filep nothing is loaded and the spec stays invalid; a None from the load
      // dialog has the same effect.
      val c_spec  = if (load_from_filep) kiv.project.devreload.reload_spec_error_fun(spec_name,dir,false,olddvg,devinfo.setDevinfodvg(this)) else None
      val continuep = !(c_spec==None)
      if (continuep) {
    	  val new_spec = c_spec.get
    	  val dev_spec = olddvg.devget_spec(spec_name)
          val ((chp, checkp), dvg1) = {
            val createdp = dev_spec.specstatus.unitcreatedp
            // A created spec has no old version, so the new spec is compared with itself, and only
            // createdp can force the check.
            val oldspec = if (createdp) new_spec else dev_spec.specspec.get
            val _chp = !dev_spec.speclibp
            // A check is also forced when signature_subsetp finds that the old signature is not a
            // subset of the new one.
            val checkp = (check_specp || createdp || !oldspec.specsignature.signature_subsetp(new_spec.specsignature))
            val hide_libsp = devinfo.hide_libraryp
            val dvg_1 = devspec_install(spec_name,new_spec,true,hide_libsp)
            ((_chp,checkp),dvg_1)
          }
          (true,chp || new_spec.instantiatedspecp,checkp,dvg1)
      } else
    	  (false,false,check_specp,this)
    })
  }

  /**
   * Reinstalls specnames in order. It passes the graph and the check flag from each call on to the
   * next, and returns the names flagged relp together with the final graph.
   */
  def devrs_installspec(olddvg: Devgraphordummy,specnames: List[String],check_specp: Boolean,only_comment_changedp: Boolean,load_from_filep: Boolean,adjust_varsp: Boolean,xtra_reloads : List[String],devinfo : kiv.kivstate.Devinfo)
  : (List[String],Devgraphordummy) =
    if (specnames.isEmpty) (Nil,this)
  else {
      kiv.gui.dialog_fct.write_status(lformat("Reinstall: ~A remaining",specnames.length))
      val spec_name = specnames.head
      val re_newdvg = devreinstall_spec(olddvg,spec_name,check_specp,only_comment_changedp,load_from_filep,adjust_varsp,xtra_reloads,devinfo)
      val (continuep,relp,new_checkp,newdvg) = re_newdvg
      val next_tries = {
        if (continuep)
          specnames.tail
        else
          // A spec that stays invalid removes all of its users in the old graph from the remaining
          // list: for A, B, C where C uses B and B fails, C is never tried.
          remove_elems(olddvg.devallusersof(spec_name),specnames.tail)
      }
      val res = newdvg.devrs_installspec(olddvg,next_tries,new_checkp,only_comment_changedp,load_from_filep,adjust_varsp,xtra_reloads,devinfo)
      val (reloaded, newdvg2) = res
      (if (relp) spec_name :: reloaded else reloaded,newdvg2)
  }

  /**
   * Rebuilds a module from its old stored version and the current export and import specs, and
   * returns whether it needs a check.
   */
  def reconstruct_mod(olddvg: Devgraphordummy,mod_name: String,only_comment_changedp: Boolean,hide_libsp: Boolean)
  : (Boolean,Devgraphordummy) = {
    val olddvmod = olddvg.devget_mod(mod_name)
    val libp = olddvmod.modlibp
    val dev_espec = self.devget_spec(olddvmod.modexport)
    val dev_ispec = self.devget_spec(olddvmod.modimport)
    // An invalid import or export spec leaves the module invalid; this (false,this) is a normal
    // result, not a fail, so no file reload follows.
    if (dev_espec.devspec_invalidp || dev_ispec.devspec_invalidp) return (false,this)
    val (espec,ispec) = (dev_espec.specspec.get,dev_ispec.specspec.get)
    val oldmod = olddvmod.modmodule.get
    /* Reconstruct module from the old one and the new import and export specs */
    val newmod = oldmod.construct_new_module_from_old(ispec,espec)
    /* if only_comment_changed_p, we can omit the following steps */
    if (only_comment_changedp) return (false,devmod_put(mod_name,newmod))
    kiv.gui.dialog_fct.write_status(lformat("Regenerating proof obligations for ~A.",mod_name))
    /* COMPUTE ALL IMPORTANT INFORMATION FOR MODULE (s. checkmodule) */
    signaturefct.set_moduleimportsig(newmod)
    // generate_conditions yields theorems and declarations; the theorem sequents and one pdl built
    // from all procedure declarations are compared with the ones stored on the old module.
    val conds = newmod.generate_conditions
    val seqs = conds._1.map(th => th.theoremseq)
    val unipdls = List(procpdlconstrs.mkpdl1(conds._2.map(d=>d.declprocdecl))) /* Creation of unified pdl for explicit conditions */
    val okp = (unipdls == olddvmod.moduniforms && seqs == olddvmod.moduniseqs)
    // Library modules never need a check; other modules need one if their obligations changed or
    // modsignature_less does not hold from the old module to the new one.
    val checkp = !libp && (!okp || !oldmod.modsignature_less(newmod))
    val dvg1 = devmod_install(mod_name,newmod,unipdls,seqs,false,hide_libsp)
    (checkp,dvg1)
  }

  /**
   * Tries reconstruct_mod first; any exception it throws, including a fail, moves on to reloading
   * the module from its file.
   */
  def reinstall_mod(olddvg: Devgraphordummy,mod_name: String,only_comment_changedp: Boolean,devinfo : kiv.kivstate.Devinfo): (Boolean,Devgraphordummy) =
    orl(
    /* Try reconstructing the module */
    {
      try {
        reconstruct_mod(olddvg,mod_name,only_comment_changedp,devinfo.hide_libraryp)
      } catch {
        case _ => fail
      }
    },
    {
    	val olddvmod = olddvg.devget_mod(mod_name)
    	val libp = olddvmod.modlibp
    	kiv.gui.dialog_fct.write_status(lformat("Reloading module ~A.",mod_name))
    	val dir = devinfo.unitdir(new Modulename(mod_name))
    	val newmod_c  = kiv.project.devreload.reload_module_error_fun (mod_name,dir,false,olddvg,devinfo.setDevinfodvg(this))
    	// When the load dialog leaves the module invalid, the method returns here with the graph
    	// unchanged.
    	if (newmod_c.isEmpty) return (false,this)
    	val newmod = newmod_c.get
        newmod.implementation
    	// The reloaded module is installed only if its import spec is valid in the current graph.
    	val cont2p = !self.devget_spec(olddvmod.modimport).devspec_invalidp
    	if (!cont2p) return (false,this)
    	/* COMPUTE ALL IMPORTANT INFORMATION FOR MODULE (s. checkmodule) */
        signaturefct.set_moduleimportsig(newmod)
    	kiv.gui.dialog_fct.write_status(lformat("Reloading restriction for ~A.",mod_name))
    	kiv.gui.dialog_fct.write_status(lformat("Regenerating proof obligations for ~A.",mod_name))
    	signaturefct.set_moduleimportsig(newmod)
    	val conds = newmod.generate_conditions
    	val seqs = conds._1.map(th => th.theoremseq)
    	val unipdls = List(procpdlconstrs.mkpdl1(conds._2.map(d => d.declprocdecl))) /* Creation of unified pdl for explicit conditions */
      val hide_libsp = devinfo.hide_libraryp
    	val dvg1 = devmod_install(mod_name,newmod,unipdls,seqs,false,hide_libsp)
    	(!libp,dvg1)
    })

  /**
   * Reinstalls each module in turn on the graph left by the previous one, and returns the names
   * whose reinstall asked for a check; unlike with specs, a module that fails drops no others.
   */
  def devrs_installmod(olddvg: Devgraphordummy,mod_names: List[String],only_comment_changedp: Boolean,devinfo : kiv.kivstate.Devinfo): (List[String],Devgraphordummy) =
      if (mod_names.isEmpty) (Nil,this)
      else {
        val mod_name = mod_names.head
        val olddvmod = olddvg.devget_mod(mod_name)
        val rel_newdvg = reinstall_mod(olddvg,mod_name,only_comment_changedp,devinfo)
        val (relp,newdvg) = rel_newdvg
        val rel_res = newdvg.devrs_installmod(olddvg,mod_names.tail,only_comment_changedp,devinfo);
        val (rel_names,newdvg2) = rel_res
        (if (relp) mod_name :: rel_names else rel_names,newdvg2)
      }

  /**
   * Installs newspec for spec_name, then reinstalls the depending specs and modules. Returns the
   * locked units involved, the reinstalled specs and modules that were flagged, and the new graph.
   */
  def devreloadspec[A](spec_name: String,newspec: Spec,only_thisp: Boolean,check_specp: Boolean,only_comment_changedp: Boolean,load_from_filep: Boolean,adjust_varsp: Boolean,xtra_reloads : List[String], silentp: A, devinfo : kiv.kivstate.Devinfo)
  : (List[Unitname],List[String],List[String],Devgraphordummy) = {
    val dep_specs = self.devdependinglist(spec_name)
    val cr_specs = self.devcreatedspecs
    // Created specs are left out unless they are listed in xtra_reloads.
    val spec_names = dep_specs.filterNot(a_name => !(xtra_reloads.contains(a_name)) && cr_specs.contains(a_name))
    /* Exclude dev_cr_mods, include mods that have imported specs from spec_names */
    val cr_mods = self.devcreatedmods
    // mapremove drops each module for which the function fails, so only modules that were not
    // created and that import or export one of spec_names are kept.
    val mod_names = mapremove((dev_mod: Devunit) =>
      if (!cr_mods.contains(dev_mod.modname) && (spec_names.contains(dev_mod.modexport) || spec_names.contains(dev_mod.modimport)))
        dev_mod.modname
      else fail,self.devmodlist)
    // Locked units among those being reloaded are reported back; a change that touches only
    // comments reports none.
    val lo_specs = if (only_comment_changedp) Nil else detintersection(spec_names,self.devlockedspecs)
    val lo_mods = if (only_comment_changedp) Nil else detintersection(mod_names,self.devlockedmods)
    val lo_units = lo_specs.map(new Specname(_)) ::: lo_mods.map(new Modulename(_))
    /* Mark old specs and modules as invalid */
    val hide_libsp = devinfo.hide_libraryp
    // Invalidating every module and spec first lets devreinstall_spec notice a spec whose used
    // specs have not yet been reinstalled.
    val dvg3 = if (only_comment_changedp) this else listfct.mapwork((x : String, d : Devgraphordummy) => d.devmod_mkinvalid(x,hide_libsp),mod_names,this)
    val dvg4 = if (only_comment_changedp) dvg3 else listfct.mapwork((x : String, d : Devgraphordummy) => d.devspec_mkinvalid(x,hide_libsp),spec_names,dvg3)
    /* Install new specification  */
    kiv.gui.dialog_fct.write_status("Installing new specification ...")
    val dvg5a = {
      // The first entry of spec_names receives newspec directly, so the list must not be empty;
      // the rest are rebuilt against the old graph this.
      if (only_comment_changedp) dvg4.devspec_replace(spec_names.head,newspec,false)
      else dvg4.devspec_install(spec_names.head,newspec,false,hide_libsp)
    }
    // With only_thisp no depending spec or module is reinstalled, so they stay as marked above.
    val rels_dvg5 = dvg5a.devrs_installspec(this, if (only_thisp) Nil else spec_names.tail,check_specp,only_comment_changedp,load_from_filep,adjust_varsp, xtra_reloads,devinfo)
    val (rel_specs,dvg5) = rels_dvg5
    val rels_dvg6 = dvg5.devrs_installmod(this, if (only_thisp) Nil else mod_names,only_comment_changedp,devinfo)
    val (rel_mods,dvg6) = rels_dvg6
    (lo_units,rel_specs,rel_mods,dvg6)
  }

  /**
   * Reloads the given specs and everything that depends on them from their files, with flags fixed
   * to a full reload and no forced checks.
   */
  def devreloadspecs[A](to_reload_specs : List[String], silentp: A, devinfo : kiv.kivstate.Devinfo)
		: (List[Unitname],List[String],List[String],Devgraphordummy) = {
    val (xtra_reloads,only_comment_changedp,load_from_filep,adjust_varsp,check_specp,only_thisp) = (Nil,false,true,false,false,false)
    val dep_specs = self.devdependinglistsome(to_reload_specs)
    var cr_specs = self.devcreatedspecs
    cr_specs = self.devcreatedspecs
    // xtra_reloads is empty here, so every created spec is left out.
    val spec_names = dep_specs.filterNot(a_name => !(xtra_reloads.contains(a_name)) && cr_specs.contains(a_name))
    /* Exclude dev_cr_mods, include mods that have imported specs from spec_names */
    val cr_mods = self.devcreatedmods
    val mod_names = mapremove((dev_mod: Devunit) =>
    	if (!cr_mods.contains(dev_mod.modname) && (spec_names.contains(dev_mod.modexport) || spec_names.contains(dev_mod.modimport)))
    		dev_mod.modname else fail,self.devmodlist)
    val lo_specs = if (only_comment_changedp) Nil
    		else detintersection(spec_names,self.devlockedspecs)
    val lo_mods = if (only_comment_changedp) Nil
    		else detintersection(mod_names,self.devlockedmods)
    val lo_units = lo_specs.map(new Specname(_)) ::: lo_mods.map(new Modulename(_))
    /* Mark old specs and modules as invalid */
    val hide_libsp = devinfo.hide_libraryp
    var new_dvg = if (only_comment_changedp) this
    		else listfct.mapwork((x : String, d : Devgraphordummy) => d.devmod_mkinvalid(x,hide_libsp),mod_names,this)
    new_dvg = if (only_comment_changedp) new_dvg
    		else listfct.mapwork((x : String, d : Devgraphordummy) => d.devspec_mkinvalid(x,hide_libsp),spec_names,new_dvg)
    /* Install new specification  */
    kiv.gui.dialog_fct.write_status("Installing new specification ...")
    // Unlike devreloadspec, every one of spec_names goes through devrs_installspec, and
    // to_reload_specs is passed as xtra_reloads, so these specs are always read from file.
    var rels_dvg = new_dvg.devrs_installspec(this, spec_names,check_specp,only_comment_changedp,load_from_filep,adjust_varsp,to_reload_specs,devinfo)
    val (rel_specs, new_dvg2) = rels_dvg
    new_dvg = new_dvg2
    rels_dvg = new_dvg.devrs_installmod(this, if (only_thisp) Nil else mod_names,only_comment_changedp,devinfo)
    val (rel_mods,new_dvg3) = rels_dvg
    new_dvg = new_dvg3
    (lo_units,rel_specs,rel_mods,new_dvg)
  }

}
