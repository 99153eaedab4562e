/*
 * Removes LabeledAnnotation nodes from a program tree and rebuilds every other construct with
 * cleaned subprograms. rmAnnotationsOpt returns None for a fragment that held only annotations.
 * mkComp drops such fragments from sequential compositions, so no Skip is left behind. Each nested
 * body (branches, loop bodies, parallel halves, handlers) is cleaned on its own through
 * mkOptSkipProg, so an emptied body becomes Skip wherever the constructor needs a program.
 */
package kiv.prog


trait rmAnnotationsProg { this: Prog =>
  
  def rmAnnotations: Prog =
    rmAnnotations(this)

  /**
   * Runs the Option-producing pass once and maps an empty result to Skip. For example,
   * Comp(LabeledAnnotation(a, b), LabeledAnnotation(c, d)) gives None, which becomes Skip.
   */
  private def rmAnnotations(prog: Prog): Prog =
    mkOptSkipProg(rmAnnotationsOpt(prog))

  /**
   * Joins the cleaned halves of a Comp and drops a missing half instead of inserting Skip. For
   * example, Comp(LabeledAnnotation(..), x) yields Some(x'); when both halves are missing the
   * result is None, and the enclosing level decides what to put there.
   */
  private def mkComp(prog1: Option[Prog], prog2: Option[Prog]) =
    (prog1, prog2) match {
      case (None, None) => None
      case (Some(p1), None) => Some(p1)
      case (None, Some(p2)) => Some(p2)
      case (Some(p1), Some(p2)) => Some(Comp(p1, p2))
    }

  // mkOptSkipProg should only be called _once_ with the result from
  // rmAnnotationsOpt; an empty result becomes Skip.
  private def mkOptSkipProg(progOpt: Option[Prog]) =
    progOpt match {
      case None => Skip 
      case Some(prog) => prog
    }

