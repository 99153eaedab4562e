/*
 * Runs the propositional simplifier on sequents and formulas and wraps the outcome as proof trees
 * and rule results. pl_simplify_rule_arg reuses a stored "pl-simplify" result when its tree
 * concludes the current sequent, and otherwise calls pl_simplify_sequent, which delegates to the
 * old variant. The resulting one-step tree goes through mk_lemma_tree_plus, which sorts the used
 * rules into global ones and local lemmas that become extra premises. Formulas are simplified
 * against a structured sequent by simplify_expr and do_simplify_fma, which logic_test_new uses to
 * check whether a formula reduces to true. Most steps sit inside orl, whose second thunk supplies
 * an unchanged result when simplification fails.
 */
package kiv.simplifier

import kiv.basic.Usererror
import kiv.expr.Expr
import kiv.gui.dialog_fct
import kiv.heuristic.LheuinfoConstrs.{mklcutinfo, mklweaksimpinfo}
import kiv.kivstate.{Devinfo, Options, Systeminfo}
import kiv.lemmabase.Lemmabase
import kiv.printer.prettyprint.lformat
import kiv.proof.{Goalinfo, Plsimpcomment, Seq, Simpcomment, Text, Tree}
import kiv.proof.treeconstrs.{mkfl1, mkseq, mkvtree}
import kiv.proofreuse.Structana.dummy_strana
import kiv.proofreuse.analogyfct.analogy_dummy
import kiv.rule.{Notestres, Oktestres, Refineredtype, Ruleresult, Simplifierresult, Testresult}
import kiv.rule.RuleargConstrs.mkemptyarg
import kiv.rule.RulerestargConstrs.mksimplifierrestarg
import kiv.signature.globalsig
import kiv.spec.specsfct
import kiv.util.basicfuns.{fail, orl, print_error_anyfail, show_info}
import kiv.util.primitive.{detdifference, divide, fsts, mapremove, remove_duplicates, snds}

trait PlsimplifierSeq {
  self: Seq =>
  /**
   * Simplifies tau in the context of this sequent with antp, discp and invp all false. If the
   * structured sequent is Closed, a formula (tau.fmap) becomes true and a non-formula term stays
   * as is. Any failure during simplification yields tau unchanged with an empty list of used
   * rules.
   */
  def simplify_expr_simple(tau: Expr, sysinfo: Systeminfo): Anystructsimpfmares = {
    val simpstuff: Datasimpstuff = sysinfo.sysdatas.datasimp
    val opts = sysinfo.sysoptions
    // Forward info starts with the current forward rules and no already-forwarded formulas.
    val fwinfo = new Forwardsimpinfo(simpstuff.forwardrules, Nil)
    val anystructsimpfmares =
      seqtostructseq match {
        case Closed => new Structsimpfmares(if (tau.fmap) globalsig.bool_true else tau, Nil)
        case (structseq: Structseq) =>
          orl(() => tau.do_simplify_fma(false, false, false,
            structseq.anteqs, structseq, Nil, simpstuff, fwinfo, opts),
            () => new Structsimpfmares(tau, Nil))

      }
    anystructsimpfmares
  }


