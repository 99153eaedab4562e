/*
 * Builds an automaton specification from imported specs, a signature, axioms, state variables, a
 * thread id and labeled operation declarations. After type-checking the enrichment, it builds an
 * enriched base spec. That spec's signature is installed as the current signature while the label
 * declarations, invariants and rely are checked. Six subspecs follow: program counter, global
 * state, local state, combined state, actions and steps. Their signatures and axioms are merged
 * with the base spec's into the result, and the current signature is reset to empty before
 * returning.
 */
package kiv.automaton.spec

import kiv.automaton._
import kiv.basic.Typeerror
import kiv.expr.Xov
import kiv.parser.PreSignature
import kiv.prog.LabOpdeclaration
import kiv.signature.Csignature
import kiv.spec._
import kiv.automaton.AutomatonOption
import kiv.util.primitive._
import kiv.expr.Expr
import kiv.signature.Signature
import kiv.signature.defnewsig

object makespec {

    def mkautomatonspec(specname : String,
                        speclist : List[Spec],
                        csignature : Csignature,
                        cgenlist : List[Cgen],
                        axiomlist : List[Theorem],
                        theoremlist : List[Theorem],
                        options : List[AutomatonOption],
                        statevarlist : List[Xov],
                        threadid : Xov,
                        initpred : Expr,
                        labOpDeclList : List[LabOpdeclaration],
                        labinvariants : List[(List[String],Expr)],
                        optrely : Option[Expr],
                        speccomment : String,
                        presignature : Option[PreSignature] = None) :AutomatonSpec = {
        // The enrichment is type-checked first, and every collected message is raised together as
        // one Typeerror, so nothing below runs on an ill-typed enrichment.
        val sig = csignature.csigtosig
        val msgs = checkenrgendataspec.check_enrichedspec(speclist, sig, Nil, axiomlist, theoremlist, Nil)
        if(!msgs.isEmpty) throw Typeerror(msgs)

        // Enriched spec
        val basespec =
            // The base spec is built without a name or comment; only its signature, parameter
            // signature and free axioms are used further on.
            generate.mkenrichedspec("",speclist,csignature,Nil,axiomlist,theoremlist,Nil,"")
        val newsig = basespec.specsignature
        val newpsig = basespec.specparamsignature
        val freeaxioms_automatonspec = basespec.freeaxiomlist

        // to parse the labInvariants
        defnewsig.setcurrentsig(newsig.toCurrentsig)

        // check the intermediate predicates
        val (assertionByLabel, internalLabels, externalLabels) = checkAutomatonSpec.checkDecllistForAutomatonSpec(
            labOpDeclList, threadid, statevarlist, labinvariants, optrely)

        // Labels named by invariants that are neither internal nor external; e.g. invariants on
        // "a" and "z" with internal "a" and external "b" leave "z" and fail.
        val unknownLabels = detdifference(detdifference(labinvariants.unzip._1.flatten, internalLabels), externalLabels)
        if(unknownLabels.nonEmpty) throw Typeerror("Invariants are set for unknown labels: " + unknownLabels)

        /* create all the specs below this automaton spec */
        val programcounterspec = automatonSpecConstr.mkPCSpec(specname, internalLabels, externalLabels, presignature)

        val globalstatespec = automatonSpecConstr.mkGlobalStateSpec(specname, basespec, statevarlist, presignature)
        val localstatespec = automatonSpecConstr.mkLocalStateSpec(specname, threadid,
            basespec, labOpDeclList, presignature)

        // The combined state spec is built from the three state subspecs, so it must come after
        // them.
        val statespec =
            automatonSpecConstr.mkAutomatonStateSpec(specname,threadid,
                programcounterspec,
                globalstatespec,
                localstatespec, presignature)

        val actionspec = automatonSpecConstr.mkActionSpec(specname,
            threadid,
            basespec,
            speclist,
            labOpDeclList, presignature)
        // The step spec also yields proof obligations and the theorems derived from them, both
        // stored in the result.
        val (automatonstepspec,obligations,theoremsfromobligations) =
            automatonSpecConstr.mkAutomatonStepSpec(specname,
                threadid,
                labOpDeclList,
                labinvariants, optrely,
                initpred,
                statevarlist,
                statespec, actionspec,
                assertionByLabel,
                internalLabels,
                presignature)

        // This list is the input for the signature and axiom merges below.
        val allsubspecs = programcounterspec ::
        globalstatespec ::
        localstatespec ::
        statespec ::
        actionspec ::
        automatonstepspec ::
        Nil

        // compute the result spec
        val specparamsignature = newpsig
        // Parameter axioms and declarations come only from the imported specs, not from the
        // generated subspecs.
        val specparamaxioms = detunionmap((s:Spec) => s.specparamaxioms, speclist)
        val specparamdecls = detunionmap((s:Spec) => s.specparamdecls, speclist)

        // Starts from the base signature and unions in each subspec's signature in list order.
        val specsignature = allsubspecs.foldLeft(newsig)((s,spec) => s rawsignature_union spec.specsignature)

        // Axioms are the union of the given axioms, the base spec's free axioms and all subspec
        // axioms.
        val specaxioms = detunion(axiomlist.map(_.theoremseq),
            detunion(freeaxioms_automatonspec map (_.theoremseq),
                detunionmap ((s:Spec) => s.specaxioms, allsubspecs)))
        // Declarations are taken only from the imported specs.
        val specdecls = detunion(Nil, detunionmap((s:Spec) => s.specdecls, speclist))

        // reset the current signature
        defnewsig.setcurrentsig(Signature.empty_signature.toCurrentsig)

        // The result keeps the raw inputs alongside every derived subspec and merged component.
        AutomatonSpec(specname,
            speclist,
            csignature,
            cgenlist,
            axiomlist,
            theoremlist,
            options,
            statevarlist,
            threadid,
            initpred,
            labOpDeclList,
            labinvariants,
            optrely,
            speccomment,

            basespec,
            programcounterspec,
            globalstatespec,
            localstatespec,
            statespec,
            actionspec,
            automatonstepspec,

            obligations,
            theoremsfromobligations,
            freeaxioms_automatonspec,
            specparamsignature,
            specparamaxioms,
            specparamdecls,
            specsignature,
            specaxioms,
            specdecls )
    }

}
