/*
 * Keeps, per tracked formula, a call stack of procedure names alongside a stack of frames, each
 * frame a statement list with its parallel path list. compute_stack_stm_path performs one rule
 * step: call rules go through expand_stack_stm_path, and other rules advance the top frame via
 * compute_stm_and_path. The stacks are then checked for matching lengths and cleared when
 * track_end_reached holds. An empty call stack means no statement is being tracked.
 */
package kiv.proofreuse

import kiv.expr.Expr
import kiv.gui.iofunctions
import kiv.prog.progconstrs
import kiv.printer.prettyprint
import kiv.proof.Treepath
import kiv.rule.Fmaloc
import kiv.util.basicfuns._
import kiv.util.listfct

trait TrackstmFctStatementstack { self:Statementstack =>

  /* -------------------------------------------------------------
   convenient mixed funs
   * -------------------------------------------------------------*/

  // in difference to the usual expansion operating on fmas this will operate on exprs.
  def expand_stack_stm_path(the_fma:Expr,call_stack:Callstack,pathlilist:Stmpathstack,tree_path:Treepath):(Callstack,(Statementstack,Stmpathstack)) =
  { val nname = the_fma.prog.prog.proc
    // The body comes from the procedure declaration found in the formula's own program; a missing
    // declaration breaks.
    val body = orl({() => the_fma.prog.pdl.get_procdecl_for_name(nname).abstraction.prog},
		   {() => breakany(prettyprint.lformat("No decl for proc ~A found in expand-stack-stm-path",nname))})
    val Callstack(the_calls) = call_stack
      // With no frames yet, tracking starts with one frame holding the flattened body, whose paths
      // begin at Nil.
      if (the_calls.isEmpty) (new Callstack(List(nname)),(Statementstack(List(Statement(body.mk_stm_list(Stmpath(Nil))))),
					    Stmpathstack(List(Stmpaths(body.mk_path_list(Nil))))))
      else {
	      val stm_list = this.statementlist.head
	      val path_list = pathlilist.stmpathlist.head
	      val stm = stm_list.stmlist.head
	      val path = path_list.stmpath.head
	      if (!stm.acallp) breakany(prettyprint.lformat("No call in expand-stack-stm-path. Treepath is ~%~A",iofunctions.pp_treepath(tree_path)))
	      else {
		val (new_stm_list,new_path_list) =
		  (Statement(stm_list.stmlist.tail),Stmpaths(path_list.stmpath.tail))
		val add_stm_list = Statement(body.mk_stm_list(Stmpath(Nil)))
		val add_path_list =  Stmpaths(body.mk_path_list(Nil))
		// The head call is removed from the top frame and the body is pushed as a new frame. If
		// that leaves the caller frame empty, the frame and its call name are replaced instead, so
		// the stacks do not grow for a call in final position.
		if (new_stm_list.stmlist.isEmpty) (new Callstack(nname::the_calls.tail),
						  (Statementstack(add_stm_list :: this.statementlist.tail),
						   Stmpathstack(add_path_list :: pathlilist.stmpathlist.tail)))
		else (new Callstack(nname::the_calls),
		      (Statementstack(add_stm_list :: new_stm_list :: this.statementlist.tail),
		       Stmpathstack(add_path_list :: new_path_list :: pathlilist.stmpathlist.tail)))
	    }
   }
  }

  /**
   * Breaks unless both stacks hold equally many frames and each frame's statement and path lists
   * are equally long.
   */
  def check_stm_and_path_stack(path_stack:Stmpathstack) : Unit =
    {
      val Statementstack(stms) = this
      val Stmpathstack(pths) = path_stack
      if (stms.length!=pths.length) break("Bad stack lengths in check-stm-and-path-stack.")
      listfct.mapunit2((stm:Statement,pth:Stmpaths) =>
			      if (stm.stmlist.length!=pth.stmpath.length)
				breakany("Bad lengths in check-stm-and-path-stack.")
			      else (),stms,pths)
    }

  // for an interpretation of the natural semantics we need to know on each formula what
  // the remaining program is
  def compute_stack_stm_path(old_fma:Expr,new_fma:Expr,call_stack:Callstack,pathlilist:Stmpathstack,atype:Stmtype,left_or_right:Fmaloc,tree_path:Treepath):(Callstack,(Statementstack,Stmpathstack)) =
  { val Callstack(the_calls) = call_stack
    // Without calls, the placeholder values (empty lists and a skip) are never read, because only
    // the call-type branch runs then, and it ignores them.
    val should = !the_calls.isEmpty
    val stm_list = if (should) statementlist.head else Statement(Nil)
    val path_list = if (should) pathlilist.stmpathlist.head else Stmpaths(Nil)
    val stm = if (should)  stm_list.stmlist.head else progconstrs.mkskip
    val path = if (should) path_list.stmpath.head else Stmpath(Nil)
    val theres = if (!should && !atype.calltypep) (Callstack(Nil),(Statementstack(Nil),Stmpathstack(Nil)))
		 else if (atype.calltypep) expand_stack_stm_path(old_fma,call_stack,pathlilist,tree_path)
		 else if (stm.progmvp) (Callstack(Nil),(Statementstack(Nil),Stmpathstack(Nil)))
		 else
		   { val (new_stm_list,new_path_list) =
		       stm_list.compute_stm_and_path(path_list,atype,left_or_right);
		     // A frame that becomes empty is popped together with its call name.
		     if (new_stm_list.stmlist.isEmpty)
		       (Callstack(the_calls.tail),
			(Statementstack(this.statementlist.tail),Stmpathstack(pathlilist.stmpathlist.tail)))
		     else
		     // A left split keeps only the top frame and its call, dropping all caller frames.
		     if (atype.splittypep && left_or_right.leftlocp)
		       (Callstack(List(the_calls.head)),
			(Statementstack(List(new_stm_list)),Stmpathstack(List(new_path_list))))
		     else (call_stack,(Statementstack(new_stm_list :: this.statementlist.tail),
				       Stmpathstack(new_path_list :: pathlilist.stmpathlist.tail)))
		   }
    theres._2._1.check_stm_and_path_stack(theres._2._2)
    if (atype.track_end_reached(theres,new_fma,left_or_right)) (Callstack(Nil),(Statementstack(Nil),Stmpathstack(Nil)))
    else theres
  }
}
