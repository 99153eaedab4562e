/*
 * Checks a data ASM specification and builds it as a DataASMSpec4 together with all of its proof
 * obligations. mkdataasmspec first adds the state variables to the signature through
 * dataasmspec_signature and type-checks the crash settings. It then installs the new signature as
 * the current one and splits the operations with split_sequential_concurrent. Sequential
 * obligations come from SequentialPOs, and concurrent ones from ConcurrentPOs and Ownership, which
 * use the invariant helpers here. Each generator yields either theorems to prove or axioms, and
 * the two kinds are kept apart in the result.
 */
package kiv.spec.dataasm
import kiv.basic.Typeerror
import kiv.expr._
import kiv.prog._
import kiv.proof.treeconstrs
import kiv.signature._
import kiv.spec._
import kiv.dataasm.{Callgraph, Calls, Ownership}
import kiv.util.ScalaExtensions._
import kiv.util.primitive._

  /*************************************************************************************************************
   * Generate all proof obligations for dataasm specifications.
   *************************************************************************************************************/

/**
 * Enrich signature with state variables (statevarlist, ghoststatevarlist).
 * Generate all POs for the sequential interface operations and for the concurrent operations.
 * Similarly for axioms.
 */
object ProofObligations {

  /**
   * Split the declaration list into the sequential and concurrent parts
   */
  def split_sequential_concurrent(decllist: List[Opdeclaration],
                                  dataasmtype: DataASMType,
                                  init: ProcRestricted,
                                  recovery: Option[ProcRestricted],
                                  guardedAtomicAsSequential: Boolean = false): (List[Opdeclaration], List[Opdeclaration]) = dataasmtype match {
    // A sequential ASM has no concurrent part, so every declaration counts as sequential.
    case SequentialDataASM5(_, _, _, _) => (decllist, Nil)
    case _: ConcurrentDataASM8 =>
      // find initial sequential procedures (init, recovery, atomic(true, ...))
      val initialseq = decllist.filter { decl =>
        // A declaration is an initial sequential seed if it is init, the recovery procedure, or
        // qualifies as sequential atomic.
        val proc = decl.declprocdecl.proc
        // atomic operations with guard true are sequential,
        // other atomic operations only if guardedAtomicAsSequential is set
        val isatomic = decl.declprocdecl.prog match {
          // The guard is compared with the global true operator, so only a literal true guard
          // matches here.
          case atomic: Atomic if (globalsig.true_op == atomic.bxp) => true
          case _: Atomic => guardedAtomicAsSequential
          case _ => false
        }
        proc == init.proc || Some(proc) == recovery.map(_.proc) || isatomic
      }
      // Seeds for the concurrent side are the interface and internal operations that were not
      // taken as sequential seeds.
      val initialconcurrent = decllist.filter(decl => decl.decltype == InterfaceOperation || decl.decltype == InternalOperation).filter(decl => !(initialseq contains decl))
      // from the initial sequential procedures, we find all reachable procedures
      // all other procedures must be concurrent
      val callgraph = Callgraph(decllist)
      val reachableFromInitial = callgraph.reachableNodes(initialseq.map(_.declprocdecl.proc).toSet)
      val reachableFromConcurrent = callgraph.reachableNodes(initialconcurrent.map(_.declprocdecl.proc).toSet)
      // A procedure is sequential only if the sequential seeds reach it and no concurrent seed
      // does. For example, an auxiliary called only from init is sequential, but one called from
      // both init and a concurrent operation is concurrent.
      decllist.partition(decl => reachableFromInitial.contains(decl.declprocdecl.proc) && !reachableFromConcurrent.contains(decl.declprocdecl.proc))
  }

  /**
   * Flattens the formulas into their conjuncts and drops the literal true, so "a ∧ true" yields
   * just a.
   */
  def toExprs(thms: List[Expr]): List[Expr] =
    thms.flatMap(_.split_conjunction).filter(_ != globalsig.true_op)

