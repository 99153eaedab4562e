/*
 * Builds the rewrite functions that the simplifier calls for an operation, a type or a modified
 * function. Each generated function has the shape (SimpExpEnv, List[Expr]) => Expr and returns
 * null when no rewrite applies. Most of them build a Matcher from the top symbol, the arguments
 * and the environment, and match either an Mterm or a simplifier rule list. For associative
 * operations the first two arguments are flattened into an operand list that goes to the Matcher,
 * and matching runs on the remaining arguments. Numeric evaluation (numfun or
 * rewloops.reduce_numfun) is tried first where one is given, and every associativity or
 * commutativity step used is pushed onto expenv.env_used.
 */
package kiv.rewrite
import kiv.expr._
import kiv.simplifier._
import kiv.basic._
import kiv.signature.globalsig
import kiv.printer.prettyprint

object genfun {

  /**
   * The matcher's top symbol depends on the arity of each call, so it is built inside the closure:
   * with 5 arguments it is globalsig.mkmodfun_rop(3).
   */
  def gen_modfunrw_function(mter: Mterm): (SimpExpEnv, List[Expr]) => Expr =
    (expenv: SimpExpEnv, arglist: List[Expr]) => {
      val matcher = new Matcher(globalsig.mkmodfun_rop(arglist.length - 2),
        arglist, expenv)
      matcher.MatchMterm(arglist, mter)
    }

  //gen_eqprd_function, rw- and eqprd-part

  def gen_eqprd_function(argli0len: Int, thetopsym: Either[NumOp, Type],
                         mter: Mterm): (SimpExpEnv, List[Expr]) => Expr = {
    // Counts the leading arguments beyond the operation's declared parameters. With argli0len 5
    // and a typelist of length 3 this gives 2. A sort-valued operation or a Right(type) gives 0.
    val prevarglilen = thetopsym match {
      case Left(op) =>
        if (op.typ.sortp) 0
        else argli0len - op.typ.typelist.length
      case _ => 0
    }
    // Passes no numfun and -1 as prevpos, so the result is the plain matching function with no
    // numeric step and no chaining.
    gen_rweqprd_function(thetopsym, mter, argli0len, None, -1, prevarglilen)
  }

