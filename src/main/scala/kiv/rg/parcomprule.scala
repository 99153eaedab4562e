/*
 * Implements the rely-guarantee proof rule "parallel composition right" for a succedent formula
 * that is an Rgbox or RgdiaRun whose program is an interleaved parallel, either alone or as the
 * first part of a sequential composition. gen_par_comp_rule gets a rely/guarantee abstraction for
 * each branch. The abstraction comes from the rule argument on replay, from a lemma whose program
 * matches the branch, or from formulas the user types in. gen_rg_prog_prems builds each branch's
 * own premises, and the gen_*_PO helpers build the obligations that tie the branches to the goal
 * formula. Lemma premises are then placed first, duplicates are dropped and the premises are
 * numbered into a Ruleresult; the rule_arg argument keeps both abstractions so a replay needs no
 * dialogs.
 */
package kiv.rg

import kiv.basic._
import kiv.expr._
import kiv.expr.formulafct._
import kiv.gui._
import kiv.instantiation._
import kiv.kivstate.{Devinfo, Systeminfo}
import kiv.printer.prettyprint._
import kiv.proof._
import kiv.rule._
import kiv.util._
import kiv.tl.{decompose, tlrules}
import kiv.signature.{Currentsig, globalsig}

import kiv.lemmabase.Lemmainfo
import kiv.spec.dataasm.{ConcurrentPOs, SequentialPOs}
import kiv.prog.{Comp, Ipar, Prog}

object parcomprule {

  type RGBoxTuple = (Expr, Expr, Expr, Expr, Expr)
  type RGDiaTuple = (Expr, Expr, Expr, Expr, Expr, Expr)
  /**
   * A premise pairs a new goal sequent with the goal info it carries into the proof tree.
   */
  type Premise = (Seq, Goalinfo)

  /**
   * Used as the rule name in the Ruleresult and as the text of the generated proof tree node.
   */
  val rule_name = "parallel composition right"

  /**
   * Gives every antecedent and succedent formula a default formula info, so the goal info has
   * exactly one entry per formula of the new sequent, whatever the parent goal info held.
   */
  private def gen_ginfo(ant: List[Expr], suc: List[Expr], goalinfo: Goalinfo): Goalinfo =
    goalinfo.setAntfmainfos(ant map (a => Fmainfo.default_fmainfo)).setSucfmainfos(suc map (a => Fmainfo.default_fmainfo))

  private def gen_prem(ant: List[Expr],
                       suc: List[Expr],
                       goalinfo: Goalinfo): Premise =
    (new Seq(ant,
             suc),
     gen_ginfo(ant,
               suc,
               goalinfo))

  /**
   * Same as gen_prem, for a sequent that is already built; the infos are sized from seq.ant and
   * seq.suc.
   */
  private def gen_prem2(seq: Seq, goalinfo: Goalinfo): Premise =
      (seq, gen_ginfo(seq.ant, seq.suc, goalinfo))

  /**
   * Stability obligation: pred on primed variables, together with every conjunct of rely, implies
   * pred on double-primed variables, so an environment step cannot falsify pred. The closed
   * formula is passed to SequentialPOs.static_seq_specvars_step together with the signature
   * variables.
   */
  private def gen_pred_stable_PO(pred: Expr,
                                 rely: Expr,
                                 specvars: List[Xov]): Seq = {
    val primepred = pred.prime_plfma
    val dprimepred = pred.dprime_plfma
    val pred_stable_expr =
      mk_t_f_imp(
        mk_t_f_conjunction(primepred.split_conjunction ++ rely.split_conjunction),
        dprimepred)
    val pred_stable_seq = new Seq(Nil, List(pred_stable_expr))
    SequentialPOs.static_seq_specvars_step(pred_stable_seq, specvars)
  }

