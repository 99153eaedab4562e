/*
 * Turns lock and unlock calls in programs into label-ranged lock assertions. Locking calls are
 * recognised by substrings of the procedure name, and the lock, thread id and key are pulled out
 * of a call's actual parameter list (Apl) and matched against a list of still open ranges
 * (Openrange). createTwoAssertions closes one range against another, with label ranges computed by
 * getNextLabel over the label set that getLabels gathers from a Prog. Other helpers rebuild an
 * open range's parameter list for an auxiliary call from a VariableMapping, and
 * getModifiedVariablesInProg lists the variables a program may write. The object holds no state,
 * but createTwoAssertions changes the label of an Openrange it is given.
 */
package kiv.dataasm

import kiv.expr._
import kiv.prog._
import kiv.spec.{LabelRange, LabelRangedAssertions0}
import kiv.util.stringfuns
import kiv.basic.Typeerror
import stringfuns._

import scala.collection.SortedSet
import scala.collection.mutable.ListBuffer

object AssertionUtils {

  /**
   * Copies the set into a SortedSet under the given ordering; callers such as getNextLabel re-sort
   * the whole label set on every call.
   */
  def sortSet[A](unsortedSet: Set[A])
                (implicit ordering: Ordering[A]): SortedSet[A] = {
    SortedSet.empty(ordering) ++ unsortedSet
  }

  /**
   * Orders assertions by the fromlabel of their first label range only, so each assertion must
   * have at least one range. It returns -1 when labelless holds and 1 otherwise, never 0.
   */
  object assertionOrdering extends Ordering[LabelRangedAssertions0] {
    override def compare(assertion1: LabelRangedAssertions0, assertion2: LabelRangedAssertions0): Int = {
      if(labelless(assertion1.labelrangelist(0).fromlabel, assertion2.labelrangelist(0).fromlabel))
        -1
      else
        1
    }
  }

  /**
   * Same -1/1 scheme as assertionOrdering, applied directly to labels; the label helpers below use
   * it to sort label sets.
   */
  object labelOrdering extends Ordering[String] {
    override def compare(label1: String, label2: String): Int = {
      if(labelless(label1, label2))
        -1
      else
        1
    }
  }

  /**
   * Matched as substrings of the procedure symbol name, not as whole names, so any name containing
   * "acquire" counts as a locking call.
   */
  val lockingCalls: Array[String] = Array("mutex_lock#", "acquire", "rwlock_rlock#", "rwlock_wlock#")

  /**
   * Matched by substring in the same way as lockingCalls, through isUnlockCall.
   */
  val unlockingCalls: Array[String] = Array("mutex_unlock#", "release", "rwlock_runlock#", "rwlock_wunlock#")

  /**
    * Checks if the type is a Store.
    */
  def storetypep(ty:Type): Boolean =
    // The type must be a type application whose constructor name contains "store" or is exactly
    // one of the two other names listed.
    ty.tyapp &&
      (ty.tyco.tycosym.name.contains("store") || ty.tyco.tycosym.name=="ovolumes" || ty.tyco.tycosym.name=="volume-locks")

  /**
    * Checks if the type is an Array.
    */
  def arraytypep(ty:Type): Boolean =
    // Same shape as storetypep: a type application whose constructor name contains "array" or
    // equals the one extra name.
    ty.tyapp && (ty.tyco.tycosym.name.contains("array") || ty.tyco.tycosym.name=="opebs")


