package kiv.tl

import kiv.expr._
import kiv.prog._
import kiv.proof._
import kiv.util.basicfuns.fail
import kiv.tl.threevalues._

object hassteps {

  /**
   * Returns the state unchanged when the formula is a taclosure; any other formula aborts through
   * fail.
   */
  def prepare_atom_fun(tlst: Tlstate[Tlseq]): Tlstate[Tlseq] = {
    val phi = tlst.st_obj.tlseq_expr
    if (phi.tl_taup) tlst //if the sequent is already a taclosure no modifications necessary
    else fail //else fail because it's not a taclosure
  }

}

trait HasstepsExpr { this: Expr =>
  /**
   * Negation and the left side of an implication switch to the succedent variant because they flip
   * polarity; quantifiers and modalities pass the check straight through to their body.
   */
  def fma_steps_antp: Boolbot =
    if (negp) fma.fma_steps_sucp
    else if (conp) (fma1.fma_steps_antp).joinfbot(fma2.fma_steps_antp)
    else if (disp) (fma1.fma_steps_antp).chsbot(fma2.fma_steps_antp)
    else if (impp) (fma1.fma_steps_sucp).chsbot(fma2.fma_steps_antp)
    else if (allp) fma.fma_steps_antp //all over boxes makes no difference
    else if (exp) fma.fma_steps_antp //ex over boxes makes no difference
    else if (boxp) fma.fma_steps_antp //steps modal nesting >0 independent of gamma
    else if (diap) fma.fma_steps_antp
    else if (sdiap) fma.fma_steps_antp
    else if (laststepp) falsebot //laststep always has modal nesting 0
    else if (alwp) fma.fma_steps_antp
    else if (snxp) truebot
    else if (progexprp || varprogexprp) prog.prog_stepsp
    else unknownbot

  /**
   * Unlike the antecedent check, laststep gives truebot here, and weak next also gives truebot.
   */
  def fma_steps_sucp: Boolbot =
    if (negp) fma.fma_steps_antp.notbot
    else if (conp) (fma1.fma_steps_sucp).chsbot(fma2.fma_steps_sucp)
    else if (disp) (fma1.fma_steps_sucp).joinfbot(fma2.fma_steps_sucp)
    else if (impp) (fma1.fma_steps_antp).joinfbot(fma2.fma_steps_sucp)
    else if (allp) fma.fma_steps_sucp
    else if (exp) fma.fma_steps_sucp
    else if (boxp) fma.fma_steps_sucp
    else if (diap) fma.fma_steps_sucp
    else if (sdiap) fma.fma_steps_sucp
    else if (laststepp) truebot
    else if (evp) fma.fma_steps_sucp
    else if (wnxp) truebot
    else if (rgboxp || rgdiap) prog.prog_stepsp
    else unknownbot

  def fma_blocks_antp: Boolbot =
    if (negp) fma.fma_blocks_sucp
    else if (conp) (fma1.fma_blocks_antp).joinfbot(fma2.fma_blocks_antp)
    else if (disp) (fma1.fma_blocks_antp).chsbot(fma2.fma_blocks_antp)
    else if (impp) (fma1.fma_blocks_sucp).chsbot(fma2.fma_blocks_antp)
    else if (allp) fma.fma_blocks_antp //all over boxes makes no difference
    else if (exp) fma.fma_blocks_antp //ex over boxes makes no difference
    else if (boxp) fma.fma_blocks_antp //steps modal nesting >0 independent of gamma
    else if (diap) fma.fma_blocks_antp
    else if (sdiap) fma.fma_blocks_antp
    else if (laststepp) falsebot //laststep always has modal nesting 0
    else if (alwp) fma.fma_blocks_antp
    else if (progexprp || varprogexprp) prog.prog_blocksp
    else unknownbot

  def fma_blocks_sucp: Boolbot =
    if (negp) fma.fma_blocks_antp.notbot
    else if (conp) (fma1.fma_blocks_sucp).joinfbot(fma2.fma_blocks_sucp)
    else if (disp) (fma1.fma_blocks_sucp).chsbot(fma2.fma_blocks_sucp)
    else if (impp) (fma1.fma_blocks_antp).chsbot(fma2.fma_blocks_sucp)
    else if (allp) fma.fma_blocks_sucp
    else if (exp) fma.fma_blocks_sucp
    else if (boxp) fma.fma_blocks_sucp
    else if (diap) fma.fma_blocks_sucp
    else if (sdiap) fma.fma_blocks_sucp
    else if (evp) fma.fma_blocks_sucp
    else if (rgboxp || rgdiap) prog.prog_blocksp
    else unknownbot
}

