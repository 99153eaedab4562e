package kiv.heuristic

import kiv.expr.Expr
import kiv.heuristic.HeuristicSwitch.heu_switch
import kiv.instantiation.Instlist
import kiv.kivstate.Devinfo
import kiv.lemmabase.{Instlemmabase, Lemmabase, Lemmainfo0, Speclemmabase}
import kiv.printer.Prettyprint._
import kiv.project.Unitname
import kiv.proof.{Goalinfo, Seq}
import kiv.rewrite.ACIList
import kiv.rule.{Oktestres, Rewritearg, Rulearg}
import kiv.util.basicfuns._
import kiv.util.primitive._

object Rewrite
{

  // A strong rewrite rule is an axiom without antecedent whose single succedent
  // formula is an equivalence or equation (possibly under one implication)
  // whose left side contains all free variables.
  def is_strong_rewrite_seq(lem: Lemmainfo0, actspecp: Boolean) : Boolean =
    // The && chain stops early, so suc.head below is only reached when the succedent has exactly
    // one formula.
    lem.is_axiom && lem.lemmagoal.seqgoalp && lem.thelemma.ant.isEmpty && lem.thelemma.suc.length == 1 && {
      val phi = lem.thelemma.suc.head
      if (phi.impp) {
        val phi1 = phi.fma1
        val phi2 = phi.fma2
        (phi2.equivp && subsetp_eq(phi.free, phi2.fma1.free) &&
          !phi2.fma1.weak_subtermp(phi2.fma2) && phi2.is_no_inner_quantifier_fma) ||
        (phi2.eqp && subsetp_eq(phi.free, phi2.term1.vars) &&
          !phi2.term1.weak_subtermp(phi2.term2))
      } else {
        // actspecp is true for lemmas of the current unit and false for spec lemma bases, which
        // selects which simp-rule flag to test.
        val simprulep = if (actspecp) lem.is_localsimprule else lem.is_simprule
        (phi.equivp && subsetp_eq(phi.free, phi.fma1.free) &&
          (!simprulep || phi.fma2.conp || phi.fma2.disp) &&
          !phi.fma1.weak_subtermp(phi.fma2) && phi.fma2.is_no_inner_quantifier_fma) ||
        (phi.eqp && subsetp_eq(phi.free, phi.term1.vars) && !simprulep &&
          !phi.term1.weak_subtermp(phi.term2))
      }
    }

  def strong_rewrite_rules_from_base(unit_name: Unitname, base: Lemmabase): List[Rulearg] = {
    def mk_srewrite(lem: Lemmainfo0) : Rulearg =
      if (is_strong_rewrite_seq(lem, true))
        // Non-strong lemmas fail here, so mapremove leaves them out of the rule list.
        Rewritearg(None, lem.lemmaname, lem.thelemma, Instlist(Map.empty, Map.empty), false, (List(), true))
      else fail
    mapremove(mk_srewrite, base.theseqlemmas)
  }

  def strong_rewrite_rules_from_baselist(specbase: Speclemmabase): List[Rulearg] = {
    def strong_rewrite_rules_from_localbase(instlbbase: Instlemmabase): List[Rulearg] = {
      def mk_srewrite(lem: Lemmainfo0) : Rulearg =
        if (is_strong_rewrite_seq(lem, false))
          // The spec and instance base names are kept so that h_rewrite can tell these rules from
          // local ones (rewriteoptspecinst is non-empty).
          Rewritearg(Some((specbase.speclbname, instlbbase.instlbname)), lem.lemmaname, lem.thelemma,
            Instlist(Map.empty, Map.empty), false, (List(), true))
        else fail
      mapremove(mk_srewrite, instlbbase.instlbbase.theseqlemmas)
    }
    FlatMap(strong_rewrite_rules_from_localbase, specbase.speclbbases)
  }

  //; initializes the Rewrite-Heuinfo, i.e. computes the list of strong rewrite-rules.

  def init_h_rewrite(devinfo: Devinfo): Devinfo = {
    val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    val unit_name = devinfo.devinfounitname
    // If rewrite info is already stored, sysinfo is kept unchanged, so the rule lists are computed
    // only once.
    val newsysinfo = orl({ sysinfo.get_heuristic_info("rewrite"); sysinfo },
             { val specbases = sysinfo.sysdatas.speclemmabases
               // locrw: strong rewrite rules of the current unit,
               // subrw: strong rewrite rules of the spec lemma bases
               val locrw = strong_rewrite_rules_from_base(unit_name, base)
               val subrw = FlatMap(strong_rewrite_rules_from_baselist, specbases)
               sysinfo.set_heuristic_info("rewrite", Rewriteheuinfo(locrw, subrw)) })
    devinfo.set_devinfosysinfo(newsysinfo)
  }
  // mk-rewrite-subst creates possible substitutions for rewriting
  // by ac-matching against the sequent.

