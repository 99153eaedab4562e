/*
 * Builds KIV formulas stating which thread holds a lock between an acquire call and the release
 * call that closes it. The parameters of a call (Apl) classify the lock as a function from keys to
 * owners, as a store, or as a single owner, and every dispatching method tests these kinds in that
 * same order. Given a release, the matching acquire is taken from the open ranges. The result
 * pairs assertions spanning from after the acquire label to the release label with the open ranges
 * left once that acquire is removed. Formula builders find their operations in the signature by
 * name and argument types, and reader versus writer is judged from procedure names.
 */
package kiv.dataasm

import kiv.expr.Expr
import kiv.expr.FormulaPattern.{Con, Neg}
import kiv.expr.exprconstrs.OpAp
import kiv.prog.{Apl, Proc}
import kiv.signature.globalsig
import kiv.spec.LabelRange
import kiv.expr._
import kiv.prog._
import kiv.basic.Typeerror
import scala.collection.mutable.ListBuffer

/**
  * Creates owner assertions for lock acquire and release calls.
  * The signature has to contain a function .readers from owner to threadids,
  * a predicate ∈ on threadid and threadids and a predicate .owned? on owner.
  */
class OwnerAssertion(sig : kiv.signature.Signature) {

  /**
   * Exact procedure names checked before any substring test in isWriterLockCall and
   * isReaderLockCall, so a listed name is classified by its list even when it lacks "wacquire" or
   * "racquire" (for example "ABlocks_acquire_h#" counts as a writer acquire).
   */
  val knownWriterLockCalls = List("ABlocks_acquire_h#", "ABlocks_acquire_b#", "Atomic_afs_wacquire_dirtree#")
  val knownWriterUnlockCalls = List("ABlocks_release_h#", "ABlocks_release_b#")
  val knownReaderLockCalls = List("Atomic_afs_racquire_dirtree#")
  val knownReaderUnlockCalls = List("")
  val bothReaderAndWriterUnlockCall = List("Atomic_afs_release_dirtree#")

  /**
   * True only for a type application whose constructor is named "owner"; a function type into
   * owner fails this test and is caught by the separate function-type check in the dispatchers.
   */
  def ownertypep(ty: Type) = ty.tyapp && ty.tyco.tycosym.name == "owner"

  /**
   * Looked up once when the object is built: the first function named .readers taking exactly one
   * sort argument "owner" and returning sort "threadids"; None if the signature has no such
   * operation.
   */
  val readersOwner = (sig.oplist.collect { case op: Op => op }.find(op => op.opsym.name == ".readers" && op.fctp && {
    val restype = op.targettype
    val argtypes = op.argtypes
    argtypes.length == 1 && argtypes(0).sortp && restype.sortp && argtypes(0).tyco.tycosym.name == "owner" && restype.tyco.tycosym.name == "threadids"
  }))
  /**
   * The membership predicate ∈ with arguments (threadid, threadids), found once at construction;
   * None if absent.
   */
  val inTids = (sig.oplist.collect { case op: Op => op }.find(op => op.opsym.name == "∈" && op.prdp && {
    val argtypes = op.argtypes
    argtypes.length == 2 && argtypes(0).sortp && argtypes(1).sortp && argtypes(0).tyco.tycosym.name == "threadid" && argtypes(1).tyco.tycosym.name == "threadids"
  }))
  /**
   * The predicate .owned? on a single owner argument, found once at construction; None if absent.
   */
  val ownerOwned = (sig.oplist.collect { case op: Op => op }.find(op => op.opsym.name == ".owned?" && op.prdp && {
    val argtypes = op.argtypes
    argtypes.length == 1 && argtypes(0).sortp && argtypes(0).tyco.tycosym.name == "owner"
  }))
  /**
   * Builds ¬(tid ∈ .readers(owns)), the formula used for label ranges where the thread holds no
   * single-owner lock.
   */
  def doesNotOwn(owns: Expr, tid: Xov) : Expr = {
    if(readersOwner.isEmpty) throw Typeerror("Cannot find readers function on owners")
    Neg(OpAp(inTids.get, List(tid, OpAp(readersOwner.get, List(owns)))))
  }

