/*
 * Compiles a pattern once into a reusable matching function of type cmatchfun, which takes an
 * object and the current list of Mvmatch bindings and returns the extended list, or calls fail
 * when the object does not fit. Bigger matchers are built from smaller ones. gen_cmatchfun
 * projects one component out of both pattern and object, the list combinators run per-element
 * matchers left to right, and the map combinators apply several component matchers to the same
 * object. Each step receives the matcher returned by the previous step, so the bindings pile up
 * along that chain. A failure at any step ends the whole match.
 */
package kiv.mvmatch

import kiv.prog._
import kiv.expr._
import kiv.java._ 
import kiv.util._
import kiv.util.basicfuns.fail
 

object compmvmatching {
  // Signature of a compiled matching expression:
  // (obj:E, matcher:List[mvmatch]) => List[mvmatch]
  type cmatchfun[E] = (E, List[Mvmatch]) => List[Mvmatch]

  // The result is a function that has as free variable
  // the object that is matched against.

  def reduce_matchfs_list[E](cmatchmv_fs : List[cmatchfun[E]],
                             cli : List[E], matcher : List[Mvmatch]) : List[Mvmatch] =
    // The step function passed to reduce2 takes the matcher so far, one compiled function and the
    // object paired with it, and returns that function's result, which becomes the next step's
    // matcher.
    primitive.reduce2((mtcher : List[Mvmatch], cmatchmv_f : cmatchfun[E], co : E) => cmatchmv_f(co,mtcher), 
                      matcher, cmatchmv_fs, cli)

  /**
   * Every pattern element is compiled once, when the pattern list is supplied; the returned
   * closure only checks the length and runs the stored functions, so the same compiled list can be
   * reused against many objects.
   */
  def comp_matchmv_list[E,F](comp_matchmv : E => cmatchfun[F]) : List[E] => cmatchfun[List[F]] =
    (obj : List[E]) => {
      val cmatchmv_fs = obj.map(comp_matchmv)
      val len = obj.length
      (cobj : List[F], matcher : List[Mvmatch]) => 
	// Lists match only position by position. A 3-element pattern against a 2-element object calls
	// fail without trying any element.
	if(cobj.length==len) 
          reduce_matchfs_list(cmatchmv_fs, cobj, matcher)
	else fail
  }

  // The pattern is seen as fixed front elements (l1_fun), a metavariable (mv_fun) and fixed back
  // elements (l2_fun). The object supplies only one list, through l1_fun, and whatever lies
  // between the fixed parts is wrapped by constr1 and handed to add_to_matcher together with the
  // pattern's metavariable.
  def comp_matchmv_simplelist[A,B,C,D,E](obj : A, 
                                         comp_matchmv_fun : B => cmatchfun[B],
                                         l1_fun : A => List[B],
                                         mv_fun : A => C,
                                         l2_fun : A => List[B],
                                         constr1 : List[B] => D,
                                         add_to_matcher : (List[Mvmatch],C,D) => E) : (A, List[Mvmatch]) => E = {
    // Lengths, the metavariable and the compiled element functions all come from the pattern and
    // are computed once, outside the returned closure.
    val subst_length_l1 = l1_fun(obj).length
    val mv = mv_fun(obj)
    val subst_length_l2 = l2_fun(obj).length
    val cmatchmv_fs1 = l1_fun(obj).map(comp_matchmv_fun)
    val cmatchmv_fs2 = l2_fun(obj).map(comp_matchmv_fun)
    val subst_length_l1_l2 = subst_length_l1 + subst_length_l2
    (cobj : A, matcher : List[Mvmatch]) =>
      { val fixed_length = l1_fun(cobj).length
        // The object list must be at least as long as both fixed parts together; the middle may be
        // empty.
        if(fixed_length >= subst_length_l1_l2) {
	  // Example: an object list of 5 with 1 front and 2 back pattern elements asks get_last_list
	  // for 4 elements, keeps the first 5-3=2 of them, and passes those to constr1.
	  val middle = constr1((mvmatching.get_last_list(l1_fun(cobj).length - subst_length_l1,
                                                         l1_fun(cobj))).
			       take(l1_fun(cobj).length - subst_length_l1_l2))
	  // Front elements are matched first, against the first subst_length_l1 object elements. The
	  // back elements then start from that result, so a binding made in front is already in the
	  // matcher when the back elements are matched.
	  val resmatch1 = reduce_matchfs_list(cmatchmv_fs1, l1_fun(cobj).take(subst_length_l1), matcher)
	  val resmatch2 = reduce_matchfs_list(cmatchmv_fs2, mvmatching.get_last_list(subst_length_l2, l1_fun(cobj)),
                                              resmatch1)
	  add_to_matcher(resmatch2, mv, middle)
	} else fail
      }
  }
  
