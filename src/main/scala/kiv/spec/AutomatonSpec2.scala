/*
 * Upgrades a stored automaton specification record of 36 entries into an AutomatonSpec6 value.
 * convertLoad returns the entry count together with a converter that casts each array entry to the
 * type AutomatonSpec6 expects at that argument position. Three arguments are derived rather than
 * read: the local declarations come from entries 35 and 2, and the label variables and label
 * annotations come from the subspec list in entry 2. Entry 16 holds plain label names, which are
 * widened to LabelRange pairs, and the final four-part tuple is filled with true_op and empty
 * lists.
 */
package kiv.spec

import kiv.util._

object AutomatonSpec2 {
  /**
   * The converter reads indices 0 to 35 only, so the array must hold at least 36 entries; a
   * shorter array fails with an index error, and an entry of the wrong class fails its cast.
   */
  def convertLoad(): (Int, Array[Any] => Any) = {
    (36, (fields: Array[Any]) => {
      val speclist = fields(2).asInstanceOf[List[Spec]]
      // declarations of this spec that do not come from a subspec
      val decllist = primitive.detdifference(fields(35).asInstanceOf[List[kiv.prog.Anydeclaration]], primitive.detunionmap((x: Spec) => x.specdecls, speclist))

      // From the 17th argument on, each argument sits one place after its entry index, because
      // decllist is inserted right after entry 15; for example, entry 16 widened from ["a","b"]
      // becomes [LabelRange(a,a), LabelRange(b,b)] in the 18th slot.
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
        // each single label becomes the range from itself to itself
        fields(16).asInstanceOf[List[(List[String], kiv.expr.Expr)]].map(labin => (labin._1.map(l => LabelRange(l, l)), labin._2)),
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
