/*
 * Builds the texts and dialogs through which interactive proof rules ask the user where to apply a
 * rule and how to instantiate variables. The position pickers filter formulas with a predicate and
 * show buttons only when more than one formula matches. Each substitution prompt (rewrite lemma,
 * lemma, induction, VD induction, quantifier) builds a header from the formula, the variables and
 * any used substitutions. It adds a suggestion text, formats each suggested Substlist as a choice,
 * and hands everything to print_match_input_buttons. That method sends one choice dialog, blocks
 * for the answer and parses typed text against the variable count. get_quant_input and
 * get_induction_input wrap these prompts in rule-level choices such as reading a program or
 * picking an induction variable, term or predicate.
 */
package kiv.rule 

import kiv.expr._
import kiv.kivstate.Devinfo
import kiv.heuristic.Heuinteractivetype
import kiv.instantiation.{InstResult, Instlist, Substlist, substitutionfct}
import kiv.parser.scalaparser
import kiv.printer.prettyprint._
import kiv.proof.{Goalinfo, Maingoaltype, Seq}
import kiv.signature.globalsig
import kiv.gui.iofunctions._
import kiv.gui.outputfunctions._
import kiv.gui.dialog_fct._
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.util.stringfuns._
import kiv.util.listfct._
import kiv.util.error

/**
 * Stateless collection of input functions; every dialog goes through the GUI singletons, so the
 * calls block until the user answers.
 */
object ruleio {
  /* ---------------------------- infrastructure for input functions in rules ----------------------- */

  /* get_position gets the formulas fmas and applies testpred to the formulas.
   If there is exactly one match, its position (1, 2, ...) is returned. Otherwise, the
   matches are displayed on buttons in front of rulestring (e.g. left/right) and the number
   of the match is returned. testpred should therefore return a boolean. */

  def get_position(fmas : List[Expr], rulestring : String, testpred : Expr => Boolean) =

      /* print matches, return selection */
    {val fmas_pos = enumerate_list_test(testpred, fmas)
     // A single match is taken without asking; otherwise the button labels are the first
     // components of the enumerated pairs.
     if (1 == fmas_pos.length) fmas_pos.head._2
      else {val out = fmas_pos.map(_._1)
            val lbl = lformat("Apply ~A on which formula?", rulestring)
            // print_buttonlist answers with a 1-based index in its first component, so 1 is
            // subtracted to index fmas_pos; e.g. picking the second button yields the position
            // stored in fmas_pos(1).
            val res = print_buttonlist(lbl, out)
            fmas_pos(res._1 - 1)._2
           }
    }

  /**
   * Like get_position, but the test returns a list, and the selected formula's position is
   * returned together with that list.
   */
  def get_position_ext[A,B](fmas : List[Expr], rulestring : A, testpred : Expr => List[B]) : (Int, List[B]) =

      /* print matches, return selection */
    {val fmas_pos_li = enumerate_list_test_ext(testpred, fmas)
     // With exactly one formula whose test result counts as a match, its (position, list) pair is
     // returned directly.
     if (1 == fmas_pos_li.length) fmas_pos_li.head._2
      else {val out = fmas_pos_li.map(_._1)
            val res = print_buttonlist("Apply merge ilv var on which formula?", out)
            // Button 1 maps to fmas_pos_li(0); the chosen pair's second component is the
            // (position, list) result.
            fmas_pos_li(res._1 - 1)._2
           }
    }

  /**
   * leftp only changes the label between "exists left" and "exists right"; any formula for which
   * exp holds is a candidate.
   */
  def get_ex_position(fmas : List[Expr], leftp : Boolean) =
    get_position(fmas, lformat("exists ~A", if (leftp) "left" else "right"),
                 _.exp)

  /**
   * The induction hypothesis itself is excluded, so with one other universal formula present no
   * dialog appears.
   */
  def get_all_position(fmas : List[Expr], indhyp : Expr, leftp : Boolean) =
    get_position(fmas, lformat("all ~A", if (leftp) "left" else "right"),
                 phi => phi.allp && !phi.equals(indhyp))

  /**
   * A candidate is an equation whose left side has a function type whose argument types are all in
   * sos.
   */
  def get_expand_position(fmas : List[Expr], sos : List[Type], leftp : Boolean) =
    get_position(fmas, lformat("expand ~A", if (leftp) "left" else "right"),
                 phi => phi.eqp && phi.term1.typ.funtypep && subsetp(phi.term1.typ.typelist, sos))

  /* ------------------------------- match printing/input functions  -------------------------- */

