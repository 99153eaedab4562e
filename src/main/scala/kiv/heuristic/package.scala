package kiv

/**
 * The names under which the older heuristic modules call the heuristic switch, the cut rule
 * functions and the table of heuristics.
 */
package object heuristic {
  val heuristicswitch: HeuristicSwitch.type = HeuristicSwitch
  val cutfct: CutFct.type = CutFct
  val kivheuristics: KivHeuristics.type = KivHeuristics
}
