/*
 * Builds a Data ASM reduction specification from a non-final concurrent Data ASM, and generates
 * proof obligations showing that declared mover statements commute with the statements they might
 * interfere with. First it can inline chosen procedure calls, and it checks that every reduced
 * procedure has a single-step body. It then collects, from the procedures reachable concurrently,
 * the statements that touch the global state used by the reductions. Each mover is paired with
 * every such statement to produce commutation sequents. The current signature is switched to the
 * Data ASM's signature first, because fresh variables are generated against it later.
 */
package kiv.dataasm

import kiv.basic.{Parsererror, Typeerror, Usererror}
import kiv.expr.{Diae, ExceptionSpecification, Expr, FormulaPattern, Xov, formulafct}
import kiv.prog._
import kiv.printer.prettyprint.xformat
import kiv.proof.Seq
import kiv.proof.treeconstrs
import kiv.signature.{defnewsig, globalsig}
import kiv.spec._
import kiv.util.ScalaExtensions.ListExtensions
import kiv.util.primitive.detdifference
import kiv.util.primitive.detintersection
import kiv.util.primitive.detunion


// We compute the reductions
// - dataasms     current specification (the first one is the (reduced) Data ASM)
// - inlinecalls  List of procedures calls to be inlined
// - reductions   List of reductions
// The affected statements are the statements that modify the global state (excluding the thread identifier!).
object Reductions {