  def print_quant_header[A](stmok : Boolean, quantfma : A, vars : List[Xov], used_substs : List[List[Expr]]) =
    // The header shows the quantified formula truncated by xpp_truncated, the variables formatted
    // at width 25, the substitutions already tried one per line, and, when stmok holds, a hint
    // about loading a program instead.
    xformat("\n       Quantifier instantiation~2%~A~2%" +
      "Variables to substitute: ~A~A~A",
            xpp_truncated(quantfma, 0, 10, true),
            format_vars(25, vars),
            if (used_substs.isEmpty) ""
            else xformat("~%Substitutions already used:~%~{~A~%~}", used_substs),
            if (stmok) "\n       Instead of entering a substitution, you can also load\n" +
              "       a statement from the file sequents. Remember that the\n" +
              "       assigned variables of your statement must be a subset\n" +
              "       of the quantified variables.\n\n" else "")


/* number of substitutions printed on one line */
val param_starmatches_on_one_linestar = 5
  // Pairs the i-th variable with the i-th value as "var ← value"; mapcar2 walks both lists
  // together.
  def print_substlist_hh[A,B](vars : List[A], vals : List[B]) : List[String] =
    mapcar2((vr: A, te: B) => xformat("~A \u2190 ~A", vr, te), vars, vals)

  // Prints the overflow lines of a long substitution at column offset, five entries per line,
  // recursing on the rest. With 12 entries it prints 5 entries followed by a comma, a newline and
  // a recursive call on 7. That call prints 5 entries, a newline, and the last 2 without a
  // trailing comma.
  def print_substlist_h[A,B,C](offset : A, vars : List[B], vals : List[C]) : String =
    if (param_starmatches_on_one_linestar < vars.length)
      xformat("~VT   ~{~A, ~}~%~A", offset,
              print_substlist_hh(vars.take(param_starmatches_on_one_linestar),
                                 vals.take(param_starmatches_on_one_linestar)),
              print_substlist_h(offset, vars.drop(param_starmatches_on_one_linestar),
                                vals.drop(param_starmatches_on_one_linestar)))
    else xformat("~VT   ~{~A~^, ~}", offset, print_substlist_hh(vars, vals))

  // Formats a suggestion so that the first line starts at the current column and later lines are
  // indented to column 5 by print_substlist_h.
  def print_substlist_plus(sulist : Substlist, vars : List[Xov]) : String = {
    val res1 = if (param_starmatches_on_one_linestar < sulist.suvarlist.length)
                xformat("~{~A~^, ~}~%~A",
                        print_substlist_hh(sulist.suvarlist.take(param_starmatches_on_one_linestar),
                                           sulist.sutermlist.take(param_starmatches_on_one_linestar)),
                        print_substlist_h(5, sulist.suvarlist.drop(param_starmatches_on_one_linestar),
                                          sulist.sutermlist.drop(param_starmatches_on_one_linestar)))
               else xformat("~{~A~^, ~}", print_substlist_hh(sulist.suvarlist, sulist.sutermlist))
    // An empty vars disables the completeness check. Callers pass Nil when the suggestion is
    // already restricted to the remaining variables.
    val completep = vars.isEmpty || sulist.suvarlist.length == vars.length

    if (completep) res1
    else {val miss_vars = detdifference(vars, sulist.suvarlist)
          xformat("~A [missing: ~{~A~^, ~}]", res1, miss_vars)
         }
  }

  // There are three wordings. The first is for no suggestions. The second is for suggestions that
  // bind every variable. The third is for partial suggestions, whose missing substitutions the
  // user appends after the chosen one.
  def print_match_suggestion_header[A](sulists : List[A], completep : Boolean) =
    if (sulists.isEmpty) " \nNo substitution suggestions were computed. Enter an instance \n" +
      "for each variable (separated by commas)."
    else if (completep) "\nChoose one of the following substitutions or enter an instance \n" +
                        "for each variable (separated by commas)."
         else "\nThe following *partial* suggestions were computed. Select one\nand " +
              "enter the missing substitutions at the end in the form\n" +
              ", <variable> = <substitution> ...\nor enter an instance for each variable (separated by commas)."

  def print_partial_match_suggestion_header(rem_vars : List[Xov], sulist : Substlist) =
    // The computed partial match is printed without a missing-variable tail, because the following
    // line lists rem_vars explicitly.
    xformat("The following partial match has been computed:~%~A~2%Enter a substitution for the " +
      "~\n              following missing variables:~%~A", print_substlist_plus(sulist, Nil),
            format_vars(25, rem_vars))

