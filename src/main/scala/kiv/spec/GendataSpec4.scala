/*
 * Holds a generic data specification: a parameter spec, used specs, data sort definitions,
 * comments, generated axioms, and parameter and own signatures, axioms and declarations. Renaming
 * returns a modified copy. Printing preparation dispatches to the environment's generic-data-spec
 * handler, and base-contract lookup hands the generated axioms and all imported specs to the
 * general lookup.
 */
package kiv.spec

import kiv.printer.{Prepenv, Prepobj}
import kiv.prog.Anydeclaration
import kiv.signature.Signature
import kiv.expr._
import kiv.proof.Seq
import kiv.parser.Location

case class
GendataSpec4(override val specname : String,
            override val parameterspec : Spec,
            override val usedspeclist : List[Spec],
			override val datasortdeflist: List[Datasortdef],
            override val varcommentlist : List[(Xov, String)],
			override val sizefctcommentlist : List[(Op, String)],
			override val lessprdcommentlist : List[(Op, String)],
            override val speccomment : String,
			override val genaxiomlist : List[Theorem],
            override val specparamsignature : Signature,
            override val specparamaxioms : List[Seq],
            override val specparamdecls : List[Anydeclaration],
            override val specsignature : Signature,
            override val specgens : List[Gen],
            override val specaxioms : List[Seq],
            override val specdecls : List[Anydeclaration],
			override val speclabels : List[LabelVars1],
            override val annotations : List[LabelAssertions1]) extends Spec 
	{
	// Returns a new instance through copy, so the receiver keeps its old name.
	override def setSpecname(name : String) : Spec = copy(specname = name)
	override def gendataspecp : Boolean = true
	/*DISPATCH-BEGIN*/
	override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_gendataspec(container, pos, this)

	/*DISPATCH-END*/

    override def findBaseContract(baseContractName : String, specnameOpt: Option[String], extratheorems: List[Theorem], 
			baseContractNameLocOpt: Option[Location]) : Theorem = 
      // Prepends the parameter spec to the used specs so the lookup receives every imported spec
      // as one list. The generated axioms are passed ahead of extratheorems.
      findBaseContract(baseContractName, specnameOpt, genaxiomlist, extratheorems, 
		parameterspec::usedspeclist, baseContractNameLocOpt)

	}
