package kiv.expr

import kiv.expr.ACIStream._
import kiv.simplifier.Csimprule
import kiv.util.primitive
import scala.util.DynamicVariable

/**
 * A match found by matching modulo associativity, commutativity and identities (ACI): the
 * instantiation of the pattern variables (matcher) and type variables (tymatcher), the AC rules
 * used (acirules), the AC subproblems not yet solved (acargs), the arguments of a partially
 * matched AC application right of the match (toprightargs, null if none), and whether the match
 * is still exact (weakAllowed: no weak step taken; flag: no weak conjunction match).
 */
case class ACImatch(matcher: Map[Xov, Expr], tymatcher: Map[TyOv, Type], acirules: List[Csimprule],
                    acargs: List[ACarg] = Nil, toprightargs: List[Expr] = null,
                    weakAllowed: Boolean = true, flag: Boolean = true) {
  /** the match with the rule recorded as used */
  def pushur(rule: Csimprule): ACImatch = if (acirules.contains(rule)) this else copy(acirules = acirules :+ rule)
  def pushurs(rules: List[Csimprule]): ACImatch = rules.foldLeft(this)((m, r) => m.pushur(r))
}

object ACImatch {

  /** whether weak matches (modulo function updates and extra conjuncts) are allowed */
  val weak_acimatch_allowed: DynamicVariable[Boolean] = new DynamicVariable(false)

  /** the flattened arguments of the concrete AC applications seen in the current match (by identity) */
  private val flatcache = new java.util.IdentityHashMap[Expr, List[Expr]]()

  /** Starts a new top-level match: forgets the flattened arguments of the previous one. */
  def resetACargs(): Unit = flatcache.clear()

  /** the arguments of the concrete application cobj of the AC operation op, flattened */
  def flat_cargs(op: InstOp, cobj: Expr): List[Expr] = {
    val cached = flatcache.get(cobj)
    if (cached != null) cached
    else { val res = cobj.flatten_rawfct(op, Nil); flatcache.put(cobj, res); res }
  }

  /** The last continuation of a match: solves the postponed AC subproblems and returns the matches. */
  def initcont(acimatch: ACImatch): ACIStream = solve_acargs(acimatch, one)

  /** Postpones the AC subproblem until the other parts are matched. */
  def withaddedACarg(acimatch: ACImatch, acarg: ACarg, cont: ACImatch => ACIStream): ACIStream =
    cont(acimatch.copy(acargs = acimatch.acargs :+ acarg))

  /** Solves the postponed AC subproblems one after the other, then continues. */
  def solve_acargs(acimatch: ACImatch, cont: ACImatch => ACIStream): ACIStream =
    acimatch.acargs match {
      case Nil => cont(acimatch)
      case ACarg(op, pargs, cargs, assoc, commp) :: rest =>
        val m0 = acimatch.copy(acargs = rest).pushur(assoc)
        val m1 = if (commp.isDefined) m0.pushur(commp.get) else m0
        ac_args(op, pargs, cargs, commp.isDefined, m1, (m: ACImatch) => solve_acargs(m, cont))
    }

  /**
   * Matches the pattern arguments pargs against the concrete arguments cargs of the AC operation
   * op: each pattern argument takes one concrete argument, an unbound variable of the result sort
   * takes one or more (combined with op). With commp the concrete arguments are taken in any
   * order, otherwise in order.
   */
  def ac_args(op: InstOp, pargs: List[Expr], cargs: List[Expr], commp: Boolean, acimatch: ACImatch,
              cont: ACImatch => ACIStream): ACIStream =
    pargs match {
      case Nil => if (cargs.isEmpty) cont(acimatch) else ACINil
      case p :: prest =>
        if (cargs.length < pargs.length) ACINil
        else {
          // the ways to take concrete arguments for p: (taken, remaining)
          val maxtake = cargs.length - prest.length
          val sizes =
            if (!p.xovp) List(1)
            else acimatch.matcher.get(p.asInstanceOf[Xov]) match {
              case None => (1 to maxtake).toList
              case Some(bound) => List(bound.flatten_rawfct(op, Nil).length)
            }
          val choices: Stream[(List[Expr], List[Expr])] =
            if (commp) sizes.toStream.flatMap(n => subsets(cargs, n))
            else sizes.toStream.map(n => (cargs.take(n), cargs.drop(n)))
          choices.flatMap { case (taken, remaining) =>
            val cobj = if (taken.length == 1) taken.head else op.mkassocterm(taken)
            p.acimtch_expr(cobj, false, acimatch, (m: ACImatch) => ac_args(op, prest, remaining, commp, m, cont))
          }
        }
    }

  /** the ways to choose n elements of l (in order), each with the rest of l */
  private def subsets(l: List[Expr], n: Int): Stream[(List[Expr], List[Expr])] =
    if (n == 0) Stream((Nil, l))
    else l match {
      case Nil => Stream.empty
      case x :: xs =>
        subsets(xs, n - 1).map { case (t, r) => (x :: t, r) } #::: subsets(xs, n).map { case (t, r) => (t, x :: r) }
    }

  /** Matches the pairs of pattern and concrete expressions one after the other. */
  def acimtch_exprlist(eargs: List[Earg], acimatch: ACImatch, cont: ACImatch => ACIStream): ACIStream =
    eargs match {
      case Nil => cont(acimatch)
      case Earg(p, c, functposp) :: rest => p.acimtch_expr(c, functposp, acimatch, (m: ACImatch) => acimtch_exprlist(rest, m, cont))
    }

