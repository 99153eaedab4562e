package kiv.heuristic

import kiv.expr._
import kiv.instantiation.Substlist
import kiv.instantiation.Substres
import kiv.kivstate.Devinfo
import kiv.kivstate.Options
import kiv.printer.Prettyprint._
import kiv.proof._
import kiv.proof.TreeConstrs.mkseq
import kiv.rule.Oktestres
import kiv.rule.prooflemma
import kiv.rule.Prooflemmaarg
import kiv.rule.Testresult
import kiv.rule.VDIndFct
import kiv.rule.Vdinductionarg
import kiv.signature._
import kiv.simplifier.Datasimpstuff
import kiv.simplifier.Forwardsimpinfo
import kiv.util.basicfuns
import kiv.util.listfct
import kiv.util.primitive
import basicfuns._
import listfct._
import primitive._
import HeuristicSwitch._

/**
 * Heuristics in this object report "not applicable" through fail, not a result value, so orl and
 * tryf callers move on to the next alternative.
 */
object VDInduction {

  // --------------------------------------------------------------------------------
  // Test whether the measure is decreased in the hypotheses
  // This is done with a simplifier call
  // --------------------------------------------------------------------------------

  def test_lessp(seq : Seq, predfma : Expr, goalinfo : Goalinfo, simpstuff : Datasimpstuff,
                 syoptions : Options) : Testresult = {
    // The goal's "forward" cut formulas seed the simplifier; if that heuristic info is absent, orl
    // falls back to an empty list.
    val initialforwardinfo =
      Forwardsimpinfo(simpstuff.forwardrules,
        orl(goalinfo.get_goal_heuristic_info("forward").cutfmalist)(
        Nil))
      kiv.simplifier.PLSimplifier.testSeqImpliesPhi(seq,  predfma, simpstuff, syoptions, initialforwardinfo, false)
  }

  // --------------------------------------------------------------------------------
  // This function chooses a substitution if more than one is applicable.
  // --------------------------------------------------------------------------------
  // Substitutions whose unmatched formulas contain a TL program formula are skipped.

  def chose_best_vd_subst(substs : List[Substres]) : Substres = substs match{
    // Needs every non-skipped substitution to have at least one unmatched formula, since head is
    // taken on it below.
    case subst :: rest =>
      if(fsts(subst.notmatchedfmas).exists(_.tlprogfmap))
        chose_best_vd_subst(rest)
      else{
        // If no later candidate survives, the recursive call fails and this substitution is taken.
        // Ties keep the earlier one because the comparison is strict: unmatched indices 3 and 1
        // pick the one with 1.
        orl{
          val best_subst_rest = chose_best_vd_subst(rest)
          // the substitution whose first unmatched formula has the lower index is taken.
          if (best_subst_rest.notmatchedfmas.head._2 < subst.notmatchedfmas.head._2) best_subst_rest else subst
        }{
          subst
        }
      }
    // An empty list, or one where every entry was skipped, makes the choice fail.
    case Nil => fail
  }

  def try_apply_vd_induction[A, B, C](path : List[Int], relfmas : A, indhyps : B, seq : Seq,
                           goalinfo : Goalinfo, devinfo : Devinfo, alreadyused : List[C]) : Devinfo = {
    val apply_indtyp = Heuautomatictype
    val hypfma = seq.get_vdindhypfma(goalinfo, devinfo, path, true)
    val (sysinfo, simpstuff, easyrules, syoptions) =
      (devinfo.devinfosysinfo, devinfo.devinfosysinfo.sysdatas.datasimp,
        devinfo.devinfosysinfo.sysdatas.datasimp.deasyrules,
        devinfo.devinfosysinfo.sysoptions)
    val hypo_pos = seq.get_indhyppos(goalinfo)
    val triedtermlists = alreadyused
    // check that the measure decreases
    if(test_lessp(seq,
               if(hypfma.allp) hypfma.fma.fma1 else hypfma.fma1,
               goalinfo, simpstuff, syoptions).notestresp) fail
    val result = seq.get_apply_vd_induction_substitutions_old(hypo_pos, simpstuff,
      syoptions, easyrules, triedtermlists, Heuinteractivetype, hypfma)
    // Only the substitution list of the first result is used; the remaining results are ignored.
    if(result._2){ // a substitution list has been found.
      // choose the first substitution list
      val substl = result._1.head.substreslist
      heu_switch("apply VD induction",
                 Some(Vdinductionarg(substl, path)),
                 Some(Oktestres),
                 "VD induction", seq, goalinfo, devinfo)

    } else fail

  }


