/*
 * Turns the parsed parts of an automaton generator declaration into a typed specification.
 * make_automatongenerator infers the thread id and the state and ghost variables, then checks the
 * labelled procedure declarations, their contracts and their calls. Each procedure is registered
 * with the state it reaches through the call graph, as extra reference parameters. It then builds
 * the action and pc sorts and passes everything to makespec.mkautomatongenerator.
 * install_specialactions and install_externallabels build base sorts whose results have the shape
 * that mkActionDataSortDef and mkpcDataSortDef take and extend. All of these write into the
 * current signature, so each installation must come before anything that reads it.
 */
package kiv.automaton.generator

import kiv.automaton._
import kiv.expr._
import kiv.parser._
import kiv.prog._
import kiv.prog.procpdlconstrs.{mkfpl, mkprocdeclc}
import kiv.spec._
import kiv.spec.dataspecfuns.mkpreselector
import kiv.basic._
import kiv.util._
import kiv.util.ScalaExtensions._
import kiv.signature.{Csignature, globalsig}
import kiv.printer.prettyprint.xformat
import kiv.dataasm.Callgraph
import kiv.automaton.generator.{makespec => m}

/**
 * The self-type restricts this trait to Parse, which supplies the inference and
 * signature-installation functions used throughout (infer_xov, tinfer_procdecl,
 * install_presigdefs, add_parser_entry).
 */
trait AutomatonGeneratorParserActions { this: Parse =>

    import checkAutomatonGenerator._
    import automatonGeneratorConsts._
    import kiv.signature.globalsig.withCurrentSig

