/*
 * Turns parsed, still untyped data ASM declarations into a typed specification. `make_dataasmspec`
 * does the work in a fixed order. It infers the state and thread-id variables, checks them against
 * the submachines, and prefixes each operation name with the ASM name. It then builds a call
 * graph, derives each generated procedure's parameter list from the state it and its callees read
 * and write, and registers those procedures with the parser. Only after that does it build the
 * declarations. `check_predataasmtype` types the sequential or concurrent part (invariants,
 * guarantee, ownership) under a signature rebuilt from the parser's entries.
 * `buildCrashAbstractionSpec` and `checkCrashAbstractionDecls` validate the crash part before
 * `ProofObligations.mkdataasmspec` assembles the result.
 */
package kiv.spec.dataasm

import kiv.basic.{Parsererror, Typeerror, Usererror}
import kiv.expr.{Expr, Funtype, Lambda, OldXov, Op, Prime, TyCo, Xov, exprconstrs, formulafct, variables}
import kiv.expr.FormulaPattern.Eq
import kiv.parser.{OldProcdef, Parse, PreExpr, PreOp, PreOperationDeclaration, PreXov, SymbolAndLocation}
import kiv.printer.prettyprint
import kiv.prog.{Abort, Annotation, AnyProc, Anydeclaration, Apar, Apl, Assert, Atomic, Bcall, Break, Call, Choose, Comp,
  Declaration, DefaultHandler, Forall, If, Ipar, Iparl, Iparlb, Iparr, Iparrb, Itlif, Itlwhile, Loop, Mode, Nfipar,
  Nfiparl, Nfiparlb, Nfiparr, Nfiparrb, NoMover, OpHandler, Opdeclaration4, Parasg1, Pblocked, Por, Precall, Procdeclc,
  Prog, Pstar, Rpar, Rvardecl, Skip, Spar, TryCatch, Vardecl, Vblock, When, While, procpdlconstrs, progconstrs}
import kiv.signature.{Csignature, Currentsig, globalsig}
import kiv.spec.{ConcurrentDataASM3, CrashAbstractionSpecification, CrashSpecification2, DataASMOption,
  DataASMReductionSpec, DataASMSpec, DataASMType, ProcRestricted, ReducedDataASMSpec, SequentialDataASM4, Spec, Theorem}
import kiv.spec.DataASMOptions.CompleteState
import kiv.util.ScalaExtensions._
import kiv.util.basicfuns
import kiv.util.primitive._

import DataASMParserActions._

/**
 * Holds the parser-level (untyped) forms of the ASM type, ownership and crash clauses; the trait's
 * methods type them and replace them with the typed classes.
 */
object DataASMParserActions {
  /**
   * A procedure name with a restriction expression, used for the init and recovery procedures;
   * `make_dataasmspec` prefixes the name with the ASM name and types the restriction as a formula.
   */
  case class PreProcRestricted(proc: SymbolAndLocation, restriction: PreExpr)

  /**
   * Says how an ownership field or ownee gets its predicate; `toplevelExprs` returns the
   * expressions that still need typing for that choice.
   */
  sealed abstract class OwnershipPredicate {
    def toplevelExprs: List[PreExpr]
  }

  /**
   * No predicate: `check_predataasmtype` records None and creates no operation, axiom or variable.
   */
  case object NoOwnershipPredicate extends OwnershipPredicate {
    def toplevelExprs: List[PreExpr] = Nil
  }

  /**
   * Names an existing operation; `check_predataasmtype` looks it up by symbol and the exact
   * expected type and rejects it if none matches.
   */
  case class GivenOwnershipPredicate(predicate: PreOp) extends OwnershipPredicate {
    def toplevelExprs: List[PreExpr] = List(predicate)
  }

  /**
   * A symbol for a new predicate that `check_predataasmtype` creates and defines by an axiom; it
   * contributes no expression because the operation does not exist yet at parse time.
   */
  case class GeneratedOwnershipPredicate(sym: Symbol) extends OwnershipPredicate {
    def toplevelExprs: List[PreExpr] = Nil
  }

  /**
   * An ownee expression guarded by an owner expression; the owner must later equal one of the
   * declared ownership fields exactly.
   */
  case class PreOwnedBy(ownee: PreExpr, owner: PreExpr, predicate: OwnershipPredicate) {
    /**
     * The order is ownee, owner, then the predicate's own expressions.
     */
    def toplevelExprs: List[PreExpr] = ownee :: owner :: predicate.toplevelExprs
  }

  /**
   * An expression of the owner sort over flexible state, with an optional predicate.
   */
  case class PreOwnershipField(field: PreExpr, predicate: OwnershipPredicate) {
    def toplevelExprs: List[PreExpr] = field :: predicate.toplevelExprs
  }

  /**
   * Common shape of the sequential and concurrent variants: invariant theorems, a guarantee
   * formula and an optional activation flag variable.
   */
  abstract class PreDataASMType {
    val invariants: List[Theorem]
    val guarantee: PreExpr
    val actf: Option[PreXov]
    def toplevelExprs: List[PreExpr]
  }

  /**
   * The sequential variant has no activation flag, and only the guarantee needs typing because
   * invariants arrive as theorems.
   */
  case class PreSequentialDataASM(override val invariants: List[Theorem], override val guarantee: PreExpr) extends PreDataASMType {
    override def toplevelExprs: List[PreExpr] = List(guarantee)
    override val actf: None.type = None
  }

  /**
   * The concurrent variant adds activation flag, idle and run predicates, ownership fields,
   * ownership hierarchy and invariant expressions; `check_predataasmtype` requires a thread id for
   * it.
   */
  case class PreConcurrentDataASM(override val actf: Option[PreXov], override val invariants: List[Theorem],
                                  override val guarantee: PreExpr, idle: Option[PreExpr], run: Option[PreExpr],
                                  ownershipfields: List[PreOwnershipField], ownershiphierarchy: List[PreOwnedBy],
                                  invariantexpressions: List[PreExpr]) extends PreDataASMType {
    /**
     * Collects every untyped expression of the clause: the guarantee first, then flag, idle, run,
     * the fields' and hierarchy's expressions, and the invariant expressions.
     */
    override def toplevelExprs: List[PreExpr] =
      guarantee :: (actf.toList ++ idle.toList ++ run.toList ++ ownershipfields.flatMap(_.toplevelExprs) ++
        ownershiphierarchy.flatMap(_.toplevelExprs) ++ invariantexpressions)
  }

  /**
   * Untyped crash clause; `make_dataasmspec` replaces a missing synced predicate or re-execution
   * restriction by true, and a named recovery procedure must exist among the ASM's own procedures.
   */
  case class PreCrashSpecification(crashpred: Option[PreExpr], withcrashneutrality: Boolean,
                                   syncedpred: Option[PreExpr], reexecrestriction: Option[PreExpr],
                                   introducingsynced: Boolean,
                                   crashAbstraction: Option[PreCrashAbstractionSpecification],
                                   recoveryproc: Option[PreProcRestricted])

  /**
   * The five expressions of a crash abstraction, each validated and typed by
   * `buildCrashAbstractionSpec`.
   */
  case class PreCrashAbstractionSpecification(syncedClassifier: PreExpr, initClassifier: PreExpr, syncedWhen: PreExpr,
                                              localEffects: PreExpr, globalEffects: PreExpr)
}

/**
 * The self type gives these methods the parser's typing and signature functions, such as
 * `infer_xov`, `infer_formula`, `parser_sig`, `add_parser_entry` and `mkparsedproc`.
 */
trait DataASMParserActions {
  this: Parse =>

  /**
    * Checks that the calls in the declarations fit the declared parameter lists.
    * @param decllist The original declaration list
    */
  def check_dataasm_apls(decllist: List[Anydeclaration]): Unit = {
    /* The typechecking algorithm is quite simple - get all the calls that actually appear in the
  procdecls and compare that to their declaration (number of parameters and types). */
    val calls = decllist.map(decl => decl.declprocdecl.prog.get_calls).flatten

    // Each call is matched with the first declaration whose procedure symbol is equal; a call to a
    // procedure that is not declared here is only passed to `mkparsedproc`, whose result is
    // discarded.
    calls.foreach(call =>
      decllist.find(decl => decl.declprocdecl.proc.procsym == call.proc.procsym) match {
        case Some(decl) => {
          // Check number of parameters ensuring that procedure is called with the number of
          // parameters with which it was declared.
          val fpl = decl.declprocdecl.fpl
          // Counts are checked per parameter kind in the order value, reference, output, so the
          // first kind with a wrong count is the one reported.
          val apl = call.apl
          if (fpl.fvalueparams.length != apl.avalueparams.length) throw Typeerror(List(prettyprint.xformat("Type error: Procedure ~A should be called with ~A ~\n               value parameters, but gets ~{~A~^,~}", decl.declprocdecl.proc, fpl.fvalueparams.length, apl.avalueparams)))
          if (fpl.fvarparams.length != apl.avarparams.length) throw Typeerror(List(prettyprint.xformat("Type error: Procedure ~A should be called with ~A ~\n               reference parameters, but gets ~{~A~^,~}", decl.declprocdecl.proc, fpl.fvarparams.length, apl.avarparams)))
          if (fpl.foutparams.length != apl.aoutparams.length) throw Typeerror(List(prettyprint.xformat("Type error: Procedure ~A should be called with ~A ~\n               output parameters, but gets ~{~A~^,~}", decl.declprocdecl.proc, fpl.foutparams.length, apl.aoutparams)))

          // the types of the parameters must match as well
          val fpltype = (fpl.fvalueparams ++ fpl.fvarparams ++ fpl.foutparams).map(_.typ)
          // Types are compared as one flat list in the order value, reference, output. For
          // example, a declaration with formal types (nat; ; bool) against a call with (bool; ;
          // nat) passes every count check above and still fails here.
          val apltype = (apl.avalueparams ++ apl.avarparams ++ apl.aoutparams).map(_.typ)
          if (fpltype != apltype) throw Typeerror(List(prettyprint.xformat("mode of procedure ~A~%~A~%~\n                                             is not equal to mode of actual parameter list ~%~A", decl.declprocdecl.proc, decl.declprocdecl.proc.mode, call.apl.mode)))

        }
        case None => mkparsedproc(call.proc.procsym)
      }
    )
  }

