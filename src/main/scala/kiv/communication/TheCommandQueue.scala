package kiv.communication

import java.util.concurrent.LinkedBlockingQueue

import scala.reflect.ClassTag

/**
 * The commands from the GUI to the prover. The GUI thread puts (KIVSystem.sendKIV), the prover's
 * thread takes; both recv and wait throw InterruptedException when the prover's thread is
 * interrupted (stop button).
 */
object TheCommandQueue {
  private val queue = new LinkedBlockingQueue[Command]()

  def send(command: Command): Unit = queue.put(command)

  /**
   * The next command, blocking until one arrives.
   */
  def recv: Command = queue.take()

  /** whether a command waits to be read */
  def pending: Boolean = !queue.isEmpty

  /**
   * Blocks until the answer of type T arrives. Text lines of the older dialogs (OldCommand) are
   * turned into the answer they stand for; other commands arriving meanwhile are dropped, since
   * the prover cannot run them while a dialog is open.
   */
  def wait[T <: WaitableCommand]()(implicit t: ClassTag[T]): T = {
    var res: Option[T] = None
    while (res.isEmpty) {
      val command = queue.take()
      res = command match {
        case c: T => Some(c)
        case OldCommand(line) =>
          DialogAnswers.fromLine(line) match {
            case Some(c: T) => Some(c)
            case _ =>
              Console.err.println("Ignored \"" + line + "\" while waiting for a dialog answer")
              None
          }
        case c =>
          Console.err.println("Ignored " + c + " while waiting for a dialog answer")
          None
      }
    }
    res.get
  }
}
