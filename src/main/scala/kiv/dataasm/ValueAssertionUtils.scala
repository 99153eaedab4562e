/*
 * Derives label-ranged equality assertions from program statements by keeping a list of open
 * assertion ranges, each an equation or condition that holds from a start label until one of its
 * variables is written. Assignments and calls first close every open range mentioning a written
 * variable, which turns it into an EQUAL LabelRangedAssertion through createAssertion, and may
 * then open a new range for the assigned value. A range is opened only if checkIsStableExpression
 * finds each of its non-local variables covered by an ownership and a locked assertion at the
 * current label. The earliest end label of those assertions caps how far the range may reach.
 * Callers pass the open ranges and local variables in and get the updated lists back in tuples, so
 * they must thread the results into the next call.
 */
package kiv.dataasm

import kiv.expr.Expr
import kiv.expr.OldXov
import kiv.expr.Xov
import kiv.prog.Apl
import kiv.prog.Asg
import kiv.prog.Assign
import kiv.prog.Casg
import kiv.prog.Rasg
import kiv.prog.Rvardecl
import kiv.prog.Vardecl
import kiv.prog.Vdecl
import kiv.expr.Ap
import kiv.basic.Typeerror
import kiv.basic.Usererror
import kiv.expr.All
import kiv.expr.Alw
import kiv.expr.Blocked
import kiv.expr.Boxe
import kiv.expr.Diae
import kiv.expr.Dprime
import kiv.expr.Ev
import kiv.expr.Ex
import kiv.expr.InstOp
import kiv.expr.Lambda
import kiv.expr.LastExc
import kiv.expr.Laststep
import kiv.expr.Numexpr
import kiv.expr.Pall
import kiv.expr.Pex
import kiv.expr.Prime
import kiv.expr.Rgbox0
import kiv.expr.Rgdia0
import kiv.expr.Sdiae
import kiv.expr.Snx
import kiv.expr.Star
import kiv.expr.Sustains
import kiv.expr.Tlprefix
import kiv.expr.Unless
import kiv.expr.Until
import kiv.expr.Varprogexpr
import kiv.expr.Wnx
import kiv.spec.LabelRange
import scala.collection.immutable.Set
import kiv.expr.exprfuns._
import kiv.util.stringfuns._

object ValueAssertionUtils {

  /**
   * Analyses every assignment of the list, threading the open assertion ranges and local variables through them
   */
  def analyseAssignments(assignlist : List[Assign], assertions : List[LabelRangedAssertion],
    ownerships : List[ExprOwnedBy], localVars : List[Expr], openAssertionRanges : List[OpenAssertionRange],
    label : String, state : List[Xov], labels : Set[String]) : 
    (List[LabelRangedAssertion], List[OpenAssertionRange], List[Expr]) = {
    // These two vars are rebound inside the flatMap closure; because List.flatMap runs its
    // elements in order, each assignment sees the ranges and local variables left by the previous
    // one.
    var currentLocalVars = localVars
    var currentOpenAssertionRanges = openAssertionRanges
    val newAssertions = assignlist.flatMap(assignment => {
      assignment match {
        case Asg(vari, term) => {
          // The corrected variable and term, not the raw ones, are what every later check and the
          // new range's equation use.
          val (correctedVariable, correctedTerm) = vari.shift_var_term_back(term, true)
          // The new-variable test and the analysis below both use the list updated by earlier
          // assignments of this list.
          if (isNewLocalVarAssignment(correctedVariable, currentLocalVars, state)) {
            val res = analyseNewLocalVariableAssignment(correctedVariable.asInstanceOf[Xov], correctedTerm, assertions, ownerships, 
	        currentLocalVars, currentOpenAssertionRanges, label, state)
            currentOpenAssertionRanges = res._1
            currentLocalVars = res._2
            // A first assignment to a variable only opens a range, so it contributes no finished
            // assertions.
            List()
          }
          else {
            val res = analyseAssignment(correctedVariable, correctedTerm, assertions, 
	        ownerships, currentLocalVars, currentOpenAssertionRanges, label, state, labels)
            currentOpenAssertionRanges = res._2
            // A known variable never changes the local variable list; only the open ranges are
            // replaced.
            res._1
          }
        }
        // The type component is ignored; this case is treated exactly like a random assignment of
        // the variable.
        case Casg(vari, atype) => {
          val res = analyseRandomVarAssignments(vari, currentLocalVars, currentOpenAssertionRanges, label, 
	      labels, ownerships, state, assertions)
          currentOpenAssertionRanges = res._2
          currentLocalVars = res._3
          res._1
        }
        case Rasg(vari) => {
          val res = analyseRandomVarAssignments(vari, currentLocalVars, 
	      currentOpenAssertionRanges, label, labels, ownerships, state, assertions)
          currentOpenAssertionRanges = res._2
          currentLocalVars = res._3
          res._1
        }
      }
    })
    (newAssertions, currentOpenAssertionRanges, currentLocalVars)
  }

