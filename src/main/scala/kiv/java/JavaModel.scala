/*
 * Represents Java programs as immutable trees. Jktype wraps a logical term with its printed name,
 * and sealed hierarchies cover invocation modes, expressions, statements, variable initializers,
 * member declarations and type declarations, with catch clauses, parameters, captured locals,
 * modifiers and wrapper lists beside them. Each sealed base declares every field accessor of its
 * family as a method that throws a Typeerror naming the runtime class, plus one predicate per case
 * that returns false. Each case class overrides, as vals, only the accessors for its own
 * parameters and sets its own predicate to true, so callers test the predicate before reading a
 * field. The two map_jkparts methods are the structural traversals: the expression one recurses
 * into subexpressions itself, while the statement one recurses into substatements and hands whole
 * expressions to a function from the caller; renaming and metavariable substitution are built on
 * them.
 */
package kiv.java

import kiv.basic.Typeerror
import kiv.expr._
import kiv.mvmatch._
import kiv.mvmatch.compmvmatching._
import kiv.signature._
import kiv.simplifier.SimplifyAuxJkexpression
import kiv.rule.EquationJkstatement
import kiv.command.JavacmdJktypedeclarations
import kiv.util.KivType

/*
 * The prover's model of Java programs: types, expressions, statements, members and type
 * declarations of the Java units in programs (Javaunit). Accessors of a base class that a case
 * has are overridden by the case classes; all others throw a Typeerror.
 */

/** A Java type: the logical term expr of sort javatype and its printed name string. */
case class Jktype(expr: Expr, string: String) extends KivType
  with AllvarsJktype with CurrentsigFctJktype with CompApplySubstJktype with MvmatchingJktype {
  /**
   * Returns true for every Jktype, with no test on expr or string.
   */
  def jktypep(): Boolean = true

  /** The name of the sort of the values of this type, e.g. int or javachar. */
  def jktype2sortname: String = expr.javatype2sortname
  /**
   * Alias of jktype2sortname; being a def, it asks expr for javatype2sortname again on each call,
   * and it and j2stype always return the same name as jktype2sortname.
   */
  def jktype_To_sortname: String = jktype2sortname
  /**
   * A third name for the same sort name, so any change to jktype2sortname changes what all three
   * return.
   */
  def j2stype: String = jktype2sortname
}

/* ---------------- invocation modes of method calls ---------------- */

sealed abstract class Jkinvocationmode extends KivType
  with CompApplySubstJkinvocationmode with CurrentsigFctJkinvocationmode with MvmatchingJkinvocationmode {
  /**
   * The accessors default to throwing a Typeerror whose message begins with the runtime class
   * name, so reading a field that a mode lacks fails at once instead of returning a dummy. Only
   * the five case classes override jkclassname; Jkvirtualmode and Jkinterfacemode override none of
   * the three accessors.
   */
  def jkclassname: Expr = throw Typeerror(List(simpleClassName + ".jkclassname undefined"))
  /**
   * Only Jksupermode carries a second class name, so this throws on every other mode.
   */
  def jkdefiningclassname: Expr = throw Typeerror(List(simpleClassName + ".jkdefiningclassname undefined"))
  /**
   * Only Jknewvirtualmode carries a type here, and it is a Jktype, unlike the two class names,
   * which are plain Expr terms.
   */
  def jktype: Jktype = throw Typeerror(List(simpleClassName + ".jktype undefined"))
  /**
   * Each mode predicate defaults to false and each of the seven subclasses overrides exactly its
   * own, so for any mode exactly one of them is true. comp_matchmv below passes these predicates
   * as the test the other side of a match must pass.
   */
  def jknonvirtualmodep(): Boolean = false
  def jksupermodep(): Boolean = false
  def jkvirtualmodep(): Boolean = false
  def jknewvirtualmodep(): Boolean = false
  def jkstaticmodep(): Boolean = false
  def jkconstrmodep(): Boolean = false
  def jkinterfacemodep(): Boolean = false

  /**
   * Builds the metavariable matcher for this mode. For each of the seven subclasses it calls
   * comp_matchmv_map_test with that case's own predicate and a list of matchers, one for each
   * field the case carries: one class-name matcher for the single-name modes, a class-name and a
   * defining-class-name matcher for Jksupermode, and a class-name and a type matcher for
   * Jknewvirtualmode. A new mode subclass needs its own case here, because the match has no
   * default and would throw a MatchError.
   */
  def comp_matchmv: (Jkinvocationmode, List[Mvmatch]) => List[Mvmatch] = this match {
    case _: Jknonvirtualmode =>
      comp_matchmv_map_test[Jkinvocationmode, Jkinvocationmode, List[Mvmatch]](_.jknonvirtualmodep, List(cmatchf_jkclassname_of_jkinvocationmode _))(this)
    case _: Jksupermode =>
      comp_matchmv_map_test[Jkinvocationmode, Jkinvocationmode, List[Mvmatch]](_.jksupermodep, List(cmatchf_jkclassname_of_jkinvocationmode _, cmatchf_jkdefiningclassname _))(this)
    // Jkvirtualmode and Jkinterfacemode are objects matched by identity and carry no fields, so
    // their matcher lists are empty and only the predicate test applies.
    case Jkvirtualmode =>
      comp_matchmv_map_test[Jkinvocationmode, Jkinvocationmode, List[Mvmatch]](_.jkvirtualmodep, Nil)(this)
    case _: Jknewvirtualmode =>
      // The second matcher compares the Jktype field, which is the only non-Expr field among the
      // modes.
      comp_matchmv_map_test[Jkinvocationmode, Jkinvocationmode, List[Mvmatch]](_.jknewvirtualmodep, List(cmatchf_jkclassname_of_jkinvocationmode _, cmatchf_jktype_of_jkinvocationmode _))(this)
    case _: Jkstaticmode =>
      comp_matchmv_map_test[Jkinvocationmode, Jkinvocationmode, List[Mvmatch]](_.jkstaticmodep, List(cmatchf_jkclassname_of_jkinvocationmode _))(this)
    case _: Jkconstrmode =>
      comp_matchmv_map_test[Jkinvocationmode, Jkinvocationmode, List[Mvmatch]](_.jkconstrmodep, List(cmatchf_jkclassname_of_jkinvocationmode _))(this)
    case Jkinterfacemode =>
      comp_matchmv_map_test[Jkinvocationmode, Jkinvocationmode, List[Mvmatch]](_.jkinterfacemodep, Nil)(this)
  }
}
/**
 * Each parameter overrides the accessor of the base as a val, so Jknonvirtualmode(c).jkclassname
 * returns c, while its jkdefiningclassname and jktype still throw.
 */
case class Jknonvirtualmode(override val jkclassname: Expr) extends Jkinvocationmode { override def jknonvirtualmodep(): Boolean = true }
case class Jksupermode(override val jkclassname: Expr, override val jkdefiningclassname: Expr) extends Jkinvocationmode { override def jksupermodep(): Boolean = true }
/**
 * An object, not a class: every virtual mode is the same value, so equality is identity, and the
 * mode mapper in map_jkparts returns it unchanged through its default case.
 */
case object Jkvirtualmode extends Jkinvocationmode { override def jkvirtualmodep(): Boolean = true }
case class Jknewvirtualmode(override val jkclassname: Expr, override val jktype: Jktype) extends Jkinvocationmode { override def jknewvirtualmodep(): Boolean = true }
case class Jkstaticmode(override val jkclassname: Expr) extends Jkinvocationmode { override def jkstaticmodep(): Boolean = true }
case class Jkconstrmode(override val jkclassname: Expr) extends Jkinvocationmode { override def jkconstrmodep(): Boolean = true }
case object Jkinterfacemode extends Jkinvocationmode { override def jkinterfacemodep(): Boolean = true }

/* ---------------- expressions ---------------- */

object Jkexpression {
  /** The variable at the position of x in old_vars taken from new_vars, or x itself. */
  def replace_xov(x: Xov, old_vars: List[Xov], new_vars: List[Xov]): Xov = {
    // indexOf compares with equality and finds the first occurrence, so a variable listed twice in
    // old_vars is always mapped by its first position. new_vars must be at least as long as the
    // position found, or the indexing throws. Example: old_vars [a, b] and new_vars [c, d] give d
    // for b, and give z back unchanged for a variable z not in old_vars.
    val i = old_vars.indexOf(x)
    if (i < 0) x else new_vars(i)
  }
}

/**
 * The class is sealed, so the pattern matches in map_jkparts and asgvars_jkexpression can list the
 * subclasses by name. map_jkparts has no default case, so a subclass left out of it would throw a
 * MatchError when it is reached.
 */
