/*
 * Builds restricted copies of a Structseq, keeping only formulas that meet a given condition in
 * its eight lists (antecedent and succedent anteqs/preds/others/dls). The plain restrictions
 * filter each list, and some of them empty the others and dls lists outright. The temporal
 * restrictions (init, next, subtrace, infix, prefix, postfix) also take apart the Alw formulas
 * among antdls and the Ev formulas among sucdls. They turn the selected parts into a formula list,
 * convert it with simplify.convert_fmalist_strseq and merge the result into the filtered sequent
 * with union_okstrseq.
 */
package kiv.simplifier
import kiv.expr._
import kiv.tl.tlfct
import kiv.util.primitive._
import FormulaPattern._

trait StrseqRestrictStructseq { this: Structseq =>
  /**
   * Applies one predicate to all eight lists. If every filtered list equals its original under ==,
   * the receiver itself is returned and no new Structseq is allocated.
   */
  def filter_strseq(filter: Expr => Boolean): Structseq = {
    val o_anteqs = this.anteqs
    val o_antpreds = this.antpreds
    val o_antothers = this.antothers
    val o_antdls = this.antdls
    val o_suceqs = this.suceqs
    val o_sucpreds = this.sucpreds
    val o_sucothers = this.sucothers
    val o_sucdls = this.sucdls
    val r_anteqs = o_anteqs.filter(filter)
    val r_antpreds = o_antpreds.filter(filter)
    val r_antothers = o_antothers.filter(filter)
    val r_antdls = o_antdls.filter(filter)
    val r_suceqs = o_suceqs.filter(filter)
    val r_sucpreds = o_sucpreds.filter(filter)
    val r_sucothers = o_sucothers.filter(filter)
    val r_sucdls = o_sucdls.filter(filter)
    if (o_anteqs == r_anteqs && o_antpreds == r_antpreds && o_antothers == r_antothers &&
      o_antdls == r_antdls && o_suceqs == r_suceqs && o_sucpreds == r_sucpreds &&
      o_sucothers == r_sucothers && o_sucdls == r_sucdls) this
    else
      new Structseq(r_anteqs, r_antpreds, r_antothers, r_antdls, r_suceqs, r_sucpreds, r_sucothers,
        r_sucdls)
  }

  /******************************************************************************************
     * restricting strseq
     ******************************************************************************************/
  /* restrict_strseq_cond keeps the equations and predicates of the sequent that are
     unprimed predicate logic formulas and contain none of frmvars, and removes all
     other formulas.
     */

  def unchanged_condp(phi: Expr, frmvars: List[Xov]) =
    // Both conditions must hold: with frmvars = [x], a formula over y alone passes and any formula
    // mentioning x fails.
    phi.unprimedplfmap && detintersection(frmvars, phi.vars_expr).isEmpty;

  /**
   * The others and dls lists are always dropped to Nil, whatever they contain.
   */
  def restrict_strseq_cond(frmvars: List[Xov]): Structseq = new Structseq(
    anteqs.filter(x => unchanged_condp(x, frmvars)),
    antpreds.filter(x => unchanged_condp(x, frmvars)), Nil, Nil,
    suceqs.filter(x => unchanged_condp(x, frmvars)),
    sucpreds.filter(x => unchanged_condp(x, frmvars)), Nil, Nil);

  def restrict_strseq_vblock(locvars: List[Xov]) =
    // An empty locvars list returns the receiver directly, without filtering.
    if (locvars.isEmpty) this;
    else filter_strseq(phi => phi.freevars_are_disjoint_from(locvars));

  /**
   * filterNot on a non-empty intersection keeps exactly the formulas whose variables are disjoint
   * from asgvars. Unlike restrict_strseq_cond, there is no unprimed check here, but others and dls
   * are still emptied.
   */
  def restrict_nonasgv(asgvars: List[Xov]) = new Structseq(
    anteqs.filterNot(phi => !detintersection(asgvars, phi.vars_expr).isEmpty),
    antpreds.filterNot(phi => !detintersection(asgvars, phi.vars_expr).isEmpty), Nil, Nil,
    suceqs.filterNot(phi => !detintersection(asgvars, phi.vars_expr).isEmpty),
    sucpreds.filterNot(phi => !detintersection(asgvars, phi.vars_expr).isEmpty), Nil, Nil);