  /**
   * First picks fun1 by checking, in this order, associativity, then commutativity, then whether a
   * numfun is given. If prevpos is not -1, fun1 is then wrapped so that an earlier rewrite
   * function of the same operation is tried first.
   */
  def gen_rweqprd_function(thetopsym: Either[NumOp, Type], mter: Mterm,
                           arglilen: Int, optnumfun: Option[List[Expr] => Expr],
                           prevpos: Int, prevarglilen: Int):
                           (SimpExpEnv, List[Expr]) => Expr = {
    // A Right(type) leaves the top symbol null and both flags None, so it always takes the
    // non-associative, non-commutative branch.
    val (thetopfct1, ass1, comm1) =
      thetopsym match {
        case Left(op) => (op, op.is_assocp, op.is_commp)
        case _ => (null, None, None)
      }

    val fun1 : (SimpExpEnv, List[Expr]) => Expr =
      if (ass1.isEmpty)
        if (comm1.isEmpty)
          optnumfun match {
            case None => (expenv: SimpExpEnv, arglist: List[Expr]) => {
              val matcher = new Matcher(thetopfct1, arglist, expenv)
              matcher.MatchMterm(arglist, mter)
            }
            case Some(numfun) => (expenv: SimpExpEnv, arglist: List[Expr]) => {
              // numfun is tried only when every argument is a numeral, and that includes the empty
              // list. A null from numfun falls through to ordinary matching.
              val numres = if (arglist.forall(_.numeralp))
                             numfun(arglist)
                           else
                             null
              if (numres != null) {
                numres
              } else {
                val matcher = new Matcher(thetopfct1, arglist, expenv)
                matcher.MatchMterm(arglist, mter)
              }
            }
          }
        else
          // Commutative case: the first match uses the arguments in their given order, and only on
          // failure is a match tried with the first two arguments swapped. This needs at least two
          // arguments, because tail.head throws otherwise.
          optnumfun match {
            case None => (expenv: SimpExpEnv, arglist: List[Expr]) => {
              val matcher = new Matcher(thetopfct1, arglist, expenv)
              val res1 = matcher.MatchMterm(arglist, mter)
              if (res1 != null)
                res1
              else {
                // commutative: retry with the first two arguments swapped
                val revargli = arglist.tail.head :: (arglist.head :: arglist.tail.tail)
                val matcher1 = new Matcher(thetopfct1, arglist, expenv)
                val res2 = matcher1.MatchMterm(revargli, mter)
                if (res2 != null) {
                  // The commutativity entry is recorded only when the swapped match succeeds. A
                  // plain first-order match records nothing.
                  expenv.env_used.pushur(comm1.get)
                  res2
                }
                else null
              }
            }
            case Some(numfun) => (expenv: SimpExpEnv, arglist: List[Expr]) => {
              val numres = if (arglist.forall(_.numeralp)) numfun(arglist) else null
              if (numres != null)
                numres
              else {
                val matcher = new Matcher(thetopfct1, arglist, expenv)
                val res1 = matcher.MatchMterm(arglist, mter)
                if (res1 != null)
                  res1
                else {
                  val revargli = arglist.tail.head :: (arglist.head :: arglist.tail.tail)
                  val matcher1 = new Matcher(thetopfct1, arglist, expenv)
                  val res2 = matcher1.MatchMterm(revargli, mter)
                  if (res2 != null) {
                    expenv.env_used.pushur(comm1.get)
                    res2
                  }
                  else null
                }
              }
            }
          }
      else
        optnumfun match {
          case None => (expenv: SimpExpEnv, arglist: List[Expr]) => {
            // Flattens the first two arguments under the associative operation. If the flattening
            // leaves a single element, that element is the result and no matching happens.
            // Otherwise the operand list goes to the Matcher, and MatchMterm sees only the
            // arguments after the first two.
            val X0 = thetopfct1.flatten_a_op(arglist.take(2))
            if (! X0.tail.isEmpty) {
              val matcher = new Matcher(thetopfct1, arglist, expenv, List(X0))
              matcher.MatchMterm(arglist.tail.tail, mter)
            }
            else
              X0.head
          }

          case Some(numfun) => (expenv: SimpExpEnv, arglist: List[Expr]) => {
            var X0 = thetopfct1.flatten_a_op(arglist.take(2))
            // reduce_numfun is told whether the operation is commutative. A non-null result stands
            // for a reduced operand list: the associativity entry is pushed, and the commutativity
            // entry too when it exists, before X0 is replaced.
            val RX0 = rewloops.reduce_numfun(numfun, X0, !comm1.isEmpty)
            if (RX0 != null) {
              if (comm1.isEmpty) {
                expenv.env_used.pushur(ass1.get)
              } else {
                expenv.env_used.pushur(ass1.get)
                expenv.env_used.pushur(comm1.get)
              }
              X0 = RX0
            }

            if (! X0.tail.isEmpty) {
              val matcher = new Matcher(thetopfct1, arglist, expenv, List(X0))
              val res = matcher.MatchMterm(arglist.tail.tail, mter)
              // When matching fails after a numeric reduction, the reduced list is rebuilt with
              // mkassocterm so that the reduction is still returned instead of null.
              if (res == null)
                if (RX0 != null)
                  thetopfct1.mkassocterm(RX0)
                else null
              else
                res
            }
            else X0.head
          }
        }

    // Chaining: the first prevarglilen arguments go to the operation's rwfuns(prevpos). With
    // prevarglilen 2 and arguments [a, b, c], that function gets [a, b]. A non-null result is
    // beta-applied to [c], and a null result falls back to fun1 on all three arguments. This
    // dereferences thetopfct1, so it requires thetopsym to be Left.
    if (prevpos != -1) {
        (expenv : SimpExpEnv, arglist : List[Expr]) => {
          val (prevarglist, restargs) = arglist.splitAt(prevarglilen)
          val prevres = thetopfct1.rwfuns(prevpos)(expenv, prevarglist)
          if (prevres == null)
            fun1(expenv, arglist)
          else
            expenv.mkbetaap(prevres, restargs)
        }
    }
    else fun1
  }

