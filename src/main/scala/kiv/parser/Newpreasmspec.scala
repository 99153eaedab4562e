/*
 * Holds, as one immutable value, the parts of an ASM specification declaration: two symbols, a
 * spec list, a signature, input and state variables, two predicates, declarations and a comment.
 */
package kiv.parser

import kiv.basic.Sym
import kiv.expr.{Expr, Xov}
import kiv.prog.Anydeclaration
import kiv.signature.Anycsignature
import kiv.spec.Spec
import kiv.util.KivType

/**
 * As a case class, instances compare by field values and support pattern matching and copy; no
 * field is checked, so empty lists or nulls pass through unchanged.
 */
case class Newpreasmspec(asmprocsym: Sym,
                         speclist: List[Spec],
                         csignature: Anycsignature,
                         inputvarlist: List[Xov],
                         statevarlist: List[Xov],
                         initpred: Expr,
                         finalpred: Expr,
                         asmrulesym: Sym,
                         predecllist:List[Anydeclaration],
                         speccomment: String) extends KivType
