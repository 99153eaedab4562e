package kiv.signature

import kiv.basic._
import kiv.parser._
import kiv.util.KivType

/** the declaration of an operation as parsed (constant, function or predicate) */
abstract class Allopdef extends KivType

// Operation symbol
// opdefsym               operation symbol
// pretypelist            pretypes of the arguments (empty for a constant)
// pretype                pretype of the result
// prioint                priority of the symbol, needed for parsing
// opcomment              comment
case class Opdef(opdefsym: Sym, pretypelist: List[Pretype], pretype: Pretype, prioint: Int, opcomment: String)
  extends Allopdef with Serializable