trait HasstepsProg { this: Prog =>
  /**
   * Sequential and parallel composition combine with orbot, the ITL if with andbot; for choose the
   * branch where no value is picked is the ifnone program (abort, which steps, if none is given).
   */
  def prog_stepsp: Boolbot = this match {
    case _: Atom => unknownbot //can not for sure say if it does an empty step or not
    case _: Parasg1 => truebot
    case p: Comp => (p.prog1.prog_stepsp).orbot(p.prog2.prog_stepsp)
    case _: If => truebot
    case p: Itlif => (p.prog1.prog_stepsp).andbot(p.prog2.prog_stepsp)
    case _: While => truebot
    case _: Itlwhile => unknownbot
    case _: Call => unknownbot
    case p: Vblock => p.prog.prog_stepsp
    case p: Choose => (p.prog.prog_stepsp).chsbot(p.prog2.prog_stepsp)
    case p: Fullchoose => (p.prog.prog_stepsp).chsbot(p.prog2.prog_stepsp)
    case Skip => truebot
    case Abort => truebot
    case Pblocked => unknownbot
    case p: Ipar => (p.prog1.prog_stepsp).orbot(p.prog2.prog_stepsp)
    case p: Iparl => (p.prog1.prog_stepsp).orbot(p.prog2.prog_stepsp)
    case p: Iparr => (p.prog1.prog_stepsp).orbot(p.prog2.prog_stepsp)
    case p: Iparlb => (p.prog1.prog_stepsp).orbot(p.prog2.prog_stepsp)
    case p: Iparrb => (p.prog1.prog_stepsp).orbot(p.prog2.prog_stepsp)
    case p: Nfipar => (p.prog1.prog_stepsp).orbot(p.prog2.prog_stepsp)
    case p: Nfiparl => (p.prog1.prog_stepsp).orbot(p.prog2.prog_stepsp)
    case p: Nfiparr => (p.prog1.prog_stepsp).orbot(p.prog2.prog_stepsp)
    case p: Nfiparlb => (p.prog1.prog_stepsp).orbot(p.prog2.prog_stepsp)
    case p: Nfiparrb => (p.prog1.prog_stepsp).orbot(p.prog2.prog_stepsp)
    case _: Await => unknownbot
    case p: Por => (p.prog1.prog_stepsp).chsbot(p.prog2.prog_stepsp)
    case p: Labelled => p.prog.prog_stepsp
    case p: Exprprog => p.fma.fma_steps_antp
    case _ => unknownbot
  }

  /**
   * For an expression program the formula's blocking verdict is used only when that formula is
   * known to step; otherwise the result is unknownbot. Sequential composition looks only at its
   * first program, and every parallel form combines both sides with joinfbot.
   */
  def prog_blocksp: Boolbot =
    if (atomp) unknownbot
    else if (parasg1p) falsebot
    else if (compp) prog1.prog_blocksp
    else if (ifp) falsebot
    else if (itlifp) (prog1.prog_blocksp).chsbot(prog2.prog_blocksp)
    else if (whilep) falsebot
    else if (itlwhilep) unknownbot
    else if (callp) unknownbot
    else if (vblockp) prog.prog_blocksp
    else if (choosep || fullchoosep) (prog.prog_blocksp).chsbot(prog2.prog_blocksp)
    else if (skipp) falsebot
    else if (abortp) falsebot
    else if (pblockedp) truebot
    else if (iparp || iparlp || iparrp || iparlbp || iparrbp ||
      nfiparp || nfiparlp || nfiparrp || nfiparlbp || nfiparrbp) (prog1.prog_blocksp).joinfbot(prog2.prog_blocksp)
    else if (porp) (prog1.prog_blocksp).chsbot(prog2.prog_blocksp)
    else if (labelledp) prog.prog_blocksp
    else if (exprprogp) { if ((fma.fma_steps_antp).trup) fma.fma_blocks_antp else unknownbot }
    else unknownbot

}

trait HasstepsSeq { this: Seq =>
  //first component is true if seq is satisfied in this state, second is true if unsatisfied in state
  def seq_stepsp: (Boolean, Boolean) = {
    // Antecedent formulas use the ant variants and succedent formulas the suc variants; both flags
    // can be true at once, and a list holding only unknownbot gives (false, false).
    val steps_list = (ant.fmalist1.map(_.fma_steps_antp)) ::: (suc.fmalist1.map(_.fma_steps_sucp))
    (steps_list.contains(truebot), steps_list.contains(falsebot))
  }

  def seq_blocksp: Boolbot = {
    val steps_list = (ant.fmalist1.map(_.fma_blocks_antp)) ::: (suc.fmalist1.map(_.fma_blocks_sucp))
    // Any formula known not to block decides the whole sequent as falsebot, even when another
    // formula reports truebot; unknownbot entries never decide.
    if (steps_list.contains(falsebot)) falsebot
    else if (steps_list.contains(truebot)) truebot
    else unknownbot
  }
}
