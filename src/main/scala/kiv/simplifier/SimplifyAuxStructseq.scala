/*
 * Operations on an open structured sequent whose antecedent and succedent each keep four lists:
 * equations, predicates, others and dls. The set_ methods prepend a formula. The _plus variants
 * skip a formula already present, checking equations also in swapped orientation and comparing dl
 * formulas after normalize_comp. del_ removes every equal copy, and div_ splits off the head. The
 * combinators union, append, apprevapp and get_sidefmas merge two sequents list by list, and
 * axiom_test_strseq detects closure by matching modulo AC. The try_to_reduce_ methods ask
 * try_to_close_lit about the parts of a compound formula, where null means undecided, and return a
 * simpler replacement or null.
 */
package kiv.simplifier

import kiv.expr._
import kiv.proof._
import kiv.basic._
import kiv.util._
import kiv.prog._
import kiv.printer._
import kiv.signature._
import kiv.signature.globalsig.{bool_true, bool_false}
import kiv.kivstate._
import scala.collection.immutable.List
import kiv.expr.FormulaPattern._
import kiv.prog.ProgFormulaPattern._

trait SimplifyAuxStructseq { self: Structseq =>
  import simplifyaux.{mk_t_f_conjunction_b => con, mk_t_f_disjunction_b => dis}

  def try_to_close_strseq_weak: Boolean = axiom_test_strseq

  /**
   * The sequent closes when a succedent equation has AC-equal sides, when a class has the same
   * formula on both sides modulo AC, or when the antecedent equations contain some ¬φ together
   * with φ. For each class, the longer list is iterated and the shorter one is searched.
   */
  def axiom_test_strseq: Boolean =
  // A test on axiom level
      simplifyaux.ax_reflex_suc(this.suceqs) ||
    (if (this.anteqs.length > this.suceqs.length)
      simplifyaux.simplify_axiom_test_h(this.suceqs, this.anteqs)
    else
      simplifyaux.simplify_axiom_test_h(this.anteqs, this.suceqs)) ||
    this.anteqs.exists(phi => phi.negp && simplifyaux.member_mod_ac_expr(phi.fma, this.anteqs)) ||
    (if (this.antpreds.length > this.sucpreds.length)
      simplifyaux.simplify_axiom_test_h(this.sucpreds, this.antpreds)
    else
      simplifyaux.simplify_axiom_test_h(this.antpreds, this.sucpreds)) ||
    (if (this.antothers.length > this.sucothers.length)
      simplifyaux.simplify_axiom_test_h(this.sucothers, this.antothers)
    else
      simplifyaux.simplify_axiom_test_h(this.antothers, this.sucothers)) ||
    (if (this.antdls.length > this.sucdls.length)
      simplifyaux.simplify_axiom_test_h(this.sucdls, this.antdls)
    else
      simplifyaux.simplify_axiom_test_h(this.antdls, this.sucdls))

  // set functions of this file
  def set_anteq(anteqfma: Expr): Structseq = setAnteqs(anteqfma :: this.anteqs)
  /**
   * Duplicates are checked in both orientations, so when x = y is present neither x = y nor y = x
   * is added again.
   */
  def set_anteq_plus(anteqfma: Expr): Structseq =
    (anteqs contains anteqfma, anteqs contains Eq(anteqfma.term2, anteqfma.term1)) match {
      case (false, false) =>
        setAnteqs(anteqfma :: anteqs)
      case _ => this
    }
  def del_anteq(anteqfma: Expr): Structseq =
    setAnteqs(this.anteqs.filterNot(_.equals(anteqfma)))
  /**
   * Like every div_ method, this throws on an empty list because it takes head and tail.
   */
  def div_anteq: (Expr, Structseq) =
    (this.anteqs.head, setAnteqs(this.anteqs.tail))

