package kiv.rewrite

object Simpllist {
  /** no operation is matched modulo associativity, commutativity or idempotence */
  val null_acilist: ACIList = ACIList(Nil, Nil, Nil)
}
