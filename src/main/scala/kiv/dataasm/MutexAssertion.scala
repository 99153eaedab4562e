/*
 * Builds logic formulas stating whether a thread holds a mutex, for a lock variable that is a
 * plain mutex, a function whose result is a mutex, or a store. Predicates named idle, nomutex,
 * onemutex and twomutex are looked up in the signature by name and argument types, then applied to
 * the lock and thread expressions. The createAssertion path takes a lock call's argument list and
 * finds the matching open range of an earlier mutex_lock# call. It returns a LabelRangedAssertion
 * spanning from the label after that lock to the current label, plus the open ranges that remain.
 * The complementary methods then build "holds nothing" assertions for the other label ranges of a
 * group of assertions.
 */
package kiv.dataasm

import kiv.expr.{Expr, FormulaPattern, Op, Type, Xov, exprconstrs}
import kiv.prog.{Apl, Proc, Procdecl}
import kiv.signature.Signature
import kiv.spec.LabelRange
import kiv.util.stringfuns
import kiv.basic.Typeerror

import scala.collection.mutable.ListBuffer

class MutexAssertion(sig: Signature) {

  /**
   * First operation in the signature named idle that is a predicate with exactly two arguments, a
   * mutex sort first and a threadid second; None when the signature has no such predicate.
   */
  val idleMutex: Option[Op] = sig.oplist.collect { case op: Op => op }.find(op =>
    op.opsym.name == "idle" && op.prdp && op.argtypes.length == 2 &&
      op.argtypes(0).sortp && op.argtypes(0).tyco.tycosym.name == "mutex" &&
      op.argtypes(1).tyco.tycosym.name == "threadid")

  /**
   * Holds only for type applications whose constructor is named mutex.
   */
  def mutextypep(ty: Type): Boolean = ty.tyapp && ty.tyco.tycosym.name == "mutex"

  /*
  Creates an Assertion which asserts that the given Thread doesn't have the given Mutex
   */
  def doesNotHaveMutex(mutex: Expr, tid : Xov): Expr = {
    // The lookup result is checked on each call rather than when the object is built, so a
    // signature without idle fails only once a single-mutex assertion is requested.
    if(idleMutex.isEmpty)
      throw Typeerror("Cannot find idle function on mutex")
    exprconstrs.OpAp(idleMutex.get, List(mutex, tid))
  }

  /*
  Creates an Assertion which asserts that a given Thread has a specific Mutex
   */
  def hasMutex(mutex: Expr, tid : Xov): Expr = {
    if(idleMutex.isEmpty)
      throw Typeerror("Cannot find idle fucntion on mutex")
    // The negation of the exact application doesNotHaveMutex builds, so the two assertions are
    // complements over the same mutex and thread.
    FormulaPattern.Neg(exprconstrs.OpAp(idleMutex.get, List(mutex, tid)))
  }

  /**
   * Fun lookups need a function-typed operation whose last argument type equals the fun's type
   * exactly and whose first argument is threadid; arguments run thread, keys, fun, giving 2, 3 or
   * 4 arguments for nomutex, onemutex and twomutex.
   */
  def noMutexFunOp(funtype: Type) = sig.oplist.collect { case op: Op => op }.find(op =>
    op.opsym.name == "nomutex" && op.typ.funtypep &&
      op.argtypes.length == 2 && op.argtypes(1) == funtype &&
      op.argtypes(0).sortp && op.argtypes(0).tyco.tycosym.name == "threadid")

  def oneMutexFunOp(funtype: Type) = sig.oplist.collect { case op: Op => op }.find(op =>
    op.opsym.name == "onemutex" && op.typ.funtypep &&
      op.argtypes.length == 3 && op.argtypes(2) == funtype &&
      op.argtypes(0).sortp && op.argtypes(0).tyco.tycosym.name == "threadid")

  def twoMutexFunOp(funtype: Type) = sig.oplist.collect { case op: Op => op }.find(op =>
    op.opsym.name == "twomutex" && op.typ.funtypep &&
      op.argtypes.length == 4 && op.argtypes(3) == funtype &&
      op.argtypes(0).sortp && op.argtypes(0).tyco.tycosym.name == "threadid")

