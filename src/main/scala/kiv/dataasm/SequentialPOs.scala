package kiv.dataasm

import kiv.expr._
import kiv.expr.variables.get_new_static_vars_if_needed_spvars
import kiv.proof.Seq
import kiv.signature.globalsig
import kiv.spec.CrashSpecification

/** Helpers for the proof obligations of the sequential parts of data ASMs. */
object SequentialPOs {

  /** The full crash condition with the crash domain, read in the state before the crash. */
  def getCrashWithDomain(crashspec: CrashSpecification): Expr = crashspec.getCrashWithDomain

  /**
   * The sequent with its flexible variables replaced by static variables that do not clash with
   * the specification variables (bound ones too); true antecedents and false succedents are dropped, conjunctions
   * in the antecedent split.
   */
  def static_seq_specvars(seq: Seq, specvars: List[Xov]): Seq = {
    val forbs = seq.allvars
    val vars = forbs filter (_.flexiblep)
    val static_vars = get_new_static_vars_if_needed_spvars(vars, specvars, forbs)
    val clearedant = seq.ant.filter(e => e != globalsig.true_op).flatMap(_.split_conjunction)
    val clearedsuc = seq.suc.filter(e => e != globalsig.false_op)
    Seq(clearedant.map(_.replace(vars, static_vars, true)), clearedsuc.map(_.replace(vars, static_vars, true)))
  }
}
