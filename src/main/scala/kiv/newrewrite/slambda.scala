package kiv.newrewrite;

import kiv.simplifier.SimpExpEnv

// lambda over the simplifier environment and a list of arguments
case class slambda[T](params: List[vr[Any]], body: C[T]) extends C[(SimpExpEnv,List[Any])=>T] with Function2[SimpExpEnv, List[Any],T] {
  override def eval = this
  override def apply(expenv: SimpExpEnv, es: List[Any]) = {
    // The environment is bound for the body, where crwapply reads it.
    cexpenv.push(expenv)
    (params, es).zipped.map { case (x, e) => x.push(e) }
    try {
      body.eval
    } finally {
      // Restores the bindings in reverse order, and the environment comes last.
      params.map(_.pop)
      cexpenv.pop
    }
  }
}
