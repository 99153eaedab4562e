/*
 * Builds automaton specifications from parsed parts: the imported specs, a signature, axioms,
 * theorems, state variables, a thread id, an initial predicate and labelled operation
 * declarations. Both builders follow the same path. They type-check the enriched spec, build a
 * base enriched spec and install its signature as the current one. Then they check the
 * declarations, derive the program-counter, global-state, local-state, combined-state, action and
 * step subspecs, and merge all signatures, axioms and declarations into the result. The current
 * signature is shared global state, so it is set before the declaration check and subspec
 * construction and reset to empty before returning.
 */
package kiv.automaton
import kiv.basic.Typeerror
import kiv.expr.Xov
import kiv.spec._
import kiv.prog._
import kiv.signature.defnewsig
import kiv.signature.{Csignature, Signature}
import kiv.util.primitive._
import kiv.expr.Expr

object makespec {

  /******automata********************/
  def mkautomatonspec(specname: String, speclist: List[Spec], csignature: Csignature,
                      cgenlist: List[Cgen], axiomlist: List[Theorem], theoremlist: List[Theorem],
                      options:List[AutomatonOption], statevarlist:List[Xov], threadid : Xov, initpred : Expr, decllist: List[Anydeclaration],
                      labinvariants: List[(List[String], Expr)],
                      optrely : Option[Expr], speccomment: String) =
  {
    val sig=csignature.csigtosig
    // Type-checks the imported specs against the signature, axioms and theorems; any message list
    // that is not empty aborts construction with a Typeerror carrying those messages plus a marker
    // naming this builder.
    val msgs=checkenrgendataspec.check_enrichedspec(speclist, sig, Nil, axiomlist, theoremlist, Nil)
    if (!msgs.isEmpty) throw Typeerror(msgs :+ "dynamic type error in mkautomatonspec")
    //TODO: check automatonoptions.
    val basespec = generate.mkenrichedspec("", speclist, csignature, Nil, axiomlist, theoremlist, Nil, "")
    val newsig = basespec.specsignature
    val newpsig = basespec.specparamsignature
    val freeaxioms_automatonspec = basespec.freeaxiomlist

    // Later steps resolve symbols through the current signature, so the base signature must be
    // installed before the declaration check and subspec construction.
    defnewsig.setcurrentsig(newsig.toCurrentsig)
    // The checker returns the assertions keyed by label, and they are used only when building the
    // step spec.
    val assertionByLabel = checkAutomatonSpec.checkDecllistForAutomatonSpec(decllist,threadid, statevarlist, labinvariants,optrely)

    //extract the operation decls:
    val labOpDeclList = decllist.map(p => p.asInstanceOf[LabOpdeclaration])

    val programcounterspec: Spec = automatonSpecConstr.mkPCSpec(specname,labOpDeclList)
    val globalstatespec: Spec = automatonSpecConstr.mkGlobalStateSpec(specname, basespec, statevarlist)
    val localstatespec: Spec = automatonSpecConstr.mkLocalStateSpec(specname, threadid, basespec, labOpDeclList)
    // The combined state spec is built from the program-counter, global-state and local-state
    // specs, so those three must exist first.
    val statespec: Spec= automatonSpecConstr.mkAutomatonStateSpec(specname, threadid, programcounterspec,
      globalstatespec, localstatespec)
    val actionspec = automatonSpecConstr.mkActionSpec(specname,threadid,basespec, speclist, labOpDeclList)
    // Besides the step spec, this yields the proof obligations and the theorems derived from them;
    // both are stored unchanged in the result.
    val (automatonstepspec, obligations, theoremsfromobligations) =
      automatonSpecConstr.mkAutomatonStepSpec(specname,threadid, labOpDeclList, labinvariants,optrely,
        initpred,statevarlist,statespec, actionspec, assertionByLabel)

    val allsubspecs = programcounterspec::globalstatespec::localstatespec::statespec::actionspec::automatonstepspec::speclist
    val specparamsignature = newpsig
    val specparamaxioms = detunionmap ((s: Spec) => s.specparamaxioms, speclist)
    val specparamdecls = detunionmap ((s: Spec) => s.specparamdecls, speclist)
    // Starts from the base signature and adds the signature of each imported and generated spec
    // with rawsignature_union; the imported specs occur in both concatenated lists.
    val specsignature =
      (speclist:::allsubspecs).foldLeft(newsig)((sig,spec) => sig.rawsignature_union(spec.specsignature))

    // Axioms are gathered from three sources, which detunion combines: the given axioms, the base
    // spec's free axioms and the axioms of every subspec.
    val specaxioms = detunion(axiomlist.map(_.theoremseq),
      detunion(freeaxioms_automatonspec.map(_.theoremseq),
        detunionmap ((s: Spec) => s.specaxioms, allsubspecs)))
    val decllist0 = Nil
    // Only the imported specs contribute declarations, because decllist0 is empty; the labelled
    // operation declarations are kept separately as decllist in the result.
    val specdecls = detunion (decllist0,detunionmap ((s: Spec) => s.specdecls, speclist))

    // Clears the current signature so that no later work sees the signature of this automaton.
    defnewsig.setcurrentsig(Signature.empty_signature.toCurrentsig)
    AutomatonSpec(specname, speclist,
      csignature, cgenlist, axiomlist, theoremlist, options, statevarlist, threadid, initpred, decllist,
      labinvariants, optrely, speccomment, basespec, programcounterspec, globalstatespec, localstatespec,
      statespec, actionspec, automatonstepspec, obligations, theoremsfromobligations, freeaxioms_automatonspec,
      specparamsignature, specparamaxioms, specparamdecls, specsignature, specaxioms, specdecls)
  }

