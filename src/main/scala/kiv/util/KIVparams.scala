/*
 * Shared settings as constants in one singleton object: first a few integer limits and defaults,
 * then string constants. Other code reads them by name through KIVparams, so changing a value here
 * changes it for every user.
 */
package kiv.util

object KIVparams {

  /**
   * These are plain Int vals in a Scala object, so they are set once, when KIVparams is first
   * accessed, and never change at run time.
   */
  val param_no_of_backtrackpoints = 20
  val param_default_line_width = 70
  val param_default_minimal_distance = 5
  val max_items_per_window = 300
  /**
   * Each string below differs from every other one, so no two names share a value. Capitalization
   * is not uniform ("Apply rule", "Enable Heuristics", "Exit to PPL" versus "continue" or "save
   * lemmas"). Editing any character, case included, produces a different string value.
   */
  val param_add_global_heuinfo = "add global heuinfo"
  val param_apply_rule = "Apply rule"
  val param_change_lemmas = "load changed lemmas"
  val param_cntex_backtrace = "backtrace"
  val param_cntex_continue_info = "continue info"
  val param_cntex_verify_info = "verify info"
  val param_continue = "continue"
  val param_control_options = "options"
  val param_counter_example = "counter example"
  val param_counter_example_fast = "counter example fast"
  val param_delete_lemmas = "delete lemmas"
  val param_discard_all_units = "discard all units"
  val param_enable_heuristics = "Enable Heuristics"
  val param_end_subproof = "end subproof"
  val param_enter_locked_state_all = "enter locked state all"
  val param_enter_proved_state_all = "enter proved state all"
  val param_eval_counter_example = "eval counter example"
  val param_exit_to_ppl = "Exit to PPL"
  val param_exit_verify = "exit counterexample verification"
  val param_file_save = "save lemmas"
  val param_goal_again = "again"
  val param_goal_show_tree = "show tree"
  val param_heuristics = "heuristics"
  val param_init_verify = "init counterexample verification"
  val param_leave_proved_state_all = "leave proved state all"
  val param_make_lemma = "make lemma"
  val param_project_exit_to_ppl = "Project Exit to PPL"
  val param_proof_begin = "begin proof"
  val param_proof_continue = "continue proof"
  val param_proof_discard = "discard proof"
  val param_proof_update = "update lemma"
  val param_prove_some = "prove some lemmas"
  val param_prove_some_state = "Prove some state"
  val param_prune_tree = "prune tree"
  val param_replay_all_proofs = "Replay all proofs"
  val param_replay_proof = "Replay proof"
  val param_replay_proofs = "Replay proofs"
  val param_replay_some_state = "Replay some state"
  val param_reuse_invalid_proofs = "Reuse invalid proofs"
  val param_reuse_proof = "Reuse proof"
  val param_set_switchwindowsflag = "set switchwindowsflag"
  val param_subproof = "subproof"
  val param_theorems_load_new = "load new lemmas"
  val param_work_on_unit = "work on unit"
  val param_enter_proved_state_current = "enter proved state current"

}
