package kiv.spec.dataasm

import kiv.basic.Typeerror
import kiv.expr.{Expr, Xov}
import kiv.signature._
import kiv.signature.defnewsig.new_xov_list
import kiv.spec._
import kiv.expr._
import kiv.expr.formulafct._
import kiv.expr.exprconstrs.mkex
import kiv.expr.exprfuns.{mkeq, mkite}
import kiv.expr.variables.get_new_static_vars_if_needed_spvars
import kiv.printer.prettyprint._
import kiv.prog._
import kiv.util._
import kiv.proof.Seq
import kiv.dataasm.Callgraph
import ConcurrentPOs._
import DataASMType.toStepFormula
import kiv.expr.FormulaPattern._
import primitive._
import ScalaExtensions._

/** Objects and Functions for generation of proof obligations for stepwise development of data abstract state
  * machines.
  *
  */
object SequentialPOs {
  /** Return the name of the invariant theorem of a declared procedure */
  def invTheoremName(decl: Anydeclaration): String = {
    "inv-" + decl.declname
  }

  /** Return the name of the invariant axiom of a declared procedure */
  def invAxiomName(decl: Anydeclaration): String = {
    "inv-axiom-" + decl.declname
  }

  /** Establishment of the explicit and requested guarantee condition */
  def prePostGuarantee(threadid: Option[Xov], dataasmtype: DataASMType, submachines: List[DataASMSpec4],
                       specvars: List[Xov]): Expr = {
    val fullguarantee = mk_t_f_con(dataasmtype.explicitGuarantee, dataasmtype.establishedGuarantee)
    threadid match {
      case Some(threadid) if fullguarantee.free.contains(threadid) =>
        // The thread id gets a fresh static copy that does not clash with specvars. The guarantee
        // must then hold for every other thread, i.e. for all ids not equal to the current one.
        val staticThreadId = get_new_static_vars_if_needed_spvars(List(threadid), specvars, Nil).head
        // Old occurrences of the thread id become current ones, so the id counts as unchanged
        // across the step before it is renamed.
        val fullguarTid = fullguarantee.replold(List(threadid), List(threadid))
        mk_t_f_all(List(staticThreadId), mk_t_f_imp(Neg(Eq(staticThreadId, threadid)),
          fullguarTid.repl(List(threadid), List(staticThreadId), true)))
      case _ => fullguarantee
    }
  }

  /** Returns the full crash condition without the crash domain */
  def getCrashWithoutDomain(crashspec: CrashSpecification3): Expr = {
    crashspec.crashpred.getOrElse(globalsig.true_op)
  }

  /** Returns the full crash condition with the crash domain */
  def getCrashWithDomain(crashspec: CrashSpecification3): Expr = {
    crashspec.crashpred.map {crashpred =>
      val crashdomain = crashspec.crashdomain.getOrElse(globalsig.true_op)
      val freevars = crashdomain.free
      // The crash domain is read in the state before the crash, so its free variables become old.
      val crashdomainold = crashdomain.subst(freevars, freevars map OldXov.apply, true, false) //Make sure to rename only free variables
      mk_t_f_conjunction(crashdomainold :: crashpred.split_conjunction)
    }.getOrElse(globalsig.true_op)
  }

  /**
    * Generates proof obligations for auxiliary procedures
    * @param threadid The DataASM thread Id, if any
    * @param dataasmtype Information about the given DataASM specification
    * @param auxiliaries Declared auxiliary procedures
    * @param specvars Names of all specification variables in the module, only used to avoid name clashes for static variables
    * @param submachines Submachines of the DataASM specification
    * @param name name generator for the proof obligations
    * @param isaxiom Are the generated proof obligations for an axiom module?
    * @param callgraph The call graph of the DataASM specification
    * @return Generated theorems/proof obligations
    */
  def invAuxiliaryPOs(threadid: Option[Xov], dataasmtype: DataASMType,
                      auxiliaries: List[Anydeclaration],
                      specvars: List[Xov], submachines: List[DataASMSpec4],
                      name: Anydeclaration => String, isaxiom: Boolean,
                      callgraph: Callgraph.Callgraph): List[Theorem] = {

    /** Search the list of invariants for the invariants which names are contained in the `good` list; when the `good`
      * list is empty, all invariants are good
      */
    def getRelevantInvariants(invs: List[NamedExpr], good : List[String]) =
      // An empty name list selects every invariant, not none.
      if (good.isEmpty) invs
      else invs.filter(inv => good.contains(inv.name))

    val invs0 = if (isaxiom) {
      //The remaining proof obligations of auxiliary procedures are generated for the established stable
      // formulas only.
      // This means that inherited strengthened invariants can be assumed, but not proved
      ProofObligations.namedInvariants(dataasmtype, submachines, EstablishedFormulas)
    } else {
      ProofObligations.namedInvariants(dataasmtype, submachines, AllFormulas)
    }
    // For axiom modules nothing is assumed in the post, and only the established formulas are
    // required.
    val old_invs0 = if (isaxiom) Nil
    else ProofObligations.namedInvariants(dataasmtype, submachines, EstablishedFormulas)
    val new_invs0 = ProofObligations.namedInvariants(dataasmtype, submachines,
      if (isaxiom) EstablishedFormulas else StrengthenedFormulas)
    val guar = prePostGuarantee(threadid, dataasmtype, submachines, specvars)
    val realAuxils = auxiliaries.filter(_.decltype.isInstanceOf[AuxiliaryOperation2])
      .map(decl => (decl.decltype.asInstanceOf[AuxiliaryOperation2], decl))
      .filter({case (auxOpType, decl) =>
        decl.contract match {
        case Some(contract) =>
          // An auxiliary procedure gets a PO only if its contract has a non-trivial postcondition,
          // or if it is declared with invariants and some exist.
          contract.post != globalsig.true_op || (auxOpType.withInvariants && invs0.nonEmpty)
        case None => auxOpType.withInvariants && invs0.nonEmpty
      }
      })
    realAuxils.map { case (operation, decl) =>
      val withInv = operation.withInvariants
      val invNames = operation.invariantNames
      val fpl = decl.declprocdecl.fpl
      val apl = Apl(fpl.fvalueparams, fpl.fvarparams, fpl.foutparams)
      // The thread id and var parameters the body never assigns are asserted unchanged: x = old x.
      val nonasgvars = detunion(threadid.toList, fpl.fvarparams.diff(decl.declprocdecl.prog.asgvars))
      val pre = decl.pre
      val declguar = DataASMType.toPrePostFormula(decl.guar)
      val post = (decl.post :: declguar :: nonasgvars.map(xov => Eq(xov, OldXov(xov)))) flatMap (_.split_conjunction)
      val call = Call(decl.declprocdecl.proc, apl)
      val exceptions = decl.contract match {
        case None => ExceptionSpecification.default_dia
        case Some(contract) => contract.throws ::: ExceptionSpecification.default_dia
      }
      val (fma, seq) = if (withInv) {
        val proc = decl.declprocdecl.proc;
        val asgVars = fpl.fvarparams ::: fpl.foutparams
        val refVars = pre.free ::: post.flatMap(_.free) ::: guar.free ::: fpl.fvalueparams ::: fpl.fvarparams ::: fpl.foutparams
        // Self-calls are ignored. Only calls from another procedure make it internally called.
        val iscalledinternally = callgraph.getIncomingEdges(proc).filter(_.source != proc).nonEmpty
        val invs = getRelevantInvariants(invs0, invNames)
        // An internally called procedure may be entered without the established invariants. So it
        // gets no old invariants as premise and must prove them as part of the new ones.
        val old_invs = if (iscalledinternally) Nil else getRelevantInvariants(old_invs0, invNames)
        val new_invs = (if (iscalledinternally) getRelevantInvariants(old_invs0, invNames) else Nil) :::
          getRelevantInvariants(new_invs0, invNames)
        // Invariants sharing no free variable with pre, post, guarantee or parameters are dropped
        // from the antecedent, since they cannot help the proof.
        val redPreInvs = invs map (_.expr) filterNot (e => e.free.intersect(refVars).isEmpty)
        // Only invariants mentioning an assignable parameter need to be re-proved. For an axiom
        // module the premise list is empty.
        val redPostInv = mk_t_f_imp(mk_t_f_conjunction(old_invs map (_.expr) filterNot (e => e.free.intersect(asgVars).isEmpty)),
          mk_t_f_conjunction(new_invs map (_.expr) filterNot (e => e.free.intersect(asgVars).isEmpty)))
        val fma = mk_t_f_conjunction((redPostInv.split_conjunction ::: post ::: guar.split_conjunction).distinct)
        (fma, Seq(pre :: redPreInvs, List(Sdiae(call, fma, exceptions))))
      } else {
        val fma = mk_t_f_conjunction((post ::: guar.split_conjunction).distinct)
        (fma, Seq(List(pre), List(Sdiae(call, fma, exceptions))))
      }
      // Old variables in the post are replaced by fresh variables, and an antecedent equation
      // binds each to the current value. Old then means the state before the call. seq.vars is
      // forbidden so the names stay fresh.
      val oldVars = fma.oldvars
      val forbidden = seq.vars
      val newVars = new_xov_list(oldVars, forbidden, forbidden, inclbound = false)
      val additionaleqs = oldVars.zip(newVars).map{case (xov, newXov) => mkeq(newXov, xov)}
      val new_seq = (new Seq(seq.ant ::: additionaleqs, seq.suc)).replold(oldVars, newVars)
      // Flexible variables become static ones that avoid specvars.
      Theorem(name(decl), static_seq_specvars(new_seq, specvars), List(), "")
    }
  }

