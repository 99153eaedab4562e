/*
 * Supports the VD induction heuristic in two ways: it keeps a table of earlier proof nodes, and it
 * builds the induction hypothesis formula used when a VD induction step reuses one of those nodes.
 * The table lives in the Systeminfo heuristic info under "VD induction". It maps each pair of
 * (last VD hypothesis variable, or true_op when there is none; antecedent temporal program
 * formula) to a list of (tl step number, tree path) entries. update_vdind_heuinfo_tree descends
 * first subtrees to the first inner node with a cosicomment, records it, and then walks that
 * subtree with update_vdindtable_subtree. At each rule node the rule name decides whether premises
 * are recorded and whether the conclusion's entry is removed first. get_vdindhypfma later reads
 * the selected node and turns its sequent into a lexicographically guarded, universally closed
 * implication.
 */
package kiv.rule

import kiv.expr._
import kiv.printer.Prettyprint.{xformat, lformat}
import kiv.proof._
import kiv.util
import kiv.util.listfct
import kiv.util.basicfuns.{fail, orl, print_error_anyfail}
import kiv.lemmabase.SpeclemmabaseList.toSpeclemmabaseList
import kiv.prog._
import kiv.kivstate.Systeminfo
import scala.collection.mutable.HashMap
import ExprConstrs.{mkall, mkvarprogexpr}
import ExprConstrs.mkopap
import Exprfuns._
import FormulaFct.{mk_conjunction, mk_disjunction}
import treefct.divide_subtreesandgoalinfos
import listfct.remove_element
import listfct.{is_prefix}
import kiv.util.primitive.Map2
import kiv.signature.defnewsig._
import progfct.mk_comp
import TreeConstrs.mkseq
import kiv.signature.globalsig.true_op

object VDIndFct{

  /**
   * Rule names after which the conclusion's table entry is removed and, only if that removal
   * succeeds, entries are added for the premises.
   */
  val store_if = List("simplifier",
  "apply elim lemma",
  "weakening",
  "weaken VD induction",
  "subst equation",
  "generalise",
  "cut formula",
  "simplify",
  "extract vars",
  "weaken",
  "case distinction")

  /**
   * Rule names after which premise entries are added without removing anything for the conclusion.
   */
  val store_only = List("step",
  "VD induction",
  "tl assign left",
  "tl assign right",
  "tl if right",
  "tl if left",
  "tl if positive right",
  "tl if positive left",
  "tl if negative right",
  "tl if negative left",
  "tl while right",
  "tl while left",
  "tl while unwind right",
  "tl while unwind left",
  "tl while exit right",
  "tl while exit left",
  "tl await left",
  "tl await right",
  "tl skip left",
  "tl skip right",
  "tl abort left",
  "tl abort right")

  /**
   * Context rule names reached through ctxtrule_name for the "TL" rules; listed in store_if too,
   * so either check admits it.
   */
  val store_context_rule = List("generalise")

  // calculate initial set of keys
  def sc_calc_keys_h(vs:List[Xov],pos:List[Xov],neg:List[Xov],init_keys:List[Expr]) : List[Expr] = if(vs.isEmpty) init_keys
		      else{
			 // Builds the keys from the last variable backwards. A variable in pos is conjoined
			 // positively, one in neg negatively, and any other variable doubles the list with
			 // both signs. Example: vs=[a,b], pos=[a], neg=[], init_keys=[k] gives [a∧(b∧k),
			 // a∧(¬b∧k)].
			 val res = sc_calc_keys_h(vs.tail,pos,neg,init_keys)
                         if(pos contains (vs.head)) res map (e => mkcon(vs.head,e))
                         else if(neg contains (vs.head)) res map (e =>mkcon(mkneg(vs.head),e))
                         else (res map (e => mkcon(vs.head,e))) ::: (res map (e =>mkcon(mkneg(vs.head),e)))
                      }

/* ************************************************************************
                  auxilliary stuff
************************************************************************ */

