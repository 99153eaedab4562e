/*
 * Matches an invocation mode against cobj by dispatching on this mode's kind and matching only the
 * fields that kind carries, giving back a matcher list or calling basicfuns.fail.
 */
package kiv.mvmatch

import kiv.java.{Jkinterfacemode, Jkstaticmode, Jkvirtualmode, _}
import kiv.mvmatch.mvmatching.{matchmv_map, matchf_jkclassname_of_jkinvocationmode, matchf_jkdefiningclassname, matchf_jktype_of_jkinvocationmode}
import kiv.util.basicfuns

trait MvmatchingJkinvocationmode { self: Jkinvocationmode =>
  def matchmv(cobj: Jkinvocationmode, matcher: List[Mvmatch]) =
    self match {
      case _: Jknonvirtualmode =>
        // The kind predicate is checked before any field matcher runs; if it is false,
        // basicfuns.fail is called and no field is compared.
        if (!self.jknonvirtualmodep) basicfuns.fail
        else matchmv_map(List(matchf_jkclassname_of_jkinvocationmode _),
                         self, cobj, matcher)
      case _: Jksupermode =>
        // Super mode has two matched parts, the class name and the defining class name, given to
        // matchmv_map in that order.
        if (!self.jksupermodep) basicfuns.fail
        else matchmv_map(List(matchf_jkclassname_of_jkinvocationmode _,
                              matchf_jkdefiningclassname _),
                         self, cobj, matcher)
      // Virtual and interface modes hold no fields, so once the predicate passes the matcher list
      // comes back unchanged.
      case Jkvirtualmode => if (!self.jkvirtualmodep) basicfuns.fail
                       else matcher
      case _: Jknewvirtualmode =>
        if (!self.jknewvirtualmodep) basicfuns.fail
        else matchmv_map(List(matchf_jkclassname_of_jkinvocationmode _,
                              matchf_jktype_of_jkinvocationmode _),
                         self, cobj, matcher)
      case _: Jkstaticmode =>
        if (!self.jkstaticmodep) basicfuns.fail
        else matchmv_map(List(matchf_jkclassname_of_jkinvocationmode _),
                         self, cobj, matcher)
      case _: Jkconstrmode =>
        if (!self.jkconstrmodep) basicfuns.fail
        else matchmv_map(
          List(matchf_jkclassname_of_jkinvocationmode _),
          self, cobj, matcher)
      case Jkinterfacemode => if (!self.jkinterfacemodep) basicfuns.fail
                              else matcher
    }
}
