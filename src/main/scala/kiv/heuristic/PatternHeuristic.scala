/*
 * Chooses a proof rule for the current goal by matching stored patterns against the sequent and
 * then applying the rule that the first surviving pattern names. h_pattern_specific collects the
 * Specific entries and the goal's list of already tried conditions. heu_condition_match walks
 * these entries and, through allvariants_modspec, their reordered variants. heu_match searches
 * every way of pairing the needed patterns with distinct sequent formulas, and remove_heu_mvs and
 * heu_neg_match then drop substitutions that fail to instantiate or that hit a forbidden formula.
 * heu_3_interpret maps the instantiated formulas back to sequent positions, and heu_3_optimize
 * rewrites the rule argument to those positions before heu_switch_apply runs the rule.
 * init_h_pattern_specific must run first for lemma exclusion to work, because otherwise the user
 * list read later is empty.
 */
package kiv.heuristic

import kiv.expr.{Expr, InstOp, PExpr, Xov}
import kiv.instantiation.Instlist
import kiv.kivstate.{Devinfo, Systeminfo}
import kiv.lemmabase.{LemmainfoList, SpeclemmabaseList}
import kiv.mvmatch.{PatAp, PatBoxe, PatCE, PatDiae, PatExpr, basicpatrules, patconstrs}
import kiv.mvmatch.ApplyPatMatch._
import kiv.mvmatch.Mv.{MVMatch, newMVMatch}
import kiv.proof.{Goalinfo, Seq, Treeinfo}
import kiv.rule._
import kiv.signature.globalsig
import kiv.util.basicfuns.{fail, orl, print_error_anyfail}
import kiv.util.listfct.{PartitionMap, crossproduct, positions}
import kiv.util.primitive.{FlatMap, detdifference, mapremove, remove_equal_once}
import kiv.basic.Typeerror
import kiv.heuristic.HeuristicSwitch.heu_switch_apply


object PatternHeuristic {

  /**
    * Optimize the pattern_heuristic
    **/
  def remove_heu_mvs (li: List[(Specific, MVMatch)]) : List[(Specific, MVMatch)] =
    // Each pair is returned unchanged. The three instantiations matter only by whether they
    // complete for that substitution, which decides which pairs mapremove keeps.
    mapremove((x : (Specific, MVMatch)) => {  apply_patmatch_exprlist (x._1.neededantpatfmas, x._2);
                      apply_patmatch_exprlist (x._1.neededsucpatfmas, x._2);
                      x._1.patruleargs.apply_patmatch (x._2);
                      x
                   }, li)

  @scala.annotation.tailrec
  def one_neg_heu_match(patphi : PatExpr, comp_fmas:List[Expr], subst: MVMatch) : Boolean =
    // Returns true as soon as patphi matches one formula under subst. A failing patmatch counts as
    // no match through the orl fallback, and an empty formula list gives false. The extended
    // substitution is thrown away, so forbidden patterns never bind anything for later checks.
    comp_fmas match
    { case Nil => false
      case map::rest => if (orl(() => { patphi.patmatch(map, subst); true }, () => false)) true
                        else one_neg_heu_match(patphi, rest, subst)
    }

  @scala.annotation.tailrec
  def is_neg_heu_match(neg_fmas : List[PatExpr], comp_fmas:List[Expr], subst: MVMatch)
      : Boolean = neg_fmas match
       { case Nil => false
         // Returns true if any forbidden pattern matches any formula. With no forbidden patterns
         // the result is false, so an entry without forbidden formulas is never rejected here.
         case map::rest => if (one_neg_heu_match(map, comp_fmas, subst)) true
                           else is_neg_heu_match(rest, comp_fmas, subst)
        }

