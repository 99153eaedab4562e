/*
 * Declares the abstract morphism application that each expression implements.
 */
package kiv.spec

import kiv.expr.PExpr

trait ApplyMorphismPExpr extends {self : PExpr =>
def ap_morphism(morphism : Morphism) : PExpr
}
