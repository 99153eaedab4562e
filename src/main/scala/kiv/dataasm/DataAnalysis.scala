package kiv.dataasm

import kiv.expr.{Expr, Xov}
import kiv.signature.{Signature, globalsig}
import kiv.prog._
import kiv.spec.LabelRange
import kiv.basic.Typeerror
import kiv.util.stringfuns.labelless
import kiv.dataasm.AssertionUtils._

class DataAnalysis(sig: Signature, state:List[Xov]) {

  /**
   * The entries are index-aligned: each lock call sits at the same position as its unlocking call.
   */
  val lockingCalls = Array("mutex_lock#", "acquire", "rwlock_rlock#", "rwlock_wlock#")
  val unlockingCalls = Array("mutex_unlock#", "release", "rwlock_runlock#", "rwlock_wunlock#")

  //When unlockcall isn't mutexunlock or ownerrelease then it is one from rw_lock
  val rWLockUnLockCalls = List("rwlock_runlock#", "rwlock_wunlock#")
  val rWLockLockUnlockCalls = List("rwlock_rlock", "rwlock_wlock", "rwlock_runlock#", "rwlock_wunlock#")

  /**
   * These builders are shared by the auxiliary analysis, the per-call assertions and the
   * complementary assertions.
   */
  val mutexAssertion = new MutexAssertion(sig)
  val ownerAssertion = new OwnerAssertion(sig)
  val rWLockAssertion = new RWLockAssertion(sig)

  val auxiliaryCallAnalysis = new AuxiliaryCallAnalysis(mutexAssertion, ownerAssertion, rWLockAssertion)


  /**
    * Analyse the given declarations and compute their assertions.
    * @param declarations the procedure declarations that shall be analysed.
    * @param state the global variables of the program
    * @param ownerships explicitly given ownerships
    */
  def analyseDeclarations(declarations:List[Anydeclaration], state:List[Expr], ownerships:List[ExprOwnedBy]): Unit = {
    try {
      // The signature is current only while the analysis runs.
      globalsig.withCurrentSig(sig)( {
        println("##############################################")
        //analyse all procedure calls
        val analyzedAuxilarys = auxiliaryCallAnalysis.analyseAuxiliaryDeclarations(declarations, state)
        computeAssertions(declarations, ownerships, analyzedAuxilarys)
      })} catch {
      // Any failure ends the whole run after printing its message, and nothing is rethrown.
      case error: Exception => {
        System.err.println("Failed to Analyse the declarations")
        System.err.println(error.getMessage)
      }
    }
  }

  /**
    * Compute the assertions for every Procedure.
    * @param declarations the procedure declarations that shall be analysed.
    * @param auxiliary the calculated auxiliary calls
    * @return the computed assertions for every procedure.
    */
  def computeAssertions(declarations:List[Anydeclaration],ownership:List[ExprOwnedBy], auxiliary:List[AuxiliaryCall])
    :List[LabelRangedAssertion] = declarations flatMap {
    case op:Opdeclaration => {
      val name = op.declname
      val declprocdecl = op.declprocdecl
      //analyse the locking and unlocking calls for their parameter
      val (computedAssertions, labels) = analyseProg(declprocdecl, ownership, auxiliary)
      //calculate the assertions
      val assertions = ValueAssertions.computeAssertions(declprocdecl, ownership, computedAssertions,
        labels, state)
      println("Generated Assertions for " + name + " :")
      assertions.foreach(assertion => assertion.printAssertion())

      println("##############################################")
      assertions
    }
    // Only operation declarations produce assertions, and every other declaration kind contributes
    // an empty list.
    case _: Annotationdeclaration => List[LabelRangedAssertion]()
    case _: Declaration => List[LabelRangedAssertion]()
    case _: Extdeclaration => List[LabelRangedAssertion]()
    case _: LabOpdecl => List[LabelRangedAssertion]()
  }

