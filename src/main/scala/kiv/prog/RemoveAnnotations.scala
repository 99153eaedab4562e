/*
 * Strips annotations and labels from KIV program trees, optionally keeping the assertions scoped
 * to one specification or lemma. The two entry points on PExpr first set the shared variables
 * keptspeclemname and calledproc and then start rmannotations. rmannotations recurses through
 * Prog, PAp and Expr nodes and reads those variables at each Annotated or Labeled2 node, so
 * calling it directly relies on whatever the variables last held. Procedure declarations and
 * declaration goals route their body through the procedure-based entry point.
 */
package kiv.prog

import kiv.expr._
import kiv.lemmabase._
import kiv.basic.Typeerror
import kiv.util.KIVDynamicVariable

object remove_annotations {
  /**
   * Some((specname, lemname)) selects keep mode, in which scoped assertions and labels survive.
   * None means every assertion is dropped and labels that have a body are unwrapped.
   */
  val keptspeclemname =
    new KIVDynamicVariable[Option[(String, String)]](None)
  /**
   * Procedure written into Labeled2 nodes that carry none, as decided by replOptProc.
   */
  val calledproc =
    new KIVDynamicVariable[Option[Proc]](None)

  //helper function that only filters out the assertions we are interested in given the speclemname
  def filterAssertions(assertionlist: List[Assertion], specname: String, lemname: String) = {
    // Example: with specname "S" and lemname "L", a UniversalScope assertion is kept, a ProofScope
    // naming "L" is kept, and a SpecScope naming only "T" is dropped.
    def isOneWeWantToKeep(assertion: Assertion): Boolean =
      assertion.scope match {
        case UniversalScope => true
        case ps: ProofScope => ps.proofNames.contains(lemname)
        case ss: SpecScope => ss.specNames.contains(specname)
      }

    assertionlist.filter(isOneWeWantToKeep(_))
  }
}

import remove_annotations._

trait RemoveAnnotationsProcdecl {
  self: Procdecl =>
  def remove_annotations: Procdecl =
    // Keeps the declared procedure and parameters, and passes proc on so that unlabelled
    // procedures inside the body get filled in.
    Procdecl(proc, fpl, prog.remove_annotations(proc))
}

trait RemoveAnnotationsPExpr {
  self: PExpr =>
  /*remove all annotations and labeleds except the assertions scoped to
  the given specification or lemma*/
  def remove_annotations_except(specname: String, lemname: String): PExpr = {
    // Both variables are set before recursing. Clearing calledproc makes replOptProc return
    // Labeled2 procedures as they are.
    keptspeclemname.value = Some((specname, lemname))
    calledproc.value = None
    self.rmannotations
  }

  /*remove all annotations and labeleds, proc is the called procedure*/
  def remove_annotations(proc: Proc): PExpr = {
    // With no kept spec or lemma, the recursion removes every assertion and unwraps labels.
    keptspeclemname.value = None
    calledproc.value = Some(proc)
    self.rmannotations
  }

  def rmannotations: PExpr
}

trait RemoveAnnotationsExpr {
  self: Expr =>
  def rmannotations: PExpr = this
}

trait RemoveAnnotationsPAp {
  self: PAp =>
  def rmannotations: PExpr = {
    // Expression parts are left untouched because Expr.rmannotations returns the node itself, so
    // only program-valued parts are recursed into.
    val spfct = if (pfct.exprp) pfct else pfct.rmannotations
    val sptermlist = ptermlist.map(pex => if (pex.exprp) pex else pex.rmannotations)
    if ((spfct eq pfct) && (sptermlist eq ptermlist)) this
    else PAp(spfct, sptermlist)
  }
}

trait RemoveAnnotationsProg {
  self: Prog =>
  private def replOptProc(optProc: Option[Proc]): Option[Proc] =
    // Example: with calledproc Some(p), None becomes Some(p) and Some(p) stays, while Some(q) is
    // kept but reported as an internal error. With calledproc None, any input is returned as
    // given.
    if (optProc.isEmpty) calledproc.value
    else if (optProc == calledproc.value) optProc
    else {
      if (calledproc.value.nonEmpty) System.err.println("Internal error: Different procs in remove_annotations.")
      optProc
    }

