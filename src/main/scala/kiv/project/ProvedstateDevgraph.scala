/*
 * Lists the units that may enter the proved state: normal specifications first, then normal
 * modules. If the development graph has been modified, it gives an error instead.
 */
package kiv.project

import kiv.util.basicfuns._

trait ProvedstateDevgraph { this: Devgraph =>

  def possible_enter_proved_state_specs: List[Unitname] = {
    if (!devgraph_unmodifiedp) print_error_anyfail("The development graph is modified! Exit and restart.")
    else devspeclist filter ( (devunit : Devunit) => devunit.devspec_normalp ) map ( (devunit : Devunit) => Specname(devunit.specname) )
  }

  def possible_enter_proved_state_mods: List[Unitname] = {
    if (!devgraph_unmodifiedp) print_error_anyfail("The development graph is modified! Exit and restart.")
    else devmodlist filter( (devunit : Devunit) => devunit.devmod_normalp) map ( (devunit : Devunit) => Modulename(devunit.modname) )
  }

  def possible_enter_proved_state_units: List[Unitname] =
    possible_enter_proved_state_specs ::: possible_enter_proved_state_mods

}
