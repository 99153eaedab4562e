/*
 * Gathers the variables of a program term by threading one accumulator list through its parts.
 * Each case of allvrs hands the list to one sub-part, such as a guard, declarations, bound
 * variables or substitution terms, and passes the result on to the next. Sub-parts are therefore
 * adjoined in the order the code visits them. In a try-catch, the exception handlers are folded
 * left before the body. allvars and allvarsSet both start from an empty list.
 */
package kiv.expr

import kiv.prog._
import kiv.util._
import scala.collection.mutable

trait AllvarsNProg {self: NProg =>

  /**
   * Cases without sub-terms, such as NSkip, NAbort, NThrow and NPblocked, return the accumulator
   * unchanged; for NIf the visiting order is guard b, then p1, then p2.
   */
  override def allvrs(vars: List[Xov]): List[Xov] = { this match {
    case NParasg1(aslist) => primitive.adjoinmap((x: NAssign, l: List[Xov]) => x.allvrs(l), aslist, vars)
    case NComp(p1, p2) => p2.allvrs(p1.allvrs(vars))
    case NIf(b, p1, p2) => p2.allvrs(p1.allvrs(b.allvrs(vars)))
    case NItlif(b, p1, p2) => p2.allvrs(p1.allvrs(b.allvrs(vars)))
    // Handler programs are visited before the try body, and each handler's result feeds the next.
    case NTryCatch(p, handlers) => p.allvrs(handlerNAllvrs(vars, handlers))
    case NThrow(_) => vars
    case NWhile(b, p) => p.allvrs(b.allvrs(vars))
    case NItlwhile(b, p) => p.allvrs(b.allvrs(vars))
    case NLoop(p, cxp) => p.allvrs(cxp.allvrs(vars))
    // Terms of substlist.sutermlist are folded in before the actual parameters apl; NBcall0 also
    // adds cxp between those two steps.
    case NCall0(_, apl, _) => apl.allvrs(primitive.adjoinmap((x: Expr, l: List[Xov]) => x.allvrs(l), substlist.sutermlist, vars))
    case NBcall0(_, apl, cxp, _) => apl.allvrs(cxp.allvrs(primitive.adjoinmap((x: Expr, l: List[Xov]) => x.allvrs(l), substlist.sutermlist, vars)))
    case NLet(vdl, p) => p.allvrs(primitive.adjoinmap((x: NVdecl, l: List[Xov]) => x.allvrs(l), vdl, vars))
    case NItllet(vdl, p) => p.allvrs(primitive.adjoinmap((x: NVdecl, l: List[Xov]) => x.allvrs(l), vdl, vars))
    case NSkip => vars
    case NAbort => vars
    // The chosen variables are adjoined before the guard and both branches are scanned, so bound
    // variables end up in the result too.
    case NChoose(choosevl, b, p1, p2) => p2.allvrs(p1.allvrs(b.allvrs(primitive.adjoinmap((x: Xov, l: List[Xov]) => primitive.adjoin(x, l), choosevl, vars))))
    case NItlchoose(choosevl, b, p1, p2) => p2.allvrs(p1.allvrs(b.allvrs(primitive.adjoinmap((x: Xov, l: List[Xov]) => primitive.adjoin(x, l), choosevl, vars))))
    case NForall(forallvl, b, p, _) => p.allvrs(b.allvrs(primitive.adjoinmap((x: Xov, l: List[Xov]) => primitive.adjoin(x, l), forallvl, vars)))
    case NPblocked => vars
    case NPstar(p) => p.allvrs(vars)
    case NWhen(p) => p.allvrs(vars)
    case NIntPar(lbl1, p1, lbl2, p2, _, _) => p2.allvrs(lbl2.allvrs(p1.allvrs(lbl1.allvrs(vars))))
    case NRpar(p1, p2) => p2.allvrs(p1.allvrs(vars))
    case NSpar(p1, p2) => p2.allvrs(p1.allvrs(vars))
    case NApar(p1, p2) => p2.allvrs(p1.allvrs(vars))
    case NAwait(b) => b.allvrs(vars)
    case NPor(p1, p2) => p2.allvrs(p1.allvrs(vars))
    case NItlpor(p1, p2) => p2.allvrs(p1.allvrs(vars))
    case NAtomic (_, b, p) => p.allvrs(b.allvrs(vars))
    case NExprprog(fma) => fma.allvrs(vars)
    case NPrecall(_, apl) => apl.allvrs(vars)
    // An absent return expression contributes nothing.
    case NReturnProg(_, returnexpr) => if(returnexpr.isEmpty) vars else returnexpr.get.allvrs(vars)
    case NAnnotated(_, _, assertionlist, op) => {
       val assertionvars = primitive.adjoinmap((a: Assertion, l: List[Xov]) => a.allvrs(l), assertionlist, vars)
       if (op.isEmpty) assertionvars else op.get.allvrs(assertionvars)
      }
    // Matched by type: substitution terms come first, then the optional program if present.
    case x:NLabeled2 => {
      val substvars = primitive.adjoinmap((e: Expr, l: List[Xov]) => e.allvrs(l), x.substlist.sutermlist, vars)
      if (x.optProg.isEmpty) substvars
      else
	x.optProg.get.allvrs(substvars)
    }
  }}

  // Starts from an empty accumulator and passes the result through destrfuns.nreverse.
  def allvars : List[Xov] = destrfuns.nreverse(allvrs(Nil))

  // Only symbols are kept, so order is lost and xovs sharing one symbol collapse into one entry.
  def allvarsSet : mutable.HashSet[Symbol] = { val hs = new mutable.HashSet[Symbol]; allvrs(Nil).foreach(hs += _.xovsym); hs }

  // The handler operation op is ignored; only handler programs contribute, in list order.
  def handlerAllvrs(vars: List[Xov], handlers: List[ExceptionHandler]): List[Xov] = {
     handlers.foldLeft(vars)(( asgvList: List[Xov], handler: ExceptionHandler) => handler match {
       case OpHandler(op, prog) => prog.allvrs(asgvList)
       case DefaultHandler(prog) => prog.allvrs(asgvList)
     })
  }

  def handlerNAllvrs(vars: List[Xov], handlers: List[NExceptionHandler]): List[Xov] = {
     handlers.foldLeft(vars)(( asgvList: List[Xov], handler: NExceptionHandler) => handler match {
       case NOpHandler(op, prog) => prog.allvrs(asgvList)
       case NDefaultHandler(prog) => prog.allvrs(asgvList)
     })
  }

}
