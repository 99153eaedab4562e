/*
 * Builds a chain of algebraic specifications for a labelled concurrent automaton from labelled
 * procedure declarations. The chain has a program-counter sort with one constant per label, then
 * global and local state records, then a combined state made of the global state plus per-thread
 * local-state and pc functions. It then adds an action sort and, last, an enriched step
 * specification with axioms, proof obligations and theorems. Each builder first registers its
 * sorts, ops and variables in globalsig and then wraps a data sort definition in a spec. Later
 * builders refer to earlier sorts only by specname plus a fixed suffix. So all calls must share
 * one specname, and the component specs must exist before the state spec, and the state and action
 * specs before the step spec.
 */
package kiv.automaton

import kiv.basic.{Typeerror, Signatureerror}
import kiv.expr._
import kiv.prog._
import kiv.signature._
import kiv.spec._

import scala.collection.immutable.Map

object automatonSpecConstr {
/* creation constr ops */

  def mkPCSpec(specname: String, decllist: List[LabOpdeclaration]) : Spec = {
    // Declaration labels are deduplicated. Labels found inside program bodies are appended after
    // them without deduplication, so the constants start with the declaration labels.
    val exLabelsyms = decllist.flatMap(decl => decl.optlabel).distinct
    val inLabelsyms = decllist.flatMap(decl => decl.declprocdecl.prog.labels)
    val labelsyms = exLabelsyms ::: inLabelsyms

    // The sort is named specname plus PC, e.g. specname Q gives QPC. The value returned by
    // add_cached_entry is what the rest of the method uses.
    val pcSort = globalsig.add_cached_entry(new TyCo(Symbol(specname + pcSortString), 0))
    val pcType = Type.mktyap(pcSort,Nil)
    val pcVar = globalsig.add_cached_entry(new Xov(pcVarSym, pcType, false))
    // Each label becomes one nullary constant of the PC sort, named exactly like the label.
    val pcConsts = labelsyms.map(lbl => globalsig.add_cached_entry(Op(Symbol(lbl), pcType, 0, None)))
    // Adds the sort, the pc variable and the label constants to the current signature. Any
    // returned message aborts with a Signatureerror before a spec is built.
    val msgs = defnewsig.addcsig0(defnewsig.empty_currentsig.setCursortlist(List(pcSort.toType.toSort)).setCurxovlist(List(pcVar)).setCuroplist(pcConsts))
    if(!msgs.isEmpty) throw new Signatureerror(msgs)
    // The PC data type's constructors are exactly the label constants, none of them with
    // selectors.
    val labelDefs = dataspecfuns.mkdatasortdef(pcSort.toType, pcConsts.map(pcConst => dataspecfuns.mkconstructordef(pcConst,Nil,"",None)),"",false)
    // This spec has no base specs, and pc is its only variable.
    generate.mkbasicdataspec("",Nil, List(labelDefs), List((pcVar,"")),Nil,Nil,"")
  }

  /**
   * Global state record with one field per given variable, sort specname plus GState, constructor
   * mkgs and variable gs.
   */
  def mkGlobalStateSpec(specname: String, basespec: Spec, statevars: List[Xov]) : Spec =
    mkStateSpecByXovs(basespec,statevars,Symbol(specname + gstateSortString),gstateConstrSym,gstateVarSym)

  def mkLocalStateSpec(specname:String, threadid:Xov, basespec:Spec,decllist:List[LabOpdeclaration]) : Spec = {
    // The value and out parameters of every procedure become local state fields, together with the
    // variables allocated inside the bodies.
    val fplLocalXovs = decllist flatMap(decl => decl.declprocdecl.fpl.fvalueparams:::decl.declprocdecl.fpl.foutparams)
    val localProgXovs = decllist flatMap(decl => decl.declprocdecl.prog.allocatedVars)
    val commons = fplLocalXovs.intersect(localProgXovs)
    // A variable that is both a parameter and locally allocated is rejected with a Typeerror
    // listing all such variables.
    if(!commons.isEmpty)
      throw new Typeerror(List("The following variables are allocated locally and procedure parameter: "+ commons.toString))

    // distinct keeps first occurrences, so parameters come before allocated variables, and a
    // parameter name shared by several procedures yields a single field.
    val lstatevars = (fplLocalXovs:::localProgXovs).distinct

    // The thread id is prepended as the first field, so parameters x and y give constructor
    // mkls(threadid, x, y).
    mkStateSpecByXovs(basespec,threadid::lstatevars,Symbol(specname + lstateSortString),lstateConstrSym,lstateVarSym)
  }