  /**
   * Obligation that each step of one branch is allowed by the other branch's rely: guar, with its
   * primes shifted by ConcurrentPOs.primeExpr, implies rely.
   */
  private def gen_guar_implies_rely_PO(guar: Expr,
                                   rely: Expr,
                                   specvars: List[Xov]): Seq = {
    val dprimedguar = ConcurrentPOs.primeExpr(guar)
    val guar_implies_rely_expr = mk_t_f_imp(dprimedguar, rely)
    val guar_implies_rely_seq = new Seq(Nil, List(guar_implies_rely_expr))
    SequentialPOs.static_seq_specvars_step(guar_implies_rely_seq, specvars)
  }

  /**
   * Obligation that the rely of the whole formula is strong enough for both branches: rely implies
   * the flattened conjunction of rely1 and rely2.
   */
  private def gen_rely_PO(rely: Expr,
                          rely1: Expr,
                          rely2: Expr,
                          specvars: List[Xov]): Seq = {
    val rely_expr =
      mk_t_f_imp(rely,
                 mk_t_f_conjunction(rely1.split_conjunction ++ rely2.split_conjunction))
    val rely_seq = new Seq(Nil, List(rely_expr))
    SequentialPOs.static_seq_specvars_step(rely_seq, specvars)
  }

  /**
   * Obligation that a step of either branch is a step of the whole program: guar1 or guar2 implies
   * guar.
   */
  private def gen_guar_PO(guar: Expr,
                          guar1: Expr,
                          guar2: Expr,
                          specvars: List[Xov]): Seq = {
    val guar_expr =
      mk_t_f_imp(mk_t_f_dis(guar1, guar2),
                 guar)
    val guar_seq = new Seq(Nil, List(guar_expr))
    SequentialPOs.static_seq_specvars_step(guar_seq, specvars)
  }

  /**
   * Unlike the other obligations, this one keeps the goal's context: from gamma it must follow
   * that the conjunction of all three invariants holds, or some formula of delta does.
   */
  private def gen_inv_PO(gamma: List[Expr],
                         delta: List[Expr],
                         inv: Expr, inv1: Expr, inv2: Expr,
                         specvars: List[Xov]): Seq = {
    val inv_expr =
      mk_t_f_conjunction(inv.split_conjunction ++
                           inv1.split_conjunction ++
                           inv2.split_conjunction)
    new Seq(gamma, inv_expr :: delta)
  }

  /**
   * Builds the three run (progress) premises of the diamond case under the combined invariant. The
   * whole run condition gives run1 or run2, the first branch having terminated with post1 gives
   * run2, and post2 gives run1. Each implication is turned into a static formula on its own: its
   * flexible variables are mapped pairwise to the static variables returned for them, so the three
   * premises may rename the same flexible variable differently.
   */
  private def gen_run_prems(inv: Expr, inv1: Expr, inv2: Expr,
                            run: Expr, run1: Expr, run2: Expr,
                            post1: Expr, post2: Expr,
                            specvars: List[Xov], goalinfo: Goalinfo): List[Premise] = {
    val inv_expr = mk_t_f_conjunction(List(inv, inv1, inv2))
    val run1_expr =
      mk_t_f_imp(mk_t_f_con(inv_expr, run),
                 mk_t_f_dis(run1, run2))
    val run2_expr =
      mk_t_f_imp(mk_t_f_con(inv_expr, post1),
                 run2)
    val run3_expr =
      mk_t_f_imp(mk_t_f_con(inv_expr, post2),
                 run1)
    // The variables of each implication are split into flexible ones, which will be replaced, and
    // static ones, which the new names are chosen around.
    val (run1_expr_flexvars, run1_expr_statvars) = run1_expr.variables_expr partition {_.flexiblep}
    val (run2_expr_flexvars, run2_expr_statvars) = run2_expr.variables_expr partition {_.flexiblep}
    val (run3_expr_flexvars, run3_expr_statvars) = run3_expr.variables_expr partition {_.flexiblep}

    val new_run1_expr_statvars = variables.get_new_static_vars_if_needed_specvars(run1_expr_flexvars,
                                                                                  run1_expr_statvars,
                                                                                  specvars,
                                                                                  true)
    val new_run2_expr_statvars = variables.get_new_static_vars_if_needed_specvars(run2_expr_flexvars,
                                                                                  run2_expr_statvars,
                                                                                  specvars,
                                                                                  true)
    val new_run3_expr_statvars = variables.get_new_static_vars_if_needed_specvars(run3_expr_flexvars,
                                                                                  run3_expr_statvars,
                                                                                  specvars,
                                                                                  true)
    val static_run1_expr = run1_expr.mapping_apply_expr(run1_expr_flexvars zip new_run1_expr_statvars,
                                                        Nil)
    val static_run2_expr = run2_expr.mapping_apply_expr(run2_expr_flexvars zip new_run2_expr_statvars,
                                                        Nil)
    val static_run3_expr = run3_expr.mapping_apply_expr(run3_expr_flexvars zip new_run3_expr_statvars,
                                                        Nil)
    // All three premises have an empty antecedent and the implication as the only succedent
    // formula.
    List(gen_prem(Nil, List(static_run1_expr), goalinfo),
         gen_prem(Nil, List(static_run2_expr), goalinfo),
         gen_prem(Nil, List(static_run3_expr), goalinfo))
  }