  /**
    * Generates proof obligations invariants and synchronization for operations
    * @param threadid The DataASM thread Id, if any
    * @param fullstate Declared full state variables
    * @param init Procedure and restriction for the initialization procedure symbols
    * @param dataasmtype Information about the given DataASM specification
    * @param interfaceinternal Declared external interface procedures
    * @param decllist Declaration of all procedures contained in the module
    * @param crashspec Information on the crash behaviour of the module
    * @param specvars Names of all specification variables in the module, only used to avoid name clashes for static variables
    * @param submachines Imported submachines of the DataASM specification
    * @param name name generator for the proof obligations
    * @param isaxiom Are the generated proof obligations for an axiom module?
    * @param callgraph The call graph of the DataASM specification
    * @param isStrengthen Are the generated proof obligations for establishing stable formulas necessary for the strengthening?
    * @param isFinal Are the requested proof obligations the only POs necessary to finish the proof tree of the module?
    * @return Generated theorems/proof obligations
    */
  def invPOs(threadid: Option[Xov], fullstate: List[Xov],
             init: ProcRestricted, dataasmtype: DataASMType, interfaceinternal: List[Opdeclaration],
             decllist: List[Anydeclaration], crashspec: CrashSpecification3, specvars: List[Xov],
             submachines: List[DataASMSpec4],
             name: Anydeclaration => String, isaxiom: Boolean, callgraph: Callgraph.Callgraph,
             isStrengthen: Boolean, isFinal: Boolean): List[Theorem] = {

    def static_seq(seq: Seq): Seq = static_seq_specvars(seq, specvars)

    val allinvs = ProofObligations.invariants(dataasmtype, submachines, AllFormulas)
    val invs = ProofObligations.invariants(dataasmtype, submachines, if (isaxiom) EstablishedFormulas else AllFormulas)
    val guar = prePostGuarantee(threadid, dataasmtype, submachines, specvars)
    val recovery = crashspec.recoveryproc
    val crashpred = getCrashWithDomain(crashspec)

    val recoverprog = decllist.filterType[Opdeclaration].find(decl => Some(decl.declprocdecl.proc) == recovery.map(_.proc))

    val realsynced = synced(crashspec, submachines)

    //The proof obligations for the interface procedures
    val invpos = if (isStrengthen)
      // A PO is skipped only if post, declared guarantee and module guarantee are all true and
      // there are no invariants.
      interfaceinternal.filter(proc => !(proc.post == globalsig.true_op && proc.guar == globalsig.true_op && invs.isEmpty &&
        guar == globalsig.true_op)).map { decl => //Do invariant proof obligations make sense?
        val iscalledinternally = callgraph.getIncomingEdges(decl.declprocdecl.proc).filter(_.source != decl.declprocdecl.proc).nonEmpty
        //Should this operation only get the guaranteed to the user of the module or does it have to make sure that the data
        // also gets strengthened subsequently?
        val old_invs = if (isaxiom || iscalledinternally) Nil else ProofObligations.invariants(dataasmtype, submachines, EstablishedFormulas)
        // Internally called procedures get no old invariants and must establish all formulas.
        val new_invs = ProofObligations.invariants(dataasmtype, submachines, if (isaxiom) EstablishedFormulas else if (iscalledinternally) AllFormulas else StrengthenedFormulas)
        val fpl = decl.declprocdecl.fpl
        val apl = Apl(fpl.fvalueparams, fpl.fvarparams, fpl.foutparams)
        val nonasgvars = detunion(threadid.toList, fpl.fvarparams.diff(decl.declprocdecl.prog.asgvars))
        val pre = decl.pre
        val declguar = DataASMType.toPrePostFormula(decl.guar)
        val post = (decl.post :: declguar :: nonasgvars.map(xov => Eq(xov, OldXov(xov)))) flatMap (_.split_conjunction)
        val assignedVars = fpl.fvarparams ::: fpl.foutparams
        val referencedVars = pre.free ::: post.flatMap(_.free) ::: guar.free ::: fpl.fvalueparams ::: fpl.fvarparams ::: fpl.foutparams
        val reducedPostInvariant = mk_t_f_imp(mk_t_f_conjunction(old_invs.filterNot(e => e.free.intersect(assignedVars).isEmpty)), mk_t_f_conjunction(new_invs.filterNot(e => e.free.intersect(assignedVars).isEmpty)))
        val reducedPreInvariant = invs.filterNot(e => e.free.intersect(referencedVars).isEmpty)
        val call = Call(decl.declprocdecl.proc, apl)
        val fma = mk_t_f_conjunction((reducedPostInvariant.split_conjunction ::: post ::: guar.split_conjunction).distinct)
        val exceptions = decl.contract match {
          case None => ExceptionSpecification.default_dia
          case Some(contract) => contract.throws ::: ExceptionSpecification.default_dia
        }
        val seq = Seq(reducedPreInvariant ::: List(pre), List(Sdiae(call, fma, exceptions)))

        val oldvars = fma.oldvars
        val forbidden = seq.vars
        val new_vars_old = new_xov_list(oldvars, forbidden, forbidden, inclbound = false)
        val additionaleqs = oldvars.zip(new_vars_old).map{case (xov, newXov) => mkeq(newXov, xov)}
        val new_seq_old = (new Seq(seq.ant ::: additionaleqs, seq.suc)).replold(oldvars, new_vars_old)

        Theorem(name(decl), static_seq(new_seq_old), List(), "")
      }
    else
      Nil

    //The proof obligation(s) for the init procedure

    val allidle = mk_t_f_all(threadid.toList, dataasmtype.idle)

    // Fails with NoSuchElementException if the init procedure is not among decllist.
    val initdecl = (decllist find (_.declprocdecl.proc == init.proc)).get
    val initinvPO = if (isFinal) {
      if (invs.isEmpty && initdecl.post == globalsig.true_op) Nil
      else {
        val usedinpre = initdecl.pre.free intersect fullstate
        // State variables in the init precondition are rejected, since init must establish the
        // state.
        if (!usedinpre.isEmpty) throw Typeerror(List(xformat("precondition of init procedure ~A may only constrain non-state input/reference parameters, but constrains ~A", init.proc, usedinpre)))
        val fpl = initdecl.declprocdecl.fpl
        val initinv_flex_old = Seq(List(initdecl.pre),
          List(Sdiae(Call(init.proc, Apl(fpl.fvalueparams, fpl.fvarparams, fpl.foutparams)),
            mk_t_f_conjunction(List(mk_t_f_imp(init.restriction, mk_t_f_conjunction(realsynced :: allidle :: allinvs)),
              initdecl.post)),
            ExceptionSpecification.default_dia)))

        val oldVars = initinv_flex_old.oldvars
        val forbs = initinv_flex_old.vars
        // Here bound variables are also avoided when choosing the replacements for old variables.
        val replVars = new_xov_list(oldVars, forbs, forbs, inclbound = true)
        val initinv_flex0 = initinv_flex_old.replold(oldVars, replVars)
        val initinv_flex = Seq(initinv_flex0.ant ::: oldVars.zip(replVars).map(ov => Eq(ov._1, ov._2)), initinv_flex0.suc)
        List(Theorem(name(initdecl), static_seq(initinv_flex), List(), ""))
      }
    } else Nil

    //The proof obligations for possibly external recovery and crash

    val recoverinvPO =
      if (isFinal) {
        // Without a recovery procedure the program is skip with restriction true. A non-trivial
        // crash alone must then restore synced, the invariants and idleness.
        if (!(crashpred == globalsig.true_op) || recovery.isDefined) {
          //When needed, generate a proof obligation for the recovery procedure
          val(thmname, prog, restr, post) =
          if (recovery.isDefined) {
            val recoverdecl = (decllist find (_.declprocdecl.proc == (recovery map (_.proc)).orNull)).get
            val fpl = recoverdecl.declprocdecl.fpl
            (name(recoverdecl), Call(recovery.get.proc, Apl(fpl.fvalueparams, fpl.fvarparams, fpl.foutparams)),
              recovery.map(_.restriction).get, recoverdecl.post)
          } else ("crash", Skip, True(), globalsig.true_op)

          val recoveryCallPost = Sdiae(prog,
            mk_t_f_conjunction(List(mk_t_f_imp(restr, mk_t_f_conjunction(realsynced :: allinvs)), post, allidle)),
            ExceptionSpecification.default_dia)
          // Crash conditions of submachines, with their domains, are part of the crash.
          val crash = mk_t_f_conjunction(crashpred :: submachines.map(submachine => getCrashWithDomain(submachine.crash)))
          val pats = recoveryCallPost.vars
          val forbs = pats
          // The full state before the crash gets fresh names. Old refs in the crash and in the
          // recovery post point to it, and the invariants are assumed for it.
          val beforecrashvars = new_xov_list(fullstate, pats, forbs, inclbound = true)
          val crashprecond = crash.replold(fullstate, beforecrashvars)
          val invbeforecrash = allinvs.map(_.subst(fullstate, beforecrashvars, false, false))
          val recoverinv_flex = Seq(crashprecond :: invbeforecrash,
            List(recoveryCallPost.replold(fullstate, beforecrashvars)))
          List(Theorem(thmname, static_seq(recoverinv_flex), List(), ""))
        } else Nil
      } else Nil

    // Order is the init PO, then the recovery PO, then the interface procedure POs.
    initinvPO ::: recoverinvPO ::: invpos
  }

