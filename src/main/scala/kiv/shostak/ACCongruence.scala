package kiv.shostak

import kiv.expr._
import kiv.rewrite._
import kiv.signature._

import scala.annotation.tailrec

/**
 * @param map A map from term alien subterms to free variables
 * @param nextId The counter for the next created free variable
 */
case class ConstantsMap(private val map : Map[Expr, InstOp], private val nextId : Int) {
  /**
   * Returns this map, the existing free variable and [[false]] if the given [[expr]] already has a free variable.
   * If [[expr]] does not have a free variable yet, a new one is created, and the new map, the new free variable
   * and [[true]] are returned.
   * @param expr The term for which the free variable should be returned.
   * @return The (new) map, a (new) free variable, and whether the free variable was newly created
   */
  def getOrAddConst(expr : Expr) : (ConstantsMap, Expr, Boolean) = {
    val current : Option[InstOp] = map.get(expr)
    if (current.isDefined) return (this, current.get, false)

    // nextId grows with every new constant, so the names CC-const-0, CC-const-1, ... stay distinct
    // within one map.
    val newConst : InstOp = ConstantsMap.initConst(nextId, expr.typ)
    (ConstantsMap(map + (expr -> newConst), nextId + 1), newConst, true)
  }

  def getConst(term : Expr) : Option[InstOp] = map.get(term)

  /**
   * The new constant is not recorded in the map.
   */
  def newConst(typ : Type) : (InstOp, ConstantsMap) = {
    (ConstantsMap.initConst(nextId, typ), ConstantsMap(map, nextId + 1))
  }
}

object ConstantsMap {
  /**
   * Ids start at 0 for every map built from empty.
   */
  val empty : ConstantsMap = ConstantsMap(Map.empty[Expr, InstOp], 0)

  private def constName(id : Int) = "CC-const-%s".format(id)
  private def initConst(id : Int, typ : Type) : InstOp = new InstOp(new Op(Symbol.apply(constName(id)), typ, 0, None), typ)
}

case class ConstRewrites(private val sets : DisjointSets[Expr]) {
  // the greater of the two constants is rewritten to the smaller one
  def add(expr1 : Expr, expr2 : Expr, order : ConstOrder) : (ConstRewrites, Expr, Expr) = {
    val (rewrite, rewriteTo) =
      // If expr1 < expr2 then expr2 is rewritten to expr1. The rewritten constant is returned so
      // callers can reduce the rules that mention it.
      if (order.lt(expr1, expr2)) (expr2, expr1)
      else (expr1, expr2)
    (ConstRewrites(sets.union(rewrite, rewriteTo)), rewrite, rewriteTo)
  }

  def normalize(expr : Expr) : Expr = sets.find(expr)
}

object ConstRewrites {
  def empty : ConstRewrites = ConstRewrites(DisjointSets.empty[Expr])

  def build(constEqs : List[Expr], order : ConstOrder) : ConstRewrites = {
    constEqs.foldLeft[ConstRewrites](ConstRewrites.empty)((acc : ConstRewrites, constEq : Expr) => {
      // Trivial equations x = x are skipped.
      if (constEq.term1 == constEq.term2) acc
      else acc.add(constEq.term1, constEq.term2, order)._1
    })
  }
}