  /* print_match_input shows header with the suggested substitutions substs (labelled by choices) and
   returns the one chosen or the substitution the user types; typed terms may use the variables
   fvars. print_match_input_opt also tells whether the user chose to discard the formula. */
  private val discard_button = "OK and discard"

  // Shows one choice dialog and returns the accepted Substlist with the label of the button
  // pressed. The system state is set to Input before the dialog is sent and back to Busy once the
  // answer arrives.
  private def print_match_input_buttons(header : String, choices : List[String], substs : List[Substlist],
                                        vars : List[Xov], fvars : List[Xov], buttons : List[String]) : (Substlist, String) = {
    kiv.gui.DialogFct.write_sysstate(kiv.communication.SystemState.Input)
    // the typed text is a substitution or an instance for each variable (separated by commas)
    val validator = new kiv.communication.GenericParserValidator[Substlist](fvars, kiv.signature.defnewsig.readcurrentsig()) {
      // Typed text is parsed in the current signature with fvars as usable free variables. A
      // single term is accepted only when there is exactly one variable. A list of terms is
      // accepted only when its length equals the number of variables. Every other input falls back
      // to the parent validator.
      override def validate(input : String) : (Substlist, String) =
        kiv.parser.Parse.parse_any(input, fvars, kiv.signature.defnewsig.readcurrentsig()) match {
          case t : Expr if vars.length == 1 => (Substlist(vars, List(t)), "")
          case ts : List[_] if ts.length == vars.length && ts.forall(_.isInstanceOf[Expr]) =>
            (Substlist(vars, ts.map(_.asInstanceOf[Expr])), "")
          case _ => super.validate(input)
        }
      // a chosen suggestion is put into the input as its instances, which validate reads back
      override def stringify(su : Substlist) : String =
        // Only a suggestion over exactly vars, in the same order, is shown as comma-separated
        // terms; validate's list case then reads that text back into the same Substlist.
        if (su.suvarlist == vars) su.sutermlist.map(kiv.printer.Prettyprint.xpp(_)).mkString(", ") else super.stringify(su)
    }
    // choices is zipped with substs, so the i-th label selects the i-th Substlist and surplus
    // entries of the longer list are dropped.
    kiv.gui.DialogFactory.getInstance.jkiv_send_scala(kiv.communication.ChoiceDialogEvent(choices.zip(substs), header,
      "Substitution", validator, buttons, false))
    // Blocks until the GUI sends back the chosen or typed Substlist and the pressed button.
    val res = kiv.gui.DialogFactory.getInstance.jkiv_wait_for_command[kiv.communication.OwnchoiceDialogCommand[Substlist]]()
    kiv.gui.DialogFct.write_sysstate(kiv.communication.SystemState.Busy)
    res.item match {
      // A dialog that returns no item makes the whole rule input fail.
      case None => fail
      case Some(choice) => choice
    }
  }

  def print_match_input(header : String, choices : List[String], substs : List[Substlist],
                        vars : List[Xov], fvars : List[Xov]) : Substlist =
    // Offers only an OK button, so the button label is dropped.
    print_match_input_buttons(header, choices, substs, vars, fvars, List("OK"))._1

  def print_match_input_opt(header : String, choices : List[String], substs : List[Substlist],
                            vars : List[Xov], fvars : List[Xov]) : (Substlist, Boolean) = {
    // The second result is true exactly when the user pressed "OK and discard".
    val (su, button) = print_match_input_buttons(header, choices, substs, vars, fvars, List("OK", discard_button))
    (su, button == discard_button)
  }

  /* an input that failed its check: the message is shown and the input is asked again */
  def input_error(msg : String) : Unit = print_error(msg)

  /* ---------------------------------- rewrite ----------------------------------------- */

  def print_rewrite_lemma_header[A,B](lem_name : A, lemma : B, rotatep : Boolean, vars : List[Xov]) =
    // Names the lemma, marks rotated use, and lists the variables to substitute at width 25.
    xformat("Insert rewrite lemma ~A~A~2%~A~2%Variables to substitute: ~A~%", lem_name,
            if (rotatep) " (rotated)" else "", lemma, format_vars(25, vars))

