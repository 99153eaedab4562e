/*
 * Converts a parsed data sort definition, plain or set variant, into the operation definitions its
 * constructors contribute, and into a data sort definition whose constructors all get the sort
 * made from the definition's symbol.
 */
package kiv.signature

import kiv.parser._
import kiv.spec.Alldatasortdef
import kiv.expr._
import kiv.spec.dataspecfuns._
import kiv.util._

trait InstallsigAllpredatasortdef {
    self : Allpredatasortdef  =>

    def allpredatasortdef_opdefs : List[Fctdef] = 
	self match {
	    case Predatasortdef(_, sil, _) =>
		// Each constructor's operations are merged into the accumulator with detunion, starting
		// from Nil.
		sil.foldLeft[List[Fctdef]] (Nil) ((ops, pc) => primitive.detunion(pc preconstructordef_opdefs datasortsym, ops))
		case Predatasortsetdef(_, sil, _) =>
		sil.foldLeft[List[Fctdef]] (Nil) ((ops, pc) => primitive.detunion(pc preconstructorsetdef_opdefs datasortsym, ops))}

    def allpredatasortdeftoalldatasortdef : Alldatasortdef =
	self match {
	    case Predatasortdef(sy, sil, co) => 
		val so = typefuns.mksort(sy)
		mkdatasortdef(so, sil.map(x => x.preconstructordeftoconstructordef(so)), co)
	    case Predatasortsetdef(sy, sil, co) => 
		val so = typefuns.mksort(sy)
		mkdatasortsetdef(so, sil.map(x => x.preconstructordeftoconstructordef(so)), co)}

}
