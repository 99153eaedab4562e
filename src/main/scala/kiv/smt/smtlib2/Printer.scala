/*
 * Turns a KIV proof goal, its signature, axioms and free datatypes into one SMT-LIB2 script for a
 * chosen solver. Printer.apply writes the script section by section: logic and options, integer
 * helpers, sort declarations, datatypes ordered by DatatypeSorter, function and constant
 * declarations, named axioms, the goal, and finally check-sat with optional unsat-core and model
 * requests. Each term and type is printed by one ExpressionPrinter, which maps integer, boolean,
 * array and list operators to SMT-LIB builtins and quotes other symbols through its companion.
 * DatatypeSorter builds a dependency graph between datatypes, directly or through array and list
 * sorts, and topologically sorts it to order their declarations.
 */
package kiv.smt.smtlib2

import kiv.basic.Sym
import kiv.expr._
import kiv.expr.FormulaPattern.{Eq, Imp}
import kiv.proof.Seq
import kiv.signature.globalsig
import kiv.signature.globalsig.{bool_sort, char_sort, int_sort, string_sort}
import kiv.smt.{Solver => SmtSolver, _}
import kiv.util._
import kiv.util.ScalaExtensions._
import kiv.printer.prettyprint.{xpp, xpp_one_line}

import scala.util.matching.Regex

object Printer {
  /**
   * Label put on the goal assertion with :named, so an unsat core can report whether the goal was
   * used.
   */
  val GoalNameInInput: String = "__GOAL__"
  /**
   * First word of every internal lemma label, which sets internal lemmas apart from the three-part
   * KIV lemma labels.
   */
  val InternalLemmasInInput: String = "__INTERNAL__"

  private def getOpRenaming(allOps: Set[Op], functionOverloadingSupported: Boolean): Map[Op, Sym] = {
    // Symbols used by at least one constant get no overloading split, so a constant and a function
    // with the same name always land in one group and get renamed.
    val constantSymbols: Set[Sym] = allOps.filter(op => op.typ match {
      case _:Sort => true
      case _ => false
      }).map(_.opsym)

    val groupedOps = allOps.groupBy({
      // The grouping key carries the argument types only under overloading, so ops differing in
      // result type alone still collide and are renamed.
      case Op(sym@Sym(_), typ, _, _) if functionOverloadingSupported && !constantSymbols.contains(sym) => typ match {
        case it: Sort => (sym, None)
        case Funtype(tl, _) => (sym, Some(tl).asInstanceOf[Option[List[Type]]])
      }
      case Op(sym@Sym(_), _, _, _) => (sym, None)
    })

    val overloadedOps = groupedOps.filter(elem => elem._2.size > 1)

    overloadedOps.map(group => {
      val opsym = group._2.head.opsym
      val opsWithIndex = group._2.toList.zipWithIndex
      opsWithIndex.map(opWithIndex =>
        opWithIndex._1 -> Sym(opsym.symstring + '\u2040' + opWithIndex._2)
      )
    }).flatten.toMap
  }

  /**
   * KIV lemmas always carry a label; internal ones only when both parts are non-empty, and
   * unlabelled lemmas are asserted without :named.
   */
  private def hasLemmaName(lemma: LemmaName): Boolean = {
    lemma match {
      case KIVLemmaName(_, _, _) => true
      case InternalLemmaName(partName, subpartName) =>
        partName != "" && subpartName != ""
    }
  }

  /**
   * Joins the parts with single spaces, and the asserts keep spaces out of each part so the label
   * splits back cleanly; e.g. spec "nat", instance "base", name "add-zero" gives "nat base
   * add-zero".
   */
  private def lemmaName(lemma: LemmaName): String = lemma match {
    case KIVLemmaName(specname, instname, name) =>
      assert(!specname.contains(" "))
      assert(!instname.contains(" "))
      assert(!name.contains(" "))

      specname + " " + instname + " " + name
    case InternalLemmaName(partName, subpartName) =>
      assert(!partName.contains(" "))
      assert(!subpartName.contains(" "))

      InternalLemmasInInput + " " + partName + " " + subpartName
  }

