package kiv.automaton.spec

import kiv.basic.{Signatureerror, Typeerror}
import kiv.expr.{Expr, Op, Sort, Type, Xov}
import kiv.expr.opxovconstrs.{makeop, mkcachedop, mkxov}
import kiv.parser.PreSignature
import kiv.prog.{Call, Comp, Itlchoose, Itlif, Itllet, Itlpor, Itlwhile, LabOpdeclaration, Prog}
import kiv.signature.{Signature, defnewsig, globalsig}
import kiv.signature.sigconstrs.{mkcsignature, mksignature}
import kiv.spec.{Constructordef, Selector, Spec, Theorem, dataspecfuns, generate}
import kiv.automaton.TransitionAxiom

import scala.language.postfixOps

/**
  * This contains the functions to construct state specs and the program counter spec etc. for an automaton spec.
  */
object automatonSpecConstr {

  /**
    * The functions in this object generate specifications and top-level declarations per automaton.
    */

   /**
    *  Construct the program counter spec.
    *  It consists of an enumeration type over the labels (both internal and external), and a corresponding variable.
    *
    * @param specname       -- name of the automaton spec
    * @param inLabelsyms    -- internal program labels  (internal procedures)
    * @param exLabelsyms    -- external program labels (external procedures)
    * @param presignature   -- optional pre signature containing abstract types
    * @return  the pc spec
    */
  def mkPCSpec(specname : String,
               inLabelsyms : List[String], exLabelsyms : List[String],
               presignature : Option[PreSignature] = None) : Spec = {
    // External labels come first, so the enumeration constructors list external before internal
    // labels.
    val labelsyms = exLabelsyms:::inLabelsyms
    val sort = Type.mkrawtyco(automatonSpecConsts.mkpcTypeSym(Symbol(specname)), 0)
    val labeltype = Type.mktyap(sort, Nil)
    val vars : List[Xov] = List(globalsig.add_cached_entry(Xov(automatonSpecConsts.pcVarSym, labeltype, false)))
    val labelconsts = labelsyms.map(x => mkcachedop(Symbol(x), labeltype, 0, None))
    // A non-empty message list means the sort, pc variable or a label constant clashes with the
    // current signature; the spec is not built then.
    val msgs = defnewsig.addcsig0(defnewsig.empty_currentsig.setCursortlist(List(sort.toType.toSort)).setCurxovlist(vars).setCuroplist(labelconsts))
    if (!msgs.isEmpty) throw new Signatureerror(msgs)
    // Each label becomes a nullary constructor without selectors.
    val labelDefs = dataspecfuns.mkdatasortdef(sort.toType, labelconsts.map(q => dataspecfuns.mkconstructordef(q, Nil, "", None)), "", false)
    generate.mkbasicdataspec("", Nil, List(labelDefs), vars.map(q => (q, "")), Nil, Nil, "")
  }

  /**
    * Construct the global state specification from the given list of variables
    * @param specname -- name of the automaton
    * @param basespec -- the specification on which this spec is based on.
    * @param statevars -- a list of variables, denoting the state components (ie. persistent variables of a spec)
    * @param presignature -- a presignature (when generating an abstract spec)
    * @return  an appropriate state specification.
    */
  def mkGlobalStateSpec(specname : String, basespec : Spec, statevars : List[Xov], presignature : Option[PreSignature] = None) : Spec =
     mkStateSpecByXovs(basespec, statevars, Symbol(specname + automatonSpecConsts.gstateSortString),
             automatonSpecConsts.gstateConstrSym, automatonSpecConsts.gstateVarSym, presignature)

