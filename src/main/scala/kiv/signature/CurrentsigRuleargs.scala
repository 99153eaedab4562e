/*
 * cursig maps each rule argument variant to the symbols of its formulas, terms, variables,
 * programs and substitutions, merged into sht. Parts that have a standalone signature are computed
 * separately and merged by add. Parts whose cursig takes an accumulator are threaded directly.
 * Positions, integers, names and flags contribute nothing.
 */
package kiv.signature
import kiv.expr.{Expr, Fl, Xov}

import kiv.rule._
import kiv.signature.Currentsig._

trait CurrentsigRuleargsModspecRuleargs {
  this : Ruleargs =>
  
  def cursig(sht : Currentsig) : Currentsig = this match {
      case x0 : X0lemmaarg =>
        // xlemmaargsulist is threaded first, then xlemmaargsuc, then xlemmaargant.
        x0.xlemmaargant.cursig(x0.xlemmaargsuc.cursig(x0.xlemmaargsulist.cursig(sht)))
      case Fmaposarg(fmapos) => sht
      case Fmaposargarg(fmapos, ra) => ra.cursig(sht)
      case Fmafmaposarg(fma, fmapos) => add(fma.cursig, sht)
      // fma is merged first, then indvar; fmapos adds nothing.
      case Invariantarg(indvar, fma, fmapos) => add(indvar.cursig, add(fma.cursig, sht))
      case Termarg(tra) => add(tra.cursig, sht)
      case va : Vararg => add(va.thevararg.cursig_xov, sht)
      case Vartermarg(va, ta) => add(va.cursig_xov, add(ta.cursig, sht))
      case Varlistarg(v) =>
        cursig_list[Xov]((x, s) => add(x.cursig_xov, s), v, sht)
      case Rulearglist(rl) => cursig_list[Ruleargs](_.cursig(_), rl, sht)
      case Termlistarg(ts) => cursig_list[Expr]((x, s) => add(x.cursig, s), ts, sht)
      case Fmalistarg(pl) => cursig_list[Expr]((x, s) => add(x.cursig, s), pl, sht)
      case Fmaposlistarg(fpl) => sht

      case Substlistarg(substl) => substl.cursig(sht)

      case Progarg(dra) => add(dra.cursig, sht)
      case Indhyparg(indtype, pre, post, indvar, subst, pred) =>
        // From inner to outer: pred is merged, subst is threaded through, then indvar, post and
        // pre are merged in turn. indtype is not walked.
        add(pre.cursig, add(post.cursig, add(indvar.cursig, subst.cursig(add(pred.cursig, sht)))))
      case lemarg : Lemmaarg => lemarg.substlistarg.cursig(sht)
      case slarg : Speclemmaarg =>
        slarg.speclemmaargfl1.cursig(slarg.speclemmaargfl2.cursig(slarg.speclemmaargsulist.cursig(sht)))
      case Prooflemmaarg(path, subst) => subst.cursig(sht)
      case Fmaarg(rfa) => add(rfa.cursig, sht)
      case Flssubstarg(flarg1,flarg2,flssubst) =>
        flarg1.cursig(flarg2.cursig(flssubst.cursig(sht)))
      case Crewritearg(name, rotatep, substl) => substl.cursig(sht)
      case Emptyarg => sht
      case Intboolarg(i,b) => sht
      case Newinserteqarg(pos, rotatep, dropp, paths) => sht
      case Exrarg(pos, quant) =>
        // A program quantifier contributes its program; otherwise each term of thequanttermlist is
        // merged one by one.
        if (quant.quantprogp()) add(quant.thequantprog.cursig, sht)
        else cursig_list[Expr]((x, s) => add(x.cursig, s), quant.thequanttermlist, sht)
      case Casedarg(pos, ints) => sht
      case Namearg(n) => sht


      case Varwithfmavarsarg(v, varl) =>
        // Each (term, variable) pair merges the variable, then the term. The lead variable v is
        // merged after the whole list.
        add(v.cursig_xov, cursig_list[(Expr, Xov)]((x,s) => add(x._1.cursig, add(x._2.cursig_xov, s)),varl,sht))
      case Varwithvarseqsarg(v, varl) =>
        // For each (variable, (fl1, fl2)) entry, fl2 and then fl1 are threaded, then the variable
        // is merged. v goes in last.
        add(v.cursig_xov, cursig_list[(Xov, (Fl, Fl))]((x,s) => add(x._1.cursig_xov, x._2._1.cursig(x._2._2.cursig(s))),varl,sht))
      case Intsarg(ints) => sht

      case Vdinductionarg(substl, ints) => substl.cursig(sht)
    }

  /** the symbols of cs added to sht */
  private def add(cs : Currentsig, sht : Currentsig) : Currentsig = currentsigfct.cursig_nconc(cs, sht)

  /** Compute current signature of current ruleargs, starting from the empty signature */
  def currentsig : Currentsig = cursig(empty_currentsig)
}
