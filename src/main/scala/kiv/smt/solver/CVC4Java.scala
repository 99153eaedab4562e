//Remark: in InstOp a syntactic numeral is translated to the numeral itself. This implements an overloading.

package kiv.smt.solver

import edu.nyu.acsys.CVC4.DatatypeConstructor
import edu.nyu.acsys.CVC4.DatatypeUnresolvedType
import edu.nyu.acsys.CVC4.ExprManager
import edu.nyu.acsys.CVC4.Kind
import edu.nyu.acsys.CVC4.Rational
import edu.nyu.acsys.CVC4.SExpr
import edu.nyu.acsys.CVC4.SmtEngine
import edu.nyu.acsys.CVC4.Type
import edu.nyu.acsys.CVC4.vectorDatatype
import edu.nyu.acsys.CVC4.vectorExpr
import edu.nyu.acsys.CVC4.vectorType
import kiv.basic.{Brancherror, Stoperror, Typeerror, Usererror}
import kiv.config
import kiv.expr._
import kiv.expr.FormulaPattern.{Con, Dis, Equal, Equiv, False, Imp, Ite, Neg, True}
import kiv.expr.FormulaPattern.Int.{Div, Greater, GreaterEq, Less, LessEq, Minus, MinusOne, Mod, Mult, Plus, PlusOne, UnaryMinus}
import kiv.lemmabase.Lemmainfo
import kiv.printer.prettyprint._
import kiv.signature.globalsig
import kiv.smt.DatatypeSorter.{ArrayNode, DatatypeNode, ListNode}
import kiv.smt._
import kiv.smt.SMTSolver.{Features, Output, RuntimeOptions}
import scala.concurrent.ExecutionContext.Implicits.global

import scala.collection.immutable.{Map, Set}
import scala.collection.mutable
import scala.util.{Failure, Success}

/**
  * This object provides a smt object for interaction with the required SMT solver CVC4. The interaction is done via the
  * given Java interface to CVC4.
  *
  * It is strongly advised to read the SMTSolver documentation, in order to understand the architecture.
  */
object CVC4Java extends SMTSolver {
  /** {@inheritDoc} */
  override def features: Set[Features.Value] = Set(
    Features.FreeDatatypes,
    Features.LinearArithmetic,
    Features.NonlinearArithmetic,
    Features.Lists,
    Features.Model,
    Features.UnsatCore)

  // integer operations
  val allintOps: List[Op] = List(globalsig.int_succ_rop, globalsig.int_pred_rop, globalsig.int_unary_sub_rop,
    globalsig.int_abs_rop, globalsig.int_add_rop, globalsig.int_sub_rop,
    globalsig.int_less_rop, globalsig.int_greater_rop,
    globalsig.int_lesseq_rop, globalsig.int_greatereq_rop,
    globalsig.int_pmod_rop, globalsig.int_pdiv_rop, globalsig.int_mult_rop)

  //load JNI library
  private lazy val load = {
    // A lazy val whose initializer throws is not marked as initialized, so a later call checks the
    // path again instead of keeping the failure.
    if(!checkAvailability)
      throw new Usererror(List("The Java interface to CVC4 is not available, please set the environment variable \"" + config.environment.SMT_LIBCVC4JAVA_PATH + "\""))

    // The get cannot fail here because the availability check above has just passed.
    val libraryPath = config.LibCVC4JavaPath.get.getAbsoluteFile.getPath
    println("smt: loading " + libraryPath);
    System.load(libraryPath)
  }

  /** {@inheritDoc} */
  def checkAvailability(): Boolean = config.LibCVC4JavaPath != None