  /**
   * Builds the whole script as one string; the order of sections matters because SMT-LIB needs
   * every sort and symbol declared before any assertion that uses it.
   */
  def apply(goal: Seq, uninterpretedSorts: Set[Sort], uninterpretedOps: Set[Op], axioms: List[Lemma],
            dataTypes: List[Datatype], unconstrainedArrayInstances: List[UnconstrainedArrayInstance],
            listInstances: List[ListInstance], solver: Solver, runtimeOptions: Set[SmtSolver.RuntimeOptions.Type]): String = {
    // Datatype constructors and selectors take part in renaming, so an uninterpreted op sharing a
    // name with a constructor is renamed too.
    val allOps = uninterpretedOps ++ dataTypes.flatMap(_.getOps)

    val expressionPrinter = ExpressionPrinter(
      unconstrainedArrayInstances.map(inst => inst.sort -> (inst.index, inst.elem)).toMap,
      unconstrainedArrayInstances.map(_.read).toSet,
      unconstrainedArrayInstances.map(_.write).toSet,
      listInstances.map(inst => inst.sort -> inst.elem).toMap,
      listInstances.map(_.empty).toSet,
      listInstances.map(_.prepend).toSet,
      listInstances.map(_.first).toSet,
      listInstances.map(_.rest).toSet,
      getOpRenaming(allOps, solver.smtlib2Features.contains(Solver.SMTlib2Features.FunctionOverloading)),
      solver
    )

    val rs = new StringBuilder()

    val logicselectioncmd = solver.smtlib2LogicSelectionCommand
    // The logic command is appended only when non-empty, and no newline is added after it.
    if(logicselectioncmd != ""){
      rs.append(solver.smtlib2LogicSelectionCommand)
    }

    for(pair <- solver.smtlib2SolverOptions){
      rs.append("(set-option " + pair._1 + " " + pair._2 + ")\n")
    }

    if(solver.features.contains(SmtSolver.Features.UnsatCore)){
      rs.append("(set-option :produce-unsat-cores true)\n")
    }

    // Operator names the solver can take as builtins, chosen by its arithmetic features; without
    // LinearArithmetic an int "+" is not in intOps and gets an ordinary declare-fun instead.
    val intFun1Names: Set[String] = if(solver.features.contains(SmtSolver.Features.LinearArithmetic)) Set("+1", "-1", "~", "abs") else Set()
    val intFun2Names: Set[String] = (if(solver.features.contains(SmtSolver.Features.LinearArithmetic)) Set("+", "-") else Set()) ++
      (if(solver.features.contains(SmtSolver.Features.NonlinearArithmetic)) Set("%", "/", "*") else Set())
    val intPredNames: Set[String] = if(solver.features.contains(SmtSolver.Features.LinearArithmetic)) Set("<", ">", "\u2264", "\u2265") else Set()
    // An op counts as builtin only with the exact signature int → int, int × int → int or int ×
    // int → bool, plus a matching name.
    val intOps = allOps.filter(op => {
      val name = op.opsym.symstring
      op.typ == Funtype(List(globalsig.int_sort), globalsig.int_sort) && intFun1Names.contains(name) ||
        op.typ == Funtype(List(globalsig.int_sort, globalsig.int_sort), globalsig.int_sort) && intFun2Names.contains(name) ||
        op.typ == Funtype(List(globalsig.int_sort, globalsig.int_sort), globalsig.bool_sort) && intPredNames.contains(name)
    })

    // Helper definitions are emitted only when the Int sort is actually in use.
    if(dataTypes.flatMap(_.sorts).contains(globalsig.int_sort) || uninterpretedSorts.contains(globalsig.int_sort)) {
      rs.append(intSpecification(intOps))
    }

    // Bool and Int are predefined in SMT-LIB, so declaring them again would be rejected.
    val uninterpretedSortsFiltered = uninterpretedSorts.filter(sort => sort != globalsig.bool_sort && sort != globalsig.int_sort)
    if(uninterpretedSortsFiltered.size != 0) {
      rs.append("\n;;;\n;;; uninterpreted sorts\n;;;\n\n")

      for (typ <- uninterpretedSortsFiltered)
        rs.append("(declare-sort " + expressionPrinter(typ) + " 0)\n")
    }

    // Datatypes over Bool or Int are skipped, for the same reason as the predefined sorts above.
    val dataTypesFiltered = dataTypes.filter(dt => !dt.sorts.contains(globalsig.bool_sort) && !dt.sorts.contains(globalsig.int_sort))
    if(dataTypesFiltered.size != 0) {
      val sortedDataTypes = DatatypeSorter(dataTypesFiltered, unconstrainedArrayInstances, listInstances)
      rs.append("\n;;;\n;;;  Free Data Types\n;;;\n\n")
      for (freeDatatype <- sortedDataTypes) {
        // Only freely generated datatypes fit declare-datatypes, which gives every constructor
        // term a distinct value.
        assert(freeDatatype.freely)

        rs.append(convertFreeDatatype(freeDatatype, expressionPrinter)).append("\n")
      }
    }

    // Connectives are printed as SMT-LIB builtins by convertOp, so they, and the builtin integer
    // ops, must not be declared.
    val builtinOps = Set(globalsig.eq_op, globalsig.ite_op, globalsig.bool_not, globalsig.bool_and, globalsig.bool_or, globalsig.bool_imp, globalsig.bool_equiv)
    val remainingOps = uninterpretedOps -- builtinOps -- intOps
    if(remainingOps.size != 0) {
      rs.append("\n;;;\n;;; constant, function & predicate declarations\n;;;\n\n")
      for (op <- remainingOps)
        // The Funtype case must come first because a Funtype is also a Type; it prints "(arg
        // sorts) result", while the other case declares a constant.
        op.typ match {
          case _:Funtype =>
            rs.append("(declare-fun " + expressionPrinter.convertOp(op) + " " + expressionPrinter(op.typ) + ")\n")
          case _:Type =>
            rs.append("(declare-const " + expressionPrinter.convertOp(op) + " " + expressionPrinter(op.typ) + ")\n")
        }
    }

    if(axioms.size != 0) {
      rs.append("\n;;;\n;;; the axioms\n;;;\n\n")
      for (lemma <- axioms)
        rs.append(convertLemma(lemma, expressionPrinter, solver).append("\n"))
    }

    // The goal is echoed in readable form inside a comment line, printed on one line with width
    // 1000.
    rs.append("\n;;;\n;;; the goal\n;;;" + xpp_one_line(goal, 1000) + "\n;;;\n\n")
    rs.append(convertGoal(goal, expressionPrinter))

    // The check-sat command comes from the solver and may depend on the runtime options.
    rs.append("\n\n" + solver.smtlib2CheckSATCommand(runtimeOptions) + "\n")

    if(solver.features.contains(SmtSolver.Features.UnsatCore)){
      rs.append("(get-unsat-core)\n")
    }

    if(solver.features.contains(SmtSolver.Features.Model)){
      rs.append("(get-model)\n")
    }

    rs.append("(exit)")

    rs.toString
  }