case class UnintRewrites(private val map : Map[Expr, Expr], private val remainingEqs : List[Expr]) {
  def buildComplete : Boolean = remainingEqs.isEmpty

  /**
   * Continues the building of the rewrite rules.
   * Processes equations until either a new equation between constants is found, or all equations are processed.
   * In the second case, calling [[buildComplete]] will return true for the returned rewrite rules.
   *
   * @param constRewrites The current constant rewrite rules
   * @return The new unintepreted rewrite rules, and possibly a new equation between constants
   */
  def continueBuild(constRewrites : ConstRewrites) : (UnintRewrites, Option[(Expr, Expr)]) = {
    @tailrec
    def rec(acc : UnintRewrites) : (UnintRewrites, Option[(Expr, Expr)]) = acc match {
      case UnintRewrites(_, Nil) => (acc, None)
      case UnintRewrites(map, eq :: remainingEqs) =>
        val lhsRhs =
          // After purification one side is an application; it becomes the key.
          if (eq.term1.app) (eq.term1, eq.term2)
          else (eq.term2, eq.term1)
        val (lhs, rhs) = lhsRhs
        val lhsTermsNormalized = lhs.termlist.map(constRewrites.normalize)
        val rhsNormalized = constRewrites.normalize(rhs)
        // Arguments are reduced to representatives, so applications with congruent arguments
        // collide in the map.
        val lhsNormalized = Ap(lhs.fct, lhsTermsNormalized)

        map.get(lhsNormalized) match {
          case None => rec(UnintRewrites(map + (lhsNormalized -> rhsNormalized), remainingEqs))
          case Some(otherRhs) =>
            if (otherRhs == rhsNormalized) rec(UnintRewrites(map, remainingEqs))
            else {
              // Stored right-hand sides are kept normalized by reduceConstant.
              assert(otherRhs == constRewrites.normalize(otherRhs))
              (UnintRewrites(map, remainingEqs), Some((rhsNormalized, otherRhs)))
            }
        }
    }

    if (buildComplete) (this, None)
    else rec(this)
  }

  private def findRulesWithConstant(const : Expr) : List[Expr] = {
    map.keys.filter(key => key.termlist.contains(const) || map(key) == const).toList
  }

  def reduceConstant(toReduce : Expr, constRewrites : ConstRewrites) : UnintRewrites = {
    findRulesWithConstant(toReduce).foldLeft[UnintRewrites](this)((unintRewrites : UnintRewrites, rule : Expr) => {
      val rhs = unintRewrites.map(rule)

      // Rules with the merged constant among the arguments are removed and requeued to be
      // re-keyed; rules with it as right-hand side are updated in place.
      if (rule.termlist.contains(toReduce)) {
        val map = unintRewrites.map - rule
        val eq = Ap(globalsig.eq_op(rhs.typ), List(rule, rhs))
        UnintRewrites(map, eq :: unintRewrites.remainingEqs)
      }
      else {
        // findRulesWithConstant returned this rule, so if no argument matches, the right-hand side
        // must.
        assert(rhs == toReduce)
        UnintRewrites(unintRewrites.map + (rule -> constRewrites.normalize(toReduce)), unintRewrites.remainingEqs)
      }
    })

  }

  def normalize(ap : Expr) : Expr = {
    map.getOrElse(ap, ap)
  }
}

/**
 * Orders monomials first by their length, then by the greatest element of their multiset differences.
 */
case class AdmissibleOrder(constOrder : Ordering[Expr]) extends Ordering[List[Expr]] {
  override def compare(x : List[Expr], y : List[Expr]) : Int = {
    val lenX = x.length
    val lenY = y.length
    // Shorter monomials are smaller, e.g. [a] < [a,b].
    if (lenX < lenY) return -1
    if (lenX > lenY) return 1

    // Equal monomials leave both differences empty and max throws, so only distinct monomials may
    // be compared. Example: [a,b,c] against [a,b,d] compares c with d.
    val maxXnotY = ListMultiset.differenceIter(x, y)(constOrder).max(constOrder)
    val maxYnotX = ListMultiset.differenceIter(y, x)(constOrder).max(constOrder)

    constOrder.compare(maxXnotY, maxYnotX)
  }
}

object ACRewrites {
  // replaces the left-hand side of the rule within the monomial by its right-hand side
  private def rewrite(monomial : List[Expr], rule : Expr, constOrder : ConstOrder) : List[Expr] = {
    val ruleLhs = rule.term1.termlist
    val ruleRhs = rule.term2.termlist
    assert(ListMultiset.isSubset(ruleLhs, monomial)(constOrder))

    // Result is (monomial - lhs) + rhs. Example: [a,b,c] with a·b -> d gives [c,d].
    ListMultiset.unionIter(ListMultiset.differenceIter(monomial, ruleLhs)(constOrder), ruleRhs.iterator.buffered)(constOrder).toList
  }
}