  /**
   * Zero-arity constructor applied to no arguments; getLockTyp compares a parameter's type against
   * it to tell whether the first var parameter is a thread id.
   */
  val threadIdTyp: Type = Type.mktyap(Type.mktyco('threadid, 0), Nil)

  /**
   * Extracts the lock from a call's var parameters and throws Typeerror when there are none. For a
   * variable it returns either that variable or, if it is a thread id, the second var parameter;
   * for any other expression it unwraps as below.
   */
  def getLockTyp(apl: Apl): Expr = {
    if(apl.avarparams.isEmpty)
      throw Typeerror("Cannot find the typ for the lock/owner")

    if(apl.avarparams(0).isInstanceOf[Xov]) {
      // a leading thread id variable is followed by the lock
      if(apl.avarparams(0).typ == threadIdTyp)
        apl.avarparams(1)
      else
        apl.avarparams(0)
    }
    else {
      // An application of the instantiated operator named "]" yields its first argument term; any
      // other application yields its function part.
      if(apl.avarparams(0).fct.isInstanceOf[InstOp] && apl.avarparams(0).fct.rawop.opsym.name == "]"){
        apl.avarparams(0).termlist(0)
      } else {
        apl.avarparams(0).fct
      }
    }

  }

  /**
   * The thread id of an ordinary lock call is its first value parameter, and it must be a
   * variable, otherwise Typeerror is thrown.
   */
  def getThreadIdTyp(apl: Apl): Xov = {
    if(apl.avalueparams.isEmpty)
      throw Typeerror("Cannot find the threadid typ")

    if(!apl.avalueparams(0).isInstanceOf[Xov])
      throw Typeerror("wrong instance for threadid typ")

    apl.avalueparams(0).asInstanceOf[Xov]
  }

  /**
   * For owner-style calls the thread id is the first var parameter instead, the same position
   * getLockTyp skips when it has the thread id type.
   */
  def getOwnerThreadIdTyp(apl: Apl): Xov = {
    if(apl.avarparams.isEmpty)
      throw Typeerror("Cannot find the threadid typ")

    apl.avarparams(0).asInstanceOf[Xov]
  }

  /**
   * Needs the first var parameter to be an application with exactly two argument terms and returns
   * the second one as the key.
   */
  def getStoreKeyTyp(apl: Apl): Expr = {
    if(apl.avarparams.isEmpty || apl.avarparams(0).termlist.length != 2)
      throw Typeerror("Cannot find the key for the store")

    apl.avarparams(0).termlist(1)
  }

  /**
   * Returns the first argument term of the first var parameter, so at least one term is required.
   */
  def getFunKeyTyp(apl: Apl): Expr = {
    if(apl.avarparams.isEmpty || apl.avarparams(0).termlist.isEmpty)
      throw Typeerror("Cannot find the key for the  function")

    apl.avarparams(0).termlist(0)
  }

  /**
   * Owner-style calls carry their key as the first value parameter.
   */
  def getOwnerKeyTyp(apl: Apl): Expr = {
    if(apl.avalueparams.isEmpty)
      throw Typeerror("Cannot find the key for the store")

    apl.avalueparams(0)
  }

  def isOpenlockCall(proc: Proc): Boolean = {
    lockingCalls.exists(lockingCall => proc.procsym.name.contains(lockingCall))
  }

  def isUnlockCall(proc: Proc): Boolean = {
    unlockingCalls.exists(unlockingCall => proc.procsym.name.contains(unlockingCall))
  }

  /**
   * Matches on identical procedure and identical parameter list, ignoring the label.
   */
  def findMatchingOpenrange(openrange: Openrange, openranges: List[Openrange]): Option[Openrange] = {
    openranges.find(matchingOpenrange => {
      matchingOpenrange.proc ==  openrange.proc && matchingOpenrange.apl == openrange.apl
    })
  }

  /**
   * Returns the first open range whose procedure name contains one of the given names and whose
   * lock and thread id both equal the given ones. The thread id check calls getThreadIdTyp, which
   * throws when a candidate has no variable as first value parameter.
   */
  def getMatchingOpenrange(lockTyp: Expr, threadIdTyp: Xov, matchingProcSymbolNames: List[String], openranges: List[Openrange]): Option[Openrange] = {
    openranges.find(openrange => {
      matchingProcSymbolNames.exists(matchingBcallName => openrange.proc.procsym.name.contains(matchingBcallName)) &&
        isMatchingOpenrange(lockTyp, threadIdTyp, openrange)
    })
  }

  def isMatchingOpenrange(lockTyp: Expr, threadIdTyp: Xov, openrange: Openrange): Boolean = {
    lockTyp == getLockTyp(openrange.apl) && threadIdTyp == getThreadIdTyp(openrange.apl)
  }

  /**
   * The procedure test is a caller-supplied predicate here, which is how readers and writers can
   * be told apart, and thread ids are read with getOwnerThreadIdTyp.
   */
  def getMatchingOwnerOpenrange(lockTyp: Expr, threadIdTyp: Xov, isMathingReaderOrWriterLockCall: Proc => Boolean, openranges: List[Openrange]): Option[Openrange] = {
    openranges.find(openrange => {
      isMathingReaderOrWriterLockCall(openrange.proc) &&
        isMatchingOwnerOpenrange(lockTyp, threadIdTyp, openrange)
    })
  }

  def isMatchingOwnerOpenrange(lockTyp: Expr, threadIdTyp: Xov, openrange: Openrange): Boolean = {
    lockTyp == getLockTyp(openrange.apl) && threadIdTyp == getOwnerThreadIdTyp(openrange.apl)
  }

  /**
   * Like getMatchingOpenrange but the candidate must also carry the same function key, read
   * through getFunKeyTyp.
   */
  def getMatchingFunOpenrange(lockTyp: Expr, keyTyp: Expr, threadIdTyp: Xov, matchingProcSymbolNames: List[String], openranges: List[Openrange]): Option[Openrange] = {
    openranges.find(openrange => {
      matchingProcSymbolNames.exists(matchingBcallName => openrange.proc.procsym.name.contains(matchingBcallName)) &&
        isMatchingFunOpenrange(lockTyp, keyTyp, threadIdTyp, openrange)
    })
  }

  def isMatchingFunOpenrange(lockTyp: Expr, keyTyp: Expr, threadIdTyp: Xov, openrange: Openrange): Boolean = {
    lockTyp == getLockTyp(openrange.apl) && threadIdTyp == getThreadIdTyp(openrange.apl) && keyTyp == getFunKeyTyp(openrange.apl)
  }

  /**
   * Overload of the owner search that also requires the owner key (first value parameter) to
   * match.
   */
  def getMatchingOwnerOpenrange(lockTyp: Expr, keyTyp: Expr, threadIdTyp: Xov, isMathingReaderOrWriterLockCall: Proc => Boolean, openranges: List[Openrange]): Option[Openrange] = {
    openranges.find(openrange => {
      isMathingReaderOrWriterLockCall(openrange.proc) &&
        isMatchingOwnerOpenrange(lockTyp, keyTyp, threadIdTyp, openrange)
    })
  }

  def isMatchingOwnerOpenrange(lockTyp: Expr, keyTyp: Expr, threadIdTyp: Xov, openrange: Openrange): Boolean = {
    lockTyp == getLockTyp(openrange.apl) && threadIdTyp == getOwnerThreadIdTyp(openrange.apl) && keyTyp == getOwnerKeyTyp(openrange.apl)
  }

  /**
   * Key comparison uses getStoreKeyTyp, so each candidate that passes the name test must have a
   * two-term first var parameter or the search throws.
   */
  def getMatchingStoreOpenrange(lockTyp: Expr, keyTyp: Expr, threadIdTyp: Xov, matchingProcSymbolNames: List[String], openranges: List[Openrange]): Option[Openrange] = {
    openranges.find(openrange => {
      matchingProcSymbolNames.exists(matchingBcallName => openrange.proc.procsym.name.contains(matchingBcallName)) &&
        isMatchingStoreOpenrange(lockTyp, keyTyp, threadIdTyp, openrange)
    })
  }

  def isMatchingStoreOpenrange(lockTyp: Expr, keyTyp: Expr, threadIdTyp: Xov, openrange: Openrange): Boolean = {
    lockTyp == getLockTyp(openrange.apl) && threadIdTyp == getThreadIdTyp(openrange.apl) && keyTyp == getStoreKeyTyp(openrange.apl)
  }

  /**
   * The Second searches look for a range held by the same thread on the same lock but under a
   * different key, as the inequality in the matching test shows.
   */
  def getMatchingSecondFunOpenrange(lockTyp: Expr, keyTyp: Expr, threadIdTyp: Xov, matchingProcSymbolNames: List[String], openranges: List[Openrange]): Option[Openrange] = {
    openranges.find(openrange => {
      matchingProcSymbolNames.exists(matchingBcallName => openrange.proc.procsym.name.contains(matchingBcallName)) &&
        isMatchingSecondFunOpenrange(lockTyp, keyTyp, threadIdTyp, openrange)
    })
  }

  def isMatchingSecondFunOpenrange(lockTyp: Expr, keyTyp: Expr, threadIdTyp: Xov, openrange: Openrange): Boolean = {
    lockTyp == getLockTyp(openrange.apl) && threadIdTyp == getThreadIdTyp(openrange.apl) && keyTyp != getFunKeyTyp(openrange.apl)
  }

  /**
   * Unlike the other searches there is no procedure filter: every open range is tested for same
   * lock, same owner thread id and a different owner key.
   */
  def getMatchingSecondOwnerOpenrange(lockTyp: Expr, keyTyp: Expr, threadIdTyp: Xov, openranges: List[Openrange]): Option[Openrange] = {
    openranges.find(openrange => {
      isMatchingSecondOwnerOpenrange(lockTyp, keyTyp, threadIdTyp, openrange)
    })
  }

  def isMatchingSecondOwnerOpenrange(lockTyp: Expr, keyTyp: Expr, threadIdTyp: Xov, openrange: Openrange): Boolean = {
    lockTyp == getLockTyp(openrange.apl) && threadIdTyp == getOwnerThreadIdTyp(openrange.apl) && keyTyp != getOwnerKeyTyp(openrange.apl)
  }

  def getMatchingSecondStoreOpenrange(lockTyp: Expr, keyTyp: Expr, threadIdTyp: Xov, matchingProcSymbolNames: List[String], openranges: List[Openrange]): Option[Openrange] = {
    openranges.find(openrange => {
      matchingProcSymbolNames.exists(matchingBcallName => openrange.proc.procsym.name.contains(matchingBcallName)) &&
        isMatchingSecondStoreOpenrange(lockTyp, keyTyp, threadIdTyp, openrange)
    })
  }

  /**
   * Same lock and thread id, but a store key that differs from the given one.
   */
  def isMatchingSecondStoreOpenrange(lockTyp: Expr, keyTyp: Expr, threadIdTyp: Xov, openrange: Openrange): Boolean = {
    lockTyp == getLockTyp(openrange.apl) && threadIdTyp == getThreadIdTyp(openrange.apl) && keyTyp != getStoreKeyTyp(openrange.apl)
  }

  /**
   * Builds two assertions when a thread holds the same lock under two keys: one covering both keys
   * and one covering a single key. The order of the two open ranges' labels decides which key the
   * single assertion mentions and where each range starts. It returns the two assertions, the
   * two-key one first, and the open ranges without matchingOpenrange.
   */
  def createTwoAssertions(assertionLockTyp: LockTyp.Value,
                          lockTyp: Expr,
                          threadIdTyp: Xov,
                          keyTyp1: Expr,
                          isWriterLock1: Boolean,
                          keyTyp2: Expr,
                          isWriterLock2: Boolean,
                          matchingOpenrange: Openrange,
                          secondOpenrange: Openrange,
                          label: String,
                          labels: Set[String],
                          oneAssertion: (Expr, Expr, Boolean, Xov) => Expr,
                          twoAssertion: (Expr, Expr, Boolean, Expr, Boolean, Xov) => Expr,
                          openranges: List[Openrange]): (List[LabelRangedAssertion], List[Openrange]) = {

    // Example: second opened at label a, matching later at b, current label c. The single
    // assertion on key 2 spans the label after a up to b, the two-key one the label after b up to
    // c.
    if (labelless(secondOpenrange.label, matchingOpenrange.label)) {
      val labelRangeTwo = new LabelRange(getNextLabel(matchingOpenrange.label, labels), label)
      val labelRangeOne = new LabelRange(getNextLabel(secondOpenrange.label, labels), matchingOpenrange.label)

      // The ranges above must be computed first because they read secondOpenrange.label. The open
      // range itself is changed, so every list holding it sees the new label, which is where the
      // next assertion for it will start.
      secondOpenrange.label = label

      val twoRWLockAssertion = new LabelRangedAssertion(assertionLockTyp,
        twoAssertion(lockTyp, keyTyp1, isWriterLock1, keyTyp2, isWriterLock2, threadIdTyp), labelRangeTwo)
      val oneRWLockAssertion = new LabelRangedAssertion(assertionLockTyp,
        oneAssertion(lockTyp, keyTyp2, isWriterLock2, threadIdTyp), labelRangeOne)

      (List(twoRWLockAssertion, oneRWLockAssertion), openranges.filter(op => op != matchingOpenrange))
    } else {
      // Matching opened first at a, second at b: the single assertion on key 1 runs from the label
      // after a to b, the two-key one from the label after b to the current label.
      val labelRangeTwo = new LabelRange(getNextLabel(secondOpenrange.label, labels), label)
      val labelRangeOne = new LabelRange(getNextLabel(matchingOpenrange.label, labels), secondOpenrange.label)
      secondOpenrange.label = label

      val twoRWLockAssertion = new LabelRangedAssertion(assertionLockTyp,
        twoAssertion(lockTyp, keyTyp1, isWriterLock1, keyTyp2, isWriterLock2, threadIdTyp), labelRangeTwo)
      val oneRWLockAssertion = new LabelRangedAssertion(assertionLockTyp,
        oneAssertion(lockTyp, keyTyp1, isWriterLock1, threadIdTyp), labelRangeOne)

      (List(twoRWLockAssertion, oneRWLockAssertion), openranges.filter(op => op != matchingOpenrange))
    }
  }

  /**
   * Two assertions are in the same group when their first term and their lock term agree. The lock
   * sits at index 3 in four-term assertions and at index 5 in six-term ones, so all four length
   * pairs are handled; any other length gives false. The group must not be empty.
   */
  def isSameAssertionGroup(assertion: LabelRangedAssertion, assertionGroup: ListBuffer[LabelRangedAssertion]): Boolean = {
    val groupTerms = assertionGroup(0).assertion.termlist
    val terms = assertion.assertion.termlist
    if(groupTerms.length == 4 && terms.length == 4){
      groupTerms(0) == terms(0) && groupTerms(3) == terms(3)
    }
    else if(groupTerms.length == 4 && terms.length == 6){
      groupTerms(0) == terms(0) && groupTerms(3)  == terms(5)
    }
    else if(groupTerms.length == 6 && terms.length == 4){
      groupTerms(0) == terms(0) && groupTerms(5)  == terms(3)
    }
    else if(groupTerms.length == 6 && terms.length == 6){
      groupTerms(0) == terms(0) && groupTerms(5)  == terms(5)
    } else {
      false
    }
  }

  /**
   * Takes the thread id and lock from the group's first assertion and produces one LockTyp.NO
   * assertion per given label range, all using the same built expression.
   */
  def createComplementaryAssertion(assertionGroup: ListBuffer[LabelRangedAssertion], labelRanges: List[LabelRange], createAssertion: (Expr, Xov) => Expr): List[LabelRangedAssertion] = {
    val threadIdTyp = assertionGroup(0).assertion.termlist(0).asInstanceOf[Xov]

    // Any length other than 4 is read as the six-term form, index 5.
    val lockTyp = if(assertionGroup(0).assertion.termlist.length == 4) {
      assertionGroup(0).assertion.termlist(3)
    } else {
      assertionGroup(0).assertion.termlist(5)
    }

    labelRanges.map(labelRange => {
      new LabelRangedAssertion(LockTyp.NO, createAssertion(lockTyp, threadIdTyp), labelRange)
    })
  }

  /**
   * Returns the first label in sorted order that labelless puts after the given one and differs
   * from it. If none exists the label itself comes back, so a range built from it starts at that
   * same label.
   */
  def getNextLabel(label: String, labels: Set[String]): String = {
    sortSet(labels)(labelOrdering).find(label1 => labelless(label, label1) && label != label1).getOrElse(label)
  }

  /**
   * Keeps the sorted labels for which labelless(label1, label) holds, stopping at the first that
   * fails, and returns the last one kept, or an empty string when the very first fails.
   */
  def getLabelBefore(label: String, labels: Set[String]): String = {
    sortSet(labels)(labelOrdering).takeWhile(label1 => {
      labelless(label1, label)
    }).lastOption.getOrElse("")
  }

  /**
   * Rebuilds the open range's parameter list for a call to an auxiliary procedure. The lock is
   * taken from the auxiliary call at the position stored in the mapping. The mapping must be
   * present, since it is unwrapped with get.
   */
  def createCorrectSingleAplForAuxiliaryCall(auxiliaryCallApl: Apl,
                                             auxiliary: AuxiliaryCall): Apl = {
    // Parameter kind codes used throughout: 0 out, 1 value, and anything else is read as var here.
    val mapping = auxiliary.variables.get
    val lockExpr = if (mapping.lockParameterType == 0) {
      auxiliaryCallApl.aoutparams(mapping.lockIndex)
    } else if (mapping.lockParameterType == 1) {
      auxiliaryCallApl.avalueparams(mapping.lockIndex)
    } else {
      auxiliaryCallApl.avarparams(mapping.lockIndex)
    }

    // Value and out parameters stay those of the original open range; only the lock is replaced,
    // as the single var parameter.
    new Apl(auxiliary.openrange.apl.avalueparams, List(lockExpr), auxiliary.openrange.apl.aoutparams)
  }

  /**
   * Like the single form, but the var parameter is rebuilt as the open range's function applied to
   * a store and a key, each taken from the call or kept from the open range.
   */
  def createCorrectStoreAplForAuxiliaryCall(auxiliaryCallApl: Apl,
                                            auxiliary: AuxiliaryCall): Apl = {
    val mapping = auxiliary.variables.get
    val fct = auxiliary.openrange.apl.avarparams(0).fct

    // A code outside 0 to 2, such as the -1 that analyseAuxiliaryVariables leaves for an unmapped
    // key, keeps the open range's own key (second argument term).
    val keyTyp = if (mapping.keyParameterType == 0) {
      auxiliaryCallApl.aoutparams(mapping.keyIndex)
    } else if (mapping.keyParameterType == 1) {
      auxiliaryCallApl.avalueparams(mapping.keyIndex)
    } else if (mapping.keyParameterType == 2) {
      auxiliaryCallApl.avarparams(mapping.keyIndex)
    } else {
      auxiliary.openrange.apl.avarparams(0).termlist(1)
    }

    // An unmapped lock keeps the open range's whole first var parameter as the store argument.
    val storeTyp = if (mapping.lockParameterType == 0) {
      auxiliaryCallApl.aoutparams(mapping.lockIndex)
    } else if(mapping.lockParameterType == 1) {
      auxiliaryCallApl.avalueparams(mapping.lockIndex)
    } else if(mapping.lockParameterType == 2) {
      auxiliaryCallApl.avarparams(mapping.lockIndex)
    } else {
      auxiliary.openrange.apl.avarparams(0)
    }

    // Example: lock code -1 and key code 1 with index 0 give fct(original first var parameter,
    // caller's first value parameter).
    new Apl(auxiliary.openrange.apl.avalueparams, List(new Ap(fct, List(storeTyp, keyTyp))), auxiliary.openrange.apl.aoutparams)
  }

  /**
   * Function variant: the lock position supplies the function itself and the key is its only
   * argument.
   */
  def createCorrectFunAplForAuxiliaryCall(auxiliaryCallApl: Apl,
                                          auxiliary: AuxiliaryCall): Apl = {
    val mapping = auxiliary.variables.get
    // Unlike the store form, an unmapped lock falls back to the whole first var parameter, not to
    // its function part.
    val fct = if (mapping.lockParameterType == 0) {
      auxiliaryCallApl.aoutparams(mapping.lockIndex)
    } else if (mapping.lockParameterType == 1) {
      auxiliaryCallApl.avalueparams(mapping.lockIndex)
    } else if(mapping.lockParameterType == 2) {
      auxiliaryCallApl.avarparams(mapping.lockIndex)
    } else {
      auxiliary.openrange.apl.avarparams(0)
    }

    val keyTyp = if (mapping.keyParameterType == 0) {
      auxiliaryCallApl.aoutparams(mapping.keyIndex)
    } else if (mapping.keyParameterType == 1) {
      auxiliaryCallApl.avalueparams(mapping.keyIndex)
    } else if (mapping.keyParameterType == 2) {
      auxiliaryCallApl.avarparams(mapping.keyIndex)
    } else {
      auxiliary.openrange.apl.avarparams(0).termlist(0)
    }

    new Apl(auxiliary.openrange.apl.avalueparams, List(new Ap(fct, List(keyTyp))), auxiliary.openrange.apl.aoutparams)
  }

  /**
   * Finds where the lock appears in the procedure's formal parameters, searching out, then value,
   * then var parameters. It gives None when the lock is one of the state expressions or is not a
   * formal parameter at all, so such auxiliaries are skipped.
   */
  def analyseSingleAuxiliaryVariables(lockTyp: Expr, decl: Procdecl, state: List[Expr]): Option[VariableMapping] = {
    if(state.contains(lockTyp)) {
      None
    }
    else {
      // indexOf returns -1 on a miss, which is why each kind is tested against -1 before falling
      // through to the next.
      val outIndex = decl.fpl.foutparams.indexOf(lockTyp)
      if(outIndex != -1) {
        Some(new VariableMapping(0, outIndex, -1, -1))
      } else {
        val valueIndex = decl.fpl.fvalueparams.indexOf(lockTyp)
        if(valueIndex != -1) {
          Some(new VariableMapping(1, valueIndex, -1, -1))
        } else {
          val varIndex = decl.fpl.fvarparams.indexOf(lockTyp)
          if(varIndex != -1) {
            Some(new VariableMapping(2, varIndex, -1, -1))
          } else {
            //mapping not found => exclude it
            None
          }
        }
      }
    }
  }

  /**
   * Two-variable form for lock and key; unlike the single form it always returns Some. The same
   * out, value, var precedence applies to each variable.
   */
  def analyseAuxiliaryVariables(lockTyp: Expr, keyTyp: Expr, decl: Procdecl, state: List[Expr]): Option[VariableMapping] = {
    // All four fields start at -1 and are changed in place below. A variable in state, or not
    // found among the formals, keeps -1, which the createCorrect methods read as keep the open
    // range's own value.
    val variableMapping = new VariableMapping(-1, -1, -1, -1)

    if(!state.contains(lockTyp)) {
      val outLockIndex = decl.fpl.foutparams.indexOf(lockTyp)
      val valueLockIndex = decl.fpl.fvalueparams.indexOf(lockTyp)
      val varLockIndex = decl.fpl.fvarparams.indexOf(lockTyp)

      if(outLockIndex != -1) {
        variableMapping.lockParameterType = 0
        variableMapping.lockIndex = outLockIndex
      } else if(valueLockIndex  != -1) {
        variableMapping.lockParameterType = 1
        variableMapping.lockIndex = valueLockIndex
      } else if(varLockIndex != -1) {
        variableMapping.lockParameterType = 2
        variableMapping.lockIndex = varLockIndex
      }
    }

    // The key is looked up independently of the lock, so a mapping may fix one and leave the other
    // at -1.
    if(!state.contains(keyTyp)) {
      val outKeyIndex = decl.fpl.foutparams.indexOf(keyTyp)
      val valueKeyIndex = decl.fpl.fvalueparams.indexOf(keyTyp)
      val varKeyIndex = decl.fpl.fvarparams.indexOf(keyTyp)

      if(outKeyIndex  != -1) {
        variableMapping.keyParameterType = 0
        variableMapping.keyIndex = outKeyIndex
      } else if(valueKeyIndex  != -1) {
        variableMapping.keyParameterType = 1
        variableMapping.keyIndex = valueKeyIndex
      } else if(varKeyIndex != -1) {
        variableMapping.keyParameterType = 2
        variableMapping.keyIndex = varKeyIndex
      }
    }
    Some(variableMapping)
  }

  def getLastLabelOfProg(prog: Prog) : Option[String] = {
    getLastLabelOfLabels(getLabels(prog))
  }

  def getFirstLabelOfProg(prog: Prog) : Option[String] = {
    getFirstLabelOfLabels(getLabels(prog))
  }

  /**
   * Collects every label in a program, both from annotations and from labelled statements, by
   * recursing into the subprograms. Results of the two branches are joined as sets, so repeated
   * labels appear once.
   */
  def getLabels(prog: Prog) : Set[String] = {
    def rec(prog: Prog,
            labels: Set[String]): Set[String] = {
      // A program kind not listed here makes the match throw a MatchError.
      prog match {
        case comp: Comp =>
          rec(comp.prog1, labels) ++ rec(comp.prog2, labels)
        case annotated : Annotated =>
          (annotated.optlabel, annotated.optProg) match {
            case (Some(label), Some(p)) => rec(p, Set(label) ++ labels)
            case (None, Some(p)) => rec(p, labels)
            case (Some(label), None) => labels ++ Set(label)
            case (None, None) => labels
          }
        case a : Atomic => rec(a.prog, labels)
        case labeled : Labeled2 =>
          labeled.optProg match {
            case Some(p) => rec(p, Set(labeled.label) ++ labels)
            case None => Set(labeled.label) ++ labels
          }
        // Leaf statements, calls included, add no labels; labels inside called procedures are not
        // gathered.
        case _ : Throw | Pblocked | _ : Exprprog | Skip | Abort | _ : Await | _ : Bcall0 | _ : Call0
             | _ : Precall | _ : Parasg1 | _ : ReturnProg => labels
        case rpar: Rpar => rec(rpar.prog1, labels) ++ rec(rpar.prog2, labels)
        case i: If => rec(i.prog1, labels) ++ rec(i.prog2, labels)
        case itlchoose: Itlchoose => rec(itlchoose.prog, labels) ++ rec(itlchoose.prog2, labels)
        case apar: Apar => rec(apar.prog1, labels) ++ rec(apar.prog2, labels)
        case f: Forall => rec(f.prog, labels)
        case par: IntPar => rec(par.prog1, labels) ++ rec(par.prog2, labels)
        case spar: Spar => rec(spar.prog1, labels) ++ rec(spar.prog2, labels)
        case t: TryCatch => rec(t.prog, labels)
        case w: When => rec(w.prog, labels)
        case w: While => rec(w.prog, labels)
        case l: Loop => rec(l.prog, labels)
        case p: Pstar => rec(p.prog, labels)
        case itlwhile: Itlwhile => rec(itlwhile.prog, labels)
        case itlif: Itlif => rec(itlif.prog1, labels) ++ rec(itlif.prog2, labels)
        case choose: Choose => rec(choose.prog, labels) ++ rec(choose.prog2, labels)
        case itllet: Itllet => rec(itllet.prog, labels)
        case itlpor: Itlpor => rec(itlpor.prog1, labels) ++ rec(itlpor.prog2, labels)
        case let: Let => rec(let.prog, labels)
        case por: Por => rec(por.prog1, labels) ++ rec(por.prog2, labels)
      }
    }
    rec(prog, Set())
  }

  /**
   * Returns None for an empty set, else the greatest label under labelOrdering;
   * getFirstLabelOfLabels returns the least.
   */
  def getLastLabelOfLabels(labels: Set[String]) : Option[String] = {
    if(!labels.isEmpty) {
      Some(sortSet(labels)(labelOrdering).last)
    } else {
      None
    }
  }

  def getFirstLabelOfLabels(labels: Set[String]) : Option[String] = {
    if(!labels.isEmpty) {
      Some(sortSet(labels)(labelOrdering).head)
    } else {
      None
    }
  }

  /**
   * Lists variables a program may write: out and var arguments of calls, assigned variables, and
   * variables bound by choose. Lists are concatenated, so a variable can appear more than once,
   * and branches are merged without regard to which one runs.
   */
  def getModifiedVariablesInProg(prog: Prog): List[Expr] = {
    prog match {
      case comp: Comp => getModifiedVariablesInProg(comp.prog1) ++ getModifiedVariablesInProg(comp.prog2)
      case i: If => getModifiedVariablesInProg(i.prog1) ++ getModifiedVariablesInProg(i.prog2)
      case itlif: Itlif => getModifiedVariablesInProg(itlif.prog1) ++ getModifiedVariablesInProg(itlif.prog2)
      case bcall: Bcall0 => bcall.apl.aoutparams ++ bcall.apl.avarparams
      case call: Call0 => call.apl.aoutparams ++ call.apl.avarparams
      case w: While => getModifiedVariablesInProg(w.prog)
      case itlw: Itlwhile => getModifiedVariablesInProg(itlw.prog)
      // Variables declared by the let are local, so any modified variable equal to one of them is
      // dropped from the result.
      case let: Let =>
        val newVariables = getModifiedVariablesInProg(let.prog)
        val newLetLocalVariables = let.vdl.flatMap {
          case vardecl: Vardecl => List(vardecl.vari)
          case rvardecl: Rvardecl => List(rvardecl.vari)
        }
        newVariables.filterNot(newVariable => {
          containsVariableFromOtherList(List(newVariable), newLetLocalVariables)
        })
      case itllet: Itllet =>
        val newVariables = getModifiedVariablesInProg(itllet.prog)
        val newLetLocalVariables = itllet.vdl.flatMap {
          case vardecl: Vardecl => List(vardecl.vari)
          case rvardecl: Rvardecl => List(rvardecl.vari)
        }
        newVariables.filterNot(newVariable => {
          containsVariableFromOtherList(List(newVariable), newLetLocalVariables)
        })
      // For ordinary and c-style assignments the target is first passed through
      // shift_var_term_back, and the variables of the resulting target are reported; the assigned
      // term is not used.
      case parasg1: Parasg1 => parasg1.assignlist1.flatMap {
        case asg: Asg =>
          val (correctedVari, correctedTerm) = asg.vari.shift_var_term_back(asg.term, true)
          correctedVari.vars
        case casg: Casg =>
          val (correctedVari, correctedTerm) = casg.vari.shift_var_term_back(casg.term, true)
          correctedVari.vars
        case rasg: Rasg =>
          List(rasg.vari)
      }
      case choose: Choose =>
        val newVariables1 = choose.choosevl
        val newVariables2 = getModifiedVariablesInProg(choose.prog)
        val newVariables3 = getModifiedVariablesInProg(choose.prog2)
        newVariables1 ++ newVariables2 ++ newVariables3
      case itlchoose: Itlchoose =>
        val newVariables1 = itlchoose.choosevl
        val newVariables2 = getModifiedVariablesInProg(itlchoose.prog)
        val newVariables3 = getModifiedVariablesInProg(itlchoose.prog2)
        newVariables1 ++ newVariables2 ++ newVariables3
      case t: TryCatch =>
        getModifiedVariablesInProg(t.prog)
      case annotated: Annotated =>
        annotated.optProg match {
          case None => List()
          case Some(p) => getModifiedVariablesInProg(p)
        }
      case atomic: Atomic =>
        getModifiedVariablesInProg(atomic.prog)
      case labeled: Labeled2 =>
        labeled.optProg match {
          case None => List()
          case Some(p) => getModifiedVariablesInProg(p)
        }
      case w : When =>
        getModifiedVariablesInProg(w.prog)
      case l : Loop =>
        getModifiedVariablesInProg(l.prog)
      case p : Pstar =>
        getModifiedVariablesInProg(p.prog)
      case f : Forall =>
        getModifiedVariablesInProg(f.prog)
      case por: Por =>
        val newVariables1 = getModifiedVariablesInProg(por.prog1)
        val newVariables2 = getModifiedVariablesInProg(por.prog2)
        newVariables1 ++ newVariables2
      case par: IntPar =>
        val newVariables1 = getModifiedVariablesInProg(par.prog1)
        val newVariables2 = getModifiedVariablesInProg(par.prog2)
        newVariables1 ++ newVariables2
      case spar: Spar =>
        val newVariables1 = getModifiedVariablesInProg(spar.prog1)
        val newVariables2 = getModifiedVariablesInProg(spar.prog2)
        newVariables1 ++ newVariables2
      case apar: Apar =>
        val newVariables1 = getModifiedVariablesInProg(apar.prog1)
        val newVariables2 = getModifiedVariablesInProg(apar.prog2)
        newVariables1 ++ newVariables2
      case rpar: Rpar =>
        val newVariables1 = getModifiedVariablesInProg(rpar.prog1)
        val newVariables2 = getModifiedVariablesInProg(rpar.prog2)
        newVariables1 ++ newVariables2
      case itlpor: Itlpor =>
        val newVariables1 = getModifiedVariablesInProg(itlpor.prog1)
        val newVariables2 = getModifiedVariablesInProg(itlpor.prog2)
        newVariables1 ++ newVariables2
      // Any other kind of program, such as skip, await or a precall, contributes no variables.
      case _ => List()
    }
  }

  /**
   * True when some element of letVariables occurs in localVars; the let cases call it with a
   * one-element list to test membership.
   */
  def containsVariableFromOtherList(localVars: List[Expr], letVariables: List[Expr]): Boolean = {
    letVariables.exists(letVariable => localVars.contains(letVariable))
  }
}
