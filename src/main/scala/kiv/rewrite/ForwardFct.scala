/*
 * Keeps a simplifier's forward rules in four tables (equation and predicate triggers, each for
 * antecedent and succedent), and every insert or delete returns a new Forwardrules. A rule
 * sequent's first succedent formula is an implication whose first conjunct is the trigger, whose
 * other conjuncts are side conditions, and whose conclusion is the derived formula.
 * gen_forwardrules deletes old rules before adding new ones. The Lemmabase side hands it only the
 * lemmas that differ between an old and a new base and stores the result in the system info.
 */
package kiv.rewrite

import kiv.proof.Seq
import kiv.expr._
import kiv.util.primitive._
import kiv.lemmabase._
import kiv.printer.prettyprint._
import kiv.kivstate.Systeminfo
import kiv.simplifier._
import kiv.util.basicfuns._
import kiv.util.primitive


trait ForwardFctForwardrules {
  this: Forwardrules =>

//fw insert fct
  def insert_fw_eqant(eqfma:Expr, predsim:Anysimpl, afcts:List[Op]):Forwardrules =
    // The equation is inserted in both orientations, so either side can trigger it; the inner
    // insert's table is the one the outer insert extends.
    Forwardrules(mtermfct.inserteq(false, eqfma.term1,eqfma.term2,predsim,mtermfct.inserteq(false, eqfma.term2,eqfma.term1,predsim,feqant,afcts),afcts),
                 fpredant, feqsuc, fpredsuc)
  def insert_fw_eqsuc(eqfma:Expr, predsim:Anysimpl, afcts:List[Op]):Forwardrules = 
    Forwardrules(feqant, fpredant, 
                 mtermfct.inserteq(false, eqfma.term1,eqfma.term2,predsim,
                                   mtermfct.inserteq(false, eqfma.term2,eqfma.term1,predsim,feqsuc,afcts),afcts),
                 fpredsuc)
  def insert_fw_predant(predfma:Expr, predsim:Anysimpl, afcts:List[Op]):Forwardrules =
    Forwardrules(feqant, mtermfct.insertpred(false, predfma, predsim,fpredant,afcts),feqsuc, fpredsuc)
  def insert_fw_predsuc(predfma:Expr, predsim:Anysimpl, afcts:List[Op]):Forwardrules = 
    Forwardrules(feqant, fpredant, feqsuc, mtermfct.insertpred(false, predfma, predsim,fpredsuc,afcts))

//del forward rule fcts

  def delete_fw_eqant(eqfma:Expr, csimpru:Csimprule, afcts:List[Op]):Forwardrules =
    // Both orientations are removed, matching the two inserted by insert_fw_eqant.
    Forwardrules(mtermfct.deleteeq(eqfma.term1, eqfma.term2, csimpru, mtermfct.deleteeq(eqfma.term2, eqfma.term1, csimpru,feqant,afcts),afcts),
                 fpredant, feqsuc, fpredsuc)
  def delete_fw_eqsuc(eqfma:Expr, csimpru:Csimprule, afcts:List[Op]):Forwardrules = 
    Forwardrules(feqant, fpredant, 
                 mtermfct.deleteeq(eqfma.term1,eqfma.term2, csimpru, mtermfct.deleteeq(eqfma.term2, eqfma.term1, csimpru, feqsuc,afcts),afcts),
                 fpredsuc)
  def delete_fw_predant(predfma:Expr, csimpru:Csimprule, afcts:List[Op]):Forwardrules =
    Forwardrules(feqant, mtermfct.deletepred(predfma,csimpru,fpredant,afcts),feqsuc, fpredsuc)
  def delete_fw_predsuc(predfma:Expr, csimpru:Csimprule, afcts:List[Op]):Forwardrules = 
    Forwardrules(feqant, fpredant, feqsuc, mtermfct.deletepred(predfma,csimpru, fpredsuc,afcts))