  /*
  Creates an Assertion which asserts that the Fun doesn't hold any Mutex
   */
  def noMutexFun(mutexfun: Expr, tid: Xov): Expr = {
    // The predicate is chosen by the fun expression's type, so each fun type needs its own nomutex
    // declaration in the signature.
    val nomutexprd = noMutexFunOp(mutexfun.typ)
    if (nomutexprd.isEmpty)
      throw Typeerror("Cannot find nomutex fun function")
    exprconstrs.OpAp(nomutexprd.get, List(tid, mutexfun))
  }

  /*
  Creates an Assertion which asserts that the Fun is defined on one Position/Key
  and has the Mutex Assigned to that one Key
  */
  def oneMutexFun(mutexfun: Expr, arg: Expr, tid: Xov): Expr = {
    val onemutexprd = oneMutexFunOp(mutexfun.typ)
    if (onemutexprd.isEmpty)
      throw Typeerror("Cannot find onemutex fun function")
    exprconstrs.OpAp(onemutexprd.get, List(tid, arg, mutexfun))
  }

  /*
  Creates an Assertion over two Positions/Keys of the Fun, using the twomutex predicate
   */
  def twoMutexFun(mutexfun: Expr, arg1: Expr, arg2: Expr, tid: Xov): Expr = {
    val twomutexprd = twoMutexFunOp(mutexfun.typ)
    if (twomutexprd.isEmpty)
      throw Typeerror("Cannot find twomutex fun function")
    exprconstrs.OpAp(twomutexprd.get, List(tid, arg1, arg2, mutexfun))
  }

  /**
   * Store lookups use the same names and argument order as the fun lookups but need a predicate
   * (prdp) instead of a function-typed operation.
   */
  def noMutexStoreOp(storetype: Type) = sig.oplist.collect { case op: Op => op }.find(op =>
    op.opsym.name == "nomutex" && op.prdp &&
      op.argtypes.length == 2 && op.argtypes(1) == storetype &&
      op.argtypes(0).sortp && op.argtypes(0).tyco.tycosym.name == "threadid")

  def oneMutexStoreOp(storetype: Type) = sig.oplist.collect { case op: Op => op }.find(op =>
    op.opsym.name == "onemutex" && op.prdp &&
      op.argtypes.length == 3 && op.argtypes(2) == storetype &&
      op.argtypes(0).sortp && op.argtypes(0).tyco.tycosym.name == "threadid")

  def twoMutexStoreOp(storetype: Type) = sig.oplist.collect { case op: Op => op }.find(op =>
    op.opsym.name == "twomutex" && op.prdp &&
      op.argtypes.length == 4 && op.argtypes(3) == storetype &&
      op.argtypes(0).sortp && op.argtypes(0).tyco.tycosym.name == "threadid")

  /*
  Creates an Assertion which asserts that the Store doesn't hold any Mutex
  */
  def noMutexStore(mutexstore: Expr, tid: Xov): Expr = {
    val nomutexprd = noMutexStoreOp(mutexstore.typ)
    if (nomutexprd.isEmpty)
      throw Typeerror("Cannot find nomutex store function")
    exprconstrs.OpAp(nomutexprd.get, List(tid, mutexstore))
  }

  /*
  Creates an Assertion which asserts that the Store is defined on one Position/Key
  and has the Mutex Assigned to that one Key
   */
  def oneMutexStore(mutexstore: Expr, arg: Expr, tid: Xov): Expr = {
    val onemutexprd = oneMutexStoreOp(mutexstore.typ)
    if (onemutexprd.isEmpty)
      throw Typeerror("Cannot find onemutex store function")
    exprconstrs.OpAp(onemutexprd.get, List(tid, arg, mutexstore))
  }

  /*
  Creates an Assertion over two Positions/Keys of the Store, using the twomutex predicate
   */
  def twoMutexStore(mutexstore: Expr, arg1: Expr, arg2: Expr, tid: Xov): Expr = {
    val twomutexprd = twoMutexStoreOp(mutexstore.typ)
    if (twomutexprd.isEmpty)
      throw Typeerror("Cannot find twomutex store function")
    exprconstrs.OpAp(twomutexprd.get, List(tid, arg1, arg2, mutexstore))
  }