  // --------------------------------------------------------------------------------
  // VD Induction-related-stuff
  // --------------------------------------------------------------------------------

  def test_vdindhyps(hypos : List[Expr]) {
    // An empty hypothesis list passes this check.
    if(!hypos.forall(_.vdindhypp)) {
      print_error_fail(lformat("Internal error: Induction Hypothesis ~A not suitable for ~\n" +
                               "                                 VD induction.", hypos))
    }
  }

  // check wether the non-PL formulas of seq1 are contained in those of seq2

  def seqnc_is_subset_for_ipl(seq1 : Seq, seq2 : Seq) = {
    val (suc1, suc2) = (seq1.suc.filterNot(_.plfmap), seq2.suc.filterNot(_.plfmap))
    val (ant1, ant2) = (seq1.ant.filterNot(_.plfmap), seq2.ant.filterNot(_.plfmap))
    val flagant = subsetp(ant1, ant2) && subsetp(suc1, suc2)
    // This never returns false: a mismatch propagates as a failure, so callers' negated checks
    // only take effect through that failure.
    if(flagant) true
    else
      fail
  }

  def try_apply_proof_lemma[A](path : List[Int], relfmas : A, hypos : List[Expr], seq : Seq,
                               goalinfo : Goalinfo, devinfo : Devinfo, substinfo : List[(Expr, List[List[Expr]])]) : Devinfo = {
    val (sysinfo, simpstuff, easyrules, syoptions, ctree, ginfos) =
      (devinfo.devinfosysinfo, devinfo.devinfosysinfo.sysdatas.datasimp,
        devinfo.devinfosysinfo.sysdatas.datasimp.deasyrules,
        devinfo.devinfosysinfo.sysoptions, devinfo.devinfoctree, devinfo.devinfoseqinfo)

    test_vdindhyps(hypos)
    val hypoxovs = hypos.map((expr : Expr) => expr.fct)
    // For a leaf the goal info comes with the selection. For an inner node, the cosi comment's
    // cominfo stands in for it, and a node without one is an internal error.
    val applytree_ginfos = ctree.tree_select_plus(Treepath(path), ginfos)
    val (applytree, applygoalinfo) =
      (applytree_ginfos._1, if(applytree_ginfos._1.seqp) applytree_ginfos._2.head
      else {
        if(!applytree_ginfos._1.comment.cosicommentp)
          print_error_anyfail("Internal Error: Selected inner node of proof ~\n" +
                              "                                                    tree did not have a cosicomment.")
        else
          applytree_ginfos._1.comment.cominfo })
    val applyseq = applytree.concl
    val applyhypos = applyseq.get_vdindhyps(applygoalinfo)
    test_vdindhyps(applyhypos)
    val applyhypoxovs = applyhypos.map((expr : Expr) => expr.fct)
    // it suffices if applytree conclusion can be instantiated s.t. it is subset of conclusion
    if(is_prefix(applyhypoxovs, hypoxovs)){
      // simple case without extended vd-ind parameters
      if(!is_prefix(applyhypos, hypos))
        fail
    }
    else
      print_error_fail(lformat("Cannot apply insert proof lemma. Induction hypotheses ~A of selected ~\n" +
                               "                                         node should be a prefix of the following ~A.", applyhypoxovs, hypoxovs))
    // test if sequents agree on non-plfmas
    if(!seqnc_is_subset_for_ipl(applyseq, seq)) fail
    val apply_indtyp = Heuautomatictype
    val result = seq.get_lemmas_substitutions(List(("",applyseq)), simpstuff, syoptions,
                                              easyrules, substinfo, apply_indtyp)
    // A flagged result uses its first entry. Otherwise an empty result fails, and several
    // candidates are ranked by chose_best_lemma_subst.
    val (lemmaandsubst) = if (result._2) result._1.head else
                            if(result._1.isEmpty) fail else Lemmas.chose_best_lemma_subst(result._1)
    val substl = lemmaandsubst._2.head.substreslist
    // in order to simiplify implementation sequencing is used for the proof local case.
    if(applytree.seqp){
      // When the selected node is still an open goal, the two goals are linked by goal number
      // instead of inserting a lemma with a substitution.
      prooflemma.sequencing_prooflemma("proof lemma", devinfo, applytree_ginfos._2.head.goalno, goalinfo.goalno)
    }
    else
      heu_switch("apply proof lemma",
                 Some(Prooflemmaarg(path, substl)),
                 Some(Oktestres),
                 "proof lemma", seq, goalinfo, devinfo)
  }

