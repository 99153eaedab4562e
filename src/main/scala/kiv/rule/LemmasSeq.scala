package kiv.rule

import kiv.proof.{Seq, treeconstrs}
import kiv.util.{basicfuns, listfct}
import kiv.expr.Expr
import kiv.simplifier.Csimprule
import kiv.proof.treeconstrs.mkfl1

trait LemmasSeq { self : Seq =>

/* An induction lemma has one succedent formula precond -> P(x1,...,xn) (or P(x1,...,xn) with
   precondition true), where P is a predicate variable applied to distinct variables; inserting
   it instantiates P with the whole goal. Its content: the antecedent, the precondition, P and
   the x1,...,xn; None for other lemmas. */
def indlem_content : Option[(List[Expr], Expr, kiv.expr.Xov, List[kiv.expr.Xov])] =
  if (suc.fmalist1.length != 1) None
  else {
    val phi = suc.fmalist1.head
    val (precond, concl) = if (phi.impp) (phi.fma1, phi.fma2) else (kiv.signature.globalsig.bool_true, phi)
    if (concl.predp && concl.fct.xovp && concl.termlist.nonEmpty && concl.termlist.forall(_.xovp) &&
        concl.termlist.distinct.length == concl.termlist.length)
      Some((ant.fmalist1, precond, concl.fct.asInstanceOf[kiv.expr.Xov], concl.termlist.map(_.asInstanceOf[kiv.expr.Xov])))
    else None
  }
  
def find_expr_to_path(path : List[Int]) = {
  // Paths read: side (0 antecedent, 1 succedent), then 0, then the 0-based formula index, then the
  // path inside that formula.
  if (path.length < 3) basicfuns.fail
  val carpath = path.head
  val cdrpath = path.tail
  val cadrpath = cdrpath.head
  val caddrpath = cdrpath.tail.head
  val restpath = cdrpath.tail.tail
      if (carpath > 1) basicfuns.fail
      if (cadrpath == 0)
        {
          val fmalist = if (carpath == 0) ant.fmalist1 else suc.fmalist1
          if (fmalist.length < 1 + caddrpath)  basicfuns.fail
          val res = listfct.nth(caddrpath, fmalist).find_expr_to_path_h(restpath)
          val l= path.length
          // Returned paths are full sequent paths, cut by the length still left. Example: a path
          // of length 6 with 2 entries left gives its first 4.
          res.map(x=>(x._1,if (x._2.length == 0) path else path.take(l-x._2.length)
    ))
        } else basicfuns. fail }

/* whether the path (as for find_expr_to_path) leads into a program: to a value parameter of a call in a modality */
private def path_into_prog(e : Expr, path : List[Int]) : Boolean =
  if (path.isEmpty || e.opp) false
  else if (e.allp || e.exp) path_into_prog(e.fma, path.tail)
  else if (e.lambdap) path_into_prog(e.lambdaexpr, path.tail)
  else if (path.head == 0 && (e.diap || e.boxp || e.sdiap) && path.length > 3 &&
           (e.prog.callp || e.prog.bcallp) && path(1) == 1 && path(2) == 0) true
  else if (e.app) {
    if (path.head == 0) path_into_prog(e.fct, path.tail)
    else if (path.tail.nonEmpty && path.tail.head < e.termlist.length) path_into_prog(e.termlist(path.tail.head), path.tail.tail)
    else false
  }
  else false

/* whether the sequent path (as for find_expr_to_path) leads into a program */
def path_leads_into_prog(path : List[Int]) : Boolean = {
  val fmalist = if (path.head == 0) ant.fmalist1 else suc.fmalist1
  path_into_prog(fmalist(path(2)), path.drop(3))
}

/* replace_expr_at_path with the AC operations of acilist; also tells whether the path leads into a program */
def replace_expr_at_path(pat_xpr:Expr, new_xpr:Expr, path:List[Int], acilist:kiv.rewrite.ACIList):(Seq,List[Csimprule],Boolean) = {
  val (new_seq, used) = replace_expr_at_path(pat_xpr, new_xpr, path, acilist.afcts, acilist.cfcts)
  (new_seq, used, path_leads_into_prog(path))
}

def replace_expr_at_path(pat_xpr:Expr, new_xpr:Expr, path:List[Int], afcts:List[(Expr,Csimprule)], cfcts:List[(Expr,Csimprule)]):(Seq,List[Csimprule]) = {
  if (path.length < 3) basicfuns.fail
  val carpath = path.head
  val cdrpath = path.tail
  val cadrpath = cdrpath.head
  val caddrpath = cdrpath.tail.head
  val restpath = cdrpath.tail.tail
      if (carpath > 1) basicfuns.fail
      if (cadrpath == 0)
        {
          val fmalist = if (carpath == 0) ant.fmalist1 else suc.fmalist1
          if (fmalist.length < 1 + caddrpath)  basicfuns.fail
          val new_sub = fmalist(caddrpath).replace_expr_at_path_h(pat_xpr,new_xpr,restpath,afcts,cfcts)
          // basicfuns.set is 1-based, hence 1 + caddrpath. Only the chosen side is rebuilt.
          val new_fl = basicfuns.set(1+caddrpath,new_sub._1, fmalist)
        (treeconstrs.mkseq(if (carpath == 0) mkfl1(new_fl) else ant,
                if (carpath == 0) suc else mkfl1(new_fl) ),new_sub._2)
        } else basicfuns.fail }}