  /**
   * Look at every statement of the prog and try to generate assertions.
   * @param pd The procedure declaration for which the assertions shall be generated.
   * @param ownership Explicitly declared ownerships are given for the generation of the
   *                  complementary assertions
   * @param auxiliarys The externally generated AuxiliaryCalls.
   * @return The generated assertions and a set of all labels in the procdecl.
   */
  def analyseProg(pd:Procdecl, ownership:List[ExprOwnedBy], auxiliarys:List[AuxiliaryCall])
    : (List[LabelRangedAssertion], Set[String]) = {

    /**
     * Processes the Prog and looks at every statement in the prog if it is a call or a branching
     * statement.
     * The prog is analysed step by step and when a openlockcall occurs an openrange is created.
     * An unlockcall closes a matching openrange and creates assertions for it.
     * @param label is the last occurred label
     * @param prog is the prog that shall be analysed by the rule
     * @param openranges the openranges that are still open
     * @param labels the labels found so far
     * @param computedAssertions the assertions computed so far
     * @return (the openranges, the label of the last occurred labeled statement, the labels, the assertions)
     */
    def rec(label:Option[String], prog:Prog, openranges:List[Openrange], labels:Set[String],
            computedAssertions:List[LabelRangedAssertion])
      : (List[Openrange], Option[String], Set[String], List[LabelRangedAssertion]) = {
      try {
        prog match {
          case Comp(prog1,prog2) => {
            val (or, finlabel, labels1, computedAssertions1) = rec(label, prog1, openranges, labels, computedAssertions)
            rec(finlabel, prog2, or, labels1, computedAssertions1)
          }
          // The order of the guards matters. A lock call without a preceding label opens nothing
          // and falls through to the unlock, auxiliary and plain-call cases.
          case Call(proc,apl) if(isOpenlockCall(proc) && label.isDefined) => {
            (new Openrange(proc, apl, label.get) :: openranges, None, labels, computedAssertions)
          }
          // An unlock call is only treated as one while some range is open. It needs a label
          // before it, because label.get fails otherwise and the catch below returns the incoming
          // state.
          case Call(proc,apl) if(!openranges.isEmpty && isUnlockCall(proc)) => {
            val (newAssertion, newopenranges) = createAssertion(proc, apl, openranges, label.get, labels)
            (newopenranges, None, labels, computedAssertions ++ newAssertion)
          }
          case Call(proc,apl) if getAuxiliaryCalls(proc, auxiliarys).nonEmpty => {
            val (newAssertions, newOpenranges) =
              applyAuxiliaryCalls(proc, apl, label, labels, auxiliarys, computedAssertions, openranges)
            (newOpenranges, None, labels, newAssertions)
          }
          // Other calls keep the current label, so a label survives unrelated calls until the next
          // lock or unlock call.
          case Call(_,_) => (openranges, label, labels, computedAssertions)
          case Bcall(proc,apl,_) if(isOpenlockCall(proc) && label.isDefined) => {
            (new Openrange(proc, apl, label.get) :: openranges, None, labels, computedAssertions)
          }
          case Bcall(proc,apl,_) if(!openranges.isEmpty && isUnlockCall(proc)) => {
            val (newAssertion, newopenranges) = createAssertion(proc, apl, openranges, label.get, labels)
            (newopenranges, None, labels, computedAssertions ++ newAssertion)
          }
          case Bcall(proc,apl,_) if getAuxiliaryCalls(proc, auxiliarys).nonEmpty => {
            val (newAssertions, newOpenranges) =
              applyAuxiliaryCalls(proc, apl, label, labels, auxiliarys, computedAssertions, openranges)
            (newOpenranges, None, labels, newAssertions)
          }
          case Bcall(_,_,_) => (openranges, label, labels, computedAssertions)
          case If(_, prog1, prog2) =>
            // A branch returns no label, so a lock call right after it needs a new label.
            analyseTwoBranches(prog1, prog2, openranges, computedAssertions, labels, label)
          case Itlif(_, prog1, prog2) =>
            analyseTwoBranches(prog1, prog2, openranges, computedAssertions, labels, label)
          case Choose(_, _, prog1, prog2) =>
            analyseTwoBranches(prog1, prog2, openranges, computedAssertions, labels, label)
          case Itlchoose(_, _, prog1, prog2) =>
            analyseTwoBranches(prog1, prog2, openranges, computedAssertions, labels, label)
          // Loop bodies are walked once, not iterated to a fixpoint.
          case While(_,prog) => rec(label, prog, openranges, labels, computedAssertions)
          case Let(_,prog) => rec(label, prog, openranges, labels, computedAssertions)
          case Atomic(_, _, prog) => rec(label, prog, openranges, labels, computedAssertions)
          case Forall(_, _, prog, _) => rec(label, prog, openranges, labels, computedAssertions)
          case TryCatch(prog,_) => rec(label, prog, openranges, labels, computedAssertions)
          case When(prog) => rec(label, prog, openranges, labels, computedAssertions)
          case Loop(prog, _) => rec(label, prog, openranges, labels, computedAssertions)
          case Pstar(prog) => rec(label, prog, openranges, labels, computedAssertions)
          case Itlwhile(_, prog) => rec(label, prog, openranges, labels, computedAssertions)
          case Itllet(_, prog) => rec(label, prog, openranges, labels, computedAssertions)
          case Labeled2(label1, _, _, _, _, Some(prog2)) =>
            rec(Some(label1), prog2, openranges, labels + label1, computedAssertions)
          case Annotated(Some(label1), _, _, Some(prog2)) =>
            rec(Some(label1), prog2, openranges, labels + label1, computedAssertions)
          case Annotated(None, _, _, Some(prog2)) => rec(label, prog2, openranges, labels, computedAssertions)
          // A label with no body marks the following statement of the enclosing Comp, through the
          // returned label.
          case Labeled2(label1, _, _, _, _, None) => (openranges, Some(label1), labels + label1, computedAssertions)
          case Annotated(None, _, _, None) => (openranges, label, labels, computedAssertions)
          case Annotated(Some(label1), _, _, None) => (openranges, Some(label1), labels + label1, computedAssertions)
          case ReturnProg(_, _) => (openranges, label, labels, computedAssertions)
          case Precall(_,_) => (openranges, label, labels, computedAssertions)
          case Await(_) => (openranges, label, labels, computedAssertions)
          case Abort => (openranges, label, labels, computedAssertions)
          case Exprprog(_) => (openranges, label, labels, computedAssertions)
          case Throw(_) => (openranges, label, labels, computedAssertions)
          case Pblocked => (openranges, label, labels, computedAssertions)
          case Skip => (openranges, label, labels, computedAssertions)
          case _: Parasg1 => (openranges, label, labels, computedAssertions)
          //unsupported prog fragments
          case _: Itlpor => throw Typeerror("Unsupported Prog Itlpor at DataAnalysis")
          case IntPar(_, _, _, _, _, _) => throw Typeerror("Unsupported Prog IntPar at DataAnalysis")
          case Spar(_, _) => throw Typeerror("Unsupported Prog Spar at DataAnalysis")
          case Rpar(_, _) => throw Typeerror("Unsupported Prog Rpar at DataAnalysis")
          case Apar(_, _) => throw Typeerror("Unsupported Prog Apar at DataAnalysis")
          case Por(_, _) => throw Typeerror("Unsupported Prog Por at DataAnalysis") }
      }
      catch {
        // On failure the incoming state is returned unchanged, so the failing subtree adds
        // nothing. The following statements of a Comp are still analysed.
        case error:Typeerror => {
          System.err.println("Analysing the prog at label: " + label + " for correct locking failed, " +
            "generated assertions could be wrong")
          System.err.println(error.toString)
          System.err.println
          (openranges, label, labels, computedAssertions)
        }
        case error:Exception => {
          System.err.println("Analysing the prog at label: " + label + " for correct locking failed, " +
            "generated assertions could be wrong")
          System.err.println(error.getMessage)
          System.err.println
          (openranges, label, labels, computedAssertions)
        }
      }
    }

    /**
     * Calculates the new openranges and the new assertions for two branches.
     * @param firstProg is the prog of the first branch
     * @param secondProg is the prog of the second branch
     * @param oldOpenranges the openranges before the branches
     * @param oldAssertions the assertions before the branches
     * @param oldLabels the labels before the branches
     * @param conditionLabel is the label before the two branches
     * @return (the openranges, no label, the labels, the assertions) after the branches
     */
    def analyseTwoBranches(firstProg:Prog, secondProg:Prog, oldOpenranges:List[Openrange],
                           oldAssertions:List[LabelRangedAssertion], oldLabels:Set[String],
                           conditionLabel:Option[String])
      : (List[Openrange], Option[String], Set[String], List[LabelRangedAssertion]) = {
      val firstLabelFirstBranch = getFirstLabelOfProg(firstProg)
      val firstLabelSecondBranch = getFirstLabelOfProg(secondProg)
      val lastLabelFirstBranch = getLastLabelOfProg(firstProg)
      val lastLabelSecondBranch = getLastLabelOfProg(secondProg)
      //next labels exist -> there is more happening after the branches
      if (firstLabelFirstBranch.isDefined && firstLabelSecondBranch.isDefined){
        //analyse the if branch
        val (newOpenrangesFirstBranch, _, labelsFirstBranch, newAssertionsFirstBranch) =
          // Both branches start from the same incoming ranges, assertions and labels.
          rec(conditionLabel, firstProg, oldOpenranges, oldLabels, oldAssertions)

        //analyse the else branch
        val (newOpenrangesSecondBranch, _, labelsSecondBranch, newAssertionsSecondBranch) =
          rec(conditionLabel, secondProg, oldOpenranges, oldLabels, oldAssertions)

        // The .get calls in the merge rely on both first labels being defined, which this guard
        // ensures.
        val (newOpenranges, newAssertions) = mergeTwoBranches(newOpenrangesFirstBranch,newOpenrangesSecondBranch,
          newAssertionsFirstBranch, newAssertionsSecondBranch, oldOpenranges, oldAssertions, conditionLabel,
          firstLabelFirstBranch, firstLabelSecondBranch, lastLabelFirstBranch, lastLabelSecondBranch,
          labelsFirstBranch ++ labelsSecondBranch)
        (newOpenranges, None, labelsFirstBranch ++ labelsSecondBranch, newAssertions)
      } //next label for first prog exists -> if(x){stuff to analyse} else{}
      else if (firstLabelFirstBranch.isDefined) {
        val (newOpenrangesFirstBranch, _, labelsFirstBranch, newAssertionsFirstBranch) =
          rec(conditionLabel, firstProg, oldOpenranges, oldLabels, oldAssertions)

        // Ranges opened inside the single branch are dropped, because the empty path never opens
        // them. Pre-existing ranges closed in the branch stay closed.
        val correctedOpenranges = correctOpenrangesOfSingleBranch(newOpenrangesFirstBranch, oldOpenranges)
        // conditionLabel.get requires a label before the branch, and a missing one fails into
        // rec's catch. Assertions are kept only if they existed before or start after the
        // condition label.
        val corretedAssertions = correctAssertionsOfSingleBranch(newAssertionsFirstBranch, oldAssertions,
          conditionLabel.get)

        (correctedOpenranges, None, labelsFirstBranch, corretedAssertions)
      } //next label for second prog exists -> if(x){} else{stuff to analyse}
      else if (firstLabelSecondBranch.isDefined) {
        val (newOpenrangesSecondBranch, _, labelsSecondBranch, newAssertionsSecondBranch) =
          rec(conditionLabel, secondProg, oldOpenranges, oldLabels, oldAssertions)

        val correctedOpenranges = correctOpenrangesOfSingleBranch(newOpenrangesSecondBranch, oldOpenranges)
        val corretedAssertions = correctAssertionsOfSingleBranch(newAssertionsSecondBranch, oldAssertions,
          conditionLabel.get)

        (correctedOpenranges, None, labelsSecondBranch, corretedAssertions)
      } //else nothing happens after the branches
      else (oldOpenranges, None, oldLabels, oldAssertions)
    }

    val (openranges, _, labels, computedAssertions) =
      // The walk starts with no label, no open ranges and no assertions.
      rec(None, pd.prog, List[Openrange](), Set[String](), List[LabelRangedAssertion]())
    // Ranges still open at the end of the procedure are only reported, and no assertion is
    // produced for them.
    if(!openranges.isEmpty){
      System.err.println("Not closed Openranges")
      for(openrange <- openranges){
        System.err.println("No matching unlock call was found for " + openrange.proc  +
          " with variables: " + openrange.apl + " at label:" + openrange.label)
      }
    }
    // Complementary assertions are derived from the computed ones, so none are generated when
    // nothing was computed.
    if(!computedAssertions.isEmpty) {
      (computedAssertions ++
        ComplementaryAssertions.createComplementaryAssertions(pd, computedAssertions, labels,
          mutexAssertion, ownerAssertion, rWLockAssertion), labels)
    } else {
      (computedAssertions, labels)
    }
  }