  def restrict_strseq_init = {
    // Keeps tl_condp formulas from the first three kinds of lists on each side and drops both dls
    // lists.
    val strseq1 = new Structseq(anteqs.filter(x => x.tl_condp), antpreds.filter(x => x.tl_condp),
      antothers.filter(x => x.tl_condp), Nil, suceqs.filter(x => x.tl_condp),
      sucpreds.filter(x => x.tl_condp), sucothers.filter(x => x.tl_condp), Nil);
    // For each Alw in the antecedent, only the tl_condp conjuncts of its body are kept. For
    // example, an Alw whose body is a ∧ b, with only a passing tl_condp, contributes just a.
    val alwbodies = mapcan((alw: Expr) => alw.fma.split_conjunction.filter(_.tl_condp),
      antdls.filter(_.alwp));
    // The same selection applied to the disjuncts of each Ev body in the succedent. These
    // disjuncts go back into the succedent.
    val evbodies = mapcan((ev: Expr) => ev.fma.split_disjunction.filter(_.tl_condp),
      sucdls.filter(_.evp));
    strseq1.union_okstrseq(simplify.convert_fmalist_strseq(alwbodies, evbodies));
  }

  def restrict_strseq_next = {
    val alw = antdls.filter(_.alwp);
    val ev = sucdls.filter(_.evp);
    // Only the Alw and Ev formulas themselves are kept in the dls slots; all other lists start
    // empty.
    val strseq1 = new Structseq(Nil, Nil, Nil, alw, Nil, Nil, Nil, ev);
    // Alw formulas and next-formulas (wnxp or snxp) are both unwrapped to their bodies. An
    // antecedent holding Alw φ and a next-formula over ψ therefore yields φ and ψ as new
    // antecedent formulas.
    val alwandnext = (alw ::: antdls.filter(x => x.wnxp || x.snxp)).map(_.fma);
    val evandnext = (ev ::: sucdls.filter(x => x.wnxp || x.snxp)).map(_.fma);
    strseq1.union_okstrseq(simplify.convert_fmalist_strseq(alwandnext, evandnext));
  }

  def restrict_strseq_subtrace = {
    val alwfmas = antdls.filter(_.alwp);
    val evfmas = sucdls.filter(_.evp);
    val strseq1 = new Structseq(anteqs.filter(_.rigidplfmap), antpreds.filter(_.rigidplfmap),
      antothers.filter(_.rigidplfmap), antdls.filter(_.tl_staticp), suceqs.filter(_.rigidplfmap),
      sucpreds.filter(_.rigidplfmap), sucothers.filter(_.rigidplfmap), sucdls.filter(_.tl_staticp));
    // Unprimed conjuncts are re-wrapped in Alw. Step conjuncts already shaped as ¬Laststep → … are
    // reused as they are; any other step conjunct is first guarded with mk_not_last_imp.
    val alwres = mapcan((alw: Expr) => mapcan((psi: Expr) => psi match {
      case _ if psi.unprimedplfmap => List(Alw(psi))
      case _ if psi.tl_steptaup => if (psi.impp && psi.fma1 == Neg(Laststep)) List(Alw(psi))
      else List(Alw(tlfct.mk_not_last_imp(psi)))
      case _ => Nil
    }, alw.fma.split_conjunction), alwfmas)
    // An Ev of disjuncts in the succedent amounts to Alw of each negated disjunct in the
    // antecedent, so every disjunct is negated before wrapping.
    val evres = mapcan((ev: Expr) => mapcan((psi: Expr) => psi match {
      case _ if psi.unprimedplfmap => List(Alw(psi.negate_b))
      case _ if psi.tl_steptaup => List(Alw(tlfct.mk_not_last_imp(psi.negate_b)))
      case _ => Nil
    }, ev.fma.split_disjunction), evfmas)
    // All produced formulas land in the antecedent; the succedent list passed is Nil.
    strseq1.union_okstrseq(simplify.convert_fmalist_strseq(alwres ::: evres, Nil));
  }

  def restrict_strseq_static = new Structseq(anteqs.filter(_.rigidplfmap),
    antpreds.filter(_.rigidplfmap), antothers.filter(_.rigidplfmap), antdls.filter(_.tl_staticp),
    suceqs.filter(_.rigidplfmap), sucpreds.filter(_.rigidplfmap), sucothers.filter(_.rigidplfmap),
    sucdls.filter(_.tl_staticp));