  /**
   * Builds the full name used for all of this ASM's operations, for example 'Q and 'put give
   * 'Q_put.
   */
  def asmProcedureName(asmname: Symbol, proc: Symbol): Symbol = {
    Symbol(asmname.name + "_" + proc.name)
  }
  /**
   * Same renaming for a located name; the source location is kept so errors still point at the
   * user's text.
   */
  def asmProcedureName(asmname: Symbol, proc: SymbolAndLocation): SymbolAndLocation = {
    SymbolAndLocation(asmProcedureName(asmname, proc.sym), proc.loc)
  }

  /**
   * The untyped operation declarations are checked under their user names first and are then
   * renamed with `asmProcedureName`. The derived parameter lists need the procedures registered
   * through `add_parser_entry`, so that happens before declarations are built, and the final
   * declaration list is only checked after the optional ownership rewrite.
   */
  def make_dataasmspec(asmname: Symbol, speclist: List[Spec], speccomment: String,
                       csignature: Csignature, axiomlist: List[Theorem], theoremlist: List[Theorem],
                       options: List[DataASMOption], prestatevars: List[PreExpr], preghoststatevars: List[PreExpr],
                       init: PreProcRestricted, internal: List[SymbolAndLocation],
                       prethreadid: Option[PreExpr], predataasmtype: PreDataASMType,
                       precrashspec: PreCrashSpecification, apreopprocdecls: List[PreOperationDeclaration]): Spec = {

    // this should produce errors if types are ill-defined
    val threadid: Option[Xov] = prethreadid.map(infer_xov)
    // Typing the thread id and both kinds of state variables first raises type errors before any
    // structural check runs.
    val statevars: List[Xov] = prestatevars.map(infer_xov)
    val ghoststatevars: List[Xov] = preghoststatevars.map(infer_xov)

    /* Check conditions on thread identifiers:
     *  - Thread id may not be changed in any procedure
     *  - Thread id may not be in state
     *  - Thread id may not be in ghost state
     *  - If thread id exists, then thread id must match submachine thread ids
    */

    val submachines = speclist.filterType[DataASMSpec]() ++ speclist.filterType[ReducedDataASMSpec]().map(_.reduceddataasm)

    // With a thread id, it must be assigned by no operation and be neither state nor ghost state,
    // and every submachine's thread id must be absent or equal to it.
    threadid match {
      case Some(threadid) =>
        // Uses the assigned variables of the still unrenamed bodies and reports at the declaration
        // name's location.
        apreopprocdecls foreach {predecl => if (predecl.prog.asgvars.contains(threadid)) throw Typeerror(prettyprint.xformat("Procedure ~A assigns the thread id, which is not allowed", predecl.procsym), predecl.nameandloc.loc)}
        if (statevars.contains(threadid)) throw Typeerror(prettyprint.xformat("state variables contain the thread id, which is not allowed"))
        if (ghoststatevars.contains(threadid)) throw Typeerror(prettyprint.xformat("ghost state variables contain the thread id, which is not allowed"))
        submachines foreach {submachine => submachine.threadid match {
          case None => // no threadid in submachine, ok
          case Some(subthreadid) if threadid != subthreadid => throw Typeerror(prettyprint.xformat("thread id ~A and thread id ~A of the submachine ~A do not match", threadid, subthreadid,submachine.name))
          case Some(_) => // thread id matches submachine, ok
        }}
      // Without a thread id here, any submachine that has one is rejected, because its calls would
      // need a thread id argument.
      case None =>
        submachines foreach {submachine => submachine.threadid match {
          case None => // no threadid in submachine, ok
          case Some(subthreadid) => throw Typeerror(prettyprint.xformat("submachine ~A requires thread id ~A", submachine.name, subthreadid))
        }}
    }

    //Check ghoststatevars and statevars are disjoint
    val ghostintersection = detintersection(statevars, ghoststatevars)
    // A variable may not be both ghost and ordinary state.
    if(ghostintersection.nonEmpty)  {
      throw Typeerror(prettyprint.xformat("The variables ~A are both ghost and non-ghost state variables", ghostintersection))
    }

    //Check if there is a static state var in a concurrent data asm
    predataasmtype match {
      // Every state variable of a concurrent ASM must be flexible; static ones are rejected.
      case PreConcurrentDataASM(actf, invariants, guarantee, idle, run, ownershipfields, ownershiphierarchy, invariantexpressions) =>
        val staticstate = statevars.filter(!_.flexiblep)
        if(staticstate.nonEmpty) {
          throw Typeerror(prettyprint.xformat("Static state variables ~A are not allowed in a concurrent data ASM", staticstate))
        }
      case _ =>
        /* everything is an ok spec */
    }

    // For each submachine operation, builds a call template whose arguments are only the state
    // part of its formals. The value arguments are the value parameters plus free precondition
    // variables that are not parameters, each kind kept only where it meets the thread id and the
    // submachine's full state. These templates supply the hidden arguments when precalls are
    // turned into calls, and drive the read/write analysis below.
    val subfixedcalls = (for (sub <- submachines;
                              decl <- sub.decllist)
                         yield {
                           val fpl = decl.declprocdecl.fpl;
                           val subvals = fpl.fvalueparams ++ decl.pre.free.diff(decl.declprocdecl.fpl.allparams)
                           val state = (sub.threadid.toList ++ sub.fullstate);
                           Call(decl.declprocdecl.proc, progconstrs.mkapl(detintersection(subvals, state),
                             detintersection(fpl.fvarparams, state),
                             detintersection(fpl.foutparams, state)))
                         })
    //procedures declarations from submachines
    val subdecls : List[Opdeclaration4] = submachines flatMap (submachine => submachine.decllist.filterType[Opdeclaration4]())
    // state variables from submachines
    val substatevars = (submachines map (_.state)).flatten
    // names of procedures declared in the submachines, public and private
    val subdeclsyms = (submachines flatMap (_.interface)) map (_.procsym)
    // Private operation names of the submachines, needed to reject calls to them by their plain
    // name.
    val subdeclsymspriv = submachines flatMap (_.internal) map (_.procsym)

    // The order here (own state, ghost state, submachine full state) fixes the order of the
    // generated state parameters, because the read and written sets below are filtered from this
    // list.
    val allstatevarlist = statevars ++ ghoststatevars ++ (submachines flatMap (_.fullstate))
    val allstatevars = allstatevarlist.toSet

    /* Check the parameters and the contracts of the declarations */
    for (preprocdecl <- apreopprocdecls ) {
      val fpl = preprocdecl.fpl
      val declvars = fpl.valueparams ++ fpl.varparams ++ fpl.outparams
      // The error is reported at the first offending parameter's location.
      val intersect = declvars.filter(prexov => (allstatevars ++ threadid.toList.toSet) contains (prexov.xov))

      if(!intersect.isEmpty) {
        throw Typeerror(prettyprint.xformat("State variables and/or thread id ~A are implicit in procedure declaration ~A", intersect.toList, preprocdecl.procsym), intersect.head.location.get)
      }

      preprocdecl.contract match {
        case None => /*ok*/
        case Some(contract) => {
          // The guarantee is typed only so its type errors surface here; its result is not kept.
          val typedpre = infer_formula(contract.pre);
          infer_formula(contract.guar)
          val typedpost = infer_formula(contract.post)

          // The precondition must be an unprimed predicate logic formula, while the postcondition
          // only has to satisfy `assertionp`.
          if (!typedpre.unprimedplfmap) throw Typeerror(prettyprint.xformat("Precondition ~A is not a predicate logic formula", typedpre), preprocdecl.nameandloc.loc);
          if (!typedpost.assertionp) throw Typeerror(prettyprint.xformat("Postcondition ~A is not a predicate logic formula", typedpost), preprocdecl.nameandloc.loc)
        }
      }
    }

    /* Check that submachine state variables do not appear in the main machine */
    for (sub <- submachines) {
      // Only the submachine's own state is compared here, not its full state.
      val subint = detintersection(statevars, sub.state)
      if (subint != Nil) {
        throw Typeerror(prettyprint.xformat("ASM and submachine ~A have duplicate state variables: " +
          " ~{~A~^,~}", sub.name, subint))
      }
    }

    /* Check that interface procedures do not use direct access to submachine state */
    for (decl <- apreopprocdecls) {
      // Rejects an operation whose body touches submachine state directly. Its value and reference
      // parameters seed the check and count as touched too, and calls are only inspected through
      // their reference and output arguments.
      def check_substate(): Unit = {
        val fpl = decl.fpl
        val opint = substatevar_intersec(decl.prog, substatevars, detunion(fpl.valueparams.map(_.xov),fpl.varparams.map(_.xov)))
        if (opint != Nil) {
          throw Typeerror(prettyprint.xformat("Operation ~A uses forbidden state variables of submachines:" +
            " ~{~A~^,~}", decl.procsym.sym, opint), decl.nameandloc.loc)
        }
      }
      basicfuns.orl(check_substate(), check_substate())
    }

    // From here on `preopprocdecls` carries full names; `apreopprocdecls` keeps the user names
    // that precalls in bodies still use.
    val preopprocdecls = apreopprocdecls.map(opproc => opproc.copy(procsym = asmProcedureName(asmname, opproc.procsym)))

    /* Build the call graph: which operation calls which operations */
    val defprocsyms = preopprocdecls map (_.procsym.sym)
    // Calls refer either to a private operation, in which case the full name is
    // modname_opname or to a protected operation, in which case the simple name opname
    // is used. Map the calls to unify everything to the full name:
    val calledprocsyms_li = preopprocdecls.map(_.calledprocsyms_only_preprocdeclc) map (syms => detdifference(
      syms map (sym => if (defprocsyms contains asmProcedureName(asmname, sym)) asmProcedureName(asmname, sym) else sym),
      subdeclsyms))
    /* private sub operations have to be accessed by full name - if the simple
     * name is used we want an error. */
    for ((defprocsym, calledprocsyms) <- defprocsyms.zip(calledprocsyms_li)) {
      // Names left over are neither own operations nor submachine interface names; private
      // submachine names are reported as such and everything else as undefined.
      val res0 = detdifference(calledprocsyms, defprocsyms)
      val res1 = detintersection(res0, subdeclsymspriv)
      if (res1 != Nil) {
        throw Typeerror(prettyprint.xformat("Procedure ~A calls private" +
          " procedures ~{~A~^,~}~% of submachines", defprocsym, res1))
      }
      val res = detdifference(res0, subdeclsyms)
      if (res != Nil) {
        throw Typeerror(prettyprint.xformat("Procedure ~A calls undefined" +
          " procedures ~{~A~^,~}~%", defprocsym, res))
      }
    }

    // One edge per caller and callee; after the checks above every target is an own operation, so
    // the graph only links this ASM's operations.
    val edges = defprocsyms.zip(calledprocsyms_li) flatMap {
      case (source, targets) => {
        targets.map(target => (source, target))
      }
    }
    val callgraph = Callgraph(defprocsyms, edges)

    /* For every operation: compute the state variables read and written by it and by the
     * operations reachable from it, and derive the parameter list of the generated procedure */
    val (procsymToFpl0, fixasmcalls, additional_guars0) = preopprocdecls.map(declaration => {
      val procsym = declaration.procsym.sym
      val fpl = declaration.fpl
      val contract = declaration.contract
      val body = declaration.prog
      val (input, ref, output) = (fpl.valueparams.map(_.xov), fpl.varparams.map(_.xov), fpl.outparams.map(_.xov))

      // The effects of an operation include those of every operation reachable from it in the call
      // graph, so a caller's parameter list covers the state its callees use.
      val reachable = callgraph.reachableNodes(Set(procsym))
      //calculate effects of calls and the own prog
      val (read0, written0, determ0) = reachable.toList.map(callee => {
        // Every reachable node is a defined operation, so this lookup finds a declaration.
        val callee_decl = preopprocdecls.find(_.procsym.sym == callee).get
        val callee_prog = callee_decl.prog
        // Precalls are split into submachine interface calls and calls to this ASM's own
        // operations.
        val (subprecalls, thisprecalls) = callee_prog.get_calls.filterType[Precall]().partition(call => subdeclsyms.contains(call.procsym))
        // For a submachine call, reads come from both the template's and the actual arguments,
        // writes are the top function variables of all reference and output arguments, and
        // determinism comes from the template's procedure.
        val (sub_read, sub_written, sub_determp) = subprecalls.map(precall => {
          val fixedcall = subfixedcalls.find(_.proc.procsym == precall.procsym).get
          val read = Ownership.readvars(fixedcall.apl) ++ Ownership.readvars(precall.apl)
          val written = (fixedcall.apl.avarparams ++ fixedcall.apl.aoutparams ++ precall.apl.avarparams ++ precall.apl.aoutparams).map(_.top_fctvar)
          (read, written, fixedcall.proc.determp)
        }).unzip3

        // With the CompleteState option, a callee that precalls a contract-bearing operation of
        // this ASM counts as reading all own and ghost state.
        val this_additional_read =
          if (options.contains(CompleteState)) {
            val interfaceprecalls = thisprecalls filter { precall =>
              // Precalls still carry the user name, so it is prefixed before the lookup.
              val decl = preopprocdecls.find(_.procsym.sym == asmProcedureName(asmname, precall.procsym)).get
              decl.contract.isDefined
            }
            if (interfaceprecalls.nonEmpty)
              statevars ++ ghoststatevars
            else
              Nil
          }
          else Nil

        // Free variables of both the callee's and the caller's precondition count as read.
        val callee_pre_read = callee_decl.contract.map(c => infer_formula(c.pre).free).getOrElse(Nil)
        val caller_pre_read = contract.map(c => infer_formula(c.pre).free).getOrElse(Nil)

        (this_additional_read ++ sub_read.flatten ++ Ownership.readvars(callee_prog) ++ callee_pre_read ++ caller_pre_read,
          sub_written.flatten ++ callee_prog.asgvars, callee_prog.determp :: sub_determp)
      }).unzip3
      val read1 = read0.flatten
      val written1 = written0.flatten
      // Filtering the state list keeps only state variables and drops locals and parameters. For
      // example, with state (a, b, c) and reads {x, b, a}, the read list is (a, b).
      val read = allstatevarlist.filter(read1.contains(_))
      val written = allstatevarlist.filter(written1.contains(_))
      val all = allstatevarlist.filter(statexov => read1.contains(statexov) || written1.contains(statexov))
      // A touched variable that is never written becomes a value parameter, one written and read
      // becomes a reference parameter, and one only written becomes an output. Example: state (a,
      // b, c), read {a, b}, written {b, c} gives value (a), reference (b), output (c). Determinism
      // is the conjunction of every collected flag.
      val (value_all, ref_all, out_all, determ_all) =
        (detdifference(all, written), detintersection(written, read), detdifference(written, read), determ0.flatten.reduce(_ && _))

      // With CompleteState and a contract, every own and ghost state variable becomes a parameter.
      // Example: state (a, b) with only b read and written gives value (a) and reference (b), even
      // though a is untouched.
      val (value_complete, ref_complete, out_complete, determ_complete) =
        if (options.contains(CompleteState) && declaration.contract.isDefined)
          (detdifference(value_all, statevars ++ ghoststatevars) ++ detdifference(statevars ++ ghoststatevars, ref_all ++ out_all),
            ref_all, out_all, determ_all)
        else (value_all, ref_all, out_all, determ_all)

      // concurrent ASMs pass all their state as reference parameters
      val (value_state, ref_state0, out_state0, determ) = predataasmtype match {
        // A concurrent ASM passes all state it touches by reference and never as a value or output
        // parameter.
        case _: PreConcurrentDataASM => (Nil, value_complete ++ ref_complete ++ out_complete, Nil, determ_complete)
        case _ => (value_complete, ref_complete, out_complete, determ_complete)
      }

      // Uses the third result of `functp` on the body, given the value and reference inputs; when
      // it has none, all output state counts.
      val functionalvars = body.functp(Some(input ++ value_state ++ ref ++ ref_state0))._3.getOrElse(out_state0)

      // Output state variables outside that set become reference parameters. Example: outputs (c,
      // d) with functional vars {c} give output (c) and add d to the references.
      val (ref_state, out_state) = (detunion(ref_state0, detdifference(out_state0, functionalvars)),
        detintersection(out_state0, functionalvars))

      // The final order is: value parameters are user inputs, thread id, value state; references
      // are user references then state references; outputs are state outputs then user outputs.
      val fpl1 = procpdlconstrs.mkfpl(input ++ threadid.toList ++ value_state, ref ++ ref_state, out_state ++ output)
      // Every variable of the body must now be a parameter; anything else is neither state nor a
      // declared parameter.
      val additionalNonstateVars = body.vars_prog.toSet.diff(fpl1.allparams.toSet)
      if (additionalNonstateVars.nonEmpty) {
        throw Typeerror(List(prettyprint.xformat("procedure symbol ~A uses additional non-state variables ~A", procsym, additionalNonstateVars.toList)))
      }
      // Reference parameters count as initialised inputs only when the procedure has outputs.
      val initvars = fpl1.fvalueparams ++ (if (fpl1.foutparams.isEmpty) Nil else fpl1.fvarparams)
      val funct = body.functp(Some(initvars))
      val expectedfunctional = fpl1.foutparams
      // The procedure is functional if `functp` says so and every expected output lies in its
      // third result or among the value parameters; a missing third result passes. The error is
      // raised only when the user declared outputs.
      val functp = funct._2 && (funct._3.isEmpty || subsetp(expectedfunctional, detunion(funct._3.get, fpl1.fvalueparams)))
      if (!functp && output.nonEmpty) {
        throw Typeerror(List(prettyprint.xformat("procedure symbol ~A does not always assign the output parameters ~A", procsym, detdifference(expectedfunctional, funct._3.get))))
      }
      // The mode is taken from the final parameter types, and the procedure is marked functional
      // exactly when it has output parameters.
      val pdef = new OldProcdef(procsym,
        new Mode(fpl1.fvalueparams.map(_.typ), fpl1.fvarparams.map(_.typ), fpl1.foutparams.map(_.typ)),
        fpl1.foutparams.nonEmpty, determ, true, "")
      // Registers the procedure with the parser, so later calls and declarations can refer to it;
      // a Left result becomes a type error.
      add_parser_entry(procsym, create_proc_entry(pdef)._2, false) match {
        case Left(errmsg) => throw Typeerror(List(errmsg, "Type error in make_dataasmspec_loop"))
        case Right(proc) =>
          // read only state variables must not be changed
          val unchanged = detintersection(detdifference(read, written), ref_state ++ out_state)
          val additional_guar = formulafct.mk_t_f_conjunction(unchanged.map(variable => Eq(Prime(variable), variable)))
          (procsym -> fpl1,
            Call(proc, new Apl(threadid.toList ++ value_state, ref_state, out_state)),
            proc -> additional_guar)
      }
    }).unzip3

    // The parameter lists are keyed by the full operation name, the extra guarantees by the
    // registered procedure.
    val procsymToFpl = procsymToFpl0.toMap
    val additional_guars = additional_guars0.toMap

    val decllist0 = preopprocdecls.map(preopdecl => {
      // Each precall is replaced by a real call using the submachine templates and this ASM's own
      // templates, which add the hidden thread id and state arguments.
      val body = preopdecl.prog.precall_to_call(subfixedcalls ++ fixasmcalls, Some(asmname.name))
      val pd = procpdlconstrs.mkprocdeclc(mkparsedproc(preopdecl.procsym.sym), procsymToFpl(preopdecl.procsym.sym), body)
      // An empty option here is reported as an illegal declaration, and a non-empty set of global
      // variables is rejected below.
      val globvars = basicfuns.orl(Some(pd.globvars_procdecl), None)
      if (globvars.isEmpty) {
        throw Typeerror(prettyprint.xformat("ASM has an illegal declaration~2%~A~%", pd), preopdecl.nameandloc.loc)
      }
      if (globvars.get.isEmpty) {
        // With a contract the declaration carries the typed pre, guarantee, post, syncing pair and
        // optional sync identifier; the guarantee is conjoined with the generated
        // unchanged-conjunct, or with true if none was made.
        val decl: Anydeclaration = preopdecl.contract match {
          case Some(contract) =>
            val real_guar = formulafct.mk_t_f_con(infer_formula(contract.guar),
              additional_guars.getOrElse(pd.proc, globalsig.true_op))
            new Opdeclaration4(preopdecl.nameandloc.str, pd, infer_formula(contract.pre), real_guar,
              infer_formula(contract.post), infer_formula(contract.syncing._1), infer_formula(contract.syncing._2),
              contract.syncidentifier.map(infer_anytype(_)), "")
          case None =>
            new Declaration(preopdecl.nameandloc.str, pd, "")
        }
        // The location and the unprocessed program are copied so later errors and output can refer
        // to the source.
        decl.location = preopdecl.nameandloc.loc
        decl.preprog = preopdecl.preprog
        decl
      } else
        throw Typeerror(prettyprint.xformat("ASM ~A has global variables ~{~A~^,~} in declaration ~A", asmname.name, globvars.get.toList, pd), preopdecl.nameandloc.loc)
    })

    /* Pre- and postconditions may only use state variables and parameters */
    decllist0.foreach {
      case opdeclaration: Opdeclaration4 =>
        val fpl = opdeclaration.declprocdecl.fpl
        val params = fpl.fvalueparams ++ fpl.fvarparams ++ fpl.foutparams ++ allstatevars ++ threadid.toList
        if (!subsetp(opdeclaration.pre.free, params)) {
          throw Typeerror(prettyprint.xformat("Only state variables and parameters are allowed in a precondition for declaration " + opdeclaration.declname + ", but ~A used", opdeclaration.pre.free.diff(params)), opdeclaration.location)
        }
        if (!subsetp(opdeclaration.post.free, params)) {
          throw Typeerror(prettyprint.xformat("Only state variables and parameters are allowed in a postcondition for declaration " + opdeclaration.declname + ", but ~A used", opdeclaration.post.free.diff(params)), opdeclaration.location)
        }
      case _ =>
    }

    // Ghost and submachine state count as state for the type clause's invariants and guarantee.
    // The spec variables are passed so generated predicate variables avoid names already in use.
    val submachinestate = submachines.flatMap(_.fullstate).distinct
    val specvars = (csignature.varcommentlist.map(_._1) ++ speclist.flatMap(_.specsignature.varlist)).distinct
    val (dataasmtype, newops, newvars, newaxioms) =
      check_predataasmtype(predataasmtype, threadid, statevars ++ ghoststatevars ++ submachinestate, specvars)

    // New procedures are put before the existing procedure comments, and generated operations and
    // variables are added after the existing ones, all with empty comments.
    val newproccomments = decllist0.map(decl => (decl.declprocdecl.proc, "")) ::: csignature.proccommentlist
    val newopcomments = csignature.opcommentlist ++ newops.map(op => (op, ""))
    val newvarcomments = csignature.varcommentlist ++ newvars.map(xov => (xov, ""))
    val newcsignature = csignature.copy(opcommentlist = newopcomments, proccommentlist = newproccomments, varcommentlist = newvarcomments)

    // An ASM with submachines may only use true as its synced predicate and re-execution
    // restriction, and may not introduce synchronized predicates.
    if (submachines.nonEmpty && precrashspec.syncedpred.nonEmpty && precrashspec.syncedpred.get != globalsig.true_op) {
      throw Typeerror(List("Synced predicate of machine with submachines must be true"))
    }
    if (submachines.nonEmpty && precrashspec.introducingsynced) {
      throw Typeerror(List("The ASM that introduces synchronized predicates may not have submachines"))
    }
    if (submachines.nonEmpty && precrashspec.reexecrestriction.nonEmpty && precrashspec.reexecrestriction.get != globalsig.true_op) {
      throw Typeerror(List("Re-execution restriction of machine with submachines must be true"))
    }
    // At most one submachine may have a synced predicate other than true.
    val realSyncedSubmachines = submachines.filter(_.crash.syncedpred != globalsig.true_op)
    if (realSyncedSubmachines.size > 1) {
      throw Typeerror(List("ASMs may only have one synchronizable submachine, i.e., one where the synchronized predicate is not true. However, the submachines "
        + realSyncedSubmachines.map(_.name.name).mkString(", ") + " have a synchronized predicate."))
    }

    // Internal procedures are named without prefix and must resolve to one of this ASM's
    // declarations.
    val internalprocs = internal.map(procsym => {
      val newsym = asmProcedureName(asmname, procsym.sym)
      val declOpt = decllist0.find(_.declprocdecl.proc.procsym == newsym)
      if (declOpt == None) {
        throw Typeerror(prettyprint.xformat("Internal procedure ~A does not exist", newsym))
      }
      declOpt.get.declprocdecl.proc
    })

    val preCrashAbsSpec = precrashspec.crashAbstraction
    // A crash abstraction is only built when the clause gives one; the declarations are checked
    // against it either way.
    val crashAbsSpecOpt =
      if (preCrashAbsSpec.isDefined) Some(buildCrashAbstractionSpec(preCrashAbsSpec.get, asmname, allstatevars, submachines))
      else None
    checkCrashAbstractionDecls(decllist0, crashAbsSpecOpt, allstatevars)

    val recoveryname = precrashspec.recoveryproc.map(recoveryproc => asmProcedureName(asmname, recoveryproc.proc.sym))
    // A result of Some(None) means a recovery procedure was named but not found among the
    // declarations.
    val recoveryOpt = precrashspec.recoveryproc.map(recoveryproc =>
      decllist0.find(_.declprocdecl.proc.procsym == recoveryname.get).map(_.declprocdecl.proc))
    if (recoveryOpt == Some(None)) {
      throw Typeerror("Recovery procedure " + recoveryname.get.name + " does not exist", precrashspec.recoveryproc.get.proc.loc)
    }
    val recoveryproc = recoveryOpt.flatten.map(recovery =>
      new ProcRestricted(recovery, infer_formula(precrashspec.recoveryproc.get.restriction)))
    val crashpred = precrashspec.crashpred.map(preexpr => infer_formula(preexpr))
    val syncedpred: Expr = precrashspec.syncedpred.map(preexpr => infer_formula(preexpr)).getOrElse(globalsig.true_op)
    val reexecrestriction: Expr = precrashspec.reexecrestriction.map(preexpr => infer_formula(preexpr)).getOrElse(globalsig.true_op)
    // The crash specification takes the abstraction's classifier, init value, synced-when and
    // crash effects only when an abstraction exists, and the boolean flag records whether it does.
    val crashspec =
      if (crashAbsSpecOpt.isDefined) {
        val crashAbsSpec = crashAbsSpecOpt.get
        new CrashSpecification2(crashpred, precrashspec.withcrashneutrality, syncedpred, reexecrestriction,
          precrashspec.introducingsynced, Some(crashAbsSpec.crashClassifier), Some(crashAbsSpec.initClassifier), true,
          Some(crashAbsSpec.syncedWhen), Some(crashAbsSpec.localCrash), Some(crashAbsSpec.globalCrash), recoveryproc)
      } else {
        new CrashSpecification2(crashpred, precrashspec.withcrashneutrality, syncedpred, reexecrestriction,
          precrashspec.introducingsynced, None, None, false, None, None, None, recoveryproc)
      }

    // The init procedure is mandatory and must be one of this ASM's declarations.
    val initname = asmProcedureName(asmname, init.proc.sym)
    val initprocOpt = decllist0.find(_.declprocdecl.proc.procsym == initname).map(_.declprocdecl.proc)
    if (initprocOpt == None) {
      throw Typeerror("Initialization procedure " + initname.name + " does not exist", init.proc.loc)
    }
    val restriction = infer_formula(init.restriction)
    val initproc = new ProcRestricted(initprocOpt.get, restriction)

    /* With an owner sort, the concurrent operations get an ownership analysis */
    val decllist = dataasmtype match {
      case asm: ConcurrentDataASM3 =>
        asm.owner match {
          case Some(ownersort) =>
            val specvars1 = newcsignature.varcommentlist.map(_._1) ++ speclist.flatMap(_.specsignature.varlist)
            // The call analysis receives own and submachine declarations; the cast requires each
            // to carry a `Procdeclc`.
            val calls = new Calls((decllist0 ++ subdecls).map(_.declprocdecl.asInstanceOf[Procdeclc]),
              decllist0.map(_.declprocdecl.proc), allstatevarlist, submachines)
            // A concurrent type always has a thread id, since `check_predataasmtype` rejects it
            // otherwise.
            val ownership = new Ownership(asm.ownershiphierarchy, asm.invariantexpressions, calls, threadid.get,
              ownersort, submachines, specvars1)
            val (sequential, concurrent) = ProofObligations.split_sequential_concurrent(decllist0, dataasmtype, initproc, recoveryproc)
            val newconcurrent = concurrent.map(decl => Reduced.rewriteDeclarationProg(decl, {
              case (procsym, prog) =>
                try {
                  val atomicProg = inferAtomicSubmachineCalls(prog, submachines)
                  ownership(atomicProg)
                } catch {
                  // Any failure is wrapped with the name of the procedure being analysed, keeping
                  // the original exception as the cause.
                  case e: Exception =>
                    throw Usererror(List(prettyprint.xformat("Ownership analysis failed for procedure ~A, see exception below for details", procsym)), e)
                }
            }))
            sequential ++ newconcurrent
          case _ => decllist0
        }
      case _ => decllist0
    }

    /* Returns the state variables that are hidden by local variables of the program */
    def checkClash(prog: Prog, vars: Set[Xov]): Set[Xov] = {
      def rec(prog: Prog): Set[Xov] = checkClash(prog, vars)
      prog match {
        case Skip | Abort | _: Parasg1 | _: Annotation | _: Call | _: Assert => Set()
        case Vblock(vl, prog1) => vl.map(_.vari).toSet.intersect(vars) ++ rec(prog1)
        case Choose(vl, _, prog1, prog2) => vl.toSet.intersect(vars) ++ rec(prog1) ++ rec(prog2)
        case If(_, prog1, prog2) => rec(prog1) ++ rec(prog2)
        case While(_, prog1) => rec(prog1)
        case atomic: Atomic => rec(atomic.prog)
        case Comp(prog1, prog2) => rec(prog1) ++ rec(prog2)
        case Por(prog1, prog2) => rec(prog1) ++ rec(prog2)
        case _ => throw Usererror(List(prettyprint.xformat("Invalid program ~A in checkClash", prog)))
      }
    }

    // Runs on the declarations after the ownership rewrite: no procedure may hide state with a
    // local variable or mention the activation flag.
    decllist.foreach(decl => {
      val actf = dataasmtype.actf
      val prog = decl.declprocdecl.prog
      val clashes = checkClash(prog, allstatevars)
      if (clashes.nonEmpty) {
        throw Parsererror(prettyprint.xformat("The procedure ~A hides the state variables ~A, which is not allowed", decl.declprocdecl.procsym, clashes.toList), decl.location)
      }
      if (actf.isDefined && prog.variables.contains(actf.get)) {
        throw Parsererror(prettyprint.xformat("The procedure ~A contains the activation flag ~A, which is not allowed", decl.declprocdecl.procsym, actf.get.xovsym), decl.location)
      }
    })
    // Argument lists are checked against the final declarations just before the specification is
    // assembled.
    check_dataasm_apls(decllist)
    ProofObligations.mkdataasmspec(asmname, speclist, newcsignature, axiomlist ++ newaxioms, theoremlist, options,
      threadid, statevars, ghoststatevars, initproc, internalprocs, dataasmtype, crashspec, decllist, Nil, speccomment)
  }