  /**
   * Each free variable of the goal formula is declared as a constant, and the assertion is
   * labelled with GoalNameInInput.
   */
  private def convertGoal(initialSeq: Seq, expressionPrinter: ExpressionPrinter): StringBuilder = {
    val formula = ToolBox.sequentToExpr(initialSeq)

    val rs = new StringBuilder()

    for(xov <- formula.free)
      rs.append("(declare-const " + expressionPrinter(xov) + " " + expressionPrinter(xov.typ) + ")\n")

    rs.append("(assert(! " +
      expressionPrinter(formula) +
      " :named |" + GoalNameInInput + "|))")
  }

  /**
   * Closes the lemma universally over its free variables and adds a pattern when guessTrigger
   * finds one; a lemma that is not first order prints a message and stack trace, then ends the
   * process. The throw after System.exit gives the branch type Nothing.
   */
  private def convertLemma(lemma: Lemma, expressionPrinter: ExpressionPrinter, solver: Solver): StringBuilder = {
    try {
      val sequent = expressionPrinter(ToolBox.sequentToExpr(lemma.sequent))
      val freevars = lemma.sequent.free

      val statement = if (freevars.size == 0)
        sequent
      else {
        val forallStr = "(forall (" +
          freevars.stringifyWithSeparator(xov => "(" + expressionPrinter(xov) + " " + expressionPrinter(xov.typ) + ")", " ") +
          ") "

        guessTrigger(lemma.sequent, solver) match {
          case None => forallStr + sequent + ")"
          // Example: free x of sort Int and trigger f(x) give "(forall ((x Int)) (! body
          // :pattern(f(x) printed) ))".
          case Some(e) => forallStr + "(! " + sequent + " :pattern(" + expressionPrinter(e) + ") ))"
        }
      }

      if(hasLemmaName(lemma.name))
        new StringBuilder("(assert(! " + statement +" :named |" + lemmaName(lemma.name) + "|))")
      else
        new StringBuilder("(assert " + statement+ ")")

    } catch {
      case e:NotFirstOrderLogicException => println("the following lemma is not first-order logic: " + xpp(lemma.sequent))
        e.printStackTrace()
        System.exit(0)
        throw e
    }
  }