  /** Matches two lists of equal length elementwise with the matching function f. */
  def acimtch_list[A](pl: List[A], cl: List[A], acimatch: ACImatch,
                      f: (A, A, ACImatch, ACImatch => ACIStream) => ACIStream, cont: ACImatch => ACIStream): ACIStream =
    if (pl.length != cl.length) ACINil
    else (pl, cl) match {
      case (p :: prest, c :: crest) => f(p, c, acimatch, (m: ACImatch) => acimtch_list(prest, crest, m, f, cont))
      case _ => cont(acimatch)
    }

  def acimtch_pexprlist(pl: List[PExpr], cl: List[PExpr], acimatch: ACImatch, cont: ACImatch => ACIStream): ACIStream =
    acimtch_list[PExpr](pl, cl, acimatch, (p, c, m, k) => p.acimtch_pexpr(c, false, m, k), cont)

  /**
   * Matches the bodies of two binders: the bound variables of the pattern are matched with the
   * bound variables of the object (types must agree), and may not occur in the instantiation of
   * another pattern variable.
   */
  def acimtch_quant(pvl: List[Xov], pfma: Expr, cvl: List[Xov], cfma: Expr, acimatch: ACImatch,
                    cont: ACImatch => ACIStream): ACIStream =
    if (pvl.length != cvl.length) ACINil
    else {
      val tymt = pvl.zip(cvl).foldLeft(Option(acimatch.tymatcher))((otm, pc) =>
        otm.flatMap(tm => pc._1.typ.mtch_type(pc._2.typ, tm)))
      if (tymt.isEmpty) ACINil
      else {
        val outer = acimatch.matcher -- pvl
        val saved = pvl.flatMap(v => acimatch.matcher.get(v).map(t => (v, t)))
        val m0 = acimatch.copy(matcher = outer ++ pvl.zip(cvl), tymatcher = tymt.get)
        pfma.acimtch_expr(cfma, false, m0, (m: ACImatch) => {
          val inner = m.matcher -- pvl
          // the bound variables of the object must not escape into other instantiations
          if (inner.exists { case (x, t) => !outer.contains(x) && !primitive.disjoint(t.free, cvl) }) ACINil
          else cont(m.copy(matcher = inner ++ saved))
        })
      }
    }

  /**
   * Matches the pattern formulas one after the other, each against some object formula (equations
   * also with their sides swapped); the postponed AC subproblems are solved for each formula.
   */
  def acimatchrec_h[A](patfmal: List[Expr], objfmal: List[Expr], acimatch: ACImatch, antp: Boolean,
                       cont: ACImatch => Option[A]): Option[A] =
    patfmal match {
      case Nil => cont(acimatch)
      case p :: prest =>
        val pats = if (p.eqp) List(p, FormulaPattern.Eq(p.term2, p.term1)) else List(p)
        val matches = for { pat <- pats.toStream; obj <- objfmal.toStream
                            m <- pat.acimtch_expr(obj, false, acimatch, (m1: ACImatch) => solve_acargs(m1, one)) } yield m
        matches.map(m => acimatchrec_h(prest, objfmal, m, antp, cont)).find(_.isDefined).flatten
    }

  /** Matches the conjuncts of a pattern weakly: each pattern conjunct against some object conjunct. */
  def loop_for_expr(pcons: List[Expr], ccons: List[Expr], acimatch: ACImatch, cont: ACImatch => ACIStream): ACIStream =
    pcons match {
      case Nil => cont(acimatch)
      case p :: prest => ccons.toStream.flatMap(c => p.acimtch_expr(c, false, acimatch, (m: ACImatch) => loop_for_expr(prest, ccons, m, cont)))
    }

  /** Tries every concrete argument as the match of the first pattern argument, with the other arguments as rest. */
  def loop_for_ap(cargs: List[Expr], restfun: (Expr, List[Expr]) => ACIStream): ACIStream =
    cargs.indices.toStream.flatMap(i => restfun(cargs(i), cargs.take(i) ::: cargs.drop(i + 1)))

  /**
   * Partial matching at the top of an AC application: the pattern arguments restpargs are matched
   * against some of the concrete arguments restcargs (with comm in any order, otherwise a prefix),
   * the concrete arguments left over become toprightargs (lefts are concrete arguments already
   * skipped). With leftp the left-over arguments must be empty; with topp the postponed AC
   * subproblems are solved.
   */
  def ACIsinglematch_top(acimatch: ACImatch, lefts: List[Expr], restcargs: List[Expr], cfct: InstOp, restpargs: List[Expr],
                         assoc: Csimprule, comm: Option[Csimprule], leftp: Boolean, topp: Boolean): ACIStream = {
    val m0 = acimatch.pushur(assoc)
    val m1 = if (comm.isDefined) m0.pushur(comm.get) else m0
    val n = restpargs.length
    val choices: Stream[(List[Expr], List[Expr])] =
      if (n > restcargs.length) Stream.empty
      else if (comm.isDefined) subsets(restcargs, n)
      else Stream((restcargs.take(n), restcargs.drop(n)))
    choices.flatMap { case (taken, rest) =>
      val rights = lefts ::: rest
      if (leftp && rights.nonEmpty) ACINil
      else ac_args(cfct, restpargs, taken, comm.isDefined, m1, (m: ACImatch) => {
        val m2 = if (rights.isEmpty) m else m.copy(toprightargs = rights)
        if (topp) solve_acargs(m2, one) else one(m2)
      })
    }
  }
}