  /**
    * Get all auxiliary calls that match the given proc.
    * @param proc the name of the given proc.
    * @param auxiliarys list of all calculated auxiliarys
    * @return auxiliarycalls that match the proc.
    */
  def getAuxiliaryCalls(proc: Proc, auxiliarys: List[AuxiliaryCall]): List[AuxiliaryCall] = {
    auxiliarys flatMap (auxiliary => {
      // Names are compared exactly, and several auxiliary calls can match the same proc.
      if(auxiliary.name == proc.procsym.name) List(auxiliary)
      else Nil
    })
  }

  /**
    * Apply an auxiliary call. If there is a auxiliary call than a new openrange must be created
    * or an existing must be closed.
    * @param proc the name of the current proc
    * @param apl the apl of the current proc
    * @param curlabel the current label
    * @param labels all labels found so far
    * @param auxiliarys the calculated auxiliary calls
    * @param computedAssertions the computed assertions until this proc
    * @param openranges the calculate openranges until this proc
    */
  def applyAuxiliaryCalls(proc: Proc, apl: Apl, curlabel: Option[String],
                          labels: Set[String], auxiliarys: List[AuxiliaryCall],
                          computedAssertions: List[LabelRangedAssertion],
                          openranges: List[Openrange]): (List[LabelRangedAssertion], List[Openrange]) = {

    var newAssertions = computedAssertions
    var newOpenranges = openranges

    for (auxiliary <- getAuxiliaryCalls(proc, auxiliarys)) {

      if(auxiliary.lockCall){
        // Every call site of the same auxiliary proc gets its own Openrange, built from the proc of
        // the AuxiliaryCall's openrange with the current label and apl.
        newOpenranges = new Openrange(auxiliary.openrange.proc, createCorrectAplForAuxiliaryCall(apl, auxiliary),
          curlabel.get) :: newOpenranges
      } else {
        auxiliary.openrange.label = curlabel.get
        auxiliary.openrange.apl = createCorrectAplForAuxiliaryCall(apl, auxiliary)
        // The openrange's proc is used as the unlock proc, so its name must contain an unlock name
        // that createAssertion recognises.
        val createdAssertions = createAssertion(auxiliary.openrange.proc, auxiliary.openrange.apl, newOpenranges,
          curlabel.get, labels)
        // Assertions from auxiliary unlocks are prepended. An unlock closes ranges from
        // newOpenranges, so earlier auxiliary locks in this loop can already be closed here.
        newAssertions = createdAssertions._1 ++ newAssertions
        newOpenranges = createdAssertions._2
      }
    }
    (newAssertions, newOpenranges)
  }

