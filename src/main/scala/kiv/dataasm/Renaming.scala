/*
 * Renames state variables and whole data ASMs (together with their procedures) inside a data ASM
 * specification, and wraps the result in a renaming spec. mkdataasmrenamingspec builds a
 * StateVarRenaming, installs the old ASM's signature globally and then calls applyRenaming, which
 * recurses into the ASM's sub-specs through the three Renaming* traits. When an ASM's own name is
 * mapped, its procedures get the new name prefix via a procedure morphism, and the private rename*
 * helpers rewrite declarations, types, contracts, labels and assertions with that morphism and the
 * state renaming. Helpers compare results with eq and return the input object when nothing
 * differs, so unchanged parts keep their identity up the tree.
 */
package kiv.dataasm

import kiv.expr._
import kiv.prog._
import kiv.util.primitive._
import kiv.spec._
import kiv.printer.prettyprint
import kiv.basic.Typeerror
import kiv.instantiation._
import kiv.signature.defnewsig
import ProofObligations._
import kiv.spec.dataasm.ProofObligations.dataasmspec_signature

case class DataASMRenaming(oldName : Symbol, newName : Symbol, morphism : Morphism) {

}

/**
 * Holds a list of state-variable renamings and offers lookups of single variables and substitution
 * in expressions and programs, all driven by the same pairs.
 */
case class StateVarRenaming(stateRens : List[Varren]) {
  /**
   * Each Varren contributes its original variable and its replacement, in list order.
   */
  private lazy val stateRenPairs : List[(Xov, Xov)] = stateRens map {vr => (vr.vari, vr.renvar)}
  /**
   * If two renamings share an old variable, toMap keeps the later pair, while the unzipped lists
   * below keep both.
   */
  private lazy val renamingMap : Map[Xov, Xov] = stateRenPairs.toMap
  /**
   * Parallel lists: the i-th old variable is replaced by the i-th new one in replaceInExpr and
   * replaceInProg.
   */
  lazy val (oldStateVars, renStateVars) = stateRenPairs.unzip
  /**
   * Variables that are not renamed come back as the same object, e.g. with x -> x1 only,
   * getRenamed(y) is y itself.
   */
  def getRenamed(stateVar : Xov) : Xov = renamingMap.getOrElse(stateVar, stateVar)
  def replaceInExpr(expr : Expr) : Expr = {
    expr.replace(oldStateVars, renStateVars, true)
  }
  def replaceInProg(prog : PExpr) : PExpr = {
    prog.replace_prog(oldStateVars, renStateVars, true)
  }
}

object Renaming {
  /** the optional value with f applied; the same object if f leaves it unchanged */
  private def smap[A <: AnyRef](f: A => A, opt: Option[A]): Option[A] = opt match {
    case Some(x) => val y = f(x); if (y eq x) opt else Some(y)
    case None => opt
  }
  /**
   * Builds the renaming spec: the original ASM is kept alongside its renamed copy, the base spec,
   * the state renamings and the ASM name map.
   */
  def mkdataasmrenamingspec(specName : String, baseSpec : Spec, originalASM : DataASMSpec5,
                            stateVarrens : List[Varren], asmNameRenaming : Map[Symbol, Symbol]) : Spec = {
    val stateVarRenaming = new StateVarRenaming(stateVarrens)
    // applyRenaming must be applied in the signature of the original ASM
    defnewsig.setsig(originalASM.specsignature)
    // Passing Some(specName) makes the renamed ASM carry the new spec name, so a copy is produced
    // even when neither state nor ASM name is mapped.
    val renamedASM = originalASM.applyRenaming(stateVarRenaming, asmNameRenaming, Some(specName))
    DataASMRenamingSpec(specName, baseSpec, originalASM,
      renamedASM, stateVarrens, asmNameRenaming)
  }

  /**
   * Narrows renameAnydecl to operation declarations; that branch returns the declaration or a copy
   * of it, so the cast holds for Opdeclaration input.
   */
  private def renameOpdecl(decl : Opdeclaration, stateRenaming : StateVarRenaming,
                           procMorphism : Morphism) : Opdeclaration = {
    renameAnydecl(decl, stateRenaming, procMorphism).asInstanceOf[Opdeclaration]
  }

