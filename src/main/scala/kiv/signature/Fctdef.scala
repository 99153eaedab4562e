package kiv.signature

import kiv.basic._
import kiv.parser._
import kiv.spec._
import kiv.util.KivType

// Function symbol
// fctdefsym              function symbol
// pretypelist            pretypes of the arguments
// pretype                pretype of the result
// prioint                priority of function symbol, this is needed for parsing
// fctcomment             comment
/******************************************************************************
Function Symbols
******************************************************************************/

case class Fctdef(fctdefsym: Sym, pretypelist: List[Pretype],
                  pretype: Pretype, prioint: Int, fctcomment: String) extends KivType with SigdefConstrsFctdef with InstallsigFctdef with SpecsFctFctdef with Serializable
