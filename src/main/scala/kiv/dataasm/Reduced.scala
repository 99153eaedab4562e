package kiv.dataasm

import kiv.basic.{Parsererror, Typeerror, Usererror}
import kiv.expr.{Expr, Xov, formulafct}
import kiv.parser.PreContractTheorem
import kiv.printer.prettyprint
import kiv.prog.{Abort, Apl, Assert, Atomic, Call, Choose, Comp, Fpl, If, Itlif, LabeledAnnotation, Let, Mode, NoMover, Opdeclaration, Parasg1, Por, Proc, Procdecl, ProcType, Prog, Skip, While}
import kiv.signature.{defnewsig, globalsig}
import kiv.spec.{ConcurrentDataASM, CrashSpecification, DataASMOption, DataASMReductionSpec, DataASMType, ReducedDataASMSpec, SequentialDataASM, Spec}
import kiv.util.{DefaultEdge, MultiGraph}
import kiv.util.ScalaExtensions._
import kiv.spec.DataASMOptions.CompleteState
import kiv.dataasm.ProofObligations.{mkdataasmspec, split_sequential_concurrent}

object Reduced {
  def isSimpleAtomic(prog: Prog): Boolean = prog match {
      case Skip | Abort | _:Parasg1 | _:LabeledAnnotation | _:Atomic =>
        true
      case Let(vdl, prog) =>
        isSimpleAtomic(prog)
      case c:Choose =>
        isSimpleAtomic(c.prog) && isSimpleAtomic(c.prog2)
      case Itlif(_, prog1, prog2) =>
        isSimpleAtomic(prog1) && isSimpleAtomic(prog2)
      case c:Comp =>
        val statements = Comp.flatten(c)
        val nonannotstatements = statements.filterNot(_.isInstanceOf[LabeledAnnotation])
        // A composition counts as simple only if exactly one statement remains after dropping
        // labeled annotations. A composition of annotations only gives size 0 and is not simple.
        nonannotstatements.size == 1 && isSimpleAtomic(nonannotstatements.head)
      case Por(prog1, prog2) =>
        isSimpleAtomic(prog1) && isSimpleAtomic(prog2)
      case _ =>
        false
    }

   /**
   * Removes nested atomic { } blocks with a trivial guard whose body is simple (see isSimpleAtomic),
   * if they have no mover type or only contain skip or abort. Top-level atomic blocks are kept.
   */
  private def removeSingletonAtomics(prog: Prog, toplevel: Boolean): Prog = prog match {
    case Skip | Abort | _:Parasg1 | _:LabeledAnnotation | _:Call => prog
    case Comp(prog1, prog2) => Comp(removeSingletonAtomics(prog1, toplevel=false), removeSingletonAtomics(prog2, toplevel=false))
    case If(bxp, prog1, prog2) => If(bxp, removeSingletonAtomics(prog1, toplevel=false), removeSingletonAtomics(prog2, toplevel=false))
    case While(bxp, prog) => While(bxp, removeSingletonAtomics(prog, toplevel=false))
    case Let(vdl, prog) => Let(vdl, removeSingletonAtomics(prog, toplevel=false))
    case Choose(vl, bxp, prog1, prog2) =>
      Choose(vl, bxp, removeSingletonAtomics(prog1, toplevel=false), removeSingletonAtomics(prog2, toplevel=false))
    case Itlif(bxp, prog1, prog2) => Itlif(bxp, removeSingletonAtomics(prog1, toplevel=false), removeSingletonAtomics(prog2, toplevel=false))
    // This case must stay before the next one, so an outermost atomic block is kept even when its
    // guard is true and its body is simple.
    case _:Atomic if toplevel => prog
    // An atomic block is unwrapped only when its guard is literally true and its body passes
    // isSimpleAtomic. Its body is never traversed, so nested atomics inside a kept block stay as
    // they are.
    case Atomic(movertype, bxp, atomic) if movertype == NoMover || atomic == Skip || atomic == Abort =>
      if(bxp == globalsig.true_op && isSimpleAtomic(atomic)) atomic else prog
    case _:Atomic => prog
    case Por(prog1, prog2) =>
      Por(removeSingletonAtomics(prog1, toplevel=false), removeSingletonAtomics(prog2, toplevel=false))
    case _ => throw Usererror(List(prettyprint.xformat("Invalid program ~A in removeSingletonAtomics", prog)))
  }