  /**
   * Renames one declaration: operation declarations get procedure, operation type and contract
   * rewritten; plain declarations only get their procedure declaration rewritten.
   */
  private def renameAnydecl(anydecl : Anydeclaration, stateRenaming : StateVarRenaming,
                            procMorphism : Morphism) : Anydeclaration = {
    anydecl match {
      case opdecl : Opdeclaration =>
        val declprocdecl = opdecl.declprocdecl
        val decltype = opdecl.decltype
        val contract = opdecl.contract
        val renProcdecl =  renameProcdecl(declprocdecl, stateRenaming, procMorphism)
        val renOptype = renameOperationtype(decltype, stateRenaming, procMorphism)
        // The contract is rebuilt with pre, guarantee, post and exception formulas renamed; if the
        // rebuilt one equals the old one structurally, the old object is returned so smap keeps
        // the original Option.
        val renContract = smap((c : Contract) => {
          val r = Contract(stateRenaming.replaceInExpr(c.pre), stateRenaming.replaceInExpr(c.guar), stateRenaming.replaceInExpr(c.post),
            smapcar((excSpec : OpExceptionSpecification) => renameOpExceptionSpecification(excSpec, stateRenaming), c.throws))
          if (r == c) c else r }, contract)
        // The old declaration is reused only when all three parts are the identical objects.
        if((declprocdecl eq renProcdecl) && (renOptype eq decltype)
          && (renContract eq contract)) opdecl
        else opdecl.copy(declprocdecl = renProcdecl,
          decltype = renOptype, contract = renContract)
      case decl : Declaration =>
        val renProcdecl =  renameProcdecl(decl.declprocdecl, stateRenaming, procMorphism)
        if(decl.declprocdecl eq renProcdecl) decl
        else decl.copy(procdecl = renProcdecl)
      // Any other declaration kind stops the renaming with a type error naming the declaration.
      case _ => throw Typeerror(prettyprint.xformat(
        "Unsupported type of declaration ~A while renaming Data ASM.", anydecl.declname))
    }
  }

  /**
   * Applies the procedure morphism first, then maps the value, var and out parameters through the
   * state renaming and substitutes state variables in the body.
   */
  private def renameProcdecl(procdecl : Procdecl, stateRenaming : StateVarRenaming,
                             procMorphism : Morphism) : Procdecl = {
    // The parameter and program renaming below works on this morphed declaration, so state
    // renaming is applied after the procedure renaming.
    val renProcdecl0 = procdecl.apply_morphism(procMorphism)
    val Fpl(vals, vars, outs) = renProcdecl0.fpl
    val renFpl = new Fpl(vals.map((v : Xov) => stateRenaming.getRenamed(v)),
      vars.map((v : Xov) => stateRenaming.getRenamed(v)),
      outs.map((v : Xov) => stateRenaming.getRenamed(v)))
    val renProg = stateRenaming.replaceInProg(renProcdecl0.prog)
    if((renProcdecl0.fpl eq renFpl)
      && (renProcdecl0.prog eq renProg)) renProcdecl0
    else renProcdecl0.copy(fpl = renFpl, prog = renProg)
  }

  /**
   * Rewrites the kind of an operation: interface and auxiliary operations are kept, the source
   * procedure of ghost-code removal goes through the morphism, and the condition formulas of
   * recovery, initialization and internal operations get state variables replaced.
   */
  private def renameOperationtype(optype : OperationType, stateRenaming : StateVarRenaming,
                                  procMorphism : Morphism) : OperationType = {
    optype match {
      case InterfaceOperation => optype
      case aop : AuxiliaryOperation0 => aop
      case GeneratedOperation(GhostcodeRemoval(sourceProc)) =>
        GeneratedOperation(GhostcodeRemoval(sourceProc.ap_morphism(procMorphism)))
      case RecoveryOperation(condition) =>
        RecoveryOperation(stateRenaming.replaceInExpr(condition))
      case InitializationOperation(condition) =>
        InitializationOperation(stateRenaming.replaceInExpr(condition))
      case InternalOperation1(runsWhen, threadId) =>
        // The thread id is carried over unchanged; only the runs-when condition is renamed.
        InternalOperation1(stateRenaming.replaceInExpr(runsWhen), threadId)
    }
  }