  def get_match_rewrite_lemma_input[A,B](vars : List[Xov], computed_substs : List[Substlist],
                                         original_partial_substs : List[Substlist], lem_name : A,
                                         lemma : B, rotatep : Boolean, fvars : List[Xov]) : Substlist =
     // Case 1: no computed suggestions and one partial match. The user enters terms only for the
     // variables the partial match leaves open, with no choices offered.
     if (computed_substs.isEmpty && 1 == original_partial_substs.length) {
       val par_subst = original_partial_substs.head
       val rem_vars = detdifference(vars, par_subst.suvarlist)
       val header = concat(List(print_rewrite_lemma_header (lem_name, lemma, rotatep, vars),
                                print_partial_match_suggestion_header (rem_vars, par_subst)))
       val res = print_match_input (header, Nil, Nil, rem_vars, fvars)
       // The entered bindings come first, then the partial ones. E.g. vars [x, y, z], partial {x ←
       // a} and input "b, c" give [y, z, x] ↦ [b, c, a].
       Substlist(res.suvarlist ::: par_subst.suvarlist, res.sutermlist ::: par_subst.sutermlist)
     }
     else if (1 == original_partial_substs.length && !(original_partial_substs.head.suvarlist.isEmpty)) {
       val par_subst = original_partial_substs.head
       val par_vars = par_subst.suvarlist
       val rem_vars = detdifference(vars, par_vars)
       var rem_substs = for (su <- computed_substs) yield substitutionfct.substlist_remove(su, par_vars)
       // Suggestions that only repeat the partial match become empty after the reduction and are
       // not offered.
       rem_substs = rem_substs.filterNot(_.suvarlist.isEmpty)
       val header = concat(List(print_rewrite_lemma_header (lem_name, lemma, rotatep, vars),
                                print_partial_match_suggestion_header (rem_vars, par_subst)))
       // Reduced suggestions are printed with Nil, so no missing tail is added.
       val choices = for (su <- rem_substs) yield print_substlist_plus(su, Nil)
       val res = print_match_input (header, choices, rem_substs, rem_vars, fvars)
       Substlist(res.suvarlist ::: par_subst.suvarlist, res.sutermlist ::: par_subst.sutermlist)
     }
     else { val header = concat(List(print_rewrite_lemma_header (lem_name, lemma, rotatep, vars),
                                     print_match_suggestion_header (computed_substs, true)))
            val choices = for (su <- computed_substs) yield print_substlist_plus(su, vars)
            print_match_input (header, choices, computed_substs, vars, fvars)
          }

  /* the rewrite rules call the input with the signature of the unit and the name of the rule; the
     input is parsed in the current signature, which is the unit's, and the header names the lemma */
  def get_match_rewrite_lemma_input[A,B](vars : List[Xov], computed_substs : List[Substlist],
                                         original_partial_substs : List[Substlist], lem_name : A,
                                         lemma : B, rotatep : Boolean, fvars : List[Xov],
                                         csig : kiv.signature.Currentsig, rule_name : String,
                                         optframes : Option[(List[Xov], List[Xov])]) : Substlist =
    // Forwards to the seven-argument version; the signature, rule name and frame arguments do not
    // enter the dialog.
    get_match_rewrite_lemma_input(vars, computed_substs, original_partial_substs, lem_name, lemma, rotatep, fvars)

  def get_match_rewrite_lemma_input[A,B](vars : List[Xov], computed_substs : List[Substlist],
                                         original_partial_substs : List[Substlist], lem_name : A,
                                         lemma : B, rotatep : Boolean, fvars : List[Xov],
                                         csig : kiv.signature.Currentsig, rule_name : String) : Substlist =
    // Forwards to the seven-argument version in the same way as the overload with frames.
    get_match_rewrite_lemma_input(vars, computed_substs, original_partial_substs, lem_name, lemma, rotatep, fvars)

  /* as get_match_rewrite_lemma_input for instantiations: a computed one that was chosen keeps its
     type instantiation, an entered substitution gets the one of the partial match */
  def get_instmatch_rewrite_lemma_input[A,B](vars : List[Xov], computed_insts : List[Instlist],
                                             original_partial_insts : List[Instlist], lem_name : A,
                                             lemma : B, rotatep : Boolean, fvars : List[Xov],
                                             csig : kiv.signature.Currentsig, rule_name : String) : Instlist = {
    // Computed instantiations are sorted along vars before being shown, so their terms line up
    // with the variable order used by the dialog.
    val su = get_match_rewrite_lemma_input(vars, computed_insts.map(il => substitutionfct.sort_substlist(il.to_substlist, vars)),
                                           original_partial_insts.map(_.to_substlist), lem_name, lemma, rotatep, fvars)
    // Converts the answer to a map, so the comparison with computed instantiations does not depend
    // on binding order.
    val insts = su.suvarlist.zip(su.sutermlist).toMap
    // With no partial instantiation, an entered substitution gets an empty type instantiation.
    computed_insts.find(_.subst == insts).getOrElse(
      Instlist(insts, original_partial_insts.headOption.map(_.tysubst).getOrElse(Map())))
  }

