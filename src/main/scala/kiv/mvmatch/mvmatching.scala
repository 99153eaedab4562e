/*
 * Matches patterns that contain metavariables against concrete objects: program parts, parameter
 * lists and Java syntax trees. Each step takes a List[Mvmatch] built so far and returns it
 * extended. A mismatch throws basicfuns.fail instead of returning a value, so one failing
 * component aborts the whole match. gen_matchfun lifts a matcher for one component to the
 * enclosing node, and matchmv_list and matchmv_map chain matchers over paired lists or several
 * components; the matchf_* functions are such lifted matchers. matchmv_simplelist and
 * matchmv_complexlist handle patterns made of a fixed prefix, a list metavariable and a fixed
 * suffix.
 */
package kiv.mvmatch

import kiv.expr._
import kiv.java._
import kiv.prog._
import kiv.util._

object mvmatching {

  /**
   * Matches two lists element by element with matchfun, passing the matcher returned for one pair
   * into the next pair via primitive.reduce2. The result carries every binding collected over all
   * pairs.
   */
  def matchmv_list[A, B](objs: List[A], cobjs: List[B], matcher: List[Mvmatch], matchfun: (A, B, List[Mvmatch]) => List[Mvmatch]): List[Mvmatch] =
    // The length check comes first, so lists of different lengths fail without matching any
    // element; two empty lists return matcher unchanged.
    if (objs.length == cobjs.length)
      primitive.reduce2((mt: List[Mvmatch], pat: A, cobj: B) => matchfun(pat, cobj, mt), matcher, objs, cobjs)
    else
      throw basicfuns.fail

  //Generic functions

  def gen_matchfun[A, B, C](selfun : A => B, matchfun : (B, B, List[Mvmatch]) => C) : (A, A, List[Mvmatch]) => C =
    (pat, cobj, matcher) => matchfun(selfun(pat), selfun(cobj), matcher)

  /**
   * Applies every function in matchfuns to the same pattern and object, left to right, each
   * receiving the matcher produced by the previous one. An empty matchfuns returns matcher
   * unchanged, and the first function that throws ends the chain.
   */
  def matchmv_map[A, B](matchfuns : List[(A, B, List[Mvmatch]) => List[Mvmatch]], pat : A, cobj : B, matcher : List[Mvmatch]) : List[Mvmatch] =
    (matcher /: matchfuns) ((mt, f) => f(pat, cobj, mt))

  //Token-specific functions

  def matchf_avalueparams(pat : Apl, cobj : Apl, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Apl, List[PExpr], List[Mvmatch]] (_.avalueparams, matchmv_list(_, _, _, (x : PExpr, y : PExpr, z : List[Mvmatch]) => x.matchmv(y, z)))(pat, cobj, matcher)
  /**
   * Matches the avarparams lists of two Apl values pairwise as Expr; like the other list matchers
   * here, differing lengths fail.
   */
  def matchf_avarparams(pat : Apl, cobj : Apl, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Apl, List[Expr], List[Mvmatch]] (_.avarparams, matchmv_list(_, _, _, (x : Expr, y : Expr, z : List[Mvmatch]) => x.matchmv(y, z)))(pat, cobj, matcher)
  /**
   * The selector is aoutparams, so this matches the aoutparams lists of the two Apl values as Expr
   * lists.
   */
  def matchf_aprocparams(pat : Apl, cobj : Apl, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Apl, List[Expr], List[Mvmatch]] (_.aoutparams, matchmv_list(_, _, _, (x : Expr, y : Expr, z : List[Mvmatch]) => x.matchmv(y, z)))(pat, cobj, matcher)

  /**
   * This and the next two functions match one Expr list of two Fpl values pairwise: xfvalueparams,
   * xfvarparams and foutparams respectively.
   */
  def matchf_fvalueparams(pat : Fpl, cobj : Fpl, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Fpl, List[Expr], List[Mvmatch]](_.xfvalueparams, matchmv_list(_, _, _, (x : Expr, y : Expr, z : List[Mvmatch]) => x.matchmv(y, z)))(pat, cobj, matcher)
  def matchf_fvarparams(pat : Fpl, cobj : Fpl, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Fpl, List[Expr], List[Mvmatch]](_.xfvarparams, matchmv_list(_, _, _, (x : Expr, y : Expr, z : List[Mvmatch]) => x.matchmv(y, z)))(pat, cobj, matcher)
  def matchf_fprocparams(pat : Fpl, cobj : Fpl, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Fpl, List[Expr], List[Mvmatch]](_.foutparams, matchmv_list(_, _, _, (x : Expr, y : Expr, z : List[Mvmatch]) => x.matchmv(y, z)))(pat, cobj, matcher)

