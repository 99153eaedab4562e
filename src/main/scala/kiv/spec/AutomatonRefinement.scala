/*
 * Rebuilds a refinement specification from a flat array of stored fields. convertLoad pairs the
 * expected field count with a converter that casts each slot by position to its type, then passes
 * the values to the AutomatonRefinement1 constructor. The slot order is fixed, so any change to
 * the stored layout must be matched by the indexes here.
 */
package kiv.spec

import kiv.signature._
import kiv.proof.Seq
import kiv.prog.Anydeclaration

object AutomatonRefinement{
  /**
   * The first element, 25, equals the number of slots the converter reads, indexes 0 through 24.
   * An array with fewer elements makes the lookup throw an ArrayIndexOutOfBoundsException.
   */
  def convertLoad(): (Int, Array[Any] => Any) =
    (25, { fields: Array[Any] => {
      // Each cast throws a ClassCastException when a slot holds another class. For generic types
      // such as List[Spec], only the outer class is checked, because element types are erased.
      val specname = fields(0).asInstanceOf[String]
      val exportautspec = fields(1).asInstanceOf[Spec]
      val importautspec = fields(2).asInstanceOf[Spec]
      val speclist = fields(3).asInstanceOf[List[Spec]]
      val speccomment = fields(4).asInstanceOf[String]
      val csignature = fields(5).asInstanceOf[Csignature]
      val cgenlist = fields(6).asInstanceOf[List[Cgen]]
      val axiomlist = fields(7).asInstanceOf[List[Theorem]]
      val theoremlist = fields(8).asInstanceOf[List[Theorem]]
      val optabstraction = fields(9).asInstanceOf[Option[kiv.expr.Expr]]
      val localabstraction = fields(10).asInstanceOf[kiv.expr.Expr]
      val actionmapping = fields(11).asInstanceOf[List[(kiv.expr.Expr, List[kiv.expr.Expr])]]
      val obligations = fields(12).asInstanceOf[List[Theorem]]
      val theoremsfromobligations = fields(13).asInstanceOf[List[Theorem]]
      val freeaxiomlist = fields(14).asInstanceOf[List[Theorem]]
      val genaxiomlist = fields(15).asInstanceOf[List[Theorem]]

      // Slots 16 to 23 carry the parameter and body signatures, generators, axioms, declarations
      // and labels. Slot 24, the annotations, is passed as the last constructor argument.
      val specparamsignature = fields(16).asInstanceOf[Signature]
      val specparamaxioms = fields(17).asInstanceOf[List[Seq]]
      val specparamdecls = fields(18).asInstanceOf[List[Anydeclaration]]
      val specsignature = fields(19).asInstanceOf[Signature]
      val specgens = fields(20).asInstanceOf[List[Gen]]
      val specaxioms = fields(21).asInstanceOf[List[Seq]]
      val specdecls= fields(22).asInstanceOf[List[Anydeclaration]]
      val speclabels = fields(23).asInstanceOf[List[LabelVars1]]
      val annotations = fields(24).asInstanceOf[List[LabelAssertions1]]
        AutomatonRefinement1(
        specname : String,
        exportautspec : Spec,
        importautspec : Spec,
        speclist : List[Spec],
        speccomment : String,
        csignature : Csignature,
        cgenlist : List[Cgen],
        axiomlist : List[Theorem],
        theoremlist : List[Theorem],
        optabstraction : Option[kiv.expr.Expr],
        // the single stored abstraction applies to an empty label range list
        List((Nil, localabstraction)) : List[(List[LabelRange], kiv.expr.Expr)],
        actionmapping :  List[(kiv.expr.Expr, List[kiv.expr.Expr])],
        obligations : List[Theorem],
        theoremsfromobligations : List[Theorem],
        freeaxiomlist : List[Theorem],
        genaxiomlist : List[Theorem],
        specparamsignature: Signature,
        specparamaxioms: List[Seq],
        specparamdecls: List[Anydeclaration],
        specsignature: Signature,
        specgens: List[Gen],
        specaxioms: List[Seq],
        specdecls: List[Anydeclaration],
        speclabels: List[LabelVars1],
        annotations : List[LabelAssertions1])
    }})
}
