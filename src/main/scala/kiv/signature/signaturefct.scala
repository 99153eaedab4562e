//Secondary file: signatures as sets of symbols

package kiv.signature

import kiv.spec.{Symren, Sortren, Opren, Procren, makespec}
import kiv.util.primitive.find
import kiv.util.basicfuns.{orl, fail}
import kiv.expr.{Expr, Sort, Type, Xov}
import kiv.module.{Module, moduleconstrs}
import kiv.prog.Proc






/**
 * Helpers that build current signatures from expressions or procedures and add them to the
 * signature held in defnewsig.
 */
object signaturefct {

  def currentsig_exprs(tli:List[Expr]) : Currentsig =
    // An empty list yields empty_currentsig; since currentsig_union builds on its argument, the
    // lists other than the four merged ones come from the last expression.
    tli.foldLeft(defnewsig.empty_currentsig)((x,y) => x.currentsig_union (y.currentsig))
  def currentsig_procs(proc_list:List[Proc]) : Currentsig =
    defnewsig.empty_currentsig.setCurproclist(proc_list)

  def addprocssig(proc_list:List[Proc]) : Unit =
    defnewsig.addcurrentsig(currentsig_procs(proc_list))

  /**
   * A module for which holmodulep holds only sets its implementation spec's signature; otherwise
   * the implementation spec signature is set first, then its declared procedures and the bool
   * signature are added to it.
   */
  def set_moduleimportsig(the_mod : Module) : Unit = {
    if(the_mod.holmodulep)
       return makespec.setcurrentspecsig(the_mod.implemspec) 
    val the_impl  = the_mod.implementation 
    val procs = the_impl.impldecllist map (ii => ii.declprocdecl.proc)
    moduleconstrs.setimplspecsig(the_impl.implspec)
    addprocssig(procs)
    defnewsig.addcurrentsig(makespec.bool.currentsig) }

  /**
   * Finds a renaming that passes test_fun and has the same selected symbol; the list is returned
   * unchanged if that renaming equals op_ren, otherwise orl falls back to putting op_ren in front.
   */
  def add_opren_h[A,B](op_ren : A, op_rens : List[A], sel_fun : A => B, test_fun : A => Boolean) = {
    orl( { val the_op = sel_fun(op_ren)
           val ex_ren = find( (r: A) => test_fun(r) && the_op.equals(sel_fun(r)), op_rens)
           if( op_ren.equals(ex_ren)) op_rens else fail 		
		  }, op_ren::op_rens) }

    // Any renaming that is not a sort, operation or procedure renaming is handled as a variable
    // renaming.
    def  add_opren(op_ren : Symren, op_rens : List[Symren]) = op_ren match {
      case _ : Sortren  => add_opren_h[Symren,Type](op_ren, op_rens, _.sort, _.sortrenp) 
      case _ : Opren    => add_opren_h[Symren,Expr](op_ren, op_rens, _.op, _.oprenp)       
      case _ : Procren  => add_opren_h[Symren,Proc](op_ren, op_rens, _.proc, _.procrenp) 
      case _            => add_opren_h[Symren,Xov](op_ren, op_rens, _.vari, _.varrenp) 
    }

}