  /**
   * Create the Apl for the createAssertion procedures with regard to the given auxiliar variables.
   * @param apl the apl of the auxiliar_lock/unlock call
   * @param auxiliary the determined auxiliary
   * @return The corresponding apl for createAssertion procedures.
   */
  def createCorrectAplForAuxiliaryCall(apl:Apl, auxiliary:AuxiliaryCall) : Apl = {
    // An auxiliary call with no variables reuses the apl stored in its openrange instead of
    // mapping the call's apl.
    if(auxiliary.variables.isEmpty){
      auxiliary.openrange.apl
    }
    else if(auxiliary.openrange.proc.procsym.name.contains("mutex_unlock#") ||
      auxiliary.openrange.proc.procsym.name.contains("mutex_lock#")
    ){
      mutexAssertion.createCorrectAplForAuxiliaryCall(apl, auxiliary)
    }    else if(auxiliary.openrange.proc.procsym.name.contains("release") ||
      auxiliary.openrange.proc.procsym.name.contains("acquire")){
      ownerAssertion.createCorrectAplForAuxiliaryCall(apl, auxiliary)
    }    else if(rWLockLockUnlockCalls.exists(rWLockCall => auxiliary.openrange.proc.procsym.name.contains(rWLockCall))){
      rWLockAssertion.createCorrectAplForAuxiliaryCall(apl, auxiliary)
    } else {
      throw Typeerror("Unknown proc for analysing Auxiliary Variables")
    }
  }

