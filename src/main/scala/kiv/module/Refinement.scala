/*
 * Groups lists of Sortrep, Operationrep, Idrep, Restr and Unirestr values into one KivType, with
 * LaTeX output mixed in.
 */
package kiv.module

import kiv.util.KivType
import kiv.latex.LatexSpecificationRefinement

case class Refinement(sortreplist : List[Sortrep],
					operationreplist : List[Operationrep],
					idreplist : List[Idrep],
					restrlist : List[Restr],
					unirestrlist : List[Unirestr]) extends KivType with LatexSpecificationRefinement
