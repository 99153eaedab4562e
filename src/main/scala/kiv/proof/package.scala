package kiv

/** Names of the proof package that stand for objects and conversions found elsewhere. */
package object proof {
  /** the functions on goal infos (they live in infofct) */
  val goalinfofct: infofct.type = infofct
  val GoalinfoFct: infofct.type = infofct

  /** a plain indexed sequence where a list is expected */
  implicit def indexedseq_to_seq[A](xs: IndexedSeq[A]): List[A] = xs.toList
}
