/*
 * Builds the theorems that describe a labelled concurrent program as an automaton, and the proof
 * obligations that come with them. generateTransitionAxioms first inlines calls to auxiliary
 * procedures. It then walks the program and makes one TransitionAxiom per label, giving a
 * precondition, per-action lstepf and gstepf updates, and a pc successor. generateProofObligations
 * turns label invariants, assertions and those axioms into step, definedness and parallelism
 * obligations. The parallelism obligations follow Owicki-Gries when optrely is None and
 * rely-guarantee otherwise. The mk*Axiom and mk*Theorem methods build the defining equations for
 * step, lstep, inv, ginv, linv and rely. Nearly every method relies on substSel to turn free
 * program variables into selector applications on gs or ls, and on the fixed suffixed variables
 * declared at construction.
 */
package kiv.automaton

import kiv.expr._
import kiv.printer.prettyprint
import kiv.prog._
import kiv.proof.treeconstrs
import kiv.signature.globalsig
import kiv.spec.Theorem
import kiv.util.primitive
import kiv.basic.Typeerror

import scala.collection.mutable

/**
 * Holds the types, operators and variables that every generator below shares. optrely pairs a rely
 * expression over state variables, their 0-suffixed copies and threadid with the operator that
 * names it. That operator is applied to (gs, thread id, gs0) in the rely theorems. basePdecls
 * lists the procedures whose calls become single atomic call transitions.
 */
