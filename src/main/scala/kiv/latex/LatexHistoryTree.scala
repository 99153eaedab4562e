package kiv.latex

import kiv.fileio.Directory
import kiv.gui.{DialogFct, file}
import kiv.printer.prettyprint.lformat
import kiv.proof.{Goalinfo, Tree}

/** The proof protocols of a proof tree as LaTeX files (the latex commands of a proof) */
trait LatexHistoryTree {
  self: Tree =>

  /**
   * The proof as a list of its steps ("long", "short" or "very-short", see
   * LatexHistory.produce_latex_history_h) in the file file_name.
   */
  def produce_latex_proof(mode: String, module_name: String, proof_name: String, ginfos: List[Goalinfo],
                          file_name: String): Unit = {
    DialogFct.write_status(lformat("Saving the proof of ~A to ~A ...", proof_name, file_name))
    file.overwrite_til_ok(lformat("~A{\\Large Proof of ~A in ~A}~2%\\bigskip~2%", LatexPrint.latex_default_header(),
                                  LatexSym.latex(proof_name), LatexSym.latex(module_name)), file_name)
    LatexHistory.produce_latex_history_h(mode, 1, List(this), Nil, 0, file_name)
  }

  /**
   * The proof tree as a picture (nodes numbered, nodes gives extra text for some of them) and its
   * goals ("long", "short" or "very short" sequents) in the file <dir><proof_name>.tex; comment
   * is printed below the title, header is added to the preamble.
   */
  def save_treeandproof_h(pmode: String, ginfos: List[Goalinfo], nodes: List[(Int, String)], proof_name: String,
                          comment: Option[String], header: String, printheus: Boolean, dir: Directory): Unit = {
    val file_name = lformat("~A~A.tex", dir.truename, proof_name)
    DialogFct.write_status(lformat("Saving the proof tree of ~A to ~A ...", proof_name, file_name))
    file.overwrite_til_ok(lformat("~A{\\Large Proof of ~A}~2%~A~A\\bigskip~2%~A~2%\\bigskip~2%",
                                  LatexPrint.latex_default_header_plus("", header), LatexSym.latex(proof_name),
                                  comment.map(c => lformat("~A~2%", LatexSym.latex(c))).getOrElse(""),
                                  "\\noindent ", LatexSym.latex(this, ginfos, nodes)), file_name)
    LatexHistory.produce_short_latex_history_h(pmode, false, 1, List((this, 0)), ginfos, Nil, printheus,
                                               LatexPrint.latex_default_trailor(), file_name)
  }
}