  /**
   * Computes which submachine state variables a program touches. Each construct collects its
   * condition's free variables and its subprograms' results, and the fold unions them with
   * `others` before keeping only submachine state. Calls contribute only the top function
   * variables of their reference and output arguments. Example: with submachine state s, `x := s`
   * (default case) gives (s), while a call passing s only as a value argument gives nothing.
   */
  private def substatevar_intersec (prog: Prog, substatevars: List[Xov], others: List[Xov] = Nil) : List[Xov] = {
    // Because `others` starts every fold, parameters that are themselves submachine state show up
    // in every non-empty branch.
    def fold (parts: List[List[Xov]]) : List[Xov] = {
      detintersection(parts.foldLeft(others)(detunion), substatevars)
    }
    prog match {
      case Skip | Abort | Pblocked => Nil
      case _: Assert | _: Annotation => Nil
      case Comp(p, q) => fold(List(substatevar_intersec(p, substatevars, others),
        substatevar_intersec(q, substatevars, others)))
      case If(bxp, p, q) => fold(List(bxp.free, substatevar_intersec(p, substatevars, others),
        substatevar_intersec(q, substatevars, others)))
      case Itlif(bxp, p, q) => fold(List(bxp.free, substatevar_intersec(p, substatevars, others),
        substatevar_intersec(q, substatevars, others)))
      case TryCatch(p, handlers) => {
        val handler_vars = handlers map {
          case handler: OpHandler => substatevar_intersec(handler.prog, substatevars, others)
          case handler: DefaultHandler => substatevar_intersec(handler.prog, substatevars, others)
        }
        fold(handler_vars ++ List(substatevar_intersec(p, substatevars, others)))
      }
      case While(bxp, p) => fold(List(bxp.free, substatevar_intersec(p, substatevars, others)))
      case Itlwhile(bxp, p) => fold(List(bxp.free, substatevar_intersec(p, substatevars, others)))
      case loop: Loop => fold(List(loop.cxp.free, substatevar_intersec(loop.prog, substatevars, others)))
      case Call(_, apl) =>
        fold(List(apl.avarparams map (_.top_fctvar), apl.aoutparams map (_.top_fctvar)))
      case bcall: Bcall =>
        fold(List(bcall.cxp.free, bcall.apl.avarparams map (_.top_fctvar), bcall.apl.aoutparams map (_.top_fctvar)))
      case precall: Precall =>
        fold(List(precall.apl.avarparams map (_.top_fctvar), precall.apl.aoutparams map (_.top_fctvar)))
      // A block contributes its declared variables and, for initialised declarations, the free
      // variables of the initial term.
      case Vblock(vdl, p) => {
        val vdecl_vars = vdl map {
          case vardecl: Vardecl => detunion(List(vardecl.vari), vardecl.term.free)
          case rvardecl: Rvardecl => List(rvardecl.vari)
        }
        fold(vdecl_vars ++ List(substatevar_intersec(p, substatevars, others)))
      }
      case Choose(choosevl, bxp, p, q) =>
        fold(List(choosevl, bxp.free, substatevar_intersec(p, substatevars, others),
          substatevar_intersec(q, substatevars, others)))
      case Forall(forallvl, bxp, p) =>
        fold(List(forallvl, bxp.free, substatevar_intersec(p, substatevars, others)))
      // These two forms contribute only their body plus `others`.
      case Pstar(p) => detintersection(detunion(others, substatevar_intersec(p, substatevars, others)), substatevars)
      case When(bxp, p) => detintersection(detunion(others, substatevar_intersec(p, substatevars, others)), substatevars)
      case Ipar(lbl1, p, lbl2, q) =>
        fold(List(lbl1.free, lbl2.free, substatevar_intersec(p, substatevars, others),
          substatevar_intersec(q, substatevars, others)))
      case Iparl(lbl1, p, lbl2, q) =>
        fold(List(lbl1.free, lbl2.free, substatevar_intersec(p, substatevars, others),
          substatevar_intersec(q, substatevars, others)))
      case Iparr(lbl1, p, lbl2, q) =>
        fold(List(lbl1.free, lbl2.free, substatevar_intersec(p, substatevars, others),
          substatevar_intersec(q, substatevars, others)))
      case Iparlb(lbl1, p, lbl2, q) =>
        fold(List(lbl1.free, lbl2.free, substatevar_intersec(p, substatevars, others),
          substatevar_intersec(q, substatevars, others)))
      case Iparrb(lbl1, p, lbl2, q) =>
        fold(List(lbl1.free, lbl2.free, substatevar_intersec(p, substatevars, others),
          substatevar_intersec(q, substatevars, others)))
      case Nfipar(lbl1, p, lbl2, q) =>
        fold(List(lbl1.free, lbl2.free, substatevar_intersec(p, substatevars, others),
          substatevar_intersec(q, substatevars, others)))
      case Nfiparl(lbl1, p, lbl2, q) =>
        fold(List(lbl1.free, lbl2.free, substatevar_intersec(p, substatevars, others),
          substatevar_intersec(q, substatevars, others)))
      case Nfiparr(lbl1, p, lbl2, q) =>
        fold(List(lbl1.free, lbl2.free, substatevar_intersec(p, substatevars, others),
          substatevar_intersec(q, substatevars, others)))
      case Nfiparlb(lbl1, p, lbl2, q) =>
        fold(List(lbl1.free, lbl2.free, substatevar_intersec(p, substatevars, others),
          substatevar_intersec(q, substatevars, others)))
      case Nfiparrb(lbl1, p, lbl2, q) =>
        fold(List(lbl1.free, lbl2.free, substatevar_intersec(p, substatevars, others),
          substatevar_intersec(q, substatevars, others)))
      case Rpar(p, q) =>
        fold(List(substatevar_intersec(p, substatevars, others), substatevar_intersec(q, substatevars, others)))
      case Spar(p, q) =>
        fold(List(substatevar_intersec(p, substatevars, others), substatevar_intersec(q, substatevars, others)))
      case Apar(p, q) =>
        fold(List(substatevar_intersec(p, substatevars, others), substatevar_intersec(q, substatevars, others)))
      case Break(p, bxp) =>
        fold(List(bxp.free, substatevar_intersec(p, substatevars, others)))
      case Por(p, q) =>
        fold(List(substatevar_intersec(p, substatevars, others), substatevar_intersec(q, substatevars, others)))
      case Atomic(_, bxp, p) =>
        fold(List(bxp.free, substatevar_intersec(p, substatevars, others)))
      // Any other program, such as an assignment, contributes all its variables.
      case _ =>
        detintersection(detunion(others, prog.variables), substatevars)
    }
  }