  /* as get_instmatch_rewrite_lemma_input for the matches of a rewrite lemma: the match with the
     instantiation entered or chosen; an instantiation that extends none of the matches fails */
  def get_instres_rewrite_lemma_input[A,B](vars : List[Xov], computed_instress : List[InstResult],
                                           original_partial_instress : List[InstResult], lem_name : A,
                                           lemma : B, rotatep : Boolean, fvars : List[Xov],
                                           csig : kiv.signature.Currentsig, rule_name : String) : InstResult = {
    // Reuses the instantiation dialog on the instlists of the computed and partial results.
    val instl = get_instmatch_rewrite_lemma_input(vars, computed_instress.map(_.instlist), original_partial_instress.map(_.instlist),
                                                  lem_name, lemma, rotatep, fvars, csig, rule_name)
    (computed_instress ::: original_partial_instress).find(ir => ir.instlist.subst.forall(b => instl.subst.get(b._1) == Some(b._2))) match {
      // Map ++ is right-biased, so the answer's bindings and type bindings win on keys the match
      // already has.
      case Some(ir) => ir.copy(instlist = Instlist(ir.instlist.subst ++ instl.subst, ir.instlist.tysubst ++ instl.tysubst))
      // No fitting match shows the error and aborts the input.
      case None => print_error_anyfail(xformat("The instantiation ~A does not extend a match of the lemma.", instl.to_substlist))
    }
  }

  /* ---------------------------------- lemma ----------------------------------------- */

  /* get input of how to instatiate lemma pred var and of how to instatiate everything else */
  def print_lemma_header_with_used_substs(lem_name : String , lemma : Seq,
                            indlemp : Option[(List[Expr], Expr, Xov,List[Xov])], vars : List[Xov],
                            used_substs : List[List[Expr]]) =
    // Shows the lemma, with an extra hint for sequents flagged by rw_javalemma_seqp. It also names
    // the third component of indlemp as the predicate variable filled with the whole sequent, and
    // lists substitutions already used.
    xformat("Insert lemma ~A~2%~A~2%" +
      "Variables to substitute: ~A~A~A",
            lem_name,
            if (lemma.rw_javalemma_seqp)
              xformat("~A~2%### Note: If no match is found try modifying calc-prog-value (a PPL function).", lemma)
            else xformat("~A", lemma),
            format_vars(25, vars),
            if (indlemp.isEmpty) ""
            else lformat("~%Predicate variable ~A will be instantiated with full sequent~2%", indlemp.get._3),
            if (used_substs.isEmpty) ""
            else xformat("~%Substitutions already used:~%~{~A~%~}", used_substs))

  def get_match_lemma_input_print_used_substs (lem_name : String , vars0 : List[Xov], substs : List[Substlist],
                                   lemma : Seq, indlemp : Option[(List[Expr], Expr, Xov, List[Xov])],
                                   fvars : List[Xov],used_substs : List[List[Expr]]) : Substlist = {
    // The predicate variable of an induction lemma is removed once from the variables to ask for,
    // since it is filled with the full sequent.
    val vars = if (indlemp.isEmpty) vars0 else remove_equal_once(indlemp.get._3, vars0)
    // Completeness is judged on the first suggestion only.
    val completep = !(substs.isEmpty) && substs.head.suvarlist.length == vars.length
    val header = concat(List(print_lemma_header_with_used_substs(lem_name, lemma, indlemp, vars, used_substs),
                             print_match_suggestion_header (substs, completep)))
    val choices = for (su <- substs) yield print_substlist_plus(su, vars)
    print_match_input (header, choices, substs, vars, fvars)
  }

  /* ---------------------------------- apply induction ----------------------------------------- */

  def print_apply_induction_header_with_used_substs[A,B](indhyp : A,
                                                         vars : List[Xov], used_substs : List[B]) = {
    alias
    // The used substitutions, when present, are printed between the hypothesis and the variable
    // list.
    xformat("Apply induction~2%~A~2%~AVariables to substitute: ~A",
            indhyp,
            if (used_substs.isEmpty) ""
            else xformat("Substitutions already used:~%~{~A~%~}", used_substs),
            format_vars(25, vars))
  }

