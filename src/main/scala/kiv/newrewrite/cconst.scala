package kiv.newrewrite;

// constants
case class cconst[T](t: T) extends C[T]  { override def eval = t }
