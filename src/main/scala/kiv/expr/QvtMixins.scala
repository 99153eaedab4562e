package kiv.expr

import kiv.qvt.{Qvtexpression, Qvtliteral, Qvtvariable, Qvtvariabledeclaration, qvtpredef}

/*
 * The substitution and variable functions of the QVT program parts. Replacing and collecting the
 * logic variables of QVT expressions is done by qvtpredef.
 */

trait SubstReplQvtexpression { this: Qvtexpression =>
  /** the expression with the logic variables old_vars replaced by new_vars, pairwise */
  def qvtrepl(old_vars: List[Xov], new_vars: List[Xov]): Qvtexpression = qvtpredef.qvtrepl_exp(this, old_vars, new_vars)
}

trait VarsQvtexpression { this: Qvtexpression =>
  /** the logic variables of the expression */
  def variables_qvtexpr(): List[Xov] = qvtpredef.variables_qvtexpr(this).map(_.asInstanceOf[Xov])
}

/* no caller needs a function of these kinds on variables, declarations or literals */
trait SubstReplQvtvariable { this: Qvtvariable => }
trait VarsQvtvariable { this: Qvtvariable => }
trait SubstReplQvtvariabledeclaration { this: Qvtvariabledeclaration => }
trait VarsQvtvariabledeclaration { this: Qvtvariabledeclaration => }
trait SubstReplQvtliteral { this: Qvtliteral => }
