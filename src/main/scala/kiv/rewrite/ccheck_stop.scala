package kiv.rewrite

import kiv.gui._

  // native code fragments

case class ccheck_stop[T](sym: Any, body: C[T]) extends C[T] { def eval = { dialog_fct.check_stop_overflow(sym); body.eval; } }