  /**
   * Keeps separate functions for the antecedent and the succedent and picks one on each call from
   * expenv.env_antp. A side without a Cont always yields null.
   */
  def gen_newprdrw_function(topop : NumOp,
                            optpredant : Option[Cont],
                            optpredsuc : Option[Cont]) : (SimpExpEnv, List[Expr]) => Expr = {
    val antfun : (SimpExpEnv, List[Expr]) => Expr =
      if (optpredant.isEmpty)
        (_, _) => null
      else
        gen_newrw_function(topop,optpredant.get,None)

    val sucfun : (SimpExpEnv, List[Expr]) => Expr =
      if (optpredsuc.isEmpty)
        (_, _) => null
      else
        gen_newrw_function(topop,optpredsuc.get,None)

    (expenv : SimpExpEnv, arglist : List[Expr]) =>
      if (expenv.env_antp)
        antfun(expenv, arglist)
      else
        sucfun(expenv, arglist)
  }

  // generate new rewrite function
  def gen_newrw_function(topop : NumOp, cont : Cont, optnumfun : Option[List[Expr] => Expr]) : (SimpExpEnv, List[Expr]) => Expr = {
    // Only a Bothcont is accepted here. The other two Cont kinds raise a Typeerror when the
    // function is generated, not when it is called.
    cont match {
      case _: Simplcont | _: Mtermcont =>
        throw new Typeerror(List("Internal error in gen_newrw_function: not a Bothcont"))

      case Bothcont(simpllist, mterm) =>
        val ass = topop.is_assocp
        val comm = topop.is_commp

        (expenv : SimpExpEnv, arglist : List[Expr]) => {
          // Non-associative case: the simplifier rules are tried first. A rule result is applied
          // to the whole argument list with mknbetaap_flat. If no rule matches, the Mterm is
          // matched, but only when there are arguments. Empty arguments give null.
          if (ass.isEmpty) {
            val matcher = new Matcher(topop, arglist, expenv)

            val res1 = matcher.MatchMterm_bottomtests(simpllist,false,false)
            if (res1 != null)
              expenv.mknbetaap_flat(res1,arglist)
            else if (! arglist.isEmpty)
              matcher.MatchMterm(arglist,mterm)
            else null
          }
          else {
            val matcher = new Matcher(topop, arglist, expenv)

            val (simpllist01,simpllist11) =
              // Rules without acargs are tried on the plain arguments before any flattening. Rules
              // with acargs are tried only after the first two arguments have been flattened.
              simpllist.partition(simplrule => simplrule.acargs.isEmpty)

            val res1 = matcher.MatchMterm_bottomtests(simpllist01,false,false)
            if (res1 != null)
              expenv.mknbetaap_flat(res1,arglist)
            else if (! arglist.isEmpty) {
              var X0 = topop.flatten_a_op(arglist.take(2))
              val RX0 =
                // Numeric reduction is attempted only when a numfun is given and there are exactly
                // two arguments. Longer argument lists go straight to matching.
                if (! optnumfun.isEmpty && arglist.length == 2)
                  rewloops.reduce_numfun(optnumfun.get,X0,! comm.isEmpty)
                else
                  null

              if (RX0 != null) {
                if (comm.isEmpty) {
                  expenv.env_used.pushur(ass.get)
                }
                else {
                  expenv.env_used.pushur(ass.get)
                  expenv.env_used.pushur(comm.get)
                }
                X0 = RX0
              }

              if (! X0.tail.isEmpty) {
                val restargli = arglist.tail.tail
                val matcher1 =
                  new Matcher(topop, arglist, expenv, List(X0))
                // Rule results here are applied to the arguments after the first two, because the
                // flattened operand list already stands for the first two.
                val res2 = matcher1.MatchMterm_bottomtests(simpllist11,comm.isEmpty,true)
                if (res2 != null)
                  expenv.mknbetaap_flat(res2,restargli)
                else {
                  val res3 = matcher1.MatchMterm(restargli,mterm)
                  if (res3 != null) {
                    res3
                  }
                  else {
                    // If both the rules and the Mterm fail after a numeric reduction, the rebuilt
                    // reduced term is still applied to the remaining arguments.
                    if (RX0 != null)
                      expenv.mknbetaap_flat(topop.mkassocterm(RX0),restargli)
                    else null
                  }
                }
              }
              else X0.head
            }
            else null
          }

        }
    }
  }

