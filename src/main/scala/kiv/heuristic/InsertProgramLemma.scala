package kiv.heuristic

import kiv.rule.InsertGivenProgramLemmaRule
import kiv.util.basicfuns
import kiv.instantiation.Instlist
import kiv.kivstate.Devinfo
import kiv.prog.AnyProc
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule.{Oktestres, Rewritearg, Ruleresult}
import kiv.simplifier.Rewritehashelem
import kiv.expr.FormulaPattern._

object InsertProgramLemma {

  private def rewriteForCall(proc : AnyProc, devinfo : Devinfo) : List[Rewritehashelem] = {
    val rewrites = devinfo.devinfosysinfo.sysdatas.rewritelemmas.values.flatten.toList

    /* Rewrite with |- <call name(..)> phi or |- [call name(..)] phi */
    def isRewrite(rewrite : Rewritehashelem) : Boolean =
      // Only lemmas with exactly one succedent formula qualify; the antecedent is not inspected
      // here.
      rewrite.thesequent.suc.fmalist1 match {
        case phi :: Nil => phi match {
          // The call must name the same procedure as the goal, and the lemma must be a box or
          // strong-diamond formula.
          case DLCall(proc1, _) if proc == proc1 => phi.boxp || phi.sdiap
          case _ => false
        }
        case _ => false
      }

    rewrites.filter(isRewrite)
  }

  private def toRewriteArg(rewrite : Rewritehashelem, index : Int) : Rewritearg = {
    // An empty spec name means no spec/instance pair is passed.
    val specinst = if (rewrite.thespecname == "") None else Some((rewrite.thespecname, rewrite.theinstname))
    // `index` is the formula's position in the goal's succedent, from `zipWithIndex`.
    Rewritearg(specinst, rewrite.therewritelemmaname, rewrite.thesequent, Instlist(Map.empty, Map.empty), false, (List(List(1, 0, index)), false))
  }

  def isClosing(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Boolean =
    seq.predlogic_test(goalinfo, devinfo.devinfosysinfo) match {
      case (tree : Tree, _, _, _, _) =>
        // A test closes the goal only when it leaves no open premises.
        tree.prems.isEmpty
    }

  def insert_program_lemma_heu(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {

    val matchingrewrites : List[Rewritearg] =
      seq.suc.zipWithIndex flatMap {
        case (phi, index) =>
          val expr = phi.split_leadingstm
          expr match {
            /* We may use a rewrite rule for a succedent formula as program lemma if the program in this
             * diamond formula is a procedure call */
            case DLCall(proc, _) if expr.diap || expr.sdiap =>
              val rewrites = rewriteForCall(proc, devinfo)
              rewrites map {rewrite => toRewriteArg(rewrite, index)}

            case _ => Nil
          }
      }

    /* Keep only the rewrites that InsertGivenProgramLemmaRule accepts as arguments */
    val applicablerewrites = matchingrewrites filter
      (InsertGivenProgramLemmaRule.checkArguments(seq, goalinfo, devinfo, _) == Oktestres)

    /* A applicable rewrite closes the goal if
     * - the precondition goal (prems(1) of `lem_tree`) is closed
     * - the post condition goal (prems(5)) is closed, resp. the lemma application is functional
     */
    val closingrewrite = applicablerewrites find {
      rewritearg => basicfuns.orl({
        val (Ruleresult(_, lem_tree, _, _, restargs, _, _, _), functional) = InsertGivenProgramLemmaRule(seq, goalinfo, Oktestres, devinfo, rewritearg, false)

        val pre = lem_tree.prems(1)
        val applied = lem_tree.prems(5)

        // The six goalinfos line up with the premises, so positions 1 and 5 belong to `pre` and
        // `applied`.
        val _ :: preGinfo :: _ :: _ :: _ :: appliedGinfo :: Nil = InsertGivenProgramLemmaRule.update(lem_tree, goalinfo, restargs)

        // A functional application needs no postcondition check.
        isClosing(pre, preGinfo, devinfo) && (functional || isClosing(applied, appliedGinfo, devinfo))
      }, false)
    }

    closingrewrite match {
      // No applicable lemma closes the goal, so the heuristic fails.
      case None => basicfuns.fail
      case Some(x) => heuristicswitch.heu_switch("insert program lemma", Some(x), None, "insert program lemma", seq, goalinfo, devinfo)
    }
  }

}