  /**
   * Renames all formulas of a plain or incremental contract, including guard lists and exception
   * specifications; both cases always build a new contract object.
   */
  private def renameContract(contract : OperationContract, stateRenaming : StateVarRenaming) : OperationContract = {
    contract match {
      case Contract0(pre, guar, guards, post, throws) =>
        val renamedGuards = smapcar((g : Expr) => stateRenaming.replaceInExpr(g), guards)
        val renamedThrows = smapcar((excSpec : OpExceptionSpecification) =>
          renameOpExceptionSpecification(excSpec, stateRenaming), throws)
        Contract0(stateRenaming.replaceInExpr(pre),
          stateRenaming.replaceInExpr(guar),
          renamedGuards,
          stateRenaming.replaceInExpr(post), renamedThrows)
      case IncrementalContract0(establishedPre, establishedGuar,
      establishedPost, strengthenedPre, strengthenedGuar,
      strengthenedPost, guards, throws) =>
        val renamedGuards = smapcar((g : Expr) => stateRenaming.replaceInExpr(g), guards)
        val renamedThrows = smapcar((excSpec : OpExceptionSpecification) =>
          renameOpExceptionSpecification(excSpec, stateRenaming), throws)
        IncrementalContract0(stateRenaming.replaceInExpr(establishedPre),
          stateRenaming.replaceInExpr(establishedGuar),
          stateRenaming.replaceInExpr(establishedPost),
          stateRenaming.replaceInExpr(strengthenedPre),
          stateRenaming.replaceInExpr(strengthenedGuar),
          stateRenaming.replaceInExpr(strengthenedPost),
          renamedGuards, renamedThrows)
    }
  }

  private def renameOpExceptionSpecification(opExcSpec : OpExceptionSpecification,
                                             stateRenaming : StateVarRenaming) : OpExceptionSpecification =
    // renameExceptionSpecification returns either its input or a new OpExceptionSpecification for
    // this case, so the cast matches.
    renameExceptionSpecification(opExcSpec, stateRenaming).asInstanceOf[OpExceptionSpecification]

  /**
   * Renames the formula of an exception specification while keeping the operation part; the input
   * object is returned when the formula is unchanged.
   */
  private def renameExceptionSpecification(excSpec : ExceptionSpecification,
                                           stateRenaming : StateVarRenaming) : ExceptionSpecification = {
    excSpec match {
      case opExcSpec : OpExceptionSpecification =>
        val OpExceptionSpecification(op, fma) = opExcSpec
        val renamedFma = stateRenaming.replaceInExpr(fma)
        if (fma eq renamedFma) excSpec
        else OpExceptionSpecification(op, renamedFma)
      case defExcSpec : DefaultExceptionSpecification =>
        val DefaultExceptionSpecification(fma) = defExcSpec
        val renamedFma = stateRenaming.replaceInExpr(fma)
        if (fma eq renamedFma) excSpec
        else DefaultExceptionSpecification(renamedFma)
    }
  }

  /**
   * Renames a spec label: its optional procedure goes through the morphism and its variable list
   * through the state renaming.
   */
  private def renameSpecLabel(lv : LabelVars1, stateRenaming : StateVarRenaming,
                              procMorphism : Morphism) : LabelVars1 = {
    // A label without spec name is rejected with an internal error before anything is renamed.
    if(lv.specname.isEmpty) throw Typeerror(prettyprint.xformat(
      "Internal error: LabelVars ~A does not contain a specname.", lv))
    val renamedOptProc = lv.optproc map (_ ap_morphism(procMorphism))
    val renamedXovlist = lv.xovlist.map((v : Xov) => stateRenaming.getRenamed(v))
    if((lv.optproc eq renamedOptProc) && (lv.xovlist eq renamedXovlist)) lv
    else lv.copy(optproc = renamedOptProc, xovlist = renamedXovlist)
  }

  /**
   * Renames annotation assertions attached to an optional procedure; the procedure goes through
   * the morphism and every assertion through renameAssertion.
   */
  private def renameLabelAssertions(labasserts : LabelAssertions1, stateRenaming : StateVarRenaming,
                                    procMorphism : Morphism) : LabelAssertions1 = {
    val renamedOptProc = labasserts.optproc map (_ ap_morphism(procMorphism))
    val renamedAssertions = smapcar((a : Assertion) => renameAssertion(a, stateRenaming), labasserts.assertions)
    if((renamedOptProc eq labasserts.optproc) && (renamedAssertions eq labasserts.assertions)) labasserts
    else labasserts.copy (optproc = renamedOptProc, assertions = renamedAssertions)
  }