  /**
    * Keep only those openranges of the single branch that already existed before branching.
    * @param openranges the newly calculated openranges of the branch
    * @param existingOpenranges the openranges before branching
    * @return updated branch openranges
    */
  def correctOpenrangesOfSingleBranch(openranges: List[Openrange],
                                      existingOpenranges: List[Openrange]): List[Openrange] = {
    // Membership uses Openrange equality, so a range that was modified inside the branch counts as
    // a new one.
    openranges filter (openrange => existingOpenranges.contains(openrange))
  }

  /**
    * Keep only those assertions of the single branch that already existed before branching
    * or that start after the condition label.
    * @param newAssertions the newly calculated assertions of the branch
    * @param existingAssertions the assertions before branching
    * @param conditionLabel the label before the branching
    * @return updated branch assertions
    */
  def correctAssertionsOfSingleBranch(newAssertions: List[LabelRangedAssertion],
                                      existingAssertions: List[LabelRangedAssertion],
                                      conditionLabel: String): List[LabelRangedAssertion] = {
    newAssertions filter (newAssertion => existingAssertions.contains(newAssertion) ||
      labelless(conditionLabel, newAssertion.labelRange.fromlabel))
  }

  /**
    * Decompose if and else statements and try to merge their openranges and assertions that occured after a branch.
    * @param firstBranchOpenranges the new openranges that occured in the first branch
    * @param secondBranchOpenranges the new openranges that occured in the second branch
    * @param firstBranchAssertions the new created assertions in the first branch
    * @param secondBranchAssertions the new created assertions in the second branch
    * @param existingOpenranges the openrange before branching
    * @param existingAssertions the assertions before branching
    * @param conditionLabel the label before branching
    * @param firstLabelFirstBranch the label which the first statement in the first branch has
    * @param firstLabelSecondBranch the label which the first statement in the second branch has
    * @param lastLabelFirstBranch the last label in the first branch
    * @param lastLabelSecondBranch the last label in the second branch
    * @param labels All labels of the prog.
    * @return updated assertions and openranges
    */
  def mergeTwoBranches(firstBranchOpenranges:List[Openrange], secondBranchOpenranges:List[Openrange],
                       firstBranchAssertions:List[LabelRangedAssertion],
                       secondBranchAssertions:List[LabelRangedAssertion],
                       existingOpenranges:List[Openrange],
                       existingAssertions: List[LabelRangedAssertion],
                       conditionLabel:Option[String],
                       firstLabelFirstBranch:Option[String], firstLabelSecondBranch:Option[String],
                       lastLabelFirstBranch:Option[String], lastLabelSecondBranch:Option[String],
                       labels:Set[String]):
  (List[Openrange], List[LabelRangedAssertion]) = {

    // Both branch runs start from the same existingAssertions, so those are removed to isolate
    // what each branch added. They are appended back exactly once by the callers of the merge.
    val newFirstBranchAssertions = firstBranchAssertions filter (ifAssertion => !existingAssertions.contains(ifAssertion))
    val newSecondBranchAssertions = secondBranchAssertions filter (elseAssertion =>
      !existingAssertions.contains(elseAssertion))

    //both branches progress equally
    if (firstBranchOpenranges == secondBranchOpenranges) {
      (firstBranchOpenranges, existingAssertions ++ mergeAssertionsEndingInBranches(newFirstBranchAssertions,
        newSecondBranchAssertions, conditionLabel.get, firstLabelFirstBranch.get, firstLabelSecondBranch.get,
        lastLabelFirstBranch.get, lastLabelSecondBranch.get) )
    }
    else {//openranges are different
      val newFirstBranchOpenranges = firstBranchOpenranges.filterNot(
        openrange => existingOpenranges.contains(openrange))
      val newSecondBranchOpenranges = secondBranchOpenranges.filterNot(
        openrange => existingOpenranges.contains(openrange))
      val newOpenranges = mergeNewOpenrangesForTwoBranches(newFirstBranchOpenranges, newSecondBranchOpenranges)

      val oldFirstBranchOpenranges = firstBranchOpenranges filter (openrange => existingOpenranges.contains(openrange))
      val oldSecondBranchOpenranges =
        secondBranchOpenranges filter (openrange => existingOpenranges.contains(openrange))

      // Pre-existing ranges are reconciled separately from ranges newly opened in the branches,
      // because only the former can have been closed in just one branch.
      val oldOpenrangesAndDeletedAssertions = mergeOldOpenrangeAndDeleteAssertions(oldFirstBranchOpenranges,
        oldSecondBranchOpenranges, newFirstBranchAssertions, newSecondBranchAssertions, conditionLabel.get,
        firstLabelFirstBranch.get, firstLabelSecondBranch.get, lastLabelFirstBranch.get, lastLabelSecondBranch.get,
        labels)

      (newOpenranges ++ oldOpenrangesAndDeletedAssertions._1, existingAssertions ++ oldOpenrangesAndDeletedAssertions._2)
    }
  }

