package kiv.rule

import kiv.java
import kiv.proof._
import kiv.qvt._
import kiv.smt._
import kiv.tl._

/**
 * Fixed rule lists, built once when this object is first accessed.
 */
object kivrules {

  /**
   * Partial-correctness program rules, each named with a "dl " prefix and applicable to
   * Maingoaltype only. Unlike totaldlrules, there are no unwind or exit variants of while. This
   * list is not part of rules below.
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
   * Total-correctness counterparts of partialdlrules, named without the "dl " prefix, plus while
   * unwind and while exit rules on both sides. Every entry carries only Maingoaltype. This list is
   * not part of rules below either.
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
   * Every entry here applies to Maingoaltype only. AbortRight, AbortLeft, SkipRight and SkipLeft
   * are rule objects used as they are; the rest are looked up by name through RuleWrapper, so each
   * string must match a rule's name exactly.
   */
  val dlrules: List[Anyrule] =
        // Several loop forms (call, while, loop, proc) each come as left/right pairs; keep the
        // pairs together when adding a side.
        List(
          AbortRight, AbortLeft, SkipRight, SkipLeft,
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
   * Object vals are initialised top to bottom, so dlrules must stay above this val; moved below,
   * it would still be null here and the ++ would throw. The appended lists are likewise read once,
   * when kivrules is first touched.
   */
  val rules: List[Anyrule] =
        // The goal-type set after each name is part of the rule entry. Quantifier, weakening, cut
        // and lemma rules list all three goal types, expand, simplifier and induction omit
        // Basicgoaltype, and the VD induction and temporal-logic entries carry Maingoaltype only.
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
          RuleWrapper("insert elim lemma",Set(Maingoaltype,Sidegoaltype)),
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
	qvtrules.all_qvt_rules() ++ tlrules.all_tl_rules ++ 
	annotationRule.all_annotation_rules ++ WhenRule.all_when_rules ++ tltoplevel.tl_rulelist()

}