  /**
   * Same as renameLabelAssertions but without a procedure, so only the assertions are renamed.
   */
  private def renameLabelRangedAssertions(labasserts : LabelRangedAssertions0,
                                          stateRenaming : StateVarRenaming) : LabelRangedAssertions0 = {
    val renamedAssertions = smapcar((a : Assertion) => renameAssertion(a, stateRenaming), labasserts.assertions)
    if(renamedAssertions eq labasserts.assertions) labasserts
    else labasserts.copy(assertions = renamedAssertions)
  }

  /**
   * Substitutes state variables in the formulas carried by an assertion; the scope of each
   * assertion is kept as it is.
   */
  private def renameAssertion(assert : Assertion, stateRenaming : StateVarRenaming) : Assertion = {
    assert match {
      // Call and skip-call assertions carry no formula here and are returned as they are.
      case call : CallAssertion => call
      case skipCall : SkipCallAssertion => skipCall

      // The instantiation's term substitution gets its values renamed while its keys and type
      // substitution stay; follow-up assertions are renamed recursively.
      case contractAssert : ContractAssertion =>
        val inst = contractAssert.inst
        val followupAssert = contractAssert.followupAssert
        val renamedSubst = inst.subst.transform((x, e) => stateRenaming.replaceInExpr(e))
        val renamedFollowup = smapcar((a : Assertion) => renameAssertion(a, stateRenaming), followupAssert)
        if((renamedSubst eq inst.subst) && (renamedFollowup eq followupAssert)) contractAssert
        else contractAssert.copy(inst = new Instlist(renamedSubst, inst.tysubst), followupAssert = renamedFollowup)

      case WfAssertion(scope, wfbound) =>
        val renamedWfbound = stateRenaming.replaceInExpr(wfbound)
        if(renamedWfbound eq wfbound) assert
        else WfAssertion(scope, renamedWfbound)
      case StructAssertion(scope, structbound) =>
        val renamedStructbound = stateRenaming.replaceInExpr(structbound)
        if(renamedStructbound eq structbound) assert
        else StructAssertion(scope, renamedStructbound)
      // Invariant assertions rename the invariant, each exception specification and the optional
      // well-founded bound; the assertion is rebuilt only if one of the three differs.
      case InvariantAssertion(scope, invariant, exceptions, optwfbound) =>
        val renamedInvariant = stateRenaming.replaceInExpr(invariant)
        val renamedExceptions = smapcar((excSpec : ExceptionSpecification) =>
          renameExceptionSpecification(excSpec, stateRenaming), exceptions)
        val renamedOptWfbound = smap((e : Expr) => stateRenaming.replaceInExpr(e), optwfbound)
        if((renamedInvariant eq invariant) && (renamedExceptions eq exceptions)
          && (renamedOptWfbound eq optwfbound)) assert
        else InvariantAssertion(scope, renamedInvariant,
          renamedExceptions, renamedOptWfbound)
      case AssumeInvariantAssertion(scope, invariant, exceptions, optwfbound) =>
        val renamedInvariant = stateRenaming.replaceInExpr(invariant)
        val renamedExceptions = smapcar((excSpec : ExceptionSpecification) =>
          renameExceptionSpecification(excSpec, stateRenaming), exceptions)
        val renamedOptWfbound = smap((e : Expr) => stateRenaming.replaceInExpr(e), optwfbound)
        if((renamedInvariant eq invariant) && (renamedExceptions eq exceptions)
          && (renamedOptWfbound eq optwfbound)) assert
        else AssumeInvariantAssertion(scope, renamedInvariant,
          renamedExceptions, renamedOptWfbound)
      case CutAssertion(scope, fma) =>
        val renamedFma = stateRenaming.replaceInExpr(fma)
        if (renamedFma eq fma) assert
        else CutAssertion(scope, renamedFma)
      case GenCutAssertion(scope, fma) =>
        val renamedFma = stateRenaming.replaceInExpr(fma)
        if (renamedFma eq fma) assert
        else GenCutAssertion(scope, renamedFma)
      case EstablishAssertion(scope, fma) =>
        val renamedFma = stateRenaming.replaceInExpr(fma)
        if (renamedFma eq fma) assert
        else EstablishAssertion(scope, renamedFma)
      case AssumeAssertion(scope, fma) =>
        val renamedFma = stateRenaming.replaceInExpr(fma)
        if (renamedFma eq fma) assert
        else AssumeAssertion(scope, renamedFma)
      // Assertion kinds not listed above are left untouched.
      case _ => assert
    }
  }

