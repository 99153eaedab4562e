package kiv.rule

import kiv.expr._
import kiv.util._
import kiv.proof._
import kiv.prog.Comp
import kiv.signature.globalsig
import kiv.gui.outputfunctions
import kiv.kivstate.Devinfo
import kiv.rule.RuleargConstrs._
import kiv.rule.RulerestargConstrs._

/**
 * Rules that relate two program formulas whose leading statements are the same call (or the same
 * loop) up to a renaming of variables:
 *  - "execute call" / "execute loop": one formula in the antecedent and one in the succedent; the
 *    two leading statements are executed together, like "execute while".
 *  - "contract call left" / "contract call right": two formulas on the same side are merged into
 *    one formula with a single execution of the leading statement.
 * Only formulas with the default exception specification are considered. Where a combination of
 * modalities needs it, the leading statement must be deterministic.
 */
object contractexecute {

  /** 0: box, 1: diamond, 2: strong diamond; None for other formulas or non-default exceptions */
  def modality(fma: Expr): Option[Int] =
    if (!fma.WPFmap) None
    else if (fma.boxp) { if (fma.exceptions == ExceptionSpecification.default_box) Some(0) else None }
    else if (fma.diap) { if (fma.exceptions == ExceptionSpecification.default_dia) Some(1) else None }
    else if (fma.sdiap) { if (fma.exceptions == ExceptionSpecification.default_dia) Some(2) else None }
    else None

  def mkmod(mod: Int, prg: PExpr, phi: Expr): Expr = mod match {
    case 0 => exprconstrs.mkbox(prg, phi)
    case 1 => exprconstrs.mkdia(prg, phi)
    case _ => exprconstrs.mksdia(prg, phi)
  }

  /** the leading statement of a program and the program after it, if any */
  def split_prog(p: PExpr): (PExpr, Option[PExpr]) =
    if (!p.progp) (p, None)
    else p.toProg.split_leadingstm match {
      case Comp(l, r) => (l, Some(r))
      case l => (l, None)
    }

  /**
   * A program formula split into (modality, leading statement, program after it, formula after
   * the leading statement). Fails for formulas that are no program formulas with default exceptions.
   */
  case class Splitfma(mod: Int, lead: PExpr, rest: Option[PExpr], post: Expr)

  def split_fma(fma: Expr): Splitfma = modality(fma) match {
    case None => basicfuns.fail()
    case Some(m) =>
      val (lead, rest) = split_prog(fma.prog)
      Splitfma(m, lead, rest, rest match { case None => fma.fma; case Some(r) => mkmod(m, r, fma.fma) })
  }

  def callstmp(p: PExpr): Boolean = p.callp
  def loopstmp(p: PExpr): Boolean = p.loopp

  /**
   * The renamed form of the second formula. sl is the target, sr the formula whose leading statement
   * is renamed onto the target's. Returns the equations needed (variables of sr's formula that the
   * renaming changes and that are free in it), the renamed formula after the leading statement,
   * and the equations between the critical variables and their fresh static replacements.
   * Fails if the leading statements do not rename or a critical variable occurs in the program
   * after the leading statement.
   */
  def rename_second(sl: Splitfma, sr: Splitfma, seq: Seq, devinfo: Devinfo): (List[Expr], Expr, List[Xov], List[Xov]) = {
    val ren = sr.lead.rename_prog(sl.lead, false)
    val fmar = mkmod(sr.mod, sr.lead, sr.post)
    val critvars = primitive.detintersection(sr.post.variables_expr, primitive.detdifference(ren._2, ren._1))
    if (sr.rest.nonEmpty &&
        primitive.detintersection(critvars, mkmod(sr.mod, sr.rest.get, globalsig.true_op).variables_expr).nonEmpty)
      basicfuns.fail()
    val forbidden = primitive.detunion(fmar.variables_expr, seq.free)
    val newvars = variables.get_new_static_vars_if_needed(critvars, forbidden, devinfo)
    val repl = fmar.replace(critvars, newvars, false)
    val free_repl = repl.free
    val necessary_eqs = listfct.mapremove2(
      (x: Xov, y: Xov) => if (free_repl.contains(x)) exprfuns.mkeq(x, y) else throw basicfuns.fail,
      ren._1, ren._2)
    val ren_fma = repl.replace(ren._1, ren._2, false)
    (necessary_eqs, ren_fma.fma, critvars, newvars)
  }