  /**
   * The result wraps the original head spec, the possibly inlined Data ASM, the inputs, and the
   * numbered mover theorems; user errors are raised as Parsererror or Usererror.
   */
  def mkdataasmreductionspec(specname : String, dataasms : List[Spec], inlinecalls : List[Proc], reductions : List[Reduction]) : Spec = {
    // Only the head of dataasms is used; for a reduced Data ASM spec, the reduced Data ASM inside
    // it is taken.
    val dataasm0 = dataasms.head match {
      case x : DataASMSpec => x
      case x : ReducedDataASMSpec => x.reduceddataasm
      case _ => throw Parsererror("A ASM reduction specification must built upon a (reduced) Data ASM specification" :: Nil)
    }

    if (!dataasm0.dataasmtype.isInstanceOf[ConcurrentDataASM] || dataasm0.dataasmtype.isFinal)
      throw Parsererror("A Data ASM reduction specification may only built upon a non-final concurrent Data ASM specification" :: Nil)

    // Must precede every defnewsig.new_xov_list call in move so that fresh names are chosen
    // against this signature.
    defnewsig.setcurrentsig(dataasm0.specsignature.toCurrentsig)

    // Each procedure to inline must have a subspec declaration, else a Parsererror names it; the
    // thread identifier is assumed to be present.
    val dataasm = if (inlinecalls.isEmpty) dataasm0 else {
      val substdecls0 = Reduced.getSubspecDeclarations(List(dataasm0))
      val inlinedecls = inlinecalls.map({
        proc => if (!substdecls0.contains(proc))
                  throw Parsererror(List(xformat("Could not find declaration for procedure ~A that is to be inlined", proc)))
                else substdecls0(proc)
      })

      // Every declaration's body is rewritten, so calls to inlined procedures vanish everywhere in
      // the machine.
      val inlineddecls = dataasm0.decllist.map(decl => decl.copy(declprocdecl = decl.declprocdecl.copy(prog = inlineCalls(decl.declprocdecl.prog, inlinedecls, dataasm0.threadid.get))))

      dataasm0.copy(decllist = inlineddecls)
    }
    // Recomputed after inlining so the declaration lookups below see the inlined bodies.
    val substdecls = Reduced.getSubspecDeclarations(List(dataasm))

    val procedureReductions = reductions.filterType[ProcedureReduction]
    val reducedprocs = procedureReductions.map(_.proc)
    reducedprocs.foreach (proc => substdecls.get(proc) match {
      case None => throw Parsererror(List(xformat("Could not find declaration for procedure ~A that is to be reduced", proc)))
      // A reduced procedure must exist and have a single-step body, as decided by isSinglestep.
      case Some(decl) => if (!isSinglestep(decl.prog)) throw Parsererror(List(xformat("Implementation for procedure ~A is not atomic but procedure is to be reduced", decl.proc)))
    })

    val atomicReductions = reductions.filterType[AtomicReduction]

    // the procedures reachable from the interface and internal operations (without recovery and initialization)
    val callgraph = Callgraph(dataasm.decllist)
    // Roots are interface and internal operations minus the recovery and initialization
    // procedures; the call graph closure below adds everything they transitively call.
    val initialconcurrent = dataasm.decllist.filter({ decl =>
      decl.decltype == InterfaceOperation || decl.decltype == InternalOperation
    }).map(_.declprocdecl.proc).toSet.diff(dataasm.crash.recoveryproc.map(_.proc).toSet + dataasm.initproc.proc)
    val concurrent = callgraph.reachableNodes(initialconcurrent)
    val concurrentdecls = dataasm.decllist.filter(decl => concurrent.contains(decl.declprocdecl.proc))
    val allcalls = concurrentdecls.flatMap(decl => Callgraph.getCalls(decl.declprocdecl.prog))
    val reducedcalls = allcalls.filter(callinfo => reducedprocs.contains(callinfo.call.proc))

    // This boolean variable is the bv that getAffectedStatements assigns branch and loop guards
    // to, turning a guard read into a statement; the assertion ensures it clashes with no state or
    // program variable.
    val testxov = globalsig.flexbool_var
    assert (!(dataasm.globalFullStateWithoutTid ++ dataasm.decllist.flatMap(_.declprocdecl.prog.allvars)).toSet.contains(testxov))

    // Example: a reduced call p(x + y; z) contributes x, y and z, and an atomic reduction
    // contributes all its variables; only those that are global state, excluding the thread id,
    // remain below.
    val affectedxovs = (reducedcalls.flatMap(_.call.apl.allparams.flatMap(_.free)) ++ atomicReductions.flatMap(_.atomic.allvars)).distinct
    val affectedstate = dataasm.globalFullStateWithoutTid.intersect(affectedxovs)
    val calls = Calls(dataasm)
    val affectedstatements = concurrentdecls.flatMap({ decl =>
    try {
      // With submachines present the declaration precondition is dropped in favour of true; any
      // failure is rethrown with the procedure name and the original cause attached.
      getAffectedStatements(decl.declprocdecl.proc, decl.declprocdecl.prog, if (!dataasm.submachines.isEmpty) globalsig.true_op else decl.pre, calls, substdecls, affectedstate, testxov)
    } catch {
      case e : Exception => throw Usererror("getAffectedStatements failed in procedure " + decl.declprocdecl.proc).initCause(e)
    }}).distinct

    // A mover type can move both ways, so the same procedure or atomic may appear in both the left
    // and right lists.
    val leftmoverprocs = procedureReductions.filter(_.movertype.movesLeft).map(_.proc)
    val rightmoverprocs = procedureReductions.filter(_.movertype.movesRight).map(_.proc)
    val leftmoveratomics = atomicReductions.filter(_.movertype.movesLeft)
    val rightmoveratomics = atomicReductions.filter(_.movertype.movesRight)

    // Atomics match on guard and body only, ignoring their mover annotation; other single-step
    // programs match by plain equality with a mover.
    def getAtomicMovers(movers : List[Atomic], affected : List[AffectedStatement]) : List[AffectedStatement] = {
      affected.filter{ case x => x.prog match {
        case a : Atomic =>
          val z = movers.find(m => m.bxp == a.bxp && m.prog == a.prog)
          z.isDefined
        case p =>
          isSinglestep(p) && movers.contains(p)}}
    }

    // the affected statements that are calls of mover procedures or mover atomics
    val leftmovers = affectedstatements.filter({_.prog match {case c : Call => leftmoverprocs.contains(c.proc) case _ => false}}) ++
      getAtomicMovers(leftmoveratomics.map(_.atomic), affectedstatements)
    // Because affectedstatements was made distinct, each mover statement appears here once per
    // kind of match.
    val rightmovers = affectedstatements.filter({_.prog match {case c : Call => rightmoverprocs.contains(c.proc) case _ => false}}) ++ 
      getAtomicMovers(rightmoveratomics.map(_.atomic), affectedstatements)

    def static_seq(seq : Seq) : Seq =
      SequentialPOs.static_seq_specvars(seq, dataasm.specvars)

    // Only an Atomic's own annotation counts here; calls to mover procedures yield false.
    def movesLeft(prog : AffectedStatement) = prog.prog match {
      case p : Atomic => p.movertype.movesLeft
      case _ => false
    }

    def movesRight(prog : AffectedStatement) = prog.prog match {
      case p : Atomic => p.movertype.movesRight
      case _ => false
    }

    // For a submachine interface call, the callee body's access to submachine state is combined
    // with the free variables of actual parameters outside that state; reads use all parameters,
    // writes only var and out parameters. Other statements use their own variables and assigned
    // variables.
    def readwrite(prog : AffectedStatement) : (List[Xov], List[Xov]) = prog.prog match {
      case Call(proc, apl) if dataasm.submachineInterface.contains(proc) =>
        val decl = substdecls(proc)
        val submachine = dataasm.submachines.find(_.interface.contains(proc)).get
        val readstate = detintersection(decl.prog.allvars, submachine.globalFullStateWithoutTid)
        val writtenstate = detintersection(decl.prog.asgvars, submachine.globalFullStateWithoutTid)
        val read = detunion(detdifference(apl.allparams, submachine.globalFullStateWithoutTid).flatMap(_.free).distinct, readstate)
        val written = detunion(detdifference(apl.avarparams ++ apl.aoutparams, submachine.globalFullStateWithoutTid).flatMap(_.free).distinct, writtenstate)
        (read, written)
      case _ => (prog.prog.allvars, prog.prog.asgvars)
    }

    /**
    Check whether moving left (where left is always the first program and right is always the second) is possible.
     * Construct the corresponding sequent, if it is not trivially valid.

     * @param left first (left) program
     * @param right second (right to be moved left) program
     */
    def move(left : AffectedStatement, right : AffectedStatement) : Option[Seq] = {
      val (readl0, writel0) = readwrite(left)
      val (readr0, writer0) = readwrite(right)

      // Only global state without the thread id matters; for example, if left writes g and right
      // only reads h, both intersections are empty and no obligation arises.
      val readl = detintersection(readl0, dataasm.globalFullStateWithoutTid).toSet
      val readr = detintersection(readr0, dataasm.globalFullStateWithoutTid).toSet
      val writtenl = detintersection(writel0, dataasm.globalFullStateWithoutTid).toSet
      val writtenr = detintersection(writer0, dataasm.globalFullStateWithoutTid).toSet

      if (readl.intersect(writtenr).isEmpty && readr.intersect(writtenl).isEmpty) None else {
        // A left statement annotated as moving right, or a right statement annotated as moving
        // left, yields no obligation.
        if (movesRight(left) || movesLeft(right)) None else {
          // actually generate sequent for checking reorderability
          val threadId = dataasm.threadid.get
          val varsleft = left.prog.allvars
          val varsright = right.prog.allvars
          // Non-global variables shared by both statements are renamed together with the thread
          // id, so the right statement runs as a different thread with its own locals.
          val clashvars = detdifference(detintersection(varsleft, varsright), dataasm.globalFullStateWithoutTid)
          val forbs = threadId :: detunion(varsleft, varsright)
          val pats = threadId :: detunion(left.prog.vars, right.prog.vars)
          val newvars = defnewsig.new_xov_list(threadId :: clashvars, pats, forbs, false)
          val newright = right.prog.repl(threadId :: clashvars, newvars, true)
          val newrightpre = right.pre.repl(threadId :: clashvars, newvars, true)
          // prevars are the variables assigned by either statement except the thread id; postvars
          // are fresh copies, and the equations bind the final values to them.
          val prevars = detdifference(detunion(left.prog.asgvars, newright.asgvars), dataasm.threadid.toList)
          val postvars = defnewsig.new_xov_list(prevars, prevars, detunion(left.prog.allvars, newright.allvars), false)
          // newvars.head is the fresh thread id, so this states that the two threads differ.
          val tidsneq = FormulaPattern.Neg(FormulaPattern.Eq(threadId, newvars.head))
          val preposteqs = formulafct.mk_conjunction(formulafct.mk_equation(prevars, postvars))

          // A precondition that is not plain true is turned into a leading Assert, so it becomes
          // part of the program run in the modality.
          val assertleft : Prog = if (left.pre != globalsig.true_op) Comp(Assert(left.pre), left.prog) else left.prog
          val assertright : Prog = if (newrightpre != globalsig.true_op) Comp(Assert(newrightpre), newright) else newright
          // The antecedent holds that left then right can finish with final values postvars; the
          // succedent demands the same final values when right runs before left.
          val oldtrace = Diae(Comp(assertleft, assertright), preposteqs, ExceptionSpecification.default_dia)
          val newtrace = Diae(Comp(assertright, assertleft), preposteqs, ExceptionSpecification.default_dia)

          // NOTE: We do not have to add the preconditions to the invariants since the precondition is
          // already in the corresponding diamond modality.
          Some(static_seq(treeconstrs.mkseq(tidsneq :: (dataasm.invariants :+ oldtrace), List(newtrace))))
        }
      }
    }

    // Every left mover is tried as the right argument against every affected statement, itself
    // included, and every right mover as the left argument; pairs without conflict yield None and
    // drop out.
    val leftmoveseqs = leftmovers.flatMap(leftmover => affectedstatements.flatMap(move(_, leftmover)))
    val rightmoveseqs = rightmovers.flatMap(rightmover => affectedstatements.flatMap(move(rightmover, _)))
    // Duplicate sequents are removed before numbering, giving theorems named reduction-0,
    // reduction-1 and so on.
    val moverPOs = (leftmoveseqs ++ rightmoveseqs).distinct.zipWithIndex.map({ case (sequent, index) => Theorem(s"reduction-$index", sequent, Nil, "")})

    return new DataASMReductionSpec(specname, dataasms.head, dataasm, inlinecalls, reductions, moverPOs)
  }

