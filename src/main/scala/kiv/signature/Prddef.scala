package kiv.signature

import kiv.basic._
import kiv.parser._
import kiv.spec._
import kiv.util.KivType

// Predicate Symbol
// prddefsym              name of the predicate
// pretypelist            pretype argument list
// prioint                priority of the predicate, relevant for parsing
// prdcomment             comment

case class Prddef(prddefsym: Sym, pretypelist: List[Pretype], prioint: Int, prdcomment: String) extends KivType with SigdefConstrsPrddef with InstallsigPrddef with SpecsFctPrddef with Serializable
