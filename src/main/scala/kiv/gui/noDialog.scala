package kiv.gui

import kiv.communication._

import scala.reflect.ClassTag

/**
 * The dialog without a GUI (DialogFactory.enableNoDialog): messages go to the console, and a wait
 * for a dialog's answer gives null.
 */
object noDialog extends JKIVDialogInterface {
  def jkiv_send_scala(ev: Event): Unit = ev match {
    case WriteErrorEvent(text) => Console.err.println(text)
    case WriteDisplayEvent(title, text) => println(title + ":\n" + text)
    case WriteStatusEvent(text) => println(text)
    case _ =>
  }

  def jkiv_wait_for_command[T >: Null <: WaitableCommand]()(implicit t: ClassTag[T]): T = null

  def jkiv_read_command(): Command = TheCommandQueue.recv
}