  def get_match_apply_induction_input_print_used_substs[A,B] (vars : List[Xov], indhyp : A, substs : List[Substlist],
                                                              fvars : List[Xov],used_substs : List[B]) : Substlist = {
    // Suggestions count as complete when the first one binds as many variables as vars has.
    val completep = !(substs.isEmpty) && substs.head.suvarlist.length == vars.length
    val header = concat(List(print_apply_induction_header_with_used_substs(indhyp, vars, used_substs),
                             print_match_suggestion_header (substs, completep)))
    val choices = for (su <- substs) yield print_substlist_plus(su, vars)
    print_match_input (header, choices, substs, vars, fvars)
  }

  /* ---------------------------------- apply vd induction ----------------------------------------- */

  def print_apply_vd_induction_header_with_used_substs[A,B](indhyp : A, vars : List[Xov], used_substs : List[B]) = {
    alias
    // Unlike the plain induction header, the used substitutions follow the variable list.
    xformat("Apply VD induction~2%~A~2%Variables to substitute: ~A~A",
            indhyp,
            format_vars(25, vars),
            if (used_substs.isEmpty) ""
             else xformat("~%Substitutions already used:~%~{~A~%~}", used_substs))
  }

  def get_match_apply_vd_induction_input_print_used_substs[A,B] (vars : List[Xov], indhyp : A, substs : List[Substlist],
                                                   fvars : List[Xov], used_substs : List[B]) : Substlist = {
    // Completeness is again decided by the first suggestion alone.
    val completep = !(substs.isEmpty) && substs.head.suvarlist.length == vars.length
    val header = concat(List(print_apply_vd_induction_header_with_used_substs(indhyp, vars, used_substs),
                             print_match_suggestion_header (substs, completep)))
    val choices = for (su <- substs) yield print_substlist_plus(su, vars)
    print_match_input (header, choices, substs, vars, fvars)
  }

  /* ---------------------------------- quant ----------------------------------------- */

  def get_match_quant_input[A](stmok : Boolean, vars : List[Xov], substs : List[Substlist], quantfma : A,
                               used_substs : List[List[Expr]], fvars : List[Xov]) : (Substlist, Boolean) ={
    // Completeness follows the first suggestion, as in the other prompts.
    val completep = !(substs.isEmpty) && substs.head.suvarlist.length == vars.length
    val header = concat(List(print_quant_header (stmok, quantfma, vars, used_substs),
                             print_match_suggestion_header (substs, completep)))
    val choices = for (su <- substs) yield print_substlist_plus(su, vars)
    // When programs may be loaded, the extra entry is put first both here and in substs0, so the
    // zip in the dialog keeps labels and substitutions aligned.
    val choices0= if (stmok) "Read program from file sequents" :: choices else choices
    // The marker substitution holds one term parsed from a fixed text; get_quant_input recognizes
    // the program choice by comparing with a fresh parse of the same text.
    val dummy_subst = Substlist(vars, List(scalaparser.parse("$boolterm").asInstanceOf[Expr]))
    val substs0 = if (stmok) dummy_subst::substs else substs
    print_match_input_opt (header, choices0, substs0, vars, fvars)
  }

  // Repeats the quantifier dialog until an input passes its check, and returns either a loaded
  // program or the entered term list. Every exit from the loop is a return.
  def get_quant_input[A](quant_fma : A, stmok : Boolean, devinfo : Devinfo,
                         vars : List[Xov], substs : List[Substlist], used_substs : List[List[Expr]],
                         fvars : List[Xov], abortedp :Boolean) : Quantinput = {
    while (true) {
      val pair_sulist_discard = get_match_quant_input(stmok, vars, substs, quant_fma, used_substs, fvars)
      val input_termlist = pair_sulist_discard._1.sutermlist
      val discard_itp = pair_sulist_discard._2
      /* user has selected 'Read program from file sequents' */
      if (stmok && input_termlist.equals(List(scalaparser.parse("$boolterm").asInstanceOf[Expr]))) {
        val devinfosysinfo = devinfo.devinfosysinfo
        import devinfosysinfo.sysdatas
        devinfo.devinfobase
        // The program is loaded from the module directory of the current system data; the result
        // is an Option that is unwrapped directly.
        val input_prog1 = kiv.fileio.loadfct.load_prog_from_sequents_til_ok2(sysdatas.moduledirectory)
        val input_prog = input_prog1.get
        // Every assigned variable of the program must be among the quantified variables; otherwise
        // the error is shown and the dialog repeats.
        if (!detdifference(input_prog.asgvars, vars).isEmpty)
          input_error(lformat("The assigned variables of your input are not~%a subset " +
            "~\n                                               of the variables of the quantifier!"))
        else {input_ok;return Quantprog(input_prog)}
      }
      else {
        // substlist_error checks the entered terms against the variables; an error message shows
        // the problem and the loop asks again.
        val res = error.substlist_error(vars, input_termlist)
        if (res.cosierror) input_error(res.errormessage)
        else {
          input_ok;
          // The last flag records whether the entered terms equal one of the suggestions' term
          // lists.
          return Extquanttermlist(input_termlist, abortedp, discard_itp,
            substs.map(_.sutermlist).contains(input_termlist))
        }
      }
    }
    null
  }

