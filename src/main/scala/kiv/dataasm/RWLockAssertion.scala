package kiv.dataasm

import kiv.expr.{Expr, Op, Xov, exprconstrs}
import kiv.prog.Procdecl
import kiv.spec.LabelRange
import kiv.prog.{Apl, Proc}
import kiv.expr.Type
import kiv.expr.FormulaPattern._
import kiv.basic.Typeerror
import kiv.signature.Signature
import kiv.signature.globalsig
import scala.collection.mutable.ListBuffer
import LockTyp._
import AssertionUtils._

/**
  * This class collects all assertions that are related to a rwlock.
  * @param sig current signature
  */
class RWLockAssertion(sig : Signature) {
  /**
    * The Predicate Idle is used to determine if a Thread has no RWLock.
    * It is needed to assert that a thread that write unlocks a rwlock
    * does not have the rwlock any longer.
    *
    * Interpretation: Idle(m, t) == m is not owned by t
    */
  val idleRWLock : Option[Op] = sig.oplist.collect { case op: Op => op }.find{op =>
    // The lookup runs once, when the object is constructed, so a predicate added to sig afterwards
    // is never seen. sortp is tested before tyco is read, and && stops at the first failing test.
    op.opsym.name == "idle" && op.prdp && {
      val argtypes = op.argtypes
      argtypes.length == 2 && argtypes(0).sortp && argtypes(1).sortp &&
      argtypes(0).tyco.tycosym.name == "rwlock" && argtypes(1).tyco.tycosym.name == "threadid"
    }}

  /**
    * The function owner is used to get the owner of a rwlock
    * Interpretation .owner : rwlock -> owner
    */
  val ownerRWLock : Option[Op] = sig.oplist.collect { case op: Op => op }.find{op =>
    // The function must map the sort rwlock to the sort owner. The result type is checked with
    // sortp just like the argument.
    op.opsym.name == ".owner" && op.fctp && {
      val restype = op.targettype
      val argtypes = op.argtypes
      argtypes.length == 1 && argtypes(0).sortp && restype.sortp &&
      argtypes(0).tyco.tycosym.name == "rwlock" && restype.tyco.tycosym.name == "owner"
    }}

  /**
    * The function readers is used to get the readers of an owner
    * Interpretation .readers : owner -> threadids
    */
  val readersOwner : Option[Op] = sig.oplist.collect { case op: Op => op }.find{op =>
    // The function must map the sort owner to the sort threadids. This is the set that inTids
    // tests membership in.
    op.opsym.name == ".readers" && op.fctp && {
      val restype = op.targettype
      val argtypes = op.argtypes
      argtypes.length == 1 && argtypes(0).sortp && restype.sortp &&
      argtypes(0).tyco.tycosym.name == "owner" && restype.tyco.tycosym.name == "threadids"
    }}

  /**
    * The predicate in is used to check if a thread is in a set of threads
    */
  val inTids : Option[Op] = sig.oplist.collect { case op: Op => op }.find{op =>
    // Only an ∈ over threadid × threadids is accepted. Set membership predicates on other sorts
    // are skipped.
    op.opsym.name == "∈" && op.prdp && {
      val argtypes = op.argtypes
      argtypes.length == 2 && argtypes(0).sortp && argtypes(1).sortp &&
      argtypes(0).tyco.tycosym.name == "threadid" && argtypes(1).tyco.tycosym.name == "threadids"
    }}

  /**
    * The predicate .owned? is used to check if an owner is owned
    */
  val ownerOwned: Option[Op] = sig.oplist.collect { case op: Op => op }.find{op =>
    // Only the single argument is checked. Being a predicate, this op has no result type to
    // compare.
    op.opsym.name == ".owned?" && op.prdp && {
      val argtypes = op.argtypes
      argtypes.length == 1 && argtypes(0).sortp &&
      argtypes(0).tyco.tycosym.name == "owner"
    }}

  /**
    * Test whether the given type is the RWLock type
    */
  def rwlocktypep(ty : Type) : Boolean = ty.tyapp && ty.tyco.tycosym.name == "rwlock"

  /**
    * Returns an assertion for the thread id tid that it does not hole the rwlock rwl.
    *
    * @param rwl An expression of type rwlock, the rwlock
    * @param tid A Xov of type threadid, the thread id
    * @return Idle(rwl, tid)
    */
  def doesNotHaveRWLock(rwl : Expr, tid : Xov): Expr =
    // Without an idle predicate over rwlock × threadid, no complementary assertion for a plain
    // rwlock can be built, so a Typeerror is thrown.
    if(idleRWLock.isDefined) exprconstrs.OpAp(idleRWLock.get, rwl::tid::Nil)
    else throw Typeerror("Cannot find element predicate for threadids")