sealed abstract class Jkexpression extends KivType
  with AllvarsJkexpression with CurrentsigFctJkexpression with CompApplySubstJkexpression
  with CompMvmatchingJkexpression with MvmatchingJkexpression with SimplifyAuxJkexpression {
  /**
   * The field accessors default to throwing a Typeerror with the runtime class name in the
   * message, and a case class overrides only those it has as parameters. For example, Jkbinaryexpr
   * answers jkexpr1, jkstring, jkexpr2 and jktype, but its jkexpr throws.
   */
  def jkexpr: Jkexpression = throw Typeerror(List(simpleClassName + ".jkexpr undefined"))
  def jktype: Jktype = throw Typeerror(List(simpleClassName + ".jktype undefined"))
  def expr: Expr = throw Typeerror(List(simpleClassName + ".expr undefined"))
  def jkstring: String = throw Typeerror(List(simpleClassName + ".jkstring undefined"))
  def jkcasttype: Jktype = throw Typeerror(List(simpleClassName + ".jkcasttype undefined"))
  def jkclasstype: Jktype = throw Typeerror(List(simpleClassName + ".jkclasstype undefined"))
  def jkexpr1: Jkexpression = throw Typeerror(List(simpleClassName + ".jkexpr1 undefined"))
  def jkexpr2: Jkexpression = throw Typeerror(List(simpleClassName + ".jkexpr2 undefined"))
  def jkexpr3: Jkexpression = throw Typeerror(List(simpleClassName + ".jkexpr3 undefined"))
  def xjkxov: Xov = throw Typeerror(List(simpleClassName + ".xjkxov undefined"))
  def jkfieldspec: Expr = throw Typeerror(List(simpleClassName + ".jkfieldspec undefined"))
  def jkthisqualifiers: List[Expr] = throw Typeerror(List(simpleClassName + ".jkthisqualifiers undefined"))
  def jkclassname: Expr = throw Typeerror(List(simpleClassName + ".jkclassname undefined"))
  def jkexprs: List[Jkexpression] = throw Typeerror(List(simpleClassName + ".jkexprs undefined"))
  def jktypes: List[Jktype] = throw Typeerror(List(simpleClassName + ".jktypes undefined"))
  def jklocvars: List[Xov] = throw Typeerror(List(simpleClassName + ".jklocvars undefined"))
  def jkfieldspecs: List[Expr] = throw Typeerror(List(simpleClassName + ".jkfieldspecs undefined"))
  /**
   * jdims is an Int carried only by Jknewarrayexpr, and jkconstrtype is an Int carried only by
   * Jkqualifiedconstrcall; map_jkparts copies both unchanged.
   */
  def jdims: Int = throw Typeerror(List(simpleClassName + ".jdims undefined"))
  def jkqualexpr: Jkexpression = throw Typeerror(List(simpleClassName + ".jkqualexpr undefined"))
  def jkconstrtype: Int = throw Typeerror(List(simpleClassName + ".jkconstrtype undefined"))
  /**
   * Only Jkmethodcall overrides jkimode, so this throws on every other expression.
   */
  def jkimode: Jkinvocationmode = throw Typeerror(List(simpleClassName + ".jkimode undefined"))
  /**
   * Forwards to xjkxov, which only Jklocvaraccess, Jkqualifiedthis and Jklocvarassign override, so
   * this throws on every other expression, just as xjkxov does.
   */
  def jkxov: Xov = xjkxov

  /**
   * Rebuilds the expression with e applied to its terms, v to its variables and ty to its types;
   * subexpressions are mapped the same way. Strings, dimensions and constructor kinds are kept.
   */
  def map_jkparts(e: Expr => Expr, v: Xov => Xov, ty: Jktype => Jktype): Jkexpression = {
    // Recurses with the same three functions, so the mapping reaches every depth and not only the
    // top node.
    def j(x: Jkexpression): Jkexpression = x.map_jkparts(e, v, ty)
    // Maps the invocation mode of a method call: class names go through e and the Jktype of
    // Jknewvirtualmode through ty. The default case returns the two field-less objects as they
    // are.
    def m(x: Jkinvocationmode): Jkinvocationmode = x match {
      case Jknonvirtualmode(cn) => Jknonvirtualmode(e(cn))
      case Jksupermode(cn, dcn) => Jksupermode(e(cn), e(dcn))
      case Jknewvirtualmode(cn, t) => Jknewvirtualmode(e(cn), ty(t))
      case Jkstaticmode(cn) => Jkstaticmode(e(cn))
      case Jkconstrmode(cn) => Jkconstrmode(e(cn))
      case _ => x
    }
    // The match has one case for each of the 34 expression case classes and no default. Adding a
    // subclass therefore needs a case here, or this throws a MatchError at run time.
    this match {
      // ty is applied to the result type of every node, so a type mapping reaches each node's
      // jktype as well as any cast, class or argument types it holds.
      case Jkparenthesizedexpr(x, t) => Jkparenthesizedexpr(j(x), ty(t))
      // A literal is a leaf: its term goes through e, and nothing below it is visited.
      case Jkliteralexpr(x, t) => Jkliteralexpr(e(x), ty(t))
      // Operator strings such as o are copied unchanged in every case; only terms, variables,
      // types and subexpressions are mapped.
      case Jkunaryexpr(o, x, t) => Jkunaryexpr(o, j(x), ty(t))
      case Jkincdecexpr(o, x, t) => Jkincdecexpr(o, j(x), ty(t))
      case Jkprimcast(ct, x, t) => Jkprimcast(ty(ct), j(x), ty(t))
      case Jkrefcast(ct, x, t) => Jkrefcast(ty(ct), j(x), ty(t))
      case Jkinstanceexpr(x, ct, t) => Jkinstanceexpr(j(x), ty(ct), ty(t))
      case Jkcondexpr(x1, x2, x3, t) => Jkcondexpr(j(x1), j(x2), j(x3), ty(t))
      case Jkcondbinexpr(x1, o, x2, t) => Jkcondbinexpr(j(x1), o, j(x2), ty(t))
      case Jkbinaryexpr(x1, o, x2, t) => Jkbinaryexpr(j(x1), o, j(x2), ty(t))
      case Jkexbinexpr(x1, o, x2, t) => Jkexbinexpr(j(x1), o, j(x2), ty(t))
      // A local variable access is mapped through v, not e, so a renaming reaches it only if v
      // does the renaming.
      case Jklocvaraccess(x, t) => Jklocvaraccess(v(x), ty(t))
      case Jksfieldaccess(fs, t) => Jksfieldaccess(e(fs), ty(t))
      case Jksifieldaccess(x, fs, t) => Jksifieldaccess(j(x), e(fs), ty(t))
      // The qualifier terms go through e, while the variable goes through v.
      case Jkqualifiedthis(qs, x, t) => Jkqualifiedthis(qs.map(e), v(x), ty(t))
      case Jkfieldaccess(x, fs, t) => Jkfieldaccess(j(x), e(fs), ty(t))
      case Jkarrayaccess(x1, x2, t) => Jkarrayaccess(j(x1), j(x2), ty(t))
      case Jklocvarassign(x, x1, t) => Jklocvarassign(v(x), j(x1), ty(t))
      case Jksfieldassign(fs, x, t) => Jksfieldassign(e(fs), j(x), ty(t))
      case Jksifieldassign(x1, fs, x2, t) => Jksifieldassign(j(x1), e(fs), j(x2), ty(t))
      case Jkfieldassign(x1, fs, x2, t) => Jkfieldassign(j(x1), e(fs), j(x2), ty(t))
      case Jkarrayassign(x1, x2, x3, t) => Jkarrayassign(j(x1), j(x2), j(x3), ty(t))
      case Jkcompassign(x1, o, x2, t) => Jkcompassign(j(x1), o, j(x2), ty(t))
      // In the new-expression forms the class name goes through e, the argument expressions
      // through j and the argument types through ty.
      case Jknewexpr(cn, xs, ts, t) => Jknewexpr(e(cn), xs.map(j), ts.map(ty), ty(t))
      // The local and anonymous forms also carry a list of variables, mapped by v, and a list of
      // field-spec terms, mapped by e.
      case Jklocalnewexpr(cn, xs, ts, lv, fss, t) => Jklocalnewexpr(e(cn), xs.map(j), ts.map(ty), lv.map(v), fss.map(e), ty(t))
      case Jkanonnewexpr(cn, xs, ts, lv, fss, t) => Jkanonnewexpr(e(cn), xs.map(j), ts.map(ty), lv.map(v), fss.map(e), ty(t))
      case Jkqualifiednewexpr(x, cn, xs, ts, t) => Jkqualifiednewexpr(j(x), e(cn), xs.map(j), ts.map(ty), ty(t))
      case Jkqualifiedlocalnewexpr(x, cn, xs, ts, lv, fss, t) =>
        Jkqualifiedlocalnewexpr(j(x), e(cn), xs.map(j), ts.map(ty), lv.map(v), fss.map(e), ty(t))
      case Jkqualifiedanonnewexpr(x, cn, xs, ts, lv, fss, t) =>
        Jkqualifiedanonnewexpr(j(x), e(cn), xs.map(j), ts.map(ty), lv.map(v), fss.map(e), ty(t))
      // The Int d is copied; only the type, the expression list and the result type are mapped.
      case Jknewarrayexpr(ct, xs, d, t) => Jknewarrayexpr(ty(ct), xs.map(j), d, ty(t))
      case Jkvarinitarray(xs, t) => Jkvarinitarray(xs.map(j), ty(t))
      case Jkconstrcall(x, cn, xs, ts, t) => Jkconstrcall(j(x), e(cn), xs.map(j), ts.map(ty), ty(t))
      // Both the qualifier q and the expression x are recursed into, while the Int ck is copied.
      case Jkqualifiedconstrcall(q, x, cn, ck, xs, ts, lv, fss, t) =>
        Jkqualifiedconstrcall(j(q), j(x), e(cn), ck, xs.map(j), ts.map(ty), lv.map(v), fss.map(e), ty(t))
      // The string n is copied, and the invocation mode is rebuilt by m so that class names and
      // types inside it are mapped as well.
      case Jkmethodcall(x, n, im, xs, ts, t) => Jkmethodcall(j(x), n, m(im), xs.map(j), ts.map(ty), ty(t))
    }
  }

  /** Renames the variables old_vars to new_vars (same positions) throughout the expression. */
  def replace_jexpr(old_vars: List[Xov], new_vars: List[Xov]): Jkexpression =
    // Passes false to Expr.replace for terms, uses replace_xov for variables, and rebuilds each
    // Jktype with its expr replaced but its printed string kept as it was. Example: with old_vars
    // [x] and new_vars [y], Jklocvaraccess(x, t) becomes Jklocvaraccess(y, t'), where t' has x
    // replaced by y in its expr.
    map_jkparts(_.replace(old_vars, new_vars, false), Jkexpression.replace_xov(_, old_vars, new_vars),
                t => Jktype(t.expr.replace(old_vars, new_vars, false), t.string))

  /** The local variables assigned in the expression, by assignments and increments. */
  def asgvars_jkexpression: List[Xov] = {
    // The variables assigned at this node itself. A Jklocvarassign gives its target variable.
    // Jkincdecexpr and Jkcompassign give a variable only when their operand is a local variable
    // access, so field and array targets add nothing here. That guard also keeps jkxov from
    // throwing.
    val own = this match {
      case Jklocvarassign(x, _, _) => List(x)
      case Jkincdecexpr(_, x, _) if x.jklocvaraccessp() => List(x.jkxov)
      case Jkcompassign(x, _, _, _) if x.jklocvaraccessp() => List(x.jkxov)
      case _ => Nil
    }
    // The direct subexpressions, listed per case in the same order as map_jkparts visits them.
    // Leaves such as literals, local variable accesses, static field accesses and Jkqualifiedthis
    // fall through to jkexprs_or_nil, which gives Nil for them.
    val subs = this match {
      case Jkparenthesizedexpr(x, _) => List(x)
      case Jkunaryexpr(_, x, _) => List(x)
      case Jkincdecexpr(_, x, _) => List(x)
      case Jkprimcast(_, x, _) => List(x)
      case Jkrefcast(_, x, _) => List(x)
      case Jkinstanceexpr(x, _, _) => List(x)
      case Jkcondexpr(x1, x2, x3, _) => List(x1, x2, x3)
      case Jkcondbinexpr(x1, _, x2, _) => List(x1, x2)
      case Jkbinaryexpr(x1, _, x2, _) => List(x1, x2)
      case Jkexbinexpr(x1, _, x2, _) => List(x1, x2)
      case Jksifieldaccess(x, _, _) => List(x)
      case Jkfieldaccess(x, _, _) => List(x)
      case Jkarrayaccess(x1, x2, _) => List(x1, x2)
      // The right side of an assignment is searched as well, so x = (y = 1) yields both x and y.
      case Jklocvarassign(_, x, _) => List(x)
      case Jksfieldassign(_, x, _) => List(x)
      case Jksifieldassign(x1, _, x2, _) => List(x1, x2)
      case Jkfieldassign(x1, _, x2, _) => List(x1, x2)
      case Jkarrayassign(x1, x2, x3, _) => List(x1, x2, x3)
      case Jkcompassign(x1, _, x2, _) => List(x1, x2)
      case Jkqualifiednewexpr(x, _, xs, _, _) => x :: xs
      case Jkqualifiedlocalnewexpr(x, _, xs, _, _, _, _) => x :: xs
      case Jkqualifiedanonnewexpr(x, _, xs, _, _, _, _) => x :: xs
      case Jkconstrcall(x, _, xs, _, _) => x :: xs
      case Jkqualifiedconstrcall(q, x, _, _, xs, _, _, _, _) => q :: x :: xs
      case Jkmethodcall(x, _, _, xs, _, _) => x :: xs
      // The new-expression and array forms whose only subexpressions are their argument lists are
      // handled in jkexprs_or_nil rather than here.
      case _ => jkexprs_or_nil
    }
    // Folds each subexpression's result into the node's own variables with detunion, from left to
    // right. Example: Jkbinaryexpr(Jklocvarassign(a, lit, t), "+", Jkincdecexpr("++",
    // Jklocvaraccess(b, t), t), t) has no own variables; its two subexpressions give [a] and [b],
    // and these are joined in that order.
    subs.foldLeft(own)((vs, x) => kiv.util.primitive.detunion(vs, x.asgvars_jkexpression))
  }
  /**
   * Covers only the forms with an argument list and no other subexpression; the qualified and call
   * forms list their lists in subs together with their other parts.
   */
  private def jkexprs_or_nil: List[Jkexpression] = this match {
    case Jknewexpr(_, xs, _, _) => xs
    case Jklocalnewexpr(_, xs, _, _, _, _) => xs
    case Jkanonnewexpr(_, xs, _, _, _, _) => xs
    case Jknewarrayexpr(_, xs, _, _) => xs
    case Jkvarinitarray(xs, _) => xs
    case _ => Nil
  }

  /** A literal or a local variable access: an expression that stands for a plain term. */
  def is_basic_jexpr: Boolean = jkliteralexprp() || jklocvaraccessp()
  def jkexpr2expr(s: Expr): Expr = jk.jkexpr2expr(this, s)
  /**
   * Returns the term of a literal or the variable of a local variable access as an Expr. Check
   * is_basic_jexpr first, because any other expression throws a Typeerror.
   */
  def get_basic_jexpr: Expr =
    if (jkliteralexprp()) expr
    else if (jklocvaraccessp()) jkxov
    else throw Typeerror(List(simpleClassName + ".get_basic_jexpr: not a literal or local variable access"))
  /**
   * Each kind predicate defaults to false and each case class overrides exactly its own, so for
   * any expression exactly one of them is true. Code such as asgvars_jkexpression uses them to
   * guard accessors that would otherwise throw.
   */
  def jkparenthesizedexprp(): Boolean = false
  def jkliteralexprp(): Boolean = false
  def jkunaryexprp(): Boolean = false
  def jkincdecexprp(): Boolean = false
  def jkprimcastp(): Boolean = false
  def jkrefcastp(): Boolean = false
  def jkinstanceexprp(): Boolean = false
  def jkcondexprp(): Boolean = false
  def jkcondbinexprp(): Boolean = false
  def jkbinaryexprp(): Boolean = false
  def jkexbinexprp(): Boolean = false
  def jklocvaraccessp(): Boolean = false
  def jksfieldaccessp(): Boolean = false
  def jksifieldaccessp(): Boolean = false
  def jkqualifiedthisp(): Boolean = false
  def jkfieldaccessp(): Boolean = false
  def jkarrayaccessp(): Boolean = false
  def jklocvarassignp(): Boolean = false
  def jksfieldassignp(): Boolean = false
  def jksifieldassignp(): Boolean = false
  def jkfieldassignp(): Boolean = false
  def jkarrayassignp(): Boolean = false
  def jkcompassignp(): Boolean = false
  def jknewexprp(): Boolean = false
  def jklocalnewexprp(): Boolean = false
  def jkanonnewexprp(): Boolean = false
  def jkqualifiednewexprp(): Boolean = false
  def jkqualifiedlocalnewexprp(): Boolean = false
  def jkqualifiedanonnewexprp(): Boolean = false
  def jknewarrayexprp(): Boolean = false
  def jkvarinitarrayp(): Boolean = false
  def jkconstrcallp(): Boolean = false
  def jkqualifiedconstrcallp(): Boolean = false
  def jkmethodcallp(): Boolean = false
}

