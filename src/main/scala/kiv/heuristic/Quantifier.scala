/*
 * Chooses quantifier instantiations for a sequent and applies the `all left` or `exists right`
 * rule through HeuristicSwitch.heu_switch. The three entry points differ only in the mode they
 * pass to h_quantor_all. h_quantor_all gathers the positions of existential succedent formulas and
 * universal antecedent formulas, asks the sequent for candidate substitutions, and picks one by
 * mode: ranked automatically, closing-only, or by dialog. The "quantinst" goal info that
 * init_h_quantor installs is read back as substinfo. Every refusal is signalled by throwing
 * basicfuns.fail.
 */
package kiv.heuristic

import kiv.proof._
import kiv.kivstate.Devinfo
import kiv.rule._
import kiv.expr._
import kiv.instantiation._
import kiv.signature._
import kiv.printer.Prettyprint
import kiv.proof.Seq
import kiv.util._

object Quantifier {

  /**
   * Recursion counts positions from pos over every formula but keeps only universal ones unequal
   * to indhyp, so [a, ∀x.p, q, ∀y.r] from pos 1 gives [(2,∀x.p), (4,∀y.r)].
   */
  def get_all_left_pos_fmas_h(pos: Int, fmalist: List[Expr], indhyp: Expr): List[(Int,Expr)] = fmalist match {
    case Nil => Nil
    case firstfma :: rest =>
      val rest_all_left = get_all_left_pos_fmas_h(1 + pos, fmalist.tail, indhyp)
      if(firstfma.allp && firstfma != indhyp)
        (pos, firstfma) :: rest_all_left
      else
        rest_all_left
  }

  def get_all_left_pos_fmas(fmalist: List[Expr], indhyp: Expr) : List[(Int,Expr)] = get_all_left_pos_fmas_h(1, fmalist, indhyp)

  /**
   * Same 1-based numbering as the antecedent version, keeping existential formulas with no
   * exclusion.
   */
  def get_ex_right_pos_fmas_h(pos: Int, fmalist: List[Expr]) : List[(Int,Expr)] = fmalist match {
    case Nil => Nil
    case firstfma :: rest =>
      val rest_ex_right = get_ex_right_pos_fmas_h(1 + pos, fmalist.tail)
      if(firstfma.exp)
        (pos, firstfma) :: rest_ex_right
      else
        rest_ex_right
  }

  def get_ex_right_pos_fmas(fmalist: List[Expr]) : List[(Int,Expr)] = get_ex_right_pos_fmas_h(1, fmalist)

  
//input: List[fma, List[Substres] ]
  def chose_best_fma_subst[A](fmasandsubsts: List[(A,List[Substres])]) : (A,List[Substres]) = {
    val best_subst = QuantInst.chose_best_subst(fmasandsubsts.head._2)
    if(fmasandsubsts.tail.isEmpty)
      (fmasandsubsts.head._1, List(best_subst))
    else{
      val best_fma_subst = chose_best_fma_subst(fmasandsubsts.tail)
      if(best_subst.notmatchedfmas.head._2 < best_fma_subst._2.head.notmatchedfmas.head._2)
        (fmasandsubsts.head._1, List(best_subst))
      else
        best_fma_subst
    }
  }
  
//input: List[fma, List[Instres] ]
  def chose_best_fma_inst[A](fmasandinsts: List[(A, List[Instres])]) : (A, List[Instres]) = {
    val best_inst = QuantInst.chose_best_inst(fmasandinsts.head._2)
    if(fmasandinsts.tail.isEmpty)
      (fmasandinsts.head._1, List(best_inst))
    else{
      val best_fma_inst = chose_best_fma_inst(fmasandinsts.tail)
      if(best_inst.notmatchedfmas.head._2 < best_fma_inst._2.head.notmatchedfmas.head._2)
        (fmasandinsts.head._1, List(best_inst))
      else
        best_fma_inst
    }
  }  

