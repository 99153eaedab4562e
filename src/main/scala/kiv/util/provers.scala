/*
 * Derives an operation precedence and a sort order for a specification from its simplifier rules
 * and signature hierarchy. gen_ordering_new gathers local and instantiated simplifier rules plus
 * top and axiom signatures, and passes them to gen_ordering_spass_new. That function turns each
 * rewrite equation into a pair of first differing operations via firstdiffops, adds
 * higher-over-lower pairs per signature level, and sorts them with extwtopsort. When a cycle
 * appears, resolve_confl chooses which pair to give up. optimize_order, maxso and thearity
 * rearrange an operation list against such a sort order.
 */
package kiv.util

import basicfuns._
import kiv.basic._
import kiv.expr.{Expr, Type}
import kiv.expr.opxovconstrs.mkop
import kiv.lemmabase.{Lemmabase, Lemmainfo, Speclemmabases, Instlemmabase}
import kiv.printer.prettyprint
import kiv.signature.globalsig
import listfct._
import kiv.proof.Seq
import kiv.signature.{Anysignature}
import kiv.spec.Spec
import kiv.spec.splitspec
import primitive._
import topsortfct._

object provers {

  /**
   * Constants count as arity 0, and functions and predicates as the length of their sortlist; any
   * other expression is reported as an error.
   */
  def thearity(aspecop: Expr): Int =
    if (aspecop.constp) 0
    else if (aspecop.fctp) aspecop.sortlist.length
    else if (aspecop.prdp) aspecop.sortlist.length
    else print_error_anyfail("Unknown specop in thearity")

  // the sort of aspecop's type that comes last in sort_order
  def maxso(aspecop: Expr, sort_order: List[Type]) : Type = {
    // Folds over the type's sorts, keeping whichever of each pair has the lower posfail position
    // in sort_order. When a lookup fails, the second branch re-tests x alone so the error names
    // the sort that is missing.
    val soli = aspecop.typ.sorts_of_type
    soli.tail.foldLeft(soli.head) ((x,y) => {
      orl(if (posfail(x, sort_order) > posfail(y, sort_order)) y else x,
        {posfail(x, sort_order);print_error_anyfail(prettyprint.lformat("Undefined sort ~A in maxso",y))},
        print_error_anyfail(prettyprint.lformat("Undefined sort ~A in maxso",x)))})
  }

  /**
   * A key absent from ali makes assocsnd fail, which yields false.
   */
  def pair_in_assocli[A,B](fpa: A,spa: B, ali: List[(A, List[B])]): Boolean = orl(assocsnd(fpa, ali).contains(spa), false)

  def optimize_order(tord: List[Expr], pord : List[(Expr,List[Expr])], pord2:List[(Expr,List[Expr])], sort_order: List[Type]) : List[Expr] ={
    // el moves past head tel only if neither pord nor pord2 requires tel before el, el's maxso
    // index is no later than tel's, and one more test holds: pord2 puts el before tel, el's sort
    // is strictly earlier, or el has larger arity. Otherwise el goes in front. The +1 turns
    // indexOf's -1 for an absent sort into 0.
    def insert_torder(tord : List[Expr], el: Expr) : List[Expr] ={
      if(tord.isEmpty)
        List(el)
      else{
        val tel = tord.head
        val s_el = maxso(el, sort_order)
        val s_tel = maxso(tel, sort_order)
        if(!pair_in_assocli(tel,el,pord)
          && !pair_in_assocli(tel, el, pord2)
          && sort_order.indexOf(s_el)+1 <= sort_order.indexOf(s_tel)+1
          && (pair_in_assocli(el, tel, pord2)
          || sort_order.indexOf(s_tel)+1 > sort_order.indexOf(s_el)+1
          || thearity(el) > thearity(tel)))
          tel::insert_torder(tord.tail,el)
        else
          el::tord
      }
    }

    // Each element is inserted into the list built so far, and the result is reversed at the end.
    tord.foldLeft(List[Expr]()) (insert_torder).reverse
  }