  /**
   * Types the sequential or concurrent clause. It returns the typed type together with generated
   * predicate operations, their fresh variables and defining axioms; the sequential case returns
   * no new items. Everything runs under a current signature rebuilt from the parser's entries, so
   * operation lookup sees what the parser has declared.
   */
  def check_predataasmtype(predataasmtype: PreDataASMType, threadidOpt: Option[Xov], state: List[Xov], specvars: List[Xov]): (DataASMType, List[Op], List[Xov], List[Theorem]) = {
    val parsersig = parser_sig
    val parsersigentries = parsersig.values.toList.flatten.map(_._1)

    val cursig = new Currentsig ++= parsersig.map { case (sym, entries) => (sym, entries.map(_._1)) }

    // Returns the first operation with this symbol whose type is exactly the given one, or None.
    def inferOp(symbol: Symbol, typ: kiv.expr.Type): Option[Op] =
      cursig(symbol).filterType[Op]().find(_.typ == typ)

    globalsig.withCurrentSig(cursig.toSig) {
      val actf: Option[Xov] = predataasmtype.actf match {
        case Some(pre_actf_xov) =>
          val actf_xov = infer_xov(pre_actf_xov)
          // The flag must have type threadid -> bool, which reads the thread id and so needs one
          // to exist.
          if (actf_xov.typ != Funtype(List(threadidOpt.get.typ), globalsig.bool_type)) {
            throw Typeerror("Activation flag requires type: threadid -> bool")
          }
          Some(actf_xov)
        case None => None
      }

      // Every formula on either side of each invariant must be unprimed predicate logic and use
      // only the thread id, flag and state variables.
      predataasmtype.invariants.foreach(theorem => {
        val seq = theorem.theoremseq
        (seq.ant ++ seq.suc).foreach(phi => {
          if (!phi.unprimedplfmap) throw Parsererror("Invariants must be predicate logic sequents", theorem.location)
          val nonstatevars = detdifference(phi.free, threadidOpt.toList ++ actf.toList ++ state)
          if (nonstatevars.nonEmpty) {
            throw Parsererror(prettyprint.xformat("invariant contains non-state variables ~A", nonstatevars), theorem.location)
          }
        })
      })

      val preguarantee = predataasmtype.guarantee
      // The checks run in order: boolean type, no double-primed variables, only pre and post
      // variables, only thread id, flag and state.
      val guarantee = infer_formula(preguarantee)
      if (guarantee.typ != globalsig.bool_type) {
        throw Parsererror("Guarantee is not a formula, but of type " + prettyprint.xpp(guarantee.typ), preguarantee.location)
      }
      val dprimed = guarantee.dprimedvars
      if (dprimed.nonEmpty) {
        throw Parsererror("Guarantee contains double primed variables " + prettyprint.xpp(dprimed), preguarantee.location)
      }
      if (!guarantee.assertionp) {
        throw Parsererror("Guarantee may only contain pre and post variables, i.e., X and X`", preguarantee.location)
      }
      val nonstatevars = detdifference(guarantee.free, threadidOpt.toList ++ actf.toList ++ state)
      if (nonstatevars.nonEmpty) {
        throw Parsererror(prettyprint.xformat("guarantee contains non-state variables ~A", nonstatevars), preguarantee.location)
      }

      predataasmtype match {
        case PreConcurrentDataASM(_, invariants, _, idle, run, ownershipfields, ownershiphierarchy, invariantexpressions) =>
          // A concurrent ASM must have a thread id, and everything below depends on it.
          if (threadidOpt == None) throw Typeerror("concurrent data asms must have a thread id")
          val threadid = threadidOpt.get
          // Idle and run default to true and may use only the thread id and state.
          val iidle: Expr = idle.map(idle => {
            val iidle = infer_formula(idle)
            val nonstatevars = detdifference(iidle.free, threadid :: state)
            if (nonstatevars.nonEmpty) {
              throw Parsererror(prettyprint.xformat("idle predicate contains non-state variables ~A", nonstatevars), idle.location)
            }
            iidle
          }).getOrElse(globalsig.true_op)
          val irun: Expr = run.map(run => {
            val irun = infer_formula(run)
            val nonstatevars = detdifference(irun.free, threadid :: state)
            if (nonstatevars.nonEmpty) {
              throw Parsererror(prettyprint.xformat("run predicate contains non-state variables ~A", nonstatevars), run.location)
            }
            irun
          }).getOrElse(globalsig.true_op)

          /* The owner sort requires the sort owner and the predicates .r?, .w? and owner-rely */
          val threadidsort = threadid.typ
          val sortentries = parsersigentries.filterType[TyCo]()
          val opentries = parsersigentries.filterType[Op]()
          // An owner sort exists only if a sort named owner and all three predicates with exactly
          // these types are found; if any is missing it is None, which is an error only when
          // ownership fields or hierarchy are declared.
          val ownersort: Option[OwnerSort] = sortentries.find(_.tycosym.name == "owner") match {
            case None => None
            case Some(owner) =>
              val readp = opentries.find(op => op.typ == Funtype(List(owner.toType, threadidsort), globalsig.bool_type) && op.opsym.name == ".r?")
              val writep = opentries.find(op => op.typ == Funtype(List(owner.toType, threadidsort), globalsig.bool_type) && op.opsym.name == ".w?")
              val relyp = opentries.find(op => op.typ == Funtype(List(threadidsort, owner.toType, owner.toType), globalsig.bool_type) && op.opsym.name == "owner-rely")
              if (readp.isDefined && writep.isDefined && relyp.isDefined)
                Some(new OwnerSort(owner.toType, readp.get, writep.get, relyp.get))
              else None
          }
          if (ownersort.isEmpty && (ownershipfields.nonEmpty || ownershiphierarchy.nonEmpty)) {
            throw Parsererror("Could not find sort owner or predicates .r?, .w? or owner-rely")
          }

          // Each field is typed with the owner sort as its expected type, and may use neither the
          // thread id nor flexible variables outside the state. A given predicate is looked up by
          // its expected type, and a generated one is defined by an axiom.
          val (iownershipfields, additionalOwnership0) = ownershipfields.map(preownershipfield => {
            // Safe to read the sort here, since a non-empty field list without an owner sort was
            // rejected above.
            val ifield = infer_type(preownershipfield.field, ownersort.get.owner)
            if (ifield.typ != ownersort.get.owner) {
              throw Parsererror("owner field is not of the type owner, but of the type " + prettyprint.xpp(ifield.typ), preownershipfield.field.location)
            }
            if (ifield.free.contains(threadid)) {
              throw Parsererror("owner field may not depend on the thread id", preownershipfield.field.location)
            }
            val flexvars = ifield.variables.filter(_.flexiblep)
            val nonstatevars = detdifference(flexvars, state)
            if (nonstatevars.nonEmpty) {
              throw Parsererror(prettyprint.xformat("owner field may only use flexible state variables, but contains ~A", nonstatevars))
            }
            val (predicate, newpredicates, axioms, newvars): (Option[Op], List[Op], List[Theorem], List[Xov]) =
              preownershipfield.predicate match {
                case NoOwnershipPredicate => (None, Nil, Nil, Nil)
                case GivenOwnershipPredicate(predicate) =>
                  val typ = Ownership.ownerPredicateType(threadid, ifield)
                  inferOp(predicate.opsym, typ) match {
                    case None => throw Parsererror(prettyprint.xformat("ownership predicate ~A with type ~A not found", predicate, typ), predicate.location)
                    case Some(op) => (Some(op), Nil, Nil, Nil)
                  }
                case GeneratedOwnershipPredicate(symbol) =>
                  // define the predicate by an axiom over the raw ownership guarantee
                  val typ = Ownership.ownerPredicateType(threadid, ifield)
                  val params = Ownership.ownerPredicateParams(ifield)
                  val op = new Op(symbol, typ, 0, None)
                  // For n field parameters this asks for 1 + 2n fresh static variables: the thread
                  // id, the parameters and their primed copies.
                  val predparams = variables.get_new_static_vars_if_needed_specvars(threadid :: (params ++ params), Nil, specvars, false)
                  val rhs = ConcurrentPOs.ownerRawGuarantee(new OwnershipField(ifield, None), threadid, state, ownersort.get)
                  // The substitution maps the thread id, the parameters and their primed versions
                  // to the fresh variables. The axiom then states op(fresh) <-> raw guarantee, and
                  // fresh variables already among the spec variables are not reported as new.
                  val theta = (threadid :: (params ++ params.map(_.prime_plfma))).zip(predparams)
                  val ownership = rhs.mapping_apply_expr(theta, Nil)
                  val definition = formulafct.mk_t_f_equiv(exprconstrs.OpAp(op, predparams), ownership)
                  val axiom = new Theorem(symbol.name, new kiv.proof.Seq(Nil, List(definition)), Nil, "")
                  (Some(op), List(op), List(axiom), predparams.diff(specvars))
              }
            (new OwnershipField(ifield, predicate), (newpredicates, axioms, newvars))
          }).unzip
          val (newpredicates0, newaxioms0, newvars0) = additionalOwnership0.unzip3

          // Each ownee is typed freely and its owner with the owner sort. The owner's free
          // variables must come from the state or the ownee, neither side may use the thread id,
          // and the ownee must be a valid access form.
          val (iownershiphierarchy, additionalOwnership1) = ownershiphierarchy.map(ownedby => {
            val iownee = infer_anytype(ownedby.ownee)
            val iowner = infer_type(ownedby.owner, ownersort.get.owner)
            val othervars = iowner.free.toSet -- (state.toSet ++ iownee.free.toSet)
            if (iownee.free.contains(threadid)) {
              throw Parsererror("ownee field may not depend on the thread id", ownedby.ownee.location)
            }
            if (iowner.free.contains(threadid)) {
              throw Parsererror("owner field may not depend on the thread id", ownedby.owner.location)
            }
            if (!Ownership.checkOwnee(iownee)) {
              throw Parsererror("ownee is not a valid accessform", ownedby.ownee.location)
            }
            // An ownee guards exactly one state variable. For example, an access a(i) with state a
            // and non-state i guards a; one mentioning two state variables is rejected.
            val guardedstates = iownee.free.intersect(state)
            if (guardedstates.size != 1) {
              throw Parsererror("ownee does not guard exactly one state variable", ownedby.ownee.location)
            }
            // Safe, since the check above guarantees exactly one element.
            val guardedstate :: Nil = guardedstates
            val additionalvars = iownee.free.diff(state)
            // Non-state variables in the ownee, such as the index i, must be static.
            val flexiblevars = additionalvars.filter(_.flexiblep)
            if (flexiblevars.nonEmpty) {
              throw Parsererror("ownee contains non-state flexible variables " + flexiblevars.map(x => prettyprint.xpp(x)).mkString("{", ", ", "}"), ownedby.ownee.location)
            }
            if (othervars.nonEmpty) {
              throw Parsererror(List("owner expression contains free variables " + othervars.map(x => prettyprint.xpp(x)).mkString("{", ", ", "}")
                + " which are not bound by the ownee expression or the state variables"), ownedby.owner.location)
            }
            if (iowner.typ != ownersort.get.owner) {
              throw Parsererror(List("owner is not of the type owner, but of the type " + prettyprint.xpp(iowner.typ)), ownedby.owner.location)
            }
            // The owner must be structurally equal to one of the typed ownership fields.
            if (!iownershipfields.exists(_.field == iowner)) {
              throw Parsererror("owner is not part of the ownership fields", ownedby.owner.location)
            }
            val (predicate, newpredicates, axioms, newvars): (Option[Op], List[Op], List[Theorem], List[Xov]) =
              ownedby.predicate match {
                case NoOwnershipPredicate => (None, Nil, Nil, Nil)
                case GivenOwnershipPredicate(predicate) =>
                  val typ = Ownership.owneePredicateType(threadid, iowner, guardedstate)
                  inferOp(predicate.opsym, typ) match {
                    case None => throw Parsererror(prettyprint.xformat("ownership predicate ~A with type ~A not found", predicate, typ), predicate.location)
                    case Some(pred) => (Some(pred), Nil, Nil, Nil)
                  }
                case GeneratedOwnershipPredicate(symbol) =>
                  // define the predicate by an axiom over the raw ownee guarantee
                  val typ = Ownership.owneePredicateType(threadid, iowner, guardedstate)
                  val op = new Op(symbol, typ, 0, None)
                  val ownerparams = Ownership.ownerPredicateParams(iowner)
                  // Besides the thread id and owner parameters with primed copies, the guarded
                  // state and its primed version get fresh variables too, 2n + 3 in all.
                  val params = variables.get_new_static_vars_if_needed_specvars(
                    threadid :: (ownerparams ++ ownerparams ++ List(guardedstate, guardedstate)), Nil, specvars, false)
                  val rhs = ConcurrentPOs.owneeRawGuarantee(new OwnedBy(iownee, iowner, guardedstate, None), threadid, state, ownersort.get)
                  val theta = (threadid :: (ownerparams ++ ownerparams.map(_.prime_plfma) ++ List(guardedstate, guardedstate.prime_plfma))).zip(params)
                  val ownership = rhs.mapping_apply_expr(theta, Nil)
                  val definition = formulafct.mk_t_f_equiv(exprconstrs.OpAp(op, params), ownership)
                  val axiom = new Theorem(symbol.name, new kiv.proof.Seq(Nil, List(definition)), Nil, "")
                  (Some(op), List(op), List(axiom), params.diff(specvars))
              }
            (new OwnedBy(iownee, iowner, guardedstate, predicate), (newpredicates, axioms, newvars))
          }).unzip
          val (newpredicates1, newaxioms1, newvars1) = additionalOwnership1.unzip3

          val newpredicates = newpredicates0.flatten ++ newpredicates1.flatten
          val newaxioms = newaxioms0.flatten ++ newaxioms1.flatten
          // Variables generated by different predicates are merged without duplicates.
          val newvars = (newvars0.flatten ++ newvars1.flatten).distinct
          // An invariant expression may have non-state free variables only if they are static;
          // they are kept with the expression.
          val invexprs = invariantexpressions.map(preexpr => {
            val expr = infer_anytype(preexpr)
            val free = detdifference(expr.free, state)
            val freeflex = free.filter(_.flexiblep)
            if (freeflex.nonEmpty) {
              throw Parsererror(prettyprint.xformat("Flexible non-state variables ~A not allowed", freeflex), preexpr.location)
            }
            new InvariantExpression(expr, free)
          })
          (new ConcurrentDataASM3(actf, invariants, Nil, guarantee, globalsig.true_op, iidle, irun, ownersort,
            iownershipfields, iownershiphierarchy, invexprs), newpredicates, newvars, newaxioms)

        case PreSequentialDataASM(invariants, _) =>
          (new SequentialDataASM4(invariants, Nil, guarantee, globalsig.true_op), Nil, Nil, Nil)
      }
    }
  }