  /**
   * Mixed into DataASMSpec5, so name, state, procedure lists and copy below refer to the ASM spec
   * itself.
   */
  trait RenamingASM {
    this : DataASMSpec5 =>
    /**
     * renames statevariables and renames the ASM itself
     * PRE: Must be applied in the signature of this (old) ASM spec!
     */
    def applyRenaming(stateRenaming : StateVarRenaming, asmNameRenaming : Map[Symbol, Symbol],
                      newSpecname : Option[String] = None) : DataASMSpec5 = {

      // Sub-specs that are data ASMs, reduced ASMs or renaming specs are renamed recursively with
      // the same maps but no new spec name; all other sub-specs are kept.
      val renamedSpeclist = smapcar((spec : Spec) => spec match {
        case dataASMSpec : DataASMSpec5 => dataASMSpec.applyRenaming(stateRenaming, asmNameRenaming)
        case reducedDataASMSpec : ReducedDataASMSpec => reducedDataASMSpec.applyRenaming(stateRenaming, asmNameRenaming)
        case renamedDataASM : DataASMRenamingSpec => renamedDataASM.applyRenaming(stateRenaming, asmNameRenaming)
        case _ => spec
      }, speclist)
      // Only an ASM whose own name is a key of the map gets its state, procedures and declarations
      // renamed; otherwise only its sub-specs are handled.
      val optRenAsmName = asmNameRenaming.get(name)

      optRenAsmName match
      {
        case None =>
          //if we didn't rename ourself we can return early if
          // there is no new specname and no submodule has been renamed
          if(newSpecname.isEmpty && (renamedSpeclist eq speclist)) this
          else {
            // In this branch only the spec name and sub-specs change; state variables and
            // declarations of this ASM stay as they are.
            val renamedSpecname = newSpecname.getOrElse(specname)
            copy(specname = renamedSpecname,
              speclist = renamedSpeclist)
          }
        // Renames the ASM itself: state, procedures, declarations, labels, assertions, theorems,
        // comments and signature.
        case Some(renAsmName) =>
      //First rename the state vars
      val renState = state.map((svar : Xov) => stateRenaming.getRenamed(svar))
      // Ghost state variables use the same renaming as ordinary state variables.
      val renGhostState = ghoststate.map((svar : Xov) => stateRenaming.getRenamed(svar))

      //Now we have to construct a morphism that renames the ASM procedures!
      val oldAsmName = name.name

      // Procedures of all four kinds must be named with the ASM name and an underscore as prefix.
      val asmProcs = interface ::: internal ::: auxiliary ::: generated
      val renAsmProcs = asmProcs.map{proc : Proc =>
        val oldProcName = proc.procsym.name
        // A procedure without that prefix aborts the renaming with an internal error naming the
        // procedure and the ASM.
        if(!oldProcName.startsWith(oldAsmName + "_")) throw Typeerror(
          prettyprint.xformat(
            "Internal error: Name of procedure ~A of ASM ~A does not start" +
              " with ASM name prefix.", proc, this.name))
        // The prefix is swapped by keeping everything after the old ASM name: ASM Foo renamed to
        // Bar turns Foo_put into Bar + "_put", i.e. Bar_put.
        val renProcName = Symbol(renAsmName.name + oldProcName.substring(oldAsmName.length));
        proc.copy(procsym = renProcName)
      }
      // Pairs each old procedure with its renamed copy, by position, to form one procedure
      // renaming each.
      val procRens = asmProcs.zip(renAsmProcs).map{ case (oldProc, newProc) =>
      morphismconstrs.mkprocren(oldProc, newProc, "")}
      val procMorphism = morphismconstrs.mkmorphism(procRens)
      // The morphism is checked against this ASM's signature and its domain extended; any error
      // messages raise a type error, otherwise the extended morphism is used for the declarations
      // below.
      val (extProcMorphism, errmsgs) = checkrenactspec.
        check_morphism_and_extend_domain(procMorphism, specsignature,
          procMorphism.symrenlist, Nil, None)
      if(!errmsgs.isEmpty) throw new Typeerror(errmsgs)

      // The ASM type's invariants, guarantees and ownership data get the state renaming.
      val renamedDataasmType = dataasmtype.applyRenaming(stateRenaming)

      val renamedRawdecllist = rawdecllist.map((d : Opdeclaration) => renameOpdecl(d, stateRenaming, extProcMorphism))
      val renamedDecllist = decllist.map((d : Opdeclaration) => renameOpdecl(d, stateRenaming, extProcMorphism))
      val renamedSpecdecls = specdecls.map((d : Anydeclaration) => renameAnydecl(d, stateRenaming, extProcMorphism))
      val renamedSpecparamdecls = specparamdecls.map((d : Anydeclaration) => renameAnydecl(d, stateRenaming, extProcMorphism))

      // Labels, annotations and ranged assertions use the extended morphism; ranged assertions
      // only get state renaming.
      val renamedSpecLabels = speclabels.map((lv : LabelVars1) => renameSpecLabel(lv, stateRenaming, extProcMorphism))

      val renamedAnnotations = annotations.map((la : LabelAssertions1) =>
        renameLabelAssertions(la, stateRenaming, extProcMorphism))
      val renamedLabassertions = labassertions.map((lra : LabelRangedAssertions0) =>
        renameLabelRangedAssertions(lra, stateRenaming))

      // Theorem sequences of obligations and generated or derived theorems get only the unextended
      // procedure morphism; state variables are not substituted in them here.
      val renamedObligations = obligations.map((thm : Theorem) =>
        thm.copy(theoremseq = thm.theoremseq.ap_morphism(procMorphism)))

      val renamedGenaxiomlist = genaxiomlist.map((thm : Theorem) =>
        thm.copy(theoremseq = thm.theoremseq.ap_morphism(procMorphism)))
      val renamedGentheoremlist = gentheoremlist.map((thm : Theorem) =>
        thm.copy(theoremseq = thm.theoremseq.ap_morphism(procMorphism)))
      // Dependencies of derived theorems are kept unchanged.
      val renamedDerivedtheoremlist = derivedtheoremlist.map{
        case DerivedTheorem(thm, deps) =>
          DerivedTheorem(thm.copy(theoremseq = thm.theoremseq.ap_morphism(procMorphism)), deps)
      }

      // Procedure comments follow the renamed procedures and variable comments follow the renamed
      // state variables.
      val renamedProccommentlist = csignature.proccommentlist map {
        case (p, c) => (p.ap_morphism(procMorphism), c)
      }
      val renamedVarcommentlist = csignature.varcommentlist map {
        case (v, c) => (stateRenaming.getRenamed(v), c)
      }

      val renamedCsig = csignature.copy(proccommentlist = renamedProccommentlist,
        varcommentlist = renamedVarcommentlist)

      // Signatures are recomputed from the renamed comment signature, sub-specs and raw
      // declarations, with the unchanged axiom and theorem lists; the third result is not used.
      val (renamedSpecsignature, renamedSpecparamsignature, _) =
        dataasmspec_signature(renamedCsig, renamedSpeclist,
          axiomlist, theoremlist, renamedRawdecllist)

          val renamedSpecname = newSpecname.getOrElse(specname)
      // The ASM name changes to the mapped name while the spec name is the new one if given, else
      // the current one.
      copy(specname = renamedSpecname, name = renAsmName, speclist = renamedSpeclist,
        csignature = renamedCsig, state = renState, ghoststate = renGhostState,
        dataasmtype = renamedDataasmType,
        rawdecllist = renamedRawdecllist, decllist = renamedDecllist,
        annotations = renamedAnnotations, labassertions = renamedLabassertions,
        obligations = renamedObligations,
        genaxiomlist = renamedGenaxiomlist,
        gentheoremlist = renamedGentheoremlist,
        derivedtheoremlist = renamedDerivedtheoremlist,
        specparamsignature = renamedSpecparamsignature,
        specparamdecls = renamedSpecparamdecls,
        specsignature = renamedSpecsignature,
        specdecls = renamedSpecdecls,
        speclabels = renamedSpecLabels)
      }
    }
  }

