/*
 * Classifies a program statement into a Stmtype and flattens right-nested compounds into parallel
 * lists of statements and paths; an unknown statement kind breaks.
 */
package kiv.proofreuse

import kiv.prog.Prog
import kiv.printer.prettyprint
import kiv.util.basicfuns._

trait TrackstmFctProg { self:Prog =>

  def get_stm_type: Stmtype =
    if (self.progmvp) Mvtype
    else if (self.abortp) Aborttype
    else if (self.skipp) Skiptype
    else if (self.acallp) Calltype
    else if (self.parasgp) Asgtype
    else if (self.vblockp) Vartype
    else if (self.whilep) Whiletype
    else if (self.loopp) Looptype
    else if (self.ifp) Iftype
    else if (self.compp) Comptype
    else breakany(prettyprint.lformat("Unknown statement ~A in get-stm-type.",self))

  // some functions for the statement path
  def mk_stm_list[A](path:A):List[Prog] =
    // A compound whose first part is itself compound breaks, so only right-nested sequences
    // flatten; a;(b;c) becomes List(a,b,c).
    if (self.compp)
      if (self.prog1.compp) breakany(prettyprint.lformat("Statement ~A is not right assoziative.",self))
      else self.prog1::self.prog2.mk_stm_list(path)
    else List(self)

  def mk_path_list(path:List[Int]):List[Stmpath] =
    // For a;(b;c) at path Nil this yields [1], [2,1], [2,2], matching mk_stm_list element for
    // element.
    if (self.compp) Stmpath(path ::: List(1)) :: self.prog2.mk_path_list(path ::: List(2))
    else List(Stmpath(path))

}
