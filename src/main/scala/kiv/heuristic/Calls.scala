package kiv.heuristic

import scala.annotation.tailrec

import kiv.expr._
import kiv.heuristic.HeuristicSwitch._
import kiv.kivstate.{Datamodule, Devinfo}
import kiv.prog.{Proc, Procdecl}
import kiv.proof._
import kiv.rule._
import kiv.tlrule.AtomicCall
import kiv.util.basicfuns.orl
import kiv.util._

object Calls {

  // terms whose sort is one of sortli are skipped, instances of operations are accepted,
  // variables fail, everything else is searched through its subterms
  @tailrec def no_exp(terms: List[Expr], sortli: List[Sort]): Boolean = terms match {
    case List() => true
    case t :: r =>
      // The sort test comes before the variable test, so a variable whose sort is in sortli is
      // skipped rather than rejected.
      if (t.typ.sortp && sortli.contains(t.typ.toSort)) no_exp(r, sortli)
      else if (t.xovp) false
      else if (t.instopp) no_exp(r, sortli)
      else no_exp(t.termlist ::: r, sortli)
  }

  /**
   * Positions are 1-based and stop at max, the number of main formulas, so flist must hold at
   * least max formulas.
   */
  @tailrec def get_good_concrete_call_h(pos: Int, max: Int, left: Fmaloc, flist: List[Expr], paramsortli: List[Sort]): Fmapos =
    if(pos > max) basicfuns.fail
    else if (flist.head.is_call && no_exp(flist.head.leading_seq_stm_phi.apl.avalueparamsAsExprs, paramsortli)) Fmapos(left, pos)
    else get_good_concrete_call_h(pos + 1, max, left, flist.tail, paramsortli)

  def get_good_concrete_call(seq: Seq, info: Goalinfo, paramsortli: List[Sort]) : Fmapos =
    // The succedent is searched first. The antecedent is tried only if the succedent search fails.
    orl(()=> get_good_concrete_call_h(1, info.sucmainfmano, Rightloc, seq.suc, paramsortli),
        ()=> get_good_concrete_call_h(1, info.antmainfmano, Leftloc, seq.ant, paramsortli))

  def init_h_calls_concrete(devinfo : Devinfo) : Devinfo = {
    val sysinfo = devinfo.devinfosysinfo
    val datadata = sysinfo.sysdatas.datadata
    val paramsrts = datadata match {
      // Without a Datamodule the list is empty, so no_exp skips nothing by sort and any variable
      // in an argument rejects the call.
      case dm: Datamodule => dm.datmodule.exportspec.specparamsorts
      case _ => List()
    }
    val new_sysinfo = sysinfo.set_heuristic_info("concrete calls", Concallsheuinfo(paramsrts))
    devinfo.set_devinfosysinfo(new_sysinfo)
  }

