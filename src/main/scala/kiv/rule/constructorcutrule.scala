/*
 * Offers a case split on a free variable of a generated sort. The tests admit only main and side
 * goals, and with an argument only a variable that occurs in the sequent. Without an argument the
 * variable is picked from the sequent, by asking the user when several qualify. The argument
 * variant then builds one premise per case formula and refines the goal with the resulting tree.
 */
package kiv.rule

import kiv.expr.{Xov, Expr, Flmv}
import kiv.kivstate.Devinfo
import kiv.parser.scalaparser
import kiv.proof._
import kiv.proof.treeconstrs._
import kiv.util.{basicfuns, primitive}
import basicfuns._

import primitive._

import kiv.lemmabase.SpeclemmabasesList
import kiv.gui.{outputfunctions => op}
import kiv.simplifier.Csimpgen
import kiv.spec.Datatypespec
import kiv.proofreuse.analogyfct._
import kiv.rule.RulerestargConstrs._
import kiv.rule.RuleargConstrs._

object constructorcutrule {

  /**
   * Schematic conclusion shared by every cut; each premise reuses $Gamma and $Delta, parsed into
   * the two values below.
   */
  private val parsedvalue3004: Seq = scalaparser.parse("$Gamma |- $Delta").asInstanceOf[Seq]
  private val parsedvalue3003: Flmv = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3002: Flmv = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  def constructor_cut_test[A,B](seq : A, info : Goalinfo, devinfo : B) : Testresult = {
    val gty = info.goaltype
    val res = (gty == Maingoaltype || gty == Sidegoaltype)
    if (res) Oktestres
    else Notestres
  }

  def constructor_cut_test_arg[A,B](seq : Seq, info : A, devinfo : B, arg : Ruleargs) : Testresult = {
    //if a variablearg has been entered check if it occurs in the sequent, otherwise fail
    if(arg.varargp)  {
      val the_var = arg.thevararg
      val res = seq.variables.contains(the_var)
      if (res) Oktestres
      else Notestres
    }
    else Notestres
  }

  /**
   * Collects the sorts taken as first components of the generated entries from the spec lemma
   * bases and the current base, keeps the sequent's free variables of those sorts, and returns one
   * of them.
   */
  def read_constructor_cut_var[A,B](seq : Seq, goalinfo : A, testres : B, devinfo : Devinfo)  : Xov = {
    val sysinfo = devinfo.devinfosysinfo
    val base =devinfo.devinfobase
    val spec: Datatypespec = sysinfo.sysdatas.dataspec
    val spbases = sysinfo.sysdatas.speclemmabases
    val all_generated_stuff_from_specbases = SpeclemmabasesList.toSpeclemmabasesList(spbases).all_generated_stuff_from_specbases
    val gen_exps = all_generated_stuff_from_specbases ::: base.all_generated_stuff_from_base

    val all_gen_sorts = mk_union(fsts(gen_exps))
    val fvs = seq.free
    //restrict ourself to variables of generated (inductive) sorts
    val constr_vars = fvs.filter(x =>all_gen_sorts.contains(x.sort))

    val fvsstr = op.format_fmas(constr_vars)
    // A sequent without a candidate variable ends the command with an error.
    if (fvsstr.isEmpty) print_error_anyfail("No free variables for cut!")
    // A single candidate is taken without asking; otherwise the button list yields a 1-based
    // choice, so picking the second button selects constr_vars(1).
    val res = if (1== fvsstr.length) 1
    else op.print_buttonlist("Case distinction on which formula?", fvsstr)._1
    constr_vars(res-1)
  }

  def constructor_cut_rule_arg[A](seq : Seq, goalinfo : Goalinfo, testres : A, devinfo : Devinfo, arg : Ruleargs) : Ruleresult = {
    val sysinfo = devinfo.devinfosysinfo
    // When no heuristic info for constructor cut is obtained, the case formulas come from the
    // simple builder; otherwise that info is passed to mk_cut_rule.
    val gheuinfo = orl(Some(sysinfo.get_heuristic_info("constructor cut")), None)
    val respa = if (gheuinfo.isEmpty) constructorcutfct.mk_cut_rule_simple(arg.thevararg, seq, goalinfo, sysinfo, devinfo.devinfobase)
    else constructorcutfct.mk_cut_rule(arg.thevararg, seq, goalinfo, gheuinfo.get, sysinfo, devinfo.devinfobase)
    // The builder pairs each case formula with a flag: the formulas become premises, the pairs go
    // to the rest argument, and the builder's second result feeds the simplifier result.
    val fmaboolli = respa._1
    val fmali = fsts(fmaboolli)
    // Each premise adds one case formula phi to the antecedent of $Gamma |- $Delta, so two cases
    // yield two subgoals.
    val prli = fmali.map(phi => mkseq(mkfl3(List(phi), parsedvalue3002, List[Expr]()), parsedvalue3003))
    val con = parsedvalue3004
    val cut_tree = mkvtree(con, prli, Text("constructor cut"))
    val res_tree = seq.refine(1, cut_tree)
    Ruleresult("constructor cut", res_tree , Refineredtype, arg,mkcntexrestarg(fmaboolli), Simplifierresult(res_tree, List(Csimpgen(respa._2)), analogy_dummy), List())
  }

  def constructor_cut_rule[A](seq : Seq, goalinfo : Goalinfo, testres : A, devinfo : Devinfo) : Ruleresult = {
    // The variable chosen here is wrapped as a vararg, so both entry points share the argument
    // variant's code.
    val cut_var = read_constructor_cut_var(seq, goalinfo, testres, devinfo)
    constructor_cut_rule_arg(seq, goalinfo, testres, devinfo, mkvararg(cut_var))
  }

}
