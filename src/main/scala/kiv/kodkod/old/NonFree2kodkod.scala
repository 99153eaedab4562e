/*
 * Translates one non-free generated sort into Kodkod formulas. Construction reads the sort and its
 * constructor ops from the generator and restricts the artificial selector map to those
 * constructors. It keeps the selectors typed with the sort itself for acyclicity, and groups
 * selectors under each constructor's unary relation. specificAxioms pairs each returned formula
 * with a printed label: the functionality axiom of the non-root constructors, and TRUE for the
 * complete model.
 */
package kiv.kodkod.old

import kiv.spec.Gen
import kiv.expr._
import kodkod.ast._
import kiv.kodkod.{OpDefinition, Util}
import kodkod.util.nodes.PrettyPrinter._

class NonFree2kodkod(gen:Gen,
                     scopes:Map[Sort,Int],
                     sortMap: Map[Sort, Relation],
                     opMap: Map[Op, Relation],
                     varMap: Map[Xov, Variable],
                     unaryFctMap: Map[Op, Relation],
                     numMap: Map[Numint, Relation],
                     artSelMap: Map[Relation, (Type, Op)],
                     realConstrMap: Map[Op, Relation]) extends SuaGenerable {

  val s = gen.gensortlist(0).asInstanceOf[Sort]
  /**
   * Scala fields initialise in order, so constrFcts must precede selMap, whose builder filters on
   * it.
   */
  val constrFcts: List[Op] = gen.genfctlist.map(_.asInstanceOf[Op])
  // maps each artificial selector of a constructor of this sort to its type and the constructor's unary relation
  val selMap = transformSelMap
  val artificialSels = selMap.keys.toList
  /**
   * Selectors whose type is the sort itself are the recursive steps used by the closure formulas.
   */
  val acycSels = artificialSels.filter(selMap(_)._1 == s)
  val unaryMap = generateUnaryConstructorMap

  def sort: Sort = s
  def acyclicSelectorRels: List[Relation] = acycSels
  def constructorOps: List[Op] = constrFcts
  def unaryConstructorMap: Map[Relation, List[Relation]] = unaryMap
  def constConstructorRels: List[Relation] = gen.genconstlist.map(c => opMap(c.asInstanceOf[Op]))
  def selectorMap: Map[Relation, (Type, Relation)] = selMap

  def specificAxioms =
  {
    val funct = nonfreeFunctional
    val functS = "\nFunctional Axiom (nonfree)(" + sort.sortsym + ")\n---------------------------------\n"+ print(funct, 0) + "\n"

    val closure = selectorClosure
    val closureS = "\nClosure (" + sort.sortsym + ")\n-------------------\n" + print(closure, 0) + "\n"

    // The complete-model slot is filled with TRUE rather than completeModel.
    val complete = Formula.TRUE
    val completeS = "\nComplete Model (nonfree)(" + sort.sortsym + ")\n---------------------------------\n" + print(complete, 0) + "\n"
    List((funct, functS), (complete, completeS))
  }

  def transformSelMap : Map[Relation, (Type, Relation)] =
  {
    // Keeps only selectors of this sort's constructors, then swaps each constructor op for its
    // unary relation; a constructor missing from unaryFctMap throws.
    val filteredMap = artSelMap.filter( t => constrFcts.contains(t._2._2))
    filteredMap.mapValues(t => (t._1, unaryFctMap(t._2)))
  }

  def generateUnaryConstructorMap : Map[Relation, List[Relation]] =
  {
    // Inverts selMap to map each constructor's unary relation to its selector relations.
    val newSelMap : Map[Relation, List[Relation]] = selMap.mapValues(t => t._2).groupBy(_._2).mapValues(m => m.map(_._1).toList)
    constrFcts.map(f => {
      val uRel = unaryFctMap(f)
      // A constructor without selectors maps to Nil.
      val selList = newSelMap.getOrElse(uRel, Nil)
      (uRel, selList)
    }).toMap
  }

  def selectorClosure : Formula =
  {
    // reduceLeft throws if the sort has no self-typed selector.
    val selUnion = acycSels.reduceLeft[Expression](_ union _)

    val x = Variable.unary("$x")
    val x1 = Variable.unary("$x'")
    val xDecl = x.oneOf(sortMap(s))
    val x1Decl = x1.oneOf(sortMap(s))

    // Joins maxsize+1 copies of the selector union, e.g. maxsize 3 gives four steps, and demands
    // that no x reaches any x' in that many steps.
    val comprehension = x.product(x1).in( (for (_ <- 0 until (scopes(new Sort('maxsize))+1)) yield selUnion).reduceLeft((r1 : Expression, r2 : Expression) => r1.join(r2))).comprehension(x1Decl)

    Util.ForAll(xDecl, comprehension.no())
  }

  /**
   * For each x that reaches nothing in maxsize steps, every non-root constructor must accept x in
   * its self-typed slot and some value in each other slot, and yield some result y.
   */
  def completeModel : Formula =
  {
    //selector union over all acyclic selectors
    val selUnion = acycSels.reduceLeft[Expression](_ union _)
    //x ranging over s
    val x = Variable.unary("$x")
    val x1 = Variable.unary("$x'")
    val xDecl = x.oneOf(sortMap(s))
    val x1Decl = x1.oneOf(sortMap(s))
    //reachability
    val comprehension = x.product(x1).in( (for (_ <- 0 until scopes(new Sort('maxsize))) yield selUnion).reduceLeft((r1 : Expression, r2 : Expression) => r1.join(r2))).comprehension(x1Decl)

    //constructor axioms
    val fmas = for (f <- constrFcts; if (!Util.isRootConstructor(f, constrFcts))) yield
    {
      // Only function types match; any other type throws a MatchError.
      val funtype = f.typ match {
        case ft:Funtype => ft
      }
      val typelist = funtype.typelist
      val typ = funtype.typ
      val cRel = realConstrMap(f)

      // The first argument of the result type is bound to x; with no such argument, index is -1
      // and every slot gets a fresh z.
      val index = typelist.indexWhere(_ == typ)
      val (zVars, zDecl) = (List.range(0, typelist.length) map (i => {
        if (i == index) {(x, xDecl)} else
        {
          val v = Variable.unary("$z"+i)
          val decl = v.oneOf(sortMap(typelist(i).asInstanceOf[Sort]))
          (v, decl)
        }
      })).unzip
      val y = Variable.unary("$y")
      val yDecl = y.oneOf(sortMap(s))
      val zyProd = (zVars.reduceLeft[Expression](_ product _)).product(y)

      // xDecl is dropped because x is quantified at the outer ForAll; reduceLeft throws if x is
      // the only argument.
      val zDecls = zDecl.filter(_ != xDecl).reduceLeft[Decls](_ and _)
      Util.ForAll(zDecls, Util.ForSome(yDecl, zyProd.in(cRel)))
    }

    val ret = (comprehension.no()).implies(fmas.reduceLeft(_ and _))

    Util.ForAll(xDecl, ret)
  }

  def nonfreeFunctional : Formula =
  {
    // Conjoins the functional axiom of each non-root constructor; reduceLeft throws if all are
    // root.
    val fun2k = new OpDefinition(sortMap, realConstrMap, varMap, numMap)

    (for (op <- constrFcts; if (!Util.isRootConstructor(op, constrFcts)))
      yield fun2k.functionalAxiom(op)).reduceLeft(_ and _)
  }
}