  /**
   * Selects the fpl of both abstractions and hands matching to Fpl's own matchmv.
   */
  def matchf_fpl(pat : Abstraction, cobj : Abstraction, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Abstraction, Fpl, List[Mvmatch]](_.fpl, _.matchmv(_, _))(pat, cobj, matcher)

  // Integers match only if they are equal.
  def matchmv(pat : Int, cobj : Int, matcher : List[Mvmatch]) : List[Mvmatch] =
    if (pat == cobj) matcher else throw basicfuns.fail

  // Returns the last list_length elements of li.
  def get_last_list[A](list_length : Int, li : List[A]) : List[A] = li.drop(li.length - list_length)

  // Matches a pattern consisting of a fixed list part, a list variable and a second fixed list part.
  // The elements of the object that are not matched by the fixed parts are bound to the
  // list variable.
  def matchmv_simplelist[A, B, C, D, E](pat : A, cobj : A, matcher : List[Mvmatch], matchmv : (B, B, List[Mvmatch]) => List[Mvmatch],
                                     l1_fun: A => List[B], mv_fun : A => C, l2_fun: A => List[B], constr1 : List[B] => D,
                                     add_to_matcher : (List[Mvmatch], C, D) => E) : E = {
                                     
    // Only the pattern is split into l1, mv and l2; the object contributes the single list
    // l1_fun(cobj), and l2_fun(cobj) is never read.
    val fixed_length = l1_fun(cobj).length
    val subst_length_l1 = l1_fun(pat).length
    val subst_length_l2 = l2_fun(pat).length
    // The object must hold at least as many elements as the pattern's two fixed parts together,
    // otherwise the prefix and suffix would overlap or run past the end.
    if(fixed_length < subst_length_l1 + subst_length_l2) throw basicfuns.fail

    // Drops the first subst_length_l1 elements, then keeps the next length minus both fixed
    // lengths. Example: object list [a,b,c,d,e] with pattern parts of lengths 1 and 2 gives
    // [b,c,d,e], then take 2, so [b,c] becomes the middle.
    val middle = constr1(get_last_list(l1_fun(cobj).length-subst_length_l1, l1_fun(cobj)).take(l1_fun(cobj).length - (subst_length_l1 + subst_length_l2)))
    // The pattern's prefix is matched against the object's first subst_length_l1 elements; in the
    // example, the one-element prefix is matched against a.
    var mtest = matchmv_list(l1_fun(pat), l1_fun(cobj).take(subst_length_l1), matcher, matchmv)
    // The pattern's suffix is matched against the object's last subst_length_l2 elements,
    // continuing from the prefix's matcher; in the example, against [d,e].
    mtest = matchmv_list(l2_fun(pat), get_last_list(subst_length_l2, l1_fun(cobj)), mtest, matchmv)
    // The metavariable of the pattern is bound to the middle built by constr1; how that binding is
    // added is left to add_to_matcher.
    add_to_matcher(mtest, mv_fun(pat), middle)
  }
   