    /**
     * Works in passes over prelabopprocdecls: a type and contract check, an undefined-call check,
     * procedure registration with widened parameter lists, and building LabOpdecls whose bodies
     * call the registered procedures. Structural violations raise Parsererror and typing
     * violations raise Typeerror, so the first failing check aborts the whole specification.
     */
    def make_automatongenerator(specname : String,
                                asmname: Symbol,
                                speclist : List[Spec],
                                speccomment : String,
                                csignature : Csignature,
                                cgenlist : List[Cgen],
                                axiomlist : List[Theorem],
                                theoremlist : List[Theorem],
                                options : List[AutomatonOption],
                                prestatevars : (List[PreAnyXov], List[PreAnyXov]),
                                preghostvars : (List[PreAnyXov], List[PreAnyXov]),
                                prethreadid : PreAnyXov,
                                prepcSpecVars : (List[String], (PreGenDataspec, Csignature)),
                                preActionSpecVars : (PreGenDataspec, Csignature),
                                initpred : Expr,
                                prelabopprocdecls : List[PreLabOpDecl],
                                labinvariants : List[(List[String], PreExpr)],
                                optrely : Option[PreExpr],
                                presignature : Option[PreSignature] = None) : Spec = {
        // infer polytypes
        val (statenv, stateSubstlist, _) = inferPolyExprs(Map(),List(Map()),
            prethreadid :: prestatevars._1 ::: prestatevars._2 ::: preghostvars._1 ::: preghostvars._2)

        // infer types
        val threadid = infer_xov(prethreadid)
        val gstatevars = prestatevars._1.map(infer_xov)
        // The thread id is prepended to the local state variables, so after distinct it is the
        // head of localvars and therefore of allvars.
        val lstatevars = threadid :: prestatevars._2.map(infer_xov)
        val gghostvars = preghostvars._1.map(infer_xov)
        val lghostvars = preghostvars._2.map(infer_xov)
        val globalvars = (gstatevars ++ gghostvars).distinct
        val localvars = (lstatevars ++ lghostvars).distinct
        // Local variables come first so that allvars.head is the thread id, which the tail check
        // below relies on.
        val allvars = localvars ++ globalvars

        // make sure all state/ghost variables names are distinct
        if(!primitive.disjoint(gstatevars, lstatevars))
            throw Parsererror("Not disjoint: global and local statevars.")
        if(!primitive.disjoint(gghostvars, lghostvars))
            throw Parsererror("Not disjoint: global and local ghostvars.")
        // The cross check also catches a global state variable clashing with a local ghost
        // variable, which the two same-kind checks above miss.
        if(!primitive.disjoint(gstatevars ::: lstatevars, gghostvars ::: lghostvars))
            throw Parsererror("Not disjoint: statevars and ghostvars.")
        // allvars.tail skips the thread id itself, so any other declared variable sharing its name
        // is rejected, e.g. a local state variable named like the tid.
        if((allvars.tail filter (_.xovsym.name == threadid.xovsym.name)).nonEmpty)
            throw Parsererror("Tid variable must not be declared in any state/ghost variable section.")

        // type check all procedure symbols
        prelabopprocdecls.foreach(preprocdecl => {
            // Only the typed formal parameter list is needed here; the body is inferred again in
            // later passes.
            val (_, fpl, _) = tinfer_procdecl(preprocdecl.preprog, preprocdecl.fpl, statenv, stateSubstlist, Map(), None)

            // State variables are appended to every procedure's reference parameters further down,
            // so a formal parameter with the same name as a state variable would collide there.
            val intersect = primitive.detintersection(fpl.allparams, allvars)
            if (!(intersect.isEmpty)) throw Typeerror(xformat("State variables ~A are implicit in procedure declaration ~A", intersect, preprocdecl.procsym), preprocdecl.fpl.location)

            // Contracts are optional; when one is present, each of its parts must fit its role.
            preprocdecl.contract match {
                case Some(PreContract(prepre, preguar, prepost, preexceptions)) =>
                    val pre = infer_formula(prepre)
                    val guar = infer_formula(preguar)
                    val post = infer_formula(prepost)
                    preexceptions.foreach(specification => {
                        val prefma = specification._expr
                        val fma = infer_formula(prefma)
                        if (!fma.assertionp) throw Typeerror(xformat("ExceptionSpecification formula ~A is not a predicate logic formula", fma), prefma.location)
                    })
                    // The precondition must be an unprimed predicate-logic formula, the guarantee
                    // a single system step, and the postcondition and each exception formula
                    // assertions.
                    if (!pre.unprimedplfmap) throw Typeerror(xformat("Precondition ~A is not a predicate logic formula", pre), prepre.location)
                    if (!guar.tl_systemstepp) throw Typeerror(xformat("Guarantee ~A is not an assertion", guar), preguar.location)
                    if (!post.assertionp) throw Typeerror(xformat("Postcondition ~A is not a predicate logic formula", post), prepost.location)
                case _ =>
            }
        })

        // make sure no undefinied procedure symbols are called
        val defprocsyms = prelabopprocdecls.map(_.procsym.sym)
        // Produces one list of called procedure symbols per declaration, in the same order as
        // defprocsyms, so zipping the two pairs each procedure with its own callees.
        val calledprocsymsLi = prelabopprocdecls.map(predecl => {
            val body = tinfer_procdecl(predecl.preprog, predecl.fpl, statenv, stateSubstlist, Map())
            body.precalled_procsyms
        })
        defprocsyms.zip(calledprocsymsLi).foreach({ case (defprocsym, calledprocsyms) =>
            // Example: if p calls q and r but only p and q are declared, res is [r] and p is
            // reported. The location comes from the matching procdef in presignature, or is absent
            // without one.
            val res = primitive.detdifference(calledprocsyms, defprocsyms)
            if (!res.isEmpty) {
                throw Typeerror(
                    xformat("Procedure ~A calls undefined procedures ~{~A~^,~}~%", defprocsym, res),
                    presignature.flatMap(pre => pre.procdeflist.find(_.symloc.sym == defprocsym).map(_.symloc.loc))
                )
            }
        })
        // One directed edge from each procedure to each procedure it calls; the call graph built
        // from these decides what state each procedure can touch.
        val edges = defprocsyms.zip(calledprocsymsLi).flatMap({ case (source, targets) =>
            targets.map(x => (source, x)) })
        val callgraph = Callgraph(defprocsyms, edges)

        // fix the proc syms
        val (procsymToFpl0, fixasmcalls) = (for (PreLabOpDecl(_, _, procsymloc, prefpl, laboptype, _, contract, prebody) <- prelabopprocdecls) yield {
            // Registers each procedure under a parameter list widened by the state variables it
            // reaches. It also yields the Call that later replaces its precalls in every body, so
            // procsymToFpl0 and fixasmcalls stay index-aligned.
            val (body, fpl, _) = tinfer_procdecl(prebody, prefpl, statenv, stateSubstlist, Map(), None)
            val (input, ref, output) = (fpl.fvalueparams, fpl.fvarparams, fpl.foutparams)

            // Everything reachable in the call graph from this procedure counts toward the state
            // it accesses.
            val reachable = callgraph.reachableNodes(Set(procsymloc.sym))
            // For each reachable callee this gathers the variables of its body, plus the free
            // variables of its own and the caller's preconditions, along with whether its body is
            // deterministic.
            val (accessed0, determ0) = (reachable.toList.map(calleeSym => {
                val calleeDecl = prelabopprocdecls.find(_.procsym.sym == calleeSym).get
                val calleeProg = tinfer_procdecl(calleeDecl.preprog, calleeDecl.fpl, statenv, stateSubstlist, Map())
                val _ = calleeProg.get_calls.filterType[Precall]

                val calleePreRead = calleeDecl.contract.map(c => infer_formula(c.pre).free).getOrElse(List())
                val callerPreRead = contract.map(c => infer_formula(c.pre).free).getOrElse(List())
                (calleeProg.vars ++calleePreRead++callerPreRead, List(calleeProg.determp))
            })).unzip
            val accessed1 = accessed0.flatten
            // The procedure is marked deterministic only if every reachable body is deterministic.
            val determ = determ0.flatten.reduce(_ && _)
            // Filtering allvars keeps the declaration order of the state variables rather than the
            // order in which they were found.
            val accessedstate = allvars.filter(x => accessed1.contains(x))
            // Non-global operations always receive the thread id, even when no reachable code
            // reads it.
            val accessedstateThread = if(accessedstate.contains(threadid)) accessedstate else threadid :: accessedstate
            // The variables named pcf and lsf are matched by name and added only for global
            // operations; pcf is the variable that install_externallabels declares.
            val pcfVarUsed = accessed1.find(_.xovsym.name == "pcf")
            val lsfVarUsed = accessed1.find(_.xovsym.name == "lsf")
            val accessedstateGlobal = accessedstate ++ pcfVarUsed.toList ++lsfVarUsed.toList

            // Global operations take the accessed state plus pcf/lsf as extra reference
            // parameters, other operations the accessed state plus the thread id.
            val fpl1 = if(laboptype eq GlobalLabOperation) mkfpl(input, ref ++ accessedstateGlobal, output) else mkfpl(input, ref ++ accessedstateThread, output)

            // Every variable the body uses must now be a parameter; anything else is a non-state
            // variable and is rejected.
            val additionalNonstateVars = body.vars.toSet diff fpl1.allparams.toSet
            if(!additionalNonstateVars.isEmpty)
                throw Typeerror(
                    xformat("procedure symbol ~A uses additional non-state variables ~A",
                        procsymloc.sym, additionalNonstateVars.toList),
                    procsymloc.loc)


            // The first component names illegally read variables, the second the variables always
            // assigned. Example: output [r] with Some([]) assigned makes functp false and triggers
            // the second error below.
            val funct = body.functionalp(Some(fpl1.fvalueparams ++ fpl1.fvarparams))
            val functp = funct._1.isEmpty && (funct._2.isEmpty || primitive.subsetp(output,funct._2.get))
            // This check runs first, so when the next one calls funct._2.get the illegal-read part
            // is empty and functp is false only because funct._2 is defined.
            if(!funct._1.isEmpty && !output.isEmpty)
                throw Parsererror(
                    xformat("procedure symbol ~A reads illegal variables ~A",
                        procsymloc.sym, funct._1.get),
                    procsymloc.loc)
            if(!functp && !output.isEmpty)
                throw Parsererror(
                    xformat("procedure symbol ~A does not always assign the output parameters ~A",
                    procsymloc.sym, primitive.detdifference(output,funct._2.get)),
                    procsymloc.loc)
            // The procedure signature takes its mode from the widened parameter types and carries
            // the determinism flag computed above.
            val pdef = PreSigProc(procsymloc,
                Mode(fpl1.fvalueparams.map(_.typ), fpl1.fvarparams.map(_.typ), fpl1.foutparams.map(_.typ)),
                determ,
                "")
            // Registers the procedure in the parser's tables; a Left result is turned into a
            // Typeerror.
            val procentry = add_parser_entry(create_proc_entry(pdef), false) match {
                case Left(errmsg) => throw Typeerror(List(errmsg, "Type error in make_automatonspec_loop"))
                case Right(p) => p
            }
            ((procsymloc.sym, fpl1), Call(procentry, Apl(List(), if(laboptype eq GlobalLabOperation) accessedstateGlobal else accessedstateThread, List())))
        }).unzip

        // Maps each procedure symbol to its widened parameter list, used when building the
        // procedure declarations below.
        val procsymToFpl = procsymToFpl0.toMap

        val decllist = prelabopprocdecls.map({ prelabopdecl =>
            // When an operation has an action expression, it is inferred first, and its extended
            // environment is used for both the action and the body.
            val (newEnv, newSubst) = prelabopdecl.optaction match {
                case None => (statenv, stateSubstlist)
                case Some(act) =>
                    val (e, s, _) = inferPolyExpr(statenv, stateSubstlist, act)
                    (e, s)
            }
            val ioptaction = prelabopdecl.optaction.map(makePolyExpr(newEnv, newSubst, _))
            val (body0,_,_) = tinfer_procdecl(prelabopdecl.preprog, prelabopdecl.fpl, newEnv, newSubst, Map(), None)
            // Replaces precalls with the registered Calls, so every call passes the callee's
            // accessed state as reference arguments.
            val body = body0.precall_to_call(fixasmcalls, None)
            // The declaration uses the widened parameter list, so it matches the mode registered
            // above.
            val pd = mkprocdeclc(mkparsedproc(prelabopdecl.procsym.sym, Some(prelabopdecl.procsym.loc)), procsymToFpl(prelabopdecl.procsym.sym), body)

            // Contracts are inferred again into their final form; exception operations must be
            // real operations, so a numeral is rejected before the cast to Op.
            val infered_contract = prelabopdecl.contract map (x => {
                val real_guar = infer_formula(x.guar)
                val infered_throw = x.exceptions map { case PreOpExceptionSpecification(op, preexceptvar, fma) =>
                    val anyop = infer_anyop(op)
                    if (anyop.numeralp)
                        throw Typeerror(List("Unexpected numeral in Exceptionspecification"))
                    OpExceptionSpecification(anyop.asInstanceOf[Op], infer_formula(fma))
                }
                Contract(infer_formula(x.pre), real_guar, infer_formula(x.post), infered_throw)
            })
            val decl = LabOpdecl(
                prelabopdecl.declname.str,
                prelabopdecl.optlabel.map(x => x.str),
                pd,
                prelabopdecl.optype,
                ioptaction,
                infered_contract,
                "")
            // The location and the unparsed program are set on the finished declaration rather
            // than passed to its constructor.
            decl.location = prelabopdecl.declname.loc
            decl.preprog = prelabopdecl.preprog
            decl
        })
        // type check labinvariant and optrely
        val ilabinvariants = labinvariants map (x => (x._1, infer_formula(x._2)))
        val ioptrely = optrely map infer_formula

        // The action sort is built before the pc sort, and each one installs its own signature
        // entries.
        val (specialActions1, actionDataSortDef1) = mkActionDataSortDef(asmname.name, threadid, decllist, preActionSpecVars, presignature)

        // The declarations are split by kind using reference equality on the kind objects, and
        // each group goes to its own checker.
        val normalDeclList = decllist.filter(_.labdecltype eq NormalLabOperation)
        val auxDeclList = decllist.filter(_.labdecltype eq AuxiliaryLabOperation)
        val atomicDeclList = decllist.filter(_.labdecltype eq AtomicLabOperation)
        val globalDeclList = decllist.filter(_.labdecltype eq GlobalLabOperation)

        val (assertionByLabel1, internalLabels1, externalLabels1) = checkNormalDecllist(normalDeclList,auxDeclList,allvars,ilabinvariants,ioptrely)
        val atomicLabels = checkAtomicDecllist(atomicDeclList,allvars)
        // External labels come from both normal and atomic declarations; distinct removes labels
        // reported by both.
        val externalLabelsWithAtomic = (externalLabels1 ::: atomicLabels).distinct
        checkGlobalDecllist(globalDeclList,globalvars)

        // Example: an invariant given for labels [L1, L9], where only L1 is known, reports L9.
        val unknownLabels = primitive.detdifference(labinvariants.unzip._1.flatten, internalLabels1 ::: externalLabelsWithAtomic)
        if(!unknownLabels.isEmpty) throw Typeerror("Invariants are set for unknown labels: " + unknownLabels)

        val auxiliaryProcs = auxDeclList.map(_.declprocdecl)
        // Maps the label of each call in a normal or auxiliary body to the auxiliary declaration
        // whose proc is the same object as the called one.
        val auxCallMap = (normalDeclList ::: auxDeclList) flatMap (decl =>
            decl.declprocdecl.prog.get_calls_by_label map (p => (p._1, auxiliaryProcs.find(_.proc eq p._2.proc).get))) toMap
        // The internal labels of normal operations are collected with auxiliary calls inlined, and
        // these become the extra pc constructors.
        val internalLabelsAuxInlined = normalDeclList flatMap (decl =>
            decl.declprocdecl.prog.aux_inlined_labels(None, auxCallMap))

        // The declared external label names must be unique, and every external label found in the
        // declarations must be among them.
        if (prepcSpecVars._1.distinct.length != prepcSpecVars._1.length) throw Typeerror("External labels have duplicates: " + prepcSpecVars._1)
        if (!primitive.detdifference(externalLabelsWithAtomic, prepcSpecVars._1).isEmpty) throw Typeerror("Undefined external labels found: " + primitive.detdifference(externalLabelsWithAtomic, prepcSpecVars._1))

        // Extends the pc sort with the internal labels; only its datasort definition and variables
        // are passed on.
        val pcDataSortDef = mkpcDataSortDef(asmname.name, threadid, decllist, prepcSpecVars._2, internalLabelsAuxInlined, externalLabelsWithAtomic, presignature)

        // Everything inferred above goes into the final specification, with state and ghost
        // variables kept split into global and local.
        m.mkautomatongenerator(specname, asmname, speclist,
            csignature, cgenlist, axiomlist, theoremlist, options,
            (gstatevars, lstatevars), (gghostvars, lghostvars), threadid,
            specialActions1, actionDataSortDef1,
            (prepcSpecVars._1, pcDataSortDef._1, pcDataSortDef._2),
            initpred, decllist, ilabinvariants, ioptrely, speccomment,
            presignature)
    }

