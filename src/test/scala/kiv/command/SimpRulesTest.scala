package kiv.command

import kiv.command.CommandparamConstrs._
import kiv.kivstate.ExampleProject
import kiv.rule.{Emptyarg, Notestres}
import org.junit.Assert._
import org.junit.Test

/* A theorem added to the local simplifier rules (theorem popup) is used by the simplifier of the next proof. */
class SimpRulesTest {
  @Test def addedSimplifierRuleIsUsedByTheNextProof(): Unit = {
    val d1 = ExampleProject.natAddTheorems()
    val simp = mkapplyrulecmdparam(false, "simplifier", Emptyarg, "Interactive", Notestres)
    // a local simplifier rule is used in the unit's own proofs (a global one in the units above it)
    val d2 = d1.devinput_add_local_simplifier_rule_arg(mknamescmdparam(List("zero-add")))
    assertTrue(d2.devinfobase.thelemmas.get_lemma("zero-add").is_localsimprule)
    val d3 = d2.devinput_begin_proof_arg(Beginproofcmdparam("add-inst", false, false, false)).devinput_apply_rule_arg(simp)
    assertEquals(0, d3.devinfosysinfo.sysopengoals)
  }

  /* add-zero-fwd (⊦ m + n = 0 → m = 0) marked as a local forward rule lets the simplifier close fwd-use;
   * unmarked, the next proof stays open; a new theorem with the local forward flag closes it again. */
  @Test def forwardRuleIsUsedUntilUnmarked(): Unit = {
    kiv.kivstate.RecordingDialog.install()
    val simp = mkapplyrulecmdparam(false, "simplifier", Emptyarg, "Interactive", Notestres)
    val names = mknamescmdparam(List("add-zero-fwd"))
    val d1 = ExampleProject.natAddTheorems().devinput_add_local_forward_rule_arg(names)
    // the marked theorem is locked until the base is saved
    val locked = () => kiv.lemmabase.basicfuns.loadlockedlemmas_til_ok(d1.devinfobase.lemmadir)
    assertEquals(List("add-zero-fwd"), locked())
    d1.execute_interactive_command("File Save")
    assertEquals(Nil, locked())
    val proof = (d: kiv.kivstate.Devinfo) => d.devinput_begin_proof_arg(Beginproofcmdparam("fwd-use", false, false, false)).devinput_apply_rule_arg(simp)
    val d2 = proof(d1)
    assertEquals(0, d2.devinfosysinfo.sysopengoals)
    val d3 = d2.devinput_drop_proof_ask.devinput_delete_from_local_forward_rules_arg(names)
    assertEquals(1, proof(d3).devinfosysinfo.sysopengoals)
    // the same theorem typed into the theorem window with its local forward flag ticked
    val created = kiv.kivstate.RecordingDialog.line("Create Theorem \"<name>\" \"fwd2\" \"⊦ m + n = 0 → m = 0\" \"\" \"localforward,\"")._2
    assertEquals(0, proof(d3.devinput_new_theorem_arg(created)).devinfosysinfo.sysopengoals)
  }

  /* add-zero-fwd (⊦ m + n = 0 → m = 0) marked as a local cut rule: the weak cut heuristic of the next proof of
   * fwd-use cuts with its formula (its atom m + n = 0 occurs there); unmarked, the heuristic finds nothing to cut. */
  @Test def cutRuleIsUsedByTheCutHeuristicUntilUnmarked(): Unit = {
    kiv.kivstate.RecordingDialog.install()
    val names = mknamescmdparam(List("add-zero-fwd"))
    val d1 = ExampleProject.natAddTheorems().devinput_add_local_cut_rule_arg(names)
    assertTrue(d1.devinfobase.thelemmas.get_lemma("add-zero-fwd").is_localcutrule)
    val proof = (d: kiv.kivstate.Devinfo) => d.devinput_begin_proof_arg(Beginproofcmdparam("fwd-use", false, false, false))
      .devinput_select_heuristics_arg(Namescmdparam(List("weak cut"))).apply_heuristics_once
    val d2 = proof(d1).get
    // the case with the formula on the left is closed at once; the other keeps it on the right
    val rule = d1.devinfobase.thelemmas.get_lemma("add-zero-fwd").thelemma.seq_to_fma
    assertEquals(List(rule), d2.get_unitinfo.unitinfoctree.prems.map(_.suc.fmalist1.last))
    val d3 = d2.devinput_drop_proof_ask.devinput_delete_from_local_cut_rules_arg(names)
    assertEquals(None, proof(d3))
  }

  /* Analyze as Simplifier Rule (theorem popup) tells for which kinds of simplifier rule each theorem is good. */
  @Test def analyzeAsSimplifierRule(): Unit = {
    val dia = kiv.kivstate.RecordingDialog.install()
    val d = ExampleProject.natAddTheorems()
    dia.events = Nil
    kiv.communication.AnalyzeTheoremsCommand(List("zero-add", "add-zero-fwd"))(d)
    assertEquals(List("Each theorem with the kinds of simplifier rule it is good as:\n\nzero-add: simplifier rule, rewrite rule\n" +
      "add-zero-fwd: no simplifier rule\n"), dia.events.collect { case kiv.communication.WriteDisplayEvent(_, text) => text })
  }
}
