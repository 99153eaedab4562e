package kiv.congruence

import kiv.congruence.CongruenceDevUtils.{assertCC, logCC}
import kiv.expr.{Ap, Expr}
import kiv.rewrite.NumeralFct
import kiv.signature.globalsig

/**
 * Immutable: every change returns a new instance. Keys are applications with normalized function
 * and arguments, commutative arguments sorted.
 */
final case class UnintRewrites(private val map: Map[Expr, Expr]) {

  // Associative function heads are never keys here.
  assertCC(() => map.forall(it => !Congruence.isAssociative(it._1.fct)))

  /**
   * Returns None unless every argument is a numeral. An equality uses only its first two
   * arguments.
   */
  private def tryOptNumFun(fct: Expr, args: List[Expr]): Option[Expr] = {
    // Only applicable when all args are numerals
    if (args.exists(!_.numeralp)) {
      None
    } else if (fct.eqopp) {
      Some(NumeralFct.numequal(args.head, args(1)))
    } else if (fct.opp && !fct.rawop.optnumfun.isEmpty) {
      Option(fct.rawop.optnumfun.get(args))
    } else {
      None
    }
  }

  /**
    * Adds an equation to the unint equation rewrites.
    * The LHS and RHS are normalized first.
    * If the equation is one of the special kinds (numeral evaluations, equalities known to be true,
    * or reflexive (dis)equalities), the resulting equations are enqueued in todos and the rewrites stay unchanged.
    * */
  def addEquation(lhs: Expr, rhs: Expr, constRewrites: ConstRewrites, todos: CongruenceTodos): UnintRewrites = {
    var lhsFctNormalized: Expr = constRewrites.normalize(lhs.fct)
    var lhsTermsNormalized: List[Expr] = lhs.termlist.map(constRewrites.normalize(_))
    if (Congruence.isCommutative(lhs.fct)) {
      // Sorting makes f(b, a) and f(a, b) the same key; normalize must sort the same way to find
      // it.
      lhsTermsNormalized = lhsTermsNormalized.sorted(new ConstOrder())
    }
    val rhsNormalized = constRewrites.normalize(rhs)
    
    // Check for the reduction case first, because in that case we return anyway.
    val dropFromReduceOperatorC: Option[Expr] =
      // The evaluated numeral is normalized so the queued equation relates representatives.
      tryOptNumFun(lhsFctNormalized, lhsTermsNormalized).map(constRewrites.normalize(_))

    dropFromReduceOperatorC match {
      case Some(newLhs: Expr) =>
        logCC(
          () =>
            "U: Optnum found const equality " + newLhs + "=" + rhsNormalized + " (from " + lhs + "=" + rhs + ")")
        todos.enqueueConstEq(newLhs, rhsNormalized)
        return this
      case _ =>
    }

    val normalTrue: Expr = constRewrites.normalize(globalsig.true_op)
    val normalFalse: Expr = constRewrites.normalize(globalsig.false_op)


    // A reflexive or irreflexive function applied to two equal arguments reduces to true or false.
    val isRefl = Congruence.isReflexive(lhsFctNormalized)
    val isIrrefl = Congruence.isIrreflexive(lhsFctNormalized)
    // Assumes (ir)reflexive functions have at least two arguments; head and (1) throw otherwise.
    if ((isRefl || isIrrefl) && lhsTermsNormalized.head == lhsTermsNormalized(1)) {
      // Droppable when the rhs already is the value the relation implies, so nothing new is
      // learned.
      val droppable = (isRefl && rhsNormalized == normalTrue) || (isIrrefl && rhsNormalized == normalFalse)
      if (!droppable) {
        logCC(
          () =>
            "U: " + (if (isRefl) "Reflexivity"
                     else "Irreflexivity") + " found const equality " + rhs + " = " + (if (
                                                                                         isRefl
                                                                                       ) "true"
                                                                                       else
                                                                                         "false") + "  (from " + lhs + " = " + rhs + ")")
        // Otherwise the rhs must equal true (reflexive) or false (irreflexive), which is queued
        // instead of a rule.
        todos.enqueueConstEq(rhsNormalized, if (isRefl) normalTrue else normalFalse)
        return this
      } else {
        logCC(() => "U: Dropping (ir)reflexive equation '" + lhs + " = " + rhs + "'.")
        return this
      }
    }

    // An equality known to be true becomes a constant equation between its arguments.
    if (Congruence.isEquality(lhsFctNormalized) && rhsNormalized == constRewrites.normalize(globalsig.true_op)) {
      logCC(() => "U: Converting equality to congruence: '" + lhs + "' = " + rhs)
      todos.enqueueConstEq(lhsTermsNormalized.head, lhsTermsNormalized(1))
      return this
    }
    
    val lhsNormalized = new Ap(lhsFctNormalized, lhsTermsNormalized)
    map.get(lhsNormalized) match {
      case None =>
        logCC(() => "U: Adding " + lhsNormalized + " -> " + rhsNormalized)
        // For a symmetric function, the reversed rule is queued as well.
        if (Congruence.isSymmetric(lhsFctNormalized)) {
          // Symmetric functions are unary here: f(a) = b also gives f(b) = a.
          assert(lhsTermsNormalized.length == 1)
          val reverseLhs = new Ap(lhsFctNormalized, List(rhsNormalized))
          val reverseRhs = lhsTermsNormalized.head
          // Skips queueing a reverse rule that is already stored.
          if (!map.get(reverseLhs).contains(reverseRhs)) {
            logCC(() => "U: Queuing reverse " + reverseLhs + " -> " + reverseRhs)
            todos.enqueueUnintEq(reverseLhs, reverseRhs)
          }
        }
        val newMap = map + ((lhsNormalized, rhsNormalized))
        new UnintRewrites(newMap)
      case Some(otherRhs) if otherRhs == rhsNormalized =>
        // We already have the exact same rewrite rule as in the input, so we skip.
        logCC(() => "U: Dropping " + lhsNormalized + " -> " + rhsNormalized)
        this
      case Some(otherRhs) =>
        // If our RHS is different, we will drop the new rule. However, we push rhs=rhs2 to the list of
        // equalities to handle.
        // This is how unint equalities are transformed into const equalities.
        logCC(
          () =>
            "U: Found const equality " + rhsNormalized + "=" + otherRhs + "  (from " + lhs + "=" + rhs)
        assertCC(
          () => otherRhs == constRewrites.normalize(otherRhs),
          () => "RHS was not normalized: " + otherRhs + " != " + constRewrites.normalize(otherRhs))
        // Two right-hand sides for one key must be equal by congruence. The old rule stays and the
        // new one becomes a constant equation.
        todos.enqueueConstEq(otherRhs, rhsNormalized)
        this
    }
  }
  
  // A normalization step happened to a known constRewrite toRewrite (not necessarily a constant!), rewritten to rewriteTo.
  // All rules that have toRewrite occurring in their source formula might become invalid.
  // All rules that have toRewrite as their RHS can be rewritten to rewriteTo.
  // If any rule has neither toRewrite as a direct RHS nor as an occurrence, its rewrite is unaffected.
  // Returns the updated UnintRewrites; the equations of dropped rules are enqueued in todos.
  def reduceConstant(toRewrite: Expr, rewriteTo: Expr, constRewrites: ConstRewrites, todos: CongruenceTodos): UnintRewrites = {
    var newMap = map
    val rewriteToIsTrue = rewriteTo == constRewrites.normalize(globalsig.true_op)
    // Iterates the old map while building newMap, so changes made in this pass are not seen by it.
    map.foreach({case (ruleLhs, ruleRhs) =>
      // Only the function and the direct arguments are checked, not deeper subterms.
      if (ruleLhs.fct != toRewrite && !ruleLhs.termlist.contains(toRewrite)) {
        // The LHS does not contain the reduced term directly, so the rule stays.
        // However, we might have to additionally reduce the RHS
        if (ruleRhs == toRewrite) {
          // If an equality is rewritten to "true", we do not replace the rule,
          // but move it to the todos to become an equality.
          if (Congruence.isEquality(ruleLhs.fct) && rewriteToIsTrue) {
            newMap = newMap - ruleLhs
            todos.enqueueConstEq(ruleLhs.term1, ruleLhs.term2)
          } else {
            newMap = newMap + ((ruleLhs, rewriteTo))
          }
        }
      } else {
        // In this case, we drop the existing rewrite rule.
        // We have to handle it manually by providing the equation lhs=rhs as a todo.
        newMap = newMap - ruleLhs
        // Note that even if we take care not to have reflexive equations contained in this datastructure,
        // this here might actually reduce LHS and RHS to a common value.
        todos.enqueueUnintEq(ruleLhs, ruleRhs)
      }
    })
    new UnintRewrites(newMap)
  }

  /**
    * Sorts the arguments of ap if its function is commutative and reduces it
    * by a rewrite rule, by numeral evaluation or by (ir)reflexivity, if possible.
    */
  def normalize(ap: Expr, constRewrites: ConstRewrites, order: ConstOrder): Expr = {
    val sortedAp = if (!Congruence.isCommutative(ap.fct)) {
      ap
    } else {
      new Ap(ap.fct, ap.termlist.sorted(order))
    }

    // Order matters: stored rule first, then numeral evaluation, then (ir)reflexivity, else the
    // sorted term. A stored rhs is returned without further normalizing.
    map.get(sortedAp).orElse(tryOptNumFun(sortedAp.fct, sortedAp.termlist).map(constRewrites.normalize(_))).orElse({
        val isRefl = Congruence.isReflexive(sortedAp.fct)
        val isIrrefl = Congruence.isIrreflexive(sortedAp.fct)
        if ((isRefl || isIrrefl) && sortedAp.termlist.head == sortedAp.termlist(1)) {
          Some(constRewrites.normalize(if (isRefl) globalsig.true_op else globalsig.false_op))
        } else {
          None
        }
      }).getOrElse(sortedAp)
  }

  def withNewTrivialRule(normalizedAp: Expr, constant: Expr): UnintRewrites = {
    logCC(() => s"U: Adding trivial rule ${normalizedAp} -> ${constant}")
    // The caller must ensure no rule exists, since adding would overwrite it without queueing the
    // equation between both right-hand sides.
    assertCC(() => !map.contains(normalizedAp))
    new UnintRewrites(map  + ((normalizedAp, constant)))
  }

  def size: Int = map.size
  def rulesIter: Iterator[(Expr, Expr)] = map.iterator

}
object UnintRewrites {
  val empty = new UnintRewrites(Map.empty)
}