class TheoremGeneratorEnv(gstatevars: List[Xov],
                          lstatevars: List[Xov],
                          optrely: Option[(Expr, Op)],
                          initpred: Expr,
                          options: List[AutomatonOption],
                          basePdecls: List[Procdecl],
                          actionType: Type, gstateType: Type, lstateType: Type, pcType: Type,
                          stateOp: Op, stepOp: Op, lstepOp: Op, ginvOp: Op, linvOp: Op,
                          invOp: Op, preOp: Op, gstepfOp: Op, lstepfOp: Op, pcstepfOp: Op,
                          threadid: Xov, s: Xov, tau: InstOp, a: Xov, gs: Xov, ls: Xov, pcVar: Xov) {

  /**
   * Makes 0-suffixed, non-flexible copies of the global state variables, for example x to x0, but
   * only when a rely is given. substRely uses them to recognise post-state variables in the rely
   * expression, and the relyReflSuc step substitutes them back to get reflexivity.
   */
  val gstatevars0 : List[Xov] = optrely match {
    case None => Nil
    case _ => gstatevars map (xov => Xov(Symbol(xov.xovsym.name + "0"), xov.typ, flexiblep = false))
  }

  /**
   * Selector from the lstate type to the thread id type, named by mkSelSym for threadid. Applying
   * it to ls, ls0 or lsf(threadid) gives the thread id stored in that local state, and most
   * thread-distinctness premises below are built this way.
   */
  val tidSel = opxovconstrs.makeop(automatonSpecUtils.mkSelSym(threadid.xovsym),
    Type.mkfuntype(List(lstateType), threadid.typ))

  /**
   * The "0" copies name post-states and the other thread's state throughout. The "1" copies name
   * the intermediate state in mkLInvOtherStepTheorem. All are built only from their symbol names,
   * so their names must match the ones the specification declares.
   */
  val threadid0 = opxovconstrs.mkxov(Symbol(threadid.xovsym.name + "0"))
  val gs0 = opxovconstrs.mkxov(Symbol(automatonSpecUtils.gstateVarSym.name + "0"))
  val gs1 = opxovconstrs.mkxov(Symbol(automatonSpecUtils.gstateVarSym.name + "1"))
  val ls0 = opxovconstrs.mkxov(Symbol(automatonSpecUtils.lstateVarSym.name + "0"))
  val ls1 = opxovconstrs.mkxov(Symbol(automatonSpecUtils.lstateVarSym.name + "1"))
  val pcVar0 = opxovconstrs.mkxov(Symbol(automatonSpecUtils.pcVarSym.name + "0"))
  val pcVar1 = opxovconstrs.mkxov(Symbol(automatonSpecUtils.pcVarSym.name + "1"))
  /**
   * lsf and pcf are applied to a thread id in mkStepAxiom, mkInvAxiom and substInitpred, so they
   * stand for per-thread maps. lsf0 and pcf0 are their post-step counterparts.
   */
  val lsf = opxovconstrs.mkxov(automatonSpecUtils.lstatefVarSym)
  val lsf0 = opxovconstrs.mkxov(Symbol(automatonSpecUtils.lstatefVarSym.name + "0"))
  val pcf = opxovconstrs.mkxov(automatonSpecUtils.pcfVarSym)
  val pcf0 = opxovconstrs.mkxov(Symbol(automatonSpecUtils.pcfVarSym.name + "0"))
  val s0 = opxovconstrs.mkxov(Symbol(automatonSpecUtils.stateVarSym.name + "0"))

  /**
    * generate POs for concurrect procedures
    * 
    * @param labinvariants the invariants given in labels table
    * @param assertionByLabel the assertions from labels
    * @param axiomsByLabel the generated transition axioms from program code
    * @param definednessByLabel the definedness conditions from program code
    * @param atomicStepDecls atomic step procedure calls
    * @param globalStepDecls global step procedure calls
    * @return POs
    */
  def generateProofObligations(labinvariants : List[(List[String], Expr)],
                               assertionByLabel : Map[String, Expr],
                               axiomsByLabel : Map[String, TransitionAxiom],
                               definednessByLabel : Map[String, List[Expr]],
                               atomicStepDecls : List[LabOpdecl],
                               globalStepDecls : List[LabOpdecl]) : List[Theorem] = {
    /** generation of global and local invariants **/
    // global invariants (without labels) that should hold everywhere
    val (ginvList, linvList) = labinvariants.partition(p => p._1.isEmpty)
    // Invariants whose label list is empty hold at every label. They are conjoined into ginvExpr
    // over the raw program variables, and the substitution onto gs happens later in ginvFunc.
    val ginvExpr = formulafct.mk_t_f_conjunction(ginvList.map(p => p._2))
    // local invariants maped with the labels they should hold at
    val linvListMap =
      // Maps each label to all local invariants listing it. Because of foldRight the per-label
      // lists keep input order. For example, [(["A"],p),(["A","B"],q)] first gives A->[q], B->[q],
      // then A->[p,q].
      linvList.foldRight[Map[String, List[Expr]]](Map.empty)({case ((labels, expr), currMap) => {
        currMap ++ labels.map(lab => (lab, expr :: currMap.getOrElse(lab, Nil)))
      }})
    // all labels that are inlined auxiliary procedure calls because of the naming scheme <invoke-label>_<inlined-label>
    val inlinedLabels = axiomsByLabel.flatMap({case (s, transax) => s::transax.nextLabels}).
      filter(lab => lab.contains('_')).toList.distinct
    // label invariants and assertions combined
    val linvListMap0 = linvListMap ++
      ((primitive.detdifference(assertionByLabel.keySet.toList, linvListMap.keySet.toList).map(x => (x, Nil))):::
      inlinedLabels.map(lab => (lab, linvListMap.getOrElse(lab.split('_').last, Nil))))
    // psi for a label is its assertion (true if none) conjoined with its local invariants. Keys
    // come from linvListMap0: labels with invariants, labels that only have an assertion (with an
    // empty list), and inlined labels. An inlined label such as "c1_L3" inherits the invariants of
    // "L3" but looks up its assertion under the full name.
    val psiMap = linvListMap0.map({elem => (elem._1,
      formulafct.mk_t_f_conjunction(assertionByLabel.getOrElse(elem._1, globalsig.true_op)::elem._2))})
    // phi is psi strengthened by the global invariant. Sequential step and definedness obligations
    // use phi, and parallelism obligations use psi together with an explicit ginvFunc premise.
    val phiMap = linvListMap0.map({elem => (elem._1,
      formulafct.mk_t_f_conjunction(
        assertionByLabel.getOrElse(elem._1, globalsig.true_op)::ginvExpr::elem._2))})
    // Rewrites the global invariant so that global variables select from the given gs expression
    // and all other free variables select from the field ls.
    val ginvFunc = (gsExpr : Expr) => substSel(ginvExpr, gstatevars, Nil, ls, gsExpr)
    // psiMap(label) uses Map.apply, so a label missing from linvListMap0 throws
    // NoSuchElementException. The caller must only pass labels that have invariants or assertions,
    // or inlined ones.
    val psiFunc = (label : String, gsExpr : Expr, lsExpr : Expr) =>
      substSel(psiMap(label), gstatevars, Nil, lsExpr, gsExpr)
    // Same as psiFunc but over phiMap, with the same precondition on label. The definedness call
    // below wraps it with a contains check and falls back to the global invariant.
    val phiFunc = (label : String, gsExpr : Expr, lsExpr : Expr) =>
      substSel(phiMap(label), gstatevars, Nil, lsExpr, gsExpr)
    // Definedness conditions for a label are conjoined and evaluated over the field gs and ls. A
    // label with no conditions gets the conjunction of an empty list.
    val deltaFunc = (label : String) => substSel(
      formulafct.mk_t_f_conjunction(definednessByLabel.getOrElse(label, Nil)), gstatevars, Nil, ls, gs)
    // map between procedure name and the sequential program corresponding to the procedure call
    val callByDeclname =
      (atomicStepDecls.map(decl => (decl.declname, generateAtomicStepCall(decl)) ).toMap ++
        globalStepDecls.map(decl => (decl.declname, generateGlobalStepCall(decl))).toMap)
    // Gathers every kind of step the obligations range over. There is one StepDataNormal per
    // (label, next label) pair of each transition axiom, one StepDataAtomic per atomic step
    // declaration, and one StepDataGlobal per global step declaration. The atomic and global
    // entries carry closures that place the contract precondition on the chosen gs and ls.
    val stepDataList =
      (axiomsByLabel.flatMap({case (label, transax) => transax.nextLabels.map(
        x => StepDataNormal(label, x, transax.globalStateUnchanged))}).toList):::
        (atomicStepDecls.map(decl => {
          // Value and out parameters are passed as nosubst, so they stay free variables in the
          // precondition instead of becoming lstate selectors.
          val inoutparams = decl.declprocdecl.fpl.fvalueparams ::: decl.declprocdecl.fpl.foutparams
          // A declaration without a contract gets true as its precondition. The same default is
          // used for every contract lookup in this class.
          val prec = if(decl.contract.nonEmpty) decl.contract.get.pre else globalsig.true_op
          // optlabel.get requires every atomic step declaration to carry a label. The next label
          // is computed by atomicStepReturnLabel.
          StepDataAtomic(decl.optlabel.get, automatonSpecUtils.atomicStepReturnLabel(decl),
            (gsExpr : Expr, lsExpr : Expr) => substSel(prec, gstatevars, inoutparams, lsExpr, gsExpr), decl.declname)})):::
        (globalStepDecls.map(decl => {
          // Global steps evaluate their precondition against the field ls, since the closure only
          // takes a global state expression.
          val prec = if(decl.contract.nonEmpty) decl.contract.get.pre else globalsig.true_op
          StepDataGlobal((gsExpr : Expr) => substSel(prec, gstatevars, Nil, ls, gsExpr), decl.declname)}))
    // labels that are not inlined auxiliary procedure calls and therefore actually need stability POs and definedness POs
    val stableLabels = primitive.detdifference(phiMap.keySet.toList, inlinedLabels).sorted
    // Only labels that own a transition axiom, minus inlined ones, get definedness obligations,
    // sorted for the same reason.
    val definednessLabels = primitive.detdifference(axiomsByLabel.keySet.toList, inlinedLabels).sorted

    /** POs for sequential steps **/
    val sequentialPOs = generateStepPOs(stepDataList, ginvFunc, phiFunc, callByDeclname)

    /** definedness POs **/
    val deltaPOs = if(options.contains(NoDefinednessAutomatonOption)) Nil
    else
      // A label that has an axiom but no phi entry would make phiFunc throw, so it falls back to
      // the global invariant alone.
      generateDeltaPOs(definednessLabels, ginvFunc,
        (label, gsExpr, lsExpr) => if(phiMap.contains(label)) phiFunc(label, gsExpr, lsExpr) else ginvFunc(gsExpr),
        deltaFunc)

    /** POs for parallelism **/
    val parallelPOs =
      // Without a rely, interference is checked pairwise between every stable label and every
      // step. With a rely, each step is checked once against the rely instead.
      if (optrely.isEmpty)
        generateOwickiGriesPOs(stableLabels, stepDataList, ginvFunc, psiFunc, phiFunc, callByDeclname)
      else {
        // Replaces each 0-suffixed variable in the rely by its unsuffixed original. This gives
        // R(x, x), the rely relating a state to itself.
        val relyReflSuc = {
          optrely.get._1.subst(gstatevars0, gstatevars, true, false)
        }
        // The antecedent is the raw, unsubstituted global invariant, matching relyReflSuc, which
        // is also stated over program variables rather than selectors.
        val relyReflPO =
          Theorem("rely-reflexive", treeconstrs.mkseq(List(ginvExpr), List(relyReflSuc)), Nil, "")

        // generate rely-guarantee style POs
        relyReflPO :: generateRelyGuaranteePOs(stableLabels, stepDataList, ginvFunc, psiFunc, phiFunc, callByDeclname)
      }

    // PO for init pred
    val initPO = if (initpred != globalsig.true_op) List(Theorem("init-state-inv",
      treeconstrs.mkseq(List(substInitpred(gstatevars, gs)), List(exprconstrs.mkopap(invOp, List(gs, lsf, pcf)))), Nil, "")) else Nil

    // Order of the result: the init obligation (only when initpred is not literally true_op), then
    // sequential, parallel and definedness obligations.
    initPO:::sequentialPOs:::parallelPOs:::deltaPOs
  }

  /**
   * Produces one sequential obligation per step entry. A normal step assumes phi at its label, pre
   * and a pc successor equal to the next label, and must establish phi at the next label on the
   * gstepf/lstepf results. An atomic step assumes phi and its precondition, and must have its call
   * program terminate with phi at the return label over the updated gs and ls. A global step must
   * preserve the global invariant. Only obligations that differ from true_op become theorems.
   */
  private def generateStepPOs(stepDataList : List[StepData],
                              ginvFunc : Expr => Expr,
                              phiFunc : (String, Expr, Expr) => Expr,
                              callByDeclname : Map[String, Prog]) : List[Theorem] = {
    stepDataList.flatMap({
      case StepDataNormal(label, nextLabel, _) =>
        val stepPO = formulafct.mk_t_f_imp(
          formulafct.mk_t_f_conjunction(List(
            phiFunc(label, gs, ls),
            preAp(gs, ls, label, a),
            exprfuns.mkeq(pcstepfAp(label, a), mkpc(nextLabel)))),
          phiFunc(nextLabel, gstepfAp(label, a), lstepfAp(label, a)))

        if(stepPO != globalsig.true_op)
          List(Theorem("step-" + label + "-" + nextLabel, treeconstrs.mkseq(Nil, List(stepPO)), Nil, ""))
        else Nil
      case StepDataAtomic(label, nextLabel, prec, declname) =>
        // The post formula refers to gs and ls as they are after the call program, because
        // generateAtomicStepCall writes the procedure's assigned variables back into ls and gs.
        val stepPO = formulafct.mk_t_f_imp(
          formulafct.mk_t_f_conjunction(List(phiFunc(label, gs, ls), prec(gs, ls))),
          exprconstrs.mksdia(callByDeclname(declname), phiFunc(nextLabel, gs, ls), ExceptionSpecification.default_dia))

        if(stepPO != globalsig.true_op)
          List(Theorem("astep-" + declname, treeconstrs.mkseq(Nil, List(stepPO)), Nil, ""))
        else Nil
      case StepDataGlobal(prec, declname) =>
        // Global steps are checked against the global invariant only, since they have no label and
        // no thread-local state of their own.
        val stepPO = formulafct.mk_t_f_imp(
          formulafct.mk_t_f_conjunction(List(ginvFunc(gs), prec(gs))),
          exprconstrs.mksdia(callByDeclname(declname), ginvFunc(gs), ExceptionSpecification.default_dia))

        if(stepPO != globalsig.true_op)
          List(Theorem("gstep-" + declname, treeconstrs.mkseq(Nil, List(stepPO)), Nil, ""))
        else Nil
    })
  }

  /**
   * Owicki-Gries interference freedom: for each stable label L whose psi is not the true_op
   * object, every step of another thread, run from ls0, must keep psi(L) on ls. Normal, atomic and
   * global steps each produce one obligation named after L and the interfering step.
   */
  private def generateOwickiGriesPOs(stableLabels : List[String],
                                     stepDataList : List[StepData],
                                     ginvFunc : Expr => Expr,
                                     psiFunc : (String, Expr, Expr) => Expr,
                                     phiFunc : (String, Expr, Expr) => Expr,
                                     callByDeclname : Map[String, Prog]) : List[Theorem] = {
    // The thread owning ls and the interfering thread owning ls0 must differ. Without this premise
    // a thread's own steps would count as interference.
    val lstid_neq_ls0tid = exprfuns.mkneg(exprfuns.mkeq(exprconstrs.mkopap(tidSel, List(ls)), exprconstrs.mkopap(tidSel, List(ls0))))
    // Owicki-Gries POs
    stableLabels.flatMap({stableLab =>
      val psi_L_gs_ls = psiFunc(stableLab, gs, ls)
      // Uses reference inequality, so only a psi that is the very true_op object is skipped. An
      // equivalent but distinct true formula still produces obligations, which the true_op checks
      // below then drop.
      if(psi_L_gs_ls ne globalsig.true_op) {
        stepDataList.flatMap({
          case StepDataNormal(label, _, _) =>
            // The interfering step is modelled by gstepf applied with ls0 and the interfering
            // label's pc. Only the global state changes, and ls stays the stable thread's state.
            val stablePO = formulafct.mk_t_f_imp(
              formulafct.mk_t_f_conjunction(List(
                lstid_neq_ls0tid,
                ginvFunc(gs), psi_L_gs_ls, psiFunc(label, gs, ls0),
                preAp(gs, ls0, label, a))),
              psiFunc(stableLab, exprconstrs.mkopap(gstepfOp, List(gs, ls0, mkpc(label), a)), ls))

            if(stablePO != globalsig.true_op)
              List(Theorem("stable-" + stableLab + "-" + label,
                treeconstrs.mkseq(Nil, List(stablePO)), Nil, ""))
            else Nil
          case StepDataAtomic(label, _, prec, declname) =>
            // For an atomic step, the diamond binds gs0 to the global state reached by the call,
            // and psi(L) is then checked on gs0 with the unchanged ls.
            val stablePO = formulafct.mk_t_f_imp(
              formulafct.mk_t_f_conjunction(List(
                lstid_neq_ls0tid,
                ginvFunc(gs), psi_L_gs_ls, psiFunc(label, gs, ls0),
                prec(gs, ls0),
                exprconstrs.mkdia(callByDeclname(declname), exprfuns.mkeq(gs0, gs), ExceptionSpecification.default_dia))),
              psiFunc(stableLab, gs0, ls))

            if (stablePO != globalsig.true_op)
              List(Theorem("stable-" + stableLab + "-" + label + "-" + declname,
                treeconstrs.mkseq(Nil, List(stablePO)), Nil, ""))
            else Nil
          case StepDataGlobal(prec, declname) =>
            // Global steps have no owning thread, so there is no thread-distinctness premise. The
            // premise is just the global invariant, psi(L) and the step's precondition.
            val stablePO = formulafct.mk_t_f_imp(
              formulafct.mk_t_f_conjunction(List(ginvFunc(gs), psi_L_gs_ls, prec(gs),
                exprconstrs.mkdia(callByDeclname(declname), exprfuns.mkeq(gs0, gs), ExceptionSpecification.default_dia))),
              psiFunc(stableLab, gs0, ls))

            if (stablePO != globalsig.true_op)
              List(Theorem("stable-" + stableLab + "-" + declname,
                treeconstrs.mkseq(Nil, List(stablePO)), Nil, ""))
            else Nil
        })} else Nil
    })
  }

  /**
   * Rely-guarantee variant. Each step that may change global state must guarantee the rely towards
   * every other thread id threadid0. Separately, each distinct psi must be stable under any rely
   * step of another thread. The reflexivity obligation is added by the caller.
   */
  private def generateRelyGuaranteePOs(stableLabels : List[String],
                                         stepDataList : List[StepData],
                                         ginvFunc : Expr => Expr,
                                         psiFunc : (String, Expr, Expr) => Expr,
                                         phiFunc : (String, Expr, Expr) => Expr,
                                         callByDeclname : Map[String, Prog]) : List[Theorem] = {

    // Rely instantiated for the thread owning ls, used in the stability obligations: gs to gs0 is
    // a step of someone other than that thread.
    val rely_gs_lstid_gs0 = substRely(gs, exprconstrs.mkopap(tidSel, List(ls)), gs0)
    // Rely instantiated for an arbitrary other thread threadid0, used as the guarantee conclusion
    // of each step.
    val rely_gs_tid0_gs0 = substRely(gs, threadid0, gs0)

    // Guarantee obligations only concern threads different from the one taking the step.
    val lstid_neq_tid0 = exprfuns.mkneg(exprfuns.mkeq(exprconstrs.mkopap(tidSel, List(ls)), threadid0))
    // generate rely PO and gurantee POs that are combined together
    val relyStepPOs =
      stepDataList.flatMap({
        // Normal steps flagged as leaving the global state unchanged are skipped. Such a step
        // satisfies the rely only through reflexivity, which is proved once by the rely-reflexive
        // obligation.
        case StepDataNormal(label, nextLabel, gsunchanged) if !gsunchanged =>
          val relyPO = formulafct.mk_t_f_imp(
            formulafct.mk_t_f_conjunction(List(
              lstid_neq_tid0,
              phiFunc(label, gs, ls),
              preAp(gs, ls, label, a),
              exprfuns.mkeq(pcstepfAp(label, a), mkpc(nextLabel)))),
            substRely(gs, threadid0, gstepfAp(label, a)))

          if (relyPO != globalsig.true_op)
            List(Theorem("rely-" + label + "-" + nextLabel, treeconstrs.mkseq(Nil, List(relyPO)), Nil, ""))
          else Nil
        case StepDataNormal(_, _, _) =>
          Nil
        case StepDataAtomic(label, nextLabel, prec, declname) =>
          // Atomic guarantee: from phi and the precondition, if the call program can end with
          // global state gs0, the rely must hold from gs to gs0 for threadid0.
          val relyPO = formulafct.mk_t_f_imp(
            formulafct.mk_t_f_conjunction(List( lstid_neq_tid0,
              phiFunc(label, gs,  ls),
              prec(gs, ls),
              exprconstrs.mkdia(callByDeclname(declname), exprfuns.mkeq(gs0, gs), ExceptionSpecification.default_dia))),
            rely_gs_tid0_gs0)
          if (relyPO != globalsig.true_op) List(Theorem("rely-" + declname, treeconstrs.mkseq(Nil, List(relyPO)), Nil, ""))
          else Nil
        case StepDataGlobal(prec, declname) =>
          // A global step has no owning thread, so its result must satisfy the rely for all thread
          // ids, hence the universal quantifier over threadid0.
          val relyPO = formulafct.mk_t_f_imp(
            formulafct.mk_t_f_conjunction(List(ginvFunc(gs), prec(gs),
              exprconstrs.mkdia(callByDeclname(declname), exprfuns.mkeq(gs0, gs), ExceptionSpecification.default_dia))),
            exprconstrs.mkall(List(threadid0), rely_gs_tid0_gs0))

          if (relyPO != globalsig.true_op) List(Theorem("rely-" + declname, treeconstrs.mkseq(Nil, List(relyPO)), Nil, ""))
          else Nil
      })

    // generate guarantee stability POs
    val treatedPsiExprs = new mutable.HashSet[Expr]
    // Seeding the set with true_op skips trivial psis. The set also de-duplicates by equality, so
    // labels sharing an identical psi get one stability obligation, named after the first such
    // label in sorted order.
    treatedPsiExprs += globalsig.true_op

    val relyStablePOs = stableLabels.flatMap({stableLab =>
      val psi_L_gs_ls = psiFunc(stableLab, gs, ls)
      if(!treatedPsiExprs.contains(psi_L_gs_ls)) {
        treatedPsiExprs += psi_L_gs_ls

        // Stability: if ginv holds before and after and gs to gs0 is a rely step of a thread other
        // than the owner of ls, psi(L) carries over from gs to gs0 with the same ls.
        val stablePO = formulafct.mk_t_f_imp(
          formulafct.mk_t_f_conjunction(List(
            formulafct.mk_t_f_con(formulafct.mk_t_f_con(ginvFunc(gs), psi_L_gs_ls), ginvFunc(gs0)),
            rely_gs_lstid_gs0)),
          psiFunc(stableLab, gs0, ls))

        if(stablePO != globalsig.true_op)
          List(Theorem("stable-" + stableLab, treeconstrs.mkseq(Nil, List(stablePO)), Nil, ""))
        else Nil
      } else Nil})

    relyStepPOs:::relyStablePOs
  }

  /**
   * For each definedness label, phi at that label and pre for the variable a must imply the
   * label's definedness conditions. The whole group is omitted when NoDefinednessAutomatonOption
   * is set.
   */
  private def generateDeltaPOs(definednessLabels : List[String],
                               ginvFunc : Expr => Expr,
                               phiFunc : (String, Expr, Expr) => Expr,
                               deltaFunc : String => Expr) : List[Theorem] =
    definednessLabels.flatMap({label =>
      val deltaPO = formulafct.mk_t_f_imp(
        formulafct.mk_t_f_conjunction(List(phiFunc(label, gs, ls), preAp(gs, ls, label, a))),
        deltaFunc(label))

      if(deltaPO != globalsig.true_op)
        List(Theorem("definedness-" + label, treeconstrs.mkseq(Nil, List(deltaPO)), Nil, ""))
      else Nil
    })

  /**
   * Wraps a procedure call so that it runs on the state records. Each var parameter except
   * threadid is first loaded from its selector on gs or ls. Then the procedure is called, and
   * afterwards the var parameters the body assigns are written back with setters. For example, var
   * params x (local) and g (global), both assigned, give x, g := sel(ls), sel(gs); call; ls :=
   * set_x(ls, x), gs := set_g(gs, g).
   */
  def generateAtomicStepCall(decl : LabOpdecl) : Prog = {
    val procdecl = decl.declprocdecl
    // threadid is removed by reference because fplToApl replaces it with the thread-id selector on
    // ls. distinct avoids loading a variable twice when it is passed twice.
    val varparams = procdecl.fpl.fvarparams.filterNot(p => p eq threadid).distinct
    // local variables that are used and need to be copied to old lstate afterwards
    val usedvars = primitive.detintersection(varparams, procdecl.prog.asgv)
    // local variables that are used and need to be copied to ls0 afterwards
    val usedvarsLS = primitive.detdifference(usedvars, gstatevars)
    // global variables that are used and need to be copied to gs0 afterwards
    val usedvarsGS = primitive.detintersection(usedvars, gstatevars)
    // Each v is a single free variable, so substSel turns it into exactly its own selector on gs
    // or ls.
    val initAsgs = varparams.map(v => Asg(v, substSel(v, gstatevars, Nil, ls, gs)))
    // Local and global write-backs are two separate assignments, and each is built only when it
    // has at least one variable, so no empty setter chain is produced.
    val endAsgs = (if(!usedvarsLS.isEmpty)
      List(Asg(ls, stateXovUpdate(usedvarsLS.map(v => (v, v)), ls, gstatevars, substVars = false)))
    else Nil) ::: (if(!usedvarsGS.isEmpty)
      List(Asg(gs, stateXovUpdate(usedvarsGS.map(v => (v, v)), gs, gstatevars, substVars = false)))
    else Nil)
    val cpart = Call(procdecl.proc, fplToApl(procdecl.fpl))
    // Empty assignment blocks are left out instead of producing an empty Parasg1.
    val rpart = if(!endAsgs.isEmpty) Comp(cpart, Parasg1(endAsgs)) else cpart
    if(!initAsgs.isEmpty) Comp(Parasg1(initAsgs), rpart)
    else rpart
  }

  /**
   * Same construction as generateAtomicStepCall, but for global steps. pcf and lsf are excluded
   * from loading, and only global variables are written back. Assigned var parameters that are not
   * global are not copied anywhere after the call.
   */
  def generateGlobalStepCall(decl : LabOpdecl) : Prog = {
    val procdecl = decl.declprocdecl
    val varparams = procdecl.fpl.fvarparams.filterNot(p => (p eq pcf) || (p eq lsf)).distinct

    // local variables that are used and need to be copied to old lstate afterwards
    val usedvars = primitive.detintersection(varparams, procdecl.prog.asgv)
    // global variables that are used and need to be copied to gs0 afterwards
    val usedvarsGS = primitive.detintersection(usedvars, gstatevars)
    val initAsgs = varparams.map(v => Asg(v, substSel(v, gstatevars, Nil, ls, gs)))
    val endAsgs =
      if(!usedvarsGS.isEmpty)
        List(Asg(gs, stateXovUpdate(usedvarsGS.map(v => (v, v)), gs, gstatevars, substVars = false)))
      else Nil
    val cpart = Call(procdecl.proc, fplToApl(procdecl.fpl))
    val rpart = if(endAsgs.isEmpty) cpart else Comp(cpart, Parasg1(endAsgs))
    if(initAsgs.isEmpty) rpart else Comp(Parasg1(initAsgs), rpart)
  }

  /**
   * Value and out parameters are passed as themselves. A var parameter that is threadid is
   * replaced by the thread-id selector applied to ls, so the callee sees the stored thread id.
   */
  private def fplToApl(fpl : Fpl) =
    Apl(fpl.fvalueparams,
      fpl.fvarparams.map(f => if (f eq threadid) exprconstrs.mkopap(tidSel, List(ls)) else f),
      fpl.foutparams)

  /** Theorems **/
  def mkLInvStepTheorem: Theorem = {
    // Step lemma for the local invariant: a thread's lstep from (gs, ls, pcVar) preserves ginv and
    // linv in the post-state (gs0, ls0, pcVar0), and keeps its thread id unchanged.
    val linvImp = exprfuns.mkimp(
      exprfuns.mkcon(exprconstrs.mkopap(ginvOp, List(gs)),
        exprfuns.mkcon(exprconstrs.mkopap(linvOp, List(gs, ls, pcVar)),
          exprconstrs.mkopap(lstepOp, List(gs, ls, pcVar, a, gs0, ls0, pcVar0)))),
      exprfuns.mkcon(exprconstrs.mkopap(ginvOp, List(gs0)),
        exprfuns.mkcon(exprconstrs.mkopap(linvOp, List(gs0, ls0, pcVar0)),
          exprfuns.mkeq(exprconstrs.mkopap(tidSel, List(ls)), exprconstrs.mkopap(tidSel, List(ls0))))))
    Theorem("step-" + linvOp.opsym.name, treeconstrs.mkseq(Nil, List(linvImp)),
      Nil, theoremcomment = "follows from step-VCs for each label")
  }

  def mkLInvOtherStepTheorem: Theorem = {
    // Interference lemma: when the thread owning ls steps from gs to gs1, the local invariant of
    // another thread at (ls0, pcVar0) must still hold over gs1. Its comment names the obligations
    // it is derived from, which depend on whether a rely exists.
    val linvImp = exprfuns.mkimp(
      exprfuns.mkcon(exprconstrs.mkopap(ginvOp, List(gs)),
        exprfuns.mkcon(exprconstrs.mkopap(linvOp, List(gs, ls, pcVar)),
          exprfuns.mkcon(exprconstrs.mkopap(linvOp, List(gs, ls0, pcVar0)),
            exprconstrs.mkopap(lstepOp, List(gs, ls, pcVar, a, gs1, ls1, pcVar1))))),
      exprconstrs.mkopap(linvOp, List(gs1, ls0, pcVar0)))
    Theorem("other-" + linvOp.opsym.name, treeconstrs.mkseq(Nil, List(linvImp)),
      Nil, theoremcomment =
        if(optrely.isEmpty) "follows from other other-VCs for each label"
        else "follows from rely-LInv and stable-LInv")
  }

  /**
   * Only meaningful with a rely: an lstep of the thread owning ls from gs to gs0 satisfies the
   * rely towards any different thread id threadid0.
   */
  def mkLInvRelyTheorem: List[Theorem] = {
    if(optrely.isEmpty)
      return Nil

    val linvImp = exprfuns.mkimp(
      exprfuns.mkcon(exprfuns.mkneg(exprfuns.mkeq(exprconstrs.mkopap(tidSel, List(ls)), threadid0)),
      exprfuns.mkcon(exprconstrs.mkopap(ginvOp, List(gs)),
        exprfuns.mkcon(exprconstrs.mkopap(linvOp, List(gs, ls, pcVar)),
          exprconstrs.mkopap(lstepOp, List(gs, ls, pcVar, a, gs0, ls0, pcVar0))))),
      exprconstrs.mkopap(optrely.get._2, List(gs, threadid0, gs0)))

    val thm = Theorem("rely-" + linvOp.opsym.name, treeconstrs.mkseq(Nil, List(linvImp)),
      Nil, theoremcomment = "follows from rely-VCs for each label")
    List(thm)
  }

  /**
   * Stability lemma under a rely: a rely step of others, keyed by the thread id in ls, preserves
   * linv at (ls, pcVar).
   */
  def mkLInvStableTheorem: List[Theorem] = {
    if(optrely.isEmpty)
      return Nil

    val linvImp = exprfuns.mkimp(
      exprfuns.mkcon(exprconstrs.mkopap(ginvOp, List(gs)),
        exprfuns.mkcon(exprconstrs.mkopap(linvOp, List(gs, ls, pcVar)),
          exprconstrs.mkopap(optrely.get._2, List(gs, exprconstrs.mkopap(tidSel, List(ls)), gs0)))),
      exprconstrs.mkopap(linvOp, List(gs0, ls, pcVar)))

    val thm = Theorem("stable-" + linvOp.opsym.name, treeconstrs.mkseq(Nil, List(linvImp)),
      Nil, theoremcomment = "follows from stable-VCs for each label")
    List(thm)
  }

  /**
   * Global inductiveness: inv over (gs, lsf, pcf) together with one step of the composed state
   * must give inv over (gs0, lsf0, pcf0).
   */
  def mkInvTheorem: Theorem = {
    val invImp = exprfuns.mkimp(
      exprfuns.mkcon(exprconstrs.mkopap(invOp, List(gs, lsf, pcf)),
        exprconstrs.mkopap(stepOp, List(exprconstrs.mkopap(stateOp, List(gs, lsf, pcf)), a,
          exprconstrs.mkopap(stateOp, List(gs0, lsf0, pcf0))))),
      exprconstrs.mkopap(invOp, List(gs0, lsf0, pcf0)))

    Theorem(invOp.opsym.name + "-thm", treeconstrs.mkseq(Nil, List(invImp)),
      Nil, theoremcomment = "follows from step-LInv and otherstep-Linv")
  }

  def mkStepAxiom(globalDecllist: List[LabOpdecl]) : Theorem = {
    // stepExpr is the step relation on whole states. The equation below defines it as a
    // disjunction of one local thread step and the global steps.
    val stepExpr = exprconstrs.mkopap(stepOp, List(
      exprconstrs.mkopap(stateOp, List(gs, lsf, pcf)),
      a,
      exprconstrs.mkopap(stateOp, List(gs0, lsf0, pcf0))))

    // A local step: some thread id, with local state lsf(threadid) and pc pcf(threadid), makes an
    // lstep to new values ls and pcVar. lsf0 and pcf0 are lsf and pcf updated only at that thread
    // id. threadid, ls and pcVar are reused as the existentially bound names.
    val lstepExpr = exprconstrs.mkex(List(threadid, ls, pcVar),
      formulafct.mk_conjunction(List(
        exprconstrs.mkopap(lstepOp, List(gs, exprconstrs.mkap(lsf, List(threadid)), exprconstrs.mkap(pcf, List(threadid)), a,
          gs0, ls, pcVar)),
        exprfuns.mkeq(lsf0, FormulaPattern.FunctionModification(lsf, List(threadid), ls)),
        exprfuns.mkeq(pcf0, FormulaPattern.FunctionModification(pcf, List(threadid), pcVar)))))

    // One disjunct per global declaration: the variable a equals that declaration's action, its
    // precondition holds, and its call program can end with gs0 = gs while every thread's local
    // state and pc stay as they were.
    val gStepExprs = globalDecllist.map(decl => {
      val precondition = if(decl.contract.nonEmpty) decl.contract.get.pre else globalsig.true_op
      formulafct.mk_t_f_conjunction(List(exprfuns.mkeq(a, globalStepAction(decl)),
        substSel(precondition, gstatevars, Nil, ls, gs),
        exprconstrs.mkdia(generateGlobalStepCall(decl),
          formulafct.mk_t_f_conjunction(List(exprfuns.mkeq(gs0, gs), exprfuns.mkeq(lsf0, lsf), exprfuns.mkeq(pcf0, pcf))),
          ExceptionSpecification.default_dia)))
    })

    // With no global declarations the step relation is exactly the local step, so no one-element
    // disjunction is built.
    val stepEq = exprfuns.mkeq(stepExpr,
      if(gStepExprs.nonEmpty) formulafct.mk_t_f_disjunction(lstepExpr::gStepExprs)
      else lstepExpr)
    Theorem(stepOp.opsym.name, treeconstrs.mkseq(Nil, List(stepEq)), Nil, theoremcomment = "")
  }

  /**
   * Uses the declaration's own action expression when present. Otherwise it uses a constant of
   * actionType named by mkglobalActionOpSym for the procedure symbol.
   */
  private def globalStepAction(decl : LabOpdecl) : Expr = {
    if(decl.optaction.nonEmpty) decl.optaction.get
    else
      opxovconstrs.makeop(automatonSpecUtils.mkglobalActionOpSym(decl.declprocdecl.procsym), actionType).toInstOp
  }

  def mkInvAxiom : Theorem = {
    val lsf = opxovconstrs.mkxov(automatonSpecUtils.lstatefVarSym)
    val pcf = opxovconstrs.mkxov(automatonSpecUtils.pcfVarSym)

    // inv holds iff ginv holds and, for every thread id t, lsf(t) stores t as its own thread id
    // and linv holds for t's local state and pc. lsf and pcf are rebuilt here from their symbols,
    // so they name the same variables as the fields.
    val invEquiv = exprfuns.mkequiv(
      exprconstrs.mkopap(invOp, List(gs, lsf, pcf)),
      exprfuns.mkcon(exprconstrs.mkopap(ginvOp, List(gs)),
        exprconstrs.mkall(List(threadid),
          exprfuns.mkcon(
            exprfuns.mkeq(exprconstrs.mkopap(tidSel, List(exprconstrs.mkap(lsf, List(threadid)))), threadid),
            exprconstrs.mkopap(linvOp, List(gs, exprconstrs.mkap(lsf, List(threadid)), exprconstrs.mkap(pcf, List(threadid))))))))
    Theorem(invOp.opsym.name, treeconstrs.mkseq(Nil, List(invEquiv)), Nil, theoremcomment = "")
  }

  def mkGInvAxiom(globalinvariants: List[Expr]): Theorem = {
    val pcf = opxovconstrs.mkxov(automatonSpecUtils.pcfVarSym)
    // ginv is defined as the conjunction of the given global invariants, with global variables
    // read from gs and others from ls.
    val ginvEquiv = exprfuns.mkequiv(
      exprconstrs.mkopap(ginvOp, List(gs)),
        formulafct.mk_t_f_conjunction(globalinvariants.map(x => substSel(x, gstatevars, Nil, ls, gs))))

    Theorem(ginvOp.opsym.name, treeconstrs.mkseq(Nil, List(ginvEquiv)), Nil, theoremcomment = "")
  }

  def mkRelyAxiom: List[Theorem] = {
    if(optrely.isEmpty) return Nil
    // The defining equivalence of the rely operator is its own expression, with threadid standing
    // for the thread parameter and gs0 for the post-state.
    val substrely = substRely(gs, threadid, gs0)
    val relyEquiv = exprfuns.mkequiv(exprconstrs.mkopap(optrely.get._2, List(gs, threadid, gs0)), substrely)
    val thm = Theorem(optrely.get._2.opsym.name, treeconstrs.mkseq(Nil, List(relyEquiv)), Nil, theoremcomment = "")
    List(thm)
  }

  /**
   * Defines lstep: either the deterministic transition through pre and the three step functions,
   * or one of the non-deterministic atomic declarations. Each such declaration fixes pcVar to its
   * label, the variable a to its action and pcVar0 to its return label, requires its precondition,
   * and lets its call program end in gs0 and ls0. Deterministic atomic declarations get no
   * disjunct here and must reach lstep through pre and the step functions.
   */
  def mkLStepAxiom(atomicDecllist: List[LabOpdecl]): Theorem = {

    val indetAtomicExprs = atomicDecllist.filterNot(d => d.declproc.determp).map(decl => {
      val prec = if(decl.contract.nonEmpty) decl.contract.get.pre else globalsig.true_op
      formulafct.mk_t_f_conjunction(List(exprfuns.mkeq(mkpc(decl.optlabel.get), pcVar),
        exprfuns.mkeq(a, atomicStepAction(decl, ls)),
        exprfuns.mkeq(mkpc(automatonSpecUtils.atomicStepReturnLabel(decl)), pcVar0),
        substSel(prec, gstatevars, decl.declprocdecl.fpl.fvalueparams, ls, gs),
        exprconstrs.mkdia(generateAtomicStepCall(decl),
          formulafct.mk_t_f_con(exprfuns.mkeq(gs0, gs), exprfuns.mkeq(ls0, ls)),
          ExceptionSpecification.default_dia)))
    })

    val lstepEq = exprfuns.mkeq(exprconstrs.mkopap(lstepOp, List(gs, ls, pcVar, a, gs0, ls0, pcVar0)),
      formulafct.mk_t_f_disjunction(
        formulafct.mk_conjunction(List(
          exprconstrs.mkopap(preOp, List(gs, ls, pcVar, a)),
          exprfuns.mkeq(ls0, exprconstrs.mkopap(lstepfOp, List(gs, ls, pcVar, a))),
          exprfuns.mkeq(gs0, exprconstrs.mkopap(gstepfOp, List(gs, ls, pcVar, a))),
          exprfuns.mkeq(pcVar0, exprconstrs.mkopap(pcstepfOp, List(gs, ls, pcVar, a))))) :: indetAtomicExprs))

    Theorem(lstepOp.opsym.name, treeconstrs.mkseq(Nil, List(lstepEq)), Nil, theoremcomment = "")
  }

  def mkLInvAxiom(localinvariants: List[(List[String], Expr)],
                  assertionByLabel: Map[String, Expr],
                  internalLabels : List[String]): Theorem = {
    // Each labelled invariant becomes "pcVar is one of its labels implies the invariant", with
    // state variables read from gs and ls.
    val localinvimps = localinvariants.map(x => exprfuns.mkimp(
      formulafct.mk_disjunction(x._1.map(l => exprfuns.mkeq(pcVar, mkpc(l)))),
      substSel(x._2, gstatevars, Nil, ls, gs)))

    // An assertion whose label is itself internal is kept. Otherwise it is copied to every
    // internal label whose last underscore-separated part equals it, for example "L3" to "c1_L3"
    // and "c2_L3". If no internal label matches, the assertion is dropped.
    val assertionByLabelAuxInlined = assertionByLabel.flatMap(lab_ass => {
      // a label found directly is kept, otherwise it is mapped to its inlined copies
      if(internalLabels.contains(lab_ass._1))
        List(lab_ass)
      else {
        val inlined_labels = internalLabels.filter(l => l.split("_").last == lab_ass._1)
        inlined_labels.map(inlab => (inlab, lab_ass._2))
      }})

    val assertionimps = assertionByLabelAuxInlined.map(x => exprfuns.mkimp(
      exprfuns.mkeq(pcVar, mkpc(x._1)),
      substSel(x._2, gstatevars, Nil, ls, gs))).toList

    // linv is defined as the conjunction of all invariant implications and assertion implications.
    val linvEquiv = exprfuns.mkequiv(exprconstrs.mkopap(linvOp, List(gs, ls, pcVar)),
      formulafct.mk_t_f_conjunction(localinvimps:::assertionimps))
    Theorem(linvOp.opsym.name, treeconstrs.mkseq(Nil, List(linvEquiv)), Nil, theoremcomment = "")
  }

  def generateInvokeAxioms(procdecls: List[LabOpdecl]) : List[Theorem] = {
    // Declarations without a label are ignored. Declarations sharing a label are grouped so that
    // each label gets a single pre axiom listing all of them.
    val procLabels = procdecls.map(decl => decl.optlabel.getOrElse("")).filter(x => x.nonEmpty).distinct
    procLabels.flatMap(procLbl => {
      val decls = procdecls.filter(decl => decl.optlabel.getOrElse("") == procLbl)
      // The pre axiom allows exactly the invocation actions of the declarations at this label,
      // each with its precondition.
      val preExpr = formulafct.mk_disjunction(decls.map(decl => invActionForProc(decl)))

      val preAxiom = mkPreTheorem(procLbl, preExpr)

      // lstepf function
      val lstepfAxioms = decls.map(decl => Theorem("lstepf-" + procLbl + "-" + decl.declprocdecl.procsym.name.replace("#", ""),
          treeconstrs.mkseq(Nil, List(invLstepfAxiomForProc(decl, procLbl))), List("s", "ls"), ""))
      // Invocation never changes the global state, so gstepf at this label is the identity on gs
      // for every action.
      val gstepfAxiom = Theorem("gstepf-" + procLbl, treeconstrs.mkseq(Nil, List(
        exprfuns.mkeq(gstepfAp(procLbl, a), gs))), List("s", "ls"), "")

      // pcstepf function
      val pcstepfAxioms = decls.map(decl => Theorem("pcstepf-" + procLbl + "-" + decl.declprocdecl.procsym.name.replace("#", ""),
        treeconstrs.mkseq(Nil, List(invPcstepfAxiomForProc(decl, procLbl))), List("s", "ls"), ""))

      // The step-function axioms of one label are named with the procedure symbol without "#"
      // characters, one pair per declaration.
      preAxiom::gstepfAxiom::(lstepfAxioms:::pcstepfAxioms)
    })
  }

  def mkPreTheorem(label: String, expr: Expr): Theorem = {
    // The type is compared by reference against bool_type. Any other type object raises Typeerror
    // before an axiom is built.
    if(expr.typ ne globalsig.bool_type)
      throw Typeerror(List("Expression for precondition must be of type boolean!"))
    val seq = treeconstrs.mkseq(Nil, List(exprfuns.mkeq(exprconstrs.mkopap(preOp, List(gs, ls, mkpc(label), a)), expr)))
    Theorem("pre-" + label, seq, List("s", "ls"), "")
  }

  /**
   * Invocation action for a procedure. Each value parameter x gets a fresh x0, and the variable a
   * must equal inv<proc>(thread id of ls, x0...) or the declaration's own action. The own action
   * has value parameters renamed to the x0 copies and lstate variables replaced by their selectors
   * on ls. The conjunction is wrapped in an existential over the x0 copies only when there are
   * value parameters.
   */
  private def invActionForProc(decl: LabOpdecl): Expr = {
    val inputVars = decl.declprocdecl.fpl.fvalueparams
    val exVars = inputVars.map(xov => opxovconstrs.mkxov(Symbol(xov.xovsym.name + "0")))
    val lstateSels =
      lstatevars.map(v => exprconstrs.mkopap(opxovconstrs.makeop(automatonSpecUtils.mkSelSym(v.xovsym),
        Type.mkfuntype(List(lstateType), v.typ)), List(ls)))
    val tidSel = exprconstrs.mkopap(opxovconstrs.makeop(automatonSpecUtils.mkSelSym(threadid.xovsym),
      Type.mkfuntype(List(lstateType), threadid.typ)), List(ls))
    // Note that the contract precondition is substituted onto gs and ls without renaming value
    // parameters to their 0 copies.
    val precondition = if(decl.contract.nonEmpty) decl.contract.get.pre else globalsig.true_op

    val expr = {
      if (decl.optaction.isEmpty) {
        val invActionType = Type.mkfuntype(threadid.typ +: inputVars.map(x => x.typ), actionType)
        val invOp = opxovconstrs.makeop(Symbol("inv" + decl.declprocdecl.procsym.name), invActionType)
        formulafct.mk_t_f_con(
          exprfuns.mkeq(a, exprconstrs.mkopap(invOp, tidSel +: exVars)),
          substSel(precondition, gstatevars, Nil, ls, gs))
      }
      else {
        formulafct.mk_t_f_con(
          exprfuns.mkeq(a, decl.optaction.get.subst(inputVars:::lstatevars, exVars:::lstateSels, true, false)),
          substSel(precondition, gstatevars, Nil, ls, gs))
      }
    }
    if(exVars.nonEmpty) exprconstrs.mkex(exVars, expr)
    else expr
  }

  /**
   * At invocation, lstepf stores each value parameter's 0 copy into ls through its setter. For
   * value params x then y this gives set_y(set_x(ls, x0), y0), and the copies match the action's
   * arguments.
   */
  private def invLstepfAxiomForProc(decl: LabOpdecl, procLabel: String): Expr = {
    val inputVars = decl.declprocdecl.fpl.fvalueparams
    val exVars = inputVars.map(xov => opxovconstrs.mkxov(Symbol(xov.xovsym.name + "0")))
    val lstateSels =
      lstatevars.map(v => exprconstrs.mkopap(opxovconstrs.makeop(automatonSpecUtils.mkSelSym(v.xovsym),
        Type.mkfuntype(List(lstateType), v.typ)), List(ls)))
    val tidSel = exprconstrs.mkopap(opxovconstrs.makeop(automatonSpecUtils.mkSelSym(threadid.xovsym),
      Type.mkfuntype(List(lstateType), threadid.typ)), List(ls))
    val invActionAp = {
      if (decl.optaction.isEmpty) {
        val invActionType = Type.mkfuntype(threadid.typ +: inputVars.map(x => x.typ), actionType)
        val invOp = opxovconstrs.makeop(Symbol("inv" + decl.declprocdecl.procsym.name), invActionType)
        exprconstrs.mkopap(invOp, tidSel +: exVars)
      }
      else decl.optaction.get.subst(inputVars:::lstatevars, exVars:::lstateSels, true, false)
    }
    exprfuns.mkeq(
      exprconstrs.mkopap(lstepfOp, List(gs, ls, mkpc(procLabel), invActionAp)),
      inputVars.foldLeft(ls: Expr)((lstate, xov) => {
        val lsUpdateFct = opxovconstrs.makeop(automatonSpecUtils.mkSetSym(xov.xovsym), Type.mkfuntype(List(lstateType, xov.typ), lstateType))
        exprconstrs.mkopap(lsUpdateFct, List(lstate, opxovconstrs.mkxov(Symbol(xov.xovsym.name+"0"))))
      }))
  }

  /**
   * After invocation the pc moves to the first label that progNextLabels finds in the procedure
   * body. The body must yield at least one label, or head throws.
   */
  private def invPcstepfAxiomForProc(decl: LabOpdecl, procLabel: String): Expr = {
    val inputVars = decl.declprocdecl.fpl.fvalueparams
    val exVars = inputVars.map(xov => opxovconstrs.mkxov(Symbol(xov.xovsym.name + "0")))
    val lstateSels =
      lstatevars.map(v => exprconstrs.mkopap(opxovconstrs.makeop(automatonSpecUtils.mkSelSym(v.xovsym),
        Type.mkfuntype(List(lstateType), v.typ)), List(ls)))
    val tidSel = exprconstrs.mkopap(opxovconstrs.makeop(automatonSpecUtils.mkSelSym(threadid.xovsym),
      Type.mkfuntype(List(lstateType), threadid.typ)), List(ls))
    val invActionAp = {
      if (decl.optaction.isEmpty) {
        val invActionType = Type.mkfuntype(threadid.typ +: inputVars.map(x => x.typ), actionType)
        val invOp = opxovconstrs.makeop(Symbol("inv" + decl.declprocdecl.procsym.name), invActionType)
        exprconstrs.mkopap(invOp, tidSel +: exVars)
      }
      else decl.optaction.get.subst(inputVars:::lstatevars, exVars:::lstateSels, true, false)
    }
    exprfuns.mkeq(exprconstrs.mkopap(pcstepfOp, List(gs, ls, mkpc(procLabel), invActionAp)),
      mkpc(automatonSpecUtils.progNextLabels(decl.declprocdecl.prog).head))
  }

  def generateDetermAtomicAxioms(decllist : List[LabOpdecl]) : List[Theorem] = {
    // Groups declarations by label, keeping the order of first occurrence. optlabel.get requires
    // every declaration here to be labelled.
    val declByLabel = decllist.map(decl => decl.optlabel.get).distinct.map(lab => (lab, decllist.filter(decl => decl.optlabel.get == lab)))
    val pres = declByLabel.map({case (label, decls) =>
      // pre at a label holds iff the variable a is one of the declarations' atomic actions and
      // that declaration's precondition holds, with value parameters left free.
      val disElems = decls.map(decl => {
        val prec = if(decl.contract.nonEmpty) decl.contract.get.pre else globalsig.true_op
        formulafct.mk_t_f_con(
          exprfuns.mkeq(a, atomicStepAction(decl, ls)),
          substSel(prec, gstatevars, decl.declprocdecl.fpl.fvalueparams, ls, gs))})

      val expr = exprfuns.mkeq(exprconstrs.mkopap(preOp, List(gs, ls, mkpc(label), a)), formulafct.mk_t_f_disjunction(disElems))
      Theorem("pre-" + label, treeconstrs.mkseq(Nil, List(expr)), List("s", "ls"), "")})

    val stepfuncs = decllist.flatMap(decl => {
      val lab = decl.optlabel.get
      val call = generateAtomicStepCall(decl)
      val act = atomicStepAction(decl, ls)

      // lstepf for the atomic action is pinned to ls0, and the diamond states that the call
      // program can end with local state ls0. Together they define the step function by the call's
      // result.
      val laxiom = exprfuns.mkeq(lstepfAp(lab, act), ls0)
      val ldesc = exprconstrs.mkdia(call, exprfuns.mkeq(ls0, ls), ExceptionSpecification.default_dia)

      val lAx =Theorem("lstepf-" + lab + "-" + decl.declname,
        treeconstrs.mkseq(Nil, List(formulafct.mk_t_f_con(laxiom, ldesc))), Nil, theoremcomment = "")

      // Same construction for gstepf, with gs0 bound as the call's final global state.
      val gaxiom = exprfuns.mkeq(gstepfAp(lab, act), gs0)
      val gdesc = exprconstrs.mkdia(call, exprfuns.mkeq(gs0, gs), ExceptionSpecification.default_dia)

      val gAx =Theorem("gstepf-" + lab + "-" + decl.declname,
        treeconstrs.mkseq(Nil, List(formulafct.mk_t_f_con(gaxiom, gdesc))), Nil, theoremcomment = "")

      // pcstepf jumps to the return label computed by atomicStepReturnLabel, independent of the
      // state.
      val pcaxiom = exprfuns.mkeq(pcstepfAp(lab, act), mkpc(automatonSpecUtils.atomicStepReturnLabel(decl)))
      val pcAx = Theorem("pcstepf-" + lab + "-" + decl.declname,
        treeconstrs.mkseq(Nil, List(pcaxiom)), List("s", "ls"), theoremcomment = "")

      List(lAx, gAx, pcAx)
    })
    pres:::stepfuncs
  }

  /**
   * An explicit action gets threadid replaced by the thread-id selector on lsExpr. Otherwise the
   * action is a constant built from mkatomicActionOpSym, applied to that selector, the value
   * parameters and 0 copies of the out parameters.
   */
  private def atomicStepAction(decl: LabOpdecl, lsExpr: Expr): Expr = {
    val tidSel = exprconstrs.mkopap(opxovconstrs.makeop(automatonSpecUtils.mkSelSym(threadid.xovsym),
      Type.mkfuntype(List(lstateType), threadid.typ)), List(lsExpr))
    if (decl.optaction.nonEmpty) decl.optaction.get.subst(List(threadid), List(tidSel), true, false)
    else {
      val inVars = decl.declprocdecl.fpl.fvalueparams
      val outVars = mkExVars(decl.declprocdecl.fpl.foutparams)
      val atomicActionType = Type.mkfuntype(threadid.typ +: inVars.map(x => x.typ) ::: outVars.map(x => x.typ), actionType)
      val atomicOp = opxovconstrs.makeop(automatonSpecUtils.mkatomicActionOpSym(decl.declprocdecl.procsym), atomicActionType)
      exprconstrs.mkopap(atomicOp, tidSel +: inVars:::outVars)
    }
  }

  /**
   * Wraps a single-action step into a TransitionAxiom whose lstepf and gstepf maps each hold
   * exactly one entry, keyed by the given action.
   */
  def mkSingleActionTransitionAxiom(label : String,
                                    nextLabels : List[String],
                                    action : Expr,
                                    pre : Expr,
                                    lstepf : Expr,
                                    gstepf : Expr,
                                    pc : Expr) : TransitionAxiom = {
    TransitionAxiom(label, nextLabels, pre,
      Map((action, lstepf)), Map((action, gstepf)), pc,
      preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType)
  }

  def generateTransitionAxioms(procdecl : Procdecl, auxDecls : List[LabOpdecl]) : List[TransitionAxiom] = {
    // Inlining runs first, so the walker sees auxiliary bodies as ordinary labelled code. The walk
    // starts with no label, no following label and an empty return stack.
    val newProg = inlineAuxiliaryCalls(procdecl.prog, "", procdecl, auxDecls, None, None)
    generateTransitionAxioms_h(newProg, "", "", Nil, procdecl, None)
  }

  /**
   * Replaces each call to an auxiliary procedure, matched by reference on declproc, with its body
   * preceded by value-parameter assignments. Labels in the inlined body get the caller's label
   * prefixed. Unchanged subtrees are returned as the same object, so callers compare with eq to
   * avoid rebuilding. Atomic, Await and assignment programs are never searched for calls.
   */
  def inlineAuxiliaryCalls(currProg : Prog, currLabel : String, currProcdecl : Procdecl, auxDecls : List[LabOpdecl], currCall : Option[Call], callerLabel : Option[String]) : Prog = {
    currProg match {
      case Comp(prog1, prog2) =>
        val nprog1 = inlineAuxiliaryCalls(prog1, currLabel, currProcdecl, auxDecls, currCall, callerLabel)
        val nprog2 = inlineAuxiliaryCalls(prog2, currLabel, currProcdecl, auxDecls, currCall, callerLabel)
        if((prog1 eq nprog1) && (prog2 eq nprog2)) currProg else Comp(nprog1, nprog2)
      case Parasg1(_) => currProg
      case Skip | Abort => currProg
      // Calls inside an atomic block stay calls and are not inlined.
      case Atomic(_, vl, prog) => currProg
      case Await(_) => currProg
      // Only calls of auxiliary procedures are expanded. Calls to other procedures are kept.
      case Call(proc, apl) => val auxDecl = auxDecls.find(decl => decl.declproc eq proc)
        if(auxDecl.isEmpty) currProg
        else {
          // The label of the enclosing statement becomes the prefix. Nested inlining stacks
          // prefixes: caller label "A", aux label "B", then a call in B to a procedure labelled
          // "C" gives "A_B" and then "A_B_C".
          val newCallerLabel = Some(currLabel)
          val asgs = (auxDecl.get.declprocdecl.fpl.fvalueparams zip apl.avalueparams).map(p => Asg(p._1, p._2))
          val inlinedCall = inlineAuxiliaryCalls(auxDecl.get.declprocdecl.prog, "", auxDecl.get.declprocdecl, auxDecls, Some(currProg.asInstanceOf[Call]), newCallerLabel)
          // The result is always a Comp, with Skip when there are no value parameters. The
          // labelled-program case relies on this shape to put the caller's label on the first
          // part.
          if(asgs.nonEmpty) Comp(Parasg1(asgs), inlinedCall)
          else Comp(Skip, inlinedCall)
        }
      case Let(vdl, prog) =>
        val nprog = inlineAuxiliaryCalls(prog, currLabel, currProcdecl, auxDecls, currCall, callerLabel)
        if(prog eq nprog) currProg else Let(vdl, nprog)
      case Itllet(vdl, prog) =>
        val nprog = inlineAuxiliaryCalls(prog, currLabel, currProcdecl, auxDecls, currCall, callerLabel)
        if(prog eq nprog) currProg else Itllet(vdl, nprog)
      case Loop(prog, _) => ???
      case While(bxp, prog) =>
        val nprog = inlineAuxiliaryCalls(prog, currLabel, currProcdecl, auxDecls, currCall, callerLabel)
        if(prog eq nprog) currProg else While(bxp, nprog)
      case Itlwhile(bxp, prog) =>
        val nprog = inlineAuxiliaryCalls(prog, currLabel, currProcdecl, auxDecls, currCall, callerLabel)
        if(prog eq nprog) currProg else Itlwhile(bxp, nprog)
      case If(bxp, prog1, prog2) => val nprog1 = inlineAuxiliaryCalls(prog1, currLabel, currProcdecl, auxDecls, currCall, callerLabel)
        val nprog2 = inlineAuxiliaryCalls(prog2, currLabel, currProcdecl, auxDecls, currCall, callerLabel)
        if((prog1 eq nprog1) && (prog2 eq nprog2)) currProg else If(bxp, nprog1, nprog2)
      case Itlif(bxp, prog1, prog2) =>
        val nprog1 = inlineAuxiliaryCalls(prog1, currLabel, currProcdecl, auxDecls, currCall, callerLabel)
        val nprog2 = inlineAuxiliaryCalls(prog2, currLabel, currProcdecl, auxDecls, currCall, callerLabel)
        if((prog1 eq nprog1) && (prog2 eq nprog2)) currProg else Itlif(bxp, nprog1, nprog2)
      case Por(prog1, prog2) =>
        val nprog1 = inlineAuxiliaryCalls(prog1, currLabel, currProcdecl, auxDecls, currCall, callerLabel)
        val nprog2 = inlineAuxiliaryCalls(prog2, currLabel, currProcdecl, auxDecls, currCall, callerLabel)
        if((prog1 eq nprog1) && (prog2 eq nprog2)) currProg else Por(nprog1, nprog2)
      case Itlpor(prog1, prog2) =>
        val nprog1 = inlineAuxiliaryCalls(prog1, currLabel, currProcdecl, auxDecls, currCall, callerLabel)
        val nprog2 = inlineAuxiliaryCalls(prog2, currLabel, currProcdecl, auxDecls, currCall, callerLabel)
        if((prog1 eq nprog1) && (prog2 eq nprog2)) currProg else Itlpor(nprog1, nprog2)
      case Choose(choosevl, bxp, prog, prog2) =>
        val nprog1 = inlineAuxiliaryCalls(prog, currLabel, currProcdecl, auxDecls, currCall, callerLabel)
        val nprog2 = inlineAuxiliaryCalls(prog2, currLabel, currProcdecl, auxDecls, currCall, callerLabel)
        if((prog eq nprog1) && (prog2 eq nprog2)) currProg else Choose(choosevl, bxp, nprog1, nprog2)
      case Itlchoose(choosevl, bxp, prog, prog2) =>
        val nprog1 = inlineAuxiliaryCalls(prog, currLabel, currProcdecl, auxDecls, currCall, callerLabel)
        val nprog2 = inlineAuxiliaryCalls(prog2, currLabel, currProcdecl, auxDecls, currCall, callerLabel)
        if((prog eq nprog1) && (prog2 eq nprog2)) currProg else Itlchoose(choosevl, bxp, nprog1, nprog2)
      case LabelledProg(label, assertion, optaction, prog) =>
        prog match {
          // a return to the caller becomes the assignment of the output parameters
          case ReturnProg(optrlbl, _) if optrlbl.nonEmpty && optrlbl.get == "toCaller" =>
            // A return to the caller becomes an assignment of the callee's formal out parameters
            // to the caller's actual out parameters. This needs currCall to be set, which holds
            // only inside an inlined body, and each actual out parameter must be a variable for
            // the cast to succeed.
            val nlbl = if(callerLabel.nonEmpty) callerLabel.get +"_"+ label else label
            val asgs = currCall.get.apl.aoutparams.zip(currProcdecl.fpl.foutparams).map(p => Asg(p._1.asInstanceOf[Xov], p._2))
            if(asgs.nonEmpty) LabelledProg(nlbl, assertion, optaction, Parasg1(asgs))
            else LabelledProg(nlbl, assertion, optaction, Skip)
          case ReturnProg(_, _) => currProg
          // Inside an inlined body the label gets the caller prefix. Outside one, callerLabel is
          // None and the label is kept.
          case _ => val nlbl = if(callerLabel.nonEmpty) callerLabel.get +"_"+ label else label
            val nprog = inlineAuxiliaryCalls(prog, nlbl, currProcdecl, auxDecls, currCall, callerLabel)
            // an inlined call keeps the label on its first part
            nprog match {
              // Placing the label on the first part makes the labelled transition perform the
              // parameter passing, so the inlined body's own labels follow it.
              case Comp(inlineProg1, inlineProg2) =>
                Comp(LabelledProg(nlbl, assertion, optaction, inlineProg1), inlineProg2)
              case _ => LabelledProg(nlbl, assertion, optaction, nprog)
            }
        }
      case _ => ??? // TryCatch, Throw and other programs are not supported
    }
  }

  /**
   * Walks a program and collects its transition axioms. label is the label this step belongs to,
   * and "" means none. nextCompLabel is the label of the following statement in the enclosing
   * sequence. retLabels is a stack of labels to continue at when a nested block ends.
   */
  def generateTransitionAxioms_h(this_prog : Prog,
                                 label : String,
                                 nextCompLabel : String,
                                 retLabels : List[String],
                                 procdecl : Procdecl,
                                 customAction: Option[Expr]) : List[TransitionAxiom] = {
    this_prog match {
      case Comp(_, _) =>
        // Windows of three over the components, padded with two Nones, give each component its
        // next two successors. For example [p1, p2] becomes (p1, Some p2, None) and (p2, None,
        // None).
        val slidingComps = (this_prog.comp_to_list.map(p => Some(p)) ::: List(None, None)).sliding(3)
        val comps = slidingComps.map(cmp => (cmp(0).get, cmp(1), cmp(2))).toList
        comps.flatMap({case (prog, optprog2, optprog3) =>
          // A labelled await and the statement right after it form one transition. That statement
          // must exist because of optprog2.get. The axiom's next label is the label of the
          // component after it, or the top of the return stack.
          if(prog.labelledprogp && prog.prog.awaitp) {
            val nextLbl = {
              if(optprog3.isDefined) optprog3.get.label
              else if(!retLabels.isEmpty) retLabels.head
              else ""
            }
            List(generateAwaitAxiom(prog.label, prog.prog.bxp, optprog2.get, nextLbl, procdecl, prog.optaction))
          }
          else {
            val nextLbl = {
              // A component's successor is the first label reached in the next component. The last
              // component continues at the top of the return stack, or "" when the stack is empty.
              if(optprog2.isDefined) automatonSpecUtils.progNextLabels(optprog2.get).head
              else if(!retLabels.isEmpty) retLabels.head
              else ""
            }
            val updatedRets = {
              // The last component consumes the top of the return stack, so the stack is popped
              // for it.
              if(optprog2.isDefined) retLabels
              else if(!retLabels.isEmpty) retLabels.tail
              else retLabels
            }
            // Components are walked with an empty label because a component that needs a label is
            // itself a LabelledProg.
            generateTransitionAxioms_h(prog, "", nextLbl, updatedRets, procdecl, None)
          }
        })
      case Parasg1(_) | Skip | Abort | Atomic(_, _, _) | Call(_, _) =>
        // Simple statements produce one axiom that continues at the next statement, or at the top
        // of the return stack when the sequence ends here.
        val nextLabel = {
          if(nextCompLabel.nonEmpty) nextCompLabel
          else if(retLabels.nonEmpty) retLabels.head
          else ""
        }
        generateSingleProgStepAxiom(this_prog, label, nextLabel, procdecl, customAction).toList
      case Let(_, _) | Itllet(_, _) =>
        val updatedRets = {
          if(nextCompLabel.nonEmpty) retLabels
          else if(retLabels.nonEmpty) retLabels.tail
          else retLabels
        }
        val nextLabel = {
          if(nextCompLabel.nonEmpty) nextCompLabel
          else if(retLabels.nonEmpty) retLabels.head
          else ""
        }
        // A let produces a step for its bindings. Its body is then walked with the let's successor
        // pushed onto the stack, so the body's last statement continues there.
        generateSingleProgStepAxiom(this_prog, label, nextLabel, procdecl, customAction).toList ::: (
          generateTransitionAxioms_h(this_prog.prog, "", "", nextLabel::updatedRets, procdecl, None))
      case If(_, _, _) | Itlif(_, _, _) | Por(_, _) | Itlpor(_, _) =>
        val updatedRets = {
          if(nextCompLabel.nonEmpty) retLabels
          else if(retLabels.nonEmpty) retLabels.tail
          else retLabels
        }
        val nextLabel = {
          if(nextCompLabel.nonEmpty) nextCompLabel
          else if(retLabels.nonEmpty) retLabels.head
          else ""
        }
        // Both branches are walked with the same successor pushed, so either branch rejoins the
        // statement after the conditional.
        generateSingleProgStepAxiom(this_prog, label, nextLabel, procdecl, customAction).toList ::: (
          generateTransitionAxioms_h(this_prog.prog1, "", "", nextLabel::updatedRets, procdecl, None)) ::: (
          generateTransitionAxioms_h(this_prog.prog2, "", "", nextLabel::updatedRets, procdecl, None))
      case Choose(vl, bxp, prog1, prog2) =>
        val updatedRets = {
          if(nextCompLabel.nonEmpty) retLabels
          else if(retLabels.nonEmpty) retLabels.tail
          else retLabels
        }
        val nextLabel = {
          if(nextCompLabel.nonEmpty) nextCompLabel
          else if(retLabels.nonEmpty) retLabels.head
          else ""
        }
        generateSingleProgStepAxiom(this_prog, label, nextLabel, procdecl, customAction).toList ::: (
          generateTransitionAxioms_h(this_prog.prog, "", "", nextLabel::updatedRets, procdecl, None)) ::: (
          generateTransitionAxioms_h(this_prog.prog2, "", "", nextLabel::updatedRets, procdecl, None))
      case Itlchoose(vl, bxp, prog1, prog2) =>
        val updatedRets = {
          if(nextCompLabel.nonEmpty) retLabels
          else if(retLabels.nonEmpty) retLabels.tail
          else retLabels
        }
        val nextLabel = {
          if(nextCompLabel.nonEmpty) nextCompLabel
          else if(retLabels.nonEmpty) retLabels.head
          else ""
        }
        generateSingleProgStepAxiom(this_prog, label, nextLabel, procdecl, customAction).toList ::: (
          generateTransitionAxioms_h(this_prog.prog, "", "", nextLabel::updatedRets, procdecl, None)) ::: (
          generateTransitionAxioms_h(this_prog.prog2, "", "", nextLabel::updatedRets, procdecl, None))
      case While(_, _) | Itlwhile(_, _) =>
        val updatedRets = {
          if(nextCompLabel.nonEmpty) retLabels
          else if(retLabels.nonEmpty) retLabels.tail
          else retLabels
        }
        val nextLabel = {
          if(nextCompLabel.nonEmpty) nextCompLabel
          else if(retLabels.nonEmpty) retLabels.head
          else ""
        }
        // The loop body is walked with the loop's own label pushed, so after the body control
        // returns to the loop test.
        generateSingleProgStepAxiom(this_prog, label, nextLabel, procdecl, customAction).toList ::: (
          generateTransitionAxioms_h(this_prog.prog, "", "", label::updatedRets, procdecl, None))
      case LabelledProg(label, assertion, optaction, prog) =>
        prog match {
          // A labelled return produces an axiom with no next labels. Its action is the ret action
          // carrying the thread id and out parameters, and it leaves ls and gs unchanged and sets
          // the pc to the return label. returnlabel.get requires a return label.
          case ret: ReturnProg => val retlabel = ret.returnlabel.get
            val retAction = preReturnAction(threadid, gstatevars, procdecl)
            List(mkSingleActionTransitionAxiom(label, Nil, retAction, exprfuns.mkeq(a, retAction), ls, gs, mkpc(retlabel)))
          case _ =>
            val nextLabel = {
              if(nextCompLabel.nonEmpty) nextCompLabel
              else if(retLabels.nonEmpty) retLabels.head
              else ""
            }

            // The label and any custom action are passed down to the wrapped program, which
            // produces the actual axiom.
            generateTransitionAxioms_h(prog, label, nextLabel, retLabels, procdecl, optaction)
        }
      // A bare await produces nothing here. Its axiom is created from the enclosing sequence
      // together with its successor.
      case Await(bxp) => Nil // this is handled by the Comp case
      case Loop(_, _) => ???
      // relevant cases are included in Await and Comp
      case ReturnProg(_, _) => Nil
      // nothing to do for these cases
      case _ => Nil
    }
  }

  /**
   * Builds the axiom for the first atomic step of a program at a label. It returns None for an
   * empty label, for an await, for a call to a procedure outside basePdecls, and for unsupported
   * programs. The Itl variants fuse a test or binding with the first step of the chosen
   * sub-program into one axiom.
   */
  def generateSingleProgStepAxiom(this_prog : Prog,
                                  label : String,
                                  nextCompLabel : String,
                                  procdecl : Procdecl,
                                  customAction: Option[Expr]) : Option[TransitionAxiom] = {

    label match {
      case "" => None
      case _ => this_prog match {
        case Parasg1(assignlist) =>
          // Targets that are global variables update gs and all others update ls. Right-hand sides
          // are read from the pre-state selectors.
          val asgExprs = assignAxioms(label, assignlist)
          Some(mkSingleActionTransitionAxiom(label, List(nextCompLabel), substAction(customAction),
            exprfuns.mkeq(a, substAction(customAction)), asgExprs._1, asgExprs._2, mkpc(nextCompLabel)))

        // Skip moves only the pc. The action defaults to tau unless the label supplies one.
        case Skip => Some(mkSingleActionTransitionAxiom(label, List(nextCompLabel), substAction(customAction),
          exprfuns.mkeq(a, substAction(customAction)), ls, gs, mkpc(nextCompLabel)))

        // Abort keeps the pc at its own label and leaves the state unchanged.
        case Abort =>
          Some(mkSingleActionTransitionAxiom(label, List(label), substAction(customAction),
            exprfuns.mkeq(a, substAction(customAction)), ls, gs, mkpc(label)))

        case Await(bxp) => None // await cases handled by compositional case

        case Let(vdl, prog) =>
          val nextLbl = automatonSpecUtils.progNextLabels(prog).head
          // Let-bound variables are stored in ls through setters, and the step continues at the
          // first label of the body.
          Some(mkSingleActionTransitionAxiom(label, List(nextLbl), substAction(customAction),
            exprfuns.mkeq(a, substAction(customAction)),
            stateXovUpdate(vdl.map(d => (d.vari, d.term.toExpr)), ls, gstatevars, substVars = true), gs, mkpc(nextLbl)))

        case Itllet(vdl, prog) =>
          // The body's first step becomes this label's step. Its local updates are rewritten so
          // that ls already contains the let bindings.
          val progAx = generateSingleProgStepAxiom(prog, label, nextCompLabel, procdecl, customAction).getOrElse(
            throw Typeerror(List("Illegal program " + prettyprint.xpp(prog) + " in generateAxiomForSingleProg")))
          val updatedLs = stateXovUpdate(vdl.map(d => (d.vari, d.term.toExpr)), ls, gstatevars, substVars = true)

          Some(TransitionAxiom(label, progAx.nextLabels,
            progAx.pre, progAx.lstepfExprs.mapValues(e => e.subst_trm(ls, updatedLs)),
            progAx.gstepfExprs, progAx.pc,
            preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))

        case If(bxp, prog1, prog2) =>
          val nextLbl1 = automatonSpecUtils.progNextLabels(prog1).head
          val nextLbl2 = automatonSpecUtils.progNextLabels(prog2).head
          // The pc goes to the first label of the then or else branch, decided by the test over
          // state selectors. Data state is unchanged.
          Some(mkSingleActionTransitionAxiom(label, nextLbl1 :: List(nextLbl2), substAction(customAction),
            exprfuns.mkeq(a, substAction(customAction)), ls, gs,
            pcBranchExpr(label, substSel(bxp, gstatevars, Nil, ls, gs), nextLbl1, nextLbl2)))

        case Itlif(bxp, prog1, prog2) =>
          val prog1Ax = generateSingleProgStepAxiom(prog1, label, nextCompLabel, procdecl, customAction).getOrElse(
            throw Typeerror(List("Illegal program " + prettyprint.xpp(prog1) + " in generateAxiomForSingleProg")))
          val prog2Ax = generateSingleProgStepAxiom(prog2, label, nextCompLabel, procdecl, customAction).getOrElse(
            throw Typeerror(List("Illegal program " + prettyprint.xpp(prog2) + " in generateAxiomForSingleProg")))
          val sbxp = substSel(bxp, gstatevars, Nil, ls, gs)

          // The test and the first step of the taken branch are fused. Precondition, update maps
          // and pc are each an if-then-else on the test, unless both sides coincide.
          Some(TransitionAxiom(label, primitive.detunion(prog1Ax.nextLabels, prog2Ax.nextLabels),
            mkIteIfRequired(sbxp, prog1Ax.pre, prog2Ax.pre),
            mkIteIfRequired(sbxp, prog1Ax.lstepfExprs, prog2Ax.lstepfExprs, ls),
            mkIteIfRequired(sbxp, prog1Ax.gstepfExprs, prog2Ax.gstepfExprs, gs),
            mkIteIfRequired(sbxp, prog1Ax.pc, prog2Ax.pc),
            preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))

        case Choose(choosevl, bxp, prog1, prog2) =>
          val nextLbl1 = automatonSpecUtils.progNextLabels(prog1).head
          val nextLbl2 = automatonSpecUtils.progNextLabels(prog2).head
          // The precondition and pc come from preChooseActionExpr and pcChooseExpr. ls receives
          // the chosen values under the choose action and stays unchanged under tau. gs is
          // unchanged for every action.
          Some(TransitionAxiom(label, nextLbl1::List(nextLbl2),
            preChooseActionExpr(label, choosevl, bxp),
            lsChooseExprs(label, choosevl),
            Map[Expr, Expr]((a, gs)),
            pcChooseExpr(label, nextLbl1, nextLbl2, choosevl),
            preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))

        case Itlchoose(choosevl, bxp, prog1, prog2) =>
          val progAx = generateSingleProgStepAxiom(prog1, label, nextCompLabel, procdecl, customAction).getOrElse(
            throw Typeerror(List("Illegal program " + prettyprint.xpp(prog1) + " in generateAxiomForSingleProg")))
          val prog2Ax = generateSingleProgStepAxiom(prog2, label, nextCompLabel, procdecl, customAction).getOrElse(
            throw Typeerror(List("Illegal program " + prettyprint.xpp(prog2) + " in generateAxiomForSingleProg")))

          val chooseActionType = Type.mkfuntype(choosevl.map(x => x.typ), actionType)
          val chooseAction = opxovconstrs.makeop(Symbol("choose" + label.split("_").last), chooseActionType)
          val chooseEx = mkExVars(choosevl)
          val chooseAssigns =  choosevl.zip(chooseEx)
          val updatedLs = stateXovUpdate(chooseAssigns, ls, Nil, substVars = false)

          // The else branch runs under tau, so prog2's entries keyed by the variable a are rekeyed
          // to tau. The choose action takes the update from the first entry of prog1's map, with
          // ls already holding the chosen values.
          Some(TransitionAxiom(label, primitive.detunion(progAx.nextLabels, prog2Ax.nextLabels),
            preItlChooseActionExpr(label, choosevl, bxp, prog2Ax),
            prog2Ax.lstepfExprs.toList.map(
              action_lstepf => if(action_lstepf._1.eql_mod_ac(a)) (tau, action_lstepf._2) else action_lstepf).toMap
              + ((exprconstrs.mkopap(chooseAction, chooseEx),
              progAx.lstepfExprs.mapValues(e => e.subst_trm(ls, updatedLs)).toList.head._2)),
            prog2Ax.gstepfExprs.toList.map(
              action_gstepf => if(action_gstepf._1.eql_mod_ac(a)) (tau, action_gstepf._2) else action_gstepf).toMap
              + ((exprconstrs.mkopap(chooseAction, chooseEx),
              progAx.gstepfExprs.mapValues(e => e.subst_trm(ls, updatedLs)).toList.head._2)),
            mkIteIfRequired(
              exprconstrs.mkex(chooseEx, exprfuns.mkeq(a, exprconstrs.mkopap(chooseAction, chooseEx))),
              progAx.pc, prog2Ax.pc),
            preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))

        case Por(prog1, prog2) =>
          val nextLbl1 = automatonSpecUtils.progNextLabels(prog1).head
          val nextLbl2 = automatonSpecUtils.progNextLabels(prog2).head
          // The action is the variable a itself, restricted by preOrActionExpr to orL(true) or
          // orL(false). The pc goes to the first branch for true.
          Some(mkSingleActionTransitionAxiom(label, nextLbl1::List(nextLbl2), a,
            preOrActionExpr(label), ls, gs, pcOrExpr(label, nextLbl1, nextLbl2)))

        case Itlpor(prog1, prog2) =>
          val prog1Ax = generateSingleProgStepAxiom(prog1, label, nextCompLabel, procdecl, customAction).getOrElse(
            throw Typeerror(List("Illegal program " + prettyprint.xpp(prog1) + " in generateAxiomForSingleProg")))
          val prog2Ax = generateSingleProgStepAxiom(prog2, label, nextCompLabel, procdecl, customAction).getOrElse(
            throw Typeerror(List("Illegal program " + prettyprint.xpp(prog2) + " in generateAxiomForSingleProg")))

          val orActionType = Type.mkfuntype(List(globalsig.bool_type), actionType)
          val realLabel = label.split("_").last
          val orOp = opxovconstrs.makeop(Symbol("or" + realLabel), orActionType)
          // This test on the variable a selects prog1's first step for orL(true) and prog2's
          // otherwise, inside each fused if-then-else.
          val bxp = exprfuns.mkeq(a, exprconstrs.mkopap(orOp, List(globalsig.true_op)))

          Some(TransitionAxiom(label, primitive.detunion(prog1Ax.nextLabels, prog2Ax.nextLabels),
            preOrActionExpr(label),
            mkIteIfRequired(bxp, prog1Ax.lstepfExprs, prog2Ax.lstepfExprs, ls),
            mkIteIfRequired(bxp, prog1Ax.gstepfExprs, prog2Ax.gstepfExprs, gs),
            mkIteIfRequired(bxp, prog1Ax.pc, prog2Ax.pc),
            preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))

        case While(bxp, prog) =>
          val nextLbl = automatonSpecUtils.progNextLabels(prog).head
          // A while test jumps into the body's first label or to the statement after the loop.
          Some(mkSingleActionTransitionAxiom(label, List(nextLbl, nextCompLabel), substAction(customAction),
            exprfuns.mkeq(a, substAction(customAction)), ls, gs,
            pcBranchExpr(label, substSel(bxp, gstatevars, Nil, ls, gs), nextLbl, nextCompLabel)))

        case Itlwhile(bxp, prog) =>
          // The body's first step continues at the loop label itself. get throws if the body
          // yields no step.
          val progAx = generateSingleProgStepAxiom(prog, label, label, procdecl, customAction).get
          val sbxp = substSel(bxp, gstatevars, Nil, ls, gs)

          // When the test is false, the step only requires the usual action, leaves ls and gs
          // unchanged, and goes to the statement after the loop.
          Some(TransitionAxiom(label, nextCompLabel::progAx.nextLabels,
            mkIteIfRequired(sbxp, progAx.pre, exprfuns.mkeq(a, substAction(customAction))),
            mkIteIfRequired(sbxp, progAx.lstepfExprs, Map[Expr, Expr]((a, ls)), ls),
            mkIteIfRequired(sbxp, progAx.gstepfExprs, Map[Expr, Expr]((a, gs)), gs),
            mkIteIfRequired(sbxp, progAx.pc, mkpc(nextCompLabel)),
            preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType))

        case Comp(prog1, prog2) =>
          // Only the first component counts. Its successor is the first label of the remaining
          // components.
          generateSingleProgStepAxiom(prog1, label, automatonSpecUtils.progNextLabels(prog2).head, procdecl, customAction)

        case Atomic(_, bxp, prog) =>
          val atomicVars = prog.vars
          val atomicAsgv = prog.asgv

          // The action records the variables read by the block and fresh 0 copies of those it
          // assigns. ls and gs take the 0 copies through setters. Assigned variables that are in
          // neither lstatevars nor gstatevars are not stored.
          val act = atomicActionExpr(label, atomicVars, atomicAsgv)
          val preEx = preAtomicActionExpr(label, atomicVars, atomicAsgv, bxp, prog)
          val lsEx = stateXovUpdate(
            atomicAsgv.filter(x => lstatevars.contains(x)).map(v => (v, Xov(Symbol(v.xovsym.name+"0"), v.typ, v.flexiblep))),
            ls, gstatevars, substVars = false)
          val gsEx = stateXovUpdate(
            atomicAsgv.filter(x => gstatevars.contains(x)).map(v => (v, Xov(Symbol(v.xovsym.name+"0"), v.typ, v.flexiblep))),
            gs, gstatevars, substVars = false)
          Some(mkSingleActionTransitionAxiom(label, List(nextCompLabel), act, preEx, lsEx, gsEx, mkpc(nextCompLabel)))

        case Call(proc, apl) =>
          val pdeclOpt = basePdecls.find(p => p.proc eq proc)
          if(pdeclOpt.isEmpty) None
          else {
            val pdecl = pdeclOpt.get

            // Var and out parameters of the called procedure receive fresh 0 copies, which are
            // split into ls or gs updates by membership in gstatevars.
            val act = callActionExpr(label, pdecl.fpl)
            val preEx = preCallActionExpr(label, apl, pdecl)
            val lsEx = stateXovUpdate(
              (pdecl.fpl.fvarparams:::pdecl.fpl.foutparams).zip(mkExVars(pdecl.fpl.fvarparams):::mkExVars(pdecl.fpl.foutparams))
                .filterNot(p => gstatevars.contains(p._1)),
              ls, gstatevars, substVars = false)
            val gsEx = stateXovUpdate(
              (pdecl.fpl.fvarparams:::pdecl.fpl.foutparams).zip(mkExVars(pdecl.fpl.fvarparams):::mkExVars(pdecl.fpl.foutparams))
                .filter(p => gstatevars.contains(p._1)),
              gs, gstatevars, substVars = false)
            Some(mkSingleActionTransitionAxiom(label, List(nextCompLabel), act, preEx, lsEx, gsEx, mkpc(nextCompLabel)))
          }

        case _ => None
      }
    }
  }

  def generateAwaitAxiom(label : String, bxp : Expr, nextProg : Prog, nextLabel : String, procdecl : Procdecl, customAction: Option[Expr]) : TransitionAxiom = {
    // The await test is conjoined with the next program's precondition, and that program's step is
    // taken over. The next labels are forced to the single label after the pair.
    val progAx = generateSingleProgStepAxiom(nextProg, label, nextLabel, procdecl, customAction).getOrElse(
      throw Typeerror(List("Illegal program " + prettyprint.xpp(nextProg) + " in generateAxiomForSingleProg")))
    TransitionAxiom(label, List(nextLabel),
      exprfuns.mkcon(substSel(bxp, gstatevars, Nil, ls, gs), progAx.pre),
      progAx.lstepfExprs, progAx.gstepfExprs, progAx.pc,
      preOp, lstepfOp, gstepfOp, pcstepfOp, gs, ls, a, pcType)
  }

  private def substAction(optaction : Option[Expr]) =
    // Without a custom action the step is labelled with tau.
    if(optaction.nonEmpty) substSel(optaction.get, gstatevars, Nil, ls, gs) else tau

  /**
   * A pc value is a constant of pcType named exactly by the label, so labels must be valid
   * distinct symbols.
   */
  private def mkpc(label : String) : Expr = opxovconstrs.makeop(Symbol(label), pcType).toInstOp

  /**
   * Only pre takes explicit state arguments. The step-function helpers below always apply to the
   * field gs and ls.
   */
  def preAp(gsExpr : Expr, lsExpr : Expr, label : String, action : Expr): Expr =
    exprconstrs.mkopap(preOp, List(gsExpr, lsExpr, mkpc(label), action))

  def lstepfAp(label : String, action : Expr): Expr =
    exprconstrs.mkopap(lstepfOp, List(gs, ls, mkpc(label), action))

  def gstepfAp(label : String, action : Expr): Expr =
    exprconstrs.mkopap(gstepfOp, List(gs, ls, mkpc(label), action))

  def pcstepfAp(label : String, action : Expr): Expr =
    exprconstrs.mkopap(pcstepfOp, List(gs, ls, mkpc(label), action))

  /**
   * Equality modulo associativity and commutativity avoids a redundant if-then-else when both
   * sides agree.
   */
  private def mkIteIfRequired(bxp: Expr, e1: Expr, e2: Expr) : Expr = {
    if(e1.eql_mod_ac(e2)) e1
    else exprfuns.mkite(bxp, e1, e2)
  }

  // one combined entry for the action a if all actions lead to the same expression
  private def mkIteIfRequired(bxp: Expr, e1: Map[Expr, Expr], e2: Map[Expr, Expr], defaultExpr: Expr) : Map[Expr, Expr] = {
    // An action that one side lacks uses defaultExpr, meaning that side leaves the state unchanged
    // for it.
    val actions = primitive.detunion(e1.keySet.toList, e2.keySet.toList)
    val exprs = actions.map(action => {
      (action, mkIteIfRequired(bxp, e1.getOrElse(action, defaultExpr), e2.getOrElse(action, defaultExpr)))
    }).toMap

    // When every action leads to the same update, the map collapses to one entry keyed by the
    // variable a. For example, {tau -> e} and {tau -> e} become {a -> e}.
    if(exprs.values.toList.distinct.size == 1)
      Map[Expr, Expr]((a, exprs.values.toList.head))
    else
      exprs
  }

  private def preReturnAction(threadid : Xov, statevars : List[Xov], procdecl : Procdecl) : Expr = {
    val procName = procdecl.procsym.name
    // The argument types come from the procedure mode's out parameters, after the thread id type.
    val retActionType = Type.mkfuntype(threadid.typ +: procdecl.mode.moutparams, actionType)
    val retOp = opxovconstrs.makeop(Symbol("ret"+procName), retActionType)
    val tidSel = exprconstrs.mkopap(opxovconstrs.makeop(automatonSpecUtils.mkSelSym(threadid.xovsym),
      Type.mkfuntype(List(lstateType), threadid.typ)), List(ls))
    // The out parameters' values are read through selectors, so the ret action carries the results
    // stored in the state.
    exprconstrs.mkopap(retOp,
      tidSel +: procdecl.fpl.foutparams.map(x => substSel(x, statevars, Nil, ls, gs)))
  }

  private def preOrActionExpr(label : String) = {
    val realLabel = label.split("_").last
    val orActionType = Type.mkfuntype(List(globalsig.bool_type), actionType)
    val orOp = opxovconstrs.makeop(Symbol("or"+realLabel), orActionType)
    // The action is orL(true) or orL(false), where L is the label part after the last underscore,
    // so every inlined copy of a label shares the same operator.
    exprfuns.mkdis(exprfuns.mkeq(a, exprconstrs.mkopap(orOp, List(globalsig.true_op))),
      exprfuns.mkeq(a, exprconstrs.mkopap(orOp, List(globalsig.false_op))))
  }

  /**
   * Appends "0" and keeps the type and flexibility. This naming must match the 0 copies used
   * elsewhere for the same variables.
   */
  private def mkExVars(varlist : List[Xov]) = varlist.map(xov => Xov(Symbol(xov.xovsym.name+"0"), xov.typ, xov.flexiblep))

  private def chooseActionExpr(label : String, choosevl : List[Xov]) : Expr = {
    val realLabel = label.split("_").last
    val chooseActionType = Type.mkfuntype(choosevl.map(x => x.typ), actionType)
    val chooseOp = opxovconstrs.makeop(Symbol("choose"+realLabel), chooseActionType)
    exprconstrs.mkopap(chooseOp, mkExVars(choosevl))
  }

  private def preChooseActionExpr(label : String, choosevl : List[Xov], bxp : Expr) : Expr = {
    // Chosen variables are renamed to their 0 copies first. Those copies are then excluded from
    // substitution, while the remaining variables become selectors.
    val sbxp = substSel(bxp.subst(choosevl, mkExVars(choosevl), false, false),
      gstatevars, mkExVars(choosevl), ls, gs)
    // Either some choice satisfies the test and the variable a is the choose action for those
    // values, or no choice exists and the variable a is tau.
    exprfuns.mkdis(
      exprconstrs.mkex(mkExVars(choosevl), exprfuns.mkcon(sbxp, exprfuns.mkeq(a, chooseActionExpr(label, choosevl)))),
      exprfuns.mkcon(exprfuns.mkeq(a, tau), exprfuns.mkneg(exprconstrs.mkex(mkExVars(choosevl), sbxp))))
  }

  private def atomicActionExpr(label : String, atomicVars : List[Xov], atomicAsgv : List[Xov]) : Expr = {
    val realLabel = label.split("_").last
    val atomicActionType = Type.mkfuntype(atomicVars.map(x => x.typ) ::: atomicAsgv.map(x => x.typ), actionType)
    val atomicOp = opxovconstrs.makeop(Symbol("atomic"+realLabel), atomicActionType)
    exprconstrs.mkopap(atomicOp, atomicVars:::mkExVars(atomicAsgv))
  }

  /**
   * There exist values of the read variables and 0 copies of the assigned ones such that the test
   * holds, the variable a is the atomic action, each read variable equals its current selector,
   * and the block can end with each assigned variable equal to its copy.
   */
  private def preAtomicActionExpr(label: String, atomicVars : List[Xov], atomicAsgv : List[Xov], bxp : Expr, prog : Prog) : Expr = exprconstrs.mkex(atomicVars:::mkExVars(atomicAsgv),
    formulafct.mk_t_f_conjunction(List(
      substSel(bxp, gstatevars, Nil, ls, gs),
      exprfuns.mkeq(a, atomicActionExpr(label, atomicVars, atomicAsgv)),
      formulafct.mk_t_f_conjunction(atomicVars.map(v => exprfuns.mkeq(v, substSel(v, gstatevars, Nil, ls, gs)))),
      exprconstrs.mkdia(prog,
        formulafct.mk_t_f_conjunction(atomicAsgv.zip(mkExVars(atomicAsgv)).map(p => exprfuns.mkeq(p._1, p._2))),
        ExceptionSpecification.default_dia))))

  private def callActionExpr(label : String, fpl : Fpl) = {
    val realLabel = label.split("_").last
    val callActionType =
      // Var parameter types appear twice: once for their values before the call and once for their
      // 0 copies after it.
      Type.mkfuntype(fpl.fvalueparams.map(x => x.typ) ::: fpl.fvarparams.map(x => x.typ) ::: fpl.fvarparams.map(x => x.typ) ::: fpl.foutparams.map(x => x.typ), actionType)
    val callOp = opxovconstrs.makeop(Symbol("call"+realLabel), callActionType)
    exprconstrs.mkopap(callOp, fpl.fvalueparams:::fpl.fvarparams:::mkExVars(fpl.fvarparams):::mkExVars(fpl.foutparams))
  }

  private def preCallActionExpr(label : String, apl : Apl, procdecl : Procdecl) = {
    val fpl = procdecl.fpl
    val inputVars = fpl.fvalueparams:::fpl.fvarparams
    // Inputs are pinned to their current selector values. The diamond then binds the 0 copies to
    // the var and out parameters' values after the body runs.
    val inputZip = inputVars.zip(inputVars.map(x => substSel(x, gstatevars, Nil, ls, gs)))
    val diaZip = mkExVars(fpl.fvarparams).zip(fpl.fvarparams):::mkExVars(fpl.foutparams).zip(fpl.foutparams)

    exprconstrs.mkex(inputVars:::mkExVars(fpl.fvarparams):::mkExVars(fpl.foutparams),
      formulafct.mk_t_f_conjunction(List(
        exprfuns.mkeq(a, callActionExpr(label, fpl)),
        formulafct.mk_t_f_conjunction(inputZip.map(vx => exprfuns.mkeq(vx._1, vx._2))),
        exprconstrs.mkdia(procdecl.prog,
          formulafct.mk_t_f_conjunction(diaZip.map(xz => exprfuns.mkeq(xz._1, xz._2))),
          ExceptionSpecification.default_dia))))
  }

  private def preItlChooseActionExpr(label: String, choosevl: List[Xov], bxp: Expr, prog2Ax : TransitionAxiom) = {
    val sbxp = substSel(bxp.subst(choosevl, mkExVars(choosevl), false, false),
      gstatevars, mkExVars(choosevl), ls, gs)
    // Like the choose precondition, except that when no choice exists the else branch's own
    // precondition is required instead of the variable a being tau.
    exprfuns.mkdis(
      exprconstrs.mkex(mkExVars(choosevl), exprfuns.mkcon(sbxp, exprfuns.mkeq(a, chooseActionExpr(label, choosevl)))),
      exprfuns.mkcon(prog2Ax.pre, exprfuns.mkneg(exprconstrs.mkex(mkExVars(choosevl), sbxp))))
  }

  /** helpers for substitutions **/
  def substSel(term : Expr, gstatevs : List[Xov], nosubst : List[Xov], lsExpr : Expr, gsExpr : Expr) = {
    // Variables in nosubst stay free, and every other free variable is replaced.
    val xovli = term.free.filterNot(x => nosubst.contains(x))
    val termli = xovli.map ({ case (xov) =>
      // Global state variables select from gsExpr. Every other free variable, whether or not it is
      // listed in lstatevars, selects from lsExpr.
      if (gstatevs.contains(xov))
        exprconstrs.mkopap(opxovconstrs.makeop(automatonSpecUtils.mkSelSym(xov.xovsym),
          Type.mkfuntype(List(gstateType), xov.typ)), List(gsExpr))
      else
        exprconstrs.mkopap(opxovconstrs.makeop(automatonSpecUtils.mkSelSym(xov.xovsym),
          Type.mkfuntype(List(lstateType), xov.typ)), List(lsExpr))
    })
    term.subst(xovli, termli, true, false)
  }

  def substRely(gsExpr : Expr, tidExpr : Expr, gs0Expr : Expr) = {
    // optrely.get requires a rely. Only free variables of the rely expression are mapped.
    val xovli = optrely.get._1.free
    val termli = xovli.map ({ case (xov) =>
      if (gstatevars.contains(xov))
        exprconstrs.mkopap(opxovconstrs.makeop(automatonSpecUtils.mkSelSym(xov.xovsym),
          Type.mkfuntype(List(gstateType), xov.typ)), List(gsExpr))
      else if (gstatevars0.contains(xov))
        exprconstrs.mkopap(opxovconstrs.makeop(automatonSpecUtils.mkSelSym(Symbol(xov.xovsym.name.init)),
          Type.mkfuntype(List(gstateType), xov.typ)), List(gs0Expr))
      else if (xov == threadid)
        tidExpr
      else
        // The rely may only mention global variables, their 0 copies and threadid. Anything else
        // raises Typeerror.
        throw Typeerror("Unexpected variable "+xov.xovsym.name+" in rely condition.")
    })
    optrely.get._1.subst(xovli, termli, true, false)
  }

  def substInitpred(gstatevs : List[Xov], gsExpr : Expr) = {
    // The init predicate keeps pcf free and reads other variables through selectors. It also
    // requires that every thread's local state lsf(t) stores t as its own thread id.
    val lsfAp = exprconstrs.mkap(lsf, List(threadid))
    val lsfTidSel = exprconstrs.mkopap(opxovconstrs.makeop(automatonSpecUtils.mkSelSym(threadid.xovsym),
      Type.mkfuntype(List(lstateType), threadid.typ)), List(lsfAp))
    formulafct.mk_t_f_con(substSel(initpred, gstatevs, List(pcf), ls, gsExpr),
      exprconstrs.mkall(List(threadid),
        exprfuns.mkeq(threadid, lsfTidSel)))
  }

  /** some functions for calculating updates **/
  private def stateXovUpdate(assignlist : List[(Xov, Expr)], base : Xov, statevs : List[Xov], substVars : Boolean) =
    // Setters nest in list order, so the last assignment is outermost. For example,
    // [(x,e1),(y,e2)] gives set_y(set_x(base, e1), e2).
    assignlist.foldLeft(base: Expr)((state, asg) => {
      val updateFct = opxovconstrs.makeop(automatonSpecUtils.mkSetSym(asg._1.xovsym), Type.mkfuntype(List(base.typ, asg._1.typ), base.typ))
      // With substVars, right-hand sides read the pre-state selectors on the field ls and gs. All
      // assignments in one list therefore see the old values, as in a parallel assignment.
      val term = if(substVars) substSel(asg._2, statevs, Nil, ls, gs) else asg._2
      exprconstrs.mkopap(updateFct, List(state, term))
    })

  private def assignAxioms(label : String, assignlist : List[Assign]) : (Expr, Expr) = {
    // The assignment list is split by whether the target is global, giving separate update
    // expressions for ls and gs.
    val lsUpdateExpr = stateXovUpdate(assignlist.filterNot(x => gstatevars.contains(x.vari)).map(
      asg => (asg.vari, asg.term.toExpr)), ls, gstatevars, substVars = true)
    val gsUpdateExpr = stateXovUpdate(assignlist.filter(x => gstatevars.contains(x.vari)).map(
      asg => (asg.vari, asg.term.toExpr)), gs, gstatevars, substVars = true)
    (lsUpdateExpr, gsUpdateExpr)
  }

  private def lsChooseExprs(label : String, choosevl : List[Xov]) : Map[Expr, Expr] = {
    val chooseEx = mkExVars(choosevl)
    val chooseAssigns = choosevl.zip(chooseEx)
    // Under the choose action ls receives the chosen 0 copies. Under tau ls is unchanged.
    Map((chooseActionExpr(label, choosevl), stateXovUpdate(chooseAssigns, ls, Nil, substVars = false)),
      (tau, ls))
  }

  private def pcBranchExpr(label : String, bxp : Expr, ifTrue : String, ifFalse : String) : Expr =
    exprfuns.mkite(bxp, mkpc(ifTrue), mkpc(ifFalse))

  private def pcOrExpr(label : String, first : String, second : String) : Expr = {
    val orActionType = Type.mkfuntype(List(globalsig.bool_type), actionType)
    val realLabel = label.split("_").last
    val orOp = opxovconstrs.makeop(Symbol("or" + realLabel), orActionType)
    val bxp = exprfuns.mkeq(a, exprconstrs.mkopap(orOp, List(globalsig.true_op)))
    pcBranchExpr(label, bxp, first, second)
  }

  private def pcChooseExpr(label : String, first : String, second : String, choosevl : List[Xov]) : Expr = {
    val chooseActionType = Type.mkfuntype(choosevl.map(x => x.typ), actionType)
    val realLabel = label.split("_").last
    val chooseOp = opxovconstrs.makeop(Symbol("choose" + realLabel), chooseActionType)
    val chooseExVars = choosevl.map(xov => Xov(Symbol(xov.xovsym.name+"0"), xov.typ, flexiblep = false))
    // The first branch is taken exactly when the variable a is some choose action. The
    // existential's bound copies here are non-flexible.
    val bxp = exprconstrs.mkex(chooseExVars, exprfuns.mkeq(a, exprconstrs.mkopap(chooseOp, chooseExVars)))
    pcBranchExpr(label, bxp, first, second)
  }
}
