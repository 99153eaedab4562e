package kiv.spec

import kiv.expr.Expr

//This class is used to convert previously saved specifications to the new format.
//It contains the corresponding conversion routine in convertLoad.
object CrashSpecification1 {

  /**
   * The 6 is the stored field count, one more than the highest index read. Every field added since
   * this format is filled with None, or false for introducingclassifier.
   */
  def convertLoad(): (Int, Array[Any] => Any) =
    (6, fields =>
      CrashSpecification3(fields(0).asInstanceOf[Option[Expr]], None, fields(1).asInstanceOf[Boolean],
        fields(2).asInstanceOf[Expr], fields(3).asInstanceOf[Expr], fields(4).asInstanceOf[Boolean],  None, None, false, None, None, None, fields(5).asInstanceOf[Option[ProcRestricted]]))

}
