/*
 * Translates a data-sort definition into Kodkod formulas that constrain its constructors and
 * selectors. Prebuilt relations come from the five constructor maps. generateSUA derives two maps
 * from the definition: one from each constructor relation to its selector relations, and one from
 * each selector to its result type and owning constructor. It passes these to one builder per
 * axiom family. The families say that the sort is the union of disjoint constructor images, that
 * recursive selectors have no cycles, and that constants are singletons. They also make selectors
 * total functions, make selector values determine elements, and make each constructor function
 * agree with its selectors.
 */
package kiv.kodkod.revised

import kiv.basic.Typeerror
import kiv.expr.{Funtype, Numint, Op, Sort, Type}
import kiv.spec.{Constructordef, Selector}
import kiv.spec.{Alldatasortdef, Cconstrdef, Cconstrprddef, Constrdef, Constrprddef}
import kodkod.ast.{Variable, Decls, Expression, Formula, Relation}

/**
 * Every lookup uses Map.apply, so any operation, sort or numeral of the definition missing from
 * these maps throws NoSuchElementException.
 */
class SortDef2kodkod(constMap: Map[Op, Relation],
                     fctMap: Map[Op, Relation],
                     sortMap: Map[Sort, Relation],
                     unaryFctMap: Map[Op, Relation],
                     numMap: Map[kiv.expr.Numint, Relation]){

  // Axioms for a data sort; empty unless freeFlag is set.
  def generateSUA(sortDef: Alldatasortdef, freeFlag: Boolean): List[Formula] = {
    val sortRel : Relation = sortMap(sortDef.sort.asInstanceOf[Sort])
    val unaryConstrMap : Map[Op, Relation] = generateUnaryRelations(sortDef)
    val acycSelList : List[Relation] = search4AcyclicSels(sortDef)
    // Constant constructors map to an empty selector list and function constructors to their
    // selectors in declaration order; later builders use that emptiness to tell constants apart.
    val constrMap: Map[Relation, List[Relation]] = generateConstrMap(sortDef, unaryConstrMap)
    val constrList: List[Relation] = constrMap.keySet.toList
    val selMap: Map[Relation, Tuple2[Type, Relation]] = generateSelMap(sortDef, unaryConstrMap)
    val union = unioneq(sortRel, constrList)
    val acyc = acyclic(acycSelList)
    val const = constants(constrMap)
    val disj = disjoint(constrList)
    val sel = selectorconstraints(sortRel, selMap)
    val unique = uniqueness(constrMap)
    val constr = unaryConstrFma(unaryConstrMap)
    val free = generateFreeDataTypeFmas(sortDef, constrMap, unaryConstrMap)
    if (freeFlag)
      union :: acyc :: const:::disj:::sel:::unique:::constr:::free
    else
      List()
  }

  /**
   * Only constructors flagged constrdefp or constrprddefp get an entry, keyed by the constructor
   * operation, so constant constructors never appear in the result.
   */
  def generateUnaryRelations(sortDef: Alldatasortdef) : Map[Op, Relation] = {
    @inline
    def generateUnaryRelation(c: Constructordef) : Tuple2[Op, Relation] = {
      c match {
        case cd: Constrdef => {
          val cFct = cd.constructorfct
          (cFct.asInstanceOf[Op], unaryFctMap(cFct.asInstanceOf[Op]))
        }
        case cpd: Constrprddef => {
          val cFct = cpd.constructorfct
          (cFct.asInstanceOf[Op], unaryFctMap(cFct.asInstanceOf[Op]))
        }
        case _ => null
      }
    }
    sortDef.constructordeflist.filter((c: Constructordef) => c.constrdefp || c.constrprddefp)
      .map((c: Constructordef) => generateUnaryRelation(c)).toMap
  }

  /**
   * Keeps only selectors whose result type is the sort itself; for a list sort with selectors head
   * of an element sort and tail of the list sort, only tail's relation is returned.
   */
  def search4AcyclicSels(sortDef: Alldatasortdef) : List[Relation] = {
    def sel4AcyclicSel(c: Constructordef) : List[Relation] = {
      c match {
        case cd: Constrdef =>
          cd.selectorlist.filter((s: Selector) => (s.selectorfct.typ.typ == sortDef.sort))
            .map((s: Selector) => fctMap(s.selectorfct))
        case cpd: Constrprddef =>
          cpd.selectorlist.filter((s: Selector) => (s.selectorfct.typ.typ == sortDef.sort))
            .map((s: Selector) => fctMap(s.selectorfct))
        case _ => List()
      }
    }
    sortDef.constructordeflist.map((c: Constructordef) => sel4AcyclicSel(c)).flatten
  }

  def generateConstrMap(sortDef: Alldatasortdef, unaryMap: Map[Op, Relation]) : Map[Relation, List[Relation]] = {
    @inline
    def generateConstrEntry(c: Constructordef) : Tuple2[Relation, List[Relation]] = {
      c match {
        // A constant constructor is looked up in constMap when it is an Op and in numMap when it
        // is a numeral; anything else raises Typeerror.
        case _: Cconstrdef | _: Cconstrprddef => {
          c.constructorconst match {
            case _: Op => (constMap(c.constructorconst.asInstanceOf[Op]), List())
            case _: Numint => (numMap(c.constructorconst.asInstanceOf[Numint]), List())
            case _ => throw new Typeerror(List(c + " is not an op or numint."))
          }
        }
        case _: Constrdef | _: Constrprddef => {
          (unaryMap(c.constructorfct.asInstanceOf[Op]),
            c.selectorlist.map((sel: Selector) => fctMap(sel.selectorfct)))
        }
      }
    }
    // toMap keeps the last entry when two constructors resolve to the same relation.
    sortDef.constructordeflist.map(generateConstrEntry(_)).toMap
  }

  /**
   * selectorconstraints uses the result type to range selector values and the constructor's unary
   * relation to require totality.
   */
  def generateSelMap(sortDef: Alldatasortdef, unaryMap: Map[Op, Relation]) : Map[Relation, Tuple2[Type, Relation]]  = {
    @inline
    def generateSelTriples(c: Constructordef) : List[Tuple2[Relation, Tuple2[Type, Relation]]] = {
      c match {
        case cd: Constrdef => {
          val cFct = cd.constructorfct
          cd.selectorlist.map((s: Selector) => (fctMap(s.selectorfct),
            (s.selectorfct.typ.typ, unaryMap(cFct.asInstanceOf[Op]))))
        }
        case cpd: Constrprddef => {
          val cFct = cpd.constructorfct
          cpd.selectorlist.map((s: Selector) => (fctMap(s.selectorfct),
            (s.selectorfct.typ.typ, unaryMap(cFct.asInstanceOf[Op]))))
        }
        case _ => List()
      }
    }
    sortDef.constructordeflist.map(generateSelTriples(_)).flatten.toMap
  }

  /**
   * For each constructor f of type (s0,...,sn-1) -> s, x lies in f's unary image exactly when some
   * y0..yn-1 of the argument sorts give y0->...->yn-1->x in f's relation; reduceLeft needs at
   * least one argument.
   */
  def unaryConstrFma(unaryMap: Map[Op, Relation]) : List[Formula] = {
    unaryMap.keySet.toList.map(
      (fun: Op) => {
        val (typelist : List[Type], typ: Type) = fun.typ match {
          case Funtype(t, ty) => (t, ty)
        }
        val (varList : List[Variable], declList : List[Decls]) =
          ((0 until typelist.length).map(
            (i : Int) => {
              val vari: Variable = Variable.unary("y" + i.toString())
              val decls: Decls = vari oneOf sortMap(typelist(i).asInstanceOf[Sort])
              (vari, decls)
            })).toList.unzip
        val declsY = declList.reduceLeft(_ and _)
        val x: Variable = Variable.unary("x")
        val declX: Decls = x oneOf sortMap(typ.asInstanceOf[Sort])
        val fma: Formula = (x in unaryMap(fun)) iff  ((varList.reduceLeft[Expression](_ product _) product x in fctMap(fun)) `forSome` declsY)
        (fma forAll declX) : Formula
      })
  }

  /**
   * With constructors A, B and C this states sort = A + B + C; an empty list makes reduceLeft
   * throw.
   */
  def unioneq(sRel: Relation, cList: List[Relation]) : Formula = {
    sRel eq cList.reduceLeft((c1: Expression, c2: Expression) => c1.union(c2))
  }

  /**
   * The transitive closure of the joined recursive selectors must share no pair with the identity,
   * so no atom reaches itself in one or more selector steps; with none the result is Formula.TRUE.
   */
  def acyclic(selList: List[Relation]) : Formula = {
    val nocycle : Formula =
      if (!selList.isEmpty)
        selList.reduceLeft((c1: Expression, c2: Expression) => c1.union(c2)).closure.intersection(Expression.IDEN).no
      else null
    if (nocycle != null) nocycle
    else Formula.TRUE
  }

  /**
   * Constant constructors, recognized by an empty selector list, each get a formula saying their
   * relation holds exactly one atom.
   */
  def constants(constrMap: Map[Relation, List[Relation]]) : List[Formula] = {
    constrMap.keySet.toList.filter((c: Relation) => constrMap(c).size == 0)
      .map((c: Relation) => c one)
  }

  /**
   * One formula per unordered pair: three constructors give (0,1), (0,2) and (1,2); zero or one
   * constructor gives none.
   */
  def disjoint(cList: List[Relation]) : List[Formula] = {
    (0 until cList.length-1).flatMap((c1 : Int) => ((c1+1) until cList.length)
      .map((c2 : Int) => (cList(c1) intersection cList(c2)) no)).toList
  }

  def selectorconstraints(sRel: Relation, selMap : Map[Relation, Tuple2[Type, Relation]]) : List[Formula] = {
    selMap.keySet.toList.map(
      (s:Relation) => {
        val x: Variable = Variable.unary("x")
        val x0: Variable = Variable.unary("x0")
        val y1: Variable = Variable.unary("y1")
        val y2: Variable = Variable.unary("y2")
        val typRel: Relation = sortMap(selMap(s)._1.asInstanceOf[Sort])
        val con : Relation = selMap(s)._2
        // ones makes s total and single-valued on its constructor's image, while function forbids
        // any atom of the sort from having two values under s.
        val ones: Formula = (x join s) one() forAll(x oneOf con)
        val function: Formula = (((x0 product y1) in s) and ((x0 product y2) in s) implies (y1 eq y2)) forAll((x0 oneOf sRel) and (y1 oneOf typRel) and (y2 oneOf typRel))
        function and ones
      })
  }

  /**
   * Two atoms of one constructor that agree on every selector must be equal; without selectors
   * this becomes all its atoms being equal, so a constant has at most one atom.
   */
  def uniqueness(constrMap: Map[Relation, List[Relation]]) : List[Formula] = {
    constrMap.keySet.toList.map(
      (c: Relation) => {
        val selList : List[Relation] = constrMap(c)
        val v1 : Variable = Variable.unary("v1")
        val v2 : Variable = Variable.unary("v2")
        val unique : Formula =
          if (!selList.isEmpty)
            selList.map((sel: Relation) => (v1 join sel) eq (v2 join sel)).reduceLeft(_ and _)
          else null
        if (unique != null)
          ((unique implies (v1 eq v2)) forAll((v1 oneOf c) and (v2 oneOf c)))
        else
          ((v1 eq v2) forAll((v1 oneOf c) and (v2 oneOf c)))
      })
  }

  def generateFreeDataTypeFmas(sortDef: Alldatasortdef, constrMap: Map[Relation, List[Relation]], unaryMap: Map[Op, Relation]) : List[Formula] = {
    // functionalAxiom comes from FunDef2kodkod, built over the same function, sort and numeral
    // maps.
    val fun2k = new FunDef2kodkod(fctMap, sortMap, null, numMap)
    val constrOps : List[Op] = sortDef.constructordeflist.
      filter((c: Constructordef)  => c.constrdefp || c.constrprddefp).
      map((c: Constructordef) => c.constructorfct.asInstanceOf[Op])
    val functionalAxs : List[Formula] =
      constrOps.map((c: Op) => fun2k.functionalAxiom(c))
    // For a constructor o of arity n, $x0->...->$xn-1->$y is in o's relation exactly when $y->$xi
    // is in the i-th selector for each i; selectors are paired with arguments by position.
    val cDefFmas : List[Formula] = constrOps.map(
      (o: Op) =>
      {
        val y: Variable = Variable.unary("$y")
        val (xVars : List[Variable], xDecls : List[Decls]) = (List.range(0, o.typ.typelist.length).map(
          (i: Int) => {
            val x : Variable = Variable.unary("$x" +i.toString())
            val decl : Decls = x oneOf sortMap(o.typ.typelist(i).asInstanceOf[Sort])
            (x, decl)
          })).unzip
        val opRel : Relation = fctMap(o)
        val xyProd : Expression = (xVars.reduceLeft[Expression](_ product _)) product y
        val selList : List[Relation] = constrMap(unaryMap(o))
        val selFmas : Formula =
          List.range(0, selList.length).
            map((i:Int) => ((y product xVars(i)) in selList(i))).
            reduceLeft(_ and _)
        val decls : Decls = (xDecls.reduceLeft(_ and _)) and (y oneOf sortMap(o.typ.typ.asInstanceOf[Sort]))
        (xyProd in opRel) iff selFmas forAll decls
      })
    functionalAxs:::cDefFmas
  }

}