  /**
   * Builds a single-constructor record type over basespec. The constructor takes the variables'
   * types in list order, and each variable gets a selector and a setter named by mkSelSym and
   * mkSetSym.
   */
  private def mkStateSpecByXovs(basespec:Spec,statevars:List[Xov],stateSortSym: Symbol, constrSym: Symbol, varSym: Symbol) = {
    val sort = globalsig.add_cached_entry(new TyCo(stateSortSym,0))
    val sorttype = sort.toType
    val constrOp = globalsig.add_cached_entry(Op(constrSym, Type.mkfuntype(statevars.map(v => v.typ),sorttype),0,None))
    // For a field x:nat this yields selector .x from the record sort to nat, and setter .x:=
    // taking the record and a nat and returning a record.
    val selOps = statevars.map(xov=> {
      val selectorSym = mkSelSym(xov.xovsym)
      globalsig.add_cached_entry(Op(selectorSym, Type.mkfuntype(List(sorttype), xov.typ),1,None))})
    val setterOps = statevars.map(xov=> {
      val setterSym = mkSetSym(xov.xovsym)
      globalsig.add_cached_entry(Op(setterSym, Type.mkfuntype(List(sorttype,xov.typ), sorttype),-12,None))})

    val selectors = selOps.map(selectorOp => dataspecfuns.mkselector(selectorOp,""))

    val sortvar = globalsig.add_cached_entry(Xov(varSym,sorttype,false))

    // The signature holds the sort, the constructor, all selectors and setters, and the record
    // variable. It is added before the data definition refers to these ops.
    val sig = new Signature(List(sort.toType.toSort),constrOp::selOps:::setterOps,Nil,List(sortvar),Nil)

    sig.addsig

    // Only the constructor and selectors enter the data definition; the setters appear in the
    // signature alone.
    val dataSortDef =
      dataspecfuns.mkdatasortdef(sort.toType,
        List(dataspecfuns.mkconstructordef(constrOp, selectors, "", None)),"",true)

    generate.mkbasicdataspec("",List(basespec),List(dataSortDef),List((sortvar,"")),Nil,Nil,"")

  }

  /**
   * Combines the components into mkstate(gstate, lsf, pcf), where lsf maps a thread id to its
   * local state and pcf maps a thread id to its pc. The PC, LState and GState sorts are rebuilt
   * from specname, so it must match the name used for the three given specs.
   */
  def mkAutomatonStateSpec(specname:String,threadid:Xov,
                           pcSpec:Spec,gstateSpec:Spec,lstateSpec:Spec) : Spec = {
    val tidType = threadid.typ
    val pcSort = Type.mksort(Symbol(specname + pcSortString))
    val pcType = pcSort.toType
    val lstateSort = Type.mksort(Symbol(specname + lstateSortString))
    val gstateSort = Type.mksort(Symbol(specname + gstateSortString))
    val lstateType = lstateSort.toType
    val gstateType = gstateSort.toType
    val stateSort = globalsig.add_cached_entry(new TyCo(Symbol(specname + stateSortString),0))
    val stateType = Type.mktyap(stateSort,Nil)
    val lsfType = Type.mkfuntype(List(tidType), lstateSort.toType)
    val pcfType = Type.mkfuntype(List(tidType), pcType)
    val mkstateType = Type.mkfuntype(List(gstateType,lsfType,pcfType),stateType)

    val constrOp = globalsig.add_cached_entry(Op(stateConstrSym,mkstateType,0,None))

    // Selectors .gstate, .lsf and .pcf each read one component of a state.
    val gstateSel = globalsig.add_cached_entry(Op(mkSelSym(gstateSym),Type.mkfuntype(List(stateType),gstateType),1,None))
    val lsfSel = globalsig.add_cached_entry(Op(mkSelSym(lstatefVarSym),Type.mkfuntype(List(stateType),lsfType),1,None))
    val pcfSel = globalsig.add_cached_entry(Op(mkSelSym(pcfVarSym),Type.mkfuntype(List(stateType),pcfType),1,None))
    val statesels = List(gstateSel,lsfSel,pcfSel).map(selOp => dataspecfuns.mkselector(selOp,""))

    // Setters .gstate:=, .lsf:= and .pcf:= take a state and a new component value and return a
    // state.
    val gstateSetSym = mkSetSym(gstateSym)
    val gstateSet = globalsig.add_cached_entry(Op(gstateSetSym,Type.mkfuntype(List(stateType,gstateType),stateType),2,None))
    val lsfSetSym = mkSetSym(lstatefVarSym)
    val lsfSet = globalsig.add_cached_entry(Op(lsfSetSym,Type.mkfuntype(List(stateType,lsfType),stateType),2,None))
    val pcfSetSym = mkSetSym(pcfVarSym)
    val pcfSet = globalsig.add_cached_entry(Op(pcfSetSym,Type.mkfuntype(List(stateType,pcfType),stateType),2,None))

    // Declares s, lsf and pcf. The gs variable is not declared here; mkGlobalStateSpec declares
    // it.
    val stateVar = globalsig.add_cached_entry(Xov(stateVarSym, stateType,false))
    val lsfVar = globalsig.add_cached_entry(Xov(lstatefVarSym,lsfType,false))
    val pcfVar = globalsig.add_cached_entry(Xov(pcfVarSym,pcfType,false))
    val cvarlist = List((stateVar,""),(lsfVar,""),(pcfVar,""))



    val sig = new Signature(List(stateSort.toType.toSort),constrOp::gstateSel::lsfSel::pcfSel::
      gstateSet::lsfSet::pcfSet::Nil,Nil,cvarlist.map(_._1),Nil)
    sig.addsig

    val dataSortDef =
      dataspecfuns.mkdatasortdef(stateSort.toType,
        List(dataspecfuns.mkconstructordef(constrOp, statesels, "", None)),"",true)

    // The state spec is based on all three component specs, so their sorts and variables are
    // visible in it.
    val usingSpecs = List(pcSpec,lstateSpec,gstateSpec)
    generate.mkbasicdataspec("",usingSpecs,List(dataSortDef),cvarlist,Nil,Nil,"")
  }

