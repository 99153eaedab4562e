package kiv.command

import kiv.util.KIVparams

/**
 * The command table of the prover state (Devinfo.devinfocommands): each command name, as
 * KIVparams, the unit popups (project/popuptests) and the GUI lines (gui/parsedialogline) give it,
 * with its body run interactively and with a parameter. Unit commands without a parameter work on
 * the current unit.
 */
object devcommands {
  val all_devcommands: List[Devcommand] = List(
    Devcommand(KIVparams.param_cntex_backtrace, _.devinput_backtrace, (p, d) => d.devinput_backtrace_arg(p)),
    Devcommand(KIVparams.param_cntex_continue_info, _.devinput_cntex_continue_info, (p, d) => d.devinput_cntex_continue_info_arg(p)),
    Devcommand(KIVparams.param_continue, _.devinput_continue, (p, d) => d.devinput_continue_arg(p)),
    Devcommand(KIVparams.param_control_options, _.devinput_options, (p, d) => d.devinput_options_arg(p)),
    Devcommand(KIVparams.param_counter_example, _.devinput_counter_example, (p, d) => d.devinput_counter_example_arg(p)),
    Devcommand(KIVparams.param_counter_example_fast, _.devinput_counter_example_fast, (p, d) => d.devinput_counter_example_fast_arg(p)),
    Devcommand(KIVparams.param_eval_counter_example, _.devinput_eval_counter_example, (p, d) => d.devinput_eval_counter_example_arg(p)),
    Devcommand(KIVparams.param_discard_all_units, _.devinput_discard_all_units, (p, d) => d.devinput_discard_all_units_arg(p)),
    Devcommand(KIVparams.param_enable_heuristics, _.devinput_enable_heuristics, (p, d) => d.devinput_enable_heuristics_arg(p)),
    Devcommand("Disable Heuristics", _.devinput_disable_heuristics, (p, d) => d.devinput_disable_heuristics_arg(p)),
    Devcommand(KIVparams.param_end_subproof, _.devinput_end_subproof, (p, d) => d.devinput_end_subproof_arg(p)),
    Devcommand(KIVparams.param_enter_locked_state_all, _.devinput_enter_locked_state_all, (p, d) => d.devinput_enter_locked_state_all_arg(p)),
    Devcommand(KIVparams.param_enter_proved_state_all, _.devinput_enter_proved_state_all, (p, d) => d.devinput_enter_proved_state_all_arg(p)),
    Devcommand(KIVparams.param_enter_proved_state_current, _.devinput_enter_proved_state_current, (p, d) => d.devinput_enter_proved_state_current_arg(p)),
    Devcommand(KIVparams.param_leave_proved_state_all, _.devinput_leave_proved_state_all, (p, d) => d.devinput_leave_proved_state_all_arg(p)),
    Devcommand(KIVparams.param_exit_to_ppl, _.devinput_exit_all, (p, d) => d.devinput_exit_all_arg(p)),
    Devcommand(KIVparams.param_project_exit_to_ppl, _.devinput_exit_davinci, (p, d) => d.devinput_exit_davinci_arg(p)),
    Devcommand(KIVparams.param_goal_again, _.devinput_again, (p, d) => d.devinput_again_arg(p)),
    Devcommand(KIVparams.param_prune_tree, _.devinput_prune_tree, (p, d) => d.devinput_prune_tree_arg(p)),
    Devcommand(KIVparams.param_set_switchwindowsflag, _.devinput_set_switchwindowsflag, (p, d) => d.devinput_set_switchwindowsflag_arg(p)),
    Devcommand(KIVparams.param_work_on_unit, _.devinput_work_on_unit, (p, d) => d.devinput_work_on_unit_arg(p)),
    Devcommand("add theorem unit", _.devinput_add_theorem_unit, (p, d) => d.devinput_add_theorem_unit_arg(p)),
    Devcommand("create html unit", _.devinput_create_html_unit, (p, d) => d.devinput_create_html_unit_arg(p)),
    Devcommand("create html unit (including proofs)", _.devinput_create_html_unit_with_proofs, (p, d) => d.devinput_create_html_unit_with_proofs_arg(p)),
    Devcommand("insert speclemma unit", _.devinput_insert_speclemma_unit, (p, d) => d.devinput_insert_speclemma_unit_arg(p)),
    Devcommand("view unit", _.devinput_view_unit, (p, d) => d.devinput_view_unit_arg(p)),
    Devcommand("Project Copy Spec", _.devinput_copy_spec, (p, d) => d.devinput_copy_spec_arg(p)),
    Devcommand("view unit window", _.devinput_view_unit_window, (p, d) => d.devinput_view_unit_window_arg(p)),
    Devcommand("reload specstuff", _.devinput_reload_specstuff, (p, d) => d.devinput_reload_specstuff_arg(p)),
    Devcommand("reload configs", _.devinput_reload_configs, (p, d) => d.devinput_reload_configs_arg(p)),
    Devcommand("enter locked state unit", d => d.devinput_enter_locked_state_arg(Unitnamescmdparam(List(d.devinfocurrentunit))), (p, d) => d.devinput_enter_locked_state_arg(p)),
    Devcommand("enter proved state unit", d => d.devinput_enter_proved_state_arg(Unitnamescmdparam(List(d.devinfocurrentunit))), (p, d) => d.devinput_enter_proved_state_arg(p)),
    Devcommand("leave proved state unit", d => d.devinput_leave_proved_state_arg(Unitnamescmdparam(List(d.devinfocurrentunit))), (p, d) => d.devinput_leave_proved_state_arg(p)),
    Devcommand("rename unit", d => d.devinput_rename_unit_arg(Unitnamecmdparam(d.devinfocurrentunit)), (p, d) => d.devinput_rename_unit_arg(p)),
    Devcommand("uninstall unit", d => d.devinput_uninstall_unit_arg(Unitnamecmdparam(d.devinfocurrentunit)), (p, d) => d.devinput_uninstall_unit_arg(p)),
    Devcommand(KIVparams.param_proof_discard, d => d.devinput_discard_proof_unit_arg(Unitnamecmdparam(d.devinfocurrentunit)), (p, d) => d.devinput_discard_proof_unit_arg(p))
  )
}