  /**
   * Unlike try_apply_proof_lemma, the lemma's side formulas must either already be a subset of the
   * goal's, or be proved from them after static instantiation.
   */
  def try_apply_proof_lemma_conservative[A](path : List[Int], relfmas : A, hypos : List[Expr], seq : Seq,
                               goalinfo : Goalinfo, devinfo : Devinfo, substinfo : List[(Expr, List[List[Expr]])]) : Devinfo = {
    val (sysinfo, simpstuff, easyrules, syoptions, ctree, ginfos) =
      (devinfo.devinfosysinfo, devinfo.devinfosysinfo.sysdatas.datasimp,
        devinfo.devinfosysinfo.sysdatas.datasimp.deasyrules,
        devinfo.devinfosysinfo.sysoptions, devinfo.devinfoctree, devinfo.devinfoseqinfo)

    test_vdindhyps(hypos)
    val hypoxovs = hypos.map((expr : Expr) => expr.fct)
    val applytree_ginfos = ctree.tree_select_plus(Treepath(path), ginfos)
    val (applytree, applygoalinfo) =
      (applytree_ginfos._1, if(applytree_ginfos._1.seqp) applytree_ginfos._2.head
      else {
        if(!applytree_ginfos._1.comment.cosicommentp)
          print_error_anyfail("Internal Error: Selected inner node of proof ~\n" +
                              "                                                    tree did not have a cosicomment.")
        else
          applytree_ginfos._1.comment.cominfo })
    val applyseq = applytree.concl
    val applyhypos = applyseq.get_vdindhyps(applygoalinfo)
    test_vdindhyps(applyhypos)
    val applyhypoxovs = applyhypos.map((expr : Expr) => expr.fct)
    // it suffices if applytree conclusion can be instantiated s.t. it is subset of conclusion
    if(is_prefix(applyhypoxovs, hypoxovs)){
      // simple case without extended vd-ind parameters
      if(!is_prefix(applyhypos, hypos))
        fail
    }
    else
      print_error_fail(lformat("Cannot apply IPL. Induction hypotheses ~A of selected ~\n" +
                               "                                         node should be a prefix of the following ~A.", applyhypoxovs, hypoxovs))
    // test if sequents agree on non-plfmas
    if(!seqnc_is_subset_for_ipl(applyseq, seq)) fail

    val apply_indtyp = Heuautomatictype
    val (sp_pl, gen_pl) = (seq.maingoal_get_sides(goalinfo), applyseq.maingoal_get_sides(applygoalinfo))
    // base case subset of formulas
    if(subsetp(gen_pl, sp_pl)) {
      heu_switch("apply proof lemma",
        Some(Prooflemmaarg(path, Substlist(Nil, Nil))),
        Some(Oktestres),
        "proof lemma", seq, goalinfo, devinfo)
    } else {
      val result = seq.get_static_lemmas_substitutions(List(("",applyseq)), simpstuff, syoptions,
        easyrules, substinfo, apply_indtyp)
      if (result._2) {
        val lemmaandsubst = result._1.head
        val substl = lemmaandsubst._2.head.substreslist
        val substapplyseq = applyseq.subst_seq(substl.suvarlist, substl.sutermlist, true, false)
        val substgen_pl = substapplyseq.maingoal_get_sides(applygoalinfo)
        val initialforwardinfo =
          Forwardsimpinfo(simpstuff.forwardrules,
            orl(goalinfo.get_goal_heuristic_info("forward").cutfmalist)(
              Nil))
        // every instantiated side formula must follow from the side formulas of the goal
        val res = substgen_pl.forall(phi =>
          !kiv.simplifier.PLSimplifier.testSeqImpliesPhi(mkseq(sp_pl,Nil), phi, simpstuff, syoptions, initialforwardinfo, false).notestresp)

        if(res){
          heu_switch("apply proof lemma",
            Some(Prooflemmaarg(path, substl)),
            Some(Oktestres),
            "proof lemma", seq, goalinfo, devinfo)
        } else fail

      } else
        fail

    }

  }

