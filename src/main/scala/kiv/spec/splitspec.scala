package kiv.spec

import kiv.signature.Signature

/** the parts of a specification hierarchy */
object splitspec {
  /**
   * For the specification and each specification below it (each once, the specification first):
   * the signature the specification adds and its whole signature.
   */
  def split_spec(sp: Spec): List[(Signature, Signature)] = {
    def all(todo: List[Spec], seen: List[Spec]): List[Spec] = todo match {
      case Nil => seen.reverse
      case s :: rest => if (seen.contains(s)) all(rest, seen) else all(s.sub_specs ::: rest, s :: seen)
    }
    all(List(sp), Nil).map(s => (s.top_signature, s.specsignature))
  }
}