  // iterate through three lists and make predicate
  def make_lexical_ih_preds(ind_preds:List[Expr],ren_pred_lhs:List[Expr],pred_rhs:List[Expr],eqs:List[Expr]) : Expr =
    // A position whose renamed left term differs from the right term contributes the disjunct
    // pred(lhs,rhs) conjoined with equations for the earlier differing positions. Equal positions
    // are skipped and add no equation, and the call fails when the last position is equal.
    // Example: preds [<1,<2], lhs [x1,x2], rhs [y1,y2] gives <1(x1,y1) ∨ (<2(x2,y2) ∧ x1=y1).
    if(ren_pred_lhs.head != pred_rhs.head) {
      // make induction predicate
      val first_pred = mk_conjunction(ExprConstrs.mkap(ind_preds.head,List(ren_pred_lhs.head,pred_rhs.head)) :: eqs)
      // are there any more lexical induction hypothesis
      if(ind_preds.tail.isEmpty) first_pred
      else mkdis(first_pred,make_lexical_ih_preds(ind_preds.tail,ren_pred_lhs.tail,pred_rhs.tail,eqs :+ mkeq(ren_pred_lhs.head,pred_rhs.head)))
    } else {
      // equation for the given renamed index:
      if(ind_preds.tail.isEmpty) fail
        else make_lexical_ih_preds(ind_preds.tail,ren_pred_lhs.tail,pred_rhs.tail,eqs)
    }

  // for a given induction variable, return the corresponding <-predicate
  def get_ind_predicate(ind_var:Expr,less_preds:List[Expr]) : Expr = {
    // Matching uses only the type of the predicate's first argument, so exactly one predicate must
    // exist per sort; zero or several predicates are reported as errors.
    val prds = less_preds.filter(a_pr => ind_var.typ == a_pr.argtypes.head)
    if(prds.isEmpty) print_error_anyfail(xformat("Internal error: Cannot find wellfounded predicate ~\n                                      for term ~A with sort ~A of induction hypothesis."
                                      , ind_var, ind_var.typ))
    else if(prds.length > 1) print_error_anyfail(xformat("Internal (known) error: Several wellfounded predicates ~A ~\n                                      for term ~A with sort ~A of induction hypothesis. ~\n                                      Please contact the KIV support for correcting the bug :-)."
                                     , prds, ind_var, ind_var.typ))
    else prds.head
  }

  // removes the element of a set that fulfills function, fails otherwise
  def remove_if_fail[A](fun:A => Boolean,li:List[A]) : List[A] = 
    // Reaching the end of the list without a match fails. At the first match, that element and
    // every later match are dropped, and the order of the rest is kept; for example, with fun =
    // even, [1,2,3,4] becomes [1,3].
    if(li.isEmpty) fail
    else if(fun(li.head)) (li.tail) filterNot fun
    else li.head :: remove_if_fail(fun,li.tail)

  // numbers the pairs of the list, starting with no:
  // input: [(a1,b1),(a2,b2),...] output: [(no,a1,b1),(no+1,a2,b2),...]
  def enumerate_pair2triple_h[A,B](no:Int,li:List[(A,B)]) : List[(Int,A,B)] =
    if(li.isEmpty) Nil
    else (no,li.head._1,li.head._2) :: enumerate_pair2triple_h(no+1,li.tail)

  /**
   * Numbering starts at 1, matching the 1-based child indices used in tree paths elsewhere in this
   * file.
   */
  def enumerate_pair2triple[A,B](li:List[(A,B)]) : List[(Int,A,B)] = enumerate_pair2triple_h(1,li)

  // for each subtree, get its conclusion together with its goalinfo
  def get_nextnodes_h(subtrees:List[Tree],goalinfos:List[List[Goalinfo]]) : List[(kiv.proof.Seq,Goalinfo)] =
    if(subtrees.isEmpty) Nil
    else {
     val fstsubtree = subtrees.head
     val nextnode_with_goalinfo =
       // An open leaf is paired with the first goalinfo of its list. An inner node is paired with
       // its conclusion and the info stored in its comment. subtrees and goalinfos are consumed in
       // lockstep.
       if(fstsubtree.seqp) (fstsubtree.asInstanceOf[kiv.proof.Seq],goalinfos.head.head)
       else {val concl = fstsubtree.concl
             val conclinfo = fstsubtree.comment.cominfo
             (concl,conclinfo)
            }
     nextnode_with_goalinfo :: get_nextnodes_h(subtrees.tail,goalinfos.tail)
  }

  /**
   * The triple components are the subtree number, the subtree and its goalinfos; the number is
   * dropped here.
   */
  def get_nextnodes(triples:List[(Int,Tree,List[Goalinfo])]) : List[(kiv.proof.Seq,Goalinfo)] = {
    val subtrees = listfct.triple2s(triples)
    val goalinfos = listfct.triple3s(triples)
    get_nextnodes_h(subtrees,goalinfos)
  }