  /**
   * True only for a plain or old variable that is in neither the local variables nor the state;
   * applications and all other expressions count as not new.
   */
  def isNewLocalVarAssignment(vari : Expr, localVars : List[Expr], state : List[Xov]) : Boolean = {
    if (vari.xovp && !localVars.contains(vari) && !state.contains(vari)) {}
    vari match {
      case Xov(s, n, i) => !localVars.contains(vari) && !state.contains(vari)
      case _: OldXov => !localVars.contains(vari) && !state.contains(vari)
      case Ap(f, tl) => false
      case _ => false
    }
  }

  def analyseRandomVarAssignments(vari : Expr, localVars : List[Expr], openAssertionRanges : List[OpenAssertionRange],
    label : String, labels : Set[String], ownerships : List[ExprOwnedBy], state : List[Xov], 
    assertions : List[LabelRangedAssertion]) : (List[LabelRangedAssertion], List[OpenAssertionRange], List[Expr]) = {
    // An unknown variable is prepended to the local variables and closes nothing; a known one
    // closes every range that mentions it.
    if (isNewLocalVarAssignment(vari, localVars, state)) {
      // The stored local is the corrected term, so an old variable is recorded as its underlying
      // variable.
      return (List(), openAssertionRanges, getCorrectedTerm(vari) :: localVars)
    }
    // Correcting maps an application to its function symbol, which matches the global entries
    // stored by checkIsStableExpression, where both the raw and corrected form of each global are
    // kept.
    val correctedVariable = getCorrectedTerm(vari)
    val res = invalidateOpenAssertionRanges(correctedVariable, openAssertionRanges, label, labels)
    return (res._1, res._2, localVars)
  }

  /**
   * Handle random assignments and assignments of method calls
   */
  def invalidateOpenAssertionRanges(vari : Expr, openAssertionRanges : List[OpenAssertionRange], 
    label : String, labels : Set[String]) : (List[LabelRangedAssertion], List[OpenAssertionRange]) = {
    // Assertions are prepended as ranges close, so they come out in reverse order of the open
    // range list.
    var newAssertions = List[LabelRangedAssertion]()
    val remainingOpenAssertionRanges = openAssertionRanges.flatMap(openAssertionRange => {
      if (openAssertionRange.localVars.contains(vari) || openAssertionRange.globalVars.contains(vari)) {
        newAssertions = createAssertion(openAssertionRange, label, labels) ++ newAssertions
        List()
      }
      else List(openAssertionRange)
    })
    (newAssertions, remainingOpenAssertionRanges)
  }

  /**
   * Handle assignments to previously unknown variable (e.g. let/assert va:=expr)
   */
  def analyseNewLocalVariableAssignment(vari : Xov, term : Expr, assertions : List[LabelRangedAssertion],
    ownerships : List[ExprOwnedBy], localVars : List[Expr], openAssertionRanges : List[OpenAssertionRange],
    label : String, state : List[Xov]) : (List[OpenAssertionRange], List[Expr]) = {
    
    // Only the term's variables are checked; the new variable is not yet local, so it is left out
    // of the check.
    val (localVarsforOpenAssertionRange, globalVarsForOpenAssertionRange, labelsForMaxLabel, isStable) = 
      checkIsStableExpression(term.vars, localVars, label, assertions, ownerships) 
    if (!isStable) {
      // An unstable term opens no range, but the variable is still appended to the locals so later
      // assignments to it are treated as known.
      return (openAssertionRanges, localVars ++ List(vari))
    }

  	// The cap is the earliest end label among the locked assertions backing the term's globals;
  	// with no globals it is None and the range is capped only by where it closes.
  	val maxLabelForOpenAssertionRange = getMinLabel(labelsForMaxLabel)  
    (openAssertionRanges ++ List(new OpenAssertionRange(mkeq(vari, term), 
      globalVarsForOpenAssertionRange, vari :: localVarsforOpenAssertionRange, label, false, 
	  maxLabelForOpenAssertionRange)), localVars ++ List(vari))
  }