  /**
   * Uses the first reduction spec, cast to a reduction spec, for its thread id and full state. The
   * pattern throws a match error if typing generates predicates, variables or axioms, so generated
   * ownership predicates cannot be used here.
   */
  def make_reduceddataasmspec(asmname: Symbol, reductionspecs: List[Spec], predataasmtype: PreDataASMType): Spec = {
    val reductionspec = reductionspecs.head.asInstanceOf[DataASMReductionSpec]
    val threadid = reductionspec.dataasm.threadid
    val state = reductionspec.dataasm.fullstate
    val (dataasmtype, Nil, Nil, Nil) = check_predataasmtype(predataasmtype, threadid, state, reductionspec.specsignature.varlist)
    Reduced.mkreduceddataasmspec(asmname, reductionspecs, dataasmtype)
  }

  /** Makes the calls of interface procedures of sequential submachines atomic */
  def inferAtomicSubmachineCalls(prog: Prog, submachines: List[DataASMSpec]): Prog = {
    def rec(prog: Prog): Prog = inferAtomicSubmachineCalls(prog, submachines)
    prog match {
      case Skip | Abort | _: Parasg1 | _: Annotation | _: Atomic | _: Assert => prog
      case Comp(prog1, prog2) => Comp(rec(prog1), rec(prog2))
      case If(bxp, prog1, prog2) => If(bxp, rec(prog1), rec(prog2))
      case Vblock(vl, prog1) => Vblock(vl, rec(prog1))
      case Choose(vl, bxp, prog1, prog2) => Choose(vl, bxp, rec(prog1), rec(prog2))
      case Por(prog1, prog2) => Por(rec(prog1), rec(prog2))
      case While(bxp, prog1) => While(bxp, rec(prog1))
      case Call(proc, _) =>
        submachines.find(_.interface.contains(proc)) match {
          case Some(submachine) if submachine.dataasmtype.isInstanceOf[SequentialDataASM4] =>
            Atomic(NoMover, globalsig.true_op, prog)
          case _ => prog
        }
      case _ => throw Usererror(List(prettyprint.xformat("Invalid program ~A in inferAtomicSubmachineCalls", prog)))
    }
  }

