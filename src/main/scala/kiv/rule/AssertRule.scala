package kiv.rule

import kiv.basic.Usererror
import kiv.expr.{Boxe, Diae, Expr, Sdiae}
import kiv.expr.exprfuns.mkimp
import kiv.kivstate.Devinfo
import kiv.prog.{Assert, Comp}
import kiv.proof.{Goalinfo, Maingoaltype, Seq, Text, Tree}
import kiv.proof.treeconstrs.{mkseq, mkvtree}

/**
 * The rule for a program formula whose program starts with "assert phi" (a failing assertion does
 * not terminate). In the succedent the assertion is to be proved: one premise proves phi, the
 * other has phi as assumption and the rest of the program; in the antecedent a box gives
 * phi -> rest, a diamond phi and the rest.
 */
abstract class AssertRule(val loc: Fmaloc) extends Rule(if (loc.leftlocp) "assert left" else "assert right", Set(Maingoaltype)) {

  /** the asserted formula and the formula with the rest of the program */
  private def split_assert(phi: Expr): Option[(Expr, Expr)] = {
    def rest_fma(rest: List[kiv.expr.PExpr], post: Expr, mk: kiv.expr.PExpr => Expr): Expr = if (rest.isEmpty) post else mk(Comp(rest))
    phi match {
      case Boxe(prog, post, ex) => Comp.splitFirst(prog) match {
        case (Assert(a), rest) => Some((a, rest_fma(rest, post, Boxe(_, post, ex)))) case _ => None }
      case Diae(prog, post, ex) => Comp.splitFirst(prog) match {
        case (Assert(a), rest) => Some((a, rest_fma(rest, post, Diae(_, post, ex)))) case _ => None }
      case Sdiae(prog, post, ex) => Comp.splitFirst(prog) match {
        case (Assert(a), rest) => Some((a, rest_fma(rest, post, Sdiae(_, post, ex)))) case _ => None }
      case _ => None
    }
  }

  private def side(seq: Seq): List[Expr] = if (loc.leftlocp) seq.ant.fmalist1 else seq.suc.fmalist1

  private def pos_of_args(seq: Seq, args: Ruleargs): Option[Int] =
    if (args.emptyargp) { val i = side(seq).indexWhere(split_assert(_).isDefined); if (i < 0) None else Some(i + 1) }
    else if (args.fmaposargp && args.thefmapos.theloc == loc) {
      val pos = args.thefmapos.thepos
      if (pos >= 1 && pos <= side(seq).length && split_assert(side(seq)(pos - 1)).isDefined) Some(pos) else None
    } else None

  def check(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    if (side(seq).exists(split_assert(_).isDefined)) Oktestres else Notestres
  def checkArguments(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    if (pos_of_args(seq, args).isDefined) Oktestres else Notestres

  def interactiveApply(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    noninteractiveApply(seq, goalinfo, testres, devinfo, Emptyarg)

  def noninteractiveApply(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult = {
    val pos = pos_of_args(seq, args).getOrElse(throw Usererror(List(name + ": no assertion at the given position")))
    val fmas = side(seq)
    val phi = fmas(pos - 1)
    val (a, restfma) = split_assert(phi).get
    val (before, after) = (fmas.take(pos - 1), fmas.drop(pos))
    val prems =
      if (loc.leftlocp) {
        val newfmas = if (phi.boxp) List(mkimp(a, restfma)) else List(a, restfma)
        List(mkseq(before ::: newfmas ::: after, seq.suc.fmalist1))
      } else
        List(mkseq(seq.ant.fmalist1, before ::: List(a) ::: after),
             mkseq(seq.ant.fmalist1 :+ a, before ::: List(restfma) ::: after))
    val fmapos = Fmapos(loc, pos)
    Ruleresult(name, mkvtree(seq, prems, Text(name)), Refineredtype, Fmaposarg(fmapos), Fmaposrestarg(fmapos), testres)
  }

  def update(tree: Tree, goalinfo: Goalinfo, restargs: Rulerestargs): List[Goalinfo] = goalinfo.update_generic(tree, restargs)
}