  /**
   * Runs simplify_seq_ext and builds a one-step tree concluding this sequent, with no premise if
   * the result is Closed and the normalised simplified sequent otherwise. The fourth component
   * collects equations dropped by insert-equation steps. If anything fails, the fallback returns a
   * tree that is just this sequent, no used rules, the unchanged goal info and the formulas
   * already forwarded on entry.
   */
  def pl_simplify_sequent_old(ginfo : Goalinfo,
                              simpstuff : Datasimpstuff,
                              opts : Options,
                              initialforwardinfo : Forwardsimpinfo,
                              strongp : Boolean) :
  (Testresult, Goalinfo, List[Expr], List[Expr]) =
    orl(() => {
      val xres0 = simplify_seq_ext(ginfo, simpstuff, initialforwardinfo, opts)
      val abortedp = xres0._1
      // The aborted flag only triggers this warning; the partial result is still used below.
      if (abortedp) show_info(lformat("Warning: Aborted simplifier because too~%~\n"+
        "                                       many rules were applied. ~2%~\n"+
        "                                       Perhaps you have a non-terminating loop.~%~\n"+
        "                                      (The rules are printed on the terminal.)"))
      val xres = xres0._2
      val res = xres._1
      val new_ginfo = xres._2._1
      val new_fwdfmas = xres._2._2
      val okresstrseq = res.strsimpresres
      // For Closed, seq0 is this sequent, but it is never used because simp_prem is then empty.
      val seq0 = okresstrseq match {case Closed=> this case s:Structseq => s.structseq_To_norm_seq(new_ginfo)}
      val resused = res.strsimpresused
      val pl_com = new Plsimpcomment(if (strongp) "strong simplifier" else "simplifier",res)
      val simp_prem = okresstrseq match {case Closed=> List() case _: Structseq=> List(seq0)}
      val simptree = mkvtree(this, simp_prem, pl_com)
      if (opts.showlogictreesp) res.strsimpres_To_tree(new_ginfo).pptree_wait(0, "simplifier", false)
      // Only steps with these two names count as having dropped an equation.
      val inseqvarsteps = res.strsimpressteps.filter(sstep => List("insert-eq-var-drop", "insert-equation-drop").contains(sstep.simpstepname))
      // Takes the first antecedent equation of each step's structured sequent; a step without one
      // prints a warning and fails, which makes mapremove leave that step out.
      val dropeqs = mapremove((sstep: Anystructsimplifierstep) =>
      { val eqs = sstep.simpstepstrseq.anteqs
        if (eqs.isEmpty) {println(lformat("Internal warning: ~A contains\n                                                                  no equation to drop",sstep.simpstepstrseq));fail}
        else eqs.head }
      ,inseqvarsteps)
      (new Simplifierresult(simptree, resused, analogy_dummy), new_ginfo, new_fwdfmas, dropeqs)
    },
      () =>  (new Simplifierresult(this, List(), analogy_dummy), ginfo, initialforwardinfo.alreadyforwardedfmas, List()))


  /**
   * Same result shape as the old variant, but simplify_seq_ext_new already returns the result
   * sequent, used rules, goal info, forwarded formulas and dropped equations as a six-tuple. The
   * comment is built from a Structsimplifierresult with a dummy structure analysis and no recorded
   * steps, so no step tree can be shown.
   */
  def pl_simplify_sequent_new(ginfo : Goalinfo,
                              simpstuff : Datasimpstuff,
                              opts : Options,
                              initialforwardinfo : Forwardsimpinfo,
                              strongp : Boolean) :
  (Testresult, Goalinfo, List[Expr], List[Expr]) =
    orl(() => {
      val xres0 = simplify_seq_ext_new(ginfo, simpstuff, initialforwardinfo, opts)
      val abortedp = xres0._1
      if (abortedp) show_info(lformat("Warning: Aborted simplifier because too~%~\n"+
        "                                       many rules were applied. ~2%~\n"+
        "                                       Perhaps you have a non-terminating loop.~%~\n"+
        "                                      (The rules are printed on the terminal.)"))
      val okresstrseq = xres0._2
      val resused = xres0._3
      val new_ginfo = xres0._4
      val new_fwdfmas = xres0._5
      val dropeqs = xres0._6
      val seq0 = okresstrseq match {case Closed=> this case s:Structseq => s.structseq_To_norm_seq(new_ginfo)}
      val pl_com = new Plsimpcomment(if (strongp) "strong simplifier" else "simplifier",new Structsimplifierresult(okresstrseq, dummy_strana, List(), resused))
      val simp_prem = okresstrseq match {case Closed=> List() case _: Structseq=> List(seq0)}
      val simptree = mkvtree(this, simp_prem, pl_com)
      (new Simplifierresult(simptree, resused, analogy_dummy), new_ginfo, new_fwdfmas, dropeqs)
    },
      () =>  (new Simplifierresult(this, List(), analogy_dummy), ginfo, initialforwardinfo.alreadyforwardedfmas, List()))