  /**
   * Builds the action data type from tau, an invoke and a return constructor per declaration, a
   * choose constructor per labelled choose, and an or constructor per labelled por. sorts and ops
   * accumulate in local vars while the constructor lists are built, and only then form one
   * signature.
   */
  def mkActionSpec(specname: String,threadid: Xov,basespec:Spec,speclist:List[Spec],decllist:List[LabOpdeclaration]) : Spec = {
    val tidType = threadid.typ

    val actionSort = globalsig.add_cached_entry(new TyCo(Symbol(specname + actionSortString),0))
    val actionType = Type.mktyap(actionSort, Nil)

    var sorts: List[Sort] = List(actionSort.toType.toSort)
    var ops : List[Op] = Nil

    val tauConst = globalsig.add_cached_entry(Op(tauSym, actionType, 0, None))
    ops = tauConst :: ops
    val tauConstr = dataspecfuns.mkcconstrdef(tauConst, "")

    val invretConstr = decllist.flatMap(decl => {
      val procdecl = decl.declprocdecl
      val mode = procdecl.mode
      // For a procedure named P, the constructors are invP and retP.
      val invSym = Symbol("inv"+procdecl.procsym.name)
      val retSym = Symbol("ret"+procdecl.procsym.name)

      // Both constructors carry the thread id first, read by a selector named after the thread id
      // variable, e.g. tid gives .tid.
      val pidSelSym = mkSelSym(threadid.xovsym)
      val pidSelOp = globalsig.add_cached_entry(Op(pidSelSym,Type.mkfuntype(List(actionType),threadid.typ),1,None))
      val pidSel = dataspecfuns.mkselector(pidSelOp,"")

      // Value parameter x of procedure P gets selector .invPx, and its sort is recorded for the
      // signature.
      val invSelOps = procdecl.fpl.fvalueparams.map(vparam => {
        val selSym = Symbol(".inv"+procdecl.procsym.name+vparam.xovsym.name)
        sorts = vparam.typ.toSort :: sorts
        globalsig.add_cached_entry(Op(selSym,Type.mkfuntype(List(actionType),vparam.typ),1,None))})
      val invSels = pidSel::invSelOps.map(selOp => dataspecfuns.mkselector(selOp,""))
      ops = pidSelOp::invSelOps ::: ops

      // Out parameter y of P gets selector .retPy in the same way.
      val retSelOps = decl.declprocdecl.fpl.foutparams.map(vparam => {
        val selSym = Symbol(".ret"+decl.declprocdecl.procsym.name+vparam.xovsym.name)
        sorts = vparam.typ.toSort :: sorts
        globalsig.add_cached_entry(Op(selSym,Type.mkfuntype(List(actionType),vparam.typ),1,None))})
      val retSels = pidSel::retSelOps.map(selOp => dataspecfuns.mkselector(selOp,""))
      ops = retSelOps ::: ops

      // Argument types come from the procedure's mode with the thread id type first, matching the
      // selector order of pidSel followed by the parameter selectors.
      val invActionType = Type.mkfuntype(tidType :: procdecl.mode.mvalueparams,actionType)
      val retActionType = Type.mkfuntype(tidType :: procdecl.mode.moutparams,actionType)

      val invConstrOp = globalsig.add_cached_entry(Op(invSym,invActionType,0,None))
      val retConstrOp = globalsig.add_cached_entry(Op(retSym,retActionType,0,None))
      ops = invConstrOp :: retConstrOp :: ops

      dataspecfuns.mkconstructordef(invConstrOp,invSels,"",None)::
        dataspecfuns.mkconstructordef(retConstrOp,retSels,"",None)::Nil})

    val progByLabel = decllist.flatMap(decl => decl.declprocdecl.prog.progByLabel)
    // every labelled program also contributes its direct subprograms under the same label
    val progLabels = progByLabel.flatMap({case (lbl,prog) => {
      val newLabels : List[(String,Prog)] =
        (prog match {
          case _ : Itlif | _ : Itlpor => List(prog.prog1,prog.prog2)
          case _ : Itlwhile | _ : Itllet => List(prog.prog)
          case _ : Itlchoose => List(prog.prog,prog.prog2)
          case _ => Map.empty
        }).map(subprog => subprog match {case p:Comp => (lbl,p.prog1.toProg); case p:Prog => (lbl,p)}).toList

      (lbl,prog)::newLabels}})

    // A labelled choose, including one that is a branch, gives constructor choose plus the label.
    // Its arguments are the chosen variables, e.g. label L choosing x:nat gives chooseL taking a
    // nat, with selector .x.
    val chooseConstr =
      progLabels.filter({case (lbl,prog) => prog.choosep || prog.itlchoosep}).map({case (lbl,prog) => {
        val cSym = Symbol("choose"+lbl)
        val cSels = prog.choosevl.map(v => {
          val selSym = mkSelSym(v.xovsym)
          sorts = v.typ.toSort::sorts
          val chooseOp = Op(selSym,Type.mkfuntype(List(actionType),v.typ),1,None)
          ops = chooseOp::ops
          dataspecfuns.mkselector(chooseOp,"")})

        val chooseActionType = Type.mkfuntype(prog.choosevl.map(v=>v.typ),actionType)
        val constrOp = globalsig.add_cached_entry(Op(cSym,chooseActionType,0,None))
        ops = constrOp::ops
        dataspecfuns.mkconstructordef(constrOp,cSels,"",None)
      }})

    // Each labelled por gives or plus the label, taking one bool that the shared selector .left
    // reads back.
    val orConstr =
      progLabels.filter({case (lbl,prog) => prog.porp || prog.itlporp}).map({case (lbl,prog) => {
        val orSym = Symbol("or"+lbl)
        val orActionSelOp = globalsig.add_cached_entry(Op(orActionSelSym,Type.mkfuntype(List(actionType),globalsig.bool_type),1,None))
        val orActionType = Type.mkfuntype(List(globalsig.bool_type),actionType)
        val orActionOp = Op(orSym,orActionType,0,None)
        ops = orActionSelOp::orActionOp::ops

        val selector = dataspecfuns.mkselector(orActionSelOp,"")
        dataspecfuns.mkconstructordef(orActionOp,List(selector),"",None)
      }})

    val actionVar = globalsig.add_cached_entry(Xov(actionVarSym,actionType,false))
    // The bool variable is declared only when some or constructor takes a bool argument.
    val vars = if(!orConstr.isEmpty) List(globalsig.bool_var, actionVar) else List(actionVar)

    val sig = new Signature(sorts,ops,Nil,vars,Nil)
    sig.addsig

    // Constructors are ordered as tau, then the inv/ret pairs in declaration order, then choose,
    // then or.
    val datasortdef = dataspecfuns.mkdatasortdef(actionSort.toType,tauConstr :: invretConstr:::chooseConstr:::orConstr,"",false)
    // Only basespec is imported; the state specs are not.
    generate.mkbasicdataspec("", List(basespec), List(datasortdef), vars.map(v => (v, "")), Nil, Nil, "")
  }

