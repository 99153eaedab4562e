/*
 * Collects the names of proof rules into lists, each name tagged with the goal types it may be
 * offered for, and defines many small function classes that forward a rule's calls to the object
 * that does the work. A rule's classes usually come as a group of five: a test from (Seq,
 * Goalinfo, Devinfo) to a Testresult, a rule that also takes a Testresult and yields a Ruleresult,
 * variants of both that add Ruleargs, and an update from (Tree, Goalinfo, Rulerestargs) to a List
 * of Goalinfo. Because the rule classes take a Testresult, a caller needs one before applying a
 * rule, and the test classes are what return that type. No class holds state or changes what
 * passes through it; each apply returns its callee's result as is.
 */
package kiv.rule

import kiv.java
import kiv.proof._
import kiv.qvt._
import kiv.smt._
import kiv.tl._
import kiv.command.showseq
import kiv.java.jshowinfo
import kiv.kivstate.Devinfo
import kiv.proof.Goalinfo
import kiv.proof.Seq
import kiv.proof.Tree
import kiv.simplifier.plsimplifier
import kiv.tl.decompose
import kiv.tl.invprecond
import kiv.util.statistic

/**
 * As a Scala object, this is initialised once, on first access, and its vals are evaluated in the
 * order they appear. That order matters here because rules reads dlrules.
 */
object kivrules {

  /**
   * Fifteen names, each beginning with "dl" and each limited to Maingoaltype. They give left and
   * right forms of assign, if, positive if, negative if, vardecls, choose and while, and a right
   * form only for invariant. The list is not concatenated into rules below, so only code that
   * names partialdlrules directly sees these entries.
   */
  val partialdlrules: List[Anyrule] = List(
    RuleWrapper("dl assign right",Set(Maingoaltype)),
    RuleWrapper("dl assign left",Set(Maingoaltype)),
    RuleWrapper("dl if right",Set(Maingoaltype)),
    RuleWrapper("dl if left",Set(Maingoaltype)),
    RuleWrapper("dl if positive right",Set(Maingoaltype)),
    RuleWrapper("dl if positive left",Set(Maingoaltype)),
    RuleWrapper("dl if negative right",Set(Maingoaltype)),
    RuleWrapper("dl if negative left",Set(Maingoaltype)),
    RuleWrapper("dl vardecls left",Set(Maingoaltype)),
    RuleWrapper("dl vardecls right",Set(Maingoaltype)),
    RuleWrapper("dl choose left",Set(Maingoaltype)),
    RuleWrapper("dl choose right",Set(Maingoaltype)),
    RuleWrapper("dl while right",Set(Maingoaltype)),
    RuleWrapper("dl while left",Set(Maingoaltype)),
    RuleWrapper("dl invariant right",Set(Maingoaltype)))

  /**
   * Nineteen names, all limited to Maingoaltype. They cover the same constructs as partialdlrules
   * without the "dl" prefix, plus unwind and exit forms of while on both sides, and a few entries
   * come in a different order (for example, while left precedes while right here). Like
   * partialdlrules, it is not part of rules.
   */
  val totaldlrules: List[Anyrule] = List(
    RuleWrapper("assign right",Set(Maingoaltype)),
    RuleWrapper("assign left",Set(Maingoaltype)),
    RuleWrapper("if right",Set(Maingoaltype)),
    RuleWrapper("if left",Set(Maingoaltype)),
    RuleWrapper("if positive left",Set(Maingoaltype)),
    RuleWrapper("if negative left",Set(Maingoaltype)),
    RuleWrapper("if positive right",Set(Maingoaltype)),
    RuleWrapper("if negative right",Set(Maingoaltype)),
    RuleWrapper("vardecls left",Set(Maingoaltype)),
    RuleWrapper("vardecls right",Set(Maingoaltype)),
    RuleWrapper("choose left",Set(Maingoaltype)),
    RuleWrapper("choose right",Set(Maingoaltype)),
    RuleWrapper("while left",Set(Maingoaltype)),
    RuleWrapper("while right",Set(Maingoaltype)),
    RuleWrapper("invariant right",Set(Maingoaltype)),
    RuleWrapper("while unwind right",Set(Maingoaltype)),
    RuleWrapper("while exit right",Set(Maingoaltype)),
    RuleWrapper("while unwind left",Set(Maingoaltype)),
    RuleWrapper("while exit left",Set(Maingoaltype)))

  /**
   * Every entry here applies to Maingoaltype only. AbortRight, AbortLeft, SkipRight, SkipLeft and the throw and try-catch rules
   * are rule objects used as they are; the rest are looked up by name through RuleWrapper, so each
   * string must match a rule's name exactly.
   */
  val dlrules: List[Anyrule] =
        // The eight bare rule objects come first, followed by twenty-nine wrapped names. List ++
        // keeps this order when rules appends dlrules after its own entries and before the Java
        // rules.
        List(
          AbortRight, AbortLeft, SkipRight, SkipLeft, ThrowRight, ThrowLeft, TryCatchRight, TryCatchLeft,
          RuleWrapper("split left",Set(Maingoaltype)),
          RuleWrapper("split right",Set(Maingoaltype)),
          RuleWrapper("call left",Set(Maingoaltype)),
          RuleWrapper("call right",Set(Maingoaltype)),
          RuleWrapper("execute call",Set(Maingoaltype)),
          RuleWrapper("execute while",Set(Maingoaltype)),
          RuleWrapper("contract call left",Set(Maingoaltype)),
          RuleWrapper("contract call right",Set(Maingoaltype)),
          RuleWrapper("or left",Set(Maingoaltype)),
          RuleWrapper("or right",Set(Maingoaltype)),
          RuleWrapper("or split left",Set(Maingoaltype)),
          RuleWrapper("or split right",Set(Maingoaltype)),
          RuleWrapper("execute loop",Set(Maingoaltype)),
          RuleWrapper("omega right",Set(Maingoaltype)),
          RuleWrapper("omega left",Set(Maingoaltype)),
          RuleWrapper("trace right",Set(Maingoaltype)),
          RuleWrapper("trace left",Set(Maingoaltype)),
          RuleWrapper("loop right",Set(Maingoaltype)),
          RuleWrapper("loop unwind right",Set(Maingoaltype)),
          RuleWrapper("loop exit right",Set(Maingoaltype)),
          RuleWrapper("loop left",Set(Maingoaltype)),
          RuleWrapper("loop unwind left",Set(Maingoaltype)),
          RuleWrapper("loop exit left",Set(Maingoaltype)),
          RuleWrapper("proc omega left",Set(Maingoaltype)),
          RuleWrapper("proc omega right",Set(Maingoaltype)),
          RuleWrapper("proc fix left",Set(Maingoaltype)),
          RuleWrapper("proc fix right",Set(Maingoaltype)),
          RuleWrapper("while fix left",Set(Maingoaltype)),
          RuleWrapper("while fix right",Set(Maingoaltype))
        )

  /**
   * The result is the local entries, then dlrules, then the rule lists of java.javarules,
   * qvtrules, TLRules, annotationRule, WhenRule and tltoplevel, each appended with ++ in that
   * order, so relative order inside each part is preserved. dlrules is declared above, so it is
   * already initialised when this val is built. If rules were moved above dlrules, it would read
   * dlrules before initialisation and get null. qvtrules.all_qvt_rules() is called once, here,
   * during initialisation.
   */
  val rules: List[Anyrule] =
        // The goal-type sets vary by entry. exists/all on either side, weakening, structural
        // induction, cut formula, constructor cut, donot consider, insert equation, and insert
        // lemma, spec-lemma and rewrite lemma also allow Basicgoaltype. The propositional entries
        // and the axiom entries allow Basicgoaltype alone. VD induction, tlwhile, establish,
        // execute and decompose allow only Maingoaltype. The given, apply, DL-lemma and
        // spec-lemma-from-spec names, and the three DevinforuleWrapper entries, use only
        // Unknowngoaltype.
        List(
          RuleWrapper("exists right",Set(Maingoaltype,Sidegoaltype,Basicgoaltype)),
          RuleWrapper("all left",Set(Maingoaltype,Sidegoaltype,Basicgoaltype)),
          RuleWrapper("expand left",Set(Maingoaltype,Sidegoaltype)),
          RuleWrapper("exists left",Set(Maingoaltype,Sidegoaltype,Basicgoaltype)),
          RuleWrapper("choice left",Set(Maingoaltype,Sidegoaltype)),
          RuleWrapper("all right",Set(Maingoaltype,Sidegoaltype,Basicgoaltype)),
          RuleWrapper("choice right",Set(Maingoaltype,Sidegoaltype)),
          RuleWrapper("expand right",Set(Maingoaltype,Sidegoaltype)),
          RuleWrapper("simplifier",Set(Maingoaltype,Sidegoaltype)),
          RuleWrapper("strong simplifier",Set(Maingoaltype,Sidegoaltype)),
          RuleWrapper("switch formula left",Set(Maingoaltype,Sidegoaltype)),
          RuleWrapper("switch formula right",Set(Maingoaltype,Sidegoaltype)),
          RuleWrapper("weakening",Set(Maingoaltype,Sidegoaltype,Basicgoaltype)),
          RuleWrapper("case distinction",Set(Maingoaltype,Sidegoaltype)),
          RuleWrapper("prop simplification",Set(Maingoaltype,Sidegoaltype)),
          RuleWrapper("apply induction",Set(Maingoaltype,Sidegoaltype)),
          RuleWrapper("induction",Set(Maingoaltype,Sidegoaltype)),
          RuleWrapper("apply VD induction",Set(Maingoaltype)),
          RuleWrapper("weaken VD induction",Set(Maingoaltype)),
          RuleWrapper("VD induction",Set(Maingoaltype)),
          RuleWrapper("structural induction",Set(Maingoaltype,Sidegoaltype,Basicgoaltype)),
          RuleWrapper("cut formula",Set(Maingoaltype,Sidegoaltype,Basicgoaltype)),
          RuleWrapper("constructor cut",Set(Maingoaltype,Sidegoaltype,Basicgoaltype)),
          RuleWrapper("donot consider",Set(Maingoaltype,Sidegoaltype,Basicgoaltype)),
          RuleWrapper("insert lemma",Set(Maingoaltype,Sidegoaltype,Basicgoaltype)),
          RuleWrapper("insert spec-lemma",Set(Maingoaltype,Sidegoaltype,Basicgoaltype)),
          RuleWrapper("insert spec-lemma from spec",Set(Unknowngoaltype)),
          RuleWrapper("insert given lemma",Set(Unknowngoaltype)),
          RuleWrapper("insert given spec lemma",Set(Unknowngoaltype)),
          RuleWrapper("insert given rewrite lemma",Set(Unknowngoaltype)),
          RuleWrapper("insert DL lemma",Set(Unknowngoaltype)),
          RuleWrapper("insert rewrite lemma",Set(Maingoaltype,Sidegoaltype,Basicgoaltype)),
          RuleWrapper("apply rewrite lemma",Set(Unknowngoaltype)),
          RuleWrapper("apply given rewrite lemma",Set(Unknowngoaltype)),
          RuleWrapper("insert elim lemma",Set(Maingoaltype,Sidegoaltype)),
          RuleWrapper("apply elim lemma",Set(Unknowngoaltype)),
          RuleWrapper("insert proof lemma",Set(Maingoaltype,Sidegoaltype)),
          RuleWrapper("insert equation",Set(Maingoaltype,Sidegoaltype,Basicgoaltype)),
          RuleWrapper("flip equation",Set(Maingoaltype,Sidegoaltype)),
          RuleWrapper("tlwhile abstract",Set(Maingoaltype)),
          RuleWrapper("establish invariant",Set(Maingoaltype)),
          RuleWrapper("establish precondition",Set(Maingoaltype)),
          RuleWrapper("execute always",Set(Maingoaltype)),
          RuleWrapper("execute eventually",Set(Maingoaltype)),
          RuleWrapper("decompose",Set(Maingoaltype)),
          RuleWrapper("insert axiom",Set(Basicgoaltype)),
          RuleWrapper("insert spec-axiom",Set(Basicgoaltype)), 
          RuleWrapper("axiom",Set(Basicgoaltype)), 
          RuleWrapper("false left",Set(Basicgoaltype)),
          RuleWrapper("true right",Set(Basicgoaltype)),
          RuleWrapper("reflexivity right",Set(Basicgoaltype)),
          RuleWrapper("conjunction left",Set(Basicgoaltype)),
          RuleWrapper("disjunction left",Set(Basicgoaltype)),
          RuleWrapper("implication left",Set(Basicgoaltype)),
          RuleWrapper("equivalence left",Set(Basicgoaltype)),
          RuleWrapper("negation left",Set(Basicgoaltype)),
          RuleWrapper("conjunction right",Set(Basicgoaltype)),
          RuleWrapper("disjunction right",Set(Basicgoaltype)),
          RuleWrapper("implication right",Set(Basicgoaltype)),
          RuleWrapper("equivalence right",Set(Basicgoaltype)),
          RuleWrapper("negation right",Set(Basicgoaltype)),
          RuleWithoutQE, RuleWithQE,
          DevinforuleWrapper("abbreviate expression",Set(Unknowngoaltype)), 
          DevinforuleWrapper("show info for symbol",Set(Unknowngoaltype)), 
          DevinforuleWrapper("### show info for statement ###",Set(Unknowngoaltype))
            ) ++ dlrules ++ java.javarules.all_java_rules ++
	qvtrules.all_qvt_rules() ++ kiv.tlrule.TLRules.all_tl_rules ++ 
	annotationRule.all_annotation_rules ++ WhenRule.all_when_rules ++ tltoplevel.tl_rulelist