  /**
   * poOption picks the formulas. EstablishedFormulas leaves out the strengthened invariants, and
   * StrengthenedFormulas leaves out the established invariants and those of the submachines. Any
   * other option keeps both, and duplicates are dropped with their first occurrence kept.
   */
  def invariants(dataasmtype: DataASMType, submachines: List[DataASMSpec4], poOption: POFormulasOptions): List[Expr] = {
    val inv  = if (poOption != EstablishedFormulas) {toExprs(dataasmtype.invariantExprs)} else {Nil}
    val einv = if (poOption != StrengthenedFormulas) {toExprs(dataasmtype.establishedInvariantExprs) ++ submachines.flatMap(_.invariants)} else Nil
    (inv ++ einv).distinct
  }

  /**
   * Joins the same selection as invariants into one conjunction.
   */
  def invariant(dataasmtype: DataASMType, submachines: List[DataASMSpec4], poOption: POFormulasOptions): Expr =
    formulafct.mk_t_f_conjunction(invariants(dataasmtype, submachines, poOption))

  /**
   * Works like invariants but keeps each invariant's name. Each body is split into conjuncts and
   * rebuilt with mk_t_f_conjunction, and no names or entries are dropped.
   */
  def namedInvariants(dataasmtype: DataASMType, submachines: List[DataASMSpec4], poOption: POFormulasOptions): List[NamedExpr] = {
    def filterTF(thms: List[NamedExpr]): List[NamedExpr] =
      thms.map(thm => NamedExpr(thm.name, formulafct.mk_t_f_conjunction(thm.expr.split_conjunction)))

    val inv  = if (poOption != EstablishedFormulas) {filterTF(dataasmtype.invariants)} else Nil
    val einv = if (poOption != StrengthenedFormulas) {filterTF(dataasmtype.establishedInvariants) ++ submachines.flatMap(_.namedInvariants)} else Nil
    (inv ++ einv).distinct
  }

  /**
   * Returns the enriched signature, the parameter signature and the generated free axioms. A
   * failed enrichment check throws a Typeerror that carries all check messages plus a closing one.
   */
  def dataasmspec_signature(csignature: Csignature, speclist:List[Spec], axiomlist:List[Theorem], theoremlist:List[Theorem], decllist:List[Opdeclaration]):(Signature, Signature, List[Theorem]) = {
    val sig = csignature.csigtosig
    val msgs = checkenrgendataspec.check_enrichedspec(speclist,sig,Nil,axiomlist,theoremlist,decllist)
    if(!msgs.isEmpty) throw new Typeerror(msgs ::: List ("dynamic type error in mkdataasmspec"))
    val freeaxioms_dataasmspec  = generate.generate_freeaxioms_enrichedspec(speclist,sig,Nil,axiomlist,decllist)
    val newpsig0 = if(speclist==Nil) Signature.empty_signature else
      // The parameter signature is the union of the parameter signatures of all used specs, or
      // empty when there are none.
      speclist.tail.foldLeft(speclist.head.specparamsignature)((s,sp) => s.rawsignature_union(sp.specparamsignature))
    // Parameter variables are the parameter signature's variables, the free variables of the free
    // axioms, and the signature variables whose sorts all lie among the parameter sorts.
    val pvars = if(speclist==Nil) Nil else detunion(newpsig0.varlist,
        detunion(detunionmap((_:Theorem).free_theorem,freeaxioms_dataasmspec),
          sig.varlist.filter(v => subsetp(v.typ.sorts_of_type,newpsig0.sortlist))))
      val newpsig = newpsig0.replvars(pvars)
      // The full signature's variables are its own, those free in the free axioms, and those of
      // all used specs.
      val spvars = detunion(sig.varlist,
        detunion(detunionmap((_:Theorem).free_theorem,freeaxioms_dataasmspec),
                 detunionmap((_:Spec).specvars,speclist)))
      val unionspecsig = (s: Signature, sp: Spec) => sp.specsignature.rawsignature_union(s)
      val sigs = speclist.map(_.specsignature) :+ sig
      // Folds the used specs' signatures from left to right and adds this spec's own signature
      // last.
      val newsig0 = sigs.tail.foldLeft(sigs.head)((sig1, sig2) => sig1.rawsignature_union(sig2))
    (newsig0.replvars(spvars), newpsig, freeaxioms_dataasmspec)
  }