  /**
   * Guesses a quantifier pattern only for single-formula succedents shaped like "lhs = rhs" or
   * "phi → lhs = rhs"; the antecedent is not examined. The left side must not be a bare variable
   * and must contain every free variable of the sequent. Example: ⊢ x ≠ 0 → f(x, y) = g(y) yields
   * f(x, y), while f(x) = g(y) yields None because y is missing from the left side.
   */
  private def guessTrigger(sequent: Seq, solver: Solver): Option[Expr] = {
    if(!solver.smtlib2Features.contains(Solver.SMTlib2Features.QuantifierPattern))
      return None

    val suc = sequent.suc.fmalist1
    if(suc.size != 1)
      return None

    val rewrite = suc.head match {
      case Imp(_, phi1) => phi1
      case x => x
    }

    rewrite match {
      case Eq(lhs, _) => lhs match {
        case _: Xov => None
        case e => if(e.free.toSet == sequent.free.toSet)
          Some(e)
        else
          None
      }
      case _ => None
    }
  }

  /**
   * Emits one declare-datatypes with an empty parameter list and one entry per sort, in the shape
   * ((S (c1 sel…) (c2)) (T …)). Constructors without declared selectors get generated selector
   * names by argument position; e.g. cons with arguments (elem, list) gives (|cons-selector-0|
   * elem) (|cons-selector-1| list).
   */
  private def convertFreeDatatype(datatype: Datatype, expressionPrinter: ExpressionPrinter): StringBuilder = {
    assert(datatype.freely)

    val rs = new StringBuilder()
    rs.append("(declare-datatypes () (")

    for(sort <- datatype.sorts) {
      // Constant constructors have a Sort as type and others a Funtype, so both are matched by
      // their result sort to find the entry they belong to.
      val constructors = datatype.constructors.filter(constructor => constructor.op.typ match {
        case optype:Sort => optype == sort
        case Funtype(_, optype) => optype == sort
      })

      rs.append("(" + expressionPrinter(sort))
      for(constructor <- constructors) {
        rs.append(" (" + expressionPrinter.convertConstructor(constructor))

        constructor.op.typ match {
          case _:Sort =>
          case _:Funtype =>
            val selectors = constructor.selectors match {
              case None => constructor.op.typ.typelist.zipWithIndex.map(pair =>
                "(|" + constructor.op.opsym.symstring + "-selector-" + pair._2 + "| " + expressionPrinter(pair._1) + ")"
              )
              case Some(sels) => sels.map(op =>
                "(" + expressionPrinter.convertOp(op) + " " + expressionPrinter(op.typ.typ) + ")"
              )
            }

            rs.append(selectors.stringifyWithSeparator(s => s, " "))
        }

        rs.append(")")
      }
      rs.append(")")
    }

    rs.append("))")
  }

