package kiv.rule

import kiv.expr.{Box, Expr}
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Maingoaltype, Seq, Text, Tree}
import kiv.proof.treeconstrs.{mkseq, mkvtree}

/**
 * The rules for a program formula whose program is skip or abort, on one side of the sequent.
 * The first (or the given) formula of that side the rule applies to is replaced in the premise;
 * a formula that closes the goal gives no premise.
 */
abstract class SkipAbortRule(name: String, val loc: Fmaloc) extends Rule(name, Set(Maingoaltype)) {
  /** whether the rule applies to the formula */
  def applicable(fma: Expr): Boolean
  /** the formula in the premise instead of fma, or None if fma is dropped; the goal closes if closes(fma) */
  def replacement(fma: Expr): Option[Expr]
  def closes(fma: Expr): Boolean

  private def side(seq: Seq): List[Expr] = if (loc == Leftloc) seq.ant.fmalist1 else seq.suc.fmalist1

  private def first_pos(seq: Seq): Option[Int] = {
    val i = side(seq).indexWhere(applicable)
    if (i < 0) None else Some(i + 1)
  }

  private def pos_of_args(seq: Seq, args: Ruleargs): Option[Int] =
    if (args.emptyargp) first_pos(seq)
    else if (args.fmaposargp && args.thefmapos.theloc == loc) {
      val pos = args.thefmapos.thepos
      if (pos >= 1 && pos <= side(seq).length && applicable(side(seq)(pos - 1))) Some(pos) else None
    } else None

  def check(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    if (first_pos(seq).isDefined) Oktestres else Notestres

  def checkArguments(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    if (pos_of_args(seq, args).isDefined) Oktestres else Notestres

  private def apply_at(seq: Seq, pos: Int, testres: Testresult): Ruleresult = {
    val fmas = side(seq)
    val fma = fmas(pos - 1)
    val prems =
      if (closes(fma)) Nil
      else {
        val newfmas = fmas.take(pos - 1) ::: replacement(fma).toList ::: fmas.drop(pos)
        List(if (loc == Leftloc) mkseq(newfmas, seq.suc.fmalist1) else mkseq(seq.ant.fmalist1, newfmas))
      }
    val fmapos = Fmapos(loc, pos)
    Ruleresult(name, mkvtree(seq, prems, Text(name)), Refineredtype, Fmaposarg(fmapos), Fmaposrestarg(fmapos), testres)
  }

  def interactiveApply(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    noninteractiveApply(seq, goalinfo, testres, devinfo, Emptyarg)

  def noninteractiveApply(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    pos_of_args(seq, args) match {
      case Some(pos) => apply_at(seq, pos, testres)
      case None => throw kiv.basic.Usererror(List(name + ": the rule does not apply at the given position"))
    }

  def update(tree: Tree, goalinfo: Goalinfo, restargs: Rulerestargs): List[Goalinfo] = goalinfo.update_generic(tree, restargs)
}

/** [skip] phi, <skip> phi and <|skip|> phi are equivalent to phi */
abstract class SkipRule(name: String, loc: Fmaloc) extends SkipAbortRule(name, loc) {
  def applicable(fma: Expr): Boolean = SkipCheck(fma)
  def replacement(fma: Expr): Option[Expr] = Some(fma.fma)
  def closes(fma: Expr): Boolean = false
}

/**
 * [abort] phi holds and <abort> phi, <|abort|> phi are false: a box closes the goal in the
 * succedent and is dropped in the antecedent, a diamond closes it in the antecedent and is
 * dropped in the succedent.
 */
abstract class AbortRule(name: String, loc: Fmaloc) extends SkipAbortRule(name, loc) {
  def applicable(fma: Expr): Boolean = AbortCheck(fma)
  def replacement(fma: Expr): Option[Expr] = None
  def closes(fma: Expr): Boolean = fma match {
    case Box(_, _) => loc == Rightloc
    case _ => loc == Leftloc
  }
}

object SkipLeft extends SkipRule("skip left", Leftloc)
object SkipRight extends SkipRule("skip right", Rightloc)
object AbortLeft extends AbortRule("abort left", Leftloc)
object AbortRight extends AbortRule("abort right", Rightloc)