  /**
   * Builds tid ∈ .readers(owns) ∧ ¬ .owned?(owns), the read-holding formula; it differs from
   * ownsForWrite only in the negation of .owned?.
   */
  def ownsForRead(owns: Expr, tid: Xov) : Expr = {
    if(readersOwner.isEmpty) throw Typeerror("Cannot find readers function on owners")
    if(ownerOwned.isEmpty) throw Typeerror("Cannot find readers function on owners")
    Con(OpAp(inTids.get, List(tid, OpAp(readersOwner.get, List(owns)))), Neg(OpAp(ownerOwned.get, List(owns))) )
  }

  /**
   * Builds tid ∈ .readers(owns) ∧ .owned?(owns), the write-holding formula. The first conjunct has
   * the same shape as in ownsForRead, which isSameSingleOwnerAssertionGroup depends on.
   */
  def ownsForWrite(owns: Expr, tid: Xov) : Expr = {
    if(readersOwner.isEmpty) throw Typeerror("Cannot find readers function on owners")
    if(ownerOwned.isEmpty) throw Typeerror("Cannot find readers function on owners")
    Con(OpAp(inTids.get, List(tid, OpAp(readersOwner.get, List(owns)))), OpAp(ownerOwned.get, List(owns)))
  }

  /**
   * Searches the signature on every call rather than caching, because the last argument type must
   * equal the given owner-function type; argument order is (threadid, ownerfun).
   */
  def noOwnsFunOp(ownerfun: Type): Option[Op] = {
    sig.oplist.collect { case op: Op => op }.find(op => op.opsym.name == "noowns" && op.typ.funtypep && {
      val argtys = op.argtypes
      argtys.length == 2 && argtys(1) == ownerfun && argtys(0).sortp && argtys(0).tyco.tycosym.name == "threadid"
    })
  }

  /**
   * Matches oneowns with arguments (threadid, key, bool, ownerfun); the key type at index 1 is not
   * checked.
   */
  def oneOwnsFunOp(ownerfun: Type): Option[Op] = {
    sig.oplist.collect { case op: Op => op }.find(op => op.opsym.name == "oneowns" && op.typ.funtypep  && {
      val argtys = op.argtypes
      argtys.length == 4 && argtys(3) == ownerfun && argtys(2) == globalsig.bool_type && argtys(0).sortp && argtys(0).tyco.tycosym.name == "threadid"
    })
  }

  /**
   * Matches twoowns with arguments (threadid, key1, bool, key2, bool, ownerfun); the two bool
   * slots carry the writer flags of the two held locks.
   */
  def twoOwnsFunOp(ownerfun: Type): Option[Op] = {
    sig.oplist.collect { case op: Op => op }.find(op => op.opsym.name == "twoowns" && op.typ.funtypep  && {
      val argtys = op.argtypes
      argtys.length == 6 && argtys(5) == ownerfun && argtys(4) == globalsig.bool_type && argtys(2) == globalsig.bool_type && argtys(0).sortp && argtys(0).tyco.tycosym.name == "threadid"
    })
  }

  /**
   * Applies the noowns operation chosen by the type of owns to (tid, owns); throws Typeerror when
   * the signature offers none for that type.
   */
  def NoOwns(owns: Expr, tid: Expr): Expr = {
    val noownsprd = noOwnsFunOp(owns.typ)
    if(noownsprd.isEmpty) throw Typeerror("Cannot find noowns function for owner")
    OpAp(noownsprd.get, List(tid, owns))
  }