  def rmannotations: PExpr = this match {
    case Parasg1(_) =>
      val sasgl =
        assignlist1.map(asg => {
          if (asg.asgp)
            // Only real assignments carry a term to clean, so other entries pass through.
            Asg(asg.vari, asg.term.rmannotations)
          else asg
        })
      if (sasgl eq assignlist1) this
      else Parasg1(sasgl)
    case c@Comp(_, _) =>
      // Flattening lists the statements of nested compounds together, so each Annotated or
      // Labeled2 statement can be dropped by yielding None from the flatMap.
      val stmts = c.flatten_comp
      val rmStmts = stmts flatMap {
        case annotated@Annotated(optlabel, optaction, assertions, optprog) =>
          val filteredAssertions = keptspeclemname.value match {
            case Some((specname, lemname)) => filterAssertions(assertions, specname, lemname)
            case None => Nil
          }
          val soptprog = optprog.map(_.rmannotations)
          // With no kept assertions the annotation disappears: its cleaned body, if any, takes its
          // place, and an Annotated without a body vanishes from the sequence.
          if (filteredAssertions.isEmpty) soptprog
          else if (optprog == soptprog && assertions == filteredAssertions) Some(annotated)
          else Some(Annotated(optlabel, optaction, filteredAssertions, soptprog))
        case labeled@Labeled2(label, specname, optproc, optaction, substlist, optprog) =>
          val soptprog = optprog.map(_.rmannotations)
          val soptproc = replOptProc(optproc)
          // In procedure mode the label is removed entirely, leaving only the cleaned body or
          // nothing.
          if (keptspeclemname.value.isEmpty) soptprog
          else if ((optprog eq soptprog) && (soptproc eq optproc)) Some(labeled)
          else Some(Labeled2(label, specname, soptproc, optaction, substlist, soptprog))
        case prog => Some(prog.rmannotations)
      }
      if (rmStmts.nonEmpty)
        progfct.mk_comp_2(rmStmts)
      else {
        System.err.println("remove_annotations found a Compound with nothing but Annotateds and Labeleds.")
        // Every statement was dropped, so a single substitute is built from the first one. A
        // Labeled2 goes through the standalone Labeled2 case, a labelled Annotated keeps only its
        // label, and anything else becomes Skip.
        stmts.head match {
          case l@Labeled2(_, _, _, _, _, _) => l.rmannotations
          case Annotated(Some(lbl), optaction, _, _) => Annotated(Some(lbl), None, Nil, None)
          case _ => Skip
        }
      }
    // Outside a compound, a bodiless label is not removed: in procedure mode it stays with its
    // procedure filled in, while a label with a body is replaced by the cleaned body.
    case l@Labeled2(label, specname, optproc, optaction, substlist, optprog) =>
      keptspeclemname.value match {
        case Some(_) =>
          val soptprog = optprog.map(_.rmannotations)
          val soptproc = replOptProc(optproc)
          if ((optprog eq soptprog) && (soptproc eq optproc)) l
          else Labeled2(label, specname, soptproc, optaction, substlist, soptprog)
        case None =>
          optprog match {
            case Some(prg) => prg.rmannotations
            case None => Labeled2(label, specname, replOptProc(optproc), optaction, substlist, None)
          }
      }
    case a@Annotated(optlabel, optaction, al, optprog) =>
      if (!optlabel.isEmpty)
        System.err.println("remove_annotations found an Annotated program with label.")
      val rmassertions =
        keptspeclemname.value match {
          case Some((specname, lemname)) => filterAssertions(al, specname, lemname)
          case None => Nil
        }
      val soptprog = optprog.map(_.rmannotations)
      // Unlike inside a compound, an Annotated without a body stays here even when no assertion
      // survives, becoming an Annotated with an empty assertion list.
      if (rmassertions.isEmpty && !soptprog.isEmpty) soptprog.get
      else if (optprog == soptprog && al == rmassertions) a
      else Annotated(optlabel, optaction, rmassertions, soptprog)

    case ai: AnyIf
    => val sbxp = ai.bxp.rmannotations
      val sprog1 = ai.prog1.rmannotations
      val soptprog2 = ai.optprog2.map(_.rmannotations)
      // Rebuilt through the instance's own AnyIf method with the cleaned condition and branches.
      ai.AnyIf(sbxp, sprog1, soptprog2)
    case TryCatch(prog, handlerlist)
    => val sprog = prog.rmannotations
      val hanr = handlerlist.map({
        case oh: OpHandler
        => OpHandler(oh.op, oh.prog.rmannotations)
        case dh: DefaultHandler
        => DefaultHandler(dh.prog.rmannotations)
      })
      if ((sprog eq prog) && handlerlist == hanr) this
      else TryCatch(sprog, hanr)

    // Returned as is, with no recursion into its parts.
    case fj: Throw => fj //supposed to contain no programs
    case aw: AnyWhile
    => val sbxp = aw.bxp.rmannotations
      val sprog = aw.prog.rmannotations
      aw.AnyWhile(sbxp, sprog)
    case pstar@Pstar(prog)
    => val sprog = prog.rmannotations
      if (prog eq sprog) pstar
      else Pstar(sprog)
    case loop@Loop(prog, _)
    => val sprog = prog.rmannotations
      if (prog eq sprog) loop
      else Loop(sprog, loop.cxp)
    case Call(_, _)
    => val savar = apl.avalueparams.map(_.rmannotations)
      if (savar eq apl.avalueparams) this
      else Call(proc, Apl(savar, apl.avarparams, apl.aoutparams))
    case Bcall(_, _, _)
    => val savar = apl.avalueparams.map(_.rmannotations)
      if (savar eq apl.avalueparams) this
      else Bcall(proc, Apl(savar, apl.avarparams, apl.aoutparams), cxp)
    case let: AnyLet
    => val svdl = let.vdl.map((vd: Vdecl) => if (vd.vardeclp) Vardecl(vd.vari, vd.term.rmannotations) else vd)
      val sprog = let.prog.rmannotations
      let.AnyLet(svdl, sprog)
    case Skip | Abort | Pblocked | _: Await => this //supposed to contain no programs
    case choose: AnyChoose
    => val sprog = prog.rmannotations
      val sprog2 = prog2.rmannotations
      // The bound variables and simple condition are reused; only the two programs are cleaned.
      choose.AnyChoose(choose.choosevl, choose.simplebxp, sprog, sprog2)
    case Forall(forallvl, bxp, prog, orgf)
    => val sprog = prog.rmannotations
      if (prog eq sprog) this
      else Forall(forallvl, bxp, sprog, orgf)
    case IntPar(lbl1, prog1, lbl2, prog2, fair, precedence)
    => val sprog1 = prog1.rmannotations
      val sprog2 = prog2.rmannotations
      if ((prog1 eq sprog1) && (prog2 eq sprog2)) this
      else IntPar(lbl1, sprog1, lbl2, sprog2, fair, precedence)
    case par: AnyPar
    => val sprog1 = par.prog1.rmannotations
      val sprog2 = par.prog2.rmannotations
      par.AnyPar(sprog1, sprog2)
    case por: AnyPor
    => val sprog1 = por.prog1.rmannotations
      val sprog2 = por.prog2.rmannotations
      por.AnyPor(sprog1, sprog2)
    case Atomic(movertype, bxp, prog)
    => val sprog = prog.rmannotations
      if (prog eq sprog) this
      else Atomic(movertype, bxp, sprog)
    //supposed to contain no programs
    case _: Exprprog => this
    case When(prog)
    => val sprog = prog.rmannotations
      if (prog eq sprog) this
      else When(sprog)

    // Precall nodes are rejected with a Typeerror instead of being traversed.
    case _: Precall => throw Typeerror(List("rmannotations undefined for precall"))
    case rp@ReturnProg(_, retexprlist)
    => val sretexpr = retexprlist.map(_.rmannotations.toExpr)
      if (sretexpr eq retexprlist) rp
      else ReturnProg(rp.returnlabel, sretexpr)
    case ra@ReturnAsg(_, _)
    => val sbody = ra.body.rmannotations
      if (ra.body eq sbody) this
      else ReturnAsg(ra.optXov, sbody)
  }

}

trait RemoveAnnotationsLemmagoal {
  self: Lemmagoal =>
  def remove_annotations: Lemmagoal = this match {
    // Only declaration goals contain a program, so every other goal is returned unchanged.
    case Declarationgoal(pre, procdecl) => Declarationgoal(pre, procdecl.remove_annotations)
    case _ => this
  }
}