  /**
    * Checks, if a thread holds the rwlock for reading
    * @return tid ∈ .readers(.owner(rwl)) and not .owned?(.owner(rwl))
    */
  def hasReadRWLock(rwl : Expr, tid : Xov): Expr =
    // The four lookups are tested in this order, and the first missing one decides which
    // Typeerror is thrown. The result is tid ∈ .readers(.owner(rwl)) and not .owned?(.owner(rwl)).
    if(ownerRWLock.isEmpty) throw Typeerror("Cannot find owner predicate for rwlocks")
    else if(readersOwner.isEmpty) throw Typeerror("Cannot find readers function on owners")
    else if(ownerOwned.isEmpty) throw Typeerror("Cannot find readers function on owners")
    else if(inTids.isEmpty) throw Typeerror("Cannot find element predicate for threadids")
    else Con(exprconstrs.OpAp(inTids.get, tid::exprconstrs.OpAp(readersOwner.get,
      exprconstrs.OpAp(ownerRWLock.get, rwl::Nil)::Nil)::Nil), Neg(exprconstrs.OpAp(ownerOwned.get,
      exprconstrs.OpAp(ownerRWLock.get, rwl::Nil):: Nil)))

  /**
    * Checks if a thread holds the rwlock for writing
    * @return tid ∈ .readers(.owner(rwl)) and .owned?(.owner(rwl))
    */
  def hasWriteRWLock(rwl : Expr, tid : Xov): Expr =
    // This differs from hasReadRWLock only in the second conjunct, where .owned?(.owner(rwl)) is
    // asserted instead of negated. For the same rwl and tid the two results can never both hold.
    if(ownerRWLock.isEmpty) throw Typeerror("Cannot find owner predicate for rwlocks")
    else if(readersOwner.isEmpty) throw Typeerror("Cannot find readers function on owners")
    else if(ownerOwned.isEmpty) throw Typeerror("Cannot find readers function on owners")
    else if(inTids.isEmpty) throw Typeerror("Cannot find element predicate for threadids")
    else Con(exprconstrs.OpAp(inTids.get, tid::exprconstrs.OpAp(readersOwner.get,
      exprconstrs.OpAp(ownerRWLock.get, rwl::Nil)::Nil)::Nil), exprconstrs.OpAp(ownerOwned.get,
      exprconstrs.OpAp(ownerRWLock.get, rwl::Nil):: Nil))

  /**
    * Searches in the current signature for a noRWLockFun function
    * matching the given SimpleFun type
    *
    * @param funtype An Expr of the type SimpleFun defined on a rwlock
    * @return norwlockfun(tid, rwlockdescription) <-> the thread tid holds no lock defined by rwlockdescription
    */
  def noRWLockFunOp(funtype : Type) : Option[Op] = sig.oplist.collect { case op: Op => op }.find{op =>
    // Matching is by argument position: exactly two arguments, the second equal to funtype and the
    // first the sort threadid. find returns the first fitting operation in oplist order, so any
    // later fitting operation is never used.
    op.opsym.name == "" && op.typ.funtypep && {
      val argtys = op.argtypes
      argtys.length == 2 && argtys(1) == funtype && argtys(0).sortp &&
        argtys(0).tyco.tycosym.name == "threadid"
    }}

  /** Searches in the current signature for a oneRWLockFun function
    * matching the given SimpleFun type
    *
    * @param funtype An Expr of the type SimpleFun defined on a rwlock
    * @return onerwlockfun(tid, arg, towrite, rwlockdescription) <->
    *         the thread tid holds the lock defined by rwlockdescription and arg and
    *         if towrite is true the lock is hold for writing
    *         else the lock is hold for reading
    */
  def oneRWLockFunOp(funtype : Type) : Option[Op] = sig.oplist.collect { case op: Op => op }.find{op =>
    // The operation must take four arguments: threadid at index 0, bool at index 2 and exactly
    // funtype at index 3. The key type at index 1 is not checked.
    op.opsym.name == "" && op.typ.funtypep && {
      val argtys = op.argtypes
      argtys.length == 4 && argtys(3) == funtype && argtys(2) == globalsig.bool_type && argtys(0).sortp &&
        argtys(0).tyco.tycosym.name == "threadid"
    }}

  /**
    * Searches in the current signature for a twoRWLockFun function
    * matching the given SimpleFun type
    * @param funtype An Expr of the type SimpleFun defined on a rwlock
    * @return tworwlockfun(tid, arg1, towrite1, arg2, towrite2, rwlockdescription) <->
    *         the thread tid holds the lock defined by rwlockdescription and
    *         arg1 if towrite1 the lock is hold for writing, else for reading
    *         or arg2 if towrite2 the lock is hold for writing else for reading
    */
  def twoRWLockFunOp(funtype : Type) : Option[Op] = sig.oplist.collect { case op: Op => op }.find{op =>
    // The operation must take six arguments, with bool at indices 2 and 4 and funtype at index 5.
    // The key positions 1 and 3 are not checked, so the two keys need not share a type.
    op.opsym.name == "" && op.typ.funtypep && {
      val argtys = op.argtypes
      argtys.length == 6 && argtys(5) == funtype && argtys(4) == globalsig.bool_type &&
        argtys(2) == globalsig.bool_type && argtys(0).sortp &&
        argtys(0).tyco.tycosym.name == "threadid"
    }}