  /**
   * Matches a pattern l1 mv l2 against an object that has the same three-part form. The pattern's
   * lists must be a prefix of the object's l1 and a suffix of the object's l2, and the pattern's
   * variable takes the rest, including the object's own variable.
   */
  def matchmv_complexlist[A, B, C <: A, D](obj : A, cobj : A,
                                  matcher : List[Mvmatch], match_fun : (B, B, List[Mvmatch]) => List[Mvmatch],
                                  l1_fun : A => List[B], mv_fun : A => C, l2_fun : A => List[B],
                                  constr3 : (List[B], C, List[B]) => A,
                                  add_to_matcher : (List[Mvmatch], C, A) => D) : D = {
    val fixed_length_l1 = l1_fun(cobj).length
    val fixed_length_l2 = l2_fun(cobj).length
    val subst_length_l1 = l1_fun(obj).length
    val subst_length_l2 = l2_fun(obj).length
 
    // Each fixed part is checked against its own side, since the prefix may only come from the
    // object's l1 and the suffix only from its l2.
    if(fixed_length_l1 < subst_length_l1 || fixed_length_l2 < subst_length_l2) throw basicfuns.fail

    // middle1 is the object's l1 after the pattern prefix, middle2 the object's l2 before the
    // pattern suffix. Example: object [a,b,c] Y [d,e] with pattern [p] X [q] gives middle1 [b,c]
    // and middle2 [d].
    val middle1 = get_last_list(l1_fun(cobj).length - subst_length_l1 , l1_fun(cobj))
    val middle2 = l2_fun(cobj).take(l2_fun(cobj).length - subst_length_l2)
    // When nothing is left on either side, the object's variable alone is used, which the bound C
    // <: A allows; otherwise constr3 rebuilds a node, in the example [b,c] Y [d].
    val middle = if(middle1.isEmpty && middle2.isEmpty) mv_fun(cobj)
                                                       else constr3(middle1, mv_fun(cobj), middle2)

    // In the example, p is matched against a, then q against e, before X is bound to middle.
    var mtest = matchmv_list(l1_fun(obj), l1_fun(cobj).take(subst_length_l1), matcher, match_fun)
    mtest = matchmv_list(l2_fun(obj), get_last_list(subst_length_l2, l2_fun(cobj)), mtest, match_fun)
    add_to_matcher(mtest, mv_fun(obj), middle)
  }

  /**
   * Selects the prog of both abstractions and hands matching to Prog's own matchmv.
   */
  def matchf_prog(pat : Abstraction, cobj : Abstraction, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Abstraction, Prog, List[Mvmatch]](_.prog, _.matchmv(_, _))(pat, cobj, matcher)
  
  /**
   * Pairwise Expr list matcher; lists of different lengths fail.
   */
  def matchmv_exprlist(pats : List[Expr], cobjs : List[Expr], matcher : List[Mvmatch]) : List[Mvmatch] =
    matchmv_list(pats, cobjs, matcher, (x : Expr, y : Expr, z : List[Mvmatch]) => x.matchmv(y, z))
  
  //Java

  def matchf_jklocvars(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, List[Xov], List[Mvmatch]](_.jklocvars, (pat, cobj, matcher) =>
    if (pat.equals(cobj)) matcher else throw basicfuns.fail)(pat, cobj, matcher)
  /**
   * Uses matchmv_var on the selected xjkxov rather than matchmv, as do the Jkparameter,
   * Jkxparameter and Jkstatement variants below.
   */
  def matchf_jkxov(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, Expr, List[Mvmatch]](_.xjkxov, _.matchmv_var(_, _))(pat, cobj, matcher)
  def matchf_jkxov_of_jkparam(pat : Jkparameter, cobj : Jkparameter, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkparameter, Expr, List[Mvmatch]](_.xjkxov, _.matchmv_var(_, _))(pat, cobj, matcher)
  def matchf_jkxov_of_jkxparam(pat : Jkxparameter, cobj : Jkxparameter, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkxparameter, Expr, List[Mvmatch]](_.xjkxov, _.matchmv_var(_, _))(pat, cobj, matcher)
  /**
   * Matches the jkfieldspecs lists pairwise through matchmv_exprlist, so their lengths must agree.
   */
  def matchf_jkfieldspecs(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, List[Expr], List[Mvmatch]](_.jkfieldspecs, matchmv_exprlist(_, _, _))(pat, cobj, matcher)
  def matchf_jkfieldspec(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, Expr, List[Mvmatch]](_.jkfieldspec, _.matchmv(_, _))(pat, cobj, matcher)

  /**
   * This and the next three functions select a class name Expr from their node type and match it
   * with Expr.matchmv.
   */
  def matchf_jkclassname(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, Expr, List[Mvmatch]](_.jkclassname, _.matchmv(_, _))(pat, cobj, matcher)
  def matchf_jkclassname_of_jkxparam(pat : Jkxparameter, cobj : Jkxparameter, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkxparameter, Expr, List[Mvmatch]](_.jkclassname, _.matchmv(_, _))(pat, cobj, matcher)
  def matchf_jkclassname_of_jkinvocationmode(pat : Jkinvocationmode, cobj : Jkinvocationmode, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkinvocationmode, Expr, List[Mvmatch]](_.jkclassname, _.matchmv(_, _))(pat, cobj, matcher)
  def matchf_jkdefiningclassname(pat : Jkinvocationmode, cobj : Jkinvocationmode, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkinvocationmode, Expr, List[Mvmatch]](_.jkdefiningclassname, _.matchmv(_, _))(pat, cobj, matcher)