  /** execute: antecedent formula fl, succedent formula fr */
  def exec_modality_ok(ml: Int, mr: Int, detp: => Boolean): Boolean =
    ml == 2 || (ml == 1 && (mr == 1 || detp)) || (ml == 0 && mr == 0)

  /** contract left: the modality of the merged antecedent formula, None if not sound */
  def contract_l_modality(m1: Int, m2: Int, detp: => Boolean): Option[Int] =
    if (m1 == 0) Some(m2) else if (m2 == 0) Some(m1)
    else if (m1 == 2 && m2 == 2) Some(2)
    else if (m1 == 2 || m2 == 2) Some(1)
    else if (detp) Some(1) else None

  /** contract right: the modality of the merged succedent formula, None if not sound */
  def contract_r_modality(m1: Int, m2: Int, detp: => Boolean): Option[Int] =
    if (m1 == 1 && m2 == 1) Some(1)
    else if (!detp) None
    else if (m1 == 0 || m2 == 0) Some(0) else Some(1)

  def renamesp(sl: Splitfma, sr: Splitfma): Boolean =
    basicfuns.orl(() => { sr.lead.rename_prog(sl.lead, false); true }, () => false)

  def exec_test(fl: Expr, fr: Expr, stmp: PExpr => Boolean): Boolean =
    basicfuns.orl(() => {
      val sl = split_fma(fl)
      val sr = split_fma(fr)
      stmp(sl.lead) && stmp(sr.lead) && renamesp(sl, sr) &&
        exec_modality_ok(sl.mod, sr.mod, sl.lead.determp)
    }, () => false)

  def contract_test(f1: Expr, f2: Expr, leftp: Boolean, stmp: PExpr => Boolean): Boolean =
    basicfuns.orl(() => {
      val s1 = split_fma(f1)
      val s2 = split_fma(f2)
      stmp(s1.lead) && stmp(s2.lead) && renamesp(s1, s2) &&
        (if (leftp) contract_l_modality(s1.mod, s2.mod, s1.lead.determp)
         else contract_r_modality(s1.mod, s2.mod, s1.lead.determp)).nonEmpty
    }, () => false)

  /** the leading statements of both formulas are equal modulo AC */
  def equal_mod_ac_leads(f1: Expr, f2: Expr): Boolean =
    basicfuns.orl(() => split_fma(f1).lead.eql_mod_ac(split_fma(f2).lead), () => false)

  ////////////////////////////////////////////////////////////////

  /**
   * All pairs (antecedent position, succedent position) of formulas that pass testfun, or only the
   * first one if firstp.
   */
  def get_exec_fma[A](seq: Seq, info: Goalinfo, testfun: (Expr, Expr, Boolean, Boolean, Seq, A) => Boolean,
                      firstp: Boolean, simp_stuff: A): List[List[Fmapos]] = {
    val ant = seq.ant.fmalist1.zipWithIndex
    val suc = seq.suc.fmalist1.zipWithIndex
    val pairs = for { (fl, i) <- ant.iterator; (fr, j) <- suc.iterator
                      if testfun(fl, fr, true, false, seq, simp_stuff) }
                yield List(Fmapos(Leftloc, i + 1), Fmapos(Rightloc, j + 1))
    if (firstp) pairs.take(1).toList else pairs.toList
  }

  /** all pairs of distinct formulas on one side that pass testfun, or only the first if firstp */
  def get_contract_fma(seq: Seq, leftp: Boolean, testfun: (Expr, Expr) => Boolean, firstp: Boolean): List[List[Fmapos]] = {
    val fmas = (if (leftp) seq.ant.fmalist1 else seq.suc.fmalist1).zipWithIndex
    val loc = if (leftp) Leftloc else Rightloc
    val pairs = for { (f1, i) <- fmas.iterator; (f2, j) <- fmas.iterator
                      if i != j && testfun(f1, f2) }
                yield List(Fmapos(loc, i + 1), Fmapos(loc, j + 1))
    if (firstp) pairs.take(1).toList else pairs.toList
  }

  /** (antecedent index, succedent index), 1-based, of a two element position list */
  def left_right(pos_list: List[Fmapos]): (Int, Int) =
    if (pos_list.length != 2) basicfuns.fail()
    else if (pos_list.head.theloc.leftlocp && pos_list(1).theloc.rightlocp) (pos_list.head.thepos, pos_list(1).thepos)
    else if (pos_list.head.theloc.rightlocp && pos_list(1).theloc.leftlocp) (pos_list(1).thepos, pos_list.head.thepos)
    else basicfuns.fail()