  /**
    * Construct the local state specification for a thread id
    * @param specname -- name of the automaton
    * @param threadid -- a xov for the thread identifier
    * @param basespec -- the specification on which this spec is based on.
    * @param decllist -- a list of declarations of procedures
    * @param presignature -- a presignature (when generating an abstract spec)
    * @return  an appropriate state specification.
    */
  def mkLocalStateSpec(specname : String, threadid : Xov, basespec : Spec, decllist : List[LabOpdeclaration], presignature : Option[PreSignature] = None) : Spec = {
    // Value and out parameters of all procedures, together with their allocated variables, become
    // the local state components.
    val fplLocalXovs = decllist.flatMap(decl => decl.declprocdecl.fpl.fvalueparams ::: decl.declprocdecl.fpl.foutparams)
    val localProgXovs = decllist.flatMap(_.declprocdecl.prog.allocatedVars)
    // A variable that is both a parameter and locally allocated is rejected rather than merged.
    val commons = fplLocalXovs intersect localProgXovs
    if (!commons.isEmpty)
      throw Typeerror("The following variables are allocated locally and procedure parameter: " + commons.toString)
    // distinct drops repeats, e.g. the same parameter declared in two procedures becomes one
    // component.
    val lstatevars : List[Xov] = (fplLocalXovs ::: localProgXovs).distinct
    // The thread id is prepended, so it is always the first constructor argument and selector of
    // the local state.
    mkStateSpecByXovs(basespec, threadid::lstatevars, Symbol(specname + automatonSpecConsts.lstateSortString),
      automatonSpecConsts.lstateConstrSym, automatonSpecConsts.lstateVarSym, presignature)
  }

  /**
    * Builds a data sort with a single constructor over the given variables,
    * together with a selector and a setter per variable.
    */
  private def mkStateSpecByXovs(basespec : Spec, statevars : List[Xov], stateSortSym : Symbol,
                         constrSym : Symbol, varSym : Symbol, presignature : Option[PreSignature] = None) : Spec = {
    val sort = Type.mkrawtyco(stateSortSym, 0)
    val sorttype = sort.toType
    // The constructor takes one argument per state variable in list order; the selectors and
    // setters follow the same order.
    val constr = mkcachedop(constrSym, Type.mkfuntype(statevars.map(q => q.typ), sorttype), 0, None)
    val selOp = statevars map (x => mkcachedop(automatonSpecConsts mkSelSym x.xovsym, Type.mkfuntype(List(sorttype), x.typ), 1, None))
    val setOp = statevars map (x =>
                mkcachedop(automatonSpecConsts mkSetSym x.xovsym, Type.mkfuntype(List(sorttype, x.typ), sorttype), -12, None))
    val sels = selOp map (x => dataspecfuns.mkselector(x,""))
    val sortvar = globalsig.add_cached_entry(Xov(varSym, sorttype, false))
    val sig =  new Signature(List(sort.toType.toSort), constr:: selOp ::: setOp, Nil, List(sortvar), Nil)
    // Sort, constructor, selectors, setters and sort variable are registered in the current
    // signature before the data spec refers to them.
    sig.addsig
    val datasortdef = dataspecfuns.mkdatasortdef(sort.toType,
      List(dataspecfuns.mkconstructordef(constr, sels, "", None)), "", true)
    generate.mkbasicdataspec("", List(basespec), List(datasortdef), List( (sortvar,"") ), Nil, Nil, "")
  }