  //search for step or VD induction
  def update_vdind_heuinfo_tree_h(tree:Tree,goalinfos:List[Goalinfo],
                                  sysinfo:Systeminfo,path:List[Int]) : Systeminfo = {
    // The first inner node with a cosicomment is recorded at its own path, and its whole subtree
    // is then processed from that path.
    if(!tree.seqp && tree.comment.cosicommentp ) {                    // found a dev-node
        val sysinfo1 = sysinfo.add_entry_vdindtable(path,tree.concl,tree.comment.cominfo)
        val hist = tree.comment.comhist
        sysinfo1.update_vdindtable_subtree(path,tree,goalinfos)
    }
    else if(!tree.seqp && !tree.subtr.isEmpty)                 // search for dev nodes
      // Only the first child is followed while searching, so the path grows by 1 at each level; a
      // leaf ends the search with sysinfo unchanged.
      update_vdind_heuinfo_tree_h(tree.subtr.head,goalinfos,sysinfo,path :+ 1)
    else sysinfo
  }

  def update_vdind_heuinfo_tree(tree:Tree,goalinfos:List[Goalinfo],sysinfo:Systeminfo) : Systeminfo =
    update_vdind_heuinfo_tree_h(tree,goalinfos,sysinfo,Nil)

}

/**
 * vdindhypp holds for an application whose function symbol is a variable, which is the form V(t)
 * of a VD induction hypothesis.
 */
trait VDIndFctExpr{this:Expr =>
  // is the formula vdinduction hypothesis
  def vdindhypp = app && fct.xovp

  // the formula itself, plus the formula with only the final loop if the program ends in an unwound while
  def keys_of_relevant_vd_fma: List[Expr] =
   // Besides the formula itself, a second key is produced when the program is P; L and L is a
   // true-guarded loop whose body equals P, or equals skip; P for plain while. Example: α; while
   // true do α also yields the key [vl] while true do α.
   if(this.varprogexprp){
      val progs = this.prog.flatten_comp
      if(progs.tail.isEmpty) List(this)
      else {
       val lastprog = progs.last
       if(lastprog.itlwhilep && lastprog.bxp.truep && (mk_comp(progs.init.map(_.toProg)) == lastprog.prog))
           List(this, mkvarprogexpr(this.vl,lastprog))
       else if(lastprog.whilep && lastprog.bxp.truep && (mk_comp(Skip :: progs.init.map(_.toProg)) == lastprog.prog))
           List(this, mkvarprogexpr(this.vl,lastprog))
       else List(this)
      }
    }
   else List(this)
}

trait VDIndSeqFct{this: kiv.proof.Seq =>
/* makes a new sequent without the indhyp in the antecedens */
/* removes indhyp from a sequent if it exists */
  def remove_indhyp(ginfo: Goalinfo):kiv.proof.Seq =
    // The antecedent is changed only when the goalinfo says an induction hypothesis exists; the
    // position comes from get_indhyppos.
    if(!ginfo.indhypp) this else {
      val antfmas = ant
      val ih_pos = this.get_indhyppos(ginfo)
      val antfmas_noindhyp = remove_element(ih_pos,antfmas)
      mkseq(antfmas_noindhyp, suc)
    }

  // get the variable induction hypothesis, if it exists and if its of the form b <_c
  def get_vdindhyps(goalinfo : Goalinfo) : List[Expr] =
    if(!goalinfo.indhypp) Nil
    else {
       val ih = this.get_indhyp(goalinfo)
       // Only the first conjunct is tested, so a mixed conjunction is returned whole when it
       // starts with a VD hypothesis; get_vdindhypfma checks all of them afterwards.
       val ihs = ih.split_conjunction
       if(ihs.head.vdindhypp) ihs else Nil
    }


  // calculate keys for a given seq, if the heuristic VDIndHypTable will be used
  def get_relevant_vd_fmas[A](goalinfo:A) : List[Expr]  =
     // remove all unncessary formulas from antecedens
     // get the program fmas
     this.ant filter (_.tlprogfmap)