  /**
   * Defines the integer helpers that convertOp refers to; the banner is added only when at least
   * one helper is emitted.
   */
  private def intSpecification(intOps: Set[Op]): String = {
    var spec = ""
    if(intOps.exists(op => op.opsym.symstring == "abs" || op.opsym.symstring == "/" || op.opsym.symstring == "%"))
      spec += "\n;;;\n;;; specification of the integers\n;;;\n\n"

    // division and modulo round toward zero: a negative dividend is handled
    // by applying div/mod to its absolute value and negating the result

    if(intOps.exists(_.opsym.symstring == "abs"))
      // The name is written as "| abs |" because convertSym quotes the reserved word abs that way,
      // so uses of abs in terms match this definition.
      spec += "(define-fun | abs | ((n Int)) Int (ite (>= n 0) n (- n)))\n"

    if(intOps.exists(_.opsym.symstring == "/"))
      // Worked case: n = -7, m = 2 gives div 7 2 = 3, negated to -3; the % helper below gives mod
      // 7 2 = 1, negated to -1.
      spec += "(define-fun |\u2298| ((n Int) (m Int)) Int (ite (< n 0) (- (div (- n) m)) (div n m)))\n"

    if(intOps.exists(_.opsym.symstring == "%"))
      spec += "(define-fun |\u29bc| ((n Int) (m Int)) Int (ite (< n 0) (- (mod (- n) m)) (mod n m)))\n"

    spec
  }
}

/**
 * Prints KIV expressions and types as SMT-LIB2 text, using the array and list instance tables to
 * map those sorts and ops to the solver's Array and List theories.
 */
