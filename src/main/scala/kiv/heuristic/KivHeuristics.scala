/*
 * Builds the prover's table of heuristics as a list of named entries. Each entry pairs a display
 * name with an init function that prepares the Devinfo state and a step function that takes a goal
 * sequent, its Goalinfo and the state, and returns the updated state. The one method gathers these
 * functions from many heuristic modules, including proof replay and the SMT functions, and gives
 * them all one shared type. Nothing is cached or stored here: each call builds the list anew, and
 * any state the heuristics need travels in the Devinfo they receive.
 */
package kiv.heuristic

import kiv.command.Heuristic._
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Seq}
import kiv.proofreuse.Replay._

/**
 * The object only serves as a namespace. The wildcard imports inside it bring each heuristic
 * module's functions into scope so the table can name them unqualified. The SMT import instead
 * picks out exactly three functions by name.
 */
object KivHeuristics {

  import PatternHeuristic._
  import SymbolicExecution._
  import ExecuteLoop._
  import StructuralInduction._
  import PLSimplifier._
  import Induction._
  import Unfold._
  import Conditional._
  import Calls._
  import CntexSwitchGoal._
  import SwitchGoal._
  import Loops._
  import Cut._
  import CaseDistinction._
  import Elimination._
  import ContractExecute._
  import ConstructorCut._
  import Rewrite._
  import PLUnfold._
  import StrongWeakening._
  import Quantifier._
  import Lemmas._
  import ApplyInduction._
  import VDInduction._
  import PropHeuristics._
  import Subproof._
  import TLheuristics._
  import RgCaseDistinctionHeuristic._
  import RgWeakeningHeuristic._
  import Annotation._
  import AtomicHeuristic._
  import TLPrestep._
  import InsertProgramLemma._
  import kiv.smt.SMTFcts.{h_smt, h_smt_100ms, h_smt_500ms}

