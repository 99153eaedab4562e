/*
 * Builds the specifications that model labelled procedures as an automaton. It makes record-like
 * data specs for global and local state, and a combined state that holds the global state plus lsf
 * and pcf functions from thread id to local state and pc. It also makes an enriched step spec that
 * carries transition, invariant and rely axioms. Each builder creates cached operations, registers
 * them with addsig, then wraps them in a spec over the given base specs. The later builders
 * recreate sorts by name from specname and fixed suffixes, so every builder must be called with
 * the same specname, and the step spec needs the state spec and an action spec first.
 */
package kiv.automaton.generator

import kiv.automaton.AutomatonOption
import kiv.basic.Typeerror
import kiv.expr._
import kiv.parser.PreSignature
import kiv.prog.LabOpdecl
import kiv.prog.Call
import kiv.signature.{Signature, globalsig, sigconstrs}
import kiv.spec._

object automatonGeneratorConstr {
  import automatonGeneratorConsts._
  /**
   * The sort is named specname plus the global-state suffix, and the constructor takes exactly
   * statevars, in list order.
   */
  def mkGlobalStateSpec(specname : String, basespec : Spec,
                        statevars : List[Xov], presignature : Option[PreSignature] = None) : Spec = {
    mkStateSpecByXovs(basespec, statevars, Symbol(specname + gstateSortString), gstateConstrSym, gstateVarSym, presignature)
  }

  def mkLocalStateSpec(specname : String, localstatevars : List[Xov],basespec : Spec,
                       decllist : List[LabOpdecl], presignature : Option[PreSignature] = None) : Spec = {

    // The value and out parameters of each declared procedure become components of the local
    // state.
    val fplLocalXovs = decllist.flatMap(decl => decl.declprocdecl.fpl.fvalueparams ::: decl.declprocdecl.fpl.foutparams)
    // Variables allocated inside each procedure body also become local state components.
    val localProgXovs = decllist.flatMap(decl => decl.declprocdecl.prog.allocatedVars)

    val commons = fplLocalXovs.intersect(localProgXovs)
    // The intersection spans all declarations, not one at a time: an out parameter x of one
    // procedure and an allocated x in another also fail here, before anything is registered.
    if (commons.nonEmpty) throw Typeerror("The following variables are allocated locally and procedure parameter: " + commons.toString)

    // distinct keeps first occurrences, so localstatevars come first, then parameters, then
    // allocated variables; e.g. [a], [a, b], [c] yield components a, b, c.
    val distinctLocallyUsedVars = (localstatevars ::: fplLocalXovs ::: localProgXovs).distinct

    mkStateSpecByXovs(basespec, distinctLocallyUsedVars, Symbol(specname + lstateSortString), lstateConstrSym, lstateVarSym, presignature)
  }

  /**
   * Shared record builder: for statevars [x: T1, y: T2] it yields a constructor (T1, T2) → sort,
   * selectors sort → T1 and sort → T2 named by mkSelSym, and setters (sort, T1) → sort and (sort,
   * T2) → sort named by mkSetSym.
   */
  private def mkStateSpecByXovs(basespec : Spec, statevars : List[Xov], stateSortSym : Symbol,
                                constrSym : Symbol, varSym : Symbol,
                                presignature : Option[PreSignature] = None) : Spec = {
    val sort = Type.mkrawtyco(stateSortSym, 0)
    val sorttype = sort.toType

    val constrOp = opxovconstrs.mkcachedop(constrSym, Type.mkfuntype(statevars.map(_.typ), sorttype))
    val selOps = statevars.map(xov => opxovconstrs.mkcachedop(mkSelSym(xov.xovsym), Type.mkfuntype(List(sorttype), xov.typ), 1))
    val setterOps = statevars.map(xov => opxovconstrs.mkcachedop(mkSetSym(xov.xovsym), Type.mkfuntype(List(sorttype, xov.typ), sorttype), -12))

    val selectors = selOps.map(selectorOp => dataspecfuns.mkselector(selectorOp, ""))

    // One variable of the new sort, added through the global signature cache and later listed as
    // the data spec's variable.
    val sortvar = globalsig.add_cached_entry(Xov(varSym, sorttype, false))

    // The sort, constructor, selectors, setters and variable enter the signature before the data
    // spec below refers to them.
    val sig = new Signature(List(sort.toType.toSort), constrOp :: (selOps ::: setterOps), Nil, List(sortvar), Nil)
    sig.addsig

    // A single constructor, whose selectors follow the order of statevars and thus of the
    // constructor arguments.
    val dataSortDef = dataspecfuns.mkdatasortdef(sort.toType, List(dataspecfuns.mkconstructordef(constrOp, selectors, "", None)), "", true)
    generate.mkbasicdataspec("", List(basespec), List(dataSortDef), List((sortvar, "")), Nil, Nil, "")
  }