    /**
   * Computes and adds atomicity information for operations in the list of concurrentdecls,
   * and removes superfluous atomicity blocks in a second step.
   * parameters:
   *   concurrentdecls: Declarations of the concurrent operations
   *   finaldecls: Complete set of final declarations that can occur at the leaves of the resulting operation call tree
   *   calls: Information about the paths on which variables are accessed
   *   fullstate: The full program state
   *   atomicityInference: The mover patterns used for the inference
   *   alldecls: Declarations of all concurrent operations
   * returns:
   *   The declarations with atomicity information
   */
  private def inferAtomicBlocks(concurrentdecls: List[Opdeclaration], finaldecls: Map[Proc, Procdecl],
                                calls: Calls, fullstate: Set[Xov],
                                atomicityInference: AtomicityInference,
                                alldecls: List[Opdeclaration]): List[Opdeclaration] = {
    // State variables passed as var or out parameter to some operation are read-write, all others are read-only
    val readonlystate = fullstate -- (alldecls.flatMap{decl =>
      val fpl = decl.declprocdecl.fpl
      (fpl.fvarparams ++ fpl.foutparams).toSet
    })
    val readwritestate = (fullstate -- readonlystate)
    concurrentdecls.map{decl =>
      // Ownership is given to this operation's parameters minus the read-write state variables.
      val localAtomicityInference = atomicityInference.withLocalVariableOwnership(
        decl.declprocdecl.fpl.allparams.toSet -- readwritestate)
      val procdecl = decl.declprocdecl

      val atomicprog = removeSingletonAtomics(localAtomicityInference.apply(procdecl.prog, finaldecls, calls), toplevel=true)
      val newprocdecl = procdecl.copy(prog = atomicprog)

      decl.copy(declprocdecl = newprocdecl)
    }
  }

  def rewriteDeclarationProg(decl: Opdeclaration, f: (Symbol, Prog) => Prog): Opdeclaration = {
    val newprog = f(decl.declprocdecl.procsym, decl.declprocdecl.prog)
    val newprocdecl = decl.declprocdecl.copy(prog = newprog)
    // Keep location in case an error occurs during a later pass
    val res = decl.copy(declprocdecl = newprocdecl)
    // copy only carries constructor fields, so preprog and location are set again by hand.
    res.preprog = decl.preprog
    res.location = decl.location
    res
  }
  def rewriteDeclaration(decl: Opdeclaration, f: (Procdecl) => Procdecl): Opdeclaration = {
    val newprocdecl = f(decl.declprocdecl)
    // Keep location in case an error occurs during a later pass
    val res = decl.copy(declprocdecl = newprocdecl)
    res.preprog = decl.preprog
    res.location = decl.location
    res
  }


  /** Removes assertions that occur as one side of a sequential composition. */
  def removeAssertions(prog: Prog): Prog = prog match {
    case Skip | Abort | _:Parasg1 | _:Call | _:LabeledAnnotation | _:Atomic => prog
    // Only an assertion that is directly one side of a composition is dropped. An assertion
    // reached on its own falls to the error case, and atomic bodies are kept untouched.
    case Comp(_:Assert, prog2) => removeAssertions(prog2)
    case Comp(prog1, _:Assert) => removeAssertions(prog1)
    case Comp(prog1, prog2) => Comp(removeAssertions(prog1), removeAssertions(prog2))
    case If(bxp, prog1, prog2) => If(bxp, removeAssertions(prog1), removeAssertions(prog2))
    case Itlif(bxp, prog1, prog2) => Itlif(bxp, removeAssertions(prog1), removeAssertions(prog2))
    case While(bxp, prog) => While(bxp, removeAssertions(prog))
    case Let(vdl, prog) => Let(vdl, removeAssertions(prog))
    case Choose(vl, bxp, prog1, prog2) => Choose(vl, bxp, removeAssertions(prog1), removeAssertions(prog2))
    case Por(prog1, prog2) => Por(removeAssertions(prog1), removeAssertions(prog2))
    case _ => throw Usererror(List(prettyprint.xformat("Invalid program ~A in removeAnnotations", prog)))
  }

