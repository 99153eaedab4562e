/*
 * Upgrades a stored automaton specification record of 36 entries into an AutomatonSpec6 value.
 * convertLoad returns the entry count with a converter that casts each entry to the type expected
 * at its argument position. Entry 16 here already holds LabelRange lists and is passed through
 * unchanged, with no widening of plain labels. The local declarations, the label variables and the
 * label annotations are derived from entries 35 and 2 rather than read, and the last tuple gets
 * true_op in both expression slots and empty lists.
 */
package kiv.spec

import kiv.util._

object AutomatonSpec3 {
  def convertLoad(): (Int, Array[Any] => Any) = {
    (36, (fields: Array[Any]) => {
      // The subspec list from entry 2 feeds only decllist; the two SpecAssertions calls further
      // down cast entry 2 again on their own.
      val speclist = fields(2).asInstanceOf[List[Spec]]
      // declarations of this spec that do not come from a subspec
      val decllist = primitive.detdifference(fields(35).asInstanceOf[List[kiv.prog.Anydeclaration]], primitive.detunionmap((x: Spec) => x.specdecls, speclist))

      // Arguments from the 18th on sit one place after their entry index, since decllist takes the
      // 17th slot; entry 35 is passed a second time, uncut, near the end.
      AutomatonSpec6(fields(0).asInstanceOf[String],
        fields(1).asInstanceOf[Symbol],
        fields(2).asInstanceOf[List[Spec]],
        fields(3).asInstanceOf[kiv.signature.Csignature],
        fields(4).asInstanceOf[List[Cgen]],
        fields(5).asInstanceOf[List[Theorem]],
        fields(6).asInstanceOf[List[Theorem]],
        fields(7).asInstanceOf[List[kiv.automaton.AutomatonOption]],
        fields(8).asInstanceOf[List[kiv.expr.Xov]],
        fields(9).asInstanceOf[List[kiv.expr.Xov]],
        fields(10).asInstanceOf[List[kiv.expr.Xov]],
        fields(11).asInstanceOf[kiv.expr.Xov],
        fields(12).asInstanceOf[List[String]],
        fields(13).asInstanceOf[List[Constructordef]],
        fields(14).asInstanceOf[kiv.expr.Expr],
        fields(15).asInstanceOf[List[kiv.prog.LabOpdecl]],
        decllist,
        fields(16).asInstanceOf[List[(List[LabelRange], kiv.expr.Expr)]],
        fields(17).asInstanceOf[Option[kiv.expr.Expr]],
        fields(18).asInstanceOf[String],
        fields(19).asInstanceOf[Spec],
        fields(20).asInstanceOf[Spec],
        fields(21).asInstanceOf[Spec],
        fields(22).asInstanceOf[Spec],
        fields(23).asInstanceOf[Spec],
        fields(24).asInstanceOf[Spec],
        fields(25).asInstanceOf[Spec],
        fields(26).asInstanceOf[List[Theorem]],
        fields(27).asInstanceOf[List[Theorem]],
        fields(28).asInstanceOf[List[Theorem]],
        fields(29).asInstanceOf[kiv.signature.Signature],
        fields(30).asInstanceOf[List[kiv.proof.Seq]],
        fields(31).asInstanceOf[List[kiv.prog.Anydeclaration]],
        fields(32).asInstanceOf[kiv.signature.Signature],
        fields(33).asInstanceOf[List[kiv.spec.Gen]],
        fields(34).asInstanceOf[List[kiv.proof.Seq]],
        fields(35).asInstanceOf[List[kiv.prog.Anydeclaration]],
        kiv.prog.SpecAssertions.labvars_speclist(fields(2).asInstanceOf[List[Spec]]),
        kiv.prog.SpecAssertions.annotations_speclist(fields(2).asInstanceOf[List[Spec]]),
        ((kiv.signature.globalsig.true_op, List(), kiv.signature.globalsig.true_op, List())))
    }
    )
  }
}
