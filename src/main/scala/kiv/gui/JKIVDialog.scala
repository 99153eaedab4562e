/*
 * Default dialog: events are offered to TheEventQueue, commands are taken from TheCommandQueue,
 * and node and line records are rendered as text lines through lformat.
 */
package kiv.gui

import java.util

import kiv.communication._
import kiv.printer.Prettyprint.lformat

import scala.annotation.tailrec
import scala.reflect.ClassTag

object JKIVDialog extends JKIVDialogInterface {
  def jkiv_send_scala(ev: Event): Unit = {
    TheEventQueue.offer(ev)
  }

  def jkiv_wait_for_command[T >: Null <: WaitableCommand]()(implicit t: ClassTag[T]): T = {
    TheCommandQueue.wait[T]()
  }

  // retries until the receive is not interrupted
  @tailrec
  def jkiv_read_command(): Command = {
    try {
      TheCommandQueue.recv
    } catch {
      // Interrupts are swallowed here, so callers never see InterruptedException from this
      // receive.
      case _: InterruptedException => jkiv_read_command()
    }
  }

  /**
   * The first two fields have no space between them, and the third slot is always the empty
   * string.
   */
  def ppnode(node: NodeData) = lformat("~A~A ~A ~A ~A ~A ~A ~A \"~A\"~%",
    node.typ, node.nodeno, "", node.x, node.y, node.w, node.h, node.color, node.comment)
  def ppnodes(ar: util.List[NodeData]) = {
    // Appends one formatted line per element in list order; an empty list yields the empty string.
    val len = ar.size
    var res = ""
    var i = 0
    while (i < len) {
      res = res + ppnode(ar.get(i))
      i += 1
    }
    res
  }
  /**
   * The line starts with L when arrowp is set, otherwise l, and its quoted comment slot is always
   * empty.
   */
  def ppline(line: LineData) = lformat("~A~A ~A ~A ~A ~A ~A ~A \"~A\"~%",
    if (line.arrowp) "L" else "l", line.src_no, line.trg_no, line.src_x, line.src_y, line.trg_x, line.trg_y, line.color, "")
  def pplines(ar: util.List[LineData]) = {
    val len = ar.size
    var res = ""
    var i = 0
    while (i < len) {
      res = res + ppline(ar.get(i))
      i += 1
    }
    res
  }
}

// vim:shiftwidth=2:tabstop=2:expandtab
