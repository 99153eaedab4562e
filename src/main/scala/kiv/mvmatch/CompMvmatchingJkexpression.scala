/*
 * Builds, for a Java expression used as a pattern, a function that matches a candidate
 * Jkexpression against it and maps an input List[Mvmatch] to a result List[Mvmatch]. The trait is
 * mixed into Jkexpression and dispatches on the pattern's own node kind. Each branch hands
 * comp_matchmv_map_test a kind predicate and a list of cmatchf_ matchers, then applies the result
 * to the pattern itself. The kind is chosen when comp_matchmv is read, not when the returned
 * function is applied.
 */
package kiv.mvmatch

import kiv.java._
import kiv.mvmatch.compmvmatching._

trait CompMvmatchingJkexpression {
  // The self-type allows mixing only into Jkexpression, which is what lets every branch pass
  // `this` as the Jkexpression argument of comp_matchmv_map_test.
  this: Jkexpression =>

// compiled matcher: the kind test of the pattern plus one matcher per component
def comp_matchmv: (Jkexpression, List[Mvmatch]) => List[Mvmatch] = this match {
  // As a def, comp_matchmv reruns this match and builds a fresh function on each access, so a
  // caller matching one pattern against many candidates can read it once and reuse it. Every
  // branch has the same type arguments, fixing both expression sides to Jkexpression and the
  // result to List[Mvmatch], and every matcher list ends with cmatchf_jktype.
  case _ : Jkparenthesizedexpr => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkparenthesizedexprp,List(cmatchf_jkexpr _,cmatchf_jktype _))(this)
  case _ : Jkliteralexpr => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkliteralexprp,List(cmatchf_expr _,cmatchf_jktype _))(this)
  case _ : Jkunaryexpr => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkunaryexprp,List(cmatchf_jkstring _,cmatchf_jkexpr _,cmatchf_jktype _))(this)
  case _ : Jkincdecexpr => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkincdecexprp,List(cmatchf_jkstring _,cmatchf_jkexpr _,cmatchf_jktype _))(this)
  case _ : Jkprimcast => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkprimcastp,List(cmatchf_jkcasttype _,cmatchf_jkexpr _,cmatchf_jktype _))(this)
  // Jkprimcast and Jkrefcast take identical three-matcher lists and differ here only in the
  // predicate passed.
  case _ : Jkrefcast => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkrefcastp,List(cmatchf_jkcasttype _,cmatchf_jkexpr _,cmatchf_jktype _))(this)
  case _ : Jkinstanceexpr => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkinstanceexprp,List(cmatchf_jkexpr _,cmatchf_jkclasstype _,cmatchf_jktype _))(this)
  // Worked case: a Jkcondexpr pattern gives predicate jkcondexprp with four matchers,
  // cmatchf_jkexpr1, cmatchf_jkexpr2, cmatchf_jkexpr3 and cmatchf_jktype. Kinds listing several
  // expression matchers use these numbered ones, while kinds with one use cmatchf_jkexpr.
  case _ : Jkcondexpr => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkcondexprp,List(cmatchf_jkexpr1 _,cmatchf_jkexpr2 _,cmatchf_jkexpr3 _,cmatchf_jktype _))(this)
  case _ : Jkcondbinexpr => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkcondbinexprp,List(cmatchf_jkexpr1 _,cmatchf_jkstring _,cmatchf_jkexpr2 _,cmatchf_jktype _))(this)
  // Jkcondbinexpr, Jkbinaryexpr and Jkexbinexpr share one matcher list (expr1, string, expr2,
  // type) and differ here only in their kind predicate.
  case _ : Jkbinaryexpr => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkbinaryexprp,List(cmatchf_jkexpr1 _,cmatchf_jkstring _,cmatchf_jkexpr2 _,cmatchf_jktype _))(this)
  case _ : Jkexbinexpr => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkexbinexprp,List(cmatchf_jkexpr1 _,cmatchf_jkstring _,cmatchf_jkexpr2 _,cmatchf_jktype _))(this)
  case _ : Jklocvaraccess => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jklocvaraccessp,List(cmatchf_jkxov _,cmatchf_jktype _))(this)
  case _ : Jksfieldaccess => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jksfieldaccessp,List(cmatchf_jkfieldspec _,cmatchf_jktype _))(this)
  // Jksifieldaccess and Jkfieldaccess likewise share their list of expression, field spec and type
  // matchers.
  case _ : Jksifieldaccess => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jksifieldaccessp,List(cmatchf_jkexpr _,cmatchf_jkfieldspec _,cmatchf_jktype _))(this)
  case _ : Jkqualifiedthis => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkqualifiedthisp,List(cmatchf_jkthisqualifiers _,cmatchf_jkxov _,cmatchf_jktype _))(this)
  case _ : Jkfieldaccess => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkfieldaccessp,List(cmatchf_jkexpr _,cmatchf_jkfieldspec _,cmatchf_jktype _))(this)
  case _ : Jkarrayaccess => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkarrayaccessp,List(cmatchf_jkexpr1 _,cmatchf_jkexpr2 _,cmatchf_jktype _))(this)
  case _ : Jklocvarassign => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jklocvarassignp,List(cmatchf_jkxov _,cmatchf_jkexpr _,cmatchf_jktype _))(this)
  case _ : Jksfieldassign => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jksfieldassignp,List(cmatchf_jkfieldspec _,cmatchf_jkexpr _,cmatchf_jktype _))(this)
  case _ : Jksifieldassign => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jksifieldassignp,List(cmatchf_jkexpr1 _,cmatchf_jkfieldspec _,cmatchf_jkexpr2 _,cmatchf_jktype _))(this)
  case _ : Jkfieldassign => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkfieldassignp,List(cmatchf_jkexpr1 _,cmatchf_jkfieldspec _,cmatchf_jkexpr2 _,cmatchf_jktype _))(this)
  case _ : Jkarrayassign => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkarrayassignp,List(cmatchf_jkexpr1 _,cmatchf_jkexpr2 _,cmatchf_jkexpr3 _,cmatchf_jktype _))(this)
  case _ : Jkcompassign => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkcompassignp,List(cmatchf_jkexpr1 _,cmatchf_jkstring _,cmatchf_jkexpr2 _,cmatchf_jktype _))(this)
  case _ : Jknewexpr => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jknewexprp,List(cmatchf_jkclassname _,cmatchf_jkexprs _,cmatchf_jktypes _,cmatchf_jktype _))(this)
  // Jklocalnewexpr and Jkanonnewexpr take the same six matchers, which are the Jknewexpr list with
  // cmatchf_jklocvars and cmatchf_jkfieldspecs inserted before the type matcher. The qualified
  // pair below repeats this after a leading cmatchf_jkexpr.
  case _ : Jklocalnewexpr => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jklocalnewexprp,List(cmatchf_jkclassname _,cmatchf_jkexprs _,cmatchf_jktypes _,cmatchf_jklocvars _,cmatchf_jkfieldspecs _,cmatchf_jktype _))(this)
  case _ : Jkanonnewexpr => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkanonnewexprp,List(cmatchf_jkclassname _,cmatchf_jkexprs _,cmatchf_jktypes _,cmatchf_jklocvars _,cmatchf_jkfieldspecs _,cmatchf_jktype _))(this)
  case _ : Jkqualifiednewexpr => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkqualifiednewexprp,List(cmatchf_jkexpr _,cmatchf_jkclassname _,cmatchf_jkexprs _,cmatchf_jktypes _,cmatchf_jktype _))(this)
  case _ : Jkqualifiedlocalnewexpr => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkqualifiedlocalnewexprp,List(cmatchf_jkexpr _,cmatchf_jkclassname _,cmatchf_jkexprs _,cmatchf_jktypes _,cmatchf_jklocvars _,cmatchf_jkfieldspecs _,cmatchf_jktype _))(this)
  case _ : Jkqualifiedanonnewexpr => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkqualifiedanonnewexprp,List(cmatchf_jkexpr _,cmatchf_jkclassname _,cmatchf_jkexprs _,cmatchf_jktypes _,cmatchf_jklocvars _,cmatchf_jkfieldspecs _,cmatchf_jktype _))(this)
  case _ : Jknewarrayexpr => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jknewarrayexprp,List(cmatchf_jkclasstype _,cmatchf_jkexprs _,cmatchf_jdims _,cmatchf_jktype _))(this)
  case _ : Jkvarinitarray => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkvarinitarrayp,List(cmatchf_jkexprs _,cmatchf_jktype _))(this)
  case _ : Jkconstrcall => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkconstrcallp,List(cmatchf_jkexpr _,cmatchf_jkclassname _,cmatchf_jkexprs _,cmatchf_jktypes _,cmatchf_jktype _))(this)
  // At nine matchers this is the longest list. It adds cmatchf_jkqualexpr and cmatchf_jkconstrtype
  // to the shape used by the qualified local and anonymous new expressions.
  case _ : Jkqualifiedconstrcall => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkqualifiedconstrcallp,List(cmatchf_jkqualexpr _,cmatchf_jkexpr _,cmatchf_jkclassname _,cmatchf_jkconstrtype _,cmatchf_jkexprs _,cmatchf_jktypes _,cmatchf_jklocvars _,cmatchf_jkfieldspecs _,cmatchf_jktype _))(this)
  // No wildcard case follows, so reading comp_matchmv on a Jkexpression whose kind has no branch
  // here throws scala.MatchError at that read, before any candidate is seen. A new expression kind
  // needs its own case with a predicate and a matcher list for its components.
  case _ : Jkmethodcall => comp_matchmv_map_test[Jkexpression, Jkexpression, List[Mvmatch]](_.jkmethodcallp,List(cmatchf_jkexpr _,cmatchf_jkstring _,cmatchf_jkimode _,cmatchf_jkexprs _,cmatchf_jktypes _,cmatchf_jktype _))(this)
}

}
