package kiv.prog

import kiv.expr.Xov
import kiv.qvt.{Qvtexpression, Qvtvariable, Qvtvariabledeclaration, qvtpredef}

trait AsgvQvtexpression { this: Qvtexpression =>
  /** the logic variables the expression assigns (collected by qvtpredef) */
  def asgvars_qvtexpr(): List[Xov] = qvtpredef.asgvars_qvtexpr(this).map(_.asInstanceOf[Xov])
}

/* no caller needs the assigned variables of a variable or declaration on its own */
trait AsgvQvtvariable { this: Qvtvariable => }
trait AsgvQvtvariabledeclaration { this: Qvtvariabledeclaration => }