case class ACRewrites(private val rules : Map[Expr, List[Expr]],
                      private val remainingEqs : Map[Expr, List[Expr]]) {
  import ACRewrites.rewrite

  def buildComplete : Boolean = remainingEqs.isEmpty

  /**
   * Continues the building of the rewrite rules.
   * Processes equations until either a new equation between constants is found, or all equations are processed.
   * In the second case, calling [[buildComplete]] will return true for the returned rewrite rules.
   *
   * @param constRewrites The current constant rewrite rules
   * @return The new AC rewrite rules, and possibly a new equation between constants
   */
  def continueBuild(constRewrites : ConstRewrites, order : ConstOrder) : (ACRewrites, Option[(Expr,Expr)]) = {
    @tailrec
    def rec(acc : ACRewrites) : (ACRewrites, Option[(Expr,Expr)]) = acc match {
      case ACRewrites(_, rem) if rem.isEmpty => (acc, None)
      case ACRewrites(rules, remEqs) =>
        // Entries are dropped once their list empties, so every remaining value is non-empty and
        // this pattern cannot fail on an empty list.
        val (fct, eq :: eqs) = remEqs.head

        def extractTerms(term : Expr) : List[Expr] = {
          // A side that is not an application counts as a one-element monomial.
          val normalized = (if (term.app) term.termlist else List(term)).map(constRewrites.normalize)
          val termlist =
            // The identity is compared after normalization because it may have been merged with
            // another constant.
            if (fct.has_idp.isDefined) {
              val normalizedId = constRewrites.normalize(InstOp(fct.has_idp.get._1, fct.typ.typelist.last))
              normalized.filterNot(_ == normalizedId)
            }
            else normalized

          val monomial = termlist.sorted(order)
          // Rules come from acc, so rules added earlier in this loop already apply.
          acc.normalizeMonomial(fct, monomial, order)
        }

        def extractConst(expr : List[Expr]) : Expr =
          // An empty monomial denotes the identity element, which requires fct to have one.
          if (expr.isEmpty) InstOp(fct.has_idp.get._1, fct.typ.typelist.last)
          else expr.head

        val terms1 = extractTerms(eq.term1)
        val terms2 = extractTerms(eq.term2)

        if (terms1 == terms2) {
          val newRemainingEqs =
            if (eqs.isEmpty) remEqs.tail
            else remEqs + (fct -> eqs)
          rec(ACRewrites(rules, newRemainingEqs))
        }
        else {
          val (lhs, rhs) =
            if (AdmissibleOrder(order).gteq(terms1, terms2)) (terms1, terms2)
            else (terms2, terms1)

          // Equal monomials were handled above, so the orientation must be strict.
          assert(AdmissibleOrder(order).gt(lhs, rhs))

          // The order compares length first, so rhs has at most one element too. This is an
          // equation between constants, returned so the outer loop merges them before any AC rule
          // is built.
          if (lhs.length <= 1) {
            assert(rhs.length <= 1)
            val cLhs = extractConst(lhs)
            val cRhs = extractConst(rhs)
            val newRemainingEqs =
              if (eqs.isEmpty) remEqs.tail
              else remEqs + (fct -> eqs)
            (ACRewrites(rules, newRemainingEqs), Some((cLhs, cRhs)))
          }
          else {
            // Both sides are wrapped as fct applications even when rhs has fewer than two
            // elements, so termlist always yields the monomial.
            val newRule = Ap(eq.fct, List(Ap(fct, lhs), Ap(fct, rhs)))
            // Critical pairs are taken against the rules before newRule is added and are queued
            // ahead of the pending equations.
            val newEqs = acc.generateCriticalPairs(fct, newRule, order)

            // Old rules whose left-hand side contains lhs are collapsed back into pending
            // equations. Rules whose right-hand side contains it get that side rewritten, so all
            // rules stay reduced.
            val (newRules, newRemaining) = rules.getOrElse(fct, List()).foldLeft((List[Expr](newRule), newEqs ::: eqs))((acc2, rule) => {
              val (newRulesAcc, newRemainingAcc) = acc2

              if (ListMultiset.isSubset(lhs, rule.term1.termlist)(order))
                (newRulesAcc, rule :: newRemainingAcc)
              else if (ListMultiset.isSubset(lhs, rule.term2.termlist)(order)) {
                val newRhs = rewrite(rule.term2.termlist, newRule, order)
                val replacedRule = Ap(rule.fct, List(Ap(fct, rule.term1.termlist), Ap(fct, newRhs)))
                (replacedRule :: newRulesAcc, newRemainingAcc)
              }
              else (rule :: newRulesAcc, newRemainingAcc)
            })

            val newRemainingEqs =
              if (newRemaining.isEmpty) remEqs.tail
              else remEqs + (fct -> newRemaining)

            rec(ACRewrites(rules + (fct -> newRules), newRemainingEqs))
          }
        }
    }

    if (buildComplete) (this, None)
    else rec(this)
  }

  private def generateCriticalPairs(fct : Expr, newEq : Expr, constOrder : ConstOrder) : List[Expr] = {
    val lhsA = newEq.term1.termlist
    val rhsA = newEq.term2.termlist

    def intersectionLhs(lhs1 : List[Expr], lhs2 : List[Expr]) = ListMultiset.intersectionIter(lhs1, lhs2)(constOrder)
    var newEqs = List[Expr]()

    for (oldEq <- rules.getOrElse(fct, List())) {
      val lhsB = oldEq.term1.termlist
      val rhsB = oldEq.term2.termlist

      // Only rules whose left-hand sides overlap give critical pairs. Example: a·b -> r1 and b·c
      // -> r2 overlap on a·b·c, giving c·r1 versus a·r2.
      if (intersectionLhs(lhsA,lhsB).isEmpty) {}
      else {
        // The superposition is built twice so that each critical pair consumes its own iterator.
        val superposIter1 = ListMultiset.differenceIter(ListMultiset.unionIter(lhsA, lhsB)(constOrder), intersectionLhs(lhsA, lhsB))(constOrder)
        val superposIter2 = ListMultiset.differenceIter(ListMultiset.unionIter(lhsA, lhsB)(constOrder), ListMultiset.intersectionIter(lhsA, lhsB)(constOrder))(constOrder)

        val critA = ListMultiset.unionIter(ListMultiset.differenceIter(superposIter1, lhsA.iterator.buffered)(constOrder), rhsA.iterator.buffered)(constOrder).toList
        val critB = ListMultiset.unionIter(ListMultiset.differenceIter(superposIter2, lhsB.iterator.buffered)(constOrder), rhsB.iterator.buffered)(constOrder).toList

        val critANormalized = normalizeMonomial(fct, critA, constOrder)
        val critBNormalized = normalizeMonomial(fct, critB, constOrder)

        // Pairs that already normalize to the same monomial add nothing and are dropped.
        if (critANormalized == critBNormalized) {}
        else newEqs = Ap(globalsig.eq_op(newEq.term1.typ), List(Ap(fct, critANormalized), Ap(fct, critBNormalized))) :: newEqs
      }
    }
    newEqs
  }

  def normalizeMonomial(fct : Expr, monomial : List[Expr], constOrder : ConstOrder) : List[Expr] = {
    val fRules = rules.getOrElse(fct, List())

    @tailrec
    def rec(monomial : List[Expr]) : List[Expr] = {
      // Rewriting repeats with the first rule whose left-hand side is a sub-multiset until no rule
      // applies.
      fRules.find(equation => ListMultiset.isSubset(equation.term1.termlist, monomial)(constOrder)) match {
        case None => monomial
        case Some(equation) =>
          rec(rewrite(monomial, equation, constOrder))
      }
    }

    rec(monomial)
  }

  def reduceConstant(toRewrite : Expr, constRewrites : ConstRewrites, constOrder : ConstOrder) : ACRewrites = {
    var newRemaining = remainingEqs
    var newRules = Map.empty[Expr, List[Expr]]

    for ((fct, fRules) <- rules) {
      for (fRule <- fRules) {
        val lhs = fRule.term1.termlist
        val rhs = fRule.term2.termlist

        // A rule whose left-hand side holds the merged constant no longer matches normalized
        // input, so it is requeued as an equation.
        if (ListMultiset.contains(lhs, toRewrite)(constOrder)) {
          newRemaining += (fct -> (fRule :: newRemaining.getOrElse(fct, List())))
        }
        else if (ListMultiset.contains(rhs, toRewrite)(constOrder)) {
          val rewriteTo = constRewrites.normalize(toRewrite)
          val newRhs =
            // If the merged constant now normalizes to the identity it is dropped; otherwise it is
            // replaced and the monomial re-sorted, because the representative may sort elsewhere.
            if (fct.has_idp.isDefined) {
              val normalizedId = constRewrites.normalize(InstOp(fct.has_idp.get._1, fct.typ.typelist.last))
              if (normalizedId == rewriteTo) rhs.filterNot(_ == toRewrite)
              else rhs.map(it => if (it == toRewrite) rewriteTo else it).sorted(constOrder)
            }
            else rhs.map(it => if (it == toRewrite) rewriteTo else it).sorted(constOrder)

          val newRule = Ap(fRule.fct, List(Ap(fct, lhs), Ap(fct, newRhs)))
          newRules = newRules + (fct -> (newRule :: newRules.getOrElse(fct, List())))
        }
        else {
          newRules = newRules + (fct -> (fRule :: newRules.getOrElse(fct, List())))
        }
      }
    }

    ACRewrites(newRules, newRemaining)
  }
}

