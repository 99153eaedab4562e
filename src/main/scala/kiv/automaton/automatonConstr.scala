package kiv.automaton

import kiv.automaton.automatonSpecUtils._
import kiv.expr._
import kiv.parser._
import kiv.printer.prettyprint
import kiv.prog.LabOpdecl
import kiv.signature._
import kiv.spec._
import kiv.util.primitive
import kiv.basic.Typeerror

/**
 * Builds the specs of an automaton: global and local state, combined state, and steps. Each
 * builder registers its sorts, operations and variables in the global signature as a side effect,
 * not only in the returned spec.
 */
object automatonConstr {

  
  /**
    * Constructs the global state specification for a fixed set of state variables.
    *
    * @param specname     the process name
    * @param basespec     base specification
    * @param statevars    the state variables (explicitly by name)
    * @param presignature special specification signature, typically None
    * @return a new global state specification
    */
  def mkGlobalStateSpec(specname: String, basespec: Spec,
                        statevars: List[Xov],
                        presignature: Option[PreSignature] = None): Spec = {

    /* sorts, constructors, selectors, and variables */
    mkStateSpecByXovs(
      basespec, statevars,
      Symbol(specname + automatonSpecUtils.gstateSortString),
      automatonSpecUtils.gstateConstrSym, automatonSpecUtils.gstateVarSym, presignature
    )
  }

  /**
    * Constructs the local state spec for a process.
    *
    * @param specname       the process name, i.e. main
    * @param localstatevars explicitly declared local state variables (except program vars)
    * @param basespec       base specification
    * @param decllist       declaration list, needed for finding the program variables
    * @param allstatevars   all the global state variables (explicitly and assigned, but no program variables)
    * @param presignature   special specification signature, typically None
    * @return a new local state specification
    */
  def mkLocalStateSpec(specname: String,
                       localstatevars: List[Xov],
                       basespec: Spec, decllist: List[LabOpdecl],
                       allstatevars: List[Xov],
                       presignature: Option[PreSignature] = None): (Spec, List[Xov]) = {
    /* all local st vars being introduced */
    val fplLocalXovs = decllist.filter(decl => decl.labdecltype == NormalLabOperation || decl.labdecltype == AuxiliaryLabOperation).flatMap { decl =>
      //only the genuine local ones
      val vi = primitive.detdifference(decl.declprocdecl.fpl.fvalueparams, allstatevars)
      // Out parameters are always local state, while value parameters count only if they are not
      // already global state variables.
      decl.declprocdecl.fpl.foutparams ::: vi
    }

    /* to be checked: There should not be a local variable that is handled by cloverleaf reasoning
    * and occurs also as a parameter  */
    val localProgXovs = allocatedVarsDecls(decllist)
    // Every variable listed here is both a procedure parameter and locally allocated, and finding
    // any makes the whole construction fail with a Typeerror.
    val commons = fplLocalXovs.intersect(localProgXovs)
    if (commons.nonEmpty) {
      throw Typeerror("The following variables are allocated locally and procedure parameter: " +
        prettyprint.xpp(commons))
    }

    // distinct keeps the first occurrence, so explicit locals come first, then parameters, then
    // allocated variables. This order fixes the constructor argument and selector order of the
    // local state sort.
    val lstatevars = (localstatevars ::: fplLocalXovs ::: localProgXovs).distinct //remove duplicates

    val lstateSpec = mkStateSpecByXovs(
      basespec, lstatevars,
      Symbol(specname + automatonSpecUtils.lstateSortString),
      automatonSpecUtils.lstateConstrSym, automatonSpecUtils.lstateVarSym, presignature
    )

    (lstateSpec, lstatevars)
  }

