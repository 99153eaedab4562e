/*
 * Builds the nodes of a code tree of type C[T] that a generated rewrite system evaluates later.
 * The tree is made of named variables, constants, and call nodes that carry a label, their
 * argument subtrees, and a _call that runs the real operation on the evaluated arguments. An scall
 * node gets its evaluated arguments as a Seq in the order they were given to its constructor and
 * casts them by position with A, so constructor order and the indices in _call must stay in step.
 * An mcall node applies one method to a single receiver. cif simplifies conditionals while the
 * tree is being built. backtrack_ur and push_ur wrap a body so that the used-rule state in expenv
 * is saved, extended or restored around it. check_vars walks a finished tree and rejects any
 * variable not bound by an enclosing let or lambda.
 */
package kiv

import kiv.basic.{Typeerror, Sym}
import kiv.simplifier._
import kiv.expr.{Ap, Op, Expr}
import kiv.util.primitive._
import kiv.signature.globalsig
import scala.{AnyRef => RWS}

package object newrewrite {
  // helpers for generating code for rewritesystem

  val cfalse = c(false)
  val ctrue = c(true)
  /**
   * The variable nodes below are shared by all generated code. check_vars matches bound variables
   * by reference (eq), not by name, so generated code has to reuse these instances; a fresh vr
   * with the same name would be reported as free.
   */
  val cswitchval = v("switchval")

  /**
   * Holds a pair of expressions at evaluation time; cop1 and cop2 are separate single-expression
   * variables.
   */
  val cop1op2 = vr[(Expr, Expr)]("op1op2")
  val cop1 = v("op1")
  val cop2 = v("op2")

  /**
   * Variable for the rule currently being applied, typed as Csimprule so it can be handed to
   * push_ur and cpushur.
   */
  val cur = vr[Csimprule]("ur")
  val cX0 = vl("X0")
  val cRX0 = vl("RX0")

  val carg0 = v("arg0")
  /**
   * v("X1") returns this same node once it is initialised, so every later request for X1 yields
   * one shared instance.
   */
  val cX1 = v("X1")
  val cX2 = v("X2")

  val cc1 = v("c1")
  val cc2 = v("c2")

  val cargs = vl("args")
  val cargs1 = vl("args1")
  val cargs2 = vl("args2")
  val cphi = v("phi")
  val cite = v("ite")

  val cfunval = v("funval")

  val cres = v("res")

  val cfun0 = v0("fun0")
  val cfun1 = v1("fun1")
  val cfun2 = v2("fun2")

  val cright = vl("right")
  val cleft = vl("left")

  val cextravbs = vl("extravarbindings")

  val cfun = vf("fun")

  /**
   * The expression environment variable; check_vars treats it as bound inside every slambda body
   * without it being listed there.
   */
  val cexpenv = vr[SimpExpEnv]("expenv")
  val csave_usedenv = vr[SimpUsedEnv]("save_usedenv")
  /**
   * These flag reads are built once and shared; each one reads env_topp, env_antp or env_discp
   * from whatever expenv holds when the node is evaluated.
   */
  val cgtop = cenv_toppcall(cexpenv)
  val cgantp = cenv_antpcall(cexpenv)
  val cgdiscp = cenv_discpcall(cexpenv)

  def c[T](t: T): C[T] = cconst(t)
  /**
   * Package-object vals are initialised top to bottom, so while the initialiser of cX1 runs, cX1
   * itself is still null and the final branch creates the node. After that, v("X1") and v("X2")
   * return the stored instances. This keeps the reference identity that check_vars depends on.
   */
  def v(name: String): vr[Expr] = {
    //deref fixed vars (they are still null while being initialized)
    if (name == "X1" && cX1 != null)
      cX1
    else if (name == "X2" && cX2 != null)
      cX2
    else
      vr[Expr](name)
  }
  def vl(name: String): vr[List[Expr]] = vr[List[Expr]](name)
  def v0(name: String): vr[() => Expr] = vr[() => Expr](name)
  def v1(name: String): vr[Any => Expr] = vr[Any => Expr](name)
  def v2(name: String): vr[(Any, Any) => Expr] = vr[(Any, Any) => Expr](name)
  def vf(name: String): vr[List[Any] => Expr] = vr[List[Any] => Expr](name)
  /**
   * Each env helper below is an mcall: the label names the accessor, arg is the receiver subtree,
   * and _call reads the field from the evaluated environment.
   */
  def cenv_strseq(arg: C[SimpExpEnv]): C[Structseq] = new mcall[SimpExpEnv, Structseq]("env_strseq", arg) {
    def _call(self: SimpExpEnv) = self.env_strseq
  }
  def cenv_toppcall(arg: C[SimpExpEnv]): C[Boolean] = new mcall[SimpExpEnv, Boolean]("env_topp", arg) {
    def _call(self: SimpExpEnv) = self.env_topp
  }
  def cenv_antpcall(arg: C[SimpExpEnv]): C[Boolean] = new mcall[SimpExpEnv, Boolean]("env_antp", arg) {
    def _call(self: SimpExpEnv) = self.env_antp
  }
  def cenv_discpcall(arg: C[SimpExpEnv]): C[Boolean] = new mcall[SimpExpEnv, Boolean]("env_discp", arg) {
    def _call(self: SimpExpEnv) = self.env_discp
  }
  /**
   * Takes the result of env_used.copy() as the snapshot that cwriteback later hands back to
   * writeback.
   */
  def cenv_copyused(arg: C[SimpExpEnv]): C[SimpUsedEnv] = new mcall[SimpExpEnv, SimpUsedEnv]("env_usedcopy", arg) {
    def _call(self: SimpExpEnv) = self.env_used.copy()
  }
  /**
   * Argument 0 is the environment and argument 1 is the saved used-env; _call hands the saved one
   * to writeback on the current env_used.
   */
  def cwriteback(expenv: C[SimpExpEnv], save_usedenv: C[SimpUsedEnv]): C[Unit] = new scall[Unit]("writeback", expenv, save_usedenv) {
    def _call(x: Seq[Any]) = A[SimpExpEnv](x, 0).env_used.writeback(A[SimpUsedEnv](x, 1))
  }

  /**
   * Runs body with rollback. It first stores a copy of the used-rule env in csave_usedenv and then
   * binds the body's value to cres. A non-null cres is returned as it is. A null cres counts as
   * failure: the snapshot is written back and null is returned. So rules pushed by a body that
   * fails do not stay recorded.
   */
  def backtrack_ur(body: C[Expr]): C[Expr] =
    (csave_usedenv <-: cenv_copyused(cexpenv)) :+:
      (cres <-: body) :+:
      cif(cnotnull(cres), cres,
        cwriteback(cexpenv, csave_usedenv) :+: cres)
  /**
   * Evaluates to the Boolean returned by env_used.pushur for the given rule.
   */
  def cpushur(cexpenv: C[SimpExpEnv], cru: C[Csimprule]): C[Boolean] = new scall[Boolean]("pushur",
    cexpenv,
    cru) {
    def _call(x: Seq[Any]) = A[SimpExpEnv](x, 0).env_used.pushur(A[Csimprule](x, 1))
  }

  /**
   * The body runs only if pushur returns true; otherwise the result is null, the same "no result"
   * value that backtrack_ur and cnotnull check for.
   */
  def push_ur(usedrule: C[Csimprule], body: C[Expr]): C[Expr] =
    cif(cpushur(cexpenv, usedrule), body, cnull)


  /**
   * Builds n element nodes from one list node at build time. For example, n = 2 gives
   * List(ccar(li), ccar(ccdr(li))), and n = 0 gives an empty list. Each node re-evaluates its own
   * cdr chain when it runs.
   */
  def cunpackn[T](li: C[List[T]], n: Int): List[C[T]]= n match {
    case 0 => List()
    case n => {val v = (ccar(li))
      v :: cunpackn(ccdr(li), n-1)
    }
  }

  /**
   * Simplifies while building. If both branches are equal, the test is dropped and never
   * evaluated. If the then-branch is itself a ccond with the same else-branch, the two tests are
   * merged, for example cif(a, ccond(b, x, e), e) becomes ccond(a &&& b, x, e). In every other
   * case a plain ccond is built.
   */
  def cif[T](test: C[Boolean], th: C[T], el: C[T]): C[T] = (th, el) match {
    case _ if (th == el) => th
    case (ccond(test1, ift, `el`), _) => cif(test &&& test1, ift, el)
    case _ => ccond(test, th, el)
  }

  /** the constant null; cnull() is the same code at any type */
  object cnull extends C[Null] {
    def eval: Null = null
    /**
     * The cast is unchecked because of type erasure; the evaluated value stays null at any T.
     */
    def apply[T](): C[T] = this.asInstanceOf[C[T]]
  }

  /**
   * The Unit constant that uwhen and uunless use as the branch that does nothing.
   */
  val cunit: C[Unit] = c(())

  /**
   * cwhen and cunless give null for the branch that is left out, so the caller receives null
   * whenever the branch does not run.
   */
  def cwhen[T](test: C[Boolean], th: C[T]): C[T] =
    cif(test, th, cnull())

  def cunless[T](test: C[Boolean], el: C[T]): C[T] =
    cif(test, cnull(), el)
  /**
   * The Unit versions use cunit instead of null for the branch that is left out.
   */
  def uwhen(test: C[Boolean], th: C[Unit]): C[Unit] =
    cif(test, th, cunit)

  def uunless(test: C[Boolean], el: C[Unit]): C[Unit] =
    cif(test, cunit, el)

  //simple "auto" casts
  def A[T](x: Seq[Any], i: Int): T = x(i).asInstanceOf[T]

  /**
   * Expression predicates: each is an mcall that calls the named test on the evaluated expression.
   */
  def copp(arg: C[Expr]): C[Boolean] = new mcall[Expr, Boolean]("opp", arg) { def _call(self: Expr) = self.opp }
  def capp(arg: C[Expr]): C[Boolean] = new mcall[Expr, Boolean]("app", arg) { def _call(self: Expr) = self.app }
  def cxovp(arg: C[Expr]): C[Boolean] = new mcall[Expr, Boolean]("xovp", arg) { def _call(self: Expr) = self.xovp }
  def cnumeralp(arg: C[Expr]): C[Boolean] = new mcall[Expr, Boolean]("numeralp", arg) { def _call(self: Expr) = self.numeralp }
  /**
   * Packs the argument nodes into a single list node with clist, so _call sees exactly two
   * arguments: the function at index 0 and the argument list at index 1.
   */
  def cmkap(fc: C[Expr], argli: List[C[Expr]]): C[Expr] =
    new scall[Expr]("Ap", fc, clist(argli)) {
      def _call(x: Seq[Any]) = Ap(A[Expr](x, 0), A[List[Expr]](x, 1))
    }

  /**
   * Uses the global if-then-else operator as a constant function node and makes the three branches
   * its argument list.
   */
  def cmkite(arg1: C[Expr], arg2: C[Expr], arg3: C[Expr]): C[Expr] =
    new scall[Expr]("Ap", c(globalsig.ite_op), clist(List(arg1, arg2, arg3))) {
      def _call(x: Seq[Any]) = Ap(A[Expr](x, 0), A[List[Expr]](x, 1))
    }

  def capexprs(arg: C[Expr]): C[List[Expr]] = new scall[List[Expr]]("apexprs", arg) {
    def _call(x: Seq[Any]) = A[Expr](x, 0).apexprs
  }
  def ctermlist(arg: C[Expr]): C[List[Expr]] = new mcall[Expr, List[Expr]]("termlist", arg) { def _call(self: Expr) = self.termlist }
  def cfct(arg: C[Expr]): C[Expr] = new mcall[Expr, Expr]("fct", arg) { def _call(self: Expr) = self.fct }
  /**
   * If arg is a constant Op with at least one entry in rwsyms, the first entry becomes a constant
   * at build time. Otherwise rwsym is called when the node is evaluated.
   */
  def crwsym(arg: C[Expr]): C[Sym] = arg match {
    case cconst(op: Op) => op.rwsyms match {
      case rwsym :: _ => c(rwsym); //very simple optimization
      case _ => new mcall[Expr, Sym]("rwsym", arg) { def _call(self: Expr) = self.rwsym }
    }
    case _ => new mcall[Expr, Sym]("rwsym", arg) { def _call(self: Expr) = self.rwsym }
  }
  /**
   * Compares the value against the shared cnull node with cneq.
   */
  def cnotnull(e: C[Any]): C[Boolean] = e.cneq(cnull)

  val cnil: C[Nil.type] = c(Nil)
  def clength[T](arg: C[List[T]]): C[Int] = new mcall[List[T], Int]("length", arg) { def _call(self: List[T]) = self.length }
  def cemptyp[T](arg: C[List[T]]): C[Boolean] = new mcall[List[T], Boolean]("isEmpty", arg) { def _call(self: List[T]) = self.isEmpty }
  /**
   * The index is 1-based and comes first. For example, i = 1 reads the head (apply(0)), while i =
   * 0 calls apply(-1) and throws.
   */
  def cget[T](i: C[Int], arg: C[List[T]]): C[T] = new scall[T]("get", i, arg) {
    def _call(x: Seq[Any]) = A[List[T]](x, 1).apply(A[Int](x, 0) - 1)
  }

  /**
   * Arguments go list, start, end; the selection itself is done by subseq.
   */
  def csubseq[T](arg: C[List[T]], i: C[Int], j: C[Int]): C[List[T]] =
    new scall[List[T]]("subseq", arg, i, j) {
      def _call(x: Seq[Any]) = subseq(A[List[T]](x, 0), A[Int](x, 1), A[Int](x, 2))
    }
  /**
   * Uses List.drop, so an i larger than the length gives Nil and an i of zero or less returns the
   * list unchanged.
   */
  def crestn[T](arg: C[List[T]], i: C[Int]): C[List[T]] =
    new scall[List[T]]("rest_n", arg, i) {
      def _call(x: Seq[Any]) = A[List[T]](x, 0).drop(A[Int](x, 1))
    }

  def ccons[T](el: C[T], li: C[List[T]]): C[List[T]] =
    new scall[List[T]]("Cons", el, li) {
      def _call(x: Seq[Any]) = A[T](x, 0)::A[List[T]](x, 1)
    }

  def cappend[T](li1: C[List[T]], li2: C[List[T]]): C[List[T]] = {
    new scall[List[T]]("append", li1, li2) {
      def _call(x: Seq[Any]) = A[List[T]](x, 0) ++ A[List[T]](x, 1)
    }
  }

  /**
   * Reads head at evaluation time. Both branches of the test read head, so an empty list throws
   * NoSuchElementException.
   */
  def ccar[T](li: C[List[T]]): C[T] = new mcall[List[T], T]("head", li) {
    def _call(x: List[T]) = if (x != null && !x.isEmpty) x.head else x.head
  }
  /**
   * Reads tail the same way; both branches call tail.
   */
  def ccdr[T](li: C[List[T]]): C[List[T]] = new mcall[List[T], List[T]]("tail", li) {
    def _call(x: List[T]) = if (x != null && !x.isEmpty) x.tail else x.tail
  }
  /**
   * last and init both throw on an empty list.
   */
  def clast[T](li: C[List[T]]): C[T] = new scall[T]("last", li) { def _call(x: Seq[Any]) = A[List[T]](x, 0).last }
  def cbutlast[T](li: C[List[T]]): C[List[T]] = new scall[List[T]]("butlast", li) { def _call(x: Seq[Any]) = A[List[T]](x, 0).init }
  /**
   * Folds the element nodes into nested Cons nodes ending in cnil, done at build time. For
   * example, List(a, b) gives ccons(a, ccons(b, cnil)), and an empty input gives cnil.
   */
  def clist[T](li: List[C[T]]): C[List[T]] = if (li.isEmpty) cnil else ccons(li.head, clist(li.tail))
  /**
   * cpair, cfst and csnd build and take apart tuples at evaluation time.
   */
  def cpair[S, T](arg1: C[S], arg2: C[T]): C[(S, T)] = new scall[(S, T)]("Pair", arg1, arg2) { def _call(x: Seq[Any]) = (A[S](x, 0), A[T](x, 1)) }
  def cfst[S, T](arg: C[(S, T)]): C[S] = new mcall[(S, T), S]("_1", arg) { def _call(self: (S, T)) = self._1 }
  def csnd[S, T](arg: C[(S, T)]): C[T] = new mcall[(S, T), T]("_2", arg) { def _call(self: (S, T)) = self._2 }
  /**
   * cbinop nodes carry the operator text and apply _binop to the two evaluated Int operands.
   */
  def cgeq(arg1: C[Int], arg2: C[Int]): C[Boolean] = new cbinop[Int, Boolean](arg1, ">=", arg2) { def _binop(l: Int, r: Int) = l >= r }
  def cminus(arg1: C[Int], arg2: C[Int]): C[Int] = new cbinop[Int, Int](arg1, "-", arg2) { def _binop(l: Int, r: Int) = l - r }

  /**
   * The environment comes first, followed by the two expressions; rewloops decides equality.
   */
  def cequal_mod_ac_expr_test(cexpenv: C[SimpExpEnv], arg1: C[Expr], arg2: C[Expr]): C[Boolean] =
    new scall[Boolean]("equal_mod_ac_expr_test", cexpenv, arg1, arg2) {
      def _call(x: Seq[Any]) = rewloops.equal_mod_ac_test(A[SimpExpEnv](x, 0), A[Expr](x, 1), A[Expr](x, 2))
    }

  def cequal_mod_ac_expr_restricted_test(cexpenv: C[SimpExpEnv], arg1: C[Expr], arg2: C[Expr], acsym: C[Expr]): C[Boolean] =
    new scall[Boolean]("equal_mod_ac_expr_restricted_test", cexpenv, arg1, arg2, acsym) {
      def _call(x: Seq[Any]) = rewloops.equal_mod_ac_restricted_test(A[SimpExpEnv](x, 0), A[Expr](x, 1), A[Expr](x, 2), A[Expr](x, 3))
    }

  /**
   * fun is a clambda1 node, and its evaluated value is cast to a Scala function List[Expr] =>
   * Expr. nrrest is passed through as argument 4.
   */
  def cequal_mod_a_sublist(cexpenv: C[SimpExpEnv], termlist: C[List[Expr]], aargs: C[List[Expr]], fun: clambda1[List[Expr], Expr], nrrest: C[Int]): C[Expr] =
    new scall[Expr]("equal_mod_a_sublist", cexpenv, termlist, aargs, fun, nrrest) {
      def _call(x: Seq[Any]) = rewloops.equal_mod_a_sublist(A[SimpExpEnv](x, 0), A[List[Expr]](x, 1), A[List[Expr]](x, 2), A[List[Expr] => Expr](x, 3), A[Int](x, 4))
    }

  /**
   * Same argument layout as cequal_mod_a_sublist, but it calls the AC version in rewloops.
   */
  def cequal_mod_ac_sublist(cexpenv: C[SimpExpEnv], termlist: C[List[Expr]], acargs: C[List[Expr]], fun: clambda1[List[Expr], Expr], nrrest: C[Int]): C[Expr] =
    new scall[Expr]("equal_mod_ac_sublist", cexpenv, termlist, acargs, fun, nrrest) {
      def _call(x: Seq[Any]) = rewloops.equal_mod_ac_sublist(A[SimpExpEnv](x, 0), A[List[Expr]](x, 1), A[List[Expr]](x, 2), A[List[Expr] => Expr](x, 3), A[Int](x, 4))
    }

  /**
   * low and high are evaluated Ints at indices 2 and 3; the two-argument lambda is cast to a
   * Function2.
   */
  def cgen_search_a(acargs: C[List[Expr]], acsym: C[Expr], low: C[Int], high: C[Int], fun: clambda2[Expr, List[Expr], Expr]): C[Expr] =
    new scall[Expr]("gen_search_a", acargs, acsym, low, high, fun) {
      def _call(x: Seq[Any]) = rewloops.gen_search_a(A[List[Expr]](x, 0), A[Expr](x, 1), A[Int](x, 2), A[Int](x, 3), A[(Expr, List[Expr]) => Expr](x, 4))
    }

  def cgen_search_ac(acargs: C[List[Expr]], acsym: C[Expr], low: C[Int], high: C[Int], fun: clambda2[Expr, List[Expr], Expr]): C[Expr] =
    new scall[Expr]("gen_search_ac", acargs, acsym, low, high, fun) {
      def _call(x: Seq[Any]) = rewloops.gen_search_ac(A[List[Expr]](x, 0), A[Expr](x, 1), A[Int](x, 2), A[Int](x, 3), A[(Expr, List[Expr]) => Expr](x, 4))
    }

  /**
   * The clambda3 value is cast to a function of an expression and two expression lists.
   */
  def cloop_for_acap(acargs: C[List[Expr]], fct: C[Expr], fun: clambda3[Expr]): C[Expr] =
    new scall[Expr]("loop_for_acap", acargs, fct, fun) {
      def _call(x: Seq[Any]) = rewloops.loop_for_acap(A[List[Expr]](x, 0), A[Expr](x, 1), A[(Expr, List[Expr], List[Expr]) => Expr](x, 2))
    }

  def cloop_for_nonacap(acargs: C[List[Expr]], fct: C[Expr], fun: clambda2[Expr, List[Expr], Expr]): C[Expr] =
    new scall[Expr]("loop_for_nonacap", acargs, fct, fun) {
      def _call(x: Seq[Any]) = rewloops.loop_for_nonacap(A[List[Expr]](x, 0), A[Expr](x, 1), A[(Expr, List[Expr]) => Expr](x, 2))
    }

  /**
   * The second argument here is an Int count, where the other loop helpers take a function
   * expression.
   */
  def cloop_for_anyap(acargs: C[List[Expr]], n: C[Int], fun: clambda2[Expr, List[Expr], Expr]): C[Expr] =
    new scall[Expr]("loop_for_anyap", acargs, n, fun) {
      def _call(x: Seq[Any]) = rewloops.loop_for_anyap(A[List[Expr]](x, 0), A[Int](x, 1), A[(Expr, List[Expr]) => Expr](x, 2))
    }

  /**
   * The evaluated function expression is cast to SimpExpr, and flatten_a_op is called on it with
   * the argument list.
   */
  def cflatten_a_op(fc: C[Expr], args: C[List[Expr]]): C[List[Expr]] =
    new scall[List[Expr]]( "flatten_a_op", fc, args) {
      def _call(x: Seq[Any]) = A[kiv.simplifier.SimpExpr](x, 0).flatten_a_op(A[List[Expr]](x, 1))
    }

  def cflatten_op(fc: C[Expr], args: C[List[Expr]]): C[List[Expr]] =
    new scall[List[Expr]]("flatten_op", fc, args) {
      def _call(x: Seq[Any]) = A[kiv.simplifier.SimpExpr](x, 0).flatten_op(A[List[Expr]](x, 1))
    }

  /**
   * Delegates to auxfuns.mkassoctermnull with the function and the argument list.
   */
  def cmkassocterm(fc: C[Expr], args: C[List[Expr]]): C[Expr] =
    new scall[Expr]("mkassocterm", fc, args) {
      def _call(x: Seq[Any]) = auxfuns.mkassoctermnull(A[Expr](x, 0), A[List[Expr]](x, 1))
    }

  /**
   * acargs is declared as a vr rather than any C, so only a variable node can be passed here.
   */
  def cloop_thru_start(acargs: vr[List[Expr]], len: C[Int], fun: clambda2[List[Expr], List[Expr], Expr]): C[Expr] =
    new scall[Expr]("loop_thru_start", acargs, len, fun) {
      def _call(x: Seq[Any]) = rewloops.loop_thru_start(A[List[Expr]](x, 0), A[Int](x, 1), A[(List[Expr], List[Expr]) => Expr](x, 2))
    }

  def cloop_for_constant(acargs: vr[List[Expr]], new_acop: C[Expr], fun: clambda1[List[Expr], Expr]): C[Expr] =
    new scall[Expr]("loop_for_constant", acargs, new_acop, fun) {
      def _call(x: Seq[Any]) = rewloops.loop_for_constant(A[List[Expr]](x, 0), A[Expr](x, 1), A[List[Expr] => Expr](x, 2))
    }

  /**
   * The numeral comes first, then the list variable, then the one-argument continuation.
   */
  def cfind_numeral(numer: C[Expr], arglist: vr[List[Expr]], fun: clambda1[List[Expr], Expr]): C[Expr] =
    new scall[Expr]("find_numeral", numer, arglist, fun) {
      def _call(x: Seq[Any]) = rewloops.find_numeral(A[Expr](x, 0), A[List[Expr]](x, 1), A[List[Expr] => Expr](x, 2))
    }

  def cfind_any_numeral(arglist: vr[List[Expr]], fun: clambda2[Expr, List[Expr], Expr]): C[Expr] =
    new scall[Expr]("find_any_numeral", arglist, fun) {
      def _call(x: Seq[Any]) = rewloops.find_any_numeral(A[List[Expr]](x, 0), A[(Expr, List[Expr]) => Expr](x, 1))
    }

  /**
   * The environment sits in the middle (index 1), between the function and the term list.
   */
  def cmkxbetaap(fun: C[Expr], expenv: C[SimpExpEnv], tl: C[List[Expr]]): C[Expr] =
    new scall[Expr]("mkxbetaap", fun, expenv, tl) {
      def _call(x: Seq[Any]) = auxfuns.mkxbetaap(A[Expr](x, 0), A[SimpExpEnv](x, 1), A[List[Expr]](x, 2))
    }

  /**
   * The substitution is typed as Expr pairs but cast to (Xov, Expr) pairs, and the extra variables
   * are cast to an Xov list. Because of erasure these casts are unchecked, so any element that is
   * not an Xov fails only inside rewloops.
   */
  def cfun_sidefmatest_noconds(csubst: C[List[(Expr, Expr)]], canteqp: C[List[Expr]], cantpredp: C[List[Expr]], csuceqp: C[List[Expr]], csucpredp: C[List[Expr]], cextravars: C[List[Expr]], cexpenv: C[SimpExpEnv]): C[List[Expr]] =
    new scall[List[Expr]]("fun_sidefmatest_noconds", csubst, canteqp, cantpredp, csuceqp, csucpredp, cextravars, cexpenv) {
      def _call(x: Seq[Any]) = rewloops.fun_sidefmatest_noconds(A[List[(kiv.expr.Xov, Expr)]](x, 0),
        A[List[Expr]](x, 1),
        A[List[Expr]](x, 2),
        A[List[Expr]](x, 3),
        A[List[Expr]](x, 4),
        A[List[kiv.expr.Xov]](x, 5),
        A[SimpExpEnv](x, 6))
    }

  /**
   * Thirteen arguments whose indices 0 to 12 follow constructor order exactly; the condition list
   * is at index 10, after the second group of four lists.
   */
  def cfun_sidefmatest_conds(csubst: C[List[(Expr, Expr)]], canteqp: C[List[Expr]], cantpredp: C[List[Expr]], csuceqp: C[List[Expr]],
                             csucpredp: C[List[Expr]], cextravars: C[List[Expr]], canteqp2: C[List[Expr]], cantpredp2: C[List[Expr]],
                             csuceqp2: C[List[Expr]], csucpredp2: C[List[Expr]], ccondlistp: C[List[Expr]], cexpenv: C[SimpExpEnv], csimp: C[Anysimpl]): C[List[Expr]] =
    new scall[List[Expr]]("fun_sidefmatest_conds", csubst, canteqp, cantpredp, csuceqp, csucpredp, cextravars, canteqp2, cantpredp2, csuceqp2, csucpredp2, ccondlistp, cexpenv, csimp) {
      def _call(x: Seq[Any]) = rewloops.fun_sidefmatest_conds(A[List[(kiv.expr.Xov, Expr)]](x, 0),
        A[List[Expr]](x, 1),
        A[List[Expr]](x, 2),
        A[List[Expr]](x, 3),
        A[List[Expr]](x, 4),
        A[List[kiv.expr.Xov]](x, 5),
        A[List[Expr]](x, 6),
        A[List[Expr]](x, 7),
        A[List[Expr]](x, 8),
        A[List[Expr]](x, 9),
        A[List[Expr]](x, 10),
        A[SimpExpEnv](x, 11),
        A[Anysimpl](x, 12))
    }

  /**
   * The rule and the target formula come right after the substitution, so the four lists start at
   * index 3.
   */
  def cfun_forwardsimpl_noconds(csubst: C[List[(Expr, Expr)]], crule: C[Csimprule], ctargetfmap: C[Expr], canteqp: C[List[Expr]],
                                cantpredp: C[List[Expr]], csuceqp: C[List[Expr]], csucpredp: C[List[Expr]], cexpenv: C[SimpExpEnv]): C[Expr] =
    new scall[Expr]("fun_forwardsimpl_noconds", csubst, crule, ctargetfmap, canteqp, cantpredp, csuceqp, csucpredp, cexpenv) {
      def _call(x: Seq[Any]) = rewloops.fun_forwardsimpl_noconds(A[List[(kiv.expr.Xov, Expr)]](x, 0),
        A[Csimprule](x, 1),
        A[Expr](x, 2),
        A[List[Expr]](x, 3),
        A[List[Expr]](x, 4),
        A[List[Expr]](x, 5),
        A[List[Expr]](x, 6),
        A[SimpExpEnv](x, 7))
    }

  /**
   * Unlike cfun_sidefmatest_conds, the condition list here is at index 3, before both groups of
   * four lists, and the environment is last at index 12.
   */
  def cfun_forwardsimpl_conds(csubst: C[List[(Expr, Expr)]], crule: C[Csimprule], ctargetfmap: C[Expr],
                              ccondlistp: C[List[Expr]], canteqp: C[List[Expr]], cantpredp: C[List[Expr]],
                              csuceqp: C[List[Expr]], csucpredp: C[List[Expr]],
                              canteqp2: C[List[Expr]], cantpredp2: C[List[Expr]],
                              csuceqp2: C[List[Expr]], csucpredp2: C[List[Expr]], cexpenv: C[SimpExpEnv]): C[Expr] =
    new scall[Expr]("fun_forwardsimpl_conds", csubst, crule, ctargetfmap, ccondlistp, canteqp, cantpredp, csuceqp, csucpredp, canteqp2, cantpredp2, csuceqp2, csucpredp2, cexpenv) {
      def _call(x: Seq[Any]) = rewloops.fun_forwardsimpl_conds(A[List[(kiv.expr.Xov, Expr)]](x, 0),
        A[Csimprule](x, 1),
        A[Expr](x, 2),
        A[List[Expr]](x, 3),
        A[List[Expr]](x, 4),
        A[List[Expr]](x, 5),
        A[List[Expr]](x, 6),
        A[List[Expr]](x, 7),
        A[List[Expr]](x, 8),
        A[List[Expr]](x, 9),
        A[List[Expr]](x, 10),
        A[List[Expr]](x, 11),
        A[SimpExpEnv](x, 12))
    }

  /**
   * call_acfct adds a left list before the pivot expression; call_assocfct takes only the
   * expression and the list to its right.
   */
  def ccall_assocfct(cexpenv: C[SimpExpEnv], cfct: C[Expr], carg0: C[Expr], cright: C[List[Expr]]): C[Expr] =
    new scall[Expr]("call_assocfct", cexpenv, cfct, carg0, cright) {
      def _call(x: Seq[Any]) = rewloops.call_assocfct(A[SimpExpEnv](x, 0), A[Expr](x, 1), A[Expr](x, 2), A[List[Expr]](x, 3))
    }

  def ccall_acfct(cexpenv: C[SimpExpEnv], cfct: C[Expr], cleft: C[List[Expr]], carg0: C[Expr], cright: C[List[Expr]]): C[Expr] =
    new scall[Expr]("call_acfct", cexpenv, cfct, cleft, carg0, cright) {
      def _call(x: Seq[Any]) = rewloops.call_acfct(A[SimpExpEnv](x, 0), A[Expr](x, 1), A[List[Expr]](x, 2), A[Expr](x, 3), A[List[Expr]](x, 4))
    }

  /**
   * In this simplify family the expression is argument 0 and the environment is argument 1. _call
   * calls the named simplify method on the environment.
   */
  def csimplify_expr0_nofail(ce: C[Expr], cexpenv: C[SimpExpEnv]): C[Expr] =
    new scall[Expr]("simplify_expr0_nofail",  ce, cexpenv) { def _call(x: Seq[Any]) = A[SimpExpEnv](x, 1).simplify_expr0_nofail(A[Expr](x, 0)) }

  def csimplify_con(ce: C[Expr], cexpenv: C[SimpExpEnv]): C[Expr] =
    new scall[Expr]("simpfuns.simplify_con", ce, cexpenv) { def _call(x: Seq[Any]) = A[SimpExpEnv](x, 1).simplify_con(A[Expr](x, 0)) }

  def csimplify_dis(ce: C[Expr], cexpenv: C[SimpExpEnv]): C[Expr] =
    new scall[Expr]("simpfuns.simplify_dis", ce, cexpenv) { def _call(x: Seq[Any]) = A[SimpExpEnv](x, 1).simplify_dis(A[Expr](x, 0)) }

  def csimplify_imp(ce: C[Expr], cexpenv: C[SimpExpEnv]): C[Expr] =
    new scall[Expr]("simplify_imp", ce, cexpenv) { def _call(x: Seq[Any]) = A[SimpExpEnv](x, 1).simplify_imp(A[Expr](x, 0)) }

  def csimplify_equiv(ce: C[Expr], cexpenv: C[SimpExpEnv]): C[Expr] =
    new scall[Expr]("simpfuns.simplify_equiv", ce, cexpenv) { def _call(x: Seq[Any]) = A[SimpExpEnv](x, 1).simplify_equiv(A[Expr](x, 0)) }

  def csimplify_neg(ce: C[Expr], cexpenv: C[SimpExpEnv]): C[Expr] =
    new scall[Expr]("simpfuns.simplify_neg", ce, cexpenv) { def _call(x: Seq[Any]) = A[SimpExpEnv](x, 1).simplify_neg(A[Expr](x, 0)) }

  def csimplify_ite(ce: C[Expr], cexpenv: C[SimpExpEnv]): C[Expr] =
    new scall[Expr]("simpfuns.simplify_ite", ce, cexpenv) { def _call(x: Seq[Any]) = A[SimpExpEnv](x, 1).simplify_ite(A[Expr](x, 0)) }

  def csimplify_modfun(ce: C[Expr], cexpenv: C[SimpExpEnv]): C[Expr] =
    new scall[Expr]("simplify_modfun", ce, cexpenv) { def _call(x: Seq[Any]) = A[SimpExpEnv](x, 1).simplify_modfun(A[Expr](x, 0)) }

  def csimplify_lambda(ce: C[Expr], cexpenv: C[SimpExpEnv]): C[Expr] =
    new scall[Expr]("simpfuns.simplify_lambda", ce, cexpenv) { def _call(x: Seq[Any]) = A[SimpExpEnv](x, 1).simplify_lambda(A[Expr](x, 0)) }

  def csimplify_eq(ce: C[Expr], cexpenv: C[SimpExpEnv]): C[Expr] =
    // Always passes false as the second argument of simplify_eq.
    new scall[Expr]("simpfuns.simplify_eq", ce, cexpenv) { def _call(x: Seq[Any]) = A[SimpExpEnv](x, 1).simplify_eq(A[Expr](x, 0), false) }

  /**
   * The third argument is an evaluated Boolean flag that goes straight to simplify_quant.
   */
  def csimplify_quant(ce: C[Expr], cexpenv: C[SimpExpEnv], cex: C[Boolean]): C[Expr] =
    new scall[Expr]("simpfuns.simplify_quant", ce, cexpenv, cex) { def _call(x: Seq[Any]) = A[SimpExpEnv](x, 1).simplify_quant(A[Expr](x, 0), A[Boolean](x, 2)) }

  /**
   * The variable list and the forbidden list are cast to Xov lists. The two Boolean flags go
   * through in order at indices 4 and 5.
   */
  def csubst_expr_reduce(ce: C[Expr], cvarlist: C[List[Expr]], ctermlist: C[List[Expr]],
                         cforbs: C[List[Expr]], ctrp: C[Boolean], csubsteqp: C[Boolean]): C[Expr] =
    new scall[Expr]("subst_expr_reduce", ce, cvarlist, ctermlist, cforbs, ctrp, csubsteqp) {
      def _call(x: Seq[Any]) = A[Expr](x, 0).subst_expr_reduce(A[List[kiv.expr.Xov]](x, 1),
        A[List[Expr]](x, 2),
        A[List[kiv.expr.Xov]](x, 3),
        A[Boolean](x, 4), A[Boolean](x, 5))
    }

  /**
   * The environment at index 1 is the receiver; the function, the count and the list of term lists
   * go to mknbetaap.
   */
  def cmknbetaap(cfun: C[Expr], cexpenv: C[SimpExpEnv], cn: C[Int], ctls: C[List[List[Expr]]]): C[Expr] =
    new scall[Expr]("simpfuns.mknbetaap", cfun, cexpenv, cn, ctls) {
      def _call(x: Seq[Any]) = A[SimpExpEnv](x, 1).mknbetaap(A[Expr](x, 0), A[Int](x, 2), A[List[List[Expr]]](x, 3))
    }

  def cmk_raw_con_equation(cx: C[List[Expr]], cy: C[List[Expr]]): C[Expr] =
    new scall[Expr]("mk_raw_con_equation", cx, cy) {
      def _call(x: Seq[Any]) = kiv.expr.exprfuns.mk_raw_con_equation(A[List[Expr]](x, 0), A[List[Expr]](x, 1))
    }

  /**
   * The evaluated function is cast to SimplifyExpr and used as the receiver of mkredap.
   */
  def cmkredap(cfun: C[Expr], cargs: C[List[Expr]]): C[Expr] =
    new scall[Expr]("simpfuns.mkredap", cfun, cargs) { def _call(x: Seq[Any]) = A[SimplifyExpr](x, 0).mkredap(A[List[Expr]](x, 1)) }

  /**
   * Arguments go symbol, argument list, Boolean flag, matching the order reduce_numfun expects.
   */
  def creduce_numfun(cnumfun: C[Sym], carglist: C[List[Expr]], ccom: C[Boolean]): C[List[Expr]] =
    new scall[List[Expr]]("reduce_numfun", cnumfun, carglist, ccom) {
      def _call(x: Seq[Any]) = rewloops.reduce_numfun(A[Sym](x, 0), A[List[Expr]](x, 1), A[Boolean](x, 2))
    }

  def cevery_numeralp(carglist: C[List[Expr]]): C[Boolean] =
    new scall[Boolean]("every_numeralp", carglist) { def _call(x: Seq[Any]) = auxfuns.every_numeralp(A[List[Expr]](x, 0)) }

  def ccall_numeralfun(cnumfun: C[Sym], carglist: C[List[Expr]]): C[Expr] =
    new scall[Expr]("call_numeralfun", cnumfun, carglist) {
      def _call(x: Seq[Any]) = kiv.simplifier.numeralfuns.call_numeralfun(A[Sym](x, 0), A[List[Expr]](x, 1))
    }

  def coppairornull(carg1: C[Expr], carg2: C[Expr]): C[(Expr, Expr)] =
    new scall[(Expr, Expr)]("oppairornull", carg1, carg2) { def _call(x: Seq[Any]) = auxfuns.oppairornull(A[Expr](x, 0), A[Expr](x, 1)) }

  /**
   * Passes the two keys and the nested association list to auxfuns.dassoc in that order.
   */
  def cdassoc(carg1: C[Expr], carg2: C[Expr], cli: C[List[(Expr, List[(Expr, Csimprule)])]]): C[Csimprule] =
      new scall[Csimprule]("dassoc", carg1, carg2, cli) {
        def _call(x: Seq[Any]) = auxfuns.dassoc(A[Expr](x, 0), A[Expr](x, 1), A[List[(Expr, List[(Expr, Csimprule)])]](x, 2))
      }

  // Intended to find leaking of unbound/out-of-scope variables in rewrite-code
  // by looking at all fields of the case classes.
  def check_vars(e: RWS, vrs: List[vr[Any]]) {
    // Walks the tree recursively. vrs holds the variables bound at this point, and each binder
    // extends it for its body only.
    e match {
      // A variable is accepted only if the very same object is in scope. A second vr with the same
      // name does not count.
      case vr(name) =>
        if (!(vrs exists {
          _ eq e
        })) throw new Typeerror(List("free variable in rewrite code", name))
      // The right-hand side is checked before v is added, so a let cannot refer to its own
      // variable.
      case clet(v, rhs, body) =>
        check_vars(rhs, vrs)
        check_vars(body, v :: vrs)
      // An slambda body also sees cexpenv, in addition to its own parameters.
      case slambda(vs, body) =>
        check_vars(body, cexpenv :: (vs ::: vrs))
      case clambda(vs, body) =>
        check_vars(body, vrs ::: vs)
      case clambda0(body) =>
        check_vars(body, vrs)
      case clambda1(v, body) =>
        check_vars(body, v :: vrs)
      case clambda2(v1, v2, body) =>
        check_vars(body, v1 :: v2 :: vrs)
      case clambda3(v1, v2, v3, body) =>
        check_vars(body, v1 :: v2 :: v3 :: vrs)
      // This generic case must stay after the binder cases. Those nodes are case classes too, and
      // this case would check their bodies without the names they bind. Only AnyRef fields are
      // walked; primitive fields are skipped.
      case p: Product =>
        for(ei <- p.productIterator)
          ei match {
            case eri: RWS => check_vars(eri, vrs);
            case _ => ()
          }
      case _ => ()
    }
  }
}