/**
 * Each constructor parameter overrides the base accessor of the same name as a val.
 * Jkparenthesizedexpr(x, t).jkexpr returns x, while its jkexpr1 still throws.
 */
case class Jkparenthesizedexpr(override val jkexpr: Jkexpression, override val jktype: Jktype) extends Jkexpression { override def jkparenthesizedexprp(): Boolean = true }
case class Jkliteralexpr(override val expr: Expr, override val jktype: Jktype) extends Jkexpression { override def jkliteralexprp(): Boolean = true }
/**
 * jkstring holds the operator string of the unary, inc/dec, binary and compound-assignment forms,
 * and a string of Jkmethodcall. map_jkparts copies it unchanged in every one of them.
 */
case class Jkunaryexpr(override val jkstring: String, override val jkexpr: Jkexpression, override val jktype: Jktype) extends Jkexpression { override def jkunaryexprp(): Boolean = true }
case class Jkincdecexpr(override val jkstring: String, override val jkexpr: Jkexpression, override val jktype: Jktype) extends Jkexpression { override def jkincdecexprp(): Boolean = true }
case class Jkprimcast(override val jkcasttype: Jktype, override val jkexpr: Jkexpression, override val jktype: Jktype) extends Jkexpression { override def jkprimcastp(): Boolean = true }
case class Jkrefcast(override val jkcasttype: Jktype, override val jkexpr: Jkexpression, override val jktype: Jktype) extends Jkexpression { override def jkrefcastp(): Boolean = true }
case class Jkinstanceexpr(override val jkexpr: Jkexpression, override val jkclasstype: Jktype, override val jktype: Jktype) extends Jkexpression { override def jkinstanceexprp(): Boolean = true }
case class Jkcondexpr(override val jkexpr1: Jkexpression, override val jkexpr2: Jkexpression, override val jkexpr3: Jkexpression, override val jktype: Jktype) extends Jkexpression { override def jkcondexprp(): Boolean = true }
case class Jkcondbinexpr(override val jkexpr1: Jkexpression, override val jkstring: String, override val jkexpr2: Jkexpression, override val jktype: Jktype) extends Jkexpression { override def jkcondbinexprp(): Boolean = true }
case class Jkbinaryexpr(override val jkexpr1: Jkexpression, override val jkstring: String, override val jkexpr2: Jkexpression, override val jktype: Jktype) extends Jkexpression { override def jkbinaryexprp(): Boolean = true }
case class Jkexbinexpr(override val jkexpr1: Jkexpression, override val jkstring: String, override val jkexpr2: Jkexpression, override val jktype: Jktype) extends Jkexpression { override def jkexbinexprp(): Boolean = true }
/**
 * One of only three expressions that carry a variable directly; asgvars_jkexpression depends on
 * jklocvaraccessp to know when jkxov can be read.
 */
case class Jklocvaraccess(override val xjkxov: Xov, override val jktype: Jktype) extends Jkexpression { override def jklocvaraccessp(): Boolean = true }
case class Jksfieldaccess(override val jkfieldspec: Expr, override val jktype: Jktype) extends Jkexpression { override def jksfieldaccessp(): Boolean = true }
case class Jksifieldaccess(override val jkexpr: Jkexpression, override val jkfieldspec: Expr, override val jktype: Jktype) extends Jkexpression { override def jksifieldaccessp(): Boolean = true }
case class Jkqualifiedthis(override val jkthisqualifiers: List[Expr], override val xjkxov: Xov, override val jktype: Jktype) extends Jkexpression { override def jkqualifiedthisp(): Boolean = true }
case class Jkfieldaccess(override val jkexpr: Jkexpression, override val jkfieldspec: Expr, override val jktype: Jktype) extends Jkexpression { override def jkfieldaccessp(): Boolean = true }
case class Jkarrayaccess(override val jkexpr1: Jkexpression, override val jkexpr2: Jkexpression, override val jktype: Jktype) extends Jkexpression { override def jkarrayaccessp(): Boolean = true }
/**
 * The target here is an Xov itself, unlike Jkcompassign and the field and array assignments, whose
 * targets are expressions.
 */
case class Jklocvarassign(override val xjkxov: Xov, override val jkexpr: Jkexpression, override val jktype: Jktype) extends Jkexpression { override def jklocvarassignp(): Boolean = true }
case class Jksfieldassign(override val jkfieldspec: Expr, override val jkexpr: Jkexpression, override val jktype: Jktype) extends Jkexpression { override def jksfieldassignp(): Boolean = true }
case class Jksifieldassign(override val jkexpr1: Jkexpression, override val jkfieldspec: Expr, override val jkexpr2: Jkexpression, override val jktype: Jktype) extends Jkexpression { override def jksifieldassignp(): Boolean = true }
case class Jkfieldassign(override val jkexpr1: Jkexpression, override val jkfieldspec: Expr, override val jkexpr2: Jkexpression, override val jktype: Jktype) extends Jkexpression { override def jkfieldassignp(): Boolean = true }
case class Jkarrayassign(override val jkexpr1: Jkexpression, override val jkexpr2: Jkexpression, override val jkexpr3: Jkexpression, override val jktype: Jktype) extends Jkexpression { override def jkarrayassignp(): Boolean = true }
/**
 * The target jkexpr1 is an expression, so asgvars_jkexpression counts it only when it is a local
 * variable access.
 */