  /**
    * Construct the automaton state specification.
    * This merges the program counter, the global and the local state spec into one coherent state spec.
    * More precisely, it provides a state sort with a single constructor over
    *  - the global state,
    *  - a function from thread ids to local states,
    *  - a function from thread ids to program counters,
    * together with a selector and a setter for each of these components.
    * @param specname -- name of the automaton spec
    * @param threadid -- the thread id as 'Xov'
    * @param pcSpec   -- the program counter spec as retrieved from [[automatonSpecConstr.mkPCSpec]]
    * @param gstateSpec -- the global state spec as retrieved from [[automatonSpecConstr.mkGlobalStateSpec]]
    * @param lstateSpec -- the local state spec as retrieved from [[automatonSpecConstr.mkLocalStateSpec]]
    * @param presignature  -- optional pre signature containing abstract types
    * @return  the Spec that contains the state of the automaton.
    */
  def mkAutomatonStateSpec(specname : String, threadid : Xov, pcSpec : Spec, gstateSpec : Spec, lstateSpec: Spec, presignature : Option[PreSignature] = None) : Spec = {
    val tidType = threadid.typ

    // These sorts are rebuilt from specname rather than taken from the passed specs, so they must
    // name the sorts created by mkPCSpec, mkLocalStateSpec and mkGlobalStateSpec for the same
    // specname.
    val pcSort = Type.mksort(Symbol(specname + automatonSpecConsts.pcSortString))
    val pcType = pcSort.toType

    val lstateSort = Type.mksort(Symbol(specname + automatonSpecConsts.lstateSortString))
    val lstateType = lstateSort.toType

    val gstateSort = Type.mksort(Symbol(specname + automatonSpecConsts.gstateSortString))
    val gstateType = gstateSort.toType

    val stateSort = Type.mkrawtyco(Symbol(specname + automatonSpecConsts.stateSortString), 0)
    val stateType = Type.mktyap(stateSort, Nil)
    val lsfType   = Type.mkfuntype(List(tidType), lstateSort.toType)
    val pcfType   = Type.mkfuntype(List(tidType), pcType)
    val mkstateType = Type.mkfuntype(List(gstateType, lsfType, pcfType), stateType)
    val constr = mkcachedop(automatonSpecConsts.stateConstrSym, mkstateType, 0, None)

    val gstateSel = mkcachedop(automatonSpecConsts mkSelSym automatonSpecConsts.gstateSym,
      Type.mkfuntype(List(stateType), gstateType), 1, None)
    val lsfSel = mkcachedop(automatonSpecConsts mkSelSym automatonSpecConsts.lstatefVarSym, Type.mkfuntype(List(stateType), lsfType), 1, None)
    val pcfSel = mkcachedop(automatonSpecConsts mkSelSym automatonSpecConsts.pcfVarSym,  Type.mkfuntype(List(stateType), pcfType), 1, None)
    val sels   = List(dataspecfuns.mkselector(gstateSel,""),dataspecfuns.mkselector(lsfSel,""),dataspecfuns.mkselector(pcfSel,"") )

    val gstateSetSym = automatonSpecConsts mkSetSym automatonSpecConsts.gstateSym
    val gstateSet = mkcachedop(gstateSetSym, Type.mkfuntype(List(stateType, gstateType), stateType), 2, None)
    val lsfSetSym = automatonSpecConsts mkSetSym automatonSpecConsts.lstatefVarSym
    val lsfSet = mkcachedop(lsfSetSym, Type.mkfuntype(List(stateType, lsfType), stateType), 2, None)
    val pcfSetSym = automatonSpecConsts mkSetSym automatonSpecConsts.pcfVarSym
    val pcfSet = mkcachedop(pcfSetSym, Type.mkfuntype(List(stateType, pcfType), stateType), 2, None)

    // No global-state variable is declared here; it comes with the global state spec.
    val stateVar = globalsig.add_cached_entry(Xov(automatonSpecConsts.stateVarSym, stateType, false))
    val lsfVar   = globalsig.add_cached_entry(Xov(automatonSpecConsts.lstatefVarSym, lsfType, false))
    val pcfVar   = globalsig.add_cached_entry(Xov(automatonSpecConsts.pcfVarSym, pcfType, false))
    val cvarlist = List((stateVar,""),(lsfVar,""),(pcfVar,""))

    val sig = new Signature(List(stateSort.toType.toSort), List(constr,gstateSel,lsfSel,pcfSel,gstateSet,lsfSet,pcfSet), Nil, cvarlist map (_._1), Nil)
    sig.addsig

    val datasortdef = dataspecfuns.mkdatasortdef(stateSort.toType,
      List(dataspecfuns.mkconstructordef(constr, sels, "", None)), "", true)

    val usingSpecs = List(pcSpec, lstateSpec, gstateSpec)

    generate.mkbasicdataspec("", usingSpecs, List(datasortdef), cvarlist, Nil, Nil, "")
  }