  /**
   * Mixed into ReducedDataASMSpec: renames the wrapped data ASM and keeps this spec when that ASM
   * comes back as the same object.
   */
  trait RenamingReducedASM {
    this : ReducedDataASMSpec =>

    def applyRenaming(stateRenaming : StateVarRenaming, asmNameRenaming : Map[Symbol, Symbol]) : ReducedDataASMSpec = {
      val renamedReducedDataASM = reduceddataasm.applyRenaming(stateRenaming, asmNameRenaming)
      if(reduceddataasm eq renamedReducedDataASM) this
      else copy(reduceddataasm = renamedReducedDataASM)
    }
  }

  /**
   * Mixed into DataASMRenamingSpec: renames the already renamed ASM again, e.g. when a renaming
   * spec is nested in another ASM being renamed; the original ASM and stored renamings stay as
   * they are.
   */
  trait RenamingRenamedASM {
    this : DataASMRenamingSpec =>

    def applyRenaming(stateRenaming : StateVarRenaming, asmNameRenaming : Map[Symbol, Symbol]) : DataASMRenamingSpec = {
      val renamedRenamedDataASM = renamedASM.applyRenaming(stateRenaming, asmNameRenaming)
      if(renamedASM eq renamedRenamedDataASM) this
      else copy(renamedASM = renamedRenamedDataASM)
    }
  }


