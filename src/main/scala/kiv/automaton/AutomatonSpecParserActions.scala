/*
 * Turns the parsed, untyped parts of an automaton specification into a typed Spec, in two
 * variants: a plain automaton and an automaton generator with ghost variables and special actions.
 * Both run the same pipeline: infer the types of the thread id and state variables, check every
 * labelled operation's parameters and contract, build a call graph over the declared procedures,
 * and compute for each procedure the state variables it can touch. Each procedure is then
 * registered with that state added as reference parameters, and its calls are rewritten to pass
 * that state. A third method only forwards a base spec to the proof-spec builder.
 */
package kiv.automaton

import kiv.basic._
import kiv.dataasm.Callgraph
import kiv.expr.{Expr, Op, OpExceptionSpecification}
import kiv.parser._
import kiv.prog._
import kiv.spec.{AutomatonOption, Cgen, Spec, Theorem}
import kiv.util.primitive
import kiv.util.ScalaExtensions._

import kiv.signature.{Csignature, globalsig}
import kiv.printer.prettyprint

import scala.Right
import scala.Left
import scala.Some

/**
 * The self-type means these actions only work mixed into Parse, which supplies type inference and
 * the parser symbol table used below.
 */
trait AutomatonSpecParserActions { this: Parse =>

  /**
   * Builds the automaton Spec and throws Typeerror or Parsererror on the first violated rule. Each
   * procedure declaration is type-inferred several times, and every pass starts from the same
   * statenv and stateSubstlist.
   */
  def make_automatonspec(specname : String, speclist : List[Spec], speccomment : String,
                         csignature: Csignature,
                         cgenlist : List[Cgen],
                         axiomlist:  List[Theorem], theoremlist:   List[Theorem],
                         options: List[AutomatonOption],
                         prestatevars: List[PreAnyXov], prethreadid: PreAnyXov,
                         initpred: Expr,
                         prelabopprocdecls : List[PreLabOperationDeclaration],
                         labinvariants : List[(List[String], PreExpr)],
                         optrely : Option[PreExpr]) : Spec = {
    // The thread id and state variables are inferred together, so a type variable they share is
    // unified across them; the resulting environment seeds every later procedure inference.
    val (statenv, stateSubstlist, _) = inferPolyExprs(Map(), List(Map()), prethreadid :: prestatevars)
    val statevars = prestatevars.map(x => infer_xov(x))
    val threadid = infer_xov(prethreadid)
    val allstatevarlist = statevars.distinct
    // This first pass only validates; its inferred results are discarded.
    prelabopprocdecls.foreach(preprocdecl => {
      val (_, fpl, _) = tinfer_procdecl(preprocdecl.preprog, preprocdecl.fpl, statenv, stateSubstlist, Map(), None)
      val intersect = primitive.detintersection(fpl.allparams, allstatevarlist)
      // A state variable may not also appear as a formal parameter, because the state is appended
      // to the parameter list implicitly later on.
      if(!intersect.isEmpty)
        throw Typeerror(prettyprint.xformat("State variables ~A are implicit in procedure declaration ~A",
          intersect, preprocdecl.procsym), preprocdecl.fpl.location)
      preprocdecl.contract match {
        case Some(PreContract(prepre, preguar, prepost, preexceptions)) =>
          val pre = infer_formula(prepre)
          val guar = infer_formula(preguar)
          val post = infer_formula(prepost)
          preexceptions.foreach({ case PreOpExceptionSpecification(_, prefma) =>
            val fma = infer_formula(prefma)
            if (!fma.assertionp) throw Typeerror(prettyprint.xformat("ExceptionSpecification formula ~A is not a predicate logic formula", fma), prefma.location)})
          // The precondition must be unprimed predicate logic, the guarantee a system-step
          // formula, and the postcondition and each exception formula an assertion.
          if (!pre.unprimedplfmap) throw Typeerror(prettyprint.xformat("Precondition ~A is not a predicate logic formula", pre), prepre.location)
          if (!guar.tl_systemstepp) throw Typeerror(prettyprint.xformat("Guarantee ~A is not an assertion", guar), preguar.location)
          if (!post.assertionp) throw Typeerror(prettyprint.xformat("Postcondition ~A is not a predicate logic formula", post), prepost.location)
        case _ =>
      }
    })

    // Pairs each declared procedure symbol, by position, with the symbols its body calls.
    val (defprocsyms, calledprocsyms_li) =
      (prelabopprocdecls.map(_.procsym.sym),
        prelabopprocdecls.
          map(predecl => {
          val body = tinfer_procdecl(predecl.preprog, predecl.fpl, statenv, stateSubstlist, Map()) ;
          PreDeclaration.calledprocsyms_only_preprocdeclc(body) }))
    // Every call must target a procedure declared in this spec. For example, if p calls q and r
    // but only p and q are declared, the error names r.
    defprocsyms.zip(calledprocsyms_li).foreach({ case (defprocsym, calledprocsyms) =>
      val res = primitive.detdifference(calledprocsyms, defprocsyms)
      if(!res.isEmpty) throw Typeerror(prettyprint.xformat("Procedure ~A calls undefined procedures ~{~A~^,~}~%", defprocsym, res))})

    // One edge is produced per call target, so a procedure with no calls contributes a node but no
    // edges.
    val edges = defprocsyms.zip(calledprocsyms_li).flatMap({case (source, targets) => targets.map(to => (source, to))})
    val callgraph = Callgraph(defprocsyms, edges)

    // For each declaration this yields a symbol-to-extended-parameter-list pair and the call term
    // used to invoke it; unzip splits these into two lists in declaration order.
    val (procsymToFpl, fixasmcalls) = prelabopprocdecls.map({ case PreLabOperationDeclaration(_, _, SymbolAndLocation(procsym, _), prefpl, contract, prebody) =>
      val (body, Fpl(input, ref, output), _) = tinfer_procdecl(prebody, prefpl, statenv, stateSubstlist, Map(), None) ;

      // variables read by all procedures reachable from this one, and whether they are all deterministic
      val accessedstate = {
        // The accessed state and the determinism flag cover every procedure reachable from procsym
        // in the call graph, not only the procedure itself.
        val reachable = callgraph.reachableNodes(Set(procsym))
        val (accessed, determ) =
          reachable.toList.map(callee => {
            // The earlier check confirmed that every call target is a declared procedure, so the
            // lookup searches only among this spec's declarations.
            val calleeDecl = prelabopprocdecls.find(x => x.procsym.sym == callee).get ;
            val calleeProg = tinfer_procdecl(calleeDecl.preprog, calleeDecl.fpl, statenv, stateSubstlist, Map()) ;
            val calleePre = calleeProg.get_calls.filterType[Precall] ;
            val calleePreRead =
              calleeDecl.contract.map(c =>{
                val prepre = c.pre
                val pre = infer_formula(prepre)
                pre.free
              }).getOrElse(List())
            // The caller's own precondition variables are added once per reachable callee, so they
            // count as accessed even if no body reads them.
            val callerPreRead =
              contract.map(c =>{
                val prepre = c.pre
                val pre = infer_formula(prepre)
                pre.free
              }).getOrElse(List())
            (calleeProg.vars ++ calleePreRead ++ callerPreRead, calleeProg.determp :: Nil) }).unzip
        // The procedure counts as deterministic only if every reachable procedure's body is
        // deterministic.
        val determ0 = determ.flatten.reduce(_ && _);
        (accessed.flatten, determ0) }
      val (accessed, determ) = accessedstate ;
      // Filtering the declared state list keeps declaration order and drops duplicates. With state
      // x, y, z and accessed variables [z, x, z], the result is [x, z].
      val accessedstate0 = allstatevarlist.filter(accessed.contains);

      // The thread id goes first among the reference parameters, then the declared ones, then the
      // accessed state. With declared reference r and accessed state [x, z], the reference list
      // becomes [tid, r, x, z].
      val procFpl = procpdlconstrs.mkfpl(input, threadid :: (ref ++ accessedstate0), output) ;
      // Once state is added, the body may use only parameters of the extended list. Any other
      // variable, such as a state variable that was not marked as accessed, is rejected.
      val additionalNonstateVars = body.vars.toSet.diff(procFpl.allparams.toSet)
      if(!additionalNonstateVars.isEmpty)
        throw new Typeerror(prettyprint.xformat("procedure symbol ~A uses additional non-state variables ~A", procsym, additionalNonstateVars.toList) :: Nil)

      // functp is given the value and reference parameters. Its second component is a success
      // flag, and its third is an optional set of assigned variables.
      val funct = body.functp (Some (procFpl.fvalueparams ++ procFpl.fvarparams))
      val (expectedfunctional) = (procFpl.foutparams)
      val functp =
        // The procedure passes if the flag holds and either no variable set is returned or every
        // output parameter is assigned or is a value parameter.
        if (funct._2 && (funct._3.isEmpty || primitive.subsetp (expectedfunctional, primitive.detunion (funct._3.get, procFpl.fvalueparams))))
          true
        else false
      // The check only matters when the procedure declares outputs; a procedure without outputs
      // passes regardless.
      if (!functp && !output.isEmpty)
        throw Parsererror(prettyprint.xformat ("procedure symbol ~A does not always assign the output parameters ~A", procsym, primitive.detdifference (expectedfunctional, funct._3.get) ))

      // The mode records only the parameter types of the extended list, together with the
      // determinism computed over the reachable procedures.
      val pdef = Procdef(procsym, Mode(procFpl.fvalueparams.map(_.typ), procFpl.fvarparams.map(_.typ), procFpl.foutparams.map(_.typ)), determ , "" ) ;
      // Registering the entry makes the symbol resolvable as a procedure; a rejected entry becomes
      // a Typeerror.
      add_parser_entry(create_proc_entry(pdef), false) match {
        case Left(errmsg)  =>
          throw new Typeerror(errmsg :: "Type error in make_automataspec_loop" :: Nil)
        // The call term passes no value or output arguments, and only the thread id and accessed
        // state as reference arguments.
        case Right(proc) =>	(((procsym -> procFpl), (Call(proc, Apl(List(), threadid :: accessedstate0,List())))))
      }
    }).unzip
    val procsymToFpl0 = procsymToFpl.toMap

    // Second pass: builds the final declarations now that every procedure is registered with its
    // extended parameter list.
    val decllist = prelabopprocdecls.map(prelabopdecl =>
    {
      val (body0, fpl, substlist) = tinfer_procdecl(prelabopdecl.preprog, prelabopdecl.fpl, statenv, stateSubstlist, Map(), None) ;
      // Pre-calls in the freshly inferred body are turned into calls using the call terms built
      // above, so callers also pass the callee's state.
      val body = body0.precall_to_call(fixasmcalls, None)

      // The declaration uses the extended parameter list from the map, not the fpl just inferred.
      val pd = procpdlconstrs.mkprocdeclc(mkparsedproc(prelabopdecl.procsym.sym, Some(prelabopdecl.procsym.loc)), procsymToFpl0(prelabopdecl.procsym.sym), body) ;
      val infered_contract = prelabopdecl.contract.map(
        contract => {
            val real_guar = infer_formula(contract.guar)
            // Each exception specification pairs an operation with a formula. A numeral in the
            // operation position is rejected before the cast to Op.
            val infered_throw = contract.exceptions.map({ case PreOpExceptionSpecification(preop, fma) =>
              val op = infer_anyop(preop)
              if (op.numeralp)
                throw new Typeerror (List("Unexpected numeral in Exceptionspecification"))
              OpExceptionSpecification(op.asInstanceOf[Op], infer_formula(fma))
            } )
            val contract0 = Contract(infer_formula(contract.pre),
              real_guar, infer_formula(contract.post),
              infered_throw)
            contract0
          })
      // The location and the untyped program are set after construction as mutable fields of the
      // declaration.
      val decl = LabOpdeclaration(prelabopdecl.declname.str, prelabopdecl.optlabel.map(_.str), pd, infered_contract, "")
      decl.location = prelabopdecl.declname.loc
      decl.preprog = prelabopdecl.preprog
      decl
    })
    // Invariant label lists are kept as written; only their formulas are inferred.
    val ilabinvariants = labinvariants.map(pair => (pair._1, infer_formula(pair._2)))
    val ioptrely = optrely.map(preexpr => infer_formula(preexpr))

    // All parts are handed in inferred form to the spec builder, which receives the state list
    // with duplicates still in place.
    val spec =
      makespec.mkautomatonspec(specname, speclist, csignature, cgenlist, axiomlist, theoremlist, options,
        statevars, threadid, initpred, decllist, ilabinvariants, ioptrely, speccomment)
    spec
  }