  /**
   * The write flag becomes the constant true or false in the third argument, so oneowns(tid, arg,
   * true, owns) states write ownership of arg.
   */
  def OneOwns(owns: Expr, arg: Expr, write: Boolean, tid: Expr): Expr = {
    val oneownsprd = oneOwnsFunOp(owns.typ)
    if(oneownsprd.isEmpty) throw Typeerror("Cannot find oneowns function for owner")
    OpAp(oneownsprd.get, List(tid, arg, if(write) globalsig.true_op else globalsig.false_op, owns))
  }

  /**
   * Argument order mirrors twoOwnsFunOp: each key is followed by its own writer flag, and owns
   * comes last.
   */
  def TwoOwns(owns: Expr, arg1: Expr, write1: Boolean, arg2: Expr, write2: Boolean, tid: Expr): Expr = {
    val twoownsprd = twoOwnsFunOp(owns.typ)
    if(twoownsprd.isEmpty) throw Typeerror("Cannot find twoowns function for owner")
    OpAp(twoownsprd.get, List(tid, arg1, if(write1) globalsig.true_op else globalsig.false_op, arg2, if(write2) globalsig.true_op else globalsig.false_op, owns))
  }

  /**
   * Same lookup as noOwnsFunOp except the operation must be a predicate and its last argument must
   * equal the store type.
   */
  def noOwnsStoreOp(storetype: Type): Option[Op] = {
    sig.oplist.collect { case op: Op => op }.find(op => op.opsym.name == "noowns" && op.prdp && {
      val argtys = op.argtypes
      argtys.length == 2 && argtys(1) == storetype && argtys(0).sortp && argtys(0).tyco.tycosym.name == "threadid"
    })
  }

  /**
   * Predicate oneowns over (threadid, key, bool, store).
   */
  def oneOwnsStoreOp(storetype: Type): Option[Op] = {
    sig.oplist.collect { case op: Op => op }.find(op => op.opsym.name == "oneowns" && op.prdp  && {
      val argtys = op.argtypes
      argtys.length == 4 && argtys(3) == storetype && argtys(2) == globalsig.bool_type && argtys(0).sortp && argtys(0).tyco.tycosym.name == "threadid"
    })
  }

  /**
   * Predicate twoowns over (threadid, key1, bool, key2, bool, store).
   */
  def twoOwnsStoreOp(storetype: Type): Option[Op] = {
    sig.oplist.collect { case op: Op => op }.find(op => op.opsym.name == "twoowns" && op.prdp  && {
      val argtys = op.argtypes
      argtys.length == 6 && argtys(5) == storetype && argtys(2) == globalsig.bool_type && argtys(4) == globalsig.bool_type && argtys(0).sortp && argtys(0).tyco.tycosym.name == "threadid"
    })
  }

  /**
   * Applies the store noowns predicate to (tid, ownerstore); throws Typeerror when none matches
   * the store's type.
   */
  def noOwnsStore(ownerstore: Expr, tid: Expr): Expr = {
    val noownsprd = noOwnsStoreOp(ownerstore.typ)
    if(noownsprd.isEmpty) throw Typeerror("Cannot find noowns store function")
    OpAp(noownsprd.get, List(tid, ownerstore))
  }

  /**
   * Like OneOwns but for the store predicate; write selects true or false for the third argument.
   */
  def oneOwnsStore(ownerstore: Expr, arg: Expr, write: Boolean, tid: Expr): Expr = {
    val oneownsprd = oneOwnsStoreOp(ownerstore.typ)
    if(oneownsprd.isEmpty) throw Typeerror("Cannot find oneowns store function")
    OpAp(oneownsprd.get, List(tid, arg, if(write) globalsig.true_op else globalsig.false_op, ownerstore))
  }

  /**
   * Like TwoOwns but for the store predicate, keeping each key paired with its writer flag.
   */
  def twoOwnsStore(ownerstore: Expr, arg1: Expr, write1: Boolean, arg2: Expr, write2: Boolean, tid: Expr): Expr = {
    val twoownsprd = twoOwnsStoreOp(ownerstore.typ)
    if(twoownsprd.isEmpty) throw Typeerror("Cannot find twoowns store function")
    OpAp(twoownsprd.get, List(tid, arg1, if(write1) globalsig.true_op else globalsig.false_op, arg2, if(write2) globalsig.true_op else globalsig.false_op, ownerstore))
  }

