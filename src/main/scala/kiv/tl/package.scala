package kiv

import kiv.mvmatch.PatMatch

/** Type names and constructors of the temporal-logic rules. */
package object tl {
  /** The match table of a pattern match. */
  type MT = List[PatMatch]
  /** A rule as a function on states. */
  type Tlrulefuntype[A] = Tlstate[A] => Tlstate[A]
  /** A parameter of a pattern lemma (see Param_simple.apply). */
  type Paramfun = Param_simple[_, _]

  def mkboolbot(boolbot: Int): Boolbot = Boolbot(boolbot)

  /** Callers name some objects of kiv.tl in two spellings; both denote the same object. */
  val StrategyFct: strategyfct.type = strategyfct
  val OperatorFct: operatorfct.type = operatorfct
  val Genrule: genrule.type = genrule
}