  /** Replaces the guard of an atomic block by true if all of its conjuncts are among the established guards */
  def removeEstablishedGuards(prog: Prog, establishedGuards: List[Expr]): Prog = prog match {
    case Skip | Abort | _:Parasg1 | _:Call | _:LabeledAnnotation => prog
    case atomic@Atomic(movertype, bxp, prog) =>
      // All conjuncts must match some established guard modulo AC, or the block is left unchanged;
      // there is no partial removal. Example: with guard a ∧ b, established [b, a] gives true, and
      // [a] leaves a ∧ b.
      val conjuncts = bxp.split_conjunction
      val remaining = conjuncts.filter(g => !establishedGuards.exists(_.eql_mod_ac(g)))
      if(remaining.isEmpty) Atomic(movertype, globalsig.true_op, prog) else atomic
    case Comp(prog1, prog2) =>
      Comp(removeEstablishedGuards(prog1, establishedGuards), removeEstablishedGuards(prog2, establishedGuards))
    case If(bxp, prog1, prog2) =>
      If(bxp, removeEstablishedGuards(prog1, establishedGuards), removeEstablishedGuards(prog2, establishedGuards))
    case Itlif(bxp, prog1, prog2) =>
      Itlif(bxp, removeEstablishedGuards(prog1, establishedGuards), removeEstablishedGuards(prog2, establishedGuards))
    case While(bxp, prog) => While(bxp, removeEstablishedGuards(prog, establishedGuards))
    case Let(vdl, prog) => Let(vdl, removeEstablishedGuards(prog, establishedGuards))
    case Choose(vl, bxp, prog1, prog2) =>
      Choose(vl, bxp, removeEstablishedGuards(prog1, establishedGuards), removeEstablishedGuards(prog2, establishedGuards))
    case Por(prog1, prog2) => Por(removeEstablishedGuards(prog1, establishedGuards), removeEstablishedGuards(prog2, establishedGuards))
    case _ => throw Usererror(List(prettyprint.xformat("Invalid program ~A in removeEstablishedGuards", prog)))
  }

  /** Extracts declprocdecls from the list of subspecs */
  def getSubspecDeclarations(subspecs: List[Spec]): Map[Proc, Procdecl] = {
    // Only Procdecl entries are kept. If a procedure is declared twice, toMap keeps the later one.
    subspecs.flatMap(_.specdecls).map(_.declprocdecl).filterType[Procdecl].map(procdecl => procdecl.proc -> procdecl).
      toMap
  }

  /** Renames a single procedure to `newasmname`, under the assumption that it belongs to the ASM `oldasmname` */
  def renameProcedure(proc: Proc, oldasmname: Symbol, newasmname: Symbol): Proc = {
    // The old name must be followed by "_". Example: with old name A and new name B, A_op becomes
    // B_op, while Aop and AB_op are returned unchanged.
    if (!proc.procsym.name.startsWith(oldasmname.name + "_")) return proc
    val newname = newasmname.name + "_" + proc.procsym.name.drop(oldasmname.name.size + 1)
    proc.copy(procsym = Symbol(newname))
  }

