/*
 * Turns datatype definitions into Kodkod formulas that pin down the relations of each sort.
 * generateDatatypeFmas wraps each free data definition and each non-free generator clause as a
 * SuaGenerable and calls generateSUA on it. generateSUA builds the separate axioms with the helper
 * methods below and pairs each one with a heading and its pretty-printed text. The constructor
 * maps are lookups from sorts, operations, variables and numbers to Kodkod relations and variables
 * that already exist, and a missing key makes a lookup throw.
 */
package kiv.kodkod

import kiv.expr.{Funtype, Numint, Op, Sort, Type, Xov}
import kiv.spec.{Alldatasortdef, Gen}
import kodkod.ast.{Decls, Expression, Formula, Relation, Variable}
import kodkod.util.nodes.PrettyPrinter

/**
 * noethMap gives the operation per sort whose relation is tied to the subterm order; sorts not in
 * it get no noeth axiom.
 */
class GenDatatypes(genList: List[Gen],
                   dataDefList: List[Alldatasortdef],
                   scopes: Map[Sort, Int],
                   sortMap: Map[Sort, Relation],
                   opMap: Map[Op, Relation],
                   varMap: Map[Xov, Variable],
                   unaryFctMap: Map[Op, Relation],
                   numMap: Map[Numint, Relation],
                   artSelMap: Map[Relation, (Type, Op)],
                   artConstrMap: Map[Op, Relation],
                   noethMap: Map[Sort, Op]) {

  import Util._

  /**
   * Free datatypes come first in the result, then non-free ones, and each datatype's SUA axioms
   * are followed by its own specificAxioms. genList only contributes generators whose freep is
   * false.
   */
  def generateDatatypeFmas: List[(Formula, String)] = {
    // bei Free ist die Generierung sehr einfach. Die Sorts entsprechen den SUA-generierbaren Datentypen,
    // die durch die datadefs spezifiziert sind. Bei non-free ist die Generierung etwas komplizierter
    val freeDts = dataDefList.map(new Free2kodkod(_, sortMap, opMap, unaryFctMap, numMap))
    val nonfreeDts = genList.filter(!_.freep).map(new NonFree2kodkod(_, scopes, sortMap, opMap, varMap, unaryFctMap, numMap,
      artSelMap, artConstrMap))
    val suaGenerables: List[SuaGenerable] = freeDts ::: nonfreeDts
    // es muessen die SUA-Axiome erzeugt werden plus evtl. zusaetzliche Fmas (z.B. Noetherhaftigkeit)
    val datatypeFmas: List[(Formula, String)] = suaGenerables.flatMap {
      dt: SuaGenerable =>
        val sua = generateSUA(dt)
        // Both cases give the same list as sua ::: dt.specificAxioms.
        dt.specificAxioms match {
          case Nil => sua
          case fmas => sua ::: fmas
        }
    }
    datatypeFmas
  }

  def generateSUA(dt: SuaGenerable): List[(Formula, String)] = {
    val sort = dt.sort
    // sortMap must contain the sort, or this lookup throws.
    val sortRel = sortMap(sort)

    val acyclicSels = dt.acyclicSelectorRels
    val constructorOps = dt.constructorOps
    val unaryMap = dt.unaryConstructorMap
    val unaryRels = unaryMap.keys.toList
    val constRels = dt.constConstructorRels
    val selectorMap = dt.selectorMap

    // Union-Eq
    val union = unioneq(sortRel, constRels ++ unaryRels)
    val unionS = "\nSUA-Generierung (" + sort.sortsym + ")\n=========================\n\nUnion-Eq("+sort.sortsym+")\n--------------------\n" +
      PrettyPrinter.print(union, 0) + "\n"
    // Acyclicity
    val acyc = acyclic(acyclicSels)
    val acycS = "\nAcyclicity(" + sort.sortsym + ")\n--------------------\n" +
      PrettyPrinter.print(acyc, 0) + "\n"
    // Constants
    val consts = constants(constRels)
    val constsS = "\nConstants(" + sort.sortsym + ")\n--------------------\n" +
      PrettyPrinter.print(consts, 0) + "\n"
    // Disjoint
    val disj = disjoint(constRels ++ unaryRels)
    val disjS = "\nDisjoint(" + sort.sortsym + ")\n--------------------\n" +
      PrettyPrinter.print(disj, 0) + "\n"
    // Injectivity
    val inject = injective(unaryMap)
    val injectS = "\nInjectivity(" + sort.sortsym + ")\n--------------------\n" +
      PrettyPrinter.print(inject,0) + "\n"
    // Selector Closure
    val closure = selectorClosure(sort, acyclicSels)
    val closureS = "\nClosure (" + sort.sortsym + ")\n-------------------\n" +
      PrettyPrinter.print(closure, 0) + "\n"
    // Unary Constructor
    val unaryFma = unaryConstrFma(constructorOps)
    val unaryFmaS = "\nUnary Constructor(" + sort.sortsym + ")\n------------------------\n" +
      PrettyPrinter.print(unaryFma, 0) + "\n"
    // Functional Axiom
    val functAxs = functionalAxs(constructorOps)
    val functAxsS = "\nFunctional Axiom (free)(" + sort.sortsym + ")\n------------------------------\n" +
      PrettyPrinter.print(functAxs, 0) + "\n"
    // Constructor Definition
    val freeCDef = constrDef(constructorOps, unaryMap)
    val freeCDefS = "\nFree Constructor-Definition(" + sort.sortsym + ")\n----------------------------------\n" +
      PrettyPrinter.print(freeCDef, 0) + "\n"

    // The list order is the order in which the axioms and their texts come out.
    val fmasAndStrings = List((union, unionS), (acyc, acycS), (consts, constsS), (disj, disjS), (inject, injectS),
      (closure, closureS), (unaryFma, unaryFmaS), (functAxs, functAxsS), (freeCDef, freeCDefS))
    // Helpers return Formula.TRUE when there is nothing to state, e.g. constants for a sort
    // without constant constructors, and those entries are dropped here.
    val fmasAndStringsFiltered = fmasAndStrings.filter(t => t._1 != Formula.TRUE)
    // The noeth axiom is added after the filter, so it is never removed even when trivial.
    if (noethMap.contains(sort)) {
      val noe = noeth(sortRel, noethMap(sort), acyclicSels)
      val noeS = "\nNoeth Axiom(" + sort.sortsym + ")\n--------------------\n" +
        PrettyPrinter.print(noe, 0) + "\n"
      fmasAndStringsFiltered ::: List((noe, noeS))
    } else fmasAndStringsFiltered
  }

  /**
   * Every element of the sort must be built by one of the given constructor relations. cList must
   * not be empty, as reduceLeft has no start value.
   */
  def unioneq(sRel: Relation, cList: List[Relation]) : Formula = {
    sRel.eq(cList.reduceLeft[Expression](_.union(_)))
  }

  def acyclic(selList: List[Relation]) : Formula = {
    // kodkod kann auch transitive Huelle bilden, also einfach alle acyclic selectors vereinigen,
    // transitive Huelle dieser Relation darf dann nichts mit der Identitaetsrelation gemeinsam haben
    val nocycle = if (selList.isEmpty) null else selList.reduceLeft[Expression](_.union(_)).closure().intersection(Expression.IDEN).no()
    if (nocycle==null) Formula.TRUE else nocycle
  }

  def constants(consts: List[Relation]) : Formula = {
    // Constant constructors are unary relations, so one() makes each stand for exactly one
    // element.
    if (consts==Nil) Formula.TRUE
    // jede Konstante ist genau ein Element
    else consts.map(c => c.one()).reduceLeft(_.and(_))
  }

  /**
   * With three relations the pairs are (0,1), (0,2) and (1,2), giving three no() formulas joined
   * by and.
   */
  def disjoint(cList: List[Relation]) : Formula = {
    // alle Konstruktor-Relationen sind paarweise disjunkt
    if (cList.size < 2) Formula.TRUE
    else ((0 until cList.length-1).flatMap{
      (c1:Int) => (c1+1 until cList.length).map{
        (c2:Int) => cList(c1).intersection(cList(c2)).no()
      }
    }).toList.reduceLeft(_.and(_))
  }

  def injective(constrMap: Map[Relation, List[Relation]]) : Formula = {
    // constrMap domain sind alle Relationen, fuer die Injektivitaet forgeschrieben werden soll (unary constructors),
    // constrMap range sind dann die Selektoren dieser Relationen (0-stellig oder unary)
    // somit: fuer jeden constructor, wende selectoren an und sage, dass das diese 1-elementig ist
    constrMap.filter(c => c._2!=Nil).keySet.toList.map{
      // Constructors with an empty selector list were filtered out above. If none remain, the
      // result is TRUE.
      c => val selList = constrMap(c)
        val x = Variable.unary("$x")
        val join = selList.map{
          // For each element x of constructor c, every selector maps x to exactly one value.
          sel => x.join(sel).one()
        }.reduceLeft(_.and(_))
        ForAll(x.oneOf(c), join)
      }.reduceLeftOption(_.and(_)).getOrElse(Formula.TRUE)
  }

  /**
   * x1 before x2 in noethRel holds exactly when x2 reaches x1 in one or more selector steps, so x1
   * is a proper subterm of x2. selList must not be empty.
   */
  def noeth(sortRel: Relation, noethOp: Op, selList: List[Relation]) : Formula = {
    val noethRel = opMap(noethOp)
    val subterm = selList.reduceLeft[Expression](_.union(_)).closure()
    val x1 = Variable.unary("x1")
    val x2 = Variable.unary("x2")
    // Forall x1,x2:Sort: x1->x2 in noethRel <=> x2->x1 in Subterm
    ForAll(x1.oneOf(sortRel).and(x2.oneOf(sortRel)), (x1.product(x2)).in(noethRel).iff((x2.product(x1)).in(subterm)))
  }

  def unaryConstrFma(constrOps: List[Op]) : Formula = {
    // unaryFctMap(c) is made equal to the image of c. For a binary c it is {y | some x1, x2 with
    // (x1,x2,y) in c}. Argument and result types must be sorts, because of the casts.
    constrOps.map{ c => val Funtype(typelist, typ) = c.typ
      val y = Variable.unary("$y")
      val yDecl = y.oneOf(sortMap(typ.asInstanceOf[Sort]))
      val (xVars, xDeclL) = (List.range(0, typelist.length).map{
        i:Int => val x = Variable.unary("$x"+(i+1))
          val xDecl: Decls = x.oneOf(sortMap(typelist(i).asInstanceOf[Sort]))
          (x, xDecl)
      }).unzip
      val xyProd = xVars.reduceLeft[Expression](_.product(_)).product(y)
      val xDecls = xDeclL.reduceLeft(_.and(_))
      unaryFctMap(c).eq(ForSome(xDecls, xyProd.in(opMap(c))).comprehension(yDecl))
    }.reduceLeftOption(_.and(_)).getOrElse(Formula.TRUE)
  }

  def functionalAxs(constrOps: List[Op]) : Formula = {
    // Each constructor's functional axiom comes from FunDef2kodkod, and they are joined by and.
    val fun2k = new revised.FunDef2kodkod(opMap, sortMap, varMap, numMap)
    constrOps.map(fun2k.functionalAxiom).reduceLeftOption(_.and(_)).getOrElse(Formula.TRUE)
  }

  def constrDef(constrOps: List[Op], constrMap: Map[Relation, List[Relation]]) : Formula = {
    constrOps.map{
      o => val y = Variable.unary("$y")
        val (xVars, xDecls) = (List.range(0, o.typ.typelist.length).map{
          i:Int => val x = Variable.unary("$x" + i)
            val xDecl: Decls = x.oneOf(sortMap(o.typ.typelist(i).asInstanceOf[Sort]))
            (x, xDecl)
        }).unzip
        val opRel = opMap(o)
        val xyProd = xVars.reduceLeft[Expression](_.product(_)).product(y)
        // The i-th selector is paired with the i-th argument, so the selectors must be in argument
        // order and there must not be more selectors than arguments.
        val selList = constrMap(unaryFctMap(o))
        val selFmas = List.range(0, selList.length).map{
          i:Int => val x = xVars(i)
            y.product(x).in(selList(i))
        }.reduceLeft(_.and(_))
        val decls = xDecls.reduceLeft(_.and(_)).and(y.oneOf(sortMap(o.typ.typ.asInstanceOf[Sort])))
        // For a constructor with selectors first and rest: (x0,x1,y) in cons iff y.first = x0 and
        // y.rest = x1.
        xyProd.in(opRel).iff(selFmas).forAll(decls)
    }.reduceLeftOption(_ and _).getOrElse(Formula.TRUE)
  }

  def selectorClosure(s: Sort, acycSels: List[Relation]) : Formula = {
    if (!acycSels.isEmpty) {
      val selUnion = acycSels.reduceLeft[Expression](_ union _)
      val x = Variable.unary("$x")
      val x1 = Variable.unary("$x'")
      val xDecl = x.oneOf(sortMap(s))
      val x1Decl = x1.oneOf(sortMap(s))
      val comprehension = x.product(x1).in(
        (0 until (scopes(new Sort('maxsize))+1)).map{_ => selUnion}.reduceLeft(_ join _)
      ).comprehension(x1Decl)
      // No element may start such a chain, so no selector chain is longer than maxsize steps.
      ForAll(xDecl, comprehension.no())
    } else Formula.TRUE
  }
}