case class Jkcompassign(override val jkexpr1: Jkexpression, override val jkstring: String, override val jkexpr2: Jkexpression, override val jktype: Jktype) extends Jkexpression { override def jkcompassignp(): Boolean = true }
case class Jknewexpr(override val jkclassname: Expr, override val jkexprs: List[Jkexpression], override val jktypes: List[Jktype], override val jktype: Jktype) extends Jkexpression { override def jknewexprp(): Boolean = true }
case class Jklocalnewexpr(override val jkclassname: Expr, override val jkexprs: List[Jkexpression], override val jktypes: List[Jktype], override val jklocvars: List[Xov], override val jkfieldspecs: List[Expr], override val jktype: Jktype) extends Jkexpression { override def jklocalnewexprp(): Boolean = true }
case class Jkanonnewexpr(override val jkclassname: Expr, override val jkexprs: List[Jkexpression], override val jktypes: List[Jktype], override val jklocvars: List[Xov], override val jkfieldspecs: List[Expr], override val jktype: Jktype) extends Jkexpression { override def jkanonnewexprp(): Boolean = true }
case class Jkqualifiednewexpr(override val jkexpr: Jkexpression, override val jkclassname: Expr, override val jkexprs: List[Jkexpression], override val jktypes: List[Jktype], override val jktype: Jktype) extends Jkexpression { override def jkqualifiednewexprp(): Boolean = true }
case class Jkqualifiedlocalnewexpr(override val jkexpr: Jkexpression, override val jkclassname: Expr, override val jkexprs: List[Jkexpression], override val jktypes: List[Jktype], override val jklocvars: List[Xov], override val jkfieldspecs: List[Expr], override val jktype: Jktype) extends Jkexpression { override def jkqualifiedlocalnewexprp(): Boolean = true }
case class Jkqualifiedanonnewexpr(override val jkexpr: Jkexpression, override val jkclassname: Expr, override val jkexprs: List[Jkexpression], override val jktypes: List[Jktype], override val jklocvars: List[Xov], override val jkfieldspecs: List[Expr], override val jktype: Jktype) extends Jkexpression { override def jkqualifiedanonnewexprp(): Boolean = true }
/**
 * Carries a type in jkclasstype, an expression list and the Int jdims; map_jkparts maps the first
 * two and copies jdims.
 */
case class Jknewarrayexpr(override val jkclasstype: Jktype, override val jkexprs: List[Jkexpression], override val jdims: Int, override val jktype: Jktype) extends Jkexpression { override def jknewarrayexprp(): Boolean = true }
case class Jkvarinitarray(override val jkexprs: List[Jkexpression], override val jktype: Jktype) extends Jkexpression { override def jkvarinitarrayp(): Boolean = true }
case class Jkconstrcall(override val jkexpr: Jkexpression, override val jkclassname: Expr, override val jkexprs: List[Jkexpression], override val jktypes: List[Jktype], override val jktype: Jktype) extends Jkexpression { override def jkconstrcallp(): Boolean = true }
/**
 * Has the most fields of any expression, nine: two expressions, a class name, an Int, argument
 * expressions and types, variables, field specs and the result type.
 */
case class Jkqualifiedconstrcall(override val jkqualexpr: Jkexpression, override val jkexpr: Jkexpression, override val jkclassname: Expr, override val jkconstrtype: Int, override val jkexprs: List[Jkexpression], override val jktypes: List[Jktype], override val jklocvars: List[Xov], override val jkfieldspecs: List[Expr], override val jktype: Jktype) extends Jkexpression { override def jkqualifiedconstrcallp(): Boolean = true }
/**
 * The only expression with an invocation mode; map_jkparts rebuilds the mode with its helper m.
 */
case class Jkmethodcall(override val jkexpr: Jkexpression, override val jkstring: String, override val jkimode: Jkinvocationmode, override val jkexprs: List[Jkexpression], override val jktypes: List[Jktype], override val jktype: Jktype) extends Jkexpression { override def jkmethodcallp(): Boolean = true }

/* ---------------- statements ---------------- */

sealed abstract class Jkstatement extends KivType
  with AllvarsJkstatement with CurrentsigFctJkstatement with MvmatchingJkstatement with EquationJkstatement {
  /**
   * Rebuilds the statement with e applied to its terms, v to its variables, je to its
   * expressions and ty to its types; substatements are mapped the same way.
   */
  def map_jkparts(e: Expr => Expr, v: Xov => Xov, je: Jkexpression => Jkexpression, ty: Jktype => Jktype): Jkstatement = {
    // Recurses into substatements with the same four functions, so the mapping applies at every
    // depth of nested blocks and branches.
    def st(x: Jkstatement): Jkstatement = x.map_jkparts(e, v, je, ty)
    // Rebuilds a catch clause: its class name goes through e, its variable through v and its
    // handler through st, because Jkcatch is not a Jkstatement.
    def ca(x: Jkcatch): Jkcatch = Jkcatch(e(x.jkclassname), v(x.xjkxov), st(x.jkstm))
    // The match has one case for each of the 27 statement case classes and no default. Expressions
    // are handed whole to je and are not entered here, so je must itself descend into
    // subexpressions if that is wanted.
    this match {
      case Jkblock(stms) => Jkblock(stms.map(st))
      // The modifiers are copied unchanged; the declared type goes through ty, the variable
      // through v and the initializer expression through je.
      case Jklocvardeclstm(mods, t, x, ex) => Jklocvardeclstm(mods, ty(t), v(x), je(ex))
      case Jklocalclassstm(cn) => Jklocalclassstm(e(cn))
      case Jkexprstatement(ex) => Jkexprstatement(je(ex))
      case Jkif(ex, s1, s2) => Jkif(je(ex), st(s1), st(s2))
      // Labels of Jklabel, Jkbreak and Jkcontinue are terms, so they are mapped by e.
      case Jklabel(l, s1) => Jklabel(e(l), st(s1))
      case Jkwhile(ex, s1) => Jkwhile(je(ex), st(s1))
      case Jkdo(s1, ex) => Jkdo(st(s1), je(ex))
      case Jkfor(ex, exs, s1) => Jkfor(je(ex), exs.map(je), st(s1))
      // Init and update are statement lists mapped by st, while the tests are an expression list
      // mapped by je; any of the lists may be empty.
      case Jkforinit(ini, tst, upd, s1) => Jkforinit(ini.map(st), tst.map(je), upd.map(st), st(s1))
      case Jkenhancedfor(ini, s1) => Jkenhancedfor(st(ini), st(s1))
      case Jkswitch(ex, s1) => Jkswitch(je(ex), st(s1))
      case Jkswitchlabel(exs) => Jkswitchlabel(exs.map(je))
      case Jkbreak(l) => Jkbreak(e(l))
      case Jkcontinue(l) => Jkcontinue(e(l))
      // An object with no fields, so it is returned as it is.
      case Jkreturn => Jkreturn
      case Jkreturnexpr(ex) => Jkreturnexpr(je(ex))
      case Jkthrow(ex) => Jkthrow(je(ex))
      case Jktry(s1, cs, s2) => Jktry(st(s1), cs.map(ca), st(s2))
      case Jkcatches(cs) => Jkcatches(cs.map(ca))
      case Jkstatic(cn) => Jkstatic(e(cn))
      case Jkendstatic(cn) => Jkendstatic(e(cn))
      case Jktarget(t) => Jktarget(e(t))
      // The type goes through ty and the variable through v; Jktarget, by contrast, holds only a
      // term mapped by e.
      case Jktargetexpr(t, x) => Jktargetexpr(ty(t), v(x))
      case Jkfinally(s1) => Jkfinally(st(s1))
      case Jkendfinally(x) => Jkendfinally(e(x))
      case Jksyncstatement(ex, s1) => Jksyncstatement(je(ex), st(s1))
    }
  }

  /** Applies the metavariable substitution subst to all parts of the statement. */
  def apply_mvsubst(subst: List[Mvmatch]): Jkstatement =
    // Uses comp_apply_mvsubst on terms, expressions and types, and comp_apply_mvsubst_var on
    // variables, so that each mapped variable is still an Xov where the structure needs one.
    map_jkparts(_.comp_apply_mvsubst(subst), _.comp_apply_mvsubst_var(subst), _.comp_apply_mvsubst(subst), _.comp_apply_mvsubst(subst))

  /** Renames the variables old_vars to new_vars (same positions) throughout the statement. */
  def replace_jstm(old_vars: List[Xov], new_vars: List[Xov]): Jkstatement =
    // Expressions go through replace_jexpr, which renames inside them at every depth, because the
    // statement traversal does not enter expressions itself. Types are rebuilt with their expr
    // renamed and their string kept. Example: with old_vars [i] and new_vars [k],
    // Jklocvardeclstm(ms, t, i, ex) becomes one declaring k, with i renamed to k inside ex as
    // well.
    map_jkparts(_.replace(old_vars, new_vars, false), Jkexpression.replace_xov(_, old_vars, new_vars),
                _.replace_jexpr(old_vars, new_vars), t => Jktype(t.expr.replace(old_vars, new_vars, false), t.string))


  /**
   * As for expressions, each accessor throws a Typeerror naming the class unless the case class
   * carries that field.
   */
  def jkstms: List[Jkstatement] = throw Typeerror(List(simpleClassName + ".jkstms undefined"))
  def jkmodifiers: List[Jmodifier] = throw Typeerror(List(simpleClassName + ".jkmodifiers undefined"))
  def jklocvardecltype: Jktype = throw Typeerror(List(simpleClassName + ".jklocvardecltype undefined"))
  def xjkxov: Xov = throw Typeerror(List(simpleClassName + ".xjkxov undefined"))
  def jkexpr: Jkexpression = throw Typeerror(List(simpleClassName + ".jkexpr undefined"))
  def jklocalclassname: Expr = throw Typeerror(List(simpleClassName + ".jklocalclassname undefined"))
  def jkstm1: Jkstatement = throw Typeerror(List(simpleClassName + ".jkstm1 undefined"))
  def jkstm2: Jkstatement = throw Typeerror(List(simpleClassName + ".jkstm2 undefined"))
  def jklabel: Expr = throw Typeerror(List(simpleClassName + ".jklabel undefined"))
  def jkstm: Jkstatement = throw Typeerror(List(simpleClassName + ".jkstm undefined"))
  def jkexprs: List[Jkexpression] = throw Typeerror(List(simpleClassName + ".jkexprs undefined"))
  def jkforinit: List[Jkstatement] = throw Typeerror(List(simpleClassName + ".jkforinit undefined"))
  def jkfortest: List[Jkexpression] = throw Typeerror(List(simpleClassName + ".jkfortest undefined"))
  def jkforupdate: List[Jkstatement] = throw Typeerror(List(simpleClassName + ".jkforupdate undefined"))
  def jkenhancedforinit: Jkstatement = throw Typeerror(List(simpleClassName + ".jkenhancedforinit undefined"))
  def jkswitchlabels: List[Jkexpression] = throw Typeerror(List(simpleClassName + ".jkswitchlabels undefined"))
  def jkcatches: List[Jkcatch] = throw Typeerror(List(simpleClassName + ".jkcatches undefined"))
  def jkclassname: Expr = throw Typeerror(List(simpleClassName + ".jkclassname undefined"))
  def jktarget: Expr = throw Typeerror(List(simpleClassName + ".jktarget undefined"))
  def jktargettype: Jktype = throw Typeerror(List(simpleClassName + ".jktargettype undefined"))
  def jkendfinally: Expr = throw Typeerror(List(simpleClassName + ".jkendfinally undefined"))
  /**
   * Forwards to xjkxov, which only Jklocvardeclstm and Jktargetexpr override, so this throws on
   * every other statement.
   */
  def jkxov: Xov = xjkxov
  /**
   * Each statement predicate defaults to false and each of the 27 case classes overrides exactly
   * its own, so exactly one of them is true for any statement.
   */
  def jkblockp(): Boolean = false
  def jklocvardeclstmp(): Boolean = false
  def jklocalclassstmp(): Boolean = false
  def jkexprstatementp(): Boolean = false
  def jkifp(): Boolean = false
  def jklabelp(): Boolean = false
  def jkwhilep(): Boolean = false
  def jkdop(): Boolean = false
  def jkforp(): Boolean = false
  def jkforinitp(): Boolean = false
  def jkenhancedforp(): Boolean = false
  def jkswitchp(): Boolean = false
  def jkswitchlabelp(): Boolean = false
  def jkbreakp(): Boolean = false
  def jkcontinuep(): Boolean = false
  def jkreturnp(): Boolean = false
  def jkreturnexprp(): Boolean = false
  def jkthrowp(): Boolean = false
  def jktryp(): Boolean = false
  def jkcatchesp(): Boolean = false
  def jkstaticp(): Boolean = false
  def jkendstaticp(): Boolean = false
  def jktargetp(): Boolean = false
  def jktargetexprp(): Boolean = false
  def jkfinallyp(): Boolean = false
  def jkendfinallyp(): Boolean = false
  def jksyncstatementp(): Boolean = false
}

