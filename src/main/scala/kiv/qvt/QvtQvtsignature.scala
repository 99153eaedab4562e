/*
 * Encodes a signature as a mkqvtSig term, with the class name first, then the operation name, the
 * parameter type list and the result type.
 */
package kiv.qvt

import kiv.expr.Expr
import kiv.expr.exprconstrs.mkfctterm
import kiv.expr.free.jop
import kiv.java.jk

trait QvtQvtsignature { this: Qvtsignature =>

   def qvtsignature2qvtsignature: Expr =
      mkfctterm(jop("mkqvtSig",List("string","string","eTypeList","eType","qvtSignature")),
                List(jk.string2jk(qvtclassname),jk.string2jk(qvtname),qvt.qvttypes2logic(qvttypes),qvttype.qvttype2logic))
   
}