  /** Generates the crash-neutrality proof obligations for the given procedures and the possibly external
    * recovery procedure.
    */
  def crashNeutralPOs(interfaceinternal: List[Anydeclaration], recovery: Option[Anydeclaration], crashspec: CrashSpecification3,
                      dataasmtype: DataASMType, submachines: List[DataASMSpec4],
                      specvars: List[Xov]): List[Theorem] = {
    val invs = ProofObligations.invariants(dataasmtype, submachines, AllFormulas)
    // Crash neutrality is generated only when requested, and only if a crash predicate exists.
    if (!crashspec.withcrashneutrality) return Nil
    crashspec.crashpred.map {crashpredbase =>
      val crashpred = getCrashWithDomain(crashspec)
      (interfaceinternal ::: recovery.toList).map { decl =>
        val fpl = decl.declprocdecl.fpl
        val forbidden = fpl.allparams ::: decl.pre.free ::: invs.flatMap(_.free) ::: crashpred.free
        // The post-crash state gets fresh names, so the same crash result appears as premise and
        // inside the diamond's post.
        val aftercrash = new_xov_list(crashpred.free, forbidden, forbidden, inclbound = true)
        val crashafter = crashpred.repl(crashpred.free, aftercrash, false)
        val call = Diae(Call(decl.declprocdecl.proc, Apl(fpl.fvalueparams, fpl.fvarparams, fpl.foutparams)), crashafter,
          ExceptionSpecification.default_dia)
        val seq = Seq(decl.pre :: invs ::: List(crashafter), List(call))
        //If assignable variables occur freely in crashpred, they should be universally quantified.
        val oldvars = crashafter.oldvars
        val new_seq = seq.replold(oldvars, crashpred.free)
        Theorem("crash-neutral-" + decl.declname, static_seq_specvars(new_seq, specvars), List(), "")
      }
    }.getOrElse(Nil)
  }