  /*
  Creates an Assertion according to the Type of Mutex.
  If the Mutex is a
    -simple Variable: Make a simple Assertion that asserts, that the mutex is locked by the current Thread.

    -Fun Variable: If there is no second matching lock on the Fun we create one Assertion for the current Position.
    Otherwise we create two Assertions, one with both keys and one with a single key.

    -Store Variable: If there is no second matching lock on the Store we create one Assertion for the current Position.
    Otherwise we create two Assertions, one with both keys and one with a single key.
   */
  def createAssertion(proc : Proc, apl : Apl, label : String, openranges : List[Openrange], labels : Set[String]):
    (List[LabelRangedAssertion], List[Openrange]) = {
    // The three-way test here is repeated in getMatchingOpenrange, analyseAuxiliaryVariables and
    // createCorrectAplForAuxiliaryCall: a mutex type, then a function type with two type arguments
    // whose second is a mutex type, then a store type.
    val mutextyp = AssertionUtils.getLockTyp(apl)
    if (mutextypep(mutextyp.typ)) {
      createSingleMutexAssertion(proc, apl, label, mutextyp, openranges, labels)
    } else if (mutextyp.typ.funtypep && mutextyp.typ.typeargs.length == 2 && mutextypep(mutextyp.typ.typeargs(1))) {
      createFunMutexAssertion(proc, apl, label, mutextyp, openranges, labels)
    } else if (AssertionUtils.storetypep(mutextyp.typ)) {
      createStoreMutexAssertion(proc, apl, label, mutextyp, openranges, labels)
    } else {
      // An unknown lock type only prints a message and returns the open ranges unchanged with no
      // assertion, while the three dispatch methods below throw Typeerror in the same case.
      System.err.println("Unknown mutex typ could not create assertion for Call: " + proc + " with Variables: " + apl)
      (List(), openranges)
    }
  }

  /**
   * Finds the open range without removing it, passing mutex_lock# as the only lock name to match;
   * fun and store locks also match on the key taken from the argument list.
   */
  def getMatchingOpenrange(proc : Proc, apl : Apl, openranges : List[Openrange]): Option[Openrange] = {
    val mutextyp = AssertionUtils.getLockTyp(apl)
    val threadIdTyp = AssertionUtils.getThreadIdTyp(apl)
    if(mutextypep(mutextyp.typ)){
      AssertionUtils.getMatchingOpenrange(mutextyp, threadIdTyp, List("mutex_lock#"), openranges)
    } else if (mutextyp.typ.funtypep && mutextyp.typ.typeargs.length == 2 && mutextypep(mutextyp.typ.typeargs(1))) {
      val keyTyp1 = AssertionUtils.getFunKeyTyp(apl)
      AssertionUtils.getMatchingFunOpenrange(mutextyp, keyTyp1, threadIdTyp, List("mutex_lock#"), openranges)
    } else if (AssertionUtils.storetypep(mutextyp.typ)) {
      val keyTyp1 = AssertionUtils.getStoreKeyTyp(apl)
      AssertionUtils.getMatchingStoreOpenrange(mutextyp, keyTyp1, threadIdTyp, List("mutex_lock#"), openranges)
    } else {
      throw Typeerror("Unknown mutex typ could not get matching openrange")
    }
  }

  /**
   * Plain mutexes have no key, so they use the single variant; fun and store locks share one
   * analysis that also gets the key expression.
   */
  def analyseAuxiliaryVariables(proc : Proc, apl : Apl, decl : Procdecl, state : List[Expr]): Option[VariableMapping] = {
    val mutextyp = AssertionUtils.getLockTyp(apl)
    if(mutextypep(mutextyp.typ))
      AssertionUtils.analyseSingleAuxiliaryVariables(mutextyp, decl, state)
    else if (mutextyp.typ.funtypep && mutextyp.typ.typeargs.length == 2 && mutextypep(mutextyp.typ.typeargs(1))) {
      val keyTyp = AssertionUtils.getFunKeyTyp(apl)
      AssertionUtils.analyseAuxiliaryVariables(mutextyp, keyTyp, decl, state)
    } else if (AssertionUtils.storetypep(mutextyp.typ)) {
      val keyTyp = AssertionUtils.getStoreKeyTyp(apl)
      AssertionUtils.analyseAuxiliaryVariables(mutextyp, keyTyp, decl, state)
    } else {
      throw Typeerror("Unknown mutex typ could not analyse Variables")
    }
  }