  /** the two 1-based positions of a two element position list on one side */
  def same_side(pos_list: List[Fmapos], leftp: Boolean): (Int, Int) =
    if (pos_list.length == 2 && pos_list.forall(p => if (leftp) p.theloc.leftlocp else p.theloc.rightlocp)
        && pos_list.head.thepos != pos_list(1).thepos)
      (pos_list.head.thepos, pos_list(1).thepos)
    else basicfuns.fail()

  def inrange(i: Int, l: List[Expr]): Boolean = 1 <= i && i <= l.length

  def remove_nth(i: Int, l: List[Expr]): List[Expr] = l.take(i - 1) ::: l.drop(i)

  ////////////////////////////////////////////////////////////////

  /**
   * Execute the leading statements (calls or loops) of an antecedent formula M1(alpha; gamma)phi
   * and a succedent formula M2(beta; delta)psi together, where beta renames onto alpha.
   * Premises:
   *  1. Gamma |- eqs, Delta   (the renamed variables that are free in the right formula equal
   *     their renamings; left out if there are none)
   *  2. Gamma, crit = new |- all y. M1(gamma)phi -> M2(delta')psi', Delta
   *     where y are the variables alpha assigns and psi' is the renamed formula.
   */
  def execute(old_seq: Seq, pos_list: List[Fmapos], stmp: PExpr => Boolean, name: String, devinfo: Devinfo): Tree = {
    val (i, j) = left_right(pos_list)
    val ant = old_seq.ant.fmalist1
    val suc = old_seq.suc.fmalist1
    if (!inrange(i, ant) || !inrange(j, suc) || !exec_test(ant(i - 1), suc(j - 1), stmp))
      basicfuns.print_error_fail(name + ": rule not applicable to the given formulas.")
    val sl = split_fma(ant(i - 1))
    val sr = split_fma(suc(j - 1))
    val (necessary_eqs, psi1, critvars, newvars) = rename_second(sl, sr, old_seq, devinfo)
    val y_list = sl.lead.asgvars
    val newphi = exprconstrs.mkall(vlconstrs.mkvl1(y_list), exprfuns.mkimp(sl.post, psi1))
    val rest_suc = remove_nth(j, suc)
    val critequ = if (critvars.isEmpty) Nil else List(exprfuns.mk_con_equation(critvars, newvars))
    val pr1 = treeconstrs.mkseq(old_seq.ant, treeconstrs.mkfl1(formulafct.mk_conjunction(necessary_eqs) :: rest_suc))
    val pr2 = treeconstrs.mkseq(treeconstrs.mkfl1(ant ::: critequ), treeconstrs.mkfl1(newphi :: rest_suc))
    treeconstrs.mkvtree(old_seq, if (necessary_eqs.isEmpty) List(pr2) else List(pr1, pr2), Text(name))
  }

  /**
   * Merge two formulas M1(alpha; gamma)phi and M2(beta; delta)psi on one side (beta renames onto
   * alpha) into M(alpha)(M1(gamma)phi op M2(delta')psi'), op being "and" on the left and "or" on
   * the right. The modality M is chosen so that the step is sound (see contract_l/r_modality).
   * Premises:
   *  1. Gamma |- eqs, Delta  (without the two formulas on the right; left out if there are no eqs)
   *  2. the sequent with the two formulas replaced by the merged one (plus crit = new on the left)
   */
  def contract(old_seq: Seq, pos_list: List[Fmapos], leftp: Boolean, devinfo: Devinfo): Tree = {
    val name = if (leftp) "contract call left" else "contract call right"
    val (p1, p2) = same_side(pos_list, leftp)
    val ant = old_seq.ant.fmalist1
    val suc = old_seq.suc.fmalist1
    val fmas = if (leftp) ant else suc
    if (!inrange(p1, fmas) || !inrange(p2, fmas) || !contract_test(fmas(p1 - 1), fmas(p2 - 1), leftp, callstmp))
      basicfuns.print_error_fail(name + ": rule not applicable to the given formulas.")
    val s1 = split_fma(fmas(p1 - 1))
    val s2 = split_fma(fmas(p2 - 1))
    val detp = s1.lead.determp
    val mod = (if (leftp) contract_l_modality(s1.mod, s2.mod, detp) else contract_r_modality(s1.mod, s2.mod, detp)).get
    val (necessary_eqs, psi1, critvars, newvars) = rename_second(s1, s2, old_seq, devinfo)
    val merged = mkmod(mod, s1.lead, if (leftp) exprfuns.mkcon(s1.post, psi1) else exprfuns.mkdis(s1.post, psi1))
    val rest = fmas.zipWithIndex.filter(x => x._2 != p1 - 1 && x._2 != p2 - 1).map(_._1)
    val critequ = if (critvars.isEmpty) Nil else List(exprfuns.mk_con_equation(critvars, newvars))
    val pr1 = treeconstrs.mkseq(old_seq.ant,
                                treeconstrs.mkfl1(formulafct.mk_conjunction(necessary_eqs) :: (if (leftp) suc else rest)))
    val pr2 = if (leftp) treeconstrs.mkseq(treeconstrs.mkfl1(merged :: rest ::: critequ), old_seq.suc)
              else treeconstrs.mkseq(treeconstrs.mkfl1(ant ::: critequ), treeconstrs.mkfl1(merged :: rest))
    treeconstrs.mkvtree(old_seq, if (necessary_eqs.isEmpty) List(pr2) else List(pr1, pr2), Text(name))
  }

