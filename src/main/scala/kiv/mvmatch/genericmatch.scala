/*
 * Matches metavariable patterns against values of several syntax types and applies the resulting
 * List[Mvmatch] substitution, choosing the handler by the runtime type through chains of pattern
 * cases. There are two styles: generic_match and generic_apply_subst do the work directly, while
 * the generic_compile_* and generic_comp_apply_subst* functions walk a pattern once into closures
 * that can be reused on many inputs. compile_matcher joins both compiled halves into one function.
 * Matching threads a match list from left to right through pairs and lists, each step starting
 * from the list the previous one returned, and signals a mismatch by throwing fail(); mvmatchp
 * turns that into a Boolean.
 */
package kiv.mvmatch                  

import kiv.basic._
import kiv.expr._
import kiv.heuristic._
import kiv.instantiation._
import kiv.prog._
import kiv.proof._
import kiv.tl._
import kiv.rule._  //Ruleargs
import kiv.printer.prettyprint

import kiv.util.basicfuns._
import kiv.util.primitive._

object genericmatch {

/********************* definitions for dispatching **************************/
def mvmatchp(x: Modulespecificentries, y: Modulespecificentries): Boolean =
  // Here y is the receiver of matchmv, so it plays the pattern role and x is the object matched.
  // The bindings are discarded; the result is true when matchmv completes and false is the
  // fallback when it throws.
  orl({y.matchmv(x, Nil); true}, false)

def mvmatchp(x: Expr, y: Expr): Boolean =
  orl({y.matchmv(x, Nil); true}, false)

def mvmatchp(x: Prog, y: Prog): Boolean =
  orl({y.matchmv(x, Nil); true}, false)

def mvmatchp(x: Seq, y: Seq): Boolean =
  orl({y.matchmv(x, Nil); true}, false)

def mvmatchp(x: Ruleargs, y: Ruleargs): Boolean =
  orl({y.matchmv(x, Nil); true}, false)

def generic_comp_apply_subst_on_list (li: List[Any]): ((List[Mvmatch]) => List[Any]) = {
    
    // Each element is compiled once, here, so the returned closure only runs the precomputed
    // substitution functions.
    val substfuns: List[(List[Mvmatch]) => Any] = li.map(e => generic_comp_apply_subst(e))  
    (mt:  List[Mvmatch]) => {
      val resli: List[Any] =  substfuns.map(substf => substf(mt) )
      // When every substituted element equals its original, the original list is returned instead
      // of the new one, so an unchanged input keeps its identity.
      if (every2[Any,Any](equ, li, resli)) li
      else resli 
    }
  }

/**
 * Both components are compiled up front; the closure substitutes each one and returns either the
 * original pair or a freshly built one.
 */
def generic_comp_apply_subst_on_pair(x: (Any,Any)): ((List[Mvmatch]) => (Any,Any)) = {
    val (fstx, sndx) = x
    val substf1 = generic_comp_apply_subst(fstx)
    val substf2 = generic_comp_apply_subst(sndx)
    (mt:  List[Mvmatch]) => {
      val sfst = substf1(mt)
      val ssnd = substf2(mt)
      if (equ(fstx, sfst) && equ(sndx, sfst)) {x}
      else {(sfst, ssnd)}
    }
  }
  

def generic_comp_apply_subst[T](x: T): ((List[Mvmatch]) => T) = { 
    // Atoms carry no metavariables, so their closure ignores the match list and returns x. The
    // syntax types delegate to their own comp_apply_mvsubst, and the casts only restore the type
    // T. List and pair cases test the erased type, so any List or Tuple2 is taken whatever its
    // element types.
    x match {
      case _: Int => (_) => x
      case _: Boolean => (_) => x
      case _: String => (_) => x
      case x: Expr => (x.comp_apply_mvsubst).asInstanceOf[((List[Mvmatch]) => T)]
      case x: Seq => (x.comp_apply_mvsubst).asInstanceOf[((List[Mvmatch]) => T)]
      case x: Fl => (x.comp_apply_mvsubst).asInstanceOf[((List[Mvmatch]) => T)]
      case x: Prog => (x.comp_apply_mvsubst).asInstanceOf[((List[Mvmatch]) => T)]
      case x: Vl => (x.comp_apply_mvsubst).asInstanceOf[((List[Mvmatch]) => T)]
      case x: Vdl => (x.comp_apply_mvsubst).asInstanceOf[((List[Mvmatch]) => T)]
      case x: List[_] => generic_comp_apply_subst_on_list(x).asInstanceOf[((List[Mvmatch]) => T)]
      case x: (Any,Any) => generic_comp_apply_subst_on_pair(x).asInstanceOf[((List[Mvmatch]) => T)]
      case x: Tlseq =>  (comp_apply_mvsubst_tlseq(x)).asInstanceOf[((List[Mvmatch]) => T)]
      // Any other runtime type raises a Typeerror while compiling, before the closure is ever
      // applied.
      case _ => {throw new Typeerror(List(prettyprint.lformat("generic_comp_apply_mvsubst not implemented for ~A", x)))}
    }
}

/**
* compiles a generic matcher into a two parameter function. The first
* is the object to matchmv against x, the second arg is the initial mvmatch
*/
def generic_compile_matcher_list(li: List[Any]) : ((List[Any], List[Mvmatch]) => List[Mvmatch]) = {
/**
 * The length is fixed now so that each call can reject an input of a different length with fail()
 * before matching any element.
 */
val len = li.length 
val compilefuns : List[(Any, List[Mvmatch]) => List[Mvmatch]] = li.map(generic_compile_match(_))

(cli: List[Any], mt : List[Mvmatch]) => 
if (len == cli.length) {
  // Walks the element matchers and the inputs in parallel, passing each matcher's result as the
  // next one's starting list; for a two-element pattern this gives f2(y2, f1(y1, mt)).
  reduce2((m: List[Mvmatch], compilefun: (Any, List[Mvmatch]) => List[Mvmatch], y:Any)  => 
              compilefun(y,m), mt, compilefuns, cli)    
}
else {throw fail()}  /* lengths do not match */

}

def generic_compile_matcher_pair(x: (Any,Any)): ((Any, Any), List[Mvmatch]) => List[Mvmatch] = {
    val matchf1 = generic_compile_match(x._1)
    val  matchf2 = generic_compile_match(x._2)
    (y: (Any, Any), mt: List[Mvmatch]) => {
      // The second component is matched starting from the bindings the first one produced, so the
      // order of the two calls matters.
      val intermediate_m : List[Mvmatch] = matchf1(y._1, mt)  
      matchf2(y._2, intermediate_m)
    }
}