  def heu_neg_match (lilist : List[(Specific, MVMatch)], seq: Seq)
       : List[(Specific, MVMatch)] =
   lilist match
   { case Nil => Nil
     // Antecedent forbidden patterns are checked against seq.ant and succedent ones against
     // seq.suc, each under the pair's own substitution, so metavariables bound by the needed
     // formulas constrain the forbidden ones. Surviving pairs keep their order.
     case hd::tl => if (is_neg_heu_match(hd._1.forbiddenantpatfmas, seq.ant, hd._2))
                       heu_neg_match(tl, seq)
                    else
                    if (is_neg_heu_match(hd._1.forbiddensucpatfmas, seq.suc, hd._2))
                       heu_neg_match(tl, seq)
                    else hd::heu_neg_match(tl, seq)
   }

  /**
   * Lists the pattern plus reorderings that match the same formulas: both sides of an equation,
   * and, when splitp holds, every combination of operand variants of a conjunction or disjunction
   * in both orders. Operands are expanded with splitp false, so nested conjunctions stay as
   * written. Example: (a = b) ∨ c gives (a = b) ∨ c, c ∨ (a = b), (b = a) ∨ c, c ∨ (b = a).
   */
  def allvariants(phi : PatExpr, splitp : Boolean) : List[PatExpr] = phi match
        { case PatAp(PatCE(InstOp(globalsig.eq_rop, _)), List(patterm1, patterm2)) =>
                    List(phi, basicpatrules.mkpateq(patterm2, patterm1))
          case PatAp(PatCE(InstOp(globalsig.or_rop, _)), List(patfma1, patfma2)) =>
	      if (splitp)
                      FlatMap((phi1 : PatExpr) =>
                                FlatMap((phi2 : PatExpr) =>
                                          List(PatAp(globalsig.or_op,  List(phi1, phi2)),
                                               PatAp(globalsig.or_op, List(phi2, phi1))),
                                        allvariants(patfma2, false)),
                              allvariants(patfma1, false))
              else List(phi)
          case  PatAp(PatCE(InstOp(globalsig.and_rop, _)), List(patfma1, patfma2)) =>
                   if (splitp)
                      FlatMap((phi1 : PatExpr) =>
                                FlatMap((phi2 : PatExpr) =>
                                          List(PatAp(globalsig.and_op, List(phi1, phi2)),
                                               PatAp(globalsig.and_op, List(phi2, phi1))),
                                        allvariants(patfma2, false)),
                              allvariants(patfma1, false))
	           else List(phi)
          // Negation passes on the caller's splitp, so a negated conjunction or disjunction is
          // also reordered. Diamonds and boxes below do the same for their body, keeping program
          // and exceptions.
          case  PatAp(PatCE(InstOp(globalsig.not_rop, _)), List(patfma)) =>
                       for(psi <- allvariants(patfma, splitp))
	    		yield patconstrs.mkpatneg(psi)
          case  PatDiae(patprog, patfma, patexceptions) =>
 		for(psi <- allvariants(patfma, splitp))
		  yield PatDiae(patprog, psi, patexceptions)
          case PatBoxe(patprog, patfma, patexceptions) =>
		 for(psi <- allvariants(patfma, splitp))
		     yield PatBoxe(patprog, psi, patexceptions)
	  case _  => List(phi)
        }

    // Builds one Specific for each combination of variants, choosing one variant per needed
    // formula. Two antecedent patterns with two variants each and one fixed succedent pattern give
    // four entries. Forbidden patterns, rule name and flags are copied unchanged.
    def allvariants_modspec (ms : Specific) : List[Specific] =
     { val allvsantpatfmas = crossproduct(for(phi <- ms.neededantpatfmas) yield allvariants(phi, true));
       val allvssucpatfmas = crossproduct(for(phi <- ms.neededsucpatfmas) yield allvariants(phi, true));
       FlatMap((antv : List[PatExpr]) => for(sucv <- allvssucpatfmas) yield Specific(antv, sucv,
                                    ms.forbiddenantpatfmas, ms.forbiddensucpatfmas,
                                    ms.patrulename,
                                    if (ms.patrulename == "subst equation")
                                    { val patrarg = ms.patruleargs;
                                      // inserteqfmapos counts the needed antecedent patterns from
                                      // 1, hence thepos - 1. If the chosen variant differs at that
                                      // spot, for example an equation turned around, a new
                                      // Inserteqarg with its second flag true and empty paths
                                      // replaces the stored one.
                                      val fpos = patrarg.asInstanceOf[Inserteqarg].inserteqfmapos;
                                      if (ms.neededantpatfmas(fpos.thepos - 1) == antv(fpos.thepos-1)) // the formula that's used for rewriting does not change by formula abstraction
                                         patrarg
                                      else Inserteqarg(fpos, true, patrarg.asInstanceOf[Inserteqarg].inserteqdropp, Nil)
                                    }
                                    else ms.patruleargs,
                                    ms.modspecbool1, ms.modspecbool2),
              allvsantpatfmas)
     }