  /**
    * Construct an action spec from the given, auxiliary specs and list of procedure declarations.
    * It generates the algebraic representation of the action domain and the actions themselves along with
    * the appropriate selector methods.
    * In detail, it generates the following:
    *  - a free sort which represents the action type, with a nullary constant 'τ', ie. the silent action
    *  - for each declared procedure, an action constructor named 'inv' and 'ret' followed by the procedure name
    *    with appropriate arguments (the value parameters for invoke actions, and the output parameters for return actions).
    *    These constructors take the thread id as first argument.
    *  - furthermore, for each declared procedure, corresponding selector functions are generated which allow to get the arguments
    *    of the action invocation.
    *  - for each labelled program (and the programs directly nested in it), a 'choose' action for each choose statement
    *    and an 'or' action for each nondeterministic choice.
    *
    * @param specname   -- name of the automaton spec
    * @param threadid   -- the thread id variable
    * @param basespec   -- the specification on which this spec is based on.
    * @param speclist   -- the specifications of the data domain
    * @param decllist   -- the list of declared procedures
    * @param presignature  -- optional pre signature containing abstract types
    * @return  the corresponding action spec
    */
  def mkActionSpec(specname : String,threadid : Xov, basespec : Spec, speclist : List[Spec], decllist : List[LabOpdeclaration],
                   presignature : Option[PreSignature] = None) : Spec = {
    val tidType = threadid.typ
    val actionSort = Type.mkrawtyco(Symbol(specname + automatonSpecConsts.actionSortString), 0)
    val actionType = Type.mktyap(actionSort, Nil)
    var sorts: List[Sort] = List(actionSort.toType.toSort)
    val tauConst: Op = mkcachedop(automatonSpecConsts.tauSym, actionType, 0, None)
    var ops: List[Op] = List(tauConst)
    val tauConstr: Constructordef = dataspecfuns.mkcconstrdef(tauConst, "")  //no comment added

    val invretConstr : List[Constructordef] = decllist.flatMap { decl =>
      val procdecl = decl.declprocdecl
      // For a procedure named push the constructors are invpush and retpush.
      val invSym = Symbol("inv" + procdecl.procsym.name)
      val retSym = Symbol("ret" + procdecl.procsym.name)

      // Every inv and ret constructor uses a thread-id selector with the same symbol and type, and
      // it is prepended to ops once per procedure.
      val pidSelOp: Op = mkcachedop(automatonSpecConsts mkSelSym threadid.xovsym, Type.mkfuntype(List(actionType), threadid.typ), 1, None)
      val pidSel: Selector = dataspecfuns.mkselector(pidSelOp, "")

      //variable selectors
      val invSelOps = for (vparam <- procdecl.fpl.fvalueparams)
      yield {
        // Selector names concatenate kind, procedure and parameter name, e.g. procedure push with
        // value parameter x gives ".invpushx".
        val selSym = Symbol(".inv" + procdecl.procsym.name + vparam.xovsym.name)
        sorts = vparam.typ.toSort :: sorts
        mkcachedop(selSym, Type.mkfuntype(List(actionType), vparam.typ), 1, None)
      }
      val invSels = pidSel :: invSelOps.map(q => dataspecfuns.mkselector(q, ""))
      ops = pidSelOp :: invSelOps ::: ops
      val retSelOps = for (vparam <- decl.declprocdecl.fpl.foutparams)
      yield {
        val selSym = Symbol(".ret" + decl.declprocdecl.procsym.name + vparam.xovsym.name)
        sorts = vparam.typ.toSort :: sorts
        mkcachedop(selSym, Type.mkfuntype(List(actionType), vparam.typ), 1, None)
      }
      val retSels = pidSel :: retSelOps.map(q => dataspecfuns.mkselector(q, ""))
      //remark: threadId always first Argument
      val invActionType = Type.mkfuntype(tidType :: procdecl.mode.mvalueparams, actionType)
      val retActionType = Type.mkfuntype(tidType :: procdecl.mode.moutparams, actionType)
      val invConstrOp: Op = mkcachedop(invSym, invActionType, 0, None)
      val retConstrOp: Op = mkcachedop(retSym, retActionType, 0, None)
      ops = invConstrOp :: retConstrOp :: retSelOps ::: ops
      List(dataspecfuns.mkconstructordef(invConstrOp, invSels, "", None),
        dataspecfuns.mkconstructordef(retConstrOp, retSels, "", None))
    }

    val progByLabel = decllist.flatMap(_.declprocdecl.prog.progByLabel)
    // Each labelled program is kept together with its direct subprograms (both branches of if/por,
    // the body of while/let, both parts of choose), all under the same label; a choose inside an
    // if branch at label L thus still yields a constructor chooseL.
    val progLabels : List[(String,Prog)]= progByLabel.flatMap{case (lbl,p) =>
      val newProgs = p match {
        case _ : Itlif | _ : Itlpor => List(p.prog1, p.prog2)
        case _ : Itlwhile | _ : Itllet => List(p.prog)
        case _ : Itlchoose => List(p.prog, p.prog2)
        case _ => Nil
      }
      // of a nested sequential composition only the first statement is kept
      val newLabels = newProgs.map {
        // A sequential composition contributes only its first statement, so a choose or or after
        // the first statement of such a branch gets no action.
        case c : Comp => (lbl, c.prog1.toProg)
        case newp => (lbl, newp.toProg)
      }.toList
      (lbl,p) :: newLabels
    }

    val chooseConstr = for {
      (lbl,prog) <- progLabels
      if prog.choosep || prog.itlchoosep
    }
    yield {

      val cSym = Symbol("choose" + lbl)
      //choosevl as arguments, e.g. choose(int)
      val cSels =  for (v <- prog.choosevl)
      yield {
        val selSym = automatonSpecConsts mkSelSym v.xovsym
        sorts = v.typ.toSort :: sorts
        val chooseOp = Op(selSym, Type.mkfuntype(List(actionType),v.typ), 1, None)
        ops = chooseOp :: ops
        dataspecfuns.mkselector(chooseOp, "")
      }
      // Unlike inv/ret, choose actions carry no thread id; their arguments are the choose
      // variables in order, and an empty choosevl gives a constant constructor.
      val chooseActionType = Type.mkfuntype(prog.choosevl.map(q => q.typ), actionType)
      val constrOp: Op = mkcachedop(cSym, chooseActionType, 0, None)
      ops = constrOp :: ops
      dataspecfuns.mkconstructordef(constrOp, cSels, "", None)
    }

    val orConstr = for {
      (lbl,prog) <- progLabels
      if prog.porp || prog.itlporp
    }
    yield {
      val orSym = Symbol("or" + lbl)
      // All or-constructors share the one boolean selector symbol orActionSelSym.
      val orActionSelOp = mkcachedop(automatonSpecConsts.orActionSelSym, Type.mkfuntype(List(actionType), globalsig.bool_type), 1, None)
      val orActionType = Type.mkfuntype(List(globalsig.bool_type), actionType)
      val orActionOp = Op(orSym, orActionType, 0, None)
      ops = orActionSelOp :: orActionOp :: ops
      dataspecfuns.mkconstructordef(orActionOp, List(dataspecfuns.mkselector(orActionSelOp, "")), "", None)
    }

    val actionVar = globalsig.add_cached_entry(Xov(automatonSpecConsts.actionVarSym, actionType, false))
    // The boolean variable is only added to the signature when at least one or-action exists.
    val vars = if (orConstr.isEmpty) List(actionVar) else List(globalsig.bool_var, actionVar)
    val sig = new Signature(sorts, ops, Nil, vars, Nil)
    sig.addsig
    val datasortdef = dataspecfuns.mkdatasortdef(actionSort.toType,
                          tauConstr :: invretConstr ::: chooseConstr ::: orConstr, "", false)
    generate.mkbasicdataspec("", List(basespec), List(datasortdef), vars map (x => (x, "")) , Nil, Nil, "")
  }

