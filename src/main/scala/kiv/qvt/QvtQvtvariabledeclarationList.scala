/*
 * Substitutes QVT variables in each declaration of the wrapped list, keeping the order, and
 * recurses on the tail through the implicit list conversion.
 */
package kiv.qvt

import kiv.expr.Xov
import kiv.qvt.QvtvariabledeclarationList.toQvtvariabledeclarationList

trait QvtQvtvariabledeclarationList { this: QvtvariabledeclarationList =>
  def qvtsubst_vds(qvt_vars: List[Qvtvariable], new_vars: List[Xov]) : List[Qvtvariabledeclaration] = this match {
  case QvtvariabledeclarationList(Nil) => Nil 
  case QvtvariabledeclarationList(vd::vds_) => vd.qvtsubst_vd(qvt_vars,new_vars)::(vds_.qvtsubst_vds(qvt_vars,new_vars))
  }
}
