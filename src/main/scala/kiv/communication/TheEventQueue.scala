package kiv.communication

import java.util.concurrent.LinkedBlockingQueue

/**
 * The events from the prover to the GUI. The prover's thread offers, KIVSystem.run takes them and
 * applies them on the Swing thread in the order they were sent.
 */
object TheEventQueue {
  private val queue = new LinkedBlockingQueue[Event]()

  def offer(ev: Event): Unit = queue.put(ev)

  /** ev is a tree (or an update of one) that a whole tree of the same window waiting behind it repaints */
  def superseded(ev: Event): Boolean = ev match {
    case ProofTreeEvent(td) => !td.wait &&
      queue.toArray.exists { case ProofTreeEvent(t) => t.treeid == td.treeid && t.allcolors != null case _ => false }
    case _ => false
  }

  /**
   * The next event, blocking until one arrives.
   */
  @throws[InterruptedException]
  def take(): Event = queue.take()
}
