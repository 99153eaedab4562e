package kiv.expr

import kiv.prog.Prog
import kiv.rewrite.{ACIList, Simpllist}
import kiv.rewrite.installcode.maybe_install_ac
import kiv.simplifier.Csimprule
import kiv.util.primitive._

trait EqualmodRenPExpr {
  this: PExpr =>

/* equalmodren_pexpr */
  def equal_mod_renaming(cobj: PExpr, acilist: ACIList, ren: List[(Xov, Xov)] = List()) : Option[((List[Xov], List[Xov]),List[Csimprule])] = {
    // AC operators are installed and the match and renaming state are reset, because
    // eql_mod_ren_pexpr reads that shared state.
    maybe_install_ac(acilist);
    Acmatch.init_acmatch(List(),0);
    equalmodren.init_renaming(ren,Some(true));
    val res = eql_mod_ren_pexpr(cobj);
    // Only on success are the renaming and the used AC rules returned.
    if(res) Some(equalmodren.get_renaming,Acmatch.get_acmatch_usedrules._1) else  None }

  def eql_mod_ren_pexpr(cobj: PExpr) : Boolean = this match {
    case PAp(pfct,ptermlist) =>    
      cobj.papp && Forall2((x:PExpr,y:PExpr) => x.eql_mod_ren_pexpr(y),pfct::ptermlist,cobj.pfct::cobj.ptermlist)
    case e:Expr => cobj.exprp && e.eql_mod_ren(cobj.asInstanceOf[Expr])
    case p:Prog => cobj.progp && p.eql_mod_ren(cobj.asInstanceOf[Prog]) }

  /**
   * The renaming (variables of this, the variables of target they become) under which this equals
   * target, without AC operators; equations may be turned around only with swapeqsp. Fails if
   * there is none.
   */
  def rename_prog(target: PExpr, swapeqsp: Boolean): (List[Xov], List[Xov]) = {
    maybe_install_ac(Simpllist.null_acilist)
    Acmatch.init_acmatch(List(), 0)
    equalmodren.init_renaming(List(), Some(swapeqsp))
    if (eql_mod_ren_pexpr(target)) equalmodren.get_renaming else kiv.util.basicfuns.fail()
  }

  /**
   * Same check with no AC operators and an empty starting renaming, giving only a Boolean.
   */
  def equal_mod_renaming_test(cobj: PExpr) : Boolean = {
    maybe_install_ac(Simpllist.null_acilist);
    Acmatch.init_acmatch(List(),0);
    equalmodren.init_renaming(List(),Some(true)); 
    eql_mod_ren_pexpr(cobj) }
}
