package kiv.automaton.generator

import kiv.basic._
import kiv.expr._
import kiv.prog._
import kiv.signature._
import kiv.spec._

import kiv.automaton._
import kiv.automaton.AutomatonOption
import kiv.automaton.generator.{automatonGeneratorConstr => agc}
import kiv.automaton.generator.{checkAutomatonGenerator => cag}

import kiv.parser.{AtomicLabOperation, AuxiliaryLabOperation, GlobalLabOperation, NormalLabOperation, PreSignature}

import kiv.util.primitive._

object makespec {

  /** main functionality to create an automatongenerator
    *
    * - checks the enriched base specification and builds it
    * - checks the custom actions and the initial state predicate
    * - checks the labeled declarations and the label invariants
    * - generates programcounterspec
    * - generates globalstatespec with the global variables
    * - generates localstatespec with the local variables
    * - generates actionspec with actionDataSort
    * - generates automatonstepspec with obligations
    * - builds AutomatonGenerator from all pieces
    * @param specname name of the generatorspec
    * @param asmname name used for the generated subspecifications
    * @param speclist list of specs which can be used in the generatorspec
    * @param csignature the signature of the generatorspec
    * @param cgenlist generation clauses
    * @param axiomlist axioms of the generatorspec
    * @param theoremlist theorems of the generatorspec
    * @param options options for the generatorspec
    * @param statevars state variables defined as pairs of (global variables, local variables)
    * @param ghostvars ghost variables defined as pairs of (global ghost variables, local ghost variables)
    * @param threadid variable for the thread identifier
    * @param specialActions special actions of the automaton
    * @param actionDataSort data sort of the actions together with its variables
    * @param pcDataSort external labels, the program counter data sort and its variables
    * @param initpred initial state predicate
    * @param labOpDeclList the labeled operation declarations
    * @param labinvariants invariants for lists of labels
    * @param optrely optional rely condition
    * @param speccomment comment for the source file
    * @return the populated automatonGenerator
    */
  def mkautomatongenerator(specname : String, asmname : Symbol,
                          speclist : List[Spec], csignature : Csignature,
                          cgenlist : List[Cgen],
                          axiomlist : List[Theorem],
                          theoremlist : List[Theorem],
                          options : List[AutomatonOption],
                          statevars : (List[Xov], List[Xov]),
                          ghostvars : (List[Xov], List[Xov]),
                          threadid : Xov,
                          specialActions: List[Constructordef],
                          actionDataSort : (Datasortdef, List[(Xov, String)]),
                          pcDataSort : (List[String], Datasortdef, List[(Xov, String)]),
                          initpred : Expr, labOpDeclList : List[LabOpdecl],
                          labinvariants : List[(List[String], Expr)],
                          optrely : Option[Expr], speccomment : String,
                          presignature : Option[PreSignature] = None) : AutomatonGenerator = {
    val globalSig = csignature.csigtosig
    // An empty string means the enriched spec checked without errors; any text is the error
    // message.
    val tmp = kiv.spec.checkenrgendataspec.check_enrichedspec(speclist, globalSig, Nil, axiomlist, theoremlist, Nil)
    if (!tmp.isEmpty) throw Typeerror(tmp)

    /* build working environment */
    val baseSpec = kiv.spec.generate.mkenrichedspec("", speclist,
      csignature, Nil, axiomlist, theoremlist, Nil, "")
    val globalSignature = baseSpec.specsignature
    val globalParamSignature = baseSpec.specparamsignature
    val freeaxioms = baseSpec.freeaxiomlist

    // The current signature starts as the enriched base signature. Checks and generated specs
    // below resolve against it; it is extended once the pc and action specs exist.
    defnewsig.setcurrentsig(globalSignature.toCurrentsig)

    val globalVars = statevars._1 ++ ghostvars._1
    val localVars = statevars._2 ++ ghostvars._2
    val allVars = localVars ++ globalVars

    labOpDeclList.filter(_.optaction.nonEmpty).map({ decl =>
      // Identity comparison: the action's type must be the very sort type instance of
      // actionDataSort, not merely an equal one.
      if (decl.optaction.get.typ ne actionDataSort._1.sorttype)
        throw Typeerror("The declaration " + decl.declname + " has a custom action, which is not an action: " + decl.optaction.get.toString())
      // Global steps may use only actions without parameters.
      if (decl.labdecltype == GlobalLabOperation && !decl.optaction.get.instopp)
        throw Typeerror("Global step " + decl.declname + " has a custom action with parameters: " + decl.optaction.get.toString())
      // A custom action may mention only local state variables and the declaration's value
      // parameters.
      val illegalvars = detdifference(decl.optaction.get.free, localVars ::: decl.declprocdecl.fpl.fvalueparams)
      if (illegalvars.nonEmpty) throw Typeerror("An action defined for declaration " + decl.declname + " contains undefined variables: " + illegalvars.toString()) })

    labOpDeclList.map(decl => decl.declprocdecl.prog.ckCustomActions(actionDataSort._1.sorttype, localVars ::: decl.declprocdecl.fpl.fvalueparams))

    // Besides global state variables, only the pcf variable may occur free in the initial
    // predicate.
    val illegalInitVars = detdifference(initpred.free, globalVars).filter(p=>p.xovsym.name != "pcf")
    if (illegalInitVars.nonEmpty) throw Typeerror("The initial state predicate contains variables other than global state variables and pcf: " + illegalInitVars.toString())
    // pcf is required unless NoProgressionAutomatonOption is set.
    if (initpred.free.find(p => p.xovsym.name  == "pcf").isEmpty && !options.contains(NoProgressionAutomatonOption))
      throw Typeerror("Initial state predicate does not contain the pcf variable")

    val normalDeclList = labOpDeclList.filter(p => p.labdecltype eq NormalLabOperation)
    val auxDeclList = labOpDeclList.filter(p => p.labdecltype eq AuxiliaryLabOperation)
    val atomicDeclList = labOpDeclList.filter(p => p.labdecltype eq AtomicLabOperation)
    val globalDeclList = labOpDeclList.filter(p => p.labdecltype eq GlobalLabOperation)

    val (assertionsByLabel, internalLabels, externalLabels) = cag.checkNormalDecllist(normalDeclList, auxDeclList, allVars, labinvariants, optrely)

    // For a label present in both, the atomic assertions replace the normal or auxiliary ones
    // because they are appended last. Atomic declarations must carry a label, or optlabel.get
    // throws.
    val definednessAssertionsByLabel : Map[String, List[Expr]] = if (options.contains(NoDefinednessAutomatonOption)) Map.empty
      else (normalDeclList ::: auxDeclList).flatMap(decl => decl.declprocdecl.prog.definedness_assertions).toMap ++
      atomicDeclList.map(decl => (decl.optlabel.get->decl.declprocdecl.prog.definedness_assertions_atomic)).toMap

    val atomicLabels = cag.checkAtomicDecllist(atomicDeclList, allVars)
    // distinct keeps a label that is both external and atomic only once.
    val allExternalLabels = (externalLabels ::: atomicLabels).distinct

    cag.checkGlobalDecllist(globalDeclList, globalVars)

    // Every label named in an invariant must be internal or external; anything else is rejected
    // before inlining.
    val unknownAssertionLabels = detdifference(detdifference(labinvariants.unzip._1.flatten, internalLabels), allExternalLabels)
    if (unknownAssertionLabels.nonEmpty)
      throw Typeerror("Invariants are set for unknown labels: " + unknownAssertionLabels)

    // inline all auxiliary procedures:
    val auxNameList = auxDeclList.map(decl => decl.declprocdecl)
    // Maps each call label to the auxiliary declaration whose procedure is the same instance as
    // the called one. The get throws if the callee is not an auxiliary declaration; on duplicate
    // call labels the later entry wins.
    val auxiliaryCallsByLabel = (normalDeclList ::: auxDeclList).flatMap(decl =>
      decl.declprocdecl.prog.get_calls_by_label.map(p => (p._1, auxNameList.find(q => q.proc eq p._2.proc).get))).toMap
    // Sorted so the inlined label list is in a fixed string order.
    val internalLabelsAuxInlined = normalDeclList.flatMap(decl => decl.declprocdecl.prog.aux_inlined_labels(None, auxiliaryCallsByLabel)).sortWith( _ < _ )

    // aux inline assertions: labels that are neither internal nor external are
    // replaced by the inlined internal labels ending in that label
    def auxInlineLabel(label : String) = if (internalLabelsAuxInlined.contains(label) || allExternalLabels.contains(label))  label::Nil
      else internalLabelsAuxInlined.filter(p => (p.split("_").last == label))
    val labelsinvariantsAuxInlined = labinvariants.map { case (labels : List[String], expr : Expr) => (labels.flatMap(auxInlineLabel(_)), expr) }

    val programCounterSpec = kiv.spec.generate.mkbasicdataspec("", Nil, List(pcDataSort._2), pcDataSort._3, Nil, Nil, "")
    defnewsig.addcsig(programCounterSpec.specsignature.toCurrentsig)

    val globalStateSpec = agc.mkGlobalStateSpec(asmname.name, baseSpec, globalVars, presignature)
    val localStateSpec = agc.mkLocalStateSpec(asmname.name, localVars, baseSpec, normalDeclList ::: auxDeclList ::: atomicDeclList, presignature)

    val stateSpec = agc.mkAutomatonStateSpec(asmname.name, threadid, programCounterSpec, globalStateSpec, localStateSpec, presignature)

    val actionSpec = kiv.spec.generate.mkbasicdataspec("", List(baseSpec), List(actionDataSort._1), actionDataSort._2, Nil, Nil, "")
    defnewsig.addcsig(actionSpec.specsignature.toCurrentsig)

    val (automatonStepSpec, obligations, theoremsFromObligations) = agc.mkAutomatonStepSpec(asmname.name, threadid, normalDeclList, atomicDeclList, globalDeclList, labelsinvariantsAuxInlined, optrely, initpred, globalVars, localVars, stateSpec, actionSpec, assertionsByLabel, definednessAssertionsByLabel, internalLabelsAuxInlined, options, presignature)

    val generatorSpecs = programCounterSpec :: globalStateSpec :: localStateSpec :: stateSpec :: actionSpec :: automatonStepSpec :: Nil

    // get the complete signature by adding all generated signature.
    // the signature of the manual basespec will be added as well.
    val specparamsignature = globalParamSignature
    val specparamaxioms = detunionmap((x: Spec)=>x.specparamaxioms, speclist)
    val specparamdecls = detunionmap((x: Spec)=>x.specparamdecls, speclist)

    // Only atomic and global declarations become procedures of the generator spec; normal and
    // auxiliary ones do not.
    val decllist0 = atomicDeclList ::: globalDeclList
    val specdecls = detunion(decllist0,detunionmap((x: Spec)=>x.specdecls, speclist))

    // Starts from the base signature and adds each generated spec's signature in list order.
    val specsignature = generatorSpecs.foldLeft(globalSignature)((sig, spec)=> sig.rawsignature_union(spec.specsignature))
    val specsignatureWithProcs = specsignature.rawsignature_union(Signature(Nil, Nil, specdecls.map(_.declprocdecl.proc), Nil, Nil))
    val completespecsig = specsignatureWithProcs

    // get the complete axiom set by adding all generated axioms.
    // the axioms of the manual basespec will be added as well.
    val specaxioms = detunion(axiomlist.map(_.theoremseq),
      detunion(freeaxioms.map(_.theoremseq),
        detunionmap((_: Spec).specaxioms, generatorSpecs)))

    // Clears the current signature so the pc, action and global sorts added while building do not
    // leak into whatever is parsed or checked next.
    defnewsig.setcurrentsig(Signature.empty_signature.toCurrentsig) //clear local signatures

    // construct result:
    AutomatonGenerator(specname, asmname,
      speclist, csignature, cgenlist, axiomlist, theoremlist,
      options,
      statevars._1, statevars._2, ghostvars._1, ghostvars._2, threadid,
      pcDataSort._1,
      specialActions,
      initpred, labOpDeclList, labelsinvariantsAuxInlined, optrely, speccomment,
      // generated components:
      baseSpec,
      programCounterSpec, globalStateSpec, localStateSpec, stateSpec, actionSpec, automatonStepSpec, obligations, theoremsFromObligations,
      freeaxioms,
      specparamsignature, specparamaxioms, specparamdecls, completespecsig, specaxioms, specdecls)

  }

  /**
   * Proofs can only be attached to a spec that is itself an automaton generator.
   */
  def mkautomatonproofs(specname : String, basespec : Spec, theoremlist  : List[Theorem]) : AutomatonProofs = {
    if (!basespec.automatongeneratorp)
      throw Typeerror("base specification is not an automaton generator type error in mkautomatonproofs")

    AutomatonProofs(specname, basespec, theoremlist)
  }
}