  /**
    * Returns an assertion for the thread id tid that it does not hole the rwlock rwl.
    * Is only used in complementary assertions.
    *
    * @param rwlockfun An expression of type SimpleFun
    * @param tid A Xov of type threadid, the thread id
    * @return norwlockfun(tid, rwlockfun) <-> the thread tid holds no lock defined by rwlockfun
    */
  def noRWLockFun(rwlockfun : Expr, tid : Xov) : Expr = {
    val norwlockprd = noRWLockFunOp(rwlockfun.typ)
    // The lookup uses the exact type of rwlockfun, so a fun over a different key type needs its
    // own operation. Otherwise a Typeerror is thrown.
    if(norwlockprd.isEmpty) throw Typeerror("Cannot find the norwlockprd")
    else exprconstrs.OpAp(norwlockprd.get, tid::rwlockfun::Nil)
  }

  /**
    * Returns the assertion that one thread id tid holds the simple fun rwlockfun at the index arg.
    * @param rwlockfun An expression of type SimpleFun
    * @param arg The key of the simplefun
    * @param write if the lock is hold for writing
    * @param tid A Xov of type Threadid, if tid holds the lock
    * @return onerwlockfun(tid, arg, write, rwlockfun) <->
    *         the thread tid holds the lock defined by rwlockfun and arg and
    *         if write is true the lock is hold for writing
    *         esle the lock is hold for reading
    */
  def oneRWLockFun(rwlockfun : Expr, arg: Expr, write : Boolean, tid : Xov) : Expr = {
    val onerwlockprd = oneRWLockFunOp(rwlockfun.typ)
    if(onerwlockprd.isEmpty) throw Typeerror("Cannot find the onerwlockprd")
    else exprconstrs.OpAp(onerwlockprd.get, tid::arg::(if(write)globalsig.true_op else globalsig.false_op)::rwlockfun::Nil)
  }

  /**
    * Returns the assertion that one thread id tid holds the simple fun rwlockfun
    * at index arg1 or arg2.
    *
    * @param rwlockfun An expression of type SimpleFun
    * @param arg1 The first key of the rwlockfun
    * @param write1 True if the lock is hold for writing, false for read
    * @param arg2 The second key in the rwlockfun
    * @param write2 True if the lock is hold for writing, false for read
    * @param tid A Xov of type Threadid, if tid holds the lock
    *
    * @return tworwlockfun(tid, arg1, write1, arg2, write2, rwlockfun)
    */
  def twoRWLockFun(rwlockfun : Expr, arg1: Expr, write1: Boolean, arg2: Expr, write2: Boolean, tid : Xov) : Expr = {
    val tworwlockprd = twoRWLockFunOp(rwlockfun.typ)
    if(tworwlockprd.isEmpty) throw Typeerror("Cannot find the tworwlockprd")
    else exprconstrs.OpAp(tworwlockprd.get, tid::arg1::(if(write1)globalsig.true_op else globalsig.false_op)::
      arg2::(if(write2)globalsig.true_op else globalsig.false_op)::rwlockfun::Nil)
  }

  /**
    * Searches in the current signature for a noRWLockStore predicate
    * matching the given store type
    *
    * @param storetype An Expr of the type store defined on a rwlock
    * @return norwlockstore(tid, rwlockstoredescription) <-> the thread tid holds no lock defined by rwlockstoredescription
    */
  def noRWLockStoreOp(storetype : Type) : Option[Op] = sig.oplist.collect { case op: Op => op }.find{op =>
    // Store predicates are matched by the name norwlock and by argument positions. argtys(1) must
    // equal storetype exactly, so each store type needs its own predicate.
    op.opsym.name == "norwlock" && op.prdp && {
      val argtys = op.argtypes
      argtys.length == 2 && argtys(1) == storetype && argtys(0).sortp &&
        argtys(0).tyco.tycosym.name == "threadid"
    }}

