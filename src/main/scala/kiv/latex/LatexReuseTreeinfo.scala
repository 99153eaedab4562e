package kiv.latex

import kiv.gui.{DialogFct, file}
import kiv.kivstate.Systeminfo
import kiv.printer.prettyprint.lformat
import kiv.proof.Treeinfo
import kiv.proofreuse.treestructfct

/** The LaTeX protocol of a proof made by reuse (command "print reuse") */
trait LatexReuseTreeinfo {
  self: Treeinfo =>

  /**
   * Writes reuse-<proof>.tex in the proof directory with three inputs: the tree (-tree.tex) with
   * the steps where reuse reported something marked *, the steps not reused marked $\natural$; the
   * reuse messages (-info.tex); the open goals (-seqs.tex).
   */
  def save_analyse_and_reuse(sysinfo: Systeminfo): Boolean = {
    val tree = treeinfotree
    val rheu = sysinfo.get_heuristic_info("Reuse")
    val name = sysinfo.proofname
    val base = lformat("~Areuse-~A", sysinfo.sysdatas.proofdirectory.truename, name)
    val used = rheu.reuseused.map(tree.convert_treepath(_))
    val hist = rheu.reusehist.reverse
    val marked = hist.map(ri => tree.convert_treepath(ri.reuseinfonewpath)).filter(_ != treestructfct.nonode)
    val notreused = (1 to tree.nodecount).toList.filterNot(used.contains(_))
    val nodes = LatexReuse.make_marked_nodes(marked.distinct, notreused)
    DialogFct.write_status(lformat("Saving the reuse protocol to ~A.tex ...", base))
    file.overwrite_til_ok(lformat("~A~2%~A~%", LatexSym.latex(tree, treeinfoinfos, nodes), LatexReuse.reuse_marks_description()),
                          lformat("~A-tree.tex", base))
    file.overwrite_til_ok(lformat("\\begin{description}~%~:{\\item[~A] ~A~%~}\\end{description}~%",
                                  hist.map(ri => List(LatexSym.rep(ri.reuseinfotype), LatexSym.rep(ri.reuseinfomess)))),
                          lformat("~A-info.tex", base))
    file.overwrite_til_ok(LatexSequent.latex_seqlist(false, tree.prems), lformat("~A-seqs.tex", base))
    file.overwrite_til_ok(LatexReuse.reuse_main_text(LatexSym.latex(name), lformat("~A-tree", base), lformat("~A-info", base),
                                                     lformat("~A-seqs", base)), lformat("~A.tex", base))
    true
  }
}
