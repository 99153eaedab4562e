/*
 * Rule restriction argument holding a formula position and an analogy, and answering true to its
 * kind check.
 */
package kiv.rule
import kiv.proofreuse.Analogy

case class Fmaposanarestarg(override val thefmaposrestarg : Fmapos, override val theanalogyrestarg : Analogy) extends Rulerestargs
{
  override def fmaposanarestargp = true
}