  /** Searches in the current signature for a onerwlockstore predicate
    * matching the given store type
    *
    * @param storetype An Expr of the type store defined on a rwlock
    * @return onerwlockstore(tid, arg, towrite, rwlockstoredescription) <->
    *         the thread tid holds the lock defined by rwlockstoredescription and arg and
    *         if towrite is true the lock is hold for writing
    *         else the lock is hold for reading
    */
  def oneRWLockStoreOp(storetype : Type) : Option[Op] = sig.oplist.collect { case op: Op => op }.find{op =>
    // This requires bool at index 2 and the store type at index 3, the same layout oneRWLockStore
    // builds.
    op.opsym.name == "onerwlock" && op.prdp && {
      val argtys = op.argtypes
      argtys.length == 4 && argtys(3) == storetype && argtys(2) == globalsig.bool_type && argtys(0).sortp &&
        argtys(0).tyco.tycosym.name == "threadid"
    }}

  /**
    * Searches in the current signature for a twoRWLockStore predicate
    * matching the given store type
    * @param storetype An Expr of the type store defined on a rwlock
    * @return tworwlockstore(tid, arg1, towrite1, arg2, towrite2, rwlockstoredescription) <->
    *         the thread tid holds the lock defined by rwlockstoredescription and
    *         arg1 if towrite1 the lock is hold for writing, else for reading
    *         or arg2 if towrite2 the lock is hold for writing else for reading
    */
  def twoRWLockStoreOp(storetype : Type) : Option[Op] = sig.oplist.collect { case op: Op => op }.find{op =>
    // This requires bool at indices 2 and 4 and the store type at index 5, matching the argument
    // order twoRWLockStore builds.
    op.opsym.name == "tworwlock" && op.prdp && {
      val argtys = op.argtypes
      argtys.length == 6 && argtys(5) == storetype && argtys(4) == globalsig.bool_type &&
        argtys(2) == globalsig.bool_type && argtys(0).sortp &&
        argtys(0).tyco.tycosym.name == "threadid"
    }}

  /**
    * Returns an assertion for the thread id tid that it does not hole the rwlockstore.
    * Is only used in complementary assertions.
    *
    * @param rwlockstore An expression of type Store
    * @param tid A Xov of type threadid, the thread id
    * @return norwlockstore(tid, rwlockstore) <-> the thread tid holds no lock defined by rwlockstore
    */
  def noRWLockStore(rwlockstore : Expr, tid : Xov) : Expr = {
    // As with the fun variant, the predicate is looked up by the store's exact type. A Typeerror
    // is thrown if none fits.
    val norwlockprd = noRWLockStoreOp(rwlockstore.typ)
    if(norwlockprd.isEmpty) throw Typeerror("Cannot find norwlock store function")
    else exprconstrs.OpAp(norwlockprd.get, tid::rwlockstore::Nil)
  }

  /**
    * Returns the assertion that one thread id tid holds the store defined for simple fun rwlockstore at the index arg.
    * @param rwlockstore An expression of type Store
    * @param arg The key of the store
    * @param write if thread tid holds the lock for writing
    * @param tid A Xov of type Threadid, if tid holds the lock
    * @return onerwlockstore(tid, arg, write, rwlockstore) <->
    *         the thread tid holds the lock defined by rwlockstore and arg and
    *         if write is true the lock is hold for writing
    *         esle the lock is hold for reading
    */
  def oneRWLockStore(rwlockstore : Expr, arg: Expr, write : Boolean, tid : Xov) : Expr = {
    val onerwlockprd = oneRWLockStoreOp(rwlockstore.typ)
    if(onerwlockprd.isEmpty) throw Typeerror("Cannot find onerwlock store function")
    else exprconstrs.OpAp(onerwlockprd.get, tid::arg::(if(write)globalsig.true_op else globalsig.false_op)::rwlockstore::Nil)
  }

  /**
    * Returns the assertion that one thread id tid holds the store defined for simple fun rwlockstore
    * at index arg1 or arg2.
    *
    * @param rwlockstore An expression of type Store
    * @param arg1 The first key of the store
    * @param write1 True if the lock is hold for writing, false for read
    * @param arg2 The second key in the store
    * @param write2 True if the lock is hold for writing, false for read
    * @param tid A Xov of type Threadid, if tid holds the lock
    *
    * @return tworwlockstore(tid, arg1, write1, arg2, write2, rwlockstore)
    */
  def twoRWLockStore(rwlockstore : Expr, arg1: Expr, write1: Boolean, arg2: Expr, write2: Boolean, tid : Xov) : Expr = {
    val tworwlockprd = twoRWLockStoreOp(rwlockstore.typ)
    if(tworwlockprd.isEmpty) throw Typeerror("Cannot find tworwlock store function")
    else exprconstrs.OpAp(tworwlockprd.get, tid::arg1::(if(write1)globalsig.true_op else globalsig.false_op)::
      arg2::(if(write2)globalsig.true_op else globalsig.false_op)::rwlockstore::Nil)
  }

