/*
 * Holds the table of tracked proof rules and the helpers that turn a rule application into
 * Trackvals and new formula infos. For each position a rule names, create_vals_for_track_stm finds
 * the old formula and its info, derives each target identifier and looks it up in the new sequent.
 * adjust_vals_in_finfos then runs compute_stack_stm_path on each Trackval and stores the resulting
 * call, statement and path stacks in the new formula info. stm_select_h follows a statement path
 * into a program.
 */
package kiv.proofreuse

import kiv.expr.Expr
import kiv.prog.Prog
import kiv.printer.prettyprint
import kiv.proof.{Fmainfo, Goalinfo, Seq, Treepath}
import kiv.rule.{Fmapos, Fmaloc, Leftloc, Otherloc, Rightloc, Ruleargs}
import kiv.util.basicfuns._
import scala.annotation.tailrec

import kiv.util.primitive._

object trackstmfct {

  // property if short tracks should be shown
  val param_short_track = true

  /* -------------------------------------------------------------
   track rules list
   * -------------------------------------------------------------*/

  val track_stm_rules_list = {
  // shortcuts for often used terms
  val l = Leftloc
  val r = Rightloc
  /**
   * The empty identifier and the one-step identifiers [1] and [2] are combined with an old
   * formula's identifier by append_fmaid to name new formulas.
   */
  val id = Fmaidentifier(List())
  val id1 = Fmaidentifier(List(1))
  val id2 = Fmaidentifier(List(2))
  val ift = Iftype
  val spt = Splittype

  // Position functions fall back to position 1 of the rule's side when the rule arguments are
  // empty. Split and if rules give two targets, identifier 1 on the left and 2 on the right. The
  // positive and negative if rules give one target with the empty identifier, on the left and
  // right side respectively.
  Tracklist(List(
    Trackentry("skip left",l,S1track(Skiptype)),
    Trackentry("skip right",r,S1track(Skiptype)),
    Trackentry("assign left",l,S1track(Asgtype)),
    Trackentry("assign right",r,S1track(Asgtype)),
    Trackentry("vardecls left",l,S1track(Vartype)),
    Trackentry("vardecls right",r,S1track(Vartype)),
    Trackentry("split left",Otherloc,Cctrack(List(Cctentry((rule_args:Ruleargs)=>if (rule_args.emptyargp) Fmapos(Leftloc,1) else rule_args.thefmapos,List(Btentry(id1,spt,l),Btentry(id2,spt,r)))))),
    Trackentry("split right",Otherloc,Cctrack(List(Cctentry((rule_args:Ruleargs)=>if (rule_args.emptyargp) Fmapos(Rightloc,1) else rule_args.thefmapos,List(Btentry(id1,spt,l),Btentry(id2,spt,r)))))),
    Trackentry("if left",Otherloc,Cctrack(List(Cctentry((rule_args:Ruleargs)=>if (rule_args.emptyargp) Fmapos(Leftloc,1) else rule_args.thefmapos,List(Btentry(id1,ift,l),Btentry(id2,ift,r)))))),
    Trackentry("if right",Otherloc,Cctrack(List(Cctentry((rule_args:Ruleargs)=>if (rule_args.emptyargp) Fmapos(Rightloc,1) else rule_args.thefmapos,List(Btentry(id1,ift,l),Btentry(id2,ift,r)))))),
    Trackentry("if positive left",Otherloc,Cctrack(List(Cctentry((rule_args:Ruleargs)=>if (rule_args.emptyargp) Fmapos(Leftloc,1) else rule_args.thefmapos,List(Btentry(id,ift,l)))))),
    Trackentry("if positive right",Otherloc,Cctrack(List(Cctentry((rule_args:Ruleargs)=>if (rule_args.emptyargp) Fmapos(Rightloc,1) else rule_args.thefmapos,List(Btentry(id,ift,l)))))),
    Trackentry("if negative left",Otherloc,Cctrack(List(Cctentry((rule_args:Ruleargs)=>if (rule_args.emptyargp) Fmapos(Leftloc,1) else rule_args.thefmapos,List(Btentry(id,ift,r)))))),
    Trackentry("if negative right",Otherloc,Cctrack(List(Cctentry((rule_args:Ruleargs)=>if (rule_args.emptyargp) Fmapos(Rightloc,1) else rule_args.thefmapos,List(Btentry(id,ift,r)))))),
    Trackentry("execute call",Otherloc,Cctrack(List(
      Cctentry((rule_args:Ruleargs)=>{val posses=rule_args.thefmaposlist
				      // Execute call takes the first given position if it lies on the left, else
				      // the second; the following entry does the same for the right side.
				      if (posses.head.theloc.leftlocp) posses.head
				      else posses(1)},List(Btentry(id1,spt,l),Btentry(id2,spt,r))),
      Cctentry((rule_args:Ruleargs)=>{val posses=rule_args.thefmaposlist
				      if (posses.head.theloc.rightlocp) posses.head
				      else posses(1)},List(Btentry(id,spt,r))))
    )),
    Trackentry("contract call left",Otherloc,Cctrack(List(
      Cctentry((rule_args:Ruleargs)=>rule_args.thefmaposlist.head,List(Btentry(id,spt,r))),
      Cctentry((rule_args:Ruleargs)=>rule_args.thefmaposlist(1),List(Btentry(id1,spt,l),Btentry(id2,spt,r))))
    )),
    Trackentry("contract call right",Otherloc,Cctrack(List(
      Cctentry((rule_args:Ruleargs)=>rule_args.thefmaposlist.head,List(Btentry(id,spt,r))),
      Cctentry((rule_args:Ruleargs)=>rule_args.thefmaposlist(1),List(Btentry(id1,spt,l),Btentry(id2,spt,r))))
    )),
    Trackentry("call left",Otherloc,Cctrack(List(Cctentry((rule_args:Ruleargs)=>rule_args.thefmapos,List(Btentry(id,Calltype,l)))))),
    Trackentry("call right",Otherloc,Cctrack(List(Cctentry((rule_args:Ruleargs)=>rule_args.thefmapos,List(Btentry(id,Calltype,r)))))
    )))
  }

