package kiv.rule

import kiv.parser._
import kiv.expr._
import kiv.expr.exprconstrs._
import kiv.proof._
import kiv.util._
import kiv.util.basicfuns._
import kiv.gui._
import kiv.signature._


object split {

  def split_l_test[A](seq : Seq, goalinfo : Goalinfo, devinfo : A) : Testresult = {
    // Only the first antmainfmano antecedent formulas are candidates. The right-hand test uses the
    // stricter strong_split_possible_test instead.
    if (goalinfo.goaltype != Maingoaltype || !seq.ant.fmalist1.take(goalinfo.antmainfmano).exists(_.split_possible_test)) Notestres
    else Oktestres
  }

  /**
   * pos is 1-based. A position outside the main formulas, or a missing formula position, raises
   * fail, which orl turns into Notestres.
   */
  def split_l_test_arg[A](seq : Seq, goalinfo : Goalinfo, devinfo : A, arg : Ruleargs) : Testresult = {
    orl({
      if (arg.fmaposargp) {
        val pos = arg.thefmapos.thepos
        if (goalinfo.goaltype == Maingoaltype && pos <= goalinfo.antmainfmano) {
          if (seq.ant.fmalist1(pos-1).split_possible_test) Oktestres
          else Notestres
        } else fail
      } else fail
    }, Notestres)
  }

  def split_r_test[A](seq : Seq, goalinfo : Goalinfo, devinfo : A) : Testresult = {
    if (goalinfo.goaltype != Maingoaltype || !seq.suc.fmalist1.take(goalinfo.sucmainfmano).exists(_.strong_split_possible_test)) Notestres
    else Oktestres
  }

  def split_r_test_arg[A](seq : Seq, goalinfo : Goalinfo, devinfo : A, arg : Ruleargs) : Testresult = {
    orl({
      if (arg.fmaposargp) {
        val pos = arg.thefmapos.thepos
        if (goalinfo.goaltype == Maingoaltype && pos <= goalinfo.sucmainfmano) {
          if (seq.suc.fmalist1(pos-1).strong_split_possible_test) Oktestres
          else Notestres
        } else fail
      } else fail
    }, Notestres)
  }

  private val parsedvalue3392 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3391 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  private val parsedvalue3390 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3389 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  private val parsedvalue3388 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3387 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  /* the rule for split-left
   *                 fma, Gamma -> Delta
   *  --------------------------------------------------------
   *   Gamma -> <a> true, Delta      new_phi, new_alpha, Gamma -> Delta
   *
   *  where fma is <a> phi, <|a|> phi or [a] phi,
   *  new_alpha is <a> (y = new_y) and new_phi is phi[new_y/y]
   *  (conjoined with fma for a strong diamond);
   *  the first premise is only produced for formulas that are no diamonds
   */

  def split_left_rule(the_fma : Expr, allvars : List[Xov]) : Tree = {
    val phi = the_fma.fma
    val vars = the_fma.prog.asgvars
    val newvars = variables.get_new_vars_if_needed(vars, allvars)
    // Inside phi, each variable the program assigns is replaced by its new counterpart. For
    // example, if the program assigns y and y becomes y0, then new_alpha is <a>(y = y0) and
    // new_phi is phi[y0/y].
    val new_phi0 = phi.replace(vars, newvars, false)
    val new_alpha = mkdia(the_fma.prog, exprfuns.mk_con_equation(vars, newvars))
    // For a strong diamond the original formula is kept as a conjunct, so it stays available in
    // the premise.
    val new_phi = if(the_fma.sdiap) formulafct.mk_conjunction(List(new_phi0, the_fma)) else new_phi0

    val con = treeconstrs.mkseq((treeconstrs.mkfl3(List(the_fma), parsedvalue3387, Nil)), parsedvalue3388)
    val pr2 = treeconstrs.mkseq((treeconstrs.mkfl3(List(new_phi,new_alpha), parsedvalue3389, Nil)), parsedvalue3390)

    //erstelle die beiden nachfolger
    if (the_fma.diap || the_fma.sdiap) {
      treeconstrs.mkvtree(con, List(pr2), Text("split-left-rule"))
    }
    else {
      //if not a diamond, we add one more subtree
      val alpha_true = mkdia(the_fma.prog, globalsig.bool_true)
      val pr1 = treeconstrs.mkseq((parsedvalue3391), treeconstrs.mkfl3(List(alpha_true), parsedvalue3392, Nil))
      treeconstrs.mkvtree(con, List(pr1,pr2), Text("split-left-rule"))
    } //endif
  }

