/*
 * Pattern form of a procedure-declaration list, either a plain list or a Pdlmv placed between two
 * lists; accessors not overridden by a shape throw a Typeerror.
 */
package kiv.mvmatch

import kiv.basic.Typeerror
import kiv.util.KivType
import kiv.prog.Pdlmv


trait PatPdl extends KivType with ApplyPatMatchPatPdl with PatMatchingPatPdl with CompApplyPatMatchPatPdl with CompPatMatchingPatPdl {
   /**
    * Each default throws with the runtime class name, so PatPdl1 fails on patpdlmv or
    * patprocdecllist2.
    */
   def patprocdecllist1: List[PatProcdecl] = throw new Typeerror(List(simpleClassName + ".procdecllist1 undefined"))
   def patpdlmv: Pdlmv = throw new Typeerror(List(simpleClassName + ".pdlmv undefined"))
   def patprocdecllist2: List[PatProcdecl] = throw new Typeerror(List(simpleClassName + ".procdecllist2 undefined"))
 }

case class PatPdl1(override val patprocdecllist1:List[PatProcdecl]) extends KivType with PatPdl {
}

case class PatPdl3(override val patprocdecllist1:List[PatProcdecl],override val patpdlmv:Pdlmv,override val patprocdecllist2:List[PatProcdecl]) extends KivType with PatPdl {
}
