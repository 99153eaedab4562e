package kiv.expr

import kiv.prog._
import kiv.util.{Hashval, basicfuns}

/*
 * The traits that PExpr and PAp mix in for the functions of expressions and programs alike.
 * A trait declares a function abstractly when Expr, Prog and PAp each define it themselves.
 */

/** definedness: the formula saying that the partial operations applied in a test are defined */
trait SafePExpr { this: PExpr =>
  /** the definedness formula, without the conditions already in known (Expr: CheckSigExpr) */
  def delta(known: List[Expr]): Expr
}

trait SafePAp { this: PAp =>
  /** an application is defined when its function and its arguments are */
  def delta(known: List[Expr]): Expr = formulafct.mk_t_f_conjunction(papexprs.map(_.delta(known)))
}

/** the hash keys under which the rules for program formulas are stored (see Hashval) */
trait RewriteFctPExpr { this: PExpr =>
  /** the top construct of a program, e.g. ":comp" or ":while"; fails for anything else */
  def rw_hash_string_prog: Hashval = Hashval(":" + (this match {
    case Abort => "abort"
    case Skip => "skip"
    case Pblocked => "pblocked"
    case _: Parasg1 => "parasg"
    case _: Comp => "comp"
    case _: Spar => "spar"
    case _: Apar => "apar"
    case _: Por => "por"
    case _: Itlpor => "itlpor"
    case _: Atomic => "atomic"
    case _: Await => "await"
    case _: Call => "call"
    case c: Choose => if (c.fullchoosep) "fullchoose" else "choose"
    case c: Itlchoose => if (c.prog2 eq Abort) "itlchoose" else "fullitlchoose"
    case _: Exprprog => "exprprog"
    case _: If0 => "if"
    case _: Itlif0 => "itlif"
    case _: Let => "let"
    case _: Itllet => "itllet"
    case _: While => "while"
    case _: Itlwhile => "itlwhile"
    case _: Pstar => "pstar"
    case _: Throw0 => "throw"
    case _: TryCatch => "try"
    case _: Vblock => "vblock"
    case ip: IntPar =>
      (if (ip.fair) "ipar" else "nfipar") + (ip.precedence match {
        case PrecSame => ""
        case PrecLeft => "l"
        case PrecRight => "r"
        case PrecLeftBlocked => "lb"
        case PrecRightBlocked => "rb"
      })
    case _ => throw basicfuns.fail
  }))
}

/*
 * The traits below hold no function yet: no caller needs one of their kind on every PExpr, and
 * Expr and Prog define theirs in their own traits.
 */
trait CurrentsigPExpr { this: PExpr => }
trait CurrentsigPAp { this: PAp => }
trait ThrowsPExpr { this: PExpr => }
trait ThrowsPAp { this: PAp => }
trait InstPExpr { this: PExpr => }
trait InstPAp { this: PAp => }
trait SimplifyAuxPExpr { this: PExpr => }
trait FindSubstitutionsPExpr { this: PExpr => }
trait FindInstsPExpr { this: PExpr => }
trait FindInstsBasicPExpr { this: PExpr => }
trait MakePolymorphicPExpr { this: PExpr => }
trait MakePolymorphicPAp { this: PAp => }
trait ContextRewritePExpr { this: PExpr => }
trait ContextRewritePAp { this: PAp => }
trait EquationPExpr { this: PExpr => }
trait EquationPAp { this: PAp => }
trait rmghostPExpr { this: PExpr => }
trait rmghostPAp { this: PAp => }
