/*
 * Rule argument pairing a rewrite argument with an expression; it answers true to
 * insertrglemmaargp and is prepared through prep_insert_rg_lemma.
 */
package kiv.rule

case class InsertRGLemmaArg(rewrite: Rewritearg, transitiveRgStepAbstraction: kiv.expr.Expr) extends Rulearg with RuleargNoLemmaSetters
{
  override def insertrglemmaargp: Boolean = true

import kiv.printer.{Prepobj,Prepenv}
override def prep(container: Any, pos:Int, pe:Prepenv): Prepobj = pe.prep_insert_rg_lemma(container, pos, this)
}
