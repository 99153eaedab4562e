/*
 * Returns the specifications and modules of the development graph that pass their normal check, as
 * candidates for entering proved state. If the graph has been modified, it fails with an error
 * instead of returning a list.
 */
package kiv.project

import kiv.util.basicfuns._

trait ProvedstateDevgraphordummy {self: Devgraphordummy =>


   def possible_enter_proved_state_specs : List[Unitname] =
      if (devgraph_unmodifiedp) 
         devspeclist filter (_ devspec_normalp) map (x => Specname(x.specname))
      else print_error_anyfail("The development graph is modified! Exit and restart.")

    def possible_enter_proved_state_mods : List[Unitname]  =
     if (devgraph_unmodifiedp) 
       devmodlist filter (_ devmod_normalp) map (x => Modulename(x.modname))
     else print_error_anyfail("The development graph is modified! Exit and restart.")

    def possible_enter_proved_state_units : List[Unitname]  =
      // Specifications come first in the combined list, then modules.
      possible_enter_proved_state_specs ::: possible_enter_proved_state_mods
}
