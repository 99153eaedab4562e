/*
 * Status predicates and display accessors on a single Devunit, which holds either a
 * specification's spec fields or a module's mod fields, told apart by devspecp and devmodp. The ok
 * predicates combine two status flags. The get accessors pick the spec or module field; for a unit
 * that is neither, they fall back to "unknown" or raise an error.
 */
package kiv.project

import kiv.util.basicfuns._
import kiv.printer.prettyprint._

trait SelectDevunit {this: Devunit => 
  //devspec-select-funs
  def devspec_normalp = !this.speclibp && this.specstatus.unitinstalledp
  def devspec_createdp = this.specstatus.unitcreatedp
  //devmod-select-funs
  def devmod_normalp = !this.modlibp && this.modstatus.unitinstalledp
  def devspec_invalidp = this.specstatus.unitinvalidp
  /**
   * A spec is ok when it is neither invalid nor in created status; devmod_okp applies the same
   * rule to modules.
   */
  def devspec_okp = !this.devspec_invalidp && !this.devspec_createdp
  def devmod_invalidp = this.modstatus.unitinvalidp
  def devmod_createdp = this.modstatus.unitcreatedp
  def devmod_okp = !this.devmod_invalidp && !this.devmod_createdp
  
  def devspec_provedp:Boolean = specstatus.unitprovedp
  
  def devmod_provedp:Boolean = modstatus.unitprovedp
  
  def devspec_lockedp:Boolean = specstatus.unitlockedp
  
  def devmod_lockedp:Boolean = modstatus.unitlockedp
  
  def unit_get_typestring:String =
    if(devspecp) "Specification"
    else if(devmodp) "Module"
    else "unknown"
  
  def unit_get_name:String =
    if(devspecp) specname
    else if(devmodp) this.modname
    else "unknown"
  
  def unit_get_status:Unitstatus =
    if(devspecp) specstatus
    else if(devmodp) this.modstatus
    else throw print_error_anyfail(lformat("unit-get-status: unknown type of unit:~2%~A",this))
  
  /**
   * The flags are tested in a fixed order, so if several were set, the earliest test decides the
   * text.
   */
  def unit_get_statusstring:String = { val status = this.unit_get_status
    if(status.unitcreatedp) "created"
    else if(status.unitinstalledp) "installed"
    else if(status.unitinvalidp) "invalid"
    else if(status.unitprovedp) "proved"
    else if(status.unitlockedp) "locked"
    else "unknown"}
    
  def unit_get_status_description:String = { val status = this.unit_get_status
    if(status.unitinstalledp) lformat("Currently the unit is not in proved status. ~\n                      First finish all proofs, then try to enter proved status.")
    else if(status.unitprovedp) lformat("Currently the unit is in proved status. ~\n                      Before you can modify the unit, manually leave proved status.")
    else "unknown"}
    
  /**
   * Modules list their export spec before their import spec, and dvg_get_usersof_unit searches
   * this list for a unit's name.
   */
  def unit_get_used_units:List[String] =
    if(devspecp) specusing
    else if(devmodp) List(this.modexport,this.modimport)
    else throw print_error_anyfail(lformat("unit-get-used-units: unknown type of unit:~2%~A",this))
  
  /**
   * A spec unit with no Spec object gives an empty comment, as do all modules.
   */
  def unit_get_comment:String =
    if(devspecp) if(specspec.isEmpty) "" else specspec.get.speccomment
    else if(devmodp) ""
    else "unknown"
}