  /**
    * Creates an assertion in the correct format for the ITree
    * @param proc The Procedure Call which requires that assertion
    * @param apl The list of variables currently holding the rwlock
    * @param label The label for the assertion (often []* []*)
    * @param openranges A list of openranges in the fitting context
    * @param labels All labels in the procedure
    * @return An assertion for the given procedure call + the openranges with the used openranges removed
    */
  def createAssertion(proc : Proc, apl : Apl, label : String, openranges : List[Openrange], labels : Set[String]) : (List[LabelRangedAssertion], List[Openrange]) = {
    // Dispatch order is: a plain rwlock, then a function type with exactly two type arguments
    // whose second is rwlock, then a store. The length test guards the typeargs(1) access.
    val rWLockTyp : Expr = getLockTyp(apl)
    //Because we have three different types of locks the DataTree is more complicated then usual
    if(rwlocktypep(rWLockTyp.typ)) {
      createSingleRWLockAssertion(proc, apl, label, rWLockTyp, openranges, labels)
      //simplefun type: we need a double index list to access the variables AND the assertions
    } else if(rWLockTyp.typ.funtypep && rWLockTyp.typ.typeargs.length == 2 && rwlocktypep(rWLockTyp.typ.typeargs(1))){
      createFunRWLockAssertion(proc, apl, label, rWLockTyp,openranges, labels)
      //storetype: we need different AnInf variables AND assertions to access a store
    } else if(storetypep(rWLockTyp.typ)) {
      createStoreRWLockAssertion(proc, apl, label, rWLockTyp, openranges, labels)
    } else {
      // An unrecognised lock type yields no assertion and leaves openranges untouched.
      // getMatchingOpenrange and the other dispatchers throw a Typeerror for the same input.
      System.err.println("Unknown rwlock typ could not create assertion for Call: " + proc + " with Variables: " + apl)
      (Nil,openranges)
    }
  }

  /**
   * @param proc The Procedure Call which requires that assertion
   * @param apl The list of variables currently holding the rwlock
   * @param openranges A list of openranges in the fitting context
   * @return Given the above information return the Openrange which closes this Open Range
   */
  def getMatchingOpenrange(proc : Proc, apl : Apl, openranges : List[Openrange]) : Option[Openrange] = {
    // This uses the same three-way dispatch as createAssertion, but an unknown lock type throws
    // instead of being logged.
    val rWLockTyp : Expr = getLockTyp(apl)
    //Because we have three different types of locks the DataTree is more complicated then usual
    if (rwlocktypep(rWLockTyp.typ)) {
      val threadIdTyp: Xov = getThreadIdTyp(apl)
      //get the matching Openrange
      val isWriterLock = isWriterUnLockCall(proc)
      // A rwlock_wunlock# call must close an openrange opened by rwlock_wlock#. Every other call
      // name is matched against rwlock_rlock#.
      AssertionUtils.getMatchingOpenrange(rWLockTyp, threadIdTyp, if (isWriterLock) List("rwlock_wlock#") else List("rwlock_rlock#"), openranges)

      //simplefun type: we need a double index list to access the variables AND the assertions
    } else if (rWLockTyp.typ.funtypep && rWLockTyp.typ.typeargs.length == 2 && rwlocktypep(rWLockTyp.typ.typeargs(1))) {
      val (threadIdTyp, keyTyp) = (getThreadIdTyp(apl), getFunKeyTyp(apl))
      //get the matching Openrange
      val isWriterLock = isWriterUnLockCall(proc)
      getMatchingFunOpenrange(rWLockTyp, keyTyp, threadIdTyp, if (isWriterLock) List("rwlock_wlock#") else List("rwlock_rlock#"), openranges)

      //storetype: we need different AnInf variables AND assertions to access a store
    } else if (storetypep(rWLockTyp.typ)) {
      val (threadIdTyp, keyTyp) = (getThreadIdTyp(apl), getStoreKeyTyp(apl))
      //get the matching Openrange
      val isWriterLock = isWriterUnLockCall(proc)
      getMatchingStoreOpenrange(rWLockTyp, keyTyp, threadIdTyp, if (isWriterLock) List("rwlock_wlock#") else List("rwlock_rlock#"), openranges)
    } else throw Typeerror("Unknown rwlock typ could not get matching Openrange")
  }