  /**
    * Construct the global or local state specification for the given state variables.
    *
    * @param basespec     the given base specification
    * @param statevars    the Xovs used for state variables
    * @param stateSortSym the symbol of the state sort
    * @param constrSym    symbol for constructor
    * @param varSym       symbol for variable of sort G
    * @param presignature special specification signature, typically None
    * @return a new basic data specification
    */
  private def mkStateSpecByXovs(basespec: Spec,
                                statevars: List[Xov],
                                stateSortSym: Symbol, constrSym: Symbol, varSym: Symbol,
                                presignature: Option[PreSignature] = None) =
  {
    /* sorts, constructors, selectors, and variables */
    val sort = Type.mkrawtyco(stateSortSym, 0)
    val sorttype = sort.toType
    // The constructor takes one argument per state variable, in the order of statevars.
    val constrOp = opxovconstrs.mkcachedop(constrSym, Type.mkfuntype(statevars.map(_.typ), sorttype), 0, None)
    // One selector per state variable, named from that variable's symbol. A repeated variable
    // would give a repeated selector, which is why callers pass deduplicated lists.
    val selOps = for (xov <- statevars) yield {
      val selectorSym = mkSelSym(xov.xovsym)
      opxovconstrs.mkcachedop(selectorSym, Type.mkfuntype(List(sorttype), xov.typ), 1, None)
    }
    // Setters go into the signature only. They are not part of the constructor definition below,
    // so the data spec generates no selector axioms for them.
    val setterOps = for (xov <- statevars) yield {
      val setterSym = mkSetSym(xov.xovsym)
      opxovconstrs.mkcachedop(setterSym, Type.mkfuntype(List(sorttype, xov.typ), sorttype), -12, None)
    }
    val selectors = selOps.map { selectorOp => dataspecfuns.mkselector(selectorOp, "") }
    // The sort variable is registered once in the global signature and reused through the cache.
    val sortvar = globalsig.add_cached_entry(new Xov(varSym, sorttype, false))

    /* signature with constr, selector, sort var */
    val sig = new Signature(List(sort.toType.toSort), constrOp :: selOps ::: setterOps, List(), List(sortvar), List())
    // The sort and its operations are added to the global signature before the data spec is
    // generated from them.
    sig.addsig

    /* global state sort definition */
    val dataSortDef = dataspecfuns.mkdatasortdef(sort.toType,
      List(dataspecfuns.mkconstructordef(constrOp,
        selectors,"",
        None)),
      "",
      true)

    /* global state spec by extending the data type spec with the definition */
    val resspec = generate.mkbasicdataspec(
      "", List(basespec),
      List(dataSortDef),
      List((sortvar, "")),
      List(),List(), "")
     
    /*  The regular constructor remove_elims_from_basic_data_spec fails here, since we do not have the correct
     * (i.e., the full) signature for the constructor order. Hence, we deal with this manually, removing below
     * the "elim" usage from all generated axioms. */
    val spec = resspec match {
      case BasicdataSpec4(specname, usedspecs, dsdefs, varclist, sizefcts, lessprds, comment, genaxlist, specparams, specparama, specparamd, specs, specg, speca, specd, specl, annotations) =>
        // Only the "elim" use is dropped; the theorem name, sequent and comment are kept.
        val new_genaxlist = genaxlist.map(theorem => Theorem(theorem.theoremname, theorem.theoremseq, theorem.theoremusedfors.filter(_!="elim"), theorem.theoremcomment))
        //todo: add wff theorem to genaxlist here, as elim substitute
        BasicdataSpec4(specname, usedspecs, dsdefs, varclist, sizefcts, lessprds, comment, new_genaxlist, specparams, specparama, specparamd, specs, specg, speca, specd, specl, annotations)
      // Any other spec shape is returned as generated, with its "elim" uses left in place.
      case _ => resspec
    }

    spec
  }
  
