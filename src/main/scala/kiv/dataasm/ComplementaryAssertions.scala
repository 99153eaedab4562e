/*
 * Builds complementary lock assertions for a procedure: for each lock kind it takes the existing
 * assertions, finds the label ranges they leave uncovered, and hands those ranges to a
 * kind-specific creator. createComplementaryAssertions splits the input by LockTyp. For each type
 * it calls computeComplementaryAssertion with a grouping predicate and a creator taken from the
 * passed MutexAssertion, OwnerAssertion or RWLockAssertion. computeComplementaryAssertion groups
 * the assertions and calls getLabelRanges once per group. Label order comes only from
 * stringfuns.labelless, through the two orderings below.
 */
package kiv.dataasm

import kiv.prog.Procdecl
import kiv.spec.LabelRange

import scala.collection.SortedSet
import scala.collection.mutable.ListBuffer
import kiv.util._
import AssertionUtils._

object ComplementaryAssertions {

  /**
   * Adds every element to an initially empty SortedSet, so iteration follows the given ordering;
   * an empty input gives an empty set.
   */
  def sortSet[A](unsortedSet: Set[A])(implicit ordering: Ordering[A]): SortedSet[A] = {
    var sortedSet = SortedSet.empty[A]
    sortedSet ++= unsortedSet
    sortedSet
  }

  /**
   * Sorts by fromlabel only. compare never returns 0, so the sorted set treats no two assertions
   * as equal and keeps assertions that share a fromlabel.
   */
  object assertionOrdering extends Ordering[LabelRangedAssertion] {
    def compare(assertion1: LabelRangedAssertion, assertion2: LabelRangedAssertion) =
      if (stringfuns.labelless(assertion1.labelRange.fromlabel, assertion2.labelRange.fromlabel)) -1 else 1
  }

  /**
   * Same scheme for plain labels; since the input is already a Set, duplicates are gone before
   * sorting.
   */
  object labelOrdering extends Ordering[String] {
    def compare(label1: String, label2: String) =
      if (stringfuns.labelless(label1, label2)) -1 else 1
  }