  /**
   * This group selects one Jkexpression component (jkexpr, jkqualexpr, jkexpr1, jkexpr2, jkexpr3)
   * and recurses into Jkexpression.matchmv.
   */
  def matchf_jkexpr(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, Jkexpression, List[Mvmatch]](_.jkexpr, _.matchmv(_, _))(pat, cobj, matcher)
  def matchf_jkexpr_of_jkstm(pat : Jkstatement, cobj : Jkstatement, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkstatement, Jkexpression, List[Mvmatch]](_.jkexpr, _.matchmv(_, _))(pat, cobj, matcher)
  def matchf_jkqualexpr(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, Jkexpression, List[Mvmatch]](_.jkqualexpr, _.matchmv(_, _))(pat, cobj, matcher)
  def matchf_jkexpr1(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, Jkexpression, List[Mvmatch]](_.jkexpr1, _.matchmv(_, _))(pat, cobj, matcher)
  def matchf_jkexpr2(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, Jkexpression, List[Mvmatch]](_.jkexpr2, _.matchmv(_, _))(pat, cobj, matcher)
  def matchf_jkexpr3(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, Jkexpression, List[Mvmatch]](_.jkexpr3, _.matchmv(_, _))(pat, cobj, matcher)

  /**
   * Pairwise matcher for Jkexpression lists, reused for the jkexprs of both expressions and
   * statements.
   */
  def matchf_jkexprlist(pat : List[Jkexpression], cobj : List[Jkexpression], matcher : List[Mvmatch]) : List[Mvmatch] =
    matchmv_list(pat, cobj, matcher, (x : Jkexpression, y : Jkexpression, z : List[Mvmatch]) => x.matchmv(y, z))
  def matchf_jkexprs(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, List[Jkexpression], List[Mvmatch]](_.jkexprs, matchf_jkexprlist(_, _, _))(pat, cobj, matcher)

  /**
   * Matches the jkthisqualifiers lists of two Java expressions pairwise as Expr; lengths must
   * agree.
   */
  def matchf_jkthisqualifiers(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, List[Expr], List[Mvmatch]](_.jkthisqualifiers, matchmv_list(_, _, _, (x : Expr, y : Expr, z : List[Mvmatch]) => x.matchmv(y, z)))(pat, cobj, matcher)

  def matchf_expr(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, Expr, List[Mvmatch]](_.expr, _.matchmv(_, _))(pat, cobj, matcher)
  def matchf_expr_of_jktype(pat : Jktype, cobj : Jktype, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jktype, Expr, List[Mvmatch]](_.expr, _.matchmv(_, _))(pat, cobj, matcher)

  /**
   * Strings hold no metavariables here: equal strings keep the matcher, any difference fails.
   */
  def matchmv_string(pat: String, cobj: String, matcher: List[Mvmatch]): List[Mvmatch] =
    if (pat == cobj) matcher else throw basicfuns.fail
  def matchf_string(pat : Jktype, cobj : Jktype, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jktype, String, List[Mvmatch]](_.string, matchmv_string)(pat, cobj, matcher)
  def matchf_jktype(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, Jktype, List[Mvmatch]](_.jktype, _.matchmv(_, _))(pat, cobj, matcher)
  def matchf_jktype_of_jkinvocationmode(pat : Jkinvocationmode, cobj : Jkinvocationmode, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkinvocationmode, Jktype, List[Mvmatch]](_.jktype, _.matchmv(_, _))(pat, cobj, matcher)
  def matchf_jklocvardecltype(pat : Jkstatement, cobj : Jkstatement, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkstatement, Jktype, List[Mvmatch]](_.jklocvardecltype, _.matchmv(_, _))(pat, cobj, matcher)
  def matchf_jkparamtype(pat : Jkparameter, cobj : Jkparameter, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkparameter, Jktype, List[Mvmatch]](_.jkparamtype, _.matchmv(_, _))(pat, cobj, matcher)
  def matchf_jkxparamtype(pat : Jkxparameter, cobj : Jkxparameter, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkxparameter, Jktype, List[Mvmatch]](_.jkxparamtype, _.matchmv(_, _))(pat, cobj, matcher)
  def matchf_jkcasttype(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, Jktype, List[Mvmatch]](_.jkcasttype, _.matchmv(_, _))(pat, cobj, matcher)
  def matchf_jkclasstype(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, Jktype, List[Mvmatch]](_.jkclasstype, _.matchmv(_, _))(pat, cobj, matcher)
  /**
   * jkconstrtype is an Int, so it only matches an equal value through the integer matchmv.
   */
  def matchf_jkconstrtype(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, Int, List[Mvmatch]](_.jkconstrtype, matchmv(_, _, _))(pat, cobj, matcher)

