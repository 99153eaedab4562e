/*
 * Base with defaults that subclasses override.
 */
package kiv.prog

import kiv.basic.{Sym, Typeerror}
import kiv.util.KivType

trait ProcdeclorPatProcdecl extends KivType {
   /**
    * Unless overridden, it throws a Typeerror naming the runtime class.
    */
   def procsym: Sym = throw new Typeerror(List(simpleClassName + ".procsym undefined"))
   def preprocdeclcp: Boolean = false
}
