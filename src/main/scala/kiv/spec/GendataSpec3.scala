/*
 * Supplies a loader that rebuilds a GendataSpec4 from a positional array of values that have
 * already been loaded, reading 17 slots in constructor order.
 */
package kiv.spec

import kiv.prog.{SpecAssertions, Anydeclaration}

object GendataSpec3 {

	/**
	 * Unlike the basic data loader, this one takes the label variables directly from slot 16. Only
	 * the annotations are recomputed, from the parameter spec in slot 1 prepended to the used
	 * specs in slot 2.
	 */
	def convertLoad() : (Int, Array[Any] => Any) = (17, (array : Array[Any]) =>
		GendataSpec4.apply(array(0).asInstanceOf[String],
			array(1).asInstanceOf[Spec],
			array(2).asInstanceOf[List[Spec]],
			array(3).asInstanceOf[List[Datasortdef]],
			array(4).asInstanceOf[List[(kiv.expr.Xov, String)]],
			array(5).asInstanceOf[List[(kiv.expr.Op, String)]],
			array(6).asInstanceOf[List[(kiv.expr.Op, String)]],
			array(7).asInstanceOf[String],
			array(8).asInstanceOf[List[kiv.spec.Theorem]],
			array(9).asInstanceOf[kiv.signature.Signature],
			array(10).asInstanceOf[List[kiv.proof.Seq]],
			array(11).asInstanceOf[List[Anydeclaration]],
			array(12).asInstanceOf[kiv.signature.Signature],
			array(13).asInstanceOf[List[kiv.spec.Gen]],
			array(14).asInstanceOf[List[kiv.proof.Seq]],
			array(15).asInstanceOf[List[Anydeclaration]],
			array(16).asInstanceOf[List[LabelVars1]],
			SpecAssertions.annotations_speclist(array(1).asInstanceOf[Spec] :: array(2).asInstanceOf[List[Spec]])))

}
