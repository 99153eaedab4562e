/*
 * Lists the units of an unmodified development graph that may enter locked state: specifications
 * with normal status, then modules with normal status. On a modified graph, each of these queries
 * reports an error through print_error_anyfail instead.
 */
package kiv.project

import kiv.util.basicfuns._

//Devinfo, development graph

trait LockedstateDevgraphordummy { this: Devgraphordummy =>

def possible_enter_locked_state_specs : List[Unitname] =
  if (devgraph_unmodifiedp)
    devspeclist.filter(_.devspec_normalp).map(x => Specname(x.specname))
  else print_error_anyfail("The development graph is modified! Exit and restart.")
    
/**
Auxiliary function for enter-Locked-state
**/
def possible_enter_locked_state_mods : List[Unitname] =
  if (devgraph_unmodifiedp)
    devmodlist.filter(_.devmod_normalp).map(x => Modulename(x.modname))
  else print_error_anyfail("The development graph is modified! Exit and restart.")
    
/**
Auxiliary function for enter-Locked-state
**/
def possible_enter_locked_state_units : List[Unitname] =
  {val list = possible_enter_locked_state_specs
  // Specifications come before modules, so the all-units commands process them in that order.
  list:::possible_enter_locked_state_mods}    

}
