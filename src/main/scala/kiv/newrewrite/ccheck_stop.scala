/*
 * Runs the stop/overflow check on sym before evaluating the body.
 */
package kiv.newrewrite;

import kiv.gui.dialog_fct

case class ccheck_stop[T](sym: Any, body: C[T]) extends C[T] {
  override def eval = {dialog_fct.check_stop_overflow(sym); body.eval }
}
