/*
 * Read-only queries over a development graph's two unit lists, mixed into Devgraphordummy through
 * a self-type: devspeclist for specifications and devmodlist for modules. Lookups by name go
 * through devget_spec and devget_mod, which raise an error when no unit matches. Most per-unit
 * predicates and accessors are built on these two lookups and dispatch on whether a Unitname is a
 * module name or a spec name. Filtered name lists are built with mapremove, where each closure
 * throws fail for a unit it leaves out. add_specsig_dvg and add_modulesig_dvg have side effects:
 * they install a unit's signature as the current one.
 */
package kiv.project

import kiv.spec.{Spec, makespec}
import kiv.prog.{Anydeclaration, Pdl}
import kiv.prog.procpdlconstrs._
import kiv.module.Module
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.printer.prettyprint._
import kiv.signature.signaturefct

trait SelectDevgraphordummy { this: Devgraphordummy =>
  /**
   * Returns the first spec unit whose name equals spec_name. When find yields none, the second
   * alternative of orl raises an error naming the spec.
   */
  def devget_spec(spec_name:String):Devunit =  
	    orl(()=> find((x:Devunit) => x.specname.equals(spec_name), this.devspeclist),
		     ()=> kivthrow(lformat("devget-spec: can't find specification ~A.",spec_name)))
  
  def devspecnames =  this.devspeclist.map((x:Devunit) => x.specname)
  
  /**
   * Works like devget_spec but searches devmodlist, and a missing name is reported as a user error
   * built with mkusererror.
   */
  def devget_mod(mod_name:String):Devunit =  
	    orl(()=> find((x:Devunit) => x.modname.equals(mod_name), this.devmodlist),
		     ()=> throw mkusererror(List(lformat("devget-mod: can't find module ~A.",mod_name))))
  
  def devmodnames =  this.devmodlist.map((x:Devunit) => x.modname)
  
  /**
   * Specs come first, then modules, each in list order, wrapped as Specname and Modulename.
   */
  def devunitnames = 
	    this.devspecnames.map((x:String) => new Specname(x)) ::: 
	    this.devmodnames.map((x:String) => new Modulename(x))	 
  
  /**
   * Keeps units that are neither library units nor in created status. For example, an installed
   * non-library spec S yields Specname(S), while a created spec is dropped.
   */
  def devunitnameswithlemmabases = 
	   mapremove((dev_spec:Devunit) =>
		    if(!dev_spec.speclibp && !dev_spec.specstatus.unitcreatedp)
			 new Specname(dev_spec.specname)
		    else throw fail,this.devspeclist) :::
	    mapremove((dev_mod:Devunit) =>
		    if(!dev_mod.modlibp && !dev_mod.modstatus.unitcreatedp) 
			 new Modulename(dev_mod.modname)
		    else throw fail,this.devmodlist) 
  
  /**
   * modulenamep is tested before specnamep, and a Unitname that is neither is reported as an error
   * rather than guessed.
   */
  def devget_unit(unit_name:Unitname):Devunit =  
    if(unit_name.modulenamep) this.devget_mod(unit_name.theuname)
    else if(unit_name.specnamep) this.devget_spec(unit_name.theuname)
    else  throw print_error_anyfail(lformat("devget-unit: unknown type of unit ~A.",unit_name))
  
  def get_spec_status(spec_name:String) = this.devget_spec(spec_name).specstatus
  
  def get_mod_status(mod_name:String) = this.devget_mod(mod_name).modstatus
  
  /**
   * Unlike devget_unit, any name that is not a module name is looked up as a spec, so for other
   * kinds of name the spec lookup's error is what surfaces.
   */
  def get_unit_status(unit_name:Unitname) = 
    if(unit_name.modulenamep) this.get_mod_status(unit_name.theuname)
    else this.get_spec_status(unit_name.theuname)    

  def spec_createdp(spec_name:String) = this.devget_spec(spec_name).devspec_createdp 	 
  
  /**
   * Returns the names of modules whose export spec is spec_name, in devmodlist order, or an empty
   * list if no module exports it.
   */
  def devspec_mods(spec_name:String) = 
	    mapremove((dev_mod:Devunit) => 
		    if(spec_name.equals(dev_mod.modexport)) dev_mod.modname else throw fail, this.devmodlist)
 
  /**
   * True if any spec in specusing is invalid, and false for an empty using list. Each used name
   * goes through devget_spec, so an unknown name raises an error instead of counting as invalid.
   */
  def devuseddevspec_invalidp(dev_spec:Devunit):Boolean = { val used = dev_spec.specusing
    used.exists((x:String) => this.devget_spec(x).devspec_invalidp)}

