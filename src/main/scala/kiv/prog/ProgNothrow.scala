/*
 * Two structural checks over program trees, mixed into Prog so each node matches on its own case.
 * throws judges whether a program always throws: sequences need one throwing part, branching and
 * parallel forms need every branch to throw, and only Throw and Pblocked among leaves answer true.
 * nothrow_op judges whether a program can raise none of the given ops, requiring every sub-program
 * to pass and subtracting ops that try handlers catch. Expression parts go through the private
 * implicit wrapper.
 */
package kiv.prog

import kiv.expr.{Op, PExpr}

/**
 * The self-type lets both matches run on this; neither has a fallback case, so a Prog not listed
 * raises a MatchError.
 */
trait ProgNothrow { this: Prog =>
  /** The parts of a program may be expressions, which never throw. */
  private implicit class PExprNothrow(p: PExpr) {
    /**
     * For a non-program expression this is false, so expression parts never make a throws result
     * true.
     */
    def throws: Boolean = p.progp && p.toProg.throws
    /**
     * Non-program expressions pass at once; only program parts are checked further.
     */
    def nothrow_op(ops: List[Op]): Boolean = !p.progp || p.toProg.nothrow_op(ops)
  }

  def throws: Boolean =
    this match {
      // Calls are not looked into, so they never count as throwing here.
      case Call(_, _) => false
      case Parasg1(_) => false
      // Sequence: a throw in either part is enough.
      case Comp(prog1, prog2) => prog1.throws || prog2.throws
      // Either branch may run, so both must throw for the whole to throw.
      case If(_, prog1, prog2) => prog1.throws && prog2.throws
      case Itlif(_, prog1, prog2) => prog1.throws && prog2.throws
      // The try counts as throwing only if its body throws and every handler, op-specific or
      // default, throws too.
      case TryCatch(prog, handlers) => prog.throws && handlers.forall{
        case OpHandler(_, prog) => prog.throws
        case DefaultHandler(prog) => prog.throws
      }
      case Throw(_) => true
      case While(_, prog) => prog.throws
      case Itlwhile(_, prog) => prog.throws
      case Loop(prog, _) => prog.throws
      case Bcall(_, _, _) => false
      case Let(_, prog) => prog.throws
      case Itllet(_, prog) => prog.throws
      case Skip => false
      case Abort => false
      case Choose(_, _, prog, prog2) => prog.throws && prog2.throws
      case Itlchoose(_, _, prog, prog2) => prog.throws && prog2.throws
      case Forall(_, _, prog, _) => prog.throws
      case Pblocked => true
      case Pstar(prog) => prog.throws
      case When(prog) => prog.throws
      case Ipar(_, prog1, _, prog2) => prog1.throws && prog2.throws
      case Iparl(_, prog1, _, prog2) => prog1.throws && prog2.throws
      case Iparr(_, prog1, _, prog2) => prog1.throws && prog2.throws
      case Iparlb(_, prog1, _, prog2) => prog1.throws && prog2.throws
      case Iparrb(_, prog1, _, prog2) => prog1.throws && prog2.throws
      case Nfipar(_, prog1, _, prog2) => prog1.throws && prog2.throws
      case Nfiparl(_, prog1, _, prog2) => prog1.throws && prog2.throws
      case Nfiparr(_, prog1, _, prog2) => prog1.throws && prog2.throws
      case Nfiparlb(_, prog1, _, prog2) => prog1.throws && prog2.throws
      case Nfiparrb(_, prog1, _, prog2) => prog1.throws && prog2.throws
      case Rpar(prog1, prog2) => prog1.throws && prog2.throws
      case Spar(prog1, prog2) => prog1.throws && prog2.throws
      case Apar(prog1, prog2) => prog1.throws && prog2.throws
      case Assert(_) => false
      case Await(_) => false
      case Por(prog1, prog2) => prog1.throws && prog2.throws
      case Itlpor(prog1, prog2) => prog1.throws && prog2.throws
      case Atomic(_, _, prog) => prog.throws
      case Exprprog(_) => false
      case Javaunit(_, _, _) => false
      case Precall(_, _) => false
      case LabeledAnnotation(_, _) => false
      case Labprog(_, _, prog) => prog.throws
      case Labreturn(_, _, _) => false
    }

  /**
   * True when the program cannot raise any op in ops; with ops empty every Throw passes, so only
   * Call and Bcall nodes can make the answer false.
   */
  def nothrow_op(ops: List[Op]): Boolean =
    this match {
      // Calls answer false whatever ops holds, as Bcall does below.
      case Call(_, _) => false
      case Parasg1(_) => true
      case Comp(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case If(_, prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Itlif(_, prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      // A default handler catches everything, so the body is not checked; otherwise the body is
      // checked only against ops no OpHandler catches, while each handler body is checked against
      // the full ops. Example: ops = List(a, b), one handler for a, body Throw(a): the body checks
      // against List(b) and passes.
      case TryCatch(prog, handlers) => (handlers.exists{ case DefaultHandler(_) => true; case _ => false } ||
        prog.nothrow_op(ops.filterNot(op => handlers.exists{ case OpHandler(hop, _) => hop == op; case _ => false }))) &&
        handlers.forall{
        case OpHandler(_, prog) => prog.nothrow_op(ops)
        case DefaultHandler(prog) => prog.nothrow_op(ops)}
      // Passes only when op is not among ops: Throw(a) gives false for List(a, b) and true for
      // List(b).
      case Throw(op) => ops.forall(op!=)
      case While(_, prog) => prog.nothrow_op(ops)
      case Itlwhile(_, prog) => prog.nothrow_op(ops)
      case Loop(prog, _) => prog.nothrow_op(ops)
      case Bcall(_, _, _) => false
      case Let(_, prog) => prog.nothrow_op(ops)
      case Itllet(_, prog) => prog.nothrow_op(ops)
      // Leaves that raise nothing pass for any ops.
      case Skip => true
      case Abort => true
      case Choose(_, _, prog, prog2) => prog.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Itlchoose(_, _, prog, prog2) => prog.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Forall(_, _, prog, _) => prog.nothrow_op(ops)
      case Pblocked => true
      case Pstar(prog) => prog.nothrow_op(ops)
      case When(prog) => prog.nothrow_op(ops)
      case Ipar(_, prog1, _, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Iparl(_, prog1, _, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Iparr(_, prog1, _, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Iparlb(_, prog1, _, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Iparrb(_, prog1, _, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Nfipar(_, prog1, _, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Nfiparl(_, prog1, _, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Nfiparr(_, prog1, _, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Nfiparlb(_, prog1, _, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Nfiparrb(_, prog1, _, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Rpar(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Spar(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Apar(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Assert(_) => true
      case Await(_) => true
      case Por(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Itlpor(prog1, prog2) => prog1.nothrow_op(ops) && prog2.nothrow_op(ops)
      case Atomic(_, _, prog) => prog.nothrow_op(ops)
      case Exprprog(_) => true
      case Javaunit(_, _, _) => true
      case Precall(_, _) => true
      case LabeledAnnotation(_, _) => true
      case Labprog(_, _, prog) => prog.nothrow_op(ops)
      case Labreturn(_, _, _) => true
    }
}
