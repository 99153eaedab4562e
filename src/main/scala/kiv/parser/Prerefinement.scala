/*
 * Immutable parser record bundling five lists (sort, operation and id representations,
 * restrictions, unirestrictions); its operations come from ModuleConstrsPrerefinement.
 */
package kiv.parser

import kiv.util._
import kiv.module._

case class Prerefinement(presortreplist: List[Presortrep], preoperationreplist: List[Preoperationrep], preidreplist: List[Preidrep], prerestrlist: List[Prerestr],
                preunirestrlist: List[Preunirestr])
     extends KivType with ModuleConstrsPrerefinement
