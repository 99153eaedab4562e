package kiv.dataasm

import kiv.expr.{Expr, Xov}
import kiv.expr.exprfuns.mkneg
import kiv.prog._
import kiv.spec.LabelRange
import kiv.basic.Typeerror
import kiv.util.stringfuns.labelless
import kiv.dataasm.AssertionUtils.{getFirstLabelOfProg, getLastLabelOfProg}

object ValueAssertions {

  /**
   * Analyses a prog and proc declaration to find value ranges for the variables
   * @param decl               The proc declaration where the prog is located in
   * @param ownerships         List of currently active ownerships, needed for calls in the prog
   * @param existingAssertions The already known assertions, will be extended
   * @param labels             Labels used for Proc call labels -> abstract labels
   * @param state              The currently known Global state variables
   * @return The assertions created by the analysis of the procdecl, including the assertions of all open assertion ranges, which are ended with the last label
   */
  def computeAssertions(decl : Procdecl, ownerships : List[ExprOwnedBy], existingAssertions : List[LabelRangedAssertion],labels : Set[String],state : List[Xov]) : List[LabelRangedAssertion] = {
    /*
     * The variables from the parameters of a proc are initially local variables.
     */
    val startingLocalVars = decl.fpl.fvalueparams ++ decl.fpl.fvarparams.filterNot((variable) => state.contains(variable)) ++ decl.fpl.foutparams.filterNot((variable) => state.contains(variable))

    // The walk starts with no label and no open ranges; ranges can only begin once a label has
    // been seen.
    val (newAssertions,openAssertionRanges,_,lastlabel) = rec(decl.prog,None,List(),existingAssertions,startingLocalVars,ownerships,labels,state)
    /*
     * After the analysis of the the prog, all open Assertion Ranges must be ended with the last label
     */
    val additionalAssertions = openAssertionRanges.flatMap((openAssertionRange) => {
        // lastlabel.get is only reached when at least one open range remains.
        ValueAssertionUtils.createAssertion(openAssertionRange,lastlabel.get,labels)
      })
   newAssertions ++ additionalAssertions
  }