  /**
   * Closes first and opens second: a range that mentions the assigned variable described its old
   * value, so it ends here before the new equation vari = term is opened with the current label as
   * start.
   */
  def analyseAssignment(vari : Expr, term : Expr, assertions : List[LabelRangedAssertion], 
    ownerships : List[ExprOwnedBy], localVars : List[Expr], openAssertionRanges : List[OpenAssertionRange], 
    label : String, state : List[Xov], labels : Set[String]) : (List[LabelRangedAssertion], List[OpenAssertionRange]) = {

    var createdAssertions = List[LabelRangedAssertion]()
    val newOpenAssertionRanges = openAssertionRanges.flatMap(openAssertionRange => {
      if (openAssertionRange.globalVars.contains(getCorrectedTerm(vari)) || 
          openAssertionRange.localVars.contains(getCorrectedTerm(vari))) {
        // Appended rather than prepended, so these assertions keep the order of the open ranges.
        createdAssertions = createdAssertions ++ createAssertion(openAssertionRange, label, labels)
        List()
      } else List(openAssertionRange)
    })    
    
    val (localVarsforOpenAssertionRange, globalVarsForOpenAssertionRange, labelsForMaxLabel, isStable) = 
      // Both sides' variables are checked, so a global target such as f(k) needs its own ownership
      // and locked assertion just as globals in the term do.
      checkIsStableExpression(vari.vars ++ term.vars, localVars, label, assertions, ownerships)

    if (!isStable) {
      return (createdAssertions, newOpenAssertionRanges)
    }

    (createdAssertions, newOpenAssertionRanges ++ List(new OpenAssertionRange(mkeq(vari, term), 
      globalVarsForOpenAssertionRange, localVarsforOpenAssertionRange, label, false, 
	  getMinLabel(labelsForMaxLabel))))
  }

/**
 *  Checks if the expression is stable (is not affected by changes to global state):
 *  Global variables and method calls made in the expression found in matching owned by statements necessary for the expression.
 */
  def checkIsStableExpression( terms : List[Expr], localVars : List[Expr], label : String,
    assertions : List[LabelRangedAssertion], ownerships : List[ExprOwnedBy]) : 
    (List[Expr], List[Expr], List[String], Boolean) = {
    
    // For each term, a local variable is kept as is; any other needs an ownership, an owner and a
    // locked assertion at this label. Example: with local x and global g owned by o, and an
    // assertion locking o from L1 to L5 at label L3, the result is locals [x], globals [g,
    // corrected g], labels [L5], true.
    var globalVarsForOpenAssertionRange = List[Expr]()
    var localVarsForOpenAssertionRange = List[Expr]()
    var labelsForMaxLabel = List[String]()

    terms.foreach(term => {
      if (localVars.contains(term)) {
        localVarsForOpenAssertionRange = term :: localVarsForOpenAssertionRange
      } else {
        val matchingOwnership = getMatchingOwnership(term, ownerships)
        if (matchingOwnership.isEmpty) {
          System.err.println("Could not create a OpenAssertionRange for Expression containing: " + terms + " at Label: " + 
          label + ", a matching ownership for a global variable: " + term + " could not be found, could be a unsafe expression") 
          // Each return here leaves checkIsStableExpression itself from inside the foreach
          // closure, so one unmatched global makes the whole list unstable with all lists empty.
          return (List(), List(), List(), false)
        }

        val owner = getOwner(matchingOwnership.get.owner)
        if (owner.isEmpty) {
          System.err.println("Could not create a OpenAssertionRange for Expression containing: " + terms + " at Label: " + 
            label + ", unknown owner for ownership: " + matchingOwnership.get)
          return (List(), List(), List(), false)
        }
        
        val matchingAssertion = getMatchingLockedAssertion(owner.get, getKey(term), label, assertions)
        if (matchingAssertion.isEmpty) {
          System.err.println("Could not create a OpenAssertionRange for Expression containing: " +  terms + " at Label: " + 
            label + ", no matching assertion could be found for the owner of the global variable: " + term + " could be a unsafe expression") 
          return (List(), List(), List(), false)
        }
        
        // Both the raw term and its corrected form are stored so a later write to either, such as
        // f(k) or f itself, closes the range.
        globalVarsForOpenAssertionRange = term :: getCorrectedTerm(term) :: globalVarsForOpenAssertionRange
        labelsForMaxLabel = matchingAssertion.get.labelRange.tolabel :: labelsForMaxLabel
      }
    })
    return (localVarsForOpenAssertionRange, globalVarsForOpenAssertionRange, labelsForMaxLabel, true)
  }

