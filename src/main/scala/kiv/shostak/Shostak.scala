package kiv.shostak

import kiv.expr.{Op, _}
import kiv.expr.FormulaPattern._
import exprconstrs._

object Shostak {

  /**
   * With this map empty, Interpreted and InterpretedAp never match, so every term is handled as
   * uninterpreted.
   */
  val theories : Map[Op,Solver] = Map()

  def empty = new Shostak(DisjointSets.empty[Expr],Map.empty,Map.empty, List.empty)
}

object Interpreted {
  def unapply(e: Expr) = (e match { case Ap(f,_) => f
                                    case _ => e}) match {
    case InstOp(op: Op,_) => Shostak.theories get op
    case _ => None
  }
}

object InterpretedAp {
  def unapply(e: Expr) = e match {
    case Ap(InstOp(op: Op,_),args) => val r = Shostak.theories get op
                                    r match {
                                      case Some(s) => Some(op,args,s)
                                      case None => None
                                    }
    case _ => None
  }
}

class Shostak(var _cong      : DisjointSets[Expr], // Congruence (equiv classes)
              var _use       : Map[Expr,Set[Expr]], // Use (what uses this expr)
              var _sig       : Map[Expr,Expr],     // Signatures (canonised forms)
              var _vars      : List[Xov]) {

  def find(e: Expr) = _cong find e
  def union(a: Expr, b: Expr) { _cong = _cong.union(a, b) }
  def use(e: Expr): Set[Expr] = _use getOrElse (e, Set.empty)
  def sig(e: Expr) = _sig(e)

  def forbidden = _vars

  def debug[A,B](f: String, a: A, b: B): B = b
  def debugs(f: String, any: Any*) { }

  def apply(exprs: List[Expr]): List[Expr] = exprs map apply
  def apply(expr: Expr): Expr = {
    // Free variables are recorded so that solvers, which get them as forbidden, never pick them as
    // fresh names.
    _vars ++= expr.free
    expr match {
    case Eq(a,b)        => formulafct.mk_conjunction(equations(solve(canon(a),canon(b))))
    case Neg(Eq(a,b))   => Neg(disequation(a,b))
    case e              => canon(e)
  }}

  def canon(e: Expr): Expr = debug("canon", e, canonsig(signature(e)))

  private def equation(a: Expr, b: Expr) = {
    val ca = canonsig(a)
    val cb = canonsig(b)
    merge(ca,cb)
    Eq(ca,cb)
  }

  /* This amounts to asserting a disequation, which doesn't cause a merge,
   * but may cause inconsistency. In case of inconsistency just throw
   * Inconsistent. */
  def disequation(a: Expr, b: Expr) = {
    val ca = canon(a)
    val cb = canon(b)
    // Equal canonical forms mean the equation already holds, so asserting its negation is
    // contradictory.
    if (ca == cb) throw Inconsistent
    else Eq(ca,cb)
  }

  def equations(eqs: List[Expr]) = {
    // Only Eq elements are accepted; any other term raises a MatchError.
    eqs map { case Eq(a,b) => equation(a,b) }
  }

  /* Takes a non-trivial equation between canonised terms and turns
   * it into a solved form. */
  private def solve(a: Expr, b: Expr, solver: Solver) = {
    val expr = Eq(a,b)
    val (res,xovs) = solver.solve(Eq(a,b), forbidden)
    debug("solve", Eq(a,b), res)
    // Variables a solver introduced are forbidden from then on, so later solves cannot reuse them.
    _vars ++= xovs
    debug("solve", expr, res)
  }
  private def solve(a: Expr, b: Expr): List[Expr] = {
    val expr = Eq(a,b)
    debug("solve", expr, (a,b) match {
      case (Interpreted(solver), _) => solve(a,b,solver)
      case (_, Interpreted(solver)) => solve(a,b,solver)
      case _ => List(equation(a,b))
    })
  }

  private def replace(expr: Expr, a: Expr, b: Expr): Expr =
    expr match {
      case Ap(f,l)  => Ap(f, l map { case c if c == a => b
                                     case e => e} )
      case e => e
    }

  /* Guarded: "a doesn't occur as a non-name in b" */
  private def guarded(a: Expr, b: Expr): Boolean =
    // A term never guards itself, so merge skips merging a term with itself.
    if (a == b) false
    else b match {
      case Ap(fct, _) if a == fct => false
      case InterpretedAp(_,args,_) => args forall (guarded(a,_))
      case _: Xov | _: InstOp | Ap(_,_) => true
    }

  /* merges the equivalence classes of a and b, propagating to ancestors */
  private def merge(a: Expr, b: Expr) {
    if (!guarded(a,b)) return

    debugs("merge", a, b)
    union(a,b)
    use(a) foreach (u => u match {

      case InterpretedAp(_,_,solver) => {
        // If u is no longer its own representative, its class was already merged.
        if (find(u) != u) {
          // already merged into another class, nothing to do
        } else {
          val u_ = replace(u,a,b)
          merge(u, canonsig(solver.sigma(u_)))
        }
      }

      case _ => {
        _sig = _sig + (u -> replace(sig(u),a,b))

        // Any user of b whose signature now equals u's is congruent to u, so their classes are
        // equated.
        for (v <- use(b) if sig(v) == sig(u))
          equations(solve(find(u), find(v)))

          _use = _use + (b -> (use(b) + u))
      }
    })
  }

  /* Takes a term and returns an equivalent canonised term,
   * updating data structures to account for any new nodes in the graph. */
  private def canonsig(e: Expr): Expr = debug("canonsig", e, e match {
    case Ap(InstOp(op: Op,_),args) => {
      val as = if (Shostak.theories contains op)
                 args map (canonsig _)
               else args
      // Only the first argument's use set is searched, so an application with no arguments throws
      // here.
      use(as(0)) find (sig(_) == e) match {
        case Some(u) => find(u)
        case None => {
          for (arg <- as)
            _use = _use + (arg -> (use(arg) + e))
          // A new node is its own signature, and any stale use entry keyed by it is dropped.
          _sig = _sig + (e -> e)
          _use -= e
          e
        }
      }
    }
    case _ => find(e)
  })

  /* Takes a term with canonised subterms and returns an equivalent
   * canonised term. */
  private def signature(e: Expr): Expr = debug("signature", e, e match {
    case InterpretedAp(f,args,solver) => solver.sigma(OpAp(f,args map canon _))
    case Ap(f,args) => Ap(f,args map canon _)
    case _ => e
  })

}