  // compute the VD induction hypothesis formula from the node at ins_tpath
  def get_vdindhypfma(goalinfo: Goalinfo,devinfo:kiv.kivstate.Devinfo ,ins_tpath: List[Int],failsilent:Boolean) : Expr = {
     val hypos = this.get_vdindhyps(goalinfo)
     // Every error branch below fails silently when failsilent is set and otherwise prints a
     // message.
     if(!hypos.forall(_.vdindhypp))
        if(failsilent) fail
        else print_error_anyfail(lformat("Internal error: Induction Hypothesis ~A not suitable for VD induction.",hypos))
     else{
     val hypoxovs = hypos map (_.fct )
     val ctree = devinfo.devinfoctree
     val ginfos = devinfo.devinfoseqinfo
          // calculate the sequent that matches the selected path
     val applytree_ginfos =  ctree.tree_select_plus(kiv.proof.Treepath(ins_tpath),ginfos)
     val applytree = applytree_ginfos._1
     val applyseq = applytree.concl
     val applygoalinfo =  if(applytree.seqp) applytree_ginfos._2.head
                          else if(applytree.comment.cosicommentp)applytree.comment.cominfo
                          else if(failsilent) fail
                          else print_error_anyfail("Internal Error: Selected inner node of proof tree did not have a cosicomment.")

     if(!applygoalinfo.indhypp){
       if(failsilent) fail
       else {println(lformat("Selected node without indhyp has path ~A~%",ins_tpath))
             print_error_anyfail(lformat("Selected node does not contain an induction hypothesis.~%~\n                                             Cannot apply VD induction."))}
   } else {

     val applyhypos = applyseq.get_vdindhyps(applygoalinfo)

     if(applyhypos.isEmpty)
        if(failsilent) fail
        else print_error_anyfail(lformat("Induction hypothesis ~A of selected node is not suitable for applying VD induction.",applyhypos ))
     else {
       val applyhypoxovs = applyhypos map (_.fct)  // if the xov-apps are actually xovs, this is clear
       // The selected node's hypothesis variables must be a prefix of the current ones, so that
       // position i compares the same induction variable in both.
       if(!is_prefix(applyhypoxovs,hypoxovs))
         if(failsilent) fail
         else
           print_error_anyfail(lformat("Cannot apply VD induction. Induction hypotheses ~A of selected node should be a prefix of the following ~A."
                                      ,applyhypoxovs,hypoxovs))
       else{
     // from now on it is safe: applyhypos and hypos are suitable, and prefix fits
     // make predicate:
         val sysinfo = devinfo.devinfosysinfo
         val data = sysinfo.sysdatas
         val spbases = data.speclemmabases
         // Candidate well-founded predicates come from the current unit's base and from all
         // specification lemma bases.
         val less_preds =  devinfo.devinfobase.get_lprds_from_base ::: (spbases lprds_of_specbases )
         // Each hypothesis contributes only its first argument: the measure at the selected node
         // on the left and the current measure on the right.
         val pred_lhs : List[Expr] = applyhypos map (_.termlist.head)
         val pred_rhs : List[Expr] = (hypos.take(applyhypos.length)) map (_.termlist.head)
         val free_rhs = kiv.expr.FreeVars.free_exprlist(pred_rhs)
         // rename if variable clash - free in succedents
         val hypovars = applyseq.vars
         val hypoallvars = applyseq.allvars
         val applyseq_noindhyp = applyseq.remove_indhyp(applygoalinfo)
         // Trivial equations t=t for the left measures are added so that their variables count as
         // free even if the sequent no longer mentions them; they are then quantified.
         val applyseq_noindhyp1 = mkseq(Map2((a:Expr,b:Expr)=>mkeq(a,b),pred_lhs,pred_lhs) ::: applyseq_noindhyp.ant,applyseq_noindhyp.suc)
         // Non-flexible variables free both in the selected sequent and in the current measures
         // must be renamed, or the quantifier would capture the current values.
         val to_ren_vars  = util.primitive.detintersection_eq(applyseq_noindhyp1.free,free_rhs)  filterNot (_.flexiblep)
         val new_vars = new_xov_list(to_ren_vars, hypovars, hypoallvars, true)
         val ren_pred_lhs = pred_lhs map (_.replace(to_ren_vars,new_vars,true))

         // Predicates are looked up with the unrenamed terms; renaming variables does not change a
         // term's type.
         val ind_preds :List[Expr]= pred_lhs map (VDIndFct.get_ind_predicate(_,less_preds))
         val pred_less = VDIndFct.make_lexical_ih_preds(ind_preds,ren_pred_lhs,pred_rhs,Nil)
         val basichypfma = mkimp(mk_conjunction(applyseq_noindhyp.ant),mk_disjunction(applyseq_noindhyp.suc))
                                  .replace(to_ren_vars,new_vars,true)
         // Quantified variables are the sequent's free non-flexible variables, with the clashing
         // ones replaced by their fresh names.
         val qvars = util.primitive.detunion_eq(util.primitive.detdifference_eq(applyseq_noindhyp1.free filterNot (_.flexiblep),to_ren_vars),new_vars)

         // The result has the form ∀ qvars. (measure decreased lexicographically → (Γ → Δ)) taken
         // from the selected node; the quantifier is omitted when qvars is empty.
         if(qvars.isEmpty) mkimp(pred_less,basichypfma)
         else mkall(qvars,mkimp(pred_less,basichypfma))
  }}}}
}
}

