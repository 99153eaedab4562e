/*
 * Turns a PAp into a PatPAp by converting its function and arguments with the same pair list, and
 * gathers terms from its parts according to its connective.
 */
package kiv.expr

import kiv.mvmatch.{PatPAp, PatPExpr, PatProg}
import kiv.prog.Prog
import kiv.util.primitive._
import kiv.basic.Typeerror

trait VariablesPAp {self:PAp =>

	def mvtize_h_pexpr(ali : List[(Xov, Termmv)]) : PatPExpr =
   	new PatPAp(pfct.mvtize_h_pexpr(ali), ptermlist.map(_.mvtize_h_pexpr(ali)))

	/**
	 * A PAp has no mvtize_tlprog_h form, so this always throws Typeerror.
	 */
	def mvtize_tlprog_h(ali : List[(Xov, Termmv)]) : PatProg = throw Typeerror("mvtize_tlprog_h called with PAp")

	def terms_of_tlpexpr(prg : Prog, elimrulep : Boolean, elimheup : Boolean) : List[Expr] = {
		val termlist = this.ptermlist
		// When pnegp holds, only the first argument counts; pequivp, pimpp, pdisp and pconp join
		// the terms of the first two arguments in order.
		if (this.pnegp) termlist.head.terms_of_tlpexpr(prg, elimrulep, elimheup)
		else if (this.pequivp||this.pimpp||this.pdisp||this.pconp) termlist.head.terms_of_tlpexpr(prg, elimrulep, elimheup) ::: termlist(1).terms_of_tlpexpr(prg, elimrulep, elimheup)
		else if (termlist.length==3 && pfct.isInstanceOf[InstOp]) {
			val List(fma1, fma2, fma3) = termlist
			val termfma = fma1.terms_of_tlpexpr(prg, elimrulep, elimheup)
			if (elimrulep) termfma
			else termfma ::: fma2.terms_of_tlpexpr(prg, elimrulep, elimheup) ::: fma3.terms_of_tlpexpr(prg, elimrulep, elimheup)
		}
		else FlatMap((x : PExpr) => x.terms_of_tlpexpr(prg, elimrulep, elimheup), pfct :: termlist)
	}
}
