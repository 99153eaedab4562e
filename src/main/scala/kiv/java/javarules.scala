// Placeholder: the content of these rules is not part of the tree; each is never applicable (see README).
package kiv.java

import kiv.basic.Usererror
import kiv.expr.PExpr
import kiv.prog.Prog
import kiv.rule.{Anyrule, notapplicable}
import kiv.rule.notapplicable.test_arg

/**
 * Every *_test_arg in these objects is bound to the one value notapplicable.test_arg, so all the
 * rules built from them share a single applicability test.
 */
object normalize { val jsimplify_test_arg = test_arg }
/**
 * The three call tests are only different names for the same value; giving one rule its own test
 * means changing its definition here, and all_java_rules then picks it up through that name.
 */
object calls { val jcall_test_arg = test_arg; val jcall_select_test_arg = test_arg; val jqualconstrcall_test_arg = test_arg }
object blocks { val jblock_test_arg = test_arg; val jlabel_test_arg = test_arg }
object flatten { val jflatten_one_test_arg = test_arg }
/**
 * literalize holds nine tests, including jflatten_conflict_test_arg, which all_java_rules names
 * "jflatten conflict" even though flatten holds only jflatten_one_test_arg.
 */
object literalize {
  val jflatten_conflict_test_arg = test_arg; val jliteralize_test_arg = test_arg; val jautoboxing_test_arg = test_arg
  val junchecked_test_arg = test_arg; val jcondexpr_test_arg = test_arg; val jexbin_test_arg = test_arg
  val jcondbin_test_arg = test_arg; val jincdec_test_arg = test_arg; val jcompassign_test_arg = test_arg
}
object assign { val jassign_test_arg = test_arg; val jasg_intro_test_arg = test_arg; val jasg_rename_test_arg = test_arg }
object field { val jfield_test_arg = test_arg; val jsfield_test_arg = test_arg; val jsifield_test_arg = test_arg }
object array { val jarray_test_arg = test_arg; val jnewarray_test_arg = test_arg; val jarrayinit_test_arg = test_arg }
object conditional { val jif_test_arg = test_arg }
object whileloop { val jwhile_test_arg = test_arg; val jwhile_invariant_test_arg = test_arg; val jdo_test_arg = test_arg }
object forloop {
  val jfor_invariant_test_arg = test_arg; val jfor_test_arg = test_arg; val jforinit_test_arg = test_arg
  val jenhancedfor_test_arg = test_arg
}
object jswitchstm { val jswitch_test_arg = test_arg }
object jump {
  val jreturn_test_arg = test_arg; val jcatcher_test_arg = test_arg; val jthrow_test_arg = test_arg
  val jthrowit_test_arg = test_arg; val jbreak_test_arg = test_arg
}
object jnew { val jnew_test_arg = test_arg }
object cast { val jcast_test_arg = test_arg; val jinstanceof_test_arg = test_arg }
object trystm { val jtry_test_arg = test_arg; val jfinally_test_arg = test_arg; val jendfinally_test_arg = test_arg }
object static { val jstatic_test_arg = test_arg; val jendstatic_test_arg = test_arg }

/**
 * lemmas is the only object here that also takes notapplicable's test, rule, rule_arg and update,
 * and none of its members appears in all_java_rules.
 */
object lemmas {
  val jinsert_lemma_test = notapplicable.test; val jinsert_lemma_rule = notapplicable.rule
  val jinsert_lemma_test_arg = test_arg; val jinsert_lemma_rule_arg = notapplicable.rule_arg
  val update_jinsert_lemma = notapplicable.update
  /**
   * jcallparamexprs throws a Usererror for every prog and never builds a list.
   */
  def jcallparamexprs(prog: Prog): List[PExpr] = throw Usererror(List("jcallparamexprs is not part of this build"))
}

/**
 * jshowinfo takes the same notapplicable members as lemmas except update, and is likewise left out
 * of all_java_rules.
 */
object jshowinfo {
  val jshow_info_test = notapplicable.test; val jshow_info_rule = notapplicable.rule
  val jshow_info_test_arg = test_arg; val jshow_info_rule_arg = notapplicable.rule_arg
}

/**
 * all_java_rules keeps its 47 entries in list order, not in the order the objects above are
 * declared; "jwhile-invariant" and "jfor-invariant", for example, come before "jdo".
 */
object javarules {
  /**
   * Each (name, test) pair goes through notapplicable.rulewrapper, which turns it into an Anyrule.
   * The string becomes the rule's name and may hold spaces or hyphens, as in "jcall select" or
   * "jfor-invariant". No name appears twice, so a rule added here should get a new name.
   */
  val all_java_rules: List[Anyrule] = List(
    ("jsimplify", normalize.jsimplify_test_arg), ("jcall", calls.jcall_test_arg), ("jcall select", calls.jcall_select_test_arg),
    ("jblock", blocks.jblock_test_arg), ("jflatten one", flatten.jflatten_one_test_arg),
    ("jflatten conflict", literalize.jflatten_conflict_test_arg), ("jassign", assign.jassign_test_arg),
    ("jassign intro", assign.jasg_intro_test_arg), ("jassign rename", assign.jasg_rename_test_arg),
    ("jfield", field.jfield_test_arg), ("jsfield", field.jsfield_test_arg), ("jsifield", field.jsifield_test_arg),
    ("jarray", array.jarray_test_arg), ("jliteralize", literalize.jliteralize_test_arg),
    ("jautoboxing", literalize.jautoboxing_test_arg), ("junchecked", literalize.junchecked_test_arg),
    ("jif", conditional.jif_test_arg), ("jwhile", whileloop.jwhile_test_arg),
    ("jwhile-invariant", whileloop.jwhile_invariant_test_arg), ("jfor-invariant", forloop.jfor_invariant_test_arg),
    ("jdo", whileloop.jdo_test_arg), ("jfor", forloop.jfor_test_arg), ("jforinit", forloop.jforinit_test_arg),
    ("jenhancedfor", forloop.jenhancedfor_test_arg), ("jswitch", jswitchstm.jswitch_test_arg),
    ("jreturn", jump.jreturn_test_arg), ("jcatcher", jump.jcatcher_test_arg),
    ("jQualifiedConstrCall", calls.jqualconstrcall_test_arg), ("jnew", jnew.jnew_test_arg),
    ("jnewarray", array.jnewarray_test_arg), ("jarrayinit", array.jarrayinit_test_arg),
    ("jcast", cast.jcast_test_arg), ("jinstanceof", cast.jinstanceof_test_arg),
    ("jcondexpr", literalize.jcondexpr_test_arg), ("jexbin", literalize.jexbin_test_arg),
    ("jcondbin", literalize.jcondbin_test_arg), ("jincdec", literalize.jincdec_test_arg),
    ("jcompassign", literalize.jcompassign_test_arg), ("jthrow", jump.jthrow_test_arg), ("jthrowit", jump.jthrowit_test_arg),
    ("jtry", trystm.jtry_test_arg), ("jfinally", trystm.jfinally_test_arg), ("jendfinally", trystm.jendfinally_test_arg),
    ("jlabel", blocks.jlabel_test_arg), ("jbreak", jump.jbreak_test_arg),
    ("jstatic", static.jstatic_test_arg), ("jendstatic", static.jendstatic_test_arg)
  ).map(p => notapplicable.rulewrapper(p._1, p._2))
}