  /**
   * Only an ASM without submachines may introduce synchronization classifiers.
   */
  def buildCrashAbstractionSpec(preCrashAbsSpec: PreCrashAbstractionSpecification, asmName: Symbol, allstatevars: Set[Xov], submachines: List[DataASMSpec]): CrashAbstractionSpecification = {
    if (submachines.nonEmpty) {
      throw Typeerror(prettyprint.xformat("Introduction of synchronization classifiers only allowed for ASMs without submachines, but ~A uses ~A.", asmName, submachines.map(_.name)))
    }
    val PreCrashAbstractionSpecification(preSyncedClassifier, preInitClassifier, preSyncedWhen, preLocalCrash, preGlobalCrash) = preCrashAbsSpec
    val syncedClassifier = infer_xov(preSyncedClassifier)
    // The init value is typed with the classifier's type and may use only state variables.
    val initClassifier = infer_type(preInitClassifier, syncedClassifier.typ)
    val initClassifierNonStateVars = detdifference(initClassifier.vars_expr, allstatevars.toList)
    if (initClassifierNonStateVars.nonEmpty) {
      throw Typeerror(prettyprint.xformat("Only state variables are allowed in init value of synchronization classifier, but ~A used.", initClassifierNonStateVars), preInitClassifier.location.orNull)
    }
    // The synced-when part must be a lambda with exactly one variable and an unprimed boolean
    // predicate logic body that uses only the classifier and state.
    val syncedWhen = infer_anytype(preSyncedWhen) match {
      case lambda: Lambda if lambda.vl.size == 1 =>
        val nonStateVars = detdifference(lambda.vars_expr, List(syncedClassifier) ++ allstatevars)
        if (lambda.lambdaexpr.unprimedplfmap && lambda.lambdaexpr.typ == globalsig.bool_type) {
          if (nonStateVars.nonEmpty) {
            throw Typeerror(prettyprint.xformat("Definition of synchronized objects must only use state variables and synchronization classifiers, but uses ~A .", nonStateVars), preSyncedWhen.location.orNull)
          }
          lambda
        } else
          throw Typeerror("Definition of synchronized objects must be an unprimed PL formula.", preSyncedWhen.location.orNull)
      case lambda: Lambda =>
        throw Typeerror(prettyprint.xformat("Definition of synchronized objects must be expressed as lambda expression with 1 lambda-variable, but has ~A as lambda variables.", lambda.vl), preSyncedWhen.location.orNull)
      case expr =>
        throw Typeerror(List("Definition of synchronized objects must be expressed as lambda expression, but is: " + expr), preSyncedWhen.location.orNull)
    }
    // The local crash effect may use only state variables and must be an assertion.
    val localCrash = infer_formula(preLocalCrash)
    val localCrashNonStateVars = detdifference(localCrash.vars_expr, allstatevars.toList)
    if (localCrashNonStateVars.nonEmpty) {
      throw Typeerror(prettyprint.xformat("Only state variables are allowed in a local crash definition, but ~A used.", localCrashNonStateVars), preLocalCrash.location.orNull)
    }
    if (!localCrash.assertionp) {
      throw Typeerror("Local crash effect must be an assertion.", preLocalCrash.location.orNull)
    }
    // The global crash effect may use state and the classifier, but not the classifier as an old
    // variable, and must be an assertion.
    val globalCrash = infer_formula(preGlobalCrash)
    val globalCrashNonStateVars = detdifference(globalCrash.vars_expr, List(syncedClassifier) ++ allstatevars)
    if (globalCrashNonStateVars.nonEmpty) {
      throw Typeerror(prettyprint.xformat("Only state variables and synchronization classifiers are allowed in a global crash definition, but ~A used.", globalCrashNonStateVars), preGlobalCrash.location.orNull)
    }
    if (globalCrash.oldvars.contains(syncedClassifier)) {
      throw Typeerror(prettyprint.xformat("Synchronization classifier ~A must not appear as old xov in global crash definition.", syncedClassifier), preGlobalCrash.location.orNull)
    }
    if (!globalCrash.assertionp) {
      throw Typeerror("Global crash effect must be an assertion.", preGlobalCrash.location.orNull)
    }
    new CrashAbstractionSpecification(syncedClassifier, initClassifier, syncedWhen, localCrash, globalCrash)
  }