  def insert_forward_rule[A]
                         (seq:Seq, afcts:List[Op], cfcts:A):Forwardrules = 
    // orl gets this closure and the unchanged rule set as its alternative.
    orl(()=>{val phi0 = seq.suc.head
             val phi0s = phi0.fma1.split_conjunction
             val phis = phi0s.tail  
             val phi = phi0s.head
             val psi = phi0.fma2 
             val predli = phis.filter(_.predp)
             val eqli = phis.filter(_.equp)
             // Side conditions that are neither predicates nor equations must be negations; their
             // bodies are split again, and anything left over lands in rest and rejects the rule.
             val negli = detdifference(detdifference(phis, predli), eqli).map(_.fma)
             val negpredli = negli.filter(_.predp)
             val negeqli = negli.filter(_.equp)
             val rest = detdifference(detdifference(negli, negpredli), negeqli)
	     // Example: p(x) ∧ q(x) ∧ ¬ x = y → r(x) gives trigger p(x), predli [q(x)], negeqli [x =
	     // y] and an empty rest, so it goes to the predicate-antecedent table.
	     rest.isEmpty match{ 
             case false => fail
             case true =>
                 val predsim = Forwardsimpl(eqli,predli,negeqli,negpredli, seq.ant,psi,Nil,Nil,Nil,Csimpforward(seq))
                 // Trigger kind picks the table: equation to eqant, predicate to predant, negated
                 // predicate to predsuc, negated equation to eqsuc; any other trigger fails.
                 if (phi.eqp) insert_fw_eqant(phi, predsim, afcts)
                 else if (phi.predp) insert_fw_predant(phi, predsim, afcts)
                 else if (phi.negp && phi.fma.predp) insert_fw_predsuc(phi.fma, predsim, afcts)
                 else if (phi.negp && phi.fma.eqp) insert_fw_eqsuc(phi.fma, predsim, afcts)
                 else  fail}},this)

  def del_forward_rule[A]
                      (seq:Seq, afcts:List[Op], cfcts:A):Forwardrules = {
    val csimpru = Csimpforward(seq)
    // Only the trigger is read here, and side conditions are not checked; an unrecognised trigger
    // raises an error rather than failing quietly.
    val phi = seq.suc.head.fma1.split_conjunction.head
    val newphi = if (phi.negp) phi.fma else phi; 
    (newphi, csimpru, this,afcts)
    if (phi.eqp) delete_fw_eqant(phi, csimpru, afcts)
    else if (phi.predp) delete_fw_predant(phi, csimpru, afcts)
    else if (phi.negp && phi.fma.predp) delete_fw_predsuc(phi.fma, csimpru, afcts)
    else if (phi.negp && phi.fma.eqp) delete_fw_eqsuc(phi.fma, csimpru, afcts)
    else print_error_anyfail(lformat("Cannot delete illegal forward rule ~%~%~A~%", seq))  
  }

  def add_forward_rules[A]
                       (fwseqs:List[Seq], afcts:List[Op], cfcts:A):Forwardrules =
    // Each insert builds on the previous result, and an empty list returns this unchanged.
    fwseqs.foldLeft(this)((fwrules,fwseq)=>fwrules.insert_forward_rule(fwseq, afcts, cfcts))

  def del_forward_rules[A]
                       (fwseqs:List[Seq], afcts:List[Op], cfcts:A):Forwardrules =
    fwseqs.foldLeft(this)((fwrules,fwseq)=>fwrules.del_forward_rule(fwseq,afcts,cfcts))

  def gen_forwardrules[A]
                      (toaddlems:List[Seq],todellems:List[Seq],afcts:List[Op],cfcts:A):Forwardrules =
    // Deletions run first, so additions act on the already reduced tables.
    del_forward_rules(todellems, afcts,cfcts).add_forward_rules(toaddlems,afcts,cfcts)

}


trait ForwardFctLemmabase {
  this: Lemmabase  =>

  def regen_localdlforwardrules(oldbase:Lemmabase, sysinfo:Systeminfo) = { 
    val datas = sysinfo.sysdatas
    val simpstuff = datas.datasimp
    // Lemmas in both bases are neither deleted nor re-added; only the two set differences go to
    // gen_forwardrules.
    val oldfwlems = oldbase.localforwardrules_from_base.map(_.thelemma)
    val newfwlems = localforwardrules_from_base.map(_.thelemma)
    val newfwrules = simpstuff.forwardrules.gen_forwardrules(primitive.detdifference(newfwlems, oldfwlems),
                                     primitive.detdifference(oldfwlems, newfwlems),
                                     fsts(simpstuff.dsimplist.assocfcts),
                                     fsts(simpstuff.dsimplist.commfcts))
    // The new rules replace the old ones inside the simplifier data of sysinfo.
    sysinfo.setSysdatas(datas.setDatasimp(simpstuff.setForwardrules(newfwrules)))
  }
}
