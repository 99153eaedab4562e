package kiv

/**
 * Callers use the names of the program forms that are extractor objects also as types (`case p: If`,
 * `_: Ipar`): these name the classes the extractors match. The interleavings are all IntPar nodes,
 * so a type test `_: Ipar` holds for any interleaving (the extractors tell the precedences apart).
 */
package object prog {
  type If = If0
  type Itlif = Itlif0
  type Throw = Throw0
  type Call0 = Call
  type Bcall0 = Bcall
  type Atom = Atomic
  type Fullchoose = Choose
  type Ipar = IntPar
  type Iparl = IntPar
  type Iparr = IntPar
  type Iparlb = IntPar
  type Iparrb = IntPar
  type Nfipar = IntPar
  type Nfiparl = IntPar
  type Nfiparr = IntPar
  type Nfiparlb = IntPar
  type Nfiparrb = IntPar
}