  /**
   * Entry point for a release call at label: returns the new assertions and the remaining open
   * ranges.
   */
  def createAssertion(proc: Proc, apl: Apl, label: String, openranges : List[Openrange], labels: Set[String]) : (List[LabelRangedAssertion], List[Openrange]) = {
    val ownertyp = AssertionUtils.getLockTyp(apl)
    // The function-type test must come first; a function into owner is neither a store nor an
    // owner type, and the three branches are tried in this order everywhere in the class.
    if(ownertyp.typ.funtypep && ownertyp.typ.typeargs.length == 2 && ownertypep(ownertyp.typ.typeargs(1)))
      return createFunOwnerAssertion(proc, apl, label, ownertyp, openranges, labels)
    else if(AssertionUtils.storetypep(ownertyp.typ))
      return createStoreOwnerAssertion(proc, apl, label, ownertyp, openranges, labels)
    else if(ownertypep(ownertyp.typ))
      return createOwnerAssertion(proc, apl, label, ownertyp, openranges, labels)
    else {
      // Unknown lock types are only reported, not thrown, so processing continues with no
      // assertion and the open ranges unchanged.
      System.err.println("Unknown owner typ could not create assertion for Call: " + proc + " with Variables: " + apl)
    }
    return (List[LabelRangedAssertion](), openranges)
  }


  /**
   * Same classification and acquire-predicate choice as the create methods, but without building
   * assertions; an unknown lock type throws Typeerror here instead of printing.
   */
  def getMatchingOpenrange(proc: Proc, apl: Apl, openranges: List[Openrange]) : Option[Openrange] = {
    val ownertyp = AssertionUtils.getLockTyp(apl)
    if(ownertyp.typ.funtypep && ownertyp.typ.typeargs.length == 2 && ownertypep(ownertyp.typ.typeargs(1))) {
      val threadidtyp = AssertionUtils.getOwnerThreadIdTyp(apl)
      val keyTyp = AssertionUtils.getOwnerKeyTyp(apl)
      // A writer release only matches writer acquires, a reader release only reader acquires, and
      // an unclassified release (None) matches any procedure whose name contains "acquire".
      return AssertionUtils.getMatchingOwnerOpenrange(ownertyp, keyTyp, threadidtyp, isWriterUnlockCall(proc) match {
                                                                                     case Some(true) => isWriterLockCall
                                                                                     case Some(false) => isReaderLockCall
                                                                                     case _ => isReaderOrWriterLockCall
                                                                                     }, openranges)
    }
    else if(AssertionUtils.storetypep(ownertyp.typ)) {
      val threadidtyp = AssertionUtils.getOwnerThreadIdTyp(apl)
      val keyTyp = AssertionUtils.getOwnerKeyTyp(apl)
      return AssertionUtils.getMatchingOwnerOpenrange(ownertyp, keyTyp, threadidtyp, isWriterUnlockCall(proc) match {
        case Some(true) => isWriterLockCall
        case Some(false) => isReaderLockCall
        case _ => isReaderOrWriterLockCall
      }, openranges)
    }
    else if(ownertypep(ownertyp.typ)) {
      val threadidtyp = AssertionUtils.getOwnerThreadIdTyp(apl)
      // The single-owner lookup takes no key type because a plain owner has no key.
      return AssertionUtils.getMatchingOwnerOpenrange(ownertyp, threadidtyp, isWriterUnlockCall(proc) match {
        case Some(true) => isWriterLockCall
        case Some(false) => isReaderLockCall
        case _ => isReaderOrWriterLockCall
      }, openranges)
    }
    else throw Typeerror("Unknown owner typ could not get matching openrange")
  }