  /**
   * The formula dialog is skipped when there is only one candidate. The button choice is 1-based,
   * hence the -1 index, and the substitution dialog always runs. The result carries exactly one
   * chosen substitution.
   */
  def ask_fma_subst(fmasandsubsts: List[((Int,Expr), List[Substres])]) : ((Int,Expr), List[Substres]) = {
    if(fmasandsubsts.isEmpty)
      throw basicfuns.fail
    val fmaandsubsts =
      if(fmasandsubsts.tail.isEmpty)
        fmasandsubsts.head
      else {
        val buttons = fmasandsubsts.map(x => Prettyprint.lformat("~A", x._1._2))
        val lbl = "Found instantiations for the following quantified FORMULAS.\nChose one to apply `all-left'- or `ex-right'-rule."
        val choice = kiv.gui.OutputFunctions.print_buttonlist("Select Quantifier", lbl, buttons)
        val chosed = fmasandsubsts(choice._1 - 1)
        (chosed._1, chosed._2)
      }
    val buttons = fmaandsubsts._2.map(x => Prettyprint.lformat("~A", x.substreslist))
    val lbl = Prettyprint.lformat("~A ~A", "Choose a SUBSTITUTION for the formula ", fmaandsubsts._1._1)
    val choice = kiv.gui.OutputFunctions.print_buttonlist("Quantifier", lbl, buttons)
    val chosed = fmaandsubsts._2(choice._1 - 1) 
    (fmaandsubsts._1, List(chosed))
  }

  /**
   * Mirrors ask_fma_subst for Instres lists, offering instreslist entries as buttons.
   */
  def ask_fma_inst(fmasandinsts: List[((Int,Expr), List[Instres])]) : ((Int,Expr), List[Instres]) = {
    if(fmasandinsts.isEmpty)
      throw basicfuns.fail
    val fmaandinsts =
      if(fmasandinsts.tail.isEmpty)
        fmasandinsts.head
      else {
        val buttons = fmasandinsts.map(x => Prettyprint.lformat("~A", x._1._2))
        val lbl = "Found instantiations for the following quantified FORMULAS.\nChose one to apply `all-left'- or `ex-right'-rule."
        val choice = kiv.gui.OutputFunctions.print_buttonlist("Select Quantifier", lbl, buttons)
        val chosed = fmasandinsts(choice._1 - 1)
        (chosed._1, chosed._2)
      }
    val buttons = fmaandinsts._2.map(x => Prettyprint.lformat("~A", x.instreslist))
    val lbl = Prettyprint.lformat("~A ~A", "Choose a SUBSTITUTION for the formula ", fmaandinsts._1._1)
    val choice = kiv.gui.OutputFunctions.print_buttonlist("Quantifier", lbl, buttons)
    val chosed = fmaandinsts._2(choice._1 - 1) 
    (fmaandinsts._1, List(chosed))
  }
  
  def init_h_quantor(devinfo: Devinfo) : Devinfo = {
    val sysinfo = devinfo.devinfosysinfo
    val goalinfo = devinfo.devinfogoalinfo
    val lspec = devinfo.devinfobase
    val datas = sysinfo.sysdatas
    val bref = datas.speclemmabases
    // keep the goalinfo if it already has quantifier info, else add an empty one
    val newgoalinfo = basicfuns.orl(
      { goalinfo.get_goal_heuristic_info("quantinst"); goalinfo },
      goalinfo.set_goal_heuristic_info("quantinst", Lquantinfo(Nil)))
    devinfo.adjust_goalinfo(newgoalinfo)
  }

  /**
   * Reads the trailing decimal digits of the variable's name as an Int, or 0 when there are none:
   * for "x12" trim_final_digits leaves "x", so the result is 12. A digit tail too long for Int
   * makes toInt throw.
   */
  def endnumber(x:Xov) : Int = {
    val  na = x.xovsym.name
    val len = na.length
    val pfxlen = stringfuns.trim_final_digits(na).length    
    if (pfxlen< len) (na.substring(pfxlen,len).toInt) else 0
  }