  /**
   * Final obligation: from gamma, new_phi or a formula of delta must follow, with the sequent
   * restricted at the succedent position of new_phi. The callback turns an unprimed
   * predicate-logic formula into true in the antecedent and false in the succedent, which removes
   * its content from the sequent. Every other formula goes to decompose.restrict_phi_postfix.
   */
  private def gen_post_PO(new_phi: Expr,
                          gamma: List[Expr],
                          delta: List[Expr]): Seq =
    tlrules.restrict_sucpos_seq(1,
                                new_phi,
                                new Seq(gamma,
                                        new_phi :: delta),
                                0,
                                {(expr: Expr, antp: Boolean) =>
                                 if(expr.unprimedplfmap)
                                   if(antp)
                                     globalsig.true_op
                                   else
                                     globalsig.false_op
                                 else
                                   decompose.restrict_phi_postfix(expr,
                                                                  antp)})

  /**
   * Full guarantee of a branch: its guar, the step-wise preservation inv implies inv', and a frame
   * equation for each variable the branch never assigns. Example: with vl = [x, y] and prog
   * assigning only x, the result is guar ∧ (inv → inv') ∧ y' = y.
   */
  private def guarantee(vl: List[Xov],
                        prog: Prog,
                        guar: Expr,
                        inv: Expr): Expr = {
    // for each variable of vl that is not assigned in
    // this subprogram, a conjunct x'=x is added
    val stepunchangedeq = for(x <- primitive.detdifference(vl, prog.asgvars)) yield
      FormulaPattern.Eq(new Prime(x), x)
    mk_t_f_conjunction(guar ::
                       mk_t_f_imp(inv, inv.prime_plfma) ::
                       stepunchangedeq)
  }

