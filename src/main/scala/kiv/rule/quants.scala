package kiv.rule

import kiv.basic.{Sym, Usererror}
import kiv.expr.{Box, Dia, Expr, Type, Xov}
import kiv.expr.ExprConstrs.mkap
import kiv.expr.exprfuns.mkeq
import kiv.expr.variables.get_new_vars_if_needed
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq, Text}
import kiv.proof.treeconstrs.{mkseq, mkvtree}

/**
 * The quantifier rules: "all right" and "exists left" replace the bound variables by new ones;
 * "all left" and "exists right" add an instance (with given terms, or the formulas of a program
 * that computes the values) and keep the quantified formula unless it is to be discarded;
 * "expand right" and "expand left" are the extensionality of functions: an equation f = g of
 * functions becomes f(x) = g(x) with new variables x, resp. gets the instance f(t) = g(t).
 */
object quants extends QuantsChoice {

  private def fmas_of(seq: Seq, loc: Fmaloc): List[Expr] = if (loc.leftlocp) seq.ant.fmalist1 else seq.suc.fmalist1
  private def replaced(seq: Seq, fpos: Fmapos, newfmas: List[Expr]): Seq = {
    val fmas = fmas_of(seq, fpos.theloc)
    val side = fmas.take(fpos.thepos - 1) ::: newfmas ::: fmas.drop(fpos.thepos)
    if (fpos.theloc.leftlocp) mkseq(side, seq.suc.fmalist1) else mkseq(seq.ant.fmalist1, side)
  }

  private def ex_fma(phi: Expr): Boolean = phi.exp
  private def all_fma(phi: Expr): Boolean = phi.allp
  private def fun_eq_fma(phi: Expr): Boolean = phi.eqp && phi.term1.typ.funtypep

  /** the position of the formula the rule applies to: from the argument, else the first fitting one of the side */
  private def arg_pos(seq: Seq, loc: Fmaloc, pred: Expr => Boolean, args: Ruleargs): Option[Fmapos] = {
    val fmas = fmas_of(seq, loc)
    val fpos =
      if (args.exrargp) Some(args.exrpos)
      else if (args.fmaposargp) Some(args.thefmapos)
      else if (args.emptyargp) { val i = fmas.indexWhere(pred); if (i < 0) None else Some(Fmapos(loc, i + 1)) }
      else None
    fpos.filter(fp => fp.theloc == loc && fp.thepos >= 1 && fp.thepos <= fmas.length && pred(fmas(fp.thepos - 1)))
  }

  private def side_test(seq: Seq, loc: Fmaloc, pred: Expr => Boolean): Testresult =
    if (fmas_of(seq, loc).exists(pred)) Oktestres else Notestres

  /** the instance must give a term for every bound variable, of its type (or a program assigning only them) */
  private def inst_ok(vars: List[Xov], q: Quantinput): Boolean =
    if (q.quantprogp()) q.thequantprog.asgvars.forall(vars.contains(_))
    else q.thequanttermlist.length == vars.length &&
         vars.zip(q.thequanttermlist).forall(p => p._1.typ == p._2.typ)

  private def inst_test_arg(seq: Seq, loc: Fmaloc, pred: Expr => Boolean, vars_of: Expr => List[Xov], args: Ruleargs): Testresult =
    arg_pos(seq, loc, pred, args) match {
      case Some(fpos) if !args.exrargp || inst_ok(vars_of(seq.select_fpos(fpos)), args.exrquant) => Oktestres
      case _ => Notestres
    }

  /* ---------- all right, exists left: new variables ---------- */

  private def rename_rule(name: String, loc: Fmaloc, pred: Expr => Boolean, seq: Seq, testres: Testresult, args: Ruleargs): Ruleresult =
    arg_pos(seq, loc, pred, args) match {
      case Some(fpos) =>
        val phi = seq.select_fpos(fpos)
        val newvars = get_new_vars_if_needed(phi.vl, seq.free)
        val prem = replaced(seq, fpos, List(phi.fma.replace(phi.vl, newvars, true)))
        Ruleresult(name, mkvtree(seq, List(prem), Text(name)), Refineredtype, Fmaposarg(fpos), Fmaposrestarg(fpos), testres)
      case None => throw Usererror(List(name + ": not applicable"))
    }

