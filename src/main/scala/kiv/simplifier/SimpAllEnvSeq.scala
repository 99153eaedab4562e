/*
 * Turns a sequent into a structured sequent, runs the simplifier on it and rebuilds the goal
 * information from the result. For a main goal, the first antmainfmano antecedent formulas and all
 * succedent formulas stay dls, and the antecedent formulas after them and after any induction
 * hypothesis are converted as side formulas. For a side goal, all formulas are converted and only
 * the hypothesis becomes a dl. simplify_seq_ext_new installs the global rewrite and forward
 * settings before calling simplify_seq_new, and it turns a missing result or a Usererror into
 * fail.
 */
package kiv.simplifier

import kiv.basic.Usererror
import kiv.util.basicfuns.{fail, orl, print_error_anyfail}
import kiv.printer.prettyprint.lformat
import kiv.util.primitive.remove_duplicates
import kiv.expr.Expr
import kiv.expr.FormulaPattern.Neg
import kiv.proof._
import kiv.util.primitive._

trait SimpAllEnvSeq { this: Seq =>

  def simplify_seq_new(simpusedenv : SimpUsedEnv,
                       goalinfo : Goalinfo) : Option[(Boolean, Okstructseq, List[Csimprule], Goalinfo, List[Expr], List[Expr])] = {
    val goaltype = goalinfo.goaltype
    val maingoaltypep = (goaltype == Maingoaltype)
    val antfmas = ant.fmalist1
    val sucfmas = suc.fmalist1
    val ind_hypp = !goalinfo.indhypinfos.isEmpty
    // The induction hypothesis sits right after the main formulas of a main goal, and last in the
    // antecedent of a side goal.
    val indhyp_li = if (!ind_hypp) Nil
    else {
      if (maingoaltypep) List(antfmas(goalinfo.antmainfmano+1-1))
      else List(antfmas.last)
    }
    val freeseq = free
    val resb =
      if (maingoaltypep){
        val antpls_sucplnegs = {
          // Negated side formulas move to the succedent as their argument, so not p in the
          // antecedent becomes p in the succedent.
          val allpls = antfmas.drop(goalinfo.antmainfmano + (if(ind_hypp) 1 else 0)).reverse
          (allpls.filterNot(_.negp), allpls.filter(_.negp).map(_.fma))
        }
        val okpl_strseq = simpusedenv.convert_topfmalist_strseq(antpls_sucplnegs._1, antpls_sucplnegs._2, freeseq)
        okpl_strseq match{
          case Closed => Some((simpusedenv.rulesprinted, Closed, (Nil,Nil), simpusedenv.usedrules, simpusedenv.alreadyforwarded,
            simpusedenv.dropeqs))
          case (strseq : Structseq) => simpusedenv.simplify_strseq(strseq.setSucdls(sucfmas).setAntdls(antfmas.take(goalinfo.antmainfmano):::indhyp_li),
            goalinfo.antfmainfos, goalinfo.sucfmainfos, ind_hypp, simpusedenv.simplified)
        }
      }
      else {
        val xant = if (!ind_hypp) antfmas else antfmas.init
        val okxstrseq = simpusedenv.convert_topfmalist_strseq(xant.reverse, sucfmas.reverse, freeseq)
        okxstrseq match {
          case Closed => Some((simpusedenv.rulesprinted, Closed, (Nil,Nil), simpusedenv.usedrules, simpusedenv.alreadyforwarded,
            simpusedenv.dropeqs))
          case (strseq : Structseq) => {
            val strseq2 = strseq.setAntdls(indhyp_li)
            simpusedenv.first_round = true
            simpusedenv.simplify_strseq(strseq2, Nil, Nil, ind_hypp, simpusedenv.simplified)
          }
        }
      }
    if (!resb.isEmpty){
      val (rulesprinted, okres_strseq, (res_antinfos,res_sucinfos), res_usedrules, res_alreadyforwarded, res_dropeqs) = resb.get
      okres_strseq match{
        case Closed => Some((rulesprinted, okres_strseq, remove_duplicates(res_usedrules), goalinfo,
          res_alreadyforwarded, res_dropeqs))
        case (Structseq(anteqs, antpreds, antothers, res_antdls, suceqs, sucpreds, sucothers, res_sucdls)) => {
          // A side goal with a hypothesis stays a side goal while there are no sucdls and the
          // antdls hold at most the hypothesis. Any other goal becomes a main goal when some dl
          // remains.
          if (if (!maingoaltypep && ind_hypp) !(res_sucdls.isEmpty && res_antdls.length <= 1) else !(res_antdls.isEmpty && res_sucdls.isEmpty)) {
            // Side formulas are listed as ant eqs, negated suc eqs, ant preds, negated suc preds,
            // ant others and negated suc others, each without duplicates; only their count is
            // used.
            val antplfmas = mk_append(List(remove_duplicates(anteqs),
              remove_duplicates(suceqs).map(Neg(_)),
              remove_duplicates(antpreds),
              remove_duplicates(sucpreds).map(Neg(_)),
              remove_duplicates(antothers),
              remove_duplicates(sucothers).map(Neg(_))))
            // The hypothesis is not counted as a main formula; for example, 3 antdls with a
            // hypothesis give antmainfmano 2.
            Some((rulesprinted, okres_strseq, remove_duplicates(res_usedrules),
              goalinfo.setSucfmainfos(res_sucinfos).setAntfmainfos(res_antinfos).setSucmainfmano(res_sucdls.length).
                setAntmainfmano(res_antdls.length - indhyp_li.length).setSidefmano(antplfmas.length),
              res_alreadyforwarded, res_dropeqs))
          }
          else Some((rulesprinted, okres_strseq, remove_duplicates(res_usedrules), goalinfo.setGoaltype(Sidegoaltype),
            res_alreadyforwarded, res_dropeqs))
        }
      }
    }
    else None
  }

  def simplify_seq_ext_new(goalinfo : Goalinfo,
                           simpstuff : Datasimpstuff,
                           forwardinfo : Forwardsimpinfo,
                           options : kiv.kivstate.Options) : (Boolean, Okstructseq, List[Csimprule], Goalinfo,
    List[Expr], List[Expr]) = {
    globalsimpopts.simp_simpstuff = simpstuff
    val simpusedenv = SimpUsedEnv.empty_simpusedenv(forwardinfo.alreadyforwardedfmas)
    simpstuff.dsimplist.maybe_install_rewrite_functions
    forwardinfo.theforwardrules.maybe_install_forward_functions
    val simp_res = try {
        orl(
          simplify_seq_new(simpusedenv, goalinfo),
          print_error_anyfail(lformat("Unexpected failure in simplify-seq with ~A", this)))
    } catch {
      // A Usererror is turned into fail, and so is an empty result below.
      case _ : Usererror => throw(fail)
    }
    if (simp_res.isEmpty) {
      throw(fail)
    } else
      simp_res.get
  }
}