  /**
    * Is used after new openranges of both branches were merged to ensure that alls paths are analysed for
    * unlock calls.
    * Openranges present in both branches are kept, otherwise the assertion of the other branch is split.
    * @param oldFirstBranchOpenranges the already existing openranges that occured in the first branch
    * @param oldSecondBranchOpenranges the already existing openranges that occured in the second branch
    * @param newFirstBranchAssertions all the new assertions that occured in the first branch
    * @param newSecondBranchAssertions all the new assertions that occured in the second branch
    * @param conditionLabel the label that occured before the conditional
    * @param firstLabelFirstBranch the first label in the first branch
    * @param firstLabelSecondBranch the first label in the second branch
    * @param lastLabelFirstBranch the last label in the first branch
    * @param lastLabelSecondBranch the last label in the second branch
    * @param labels all the labels of the procedure
    * @return updated assertions and openranges
    */
  def mergeOldOpenrangeAndDeleteAssertions(oldFirstBranchOpenranges:List[Openrange],
                                           oldSecondBranchOpenranges:List[Openrange],
                                           newFirstBranchAssertions:List[LabelRangedAssertion],
                                           newSecondBranchAssertions:List[LabelRangedAssertion],
                                           conditionLabel:String,
                                           firstLabelFirstBranch:String, firstLabelSecondBranch:String,
                                           lastLabelFirstBranch:String, lastLabelSecondBranch:String,
                                           labels:Set[String]):
  (List[Openrange], List[LabelRangedAssertion]) ={

    var mergedOpenranges = List[Openrange]()
    var mergedAssertions = List[LabelRangedAssertion]()
    var secondBranchOpenranges = oldSecondBranchOpenranges
    var secondBranchAssertions = newSecondBranchAssertions
    var firstBranchAssertions = newFirstBranchAssertions

    //assure that all openranges of the first branch are covered
    for (openrange <- oldFirstBranchOpenranges){
      val matchingOpenrange = secondBranchOpenranges find (elseOpenrange => elseOpenrange == openrange)

      if (matchingOpenrange.isEmpty) { //no matching openrange was found in the second branch
        // The lock range is still open in the first branch but was closed in the second. The
        // closing assertion is found by its start, which is the label following the lock call's
        // label.
        val elseAssertion = secondBranchAssertions find (assertion => assertion.labelRange.fromlabel ==
          getNextLabel(openrange.label, labels))

        //report if there is no matching assertion for the openrange of the first branch
        if (elseAssertion.isEmpty) {
          System.err.println("No matching openrange or assertion found for openrange from the first branch: " +
            openrange.proc + " at label: " + openrange.label)
        }else {
          System.err.println("No matching unlock call found in the first branch for: " +
            openrange.proc + " at label: " + openrange.label + " with Variables: " + openrange.apl)
          secondBranchAssertions = secondBranchAssertions filter(assertion => assertion != elseAssertion.get)
          // The second-branch assertion is split around the first branch, and the range is not
          // carried into mergedOpenranges, so after the merge it counts as closed.
          mergedAssertions = mergedAssertions ++ createTwoCorrectAssertions(elseAssertion.get, conditionLabel,
            firstLabelSecondBranch)
        }
      }else{ //found matching openrange -> openrange can be deleted in the else branch
        secondBranchOpenranges = secondBranchOpenranges filter (elseOpenrange => elseOpenrange != matchingOpenrange.get)
        // The range is still open on both paths, so it stays open after the branch.
        mergedOpenranges = mergedOpenranges ++ List(openrange)
      }
    }

    //assure that all openranges of the second branch are covered
    for (openrange <- secondBranchOpenranges){
      // Only second-branch ranges that were not matched are left here, which means they were
      // closed in the first branch.
      val ifAssertion = firstBranchAssertions find (assertion => assertion.labelRange.fromlabel ==
        getNextLabel(openrange.label, labels))

      //report if there is no matching assertion for the openrange of the second branch
      if (ifAssertion.isEmpty) {
        System.err.println("No matching openrange or assertion found for openrange from the second branch: " +
          openrange.proc + " at label: " + openrange.label)
      }else {
        System.err.println("No matching unlock call found in the second branch for: " +
          openrange.proc + " at label: " + openrange.label +
          " with Variables: " + openrange.apl)
        // The first-branch assertion is removed here so that mergeAssertionsEndingInBranches does
        // not process it a second time.
        firstBranchAssertions = firstBranchAssertions filter (assertion => assertion != ifAssertion.get)
        mergedAssertions = mergedAssertions ++ createTwoCorrectAssertions(ifAssertion.get, conditionLabel,
          firstLabelFirstBranch)
      }
    }

    mergedAssertions = mergedAssertions ++ mergeAssertionsEndingInBranches(firstBranchAssertions, secondBranchAssertions,
      conditionLabel, firstLabelFirstBranch, firstLabelSecondBranch, lastLabelFirstBranch, lastLabelSecondBranch)
    (mergedOpenranges, mergedAssertions)
  }