  /**
   * Builds the signature, checks the crash settings, splits the operations and gathers all
   * obligations. It throws a Typeerror on the first failed check.
   */
  def mkdataasmspec(asmname:Symbol, speclist:List[Spec], csignature0:Csignature, axiomlist:List[Theorem], theoremlist:List[Theorem], options:List[DataASMOption],
                     threadid:Option[Xov], statevarlist:List[Xov], ghoststatevarlist:List[Xov],
                     init:ProcRestricted, dataasmtype:DataASMType,
                     crash:CrashSpecification3,
                     decllist:List[Opdeclaration], basePOs:List[Theorem], speccomment:String):DataASMSpec4 = {

    // Submachines are the used specs that are DataASMSpec4, plus those wrapped in a
    // ReducedDataASMSpec.
    val submachines = speclist.filterType[DataASMSpec4] ++ speclist.filterType[ReducedDataASMSpec].map(_.reduceddataasm).filterType[DataASMSpec4]

    // The thread id is removed only from the ghost variables and the submachine state, not from
    // statevarlist. If threadid is None, nothing is removed.
    val fullstate = statevarlist ++ ((ghoststatevarlist ++ submachines.flatMap(_.globalFullStateWithoutTid)).filterNot(threadid.toSet))
    threadid.toList
    // Only state variables that the signature does not already declare are added below, each with
    // an empty comment.
    val statevars = detdifference((fullstate ++ submachines.flatMap(_.globalFullState)).distinct, csignature0.varcommentlist.map(_._1))

    val varcommentlist = csignature0.varcommentlist ++ statevars.map(x => (x, ""))
    val csignature = csignature0.copy(varcommentlist=varcommentlist)

    val(newsig, newpsig, freeaxioms_dataasmspec) = dataasmspec_signature(csignature, speclist, axiomlist,theoremlist,decllist)

    // check crash injection predicate
    crash.crashpred.foreach{ crashpred =>
      // Each crash formula is wrapped in a sequent with no antecedent so it can be type-checked
      // against the new signature.
      if(!treeconstrs.mkseq(Nil, List(crashpred)).check_currentsig_seq(newsig.toCurrentsig))
        throw new Typeerror("crash predicate not valid over the signature"::Nil)
      // The crash predicate may mention both state and ghost variables.
      if(!crashpred.free.toSet.subsetOf((statevarlist ++ ghoststatevarlist).toSet))
        throw new Typeerror("Only state variables are allowed in the crash predicate"::Nil)
      if(!crashpred.assertionp)
        throw new Typeerror("Illegal crash predicate"::Nil)
    }

    // check domain of crash predicate
    crash.crashdomain.foreach{ crashpred =>
      if(!treeconstrs.mkseq(Nil, List(crashpred)).check_currentsig_seq(newsig.toCurrentsig))
        throw new Typeerror("domain of crash predicate not valid over the signature"::Nil)
      if(!crashpred.free.toSet.subsetOf((statevarlist ++ ghoststatevarlist).toSet))
        throw new Typeerror("Only state variables are allowed in the domain of the crash predicate"::Nil)
      if(!crashpred.assertionp)
        throw new Typeerror("Illegal domain of the crash predicate"::Nil)
    }

    // check synced predicate
    if(!treeconstrs.mkseq(Nil, List(crash.syncedpred)).check_currentsig_seq(newsig.toCurrentsig))
      throw new Typeerror("synced predicate not valid over the signature"::Nil)
    val syncedfree = crash.syncedpred.free.toSet
    // Unlike the crash predicate, the synced predicate and the re-execution restriction may
    // mention only non-ghost state variables.
    if(!syncedfree.subsetOf(statevarlist.toSet))
      throw new Typeerror("Only state variables are allowed in the synced predicate"::Nil)
    if(!crash.syncedpred.is_pl_fma)
      throw new Typeerror("Only predicate logic allowed in the synced predicate"::Nil)
    val guardfree = crash.reexecrestriction.free.toSet
    if(!guardfree.subsetOf(statevarlist.toSet))
      throw new Typeerror("Only state variables are allowed in the re-execution restriction"::Nil)
    if(!crash.reexecrestriction.assertionp)
      throw new Typeerror("Re-execution restriction must be an assertion"::Nil)

    // A classifier is accepted only in sequential ASMs that have a crash predicate, an initial
    // value, local and global crash predicates and the introducing flag. A synced-when expression
    // is also required unless the initial value is boolean.
    if(crash.crashclassifier.isDefined) {
      if(dataasmtype.isInstanceOf[ConcurrentDataASM8])
        throw new Typeerror("Specification of a synchronization classifier only in sequential ASMs allowed."::Nil)
      if(crash.crashpred.isEmpty)
        throw new Typeerror("Specification of a synchronization classifier requires a crash predicate."::Nil)
      if(crash.classifierinit.isEmpty)
        throw new Typeerror("Specification of a synchronization classifier requires an initial value."::Nil)
      if(crash.syncedwhen.isEmpty && crash.classifierinit.get.typ != globalsig.bool_type)
        throw new Typeerror("Specification of a synchronization classifier requires a synchronized when expression."::Nil)
      if(crash.localcrash.isEmpty)
        throw new Typeerror("Specification of a synchronization classifier requires a local crash predicate."::Nil)
      if(crash.globalcrash.isEmpty)
        throw new Typeerror("Specification of a synchronization classifier requires a global crash predicate."::Nil)

      if(!crash.introducingclassifier)
        throw new Typeerror("Currently, specification of a synchronization classifier can only be used introducing."::Nil)
    }

    // check classifier initial predicate
    crash.classifierinit.foreach{ classifierinit =>
      // The equation classifier = initial value is checked so that both sides must type-check and
      // agree in type.
      if(!treeconstrs.mkseq(Nil, List(exprfuns.mkeq(crash.crashclassifier.get, classifierinit))).check_currentsig_seq(newsig.toCurrentsig))
        throw new Typeerror("Synchronized classifier and/or initial value of classifier not valid over the signature"::Nil)
    }

    // check synced lambda expression
    crash.syncedwhen.foreach{ syncedwhen =>
      // Besides the lambda, a reflexive equation on its first bound variable is checked over the
      // signature.
      if(!treeconstrs.mkseq(Nil, List(syncedwhen.lambdaexpr, exprfuns.mkeq(syncedwhen.vl(0), syncedwhen.vl(0)))).check_currentsig_seq(newsig.toCurrentsig))
        throw new Typeerror("Synchronized when expression not valid over the signature"::Nil)
    }

    // check local crash predicate
    crash.localcrash.foreach{ lcrash =>
      if(!treeconstrs.mkseq(Nil, List(lcrash)).check_currentsig_seq(newsig.toCurrentsig))
        throw new Typeerror("Local crash predicate not valid over the signature"::Nil)
    }

    // check global crash predicate
    crash.globalcrash.foreach{ gcrash =>
      if(!treeconstrs.mkseq(Nil, List(gcrash)).check_currentsig_seq(newsig.toCurrentsig))
        throw new Typeerror("Global crash predicate not valid over the signature"::Nil)
    }

    // Installs the new signature as the current one before any obligations are generated.
    defnewsig.setcurrentsig(newsig.toCurrentsig)

    val callgraph = Callgraph(decllist)

    /**************************************************************************************************************
     * split into sequential and concurrent part
     **************************************************************************************************************/
    val (seqdecls, concdecls) = split_sequential_concurrent(decllist, dataasmtype, init, crash.recoveryproc, true)

    // The first split treats every atomic operation as sequential. If that leaves nothing
    // concurrent, it is used as it is, which is always the case for sequential ASMs. Otherwise the
    // split is redone, and only atomic operations with guard true stay sequential.
    val (sequentialdecls, concurrentdecls) = if(!concdecls.isEmpty) {
      split_sequential_concurrent(decllist, dataasmtype, init, crash.recoveryproc)
    } else (seqdecls, Nil)
    val finaldecls = sequentialdecls ++ concurrentdecls

    val opdecls = finaldecls.filterType[Opdeclaration]
    val internal = opdecls.filter(_.decltype == InternalOperation)
    val interfaceops = opdecls.filter(_.decltype == InterfaceOperation)
    val auxiliaries = opdecls.filter(_.decltype.isInstanceOf[AuxiliaryOperation2])
    // Operations are classified by their declaration type and then filtered by the side of the
    // split they fell on.
    val sequentialauxiliaries = auxiliaries.filter(sequentialdecls contains _)
    val sequentialinterfaceinternals = (internal ++ interfaceops).filter(sequentialdecls contains _)
    val concurrentinterfaceinternals = (internal ++ interfaceops).filter(concurrentdecls contains _)
    // The recovery declaration is looked up by procedure equality. It stays None when no recovery
    // procedure is given or none of the declarations matches it.
    val recovery: Option[Anydeclaration] = finaldecls.find(decl => Some(decl.declprocdecl.proc) == crash.recoveryproc.map(_.proc))
    /**************************************************************************************************************
     * Sequential POs
     **************************************************************************************************************/
    /* invariant POs for the sequential operations */
    val invInterPOs = SequentialPOs.invPOs(threadid, fullstate, init, dataasmtype, sequentialinterfaceinternals, sequentialdecls, crash, newsig.varlist, submachines,
      decl => SequentialPOs.invTheoremName(decl), false, callgraph, isStrengthen = dataasmtype.strengthens, isFinal = dataasmtype.isFinal)
    // Invariant obligations for auxiliary operations exist only when the ASM strengthens.
    val invAuxilPOs = if(!dataasmtype.strengthens) Nil else SequentialPOs.invAuxiliaryPOs(threadid, dataasmtype, sequentialauxiliaries, newsig.varlist, submachines,
      decl => SequentialPOs.invTheoremName(decl), false, callgraph)
    val invPOs = invInterPOs ++ invAuxilPOs

    // Axiom versions of the invariant obligations are produced only when the established guarantee
    // is not literally true and there are established invariants.
    val shouldAxioms = dataasmtype.establishedGuarantee != globalsig.true_op && dataasmtype.establishedInvariants != Nil
    // This call passes the full declaration list and the flag true, and uses the axiom naming
    // scheme.
    val invInterAxioms = SequentialPOs.invPOs(threadid, fullstate, init, dataasmtype, sequentialinterfaceinternals, decllist, crash, newsig.varlist, submachines,
      decl => SequentialPOs.invAxiomName(decl), true, callgraph, isStrengthen = shouldAxioms, isFinal = false)
    val invAuxilAxioms = if(!shouldAxioms) Nil else SequentialPOs.invAuxiliaryPOs(threadid, dataasmtype, sequentialauxiliaries, newsig.varlist, submachines, decl => SequentialPOs.invAxiomName(decl), true, callgraph)
    val invAxioms = invInterAxioms ++ invAuxilAxioms

    /* crash neutrality POs */
    val crashNeutralPOs = if(!dataasmtype.isFinal) Nil else SequentialPOs.crashNeutralPOs(sequentialinterfaceinternals, recovery, crash, dataasmtype, submachines, newsig.varlist)

    /* synced poS */
    val syncedPOs = SequentialPOs.syncedPOs(fullstate, sequentialinterfaceinternals, crash, dataasmtype, submachines, newsig.varlist)

    /* crash abstraction poS */
    val crashAbstractionPOs = SequentialPOs.crashAbstractionPOs(fullstate, crash, sequentialdecls, dataasmtype, init, crash.recoveryproc, newsig.varlist)

    val sequentialPOs = invPOs ++ crashNeutralPOs ++ syncedPOs ++ crashAbstractionPOs
    // These are added to the axioms, whereas the obligations above are added to the theorems.
    val sequentialAxioms = invAxioms

    /**************************************************************************************************************
     * Concurrency POs
     * rely/guarantee, ownership, stability of preconditions, rely and guarantee POs
     **************************************************************************************************************/
    val concurrentPOs =  dataasmtype match {
      // The result pairs theorems to prove with axioms, and both are empty for a sequential ASM.
      case SequentialDataASM5(_, _, _, _) =>
        (Nil, Nil)
      case concurrent: ConcurrentDataASM8 =>
        // Expects a thread id for concurrent ASMs, since threadid.get throws when it is None.
        new ConcurrentPOs(threadid.get, fullstate, concurrent, submachines, newsig.varlist) match { case concurrentPOs =>
          // Rely-guarantee theorems exist only when the ASM strengthens.
          val rgPOs = if(!concurrent.strengthens) Nil else
            concurrentPOs.relyGuaranteePOs(concurrentinterfaceinternals, ConcurrentPOs.rgTheoremName, allPOs = false)
          // Axiom obligations use the same condition as shouldAxioms above and cover all
          // obligations.
          val axiomPOs = if(concurrent.establishedGuarantee == globalsig.true_op || concurrent.establishedInvariants == Nil) Nil else
            concurrentPOs.relyGuaranteePOs(concurrentinterfaceinternals, ConcurrentPOs.rgAxiomName, allPOs = true)

          // ownership
          val calls = new Calls((decllist ++ submachines.flatMap(_.decllist)).map(_.declprocdecl), decllist.map(_.declprocdecl.proc), threadid, fullstate, submachines.filterType[DataASMSpec])
          // Ownership call obligations are generated only when an owner sort is declared.
          // Otherwise the list is empty.
          val callpos = concurrent.owner.map {
            case ownersort =>
              val ownership = new Ownership(concurrent.exprownershiphierarchy, concurrent.asmownershiphierarchy, concurrent.invariantexpressions, calls, threadid.get, ownersort, submachines.filterType[DataASMSpec], newsig.varlist)
              // call POs of the bodies of the concurrent operations, without duplicates
              concurrentinterfaceinternals.flatMap{ decl => ownership.callPOs(decl.declprocdecl.prog) }.distinct
          }.getOrElse(Nil)
          // The collected call obligations are turned into ownership obligations.
          val ownershipPOs = concurrentPOs.ownershipPOs(callpos)

          // operation abstraction
          val preStablePOs = concurrentPOs.preStablePOs(interfaceops)

          // rely conditions hold
          val relyPOs = concurrentPOs.relyPOs
          // Stability obligations cover every interface operation, while guarantee obligations
          // cover only the concurrent interface and internal ones.
          val guarPOs = concurrentPOs.guaranteePOs(concurrentinterfaceinternals)

          (preStablePOs ++ guarPOs ++ relyPOs ++ ownershipPOs ++ rgPOs, axiomPOs)
        }
    }

    // variants
    val axiomVariants = generate.generateVariantTheorems(axiomlist)

    // Axioms are the given ones plus the concurrent and sequential axiom obligations. Theorems are
    // the base obligations plus sequential, concurrent and variant theorems. The used specs'
    // parameter axioms, declarations and axiom sequents are merged in as unions.
    new DataASMSpec4(asmname, speclist,csignature,
                    axiomlist++concurrentPOs._2++sequentialAxioms,theoremlist, options, threadid, statevarlist,ghoststatevarlist,dataasmtype,crash,finaldecls,speccomment,
                    basePOs++sequentialPOs++concurrentPOs._1++axiomVariants,
                    freeaxioms_dataasmspec,newpsig,
                    detunionmap((_:Spec).specparamaxioms,speclist),
                    detunionmap((_:Spec).specparamdecls,speclist),
                    newsig,
                    detunion((axiomlist.map(_.theoremseq)),
                             detunion(freeaxioms_dataasmspec.map(_.theoremseq),
                                      detunionmap((_:Spec).specaxioms,speclist))),
                    detunion(finaldecls,
                             detunionmap((_:Spec).specdecls,speclist)))
    }

}