  // Unlike the simple variant, the object has its own front list, metavariable and back list. The
  // middle is taken from the unmatched tail of the object's front list, the object's metavariable,
  // and the unmatched head of its back list, rebuilt with constr3.
  def comp_matchmv_complexlist[A,B,C <: A](obj : A, 
                                           comp_matchmv_fun : B => cmatchfun[B],
                                           l1_fun : A => List[B],
                                           mv_fun : A => C,
                                           l2_fun : A => List[B],
                                           constr3 : (List[B], C, List[B]) => A,
                                           add_to_matcher : (List[Mvmatch],A,A) => List[Mvmatch]) 
                                                      : cmatchfun[A] = {
    val subst_length_l1 = l1_fun(obj).length
    val mv = mv_fun(obj)
    val subst_length_l2 = l2_fun(obj).length
    val cmatchmv_fs1 = l1_fun(obj).map(comp_matchmv_fun)
    val cmatchmv_fs2 = l2_fun(obj).map(comp_matchmv_fun)
    (cobj : A, matcher : List[Mvmatch]) =>
      { val fixed_length_l1 = l1_fun(cobj).length
        val fixed_length_l2 = l2_fun(cobj).length
        // Each of the object's lists must cover its matching fixed pattern part on its own;
        // surplus on one side cannot make up for a shortage on the other.
        if(fixed_length_l1 >= subst_length_l1 && 
           fixed_length_l2 >= subst_length_l2) {
	  val middle1 = mvmatching.get_last_list(l1_fun(cobj).length - subst_length_l1, l1_fun(cobj))
	  val middle2 = l2_fun(cobj).take(l2_fun(cobj).length - subst_length_l2)
	  // When nothing is left over on either side, for example when the object's lists have exactly
	  // the pattern's lengths so that both counts are 0, the object's own metavariable part is
	  // bound directly instead of building a new value with constr3.
	  val middle = 
            if(middle1.isEmpty && middle2.isEmpty) mv_fun(cobj)
            else constr3(middle1,mv_fun(cobj),middle2)
	  val resmatch1 = reduce_matchfs_list(cmatchmv_fs1, l1_fun(cobj).take(subst_length_l1), matcher)
	  val resmatch2 = reduce_matchfs_list(cmatchmv_fs2, 
					      mvmatching.get_last_list(subst_length_l2,
								       l2_fun(cobj)), resmatch1)
	  add_to_matcher(resmatch2, mv, middle)
	} else fail
      }
  }


  // Lifts a matcher compiler for a component type B to a parent type A. selfun picks the component
  // out of the pattern once, at compile time, and out of every object at match time.
  def gen_cmatchfun[A,B,C,D](selfun : A => B, cmatcher : B => (B,C) => D) : A => (A,C) => D = {
    (pat : A) => { val mtchfun = cmatcher(selfun(pat))
                   (cobj : A, matcher : C) => mtchfun(selfun(cobj), matcher)
                 }
  }

  // All component matchers are compiled for the same pattern, then run in list order on the same
  // object, each step starting from the previous step's matcher. testp is checked on the object,
  // not the pattern, before any component is tried.
  def comp_matchmv_map_test[A,B,C](testp : A=>Boolean, cmatchfuns : List[B => (A,C) => C]) 
  : B => (A,C) => C = {
    (pat : B) => 
      { val mtfuns = cmatchfuns.map(mtfun => mtfun(pat))
        (obj : A, matcher : C) =>
          // When the test fails, fail is called and no component matcher runs.
          if(testp(obj))
            ((matcher /: mtfuns)
             ((mt, mtfun) => mtfun(obj,mt)))
          else fail
      }
  }

  // Same chaining as comp_matchmv_map_test, but every object is accepted without a test.
  def comp_matchmv_map[A,B,C](cmatchfuns : List[A => (B,C) => C]) : A => (B,C) => C = {
    (pat : A) => 
      { val mtfuns = cmatchfuns.map(mtfun => mtfun(pat))
        (obj : B, matcher : C) =>
          ((matcher /: mtfuns)((mt, mtfun) => mtfun(obj,mt)))
      }
  }


  // Each cmatchf_ function is gen_cmatchfun applied to one selector and the matching compiler for
  // that component's type, and is then applied at once to the pattern.
  def cmatchf_avalueparams(pat : Apl) = gen_cmatchfun((x : Apl) => x.avalueparams, comp_matchmv_list[PExpr, PExpr]((x:PExpr)=>x.comp_matchmv))(pat)
  def cmatchf_avarparams(pat : Apl) = gen_cmatchfun((x : Apl) => x.avarparams, comp_matchmv_list[Expr, Expr]((x:Expr)=>x.comp_matchmv))(pat)
  def cmatchf_aprocparams(pat : Apl) = gen_cmatchfun((x : Apl) => x.aoutparams, comp_matchmv_list[Expr, Expr]((x:Expr)=>x.comp_matchmv))(pat)
  def cmatchf_fvalueparams(pat : Fpl) = gen_cmatchfun((x : Fpl) => x.fvalueparams, comp_matchmv_list[Xov, Xov]((x:Xov)=>x.comp_matchmv))(pat)
  def cmatchf_fvarparams(pat : Fpl) = gen_cmatchfun((x : Fpl) => x.fvarparams, comp_matchmv_list[Xov, Xov]((x:Xov)=>x.comp_matchmv))(pat)
  def cmatchf_fprocparams(pat : Fpl) = gen_cmatchfun((x : Fpl) => x.foutparams, comp_matchmv_list[Xov, Xov]((x:Xov)=>x.comp_matchmv))(pat)

