/*
 * Decides when tracking of a formula ends. The track ends when no call is left, or when exactly
 * one is left and every statement in its frame is a program metavariable or, with short tracks on,
 * a call on which no split applies.
 */
package kiv.proofreuse

import kiv.expr.Expr
import kiv.prog.Prog
import kiv.rule.Fmaloc
import scala.annotation.tailrec

trait TrackstmFctStmtype { self:Stmtype =>
  import trackstmfct._

  // termination of trackings

  @tailrec
  final def end_of_track(stm_list:List[Prog],the_fma:Expr,left_or_right:Fmaloc):Boolean =
    if (stm_list.isEmpty) true
    else {
      if (!stm_list.head.progmvp &&
	  !(param_short_track && stm_list.head.acallp &&
	    ((this match {
	      // Left splits use the strong split test; all other cases use the plain one.
	      case Splittype if(left_or_right.leftlocp) => if (the_fma.strong_split_possible_test) 0 else 1
	      case _ => if (the_fma.split_possible_test) 0 else 1
	    }) != 0)))
	false
      else this.end_of_track(stm_list.tail,the_fma,left_or_right)
    }

  def track_end_reached[A](res:(Callstack,(Statementstack,A)),the_fma:Expr,left_or_right:Fmaloc) =
    if (res._1.callproclist.isEmpty) true
    else {
      if (res._1.callproclist.length==1)
	this.end_of_track(res._2._1.statementlist.head.stmlist,the_fma,left_or_right)
      else false
    }

}