  /**
   * try a heuristic in detail
   * gets an list of formulas to match, the list of formulas to compare with, and a substitution
   * looks whether the mvmatches and if yes, returns the unmatched comparison formulas + the new
   matches
   **/
  def one_heu_match (patphi : PatExpr, restpatphis : List[PatExpr],
                     comp_fmas : List[Expr], matches: MVMatch)
         : List[(List[PatExpr], List[Expr], MVMatch )] =
    // Yields one result for each comparison formula that patphi matches under matches. That
    // formula is removed once from the remaining pool, so no two patterns use the same occurrence,
    // while a formula occurring twice can still serve two patterns.
    mapremove((comp_fma : Expr) =>
              { val newmatches = patphi.patmatch(comp_fma, matches);
                ( restpatphis, remove_equal_once(comp_fma, comp_fmas), newmatches)
              }, comp_fmas)


  /** checks whether a list of matching formulas and a list of unification formulas unify and
  returns a list of list of matches **/

  def heu_match_h(lilist: List[(List[PatExpr], List[Expr], MVMatch)])
         : List[MVMatch] =
   // Depth-first worklist search. A state with no patterns left yields its substitution; otherwise
   // its first pattern is expanded into all matching choices, which go in front of the remaining
   // states. The result has one substitution per complete assignment, with repeats for equal
   // formulas, and is empty when some pattern matches nothing.
   lilist match
   { case Nil => Nil
     case (Nil, phis, matches) :: rest =>   matches::heu_match_h(rest)
     case (p::ps, phis, matches) :: rest => heu_match_h(one_heu_match(p, ps, phis, matches) ::: rest)
   }

  /**
   * With no patterns the result is just the given substitution, so an entry without needed
   * formulas always passes this step.
   */
  def heu_match(match_fmas: List[PatExpr], comp_fmas: List[Expr], matches : MVMatch) : List[MVMatch] =
        heu_match_h (List((match_fmas, comp_fmas, matches)))

    // Keeps the needed formulas uninstantiated and instantiates only the rule argument with subst,
    // carrying forbidden patterns and both flags into an InstPattern.
    def  adjust_matched_condition_old (unmatched_cond: Specific, subst : MVMatch) : InstPattern =
        InstPattern(unmatched_cond.neededantpatfmas, unmatched_cond.neededsucpatfmas,
              unmatched_cond.forbiddenantpatfmas, unmatched_cond.forbiddensucpatfmas,
              unmatched_cond.patrulename, unmatched_cond.patruleargs.apply_patmatch(subst),
              unmatched_cond.modspecbool1, unmatched_cond.modspecbool2)

    // Instantiates needed formulas and rule argument with subst and leaves the forbidden lists
    // empty. This is the form in which matched instances are recorded and compared, and any
    // failure here is raised as a Typeerror.
    def  adjust_matched_condition (unmatched_cond: Specific, subst : MVMatch) : Modulespecificentry =
	      orl(()=> Modulespecificentry(apply_patmatch_exprlist(unmatched_cond.neededantpatfmas, subst),
	      apply_patmatch_exprlist(unmatched_cond.neededsucpatfmas, subst), Nil, Nil,
	      unmatched_cond.patrulename, unmatched_cond.patruleargs.apply_patmatch(subst)),
	      () => throw Typeerror(List("Pattern Heuristic: Unexpected failure in adjust_matched_condition")))

