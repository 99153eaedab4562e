package kiv.prog

import kiv.expr._
import kiv.util._
import kiv.basic.Typeerror
import kiv.parser.{Location, PreProg, LabOperationType}
import kiv.signature.{CurrentsigFctAssertion, SigopsymsAssertion}

/* ---------------- declarations of a specification ---------------- */

/**
 * A toplevel declaration: a named procedure declaration, possibly with a contract or label. The
 * accessors that a kind of declaration does not have throw a Typeerror.
 */
abstract class Anydeclaration extends KivType with kiv.latex.LatexSequentAnydeclaration with kiv.spec.ApplyMappingAnydeclaration {
  def declname: String
  def declcomment: String
  def declprocdecl(): Procdecl = throw Typeerror(List(simpleClassName + ".declprocdecl undefined"))
  def declproc: Proc = declprocdecl().proc
  def optlabel: Option[String] = throw Typeerror(List(simpleClassName + ".optlabel undefined"))
  def optaction: Option[Expr] = throw Typeerror(List(simpleClassName + ".optaction undefined"))
  def contract: Option[Contract] = throw Typeerror(List(simpleClassName + ".contract undefined"))
  def decltype: OperationType = throw Typeerror(List(simpleClassName + ".decltype undefined"))
  def caching_spec: Option[CachingSpecification] = throw Typeerror(List(simpleClassName + ".caching_spec undefined"))
  def labdecltype: LabOperationType = throw Typeerror(List(simpleClassName + ".labdecltype undefined"))
  def annotationdeclproc: Proc = throw Typeerror(List(simpleClassName + ".annotationdeclproc undefined"))
  def declannotationlist: List[LabeledAnnotation] = throw Typeerror(List(simpleClassName + ".declannotationlist undefined"))

  def declarationp = false
  def opdeclarationp = false
  def labopdeclp = false
  def labopdeclarationp = false
  def reddeclarationp = false
  def annotationdeclarationp = false

  /** The procedure declared, its parameters and body. */
  def proc: Proc = declprocdecl().proc
  def fpl: Fpl = declprocdecl().fpl
  def prog: PExpr = declprocdecl().prog
  def procsym: kiv.basic.Sym = proc.procsym

  /** Parts of the contract and the caching specification (which must exist). */
  def pre: Expr = contract.get.pre
  def guar: Expr = contract.get.guar
  def post: Expr = contract.get.post
  def syncing: Option[Expr] = caching_spec.flatMap(_.syncing)
  def syncingcond: Option[Expr] = caching_spec.flatMap(_.syncingcond)

  def isInterface: Boolean = false
  def isInternal: Boolean = false
  def isAuxiliary: Boolean = false
  def isInitialization: Boolean = false
  def isRecovery: Boolean = false

  /** Position of the name in the source (for error messages) and the untyped body. */
  var location: Location = Location(0, 0, 0, 0)
  var preprog: PreProg = null
}

/** A plain procedure declaration. */
case class Declaration(override val declname: String, procdecl: Procdecl, override val declcomment: String) extends Anydeclaration {
  override def declprocdecl(): Procdecl = procdecl
  override def declarationp = true
}

/**
 * An operation of a data ASM: type of the operation, contract and caching specification.
 */
case class Opdeclaration(override val declname: String, override val declprocdecl: Procdecl, override val decltype: OperationType,
                         override val contract: Option[Contract], override val caching_spec: Option[CachingSpecification],
                         override val declcomment: String) extends Anydeclaration {
  /** Loader form: precondition and postcondition of an interface operation. */
  def this(declname: String, declprocdecl: Procdecl, pre: Expr, post: Expr, declcomment: String) =
    this(declname, declprocdecl, InterfaceOperation, Some(Contract(pre, kiv.signature.globalsig.bool_true, post, Nil)), None, declcomment)
  override def opdeclarationp = true
  override def isInterface: Boolean = decltype == InterfaceOperation
  override def isInternal: Boolean = decltype match {
    case InternalOperation | InternalOperation1(_, _) => true
    case _ => false
  }
  override def isAuxiliary: Boolean = decltype match {
    case AuxiliaryOperation | AuxiliaryOperation1(_) | AuxiliaryOperation2(_, _) => true
    case _ => false
  }
  override def isInitialization: Boolean = decltype.isInstanceOf[InitializationOperation]
  override def isRecovery: Boolean = decltype.isInstanceOf[RecoveryOperation]
  /** Generated operations (e.g. without ghost code) are not written by the user. */
  def isGenerated: Boolean = decltype.isInstanceOf[GeneratedOperation]

  /**
   * A plain contract has nothing established yet: its conditions count as strengthened, the
   * established ones are true and it has no atomic guards. Without contract all are true.
   */
  def strengthenedPre: Expr = contract.map(_.pre).getOrElse(kiv.signature.globalsig.true_op)
  def strengthenedGuar: Expr = contract.map(_.guar).getOrElse(kiv.signature.globalsig.true_op)
  def strengthenedPost: Expr = contract.map(_.post).getOrElse(kiv.signature.globalsig.true_op)
  def establishedPre: Expr = kiv.signature.globalsig.true_op
  def establishedGuar: Expr = kiv.signature.globalsig.true_op
  def establishedPost: Expr = kiv.signature.globalsig.true_op
  def atomicGuards: List[Expr] = Nil
}

