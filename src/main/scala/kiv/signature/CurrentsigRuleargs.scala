package kiv.signature
import kiv.expr.{Expr, Xov}

import kiv.rule._
import kiv.signature.Currentsig._

trait CurrentsigRuleargs {
  this : Ruleargs =>
  
  /**
   * Symbols are collected from the formulas, terms, variables, programs and substitutions held in
   * an argument. Position, integer, boolean, name and empty arguments return sht unchanged.
   */
  def cursig(sht : Currentsig) : Currentsig = this match {
      case x0 : X0lemmaarg => {
        val X0lemmaarg(ant,suc,ulist) = x0
        ant.cursig(suc.cursig(ulist.cursig(sht)))
      }
      case Fmaposarg(fmaopt, fmapos) => sht
      case Fmaposargarg(ra, fmaopt, fmapos) => ra.cursig(sht)
      case Fmafmaposarg(pos, fmaopt, fmapos) => pos.cursig(sht)
      case Invariantarg(vra, pos, fmaopt, fmapos) =>
        vra.cursig(pos.cursig(sht))
      case Termarg(tra) => tra.cursig(sht)
      // Variables are added through cursig_xov rather than through cursig.
      case va : Vararg => va.thevararg.cursig_xov(sht)
      case Vartermarg(va, ta) => va.cursig_xov(ta.cursig(sht))
      case Varlistarg(v) =>
        cursig_list[Xov](_.cursig_xov(_), v, sht)
      case Rulearglist(rl) => cursig_list[Ruleargs](_.cursig(_), rl, sht)
      case Termlistarg(ts) => cursig_list[Expr](_.cursig(_), ts, sht)
      case Fmalistarg(pl) => cursig_list[Expr](_.cursig(_), pl, sht)
      case Fmaposlistarg(fpl) => sht

      case Substlistarg(substl) => substl.cursig(sht)

      case Progarg(dra) => dra.cursig(sht)
      case iharg : Indhyparg => {
        val Indhyparg(pre,post,indvar,allowed) = iharg
        pre.cursig(post.cursig(indvar.cursig(allowed.cursig(sht))))
      }
      case lemarg : Lemmaarg => lemarg.substlistarg.cursig(sht)
      case slarg : Speclemmaarg => {
        val Speclemmaarg(sl, flarg1, flarg2, allowed) = slarg
        flarg1.cursig(flarg2.cursig(allowed.cursig(sht)))
      }
      case plarg : Prooflemmaarg => {
        val Prooflemmaarg(antps,sucps,asteps,vars,subst) = plarg
        subst.cursig(sht)
      }
      case Fmaarg(rfa) => rfa.cursig(sht)
      case Flssubstarg(flarg1,flarg2,flssubst) =>
        flarg1.cursig(flarg2.cursig(flssubst.cursig(sht)))
      case Crewritearg(substl) => substl.cursig(sht)
      case Emptyarg => sht
      case Intboolarg(i,b) => sht
      case Newinserteqarg(phi) => sht
      case Exrarg(quant) => quant.cursig(sht)
      case Casedarg(e) => sht
      case Namearg(n) => sht


      case Varwithfmavarsarg(v, varl) =>
        // For each pair the variable x._2 is added before x._1. The outer variable v is added
        // after the whole list.
        v.cursig_xov(cursig_list((x,s) => (x._1.cursig(x._2.cursig_xov(s))),varl,sht))
      case Varwithvarseqsarg(v, varl) =>
        // For each entry the order is x._2._2, then x._2._1, then the variable x._1, with v last.
        v.cursig_xov(cursig_list((x,s) => (x._1.cursig_xov(x._2._1.cursig(x._2._2.cursig(s)))),varl,sht))
      case Intsarg(ints) => sht

      case Vdinductionarg(ra) => ra.cursig(sht)
    }
  /** Compute current signature of current ruleargs, starting from the empty signature */
  def currentsig : Currentsig = cursig(empty_currentsig)
}