trait VDIndFctSysteminfo{this:Systeminfo =>
  // remove entry from table
  // returns the new sysinfo and true; fails if no entry can be removed
  def remove_or_fail_entry_vdindtable(prevpath: List[Int],goalinfo: Goalinfo,seq: kiv.proof.Seq): (Systeminfo,Boolean) = {

    val keysofrelfmas = seq.get_relevant_vd_fmas(goalinfo)
    // Keys are the antecedent temporal program formulas from get_relevant_vd_fmas, which ignores
    // the goalinfo. Because += on the mutable HashMap returns the same map, the stored table is
    // updated in place.
    val vdindtable = orl(get_heuristic_info("VD induction").vdindhyptable , new  HashMap[(Expr,Expr),List[(Int,List[Int])]]() )
    val vd_ihs = seq.get_vdindhyps(goalinfo)
    val lastihvfct = if(!vd_ihs.isEmpty) vd_ihs.last.fct else true_op

    val new_vdindtable = ((keysofrelfmas) foldLeft vdindtable)
       { 
        (acc_vdindtable,relfma) => 
         if(lastihvfct.xovp || lastihvfct.truep) {
          val key = (lastihvfct,relfma)
          val oldstepsandpaths = acc_vdindtable.getOrElse(key,Nil)
          // remove_if_fail fails if no entry under a key has prevpath; callers catch this with orl
          // and treat it as "nothing removed".
          val oldstepsandpaths_removed = VDIndFct.remove_if_fail(((a:(Int,List[Int])) => a._2 == prevpath),oldstepsandpaths)
          acc_vdindtable += (key -> oldstepsandpaths_removed)
          }
          else print_error_anyfail(lformat("Internal error: VDINDHYP ~A is not a variable",lastihvfct))
      }
    // The true flag tells update_vdind_heuinfo_prems that removal succeeded, so premise entries
    // may be added.
    val sysinfo0 = this.set_heuristic_info("VD induction",kiv.heuristic.Vdindheuinfo(new_vdindtable)) 
    (sysinfo0,true)
  }


    // add entry to table   {expr-->(pathtlsteps,path)}
   // for keys: get VDIND-Variable and Program terms, that should occur later in relevant formulas
  def add_entry_vdindtable(pathints : List[Int],seq :kiv.proof.Seq, goalinfo : Goalinfo) : Systeminfo = {
    // for given seq, the variable in the induction hypothesis
    val vd_ihs = seq.get_vdindhyps(goalinfo)
    // Without a VD hypothesis, true_op is used as the key's first component, so such goals still
    // get entries.
    val lastihvfct = if(!vd_ihs.isEmpty) vd_ihs.last.fct else true_op

    val keysofrelfmas = seq.get_relevant_vd_fmas(goalinfo)
    // The goal's "tl-step-number" heuristic value is stored with the path; 0 is the value given to
    // orl when it is absent.
    val pathtlsteps = orl(goalinfo.get_goal_heuristic_info("tl-step-number").thegoalvalue,0)
    val vdindtable = orl(get_heuristic_info("VD induction").vdindhyptable , new  HashMap[(Expr,Expr),List[(Int,List[Int])]]() )
    val newvdindtable =
      ((keysofrelfmas) foldLeft vdindtable)
       { 
        (acc_vdindtable,relfma) => 
        if(lastihvfct.xovp || lastihvfct.truep) {
          val key = (lastihvfct,relfma)
          val oldstepsandpaths = acc_vdindtable.getOrElse(key,Nil)
          // New entries are prepended, so the most recent node for a key comes first; a repeated
          // path is added again, not merged.
          acc_vdindtable += (key -> ((pathtlsteps,pathints) :: oldstepsandpaths))
          }
          else print_error_anyfail(lformat("Internal error: VDINDHYP ~A is not a variable",lastihvfct))
      }

   this.set_heuristic_info("VD induction",kiv.heuristic.Vdindheuinfo(newvdindtable)) 
  }


