/*
 * Declares one conversion method, convert, whose result is an AnyRef.
 */
package kiv.loadsave.test

trait OldVersion {
  def convert() : AnyRef
}
