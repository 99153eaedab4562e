package kiv.spec

import kiv.expr.Expr
import kiv.prog.Proc
import kiv.util.KivType

/** A procedure of a data ASM (its initialization or recovery) with the restriction on its inputs. */
case class ProcRestricted(proc: Proc, restriction: Expr) extends KivType