  /**
   * The dispatcher every caller in this file goes through; it currently selects the old variant.
   */
  def pl_simplify_sequent(ginfo : Goalinfo,
                          simpstuff : Datasimpstuff,
                          opts : Options,
                          initialforwardinfo : Forwardsimpinfo,
                          strongp : Boolean) :
  (Testresult, Goalinfo, List[Expr], List[Expr]) = pl_simplify_sequent_old(ginfo, simpstuff, opts, initialforwardinfo, strongp)

}

trait PlsimplifierExpr {
  self: Expr =>
  /**
   * Delegates to simplify_expr_ext on rm_strseq, the structured sequent that gives the context,
   * and only adds the abort warning. The nested result holds the new expression with its used
   * rules, a list of expressions and a list of trees, passed through as returned.
   */
  def simplify_expr(rm_strseq : Structseq,
                    ins_eqs : List[Expr],
                    antp : Boolean,
                    discp : Boolean,
                    invp : Boolean,
                    simpstuff : Datasimpstuff,
                    forwardsimpinfo : Forwardsimpinfo,
                    opts : Options) :
  (((Expr, List[Csimprule]), List[Expr]), List[Tree]) = {
    val xres = rm_strseq.simplify_expr_ext(this, ins_eqs, antp, discp, invp, simpstuff, forwardsimpinfo, opts)
    val abortedp = xres._1
    val res = xres._2
    if (abortedp) show_info(lformat("Warning: Aborted simplifier because too~%~\n"+
      "                                   many rules were applied. ~2%~\n"+
      "                                   Perhaps you have a non-terminating loop.~%~\n"+
      "                                   (The rules are printed on the terminal.)"))
    res
  }

  /**
   * Keeps only the simplified expression and the newly used rules from simplify_expr and appends
   * those rules after used_fmas. The parameter order differs from simplify_expr: the flags come
   * first, then ins_eqs and rm_strseq.
   */
  def do_simplify_fma(antp : Boolean,
                      discp : Boolean,
                      invp : Boolean,
                      ins_eqs : List[Expr],
                      rm_strseq : Structseq,
                      used_fmas : List[Csimprule],
                      simpstuff : Datasimpstuff,
                      forwardsimpinfo : Forwardsimpinfo,
                      opts : Options) : Anystructsimpfmares = {
    val res = simplify_expr(rm_strseq, ins_eqs, antp, discp, invp, simpstuff, forwardsimpinfo, opts)
    val newphi = res._1._1._1
    val newusedrules = res._1._1._2
    new Structsimpfmares(newphi, used_fmas ::: newusedrules)
  }
}