  /** tries the variants of a condition in turn and returns the condition, the matching
      variant and its substitution for the first match that is neither forbidden
      nor already tried **/
    @scala.annotation.tailrec
    def heu_cond_match(int_cond: Specific, vint_conds: List[Specific],
                       seq: Seq, already_tried_conditions : List[Modulespecificentries])
                       :(Specific, Specific, MVMatch) =
    { if (vint_conds.isEmpty) throw fail
      else
        {val vint_cond = vint_conds.head;
         // Succedent patterns are matched first from an empty substitution, and each result is
         // then extended by the antecedent patterns, so antecedent matches must agree with
         // succedent bindings.
         val sucmatcheslist = heu_match(vint_cond.neededsucpatfmas, seq.suc, newMVMatch());
	 val matcheslist = heu_match_h(for(x <- sucmatcheslist) yield (vint_cond.neededantpatfmas, seq.ant: List[Expr], x));
         val res = remove_heu_mvs(for (x <- matcheslist) yield (vint_cond, x));
         val res1 = heu_neg_match(res, seq);
         // The recorded form is built from int_cond, the stored condition, not from the variant. A
         // substitution already recorded for one variant is therefore also blocked for the others.
         // The first survivor in order wins.
         val res2 = res1.filterNot(a_cond_pair => already_tried_conditions.contains(
                      adjust_matched_condition(int_cond, a_cond_pair._2)))
	; if (!res2.isEmpty) (int_cond, res2.head._1, res2.head._2)
	  else heu_cond_match(int_cond, vint_conds.tail, seq, already_tried_conditions)
        }
    }

  /** tries the conditions not yet tried in turn and returns the first one that matches **/

  def heu_condition_match(conditions: List[Specific], seq: Seq,
                         already_tried:List[Modulespecificentries])
                         :(Specific, Specific, MVMatch) =
   { if (conditions.isEmpty) throw fail
     else
      {val int_cond = conditions.head;
       // Conditions stored with modspecbool2 ("once") are skipped here entirely.
       if (!already_tried.contains(int_cond))
	 // A failure from heu_cond_match falls back to the rest of the list. Once the list is empty,
	 // fail reaches h_pattern_specific.
	 orl(() => heu_cond_match(int_cond, allvariants_modspec(int_cond),
                          seq, already_tried),
	   () => heu_condition_match(conditions.tail, seq, already_tried))
       else heu_condition_match(conditions.tail, seq, already_tried)
     }
  }
  //in heu-3
  def specstring(optspecinst: Option[(String, String)]) : String =
   // Names the lemma's origin for messages. Some(("S", "I")) gives specification S[I], and an
   // empty instance name drops the brackets.
   optspecinst match
   { case None => "toplevel specification"
     case Some((specna, instna)) => s"specification ${specna}" + (if (instna != "") s"[${instna}]" else "")
   }

