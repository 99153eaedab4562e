/*
 * Builds and checks automaton specifications, the proof wrappers around them, and refinements
 * between two of them. mkautomatonspec first checks the enriched base spec. It then checks custom
 * actions, the initial predicate and label ranges. Next it builds six subspecs (program counter,
 * global state, local state, state, action and step) and unions their signatures, axioms and
 * declarations. mkautomatonrefinement expects both specs to be AutomatonProofs wrapping
 * AutomatonSpec9. It checks their thread ids, special variables, abstractions and action mapping,
 * declares four relating operators and runs TheoremGeneratorRefinement to get axioms and proof
 * obligations. Both builders install the enriched signature as current and call
 * globalsig.reset_signature before returning.
 */
package kiv.automaton

import kiv.signature._
import kiv.spec._
import kiv.util.primitive._
import kiv.expr._
import kiv.prog._
import kiv.parser._
import kiv.printer.Prettyprint
import kiv.basic.Typeerror
import AutomatonSpecUtils._

object AutomatonConstrs {

  /**
   * Finds the action constructor for a global declaration. An explicit action must be either a
   * bare operator or an application whose function is an operator. Without an explicit action, the
   * constructor symbol is derived from the procedure symbol. Either way, the result must be one of
   * actionOps, and every failure throws a Typeerror.
   */
  def getActionOfGlobalProcdecl(labopdecl: LabOpdecl, actionOps: List[NumOp]): NumOp = {
    val actionOfProc = labopdecl.optaction match {
      case Some(act) =>
        // opp covers a constructor without arguments, and app with an operator function covers a
        // constructor applied to arguments; any other expression is rejected.
        val op = if (act.opp) {
          act.rawop
        } else if (act.app && act.fct.opp) {
          act.fct.rawop
        } else
          throw Typeerror("Unexpected error: Exportspec has global declaration for "+
            labopdecl.declprocdecl.proc.procsym.name+" with illegal action "+Prettyprint.xpp(act))
        // Rejects an operator that is not one of the action constructors passed in.
        if (!actionOps.contains(op)) throw Typeerror("Unexpected error: Exportspec has global declaration for "+
          labopdecl.declprocdecl.proc.procsym.name+" with action "+Prettyprint.xpp(act)+" that does not use an action constructor")
        op
      case None =>
        // With no explicit action, the constructor is looked up by its derived symbol, not by the
        // operator itself.
        val opsym = mkglobalActionOpSym(labopdecl.declprocdecl.proc.procsym)
        val optop: Option[NumOp] = actionOps.find(_.opsym == opsym)
        if (!optop.nonEmpty) throw Typeerror("Unexpected error: Exportspec has global declaration for "+
          labopdecl.declprocdecl.proc.procsym.name+" with action "+opsym.name+" that is not an action constructor")
        optop.get
    }
    actionOfProc
  }

