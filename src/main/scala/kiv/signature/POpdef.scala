package kiv.signature

import kiv.basic._
import kiv.expr._
import kiv.util.KivType

// popdefsym              name of the predicate operator
// typ                    functionality
// prioint                binding power of the operator
// domain                 expression listing the variables which need to be protected
// popcomment             comment

case class POpdef(popdefsym:Sym,typ:Funtype,prioint:Int,domain:Expr,popcomment:String) extends KivType with SigdefConstrsPOpdef with Serializable {
 /**
  * Pairs the operator name with its Opentry; every field except popcomment is passed to
  * makerawpop.
  */
 def create_pop_entry: (Sym, Sigentry) = (popdefsym,Opentry(globalsig.makerawpop(popdefsym,typ,prioint,domain)))
}
