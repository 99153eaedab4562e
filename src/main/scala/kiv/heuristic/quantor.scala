/*
 * Implements the quantifier heuristic. It finds the all-quantified antecedent formulas (leaving
 * out the induction hypothesis) and the ex-quantified succedent formulas, and asks the sequent for
 * candidate substitutions for them. It picks one formula and one substitution according to the
 * heuristic type and passes an all left or exists right step to heuristicswitch.heu_switch.
 * init_h_quantor sets up the "quantinst" goal entry, which h_quantor_all reads with Nil as
 * fallback. Selection throws fail when no acceptable candidate exists.
 */
package kiv.heuristic

import kiv.basic._
import kiv.expr._
import kiv.instantiation._
import kiv.kivstate._
import kiv.proof._
import kiv.rule._
import kiv.util.basicfuns.{orl, fail}
import kiv.util.stringfuns.string_right_trim
import kiv.gui.outputfunctions
import kiv.signature.globalsig
import kiv.printer.prettyprint.lformat

object quantor 
{ 
  import LheuinfoConstrs.mklquantinfo
  import RuleargConstrs.mkexrarg
  
  /* ********************************* automatic instantiation with quantors *************************************** */ 
  
  /* all left with positions of the formulas */
  def get_all_left_pos_fmas_h(pos : Int, fmalist : List[Expr], indhyp : Expr) : List[(Int, Expr)] = 
  { if (!fmalist.isEmpty)
    { val firstfma = fmalist.head
      // The recursive call runs before filtering, so the result keeps list order. For example,
      // [all x.p, q, all y.r] gives [(1, all x.p), (3, all y.r)].
      val rest_all_left = get_all_left_pos_fmas_h(pos + 1, fmalist.tail, indhyp)
      if (firstfma.allp && firstfma != indhyp) (pos, firstfma) :: rest_all_left
      else rest_all_left }
    else Nil }

  /**
   * Positions count from 1.
   */
  def get_all_left_pos_fmas(fmalist : List[Expr], indhyp : Expr) : List[(Int, Expr)] = get_all_left_pos_fmas_h(1, fmalist, indhyp)

  /* ex-right with possions of the formulas */
  def get_ex_right_pos_fmas_h(pos : Int, fmalist : List[Expr]) : List[(Int, Expr)] = 
  { if (!fmalist.isEmpty)
    { val firstfma = fmalist.head
      val rest_ex_right = get_ex_right_pos_fmas_h(pos + 1, fmalist.tail)
      if (firstfma.exp) (pos, firstfma) :: rest_ex_right
      else rest_ex_right }
    else Nil }

  def get_ex_right_pos_fmas(fmalist : List[Expr]) : List[(Int, Expr)] = get_ex_right_pos_fmas_h(1, fmalist)

  /* find the best fma and substitution */
  def chose_best_fma_subst[A](fmasandsubsts : List[(A, List[Substres])]) : (A, List[Substres]) = 
  { val best_subst = quantinst.chose_best_subst(fmasandsubsts.head._2)
    if (!fmasandsubsts.tail.isEmpty) 
    { val best_fma_subst = chose_best_fma_subst(fmasandsubsts.tail)
      // The strict < makes ties go to the later entry. For counts 2, 1, 1 the third entry wins.
      if (best_subst.notmatchedfmas.head._2 < best_fma_subst._2.head.notmatchedfmas.head._2) 
        (fmasandsubsts.head._1, List(best_subst))
      else best_fma_subst }
    else (fmasandsubsts.head._1, List(best_subst)) }

  /* ask for a formula and substitution */
  def ask_fma_subst(fmasandsubsts : List[((Int, Expr), List[Substres])]) : ((Int, Expr), List[Substres]) = 
  { if (fmasandsubsts.isEmpty) throw fail
    val fmaandsubsts = 
    { if (fmasandsubsts.tail.isEmpty) fmasandsubsts.head
      else 
      { val buttons = fmasandsubsts.map(x => lformat("~A", x._1._2))
	val lbl = 
    "Found instantiations for the following quantified FORMULAS.\nChose one to apply `all-left'- or `ex-right'-rule."
	val choice = outputfunctions.print_buttonlist(lbl, buttons)
	/**
	 * The chosen button number is 1-based, so 1 is subtracted before indexing.
	 */
	val chosed = fmasandsubsts(choice._1 - 1)
	(chosed._1, chosed._2) 
      } 
    }
    val buttons = fmaandsubsts._2.map(s => lformat("~A", s.substreslist))
    val lbl = lformat("~A ~A", "Choose a SUBSTITUTION for the formula ", fmaandsubsts._1._1) 
    val choice = outputfunctions.print_buttonlist(lbl, buttons)
    val chosed = fmaandsubsts._2(choice._1 - 1)
    (fmaandsubsts._1, List(chosed)) }

	 
  def init_h_quantor(devinfo : Devinfo) : Devinfo =
  { val sysinfo = devinfo.devinfosysinfo
    val goalinfo = devinfo.devinfogoalinfo
    val base = devinfo.devinfobase
    val datas = sysinfo.sysdatas
    val lembases = datas.speclemmabases
    /* keep an existing quantifier info, otherwise start with an empty one */
    val newgoalinfo = 
      // If reading the entry succeeds, the goal info stays as it is. Otherwise orl falls back to
      // storing an empty quantifier info under "quantinst".
      orl(() => { goalinfo.get_goal_heuristic_info("quantinst")
		  goalinfo }, 
	  () => goalinfo.set_goal_heuristic_info("quantinst", mklquantinfo(Nil)))
    devinfo.adjust_goalinfo(newgoalinfo) }