  /**
   * Checks whether the combination of basic expression respectively their axioms
   * is satisfiable w.r.t. the underlying smt solver.
   * @param goal the goal to be proven as an abstract expression
   * @param goalname the name of the goal to be checked
   * @param uninterpretedSorts list of uninterpreted sorts to be included for the satisfiability check
   * @param uninterpretedOps list of uninterpreted operation to be included for the satisfiability check
   * @param axioms list containing for each axiom its name and its representation as an abstract expression
   * @param unconstrainedArrayInstances All unconstrained (abstract) array instances
   * @param listInstances All list instances
   * @param runtimeOptions Set of runtime options to customize the solver behavior
   * @param timeout Timeout value
   * @return an (empty) information string and the actual output
  **/
  override def checkSatisfiability(goal: Expr, goalname: String, uninterpretedSorts: Set[Sort], uninterpretedOps: Set[Op],
               axioms: List[(KIVLemmaName, Lemmainfo)], dataTypes: List[Datatype], unconstrainedArrayInstances: List[UnconstrainedArrayInstance],
               listInstances: List[ListInstance], runtimeOptions: Set[RuntimeOptions.Type], timeout: Int): (String, SMTSolver.Output) = {
    // Forces the one-time loading of the native library before any CVC4 object is created. The
    // CVC4 Java classes need it to be loaded first.
    load
    // set up a fresh engine with all sorts and operations
    val cxtWrapper = EngineWrapper.initialize(uninterpretedSorts, uninterpretedOps, dataTypes,
      unconstrainedArrayInstances, listInstances, runtimeOptions, timeout)
    try {
      for(axiom <- axioms) {
        try {
          cxtWrapper.addAxiom(axiom._1, axiom._2, goalname)
        }
        catch {
          // Replaces the failure with one that names the axiom and prints its formula, so a bad
          // axiom can be found among many.
          case ex: Throwable => throw new edu.nyu.acsys.CVC4.Exception("in axiom " + axiom._1 + ": " + xpp(axiom._2.thelemma))
        }
      }
      // The engine is reset even when the check throws; the exception still reaches the caller.
      val output: Output = try {
        cxtWrapper.checkSatGoal(goal)
      }
      finally cxtWrapper.reset()

      val info = ""
      return (info, output)
    }
  }

  private def toTypeVector(typArray: Array[Type]): vectorType = {
    /** build up a ready to use vector of types **/
    var typs: vectorType = new vectorType()
    typArray.foreach{ arg => {
      typs.add(arg)
    }}
    return typs
  }

  /**Factory for objects of the inner class [[EngineWrapper]], setting up a CVC4 engine with the given options.
    *It uses the DatatypeSorter to compute the correct order for the datatype definitions.
  */
  private object EngineWrapper {
    /**
     * Convenience constructor creating a new [[EngineWrapper]] to be use for a new verification goal.
     * @param uninterpretedSorts List of uninterpreted sorts to be included
     * @param uninterpretedOps List of uninterpreted operations to be included
     * @param dataTypes List of inductive datatypes to be included
     * @param listInstances List of list instances to be included
     * @param runtimeOptions Set of runtime options to customize the solver behavior
     * @param timeout Timeout value
     */
    def initialize(uninterpretedSorts: Set[Sort], uninterpretedOps: Set[Op], dataTypes: List[Datatype],
                   unconstrainedArrayInstances: List[UnconstrainedArrayInstance], listInstances: List[ListInstance],
                   runtimeOptions: Set[RuntimeOptions.Type], timeout: Int): EngineWrapper = {
      /*activate model generation when goal is assumed satisfiable*/
      val assumeSat = runtimeOptions contains RuntimeOptions.AssumeSatisfiable
      // A model is produced only when the goal is assumed satisfiable. Unsat cores and E-matching
      // are used only in the opposite case, so the two modes never overlap.
      val modelActivated = assumeSat
      val model_param = modelActivated
      val unsat_core_param = !assumeSat
      /*create temporary file for tracing E-matching*/
      val doTrace = runtimeOptions contains RuntimeOptions.TraceQI
      val traceFile = if (doTrace) Some(java.nio.file.Files.createTempFile("z3trace", ".log")) else None
      val auto_config = false

      /*solver options*/
      val config = Map("tlimit" -> new SExpr(timeout),
        "produce-models" -> new SExpr(model_param),
        "produce-unsat-cores" -> new SExpr(unsat_core_param),
        "e-matching" -> new SExpr(!assumeSat),
        "macros-quant" -> new SExpr(true))

      val exprManager = new ExprManager()
      val smtEngine = new SmtEngine(exprManager)
      // All options are set before anything is declared or asserted on the engine.
      config.map(f => smtEngine.setOption(f._1, f._2))

      val wrapper = new EngineWrapper(exprManager, smtEngine, traceFile, modelActivated)
      // Bool and int are mapped first; addSort, addDatatype and addOp look sorts up in sortmap and
      // fail on a missing entry.
      wrapper.addPredefinedSorts()
      for(sort <- uninterpretedSorts) {
        wrapper.addSort(sort)
      }

      // DatatypeSorter fixes the order so that every sort used by a datatype, array or list is
      // already in sortmap when it is added.
      val complexSortNodes = DatatypeSorter(dataTypes, unconstrainedArrayInstances, listInstances)
      for(node <- complexSortNodes) {
        node match {
          case DatatypeNode(datatype) => wrapper.addDatatype(datatype)
          case ArrayNode(array) => wrapper.addArraySort(array)
          case ListNode(list) => wrapper.addListSort(list)
        }
      }
      // Operations come last because their argument and result sorts must all be in sortmap.
      for(op <- uninterpretedOps)
        wrapper.addOp(op)
      wrapper
    }
  }