  /**
    * Erzeugt komplementaere Lock-Assertions zu den uebergebenen Assertions.
    */
  def createComplementaryAssertions(declaration: Procdecl, existingAssertions: List[LabelRangedAssertion], labels: Set[String], mutexAssertion: MutexAssertion, ownerAssertion: OwnerAssertion, rWLockAssertion: RWLockAssertion): List[LabelRangedAssertion] = {

    // Each of the nine filters keeps exactly one LockTyp; assertions of any other type take part
    // in no computation and yield no output.
    val singleMutexAssertions = existingAssertions.filter(_.typ == LockTyp.SINGLEMUTEX)
    val funMutexAssertions = existingAssertions.filter(_.typ == LockTyp.FUNMUTEX)
    val storeMutexAssertions = existingAssertions.filter(_.typ == LockTyp.STOREMUTEX)

    val singleOwnerAssertions = existingAssertions.filter(_.typ == LockTyp.SINGLEOWNER)
    val funOwnerAssertions = existingAssertions.filter(_.typ == LockTyp.FUNOWNER)
    val storeOwnerAssertions = existingAssertions.filter(_.typ == LockTyp.STOREOWNER)

    val singleRWLockAssertions = existingAssertions.filter(_.typ == LockTyp.SINGLERWL)
    val funRWLockAssertions = existingAssertions.filter(_.typ == LockTyp.FUNRWL)
    val storeRWLockAssertions = existingAssertions.filter(_.typ == LockTyp.STORERWL)

    // labels must be non-empty: head and last throw NoSuchElementException on an empty sorted set.
    // firstlabel and lastlabel bound the whole procedure for every gap computation below.
    val sortedLabels = sortSet(labels)(labelOrdering)
    val firstlabel = sortedLabels.head
    val lastlabel = sortedLabels.last

    // Each call pairs a grouping predicate, which decides whether an assertion joins an existing
    // group, with a creator that turns a group and its uncovered ranges into new assertions.
    val complementarySingleMutexAssertions = computeComplementaryAssertion(firstlabel, lastlabel, singleMutexAssertions, labels,
      (existingAssertion: LabelRangedAssertion, assertionGroup: ListBuffer[LabelRangedAssertion]) => {
        mutexAssertion.isSameSingleMutexAssertionGroup(existingAssertion, assertionGroup)
      }, (assertionGroup: ListBuffer[LabelRangedAssertion], labelRanges: List[LabelRange]) => {
        mutexAssertion.createComplementarySingleMutexAssertion(assertionGroup, labelRanges)
      })

    val complementaryFunMutexAssertions = computeComplementaryAssertion(firstlabel, lastlabel, funMutexAssertions, labels,
      (existingAssertion: LabelRangedAssertion, assertionGroup: ListBuffer[LabelRangedAssertion]) => {
        mutexAssertion.isSameFunMutexAssertionGroup(existingAssertion, assertionGroup)
      }, (assertionGroup: ListBuffer[LabelRangedAssertion], labelRanges: List[LabelRange]) => {
        mutexAssertion.createComplementaryFunMutexAssertion(assertionGroup, labelRanges)
      })

    val complementaryStoreMutexAssertions = computeComplementaryAssertion(firstlabel, lastlabel, storeMutexAssertions, labels,
      (existingAssertion: LabelRangedAssertion, assertionGroup: ListBuffer[LabelRangedAssertion]) => {
        mutexAssertion.isSameFunMutexAssertionGroup(existingAssertion, assertionGroup)
      }, (assertionGroup: ListBuffer[LabelRangedAssertion], labelRanges: List[LabelRange]) => {
        mutexAssertion.createComplementaryStoreMutexAssertion(assertionGroup, labelRanges)
      })

    val complementarySingleOwnerAssertions = computeComplementaryAssertion(firstlabel, lastlabel, singleOwnerAssertions, labels,
      (existingAssertion: LabelRangedAssertion, assertionGroup: ListBuffer[LabelRangedAssertion]) => {
        ownerAssertion.isSameSingleOwnerAssertionGroup(existingAssertion, assertionGroup)
      }, (assertionGroup: ListBuffer[LabelRangedAssertion], labelRanges: List[LabelRange]) => {
        ownerAssertion.createComplementarySingleOwnerAssertion(assertionGroup, labelRanges)
      })

    val complementaryFunOwnerAssertions = computeComplementaryAssertion(firstlabel, lastlabel, funOwnerAssertions, labels,
      (existingAssertion: LabelRangedAssertion, assertionGroup: ListBuffer[LabelRangedAssertion]) => {
        // Here and for the other fun/store owner and rwlock kinds, grouping uses the general
        // isSameAssertionGroup rather than a method of the lock object.
        isSameAssertionGroup(existingAssertion, assertionGroup)
      }, (assertionGroup: ListBuffer[LabelRangedAssertion], labelRanges: List[LabelRange]) => {
        ownerAssertion.createComplementaryFunOwnerAssertion(assertionGroup, labelRanges)
      })

    val complementaryStoreOwnerAssertions = computeComplementaryAssertion(firstlabel, lastlabel, storeOwnerAssertions, labels,
      (existingAssertion: LabelRangedAssertion, assertionGroup: ListBuffer[LabelRangedAssertion]) => {
        isSameAssertionGroup(existingAssertion, assertionGroup)
      }, (assertionGroup: ListBuffer[LabelRangedAssertion], labelRanges: List[LabelRange]) => {
        ownerAssertion.createComplementaryStoreOwnerAssertion(assertionGroup, labelRanges)
      })

    val complementarySingleRWLockAssertions = computeComplementaryAssertion(firstlabel, lastlabel, singleRWLockAssertions, labels,
      (existingAssertion: LabelRangedAssertion, assertionGroup: ListBuffer[LabelRangedAssertion]) => {
        rWLockAssertion.isSameSingleRWLockAssertionGroup(existingAssertion, assertionGroup)
      }, (assertionGroup: ListBuffer[LabelRangedAssertion], labelRanges: List[LabelRange]) => {
        rWLockAssertion.createComplementarySingleRWLockAssertion(assertionGroup, labelRanges)
      })

    val complementaryFunRWLockAssertions = computeComplementaryAssertion(firstlabel, lastlabel, funRWLockAssertions, labels,
      (existingAssertion: LabelRangedAssertion, assertionGroup: ListBuffer[LabelRangedAssertion]) => {
        isSameAssertionGroup(existingAssertion, assertionGroup)
      }, (assertionGroup: ListBuffer[LabelRangedAssertion], labelRanges: List[LabelRange]) => {
        rWLockAssertion.createComplementaryFunRWLockAssertion(assertionGroup, labelRanges)
      })

    val complementaryStoreRWLockAssertions = computeComplementaryAssertion(firstlabel, lastlabel, storeRWLockAssertions, labels,
      (existingAssertion: LabelRangedAssertion, assertionGroup: ListBuffer[LabelRangedAssertion]) => {
        isSameAssertionGroup(existingAssertion, assertionGroup)
      }, (assertionGroup: ListBuffer[LabelRangedAssertion], labelRanges: List[LabelRange]) => {
        rWLockAssertion.createComplementaryStoreRWLockAssertion(assertionGroup, labelRanges)
      })

    // Results are concatenated in a fixed order: mutex, owner, then rwlock, each as single, fun,
    // store.
    val complementaryAssertions = complementarySingleMutexAssertions ++
      complementaryFunMutexAssertions ++
      complementaryStoreMutexAssertions ++
      complementarySingleOwnerAssertions ++
      complementaryFunOwnerAssertions ++
      complementaryStoreOwnerAssertions ++
      complementarySingleRWLockAssertions ++
      complementaryFunRWLockAssertions ++
      complementaryStoreRWLockAssertions

    return complementaryAssertions
  }

