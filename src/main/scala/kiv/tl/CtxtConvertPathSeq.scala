package kiv.tl

import kiv.expr._
import kiv.proof.Seq

/**
 * A context path of a sequent (the path of a clicked subexpression, as find_expr_to_path reads
 * it: side 0/1, then 0, then the 0-based formula index, then the positions down to the
 * subexpression: 0 the function and 1, k the k-th argument of an application, 1 the body of a
 * quantifier or the formula after a modality, 0/1 the operands of a temporal operator ...)
 * converted to the path of the TL rules (Tlstate.st_path). Both number the same positions, except
 * that the TL rules see a program formula [: vl | α] or [PL α] as its program: the step from the
 * formula to its program is left out, so in [: vl | τ1 ::- α ||nf τ2 ::- β] α is at 1 and β at 3.
 * Inside a program the positions are kept as they are. A path that does not lead into a formula
 * of the sequent is returned unchanged.
 */
trait CtxtConvertPathSeq { self: Seq =>

  def ctxt_convert_path_seq(path: List[Int]): List[Int] =
    if (path.length < 3 || path(1) != 0 || (path.head != 0 && path.head != 1)) path
    else {
      val fmas = if (path.head == 0) ant.fmalist1 else suc.fmalist1
      val i = path(2)
      if (i < 0 || i >= fmas.length) path
      else path.take(3) ++ CtxtConvertPathSeq.ctxt_convert_path_expr(fmas(i), path.drop(3))
    }
}

object CtxtConvertPathSeq {

  /** the part of a context path below the formula e, converted as for ctxt_convert_path_seq */
  def ctxt_convert_path_expr(e: Expr, path: List[Int]): List[Int] =
    if (path.isEmpty) path
    else {
      val n = path.head
      val rest = path.tail
      e match {
        case Varprogexpr(_, _) if n == 1 => rest
        case Progexpr(_) => rest
        case Ap(fct, args) =>
          if (n == 0) n :: ctxt_convert_path_expr(fct, rest)
          else if (n == 1 && rest.nonEmpty && 0 <= rest.head && rest.head < args.length)
            n :: rest.head :: ctxt_convert_path_expr(args(rest.head), rest.tail)
          else path
        case All(_, body) => n :: ctxt_convert_path_expr(body, rest)
        case Ex(_, body) => n :: ctxt_convert_path_expr(body, rest)
        case Lambda(_, body) => n :: ctxt_convert_path_expr(body, rest)
        case Boxe(_, fma, _) if n == 1 => n :: ctxt_convert_path_expr(fma, rest)
        case Diae(_, fma, _) if n == 1 => n :: ctxt_convert_path_expr(fma, rest)
        case Sdiae(_, fma, _) if n == 1 => n :: ctxt_convert_path_expr(fma, rest)
        case Alw(fma) => n :: ctxt_convert_path_expr(fma, rest)
        case Ev(fma) => n :: ctxt_convert_path_expr(fma, rest)
        case Snx(fma) => n :: ctxt_convert_path_expr(fma, rest)
        case Wnx(fma) => n :: ctxt_convert_path_expr(fma, rest)
        case Star(fma) => n :: ctxt_convert_path_expr(fma, rest)
        case Pall(fma) => n :: ctxt_convert_path_expr(fma, rest)
        case Pex(fma) => n :: ctxt_convert_path_expr(fma, rest)
        case Until(fma1, fma2) if n == 0 || n == 1 => n :: ctxt_convert_path_expr(if (n == 0) fma1 else fma2, rest)
        case Unless(fma1, fma2) if n == 0 || n == 1 => n :: ctxt_convert_path_expr(if (n == 0) fma1 else fma2, rest)
        case Sustains(fma1, fma2) if n == 0 || n == 1 => n :: ctxt_convert_path_expr(if (n == 0) fma1 else fma2, rest)
        case Tlprefix(fma1, fma2) if n == 0 || n == 1 => n :: ctxt_convert_path_expr(if (n == 0) fma1 else fma2, rest)
        case _ => path
      }
    }
}