  private def rec(prog : Prog, label : Option[String], openAssertionRanges : List[OpenAssertionRange], assertions : List[LabelRangedAssertion], localVars : List[Expr], ownerships : List[ExprOwnedBy], labels : Set[String], state : List[Xov]) : (List[LabelRangedAssertion],List[OpenAssertionRange],List[Expr],Option[String]) = {
    try {
    prog match {
      case Comp(prog1, prog2) => {
      // Assertions, open ranges, local variables and the current label are threaded from the first
      // prog into the second.
      val (newAssertions,newOpenAssertionRanges,newLocalVars,newLabel) = rec(prog1,label,openAssertionRanges,assertions,localVars,ownerships,labels,state)
        rec(prog2,newLabel,newOpenAssertionRanges,newAssertions,newLocalVars,ownerships,labels,state)
      }
      case If(bxp, prog, elseprog) => {
        bxp match {
          case _ if(label.isDefined) => analyseIfProg(bxp,prog,elseprog,label, openAssertionRanges,assertions,localVars,ownerships, labels,state)
          // Before any label is seen the whole if, both branches included, is skipped.
          case _ => (assertions,openAssertionRanges,localVars,label)
        }
      }
      case Itlif(bxp, prog, elseprog) => {
        bxp match {
          case _ if(label.isDefined) => analyseIfProg(bxp,prog,elseprog,label, openAssertionRanges,assertions,localVars,ownerships, labels, state)
          case _ => (assertions,openAssertionRanges,localVars,label)
        }
      }
      case Bcall(_, apl, _) => label match {

        case Some(label) => {
          // New assertions are put in front of the existing ones; the label stays the call's
          // label.
          val (newAssertion,newOpenAssertionRanges) = ValueAssertionUtils.analyseCall(apl,openAssertionRanges,ownerships,label,labels)
          (newAssertion ++ assertions,newOpenAssertionRanges,localVars,Some(label))
        }
        case None => (assertions,openAssertionRanges,localVars,label)
      }
      case Call(_, apl) => {
        label match {
          case Some(label) => {
            val (newAssertion,newOpenAssertionRanges) = ValueAssertionUtils.analyseCall(apl,openAssertionRanges,ownerships,label,labels)
            (newAssertion ++ assertions,newOpenAssertionRanges,localVars,Some(label))
          }
          case None => (assertions,openAssertionRanges,localVars,label)
        }
      }
      case While(bxp, prog) => label match {
        case Some(label) => analyseWhileProg(bxp,prog,label, openAssertionRanges,assertions,localVars,ownerships,labels,state)
        // Unlike an unlabelled if, an unlabelled loop is still walked, so labels inside its body
        // can start the analysis.
        case None => rec(prog,label,openAssertionRanges,assertions,localVars,ownerships,labels,state)
      }
      case Itlwhile(bxp, prog) => label match {
        case Some(label) => analyseWhileProg(bxp,prog,label, openAssertionRanges,assertions,localVars,ownerships,labels,state)
        case None => rec(prog,label,openAssertionRanges,assertions,localVars,ownerships,labels,state)
      }
      //same as while
      case Let(vdl, prog) => label match {
        case Some(label) => analyseLetProg(vdl,prog,label, openAssertionRanges,assertions,localVars,ownerships,labels,state)
        case None => rec(prog,label,openAssertionRanges,assertions,localVars,ownerships,labels,state)
      }
      case Itllet(vdl, prog) => label match {
        case Some(label) => analyseLetProg(vdl,prog,label, openAssertionRanges,assertions,localVars,ownerships,labels,state)
        case None => rec(prog,label,openAssertionRanges,assertions,localVars,ownerships,labels,state)
      }
      case Parasg1(assignlist1) => label match {
        case Some(label) => {
          // The assignment analysis may change the local variables, and its result replaces the
          // old list.
          val (newAssertions,newOpenAssertionRanges,newLocalVars) = ValueAssertionUtils.analyseAssignments(assignlist1,assertions,ownerships,localVars,openAssertionRanges,label,state,labels)
          (newAssertions ++ assertions,newOpenAssertionRanges,newLocalVars,Some(label))
        }
        case None => (assertions,openAssertionRanges,localVars,label)
      }
      case Choose(choosevl, bxp, prog, prog2) => label match {
        case Some(label) => {
          analyseChooseProg(choosevl,bxp,prog,prog2,label, openAssertionRanges, assertions,localVars,ownerships,ownerships,labels,state)
        }
        case _ => (assertions,openAssertionRanges,localVars,label)
      }
      case Itlchoose(choosevl, bxp, prog, prog2) => label match {
        case Some(label) => {
          analyseChooseProg(choosevl,bxp,prog,prog2,label, openAssertionRanges,assertions,localVars,ownerships,ownerships,labels,state)
        }
        case _ => (assertions,openAssertionRanges,localVars,label)
      }
      case TryCatch(prog, _) => rec(prog,label,openAssertionRanges,assertions,localVars,ownerships,labels,state)
      case Throw(_) => {
        (assertions,openAssertionRanges, localVars,label)
      }
      case Annotated(optlabel, _, ass, optprog) => (optlabel,optprog) match {
        // A label on the annotation replaces the current label for the annotated prog.
        case (Some(label1),Some(prog)) => rec(prog,Some(label1),openAssertionRanges,assertions,localVars,ownerships,labels,state)
        case (None,Some(prog)) => rec(prog,label,openAssertionRanges,assertions,localVars,ownerships,labels,state)
        // A label-only annotation just sets the current label for the progs that follow.
        case (Some(label1),None) => (assertions,openAssertionRanges,localVars,Some(label1))
        case (None,None) => (assertions,openAssertionRanges,localVars,label)
      }
      case Atomic(_, _, prog) => rec(prog,label,openAssertionRanges,assertions,localVars,ownerships,labels,state)
      case Labeled2(label, _, _, _, _, optProg) => optProg match {
        case Some(prog) => rec(prog,Some(label),openAssertionRanges,assertions,localVars,ownerships,labels,state)
        case None => (assertions,openAssertionRanges,localVars,Some(label))
      }
      case When(prog) => rec(prog,label,openAssertionRanges,assertions,localVars,ownerships,labels,state)
      case Loop(prog, _) => rec(prog,label,openAssertionRanges,assertions,localVars,ownerships,labels,state)
      case Pstar(prog) => rec(prog,label,openAssertionRanges,assertions,localVars,ownerships,labels,state)
      case _ : ReturnProg => {
        (assertions,openAssertionRanges,localVars,label)
      }
      case Pblocked => (assertions,openAssertionRanges,localVars,label)
      case Skip => {
        (assertions,openAssertionRanges,localVars,label)
      }
      case Abort => {
        (assertions,openAssertionRanges,localVars,label)
      }
      case _ : Forall => (assertions,openAssertionRanges,localVars,label)
      case _ : Precall => (assertions,openAssertionRanges,localVars,label)
      case _ : Await => (assertions,openAssertionRanges,localVars,label)
      // These throws land in the handler at the end of this same call, so they never leave rec;
      // the prog is reported and then skipped.
      case Por(_, _) => throw Typeerror("Unsupported Prog Por at ValueAssertionUtils")
      case IntPar(_, _, _, _, _, _) => throw Typeerror("Unsupported Prog IntPar at ValueAssertionUtils")
      case Spar(_, _) => throw Typeerror("Unsupported Prog Spar at ValueAssertionUtils")
      case Apar(_, _) => throw Typeerror("Unsupported Prog Apar at ValueAssertionUtils")
      case Rpar(_, _) => throw Typeerror("Unsupported Prog Rpar at ValueAssertionUtils")
      case Exprprog(expr) => throw Typeerror("Unsupported Prog Exprprog at ValueAssertionUtils")
      case Itlpor(comm, probxpl) => throw Typeerror("Unsupported Prog Itlpor at ValueAssertionUtils")
    }}
    catch {
      // Any failure inside this prog, including the Typeerror thrown for the unsupported forms
      // above, stops here: a message is printed and the incoming state is returned, so the failed
      // subprogram adds nothing and the analysis of the rest goes on.
      case error : Typeerror => {
        System.err.println("Analysing the prog at label: " + label + " failed, generated assertions could be wrong")
        System.err.println(error.toString())
        System.err.println()
        return (assertions,openAssertionRanges,localVars,label)
      }
      case error : Exception => {
        System.err.println("Analysing the prog at label: " + label + " failed, generated assertions could be wrong")
        System.err.println(error.getMessage)
        System.err.println()
        return (assertions,openAssertionRanges,localVars,label)
      }
    }



  }
  /*
   * Analyses if programs, to determine new ranges from the condition and to self contained merge programs in the branches
   * (i.e. assignments inside the progam)
   */
  private def analyseIfProg(bxp : Expr,ifProg : Prog,elseProg : Prog,label : Option[String],oldOpenAssertionRanges : List[OpenAssertionRange],oldAssertions : List[LabelRangedAssertion],oldLocalVars : List[Expr],ownerships : List[ExprOwnedBy],labels : Set[String], state : List[Xov]) : (List[LabelRangedAssertion],List[OpenAssertionRange],List[Expr],Option[String]) = {
    import ValueAssertionUtils.createOpenAssertionRange

    val endLabelIf = getLastLabelOfProg(ifProg)
    val endLabelElse = getLastLabelOfProg(elseProg)
    val firstIfLabel = getFirstLabelOfProg(ifProg)
    val firstElseLabel = getFirstLabelOfProg(elseProg)

    (firstIfLabel,firstElseLabel) match {
      case (Some(firstIfLabel),Some(firstElseLabel)) => {

        // The if branch gets a range for the condition and the else branch one for its negation,
        // each spanning only its own branch.
        val newIfOpenAssertionRange = createOpenAssertionRange(bxp,List(),bxp.vars,oldAssertions,ownerships,oldLocalVars,firstIfLabel,endLabelIf,true)
        val newElseOpenAssertionRange = createOpenAssertionRange(mkneg(bxp),List(),bxp.vars,oldAssertions,ownerships,oldLocalVars,firstElseLabel,endLabelElse,true)

        // Both branches start from the same state before the if, so nothing one branch adds or
        // ends is visible to the other until the merge.
        val (newIfAssertions,newComputedIfOpenAssertionRange,_,_)  = rec(ifProg,label,oldOpenAssertionRanges ++ newIfOpenAssertionRange,oldAssertions,oldLocalVars,ownerships,labels,state)
        val (newElseAssertions,newComputedElseOpenAssertionRange,_,_) = rec(elseProg,label,oldOpenAssertionRanges ++ newElseOpenAssertionRange, oldAssertions, oldLocalVars, ownerships, labels,state)

        val newAssertions = mergeAssertionsForTwoBranches(newIfAssertions,newElseAssertions,endLabelIf,endLabelElse,label,Some(firstIfLabel),Some(firstElseLabel))

        val mergedOpenAssertionRanges = mergeTwoBranchesOpenAssertionRanges(newComputedIfOpenAssertionRange,newComputedElseOpenAssertionRange,endLabelIf,endLabelElse,label,Some(firstIfLabel),Some(firstElseLabel))
        /*
         * return the last of the two labels (if and else) for the further processing
         */
        (newAssertions,mergedOpenAssertionRanges,oldLocalVars,if(labelless(endLabelIf.get,endLabelElse.get)) endLabelElse else endLabelIf)
      }
      //One of the branches doesn't contain any labels
      case (Some(firstIfLabel),None) => {
        val newIfOpenAssertionRange = createOpenAssertionRange(bxp,List(),bxp.vars,oldAssertions,ownerships,oldLocalVars,firstIfLabel,endLabelIf,true)

        val (newAssertions,newComputedIfOpenAssertionRange,_,_)  = rec(ifProg,label,oldOpenAssertionRanges ++ newIfOpenAssertionRange,oldAssertions,oldLocalVars,ownerships,labels,state)

        // The existing list includes the range just created, so that range and all older ones that
        // come back unchanged are kept as they are.
        val mergedOpenAssertionRanges = correctSingleOpenAssertionRange(newComputedIfOpenAssertionRange,oldOpenAssertionRanges ++ newIfOpenAssertionRange,endLabelIf.get)

        (newAssertions,mergedOpenAssertionRanges,oldLocalVars,endLabelIf)
      }
      //One of the branches doesn't contain any labels
      case (None,Some(firstElseLabel)) => {
        val newElseOpenAssertionRange = createOpenAssertionRange(mkneg(bxp),List(),bxp.vars,oldAssertions,ownerships,oldLocalVars,firstElseLabel,endLabelElse,true)

        val (newAssertions,newComputedElseOpenAssertionRange,_,_)  = rec(elseProg,label,oldOpenAssertionRanges ++ newElseOpenAssertionRange,oldAssertions,oldLocalVars,ownerships,labels,state)

        val mergedOpenAssertionRanges = correctSingleOpenAssertionRange(newComputedElseOpenAssertionRange,oldOpenAssertionRanges ++ newElseOpenAssertionRange,endLabelElse.get)

        (newAssertions,mergedOpenAssertionRanges,oldLocalVars,endLabelElse)
      }
      //Both branches are not interesting for us as they don't contain any labels
      case (None,None) => {
        (oldAssertions,oldOpenAssertionRanges,oldLocalVars,label)
      }
    }

  }