  /**
   * The shape is taken from the lock argument of the auxiliary's open range, not from
   * auxiliaryCallApl.
   */
  def createCorrectAplForAuxiliaryCall(auxiliaryCallApl : Apl, auxiliary : AuxiliaryCall) : Apl = {
    val mutextyp = AssertionUtils.getLockTyp(auxiliary.openrange.apl)
    if(mutextypep(mutextyp.typ)){
      AssertionUtils.createCorrectSingleAplForAuxiliaryCall(auxiliaryCallApl, auxiliary)
    } else if (mutextyp.typ.funtypep && mutextyp.typ.typeargs.length == 2 && mutextypep(mutextyp.typ.typeargs(1))) {
      AssertionUtils.createCorrectFunAplForAuxiliaryCall(auxiliaryCallApl, auxiliary)
    } else if (AssertionUtils.storetypep(mutextyp.typ)) {
      AssertionUtils.createCorrectStoreAplForAuxiliaryCall(auxiliaryCallApl, auxiliary)
    } else {
      throw Typeerror("Unknown mutex typ could not create correct Apl for Auxiliary Call")
    }
  }

  def createSingleMutexAssertion(proc : Proc, apl : Apl, label : String, mutexTyp : Expr, openranges : List[Openrange], labels : Set[String]):
    (List[LabelRangedAssertion], List[Openrange]) = {
    val threadIdTyp = AssertionUtils.getThreadIdTyp(apl)
    // When no open lock range matches, the message is printed and the open ranges come back
    // unchanged, so the caller gets no assertion for this call.
    val matchingOpenrange = AssertionUtils.getMatchingOpenrange(mutexTyp, threadIdTyp, List("mutex_lock#"), openranges)

    if(matchingOpenrange.isEmpty){
      System.err.println("Couldn't find matching Openrange for: " + proc + " with variables: " + apl + " at label " + label)
      (List(), openranges)
    } else {

      // The range starts at the label after the lock's label and ends at the current label; with a
      // lock at L3 and this call at L7, it runs from the label after L3 up to L7.
      val labelRange = new LabelRange(AssertionUtils.getNextLabel(matchingOpenrange.get.label, labels), label)
      (List(new LabelRangedAssertion(LockTyp.SINGLEMUTEX, hasMutex(mutexTyp, threadIdTyp), labelRange)), openranges.filter(op => op != matchingOpenrange.get))
    }
  }

  def createFunMutexAssertion(proc : Proc, apl : Apl, label : String, mutexFunTyp : Expr, openranges : List[Openrange], labels : Set[String]):
    (List[LabelRangedAssertion], List[Openrange]) = {
    val threadIdTyp = AssertionUtils.getThreadIdTyp(apl)
    val keyTyp1 = AssertionUtils.getFunKeyTyp(apl)
    // A missing match is reported like the single case and leaves the open ranges untouched.
    val matchingOpenrange = AssertionUtils.getMatchingFunOpenrange(mutexFunTyp, keyTyp1, threadIdTyp, List("mutex_lock#"), openranges)

    if (matchingOpenrange.isEmpty) {
      System.err.println("Couldn't find matching Openrange for: " + proc + " with variables: " + apl + " at label " + label)
      (List(), openranges)
    } else {
      // Looks in the full list, which still holds the first match, for another open lock on the
      // same fun.
      val secondOpenrange = AssertionUtils.getMatchingSecondFunOpenrange(mutexFunTyp, keyTyp1, threadIdTyp, List("mutex_lock#"), openranges)

      if (secondOpenrange.isEmpty) {
        val labelRange = new LabelRange(AssertionUtils.getNextLabel(matchingOpenrange.get.label, labels), label)
        (List(new LabelRangedAssertion(LockTyp.FUNMUTEX, oneMutexFun(mutexFunTyp, keyTyp1, threadIdTyp), labelRange)),
          openranges.filter(op => op != matchingOpenrange.get))
      } else {
        // The second key comes from the second lock call's own argument list, not from the current
        // call.
        val keyTyp2 = AssertionUtils.getFunKeyTyp(secondOpenrange.get.apl)
        createTwoAssertions(LockTyp.FUNMUTEX, mutexFunTyp, threadIdTyp, keyTyp1, keyTyp2, matchingOpenrange.get, secondOpenrange.get, label, labels,
          oneMutexFun, twoMutexFun, openranges)
      }
    }
  }