    def make_preautomatonproofs(specname : String, basespec : Spec, theoremlist : List[Theorem]) : Spec = {
        // Delegates directly to makespec with no checks.
        m.mkautomatonproofs(specname, basespec, theoremlist)
    }

    /**
     * Extends the first datatype of the action pre-spec with the generated constructors and
     * installs their operations, selectors and selector variables. It returns the constructors
     * already present in that sort other than tau, the completed datasort and its variables.
     */
    def mkActionDataSortDef(specname : String, threadid : Xov,
                            decllist : List[LabOpdecl],
                            preActionSpecVars : (PreGenDataspec, Csignature),
                            presignature : Option[PreSignature] = None) : (List[Constructordef], (Datasortdef, List[(Xov, String)])) = {
        // The action sort is taken as the head of the pre-spec's datatype definitions.
        val (instPreActionSpec, instSig) = preActionSpecVars
        val instPreDatasortdef = instPreActionSpec.predatatycodeflist.head
        val actionPreTyCo = instPreDatasortdef.datatyco
        val actionPreTyAp = PreTyAp(actionPreTyCo,Nil)

        // selector for the thread id
        val tidSel = mkpreselector(SymbolAndLocation(mkSelSym(threadid.xovsym),ZeroLocation),threadid.typ.typetopretype,1,"")

        //inv and ret constructors with their selectors
        val realdecllist = decllist.filter(_.labdecltype == NormalLabOperation)
        // Example: a normal operation push with value parameter x and output r yields invpush(tid,
        // .invpushx) and retpush(tid, .retpushr).
        val invretConstr = realdecllist flatMap (decl => {
            val procdecl = decl.declprocdecl
            val mode = procdecl.mode
            val invSym = Symbol("inv"+procdecl.procsym.name)
            val retSym = Symbol("ret"+procdecl.procsym.name)

            val invSels = tidSel :: (procdecl.fpl.fvalueparams map (vparam =>
                mkpreselector(SymbolAndLocation(Symbol(".inv"+procdecl.procsym.name+vparam.xovsym.name),ZeroLocation),vparam.typ.typetopretype,1,"")))
            val retSels = tidSel :: (decl.declprocdecl.fpl.foutparams map (vparam =>
                mkpreselector(SymbolAndLocation(Symbol(".ret"+decl.declprocdecl.procsym.name+vparam.xovsym.name),ZeroLocation),vparam.typ.typetopretype,1,"")))

            val invConstr = PreConstructorDef(SymbolAndLocation(invSym,ZeroLocation),invSels,0,"",None)
            val retConstr = PreConstructorDef(SymbolAndLocation(retSym,ZeroLocation),retSels,0,"",None)
            List(invConstr, retConstr)
        })

        // atomic constructors with their selectors
        val atomicdecllist = decllist.filter(decl =>
            decl.labdecltype == AtomicLabOperation && decl.optaction.isEmpty)
        // Only atomic operations without an explicit action get a generated constructor, with the
        // same thread id and value-parameter selectors as inv.
        val atomicConstr = atomicdecllist map (decl => {
            val procdecl = decl.declprocdecl
            val atomicSym = mkatomicActionOpSym(procdecl.procsym)
            val atomicSels = tidSel :: (procdecl.fpl.fvalueparams map (vparam =>
                mkpreselector(SymbolAndLocation(Symbol(".inv"+procdecl.procsym.name+vparam.xovsym.name),ZeroLocation),vparam.typ.typetopretype,1,"")))
            PreConstructorDef(SymbolAndLocation(atomicSym,ZeroLocation),atomicSels,0,"",None)
        })

        val globaldecllist = decllist.filter(decl =>
            decl.labdecltype == GlobalLabOperation && decl.optaction.isEmpty)
        // Global operations without an action get a constructor with no selectors.
        val globalConstr = globaldecllist map (decl => {
            val procdecl = decl.declprocdecl
            val globalSym = mkglobalActionOpSym(procdecl.procsym)
            PreConstructorDef(SymbolAndLocation(globalSym,ZeroLocation),Nil,0,"",None)
        })

        // collect the labelled programs together with their direct subprograms,
        // from which the choose and or constructors are built
        val progByLabel:List[(String,Prog)] = decllist.flatMap(decl => decl.declprocdecl.prog.progByLabel)
        // Each labelled program is paired with its label. Its direct subprograms under if, while,
        // por, let and choose get the same label, and when such a subprogram is a composition only
        // its first part is used. Example: label L on an if whose then-branch is Comp(p1, p2) also
        // yields (L, p1).
        val progLabels:List[(String,Prog)] = progByLabel.flatMap({
            case (lbl: String, prog: Prog) => {
                val newProgs: List[Prog] = prog match {
                    case c: Itlif => List(c.prog1,c.prog2)
                    case c: Itlwhile => List(c.prog)
                    case c: Itlpor => List(c.prog1,c.prog2)
                    case c: Itllet => List(c.prog)
                    case c: Itlchoose => List(c.prog,c.prog2)
                    case _ => Nil
                }
                val newLabels = (newProgs map {
                    case c: Comp => (lbl,c.prog1)
                    case p: Prog => (lbl,p)
                }).toList

                (lbl,prog)::newLabels
            }
        })
        // A choose at label L yields constructor chooseL with one selector per chosen variable.
        val chooseConstr = progLabels.filter(x => x._2.choosep || x._2.itlchoosep).map({
            case (lbl: String, prog: Prog) => {
                val cSym = Symbol("choose"+lbl)
                val cSels = prog.choosevl map (v =>
                    mkpreselector(SymbolAndLocation(mkSelSym(v.xovsym),ZeroLocation),v.typ.typetopretype,1,""))
                PreConstructorDef(SymbolAndLocation(cSym,ZeroLocation),cSels,0,"",None)
            }
        })
        // A nondeterministic or at label L yields constructor orL with a single boolean selector
        // .left.
        val orConstr = progLabels.filter(x => x._2.porp || x._2.itlporp).map({
            case (lbl: String, _) => {
                val orSym = Symbol("or"+lbl)
                val orActionSel = mkpreselector(SymbolAndLocation(Symbol(".left"),ZeroLocation),globalsig.bool_type.typetopretype,1,"")
                PreConstructorDef(SymbolAndLocation(orSym,ZeroLocation),List(orActionSel),0,"",None)
            }
        })

        val addedConstrDefs = invretConstr ::: atomicConstr ::: globalConstr ::: chooseConstr ::: orConstr
        val addedPreDataSortDef = PreDatasortdef(actionPreTyCo,List(),addedConstrDefs,"",false)

        // Operation definitions are derived from the added constructors only; the existing
        // constructors are already in instSig.
        val op_defs = allpredatatycodef_topdefs(addedPreDataSortDef)
        val sels = primitive.detunionmap(_.preselectorlist,addedConstrDefs)
        // selectors of the form ".x" also yield variables x, unless x is already taken
        val (postdotsels,othersels) = sels.partition(s => {
            // A selector counts as a variable candidate when it has priority 1 and its name is a
            // dot followed by a lowercase letter, e.g. .invpushx gives candidate invpushx.
            val selname = s.selectorsymloc.sym.name
            s.prioint==1 && selname.length >= 2 &&
                selname(0)=='.' && 'a'<=selname(1) && selname(1)<='z'})
        val vnamepostsels = postdotsels map (sel => (sel.selectorsymloc.sym.name.drop(1),sel))
        // A candidate is dropped if it is "a" without the action type, or if it clashes with an
        // operation of a used spec or with another selector's name.
        val oksels = vnamepostsels.filterNot(na1sel1 => {
            val (na1,sel1) = na1sel1
            (na1=="a" && !(actionPreTyAp.pretype_equals(sel1.pretype)) ||
             (instPreActionSpec.usedspeclist.exists(_.spec.specops.exists(_.opsym.name==na1))) ||
             (othersels.exists(_.selectorsymloc.sym.name==na1)))
        })
        val selvardefs = oksels map (na1sel1 => {
            val (na1,sel1) = na1sel1
            val pfxsymloc = SymbolAndLocation(Symbol(stringfuns.trim_final_digits(na1)), sel1.selectorsymloc.loc)
            PreSigVar(pfxsymloc, pretypetotype(sel1.pretype), sel1.pretype, false, "")
        })
        // Installing the added operations and selector variables must come before the pop
        // definitions below are computed under the combined signature.
        val (err1, addedCsig):(List[String],Csignature) = install_presigdefs(Nil,op_defs,Nil,selvardefs)
        if(!err1.isEmpty) throw Typeerror(err1)

        val completeSig = instSig.csignature_union(addedCsig)
        // Base and added constructors are merged and sorted by name, so the final sort does not
        // depend on where a constructor came from.
        val completePreCdefs = (instPreDatasortdef.preconstructordeflist ::: addedConstrDefs).sortBy(_.constructorsym match {
            case SymbolAndLocation(sym, loc) => sym.name
            case StringAndLocation(str, loc) => str
            case IntAndLocation(int, loc) => int.toString
        })
        val completePreDataSortDef = PreDatasortdef(actionPreTyCo,List(),completePreCdefs,"",false)
        val varlist = completeSig.varcommentlist.map(_._1)
        // Every variable in the combined signature plus the boolean variable is passed as rigid
        // when the pop definitions are derived.
        val rigvars = varlist ::: List(globalsig.bool_var)
        val (pop_defs, total_sels) = withCurrentSig(completeSig.csigtosig,() =>
            primitive.list_tuple2_mapcan(allpredatasortdef_popdefs(_, rigvars), List(completePreDataSortDef)))

        // Errors from both installations are gathered and reported together.
        val err2 = installPOpDefs(pop_defs)._1
        val err3 = install_presigdefs(Nil,total_sels,Nil,Nil)._1
        val err = err2 ::: err3
        if(!err.isEmpty) throw Typeerror(err)

        val actionVars = instPreActionSpec.vardeflist.map(x => (vardeftovar(x),x.comment))
        // The boolean variable is added only when or constructors exist, since their .left
        // selector is boolean.
        val completeVars = if(!orConstr.isEmpty) (globalsig.bool_var,"")::actionVars else actionVars

        val actionDatasortdef = predatasortdef_to_datasortdef(completePreDataSortDef)
        // Keeps the final constructors whose operation symbol matches a constructor from the base
        // action sort, excluding tau.
        val specialActions = actionDatasortdef.constructordeflist filter (cdef =>
            instPreDatasortdef.preconstructordeflist.filter(_.constructorsym.asInstanceOf[SymbolAndLocation].sym != mktauSym).find({
                case PreConstructorDef(SymbolAndLocation(opname,_),_,_,_,_) => opname == cdef.constructorop.opsym
                case _ => false
            }) nonEmpty)

        (specialActions, (actionDatasortdef, completeVars))
    }

