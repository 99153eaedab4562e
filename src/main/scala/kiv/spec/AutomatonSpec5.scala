/*
 * Upgrades a stored automaton specification record of 39 entries into an AutomatonSpec6 value.
 * Every argument but one comes straight from the array by cast: entry 38 supplies the four-part
 * tuple of two expressions and two lists, so no true_op default is needed. The one computed
 * argument is the local declaration list, formed by removing the specdecls of the subspecs in
 * entry 2 from entry 35 and placed after entry 15, so entries 16 to 38 land one argument later
 * than their index.
 */
package kiv.spec

import kiv.util._

object AutomatonSpec5 {
  /**
   * The converter reads indices 0 to 38 and so needs at least 39 entries; for entry 38 the cast
   * checks only that it is a four-element tuple, not the types of its parts, since generic type
   * arguments are erased at runtime.
   */
  def convertLoad(): (Int, Array[Any] => Any) = {
    (39, (fields: Array[Any]) => AutomatonSpec6(fields(0).asInstanceOf[String],
      fields(1).asInstanceOf[Symbol],
      fields(2).asInstanceOf[List[kiv.spec.Spec]],
      fields(3).asInstanceOf[kiv.signature.Csignature],
      fields(4).asInstanceOf[List[kiv.spec.Cgen]],
      fields(5).asInstanceOf[List[kiv.spec.Theorem]],
      fields(6).asInstanceOf[List[kiv.spec.Theorem]],
      fields(7).asInstanceOf[List[kiv.automaton.AutomatonOption]],
      fields(8).asInstanceOf[List[kiv.expr.Xov]],
      fields(9).asInstanceOf[List[kiv.expr.Xov]],
      fields(10).asInstanceOf[List[kiv.expr.Xov]],
      fields(11).asInstanceOf[kiv.expr.Xov],
      fields(12).asInstanceOf[List[String]],
      fields(13).asInstanceOf[List[kiv.spec.Constructordef]],
      fields(14).asInstanceOf[kiv.expr.Expr],
      fields(15).asInstanceOf[List[kiv.prog.LabOpdecl]],
      // declarations of this spec that do not come from a subspec
      primitive.detdifference(fields(35).asInstanceOf[List[kiv.prog.Anydeclaration]],
        primitive.detunionmap((x: Spec) => x.specdecls, fields(2).asInstanceOf[List[kiv.spec.Spec]])),
      fields(16).asInstanceOf[List[(List[kiv.spec.LabelRange], kiv.expr.Expr)]],
      fields(17).asInstanceOf[Option[kiv.expr.Expr]],
      fields(18).asInstanceOf[String],
      fields(19).asInstanceOf[kiv.spec.Spec],
      fields(20).asInstanceOf[kiv.spec.Spec],
      fields(21).asInstanceOf[kiv.spec.Spec],
      fields(22).asInstanceOf[kiv.spec.Spec],
      fields(23).asInstanceOf[kiv.spec.Spec],
      fields(24).asInstanceOf[kiv.spec.Spec],
      fields(25).asInstanceOf[kiv.spec.Spec],
      fields(26).asInstanceOf[List[kiv.spec.Theorem]],
      fields(27).asInstanceOf[List[kiv.spec.Theorem]],
      fields(28).asInstanceOf[List[kiv.spec.Theorem]],
      fields(29).asInstanceOf[kiv.signature.Signature],
      fields(30).asInstanceOf[List[kiv.proof.Seq]],
      fields(31).asInstanceOf[List[kiv.prog.Anydeclaration]],
      fields(32).asInstanceOf[kiv.signature.Signature],
      fields(33).asInstanceOf[List[kiv.spec.Gen]],
      fields(34).asInstanceOf[List[kiv.proof.Seq]],
      fields(35).asInstanceOf[List[kiv.prog.Anydeclaration]],
      fields(36).asInstanceOf[List[kiv.spec.LabelVars1]],
      fields(37).asInstanceOf[List[kiv.spec.LabelAssertions1]],
      fields(38).asInstanceOf[(kiv.expr.Expr, List[(String, kiv.expr.Expr)], kiv.expr.Expr, List[(String, String, Boolean)])])
    )
  }
}