  /* ------------------------------ STD INDUCTION  -------------------------------- */

  def print_indvars[A](indvars : List[A]) : String =
    // Empty gives no text; one candidate is named directly; several are listed comma-separated.
    if (indvars.isEmpty) ""
    else if (1 == indvars.length) xformat("I suggest ~A as the induction variable/term.~%       ", indvars.head)
    else xformat("I suggest one of ~@{~A~^, ~} as induction variable/term.~%       ", indvars)

  /* get the predicate to be used in apply induction */
  def get_induction_predicate(ind_var : Expr , less_preds : List[Expr]) = {
    // A predicate qualifies when the sort of its first argument equals the sort of the induction
    // variable or term.
    val prds = less_preds.filter(a_pr => ind_var.sort.equals(a_pr.sortlist.head))
    if (prds.isEmpty)
      // With no qualifying predicate, the error is shown and the result of print_error_anyfail is
      // thrown.
      throw(print_error_anyfail(xformat("I can't find an induction predicate for " +
        "~A with sort ~A.", ind_var, ind_var.sort)))
    else if (1 == prds.length) prds.head
    else prds(print_buttonlist("Use which induction predicate?", prds.map(x =>
                xformat("~A", x)))._1 - 1)
  }

  /* the less predicates usable for induction on ind_var: those whose first argument sort is its sort */
  def get_induction_predicates[T <: Expr](ind_var : Expr, less_preds : List[T]) : List[T] =
    // The same sort filter as get_induction_predicate, without a dialog or an error on an empty
    // result.
    less_preds.filter(a_pr => ind_var.sort.equals(a_pr.sortlist.head))

  /* temporal induction formulas: eventually and until in the antecedent, always, unless,
     sustains and rg boxes in the succedent */
  def is_tlindfma_ant(fma : Expr) : Boolean = fma.evp || fma.untilp
  // Succedent formulas that qualify are always, unless, sustains and rg-box formulas.
  def is_tlindfma_suc(fma : Expr) : Boolean = fma.alwp || fma.unlessp || fma.sustainsp || fma.rgboxp
  // True as soon as one antecedent or one succedent formula qualifies.
  def has_tlindfma(seq : Seq) : Boolean = seq.ant.exists(is_tlindfma_ant) || seq.suc.exists(is_tlindfma_suc)

  /* computes substitution suggestions for the free variables of the pre- and postcondition */
def matchmv(seq : Seq, f_vars : List[Xov], pre_cond : Expr, post_cond : Expr, devinfo : Devinfo) : List[Substlist] = {
  val devinfosysinfo = devinfo.devinfosysinfo
  import devinfosysinfo.sysoptions
  import devinfosysinfo.sysdatas
  import sysdatas.datasimp
  devinfo.devinfobase
  // The easy rules of the data simplifier are passed along with the simplifier and system options.
  val easyrules = datasimp.deasyrules
  val induction_res = seq.get_induction_substitutions(f_vars, pre_cond, post_cond, datasimp,sysoptions,
                                                      easyrules, Heuinteractivetype)
  // Each computed substitution is sorted along f_vars, so its terms follow the variable order that
  // the dialog expects.
  induction_res.map(res => substitutionfct.sort_substlist(res.substreslist, f_vars))
  }