  def set_antpred(antpredfma: Expr): Structseq = setAntpreds(antpredfma :: antpreds)
  def set_antpred_plus(antpredfma: Expr): Structseq =
    if (this.antpreds contains antpredfma) this
    else setAntpreds(antpredfma :: this.antpreds)
  def del_antpred(antpredfma: Expr): Structseq =
    setAntpreds(antpreds.filterNot(_.equals(antpredfma)))
  def div_antpred: (Expr, Structseq) =
    (this.antpreds.head, setAntpreds(this.antpreds.tail))

  def set_antother(antotherfma: Expr): Structseq =
    setAntothers(antotherfma :: this.antothers)
  def set_antother_plus(antotherfma: Expr): Structseq =
    if (antothers contains antotherfma) this
    else setAntothers(antotherfma :: antothers)
  def div_antother: (Expr, Structseq) =
    (antothers.head, setAntothers(antothers.tail))

  def set_antdl(antdlfma: Expr): Structseq =
    setAntdls(antdlfma :: antdls)
  /**
   * The normalized formula is what gets compared and stored, so two dl formulas that normalize
   * alike are kept only once.
   */
  def set_antdl_plus(antdlfma: Expr, topp: Boolean): Structseq = {
    val nantdlfma = antdlfma.normalize_comp(topp)
    if (antdls contains nantdlfma) this
    else setAntdls(nantdlfma :: this.antdls)
  }
  def div_antdl: (Expr, Structseq) = (this.antdls.head, setAntdls(this.antdls.tail))

  def set_suceq(suceqfma: Expr): Structseq = setSuceqs(suceqfma :: suceqs)
  def set_suceq_plus(suceqfma: Expr): Structseq =
    if ((this.suceqs contains suceqfma) ||
      (this.suceqs contains Eq(suceqfma.term2, suceqfma.term1))) this
    else setSuceqs(suceqfma :: suceqs)
  def del_suceq(suceqfma: Expr): Structseq =
    setSuceqs(suceqs.filterNot(_.equals(suceqfma)))
  def div_suceq: (Expr, Structseq) =
    (suceqs.head, setSuceqs(suceqs.tail))

  def set_sucpred(sucpredfma: Expr): Structseq = setSucpreds(sucpredfma :: sucpreds)
  def set_sucpred_plus(sucpredfma: Expr): Structseq =
    if (sucpreds contains sucpredfma) this
    else setSucpreds(sucpredfma :: sucpreds)
  def del_sucpred(sucpredfma: Expr): Structseq =
    setSucpreds(sucpreds.filterNot(_.equals(sucpredfma)))
  def div_sucpred: (Expr, Structseq) =
    (sucpreds.head, setSucpreds(sucpreds.tail))

  def set_sucother(sucotherfma: Expr): Structseq =
    setSucothers(sucotherfma :: sucothers)
  def set_sucother_plus(sucotherfma: Expr): Structseq =
    if (this.sucothers contains sucotherfma) this
    else setSucothers(sucotherfma :: this.sucothers)
  def div_sucother: (Expr, Structseq) =
    (sucothers.head, setSucothers(sucothers.tail))

  def set_sucdl(sucdlfma: Expr): Structseq = setSucdls(sucdlfma :: sucdls)
  def set_sucdl_plus(sucdlfma: Expr, topp: Boolean): Structseq = {
    val nsucdlfma = sucdlfma.normalize_comp(topp)
    if (this.sucdls contains nsucdlfma) this
    else setSucdls(nsucdlfma :: this.sucdls)
  }

  def div_sucdl: (Expr, Structseq) = (sucdls.head, setSucdls(sucdls.tail))

  def strseq_equal(strseq2: Structseq): Boolean =
    primitive.set_equal(this.anteqs, strseq2.anteqs) &&
      primitive.set_equal(this.antpreds, strseq2.antpreds) &&
      primitive.set_equal(this.antothers, strseq2.antothers) &&
      primitive.set_equal(this.antdls, strseq2.antdls) &&
      primitive.set_equal(this.suceqs, strseq2.suceqs) &&
      primitive.set_equal(this.sucpreds, strseq2.sucpreds) &&
      primitive.set_equal(this.sucothers, strseq2.sucothers) &&
      primitive.set_equal(this.sucdls, strseq2.sucdls)

