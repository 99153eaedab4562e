/*
 * Chooses and applies cut formulas for the strong, weak, nonsplitting and axiom cut heuristics.
 * init_h_cut and init_h_axiom_cut make sure the goal has "cut" heuristic info. The axiom variant
 * also caches the cut rules built from axiom-cut lemmas in the system info. h_cut_h matches cut
 * rules against the sequent's cut expressions and, for some modes, adds the most frequent
 * formulas. It removes formulas already cut on this goal, then applies one candidate through
 * heu_switch.
 */
package kiv.heuristic

import kiv.proof._
import kiv.kivstate._
import kiv.util._
import kiv.util.basicfuns._
import kiv.expr._
import kiv.lemmabase._
import kiv.instantiation.Instlist
import kiv.rewrite.Simpllist
import kiv.proof.Seq
import kiv.rule._
import scala.util.Sorting
//Cut ----------------------------------------------------------------------------------------------
import HeuristicSwitch._

object Cut {
  //------------------------------ Cut --------------------------------

  // Most often occurring fmas
  // data structure to store, which cut-formulas have already been used on this goalinfo
  val param_strong_cut = "cut"
  val param_weak_cut = "weak cut"
  val param_axiom_cut = "axiom cut"
  val param_nonsplitting_cut = "nonsplitting cut"

  /**
   * The lemma base's own sequent lemmas and those from all spec lemma bases are joined; only
   * axioms whose lemma is an axiom-cut sequent are kept.
   */
  def get_all_cut_axioms(sysinfo : Systeminfo, base : Lemmabase) : List[Lemmainfo0] = {
    val datas = sysinfo.sysdatas
    val spec_bases = datas.speclemmabases

    //First retrieve cut axioms from all relevant sub-contexts
    val all_sublems = SpeclemmabaseList.toSpeclemmabaseList(spec_bases).get_all_seqlinfos_from_specbases
    val toplems = base.theseqlemmas

    //Compute all cut axioms
    (toplems ::: all_sublems).filter(linfo => linfo.is_axiom && linfo.thelemma.is_axiom_cut_seq)
  }

  //returns most often occuring element and how often it occurred
  def select_elem_most_often_in_list[A](li : List[A]) : (A, Int) = {
    // An empty list fails on head. Every copy of the head is removed, so the count is the drop in
    // length. For [a,b,a], rest is [b] and no is 2; the recursion gives (b,1), and since 1 > 2 is
    // false it returns (a,2). On a tie the earlier element wins.
    val el = li.head
    val rest = primitive.remove(el, li.tail)
    val no = li.length - rest.length
    if(rest==Nil) (el, no) else {
      val pa = select_elem_most_often_in_list(rest)
      if(pa._2 > no) pa else (el, no)
    }
  }

  def init_h_axiom_cut(devinfo : Devinfo) : Devinfo = {
    val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    val goalinfo = devinfo.devinfogoalinfo
    val newgoalinfo = orl({goalinfo.get_goal_heuristic_info("cut"); goalinfo},
      goalinfo.set_goal_heuristic_info("cut", Lcutinfo(Nil)))
    // The cut rules are built only when the system info has no "axiom cut" entry yet.
    val newsysinfo = orl({sysinfo.get_heuristic_info("axiom cut"); sysinfo},
      {
        val all_cut_axs = get_all_cut_axioms(sysinfo, base)
        val cutrules = LemmainfoList.toLemmainfoList(all_cut_axs).gen_cutrules_lemmainfos
        sysinfo.set_heuristic_info("axiom cut", Axcutrulesheuinfo(cutrules))
      })
    devinfo.set_devinfosysinfo(newsysinfo).adjust_goalinfo(newgoalinfo)
  }

  def init_h_cut(devinfo: Devinfo) : Devinfo = {
    val goalinfo = devinfo.devinfogoalinfo
    val newgoalinfo = orl({goalinfo.get_goal_heuristic_info("cut"); goalinfo},
      goalinfo.set_goal_heuristic_info("cut", Lcutinfo(Nil)))
    devinfo.adjust_goalinfo(newgoalinfo)
  }

