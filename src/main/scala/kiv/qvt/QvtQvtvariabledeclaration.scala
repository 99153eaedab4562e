package kiv.qvt

import kiv.qvt.QvtConstrs._
import kiv.expr.Xov
import kiv.util.primitive

trait QvtQvtvariabledeclaration { this: Qvtvariabledeclaration =>

  /**
   * Function returns a list of QVT variables contained in the QVTVariabledeclaration VarD.
   * That includes the variable v and the initialisation expression if any.
   */
  def qvtvd = primitive.detunion(qvtvariable.qvtlv,qvt.qvtvars_exps(qvtinits))

  /**\brief Substitutes QVT variables in a \a Qvtvariabledeclaration.
   *
   * \param qvt_vars is a \a Qvtvariable list.
   * \param new_vars is a \a Xov list.
   * \attn{This is \B{no} destructive change on \a this.}
   */
  def qvtsubst_vd(qvt_vars: List[Qvtvariable], new_vars: List[Xov]):Qvtvariabledeclaration = {
    // Substitutes in the declared variable and in its initialisation expressions, so a matched
    // declaration becomes one of a local variable.
    mkqvtvariabledeclaration(qvtvariable.qvtsubst_lv(qvt_vars,new_vars),qvt.qvtsubst_exps(qvtinits,qvt_vars,new_vars))
  }
}