  /**
   *
   * @param proc The procedure call which registers the auxiliary variables
   * @param apl The auxiliary variables of the procedure call
   * @param decl The declaration of the program
   * @param state The current state
   * @return Maps the auxiliary variables to the locks in the current state
   *         Returns None if no analysis should be performed for that call
   */
  def analyseAuxiliaryVariables(proc:Proc, apl : Apl, decl : Procdecl, state : List[Expr]) : Option[VariableMapping] = {
    val rWLockTyp : Expr = getLockTyp(apl)
    if (rwlocktypep(rWLockTyp.typ)) {
      analyseSingleAuxiliaryVariables(rWLockTyp, decl, state)
      //simplefun type: we need a double index list to access the variables AND the assertions
    } else if (rWLockTyp.typ.funtypep && rWLockTyp.typ.typeargs.length == 2 && rwlocktypep(rWLockTyp.typ.typeargs(1))) {
      // Simple fun locks get no auxiliary-variable analysis, and None tells the caller to skip it.
      None
      //storetype: we need different AnInf variables AND assertions to access a store
    } else if (storetypep(rWLockTyp.typ)) {
      val keyTyp = getStoreKeyTyp(apl)
      AssertionUtils.analyseAuxiliaryVariables(rWLockTyp, keyTyp, decl, state)
    } else throw Typeerror("Unknown rwlock typ could not create assertion")
  }

  /**
   *  For Auxiliary Procedure Calls we only store the lock value. However, if we call rlock the value of the lock changes.
   *  Thus we need to store a different value as function input than we actually store.
   *
   * @param auxiliaryCallApl The variables of the auxiliary procedure call
   * @param auxiliary The Auxiliary Call
   * @return A Apl which stores the correct value as function input
   */
  def createCorrectAplForAuxiliaryCall(auxiliaryCallApl: Apl, auxiliary : AuxiliaryCall): Apl = {
    // The lock type is taken from the openrange's apl, so the dispatch follows the lock call's
    // variables rather than auxiliaryCallApl.
    val rWLockTyp : Expr = getLockTyp(auxiliary.openrange.apl)
    if (rwlocktypep(rWLockTyp.typ)) {
      createCorrectSingleAplForAuxiliaryCall(auxiliaryCallApl, auxiliary)
      //simplefun type: we need a double index list to access the variables AND the assertions
    } else if (rWLockTyp.typ.funtypep && rWLockTyp.typ.typeargs.length == 2 && rwlocktypep(rWLockTyp.typ.typeargs(1))) {
      createCorrectFunAplForAuxiliaryCall(auxiliaryCallApl, auxiliary)
      //storetype: we need different AnInf variables AND assertions to access a store
    } else if (storetypep(rWLockTyp.typ)) {
      createCorrectStoreAplForAuxiliaryCall(auxiliaryCallApl, auxiliary)
    } else throw Typeerror("Unknown rwlock typ could not create correct Apl for Auxiliary Call")
  }

  /**
    * Creates an assertion in the correct format for the ITree for a RWLock with only one Output
    * @param proc The Procedure Call which requires that assertion
    * @param apl The list of variables currently holding the rwlock
    * @param label The label for the assertion (often []* []*)
    * @param openranges A list of openranges in the current block
    * @param labels All labels occurring in the procedure
    * @return A single assertion for a rwlock (holding the lock for writing
    *         or for reading) together with the openranges minus the used range.
    */
  def createSingleRWLockAssertion(proc: Proc, apl: Apl, label: String, rWLockTyp : Expr, openranges: List[Openrange], labels : Set[String]) : (List[LabelRangedAssertion], List[Openrange]) = {
    val threadIdTyp : Xov = getThreadIdTyp(apl)
    //get the matching Openrange
    val isWriterLock = isWriterUnLockCall(proc)
    val matchingOpenrange = AssertionUtils.getMatchingOpenrange(rWLockTyp, threadIdTyp, if(isWriterLock) List("rwlock_wlock#") else List("rwlock_rlock#"), openranges)
    // Without a match nothing is asserted and openranges is returned unchanged, so the open lock
    // stays available to later calls.
    if(matchingOpenrange.isEmpty){ //if there is no matching openrange we can't make an assertion
      System.err.println("Couldn't find matching Openrange for: " + proc + " with variables: " + apl + " at label " + label)
      (Nil, openranges)
    } else {
      //create an assertion for the duration between the openrange and this call
      val labelRange = new LabelRange(getNextLabel(matchingOpenrange.get.label, labels), label)
      (List[LabelRangedAssertion](new LabelRangedAssertion(
        SINGLERWL,
        if(isWriterLock) hasWriteRWLock(rWLockTyp, threadIdTyp) else hasReadRWLock(rWLockTyp, threadIdTyp),
        labelRange)),
        //remove the used Openrange
        openranges.filter(op => op != matchingOpenrange.get))
    }
  }