  /**
   * Each trailing underscore turns a method into a function value of the tuple's declared type, so
   * a new heuristic must offer an init of type Devinfo => Devinfo and a step of type (Seq,
   * Goalinfo, Devinfo) => Devinfo. Several entries share one init. The three unfold variants share
   * init_h_unfold. Cut, weak cut and nonsplitting cut share init_h_cut. The three apply-ind
   * entries share init_h_apply_ind. Both "apply VD induction" and "proof lemma" use
   * init_h_apply_vdinduction. Changing one of these inits therefore affects every entry that names
   * it.
   */
  def cosi_heuristics(): List[(String, Devinfo => Devinfo, (Seq, Goalinfo, Devinfo) => Devinfo)] = List(
    ("use patterns", init_h_pattern_specific _, h_pattern_specific _),
    ("module specific", modulespecificheu.init_h_module_specific _, modulespecificheu.h_module_specific _),
    ("symbolic execution", no_heu_init _, h_symbolic_execution _),
    ("execute loop", no_heu_init _, h_execute_loop _),
    ("exec loop", no_heu_init _, h_exec_loop _),
    ("structural induction", no_heu_init _, h_structural_induction _),
    ("Replay", no_heu_init _, h_replay_proof _),
    ("induction", no_heu_init _, h_induction _),
    ("simplifier", no_heu_init _, h_pl_simplifier _),
    ("strong simplifier", no_heu_init _, h_strong_pl_simplifier _),
    ("elimination", no_heu_init _, h_elimination _),
    ("module specific", modulespecificheu.init_h_module_specific _, modulespecificheu.h_module_specific _),
    ("var elimination", no_heu_init _, h_elimination_var _),
    ("contract and execute", no_heu_init _, h_contract_execute _),
    ("unfold", init_h_unfold _, h_unfold _),
    ("strong unfold", init_h_unfold _, h_strong_unfold _),
    ("weak unfold", init_h_unfold _, h_weak_unfold _),
    ("calls concrete", init_h_calls_concrete _, h_calls_concrete _),
    ("calls nonrecursive", init_h_calls_nonrecursive _, h_calls_nonrecursive _),
    ("calls nonrec nowhile", init_h_calls_nonrecursive_nowhile _, h_calls_nonrecursive_nowhile _),
    ("calls flat", init_h_calls_flat _, h_calls_flat _),
    ("bounded calls", no_heu_init _, h_calls_bounded _),
    ("split", no_heu_init _, h_split _),
    ("conditional", no_heu_init _, h_conditional _),
    ("conditional right split", no_heu_init _, h_conditional_r_split _),
    ("conditional left split", no_heu_init _, h_conditional_l_split _),
    ("make lemma + continue", no_heu_init _, h_make_lemma_and_save _),
    ("batch mode", init_h_switch_goal _, h_switch_goal _),
    ("cntex batch mode", init_h_switch_goal_cntex _, h_switch_goal_cntex _),
    ("omega", no_heu_init _, h_omega _),
    ("loop exit", no_heu_init _, h_loop_exit _),
    ("unwind", no_heu_init _, h_unwind _),
    ("if-then-else split", no_heu_init _, h_ite_split _),
    ("pl case distinction", no_heu_init _, h_pl_cased _),
    ("strong pl case distinction", no_heu_init _, h_pl_cased_strong _),
    ("dl case distinction", no_heu_init _, h_dl_cased _),
    ("cut", init_h_cut _, h_cut _),
    ("constructor cut", init_h_constructor_cut _, h_constructor_cut _),
    ("expand tuples", init_h_expand_tuples _, h_expand_tuples _),
    ("PLUnfold", no_heu_init _, h_plunfold _),
    ("strong weakening", no_heu_init _, h_strong_weakening _),
    ("rewrite", init_h_rewrite _, h_rewrite _),
    ("give value", no_heu_init _, h_give_goalvalue _),
    ("weak cut", init_h_cut _, h_weak_cut _),
    ("nonsplitting cut", init_h_cut _, h_nonsplitting_cut _),
    ("axiom cut", init_h_axiom_cut _, h_axiom_cut _),
    ("Quantifier closing", init_h_quantor _, h_quantor_closing _),
    ("Quantifier", init_h_quantor _, h_quantor _),
    ("lemma closing", init_h_lemma _, h_lemma_closing _),
    ("apply ind once", init_h_apply_ind _, h_apply_ind_once _),
    ("apply VD induction", init_h_apply_vdinduction _, h_apply_vdinduction _),
    ("proof lemma", init_h_apply_vdinduction _, h_apply_proof_lemma _),
    ("apply ind", init_h_apply_ind _, h_apply_ind _),
    ("apply ind closing", init_h_apply_ind _, h_apply_ind_closing _),
    ("close axiom", no_heu_init _, h_close_axiom _),
    ("prop nonsplit rotate", no_heu_init _, h_rotate_propnonsplit _),
    ("prop split rotate", no_heu_init _, h_rotate_propsplit _),
    ("quant discard", no_heu_init _, h_quantdiscard _),
    ("quant split", no_heu_init _, h_quantsplit _),
    ("quant inst", no_heu_init _, h_quantinst _),
    ("axiom", no_heu_init _, h_axiom _),
    ("prop simplification", no_heu_init _, h_prop_simplification _),
    ("subst equation", no_heu_init _, h_subst_equation _),
    ("prop split", no_heu_init _, h_prop_split _),
    ("smart basic case distinction", no_heu_init _, h_basic_smart_case_distinction _),
    ("discard quantifier", no_heu_init _, h_anyquantdiscard _),
    ("subproof", no_heu_init _, h_subproof _),
    ("wrong goal", no_heu_init _, h_wrong_goal _),
    ("tl atomic call", no_heu_init _, h_tl_atomic_call _),
    ("tl step", no_heu_init _, h_tl_step _),
    ("tl switch", no_heu_init _, h_tl_switch _),
    ("tl step nosplit", no_heu_init _, h_tl_step_nosplit _),
    ("tl nosplit", no_heu_init _, h_tl_nostep_nosplit _),
    ("tl split", no_heu_init _, h_tl_nostep_split _),
    ("tl step split", no_heu_init _, h_tl_step_split _),
    ("tl unwind", no_heu_init _, h_tl_unwind _),
    ("tl prefix cut", no_heu_init _, h_tl_prefix_cut _),
    ("tl extract vars", no_heu_init _, h_tl_extractvars _),
    ("rg weakening", no_heu_init _, h_rg_weakening _),
    ("rg case distinction", no_heu_init _, h_rg_case_distinction _),
    ("annotation", no_heu_init _, h_annotation _),
    ("apply program lemma", no_heu_init _, insert_program_lemma_heu _),
    ("smt", no_heu_init _, h_smt _),
    ("smt (100ms)", no_heu_init _, h_smt_100ms _),
    ("smt (500ms)", no_heu_init _, h_smt_500ms _))
}