  def createAssertion(openAssertionRange : OpenAssertionRange, endLabel : String, labels : Set[String]) :
    List[LabelRangedAssertion] = {

    // The end is the earlier of the closing label and the range's cap; e.g. closing at L7 with cap
    // L5 gives L5.
    var toLabel = endLabel
    if (openAssertionRange.maxLabel.isDefined)
      toLabel = if (labelless(endLabel, openAssertionRange.maxLabel.get)) endLabel else openAssertionRange.maxLabel.get

    // A range not marked with a correct start begins at the label after the one where it was
    // opened, since the equation holds only after that statement.
    val fromLabel = if (openAssertionRange.correctStartLabel) openAssertionRange.startLabel 
      else AssertionUtils.getNextLabel(openAssertionRange.startLabel, labels)

    if (!openAssertionRange.correctStartLabel && fromLabel == openAssertionRange.startLabel) {
      // When no later label is found, i.e. the next label equals the start, nothing is produced.
      return List()
    }
    if (labelless(toLabel, fromLabel)) {
      // A capped end before the start gives an empty range and therefore no assertion.
      return List()
    }

    List(new LabelRangedAssertion(LockTyp.EQUAL, openAssertionRange.assertionExpression, new LabelRange(fromLabel, toLabel)))
  }

  /**
   * Empty strings are skipped as candidates; an empty list, or a minimum that stays the empty
   * string, yields None.
   */
  def getMinLabel(labels : List[String]) : Option[String] = {
    if (labels.isEmpty) return None
    var min = labels(0)
    labels.foreach(label => {
      if (labelless(label, min) && label != "")
        min = label
    })
    return if (min != "") Some(min) else None
  }

  /**
   * Matches by ownee: a plain variable needs an equal ownee, while an application of a variable
   * matches the first ownee application with the same function, whatever its arguments. Other
   * applications give None; any other expression raises a Usererror.
   */
  def getUncorrectedTermOwnership(vari : Expr, ownerships : List[ExprOwnedBy]) : (Option[ExprOwnedBy]) = {
    vari match {
      case Xov(_, _, _) => return ownerships.find(ownership => (ownership.ownee == vari))
      case Ap(fct, termlist) if fct.isInstanceOf[Xov] => ownerships.foreach(ownership => {
        if (ownership.ownee.isInstanceOf[Ap]) {
          val ownershipAp = ownership.ownee.asInstanceOf[Ap]
          if (ownershipAp.fct == fct)
            return Some(ownership)
        }
      })
      case Ap(fct, termlist) => 
      case _ => throw Usererror("Unexpected expression in getUncorrectedTermOwnership")
    }
    return None
  }

  /**
   * Resolves a variable, the variable under an old variable, or the function of an application
   * whose function is a variable; otherwise it recurses into the first argument, so f(g(x)) with f
   * and g not variables resolves to x. An application with no arguments throws an
   * IndexOutOfBoundsException, other expressions a Usererror.
   */
  def getOwner(owner : Expr) : Option[Expr] = {
    return owner match {
      case Xov(_, _, _) => Some(owner)
      case _: OldXov => Some(owner.asInstanceOf[OldXov].vari)
      case Ap(fct, termlist) => if (fct.isInstanceOf[Xov]) Some(fct) else getOwner(termlist(0))
      case _  => throw Usererror("Unexpected expression in getOwner")
    }
  }
  