  /* generate step op spec with theorems */
  def mkAutomatonStepSpec(specname:String,threadid:Xov,decllist:List[LabOpdeclaration],
                          labinvariants: List[(List[String],Expr)],optrely: Option[Expr], initpred:Expr, statevars: List[Xov],
                          stateSpec : Spec, actionSpec: Spec,
                          assertionByLabel : Map[String,Expr]) :
           (Spec,List[Theorem],List[Theorem]) = {
    // Every sort is rebuilt by name, so specname must equal the one used to build stateSpec and
    // actionSpec.
    val tidType = threadid.typ
    val pcSort = Type.mksort(Symbol(specname  + pcSortString))
    val pcType = pcSort.toType
    val lstateSort = Type.mksort(Symbol(specname + lstateSortString))
    val gstateSort = Type.mksort(Symbol(specname + gstateSortString))
    val lstateType = lstateSort.toType
    val gstateType = gstateSort.toType
    val stateSort = Type.mksort(Symbol(specname + stateSortString))
    val stateType = stateSort.toType
    val lsfType = Type.mkfuntype(List(tidType), lstateSort.toType)
    val pcfType = Type.mkfuntype(List(tidType), pcType)
    val actionSort = Type.mksort(Symbol(specname + actionSortString))
    val actionType = actionSort.toType

    // The three per-thread functions map a thread's global state, local state, pc and action to a
    // new local state, global state and pc respectively.
    val lstepfOpType = Type.mkfuntype(List(gstateType,lstateType,pcType,actionType),lstateType)
    val lstepfOp : Op = globalsig.add_cached_entry(Op(lstepfOpSym,lstepfOpType,0,None))
    val gstepfOpType = Type.mkfuntype(List(gstateType,lstateType,pcType,actionType),gstateType)
    val gstepfOp : Op = globalsig.add_cached_entry(Op(gstepfOpSym,gstepfOpType,0,None))
    val pcstepfOpType = Type.mkfuntype(List(gstateType,lstateType,pcType,actionType),pcType)
    val pcstepfOp : Op = globalsig.add_cached_entry(Op(pcstepfOpSym,pcstepfOpType,0,None))

    // Only step, Inv and LInv carry the specname prefix; the other ops use fixed names.
    val stepOpType = Type.mkfuntype(List(stateType,actionType,stateType),globalsig.bool_type)
    val stepOpSym = Symbol(specname + stepOpString)
    val stepOp = globalsig.add_cached_entry(Op(stepOpSym,stepOpType,0,None))
    val preOpType = Type.mkfuntype(List(gstateType,lstateType,pcType,actionType),globalsig.bool_type)
    val preOp = globalsig.add_cached_entry(Op(preOpSym,preOpType,0,None))
    // lstep relates one thread's global state, local state, pc and action to a second global
    // state, local state and pc.
    val lstepOpType = Type.mkfuntype(List(gstateType,lstateType,pcType,actionType,gstateType,lstateType,pcType),globalsig.bool_type)
    val lstepOp = globalsig.add_cached_entry(Op(lstepOpSym,lstepOpType,0,None))

    // Inv takes a whole state split into gstate and the two per-thread functions, whereas LInv
    // takes a single thread's view.
    val invType = Type.mkfuntype(List(gstateType,Type.mkfuntype(List(tidType),lstateType),Type.mkfuntype(List(tidType),pcType)),globalsig.bool_type)
    val invOpSym = Symbol(specname + invOpString)
    val invOp = globalsig.add_cached_entry(Op(invOpSym,invType,0,None))

    val linvType = Type.mkfuntype(List(gstateType,lstateType,pcType),globalsig.bool_type)
    val linvOpSym = Symbol(specname + linvOpString)
    val linvOp = globalsig.add_cached_entry(Op(linvOpSym,linvType,0,None))

    // All eight ops are added as one signature before any axiom is built from them.
    val csig = Csignature(Nil,List((lstepfOp,""),(gstepfOp,""),(pcstepfOp,""),(stepOp,""),(preOp,""),(lstepOp,""),(linvOp,""),(invOp,""))
      ,Nil,Nil,Nil)
    csig.csigtosig.addsig

    // tau, pc, a, gs, ls and mkstate are looked up by name, so they come from the specs built
    // earlier.
    val tau = opxovconstrs.makeop(tauSym,actionType).toInstOp
    val pcVar = opxovconstrs.mkxov(pcVarSym)
    val aVar = opxovconstrs.mkxov(actionVarSym)
    val gs = opxovconstrs.mkxov(gstateVarSym)
    val ls = opxovconstrs.mkxov(lstateVarSym)
    val mkstateOp = opxovconstrs.makeop(stateConstrSym,Type.mkfuntype(List(gstateType,lsfType,pcfType),stateType))

    val gen = new transitionAxiomGenerators(actionType,lstateType,gstateType,pcstepfOp,pcType,lstepfOp,gstepfOp,lstepOp,
                                tau,statevars,threadid,pcVar,aVar,preOp,mkstateOp,gs,ls,stepOp,invOp,linvOp,optrely,initpred)

    // Invariants with an empty label list are global and keep only their formula; the rest stay
    // paired with their labels.
    val (globalinvariants0,localinvariants) = labinvariants.partition(_._1.isEmpty)
    val globalinvariants = globalinvariants0.map(_._2)

    val stepAxiom = gen.mkStepAxiom
    val invAxiom = gen.mkInvAxiom(globalinvariants)
    val linvAxiom = gen.mkLInvAxiom(localinvariants,assertionByLabel)
    val lstepAxiom = gen.mkLStepAxiom

    val auxiliaryProcs = decllist.filterNot(_.optlabel.isDefined).map(_.declprocdecl)
    // Pairs every call in any declaration's body with the unlabelled declaration of the same
    // procedure, compared by reference. A call to a labelled or undeclared procedure makes find
    // return None, and get then throws NoSuchElementException.
    val auxCalls = decllist.flatMap(decl => decl.declprocdecl.prog.get_calls.filter(_.callp)
      .map(p => (p.asInstanceOf[Call],auxiliaryProcs.find(_.proc eq p.proc).get)))

    // Only labelled declarations get transition axioms, while the invoke axioms cover all
    // declarations.
    val transitionAxioms = decllist.filter(_.optlabel.isDefined).flatMap(gen.generateTransitionAxioms(_,auxCalls))
    val invokeAxioms = gen.generateInvokeAxioms(decllist)

    // If two transition axioms share a label, toMap keeps the last one.
    val axiomByLabel = transitionAxioms.map(ta => (ta.label,ta)).toMap

    val proofObligations = gen.generateProofObligations(labinvariants,assertionByLabel,axiomByLabel)
    val invTheorem = gen.mkInvTheorem
    val linvTheorem = gen.mkLInvTheorem
    val relyTheorem = gen.mkRelyTheorem

    // relyTheorem is itself a list, so the Inv and LInv theorems are prepended to it.
    val theoremsfromobligations = invTheorem::linvTheorem::relyTheorem

    (generate.mkenrichedspec("", List(stateSpec,actionSpec), csig, Nil,
      invAxiom::linvAxiom::stepAxiom::lstepAxiom ::
        (transitionAxioms.flatMap(_.toTheoremList) ::: invokeAxioms)
      , Nil, Nil, ""), proofObligations , theoremsfromobligations )
  }