  /*
   * Analyses choose prog, makes correct label handling for open assertion and new assertions
   * of both branches
   */
  private def analyseChooseProg(choosevl : List[Xov], bxp : Expr, prog1 : Prog, prog2 : Prog, label : String, oldOpenAssertionRanges : List[OpenAssertionRange],
                                oldAssertions : List[LabelRangedAssertion], oldLocalVars : List[Expr], ownerships : List[ExprOwnedBy],ownerships1 : List[ExprOwnedBy], labels : Set[String], state : List[Xov]) : (List[LabelRangedAssertion],List[OpenAssertionRange],List[Expr],Option[String]) = {
    import ValueAssertionUtils.createOpenAssertionRange

    val firstLabelSuccessBranch = getFirstLabelOfProg(prog1)
    val firstLabelOtherBranch = getFirstLabelOfProg(prog2)
    val lastLabelSuccessBranch = getLastLabelOfProg(prog1)
    val lastLabelOtherBranch = getLastLabelOfProg(prog2)

    (firstLabelSuccessBranch,firstLabelOtherBranch) match {
      case (Some(firstLabelSuccessBranch),Some(firstLabelOtherBranch)) => {
        // One range is created per chosen variable, all with the same condition.
        val newOpenAssertionRanges = choosevl.flatMap((xov) => {
          createOpenAssertionRange(bxp,List(xov),bxp.vars,oldAssertions,ownerships,oldLocalVars ++ choosevl,firstLabelSuccessBranch,lastLabelSuccessBranch,true)
        })
        val (newSuccessBranchAssertions,newComputedSuccessBranchOpenAssertionRanges1,_,_) = rec(prog1,Some(label),oldOpenAssertionRanges ++ newOpenAssertionRanges,oldAssertions,oldLocalVars ++ choosevl,ownerships1,labels,state)
        // The other branch runs without the chosen variables and without the condition ranges,
        // since the choice did not succeed there.
        val (newOtherBranchAssertions,newComputedOtherBranchOpenAssertionRanges,_,_) = rec(prog2,Some(label),oldOpenAssertionRanges,oldAssertions,oldLocalVars,ownerships1,labels,state)

        // The chosen variables only exist in the success branch, so ranges using them end at its
        // last label at the latest.
        val newComputedSuccessBranchOpenAssertionRanges = setNewMaxLabelForOpenAssertionRangesDependingOnVariables(newComputedSuccessBranchOpenAssertionRanges1,choosevl,label,lastLabelSuccessBranch.get)
        val mergedAssertions = mergeAssertionsForTwoBranches(newSuccessBranchAssertions,newOtherBranchAssertions,lastLabelSuccessBranch, lastLabelOtherBranch,Some(label),Some(firstLabelSuccessBranch),Some(firstLabelOtherBranch))
        val mergedOpenAssertionRanges = mergeTwoBranchesOpenAssertionRanges(newComputedSuccessBranchOpenAssertionRanges,newComputedOtherBranchOpenAssertionRanges,
                                                                              lastLabelSuccessBranch,lastLabelOtherBranch,Some(label),Some(firstLabelSuccessBranch),Some(firstLabelOtherBranch))

        (mergedAssertions,mergedOpenAssertionRanges,oldLocalVars,if(labelless(lastLabelSuccessBranch.get,lastLabelOtherBranch.get)) lastLabelOtherBranch else lastLabelSuccessBranch)
      }
      case (Some(firstLabelSuccessBranch),None) => {
        val newOpenAssertionRanges = choosevl.flatMap((xov) => {
          createOpenAssertionRange(bxp,List(xov),bxp.vars,oldAssertions,ownerships,oldLocalVars,firstLabelSuccessBranch,lastLabelSuccessBranch,true)
        })
        val (newAssertions,newSuccessBranchOpenAssertionRanges1,_,_) = rec(prog1,Some(label),oldOpenAssertionRanges ++ newOpenAssertionRanges,oldAssertions,oldLocalVars ++ choosevl,ownerships1,labels, state)
        val newSuccessBranchOpenAssertionRanges = setNewMaxLabelForOpenAssertionRangesDependingOnVariables(newSuccessBranchOpenAssertionRanges1,choosevl,label,lastLabelSuccessBranch.get)

        val mergedOpenAssertionRanges = correctSingleOpenAssertionRange(newSuccessBranchOpenAssertionRanges,oldOpenAssertionRanges ++ newOpenAssertionRanges,lastLabelSuccessBranch.get)

        (newAssertions,mergedOpenAssertionRanges,oldLocalVars,lastLabelSuccessBranch)
      }
      case (None,Some(firstLabelOtherBranch)) => {
        val (newAssertions,computedOpenAssertionRanges,_,_) = rec(prog2,Some(label),oldOpenAssertionRanges,oldAssertions,oldLocalVars,ownerships1,labels,state)
        val mergedOpenAssertionRanges = correctSingleOpenAssertionRange(computedOpenAssertionRanges,oldOpenAssertionRanges,lastLabelOtherBranch.get)
        (newAssertions,mergedOpenAssertionRanges,oldLocalVars,lastLabelOtherBranch)
      }
      // With no labels in either branch, the choose is treated as a plain step and keeps its
      // label.
      case (None, None) => {
        (oldAssertions,oldOpenAssertionRanges,oldLocalVars,Some(label))
      }
    }

  }
  /*
   * Analyses while programs to determine new ranges from the condition
   */
  private def analyseWhileProg(bxp : Expr,prog : Prog,label : String,oldOpenAssertionRanges : List[OpenAssertionRange],oldAssertions : List[LabelRangedAssertion],oldLocalVars : List[Expr],ownerships : List[ExprOwnedBy],labels : Set[String], state : List[Xov]) : (List[LabelRangedAssertion],List[OpenAssertionRange],List[Expr],Option[String]) = {
    val endLabelWhile = getLastLabelOfProg(prog)
    // A loop body without labels gives no place to end a range, so the body is not analysed at
    // all.
    if(endLabelWhile.isDefined) {
      val newOpenAssertionRanges = ValueAssertionUtils.createWhileOpenAssertionRange(bxp,oldAssertions,ownerships,oldLocalVars,label,endLabelWhile)
      rec(prog,Some(label),oldOpenAssertionRanges ++ newOpenAssertionRanges,oldAssertions,oldLocalVars,ownerships,labels,state)
    }
    else
      (oldAssertions,oldOpenAssertionRanges,oldLocalVars,Some(label))
  }
  /*
   * Analyses let programs to determine ranges for the new variables
   */
  private def analyseLetProg(vdl : List[Vdecl],prog : Prog,label : String,oldOpenAssertionRanges : List[OpenAssertionRange],oldAssertions : List[LabelRangedAssertion],oldLocalVars : List[Expr],ownerships : List[ExprOwnedBy], labels : Set[String], state : List[Xov]) : (List[LabelRangedAssertion],List[OpenAssertionRange],List[Expr],Option[String]) = {

    val endLabelLet = getLastLabelOfProg(prog)

    val (newLetOpenAssertionRanges1,newLetLocalVars1) = ValueAssertionUtils.createLetOpenAssertionRange(vdl,oldAssertions,ownerships,oldLocalVars,label,state,labels,endLabelLet)
    endLabelLet match {
     case Some(endLabelLet) => {
       // Ranges that use a let variable are closed at the let label before the body is analysed,
       // so the body starts with only the unaffected ranges.
       val (createdAssertions1,remainingOpenAsserionRanges1,additionalOpenAssertionRangesAfterLet1) = createAssertionAndSecondOpenAssertionRange(oldOpenAssertionRanges ++ newLetOpenAssertionRanges1,label,endLabelLet,newLetLocalVars1,prog,labels)
       val (newAssertions,newOpenAsserionRanges1,newLocalVars,newLabel1) = rec(prog,Some(label),remainingOpenAsserionRanges1, oldAssertions ++ createdAssertions1 ,oldLocalVars ++ newLetLocalVars1,ownerships ,labels ,state)
       // The let variables go out of scope at the end of the let, so any range still using them
       // ends there at the latest.
       val correctedOpenAssertionRange = setNewMaxLabelForOpenAssertionRangesDependingOnVariables(newOpenAsserionRanges1,newLetLocalVars1,label,endLabelLet)

       (newAssertions, correctedOpenAssertionRange ++ additionalOpenAssertionRangesAfterLet1, newLocalVars, newLabel1)
     }
      // Without a label in the body there is nothing to close or cap; the let ranges simply join
      // the open ranges.
      case _ => rec(prog,Some(label),newLetOpenAssertionRanges1 ++ oldOpenAssertionRanges,oldAssertions, oldLocalVars ++ newLetLocalVars1,ownerships ,labels ,state)
    }
  }