  // A Tlseq is matched like a pair made of its environment and its expression, with both matchers
  // compiled once.
  def comp_matchmv_tlseq(x: Tlseq): (Tlseq, List[Mvmatch]) => List[Mvmatch] = {
    val matchf1 = x.tlseq_env.comp_matchmv
    val matchf2 = x.tlseq_expr.comp_matchmv
    (y: Tlseq, mt: List[Mvmatch]) =>
      {
        val intermediate_m = matchf1(y.tlseq_env, mt)
        matchf2(y.tlseq_expr, intermediate_m)
      }
  }


  def comp_apply_mvsubst_tlseq(obj: Tlseq):((List[Mvmatch]) => Tlseq) = {
    val env = obj.tlseq_env
    val exp = obj.tlseq_expr
    val subst_f1 = env.comp_apply_mvsubst
    val subst_f2 = exp.comp_apply_mvsubst
    (mat: List[Mvmatch]) => {
      val env1 = (subst_f1(mat)).asInstanceOf[Expr]
      val exp1 = (subst_f2(mat)).asInstanceOf[Expr]
      // Reference equality on both parts decides whether obj is reused, so a substitution that
      // changes neither part allocates no new Tlseq.
      if ((env eq env1) && (exp eq exp1)) {
        obj
      } else new Tlseq(env1, exp1)
    }
  }


def generic_compile_match[T](x: T): (T, List[Mvmatch]) => List[Mvmatch] =  {
  x match {
    // Atoms match only an equal value and then return the match list unchanged; any difference
    // throws fail().
    case _: Int => (e: T, mt: List[Mvmatch]) => (if (equ(x, e)) {mt} else {throw fail()})
    case _: Boolean => (e: T, mt: List[Mvmatch]) => (if (equ(x, e)) {mt} else {throw fail()})
    case _: String => (e: T, mt: List[Mvmatch]) => (if (equ(x, e)) {mt} else {throw fail()})
    case x: Expr => (x.comp_matchmv).asInstanceOf[((T, List[Mvmatch]) => List[Mvmatch])]
    case x: Seq => (x.comp_matchmv).asInstanceOf[((T, List[Mvmatch]) => List[Mvmatch])]
    case x: Prog => (x.comp_matchmv).asInstanceOf[((T, List[Mvmatch]) => List[Mvmatch])]
    case x: Fl => (x.comp_matchmv).asInstanceOf[((T, List[Mvmatch]) => List[Mvmatch])]
    case x: Vdl => (x.comp_matchmv).asInstanceOf[((T, List[Mvmatch]) => List[Mvmatch])]
    case x: Vl => (x.comp_matchmv).asInstanceOf[((T, List[Mvmatch]) => List[Mvmatch])]  
    case x: Vdl => (x.comp_matchmv).asInstanceOf[((T, List[Mvmatch]) => List[Mvmatch])]
    case x: List[Any] => generic_compile_matcher_list(x).asInstanceOf[(T, List[Mvmatch]) => List[Mvmatch]]
    case x: (Any,Any) => (generic_compile_matcher_pair(x)).asInstanceOf[(T, List[Mvmatch]) => List[Mvmatch]]
    case x: Tlseq => (comp_matchmv_tlseq(x)).asInstanceOf[(T, List[Mvmatch]) => List[Mvmatch]]
    case _ => {throw new Typeerror(List(prettyprint.lformat("generic_compile_match_not_implemented for ~A", x)))}
  }
}

/****************************************************************/
/**
* compiles a generic matcher into a on parameter matcher. The
* parameter is the object to be matched against x.
* Note that the preprocessing of the second argument 
* (generic_comp_apply_subst(y) must only be done once
*/

def compile_matcher[T1,T2](x: T1, y: T2): (T1 => T2) = {
  // The pattern x and the template y are each compiled once here. The returned function matches
  // every input starting from an empty match list and instantiates y with the bindings. A failed
  // match propagates as the thrown fail().
  val matchfun = generic_compile_match(x)
  val applysubstfun = generic_comp_apply_subst(y)
  (cx: T1) => applysubstfun(matchfun(cx,Nil))
}

/************************ END of compiler ******************************/

/**
* matchmv two arbitrary data structures.
*/


def generic_match_pair(x: (Any,Any), y: (Any, Any), mt: List[Mvmatch]):
 List[Mvmatch] = 
{  val i_mt =  generic_match(x._1, y._1, mt)
  generic_match(x._2, y._2, i_mt)
}

def generic_match_list (x: List[Any], y: List[Any], mt: List[Mvmatch]): 
List[Mvmatch]=
// reduce2 walks x and y together, passing the match list from each element pair to the next.
reduce2((m: List[Mvmatch],x: Any,y: Any) => generic_match(x,y,m), mt, x, y)

def generic_match[T](x: T,y: T) : List[Mvmatch] = {
  generic_match(x,y,Nil)
} 
  
def generic_match[T](x: T,y: T, mt: List[Mvmatch]) : List[Mvmatch] = {
// Dispatch looks only at the pattern x, and y is cast to the type of x. A y of a different class
// therefore ends in a ClassCastException from the cast rather than in fail().
x match {
case x: Int => if (equ(x,y)) mt else throw fail()
case x: Boolean => if (equ(x,y)) mt else throw fail()
case x: String =>if (equ(x,y)) mt else throw fail()
case x: Expr => x.matchmv(y.asInstanceOf[Expr], mt)
case x: Seq => x.matchmv(y.asInstanceOf[Seq], mt)
case x: Prog => x.matchmv(y.asInstanceOf[Prog], mt)
case x : Fl => x.matchmv(y.asInstanceOf[Fl], mt)
case x:Vl => x.matchmv(y.asInstanceOf[Vl], mt)
case x: Vdl => x.matchmv(y.asInstanceOf[Vdl], mt)
case x : Tlseq => x.matchmv(y.asInstanceOf[Tlseq], mt)
case x: Ruleargs => x.matchmv(y.asInstanceOf[Ruleargs], mt)
case x: (Any,Any) => generic_match_pair(x,y.asInstanceOf[(Any,Any)], mt)
case x: List[Any] => generic_match_list(x,y.asInstanceOf[List[Any]], mt)
case x: Modspecintern => x.matchmv(y.asInstanceOf[Modspecintern], mt)
/*
| match other objects - do not write intern objects here
| but use type to dispatch.
*/
case _ => throw new Typeerror(List(prettyprint.lformat("generic_match_not_implemented for ~A", x)))

}
}

def generic_apply_subst_on_list (x: List[Any], mt: List[Mvmatch]):List[Any] =
smapcar[Any]((e: Any) => generic_apply_subst(e,mt), x)

  
def generic_apply_subst_on_pair (x: (Any,Any), mt: List[Mvmatch]): (Any, Any) =
{ val (fs, sn) =  x
  val newfst =  generic_apply_subst(fs,mt)
  val  newsnd = generic_apply_subst(sn,mt)
  // The original pair is returned when both parts are unchanged under equ, so an unchanged input
  // keeps its identity.
  if (  (equ(newfst, fs) && equ(newsnd, sn))) {x}
    else  (newfst,newsnd)
}


def generic_apply_subst[T](x:T, matcher: List[Mvmatch]): T = {
// Atoms contain no metavariables and are returned as they are; every other supported type
// delegates to its own apply_mvsubst.
x match {
case _: Int => x
case _: Boolean => x
case _: String => x
case x: Seq => x.apply_mvsubst(matcher).asInstanceOf[T]
case x: Fl => x.apply_mvsubst(matcher).asInstanceOf[T]
case x : Expr => x.apply_mvsubst(matcher).asInstanceOf[T]
case x: Prog => x.apply_mvsubst(matcher).asInstanceOf[T]
case x : Vl => x.apply_mvsubst(matcher).asInstanceOf[T]
case x: Vdl => x.apply_mvsubst(matcher).asInstanceOf[T]
case x: Ruleargs =>  x.apply_mvsubst(matcher).asInstanceOf[T]
case x: Substlist => x.apply_mvsubst(matcher).asInstanceOf[T]
case x: Tlseq => x.apply_mvsubst(matcher).asInstanceOf[T]
case x: Tree => x.apply_mvsubst(matcher).asInstanceOf[T]
case x: Modspecintern => x.apply_mvsubst(matcher).asInstanceOf[T]
case x: (Any,Any) => (generic_apply_subst_on_pair(x, matcher)).asInstanceOf[T]
case x: List[Any] => (generic_apply_subst_on_list(x, matcher)).asInstanceOf[T]
case _ => throw new Typeerror(List(prettyprint.lformat("generic_apply_subst_not_implemented for ~A", x)))

}
}

def mvmatch[T1,T2](x: T1, y:T1, z:T2) : T2 = {
  // y is the pattern: its matchmv runs against x, and the bindings found are then applied to z.
  // For example, mvmatch(a, p, t) instantiates the template t with what matching p against a
  // bound. A mismatch throws fail(), and z is not touched.
  val matcher = generic_match(y,x)
  generic_apply_subst(z, matcher)
}

}
