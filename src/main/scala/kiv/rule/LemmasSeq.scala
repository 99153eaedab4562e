package kiv.rule

import kiv.proof.{Seq, treeconstrs}
import kiv.util.{basicfuns, listfct}
import kiv.expr.Expr
import kiv.simplifier.Csimprule
import kiv.proof.treeconstrs.mkfl1

trait LemmasSeq { self : Seq =>
  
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