  def all_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = side_test(seq, Rightloc, all_fma)
  def ex_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = side_test(seq, Leftloc, ex_fma)
  def all_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    if (arg_pos(seq, Rightloc, all_fma, args).isDefined) Oktestres else Notestres
  def ex_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    if (arg_pos(seq, Leftloc, ex_fma, args).isDefined) Oktestres else Notestres
  def all_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    rename_rule("all right", Rightloc, all_fma, seq, testres, args)
  def ex_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    rename_rule("exists left", Leftloc, ex_fma, seq, testres, args)
  def all_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    all_r_rule_arg(seq, goalinfo, testres, devinfo, Fmaposarg(Fmapos(Rightloc, ruleio.get_all_position(seq.suc.fmalist1, null, false))))
  def ex_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    ex_l_rule_arg(seq, goalinfo, testres, devinfo, Fmaposarg(Fmapos(Leftloc, ruleio.get_ex_position(seq.ant.fmalist1, true))))

  /* ---------- all left, exists right: instances ---------- */

  private def instance(phi: Expr, q: Quantinput, leftp: Boolean): Expr =
    if (q.quantprogp()) { if (leftp) Box(q.thequantprog, phi.fma) else Dia(q.thequantprog, phi.fma) }
    else phi.fma.subst(phi.vl, q.thequanttermlist, true, false)

  private def inst_rule(name: String, loc: Fmaloc, pred: Expr => Boolean, seq: Seq, testres: Testresult, args: Ruleargs): Ruleresult = {
    if (!args.exrargp || inst_test_arg(seq, loc, pred, _.vl, args).notestresp) throw Usererror(List(name + ": no fitting instance given"))
    val fpos = arg_pos(seq, loc, pred, args).get
    val phi = seq.select_fpos(fpos)
    val q = args.exrquant
    val discard = q.extquanttermlistp() && q.discardp
    val prem = replaced(seq, fpos, instance(phi, q, loc.leftlocp) :: (if (discard) Nil else List(phi)))
    Ruleresult(name, mkvtree(seq, List(prem), Text(name)), Refineredtype, args, Quantrestarg(fpos, q), testres)
  }

  /** asks for the terms (or a program) of the instance */
  private def inst_input(name: String, loc: Fmaloc, pred: Expr => Boolean, seq: Seq, devinfo: Devinfo): Ruleargs =
    inst_input_at(Fmapos(loc, ruleio.get_position(fmas_of(seq, loc), name, pred)), seq, devinfo)
  /** asks for the instance of the formula at the position (given alone, e.g. by the formula's context menu) */
  private def inst_input_at(fpos: Fmapos, seq: Seq, devinfo: Devinfo): Ruleargs = {
    val phi = seq.select_fpos(fpos)
    Exrarg(fpos, ruleio.get_quant_input(phi, true, devinfo, phi.vl, Nil, Nil, seq.free, false))
  }

  def all_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = side_test(seq, Leftloc, all_fma)
  def ex_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = side_test(seq, Rightloc, ex_fma)
  def all_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    inst_test_arg(seq, Leftloc, all_fma, _.vl, args)
  def ex_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    inst_test_arg(seq, Rightloc, ex_fma, _.vl, args)
  def all_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    inst_rule("all left", Leftloc, all_fma, seq, testres, if (args.fmaposargp) inst_input_at(args.thefmapos, seq, devinfo) else args)
  def ex_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    inst_rule("exists right", Rightloc, ex_fma, seq, testres, if (args.fmaposargp) inst_input_at(args.thefmapos, seq, devinfo) else args)
  def all_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    all_l_rule_arg(seq, goalinfo, testres, devinfo, inst_input("all left", Leftloc, all_fma, seq, devinfo))
  def ex_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    ex_r_rule_arg(seq, goalinfo, testres, devinfo, inst_input("exists right", Rightloc, ex_fma, seq, devinfo))

  /* ---------- expand: extensionality of functions ---------- */

  /** new variables of the argument types of the function type */
  private def new_args(ty: Type, forbidden: List[Xov]): List[Xov] =
    get_new_vars_if_needed(ty.typelist.map(argty => Xov(Sym("x"), argty, false)), forbidden)

  private def fun_vars(phi: Expr): List[Xov] = new_args(phi.term1.typ, Nil)