    /**
     * Same scheme as mkActionDataSortDef for the pc sort: each internal label becomes a nullary
     * constructor, merged with the existing ones and sorted by name.
     */
    def mkpcDataSortDef(specname : String, threadid : Xov,
                            decllist : List[LabOpdecl],
                            prepcSpecVars : (PreGenDataspec, Csignature),
                            internalLabels : List[String], externalLabels : List[String],
                            presignature : Option[PreSignature] = None) : (Datasortdef, List[(Xov, String)]) = {
        val (instPrePCSpec, instSig) = prepcSpecVars
        val instPreDatasortdef = instPrePCSpec.predatatycodeflist.head
        val pcPreTyCo = instPreDatasortdef.datatyco
        val pcPreTyAp = PreTyAp(pcPreTyCo,Nil)
        val pcTyAp = threadid.typ

        // Example: internal labels [L1, L2] add constructors L1 and L2 with no selectors.
        val addedConstrDefs = internalLabels.map(lab =>
            PreConstructorDef(SymbolAndLocation(Symbol(lab),ZeroLocation),List(),0,"",None))
        val addedPreDataSortDef = PreDatasortdef(pcPreTyCo,List(),addedConstrDefs,"",false)

        val op_defs = allpredatatycodef_topdefs(addedPreDataSortDef)
        // These constructors have no selectors, so only the operation definitions are installed.
        val (err1, addedCsig):(List[String],Csignature) = install_presigdefs(Nil,op_defs,Nil,Nil)
        if(!err1.isEmpty) throw Typeerror(err1)

        val completeSig = instSig.csignature_union(addedCsig)
        val completePreCdefs = (instPreDatasortdef.preconstructordeflist ::: addedConstrDefs).sortBy(_.constructorsym match {
            case SymbolAndLocation(sym, loc) => sym.name
            case StringAndLocation(str, loc) => str
            case IntAndLocation(int, loc) => int.toString
        })
        val completePreDataSortDef = PreDatasortdef(pcPreTyCo,List(),completePreCdefs,"",false)
        val varlist = completeSig.varcommentlist.map(_._1)
        val rigvars = varlist ::: List(globalsig.bool_var)
        // Pop definitions are computed under the combined signature, with all of its variables
        // plus the boolean variable as rigid.
        val (pop_defs, total_sels) = withCurrentSig(completeSig.csigtosig,() =>
            primitive.list_tuple2_mapcan(allpredatasortdef_popdefs(_, rigvars), List(completePreDataSortDef)))

        val err2 = installPOpDefs(pop_defs)._1
        val err3 = install_presigdefs(Nil,total_sels,Nil,Nil)._1
        val err = err2 ::: err3
        if(!err.isEmpty) throw Typeerror(err)

        // The result carries only the variables declared in the pc pre-spec.
        val completeVars = instPrePCSpec.vardeflist.map(x => (vardeftovar(x),x.comment))
        val actionDatasortdef = predatasortdef_to_datasortdef(completePreDataSortDef)
        (actionDatasortdef, completeVars)
    }

