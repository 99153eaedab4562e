package kiv.spec

import kiv.proof.Seq
import kiv.qvt.QvtadjustTheorem
import kiv.util.KivType
import kiv.printer.{Prepenv, Prepobj}

/**
 * An axiom or theorem of a specification: its name, its sequent, the simplifier features it is
 * used for (e.g. "simp", "elim", "forward") and a comment.
 */
case class Theorem(theoremname: String, theoremseq: Seq, theoremusedfors: List[String], theoremcomment: String)
  extends KivType with QvtadjustTheorem {
  def setTheoremname(name: String): Theorem = copy(theoremname = name)
  def setTheoremseq(seq: Seq): Theorem = copy(theoremseq = seq)
  def setTheoremusedfors(usedfors: List[String]): Theorem = copy(theoremusedfors = usedfors)
  def setTheoremcomment(comment: String): Theorem = copy(theoremcomment = comment)
  /** the free variables of the theorem */
  def free_theorem: List[kiv.expr.Xov] = theoremseq.free
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_theorem(container, pos, this)
}

/** operations on lists of theorems */
case class TheoremList(theoremlist: List[Theorem]) {
  /** the theorems with names made unique (against each other and the forbidden names) by a number */
  def make_unique_theorems(forbidden: List[String]): List[Theorem] =
    kiv.util.listfct.make_unique_names[Theorem](theoremlist, forbidden, _.theoremname, _.setTheoremname(_))
}

object TheoremList {
  implicit def toTheoremList(theoremlist: List[Theorem]): TheoremList = TheoremList(theoremlist)
}
