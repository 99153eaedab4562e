/*
 * Renders a Csignature's comment lists as pairs of LaTeX symbol and LaTeX comment strings.
 */
package kiv.latex

import kiv.signature.Csignature
import kiv.util.primitive.mk_append

trait LatexSpecificationCsignature {
self: Csignature =>

  import latexspecification._

  def signature_symcomments: List[(String, String)] =
    // Pairs come out as sorts, constants, functions, predicates, procedures and then variables,
    // and each sort is turned into its type before rendering.
    mk_append(List(sortcommentlist.map(x=> (latexsym.latex(x._1.toType), latexsym.latex(x._2))),
                   list_symcomments(constcommentlist),
                   list_symcomments(fctcommentlist),
                   list_symcomments(prdcommentlist),
                   proccommentlist.map(x=> (latexsym.latex(x._1), latexsym.latex(x._2))),
                   list_ovcomments(varcommentlist)))

}