  def createStoreMutexAssertion(proc : Proc, apl : Apl, label : String, mutexStoreTyp : Expr, openranges : List[Openrange], labels : Set[String]):
    (List[LabelRangedAssertion], List[Openrange]) = {
    val threadIdTyp = AssertionUtils.getThreadIdTyp(apl)
    val keyTyp1 = AssertionUtils.getStoreKeyTyp(apl)
    // The store path mirrors the fun path step for step, using the store key and the store
    // predicates.
    val matchingOpenrange = AssertionUtils.getMatchingStoreOpenrange(mutexStoreTyp, keyTyp1, threadIdTyp, List("mutex_lock#"), openranges)

    if (matchingOpenrange.isEmpty) {
      System.err.println("Couldn't find matching Openrange for: " + proc + " with variables: " + apl + " at label " + label)
      (List(), openranges)
    } else {
      val secondOpenrange = AssertionUtils.getMatchingSecondStoreOpenrange(mutexStoreTyp, keyTyp1, threadIdTyp, List("mutex_lock#"), openranges)

      if (secondOpenrange.isEmpty) {
        val labelRange = new LabelRange(AssertionUtils.getNextLabel(matchingOpenrange.get.label, labels), label)
        (List(new LabelRangedAssertion(LockTyp.STOREMUTEX, oneMutexStore(mutexStoreTyp, keyTyp1, threadIdTyp), labelRange)),
          openranges.filter(op => op != matchingOpenrange.get))
      } else {
        val keyTyp2 = AssertionUtils.getStoreKeyTyp(secondOpenrange.get.apl)
        createTwoAssertions(LockTyp.STOREMUTEX, mutexStoreTyp, threadIdTyp, keyTyp1, keyTyp2, matchingOpenrange.get, secondOpenrange.get, label, labels,
          oneMutexStore, twoMutexStore, openranges)
      }
    }
  }

  /**
   * When a second key is locked, the span where both locks are held gets a twomutex assertion, and
   * the earlier span with only the first-taken lock gets a onemutex assertion.
   */
  def createTwoAssertions(lockTyp : LockTyp.Value, mutextyp : Expr, threadIdTyp : Xov, keyTyp1 : Expr, keyTyp2 : Expr, matchingOpenrange : Openrange,
                          secondOpenrange : Openrange, label : String, labels : Set[String],
                          oneAssertion : (Expr, Expr, Xov) => Expr,
                          twoAssertion : (Expr, Expr, Expr, Xov) => Expr,
                          openranges : List[Openrange]) : (List[LabelRangedAssertion], List[Openrange]) = {
    // If the second lock came first, the two-key span starts after the matching lock. Tracing
    // second at L2, matching at L5 and current L9 gives twomutex from after L5 to L9 and onemutex
    // on keyTyp2 from after L2 to L5.
    if (stringfuns.labelless(secondOpenrange.label, matchingOpenrange.label)) {
      val labelRangeTwo = new LabelRange(AssertionUtils.getNextLabel(matchingOpenrange.label, labels), label)
      val labelRangeOne = new LabelRange(AssertionUtils.getNextLabel(secondOpenrange.label, labels), matchingOpenrange.label)
      // The second open range stays in the list but is moved to the current label, so a later
      // release of that key starts its range here; this mutates the shared Openrange object.
      secondOpenrange.label = label
      val twoMutexStoreAssertion = new LabelRangedAssertion(lockTyp, twoAssertion(mutextyp, keyTyp1, keyTyp2, threadIdTyp), labelRangeTwo)
      val oneMutexStoreAssertion = new LabelRangedAssertion(lockTyp, oneAssertion(mutextyp, keyTyp2, threadIdTyp), labelRangeOne)
      (List(twoMutexStoreAssertion, oneMutexStoreAssertion),
        openranges.filter(op => op != matchingOpenrange))
    } else {
      // Otherwise the matching lock came first. With matching at L2, second at L5 and current L9,
      // this gives twomutex from after L5 to L9 and onemutex on keyTyp1 from after L2 to L5.
      val labelRangeTwo = new LabelRange(AssertionUtils.getNextLabel(secondOpenrange.label, labels), label)
      val labelRangeOne = new LabelRange(AssertionUtils.getNextLabel(matchingOpenrange.label, labels), secondOpenrange.label)
      secondOpenrange.label = label
      val twoMutexStoreAssertion = new LabelRangedAssertion(lockTyp, twoAssertion(mutextyp, keyTyp1, keyTyp2, threadIdTyp), labelRangeTwo)
      val oneMutexStoreAssertion = new LabelRangedAssertion(lockTyp, oneAssertion(mutextyp, keyTyp1, threadIdTyp), labelRangeOne)
      (List(twoMutexStoreAssertion, oneMutexStoreAssertion),
        openranges.filter(op => op != matchingOpenrange))
    }
  }