case class ExpressionPrinter(private val smtArraySortToIndexElem: Map[Sort, (Sort, Sort)],
                             private val smtArrayReads: Set[Op],
                             private val smtArrayWrites: Set[Op],
                             private val listSortToElemSort: Map[Sort, Sort],
                             private val listEmptys: Set[Op],
                             private val listPrepends: Set[Op],
                             private val listFirsts: Set[Op],
                             private val listRests: Set[Op],
                             private val opRenaming: Map[Op, Sym],
                             private val solver: Solver) {

  /**
   * Prints quantifiers with typed variable lists and applications in prefix form; an application
   * of a non-Op or a function-typed op standing alone throws NotFirstOrderLogicException.
   */
  def apply(e: Expr): StringBuilder = e match {
    case All(vl, fma) =>
      val rs = new StringBuilder()

      rs.append("(forall (" +
        vl.varlist1.stringifyWithSeparator(xov => "(" + apply(xov) + " " + apply(xov.typ) + ")", " ") +
        ") ")
      rs.append(apply(fma))
      rs.append(")")

    case Ex(vl, fma) =>
      val rs = new StringBuilder()

      rs.append("(exists (" +
        vl.varlist1.stringifyWithSeparator(xov => "(" + apply(xov) + " " + apply(xov.typ) + ")", " ") +
        ") ")

      rs.append(apply(fma))
      rs.append(")")

    case Ap(fct, termlist) =>
      fct match {
        // Increment and decrement have no SMT-LIB builtin, so they are rewritten as binary ops
        // with literal 1; e.g. -1(x) prints as (- x 1).
        case op@Op(_, Funtype(List(`int_sort`), `int_sort`), _, _) if (op.opsym.symstring == "-1" || op.opsym.symstring == "+1") =>
          val opsym = if(op.opsym.symstring == "-1") "-" else "+"
          apply(Ap(Op(Sym(opsym), Funtype(List(int_sort, int_sort), int_sort), 0, List()),
            termlist:+Numint(1, int_sort)))
        case Op(_, _, _, _) =>
          val rs = new StringBuilder()

          rs.append("(" + convertOp(fct.asInstanceOf[Op]))
          for(expr <- termlist)
            rs.append(" " + apply(expr))
          rs.append(")")
        case _ => throw new NotFirstOrderLogicException()
      }

    case op@Op(_, _, _, _) => op.typ match {
      case _: Funtype => throw new NotFirstOrderLogicException()
      case _: Type => new StringBuilder(convertOp(op))
    }

    case xov: Xov =>
      new StringBuilder(ExpressionPrinter.convertSym(xov.xovsym))

    // SMT-LIB numerals are non-negative, so -5 prints as (- 5).
    case Numint(number, `int_sort`) =>
      if (0 <= number)
        new StringBuilder(number.toString)
      else
        new StringBuilder("(- " + number.abs.toString + ")")

    // Other numeric expressions are printed through the expression they wrap.
    case number: Numexpr => apply(number.numexpr)

    case Numstring(s, `char_sort`) => new StringBuilder(ExpressionPrinter.convertChar(e.asInstanceOf[Numstring]))

    // A non-empty string literal becomes nested Append of its first character and the rest, ending
    // in the empty-string symbol; e.g. "ab" becomes append('a', append('b', empty)).
    case Numstring(_, `string_sort`) =>
      e match {
        case Numstring("", _) => new StringBuilder(ExpressionPrinter.convertSym(Sym("`'")))
        case Numstring(s:String, _) => apply(
          Ap(FormulaPattern.String.Append.op, List(Numstring(s.head.toString, char_sort), Numstring(s.tail, string_sort))))
      }
  }

  /**
   * Prints constructors the same way apply prints the matching literals, so datatype declarations
   * and terms use identical names.
   */
  def convertConstructor(constructor: Constructor): String = constructor.op match {
    case op@Op(_, _, _, _) => convertOp(op)
    case op@Numstring(_, _) if op.typ == `char_sort` => ExpressionPrinter.convertChar(op)
    case Numstring("", `string_sort`) => ExpressionPrinter.convertSym(Sym("`'"))
  }

  /**
   * Cases are tried in order: integer builtins allowed by the solver features, integer negation,
   * array and list theory ops, logical connectives, and finally the renamed or quoted symbol. "%"
   * and "/" map to the helper functions from intSpecification, and ≤ and ≥ map to <= and >=.
   */
  def convertOp(op: Op): String = {
    val linearArithmetic = solver.features.contains(SmtSolver.Features.LinearArithmetic)
    val nonlinearArithmetic = solver.features.contains(SmtSolver.Features.NonlinearArithmetic)

    op match {
      case Op(Sym("%"), Funtype(List(`int_sort`, `int_sort`), sort), _, _) if (sort == int_sort || sort == bool_sort) && nonlinearArithmetic => "|\u29bc|"
      case Op(Sym("/"), Funtype(List(`int_sort`, `int_sort`), sort), _, _) if (sort == int_sort || sort == bool_sort) && nonlinearArithmetic => "|\u2298|"
      case Op(Sym("*"), Funtype(List(`int_sort`, `int_sort`), sort), _, _) if (sort == int_sort || sort == bool_sort) && nonlinearArithmetic => "*"

      case Op(Sym("+"), Funtype(List(`int_sort`, `int_sort`), sort), _, _) if (sort == int_sort || sort == bool_sort) && linearArithmetic => "+"
      case Op(Sym("-"), Funtype(List(`int_sort`, `int_sort`), sort), _, _) if (sort == int_sort || sort == bool_sort) && linearArithmetic => "-"
      case Op(Sym("<"), Funtype(List(`int_sort`, `int_sort`), sort), _, _) if (sort == int_sort || sort == bool_sort) && linearArithmetic => "<"
      case Op(Sym(">"), Funtype(List(`int_sort`, `int_sort`), sort), _, _) if (sort == int_sort || sort == bool_sort) && linearArithmetic => ">"
      case Op(Sym("\u2264"), Funtype(List(`int_sort`, `int_sort`), sort), _, _) if (sort == int_sort || sort == bool_sort) && linearArithmetic => "<="
      case Op(Sym("\u2265"), Funtype(List(`int_sort`, `int_sort`), sort), _, _) if (sort == int_sort || sort == bool_sort) && linearArithmetic => ">="
      case _ =>

        op match {
          case Op(Sym("~"), Funtype(List(`int_sort`), `int_sort`), _, _) => "-"
          case _ =>

            if (smtArrayReads.contains(op)) "select"
            else if(smtArrayWrites.contains(op)) "store"
            else if(listEmptys.contains(op)) "(as nil " + apply(op.typ) + ")"
            else if(listPrepends.contains(op)) "insert"
            else if(listFirsts.contains(op)) "head"
            else if(listRests.contains(op)) "tail"
            else op match {
              case globalsig.eq_op => "="

              case globalsig.ite_op => "ite"
              case globalsig.bool_imp => "=>"
              // Equivalence of booleans is printed as = on Bool.
              case globalsig.bool_equiv => "="

              case globalsig.bool_and => "and"
              case globalsig.bool_or => "or"

              case globalsig.bool_false => "false"
              case globalsig.bool_true => "true"
              case globalsig.bool_not => "not"

              case _ =>

                val Op(opsym, _, _, _) = op

                // The renaming from getOrElse applies only to overloaded ops; other ops keep their
                // own symbol, which convertSym then quotes if needed.
                ExpressionPrinter.convertSym(opRenaming.getOrElse(op, opsym))
            }
        }
    }
  }

  /**
   * Maps Bool and Int to builtins, array instance sorts to (Array index elem), list instance sorts
   * to (List elem), other sorts to quoted names, and function types to the "(args) result" form
   * that declare-fun expects.
   */
  def apply(typ: Type): String = typ match {
    case t if t == globalsig.bool_sort => "Bool"
    case t if t == globalsig.int_sort => "Int"
    case sort:Sort if smtArraySortToIndexElem.contains(sort) =>
      val (index, elem) = smtArraySortToIndexElem(sort)
      "(Array " + apply(index) + " " + apply(elem) + ")"
    case sort:Sort if listSortToElemSort.contains(sort) => "(List " + apply(listSortToElemSort(sort)) + ")"
    case sort:Sort => ExpressionPrinter.convertSym(sort.sortsym)
    case Funtype(typelist, typ) =>
      "(" + typelist.stringifyWithSeparator(t => apply(t), " ") + ") " + apply(typ)
  }
}