trait PlsimplifierTree {
  self: Tree =>
  /**
   * Turns a simplifier tree into a tree whose extra premises are the local lemmas it used. It
   * returns that tree, the goal infos of those lemmas, and a Simplifierresult on this tree listing
   * the global rules.
   */
  def mk_lemma_tree_plus(all_used_simps : List[Csimprule],
                         rulena : String,
                         base : Lemmabase,
                         sysinfo : Systeminfo) : (Tree, List[Goalinfo], Testresult) = {
    // Duplicates are removed so that each lemma premise and global rule appears once.
    val used_simps = remove_duplicates(all_used_simps)
    val datas = sysinfo.sysdatas
    val cursimplems = datas.datacurrentsimps
    val curforwlems = datas.datacurrentforwards
    // Only eliminating rules flagged dlelimrulep contribute a lemma; failing for the others drops
    // them from the list.
    val curelimlems = mapremove((er: Elimrule) => if (er.dlelimrulep) er.elimlemmainfo.thelemma else fail, datas.elimrulelist)
    // split into rules of the current global lemmas and all others
    val used_glob_other = divide((csi: Csimprule) =>
      (csi.csimpseqp || csi.csimpnamedseqp) && cursimplems.map(_.seq).contains(csi.thecsimpseq) ||
        (csi.csimpforwardp || csi.csimpnamedforwardp) && curforwlems.contains(csi.thecsimpseq) ||
        csi.csimpelimp && curelimlems.contains(csi.thecsimpseq),
      used_simps)
    val used_glob1 = used_glob_other._1
    val used_other = used_glob_other._2
    // From the rules not recognised as current global lemmas, the lemma base picks out local
    // simplifier lemmas; whatever it does not return is added to the global rules.
    val used_local_ty = base.get_local_simplems_type(used_other)
    val used_local = fsts(used_local_ty)
    val used_glob2 = detdifference(used_other, snds(used_local_ty))
    val used_global = used_glob1 ::: used_glob2
    val used_lem_nas = used_local.map(_.lemmaname)
    val spvars = sysinfo.sysdatas.dataspec.specvars
    val used_lems = used_local.map(x => x.lemmagoal.goal_to_seq(spvars))
    // Checks for cyclic lemma use before the local lemmas are added as premises of this proof.
    base.detect_cycle_fail_some(used_lem_nas, sysinfo)
    val one_step_tr = make_macro_plus(new Text("logic-test"))
    val simpcom = new Simpcomment(rulena, List(this), List(used_global))
    // Premise order is the local lemma sequents first, then the premises of the logic-test macro
    // step.
    val lem_tree = mkvtree(one_step_tr.concl, used_lems ::: one_step_tr.prems, simpcom)
    val lem_infos = used_local_ty.map(linfo_csimprule => specsfct.localanyty_goalinfo(linfo_csimprule))
    val simpres = new Simplifierresult(this, used_global, analogy_dummy)
    (lem_tree, lem_infos, simpres)
  }
}

object plsimplifier {
  /**
   * Always applicable; every argument is ignored.
   */
  def pl_simplify_test_arg[A, B, C, D](seq : A, info : B, devinfo : C, arg : D) : Testresult = Oktestres

  /**
   * Always applicable; every argument is ignored.
   */
  def pl_simplify_test[A, B, C](seq : A, info : B, devinfo : C) : Testresult = Oktestres

  /**
   * Simplifies the goal and returns a refinement whose tree carries local lemmas as extra
   * premises. It also returns the lemma goal infos, newly forwarded formulas and goal info updated
   * with weak-simplifier and dropped-equation data. testres and arg are not used.
   */
  def pl_simplify_rule_arg[A, B](seq : Seq, info : Goalinfo, testres : A, devinfo : Devinfo, arg : B) : Ruleresult = {
    val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    val simpstuff = sysinfo.sysdatas.datasimp
    // The strong flag only changes the tree comment text of the old and new variants.
    val strongp = sysinfo.sysstate.cntexp
    // Already-forwarded formulas come from the "forward" heuristic info, or are empty when the
    // goal has none.
    val initialforwardinfo = new Forwardsimpinfo(simpstuff.forwardrules,
      orl(() => info.get_goal_heuristic_info("forward").cutfmalist, () => Nil))
    // reuse a stored simplifier result if it belongs to this sequent, otherwise simplify
    val xres = orl(() => {
      // A missing "pl-simplify" entry makes this thunk fail, so the sequent is simplified afresh.
      val lplsimpinfo = info.get_goal_heuristic_info("pl-simplify")
      val xres_tmp = lplsimpinfo.lplsimpinfo_to_pl_simplify_result
      // A stored result for a different sequent prints an error and fails, which also falls back
      // to fresh simplification.
      if (xres_tmp._1.simprestree.concl == seq) xres_tmp
      else print_error_anyfail(lformat("Internal error in pl-simplifier. Sequent~%~A~%~\n                                         delivered by local heuristic-info is not the ~\n                                         sequent~%~A~%~\n                                         to simplify, and therefore will be ignored.",
        xres_tmp._1.simprestree.concl, seq))
    },
      () => seq.pl_simplify_sequent(info, simpstuff, sysinfo.sysoptions, initialforwardinfo, strongp))
    val res = xres._1
    val new_fwdfmas = xres._3
    val new_ginfo = xres._2
    val dropeqs = xres._4
    val tri = res.simprestree.mk_lemma_tree_plus(res.simpresused, "simplifier", base, sysinfo)
    val lem_tree = tri._1
    val used_lems = tri._2
    val the_res = tri._3
    // A closed result has no premise, so an empty sequent stands in and both filters below give
    // empty lists.
    val simpprem = if (res.simprestree.premno == 0) mkseq(mkfl1(Nil), mkfl1(Nil)) else res.simprestree.prem(1)
    // Records the universally and existentially quantified antecedent formulas of the remaining
    // premise.
    val new_ginfo0 = new_ginfo.set_goal_heuristic_info("weak simplifier",
      mklweaksimpinfo(simpprem.ant.fmalist1.filter(_.allp), simpprem.ant.fmalist1.filter(_.exp)))
    val new_ginfo2 = new_ginfo0.set_goal_heuristic_info("dropeqs", mklcutinfo(dropeqs))
    new Ruleresult("simplifier", lem_tree, Refineredtype, mkemptyarg,
      mksimplifierrestarg(used_lems, new_fwdfmas, new_ginfo2), the_res, Nil)
  }

