/*
 * Gathers the Ecore metamodels of every instantiated lemma base in every entry of the list,
 * joining the per-base results with mapcan in list order.
 */
package kiv.qvt

import kiv.lemmabase.{Instlemmabase, Speclemmabases, SpeclemmabasesList}
import kiv.util.primitive

trait QvtSpeclemmabasesList { this: SpeclemmabasesList =>
   def ecore_metamodels_of_speclemmas = 
     primitive.mapcan((x:Speclemmabases) =>
                      primitive.mapcan((y:Instlemmabase) =>
                                       y.instlbbase.ecore_metamodels_of_base,
                                      x.speclemmabasesbases),
                     speclemmabaseslist)
}
