package kiv.project

import kiv.basic.Usererror

import kiv.signature.Currentsig
import kiv.signature.defnewsig
import kiv.signature.signaturefct

import kiv.spec.Spec
import kiv.spec.generate

import kiv.printer.prettyprint._
import kiv.util.primitive._
import kiv.util.basicfuns._

trait SelectDevgraph { this:Devgraph =>

/* --------------------- 6. Selecting from the development graph --------------------- */ 

/* get specification by name */

/**
 * Returns the Devspec corresponding to the name spec_name.
 * If no spec with the same name can be found an Usererror is raised.
 * 
 * @param spec_name: The name of the spec you are looking for.
 * @return spec
 */
def devget_spec(spec_name: String): Devunit = {
  // With duplicate names the first spec in devspeclist wins.
  val optdevspec = devspeclist.find(_.specname == spec_name)
  if (optdevspec.isEmpty) throw Usererror(
    lformat("devget_spec: can't find specification ~A.", spec_name))
  optdevspec.get
}

/**
 * Returns all names of the specs in the development graph.
 * 
 * @return list of all spec names in the devgraph.
 */
def devspecnames: List[String] = devspeclist.map(_.specname)

/**
 * Returns the Devmod corresponding to the name mod_name.
 * Raises an error if no mod with such name can be found.
 * 
 * @param mod_name: Name of the Devmod you want to get.
 * @return The Devmod corresponding to mod_name.
 */
def devget_mod(mod_name: String): Devunit = {
  // With duplicate names the first module in devmodlist wins.
  val optdevmod = devmodlist.find(_.modname == mod_name)
  if (optdevmod.isEmpty) throw Usererror(
    lformat("devget_mod: can't find module ~A.", mod_name))
  optdevmod.get
}

/**
 * Returns a list of all mod names in the devgraph.
 * @return A list of all mod names in the devgraph
 */
def devmodnames: List[String] = devmodlist.map(_.modname)

/**
 * Getter for all unit names contained in the development graph.
 * 
 * @return All unit names in the development graph.
 */
def devunitnames: List[Unitname] = devspecnames.map(Specname) ::: devmodnames.map(Modulename)

def devunitnameswithlemmabases: List[Unitname] = 
  // Non-library units that are past the created state; specs always come before modules in the
  // result.
  mapremove((dev_spec: Devunit)=>if(!dev_spec.libp && !dev_spec.specstatus.unitcreatedp) Specname(dev_spec.specname) else fail, devspeclist) :::
  mapremove((dev_mod: Devunit)=>if(!dev_mod.libp && !dev_mod.modstatus.unitcreatedp) Modulename(dev_mod.modname) else fail, devmodlist)

/**
 * Getter method for a development graph unit by its unitname.
 * 
 * @param unit_name: Name of the requested unit.
 * @return The unit for the provided name.
 */
def devget_unit(unit_name: Unitname): Devunit = {
    if(unit_name.modulenamep) devget_mod(unit_name.name)
    else if(unit_name.specnamep) devget_spec(unit_name.name)
    else{
        // Reached only for a name that is neither a module nor a spec name.
        print_error_anyfail(lformat("devget-unit: unknown type of unit ~A.", unit_name))
    }
}

/* status of units */

def get_spec_status(spec_name: String): UnitStatus = devget_spec(spec_name).specstatus

def get_mod_status(mod_name: String): UnitStatus = devget_mod(mod_name).modstatus

def get_unit_status(unit_name: Unitname): UnitStatus = 
  // Any name that is not a module name is looked up as a spec, so unknown kinds end in
  // devget_spec's Usererror.
  if(unit_name.modulenamep) get_mod_status(unit_name.name) else get_spec_status(unit_name.name)


def spec_createdp(spec_name: String): Boolean = devget_spec(spec_name).devspec_createdp

def devspec_mods(spec_name: String): List[String] = 
  mapremove((dev_mod: Devunit)=>if(spec_name == dev_mod.modexport) dev_mod.modname else fail, devmodlist)

/* Specs using invalid specs */

def devuseddevspec_invalidp(dev_spec: Devunit): Boolean = {
  val used = dev_spec.specusing
  // Every used spec name must exist in the graph, or devget_spec throws a Usererror. A spec using
  // nothing is never invalid by this test.
  used.exists(x => devget_spec(x).devspec_invalidp)
}

def devusedspec_invalidp(dvnum: String): Boolean = devuseddevspec_invalidp(devget_spec(dvnum))

/* Specs using only valid specs */

def devuseddevspec_okp(dev_spec: Devunit): Boolean = {
  val used = dev_spec.specusing
  // An empty specusing list counts as ok, since forall on an empty list is true.
  used.forall(x => devget_spec(x).devspec_okp)
}

def devusedspec_okp(dvnum: String): Boolean = devuseddevspec_okp(devget_spec(dvnum))

def devcreatedspecs: List[String] =
  mapremove((dev_spec: Devunit)=>if(dev_spec.specstatus.unitcreatedp) dev_spec.specname else fail, devspeclist)

def devlockedspecs: List[String] = 
  // Proved specs are listed as locked too.
  mapremove((dev_spec: Devunit)=>
            if(dev_spec.specstatus.unitprovedp || dev_spec.specstatus.unitlockedp)
              dev_spec.specname 
            else fail, devspeclist)

def devlibspecs: List[String] = 
  mapremove((dev_spec: Devunit)=>if(dev_spec.libp) dev_spec.specname else fail, devspeclist)

def devnonlibspecs: List[String] = 
  mapremove((dev_spec: Devunit)=>if(dev_spec.libp) fail else dev_spec.specname, devspeclist)

def devcreatedorlibspecs: List[String] = 
  mapremove((dev_spec: Devunit)=>if(dev_spec.libp || dev_spec.specstatus.unitcreatedp)
                        dev_spec.specname else fail, devspeclist)

def devnormalspecs: List[String] =
  mapremove((dev_spec: Devunit)=>if(dev_spec.devspec_normalp) dev_spec.specname else fail, devspeclist)

def devinstalledspecs: List[String] = 
  mapremove((dev_spec: Devunit)=>if(dev_spec.specstatus.unitcreatedp) fail else dev_spec.specname, devspeclist)

def devinstalledandusedvalidspecs: List[String] = 
  // Each non-created spec's used specs are looked up, so a dangling use throws a Usererror for the
  // whole list.
  mapremove((dev_spec: Devunit)=>if(dev_spec.specstatus.unitcreatedp || devuseddevspec_invalidp(dev_spec))
                        fail else dev_spec.specname, devspeclist)

def devspec_existsp(spec_name: String): Boolean = devspecnames.contains(spec_name)

def devmod_existsp(mod_name: String): Boolean = devmodnames.contains(mod_name)

def find_spec_dvg(fspec: Spec): Devunit = 
  // Specs without a Spec value are skipped, so they never match.
  find((dev_spec: Devunit)=> !dev_spec.specspec.isEmpty && fspec == dev_spec.specspec.get, devspeclist)

def devinstalledmods: List[String] = 
  mapremove((dev_mod: Devunit)=>if(dev_mod.modstatus.unitcreatedp) fail else dev_mod.modname, devmodlist)

def devcreatedmods: List[String] = 
  mapremove((dev_mod: Devunit)=>if(dev_mod.modstatus.unitcreatedp) dev_mod.modname else fail, devmodlist)

def devlockedmods: List[String] =
  // Proved modules are listed as locked too.
  mapremove((dev_mod: Devunit)=>
            if(dev_mod.modstatus.unitprovedp || dev_mod.modstatus.unitlockedp)
              dev_mod.modname 
            else fail, devmodlist)

def devlibmods: List[String] = 
  mapremove((dev_mod: Devunit)=>if(dev_mod.libp) dev_mod.modname else fail, devmodlist)

def devnonlibmods: List[String] = 
  mapremove((dev_mod: Devunit)=>if(dev_mod.libp) fail else dev_mod.modname, devmodlist)

def devnormalmods: List[String] = 
  mapremove((dev_mod: Devunit)=>if(dev_mod.devmod_normalp) dev_mod.modname else fail, devmodlist)

def devlibunits: List[Unitname] = {
  val lib_specs = devlibspecs
  val lib_mods = devlibmods
  // Specs always come before modules in the result.
  lib_specs.map(Specname) ::: lib_mods.map(Modulename)
}

def devnonlibunits: List[Unitname] = {
  val lib_specs = devnonlibspecs
  val lib_mods = devnonlibmods
  lib_specs.map(Specname) ::: lib_mods.map(Modulename)
}

def devfind_fmod_mod(fmod: kiv.module.Module): Devunit = 
  // Modules without a module value are skipped, so they never match.
  find((dev_mod: Devunit)=> !dev_mod.modmodule.isEmpty && fmod == dev_mod.modmodule.get, devmodlist)

def devget_mod_and_status_and_path: List[List[String]] = devmodlist.map(dvmod=>{
  val dvname = dvmod.modname
  val dvstatus=
                         // Created is checked before invalid, and invalid before proved, so an
                         // invalid proved module shows as invalid.
                         if (dvmod.modstatus.unitcreatedp) "created"
                         else if (dvmod.devmod_invalidp) "installed (invalid)"
                         else if (dvmod.devmod_provedp) "installed (proved)"
                         else "installed"
  val dvpath = dvmod.modpath
  List(dvname, dvstatus, dvpath)
  })

def impspecname(mod_name: String): String = devget_mod(mod_name).modimport

def expspecname(mod_name: String): String = devget_mod(mod_name).modexport

/* retrieving module and specs from Devgraph */

def get_module_dvg(mod_name: String): kiv.module.Module = devget_mod(mod_name).modmodule.get

/**
 * Throws NoSuchElementException if the spec has no Spec value yet.
 */
def get_spec_dvg(spec_name: String): Spec = devget_spec(spec_name).specspec.get

/* retrieving signatures from Devgraph */

def add_specsig_dvg(spec_name: String) {
  val the_spec = get_spec_dvg(spec_name)
  defnewsig.setcurrentspecsig(the_spec)
}

def add_modulesig_dvg(mod_name: String) {
  val dev_mod = devget_mod(mod_name)
  // Throws NoSuchElementException if the module has no module value yet.
  val the_mod = dev_mod.modmodule.get
  signaturefct.set_moduleimportsig(the_mod)
}

def set_unitsig_dvg(unit_name: Unitname) {
  // Any name that is not a module name is treated as a spec name.
  if(unit_name.modulenamep) add_modulesig_dvg(unit_name.name)
  else add_specsig_dvg(unit_name.name)
}

/**
 * Returns the Currentsig of the given unitname
 * 
 * @param unit_name: The unit to get the Currentsig from.
 * @return The Currentsig of the given unit
 */
def get_unitsig_dvg(unit_name: Unitname): Currentsig = {
  val sp = 
    unit_name match {
      case Modulename(mod_name) => devget_mod(mod_name).modmodule.get.implemspec
      case Specname(spec_name)  => get_spec_dvg(spec_name)
      // A unit name that is neither a module nor a spec name throws NotImplementedError here, not
      // a Usererror.
      case _ => ???
    }

  // For instantiated specs the signature comes from the actual specs: one actual spec is used
  // directly, several are merged into an unnamed union spec first. Modules always take their
  // implementation spec's signature as is.
  if(unit_name.specnamep && sp.instantiatedspecp){
    val aspecs = sp.actualspeclist
    val aspec = if(aspecs.length == 1) aspecs.head
                else generate.mk_unionspec("", aspecs, "")
    aspec.specsignature.toCurrentsigWithKeep
  } else sp.specsignature.toCurrentsigWithKeep
}

/**
 * Unlike get_unitsig_dvg, instantiated specs are not unfolded here; the spec's own signature is
 * used.
 */
def currentsig_unit(unit_name: Unitname): Currentsig = {
  val the_spec = 
    if(unit_name.modulenamep) get_module_dvg(unit_name.name).implemspec
    else get_spec_dvg(unit_name.name)

  the_spec.specsignature.toCurrentsigWithKeep
}

/**
 * Returns if a given unit is already proven
 * 
 * @param unit_name: The name of the unit.
 * @return If the unit is already proven
 */
def unit_provedp(unit_name: Unitname): Boolean =  
  if (unit_name.modulenamep) devget_mod(unit_name.name).devmod_provedp
  else devget_spec(unit_name.name).devspec_provedp

def unit_lockedp(unit_name: Unitname): Boolean =  
  if (unit_name.modulenamep) devget_mod(unit_name.name).devmod_lockedp
  else devget_spec(unit_name.name).devspec_lockedp

def unit_createdp(unit_name: Unitname): Boolean =
  if (unit_name.modulenamep) devget_mod(unit_name.name).modstatus.unitcreatedp
  else devget_spec(unit_name.name).specstatus.unitcreatedp

def unit_installedp(unit_name: Unitname): Boolean = 
  if (unit_name.modulenamep) devget_mod(unit_name.name).modstatus.unitinstalledp
  else devget_spec(unit_name.name).specstatus.unitinstalledp

def unit_invalidp(unit_name: Unitname): Boolean =
  if (unit_name.modulenamep) devget_mod(unit_name.name).modstatus.unitinvalidp
  else devget_spec(unit_name.name).specstatus.unitinvalidp

def unit_not_createdp(unit_name: Unitname): Boolean = ! unit_createdp(unit_name)

def unit_okp(unit_name: Unitname): Boolean =
  if (unit_name.modulenamep) devget_mod(unit_name.name).devmod_okp
  else devget_spec(unit_name.name).devspec_okp

def unit_normalp(unit_name: Unitname): Boolean =
  if (unit_name.modulenamep) devget_mod(unit_name.name).devmod_normalp
  else devget_spec(unit_name.name).devspec_normalp

def unit_lib_p(unit_name: Unitname): Boolean =
  if (unit_name.modulenamep) devget_mod(unit_name.name).libp
  else devget_spec(unit_name.name).libp

def unit_not_lib_p(unit_name: Unitname): Boolean = !unit_lib_p(unit_name)

def is_lib_spec(spec_name: String): Boolean = devget_spec(spec_name).libp

def unitlibname(unit_name: Unitname): String =
  if (unit_name.modulenamep) devget_mod(unit_name.name).libname
  else devget_spec(unit_name.name).libname

/**
 * Returns the Unitname matching the given string, which is
 * either "<name>-module" or "<name>-spec".
 * 
 * @param str: String to look for in the unit list
 * @return The first unit with matching name
 */
def unitname_from_name(str: String): Unitname = {
  val mod_names = devmodlist.map(x => (lformat("~A-module", x.modname), x.modname))
  val spec_names = devspeclist.map(x => (lformat("~A-spec", x.specname), x.specname))
  // Module names are tried first, then spec names. Example: "list-module" for a module "list"
  // gives Modulename("list"), while "list-spec" gives Specname("list").
  orl(() => Modulename(assoc(str, mod_names)._2),
      () => Specname(assoc(str, spec_names)._2))
}

/**
 * Gives all units that are no longer in the created state, and that are not library units.
 * 
 * @return Unitnames of these units.
 */
def normal_unitnames_dvg: List[Unitname] =
// Specs always come before modules in the result.
mapremove((dev_spec: Devunit)=>if(!dev_spec.specstatus.unitcreatedp && !dev_spec.libp) Specname(dev_spec.specname) else fail, devspeclist) :::
mapremove((dev_mod: Devunit)=>if(!dev_mod.modstatus.unitcreatedp && !dev_mod.libp) Modulename(dev_mod.modname) else fail, devmodlist)

/* getokdevspecs(): get list of names and specs of specs that are neither
created nor invalid */
def getokdevspecs: List[(String, Spec)] = 
  // The .get relies on every spec that is neither created nor invalid holding a Spec value.
  mapremove((x: Devunit)=>if(!x.specstatus.unitcreatedp && !x.specstatus.unitinvalidp)
                 (x.specname, x.specspec.get) else fail, devspeclist)

/* dvg_get_usersof_unit(theunit): return all specs and modules that directly
use theunit. */
def dvg_get_usersof_unit(theunit: Devunit): List[Devunit] = {
  // Users are matched on the bare name string only, not on whether the unit is a spec or a module.
  val thename = theunit.unitname.name
  (devspeclist:::devmodlist).filter(
     _.unit_get_used_units.contains(thename))
}

}