  /**
    * Generates proof obligations for synced condition
    * @param state Declared full state variables
    * @param interfaceinternal Declared external interface procedures
    * @param crashspec Information on the crash behaviour of the module
    * @param dataasmtype Information about the given DataASM specification
    * @param submachines Submachines of the DataASM specification
    * @param specvars Names of all specification variables in the module, only used to avoid name clashes for static variables
    * @return Generated theorems/proof obligations
    */
  def syncedPOs(state: List[Xov], interfaceinternal: List[Anydeclaration], crashspec: CrashSpecification3,
                dataasmtype: DataASMType, submachines: List[DataASMSpec4],
                specvars: List[Xov]): List[Theorem] = {

    val crashpredwithdomain = getCrashWithDomain(crashspec)

    val realreexec = mk_t_f_conjunction(crashspec.reexecrestriction :: submachines.map(x => x.crash.reexecrestriction))
    val invs = ProofObligations.invariants(dataasmtype, submachines, AllFormulas)

    val (crashonlySubmachines, syncedSubmachines) = submachines.partition(_.crash.syncedpred == globalsig.true_op)
    // At most one submachine may have a non-trivial synced predicate.
    assert(syncedSubmachines.size <= 1)

    val syncedpos =
      // Synced POs only arise with a non-trivial crash condition and when synced is introduced
      // here.
      if (crashpredwithdomain != globalsig.true_op && crashspec.introducingsynced)
        interfaceinternal.map { decl =>
          //Note: No redundant invariants are generated, since synced should only be introduced when there is a non-trivial crash condition
          // which renders all other invariants redundant.
          val fpl = decl.declprocdecl.fpl
          val forbidden = fpl.allparams ::: state
          val fullstateAfter = new_xov_list(state, forbidden, forbidden, inclbound = true)
          val fullstateAfterExec = new_xov_list(state, fullstateAfter ::: forbidden, fullstateAfter ::: forbidden, inclbound = true)

          val fullStateBeforeTmp = new_xov_list(state, forbidden ::: fullstateAfter, forbidden ::: fullstateAfter, inclbound = true)
          // Rename in three steps: old state to fresh temporaries, current state to
          // fullstateAfter, then the temporaries back to the state names. Afterwards the crash
          // predicate relates the current state (before the crash) to fullstateAfter (after the
          // crash). The temporaries keep the swap from capturing names.
          val carshpredweak = getCrashWithoutDomain(crashspec).replold(state, fullStateBeforeTmp).repl(state, fullstateAfter, false).repl(fullStateBeforeTmp, state, false)
          // Same three-step renaming as the weak predicate, but this one includes the crash
          // domain, so it is the stronger premise of the re-execution.
          val crashpredstrong = crashpredwithdomain.replold(state, fullStateBeforeTmp).repl(state, fullstateAfter, false).repl(fullStateBeforeTmp, state, false)
          // Inside the first run's post, these copies record the final state. The re-execution
          // restriction is measured from them.
          val fixstate = fullstateAfterExec.zip(state).map(p => Eq(p._1, p._2))
          val restrolds = realreexec.oldvars
          // Every old variable of the re-execution restriction must be a state variable. indexOf
          // returns -1 for any other name, and the lookup then fails.
          val restrepls = restrolds map (old => fullstateAfterExec(state.indexOf(old)))
          val restriction = realreexec.replold(restrolds, restrepls)

          // If one run ends in a state that crashes weakly to fullstateAfter, then either a run
          // crashes strongly there under the restriction, or the weak crash already holds now.
          val seq = Seq(decl.pre ::
            Diae(Call(decl.declprocdecl.proc, Apl(fpl.fvalueparams, fpl.fvarparams, fpl.foutparams)),
              mk_t_f_conjunction(carshpredweak :: fixstate), ExceptionSpecification.default_dia) :: invs,
            List(Diae(Call(decl.declprocdecl.proc, Apl(fpl.fvalueparams, fpl.fvarparams, fpl.foutparams)),
              mk_t_f_con(crashpredstrong, restriction), ExceptionSpecification.default_dia), carshpredweak))
          Theorem("synced-" + decl.declname, static_seq_specvars(seq, specvars), List(), "")
        }
      else Nil

    val realsynced = synced(crashspec, submachines)
    // Restriction POs exist only if both the crash and the restriction are non-trivial.
    // Reflexivity and transitivity come first.
    val syncedrestrpos = if (!(crashpredwithdomain == globalsig.true_op) && crashspec.reexecrestriction != globalsig.true_op) {
      val restr = primeExpr(toStepFormula(realreexec, None))
      val refl = new Theorem("synced-restriction-refl", predicateReflexivePO(restr, specvars), Nil, "")
      val trans = new Theorem("synced-restriction-trans", predicateTransitivePO(restr, specvars), Nil, "")
      val refltransPOs = List(refl, trans)
      val sustainPOs =
        interfaceinternal.map { decl =>
          val fpl = decl.declprocdecl.fpl
          val forbidden = fpl.allparams ::: state
          val state0 = new_xov_list(state, forbidden, forbidden, inclbound = true)
          val fixstate = state0.zip(state).map(p => Eq(p._1, p._2))
          val restrolds = realreexec.oldvars
          val restrepls = restrolds map (old => state0(state.indexOf(old)))
          val restriction = realreexec.replold(restrolds, restrepls)
          // Parameters that are not state variables keep their names.
          val mapping = state.zip(state0).toMap withDefault identity[Xov]
          val apl = Apl(fpl.fvalueparams.map(mapping), fpl.fvarparams.map(mapping), fpl.foutparams.map(mapping))

          val seq = Seq(decl.pre :: fixstate ::: invs,
            List(Boxe(Call(decl.declprocdecl.proc, apl),
              mk_t_f_imp(mk_t_f_neg(realsynced.repl(state, state0, false)), restriction),
              ExceptionSpecification.default_box)))
          new Theorem("synced-restriction-" + decl.declname, static_seq_specvars(seq, specvars), List(), "")
        }
      refltransPOs ::: sustainPOs
    } else Nil

    // Compatibility POs are needed only when some submachine is synced. They are generated for
    // each crash-only submachine with a non-trivial crash.
    val crashsubmachinepos = if (syncedSubmachines.isEmpty) Nil
    else crashonlySubmachines.flatMap { submachine =>
      val subcrashpred = submachine.crash.crashpred.getOrElse(globalsig.true_op)
      if (subcrashpred == globalsig.true_op) Nil
      else {
        val substate = submachine.state
        val beforestate0 = new_xov_list(substate, substate, substate, inclbound = true)
        val beforestate1 = new_xov_list(substate, substate ::: beforestate0, substate ::: beforestate0, inclbound = true)
        val crash0 = subcrashpred.replold(substate, beforestate0)
        val crash1 = subcrashpred.replold(substate, beforestate1)
        val inv0 = submachine.invariant.replold(substate, beforestate0)
        val inv1 = submachine.invariant.replold(substate, beforestate1)
        // A crash from one fresh pre-state that satisfies the invariant must imply a crash from a
        // second fresh pre-state.
        val seq = Seq(List(crash0, inv0, inv1), List(crash1))
        List(new Theorem("synced-compatible-" + submachine.name, static_seq_specvars(seq, specvars), List(), ""))
      }
    }
    syncedpos ::: crashsubmachinepos ::: syncedrestrpos
  }