  /**
   * Matches the jktypes lists pairwise with Jktype.matchmv; lists of different lengths fail.
   */
  def matchf_jktypes(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, List[Jktype], List[Mvmatch]](_.jktypes, matchmv_list(_, _, _, (x : Jktype, y : Jktype, z : List[Mvmatch]) => x.matchmv(y, z)))(pat, cobj, matcher)

  def matchf_jkstring(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, String, List[Mvmatch]](_.jkstring, matchmv_string)(pat, cobj, matcher)

  /**
   * jdims is also compared as an Int, so dimension counts must be equal.
   */
  def matchf_jdims(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, Int, List[Mvmatch]](_.jdims, matchmv(_, _, _))(pat, cobj, matcher)
  /**
   * Selects jkimode from both expressions and matches the two invocation modes with
   * Jkinvocationmode.matchmv.
   */
  def matchf_jkimode(pat : Jkexpression, cobj : Jkexpression, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkexpression, Jkinvocationmode, List[Mvmatch]](_.jkimode, (x : Jkinvocationmode, y, z) => x.matchmv(y, z))(pat, cobj, matcher)

  def matchf_var(pat : Jkstatement, cobj : Jkstatement, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkstatement, Expr, List[Mvmatch]](_.xjkxov, _.matchmv_var(_, _))(pat, cobj, matcher)

  /**
   * Matches the modifier lists pairwise with Jmodifier.matchmv, so both statements need the same
   * number of modifiers in the same order.
   */
  def matchf_jkmodifiers(pat : Jkstatement, cobj : Jkstatement, matcher : List[Mvmatch]) : List[Mvmatch] =
    gen_matchfun[Jkstatement, List[Jmodifier], List[Mvmatch]](_.jkmodifiers, matchmv_list(_, _, _, (x : Jmodifier, y : Jmodifier, z : List[Mvmatch]) => x.matchmv(y, z)))(pat, cobj, matcher)

  /**
   * Recurses into the nested jkstm of both statements.
   */
  def matchf_jkstm_of_jkstm(pat : Jkstatement, cobj : Jkstatement, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkstatement, Jkstatement, List[Mvmatch]](_.jkstm, _.matchmv(_, _))(pat, cobj, matcher)
  def matchf_jkexprs_of_jkstm(pat : Jkstatement, cobj : Jkstatement, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkstatement, List[Jkexpression], List[Mvmatch]](_.jkexprs, matchf_jkexprlist(_, _, _))(pat, cobj, matcher)
  /**
   * Pairwise Jkstatement list matcher; statement lists of different lengths fail.
   */
  def matchf_jkstmlist(pat : List[Jkstatement], cobj : List[Jkstatement], matcher : List[Mvmatch]) : List[Mvmatch] =
    matchmv_list(pat, cobj, matcher, (x : Jkstatement, y : Jkstatement, z : List[Mvmatch]) => x.matchmv(y, z))

  /**
   * Selects the jkexpr of both variable initializers and recurses into Jkexpression.matchmv.
   */
  def matchf_jkexpr_of_jkvarinitializer(pat : Jkvarinitializer, cobj : Jkvarinitializer, matcher : List[Mvmatch]) : List[Mvmatch] = gen_matchfun[Jkvarinitializer, Jkexpression, List[Mvmatch]](_.jkexpr, _.matchmv(_, _))(pat, cobj, matcher)

}
