/*
 * Pairs a Proc with a sort Type; the mixed-in traits add LaTeX output and condition generation.
 */
package kiv.module

import kiv.prog.Proc
import kiv.expr.Type
import kiv.util.KivType
import kiv.latex.LatexSpecificationIdrep

case class Idrep(proc : Proc, sort : Type) extends KivType with LatexSpecificationIdrep with GenerateConditionsIdrep
