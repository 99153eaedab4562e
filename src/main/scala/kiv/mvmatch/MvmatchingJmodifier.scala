/*
 * Modifiers match by plain equality with cobj, returning matcher unchanged.
 */
package kiv.mvmatch

import kiv.java._
import kiv.util.basicfuns

trait MvmatchingJmodifier { self: Jmodifier =>
  def matchmv[A](cobj: Jmodifier, matcher: A): A =
    if (self == cobj) matcher
    else basicfuns.fail
}