  def expand_r_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = side_test(seq, Rightloc, fun_eq_fma)
  def expand_l_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo): Testresult = side_test(seq, Leftloc, fun_eq_fma)
  def expand_r_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    if (arg_pos(seq, Rightloc, fun_eq_fma, args).isDefined) Oktestres else Notestres
  def expand_l_test_arg(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo, args: Ruleargs): Testresult =
    inst_test_arg(seq, Leftloc, fun_eq_fma, fun_vars, args)

  def expand_r_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult =
    arg_pos(seq, Rightloc, fun_eq_fma, args) match {
      case Some(fpos) =>
        val phi = seq.select_fpos(fpos)
        val xs = new_args(phi.term1.typ, seq.free)
        val prem = replaced(seq, fpos, List(mkeq(mkap(phi.term1, xs), mkap(phi.term2, xs))))
        Ruleresult("expand right", mkvtree(seq, List(prem), Text("expand right")), Refineredtype, Fmaposarg(fpos), Fmaposrestarg(fpos), testres)
      case None => throw Usererror(List("expand right: not applicable"))
    }
  def expand_l_rule_arg(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo, args: Ruleargs): Ruleresult = {
    if (!args.exrargp || expand_l_test_arg(seq, goalinfo, devinfo, args).notestresp || args.exrquant.quantprogp())
      throw Usererror(List("expand left: no fitting arguments given"))
    val fpos = arg_pos(seq, Leftloc, fun_eq_fma, args).get
    val phi = seq.select_fpos(fpos)
    val ts = args.exrquant.thequanttermlist
    val prem = replaced(seq, fpos, List(mkeq(mkap(phi.term1, ts), mkap(phi.term2, ts)), phi))
    Ruleresult("expand left", mkvtree(seq, List(prem), Text("expand left")), Refineredtype, args, Quantrestarg(fpos, args.exrquant), testres)
  }
  def expand_r_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult =
    expand_r_rule_arg(seq, goalinfo, testres, devinfo,
      Fmaposarg(Fmapos(Rightloc, ruleio.get_position(seq.suc.fmalist1, "expand right", fun_eq_fma))))
  def expand_l_rule(seq: Seq, goalinfo: Goalinfo, testres: Testresult, devinfo: Devinfo): Ruleresult = {
    val pos = ruleio.get_position(seq.ant.fmalist1, "expand left", fun_eq_fma)
    val phi = seq.ant.fmalist1(pos - 1)
    val vars = fun_vars(phi)
    expand_l_rule_arg(seq, goalinfo, testres, devinfo,
      Exrarg(Fmapos(Leftloc, pos), ruleio.get_quant_input(phi, false, devinfo, vars, Nil, Nil, seq.free, false)))
  }

  /** the variables in the order of the types (each type takes the first variable of it not yet taken); fails if one is missing */
  /**
   * The substitutions for vars the substitution search proposes for the existential formula exphi
   * at succedent position pos of seq (sorted by vars, each once), leaving out those in substinfo
   * that were used before; and whether one of them closes the goal.
   */
  def match_quant_subst_right_both(seq: Seq, pos: Int, exphi: Expr, vars: List[Xov], devinfo: Devinfo,
                                   substinfo: List[(Expr, List[List[Expr]])]): (List[kiv.instantiation.Substlist], Boolean) = {
    val sysinfo = devinfo.devinfosysinfo
    val simpstuff = sysinfo.sysdatas.datasimp
    val (res, closingp) = seq.get_ex_right_substitutions(List((pos, exphi)), simpstuff, sysinfo.sysoptions,
                                                         simpstuff.deasyrules, substinfo, kiv.heuristic.Heuinteractivetype)
    (res.flatMap(_._2).map(r => kiv.instantiation.SubstitutionFct.sort_substlist(r.substreslist, vars)).distinct, closingp)
  }

  /** as match_quant_subst_right_both, the substitutions as instantiations */
  def match_quant_inst_right_both(seq: Seq, pos: Int, exphi: Expr, vars: List[Xov], devinfo: Devinfo,
                                  substinfo: List[(Expr, List[List[Expr]])]): (List[kiv.instantiation.Instlist], Boolean) = {
    val (substs, closingp) = match_quant_subst_right_both(seq, pos, exphi, vars, devinfo, substinfo)
    (substs.map(su => kiv.instantiation.Instlist(su.suvarlist.zip(su.sutermlist).toMap, Map())), closingp)
  }

  def sort_vars_to_types(vars: List[Xov], types: List[Type]): List[Xov] =
    types.foldLeft((List[Xov](), vars)) { case ((taken, rest), ty) =>
      val v = rest.find(_.typ == ty).getOrElse(kiv.util.basicfuns.fail())
      (taken :+ v, rest.filterNot(_ eq v))
    }._1
}
