/*
 * Holds one generic specification as an immutable case class: its name, parameter and used specs,
 * signature, generated items, axioms, theorems, declarations, assertions and derived parameter and
 * spec data. Renaming returns a copy. Printing hands the whole object to the print environment.
 * Base-contract lookup searches this spec's own axioms, theorems and free axioms before deferring
 * to the general search over the parameter and used specs.
 */
package kiv.spec

import kiv.printer.{Prepenv,Prepobj}
import kiv.prog.Anydeclaration
import kiv.signature.{Csignature,Signature}
import kiv.parser.Location

case class GenSpec3(
        override val specname: String,
        override val parameterspec: Spec,
        override val usedspeclist: List[Spec],

        override val csignature: Csignature,
        override val cgenlist: List[Cgen],
        override val axiomlist: List[Theorem],
        override val theoremlist: List[Theorem],
        override val rawdecllist: List[Anydeclaration],
        override val decllist: List[Anydeclaration],

        override val annotations: List[LabelAssertions1],
        override val labassertions: List[LabelRangedAssertions0],

        override val speccomment: String,

        override val freeaxiomlist: List[Theorem],
        override val specparamsignature: Signature,
        override val specparamaxioms: List[kiv.proof.Seq],
        override val specparamdecls: List[Anydeclaration],
        override val specsignature: Signature,
        override val specgens: List[Gen],
        override val specaxioms: List[kiv.proof.Seq],
        override val specdecls: List[Anydeclaration],
        override val speclabels: List[LabelVars1])
        extends Spec {

    /**
     * Only specname changes in the copy; the receiver keeps its old name.
     */
    override def setSpecname(name:String): Spec = copy(specname= name)

    override def genspecp = true

    /**
     * The whole spec goes to prep_genspec as one object, with container and pos passed through
     * unchanged.
     */
    override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_genspec(container, pos,this)

    override def findBaseContract(baseContractName: String, specnameOpt: Option[String],
                                   extratheorems: List[Theorem], baseContractNameLocOpt: Option[Location]): Theorem = {

        // The pool keeps this order: axioms, then theorems, then free axioms.
        val potentialContracts = axiomlist ++ theoremlist ++ freeaxiomlist
        // The parameter spec is consed onto the used specs, so it comes first in the list of specs
        // passed on.
        findBaseContract(baseContractName, specnameOpt, potentialContracts, extratheorems,
                            parameterspec :: usedspeclist, baseContractNameLocOpt)
    }

}
