package kiv.communication

/**
 * Everything the GUI sends to the prover through KIVSystem.sendKIV is a Command; it is queued in
 * TheCommandQueue and read by the prover's thread.
 */
trait Command

/**
 * A command the prover's loop inside a project runs: apply performs it on the prover state and
 * returns the new state.
 */
trait CosiCommand extends Command {
  def apply(kiv: KIVInterface): KIVInterface
}

/**
 * A command the top level (project selection) loop runs.
 */
trait ToplevelCommand extends Command {
  def apply(kiv: KIVInterface): KIVInterface
}

/**
 * An answer of the GUI to a dialog; the prover waits for one with TheCommandQueue.wait.
 */
trait WaitableCommand extends Command

/**
 * A command that may also run while a subproof is open.
 */
trait SubproofCommand extends Command

/**
 * The heuristics information of an extra lemma base as commands carry it.
 */
trait IExtralemmabase
