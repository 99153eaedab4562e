/*
 * Defines named lists of heuristic names for PL, DL, TL and Java goals, and turns the fixed lists
 * into menus. all_heuristic_sets pairs each fixed list with a display label. heuristic_set_name
 * maps a list back to that label, and make_heuristic_sets uses it to label each list. The three
 * menus wrap each labelled list in a five-argument function that ignores its goal arguments, so an
 * entry always returns the same list. plgoals_heuristics, dlgoals_heuristics and
 * tlgoals_heuristics give wider pools of names for each kind of goal.
 */
package kiv.command

import kiv.util.{basicfuns, listfct}
import basicfuns._
import listfct._
import kiv.kivstate.Systeminfo
import kiv.proof.{Goalinfo, Seq, Tree}

/**
 * Holds only immutable lists and menu values; the vals are built once when the object is first
 * used, while the defs build a new list on every call.
 */
object heuristicsets {
  /**
   * Labelled "Cntex Heuristics" in all_heuristic_sets, but none of the three menus below includes
   * this list.
   */
  val cntex_heuristics =
      List("cntex batch mode", "strong simplifier", "Quantifier closing", "axiom cut", "rewrite", "pl case distinction", "give value", "constructor cut")

  val basicrules_heuristics =
    List("axiom", "prop simplification", "discard quantifier", "Quantifier closing", "insert equation",
         "smart basic case distinction", "Quantifier", "prop split", "batch mode", "smt", "smt (100ms)", "smt (500ms)", "structural induction")

  /**
   * The DL sets shrink from simple to complex. The simple set has 19 names, the medium set keeps
   * 14 and drops weak cut, unfold, induction, apply ind once and batch mode. The complex set has 8
   * names and uses plain "conditional" in place of the right and left conditional splits.
   */
  val heuristics_for_simple_dl_goals =
    List("symbolic execution", "conditional right split", "conditional left split", "contract and execute", "split", "simplifier", "elimination", "module specific", "weak unfold", "Quantifier closing", 
         "loop exit", "execute loop", "unwind", "weak cut", "dl case distinction", "unfold", "induction", "apply ind once", "batch mode")

  val heuristics_for_medium_dl_goals = 
    List("symbolic execution", "conditional right split", "conditional left split", "contract and execute", "split", "simplifier", "elimination", "module specific", "weak unfold", "Quantifier closing", "dl case distinction",
         "unwind", "loop exit", "execute loop")

  val heuristics_for_complex_dl_goals = 
    List("symbolic execution", "contract and execute", "module specific", "split", "simplifier", "elimination", "conditional", "Quantifier closing")

  /**
   * The complex PL set's 4 names are the shared core. The medium set adds weak cut and
   * if-then-else split, and the simple set adds structural induction, cut, if-then-else split and
   * pl case distinction.
   */
  val heuristics_for_simple_pl_goals = 
    List("simplifier", "elimination", "module specific", "Quantifier closing", "structural induction", "cut", "if-then-else split", "pl case distinction")

  val heuristics_for_medium_pl_goals = 
    List("simplifier", "elimination", "module specific", "Quantifier closing", "weak cut",  "if-then-else split")

  val heuristics_for_complex_pl_goals = 
    List("simplifier", "elimination", "module specific", "Quantifier closing")

  /**
   * The TL sets build on each other. The case-splitting set swaps tl symbolic exec for tl nosplit
   * and adds calls nonrecursive and tl split. The exec sets add tl step nosplit, plus tl step
   * split with CS. The breadth-first set further adds apply VD induction, proof lemma, dl case
   * distinction, tl switch and tl exec-unwind.
   */
  val heuristics_for_tl_goals =
    List("tl extract vars", "tl symbolic exec", "simplifier", "elimination", "module specific", "Quantifier closing", "tl prefix cut")

  val heuristics_for_tl_goals_with_cs =
    List("tl extract vars", "tl nosplit", "simplifier", "elimination", "module specific", "Quantifier closing", "calls nonrecursive", "tl split", "tl prefix cut")

  val heuristics_for_tl_exec_goals =
    List("tl extract vars",  "tl nosplit", "simplifier", "elimination", "module specific", "Quantifier closing", "calls nonrecursive",
         "tl prefix cut", "tl step nosplit")
  val heuristics_for_tl_exec_goals_with_cs =
    List("tl extract vars",  "tl nosplit", "simplifier", "elimination", "module specific", "Quantifier closing", "calls nonrecursive", "tl split",
         "tl prefix cut", "tl step nosplit", "tl step split")

  val heuristics_for_tl_execbfs_goals =
    List("tl extract vars",  "tl nosplit", "simplifier", "elimination", "module specific", "Quantifier closing", "apply VD induction", "proof lemma", "calls nonrecursive", "dl case distinction",
         "tl switch", "tl split", "tl prefix cut", "tl step nosplit", "tl step split", "tl exec-unwind")

  val heuristics_for_java_goals =
    List("symbolic execution", "contract and execute", "java jump", "simple java stuff", "simplifier", "Quantifier closing",
         "after simplify java stuff", "Java: new <exception>")

  /**
   * A def, so each call returns a new list; it is a wider pool than the three fixed PL sets and
   * also holds Java, annotation and smt names.
   */
  def plgoals_heuristics = 
    List("simplifier", "strong simplifier", "elimination", "var elimination", "module specific", "forward", "Quantifier closing", "Quantifier", "lemma closing", "cut", "constructor cut", "rewrite",
         "give value", "weak cut", "axiom cut", "if-then-else split", "pl case distinction", "structural induction", "apply ind once", "apply ind", "apply ind closing", "induction", 
         "batch mode", "simple java stuff", "after simplify java stuff", "always doit java stuff", "symbolic execution", "annotation", "smt", "smt (100ms)", "smt (500ms)")

