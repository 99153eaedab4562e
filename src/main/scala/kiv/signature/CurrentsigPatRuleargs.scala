/*
 * pcursig walks a pattern rule argument and folds into sht the symbols of its pattern parts. It
 * calls pcursig on pattern formulas, sequents, substitutions and programs. Position-only, integer,
 * name and flag arguments contribute nothing and return sht. Fields bound to _ in the
 * destructuring patterns are not walked.
 */
package kiv.signature

import kiv.signature.Currentsig._

import kiv.mvmatch._
import kiv.rule._

trait CurrentsigPatRuleargs {
  this : PatRuleargs =>
  
  /**
   * This is the pattern counterpart of Ruleargs.cursig: the pattern parts go through pcursig.
   */
  def pcursig(sht : Currentsig) : Currentsig = this match {
      case x0 : PatX0lemmaarg => {
        // ulist is walked first, then suc, then ant; the other ten fields are skipped.
        val PatX0lemmaarg(_,_,_,ant,suc,ulist,_,_,_,_,_,_,_) = x0
        ant.pcursig(suc.pcursig(ulist.pcursig(sht)))
      }
      case Fmaposarg(fmapos) => sht
      case fa : PatFmaposargarg => {
        val PatFmaposargarg(fmapos, ra) = fa
        ra.pcursig(sht)
      }
      case ff : PatFmafmaposarg => {
        val PatFmafmaposarg(pos, fmapos) = ff
        // Only pos is walked; fmapos adds nothing.
        pos.pcursig(sht)
      }
      case ii : PatInvariantarg => {
        val PatInvariantarg(vra, pos, fmapos) = ii
        // pos goes in first, then vra; fmapos is skipped.
        vra.pcursig(pos.pcursig(sht))
      }
      case ta : PatTermarg  => {
        val PatTermarg(tra) = ta
        tra.pcursig(sht)
      }
      case va : PatVararg => {
        val PatVararg(var_arg) = va
        var_arg.pcursig(sht)
      }
      case vta : PatVartermarg => {
        val PatVartermarg(va, ta) = vta
        va.pcursig(ta.pcursig(sht))
      }
      case val_ : PatVarlistarg =>
        // The list arguments fold each element in through its own pcursig.
        cursig_list[PatExpr](_.pcursig(_),val_.patthevarlistarg, sht)
      case ral : PatRulearglist =>
        cursig_list[PatRuleargs](_.pcursig(_), ral.pattherulearglist, sht)
      case tl : PatTermlistarg =>
        cursig_list[PatExpr](_.pcursig(_), tl.patthetermlistarg, sht)
      case fml : PatFmalistarg =>
        cursig_list[PatExpr](_.pcursig(_), fml.patthefmalistarg, sht)

      case Fmaposlistarg(fpl) => sht

      case sa : PatSubstlistarg       => (sa.patsubstlist).pcursig(sht) 

      case pag : PatProgarg => pag.pattheprogarg.pcursig(sht)
      case iharg : PatIndhyparg => {
        val PatIndhyparg(_,pre,post,indvar,allowed,indpred) = iharg
        // Walks indpred first, then allowed, indvar, post and pre; the first field is skipped.
        pre.pcursig(post.pcursig(indvar.pcursig(allowed.pcursig(indpred.pcursig(sht)))))
      }
      case lemarg : PatLemmaarg => lemarg.patsubstlistarg.pcursig(sht)
      case plarg : PatSpeclemmaarg => {
        val PatSpeclemmaarg(flarg1, flarg2, allowed, _, _, _, _) = plarg
        // allowed goes in first, then flarg2, then flarg1; the last four fields are skipped.
        flarg1.pcursig(flarg2.pcursig(allowed.pcursig(sht)))
      }
      case plarg : PatProoflemmaarg => {
        val PatProoflemmaarg(treepath, subst) = plarg
        // treepath is bound but not walked; only subst contributes.
        subst.pcursig(sht)
      }
      case fmarg : PatFmaarg => fmarg.patthefmaarg.pcursig(sht)
      case ffa : PatFlssubstarg =>
        // The substitution goes in first, then pattheflarg2, then pattheflarg1.
        ffa.pattheflarg1.pcursig(ffa.pattheflarg2.pcursig(ffa.pattheflssubst.pcursig(sht)))
      case crwa : PatCrewritearg => crwa.patthesubstlist.pcursig(sht)
      case ea : PatNamessubstarg => ea.patthesubstlist.pcursig(sht)
      case ea : PatNames3substarg => ea.patthesubstlist.pcursig(sht)
      case ea : PatExnamessubstarg => ea.patthesubstlist.pcursig(sht)
      case ea : PatExnames3substarg => ea.patthesubstlist.pcursig(sht)
      // These arguments hold no pattern content and return sht.
      case Emptyarg => sht
      case Intboolarg(i,b) => sht
      case _: Newinserteqarg => sht
      case erarg : PatExrarg => erarg.patexrquant.pcursig(sht)
      case _: Casedarg => sht
      case Namearg(n) => sht


      case vw : PatVarwithvarseqsarg =>
        // For each (expr, (fl1, fl2)) tuple, fl2 goes in first, then fl1, then the expression. The
        // lead variable is added after the whole list. For example, with one tuple (x, (a, b)) the
        // order is b, a, x, then patvarwithvarseqsvar.
        vw.patvarwithvarseqsvar.pcursig(cursig_list[(PatExpr, (PatFl, PatFl))]((x,s) => (x._1.pcursig(x._2._1.pcursig(x._2._2.pcursig(s)))),
                                               vw.patvarwithvarseqsvarseqs, sht))

      case Intsarg(ints) => sht

      case vd : PatVdinductionarg => vd.patsubstlist.pcursig(sht)

    }

  def pcurrentsig : Currentsig = pcursig(empty_currentsig)
}
