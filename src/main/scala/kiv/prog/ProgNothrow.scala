package kiv.prog

import kiv.expr.Op

/**
 * Mixed into Prog, so `this match` dispatches on the concrete program node; any subclass not
 * listed below fails with a MatchError.
 */
trait ProgNothrow { this: Prog =>

  /**
   * True only when every way the program can run ends in a Throw. Example: Comp(Throw(e), Skip)
   * gives true, but If(b, Throw(e), Skip) gives false.
   */
  def throws: Boolean =
    this match {
      // Calls count as not throwing because the callee's body is never looked at here.
      case Call(_, _) => false
      case Parasg1(_, _) => false
      // One half that always throws is enough for the whole sequence to throw.
      case Comp(prog1, prog2) => prog1.throws || prog2.throws
      // Either branch may run, so both must throw.
      case If(_, prog1, prog2) => prog1.throws && prog2.throws
      case Itlif(_, prog1, prog2) => prog1.throws && prog2.throws
      // Only throws if the body throws and every handler throws again.
      case TryCatch(prog, handlers) => prog.throws && handlers.forall{
        case OpHandler(_, _, prog) => prog.throws
        case DefaultHandler(_, prog) => prog.throws
      }
      case Throw(_) => true
      case While(_, prog) => prog.throws
      case Itlwhile(_, _, prog) => prog.throws
      case Loop(prog) => prog.throws
      case Bcall(_, _, _) => false
      case Let(_, _, prog) => prog.throws
      case Itllet(_, _, _, prog) => prog.throws
      case Skip => false
      case Abort => false
      case Choose(prog, prog2) => prog.throws && prog2.throws
      case Itlchoose(_, prog, prog2) => prog.throws && prog2.throws
      case Forall(_, prog) => prog.throws
      case Pblocked => true
      case Pstar(prog) => prog.throws
      case When(_, prog) => prog.throws
      case Ipar(prog1, prog2) => prog1.throws && prog2.throws
      case Iparl(prog1, prog2) => prog1.throws && prog2.throws
      case Iparr(prog1, prog2) => prog1.throws && prog2.throws
      case Iparlb(prog1, prog2) => prog1.throws && prog2.throws
      case Iparrb(prog1, prog2) => prog1.throws && prog2.throws
      case Nfipar(prog1, prog2) => prog1.throws && prog2.throws
      case Nfiparl(prog1, prog2) => prog1.throws && prog2.throws
      case Nfiparr(prog1, prog2) => prog1.throws && prog2.throws
      case Nfiparlb(prog1, prog2) => prog1.throws && prog2.throws
      case Nfiparrb(prog1, prog2) => prog1.throws && prog2.throws
      case Rpar(prog1, prog2) => prog1.throws && prog2.throws
      case Spar(prog1, prog2) => prog1.throws && prog2.throws
      case Apar(prog1, prog2) => prog1.throws && prog2.throws
      case Assert(_) => false
      case Await(_) => false
      case Por(prog1, prog2) => prog1.throws && prog2.throws
      case Itlpor(_, prog1, prog2) => prog1.throws && prog2.throws
      case Atomic(prog) => prog.throws
      case Exprprog(_) => false
      case Javaunit(_) => false
      case Precall(_, _) => false
      case LabeledAnnotation(_, _) => false
      case Labprog(_, _, prog) => prog.throws
      case Labreturn(_, _, _) => false
    }

  /**
   * True when no Throw of an op in `ops` is found. An empty `ops` makes every Throw pass.
   */
  def nothrow_op(ops: List[Op]): Boolean =
    this match {
      // Call and Bcall give false because their bodies are never inspected.
      case Call(_, _) => false
      case Parasg1(_, _) => true
      case Comp(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case If(_, prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Itlif(_, prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case TryCatch(prog, handlers) => handlers.forall{
        case OpHandler(_, _, prog) => prog.nothrow_op(ops)
        case DefaultHandler(_, prog) => prog.nothrow_op(ops)}
      // Example: Throw(b) with ops = List(a) gives true, and Throw(a) gives false.
      case Throw(op) => ops.forall(op!=)
      case While(_, prog) => prog.nothrow_op(ops)
      case Itlwhile(_, _, prog) => prog.nothrow_op(ops)
      case Loop(prog) => prog.nothrow_op(ops)
      case Bcall(_, _, _) => false
      case Let(_, _, prog) => prog.nothrow_op(ops)
      case Itllet(_, _, _, prog) => prog.nothrow_op(ops)
      case Skip => true
      case Abort => true
      case Choose(prog, prog2) => prog.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Itlchoose(_, prog, prog2) => prog.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Forall(_, prog) => prog.nothrow_op(ops)
      case Pblocked => true
      case Pstar(prog) => prog.nothrow_op(ops)
      case When(_, prog) => prog.nothrow_op(ops)
      case Ipar(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Iparl(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Iparr(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Iparlb(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Iparrb(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Nfipar(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Nfiparl(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Nfiparr(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Nfiparlb(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Nfiparrb(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Rpar(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Spar(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Apar(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Assert(_) => true
      case Await(_) => true
      case Por(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Itlpor(_, prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Atomic(prog) => prog.nothrow_op(ops)
      case Exprprog(_) => true
      case Javaunit(_) => true
      case Precall(_, _) => true
      case LabeledAnnotation(_, _) => true
      case Labprog(_, _, prog) => prog.nothrow_op(ops)
      case Labreturn(_, _, _) => true
    }
}