object ExpressionPrinter {
  /**
   * Symbols equal to one of these words are quoted, so user names never collide with theory
   * symbols.
   */
  private val smtLibReservedWords = Set(
    "Bool", "true", "false", "not", "=>", "and", "or", "xor", "Array", "select", "store", "Int", "-", "+", "*", "div", "mod", "abs", "<=", "<", ">=", ">",
    "Real", "/", "to_real", "to_int", "is_int", "BitVec", "concat", "extract", "bvnot", "bvneg", "bvand", "bvor", "bvadd", "bvmul", "bvudiv", "bvurem", "bvshl",
    "bvlshr", "bvult", "min", "max", "abs", "^", "rem"
  )

  /**
   * Characters allowed in any position; the second class in the regex adds -, @, . and digits, so
   * an unquoted symbol cannot start with a digit.
   */
  private val everywhereChars = "a-z,A-Z,~,\\$,%,\\^,&,\\*,_,+,=,<,>,?,/"
  private val ValidSimpleSymbolRegexp = new Regex("\\A[" + everywhereChars + "][" + everywhereChars + ",\\-,@,\\.,\\d]*\\z")

  /**
   * Backslash and bar are replaced with lookalike characters since quoted symbols cannot contain
   * them. A symbol stays unquoted only if it matches the regex in full and is not reserved;
   * otherwise it is wrapped in "| " and " |". Examples: "x1" stays x1, while "1x" and "abs" become
   * "| 1x |" and "| abs |".
   */
  def convertSym(sym: Sym): String = {
    val symstring = sym.symstring.replace("\\", "\u2216").replace("|", "\u2223")
    if (ValidSimpleSymbolRegexp.unapplySeq(symstring).exists(_.isEmpty) && !smtLibReservedWords.contains(symstring))
      symstring
    else
      "| " + symstring + " |"
  }