  ////////////////////////////////////////////////////////////////

  def execute_call(seq: Seq, pos_list: List[Fmapos], devinfo: Devinfo): Tree =
    execute(seq, pos_list, callstmp, "execute call", devinfo)

  private def exec_pairs(seq: Seq, goalinfo: Goalinfo, stmp: PExpr => Boolean, firstp: Boolean): List[List[Fmapos]] =
    get_exec_fma(seq, goalinfo, (fl: Expr, fr: Expr, strongp: Boolean, l2r: Boolean, s: Seq, x: Unit) =>
                   exec_test(fl, fr, stmp), firstp, ())

  private def exec_arg_test(seq: Seq, args: Ruleargs, stmp: PExpr => Boolean): Testresult =
    basicfuns.orl(() => {
      if (!args.fmaposlistargp) basicfuns.fail()
      val (i, j) = left_right(args.thefmaposlist)
      val ant = seq.ant.fmalist1
      val suc = seq.suc.fmalist1
      if (inrange(i, ant) && inrange(j, suc) && exec_test(ant(i - 1), suc(j - 1), stmp)) Oktestres else Notestres
    }, () => Notestres)

  private def exec_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo,
                        stmp: PExpr => Boolean, name: String): Ruleresult = {
    val all_posses = exec_pairs(seq, goalinfo, stmp, false)
    if (all_posses.isEmpty) basicfuns.print_error_fail("Rule not applicable.")
    val the_pos = if (1 == all_posses.length) all_posses.head
                  else outputfunctions.read_execute_fmas(name, seq, all_posses)
    exec_rule_arg(seq, testres, devinfo, mkfmaposlistarg(the_pos), stmp, name)
  }

  private def exec_rule_arg(seq: Seq, testres: Testresult, devinfo: Devinfo, arg: Ruleargs,
                            stmp: PExpr => Boolean, name: String): Ruleresult = {
    val pos_list = arg.thefmaposlist
    val rtree = execute(seq, pos_list, stmp, name, devinfo)
    Ruleresult(name, rtree, Refineredtype, arg, mkfmaposlistrestarg(pos_list), testres, List())
  }

  def execute_call_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    if (exec_pairs(seq, goalinfo, callstmp, true).nonEmpty) Oktestres else Notestres
  def execute_call_arg_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    exec_arg_test(seq, args, callstmp)
  def execute_call_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    exec_rule(seq, goalinfo, testres, devinfo, callstmp, "execute call")
  def execute_call_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, arg: Ruleargs): Ruleresult =
    exec_rule_arg(seq, testres, devinfo, arg, callstmp, "execute call")

  def execute_loop_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    if (exec_pairs(seq, goalinfo, loopstmp, true).nonEmpty) Oktestres else Notestres
  def execute_loop_arg_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    exec_arg_test(seq, args, loopstmp)
  def execute_loop_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    exec_rule(seq, goalinfo, testres, devinfo, loopstmp, "execute loop")
  def execute_loop_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, arg: Ruleargs): Ruleresult =
    exec_rule_arg(seq, testres, devinfo, arg, loopstmp, "execute loop")

  ////////////////////////////////////////////////////////////////

  private def contract_pairs(seq: Seq, leftp: Boolean, firstp: Boolean): List[List[Fmapos]] =
    get_contract_fma(seq, leftp, (f1: Expr, f2: Expr) => contract_test(f1, f2, leftp, callstmp), firstp)

  private def contract_arg_test(seq: Seq, args: Ruleargs, leftp: Boolean): Testresult =
    basicfuns.orl(() => {
      if (!args.fmaposlistargp) basicfuns.fail()
      val (p1, p2) = same_side(args.thefmaposlist, leftp)
      val fmas = if (leftp) seq.ant.fmalist1 else seq.suc.fmalist1
      if (inrange(p1, fmas) && inrange(p2, fmas) && contract_test(fmas(p1 - 1), fmas(p2 - 1), leftp, callstmp))
        Oktestres else Notestres
    }, () => Notestres)

  private def contract_rule_arg(seq: Seq, testres: Testresult, devinfo: Devinfo, arg: Ruleargs, leftp: Boolean): Ruleresult = {
    val pos_list = arg.thefmaposlist
    val rtree = contract(seq, pos_list, leftp, devinfo)
    Ruleresult(if (leftp) "contract call left" else "contract call right", rtree, Refineredtype, arg,
               mkfmaposlistrestarg(pos_list), testres, List())
  }

  private def contract_rule(seq: Seq, testres: Testresult, devinfo: Devinfo, leftp: Boolean): Ruleresult = {
    val all_posses = contract_pairs(seq, leftp, false)
    if (all_posses.isEmpty) basicfuns.print_error_fail("Rule not applicable.")
    val name = if (leftp) "contract call left" else "contract call right"
    val the_pos = if (1 == all_posses.length) all_posses.head
                  else outputfunctions.read_execute_fmas(name, seq, all_posses)
    contract_rule_arg(seq, testres, devinfo, mkfmaposlistarg(the_pos), leftp)
  }

  def contract_call_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    if (contract_pairs(seq, true, true).nonEmpty) Oktestres else Notestres
  def contract_call_l_arg_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    contract_arg_test(seq, args, true)
  def contract_call_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    contract_rule(seq, testres, devinfo, true)
  def contract_call_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, arg: Ruleargs): Ruleresult =
    contract_rule_arg(seq, testres, devinfo, arg, true)

  def contract_call_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    if (contract_pairs(seq, false, true).nonEmpty) Oktestres else Notestres
  def contract_call_r_arg_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    contract_arg_test(seq, args, false)
  def contract_call_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    contract_rule(seq, testres, devinfo, false)
  def contract_call_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, arg: Ruleargs): Ruleresult =
    contract_rule_arg(seq, testres, devinfo, arg, false)
}

