/*
 * Singleton assertion scope whose self-named accessor returns the object itself.
 */
package kiv.prog

case object LocalScope extends AssertionScope{
  def LocalScope: kiv.prog.LocalScope.type = this
}