  /**
   * Example: for f(a) and f(b) the heads agree, so the argument pairs are zipped, equal ones
   * dropped, and recursion on (a, b) returns (a, b). For f(g(x)) and h(x) the result is (f, h). A
   * side that is neither a constant nor an application makes it fail.
   */
  def firstdiffops(te1:Expr,te2:Expr):(Expr,Expr) = {
    if (!te1.fcttermp) {
      if (!te1.constp) fail
      else if (te2.fcttermp) (te1,te2.fct)
      else if (te2.constp) (te1,te2)
      else fail
    } else {
      val fc1 = te1.fct
      if (te2.constp) (fc1,te2)
      else if (!te2.fcttermp) fail
      else if (!fc1.equals(te2.fct)) (fc1,te2.fct)
      else {
        val subte1_subte2 = mapcar2[Expr,Expr,(Expr,Expr)]((a,b)=>(a,b), te1.termlist,te2.termlist).filterNot(pa=> pa._1.equals(pa._2))
        firstdiffops(subte1_subte2.head._1, subte1_subte2.head._2)
      }
    }
  }

  /**
   * Walks li from el and returns the first pair (next, previous) that is not in allpas, failing
   * when every pair is there. The chosen pair must also be in pali, otherwise an error is printed.
   */
  def resolve_confl_h[A](el:A,li:List[A], allpas:List[(A,A)], pali:List[(A,A)]) : (A,A) ={
    val res =
      if (li.isEmpty) fail
      else {
        val el2 = li.head
        val p = (el2,el)
        if (!(allpas.contains(p))) p
        else resolve_confl_h(el2,li.tail, allpas, pali)
      }
    if(pali.contains(res)) res
    else 
      print_error_anyfail("resolvconfl-h: strange situation (continuing with default)")
  }

  /**
   * If no pair can be chosen that way, mincycle on the same list and pairs decides.
   */
  def resolve_confl[A](li : List[A], pali: List[(A,A)], allpas: List[(A,A)])  =
    orl(resolve_confl_h(li.head,li.tail, allpas, pali),
      mincycle(li,pali))

  /**
   * An existing key gets the second component adjoined to its successors; a new key fails in
   * assocsnd and is prepended with a one-element list.
   */
  def pali_to_assocli[A,B](pali:List[(A,B)]) : List[(A,List[B])] =
    pali.foldLeft(List[(A,List[B])]()) ((res,pa) => {
      val fpa = pa._1
      orl({
        val succs = assocsnd(fpa, res)
        set_assoc(fpa,adjoin(pa._2,succs), res)
      },
        (fpa,List(pa._2))::res)})

