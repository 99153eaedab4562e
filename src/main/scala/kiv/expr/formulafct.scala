package kiv.expr

import kiv.signature.globalsig
import kiv.util.primitive

/**
 * Building formulas with the trivial simplifications for true and false ("t_f"), and splitting
 * them into conjuncts and disjuncts.
 */
object formulafct {
  private def truep(e: Expr): Boolean = e == globalsig.bool_true
  private def falsep(e: Expr): Boolean = e == globalsig.bool_false

  def mk_t_f_neg(phi: Expr): Expr =
    if (truep(phi)) globalsig.bool_false
    else if (falsep(phi)) globalsig.bool_true
    else exprfuns.mkneg(phi)
  /** negation that removes a leading negation instead of adding one */
  def mk_t_f_anyneg(phi: Expr): Expr = if (phi.negp) phi.fma else mk_t_f_neg(phi)
  def mk_t_f_con(phi: Expr, psi: Expr): Expr =
    if (truep(phi)) psi else if (truep(psi)) phi
    else if (falsep(phi) || falsep(psi)) globalsig.bool_false
    else exprfuns.mkcon(phi, psi)
  def mk_t_f_dis(phi: Expr, psi: Expr): Expr =
    if (falsep(phi)) psi else if (falsep(psi)) phi
    else if (truep(phi) || truep(psi)) globalsig.bool_true
    else exprfuns.mkdis(phi, psi)
  def mk_t_f_imp(phi: Expr, psi: Expr): Expr =
    if (truep(phi)) psi else if (falsep(phi) || truep(psi)) globalsig.bool_true
    else if (falsep(psi)) mk_t_f_neg(phi)
    else exprfuns.mkimp(phi, psi)
  def mk_t_f_equiv(phi: Expr, psi: Expr): Expr =
    if (truep(phi)) psi else if (truep(psi)) phi
    else if (falsep(phi)) mk_t_f_neg(psi) else if (falsep(psi)) mk_t_f_neg(phi)
    else exprfuns.mkequiv(phi, psi)
  def mk_t_f_ite(bxp: Expr, phi: Expr, psi: Expr): Expr =
    if (truep(bxp)) phi else if (falsep(bxp)) psi
    else if (phi == psi) phi
    else exprfuns.mkite(bxp, phi, psi)
  def mk_t_f_all(vl: List[Xov], phi: Expr): Expr =
    if (vl.isEmpty || truep(phi) || falsep(phi)) phi else All(vl, phi)
  def mk_t_f_ex(vl: List[Xov], phi: Expr): Expr =
    if (vl.isEmpty || truep(phi) || falsep(phi)) phi else Ex(vl, phi)
  /** quantifies only over the variables that occur free in phi */
  def mk_t_f_all_simp(vl: List[Xov], phi: Expr): Expr = { val fv = phi.free; mk_t_f_all(vl.filter(fv.contains), phi) }
  def mk_t_f_ex_simp(vl: List[Xov], phi: Expr): Expr = { val fv = phi.free; mk_t_f_ex(vl.filter(fv.contains), phi) }

  /** conjunction of the formulas without true conjuncts; false if some conjunct is false */
  def mk_t_f_conjunction(fmas: List[Expr]): Expr = mk_conjunction(fmas)
  def mk_t_f_conjunction_simp(fmas: List[Expr]): Expr = mk_conjunction(fmas.distinct)
  def mk_t_f_disjunction(fmas: List[Expr]): Expr = mk_disjunction(fmas)
  def mk_conjunction(fmas: List[Expr]): Expr = {
    val fs = fmas.filterNot(truep)
    if (fs.exists(falsep)) globalsig.bool_false else exprfuns.mkrawconjunction(fs)
  }
  def mk_disjunction(fmas: List[Expr]): Expr = {
    val fs = fmas.filterNot(falsep)
    if (fs.exists(truep)) globalsig.bool_true else exprfuns.mkrawdisjunction(fs)
  }
  def mkrawconjunction(fmas: List[Expr]): Expr = exprfuns.mkrawconjunction(fmas)
  def mkrawdisjunction(fmas: List[Expr]): Expr = exprfuns.mkrawdisjunction(fmas)

  /** the equations x1 = y1, ..., xn = yn */
  def mk_equation(xs: List[Expr], ys: List[Expr]): List[Expr] = xs.zip(ys).map { case (x, y) => exprfuns.mkeq(x, y) }
  def negate_fmalist(fmas: List[Expr]): List[Expr] = fmas.map(mk_t_f_neg)