  /**
   * pre is the formula that holds right before prog, gathered from preceding asserts or the
   * declaration; true means nothing is known.
   */
  private case class AffectedStatement(pre: Expr, prog: Prog)

  /*
  collects the statements of the program that access the given variables.
   */
  private def getAffectedStatements(proc: Proc, prog: Prog, precondition: Expr, calls: Calls, subspecdecls: Map[Proc, Procdecl], vars: List[Xov], bv : Xov): List[AffectedStatement] = {
    // Walks prog and returns single-step statements that mention vars, each paired with a
    // precondition. Only the first statement reached keeps the incoming precondition; nested or
    // later parts start from true.
    prog match {
      // These never access state, so they contribute nothing.
      case Skip | Abort | LabeledAnnotation(_, _) | Assert(_) => Nil
      case p : Parasg1 => if (!p.allvars.intersect(vars).isEmpty) List(AffectedStatement(precondition, p)) else Nil
      case c : Comp =>
        val comps = Comp.flatten(prog)
        comps match {
          case Nil => ???
          // Leading asserts are conjoined into the precondition of the rest, which is then
          // processed as a single statement or a shorter Comp.
          case Assert(fma) :: rest => getAffectedStatements(proc, Comp(rest), formulafct.mk_t_f_con(precondition, fma), calls, subspecdecls, vars, bv)
          // The tail gets true, because the head may have changed the state that the precondition
          // described.
          case prog :: rest => getAffectedStatements(proc, prog, precondition, calls, subspecdecls, vars, bv) ++ getAffectedStatements(proc, Comp(rest), globalsig.true_op, calls, subspecdecls, vars, bv) 
        }
      case call @ Call(p, apl) =>
        // Only the free variables of the actual parameters decide whether a call is affected; a
        // call whose arguments avoid vars is ignored entirely.
        val affectedvars = apl.allparams.flatMap(_.free).distinct.intersect(vars)
        if (affectedvars.isEmpty) Nil else if (calls.isCallInsideMachine(p)) {
          // TODO: We could allow asserts in the pre-/postcondition of internal calls that do not contain local variables of the submachine
          val (input, _) = calls.splitParameters(call)      
          val affectedvars = input.allparams.flatMap(_.free).distinct.intersect(vars)
          if (affectedvars.isEmpty) Nil else ???
        } else subspecdecls.get(p) match {
          case None => throw Usererror(xformat("Can not call procedure ~A without a declaration", call))
          case Some(decl) =>
            // A single-step callee is kept as the call itself; otherwise the body, with formal
            // parameters replaced by actual ones, is searched recursively.
            if (isSinglestep(decl.prog)) List(AffectedStatement(precondition, call))
            else {
              // substitute the formal parameters by the actual ones and recurse
              val sprog = decl.prog.repl(decl.fpl.allparams, apl.allparams.map(_.asInstanceOf[Xov]), true)
              getAffectedStatements(proc, sprog, globalsig.true_op, calls, subspecdecls, vars, bv)
            }
        }
      // A guard reading affected state is recorded as the assignment bv := guard, so the read
      // becomes a single step that move can compare.
      case If(bxp, prog1, prog2) =>
        val assignments = bxp.free.intersect(vars) match {
          case Nil => Nil
          case _ => 
            val asg = Asg(bv, bxp)
            List(AffectedStatement(precondition, Parasg1(List(asg))))
        }
        
        val a = getAffectedStatements(proc, prog1, globalsig.true_op, calls, subspecdecls, vars, bv)
        val b = getAffectedStatements(proc, prog2, globalsig.true_op, calls, subspecdecls, vars, bv)
        detunion(assignments, detunion(a, b))
          
      // If both branches are single steps, the whole conditional is one statement; otherwise the
      // guard read is recorded through bv as for If.
      case Itlif(bxp, prog1, prog2) =>        
        val a = getAffectedStatements(proc, prog1, globalsig.true_op, calls, subspecdecls, vars, bv)
        val b = getAffectedStatements(proc, prog2, globalsig.true_op, calls, subspecdecls, vars, bv)
        if (bxp.free.intersect(vars).isEmpty) detunion(a, b) 
        else if (isSinglestep(prog1) && isSinglestep(prog2))
          List(AffectedStatement(precondition, If(bxp, prog1, prog2)))
        else { 
          val asg = Asg(bv, bxp)
          detunion(List(AffectedStatement(precondition, (Parasg1(List(asg))))), detunion(a, b))
        }

      // The guard is re-evaluated on every iteration, so its recorded read gets precondition true
      // rather than the incoming one.
      case While(bxp, prog) =>
        val assignments = bxp.free.intersect(vars) match {
          case Nil => Nil
          case _ => 
            val asg = Asg(bv, bxp)
            List(AffectedStatement(globalsig.true_op, Parasg1(List(asg))))
        }
        val a = getAffectedStatements(proc, prog, globalsig.true_op, calls, subspecdecls, vars, bv)
        detunion(assignments, a)
        
      // The atomic block is kept whole when its guard or body touches vars.
      case a @ Atomic(_, bxp, prog) => 
        if (bxp.free.++(prog.allvars).intersect(vars).isEmpty) Nil else List(AffectedStatement(precondition, a))

      case Por(prog1, prog2) =>
        val a = getAffectedStatements(proc, prog1, globalsig.true_op, calls, subspecdecls, vars, bv)
        val b = getAffectedStatements(proc, prog2, globalsig.true_op, calls, subspecdecls, vars, bv)
        detunion(a, b)

      // Bindings whose initial terms read affected state are recorded as one parallel assignment
      // of all variable declarations.
      case Let(vl, prog) => 
        val freevars = vl.filterType[Vardecl].flatMap(v => v.term.free)
        val assignments = freevars.intersect(vars) match {
          case Nil => Nil
          case _ => 
            List(AffectedStatement(precondition, Parasg1(vl.filterType[Vardecl].map(v => Asg(v.vari, v.term)))))
        }
        detunion(assignments, getAffectedStatements(proc, prog, globalsig.true_op, calls, subspecdecls, vars, bv))
      // Both branches are searched, each starting from precondition true.
      case Choose(vl, bxp, prog1, prog2) =>
        if (!bxp.free.intersect(vars).isEmpty) ???
        val b = getAffectedStatements(proc, prog1, globalsig.true_op, calls, subspecdecls, vars, bv)
        detunion(Nil, detunion(b, getAffectedStatements(proc, prog2, globalsig.true_op, calls, subspecdecls, vars, bv)))

      // Any other program form is rejected with a Usererror naming it.
      case _ => throw Usererror(List(xformat("Invalid program ~A in getAffectedStatements", prog)))
    }
  }
  
  
  /*
   * checks whether the program is a single step program
   */
  def isSinglestep(prog: Prog): Boolean = {
    // Skip, Atomic and Parasg1 are single steps; the Itl forms of let, if and choose are single
    // steps when their parts are. Plain If, Let, Choose, loops and calls never are.
    prog match {
      case Skip | _ : Atomic | _ : Parasg1 => true
      case p : Itllet => isSinglestep(p.prog)
      case p : Itlif => isSinglestep(p.prog1) && isSinglestep(p.prog2)
      case p : Itlchoose => isSinglestep(p.prog) && isSinglestep(p.prog2)
      case _ => false
    }
  }