  def getMatchingOwnership(term : Expr, ownerships : List[ExprOwnedBy]) : (Option[ExprOwnedBy]) = {
    // An exact guarded-state match is preferred; only when none exists does the ownee-based lookup
    // run.
    var ownership = ownerships.find(ownership => ownership.guardedstate == term)
    if (ownership.isEmpty) {
      ownership = getUncorrectedTermOwnership(term, ownerships)
    }
    return ownership
  }
  
  def getMatchingLockedAssertion(owner : Expr, key : Option[Expr], label : String, assertions : List[LabelRangedAssertion]) : 
    (Option[LabelRangedAssertion]) = {
    return assertions.find(assertion => isMatchingLockedAssertion(owner, key, label, assertion))
  }
  
  /**
   * A NO-typed assertion never matches. Otherwise all variables of the owner must occur among the
   * variables of the assertion's terms, the key if present must be one of them, and the label must
   * lie within the assertion's range, both ends inclusive.
   */
  def isMatchingLockedAssertion(owner : Expr, key : Option[Expr], label : String, assertion : LabelRangedAssertion) : Boolean = {
    if (assertion.typ == LockTyp.NO) {
      return false
    }
    
    val termlist = getCompleteTermlist(assertion.assertion.termlist)
    if (key.isEmpty) {
     return containsEveryElement(termlist, getCompleteTermlist(List(owner))) && 
       !labelless(label, assertion.labelRange.fromlabel) &&
       !labelless(assertion.labelRange.tolabel, label)
    }
    return containsEveryElement(termlist, getCompleteTermlist(List(owner))) && 
      termlist.contains(key.get) &&
      !labelless(label, assertion.labelRange.fromlabel) &&
      !labelless(assertion.labelRange.tolabel, label)
  }
  
  /**
   * Duplicates are kept; only membership is tested later, so they do no harm.
   */
  def getCompleteTermlist(terms : List[Expr]) : List[Expr] = {
    var termlist = List[Expr]()
    terms.foreach(term => {
      termlist = termlist ++ term.vars
    })
    return termlist
  }
  
  def containsEveryElement(terms : List[Expr], elements : List[Expr]) : Boolean = {
    elements.foreach(element => if (!terms.contains(element)) return false)
    return true
  }

  /**
   * Yields the first argument of an application when it is a plain or old variable, e.g. f(k, y)
   * gives k, f(g(k)) gives None; an application with no arguments throws an
   * IndexOutOfBoundsException.
   */
  def getKey(term : Expr) : Option[Expr] = {
    return term match {
      case Ap(fct, termlist) =>  if (termlist(0).xovp || termlist(0).oldxovp) Some(termlist(0)) else None
      case _ => None
    }
  }
  
  /**
   * Maps a variable to itself, an old variable to its underlying variable and an application to
   * its function symbol; the listed temporal and other kinds raise a Typeerror, and kinds in
   * neither group fall through to a MatchError.
   */
  def getCorrectedTerm(term : Expr) : Expr = {
    return term match {
        case (Xov(_, _, _)) => term
        case (_: OldXov) => term.asInstanceOf[OldXov].vari
        case (Ap(fct, terml)) => fct
        case _: All | Blocked | _: Diae | _: Dprime | _: Ev | _: Ex | _: InstOp | _: Lambda | _: LastExc | Laststep |
          _: Numexpr | _: Pall | _: Prime | _: Rgbox0 | _: Sdiae | _: Snx | _: Star | _: Sustains | _: Until |
          _: Varprogexpr | _: Alw | _: Boxe | _: Pex | _: Rgdia0 | _: Tlprefix | _: Unless | _: Wnx =>
          throw Typeerror("Unknown expr type for vari") 
     }
  }
  
