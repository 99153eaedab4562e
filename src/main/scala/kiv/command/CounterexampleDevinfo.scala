/*
 * Device-level entry points for counterexample search. Each one reads the current unit info,
 * passes its tree, goal infos or subproof results to the functions in counterexample, and queues
 * the returned command names and parameters on the Devinfo. A search starts in
 * devinput_counter_example_both. It either queues a subproof running the counterexample heuristics
 * or, in fast mode or for trivial goals, goes straight to a backtrace. When a subproof stops,
 * devinput_eval_counter_example_arg or devverify_info_arg takes the first subproof result, closes
 * its tree window and continues.
 */
package kiv.command

import kiv.expr.formulafct
import kiv.gui.{dialog_fct, iofunctions}
import kiv.kivstate.{Devinfo, Goalstate}
import kiv.printer.prettyprint
import kiv.proof.{Goalinfo, Maingoaltype, Seq, Sidegoaltype, infofct}
import kiv.proof.treeconstrs.{mkfl1, mkseq}
import kiv.signature.globalsig
import kiv.util.{KIVparams, basicfuns}
import kiv.util.listfct.remove_element
import kiv.util.primitive.detunion

trait CounterexampleDevinfo { this: Devinfo =>
import counterexample._

/**
 * counter_commandparams returns two parameters, the subproof parameter and the backtrace argument,
 * in the same order as these two commands, so the evaluation step receives the backtrace argument.
 */
def counter_devcommands : List[Devcommand] =  find_devcommands(List(KIVparams.param_subproof, 
						   KIVparams.param_eval_counter_example))

/**
 * Runs after the counterexample subproof has stopped and turns its open goal into a condition to
 * retrace in the main proof.
 */
def devinput_eval_counter_example_arg(arg : Commandparams) : Devinfo =
{
  val unit_info = get_unitinfo
  val sysinfo0 = unit_info.unitinfosysinfo
  val tree_info = unit_info.unitinfotreeinfo
  val base = unit_info.unitinfobase
  val c_tree = tree_info.treeinfotree
  val seq_info = tree_info.treeinfoinfos
  val ress = unit_info.unitinfosubproofresults
	
  // Only the head of the subproof results is used; with no results the command fails with an error
  // message.
  if(ress.isEmpty) basicfuns.print_error_anyfail("no subproof info in 'input-eval-counter-example-arg'")
  else{
        val res = ress.head
        val spsysinfo = res._1
        val sptree = res._2.treeinfotree
        val spginfos = res._2.treeinfoinfos

        // The result triple holds the next command names, their parameters and the system info to
        // install.
        val cres = eval_the_counter_example(arg, sptree, spsysinfo, 
                spginfos, base, sysinfo0, seq_info, c_tree, this)
        val new_coms = find_devcommands(cres._1)
        val params = cres._2
        val new_sysinfo = cres._3

	dialog_fct.close_treewin(spsysinfo.treewindow)

        set_devinfosysinfo(new_sysinfo)
               .add_currentdevcommands(new_coms,params)           
      }
}

def devinput_eval_counter_example : Devinfo =
	   devinput_eval_counter_example_arg(CommandparamConstrs.mknullcmdparam)

/**
 * Retraces the condition stored in arg along its node path with compute_backtrace; is_subproof
 * together with the hide-info option decides whether the tree is redrawn.
 */
def devinput_backtrace_arg(arg : Commandparams) : Devinfo =
 {
  val unit_info = get_unitinfo
  val sysinfo = unit_info.unitinfosysinfo
  val tree_info = unit_info.unitinfotreeinfo
  var base = unit_info.unitinfobase
  val c_tree = tree_info.treeinfotree
  val seq_info = tree_info.treeinfoinfos
  // The lemma base taken from the unit info is replaced by devinfobase, so the backtrace works
  // against the device's base.
  base = devinfobase

  val res = compute_backtrace(arg, sysinfo, seq_info, c_tree, base, is_subproof, this)
  val new_sysinfo = res._3
  val new_coms = find_devcommands(res._1)
  val params = res._2
    
  set_devinfosysinfo(new_sysinfo).add_currentdevcommands(new_coms,params)
 }

def devinput_backtrace : Devinfo =  devinput_backtrace_arg(CommandparamConstrs.mknullcmdparam) 

/**
 * Last step of the counterexample subproof. A selected goal number of 0 means no goal, so the null
 * sequent and the default goal info are used; otherwise premise n reads goal info n-1.
 */
def devinput_cntex_continue_info_arg[A](arg : A) : Devinfo =
  { 
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val tree_info = unit_info.unitinfotreeinfo
    val c_tree = tree_info.treeinfotree
    val seq_info = tree_info.treeinfoinfos
    val sel_number = sysinfo.currentgoal
    val inseq = if (0 == sel_number) Seq.null_seq else c_tree.prem(sel_number)
    val ginfo = if (0 == sel_number) Goalinfo.default_goalinfo else seq_info.apply(sel_number-1)
    val nshowp = sysinfo.sysoptions.donotshowcounterexinfop

    if(!nshowp)
      iofunctions.display_goal(inseq,ginfo,sysinfo)

    // With counterexample info hidden, nothing is shown and control returns through 'Strategy File
    // Go Back'.
    if(nshowp)       
      set_current_devcommands(List(find_devcommand("Strategy File Go Back")),
                                             List(CommandparamConstrs.mknullcmdparam))
    else{    
      // Three messages: all goals closed means no counterexample exists; an empty selected sequent
      // means the search reached a counterexample; otherwise only the end of the search is
      // reported.
      basicfuns.print_info("Counter Example",
        if(infofct.proof_finishedp(seq_info)) prettyprint.xformat("There is no counterexample for \n\n~A.\n\nContinue with 'File Close'" ,c_tree.concl) else
 		if( inseq.emptyseqp ) prettyprint.xformat("Counterexample search finished successfully.\n\nReturn with 'File Close' to see the counterexample") else
 		prettyprint.xformat("Counterexample search finished.\n\nContinue with 'File Close'") )
  	this
      }
  }

def devinput_cntex_continue_info : Devinfo = devinput_cntex_continue_info_arg(CommandparamConstrs.mknullcmdparam) 

/**
 * Last step of the verify subproof built by verify_commandparams; it queues 'Strategy File Go
 * Back' only when counterexample info is hidden.
 */
def exit_verify_arg[A](arg : A) : Devinfo =
{
 val unit_info = get_unitinfo
 val sysinfo = unit_info.unitinfosysinfo
 val nshowp = sysinfo.sysoptions.donotshowcounterexinfop
 if(nshowp)
   set_current_devcommands(List(find_devcommand("Strategy File Go Back")), List(CommandparamConstrs.mknullcmdparam))  
 else this
}  

def exit_verify : Devinfo = exit_verify_arg(CommandparamConstrs.mknullcmdparam)

/**
 * First step of the verify subproof: adds a status text under the key counterVer.
 */
def init_verify_arg[A](arg : A) : Devinfo =
{
 val unit_info = get_unitinfo
 val sysinfo = unit_info.unitinfosysinfo

 val new_info = sysinfo.add_sysstatustext("counterVer", "Verify counter example: ",1)
 put_unitinfo(unit_info.setUnitinfosysinfo(new_info))
}

def init_verify : Devinfo = init_verify_arg(CommandparamConstrs.mknullcmdparam)

/**
 * Runs after the verify subproof; the antecedent of that subproof's conclusion is handed on as the
 * counterexample formulas to report.
 */
def devverify_info_arg(arg : Commandparams) : Devinfo =
{
 val unit_info = get_unitinfo
 val sysinfo = unit_info.unitinfosysinfo
 val tree_info = unit_info.unitinfotreeinfo
 val c_tree = tree_info.treeinfotree
 val seq_info = tree_info.treeinfoinfos

 val ress = unit_info.unitinfosubproofresults

 if(ress.isEmpty) basicfuns.print_error_anyfail("no subproof info in 'verify-info-arg'")
 else{    
        val res = ress.head
        val spsysinfo = res._1
        val sptree = res._2.treeinfotree
        val spginfos = res._2.treeinfoinfos
	        
        val cres = verify_counter_info(arg, spginfos, 
                sysinfo, seq_info, c_tree, sptree.concl.ant)

	dialog_fct.close_treewin(spsysinfo.treewindow)
        val new_coms = find_devcommands(cres._1)
        val params = cres._2
        val new_sysinfo = cres._3
        set_devinfosysinfo(new_sysinfo)   
               .add_currentdevcommands(new_coms,params)           
      }
}

def devverify_info : Devinfo = devverify_info_arg(CommandparamConstrs.mknullcmdparam) 

/**
 * First step of the counterexample subproof. With no stored simplifier bag, the simp data is
 * rebuilt from the current and local simp lemmas; otherwise the bag list is restored as the simp
 * list. eval_the_counter_example stores that bag, so a later search reuses the earlier rules.
 */
def devadd_global_heuinfo_arg(arg : Commandparams) : Devinfo =
{
 val unit_info = get_unitinfo
 val sysinfo = unit_info.unitinfosysinfo

 val datas = sysinfo.sysdatas
 val addsimplems =  datas.datacurrentsimps 

 val addlocsimplems = datas.datacurrentlocsimps

 val simpstuff = datas.datasimp
 val the_bag = simpstuff.bagsimplist 
 val strsimpstuff = if(the_bag.isEmpty) 
                     simpstuff.remake_simpstuff(Nil,Nil,true, addsimplems ::: addlocsimplems,Nil) 
                    else simpstuff.setDsimplist(the_bag.get)  

 val new_sysinfo = sysinfo.add_sysstatustext("counterEx", "Generate counter example: ", 1)
 val new_sysinfo1 = new_sysinfo.setSysstate(Goalstate(true)).setSysdatas(datas.setDatasimp(strsimpstuff))
 // A null argument, produced by counter_commandparams when no 'constructor cut' info could be
 // read, leaves the heuristic info as it is.
 put_unitinfo(unit_info.setUnitinfosysinfo(
  if(arg.nullcmdparamp)
    new_sysinfo1 else
    new_sysinfo1.set_heuristic_info(arg.heuinfocmdparamname, arg.heuinfocmdparamheuinfo)))
}

def devadd_global_heuinfo : Devinfo = basicfuns.fail

/**
 * Queues the counterexample subproof on the selected goal; the backtrace argument starts with the
 * condition true and the node path from that goal back to the root.
 */
def devinput_counter_example_arg_both[A,B](arg : A, fastp : B) : Devinfo =
{
 val unit_info = get_unitinfo
 val sysinfo = unit_info.unitinfosysinfo

 val c_tree = unit_info.unitinfoctree
 val ginfo = unit_info.unitinfogoalinfo
 val inseq = unit_info.unitinfoseq

 val treepth = c_tree.treepath_to_prem(sysinfo.currentgoal).thetreepath
 val nodeinfoli = mk_path_nodeinfos(c_tree, treepth, ginfo)

 // If the goal carries an induction hypothesis, that formula is removed from the antecedent before
 // the search.
 val seq = if(ginfo.indhypp) mkseq(mkfl1(remove_element(inseq.get_indhyppos(ginfo),inseq.ant.fmalist1)), inseq.suc) else inseq
 add_currentdevcommands(counter_devcommands, sysinfo.counter_commandparams(CommandparamConstrs.mkbacktracecmdparam(List(List(globalsig.bool_true)),nodeinfoli),seq) )
}

def devinput_counter_example_arg[A](arg : A) : Devinfo = devinput_counter_example_arg_both(arg,false)
def devinput_counter_example_fast_arg[A](arg : A) : Devinfo = devinput_counter_example_arg_both(arg,true)

/**
 * Entry for the counterexample commands, with checks that a proof and a goal are selected.
 */
def devinput_counter_example_both(fastp : Boolean) : Devinfo =
{
  val unit_info = get_unitinfo
  val sysinfo = unit_info.unitinfosysinfo
  val inseq = unit_info.unitinfoseq
  val ginfo = unit_info.unitinfogoalinfo
  val c_tree = unit_info.unitinfoctree

  if(!sysinfo.current_proofp)
     basicfuns.print_error_anyfail("No proof selected!")
  else
  { 
    if(sysinfo.currentgoal == 0) basicfuns.print_error_anyfail("No goal selected!")
    else
     // Non-fast mode starts a search subproof unless the goal is empty, or its antecedent is just
     // the induction hypothesis and its succedent is empty; those cases, like fast mode, are
     // backtraced at once.
     if(!fastp && !inseq.emptyseqp && (!ginfo.indhypp || 1 != inseq.ant.fmalist1.length || 0 != inseq.suc.fmalist1.length))
     {
      val gty = ginfo.goaltype
      if(gty != Sidegoaltype && gty != Maingoaltype)
         basicfuns.print_error("The goal must be either a dl- or pl-goal!")
      devinput_counter_example_arg(CommandparamConstrs.mkcounterexamplecmdparam(Nil, false,false))
     }
     else
     {
         // An empty sequent gives the condition true; otherwise the condition is the antecedent
         // conjoined with the negated succedent, true exactly where the sequent is false, e.g. a >
         // 0 |- b = 1 gives a > 0 and not b = 1.
         val con = if(inseq.emptyseqp) globalsig.bool_true else 
                   formulafct.mk_conjunction(detunion(inseq.ant.fmalist1, formulafct.negate_fmalist(inseq.suc.fmalist1)))

	 val treepth = c_tree.treepath_to_prem(sysinfo.currentgoal).thetreepath
         val nodeinfoli = mk_path_nodeinfos(c_tree, treepth, ginfo)
         devinput_backtrace_arg(CommandparamConstrs.mkbacktracecmdparam(List(List(con)), nodeinfoli))
     }
  }
}

def devinput_counter_example : Devinfo = devinput_counter_example_both(false)
def devinput_counter_example_fast : Devinfo = devinput_counter_example_both(true)
}