  /**
   * The maps start empty. All but varmap are filled only through initialize and are then read by
   * ToCVC4Expr, which fills varmap itself.
   */
  private class EngineWrapper private (private[this] val exprManager: ExprManager,
                               final val smtEngine: SmtEngine,
                               val tracefile: Option[java.nio.file.Path],
                               val modelActivated: Boolean,
                               //maps a sort to the CVC4 sort,
                               //bool and int are predefined
                               private[this] val sortmap: mutable.Map[Sort, Type] = mutable.Map(),
                               //maps an operation to the CVC4 expression
                               private[this] val opmap: mutable.Map[Op, edu.nyu.acsys.CVC4.Expr] = mutable.Map(),
                               private[this] val revnamemap: mutable.Map[String, Op] = mutable.Map(),
                               //for array instances
                               private[this] val selectset: mutable.Set[Op] = mutable.Set(),
                               private[this] val storeset: mutable.Set[Op] = mutable.Set(),
                               //for datatype constructors and selectors, whose terms are in opmap
                               private[this] val constructorset: mutable.Set[Op] = mutable.Set(),
                               private[this] val selectorset: mutable.Set[Op] = mutable.Set(),
                               //for list instances
                               nilops: mutable.Set[NumOp] = mutable.Set(),
                               oneops: mutable.Set[Op] = mutable.Set(),
                               appendops: mutable.Set[Op] = mutable.Set(),
                               lengthops: mutable.Set[Op] = mutable.Set(),
                               prefixops: mutable.Set[Op] = mutable.Set(),
                               postfixops: mutable.Set[Op] = mutable.Set(),
                               extractops: mutable.Set[Op] = mutable.Set(),
                               indexofops: mutable.Set[Op] = mutable.Set(),
                               atops: mutable.Set[Op] = mutable.Set(),
                               containsops: mutable.Set[Op] = mutable.Set(),
                               private[this] val nilmap: mutable.Map[NumOp, edu.nyu.acsys.CVC4.Expr] = mutable.Map(),
                               private[this] val consmap: mutable.Map[Op, edu.nyu.acsys.CVC4.Expr] = mutable.Map(),
                               private[this] val headmap: mutable.Map[Op, edu.nyu.acsys.CVC4.Expr] = mutable.Map(),
                               private[this] val tailmap: mutable.Map[Op, edu.nyu.acsys.CVC4.Expr] = mutable.Map(),
                               private[this] val axiommap: mutable.Map[edu.nyu.acsys.CVC4.Result, KIVLemmaName] = mutable.Map(),
                               // for char insances
                               private[this] val charmap: mutable.Map[Numstring, edu.nyu.acsys.CVC4.Expr] = mutable.Map(),
                               //maps a variable to its constant, or to the bound variable of the quantifier being translated
                               private[this] val varmap: mutable.Map[Xov, edu.nyu.acsys.CVC4.Expr] = mutable.Map()) {
    /**
     * Resets context so that the smt engine can be reused afterwards
     */
    def reset() { smtEngine.reset() }

    /**
     * Adds a new axiom to the smt engine by translating it first.
     * @param name Name of the axiom
     * @param linfo lemmainfo of the axiom
     * @param goalname name of the current goal
     */
    def addAxiom(name: KIVLemmaName, linfo: Lemmainfo, goalname: String) {
      val linfopattern = ToolBox.patterns(linfo.thelemma)
      println("axiom " + name +": "+ xpp(linfo.thelemma)+ " with pattern " + linfopattern)
      val axfma = ToolBox.closedFormula(linfo.thelemma)
      val lemmaid = name.LemmaId
      val formula = ToCVC4Expr(axfma, lemmaid, linfopattern)
      System.out.println("Axiom "+ lemmaid +":"+formula.toString())
      val result = smtEngine.assertFormula(formula)
      // Keeps the assertion result next to the lemma name for each axiom.
      axiommap+=(result-> name)
    }

    import concurrent._
    import concurrent.duration._

    /** Asserts the goal and runs the satisfiability check of the currently loaded formulas.
      */
    def checkSatGoal(goal: Expr): SMTSolver.Output = {
      val formula = ToCVC4Expr(goal)
      System.out.println("Goal:"+formula.toString())
      smtEngine.assertFormula(formula)

      //execute solver interaction in separate thread to allow interruption
      val z3Future = Future {smtEngine.checkSat()}

      // wait until the future is completed; on interruption the check is interrupted and the stop reported after it
      var interrupted = false
      while(!z3Future.isCompleted) {
        try {
          Await.ready(z3Future, Duration.Inf)
        } catch {
          case e: InterruptedException =>
            smtEngine.interrupt()
            interrupted = true
        }
      }
      if (interrupted) throw Stoperror

      val result1 = z3Future.value.get
      result1 match{
        case Failure(e) => throw e
        case Success(res) =>
          // without unsat core or model the answer is the verdict alone
          val status = res.isSat match {
            case edu.nyu.acsys.CVC4.Result.Sat.UNSAT => SMTSolver.ReturnStatus.ProvedWithoutProof
            case edu.nyu.acsys.CVC4.Result.Sat.SAT => SMTSolver.ReturnStatus.Counterexample
            case _ => SMTSolver.ReturnStatus.Unknown
          }
          Output(status, ProcessResult(Some(0), List(res.toString), Nil, 0))
      }
    }





    /**
     * The pattern arguments apply only to the outermost quantifier. Recursive calls use the
     * defaults, so nested quantifiers never get patterns.
     */
    private def ToCVC4Expr(e: Expr, toplevelAllQuantifierId: Option[String] = None,
                           toplevelQuantifierPattern: List[kiv.expr.Expr] = Nil,
                           toplevelQuantifierNoPattern: List[kiv.expr.Expr] = Nil): edu.nyu.acsys.CVC4.Expr = e match {
      case All(vl, fma) => {
        val boundVariables = vl.map(x => exprManager.mkBoundVar(x.xovsym.name, sortmap(x.typ.toSort)))
        // In the formula and the patterns vl stand for the bound variables; outer bindings come back after.
        val outer = vl.map(varmap.get)
        varmap ++= vl.zip(boundVariables)
        val formula = (ToCVC4Expr(fma))
        val boundvars = new vectorExpr()
        boundVariables.foreach(f => boundvars.add(f))
        val boundvarlist = exprManager.mkExpr(Kind.BOUND_VAR_LIST, boundvars)
        val patternvec = new vectorExpr()

        val pattern = if (toplevelQuantifierPattern==Nil) null else
          // Each pattern term becomes its own INST_PATTERN, so several terms act as alternative
          // triggers, not as one multi-term trigger.
          toplevelQuantifierPattern.map(x => exprManager.mkExpr(Kind.INST_PATTERN, ToCVC4Expr(x, None, Nil)))
          vl.zip(outer).foreach { case (x, Some(v)) => varmap += x -> v case (x, None) => varmap -= x }
          System.out.println(pattern)
          if(pattern != null){
          pattern.foreach(f => patternvec.add(f))
          val patternlist = exprManager.mkExpr(Kind.INST_PATTERN_LIST, patternvec)
            System.out.println(patternlist.toString)
          val forAllExpr= exprManager.mkExpr(Kind.FORALL, boundvarlist, formula, patternlist)
          System.out.println(forAllExpr.toString)
          forAllExpr
        }
        else
          exprManager.mkExpr(Kind.FORALL, boundvarlist, formula)
      }
      case Ex(vl, fma) => {
        val boundVariables = vl.map(x => exprManager.mkBoundVar(x.xovsym.name, sortmap(x.typ.toSort)))
        val outer = vl.map(varmap.get)
        varmap ++= vl.zip(boundVariables)
        val formula = (ToCVC4Expr(fma))
        vl.zip(outer).foreach { case (x, Some(v)) => varmap += x -> v case (x, None) => varmap -= x }
        val boundvars = new vectorExpr()
        boundVariables.foreach(f => boundvars.add(f))
        val boundvarlist = exprManager.mkExpr(Kind.BOUND_VAR_LIST, boundvars)
        exprManager.mkExpr(Kind.EXISTS, boundvarlist, formula)
      }
      case True() => exprManager.mkConst(true)
      case False() => exprManager.mkConst(false)
      case Con(fma1, fma2) => exprManager.mkExpr(Kind.AND, ToCVC4Expr(fma1), ToCVC4Expr(fma2))
      case Dis(fma1, fma2) => exprManager.mkExpr(Kind.OR, ToCVC4Expr(fma1), ToCVC4Expr(fma2))
      case Imp(fma1, fma2) => exprManager.mkExpr(Kind.IMPLIES, ToCVC4Expr(fma1), ToCVC4Expr(fma2))
      // Equivalence is encoded as equality between two Boolean terms.
      case Equiv(fma1, fma2) => exprManager.mkExpr(Kind.EQUAL, ToCVC4Expr(fma1), ToCVC4Expr(fma2))
      // This case must stay before the plain Neg case, or double negations would be translated
      // literally.
      case Neg(Neg(fma)) => ToCVC4Expr(fma)
      case Neg(fma) => exprManager.mkExpr(Kind.NOT, ToCVC4Expr(fma))
      case Equal(lhs, rhs) => exprManager.mkExpr(Kind.EQUAL, ToCVC4Expr(lhs), ToCVC4Expr(rhs))
      case Ite(bxp, either, or) =>
        exprManager.mkExpr(Kind.ITE, ToCVC4Expr(bxp), ToCVC4Expr(either), ToCVC4Expr(or))
      //Theory of integers
      case Less(lhs, rhs) => exprManager.mkExpr(Kind.LT, ToCVC4Expr(lhs), ToCVC4Expr(rhs))
      case LessEq(lhs, rhs) => exprManager.mkExpr(Kind.LEQ, ToCVC4Expr(lhs), ToCVC4Expr(rhs))
      case Greater(lhs, rhs) => exprManager.mkExpr(Kind.GT, ToCVC4Expr(lhs), ToCVC4Expr(rhs))
      case GreaterEq(lhs, rhs) => exprManager.mkExpr(Kind.GEQ, ToCVC4Expr(lhs), ToCVC4Expr(rhs))
      case PlusOne(n) =>
        // For example, succ(4) becomes 4 + 1.
        exprManager.mkExpr(Kind.PLUS, ToCVC4Expr(n), exprManager.mkConst(new Rational(1))) //succ(n) as n + 1
      case Plus(lhs, rhs) => exprManager.mkExpr(Kind.PLUS, ToCVC4Expr(lhs), ToCVC4Expr(rhs))
      case UnaryMinus(n) => exprManager.mkExpr(Kind.UMINUS, ToCVC4Expr(n))
      case MinusOne(n) =>
        exprManager.mkExpr(Kind.MINUS, ToCVC4Expr(n), exprManager.mkConst(new Rational(1)))
      case Minus(lhs, rhs) => exprManager.mkExpr(Kind.MINUS, ToCVC4Expr(lhs), ToCVC4Expr(rhs))
      case Mult(lhs, rhs) => exprManager.mkExpr(Kind.MULT, ToCVC4Expr(lhs), ToCVC4Expr(rhs))
      case Div(lhs, rhs) => towardZero(Kind.INTS_DIVISION, ToCVC4Expr(lhs), ToCVC4Expr(rhs))
      case Mod(lhs, rhs) => towardZero(Kind.INTS_MODULUS, ToCVC4Expr(lhs), ToCVC4Expr(rhs))
      // Array and list operations are recognized before the general lookup in opmap. select takes
      // (array, index), store takes (array, index, value), cons takes (head, tail), and head and
      // tail take the list.
      case Ap(InstOp(op: Op, _), termlist) => {
        val cvc4terms = termlist.map(x => ToCVC4Expr(x, None))
        if (selectset.contains(op))
          exprManager.mkExpr(Kind.SELECT, cvc4terms(0), cvc4terms(1))
        else if (storeset.contains(op))
          exprManager.mkExpr(Kind.STORE, cvc4terms(0), cvc4terms(1), cvc4terms(2))
        else if (consmap.contains(op))
          exprManager.mkExpr(Kind.APPLY_CONSTRUCTOR, consmap(op), cvc4terms(0), cvc4terms(1))
        else if (headmap.contains(op))
          exprManager.mkExpr(Kind.APPLY_SELECTOR, headmap(op), cvc4terms.head)
        else if (tailmap.contains(op))
          exprManager.mkExpr(Kind.APPLY_SELECTOR, tailmap(op), cvc4terms.head)
        else {
          val cvc4fct = opmap.get(op) match {
            case Some(op) => op
            case None => throw Usererror("Could not find operation " + xpp(op) + ": " + xpp(op.typ) + " in expression " + xpp(e) + "")
          }

          val termsvec = new vectorExpr()
          cvc4terms.foreach(f => termsvec.add(f))
          System.out.println(cvc4terms.toString())
          val kind = if (constructorset.contains(op)) Kind.APPLY_CONSTRUCTOR else if (selectorset.contains(op)) Kind.APPLY_SELECTOR else Kind.APPLY_UF
          val aplyExpr =  exprManager.mkExpr(kind, cvc4fct,  termsvec)
          System.out.println(aplyExpr)
          aplyExpr
        }
      }
      //operations without arguments
      case InstOp(op: Op, _) => {
        // A constant with a function type is rejected. List nil and constant datatype constructors
        // are applied as constructors, other constants are their variables.
          if (op.typ.funtypep)
            throw Usererror("ToCVC4Expr: Lonely operation with function type")
          else if (nilmap.contains(op))
            exprManager.mkExpr(Kind.APPLY_CONSTRUCTOR, nilmap(op))
          else if(constructorset.contains(op))
            exprManager.mkExpr(Kind.APPLY_CONSTRUCTOR, opmap(op))
          else if(opmap.contains(op))
            opmap(op)
          else
            throw Typeerror("Could not find operation "+op.opsym.name+":"+op.typ)
      }
      // integer constants
      case InstOp(op:Numint,_) if kiv.signature.globalsig.int_type == op.typ =>
        // Goes through the decimal string so integers of any size are kept exactly, for example
        // 12345678901234567890.
        exprManager.mkConst(new Rational(op.numint.toString))

      // Each char must have been registered as a datatype constructor in charmap, otherwise the
      // lookup throws.
      case InstOp(numstring: Numstring, _) if globalsig.char_type == numstring.typ =>
        //chars
        exprManager.mkExpr(Kind.APPLY_CONSTRUCTOR, charmap(numstring))
      case InstOp(numstring: Numstring, _) if globalsig.string_type == numstring.typ =>
        val value = numstring.numstring
        // For example, "ab" becomes 'a' + "b", then 'a' + ('b' + ""). The final "" is the
        // constructor that addDatatype enters in nilmap.
        if (value == "") exprManager.mkExpr(Kind.APPLY_CONSTRUCTOR, nilmap(numstring))
        else {
          val ap = Ap(FormulaPattern.String.Append.op.toInstOp, List(InstOp(new Numstring(value.head.toString, kiv.signature.globalsig.char_type), kiv.signature.globalsig.char_type),
            InstOp(new Numstring(value.tail, kiv.signature.globalsig.string_type), kiv.signature.globalsig.string_type)))
          ToCVC4Expr(ap)
        }
      case xov:Xov =>
        varmap.getOrElseUpdate(xov, exprManager.mkVar(xov.xovsym.name, sortmap(xov.typ.toSort)))
      case Numexpr(e) => ToCVC4Expr(e)
    }

    /**
     * Integer division and modulo of the prover round toward zero, those of the solver do not: a
     * negative dividend n gives -(kind (-n) m), for example -7 / 2 = -(7 div 2) = -3 and -7 % 2 = -1.
     */
    private def towardZero(kind: Kind, n: edu.nyu.acsys.CVC4.Expr, m: edu.nyu.acsys.CVC4.Expr) =
      exprManager.mkExpr(Kind.ITE, exprManager.mkExpr(Kind.LT, n, exprManager.mkConst(new Rational(0))),
        exprManager.mkExpr(Kind.UMINUS, exprManager.mkExpr(kind, exprManager.mkExpr(Kind.UMINUS, n), m)), exprManager.mkExpr(kind, n, m))

    //predefinedsort
    private def addPredefinedSorts() {
      // These builtin types let addSort and addDatatype skip bool and int.
      sortmap+= (globalsig.bool_sort -> exprManager.booleanType)
      sortmap+=(globalsig.int_sort -> exprManager.integerType)
    }

    private def addSort(sort: Sort): Unit = sort match {
      case globalsig.bool_sort =>
      case globalsig.int_sort =>
      case _ => {
        // other SortConsts, note: this does not include sort instances or sort constructor instances.
        val cvc4sort = exprManager.mkSort(sort.sortsym.name)
        sortmap += sort -> cvc4sort
      }
    }

    private def addDatatype(dataType: kiv.smt.Datatype) {
      // A datatype group that contains bool or int is skipped entirely, because both sorts are
      // builtin.
      if (dataType.sorts.contains(globalsig.bool_sort) || dataType.sorts.contains(globalsig.int_sort)) return
      assert(dataType.freely)
      val sortList = dataType.sorts.toList
      val constructorsMap = dataType.constructors.groupBy(c => c.sort) // Map from sort -> Set[Constructor]
      var constructorToCVC4 = Map[Constructor, DatatypeConstructor]()
      var selectorNames = List[String]()
      var constructorsList = for(sort <- sortList) yield {
        val constructors = constructorsMap(sort)
        var usedconstrnames = List[String]()
        (sort, (for(constructor <- constructors) yield {
          selectorNames =
            // Without declared selectors, each argument still gets a name built from its type.
            if(constructor.isConst) List[String]()
            else if(constructor.selectors == None) (for(typ <- constructor.constrop.typ.typelist) yield "blabla"+typ)
            else (for(op <- constructor.selectors.get) yield op.opsym.name)
          // An argument sort from the same mutual group gets null plus its index in sortList and
          // is resolved by name later. Any other sort must already be in sortmap; its index 0 is
          // never read.
          val (selectorSorts, selectorSortRefs) = if(constructor.isConst) (List[Type](), List[Int]()) else (for(typ <- constructor.constrop.typ.typelist) yield {
            val sort = typ.toSort
            val sortRefIndex = sortList.indexOf(sort)
            if(sortRefIndex != -1)
              (null, sortRefIndex) // currently processed sort, resolve later
            else
              (sortmap(sort), 0) // already known sort
          }).unzip
          val selectorInfo = selectorNames.zip(selectorSorts.zip(selectorSortRefs))
          val opstring = constructor.constrop match {
            case op: kiv.expr.Op => op.opsym.name
            // Char constructors are named in quotes, for example 'a'. The empty string is named
            // "".
            case numstring@Numstring(_, globalsig.char_type) => "'" + numstring.numstring + "'"
            case Numstring("", globalsig.string_type) =>"\"\""
            case _ => throw new Brancherror
          }
          var cvc4constrname: String = opstring
          var i  = 0
          // Names are made unique within one sort: a second "c" becomes "c0", a third "c1".
          while( usedconstrnames. contains(cvc4constrname)){
            cvc4constrname = opstring+i.toString
            i=i+1
          }
          usedconstrnames ::= cvc4constrname
          val cvc4Constructor = new DatatypeConstructor(cvc4constrname)
          selectorInfo.map{ selector =>
            if(selector._2._1 != null)
              cvc4Constructor.addArg(selector._1, selector._2._1)
            else
              // The unresolved type uses the sort string, the same name given to the Datatype
              // below, so mkMutualDatatypeTypes can match them.
              cvc4Constructor.addArg(selector._1, new DatatypeUnresolvedType(sortList(selector._2._2).sortstring))
          }
          constructorToCVC4 += constructor -> cvc4Constructor
          cvc4Constructor
        }).toArray)
      }

      val vecdatatypespecs:vectorDatatype = new vectorDatatype()
      var counter=0
      for(sort <- sortList) yield{
        val cvc4datasepc = new edu.nyu.acsys.CVC4.Datatype(sort.sortstring)

        val constructors = constructorsMap.get(sort)
        constructors.foreach(set => set.foreach(constructor => cvc4datasepc.addConstructor(constructorToCVC4(constructor))))

        vecdatatypespecs.add(cvc4datasepc)
        counter = counter+1
      }

      // The returned types are in the same order as the specs, so entry i belongs to sortList(i).
      val vecdatatypes= exprManager.mkMutualDatatypeTypes(vecdatatypespecs)
      for(i <- 0 to counter-1)
        sortmap+= (sortList(i) -> vecdatatypes.get(i))

      // lookup table for all constructors and selectors, taken from the resolved datatypes
      for((constructor, cvc4Constructor) <- constructorToCVC4) {
        val resolved = vecdatatypes.get(sortList.indexOf(constructor.sort)).getDatatype.get(cvc4Constructor.getName)
        val cvc4op = resolved.getConstructor()
        constructor.constrop match {
          case op: Op                         => opmap        += op  -> cvc4op; constructorset += op
          case numstring@Numstring(_, globalsig.char_type) =>
            charmap += numstring -> cvc4op
          case numstring@Numstring("", globalsig.string_type) => nilmap += numstring -> cvc4op
          case _ => throw new Brancherror
        }
        if(constructor.selectors != None) {
          // Selectors are looked up by the KIV selector names that were passed to addArg above.
          val selectors = for(name <- constructor.selectors.get.map(_.opsym.name)) yield resolved.getSelector(name)
          for(p <- constructor.selectors.get.zip(selectors))
            opmap += p
          selectorset ++= constructor.selectors.get
        }
      }
    }

    private def addArraySort(arrayType: UnconstrainedArrayInstance) {
      // The index and element sorts must already be in sortmap.
      val cvc4sort = exprManager.mkArrayType(sortmap(arrayType.index), sortmap(arrayType.elem.toSort))
      sortmap += arrayType.sort -> cvc4sort
      selectset += arrayType.read
      storeset += arrayType.write
    }

    private def addListSort(listType: ListInstance): Unit = {
      val cvc4elemsort = sortmap(listType.elem.toSort)
      // Tail refers to the list sort itself through an unresolved type with the same name as the
      // spec.
      val cvc4listpresort = new DatatypeUnresolvedType(listType.sort.sortsym.name)
      val cvc4listspec = new edu.nyu.acsys.CVC4.Datatype(listType.sort.sortsym.name)

      val cvc4cons = new DatatypeConstructor("cons")
      cvc4cons.addArg("head", cvc4elemsort)
      cvc4cons.addArg("tail", cvc4listpresort)
      cvc4listspec.addConstructor(cvc4cons)

      val cvc4nil = new DatatypeConstructor("nil")
      cvc4listspec.addConstructor(cvc4nil)

      val veclistspec= new vectorDatatype()
      veclistspec.add(cvc4listspec)

      val veclisttype = exprManager.mkMutualDatatypeTypes(veclistspec)
      val cvc4listsort = veclisttype.get(0)
      val consList = cvc4listsort.getDatatype
      sortmap += listType.sort -> cvc4listsort
      // The KIV list operations are bound to the fixed constructor and selector names used above.
      nilmap += listType.empty -> consList.getConstructor("nil")
      consmap += listType.prepend -> consList.getConstructor("cons")
      headmap += listType.first -> consList.get("cons").getSelector("head")
      tailmap += listType.rest -> consList.get("cons").getSelector("tail")
    }

    /**
     * Arithmetic and relational symbols get a "_" suffix. Any clash with a name in revnamemap is
     * retried from the original name: "f" becomes "f0", then "f1".
     */
    private def new_cvc4name(s: String) = {
      var cvc4name = s
      var i = 0
      /* avoid clashes with the arithmetic and relational symbol names */
      if(List("+","-","*","/","%","<","<=",">",">=","=") contains cvc4name) cvc4name = cvc4name + "_"
      while((revnamemap get cvc4name).nonEmpty){
        cvc4name = s + i.toString()
        i = i + 1
      }
      cvc4name
    }

    private def addOp(op: Op) {
      // Only first-order operations can be declared.
      if(!kiv.smt.ToolBox.isFOL(op.typ))
        throw Usererror("Z3: addOp: Higher order operation" + op.opsym.name)
      op match {
        // Logical connectives and integer operations are not declared, because ToCVC4Expr
        // translates them directly.
        case _ if List[Expr](True.op, False.op, Con.op,
             Dis.op, Imp.op, Equiv.op,
             Neg.op, globalsig.eq_rop, globalsig.ite_rop,
             Less.op, LessEq.op, Greater.op,
             GreaterEq.op, Plus.op, PlusOne.op,
             UnaryMinus.op, Minus.op, MinusOne.op,
             Mult.op, Div.op, Mod.op).contains(op) =>
        case _ => {
          val cvc4name = new_cvc4name(op.opsym.name)
          // The name is registered before declaring, so later operations with the same symbol get
          // a different suffix.
          revnamemap +=(cvc4name -> op)
          val cvc4op = op.typ match {
            // Constants become variables of their sort. Functions become variables of a function
            // type and are applied with APPLY_UF.
            case sort: Sort =>
              val const_func_decl = exprManager.mkVar(cvc4name, sortmap(sort))
              System.out.println(const_func_decl.getType().toString)
              const_func_decl

            case Funtype(typlist, typ) => {
              val func_decl = exprManager.mkFunctionType(toTypeVector(typlist.map(t => sortmap(t.toSort)).toArray), sortmap(typ.toSort))
              System.out.println(func_decl.toString)
              exprManager.mkVar(cvc4name, func_decl)
            }
          }
          System.out.println(cvc4op.toString())
          opmap +=(op -> cvc4op)
        }
      }

    }
  }
}
