/*
 * Matches a variable initializer against cobj: the no-initializer case has nothing to compare,
 * while an initializer expression is matched through its expression field.
 */
package kiv.mvmatch

import kiv.java.{Jkvarinitexpr, Jkvarnoinit, _}
import kiv.mvmatch.mvmatching.{matchf_jkexpr_of_jkvarinitializer, matchmv_map}
import kiv.util.basicfuns

trait MvmatchingJkvarinitializer { self: Jkvarinitializer =>
  def matchmv(cobj: Jkvarinitializer, matcher: List[Mvmatch]) =
    self match {
      // This case has no fields, so matcher is returned as is once jkvarnoinitp holds.
      case Jkvarnoinit => if (!self.jkvarnoinitp) basicfuns.fail
                          else matcher
      case _: Jkvarinitexpr => if (!self.jkvarinitexprp) basicfuns.fail
                              else matchmv_map(List(matchf_jkexpr_of_jkvarinitializer _),
                                               self, cobj, matcher)
    }
}