  def gen_ordering_spass_new(simprules : List[Seq],topsigs: List[Anysignature],axsigs : List[Anysignature],spsorts:List[Type]):
    (List[List[Expr]],List[List[Type]])  ={
    // Only weak rewrite sequents contribute, through their first succedent formula; an implication
    // contributes only its conclusion.
    val rewfmas = mapremove[Seq,Expr](sr => if (sr.is_weak_rewrite_seq) sr.suc.fmalist1.head
    else fail, simprules)
    val reweqs = rewfmas.map(phi => if (phi.impp) phi.fma2 else phi)
    val reweqs1 = reweqs.filter(x=>((x.term2.constp)||(x.term2.fcttermp)))
    // Rules whose right side is a weak subterm of the left side produce no pair.
    val reweqs2 = reweqs1.filterNot(x=>(x.term2.weak_subtermp(x.term1)))
    val rewpas0a = mapremove((x:Expr) => firstdiffops(x.term1,x.term2), reweqs2)
    val rewpas0 = rewpas0a.filter(x => ((x._1.opp)&& (x._2.opp)))
    val rewpas = {val xops = List(mkop(Sym(":")),mkop(Sym("=")))
      rewpas0.filterNot(x=> ((xops.contains(x._1)) || (xops.contains(x._2))))
    }

    // Within each aligned top/axiom signature pair, every top-signature operation is put above
    // each axiom-signature operation not already in the top signature.
    val specpas =
      mapcan2[Anysignature,Anysignature,(Expr,Expr)](
        (topsig,axsig) => {
          val higherfcts = topsig.opsofsig;
          val all_lowerfcts = axsig.opsofsig ;
          val lowerfcts = detdifference(all_lowerfcts, higherfcts);
          mapcan[Expr,(Expr,Expr)](hfct =>
            mapremove[Expr,(Expr,Expr)](lfct =>
              if (hfct.equals(lfct)) fail else (hfct,lfct), lowerfcts),
            higherfcts);
        }, topsigs, axsigs);
    // Same construction for sorts, but sorts shared by both signatures are not removed first.
    val spas =
      mapcan2[Anysignature,Anysignature,(Type,Type)](
        (topsig,axsig) => {
          val lowersos = axsig.sortlist
          val highersos = topsig.sortlist
          mapcan[Type,(Type,Type)](hso =>
            mapremove[Type,(Type,Type)](lso=>
              if (hso.equals(lso)) fail else (hso,lso), lowersos),
            highersos)}, topsigs, axsigs)
    val sort_order0 = wtopsort(spas)._1;
    // Sorts from spsorts plus the boolean sort that wtopsort did not place are appended as one
    // final group.
    val rest_sorts= detdifference(spsorts:+globalsig.bool_sort, mk_append(sort_order0))
    val sort_order = sort_order0:+rest_sorts;
    val allpas = rewpas:::specpas
    val totalorder_conflicts =
      extwtopsort[Expr](allpas,resolve_confl(_,_,allpas))
    val realconfls = detintersection[(Expr,Expr)](totalorder_conflicts._2,allpas)
    // Conflicts that are real input pairs only trigger this warning; the ordering is still
    // returned.
    if(!(realconfls.isEmpty)) println(prettyprint.lformat("Warning: Conflicting entries ~A when generating ordering.",realconfls))
    else ()

    (totalorder_conflicts._1, sort_order)
  }

  def add_prefix_to_lemmas(linfos : List[Lemmainfo], prefix : String) : List[Lemmainfo] =
    // Example: prefix "S_I" and lemma name "lem" give "S_I_lem" after string_to_asciistring.
    linfos.map(linfo => linfo.setLemmaname(stringfuns.concat(List(prefix,"_", stringfuns.string_to_asciistring(linfo.lemmaname)))))

  def gen_ordering_new(sp:Spec,base:Lemmabase,subbases : List[Speclemmabases],spsorts : List[Type]) = {
    // The first components of the split serve as top signatures and the second as axiom
    // signatures, and gen_ordering_spass_new pairs them by position.
    val sccs = splitspec.split_spec(sp)
    val topsigs = fsts(sccs)
    val axsigs = snds(sccs)

    // lemmas of all instantiated sub-bases, prefixed with spec and instance name
    val allsublinfos =
      mapcan((x : Speclemmabases) => {
        val instlbs = x.speclemmabasesbases
        val specnam = stringfuns.string_to_asciistring(x.speclemmabasesspec)
        mapcan((y : Instlemmabase) => {
          val instnam = stringfuns.string_to_asciistring(y.instlbname)
          val nam12 = stringfuns.concat(List(specnam,"_",instnam))
          add_prefix_to_lemmas(y.instlbbase.theseqlemmas, nam12)
        }, instlbs)
      }, subbases)

    val sirus = mapremove[Lemmainfo,Seq](linfo => if(linfo.is_simprule) linfo.thelemma else fail, allsublinfos)
    val lsirus = mapremove[Lemmainfo,Seq](linfo => if (linfo.is_localsimprule)  linfo.thelemma else fail, base.theseqlemmas)
    // Instance signatures are appended after the spec's own, in the same instance order for top
    // and axiom lists.
    val alltopsigs = topsigs:::(mapcan[Speclemmabases,Anysignature](x =>
      mapcan[Instlemmabase,Anysignature] (x=> x.instlbtopsigs, x.speclemmabasesbases), subbases))
    val allaxsigs = axsigs:::(mapcan[Speclemmabases,Anysignature](x =>
      mapcan[Instlemmabase,Anysignature] (x=> x.instlbsigs, x.speclemmabasesbases), subbases))
    val simprules = lsirus:::sirus
    val subspecs = sp.subsig_of_spec
    gen_ordering_spass_new(simprules,alltopsigs,allaxsigs,spsorts)

  }
}