  def mk_rewrite_inst[A](seq: Seq, goalinfo: A, arg: Rulearg, acilist: ACIList): List[(Rulearg, List[Instlist])] = {
    // suc.head is safe because only strong rewrite rules reach here, and they have exactly one
    // succedent formula.
    val phi = arg.rewriteseq.suc.head
    val lem_name = arg.rewritelemmaname
    val fvseq = seq.free
    val fvlem = phi.free
    val insts =
      if (phi.equivp || (phi.impp && phi.fma2.equivp)) {
            //this is the case where phi is an equivalence (possibly under
            //exactly one implication). then we try to match the LHS of this
            //equivalence against all formulas in seq, collecting all matches
            //as instantiations.
               val atphi = if (phi.equivp) phi.fma1 else phi.fma2.fma1
               val substphi = if (phi.equivp) phi.fma2 else phi.fma2.fma2
               val (ats_ant, ats_suc) = (seq.ant, seq.suc)
               // Every free variable of the lemma must occur in the matched left side, otherwise a
               // match could not bind it.
               val rv_atphi = detdifference_eq(fvlem, atphi.vars)
               if (rv_atphi.nonEmpty)
                 print_error_fail(lformat("restvars not empty in 'mk-rewrite-subst'"))

               val substphiclauses = substphi.fma_to_clauses
               val list1 =
                 // Antecedent formulas are matched only if every literal of the right side's
                 // clauses is bxpp, an exists over bxpp, or a negated forall over bxpp.
                 if (substphiclauses.exists((clause) =>
                   clause.exists((lit) =>
                     !(lit.exp && lit.fma.bxpp) &&
                     !(lit.negp && lit.fma.allp && lit.fma.fma.bxpp) &&
                     !lit.bxpp))) List()
                 else
                   mapremove((at_ant: Expr) => at_ant.acmatch_expr(atphi, acilist)._1, ats_ant)

               val list2 =
                 // The succedent uses the opposite polarity: a forall over bxpp or a negated
                 // exists over bxpp.
                 if (substphiclauses.exists((clause) =>
                   clause.exists((lit) =>
                     !(lit.allp && lit.fma.bxpp) &&
                     !(lit.negp && lit.fma.exp && lit.fma.fma.bxpp) &&
                     !lit.bxpp))) List()
                 else
                   mapremove((at_suc: Expr) => at_suc.acmatch_expr(atphi, acilist)._1, ats_suc)
               list1 ::: list2
      } else {
              //this is the case where phi is an equality (possibly under
            //exactly one implication). then we try to match the LHS of this
            //equality against all terms in seq, collecting all matches
            //as instantiations.
          val (term1, term2) =
              if (phi.eqp) (phi.term1, phi.term2)
              else (phi.fma2.term1, phi.fma2.term2)
            val v_t1 = term1.vars
            val v_t2 = term2.vars
            val ts_seq = seq.terms_of_seq(false, false)
            val rv_t1 = detdifference_eq(fvlem, v_t1)
            if (rv_t1.nonEmpty)
              print_error_fail(lformat("restvars not empty in 'mk-rewrite-subst'"))
            // An equation is used only if its right term introduces no variables missing from the
            // left term.
            if (subsetp_eq(v_t2, v_t1))
              mapremove((t_seq: Expr) => t_seq.acmatch_expr(term1, acilist)._1, ts_seq)
            else Nil
      }
    // Rules without any match are dropped, so every pair passed on has a non-empty instantiation
    // list.
    if (insts.isEmpty) Nil
    else List((arg, insts))
  }

  // removes the instantiations already used with the same lemma; fails if none is left
  def remove_already_used_inst(
    pa: (Rulearg, List[Instlist]),
    usedrws: List[Rulearg]): (Rulearg, List[Instlist]) =
  {
    val rw_lem = pa._1
    val lem_name = rw_lem.rewritelemmaname
    val used_instli =
      usedrws flatMap(usedrw => {
        if (lem_name == usedrw.rewritelemmaname) Some(usedrw.rewriteinst)
        else None
      })
    val newinstli =
      // Only instantiations recorded for the same lemma name are excluded, so one lemma is never
      // applied twice with the same instantiation.
      pa._2.filterNot(pa_instli => used_instli.contains(pa_instli))
    newinstli match {
      case List() => fail
      case _ => (rw_lem, newinstli)
    }
  }

  //; the control function for rewrite.
  def h_rewrite(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = {
    val sysinfo = devinfo.devinfosysinfo
    val rwinfo =
      orl(sysinfo.get_heuristic_info("rewrite"),
          print_error_anyfail(lformat("no rewrite Heuinfo in h-rewrite")))
    val rwginfo =
      orl(goalinfo.get_goal_heuristic_info("rewrite"),
          Lrewriteinfo(List(), List()))
    val locrws = rwinfo.localrewriterules
    val specrws = rwinfo.specrewriterules
    val simpstuff = sysinfo.sysdatas.datasimp
    val acilist = simpstuff.dsimplist.acilist

    // Step 1: Compute for each rewrite rule the instantiations
    // matching the sequent.
    val loclems: List[(Rulearg, List[Instlist])]
        = FlatMap(mk_rewrite_inst(seq, goalinfo, _:Rulearg, acilist), locrws)
    val speclems: List[(Rulearg, List[Instlist])]
        = FlatMap(mk_rewrite_inst(seq, goalinfo, _:Rulearg, acilist), specrws)

    // Step 2: Remove all already used instantiations
    val good_locs = mapremove(remove_already_used_inst(_, rwginfo.localused),
                              loclems)
    val good_specs = mapremove(remove_already_used_inst(_, rwginfo.specused),
                               speclems)

    // Step 3: Take the first one, preferring local rules.
    val best:(Rulearg, List[Instlist]) = good_locs match {
      case List() =>
        good_specs match {
          case List() => fail
          case _ => good_specs.head
        }
      case _ => good_locs.head
    }

    // Step 4: Apply lemma and update heuristic info.
    val arg = best._1.asInstanceOf[Rewritearg].copy(rewriteinst=best._2.head)
    val nrwginfo =
      // A rule with no spec instance is local, so it is recorded in localused, the list that Step
      // 2 checks for local rules.
      if(arg.rewriteoptspecinst.isEmpty)
        Lrewriteinfo(arg :: rwginfo.localused, rwginfo.specused)
    else
      Lrewriteinfo(rwginfo.localused, arg :: rwginfo.specused)
    heu_switch("apply rewrite lemma", Some(arg), Some(Oktestres),
               "rewrite", seq, goalinfo.set_goal_heuristic_info("rewrite", nrwginfo),
               devinfo)
  }

}