  /**
   * A def like plgoals_heuristics; this pool mixes DL, PL, TL, Java and smt names in one list.
   */
  def dlgoals_heuristics = 
    List("symbolic execution", "conditional right split", "conditional left split", "conditional", "split", "contract and execute", "module specific", "induction", "unfold", "strong unfold", "weak unfold",
         "calls nonrecursive", "calls nonrec nowhile", "calls concrete", "calls flat", "bounded calls", "omega", "loop exit", "unwind", "execute loop", "exec loop", "simplifier", "cntex batch mode", "strong simplifier",
         "Quantifier closing", "axiom cut", "rewrite", "constructor cut", "forward", "elimination", "var elimination", "if-then-else split", "dl case distinction", "pl case distinction", "strong pl case distinction", 
         "cut", "weak cut", "Quantifier", "lemma closing", "apply ind once", "apply ind", "apply ind closing", "structural induction", "batch mode", "tl call", "proof lemma", "apply VD induction",
         "tl nosplit", "tl split", "tl unwind", "tl step nosplit", "tl step split", "tl step", "tl switch", "tl weaken", "tl prefix cut", "tl extract vars", "simple java stuff", "after simplify java stuff",
         "always doit java stuff", "java jump", "Java: new <exception>", "annotation", "smt", "smt (100ms)", "smt (500ms)")

  /** the heuristics of the TL heuristic sets, each once */
  def tlgoals_heuristics =
    (heuristics_for_tl_goals ::: heuristics_for_tl_goals_with_cs ::: heuristics_for_tl_exec_goals :::
       heuristics_for_tl_exec_goals_with_cs ::: heuristics_for_tl_execbfs_goals).distinct

  /**
   * Empty, but typed like the menus below: each entry pairs a label with a function from sequent,
   * goal info, system info, a list of goal infos and a proof tree to heuristic names.
   */
  val nogoalstate_xtra_heuristic_menu:List[(String,(Seq,Goalinfo,Systeminfo,List[Goalinfo],Tree) => List[String])] = List()

  /**
   * Gives heuristic_set_name its labels, searched by list. For example,
   * heuristics_for_medium_pl_goals is labelled "PL Heuristics + Case Splitting". A list that
   * matches no entry here gets one of the generic labels instead.
   */
  val all_heuristic_sets = List(("PL Heuristics + Struct. Ind.", heuristics_for_simple_pl_goals),
                                ("PL Heuristics + Case Splitting", heuristics_for_medium_pl_goals),
                                ("PL Heuristics", heuristics_for_complex_pl_goals),
                                 ("Cntex Heuristics", cntex_heuristics),
                                ("DL Heuristics + Induction", heuristics_for_simple_dl_goals),
                                ("DL Heuristics + Case Splitting", heuristics_for_medium_dl_goals),
                                ("DL Heuristics", heuristics_for_complex_dl_goals),
                                ("TL Heuristics", heuristics_for_tl_goals),
                                ("TL Heuristics + Case Splitting", heuristics_for_tl_goals_with_cs),
                                ("TL Heuristics + Exec", heuristics_for_tl_exec_goals),
                                ("TL Heuristics + Exec + CS", heuristics_for_tl_exec_goals_with_cs),
                                ("TL Heuristics + Breadth First Exec", heuristics_for_tl_execbfs_goals),
                                ("Java Heuristics", heuristics_for_java_goals))

  // name of a known heuristic set, otherwise a generic label
  def heuristic_set_name(heus:List[String]) =
    // The fallback depends only on emptiness: List() yields "No heuristics", and any other list
    // not found in all_heuristic_sets yields "Own selection".
    orl(rassoc(heus, all_heuristic_sets)._1, if(heus==List()) "No heuristics" else "Own selection") 

  /**
   * Returns one (label, list) pair per input list, in input order, keeping duplicates.
   */
  def make_heuristic_sets(heu_sets:List[List[String]]) =
    heu_sets.map(heus => (heuristic_set_name(heus), heus))

  // menu entries ignore the goal and always yield their fixed heuristic set
  val pl_heuristic_menu = make_heuristic_sets(List(heuristics_for_simple_pl_goals,
                                                          heuristics_for_medium_pl_goals,
                                                          heuristics_for_complex_pl_goals)).
          map(p => (p._1, (s:Seq, h: Goalinfo, i:Systeminfo, l:List[Goalinfo], prt:Tree) => p._2))

  /**
   * Four entries, and the last is the Java set, labelled "Java Heuristics", so Java goals are
   * reached through the DL menu.
   */
  val dl_heuristic_menu = make_heuristic_sets(List(heuristics_for_simple_dl_goals,
                                                          heuristics_for_medium_dl_goals,
                                                          heuristics_for_complex_dl_goals,
                                                          heuristics_for_java_goals)).
        map(p => (p._1, (s:Seq, h: Goalinfo, i:Systeminfo, l:List[Goalinfo], prt:Tree) => p._2))

  /**
   * Five entries, in the same order and with the same labels as the TL rows of all_heuristic_sets.
   */
  val tl_heuristic_menu = make_heuristic_sets(List(heuristics_for_tl_goals,
                                                          heuristics_for_tl_goals_with_cs,
                                                          heuristics_for_tl_exec_goals,
                                                          heuristics_for_tl_exec_goals_with_cs,
                                                          heuristics_for_tl_execbfs_goals)).
                                               map(p => (p._1, (s:Seq, h: Goalinfo, i:Systeminfo, l:List[Goalinfo], prt:Tree) => p._2))

}
