/*
 * Removes a rule from a continuation and collects the rules it holds. A continuation is either a
 * flat list of entries tied to rules or an Mterm index, and each method delegates to the Mterm in
 * the second case, so the methods recurse through nested Mterms.
 */
package kiv.simplifier

import kiv.expr.{Expr, Xov}
import kiv.gui.dialog_fct
import kiv.printer.prettyprint.lformat
import kiv.proof.Seq
import kiv.util.basicfuns.fail

trait MtermFctCont {
  self: Cont =>
  def mdel_cont_new(termstack:List[Expr],csimpru:Csimprule,mvrepl:(List[Xov],List[Xov]),afcts:List[Expr]) : Cont = {
    // With no terms left to descend into, a flat list drops every entry whose rule equals csimpru.
    if (simplcontp && termstack.isEmpty){
      simpllist.length
      val new_cont = new Simplcont(simpllist.filterNot(csimpru==_.csimprule));
      new_cont.simpllist.length
      new_cont }
    else { 
      if (!mtermcontp || termstack.isEmpty) { 
        if (mtermcontp) dialog_fct.warn(lformat("Unexpected empty termstack in mdel-cont-new, csimpru ~A",csimpru))
        else if (termstack.isEmpty) dialog_fct.warn(lformat("neither mtermcont nor not-empty stack in mdel-cont-new, csimpru: ~A",csimpru))
        else dialog_fct.warn(lformat("Expected an mtermcont, csimpru: ~A",csimpru))
        fail };
      val new_mter = mterm.mdellist_new(termstack,csimpru,mvrepl,afcts);
      new Mtermcont(new_mter)}
  }

  def cont_extract_csimpseqf : List[Seq] =
    if (mtermcontp) mterm.mterm_extract_csimpseqf
    else simpllist.map(_.csimprule.thecsimpseq)

  def allrules_cont : List[Csimprule] =
    if (mtermcontp) mterm.allrules_mterm
    else simpllist.map(_.csimprule)

}