/**
 * The statement list may be empty; map_jkparts maps each element in order.
 */
case class Jkblock(override val jkstms: List[Jkstatement]) extends Jkstatement { override def jkblockp(): Boolean = true }
/**
 * The initializer is a Jkexpression here, while field declarations use a Jkvarinitializer.
 */
case class Jklocvardeclstm(override val jkmodifiers: List[Jmodifier], override val jklocvardecltype: Jktype, override val xjkxov: Xov, override val jkexpr: Jkexpression) extends Jkstatement { override def jklocvardeclstmp(): Boolean = true }
case class Jklocalclassstm(override val jklocalclassname: Expr) extends Jkstatement { override def jklocalclassstmp(): Boolean = true }
case class Jkexprstatement(override val jkexpr: Jkexpression) extends Jkstatement { override def jkexprstatementp(): Boolean = true }
case class Jkif(override val jkexpr: Jkexpression, override val jkstm1: Jkstatement, override val jkstm2: Jkstatement) extends Jkstatement { override def jkifp(): Boolean = true }
case class Jklabel(override val jklabel: Expr, override val jkstm: Jkstatement) extends Jkstatement { override def jklabelp(): Boolean = true }
case class Jkwhile(override val jkexpr: Jkexpression, override val jkstm: Jkstatement) extends Jkstatement { override def jkwhilep(): Boolean = true }
case class Jkdo(override val jkstm: Jkstatement, override val jkexpr: Jkexpression) extends Jkstatement { override def jkdop(): Boolean = true }
/**
 * Jkfor holds one expression, an expression list and a body. Jkforinit holds init and update
 * statement lists, a test expression list and a body, and each form has its own predicate.
 */
case class Jkfor(override val jkexpr: Jkexpression, override val jkexprs: List[Jkexpression], override val jkstm: Jkstatement) extends Jkstatement { override def jkforp(): Boolean = true }
case class Jkforinit(override val jkforinit: List[Jkstatement], override val jkfortest: List[Jkexpression], override val jkforupdate: List[Jkstatement], override val jkstm: Jkstatement) extends Jkstatement { override def jkforinitp(): Boolean = true }
case class Jkenhancedfor(override val jkenhancedforinit: Jkstatement, override val jkstm: Jkstatement) extends Jkstatement { override def jkenhancedforp(): Boolean = true }
case class Jkswitch(override val jkexpr: Jkexpression, override val jkstm: Jkstatement) extends Jkstatement { override def jkswitchp(): Boolean = true }
case class Jkswitchlabel(override val jkswitchlabels: List[Jkexpression]) extends Jkstatement { override def jkswitchlabelp(): Boolean = true }
case class Jkbreak(override val jklabel: Expr) extends Jkstatement { override def jkbreakp(): Boolean = true }
case class Jkcontinue(override val jklabel: Expr) extends Jkstatement { override def jkcontinuep(): Boolean = true }
/**
 * An object with no fields, so its jkexpr throws; a return with a value is a Jkreturnexpr.
 */
case object Jkreturn extends Jkstatement { override def jkreturnp(): Boolean = true }
case class Jkreturnexpr(override val jkexpr: Jkexpression) extends Jkstatement { override def jkreturnexprp(): Boolean = true }
case class Jkthrow(override val jkexpr: Jkexpression) extends Jkstatement { override def jkthrowp(): Boolean = true }
/**
 * Holds two statements and the catch list between them; map_jkparts maps all three.
 */
case class Jktry(override val jkstm1: Jkstatement, override val jkcatches: List[Jkcatch], override val jkstm2: Jkstatement) extends Jkstatement { override def jktryp(): Boolean = true }
/**
 * A statement that holds only catch clauses, with no protected statement of its own.
 */
case class Jkcatches(override val jkcatches: List[Jkcatch]) extends Jkstatement { override def jkcatchesp(): Boolean = true }
case class Jkstatic(override val jkclassname: Expr) extends Jkstatement { override def jkstaticp(): Boolean = true }
case class Jkendstatic(override val jkclassname: Expr) extends Jkstatement { override def jkendstaticp(): Boolean = true }
case class Jktarget(override val jktarget: Expr) extends Jkstatement { override def jktargetp(): Boolean = true }
/**
 * One of only two statements with a variable, so jkxov answers here.
 */
case class Jktargetexpr(override val jktargettype: Jktype, override val xjkxov: Xov) extends Jkstatement { override def jktargetexprp(): Boolean = true }
case class Jkfinally(override val jkstm: Jkstatement) extends Jkstatement { override def jkfinallyp(): Boolean = true }
case class Jkendfinally(override val jkendfinally: Expr) extends Jkstatement { override def jkendfinallyp(): Boolean = true }
case class Jksyncstatement(override val jkexpr: Jkexpression, override val jkstm: Jkstatement) extends Jkstatement { override def jksyncstatementp(): Boolean = true }

/** A catch clause: the exception class, the catch variable and the handler. */
case class Jkcatch(jkclassname: Expr, xjkxov: Xov, jkstm: Jkstatement) extends KivType
  with AllvarsJkcatch with CurrentsigFctJkcatch with MvmatchingJkcatch {
  /**
   * Not a statement subclass: a plain case class whose jkxov is a forwarding def on a constructor
   * field, so it never throws.
   */
  def jkxov: Xov = xjkxov
}

/** A formal parameter of a method or constructor. */
case class Jkparameter(jkparamtype: Jktype, xjkxov: Xov) extends KivType
  with AllvarsJkparameter with CurrentsigFctJkparameter with MvmatchingJkparameter {
  /**
   * Like Jkcatch, jkxov simply returns the constructor field xjkxov.
   */
  def jkxov: Xov = xjkxov
}

/** A local variable of an enclosing method captured by a local or anonymous class. */
case class Jkxparameter(jkxparamtype: Jktype, xjkxov: Xov, jkclassname: Expr) extends KivType
  with AllvarsJkxparameter with CurrentsigFctJkxparameter with MvmatchingJkxparameter {
  /**
   * Captured locals also record a class name, which is the only field that Jkparameter lacks.
   */
  def jkxov: Xov = xjkxov
}

/** The initializer of a declared variable. */
sealed abstract class Jkvarinitializer extends KivType with MvmatchingJkvarinitializer {
  /**
   * Only Jkvarinitexpr overrides jkexpr, so test jkvarinitexprp first; on Jkvarnoinit this throws.
   */
  def jkexpr: Jkexpression = throw Typeerror(List(simpleClassName + ".jkexpr undefined"))
  def jkvarnoinitp(): Boolean = false
  def jkvarinitexprp(): Boolean = false
}
/**
 * A single object stands for every missing initializer, so equality is identity.
 */
case object Jkvarnoinit extends Jkvarinitializer { override def jkvarnoinitp(): Boolean = true }
case class Jkvarinitexpr(override val jkexpr: Jkexpression) extends Jkvarinitializer { override def jkvarinitexprp(): Boolean = true }

/* ---------------- members ---------------- */

sealed abstract class Jkmemberdeclaration extends KivType
  with AllvarsJkmemberdeclaration with CurrentsigFctJkmemberdeclaration {
  /**
   * Each member kind has its own accessor prefix, so no accessor is shared between two cases,
   * unlike expressions, where for example jkexpr is shared. Every accessor throws except on the
   * one case class that carries it.
   */
  def jkinstanceinitializer: Jkstatement = throw Typeerror(List(simpleClassName + ".jkinstanceinitializer undefined"))
  def jkstaticinitializer: Jkstatement = throw Typeerror(List(simpleClassName + ".jkstaticinitializer undefined"))
  def jkfd_modifiers: List[Jmodifier] = throw Typeerror(List(simpleClassName + ".jkfd_modifiers undefined"))
  def jkfd_type: Jktype = throw Typeerror(List(simpleClassName + ".jkfd_type undefined"))
  def jkfd_fieldspec: Expr = throw Typeerror(List(simpleClassName + ".jkfd_fieldspec undefined"))
  def jkfd_init: Jkvarinitializer = throw Typeerror(List(simpleClassName + ".jkfd_init undefined"))
  def jkmd_modifiers: List[Jmodifier] = throw Typeerror(List(simpleClassName + ".jkmd_modifiers undefined"))
  def jkmd_type: Jktype = throw Typeerror(List(simpleClassName + ".jkmd_type undefined"))
  def jkmd_name: String = throw Typeerror(List(simpleClassName + ".jkmd_name undefined"))
  def jkmd_params: List[Jkparameter] = throw Typeerror(List(simpleClassName + ".jkmd_params undefined"))
  def jkmd_throws: List[Expr] = throw Typeerror(List(simpleClassName + ".jkmd_throws undefined"))
  def jkmd_block: Jkstatement = throw Typeerror(List(simpleClassName + ".jkmd_block undefined"))
  def jkcd_modifiers: List[Jmodifier] = throw Typeerror(List(simpleClassName + ".jkcd_modifiers undefined"))
  def jkcd_name: String = throw Typeerror(List(simpleClassName + ".jkcd_name undefined"))
  def jkcd_params: List[Jkparameter] = throw Typeerror(List(simpleClassName + ".jkcd_params undefined"))
  def jkcd_throws: List[Expr] = throw Typeerror(List(simpleClassName + ".jkcd_throws undefined"))
  def jkcd_block: Jkstatement = throw Typeerror(List(simpleClassName + ".jkcd_block undefined"))
  /**
   * Only Jkmemberdeclclass carries a nested type declaration.
   */
  def jkclassdecl: Jktypedeclaration = throw Typeerror(List(simpleClassName + ".jkclassdecl undefined"))
  /**
   * Each member predicate defaults to false and exactly one of them is true per case class.
   */
  def jkinstanceinitializerp(): Boolean = false
  def jkstaticinitializerp(): Boolean = false
  def jkfielddeclarationp(): Boolean = false
  def jkmethoddeclarationp(): Boolean = false
  def jkconstructordeclarationp(): Boolean = false
  def jkmemberdeclclassp(): Boolean = false
}