  /**
   * inlines the calls of the procedures declared in 'inlinedecls' in 'prog'
   *
   * @param inlinedecls the procedure declarations to be inlined
   */
  def inlineCalls(prog : Prog, inlinedecls : List[Procdecl], threadId : Xov) : Prog = {
    // Structurally rebuilds prog, replacing only calls to procedures found in inlinedecls; the
    // listed parallel, exception and Java forms raise a Typeerror.
    prog match {
      // Leaves without subprograms are returned unchanged.
      case Skip | Abort | LabeledAnnotation(_, _) | Assert(_) | _ : Parasg1 => prog
      case Comp(p1, p2) => Comp(inlineCalls(p1, inlinedecls, threadId), inlineCalls(p2, inlinedecls, threadId))
      case If(bxp, p1, p2) =>
        If(bxp, inlineCalls(p1, inlinedecls, threadId), inlineCalls(p2, inlinedecls, threadId))
      case Itlif(bxp, p1, p2) =>
        Itlif(bxp, inlineCalls(p1, inlinedecls, threadId), inlineCalls(p2, inlinedecls, threadId))
      case While(bxp, prog1) =>
        While(bxp, inlineCalls(prog1, inlinedecls, threadId))
      case Itlwhile(bxp, prog1) =>
        Itlwhile(bxp, inlineCalls(prog1, inlinedecls, threadId))
      case Let(vdl, prog1) =>
        Let(vdl, inlineCalls(prog1, inlinedecls, threadId))
      case Itllet(vdl, prog1) =>
        Itllet(vdl, inlineCalls(prog1, inlinedecls, threadId))
      case Choose(vl, bxp, prog1, prog2) =>
        Choose(vl, bxp, inlineCalls(prog1, inlinedecls, threadId), inlineCalls(prog2, inlinedecls, threadId))
      case Itlchoose(vl, bxp, prog1, prog2) =>
        Itlchoose(vl, bxp, inlineCalls(prog1, inlinedecls, threadId), inlineCalls(prog2, inlinedecls, threadId))
      case Por(prog1, prog2) =>
        Por(inlineCalls(prog1, inlinedecls, threadId), inlineCalls(prog2, inlinedecls, threadId))
      case Itlpor(prog1, prog2) =>
        Itlpor(inlineCalls(prog1, inlinedecls, threadId), inlineCalls(prog2, inlinedecls, threadId))
      case Atomic(movertype, bxp, prog1) =>
        Atomic(movertype, bxp, inlineCalls(prog1, inlinedecls, threadId))
      case Call(proc, apl) =>
        inlinedecls.find(_.proc == proc) match {
          case Some(decl) =>
            // An inlined call may have no out parameters, only the thread id as value parameter,
            // and only variables as actual parameters, so formals can be replaced by actuals
            // directly.
            assert (apl.aoutparams.isEmpty)
            assert (apl.avalueparams.toSet.subsetOf(Set[kiv.expr.PExpr](threadId)))
            assert (apl.allparams.forall(_.xovp))
            val impl = decl.prog.replace_prog(decl.fpl.allparams, apl.allparams.map(_.asInstanceOf[Xov]), true)
            // The substituted body is followed by a Skip in sequence.
            Comp(impl, Skip)
          case None => prog
        }
      case When(prog) => When(inlineCalls(prog, inlinedecls, threadId))        
      case Pstar(prog) =>
        Pstar(inlineCalls(prog, inlinedecls, threadId))
      case Loop(prog, cxp) =>
        Loop(inlineCalls(prog, inlinedecls, threadId), cxp)
      // These forms cannot be inlined through and abort the whole specification construction.
      case _ : TryCatch | _ : Throw | _ : Labprog | _ : Labreturn | _ : Javaunit |
           Pblocked | _ : Precall =>
        throw Typeerror(List("Illegal program in inlineCalls"))
      case _ : Ipar | _ : Iparl | _ : Iparr | _ : Iparlb | _ : Iparrb |
           _ : Nfipar | _ : Nfiparl | _ : Nfiparr | _ : Nfiparlb | _ : Nfiparrb =>
        throw Typeerror(List("Illegal program in inlineCalls"))
      case _ : Forall | _ : Apar | _ : Spar | _ : Rpar | _ : Bcall | _ : Exprprog | _ : Await =>
        throw Typeerror(List("Illegal program in inlineCalls"))
    }
  }

}
