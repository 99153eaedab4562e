/*
 * Translates free and non-free data sorts into Kodkod relational formulas, each paired with a
 * printable text block. generateDatatypeFmas wraps every data definition and every non-free
 * generator as a SuaGenerable, then collects generateSUA's axioms for each, followed by that
 * datatype's own specific axioms. generateSUA reads the sort, constructor and selector relations
 * from the SuaGenerable and passes them to the small builders below. It drops results equal to
 * Formula.TRUE and appends a Noetherian-order axiom when noethMap has the sort. The builders look
 * up Ops and Sorts in the constructor's maps, and an unmapped key throws.
 */
package kiv.kodkod.old

import kiv.expr.{Funtype, Numint, Op, Sort, Type, Xov}
import kiv.kodkod.{OpDefinition, Util}
import kiv.spec.{Alldatasortdef, Gen}
import kodkod.ast.{Decls, Expression, Formula, Relation, Variable}
import kodkod.util.nodes.PrettyPrinter

/**
 * Encodes generated sorts in relational kodkod logic.
 */

class GenDatatypes(genList : List[Gen], dataDefList : List[Alldatasortdef],
                   scopes : Map[Sort, Int],
                   sortMap : Map[Sort, Relation],
                   opMap : Map[Op, Relation], varMap : Map[Xov, Variable], unaryFctMap : Map[Op, Relation],
                   numMap : Map[Numint, Relation], artSelMap : Map[Relation, (Type, Op)],
                   artConstrMap : Map[Op, Relation], noethMap : Map[Sort, Op]) {
  /**
   * Free datatypes come first in the result, then the non-free ones in genList order; generators
   * whose freep is true are not wrapped as NonFree2kodkod.
   */
  def generateDatatypeFmas : List[(Formula, String)] = {
    val freeDts : List[SuaGenerable] = dataDefList.map(x => new Free2kodkod(x, sortMap, opMap, unaryFctMap, numMap))
    val nonfreeDts : List[SuaGenerable] = genList.filter(!_.freep).map(x => new NonFree2kodkod(x, scopes,
      sortMap, opMap,  varMap, unaryFctMap, numMap, artSelMap, artConstrMap))
    val suaGenerables = freeDts ::: nonfreeDts

    // Each datatype contributes a contiguous block: its SUA axioms, then its specific axioms.
    val datatypeFmas = suaGenerables.flatMap(dt => {
      val sua = generateSUA(dt)
      val specific = dt.specificAxioms
      if(specific != Nil) sua ::: specific else sua
    })

    datatypeFmas
  }

  /**
   * Generates the standard SUA axioms for a generated sort.
   * @param dt The generated type
   * @return List of formulas encoding SUA.
   */
  def generateSUA(dt : SuaGenerable) : List[(Formula, String)] = {
    // collect all relations needed for generating SUA.
    val sort = dt.sort
    val sortRel = sortMap(sort)
    val acyclicSels = dt.acyclicSelectorRels
    val constructorOps = dt.constructorOps
    val unaryMap = dt.unaryConstructorMap
    val unaryRels = unaryMap.keys.toList
    val constRels = dt.constConstructorRels
    val selMap = dt.selectorMap
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Generate the SUA axioms
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    val union = unioneq(sortRel,constRels ++ unaryRels)
    // The first heading also carries the per-sort title, so the concatenated strings read as one
    // report per sort.
    val unionS = "\nSUA-Generierung (" + sort.sortsym + ")\n=========================\n\nUnion-Eq(" + sort.sortsym + ")\n--------------------\n" + PrettyPrinter.print(union, 0) + "\n"

    val acyc = acyclic(acyclicSels)
    val acycS = "\nAcyclicity(" + sort.sortsym + ")\n--------------------\n" + PrettyPrinter.print(acyc, 0) + "\n"

    val consts = constants(constRels)
    val constsS = "\nConstants(" + sort.sortsym + ")\n--------------------\n" + PrettyPrinter.print(consts, 0) + "\n"

    val disj = disjoint(constRels ++ unaryRels)
    val disjS = "\nDisjoint(" + sort.sortsym + ")\n--------------------\n" + PrettyPrinter.print(disj, 0) + "\n"

    val inject = injective(unaryMap)
    val injectS = "\nInjectivity(" + sort.sortsym + ")\n--------------------\n" + PrettyPrinter.print(inject, 0) + "\n"

    val closure = selectorClosure(sort, acyclicSels)
    val closureS = "\nClosure (" + sort.sortsym + ")\n-------------------\n" + PrettyPrinter.print(closure, 0) + "\n"

    val unaryFma = unaryConstrFma(constructorOps)
    val unaryFmaS = "\nUnary Constructor(" + sort.sortsym + ")\n------------------------\n" + PrettyPrinter.print(unaryFma, 0) + "\n"

    val functAxs = functionalAxs(constructorOps)
    val functAxsS = "\nFunctional Axiom (free)(" + sort.sortsym + ")\n------------------------------\n" + PrettyPrinter.print(functAxs, 0) + "\n"

    val freeCDef = constrDef(constructorOps, unaryMap)
    val freeCDefS = "\nFree Constructor-Definition(" + sort.sortsym + ")\n----------------------------------\n" + PrettyPrinter.print(freeCDef, 0) + "\n"

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // the noethericity axiom (if any) is appended last
    val fmasAndStrings : List[(Formula, String)] = List((union, unionS), (acyc, acycS), (consts, constsS), (disj, disjS),
      (inject, injectS), (closure, closureS), (unaryFma, unaryFmaS), (functAxs, functAxsS), (freeCDef, freeCDefS))
    // Builders return Formula.TRUE for empty inputs, for example disjoint with a single
    // constructor; such entries are dropped with their headings.
    val fmasAndStringsFiltered = fmasAndStrings.filter(_._1 != Formula.TRUE)
    // Added after filtering, so the noeth axiom is always kept when the sort has an entry.
    if(noethMap.contains(sort)) {
      val noe = noeth(sortRel, noethMap(sort), acyclicSels)
      val noeS = "\nNoeth Axiom(" + sort.sortsym + ")\n--------------------\n" + PrettyPrinter.print(noe, 0) + "\n"
      fmasAndStringsFiltered ::: List((noe, noeS))
    } else fmasAndStringsFiltered
  }

  /**
   * States that every value of the sort is built by some constant or unary constructor relation;
   * reduceLeft throws on an empty cList.
   */
  def unioneq(sRel : Relation, cList : List[Relation]) : Formula = {
    sRel.eq(cList.reduceLeft[Expression](_ union _))
  }

  /**
   * The closure is reachability in one or more selector steps, and meeting IDEN is empty only if
   * no value reaches itself; if selectors map a to b and b to a, the closure holds a->a and the
   * formula is false.
   */
  def acyclic(selList : List[Relation]) : Formula = {
    val nocycle =
      if(selList.isEmpty) null
      else selList.reduceLeft[Expression]((x,y) => x.union(y)).closure.intersection(Expression.IDEN).no
    if(nocycle == null) Formula.TRUE else nocycle
  }

  /**
   * Every constant constructor relation must hold exactly one atom; with none, the result is
   * Formula.TRUE.
   */
  def constants(consts : List[Relation]) : Formula = {
    if (consts == Nil) Formula.TRUE
    else consts.map(c => c.one).reduceLeft(_ and _)
  }

  // pairwise disjointness constraint
  def disjoint(cList : List[Relation]) : Formula = {
    // For n relations this yields n(n-1)/2 conjuncts: with [c, f, g] the pairs are c/f, c/g and
    // f/g.
    if(cList.size < 2) Formula.TRUE
    else (for{c1 <- 0 until cList.length -1
              c2 <- c1+1 until cList.length} yield (cList(c1) intersection cList(c2)).no).toList.reduceLeft(_ and _)
  }

  def injective(constrMap : Map[Relation, List[Relation]]) : Formula = {
    // Only constructors with selectors contribute. If none has any, the result is Formula.TRUE.
    // Each selector must give exactly one result on every value of the constructor's unary
    // set.
    constrMap.filter(c => c._2 != Nil).keySet.toList.map(c => {
      val selList = constrMap(c)
      val x = Variable.unary("$x")
      val join = selList.map(sel => x.join(sel).one).reduceLeft(_ and _)
      Util.ForAll(x.oneOf(c), join)
    }).reduceLeftOption(_ and _).getOrElse(Formula.TRUE)
  }

  /**
   * constrDef makes selectors map a built value to its arguments, so x2->x1 in the closure means
   * x1 is reached from x2 by selector steps; noethRel must hold exactly those pairs. selList must
   * be non-empty and noethOp mapped in opMap.
   */
  def noeth(sortRel : Relation, noethOp : Op, selList : List[Relation]) : Formula = {
    val noethRel = opMap(noethOp)
    val subterm = selList.reduceLeft[Expression](_ union _).closure
    val x1 = Variable.unary("x1")
    val x2 = Variable.unary("x2")
    Util.ForAll((x1 oneOf sortRel) and (x2 oneOf sortRel),
      (x1 product x2) in noethRel iff ((x2 product x1) in subterm))
  }

  /**
    Defines the unary relation of each constructor as the set of values y for which some
    arguments x1,...,xn with x1->...->xn->y in the constructor relation exist.
    */
  def unaryConstrFma(constrOps : List[Op]) : Formula = {
    // Only Funtype constructors are handled, and any other type raises a MatchError. For f : s1 ×
    // s2 -> t this states that unaryFctMap(f) equals { y in t | some x1 in s1, x2 in s2 with
    // x1->x2->y in f }.
    constrOps.map(c => c.typ match {
      case Funtype(typelist, typ) => {
        // declaration of the "lambda" variable
        val y = Variable.unary("$y")
        // Result and argument types are cast to Sort, so a non-Sort type throws
        // ClassCastException.
        val yDecl = y.oneOf(sortMap(typ.asInstanceOf[Sort]))
        // declaration of the (bound) argument variables
        val (xVars, xDeclL) = (List.range(0, typelist.length) map { i => {
          val v = Variable.unary("$x" + (i + 1))
          val decl = v.oneOf(sortMap(typelist(i).asInstanceOf[Sort]))
          (v, decl)
        }}).unzip
        val xyProd = (xVars.reduceLeft[Expression](_ product _)) product y
        val xDecls : Decls = xDeclL.reduceLeft[Decls](_ and _)
        unaryFctMap(c) eq (Util.ForSome(xDecls, xyProd in opMap(c)) comprehension yDecl)
      }
    }).reduceLeftOption(_ and _).getOrElse(Formula.TRUE)
  }

  /**
   * Builds one OpDefinition from the shared maps and conjoins the functional axiom of each
   * constructor.
   */
  def functionalAxs(constrOps : List[Op]) : Formula = {
    val fun2k = new OpDefinition(sortMap, opMap,  varMap, numMap)
    constrOps.map(c => fun2k.functionalAxiom(c)).reduceLeftOption(_ and _).getOrElse(Formula.TRUE)
  }

  // defines the semantics of constructors. For instance, for a constructor of arity three and return type t, we have
  // forall x1,x2,x3: t0,t1,t2 | x1->x2->x3->y in f iff (y->x1 in sel1 and y->x2 in sel2 and y->x3 in sel3)
  def constrDef(constrOps : List[Op], constrMap : Map[Relation, List[Relation]]) : Formula = {
    // Variables are numbered from $x0 here but from $x1 in unaryConstrFma; the names only matter
    // for printing.
    constrOps.map(o => {
      val y = Variable.unary("$y")
      val (xVars, xDecls) = (List.range(0, o.typ.typelist.length) map { i => {
        val x = Variable.unary("$x" + i)
        val decl = x.oneOf(sortMap(o.typ.typelist(i).asInstanceOf[Sort]))
        (x, decl)
      }}).unzip

      val opRel = opMap(o)
      val xyProd = (xVars.reduceLeft[Expression](_ product _)) product y
      // Selectors are found through the constructor's unary relation, and selector i is paired
      // with argument i, so the list order must match the argument order. Each op needs at least
      // one argument and one selector, or reduceLeft throws.
      val selList = constrMap(unaryFctMap(o))
      val selFmas = (List.range(0, selList.length) map { i =>
        ((y product xVars(i)) in selList(i))}).reduceLeft(_ and _)
      val decls = (xDecls.reduceLeft[Decls](_ and _)) and (y oneOf sortMap(o.typ.typ.asInstanceOf[Sort]))
      ((xyProd in opRel) iff selFmas).forAll(decls)
    }).reduceLeftOption(_ and _).getOrElse(Formula.TRUE)
  }

  /**
   * Bounds how deep terms can nest, using the scope of a sort named 'maxsize; scopes must contain
   * it or the lookup throws.
   */
  def selectorClosure(s : Sort, acycSels : List[Relation]) : Formula = {
    if(acycSels.isEmpty) Formula.TRUE
    else {
      val selUnion = acycSels.reduceLeft[Expression](_ union _)
      val x = Variable.unary("$x")
      val x1 = Variable.unary("$x'")
      val xDecl = x oneOf sortMap(s)
      val x1Decl = x1 oneOf sortMap(s)
      // With maxsize n, selUnion is joined with itself n+1 times, giving pairs n+1 selector steps
      // apart; for n = 2 that is sel.sel.sel. The set of x1 reachable from x in that many steps
      // must be empty for every x, so no selector chain is longer than n.
      val comprehension = (x product x1) in ((0 until scopes(new Sort('maxsize)) + 1).map(_ => selUnion).reduceLeft(_ join _)) comprehension x1Decl
      Util.ForAll(xDecl, comprehension no)
    }
  }
}