case class Jkinstanceinitializer(override val jkinstanceinitializer: Jkstatement) extends Jkmemberdeclaration { override def jkinstanceinitializerp(): Boolean = true }
case class Jkstaticinitializer(override val jkstaticinitializer: Jkstatement) extends Jkmemberdeclaration { override def jkstaticinitializerp(): Boolean = true }
case class Jkfielddeclaration(override val jkfd_modifiers: List[Jmodifier], override val jkfd_type: Jktype, override val jkfd_fieldspec: Expr, override val jkfd_init: Jkvarinitializer) extends Jkmemberdeclaration { override def jkfielddeclarationp(): Boolean = true }
/**
 * The body is a single Jkstatement, and the parameter list holds Jkparameter values.
 */
case class Jkmethoddeclaration(override val jkmd_modifiers: List[Jmodifier], override val jkmd_type: Jktype, override val jkmd_name: String, override val jkmd_params: List[Jkparameter], override val jkmd_throws: List[Expr], override val jkmd_block: Jkstatement) extends Jkmemberdeclaration { override def jkmethoddeclarationp(): Boolean = true }
/**
 * A constructor declaration has no type field, so jkmd_type and jkcd_type both throw on it.
 */
case class Jkconstructordeclaration(override val jkcd_modifiers: List[Jmodifier], override val jkcd_name: String, override val jkcd_params: List[Jkparameter], override val jkcd_throws: List[Expr], override val jkcd_block: Jkstatement) extends Jkmemberdeclaration { override def jkconstructordeclarationp(): Boolean = true }
/**
 * Nests a whole Jktypedeclaration inside a member list.
 */
case class Jkmemberdeclclass(override val jkclassdecl: Jktypedeclaration) extends Jkmemberdeclaration { override def jkmemberdeclclassp(): Boolean = true }

/**
 * Wraps a member list so that the mixed-in trait can add methods to it.
 */
case class JkmemberdeclarationList(jkmemberdeclarationlist: List[Jkmemberdeclaration]) extends KivType
  with CurrentsigFctJkmemberdeclarationList

object JkmemberdeclarationList {
  /**
   * As a companion implicit, this converts a plain List where a JkmemberdeclarationList is
   * expected. To call the wrapper's methods on a List directly, the conversion must be imported.
   */
  implicit def toJkmemberdeclarationList(l: List[Jkmemberdeclaration]): JkmemberdeclarationList = JkmemberdeclarationList(l)
}

/* ---------------- type declarations ---------------- */

sealed abstract class Jktypedeclaration extends KivType
  with AllvarsJktypedeclaration with CurrentsigFctJktypedeclaration {
  /**
   * The four class forms answer jkclassname and the three interface forms answer jkinterfacename;
   * the doc comment, package and import forms carry only a string.
   */
  def jkclassname: Expr = throw Typeerror(List(simpleClassName + ".jkclassname undefined"))
  def jkclassmodifiers: List[Jmodifier] = throw Typeerror(List(simpleClassName + ".jkclassmodifiers undefined"))
  def jkclasssupers: List[Expr] = throw Typeerror(List(simpleClassName + ".jkclasssupers undefined"))
  def jkclassimplements: List[Expr] = throw Typeerror(List(simpleClassName + ".jkclassimplements undefined"))
  def jkclassbody: List[Jkmemberdeclaration] = throw Typeerror(List(simpleClassName + ".jkclassbody undefined"))
  /**
   * Only Jklocalclassdeclaration and Jkanonclassdeclaration carry captured locals.
   */
  def jkclasslocals: List[Jkxparameter] = throw Typeerror(List(simpleClassName + ".jkclasslocals undefined"))
  def jkinterfacename: Expr = throw Typeerror(List(simpleClassName + ".jkinterfacename undefined"))
  def jkinterfacemodifiers: List[Jmodifier] = throw Typeerror(List(simpleClassName + ".jkinterfacemodifiers undefined"))
  def jkextendsinterfaces: List[Expr] = throw Typeerror(List(simpleClassName + ".jkextendsinterfaces undefined"))
  def jkinterfacebody: List[Jkmemberdeclaration] = throw Typeerror(List(simpleClassName + ".jkinterfacebody undefined"))
  /**
   * Only Jklocalinterfacedeclaration carries captured locals among the interface forms.
   */
  def jkinterfacelocals: List[Jkxparameter] = throw Typeerror(List(simpleClassName + ".jkinterfacelocals undefined"))
  def jkcomment: String = throw Typeerror(List(simpleClassName + ".jkcomment undefined"))
  def jkpackagename: String = throw Typeerror(List(simpleClassName + ".jkpackagename undefined"))
  def jktyname: String = throw Typeerror(List(simpleClassName + ".jktyname undefined"))
  /**
   * Each type-declaration predicate defaults to false and exactly one of them is true for each of
   * the eleven case classes.
   */
  def jkclassdeclarationp(): Boolean = false
  def jkinnerclassdeclarationp(): Boolean = false
  def jklocalclassdeclarationp(): Boolean = false
  def jkanonclassdeclarationp(): Boolean = false
  def jkinterfacedeclarationp(): Boolean = false
  def jkinnerinterfacedeclarationp(): Boolean = false
  def jklocalinterfacedeclarationp(): Boolean = false
  def jkclassdoccommentp(): Boolean = false
  def jkpackagedeclarationp(): Boolean = false
  def jksingleimportp(): Boolean = false
  def jkimportondemandp(): Boolean = false
}

/**
 * The name comes before the modifiers here, but mkjkclassdeclaration takes the modifiers first, so
 * the two argument orders differ.
 */
case class Jkclassdeclaration(override val jkclassname: Expr, override val jkclassmodifiers: List[Jmodifier], override val jkclasssupers: List[Expr], override val jkclassimplements: List[Expr], override val jkclassbody: List[Jkmemberdeclaration]) extends Jktypedeclaration { override def jkclassdeclarationp(): Boolean = true }
case class Jkinnerclassdeclaration(override val jkclassname: Expr, override val jkclassmodifiers: List[Jmodifier], override val jkclasssupers: List[Expr], override val jkclassimplements: List[Expr], override val jkclassbody: List[Jkmemberdeclaration]) extends Jktypedeclaration { override def jkinnerclassdeclarationp(): Boolean = true }
case class Jklocalclassdeclaration(override val jkclassname: Expr, override val jkclassmodifiers: List[Jmodifier], override val jkclasssupers: List[Expr], override val jkclassimplements: List[Expr], override val jkclasslocals: List[Jkxparameter], override val jkclassbody: List[Jkmemberdeclaration]) extends Jktypedeclaration { override def jklocalclassdeclarationp(): Boolean = true }
/**
 * An anonymous class has no modifiers field, so jkclassmodifiers throws on it.
 */
case class Jkanonclassdeclaration(override val jkclassname: Expr, override val jkclasssupers: List[Expr], override val jkclassimplements: List[Expr], override val jkclasslocals: List[Jkxparameter], override val jkclassbody: List[Jkmemberdeclaration]) extends Jktypedeclaration { override def jkanonclassdeclarationp(): Boolean = true }
/**
 * As with classes, mkjkinterfacedeclaration takes the modifiers before the name, while this
 * constructor takes the name first.
 */
case class Jkinterfacedeclaration(override val jkinterfacename: Expr, override val jkinterfacemodifiers: List[Jmodifier], override val jkextendsinterfaces: List[Expr], override val jkinterfacebody: List[Jkmemberdeclaration]) extends Jktypedeclaration { override def jkinterfacedeclarationp(): Boolean = true }
case class Jkinnerinterfacedeclaration(override val jkinterfacename: Expr, override val jkinterfacemodifiers: List[Jmodifier], override val jkextendsinterfaces: List[Expr], override val jkinterfacebody: List[Jkmemberdeclaration]) extends Jktypedeclaration { override def jkinnerinterfacedeclarationp(): Boolean = true }
/**
 * A local interface has no modifiers field, so jkinterfacemodifiers throws on it.
 */
case class Jklocalinterfacedeclaration(override val jkinterfacename: Expr, override val jkextendsinterfaces: List[Expr], override val jkinterfacelocals: List[Jkxparameter], override val jkinterfacebody: List[Jkmemberdeclaration]) extends Jktypedeclaration { override def jklocalinterfacedeclarationp(): Boolean = true }
/**
 * The doc comment, package and import forms hold a single string and no member list.
 */
case class Jkclassdoccomment(override val jkcomment: String) extends Jktypedeclaration { override def jkclassdoccommentp(): Boolean = true }
case class Jkpackagedeclaration(override val jkpackagename: String) extends Jktypedeclaration { override def jkpackagedeclarationp(): Boolean = true }
case class Jksingleimport(override val jktyname: String) extends Jktypedeclaration { override def jksingleimportp(): Boolean = true }
case class Jkimportondemand(override val jktyname: String) extends Jktypedeclaration { override def jkimportondemandp(): Boolean = true }

/** The type declarations of a Java unit with the variables occurring in them. */
case class Jktypedeclarations(jktypedecls: List[Jktypedeclaration], jktdvars: List[Xov]) extends KivType
  with AllvarsJktypedeclarations with CurrentsigJktypedeclarations with JavacmdJktypedeclarations

/**
 * Wraps a list of type declarations so that the mixed-in traits can add methods to it.
 */
case class JktypedeclarationList(jktypedeclarationlist: List[Jktypedeclaration]) extends KivType with kiv.project.DevprovedJktypedeclarationList with JavatcJktypedeclarationList

object JktypedeclarationList {
  /**
   * As for member lists, this applies where a JktypedeclarationList is expected; direct method
   * calls on a List need it imported.
   */
  implicit def toJktypedeclarationList(l: List[Jktypedeclaration]): JktypedeclarationList = JktypedeclarationList(l)
}