  /**
    * Creates an assertion in the correct format for the ITree for a RWLock stored in a store
    * @param proc The Procedure Call which requires that assertion
    * @param apl The list of variables currently holding the rwlock
    * @param label The label for the assertion (often []* []*)
    * @param openranges A list of openranges in the current block
    * @param labels All labels occurring in the procedure
    * @return The assertions for a rwlock store together
    *         with the openranges minus the used ranges.
    */
  def createStoreRWLockAssertion(proc: Proc, apl: Apl, label: String, rWLockTyp : Expr, openranges: List[Openrange], labels : Set[String]) : (List[LabelRangedAssertion], List[Openrange]) = {
    // The first key comes from this call's apl. A second key, if any, is read from the second
    // openrange's apl.
    val (threadIdTyp, keyTyp1) = (getThreadIdTyp(apl), getStoreKeyTyp(apl))
    //get the matching Openrange
    val isWriterLock1 = isWriterUnLockCall(proc)
    val matchingOpenrange = getMatchingStoreOpenrange(rWLockTyp, keyTyp1, threadIdTyp, if(isWriterLock1) List("rwlock_wlock#") else List("rwlock_rlock#"), openranges)
    if(matchingOpenrange.isEmpty) { //if there is no matching openrange we can't make an assertion
      System.err.println("Couldn't find matching Openrange for: " + proc + " with variables: " + apl + " at label " + label)
      (Nil, openranges)
    //In case the second variable is a variable and not a constant we need a second assertion
    } else {
      //try to get a second store value in th future
      val secondOpenrange = getMatchingSecondStoreOpenrange(rWLockTyp, keyTyp1, threadIdTyp, List("rwlock_rlock#", "rwlock_wlock#"), openranges)
      // filter drops every openrange equal to the match, not just one occurrence. Equal duplicates
      // are consumed together.
      if(secondOpenrange.isEmpty){ //if there is no matching second openrange we don't need a second assertion
        // The range starts at the label after the lock call and ends at this call's label. For
        // example, if the lock is at L2, getNextLabel returns L3 and the call is at L7, the range
        // is L3 to L7, so the lock label itself is not covered.
        val labelRange = new LabelRange(getNextLabel(matchingOpenrange.get.label, labels), label)
        (List[LabelRangedAssertion](new LabelRangedAssertion(
          STORERWL,
          oneRWLockStore(rWLockTyp, keyTyp1, isWriterLock1, threadIdTyp),
          labelRange)),
          //remove the used Openrange
          openranges.filter(op => op != matchingOpenrange.get))
      } else {
        val keyTyp2 = getStoreKeyTyp(secondOpenrange.get.apl)
        // The second openrange was opened by a lock call, not an unlock call, so its mode is read
        // with isWriterLockCall. isWriterUnLockCall would return false for every lock call and
        // record a write lock as a read lock.
        val isWriterLock2 = isWriterLockCall(secondOpenrange.get.proc)
        // The store variants of the one- and two-key constructors are passed in, so the shared
        // helper builds store predicates. createFunRWLockAssertion hands in the fun variants
        // instead.
        createTwoAssertions(STORERWL, rWLockTyp, threadIdTyp, keyTyp1, isWriterLock1, keyTyp2, isWriterLock2, matchingOpenrange.get, secondOpenrange.get, label, labels, oneRWLockStore, twoRWLockStore, openranges)
      }
    }
  }

  /**
    * Creates an assertion in the correct format for the ITree for a RWLock stored in a simple fun
    * @param proc The Procedure Call which requires that assertion
    * @param apl The list of variables currently holding the rwlock
    * @param label The label for the assertion (often []* []*)
    * @param openranges A list of openranges in the current block
    * @param labels All labels occurring in the procedure
    * @return The assertions for a rwlock simple fun together
    *         with the openranges minus the used ranges.
    */
  def createFunRWLockAssertion(proc: Proc, apl: Apl, label: String, rWLockTyp : Expr, openranges: List[Openrange], labels : Set[String]) : (List[LabelRangedAssertion], List[Openrange]) = {
    // This works the same as createStoreRWLockAssertion, except keys are read with getFunKeyTyp
    // and openranges are matched with the fun-specific search.
    val (threadIdTyp, keyTyp1) = (getThreadIdTyp(apl), getFunKeyTyp(apl))
      //get the matching Openrange
      val isWriterLock1 = isWriterUnLockCall(proc)
      val matchingOpenrange = getMatchingFunOpenrange(rWLockTyp, keyTyp1, threadIdTyp, if (isWriterLock1) List("rwlock_wlock#") else List("rwlock_rlock#"), openranges)
      if (matchingOpenrange.isEmpty) { //if there is no matching openrange we can't make an assertion
        System.err.println("Couldn't find matching Openrange for: " + proc + " with variables: " + apl + " at label " + label)
        (Nil, openranges)
        //In case the second variable is a variable and not a constant we need a second assertion
      } else {
        //try to get a second simple fun value in th future
        val secondOpenrange = getMatchingSecondFunOpenrange(rWLockTyp, keyTyp1, threadIdTyp, List("rwlock_rlock#", "rwlock_wlock#"), openranges)
        if (secondOpenrange.isEmpty) { //if there is no second openrange we don't need a second assertion
          // The range runs from the label after the openrange's label to this call's label, so the
          // lock call is outside it.
          val labelRange = new LabelRange(getNextLabel(matchingOpenrange.get.label, labels), label)
          (List[LabelRangedAssertion](new LabelRangedAssertion(
            FUNRWL,
            oneRWLockFun(rWLockTyp, keyTyp1, isWriterLock1, threadIdTyp),
            labelRange)),
            //remove the used Openrange
            openranges.filter(op => op != matchingOpenrange.get))
        } else {
          val keyTyp2 = getFunKeyTyp(secondOpenrange.get.apl)
          // The mode comes from the second openrange's lock call, as in
          // createStoreRWLockAssertion. Using isWriterUnLockCall here would treat every second key
          // as a read lock.
          val isWriterLock2 = isWriterLockCall(secondOpenrange.get.proc)
          // The fun variants of the one- and two-key constructors are passed, so the helper builds
          // onerwlockfun and tworwlockfun applications.
          createTwoAssertions(FUNRWL, rWLockTyp, threadIdTyp, keyTyp1, isWriterLock1, keyTyp2, isWriterLock2, matchingOpenrange.get, secondOpenrange.get, label, labels, oneRWLockFun, twoRWLockFun, openranges)
        }
      }
  }