  /**
   * Checks the syncing parts of the contract declarations against the crash abstraction; other
   * declarations are ignored.
   */
  def checkCrashAbstractionDecls(decllist: List[Anydeclaration], crashAbsSpec: Option[CrashAbstractionSpecification], allstatevars: Set[Xov]): Unit = {
    decllist.foreach {
      case opdeclaration: Opdeclaration4 =>
        val name = opdeclaration.declname
        val procdecl = opdeclaration.declprocdecl
        val syncing = opdeclaration.syncing
        val syncingcond = opdeclaration.syncingcond
        // A declaration whose syncing expression or condition is not true needs a crash
        // abstraction, and both may use only its parameters, state variables and the classifier.
        if (!(syncing == globalsig.true_op && syncingcond == globalsig.true_op)) {
          val fpl = procdecl.fpl
          val params = fpl.fvalueparams ++ fpl.fvarparams ++ fpl.foutparams ++ allstatevars
          val syncClassifier = crashAbsSpec.getOrElse(
            throw Typeerror(prettyprint.xformat("Procedure " + name + " is declared synchronizing, but this is only allowed if a synchronization classifier is specified."), opdeclaration.location)
          ).crashClassifier
          if (!subsetp(syncing.free, syncClassifier :: params)) {
            throw Typeerror(prettyprint.xformat("Only state variables, parameters and synchronization classifiers are allowed in a synchronizing expression for declaration " + name + ", but ~A used", syncing.free.diff(syncClassifier :: params)), opdeclaration.location)
          }
          if (!subsetp(syncingcond.free, syncClassifier :: params)) {
            throw Typeerror(prettyprint.xformat("Only state variables, parameters and synchronization classifiers are allowed in a synchronizing condition for declaration " + name + ", but ~A used", syncingcond.free.diff(syncClassifier :: params)), opdeclaration.location)
          }
        }
      case _ =>
    }
    // Only a non-true syncing expression makes a declaration synchronizing; a non-true condition
    // alone does not.
    val syncDecls = decllist.flatMap {
      case opdeclaration: Opdeclaration4 if opdeclaration.syncing != globalsig.true_op => List(opdeclaration)
      case _ => Nil
    }
    val absorbableDecls = decllist.flatMap {
      case opdeclaration: Opdeclaration4 if opdeclaration.syncidentifier.isDefined => List(opdeclaration)
      case _ => Nil
    }
    // A declaration may not both synchronize and carry a sync identifier.
    val absorbableSyncDecls = detintersection(syncDecls, absorbableDecls)
    if (absorbableSyncDecls.nonEmpty) {
      throw Typeerror(prettyprint.xformat("Procedures can't be synchronizing and absorbable at the same time, but " + absorbableSyncDecls.head.declname + " is."), absorbableSyncDecls.head.location)
    }
    // synchronizing expressions must have the form S` = f(S)
    syncDecls.foreach(sdecl => {
      // Synchronizing declarations exist only when a crash abstraction does, since the first loop
      // rejects them otherwise.
      val sXov = crashAbsSpec.get.crashClassifier
      val syncDeclErr = Typeerror(prettyprint.xformat("Synchronization expressions of declarations must have the form: ~A` = f(~A).", sXov, sXov), sdecl.location)
      sdecl.syncing match {
        case Eq(oldxov: OldXov, rhs) if oldxov.vari == sXov =>
          if (rhs.oldvars.nonEmpty) throw syncDeclErr
        case Eq(lhs, oldxov: OldXov) if oldxov.vari == sXov =>
          if (lhs.oldvars.nonEmpty) throw syncDeclErr
        case _ => throw syncDeclErr
      }
    })
    // A sync identifier's type must equal the type of the synced-when lambda's single variable.
    absorbableDecls.foreach(sdecl => {
      val lType = crashAbsSpec.get.syncedWhen.vl(0).typ
      val idType = sdecl.syncidentifier.get.typ
      if (idType != lType) {
        throw Typeerror(prettyprint.xformat("Synchronization identifiers of declarations must be expressions of type " + lType + " but is " + idType + "."), sdecl.location)
      }
    })
  }

}