  /**
   * Checks a refinement of the export automaton by the import automaton and returns an
   * AutomatonRefinement2 holding the generated axioms, proof obligations and the follow-up abs
   * theorem.
   */
  def mkautomatonrefinement(specname: String, expspec: Spec, impspec: Spec,
                            speclist: List[Spec], speccomment: String,
                            csignature: Csignature,
                            cgenlist: List[Cgen], axiomlist: List[Theorem],
                            theoremlist: List[Theorem],
                            abstraction: Option[Expr],
                            localabstractions: List[(List[LabelRange], Expr)],
                            actionmapping: List[(Expr, List[Expr])],
                            presignature: Option[PreSignature] = None): AutomatonRefinement2 = {
    // first we do some basic sort and redundancy checks
    val gens = cgenlist map (_.gen)
    val sig = csignature.csigtosig

    // check if enriched spec is ok
    val msgs = CheckEnrGenDataspec.check_enrichedspec(speclist, sig, gens, axiomlist, theoremlist, Nil, presignature)
    // Any message from the enriched-spec check aborts construction before anything is built.
    if (msgs != Nil) throw new Typeerror(msgs)

    val enriched = EnrGenspecConstrs.mkenrichedspec("", speclist, csignature, cgenlist, axiomlist, theoremlist, Nil, "", Nil, presignature)
    val specsignature = enriched.specsignature
    // Later type checks and operator construction run against this signature until the reset
    // further down.
    defnewsig.setcurrentsig(specsignature)

    // The casts throw if either spec is not AutomatonProofs over an AutomatonSpec9.
    val exportspec = expspec.asInstanceOf[AutomatonProofs].basespec.asInstanceOf[AutomatonSpec9]
    val importspec = impspec.asInstanceOf[AutomatonProofs].basespec.asInstanceOf[AutomatonSpec9]

    // check whether export and import spec have the same threadid
    if (exportspec.threadid != importspec.threadid)
      throw Typeerror("The threadid of the export and import automaton must be identical")

    // Groups the declared variables by type, so each special type can be resolved to its one
    // variable.
    val declaredVarTypeMap = specsignature.varlist.groupBy(_.typ)
    // Collects seven state, pc and action types from each spec; distinct means that a type shared
    // by both specs needs only one declared variable.
    val necessaryDeclVarTypes = List(exportspec, importspec)
      .flatMap(s => List(s.gstateType, s.lstateType, s.pcType,
                         s.lsfType, s.pcfType, s.stateType, s.actionType)).distinct

    val errMsgsVars = necessaryDeclVarTypes.flatMap(t => {
      // For example, two declared variables of the global state type, or none at all, each give a
      // message; all messages are collected before one Typeerror is thrown.
      if (declaredVarTypeMap.getOrElse(t, Nil).size != 1)
        List("Exactly one variable of type "+Prettyprint.xpp(t)+" must be declared.")
      else List()
    })

    if (errMsgsVars.nonEmpty)
      throw Typeerror("The variables declaration contains errors: "+Prettyprint.xpp(errMsgsVars))

    // Taking head is sound here because the check above guarantees exactly one variable per
    // necessary type.
    val specialVarMap = declaredVarTypeMap
      .filter(kv => necessaryDeclVarTypes.contains(kv._1))
      .map(tv => (tv._1, tv._2.head))

    val threadid = importspec.threadid
    // abstraction (check free variables)
    if (abstraction.nonEmpty) {
      // The global abstraction may mention only the global state, local state function and pc
      // function variables of either spec.
      val allowedTypes = List(
        exportspec.gstateType, exportspec.lsfType, exportspec.pcfType,
        importspec.gstateType, importspec.lsfType, importspec.pcfType)
      val allowedVars = allowedTypes.map(specialVarMap(_))
      val illegalVars = detdifference_eq(abstraction.get.free, allowedVars)
      if (illegalVars.nonEmpty) {
        throw Typeerror("Abstraction uses variables, that are not global states, local state functions or pc functions: " +
          Prettyprint.xpp(illegalVars))
      }
    }

    // check free variables
    val combinedState = threadid :: detdifference_eq(exportspec.completeState++importspec.completeState, List(exportspec.threadid, importspec.threadid))
    val allowedTypes = List(exportspec.pcType, importspec.pcType)
    val allowedVars = allowedTypes.map(specialVarMap(_))
    // Local abstractions may use the pc variables of both specs, the thread id and the state
    // variables of both automata.
    val localabsfree = detunionmap_eq((x: (List[LabelRange], Expr)) => x._2.free, localabstractions)
    val illegalVars = detdifference_eq(localabsfree, allowedVars ++ combinedState)
    if (illegalVars.nonEmpty)
      throw Typeerror("The following variables are not state vars or the declared pc vars or the declared thread id: " +
        Prettyprint.xpp(illegalVars))

    // Takes the constructors of the first datasort of the export action spec as the set of valid
    // action constructors.
    val actionOps: List[NumOp] = exportspec.actionspec.datasortdeflist.head.constructordeflist.map(_.constructorop)

    // Resolves the action constructor of every global export declaration, in declaration order.
    val globalExportActions: List[NumOp] = exportspec.labopdeclswithassertionslist.flatMap(_.labopdecllist)
      .filter(_.labdecltype eq GlobalLabOperation).map(getActionOfGlobalProcdecl(_, actionOps))
    // check the action mapping
    actionmapping.foreach {
      case (impact: Expr, expactl) =>
        if (impact.typ != importspec.actionType)
          throw Typeerror("The import action of mapping " + Prettyprint.xpp(impact) +
            " to " + Prettyprint.xpp(expactl) +
            " must have the type: " + Prettyprint.xpp(importspec.actionType))
        // For example, an import action f(x, y) is accepted, while f(x, x) or f(g(x)) is rejected;
        // a constant action has no argument list to check.
        if (impact.app && !(impact.termlist.forall(_.xovp) && impact.termlist.distinct == impact.termlist))
          throw Typeerror("The argument list of import action of mapping " + Prettyprint.xpp(impact) +
            " to " + Prettyprint.xpp(expactl) +
            "must have distinct varuables as arguments")

        // An export action may use only the parameters of its import action and the full state of
        // the export spec.
        val allowedVars = impact.free ++ exportspec.fullState

        if (expactl.length > 1)
          throw Typeerror("action " + impact + " is mapped to several export actions " + expactl.mkString(", "))
        if (expactl.length == 0)
          throw Typeerror("action " + impact + " is mapped to an empty list of export actions.")

        expactl.foreach(ea => {
          if (ea.typ != exportspec.actionType)
            throw Typeerror("The action " + Prettyprint.xpp(ea) +
              " mapped from " + Prettyprint.xpp(impact) +
              " must have the type: " + Prettyprint.xpp(exportspec.actionType))

          val illegalVars = detdifference_eq(ea.free, allowedVars)
          if (illegalVars.nonEmpty)
            throw Typeerror("The action " + Prettyprint.xpp(ea) +
              " mapped from " + Prettyprint.xpp(impact) +
              " has free vars which are not param or state vars: " +
              Prettyprint.xpp(illegalVars))
        })
    }

    // Only the internal labels are kept; removeInlining gives their uninlined names, and the
    // external labels are added so label ranges can be checked against every name a user can
    // write.
    val (internalLabels, _) = allInlinedLabels(importspec.labopdeclswithassertionslist.flatMap(_.labopdecllist))
    val allLabelsUninlined = removeInlining(internalLabels)++importspec.externalLabels

    localabstractions.foreach(x => {
      val (lblranges, expr) = x
      // Each label range must refer to labels that exist among the uninlined names.
      lblranges.foreach(_.checkLabelRange(allLabelsUninlined))
    })

    // Expands each range to its matched labels without duplicates. A label that is neither
    // internal nor external is an uninlined name, and it is replaced by every internal label whose
    // last underscore-separated segment equals it; for example, L becomes a_L and b_L.
    val localabstractionsExtended: List[(List[String], Expr)] = localabstractions
      .map(labin => (labin._1.flatMap(_.matchedlabels(allLabelsUninlined)).distinct, labin._2))
      .map(labin => {
        val (labels, expr) = labin
        val newLabels = labels.flatMap(label => {
          if (!internalLabels.contains(label) && !importspec.externalLabels.contains(label)) {
            // inlined case
            internalLabels.filter(_.split("_").last == label)
          } else List(label)
        })
        (newLabels, expr)
      })

    // Construction of the refinement operator to be shipped off to the theorem generator
    // ===================================================================================

    val absOpType = Type.mkfuntype(List(importspec.stateType, exportspec.stateType), globalsig.bool_type)
    val absOp = OpXovConstrs.mkcachedop(absOpSym, absOpType, 0, None)

    val gabsOpType = Type.mkfuntype(List(
      importspec.gstateType, importspec.lsfType, importspec.pcfType,
      exportspec.gstateType, exportspec.lsfType, exportspec.pcfType), globalsig.bool_type)
    val gabsOp = OpXovConstrs.mkcachedop(gabsOpSym, gabsOpType, 0, None)

    val labsOpType = Type.mkfuntype(List(
      importspec.gstateType, importspec.lstateType, importspec.pcType,
      exportspec.gstateType, exportspec.lstateType, exportspec.pcType), globalsig.bool_type)
    val labsOp = OpXovConstrs.mkcachedop(labsOpSym, labsOpType, 0, None)

    val renOpType = Type.mkfuntype(List(
      importspec.actionType, exportspec.gstateType, exportspec.lsfType), exportspec.actionType)
    val renOp = OpXovConstrs.mkcachedop(renOpSym, renOpType, 0, None)

    val topops: List[(Op, String)] = List(absOp, gabsOp, labsOp, renOp).map((_, ""))
    // The four operators are added to the global signature so that the theorem generator can build
    // formulas with them.
    val partsig = SigConstrs.mkcsignature(Nil, topops, Nil, Nil, Nil)

    partsig.csigtosig.addsig

    // Running the Theorem generator
    // =============================
    val gen = new TheoremGeneratorRefinement(exportspec, importspec,
      specialVarMap, renOp, absOp, gabsOp, labsOp,
      abstraction, localabstractionsExtended, actionmapping, globalExportActions)

    // The step data is computed once and shared by the ren axioms and the step proof obligations.
    val stepData = gen.mkRefinementStepData()
    // Generated axioms, in order: labs, gabs, abs, then the ren axioms.
    val genaxiomlist = gen.mkLabsAxiom :: gen.mkGabsAxiom :: gen.mkAbsAxiom :: gen.mkRenAxioms(stepData)
    // Obligations: the initial-state obligation first, then one list of step obligations.
    val obligations = gen.mkRefinementInitPO :: gen.mkRefinementStepPOs(stepData)

    val oblnames = obligations.map(_.theoremname)
    val followupTheorems = gen.mkAbsTheorem :: Nil

    // Clears the operators added above from the global signature now that generation is done.
    globalsig.reset_signature()
    // Generated axiom sequents come before the enriched spec's axioms.
    val specaxioms = genaxiomlist.map(_.theoremseq) ::: enriched.specaxioms
    // The refinement signature is the enriched signature extended by the four generated operators.
    val completespecsig = specsignature.rawsignature_union(partsig.csigtosig)

    AutomatonRefinement2(specname, expspec, impspec, speclist, List(), speccomment,
      csignature, cgenlist, axiomlist, theoremlist,
      abstraction, localabstractions, actionmapping,
      obligations, followupTheorems, enriched.freeaxiomlist,
      genaxiomlist, enriched.specparamsignature, enriched.specparamaxioms,
      enriched.specparamdecls,
      completespecsig, enriched.specgens, specaxioms, enriched.specdecls, enriched.speclabels, enriched.annotations)
  }