  /**
   * Routes by formula kind. Equations are looked up in suceqs in either orientation, predicates in
   * sucpreds, and everything else in sucothers or sucdls.
   */
  def member_suc_pl(sucfma: Expr): Boolean =
    if (sucfma.equp)
      (this.suceqs contains sucfma) ||
        (this.suceqs contains Eq(sucfma.term2, sucfma.term1))
    else if (sucfma.predp)
      this.sucpreds contains sucfma
    else
      (this.sucothers contains sucfma) || (sucdls contains sucfma)

  def member_ant_pl(antfma: Expr): Boolean =
    if (antfma.equp)
      (this.anteqs contains antfma) ||
        (this.anteqs contains Eq(antfma.term2, antfma.term1))
    else if (antfma.predp)
      this.antpreds contains antfma
    else
      (this.antothers contains antfma) || (antdls contains antfma)

  /**
   * Plain concatenation per list, with this sequent's formulas first and no duplicate removal.
   */
  def get_sidefmas(done_strseq: Structseq): Structseq =
    Structseq(
      this.anteqs ::: done_strseq.anteqs,
      this.antpreds ::: done_strseq.antpreds,
      this.antothers ::: done_strseq.antothers,
      this.antdls ::: done_strseq.antdls,
      this.suceqs ::: done_strseq.suceqs,
      this.sucpreds ::: done_strseq.sucpreds,
      this.sucothers ::: done_strseq.sucothers,
      this.sucdls ::: done_strseq.sucdls)

  /**
   * Returns the variable on the other side of the first antecedent equation that has tau on one
   * side. Example: with anteqs [y = g(z), x = f(z)] and tau f(z), the result is x. Returns null
   * when no equation matches.
   */
  def find_x1(tau: Expr): Expr = {
    def fun(othereq: Expr): Expr = {
      if (tau.equals(othereq.term2) && othereq.term1.xovp)
        othereq.term1
      else if (tau.equals(othereq.term1) && othereq.term2.xovp)
        othereq.term2
      else null
    }
    simplifyaux.trynull(fun, anteqs)
  }

  // Functions on structure sequents
  def union_strseq(other: Structseq): Structseq =
    // Equations are merged with insert_eqli, which ignores orientation and negated swapped copies.
    // Predicates and others use detunion, and dl lists are appended without any duplicate check.
    Structseq(
      simplifyaux.insert_eqli(this.anteqs, other.anteqs),
      primitive.detunion(this.antpreds, other.antpreds),
      primitive.detunion(this.antothers, other.antothers),
      this.antdls ::: other.antdls,
      simplifyaux.insert_eqli(this.suceqs, other.suceqs),
      primitive.detunion(this.sucpreds, other.sucpreds),
      primitive.detunion(this.sucothers, other.sucothers),
      this.sucdls ::: other.sucdls)

  def append_strseq(other: Structseq): Structseq =
    Structseq(
      this.anteqs ::: other.anteqs,
      this.antpreds ::: other.antpreds,
      this.antothers ::: other.antothers,
      this.antdls ::: other.antdls,
      this.suceqs ::: other.suceqs,
      this.sucpreds ::: other.sucpreds,
      this.sucothers ::: other.sucothers,
      this.sucdls ::: other.sucdls)

  /** as apprevapp_strseq; with an induction hypothesis (the last antecedent dl) that one is left out */
  def apprevapp_strseq(other: Structseq, other2: Structseq, indhypp: Boolean): Structseq = {
    // init throws when indhypp is set and the combined antecedent dl list is empty.
    val res = apprevapp_strseq(other, other2)
    if (indhypp) res.setAntdls(res.antdls.init) else res
  }