  /**
   * Function and store locks are analysed with their key type; a plain owner uses the single
   * variant; an unknown type yields None rather than an error.
   */
  def analyseAuxiliaryVariables(proc: Proc, apl: Apl, decl: Procdecl, state: List[Expr]) : Option[VariableMapping] = {
    val ownertyp = AssertionUtils.getLockTyp(apl)
    if(ownertyp.typ.funtypep && ownertyp.typ.typeargs.length == 2 && ownertypep(ownertyp.typ.typeargs(1))) {
      val keyTyp = AssertionUtils.getOwnerKeyTyp(apl)
      return AssertionUtils.analyseAuxiliaryVariables(ownertyp, keyTyp, decl, state)
    }
    else if(AssertionUtils.storetypep(ownertyp.typ)) {
      val keyTyp = AssertionUtils.getOwnerKeyTyp(apl)
      return AssertionUtils.analyseAuxiliaryVariables(ownertyp, keyTyp, decl, state)
    }
    else if(ownertypep(ownertyp.typ)) {
      return AssertionUtils.analyseSingleAuxiliaryVariables(ownertyp, decl, state)
    }
    else None
  }

  /**
   * The lock type comes from the acquire call recorded in the open range, not from
   * auxiliaryCallApl.
   */
  def createCorrectAplForAuxiliaryCall(auxiliaryCallApl: Apl, auxiliary: AuxiliaryCall) : Apl = {
    val ownertyp = AssertionUtils.getLockTyp(auxiliary.openrange.apl)
    if(ownertyp.typ.funtypep && ownertyp.typ.typeargs.length == 2 && ownertypep(ownertyp.typ.typeargs(1)))
      // Function and store locks share one builder since both need a key and a lock argument.
      createCorrectFunStoreAplForAuxiliaryCall(auxiliaryCallApl, auxiliary)
    else if(AssertionUtils.storetypep(ownertyp.typ))
      createCorrectFunStoreAplForAuxiliaryCall(auxiliaryCallApl, auxiliary)
    else if(ownertypep(ownertyp.typ))
      return AssertionUtils.createCorrectSingleAplForAuxiliaryCall(auxiliaryCallApl, auxiliary)
    else throw Typeerror("Unknown owner typ could not analyse auxiliary variables")
  }

  /**
   * Requires auxiliary.variables to be defined, as .get is called on it. Parameter type codes
   * select the list: 0 out, 1 value, 2 var. For example keyParameterType 1 with keyIndex 2 takes
   * avalueparams(2) of the auxiliary call. Any other code falls back to the acquire call's first
   * value parameter for the key and its first var parameter for the lock.
   */
  def createCorrectFunStoreAplForAuxiliaryCall(auxiliaryCallApl: Apl, auxiliary: AuxiliaryCall): Apl = {
    val avalueList =
      if(auxiliary.variables.get.keyParameterType == 0) List(auxiliaryCallApl.aoutparams(auxiliary.variables.get.keyIndex))
      else if(auxiliary.variables.get.keyParameterType == 1) List(auxiliaryCallApl.avalueparams(auxiliary.variables.get.keyIndex))
      else if(auxiliary.variables.get.keyParameterType == 2) List(auxiliaryCallApl.avarparams(auxiliary.variables.get.keyIndex))
      else {List(auxiliary.openrange.apl.avalueparams(0))}
    val avarList =
      if(auxiliary.variables.get.lockParameterType == 0) List(auxiliaryCallApl.aoutparams(auxiliary.variables.get.lockIndex))
      else if(auxiliary.variables.get.lockParameterType == 1) List(auxiliaryCallApl.avalueparams(auxiliary.variables.get.lockIndex))
      else if(auxiliary.variables.get.lockParameterType == 2) List(auxiliaryCallApl.avarparams(auxiliary.variables.get.lockIndex))
      else {List(auxiliary.openrange.apl.avarparams(0))}
    // Result has the single key as value parameter, the single lock as var parameter, and the out
    // parameters of the acquire call.
    Apl(avalueList, avarList.map(_.toExpr), auxiliary.openrange.apl.aoutparams)
  }