  /**
   * Works like mkautomatonspec, with two differences. Ghost variables are appended to the state
   * variables only when the step spec is built. The special actions and special program counters
   * are passed straight into the AutomatonGenerator.
   */
  def mkautomatongenerator(specname: String, speclist: List[Spec], csignature: Csignature,
                  cgenlist: List[Cgen], axiomlist: List[Theorem], theoremlist: List[Theorem],
                  options:List[AutomatonOption], statevarlist:List[Xov], ghoststate: List[Xov], threadid : Xov,
                           specialActions: List[Constructordef], specialPCs: List[String],
                           initpred : Expr, decllist: List[Anydeclaration],
                  labinvariants: List[(List[String], Expr)],
                  optrely : Option[Expr], speccomment: String) =
  {
    val sig=csignature.csigtosig
    val msgs=checkenrgendataspec.check_enrichedspec(speclist, sig, Nil, axiomlist, theoremlist, Nil)
    if (!msgs.isEmpty) throw Typeerror(msgs :+ "dynamic type error in mkautomatonspec")
    //TODO: check automatonoptions.
    val basespec = generate.mkenrichedspec("", speclist, csignature, Nil, axiomlist, theoremlist, Nil, "")
    val newsig = basespec.specsignature
    val newpsig = basespec.specparamsignature
    val freeaxioms_automatonspec = basespec.freeaxiomlist

    defnewsig.setcurrentsig(newsig.toCurrentsig)
    val assertionByLabel = checkAutomatonSpec.checkDecllistForAutomatonSpec(decllist,threadid, statevarlist, labinvariants,optrely)

    //extract the operation decls:
    val labOpDeclList = decllist.map(p => p.asInstanceOf[LabOpdeclaration])

    val programcounterspec: Spec = automatonSpecConstr.mkPCSpec(specname,labOpDeclList)
    val globalstatespec: Spec = automatonSpecConstr.mkGlobalStateSpec(specname, basespec, statevarlist)
    val localstatespec: Spec = automatonSpecConstr.mkLocalStateSpec(specname, threadid, basespec, labOpDeclList)
    val statespec= automatonSpecConstr.mkAutomatonStateSpec(specname, threadid, programcounterspec,
      globalstatespec, localstatespec)
    val actionspec = automatonSpecConstr.mkActionSpec(specname,threadid,basespec, speclist, labOpDeclList)
    val (automatonstepspec, obligations, theoremsfromobligations) =
      // Appending the ghost state here lets the step spec refer to ghost variables; the
      // global-state spec is still built from statevarlist alone.
      automatonSpecConstr.mkAutomatonStepSpec(specname,threadid, labOpDeclList, labinvariants,optrely,
        initpred,statevarlist:::ghoststate,statespec, actionspec, assertionByLabel)

    val allsubspecs = programcounterspec::globalstatespec::localstatespec::statespec::actionspec::automatonstepspec::speclist
    val specparamsignature = newpsig
    val specparamaxioms = detunionmap ((s: Spec) => s.specparamaxioms, speclist)
    val specparamdecls = detunionmap ((s: Spec) => s.specparamdecls, speclist)
    val specsignature =
      (speclist:::allsubspecs).foldLeft(newsig)((sig,spec) => sig.rawsignature_union(spec.specsignature))

    val specaxioms = detunion(axiomlist.map(_.theoremseq),
      detunion(freeaxioms_automatonspec.map(_.theoremseq),
        detunionmap ((s: Spec) => s.specaxioms, allsubspecs)))
    val decllist0 = Nil
    val specdecls = detunion (decllist0,detunionmap ((s: Spec) => s.specdecls, speclist))

    defnewsig.setcurrentsig(Signature.empty_signature.toCurrentsig)
    AutomatonGenerator(specname, speclist,
      csignature, cgenlist, axiomlist, theoremlist, options, statevarlist, ghoststate, threadid, specialActions,
      specialPCs, initpred, decllist,
      labinvariants, optrely, speccomment, basespec, programcounterspec, globalstatespec, localstatespec,
      statespec, actionspec, automatonstepspec, obligations, theoremsfromobligations, freeaxioms_automatonspec,
      specparamsignature, specparamaxioms, specparamdecls, specsignature, specaxioms, specdecls)
  }

  /**
   * Accepts only a base spec for which automatongeneratorp holds and throws a Typeerror otherwise;
   * the spec is wrapped without further checks.
   */
  def mkautomatonproofs(specname : String, basespec : Spec) : AutomatonProofs =
  {
    if (!basespec.automatongeneratorp) throw Typeerror("base specification is not an automaton generator type error in mkautomatonproofs");
    new AutomatonProofs(specname, basespec)
  }
}