  /** the conjuncts of the formula (the formula itself if it is no conjunction) */
  def split_conjunction(phi: Expr): List[Expr] = phi.split_conjunction
  def split_disjunction(phi: Expr): List[Expr] = phi.split_disjunction
  /** removes the disjuncts of phi that occur in posses */
  def remove_posses(phi: Expr, posses: List[Expr]): Expr =
    mk_disjunction(phi.split_disjunction.filterNot(posses.contains))
  /** conjunction of fmas, with the conjuncts common to all disjunctions factored out */
  def mk_con_and_factor_out(fmas: List[Expr]): Expr = {
    val disjs = fmas.map(_.split_disjunction)
    val common = if (disjs.isEmpty) Nil else disjs.reduce((a, b) => a.filter(b.contains))
    if (common.isEmpty) mk_conjunction(fmas)
    else mk_t_f_dis(mk_disjunction(common), mk_conjunction(disjs.map(d => mk_disjunction(primitive.detdifference(d, common)))))
  }

  /*
   * Rules that replace one formula of the sequent (typically a program formula) by the formulas
   * that a function computes from it: subst(phi, fmas, unit_info) gives, for each premise, the
   * formulas added to the antecedent and the formula that takes the place of phi; fmas are the
   * other formulas of the sequent. pred tells which formulas the rule applies to.
   */

  /** some formula of the sequent qualifies */
  def generic_test[A](pred: (Expr, kiv.kivstate.Unitinfo) => Boolean)(seq: kiv.proof.Seq, goalinfo: A,
                   devinfo: kiv.kivstate.Devinfo): kiv.rule.Testresult = {
    val unit_info = devinfo.get_unitinfo
    if (seq.fmas.exists(phi => kiv.util.basicfuns.orl(pred(phi, unit_info), false))) kiv.rule.Oktestres else kiv.rule.Notestres
  }

  /** the formula at the position of the argument qualifies (without a position: some formula) */
  def generic_test_arg[A](pred: (Expr, kiv.kivstate.Unitinfo) => Boolean)(seq: kiv.proof.Seq, arg: A, devinfo: kiv.kivstate.Devinfo,
                          ruleargs: kiv.rule.Ruleargs): kiv.rule.Testresult = {
    val unit_info = devinfo.get_unitinfo
    val fmas = if (ruleargs.fmaposargp) kiv.util.basicfuns.orl(List(seq.select_fpos(ruleargs.thefmapos)), Nil) else seq.fmas
    if (fmas.exists(phi => kiv.util.basicfuns.orl(pred(phi, unit_info), false))) kiv.rule.Oktestres else kiv.rule.Notestres
  }

  /**
   * The premises: for each pair the formulas added to the antecedent and the formula that takes
   * the place of the one at fpos, with the rest of the sequent (rest_ant, rest_suc).
   */
  def make_new_goals(eqs_phis: List[(List[Expr], Expr)], fpos: kiv.rule.Fmapos, rest_ant: List[Expr],
                     rest_suc: List[Expr]): List[kiv.proof.Seq] =
    eqs_phis.map { case (newants, newphi) =>
      if (fpos.theloc.leftlocp) kiv.proof.treeconstrs.mkseq(kiv.proof.treeconstrs.mkfl1(newants ::: newphi :: rest_ant), kiv.proof.treeconstrs.mkfl1(rest_suc))
      else kiv.proof.treeconstrs.mkseq(kiv.proof.treeconstrs.mkfl1(newants ::: rest_ant), kiv.proof.treeconstrs.mkfl1(newphi :: rest_suc))
    }

  /** the rule for the formula at the position of the argument */
  def genericx_rule_arg[A](name: String, subst: (Expr, List[Expr], kiv.kivstate.Unitinfo) => List[(List[Expr], Expr)])(
                           seq: kiv.proof.Seq, arg: A, testresult: kiv.rule.Testresult, devinfo: kiv.kivstate.Devinfo,
                           ruleargs: kiv.rule.Ruleargs): kiv.rule.Ruleresult = {
    val fpos = ruleargs.thefmapos
    val phi = seq.select_fpos(fpos)
    val rest = seq.remove_fpos(fpos)
    val prems = make_new_goals(subst(phi, rest.fmas, devinfo.get_unitinfo), fpos, rest.ant.fmalist1, rest.suc.fmalist1)
    kiv.rule.Ruleresult(name, kiv.proof.treeconstrs.mkvtree(seq, prems, kiv.proof.Text(name)), kiv.rule.Refineredtype, ruleargs,
                        kiv.rule.Fmaposrestarg(fpos), testresult, Nil)
  }

