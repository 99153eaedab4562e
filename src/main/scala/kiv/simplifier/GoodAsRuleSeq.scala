package kiv.simplifier

import kiv.expr.Expr
import kiv.proof.Seq
import kiv.util.basicfuns.orl

/**
 * Which uses a lemma sequent may have: as a simplifier rule (old style, or with the new rewrite
 * and weak features), as a forward rule, as an elimination rule or as a cut rule. The simplifier
 * checks try to enter the sequent into an empty rule list, the way the rules are built from the
 * lemmas; the other checks test the shape the rule builders read.
 */
trait GoodAsRuleSeq { self: Seq =>

  private def insertable(f: () => Any): Boolean = orl(() => { f(); true }, () => false)

  /** the single succedent formula, if there is exactly one */
  private def single_suc: Option[Expr] =
    if (self.suc.fmalist1.length == 1) Some(self.suc.fmalist1.head) else None

  /** the conclusion of the single succedent formula: the right side of an implication, or the formula */
  private def conclusion: Option[Expr] = single_suc.map(phi => if (phi.impp) phi.fma2 else phi)

  /** an associativity or commutativity law, or a rule the old-style insertion accepts */
  def good_as_oldsimplifierrule: Boolean =
    insertable(() => self.get_or_fail_assocseq) || insertable(() => self.get_or_fail_commseq) ||
    insertable(() => Simpllist.null_dlsimpllist.insert_oldsimplifierrule(self))

  /** a rule with the feature "simp": the same insertion as the old-style rules */
  def good_as_simplifier_rule: Boolean = good_as_oldsimplifierrule

  /**
   * a rewrite rule of the new simplifier: an equation with feature "s", an equivalence,
   * predicate or negated atom with the features "as" and "ss"
   */
  def good_as_rewriterule: Boolean =
    self.concrete_seqp && conclusion.exists { psi =>
      val feats = if (psi.eqp) List("s") else List("as", "ss")
      insertable(() => Simpllist.null_dlsimpllist.insert_newsimplifierrule(SeqWithFeatures(self, feats), self))
    }

  /** a weak rule: an equivalence with a conjunction or disjunction on the right, feature "ws" */
  def good_as_weakrule: Boolean =
    self.concrete_seqp && conclusion.exists { psi =>
      psi.equivp && (psi.fma2.conp || psi.fma2.disp) &&
      insertable(() => Simpllist.null_dlsimpllist.insert_newsimplifierrule(SeqWithFeatures(self, List("ws")), self))
    }

  /**
   * a forward rule: one succedent formula phi -> psi whose first conjunct of phi is an equation,
   * a predicate or the negation of one, and whose other conjuncts are equations, predicates or
   * negated ones (as Forwardrules.insert_forward_rule reads it)
   */
  def good_as_forward_rule: Boolean =
    self.concrete_seqp && single_suc.exists { phi0 =>
      phi0.impp && {
        val phis = phi0.fma1.split_conjunction
        val first = phis.head
        val atomp = (e: Expr) => e.eqp || e.predp
        (atomp(first) || (first.negp && atomp(first.fma))) &&
        phis.tail.forall(e => e.predp || e.equp || (e.negp && (e.fma.predp || e.fma.equp)))
      }
    }

  /**
   * an elimination rule: one succedent formula (cond ->) x1 = t1 & ... & xn = tn <-> (ex y.) v = t & ...
   * with variables x1, ..., xn and v (as elimrule.insert_elim_lemma reads it)
   */
  def good_as_elim_rule: Boolean =
    self.concrete_seqp && conclusion.exists { theequiv =>
      theequiv.equivp && {
        val xeqts = theequiv.fma1.split_conjunction
        val rhs = if (theequiv.fma2.exp) theequiv.fma2.fma else theequiv.fma2
        val veqt = rhs.split_conjunction.head
        xeqts.forall(e => e.eqp && e.term1.xovp) && veqt.eqp && veqt.term1.xovp
      }
    }

  /**
   * a cut rule: one first-order succedent formula; the cut heuristic instantiates it by matching
   * an expression of the goal, so some atom of the lemma must hold all its free variables
   */
  def good_as_cut_rule: Boolean =
    self.concrete_seqp && self.ant.fmalist1.forall(_.plfmap) && single_suc.exists { phi =>
      phi.plfmap && {
        val vars = self.free
        def atoms(e: Expr): List[Expr] =
          if (e.negp) atoms(e.fma)
          else if (e.conp || e.disp || e.impp || e.equivp) atoms(e.fma1) ::: atoms(e.fma2)
          else List(e)
        (self.ant.fmalist1 ::: List(phi)).flatMap(atoms).exists(a => vars.forall(v => a.free.contains(v)))
      }
    }

  /** an axiom the axiom cut heuristic takes: its cut rules are made as for the cut rule lemmas */
  def is_axiom_cut_seq: Boolean = good_as_cut_rule
}