  /**
   * Follows the same pattern as subtrace, but tests tl_wtaup instead of tl_steptaup. Each kept
   * part is emitted twice, as the bare formula for the current state and wrapped in Alw.
   */
  def restrict_strseq_infix = {
    val alwfmas = antdls.filter(_.alwp);
    val evfmas = sucdls.filter(_.evp);
    val strseq1 = new Structseq(anteqs.filter(_.rigidplfmap), antpreds.filter(_.rigidplfmap),
      antothers.filter(_.rigidplfmap), antdls.filter(_.tl_staticp), suceqs.filter(_.rigidplfmap),
      sucpreds.filter(_.rigidplfmap), sucothers.filter(_.rigidplfmap), sucdls.filter(_.tl_staticp));
    val splitalwfmas = mapcan((alw: Expr) => mapcan((psi: Expr) => psi match {
      case _ if psi.unprimedplfmap => List(psi, Alw(psi))
      case _ if psi.tl_wtaup => if (psi.impp && psi.fma1 == Neg(Laststep)) List(psi, Alw(psi))
      else { val not_last_imp_psi = tlfct.mk_not_last_imp(psi); List(not_last_imp_psi, Alw(not_last_imp_psi)); }
      case _ => Nil
    }, alw.fma.split_conjunction), alwfmas)
    val splitevfmas = mapcan((ev: Expr) => mapcan((psi: Expr) => psi match {
      case _ if psi.unprimedplfmap => List(psi.negate_b, Alw(psi.negate_b));
      case _ if psi.tl_wtaup => {
        val not_last_imp_neg_psi = tlfct.mk_not_last_imp(psi.negate_b)
        List(not_last_imp_neg_psi, Alw(not_last_imp_neg_psi))
      }
      case _ => Nil
    }, ev.fma.split_disjunction), evfmas)
    strseq1.union_okstrseq(simplify.convert_fmalist_strseq(splitalwfmas ::: splitevfmas, Nil));
  }

  def restrict_strseq_prefix = {
    val alwfmas = antdls.filter(_.alwp);
    val evfmas = sucdls.filter(_.evp);
    // Differs from infix only here: the base lists keep unprimedplfmap formulas instead of
    // rigidplfmap ones.
    val strseq1 = new Structseq(anteqs.filter(_.unprimedplfmap), antpreds.filter(_.unprimedplfmap),
      antothers.filter(_.unprimedplfmap), antdls.filter(_.tl_staticp),
      suceqs.filter(_.unprimedplfmap), sucpreds.filter(_.unprimedplfmap),
      sucothers.filter(_.unprimedplfmap), sucdls.filter(_.tl_staticp));
    val alwres = mapcan((alw: Expr) => mapcan((psi: Expr) => psi match {
      case _ if psi.unprimedplfmap => List(psi, Alw(psi))
      case _ if psi.tl_wtaup => if (psi.impp && psi.fma1 == Neg(Laststep)) List(psi, Alw(psi))
      else { val not_last_imp_psi = tlfct.mk_not_last_imp(psi); List(not_last_imp_psi, Alw(not_last_imp_psi)); }
      case _ => Nil
    }, alw.fma.split_conjunction), alwfmas)
    val evres = mapcan((ev: Expr) => mapcan((psi: Expr) => psi match {
      case _ if psi.unprimedplfmap => List(psi.negate_b, Alw(psi.negate_b));
      case _ if psi.tl_wtaup => {
        val not_last_imp_neg_psi = tlfct.mk_not_last_imp(psi.negate_b)
        List(not_last_imp_neg_psi, Alw(not_last_imp_neg_psi))
      }
      case _ => Nil
    }, ev.fma.split_disjunction), evfmas)
    strseq1.union_okstrseq(simplify.convert_fmalist_strseq(alwres ::: evres, Nil));
  }

  def restrict_strseq_postfix = {
    // The Alw and Ev formulas themselves stay in the dls slots next to the static ones.
    val strseq1 = new Structseq(anteqs.filter(_.rigidplfmap), antpreds.filter(_.rigidplfmap),
      antothers.filter(_.rigidplfmap), antdls.filter(x => x.tl_staticp || x.alwp),
      suceqs.filter(_.rigidplfmap), sucpreds.filter(_.rigidplfmap),
      sucothers.filter(_.rigidplfmap), sucdls.filter(x => x.tl_staticp || x.evp));
    // Their bodies are also added unwrapped, Alw bodies to the antecedent and Ev bodies to the
    // succedent.
    val strseq2 = simplify.convert_fmalist_strseq(antdls.filter(_.alwp).map(_.fma),
      sucdls.filter(_.evp).map(_.fma));
    strseq1.union_okstrseq(strseq2);
  }

}