  /**
   * Finds the pre, rely, guar, inv, run and post of one branch. A lemma qualifies if its goal is a
   * sequent goal and its single succedent formula is an RgdiaRun, or an Rgbox when the goal is a
   * box, and its program matches prog. With no match, the six formulas are asked for in dialogs,
   * and run is fixed to true for a box. With exactly one match it is used as it is; with several,
   * the user picks one from a button list.
   */
  private def get_program_abstraction(prog: Prog,
                                      isdia: Boolean,
                                      lemmas: List[(Lemmainfo, Option[(String, String)])],
                                      seq: Seq, cursig: Currentsig,
                                      goalinfo: Goalinfo,
                                      devinfo: Devinfo,
                                      sysinfo: Systeminfo): RgProgramAbstraction = {
    // Matches the lemma's program against the branch program with an empty start substitution; the
    // resulting variable/term pairs become the Substlist handed on for completion.
    def matched(lemma: Lemmainfo, specinst: Option[(String, String)], rgprog: Prog) =
      prog.opt_acmatch_prog(rgprog, Map()) match {
        case Some(list2) =>
          val (varlist, termlist) = list2.unzip
          Some((lemma.lemmaname, specinst, lemma.thelemma, Substlist(varlist, termlist)))
        case _ => None
      }
    val filtered_lemmas =
      lemmas.filter(_._1.lemmagoal.seqgoalp).flatMap {
        case (lemma, specinst) =>
          lemma.thelemma.suc match {
            case List(phi: RgdiaRun) => matched(lemma, specinst, phi.prog)
            case List(phi: Rgbox) if !isdia => matched(lemma, specinst, phi.prog)
            case _ => None
          }
      }
    // The free variables of the goal are offered to the formula dialogs and to the lemma
    // substitution completion.
    val seqvars = seq.free
    if(filtered_lemmas.isEmpty) {
      val pre = edit.read_fma_plus("Parallel Composition", "Enter pre:", sysinfo, cursig, seqvars, false)
      val rely = edit.read_fma_plus("Parallel Composition", "Enter rely:", sysinfo, cursig, seqvars, false)
      val guar = edit.read_fma_plus("Parallel Composition", "Enter guar:", sysinfo, cursig, seqvars, false)
      val inv = edit.read_fma_plus("Parallel Composition", "Enter inv:", sysinfo, cursig, seqvars, false)
      val run =
        if(isdia)
          edit.read_fma_plus("Parallel Composition", "Enter run:", sysinfo, cursig, seqvars, false)
        else
          globalsig.true_op
      val post = edit.read_fma_plus("Parallel Composition", "Enter post:", sysinfo, cursig, seqvars, false)
      new RgProgramAbstractionExplicit(pre, rely, guar, inv, run, post)
    }
    else {
      val (lemma_name,
           specinst,
           lemma_seq,
           lemma_substlist) =
        // A single candidate is taken without asking; the button list shows each lemma's name and
        // sequent.
        filtered_lemmas match {
          case head :: Nil => head
          case _ => outputfunctions.print_buttonlist_2("Which lemma should be applied?",
                                                       "The following lemmas are available:",
                                                       for(x <- filtered_lemmas) yield
                                                         (xformat("~A:\n~A",
                                                                  x._1,
                                                                  x._3),
                                                          x))
          }
      // The program match may bind only some of the lemma's free variables, so the remaining ones,
      // lemma_seq.free minus the matched variables, are completed here against the goal.
      val substlist =
        kiv.rule.lemmas.complete_substs_and_get_match_lemma_input(lemma_seq.free,
                                                                  List(lemma_substlist),
                                                                  lemma_name,
                                                                  lemma_seq,
                                                                  false,
                                                                  seqvars,
                                                                  seq,
                                                                  lemma_seq.free diff lemma_substlist.suvarlist,
                                                                  goalinfo,
                                                                  devinfo)
      new RgProgramAbstractionLemma(lemma_seq, lemma_name, specinst, substlist)
    }
  }

