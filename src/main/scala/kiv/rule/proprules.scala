/*
 * Implements the structural and propositional rules on sequents: moving a formula to the front of
 * its side, dropping formulas, cutting with a formula, splitting a formula into cases, and
 * decomposing propositional connectives. Each rule comes as a plain test, a test on arguments, an
 * interactive entry that asks the user and builds a Ruleargs value, and an _arg entry that checks
 * the argument again and builds the result. Every result is a proof tree with the goal as
 * conclusion and the new sequents as premises, built by the shared result helper. The axiom rules
 * reuse the lemma insertion rules and only rename their results.
 */
package kiv.rule

import kiv.basic.Usererror
import kiv.expr.Expr
import kiv.expr.FormulaPattern.{Con, Dis, Equiv, False, Imp, Neg, True}
import kiv.gui.DialogFct
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint.pp
import kiv.proof.{Goalinfo, Seq, Text, Tree}
import kiv.proof.treeconstrs.{mkseq, mkvtree}
import kiv.signature.globalsig
import kiv.util.basicfuns.orl

/**
 * The structural and propositional rules: switching a formula to the front of its side,
 * weakening (dropping formulas), cut, case distinction, propositional simplification, and the
 * insertion of axioms (lemmas of the goal's base, for goals that are axioms themselves).
 */
object proprules {

  /**
   * Leftloc selects the antecedent and every other location the succedent; with_side replaces that
   * side and keeps the other.
   */
  private def fmas_of(seq: Seq, loc: Fmaloc): List[Expr] = if (loc.leftlocp) seq.ant.fmalist1 else seq.suc.fmalist1
  private def with_side(seq: Seq, loc: Fmaloc, fmas: List[Expr]): Seq =
    if (loc.leftlocp) mkseq(fmas, seq.suc.fmalist1) else mkseq(seq.ant.fmalist1, fmas)
  /**
   * Formula positions are 1-based, so a side of n formulas has positions 1 to n; an empty side has
   * none.
   */
  private def valid_pos(seq: Seq, fpos: Fmapos): Boolean = fpos.thepos >= 1 && fpos.thepos <= fmas_of(seq, fpos.theloc).length
  /**
   * The rule name serves both as the tree comment and as the result's name.
   */
  private def result(name: String, seq: Seq, prems: List[Seq], args: Ruleargs, rest: Rulerestargs, testres: Testresult): Ruleresult =
    Ruleresult(name, mkvtree(seq, prems, Text(name)), Refineredtype, args, rest, testres)

  /* ---------- switch formula: the formula at the position becomes the first of its side ---------- */

  private def switch_test(loc: Fmaloc)(seq: Seq): Testresult = if (fmas_of(seq, loc).length > 1) Oktestres else Notestres
  /**
   * The position must lie on the rule's own side: a right position given to the left rule is
   * rejected.
   */
  private def switch_test_arg(loc: Fmaloc)(seq: Seq, args: Ruleargs): Testresult =
    if (args.fmaposargp && args.thefmapos.theloc == loc && valid_pos(seq, args.thefmapos)) Oktestres else Notestres
  private def switch_rule_arg(loc: Fmaloc, name: String)(seq: Seq, testres: Testresult, args: Ruleargs): Ruleresult = {
    if (switch_test_arg(loc)(seq, args).notestresp) throw Usererror(List(name + ": no formula at the given position"))
    val pos = args.thefmapos.thepos
    val fmas = fmas_of(seq, loc)
    // The chosen formula goes in front and the others keep their order: [a, b, c] at position 3
    // gives [c, a, b], and position 1 leaves the side unchanged.
    val newfmas = fmas(pos - 1) :: (fmas.take(pos - 1) ::: fmas.drop(pos))
    result(name, seq, List(with_side(seq, loc, newfmas)), args, Switchrestarg(pos), testres)
  }
  private def switch_rule(loc: Fmaloc, name: String)(seq: Seq, testres: Testresult): Ruleresult = {
    // Every formula of the side may be chosen.
    val pos = ruleio.get_position(fmas_of(seq, loc), name, _ => true)
    switch_rule_arg(loc, name)(seq, testres, Fmaposarg(Fmapos(loc, pos)))
  }