  /**
   * Every entry passes through convert_entry, so single-statement entries become Cdtrack entries at position
   * 1 of their side.
   */
  val internal_track_stm_rules_list = Tracklist(track_stm_rules_list.trackentries.map(_.convert_entry))

  /**
   * Requires both lists to hold at least max elements; with max 0 the result is true.
   */
  @tailrec
  def equal_start[A](max:Int,iden1:List[A],iden2:List[A]):Boolean =
    if (max==0) true
    else if (iden1.head!=iden2.head) false
    else equal_start(max-1,iden1.tail,iden2.tail)

  /* -------------------------------------------------------------
   auxiliary functions for track-stm
   * -------------------------------------------------------------*/

  // instead of a route we have a stmpath here.
  // the stack might consist of more than one element if, e.g.,
  // call tracks are involved.

  def null_oldpath = new Oldstmpath(Nil)
  def null_newpath = new Newstmpath(Nil)

  /**
   * Step 2 enters the second part of a compound or if. Step 1 enters the first part, except that
   * skip, abort and assignments have none. Any other statement continues into its single body for
   * either step. For example, [2,1] on a;(b;c) selects b, and steps outside 1..2 break.
   */
  def stm_select_h(stm:Prog,way:List[Int]):Prog =
    if(way.isEmpty) stm
    else if (way.head <= 0)
      breakany(prettyprint.lformat("Not a number but ~A in stm-select.",way.head))
    else if (way.head > 2)
      breakany(prettyprint.lformat("Too big a number ~A in stm-select.",way.head))
    else if (way.head==2 && (stm.compp || stm.ifp))
      stm_select_h(stm.prog2,way.tail)
    else if (way.head==1 && (stm.skipp||stm.abortp||stm.parasgp))
      breakany(prettyprint.lformat("Bad number ~A for statement ~A in stm-select.",way.head,stm))
    else if (stm.compp || stm.ifp)
      stm_select_h(stm.prog1,way.tail)
    else stm_select_h(stm.prog,way.tail)

  // computes the new statement stacks, paths and call stacks of the new formula infos
  def adjust_vals_in_finfos(vals:List[Trackval],tree_path:Treepath):List[Fmainfo] =
    // Processes the Trackvals in order, giving one new formula info per value.
    if (vals.isEmpty) Nil
    else {val vali = vals.head
	  val ofinfo = vali.valoldfinfo
	  val ofma = vali.valoldfma
	  val nfma = vali.valnewfma
	  val nfinfo = vali.valnewfinfo
	  val params = vali.valparams
	  // The old info's stacks are advanced using the rule's Stmtype and side, carried in
	  // valparams.
	  val res = ofinfo.currentstm.compute_stack_stm_path(ofma,nfma,ofinfo.callstack,ofinfo.currentpath,params._1,params._2,tree_path)
	  // Only the new info's path, statement and call stacks change.
	  val newfinfo = nfinfo.setCurrentpath(res._2._2).setCurrentstm(res._2._1).setCallstack(res._1)
	  newfinfo::adjust_vals_in_finfos(vals.tail,tree_path)
    }