  /** Renames multiple procedures according to `renaming`, and rewrites their parameters according
    * to the corresponding function in `rewrite`.
    */
  def renameProcedures(prog: Prog, renaming: Map[Proc, Proc], rewrite: Map[Proc, Apl=>Apl]): Prog = prog match {
    case Skip | Abort | _:Parasg1 | _:LabeledAnnotation | _:Assert => prog
    case Comp(prog1, prog2) => Comp(renameProcedures(prog1, renaming, rewrite), renameProcedures(prog2, renaming, rewrite))
    case If(bxp, prog1, prog2) => If(bxp, renameProcedures(prog1, renaming, rewrite), renameProcedures(prog2, renaming, rewrite))
    case Itlif(bxp, prog1, prog2) => Itlif(bxp, renameProcedures(prog1, renaming, rewrite), renameProcedures(prog2, renaming, rewrite))
    case Let(vdl, prog) => Let(vdl, renameProcedures(prog, renaming, rewrite))
    case Choose(vl, bxp, prog1, prog2) =>
      Choose(vl, bxp, renameProcedures(prog1, renaming, rewrite), renameProcedures(prog2, renaming, rewrite))
    case Atomic(movertype, bxp, prog) => Atomic(movertype, bxp, renameProcedures(prog, renaming, rewrite))
    case Por(prog1, prog2) => Por(renameProcedures(prog1, renaming, rewrite), renameProcedures(prog2, renaming, rewrite))
    case While(bxp, prog) => While(bxp, renameProcedures(prog, renaming, rewrite))

    case Call(proc, apl) =>
      // Calls missing from either map keep their procedure and actual parameters. The rewrite map
      // is looked up by the original procedure.
      val newproc = renaming.getOrElse(proc, proc)
      val newapl = rewrite.getOrElse(proc, (apl: Apl) => apl)(apl)
      Call(newproc, newapl)
    case _ => throw Usererror(List(prettyprint.xformat("Invalid program ~A in renameProcedures", prog)))
  }

  private def rewriteCalls(prog: Prog, rewrites: Map[Proc, (Proc, Fpl, Apl => Apl)]): Prog = prog match {
    case Skip | Abort | _:Parasg1 | _:LabeledAnnotation => prog
    case Comp(prog1, prog2) => Comp(rewriteCalls(prog1, rewrites), rewriteCalls(prog2, rewrites))
    case Call(proc, apl) =>
      rewrites.get(proc) match {
        // The Fpl in the rewrite tuple is not used here; only the new procedure and the parameter
        // rewrite are applied.
        case Some((newproc, _, rewriteapl)) => Call(newproc, rewriteapl(apl))
        case None => prog
      }
    case While(bxp, prog) => While(bxp, rewriteCalls(prog, rewrites))
    case If(bxp, prog1, prog2) => If(bxp, rewriteCalls(prog1, rewrites), rewriteCalls(prog2, rewrites))
    case Choose(vl, bxp, prog1, prog2) => Choose(vl, bxp, rewriteCalls(prog1, rewrites), rewriteCalls(prog2, rewrites))
    case Por(prog1, prog2) => Por(rewriteCalls(prog1, rewrites), rewriteCalls(prog2, rewrites))
    case Atomic(movertype, bxp, prog) => Atomic(movertype, bxp, rewriteCalls(prog, rewrites))
    case Let(vdl, prog) => Let(vdl, rewriteCalls(prog, rewrites))
    case _ => throw Usererror(List(prettyprint.xformat("Invalid program ~A in rewriteCalls", prog)))
  }


