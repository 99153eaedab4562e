/*
 * Holds an imported Spec plus lists of Proc and Xov values, each paired with a String comment.
 */
package kiv.module

import kiv.prog._
import kiv.expr.Xov
import kiv.spec.Spec
import kiv.util.KivType

case class Implspec(importedspec : Spec, proccommentlist : List[(Proc,String)], varcommentlist : List[(Xov,String)]) extends KivType with ModuleConstrsImplspec
