/*
 * Translates a QVT literal into a logic term of sort eValue. Booleans, integers and strings are
 * converted to their logic constants and wrapped in eBoolean, eInt or eString; null maps to
 * qvt.qvtnull, and a logic literal returns its formula unchanged.
 */
package kiv.qvt

import kiv.expr.Expr
import kiv.expr.exprconstrs.mkfctterm
import kiv.expr.free.jop
import kiv.java.jk
import kiv.signature.globalsig


trait QvtQvtliteral { this: Qvtliteral =>
   def get_basic_qvtliteral:Expr = this match {
      case Qvtnullliteral => qvt.qvtnull
      case Qvtbooleanliteral(bl) => 
         mkfctterm(jop("eBoolean",List("bool","eValue")),List(if (bl) globalsig.bool_true else globalsig.bool_false))
      case Qvtintegerliteral(i) => mkfctterm(jop("eInt",List("int","eValue")),List(jk.int2jk(i)))
      case Qvtstringliteral(str) => mkfctterm(jop("eString",List("string","eValue")),List(jk.string2jk(str)))
      case Qvtlogicliteral(f) => f
   }

}