/** The names given to the local variables of a Java unit: (name, sort name) to variable symbol. */
case class Jkinfo(jkimap: List[((kiv.basic.Sym, String), kiv.basic.Sym)]) extends KivType

/* ---------------- modifiers ---------------- */

sealed abstract class Jmodifier extends KivType with MvmatchingJmodifier
/**
 * The modifiers are field-less objects compared by identity. JavaConstrs has mk functions for six
 * of the thirteen; the others are referred to by name.
 */
case object Jpublic extends Jmodifier
case object Jprivate extends Jmodifier
case object Jabstract extends Jmodifier
case object Jstatic extends Jmodifier
case object Jfinal extends Jmodifier
case object Jconstant extends Jmodifier
case object Jprotected extends Jmodifier
case object Jdefault extends Jmodifier
case object Jtransient extends Jmodifier
case object Jvolatile extends Jmodifier
case object Jsynchronized extends Jmodifier
case object Jnative extends Jmodifier
case object Jstrictfp extends Jmodifier

/* ---------------- constructor functions ---------------- */

object JavaConstrs extends JavaSyntaxConstrs {
  /**
   * Every mk function below returns its base type rather than the case class, so callers can only
   * see a case's own fields through the overridden accessors. Each keeps the argument order of its
   * constructor except mkjkclassdeclaration and mkjkinterfacedeclaration.
   */
  def mkjktype(expr: Expr, string: String): Jktype = Jktype(expr, string)

  /**
   * These return the shared modifier objects, so repeated calls give identical values.
   */
  def mkjpublic: Jmodifier = Jpublic
  def mkjprivate: Jmodifier = Jprivate
  def mkjabstract: Jmodifier = Jabstract
  def mkjstatic: Jmodifier = Jstatic
  def mkjfinal: Jmodifier = Jfinal
  def mkjconstant: Jmodifier = Jconstant

  /**
   * Builders for the catch, parameter and captured-local records; they keep the argument order of
   * their constructors.
   */
  def mkjkcatch(jkclassname: Expr, xjkxov: Xov, jkstm: Jkstatement): Jkcatch = Jkcatch(jkclassname, xjkxov, jkstm)
  def mkjkparameter(jkparamtype: Jktype, xjkxov: Xov): Jkparameter = Jkparameter(jkparamtype, xjkxov)
  def mkjkxparameter(jkxparamtype: Jktype, xjkxov: Xov, jkclassname: Expr): Jkxparameter = Jkxparameter(jkxparamtype, xjkxov, jkclassname)
  /**
   * Returns the single Jkvarnoinit object.
   */
  def mkjkvarnoinit: Jkvarinitializer = Jkvarnoinit
  def mkjkvarinitexpr(jkexpr: Jkexpression): Jkvarinitializer = Jkvarinitexpr(jkexpr)

  /**
   * Mode builders; the two field-less modes return their objects.
   */
  def mkjknonvirtualmode(jkclassname: Expr): Jkinvocationmode = Jknonvirtualmode(jkclassname)
  def mkjksupermode(jkclassname: Expr, jkdefiningclassname: Expr): Jkinvocationmode = Jksupermode(jkclassname, jkdefiningclassname)
  def mkjkvirtualmode: Jkinvocationmode = Jkvirtualmode
  def mkjknewvirtualmode(jkclassname: Expr, jktype: Jktype): Jkinvocationmode = Jknewvirtualmode(jkclassname, jktype)
  def mkjkstaticmode(jkclassname: Expr): Jkinvocationmode = Jkstaticmode(jkclassname)
  def mkjkconstrmode(jkclassname: Expr): Jkinvocationmode = Jkconstrmode(jkclassname)
  def mkjkinterfacemode: Jkinvocationmode = Jkinterfacemode

  /**
   * The expression builders keep each constructor's argument order exactly.
   */
  def mkjkparenthesizedexpr(jkexpr: Jkexpression, jktype: Jktype): Jkexpression = Jkparenthesizedexpr(jkexpr, jktype)
  def mkjkliteralexpr(expr: Expr, jktype: Jktype): Jkexpression = Jkliteralexpr(expr, jktype)
  def mkjkunaryexpr(jkstring: String, jkexpr: Jkexpression, jktype: Jktype): Jkexpression = Jkunaryexpr(jkstring, jkexpr, jktype)
  def mkjkincdecexpr(jkstring: String, jkexpr: Jkexpression, jktype: Jktype): Jkexpression = Jkincdecexpr(jkstring, jkexpr, jktype)
  def mkjkprimcast(jkcasttype: Jktype, jkexpr: Jkexpression, jktype: Jktype): Jkexpression = Jkprimcast(jkcasttype, jkexpr, jktype)
  def mkjkrefcast(jkcasttype: Jktype, jkexpr: Jkexpression, jktype: Jktype): Jkexpression = Jkrefcast(jkcasttype, jkexpr, jktype)
  def mkjkinstanceexpr(jkexpr: Jkexpression, jkclasstype: Jktype, jktype: Jktype): Jkexpression = Jkinstanceexpr(jkexpr, jkclasstype, jktype)
  def mkjkcondexpr(jkexpr1: Jkexpression, jkexpr2: Jkexpression, jkexpr3: Jkexpression, jktype: Jktype): Jkexpression = Jkcondexpr(jkexpr1, jkexpr2, jkexpr3, jktype)
  def mkjkcondbinexpr(jkexpr1: Jkexpression, jkstring: String, jkexpr2: Jkexpression, jktype: Jktype): Jkexpression = Jkcondbinexpr(jkexpr1, jkstring, jkexpr2, jktype)
  def mkjkbinaryexpr(jkexpr1: Jkexpression, jkstring: String, jkexpr2: Jkexpression, jktype: Jktype): Jkexpression = Jkbinaryexpr(jkexpr1, jkstring, jkexpr2, jktype)
  def mkjkexbinexpr(jkexpr1: Jkexpression, jkstring: String, jkexpr2: Jkexpression, jktype: Jktype): Jkexpression = Jkexbinexpr(jkexpr1, jkstring, jkexpr2, jktype)
  def mkjklocvaraccess(xjkxov: Xov, jktype: Jktype): Jkexpression = Jklocvaraccess(xjkxov, jktype)
  def mkjksfieldaccess(jkfieldspec: Expr, jktype: Jktype): Jkexpression = Jksfieldaccess(jkfieldspec, jktype)
  def mkjksifieldaccess(jkexpr: Jkexpression, jkfieldspec: Expr, jktype: Jktype): Jkexpression = Jksifieldaccess(jkexpr, jkfieldspec, jktype)
  def mkjkqualifiedthis(jkthisqualifiers: List[Expr], xjkxov: Xov, jktype: Jktype): Jkexpression = Jkqualifiedthis(jkthisqualifiers, xjkxov, jktype)
  def mkjkfieldaccess(jkexpr: Jkexpression, jkfieldspec: Expr, jktype: Jktype): Jkexpression = Jkfieldaccess(jkexpr, jkfieldspec, jktype)
  def mkjkarrayaccess(jkexpr1: Jkexpression, jkexpr2: Jkexpression, jktype: Jktype): Jkexpression = Jkarrayaccess(jkexpr1, jkexpr2, jktype)
  def mkjklocvarassign(xjkxov: Xov, jkexpr: Jkexpression, jktype: Jktype): Jkexpression = Jklocvarassign(xjkxov, jkexpr, jktype)
  def mkjksfieldassign(jkfieldspec: Expr, jkexpr: Jkexpression, jktype: Jktype): Jkexpression = Jksfieldassign(jkfieldspec, jkexpr, jktype)
  def mkjksifieldassign(jkexpr1: Jkexpression, jkfieldspec: Expr, jkexpr2: Jkexpression, jktype: Jktype): Jkexpression = Jksifieldassign(jkexpr1, jkfieldspec, jkexpr2, jktype)
  def mkjkfieldassign(jkexpr1: Jkexpression, jkfieldspec: Expr, jkexpr2: Jkexpression, jktype: Jktype): Jkexpression = Jkfieldassign(jkexpr1, jkfieldspec, jkexpr2, jktype)
  def mkjkarrayassign(jkexpr1: Jkexpression, jkexpr2: Jkexpression, jkexpr3: Jkexpression, jktype: Jktype): Jkexpression = Jkarrayassign(jkexpr1, jkexpr2, jkexpr3, jktype)
  def mkjkcompassign(jkexpr1: Jkexpression, jkstring: String, jkexpr2: Jkexpression, jktype: Jktype): Jkexpression = Jkcompassign(jkexpr1, jkstring, jkexpr2, jktype)
  def mkjknewexpr(jkclassname: Expr, jkexprs: List[Jkexpression], jktypes: List[Jktype], jktype: Jktype): Jkexpression = Jknewexpr(jkclassname, jkexprs, jktypes, jktype)
  def mkjklocalnewexpr(jkclassname: Expr, jkexprs: List[Jkexpression], jktypes: List[Jktype], jklocvars: List[Xov], jkfieldspecs: List[Expr], jktype: Jktype): Jkexpression = Jklocalnewexpr(jkclassname, jkexprs, jktypes, jklocvars, jkfieldspecs, jktype)
  def mkjkanonnewexpr(jkclassname: Expr, jkexprs: List[Jkexpression], jktypes: List[Jktype], jklocvars: List[Xov], jkfieldspecs: List[Expr], jktype: Jktype): Jkexpression = Jkanonnewexpr(jkclassname, jkexprs, jktypes, jklocvars, jkfieldspecs, jktype)
  def mkjkqualifiednewexpr(jkexpr: Jkexpression, jkclassname: Expr, jkexprs: List[Jkexpression], jktypes: List[Jktype], jktype: Jktype): Jkexpression = Jkqualifiednewexpr(jkexpr, jkclassname, jkexprs, jktypes, jktype)
  def mkjkqualifiedlocalnewexpr(jkexpr: Jkexpression, jkclassname: Expr, jkexprs: List[Jkexpression], jktypes: List[Jktype], jklocvars: List[Xov], jkfieldspecs: List[Expr], jktype: Jktype): Jkexpression = Jkqualifiedlocalnewexpr(jkexpr, jkclassname, jkexprs, jktypes, jklocvars, jkfieldspecs, jktype)
  def mkjkqualifiedanonnewexpr(jkexpr: Jkexpression, jkclassname: Expr, jkexprs: List[Jkexpression], jktypes: List[Jktype], jklocvars: List[Xov], jkfieldspecs: List[Expr], jktype: Jktype): Jkexpression = Jkqualifiedanonnewexpr(jkexpr, jkclassname, jkexprs, jktypes, jklocvars, jkfieldspecs, jktype)
  def mkjknewarrayexpr(jkclasstype: Jktype, jkexprs: List[Jkexpression], jdims: Int, jktype: Jktype): Jkexpression = Jknewarrayexpr(jkclasstype, jkexprs, jdims, jktype)
  def mkjkvarinitarray(jkexprs: List[Jkexpression], jktype: Jktype): Jkexpression = Jkvarinitarray(jkexprs, jktype)
  def mkjkconstrcall(jkexpr: Jkexpression, jkclassname: Expr, jkexprs: List[Jkexpression], jktypes: List[Jktype], jktype: Jktype): Jkexpression = Jkconstrcall(jkexpr, jkclassname, jkexprs, jktypes, jktype)
  def mkjkqualifiedconstrcall(jkqualexpr: Jkexpression, jkexpr: Jkexpression, jkclassname: Expr, jkconstrtype: Int, jkexprs: List[Jkexpression], jktypes: List[Jktype], jklocvars: List[Xov], jkfieldspecs: List[Expr], jktype: Jktype): Jkexpression = Jkqualifiedconstrcall(jkqualexpr, jkexpr, jkclassname, jkconstrtype, jkexprs, jktypes, jklocvars, jkfieldspecs, jktype)
  /**
   * The invocation mode given here is what Jkexpression.map_jkparts later rebuilds through its
   * helper m.
   */
  def mkjkmethodcall(jkexpr: Jkexpression, jkstring: String, jkimode: Jkinvocationmode, jkexprs: List[Jkexpression], jktypes: List[Jktype], jktype: Jktype): Jkexpression = Jkmethodcall(jkexpr, jkstring, jkimode, jkexprs, jktypes, jktype)

