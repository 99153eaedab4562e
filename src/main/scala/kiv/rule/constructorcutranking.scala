package kiv.rule

import kiv.expr._
import kiv.heuristic.{Heuinfo, Lcntexinfo, Lheuinfo}
import kiv.lemmabase.{Lemmabase, Recdef, Speclemmabasefct, Speclemmabases}
import kiv.proof.{Goalinfo, Seq}
import kiv.spec.{DefOp, Spec}
import kiv.util.basicfuns.fail

/**
 * The rankings of the constructor cut heuristic (also named ConstructorCutFct): the value of a
 * goal for the counterexample search, the best variable for the next cut, and the operations of
 * the specification with the argument positions at which they are defined by constructor cases.
 */
object constructorcutranking {

  /** the goal info of a goal the heuristic has not seen: no variable cut yet */
  val mk_empty_lcntexheuinfo: Lheuinfo = Lcntexinfo(Nil)

  /** the operation occurrences of an expression (with repetitions); other than first-order parts count as one */
  private def op_occurrences(e: Expr): List[Expr] = e match {
    case Ap(f, tl) => op_occurrences(f) ::: tl.flatMap(op_occurrences)
    case Typedap(f, _, tl) => op_occurrences(f) ::: tl.flatMap(op_occurrences)
    case All(_, fma) => op_occurrences(fma)
    case Ex(_, fma) => op_occurrences(fma)
    case Lambda(_, body) => op_occurrences(body)
    case _: NumOp | _: InstOp => List(e)
    case _: Xov => Nil
    case _ => List(e)
  }

  private def raw(op: Expr): Expr = if (op.instopp) op.rawop else op

  /**
   * The weight of an operation in the hierarchy of operations: the first layer (the operations
   * defined last, on top of all others) weighs the number of layers, the last layer 1.
   * Operations outside the hierarchy (logical symbols, equality) weigh 1.
   */
  private def op_weight(op: Expr, hierarchy: List[List[Expr]]): Int = {
    val i = hierarchy.indexWhere(_.contains(raw(op)))
    if (i < 0) 1 else hierarchy.length - i
  }

  /**
   * The value of a goal for the counterexample search (smaller is nearer to a counterexample):
   * each formula counts 1 plus the weights of its operations, constructors of freely generated
   * sorts weighing nothing. The empty sequent alone has value 0. Returns the values of the
   * formulas (antecedent, then succedent) and their sum.
   */
  def goal_value(seq: Seq, goalinfo: Goalinfo, heuinfo: Heuinfo): (List[Int], Int) = {
    val hierarchy = heuinfo.specopshierarchy
    val freeconstrs = heuinfo.free_gens.flatMap(_.genconstrlist)
    def fmavalue(phi: Expr): Int =
      1 + op_occurrences(phi).map(op => if (freeconstrs.contains(raw(op))) 0 else op_weight(op, hierarchy)).sum
    val values = (seq.ant.fmalist1 ::: seq.suc.fmalist1).map(fmavalue)
    (values, values.sum)
  }

  /**
   * The operation applications of an expression whose operation is defined by constructor cases
   * at some position, with the weight of the operation, for each argument at such a position.
   */
  private def recursive_args(e: Expr, rec_poss: List[(Op, List[Int])], hierarchy: List[List[Expr]]): List[(Expr, Int)] = e match {
    case Ap(f, tl) =>
      val here = rec_poss.filter(_._1 == raw(f)).flatMap(_._2).collect {
        case pos if pos >= 1 && pos <= tl.length => (tl(pos - 1), op_weight(f, hierarchy)) }
      here ::: (f :: tl).flatMap(recursive_args(_, rec_poss, hierarchy))
    case Typedap(f, _, tl) => (f :: tl).flatMap(recursive_args(_, rec_poss, hierarchy))
    case All(_, fma) => recursive_args(fma, rec_poss, hierarchy)
    case Ex(_, fma) => recursive_args(fma, rec_poss, hierarchy)
    case Lambda(_, body) => recursive_args(body, rec_poss, hierarchy)
    case _ => Nil
  }

  /**
   * The variable of genvars to cut next; fails if there is none. Preferred are, in this order:
   * variables of a sort with one constructor (the cut gives one case only), variables cut fewer
   * times before (a variable of the start goal counts its cuts in cutvarli, any other one came
   * from a cut), variables occurring more often at the positions where operations are defined by
   * constructor cases (weighted by the place of the operation in the hierarchy, so that the cut
   * lets the definition unfold), variables of a sort higher in the sort hierarchy, and finally
   * the order of genvars.
   */
  def best_cut_var(seq: Seq, genvars: List[Xov], cutvarli: List[(Xov, List[Expr])], sort_hier: List[List[Type]],
                   hierarchy: List[List[Expr]], rec_poss: List[(Op, List[Int])], oneconstrsorts: List[Type]): Xov = {
    if (genvars.isEmpty) fail()
    val recargs = (seq.ant.fmalist1 ::: seq.suc.fmalist1).flatMap(recursive_args(_, rec_poss, hierarchy))
    def cuts(x: Xov): Int = cutvarli.find(_._1 == x).map(_._2.length).getOrElse(1)
    def sortlevel(x: Xov): Int = { val i = sort_hier.indexWhere(_.contains(x.typ)); if (i < 0) sort_hier.length else i }
    def key(x: Xov): (Int, Int, Int, Int) =
      (if (oneconstrsorts.contains(x.typ)) 0 else 1, cuts(x), -recargs.filter(_._1 == x).map(_._2).sum, sortlevel(x))
    genvars.minBy(key)(Ordering.Tuple4[Int, Int, Int, Int])
  }

  /**
   * The operations of the specification, and the operations the specification and the theorem
   * bases below it define by constructor cases with the (1-based) positions of the cases.
   */
  def all_ops_with_cut_positions(specname: String, base: Lemmabase, sort_hier: List[List[Type]],
                                 spbases: List[Speclemmabases], top_spec: Spec): (List[Expr], List[(Op, List[Int])]) = {
    val recdefs = Speclemmabasefct.recdefs_speclemmabase(spbases).collect {
      case Recdef(DefOp(op), Some(pos)) => (op, pos) } ::: top_spec.splitspec0
    val recops = recdefs.map(_._1).distinct
    val poss = recops.map(op => (op, recdefs.filter(_._1 == op).map(_._2).distinct.sorted))
    val specops = top_spec.specops
    (specops ::: recops.filterNot(op => specops.contains(op)), poss)
  }
}