  /**
    * Constructs the automaton state specification that includes global/local state and program counter.
    * This state specification is the state on which the step operators are based.
    * @param specname the specname given for the automaton (e.g., "Pet"), used for naming purposes
    * @param threadid a symbol for identifying locals for a thread, usualy "i".
    * @param pcSpec the already created and given pc specification.
    * @param gstateSpec the already created global state specification.
    * @param lstateSpec the already created common local state specification.
    * @param presignature special data specification signature, typically None
    * @return the new automaton state specification.
    */
  def mkAutomatonStateSpec(specname: String, threadid: Xov,
                           pcSpec: Spec, gstateSpec: Spec, lstateSpec: Spec,
                           presignature: Option[PreSignature] = None):Spec =
  {
    /* sorts, constructors, selectors, and variables */
    val tidType = threadid.typ
    // These sorts are found again by name, specname plus the fixed suffix. They only match the pc,
    // local and global state specs if those were built with the same specname.
    val pcSort = Type.mksort(Symbol(specname + pcSortString))
    val pcType = pcSort.toType
    val lstateSort = Type.mksort(Symbol(specname + lstateSortString))
    val gstateSort = Type.mksort(Symbol(specname + gstateSortString))
    val lstateType = lstateSort.toType
    val gstateType = gstateSort.toType
    // The state sort is new here, so it is created as a type constructor of arity 0 and applied to
    // no arguments.
    val stateSort = Type.mkrawtyco(Symbol(specname + stateSortString), 0)
    val stateType = Type.mktyap(stateSort, List())
    // Local states and program counters are kept per thread, as functions from the thread id type.
    val lsfType = Type.mkfuntype(List(tidType), lstateSort.toType)
    val pcfType = Type.mkfuntype(List(tidType), pcType)
    val mkstateType = Type.mkfuntype(List(gstateType, lsfType, pcfType), stateType)
    val constrOp = opxovconstrs.mkcachedop(stateConstrSym, mkstateType, 0, None)
    val gstateSel = opxovconstrs.mkcachedop(mkSelSym(gstateSym), Type.mkfuntype(List(stateType), gstateType), 1, None)
    val lsfSel = opxovconstrs.mkcachedop(mkSelSym(lstatefVarSym), Type.mkfuntype(List(stateType), lsfType), 1, None)
    val pcfSel = opxovconstrs.mkcachedop(mkSelSym(pcfVarSym), Type.mkfuntype(List(stateType), pcfType), 1, None)
    // Selector order must match the constructor arguments: global state, local state function, pc
    // function.
    val statesels = dataspecfuns.mkselector(gstateSel, "")::dataspecfuns.mkselector(lsfSel, "")::dataspecfuns.mkselector(pcfSel, "")::List()
    // The setters take the state and a new field value and return a state; like the setters above,
    // they are not selectors of the data sort.
    val gstateSet = opxovconstrs.mkcachedop(mkSetSym(gstateSym), Type.mkfuntype(List(stateType, gstateType), stateType), 2, None)
    val lsfSet = opxovconstrs.mkcachedop(mkSetSym(lstatefVarSym), Type.mkfuntype(List(stateType, lsfType), stateType), 2, None)
    val pcfSet = opxovconstrs.mkcachedop(mkSetSym(pcfVarSym), Type.mkfuntype(List(stateType, pcfType), stateType), 2, None)

    val stateVar = globalsig.add_cached_entry(new Xov(stateVarSym, stateType, false))
    val lsfVar = globalsig.add_cached_entry(new Xov(lstatefVarSym, lsfType, false))
    val pcfVar = globalsig.add_cached_entry(new Xov(pcfVarSym, pcfType, false))

    // These variables become the spec's variables, each with an empty comment.
    val cvarlist = List((stateVar, ""), (lsfVar, ""), (pcfVar, ""))

    val sig = new Signature(List(stateSort.toType.toSort), List(constrOp, gstateSel, lsfSel, pcfSel, gstateSet, lsfSet, pcfSet),
      List(), cvarlist.map(_._1), List())
    sig.addsig

    /* data sort definition */
    val dataSortDef = dataspecfuns.mkdatasortdef(stateSort.toType, List(dataspecfuns.mkconstructordef(constrOp, statesels,"",None)), "", true)

    /* global state spec by extending the data type spec with the definition */

    val usingSpecs = List(pcSpec, lstateSpec, gstateSpec)
    // The new spec extends the pc, local state and global state specs, so their sorts must already
    // exist.
    generate.mkbasicdataspec("", usingSpecs, List(dataSortDef), cvarlist, List(),List(), "")
  }

