/*
 * Particle paths are either a regular path, which pairs a sequence path with a formula path, or
 * the nil path, and the boolean predicates tell the two apart.
 */
package kiv.proofreuse
import kiv.basic._
import kiv.util._

// particle path for particle links
sealed abstract class Particlepath extends KivType {
   def particlepathp = true
   def particleregularpathp = false
   def particlenilpathp = false

   /**
    * Only Particleregularpath overrides both accessors, and on Particlenilpath they throw a
    * Typeerror, so check particleregularpathp first.
    */
   def parpath_sequencepath : Sequencepath = 
      throw new Typeerror(List(simpleClassName + ".parpath_sequencepath undefined"))  
   def parpath_formulapath : Formulapath = 
      throw new Typeerror(List(simpleClassName + ".parpath_formulapath undefined"))  
}

case class Particleregularpath(override val parpath_sequencepath : Sequencepath,
                               override val parpath_formulapath : Formulapath)
                              
                      extends Particlepath { 
   override def particleregularpathp = true
}

case object Particlenilpath extends Particlepath {
   def Particlenilpath: Particlepath = this
   override def particlenilpathp = true
}