    /**
     * Builds and installs the base action sort named after asmname, with tau first followed by the
     * given constructors, inside a generated data spec that uses basespec and declares variable a.
     * Selector variables are derived as in mkActionDataSortDef, and failures become a Parsererror
     * at loc.
     */
    def install_specialactions(asmname : Symbol, basespec : Spec,
                               cdefs : List[PreConstructorDef], loc : Location):
                                (PreGenDataspec, Csignature) = {
        val actionpretyco = PreTyCo(mkactionTypeSym(asmname), 0)
        val actionprety = PreTyAp(actionpretyco, List())

        // tau is always the first constructor; mkActionDataSortDef later leaves it out of the
        // special actions.
        val taudef = PreConstructorDef(SymbolAndLocation(mktauSym, ZeroLocation), List(), 0, "", None)
        val allcdefs = taudef :: cdefs
        val datasortdef = PreDatasortdef(actionpretyco, Nil, allcdefs, "", false)
        val dsdefs = List(datasortdef)
        // The datasort must be installed before its type is converted and its operations
        // installed.
        install_datasortdefs(dsdefs)
        val (actionty) = pretypetotype(actionprety);
        val gendataspec = PreGenDataspec("",None,List(SpecAndLocation(basespec,StringAndLocation("",ZeroLocation))),
            dsdefs,List(PreSigVar(SymbolAndLocation(Symbol("a"),ZeroLocation),actionty,actionprety,false,"")),Nil,Nil)

        val op_defs = dsdefs flatMap allpredatatycodef_topdefs
        val sels = primitive.detunionmap(_.preselectorlist,allcdefs)
        // selectors of the form ".x" also yield variables x, unless x is already taken
        val (postdotsels,othersels) = sels.partition(s => {
            val selname = s.selectorsymloc.sym.name
            s.prioint==1 && selname.length >= 2 &&
                selname(0)=='.' && 'a'<=selname(1) && selname(1)<='z'})
        val vnamepostsels = postdotsels map (sel => (sel.selectorsymloc.sym.name.drop(1),sel))
        val oksels = vnamepostsels.filterNot(na2sel2 => {
            val (na2,sel2) = na2sel2
            (na2=="a" && !(actionprety.pretype_equals(sel2.pretype)) ||
                (gendataspec.usedspeclist.exists(_.spec.specops.exists(_.opsym.name==na2))) ||
                (othersels.exists(_.selectorsymloc.sym.name==na2)))
        })
        val selvardefs = oksels map (na1sel1 => {
            val (na1,sel1) = na1sel1
            val pfxsymloc = SymbolAndLocation(Symbol(stringfuns.trim_final_digits(na1)), sel1.selectorsymloc.loc)
            PreSigVar(pfxsymloc, pretypetotype(sel1.pretype), sel1.pretype, false, "")
        })
        // The spec's variable a and the derived selector variables are installed together with the
        // operations.
        val allvardefs = gendataspec.vardeflist ::: selvardefs
        val (err1, csig) = install_presigdefs(Nil,op_defs,Nil,allvardefs)
        if(!err1.isEmpty) throw Parsererror(List("Error parsing special actions") ::: err1, loc)

        (gendataspec, csig)
    }