  /**
    * Constructs the spec for the automaton that provides additional informations such as the step operators,
    * proof obligations, etc.
    * @param specname the specname given for the automaton (e.g., "Pet"), used for naming purposes
    * @param speclist the fixed list of spec (base, pc, global state, local state, automaton spec)
    * @param threadid a symbol for identifying locals for a thread, usualy "i".
    * @param decllist the given declaration list
    * @param auxdecllist list of auxiliary declarations
    * @param atomicdecllist list of atomic declarations
    * @param labinvariants given list of global and process specific local invariants. Global invariants use List[String](), i.e. the empty list of labels.
    * @param initpred given initial predicate
    * @param gstatevars list of global state variables
    * @param lstatevars list of local variables
    * @param options given list of automatonoptions
    * @param presignature additional spec signature, typical None
    * @return A tuple: 1st tuple element is the constructed max automaton spec that includes step operators/axioms, the set of proof obligations are the theorems for computing the covering set and establishing invariants.
    *         The 2nd tuple element is the set of proof obligations as theorems.
    *         The 3rd tuple element are generated followup theorems, which are usually hidden.
    *         The 4th tuple element is the list of step data.
    *         The 5th tuple element is some internal data.
    */
  def mkAutomatonStepSpec(specname: String, speclist: List[Spec], threadid: Xov, decllist: List[LabOpdecl],
                          auxdecllist: List[LabOpdecl], atomicdecllist: List[LabOpdecl], globaldecllist: List[LabOpdecl],
                          labinvariants: List[(List[String], Expr)], optrely0: Option[Expr], initpred: Expr,
                          gstatevars: List[Xov], localvars: List[Xov], lstatevars: List[Xov],
                          stateSpec: Spec, actionSpec: Spec,
                          assertionByLabel: Map[String,Expr], internalLabels: List[String], externalLabels: List[String],
                          options: List[AutomatonOption], presignature: Option[PreSignature] = None):(Spec, List[Theorem], List[Theorem], List[StepData], (Expr, List[(String,Expr)], Expr, List[(String,String,Boolean)]))=
  {
 /* sorts, constructors, selectors, and variables */ //todo: should be subsumed by the automaton state spec
    val tidType = threadid.typ
    // Types are rebuilt by name and must match the sorts of the state and action specs created
    // under the same specname.
    val pcType = Type.mksort(Symbol(specname + pcSortString)).toType
    val lstateType = Type.mksort(Symbol(specname + lstateSortString)).toType
    val gstateType = Type.mksort(Symbol(specname + gstateSortString)).toType
    val stateType = Type.mksort(Symbol(specname + stateSortString)).toType
    val lsfType = Type.mkfuntype(List(tidType), lstateType)
    val pcfType = Type.mkfuntype(List(tidType), pcType)
    val actionType = Type.mksort(Symbol(specname + actionSortString)).toType

 /* signature for step function ops */
    val lstepfOpType = Type.mkfuntype(List(gstateType, lstateType, pcType, actionType), lstateType)
    val lstepfOp = opxovconstrs.mkcachedop(lstepfOpSym, lstepfOpType, 0, None)
    val gstepfOpType = Type.mkfuntype(List(gstateType, lstateType, pcType, actionType), gstateType)
    val gstepfOp = opxovconstrs.mkcachedop(gstepfOpSym, gstepfOpType, 0, None)
    val pcstepfOpType = Type.mkfuntype(List(gstateType, lstateType, pcType, actionType), pcType)
    val pcstepfOp = opxovconstrs.mkcachedop(pcstepfOpSym, pcstepfOpType, 0, None)
    val stepOpType = Type.mkfuntype(List(stateType, actionType, stateType), globalsig.bool_type)
    // The step, invariant and rely operations carry the specname prefix, while the step functions,
    // pre and lstep use fixed symbols.
    val stepOp = opxovconstrs.mkcachedop(Symbol(specname + stepOpString), stepOpType, 0, None)
    val preOpType = Type.mkfuntype(List(gstateType, lstateType, pcType, actionType), globalsig.bool_type)
    val preOp = opxovconstrs.mkcachedop(preOpSym, preOpType, 0, None)
    // lstep relates a pre-state (global, local, pc, action) to a post-state (global, local, pc).
    val lstepOpType = Type.mkfuntype(List(gstateType, lstateType, pcType, actionType, gstateType, lstateType, pcType), globalsig.bool_type)
    val lstepOp = opxovconstrs.mkcachedop(lstepOpSym, lstepOpType, 0, None)
    val invType = Type.mkfuntype(List(gstateType, Type.mkfuntype(List(tidType), lstateType), Type.mkfuntype(List(tidType), pcType)), globalsig.bool_type)
    val invOp = opxovconstrs.mkcachedop(Symbol(specname + invOpString), invType, 0, None)

    val ginvType = Type.mkfuntype(List(gstateType), globalsig.bool_type)
    val ginvOp = opxovconstrs.mkcachedop(Symbol(specname + ginvOpString), ginvType, 0, None)
    val linvType = Type.mkfuntype(List(gstateType, lstateType, pcType), globalsig.bool_type)
    val linvOp = opxovconstrs.mkcachedop(Symbol(specname + linvOpString), linvType, 0, None)
    // The rely operation exists only if a rely expression was given, and it is kept paired with
    // that expression.
    val optrely = if(!optrely0.isEmpty) {
      val relyType = Type.mkfuntype(List(gstateType, tidType, gstateType), globalsig.bool_type)
      val relyOp = opxovconstrs.mkcachedop(Symbol(specname + relyOpString), relyType, 0, None)
      Some((optrely0.get, relyOp))
    } else None

    val topops = (lstepfOp::gstepfOp::pcstepfOp::stepOp::preOp::lstepOp::ginvOp::linvOp::invOp::List()).map{ op => (op, "")}
    // The rely operation, if present, comes before the fixed operations. Atomic and global
    // procedures are declared in the same signature.
    val csig = Csignature(List(),
      ((for(o<-optrely) yield (o._2,"")).toList:::topops),
      (atomicdecllist:::globaldecllist).map{decl => (decl.declprocdecl.proc,"")},
      List(), List())
    // Registered before the generator builds axioms that refer to these operations.
    csig.csigtosig.addsig

    val tau = opxovconstrs.makeop(tauSym, actionType).toInstOp

    /* build step spec with step axioms */
    val pcVar = opxovconstrs.mkxov(pcVarSym)
     
    val aVar = opxovconstrs.mkxov(actionVarSym)
    val gs = opxovconstrs.mkxov(gstateVarSym)
    val ls = opxovconstrs.mkxov(lstateVarSym)

    val s = opxovconstrs.mkxov(stateVarSym)
    val stateOp = opxovconstrs.makeop(stateConstrSym, Type.mkfuntype(List(gstateType, lsfType, pcfType), stateType))

    val subspecDecls = speclist.flatMap(spec => spec.specdecls)

    val gen = new TheoremGeneratorEnv(gstatevars, lstatevars, optrely, initpred, options, subspecDecls,
      actionType, gstateType, lstateType, pcType, stateOp, stepOp, lstepOp, ginvOp, linvOp, invOp, preOp, gstepfOp, lstepfOp, pcstepfOp,
      threadid, s, tau, aVar, gs, ls, pcVar)
    //global invariants have an empty label list
    val (globalinvariants0, localinvariants) = labinvariants.partition(x => x._1.isEmpty)
    val globalinvariants = globalinvariants0.map(x => x._2)
    val invAxiom = gen.mkInvAxiom()
    val ginvAxiom = gen.mkGInvAxiom(globalinvariants)
    val linvAxiom = gen.mkLInvAxiom(localinvariants, assertionByLabel, internalLabels)
    // Returns a list, appended after the declaration axioms.
    val relyAxiom = gen.mkRelyAxiom() //this is meant relative to subspecdecls.

    val (baseAxioms, stepDataList) = gen.generateDeclAxioms(decllist, auxdecllist, atomicdecllist, globaldecllist, externalLabels)
    // Global declarations are left out, so no definedness is computed for their labels.
    val definednessByLabel = gen.deltaByLabelDecls(decllist:::auxdecllist, atomicdecllist) //for computing assertion preservance we just consider the normal intermediate steps (normal opcalls are atomic here)
 
    val proofObligations = gen.generateProofObligations(labinvariants, assertionByLabel, stepDataList, internalLabels, definednessByLabel)
    // Only normal steps give a (label, next label, gsunchanged) triple; other step kinds are
    // dropped.
    val gsunchangedList = stepDataList.flatMap {
      case data: StepDataNormal => (data.label, data.nextLabel, data.gsunchanged) :: Nil
      case _ => Nil
    }
    (generate.mkenrichedspec("", List(stateSpec, actionSpec), csig, List(), invAxiom::ginvAxiom::linvAxiom::baseAxioms:::relyAxiom,
      List(), List(), ""),
      proofObligations, gen.mkFollowupTheorems(), stepDataList, (gen.ref_ginvExpr, gen.ref_linvMap.toList, gen.ref_lstepExpr, gsunchangedList))
  }

  
}