  /**
   * Mixed into DataASMType: renames state variables in the invariants, guarantees and, for
   * concurrent ASMs, in idle, deadlock-freedom, atomic guards, ownership data and invariant
   * expressions.
   */
  trait RenamingDataASMType {
    this : DataASMType =>
    def applyRenaming(stateRenaming: StateVarRenaming): DataASMType = {
      this match {
        // Sequential ASMs only carry invariants and guarantees, each in an explicit and an
        // established form; this is returned when all four are unchanged.
        case SequentialDataASM(invariants, establishedInvariants,
        explicitGuarantee, establishedGuarantee) =>
          val renamedInvariants = smapcar((inv : NamedExpr) => renameNamedExpr(inv, stateRenaming), invariants)
          val renamedEstablishedInvariants = smapcar((einv : NamedExpr) => renameNamedExpr(einv, stateRenaming), establishedInvariants)
          val renamedExpGuarantee = stateRenaming.replaceInExpr(explicitGuarantee)
          val renamedEstablishedExpGuarantee = stateRenaming.replaceInExpr(establishedGuarantee)
          if((renamedInvariants eq invariants) && (renamedEstablishedInvariants eq establishedInvariants)
           && (renamedExpGuarantee eq explicitGuarantee) && (renamedEstablishedExpGuarantee eq establishedGuarantee)) this
          else SequentialDataASM(renamedInvariants, renamedEstablishedInvariants,
            renamedExpGuarantee, renamedEstablishedExpGuarantee)
        // For concurrent ASMs isFinal and owner are carried over unchanged; every other field is
        // renamed and this is reused only when all fourteen renamed fields are identical.
        case ConcurrentDataASM2(isFinal, invariants, establishedInvariants,
        explicitGuarantee, establishedGuarantee, idle, establishedIdle,
        deadlockfreedom, atomicguards, owner, ownershipfields, exprownershiphierarchy,
        establishedexprownershiphierarchy, asmownershiphierarchy,
        invariantexpressions, establishedInvariantExpressions) =>

          val renamedInvariants = smapcar((inv : NamedExpr) => renameNamedExpr(inv, stateRenaming), invariants)
          val renamedEstablishedInvariants = smapcar((einv : NamedExpr) => renameNamedExpr(einv, stateRenaming), establishedInvariants)
          val renamedExpGuarantee = stateRenaming.replaceInExpr(explicitGuarantee)
          val renamedEstablishedExpGuarantee = stateRenaming.replaceInExpr(establishedGuarantee)
          val renamedIdle = stateRenaming.replaceInExpr(idle)
          val renamedEstablishedIdle = stateRenaming.replaceInExpr(establishedIdle)
          val renamedDeadlockfreedom = stateRenaming.replaceInExpr(deadlockfreedom)
          val renamedAtomicguards = smapcar((ag : Expr) => stateRenaming.replaceInExpr(ag), atomicguards)
          val renamedOwnershipfields = smapcar((ofield : OwnershipField) => renameOwnershipField(ofield, stateRenaming), ownershipfields)
          val renamedOHierarchy = smapcar((oexpr : ExprOwnedBy) => renameExprOwnedBy(oexpr, stateRenaming), exprownershiphierarchy)
          val renamedEstablishedOHierarchy = smapcar((oexpr : ExprOwnedBy) => renameExprOwnedBy(oexpr, stateRenaming), establishedexprownershiphierarchy)
          val renamedAsmOHierarchy = smapcar((oasm : ASMOwnedBy1) => renameAsmOwnedBy(oasm, stateRenaming), asmownershiphierarchy)
          val renamedInvariantExprs = smapcar((invExpr : InvariantExpression) =>
            renameInvariantExpr(invExpr, stateRenaming), invariantexpressions)
          val renamedEstablishedInvariantExprs = smapcar((invExpr : InvariantExpression) =>
            renameInvariantExpr(invExpr, stateRenaming), establishedInvariantExpressions)

          if((renamedInvariants eq invariants) && (renamedEstablishedInvariants eq establishedInvariants)
          && (renamedExpGuarantee eq explicitGuarantee) && (renamedEstablishedExpGuarantee eq establishedGuarantee)
          && (renamedIdle eq idle) && (renamedEstablishedIdle eq establishedIdle) && (renamedDeadlockfreedom eq deadlockfreedom)
          && (renamedAtomicguards eq atomicguards) && (renamedOwnershipfields eq ownershipfields)
          && (renamedOHierarchy eq exprownershiphierarchy) && (renamedEstablishedOHierarchy eq establishedexprownershiphierarchy)
          && (renamedAsmOHierarchy eq asmownershiphierarchy) && (renamedInvariantExprs eq invariantexpressions)
          && (renamedEstablishedInvariantExprs eq establishedInvariantExpressions)) this
          else ConcurrentDataASM2(isFinal, renamedInvariants, renamedEstablishedInvariants,
            renamedExpGuarantee, renamedEstablishedExpGuarantee, renamedIdle, renamedEstablishedIdle,
            renamedDeadlockfreedom, renamedAtomicguards, owner, renamedOwnershipfields,
            renamedOHierarchy, renamedEstablishedOHierarchy,
            renamedAsmOHierarchy, renamedInvariantExprs, renamedEstablishedInvariantExprs)
      }
    }

