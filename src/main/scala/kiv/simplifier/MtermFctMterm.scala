/*
 * Edits and queries an Mterm, a term index with operation, variable and application parts.
 * Deletion picks the part by the kind of the current term and lets mtermfct descend further, while
 * the collectors gather rules or sequents from the parts' continuations.
 */
package kiv.simplifier

import kiv.expr._
import kiv.gui.dialog_fct
import kiv.printer.prettyprint.lformat
import kiv.proof.Seq
import kiv.util.basicfuns.{fail, orl}
import kiv.util.destrfuns.lmapcartolist
import kiv.util.primitive.detunion

trait MtermFctMterm {
  self: Mterm =>

  /**
   * termli must be non-empty: its head is the term to delete under, and its tail is the stack
   * still to follow.
   */
  def mdellist_new(termli:List[Expr],csimpru:Csimprule,mvrepl:(List[Xov],List[Xov]),
                   afcts:List[Expr]) : Mterm = 
    mdel_new(termli.head,csimpru,termli.tail,mvrepl,afcts)
  

  def mdelete_new(termli:List[Expr],csimpru:Csimprule,afcts:List[Expr]) : Mterm = 
    mdellist_new(termli,csimpru,(Nil,Nil),afcts);
  

  /**
   * If any step fails, orl returns this Mterm unchanged. A numeric expression counts as a variable
   * only when it wraps one, and the final true flag tells mdelvp_new so; a non-variable one warns
   * and fails.
   */
  def mdel_new(ter:Expr,csimpru:Csimprule,termstack:List[Expr],
                         mvrepl:(List[Xov],List[Xov]),afcts:List[Expr]) : Mterm =
    orl(
        ter match {
          case _:Op|_:POp|_:Numint|_:Numstring => new Mterm(mtermfct.mdelopp_new(ter,csimpru,oppart,termstack,mvrepl,afcts),
                                                   varpart,appart)
          case x:Xov => new Mterm(oppart,mtermfct.mdelvp_new(x,csimpru,varpart,termstack,mvrepl,afcts,false),
                                  appart)
          case x:Numexpr =>
             val numexpr = x.numexpr
             if (!numexpr.xovp) {dialog_fct.warn(lformat("Nonvariable numexpr ~A in mdel-new",ter)); fail}
             new Mterm(oppart,mtermfct.mdelvp_new(numexpr.asInstanceOf[Xov],csimpru,varpart,termstack,mvrepl,afcts,true),
                       appart)
          case _ => new Mterm(oppart,varpart,mtermfct.mdelapp_new(ter,csimpru,appart,termstack,mvrepl,afcts))},
        this);

  /*! \item[mterm-extract-csimpseqf\hfill mterm] returns csimpseqf list of mterm
 */

  def mterm_extract_csimpseqf : List[Seq] =
    detunion(lmapcartolist((x:(Expr,Cont)) => x._2.cont_extract_csimpseqf,oppart).foldLeft(List[Seq]())(detunion(_,_)),
	      lmapcartolist((x:((Xov,(Boolean,Boolean)),Cont)) => x._2.cont_extract_csimpseqf,varpart).foldLeft(List[Seq]())(detunion(_,_)))

  def allrules_mterm : List[Csimprule] = 
    mtermfct.allrules_appart(appart):::mtermfct.allrules_oppart(oppart):::
         mtermfct.allrules_varpart(varpart)
}