  /*
   * Handles the assertions for let-programs:
   * Every openAssertionRange which contains a let variable (local or global) and starts before the let
   * is ended with an assertion at the let label.
   *
   * If such a range doesn't end before the end of the let and isn't affected by the let body,
   * it is continued as a new openAssertionRange starting at the end of the let.
   */
  def createAssertionAndSecondOpenAssertionRange(openAssertionRanges : List[OpenAssertionRange], letLabel : String, lastLetLabel : String, letVariables : List[Expr],letProg : Prog,labels : Set[String]) : (List[LabelRangedAssertion],List[OpenAssertionRange],List[OpenAssertionRange]) = {
    import ValueAssertionUtils.createAssertion
    // Both lists are filled from inside the flatMap, so they depend on the order of the input
    // ranges; resumed ranges come out in reverse order.
    var createdAssertions : List[LabelRangedAssertion] = List()
    var newOpenAssertionRangesAfterLet : List[OpenAssertionRange] = List()
    val remainingOpenAsserionRanges = openAssertionRanges.flatMap((openAssertionRange) => {
      if(AssertionUtils.containsVariableFromOtherList(openAssertionRange.localVars ++ openAssertionRange.globalVars,letVariables)) {
       // A range is closed at the let label if it starts before it, or if its start label is exact
       // and not after it. Such a range never stays in the remaining list; at most a copy is
       // resumed after the let.
       if(labelless(openAssertionRange.startLabel,letLabel) || (openAssertionRange.correctStartLabel && !labelless(letLabel,openAssertionRange.startLabel))) {
         /*
          * Create normal Assertion for the let variable and adjust end of the openAssertionRanges with a
          * second "let variable" occurence
          */
         createdAssertions = createdAssertions ++ createAssertion(openAssertionRange,letLabel,labels)
         /* *
          * If this range already end before the end of the let, we will not continue it after the let.
          */
         if(openAssertionRange.maxLabel.isDefined && labelless(openAssertionRange.maxLabel.get,lastLetLabel)) {
           List[OpenAssertionRange]()
         }
         else if(isAffectedByLetBody(openAssertionRange,letVariables,letProg)) {
           List[OpenAssertionRange]()
         }
         else {
           // The resumed copy starts at the let's last label with an inexact start and keeps the
           // old max label. It is collected aside so the body analysis never sees it.
           newOpenAssertionRangesAfterLet = List(new OpenAssertionRange(openAssertionRange.assertionExpression,openAssertionRange.globalVars,openAssertionRange.localVars,lastLetLabel,false,openAssertionRange.maxLabel)) ++ newOpenAssertionRangesAfterLet
           List[OpenAssertionRange]()
         }
       }
       /*
        * This openAssertionRange doesn't start before the let, so we don't need to adjust it in anyway.
        */
       else
         List(openAssertionRange)
     }
     /*
      * The openAssertionRange has no variable in common with the let, hence it doesn't interfere and we ignore it.
      */
     else
       List(openAssertionRange)

    })
    (createdAssertions,remainingOpenAsserionRanges,newOpenAssertionRangesAfterLet)
  }

  /*
   * Analyses the let-body whether there is any assignment to one of the variables used in the RHS
   */
  def isAffectedByLetBody(openAssertionRange : OpenAssertionRange, letVariables : List[Expr], letProg : Prog) : Boolean = {
    val changedVariables = AssertionUtils.getModifiedVariablesInProg(letProg)
    // Writes to the let variables themselves are left out; only a write to another variable of the
    // range makes it stale after the let.
    val changedVariablesWithoutLetvariables = changedVariables.filterNot((variable) => {
      letVariables.contains(variable)
    } )
    AssertionUtils.containsVariableFromOtherList(openAssertionRange.localVars,changedVariablesWithoutLetvariables) ||
    AssertionUtils.containsVariableFromOtherList(openAssertionRange.globalVars,changedVariablesWithoutLetvariables)
  }