  // pathints is path to father-node
  def update_vdind_heuinfo_prems_h(pathints : List[Int], prems: List[kiv.proof.Seq],
                                    goalinfos: List[Goalinfo],bcount0:Int): Systeminfo = {
    val bcount = bcount0 + 1
    // Premises are numbered from 1 under the father's path, e.g. pathints [1,2] with two premises
    // gives [1,2,1] and [1,2,2].
    val new_pathints= pathints :+ bcount
      if(prems.isEmpty) this
      else {
       val sysinfo2 = this.add_entry_vdindtable(new_pathints,prems.head,goalinfos.head)
       sysinfo2.update_vdind_heuinfo_prems_h(pathints,prems.tail,goalinfos.tail,bcount)
           }
      }

  def update_vdind_heuinfo_prems(pathrule : String, rulearg: Rulearg, pathints : List[Int], prems: List[kiv.proof.Seq],
                                 goalinfos: List[Goalinfo], conclinfo: Goalinfo,conclseq: kiv.proof.Seq): Systeminfo = {
    val isonlyp = VDIndFct.store_only contains pathrule
    // ctxtrule_name fails for rules other than the "TL" forms, and orl turns that into false.
    val isifp = (VDIndFct.store_if contains pathrule) ||
                orl((VDIndFct.store_context_rule contains (rulearg.ctxtrule_name(pathrule))),false)

    // For a removal rule, a failed removal yields (this,false), so no premise entries are added
    // for that node.
    val (sysinfo0,flag) = 
      if(isonlyp) (this,true)
      else if(isifp) orl(remove_or_fail_entry_vdindtable(pathints,conclinfo,conclseq),(this,false))
      else (this,false)

      if(prems.isEmpty) sysinfo0
      else{
       if(flag)
         sysinfo0.update_vdind_heuinfo_prems_h(pathints,prems,goalinfos,0)
       else sysinfo0
       }
      }

  def update_vdindtable_subtree(pathints : List[Int],tree:Tree,goalinfos : List[Goalinfo]) : Systeminfo = 
    if(tree.seqp) this
    else {
      val subtrees = tree.subtr
      val hist = tree.comment.comhist
      // Each subtree is paired with its goalinfos and numbered from 1; these numbers extend the
      // path in the recursive fold below.
      val nrandsubtrandinfos = VDIndFct.enumerate_pair2triple(divide_subtreesandgoalinfos(subtrees,goalinfos))
      val sysinfo0 = 
        if(!tree.comment.cosicommentp) this
        else {
        val pathrule = if(tree.comment.cosicommentp) hist.histrulename else ""
        val rulearg = if(tree.comment.cosicommentp) hist.histruleargs else Emptyarg
        val conclseq = tree.concl
        val goalinfo = tree.comment.cominfo
        val nextnodesandinfos = VDIndFct.get_nextnodes(nrandsubtrandinfos)
        val nextnodes = util.primitive.fsts(nextnodesandinfos)
        val nextinfos = util.primitive.snds(nextnodesandinfos)
        val sysinfo0 = this.update_vdind_heuinfo_prems(pathrule,rulearg,pathints,nextnodes,nextinfos,goalinfo,conclseq)
        // For a VD induction step, the variable of its first extra term is prepended to the "used
        // VD indhypvars" list; head fails if no such extra exists.
        if(hist.histrulename == "VD induction"){
        val oldvs =  orl(sysinfo0.get_heuristic_info("used VD indhypvars").vdindvars,Nil)
        val newv = (hist.histextras.filter(_.extratermsp).head).theextraterms.head.fct.asInstanceOf[Xov]
        sysinfo0.set_heuristic_info("used VD indhypvars",kiv.heuristic.Vdindvarsinfo(newv :: oldvs))
       }
       else sysinfo0
      }

      (nrandsubtrandinfos foldLeft sysinfo0)(
        (sysinfo,subtrno_subtr) =>
          sysinfo.update_vdindtable_subtree(pathints :+ subtrno_subtr._1,subtrno_subtr._2,subtrno_subtr._3))
 }
}

trait VDIndFctRulearg{this:Rulearg =>
  def ctxtrule_name(rulename:String) : String ={
   // Only "TL", "TL left" and "TL right" qualify: the argument list's second element must be a
   // list whose first element is a name, and that name is returned; otherwise the call fails.
   if(List("TL","TL left","TL right").contains(rulename) && this.rulearglistp &&
      1< this.therulearglist.length && this.therulearglist(1).rulearglistp &&
      0 < this.therulearglist(1).therulearglist.length &&
      this.therulearglist(1).therulearglist.head.nameargp)
   this.therulearglist(1).therulearglist.head.thenamearg
   else fail
  }
}