    /**
     * Builds the base pc sort named after asmname, with one nullary constructor per external label
     * and a variable pc. It also declares pcf, a function from the thread id type to the pc type,
     * and installs everything, reporting failures as a Parsererror at loc.
     */
    def install_externallabels(asmname : Symbol, basespec : Spec,
                               prethreadid : PreAnyXov,
                               externalLabels : List[String], loc : Location):
                                (PreGenDataspec, Csignature) = {
        val pcpretyco = PreTyCo(mkpcTypeSym(asmname), 0)
        val pcprety = PreTyAp(pcpretyco, List())

        val cdefs = externalLabels map (lab =>
            PreConstructorDef(SymbolAndLocation(Symbol(lab),ZeroLocation),List(),0,"",None))
        val datasortdef = PreDatasortdef(pcpretyco, Nil, cdefs, "", false)
        val dsdefs = List(datasortdef)
        install_datasortdefs(dsdefs)
        val (pcty) = pretypetotype(pcprety);
        val gendataspec = PreGenDataspec("",None,List(SpecAndLocation(basespec,StringAndLocation("",ZeroLocation))),
            dsdefs,List(PreSigVar(SymbolAndLocation(Symbol("pc"),ZeroLocation),pcty,pcprety,false,"")),Nil,Nil)

        val op_defs = dsdefs flatMap allpredatatycodef_topdefs

        // The thread id is inferred here only to obtain its type for pcf.
        val threadid = infer_xov(prethreadid)
        val prepcfType = Type.mkfuntype(List(threadid.typ),pcty)
        val prepcfVar = PreSigVar(SymbolAndLocation(Symbol("pcf"),ZeroLocation),prepcfType,prepcfType.typetopretype,false,"")
        // pcf is installed with the signature but is not part of the data spec's variable list.
        val allvardefs = prepcfVar :: gendataspec.vardeflist
        val (err1, csig) = install_presigdefs(Nil,op_defs,Nil,allvardefs)
        if(!err1.isEmpty) throw Parsererror(List("Error parsing external labels") ::: err1, loc)

        (gendataspec, csig)
    }
}