  // Important note: at the end, any 'rmAnnotationsOpt' should be called
  // by mkOptSkipProg(rmAnnotationsOpt(somethingelse)).
  private def rmAnnotationsOpt(prog: Prog): Option[Prog] = {
    // Only Comp passes its children's Option results on; every other constructor wraps its
    // children with rmAnnotations, so each of their slots holds a program.
    prog match {
      case Comp(prog1, prog2) =>
        mkComp(rmAnnotationsOpt(prog1), rmAnnotationsOpt(prog2))
      // An annotation contributes nothing; the None travels up through Comp until mkOptSkipProg
      // turns it into Skip.
      case LabeledAnnotation(_, _) => 
        None
      // These leaf and basic statements contain no subprograms, so they are returned as they are.
      case Skip | Abort | Pblocked => 
        Some(prog)
      case Parasg1(_) | Call(_, _) | Bcall(_, _, _) | Precall(_, _) =>
        Some(prog)
      case Assert(_) | Await(_) | Throw(_) => 
        Some(prog)
      case Exprprog(_) | Labreturn(_, _, _) => 
        Some(prog)
      case Javaunit(_, _, _) => 
        Some(prog)
      // Each branch is cleaned separately, and a branch that held only annotations becomes Skip.
      // For example, If(b, LabeledAnnotation(..), y) yields If(b, Skip, y').
      case If(bxp, prog1, prog2) =>
        Some(If(bxp, rmAnnotations(prog1), rmAnnotations(prog2)))
      case Itlif(bxp, prog1, prog2) =>
        Some(Itlif(bxp, rmAnnotations(prog1), rmAnnotations(prog2)))
      case While(bxp, prog) =>
        Some(While(bxp, rmAnnotations(prog)))
      case Itlwhile(bxp, prog) =>
        Some(Itlwhile(bxp, rmAnnotations(prog)))
      case Loop(prog, cxp) =>
        Some(Loop(rmAnnotations(prog), cxp))
      case Choose(choosevl, bxp, prog, prog2) =>
        Some(Choose(choosevl, bxp, rmAnnotations(prog), rmAnnotations(prog2)))
      case Itlchoose(choosevl, bxp, prog, prog2) =>
        Some(
          Itlchoose(choosevl, bxp, rmAnnotations(prog), rmAnnotations(prog2))
        )
      case Forall(forallvl, bxp, prog, _) =>
        Some(Forall(forallvl, bxp, rmAnnotations(prog)))
      case Let(vdl, prog) =>
        Some(Let(vdl, rmAnnotations(prog)))
      case Itllet(vdl, prog) =>
        Some(Itllet(vdl, rmAnnotations(prog)))
      case Por(prog1, prog2) =>
        Some(Por(rmAnnotations(prog1), rmAnnotations(prog2)))
      case Itlpor(prog1, prog2) =>
        Some(Itlpor(rmAnnotations(prog1), rmAnnotations(prog2)))
      // The protected body and each handler are cleaned independently; handlers keep their kind
      // and operation.
      case TryCatch(prog, handlers) =>
        val replprog0 = rmAnnotations(prog)
        val replhandlers = handlers map rmAnnotationsHandler
        Some(TryCatch(replprog0, replhandlers))
      case Pstar(prog) =>
        Some(Pstar(rmAnnotations(prog)))
      case When(prog) =>
        Some(When(rmAnnotations(prog)))
      case Apar(prog1, prog2) =>
        Some(Apar(rmAnnotations(prog1), rmAnnotations(prog2)))
      case Spar(prog1, prog2) =>
        Some(Spar(rmAnnotations(prog1), rmAnnotations(prog2)))
      case Rpar(prog1, prog2) =>
        Some(Rpar(rmAnnotations(prog1), rmAnnotations(prog2)))
      case Ipar(lbl1, prog1, lbl2, prog2) =>
        Some(Ipar(lbl1, rmAnnotations(prog1), lbl2, rmAnnotations(prog2)))
      case Iparl(lbl1, prog1, lbl2, prog2) =>
        Some(Iparl(lbl1, rmAnnotations(prog1), lbl2, rmAnnotations(prog2)))
      case Iparr(lbl1, prog1, lbl2, prog2) =>
        Some(Iparr(lbl1, rmAnnotations(prog1), lbl2, rmAnnotations(prog2)))
      case Iparlb(lbl1, prog1, lbl2, prog2) =>
        Some(Iparlb(lbl1, rmAnnotations(prog1), lbl2, rmAnnotations(prog2)))
      case Iparrb(lbl1, prog1, lbl2, prog2) =>
        Some(Iparrb(lbl1, rmAnnotations(prog1), lbl2, rmAnnotations(prog2)))
      case Nfipar(lbl1, prog1, lbl2, prog2) =>
        Some(Nfipar(lbl1, rmAnnotations(prog1), lbl2, rmAnnotations(prog2)))
      case Nfiparl(lbl1, prog1, lbl2, prog2) =>
        Some(Nfiparl(lbl1, rmAnnotations(prog1), lbl2, rmAnnotations(prog2)))
      case Nfiparr(lbl1, prog1, lbl2, prog2) =>
        Some(Nfiparr(lbl1, rmAnnotations(prog1), lbl2, rmAnnotations(prog2)))
      case Nfiparlb(lbl1, prog1, lbl2, prog2) =>
        Some(Nfiparlb(lbl1, rmAnnotations(prog1), lbl2, rmAnnotations(prog2)))
      case Nfiparrb(lbl1, prog1, lbl2, prog2) =>
        Some(Nfiparrb(lbl1, rmAnnotations(prog1), lbl2, rmAnnotations(prog2)))
      case Atomic(movertype, bxp, prog) =>
        Some(Atomic(movertype, bxp, rmAnnotations(prog)))
      // The label and its assertion stay as they are; only the labeled body is cleaned.
      case Labprog(label, assertion, prog) =>
        Some(Labprog(label, assertion, rmAnnotations(prog)))
    }
  }

  /**
   * Handler bodies go through the public rmAnnotations of the handler program, which applies the
   * same rule of turning an emptied body into Skip.
   */
  private def rmAnnotationsHandler(handler: ExceptionHandler):
          ExceptionHandler = handler match {
    case OpHandler(op, hprog) =>
      OpHandler(op, hprog.rmAnnotations)
    case DefaultHandler(hprog) =>
      DefaultHandler(hprog.rmAnnotations)
  }

}
