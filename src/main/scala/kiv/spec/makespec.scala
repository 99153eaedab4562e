package kiv.spec

import kiv.expr.opxovconstrs
import kiv.signature.{Csignature, defnewsig, globalsig}

/** the predefined specification of the booleans and the installation of specification signatures */
object makespec {

  /**
   * The specification of the booleans: the sort bool, the predefined operations (the boolean
   * connectives, equality, if-then-else, modification) and the predefined boolean variables, as
   * every signature has them.
   */
  lazy val bool: Spec =
    BasicSpec3("bool",
      Csignature(List((globalsig.bool_sort, "")), opxovconstrs.predef_ops.map(op => (op, "")), Nil,
        opxovconstrs.predef_vars.map(v => (v, "")), Nil),
      Nil, Nil, Nil, Nil, Nil, Nil, Nil, "", Nil, Nil)

  /** makes the signature of the specification the current signature */
  def setcurrentspecsig(spec: Spec): Unit = defnewsig.setsig(spec.specsignature)
}
