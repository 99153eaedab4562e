/*
 * Holds a data ASM refinement specification as an immutable Spec. It joins an export and an import
 * data ASM spec through procedure mappings, an abstraction expression, and an optional internal
 * equivalence and crash restriction, plus the theorem lists and signature parts a Spec carries.
 * Printing is handed to the printer environment, and base contract lookup searches this spec's own
 * theorems together with its related specs.
 */
package kiv.spec

import kiv.expr.{Xov,Expr}
import kiv.lemmabase.LemmaVariant
import kiv.parser.Location
import kiv.prog.Anydeclaration
import kiv.proof.Seq
import kiv.signature.Signature

case class DataASMRefinementSpec4(specname: String,
override val exportspec : DataASMSpec5,override val importspec : DataASMSpec5,
procmapping : List[ProcOrProgMapping],
override val abstraction : Expr,
internalequivalence : Option[Expr], crashrestriction : Option[Expr],
override val varcommentlist : List[Tuple2[Xov,String]],
override val obligations : List[Theorem],
override val theoremlist : List[Theorem],
override val contracttheoremlist : List[ContractTheorem],
override val lemmavariantlist : List[LemmaVariant],
override val gentheoremlist : List[Theorem],
override val speclist : List[Spec],
override val annotations : List[LabelAssertions1],
override val labassertions : List[LabelRangedAssertions0],
override val speccomment: String,
specparamsignature : Signature,
specparamaxioms : List[Seq],
specparamdecls : List[Anydeclaration],
specsignature : Signature,
specgens : List[Gen],
specaxioms : List[Seq],
specdecls : List[Anydeclaration],
override val speclabels : List[LabelVars1]) extends Spec
{
/**
 * Returns a renamed copy; every other field, including the theorem lists, is carried over
 * unchanged.
 */
def setSpecname(name: String): Spec = copy(specname = name) 
override def prep(container : Any, pos : Int, pe : kiv.printer.Prepenv) = pe.prep_dataasmrefinementspec(container,pos,this)
override def dataasmrefinementspecp() = true
override def findBaseContract(baseContractName : String, specnameOpt : Option[String], extratheorems : List[Theorem], baseContractNameLocOpt : Option[Location]): Theorem =
    {val potentialContracts = obligations ++ theoremlist
     findBaseContract(baseContractName, specnameOpt, potentialContracts, extratheorems, exportspec::importspec::speclist, baseContractNameLocOpt)
     }
}