  /**
   * Pairs a release of a key-to-owner function with its acquire and builds oneowns or twoowns
   * assertions.
   */
  def createFunOwnerAssertion(proc: Proc, apl: Apl, label: String, ownertyp: kiv.expr.Expr, openranges: List[Openrange], labels: Set[String]): (List[LabelRangedAssertion], List[Openrange]) = {
    val threadidtyp = AssertionUtils.getOwnerThreadIdTyp(apl)
    val keyTyp1 = AssertionUtils.getOwnerKeyTyp(apl)
    val matchingOpenrange = AssertionUtils.getMatchingOwnerOpenrange(ownertyp, keyTyp1, threadidtyp, isWriterUnlockCall(proc) match {
      case Some(true) => isWriterLockCall
      case Some(false) => isReaderLockCall
      case _ => isReaderOrWriterLockCall
      }, openranges)
    // No acquire found: diagnostics go to stderr and nothing is consumed, so the open ranges come
    // back unchanged.
    if(matchingOpenrange.isEmpty) {
      System.err.println("Couldn't find matching Openrange for: " + proc + " with variables: " + apl + " at label " + label)
      System.err.println("The cause for this could be that it is not known if its a Call to release a reader or writer. Please consider adding the acquire and release call to the reader or writer calls knownReaderLockCalls/knownWriterLockCalls and knownWriterLockCalls/knownWriterUnlockCalls in kiv.dataasm/OwnerAssertions")
      return (List[LabelRangedAssertion] (), openranges)
    }
    // Writer or reader is taken from the acquire procedure's name, not the release, because the
    // release may be unclassified.
    val isWriterOwner1 = isWriterLockCall(matchingOpenrange.get.proc)
    // A second open acquire on the same owner function and thread means two keys are held at once,
    // which needs the two-key assertions.
    val secondOpenrange = AssertionUtils.getMatchingSecondOwnerOpenrange(ownertyp, keyTyp1, threadidtyp, openranges)
    if(secondOpenrange.isEmpty) {
      // The assertion covers from the label after the acquire label through the release label.
      val labelRange = LabelRange(AssertionUtils.getNextLabel(matchingOpenrange.get.label, labels), label)
      // filter drops every open range equal to the matched one, closing it.
      return (List[LabelRangedAssertion](new LabelRangedAssertion(LockTyp.FUNOWNER, OneOwns(ownertyp, keyTyp1, isWriterOwner1, threadidtyp), labelRange)), openranges.filter(op => op != matchingOpenrange.get))
    }
    else {
      val keyTyp2 = AssertionUtils.getOwnerKeyTyp(secondOpenrange.get.apl)
      val isWriterOwner2 = isWriterLockCall(secondOpenrange.get.proc)
      // OneOwns and TwoOwns are passed as builders so the shared two-range logic produces formulas
      // for the function form.
      return AssertionUtils.createTwoAssertions(LockTyp.FUNOWNER, ownertyp, threadidtyp, keyTyp1, isWriterOwner1, keyTyp2, isWriterOwner2,
        matchingOpenrange.get, secondOpenrange.get, label, labels, OneOwns, TwoOwns, openranges)
    }
  }