  /**
    * Removes parameters of the operations that are state variables which are not used
    * (in the precondition or the program) by any procedure reachable from the operation.
    * Nothing is removed if the option CompleteState is given.
    *
    * @param statevars The full list of state variables.
    * @param decls Final declarations.
    * @param options Options of the Data ASM.
    * @return The new list of declarations and the list of the new procedures.
    */
  private def removeSuperfluousVariables(statevars: List[Xov], decls: List[Opdeclaration],
                                         options: List[DataASMOption]):
  (List[Opdeclaration], List[Proc]) = {
    // With CompleteState, the declarations and procedures are returned unchanged.
    if(options.contains(CompleteState)) return (decls, decls.map(_.declprocdecl.proc))
    // Determine which procedures might call which
    val callgraph = new MultiGraph[Proc, DefaultEdge[Proc]]()
    decls.foreach(decl => callgraph.add(decl.declprocdecl.proc))
    decls.foreach(decl => decl.declprocdecl.prog.get_procnames.foreach(proc =>
      if (callgraph.contains(proc)) callgraph.add(DefaultEdge(decl.declprocdecl.proc, proc))))

    val rewrites = decls.map(decl => {
      val reachable = callgraph.reachableNodes(Set(decl.declprocdecl.proc))
      // Variables used in one of the reachable procedures
      val usedvars = reachable.flatMap(proc => {
        val decl = decls.find(_.declprocdecl.proc == proc).get
        val prog = decl.declprocdecl.prog
        decl.pre.free.toSet ++ prog.allvars
      })

      val proc = decl.declprocdecl.proc
      val fpl = decl.declprocdecl.fpl
      // A parameter is superfluous only if it is a state variable and occurs neither in the
      // precondition nor in the program of any procedure reachable from this one.
      val superfluous = (fpl.allparams.toSet intersect statevars.toSet) diff usedvars
      // Mode entries and formal parameters are paired by position, so both lists are filtered with
      // the same mask. Example: value params (x, s, y) with s superfluous keep mode entries 1 and
      // 3.
      val newmodeval = proc.mode.mvalueparams.zip(fpl.fvalueparams).filter(pair => !superfluous.contains(pair._2)).unzip._1
      val newmodevar = proc.mode.mvarparams.zip(fpl.fvarparams).filter(pair => !superfluous.contains(pair._2)).unzip._1
      val newmodeout = proc.mode.moutparams.zip(fpl.foutparams).filter(pair => !superfluous.contains(pair._2)).unzip._1
      val newproc = proc.copy(proctype = ProcType(newmodeval, newmodevar, newmodeout, proc.resulttype))

      val newfpl = Fpl(fpl.fvalueparams.filter(!superfluous.contains(_)), fpl.fvarparams.filter(!superfluous.contains(_)), fpl.foutparams.filter(!superfluous.contains(_)))
      val rewriteApl: Apl => Apl = apl => {
        // Actual parameters are filtered by the position of the callee's formal parameters, so
        // call sites keep matching the shortened Fpl.
        val newvals = apl.avalueparams.zip(fpl.fvalueparams).filter(pair => !superfluous.contains(pair._2)).unzip._1
        val newvars = apl.avarparams.zip(fpl.fvarparams).filter(pair => !superfluous.contains(pair._2)).unzip._1
        val newouts = apl.aoutparams.zip(fpl.foutparams).filter(pair => !superfluous.contains(pair._2)).unzip._1
        Apl(newvals, newvars, newouts)
      }
      // The key is the old procedure, because callers' programs still name the old procedure when
      // rewriteCalls looks them up.
      decl.declprocdecl.proc -> (newproc, newfpl, rewriteApl)
    }).toMap
    val newdecls = decls.map(decl => rewriteDeclaration(decl, (decl:Procdecl) => {
      // Every declaration has an entry, since rewrites was built from the same list.
      val (proc, fpl, _) = rewrites(decl.proc)
      Procdecl(proc, fpl, rewriteCalls(decl.prog, rewrites))
    }))
    (newdecls, rewrites.map(tuple => tuple._2._1).toList)
  }