  /**
   * Each list is built from this, then other reversed, then other2. Example: [a], [b, c] and [d]
   * give [a, c, b, d].
   */
  def apprevapp_strseq(other: Structseq, other2: Structseq): Structseq =
    Structseq(
      this.anteqs ::: other.anteqs.reverse ::: other2.anteqs,
      this.antpreds ::: other.antpreds.reverse ::: other2.antpreds,
      this.antothers ::: other.antothers.reverse ::: other2.antothers,
      this.antdls ::: other.antdls.reverse ::: other2.antdls,
      this.suceqs ::: other.suceqs.reverse ::: other2.suceqs,
      this.sucpreds ::: other.sucpreds.reverse ::: other2.sucpreds,
      this.sucothers ::: other.sucothers.reverse ::: other2.sucothers,
      this.sucdls ::: other.sucdls.reverse ::: other2.sucdls)

  /**
   * Handles t1 = (if c then s else u) where t1 and a branch satisfy numopp, by simplifying the
   * branch equation. If t1 = s simplifies to true, the result is ¬c → t1 = u; if it simplifies to
   * false, the result is ¬c ∧ t1 = u. The else branch is tried the same way. Results are
   * simplified again where possible, and null is returned when neither branch decides. An ite on
   * the left is handled by swapping the arguments.
   */
  def reduce_ite_in_eq(t1: Expr, t2: Expr): Expr = {
    if (t1.numopp && t2.itep) {
      val res1 = if (t2.fma2.numopp) {
        val res = simplify_subexpr(Eq(t1, t2.fma2))
        // Uses reference equality, so only the exact bool_true and bool_false objects count as
        // decided.
        if (res eq bool_true) {
          val impl = Imp(t2.fma1.negate_b, Eq(t1, t2.fma3))
          val simpimpl = simplify_subexpr(impl)
          if (simpimpl != null)
            simpimpl
          else
            impl
        } else if (res eq bool_false) {
          val conj = Con(t2.fma1.negate_b, Eq(t1, t2.fma3))
          val sc = simplify_subexpr(conj)
          if (sc != null)
            sc
          else
            conj
        } else
          null
      } else
        null
      if (res1 == null) {
        if (t2.fma3.numopp) {
          val res = simplify_subexpr(Eq(t1, t2.fma3))
          if (res eq bool_true) {
            val impl = Imp(t2.fma1, Eq(t1, t2.fma2))
            val res3 = simplify_subexpr(impl)
            if (res3 != null)
              res3
            else
              impl
          } else if (res eq bool_false) {
            val conj = Con(t2.fma1, Eq(t1, t2.fma2))
            val res3 = simplify_subexpr(conj)
            if (res3 != null)
              res3
            else
              conj
          } else
            null
        } else
          null
      } else
        res1
    } else if (t1.itep && t2.numopp)
      reduce_ite_in_eq(t2, t1)
    else
      null
  }

  /**
   * Works on the disjuncts of an antecedent formula. A disjunct found false is dropped and its
   * negation is kept in proved. A disjunct found true ends the walk, conjoined with proved.
   * Undecided disjuncts go to done. Example: a ∨ b ∨ c with b false gives (c ∨ a) ∧ ¬b. If every
   * disjunct is false, the empty disjunction is false and so is the result. Returns null if
   * nothing was decided.
   */
  def try_to_reduce_dis_ant_aux(
      todo: List[Expr],
      done: List[Expr],
      proved: List[Expr],
      simpp: Boolean): Expr = {

    if (todo.isEmpty)
      if (simpp)
        con(dis(done) :: proved)
      else
        null
    else {
      val phi = todo.head
      val new_phi = this.try_to_close_lit(phi)
      if (new_phi == null)
        try_to_reduce_dis_ant_aux(todo.tail, phi :: done, proved, simpp)
      else if (new_phi.falsep)
        try_to_reduce_dis_ant_aux(todo.tail, done, phi.negate_b :: proved, true)
      else if (new_phi.truep)
        con(phi :: proved)
      else
        throw (basicfuns.print_error_anyfail("try-to-reduce-dis-ant-aux"))

    }
  }