  /**
   * The statement builders also keep their constructors' argument order.
   */
  def mkjkblock(jkstms: List[Jkstatement]): Jkstatement = Jkblock(jkstms)
  def mkjklocvardeclstm(jkmodifiers: List[Jmodifier], jklocvardecltype: Jktype, xjkxov: Xov, jkexpr: Jkexpression): Jkstatement = Jklocvardeclstm(jkmodifiers, jklocvardecltype, xjkxov, jkexpr)
  def mkjklocalclassstm(jklocalclassname: Expr): Jkstatement = Jklocalclassstm(jklocalclassname)
  def mkjkexprstatement(jkexpr: Jkexpression): Jkstatement = Jkexprstatement(jkexpr)
  def mkjkif(jkexpr: Jkexpression, jkstm1: Jkstatement, jkstm2: Jkstatement): Jkstatement = Jkif(jkexpr, jkstm1, jkstm2)
  def mkjklabel(jklabel: Expr, jkstm: Jkstatement): Jkstatement = Jklabel(jklabel, jkstm)
  def mkjkwhile(jkexpr: Jkexpression, jkstm: Jkstatement): Jkstatement = Jkwhile(jkexpr, jkstm)
  def mkjkdo(jkstm: Jkstatement, jkexpr: Jkexpression): Jkstatement = Jkdo(jkstm, jkexpr)
  def mkjkfor(jkexpr: Jkexpression, jkexprs: List[Jkexpression], jkstm: Jkstatement): Jkstatement = Jkfor(jkexpr, jkexprs, jkstm)
  def mkjkforinit(jkforinit: List[Jkstatement], jkfortest: List[Jkexpression], jkforupdate: List[Jkstatement], jkstm: Jkstatement): Jkstatement = Jkforinit(jkforinit, jkfortest, jkforupdate, jkstm)
  def mkjkenhancedfor(jkenhancedforinit: Jkstatement, jkstm: Jkstatement): Jkstatement = Jkenhancedfor(jkenhancedforinit, jkstm)
  def mkjkswitch(jkexpr: Jkexpression, jkstm: Jkstatement): Jkstatement = Jkswitch(jkexpr, jkstm)
  def mkjkswitchlabel(jkswitchlabels: List[Jkexpression]): Jkstatement = Jkswitchlabel(jkswitchlabels)
  def mkjkbreak(jklabel: Expr): Jkstatement = Jkbreak(jklabel)
  def mkjkcontinue(jklabel: Expr): Jkstatement = Jkcontinue(jklabel)
  /**
   * Returns the Jkreturn object itself.
   */
  def mkjkreturn: Jkstatement = Jkreturn
  def mkjkreturnexpr(jkexpr: Jkexpression): Jkstatement = Jkreturnexpr(jkexpr)
  def mkjkthrow(jkexpr: Jkexpression): Jkstatement = Jkthrow(jkexpr)
  def mkjktry(jkstm1: Jkstatement, jkcatches: List[Jkcatch], jkstm2: Jkstatement): Jkstatement = Jktry(jkstm1, jkcatches, jkstm2)
  def mkjkcatches(jkcatches: List[Jkcatch]): Jkstatement = Jkcatches(jkcatches)
  def mkjkstatic(jkclassname: Expr): Jkstatement = Jkstatic(jkclassname)
  def mkjkendstatic(jkclassname: Expr): Jkstatement = Jkendstatic(jkclassname)
  def mkjktarget(jktarget: Expr): Jkstatement = Jktarget(jktarget)
  def mkjktargetexpr(jktargettype: Jktype, xjkxov: Xov): Jkstatement = Jktargetexpr(jktargettype, xjkxov)
  def mkjkfinally(jkstm: Jkstatement): Jkstatement = Jkfinally(jkstm)
  def mkjkendfinally(jkendfinally: Expr): Jkstatement = Jkendfinally(jkendfinally)
  def mkjksyncstatement(jkexpr: Jkexpression, jkstm: Jkstatement): Jkstatement = Jksyncstatement(jkexpr, jkstm)

  /**
   * The member builders pass their arguments on in the same order.
   */
  def mkjkinstanceinitializer(jkinstanceinitializer: Jkstatement): Jkmemberdeclaration = Jkinstanceinitializer(jkinstanceinitializer)
  def mkjkstaticinitializer(jkstaticinitializer: Jkstatement): Jkmemberdeclaration = Jkstaticinitializer(jkstaticinitializer)
  def mkjkfielddeclaration(jkfd_modifiers: List[Jmodifier], jkfd_type: Jktype, jkfd_fieldspec: Expr, jkfd_init: Jkvarinitializer): Jkmemberdeclaration = Jkfielddeclaration(jkfd_modifiers, jkfd_type, jkfd_fieldspec, jkfd_init)
  def mkjkmethoddeclaration(jkmd_modifiers: List[Jmodifier], jkmd_type: Jktype, jkmd_name: String, jkmd_params: List[Jkparameter], jkmd_throws: List[Expr], jkmd_block: Jkstatement): Jkmemberdeclaration = Jkmethoddeclaration(jkmd_modifiers, jkmd_type, jkmd_name, jkmd_params, jkmd_throws, jkmd_block)
  def mkjkconstructordeclaration(jkcd_modifiers: List[Jmodifier], jkcd_name: String, jkcd_params: List[Jkparameter], jkcd_throws: List[Expr], jkcd_block: Jkstatement): Jkmemberdeclaration = Jkconstructordeclaration(jkcd_modifiers, jkcd_name, jkcd_params, jkcd_throws, jkcd_block)
  def mkjkmemberdeclclass(jkclassdecl: Jktypedeclaration): Jkmemberdeclaration = Jkmemberdeclclass(jkclassdecl)

  /**
   * The modifiers come first here, and the arguments are reordered when passed on, because the
   * case class takes the name before the modifiers.
   */
  def mkjkclassdeclaration(jkclassmodifiers: List[Jmodifier], jkclassname: Expr, jkclasssupers: List[Expr], jkclassimplements: List[Expr], jkclassbody: List[Jkmemberdeclaration]): Jktypedeclaration = Jkclassdeclaration(jkclassname, jkclassmodifiers, jkclasssupers, jkclassimplements, jkclassbody)
  def mkjkinnerclassdeclaration(jkclassname: Expr, jkclassmodifiers: List[Jmodifier], jkclasssupers: List[Expr], jkclassimplements: List[Expr], jkclassbody: List[Jkmemberdeclaration]): Jktypedeclaration = Jkinnerclassdeclaration(jkclassname, jkclassmodifiers, jkclasssupers, jkclassimplements, jkclassbody)
  def mkjklocalclassdeclaration(jkclassname: Expr, jkclassmodifiers: List[Jmodifier], jkclasssupers: List[Expr], jkclassimplements: List[Expr], jkclasslocals: List[Jkxparameter], jkclassbody: List[Jkmemberdeclaration]): Jktypedeclaration = Jklocalclassdeclaration(jkclassname, jkclassmodifiers, jkclasssupers, jkclassimplements, jkclasslocals, jkclassbody)
  def mkjkanonclassdeclaration(jkclassname: Expr, jkclasssupers: List[Expr], jkclassimplements: List[Expr], jkclasslocals: List[Jkxparameter], jkclassbody: List[Jkmemberdeclaration]): Jktypedeclaration = Jkanonclassdeclaration(jkclassname, jkclasssupers, jkclassimplements, jkclasslocals, jkclassbody)
  /**
   * The arguments are reordered the same way as for classes: the modifiers are taken first and
   * placed second in the case class.
   */
  def mkjkinterfacedeclaration(jkinterfacemodifiers: List[Jmodifier], jkinterfacename: Expr, jkextendsinterfaces: List[Expr], jkinterfacebody: List[Jkmemberdeclaration]): Jktypedeclaration = Jkinterfacedeclaration(jkinterfacename, jkinterfacemodifiers, jkextendsinterfaces, jkinterfacebody)
  def mkjkinnerinterfacedeclaration(jkinterfacename: Expr, jkinterfacemodifiers: List[Jmodifier], jkextendsinterfaces: List[Expr], jkinterfacebody: List[Jkmemberdeclaration]): Jktypedeclaration = Jkinnerinterfacedeclaration(jkinterfacename, jkinterfacemodifiers, jkextendsinterfaces, jkinterfacebody)
  def mkjklocalinterfacedeclaration(jkinterfacename: Expr, jkextendsinterfaces: List[Expr], jkinterfacelocals: List[Jkxparameter], jkinterfacebody: List[Jkmemberdeclaration]): Jktypedeclaration = Jklocalinterfacedeclaration(jkinterfacename, jkextendsinterfaces, jkinterfacelocals, jkinterfacebody)
  /**
   * The string-only declarations are built directly from their single argument.
   */
  def mkjkclassdoccomment(jkcomment: String): Jktypedeclaration = Jkclassdoccomment(jkcomment)
  def mkjkpackagedeclaration(jkpackagename: String): Jktypedeclaration = Jkpackagedeclaration(jkpackagename)
  def mkjksingleimport(jktyname: String): Jktypedeclaration = Jksingleimport(jktyname)
  def mkjkimportondemand(jktyname: String): Jktypedeclaration = Jkimportondemand(jktyname)
}