  /**
   * Forwards the sequent, goal info and development info unchanged to DLRules.dl_assign_r_test and
   * returns its Testresult. Like every class in this object, it is final and Serializable and
   * declares no serialVersionUID. Java serialization therefore computes the version from the
   * class's shape and records its full name. Renaming, moving or changing such a class means
   * instances written earlier can no longer be read back.
   */
  final class DlAssignRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = DLRules.dl_assign_r_test(seq, goalinfo, devinfo) }
  /**
   * The parameter order is (seq, goalinfo, testres, devinfo), which puts the Testresult third,
   * before devinfo, unlike the test's (seq, goalinfo, devinfo). All four values go to
   * DLRules.dl_assign_r_rule in that same order.
   */
  final class DlAssignRRule extends Function4[Seq,Goalinfo,Testresult,Devinfo,Ruleresult] with Serializable {
    def apply(seq : Seq,
              goalinfo : Goalinfo,
              testres : Testresult,
              devinfo : Devinfo) = DLRules.dl_assign_r_rule(seq, goalinfo, testres, devinfo) }
  /**
   * Adds Ruleargs as a fourth parameter after devinfo. It calls a separate function,
   * DLRules.dl_assign_r_arg_test, not the plain test with extra data, so the two tests can
   * disagree on the same sequent.
   */
  final class DlAssignRArgTest extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = DLRules.dl_assign_r_arg_test(seq, goalinfo, devinfo, args) }
  /**
   * Ruleargs comes last, after devinfo, and all five arguments reach DLRules.dl_assign_r_rule_arg
   * in the order received.
   */
  final class DlAssignRRuleArg extends Function5[Seq,Goalinfo,Testresult,Devinfo,Ruleargs,Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      DLRules.dl_assign_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * Unlike the other four classes of this group, which call into DLRules, the update is a method
   * of the Goalinfo itself. goalinfo is the receiver and only tree and rest are passed.
   * UpdateAssignRRule2 calls this same method, so a change to update_assign_r_rule affects both
   * groups.
   */
  final class UpdateAssignRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_assign_r_rule(tree,rest) }

  /**
   * Mirrors the group above through DLRules' dl_assign_l_* functions, with the same five shapes
   * and the same argument orders.
   */
  final class DlAssignLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = DLRules.dl_assign_l_test(seq, goalinfo, devinfo) }
  final class DlAssignLRule extends Function4[Seq,Goalinfo,Testresult,Devinfo,Ruleresult] with Serializable {
    def apply(seq : Seq,
              goalinfo : Goalinfo,
              testres : Testresult,
              devinfo : Devinfo) = DLRules.dl_assign_l_rule(seq, goalinfo, testres, devinfo) }
  /**
   * Uses the ArgTest ordering in its names (dl_assign_l_arg_test), as the right-hand assign group
   * does. The if groups below put Arg last instead (if_l_test_arg), which matters when searching
   * for a callee.
   */
  final class DlAssignLArgTest extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = DLRules.dl_assign_l_arg_test(seq, goalinfo, devinfo, args) }
  final class DlAssignLRuleArg extends Function5[Seq,Goalinfo,Testresult,Devinfo,Ruleargs,Ruleresult] with Serializable {
    def apply(seq : Seq,
              goalinfo : Goalinfo,
              testres : Testresult,
              devinfo : Devinfo,
              args : Ruleargs) = DLRules.dl_assign_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * goalinfo is the receiver here too. UpdateAssignLRule2 further down calls the identical
   * update_assign_l_rule.
   */
  final class UpdateAssignLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_assign_l_rule(tree,rest) }

  /**
   * Begins a run of groups in which all five classes, the update included, call DLRules. The
   * callees use the names if_r_test, if_r_rule, if_r_test_arg and if_r_rule_arg.
   */
  final class IfRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = DLRules.if_r_test(seq, goalinfo, devinfo) }
  /**
   * The Testresult handed in is forwarded, not inspected. Whatever if_r_test put into it is what
   * if_r_rule receives, if the caller passes that test's result.
   */
  final class IfRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = DLRules.if_r_rule(seq, goalinfo, testres, devinfo) }
  final class IfRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = DLRules.if_r_test_arg(seq, goalinfo, devinfo, args) }
  final class IfRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      DLRules.if_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * goalinfo is an ordinary second argument to DLRules.update_if_r_rule(tree, goalinfo, rest)
   * instead of the receiver of a Goalinfo method, as it is in the assign updates.
   */
  final class UpdateIfRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = DLRules.update_if_r_rule(tree,goalinfo,rest) }

  /**
   * Same layout as the if_r group, calling DLRules' if_l_* functions. Its update also stays in
   * DLRules, with goalinfo passed as the middle argument.
   */
  final class IfLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = DLRules.if_l_test(seq, goalinfo, devinfo) }
  final class IfLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = DLRules.if_l_rule(seq, goalinfo, testres, devinfo) }
  final class IfLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = DLRules.if_l_test_arg(seq, goalinfo, devinfo, args) }
  final class IfLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      DLRules.if_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * Passes (tree, goalinfo, rest) in that order to DLRules.update_if_l_rule and returns the List
   * of Goalinfo it builds.
   */
  final class UpdateIfLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = DLRules.update_if_l_rule(tree,goalinfo,rest) }

  /**
   * Group over DLRules' if_r_pos_* functions. The test, rule, argument variants and update all
   * come from that one object.
   */
  final class IfRPosTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = DLRules.if_r_pos_test(seq, goalinfo, devinfo) }
  final class IfRPosRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = DLRules.if_r_pos_rule(seq, goalinfo, testres, devinfo) }
  final class IfRPosTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = DLRules.if_r_pos_test_arg(seq, goalinfo, devinfo, args) }
  final class IfRPosRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      DLRules.if_r_pos_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * Like the other DLRules updates in this run, it gives goalinfo as the second argument, between
   * tree and rest.
   */
  final class UpdateIfRPosRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = DLRules.update_if_r_pos_rule(tree,goalinfo,rest) }

  /**
   * Group over DLRules' if_l_pos_* functions, laid out exactly as the if_r_pos group with the same
   * argument orders.
   */
  final class IfLPosTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = DLRules.if_l_pos_test(seq, goalinfo, devinfo) }
  final class IfLPosRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = DLRules.if_l_pos_rule(seq, goalinfo, testres, devinfo) }
  final class IfLPosTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = DLRules.if_l_pos_test_arg(seq, goalinfo, devinfo, args) }
  final class IfLPosRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      DLRules.if_l_pos_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateIfLPosRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = DLRules.update_if_l_pos_rule(tree,goalinfo,rest) }

  /**
   * Group over DLRules' if_r_neg_* functions. Each apply forwards its parameters positionally and
   * adds nothing.
   */
  final class IfRNegTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = DLRules.if_r_neg_test(seq, goalinfo, devinfo) }
  final class IfRNegRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = DLRules.if_r_neg_rule(seq, goalinfo, testres, devinfo) }
  final class IfRNegTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = DLRules.if_r_neg_test_arg(seq, goalinfo, devinfo, args) }
  final class IfRNegRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      DLRules.if_r_neg_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateIfRNegRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = DLRules.update_if_r_neg_rule(tree,goalinfo,rest) }

  /**
   * Group over DLRules' if_l_neg_* functions. It is the last of the if variants backed by DLRules
   * before the let groups.
   */
  final class IfLNegTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = DLRules.if_l_neg_test(seq, goalinfo, devinfo) }
  final class IfLNegRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = DLRules.if_l_neg_rule(seq, goalinfo, testres, devinfo) }
  final class IfLNegTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = DLRules.if_l_neg_test_arg(seq, goalinfo, devinfo, args) }
  final class IfLNegRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      DLRules.if_l_neg_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateIfLNegRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = DLRules.update_if_l_neg_rule(tree,goalinfo,rest) }

  /**
   * Group over DLRules' dl_let_l_* functions. The test, rule and their Ruleargs variants follow
   * the TestArg and RuleArg naming of the if groups.
   */
  final class DlLetLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = DLRules.dl_let_l_test(seq, goalinfo, devinfo) }
  final class DlLetLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = DLRules.dl_let_l_rule(seq, goalinfo, testres, devinfo) }
  final class DlLetLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = DLRules.dl_let_l_test_arg(seq, goalinfo, devinfo, args) }
  final class DlLetLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      DLRules.dl_let_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * Calls DLRules.update_dl_let_l_rule with goalinfo as the second argument and returns that
   * function's List of Goalinfo.
   */
  final class UpdateDlLetLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = DLRules.update_dl_let_l_rule(tree,goalinfo,rest) }

  /**
   * Right-hand counterpart of the let_l group, calling DLRules' dl_let_r_* functions with the same
   * parameter orders.
   */
  final class DlLetRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = DLRules.dl_let_r_test(seq, goalinfo, devinfo) }
  final class DlLetRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = DLRules.dl_let_r_rule(seq, goalinfo, testres, devinfo) }
  final class DlLetRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = DLRules.dl_let_r_test_arg(seq, goalinfo, devinfo, args) }
  final class DlLetRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      DLRules.dl_let_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateDlLetRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = DLRules.update_dl_let_r_rule(tree,goalinfo,rest) }

  /**
   * Group over DLRules' dl_choose_l_* functions. Its update is DLRules.update_dl_choose_l_rule,
   * not a Goalinfo method like the chooserule groups further down use.
   */
  final class DlChooseLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = DLRules.dl_choose_l_test(seq, goalinfo, devinfo) }
  final class DlChooseLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = DLRules.dl_choose_l_rule(seq, goalinfo, testres, devinfo) }
  final class DlChooseLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = DLRules.dl_choose_l_test_arg(seq, goalinfo, devinfo, args) }
  final class DlChooseLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      DLRules.dl_choose_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateDlChooseLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = DLRules.update_dl_choose_l_rule(tree,goalinfo,rest) }

  /**
   * Group over DLRules' dl_choose_r_* functions, shaped like the dl_choose_l group above.
   */
  final class DlChooseRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = DLRules.dl_choose_r_test(seq, goalinfo, devinfo) }
  final class DlChooseRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = DLRules.dl_choose_r_rule(seq, goalinfo, testres, devinfo) }
  final class DlChooseRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = DLRules.dl_choose_r_test_arg(seq, goalinfo, devinfo, args) }
  final class DlChooseRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      DLRules.dl_choose_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateDlChooseRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = DLRules.update_dl_choose_r_rule(tree,goalinfo,rest) }

  /**
   * Group over DLRules' dl_while_r_* functions, with every call, the update included, going to
   * DLRules.
   */
  final class DlWhileRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = DLRules.dl_while_r_test(seq, goalinfo, devinfo) }
  final class DlWhileRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = DLRules.dl_while_r_rule(seq, goalinfo, testres, devinfo) }
  final class DlWhileRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = DLRules.dl_while_r_test_arg(seq, goalinfo, devinfo, args) }
  final class DlWhileRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      DLRules.dl_while_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateDlWhileRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = DLRules.update_dl_while_r_rule(tree,goalinfo,rest) }

  /**
   * Group over DLRules' dl_while_l_* functions. Its update spans two lines but only forwards
   * (tree, goalinfo, rest) to DLRules.update_dl_while_l_rule.
   */
  final class DlWhileLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = DLRules.dl_while_l_test(seq, goalinfo, devinfo) }
  final class DlWhileLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = DLRules.dl_while_l_rule(seq, goalinfo, testres, devinfo) }
  final class DlWhileLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = DLRules.dl_while_l_test_arg(seq, goalinfo, devinfo, args) }
  final class DlWhileLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      DLRules.dl_while_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateDlWhileLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) =
      DLRules.update_dl_while_l_rule(tree,goalinfo,rest) }

  /**
   * This group mixes sources. The test and its Ruleargs variant call whileloop.inv_r_test and
   * inv_r_test_arg, while the rule and rule-arg call DLRules, and the update is a Goalinfo method.
   * InvRTest2 and InvRTestArg2 call the same whileloop functions, so changing those changes both
   * groups.
   */
  final class InvRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = whileloop.inv_r_test(seq, goalinfo, devinfo) }
  /**
   * When given the Testresult of InvRTest, it receives a value built by whileloop.inv_r_test but
   * read by DLRules.dl_inv_r_rule. Both functions must then agree on what that value holds.
   */
  final class DlInvRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = DLRules.dl_inv_r_rule(seq, goalinfo, testres, devinfo) }
  final class InvRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = whileloop.inv_r_test_arg(seq, goalinfo, devinfo, args) }
  final class DlInvRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      DLRules.dl_inv_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * Calls goalinfo.update_dl_inv_r_rule, a different method from the update_inv_r_rule used by
   * UpdateInvRRule below.
   */
  final class UpdateDlInvRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_dl_inv_r_rule(tree,rest) }

  /**
   * Group backed by assignrule. The test, rule and argument variants call assign_r_*, but the
   * update reuses goalinfo.update_assign_r_rule, the method UpdateAssignRRule calls for the
   * DLRules assign group.
   */
  final class AssignRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = assignrule.assign_r_test(seq, goalinfo, devinfo) }
  final class AssignRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = assignrule.assign_r_rule(seq, goalinfo, testres, devinfo) }
  final class AssignRArgTest extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = assignrule.assign_r_arg_test(seq, goalinfo, devinfo, args) }
  final class AssignRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      assignrule.assign_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * Its body matches UpdateAssignRRule's exactly, so the two behave the same. The suffix only
   * keeps the class names distinct inside this object.
   */
  final class UpdateAssignRRule2 extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_assign_r_rule(tree,rest) }

  /**
   * Left-hand counterpart through assignrule.assign_l_*, using ArgTest naming for the argument
   * test (assign_l_arg_test).
   */
  final class AssignLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = assignrule.assign_l_test(seq, goalinfo, devinfo) }
  final class AssignLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = assignrule.assign_l_rule(seq, goalinfo, testres, devinfo) }
  final class AssignLArgTest extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = assignrule.assign_l_arg_test(seq, goalinfo, devinfo, args) }
  final class AssignLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      assignrule.assign_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * Same body as UpdateAssignLRule, calling goalinfo.update_assign_l_rule, so both assign-left
   * groups share one update.
   */
  final class UpdateAssignLRule2 extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_assign_l_rule(tree,rest) }

  /**
   * Group backed by the conditional object. Its update and those of the five conditional groups
   * after it are Goalinfo methods named update_conditional_*_rule, with goalinfo as receiver.
   */
  final class ConditionalRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = conditional.conditional_r_test(seq, goalinfo, devinfo) }
  /**
   * Forwards (seq, goalinfo, testres, devinfo) to conditional.conditional_r_rule in the same
   * order.
   */
  final class ConditionalRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = conditional.conditional_r_rule(seq, goalinfo, testres, devinfo) }
  final class ConditionalRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = conditional.conditional_r_test_arg(seq, goalinfo, devinfo, args) }
  final class ConditionalRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      conditional.conditional_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateConditionalRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_conditional_r_rule(tree,rest) }

  /**
   * Left-hand conditional group. The test and rule take the same four or five arguments as the
   * right-hand group and call conditional_l_*.
   */
  final class ConditionalLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = conditional.conditional_l_test(seq, goalinfo, devinfo) }
  final class ConditionalLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = conditional.conditional_l_rule(seq, goalinfo, testres, devinfo) }
  final class ConditionalLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = conditional.conditional_l_test_arg(seq, goalinfo, devinfo, args) }
  final class ConditionalLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      conditional.conditional_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateConditionalLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_conditional_l_rule(tree,rest) }

  /**
   * Group over conditional.conditional_pos_l_* functions. Its rule class names its Seq parameter
   * tree, but the value is still the sequent and goes first to conditional_pos_l_rule.
   */
  final class ConditionalPosLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = conditional.conditional_pos_l_test(seq, goalinfo, devinfo) }
  final class ConditionalPosLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(tree : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      conditional.conditional_pos_l_rule(tree, goalinfo, testres, devinfo) }
  final class ConditionalPosLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = conditional.conditional_pos_l_test_arg(seq, goalinfo, devinfo, args) }
  final class ConditionalPosLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      conditional.conditional_pos_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * Calls goalinfo.update_conditional_pos_l_rule(tree, rest), a method separate from the one used
   * by the plain left conditional group.
   */
  final class UpdateConditionalPosLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_conditional_pos_l_rule(tree,rest) }

  /**
   * Group over conditional.conditional_neg_l_* functions, laid out as the positive-left group
   * above.
   */
  final class ConditionalNegLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = conditional.conditional_neg_l_test(seq, goalinfo, devinfo) }
  final class ConditionalNegLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(tree : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      conditional.conditional_neg_l_rule(tree, goalinfo, testres, devinfo) }
  final class ConditionalNegLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = conditional.conditional_neg_l_test_arg(seq, goalinfo, devinfo, args) }
  final class ConditionalNegLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      conditional.conditional_neg_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateConditionalNegLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_conditional_neg_l_rule(tree,rest) }

  /**
   * Group over conditional.conditional_pos_r_* functions. Its rule also receives the sequent under
   * the parameter name tree.
   */
  final class ConditionalPosRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = conditional.conditional_pos_r_test(seq, goalinfo, devinfo) }
  final class ConditionalPosRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(tree : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      conditional.conditional_pos_r_rule(tree, goalinfo, testres, devinfo) }
  final class ConditionalPosRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = conditional.conditional_pos_r_test_arg(seq, goalinfo, devinfo, args) }
  final class ConditionalPosRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      conditional.conditional_pos_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateConditionalPosRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_conditional_pos_r_rule(tree,rest) }

  /**
   * Group over conditional.conditional_neg_r_* functions. It is the last conditional group, and
   * its update is goalinfo.update_conditional_neg_r_rule.
   */
  final class ConditionalNegRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = conditional.conditional_neg_r_test(seq, goalinfo, devinfo) }
  final class ConditionalNegRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(tree : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      conditional.conditional_neg_r_rule(tree, goalinfo, testres, devinfo) }
  final class ConditionalNegRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = conditional.conditional_neg_r_test_arg(seq, goalinfo, devinfo, args) }
  final class ConditionalNegRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      conditional.conditional_neg_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateConditionalNegRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_conditional_neg_r_rule(tree,rest) }

  /**
   * Group backed by vardecls, calling vardecls_l_test, vardecls_l_rule and their _arg forms. The
   * update is the Goalinfo method update_vardecls_l_rule.
   */
  final class VardeclsLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = vardecls.vardecls_l_test(seq, goalinfo, devinfo) }
  final class VardeclsLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = vardecls.vardecls_l_rule(seq, goalinfo, testres, devinfo) }
  final class VardeclsLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = vardecls.vardecls_l_test_arg(seq, goalinfo, devinfo, args) }
  final class VardeclsLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      vardecls.vardecls_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateVardeclsLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_vardecls_l_rule(tree,rest) }

  /**
   * Right-hand vardecls group through vardecls.vardecls_r_*, with the update on Goalinfo as
   * update_vardecls_r_rule.
   */
  final class VardeclsRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = vardecls.vardecls_r_test(seq, goalinfo, devinfo) }
  final class VardeclsRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = vardecls.vardecls_r_rule(seq, goalinfo, testres, devinfo) }
  final class VardeclsRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = vardecls.vardecls_r_test_arg(seq, goalinfo, devinfo, args) }
  final class VardeclsRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      vardecls.vardecls_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateVardeclsRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_vardecls_r_rule(tree,rest) }

  /**
   * Group backed by chooserule.choose_l_*. Unlike the DLRules choose groups, its update is a
   * Goalinfo method, update_choose_l_rule.
   */
  final class ChooseLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = chooserule.choose_l_test(seq, goalinfo, devinfo) }
  final class ChooseLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = chooserule.choose_l_rule(seq, goalinfo, testres, devinfo) }
  final class ChooseLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = chooserule.choose_l_test_arg(seq, goalinfo, devinfo, args) }
  final class ChooseLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      chooserule.choose_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateChooseLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_choose_l_rule(tree,rest) }

  /**
   * Right-hand chooserule group. The test, rule and both argument variants call choose_r_*, and
   * the update calls goalinfo.update_choose_r_rule.
   */
  final class ChooseRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = chooserule.choose_r_test(seq, goalinfo, devinfo) }
  final class ChooseRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = chooserule.choose_r_rule(seq, goalinfo, testres, devinfo) }
  final class ChooseRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = chooserule.choose_r_test_arg(seq, goalinfo, devinfo, args) }
  final class ChooseRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      chooserule.choose_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateChooseRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_choose_r_rule(tree,rest) }

  /**
   * Group backed by newwhile.while_l_*, whose update is goalinfo.update_while_l_rule. newwhile
   * also supplies the exec_while group further down.
   */
  final class WhileLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = newwhile.while_l_test(seq, goalinfo, devinfo) }
  final class WhileLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = newwhile.while_l_rule(seq, goalinfo, testres, devinfo) }
  final class WhileLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = newwhile.while_l_test_arg(seq, goalinfo, devinfo, args) }
  final class WhileLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      newwhile.while_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateWhileLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_while_l_rule(tree,rest) }

  /**
   * Right-hand newwhile group, with calls to while_r_test, while_r_rule, their _arg forms and
   * goalinfo.update_while_r_rule.
   */
  final class WhileRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = newwhile.while_r_test(seq, goalinfo, devinfo) }
  final class WhileRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = newwhile.while_r_rule(seq, goalinfo, testres, devinfo) }
  final class WhileRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = newwhile.while_r_test_arg(seq, goalinfo, devinfo, args) }
  final class WhileRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      newwhile.while_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateWhileRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_while_r_rule(tree,rest) }

  /**
   * Second class on whileloop.inv_r_test. In this group the rule and rule-arg also come from
   * whileloop (inv_r_rule, inv_r_rule_arg), so all its proof work comes from whileloop, unlike the
   * InvR group above.
   */
  final class InvRTest2 extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = whileloop.inv_r_test(seq, goalinfo, devinfo) }
  final class InvRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = whileloop.inv_r_rule(seq, goalinfo, testres, devinfo) }
  final class InvRTestArg2 extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = whileloop.inv_r_test_arg(seq, goalinfo, devinfo, args) }
  final class InvRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      whileloop.inv_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * Calls goalinfo.update_inv_r_rule. This differs from UpdateDlInvRRule, even though both groups
   * start from the same whileloop test.
   */
  final class UpdateInvRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_inv_r_rule(tree,rest) }

  /**
   * Group over whileloop.while_unwind_r_*. Its rule and rule-arg name the sequent parameter tree
   * but forward it first as usual.
   */
  final class WhileUnwindRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = whileloop.while_unwind_r_test(seq, goalinfo, devinfo) }
  final class WhileUnwindRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(tree : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      whileloop.while_unwind_r_rule(tree, goalinfo, testres, devinfo) }
  final class WhileUnwindRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = whileloop.while_unwind_r_test_arg(seq, goalinfo, devinfo, args) }
  final class WhileUnwindRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(tree : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      whileloop.while_unwind_r_rule_arg(tree, goalinfo, testres, devinfo, args) }
  final class UpdateWhileUnwindRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_while_unwind_r_rule(tree,rest) }

  /**
   * Group over whileloop.while_exit_r_*, paired in naming with the unwind group above. The update
   * is goalinfo.update_while_exit_r_rule.
   */
  final class WhileExitRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = whileloop.while_exit_r_test(seq, goalinfo, devinfo) }
  final class WhileExitRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(tree : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      whileloop.while_exit_r_rule(tree, goalinfo, testres, devinfo) }
  final class WhileExitRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = whileloop.while_exit_r_test_arg(seq, goalinfo, devinfo, args) }
  final class WhileExitRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(tree : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      whileloop.while_exit_r_rule_arg(tree, goalinfo, testres, devinfo, args) }
  final class UpdateWhileExitRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_while_exit_r_rule(tree,rest) }

  /**
   * Group over whileloop.while_unwind_l_*, laid out like the right-hand unwind group.
   */
  final class WhileUnwindLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = whileloop.while_unwind_l_test(seq, goalinfo, devinfo) }
  final class WhileUnwindLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(tree : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      whileloop.while_unwind_l_rule(tree, goalinfo, testres, devinfo) }
  final class WhileUnwindLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = whileloop.while_unwind_l_test_arg(seq, goalinfo, devinfo, args) }
  final class WhileUnwindLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(tree : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      whileloop.while_unwind_l_rule_arg(tree, goalinfo, testres, devinfo, args) }
  final class UpdateWhileUnwindLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_while_unwind_l_rule(tree,rest) }

  /**
   * Group over whileloop.while_exit_l_*. It is the last while variant before the split, call and
   * contract groups.
   */
  final class WhileExitLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = whileloop.while_exit_l_test(seq, goalinfo, devinfo) }
  final class WhileExitLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      whileloop.while_exit_l_rule(seq, goalinfo, testres, devinfo) }
  final class WhileExitLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = whileloop.while_exit_l_test_arg(seq, goalinfo, devinfo, args) }
  final class WhileExitLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      whileloop.while_exit_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateWhileExitLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_while_exit_l_rule(tree,rest) }

  /**
   * Group backed by split.split_l_*, whose update is the Goalinfo method update_split_l_rule with
   * tree and rest.
   */
  final class SplitLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = split.split_l_test(seq, goalinfo, devinfo) }
  final class SplitLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = split.split_l_rule(seq, goalinfo, testres, devinfo) }
  final class SplitLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = split.split_l_test_arg(seq, goalinfo, devinfo, args) }
  final class SplitLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      split.split_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateSplitLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_split_l_rule(tree,rest) }

  /**
   * Right-hand split group through split.split_r_*, with update goalinfo.update_split_r_rule.
   */
  final class SplitRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = split.split_r_test(seq, goalinfo, devinfo) }
  final class SplitRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = split.split_r_rule(seq, goalinfo, testres, devinfo) }
  final class SplitRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = split.split_r_test_arg(seq, goalinfo, devinfo, args) }
  final class SplitRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      split.split_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateSplitRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_split_r_rule(tree,rest) }

  /**
   * Group backed by callrule. Its callees spell the side in full (call_left_test,
   * call_left_rule_arg), as does the update goalinfo.update_call_left.
   */
  final class CallLeftTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = callrule.call_left_test(seq, goalinfo, devinfo) }
  final class CallLeftRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = callrule.call_left_rule(seq, goalinfo, testres, devinfo) }
  final class CallLeftTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = callrule.call_left_test_arg(seq, goalinfo, devinfo, args) }
  final class CallLeftRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      callrule.call_left_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateCallLeft extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_call_left(tree,rest) }

  /**
   * Right-hand call group, calling callrule.call_right_* and goalinfo.update_call_right.
   */
  final class CallRightTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = callrule.call_right_test(seq, goalinfo, devinfo) }
  final class CallRightRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = callrule.call_right_rule(seq, goalinfo, testres, devinfo) }
  final class CallRightTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = callrule.call_right_test_arg(seq, goalinfo, devinfo, args) }
  final class CallRightRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      callrule.call_right_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateCallRight extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_call_right(tree,rest) }

  /**
   * Group backed by contractexecute. The argument test uses the ArgTest ordering
   * (execute_call_arg_test), and the update is goalinfo.update_execute_call_rule.
   */
  final class ExecuteCallTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = contractexecute.execute_call_test(seq, goalinfo, devinfo) }
  final class ExecuteCallRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = contractexecute.execute_call_rule(seq, goalinfo, testres, devinfo) }
  final class ExecuteCallArgTest extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = contractexecute.execute_call_arg_test(seq, goalinfo, devinfo, args) }
  final class ExecuteCallRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, arg : Ruleargs) =
      contractexecute.execute_call_rule_arg(seq, goalinfo, testres, devinfo, arg) }
  final class UpdateExecuteCallRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_execute_call_rule(tree,rest) }

  /**
   * Group backed by newwhile. The callees carry "rule" inside their names (exec_while_rule_test,
   * exec_while_rule_arg_test), so search for these exact names rather than a while_* pattern.
   */
  final class ExecWhileRuleTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = newwhile.exec_while_rule_test(seq, goalinfo, devinfo) }
  final class ExecWhileRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = newwhile.exec_while_rule(seq, goalinfo, testres, devinfo) }
  final class ExecWhileRuleArgTest extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = newwhile.exec_while_rule_arg_test(seq, goalinfo, devinfo, args) }
  final class ExecWhileRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      newwhile.exec_while_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateExecWhileRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_exec_while_rule(tree,rest) }

  /**
   * Group over contractexecute.contract_call_l_*. Its argument test is named
   * contract_call_l_arg_test, following ArgTest ordering.
   */
  final class ContractCallLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = contractexecute.contract_call_l_test(seq, goalinfo, devinfo) }
  final class ContractCallLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      contractexecute.contract_call_l_rule(seq, goalinfo, testres, devinfo) }
  final class ContractCallLArgTest extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = contractexecute.contract_call_l_arg_test(seq, goalinfo, devinfo, args) }
  final class ContractCallLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, arg : Ruleargs) =
      contractexecute.contract_call_l_rule_arg(seq, goalinfo, testres, devinfo, arg) }
  final class UpdateContractCallLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_contract_call_l_rule(tree,rest) }

  /**
   * Right-hand contract-call group through contractexecute.contract_call_r_*, updated by
   * goalinfo.update_contract_call_r_rule.
   */
  final class ContractCallRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = contractexecute.contract_call_r_test(seq, goalinfo, devinfo) }
  final class ContractCallRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      contractexecute.contract_call_r_rule(seq, goalinfo, testres, devinfo) }
  final class ContractCallRArgTest extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = contractexecute.contract_call_r_arg_test(seq, goalinfo, devinfo, args) }
  final class ContractCallRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      contractexecute.contract_call_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateContractCallRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_contract_call_r_rule(tree,rest) }

  /**
   * Group backed by chooserule.or_l_*, whose update goalinfo.update_or_l_rule is also used by the
   * or-split-left group.
   */
  final class OrLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = chooserule.or_l_test(seq, goalinfo, devinfo) }
  final class OrLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = chooserule.or_l_rule(seq, goalinfo, testres, devinfo) }
  final class OrLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = chooserule.or_l_test_arg(seq, goalinfo, devinfo, args) }
  final class OrLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      chooserule.or_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateOrLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_or_l_rule(tree,rest) }

  /**
   * Group backed by chooserule.or_r_*. Its update goalinfo.update_or_r_rule is shared with the
   * or-split-right group.
   */
  final class OrRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = chooserule.or_r_test(seq, goalinfo, devinfo) }
  final class OrRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = chooserule.or_r_rule(seq, goalinfo, testres, devinfo) }
  final class OrRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = chooserule.or_r_test_arg(seq, goalinfo, devinfo, args) }
  final class OrRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      chooserule.or_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateOrRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_or_r_rule(tree,rest) }

  /**
   * The test and rule call chooserule.or_split_l_*, but the update is UpdateOrLRule2. That class
   * runs the same update_or_l_rule as UpdateOrLRule, so or-left and or-split-left share one
   * update.
   */
  final class OrSplitLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = chooserule.or_split_l_test(seq, goalinfo, devinfo) }
  final class OrSplitLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      chooserule.or_split_l_rule(seq, goalinfo, testres, devinfo) }
  final class OrSplitLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = chooserule.or_split_l_test_arg(seq, goalinfo, devinfo, args) }
  final class OrSplitLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      chooserule.or_split_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * Same body as UpdateOrLRule. Changing goalinfo.update_or_l_rule therefore affects both or-left
   * groups.
   */
  final class UpdateOrLRule2 extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_or_l_rule(tree,rest) }

  /**
   * Group over chooserule.or_split_r_*, which pairs with UpdateOrRRule2 for its update.
   */
  final class OrSplitRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = chooserule.or_split_r_test(seq, goalinfo, devinfo) }
  final class OrSplitRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      chooserule.or_split_r_rule(seq, goalinfo, testres, devinfo) }
  final class OrSplitRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = chooserule.or_split_r_test_arg(seq, goalinfo, devinfo, args) }
  final class OrSplitRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      chooserule.or_split_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * Same body as UpdateOrRRule, calling goalinfo.update_or_r_rule.
   */
  final class UpdateOrRRule2 extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_or_r_rule(tree,rest) }

  /**
   * Group over contractexecute.execute_loop_*. The argument test follows ArgTest ordering
   * (execute_loop_arg_test), and the update is goalinfo.update_execute_loop_rule.
   */
  final class ExecuteLoopTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = contractexecute.execute_loop_test(seq, goalinfo, devinfo) }
  final class ExecuteLoopRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = contractexecute.execute_loop_rule(seq, goalinfo, testres, devinfo) }
  final class ExecuteLoopArgTest extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = contractexecute.execute_loop_arg_test(seq, goalinfo, devinfo, args) }
  final class ExecuteLoopRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      contractexecute.execute_loop_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateExecuteLoopRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_execute_loop_rule(tree,rest) }

  /**
   * Group over whileloop.omega_r_*, with the update on Goalinfo as update_omega_r_rule.
   */
  final class OmegaRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = whileloop.omega_r_test(seq, goalinfo, devinfo) }
  final class OmegaRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = whileloop.omega_r_rule(seq, goalinfo, testres, devinfo) }
  final class OmegaRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = whileloop.omega_r_test_arg(seq, goalinfo, devinfo, args) }
  final class OmegaRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      whileloop.omega_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateOmegaRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_omega_r_rule(tree,rest) }

  /**
   * Left-hand omega group through whileloop.omega_l_*, updated by goalinfo.update_omega_l_rule.
   */
  final class OmegaLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = whileloop.omega_l_test(seq, goalinfo, devinfo) }
  final class OmegaLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = whileloop.omega_l_rule(seq, goalinfo, testres, devinfo) }
  final class OmegaLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = whileloop.omega_l_test_arg(seq, goalinfo, devinfo, args) }
  final class OmegaLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      whileloop.omega_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateOmegaLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_omega_l_rule(tree,rest) }

  /**
   * Group backed by trace.trace_r_*. All four proof calls go to trace, and the update is
   * goalinfo.update_trace_r_rule.
   */
  final class TraceRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = trace.trace_r_test(seq, goalinfo, devinfo) }
  final class TraceRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = trace.trace_r_rule(seq, goalinfo, testres, devinfo) }
  final class TraceRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = trace.trace_r_test_arg(seq, goalinfo, devinfo, args) }
  final class TraceRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      trace.trace_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateTraceRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_trace_r_rule(tree,rest) }

  /**
   * Left-hand trace group, calling trace.trace_l_* and goalinfo.update_trace_l_rule.
   */
  final class TraceLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = trace.trace_l_test(seq, goalinfo, devinfo) }
  final class TraceLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = trace.trace_l_rule(seq, goalinfo, testres, devinfo) }
  final class TraceLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = trace.trace_l_test_arg(seq, goalinfo, devinfo, args) }
  final class TraceLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      trace.trace_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateTraceLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_trace_l_rule(tree,rest) }

  /**
   * Group over whileloop.loop_r_*. It is the first of six loop groups, whose updates are all
   * separate Goalinfo methods.
   */
  final class LoopRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = whileloop.loop_r_test(seq, goalinfo, devinfo) }
  final class LoopRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = whileloop.loop_r_rule(seq, goalinfo, testres, devinfo) }
  final class LoopRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = whileloop.loop_r_test_arg(seq, goalinfo, devinfo, args) }
  final class LoopRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      whileloop.loop_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateLoopRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_loop_r_rule(tree,rest) }

  /**
   * Group over whileloop.loop_unwind_r_*, updated by goalinfo.update_loop_unwind_r_rule.
   */
  final class LoopUnwindRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = whileloop.loop_unwind_r_test(seq, goalinfo, devinfo) }
  final class LoopUnwindRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      whileloop.loop_unwind_r_rule(seq, goalinfo, testres, devinfo) }
  final class LoopUnwindRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = whileloop.loop_unwind_r_test_arg(seq, goalinfo, devinfo, args) }
  final class LoopUnwindRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      whileloop.loop_unwind_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateLoopUnwindRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_loop_unwind_r_rule(tree,rest) }

  /**
   * Group over whileloop.loop_exit_r_*, updated by goalinfo.update_loop_exit_r_rule.
   */
  final class LoopExitRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = whileloop.loop_exit_r_test(seq, goalinfo, devinfo) }
  final class LoopExitRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      whileloop.loop_exit_r_rule(seq, goalinfo, testres, devinfo) }
  final class LoopExitRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = whileloop.loop_exit_r_test_arg(seq, goalinfo, devinfo, args) }
  final class LoopExitRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      whileloop.loop_exit_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateLoopExitRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_loop_exit_r_rule(tree,rest) }

  /**
   * Group over whileloop.loop_l_*, the left counterpart of the loop_r group.
   */
  final class LoopLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = whileloop.loop_l_test(seq, goalinfo, devinfo) }
  final class LoopLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = whileloop.loop_l_rule(seq, goalinfo, testres, devinfo) }
  final class LoopLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = whileloop.loop_l_test_arg(seq, goalinfo, devinfo, args) }
  final class LoopLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      whileloop.loop_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateLoopLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_loop_l_rule(tree,rest) }

  /**
   * Group over whileloop.loop_unwind_l_*, laid out like its right-hand counterpart.
   */
  final class LoopUnwindLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = whileloop.loop_unwind_l_test(seq, goalinfo, devinfo) }
  final class LoopUnwindLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      whileloop.loop_unwind_l_rule(seq, goalinfo, testres, devinfo) }
  final class LoopUnwindLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = whileloop.loop_unwind_l_test_arg(seq, goalinfo, devinfo, args) }
  final class LoopUnwindLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      whileloop.loop_unwind_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateLoopUnwindLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_loop_unwind_l_rule(tree,rest) }

  /**
   * Group over whileloop.loop_exit_l_*. It is the last whileloop-backed loop group.
   */
  final class LoopExitLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = whileloop.loop_exit_l_test(seq, goalinfo, devinfo) }
  final class LoopExitLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      whileloop.loop_exit_l_rule(seq, goalinfo, testres, devinfo) }
  final class LoopExitLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = whileloop.loop_exit_l_test_arg(seq, goalinfo, devinfo, args) }
  final class LoopExitLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      whileloop.loop_exit_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateLoopExitLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_loop_exit_l_rule(tree,rest) }

  /**
   * Group backed by procomega.proc_omega_l_*. Its update method,
   * goalinfo.update_proc_omega_l_rule, is also called by the proc-fix-left and while-fix-left
   * groups.
   */
  final class ProcOmegaLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = procomega.proc_omega_l_test(seq, goalinfo, devinfo) }
  final class ProcOmegaLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = procomega.proc_omega_l_rule(seq, goalinfo, testres, devinfo) }
  final class ProcOmegaLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = procomega.proc_omega_l_test_arg(seq, goalinfo, devinfo, args) }
  /**
   * The sequent parameter is named seq0 and the arguments arg, but they still go to
   * procomega.proc_omega_l_rule_arg in received order.
   */
  final class ProcOmegaLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq0 : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, arg : Ruleargs) =
      procomega.proc_omega_l_rule_arg(seq0, goalinfo, testres, devinfo, arg) }
  final class UpdateProcOmegaLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_proc_omega_l_rule(tree,rest) }

  /**
   * Group backed by procomega.proc_omega_r_*. Its update goalinfo.update_proc_omega_r_rule is
   * shared with the proc-fix-right and while-fix-right groups.
   */
  final class ProcOmegaRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = procomega.proc_omega_r_test(seq, goalinfo, devinfo) }
  final class ProcOmegaRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = procomega.proc_omega_r_rule(seq, goalinfo, testres, devinfo) }
  final class ProcOmegaRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = procomega.proc_omega_r_test_arg(seq, goalinfo, devinfo, args) }
  final class ProcOmegaRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq0 : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, arg : Ruleargs) =
      procomega.proc_omega_r_rule_arg(seq0, goalinfo, testres, devinfo, arg) }
  final class UpdateProcOmegaRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_proc_omega_r_rule(tree,rest) }

  /**
   * Group over procomega.proc_fix_l_*. It has no update method of its own and uses
   * UpdateProcOmegaLRule2 instead.
   */
  final class ProcFixLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = procomega.proc_fix_l_test(seq, goalinfo, devinfo) }
  final class ProcFixLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = procomega.proc_fix_l_rule(seq, goalinfo, testres, devinfo) }
  final class ProcFixLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = procomega.proc_fix_l_test_arg(seq, goalinfo, devinfo, args) }
  final class ProcFixLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq0 : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, arg : Ruleargs) =
      procomega.proc_fix_l_rule_arg(seq0, goalinfo, testres, devinfo, arg) }
  /**
   * Same body as UpdateProcOmegaLRule, running goalinfo.update_proc_omega_l_rule for the
   * proc-fix-left group.
   */
  final class UpdateProcOmegaLRule2 extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_proc_omega_l_rule(tree,rest) }

  /**
   * Group over procomega.proc_fix_r_*, whose update is UpdateProcOmegaRRule2.
   */
  final class ProcFixRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = procomega.proc_fix_r_test(seq, goalinfo, devinfo) }
  final class ProcFixRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = procomega.proc_fix_r_rule(seq, goalinfo, testres, devinfo) }
  final class ProcFixRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = procomega.proc_fix_r_test_arg(seq, goalinfo, devinfo, args) }
  final class ProcFixRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq0 : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, arg : Ruleargs) =
      procomega.proc_fix_r_rule_arg(seq0, goalinfo, testres, devinfo, arg) }
  /**
   * Same body as UpdateProcOmegaRRule. Any change to update_proc_omega_r_rule reaches the
   * proc-omega, proc-fix and while-fix right groups.
   */
  final class UpdateProcOmegaRRule2 extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_proc_omega_r_rule(tree,rest) }

  /**
   * Group over procomega.while_fix_l_*. Its update, UpdateProcOmegaLRule3, is the third class
   * calling goalinfo.update_proc_omega_l_rule.
   */
  final class WhileFixLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = procomega.while_fix_l_test(seq, goalinfo, devinfo) }
  final class WhileFixLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = procomega.while_fix_l_rule(seq, goalinfo, testres, devinfo) }
  final class WhileFixLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = procomega.while_fix_l_test_arg(seq, goalinfo, devinfo, args) }
  final class WhileFixLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq0 : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, arg : Ruleargs) =
      procomega.while_fix_l_rule_arg(seq0, goalinfo, testres, devinfo, arg) }
  /**
   * Identical to UpdateProcOmegaLRule and UpdateProcOmegaLRule2, so three groups depend on one
   * update method.
   */
  final class UpdateProcOmegaLRule3 extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_proc_omega_l_rule(tree,rest) }

  /**
   * Group over procomega.while_fix_r_*, updated through UpdateProcOmegaRRule3.
   */
  final class WhileFixRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = procomega.while_fix_r_test(seq, goalinfo, devinfo) }
  final class WhileFixRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = procomega.while_fix_r_rule(seq, goalinfo, testres, devinfo) }
  final class WhileFixRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = procomega.while_fix_r_test_arg(seq, goalinfo, devinfo, args) }
  final class WhileFixRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq0 : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, arg : Ruleargs) =
      procomega.while_fix_r_rule_arg(seq0, goalinfo, testres, devinfo, arg) }
  /**
   * Third class running goalinfo.update_proc_omega_r_rule, after UpdateProcOmegaRRule and
   * UpdateProcOmegaRRule2.
   */
  final class UpdateProcOmegaRRule3 extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_proc_omega_r_rule(tree,rest) }

  /**
   * Group backed by quants.ex_r_*. It is the first of eight quantifier groups, each with its own
   * Goalinfo update method.
   */
  final class ExRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = quants.ex_r_test(seq, goalinfo, devinfo) }
  final class ExRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = quants.ex_r_rule(seq, goalinfo, testres, devinfo) }
  final class ExRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = quants.ex_r_test_arg(seq, goalinfo, devinfo, args) }
  final class ExRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      quants.ex_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateExRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_ex_r_rule(tree,rest) }

  /**
   * Group over quants.all_l_*. Its rule-arg names the Seq parameter tree but passes it first to
   * quants.all_l_rule_arg.
   */
  final class AllLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = quants.all_l_test(seq, goalinfo, devinfo) }
  final class AllLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = quants.all_l_rule(seq, goalinfo, testres, devinfo) }
  final class AllLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = quants.all_l_test_arg(seq, goalinfo, devinfo, args) }
  final class AllLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(tree : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      quants.all_l_rule_arg(tree, goalinfo, testres, devinfo, args) }
  final class UpdateAllLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_all_l_rule(tree,rest) }

  /**
   * Group over quants.expand_l_*, updated by goalinfo.update_expand_l_rule.
   */
  final class ExpandLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = quants.expand_l_test(seq, goalinfo, devinfo) }
  final class ExpandLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = quants.expand_l_rule(seq, goalinfo, testres, devinfo) }
  final class ExpandLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = quants.expand_l_test_arg(seq, goalinfo, devinfo, args) }
  final class ExpandLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      quants.expand_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateExpandLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_expand_l_rule(tree,rest) }

  /**
   * Group over quants.ex_l_*, updated by goalinfo.update_ex_l_rule.
   */
  final class ExLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = quants.ex_l_test(seq, goalinfo, devinfo) }
  final class ExLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = quants.ex_l_rule(seq, goalinfo, testres, devinfo) }
  final class ExLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = quants.ex_l_test_arg(seq, goalinfo, devinfo, args) }
  final class ExLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      quants.ex_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateExLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_ex_l_rule(tree,rest) }

  /**
   * Group over quants.choice_l_*, with update goalinfo.update_choice_l_rule.
   */
  final class ChoiceLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = quants.choice_l_test(seq, goalinfo, devinfo) }
  final class ChoiceLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = quants.choice_l_rule(seq, goalinfo, testres, devinfo) }
  final class ChoiceLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = quants.choice_l_test_arg(seq, goalinfo, devinfo, args) }
  final class ChoiceLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      quants.choice_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateChoiceLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_choice_l_rule(tree,rest) }

  /**
   * Group over quants.all_r_*, with update goalinfo.update_all_r_rule.
   */
  final class AllRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = quants.all_r_test(seq, goalinfo, devinfo) }
  final class AllRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = quants.all_r_rule(seq, goalinfo, testres, devinfo) }
  final class AllRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = quants.all_r_test_arg(seq, goalinfo, devinfo, args) }
  final class AllRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      quants.all_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateAllRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_all_r_rule(tree,rest) }

  /**
   * Group over quants.choice_r_*, the right counterpart of the choice_l group.
   */
  final class ChoiceRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = quants.choice_r_test(seq, goalinfo, devinfo) }
  final class ChoiceRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = quants.choice_r_rule(seq, goalinfo, testres, devinfo) }
  final class ChoiceRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = quants.choice_r_test_arg(seq, goalinfo, devinfo, args) }
  final class ChoiceRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      quants.choice_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateChoiceRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_choice_r_rule(tree,rest) }

  /**
   * Group over quants.expand_r_*, the last quantifier group, updated by
   * goalinfo.update_expand_r_rule.
   */
  final class ExpandRTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = quants.expand_r_test(seq, goalinfo, devinfo) }
  final class ExpandRRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = quants.expand_r_rule(seq, goalinfo, testres, devinfo) }
  final class ExpandRTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = quants.expand_r_test_arg(seq, goalinfo, devinfo, args) }
  final class ExpandRRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      quants.expand_r_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateExpandRRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_expand_r_rule(tree,rest) }

  /**
   * Group backed by plsimplifier, imported from kiv.simplifier. Its update
   * goalinfo.update_pl_simplify is shared with the strong simplifier group.
   */
  final class PlSimplifyTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = plsimplifier.pl_simplify_test(seq, goalinfo, devinfo) }
  final class PlSimplifyRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = plsimplifier.pl_simplify_rule(seq, goalinfo, testres, devinfo) }
  final class PlSimplifyTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = plsimplifier.pl_simplify_test_arg(seq, goalinfo, devinfo, args) }
  final class PlSimplifyRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      plsimplifier.pl_simplify_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdatePlSimplify extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_pl_simplify(tree,rest) }

  /**
   * Group over plsimplifier.strong_pl_simplify_*. Only the test and rule functions differ from the
   * plain simplifier, since its update runs the same update_pl_simplify.
   */
  final class StrongPlSimplifyTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = plsimplifier.strong_pl_simplify_test(seq, goalinfo, devinfo) }
  final class StrongPlSimplifyRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      plsimplifier.strong_pl_simplify_rule(seq, goalinfo, testres, devinfo) }
  final class StrongPlSimplifyTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      plsimplifier.strong_pl_simplify_test_arg(seq, goalinfo, devinfo, args) }
  final class StrongPlSimplifyRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      plsimplifier.strong_pl_simplify_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * Same body as UpdatePlSimplify, so both simplifier groups update goals identically.
   */
  final class UpdatePlSimplify2 extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_pl_simplify(tree,rest) }

  /**
   * Group backed by proprules. The callees spell the side in full (switch_formula_left_*), and the
   * update is goalinfo.update_switch_formula_left.
   */
  final class SwitchFormulaLeftTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = proprules.switch_formula_left_test(seq, goalinfo, devinfo) }
  final class SwitchFormulaLeftRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      proprules.switch_formula_left_rule(seq, goalinfo, testres, devinfo) }
  final class SwitchFormulaLeftTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      proprules.switch_formula_left_test_arg(seq, goalinfo, devinfo, args) }
  final class SwitchFormulaLeftRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, arg : Ruleargs) =
      proprules.switch_formula_left_rule_arg(seq, goalinfo, testres, devinfo, arg) }
  final class UpdateSwitchFormulaLeft extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_switch_formula_left(tree,rest) }

  /**
   * Right-hand switch group through proprules.switch_formula_right_*, updated by
   * goalinfo.update_switch_formula_right.
   */
  final class SwitchFormulaRightTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = proprules.switch_formula_right_test(seq, goalinfo, devinfo) }
  final class SwitchFormulaRightRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      proprules.switch_formula_right_rule(seq, goalinfo, testres, devinfo) }
  final class SwitchFormulaRightTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      proprules.switch_formula_right_test_arg(seq, goalinfo, devinfo, args) }
  final class SwitchFormulaRightRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      proprules.switch_formula_right_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateSwitchFormulaRight extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_switch_formula_right(tree,rest) }

  /**
   * Group over proprules.weakening_formulas_*, with the Goalinfo update update_weakening_formulas.
   */
  final class WeakeningFormulasTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = proprules.weakening_formulas_test(seq, goalinfo, devinfo) }
  final class WeakeningFormulasRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      proprules.weakening_formulas_rule(seq, goalinfo, testres, devinfo) }
  final class WeakeningFormulasTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      proprules.weakening_formulas_test_arg(seq, goalinfo, devinfo, args) }
  final class WeakeningFormulasRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      proprules.weakening_formulas_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateWeakeningFormulas extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_weakening_formulas(tree,rest) }

  /**
   * Group over proprules.case_distinction_*, with update goalinfo.update_case_distinction.
   */
  final class CaseDistinctionTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = proprules.case_distinction_test(seq, goalinfo, devinfo) }
  final class CaseDistinctionRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      proprules.case_distinction_rule(seq, goalinfo, testres, devinfo) }
  final class CaseDistinctionTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = proprules.case_distinction_test_arg(seq, goalinfo, devinfo, args) }
  final class CaseDistinctionRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      proprules.case_distinction_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateCaseDistinction extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_case_distinction(tree,rest) }

  /**
   * Group over proprules.prop_simplification_*, with update goalinfo.update_prop_simplification.
   */
  final class PropSimplificationTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = proprules.prop_simplification_test(seq, goalinfo, devinfo) }
  final class PropSimplificationRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      proprules.prop_simplification_rule(seq, goalinfo, testres, devinfo) }
  final class PropSimplificationTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      proprules.prop_simplification_test_arg(seq, goalinfo, devinfo, args) }
  final class PropSimplificationRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      proprules.prop_simplification_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdatePropSimplification extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_prop_simplification(tree,rest) }

  /**
   * Group backed by inductionrule.apply_induction_*, updated by
   * goalinfo.update_apply_induction_rule.
   */
  final class ApplyInductionTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = inductionrule.apply_induction_test(seq, goalinfo, devinfo) }
  final class ApplyInductionRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      inductionrule.apply_induction_rule(seq, goalinfo, testres, devinfo) }
  final class ApplyInductionTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      inductionrule.apply_induction_test_arg(seq, goalinfo, devinfo, args) }
  final class ApplyInductionRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      inductionrule.apply_induction_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateApplyInductionRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_apply_induction_rule(tree,rest) }

  /**
   * Group over inductionrule.induction_*. Its rule classes name the goal info parameter ginfo but
   * forward it second as usual.
   */
  final class InductionTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = inductionrule.induction_test(seq, goalinfo, devinfo) }
  final class InductionRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, ginfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = inductionrule.induction_rule(seq, ginfo, testres, devinfo) }
  final class InductionTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = inductionrule.induction_test_arg(seq, goalinfo, devinfo, args) }
  final class InductionRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, ginfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      inductionrule.induction_rule_arg(seq, ginfo, testres, devinfo, args) }
  final class UpdateInductionRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_induction_rule(tree,rest) }

  /**
   * Group backed by vdinduction.apply_vdinduction_*, with update
   * goalinfo.update_apply_vdinduction_rule.
   */
  final class ApplyVdinductionTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = vdinduction.apply_vdinduction_test(seq, goalinfo, devinfo) }
  /**
   * Its result type is Nothing, so by Scala's typing vdinduction.apply_vdinduction_rule cannot
   * return normally. Applying this class always ends abruptly, typically with an exception, and
   * never yields a Ruleresult. The argument variant below does return a Ruleresult.
   */
  final class ApplyVdinductionRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Nothing] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      vdinduction.apply_vdinduction_rule(seq, goalinfo, testres, devinfo) }
  final class ApplyVdinductionTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = vdinduction.apply_vdinduction_test_arg(seq, goalinfo, devinfo, args) }
  final class ApplyVdinductionRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      vdinduction.apply_vdinduction_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateApplyVdinductionRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_apply_vdinduction_rule(tree,rest) }

  /**
   * Group over vdinduction.weaken_vdinduction_*, with update
   * goalinfo.update_weaken_vdinduction_rule.
   */
  final class WeakenVdinductionTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = vdinduction.weaken_vdinduction_test(seq, goalinfo, devinfo) }
  final class WeakenVdinductionRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      vdinduction.weaken_vdinduction_rule(seq, goalinfo, testres, devinfo) }
  final class WeakenVdinductionTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = vdinduction.weaken_vdinduction_test_arg(seq, goalinfo, devinfo, args) }
  final class WeakenVdinductionRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      vdinduction.weaken_vdinduction_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateWeakenVdinductionRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_weaken_vdinduction_rule(tree,rest) }

  /**
   * Group over vdinduction.vdinduction_*. Its rule classes also name the goal info ginfo.
   */
  final class VdinductionTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = vdinduction.vdinduction_test(seq, goalinfo, devinfo) }
  final class VdinductionRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, ginfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = vdinduction.vdinduction_rule(seq, ginfo, testres, devinfo) }
  final class VdinductionTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = vdinduction.vdinduction_test_arg(seq, goalinfo, devinfo, args) }
  final class VdinductionRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, ginfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      vdinduction.vdinduction_rule_arg(seq, ginfo, testres, devinfo, args) }
  final class UpdateVdinductionRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_vdinduction_rule(tree,rest) }

  /**
   * Group backed by structure.structural_induction_*, updated by
   * goalinfo.update_structural_induction.
   */
  final class StructuralInductionTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = structure.structural_induction_test(seq, goalinfo, devinfo) }
  final class StructuralInductionRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      structure.structural_induction_rule(seq, goalinfo, testres, devinfo) }
  final class StructuralInductionTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      structure.structural_induction_test_arg(seq, goalinfo, devinfo, args) }
  final class StructuralInductionRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      structure.structural_induction_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateStructuralInduction extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_structural_induction(tree,rest) }

  /**
   * Group over proprules.cut_formula_*, updated by goalinfo.update_cut_formula.
   */
  final class CutFormulaTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = proprules.cut_formula_test(seq, goalinfo, devinfo) }
  final class CutFormulaRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = proprules.cut_formula_rule(seq, goalinfo, testres, devinfo) }
  final class CutFormulaTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = proprules.cut_formula_test_arg(seq, goalinfo, devinfo, args) }
  final class CutFormulaRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      proprules.cut_formula_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateCutFormula extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_cut_formula(tree,rest) }

  /**
   * Group backed by constructorcutrule. Its tests name the goal info info but pass it second to
   * constructor_cut_test and constructor_cut_test_arg.
   */
  final class ConstructorCutTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo) = constructorcutrule.constructor_cut_test(seq, info, devinfo) }
  final class ConstructorCutRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      constructorcutrule.constructor_cut_rule(seq, goalinfo, testres, devinfo) }
  final class ConstructorCutTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo, args : Ruleargs) = constructorcutrule.constructor_cut_test_arg(seq, info, devinfo, args) }
  final class ConstructorCutRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      constructorcutrule.constructor_cut_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateConstructorCut extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_constructor_cut(tree,rest) }

  /**
   * Group backed by donotconsider.donot_consider_*, with update goalinfo.update_donot_consider.
   */
  final class DonotConsiderTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo) = donotconsider.donot_consider_test(seq, info, devinfo) }
  final class DonotConsiderRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      donotconsider.donot_consider_rule(seq, goalinfo, testres, devinfo) }
  final class DonotConsiderTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo, args : Ruleargs) = donotconsider.donot_consider_test_arg(seq, info, devinfo, args) }
  final class DonotConsiderRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      donotconsider.donot_consider_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateDonotConsider extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_donot_consider(tree,rest) }

  /**
   * Its first parameter is typed Any, not Seq, so whatever value the caller supplies reaches
   * lemmas.insert_lemma_test as given. The other lemma tests below take a Seq.
   */
  final class InsertLemmaTest extends Function3[Any, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Any, info : Goalinfo, devinfo : Devinfo) = lemmas.insert_lemma_test(seq, info, devinfo) }
  final class InsertLemmaRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      lemmas.insert_lemma_rule(seq, goalinfo, testres, devinfo) }
  final class InsertLemmaTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo, args : Ruleargs) = lemmas.insert_lemma_test_arg(seq, info, devinfo, args) }
  final class InsertLemmaRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      lemmas.insert_lemma_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateInsertLemma extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_insert_lemma(tree,rest) }

  /**
   * Group over lemmas.insert_spec_lemma_*. Its test and plain rule are also reused by the
   * from-spec and given-spec groups below, and its update by UpdateInsertSpecLemma2 and 3.
   */
  final class InsertSpecLemmaTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo) = lemmas.insert_spec_lemma_test(seq, info, devinfo) }
  final class InsertSpecLemmaRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      lemmas.insert_spec_lemma_rule(seq, goalinfo, testres, devinfo) }
  final class InsertSpecLemmaTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo, args : Ruleargs) = lemmas.insert_spec_lemma_test_arg(seq, info, devinfo, args) }
  final class InsertSpecLemmaRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, realArg : Ruleargs) =
      lemmas.insert_spec_lemma_rule_arg(seq, goalinfo, testres, devinfo, realArg) }
  final class UpdateInsertSpecLemma extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_insert_spec_lemma(tree,rest) }

  /**
   * Reuses lemmas.insert_spec_lemma_test and insert_spec_lemma_rule. Only the argument pair
   * differs, calling insert_spec_lemma_from_spec_*.
   */
  final class InsertSpecLemmaTest2 extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo) = lemmas.insert_spec_lemma_test(seq, info, devinfo) }
  final class InsertSpecLemmaRule2 extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      lemmas.insert_spec_lemma_rule(seq, goalinfo, testres, devinfo) }
  final class InsertSpecLemmaFromSpecTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      lemmas.insert_spec_lemma_from_spec_test_arg(seq, info, devinfo, args) }
  final class InsertSpecLemmaFromSpecRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      lemmas.insert_spec_lemma_from_spec_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * Same body as UpdateInsertSpecLemma, calling goalinfo.update_insert_spec_lemma.
   */
  final class UpdateInsertSpecLemma2 extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_insert_spec_lemma(tree,rest) }

  /**
   * Reuses lemmas.insert_lemma_test and insert_lemma_rule with a Seq-typed test. Only the argument
   * pair is specific to this group, calling insert_given_lemma_*.
   */
  final class InsertLemmaTest2 extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo) = lemmas.insert_lemma_test(seq, info, devinfo) }
  final class InsertLemmaRule2 extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      lemmas.insert_lemma_rule(seq, goalinfo, testres, devinfo) }
  final class InsertGivenLemmaTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo, args : Ruleargs) = lemmas.insert_given_lemma_test_arg(seq, info, devinfo, args) }
  final class InsertGivenLemmaRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      lemmas.insert_given_lemma_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * Same body as UpdateInsertLemma, calling goalinfo.update_insert_lemma.
   */
  final class UpdateInsertLemma2 extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_insert_lemma(tree,rest) }

  /**
   * Third group on lemmas.insert_spec_lemma_test and insert_spec_lemma_rule, with
   * insert_given_spec_lemma_* for the argument pair.
   */
  final class InsertSpecLemmaTest3 extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo) = lemmas.insert_spec_lemma_test(seq, info, devinfo) }
  final class InsertSpecLemmaRule3 extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      lemmas.insert_spec_lemma_rule(seq, goalinfo, testres, devinfo) }
  final class InsertGivenSpecLemmaTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      lemmas.insert_given_spec_lemma_test_arg(seq, info, devinfo, args) }
  final class InsertGivenSpecLemmaRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, lemArg : Ruleargs) =
      lemmas.insert_given_spec_lemma_rule_arg(seq, goalinfo, testres, devinfo, lemArg) }
  /**
   * Third class calling goalinfo.update_insert_spec_lemma.
   */
  final class UpdateInsertSpecLemma3 extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_insert_spec_lemma(tree,rest) }

  /**
   * Test and plain rule call lemmas.insert_rewrite_lemma_*, while the argument pair calls
   * insert_given_rewrite_lemma_*. InsertRewriteLemmaTest2 below repeats the same test and rule.
   */
  final class InsertRewriteLemmaTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo) = lemmas.insert_rewrite_lemma_test(seq, info, devinfo) }
  final class InsertRewriteLemmaRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      lemmas.insert_rewrite_lemma_rule(seq, goalinfo, testres, devinfo) }
  final class InsertGivenRewriteLemmaTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo, realArg : Ruleargs) =
      lemmas.insert_given_rewrite_lemma_test_arg(seq, info, devinfo, realArg) }
  final class InsertGivenRewriteLemmaRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, realArg : Ruleargs) =
      lemmas.insert_given_rewrite_lemma_rule_arg(seq, goalinfo, testres, devinfo, realArg) }
  final class UpdateInsertRewriteLemma extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_insert_rewrite_lemma(tree,rest) }

  /**
   * Calls kiv.java.lemmas by its full path, which keeps it apart from the unqualified lemmas used
   * by the neighbouring groups. Every member of this group is a jinsert_lemma_* function there.
   */
  final class JinsertLemmaTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = kiv.java.lemmas.jinsert_lemma_test(seq, goalinfo, devinfo) }
  final class JinsertLemmaRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      kiv.java.lemmas.jinsert_lemma_rule(seq, goalinfo, testres, devinfo) }
  final class JinsertLemmaTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      kiv.java.lemmas.jinsert_lemma_test_arg(seq, goalinfo, devinfo, args) }
  final class JinsertLemmaRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      kiv.java.lemmas.jinsert_lemma_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateJinsertLemma extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    /**
     * Calls a function of kiv.java.lemmas, not a Goalinfo method, passing (tree, info, rest) with
     * the goal info in the middle.
     */
    def apply(tree : Tree, info : Goalinfo, rest : Rulerestargs) = kiv.java.lemmas.update_jinsert_lemma(tree, info, rest) }

  /**
   * Same test and plain rule as InsertRewriteLemmaTest. Its argument pair calls
   * lemmas.insert_rewrite_lemma_test_arg and insert_rewrite_lemma_rule_arg instead of the given
   * forms.
   */
  final class InsertRewriteLemmaTest2 extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo) = lemmas.insert_rewrite_lemma_test(seq, info, devinfo) }
  final class InsertRewriteLemmaRule2 extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      lemmas.insert_rewrite_lemma_rule(seq, goalinfo, testres, devinfo) }
  final class InsertRewriteLemmaTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo, realArg : Ruleargs) =
      lemmas.insert_rewrite_lemma_test_arg(seq, info, devinfo, realArg) }
  final class InsertRewriteLemmaRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, realArg : Ruleargs) =
      lemmas.insert_rewrite_lemma_rule_arg(seq, goalinfo, testres, devinfo, realArg) }
  /**
   * Same body as UpdateInsertRewriteLemma, calling goalinfo.update_insert_rewrite_lemma.
   */
  final class UpdateInsertRewriteLemma2 extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_insert_rewrite_lemma(tree,rest) }
  /** The rewrite heuristic's rule and the context menu's rewriting ("apply given rewrite lemma"); they share test, rule and update. */
  final class ApplyRewriteLemmaTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    /**
     * Forwards to Rewritelemma.apply_rewrite_lemma_test, which serves both the plain and the given
     * argument paths of this group.
     */
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo) = Rewritelemma.apply_rewrite_lemma_test(seq, info, devinfo) }
  final class ApplyRewriteLemmaRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      Rewritelemma.apply_rewrite_lemma_rule(seq, goalinfo, testres, devinfo) }
  final class ApplyRewriteLemmaTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo, realArg : Ruleargs) =
      Rewritelemma.apply_rewrite_lemma_test_arg(seq, info, devinfo, realArg) }
  final class ApplyRewriteLemmaRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, realArg : Ruleargs) =
      Rewritelemma.apply_rewrite_lemma_rule_arg(seq, goalinfo, testres, devinfo, realArg) }
  /**
   * The given path's argument test calls Rewritelemma.apply_given_rewrite_lemma_test_arg. It is
   * chosen instead of ApplyRewriteLemmaTestArg, and the plain test, rule and update stay shared.
   */
  final class ApplyGivenRewriteLemmaTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo, realArg : Ruleargs) =
      Rewritelemma.apply_given_rewrite_lemma_test_arg(seq, info, devinfo, realArg) }
  final class ApplyGivenRewriteLemmaRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, realArg : Ruleargs) =
      Rewritelemma.apply_given_rewrite_lemma_rule_arg(seq, goalinfo, testres, devinfo, realArg) }
  /**
   * One update, goalinfo.update_apply_rewrite_lemma, serves both argument paths of this group.
   */
  final class UpdateApplyRewriteLemma extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_apply_rewrite_lemma(tree,rest) }

  /**
   * Group backed by elimrule.insert_elim_lemma_*, with update goalinfo.update_insert_elim_lemma.
   */
  final class InsertElimLemmaTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo) = elimrule.insert_elim_lemma_test(seq, info, devinfo) }
  final class InsertElimLemmaRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      elimrule.insert_elim_lemma_rule(seq, goalinfo, testres, devinfo) }
  final class InsertElimLemmaTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      elimrule.insert_elim_lemma_test_arg(seq, info, devinfo, args) }
  final class InsertElimLemmaRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      elimrule.insert_elim_lemma_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateInsertElimLemma extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_insert_elim_lemma(tree,rest) }
  /**
   * The apply form comes as this argument pair, calling elimrule.apply_elim_lemma_test_arg and
   * apply_elim_lemma_rule_arg.
   */
  final class ApplyElimLemmaTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      elimrule.apply_elim_lemma_test_arg(seq, info, devinfo, args) }
  final class ApplyElimLemmaRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      elimrule.apply_elim_lemma_rule_arg(seq, goalinfo, testres, devinfo, args) }

  /**
   * Group backed by prooflemma. Its update is a prooflemma function, not a Goalinfo method.
   */
  final class InsertProofLemmaTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo) = prooflemma.insert_proof_lemma_test(seq, info, devinfo) }
  /**
   * Typed to return Nothing, so prooflemma.insert_proof_lemma_rule cannot complete normally and
   * this class never produces a Ruleresult. Only the argument variant returns one.
   */
  final class InsertProofLemmaRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Nothing] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      prooflemma.insert_proof_lemma_rule(seq, goalinfo, testres, devinfo) }
  final class InsertProofLemmaTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      prooflemma.insert_proof_lemma_test_arg(seq, info, devinfo, args) }
  final class InsertProofLemmaRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args0 : Ruleargs) =
      prooflemma.insert_proof_lemma_rule_arg(seq, goalinfo, testres, devinfo, args0) }
  /**
   * Breaks the Update-prefix naming: the class is InsertProofLemmaUpdate and the callee is
   * insert_proof_lemma_update(tree, goalinfo, rest).
   */
  final class InsertProofLemmaUpdate extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = prooflemma.insert_proof_lemma_update(tree, goalinfo, rest) }

  /**
   * Group backed by equation. Its callees carry "rule" inside their names
   * (insert_equation_rule_test, insert_equation_rule_arg_test), and the update is
   * goalinfo.update_insert_equation.
   */
  final class InsertEquationRuleTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq0 : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = equation.insert_equation_rule_test(seq0, goalinfo, devinfo) }
  final class InsertEquationRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      equation.insert_equation_rule(seq, goalinfo, testres, devinfo) }
  final class InsertEquationRuleArgTest extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      equation.insert_equation_rule_arg_test(seq, goalinfo, devinfo, args) }
  final class InsertEquationRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      equation.insert_equation_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateInsertEquation extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_insert_equation(tree,rest) }

  /**
   * Group over equation.flip_equation_rule_*, named the same way as the insert equation group.
   */
  final class FlipEquationRuleTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = equation.flip_equation_rule_test(seq, goalinfo, devinfo) }
  final class FlipEquationRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      equation.flip_equation_rule(seq, goalinfo, testres, devinfo) }
  final class FlipEquationRuleArgTest extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      equation.flip_equation_rule_arg_test(seq, goalinfo, devinfo, args) }
  final class FlipEquationRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      equation.flip_equation_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * Stays in equation, calling update_flip_equation(tree, goalinfo, rest) with goalinfo in the
   * middle, unlike UpdateInsertEquation.
   */
  final class UpdateFlipEquation extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = equation.update_flip_equation(tree, goalinfo, rest) }

  /**
   * Calls kiv.tl.whileloop by its full path for tlwhile_l_*. The update,
   * goalinfo.update_tlwhile_l_rule, is a Goalinfo method.
   */
  final class TlwhileLTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = kiv.tl.whileloop.tlwhile_l_test(seq, goalinfo, devinfo) }
  final class TlwhileLRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) = kiv.tl.whileloop.tlwhile_l_rule(seq, goalinfo, testres, devinfo) }
  final class TlwhileLTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) = kiv.tl.whileloop.tlwhile_l_test_arg(seq, goalinfo, devinfo, args) }
  final class TlwhileLRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      kiv.tl.whileloop.tlwhile_l_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateTlwhileLRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_tlwhile_l_rule(tree,rest) }

  /**
   * Group backed by invprecond, imported from kiv.tl, through establish_inv_* functions, with
   * update goalinfo.update_establish_inv_rule.
   */
  final class EstablishInvTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = invprecond.establish_inv_test(seq, goalinfo, devinfo) }
  final class EstablishInvRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      invprecond.establish_inv_rule(seq, goalinfo, testres, devinfo) }
  final class EstablishInvTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      invprecond.establish_inv_test_arg(seq, goalinfo, devinfo, args) }
  final class EstablishInvRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      invprecond.establish_inv_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateEstablishInvRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_establish_inv_rule(tree,rest) }

  /**
   * Group over invprecond.establish_precond_*, updated by goalinfo.update_establish_precond_rule.
   */
  final class EstablishPrecondTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = invprecond.establish_precond_test(seq, goalinfo, devinfo) }
  final class EstablishPrecondRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      invprecond.establish_precond_rule(seq, goalinfo, testres, devinfo) }
  final class EstablishPrecondTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      invprecond.establish_precond_test_arg(seq, goalinfo, devinfo, args) }
  final class EstablishPrecondRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      invprecond.establish_precond_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateEstablishPrecondRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_establish_precond_rule(tree,rest) }

  /**
   * Group over invprecond.execute_always_*, updated by goalinfo.update_execute_always_rule.
   */
  final class ExecuteAlwaysTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = invprecond.execute_always_test(seq, goalinfo, devinfo) }
  final class ExecuteAlwaysRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      invprecond.execute_always_rule(seq, goalinfo, testres, devinfo) }
  final class ExecuteAlwaysTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      invprecond.execute_always_test_arg(seq, goalinfo, devinfo, args) }
  final class ExecuteAlwaysRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      invprecond.execute_always_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateExecuteAlwaysRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_execute_always_rule(tree,rest) }

  /**
   * Group over invprecond.execute_eventually_*, updated by
   * goalinfo.update_execute_eventually_rule.
   */
  final class ExecuteEventuallyTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = invprecond.execute_eventually_test(seq, goalinfo, devinfo) }
  final class ExecuteEventuallyRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      invprecond.execute_eventually_rule(seq, goalinfo, testres, devinfo) }
  final class ExecuteEventuallyTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      invprecond.execute_eventually_test_arg(seq, goalinfo, devinfo, args) }
  final class ExecuteEventuallyRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      invprecond.execute_eventually_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateExecuteEventuallyRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_execute_eventually_rule(tree,rest) }

  /**
   * Group backed by decompose, imported from kiv.tl, with update goalinfo.update_decompose_rule.
   */
  final class DecomposeTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = decompose.decompose_test(seq, goalinfo, devinfo) }
  final class DecomposeRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      decompose.decompose_rule(seq, goalinfo, testres, devinfo) }
  final class DecomposeTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      decompose.decompose_test_arg(seq, goalinfo, devinfo, args) }
  final class DecomposeRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      decompose.decompose_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateDecomposeRule extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_decompose_rule(tree,rest) }

  /**
   * Mixes sources. The test and argument test come from lemmas (insert_lemma_test,
   * insert_given_lemma_test_arg), while the rule and rule-arg come from proprules.insert_axiom_*.
   */
  final class InsertLemmaTest3 extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo) = lemmas.insert_lemma_test(seq, info, devinfo) }
  final class InsertAxiomRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      proprules.insert_axiom_rule(seq, goalinfo, testres, devinfo) }
  final class InsertGivenLemmaTestArg2 extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      lemmas.insert_given_lemma_test_arg(seq, info, devinfo, args) }
  final class InsertAxiomRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      proprules.insert_axiom_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * Uses its own Goalinfo method, update_insert_axiom, not the lemma update whose test it shares.
   */
  final class UpdateInsertAxiom extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_insert_axiom(tree,rest) }

  /**
   * The spec-axiom counterpart: its test and argument test are the spec-lemma ones from lemmas,
   * and its rule pair is proprules.insert_spec_axiom_*.
   */
  final class InsertSpecLemmaTest4 extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo) = lemmas.insert_spec_lemma_test(seq, info, devinfo) }
  final class InsertSpecAxiomRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      proprules.insert_spec_axiom_rule(seq, goalinfo, testres, devinfo) }
  final class InsertSpecLemmaTestArg2 extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, info : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      lemmas.insert_spec_lemma_test_arg(seq, info, devinfo, args) }
  final class InsertSpecAxiomRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      proprules.insert_spec_axiom_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * Calls goalinfo.update_insert_spec_axiom, separate from update_insert_spec_lemma.
   */
  final class UpdateInsertSpecAxiom extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = goalinfo.update_insert_spec_axiom(tree,rest) }

  /**
   * Group backed by predrules.axiom_*. Its update also lives in predrules, taking (tree, goalinfo,
   * rest), as do the updates of the thirteen predrules groups after it.
   */
  final class AxiomTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = predrules.axiom_test(seq, goalinfo, devinfo) }
  final class AxiomRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      predrules.axiom_rule(seq, goalinfo, testres, devinfo) }
  final class AxiomTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      predrules.axiom_test_arg(seq, goalinfo, devinfo, args) }
  final class AxiomRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      predrules.axiom_rule_arg(seq, goalinfo, testres, devinfo, args) }
  /**
   * Passes goalinfo as a plain argument to predrules.update_axiom, not as the receiver.
   */
  final class UpdateAxiom extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = predrules.update_axiom(tree, goalinfo, rest) }

  /**
   * Group over predrules.false_left_*, updated by predrules.update_false_left.
   */
  final class FalseLeftTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = predrules.false_left_test(seq, goalinfo, devinfo) }
  final class FalseLeftRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      predrules.false_left_rule(seq, goalinfo, testres, devinfo) }
  final class FalseLeftTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      predrules.false_left_test_arg(seq, goalinfo, devinfo, args) }
  final class FalseLeftRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      predrules.false_left_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateFalseLeft extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = predrules.update_false_left(tree, goalinfo, rest) }

  /**
   * Group over predrules.true_right_*, updated by predrules.update_true_right.
   */
  final class TrueRightTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = predrules.true_right_test(seq, goalinfo, devinfo) }
  final class TrueRightRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      predrules.true_right_rule(seq, goalinfo, testres, devinfo) }
  final class TrueRightTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      predrules.true_right_test_arg(seq, goalinfo, devinfo, args) }
  final class TrueRightRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      predrules.true_right_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateTrueRight extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = predrules.update_true_right(tree, goalinfo, rest) }

  /**
   * Group over predrules.refl_right_*, updated by predrules.update_refl_right.
   */
  final class ReflRightTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = predrules.refl_right_test(seq, goalinfo, devinfo) }
  final class ReflRightRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      predrules.refl_right_rule(seq, goalinfo, testres, devinfo) }
  final class ReflRightTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      predrules.refl_right_test_arg(seq, goalinfo, devinfo, args) }
  final class ReflRightRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      predrules.refl_right_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateReflRight extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = predrules.update_refl_right(tree, goalinfo, rest) }

  /**
   * Group over predrules.con_left_*, updated by predrules.update_con_left.
   */
  final class ConLeftTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = predrules.con_left_test(seq, goalinfo, devinfo) }
  final class ConLeftRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      predrules.con_left_rule(seq, goalinfo, testres, devinfo) }
  final class ConLeftTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      predrules.con_left_test_arg(seq, goalinfo, devinfo, args) }
  final class ConLeftRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      predrules.con_left_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateConLeft extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = predrules.update_con_left(tree, goalinfo, rest) }

  /**
   * Group over predrules.dis_left_*, updated by predrules.update_dis_left.
   */
  final class DisLeftTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = predrules.dis_left_test(seq, goalinfo, devinfo) }
  final class DisLeftRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      predrules.dis_left_rule(seq, goalinfo, testres, devinfo) }
  final class DisLeftTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      predrules.dis_left_test_arg(seq, goalinfo, devinfo, args) }
  final class DisLeftRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      predrules.dis_left_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateDisLeft extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = predrules.update_dis_left(tree, goalinfo, rest) }

  /**
   * Group over predrules.imp_left_*, updated by predrules.update_imp_left.
   */
  final class ImpLeftTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = predrules.imp_left_test(seq, goalinfo, devinfo) }
  final class ImpLeftRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      predrules.imp_left_rule(seq, goalinfo, testres, devinfo) }
  final class ImpLeftTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      predrules.imp_left_test_arg(seq, goalinfo, devinfo, args) }
  final class ImpLeftRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      predrules.imp_left_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateImpLeft extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = predrules.update_imp_left(tree, goalinfo, rest) }

  /**
   * Group over predrules.equiv_left_*, updated by predrules.update_equiv_left.
   */
  final class EquivLeftTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = predrules.equiv_left_test(seq, goalinfo, devinfo) }
  final class EquivLeftRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      predrules.equiv_left_rule(seq, goalinfo, testres, devinfo) }
  final class EquivLeftTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      predrules.equiv_left_test_arg(seq, goalinfo, devinfo, args) }
  final class EquivLeftRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      predrules.equiv_left_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateEquivLeft extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = predrules.update_equiv_left(tree, goalinfo, rest) }

  /**
   * Group over predrules.neg_left_*, updated by predrules.update_neg_left.
   */
  final class NegLeftTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = predrules.neg_left_test(seq, goalinfo, devinfo) }
  final class NegLeftRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      predrules.neg_left_rule(seq, goalinfo, testres, devinfo) }
  final class NegLeftTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      predrules.neg_left_test_arg(seq, goalinfo, devinfo, args) }
  final class NegLeftRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      predrules.neg_left_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateNegLeft extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = predrules.update_neg_left(tree, goalinfo, rest) }

  /**
   * Group over predrules.con_right_*, updated by predrules.update_con_right.
   */
  final class ConRightTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = predrules.con_right_test(seq, goalinfo, devinfo) }
  final class ConRightRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      predrules.con_right_rule(seq, goalinfo, testres, devinfo) }
  final class ConRightTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      predrules.con_right_test_arg(seq, goalinfo, devinfo, args) }
  final class ConRightRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      predrules.con_right_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateConRight extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = predrules.update_con_right(tree, goalinfo, rest) }

  /**
   * Group over predrules.dis_right_*, updated by predrules.update_dis_right.
   */
  final class DisRightTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = predrules.dis_right_test(seq, goalinfo, devinfo) }
  final class DisRightRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      predrules.dis_right_rule(seq, goalinfo, testres, devinfo) }
  final class DisRightTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      predrules.dis_right_test_arg(seq, goalinfo, devinfo, args) }
  final class DisRightRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      predrules.dis_right_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateDisRight extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = predrules.update_dis_right(tree, goalinfo, rest) }

  /**
   * Group over predrules.imp_right_*, updated by predrules.update_imp_right.
   */
  final class ImpRightTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = predrules.imp_right_test(seq, goalinfo, devinfo) }
  final class ImpRightRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      predrules.imp_right_rule(seq, goalinfo, testres, devinfo) }
  final class ImpRightTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      predrules.imp_right_test_arg(seq, goalinfo, devinfo, args) }
  final class ImpRightRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      predrules.imp_right_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateImpRight extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = predrules.update_imp_right(tree, goalinfo, rest) }

  /**
   * Group over predrules.equiv_right_*, updated by predrules.update_equiv_right.
   */
  final class EquivRightTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = predrules.equiv_right_test(seq, goalinfo, devinfo) }
  final class EquivRightRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      predrules.equiv_right_rule(seq, goalinfo, testres, devinfo) }
  final class EquivRightTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      predrules.equiv_right_test_arg(seq, goalinfo, devinfo, args) }
  final class EquivRightRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      predrules.equiv_right_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateEquivRight extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = predrules.update_equiv_right(tree, goalinfo, rest) }

  /**
   * Group over predrules.neg_right_*, the last predrules group, updated by
   * predrules.update_neg_right.
   */
  final class NegRightTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = predrules.neg_right_test(seq, goalinfo, devinfo) }
  final class NegRightRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      predrules.neg_right_rule(seq, goalinfo, testres, devinfo) }
  final class NegRightTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      predrules.neg_right_test_arg(seq, goalinfo, devinfo, args) }
  final class NegRightRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Ruleresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      predrules.neg_right_rule_arg(seq, goalinfo, testres, devinfo, args) }
  final class UpdateNegRight extends Function3[Tree,Goalinfo,Rulerestargs,List[Goalinfo]] with Serializable {
    def apply(tree : Tree, goalinfo : Goalinfo, rest : Rulerestargs) = predrules.update_neg_right(tree, goalinfo, rest) }

  /**
   * Group backed by showseq, imported from kiv.command. It has no update class, and its argument
   * rule returns a Devinfo.
   */
  final class AbbrevExprTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = showseq.abbrev_expr_test(seq, goalinfo, devinfo) }
  /**
   * Typed Nothing, so showseq.abbrev_expr_rule never returns normally. Applying it always ends
   * abruptly instead of giving a Ruleresult.
   */
  final class AbbrevExprRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Nothing] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      showseq.abbrev_expr_rule(seq, goalinfo, testres, devinfo) }
  final class AbbrevExprTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      showseq.abbrev_expr_test_arg(seq, goalinfo, devinfo, args) }
  /**
   * Returns a Devinfo instead of a Ruleresult. The call is a method of devinfo itself, with the
   * remaining arguments reordered to (seq, goalinfo, testres, args), so devinfo is not passed
   * along as a value.
   */
  final class AbbrevExprRuleArgDevinfo extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Devinfo] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      devinfo.abbrev_expr_rule_arg(seq, goalinfo, testres, args) }

  /**
   * Group backed by statistic, imported from kiv.util. It has no update class, and its argument
   * rule yields a Devinfo.
   */
  final class ShowinfoTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = statistic.showinfo_test(seq, goalinfo, devinfo) }
  /**
   * Typed Nothing, so statistic.showinfo_rule cannot complete normally and this class never yields
   * a Ruleresult.
   */
  final class ShowinfoRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Nothing] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      statistic.showinfo_rule(seq, goalinfo, testres, devinfo) }
  final class ShowinfoTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      statistic.showinfo_test_arg(seq, goalinfo, devinfo, args) }
  /**
   * Returns a Devinfo as well, but unlike AbbrevExprRuleArgDevinfo it passes devinfo as the fourth
   * argument to statistic.showinfo_rule_arg instead of calling a method on it.
   */
  final class ShowinfoRuleArgDevinfo extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Devinfo] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      statistic.showinfo_rule_arg(seq, goalinfo, testres, devinfo, args) }

  /**
   * Group backed by jshowinfo, imported from kiv.java. Both rule classes, plain and with
   * arguments, have result type Nothing.
   */
  final class JshowInfoTest extends Function3[Seq, Goalinfo, Devinfo, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = jshowinfo.jshow_info_test(seq, goalinfo, devinfo) }
  /**
   * Typed Nothing, so jshowinfo.jshow_info_rule cannot return normally and every application ends
   * abruptly.
   */
  final class JshowInfoRule extends Function4[Seq, Goalinfo, Testresult, Devinfo, Nothing] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo) =
      jshowinfo.jshow_info_rule(seq, goalinfo, testres, devinfo) }
  final class JshowInfoTestArg extends Function4[Seq, Goalinfo, Devinfo, Ruleargs, Testresult] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, args : Ruleargs) =
      jshowinfo.jshow_info_test_arg(seq, goalinfo, devinfo, args) }
  /**
   * Unlike the other argument rules, this one is typed Nothing as well.
   * jshowinfo.jshow_info_rule_arg cannot return normally, so neither rule class of this group ever
   * yields a result.
   */
  final class JshowInfoRuleArg extends Function5[Seq, Goalinfo, Testresult, Devinfo, Ruleargs, Nothing] with Serializable {
    def apply(seq : Seq, goalinfo : Goalinfo, testres : Testresult, devinfo : Devinfo, args : Ruleargs) =
      jshowinfo.jshow_info_rule_arg(seq, goalinfo, testres, devinfo, args) }
}