  def devusedspec_invalidp(dvnum:String) =  this.devuseddevspec_invalidp(this.devget_spec(dvnum))
  
  /**
   * Counterpart using forall: every used spec must be neither invalid nor created, and an empty
   * using list gives true.
   */
  def devuseddevspec_okp(dev_spec:Devunit):Boolean = { val used = dev_spec.specusing
    used.forall((x:String) => this.devget_spec(x).devspec_okp)} 

  def devusedspec_okp(dvnum:String) =  this.devuseddevspec_okp(this.devget_spec(dvnum))
  
  def devcreatedspecs =  
	    mapremove((dev_spec:Devunit) => 
		    if(dev_spec.specstatus.unitcreatedp) dev_spec.specname else throw fail,this.devspeclist)
	    
  /**
   * Counts proved and locked specs alike.
   */
  def devlockedspecs = 
	    mapremove((dev_spec:Devunit) => if(dev_spec.specstatus.unitprovedp || dev_spec.specstatus.unitlockedp)
					   dev_spec.specname else throw fail,this.devspeclist) 
  

  
  def devlibspecs =  
	    mapremove((dev_spec:Devunit) => 
		    if(dev_spec.speclibp) dev_spec.specname else throw fail,this.devspeclist)
  
  def devnonlibspecs = 
	    mapremove((dev_spec:Devunit) => 
		    if(!dev_spec.speclibp) dev_spec.specname else throw fail,this.devspeclist)
  
  def devcreatedorlibspecs = 
	    mapremove((dev_spec:Devunit) => 
		    if(dev_spec.speclibp || dev_spec.specstatus.unitcreatedp) dev_spec.specname else throw fail,this.devspeclist)
  
  /**
   * Normal means non-library and in installed status. This is narrower than devinstalledspecs,
   * which keeps any spec not in created status.
   */
  def devnormalspecs = 
	    mapremove((dev_spec:Devunit) => 
		    if(dev_spec.devspec_normalp) dev_spec.specname else throw fail,this.devspeclist)
        
  def devinstalledspecs = 
	    mapremove((dev_spec:Devunit) => 
		    if(!dev_spec.specstatus.unitcreatedp) dev_spec.specname else throw fail,this.devspeclist)
    
  /**
   * Only directly used specs are checked through devuseddevspec_invalidp: a non-created spec is
   * kept when none of the specs in its using list is invalid.
   */
  def devinstalledandusedvalidspecs = 
	    mapremove((dev_spec:Devunit) => 
		    if(!dev_spec.specstatus.unitcreatedp && !this.devuseddevspec_invalidp(dev_spec)) dev_spec.specname 
		    else throw fail,this.devspeclist)
    
  def devspec_existsp(spec_name:String) = this.devspecnames.contains(spec_name)
	    
  def devmod_existsp(mod_name:String) = devmodnames.contains(mod_name)
	    
  /**
   * Matches by equality with the stored Spec object. Units whose specspec is empty are skipped
   * before get is called.
   */
  def devfind_fspec_spec(fspec:Spec) = 
	    find((dev_spec:Devunit) => !dev_spec.specspec.isEmpty && 
		   fspec.equals(dev_spec.specspec.get), this.devspeclist) 

  def find_spec_dvg(spec:Spec) = this.devfind_fspec_spec(spec)
  
  def devinstalledmods =  
	    mapremove((dev_mod:Devunit) => 
		    if(!dev_mod.modstatus.unitcreatedp) dev_mod.modname else throw fail,this.devmodlist)
    
  def devcreatedmods =  
	    mapremove((dev_mod:Devunit) => 
		    if(dev_mod.modstatus.unitcreatedp) dev_mod.modname else throw fail,this.devmodlist)
 
  def devlockedmods =  
	    mapremove((dev_mod:Devunit) => 
		    if(dev_mod.modstatus.unitprovedp || dev_mod.modstatus.unitlockedp) dev_mod.modname 
		    else throw fail,this.devmodlist)

  def devlibmods =  
	    mapremove((dev_mod:Devunit) => 
		    if(dev_mod.modlibp) dev_mod.modname else throw fail,this.devmodlist)
    
  def devnonlibmods =  
	    mapremove((dev_mod:Devunit) => 
		    if(!dev_mod.modlibp) dev_mod.modname else throw fail,this.devmodlist)
 
  def devnormalmods =  
	    mapremove((dev_mod:Devunit) => 
		    if(dev_mod.devmod_normalp) dev_mod.modname else throw fail,this.devmodlist)
    