  /*
   * Handles the assertions for ranges when a let-variable is reassigned (via call or assignment)
   * The let variable may not occur in any openAssertionRange which starts after the reassignment
   * and ends after it, as this range would not be correct anymore
   * So the range will be ended with the reassignment.
   */
  def setNewMaxLabelForOpenAssertionRangesDependingOnVariables(openAssertionRanges : List[OpenAssertionRange], variables : List[Expr],letLabel : String, newMaxLabel : String) : List[OpenAssertionRange] = {
     openAssertionRanges.flatMap((openAssertionRange) => {
       setNewMaxLabelForOpenAssertionRangeDependingOnVariables(openAssertionRange,variables,letLabel,newMaxLabel)
     })
  }

  /**
   * Changes the range in place; any other list holding the same object sees the new max label.
   * Only the first let variable found in localVars decides, and globalVars are not checked. The
   * max label only shrinks: with max L5, new max L3 gives L3, new max L7 keeps L5, and no max
   * gives the new max.
   */
  def setNewMaxLabelForOpenAssertionRangeDependingOnVariables(openAssertionRange : OpenAssertionRange, variables : List[Expr],letLabel : String,newMaxLabel : String) : List[OpenAssertionRange] = {
     for(letLocalVar <- variables) {
       letLocalVar match {
         case letLocalVar if(openAssertionRange.localVars.contains(letLocalVar)) => {
           // This is the negation of the closing condition in
           // createAssertionAndSecondOpenAssertionRange: only ranges that did not start before the
           // let are capped.
           if(!labelless(openAssertionRange.startLabel,letLabel) && (!openAssertionRange.correctStartLabel || labelless(letLabel,openAssertionRange.startLabel))) {
             if(openAssertionRange.maxLabel.isEmpty) {
                openAssertionRange.maxLabel = Some(newMaxLabel)
             }
             else
                openAssertionRange.maxLabel = if(labelless(newMaxLabel,openAssertionRange.maxLabel.get)) Some(newMaxLabel) else openAssertionRange.maxLabel
             return List(openAssertionRange)
           }
           else
             return List(openAssertionRange)
         }
         case _ => //nothing
       }
     }
    List(openAssertionRange)
  }
  /*
   * Merges assertions for ifprogs, so if there is a assertion which ends in one branch without changes and
   * an equal one also ending in the other branch the assertions get merged to one assertion going from the beginning
   * of the earlier assertion(or if) to the end of the later assertion
   *
   * e.g. If the condition is a = b, in the if branch there is an assertion "to 1: c = 0" and there is the assertion "to 2: c =0" in the else branch,
   * then the assertions is replaced by "from if-label to 2:c = 0"
   */
  def mergeAssertionsForTwoBranches(firstBranchAssertions : List[LabelRangedAssertion],secondBranchAssertions : List[LabelRangedAssertion],lastLabelFirstBranch : Option[String], lastLabelSecondBranch : Option[String],conditionLabel : Option[String],
                                            firstLabelFirstBranch : Option[String],firstLabelSecondBranch : Option[String]) : List[LabelRangedAssertion] =  {

    // All the Options must be defined; this is only called when both branches have a first and a
    // last label.
    val (mergedIfAssertions,remainingElseAssertions) = mergeAssertionsForFirstBranch(firstBranchAssertions,secondBranchAssertions,conditionLabel.get,firstLabelFirstBranch.get,firstLabelSecondBranch.get,lastLabelFirstBranch.get,lastLabelSecondBranch.get)
    mergedIfAssertions ++ mergeSecondBranchAssertions(remainingElseAssertions,conditionLabel.get,firstLabelFirstBranch.get,firstLabelSecondBranch.get,lastLabelFirstBranch.get,lastLabelSecondBranch.get)
  }

  def mergeAssertionsForFirstBranch(firstBranchAssertions : List[LabelRangedAssertion],secondBranchAssertions : List[LabelRangedAssertion],conditionLabel : String,
                                            firstLabelFirstBranch : String,firstLabelSecondBranch : String, lastLabelFirstBranch : String,lastLabelSecondBranch : String) : (List[LabelRangedAssertion],List[LabelRangedAssertion]) = {
    var remainingAssertionsSecondBranch = secondBranchAssertions

      val mergedAssertions = firstBranchAssertions.flatMap((firstBranchAssertion) => {
        // Only value assertions that start no later than the condition label and end inside this
        // branch are merged; all others pass through unchanged.
        if(isValueAssertion(firstBranchAssertion) && !isStartingAfterLabel(firstBranchAssertion,conditionLabel) && isEndingInLabelRange(firstBranchAssertion,conditionLabel,lastLabelFirstBranch)) {
          val matchingElseAssertion = getMatchingSecondBranchValueAssertion(firstBranchAssertion,remainingAssertionsSecondBranch)

          if(matchingElseAssertion.isEmpty) {
            mergeAssertionWithNoMatchingAssertion(firstBranchAssertion,conditionLabel,firstLabelFirstBranch,firstLabelSecondBranch)
          }
          /* *
           * Matching assertion in the second branch is found, so remove this is from the consideration and
           * merge.
           */
          else {
            // filterNot removes every equal entry, so a second-branch assertion can be paired at
            // most once.
            remainingAssertionsSecondBranch = remainingAssertionsSecondBranch.filterNot((elseAssertion) => elseAssertion == matchingElseAssertion.get)
            mergeAssertionWithMatchingAssertion(firstBranchAssertion,matchingElseAssertion.get,firstLabelFirstBranch,firstLabelSecondBranch)
          }
        }
        else
          List(firstBranchAssertion)
      })
      (mergedAssertions,remainingAssertionsSecondBranch)
  }
  /**
   * Called from either branch; the first label argument is always the branch of the assertion
   * being handled.
   */
  def mergeAssertionWithNoMatchingAssertion(assertion : LabelRangedAssertion, conditionLabel : String, firstLabelFirstBranch : String, firstLabelSecondBranch : String) : List[LabelRangedAssertion] = {
    if(labelless(firstLabelFirstBranch,firstLabelSecondBranch)) {
        //there is no such assertion so do nothing
        List(assertion)
      }
      else {
        // If the other branch starts first, the assertion is split: one part from its start to the
        // condition label, one from this branch's first label to its end. E.g. from L1 to L8 with
        // the condition at L2 and this branch starting at L6 gives L1..L2 and L6..L8.
        val newFirstBranchAssertion = createSecondValueAssertion(assertion,firstLabelFirstBranch)
        val labelRange = new LabelRange(assertion.labelRange.fromlabel,conditionLabel)
        val newBeforeBranchAssertion = List(new LabelRangedAssertion(LockTyp.EQUAL,assertion.assertion,labelRange))
        newBeforeBranchAssertion ++ newFirstBranchAssertion
      }
  }
  /*
   * 2 Variants:
   * 1: We are the If1 branch (the branch we currently handle) so the matching better starts early or at most at the same time, so we take the label of other branch as lower limit
   *
   * 2: We are the If2 branch (the else branch) so the matching assertion m has a later starting label so we take our(the else) label as lower limit
   */
  def mergeAssertionWithMatchingAssertion(firstBranchAssertion : LabelRangedAssertion,secondBranchAssertion : LabelRangedAssertion,firstLabelFirstBranch : String,firstLabelSecondBranch : String) : List[LabelRangedAssertion] = {
    // The assertion from the branch that starts first is kept whole; the one from the later branch
    // is restarted at that branch's first label.
    if(labelless(firstLabelFirstBranch,firstLabelSecondBranch)) {
      //Case 1
      List(firstBranchAssertion) ++ createSecondValueAssertion(secondBranchAssertion,firstLabelSecondBranch)
    }
    else {
      //Case 2
      List(secondBranchAssertion) ++ createSecondValueAssertion(firstBranchAssertion,firstLabelFirstBranch)
    }
  }
  def mergeSecondBranchAssertions(remainingSecondBranchAssertions : List[LabelRangedAssertion],conditionLabel : String,
                                          firstLabelFirstBranch : String,firstLabelSecondBranch : String,
                                              lastLabelFirstBranch : String,lastLabelSecondBranch : String) : List[LabelRangedAssertion] = {
    val mergedAssertions = remainingSecondBranchAssertions.flatMap((secondBranchAssertion) => {
      if(isValueAssertion(secondBranchAssertion) && isEndingInLabelRange(secondBranchAssertion,conditionLabel,lastLabelSecondBranch)) {
        // An assertion created inside this branch already has a start within it and is kept as it
        // is.
        if(isStartingAfterLabel(secondBranchAssertion,conditionLabel)) {
          List[LabelRangedAssertion](secondBranchAssertion)
        }
        /* *
         * There was no corresponding assertion in the first branch, so we use the first label of
         * the second branch as the beginning of the merged assertion
         */
        else {
          mergeAssertionWithNoMatchingAssertion(secondBranchAssertion,conditionLabel,firstLabelSecondBranch,firstLabelFirstBranch)
        }
      }
      else
        // Both branch lists were built from the same assertions, and the first branch already kept
        // everything it did not merge, so anything here that is not a candidate is dropped rather
        // than kept twice.
        List[LabelRangedAssertion]()
    })
    mergedAssertions
  }