  /**
   * The space padding always fails the regex, so a character prints quoted; e.g. "a" becomes "|  a
   * |".
   */
  def convertChar(char: Numstring): String = {
    assert(char.numstring.length == 1 && char.typ == globalsig.char_sort)
    convertSym(Sym(" " + char.numstring + " "))
  }
}

/**
 * Orders datatypes so that any datatype used by a constructor argument, directly or as index or
 * element of an array or list sort, comes before the datatype that uses it.
 */
object DatatypeSorter {
  private sealed abstract class Node
  private case class DatatypeNode(datatype: Datatype) extends Node
  private case class ArrayNode(array: UnconstrainedArrayInstance) extends Node
  private case class ListNode(array: ListInstance) extends Node

  /**
   * An edge runs from the datatype that is needed to the datatype that needs it.
   */
  private case class Edge(override val source: Node, override val target: Node) extends GenericEdge[Node]

  def apply(dataTypes: List[Datatype], unconstrainedArrayInstances: List[UnconstrainedArrayInstance], listInstances: List[ListInstance]): List[Datatype] = {
    val graph = new MultiGraph[Node, Edge]()
    for(datatype <- dataTypes) graph.add(DatatypeNode(datatype))
    for(array <- unconstrainedArrayInstances) graph.add(ArrayNode(array))
    for(list <- listInstances) graph.add(ListNode(list))

    for(datatype <- dataTypes) {
      for (constructor <- datatype.constructors) {
        constructor.op.typ match {
          case _: Sort =>
          case Funtype(typelist, _) =>
            for (typ <- typelist) {
              // Constructor argument types are cast to Sort, so a function-typed argument would
              // fail here with a ClassCastException.
              val sort = typ.asInstanceOf[Sort]
              graph.foreachNode({
                // Sorts of the datatype itself are skipped, so recursive sorts within one
                // declaration add no self-edges.
                case n@DatatypeNode(d) => if(!datatype.sorts.contains(sort) && d.sorts.contains(sort)) {
                  graph.add(Edge(n, DatatypeNode(datatype)))
                }
                case n@ArrayNode(array) => if(array.sort == sort) {
                  dataTypes.filter(dt => dt.sorts.contains(array.index) || dt.sorts.contains(array.elem)).foreach(dt =>
                    if(dt != datatype) graph.add(Edge(DatatypeNode(dt), DatatypeNode(datatype)))
                  )
                }
                case n@ListNode(list) =>
                  if(list.sort == sort) {
                    dataTypes.filter(dt => dt.sorts.contains(list.elem)).foreach(dt =>
                      if(dt != datatype) graph.add(Edge(DatatypeNode(dt), DatatypeNode(datatype)))
                    )
                  }
              })
            }
        }
      }
    }

    // Array and list nodes get no edges and are dropped after the sort, leaving only datatypes in
    // dependency order.
    graph.topological_sort.filter({
      case DatatypeNode(_) => true
      case _ => false
    }).asInstanceOf[List[DatatypeNode]].map(n => n.datatype)
  }
}
