package kiv.java

/** Functions on the class hierarchy of Java and QVT programs. */
object hierarchy {
  /**
   * Joins the entries that have the same method declaration: their class lists are appended, in
   * the order of the first occurrence of each declaration.
   */
  def merge_methoddecls[A, D](decls: List[(List[A], D)]): List[(List[A], D)] =
    decls.foldLeft(List[(List[A], D)]())((res, cd) => res.indexWhere(_._2 == cd._2) match {
      case -1 => res :+ cd
      case i => res.updated(i, (res(i)._1 ::: cd._1, cd._2))
    })
}