  /**
    * Merge new openranges.
    * @param newFirstBranchOpenranges the new openranges that occured in the first branch
    * @param newSecondOpenranges the new openranges that occured in the second branch
    * @return the new openranges that occured in the if and else branch
    */
  def mergeNewOpenrangesForTwoBranches(newFirstBranchOpenranges: List[Openrange],
                                       newSecondOpenranges:List[Openrange]) : List[Openrange] = {
    var mergedOpenranges = List[Openrange]()
    var secondBranchOpenranges = newSecondOpenranges

    for (openrange <- newFirstBranchOpenranges){
      val matchingOpenrange = findMatchingOpenrange(openrange, secondBranchOpenranges)
      if(matchingOpenrange.isEmpty){
        System.err.println("No matching call found in second branch for: " + openrange.proc +
          " at label: " + openrange.label + " with variables: " + openrange.apl)
      }else{
        // A range opened in both branches keeps the copy with the later label under labelless, so
        // the assertion starts after whichever lock happened last.
        if(labelless(openrange.label, matchingOpenrange.get.label)){
          //latest lock call is from the else branch
          mergedOpenranges = (matchingOpenrange.get) :: mergedOpenranges
        }else{
          mergedOpenranges = openrange :: mergedOpenranges
        }
        secondBranchOpenranges = secondBranchOpenranges.filter(elseOpenrange =>
          elseOpenrange != matchingOpenrange.get)
      }
    }
    // Ranges opened in only one branch are reported and dropped, because the other path never
    // holds the lock.
    for (openrange <- secondBranchOpenranges){
      //every matching openrange was deleted from the list -> every element that is left doesn't have a match
      System.err.println("No matching call found in first branch for: " + openrange.proc +
        " at label: " + openrange.label + " with variables: " + openrange.apl)
    }

    mergedOpenranges
  }

  /**
    * Merges the new assertions of both branches and corrects the label ranges of assertions
    * that start before the branches.
    * @param newFirstBranchAssertions the new assertions that occured in the first branch
    * @param newSecondBranchAssertions the new assertions that occured in the second branch
    * @param conditionLabel the label that occured before the conditional
    * @param firstLabelFirstBranch the first label in the first branch
    * @param firstBranchSecondBranch the first label in the second branch
    * @param lastLabelFirstBranch the last label in the first branch
    * @param lastLabelSecondBranch the last label in the second branch
    * @return List with all assertions that are original came from the first or second branch.
    */
  def mergeAssertionsEndingInBranches(newFirstBranchAssertions:List[LabelRangedAssertion],
                                      newSecondBranchAssertions:List[LabelRangedAssertion],
                                      conditionLabel:String,
                                      firstLabelFirstBranch:String, firstBranchSecondBranch:String,
                                      lastLabelFirstBranch:String, lastLabelSecondBranch:String)
  :List[LabelRangedAssertion] = {
    var secondBranchAssertions = newSecondBranchAssertions
    //determine matching assertions
    val mergedfirstBranchAssertions: List[LabelRangedAssertion] = newFirstBranchAssertions flatMap (ifAssertion => {
      // An assertion starting after the condition label lies wholly inside the branch, so its
      // range needs no correction.
      if(isStartingAfterLabel(ifAssertion, conditionLabel)){
        List(ifAssertion)
      }else{
        val matchingAssertion = findMatchingAssertionWithSameStartLabel(ifAssertion, secondBranchAssertions)
        //Is the assertion situated in the if or else branch
        if(matchingAssertion.isEmpty){
          // An unmatched assertion that started before the branch keeps its range only if its
          // branch comes first. With the condition at L3, the first branch at L4..L5 and the
          // second at L6..L7, an assertion L1..L5 ending in the first branch stays as it is. An
          // assertion L1..L7 ending in the second branch is split into L1..L3 and L6..L7 so that
          // it skips L4..L5.
          if(labelless(firstLabelFirstBranch, firstBranchSecondBranch)) {
            //assertion belongs to the if branch
            List(ifAssertion)
          }else {
            createTwoCorrectAssertions(ifAssertion, conditionLabel, firstLabelFirstBranch)
          }
        }else{
          // The matched second-branch assertion is consumed here, so the later loop over the
          // second branch only sees assertions that had no partner with the same start.
          secondBranchAssertions = secondBranchAssertions filter (assertion => assertion != matchingAssertion.get)
          createCorrectAssertionsForTwoBranches(ifAssertion, matchingAssertion.get, firstLabelFirstBranch,
            firstBranchSecondBranch)
        }
      }
    })

    //insert every assertion that is situated in the else branch correctly
    val mergedSecondBranchAssertions = secondBranchAssertions flatMap (elseAssertion =>{
        // Leftover second-branch assertions that started before the branch are handled like
        // first-branch ones, with the branch order reversed.
        if(isStartingAfterLabel(elseAssertion, conditionLabel)) List(elseAssertion)
        else if(labelless(firstBranchSecondBranch, firstLabelFirstBranch)) {
          //assertion belongs to the else branch
          List(elseAssertion)
        }else{
          createTwoCorrectAssertions(elseAssertion, conditionLabel, firstBranchSecondBranch)
        }
    })
    mergedfirstBranchAssertions ++ mergedSecondBranchAssertions
  }

