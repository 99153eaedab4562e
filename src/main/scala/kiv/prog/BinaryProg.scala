/*
 * Models programs with two subprograms: sequential composition Comp, the parallel forms Spar, Apar
 * and Rpar under AnyPar, and the nondeterministic choices Por and Itlpor under AnyPor. AnyPar and
 * AnyPor route the generic BinaryProg rebuilders to their own, so code holding any BinaryProg can
 * rebuild it without knowing its kind. The BinaryProg extractor yields prog1 and prog2 for all of
 * them. Each rebuilder returns this when both new parts are reference-equal, while the _noeqcheck
 * variants always allocate. The Comp companion converts between nested compounds and statement
 * lists.
 */
package kiv.prog

import kiv.expr._
import kiv.util._

sealed abstract class BinaryProg extends Prog  {
  def BinaryProg(nprog1: PExpr, nprog2: PExpr): BinaryProg
  def BinaryProg_noeqcheck(nprog1: PExpr, nprog2: PExpr): BinaryProg
}
sealed abstract class AnyPar extends BinaryProg {
  def AnyPar(nprog1: PExpr, nprog2: PExpr): AnyPar
  def AnyPar_noeqcheck(nprog1: PExpr, nprog2: PExpr): AnyPar
  /**
   * Delegating keeps the concrete kind: calling BinaryProg on an Apar yields an Apar.
   */
  def BinaryProg(nprog1: PExpr, nprog2: PExpr): BinaryProg = AnyPar(nprog1, nprog2)
  def BinaryProg_noeqcheck(nprog1: PExpr, nprog2: PExpr): BinaryProg = AnyPar_noeqcheck(nprog1, nprog2)
}

sealed abstract class AnyPor extends BinaryProg {
  def BinaryProg(nprog1: PExpr, nprog2: PExpr) = AnyPor(nprog1, nprog2)
  def BinaryProg_noeqcheck(nprog1: PExpr, nprog2: PExpr) = AnyPor_noeqcheck(nprog1, nprog2)
  def AnyPor(nprog1: PExpr, nprog2: PExpr): AnyPor
  def AnyPor_noeqcheck(nprog1: PExpr, nprog2: PExpr): AnyPor
}

object BinaryProg {
  def unapply(bp: BinaryProg): Option[(PExpr, PExpr)] = Some((bp.prog1, bp.prog2))
}

case class Comp(override val prog1: PExpr, override val prog2: PExpr) extends BinaryProg {
  if (!globaloptions.progexprs && !prog1.progp) throw Prog.progexprserror(prog1, true)
  def BinaryProg(nprog1: PExpr, nprog2: PExpr): BinaryProg =
    if ((nprog1 eq prog1) && (nprog2 eq prog2)) this else Comp(nprog1, nprog2)
  def BinaryProg_noeqcheck(nprog1: PExpr, nprog2: PExpr): BinaryProg = Comp(nprog1, nprog2)
  override def compp = true
  /**
   * A compound has the type of its last statement, since prog2 holds the rest of the sequence.
   */
  override def typ: Type = prog2.typ
}
object Comp {
  /** The compound of a nonempty list of programs, nested to the right. */
  def apply(progs: List[PExpr]): PExpr = progs match {
    case List(p) => p
    // Example: [a, b, c] becomes Comp(a, Comp(b, c)). Here new picks the two-argument constructor,
    // while the recursive Comp(ps) goes back to this list overload.
    case p :: ps => new Comp(p, Comp(ps))
    // An empty list yields Skip instead of failing.
    case Nil => Skip
  }
  /** The statements of nested compounds, left to right: (a;b);c gives [a, b, c]. */
  def flatten(prog: PExpr): List[PExpr] = prog match {
    // Both sides are flattened, so left, right and mixed nestings all give the same list; anything
    // that is not a Comp is a single statement.
    case Comp(p1, p2) => flatten(p1) ::: flatten(p2)
    case _ => List(prog)
  }
  /** The first statement of a compound and the remaining statements. */
  def splitFirst(prog: PExpr): (PExpr, List[PExpr]) = flatten(prog) match {
    // Example: (a;b);c gives (a, [b, c]), and a non-compound p gives (p, Nil).
    case p :: rest => (p, rest)
    case Nil => (prog, Nil)
  }
}

/** Synchronous parallel composition. */
case class Spar(override val prog1: PExpr, override val prog2: PExpr) extends AnyPar {
  def AnyPar(nprog1: PExpr, nprog2: PExpr): AnyPar = if ((nprog1 eq prog1) && (nprog2 eq prog2)) this else Spar(nprog1, nprog2)
  def AnyPar_noeqcheck(nprog1: PExpr, nprog2: PExpr): AnyPar = Spar(nprog1, nprog2)
  override def sparp = true
}

/** Asynchronous parallel composition. */
case class Apar(override val prog1: PExpr, override val prog2: PExpr) extends AnyPar {
  def AnyPar(nprog1: PExpr, nprog2: PExpr): AnyPar = if ((nprog1 eq prog1) && (nprog2 eq prog2)) this else Apar(nprog1, nprog2)
  def AnyPar_noeqcheck(nprog1: PExpr, nprog2: PExpr): AnyPar = Apar(nprog1, nprog2)
  override def aparp = true
}

/** Parallel composition with rely/guarantee semantics. */
case class Rpar(override val prog1: PExpr, override val prog2: PExpr) extends AnyPar {
  def AnyPar(nprog1: PExpr, nprog2: PExpr): AnyPar = if ((nprog1 eq prog1) && (nprog2 eq prog2)) this else Rpar(nprog1, nprog2)
  def AnyPar_noeqcheck(nprog1: PExpr, nprog2: PExpr): AnyPar = Rpar(nprog1, nprog2)
  override def rparp = true
}

/** Nondeterministic choice between two programs. */
case class Por(override val prog1: PExpr, override val prog2: PExpr) extends AnyPor {
  if (!globaloptions.progexprs && !prog1.progp) throw Prog.progexprserror(prog1, true)
  if (!globaloptions.progexprs && !prog2.progp) throw Prog.progexprserror(prog2, true)
  def AnyPor(nprog1: PExpr, nprog2: PExpr): AnyPor = if ((nprog1 eq prog1) && (nprog2 eq prog2)) this else Por(nprog1, nprog2)
  def AnyPor_noeqcheck(nprog1: PExpr, nprog2: PExpr): AnyPor = Por(nprog1, nprog2)
  override def porp = true
  /**
   * A choice takes the first branch's type; the two branch types are not compared here.
   */
  override def typ: Type = prog1.typ
}

/** Nondeterministic choice taken at the first step (temporal version). */
case class Itlpor(override val prog1: PExpr, override val prog2: PExpr) extends AnyPor {
  if (!globaloptions.progexprs && !prog1.progp) throw Prog.progexprserror(prog1, true)
  if (!globaloptions.progexprs && !prog2.progp) throw Prog.progexprserror(prog2, true)
  def AnyPor(nprog1: PExpr, nprog2: PExpr): AnyPor = if ((nprog1 eq prog1) && (nprog2 eq prog2)) this else Itlpor(nprog1, nprog2)
  def AnyPor_noeqcheck(nprog1: PExpr, nprog2: PExpr): AnyPor = Itlpor(nprog1, nprog2)
  override def itlporp = true
  override def typ: Type = prog1.typ
}