  def try_to_reduce_dis_ant(phi: Expr): Expr =
    try_to_reduce_dis_ant_aux(phi.split_disjunction, List(), List(), false)

  /**
   * Dual of the antecedent version, for a succedent conjunction. True conjuncts are dropped and
   * their negation is kept in proved. A false conjunct ends the walk as phi ∨ proved. Otherwise
   * the result is (conjunction of done) ∨ proved. Example: a ∧ b with a true gives b ∨ ¬a.
   */
  def try_to_reduce_con_suc_aux(
      todo: List[Expr],
      done: List[Expr],
      proved: List[Expr],
      simpp: Boolean): Expr = {

    if (todo.isEmpty)
      if (simpp)
        dis(con(done) :: proved)
      else
        null
    else {
      val phi = todo.head
      val new_phi = this.try_to_close_lit(phi)
      if (new_phi == null)
        try_to_reduce_con_suc_aux(todo.tail, phi :: done, proved, simpp)
      else if (new_phi.truep)
        try_to_reduce_con_suc_aux(todo.tail, done, phi.negate_b :: proved, true)
      else if (new_phi.falsep)
        dis(phi :: proved)
      else
        throw (basicfuns.print_error_anyfail("try-to-reduce-con-suc-aux"))
    }
  }

  def try_to_reduce_con_suc(phi: Expr): Expr =
    try_to_reduce_con_suc_aux(phi.split_conjunction, List(), List(), false)

  /**
   * Once one side is decided, the equivalence becomes a single implication, and both sides false
   * or both true give true. Example: phi1 false with phi2 undecided gives phi2 → phi1.
   */
  def try_to_reduce_equiv_suc(phi: Expr): Expr = {
    val phi1 = phi.fma1
    val phi2 = phi.fma2
    val new_phi1 = this.try_to_close_lit(phi1)
    val new_phi2 = this.try_to_close_lit(phi2)
    if (new_phi1 != null && new_phi1.falsep)
      if (new_phi2 != null && new_phi2.falsep)
        bool_true
      else			// phi1, phi2 |-> phi2 > phi1
        Imp(phi2, phi1)
    else if (new_phi1 != null && new_phi1.truep)
      if (new_phi2 != null && new_phi2.truep)
        bool_true
      else			// phi1, phi2 |-> phi1 > phi2
        Imp(phi1, phi2)
    else if (new_phi2 != null && new_phi2.falsep)
      Imp(phi1, phi2)		// phi1, phi2 |-> phi1 > phi2
    else if (new_phi2 != null && new_phi2.truep)
      Imp(phi2, phi1)		// phi1, phi2 |-> phi2 > phi1
    else {
      null
    }
  }

  /**
   * Opposite decided values give false. Otherwise the decided polarity is spelled out: phi1 true
   * gives phi1 ∧ phi2, and phi2 false gives ¬phi1 ∧ ¬phi2.
   */
  def try_to_reduce_equiv_ant(phi: Expr): Expr = {
    val phi1 = phi.fma1
    val phi2 = phi.fma2
    val new_phi1 = this.try_to_close_lit(phi1)
    val new_phi2 = this.try_to_close_lit(phi2)
    if (new_phi1 != null && new_phi1.falsep)
      if (new_phi2 != null && new_phi2.truep)
        bool_false
      else
        Con(phi1.negate_b, phi2.negate_b)
    else if (new_phi1 != null && new_phi1.truep)
      if (new_phi2 != null && new_phi2.falsep)
        bool_false
      else
        Con(phi1, phi2)
    else if (new_phi2 != null && new_phi2.falsep)
      Con(phi1.negate_b, phi2.negate_b)
    else if (new_phi2 != null && new_phi2.truep)
      Con(phi1, phi2)
    else {
      null
    }
  }

