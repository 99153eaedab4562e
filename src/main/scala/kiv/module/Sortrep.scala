/*
 * Immutable pairing of an import Sort with an export Sort, with LaTeX behaviour mixed in from
 * LatexSpecificationSortrep.
 */
package kiv.module

import kiv.expr.Sort
import kiv.latex.{LatexSpecificationSortrep}
import kiv.util._

case class Sortrep(importsort : Sort, exportsort: Sort)
     extends KivType with LatexSpecificationSortrep