/**
 * An operation with an (incremental) operation contract and without caching specification, as
 * the refinement of data ASMs builds them.
 */
case class Opdeclaration0(override val declname: String, override val declprocdecl: Procdecl, override val decltype: OperationType,
                          opcontract: Option[OperationContract], override val declcomment: String) extends Anydeclaration
  with kiv.dataasm.refinement.DeterminizeOpdeclaration0 with kiv.dataasm.refinement.LinearizeOpdeclaration0 {
  override def opdeclarationp = true
  override def pre: Expr = opcontract.get.pre
  override def guar: Expr = opcontract.get.guar
  override def post: Expr = opcontract.get.post
  override def isInterface: Boolean = decltype == InterfaceOperation
  override def isInitialization: Boolean = decltype.isInstanceOf[InitializationOperation]
  override def isRecovery: Boolean = decltype.isInstanceOf[RecoveryOperation]
}

/** A procedure declaration of an enrichment with a list of properties it has. */
case class Extdeclaration(override val declname: String, procdecl: Procdecl, declpropertylist: List[Any],
                          override val declcomment: String) extends Anydeclaration {
  override def declprocdecl(): Procdecl = procdecl
}

/** An operation of an automaton specification: optional label and action. */
case class LabOpdecl(override val declname: String, override val optlabel: Option[String], override val declprocdecl: Procdecl,
                     override val labdecltype: LabOperationType, override val optaction: Option[Expr],
                     override val contract: Option[Contract], override val declcomment: String) extends Anydeclaration {
  override def labopdeclp = true
}

/** Declares redproc as the reduction of proc (with auxiliary variables and properties). */
case class Reddeclaration(override val declname: String, redproc0: Proc, redproc: Proc, auxvars: List[Xov],
                          properties: List[Expr], override val declcomment: String) extends Anydeclaration {
  override def reddeclarationp = true
  override def declproc: Proc = redproc0
  override def proc: Proc = redproc0
}

/* ---------------- operation types ---------------- */

abstract class OperationType extends KivType {
  /** The thread an (internal) operation runs in, if fixed. */
  def threadId: Option[Expr] = None
  def isInitialization: Boolean = this.isInstanceOf[InitializationOperation]
}

case object InterfaceOperation extends OperationType {
  def InterfaceOperation: OperationType = this
}

/** An internal operation of a thread (threadId if given), that must not block when runsWhen holds. */
case class InternalOperation1(runsWhen: Expr, override val threadId: Option[Expr]) extends OperationType

/** Auxiliary operations: with or without (the named or, if none named, all) invariants. */
abstract class AuxiliaryOperation0 extends OperationType {
  def withInvariants: Boolean
  def invariantNames: List[String]
}

/** Why an operation was generated. */
abstract class GenerationReason extends KivType
/** The operation is sourceProc with the ghost code removed. */
case class GhostcodeRemoval(sourceProc: Proc) extends GenerationReason
/** An operation generated by the system, not written by the user. */
case class GeneratedOperation(reason: GenerationReason) extends OperationType

/** The initialization of a data ASM, applicable when condition holds. */
case class InitializationOperation(condition: Expr) extends OperationType

/** The recovery after a crash, applicable when condition holds. */
case class RecoveryOperation(condition: Expr) extends OperationType

/** What an operation caches and when it synchronises. */
case class CachingSpecification(syncing: Option[Expr], syncingcond: Option[Expr], caching: Option[Expr]) extends KivType

object CachingSpecification {
  /** Older files store the expressions directly, newer ones as options. */
  def convertToExprOption(field: Any): Option[Expr] = field match {
    case null => None
    case o: Option[_] => o.asInstanceOf[Option[Expr]]
    case e: Expr => Some(e)
    case l: List[_] => l.asInstanceOf[List[Expr]].headOption
  }
}

/** Which labels an automaton reduction keeps. */
object LabelOptions extends Enumeration {
  type LabelOptions = Value
  val OnlyTL = Value
}

/* ---------------- assertions ---------------- */

/** Where an assertion is valid: in all proofs, in some specifications or in some proofs. */
abstract class AssertionScope extends KivType
case object UniversalScope extends AssertionScope
case class SpecScope(specNames: List[String]) extends AssertionScope
case class ProofScope(proofNames: List[String]) extends AssertionScope

abstract class Assertion extends KivType with LegalAssertion with CurrentsigFctAssertion with SigopsymsAssertion {
  def scope: AssertionScope
  def cutfma: Expr = throw Typeerror(List(simpleClassName + ".cutfma undefined"))
  def invariant: Expr = throw Typeerror(List(simpleClassName + ".invariant undefined"))

