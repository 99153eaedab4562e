/*
 * Gathers an expression's transient variables by threading an accumulator list through a recursion
 * over its subterms. Leaf cases return the accumulator unchanged. Binders subtract their bound
 * variables from their body's result. Box and diamond forms merge in what their programs and
 * exceptions contribute.
 */
package kiv.expr

import kiv.util._
import destrfuns._
import primitive._

trait TransExpr { this: Expr =>
  def transient (vars:List[Xov]): List[Xov] =
      this match {case _:InstOp | _:NumOp => vars
                  case _:Xov         => vars
                  case _:OldXov      => vars
                  case _:Ap          => adjoinmap((e:Expr,vs:List[Xov]) => e.transient(vs),apexprs,vars)
                  // The body is computed from Nil rather than from vars, so removing vl strips
                  // only the variables bound here and never ones already collected outside. For
                  // All([x], p(x,y)), the body yields x and y, and only y is merged into vars.
                  case All(vl,fma)   => det_nrunion_eq(destrdifference_eq(fma.transient(Nil),vl),vars)
                  case Ex(vl,fma)    => det_nrunion_eq(destrdifference_eq(fma.transient(Nil),vl),vars)
                  case Lambda(vl,lambdaexpr) => det_nrunion_eq(destrdifference_eq(lambdaexpr.transient(Nil),vl),vars)
                  case Boxe(prog,fma,exceptions)  => 
                    val prog_trans = prog.trans_prog
                    val fma_trans = fma.transient(Nil)
                    val excep_trans = kiv.expr.free.exceptions_trans(exceptions)
                     // The program's trans_prog, the formula's own result and the exceptions'
                     // contribution are merged into vars with det_nrunion_eq; the Diae and Sdiae
                     // cases repeat this exactly.
                     det_nrunion_eq(excep_trans,det_nrunion_eq(det_nrunion_eq(prog_trans,fma_trans),vars))
                  case Diae(prog,fma,exceptions)  =>  
                    val prog_trans = prog.trans_prog
                    val fma_trans = fma.transient(Nil)
                    val excep_trans = kiv.expr.free.exceptions_trans(exceptions)
                    det_nrunion_eq(excep_trans,det_nrunion_eq(det_nrunion_eq(prog_trans,fma_trans),vars))
                  case Sdiae(prog,fma,exceptions)  =>
                    val prog_trans = prog.trans_prog
                    val fma_trans = fma.transient(Nil)
                    val excep_trans = kiv.expr.free.exceptions_trans(exceptions)
                    det_nrunion_eq(excep_trans,det_nrunion_eq(det_nrunion_eq(prog_trans,fma_trans),vars))
                  case x:Rgbox0      => x.vrs(vars)
                  case x:Rgdia0      => x.vrs(vars)
                  case Laststep      => vars
                  case LastExc(_)    => vars
                  case Prime(vari)   => vari.transient(vars)
                  case Dprime(vari)  => vari.transient(vars)
                  case Alw(fma)      => fma.transient(vars)
                  case Star(fma)     => fma.transient(vars)
                  case Ev(fma)       => fma.transient(vars)
                  // The left operand is handled first, and its result becomes the accumulator for
                  // the right operand.
                  case Until(fma1,fma2)     => fma2.transient(fma1.transient(vars))
                  case Unless(fma1,fma2)    => fma2.transient(fma1.transient(vars))
                  case Sustains(fma1,fma2)  => fma2.transient(fma1.transient(vars))
                  case Snx(fma)             => fma.transient(vars)
                  case Wnx(fma)             => fma.transient(vars)
                  case Tlprefix(fma1,fma2)  => fma2.transient(fma1.transient(vars))
                  case Pall(fma)            => fma.transient(vars)
                  case Pex(fma)             => fma.transient(vars)
                  case Numexpr(numexpr)     => numexpr.transient(vars)
                  case Blocked              => vars
                  case Varprogexpr(_, prog)    => prog.vrs(vars)
                }
  
  
  /**
   * Starts transient from an empty list and reverses the result with nreverse; being lazy, this is
   * computed at most once per instance.
   */
  lazy val trans = nreverse(transient(Nil))
}
