package kiv.rule

import kiv.expr.Expr
import kiv.prog.Proc
import kiv.proof._
import kiv.proof.infofct.init_new_maininfo
import kiv.proofreuse.Callinfo

import kiv.util.listfct

object updatefunctions {
  //The update-functions computing the goal info from the rule restargs.

  //rest is the rule-rest-arg containing all information needed to update.


  //In the following info denotes the goalinfo immediately before the update, info' (if needed) the goalinfo after this update.
  def update_inv_r_rule(tree: Tree, info: Goalinfo, rest: Rulerestargs): List[Goalinfo] = info.update_inv_r_rule(tree, rest)
  def update_cut_formula(tree: Tree, info: Goalinfo, rest: Rulerestargs): List[Goalinfo] = info.update_cut_formula(tree, rest)
  def update_forall_tl_rule(nrtls: Int): (Tree, Goalinfo, Rulerestargs) => List[Goalinfo] =
    (tree: Tree, info: Goalinfo, rest: Rulerestargs) => {
      // With no rest arguments, the rotated formula defaults to the first succedent position.
      val the_pos = if (rest.emptyrestargp) Fmapos(Rightloc, 1) else rest.thefmaposrestarg
      val info1 = info.rotate_info(List(the_pos))
      val info2 = info1.inc_sidefmano
      // The first nrtls premises get the rotated info and the remaining premno - nrtls get the
      // copy with the increased side-formula count. For example, premno 3 and nrtls 1 give [info1,
      // info2, info2].
      val (info_becomes_tl, info_stays_fo) = (listfct.mk_list(nrtls, info1), listfct.mk_list(tree.premno - nrtls, info2))
      info_becomes_tl ::: info_stays_fo
    }

  /**
   * Only the first entry whose callname equals n is updated. An existing entry keeps its earlier
   * reccallrest; only a new entry, appended at the end with count 1, takes rest.reccallrest.
   */
  def call_left_info_h(n: Proc, call_list: List[Callinfo], rest: Rulerestargs) : List[Callinfo] =
    if (call_list.isEmpty)
      List(new Callinfo(n, 1, rest.reccallrest, rest.valcallrest, true))
    else if (n.equals(call_list.head.callname))    //the name occurs already:
      call_list.head.setCallno(1 + call_list.head.callno).
        setCallinput(rest.valcallrest).setLastcallp(true) :: call_list.tail
    else
      call_list.head :: call_left_info_h(n, call_list.tail, rest)

  def call_right_info_h(n: Proc, call_list: List[Callinfo], rest: Rulerestargs) : List[Callinfo] =
    if (call_list.isEmpty)
      List(new Callinfo(n, 1, rest.reccallrest, rest.valcallrest, true))
    else if (n.equals(call_list.head.callname))
      call_list.head.setCallno(1 + call_list.head.callno).
        setCallinput(rest.valcallrest).setLastcallp(true) :: call_list.tail
    else call_list.head :: call_right_info_h (n, call_list.tail, rest)

  /**
   * Clears the last-call flag on every entry and keeps the order.
   */
  def remove_last_call(call_infos: List[Callinfo]) : List[Callinfo] = {
    if(call_infos.isEmpty) Nil
    else call_infos.head.setLastcallp(false) :: remove_last_call(call_infos.tail)
  }

  //Position of the last formula in fmali that is not a predicate logic formula (oldmax if there is none).
  def max_dl_pos (fmali: List[Expr], oldmax: Int, pos: Int) : Int = {
    // For example, fmali [pl, dl, pl] with oldmax 0 and pos 1 gives 2.
    if(fmali.isEmpty) oldmax
    else fmali.head.is_pl_fma match {
      case true =>
        max_dl_pos(fmali.tail, oldmax, 1 + pos)
      case false =>
        max_dl_pos(fmali.tail, pos, pos + 1)

    }
  }


