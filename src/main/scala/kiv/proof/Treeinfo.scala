/*
 * Bundles a Tree with its Goalinfo list, mixing in LaTeX reuse support.
 */
package kiv.proof
import kiv.latex.LatexReuseTreeinfo
import kiv.util._

case class Treeinfo(treeinfotree: Tree, treeinfoinfos: List[Goalinfo])
  extends KivType with LatexReuseTreeinfo