/**
 * Represents an abstract congruence closure data structure, containing the current state of the build/solve process.
 */
case class ACCongruence(private val constantsMap : ConstantsMap,
                        private val constRewrites : ConstRewrites,
                        private val unintRewrites : UnintRewrites,
                        private val acRewrites : ACRewrites) {
  def build(order : ConstOrder) : ACCongruence = {
    // Uninterpreted rules are advanced first; AC rules only run when that step found no constant
    // equation.
    def step(constRewrites : ConstRewrites, unintRewrites : UnintRewrites, acRewrites : ACRewrites) : (Option[(Expr,Expr)], UnintRewrites, ACRewrites) = {
      val (unint1, unintResult) = unintRewrites.continueBuild(constRewrites)
      if (unintResult.isDefined) (unintResult, unint1, acRewrites)
      else {
        val (ac1, acResult) = acRewrites.continueBuild(constRewrites, order)
        (acResult, unint1, ac1)
      }
    }

    @tailrec
    def rec(constRewrites : ConstRewrites, unintRewrites : UnintRewrites, acRewrites : ACRewrites) : ACCongruence = {
      val (newEq, unint1, ac1) = step(constRewrites, unintRewrites, acRewrites)
      // Neither builder found a constant equation, so both have processed all equations.
      if (newEq.isEmpty) ACCongruence(constantsMap, constRewrites, unint1, ac1)
      else {
        val (const1, const2) = newEq.get
        // The constant that lost the merge is reduced out of both rule sets before building
        // resumes.
        val (constRewrites2, toRewrite, _) = constRewrites.add(const1, const2, order)
        rec(
          constRewrites2,
          unint1.reduceConstant(toRewrite, constRewrites2),
          ac1.reduceConstant(toRewrite, constRewrites2, order))
      }
    }

    rec(this.constRewrites, this.unintRewrites, this.acRewrites)
  }

  /**
   * Returns a normal form of a given term using the congruence closure
   * @param expr The term to normalize
   * @param order The order on the free variables
   * @return A normalized (aka constant-rewritten) term
   */
  private def normalize(expr : Expr, order : ConstOrder) : Expr = {
    if (!expr.app) constRewrites.normalize(expr)
    else {
      val fct = expr.fct

      val termlist =
        // Nested applications of the same associative operator are flattened before the arguments
        // are normalized.
        if (fct.instopp && fct.is_assocp.isDefined) ACCongruence.flattenOpInTermlist(expr.fct.asInstanceOf[InstOp], expr.termlist)
        else expr.termlist

      val normalTermlist = termlist.map(normalize(_, order))

      if (fct.is_assocp.isDefined && fct.is_commp.isDefined) {
        val rewritten = acRewrites.normalizeMonomial(fct, normalTermlist.sorted(order), order)
        // A one-element monomial collapses to that element, an empty one to the identity.
        if (rewritten.length > 1) Ap(fct, rewritten)
        else if (rewritten.length == 1) rewritten.head
        else InstOp(fct.has_idp.get._1, fct.typ.typelist.last)
      }
      else {
        val ap = Ap(fct, normalTermlist)
        // The application itself is returned when no rule matches.
        unintRewrites.normalize(ap)
      }
    }
  }

  /**
   * Checks if two terms are congruent with respect to the current congruence closure.
   * That is, checks if the return value of normalize is identical for both terms.
   * @param expr1 The first term
   * @param expr2 The second term
   * @param order The order on the free variables
   * @return Whether the terms are congruent
   */
  def isCongruent(expr1 : Expr, expr2 : Expr, order : ConstOrder) : Boolean = {
    normalize(expr1, order) == normalize(expr2, order)
  }
}