  /**
   * Pattern rule arguments count positions within the needed pattern lists, starting at 1.
   * pos_left and pos_right give each matched formula's sequent position, and the argument is
   * rewritten through them. Example: Fmapos(Leftloc, 2) with pos_left = List(4, 1) becomes
   * Fmapos(Leftloc, 1).
   */
  def heu_3_optimize (patrule_name : String, rule_arg : Rulearg, pos_left : List[Int],
                      pos_right : List[Int],  all_rules : List[Anyrule], devinfo: Devinfo)
                      : (String, Rulearg ) =
         // An empty argument selects the first matched antecedent formula. With no matched
         // antecedent formula, the first sequent position is used.
         if (List("call left", "split left","if left") contains patrule_name)
             (patrule_name, if (pos_left.isEmpty) Fmaposarg(Fmapos(Leftloc, 1))
                         else Fmaposarg(Fmapos(Leftloc,
                                               pos_left(if (rule_arg.emptyargp) 0
                                                        else rule_arg.thefmapos.thepos - 1))))
         else
         if (List("call right", "split right", "if right") contains patrule_name)
             (patrule_name, if (pos_right.isEmpty) Fmaposarg(Fmapos(Rightloc, 1))
                         else Fmaposarg(Fmapos(Rightloc,
                                               pos_right(if (rule_arg.emptyargp) 0
                                                         else rule_arg.thefmapos.thepos -1 ))))
         else
         // Each position is mapped through the list for its own side, so weakening may mix
         // antecedent and succedent formulas.
         if (patrule_name == "weakening")
          { val weak_posses = for(x <- rule_arg.thefmaposlist) yield
               (if (x.theloc.leftlocp) Fmapos(Leftloc, pos_left(x.thepos - 1))
                else Fmapos(Rightloc, pos_right(x.thepos - 1)));
            (patrule_name, Fmaposlistarg(weak_posses))
          }
         else
         // ApplyLemmaarg is accepted for apply lemma and apply elim lemma, and Rewritearg or
         // ACIRewritearg for apply rewrite lemma and apply elim lemma. Every other combination
         // raises a Typeerror.
         if (List("apply lemma", "apply rewrite lemma","apply elim lemma") contains patrule_name)
         {val (lemmaName, optspecinst, Instlist(subst, tysubst))  =
           (rule_arg match
              { case l : ApplyLemmaarg =>
                     if (patrule_name == "apply rewrite lemma")
		        throw Typeerror(s"Illegal pattern: Rule ${patrule_name} needs an applylemmaarg.")
                     (l.applylemmaname, l.applylemmaoptspecinst, l.applylemmainst)
                case _ : Rewritearg | _ : ACIRewritearg =>
                     if (patrule_name == "apply lemma")
		        throw Typeerror(s"Illegal pattern: Rule ${patrule_name} needs a rewritearg.")
                     (rule_arg.rewritelemmaname, rule_arg.rewriteoptspecinst, rule_arg.rewriteinst)
                case _ => if (patrule_name != "apply rewrite lemma")
                             throw Typeerror(s"Illegal pattern: Rule ${patrule_name} needs an applylemmaarg.")
                          else throw Typeerror(s"Illegal pattern: Rule ${patrule_name} needs a rewritearg.")
              });
           val sysinfo = devinfo.devinfosysinfo;

           // Without specification and instance, the lemma is found by name in the current base.
           // Otherwise a nonempty sequent stored in the argument is used, and only an empty one
           // leads to the lookup in the specification lemma bases.
           val lemmaSeq =
              if (optspecinst.isEmpty)
                LemmainfoList.toLemmainfoList(devinfo.devinfobase.theseqlemmas).get_lemma(lemmaName).thelemma
                else {val argSeq =
                            if (patrule_name == "apply lemma" || patrule_name == "apply elim lemma") rule_arg.applylemmaseq
                            else rule_arg.rewriteseq
                      if (!argSeq.emptyseqp) argSeq
                      else
                      SpeclemmabaseList.toSpeclemmabaseList(sysinfo.sysdatas.speclemmabases)
                        .get_speclemma_plus (optspecinst.get._1,
                                                optspecinst.get._2, lemmaName)};
           lemmaSeq.free;
           // Pairs each substituted variable with the lemma's free variable of the same symbol.
           // Variables without such a partner are only reported on stderr and stay in the
           // substitution.
           val (xgenx_list, illegalsuvars) =
             PartitionMap ((x : Xov) => lemmaSeq.free.find(y => x.xovsym == y.xovsym).map(genx => (x, genx)),
                           subst.keySet.toList);
           if (illegalsuvars.nonEmpty)
              System.err.println(s"Illegal pattern: Substituted variable ${illegalsuvars} are not in lemma ${lemmaName} from ${specstring(optspecinst)}");
           if (tysubst.nonEmpty)
              System.err.println(s"Unexpected nonempty typesubst in pattern for lemma ${lemmaName} from ${specstring(optspecinst)}");
           // Pairs whose variable already equals the lemma's variable need no change. If every
           // pair is like that, the argument is returned as given.
           val adjxgenx_list = xgenx_list.filter(pa => pa._1 != pa._2);
           if (adjxgenx_list.isEmpty) (patrule_name, rule_arg)
           else
          { var finaltysu = tysubst;
            adjxgenx_list.foreach
            { case (x : Xov, genx : Xov) =>
              val opttysu = genx.typ.mtch_type(x.typ, finaltysu);
              if (opttysu.isEmpty)
                 throw print_error_anyfail(s"Illegal pattern: Type ${x.typ} of substituted variable ${x.xovsym.name} does not fit to type ${genx.typ} of variable in lemma ${lemmaName} from ${specstring(optspecinst)}")
              else finaltysu = opttysu.get;
            };
            var finalsubst = subst;
            // Rekeys entries from the pattern variable to the same-named lemma variable, keeping
            // the term. Iterating the original map means the changes to finalsubst do not alter
            // which keys are visited.
            subst.foreach
            { case (x : Xov, ter : Expr) =>
              val optxgenx = adjxgenx_list.find(_._1 == x);
              if (optxgenx.nonEmpty)
               {val (x2, genx1) = optxgenx.get;
                val ter1 = subst(x2);
                finalsubst = finalsubst - x2;
                finalsubst = finalsubst + (genx1-> ter1);
               }
            };
            val finalinst = Instlist(finalsubst, finaltysu);
            // Only the instantiation is replaced; lemma name, specification and the other fields
            // of the argument are copied.
            val final_arg = rule_arg match
                        { case l : ApplyLemmaarg =>  l.copy(applylemmainst = finalinst)
                          case r : Rewritearg => r.copy(rewriteinst = finalinst)
                          case a : ACIRewritearg => a.copy(rewriteinst = finalinst)
                          case _ => ???
                        }
            (patrule_name, final_arg)
          }
          }
         else
         if (List("cut formula", "apply induction") contains patrule_name)
           (patrule_name, rule_arg)
        else
         // Quantifier rules keep their quantifier argument and remap only the formula position on
         // their side.
         if (patrule_name == "all left")
           (patrule_name, Exrarg(Fmapos(Leftloc, pos_left(rule_arg.exrpos.thepos - 1)), rule_arg.exrquant))
         else
         if (patrule_name == "exists right")
           (patrule_name, Exrarg(Fmapos(Rightloc, pos_right(rule_arg.exrpos.thepos - 1)), rule_arg.exrquant))
         else
         // The equation's position refers to the needed antecedent patterns and becomes the
         // matched formula's sequent position. Rotation flag, drop flag and paths are kept.
         if (patrule_name == "subst equation") //what if something else has no args: catch in rest
         { if (! rule_arg.inserteqargp)
             throw print_error_anyfail("Internal Error: Unexpected argument type for apply equation~%~\n" +
                                  "                                  in pattern heuristic (function heu-3-optimize)")
           else {val arg_loc = rule_arg.inserteqfmapos.thepos //position of formula that should be used
                                                 //for rewriting
                 val case_pos = pos_left(arg_loc - 1);
                 ("subst equation", Inserteqarg(Fmapos(Leftloc, case_pos),  rule_arg.inserteqrotatep,
                                    rule_arg.inserteqdropp, rule_arg.inserteqpaths))}
         }
         else
         // The case formula may sit on either side, so its location decides which position list is
         // used.
         if (patrule_name == "case distinction")
         { val arg_loc = rule_arg.casedpos;
           val case_pos = if (arg_loc.theloc.leftlocp) Fmapos(Leftloc, pos_left(arg_loc.thepos - 1))
                          else Fmapos(Rightloc, pos_right(arg_loc.thepos - 1));
           (patrule_name, Casedarg(case_pos, rule_arg.casedints))
         }
        else
         // These rules need at least one matched formula on each side used. The contract call
         // rules need at least two on their side.
         if (patrule_name == "execute call")
           (patrule_name, Fmaposlistarg(List(Fmapos(Leftloc, pos_left.head), Fmapos(Rightloc, pos_right.head))))
         else
         if (patrule_name == "decompose")
           (patrule_name, Intsarg(List(pos_left.head, pos_right.head)))
         else
         if (patrule_name == "contract call left")
           (patrule_name, Fmaposlistarg(List(Fmapos(Leftloc, pos_left.head), Fmapos(Leftloc, pos_left(1)))))
         else
         if (patrule_name == "contract call right")
           (patrule_name, Fmaposlistarg(List(Fmapos(Rightloc, pos_right.head), Fmapos(Rightloc, pos_right(1)))))
         else
	 // The remaining program rules work on the first matched formula of their side.
	 if (List("call left","if left", "choose left", "loop exit left", "loop unwind left","assign left",
                        "split left", "while exit left", "while unwind left", "expand left", "proc omega left")
              contains  patrule_name) (patrule_name, Fmaposarg(Fmapos(Leftloc, pos_left.head)))
         else
         if (List("call right", "if right", "choose right", "loop exit right",
                  "loop unwind right","assign right", "while exit right",
                  "while unwind right", "expand right", "proc omega right")
              contains  patrule_name) (patrule_name, Fmaposarg(Fmapos(Rightloc, pos_right.head)))
         else
         if (List("structural induction") contains  patrule_name)
           (patrule_name, rule_arg)
         else
           // Other rules pass through unchanged only when the pattern needs no formulas; otherwise
           // the rule is reported as unsupported.
           if (pos_left.isEmpty && pos_right.isEmpty )
               (patrule_name, rule_arg)
           else throw print_error_anyfail("Internal Error: Unsupported Rule " + patrule_name +
                                         " in pattern heuristic (function heu-3-optimize)")