  /**
   * Dispatches on the kind of Cont. A Bothcont is rejected, and an Mtermcont needs a nonzero
   * argument count. Any error thrown while generating from an Mtermcont is printed and then
   * rethrown unchanged.
   */
  def gen_rw_function(topop: NumOp, cont: Cont, arglilen: Int, pos: Int,
                      optnumfun: Option[List[Expr] => Expr],
                      prevpos: Int, prevarglilen: Int) = {
     cont match {
        case Bothcont(simpllist, mterm) =>
          throw new Typeerror(List("Internal error in gen_rw_function: Unexpected Bothcont"))

        case Mtermcont(mterm) =>
          if (arglilen == 0)
            throw new Typeerror(List("Internal error in gen_rw_function: Empty arglist"))

	  try {
	    gen_rweqprd_function(Left(topop), mterm, arglilen, optnumfun, prevpos,
				 prevarglilen)
	  }
	  catch {
	      case e : Throwable => {
		  println("gen_rw_function gave error:" + prettyprint.pp(e))
		  throw e
	      }
	  }

        case Simplcont(simpllist) =>
          // Associativity is taken into account only for a binary call. Any other arity treats the
          // operation as non-associative, and the non-associative path then demands arity 0.
          val ass = if (arglilen == 2) topop.is_assocp else None
          val comm = topop.is_commp

          if (ass.isEmpty) {
            if (arglilen != 0)
              throw new Typeerror(List("Internal error in gen_rw_function: Nonempty arglist"))
            (expenv: SimpExpEnv, arglist: List[Expr]) => {
              val matcher = new Matcher(topop, arglist, expenv)
              matcher.MatchMterm_bottomtests(simpllist, false, false)
            }
          }
          else {
            if (arglilen != 2)
              throw new Typeerror(List("Internal error in gen_rw_function: Not 2 args"))

            optnumfun match {
              case None =>
                if (prevpos != -1) {
                  (expenv: SimpExpEnv, arglist: List[Expr]) => {
                    // Unlike gen_rweqprd_function, the earlier rewrite function is called with no
                    // arguments, and its result is beta-applied to the whole argument list by
                    // auxfuns.mkxbetaap. Only a null result leads on to flattening and rule
                    // matching.
                    val prevres = auxfuns.mkxbetaap(topop.rwfuns(prevpos)(expenv, Nil),
                      expenv, arglist)
                    if (prevres != null)
                      prevres
                    else {
                      // Both arguments are flattened together. A single resulting element is
                      // returned as it is, without trying any rules.
                      val X0 = topop.flatten_a_op(arglist)
                      if (X0.tail.isEmpty)
                        X0.head
                      else {
                        val matcher = new Matcher(topop, arglist, expenv, List(X0))
                        matcher.MatchMterm_bottomtests(simpllist, comm.isEmpty, true)
                      }
                    }
                  }
                }
                else {
                  (expenv: SimpExpEnv, arglist: List[Expr]) => {
                    val X0 = topop.flatten_a_op(arglist)
                    if (X0.tail.isEmpty) X0.head
                    else {
                      val matcher = new Matcher(topop, arglist, expenv, List(X0))
                      matcher.MatchMterm_bottomtests(simpllist, comm.isEmpty, true)
                    }
                  }
                }
              case Some(numfun) =>
                if (prevpos != -1) {
                  (expenv: SimpExpEnv, arglist: List[Expr]) => {
                    val prevres = auxfuns.mkxbetaap(topop.rwfuns(prevpos)(expenv, Nil),
                      expenv, arglist)
                    if (prevres != null)
                      prevres
                    else {
                      var X0 = topop.flatten_a_op(arglist)
                      // Same numeric step as the unchained variant below. The entries are pushed
                      // and X0 is replaced only when the reduction succeeded, and the reduced term
                      // is returned if no rule matches.
                      val RX0 = rewloops.reduce_numfun(numfun, X0, !comm.isEmpty)
                      if (RX0 != null) {
                        if (comm.isEmpty) {
                          expenv.env_used.pushur(ass.get)
                        }
                        else {
                          expenv.env_used.pushur(ass.get)
                          expenv.env_used.pushur(comm.get)
                        }
                        X0 = RX0
                      }

                      if (!X0.tail.isEmpty) {
                        val matcher = new Matcher(topop, arglist, expenv, List(X0))
                        val res = matcher.MatchMterm_bottomtests(simpllist, comm.isEmpty, true)
                        if (res == null)
                          if (RX0 != null)
                            topop.mkassocterm(RX0)
                          else null
                        else
                          res
                      }
                      else X0.head
                    }
                  }
                }
                else {
                  (expenv: SimpExpEnv, arglist: List[Expr]) => {
                    var X0 = topop.flatten_a_op(arglist)
                    val RX0 = rewloops.reduce_numfun(numfun, X0, !comm.isEmpty)
                    // No reduction leaves X0 as the flattened arguments and pushes nothing.
                    if (RX0 == null) {}
                    else if (comm.isEmpty) {
                      expenv.env_used.pushur(ass.get)
                      X0 = RX0
                    }
                    else {
                      expenv.env_used.pushur(ass.get)
                      expenv.env_used.pushur(comm.get)
                      X0 = RX0
                    }

                    if (!X0.tail.isEmpty) {
                      val matcher =
                        new Matcher(topop, arglist, expenv, List(X0))
                      val res =
                        matcher.MatchMterm_bottomtests(simpllist, comm.isEmpty, true)
                      if (res == null)
                        if (RX0 != null)
                          topop.mkassocterm(RX0)
                        else null
                      else
                        res
                    }
                    else X0.head
                  }
                }
            }
          }
  }}