object ACCongruence {
  private def flattenOpInTermlist(op : InstOp, list : List[Expr]) : List[Expr] = list match {
    case Nil => Nil
    // Only direct children with the same operator are spliced in, recursively. Example:
    // f(f(a,b),c) gives [a,b,c].
    case (head : Expr) :: tail if head.app && head.fct.instopp && head.fct == op =>
      flattenOpInTermlist(op, head.termlist ::: tail)
    case (head : Expr) :: tail =>
      head :: flattenOpInTermlist(op, tail)
  }

  private def flattenAssociativeSubterms(expr : Expr) : Expr = {
    // Equations are applications of the equality operator, so they pass this check.
    assert(expr.app || expr.xovp || expr.instopp, "Got expression %s".format(expr))

    expr match {
      case Ap(op : InstOp, termlist) if op.is_assocp.isDefined =>
        val termlist2 = flattenOpInTermlist(op, termlist).map(flattenAssociativeSubterms)
        Ap(op, termlist2)
      case Ap(fct, termlist) => Ap(fct, termlist.map(flattenAssociativeSubterms))
      case expr => expr
    }
  }

  /**
   * Application arguments are replaced by constants; the newly created argument terms are returned
   * so the caller can emit term = constant equations.
   */
  private def splitSubtermsFromAp(ap : Ap, constantsMap : ConstantsMap) : (Ap, ConstantsMap, List[Expr]) = {
    var currentConstantsMap = constantsMap
    var newSubterms = List.empty[Expr]
    val newTermlist = ap.termlist.map((arg : Expr) => {
      if (!arg.app) arg
      else {
        val res = currentConstantsMap.getOrAddConst(arg)
        currentConstantsMap = res._1
        if (res._3) newSubterms = newSubterms.::(arg)
        res._2
      }
    })

    (Ap(ap.fct, newTermlist), currentConstantsMap, newSubterms)
  }