  /**
   * Compares labels with labelless only, so the result depends on how labels are ordered there.
   */
  def isStartingAfterLabel(assertion: LabelRangedAssertion, startLabel : String) : Boolean = labelless(startLabel,assertion.labelRange.fromlabel)
  def isEndingInLabelRange(assertion : LabelRangedAssertion, startLabel : String, lastLabel : String) : Boolean = labelless(startLabel,assertion.labelRange.tolabel) && labelless(assertion.labelRange.tolabel,lastLabel)
  def isValueAssertion(assertion : LabelRangedAssertion) : Boolean = assertion.typ == LockTyp.EQUAL

  def getMatchingSecondBranchValueAssertion(assertion : LabelRangedAssertion, secondBranchAssertions : List[LabelRangedAssertion]) : Option[LabelRangedAssertion] = {
    secondBranchAssertions.find((secondBranchAssertion) => {
      if(secondBranchAssertion.typ == LockTyp.EQUAL && isEqualAssignment(assertion.assertion,secondBranchAssertion.assertion))
        true
      else
        false
    })
  }
  def createSecondValueAssertion(assertion: LabelRangedAssertion, fromLabel : String) : List[LabelRangedAssertion] = {
    val labelRange = new LabelRange(fromLabel,assertion.labelRange.tolabel)
    List(new LabelRangedAssertion(LockTyp.EQUAL,assertion.assertion,labelRange))
  }
  /*
   * Equations (also negated ones) are compared independent of the order of their sides,
   * all other expressions by equality
   */
  def isEqualAssignment(expression1 : Expr, expression2 : Expr) : Boolean = {
    // Equations match with sides in either order: a = b matches b = a, and ¬(a = b) matches ¬(b =
    // a). Any other expressions must be equal.
    if(isEqualAp(expression1,expression2)) {
      expression1.termlist.apply(0) == expression2.termlist.apply(0) && expression1.termlist.apply(1) == expression2.termlist.apply(1) ||
      expression1.termlist.apply(1) == expression2.termlist.apply(0) && expression1.termlist.apply(0) == expression2.termlist.apply(1)
    }
    else if(isNegEqualAp(expression1,expression2)) {
      val eq1 = expression1.termlist.apply(0)
      val eq2 = expression2.termlist.apply(0)
      eq1.termlist.apply(0) == eq2.termlist.apply(0) && eq1.termlist.apply(1) == eq2.termlist.apply(1) ||
        eq1.termlist.apply(1) == eq2.termlist.apply(0) && eq1.termlist.apply(0) == eq2.termlist.apply(1)

    }
    else
      expression1 == expression2
  }
  /**
   * Both must be applications of an equality; termlist positions 0 and 1 are read as its two
   * sides.
   */
  def isEqualAp(eq1 : Expr, eq2: Expr) : Boolean = if(eq1.app && eq2.app) eq1.fct.eqopp && eq2.fct.eqopp else false
  /**
   * Both must be negations whose argument is an equation.
   */
  def isNegEqualAp(eq1 : Expr, eq2: Expr) : Boolean = if(eq1.negp && eq2.negp) isEqualAp(eq1.termlist.apply(0),eq2.termlist.apply(0)) else false

