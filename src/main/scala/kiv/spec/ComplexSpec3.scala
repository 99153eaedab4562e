/*
 * Holds a complex specification as an immutable case class that implements Spec, carrying its used
 * specs, signature, axioms, theorems, declarations and derived parameter and spec data. Used specs
 * are kept as pairs with a Boolean flag: intusedspeclist drops the flag, while extusedspeclist
 * expands each pair into the specs seen from outside. Printing is handed to the Prepenv, and
 * base-contract lookup forwards to the general findBaseContract overload with this spec's combined
 * theorem lists.
 */
package kiv.spec

import kiv.expr.{Op, Xov}
import kiv.parser.Location
import kiv.printer.{Prepenv, Prepobj}
import kiv.prog.Anydeclaration
import kiv.proof.Seq
import kiv.signature.{Csignature, Signature}
import kiv.basic.Typeerror

case class ComplexSpec3(override val specname : String,
                        override val parameterspeclist : List[Spec],
                        override val extintusedspeclist : List[(Spec, Boolean)],
                        override val datasortdeflist : List[Datasortdef],
                        override val varcommentlist : List[(Xov, String)],
                        override val sizefctcommentlist : List[(Op, String)],
                        override val lessprdcommentlist : List[(Op, String)],
                        override val csignature : Csignature,
                        override val cgenlist : List[Cgen],
                        override val axiomlist : List[Theorem],
                        override val theoremlist : List[Theorem],
                        override val rawdecllist : List[Anydeclaration],
                        override val decllist : List[Anydeclaration],
                        override val annotations : List[LabelAssertions1],
                        override val labassertions : List[LabelRangedAssertions0],
                        override val speccomment : String,
                        override val genaxiomlist : List[Theorem],
                        override val freeaxiomlist : List[Theorem],
                        override val specparamsignature : Signature,
                        override val specparamaxioms : List[Seq],
                        override val specparamdecls : List[Anydeclaration],
                        override val specsignature : Signature,
                        override val specgens : List[Gen],
                        override val specaxioms : List[Seq],
                        override val specdecls : List[Anydeclaration],
                        override val speclabels : List[LabelVars1]) extends Spec {

  /**
   * Builds a new spec through the case-class copy, so this instance keeps its old name.
   */
  override def setSpecname(name: String): Spec = copy(specname = name)
  override def complexspecp: Boolean = true
  /**
   * Passes container and pos through unchanged and hands this spec to the environment's
   * complex-spec preparation.
   */
  override def prep(container : Any, pos : Int, pe : Prepenv) : Prepobj = pe.prep_complexspec(container, pos, this)
  override def intusedspeclist: List[Spec] =
    extintusedspeclist.map ({case (spec, _) => spec})
  /**
   * A pair flagged true yields its spec as is; the true case is tried first, so a flagged renamed
   * spec is not replaced. An unflagged renamed spec yields its renspec, and an unflagged
   * actualized spec yields its parameterized spec followed by its actual specs. Any other
   * unflagged spec throws a Typeerror.
   */
  override def extusedspeclist: List[Spec] = (extintusedspeclist flatMap
                                         {case (spec, true) => List(spec)
                                         case (spec, false) if spec.renamedspecp => List(spec.renspec)
                                         case (spec, false) if spec.actualizedspecp => spec.parameterizedspec :: spec.actualspeclist
                                         case _ => throw Typeerror(List("Illegal extern used spec in complex spec"))})

  /**
   * The theorems are passed as axioms, then theorems, free axioms and generated axioms, together
   * with speclist and the caller's extra theorems.
   */
  override def findBaseContract(baseContractName: String, specnameOpt: Option[String], extratheorems: List[Theorem], baseContractNameLocOpt: Option[Location]): Theorem =
    findBaseContract(baseContractName,
      specnameOpt,
      axiomlist ++ theoremlist ++ freeaxiomlist ++ genaxiomlist,
      extratheorems,
      speclist,
      baseContractNameLocOpt)


}