  /**
    * Construct an automaton step spec, which incorporates the following:
    *  - the (global) step relation and the local step, precondition and step functions
    *  - the initialisation predicate
    *  - the generic invariants
    *  - the transition and invoke axioms of the declared procedures
    *
    * @param specname   -- name of the automaton spec
    * @param threadid   -- the thread id variable
     * @param decllist -- list of declared procedures
    * @param labinvariants -- list of lists of invariants, labelled with labels for which they are applicable
    * @param optrely0   -- an optional rely condition
    * @param initpred   -- the initialisation predicate
    * @param statevars  -- the state variables
    * @param stateSpec  -- the state specification (state sort, selectors, etc.)
    * @param actionSpec   -- the specs for the actiondomain
    * @param internalLabels -- internal labels
    * @param assertionByLabel  -- mapping of labels to assertions applicable at that label
    * @param presignature       -- optional pre signature containing abstract types
    * @return the step spec, the proof obligations and the theorems belonging to the obligations
    */
  def mkAutomatonStepSpec(specname : String, threadid : Xov, decllist : List[LabOpdeclaration],
                          labinvariants : List[(List[String],Expr)], optrely0 : Option[Expr], initpred : Expr,
                          statevars : List[Xov], stateSpec : Spec, actionSpec : Spec, assertionByLabel : Map[String,Expr],
                          internalLabels : List[String], presignature : Option[PreSignature] = None) : (Spec,List[Theorem],List[Theorem]) = {
    val tidType = threadid.typ
    val pcSort = Type.mksort(Symbol(specname + automatonSpecConsts.pcSortString))
    val pcType = pcSort.toType
    val lstateSort = Type.mksort(Symbol(specname + automatonSpecConsts.lstateSortString))
    val lstateType = lstateSort.toType
    val gstateSort = Type.mksort(Symbol(specname + automatonSpecConsts.gstateSortString))
    val gstateType = gstateSort.toType
    val stateSort = Type.mksort(Symbol(specname + automatonSpecConsts.stateSortString))
    val stateType = stateSort.toType
    val lsfType   = Type.mkfuntype(List(tidType), lstateSort.toType)
    val pcfType   = Type.mkfuntype(List(tidType), pcType)
    val actionSort = Type.mksort(Symbol(specname + automatonSpecConsts.actionSortString))
    val actionType = actionSort.toType
    // The three step functions take the same four arguments and differ only in the component they
    // return.
    val lstepfOpType = Type.mkfuntype(List(gstateType, lstateType, pcType, actionType), lstateType)
    val lstepfOp     = mkcachedop(automatonSpecConsts.lstepfOpSym, lstepfOpType, 0, None)
    val gstepfOpType = Type.mkfuntype(List(gstateType, lstateType, pcType, actionType),gstateType)
    val gstepfOp     = mkcachedop(automatonSpecConsts.gstepfOpSym, gstepfOpType, 0, None)
    val pcstepfOpType= Type.mkfuntype(List(gstateType, lstateType, pcType, actionType),pcType)
    val pcstepfOp     = mkcachedop(automatonSpecConsts.pcstepfOpSym, pcstepfOpType, 0, None)
    val stepOpType   = Type.mkfuntype(List(stateType,actionType,stateType),globalsig.bool_type)
    val stepOpSym    = Symbol(specname + automatonSpecConsts.stepOpString)
    val stepOp       = mkcachedop(stepOpSym, stepOpType, 0, None)
    val preOpType = Type.mkfuntype(List(gstateType,lstateType,pcType,actionType),globalsig.bool_type)
    val preOp = mkcachedop(automatonSpecConsts.preOpSym, preOpType, 0, None)
    val lstepOpType = Type.mkfuntype(List(gstateType,lstateType,pcType,actionType,gstateType,lstateType,pcType),globalsig.bool_type)
    val lstepOp = mkcachedop(automatonSpecConsts.lstepOpSym, lstepOpType, 0, None)
    val invType = Type.mkfuntype(List(gstateType,Type.mkfuntype(List(tidType),lstateType),
      Type.mkfuntype(List(tidType),pcType)),globalsig.bool_type)
    val ginvType = Type.mkfuntype(List(gstateType),globalsig.bool_type)
    val invOpSym = Symbol(specname + automatonSpecConsts.invOpString)
    val ginvOpSym = Symbol(specname + automatonSpecConsts.ginvOpString)
    val invOp = mkcachedop(invOpSym,invType, 0, None)
    val ginvOp = mkcachedop(ginvOpSym, ginvType, 0, None)
    val linvType = Type.mkfuntype(List(gstateType,lstateType, pcType),globalsig.bool_type)
    val linvOpSym = Symbol(specname + automatonSpecConsts.linvOpString)
    val linvOp = mkcachedop(linvOpSym, linvType, 0, None)

    // The rely operation (global state, thread id, global state to bool) is only declared when a
    // rely condition is given, and then comes first among the top-level operations.
    val optrely = if (optrely0.isEmpty) None
                  else {
                          val relySym = Symbol(specname + automatonSpecConsts.relyOpString)
                          val relyType = Type.mkfuntype(List(gstateType,tidType,gstateType), globalsig.bool_type)
                          val relyOp   = mkcachedop(relySym, relyType, 0, None)
                          Some((optrely0.get,relyOp))
                       }
    val topops = List(lstepfOp,gstepfOp,pcstepfOp,stepOp,preOp,lstepOp,ginvOp,linvOp,invOp) map (x => (x,""))
    val csig = kiv.signature.Csignature(Nil, if (!optrely.isEmpty) (optrely.get._2,"")::topops else topops,
                            Nil, Nil, Nil)
    // The operations must be in the signature before the symbols below are resolved; those symbols
    // also rely on the state and action specs having been built for this specname.
    csig.csigtosig.addsig
    val tau      = makeop(automatonSpecConsts.tauSym,actionType).toInstOp
    val pcVar    = mkxov(automatonSpecConsts.pcVarSym)
    val aVar     = mkxov(automatonSpecConsts.actionVarSym)
    val gs       = mkxov(automatonSpecConsts.gstateVarSym)
    val ls       = mkxov(automatonSpecConsts.lstateVarSym)
    val mkstateOp = makeop(automatonSpecConsts.stateConstrSym,
      Type.mkfuntype(List(gstateType,lsfType,pcfType),stateType))
    val gen      = new TransitionAxiomEnv(actionType,lstateType,gstateType,pcstepfOp,pcType,lstepfOp,gstepfOp,
      lstepOp,tau,statevars,threadid,pcVar,aVar,preOp,mkstateOp,gs,ls,stepOp,invOp, ginvOp,linvOp,
      optrely, initpred)

    // Invariants with an empty label list are global; all others are applied per label.
    val (globalinvariants0,localinvariants) = labinvariants.partition(_._1.isEmpty)
    val globalinvariants = globalinvariants0 map (_._2)
    val stepAxiom = gen.mkStepAxiom
    val invAxiom  = gen.mkInvAxiom
    val ginvAxiom = gen.mkGInvAxiom(globalinvariants)
    val linvAxiom = gen.mkLInvAxiom(localinvariants,assertionByLabel,internalLabels)
    val lstepAxiom= gen.mkLStepAxiom

    val invTheorem = gen.mkInvTheorem
    val linvStepTheorem = gen.mkLInvStepTheorem
    val linvOtherStepTheorem = gen.mkLInvOtherStepTheorem
    val linvRelyTheorem = gen.mkLInvRelyTheorem
    val linvStableTheorem = gen.mkLInvStableTheorem
    val relyAxiom = gen.mkRelyAxiom
    val auxiliaryProcs = decllist filterNot (_.optlabel.isDefined) map (_.declprocdecl)
    // Every call in any procedure body is paired with the unlabelled declaration whose proc is the
    // very same object (reference equality); the `get` throws NoSuchElementException when a call
    // targets a labelled or undeclared procedure.
    val auxCalls = decllist flatMap (_.declprocdecl.prog.get_calls filter (_.callp) map
      (p => (p.asInstanceOf[Call], auxiliaryProcs find (_.proc eq p.proc) get)))
    // Transition axioms are only generated for labelled declarations; unlabelled ones contribute
    // through auxCalls.
    val transitionAxioms = decllist filter (_.optlabel.isDefined) flatMap (decl =>
      gen.generateTransitionAxioms(decl.declprocdecl,auxCalls))
    val invokeAxioms = gen.generateInvokeAxioms(decllist)

    // With duplicate labels, toMap keeps the axiom that comes last.
    val axiomByLabel : Map[String,TransitionAxiom] = transitionAxioms map (ta => (ta.label,ta)) toMap

    val proofObligations = gen.generateProofObligations(labinvariants,assertionByLabel,axiomByLabel)
    // The theorems are returned in this order, separate from the proof obligations; the enriched
    // spec lists the invariant axioms, step axioms, transition axioms, invoke axioms and rely
    // axioms in that order.
    val theoremsfromobligations = invTheorem :: linvStepTheorem :: linvOtherStepTheorem :: linvRelyTheorem ::: linvStableTheorem
    (generate.mkenrichedspec("",List(stateSpec,actionSpec),csig,Nil,
      invAxiom :: ginvAxiom :: linvAxiom :: stepAxiom :: lstepAxiom :: (transitionAxioms flatMap (_.toTheoremList)) :::
           invokeAxioms ::: relyAxiom,Nil,Nil,""),
     proofObligations,theoremsfromobligations)
  }
}