  private def subsynced(submachines: List[DataASMSpec4]): Expr =
    // Submachine synced predicates are conjoined, giving true when there are none.
    submachines.map(_.crash.syncedpred).foldRight(globalsig.true_op: Expr)(mk_t_f_con)

  private def synced(crashspec: CrashSpecification3, submachines: List[DataASMSpec4]): Expr =
    mk_t_f_con(subsynced(submachines), crashspec.syncedpred)

  /** Renames flexible variables in a program. */
  private def repl_flexible(prog: Prog, map: Map[Xov, Xov]): Prog = {
    // disallow variable capture
    assert(detintersection(prog.vars, map.values.toList).isEmpty)

    def repl_flexible_xov(xov: Xov): Xov = repl_flexible(xov: Expr, map).asInstanceOf[Xov]

    prog match {
      case Abort | Skip => prog
      case Await(bxp) => Await(repl_flexible(bxp, map))
      case Assert(fma) => Assert(repl_flexible(fma, map))
      case If(bxp, prog1, prog2) => If(
        repl_flexible(bxp, map),
        repl_flexible(prog1, map),
        repl_flexible(prog2, map))
      case While(bxp, prog) => While(
        repl_flexible(bxp, map),
        repl_flexible(prog, map))
      case Comp(prog1, prog2) => Comp(
        repl_flexible(prog1, map),
        repl_flexible(prog2, map))
      case Atomic(typ, bxp, prog) => Atomic(typ,
        repl_flexible(bxp, map),
        repl_flexible(prog, map))
      case Choose(choosevl, bxp, prog, prog2) =>
        Choose(
          choosevl map (xov => repl_flexible_xov(xov)),
          repl_flexible(bxp, map),
          repl_flexible(prog, map),
          repl_flexible(prog2, map))
      case Call(prog, apl) =>
        Call(prog, Apl(
          apl.avalueparams map (arg => repl_flexible(arg, map)),
          apl.avarparams map (arg => repl_flexible(arg, map)),
          apl.aoutparams map (arg => repl_flexible(arg, map))))
      case Let(vdl, prog) =>
        Let(vdl map {
          case Vardecl(xov, term) => Vardecl(repl_flexible_xov(xov), repl_flexible(term, map))
          case Rvardecl(xov) => Rvardecl(repl_flexible_xov(xov))
        }, repl_flexible(prog, map))
      case Por(prog1, prog2) => Por(
        repl_flexible(prog1, map),
        repl_flexible(prog2, map))
      case Parasg1(assignlist1) => Parasg1(
        assignlist1 map {
          case Rasg(dvar) => Rasg(repl_flexible_xov(dvar))
          case Casg(dvar, phi) => Casg(
            repl_flexible_xov(dvar),
            repl_flexible(phi, map))
          case Asg(dvar: Xov, term) => Asg(
            repl_flexible_xov(dvar),
            repl_flexible(term, map))
        })
      // Program forms not listed are rejected.
      case _ => throw Typeerror(List(xformat("invalid program ~A in repl_flexible", prog)))
    }
  }

  /** Renames flexible variables in a part of a program: an expression or a program. */
  private def repl_flexible(pe: PExpr, map: Map[Xov, Xov]): PExpr = pe match {
    case e: Expr => repl_flexible(e, map)
    case p: Prog => repl_flexible(p, map)
  }

  /** Renames flexible variables in an expression. */
  private def repl_flexible(e: Expr, map: Map[Xov, Xov]): Expr = {
    // disallow variable capture
    if (detintersection(e.vars, map.values.toList).nonEmpty) {
      throw Typeerror(List(xformat("expression ~A contains variables ~A", e,detintersection(e.vars, map.values.toList))))
    }

    // Variables without a mapping keep their name. Bound variables are renamed by the same map.
    def repl(xov: Xov): Xov = map.getOrElse(xov, xov) // when there is no mapping, then xov

    def repls(xovs: List[Xov]): List[Xov] = xovs map (xov => repl(xov))

    def exes(exceptions: List[ExceptionSpecification]) = exceptions map {
      case OpExceptionSpecification(op, fma) => OpExceptionSpecification(op, repl_flexible(fma, map))
      case DefaultExceptionSpecification(fma) => DefaultExceptionSpecification(repl_flexible(fma, map))
    }
    e match {
      // Instantiated operations carry no program variables and are returned unchanged.
      case _: InstOp => e
      case xov: Xov => repl(xov)
      case OldXov(xov) => OldXov(repl(xov))
      case Ap(fct, termlist) => Ap(
        repl_flexible(fct, map),
        termlist map (trm => repl_flexible(trm, map)))
      case Numexpr(numexpr) => Numexpr(repl_flexible(numexpr, map))
      case Prime(xov) => Prime(repl(xov))
      case Dprime(xov) => Dprime(repl(xov))
      case Lambda(vl, lambdaexpr) => Lambda(repls(vl), repl_flexible(lambdaexpr, map))
      case All(vl, fma) => All(repls(vl), repl_flexible(fma, map))
      case Ex(vl, fma) => Ex(repls(vl), repl_flexible(fma, map))
      case Boxe(prog, fma, exceptions) => Boxe(
        repl_flexible(prog, map),
        repl_flexible(fma, map), exes(exceptions))
      case Diae(prog, fma, exceptions) => Diae(
        repl_flexible(prog, map),
        repl_flexible(fma, map), exes(exceptions))
      case Sdiae(prog, fma, exceptions) => Sdiae(
        repl_flexible(prog, map),
        repl_flexible(fma, map), exes(exceptions))

      // Temporal formulas are rejected with a Typeerror rather than renamed.
      case _: Rgbox | _: RgdiaRun | _: Alw | _: Star
           | _: Ev | _: Until | _: Unless | _: Sustains
           | _: Snx | _: Wnx | _: Tlprefix | _: Pall | _: Pex
           | _: Varprogexpr | kiv.expr.Blocked | Laststep
           =>
        throw Typeerror(List(xformat("repl_flexible called on temporal logic formula ~A", e)))
    }
  }