  /**
   * phi2 is asked about only when phi1 is undecided. phi1 false gives ¬phi1, phi1 true gives phi1
   * ∧ phi2, phi2 true gives phi2, and phi2 false gives ¬phi1 ∧ ¬phi2.
   */
  def try_to_reduce_imp_ant(phi: Expr): Expr = {

      val phi1 = phi.fma1
      val phi2 = phi.fma2
      val new_phi1 = this.try_to_close_lit(phi1)
      if (new_phi1 != null && new_phi1.falsep)
        phi1.negate_b
      else if (new_phi1 != null && new_phi1.truep)
        Con(phi1, phi2)
      else {
        val new_phi2 = this.try_to_close_lit(phi2)
        if (new_phi2 == null)
          null
        else if (new_phi2.truep)
          phi2
        else if (new_phi2.falsep)
          Con(phi1.negate_b, phi2.negate_b)
        else
          null
      }
  }

  /**
   * phi1, phi2 and phi3 are asked in that order, and the first decided one picks the rewrite,
   * keeping the decided part as a premise. Example: phi2 false turns if phi1 then phi2 else phi3
   * into ¬phi2 → ¬phi1 ∧ phi3.
   */
  def try_to_reduce_ite_suc(phi: Expr): Expr = {
    val phi1 = phi.fma1
    val phi2 = phi.fma2
    val phi3 = phi.fma3
    val new_phi1 = this.try_to_close_lit(phi1)
    if (new_phi1 != null && new_phi1.truep)
      Imp(phi1, phi2)
    else if (new_phi1 != null && new_phi1.falsep)
      Imp(phi1.negate_b, phi3)
    else {
      val new_phi2 = this.try_to_close_lit(phi2)
      if (new_phi2 != null && new_phi2.falsep)
        Imp(phi2.negate_b, Con(phi1.negate_b, phi3))
      else if (new_phi2 != null && new_phi2.truep)
        Imp(Con(phi1.negate_b, phi2), phi3)
      else {
        val new_phi3 = this.try_to_close_lit(phi3)
        if (new_phi3 == null)
          null
        else if (new_phi3.falsep)
          Imp(phi3.negate_b, Con(phi1, phi2))
        else if (new_phi3.truep)
          Imp(Con(phi1, phi3), phi2)
        else
          null
      }
    }
  }

  /**
   * Same order as the succedent version, but returning conjunctions. Example: phi2 true gives phi2
   * ∧ (phi1 ∨ phi3), and phi3 false gives ¬phi3 ∧ phi1 ∧ phi2.
   */
  def try_to_reduce_ite_ant(phi: Expr): Expr = {
    val phi1 = phi.fma1
    val phi2 = phi.fma2
    val phi3 = phi.fma3
    val new_phi1 = this.try_to_close_lit(phi1)

    if (new_phi1 != null && new_phi1.truep)
      Con(phi1, phi2)
    else if (new_phi1 != null && new_phi1.falsep)
      Con(phi1.negate_b, phi3)
    else {
      val new_phi2 = this.try_to_close_lit(phi2)
      if (new_phi2 != null && new_phi2.falsep)
        Con(phi2.negate_b, Con(phi1.negate_b, phi3))
      else if (new_phi2 != null && new_phi2.truep)
        Con(phi2, Dis(phi1, phi3))
      else {
        val new_phi3 = this.try_to_close_lit(phi3)
        if (new_phi3 == null)
          null
        else if (new_phi3.falsep)
          Con(phi3.negate_b, Con(phi1, phi2))
        else if (new_phi3.truep)
          Con(phi3, Dis(phi1.negate_b, phi2))
        else
          null
      }
    }
  }
}