  /**
   * An Mtermcont delegates to gen_eqprd_function. A Simplcont matches its rules against all
   * arguments: for associative symbols the arguments are flattened into the operand list, and
   * otherwise that list is empty.
   */
  def gen_prd_function(arglilen: Int, thetopsym: NumOp, cont: Cont) = {
    cont match {
      case Mtermcont(mterm) =>
        gen_eqprd_function(arglilen, Left(thetopsym), mterm)

      case  Simplcont(simpllist) => {
        val ass = thetopsym.is_assocp
        val comm = thetopsym.is_commp

        (expenv: SimpExpEnv, args: List[Expr]) => {
          val acfun = if (ass.isEmpty) List()
          else
            thetopsym.flatten_a_op(args)

          val matcher =
            new Matcher(thetopsym, args, expenv, List(acfun))
          // The first flag is true only for an operation that is associative but not commutative.
          // The second flag is true for any associative operation.
          matcher.MatchMterm_bottomtests(simpllist, !ass.isEmpty && comm.isEmpty,
            !ass.isEmpty)
        }
      }

      case _: Bothcont => ???
    }
  }

  /**
   * An Mtermcont goes to gen_fw_function. A Simplcont must be called with no arguments and starts
   * Rewriter.match_fwsimpls from an empty map.
   */
  def gen_prd_fw_function(thetopsym: NumOp, cont: Cont) = {
    cont match {
      case Mtermcont(mterm) =>
        gen_fw_function(Left(thetopsym), mterm)

      case Simplcont(simpllist) =>
        (expenv: SimpExpEnv, args: List[Expr]) => {
          if (!args.isEmpty)
            throw new Typeerror(List("Internal error: gen_prd_fw_function called with non-empty args and Simplcont"))
          else Rewriter.match_fwsimpls(simpllist,Map.empty,expenv)
        }

      case _: Bothcont => ???
    }
  }

