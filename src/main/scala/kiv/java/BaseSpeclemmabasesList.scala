/*
 * Gathers the Java type declarations from the lemma bases of a SpeclemmabasesList.
 */
package kiv.java

import scala.collection.immutable.List

import kiv.lemmabase.Instlemmabase
import kiv.lemmabase.Speclemmabases
import kiv.lemmabase.SpeclemmabasesList
import kiv.util.primitive.mapcan

trait BaseSpeclemmabasesList { self : SpeclemmabasesList =>

  def javaclasses_of_speclemmas(): List[Jktypedeclaration] = {
    // Concatenates, in list order, the declarations of every instantiated base in every entry.
    mapcan((x: Speclemmabases) =>
             mapcan((y: Instlemmabase) => y.instlbbase.javaclasses_of_base(), x.speclemmabasesbases),
           speclemmabaseslist)
  } 

}
