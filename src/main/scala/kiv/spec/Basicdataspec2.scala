/*
 * Supplies a loader that rebuilds a BasicdataSpec4 from a positional array of values that have
 * already been loaded.
 */
package kiv.spec

import kiv.prog.{SpecAssertions, Anydeclaration}

object Basicdataspec2 {

	/**
	 * The 15 in the pair is the number of slots the function reads: indices 0 to 14, cast in
	 * constructor order. Label variables and annotations are not read from the array but
	 * recomputed from the used-spec list in slot 1.
	 */
	def convertLoad() : (Int, Array[Any] => Any) = (15, (array : Array[Any]) =>
		BasicdataSpec4(array(0).asInstanceOf[String],
			array(1).asInstanceOf[List[Spec]],
			array(2).asInstanceOf[List[Datasortdef]],
			array(3).asInstanceOf[List[(kiv.expr.Xov, String)]],
			array(4).asInstanceOf[List[(kiv.expr.Op, String)]],
			array(5).asInstanceOf[List[(kiv.expr.Op, String)]],
			array(6).asInstanceOf[String],
			array(7).asInstanceOf[List[kiv.spec.Theorem]],
			array(8).asInstanceOf[kiv.signature.Signature],
			array(9).asInstanceOf[List[kiv.proof.Seq]],
			array(10).asInstanceOf[List[Anydeclaration]],
			array(11).asInstanceOf[kiv.signature.Signature],
			array(12).asInstanceOf[List[kiv.spec.Gen]],
			array(13).asInstanceOf[List[kiv.proof.Seq]],
			array(14).asInstanceOf[List[Anydeclaration]],
			SpecAssertions.labvars_speclist(array(1).asInstanceOf[List[Spec]]),
			SpecAssertions.annotations_speclist(array(1).asInstanceOf[List[Spec]])))

}
