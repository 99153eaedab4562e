/*
 * Builds the LaTeX text for proof-reuse reports: a replay report written to a file, and node marks
 * plus a main document for the reuse analyzer. print_replayed_info writes a header carrying the
 * proof name as the page heading, then each replay info's LaTeX, then the default trailer. The
 * mark symbols below are the ones the two description texts explain.
 */
package kiv.latex

import kiv.printer.Prettyprint._
import LatexSym._
import kiv.proofreuse._
import kiv.util.primitive._
import kiv.fileio.Directory
import kiv.gui.file

object LatexReuse
{
  /************************************************************
   * printing the proof with the replay info - which means    *
   * describing the whole proof and the reuse decisions       *
   ***********************************************************/

  def replay_header(proof_name : String) : String =
    LatexPrint.latex_default_header_plus("",
      lformat ("\\sloppy~%" +
        "\\pagestyle{myheadings}~%" +
        "\\markright{~A}", latex(proof_name)))

  def replay_trailer() : String =
    LatexPrint.latex_default_trailor

  def print_replayed_info[A](proof_name: String, infos : List[Replayinfo], dir : Directory, sysinfo : A) : Boolean =
  {
    // The directory's truename and "replayed-<proof_name>.tex" are joined directly, with no
    // separator added between them.
    val file_name = lformat("~Areplayed-~A.tex", dir.truename, proof_name)
    val header = replay_header(proof_name)
    // Only this step overwrites the file, so it must come before the per-info writes and the
    // trailer.
    file.overwrite_til_ok(header, file_name)
    infos.foreach (y => file.write_til_ok(lformat("~%~A", y.latex_replay_info(sysinfo)), file_name))
    val trailer = replay_trailer
    file.write_til_ok(trailer, file_name)
    // The result is true whatever the writes did.
    true
   }

  def reuse_marks_description() : String =
    lformat ("Explanations of marks in the tree: $\\natural$ marks proof steps that stem ~%~\n" +
             "            {\\em not} from reuse, * marks proof steps where something interesting happened ~%~\n" +
             "            (as described below).")

  def reuse_analyse_marks_description() : String =
    lformat ("\\bigskip~2%" +
             "Explanations of marks in the tree: $\\natural$ marks proof steps that ~%~\n" +
             "             were {\\em not} reused, * marks the beginning of a proof fragment, \\dag\\ its end.")

  val param_mark_sym = "*"
  val param_other_sym = "$\\natural$"
  val param_both_sym = "*$\\natural$"

  val param_start_sym = "*"
  val param_stop_sym = "\\dag"
  val param_start_stop_sym = "\\dag *"
  val param_not_used_sym = "$\\natural$"

  /************************************************************
   * latex printer for the reuse analyzer                     *
   ***********************************************************/

   def make_marked_nodes[A](mark_nodes : List[A], not_reuse_nodes : List[A]) : List[(A,String)] =
   {
     // A node in both lists gets only the combined mark. For example, mark [a,b] and not-reused
     // [b,c] give (b,"*$\natural$"), (a,"*"), (c,"$\natural$"): the shared nodes come first, then
     // mark-only nodes, then not-reused-only nodes.
     val both = detintersection (mark_nodes, not_reuse_nodes)
     val mark = detdifference (mark_nodes, both)
     val nrep = detdifference (not_reuse_nodes, both)
     val b1 = both.map((_, param_both_sym))
     val b2 = mark.map((_, param_mark_sym))
     val b3 = nrep.map((_, param_other_sym))
     b1 ::: b2 ::: b3
   }

  /**
   * The header defines \Loch and the page heading. The tree, info and sequent files are then
   * included in that order, with page breaks after the first two and two-column layout for the
   * sequents.
   */
  def reuse_main_text[A,B,C,D] (title : A, tree_filename : B, info_filename : C, seq_filename : D) : String =
  {val header = LatexPrint.latex_default_header_plus("",
    lformat ("\\newcommand{\\Loch}{\\raisebox{-0.25ex}{$\\Boxe$}}~\n"
      + "                             ~%\\sloppy~\n"
      + "                             ~%\\pagestyle{myheadings}~\n"
      + "                             ~%\\markright{~A}~2%", title))
    lformat ("~A~%" +
             "\\input{~A} \\clearpage~\n" +
             "                 ~%\\input{~A} \\clearpage~\n" +
             "                 ~%\\twocolumn~\n" +
             "                 ~%\\input{~A}~\n" +
             "                 ~A", header, tree_filename, info_filename, seq_filename, LatexPrint.latex_default_trailor) }

}
