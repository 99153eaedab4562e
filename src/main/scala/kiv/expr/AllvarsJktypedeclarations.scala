/*
 * Merges the free variables of each type declaration in the list using detunionmap.
 */
package kiv.expr

import kiv.java.{Jktypedeclaration, Jktypedeclarations}
import kiv.util.primitive.detunionmap

trait AllvarsJktypedeclarations { this: Jktypedeclarations =>

 	def freevars_jktypedecls: List[Xov] = detunionmap[Jktypedeclaration, Xov](_.free_jktypedeclaration, jktypedecls)
}
