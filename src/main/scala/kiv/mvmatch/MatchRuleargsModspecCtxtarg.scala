/*
 * Matches one context argument against another, carrying a list of Mvmatch bindings through the
 * comparison. The self-type ties the trait to Ctxtarg, so matchmv dispatches on the variant of
 * self and first checks that cobj is the same kind, calling fail when it is not. Variants without
 * expressions are compared by equality. The other variants pass gen_matchfun field extractors to
 * matchmv_map, pairing each field with a matcher: matchmv_identity for paths, flags and positions,
 * Expr.matchmv for expressions and Ruleargs.matchmv for rule arguments.
 */
package kiv.mvmatch

import kiv.mvmatch.mvmatching.{matchmv_list, matchmv_map}
import kiv.expr._
import kiv.util.basicfuns.fail
import kiv.rule._
import kiv.mvmatch.mvmatching.gen_matchfun
import kiv.mvmatch.matchruleargsmodspec.{matchmv_identity,matchmv_pair}
import kiv.command._

trait MatchRuleargsModspecCtxtarg { self: Ctxtarg =>

              /**
               * The matcher list that comes in is handed to the field matchers, so bindings from
               * earlier matching reach each field.
               */
              def matchmv(cobj: Ctxtarg, matcher:List[Mvmatch]): List[Mvmatch] = self match {
                // This kind holds no formulas, so plain equality decides.
                case _: Ctxtbasicarg => if (self==cobj) matcher else fail
                // Fields are listed in this order: path, shift flag, formula position, then the
                // top formula.
                case _: Ctxttoparg  => if(cobj.ctxttopargp) matchmv_map(List(gen_matchfun((c:Ctxtarg)=>c.cargtype_path,matchmv_identity[List[Int], List[Mvmatch]]),
                                                                             gen_matchfun((c:Ctxtarg)=>c.cargtype_shiftp,matchmv_identity[Boolean, List[Mvmatch]]),
                                                                             gen_matchfun((c:Ctxtarg)=>c.cargtype_fpos,matchmv_identity[Fmapos, List[Mvmatch]]),
                                                                             gen_matchfun((c:Ctxtarg)=>c.cargtype_topfma,(a:Expr,b:Expr,c:List[Mvmatch])=>a.matchmv(b,c)))
                                                 , self,cobj,matcher) else fail
                // Uses the fields of the top case plus cargtype_xprs, whose (Expr, path) pairs
                // matchmv_list walks element by element; each pair goes through matchmv_pair,
                // which uses Expr.matchmv for the expression and matchmv_identity for the path.
                case _: Ctxtxprarg => if(cobj.ctxtxprargp) matchmv_map(List(gen_matchfun((c:Ctxtarg)=>c.cargtype_path,matchmv_identity[List[Int], List[Mvmatch]]),
                                                                             gen_matchfun((c:Ctxtarg)=>c.cargtype_shiftp,matchmv_identity[Boolean, List[Mvmatch]]),
                                                                             gen_matchfun((c:Ctxtarg)=>c.cargtype_fpos,matchmv_identity[Fmapos, List[Mvmatch]]),
                                                                             gen_matchfun((c:Ctxtarg)=>c.cargtype_topfma,(a:Expr,b:Expr,c:List[Mvmatch])=>a.matchmv(b,c)),
                                                                             gen_matchfun((c:Ctxtarg)=>c.cargtype_xprs,(xprs1: List[(Expr, List[Int])],xprs2:List[(Expr, List[Int])],mt:List[Mvmatch]) => matchmv_list(xprs1,xprs2,mt,
                                                                                     (u:(Expr, List[Int]),v:(Expr, List[Int]),m:List[Mvmatch]) => matchmv_pair(u,v,m,(a:Expr,b:Expr,c:List[Mvmatch])=>a.matchmv(b,c),matchmv_identity[List[Int], List[Mvmatch]]))))
                                                 , self,cobj,matcher) else fail
                // As in the basic case, the match succeeds only on equality and returns matcher
                // unchanged.
                case _: Ctxtmultarg => if (self==cobj) matcher else fail
                // Only the cargtype_rulearg field is compared, by handing it to Ruleargs.matchmv.
                case _: Ctxtrulearg => if(cobj.ctxtruleargp) matchmv_map(List(gen_matchfun((c:Ctxtarg)=>c.cargtype_rulearg,(a:Ruleargs,b:Ruleargs,c:List[Mvmatch])=>a.matchmv(b,c)))
                                                 , self,cobj,matcher) else fail
              }
}