  // looking for the first main goal formula that is a call and does not contain any expressions that are built using top level parameters
  def h_calls_concrete(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = {
    val goaltype = goalinfo.goaltype
    // Heuristic is restricted to main goals, so it fails on any other goal type.
    if (Maingoaltype != goaltype) basicfuns.fail
    val sysinfo = devinfo.devinfosysinfo
    val heu_info = sysinfo.get_heuristic_info("concrete calls")
    val paramsrts = heu_info.paramsortlist
    val good_call = get_good_concrete_call(seq, goalinfo, paramsrts)
    // The rule side follows the side where the call was found.
    heu_switch(if(good_call.theloc.leftlocp) "call left" else "call right", Some(Fmaposarg(good_call)), Some(Oktestres), "concrete calls", seq, goalinfo, devinfo)
  }

  /* helpers for calls_nonrecursive / calls_nonrecursive_nowhile / calls_flat / tl_calls */

  //the third argument of the return value encodes whether the program of the call is atomic
  //the second argument is true iff the call should be treated by dl_box
  def get_good_non_rec_call_h(pos: Int, max: Int, left: Fmaloc, flist: List[Expr], nonrec: List[(Proc, Boolean)],
                              foundTL : Option[(Fmapos, Boolean, Boolean)]) : Option[(Fmapos, Boolean, Boolean)] = 
    // Reaching the end gives back the remembered tl call, or None if none was seen.
    if(pos > max) if(foundTL.isDefined) foundTL else None
    else {
      val phi = flist.head
      // A call with a leading dl statement to a listed procedure wins at once. It is tagged true
      // for dl_box and false for atomic, since the atomic flag matters only for the tl rules.
      if(phi.is_call && nonrec.exists(_._1 == phi.leading_seq_stm_phi.proc)) Some((Fmapos(left, pos), true, false))
      else orl(()=> {
        // Only the first tl call is kept. After that, this branch fails and orl moves on, carrying
        // the earlier foundTL, while it looks for a dl call further along.
        if(foundTL.isDefined) basicfuns.fail //found already a call to be treated by the tl rules
        val stm = phi.leading_stm_tlphi
        if(!stm.callp) basicfuns.fail
        val optprocatomic = nonrec.find(x=> x._1 == stm.proc)
        if(optprocatomic.isEmpty) basicfuns.fail
        // Searching continues past a tl candidate, because a dl call later in the list or on the
        // other side takes priority.
        get_good_non_rec_call_h(pos + 1, max, left, flist.tail, nonrec, Some((Fmapos(left, pos), false, optprocatomic.get._2)))
      }, ()=>  get_good_non_rec_call_h(pos + 1, max, left, flist.tail, nonrec, foundTL))
    }

  def get_good_non_rec_call(seq: Seq, info: Goalinfo, nonrec: List[(Proc, Boolean)]) : (Fmapos, Boolean, Boolean) = {
    val optres = get_good_non_rec_call_h(1, info.sucmainfmano, Rightloc, seq.suc, nonrec, None)
    // we continue on the ant side if on the suc side no call to be treated by dl_box is found
    if(! (optres.isDefined && optres.get._2))
      // The succedent's tl result is passed in as foundTL, so a dl call in the antecedent still
      // beats it. If neither side has anything, the search fails.
      get_good_non_rec_call_h(1, info.antmainfmano, Leftloc, seq.ant, nonrec, optres).getOrElse(basicfuns.fail)
    else optres.get
  }

  /* calls_nonrecursive / calls_nonrecursive_nowhile */

  // a call is non-recursive, if the called procedure does not call itself
  def init_h_calls_nonrecursive(devinfo: Devinfo) : Devinfo = {
    val sysinfo = devinfo.devinfosysinfo
    val sysdata = sysinfo.sysdatas
    val base = devinfo.devinfobase
    val all_procdecls = devinfo.devinfounit.specdecls.map(x=> x.declprocdecl)
    val glob_no_rec_calls = get_non_recursive_calls(all_procdecls)
    val new_sysinfo = sysinfo.set_heuristic_info("nonrecursive calls", Nonreccallsheuinfo(glob_no_rec_calls))
    devinfo.set_devinfosysinfo(new_sysinfo)
  }

  // a call is non-recursive, if the called procedure does not call itself and it is while-free
  def init_h_calls_nonrecursive_nowhile(devinfo: Devinfo) : Devinfo = {
    val sysinfo = devinfo.devinfosysinfo
    val data = sysinfo.sysdatas
    val base = devinfo.devinfobase
    val datadata = data.datadata
    val all_procdecls = devinfo.devinfounit.specdecls.map(x=> x.declprocdecl)
    val glob_no_rec_calls = get_non_recursive_nowhile_calls(all_procdecls)
    val new_sysinfo = sysinfo.set_heuristic_info("nonrec nowhile calls", Nonreccallsheuinfo(glob_no_rec_calls))
    devinfo.set_devinfosysinfo(new_sysinfo)
  }

  // main goal contains diamond formula starting with call to non-recursive (nowhile) procedure => try to execute call
  // may cause problems if non-termination or errors are wanted...
  def h_calls_nonrecursive(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo) : Devinfo = {
    val goaltype = goalinfo.goaltype
    // no (dia (call (nonrec proc)) Phi) may have been derived from main goal !
    if(Maingoaltype != goaltype) basicfuns.fail
    val sysinfo = devinfo.devinfosysinfo
    val heu_info = sysinfo.get_heuristic_info("nonrecursive calls")
    val no_rec_calls = heu_info.nonrecproclist
    val (good_call, dlp, atomicp) = get_good_non_rec_call(seq, goalinfo, no_rec_calls)
    val atomiccalltestres = if (!dlp && atomicp) {
      val atomicres = AtomicCall.tl_atomic_call_test_arg(seq, goalinfo, devinfo, Fmaposarg(good_call))
      // Notestres means the atomic-call rule does not apply. The plain tl call rule is then used
      // with Oktestres.
      if (atomicres != Notestres) Some(atomicres) else None		// we were just testing here
    } else None
    heu_switch(if(dlp) (if(good_call.theloc.leftlocp) "call left" else "call right")
               else (if(atomiccalltestres.nonEmpty) "tl atomic call" else (if(good_call.theloc.leftlocp) "tl call left" else "tl call right")),
      Some(Fmaposarg(good_call)), if(atomiccalltestres.nonEmpty) atomiccalltestres else Some(Oktestres), "nonrecursive calls", seq, goalinfo, devinfo)
  }

  def h_calls_nonrecursive_nowhile(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo) : Devinfo = {
    val goaltype = goalinfo.goaltype
    if(Maingoaltype != goaltype) basicfuns.fail
    val sysinfo = devinfo.devinfosysinfo
    val heu_info = sysinfo.get_heuristic_info("nonrec nowhile calls")
    val no_rec_calls = heu_info.nonrecproclist
    val (good_call, dlp, atomicp) = get_good_non_rec_call(seq, goalinfo, no_rec_calls)
    val atomiccalltestres = if (!dlp && atomicp) {
      val atomicres = AtomicCall.tl_atomic_call_test_arg(seq, goalinfo, devinfo, Fmaposarg(good_call))
      if (atomicres != Notestres) Some(atomicres) else None		// we were just testing here
    } else None
    heu_switch(if(dlp) (if(good_call.theloc.leftlocp) "call left" else "call right")
               else (if(atomiccalltestres.nonEmpty) "tl atomic call" else (if(good_call.theloc.leftlocp) "tl call left" else "tl call right")),
      Some(Fmaposarg(good_call)), if(atomiccalltestres.nonEmpty) atomiccalltestres else Some(Oktestres), "nonrec nowhile calls", seq, goalinfo, devinfo)
  }

  /* calls_flat : A call is flat, if the called procedure uses only (non-recursive) atomic programs */

  def get_flat_calls(prdli : List[Procdecl]): List[(Proc, Boolean)] = prdli.flatMap(pd =>
    if(pd.is_flat_procedure(prdli)) Some((pd.proc, pd.prog.atomicp)) else None)

  def get_non_recursive_calls(prdli : List[Procdecl]): List[(Proc, Boolean)] =
    // Each procedure is paired with whether its body is atomic. get_good_non_rec_call passes this
    // on as its third result.
    prdli.flatMap(pd => if(!pd.is_recursive_procedure(prdli)) Some((pd.proc, pd.prog.atomicp)) else None)

  def get_non_recursive_nowhile_calls(prdli : List[Procdecl]): List[(Proc, Boolean)] =
    prdli.flatMap(pd => if(!pd.is_recursive_or_while_procedure(prdli)) Some((pd.proc, pd.prog.atomicp)) else None)

  def init_h_calls_flat(devinfo : Devinfo) : Devinfo = {
    val sysinfo = devinfo.devinfosysinfo
    val sysdata = sysinfo.sysdatas
    val base = devinfo.devinfobase
    val all_procdecls = devinfo.devinfounit.specdecls.map(x=> x.declprocdecl)
    val glob_flat_calls = get_flat_calls(all_procdecls)
    val new_sysinfo = sysinfo.set_heuristic_info("flat calls", Nonreccallsheuinfo(glob_flat_calls))
    devinfo.set_devinfosysinfo(new_sysinfo)
  }

  // if the main goal contains (dia (call (flat proc)) Phi) then try to execute the call
  // may cause problems if during the calls errors happen or non-termination...
  def h_calls_flat(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo) : Devinfo = {
    val goaltype = goalinfo.goaltype
    if(Maingoaltype != goaltype) basicfuns.fail
    val sysinfo = devinfo.devinfosysinfo
    val heu_info = sysinfo.get_heuristic_info("flat calls")
    val no_rec_calls = heu_info.nonrecproclist
    val (good_call, dlp, atomicp) = get_good_non_rec_call(seq, goalinfo, no_rec_calls)
    // Unlike the nonrecursive heuristics, the atomic flag is used directly here, without first
    // testing the atomic-call rule.
    heu_switch(if(dlp) (if(good_call.theloc.leftlocp) "call left" else "call right")
               else (if(atomicp) "tl atomic call" else (if(good_call.theloc.leftlocp) "tl call left" else "tl call right")),
      Some(Fmaposarg(good_call)), Some(Oktestres), "flat calls", seq, goalinfo, devinfo)
  }

  /* calls_bounded */

  @tailrec def get_good_bounded_call_h(pos: Int, max: Int, left: Fmaloc, flist: List[Expr]) : Fmapos =
    // Only calls bounded by a counter that is not a variable are chosen.
    if(pos > max) basicfuns.fail
    else if (flist.head.is_call_bounded_by_nonvar_counter) Fmapos(left, pos)
    else get_good_bounded_call_h(pos+1, max, left, flist.tail)

  def get_good_bounded_call(seq: Seq, info: Goalinfo) : Fmapos =
    // Succedent first, then antecedent, as with concrete calls.
    orl(()=>  get_good_bounded_call_h(1, info.sucmainfmano, Rightloc, seq.suc),
        ()=>  get_good_bounded_call_h(1, info.antmainfmano, Leftloc, seq.ant))

  def h_calls_bounded(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo) : Devinfo = {
    val goaltype = goalinfo.goaltype
    if(Maingoaltype != goaltype) basicfuns.fail
    val good_call = get_good_bounded_call(seq, goalinfo)
    heu_switch(if(good_call.theloc.leftlocp) "call left" else "call right", Some(Fmaposarg(good_call)), Some(Oktestres), "bounded calls", seq, goalinfo, devinfo)
  }

}