  /**
   * Same flow as createFunOwnerAssertion, with store predicates and the STOREOWNER kind.
   */
  def createStoreOwnerAssertion(proc: Proc, apl: Apl, label: String, ownertyp: kiv.expr.Expr, openranges: List[Openrange], labels: Set[String]): (List[LabelRangedAssertion], List[Openrange]) = {
    val threadidtyp = AssertionUtils.getOwnerThreadIdTyp(apl)
    val keyTyp1 = AssertionUtils.getOwnerKeyTyp(apl)
    val matchingOpenrange = AssertionUtils.getMatchingOwnerOpenrange(ownertyp, keyTyp1, threadidtyp, isWriterUnlockCall(proc) match {
      case Some(true) => isWriterLockCall
      case Some(false) => isReaderLockCall
      case _ => isReaderOrWriterLockCall
    }, openranges)
    if(matchingOpenrange.isEmpty) {
      System.err.println("Couldn't find matching Openrange for: " + proc + " with variables: " + apl + " at label " + label)
      System.err.println("The cause for this could be that it is not known if its a Call to release a reader or writer. Please consider adding the acquire and release call to the reader or writer calls knownReaderLockCalls/knownWriterLockCalls and knownWriterLockCalls/knownWriterUnlockCalls in kiv.dataasm/OwnerAssertions")
      return (List[LabelRangedAssertion](), openranges)
    }
    val isWriterOwner1 = isWriterLockCall(matchingOpenrange.get.proc)
    val secondOpenrange = AssertionUtils.getMatchingSecondOwnerOpenrange(ownertyp, keyTyp1, threadidtyp, openranges)
    if(secondOpenrange.isEmpty) {
      val labelRange = LabelRange(AssertionUtils.getNextLabel(matchingOpenrange.get.label, labels), label)
      return (List[LabelRangedAssertion](new LabelRangedAssertion(LockTyp.STOREOWNER, oneOwnsStore(ownertyp, keyTyp1, isWriterOwner1, threadidtyp), labelRange)), openranges.filter(op => op != matchingOpenrange.get))
    }
    else {
      val keyTyp2 = AssertionUtils.getOwnerKeyTyp(secondOpenrange.get.apl)
      val isWriterOwner2 = isWriterLockCall(secondOpenrange.get.proc)
      // oneOwnsStore and twoOwnsStore are passed as the builders for the store form.
      return AssertionUtils.createTwoAssertions(LockTyp.STOREOWNER, ownertyp, threadidtyp, keyTyp1, isWriterOwner1, keyTyp2, isWriterOwner2,
        matchingOpenrange.get, secondOpenrange.get, label, labels, oneOwnsStore, twoOwnsStore, openranges)
    }
  }

  /**
   * Plain owner locks have no key, so only one open range is matched and no two-lock case exists.
   */
  def createOwnerAssertion(proc: Proc, apl: Apl, label: String, ownertyp: kiv.expr.Expr, openranges: List[Openrange], labels: Set[String]): (List[LabelRangedAssertion], List[Openrange]) = {
    val threadidtyp = AssertionUtils.getOwnerThreadIdTyp(apl)
    val matchingOpenrange = AssertionUtils.getMatchingOwnerOpenrange(ownertyp, threadidtyp, isWriterUnlockCall(proc) match {
      case Some(true) => isWriterLockCall
      case Some(false) => isReaderLockCall
      case _ => isReaderOrWriterLockCall
    }, openranges)
    if (matchingOpenrange.isEmpty) {
      System.err.println("Couldn't find matching Openrange for: " + proc + " with variables: " + apl + " at label " + label)
      System.err.println("The cause for this could be that it is not known if its a Call to release a reader or writer. Please consider adding the acquire and release call to the reader or writer calls knownReaderLockCalls/knownWriterLockCalls and knownWriterLockCalls/knownWriterUnlockCalls in kiv.dataasm/OwnerAssertions")
      return (List[LabelRangedAssertion](), openranges)
    }
    val isWriterOwner = isWriterLockCall(matchingOpenrange.get.proc)
    val labelRange = LabelRange(AssertionUtils.getNextLabel(matchingOpenrange.get.label, labels), label)
    // The formula is ownsForWrite for a writer acquire and ownsForRead otherwise.
    return (List[LabelRangedAssertion](new LabelRangedAssertion(LockTyp.SINGLEOWNER, if(isWriterOwner) ownsForWrite(ownertyp, threadidtyp) else ownsForRead(ownertyp, threadidtyp), labelRange)),
      openranges.filter(op => op != matchingOpenrange.get))
  }