  /**
   * Combined state: the constructor takes the global state, lsf of type tid → local state and pcf
   * of type tid → pc, where tid is the type of threadid, so each thread's local state and pc are
   * read by applying these functions to its id.
   */
  def mkAutomatonStateSpec(specname : String, threadid : Xov,
                           pcSpec : Spec, gstateSpec : Spec, lstateSpec : Spec,
                           presignature : Option[PreSignature] = None) : Spec = {

    val tidType = threadid.typ

    // The pc, local and global sorts are rebuilt from their names, not taken from the passed
    // specs, so the names must match those the state builders produced for the same specname.
    val pcSort = Type.mksort(Symbol(specname + pcSortString))
    val pcType = pcSort.toType

    val lstateSort = Type.mksort(Symbol(specname + lstateSortString))
    val gstateSort = Type.mksort(Symbol(specname + gstateSortString))

    val lstateType = lstateSort.toType
    val gstateType = gstateSort.toType

    val stateSort = Type.mkrawtyco(Symbol(specname + stateSortString), 0)
    val stateType = Type.mktyap(stateSort, Nil)

    val lsfType = Type.mkfuntype(List(tidType), lstateSort.toType)
    val pcfType = Type.mkfuntype(List(tidType), pcType)

    val mkstateType = Type.mkfuntype(List(gstateType, lsfType, pcfType), stateType)
    val constrOp = opxovconstrs.mkcachedop(stateConstrSym, mkstateType)

    // One selector per component, in the same order as the constructor arguments: global state,
    // lsf, pcf.
    val gstateSel = opxovconstrs.mkcachedop(mkSelSym(gstateSym), Type.mkfuntype(List(stateType), gstateType), 1)
    val lsfSel = opxovconstrs.mkcachedop(mkSelSym(lstatefVarSym), Type.mkfuntype(List(stateType), lsfType), 1)
    val pcfSel = opxovconstrs.mkcachedop(mkSelSym(pcfVarSym), Type.mkfuntype(List(stateType), pcfType), 1)

    val gstateSelector = dataspecfuns.mkselector(gstateSel, "")
    val lsfSelector = dataspecfuns.mkselector(lsfSel, "")
    val pcfSelector = dataspecfuns.mkselector(pcfSel,  "")

    val statesels = List(gstateSelector, lsfSelector, pcfSelector)

    // Each setter takes a state and a new value for one of the three components and returns a
    // state.
    val gstateSetSym = mkSetSym(gstateSym)
    val gstateSet = opxovconstrs.mkcachedop(gstateSetSym, Type.mkfuntype(List(stateType, gstateType), stateType), 2)

    val lsfSetSym = mkSetSym(lstatefVarSym)
    val lsfSet = opxovconstrs.mkcachedop(lsfSetSym, Type.mkfuntype(List(stateType, lsfType), stateType), 2)

    val pcfSetSym = mkSetSym(pcfVarSym)
    val pcfSet = opxovconstrs.mkcachedop(pcfSetSym, Type.mkfuntype(List(stateType, pcfType), stateType), 2)

    // Variables for a whole state, an lsf and a pcf, listed via cvarlist as the data spec's
    // variables.
    val stateVar = globalsig.add_cached_entry(Xov(stateVarSym, stateType, false))
    val lsfVar = globalsig.add_cached_entry(Xov(lstatefVarSym, lsfType, false))
    val pcfVar = globalsig.add_cached_entry(Xov(pcfVarSym, pcfType, false))

    val cvarlist = List((stateVar, ""), (lsfVar, ""), (pcfVar, ""))

    val sig = new Signature(List(stateSort.toType.toSort),
      List(constrOp, gstateSel, lsfSel, pcfSel, gstateSet, lsfSet, pcfSet), Nil, cvarlist.map(_._1), Nil)
    sig.addsig

    val dataSortDef = dataspecfuns.mkdatasortdef(stateSort.toType, List(dataspecfuns.mkconstructordef(constrOp, statesels, "", None)), "", true)
    // The combined state spec is built on the pc, local-state and global-state specs.
    val usingSpecs = List(pcSpec, lstateSpec, gstateSpec)

    generate.mkbasicdataspec("", usingSpecs, List(dataSortDef), cvarlist, Nil, Nil, "")
  }