  /**
   * Runs the same pipeline as make_automatonspec and adds ghost variables and special action
   * constructors. The validation, call-graph and parameter-extension steps match it step for step.
   */
  def make_automatongenerator(specname : String, speclist : List[Spec], speccomment : String,
                         csignature: Csignature,
                         cgenlist : List[Cgen],
                         axiomlist:  List[Theorem], theoremlist:   List[Theorem],
                         options: List[AutomatonOption],
                         prestatevars: List[PreAnyXov], preghostvars: List[PreAnyXov],
                         prethreadid: PreAnyXov,
                         prespecialActions : List[PreConstructorDef],
                         specialLabels : List[String],
                         initpred: Expr,
                         prelabopprocdecls : List[PreLabOperationDeclaration],
                         labinvariants : List[(List[String], PreExpr)],
                         optrely : Option[PreExpr]) : Spec = {
    // Ghost variables are left out of this joint inference and are inferred separately below.
    val (statenv, stateSubstlist, _) = inferPolyExprs(Map(), List(Map()), prethreadid :: prestatevars)
    val statevars = prestatevars.map(x => infer_xov(x))
    // Ghost variables are not part of allstatevarlist, so they are never checked against formal
    // parameters or added as implicit reference parameters.
    val ghostvars = preghostvars.map(x => infer_xov(x))
    val threadid = infer_xov(prethreadid)
    val allstatevarlist = statevars.distinct
    prelabopprocdecls.foreach(preprocdecl => {
      val (_, fpl, _) = tinfer_procdecl(preprocdecl.preprog, preprocdecl.fpl, statenv, stateSubstlist, Map(), None)
      val intersect = primitive.detintersection(fpl.allparams, allstatevarlist)
      if(!intersect.isEmpty)
        throw Typeerror(prettyprint.xformat("State variables ~A are implicit in procedure declaration ~A",
          intersect, preprocdecl.procsym), preprocdecl.fpl.location)
      preprocdecl.contract match {
        case Some(PreContract(prepre, preguar, prepost, preexceptions)) =>
          val pre = infer_formula(prepre)
          val guar = infer_formula(preguar)
          val post = infer_formula(prepost)
          preexceptions.foreach({ case PreOpExceptionSpecification(_, prefma) =>
            val fma = infer_formula(prefma)
            if (!fma.assertionp) throw Typeerror(prettyprint.xformat("ExceptionSpecification formula ~A is not a predicate logic formula", fma), prefma.location)})
          if (!pre.unprimedplfmap) throw Typeerror(prettyprint.xformat("Precondition ~A is not a predicate logic formula", pre), prepre.location)
          if (!guar.tl_systemstepp) throw Typeerror(prettyprint.xformat("Guarantee ~A is not an assertion", guar), preguar.location)
          if (!post.assertionp) throw Typeerror(prettyprint.xformat("Postcondition ~A is not a predicate logic formula", post), prepost.location)
        case _ =>
      }
    })

    val (defprocsyms, calledprocsyms_li) =
      (prelabopprocdecls.map(_.procsym.sym),
        prelabopprocdecls.
          map(predecl => {
          val body = tinfer_procdecl(predecl.preprog, predecl.fpl, statenv, stateSubstlist, Map()) ;
          PreDeclaration.calledprocsyms_only_preprocdeclc(body) }))
    defprocsyms.zip(calledprocsyms_li).foreach({ case (defprocsym, calledprocsyms) =>
      val res = primitive.detdifference(calledprocsyms, defprocsyms)
      if(!res.isEmpty) throw Typeerror(prettyprint.xformat("Procedure ~A calls undefined procedures ~{~A~^,~}~%", defprocsym, res))})

    val edges = defprocsyms.zip(calledprocsyms_li).flatMap({case (source, targets) => targets.map(to => (source, to))})
    val callgraph = Callgraph(defprocsyms, edges)

    // The accessed state is again filtered from state variables only, so ghost variables cannot
    // become implicit parameters of a procedure.
    val (procsymToFpl, fixasmcalls) = prelabopprocdecls.map({ case PreLabOperationDeclaration(_, _, SymbolAndLocation(procsym, _), prefpl, contract, prebody) =>
      val (body, Fpl(input, ref, output), _) = tinfer_procdecl(prebody, prefpl, statenv, stateSubstlist, Map(), None) ;

      // variables read by all procedures reachable from this one, and whether they are all deterministic
      val accessedstate = {
        val reachable = callgraph.reachableNodes(Set(procsym))
        val (accessed, determ) =
          reachable.toList.map(callee => {
            val calleeDecl = prelabopprocdecls.find(x => x.procsym.sym == callee).get ;
            val calleeProg = tinfer_procdecl(calleeDecl.preprog, calleeDecl.fpl, statenv, stateSubstlist, Map()) ;
            val calleePre = calleeProg.get_calls.filterType[Precall] ;
            val calleePreRead =
              calleeDecl.contract.map(c =>{
                val prepre = c.pre
                val pre = infer_formula(prepre)
                pre.free
                }).getOrElse(List())
            val callerPreRead =
              contract.map(c =>{
              val prepre = c.pre
              val pre = infer_formula(prepre)
              pre.free
            }).getOrElse(List())
            (calleeProg.vars ++ calleePreRead ++ callerPreRead, calleeProg.determp :: Nil) }).unzip
        val determ0 = determ.flatten.reduce(_ && _);
        (accessed.flatten, determ0) }
      val (accessed, determ) = accessedstate ;
      val accessedstate0 = allstatevarlist.filter(accessed.contains);

      val procFpl = procpdlconstrs.mkfpl(input, threadid :: (ref ++ accessedstate0), output) ;
      val additionalNonstateVars = body.vars.toSet.diff(procFpl.allparams.toSet)
      if(!additionalNonstateVars.isEmpty)
        throw new Typeerror(prettyprint.xformat("procedure symbol ~A uses additional non-state variables ~A", procsym, additionalNonstateVars.toList) :: Nil)

      val funct = body.functp (Some (procFpl.fvalueparams ++ procFpl.fvarparams))
      val (expectedfunctional) = (procFpl.foutparams)
      val functp =
        if (funct._2 && (funct._3.isEmpty || primitive.subsetp (expectedfunctional, primitive.detunion (funct._3.get, procFpl.fvalueparams))))
          true
        else false
      if (!functp && !output.isEmpty)
        throw Parsererror(prettyprint.xformat ("procedure symbol ~A does not always assign the output parameters ~A", procsym, primitive.detdifference (expectedfunctional, funct._3.get) ))

      val pdef = Procdef(procsym, Mode(procFpl.fvalueparams.map(_.typ), procFpl.fvarparams.map(_.typ), procFpl.foutparams.map(_.typ)), determ , "" ) ;
      add_parser_entry(create_proc_entry(pdef), false) match {
        case Left(errmsg)  =>
          throw new Typeerror(errmsg :: "Type error in make_automataspec_loop" :: Nil)
        case Right(proc) =>	(((procsym -> procFpl), (Call(proc, Apl(List(), threadid :: accessedstate0,List())))))
      }
    }).unzip
    val procsymToFpl0 = procsymToFpl.toMap

    val decllist = prelabopprocdecls.map(prelabopdecl =>
    {
      val (body0, fpl, substlist) = tinfer_procdecl(prelabopdecl.preprog, prelabopdecl.fpl, statenv, stateSubstlist, Map(), None) ;
      val body = body0.precall_to_call(fixasmcalls, None)

      val pd = procpdlconstrs.mkprocdeclc(mkparsedproc(prelabopdecl.procsym.sym, Some(prelabopdecl.procsym.loc)), procsymToFpl0(prelabopdecl.procsym.sym), body) ;
      val infered_contract = prelabopdecl.contract.map(
        contract => {
            val real_guar = infer_formula(contract.guar)
            val infered_throw = contract.exceptions.map({ case PreOpExceptionSpecification(preop, fma) =>
              val op = infer_anyop(preop)
              if (op.numeralp)
                throw new Typeerror (List("Unexpected numeral in Exceptionspecification"))
              OpExceptionSpecification(op.asInstanceOf[Op], infer_formula(fma))
            } )
            val contract0 = Contract(infer_formula(contract.pre),
              real_guar, infer_formula(contract.post),
              infered_throw)
            contract0
          })
      val decl = LabOpdeclaration(prelabopdecl.declname.str, prelabopdecl.optlabel.map(_.str), pd, infered_contract, "")
      decl.location = prelabopdecl.declname.loc
      decl.preprog = prelabopdecl.preprog
      decl
    })
    val ilabinvariants = labinvariants.map(pair => (pair._1, infer_formula(pair._2)))
    val ioptrely = optrely.map(preexpr => infer_formula(preexpr))
    // Registers, or reuses from the global signature's cache, a zero-arity type constructor named
    // action, which types the special action constructors.
    val actionsort = globalsig.add_cached_entry(new kiv.expr.TyCo(Symbol("action"), 0))

    val actiontype = actionsort.toType
    // Each parsed special action becomes a constructor definition whose result type is the action
    // type.
    val specialActions = prespecialActions.map(preconstructordeftoconstructordef(_, actiontype))
    val spec =
      // Unlike the plain automaton, this builder also receives the ghost variables, the special
      // actions and the special labels.
      makespec.mkautomatongenerator(specname, speclist, csignature, cgenlist, axiomlist, theoremlist, options,
        statevars, ghostvars, threadid, specialActions, specialLabels,
        initpred, decllist, ilabinvariants, ioptrely, speccomment)
    spec
  }

  /**
   * Only delegates: wraps an existing base spec into a proof spec under the given name, with no
   * inference or checking here.
   */
  def make_preautomatonproofs(specname : String, basespec : Spec) : Spec = {
    makespec.mkautomatonproofs(specname, basespec)
  }

}