  /**
   * Exact lists first, then the "wrelease" substring, else None. For example
   * "Atomic_afs_release_dirtree#" is in neither list checked here and lacks "wrelease", so it
   * yields None and matches any acquire.
   */
  def isWriterUnlockCall(proc: Proc) : Option[Boolean] = {
    if(knownWriterUnlockCalls.exists(call => call == proc.procsym.name)) Some(true)
    else if(knownReaderUnlockCalls.exists(call => call == proc.procsym.name)) Some(false)
    else if(proc.procsym.name.contains("wrelease")) Some(true)
    else None
  }

  /**
   * Exact lists take priority over the "wacquire" substring; "Atomic_afs_racquire_dirtree#" is
   * false through the reader list.
   */
  def isWriterLockCall(proc: Proc) : Boolean = {
    if(knownWriterLockCalls.exists(call => call == proc.procsym.name)) true
    else if(knownReaderLockCalls.exists(call => call == proc.procsym.name)) false
    else proc.procsym.name.contains("wacquire")
  }

  /**
   * Mirror of isWriterLockCall: the reader list gives true, the writer list false, otherwise the
   * name must contain "racquire".
   */
  def isReaderLockCall(proc: Proc) : Boolean = {
    if(knownReaderLockCalls.exists(call => call == proc.procsym.name)) true
    else if(knownWriterLockCalls.exists(call => call == proc.procsym.name)) false
    else proc.procsym.name.contains("racquire")
  }

  /**
   * Any name containing "acquire", so both "wacquire" and "racquire" names match.
   */
  def isReaderOrWriterLockCall(proc: Proc) : Boolean = {
    proc.procsym.name.contains("acquire")
  }

  /**
   * Assumes the shape built by ownsForRead and ownsForWrite, whose first conjunct is tid ∈
   * .readers(owner): two assertions group together when owner and thread expressions are equal.
   * The group must be non-empty.
   */
  def isSameSingleOwnerAssertionGroup(assertion : LabelRangedAssertion, assertionGroup : ListBuffer[LabelRangedAssertion]) = {
    assertionGroup(0).assertion.termlist(0).termlist(1).termlist(0) == assertion.assertion.termlist(0).termlist(1).termlist(0) &&
      assertionGroup(0).assertion.termlist(0).termlist(0)== assertion.assertion.termlist(0).termlist(0)
  }

  def createComplementarySingleOwnerAssertion(assertionGroup: ListBuffer[LabelRangedAssertion], labelRanges: List[LabelRange]) : List[LabelRangedAssertion] = {
    // Recovers the owner and thread id from the first conjunct of the group's first assertion; the
    // thread id is cast to Xov and fails if it is another expression.
    val ownerTyp = assertionGroup(0).assertion.termlist(0).termlist(1).termlist(0)
    val threadIdTyp = assertionGroup(0).assertion.termlist(0).termlist(0).asInstanceOf[Xov]
    // One not-owning assertion of kind NO is made for each given label range.
    labelRanges.map(labelRange => new LabelRangedAssertion(LockTyp.NO, doesNotOwn(ownerTyp, threadIdTyp), labelRange))
  }

  def createComplementaryFunOwnerAssertion(assertionGroup: ListBuffer[LabelRangedAssertion], labelRanges: List[LabelRange]) : List[LabelRangedAssertion] = {
    // Delegates with NoOwns as the builder for key-to-owner function locks.
    AssertionUtils.createComplementaryAssertion(assertionGroup, labelRanges, NoOwns)
  }

  def createComplementaryStoreOwnerAssertion(assertionGroup: ListBuffer[LabelRangedAssertion], labelRanges: List[LabelRange]) : List[LabelRangedAssertion] = {
    // Delegates with noOwnsStore as the builder for store locks.
    AssertionUtils.createComplementaryAssertion(assertionGroup, labelRanges, noOwnsStore)
  }

}
