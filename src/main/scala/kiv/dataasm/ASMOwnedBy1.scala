package kiv.dataasm  //Package for data-structures for computations of Abstract State Machines

import kiv.expr._

/******************************************************************************************
* Class for ownership relations in the parser.
* Has three fields: Ownee, Owner and Grd.
* (obj, own, grd) expresses that obj is an part of own that is protected by grd.
* As we may have grd=nil, means that the object is owned with true guard.
  Extension: Add a phi for possible side conditions that must be fulfilled to own.
  This generalization is not implemented in the prover.
******************************************************************************************/

case class ASMOwnedBy1(ownee : Symbol, owner : Expr, guardedstate : List[Xov], predicate : Option[Op]) {}
