/*
 * Gathers elimination rules from each instantiated lemma base of a specification, calling
 * gen_elimrules_base on each base with the spec name and instance name and concatenating the
 * returned lists.
 */
package kiv.rule

import kiv.lemmabase._
import kiv.util.primitive._

trait ElimFctSpeclemmabases { this: Speclemmabases =>
   def gen_elimrules_specbases : List[kiv.simplifier.Elimrule] =  { 
      val specna = speclemmabasesspec
      val bases = speclemmabasesbases
      val step1 = bases
      mapcan(((instlb : Instlemmabase) => { 
            val thelemmabase = instlb.instlbbase
            val thebaseinst = instlb.instlbname
            val step1 = thelemmabase.gen_elimrules_base(specna, thebaseinst)
            step1 }),
         step1)
   }

}