  /**
    * Create two correct assertions from a single assertion that occured in a branch
    * @param existingAssertion the assertion that has to be corrected
    * @param ifConditionLabel the label before the branch
    * @param firstBranchLabel the first label in the branch
    * @return the two newly created assertions
    */
  def createTwoCorrectAssertions(existingAssertion:LabelRangedAssertion,ifConditionLabel:String,
                               firstBranchLabel:String): List[LabelRangedAssertion]={
    // The first part runs from the original start up to the condition label. The second part
    // starts at the branch's first label, so the labels of the other branch are left out.
    val correctedFirstLabelRange = new LabelRange(existingAssertion.labelRange.fromlabel, ifConditionLabel)
    val correctedFirstAssertion = new LabelRangedAssertion(existingAssertion.typ, existingAssertion.assertion,
      correctedFirstLabelRange)
    val correctedSecondLabelRange = new LabelRange(firstBranchLabel, existingAssertion.labelRange.tolabel)
    val correctedSecondAssertion = new LabelRangedAssertion(existingAssertion.typ, existingAssertion.assertion,
      correctedSecondLabelRange)
    List(correctedFirstAssertion, correctedSecondAssertion)
  }

  /**
    * Create the correct assertion labels for two assertions that occured in the branches.
    * @param firstBranchAssertion the assertion that occured in the first branch
    * @param secondBranchAssertion the assertion that occured in the second branch
    * @param firstLabelFirstBranch the label that is situated first first branch
    * @param firstLabelSecondBranch the label that is situated first second branch
    * @return corrected assertions
    */
  def createCorrectAssertionsForTwoBranches(firstBranchAssertion: LabelRangedAssertion,
                                            secondBranchAssertion: LabelRangedAssertion,
                                            firstLabelFirstBranch: String, firstLabelSecondBranch: String)
  : List[LabelRangedAssertion] = {
    // Both branches closed the same assertion from the same start. The copy in the later branch is
    // cut to start at that branch's first label, so the two ranges do not overlap over the earlier
    // branch. With branches at L4..L5 and L6..L7, L1..L5 is kept and L1..L7 becomes L6..L7.
    if(labelless(firstLabelFirstBranch, firstLabelSecondBranch)){
      val correctedLabelRange = new LabelRange(firstLabelSecondBranch, secondBranchAssertion.labelRange.tolabel)
      val correctedElseAssertion = new LabelRangedAssertion(secondBranchAssertion.typ,
        secondBranchAssertion.assertion, correctedLabelRange)

      firstBranchAssertion :: List(correctedElseAssertion)
    }else{
      val correctedLabelRange = new LabelRange(firstLabelFirstBranch, firstBranchAssertion.labelRange.tolabel)
      val correctedIfAssertion = new LabelRangedAssertion(firstBranchAssertion.typ,
        firstBranchAssertion.assertion, correctedLabelRange)

      correctedIfAssertion :: List(secondBranchAssertion)
    }
  }

  /**
    * Checks if an assertion starts after a given label.
    * @param assertion the given assertion
    * @param label the given label
    */
  def isStartingAfterLabel(assertion: LabelRangedAssertion, label:String) : Boolean = {
    labelless(label, assertion.labelRange.fromlabel)
  }

  /**
    * Finds an assertion that has the same assertion and start label.
    * @param assertion the given assertion
    * @param assertions the assertion list in which the matching assertions shall be searched
    */
  def findMatchingAssertionWithSameStartLabel(assertion: LabelRangedAssertion,
                                              assertions:List[LabelRangedAssertion])
  : Option[LabelRangedAssertion] = {
    // typ and tolabel are ignored, so assertions that differ only in their end label match each
    // other.
    assertions find (matchingAssertion => matchingAssertion.assertion == assertion.assertion &&
      matchingAssertion.labelRange.fromlabel == assertion.labelRange.fromlabel)
  }

  /**
    * Create assertions for the matching openranges.
    * @param proc is the unlockcall that unlocks the lockcall for which the openrange was created
    * @param openranges is the set of all openranges discovered in the currently analysed prog
    * @param curlabel is the current label
    * @return A touple with the new assertion and the new openranges
    */
  def createAssertion(proc:Proc, apl:Apl, openranges:List[Openrange], curlabel:String, labels:Set[String])
  : (List[LabelRangedAssertion],List[Openrange]) = {
    // The checks are substring tests in a fixed order, and any name containing "release" goes to
    // the owner builder. Other names raise a Typeerror, which is caught in rec.
    if(proc.procsym.name.contains("mutex_unlock#")){
      mutexAssertion.createAssertion(proc, apl, curlabel, openranges, labels)
    } else if(proc.procsym.name.contains("release")){
      ownerAssertion.createAssertion(proc, apl, curlabel, openranges, labels)
    } else if(rWLockUnLockCalls.exists(rWLockCall => proc.procsym.name.contains(rWLockCall))){
      rWLockAssertion.createAssertion(proc, apl, curlabel, openranges, labels)
    } else {throw Typeerror("Not a valid unlock call")}
  }
}
