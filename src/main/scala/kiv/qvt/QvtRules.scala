/*
 * Gathers the QVT proof rules into one list, so that callers can register them all with a single
 * call. Each entry is a RuleWrapper built from a rule name, a goal-type set holding only
 * Maingoaltype, and five functions. Those functions come from one of the objects qvtcalls,
 * qvtblocks, qvtboolean, qvtobject, qvtassign, qvtflatten or qvtiterators. The trailing underscore
 * turns each method into a function value.
 */
package kiv.qvt

import kiv.proof._
import kiv.rule._

import scala.collection.immutable.Set

/**
 * Holds no state; its only member builds the rule list on demand.
 */
object qvtrules
{

  /**
   * Being a def, each call constructs a new list of fourteen new RuleWrapper instances. The rule
   * name string is the first argument, so renaming a rule means editing that literal, including
   * the space in "qvtflatten one" and the hyphen in "qvtiterator-unwind".
   */
  def all_qvt_rules(): List[Anyrule] =
    // A rule's functions don't always live in the object its name suggests: qvtif takes them from
    // qvtboolean, and qvtlog takes them from qvtblocks. Keep the five functions of an entry from
    // the same object and in the same order as the other entries.
    List(
      new RuleWrapper("qvtcall", Set[Goaltype](Maingoaltype), qvtcalls.qvtcall_test _, qvtcalls.qvtcall_rule _,
        qvtcalls.qvtcall_test_arg _, qvtcalls.qvtcall_rule_arg _, qvtcalls.update_qvtcall _),
      new RuleWrapper("qvtblock", Set[Goaltype](Maingoaltype), qvtblocks.qvtblock_test _, qvtblocks.qvtblock_rule _,
        qvtblocks.qvtblock_test_arg _, qvtblocks.qvtblock_rule_arg _, qvtblocks.update_qvtblock _),
      new RuleWrapper("qvtif", Set[Goaltype](Maingoaltype), qvtboolean.qvtif_test _, qvtboolean.qvtif_rule _,
        qvtboolean.qvtif_test_arg _, qvtboolean.qvtif_rule_arg _, qvtboolean.update_qvtif _),
      new RuleWrapper("qvtlog", Set[Goaltype](Maingoaltype), qvtblocks.qvtlog_test _, qvtblocks.qvtlog_rule _,
        qvtblocks.qvtlog_test_arg _, qvtblocks.qvtlog_rule_arg _, qvtblocks.update_qvtlog _),
      new RuleWrapper("qvttrace", Set[Goaltype](Maingoaltype), qvtobject.qvttrace_test _, qvtobject.qvttrace_rule _,
        qvtobject.qvttrace_test_arg _, qvtobject.qvttrace_rule_arg _, qvtobject.update_qvttrace _),
      new RuleWrapper("qvtresolve", Set[Goaltype](Maingoaltype), qvtobject.qvtresolve_test _, qvtobject.qvtresolve_rule _,
        qvtobject.qvtresolve_test_arg _, qvtobject.qvtresolve_rule_arg _, qvtobject.update_qvtresolve _),
      new RuleWrapper("qvtobject", Set[Goaltype](Maingoaltype), qvtobject.qvtobject_test _, qvtobject.qvtobject_rule _,
        qvtobject.qvtobject_test_arg _, qvtobject.qvtobject_rule_arg _, qvtobject.update_qvtobject _),
      new RuleWrapper("qvtliteral", Set[Goaltype](Maingoaltype), qvtassign.qvtliteral_test _, qvtassign.qvtliteral_rule _,
        qvtassign.qvtliteral_test_arg _, qvtassign.qvtliteral_rule_arg _, qvtassign.update_qvtliteral _),
      new RuleWrapper("qvtassign", Set[Goaltype](Maingoaltype), qvtassign.qvtassign_test _, qvtassign.qvtassign_rule _,
        qvtassign.qvtassign_test_arg _, qvtassign.qvtassign_rule_arg _, qvtassign.update_qvtassign _),
      new RuleWrapper("qvtproperty", Set[Goaltype](Maingoaltype), qvtassign.qvtproperty_test _, qvtassign.qvtproperty_rule _,
        qvtassign.qvtproperty_test_arg _, qvtassign.qvtproperty_rule_arg _, qvtassign.update_qvtproperty _),
      new RuleWrapper("qvtboolean", Set[Goaltype](Maingoaltype), qvtboolean.qvtboolean_test _, qvtboolean.qvtboolean_rule _,
        qvtboolean.qvtboolean_test_arg _, qvtboolean.qvtboolean_rule_arg _, qvtboolean.update_qvtboolean _),
      new RuleWrapper("qvtflatten one", Set[Goaltype](Maingoaltype), qvtflatten.qvtflatten_one_test _, qvtflatten.qvtflatten_one_rule _,
        qvtflatten.qvtflatten_one_test_arg _, qvtflatten.qvtflatten_one_rule_arg _, qvtflatten.update_qvtflatten_one _),
      new RuleWrapper("qvtiterator2logic", Set[Goaltype](Maingoaltype), qvtiterators.qvtiterator2logic_test _, qvtiterators.qvtiterator2logic_rule _,
        qvtiterators.qvtiterator2logic_test_arg _, qvtiterators.qvtiterator2logic_rule_arg _, qvtiterators.update_qvtiterator2logic _),
      new RuleWrapper("qvtiterator-unwind", Set[Goaltype](Maingoaltype), qvtiterators.qvtiterator_unwind_test _, qvtiterators.qvtiterator_unwind_rule _,
        qvtiterators.qvtiterator_unwind_test_arg _, qvtiterators.qvtiterator_unwind_rule_arg _, qvtiterators.update_qvtiterator_unwind _)
    )
}
