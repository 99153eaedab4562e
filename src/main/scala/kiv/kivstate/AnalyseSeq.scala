/*
 * Normalizes a goal sequent before proving and rates how complex the goal is. analyse_seq first
 * applies remnumexpr; a propositional sequent then only gets a normalize node. Any other sequent
 * runs through the dynamic-logic simplifier, and a changed result is packed into a macro step with
 * renumbered goal infos. analyse_proof folds the resulting step count and infos into the system
 * info. analyse_goal_complexity rates a goal 0, 1 or 2 against the limits in analyse.
 */
package kiv.kivstate

import kiv.proof._
import kiv.lemmabase.Lemmabase
import kiv.heuristic._
import kiv.util.primitive._
import kiv.printer.prettyprint._
import kiv.rule._
import kiv.simplifier._
import kiv.util.basicfuns._


trait AnalyseSeq{
  self: Seq =>
  import analyse._
  // Normalizes the sequent; returns the resulting tree and the goal infos of its premises
  def analyse_seq(base:Lemmabase,sysinfo:Systeminfo):(Tree,List[Goalinfo]) = 
    // A propositional sequent skips the simplifier; a tree node is added only when remnumexpr
    // changed the sequent.
    if(is_pl_seq){
      val seq1 = remnumexpr
      val info1 = Goalinfo.default_goalinfo.set_simpheupredtest_flags(LheuinfoConstrs.mklsimpheuinfo(true,true))
      (if(this!=seq1) treeconstrs.mkvtree(this,List(seq1),Text("normalize")) else this,
       info1.mk_pl_info_list(1,List(this)))
    }
    else{
      val seq1 = remnumexpr
      val ant_len = ant.fmalist1.length
      val suc_len = suc.fmalist1.length
      val ginfo = infofct.init_new_maininfo(ant_len,0,suc_len).set_simpheupredtest_flags(LheuinfoConstrs.mklsimpheuinfo(true,true))
      val res=dlnormalize.dl_simplify_tree(if(this!=seq1) treeconstrs.mkvtree(this,List(seq1),Text("normalize")) else this,
                                           List(ginfo),sysinfo.sysdatas.datasimp,
                                           List(Asi(ant_len,suc_len)),dlnormalize.update_dlsimp_list,sysinfo.sysoptions,"dummy")
      val a_tree0 = res._1.simprestree
      val used_rules = res._1.simpresused
      if(a_tree0.seqp && !used_rules.isEmpty)
        print_info("", xformat("Analyse seq used some simplifier rules: ~2%~A~2%~\n                                         Please inform a system maintainer!",
                               used_rules))
      val infos0 = res._2
      // An unchanged sequent keeps the simplifier's infos; otherwise the result becomes a lemma
      // tree that also reports the global rules it used.
      val (a_tree,infos,used_globals) = if(a_tree0.seqp) (a_tree0,infos0,Notestres)
                                        else a_tree0.make_macro.mk_lemma_tree_plus(used_rules,"normalize",base,sysinfo)
      val extras = if(used_globals.simpresused.isEmpty) Nil 
                   else List(Concretesimprules(used_globals.simpresused))
      if(a_tree.seqp) 
        (this,infos0) 
      else if(infos0.isEmpty) (a_tree.make_macro_plus(Text("normalize")),infos0)
      else if(a_tree.prems==List(this)) (this,infos0)
           else{
             val comhist = History(1,infofct.system_heu,"normalize",RuleargConstrs.mkemptyarg,infos.length,extras)
             val com = Cosicomment("",comhist,Goalinfo.default_goalinfo,false,Nil)
             // Premise infos get path numbers 1..n in order, and the head of infos0 is appended
             // with n+1; for example, three premises give 1, 2, 3 and then 4.
             val newinfos = mapcar2((ginfo:Goalinfo,no:Int) => ginfo.setGoaltreepath(ginfo.goaltreepath.inc_treepath(no)),
                                    infos,List.range(1,infos.length+1))
             val tr = a_tree.make_macro_plus(com)
             val newinfo = infos0.head.setGoaltreepath(ginfo.goaltreepath.inc_treepath(infos.length+1))
             (tr,newinfos:::List(newinfo))
           }
    }
    
  /**
   * Analyse the proof and prepare the complete sysinfo datastructure.
   */
  def analyse_proof(base: Lemmabase, sysinfo: Systeminfo): (Systeminfo, Tree, List[Goalinfo]) = {
    val sysdatas=sysinfo.sysdatas

    val (tree, seq_infos) = analyse_seq(base, sysinfo)
    val init_mvs = seq_infos
    // A proof step is counted only when analyse_seq returned a real tree instead of the bare
    // sequent.
    val proof_steps=if(tree.seqp) 0 else 1
    val sysinfo2 = sysinfo.adjust_sysinfo(proof_steps, seq_infos).setProofunchangedp(true)
    (sysinfo2, tree, seq_infos)
  }

  def analyse_goal_complexity(goalinfo : Goalinfo) = {
      val dl_fmas = ant.fmalist1.take(goalinfo.antmainfmano) ::: suc.fmalist1.take(goalinfo.sucmainfmano);
      val main_calls = dl_fmas.foldLeft(0)((x,y) => x + y.count_main_calls)
      val big_fmas = dl_fmas.filter(_.is_big_fma).length
      // For example, two big formulas give 2; no big formulas and at most two calls give 0; three
      // calls or one big formula give 1.
      if (big_fmas > max_big_fmas) 2 else if(main_calls <= max_main_calls && big_fmas == 0) 0 else 1
  }
}
