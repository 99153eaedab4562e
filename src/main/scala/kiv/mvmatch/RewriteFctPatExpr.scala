package kiv.mvmatch

import kiv.expr.{Expr, PExpr}
import kiv.util.{Hashval, basicfuns}
import kiv.util.basicfuns.orl

/**
 * The hash key of the top-level construct of an expression pattern, the pattern counterpart of
 * rw_hash_string_ext on expressions (see Hashval): a rule stored under the key of its conclusion
 * pattern is found under the key of every expression that pattern matches.
 */
trait RewriteFctPatExpr { self: PatExpr =>

  def rw_hash_string_ext_patexpr: Hashval = this match {
    // leaves shared with expressions (variables, operations, metavariables, laststep)
    case e: Expr => e.rw_hash_string_ext
    case PatCE(e) => e.rw_hash_string_ext
    case _ if patnegp => Hashval.hashval_not
    case _ if patconp => Hashval.hashval_con
    case _ if patdisp => Hashval.hashval_dis
    case _ if patimpp => Hashval.hashval_imp
    case _ if patequivp => Hashval.hashval_equiv
    case _: PatAll => Hashval.hashval_all
    case _: PatEx => Hashval.hashval_ex
    case _: PatDiae | _: PatDia => Hashval.hashval_dia
    case _: PatBoxe | _: PatBox => Hashval.hashval_box
    case _: PatSdia => Hashval.hashval_sdia
    case _: PatPrime => Hashval.hashval_prime
    case _: PatDprime => Hashval.hashval_dprime
    case _: PatAlw => Hashval.hashval_alw
    case _: PatEv => Hashval.hashval_ev
    case _: PatUntil => Hashval.hashval_until
    case _: PatUnless => Hashval.hashval_unless
    case _: PatSustains => Hashval.hashval_sustains
    case _: PatSnx => Hashval.hashval_snx
    case _: PatWnx => Hashval.hashval_wnx
    case _: PatPall => Hashval.hashval_pall
    case _: PatPex => Hashval.hashval_pex
    case p: PatRgbox => orl(() => Hashval("RGB: " + patprog_hash(p.patprog).hashval_string), () => Hashval.hashval_none)
    case p: PatRgdia => orl(() => Hashval("RGD: " + patprog_hash(p.patprog).hashval_string), () => Hashval.hashval_none)
    case p: PatProgexpr => orl(() => patprog_hash(p.patprog), () => Hashval.hashval_none)
    case p: PatVarprogexpr => orl(() => Hashval("VL: " + patprog_hash(p.patprog).hashval_string), () => Hashval.hashval_none)
    case _: PatTlprefix => Hashval.hashval_tlprefix
    case _: PatStar => Hashval.hashval_star
    // as rw_hash_string2: an equation by the type of its sides, an application by its function
    case PatAp(f, args) =>
      if (pateqp) Hashval(args.head.typ.typestring)
      else f match {
        case e: Expr => orl(() => e.rw_hash_string2, () => Hashval.hashval_none)
        case PatCE(e) => orl(() => e.rw_hash_string2, () => Hashval.hashval_none)
        case _ => Hashval.hashval_none
      }
    case _ => Hashval.hashval_none
  }

  /** the key of the top construct of a program pattern (as rw_hash_string_prog); fails for others */
  private def patprog_hash(p: PatProg): Hashval = p match {
    case q: PExpr => q.rw_hash_string_prog
    case _ => Hashval(":" + (p match {
      case _: PatParasg1 | _: PatParasg3 => "parasg"
      case _: PatComp => "comp"
      case _: PatSpar => "spar"
      case _: PatApar => "apar"
      case _: PatPor => "por"
      case _: PatAtom => "atomic"
      case _: PatAwait => "await"
      case _: PatCall => "call"
      case _: PatChoose => "choose"
      case _: PatFullchoose => "fullchoose"
      case _: PatExprprog => "exprprog"
      case _: PatIf => "if"
      case _: PatItlif => "itlif"
      case _: PatWhile => "while"
      case _: PatItlwhile => "itlwhile"
      case _: PatPstar => "pstar"
      case _: PatThrow0 => "throw"
      case _: PatVblock => "vblock"
      case _: PatIpar => "ipar"
      case _: PatIparl => "iparl"
      case _: PatIparr => "iparr"
      case _: PatIparlb => "iparlb"
      case _: PatIparrb => "iparrb"
      case _: PatNfipar => "nfipar"
      case _: PatNfiparl => "nfiparl"
      case _: PatNfiparr => "nfiparr"
      case _: PatNfiparlb => "nfiparlb"
      case _: PatNfiparrb => "nfiparrb"
      case _ => basicfuns.fail()
    }))
  }
}