  def devnormalunits =   
    this.devnormalspecs.map((x:String) => new Specname(x)) ::: this.devnormalmods.map((x:String) => new Modulename(x))   
  
  def devlibunits = { val lib_specs = this.devlibspecs
    val lib_mods = this.devlibmods
    lib_specs.map((x:String) => new Specname(x)) ::: lib_mods.map((x:String) => new Modulename(x))}
    
  def devnonlibunits = { val lib_specs = this.devnonlibspecs
	    val lib_mods = this.devnonlibmods
	    lib_specs.map((x:String) => new Specname(x)) ::: lib_mods.map((x:String) => new Modulename(x))}
	    
  /**
   * Performs the same search as devfind_fspec_spec, over modules and their stored Module objects.
   */
  def devfind_fmod_mod(fmod:Module) = 
	    find((dev_mod:Devunit) => !dev_mod.modmodule.isEmpty &&
		    fmod.equals(dev_mod.modmodule.get), this.devmodlist)  

  /**
   * Builds one three-element list per module: name, status text and path. The tests run in order,
   * so a created module reads "created" whatever else is set, and invalid is reported ahead of
   * proved.
   */
  def devget_mod_and_status_and_path =  
	    this.devmodlist.map ((dvmod:Devunit) =>{
		    val dvname = dvmod.modname
		    val dvstatus = if(dvmod.modstatus.unitcreatedp) "created"
					else if(dvmod.devmod_invalidp) "installed (invalid)" 
					else if(dvmod.devmod_provedp) "installed (proved)" 
					else "installed"
		    val dvpath = dvmod.modpath 
		    List(dvname, dvstatus, dvpath)})  
  
  def impspecname(mod_name:String) =  this.devget_mod(mod_name).modimport
	    
  def expspecname(mod_name:String) =  this.devget_mod(mod_name).modexport
	    
  /**
   * Option.get throws NoSuchElementException when the module unit holds no Module object.
   */
  def get_module_dvg(mod_name:String) =  this.devget_mod(mod_name).modmodule.get

  def get_spec_dvg(spec_name:String) =  this.devget_spec(spec_name).specspec.get
 
  /**
   * Side effect: makes this spec's signature the current one through makespec.setcurrentspecsig.
   */
  def add_specsig_dvg(spec_name:String) = { val the_spec = this.get_spec_dvg(spec_name)
	    makespec.setcurrentspecsig(the_spec)}
 
  /**
   * Installs the module's import signature through signaturefct.set_moduleimportsig, failing in
   * Option.get if the unit holds no Module object.
   */
  def add_modulesig_dvg(mod_name:String) = { val dev_mod = this.devget_mod(mod_name) 
	    		val the_mod = dev_mod.modmodule.get
		    signaturefct.set_moduleimportsig(the_mod)}
    
  def set_unitsig_dvg(unit_name:Unitname) = if(unit_name.modulenamep) this.add_modulesig_dvg(unit_name.theuname)
					 else this.add_specsig_dvg(unit_name.theuname)

  def unit_provedp(unit_name:Unitname):Boolean =  
    if(unit_name.modulenamep) this.devget_mod(unit_name.theuname).devmod_provedp
    else  this.devget_spec(unit_name.theuname).devspec_provedp

  def unit_lockedp(unit_name:Unitname):Boolean =  
    if(unit_name.modulenamep) this.devget_mod(unit_name.theuname).devmod_lockedp
    else  this.devget_spec(unit_name.theuname).devspec_lockedp

  def unit_createdp(unit_name:Unitname):Boolean =
    if(unit_name.modulenamep) this.devget_mod(unit_name.theuname).modstatus.unitcreatedp
    else this.devget_spec(unit_name.theuname).specstatus.unitcreatedp

  def unit_installedp(unit_name:Unitname):Boolean = 
    if(unit_name.modulenamep) this.devget_mod(unit_name.theuname).modstatus.unitinstalledp
    else this.devget_spec(unit_name.theuname).specstatus.unitinstalledp
	    
  def unit_invalidp(unit_name:Unitname):Boolean = 
    if(unit_name.modulenamep) this.devget_mod(unit_name.theuname).modstatus.unitinvalidp
    else this.devget_spec(unit_name.theuname).specstatus.unitinvalidp
   
  def unit_not_createdp(unit_name:Unitname):Boolean = !this.unit_createdp(unit_name)

  def unit_okp(unit_name:Unitname):Boolean = 
    if(unit_name.modulenamep) this.devget_mod(unit_name.theuname).devmod_okp
    else  this.devget_spec(unit_name.theuname).devspec_okp