  def heu_3_interpret(patrule_name : String, rule_arg : Rulearg, antmatch:List[Expr],
                      sucmatch: List[Expr], all_rules : List[Anyrule],
                      seq:Seq, goalinfo : Goalinfo, devinfo:Devinfo)
                    : (Treeinfo, Boolean) =
   //on input seq, the application concl results (left/right) is valid
   //the rule with pattern arg must also be valid
  { val ant_fmas = seq.ant;
    val suc_fmas = seq.suc;
    // Gives each matched formula a sequent position that no other matched formula has taken. Work
    // runs from the last matched formula back while prepending, so pos_left follows the order of
    // antmatch. Each formula must occur at least as often as it is matched, or head fails.
    // Example: for antmatch [A, A], the second A takes the first position positions reports and
    // the first A the next.
    val pos_left = antmatch.reverse.foldLeft(Nil : List[Int]) {
    	(foundposs, x) => val newpos = detdifference(positions(x, ant_fmas), foundposs).head
	             newpos::foundposs};
    val pos_right = sucmatch.reverse.foldLeft(Nil : List[Int]) {
         (foundposs, x) => val newpos = detdifference(positions(x, suc_fmas), foundposs).head;
                 newpos::foundposs };
    // The argument now refers to real sequent positions before it is passed to heu_switch_apply
    // under the heuristic name use patterns.
    val (final_patrule_name, final_rule_arg) =
                heu_3_optimize(patrule_name, rule_arg, pos_left, pos_right, all_rules,  devinfo);
     heu_switch_apply(final_patrule_name, Some(final_rule_arg), None, "use patterns",  None,
                      false, true, seq, goalinfo, devinfo)
  }




/**
 *  interface to use pattern heuristics
 **/