  private def splitSubtermsFromEq(eq : Expr, constantsMap : ConstantsMap) : (Expr, ConstantsMap, List[Expr]) = {
    def splitSubterms(expr : Expr, cm : ConstantsMap) : (Expr, ConstantsMap, List[Expr]) = expr match {
      case ap : Ap => splitSubtermsFromAp(ap, cm)
      case _ => (expr, cm, List.empty)
    }
    val (newLhs, constantsMap2, newSubterms2) = splitSubterms(eq.term1, constantsMap)
    val (newRhs, constantsMap3, newSubterms3) = splitSubterms(eq.term2, constantsMap2)
    (Ap(eq.fct, List(newLhs, newRhs)), constantsMap3, newSubterms2 ::: newSubterms3)
  }

  private def splitSubterms(eqs : List[Expr], constantsMap : ConstantsMap) : (List[Expr], ConstantsMap) = {
    @tailrec
    def rec(eqs : List[Expr], constantsMap : ConstantsMap, acc : List[Expr]) : (List[Expr], ConstantsMap) = eqs match {
      case Nil => (acc, constantsMap)
      case (head : Expr) :: tail =>
        val (newEq, constantsMap2, newSubterms) = splitSubtermsFromEq(head, constantsMap)
        // Defining equations for new constants go to the front and are split in turn, so deeper
        // nesting is also replaced.
        val newSubstEqs = newSubterms.map((term : Expr) => Ap(globalsig.eq_op(term.typ), List(term, constantsMap2.getConst(term).get)))
        rec(newSubstEqs ::: tail, constantsMap2, newEq :: acc)
    }

    rec(eqs, constantsMap, List.empty)
  }