  /**
   * Groups are decided by the first group member only. The whole term list is compared, which for
   * hasMutex output is the single negated idle application, so same mutex and same thread.
   */
  def isSameSingleMutexAssertionGroup(existingAssertion : LabelRangedAssertion, assertionGroup: ListBuffer[LabelRangedAssertion]) : Boolean = {
    assertionGroup(0).assertion.termlist == existingAssertion.assertion.termlist
  }

  def createComplementarySingleMutexAssertion(assertionGroup: ListBuffer[LabelRangedAssertion], labelRanges: List[LabelRange]): List[LabelRangedAssertion] = {
    // Undoes hasMutex: the first term is the idle application, and its terms are the mutex and
    // then the thread variable; the cast assumes the thread argument is a variable.
    val mutexTyp = assertionGroup(0).assertion.termlist(0).termlist(0)
    val threadIdTyp = assertionGroup(0).assertion.termlist(0).termlist(1).asInstanceOf[Xov]
    // Each given range gets an idle assertion, the complement of the group's hasMutex assertions.
    labelRanges.map(labelRange => new LabelRangedAssertion(LockTyp.NO, doesNotHaveMutex(mutexTyp, threadIdTyp), labelRange))
  }

  /**
   * Term lists are 3 long for onemutex (thread, key, fun) and 4 long for twomutex (thread, key1,
   * key2, fun). Only the thread and the fun are compared, so assertions on different keys share a
   * group; a group led by twomutex against a onemutex candidate compares g(3) with a(2).
   */
  def isSameFunMutexAssertionGroup(assertion : LabelRangedAssertion, assertionGroup: ListBuffer[LabelRangedAssertion]) : Boolean = {
    val g = assertionGroup(0).assertion.termlist
    val a = assertion.assertion.termlist

    if (g.length == 3 && a.length == 3)
      g(0) == a(0) && g(2) == a(2)
    else if (g.length == 4 && a.length == 3)
      g(0) == a(0) && g(3) == a(2)
    else if (g.length == 3 && a.length == 4)
      g(0) == a(0) && g(2) == a(3)
    else if (g.length == 4 && a.length == 4)
      g(0) == a(0) && g(3) == a(3)
    else
      // Any other term list length is never grouped.
      false
  }

  def createComplementaryFunMutexAssertion(assertionGroup: ListBuffer[LabelRangedAssertion], labelRanges: List[LabelRange]): List[LabelRangedAssertion] = {
    createComplementaryMutexAssertion(assertionGroup, labelRanges, noMutexFun)
  }

  def createComplementaryStoreMutexAssertion(assertionGroup: ListBuffer[LabelRangedAssertion], labelRanges: List[LabelRange]): List[LabelRangedAssertion] = {
    createComplementaryMutexAssertion(assertionGroup, labelRanges, noMutexStore)
  }

  /**
   * Reads the thread from the first term and the fun or store from the last; any length other than
   * 3 is taken as the twomutex form. Each given range then gets a nomutex assertion tagged
   * LockTyp.NO.
   */
  def createComplementaryMutexAssertion(assertionGroup: ListBuffer[LabelRangedAssertion], labelRanges: List[LabelRange], createAssertion : (Expr, Xov) => Expr): List[LabelRangedAssertion] = {
    var mutextyp : Expr = null
    val threadidTyp = assertionGroup(0).assertion.termlist(0).asInstanceOf[Xov]
    if (assertionGroup(0).assertion.termlist.length == 3)
      mutextyp = assertionGroup(0).assertion.termlist(2)
    else
      mutextyp = assertionGroup(0).assertion.termlist(3)
    labelRanges.map(labelRange => new LabelRangedAssertion(LockTyp.NO, createAssertion(mutextyp, threadidTyp), labelRange))
  }

}