  private val parsedvalue3398 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3397 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  private val parsedvalue3396 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3395 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  private val parsedvalue3394 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3393 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]

  /* the rule for split-right
   *              Gamma -> fma, Delta
   *  --------------------------------------------------------------
   *   Gamma -> <a> true, Delta      <a> (y = new_y), Gamma -> phi[new_y/y], Delta
   *
   *  where fma is <a> phi or <|a|> phi; the first premise uses the same
   *  kind of diamond as fma and is only produced for diamond formulas
   */

  def split_right_rule(the_fma : Expr, allvars : List[Xov]) : Tree = {
    val phi = the_fma.fma
    val vars = the_fma.prog.asgvars
    val newvars = variables.get_new_vars_if_needed(vars, allvars)
    val new_phi = phi.replace(vars, newvars, false)
    val new_alpha1 = mkdia(the_fma.prog, exprfuns.mk_con_equation(vars, newvars))
    val pr2 = treeconstrs.mkseq( treeconstrs.mkfl3(List(new_alpha1), parsedvalue3393, Nil), treeconstrs.mkfl3(List(new_phi), parsedvalue3394, Nil))
    val con = treeconstrs.mkseq(parsedvalue3395, treeconstrs.mkfl3(List(the_fma), parsedvalue3396, Nil))
    if(the_fma.diap || the_fma.sdiap) { // if the formula is diamond or strong diamond
      // The first premise keeps the same kind of diamond as the split formula, weak or strong.
      val alpha_true = if(the_fma.diap) mkdia(the_fma.prog, globalsig.bool_true)
      else mksdia(the_fma.prog, globalsig.bool_true)
      val pr1 = treeconstrs.mkseq( parsedvalue3397, treeconstrs.mkfl3(List(alpha_true), parsedvalue3398, Nil) )
      val tree = treeconstrs.mkvtree(con, List(pr1,pr2), Text("split-right-rule"))
      return tree
    }
    else{
      val tree = treeconstrs.mkvtree(con, List(pr2), Text("split-right-rule"))
      return tree}
  }

  def split_l_rule_arg[A,B](seq : Seq, goalinfo : A, testres : Testresult, devinfo : B, arg : Ruleargs) : Ruleresult = {
    val pos = arg.thefmapos.thepos
    val ant_fmas = seq.ant.fmalist1
    val the_fma = ant_fmas(pos - 1)
    val rest_fmas = listfct.remove_element(pos, ant_fmas)
    //first rotate the formula to be splitted to the front of the sequence
    val phi = the_fma.fma
    // Rotating the chosen formula to the front matters because the conclusions built by
    // split_left_rule and split_right_rule expect it as the first formula before $Gamma or $Delta.
    // refine(1, ...) then attaches that subtree to the rotate step's only premise.
    val new_seq = treeconstrs.mkseq(treeconstrs.mkfl1(the_fma::rest_fmas), seq.suc)
    val tree1 = treeconstrs.mkvtree(seq, List(new_seq), Text("rotate"))
    // All variables of the whole sequent are passed, so the variables introduced for the assigned
    // ones are chosen with respect to every variable in the goal.
    val tree2 = split_left_rule(the_fma,seq.variables)
    val res_tree = tree1.refine(1,tree2)
    // The rest-argument records the same formula position that was passed in the argument.
    Ruleresult("split left", res_tree, Refineredtype, arg,
                RulerestargConstrs.mkfmaposrestarg(arg.thefmapos), testres, Nil)
  }

  def split_l_rule[A](seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : A) =
  {
    val good_fmas = iofunctions.enumerate_list_test(_.split_possible_test, seq.ant.fmalist1.take(goalinfo.antmainfmano))
    val names = for((i,j) <- good_fmas) yield i
    // With exactly one candidate no dialog is shown. pos indexes good_fmas (1-based), and its
    // second component is the position in the antecedent. With no candidates, good_fmas(pos - 1)
    // fails.
    val pos = if(1 == good_fmas.length) 1
    else {
      outputfunctions.print_buttonlist("Split left on which formula?", names)._1
    }
    val arg = RuleargConstrs.mkfmaposarg(Fmapos(Leftloc, good_fmas(pos - 1)._2))
    split_l_rule_arg(seq, goalinfo, testres, devinfo, arg)
  }

  def split_r_rule_arg[A,B](seq : Seq, goalinfo : A, testres : Testresult, devinfo : B, arg : Ruleargs) : Ruleresult = {
    val pos = arg.thefmapos.thepos
    // Despite the name, this list holds the succedent formulas.
    val ant_fmas = seq.suc.fmalist1
    val the_fma = ant_fmas(pos - 1)
    val rest_fmas = listfct.remove_element(pos, ant_fmas)
    //first rotate the formula to be splitted to the front of the sequence
    val phi = the_fma.fma
    val new_seq = treeconstrs.mkseq(seq.ant, treeconstrs.mkfl1(the_fma::rest_fmas))
    val tree1 = treeconstrs.mkvtree(seq, List(new_seq), Text("rotate"))
    val tree2 = split_right_rule(the_fma,seq.variables)
    val res_tree = tree1.refine(1,tree2)
    Ruleresult("split right", res_tree, Refineredtype, arg,
      RulerestargConstrs.mkfmaposrestarg(arg.thefmapos), testres, Nil)
  }

  def split_r_rule[A](seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : A)  : Ruleresult =
  {
    val good_fmas = iofunctions.enumerate_list_test(_.strong_split_possible_test, seq.suc.fmalist1.take(goalinfo.sucmainfmano))
    val names = for((i,j) <- good_fmas) yield i
    // pos indexes good_fmas, not the succedent. The matching formula position is read from the
    // second component.
    val pos = if(1 == good_fmas.length) 1
    else {
      outputfunctions.print_buttonlist("Split right on which formula?", names)._1 //make user pick one
    }
    val arg = RuleargConstrs.mkfmaposarg(Fmapos(Rightloc, good_fmas(pos - 1)._2))
    split_r_rule_arg(seq, goalinfo, testres, devinfo, arg)
  }

  /** the position of the first antecedent formula split left applies to; fails if there is none */
  def get_first_split_left(ant: List[Expr]): Fmapos =
    Fmapos(Leftloc, primitive.posfail_if((phi: Expr) => phi.split_possible_test, ant))
}