  /**
   * Builds a Trackval from its nine fields in the same order.
   */
  def mk_vals_for_track_stm(oldid:Fmaidentifier,oldlor:Fmaloc,oldfin:Fmainfo,oldfma:Expr,newid:Fmaidentifier,newlor:Fmaloc,newfin:Fmainfo,newfma:Expr,params:(Stmtype,Fmaloc)):Trackval =
    Trackval(oldid,oldlor,oldfin,oldfma,newid,newlor,newfin,newfma,params)

  // the new formula is searched first on the left, then on the right side
  def create_vals_for_track_stm_h2(indexes:List[Btentry],iden:Fmaidentifier,lor:Fmaloc,fin:Fmainfo,phi:Expr,nlfins:List[Fmainfo],nrfins:List[Fmainfo],nlfmas:List[Expr],nrfmas:List[Expr]):List[Trackval] =
    if (indexes.isEmpty) Nil
    else {val index = indexes.head
	  val newiden = index.btid append_fmaid iden
	  // position_test results are 1-based, with 0 meaning not found, as the minus-one indexing
	  // below relies on.
	  val newpos1 = position_test((fin:Fmainfo) => newiden==fin.fmaid, nlfins)
	  val newpos2 = if (newpos1==0) position_test((fin:Fmainfo) => newiden==fin.fmaid, nrfins) else newpos1
	  // The side is Leftloc only when the identifier was found in the antecedent; otherwise the
	  // succedent search result is used.
	  val newlor = if (newpos1 == 0)  Rightloc else Leftloc
	  if (newpos2==0) create_vals_for_track_stm_h2(indexes.tail,iden,lor,fin,phi,nlfins,nrfins,nlfmas,nrfmas)
	  else {val the_fma = (if (newlor.leftlocp) nlfmas else nrfmas)(newpos2-1)
		val the_fin = (if (newlor.leftlocp) nlfins else nrfins)(newpos2-1)
		Trackval(iden,lor,fin,phi,newiden,newlor,the_fin,the_fma,
			 (index.bttype,index.btloc))::create_vals_for_track_stm_h2(indexes.tail,iden,lor,fin,phi,nlfins,nrfins,nlfmas,nrfmas)
      }}

  //  translates from the parsed trackdata to the real vals.
  def create_vals_for_track_stm_h(posses:List[Cdtentry],lfins:List[Fmainfo],rfins:List[Fmainfo],lfmas:List[Expr],rfmas:List[Expr],nlfins:List[Fmainfo],nrfins:List[Fmainfo],nlfmas:List[Expr],nrfmas:List[Expr]):List[Trackval] =
    if (posses.isEmpty) Nil
    else {val Cdtentry(Fmapos(lor,pos),indexes) = posses.head
	  // Positions are 1-based, so position 1 on the left selects lfins(0) and lfmas(0).
	  val fin = if (lor.leftlocp) lfins(pos-1) else rfins(pos-1)
	  val phi = if (lor.leftlocp) lfmas(pos-1) else rfmas(pos-1)
	  val iden = fin.fmaid
  	  // Targets of all positions are concatenated in the order of posses.
  	  create_vals_for_track_stm_h2(indexes,iden,lor,fin,phi,nlfins,nrfins,nlfmas,nrfmas) :::
	    create_vals_for_track_stm_h(posses.tail,lfins,rfins,lfmas,rfmas,nlfins,nrfins,nlfmas,nrfmas)
    }

  // the vals, i.e. the tracking formula translations, need the new fmaids.
  def create_vals_for_track_stm(posses:List[Cdtentry],oldseq:Seq,oldinfo:Goalinfo,newseq:Seq,newinfo:Goalinfo):List[Trackval] =
  { val lfins = oldinfo.antfmainfos
    val rfins = oldinfo.sucfmainfos
    val lfmas = oldseq.ant.fmalist1
    val rfmas = oldseq.suc.fmalist1
    val nlfins = newinfo.antfmainfos
    val nrfins = newinfo.sucfmainfos
    val nlfmas = newseq.ant.fmalist1
    val nrfmas = newseq.suc.fmalist1
    create_vals_for_track_stm_h(posses,lfins,rfins,lfmas,rfmas,nlfins,nrfins,nlfmas,nrfmas)
  }

}
