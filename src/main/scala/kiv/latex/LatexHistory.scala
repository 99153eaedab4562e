/*
 * Writes proof trees as LaTeX by appending text to a named file. One walk emits one proof's steps
 * in depth-first order. Another prints the goals at two lists of node positions side by side, one
 * row per pair. Each goal is numbered with a counter and passed the number of the goal it came
 * from. A state tuple (next number, last number, remaining goal infos, formulas from the last
 * antecedent) is threaded through the side-by-side calls. The full-document entry first overwrites
 * the file with a header, and every later write appends to it.
 */
package kiv.latex

import kiv.expr.Expr
import kiv.fileio.globalfiledirnames
import kiv.gui.{DialogFct, file}
import kiv.printer.Prettyprint
import kiv.proof.{Goalinfo, History, Lemmagoaltype, Maingoaltype, Seq, Speclemmagoaltype, Tree}
import kiv.rule.Emptyarg
import kiv.expr.FormulaFct._
import kiv.proof.infofct.{interactive_heu, normalize_history}






object LatexHistory{
  import LatexBasic._
  import LatexSym.latex
//History

@scala.annotation.tailrec
def get_other_goals(seqlist:List[Seq],infos:List[Goalinfo],result:List[Seq]):List[Seq] =
   // Walks the sequents and infos in pairs and keeps the sequents whose goal type is Maingoaltype.
   // The result comes out in reverse order, because each kept sequent is prepended. infos must be
   // at least as long as seqlist, since infos.head is read on every step.
   if (seqlist.isEmpty) result
   else if (infos.head .goaltype == Maingoaltype) get_other_goals(seqlist.tail,infos.tail,seqlist.head::result)
   else get_other_goals(seqlist.tail,infos.tail,result)

/**
 * Works from a stack of trees. Each child list is pushed in front of the rest, so nodes come out
 * in depth-first pre-order. An empty stack closes the document.
 */
@scala.annotation.tailrec
def produce_latex_history_h(what:String,counter:Int,tree_list:List[Tree],last_prems:List[Seq],oldno:Int,file_name:String):Unit =
    if (tree_list.isEmpty)
       {file.write_til_ok(
                  Prettyprint.lformat("~2%\\end{document}~2%"),
                  file_name);
        DialogFct.write_status("Finished!")}
    else if (tree_list.head .seqp) produce_latex_history_h(what,counter,tree_list.tail,Nil,oldno,file_name)
    else
       //auoch komment need not be there.
       {val tree = tree_list.head
        val hist = if (tree.comment.cosicommentp) tree.comment.comhist else normalize_history
        val no = hist.histgoalno
        val heu_name = hist.histheuname
        val rule_name = hist.histrulename
        val args = hist.histruleargs
        val goals = tree.subtr.map(_.concl)
        val new_tree_list = tree.subtr:::tree_list.tail
        // A node with no subgoals passes 0 as oldno, so the next node printed is never treated as
        // continuing from it.
        val newno = if (goals.isEmpty) 0 else no
        what match
        {case "very-short" =>
          file.write_til_ok(tree.concl.very_short_print_rule
                                      (no,rule_name,heu_name,goals,args,oldno),file_name)
         case "long" =>
           // A conclusion that is among the previous node's premises gets the shorter long form.
           if (last_prems.contains(tree.concl))
              file.write_til_ok(LatexPrint.long_short_print_rule
                                          (no,tree.concl,rule_name,heu_name,goals,args,oldno),file_name)
           else
              file.write_til_ok(tree.concl.long_print_rule
                                          (no,rule_name,heu_name,goals,args,oldno),file_name)
         case "short" =>
           // If this goal number equals the one passed on from the previous node, the compact
           // short form is used.
           if (no == oldno)
              file.write_til_ok(tree.concl.short_short_print_rule
                                          (no,rule_name,heu_name,goals,args,oldno),file_name)
           else
              file.write_til_ok(tree.concl.short_print_rule
                                          (no,rule_name,heu_name,goals,args,oldno),file_name)
         // An unknown mode only prints a message to the console; the walk still goes on and the
         // document is still closed.
         case _ => println(Prettyprint.lformat("Unknown option ~A in produce-latex-history-h",what))
        }
        produce_latex_history_h(what,counter+1,new_tree_list,goals,newno,file_name)}

/**
 * Builds the LaTeX for one goal: numbering prefix, optional "(from n)", heuristic, rule name, rule
 * arguments, the sequent, and a separator. Goals with a history show the applied rule. Goals
 * without one show their lemma origin or "open".
 */
def latex_double_goal(pmode:String,seq:Seq,no:Int,lastno:Int,hist:Option[History],info:Option[Goalinfo],pls:List[Expr],printheus:Boolean):String =
    {val rule_name = if(hist.isDefined) hist.get.histrulename
                     else if (info.isEmpty) "open" else info.get.goaltype match
                  {case Lemmagoaltype =>
                     val gti = info.get.goaltypeinfo
                     if (gti.prooflemmagoaltypeinfop)
                        Prettyprint.lformat("proof lemma ~A",gti.thelempath)
                     else //ordinary lemma
                        Prettyprint.lformat("lemma ~A",latex(gti.thelemmagtinfo))
                   case Speclemmagoaltype =>
                     if (info.get.goaltypeinfo.pllemmagoaltypeinfop)
                        {val gt_info = info.get.goaltypeinfo
                         val spec_name = gt_info.pllemmagtispec
                         gt_info.pllemmagtiinst
                         val lem_name = gt_info.pllemmagtiname
                         Prettyprint.lformat("speclemma ~A from ~A",latex(lem_name),latex(spec_name))}
                     else "unknown speclemma"
                  case _ => "open"
                  }

     // A history node gets no mark. A lemma or speclemma goal gets a filled bullet, and any other
     // open goal gets a hollow circle. For example, open lemma goal 3 becomes "$\bullet$3) ".
     val prefix = if(hist.isDefined) ""
                  else if (info.isEmpty) "$\\circ$"
                  else info.get.goaltype match
     {case Lemmagoaltype => "$\\bullet$"
      case Speclemmagoaltype => "$\\bullet$"
      case _ => "$\\circ$"}

     val prefno = Prettyprint.lformat("~A~A) ",prefix,no)
     val argpref = Prettyprint.lformat("\\tab{~A}",prefno)
     val rest = if(hist.isEmpty) Emptyarg else hist.get.histruleargs
     // "while right" is tested first, so its invariant is printed in every mode, including long.
     val rule_args = if (rule_name=="while right")
                        Prettyprint.lformat(" with the invariant\\\\~%~A",
                               rest.thefmaarg.pp_latex_fma(0,"",false,param_latex_short_text))
                     else if (pmode=="long")  rest.latex_rulearg_plus(argpref)
                     else if (List("induction","apply induction","insert lemma","insert spec-lemma").contains(rule_name))
                        rest.latex_rulearg_plus(argpref)
                     else if (rest.fmaposargp)
                        Prettyprint.lformat(" ~A",rest.thefmapos.thepos)
                     else if (rest.exrargp && rest.exrquant.quanttermlistp)
                        Prettyprint.lformat("\\\\~%~A",
                                   latex_termlist(rest.exrquant.thequanttermlist))
                     else ""

    val heu = if(hist.isEmpty) globalfiledirnames.empty_name else hist.get.histheuname
    val heu_text =
       // Outside long mode, and without printheus, only the interactive heuristic is marked, with
       // "\#: ".
       if ((pmode!="long" && !printheus) || !hist.isDefined)
          (if (interactive_heu == heu) "\\#: " else "")
       else
          Prettyprint.lformat("~A: ",latex(heu))
    val newgoalno = if(hist.isEmpty) 1 else hist.get.newgoalsno

    // Goal 5 following goal 4 gets nothing, while goal 5 coming from goal 3 gets " (from 3) ".
    val fromtext = if (1+lastno==no) ""
                   else Prettyprint.lformat(" (from ~A) ",lastno)
    val indhyp = find_ind_hyp_lazy(seq.ant)
    val equalas = find_equal_fmas(seq.ant,pls)
    val abbrevs =
       // find_ind_hyp_lazy returns a 1-based antecedent index, with 0 meaning none. In long mode
       // the found formula is printed as the abbreviation "Ind-Hyp".
       if (indhyp == 0) Nil else List((seq.ant(indhyp-1),"Ind-Hyp"))
    val lseq =
       if (pmode=="long")
          seq.pp_latex_seq_abbrevs(abbrevs,true,param_latex_short_text)
       else if (pmode=="short")
          seq.latex_seq(true)
       else
          // Any mode other than "long" or "short" uses the compact sequent printer.
          seq.latex_short_seq(indhyp,0,0)
    val betw = if (pmode=="long") Prettyprint.lformat("~%")
               else if (pmode=="short") ""
               else "\\\\"
      Prettyprint.lformat("~A~A~A~A ~A\\\\~%~A~A~%",
                 prefno,fromtext,heu_text,rule_name,rule_args,lseq,betw)
    }

/**
 * An open premise takes the next info from the queue and consumes it. An inner node uses its
 * comment's info and history, or normalize_history if it has no comment.
 */
def produce_double_latex_goal(pmode:String,what:Boolean,tree:Tree,qinfo:(Int,Int,List[Goalinfo],List[Expr]),printheus:Boolean,file_name:String):(Int,Int,List[Goalinfo],List[Expr]) =
    {val counter = qinfo._1
     val lastno = qinfo._2
     val infos =  qinfo._3
     val lastpls = qinfo._4
     val seq = tree.concl
     val info = if (tree.seqp) infos.headOption else if (tree.comment.cosicommentp) Some(tree.comment.cominfo) else None
     val new_infos = if (tree.seqp) (if (infos.isEmpty) infos else infos.tail) else infos
     val hist = if (tree.seqp) None else if (tree.comment.cosicommentp) Some(tree.comment.comhist) else Some(normalize_history)
     file.write_til_ok(latex_double_goal(pmode,tree.concl,counter,lastno,hist,info,lastpls,printheus),file_name)
     // The returned state numbers the next goal counter+1 and records counter as its last number.
     // The goal printed next from this state therefore never gets a "from" text.
     val newpls = if (what) get_pl_fmas(seq.ant) else Nil
     (counter+1,counter,new_infos,newpls)
    }

@scala.annotation.tailrec
def produce_double_latex_history_h(pmode:String,what:Boolean,
                                  tree1:Tree,poslist1:List[Int],info1:(Int,Int,List[Goalinfo],List[Expr]),
                                  tree2:Tree,poslist2:List[Int],info2:(Int,Int,List[Goalinfo],List[Expr]),
                                  printheus:Boolean,endstr:String,file_name:String):Boolean =
   // Stops when either list runs out, so extra positions in the longer list are not printed. The
   // result is true on every path.
   if (poslist1.isEmpty || poslist2.isEmpty)
      {file.write_til_ok(Prettyprint.lformat("~2%~A~2%",endstr),file_name)
       true}
   else
      {file.write_til_ok(Prettyprint.lformat(
                 "~2%\\makebox[\\textwidth][c]{~\n                                           ~2%\\begin{minipage}{\\hlen}~\n                                            ~%\\raggedright~\n                                            ~%"),file_name)
       // Position -1 leaves that side's cell empty and carries its state on unchanged.
       val res1 = if (poslist1.head== -1) info1
                  else produce_double_latex_goal(pmode,what,tree1.tree_node(poslist1.head),info1,printheus,file_name)
       file.write_til_ok(Prettyprint.lformat(
                 "\\end{minipage}~\n                                         ~%\\hfill\n                                         ~%\\begin{minipage}{\\hlen}~\n                                         ~%\\raggedright~\n                                         ~%"),file_name)
       val res2 = if (poslist2.head== -1) info2
                  else produce_double_latex_goal(pmode,what,tree2.tree_node(poslist2.head),info2,printheus,file_name)
       // Each row closes both minipages and is followed by a horizontal rule.
       file.write_til_ok(Prettyprint.lformat(
                 "\\end{minipage}~\n                                         ~%}~\n                                        ~2%\\mbox{} \\hrulefill \\mbox{}~%"),file_name)
       produce_double_latex_history_h(pmode,what,tree1,poslist1.tail,res1,tree2,poslist2.tail,res2,printheus,endstr,file_name)
      }

@scala.annotation.tailrec
def produce_short_latex_history_h(pmode:String,what:Boolean,counter:Int,
                                  tree_list:List[(Tree,Int)],
                                  infos:List[Goalinfo],
                                  lastpls:List[Expr],
                                  printheus:Boolean,endstr:String,
                                  file_name:String):Unit =
   if (tree_list.isEmpty)
      file.write_til_ok(Prettyprint.lformat("~2%~A~2%",endstr),file_name)
   else
       //auoch komment need not be there.
      {val tree = tree_list.head._1
       // Each entry pairs a tree with the number of the goal it came from. Children are pushed
       // carrying the current counter, so a subgoal keeps its parent's number even if other goals
       // are printed in between.
       val lastno = tree_list.head._2
       val seq = tree.concl
       val info = if (tree.seqp) infos.headOption else if (tree.comment.cosicommentp) Some(tree.comment.cominfo) else None
       // Open premises are matched to infos in the order the walk reaches them.
       val new_infos = if (tree.seqp) (if (infos.isEmpty) infos else infos.tail) else infos
       val hist = if (tree.seqp) None else if (tree.comment.cosicommentp) Some(tree.comment.comhist) else Some(normalize_history)
       file.write_til_ok(tree.concl.latex_short_goal(pmode,counter,lastno,hist,info,lastpls,printheus),file_name)
       val new_tlist = if (tree.seqp) tree_list.tail else tree.subtr.map( { case(x)=> (x,counter)}) ::: tree_list.tail
       val newpls = if(what) get_pl_fmas(seq.ant) else Nil
       produce_short_latex_history_h(pmode,what,counter+1,new_tlist,new_infos,newpls,printheus,endstr,file_name)
      }

def produce_double_latex_history(pmode:String,short:Boolean,
                                 tree1:Tree,poslist1:List[Int],infos1:List[Goalinfo],
                                 tree2:Tree,poslist2:List[Int],infos2:List[Goalinfo],
                                 printheus:Boolean,endstr:String,file_name:String):Boolean =
   {file.write_til_ok(Prettyprint.lformat(
               "\\newcommand{\\hlen}{.48\\textwidth}~%"),file_name)
    // Each side starts numbering at 1 with last number 0, so its first goal shows no "from" text.
    produce_double_latex_history_h(pmode,short,
                                   tree1,poslist1,(1,0,infos1,Nil),
                                   tree2,poslist2,(1,0,infos2,Nil),
                                   printheus,endstr,file_name)}

def produce_double_latex_proof(pmode:String,
                               tree1:Tree,poslist1:List[Int],infos1:List[Goalinfo],
                               tree2:Tree,poslist2:List[Int],infos2:List[Goalinfo],
                               file_name:String):Boolean =
   {val start = LatexPrint.latex_default_header()
    // The header overwrites the file, which resets any earlier content before the appended body.
    file.overwrite_til_ok(start,file_name)
    val endstr = "\\end{document}"
    // The status shows the node total for both trees: premises plus nodecount for each.
    DialogFct.write_status(Prettyprint.lformat("Saving ~D nodes.",
                                    tree1.prems.length+tree1.nodecount+(tree2.prems.length+tree2.nodecount)))
    // Passes true as the what flag, so each goal's antecedent formulas are collected for the next
    // goal, and passes false for printheus.
    produce_double_latex_history(pmode,true,
                                 tree1,poslist1,infos1,
                                 tree2,poslist2,infos2,false,endstr,file_name)

   }

}
