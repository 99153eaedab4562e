/*
 * Reads data stored in the older DataASMSpec2 layout and turns it into the current DataASMSpec3
 * class, so loading never builds a DataASMSpec2 object.
 */
package kiv.spec

import kiv.signature.Csignature
import kiv.expr.Xov
import kiv.prog.{AnyProc, Anydeclaration}
import kiv.proof.Seq

/**
 * The pair gives the field count the loader expects and a builder over the field array. Stored
 * fields 0 to 4 fill the first five constructor arguments, options gets Nil, and each later field
 * moves one place: for example stored field 5 becomes statevarlist, the seventh argument, and
 * field 20 becomes specdecls, the twenty-second.
 */
object DataASMSpec2 {
  /** Loads a stored DataASMSpec2 (21 fields) as a DataASMSpec3 without options. */
  def convertLoad(): (Int, Array[Any] => Any) =
    (21, (fields: Array[Any]) =>
      new DataASMSpec3(fields(0).asInstanceOf[Symbol],
                       fields(1).asInstanceOf[List[Spec]],
                       fields(2).asInstanceOf[Csignature],
                       fields(3).asInstanceOf[List[Theorem]],
                       fields(4).asInstanceOf[List[Theorem]],
                       Nil,
                       fields(5).asInstanceOf[List[Xov]],
                       fields(6).asInstanceOf[List[Xov]],
                       fields(7).asInstanceOf[ProcRestricted],
                       fields(8).asInstanceOf[List[AnyProc]],
                       fields(9).asInstanceOf[DataASMType],
                       fields(10).asInstanceOf[CrashSpecification],
                       fields(11).asInstanceOf[List[Anydeclaration]],
                       fields(12).asInstanceOf[String],
                       fields(13).asInstanceOf[List[Theorem]],
                       fields(14).asInstanceOf[List[Theorem]],
                       fields(15).asInstanceOf[kiv.signature.Signature],
                       fields(16).asInstanceOf[List[Seq]],
                       fields(17).asInstanceOf[List[Anydeclaration]],
                       fields(18).asInstanceOf[kiv.signature.Signature],
                       fields(19).asInstanceOf[List[Seq]],
                       fields(20).asInstanceOf[List[Anydeclaration]]))
}
