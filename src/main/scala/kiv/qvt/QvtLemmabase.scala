/*
 * Collects the metamodels of the lemma base's Ecore metamodel goals, and uses basicfuns.fail for
 * every other lemma passed to mapremove.
 */
package kiv.qvt

import kiv.lemmabase.{Lemmabase, Lemmainfo}
import kiv.util.{basicfuns, primitive}

trait QvtLemmabase { this: Lemmabase =>
   def ecore_metamodels_of_base = {
     val mms = primitive.mapremove((l:Lemmainfo)=>
                                   if (l.lemmagoal.ecoremetamodelgoalp) l.lemmagoal.goalmetamodel
                                   else basicfuns.fail,
                                  thelemmas)
     mms
   }
}