  /** the rule for a qualifying formula, chosen by the user if there are several (succedent first) */
  def genericx_rule[A](name: String, pred: (Expr, kiv.kivstate.Unitinfo) => Boolean,
                       subst: (Expr, List[Expr], kiv.kivstate.Unitinfo) => List[(List[Expr], Expr)])(
                       seq: kiv.proof.Seq, arg: A, testresult: kiv.rule.Testresult, devinfo: kiv.kivstate.Devinfo): kiv.rule.Ruleresult = {
    val unit_info = devinfo.get_unitinfo
    val test = (phi: Expr) => kiv.util.basicfuns.orl(pred(phi, unit_info), false)
    val loc = if (seq.suc.fmalist1.exists(test)) kiv.rule.Rightloc else kiv.rule.Leftloc
    val pos = kiv.rule.ruleio.get_position(if (loc.leftlocp) seq.ant.fmalist1 else seq.suc.fmalist1, name, test)
    genericx_rule_arg(name, subst)(seq, arg, testresult, devinfo, kiv.rule.Fmaposarg(kiv.rule.Fmapos(loc, pos)))
  }

  /**
   * The terms induction can be done over: the free variables of a sort that a less predicate
   * orders (prdsos), and the size functions applied to free variables of their argument sort.
   */
  def get_good_indterms(fvs: List[Xov], prdsos: List[Type], size_fcts: List[Expr]): List[Expr] =
    fvs.filter(v => prdsos.contains(v.typ)) :::
      size_fcts.flatMap(f => fvs.filter(v => f.typ.funtypep && f.typ.typelist == List(v.typ)).map(v => Ap(f, List(v))))

  /**
   * The induction terms of the formulas (get_good_indterms of their free variables), those that
   * occur in the value parameters of calls of recursive procedures (declared in pdecls) first.
   */
  def get_induction_variables(fmas: List[Expr], less_preds: List[Expr], size_fcts: List[Expr],
                              pdecls: List[kiv.prog.Procdecl]): List[Expr] = {
    val good = get_good_indterms(fmas.flatMap(_.free).distinct, less_preds.map(_.argtypes.head), size_fcts)
    val recvars = for (f <- fmas if f.progfmap || f.tlprogfmap; c <- f.prog.get_calls if c.callp;
                       pd <- pdecls.find(_.proc == c.proc).toList if pd.is_recursive_procedure(pdecls);
                       t <- c.apl.avalueparams; x <- t.free) yield x
    val (first, rest) = good.partition(t => t.xovp && recvars.contains(t))
    first ::: rest
  }

  /**
   * Two sequents are similar if they have as many antecedent and as many succedent formulas and
   * their program formulas (boxes and diamonds) agree pairwise up to renaming, on each side; their
   * formulas of predicate logic may differ.
   */
  def similar_seq(seq1: kiv.proof.Seq, seq2: kiv.proof.Seq): Boolean = {
    def similar_fl(fl1: List[Expr], fl2: List[Expr]): Boolean = {
      val (p1, p2) = (fl1.filter(_.progfmap), fl2.filter(_.progfmap))
      fl1.length == fl2.length && p1.length == p2.length && p1.zip(p2).forall { case (f1, f2) => f1.almost_equal_fma(f2) }
    }
    similar_fl(seq1.ant.fmalist1, seq2.ant.fmalist1) && similar_fl(seq1.suc.fmalist1, seq2.suc.fmalist1)
  }
  /** the sequents are all similar to each other (true for none or one) */
  def similar_seqs(seqs: List[kiv.proof.Seq]): Boolean = seqs.isEmpty || seqs.tail.forall(similar_seq(seqs.head, _))

  /**
   * The result of looking for the one changed procedure declaration: (ok, (message, (old
   * declarations, new declarations))). error_fcp reports msg with the candidates found so far,
   * ok_fcp the changed declaration old and its new version.
   */
  def error_fcp[A](msg: String, olds: List[A], news: List[A]): (Boolean, (String, (List[A], List[A]))) =
    (false, (msg, (olds, news)))
  def ok_fcp[A](old: A, nw: A): (Boolean, (String, (List[A], List[A]))) = (true, ("", (List(old), List(nw))))
}
