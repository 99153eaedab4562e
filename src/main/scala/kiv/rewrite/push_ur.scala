package kiv.rewrite

import kiv.simplifier._

  // simplifier code fragments

case class push_ur[T](ru: Csimprule, body: C[T]) extends C[T] { override def eval = if(globalsimpopts.pushur(ru)) body.eval; else null.asInstanceOf[T]; }