  def h_quantor_all(seq : Seq, goalinfo: Goalinfo, devinfo : Devinfo, quantortyp: Heutype) : Devinfo = {
    val sysinfo = devinfo.devinfosysinfo
    val simpstuff = sysinfo.sysdatas.datasimp
    val selvt = simpstuff.selvt
    val options = sysinfo.sysoptions
    val easyrules = simpstuff.deasyrules
    // With no "quantinst" info on the goal, the lookup throws and orl falls back to Nil.
    val substinfo = basicfuns.orl(goalinfo.get_goal_heuristic_info("quantinst").thelquantinfo, Nil)
    val antfmas = seq.ant
    val sucfmas = seq.suc
    // Without an induction hypothesis, true_op stands in; it is not universal, so nothing is
    // excluded.
    val indhyp = if(goalinfo.indhypp)  seq.get_indhyp(goalinfo) else globalsig.true_op
    val ex_right_fmas = get_ex_right_pos_fmas(sucfmas)
    val all_left_fmas = get_all_left_pos_fmas(antfmas, indhyp)
    val ex_right_res = seq.get_ex_right_substitutions_plus(ex_right_fmas, simpstuff, options, easyrules, substinfo, quantortyp)
    // When the ex-right search sets its flag, the all-left search is skipped and replaced by (Nil,
    // false).
    val all_left_res = if(ex_right_res._2)  (Nil, false)  else seq.get_all_left_substitutions_plus(all_left_fmas, simpstuff,options, easyrules, substinfo, quantortyp)
    val results0 = ex_right_res._1 ::: all_left_res._1 // delete substs that have any uninstantiated vars
/**
 * Keeps only complete substitutions and drops formulas left with none; the extra component j is
 * carried along unchanged.
 */
val results = results0.map({case (((i,e), substreslist), j) => (((i,e), (substreslist.filter(x=>x.substrescompletep))), j)}).filter(x=>x._1._2!=Nil)
    val ((pos,formula),substs) =
      quantortyp match {
        case Heuautomatictype =>
          // A set flag means the search already marked a result, so its first formula and
          // substitutions are used without ranking.
          if(ex_right_res._2) {
              ex_right_res._1.head._1
          } else if(all_left_res._2)
              all_left_res._1.head._1
          else {
            if(results==Nil) throw basicfuns.fail
/**
 * Only entries whose j is at most 4 are ranked; fsts then strips j.
 */
val results01 =  primitive.fsts(results.filterNot(x=>x._2>4)) 
if(results01==Nil) throw basicfuns.fail
val res = chose_best_fma_subst(results01) 
val finaltermlist = res._2.head.substreslist.sutermlist
// reject instantiations with variables of large index suffix
if(FreeVars.free_exprlist(finaltermlist).exists(x=>endnumber(x)>30)) throw basicfuns.fail
else res
}
        // Closing mode accepts only flagged results and never ranks.
        case Heuclosingtype =>
          if(ex_right_res._2)
            ex_right_res._1.head._1
          else if(all_left_res._2)
            all_left_res._1.head._1
          else
            throw basicfuns.fail
        case Heuinteractivetype =>
          if(ex_right_res._2) {
              ex_right_res._1.head._1
          } else if(all_left_res._2) {
              all_left_res._1.head._1
          } else {
            // Interactive mode offers every candidate from both searches, including substitutions
            // the completeness filter would have removed.
            ask_fma_subst(primitive.fsts(ex_right_res._1) ::: primitive.fsts(all_left_res._1))
          }
      }
    val vars = formula.vl
    val substl = substs.head.substreslist
    // Orders the chosen terms to follow the quantifier's variable list, as the rule argument
    // expects.
    val terms = SubstitutionFct.get_ordered_terms(vars, substl)
    // A universal formula is addressed at the left location with rule "all left", otherwise at the
    // right with "exists right". The heuristic name reports the mode.
    HeuristicSwitch.heu_switch(if(formula.allp) "all left" else "exists right", Some(Exrarg(Fmapos(if(formula.allp) Leftloc else Rightloc, pos), Quanttermlist(terms))), Some(Oktestres), quantortyp match
        {case Heuautomatictype => "quantifier"
         case Heuclosingtype => "quantifier closing"
         case Heuinteractivetype => "quantifier interactive"}, seq, goalinfo, devinfo)
  }

  def h_quantor(seq : Seq, goalinfo: Goalinfo, devinfo : Devinfo) : Devinfo = h_quantor_all(seq, goalinfo, devinfo, Heuautomatictype)
  def h_quantor_interactive(seq : Seq, goalinfo: Goalinfo, devinfo : Devinfo) : Devinfo = h_quantor_all(seq, goalinfo, devinfo, Heuinteractivetype)
  def h_quantor_closing(seq : Seq, goalinfo: Goalinfo, devinfo : Devinfo) : Devinfo = h_quantor_all(seq, goalinfo, devinfo, Heuclosingtype)

}