  /**
   * Returns a branch's full rely, its full guarantee and five premises. The full rely is rely plus
   * the environment preserving inv from primed to double-primed state. The premises are
   * reflexivity and transitivity of the full rely, stability of pre and of post under it, and the
   * branch's own rely-guarantee claim.
   */
  private def gen_rg_prog_prems(vl: List[Xov],
                                prog: Prog,
                                prog_abs: RgProgramAbstraction,
                                isdia: Boolean,
                                cursig: Currentsig,
                                goalinfo: Goalinfo): (Expr, Expr, List[Premise]) = {
    val fullrely =
      mk_t_f_con(prog_abs.rely,
                 mk_t_f_imp(prog_abs.inv.prime_plfma,
                            prog_abs.inv.dprime_plfma))

    val fullguar = guarantee(vl,
                             prog,
                             prog_abs.guar,
                             prog_abs.inv)
    val specvars = cursig.xovlist
    val rgprem = {
      prog_abs match {
        // A lemma abstraction makes the premise the lemma sequent itself, with a default goal info
        // marked as a lemma application. The mark holds the spec and instance names when the lemma
        // comes from an instance lemma base, and otherwise only the lemma name.
        case RgProgramAbstractionLemma(lemma, name, specinst, subst) =>
          val goaltypeinfo =
            specinst match {
              case Some((specname, instname)) =>
                new Pllemmagoaltypeinfo(lemma,
                                        subst,
                                        specname,
                                        instname,
                                        name)
              case None =>
                new Lemmagoaltypeinfo(name)
            }
          (lemma,
           Goalinfo.default_goalinfo.setGoaltypeinfo(goaltypeinfo))
        // An explicit abstraction makes the premise pre ⊢ a new Rgbox or RgdiaRun for this branch
        // alone; run appears only in the diamond form.
        case _: RgProgramAbstractionExplicit =>
          val newphi =
            if(isdia)
              new RgdiaRun(vl,
                           prog_abs.rely,
                           prog_abs.guar,
                           prog_abs.inv,
                           prog_abs.run,
                           prog,
                           prog_abs.post)
            else
              new Rgbox(vl,
                        prog_abs.rely,
                        prog_abs.guar,
                        prog_abs.inv,
                        prog,
                        prog_abs.post)
          gen_prem(List(prog_abs.pre),
                   List(newphi),
                   goalinfo)
      }
    }
    (fullrely,
     fullguar,
     List(gen_prem2(ConcurrentPOs.predicateReflexivePO(fullrely, specvars),
                    goalinfo),
          gen_prem2(ConcurrentPOs.predicateTransitivePO(fullrely, specvars),
                    goalinfo),
          gen_prem2(gen_pred_stable_PO(prog_abs.pre,
                                       fullrely,
                                       specvars),
                    goalinfo),
          gen_prem2(gen_pred_stable_PO(prog_abs.post,
                                       fullrely,
                                       specvars),
                    goalinfo),
          rgprem))
  }

  /**
   * Applicable exactly to an Rgbox or RgdiaRun whose program, or the first part of whose
   * sequential composition, is an interleaved parallel.
   */
  private def par_comp_pred(phi: Expr, devinfo: Devinfo) = {
    phi match {
      case _: Rgbox | _: RgdiaRun =>
        (if(phi.prog.compp)
           Comp.splitFirst(phi.prog)._1
         else
           phi.prog).iparp
      case _ => false
    }
  }

