/*
 * pcursig walks a pattern expression and folds the symbols it finds into sht. Operators, variables
 * and the expression, term and variable metavariables are adjoined under their own symbol, and
 * then their type is added. Every other case recurses into its parts with the innermost call
 * first, so the rightmost part reaches sht before the outer ones. Numeric literals, string
 * literals and Laststep return sht. pcurrentsig runs the same walk from empty_currentsig.
 */
package kiv.signature

import kiv.signature.Currentsig._

import kiv.mvmatch._
import kiv.expr._

trait CurrentsigPatExpr {
  this : PatExpr => 
  def pcursig (sht : Currentsig) : Currentsig = {
    this match {
      case op : Op     => op.typ.cursig(cursig_adjoin(op.opsym,op,sht))
      // A POp is adjoined first, then its typ is added, then its domain.
      case pop : POp   => pop.domain.cursig(pop.typ.cursig(cursig_adjoin(pop.opsym,pop,sht)))

    // typ is this expression's own member, which is xov itself in this branch.
    case xov : Xov      => typ.cursig(cursig_adjoin(xov.xovsym,xov,sht))
    case ap : PatAp => {
      val PatAp(fct,termlist) = ap
      // The function pattern is consed onto the front of the argument list, so one cursig_list
      // pass covers both.
      cursig_list((x : PatExpr, s : Currentsig) => x.pcursig(s), (fct::termlist), sht)
    }
    case all : PatAll => {
      val PatAll(vl,fma) = all
      // Quantifier and lambda bodies are walked before the bound variable list vl; the same holds
      // for PatEx and PatLambda below.
      vl.pcursig(fma.pcursig(sht))
    }
    case ex : PatEx => {
      val PatEx(vl,fma) = ex
      vl.pcursig(fma.pcursig(sht))
    }
    case lambda : PatLambda => {
      val PatLambda(vl,fma) = lambda
      vl.pcursig(fma.pcursig(sht))
    }

    // Pat_DLFma:
    case box : PatBox => {
      val PatBox(prog,fma) = box
      // The formula is walked first, then the program, in PatBox, PatDia and PatSdia alike.
      prog.pcursig(fma.pcursig(sht))
    }
    case dia : PatDia => {
      val PatDia(prog,fma) = dia
      prog.pcursig(fma.pcursig(sht))
    }
    case sdia : PatSdia => {
      val PatSdia(prog,fma) = sdia
      prog.pcursig(fma.pcursig(sht))
    }
    case exprmv : Exprmv => exprmv.typ.cursig(cursig_adjoin(exprmv.exprmvsym,exprmv,sht))
    case termmv : Termmv => termmv.typ.cursig(cursig_adjoin(termmv.termmvsym,termmv,sht))
    case xmv : Xmv       => xmv.typ.cursig(cursig_adjoin(xmv.xmvsym,xmv,sht))


    // The order is formula, program, invariant, guarantee, rely and finally the variables.
    case rgbox : PatRgbox => {
      val PatRgbox(vl,rely,guar,inv,prog,fma) = rgbox
      vl.pcursig(rely.pcursig(guar.pcursig(inv.pcursig(prog.pcursig(fma.pcursig(sht))))))
    }
    case rgdia : PatRgdia => {
      val PatRgdia(vl,rely,guar,inv,prog,fma) = rgdia
      vl.pcursig(rely.pcursig(guar.pcursig(inv.pcursig(prog.pcursig(fma.pcursig(sht))))))
    }


    // Pat_TempFma:
    case Laststep => sht
    // Unary temporal cases just thread sht through their single formula.
    case prime : PatPrime  => {
      val PatPrime(fma) = prime
      fma.pcursig(sht)}
    case dprime : PatDprime => {
      val PatDprime(fma) = dprime
      fma.pcursig(sht)}
    case alw : PatAlw    => {
      val PatAlw(fma) = alw
      fma.pcursig(sht)}
    case star : PatStar   => {
      val PatStar(fma) = star
      fma.pcursig(sht)}
    case ev : PatEv     => {
      val PatEv(fma) = ev
      fma.pcursig(sht)}
     case until : PatUntil =>  {
       val PatUntil(fma1,fma2) = until
       // Binary temporal cases walk fma2 first, then fma1, as PatUnless, PatSustains and
       // PatTlprefix also do.
       fma1.pcursig(fma2.pcursig(sht))
     }
     case unless : PatUnless =>  {
       val PatUnless(fma1,fma2) = unless
       fma1.pcursig(fma2.pcursig(sht))
     }
     case sustains : PatSustains => {
       val PatSustains(fma1,fma2) = sustains
       fma1.pcursig(fma2.pcursig(sht))
     }
     case snx : PatSnx  => {
       val PatSnx(fma) = snx
       fma.pcursig(sht)
     }
     case wnx : PatWnx  => {
       val PatWnx(fma) = wnx
       fma.pcursig(sht)
     }
     case tlprefix : PatTlprefix=> {
       val PatTlprefix(fma1,fma2) = tlprefix
       fma1.pcursig(fma2.pcursig(sht))
     }
    case pall : PatPall => {
      val PatPall(fma) = pall
      fma.pcursig(sht)}
    case pex : PatPex  => {
      val PatPex(fma) = pex
      fma.pcursig(sht)
    }
    // Numeric and string literals carry no symbols.
    case _ : Numint    => sht
    case _ : Numstring => sht
    case pnumexpr : PatNumexpr => {
      val PatNumexpr(numexpr) = pnumexpr
      numexpr.pcursig(sht)}
    case progexpr : PatProgexpr => {
      val PatProgexpr(prog) = progexpr
      prog.pcursig(sht)
    }
    case varprogexpr : PatVarprogexpr => {
      val PatVarprogexpr(patvl, patprog) = varprogexpr
      // The program is walked first, then its variable list.
      patvl.pcursig(patprog.pcursig(sht))
    }

    }
  }

  def pcurrentsig : Currentsig = pcursig(empty_currentsig)
}
