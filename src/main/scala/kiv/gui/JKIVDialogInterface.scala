/*
 * Contract for the dialog channel: send an event, wait for a command of a requested type, or read
 * the next command.
 */
package kiv.gui

import kiv.communication._

import scala.annotation.tailrec
import scala.reflect.ClassTag


trait JKIVDialogInterface {
  def jkiv_send_scala(ev: Event): Unit

  def jkiv_wait_for_command[T >: Null <: WaitableCommand]()(implicit t: ClassTag[T]): T

  // retries until the wait is not interrupted
  @tailrec
  final def jkiv_wait_for_command_uninterrupted[T >: Null <: WaitableCommand]()(implicit t: ClassTag[T]): T = {
    try {
      jkiv_wait_for_command[T]()
    } catch {
      // Retrying is a self tail call, so repeated interrupts loop without growing the stack.
      case _: InterruptedException => jkiv_wait_for_command_uninterrupted[T]()
    }
  }

  def jkiv_read_command(): Command
}

// vim:shiftwidth=2:tabstop=2:expandtab
