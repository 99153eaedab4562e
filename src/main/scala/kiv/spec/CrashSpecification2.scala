package kiv.spec

import kiv.expr.{Expr, Lambda, Xov}

//This class is used to convert previously saved specifications to the new format.
//It contains the corresponding conversion routine in convertLoad.
object CrashSpecification2 {

  /**
   * Stored fields map in order onto the new fields. The only gap is crashdomain, which this format
   * lacks and gets None.
   */
  def convertLoad(): (Int,  Array[Any] => Any) =
    (12, fields =>
      CrashSpecification3(fields(0).asInstanceOf[Option[Expr]], None, fields(1).asInstanceOf[Boolean],
        fields(2).asInstanceOf[Expr], fields(3).asInstanceOf[Expr], fields(4).asInstanceOf[Boolean], fields(5).asInstanceOf[Option[Xov]],
        fields(6).asInstanceOf[Option[Expr]], fields(7).asInstanceOf[Boolean], fields(8).asInstanceOf[Option[Lambda]],
        fields(9).asInstanceOf[Option[Expr]],fields(10).asInstanceOf[Option[Expr]], fields(11).asInstanceOf[Option[ProcRestricted]]))

}