  /**
   * Prefixes each atomic block in `prog` whose guard conjuncts all occur in `atomicGuards`
   * with an assertion of these conjuncts. */
  def assertAtomicGuards(prog: Prog, atomicGuards: List[Expr]): Prog = prog match {
    case Skip | Abort | _:Parasg1 | _:Call | _:LabeledAnnotation | _:Assert => prog
    case atomic@Atomic(movertype, bxp, prog) =>
      val conjuncts = bxp.split_conjunction
      val assertable = conjuncts.filter(g => atomicGuards.exists(_.eql_mod_ac(g)))
      // The assertion is added only when every conjunct is covered, so it asserts the whole guard
      // and the guard itself is kept. Atomic bodies are not traversed.
      if(assertable.length != conjuncts.length) atomic else
        Comp(Assert(formulafct.mk_t_f_conjunction(assertable)), atomic)
    case Comp(prog1, prog2) =>
      Comp(assertAtomicGuards(prog1, atomicGuards), assertAtomicGuards(prog2, atomicGuards))
    case If(bxp, prog1, prog2) =>
      If(bxp, assertAtomicGuards(prog1, atomicGuards), assertAtomicGuards(prog2, atomicGuards))
    case Itlif(bxp, prog1, prog2) =>
      Itlif(bxp, assertAtomicGuards(prog1, atomicGuards), assertAtomicGuards(prog2, atomicGuards))
    case While(bxp, prog) => While(bxp, assertAtomicGuards(prog, atomicGuards))
    case Let(vdl, prog) => Let(vdl, assertAtomicGuards(prog, atomicGuards))
    case Choose(vl, bxp, prog1, prog2) =>
      Choose(vl, bxp, assertAtomicGuards(prog1, atomicGuards), assertAtomicGuards(prog2, atomicGuards))
    case Por(prog1, prog2) => Por(assertAtomicGuards(prog1, atomicGuards), assertAtomicGuards(prog2, atomicGuards))
    case _ => throw Usererror(List(prettyprint.xformat("Invalid program ~A in assertAtomicGuards", prog)))
  }


