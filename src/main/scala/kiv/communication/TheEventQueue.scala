package kiv.communication

import java.util.concurrent.LinkedBlockingQueue

/**
 * The events from the prover to the GUI. The prover's thread offers, KIVSystem.run takes them and
 * applies them on the Swing thread in the order they were sent.
 */
object TheEventQueue {
  private val queue = new LinkedBlockingQueue[Event]()

  def offer(ev: Event): Unit = queue.put(ev)

  /**
   * The next event, blocking until one arrives.
   */
  @throws[InterruptedException]
  def take(): Event = queue.take()
}