  /**
   * Builds the premises from the rule argument, whose formula position defaults to the first
   * succedent formula.
   */
  private def gen_par_comp_rule(seq0: Seq,
                                goalinfo: Goalinfo,
                                testresult: Testresult,
                                devinfo: Devinfo,
                                rulearg: Rulearg): Ruleresult = {
    val fmapos =
      rulearg match {
        case Fmaposarg(thefmapos) => thefmapos
        case RgParCompLemmaArg(thefmapos, _, _) => thefmapos
        case _ => Fmapos(Rightloc, 1)
      }
    // The chosen formula is rotated to the front of the succedent, so the pattern below can take
    // it as phi and the rest as delta.
    val seq = listfct.rotate_rule(List(fmapos), seq0).prem(1)
    val gamma = seq.ant
    val phi :: delta = seq.suc.fmalist1
    // For each variable that tlrules.unchangedEnv returns for gamma, the environment step leaves
    // it unchanged (x'' = x'); these equations strengthen the whole formula's rely in the rely
    // obligation.
    val unch_vars_expr =
      for(x <- tlrules.unchangedEnv(gamma)) yield
        exprfuns.mkeq(new Dprime(x), new Prime(x))
    val unitinfo = devinfo.get_unitinfo
    val sysinfo = unitinfo.unitinfosysinfo
    val cursig = unitinfo.unitinfocursig
    val specvars = cursig.xovlist
    // Candidate lemmas are those of the development's own lemma base, tagged None, plus those of
    // every instance lemma base of every spec lemma base, tagged with the spec and instance names.
    val available_lemmas =
      ((devinfo.devinfobase.thelemmas map {(_, None)}) ++
       devinfo.rspb.flatMap(speclemmabase =>
                            speclemmabase.speclemmabasebases.flatMap(instlemmabase =>
                                                                     instlemmabase.instlbbase.thelemmas map
                                                                     {(_,
                                                                       Some(speclemmabase.speclemmabasespec,
                                                                            instlemmabase.instlbname))})))
    if(!phi.rgboxp && !phi.rgdiap)
      throw Usererror(lformat("Unsupported formula ~A in 'gen_par_comp_rule'", phi))
    val vl = phi.vl
    val prog = phi.prog
    val ext_fullrely =
      mk_t_f_conjunction(phi.fullrely.split_conjunction ++ unch_vars_expr)
    val fullguar = guarantee(vl, prog, phi.guar, phi.inv)
    // For (A || B); C this yields A || B and the list [C]; a program that is not a sequential
    // composition is taken whole with an empty rest.
    val (prog1, prog_list) =
      if(prog.compp)
        Comp.splitFirst(prog)
      else
        (prog, Nil)
    prog1 match {
      case Ipar(_, prog_left: Prog, _, prog_right: Prog) =>
        // On replay the rule argument already holds both abstractions, so no lemma search or
        // dialog happens; otherwise the left branch is handled before the right one.
        val (prog_abs1, prog_abs2) =
          rulearg match {
            case RgParCompLemmaArg(_, arg_left, arg_right) =>
              (arg_left, arg_right)
            case _ =>
              (get_program_abstraction(prog_left,
                                       phi.rgdiap,
                                       available_lemmas,
                                       seq,
                                       cursig,
                                       goalinfo,
                                       devinfo,
                                       sysinfo),
               get_program_abstraction(prog_right,
                                       phi.rgdiap,
                                       available_lemmas,
                                       seq,
                                       cursig,
                                       goalinfo,
                                       devinfo,
                                       sysinfo))
          }
        val (fullrely1,
             fullguar1,
             prog1_prems) = gen_rg_prog_prems(vl,
                                              prog_left,
                                              prog_abs1,
                                              phi.rgdiap,
                                              cursig,
                                              goalinfo)
        val (fullrely2,
             fullguar2,
             prog2_prems) = gen_rg_prog_prems(vl,
                                              prog_right,
                                              prog_abs2,
                                              phi.rgdiap,
                                              cursig,
                                              goalinfo)
        // What the two posts must establish. For a bare A || B it is the goal's own post; for (A
        // || B); C it is the rely-guarantee formula of C with the goal's rely, guar, inv, run and
        // post.
        val new_phi =
          if (prog_list.isEmpty)
            mk_t_f_imp(mk_t_f_con(prog_abs1.post, prog_abs2.post), phi.fma)
          else
            mk_t_f_imp(mk_t_f_con(prog_abs1.post, prog_abs2.post),
              if (phi.rgdiap)
                exprconstrs.mkrgdia(vl, phi.rely, phi.guar, phi.inv, phi.run, Comp(prog_list), phi.fma)
              else
                exprconstrs.mkrgbox(vl, phi.rely, phi.guar, phi.inv, Comp(prog_list), phi.fma))

        val post_prem = gen_prem2(gen_post_PO(new_phi,
                                              gamma,
                                              delta),
                                  goalinfo)
        // Run premises exist only for the diamond form.
        val run_prems =
          if(phi.rgdiap)
            gen_run_prems(phi.inv, prog_abs1.inv, prog_abs2.inv,
                          phi.run, prog_abs1.run, prog_abs2.run,
                          prog_abs1.post, prog_abs2.post,
                          specvars,
                          goalinfo)
          else
            Nil
        // Cross obligations: each branch's guarantee is allowed by the other branch's rely, gamma
        // gives both pres, the goal's extended rely gives both branch relies, either branch's step
        // (with its inv holding before and after) gives the goal's full guarantee, gamma gives all
        // invariants, and the post obligation.
        val rgdia_prems =
          List(gen_prem2(gen_guar_implies_rely_PO(fullguar1,
                                                  fullrely2,
                                                  specvars),
                         goalinfo),
               gen_prem2(gen_guar_implies_rely_PO(fullguar2,
                                                  fullrely1,
                                                  specvars),
                         goalinfo),
               gen_prem(gamma,
                        mk_t_f_conjunction(prog_abs1.pre.split_conjunction ++
                                           prog_abs2.pre.split_conjunction) ::
                        delta,
                        goalinfo),
               gen_prem2(gen_rely_PO(ext_fullrely,
                                     fullrely1,
                                     fullrely2,
                                     specvars),
                         goalinfo),
               gen_prem2(gen_guar_PO(fullguar,
                                     mk_t_f_conjunction(fullguar1 ::
                                                        (prog_abs1.inv.split_conjunction ++
                                                         prog_abs1.inv.prime_plfma.split_conjunction)),
                                     mk_t_f_conjunction(fullguar2 ::
                                                        (prog_abs2.inv.split_conjunction ++
                                                         prog_abs2.inv.prime_plfma.split_conjunction)),
                                     specvars),
                         goalinfo),
               gen_prem2(gen_inv_PO(gamma,
                                    delta,
                                    phi.inv, prog_abs1.inv, prog_abs2.inv,
                                    specvars),
                         goalinfo),
               post_prem)
        val allprems = prog1_prems ++ prog2_prems ++ rgdia_prems ++ run_prems
        // premises that are lemma applications come first
        val (lemmaprems,
             otherprems) =
          // Partition keeps the relative order within each group; lemma premises are those whose
          // goal type info is either lemma kind.
          allprems partition
          {prem => val ginfo = prem._2
           ginfo.goaltypeinfo.isInstanceOf[Lemmagoaltypeinfo] ||
           ginfo.goaltypeinfo.isInstanceOf[Pllemmagoaltypeinfo]}
        val rule_prems = lemmaprems ++ otherprems
        // distinct drops later copies of an identical sequent and goal info pair, keeping the
        // lemma-first order.
        val (prems1, ginfos01) = rule_prems.distinct.unzip
        val ginfos =
          // Goal infos are numbered from 1 in the final premise order, matching the premise
          // positions of the tree.
          for((ginfo, index) <- ginfos01.zipWithIndex) yield
          ginfo.setFromrule(index + 1)
        // The rule argument records both abstractions, so applying the rule again with it
        // reproduces the same premises without user input.
        Ruleresult(rule_name,
                   treeconstrs.mkvtree(seq, prems1, Text(rule_name)),
                   Refineredtype,
                   RgParCompLemmaArg(fmapos, prog_abs1, prog_abs2),
                   Newinfosrestarg(ginfos),
                   testresult)
    }
  }

