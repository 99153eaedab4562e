/*
 * Matches a pattern Java expression against a concrete one and returns the Mvmatch bindings that
 * result. The trait is mixed into Jkexpression through its self-type, so matchmv dispatches on the
 * runtime subclass of this pattern node. Each case confirms the kind with the matching predicate
 * method, then hands mvmatching.matchmv_map a list of field matchers together with the pattern,
 * the candidate cobj and the bindings so far. Whatever matchmv_map returns becomes the new binding
 * list. The list order is the order in which fields are handed over, and every list ends with
 * matchf_jktype, so the node's type comes after its parts.
 */
package kiv.mvmatch

import kiv.java._
import kiv.util.basicfuns

/**
 * Requires being mixed into a Jkexpression, which is why the cases below can match on this and
 * call its predicate methods such as jkliteralexprp().
 */
trait MvmatchingJkexpression{
self : Jkexpression => 
 // matcher holds the bindings collected so far and the result is that list after this node is
 // matched. The match covers only the subclasses listed below, so any other Jkexpression subclass
 // makes it throw a scala.MatchError.
 def matchmv(cobj:Jkexpression, matcher:List[Mvmatch]):List[Mvmatch] = 
 this match{
 case _: Jkparenthesizedexpr =>
    // The guard checks the pattern itself, not cobj, and calls basicfuns.fail when the class test
    // and the predicate disagree. Every case below repeats this guard with its own predicate
    // before choosing its matcher list.
    if (!jkparenthesizedexprp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkexpr _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkliteralexpr =>
    if (!jkliteralexprp()) basicfuns.fail
    // Literals use matchf_expr rather than matchf_jkexpr for their first field, paired with the
    // type matcher.
    mvmatching.matchmv_map(List(mvmatching.matchf_expr _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkunaryexpr =>
    if (!jkunaryexprp()) basicfuns.fail
    // Unary and increment/decrement nodes share one layout: the operator string, then the operand,
    // then the type.
    mvmatching.matchmv_map(List(mvmatching.matchf_jkstring _,
mvmatching.matchf_jkexpr _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkincdecexpr =>
    if (!jkincdecexprp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkstring _,
mvmatching.matchf_jkexpr _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkprimcast =>
    if (!jkprimcastp()) basicfuns.fail
    // Primitive and reference casts share one layout: the cast type, then the cast operand, then
    // the result type.
    mvmatching.matchmv_map(List(mvmatching.matchf_jkcasttype _,
mvmatching.matchf_jkexpr _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkrefcast =>
    if (!jkrefcastp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkcasttype _,
mvmatching.matchf_jkexpr _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkinstanceexpr =>
    if (!jkinstanceexprp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkexpr _,
mvmatching.matchf_jkclasstype _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkcondexpr =>
    if (!jkcondexprp()) basicfuns.fail
    // Conditional expressions use the three numbered expression matchers for condition,
    // then-branch and else-branch, giving four matchers with the type.
    mvmatching.matchmv_map(List(mvmatching.matchf_jkexpr1 _,
mvmatching.matchf_jkexpr2 _,
mvmatching.matchf_jkexpr3 _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkcondbinexpr =>
    if (!jkcondbinexprp()) basicfuns.fail
    // The binary shapes (conditional, plain and the Jkexbinexpr variant) put the operator string
    // between the two operands. For example, a Jkbinaryexpr pattern hands matchmv_map four
    // functions: expr1, string, expr2, type.
    mvmatching.matchmv_map(List(mvmatching.matchf_jkexpr1 _,
mvmatching.matchf_jkstring _,
mvmatching.matchf_jkexpr2 _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkbinaryexpr =>
    if (!jkbinaryexprp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkexpr1 _,
mvmatching.matchf_jkstring _,
mvmatching.matchf_jkexpr2 _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkexbinexpr =>
    if (!jkexbinexprp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkexpr1 _,
mvmatching.matchf_jkstring _,
mvmatching.matchf_jkexpr2 _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jklocvaraccess =>
    if (!jklocvaraccessp()) basicfuns.fail
    // A local variable access is matched through its xov field plus the type, with no
    // sub-expression.
    mvmatching.matchmv_map(List(mvmatching.matchf_jkxov _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jksfieldaccess =>
    if (!jksfieldaccessp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkfieldspec _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jksifieldaccess =>
    if (!jksifieldaccessp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkexpr _,
mvmatching.matchf_jkfieldspec _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkqualifiedthis =>
    if (!jkqualifiedthisp()) basicfuns.fail
    // A qualified this pairs its qualifier list with an xov field before the type.
    mvmatching.matchmv_map(List(mvmatching.matchf_jkthisqualifiers _,
mvmatching.matchf_jkxov _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkfieldaccess =>
    if (!jkfieldaccessp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkexpr _,
mvmatching.matchf_jkfieldspec _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkarrayaccess =>
    if (!jkarrayaccessp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkexpr1 _,
mvmatching.matchf_jkexpr2 _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jklocvarassign =>
    if (!jklocvarassignp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkxov _,
mvmatching.matchf_jkexpr _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jksfieldassign =>
    if (!jksfieldassignp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkfieldspec _,
mvmatching.matchf_jkexpr _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jksifieldassign =>
    if (!jksifieldassignp()) basicfuns.fail
    // Instance field assignment matches the object expression, the field spec and the assigned
    // value in source order.
    mvmatching.matchmv_map(List(mvmatching.matchf_jkexpr1 _,
mvmatching.matchf_jkfieldspec _,
mvmatching.matchf_jkexpr2 _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkfieldassign =>
    if (!jkfieldassignp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkexpr1 _,
mvmatching.matchf_jkfieldspec _,
mvmatching.matchf_jkexpr2 _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkarrayassign =>
    if (!jkarrayassignp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkexpr1 _,
mvmatching.matchf_jkexpr2 _,
mvmatching.matchf_jkexpr3 _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkcompassign =>
    if (!jkcompassignp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkexpr1 _,
mvmatching.matchf_jkstring _,
mvmatching.matchf_jkexpr2 _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jknewexpr =>
    if (!jknewexprp()) basicfuns.fail
    // Object creation matches class name, argument list and argument types. The local and
    // anonymous variants also match local variables and field specs before the result type.
    mvmatching.matchmv_map(List(mvmatching.matchf_jkclassname _,
mvmatching.matchf_jkexprs _,
mvmatching.matchf_jktypes _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jklocalnewexpr =>
    if (!jklocalnewexprp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkclassname _,
mvmatching.matchf_jkexprs _,
mvmatching.matchf_jktypes _,
mvmatching.matchf_jklocvars _,
mvmatching.matchf_jkfieldspecs _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkanonnewexpr =>
    if (!jkanonnewexprp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkclassname _,
mvmatching.matchf_jkexprs _,
mvmatching.matchf_jktypes _,
mvmatching.matchf_jklocvars _,
mvmatching.matchf_jkfieldspecs _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkqualifiednewexpr =>
    if (!jkqualifiednewexprp()) basicfuns.fail
    // Qualified creation puts the qualifying outer expression first, then the same fields as the
    // unqualified form.
    mvmatching.matchmv_map(List(mvmatching.matchf_jkexpr _,
mvmatching.matchf_jkclassname _,
mvmatching.matchf_jkexprs _,
mvmatching.matchf_jktypes _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkqualifiedlocalnewexpr =>
    if (!jkqualifiedlocalnewexprp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkexpr _,
mvmatching.matchf_jkclassname _,
mvmatching.matchf_jkexprs _,
mvmatching.matchf_jktypes _,
mvmatching.matchf_jklocvars _,
mvmatching.matchf_jkfieldspecs _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkqualifiedanonnewexpr =>
    if (!jkqualifiedanonnewexprp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkexpr _,
mvmatching.matchf_jkclassname _,
mvmatching.matchf_jkexprs _,
mvmatching.matchf_jktypes _,
mvmatching.matchf_jklocvars _,
mvmatching.matchf_jkfieldspecs _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jknewarrayexpr =>
    if (!jknewarrayexprp()) basicfuns.fail
    // Array creation adds matchf_jdims after the dimension expressions.
    mvmatching.matchmv_map(List(mvmatching.matchf_jkclasstype _,
mvmatching.matchf_jkexprs _,
mvmatching.matchf_jdims _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkvarinitarray =>
    if (!jkvarinitarrayp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkexprs _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkconstrcall =>
    if (!jkconstrcallp()) basicfuns.fail
    mvmatching.matchmv_map(List(mvmatching.matchf_jkexpr _,
mvmatching.matchf_jkclassname _,
mvmatching.matchf_jkexprs _,
mvmatching.matchf_jktypes _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkqualifiedconstrcall =>
    if (!jkqualifiedconstrcallp()) basicfuns.fail
    // Qualified constructor calls carry the longest list, nine matchers, starting with a separate
    // qualifier expression before the ordinary expression.
    mvmatching.matchmv_map(List(mvmatching.matchf_jkqualexpr _,
mvmatching.matchf_jkexpr _,
mvmatching.matchf_jkclassname _,
mvmatching.matchf_jkconstrtype _,
mvmatching.matchf_jkexprs _,
mvmatching.matchf_jktypes _,
mvmatching.matchf_jklocvars _,
mvmatching.matchf_jkfieldspecs _,
mvmatching.matchf_jktype _),this,cobj,matcher)
 case _: Jkmethodcall =>
    if (!jkmethodcallp()) basicfuns.fail
    // Method calls match the receiver, method name string, the jkimode field, arguments, argument
    // types and result type.
    mvmatching.matchmv_map(List(mvmatching.matchf_jkexpr _,
mvmatching.matchf_jkstring _,
mvmatching.matchf_jkimode _,
mvmatching.matchf_jkexprs _,
mvmatching.matchf_jktypes _,
mvmatching.matchf_jktype _),this,cobj,matcher)
       }
 }