  // --------------------------------------------------------------------------------
  // sorting and applying to several paths for vd-induction
  // --------------------------------------------------------------------------------

  @scala.annotation.tailrec
  def split_list_max[A,B](lesspred : (A, B) => Boolean , el : B, li : List[A], max : Int,
                          accu1 : List[A], accu2 : List[A]) : (List[A], List[A]) =
    // Both accumulators come back reversed. Elements equal to el go to accu2, because lesspred is
    // strict.
    if(li.isEmpty) (accu1, accu2)
    else if (lesspred(li.head, el)) split_list_max(lesspred, el, li.tail, max, li.head :: accu1, accu2)
    else {
      // Once accu1 holds max smaller elements, larger ones can no longer rank among the first max,
      // so accu2 is dropped and later larger elements are discarded.
      if(accu1.length<max) split_list_max(lesspred, el, li.tail, max, accu1, li.head :: accu2)
      else split_list_max(lesspred, el, li.tail, max, accu1, Nil)
    }

 // to limit the max of quicksort paths is taken
  def gquicksort_max_h[A](lesspred : (A, A) => Boolean, max : Int, li : List[A], accu : List[A]) : List[A] =
    // Results are ascending under lesspred, and larger elements are trimmed during recursion. With
    // max 50 and path length as the order, only the shortest paths survive.
    if(li.isEmpty) accu
    else {
      val pa = split_list_max(lesspred, li.head, li.tail, max, Nil, Nil)
      // The pivot and its sorted larger part are cut to max minus the number of smaller elements,
      // which are prepended by the outer call.
      gquicksort_max_h(lesspred, max, pa._1, (li.head :: gquicksort_max_h(lesspred, max, pa._2, accu)).take(max-pa._1.length))
    }

  def gquicksort_max[A](lesspred : (A, A) => Boolean, li : List[A], max: Int) =
    gquicksort_max_h(lesspred, max, li, Nil)

  // Create an entry for the vd-induction information that is stored in the development
  def init_h_apply_vdinduction(devinfo : Devinfo) : Devinfo = {
    val sysinfo = devinfo.devinfosysinfo
    // create VD induction table in sysinfo
    val (unit_info, tree_info, tree, goalinfos) =
      (devinfo.get_unitinfo, devinfo.get_unitinfo.unitinfotreeinfo,
       devinfo.get_unitinfo.unitinfotreeinfo.treeinfotree,
       devinfo.get_unitinfo.unitinfotreeinfo.treeinfoinfos)
    val new_sysinfo = orl{ //vdind table generated only once
      // This value is only used to test whether the table exists; if it does, sysinfo is kept
      // unchanged and the table is not rebuilt.
      sysinfo.get_heuristic_info("VD induction")
      sysinfo
    }(
      VDIndFct.update_vdind_heuinfo_tree(tree, goalinfos, sysinfo) //generate a new heuinfo
    )
    devinfo.set_devinfosysinfo(new_sysinfo)
  }

  // history is here ignored
  def h_apply_vdinduction(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
    // obtain the hypotheses induction table from the systeminfo.
    val sysinfo = devinfo.devinfosysinfo
    val indhyptab = sysinfo.get_heuristic_info("VD induction").vdindhyptable
    // Only insertion points recorded at earlier steps than this one are candidates below.
    val currentstepno = goalinfo.get_goal_heuristic_info("tl-step-number").thegoalvalue
    // obtain the last ih-form from the sequent
    val indhyps = seq.get_vdindhyps(goalinfo)
    // The last hypothesis's symbol is the table key, so a goal without VD hypotheses cannot use
    // this heuristic.
    if(indhyps == Nil) fail
    else {
      val lastihvfct = indhyps.last.fct
      // use this information and search the hyps_pos_table to find all insertion
      // point paths with the same induction hypotheses and matching
      // seq_fmas set. (attention history still not used)
      // test wether apply vdinduction has already been used for this goal
      val substinfo = orl(goalinfo.get_goal_heuristic_info("apply VD ind substitutions").thelvdindinfo){Nil}
      // A goal that already has recorded VD induction or proof lemma substitutions is not tried
      // again.
      if(substinfo != Nil) {
        println("already applied vdinduction");
        fail
      }
      else {}
      // test wether apply prooflemma has already been used for this goal
      val substinfo2 = orl(goalinfo.get_goal_heuristic_info("prooflemma substitutions").thelquantinfo){Nil}
      if(substinfo2  != Nil) {
        println("already applied proof lemma");
        fail
      }
      else {}

      val relfmas = seq.get_relevant_vd_fmas(goalinfo)
      // all steps from the current step on are filtered out.
      val possiblepaths0 = relfmas.foldLeft[List[List[Int]]](Nil)((paths, relfma) =>
        detunion[List[Int]](mapremove[(Int, List[Int]), List[Int]]((stepno_path : (Int, List[Int])) => {
          if(stepno_path._1 < currentstepno) stepno_path._2
          else fail}, indhyptab.getOrElse((lastihvfct, relfma),Nil)), paths))
      // restrict size of possiblepaths to fifty elements
      val possiblepaths = gquicksort_max( (p1 : List[Int], p2 : List[Int]) => p1.length < p2.length, possiblepaths0,50)
      // try all possible insertion points with try_apply_vd_induction
      tryf((path : List[Int]) =>
        try_apply_vd_induction(path, relfmas, indhyps, seq, goalinfo, devinfo, orl(assocsnd(path, substinfo)){Nil})
        , possiblepaths)
    }
  }

