package kiv.spec

import kiv.signature._
import kiv.util.primitive.detunion

trait SpecsFctAnycsignature { self: Anycsignature =>

  /**
   * The union of two signatures with comments, list by list; a symbol in both keeps the comment of
   * this signature. The union of two monomorphic signatures is monomorphic.
   */
  def csignature_union(csig2: Anycsignature): Anycsignature = {
    def un[A](l1: List[(A, String)], l2: List[(A, String)]): List[(A, String)] =
      l1 ::: l2.filterNot(x => l1.exists(_._1 == x._1))
    (self, csig2) match {
      case (c1: Csignature, c2: Csignature) =>
        Csignature(un(c1.sortcommentlist, c2.sortcommentlist), un(c1.opcommentlist, c2.opcommentlist),
          un(c1.proccommentlist, c2.proccommentlist), un(c1.varcommentlist, c2.varcommentlist),
          un(c1.popcommentlist, c2.popcommentlist))
      case _ =>
        Pcsignature(un(sortcommentlist, csig2.sortcommentlist),
          un(opcommentlist, csig2.opcommentlist),
          un(proccommentlist, csig2.proccommentlist), un(varcommentlist, csig2.varcommentlist),
          un(popcommentlist, csig2.popcommentlist))
    }
  }
}