  /**
   * Same matching scheme as gen_rweqprd_function, but with no numeric step and no chaining.
   */
  def gen_fw_function(thetopsym: Either[NumOp, Type], mter: Mterm) = {
    val (thetopfct1, ass1, comm1) =
      thetopsym match {
        case Left(op) => (op, op.is_assocp, op.is_commp)
        case _ => (null, None, None)
      }

    if (ass1.isEmpty) {
      if (comm1.isEmpty)
        (expenv: SimpExpEnv, arglist: List[Expr]) => {
          val matcher =
            new Matcher(thetopfct1, arglist, expenv)
          matcher.MatchMterm(arglist, mter)
        }
      else
        (expenv: SimpExpEnv, arglist: List[Expr]) => {
          val matcher =
            new Matcher(thetopfct1, arglist, expenv)
          val res = matcher.MatchMterm(arglist, mter)

          if (res != null)
            res
          else {
            val matcher1 =
              new Matcher(thetopfct1, arglist, expenv)
            val res2 = matcher1.MatchMterm(arglist.tail.head ::
              (arglist.head :: arglist.tail.tail), mter)
            if (res2 != null)
              // The commutativity entry is pushed only when the swapped arguments matched. A null
              // res2 is returned as it is.
              expenv.env_used.pushur(comm1.get)
            res2
          }
        }
    }
    else
      (expenv: SimpExpEnv, arglist: List[Expr]) => {
        // Unlike gen_rweqprd_function, this always matches the arguments after the first two, even
        // when the flattening produced a single element.
        val matcher = new Matcher(thetopfct1,
          arglist, expenv, List(thetopfct1.flatten_a_op(arglist.take(2))))
        matcher.MatchMterm(arglist.tail.tail, mter)
      }
  }

  /**
   * Default for higher-order positions. With prevpos set, the result of the earlier rewrite
   * function applied through mkxbetaap is returned directly, with no fallback. Without it, a
   * function yielding null is returned, unless the operation is associative and has a numfun,
   * which is rejected with a Usererror at generation time.
   */
  def gen_rwop_default_ho(pos: Int, optnumfun: Option[List[Expr] => Expr],
                          op: NumOp, prevpos: Int,
                          prevarglilen: Int): (SimpExpEnv, List[Expr]) => Expr =
  if (prevpos != -1) {
    (expenv: SimpExpEnv, arglist: List[Expr]) => {
      val(prevargli, restargs) = arglist.splitAt(prevarglilen)
      auxfuns.mkxbetaap(op.rwfuns(prevpos)(expenv, prevargli), expenv, restargs)
    }
  }
  else if (optnumfun.isEmpty)
    (_: SimpExpEnv, _: List[Expr]) => null
  else if (op.is_assocp.isEmpty)
    (_: SimpExpEnv, _: List[Expr]) => null
  else
    throw new Usererror(List("gen_rw_default_ho: Illegal associative rwsym " +
      op.opsym.name + " with numfun"))