  /**
    * create the automaton step spec, together with the proof obligations (second component)
    * and the theorems from obligations (third component)
    */
  def mkAutomatonStepSpec(specname:String, threadid:Xov, decllist:List[LabOpdecl], atomicdecllist:List[LabOpdecl],
                          globaldecllist:List[LabOpdecl], labinvariants:List[(List[String], Expr)], optrely0:Option[Expr], initpred:Expr,
                          gstatevars:List[Xov], lstatevars:List[Xov], stateSpec:Spec, actionSpec:Spec,
                          assertionByLabel:Map[String, Expr], definednessByLabel:Map[String, List[Expr]],
                          internalLabels:List[String], options:List[AutomatonOption], presignature:Option[PreSignature] = None):(Spec, List[Theorem], List[Theorem]) = {

    val tidType = threadid.typ

    // All sorts are again recovered by name, so the pc, local, global, state and action sorts must
    // already exist under specname.
    val pcSort = Type.mksort(Symbol(specname + pcSortString))
    val pcType =pcSort.toType

    val lstateSort = Type.mksort(Symbol(specname + lstateSortString))
    val gstateSort = Type.mksort(Symbol(specname + gstateSortString))

    val lstateType =lstateSort.toType
    val gstateType =gstateSort.toType

    val stateSort = Type.mksort(Symbol(specname + stateSortString))
    val stateType =stateSort.toType

    val lsfType = Type.mkfuntype(List(tidType), lstateSort.toType)
    val pcfType = Type.mkfuntype(List(tidType), pcType)

    val actionSort = Type.mksort(Symbol(specname + actionSortString))
    val actionType =actionSort.toType

    // lstepf, gstepf and pcstepf all take one thread's view (global state, local state, pc) plus
    // an action and return its next local state, global state and pc respectively.
    val lstepfOpType = Type.mkfuntype(List(gstateType, lstateType, pcType, actionType), lstateType)
    val lstepfOp = opxovconstrs.mkcachedop(lstepfOpSym, lstepfOpType)

    val gstepfOpType = Type.mkfuntype(List(gstateType, lstateType, pcType, actionType), gstateType)
    val gstepfOp = opxovconstrs.mkcachedop(gstepfOpSym, gstepfOpType)

    val pcstepfOpType = Type.mkfuntype(List(gstateType, lstateType, pcType, actionType), pcType)
    val pcstepfOp = opxovconstrs.mkcachedop(pcstepfOpSym, pcstepfOpType)

    // step relates a whole state, an action and a successor state; like inv, ginv, linv and rely,
    // its symbol includes specname, while the step functions, pre and lstep use fixed symbols.
    val stepOpType = Type.mkfuntype(List(stateType, actionType, stateType), globalsig.bool_type)
    val stepOpSym = Symbol(specname + stepOpString)
    val stepOp = opxovconstrs.mkcachedop(stepOpSym, stepOpType)

    val preOpType = Type.mkfuntype(List(gstateType, lstateType, pcType, actionType), globalsig.bool_type)
    val preOp = opxovconstrs.mkcachedop(preOpSym, preOpType)

    // lstep relates one thread's pre-view, an action and its post-view (global state, local state,
    // pc).
    val lstepOpType =Type.mkfuntype(List(gstateType, lstateType, pcType, actionType, gstateType, lstateType, pcType), globalsig.bool_type)
    val lstepOp = opxovconstrs.mkcachedop(lstepOpSym, lstepOpType)

    // inv ranges over a whole configuration (global state plus lsf and pcf), ginv over the global
    // state alone, and linv over a single thread's view.
    val invType =Type.mkfuntype(List(gstateType, Type.mkfuntype(List(tidType), lstateType),
      Type.mkfuntype(List(tidType), pcType)), globalsig.bool_type)
    val ginvType =Type.mkfuntype(List(gstateType), globalsig.bool_type)

    val invOpSym = Symbol(specname + invOpString)
    val ginvOpSym = Symbol(specname + ginvOpString)
    val invOp = opxovconstrs.mkcachedop(invOpSym, invType)
    val ginvOp = opxovconstrs.mkcachedop(ginvOpSym, ginvType)

    val linvType =Type.mkfuntype(List(gstateType, lstateType, pcType), globalsig.bool_type)
    val linvOpSym = Symbol(specname + linvOpString)
    val linvOp = opxovconstrs.mkcachedop(linvOpSym, linvType)

    // A rely operation over (global state, tid, global state) is declared only when a rely
    // expression is given; the generator receives that expression paired with the operation.
    val optrely = if (optrely0.isEmpty) None
                  else {
                    val relySym = Symbol(specname + relyOpString)
                    val relyType =Type.mkfuntype(List(gstateType, tidType, gstateType), globalsig.bool_type)
                    val relyOp = opxovconstrs.mkcachedop(relySym, relyType)
                    Some((optrely0.get, relyOp))
                  }

    val topops = List(lstepfOp, gstepfOp, pcstepfOp, stepOp, preOp, lstepOp, ginvOp, linvOp, invOp).map(op => (op, ""))
    // The rely operation, if present, is listed first, then the operations above, then the
    // procedures of the atomic and global declarations.
    val csig = kiv.signature.Csignature(Nil, optrely.map(op => (op._2, "")).toList ::: topops,
      (atomicdecllist:::globaldecllist).map(_.declprocdecl.proc).map((_, "")), Nil, Nil)
    // The signature is registered before the generator is created and any axiom or theorem is
    // built.
    csig.csigtosig.addsig

    // tau is a constant of the action type; the variables are fetched by their fixed symbols.
    val tau = opxovconstrs.makeop(tauSym, actionType).toInstOp
    val pcVar = opxovconstrs.mkxov(pcVarSym)
    val aVar = opxovconstrs.mkxov(actionVarSym)
    val gs = opxovconstrs.mkxov(gstateVarSym)
    val ls = opxovconstrs.mkxov(lstateVarSym)
    val s = opxovconstrs.mkxov(stateVarSym)

    val stateOp =opxovconstrs.makeop(stateConstrSym, Type.mkfuntype(List(gstateType, lsfType, pcfType), stateType))


    // gen bundles all types, operations and variables, so each axiom, theorem and obligation
    // builder below shares one consistent set.
    val gen = new TransitionAxiomEnv(gstatevars, lstatevars, optrely, initpred, options, actionType, gstateType, lstateType, pcType, stateOp,
      stepOp, lstepOp, ginvOp, linvOp, invOp, preOp, gstepfOp, lstepfOp, pcstepfOp, threadid, s, tau, aVar, gs, ls, pcVar)

    // Invariants with an empty label list are global and feed ginv with their expression only;
    // labelled ones feed linv together with the assertions and internal labels.
    val (globalinvariants0, localinvariants) = labinvariants.partition(_._1.isEmpty)
    val localinvariants1 = localinvariants
    val globalinvariants = globalinvariants0.map(_._2)
    val stepAxiom = gen.mkStepAxiom(globaldecllist)
    val invAxiom = gen.mkInvAxiom
    val ginvAxiom = gen.mkGInvAxiom(globalinvariants)
    val linvAxiom = gen.mkLInvAxiom(localinvariants1, assertionByLabel, internalLabels)
    val lstepAxiom = gen.mkLStepAxiom

    //generate the invariant theorems
    val invTheorem =gen.mkInvTheorem
    val linvStepTheorem = gen.mkLInvStepTheorem
    val linvOtherStepTheorem = gen.mkLInvOtherStepTheorem
    val linvRelyTheorem = gen.mkLInvRelyTheorem
    val linvStableTheorem = gen.mkLInvStableTheorem

    val relyAxiom = gen.mkRelyAxiom

    //auxiliary procedures are the declarations without label
    val auxiliaryProcs = decllist.filterNot(_.optlabel.isDefined).map(_.declprocdecl)
    // Each call in any declaration's body is paired with the unlabelled declaration of the same
    // procedure, compared by reference; .get throws NoSuchElementException when a called procedure
    // has no unlabelled declaration in decllist.
    val auxCalls = decllist.flatMap(decl => decl.declprocdecl.prog.get_calls.filter(_.callp).map(p => {
      (p.asInstanceOf[Call], auxiliaryProcs.find(_.proc eq p.proc).get)}))
    // Only labelled declarations yield transition axioms.
    val transitionAxioms = decllist.filter(_.optlabel.isDefined).flatMap(decl =>
      gen.generateTransitionAxioms(decl.declprocdecl, auxCalls))

    val invokeAxioms = gen.generateInvokeAxioms(decllist)

    val atomicAxioms = gen.generateAtomicAxioms(atomicdecllist)

    // toMap keeps the last axiom when two declarations share a label.
    val axiomByLabel = transitionAxioms.map(ta =>(ta.label, ta)).toMap

    val proofObligations = gen.generateProofObligations(labinvariants, assertionByLabel, axiomByLabel,
      definednessByLabel, atomicdecllist, globaldecllist)

    // The first three are single theorems, while the rely and stable results are lists appended
    // with :::. The returned spec enriches stateSpec and actionSpec with csig and lists its axioms
    // in a fixed order: inv, ginv, linv, step, lstep, then transition, invoke, atomic and rely
    // axioms.
    val theoremsfromobligations = invTheorem :: linvStepTheorem :: linvOtherStepTheorem ::
      linvRelyTheorem ::: linvStableTheorem

    (generate.mkenrichedspec("", List(stateSpec, actionSpec), csig, Nil,
      invAxiom::ginvAxiom::linvAxiom::stepAxiom::lstepAxiom ::
        transitionAxioms.flatMap(_.toTheoremList):::invokeAxioms:::atomicAxioms:::relyAxiom :::
        Nil,
      Nil, Nil, ""), proofObligations, theoremsfromobligations)
  }
}