  /**
   * Same as pl_simplify_rule_arg with an empty argument, with a Usererror reported as a simplifier
   * error.
   */
  def pl_simplify_rule[A](seq : Seq, info : Goalinfo, testres : A, devinfo : Devinfo) : Ruleresult = {
    try {
      pl_simplify_rule_arg(seq, info, testres, devinfo, mkemptyarg)
    } catch {
      case e: Usererror => print_error_anyfail(lformat("Simplifier: ~A.", e))
    }
  }

  /**
   * Checks whether phi simplifies to true in the context of seq, with invp set. If the sequent is
   * Closed, phi counts as true; if simplification fails, phi is kept and the test fails unless phi
   * itself is true. On success it defers a result whose tree has seq with phi added in front of
   * the succedent as its conclusion and no premises.
   */
  def logic_test_new(seq : Seq, phi : Expr, simpstuff : Datasimpstuff, opts : Options,
                     initialforwardinfo : Forwardsimpinfo) : Testresult = {
    val okstrseq = seq.seqtostructseq
    val sires: Anystructsimpfmares = orl(() => okstrseq match {
      case Closed => new Structsimpfmares(globalsig.bool_true, Nil)
      case structseq: Structseq =>
        phi.do_simplify_fma(false, false, true, structseq.anteqs, structseq, Nil, simpstuff, initialforwardinfo, opts)
    },
      () => new Structsimpfmares(phi, Nil))
    if (opts.showlogictesttreesp && sires.complexstructsimpfmaresp) sires.sftree.pptree_wait(0, "Valid?", false)
    if (sires.sffma.truep)
      dialog_fct.defer(new Simplifierresult(mkvtree(mkseq(seq.ant, mkfl1(phi :: seq.suc.fmalist1)), Nil,
        new Text("simplify-fma-test")), sires.sfusedrules, analogy_dummy))
    else fail
  }

  def strong_pl_simplify_test_arg[A, B, C, D](seq : A, info : B, devinfo : C, arg : D) : Testresult = Oktestres

  /**
   * Offered only in a counterexample proof.
   */
  def strong_pl_simplify_test[A, B](seq : A, info : B, devinfo : Devinfo) : Testresult =
    if (devinfo.is_counterexample_proof) Oktestres else Notestres

  /**
   * Same rule as the weak simplifier; arg is ignored.
   */
  def strong_pl_simplify_rule_arg[A, B](seq : Seq, info : Goalinfo, testres : A, devinfo : Devinfo, arg : B) : Ruleresult =
    pl_simplify_rule(seq, info, testres, devinfo)

  /**
   * Same rule as the weak simplifier; only the test above restricts where it applies.
   */
  def strong_pl_simplify_rule[A](seq : Seq, info : Goalinfo, testres : A, devinfo : Devinfo) : Ruleresult =
    pl_simplify_rule(seq, info, testres, devinfo)
}