  /*
   * Merges openAssertionRanges for ifprogs:
   * The new assertions for the two branches are created in the step before and also merged to one openAssertionRange if possible
   * So these assertions are not in these openAssertionRanges but their state does matter for them, as we have to know whether
   * the assertion ends or not on the certain branch (i.e. the assertion has another rhs)
   *
   * Result of this merge are openAssertionRanges that interests us for further processing or are intersting to output to the user
   *
   * There are 2 types of openAssertionRanges:
   * 1. New openAssertionRange, begins with the if-prog and get its label as start label
   *    These are easy to merge as there are just to remove
   *     a) If the range is ending with the branch it gets this branches last label
   *     b) If it goes beyond this branch it will be removed as it is no longer of interest as is no new assertion
   *
   * 2. openAssertionRange which started before the if prog
   *    For them we will search a matching openAssertionRange in the other branch.
   *      a) We found one so there will no assertion created for this range(would be useless as its begin is after the if) and not further work needs to be done for this range
   *      b) There is no matching one, so there can now be an assertion generated for this range and we have
   *         to decide if its end will remain or if it ends in this branch
   */
   def mergeTwoBranchesOpenAssertionRanges(firstBranchOpenAssertionRange : List[OpenAssertionRange], secondBranchOpenAssertionRange : List[OpenAssertionRange],
                                                   lastLabelFirstBranch : Option[String], lastLabelSecondBranch : Option[String], conditionLabel : Option[String],
                                                   firstLabelFirstBranch : Option[String],firstLabelSecondBranch : Option[String]) : List[OpenAssertionRange] = {
     // Same precondition as the assertion merge: both branches need a first and a last label.
     val (mergedFirstBranchOpenAssertionRanges,remainingSecondBranchOpenAssertionRanges) = mergeFirstBranchOpenAssertionRanges(firstBranchOpenAssertionRange,secondBranchOpenAssertionRange,conditionLabel.get,firstLabelFirstBranch.get,
       firstLabelSecondBranch.get,lastLabelFirstBranch.get,lastLabelSecondBranch.get)
     mergedFirstBranchOpenAssertionRanges ++ mergeSecondBranchOpenAssertionRanges(remainingSecondBranchOpenAssertionRanges,conditionLabel.get,firstLabelFirstBranch.get,firstLabelSecondBranch.get,
       lastLabelFirstBranch.get,lastLabelSecondBranch.get)
  }
  def mergeFirstBranchOpenAssertionRanges(firstBranchOpenAssertionRanges : List[OpenAssertionRange], secondBranchOpenAssertionRanges : List[OpenAssertionRange], conditionLabel : String, firstLabelFirstBranch : String, firstLabelSecondBranch : String, lastLabelFirstBranch : String, lastLabelSecondBranch : String) : (List[OpenAssertionRange],List[OpenAssertionRange]) = {
    var remainingSecondBranchOpenAssertionRanges = secondBranchOpenAssertionRanges
    val mergedFirstBranchOpenAssertionRanges = firstBranchOpenAssertionRanges.flatMap((openAssertionRanges1) => {
      openAssertionRanges1 match {
        // A range without a max label never counts as ending before a label.
        case openAssertionRange if(isNewOpenAssertionRange(openAssertionRange,conditionLabel,firstLabelFirstBranch) && !isEndingBeforeLabel(openAssertionRange,lastLabelFirstBranch)) => {
          val (mergedOpenAssertionRanges,newRemainingSecondBranchOpenAssertionRanges) = mergeNewOpenAssertionRangeEndingAfterTheBranches(openAssertionRange,remainingSecondBranchOpenAssertionRanges,lastLabelFirstBranch,lastLabelSecondBranch)
          remainingSecondBranchOpenAssertionRanges = newRemainingSecondBranchOpenAssertionRanges
          mergedOpenAssertionRanges
        }
        case openAssertionRange if(isNewOpenAssertionRange(openAssertionRange,conditionLabel,firstLabelFirstBranch) && isEndingBeforeLabel(openAssertionRange,lastLabelFirstBranch)) =>
          //not in second branch as the branches are not of interest after this merge as this range is ending
          List(openAssertionRange)

        //ranges which started before the branches
        case openAssertionRange if(isEndingBeforeLabel(openAssertionRange,lastLabelFirstBranch) || !isEndingBeforeLabel(openAssertionRange,lastLabelFirstBranch)) => {
          val (mergedOpenAssertionRanges,newRemainingSecondBranchOpenAssertionRanges) = mergeOldFirstBranchOpenAssertionRange(openAssertionRange,remainingSecondBranchOpenAssertionRanges,firstLabelFirstBranch,firstLabelSecondBranch,lastLabelFirstBranch,lastLabelSecondBranch)
          remainingSecondBranchOpenAssertionRanges = newRemainingSecondBranchOpenAssertionRanges
          mergedOpenAssertionRanges
        }
      }
    })
    (mergedFirstBranchOpenAssertionRanges,remainingSecondBranchOpenAssertionRanges)
  }
  def mergeSecondBranchOpenAssertionRanges(remainingSecondBranchOpenAssertionRanges : List[OpenAssertionRange],conditionLabel : String,
                                                   firstLabelFirstBranch : String,firstLabelSecondBranch : String, lastLabelFirstBranch : String,
                                                        lastLabelSecondBranch : String) : List[OpenAssertionRange]  = {
    remainingSecondBranchOpenAssertionRanges.flatMap((secondBranchOpenAssertionRanges) => {
      secondBranchOpenAssertionRanges match {
        case openAssertionRange if (isNewOpenAssertionRange(secondBranchOpenAssertionRanges,conditionLabel,firstLabelSecondBranch) && !isEndingBeforeLabel(secondBranchOpenAssertionRanges,lastLabelSecondBranch)) => {
          // A new range is only kept if it started within the branch, its start exact or before
          // the branch's last label, and then it ends at that label; otherwise it has already
          // ended and is dropped.
          if((openAssertionRange.correctStartLabel || labelless(openAssertionRange.startLabel,lastLabelSecondBranch)) && !labelless(lastLabelSecondBranch,openAssertionRange.startLabel)) {
            //set our new end
            openAssertionRange.maxLabel = Some(lastLabelSecondBranch)
            List(openAssertionRange)
          }
          else
            //This range has already ended, so we drop it as we are not interested in these ranges
            List[OpenAssertionRange]()
        }
        case openAssertionRange if(isNewOpenAssertionRange(secondBranchOpenAssertionRanges,conditionLabel,firstLabelSecondBranch) && isEndingBeforeLabel(secondBranchOpenAssertionRanges,lastLabelSecondBranch)) => {
          List(openAssertionRange)
        }
        // Always true, like the matching case for the first branch, so it takes every range that
        // is not new.
        case openAssertionRange if(isEndingBeforeLabel(secondBranchOpenAssertionRanges,lastLabelSecondBranch) || !isEndingBeforeLabel(secondBranchOpenAssertionRanges,lastLabelSecondBranch)) => {
          // If the first branch starts earlier, an old range only left in the second branch is
          // restarted at the second branch's first label.
          if(labelless(firstLabelFirstBranch,firstLabelSecondBranch))
            openAssertionRange.startLabel = firstLabelSecondBranch

          // The max label only moves earlier: it is set to the branch's last label when there is
          // none or when that label comes first.
          if((openAssertionRange.maxLabel.isEmpty || labelless(lastLabelSecondBranch,openAssertionRange.maxLabel.get))) {
            openAssertionRange.maxLabel = Some(lastLabelSecondBranch)
          }
          List(openAssertionRange)
        }

      }
    })
  }
  /*
   * If there is a matching range the use the latest  of them (they have the same assertion)
   * The new end is chosen on following criteria:
   *  whichever latest.
   */
  def mergeNewOpenAssertionRangeEndingAfterTheBranches(firstBranchOpenAssertionRange : OpenAssertionRange, remainingSecondBranchOpenAssertionRanges : List[OpenAssertionRange], lastLabelFirstBranch : String,
                                                               lastLabelSecondBranch : String) : (List[OpenAssertionRange],List[OpenAssertionRange]) = {
      // Matching is by isEqualAssignment, so only ranges with the same condition up to side order
      // are merged.
      val matchingSecondBranchOpenAssertionRange = getMatchingSecondBranchOpenAssertionRange(firstBranchOpenAssertionRange,remainingSecondBranchOpenAssertionRanges)
      /*
       * Variant a) no matching range, so this assertion can only end if the current branch ended,
       * as we don't know how the other assertion would have ended
       */
      if(matchingSecondBranchOpenAssertionRange.isEmpty) {
        if((firstBranchOpenAssertionRange.correctStartLabel || labelless(firstBranchOpenAssertionRange.startLabel,lastLabelFirstBranch)) && !labelless(lastLabelFirstBranch,firstBranchOpenAssertionRange.startLabel)) {
          firstBranchOpenAssertionRange.maxLabel = Some(lastLabelFirstBranch)
          (List(firstBranchOpenAssertionRange),remainingSecondBranchOpenAssertionRanges)
        }
        else {
          //This range has already ended, so we drop it as we are not interested in these ranges
          (List[OpenAssertionRange](),remainingSecondBranchOpenAssertionRanges)
        }
      }
      // Variant b) there is a matching range so merge them
      else {
        val remaining = remainingSecondBranchOpenAssertionRanges.filterNot((elseAssertion) => elseAssertion == matchingSecondBranchOpenAssertionRange.get)
        // The range from the branch that ends later is kept as it is; the other is copied with its
        // end capped at its own branch's last label.
        if(labelless(lastLabelFirstBranch,lastLabelSecondBranch)) {
          (List(matchingSecondBranchOpenAssertionRange.get) ++ List(createSecondOpenAssertionRange(firstBranchOpenAssertionRange,lastLabelFirstBranch))
            ,remaining)
        }
        else {
          (List(firstBranchOpenAssertionRange) ++ List(createSecondOpenAssertionRange(matchingSecondBranchOpenAssertionRange.get,lastLabelSecondBranch))
            ,remaining)
        }
      }
  }