  /** Replaces the flexible variables of a sequent by static variables that do not clash with the specification variables */
  def static_seq_specvars(seq: Seq, specvars: List[Xov]): Seq = {
    val forbs = seq.allvars
    val vars = forbs filter (_.flexiblep)
    val static_vars = get_new_static_vars_if_needed_spvars(vars, specvars, forbs)
    val map = (vars zip static_vars).toMap
    // True antecedents and false succedents are neutral and dropped. Antecedent conjunctions are
    // split into separate formulas.
    val clearedant = seq.ant.filter(e => e != globalsig.true_op).flatMap(_.split_conjunction)
    val clearedsuc = seq.suc.filter(e => e != globalsig.false_op)
    Seq(clearedant.map(e => repl_flexible(e, map)), clearedsuc.map(e => repl_flexible(e, map)))
  }

  /** Like static_seq_specvars, but first replaces primed and double primed variables by new static variables. */
  def static_seq_specvars_step(seq: Seq, specvars: List[Xov]): Seq = {
    val primedxovs = (seq.ant ++ seq.suc).flatMap(_.primedvars).distinct
    val dprimedxovs = (seq.ant ++ seq.suc).flatMap(_.dprimedvars).distinct
    val (primedstaticxovs, dprimedstaticxovs) =
      // One call for primed and double-primed variables keeps all new names distinct. splitAt
      // assumes one result per input, in input order.
      get_new_static_vars_if_needed_spvars(primedxovs ++ dprimedxovs, specvars, seq.vars).splitAt(primedxovs.length)
    val mapping =
      primedxovs.zip(primedstaticxovs).map(p => (Prime(p._1): Expr, p._2: Expr)) ++
        dprimedxovs.zip(dprimedstaticxovs).map(p => (Dprime(p._1): Expr, p._2: Expr))

    val newseq = Seq(seq.ant.map(_.mapping_apply_expr(mapping)), seq.suc.map(_.mapping_apply_expr(mapping)))
    static_seq_specvars(newseq, specvars)
  }