  /**
   * These entry points fix the side and the rule name; the goal info and the development info are
   * not used.
   */
  def switch_formula_left_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = switch_test(Leftloc)(seq)
  def switch_formula_right_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = switch_test(Rightloc)(seq)
  def switch_formula_left_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = switch_test_arg(Leftloc)(seq, args)
  def switch_formula_right_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = switch_test_arg(Rightloc)(seq, args)
  def switch_formula_left_rule_arg[A](seq: Seq, goalinfo: A, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    switch_rule_arg(Leftloc, "switch formula left")(seq, testres, args)
  def switch_formula_right_rule_arg[A](seq: Seq, goalinfo: A, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    switch_rule_arg(Rightloc, "switch formula right")(seq, testres, args)
  def switch_formula_left_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    switch_rule(Leftloc, "switch formula left")(seq, testres)
  def switch_formula_right_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    switch_rule(Rightloc, "switch formula right")(seq, testres)

  /* ---------- weakening: the formulas at the positions are dropped ---------- */

  private def weak_positions(args: Ruleargs): List[Fmapos] =
    // Any other argument form yields Nil, which both the test and the rule reject.
    if (args.fmaposlistargp) args.thefmaposlist else if (args.fmaposargp) List(args.thefmapos) else Nil

  def weakening_formulas_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    // Weakening needs at least one formula on either side.
    if (seq.ant.fmalist1.nonEmpty || seq.suc.fmalist1.nonEmpty) Oktestres else Notestres
  def weakening_formulas_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult = {
    val poss = weak_positions(args)
    if (poss.nonEmpty && poss.forall(valid_pos(seq, _))) Oktestres else Notestres
  }
  /** weakening offered on a formula the user points at: a single formula position */
  def weakening_formulas_context_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    // The context test accepts only a single position, on either side.
    if (args.fmaposargp && valid_pos(seq, args.thefmapos)) Oktestres else Notestres
  def weakening_formulas_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult = {
    val poss = weak_positions(args)
    if (poss.isEmpty || !poss.forall(valid_pos(seq, _))) throw Usererror(List("weakening: no formulas at the given positions"))
    def keep(loc: Fmaloc): List[Expr] = {
      val drop = poss.filter(_.theloc == loc).map(_.thepos)
      // The dropped positions are compared 1-based per side: left positions 1 and 3 turn [a, b, c]
      // into [b]; a position given twice is dropped once.
      fmas_of(seq, loc).zipWithIndex.filterNot(p => drop.contains(p._2 + 1)).map(_._1)
    }
    // A single position argument is recorded as a one-element list, both as argument and as rest
    // argument.
    result("weakening", seq, List(mkseq(keep(Leftloc), keep(Rightloc))), Fmaposlistarg(poss), Fmaposlistrestarg(poss), testres)
  }
  def weakening_formulas_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = {
    // Antecedent formulas are labelled "phi |-" and succedent formulas "|- phi"; each label
    // carries its 1-based position.
    val choices = seq.ant.fmalist1.zipWithIndex.map(p => (pp(p._1) + " |-", Fmapos(Leftloc, p._2 + 1))) :::
                  seq.suc.fmalist1.zipWithIndex.map(p => ("|- " + pp(p._1), Fmapos(Rightloc, p._2 + 1)))
    val poss = DialogFct.select_set("Select the formulas to drop.", "weakening", choices)
    weakening_formulas_rule_arg(seq, goalinfo, testres, devinfo, Fmaposlistarg(poss))
  }

  /* ---------- cut: Gamma, phi |- Delta and Gamma |- Delta, phi ---------- */

  def cut_formula_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = Oktestres
  def cut_formula_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    // The formula's type must be the boolean sort, compared by reference.
    if (args.fmaargp && (args.thefmaarg.typ eq globalsig.bool_sort)) Oktestres else Notestres
  def cut_formula_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult = {
    if (cut_formula_test_arg(seq, goalinfo, devinfo, args).notestresp) throw Usererror(List("cut formula: the argument is no formula"))
    val phi = args.thefmaarg
    // The first premise assumes the formula at the end of the antecedent; the second must prove it
    // at the end of the succedent.
    result("cut formula", seq, List(mkseq(seq.ant.fmalist1 :+ phi, seq.suc.fmalist1), mkseq(seq.ant.fmalist1, seq.suc.fmalist1 :+ phi)),
           args, Fmarestarg(phi), testres)
  }
  def cut_formula_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = {
    // The dialog starts with true and parses the formula in the current unit's signature.
    val phi = DialogFct.edit_fma("cut formula", "Enter the formula to cut with.", globalsig.bool_true,
                                 devinfo.get_unitinfo.unitinfocursig)
    cut_formula_rule_arg(seq, goalinfo, testres, devinfo, Fmaarg(phi))
  }

  /* ---------- case distinction: a conjunction in the succedent, a disjunction or implication in the antecedent ---------- */

  private def conjuncts(phi: Expr): List[Expr] = phi match { case Con(a, b) => conjuncts(a) ::: conjuncts(b) case _ => List(phi) }
  /**
   * Nested connectives are flattened in order: Con(Con(a, b), c) gives [a, b, c], and a formula
   * with another top connective gives one element.
   */
  private def disjuncts(phi: Expr): List[Expr] = phi match { case Dis(a, b) => disjuncts(a) ::: disjuncts(b) case _ => List(phi) }

  /** the cases of the formula: the formulas replacing it on its side, or (for an implication on the left) the premise sides */
  private def cases(fpos: Fmapos, phi: Expr): List[(List[Expr], List[Expr])] = (fpos.theloc, phi) match {
    case (Rightloc, Con(_, _)) => conjuncts(phi).map(c => (Nil, List(c)))
    // An equivalence to prove becomes the two implications, one per premise.
    case (Rightloc, Equiv(a, b)) => List((Nil, List(Imp(a, b))), (Nil, List(Imp(b, a))))
    case (Leftloc, Dis(_, _)) => disjuncts(phi).map(d => (List(d), Nil))
    // The first case must prove the premise of the implication, the second may assume its
    // conclusion.
    case (Leftloc, Imp(a, b)) => List((Nil, List(a)), (List(b), Nil))
    // Both sides true, or both false.
    case (Leftloc, Equiv(a, b)) => List((List(a, b), Nil), (List(Neg(a), Neg(b)), Nil))
    // Every other formula has no cases, so an empty list means the rule does not apply to it.
    case _ => Nil
  }
  private def cased_pos(args: Ruleargs): Option[Fmapos] =
    // A plain position or a Casedarg both give the position; any other argument gives none.
    if (args.fmaposargp) Some(args.thefmapos) else if (args.casedargp) Some(args.casedpos) else None

  def case_distinction_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    // Cases depend only on the side of the position, so position 1 stands for any formula of that
    // side.
    if (seq.ant.fmalist1.exists(phi => cases(Fmapos(Leftloc, 1), phi).nonEmpty) ||
        seq.suc.fmalist1.exists(phi => cases(Fmapos(Rightloc, 1), phi).nonEmpty)) Oktestres else Notestres
  def case_distinction_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    cased_pos(args) match {
      case Some(fpos) if valid_pos(seq, fpos) && cases(fpos, seq.select_fpos(fpos)).nonEmpty => Oktestres
      case _ => Notestres
    }
  /**
   * One premise for each case; with a Casedarg whose numbers are given, the cases with these
   * numbers get a premise each and the other cases (combined again) one more.
   */
  def case_distinction_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult = {
    if (case_distinction_test_arg(seq, goalinfo, devinfo, args).notestresp) throw Usererror(List("case distinction: not applicable at the given position"))
    val fpos = cased_pos(args).get
    val phi = seq.select_fpos(fpos)
    val allcases = cases(fpos, phi)
    // Numbers outside 1 to the number of cases are dropped.
    val ints = if (args.casedargp) args.casedints.filter(i => i >= 1 && i <= allcases.length) else Nil
    val thecases =
      // Without usable numbers, or with as many as there are cases, each case gets its own
      // premise.
      if (ints.isEmpty || ints.length == allcases.length) allcases
      else {
        // For a succedent a ∧ b ∧ c and numbers [2], b gets a premise and a, c are joined into a ∧
        // c for a second one; on the left the rest is joined by disjunction.
        val (chosen, others) = allcases.zipWithIndex.partition(p => ints.contains(p._2 + 1))
        val rest = others.map(_._1)
        val restcase =
          if (rest.length == 1) rest.head
          else if (fpos.theloc.leftlocp) (List(rest.map(_._1.head).reduceRight(Dis(_, _))), Nil)
          else (Nil, List(rest.map(_._2.head).reduceRight(Con(_, _))))
        chosen.map(_._1) :+ restcase
      }
    // The split formula is removed from its side; the other side stays as it is.
    val rest_ant = if (fpos.theloc.leftlocp) seq.ant.fmalist1.take(fpos.thepos - 1) ::: seq.ant.fmalist1.drop(fpos.thepos) else seq.ant.fmalist1
    val rest_suc = if (fpos.theloc.leftlocp) seq.suc.fmalist1 else seq.suc.fmalist1.take(fpos.thepos - 1) ::: seq.suc.fmalist1.drop(fpos.thepos)
    // The case formulas are placed in front of the remaining formulas.
    val prems = thecases.map { case (ant, suc) => mkseq(ant ::: rest_ant, suc ::: rest_suc) }
    result("case distinction", seq, prems, args, Casedrestarg(fpos, ints), testres)
  }
  def case_distinction_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = {
    // Candidates with their 1-based positions, antecedent first.
    val ant_cands = seq.ant.fmalist1.zipWithIndex.filter(p => cases(Fmapos(Leftloc, 1), p._1).nonEmpty).map(p => Fmapos(Leftloc, p._2 + 1))
    val suc_cands = seq.suc.fmalist1.zipWithIndex.filter(p => cases(Fmapos(Rightloc, 1), p._1).nonEmpty).map(p => Fmapos(Rightloc, p._2 + 1))
    val cands = ant_cands ::: suc_cands
    val fpos = cands match {
      case Nil => throw Usererror(List("case distinction: no formula to split"))
      case List(one) => one
      // The first component of the choice is taken as a 1-based index into the candidates.
      case _ => cands(kiv.gui.outputfunctions.print_buttonlist("Apply case distinction on which formula?",
                        cands.map(fp => pp(seq.select_fpos(fp))))._1 - 1)
    }
    case_distinction_rule_arg(seq, goalinfo, testres, devinfo, Fmaposarg(fpos))
  }

  /* ---------- propositional simplification ---------- */

  /**
   * The sequents that the propositional rules (negation, conjunction, disjunction, implication,
   * equivalence on both sides) reduce the sequent to, applied to the formulas whose positions
   * decompose says; sequents closed by true, false or a formula on both sides are dropped.
   */
  private def prop_decompose(ant: List[Expr], suc: List[Expr], todo_ant: List[Expr], todo_suc: List[Expr]): List[(List[Expr], List[Expr])] =
    (todo_ant, todo_suc) match {
      // The antecedent work list is emptied first; the first two parameters gather the formulas
      // that are not decomposed further.
      case (phi :: rest, _) => phi match {
        case True() => prop_decompose(ant, suc, rest, todo_suc)
        // False in the antecedent closes this branch, so it yields no sequent.
        case False() => Nil
        // A negated assumption becomes a formula to prove.
        case Neg(a) => prop_decompose(ant, suc, rest, a :: todo_suc)
        case Con(a, b) => prop_decompose(ant, suc, a :: b :: rest, todo_suc)
        // Each disjunct gets its own branch, so the results of both branches are concatenated.
        case Dis(a, b) => prop_decompose(ant, suc, a :: rest, todo_suc) ::: prop_decompose(ant, suc, b :: rest, todo_suc)
        // One branch must prove the premise, the other may assume the conclusion.
        case Imp(a, b) => prop_decompose(ant, suc, rest, a :: todo_suc) ::: prop_decompose(ant, suc, b :: rest, todo_suc)
        // Either both sides hold, as assumptions, or both are to be proved.
        case Equiv(a, b) => prop_decompose(ant, suc, a :: b :: rest, todo_suc) ::: prop_decompose(ant, suc, rest, a :: b :: todo_suc)
        // Other formulas are kept unchanged at the end of the antecedent.
        case _ => prop_decompose(ant :+ phi, suc, rest, todo_suc)
      }
      // Negations and implications here put a formula back on the antecedent work list, which is
      // handled in the next call.
      case (Nil, phi :: rest) => phi match {
        // True in the succedent closes the branch.
        case True() => Nil
        case False() => prop_decompose(ant, suc, Nil, rest)
        case Neg(a) => prop_decompose(ant, suc, List(a), rest)
        case Dis(a, b) => prop_decompose(ant, suc, Nil, a :: b :: rest)
        case Imp(a, b) => prop_decompose(ant, suc, List(a), b :: rest)
        // Each conjunct must be proved in its own branch.
        case Con(a, b) => prop_decompose(ant, suc, Nil, a :: rest) ::: prop_decompose(ant, suc, Nil, b :: rest)
        // One branch assumes a and proves b, the other assumes b and proves a.
        case Equiv(a, b) => prop_decompose(ant, suc, List(a), b :: rest) ::: prop_decompose(ant, suc, List(b), a :: rest)
        case _ => prop_decompose(ant, suc :+ phi, Nil, rest)
      }
      // A formula found on both sides closes the branch: ant [p ∧ q] and suc [q] give ant [p, q],
      // suc [q], so no sequent remains and the goal closes.
      case (Nil, Nil) => if (ant.exists(suc.contains(_))) Nil else List((ant, suc))
    }

  private def propositional(phi: Expr): Boolean = phi match {
    // Only the top connective counts; a quantified formula with propositional subformulas does not
    // qualify.
    case True() | False() | Neg(_) | Con(_, _) | Dis(_, _) | Imp(_, _) | Equiv(_, _) => true
    case _ => false
  }

  def prop_simplification_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    if ((seq.ant.fmalist1 ::: seq.suc.fmalist1).exists(propositional)) Oktestres else Notestres
  def prop_simplification_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    // Without an argument, the rule applies exactly when the plain test says so.
    if (args.emptyargp) prop_simplification_test(seq, goalinfo, devinfo)
    else if (args.fmaposargp && valid_pos(seq, args.thefmapos) && propositional(seq.select_fpos(args.thefmapos))) Oktestres
    else Notestres
  /** decomposes the formula at the position, or all formulas without one */
  def prop_simplification_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult = {
    if (prop_simplification_test_arg(seq, goalinfo, devinfo, args).notestresp) throw Usererror(List("prop simplification: not applicable"))
    val (ant, suc) = (seq.ant.fmalist1, seq.suc.fmalist1)
    val prems =
      if (args.fmaposargp) {
        val fpos = args.thefmapos
        val i = fpos.thepos - 1
        // Formulas before the position start as already processed, the chosen one is decomposed,
        // and those after it are appended: ant [a, b ∧ c, d] at position 2 gives [a, b, c, d]. The
        // closure check sees only the formulas gathered in the call, not the ones appended later.
        if (fpos.theloc.leftlocp) prop_decompose(ant.take(i), suc, ant.drop(i).take(1), Nil).map(p => (p._1 ::: ant.drop(i + 1), p._2))
        else prop_decompose(ant, suc.take(i), Nil, suc.drop(i).take(1)).map(p => (p._1, p._2 ::: suc.drop(i + 1)))
      } else prop_decompose(Nil, Nil, ant, suc)
    result("prop simplification", seq, prems.map(p => mkseq(p._1, p._2)), args,
           if (args.fmaposargp) Fmaposrestarg(args.thefmapos) else Emptyrestarg, testres)
  }
  def prop_simplification_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    // The interactive rule decomposes the whole sequent, asking nothing.
    prop_simplification_rule_arg(seq, goalinfo, testres, devinfo, Emptyarg)

  /* ---------- axioms: a lemma of the base (of a specification) inserted into a goal that is an axiom ---------- */

  def insert_axiom_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    // The lemma rule's result is kept as it is apart from the name.
    lemmas.insert_lemma_rule(seq, goalinfo, testres, devinfo).copy(rulename = "insert axiom")
  def insert_axiom_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    lemmas.insert_given_lemma_rule_arg(seq, goalinfo, testres, devinfo, args).copy(rulename = "insert axiom")
  def insert_spec_axiom_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    lemmas.insert_spec_lemma_rule(seq, goalinfo, testres, devinfo).copy(rulename = "insert spec-axiom")
  def insert_spec_axiom_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    lemmas.insert_spec_lemma_rule_arg(seq, goalinfo, testres, devinfo, args).copy(rulename = "insert spec-axiom")
}