  /**
   * Suffixes appended to specname, e.g. Q gives sorts QPC, QGState, QLState, QState and QAction.
   */
  val pcSortString = "PC"
  val gstateSortString = "GState"
  val lstateSortString = "LState"
  val stateSortString = "State"
  val actionSortString = "Action"

  val invOpString = "Inv"
  val linvOpString = "LInv"
  val stepOpString = "step"

  /**
   * Fixed names shared by all builders; mkAutomatonStepSpec finds ops and variables by these
   * names.
   */
  val pcVarSym = Symbol("pc")
  val pidVarSym = Symbol("pid")
  val gstateVarSym = Symbol("gs")
  val gstateSym = Symbol("gstate")
  val gstateConstrSym = Symbol("mkgs")
  val lstateVarSym = Symbol("ls")
  val lstateConstrSym = Symbol("mkls")
  val stateVarSym = Symbol("s")
  val stateConstrSym = Symbol("mkstate")
  val actionVarSym = Symbol("a")
  val lstatefVarSym = Symbol("lsf")
  val pcfVarSym = Symbol("pcf")
  val preOpSym = Symbol("pre")
  val lstepfOpSym = Symbol("lstepf")
  val gstepfOpSym = Symbol("gstepf")
  val pcstepfOpSym = Symbol("pcstepf")
  val lstepOpSym = Symbol("lstep")
  val tauSym = Symbol("\u03c4")
  val orActionSelSym = Symbol(".left")
  /**
   * Selector name, e.g. x gives .x.
   */
  def mkSelSym(sym : Symbol) = Symbol("." + sym.name)
  /**
   * Setter name, e.g. x gives .x:=.
   */
  def mkSetSym(sym : Symbol) = Symbol("." + sym.name + ":=")

}
