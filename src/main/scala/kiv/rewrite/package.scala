/*
 * Builds code trees of type C for the rewrite compiler: constants through cconst, variables
 * through vr, conditionals through ccond, and calls through scall, mcall and cbinop. Each scall
 * names its call and lists its argument codes, and its _call gets their values as a Seq that A
 * unpacks by the same index order. An mcall's _call instead gets the one argument as self. Some
 * work is done while generating rather than at run time: cif merges tests, crwsym folds constant
 * operations, and clist and cunpackn expand lists into nested calls. The flag variables read
 * globalsimpopts on every eval, so they see its current values.
 */
package kiv

import kiv.basic.Sym
import kiv.expr.{Ap, Expr, Op, Xov}
import kiv.signature.globalsig
import kiv.simplifier._

import scala.language.implicitConversions

/**
 * The building blocks of the code the rewrite compiler (gencode, genaccode, genrhs, installcode)
 * generates for the structure sequent simplifier: variables, constants, conditionals and calls of
 * the runtime functions in rewloops, auxfuns and the structure sequent. The generated code reads
 * the sequent from cstrseq, which slambda binds, and the simplifier flags and the used rules from
 * globalsimpopts.
 */
package object rewrite {
  /** The rewrite compiler's runtime helpers are the ones of kiv.newrewrite. */
  val auxfuns = kiv.newrewrite.auxfuns

  /**
   * A constant. The first type argument is only a note of the kind of term the code belongs to
   * (callers write c[Expr,Int](n)); the code has the type of the value.
   */
  def c[S, T](t: T): C[T] = cconst(t)

  /** the constant null, the code of "nothing applies"; cnull() is the same code at any type */
  object cnull extends C[Null] {
    /**
     * The value of the "nothing applies" code is the Scala null itself.
     */
    def eval: Null = null
    /**
     * A single object serves every type, so a cwhen or cnull at any element type yields the same
     * code, and cif sees two such branches as ==.
     */
    def apply[T](): C[T] = this.asInstanceOf[C[T]]
  }

  /**
   * Built once and shared, so each ctrue() or cfalse() is the same object and equal branches are
   * recognised by cif.
   */
  private val ctrueconst: C[Boolean] = cconst(true)
  private val cfalseconst: C[Boolean] = cconst(false)
  /**
   * Returns the shared constant rather than a fresh cconst on each call.
   */
  def ctrue(): C[Boolean] = ctrueconst
  def cfalse(): C[Boolean] = cfalseconst

  /**
   * A fresh constant on each call, unlike ctrue and cfalse; it is the tail that clist ends with.
   */
  def cnil[T]: C[List[T]] = cconst(Nil)

  /**
   * A variable for a term. X1 and X2 are always cX1 and cX2 (once they exist): variables are bound
   * by object, and code built with cX1 and cX2 must see the arguments named by extvars("X", n).
   */
  def v(name: String): vr[Expr] =
    // Package object vals initialise in textual order, so while cX1 and cX2 are being defined they
    // are still null and a new vr is made. Only calls that come after both definitions, such as a
    // later v("X1") from generated code, get back the shared objects. Before that point, v("X1")
    // returns a separate variable.
    if (name == "X1" && cX1 != null) cX1
    else if (name == "X2" && cX2 != null) cX2
    else vr[Expr](name)
  /**
   * Unlike v, each call makes a new variable object even for the same name.
   */
  def vl(name: String): vr[List[Expr]] = vr[List[Expr]](name)

  /** the structure sequent the code rewrites in; bound by slambda */
  val cstrseq: vr[Okstructseq] = vr[Okstructseq]("strseq")

  /*
   * The flags and the used rules of the simplifier live in globalsimpopts: these variables read
   * them, and casg writes them.
   */
  val cgtop: vr[Boolean] = new vr[Boolean]("gtop") { override def eval = globalsimpopts.simp_topp }
  /**
   * Like cgtop, these override eval to read globalsimpopts each time the code is evaluated, not
   * once when the val is created; cusedrules and cusedrulno do the same for the rule record that
   * pushur updates.
   */
  val cgantp: vr[Boolean] = new vr[Boolean]("gantp") { override def eval = globalsimpopts.simp_antp }
  val cginvp: vr[Boolean] = new vr[Boolean]("ginvp") { override def eval = globalsimpopts.simp_invp }
  val cgdiscp: vr[Boolean] = new vr[Boolean]("gdiscp") { override def eval = globalsimpopts.simp_discp }
  val cusedrules: vr[List[Csimprule]] = new vr[List[Csimprule]]("usedrules") { override def eval = globalsimpopts.simp_used_rules }
  val cusedrulno: vr[Int] = new vr[Int]("usedrulno") { override def eval = globalsimpopts.simp_used_rulno }

  /**
   * Fixed variable objects that gencode-built code shares. Since variables are bound by object, a
   * binder and its uses must refer to these same vals.
   */
  val cop1op2: vr[(Expr, Expr)] = vr[(Expr, Expr)]("op1op2")
  val cop1: vr[Expr] = v("op1")
  val cop2: vr[Expr] = v("op2")
  val cur: vr[Csimprule] = vr[Csimprule]("ur")
  val cX0: vr[List[Expr]] = vl("X0")
  val cRX0: vr[List[Expr]] = vl("RX0")
  val carg0: vr[Expr] = v("arg0")
  /** the same objects as the first two variables extvars("X", n) of a function are named */
  val cX1: vr[Expr] = v("X1")
  val cX2: vr[Expr] = v("X2")
  val cc1: vr[Expr] = v("c1")
  val cc2: vr[Expr] = v("c2")
  val cargs1: vr[List[Expr]] = vl("args1")
  val cargs2: vr[List[Expr]] = vl("args2")
  val cphi: vr[Expr] = v("phi")
  val cite: vr[Expr] = v("ite")
  val cfunval: vr[Expr] = v("funval")
  val cres: vr[Expr] = v("res")
  val cright: vr[List[Expr]] = vl("right")
  val cleft: vr[List[Expr]] = vl("left")
  val cextravbs: vr[List[Expr]] = vl("extravarbindings")
  /**
   * Holds a function value that toF turns into a call; cfun2 is the two-argument form used through
   * toF2.
   */
  val cfun: vr[List[Any] => Expr] = vr[List[Any] => Expr]("fun")
  val cfun2: vr[(Any, Any) => Expr] = vr[(Any, Any) => Expr]("fun2")

  /** calls of functions held in code: fun @@ args */
  implicit def toF(fun: C[List[Any] => Expr]): F = F(fun)
  /**
   * Like toF, but for two-argument function codes.
   */
  implicit def toF2(fun: C[(Any, Any) => Expr]): F2 = F2(fun)

  /** the arguments of a call given to _call as a sequence */
  def A[T](x: Seq[Any], i: Int): T = x(i).asInstanceOf[T]

  /**
   * A conditional, simplified while the code is generated: equal branches drop the test, and a
   * conditional in the then branch with the same else branch is merged into one test.
   */
  def cif[T](test: C[Boolean], th: C[T], el: C[T]): C[T] = (th, el) match {
    // When both branches are equal, the test is dropped and is not part of the generated code at
    // all.
    case _ if th == el => th
    // The backquoted el matches only when the inner else branch == the outer one. For example,
    // cif(a, cif(b, x, n), n) becomes cif(a &&& b, x, n), and the recursion repeats the check for
    // a further nesting. Only then branches merge this way; a conditional in the else branch is
    // kept as is.
    case (ccond(test1, ift, `el`), _) => cif(test &&& test1, ift, el)
    case _ => ccond(test, th, el)
  }
  /**
   * The else branch is the null code, so at run time the result is null whenever test is false.
   */
  def cwhen[T](test: C[Boolean], th: C[T]): C[T] = cif(test, th, cnull[T]())
  /**
   * For unit code, the else branch is the unit constant rather than null.
   */
  def uwhen(test: C[Boolean], th: C[Unit]): C[Unit] = cif(test, th, c(()))

  /** records the applied rule; false if too many rules were applied */
  def cpushur(ur: C[Csimprule]): C[Boolean] = new scall[Boolean]("pushur", ur) {
    // The rule code's value is position 0 of the Seq; pushur also updates the used rules that
    // cusedrules and cusedrulno read.
    def _call(x: Seq[Any]) = globalsimpopts.pushur(A[Csimprule](x, 0))
  }

  /**
   * These mcalls call the Expr method of the same name on the value of arg, which arrives as self.
   */
  def copp(arg: C[Expr]): C[Boolean] = new mcall[Expr, Boolean]("opp", arg) { def _call(self: Expr) = self.opp }
  def capp(arg: C[Expr]): C[Boolean] = new mcall[Expr, Boolean]("app", arg) { def _call(self: Expr) = self.app }
  def cnumeralp(arg: C[Expr]): C[Boolean] = new mcall[Expr, Boolean]("numeralp", arg) { def _call(self: Expr) = self.numeralp }
  def cfct(arg: C[Expr]): C[Expr] = new mcall[Expr, Expr]("fct", arg) { def _call(self: Expr) = self.fct }
  def ctermlist(arg: C[Expr]): C[List[Expr]] = new mcall[Expr, List[Expr]]("termlist", arg) { def _call(self: Expr) = self.termlist }
  def capexprs(arg: C[Expr]): C[List[Expr]] = new mcall[Expr, List[Expr]]("apexprs", arg) { def _call(self: Expr) = self.apexprs }
  /** the rewrite symbol; known while generating for a constant operation */
  def crwsym(arg: C[Expr]): C[Sym] = arg match {
    // When the argument is a constant operation, rwsym is computed now and emitted as a constant,
    // so the generated code makes no call. For example, crwsym(c(op)) yields c(op.rwsym).
    case cconst(op: Op) => c(op.rwsym)
    // Any other argument is looked up at run time.
    case _ => new mcall[Expr, Sym]("rwsym", arg) { def _call(self: Expr) = self.rwsym }
  }
  /**
   * True exactly when the value differs from the null code's value, as decided by cneq.
   */
  def cnotnull(e: C[Any]): C[Boolean] = e.cneq(cnull[Any]())

  /**
   * The argument list is built by clist as nested conses, so fc is position 0 and the list of
   * argument values is position 1.
   */
  def cmkap(fc: C[Expr], argli: List[C[Expr]]): C[Expr] = new scall[Expr]("Ap", fc, clist(argli)) {
    def _call(x: Seq[Any]) = Ap(A[Expr](x, 0), A[List[Expr]](x, 1))
  }
  def cmkite(arg1: C[Expr], arg2: C[Expr], arg3: C[Expr]): C[Expr] =
    // The function code is the constant globalsig.ite_op, and the three branches become one
    // three-element list; the call carries the same name "Ap" as cmkap.
    new scall[Expr]("Ap", c(globalsig.ite_op), clist(List(arg1, arg2, arg3))) {
      def _call(x: Seq[Any]) = Ap(A[Expr](x, 0), A[List[Expr]](x, 1))
    }

  /* lists and pairs */
  def clength[T](arg: C[List[T]]): C[Int] = new mcall[List[T], Int]("length", arg) { def _call(self: List[T]) = self.length }
  /**
   * Test for the empty list; the generated code uses it before ccar or clast, which fail on an
   * empty list.
   */
  def cemptyp[T](arg: C[List[T]]): C[Boolean] = new mcall[List[T], Boolean]("isEmpty", arg) { def _call(self: List[T]) = self.isEmpty }
  /** the i-th element (counted from 1) */
  def cget[T](i: C[Int], arg: C[List[T]]): C[T] = new scall[T]("get", i, arg) {
    // The index is position 0 and the list is position 1. Counting starts at 1, so i = 1 reads
    // apply(0). An index outside 1 to the length throws from List.apply.
    def _call(x: Seq[Any]) = A[List[T]](x, 1).apply(A[Int](x, 0) - 1)
  }
  def crestn[T](arg: C[List[T]], i: C[Int]): C[List[T]] = new scall[List[T]]("rest_n", arg, i) {
    // Drops the first i elements: an i beyond the length gives Nil, and an i of zero or less gives
    // the whole list.
    def _call(x: Seq[Any]) = A[List[T]](x, 0).drop(A[Int](x, 1))
  }
  def ccons[T](el: C[T], li: C[List[T]]): C[List[T]] = new scall[List[T]]("Cons", el, li) {
    // Prepends the element value to the list value; clist nests these calls.
    def _call(x: Seq[Any]) = A[T](x, 0) :: A[List[T]](x, 1)
  }
  def cappend[T](li1: C[List[T]], li2: C[List[T]]): C[List[T]] = new scall[List[T]]("append", li1, li2) {
    // Appends the second list value after the first, keeping the order of both.
    def _call(x: Seq[Any]) = A[List[T]](x, 0) ++ A[List[T]](x, 1)
  }
  /**
   * head throws on an empty list, and so do last and init below.
   */
  def ccar[T](li: C[List[T]]): C[T] = new mcall[List[T], T]("head", li) { def _call(x: List[T]) = x.head }
  def ccdr[T](li: C[List[T]]): C[List[T]] = new mcall[List[T], List[T]]("tail", li) { def _call(x: List[T]) = x.tail }
  def clast[T](li: C[List[T]]): C[T] = new mcall[List[T], T]("last", li) { def _call(x: List[T]) = x.last }
  /**
   * init is every element but the last; for example, List(a, b, c) gives List(a, b).
   */
  def cbutlast[T](li: C[List[T]]): C[List[T]] = new mcall[List[T], List[T]]("butlast", li) { def _call(x: List[T]) = x.init }
  /** the list of the codes, built as nested conses while generating */
  def clist[T](li: List[C[T]]): C[List[T]] = if (li.isEmpty) cnil[T] else ccons(li.head, clist(li.tail))
  /** the codes of the first n elements of the list */
  def cunpackn[T](li: C[List[T]], n: Int): List[C[T]] = if (n == 0) Nil else ccar(li) :: cunpackn(ccdr(li), n - 1)
  /**
   * Builds a Scala tuple of the two values; cfst and csnd read its parts.
   */
  def cpair[S, T](arg1: C[S], arg2: C[T]): C[(S, T)] = new scall[(S, T)]("Pair", arg1, arg2) {
    def _call(x: Seq[Any]) = (A[S](x, 0), A[T](x, 1))
  }
  def cfst[S, T](arg: C[(S, T)]): C[S] = new mcall[(S, T), S]("_1", arg) { def _call(self: (S, T)) = self._1 }
  def csnd[S, T](arg: C[(S, T)]): C[T] = new mcall[(S, T), T]("_2", arg) { def _call(self: (S, T)) = self._2 }
  /**
   * The string is the operator's name; _binop computes the value from the two Int values.
   */
  def cgeq(arg1: C[Int], arg2: C[Int]): C[Boolean] = new cbinop[Int, Boolean](arg1, ">=", arg2) { def _binop(l: Int, r: Int) = l >= r }
  def cminus(arg1: C[Int], arg2: C[Int]): C[Int] = new cbinop[Int, Int](arg1, "-", arg2) { def _binop(l: Int, r: Int) = l - r }

  /* matching modulo associativity and commutativity (rewloops) */
  def cequal_mod_ac_expr_test(arg1: C[Expr], arg2: C[Expr]): C[Boolean] =
    // The two values go to the runtime test in the order given.
    new scall[Boolean]("equal_mod_ac_expr_test", arg1, arg2) {
      def _call(x: Seq[Any]) = rewloops.equal_mod_ac_test(A[Expr](x, 0), A[Expr](x, 1))
    }
  def cequal_mod_a_sublist(termlist: C[List[Expr]], aargs: C[List[Expr]], fun: clambda1[List[Expr], Expr], nrrest: C[Int]): C[Expr] =
    new scall[Expr]("equal_mod_a_sublist", termlist, aargs, fun, nrrest) {
      // The clambda code's value reaches _call as a Scala function of the matching arity, here
      // List[Expr] => Expr, and is handed to the runtime loop. The generated function bodies are
      // called by these loops.
      def _call(x: Seq[Any]) = rewloops.equal_mod_a_sublist(A[List[Expr]](x, 0), A[List[Expr]](x, 1), A[List[Expr] => Expr](x, 2), A[Int](x, 3))
    }
  def cequal_mod_ac_sublist(termlist: C[List[Expr]], acargs: C[List[Expr]], fun: clambda1[List[Expr], Expr], nrrest: C[Int]): C[Expr] =
    new scall[Expr]("equal_mod_ac_sublist", termlist, acargs, fun, nrrest) {
      def _call(x: Seq[Any]) = rewloops.equal_mod_ac_sublist(A[List[Expr]](x, 0), A[List[Expr]](x, 1), A[List[Expr] => Expr](x, 2), A[Int](x, 3))
    }
  def cgen_search_a(acargs: C[List[Expr]], acsym: C[Expr], low: C[Int], high: C[Int], fun: clambda2[Expr, List[Expr], Expr]): C[Expr] =
    new scall[Expr]("gen_search_a", acargs, acsym, low, high, fun) {
      // The lambda is cast to (Expr, List[Expr]) => Expr; low and high are the two Int bounds,
      // positions 2 and 3.
      def _call(x: Seq[Any]) = kiv.newrewrite.rewloops.gen_search_a(A[List[Expr]](x, 0), A[Expr](x, 1), A[Int](x, 2), A[Int](x, 3), A[(Expr, List[Expr]) => Expr](x, 4))
    }
  def cgen_search_ac(acargs: C[List[Expr]], acsym: C[Expr], low: C[Int], high: C[Int], fun: clambda2[Expr, List[Expr], Expr]): C[Expr] =
    new scall[Expr]("gen_search_ac", acargs, acsym, low, high, fun) {
      def _call(x: Seq[Any]) = kiv.newrewrite.rewloops.gen_search_ac(A[List[Expr]](x, 0), A[Expr](x, 1), A[Int](x, 2), A[Int](x, 3), A[(Expr, List[Expr]) => Expr](x, 4))
    }
  def cloop_for_acap(acargs: C[List[Expr]], fct: C[Expr], fun: clambda3[Expr]): C[Expr] =
    new scall[Expr]("loop_for_acap", acargs, fct, fun) {
      // The three-argument lambda is passed with untyped parameters, as (Any, Any, Any) => Expr.
      def _call(x: Seq[Any]) = rewloops.loop_for_acap(A[List[Expr]](x, 0), A[Expr](x, 1), A[(Any, Any, Any) => Expr](x, 2))
    }
  def cloop_for_nonacap(acargs: C[List[Expr]], fct: C[Expr], fun: clambda2[Expr, List[Expr], Expr]): C[Expr] =
    new scall[Expr]("loop_for_nonacap", acargs, fct, fun) {
      def _call(x: Seq[Any]) = kiv.newrewrite.rewloops.loop_for_nonacap(A[List[Expr]](x, 0), A[Expr](x, 1), A[(Expr, List[Expr]) => Expr](x, 2))
    }
  def cloop_for_anyap(acargs: C[List[Expr]], n: C[Int], fun: clambda2[Expr, List[Expr], Expr]): C[Expr] =
    new scall[Expr]("loop_for_anyap", acargs, n, fun) {
      def _call(x: Seq[Any]) = kiv.newrewrite.rewloops.loop_for_anyap(A[List[Expr]](x, 0), A[Int](x, 1), A[(Expr, List[Expr]) => Expr](x, 2))
    }
  def cloop_thru_start(acargs: C[List[Expr]], len: C[Int], fun: clambda2[List[Expr], List[Expr], Expr]): C[Expr] =
    new scall[Expr]("loop_thru_start", acargs, len, fun) {
      def _call(x: Seq[Any]) = kiv.newrewrite.rewloops.loop_thru_start(A[List[Expr]](x, 0), A[Int](x, 1), A[(List[Expr], List[Expr]) => Expr](x, 2))
    }
  def cloop_for_constant(acargs: C[List[Expr]], new_acop: C[Expr], fun: clambda1[List[Expr], Expr]): C[Expr] =
    new scall[Expr]("loop_for_constant", acargs, new_acop, fun) {
      def _call(x: Seq[Any]) = kiv.newrewrite.rewloops.loop_for_constant(A[List[Expr]](x, 0), A[Expr](x, 1), A[List[Expr] => Expr](x, 2))
    }
  def cfind_numeral(numer: C[Expr], arglist: C[List[Expr]], fun: clambda1[List[Expr], Expr]): C[Expr] =
    new scall[Expr]("find_numeral", numer, arglist, fun) {
      def _call(x: Seq[Any]) = kiv.newrewrite.rewloops.find_numeral(A[Expr](x, 0), A[List[Expr]](x, 1), A[List[Expr] => Expr](x, 2))
    }
  def cfind_any_numeral(arglist: C[List[Expr]], fun: clambda2[Expr, List[Expr], Expr]): C[Expr] =
    new scall[Expr]("find_any_numeral", arglist, fun) {
      def _call(x: Seq[Any]) = kiv.newrewrite.rewloops.find_any_numeral(A[List[Expr]](x, 0), A[(Expr, List[Expr]) => Expr](x, 1))
    }
  /** the flattened arguments of the associative operation fc */
  def cflatten_a_op[T](fc: C[Expr], args: C[List[T]]): C[List[Expr]] = new scall[List[Expr]]("flatten_a_op", fc, args) {
    // Typed as List[T] at generation but read as List[Expr] at run time, so the values must be
    // Exprs.
    def _call(x: Seq[Any]) = A[Expr](x, 0).flatten_a_op(A[List[Expr]](x, 1))
  }
  def cmkassocterm(fc: C[Expr], args: C[List[Expr]]): C[Expr] = new scall[Expr]("mkassocterm", fc, args) {
    // Delegates to auxfuns.mkassoctermnull rather than a plain mkassocterm.
    def _call(x: Seq[Any]) = auxfuns.mkassoctermnull(A[Expr](x, 0), A[List[Expr]](x, 1))
  }
  def ccall_assocfct(strseq: C[Okstructseq], fct: C[Expr], arg0: C[Expr], right: C[List[Expr]]): C[Expr] =
    new scall[Expr]("call_assocfct", strseq, fct, arg0, right) {
      // The sequent is position 0, ahead of the function and its arguments, as the runtime
      // function expects.
      def _call(x: Seq[Any]) = rewloops.call_assocfct(A[Okstructseq](x, 0), A[Expr](x, 1), A[Expr](x, 2), A[List[Expr]](x, 3))
    }
  def ccall_acfct(strseq: C[Okstructseq], fct: C[Expr], left: C[List[Expr]], arg0: C[Expr], right: C[List[Expr]]): C[Expr] =
    new scall[Expr]("call_acfct", strseq, fct, left, arg0, right) {
      def _call(x: Seq[Any]) = rewloops.call_acfct(A[Okstructseq](x, 0), A[Expr](x, 1), A[List[Expr]](x, 2), A[Expr](x, 3), A[List[Expr]](x, 4))
    }

  /* side formulas and forward rules */
  def cfun_sidefmatest_noconds(subst: C[List[(Expr, Expr)]], anteqp: C[List[Expr]], antpredp: C[List[Expr]], suceqp: C[List[Expr]],
                               sucpredp: C[List[Expr]], extravars: C[List[Expr]], strseq: C[Okstructseq]): C[List[Expr]] =
    new scall[List[Expr]]("fun_sidefmatest_noconds", subst, anteqp, antpredp, suceqp, sucpredp, extravars, strseq) {
      // The substitution is typed with Expr keys, and extravars as Exprs, but both are read here
      // as Xov. Callers must therefore give variables, or the casts fail where the values are
      // used.
      def _call(x: Seq[Any]) = rewloops.fun_sidefmatest_noconds(A[List[(Xov, Expr)]](x, 0), A[List[Expr]](x, 1), A[List[Expr]](x, 2),
        A[List[Expr]](x, 3), A[List[Expr]](x, 4), A[List[Xov]](x, 5), A[Okstructseq](x, 6))
    }
  def cfun_sidefmatest_conds(subst: C[List[(Expr, Expr)]], anteqp: C[List[Expr]], antpredp: C[List[Expr]], suceqp: C[List[Expr]],
                             sucpredp: C[List[Expr]], extravars: C[List[Expr]], anteqp2: C[List[Expr]], antpredp2: C[List[Expr]],
                             suceqp2: C[List[Expr]], sucpredp2: C[List[Expr]], condlistp: C[List[Expr]], strseq: C[Okstructseq],
                             simp: C[Anysimpl]): C[List[Expr]] =
    new scall[List[Expr]]("fun_sidefmatest_conds", subst, anteqp, antpredp, suceqp, sucpredp, extravars, anteqp2, antpredp2,
                          suceqp2, sucpredp2, condlistp, strseq, simp) {
      // Thirteen arguments in the order listed; the second group of four lists is positions 6 to
      // 9, and the condition list is position 10.
      def _call(x: Seq[Any]) = rewloops.fun_sidefmatest_conds(A[List[(Xov, Expr)]](x, 0), A[List[Expr]](x, 1), A[List[Expr]](x, 2),
        A[List[Expr]](x, 3), A[List[Expr]](x, 4), A[List[Xov]](x, 5), A[List[Expr]](x, 6), A[List[Expr]](x, 7), A[List[Expr]](x, 8),
        A[List[Expr]](x, 9), A[List[Expr]](x, 10), A[Okstructseq](x, 11), A[Anysimpl](x, 12))
    }
  def cfun_forwardsimpl_noconds(subst: C[List[(Expr, Expr)]], rule: C[Csimprule], targetfmap: C[Expr], anteqp: C[List[Expr]],
                                antpredp: C[List[Expr]], suceqp: C[List[Expr]], sucpredp: C[List[Expr]], strseq: C[Okstructseq]): C[Expr] =
    new scall[Expr]("fun_forwardsimpl_noconds", subst, rule, targetfmap, anteqp, antpredp, suceqp, sucpredp, strseq) {
      // Here too, the substitution keys must be Xov at run time.
      def _call(x: Seq[Any]) = rewloops.fun_forwardsimpl_noconds(A[List[(Xov, Expr)]](x, 0), A[Csimprule](x, 1), A[Expr](x, 2),
        A[List[Expr]](x, 3), A[List[Expr]](x, 4), A[List[Expr]](x, 5), A[List[Expr]](x, 6), A[Okstructseq](x, 7))
    }
  def cfun_forwardsimpl_conds(subst: C[List[(Expr, Expr)]], rule: C[Csimprule], targetfmap: C[Expr], condlistp: C[List[Expr]],
                              anteqp: C[List[Expr]], antpredp: C[List[Expr]], suceqp: C[List[Expr]], sucpredp: C[List[Expr]],
                              anteqp2: C[List[Expr]], antpredp2: C[List[Expr]], suceqp2: C[List[Expr]], sucpredp2: C[List[Expr]],
                              strseq: C[Okstructseq]): C[Expr] =
    new scall[Expr]("fun_forwardsimpl_conds", subst, rule, targetfmap, condlistp, anteqp, antpredp, suceqp, sucpredp,
                    anteqp2, antpredp2, suceqp2, sucpredp2, strseq) {
      def _call(x: Seq[Any]) = rewloops.fun_forwardsimpl_conds(A[List[(Xov, Expr)]](x, 0), A[Csimprule](x, 1), A[Expr](x, 2),
        A[List[Expr]](x, 3), A[List[Expr]](x, 4), A[List[Expr]](x, 5), A[List[Expr]](x, 6), A[List[Expr]](x, 7),
        A[List[Expr]](x, 8), A[List[Expr]](x, 9), A[List[Expr]](x, 10), A[List[Expr]](x, 11), A[Okstructseq](x, 12))
    }

  /* the simplifier of the structure sequent on the instantiated right hand side */
  private def strseqcall(name: String, ce: C[Expr], strseq: C[Okstructseq])(f: (Structseq, Expr) => Expr): C[Expr] =
    // The expression is position 0 and the sequent position 1, but f takes the sequent first. Its
    // value is read as a Structseq though the code is typed Okstructseq. Each wrapper below passes
    // the Structseq method of the same name.
    new scall[Expr](name, ce, strseq) { def _call(x: Seq[Any]) = f(A[Structseq](x, 1), A[Expr](x, 0)) }
  def csimplify_expr0_nofail(ce: C[Expr], strseq: C[Okstructseq]): C[Expr] = strseqcall("simplify_expr0_nofail", ce, strseq)(_.simplify_expr0_nofail(_))
  def csimplify_con(ce: C[Expr], strseq: C[Okstructseq]): C[Expr] = strseqcall("simplify_con", ce, strseq)(_.simplify_con(_))
  def csimplify_dis(ce: C[Expr], strseq: C[Okstructseq]): C[Expr] = strseqcall("simplify_dis", ce, strseq)(_.simplify_dis(_))
  def csimplify_imp(ce: C[Expr], strseq: C[Okstructseq]): C[Expr] = strseqcall("simplify_imp", ce, strseq)(_.simplify_imp(_))
  def csimplify_equiv(ce: C[Expr], strseq: C[Okstructseq]): C[Expr] = strseqcall("simplify_equiv", ce, strseq)(_.simplify_equiv(_))
  def csimplify_neg(ce: C[Expr], strseq: C[Okstructseq]): C[Expr] = strseqcall("simplify_neg", ce, strseq)(_.simplify_neg(_))
  def csimplify_ite(ce: C[Expr], strseq: C[Okstructseq]): C[Expr] = strseqcall("simplify_ite", ce, strseq)(_.simplify_ite(_))
  def csimplify_modfun(ce: C[Expr], strseq: C[Okstructseq]): C[Expr] = strseqcall("simplify_modfun", ce, strseq)(_.simplify_modfun(_))
  def csimplify_lambda(ce: C[Expr], strseq: C[Okstructseq]): C[Expr] = strseqcall("simplify_lambda", ce, strseq)(_.simplify_lambda(_))
  /** an equation; topp tells whether it is a formula of the sequent */
  def csimplify_eq(ce: C[Expr], strseq: C[Okstructseq], topp: C[Boolean]): C[Expr] = new scall[Expr]("simplify_eq", ce, strseq, topp) {
    // topp is position 2; the last argument to simplify_eq is always false.
    def _call(x: Seq[Any]) = A[Structseq](x, 1).simplify_eq(A[Expr](x, 0), A[Boolean](x, 2), false)
  }
  def csimplify_quant(ce: C[Expr], strseq: C[Okstructseq], exp: C[Boolean]): C[Expr] = new scall[Expr]("simplify_quant", ce, strseq, exp) {
    // exp is position 2 and is passed through as the second argument.
    def _call(x: Seq[Any]) = A[Structseq](x, 1).simplify_quant(A[Expr](x, 0), A[Boolean](x, 2))
  }
  def csubst_expr_reduce(ce: C[Expr], varlist: C[List[Expr]], termlist: C[List[Expr]], forbs: C[List[Expr]],
                         trp: C[Boolean], substeqp: C[Boolean]): C[Expr] =
    new scall[Expr]("subst_expr_reduce", ce, varlist, termlist, forbs, trp, substeqp) {
      // The variable list and the forbidden list are read as Xov lists, so their values must be
      // variables; trp and substeqp pass through in order.
      def _call(x: Seq[Any]) = A[Expr](x, 0).subst_expr_reduce(A[List[Xov]](x, 1), A[List[Expr]](x, 2), A[List[Xov]](x, 3),
                                                               A[Boolean](x, 4), A[Boolean](x, 5))
    }
  def cmkxbetaap(fun: C[Expr], strseq: C[Okstructseq], tl: C[List[Expr]]): C[Expr] = new scall[Expr]("mkxbetaap", fun, strseq, tl) {
    // Unlike cmknbetaap, this goes through auxfuns and passes the sequent as an argument.
    def _call(x: Seq[Any]) = auxfuns.mkxbetaap(A[Expr](x, 0), A[Okstructseq](x, 1), A[List[Expr]](x, 2))
  }
  /** fun applied to the n argument lists tls, beta reduced */
  def cmknbetaap(fun: C[Expr], strseq: C[Okstructseq], n: C[Int], tls: C[List[List[Expr]]]): C[Expr] =
    new scall[Expr]("mknbetaap", fun, strseq, n, tls) {
      // n is position 2 and the argument lists position 3, after the function and the sequent.
      def _call(x: Seq[Any]) = A[Structseq](x, 1).mknbetaap(A[Expr](x, 0), A[Int](x, 2), A[List[List[Expr]]](x, 3))
    }
  def cmk_raw_con_equation(xs: C[List[Expr]], ys: C[List[Expr]]): C[Expr] = new scall[Expr]("mk_raw_con_equation", xs, ys) {
    // Pairs the two lists via exprfuns.mk_raw_con_equation.
    def _call(x: Seq[Any]) = kiv.expr.exprfuns.mk_raw_con_equation(A[List[Expr]](x, 0), A[List[Expr]](x, 1))
  }
  def cmkredap(fun: C[Expr], args: C[List[Expr]]): C[Expr] = new scall[Expr]("mkredap", fun, args) {
    // Calls mkredap on the function value with the argument values.
    def _call(x: Seq[Any]) = A[Expr](x, 0).mkredap(A[List[Expr]](x, 1))
  }

  /* numerals */
  def creduce_numfun(numfun: C[Sym], arglist: C[List[Expr]], com: C[Boolean]): C[List[Expr]] =
    new scall[List[Expr]]("reduce_numfun", numfun, arglist, com) {
      // com is position 2 and is passed through as a flag after the symbol and arguments.
      def _call(x: Seq[Any]) = rewloops.reduce_numfun(A[Sym](x, 0), A[List[Expr]](x, 1), A[Boolean](x, 2))
    }
  def cevery_numeralp(arglist: C[List[Expr]]): C[Boolean] = new scall[Boolean]("every_numeralp", arglist) {
    // Tests the whole argument list at run time in one call.
    def _call(x: Seq[Any]) = auxfuns.every_numeralp(A[List[Expr]](x, 0))
  }
  def ccall_numeralfun(numfun: C[Sym], arglist: C[List[Expr]]): C[Expr] = new scall[Expr]("call_numeralfun", numfun, arglist) {
    // The symbol comes from crwsym or a constant, and the arguments are the numeral list.
    def _call(x: Seq[Any]) = numeralfuns.call_numeralfun(A[Sym](x, 0), A[List[Expr]](x, 1))
  }

  /* user defined trivial equations */
  def coppairornull(arg1: C[Expr], arg2: C[Expr]): C[(Expr, Expr)] = new scall[(Expr, Expr)]("oppairornull", arg1, arg2) {
    // Per its name, gives a pair of the two operations or null, so the result is checked with
    // cnotnull.
    def _call(x: Seq[Any]) = auxfuns.oppairornull(A[Expr](x, 0), A[Expr](x, 1))
  }
  def cdassoc(arg1: C[Expr], arg2: C[Expr], li: C[List[(Expr, List[(Expr, Csimprule)])]]): C[Csimprule] =
    new scall[Csimprule]("dassoc", arg1, arg2, li) {
      // The table maps an Expr to a list of (Expr, Csimprule) pairs; both keys go to
      // auxfuns.dassoc for the lookup.
      def _call(x: Seq[Any]) = auxfuns.dassoc(A[Expr](x, 0), A[Expr](x, 1), A[List[(Expr, List[(Expr, Csimprule)])]](x, 2))
    }
}