  /**
    * Teilt die Assertions in Gruppen auf und erzeugt fuer jede Gruppe die komplementaeren Assertions.
    */
  def computeComplementaryAssertion(firstlabel: String, lastlabel: String, existingAssertions: List[LabelRangedAssertion], labels: Set[String],
                                    isSamAssertionGroup: (LabelRangedAssertion, ListBuffer[LabelRangedAssertion]) => Boolean, createComplementaryAssertion: (ListBuffer[LabelRangedAssertion], List[LabelRange]) => List[LabelRangedAssertion]): List[LabelRangedAssertion] = {

    // Groups are mutable so that members can be appended while scanning; group order follows the
    // first appearance of a member in existingAssertions.
    val assertionGroups = ListBuffer.empty[ListBuffer[LabelRangedAssertion]]
    existingAssertions foreach (existingAssertion => {
      var foundGroup = false
      // The loop does not stop at the first match, so an assertion accepted by several groups is
      // appended to each of them. A new group is opened only when none accepts it.
      for (assertionGroup <- assertionGroups) {
        if (isSamAssertionGroup(existingAssertion, assertionGroup)) {
          assertionGroup += existingAssertion
          foundGroup = true
        }
      }
      if (!foundGroup)
        assertionGroups += ListBuffer(existingAssertion)
    })

    // Each group gets its own gap computation, so ranges covered by one group do not hide gaps in
    // another. An empty existingAssertions list yields no groups and an empty result.
    val assertions = assertionGroups.flatMap(assertionGroup => {
      val labelRanges = getLabelRanges(assertionGroup.toList, firstlabel, lastlabel, labels)
      createComplementaryAssertion(assertionGroup, labelRanges)
    })

    return assertions.toList
  }

  /**
    * Bestimmt die Bereiche, die von keiner Assertion der Gruppe abgedeckt werden.
    *
    * @param assertionGroup Assertions
    * @param firstlabel     der Anfang der Prozedur
    * @param lastlabel      das Ende der Prozedur
    * @param labels         Alle Labels der Prozedur
    * @return Bereiche, die von keiner Assertion der Gruppe abgedeckt werden
    */
  def getLabelRanges(assertionGroup: List[LabelRangedAssertion], firstlabel: String, lastlabel: String, labels: Set[String]): List[LabelRange] = {

    // "-1" markiert, dass das Ende der Prozedur bereits abgedeckt ist
    var currentlabel = firstlabel
    // The walk needs assertions in fromlabel order so that gaps can be found in a single
    // left-to-right pass.
    val orderedAssertionGroup = sortSet(assertionGroup.toSet)(assertionOrdering)
    // currentlabel is the first label not yet known to be covered. Example with labels L1<…<L6 and
    // a group covering L2..L3 and L5..L6: L1 is before L2, giving the range L1..(label before L2),
    // and the walk moves past L3. L4 is before L5, giving L4..(label before L5). Then tolabel L6
    // equals lastlabel, so the sentinel is set and no tail range follows.
    var labelRanges = orderedAssertionGroup.flatMap(assertion => {

      // Once the sentinel is set the end of the procedure is covered, so later assertions can add
      // no gap.
      if (currentlabel == "-1") {
        List.empty
      } else if (stringfuns.labelless(currentlabel, assertion.labelRange.fromlabel)) {
        val labelRange = new LabelRange(currentlabel, getLabelBefore(assertion.labelRange.fromlabel, labels))

        // Reaching lastlabel sets the sentinel, since there is no label after it to move to.
        if (assertion.labelRange.tolabel == lastlabel) {
          currentlabel = "-1"
        } else {
          currentlabel = getNextLabel(assertion.labelRange.tolabel, labels)
        }

        List(labelRange)
      } else {
        // The assertion starts at or before currentlabel, so no gap lies before it; the walk
        // resumes after its tolabel if that lies further on.
        if (assertion.labelRange.tolabel == lastlabel) {
          currentlabel = "-1"
        } else if (!stringfuns.labelless(assertion.labelRange.tolabel, currentlabel)) {
          currentlabel = getNextLabel(assertion.labelRange.tolabel, labels)
        }
        List.empty
      }
    })

    // Adds the tail range from currentlabel to lastlabel, including the one-label case where both
    // are equal, unless the sentinel marks the end as covered. With no assertions at all, this
    // yields the single range firstlabel..lastlabel.
    if (currentlabel != "-1" && (stringfuns.labelless(currentlabel, lastlabel) || currentlabel == lastlabel)) {
      labelRanges += new LabelRange(currentlabel, lastlabel)
    }

    // labelRanges is a var only so that the tail range can be added after the flatMap.
    return labelRanges.toList
  }
}
