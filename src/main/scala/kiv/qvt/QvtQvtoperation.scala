package kiv.qvt

import kiv.qvt.QvtConstrs._

trait QvtQvtoperation { this: Qvtoperation =>

  /**
   * \brief Generates a \a Qvtsignature from a \a Qvtdeclaration.
   *
   * This method constructs a new term without destructing \a this. \n
   * \attn{If there is no context given then the string of the enclosing class is set to "".}
   */
  def qvtdecl2qvtsignature = {
    val contxt = qvtoperationcontext
    // Without a context the class is ""; otherwise it is the Ecore type name of the first context
    // variable.
    val aclass = if (contxt.isEmpty) "" else contxt.head.qvtvariable.qvttype.qvtetype.ename
    val sig = 
      // The result type comes from the first result, so qvtresults must be non-empty.
      mkqvtsignature("", aclass, qvtname, qvtownedparameters.map(_.qvtvariable.qvttype),
                     qvtresults.head.qvtvariable.qvttype)
    sig
  }

  /**
   * \brief Generates a \a FctTerm from a \a Qvtdeclaration.
   *
   * This method constructs a new term without destructing \a this.
   */
  def qvtdecl2logicqvtsignature = {
    val sig = qvtdecl2qvtsignature
    sig.qvtsignature2qvtsignature
  }

}
