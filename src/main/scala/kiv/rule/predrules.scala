/*
 * Implements the propositional sequent-calculus rules: axiom, false left, true right, reflexivity
 * right, and left and right rules for conjunction, disjunction, implication, equivalence and
 * negation. Each rule has a test and a rule, each with and without an explicit argument, plus an
 * update for goal information. A test checks whether a sequent holds a matching formula; the rule
 * then builds a Ruleresult from the sequent and that test's result. Apart from the axiom, every
 * test and rule delegates to the generic gany_ helpers from predrulefct. It supplies only a
 * predicate on formulas, a display name, and a function turning the principal formula into
 * (antecedent, succedent) formula lists.
 */
package kiv.rule

import kiv.util.primitive._
import kiv.expr.Expr
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.proof.treeconstrs.{mkvtree}
import kiv.proof.Text
import kiv.util.basicfuns.fail
import kiv.kivstate.Devinfo
import predrulefct._
import RuleargConstrs.{mkemptyarg}
import RulerestargConstrs.{mkemptyrestarg}

//Remark: axiom_rule_arg, etc. here get (the unused empty) arg just for uniformity. 

object predrules
{

/**
 * Succeeds when some formula occurs in both the antecedent and the succedent. For example, ants
 * [A, B] and sucs [C, A] intersect in [A], giving Oktestres, while disjoint lists give Notestres.
 * goalinfo and devinfo play no part in the decision.
 */
def axiom_test[A, B](seq:Seq, goalinfo:A, devinfo:B) : Testresult = {
  val ants = seq.ant.fmalist1; val sucs = seq.suc.fmalist1;
  if (detintersection(ants, sucs).isEmpty) Notestres else Oktestres }

def axiom_test_arg[A, B, C](seq:Seq, goalinfo:A, devinfo:B, arg: C) : Testresult =
  axiom_test(seq, goalinfo, devinfo)

/**
 * Builds the result directly instead of through gany_rule_arg. mkvtree gets the sequent, an empty
 * list and the text "axiom". The Ruleresult is tagged Refineredtype, with empty rule and rest
 * arguments, the incoming testres unchanged and an empty trailing list. The empty list agrees with
 * any_axiom_rule, which also yields no pairs.
 */
def axiom_rule_arg[A, B, C](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B, arg: C) : Ruleresult =
  Ruleresult("axiom", mkvtree(seq, List(), Text("axiom")), Refineredtype, mkemptyarg, mkemptyrestarg, testres, List())

/**
 * Supplies mkemptyarg itself, so callers without an argument get exactly what axiom_rule_arg
 * returns.
 */
def axiom_rule[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B) : Ruleresult =
  axiom_rule_arg(seq, goalinfo, testres, devinfo, mkemptyarg)

/**
 * Pair function shared by false left, true right and reflexivity right. It returns no (antecedent,
 * succedent) pairs for any formula, matching the axiom's empty list, since in the sequent calculus
 * these rules leave no premise.
 */
def any_axiom_rule[A](phi:A) = List[(List[Expr],List[Expr])]()

/**
 * Delegates to Goalinfo.update_any_generic, as every update_ function in this object does.
 * Anything specific to a rule application reaches the update only through tree and rulerestargs.
 */
def update_axiom(tree:Tree, goalinfo:Goalinfo, rulerestargs: Rulerestargs) : List[Goalinfo] =
  goalinfo.update_any_generic(tree, rulerestargs)

/**
 * Searches the antecedent through gany_left_test for a formula whose falsep holds. false_left_rule
 * is given the same predicate, so the two lambdas must stay in step.
 */
def false_left_test[A, B](seq:Seq, goalinfo:A, devinfo:B) =
  gany_left_test((x) => x.falsep)(seq, goalinfo, devinfo)

def false_left_rule[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B) = 
  gany_left_rule("false left", (x) => x.falsep, any_axiom_rule)(seq, goalinfo, testres, devinfo)

/**
 * Argument-taking test: gany_left_test_arg gets the same falsep predicate plus ruleargs. Here
 * devinfo is typed Devinfo, whereas the plain variant leaves it generic.
 */
def false_left_test_arg[A](seq:Seq, goalinfo:A, devinfo:Devinfo, ruleargs: Ruleargs) =
  gany_left_test_arg( (x) => x.falsep )(seq, goalinfo, devinfo, ruleargs)

/**
 * gany_rule_arg receives only the name and pair function, not falsep. In the argument path the
 * predicate is checked by false_left_test_arg alone.
 */
def false_left_rule_arg[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B, ruleargs: Ruleargs) = 
  gany_rule_arg("false left", any_axiom_rule)(seq, goalinfo, testres, devinfo, ruleargs)

def update_false_left(tree:Tree, goalinfo:Goalinfo, rulerestargs: Rulerestargs) : List[Goalinfo] =
  goalinfo.update_any_generic(tree, rulerestargs)

/******************true right*****************************************************************************/

def true_right_test[A, B](seq:Seq, goalinfo:A, devinfo:B) =
  // Mirror of false left on the succedent side: gany_right_test looks there for a formula whose
  // truep holds.
  gany_right_test((x) => x.truep)(seq, goalinfo, devinfo)

def true_right_rule[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B) = 
  gany_right_rule("true right", (x) => x.truep, any_axiom_rule)(seq, goalinfo, testres, devinfo)

def true_right_test_arg[A](seq:Seq, goalinfo:A, devinfo:Devinfo, ruleargs: Ruleargs) =
  gany_right_test_arg( (x) => x.truep )(seq, goalinfo, devinfo, ruleargs)

/**
 * As with false left, the argument-taking rule drops the truep predicate and relies on
 * true_right_test_arg to have checked it.
 */
def true_right_rule_arg[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B, ruleargs:Ruleargs) = 
  gany_rule_arg("true right", any_axiom_rule)(seq, goalinfo, testres, devinfo, ruleargs)

def update_true_right(tree:Tree, goalinfo:Goalinfo, rulerestargs: Rulerestargs) : List[Goalinfo] =
  goalinfo.update_any_generic(tree, rulerestargs)

/******************reflexivity (only on right side) *****************************************************************************/

def reflp(phi:Expr) = phi.eqp && phi.term1==phi.term2

/**
 * reflp requires an equation whose two terms compare equal with ==. For example, t = t matches,
 * while t = u with differing terms does not. Only the succedent is searched.
 */
def refl_right_test[A, B](seq: Seq, goalinfo: A, devinfo: B) =
  gany_right_test(reflp _)(seq, goalinfo, devinfo)

def refl_right_rule[A, B](seq: Seq, goalinfo: A, testres: Testresult, devinfo: B) =
  // The name string "reflexivity right" is repeated in refl_right_rule_arg; both must stay in step
  // for the rule to report one name.
  gany_right_rule("reflexivity right", reflp _, any_axiom_rule)(seq, goalinfo, testres, devinfo)

def refl_right_test_arg[A](seq: Seq, goalinfo: A, devinfo: Devinfo, ruleargs: Ruleargs) =
  gany_right_test_arg(reflp _)(seq, goalinfo, devinfo, ruleargs)
  
def refl_right_rule_arg[A, B](seq: Seq, goalinfo: A, testres: Testresult, devinfo: B, ruleargs: Ruleargs) =
  gany_rule_arg("reflexivity right", any_axiom_rule )(seq, goalinfo, testres, devinfo, ruleargs)

def update_refl_right(tree:Tree, goalinfo:Goalinfo, rulerestargs: Rulerestargs) : List[Goalinfo] =
  goalinfo.update_any_generic(tree, rulerestargs)

/******************conjunction left*************************************************************************/

def  any_con_left_rule(phi:Expr) = List[(List[Expr],List[Expr])]((List(phi.fma1, phi.fma2), List()))

def con_left_test[A, B](seq:Seq, goalinfo:A, devinfo:B) =
  gany_left_test((x) => x.conp)(seq, goalinfo, devinfo)

/**
 * any_con_left_rule turns A ∧ B into the single pair ([A, B], []): one premise with both conjuncts
 * added to the antecedent.
 */
def con_left_rule[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B) =
  gany_left_rule("conjunction left", (x) => x.conp, any_con_left_rule)(seq, goalinfo, testres, devinfo)

def con_left_test_arg[A](seq:Seq, goalinfo:A, devinfo:Devinfo, ruleargs: Ruleargs) =
  gany_left_test_arg((x) => x.conp)(seq, goalinfo, devinfo, ruleargs)

def con_left_rule_arg[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B, ruleargs: Ruleargs) =
  // Like every _rule_arg variant here, this gets only the name and pair function; conp is checked
  // by con_left_test_arg.
  gany_rule_arg("conjunction left", any_con_left_rule)(seq, goalinfo, testres, devinfo, ruleargs)

def update_con_left(tree:Tree, goalinfo:Goalinfo, rulerestargs: Rulerestargs) : List[Goalinfo] =
  goalinfo.update_any_generic(tree, rulerestargs)

/***************disjunction left***************************************************************************/

def  any_dis_left_rule(phi:Expr) =
  // For A ∨ B this yields ([A], []) and ([B], []): two premises, each assuming one disjunct.
  List[(List[Expr],List[Expr])]((List(phi.fma1), List()), (List(phi.fma2), List()))

def dis_left_test[A, B](seq:Seq, goalinfo:A, devinfo:B) =
  gany_left_test((x) => x.disp)(seq, goalinfo, devinfo)

def dis_left_rule[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B) =
  gany_left_rule("disjunction left", (x) => x.disp, any_dis_left_rule)(seq, goalinfo, testres, devinfo)

def dis_left_test_arg[A](seq:Seq, goalinfo:A, devinfo:Devinfo, ruleargs: Ruleargs) =
  gany_left_test_arg((x) => x.disp)(seq, goalinfo, devinfo, ruleargs)

def dis_left_rule_arg[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B, ruleargs: Ruleargs) =
  gany_rule_arg("disjunction left", any_dis_left_rule)(seq, goalinfo, testres, devinfo, ruleargs)

def update_dis_left(tree:Tree, goalinfo:Goalinfo, rulerestargs: Rulerestargs) : List[Goalinfo] =
  goalinfo.update_any_generic(tree, rulerestargs)

/***************implication left***************************************************************************/

def  any_imp_left_rule(phi:Expr) =
  // For A → B this yields ([], [A]), where the premise A must be shown, and ([B], []), where the
  // conclusion B may be assumed.
  List[(List[Expr],List[Expr])]((List(), List(phi.fma1)), (List(phi.fma2), List()))

def imp_left_test[A, B](seq:Seq, goalinfo:A, devinfo:B) =
  gany_left_test((x) => x.impp)(seq, goalinfo, devinfo)

def imp_left_rule[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B) =
  gany_left_rule("implication left", (x) => x.impp, any_imp_left_rule)(seq, goalinfo, testres, devinfo)

def imp_left_test_arg[A](seq:Seq, goalinfo:A, devinfo:Devinfo, ruleargs: Ruleargs) =
  gany_left_test_arg((x) => x.impp)(seq, goalinfo, devinfo, ruleargs)

def imp_left_rule_arg[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B, ruleargs: Ruleargs) =
  gany_rule_arg("implication left", any_imp_left_rule)(seq, goalinfo, testres, devinfo, ruleargs)

def update_imp_left(tree:Tree, goalinfo:Goalinfo, rulerestargs: Rulerestargs) : List[Goalinfo] =
  goalinfo.update_any_generic(tree, rulerestargs)

/***************equivalence left***************************************************************************/

def  any_equiv_left_rule(phi:Expr) =
  // For A ↔ B this yields ([A, B], []) for the case where both sides hold and ([], [A, B]) for the
  // case where both fail.
  List[(List[Expr],List[Expr])]((List(phi.fma1, phi.fma2), List()), (List(), List(phi.fma1, phi.fma2)))

def equiv_left_test[A, B](seq:Seq, goalinfo:A, devinfo:B) =
  gany_left_test((x) => x.equivp)(seq, goalinfo, devinfo)

def equiv_left_rule[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B) =
  gany_left_rule("equivalence left", (x) => x.equivp, any_equiv_left_rule)(seq, goalinfo, testres, devinfo)

def equiv_left_test_arg[A](seq:Seq, goalinfo:A, devinfo:Devinfo, ruleargs: Ruleargs) =
  gany_left_test_arg((x) => x.equivp)(seq, goalinfo, devinfo, ruleargs)

def equiv_left_rule_arg[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B, ruleargs: Ruleargs) =
  gany_rule_arg("equivalence left", any_equiv_left_rule)(seq, goalinfo, testres, devinfo, ruleargs)

def update_equiv_left(tree:Tree, goalinfo:Goalinfo, rulerestargs: Rulerestargs) : List[Goalinfo] =
  goalinfo.update_any_generic(tree, rulerestargs)

/***************negation left***************************************************************************/

def  any_neg_left_rule(phi:Expr) =
  // For ¬A this yields the single pair ([], [A]), moving the negated formula into the succedent.
  List[(List[Expr],List[Expr])]((List(), List(phi.fma)))

def neg_left_test[A, B](seq:Seq, goalinfo:A, devinfo:B) =
  gany_left_test((x) => x.negp)(seq, goalinfo, devinfo)

def neg_left_rule[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B) =
  gany_left_rule("negation left", (x) => x.negp, any_neg_left_rule)(seq, goalinfo, testres, devinfo)

def neg_left_test_arg[A](seq:Seq, goalinfo:A, devinfo:Devinfo, ruleargs: Ruleargs) =
  gany_left_test_arg((x) => x.negp)(seq, goalinfo, devinfo, ruleargs)

def neg_left_rule_arg[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B, ruleargs: Ruleargs) =
  gany_rule_arg("negation left", any_neg_left_rule)(seq, goalinfo, testres, devinfo, ruleargs)

def update_neg_left(tree:Tree, goalinfo:Goalinfo, rulerestargs: Rulerestargs) : List[Goalinfo] =
  goalinfo.update_any_generic(tree, rulerestargs)

/***criterion***********************************************************************************************/

