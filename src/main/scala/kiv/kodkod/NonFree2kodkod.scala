package kiv.kodkod

import kiv.spec.Gen
import kiv.expr._
import kodkod.ast._
import kodkod.util.nodes.PrettyPrinter
import Util._

/**
 *
 * @param gen The nonfree type
 * @param scopes Map with integer bounds for the types
 * @param sortMap Map from [[kiv.expr.Sort]]s to the corresponding [[kodkod.ast.Relation]]s
 * @param opMap Map from constant constructors ([[kiv.expr.Op]]s) to the corresp. [[kodkod.ast.Relation]]s
 * @param realConstrMap Map from [[kiv.expr.Op]]s to their [[kodkod.ast.Relation]]s
 * @param unaryFctMap Map of [[kiv.expr.Op]]s to their unary [[kodkod.ast.Relation]]s
 * @param artSelMap Map of the [[kodkod.ast.Relation]]s of artificial sels to their type and [[kiv.expr.Op]]
 */
class NonFree2kodkod (gen: Gen, scopes: Map[Sort, Int], sortMap: Map[Sort, Relation],
                      opMap: Map[Op, Relation], varMap: Map[Xov, Variable],
                      unaryFctMap: Map[Op, Relation], numMap: Map[Numint, Relation],
                      artSelMap: Map[Relation, (Type, Op)], realConstrMap: Map[Op, Relation])
                     extends SuaGenerable{


  /**
   * @see kiv.kodkod.SuaGenerable
   */
  def sort : Sort = s
  /**
   * The nonfree sort is the first sort of the generated type. An empty sort list throws here.
   */
  val s = gen.gensortlist(0).asInstanceOf[Sort]

  /**
   * @see kiv.kodkod.SuaGenerable#constructorOps
   */
  def constructorOps : List[Op] = constrFcts
  val constrFcts = gen.genfctlist.map(_.asInstanceOf[Op])

  /**
   * @see kiv.kodkod.SuaGenerable
   */
  /*the selMap only keeps the sels of the selMap given in the constructor whose op is a constructor*/
  def selectorMap : Map[Relation, (Type, Relation)] = selMap
  /**
   * Scala initialises vals in declaration order, and transformSelMap reads constrFcts, so this
   * must stay below constrFcts.
   */
  val selMap = transformSelMap

  val artificialSels : List[Relation] = selMap.keys.toList
  // sels whose type is the nonfree sort itself
  val acycSels : List[Relation] = artificialSels.filter(selMap(_)._1 == s)

  /**
   * @see kiv.kodkod.SuaGenerable
   */
  def acyclicSelectorRels : List[Relation] = acycSels

  /**
   *
   * @see kiv.kodkod.SuaGenerable
   */
  def specificAxioms : List[(Formula, String)] = {
    val funct: Formula = nonfreeFunctional
    val functS: String = ("\nFunctional Axiom (nonfree)(" + sort.sortsym +
      ")\n---------------------------------\n" + PrettyPrinter.print(funct, 0) + "\n")

    val closure = selectorClosure
    val closureStr = ("\nClosure (" + sort.sortsym + ")\n-------------------\n" +
      PrettyPrinter.print(closure, 0) + "\n")

    val complete = Formula.TRUE
    val completeS = ("\nComplete Model (nonfree)(" + sort.sortsym +
      ")\n---------------------------------\n" +
      PrettyPrinter.print(complete, 0) + "\n")

    List((funct, functS), (complete, completeS))
  }

  override def constConstructorRels: List[Relation] =
    gen.genconstlist.map(c => opMap(c.asInstanceOf[Op]))

  /*
   * Constructs a mapping from the Relations of artificial Selectors to their type and
   * the unary Relation of their constructor.
   *
   * Note that this will only contain elements whose Op is a constructor of this type.
   */
  def transformSelMap : Map[Relation, (Type, Relation)] =

    // Only artificial selectors of this type's own constructors are kept.
    artSelMap.filter{case (r, (_, op)) =>
      constrFcts.contains(op)}
      .mapValues{case (typ, op) => (typ, unaryFctMap(op))}

  /**
   * Constructs the unary constructor maps used in SuaGenerable
   * @return
   */
  def generateUnaryConstructorMap : Map[Relation, List[Relation]] = {
    // This inverts selMap into constructor relation to its selectors. For example, {s1 -> (T, c),
    // s2 -> (U, c)} becomes {c -> List(s1, s2)}.
    val newSelMap = selMap.mapValues(t => t._2).groupBy(_._2).mapValues(x=> x.map(_._1).toList)

    constrFcts.map(f => {
      val uRel = unaryFctMap(f)
      // A constructor without artificial selectors maps to an empty list.
      val selList = newSelMap.getOrElse(uRel, List())
      (uRel, selList)
    }).toMap
  }

  /**
   * not all sels defined -> artificial sels only -> less parameters
   * @see kiv.kodkod.SuaGenerable
   */
  def unaryConstructorMap : Map[Relation, List[Relation]] = unaryMap
  /**
   * This reads selMap and constrFcts, so it must be initialised after both.
   */
  val unaryMap = generateUnaryConstructorMap

  // Axioms:
  // -------

  /**
   *
   * @return The kodkod formula for the functional axiom
   */
  def nonfreeFunctional : Formula = {
    val fun2k = new revised.FunDef2kodkod(realConstrMap, sortMap, varMap, numMap)
    // reduceLeft throws if every constructor is a root constructor.
    constrFcts.filter(!Util.isRootConstructor(_, constrFcts)).map(fun2k.functionalAxiom(_))
      .reduceLeft(_ and _)
  }

  def selectorClosure : Formula = {

    val selUnion = acycSels.reduceLeft[Expression](_ union _)
    val x = Variable.unary("$x")
    val x1 = Variable.unary("$x'")
    val xDecl = x oneOf sortMap(s)
    val x1Decl = x1 oneOf sortMap(s)

      // For example, maxsize 2 joins selUnion three times, so no element may reach another by
      // three selector steps.
      ForAll(xDecl, x.product(x1).in(
        (0 until (scopes(Sort('maxsize)) + 1)).map(_ => selUnion).reduceLeft(_ join _))
        .comprehension(x1Decl).no)
  }

  def completeModel : Formula = {

    val selUnion = acycSels.reduceLeft[Expression](_ union _)
    val x = Variable.unary("$x")
    val x1 = Variable.unary("$x'")
    val xDecl = x oneOf sortMap(s)
    val x1Decl = x1 oneOf sortMap(s)

    // If maxsize is 0 the range is empty and reduceLeft throws.
    val comprehension = x.product(x1).in(
      (0 until scopes(Sort('maxsize))).map(_ => selUnion).reduceLeft(_ join _))
    .comprehension(x1Decl)

    val fmas = for (f  <- constrFcts.filter(!Util.isRootConstructor(_, constrFcts))) yield
      f.typ match {
        case Funtype(typelist1, typ1) =>
          val cRel = realConstrMap(f)
          //look for the overall type in the typelist
          val index = typelist1.indexWhere(_ == typ1)
          //List in range for multiple occurences
          val (zVars, zDecl) = List.range(0, typelist1.length)
            //for every type in the typelist
            .map(i => { //insert x for the overall type, otherwise a new variable

            //found, take x and xDecl
            if (i == index)
              (x, xDecl)
            //not found, generate a new variable and declaration
            else {
              // Every other argument type must be a Sort, or the cast throws.
              val v = Variable.unary("$z" + i)
              (v, v oneOf sortMap(typelist1(i).asInstanceOf[Sort]))
            }
          }).unzip

          val y = Variable.unary("$y")
          val yDecl = y oneOf sortMap(s)

          // The tuple lists the arguments in order, with the result last.
          val zyProd = zVars.reduceLeft[Expression](_.product(_)).product(y)
          // x is bound by the outer ForAll, so its declaration is dropped here.
          val zDecls: Decls = zDecl.filter(_ != xDecl).reduceLeft[Decls](_ and _)
          ForAll(zDecls, ForSome(yDecl, zyProd.in(cRel)))
      }
    // Elements with no selector path of length maxsize must have every non-root constructor
    // defined on them.
    val ret = (comprehension no) implies fmas.reduceLeft(_ and _)
    ForAll(xDecl, ret)
  }

}