  private def purify(eqs : List[Expr], constantsMap : ConstantsMap) : (List[Expr], ConstantsMap) = {
    @tailrec
    def rec(eqs : List[Expr], constantsMap : ConstantsMap, acc : List[Expr]) : (List[Expr], ConstantsMap) = {
      if (eqs.isEmpty) return (acc, constantsMap)

      val lhs = eqs.head.term1
      val rhs = eqs.head.term2

      // Equations with a non-application side, or whose sides share an associative operator, are
      // kept as they are.
      if (!lhs.app || !rhs.app) rec(eqs.tail, constantsMap, eqs.head :: acc)
      else if (lhs.fct == rhs.fct && lhs.fct.is_assocp.isDefined) rec(eqs.tail, constantsMap, eqs.head :: acc)
      else {
        // Two applications are both equated to one constant, reusing one already assigned to
        // either side. Example: f(a) = g(b) becomes f(a) = c and g(b) = c.
        val (newConst : Expr, newConstantsMap : ConstantsMap) =
          constantsMap.getConst(lhs) match {
            case Some(const) => (const, constantsMap)
            case None => constantsMap.getConst(rhs) match {
              case Some(const) => (const, constantsMap)
              case None =>
                val res = constantsMap.getOrAddConst(lhs)
                (res._2, res._1)
            }
          }

        val newEqLhs = Ap(eqs.head.fct, List(lhs, newConst))
        val newEqRhs = Ap(eqs.head.fct, List(rhs, newConst))

        rec(eqs.tail, newConstantsMap, newEqLhs :: newEqRhs :: acc)
      }
    }

    rec(eqs, constantsMap, List.empty)
  }

  /**
   * Transforms a given list of equations t1_1 = t1_2, ..., tn_1 = tn_2 s.t. there are not alien subterms
   * on non-AC operators. It introduces new free variables into the equations for interpreted subterms, provided they
   * are not AC terms.
   *
   * @param equations The initial equations
   * @return The new equations and a map of newly introduced free variables for subterms.
   */
  def flattenAndPurify(equations : List[Expr]) : (List[Expr], ConstantsMap) = {
    assert(equations.forall(_.eqp))

    val assocFlatEqs = equations.map(flattenAssociativeSubterms)
    val (flatEqs, constantsMap1) = splitSubterms(assocFlatEqs, ConstantsMap.empty)
    purify(flatEqs, constantsMap1)
  }

  private case class SplittedEqs(constEqs : List[Expr],
                                 unintEqs : List[Expr],
                                 acEqs : Map[Expr, List[Expr]],
                                 others : Map[Expr, List[Expr]])

