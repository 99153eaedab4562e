/*
 * Tests program expressions for equality modulo associativity and commutativity, and flattens
 * nested binary program constructs into lists.
 */
package kiv.expr

import kiv.prog.Prog
import kiv.util.primitive._

trait EqualmodACPExpr {
  this: PExpr =>
      def eqlmod_ac(cobj: PExpr): Boolean = this match {
     case PAp(fct,termlist) =>
       /* for faster performance use normal application and use its fcn. faster check */
       if(!cobj.anyapp || termlist.length!=cobj.ptermlist.length) false
       else if(fct.exprp && termlist.forall(_.exprp))
     	(Ap(fct.asInstanceOf[Expr],termlist.asInstanceOf[List[Expr]]),cobj) match {
     	  // An application made only of expressions is rebuilt as an Ap so that the expression
     	  // comparison decides; a PAp on the other side is converted as well.
     	  case (x:Ap, c:Ap) => x.eqlmod_ac(c)
     	  case (x:Ap, PAp(cfct2:Expr,ctermlist2)) if ctermlist2.forall(_.exprp) => 
     	    x.eqlmod_ac(Ap(cfct2,ctermlist2.asInstanceOf[List[Expr]]))
     	  // Any other pairing, such as a PAp holding a program argument, is unequal.
     	  case _ => false }
       else Forall2((x:PExpr,y:PExpr) => x.eqlmod_ac(y),pfct::ptermlist,cobj.pfct::cobj.ptermlist)
     case e:Expr => cobj.exprp && e.eqlmod_ac(cobj.asInstanceOf[Expr])
     case p:Prog => cobj.progp && p.eqlmod_ac(cobj.asInstanceOf[Prog])
  }
   
   // Identical objects count as equal without any traversal.
   def eql_mod_ac(cobj: PExpr): Boolean = (this eq cobj)  ||  eqlmod_ac(cobj)

   
  /* auxiliary functions for converting programs into lists of PExpr's */
  def split_to_list(pred: PExpr => Boolean) : List[PExpr] = {
    // The right part is split first and the left part is then prepended, so order is kept:
    // comp(comp(a,b),c) gives [a,b,c].
    def spl(p: PExpr, acc: List[PExpr]) : List[PExpr] =
      if (pred(p)) spl(p.prog1,  spl(p.prog2, acc)) else p::acc
    spl(this, List())
  }

  def comp_to_list :List[PExpr] = split_to_list(_.compp)
  def spar_to_list :List[PExpr] = split_to_list(_.sparp)
  def apar_to_list :List[PExpr] = split_to_list(_.aparp)
  def por_to_list :List[PExpr] = split_to_list(_.porp)
  def itlpor_to_list :List[PExpr] = split_to_list(_.itlporp)
  
}