  /********/
  /* TEST */
  /********/

  def par_comp_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    // The test succeeds for a succedent formula that par_comp_pred accepts.
    RuleGenerator.gen_test_right(par_comp_pred)(seq, goalinfo, devinfo)

  /************/
  /* TEST_ARG */
  /************/

  def par_comp_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, arg: Rulearg): Testresult =
    // Checks the given argument against the same predicate for a succedent formula.
    RuleGenerator.gen_test_arg_right(par_comp_pred)(seq, goalinfo, devinfo, arg)

  /************/
  /* RULE_ARG */
  /************/

  def par_comp_r_rule_arg(x0: Seq,
                          x1: Goalinfo,
                          x2: Testresult,
                          x3: Devinfo,
                          x4: Rulearg): Ruleresult =
    // All argument-driven applications go through gen_par_comp_rule.
    gen_par_comp_rule(x0,
                      x1,
                      x2,
                      x3,
                      x4)

  /********/
  /* RULE */
  /********/

  def par_comp_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    // Without an argument, the generator picks a suitable succedent formula with par_comp_pred and
    // calls par_comp_r_rule_arg.
    RuleGenerator.gen_rule_right(rule_name,
                                 par_comp_pred,
                                 par_comp_r_rule_arg)(seq, goalinfo, testres, devinfo)

  /***************/
  /* UPDATE_RULE */
  /***************/

  def update_par_comp_rule(x0: Tree,
                           x1: Goalinfo,
                           x2: Rulerestarg): List[Goalinfo] =
    // Returns the numbered goal infos stored in the rest argument by gen_par_comp_rule.
    x2.newrainfos

}
