/*
 * Removes state variables from procedure calls inside a program tree. Each Call whose procedure is
 * a key of procfplmap is sent to the mapped procedure, and the call loses every actual argument
 * whose matching formal parameter is one of statevars. removeState walks the tree through
 * rem_state, which hands each child Prog to that child's own removeState, so every node is matched
 * with itself as this. A node is rebuilt only when a child result differs by reference; otherwise
 * the original object is returned, which keeps sharing intact. Guards, declarations and leaf
 * statements stay as they are, and Bcall or Precall nodes stop the walk with a Typeerror.
 */
package kiv.dataasm

import kiv.prog._
import kiv.expr._

import kiv.util._
import kiv.basic.Typeerror

import scala.collection.mutable.HashMap

trait removeStateProg { self : Prog =>
  def removeState(procfplmap : HashMap[Proc,(Proc,Fpl)], statevars : List[Xov]): Prog = {

    // The first call passes this. For a child Prog, the first case delegates to that child's
    // removeState. The remaining cases then take apart this node, so in every case this is the
    // node being matched.
    def rem_state(p : PExpr) : Prog = p match {

      // The eq test stops rem_state(this) from calling removeState on itself without end, and lets
      // it fall through to the structural cases.
      case prog : Prog if !(prog eq this) => prog.removeState(procfplmap, statevars)

      // These leaves hold no subprogram and no procedure call, so they come back unchanged.
      case _ : Parasg1 | _ : Throw | _ : Await | _ : ReturnProg => this

      case Comp(prog1, prog2) =>
        val (rprog1, rprog2) = (rem_state(prog1), rem_state(prog2))
        // If both results are the same objects as the inputs, nothing below changed and the
        // original node is returned instead of a copy. Every composite case below follows this
        // rule.
        if ((prog1 eq rprog1) && (prog2 eq rprog2)) this else
        Comp(rprog1, rprog2)

      case If(bxp, prog1, prog2) =>
        val (sprog1, sprog2) = (rem_state(prog1), rem_state(prog2))
        if ((prog1 eq sprog1) && (prog2 eq sprog2)) this else
        If(bxp, sprog1, sprog2)

      case Itlif(bxp, prog1, prog2) =>
        val (sprog1, sprog2) = (rem_state(prog1), rem_state(prog2))
        if ((prog1 eq sprog1) && (prog2 eq sprog2)) this else
        Itlif(bxp, sprog1, sprog2)

      case TryCatch(prog, handlers) =>
        val rprog = rem_state(prog)
        val shandlers = handlers map {
        	case handler @ OpHandler(op, prog) => val sprog = rem_state(prog) 
        	  if (prog eq sprog) handler else OpHandler(op, sprog)
        	case handler @ DefaultHandler(prog) => val sprog = rem_state(prog) 
        	  if (prog eq sprog) handler else DefaultHandler(sprog)
        }
        // Handlers whose body is unchanged are kept as the same object. The handler list and the
        // body are compared with == here.
        if (handlers == shandlers && prog == rprog) this else TryCatch(rprog, shandlers)

      case While(bxp, prog) =>
        val sprog = rem_state(prog)
        if (prog eq sprog) this else
        While(bxp, sprog)

      case Itlwhile(bxp, prog) =>
        val sprog = rem_state(prog)
        if (prog eq sprog) this else
        Itlwhile(bxp, sprog)

      case Loop(prog, cxp) =>
        val sprog = rem_state(prog)
        if (prog eq sprog) this else
        Loop(sprog, cxp)

      case Call(proc, Apl(avals, avars, aouts)) =>
        // A call to a procedure missing from procfplmap is left as it is. Otherwise arguments are
        // dropped by index against the mapped formal list, separately for value, var and out
        // parameters. For example, with fvalueparams [x, s], statevars [s] and avals [a, b], only
        // a remains, and the call goes to p1.
        procfplmap.get(proc) match {
          case None => this
          case Some((p1, fpl)) =>
            // drop the actual parameters whose formal parameter is a state variable
            val newapl = Apl(avals.zipWithIndex.filterNot { case (_, i) => statevars.contains(fpl.fvalueparams(i)) }.map(_._1),
              avars.zipWithIndex.filterNot { case (_, i) => statevars.contains(fpl.fvarparams(i)) }.map(_._1),
              aouts.zipWithIndex.filterNot { case (_, i) => statevars.contains(fpl.foutparams(i)) }.map(_._1))
            Call(p1, newapl)
        }

      // Bcall cannot be rewritten here, so the walk stops with a Typeerror; Precall below is
      // handled the same way.
      case Bcall(p, apl, _) => throw Typeerror(List("removeState called with Bcall"))

      case Let(vdl, prog) =>
        val sprog = rem_state(prog)
        if (prog eq sprog) this else
        Let(vdl, sprog)

      case Itllet(vdl, prog) =>
        val sprog = rem_state(prog)
        if (prog eq sprog) this else
        Itllet(vdl, sprog)

      case Skip => this
      case Abort => this

      case Choose(choosevl, bxp, prog1, prog2) =>
        val (sprog, sprog2) = (rem_state(prog1), rem_state(prog2))
        if ((prog1 eq sprog) && (prog2 eq sprog2)) this else
        Choose(choosevl, bxp, sprog, sprog2)

      case Itlchoose(choosevl, bxp, prog1, prog2) =>
        val (sprog, sprog2) = (rem_state(prog1), rem_state(prog2))
        if ((prog1 eq sprog) && (prog2 eq sprog2)) this else
        Itlchoose(choosevl, bxp, sprog, sprog2)

      case Forall(forallvl, bxp, prog, optrgfair) =>
        val sprog = rem_state(prog)
        if (prog eq sprog) this else
        Forall(forallvl, bxp, sprog, optrgfair)

      case Pblocked => this

      case Pstar(prog) =>
        val rprog = rem_state(prog)
        if (prog eq rprog) this else
        Pstar(rprog)

      case IntPar(lbl1, prog1, lbl2, prog2, fair, precedence) =>
        val (sprog1, sprog2) = (rem_state(prog1), rem_state(prog2))
        if ((prog1 eq sprog1) && (prog2 eq sprog2)) this else
        IntPar(lbl1, sprog1, lbl2, sprog2, fair, precedence)

      case Rpar(prog1, prog2) =>
        val (sprog1, sprog2) = (rem_state(prog1), rem_state(prog2))
        if ((prog1 eq sprog1) && (prog2 eq sprog2)) this else
        Rpar(sprog1, sprog2)

      case Apar(prog1, prog2) =>
        val (sprog1, sprog2) = (rem_state(prog1), rem_state(prog2))
        if ((prog1 eq sprog1) && (prog2 eq sprog2)) this else
        Apar(sprog1, sprog2)

      case Spar(prog1, prog2) =>
        val (sprog1, sprog2) = (rem_state(prog1), rem_state(prog2))
        if ((prog1 eq sprog1) && (prog2 eq sprog2)) this else
        Spar(sprog1, sprog2)

      case Por(prog1, prog2) =>
        val (sprog1, sprog2) = (rem_state(prog1), rem_state(prog2))
        if ((prog1 eq sprog1) && (prog2 eq sprog2)) this else
        Por(sprog1, sprog2)

      case Itlpor(prog1, prog2) =>
        val (sprog1, sprog2) = (rem_state(prog1), rem_state(prog2))
        if ((prog1 eq sprog1) && (prog2 eq sprog2)) this else
        Itlpor(sprog1, sprog2)

      case Atomic(movertype, bxp, prog) =>
        val sprog = rem_state(prog)
        if (prog eq sprog) this else
        Atomic(movertype, bxp, sprog)

      case When(prog) =>
        val sprog = rem_state(prog)
        if (prog eq sprog) this else
        When(sprog)

      case Exprprog(co) => this

      case Precall(p, apl) =>
        throw Typeerror("removeState called with Precall")

      case Annotated(label, optaction, annotation, optprog) =>
        // An annotation with no attached program has nothing to rewrite, and Labeled2 below
        // follows the same rule.
        optprog match {
          case Some(prog) =>
            val sprog = rem_state(prog)
            if (prog eq sprog) this else
            Annotated(label, optaction, annotation, Some(sprog))
          case None => this
        }

      case Labeled2(label, specname, optproc, optaction, substlist, optprog) =>
        optprog match {
          case Some(prog) =>
            val sprog = rem_state(prog)
            if (prog eq sprog) this else
            Labeled2(label, specname, optproc, optaction, substlist, Some(sprog))
          case None => this
        }
    }

    // Starts the walk at this node. The result is this itself when no Call inside needed
    // rewriting.
    rem_state(this)
  }

}
