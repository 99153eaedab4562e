/*
 * Singleton assertion scope whose self-named accessor returns the object itself.
 */
package kiv.prog

case object GlobalScope extends AssertionScope{
  def GlobalScope: kiv.prog.GlobalScope.type = this
}