  /**
   * Wraps an automaton spec with extra theorems and rejects any base spec that is not an automaton
   * spec.
   */
  def mkautomatonproofs(specname: String, basespec: Spec,
                        theoremlist: List[Theorem]): AutomatonProofs = {
    if (!basespec.automatonspecp)
      throw Typeerror("base specification is not an automaton generator "+
        "type error in mkautomatonproofs")

    AutomatonProofs(specname, basespec, theoremlist)
  }

  /**
   * Checks and assembles an automaton spec from its variables, thread id, action and pc datasorts,
   * initial predicate and labelled declarations, and returns an AutomatonSpec9.
   */
  def mkautomatonspec(specname: String, asmname: Symbol,
                      speclist: List[Spec], csignature: Csignature,
                      cgenlist: List[Cgen],
                      axiomlist: List[Theorem], theoremlist: List[Theorem],
                      options: List[AutomatonOption],
                      statevars: List[Xov],
                      localstatevars: List[Xov],
                      ghostvars: List[Xov],
                      threadid: Xov,
                      specialActions: List[Constructordef],
                      actionDataSort: (Datasortdef, List[(Xov, String)]),
                      pcDataSort: (List[String], Datasortdef, List[(Xov, String)]),
                      initpred: Expr,
                      labOpDeclsWithAssertionsList: List[LabOpdeclsWithAssertions],
                      optrely: Option[Expr ],
                      speccomment: String,
                      presignature: Option[PreSignature] = None) : AutomatonSpec9 = {
    // first we do some basic sort and redundancy checks
    val sig = csignature.csigtosig

    // check if enriched spec is ok
    val msgs = CheckEnrGenDataspec.check_enrichedspec(speclist, sig, Nil, axiomlist, theoremlist, Nil, presignature)
    if (msgs != Nil) throw new Typeerror(msgs)
    val basespec = EnrGenspecConstrs.mkenrichedspec("", speclist, csignature, Nil, axiomlist, theoremlist, Nil, "", Nil, presignature)
    val newsig = basespec.specsignature
    val newpsig = basespec.specparamsignature
    val freeaxioms_automatonspec = basespec.freeaxiomlist
    // Makes the enriched signature current for the checks and subspec construction that follow.
    defnewsig.setcurrentsig(newsig)

    // Global variables are state plus ghost variables; allvars adds the local state variables.
    val globalvars = statevars++ghostvars
    val allvars = localstatevars++globalvars
    val labOpDeclList = labOpDeclsWithAssertionsList.flatMap(_.labopdecllist)

    // Check actions of declarations
    labOpDeclList.filter(_.optaction.nonEmpty).foreach(decl => {
      // ne compares the types by reference, not by structure.
      if (decl.optaction.get.typ ne actionDataSort._1.polysort)
        throw Typeerror(decl.declname+": The declaration has a custom action, which is not an action: "+decl.optaction.get)
      val exoutparams = decl.declprocdecl.fpl.foutparams
      val illegalvars1 = detdifference_eq(decl.optaction.get.free, allvars++decl.declprocdecl.fpl.fvalueparams++exoutparams)
      if (illegalvars1.nonEmpty)
        throw Typeerror(decl.declname+": The custom action defined for the declaration contains undefined variables: "+
          Prettyprint.xpp(illegalvars1))
      val missingvars1 = detdifference_eq(exoutparams, decl.optaction.get.free)
      if (missingvars1.nonEmpty)
        throw Typeerror(decl.declname+": The custom action defined for the declaration lacks the following output parameters: "+
          Prettyprint.xpp(missingvars1))
    })

    // The initial predicate may use global variables and a variable named pcf, and it must use
    // pcf.
    val illegalVars1 = detdifference_eq(initpred.free, globalvars)
                        .filter(_.xovsym.name != "pcf")
    if (illegalVars1.nonEmpty)
      throw Typeerror("Initial state predicate contains variables other than global state variables and 'pcf': "+
                      Prettyprint.xpp(illegalVars1))
    if (!initpred.free.exists(_.xovsym.name == "pcf"))
      throw Typeerror("Initial state predicate does not contain variable 'pcf'")

    // Pairs each procedure with its comment; the pairs feed the step spec and the top-level
    // signature.
    val proccommentlist = labOpDeclList map (x => (x.declprocdecl.proc, x.declcomment))

    // filter normal, auxiliary, atomic and global declarations
    val normalDeclList = labOpDeclList.filter(_.labdecltype eq NormalLabOperation)
    val auxDeclList = labOpDeclList.filter(_.labdecltype eq AuxiliaryLabOperation)
    val atomicDeclList = labOpDeclList.filter(_.labdecltype eq AtomicLabOperation)
    val globalDeclList = labOpDeclList.filter(_.labdecltype eq GlobalLabOperation)

    // Verify call actions for normal decls
    // ====================================

    val speclistProcdecls = speclist.flatMap(_.specdecls).flatMap(decl => {
      try {
        List(decl.declprocdecl)
      } catch {
        case e: Typeerror =>
          List()
      }
    })

    // Checks the call actions of normal declarations against the auxiliary declarations, the
    // action sort, allvars and the imported procedures.
    CheckAutomatonSpec.checkNormalDeclsCallAction(
      normalDeclList, auxDeclList, actionDataSort._1.polysort, allvars, speclistProcdecls)

    // Verify assertions
    // =================

    // Assertions are required for every inlined label in the simulation reduced controlflow.
    val (internalLabels, _) = allInlinedLabels(labOpDeclList)

    // Collect all labels: the uninlined internal labels and the external labels.
    val externalLabels = pcDataSort._1
    val allLabelsUninlined = removeInlining(internalLabels) ++ externalLabels
    val labinvariants = labOpDeclsWithAssertionsList.flatMap(_.labinvariants)

    // Check label ranges for existence of the referenced labels
    labinvariants.foreach(x => {
      val (lblranges, expr) = x
      lblranges.foreach(_.checkLabelRange(allLabelsUninlined))
    })

    // Map from labels to assertions from the lab op declarations
    val assertionByLabelExtended = assertionByLabelDecls(labOpDeclList, allvars, speclist)
                                    .map(x => (x._1, x._2._1)) ++
                                   atomicDeclList.flatMap(decl => List(
                                    (decl.optlabel.get, globalsig.true_op), // this is equivalent to no annotation
                                    (atomicStepReturnLabel(decl), globalsig.true_op))).distinct.toMap

    // Expand labinvariants to every inlined label
    val labinvariantsExtended = labinvariants
      .map(labin => (labin._1.flatMap(_.matchedlabels(allLabelsUninlined)).distinct, labin._2))
      .map(labin => {
        val (labels, expr) = labin
        val newLabels = labels.flatMap(label => {
          if (!internalLabels.contains(label) && !externalLabels.contains(label)) {
            // inlined case
            internalLabels.filter(_.split("_").last == label)
          } else List(label)
        })
        (newLabels, expr)
      })

    // Constructing the subspecs
    // =========================

    val programcounterspec = DataspecConstrs.mkbasicdataspec("", List(), List(pcDataSort._2), pcDataSort._3, List(), List(),
                                                             "", presignature)
    // The pc signature is added globally so that later subspecs can refer to its sort and
    // constructors.
    programcounterspec.specsignature.addsig
    val globalstatespec = AutomatonSpecConstr.mkGlobalStateSpec(asmname, basespec, globalvars, presignature)
    // mkLocalStateSpec also returns lstatevars, which the step spec needs.
    val (localstatespec, lstatevars) = AutomatonSpecConstr.mkLocalStateSpec(
      asmname, localstatevars, basespec,
      normalDeclList ::: auxDeclList ::: atomicDeclList, allvars, presignature)
    val statespec = AutomatonSpecConstr.mkAutomatonStateSpec(asmname.name, threadid, programcounterspec, globalstatespec, localstatespec, presignature)
    val actionspec = DataspecConstrs.mkbasicdataspec("", List(basespec), List(actionDataSort._1), actionDataSort._2, List(), List(),
                                                     "", presignature)
    // The action signature is added before the step spec is built, because that spec uses the
    // action sort.
    actionspec.specsignature.addsig
    // The step spec also yields the obligations, theorems from them, step data and refinement data
    // that end up in the result.
    val (automatonstepspec, obligations, theoremsfromobligations, stepDataList, refinementData) =
        AutomatonSpecConstr.mkAutomatonStepSpec(asmname, speclist,
                                 threadid,
                                 normalDeclList, auxDeclList, atomicDeclList, globalDeclList,
                                 labinvariantsExtended,
                                 optrely,
                                 initpred, globalvars,
                                 localstatevars, lstatevars,
                                 statespec, actionspec, assertionByLabelExtended,
                                 internalLabels, externalLabels,
                                 options, proccommentlist, presignature)

    // The spec signature and axioms are unions over these six subspecs.
    val allsubspecs = List(programcounterspec, globalstatespec, localstatespec, statespec, actionspec, automatonstepspec)

    // putting the spec together.
    // ===========================
    val specparamsignature = newpsig
    val specparamaxioms = detunionmap((x:Spec) => x.specparamaxioms, speclist)
    val specparamdecls = detunionmap((x:Spec) => x.specparamdecls, speclist)

    // For atomic step data it takes the matching atomic declaration with its return turned into
    // skip; for global step data it takes the matching global declaration; other step data adds
    // nothing. Matching uses reference equality on the procedure.
    val decllist0 = stepDataList.flatMap{
      case StepDataAtomic(_, _, _, _, declproc) =>
        atomicDeclList.find(_.declprocdecl.proc eq declproc)
          .map(atomicStepProgReturnToSkip)
      case StepDataGlobal(_, _, declproc, _) => globalDeclList.find(_.declprocdecl.proc eq declproc)
      case _ => Nil
    }

    // Generated declarations come first, followed by those of the imported specs without
    // duplicates.
    val specdecls = detunion(decllist0, detunionmap((x:Spec) => x.specdecls, speclist))
    val specsignature = allsubspecs.foldLeft(newsig)((s,x) => s.rawsignature_union(x.specsignature))
    val top_csig = new Csignature(Nil, Nil, proccommentlist, Nil, Nil)
    val completespecsig = specsignature.rawsignature_union(top_csig.csigtosig)
    // Duplicate-free union of given axioms, free axioms of the base spec and all subspec axioms.
    val specaxioms = detunion(axiomlist.map(_.theoremseq),
                       detunion(freeaxioms_automatonspec.map(_.theoremseq),
                         detunionmap((x:Spec) => x.specaxioms, allsubspecs)))

    // Resets the global signature before collecting labels and annotations from the imported
    // specs.
    globalsig.reset_signature()
    val speclabels = SpecAssertions.labvars_speclist(speclist)
    val annotations = SpecAssertions.annotations_speclist(speclist)

    AutomatonSpec9(specname, asmname, speclist, List(), csignature, cgenlist, axiomlist, theoremlist,
      options, statevars, localstatevars, ghostvars,
      threadid,
      externalLabels, specialActions, initpred, labOpDeclsWithAssertionsList,
      decllist0, optrely, speccomment, basespec,
      programcounterspec, globalstatespec, localstatespec, statespec,
      actionspec, automatonstepspec,
      obligations, theoremsfromobligations, freeaxioms_automatonspec,
      specparamsignature, specparamaxioms, specparamdecls,
      completespecsig, automatonstepspec.specgens, specaxioms, specdecls,
      speclabels, annotations, refinementData)
  }

}