  def cmatchf_fpl(pat : Abstraction) = gen_cmatchfun((x:Abstraction)=>x.fpl, (x:Fpl)=>x.comp_matchmv)(pat)
  def cmatchf_prog(pat : Abstraction) = gen_cmatchfun((x:Abstraction)=>x.prog, (x:PExpr)=>x.comp_matchmv)(pat)

  // Strings hold no metavariables, so they match only on exact equality and leave the matcher
  // unchanged.
  def comp_matchmv_string(pat : String) = (obj : String, matcher : List[Mvmatch]) =>
    if(pat == obj) matcher else fail

  def cmatchf_expr(pat : Jkexpression) = gen_cmatchfun((x:Jkexpression)=>x.expr, (x:Expr)=>x.comp_matchmv)(pat)
  def cmatchf_expr_of_jktype(pat : Jktype) = gen_cmatchfun((x:Jktype)=>x.expr, (x:Expr)=>x.comp_matchmv)(pat)
  def cmatchf_string(pat : Jktype) = gen_cmatchfun((x:Jktype)=>x.string, comp_matchmv_string _)(pat)
  def cmatchf_jkclassname(pat : Jkexpression) = gen_cmatchfun((x:Jkexpression)=>x.jkclassname, (x:Expr)=>x.comp_matchmv)(pat)
  def cmatchf_jkclassname_of_jkxparam(pat : Jkxparameter) = gen_cmatchfun((x:Jkxparameter)=>x.jkclassname, (x:Expr)=>x.comp_matchmv)(pat)
  def cmatchf_jkclassname_of_jkinvocationmode(pat : Jkinvocationmode) = gen_cmatchfun((x:Jkinvocationmode)=>x.jkclassname, (x:Expr)=>x.comp_matchmv)(pat)
  def cmatchf_jkdefiningclassname(pat : Jkinvocationmode) = gen_cmatchfun((x:Jkinvocationmode)=>x.jkdefiningclassname, (x:Expr)=>x.comp_matchmv)(pat)

  // A Jktype component is matched only when the object's type passes jktypep. Its expr part is
  // then matched first and its string part second.
  def cmatchf_jktype(pat : Jkexpression) = 
    gen_cmatchfun((x:Jkexpression)=>x.jktype,
       comp_matchmv_map_test((x:Jktype)=>x.jktypep, List(cmatchf_expr_of_jktype _,cmatchf_string _)))(pat);


  def cmatchf_jktype_of_jkinvocationmode(pat : Jkinvocationmode) =
    gen_cmatchfun((x:Jkinvocationmode)=>x.jktype,
       comp_matchmv_map_test((x:Jktype)=>x.jktypep, List(cmatchf_expr_of_jktype _,cmatchf_string _)))(pat);

  def cmatchf_jkexpr(pat : Jkexpression) = gen_cmatchfun((x:Jkexpression)=>x.jkexpr, (x:Jkexpression)=>x.comp_matchmv)(pat)
  def cmatchf_jkexpr_of_jkstm(pat : Jkstatement) = gen_cmatchfun((x:Jkstatement)=>x.jkexpr, (x:Jkexpression)=>x.comp_matchmv)(pat)
  def cmatchf_jkexpr_of_jkvarinitializer(pat : Jkvarinitializer) = gen_cmatchfun((x:Jkvarinitializer)=>x.jkexpr, (x:Jkexpression)=>x.comp_matchmv)(pat)
  def cmatchf_jkstring(pat : Jkexpression) = gen_cmatchfun((x:Jkexpression)=>x.jkstring, comp_matchmv_string _)(pat)
  def cmatchf_jkcasttype(pat : Jkexpression) = 
    gen_cmatchfun((x:Jkexpression)=>x.jkcasttype,
       comp_matchmv_map_test((x:Jktype)=>x.jktypep, List(cmatchf_expr_of_jktype _,cmatchf_string _)))(pat);
  def cmatchf_jkclasstype(pat : Jkexpression) = 
    gen_cmatchfun((x:Jkexpression)=>x.jkclasstype,
       comp_matchmv_map_test((x:Jktype)=>x.jktypep, List(cmatchf_expr_of_jktype _,cmatchf_string _)))(pat);