  def unit_normalp(unit_name:Unitname):Boolean =
    if(unit_name.modulenamep) this.devget_mod(unit_name.theuname).devmod_normalp
    else this.devget_spec(unit_name.theuname).devspec_normalp
    
  def unit_lib_p(unit_name:Unitname):Boolean =  
    if(unit_name.modulenamep) this.devget_mod(unit_name.theuname).modlibp
    else  this.devget_spec(unit_name.theuname).speclibp

  def unit_not_lib_p(unit_name:Unitname) =  !this.unit_lib_p(unit_name)
	    
  def is_lib_spec(spec_name:String) =  this.devget_spec(spec_name).speclibp
	    
  def unitlibname(unit_name:Unitname) = 
    if(unit_name.modulenamep) this.devget_mod(unit_name.theuname).modlibname
    else this.devget_spec(unit_name.theuname).speclibname
  
  /**
   * Maps a display string back to a unit name. It pairs "name-module" and "name-spec" strings with
   * their names and looks str up in the module table first. For example, "queue-module" gives
   * Modulename("queue"), and "queue-spec" falls through to the spec table and gives
   * Specname("queue").
   */
  def unitname_from_name(str:String) = { val mod_names = this.devmodlist.map(
    (x=>(lformat("~A-module",x.modname),x.modname)):Devunit => (String, String))
    val spec_names = this.devspeclist.map((x=>(lformat("~A-spec",x.specname),x.specname)):Devunit => (String, String))
    orl(()=> Modulename(assoc(str, mod_names)._2),
        ()=> Specname(assoc(str, spec_names)._2))}

  /**
   * Uses the same selection rule as devunitnameswithlemmabases: non-library units not in created
   * status, specs before modules.
   */
  def normal_unitnames_dvg = 
    mapremove((dev_spec:Devunit) => 
      if(!dev_spec.specstatus.unitcreatedp && !dev_spec.speclibp) new Specname(dev_spec.specname)
      else throw fail,this.devspeclist) ::: 
    mapremove((dev_mod:Devunit) => 
      if(!dev_mod.modstatus.unitcreatedp && !dev_mod.modlibp) new Modulename(dev_mod.modname)
      else throw fail,this.devmodlist)
    
  /**
   * Pairs each usable spec's name with its Spec object. Created and invalid specs are skipped, so
   * get is only called on the rest.
   */
  def getokdevspecs = mapremove((x:Devunit) => 
    if(x.specstatus.unitcreatedp || x.specstatus.unitinvalidp) throw fail else (x.specname,x.specspec.get), this.devspeclist)

  /**
   * For an installed module, returns (label, Pdl, Nil) triples. The first is ("module", ...),
   * built from the implementation's procedure declarations when dlmodulep holds and otherwise from
   * the first actual spec's decllist. It is followed by one ("unipdlN", pdl, Nil) per uniform,
   * numbered from 1: with two uniforms, List.range(1,3) gives labels unipdl1 and unipdl2. A
   * created module throws fail, and the orl fallback then returns Nil.
   */
  def devmoddecls(a_name:String):List[Tuple3[String,Pdl,List[Any]]] =  
    orl(()=>
	    {val dev_mod = this.devget_mod(a_name)
	    if(dev_mod.modstatus.unitcreatedp) throw fail
	    else {val the_mod = dev_mod.modmodule.get
	          mk_append(List(
			  List(("module",mkpdl1((if(the_mod.dlmodulep) the_mod.implementation.impldecllist
								 else the_mod.modulespec.actualspeclist.head.decllist).map((x:Anydeclaration) => x.declprocdecl)), Nil)),
			  mapcar2((no:Int,a_pdl:Pdl) => (lformat("unipdl~A",no),a_pdl,Nil), List.range(1,dev_mod.moduniforms.length+1), dev_mod.moduniforms)))}},
        ()=> Nil)
    
  /**
   * Only modules carry declarations here, so any non-module name gives Nil.
   */
  def devdecls(unit_name:Unitname) = if(unit_name.modulenamep) this.devmoddecls(unit_name.theuname) else Nil
  
  /**
   * Collects (type string, name) pairs for every unit, specs first then modules, whose used-unit
   * list contains this unit's name. A module counts as a user of both its export spec and its
   * import spec.
   */
  def dvg_get_usersof_unit(theunit:Devunit) = {
    val thename:String = theunit.unit_get_name
    mapremove((dev_unit:Devunit) => 
      if(dev_unit.unit_get_used_units.contains(thename)) Pair(dev_unit.unit_get_typestring,dev_unit.unit_get_name) else throw fail,
      this.devspeclist:::this.devmodlist)}
}