 def val_contraction[A, B](con:A, hyps:B) = { fail }

/***************conjunction right***************************************************************************/

def  any_con_right_rule(phi:Expr) =
  // For A ∧ B in the succedent this yields ([], [A]) and ([], [B]): each conjunct must be shown in
  // its own premise.
  List[(List[Expr],List[Expr])]((List(), List(phi.fma1)), (List(), List(phi.fma2)))

def con_right_test[A, B](seq:Seq, goalinfo:A, devinfo:B) =
  gany_right_test((x) => x.conp)(seq, goalinfo, devinfo)

def con_right_rule[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B) =
  gany_right_rule("conjunction right", (x) => x.conp, any_con_right_rule)(seq, goalinfo, testres, devinfo)

def con_right_test_arg[A](seq:Seq, goalinfo:A, devinfo:Devinfo, ruleargs: Ruleargs) =
  gany_right_test_arg((x) => x.conp)(seq, goalinfo, devinfo, ruleargs)

def con_right_rule_arg[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B, ruleargs: Ruleargs) =
  gany_rule_arg("conjunction right", any_con_right_rule)(seq, goalinfo, testres, devinfo, ruleargs)

def update_con_right(tree:Tree, goalinfo:Goalinfo, rulerestargs: Rulerestargs) : List[Goalinfo] =
  goalinfo.update_any_generic(tree, rulerestargs)

/*******************disjunction right******************************************************************/

def  any_dis_right_rule(phi:Expr) = 
  // For A ∨ B this yields one pair ([], [A, B]), putting both disjuncts into the succedent of a
  // single premise.
  List[(List[Expr],List[Expr])]((List(), List(phi.fma1, phi.fma2)))

def dis_right_test[A, B](seq:Seq, goalinfo:A, devinfo:B) =
  gany_right_test((x) => x.disp)(seq, goalinfo, devinfo)

def dis_right_rule[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B) =
  gany_right_rule("disjunction right", (x) => x.disp, any_dis_right_rule)(seq, goalinfo, testres, devinfo)

def dis_right_test_arg[A](seq:Seq, goalinfo:A, devinfo:Devinfo, ruleargs: Ruleargs) =
  gany_right_test_arg((x) => x.disp)(seq, goalinfo, devinfo, ruleargs)

def dis_right_rule_arg[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B, ruleargs: Ruleargs) =
  gany_rule_arg("disjunction right", any_dis_right_rule)(seq, goalinfo, testres, devinfo, ruleargs)

def update_dis_right(tree:Tree, goalinfo:Goalinfo, rulerestargs: Rulerestargs) : List[Goalinfo] =
  goalinfo.update_any_generic(tree, rulerestargs)

/***** implication right********************************************************************************************/

def  any_imp_right_rule(phi:Expr) = 
  // For A → B this yields one pair ([A], [B]): the premise is assumed and the conclusion must be
  // shown.
  List[(List[Expr],List[Expr])]((List(phi.fma1), List(phi.fma2)))

def imp_right_test[A, B](seq:Seq, goalinfo:A, devinfo:B) =
  gany_right_test((x) => x.impp)(seq, goalinfo, devinfo)

def imp_right_rule[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B) =
  gany_right_rule("implication right", (x) => x.impp, any_imp_right_rule)(seq, goalinfo, testres, devinfo)

def imp_right_test_arg[A](seq:Seq, goalinfo:A, devinfo:Devinfo, ruleargs: Ruleargs) =
  gany_right_test_arg((x) => x.impp)(seq, goalinfo, devinfo, ruleargs)

def imp_right_rule_arg[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B, ruleargs: Ruleargs) =
  gany_rule_arg("implication right", any_imp_right_rule)(seq, goalinfo, testres, devinfo, ruleargs)

def update_imp_right(tree:Tree, goalinfo:Goalinfo, rulerestargs: Rulerestargs) : List[Goalinfo] =
  goalinfo.update_any_generic(tree, rulerestargs)

/******equivalence right*******************************************************************************************/

def  any_equiv_right_rule(phi:Expr) = 
  // For A ↔ B this yields ([A], [B]) and ([B], [A]): one premise for each direction of the
  // equivalence.
  List[(List[Expr],List[Expr])]((List(phi.fma1), List(phi.fma2)), (List(phi.fma2), List(phi.fma1)))

def equiv_right_test[A, B](seq:Seq, goalinfo:A, devinfo:B) =
  gany_right_test((x) => x.equivp)(seq, goalinfo, devinfo)

def equiv_right_rule[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B) =
  gany_right_rule("equivalence right", (x) => x.equivp, any_equiv_right_rule)(seq, goalinfo, testres, devinfo)

def equiv_right_test_arg[A](seq:Seq, goalinfo:A, devinfo:Devinfo, ruleargs: Ruleargs) =
  gany_right_test_arg((x) => x.equivp)(seq, goalinfo, devinfo, ruleargs)

def equiv_right_rule_arg[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B, ruleargs:Ruleargs) =
  gany_rule_arg("equivalence right", any_equiv_right_rule)(seq, goalinfo, testres, devinfo, ruleargs)

def update_equiv_right(tree:Tree, goalinfo:Goalinfo, rulerestargs: Rulerestargs) : List[Goalinfo] =
  goalinfo.update_any_generic(tree, rulerestargs)

/*****negation right**********************************************************************************************/

def  any_neg_right_rule(phi:Expr) =
  // For ¬A this yields ([A], []), moving the negated formula into the antecedent, the mirror of
  // negation left.
  List[(List[Expr],List[Expr])]((List(phi.fma), List()))

def neg_right_test[A, B](seq:Seq, goalinfo:A, devinfo:B) =
  gany_right_test((x) => x.negp)(seq, goalinfo, devinfo)

def neg_right_rule[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B) =
  gany_right_rule("negation right", (x) => x.negp, any_neg_right_rule)(seq, goalinfo, testres, devinfo)

def neg_right_test_arg[A](seq:Seq, goalinfo:A, devinfo:Devinfo, ruleargs: Ruleargs) =
  gany_right_test_arg((x) => x.negp)(seq, goalinfo, devinfo, ruleargs)

def neg_right_rule_arg[A, B](seq:Seq, goalinfo:A, testres:Testresult, devinfo:B, ruleargs: Ruleargs) =
  // The pair function any_neg_right_rule is shared with neg_right_rule. Changing it alters both
  // the plain and the argument-taking forms of negation right.
  gany_rule_arg("negation right", any_neg_right_rule)(seq, goalinfo, testres, devinfo, ruleargs)

def update_neg_right(tree:Tree, goalinfo:Goalinfo, rulerestargs: Rulerestargs) : List[Goalinfo] =
  goalinfo.update_any_generic(tree, rulerestargs)

}
