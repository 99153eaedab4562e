package kiv.prog

import kiv.expr._

trait LegalpPExpr {
	this: PExpr =>
	def legalp: Option[String] = {
		// Clear the shared reason first: leglp writes it only on failure, so stale text from an
		// earlier check would be reported.
		kiv.prog.legalp.reason = ""
		if (!leglp) {
			if (kiv.prog.legalp.reason!="") Some(" Reason: " + kiv.prog.legalp.reason)
			else { System.err.println("Warning: Empty message for illegal program " + this); Some("")
			}
		}
		else {
			if (kiv.prog.legalp.reason!="") System.err.println("Warning: Nonempty message " + kiv.prog.legalp.reason + "\nfor legal program\n" + this)
			None
		}	
	}
	
	//without the emitting of the messages
	def leglp: Boolean = this match {
		case e: Expr => e.unprimedplfmap //test for fma necessary because exprs occur otherwise
		case p: Prog => p.leglp_prog
		case pap: PAp => pap.papexprs forall (_.leglp)
	}
}
