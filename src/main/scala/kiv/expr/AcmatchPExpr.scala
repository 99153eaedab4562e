/*
 * Matches a pattern against a concrete expression, program or application using
 * associative-commutative matching, and yields a variable substitution and a type substitution.
 * acmtch_pexpr is called on the pattern and dispatches on its kind. Expressions, programs and
 * argument lists go to their own matchers. Both entry points pass the concrete object as cobj
 * after installing AC data and initialising Acmatch. They then check the computed type
 * substitution against one inferred from the variable substitution.
 */
package kiv.expr

import kiv.instantiation.{Instlist}
import kiv.rewrite.{ACIList, Simpllist, installcode}
import kiv.simplifier.Csimprule
import kiv.util.basicfuns
import kiv.prog._
import kiv.printer.prettyprint
import kiv.util.primitive

trait AcmatchPExpr { this:PExpr =>

  /**
   * functposp tells the expression matcher whether the object stands in function position. Only
   * the expression case uses it.
   */
  def acmtch_pexpr(cobj : PExpr, matcher : Map[Xov, Expr], tymatcher : Map[TyOv,Type], functposp : Boolean = true): Option[(Map[Xov, Expr], Map[TyOv,Type])] =
    this match
    { case a:Expr =>
        if(cobj.exprp) a.acmtch_expr(cobj.asInstanceOf[Expr], matcher, tymatcher, functposp) else None
      case p:Prog => if(cobj.progp) p.acmtch_prog(cobj.asInstanceOf[Prog], matcher, tymatcher) else None
      case a:PAp =>
        // The function part is matched first, with functposp true. Its maps then seed the argument
        // match, which runs with functposp false.
        if(cobj.papp) a.pfct.acmtch_pexpr(cobj.pfct, matcher, tymatcher, true) match
        { case Some((mt, tymt)) => Acmatch.acmtch_pexprlist(a.ptermlist, cobj.ptermlist, mt, tymt,false)
          case None => None }
        else None
    }

  /**
   * Uses the null ACI list and returns None on failure. initmatcher presets variable bindings.
   */
  def opt_acmatch_pexpr(pat: PExpr, initmatcher: Map[Xov,Expr]) : Option[((List[Xov], List[Expr]),Map[TyOv,Type])] =
  { installcode.maybe_install_ac(Simpllist.null_acilist)
    Acmatch.init_acmatch(Nil, 0)
    val res = pat.acmtch_pexpr(this,initmatcher,Map[TyOv,Type]())
    if(res.isEmpty) None
    else { val (vs, ts) = primitive.unzipMap(res.get._1)
           // For example, a binding x -> t gives vs = [x] and ts = [t], so the type of x is
           // matched against the type of t.
           val inferredtysubst = Acmatch.match_typelist(vs.map(_.typ), ts.map(_.typ))
           // A missing or differing inferred substitution only prints a warning to standard error,
           // and the computed result is still returned.
           if(inferredtysubst.isEmpty || res.get._2!=inferredtysubst.get)
              if(inferredtysubst.isEmpty) System.err.println(prettyprint.xformat("Warning: Substition ~{~A^, ~} has illegal types, does not allow to infer computed typesubst ~{~A~^, ~}", res.get._1.toList.map({ pa => prettyprint.xformat("~A -> ~A",pa._1,pa._2)}), res.get._2.toList.map({ pa => prettyprint.xformat("~A -> ~A",pa._1,pa._2)})))
              else System.err.println(prettyprint.xformat("Warning: Inferred typesubst ~{~A~^, ~} from subst ~{~A~^, ~} differs from computed typesubst ~{~A~^, ~}", inferredtysubst.get.toList.map({ pa => prettyprint.xformat("~A -> ~A",pa._1,pa._2)}), res.get._1.toList.map({ pa => prettyprint.xformat("~A -> ~A",pa._1,pa._2)}), res.get._2.toList.map({ pa => prettyprint.xformat("~A -> ~A",pa._1,pa._2)})))
           Some(((vs, ts),res.get._2)) }
  }

  def acmatch_pexpr(pat : PExpr, acilist : ACIList) : (Instlist, List[Csimprule]) =
  { installcode.maybe_install_ac(acilist)
    Acmatch.init_acmatch(Nil, 0)
    val res = pat.acmtch_pexpr(this,Map[Xov,Expr](),Map[TyOv,Type]())
    // Unlike opt_acmatch_pexpr, a failed match goes to basicfuns.fail instead of returning None.
    if(res.isEmpty) basicfuns.fail
    else { val (vs, ts) = primitive.unzipMap(res.get._1)
           val inferredtysubst = Acmatch.match_typelist(vs.map(_.typ),ts.map(_.typ))
    if(inferredtysubst.isEmpty || res.get._2!=inferredtysubst.get)
                if(inferredtysubst.isEmpty) System.err.println(prettyprint.xformat("Warning: Substition ~{~A^, ~} has illegal types, does not allow to infer computed typesubst ~{~A~^, ~}", res.get._1.toList.map({ pa => prettyprint.xformat("~A -> ~A",pa._1,pa._2)}), res.get._2.toList.map({ pa => prettyprint.xformat("~A -> ~A",pa._1,pa._2)})))
                else System.err.println(prettyprint.xformat("Warning: Inferred typesubst ~{~A~^, ~} from subst ~{~A~^, ~} differs from computed typesubst ~{~A~^, ~}", inferredtysubst.get.toList.map({ pa => prettyprint.xformat("~A -> ~A",pa._1,pa._2)}), res.get._1.toList.map({ pa => prettyprint.xformat("~A -> ~A",pa._1,pa._2)}), res.get._2.toList.map({ pa => prettyprint.xformat("~A -> ~A",pa._1,pa._2)})))
                    // The first component of the recorded used rules is returned alongside the
                    // instantiation.
                    val used = Acmatch.get_acmatch_usedrules._1
                    (new Instlist(res.get._1, res.get._2),  used)
         }
  }

}
