/*
 * Runs one simplifier pass over a whole sequent. pp_simplify_seq resets the shared globalsimpopts
 * state, installs rewrite and forward functions, and calls simplify_seq. simplify_seq converts the
 * sequent into a structured sequent, keeping main formulas and any induction hypothesis apart as
 * dl lists, and passes it to simplify_strseq. It then turns the result back into goal info: new
 * counts of main and side formulas, or a switch to side goal once no main formulas remain. Every
 * step reads and writes globalsimpopts, so the reset must come before the simplification.
 */
package kiv.simplifier

import kiv.basic._
import kiv.expr._
import kiv.expr.FormulaPattern.Neg
import kiv.kivstate.Options
import kiv.proof._
import kiv.proofreuse.Structana
import kiv.printer.prettyprint._
import kiv.util._
import kiv.util.basicfuns._

trait SimplifyLoopSeq { self : Seq =>

  /**
   * Converts the whole sequent without separating main formulas. All antecedent and succedent
   * formulas go into the structured sequent together with the free variables.
   */
  def seqtostructseq: Okstructseq = simplify.convert_topfmalist_strseq(self.ant.fmalist1, self.suc.fmalist1, self.free)

  def simplify_seq(goalinfo : Goalinfo): Option[(Structsimplifierresult, (Goalinfo, List[Expr]))] =
    {
      globalsimpopts.simp_simplified = false
      val maingoaltypep = (goalinfo.goaltype == Maingoaltype)
      val antfmas = self.ant.fmalist1
      val sucfmas = self.suc.fmalist1

      // When induction hypotheses exist, the hypothesis formula is taken at index antmainfmano in
      // a main goal and as the last antecedent formula in a side goal. simp_indhyp tells
      // simplify_all_fmas to keep it out of the normal loop.
      val (ind_hypp, indhyp_li) = {
        val ind_hypp = !goalinfo.indhypinfos.isEmpty
        val indhyp_li = if (ind_hypp) {
          globalsimpopts.simp_indhyp = true
          if (maingoaltypep) List(antfmas(goalinfo.antmainfmano + 1 - 1))
          else List(antfmas.last)
        }
        else { globalsimpopts.simp_indhyp = false; Nil }
        (ind_hypp, indhyp_li)
      }

      val freeseq = self.free

      val resb: Option[(Okstructseq, (List[Fmainfo], List[Fmainfo]))] =
        if (maingoaltypep) {
          // Case: main goal. Antdls are the antecedent main formulas followed by the induction hypothesis (if any),
          //                  sucdls are the succedent formulas.
          val antmainfmano = goalinfo.antmainfmano
          // The antecedent is laid out as main formulas, then the hypothesis if there is one, then
          // side formulas. Skipping one extra index drops the hypothesis as well; with
          // antmainfmano 2 and a hypothesis, three formulas are dropped.
          val antdls = antfmas.take(antmainfmano) ::: indhyp_li
          val allpls = antfmas.drop(if (ind_hypp) 1 + antmainfmano else antmainfmano).reverse
          // Side formulas marked negp belong to the succedent, so their inner fma is passed there;
          // the rest stay in the antecedent.
          val (antpls, sucpls) = (allpls.filterNot(_.negp), allpls.filter(_.negp))
          val okpl_strseq = simplify.convert_topfmalist_strseq(antpls, sucpls.map(_.fma), freeseq)

          okpl_strseq match {
            case Closed => Some((Closed, (Nil, Nil)))
            case subgoal: Structseq =>
              val strseq = subgoal.setSucdls(sucfmas).setAntdls(antdls)
              globalsimpopts.simp_first_simplify_strseq = true
              strseq.simplify_strseq((goalinfo.antfmainfos, goalinfo.sucfmainfos), globalsimpopts.simp_simplified);
          }
        }
        else { // Case: side goal
          // The hypothesis is the last antecedent formula here, so init leaves it out of the
          // conversion and it comes back as the only antdls entry.
          val xant = if (ind_hypp) antfmas.init else antfmas
          val okxstrseq = simplify.convert_topfmalist_strseq(xant.reverse, sucfmas.reverse, freeseq)
          okxstrseq match {
            case Closed => Some((Closed, (Nil, Nil)))
            case subgoal: Structseq =>
              val strseq = subgoal.setAntdls(indhyp_li)
              globalsimpopts.simp_first_simplify_strseq = true;
              strseq.simplify_strseq((Nil, Nil), globalsimpopts.simp_simplified);
          }
        }

      if (resb.isEmpty) None
      else {
        val res = resb.get // structseq infos = inferred fmainfos
        val okres_strseq = res._1
        val res_infos = res._2 // (antinfos, sucinfos)
        val res_antinfos = res_infos._1
        val res_sucinfos = res_infos._2
        okres_strseq match  {
          case Closed => Some(Structsimplifierresult(okres_strseq, Structana.dummy_strana, globalsimpopts.simp_logictreestack.reverse, primitive.remove_duplicates(globalsimpopts.simp_used_rules)),
              (goalinfo, globalsimpopts.simp_alreadyforwarded))
          case s : Structseq =>
            val Structseq(_, _, _, res_antdls, _, _, _, res_sucdls) = s
            // Main goals and goals without a hypothesis become side goals once no dl formulas
            // remain. With a hypothesis, one leftover antdls entry, the hypothesis itself, is
            // still allowed.
            if (if (maingoaltypep || !ind_hypp) res_antdls.isEmpty && res_sucdls.isEmpty
                            else res_sucdls.isEmpty && res_antdls.length <= 1) {
              Some(Structsimplifierresult(okres_strseq, Structana.dummy_strana, globalsimpopts.simp_logictreestack.reverse, primitive.remove_duplicates(globalsimpopts.simp_used_rules)),
                (goalinfo.setGoaltype(Sidegoaltype), globalsimpopts.simp_alreadyforwarded))
            }
            else {
              // Side formulas are flattened in the order equations, predicates, others, with
              // succedent ones negated. The list is used only for its length in setSidefmano.
              val antplfmas = primitive.mk_append(List(primitive.remove_duplicates(s.anteqs),
                                                       primitive.remove_duplicates(s.suceqs).map(fma => Neg(fma)),
                                                       primitive.remove_duplicates(s.antpreds),
                                                       primitive.remove_duplicates(s.sucpreds).map(fma => Neg(fma)),
                                                       primitive.remove_duplicates(s.antothers),
                                                       primitive.remove_duplicates(s.sucothers).map(fma => Neg(fma))))
              // The hypothesis is subtracted from the antdls count so antmainfmano counts only the
              // main formulas.
              Some(Structsimplifierresult(okres_strseq, Structana.dummy_strana, globalsimpopts.simp_logictreestack.reverse, primitive.remove_duplicates(globalsimpopts.simp_used_rules)),
                (goalinfo.setSucfmainfos(res_sucinfos).setAntfmainfos(res_antinfos).
                  setSucmainfmano(res_sucdls.length).setAntmainfmano(res_antdls.length - indhyp_li.length).
                  setSidefmano(antplfmas.length), globalsimpopts.simp_alreadyforwarded))}
        }
      }
    }