/**
 * The searches of the "contract and execute" heuristic: the first pair of formulas the rules apply
 * to whose leading calls are equal modulo AC (so that no parameter equations arise).
 */
object ContractExecute {
  import contractexecute._

  private def first_pair(posses: List[List[Fmapos]]): (Fmapos, Fmapos) =
    if (posses.isEmpty) basicfuns.fail() else (posses.head.head, posses.head(1))

  def get_first_equal_mod_ac_exec_fma[A](seq: Seq, goalinfo: Goalinfo, simp_stuff: A): (Fmapos, Fmapos) =
    first_pair(get_exec_fma(seq, goalinfo, (fl: Expr, fr: Expr, strongp: Boolean, l2r: Boolean, s: Seq, x: A) =>
                              exec_test(fl, fr, callstmp) && equal_mod_ac_leads(fl, fr), true, simp_stuff))

  def get_first_equal_mod_ac_contract_fma_l[A](seq: Seq, goalinfo: Goalinfo, simp_stuff: A): (Fmapos, Fmapos) =
    first_pair(get_contract_fma(seq, true, (f1: Expr, f2: Expr) =>
                                  contract_test(f1, f2, true, callstmp) && equal_mod_ac_leads(f1, f2), true))

  def get_first_equal_mod_ac_contract_fma_r[A](seq: Seq, goalinfo: Goalinfo, simp_stuff: A): (Fmapos, Fmapos) =
    first_pair(get_contract_fma(seq, false, (f1: Expr, f2: Expr) =>
                                  contract_test(f1, f2, false, callstmp) && equal_mod_ac_leads(f1, f2), true))
}

object ExecWhile {
  /**
   * "execute loop" applies to the antecedent formula phiant and the succedent formula phisuc, and
   * (strong) their leading loops are equal modulo AC.
   */
  def strong_execute_loop_test[A](seq: Seq, fmas: (Expr, Expr), plant: A, goalinfo: Goalinfo, devinfo: Devinfo): Testresult =
    if (contractexecute.exec_test(fmas._1, fmas._2, contractexecute.loopstmp) &&
        contractexecute.equal_mod_ac_leads(fmas._1, fmas._2)) Oktestres
    else Notestres
}