  // Asks, in order, for the precondition, the postcondition, the induction variable, a
  // substitution for their free variables and the induction predicate. It then builds a
  // nonstandard induction argument.
  def complex_induction_input( seq : Seq, goalinfo : Goalinfo, less_preds : List[Expr], devinfo : Devinfo) : Ruleargs = {
    import devinfo.{devinfosysinfo, devinfobase, devinfodvg}
    // Dynamic-logic formulas are allowed only outside pure predicate logic and only on a main
    // goal.
    val may_be_dl = !devinfosysinfo.is_predlogicpt && goalinfo.goaltype == Maingoaltype
    val pre_cond = kiv.gui.edit.read_fma_plus("Induction", "Enter the induction precondition.", devinfosysinfo, kiv.signature.defnewsig.readcurrentsig(), Nil, may_be_dl)
    input_ok
    val post_cond = kiv.gui.edit.read_fma_plus("Induction", "Enter the induction postcondition", devinfosysinfo, kiv.signature.defnewsig.readcurrentsig(), Nil, may_be_dl)
    input_ok
    val ind_var = kiv.gui.outputfunctions.read_variable("Enter your induction variable.")
    exprfuns.mkcon(pre_cond, post_cond).variables_expr
    // The variables to substitute are the free variables of the precondition and the postcondition
    // together.
    val f_vars = detunion(pre_cond.free, post_cond.free)
    val induction_res = matchmv( seq, f_vars, pre_cond, post_cond, devinfo)
    // The suggestions from matchmv are offered as choices; typed terms may use the free variables
    // of the sequent.
    val su_list = print_match_input(xformat("Enter a substitution for ~A.", f_vars), induction_res.map(
      x => print_substlist_plus(x, Nil)), induction_res, f_vars, seq.free)
    val less_prd = get_induction_predicate(ind_var, less_preds)
    kiv.rule.RuleargConstrs.mkindhyparg(Nonstandardinductiontype, pre_cond, post_cond, ind_var, su_list, less_prd)
  }

  // Shows one button per candidate, then "term induction" and "induction", and dispatches on the
  // 1-based answer. E.g. with 3 candidates, answer 5 gives complex induction, 4 gives term
  // induction, and 1 to 3 pick gooses(res-1).
  def get_induction_input[A](seq : Seq, goalinfo : Goalinfo, indvars : List[A], less_preds : List[Expr],
                             size_fcts : List[Expr], devinfo : Devinfo) : Ruleargs = {
    val allvars = seq.free
    val prd_sorts = less_preds.map(_.sortlist.head)
    // Candidate variables are free variables whose sort is the first argument sort of some less
    // predicate.
    val good_vars = allvars.filter(vari => prd_sorts.contains(vari.sort))
    // compare2 runs the lambda on a free variable and a size function. The lambda builds the
    // application when the function's argument sorts are exactly the variable's sort, and raises
    // fail otherwise.
    val good_terms = compare2((vari: Xov, size_fct: Expr) => if (List(vari.sort).equals(size_fct.sortlist))
      exprconstrs.mkfctterm(size_fct, List(vari))
    else throw(fail()), allvars, size_fcts)
    val gooses = good_vars ::: good_terms
    val len = gooses.length
    val out = format_buttons(gooses)
    val lbl = xformat("\n                 I  N  D  U  C  T  I  O  N\n\n"
      + "For standard induction, choose your induction variable or term. \n" +
      "Otherwise select 'induction' or 'term induction'.\n~A", print_indvars(indvars))
    val res = print_buttonlist(lbl, out:::List("term induction","induction"))._1

/* handle complex ("nonstandard") induction */
if (res == 2+len) complex_induction_input(seq, goalinfo, less_preds, devinfo)

/* get input term for term induction */
else if (res==1+len) {
  import devinfo.{devinfosysinfo, devinfobase, devinfodvg}
  val ind_var =
    // The typed term is read in the current signature and then used like a variable for choosing
    // the predicate.
    kiv.gui.edit.read_term_plus("Induction", "Enter the term for induction.", devinfosysinfo, Nil, kiv.signature.defnewsig.readcurrentsig())
  input_ok
  val le_pred = get_induction_predicate(ind_var , less_preds)
  // Term induction uses true and false as pre- and postcondition with an empty substitution, like
  // standard induction.
  kiv.rule.RuleargConstrs.mkindhyparg(Standardinductiontype, globalsig.bool_true, globalsig.bool_false, ind_var, Substlist(Nil, Nil), le_pred)
}

/* standard induction  */
else {
  // Buttons 1 to len map onto gooses, variables first, then size-function terms.
  val ind_var = gooses(res-1)
  val le_pred = get_induction_predicate(ind_var, less_preds)
  // Standard induction uses precondition true, postcondition false and an empty substitution.
  kiv.rule.RuleargConstrs.mkindhyparg(Standardinductiontype, globalsig.bool_true, globalsig.bool_false,
          ind_var, Substlist(Nil, Nil), le_pred)
   }
  }


  /* end of std induction */

}