  /**
   * Default that only evaluates numerals. Non-associative operations call numfun when every
   * argument is a numeral, so empty arguments also reach numfun. Associative operations return
   * null unless reduce_numfun reduces the flattened arguments.
   */
  def gen_rwop_default(op: Op, optnumfun: Option[List[Expr] => Expr]) = {
    if (optnumfun.isEmpty)
      (expenv: SimpExpEnv, args: List[Expr]) => null
    else {
      val numfun = optnumfun.get
      val ass =
        op.is_assocp
      if (ass.isEmpty)
        (expenv: SimpExpEnv, s: List[Expr]) => {
          if (s.forall(_.numeralp)) numfun(s) else null
        }
      else {
        val comm = op.is_commp
        (expenv: SimpExpEnv, args: List[Expr]) => {
          var X0 = op.flatten_a_op(args)
          val RX0 = rewloops.reduce_numfun(numfun, X0, !comm.isEmpty)
          if (RX0 == null) null
          else {
            if (comm.isEmpty) {
              expenv.env_used.pushur(ass.get)
            }
            else {
              expenv.env_used.pushur(ass.get)
              expenv.env_used.pushur(comm.get)
            }
            X0 = RX0

            // After a successful reduction, a single remaining element is the result, and a longer
            // list is rebuilt as an associative term.
            if (!X0.tail.isEmpty) {
              if (RX0 != null) {
                op.mkassocterm(RX0)
              }
              else null
            }
            else X0.head
          }
        }
      }
    }
  }

  /**
   * Takes the numfun from the operation itself. Unlike gen_rwop_default, the non-associative case
   * never calls numfun on an empty argument list.
   */
  def gen_newrwop_default(op: Op) =
    op.optnumfun match {
      case None => (expenv: SimpExpEnv, args : List[Expr]) => null
      case Some(numfun) => {
        val ass =
          op.is_assocp

        if (ass.isEmpty)
          (expenv: SimpExpEnv, args: List[Expr]) => {
            if (args.nonEmpty && args.forall(_.numeralp)) numfun(args) else null
          }
        else {
          val comm =
            op.is_commp

          (expenv: SimpExpEnv, args: List[Expr]) => {
            var X0 = op.flatten_a_op(args)
            val RX0 = rewloops.reduce_numfun(numfun, X0, !comm.isEmpty)
            if (RX0 == null) null
            else
              // Both branches rebuild the result in the same way. They differ only in whether the
              // commutativity entry is also pushed.
              if (comm.isEmpty) {
                expenv.env_used.pushur(ass.get)
                X0 = RX0

                if (!X0.tail.isEmpty) {
                  if (RX0 != null)
                    op.mkassocterm(RX0)
                  else null
                }
                else X0.head
              }
              else {
                expenv.env_used.pushur(ass.get)
                expenv.env_used.pushur(comm.get)
                X0 = RX0

                if (!X0.tail.isEmpty) {
                  if (RX0 != null)
                    op.mkassocterm(RX0)
                  else null
                }
                else X0.head
              }
          }
        }
      }
    }

  /**
   * A type with a numfun evaluates calls in which every argument is a numeral. Any other call, or
   * a type without a numfun, yields null.
   */
  def gen_type_default(typ : Type) : (SimpExpEnv, List[Expr]) => Expr = {
    val optnumfun = typ.optnumfun
    if (optnumfun.nonEmpty) {
      (expenv : SimpExpEnv, s : List[Expr]) =>
        if (s.forall(_.numeralp)) optnumfun.get(s)
        else null
    }
    else
      (_ : SimpExpEnv, _ : List[Expr]) => null
  }

  /**
   * Yields null for every call whatever the type, so modified-function applications are left
   * unchanged by default.
   */
  def gen_modfunrw_default(ty : Type) : (SimpExpEnv, List[Expr]) => Expr =
    (expenv : SimpExpEnv, args : List[Expr]) => null

}
