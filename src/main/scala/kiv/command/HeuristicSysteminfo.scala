package kiv.command

import kiv.fileio.file
import kiv.gui.outputfunctions
import kiv.kivstate.Systeminfo
import kiv.printer.prettyprint.lformat
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.util.basicfuns

/**
 * Choosing the heuristics of a proof: the sets suitable for the goal, an own selection of single
 * heuristics, or the list in the unit's file 'heuristics'.
 */
trait HeuristicSysteminfo {
  this: Systeminfo =>

  /** A goal without programs gets the predicate logic sets, any other the DL and TL sets. */
  private def pl_goalp(seq: Seq): Boolean = seq.fmas.forall(_.plfmap())

  /** The menu of heuristic sets for the goal seq, followed by the extra entries. */
  def heuristic_menu(seq: Seq): List[(String, (Seq, Goalinfo, Systeminfo, List[Goalinfo], Tree) => List[String])] =
    (if (pl_goalp(seq)) heuristicsets.pl_heuristic_menu
     else heuristicsets.dl_heuristic_menu ::: heuristicsets.tl_heuristic_menu) ::: Heuristic.xtra_heuristic_menu

  /** The names of the heuristics the user selects for the goal seq. */
  def select_heuristics(seq: Seq, goalinfo: Goalinfo): List[String] = {
    val menu = heuristic_menu(seq)
    val choice = outputfunctions.print_buttonlist_2("Heuristics", "Select a heuristic set:", menu)
    choice(seq, goalinfo, this, List(goalinfo), seq)
  }

  /** The heuristics known to this proof that may be selected one by one for the goal seq. */
  private def own_heuristic_names(pl_goalp: Boolean): List[String] = {
    val known = allheuristics.map(_._1)
    (if (pl_goalp) heuristicsets.plgoals_heuristics else heuristicsets.dlgoals_heuristics).filter(known.contains(_))
  }

  /** The heuristics the user picks one by one, the current ones shown first. */
  def own_select_heuristics(seq: Seq, goalinfo: Goalinfo, seq_infos: List[Goalinfo], tree: Tree): List[String] = {
    val names = own_heuristic_names(pl_goalp(seq))
    val current = currentheuristics.map(_._1).filter(names.contains(_))
    outputfunctions.print_multichoice_list(
      lformat("Select your heuristics (current: ~{~A~^, ~})", current), current ::: names.filterNot(current.contains(_)))._2
  }

  /** The heuristic names listed in the file 'heuristics' of the unit directory. */
  def read_heuristics_from_file(): List[String] = {
    val fname = lformat("~Aheuristics", sysdatas.moduledirectory.truename)
    if (!file.file_existsp(fname)) basicfuns.print_error_fail(lformat("There is no file ~A.", fname))
    val names = file.read_file_into_string(fname).split("\n").toList.map(_.trim).filter(_ != "")
    val known = allheuristics.map(_._1)
    val unknown = names.filterNot(known.contains(_))
    if (unknown.nonEmpty) basicfuns.print_info("", lformat("Unknown heuristics in ~A:~%~{~A~%~}", fname, unknown))
    names.filter(known.contains(_))
  }

  /** The sets of heuristics offered for the current goal of c_tree. */
  def get_suitable_heuristics(c_tree: Tree, seq_infos: List[Goalinfo]): List[(String, List[String])] = {
    val plp = currentgoal < 1 || currentgoal > c_tree.premno || pl_goalp(c_tree.prem(currentgoal))
    heuristicsets.make_heuristic_sets(
      if (plp) List(heuristicsets.heuristics_for_simple_pl_goals, heuristicsets.heuristics_for_medium_pl_goals,
                    heuristicsets.heuristics_for_complex_pl_goals)
      else List(heuristicsets.heuristics_for_simple_dl_goals, heuristicsets.heuristics_for_medium_dl_goals,
                heuristicsets.heuristics_for_complex_dl_goals, heuristicsets.heuristics_for_java_goals,
                heuristicsets.heuristics_for_tl_goals, heuristicsets.heuristics_for_tl_goals_with_cs,
                heuristicsets.heuristics_for_tl_exec_goals, heuristicsets.heuristics_for_tl_exec_goals_with_cs,
                heuristicsets.heuristics_for_tl_execbfs_goals))
  }

  /** The heuristics known to this proof that may be selected one by one. */
  def get_suitable_own_heuristics_choice(seq_infos: List[Goalinfo]): List[String] = {
    val dl = own_heuristic_names(false)
    dl ::: own_heuristic_names(true).filterNot(dl.contains(_))
  }
}