  private def splitPureEqsByFunctionSymbol(eqs : List[Expr]) : SplittedEqs = {
    // Equations with no application on either side go to the constant rewrites.
    val (constEqs, nonConstEqs) = eqs.partition((equation : Expr) => !equation.term1.app && !equation.term2.app)
    var unintEqs = List.empty[Expr]
    var acEqs = Map.empty[Expr, List[Expr]]
    var others = Map.empty[Expr, List[Expr]]
    for (equation <- nonConstEqs) {
      // term1 is chosen when both sides are applications.
      val ap = (if (equation.term1.app) equation.term1 else equation.term2).asInstanceOf[Ap]
      val isInterpreted : Boolean = ap.fct.is_assocp.isDefined || ap.fct.is_commp.isDefined
      if (!isInterpreted) {
        unintEqs = equation :: unintEqs
      }
      else if (ap.fct.is_assocp.isDefined && ap.fct.is_commp.isDefined) {
        acEqs = acEqs + (ap.fct -> (equation :: acEqs.getOrElse(ap.fct, List())))
      }
      else {
        others = others + (ap.fct -> (equation :: others.getOrElse(ap.fct, List())))
      }
    }

    SplittedEqs(constEqs, unintEqs, acEqs, others)
  }

  /**
   * Builds a congruence closure representation from the equations and predicates of the given side conditions.
   *
   * @param context The side conditions
   * @param order The order on the free variables. Should return 'a' < 'b' if 'b' should be replaced by 'a'.
   * @return The congruence closure represented by this class
   */
  def build(context : SideConds, order : ConstOrder) : ACCongruence = {
    // Predicates become boolean equations: antecedent predicates equal true, succedent equations
    // and predicates equal false.
    val nonEqs =
      context.antpred.map(it => Ap(globalsig.eq_op(globalsig.bool_type), List(it, globalsig.true_op))) :::
      context.suceq.map(it => Ap(globalsig.eq_op(globalsig.bool_type), List(it, globalsig.false_op))) :::
      context.sucpred.map(it => Ap(globalsig.eq_op(globalsig.bool_type), List(it, globalsig.false_op)))
    val (pureEqs, constantsMap1) = flattenAndPurify(context.anteq ::: nonEqs)
    val splittedEqs = splitPureEqsByFunctionSymbol(pureEqs)

    val constRewrites = ConstRewrites.build(splittedEqs.constEqs, order)
    val unintRewrites = UnintRewrites(Map.empty, splittedEqs.unintEqs)
    val acRewrites = ACRewrites(Map.empty, splittedEqs.acEqs)

    ACCongruence(constantsMap1, constRewrites, unintRewrites, acRewrites).build(order)
  }

  /**
    * Decides whether the provided sequent is valid in AC.
    * @param context The formula
    * @param phi The formula
    * @return [[true]] if [[phi]] is implied by [[context]], [[false]] otherwise.
    */
  def buildAndSolve(context : SideConds, phi : SideConds) : Boolean = {
    val order = ConstOrder()
    val cc = build(context, order)

    // If the context makes true congruent to false it is inconsistent, and everything follows.
    if (cc.isCongruent(globalsig.true_op, globalsig.false_op, order)) true
    else {
      phi.anteq.forall((equation : Expr) => cc.isCongruent(equation.term1, equation.term2, order)) &&
      phi.antpred.forall((pred : Expr) => cc.isCongruent(pred, globalsig.true_op, order)) &&
      phi.suceq.forall((equation : Expr) => cc.isCongruent(equation, globalsig.false_op, order)) &&
      phi.sucpred.forall((pred : Expr) => cc.isCongruent(pred, globalsig.false_op, order))
    }
  }
}

/**
 * Order on constants: operators come before variables, each group is ordered by name.
 */
case class ConstOrder() extends Ordering[Expr] {
  override def compare(x : Expr, y : Expr) : Int = {
    assert(x.xovp || x.instopp)
    assert(y.xovp || y.instopp)

    // Since the greater constant is rewritten, operators, including the introduced CC-const
    // constants, win over variables as representatives.
    if (x.instopp && !y.instopp) -1
    else if (!x.instopp && y.instopp) 1
    else if (x.instopp && y.instopp) x.opsym.name.compareTo(y.opsym.name)
    else if (x.xovp && !y.xovp) -1
    else if (!x.xovp && y.xovp) 1
    else if (x.xovp && y.xovp) x.xovsym.name.compareTo(y.xovsym.name)
    else throw new IllegalStateException("Unreachable")
  }
}
