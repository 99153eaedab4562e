/*
 * Builds call graphs, either from explicit node and edge lists or from procedure declarations by
 * scanning each body for calls. getCalls walks a program tree recursively and collects every Call
 * in left-to-right order, failing with a Usererror on program forms it does not list. The
 * declaration-based apply adds callees as nodes when first seen, so procedures that are called but
 * never declared still appear.
 */
package kiv.dataasm

import kiv.basic.Usererror
import kiv.printer.prettyprint._
import kiv.prog._
import kiv.util._

object Callgraph {
  type Callgraph = MultiGraph[Proc, CallEdge[Proc]]

  def apply[T](procs:List[T], edges:List[(T,T)]): MultiGraph[T, CallEdge[T]] = {
    val callgraph = new MultiGraph[T, CallEdge[T]]
    procs.foreach(node => callgraph.add(node))
    edges.foreach(edge => {
      val (source, target) = (edge._1, edge._2)
      // Edges with an endpoint outside procs are silently dropped, e.g. procs [a,b] with edge
      // (a,c) adds no edge.
      if(callgraph.contains(source) && callgraph.contains(target)) {
        callgraph.add(CallEdge(source, target))
      }
    })
    callgraph
  }

  def apply(decls:List[Anydeclaration]):Callgraph = {
    val callgraph = new Callgraph
    decls.foreach(decl => {
      val  source = decl.declprocdecl.proc
      if(!callgraph.contains(source)) {
        callgraph.add(source)
      }
      val calls = getCalls(decl.declprocdecl.prog)
      getCalls(decl.declprocdecl.prog).foreach(call => {
        val target = call.call.proc
        if(!callgraph.contains(target)) {
          callgraph.add(target)
        }
        // One CallEdge is added per call site rather than per distinct target.
        callgraph.add(CallEdge(source, target))
      })
    })
    callgraph
  }

  case class CallInformation(call:Call)
  case class CallEdge[T](override val source:T, override val target:T) extends GenericEdge[T]{type typ = T}
  // returns object representing the call to a procedure
  def getCalls(prog:Prog):List[CallInformation] = prog match {
    // These leaf forms are treated as containing no calls.
    case Skip | Abort | _:Parasg1 | _:LabeledAnnotation | _:Assert |
         _:Throw
    => List()
    case Comp(prog1, prog2) => getCalls(prog1) ++ getCalls(prog2)
    case ifprog:If => getCalls(ifprog.prog1) ++ getCalls(ifprog.prog2)
    case itlif:Itlif => getCalls(itlif.prog1) ++ getCalls(itlif.prog2)
    case whileprog:While => getCalls(whileprog.prog)
    case call:Call => List(CallInformation(call))
    case let:Let => getCalls(let.prog)
    case choose:Choose => getCalls(choose.prog) ++ getCalls(choose.prog2)
    case atomic:Atomic => getCalls(atomic.prog)
    case Por(prog1, prog2) => getCalls(prog1) ++ getCalls(prog2)
    // Any form not matched above, including ones that might nest calls, aborts graph construction.
    case p => throw new Usererror(List(xformat("Invalid program ~A in getCalls", p)))
  }
}