  def h_apply_proof_lemma(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
    // obtain the hypotheses induction table from the systeminfo.
    val sysinfo = devinfo.devinfosysinfo
    val indhyptab = sysinfo.get_heuristic_info("VD induction").vdindhyptable
    // test wether apply vdinduction has already been used for this goal
    val substinfo2 = orl(goalinfo.get_goal_heuristic_info("apply VD ind substitutions").thelvdindinfo){Nil}
    if(substinfo2  != Nil) {
      fail
    }
    else {}
    // test wether apply prooflemma has already been used for this goal
    val substinfo = orl(goalinfo.get_goal_heuristic_info("prooflemma substitutions").thelquantinfo){Nil}
    if(substinfo != Nil) {
      println("already applied proof lemma");
      fail
    }
    else {}
    // obtain the last ih-form from the sequent
    val indhyps = seq.get_vdindhyps(goalinfo)
    // With no hypotheses, true_op serves as the key, so proof lemmas remain available on such
    // goals.
    val lastihvfct = if(indhyps == Nil) globalsig.true_op else indhyps.last.fct
    // use this information and search the hyps_pos_table to find all insertion
    // point paths with the same induction hypotheses and matching
    // seq_fmas set. (attention quantinst-history still not used)
    val relfmas = seq.get_relevant_vd_fmas(goalinfo)
    // all steps after the current step and all paths that are a prefix of the current path are filtered out.
    val currentstepno = orl(goalinfo.get_goal_heuristic_info("tl-step-number").thegoalvalue){0}
    val spath = devinfo.devinfoctreepath.thetreepath
    val possiblepaths0 = relfmas.foldLeft[List[List[Int]]](Nil)((paths, relfma) =>
      detunion[List[Int]](mapremove[(Int, List[Int]), List[Int]]((stepno_path : (Int, List[Int])) => {
        // Unlike VD induction, the current step itself is allowed. Paths that are prefixes of the
        // current path, meaning its ancestors, are excluded.
        if(stepno_path._1 <= currentstepno && !is_prefix(stepno_path._2, spath)) stepno_path._2
        else fail}, indhyptab.getOrElse((lastihvfct, relfma),Nil)), paths))
    // restrict size of possiblepaths to 200 elements
    val possiblepaths = gquicksort_max( (p1 : List[Int], p2 : List[Int]) => p1.length < p2.length, possiblepaths0,200)
    val spath2 = devinfo.devinfoctreepath.thetreepath
    val ctree = devinfo.devinfoctree
    // Insertion points for which pl_is_reachable holds from the current path are not tried.
    val noncyclicpaths = possiblepaths.filterNot((ins_tpath : List[Int]) =>
      prooflemma.pl_is_reachable(ctree, spath, ctree.tree_select(Treepath(ins_tpath)), ins_tpath)
    )

    // try all possible insertion points with try_apply_proof_lemma_conservative
    tryf((path : List[Int]) =>
      try_apply_proof_lemma_conservative(path, relfmas, indhyps, seq, goalinfo, devinfo, substinfo)
      , noncyclicpaths)

  }

}
