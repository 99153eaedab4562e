package kiv.parser

import kiv.spec._
import kiv.signature._
import kiv.util._

/*Syntax tree for implementations.*/
case class Preimplspec(preimportedspec : Spec, procdeflist : List[kiv.signature.Procdef], vardeflist : List[Vardef])  extends KivType {
}
