/*
 * Advances the remaining statements of one frame by one rule step. The head statement is consumed,
 * replaced by its body or branch, or kept, according to the rule's Stmtype and side. The parallel
 * path list is updated the same way, so both lists keep equal length.
 */
package kiv.proofreuse

import kiv.printer.prettyprint
import kiv.rule.Fmaloc
import kiv.util.basicfuns._

trait TrackstmFctStatement { self:Statement =>

  /* -------------------------------------------------------------
     / the computation of the statment and path stacks
   * -------------------------------------------------------------*/

  def compute_stm_and_path(path_list:Stmpaths,atype:Stmtype,left_or_right:Fmaloc) : (Statement, Stmpaths) =
    { val stm = stmlist.head
      val path = path_list.stmpath.head
      // Statements and paths are paired by index, so both lists must be equally long.
      if (stmlist.length!=path_list.stmpath.length) break("Bad length's in compute-stm-and-path.")
      val stm_type = stm.get_stm_type
      // Mv statements and compounds must not reach this point. For split rules the left side keeps
      // only the head statement and the right side drops it.
      val res =
	  if (stm.progmvp) breakany("A mv in compute-stm-and-path-new.")
	  else if (stm.compp) breakany("A compound in compute-stm-and-path.")
	  else if (atype.splittypep)
	    { if (left_or_right.leftlocp) (Statement(List(stm)),Stmpaths(List(path)))
	      else (Statement(this.stmlist.tail),Stmpaths(path_list.stmpath.tail))
	    }
	  else
	    // When the statement kind matches the rule, atomic statements are dropped. A var block or
	    // while is replaced by its flattened body under path plus 1. An if continues with its
	    // then-branch under path plus 1 on the left, and with its else-branch under path plus 2
	    // otherwise. An Asgtype rule that does not match leaves the frame unchanged.
	    if  (stm_type==atype)
	      if (stm.atstmtp)
		(Statement(stmlist.tail),Stmpaths(path_list.stmpath.tail))
	      else if (stm.vblockp || stm.whilep)
		{val stm1 = stm.prog;
		 val path1 = Stmpath(path.thestmpath ::: List(1))
		 (Statement(stm1.mk_stm_list(path1) ::: stmlist.tail),
		  Stmpaths(stm1.mk_path_list(path1.thestmpath) ::: path_list.stmpath.tail))}
	      else if (stm.ifp && left_or_right.leftlocp)
		{val stm1 = stm.prog1;
		 val path1 = Stmpath(path.thestmpath ::: List(1))
		 (Statement(stm1.mk_stm_list(path1) ::: stmlist.tail),
		  Stmpaths(stm1.mk_path_list(path1.thestmpath) ::: path_list.stmpath.tail))}
	      else if (stm.ifp)
		{val stm1 = stm.prog2;
		 val path1 = Stmpath(path.thestmpath ::: List(2))
		 (Statement(stm1.mk_stm_list(path1) ::: stmlist.tail),
		  Stmpaths(stm1.mk_path_list(path1.thestmpath) ::: path_list.stmpath.tail))}
	      else breakany(prettyprint.lformat("Unknown statement ~A in compute-new-stm-and-path.",stm))
	    else if (atype.asgtypep) (this,path_list)
	    else breakany(prettyprint.lformat("Type-mismatch in compute-new-stm-and-path: stm is ~A, ~\n                                         type is ~A.",stm,atype))
      if (res._1.stmlist.length != res._2.stmpath.length) breakany("Bad computed length's in compute-stm-and-path.")
      else res
    }


}