  def h_cut_h(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, ty : String): Devinfo = {
    val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    //if this is axiom cut take the seqcutaxioms in that directory
    val cutrules = if(ty == param_axiom_cut)
            // The cached list from init_h_axiom_cut is used if present; otherwise it is rebuilt
            // from the lemma base without being stored.
            orl(sysinfo.get_heuristic_info("axiom cut").axcutrulelist,
              {
                val all_cut_axs = get_all_cut_axioms(sysinfo, base)
                LemmainfoList.toLemmainfoList(all_cut_axs).gen_cutrules_lemmainfos
              })
          else sysinfo.sysdatas.cutrulelist
    val alreadycutfmas = orl(goalinfo.get_goal_heuristic_info("cut").cutfmalist, Nil)
    val atexprmap = seq.cutExprsOfSeq
    //TODO more than 5?
    val atfms0 = atexprmap.filter(_._1.fmap).toArray
    // Sorts by count in descending order; the stable sort keeps ties in the map's order.
    Sorting.stableSort(atfms0, (x : (Expr, Int), y : (Expr, Int)) => x._2 > y._2)
    val atfms = {
      // Takes at most the first five formulas. With three entries n starts at 3, and prepending
      // from the back keeps the sorted order.
      var n = 5.min(atfms0.length)
      var atfms : List[Expr] = Nil
      while(n > 0) {n = n - 1; atfms = atfms0(n)._1 :: atfms}
      atfms
    }
    val atexprs = atexprmap.map(_._1).toList
    // Each cut expression's type selects its cut rules. The rule's condition is AC-matched against
    // the expression, and the resulting substitution instantiates the formula to cut.
    val tocutfmas1 = primitive.FlatMap((x: Expr) =>
      {
        val so = x.typ
        val crs = orl(listfct.assocsnd(so, cutrules), Nil)
        primitive.mapremove((cr : Cutrule) =>
          {
            val (Instlist(sub, tysub), _) = x.acmatch_expr(cr.cutcondexpr, Simpllist.null_acilist)
            cr.tocutfma.inst(sub, tysub, true, false)
          }, crs)
        }, atexprs)
    // The strong and nonsplitting modes also offer the top formulas; every mode drops formulas
    // already cut on this goal.
    val tocutfmas = primitive.detdifference(if(ty == param_strong_cut) tocutfmas1:::atfms else
                                          if(ty == param_nonsplitting_cut) tocutfmas1:::atfms else tocutfmas1, alreadycutfmas)
    if(ty == param_nonsplitting_cut) {
      //for nonsplitting cut: find a vc that does not increase the number of premises
      val curpremno = devinfo.get_unitinfo.unitinfoctree.premno
      tocutfmas.foreach((tocutfma : Expr) =>
        {
          val rule_arg = Fmaarg(tocutfma)

          val res = heu_switch("cut formula", Some(rule_arg), Some(Oktestres), ty, seq, goalinfo, devinfo)
          // The return leaves h_cut_h from inside the closure with the first cut that does not
          // raise the premise count.
          if(res.get_unitinfo.unitinfoctree.premno <= curpremno) return res
        })
      throw fail
    }
    else if(tocutfmas == Nil) throw fail
    else {
      // A formula produced by several expressions or rules occurs more often and is preferred.
      val thecutfma = select_elem_most_often_in_list(tocutfmas)._1

      val rule_arg = Fmaarg(thecutfma)

      heu_switch("cut formula", Some(rule_arg), Some(Oktestres), ty, seq, goalinfo, devinfo)
    }
  }

  def h_cut(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = h_cut_h(seq, goalinfo, devinfo, param_strong_cut)

  def h_weak_cut(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = h_cut_h(seq, goalinfo, devinfo, param_weak_cut)

  def h_nonsplitting_cut(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = h_cut_h(seq, goalinfo, devinfo, param_nonsplitting_cut)

  def h_axiom_cut(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Devinfo = h_cut_h(seq, goalinfo, devinfo, param_axiom_cut)
}
