package kiv.newrewrite;

// construct v <- rhs which is a tuple; used in the :+: operator for clet construction
case class cbind[T](v: vr[T], rhs: C[T])
