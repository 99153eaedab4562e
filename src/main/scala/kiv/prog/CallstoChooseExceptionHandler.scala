/*
 * Runs calls_to_choose with the same ps on a handler's program and rebuilds the handler, keeping
 * op.
 */
package kiv.prog

import kiv.expr._

trait CallstoChooseExceptionHandler {
  self:ExceptionHandler =>
  def calls_to_choose(ps : List[(Proc,Xov)]) : ExceptionHandler =
    this match {
      case oxs@OpHandler(op,prog) =>
        val sprog = prog.calls_to_choose(ps)
        // A new handler is built even when the program comes back unchanged.
        OpHandler(op, sprog)
      case oxs@DefaultHandler(prog) =>
        val sprog = prog.calls_to_choose(ps)
        DefaultHandler(sprog)
    }
}