  def init_h_pattern_specific(devinfo : Devinfo) : Devinfo =
   { val sysinfo : Systeminfo = devinfo.devinfosysinfo
     // The proof's own name and every name from trans_users_of are stored. h_pattern_specific then
     // skips lemma-applying patterns that name any of them.
     val users = sysinfo.proofname :: sysinfo.trans_users_of(sysinfo.proofname)
     val new_sysinfo = sysinfo.set_heuristic_info("use patterns", Lemmastoinsertinfo(users))
     devinfo.set_devinfosysinfo(new_sysinfo)
   }

   def h_pattern_specific(seq: Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo =
  { val sysinfo  = devinfo.devinfosysinfo;
    // Missing heuristic info on the system or the goal falls back to empty lists. An uninitialised
    // system then excludes no lemma, and a fresh goal has nothing tried yet.
    val users       = orl(() => sysinfo.get_heuristic_info("use patterns").thelemmanames,
                          () => Nil);
    val alr_conds   = orl(() => goalinfo.get_goal_heuristic_info("use patterns").lmodspecentries,
                          () => Nil);
    // Only entries of type Specific take part; all other module-specific entries are ignored.
    val all_entries = sysinfo.sysdatas.modulespecific.modulespecificentries.collect { case s: Specific => s };

    // Removes patterns for apply lemma or apply elim lemma whose lemma argument names the proof or
    // one of its recorded users. Apply rewrite lemma patterns are not filtered here.
    val entries = all_entries.filterNot(c =>
                  (c.patrulename == "apply lemma" || c.patrulename == "apply elim lemma")  &&
                  (c.patruleargs.patlemmaargp && users.contains(c.patruleargs.patlemmanamearg)));

     /**  find a match, return the unmatched condition, the modified match information
                        and the instantiation**/
     val (unm_cond, varunm_cond, mvsubst) = heu_condition_match(entries, seq, alr_conds)
     // modspecbool1 ("unique") records the instantiated instance, which blocks only that instance. modspecbool2 ("once")
     // records the pattern itself, which heu_condition_match then skips for good. Otherwise
     // nothing is recorded and the same match can fire again.
     val new_alr_conds = if (varunm_cond.modspecbool1)
                        adjust_matched_condition(unm_cond, mvsubst)::alr_conds
                 else if (varunm_cond.modspecbool2) unm_cond::alr_conds
                 else alr_conds

     // The statistic is recorded under the stored condition rather than its variant, and the rule
     // application receives this updated goal info.
     val new_goalinfo = goalinfo.add_to_statistic_lheuinfo("use patterns",
                                                  Modspecstatisticinfo(unm_cond))
     // Rule argument and needed formulas come from the matching variant, so positions follow the
     // variant's formula order, while the rule name comes from the stored condition.
     val subst = varunm_cond.patruleargs.apply_patmatch(mvsubst)
     val (tree_info, stopbuttonpressed) = heu_3_interpret(unm_cond.patrulename,
           subst, apply_patmatch_exprlist(varunm_cond.neededantpatfmas,mvsubst),
           apply_patmatch_exprlist(varunm_cond.neededsucpatfmas, mvsubst),
              sysinfo.allrulebags, seq, new_goalinfo, devinfo)
     // Every goal the rule produces inherits the updated list of tried conditions, so the unique
     // and once restrictions hold along the branch.
     val res_goalinfos  = for (info <- tree_info.treeinfoinfos) yield
                           {val info1 = info.set_goal_heuristic_info("use patterns",
                                                      Lmodspecheuinfo(new_alr_conds));
                            // When a goal carries pl-simplify info, the goal info nested inside it
                            // gets the same list, with all other fields copied. Goals without that
                            // info keep info1 through the orl fallback.
                            orl(() => { val simp_info = info1.get_goal_heuristic_info("pl-simplify");
                                        val ginfo = simp_info.lplsimpgoalinfo;
                                        val nginfo = ginfo.set_goal_heuristic_info("use patterns",
                                                                  Lmodspecheuinfo(new_alr_conds));
                                        val new_simp = Lplsimplifyinfo(simp_info.lplsimpusedrules,
                                           simp_info.lplsimpconcl,simp_info.lplsimpprems, simp_info.lplsimpforwarded,
                                           nginfo, simp_info.lplsimpdropeqs, simp_info.weakresultp, simp_info.lplsimpanalogy);
                                        info1.set_goal_heuristic_info("pl-simplify", new_simp)
                                      },
                                () => info1)
                              }
     // The new subtree replaces the goal at its tree path. A pressed stop button also updates the
     // development info for stopping.
     val devinfo0 =
           devinfo.update_treeinfo(Treeinfo(tree_info.treeinfotree, res_goalinfos), goalinfo.goaltreepath)
     if (stopbuttonpressed) devinfo0.update_devinfo_on_stop else devinfo0
 }
}