  /**
    * Generates proof obligations of crash abstraction for the initialization and all declared non-local (non-recovery) operations
    *
    * @param state               Declared full state variables
    * @param crashspec           Information on the crash behaviour of the module
    * @param sequentialdecls     Procedures declared in this module
    * @param dataasmtype Information about the given DataASM specification
    * @param init                Procedure and restriction for the initialization procedure symbols
    * @param recovery            Possibly external recovery procedure and restriction
    * @param specvars Names of all specification variables in the module, only used to avoid name clashes for static variables
    * @return Generated theorems/proof obligations
    */
  def crashAbstractionPOs(state: List[Xov], crashspec: CrashSpecification3, sequentialdecls: List[Anydeclaration],
                          dataasmtype: DataASMType, init: ProcRestricted, recovery: Option[ProcRestricted],
                          specvars: List[Xov]): List[Theorem] = {
    // No classifier means no crash abstraction POs.
    if (!crashspec.crashclassifier.isDefined) return Nil
    assert(crashspec.classifierinit.isDefined && crashspec.localcrash.isDefined && crashspec.globalcrash.isDefined && crashspec.crashpred.isDefined)
    //Invariants are needed for global-crash-split, even if not for crash abstraction per se.
    val sXov = crashspec.crashclassifier.get
    val initSXov = crashspec.classifierinit.get
    val localCrash = crashspec.localcrash.get
    val globalCrash = crashspec.globalcrash.get
    val syncedWhen = crashspec.syncedwhen
    val crash = crashspec.crashpred.get
    // Only this machine's invariants are used, without those of submachines.
    val invs = ProofObligations.invariants(dataasmtype, Nil, AllFormulas)
    // Init and recovery get absorption POs instead of commutation POs.
    val realDecls = sequentialdecls.filterNot({case decl =>
      val proc = decl.declprocdecl.proc
      proc == init.proc || (recovery.isDefined && proc == recovery.get.proc)})
    // Only operation declarations get commutation POs.
    val realOpDecls = realDecls flatMap {
      case opdecl: Opdeclaration => List(opdecl)
      case _ => Nil
    }

    def findProcDecl(proc: Proc): Anydeclaration = sequentialdecls.find(_.declprocdecl.proc == proc).get

    def splitCrashPO(): Theorem = {
      val forbidden = sXov :: state
      //Introduce new variables to ensure that the crash classifier variable does not clash with the state
      //Introduce new vars for state before and after crash and state after global crash
      val stateBeforeCrash = new_xov_list(state, forbidden, forbidden, true)

      val stateAfterCrash = new_xov_list(state, forbidden ::: stateBeforeCrash, forbidden ::: stateBeforeCrash, true)
      val stateAfterGlobalCrash = new_xov_list(state, forbidden ::: stateBeforeCrash ::: stateAfterCrash,
        forbidden ::: stateBeforeCrash ::: stateAfterCrash, true)
      //Put the invariants and the crash condition in the right format
      val invsBeforeCrash = invs map (_.repl(state, stateBeforeCrash, false))
      val crashExpr = crash.replold(state, stateBeforeCrash).repl(state, stateAfterCrash, false)
      // The classifier is replaced by its init expression first. That expression is already
      // renamed to the before-crash state, so the later renamings of the state names leave it
      // alone.
      val globalCrashExpr = {
        // Classifier initialisation is evaluated in the state before the crash.
        val initSXovExpr = initSXov.repl(state, stateBeforeCrash, false)
        globalCrash.subst(List(sXov), List(initSXovExpr), false, false)
      }.replold(state, stateBeforeCrash).repl(state, stateAfterGlobalCrash, false)
      val localCrashExpr = localCrash.replold(state, stateAfterGlobalCrash).repl(state, stateAfterCrash, false)
      // Only after-global-crash copies that actually occur in the global crash become existential.
      // With none of them, no quantifier is built.
      val quantVars = detintersection(stateAfterGlobalCrash, globalCrashExpr.free)
      val crashSplitConEx = if (quantVars.isEmpty) mk_t_f_con(globalCrashExpr, localCrashExpr) else
        mkex(quantVars, mk_t_f_con(globalCrashExpr, localCrashExpr))
      // Every crash from an invariant state splits into a global crash from the initialised
      // classifier, followed by a local crash.
      val seq = Seq(invsBeforeCrash ::: crashExpr :: Nil, crashSplitConEx :: Nil)
      Theorem("global-crash-split", static_seq_specvars(seq, specvars), List(), "")
    }

    def absorbCrashPO(otherDecl: ProcRestricted): Theorem = {
      val ProcRestricted(proc, restr) = otherDecl

      val recDecl = findProcDecl(proc)
      val name = recDecl.declname
      val fpl = recDecl.declprocdecl.fpl

      val forbidden = sXov :: state ::: fpl.allparams
      val stateBeforeRecovery = new_xov_list(state, forbidden, forbidden, true)
      val stateAfterGlobalCrash = new_xov_list(state, forbidden ::: stateBeforeRecovery, forbidden ::: stateBeforeRecovery, true)

      val call = Call(proc, Apl(fpl.fvalueparams, fpl.fvarparams, fpl.foutparams))
      // Old state becomes stateBeforeRecovery, current state becomes the after-crash copy, and
      // stateBeforeRecovery becomes state again. Inside the diamond's post this says that a global
      // crash from the final state reaches stateAfterGlobalCrash.
      val globalCrashExpr = globalCrash.replold(state, stateBeforeRecovery).repl(state, stateAfterGlobalCrash, false).repl(stateBeforeRecovery, state, false)

      // x' == x for all x which are not in state and -afgv (- (asgv(init) \ asgv(rec)))
      val outEqVars = detdifference(fpl.fvarparams ::: fpl.foutparams, state)
      val newOutEqVars = new_xov_list(outEqVars, forbidden ::: stateBeforeRecovery ::: stateAfterGlobalCrash,
        forbidden ::: stateBeforeRecovery ::: stateAfterGlobalCrash, true)
      val outPairs = newOutEqVars.zip(outEqVars)

      val statePairs = stateAfterGlobalCrash.zip(state)
      // State variables not mentioned by the global crash are pinned to their final values, so
      // only the crashed part may differ.
      val antPairs = statePairs.filterNot((p) => globalCrashExpr.free.contains(p._1))
      val antEqs = (antPairs ::: outPairs).map(p => mkeq(p._1, p._2))
      // {C(s,sXov)[s,s'/s~,s], s' = s, newX = X}RR
      val ant =
        // The procedure can end in a state whose global crash yields the copy. The conclusion asks
        // that the same procedure can reach that copy directly.
        Diae(call, mk_t_f_conjunction(globalCrashExpr :: antEqs), ExceptionSpecification.default_dia)

      // {: s == x, newX = X :}RR
      val sucEqs = (statePairs ::: outPairs).map(p => mkeq(p._1, p._2))
      val suc =
        Diae(call, mk_t_f_imp(restr, mk_t_f_conjunction(sucEqs)), ExceptionSpecification.default_dia)

      val realCrash = recovery match {
        case Some(restricted) if otherDecl.equals(restricted) =>
          // Only the recovery procedure additionally assumes that a real crash led into the state
          // it starts from.
          val stateBeforeRealCrash = new_xov_list(state, forbidden ::: stateBeforeRecovery ::: stateAfterGlobalCrash ::: newOutEqVars, forbidden ::: stateBeforeRecovery ::: stateAfterGlobalCrash ::: newOutEqVars, true)
          //The crash condition in the real crash state should imply the classifier initialization
          crash.replold(state, stateBeforeRealCrash) :: Nil
        case _ => Nil
      }
      val seq = Seq(realCrash ::: ant :: Nil, suc :: Nil)
      Theorem("global-crash-absorb-" + name, static_seq_specvars(seq, specvars), List(), "")
    }

    val splitCrash = splitCrashPO()
    val absorbCrashPOs = (init :: recovery.toList) map absorbCrashPO

    def commutateCrashPO(decl: Opdeclaration): List[Theorem] = {
      val name = decl.declname
      val fpl = decl.declprocdecl.fpl
      val proc = decl.declprocdecl.proc
      val pre = if (decl.contract.isDefined) {
        decl.contract.get.pre
      } else globalsig.true_op

      val forbidden = sXov :: state ::: fpl.allparams
      val stateAfterGlobalCrashAnt = new_xov_list(state, forbidden, forbidden, true)
      val stateAfterGlobalCrashSuc = new_xov_list(state, forbidden ::: stateAfterGlobalCrashAnt, forbidden ::: stateAfterGlobalCrashAnt, true)
      val intermediateStateAnt = new_xov_list(state, forbidden ::: stateAfterGlobalCrashAnt ::: stateAfterGlobalCrashSuc, forbidden ::: stateAfterGlobalCrashAnt ::: stateAfterGlobalCrashSuc, true)

      val helpState = new_xov_list(state, forbidden ::: stateAfterGlobalCrashAnt ::: stateAfterGlobalCrashSuc ::: intermediateStateAnt, forbidden ::: stateAfterGlobalCrashAnt ::: stateAfterGlobalCrashSuc ::: intermediateStateAnt, true)

      // Crashed state is the set of state variables the global crash mentions after its old refs
      // are renamed, i.e. the part a global crash may change.
      val crashedState = detintersection(state, globalCrash.replold(state, intermediateStateAnt).free)
      val modifiedState = detintersection(state, fpl.fvarparams ::: fpl.foutparams)

      val intermediateStateMappingAnt = state.zip(intermediateStateAnt).toMap
      val stateMappingAnt = state.zip(stateAfterGlobalCrashAnt).toMap
      val stateMappingSuc = state.zip(stateAfterGlobalCrashSuc).toMap

      val realOutVars = detdifference(fpl.fvarparams ::: fpl.foutparams, state)
      val newRealOutVars = new_xov_list(realOutVars, forbidden ::: stateAfterGlobalCrashAnt ::: stateAfterGlobalCrashSuc ::: intermediateStateAnt ::: helpState, forbidden ::: stateAfterGlobalCrashAnt ::: stateAfterGlobalCrashSuc ::: intermediateStateAnt ::: helpState, true)
      val realOutEqs = mk_equation(newRealOutVars, realOutVars)

      // Modified state the crash leaves alone must equal its value in the antecedent's after-crash
      // copy.
      val onlyModifiedState = detdifference(modifiedState, crashedState)
      val statePairs = onlyModifiedState map (v => (stateMappingAnt(v), v)) //Anticipation of state after crash and before op execution == state before crash and op execution
      val stateEqs = statePairs.map(p => mkeq(p._1, p._2))

      // free variables of the syncing condition, if any
      val sCondFreeOpt = decl.caching_spec.flatMap(_.syncingcond.map(_.free))
      val intermediateStateEqs =
        sCondFreeOpt match {
          case Some(sCondFree) =>
            val intermediateStatePairs = (state intersect sCondFree) map (v => (intermediateStateMappingAnt(v), v))
            intermediateStatePairs.map(p => mkeq(p._1, p._2))
          case None => Nil
        }
      //unabsorbtion: ANT
      val antGlobalCrash = globalCrash.replold(state, helpState).repl(state, stateAfterGlobalCrashAnt, false).repl(helpState, state, false)
      val antCall = Call(proc, Apl(fpl.fvalueparams, fpl.fvarparams, fpl.foutparams))
      val antDia = Diae(antCall, mk_t_f_conjunction(intermediateStateEqs ::: List(antGlobalCrash) ::: stateEqs ::: realOutEqs), ExceptionSpecification.default_dia)

      val antCrashedState = crashedState map stateMappingAnt
      val ant = pre :: (invs ::: List(antDia))

      //absorbtion: SUC
      val sucCall = antCall.repl(crashedState, crashedState map stateMappingSuc, false)

      val sucCrashedState = crashedState map stateMappingSuc
      // Crashed values in the conclusion are tied to those reached in the antecedent.
      val crashedStateEqs = mk_equation(sucCrashedState, antCrashedState)
      val sucDia = Diae(sucCall, mk_t_f_conjunction(stateEqs ::: crashedStateEqs ::: realOutEqs), ExceptionSpecification.default_dia)
      val sucGlobalCrash = globalCrash.replold(state, helpState).repl(state, stateAfterGlobalCrashSuc, false).repl(helpState, state, false)
      val sucGlobalCrashEx =
        // mkex is applied only when some state variable is crashed.
        if (sucCrashedState.isEmpty) mk_t_f_conjunction(List(sucGlobalCrash, sucDia))
        else mkex(sucCrashedState, mk_t_f_conjunction(List(sucGlobalCrash, sucDia)))

      // only operations without caching specification get the regular commutation
      val regularCommutationThm = decl.caching_spec match {
        case Some(_) => Nil
        case None =>
          val theoName = "global-crash-commutate-" + name
          val suc = sucGlobalCrashEx
          val seq = Seq(ant, List(suc))

          List(Theorem(theoName, static_seq_specvars(seq, specvars), List(), ""))
      }

      // Old state references are moved to intermediateStateAnt via the helpState temporaries, to
      // avoid capture. Leftover old refs become current. Real out variables become their fresh
      // copies, and old var params become current.
      def formulafct_adjust(e: Expr) = {
        val t1 : Expr = e.replold(state, helpState)
        val t2 = t1.repl(state, intermediateStateAnt, false)
        val t3 = t2.repl(helpState, state, false)
        val t4 = t3.replold(state, state)
        val t5: Expr = t4.repl(realOutVars, newRealOutVars, false)
        t5.replold(fpl.fvarparams, fpl.fvarparams)
      }

      val syncCommutationThm = decl.caching_spec match {
        case Some(cachingSpec) =>
          cachingSpec.syncing match {
            case Some(syncing) =>
              // Syncing must have the form old sXov = newS or old sXov <-> newS, on either side,
              // or be true. Anything else is a Typeerror.
              val newS = syncing match {
                case Eq(OldXov(`sXov`), newS) => newS
                case Eq(newS, OldXov(`sXov`)) => newS
                case Equiv(OldXov(`sXov`), newS) => newS
                case Equiv(newS, OldXov(`sXov`)) => newS
                case _ if globalsig.true_op == syncing =>
                  globalsig.true_op
                case _ =>
                  throw Typeerror(xformat("Illegal synchronized expression for generation of crash abstraction proof obligations for procedure ~A.", name))
              }

              val adjustedNewS = formulafct_adjust(newS)
              val adjustedSyncingCondOpt = cachingSpec.syncingcond.map(formulafct_adjust)

              // If the operation also caches, the syncing condition becomes an assumption. With a
              // syncing condition alone, the classifier becomes ite(cond, newS, sXov), which keeps
              // the old classifier when the condition fails.
              val (antRestr, newCondS) = adjustedSyncingCondOpt match {
                case Some(adjustedSyncingCond) if cachingSpec.caching.isDefined =>
                  (List(adjustedSyncingCond), adjustedNewS)
                case Some(adjustedSyncingCond) =>
                  (Nil, mkite(adjustedSyncingCond, adjustedNewS, sXov))
                case None =>
                  (Nil, adjustedNewS)
              }

              val theoName = "global-crash-commutate-syncing-" + name

              // In the conclusion the classifier variable is replaced by the new classifier value,
              // in both the crash and the diamond.
              val suc = sucGlobalCrashEx.subst(List(sXov), List(newCondS), false, false)
              val seq = Seq(ant ::: antRestr, List(suc))

              List(Theorem(theoName, static_seq_specvars(seq, specvars), List(), ""))
            case None => Nil
          }
        case None => Nil
      }

      val absorbCommutationThm = {
        // Syncing together with caching requires a syncing condition. Otherwise generation stops
        // with a Typeerror.
        if (decl.caching_spec.isDefined && decl.caching_spec.get.syncing.isDefined &&
          decl.caching_spec.get.syncingcond.isEmpty && decl.caching_spec.get.caching.isDefined) {
          throw Typeerror(xformat("Declaring a procedure synchronizing and caching is only allowed if synchronizing is conditional, but it is not for procedure ~A.", name))
        }
        (decl.caching_spec match {
          case Some(cachingSpec) =>
            cachingSpec.caching match {
              case Some(caching) => Some(caching)
              case None => None
            }
          case _ => None
        }).map { caching =>
          // Unsynced means that synced-when, applied to the caching value, is false. Without
          // synced-when it is simply the negated classifier. Any other shape of synced-when is
          // rejected.
          val unsynced = syncedWhen match {
            case Some(Lambda(List(v), e)) =>
              e.subst(List(v), List(caching), false, false).negate
            case None =>
              (sXov: Expr).negate
            case _ =>
              throw Typeerror(xformat("Illegal 'synchronized when' expression: ~A", syncedWhen))
          }
          // When syncing is conditional, this PO assumes the condition is false. The syncing PO
          // above covers the case where it is true.
          val negSyncingCond = decl.caching_spec match {
            case Some(cachingSpec) => cachingSpec.syncing match {
              case Some(_) => cachingSpec.syncingcond match {
                case Some(syncingCond) =>
                  val adjustedSyncingCond = formulafct_adjust(syncingCond)
                  List(adjustedSyncingCond.negate)
                case None =>
                  Nil
              }
              case None => Nil
            }
            case None => Nil
          }

          val theoName = "global-crash-commutate-caching-" + name
          val directCrashSuc = mk_t_f_conjunction(List(antGlobalCrash, unsynced))
          // Two succedent formulas act as a disjunction. Either the global crash is taken directly
          // and the state is unsynced, or the crash commutes with the operation.
          val suc = List(directCrashSuc, sucGlobalCrashEx)
          val seq = Seq(ant ::: negSyncingCond, suc)

          Theorem(theoName, static_seq_specvars(seq, specvars), List(), "")
        }
      }

      // Nil, List and Option results are concatenated in that order.
      List() ++ regularCommutationThm ++ syncCommutationThm ++ absorbCommutationThm
    }

    val commutateCrashPOs = realOpDecls flatMap commutateCrashPO

    // Order is the split PO first, then absorption for init and recovery, then commutation.
    splitCrash :: (absorbCrashPOs ::: commutateCrashPOs)
  }
}