  /* ********************************** the functions switch and co. ********************************************** */
  def more_than_one_number_at_end(x : Xov) : Boolean =
    { string_right_trim("0123456789", x.xovsym.symstring).length < x.xovsym.symstring.length - 1 }

  /* quantor_all does all, quantor is just there to get nicer history entries */
  def h_quantor_all(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, quantortyp : Heutype) : Devinfo =
  { val sysinfo = devinfo.devinfosysinfo
    val simpstuff = sysinfo.sysdatas.datasimp
    sysinfo.sysdatas.datasimp.selvt
    val options = sysinfo.sysoptions
    val easyrules = simpstuff.deasyrules
    // Hints from "quantinst" are passed to the substitution search, or Nil if the entry cannot be
    // read.
    val substinfo = orl(() => goalinfo.get_goal_heuristic_info("quantinst").thelquantinfo, () => Nil)
    val antfmas = seq.ant.fmalist1
    val sucfmas = seq.suc.fmalist1
    val indhyp = 
      // Without an induction hypothesis, bool_true is used, which excludes no all-formula.
      if (goalinfo.indhypp) seq.get_indhyp(goalinfo)
      else globalsig.bool_true
    val ex_right_fmas = get_ex_right_pos_fmas(sucfmas)
    val all_left_fmas = get_all_left_pos_fmas(antfmas, indhyp)
    val (ex_right_results, ex_right_insta) = 
      seq.get_ex_right_substitutions(ex_right_fmas,
      simpstuff, options, easyrules, substinfo, quantortyp)
    val (all_left_results, all_left_insta) = 
      // All-left substitutions are only searched when ex-right did not report a ready
      // instantiation.
      if (!ex_right_insta) seq.get_all_left_substitutions(all_left_fmas,
	 simpstuff, options, easyrules, substinfo, quantortyp)
      else (Nil, false)
    val results = ex_right_results ::: all_left_results
    var fmaandsubst = 
      quantortyp match
      { case Heuautomatictype =>
	  // A flagged result wins, ex-right before all-left.
	  if (ex_right_insta) ex_right_results.head
	  else if (all_left_insta) all_left_results.head 
	  else
	  { if (results.isEmpty) throw fail
	    val res = chose_best_fma_subst(results)
	    val free_vars_substlist = 
	      free.free_exprlist(res._2.head.substreslist.sutermlist)
	    // Rejects substitutions whose free variables end in two or more digits. "x12" trims to
	    // "x", and 1 < 3 - 1, so it is rejected; "x1" gives 1 < 1, so it is kept.
	    if (free_vars_substlist.exists(more_than_one_number_at_end))  
	      throw fail
	    else res }
	// Closing mode accepts only flagged results.
	case Heuclosingtype =>
	  { if (ex_right_insta) ex_right_results.head
	    else if (all_left_insta) all_left_results.head 
	    else throw fail }
	// Interactive mode lets the user choose among all candidates when none is flagged.
	case Heuinteractivetype => 
	  { if (ex_right_insta) ex_right_results.head
	    else if (all_left_insta) all_left_results.head 
	    else ask_fma_subst(ex_right_results ::: all_left_results) }
	case _ => throw Brancherror }
    val pos = fmaandsubst._1._1
    val formula = fmaandsubst._1._2
    val vars = formula.vl.varlist1
    val substl = fmaandsubst._2.head.substreslist
    // Orders the substituted terms to follow the quantified variables of the formula.
    val terms = substitutionfct.get_ordered_terms(vars, substl) 
    // An all-formula can only come from the antecedent, so it is addressed on the left; an
    // ex-formula is addressed on the right.
    val exrarg = mkexrarg(Fmapos(if (formula.allp) Leftloc else Rightloc, pos), Quanttermlist(terms))
    // This label names the step for the heuristic switch.
    val name = quantortyp match
      { case Heuautomatictype => "quantifier"
	case Heuclosingtype => "quantifier closing"
	case Heuinteractivetype => "quantifier interactive"
	case _ => throw Brancherror }
    heuristicswitch.heu_switch(Nil, true, true, (if (formula.allp) "all left" else "exists right"),
	       exrarg, Oktestres, name, seq, goalinfo, devinfo) }

  def h_quantor(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo =
    // Entry point for the automatic variant.
    h_quantor_all(seq, goalinfo, devinfo, Heuautomatictype)

  def h_quantor_interactive(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo =
    // Entry point for the interactive variant.
    h_quantor_all(seq, goalinfo, devinfo, Heuinteractivetype)

  def h_quantor_closing(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo =
    // Entry point for the closing variant.
    h_quantor_all(seq, goalinfo, devinfo, Heuclosingtype)
}