  /** Computes the reduced Data ASM for the Data ASM reduction specification at the head of `reductionspecs`. */
  def mkreduceddataasmspec(specname : String, asmname: Symbol, reductionspecs: List[Spec], newdataasmtype: DataASMType): Spec = {
    // Only the head of reductionspecs is checked and used.
    if(!reductionspecs.head.isInstanceOf[DataASMReductionSpec])
      throw Parsererror(List("A reduced Data ASM specification may only depend on a Data ASM reduction specification"))
    val reductionspec = reductionspecs.head.asInstanceOf[DataASMReductionSpec]
    val dataasm = reductionspec.dataasm

    // The cast throws unless the reduced ASM is concurrent.
    val dataasmtype = dataasm.dataasmtype.asInstanceOf[ConcurrentDataASM]

      // Rename the procedures of the Data ASM to the new ASM name
      val procRenaming0 = dataasm.decllist.map(decl => {
        val procdecl = decl.declprocdecl
        val newprocdecl = procdecl.copy(proc = Reduced.renameProcedure(procdecl.proc, dataasm.name, asmname))
        (procdecl.proc -> newprocdecl.proc)
      })
      val procRenaming = procRenaming0.toMap

      val renameddecls = dataasm.decllist.map(decl => Reduced.rewriteDeclaration(decl, procdecl => {
        val newproc = procRenaming.getOrElse(procdecl.proc, procdecl.proc)
        val newprog = Reduced.renameProcedures(procdecl.prog, procRenaming, Map.empty)
        procdecl.copy(proc = newproc, prog = newprog)
      }))

      // The init and recovery procedures must be among the ASM's declarations; otherwise the map
      // lookup throws.
      val initproc = dataasm.initproc.copy(proc = procRenaming(dataasm.initproc.proc))
      val recoveryproc = dataasm.crash.recoveryproc.map(restrproc => restrproc.copy(proc = procRenaming(restrproc.proc)))

      val (sequentialdecls0, concurrentdecls0) = split_sequential_concurrent(renameddecls, dataasmtype, initproc, recoveryproc)
      // Remove assertions and already established atomic guards from the concurrent operations
      val concurrentdecls00 = concurrentdecls0.map(decl => Reduced.rewriteDeclarationProg(decl, (name, prog) => {
        val noasserts =  Reduced.removeAssertions(prog)
        // Assertions are removed before the guards are compared against the established guards.
        if(dataasmtype.atomicguards != Nil) Reduced.removeEstablishedGuards(noasserts, dataasmtype.atomicguards) else noasserts
      }))

      defnewsig.setcurrentsig(dataasm.specsignature.toCurrentsig)

      val callgraph = Callgraph(concurrentdecls00)

      // Mover patterns for the atomicity inference
      val procedureReductions = reductionspec.reductions.filterType[ProcedureReduction]
      val ownershipMovers = AtomicityInference.ownershipMoverPattern(
        dataasmtype.exprownershiphierarchy ++ dataasmtype.establishedexprownershiphierarchy)
      val invariantExprs = AtomicityInference.invariantMoverPattern(dataasm.threadid,
        dataasmtype.invariantexpressions ++ dataasmtype.establishedInvariantExpressions)
      val atomicMovers = reductionspec.reductions.filterType[AtomicReduction].map(atomicReduction =>
        AtomicityInference.AtomicMoverPattern(atomicReduction.atomic, atomicReduction.movertype))
      val callMovers = procedureReductions.map(reduction =>
        AtomicityInference.CallMoverPattern(procRenaming.getOrElse(reduction.proc, reduction.proc), reduction.movertype))
      val atomicityInference = new AtomicityInference(ownershipMovers ++ callMovers ++ invariantExprs ++ atomicMovers)

      val substdecls: Map[Proc, Procdecl] = getSubspecDeclarations(dataasm.speclist) ++
        sequentialdecls0.map(opdecl => (opdecl.declprocdecl.proc -> opdecl.declprocdecl)).toMap
      var processeddecls : List[Opdeclaration] = Nil

      // Infer the atomic blocks of the concurrent operations in reverse topological order of the callgraph,
      // using the declarations processed so far
      for(currentproc <- callgraph.topological_sort.reverse) {
        concurrentdecls00.find(_.declprocdecl.proc == currentproc) match {
          case Some(decl) =>
            // Declarations already processed replace entries of the same procedure from the
            // substitution map.
            val inferreddecls = substdecls ++ processeddecls.map(decl => (decl.declprocdecl.proc -> decl.declprocdecl))
            val calls = new Calls(substdecls.values.toList ++ processeddecls.map(_.declprocdecl), processeddecls.map(_.declprocdecl.proc),
              dataasm.threadid, dataasm.globalFullStateWithoutTid, dataasm.submachines)
            val fullstate = dataasm.globalFullStateWithoutTid.toSet

            // Only this declaration is inferred, but the read-write state inside
            // inferAtomicBlocks is built from the var and out parameters of all concurrent
            // operations.
            val newdecl = inferAtomicBlocks(List(decl), inferreddecls, calls, fullstate, atomicityInference, concurrentdecls00) match { case List(newdecl) => newdecl }
            processeddecls = newdecl :: processeddecls
          // Procedures in the call graph that have no concurrent declaration are skipped.
          case None => // Not a concurrent operation
        }
      }
      // processeddecls is built in reverse order, so sorting by name gives a fixed order.
      val concurrentdecls3 = processeddecls.sortBy(_.declname)

      // Sequential and concurrent declarations are passed together, so calls between them are
      // rewritten against the same shortened parameter lists.
      val (seqconcurrentdecls41, newconcurrentprocs1) = removeSuperfluousVariables(dataasm.state, concurrentdecls3 ++ sequentialdecls0, dataasm.options)
      val finalseqconcdecls = if(newdataasmtype.atomicguards != Nil) seqconcurrentdecls41.map(Reduced.rewriteDeclarationProg(_, (name, prog) => assertAtomicGuards(prog, newdataasmtype.atomicguards))) else seqconcurrentdecls41
      // Concurrent procedures appear only in their rewritten form from removeSuperfluousVariables.
      val newprocs = procRenaming0.map(kv => kv._2).diff(concurrentdecls3.map(_.declprocdecl.proc)) ++ newconcurrentprocs1

      val finalsignature = reductionspec.specsignature.copy(proclist = reductionspec.specsignature.proclist ++ newprocs)

      // The split is redone because the procedures were replaced by their rewritten versions.
      val (finalsequentialdecls, finalconcurrentdecls) = split_sequential_concurrent(finalseqconcdecls, dataasmtype, initproc, recoveryproc)

      val finaldecls = newdataasmtype match {
        case _:SequentialDataASM =>
          // A sequential ASM requires every concurrent operation to be a single top-level atomic
          // block.
          val nonatomicdecls = finalconcurrentdecls.filter(decl => !decl.declprocdecl.prog.isInstanceOf[Atomic])
          if(!nonatomicdecls.isEmpty) throw Parsererror(List(prettyprint.xformat("The ASM may not yet be declared as sequential, " +
            "there are remaining non-atomic operations: ~A", nonatomicdecls.map(_.declprocdecl.procsym))))

          // Remove top-level atomic blocks with a trivial guard for sequential DataASMs
          val finaldecls0 = finalsequentialdecls ++ finalconcurrentdecls
          finaldecls0.map(Reduced.rewriteDeclarationProg(_, (name, prog) => prog match {
            // Only a top-level atomic with a literally true guard is unwrapped; guarded blocks
            // stay.
            case Atomic(_, guard, prog) if guard == globalsig.true_op => prog
            case _ => prog
          }))
        case _:ConcurrentDataASM => finalsequentialdecls ++ finalconcurrentdecls
      }

      // The concurrent signature lists exactly the procedures returned by
      // removeSuperfluousVariables, each paired with an empty string.
      val finalcsignature = dataasm.csignature.copy(proccommentlist = newconcurrentprocs1.map(proc => (proc, "")))

      val finalcrashspec = CrashSpecification(dataasm.crash.crashpred, dataasm.crash.crashdomain,
        dataasm.crash.withcrashneutrality, dataasm.crash.syncedpred,
        dataasm.crash.reexecrestriction, dataasm.crash.introducingsynced,
        dataasm.crash.crashclassifier, dataasm.crash.classifierinit, dataasm.crash.introducingclassifier,
        dataasm.crash.syncedwhen, dataasm.crash.localcrash, dataasm.crash.globalcrash, recoveryproc)

      // Conversion function for contract theorems; no new contract theorems are expected here
      def errorConversionFct = (ts: List[PreContractTheorem]) => (c: PreContractTheorem) =>
        // The function throws if it is ever called; it is passed together with empty contract
        // theorem lists.
        throw Typeerror("Internal error: No new contract theorems should be converted in 'mkreduceddataasmspec'.")

      val finaldataasm: Spec = newdataasmtype match {
        // Only a concurrent target type with no established invariants, expressions, ownership
        // hierarchy or guarantee is matched; any other type raises a MatchError.
        case newdataasmtype0: ConcurrentDataASM
          if newdataasmtype0.establishedInvariants == Nil && newdataasmtype0.establishedGuarantee == globalsig.true_op &&
            newdataasmtype0.exprownershiphierarchy == Nil && newdataasmtype0.establishedInvariantExpressions == Nil =>

          // Extend the final concurrent type with the ownership hierarchy and the invariant expressions of the reduced ASM
          val finaldataasmtype = ConcurrentDataASM(
            newdataasmtype0.isFinal, newdataasmtype0.invariants, dataasm.invariantTheorems, newdataasmtype0.explicitGuarantee,
            dataasm.unquantifiedGuarantee, newdataasmtype0.idle, newdataasmtype0.atomicguards, newdataasmtype0.owner,
            newdataasmtype0.ownershipfields, newdataasmtype0.establishedexprownershiphierarchy,
            dataasmtype.exprownershiphierarchy ++ dataasmtype.establishedexprownershiphierarchy,
            newdataasmtype0.asmownershiphierarchy, newdataasmtype0.invariantexpressions,
            dataasmtype.invariantexpressions ++ dataasmtype.establishedInvariantExpressions)

          val atomicdataasm = mkdataasmspec(specname, asmname, dataasm.speclist, finalcsignature, Nil, Nil, Nil,
            Nil, dataasm.options, dataasm.threadid, dataasm.state, dataasm.ghoststate, initproc, finaldataasmtype, finalcrashspec, finaldecls,
            Nil, "", errorConversionFct)

          ReducedDataASMSpec(specname, reductionspec, atomicdataasm, newdataasmtype)
      }

      finaldataasm
  }
}
