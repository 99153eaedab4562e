package kiv

/**
 * Rulearg and Rulerestarg are the names of rule arguments and rest arguments in the newer rule
 * modules; they are the types Ruleargs and Rulerestargs.
 */
package object rule {
  type Rulearg = Ruleargs
  type Rulerestarg = Rulerestargs
  /** a position in a sequent or expression: side, formula number, then argument numbers */
  type Path = List[Int]
  /** mkrulerestarg: the rest argument naming a rule */
  val Rulerestarg: Anyrulerestarg.type = Anyrulerestarg
  /** the VD induction rules under the name the rule table and the commands use */
  val vdinduction: VDinduction.type = VDinduction
  /** the quantifier rules under the name of the older modules */
  val Quants: quants.type = quants
  /** structural induction under the name the heuristic uses */
  val Structure: structure.type = structure
  /** the rankings of the constructor cut heuristic under the name the heuristics use */
  val ConstructorCutFct: constructorcutranking.type = constructorcutranking
}