  /**
   * Returns one info per premise: info1 unchanged, then the second and third tagged with fromrule
   * 2 and 3.
   */
  def update_insert_lemma_aux[A,B,C](snd_prem: Seq, thrd_prem: Seq, info: Goalinfo, info1: Goalinfo, lem: A, lemfma: Expr, indlemp: Option[B], tli: List[Expr], heuinfoname: String, analogy: C) = {
    if(indlemp.isEmpty) {
      if (info.goaltype == Sidegoaltype) {
        //non-predicate-logic premises get a fresh main info
        val xinfo2 = if (snd_prem.is_pl_seq) info else {
          val info2a = init_new_maininfo(0, snd_prem.ant.fmalist1.length, 1)
          val fin2a = info2a.sucfmainfos.head.setDontconsider(true)
          val info2b = info2a.subst_sucfmainfo(fin2a)
          info.copy_goalinfo(info2b)
        }
        val info2 = xinfo2.update_insts(tli, lemfma, true, false, heuinfoname)
        // If the premise is predicate logic, the fallback is the original info, not info2.
        val xinfo3 = if (thrd_prem.is_pl_seq) info else {
          val info3a = init_new_maininfo(1, thrd_prem.ant.fmalist1.tail.length, 0)
          val fin3a = info3a.antfmainfos.head.setDontconsider(true)
          val info3b = info3a.subst_antfmainfo(fin3a)
          info.copy_goalinfo(info3b)
        }
        val info3 = xinfo3.update_insts(tli, lemfma, true, false, heuinfoname)
        List(info1,info2.setFromrule(2),info3.setFromrule(3))
      } else {
        //the new succedent has to be added to the maxfmainfo.
        val info2a = info.add_new_suc_finfo.inc_sucmainfmano
        val fin2a = info2a.sucfmainfos.head.setDontconsider(true)
        val info2b = info2a.subst_sucfmainfo(fin2a)
        val info2 = info2b.update_insts(tli, lemfma, true, false, heuinfoname)
        //the new antecedent has to be added to the maxfmainfo.
        val info3a = info.add_new_ant_finfo.inc_antmainfmano
        val fin3a = info3a.antfmainfos.head.setDontconsider(true)
        val info3b = info3a.subst_antfmainfo(fin3a)
        val info3 = info3b.update_insts(tli, lemfma, true, false, heuinfoname)
        List(info1,info2.setFromrule(2),info3.setFromrule(3))
      }
    }
    else {
      //the new succedent has to be added to the maxfmainfo.
      val info2 = info.goaltype match {
        // For side goals, the second premise keeps info unchanged, without update_insts.
        case Sidegoaltype => info
        case _ => {
          val info2a = info.add_new_suc_finfo.inc_sucmainfmano
          val fin2a = info2a.sucfmainfos.head.setDontconsider(true)
          val info2b = info2a.subst_sucfmainfo(fin2a)
          info2b.update_insts(tli, lemfma, true, false, heuinfoname)
        }
      }
      //the new position of the sc_para formula in third premise is
      //obligatorily a new succedent position.
      val info3a = init_new_maininfo(0, 0, if (thrd_prem.suc.fmalist1.head.plfmap) 0 else 1)
      val info3 = info.copy_goalinfo(info3a).update_insts(tli, lemfma, true, false, heuinfoname)
      List(info1, info2.setFromrule(2), info3.setFromrule(3))
    }
  }


  /**
   * The new entries are inserted just before the first entry for phi, which is kept, and co is
   * prepended to that entry's list. For example, phi a, pali [(a,[x])] and varli [v,w] give
   * [(v,[co,x]),(w,[co,x]),(a,[x])]. With no match, the entries (avar, List(co)) are appended at
   * the end.
   */
  def inc_cut_quant[A,B] (phi: A, co: B, varli: List[A], pali: List[(A,List[B])]) : List[(A,List[B])] =
    if(pali.isEmpty) for (avar <- varli) yield (avar,List(co))
    else if(pali.head._1.equals(phi))
      (for (avar <- varli) yield (avar, co :: pali.head._2)) ::: pali
    else pali.head :: inc_cut_quant(phi, co, varli, pali.tail)

}