  /* *
   * If we didn't find a matching openAssertionRange in the other branch, the range starts with the first
   * label of this branch if the other branch starts first, and ends at the latest with the last label of this branch.
   *
   * If there is a matching range, this range is kept and the matching one is removed from the other branch.
   */
  def mergeOldFirstBranchOpenAssertionRange(firstBranchOpenAssertionRange : OpenAssertionRange, remainingSecondBranchOpenAssertionRange : List[OpenAssertionRange],
                                                    firstLabelFirstBranch : String, firstLabelSecondBranch : String, lastLabelFirstBranch : String, lastLabelSecondBranch : String) : (List[OpenAssertionRange],List[OpenAssertionRange]) = {
    // A match means the range survived both branches, so one copy is kept and the other is
    // removed.
    val matchingSecondBranchOpenAssertionRange = getMatchingSecondBranchOpenAssertionRange(firstBranchOpenAssertionRange,remainingSecondBranchOpenAssertionRange)
    if(matchingSecondBranchOpenAssertionRange.isEmpty) {
      if(labelless(firstLabelSecondBranch,firstLabelFirstBranch)) {
        firstBranchOpenAssertionRange.startLabel = firstLabelFirstBranch
        firstBranchOpenAssertionRange.correctStartLabel = true
      }
      // Capping the range at this branch's end also marks its start as exact.
      if((firstBranchOpenAssertionRange.maxLabel.isEmpty || labelless(lastLabelFirstBranch,firstBranchOpenAssertionRange.maxLabel.get))) {
        firstBranchOpenAssertionRange.maxLabel = Some(lastLabelFirstBranch)
        firstBranchOpenAssertionRange.correctStartLabel= true
      }
      (List(firstBranchOpenAssertionRange),remainingSecondBranchOpenAssertionRange)
    }
    else {
      //keep this range and drop the matching one
      (List(firstBranchOpenAssertionRange),remainingSecondBranchOpenAssertionRange.filterNot((elseAssertion) => elseAssertion == matchingSecondBranchOpenAssertionRange.get))
    }

  }

  def correctSingleOpenAssertionRange(newOpenAssertionRanges : List[OpenAssertionRange],existingOpenAssertionRanges : List[OpenAssertionRange],lastBranchLabel : String) : List[OpenAssertionRange] = {
    newOpenAssertionRanges.flatMap((newOpenAssertionRange) => {
        // Ranges present before the branch came back unchanged and are kept as they are.
        if(existingOpenAssertionRanges.contains(newOpenAssertionRange)) {
          List(newOpenAssertionRange)
        }
        else if(isEndingBeforeLabel(newOpenAssertionRange,lastBranchLabel)) {
          List(newOpenAssertionRange)
        }
        else if((newOpenAssertionRange.correctStartLabel || labelless(newOpenAssertionRange.startLabel,lastBranchLabel)) && !labelless(lastBranchLabel,newOpenAssertionRange.startLabel)) {
          newOpenAssertionRange.maxLabel = Some(lastBranchLabel)
          List(newOpenAssertionRange)
        }
        //this range has already ended, so we drop it as we are not interested in over ranges
        else
          List[OpenAssertionRange]()

     })
  }
  /*
   * Decides whether a assertionRange ends before the given Label
   */
  def isEndingBeforeLabel(openAssertionRange : OpenAssertionRange, lastLabelOfBranch : String) : Boolean = if(openAssertionRange.maxLabel.isDefined) !labelless(lastLabelOfBranch,openAssertionRange.maxLabel.get) else false
  /*
   * Copies the OpenAssertionRange, the end label of the copy is the earlier one
   * of its own end label and the given label
   */
  def createSecondOpenAssertionRange(openAssertionRange : OpenAssertionRange, lastLabel : String) : OpenAssertionRange =  {
     // Builds a new object and leaves the original untouched. With max L3 and last label L5 the
     // copy ends at L3; with no max it ends at L5.
     var newMaxLabel : Option[String] = Some(lastLabel)
     if(openAssertionRange.maxLabel.isDefined) {
       newMaxLabel = if(labelless(openAssertionRange.maxLabel.get,lastLabel)) openAssertionRange.maxLabel else Some(lastLabel)
     }
    new OpenAssertionRange(openAssertionRange.assertionExpression,openAssertionRange.globalVars,openAssertionRange.localVars,openAssertionRange.startLabel,openAssertionRange.correctStartLabel,newMaxLabel)
  }

  /**
   * Returns the first equal range only; any other equal ones stay in the list.
   */
  def getMatchingSecondBranchOpenAssertionRange(firstBranchOpenAssertionRange : OpenAssertionRange,secondBranchOpenAssertionRanges : List[OpenAssertionRange]) : Option[OpenAssertionRange] = {
    secondBranchOpenAssertionRanges.find((secondBranchOpenAssertionRange) => {
      if(isEqualAssignment(firstBranchOpenAssertionRange.assertionExpression,secondBranchOpenAssertionRange.assertionExpression))
        true
      else
        false
    })
  }

  def isNewOpenAssertionRange(openAssertionRange : OpenAssertionRange, conditionLabel : String, startLabelOfBranch: String) : Boolean = {
    // With an exact start, a range is new if it does not start before the branch's first label;
    // otherwise, if it starts after the condition label.
    if(openAssertionRange.correctStartLabel)
      !labelless(openAssertionRange.startLabel,startLabelOfBranch)
    else
      labelless(conditionLabel,openAssertionRange.startLabel)

  }


}