  def createLetOpenAssertionRange(varDeclList : List[Vdecl], assertions : List[LabelRangedAssertion], 
    ownerships : List[ExprOwnedBy], localVars : List[Expr], label : String, state : List[Xov], 
    labels : Set[String], lastLabel : Option[String]) : (List[OpenAssertionRange], List[Expr]) = {

    var newlvs = List[Expr]()
    // Each plain declaration opens a range for its equation capped by lastLabel; random
    // declarations only add their variable. newlvs is built by prepending, so it holds the
    // declared variables in reverse order.
    val newOpenAssertionRanges = varDeclList.flatMap(vardecl => {
      vardecl match {
        case Vardecl(vari, term) => { 
          val (newvari, newterm) = vari.shift_var_term_back(term, true)
	      newlvs = newvari :: newlvs          
          // The declared variable is added to the range's locals directly, since it is not yet
          // among localVars and would otherwise fail the stability check as a global.
          createOpenAssertionRange(mkeq(newvari, newterm), List(vari), newterm.vars, 
          assertions, ownerships, localVars, label, lastLabel, false)
        }
        case Rvardecl(vari) => { 
          newlvs = vari :: newlvs
          List()
        }
      }
    })
    (newOpenAssertionRanges, newlvs)
  }

  def createWhileOpenAssertionRange(bxp : Expr, assertions : List[LabelRangedAssertion],
    ownerships : List[ExprOwnedBy], localVars : List[Expr], label : String, 
    endLabel : Option[String]) : List[OpenAssertionRange] = {
    // Opens the condition from the loop label up to endLabel, and its negation from endLabel on
    // with no explicit cap. endLabel must be defined, or the get in the second call throws after
    // the first range was computed.
    val loopOpenAssertionRange = createOpenAssertionRange(bxp, List(), bxp.vars,
      assertions, ownerships, localVars, label, endLabel, false) 
    
    return loopOpenAssertionRange ++ createOpenAssertionRange(mkneg(bxp), List(), bxp.vars, 
      assertions, ownerships, localVars, endLabel.get, None, false)
  }

  def createOpenAssertionRange(assertionExpression : Expr, additionalLocalVarsForOpenAssertionRange : List[Expr], 
    completeTermlist : List[Expr], assertions : List[LabelRangedAssertion], ownerships : List[ExprOwnedBy], 
    localVars : List[Expr], label : String, endLabel : Option[String], correctStartLabel : Boolean) : 
    List[OpenAssertionRange] = {

    val (localVarsforOpenAssertionRange, globalVarsForOpenAssertionRange, labelsForMaxLabel, isStable) = 
      checkIsStableExpression(completeTermlist, localVars, label, assertions, ownerships) 
    if (!isStable) {
      return List()
    }

    // A given end label competes with the locked-assertion labels, so the earliest of them becomes
    // the cap.
    val maxLabelForOpenAssertionRange = getMinLabel(
      if (endLabel.isDefined) endLabel.get :: labelsForMaxLabel else labelsForMaxLabel)
      
    List(new OpenAssertionRange(assertionExpression, 
      globalVarsForOpenAssertionRange, localVarsforOpenAssertionRange ++ additionalLocalVarsForOpenAssertionRange, 
	  label, correctStartLabel, maxLabelForOpenAssertionRange))
  }
  
  def analyseCall(apl : Apl, openAssertionRanges : List[OpenAssertionRange], ownerships : List[ExprOwnedBy], 
      label : String, labels : Set[String]) : (List[LabelRangedAssertion], List[OpenAssertionRange]) = {
    // Variable and out parameters are taken to be written by the call; input parameters are not
    // considered.
    val callVariables = apl.avarparams ++ apl.aoutparams

    var remainingOpenAssertionRanges = openAssertionRanges
    var newAssertions = List[LabelRangedAssertion]()
    callVariables.foreach(variable => {
      // Parameters are handled one after another on the shrinking list, so a range closed by one
      // parameter is not seen again and yields only one assertion.
      remainingOpenAssertionRanges = remainingOpenAssertionRanges.flatMap(openAssertionRange => 
        if (openAssertionRange.localVars.contains(variable)) {
          newAssertions = createAssertion(openAssertionRange, label, labels) ++ newAssertions
          List()
        } else if (openAssertionRange.globalVars.contains(variable) || 
            openAssertionRange.globalVars.contains(getCorrectedTerm(variable))) {
          newAssertions = createAssertion(openAssertionRange, label, labels) ++ newAssertions
          List()
        } else List(openAssertionRange)
      )
    })
    return (newAssertions, remainingOpenAssertionRanges)
  }
}