    /**
     * Renames the expression of a named expression and keeps its other fields.
     */
    private def renameNamedExpr(nexpr : NamedExpr, stateRenaming : StateVarRenaming) : NamedExpr = {
      val renamedExpr = stateRenaming.replaceInExpr(nexpr.expr)
      if (renamedExpr eq nexpr.expr) nexpr
      else nexpr.copy(expr = renamedExpr)
    }
    /**
     * Renames both the expression and the list of quantified variables of an invariant expression.
     */
    private def renameInvariantExpr(invExpr : InvariantExpression, stateRenaming : StateVarRenaming) : InvariantExpression = {
      val renamedExpr = stateRenaming.replaceInExpr(invExpr.expr)
      val renamedQuantified = smapcar((x : Xov) => stateRenaming.getRenamed(x), invExpr.quantified)
      if((renamedExpr eq invExpr.expr) &&
        (renamedQuantified eq invExpr.quantified)) invExpr
      else invExpr.copy(expr = renamedExpr, quantified = renamedQuantified)
    }
    /**
     * Renames the field expression of an ownership field.
     */
    private def renameOwnershipField(ownershipField : OwnershipField, stateRenaming : StateVarRenaming) : OwnershipField = {
      val renamedField = stateRenaming.replaceInExpr(ownershipField.field)
      if(renamedField eq ownershipField.field) ownershipField
      else ownershipField.copy(field = renamedField)
    }
    /**
     * Renames owned expression, owner and the single guarded state variable of an expression
     * ownership entry.
     */
    private def renameExprOwnedBy(ownedByExpr : ExprOwnedBy, stateRenaming : StateVarRenaming) : ExprOwnedBy = {
      val renamedOwnee = stateRenaming.replaceInExpr(ownedByExpr.ownee)
      val renamedOwner = stateRenaming.replaceInExpr(ownedByExpr.owner)
      val renamedGuardedState = stateRenaming.getRenamed(ownedByExpr.guardedstate)
      if((renamedOwnee eq ownedByExpr.ownee) && (renamedOwner eq ownedByExpr.owner) &&
        (renamedGuardedState eq ownedByExpr.guardedstate)) ownedByExpr
      else ownedByExpr.copy(ownee = renamedOwnee, owner = renamedOwner, guardedstate = renamedGuardedState)
    }
    /**
     * Unlike renameExprOwnedBy, the guarded state here is a list of variables, each mapped through
     * getRenamed.
     */
    private def renameAsmOwnedBy(ownedByExpr : ASMOwnedBy1, stateRenaming : StateVarRenaming) : ASMOwnedBy1 = {
      val renamedOwner = stateRenaming.replaceInExpr(ownedByExpr.owner)
      val renamedGuardedState = smapcar((x : Xov) => stateRenaming.getRenamed(x), ownedByExpr.guardedstate)
      if((renamedOwner eq ownedByExpr.owner) &&
        (renamedGuardedState eq ownedByExpr.guardedstate)) ownedByExpr
      else ownedByExpr.copy(owner = renamedOwner, guardedstate = renamedGuardedState)
    }
  }
}
