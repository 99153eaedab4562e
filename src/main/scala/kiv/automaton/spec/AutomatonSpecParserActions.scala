/*
 * Type-checks a list of labelled procedure declarations against shared state variables and a
 * thread id, and builds an automaton specification from them. State variables and the thread id
 * are inferred first; their environment is then used to re-infer every procedure body. Each
 * procedure gets an extended parameter list that adds the thread id and every state variable read
 * or written by procedures reachable from it in the call graph. Calls between procedures are
 * rewritten to pass these extra arguments. The finished declarations, labelled invariants and
 * optional rely are handed to makespec.mkautomatonspec.
 */
package kiv.automaton.spec

import kiv.parser._
import kiv.expr._
import kiv.prog._
import kiv.basic.{Parsererror, Typeerror}
import kiv.signature.Csignature
import kiv.spec.{Cgen, Spec, Theorem}
import kiv.automaton.AutomatonOption
import kiv.dataasm.Callgraph
import kiv.printer.prettyprint.xformat
import kiv.util.primitive._
import kiv.util.ScalaExtensions._

trait AutomatonSpecParserActions {

  this: Parse =>



  def make_automatonspec(specname : String, speclist : List[Spec], speccomment : String,
                         csignature : Csignature, cgenlist : List[Cgen],
                         axiomlist : List[Theorem], theoremlist : List[Theorem], options : List[AutomatonOption], prestatevars : List[PreAnyXov], prethreadid : PreAnyXov, 
                         initpred : Expr, prelabopprocdecls : List[PreLabOperationDeclaration],
                         labinvariants : List[(List[String], PreExpr)], optrely : Option[PreExpr],
                         presignature : Option[PreSignature] = None) : Spec = {

    // The thread id is inferred together with the state variables so that all of them share one
    // type environment and substitution list, which every later tinfer_procdecl call reuses.
    val (statenv, stateSubstlist, _) = inferPolyExprs(Map(), List(Map()), prethreadid :: prestatevars)
    val statevars = prestatevars map infer_xov
    val threadid = infer_xov(prethreadid)
    // Duplicates are dropped here; the order of first occurrence fixes the order in which state
    // variables are appended as reference parameters.
    val allstatevarlist = statevars.distinct

    // state variables must not be parameters, and contracts must have the right kind of formulas
    for(preprocdecl <- prelabopprocdecls){
      val prog = preprocdecl.preprog
      val fpl = preprocdecl.fpl
      val (prog2, fpl2, env2) = tinfer_procdecl(prog, fpl, statenv, stateSubstlist, Map(), None)
      // A procedure may not declare a state variable as one of its own parameters, because state
      // variables are added implicitly as reference parameters further down.
      val intersect = detintersection(fpl2.allparams, allstatevarlist)
      if(!intersect.isEmpty) throw Typeerror(xformat("State variables ~A are implicit in procedure declaration ~A", intersect, preprocdecl.procsym), preprocdecl.fpl.location)
      preprocdecl.contract match{
        case Some(PreContract(prepre, preguar, prepost, preexceptions)) =>
          val pre = infer_formula(prepre)
          val guar = infer_formula(preguar)
          val post = infer_formula(prepost)
          for(exspec <- preexceptions){
            val prefma = exspec._expr
            val fma = infer_formula(prefma)
            if(! fma.assertionp) throw Typeerror(xformat("ExceptionSpecification formula ~A is not a predicate logic formula", fma), prefma.location)
          }
          // Each contract part has its own formula class: the precondition must be an unprimed
          // predicate logic formula, the guarantee a system-step formula, and the postcondition
          // and exception formulas assertions.
          if(! pre.unprimedplfmap) throw Typeerror(xformat("Precondition ~A is not a predicate logic formula", pre), prepre.location)
          if(! guar.tl_systemstepp) throw Typeerror(xformat("Guarantee ~A is not an assertion", guar), preguar.location)
          if(! post.assertionp) throw Typeerror(xformat("Postcondition ~A is not a predicate logic formula", post), prepost.location)
        case _ => ()
      }
    }

    val defprocsyms = prelabopprocdecls.map(_.procsym.sym)
    val calledprocsyms_li = prelabopprocdecls.map{
      proplabopdecl =>
        val body = tinfer_procdecl(proplabopdecl.preprog, proplabopdecl.fpl, statenv, stateSubstlist, Map())
        body.precalled_procsyms
    }

    for((defprocsym, calledprocsyms) <- defprocsyms zip calledprocsyms_li){
      detdifference(calledprocsyms, defprocsyms) match {
        case Nil => {}
        // The error location is looked up in the optional presignature's procedure definitions; if
        // there is no presignature or no match, the error carries no location.
        case res => throw Typeerror(xformat("Procedure ~A calls undefined procedures ~{~A~^,~}~%", defprocsym, res), (presignature flatMap (pre =>
                                                                                                                                        pre.procdeflist find (_.symloc.sym == defprocsym) map (_.symloc.loc))))
      }
    }

    // One edge per (caller, callee) pair, so a callee called several times from one body yields
    // repeated edges.
    val edges = (defprocsyms zip calledprocsyms_li) flatMap { case (source, targets) => targets map (source -> _) }
    val callgraph = Callgraph(defprocsyms, edges)

    val (procsymToFpl0, fixasmcalls) = prelabopprocdecls map {
      case PreLabOperationDeclaration(_, _, procsymloc, prefpl, contract, prebody) =>
        val (body, Fpl(_, input, ref, output), _) = tinfer_procdecl(prebody, prefpl, statenv, stateSubstlist, Map(), None)

        val reachable = callgraph.reachableNodes(Set(procsymloc.sym))
        // For each reachable procedure this gathers the variables of its body, the free variables
        // of its precondition and of the caller's precondition, plus whether its body is
        // deterministic.
        val (accessed, determ) =
          reachable.toList.map(callee => {
            val callee_decl = prelabopprocdecls.find(_.procsym.sym == callee).get
            val callee_prog = tinfer_procdecl(callee_decl.preprog, callee_decl.fpl, statenv, stateSubstlist, Map())
            val callees = callee_prog.get_calls.filterType[Precall]
            val callee_pre_read: List[Xov] = callee_decl.contract.map(x => infer_formula(x.pre).free) getOrElse Nil
            val caller_pre_read: List[Xov] = contract.map(x => infer_formula(x.pre).free) getOrElse Nil
            val accessed1 = callee_prog.vars ++ callee_pre_read ++ caller_pre_read
            val determp = callee_prog.determp
            (accessed1, List(determp))
          }).unzip
        val accessed1 = accessed.flatten
        // The procedure counts as deterministic only if every reachable body is deterministic.
        val determ1 = determ.flatten.reduce(_ && _)

        // the thread id and all state variables accessed by reachable procedures become reference parameters
        val accessedstate = allstatevarlist.filter(statexov => accessed1.contains(statexov))
        // Because :: binds looser than ++, the reference list is the thread id, then the declared
        // reference parameters, then the accessed state. Example: state x, y, z in that order; if
        // reachable code touches z and x, the result is tid, refs..., x, z.
        val fpl1 = procpdlconstrs.mkfpl(input, threadid :: ref ++ accessedstate, output)

        // After extension, the body may use only parameters; any other variable is rejected.
        val additionalNonstateVars = body.vars.toSet diff fpl1.allparams.toSet
        if(! additionalNonstateVars.isEmpty)
          throw Typeerror(xformat("procedure symbol ~A uses additional non-state variables ~A", procsymloc.sym, additionalNonstateVars.toList), procsymloc.loc)
        val funct = body.functionalp(Some(fpl1.fvalueparams ++ fpl1.fvarparams))
        // functp holds when no illegal reads were found and, if assigned variables are reported,
        // every output parameter is among them.
        val functp = funct._1.isEmpty && (funct._2.isEmpty || subsetp(output, funct._2.get))
        if(!funct._1.isEmpty && !output.isEmpty) throw Parsererror(xformat("procedure symbol ~A reads illegal variables ~A", procsymloc.sym, funct._1.get), procsymloc.loc)
        if(!functp && !output.isEmpty) throw Parsererror(xformat("procedure symbol ~A does not always assign the output parameters ~A", procsymloc.sym, detdifference(output, funct._2.get)), procsymloc.loc)
        val pdef = PreSigProc(procsymloc, Mode(fpl1.fvalueparams.map(_.typ), fpl1.fvarparams.map(_.typ), fpl1.foutparams.map(_.typ)), determ1, "")

        // The signature entry is registered with the parser; a Left error message is turned into a
        // Typeerror.
        val newproc =
          add_parser_entry(create_proc_entry(pdef), false) match {
            case Left(errmsg) => throw Typeerror(errmsg :: "Type error in make_automataspec_loop" :: Nil)
            case Right(p) => p
          }
        (procsymloc.sym -> fpl1, Call(newproc, Apl(Nil, threadid :: accessedstate, Nil)))
    } unzip
    
    val procsymToFpl = procsymToFpl0.toMap

    // Bodies are inferred once more so that their precalls can be replaced by the calls built in
    // fixasmcalls, and each declaration uses the extended parameter list from procsymToFpl.
    val decllist =
      for(prelabopdecl <- prelabopprocdecls) yield {
        val (prog, _, _) = tinfer_procdecl(prelabopdecl.preprog, prelabopdecl.fpl, statenv, stateSubstlist, Map(), None)
        val pd = procpdlconstrs.mkprocdeclc(mkparsedproc(prelabopdecl.procsym.sym, Some(prelabopdecl.procsym.loc)), procsymToFpl(prelabopdecl.procsym.sym), prog.precall_to_call(fixasmcalls, None))
        val infered_contract = prelabopdecl.contract map { pcontract =>
          val real_guar = infer_formula(pcontract.guar)
          val infered_throw = pcontract.exceptions map { exspec =>
            val preop = exspec.op
            val fma = exspec._expr
            val op = infer_anyop(preop)
            // Exception specifications must name an operation; a numeral there is rejected before
            // the cast to Op.
            if (op.numeralp) throw Typeerror(List("Unexpected numeral in Exceptionspecification"))
            OpExceptionSpecification(op.asInstanceOf[Op], infer_formula(fma))
          }

          Contract(infer_formula(pcontract.pre), real_guar, infer_formula(pcontract.post), infered_throw)
        }
        val decl = LabOpdeclaration(prelabopdecl.declname.str, prelabopdecl.optlabel map (_.str),  pd, infered_contract, "")
        // The location and original preprog are set on the declaration after it is built, since
        // the constructor does not take them.
        decl.location=prelabopdecl.declname.loc
        decl.preprog=prelabopdecl.preprog
        decl
      }

    // Invariant labels are kept as they are; only their formulas are inferred.
    val ilabinvariants = labinvariants map (x => (x._1, infer_formula(x._2)))
    val ioptrely = optrely map infer_formula

    makespec.mkautomatonspec(specname, speclist, csignature, cgenlist, axiomlist, theoremlist,
                             options, statevars, threadid, initpred, decllist, ilabinvariants,
                             ioptrely, speccomment, presignature)
  }

}
