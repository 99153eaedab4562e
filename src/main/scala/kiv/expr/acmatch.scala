package kiv.expr

import kiv.basic._
import kiv.util._
import kiv.signature.{defnewsig, globalsig}
import kiv.simplifier._

object acmatch {

  import primitive._
  import basicfuns._
  import stringfuns._

  /*****************************************************/
  /* ac matching                                       */
  /*                                                   */
  /* matching modulo associative-commutative operators */
  /* symbols: rwsyms[1]                                */
  /*                                                   */
  /*****************************************************/

  def mkstring_of_typelist(tyli: List[Type]): String =
    // Throws on an empty list. Parts are joined with "x", so types a, b, c give "axbxc".
    tyli.tail.foldLeft(tyli.head.asInstanceOf[AcmatchType].mkstring_of_basictype)((res, ty) => concat(List(res, "x", ty.mkstring_of_basictype)))

  def vars_matcher(matcher: List[(Xov, Expr)]): List[Xov] =
    // Collects both the matched variables and every variable in their images.
    matcher.foldLeft(List[Xov]())((res, pa) => detunion(detunion(List(pa._1), pa._2.asInstanceOf[VarsExpr].vars_expr), res))

  def acmatch_list[A, B, C](pfmas: List[A], cfmas: List[B], matcher: C, matchfun: (A, B, C) => C): C =
    reduce2((mt: C, pfma: A, cfma: B) => matchfun(pfma, cfma, mt), matcher, pfmas, cfmas)

  def acmatch_exprlist(pfmas: List[Expr], cfmas: List[Expr], matcher: List[(Xov, Expr)]): List[(Xov, Expr)] = //matcher passes through; xov|->expr
    reduce2((mt: List[(Xov, Expr)], pfma: Expr, cfma: Expr) => pfma.acmatch_expr(cfma, mt), matcher, pfmas, cfmas)

  /* BUG: make sure both quants are SAME (all or ex) */
  def acmatch_quant(pvl: List[Xov], pfma: Expr, cvl: List[Xov], cfma: Expr, matcher: List[(Xov, Expr)]): List[(Xov, Expr)] = {
    //different length oder different types => fail.
    if (pvl.length != cvl.length
        || !every2((x1: Xov, x2: Xov) => x1.typ.equals(x2.typ), pvl, cvl)) throw fail()
    val vrs = vars_matcher(matcher)
    // A bound pair needs renaming if the names differ or the pattern variable is already in the
    // matcher.
    val diffs = mapcar2((x1: Xov, x2: Xov) => (x1, x2), pvl, cvl).filter(x => !x._1.equals(x._2) || vrs.contains(x._1))
    val pdiffs = diffs.map(_._1)
    val cdiffs = diffs.map(_._2)
    //matcher can be [x3:=x1, x4:=x2] and we match \all x1,x2,x3,x4...\all x1,x2,z3,x4. so x4 is new but not x4*. z3 may not be replaced by x3! ?new?
    val forbs = detunion(detunion(detdifference(pfma.vars_expr, pvl), detdifference(cfma.vars_expr, cvl)), vrs)
    val new_vl = defnewsig.new_xov_list(pdiffs, forbs)
    val new_pfma = pfma.repl(pdiffs, new_vl, forbs, true)
    val new_cfma = cfma.repl(cdiffs, new_vl, forbs, true)
    //map all xov in formula to rhs new_vl. some will stay.
    val new_pvl = pvl.map(_.repl_xov(pdiffs, new_vl, forbs, true))
    //matcher = [old_pvl := new_pvl] = [new_pvl:=new_pvl] = pdiffs=>new_pvl
    val sub = matcher ::: mapcar2((x: Xov, y: Expr) => (x, y), new_pvl, new_pvl)
    val res0 = new_pfma.acmatch_expr(new_cfma, sub)
    // Drops those identity bindings again.
    val res = res0.filterNot(pa => new_pvl.contains(pa._1))
    /* at the end check if new_pvls got used --> matching fails */
    if (!detintersection(vars_matcher(res), new_pvl).isEmpty)
      throw fail()
    res
  }

  //                               objfmal:su, replace ac-fmas by t
  def acmatchrec_h[A](patfmal: List[Expr], objfmal: List[Expr], matcher: List[(Xov, Expr)],
                      antp: Boolean, acmatchrec_cont: (List[(Xov, Expr)]) => A): A = {
    if (patfmal.isEmpty) acmatchrec_cont(matcher)
    else {
      val car_fmal = patfmal.head
      /* in a sequence with numeral pattern arguments.  try a numeral substitution for the first numeral pattern */
      val subst_pat_bag =
        orl(if (car_fmal.app && (car_fmal.fct.opp && 1 < car_fmal.fct.rwsyms.length)) {
          // This lookup is only a check; its result is not used.
          numeralfuns.get_numeralfunorfail(car_fmal.fct.rwsyms(1).asInstanceOf[Sym])
          Some(car_fmal.numsubst_expr(fsts(matcher), snds(matcher)))
        } else None, None)
      // True in the succedent or false in the antecedent is rejected.
      if (!subst_pat_bag.isEmpty && (subst_pat_bag.get eq globalsig.bool_true) && !antp ||
          !subst_pat_bag.isEmpty && (subst_pat_bag.get eq globalsig.bool_false) && antp)
        throw fail()
      // The remaining constant cases skip the pattern without using any object formula.
      if (!subst_pat_bag.isEmpty && (subst_pat_bag.get eq globalsig.bool_false) || //false at suc, or true at ant.
          !subst_pat_bag.isEmpty && (subst_pat_bag.get eq globalsig.bool_true))
        acmatchrec_h(patfmal.tail, objfmal, matcher, antp, acmatchrec_cont)
      else {
        val matchers = {
          if (car_fmal.eqp)
            // Equations are tried in both orientations, swapped first.
            FormulaPattern.Eq(car_fmal.term2, car_fmal.term1).acmatch_members(matcher, objfmal) ::: car_fmal.acmatch_members(matcher, objfmal)
          else
            car_fmal.acmatch_members(matcher, objfmal)
        }
        // Each candidate matcher is tried in order, backtracking through the remaining patterns.
        tryf((mt: List[(Xov, Expr)]) => acmatchrec_h(patfmal.tail, objfmal, mt, antp, acmatchrec_cont), matchers)
      }
    }
  }

}
