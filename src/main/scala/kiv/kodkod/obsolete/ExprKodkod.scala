package kiv.kodkod.obsolete

import kiv.expr.{All, Ex, Expr, FormulaPattern, Op, Vl1}
import kiv.signature.globalsig
import kodkod.ast.{Expression, Formula, Relation, Variable}

/** This trait can be used to translate simple KIV expressions into equivalent kodkod objects.
  *
  * The implementation of kodkodFormula is not finished though. So do not use kiv.kodkod.fma.kodkodFormula to
  * translate exampes by hand.
  * */
trait ExprKodkod { this : Expr =>
  import FormulaPattern._

  /** Construct a corresponding kodkod.ast.Forumla for a kiv.expr.Expr, containing just first-order formulae.
    *
    * Do not use this method for a kiv.expr.Expr that does not represent a first-order formula of the relevant kind
    * (see Kodkod documentation). Especially, generalized partial functions are not allowed, just necessary functions.
    *
    * @param ops Mapping of all occurring Op's to the corresponding kodkod.ast.Relation. Necessary to find a
    *            correspondence between KIV's Op's and Kodkod's Relations.
    * @return A Kodkod formula that is equivalent to the original KIV-Expr.
    */
  def kodkodFormula(ops: Map[Op, Relation]) : Formula = {
    // Each KIV variable of this expression is paired with a unary Kodkod variable named by its
    // symbol string.
    var xovs = variables_expr.map(xov => (xov, Variable.unary(xov.xovsym.symstring)))
    var fresh : FreshVars = null

    /* Translation of terms is not implemented yet. */
    def kodkodExpression(expr : Expr) : (Expression, Formula) = null

    /** Constructs the Kodkod.ast.Formula, used by kodkodFormula.
      *
      * This method can not be used without calling kodkodFormula first.
      *
      * @param expr A KIV-Expr that represents a formula.
      * @param weak In the first call, false.
      * @return A corresponding kodkod formula. */
    def kodkodFormula1(expr : Expr, weak : Boolean) : Formula = {
      (/* Terminal */
        expr match {
          case x if globalsig.bool_false == x => Formula.FALSE
          case x if globalsig.bool_true == x => Formula.TRUE

          /* All-Ex */
	  // todo : gen vars: Vl; Formula toFormula -> forAll(Decls); check fomrulapats
          case all : All if all.vl.isInstanceOf[Vl1] => kodkodFormula1(all.fma, weak).forAll(null)
	  case ex : Ex if ex.vl.isInstanceOf[Vl1] => kodkodFormula1(ex.fma, weak).`forSome`(null)
          /* Con-Dis-Neg-Imp-Equiv */
          case Con(fma1, fma2) => kodkodFormula1(fma1, weak).and(kodkodFormula1(fma2, weak))
          case Dis(fma1, fma2) => kodkodFormula1(fma1, weak).or(kodkodFormula1(fma2, weak))
          // The premise of an implication sits in negative position, so it is translated with the
          // opposite weak flag, while the conclusion keeps it.
          case Imp(fma1, fma2) => kodkodFormula1(fma1, !weak).implies(kodkodFormula1(fma2, weak))
          // Negation flips the polarity, so the operand gets the opposite weak flag.
          case Neg(fma) => kodkodFormula1(fma, !weak).not
          case Equiv(fma1, fma2) => {
            // An equivalence is split into two implications, so each side appears once as premise
            // with the flipped weak flag and once as conclusion with the unchanged one.
            val A = kodkodFormula1(fma1, !weak).implies(kodkodFormula1(fma2, weak))
            val B = kodkodFormula1(fma2, !weak).implies(kodkodFormula1(fma1, weak))

            A.and(B)//No nice syntax.
          }
          /* Eq */
          case Eq(term1, term2) => {
            fresh = new FreshVars //We probably don't need that here.
            val (expr1, fma1) = kodkodExpression(term1)
            val (expr2, fma2) = kodkodExpression(term2)
            expr1.eq(expr2)
            null
          }
        })
    }

    // The whole formula is in positive position, so translation starts with weak set to false.
    kodkodFormula1(this, false)
  }
}