  def cmatchf_jkexpr1(pat : Jkexpression) = gen_cmatchfun((x:Jkexpression)=>x.jkexpr1, (x:Jkexpression)=>x.comp_matchmv)(pat)
  def cmatchf_jkexpr2(pat : Jkexpression) = gen_cmatchfun((x:Jkexpression)=>x.jkexpr2, (x:Jkexpression)=>x.comp_matchmv)(pat)
  def cmatchf_jkexpr3(pat : Jkexpression) = gen_cmatchfun((x:Jkexpression)=>x.jkexpr3, (x:Jkexpression)=>x.comp_matchmv)(pat)
  // The variable component is compiled with comp_matchmv_var rather than comp_matchmv.
  def cmatchf_jkxov(pat : Jkexpression) = gen_cmatchfun((x:Jkexpression)=>x.xjkxov, (x:Expr)=>x.comp_matchmv_var)(pat)
  def cmatchf_jkxov_of_jkxparam(pat : Jkxparameter) = gen_cmatchfun((x:Jkxparameter)=>x.xjkxov, (x:Expr)=>x.comp_matchmv_var)(pat)
  def cmatchf_jkxov_of_jkparam(pat : Jkparameter) = gen_cmatchfun((x:Jkparameter)=>x.xjkxov, (x:Expr)=>x.comp_matchmv_var)(pat)
  def cmatchf_jkfieldspec(pat : Jkexpression) = gen_cmatchfun((x:Jkexpression)=>x.jkfieldspec, (x:Expr)=>x.comp_matchmv)(pat)
  def cmatchf_jkthisqualifiers(pat : Jkexpression) = gen_cmatchfun((x:Jkexpression)=>x.jkthisqualifiers, comp_matchmv_list[Expr, Expr]((x:Expr)=>x.comp_matchmv))(pat)
  def cmatchf_jkexprs(pat : Jkexpression) = gen_cmatchfun((x:Jkexpression)=>x.jkexprs, comp_matchmv_list[Jkexpression, Jkexpression]((x:Jkexpression)=>x.comp_matchmv))(pat)
  def cmatchf_jktypes(pat : Jkexpression) = gen_cmatchfun((x:Jkexpression)=>x.jktypes, 
                                      comp_matchmv_list[Jktype, Jktype](comp_matchmv_map_test((x:Jktype)=>x.jktypep, 
                                                                              List(cmatchf_expr_of_jktype _,cmatchf_string _))))(pat)
  // Local variable lists are compared with equals and never compiled, so they add no bindings. The
  // matcher type is generic here because the matcher is passed through unchanged.
  def cmatchf_jklocvars[A](pat:Jkexpression) = (cobj:Jkexpression,matcher:A) => if(pat.jklocvars.equals(cobj.jklocvars)) matcher else fail
  def cmatchf_jkfieldspecs(pat : Jkexpression) = gen_cmatchfun((x:Jkexpression)=>x.jkfieldspecs, comp_matchmv_list[Expr, Expr]((x:Expr)=>x.comp_matchmv))(pat)
  def cmatchf_jkqualexpr(pat : Jkexpression) = gen_cmatchfun((x:Jkexpression)=>x.jkqualexpr, (x:Jkexpression)=>x.comp_matchmv)(pat)
  def cmatchf_jkconstrtype(pat : Jkexpression) =
    gen_cmatchfun((x:Jkexpression)=>x.jkconstrtype, comp_matchmv_int _)(pat)
  def cmatchf_jkimode(pat : Jkexpression) =
    gen_cmatchfun((x:Jkexpression)=>x.jkimode, (x:Jkinvocationmode)=>x.comp_matchmv)(pat)
  def cmatchf_jdims(pat : Jkexpression) =
    gen_cmatchfun((x:Jkexpression)=>x.jdims, comp_matchmv_int _)(pat)
  def cmatchf_jkxparamtype(pat : Jkxparameter) = 
    gen_cmatchfun((x:Jkxparameter)=>x.jkxparamtype,
       comp_matchmv_map_test((x:Jktype)=>x.jktypep, List(cmatchf_expr_of_jktype _,cmatchf_string _)))(pat);
  def cmatchf_jkparamtype(pat : Jkparameter) = 
    gen_cmatchfun((x:Jkparameter)=>x.jkparamtype,
        comp_matchmv_map_test((x:Jktype)=>x.jktypep, List(cmatchf_expr_of_jktype _,cmatchf_string _)))(pat);

  // Integer fields, such as constructor kinds and array dimensions, must be equal; the matcher
  // passes through unchanged.
  def comp_matchmv_int(pat : Int) = (cobj:Int,matcher:List[Mvmatch]) => if(pat == cobj) matcher else fail

}