  def pp_simplify_seq(goalinfo : kiv.proof.Goalinfo, simpstuff : Datasimpstuff, forwardinfo : Forwardsimpinfo, opts : Options) :
  (Boolean, (Structsimplifierresult, (Goalinfo, List[Expr]))) =
    {
      // Every shared option is reset before each run, because simplify_seq and the
      // structured-sequent methods read and write them throughout.
      globalsimpopts.simp_simpstuff = simpstuff
      globalsimpopts.simp_alreadyforwarded = forwardinfo.alreadyforwardedfmas
      globalsimpopts.simp_used_rules = Nil
      // the steps that dropped an equation (the counterexample's backtrace reads them as "dropeqs")
      globalsimpopts.simp_logictreestack = Nil
      globalsimpopts.simp_used_rulno = 0
      globalsimpopts.simp_rulesprinted = false
      globalsimpopts.simp_qsimp = true
      globalsimpopts.simp_simplified = false
      globalsimpopts.simp_indhyp = false
      globalsimpopts.simp_level = 0

      simpstuff.dsimplist.maybe_install_rewrite_functions
      forwardinfo.theforwardrules.maybe_install_forward_functions
      val simp_res =
        try {
          // A Usererror raised inside simplify_seq is turned into fail, the same as an empty
          // result below.
          orl(simplify_seq(goalinfo),
              print_error_anyfail(lformat("Unexpected failure in simplify-seq with ~A", self)))
        }
        catch  {
          case _: Usererror => fail
        }
      if (simp_res.isEmpty) fail
      (globalsimpopts.simp_rulesprinted, simp_res.get)
    }

  /**
   * Passes straight through to pp_simplify_seq; options is not used further on this path.
   */
  def simplify_seq_ext(goalinfo : kiv.proof.Goalinfo, simpstuff : Datasimpstuff, forwardsimpinfo : Forwardsimpinfo,
                   options : Options) :
  (Boolean, (Structsimplifierresult, (Goalinfo, List[Expr]))) = pp_simplify_seq(goalinfo, simpstuff, forwardsimpinfo, options)

}
