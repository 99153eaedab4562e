/*
 * Finds and rewrites occurrences of a term inside the arguments of a Java expression statement.
 * Both methods accept only object creations, constructor calls and method calls whose arguments
 * are all basic expressions. Both use the same path layout. A local-variable assignment adds a
 * leading 2. Next comes the 1-based argument index, where the receiver counts as argument 1 for
 * constructor and method calls. The rest is the path inside that argument.
 */
package kiv.rule

import kiv.expr._
import kiv.java._
import kiv.java.JavaConstrs._
import kiv.java.jk._
import kiv.simplifier._
import kiv.util.basicfuns._
import kiv.util.primitive._

trait EquationJkstatement {  this : Jkstatement =>
  def find_jstm_paths (sterm:Expr,bvars:List[Xov],ntermvars:List[Xov],afcts:List[(Expr,Csimprule)],cfcts:List[(Expr,Csimprule)]) : List[List[Int]] =
    orl(
    () => {
      if (!jkexprstatementp) fail
      val jexp =jkexpr
      val asgp = jexp.jklocvarassignp
      val e = if (asgp) jexp.jkexpr else jexp
      val args = if (e.jknewexprp) e.jkexprs
      else if (e.jkconstrcallp) e.jkexpr::(e.jkexprs)
      else if (e.jkmethodcallp) e.jkexpr::(e.jkexprs)
      else fail
      val fargs = args.map(x => if (x.is_basic_jexpr) x.get_basic_jexpr else fail)
      // Each argument's paths get its 1-based index in front. For example, in x = o.m(a, b), a hit
      // at [1] inside b becomes [3,1], and then [2,3,1] after the assignment prefix.
      val ress = mk_append(mapcar2((n:Int,x:Expr) => {
        val res = x.find_expr_paths(sterm,bvars,ntermvars,afcts,cfcts)
        res.map(y => n :: y) }
        ,List.range(1,fargs.length+1),fargs))
      if (asgp) ress.map(2 :: _) else ress
    }
    ,() => List()
        )

  def replace_term_jstm (newterm:Expr,path0:Path,oldterm:Expr,afcts:List[(Expr,Csimprule)],cfcts:List[(Expr,Csimprule)]) : (Jkstatement,List[Csimprule]) = {
    if (!jkexprstatementp) fail
    val jexp = jkexpr
    val asgp = jexp.jklocvarassignp
    val path = if (asgp)
                  if (path0.isEmpty || 2!=path0.head) fail
                  else path0.tail
                else path0
    val e = if (asgp) jexp.jkexpr else jexp
    val args = if (e.jknewexprp) e.jkexprs
               else if (e.jkconstrcallp) e.jkexpr::(e.jkexprs)
               else if (e.jkmethodcallp) e.jkexpr::(e.jkexprs)
               else fail
    val fargs = args.map(x => if (x.is_basic_jexpr) x.get_basic_jexpr else fail)
    if (path.isEmpty || path.head < 1 || path.head > fargs.length) fail
    val pos = path.head
    val res = fargs(pos-1).replace_term_expr(newterm,path.tail,oldterm,afcts,cfcts)
    // The argument at position pos is replaced, and every argument is wrapped back with its
    // original Java type.
    val new_fargs = set(pos,res._1,fargs)
    val new_args = mapcar2((v:Expr,x:Jkexpression) => mk_basic_jkexpr(v,x.jktype),new_fargs,args)
    val new_e = if (e.jknewexprp) mkjknewexpr(e.jkclassname,new_args,e.jktypes,e.jktype)
                else if (e.jkconstrcallp) mkjkconstrcall(new_args.head,e.jkclassname,new_args.tail,e.jktypes,e.jktype)
                else if (e.jkmethodcallp) mkjkmethodcall(new_args.head,e.jkstring,e.jkimode,new_args.tail,e.jktypes,e.jktype)
                else fail
    val new_jexpr = if (asgp) mkjklocvarassign(jexp.jkxov,new_e,jexp.jktype) else new_e
    val new_jstm  =mkjkexprstatement(new_jexpr) 
    (new_jstm,res._2)
  }

}