  def cutassertp = false
  def gencutassertp = false
  def establishassertp = false
  def assumeassertp = false
  def anycutassertp = false
  def invassertp = false
  def assumeinvassertp = false
  def wfassertp = false
  def structassertp = false
  def callassertp = false
  def skipcallassertp = false
  def contractassertp = false

  /** The expressions the assertion consists of. */
  def assertionexprs: List[Expr] = this match {
    case a: InvariantAssertion => a.invariant :: a.exceptions.map(_.fma) ::: a.optwfbound.toList
    case a: AssumeInvariantAssertion => a.invariant :: a.exceptions.map(_.fma) ::: a.optwfbound.toList
    case a: WfAssertion => List(a.wfbound)
    case a: StructAssertion => List(a.structbound)
    case a: ContractAssertion => a.followupAssert.flatMap(_.assertionexprs)
    case _: CallAssertion | _: SkipCallAssertion => Nil
    case _ => List(cutfma)
  }

  def allvrs(vars: List[Xov]): List[Xov] = assertionexprs.foldLeft(vars)((vs, e) => e.allvrs(vs))

  /** The assertion with f applied to its expressions. */
  def map_assertionexprs(f: Expr => Expr): Assertion = {
    def exs(es: List[ExceptionSpecification]): List[ExceptionSpecification] = es.map {
      case OpExceptionSpecification(op, fma) => OpExceptionSpecification(op, f(fma))
      case DefaultExceptionSpecification(fma) => DefaultExceptionSpecification(f(fma))
      case e => e
    }
    this match {
      case CutAssertion(s, c) => CutAssertion(s, f(c))
      case GenCutAssertion(s, c) => GenCutAssertion(s, f(c))
      case EstablishAssertion(s, c) => EstablishAssertion(s, f(c))
      case AssumeAssertion(s, c) => AssumeAssertion(s, f(c))
      case InvariantAssertion(s, i, es, ob) => InvariantAssertion(s, f(i), exs(es), ob.map(f))
      case AssumeInvariantAssertion(s, i, es, ob) => AssumeInvariantAssertion(s, f(i), exs(es), ob.map(f))
      case WfAssertion(s, b) => WfAssertion(s, f(b))
      case StructAssertion(s, b) => StructAssertion(s, f(b))
      case a: ContractAssertion => a.copy(followupAssert = a.followupAssert.map(_.map_assertionexprs(f)))
      case _ => this
    }
  }
  def ap_morphism(morphism: kiv.spec.Morphism): Assertion = map_assertionexprs(_.ap_morphism(morphism))
  def ap_hmap(hmap: scala.collection.mutable.Map[kiv.signature.Sigentry, kiv.spec.MappedSym]): Assertion =
    map_assertionexprs(_.ap_hmap_fma(hmap))
  /** The variables of the assertion. */
  def vars: List[Xov] = assertionexprs.foldLeft(List[Xov]())((vs, e) => e.vrs(vs))
}

/** cut assertion: cutfma holds here */
case class CutAssertion(override val scope: AssertionScope, override val cutfma: Expr) extends Assertion {
  override def cutassertp = true
  override def anycutassertp = true
}

/** invariant of the enclosing loop (or the procedure), with exception conditions and a bound */
case class InvariantAssertion(override val scope: AssertionScope, override val invariant: Expr,
                              exceptions: List[ExceptionSpecification], optwfbound: Option[Expr]) extends Assertion {
  override def invassertp = true
}

/** the wellfounded bound wfbound decreases */
case class WfAssertion(override val scope: AssertionScope, wfbound: Expr) extends Assertion {
  override def wfassertp = true
}

/** the structural bound structbound decreases */
case class StructAssertion(override val scope: AssertionScope, structbound: Expr) extends Assertion {
  override def structassertp = true
}

/** the following call is to be unfolded */
case class CallAssertion(override val scope: AssertionScope) extends Assertion {
  override def callassertp = true
}

/** the following call is to be skipped (its contract is used) */
case class SkipCallAssertion(override val scope: AssertionScope) extends Assertion {
  override def skipcallassertp = true
}

/** the following call is to be replaced by the contract lemma lemmaname of specname */
case class ContractAssertion(override val scope: AssertionScope, specname: Option[String], instname: Option[String],
                             lemmaname: String, inst: kiv.instantiation.Instlist, followupAssert: List[Assertion]) extends Assertion {
  override def contractassertp = true
}
object ContractAssertion {
  /** Loader form: the follow up is an optional assertion. */
  def apply(scope: AssertionScope, specname: Option[String], instname: Option[String], lemmaname: String,
            inst: kiv.instantiation.Instlist, followup: Option[Any]): ContractAssertion =
    new ContractAssertion(scope, specname, instname, lemmaname, inst, followup.toList.collect { case a: Assertion => a })
}