  /**
    * @param proc A procedure call
    * @return True if the given procedure call realizes write unlock of a rwlock
    */
  def isWriterUnLockCall(proc : Proc) : Boolean = proc.procsym.name == "rwlock_wunlock#"

  /**
   * @param proc A procedure call
    * @return True if the given procedure call realizes write lock of a rwlock
    */
  def isWriterLockCall(proc : Proc) : Boolean = proc.procsym.name == "rwlock_wlock#"

  /**
    * Checks if an assertion group is about the same assertion group
    *
    * @param assertion A new assertion
    * @param assertionGroup An known assertion mapped to their label range
    * @return true, if the assertion is about the same assertion group as the known assertion
    */
  def isSameSingleRWLockAssertionGroup(assertion : LabelRangedAssertion, assertionGroup : ListBuffer[LabelRangedAssertion]) : Boolean =
    //to detect if it is the same assertion group we check if the same rwlock and the same threadid variable is used
    (assertionGroup(0).assertion.termlist(0).termlist(1).termlist(0).termlist(0) == assertion.assertion.termlist(0).termlist(1).termlist(0).termlist(0)) &&
      (assertionGroup(0).assertion.termlist(0).termlist(0) == assertion.assertion.termlist(0).termlist(0))

  /**
    * @param assertionGroup a group of assertion about a given rwlock and a list of thread ids
    * @param labelRanges The label ranges where no lock for the rwlock is hold
    * @return One complementary assertion for each label range for all thread ids and the given rwlock
    */
  def createComplementarySingleRWLockAssertion(assertionGroup : ListBuffer[LabelRangedAssertion], labelRanges : List[LabelRange]) : List[LabelRangedAssertion] = {
    //get the rwlock from tid ∈ .readers(.owner(rwl))
    val rWLockTyp: Expr = assertionGroup(0).assertion.termlist(0).termlist(1).termlist(0).termlist(0)
    //get the threadid variable
    val threadIdTyp : Xov = assertionGroup(0).assertion.termlist(0).termlist(0).asInstanceOf[Xov]
    //create a complementary assertion for each label range
    labelRanges.map(labelRange => new LabelRangedAssertion(NO, doesNotHaveRWLock(rWLockTyp, threadIdTyp), labelRange))
  }

  /**
    * @param assertionGroup a group of assertion about a given rwlock and a list of thread ids
    * @param labelRanges The label ranges where no lock for the rwlock is hold
    * @return One complementary assertion for each label range for all thread ids and the given rwlock
    */
  def createComplementaryFunRWLockAssertion(assertionGroup : ListBuffer[LabelRangedAssertion], labelRanges : List[LabelRange]) : List[LabelRangedAssertion] =
      // The shared helper receives noRWLockFun, so each label range gets a norwlock application
      // built from the fun found in the group.
      createComplementaryAssertion(assertionGroup, labelRanges, noRWLockFun)

  /**
    * @param assertionGroup a group of assertion about a given rwlock and a list of thread ids
    * @param labelRanges The label ranges where no lock for the rwlock is hold
    * @return One complementary assertion for each label range for all thread ids and the given rwlock
    */
  def createComplementaryStoreRWLockAssertion(assertionGroup : ListBuffer[LabelRangedAssertion],  labelRanges : List[LabelRange]) : List[LabelRangedAssertion] =
    // This is the same as the fun case but with noRWLockStore, which requires a norwlock predicate
    // for the store's exact type.
    createComplementaryAssertion(assertionGroup, labelRanges, noRWLockStore)
}
