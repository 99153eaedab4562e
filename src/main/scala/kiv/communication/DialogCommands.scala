package kiv.communication

/*
 * The answers of the GUI's dialogs; the prover waits for them with TheCommandQueue.wait.
 */

/** The error window was acknowledged. */
case class ErrorOkCommand() extends WaitableCommand

/** The answer to a confirm window. */
sealed abstract class ConfirmCommand extends WaitableCommand
case class ConfirmYesCommand() extends ConfirmCommand
case class ConfirmNoCommand() extends ConfirmCommand
case class ConfirmCancelCommand() extends ConfirmCommand

/** An own or chosen input and the okay button pressed; None when cancelled. */
case class OwnchoiceDialogCommand[T](item: Option[(T, String)]) extends WaitableCommand

/** The chosen button (its text and index from 0) and the okay button pressed; None when cancelled. */
case class OnechoiceDialogCommand(item: Option[((String, Int), String)]) extends WaitableCommand

/** The chosen buttons (text and index from 0) and the okay button pressed; None when cancelled. */
case class MoreChoicesDialogCommand(items: Option[(List[(String, Int)], String)]) extends WaitableCommand

/** The heuristics selected in the heuristics window, in their order. */
case class WriteHeuristicResult(canceled: Boolean, names: List[String]) extends WaitableCommand

/** A node of the project graph, by its name (e.g. "name-spec"). */
case class Nodename(name: String)

/** The nodes chosen in the graph node choice dialog. */
case class NodechoiceResult(canceled: Boolean, selectedNodes: List[Nodename]) extends WaitableCommand

/** The item of the goal popup menu, counting from 0; None when the menu was closed. */
case class GoalPopupResult(index: Option[Int]) extends WaitableCommand

/** The edited sequent or formula; None when cancelled. */
case class EditSequentWindowResult[T](sequent: Option[T]) extends WaitableCommand

/**
 * The Java dialogs answer with text lines (KIVSystem.sendBack); this turns those lines into the
 * answers the prover waits for.
 */
object DialogAnswers {
  private def numbers(rest: String): List[Int] =
    rest.trim.split("\\s+").toList.filter(_ != "").map(_.toInt)

  /** Undoes the quoting of StringUtilities.formatStringForLisp: "a \"b\"" gives a "b". */
  def unquote(str: String): String = {
    val s = str.trim
    val inner = if (s.length >= 2 && s.startsWith("\"") && s.endsWith("\"")) s.substring(1, s.length - 1) else s
    val sb = new StringBuilder
    var i = 0
    while (i < inner.length) {
      val c = inner.charAt(i)
      if (c == '\\' && i + 1 < inner.length) {
        sb.append(inner.charAt(i + 1))
        i += 2
      } else {
        sb.append(if (c == '\r') '\n' else c)
        i += 1
      }
    }
    sb.toString
  }

  def fromLine(line: String): Option[WaitableCommand] = {
    val l = line.trim
    if (l == "goal apply")
      Some(GoalPopupResult(None))
    else if (l.startsWith("goal apply "))
      Some(GoalPopupResult(Some(l.substring("goal apply ".length).trim.toInt - 1)))
    else if (l == "Heuristic Cancel")
      Some(WriteHeuristicResult(true, Nil))
    else if (l.startsWith("Heuristic OK"))
      Some(WriteHeuristicResult(false, numbers(l.substring("Heuristic OK".length)).map(i => WriteHeuristicEvent.offered(i - 1))))
    else if (l == "Choicelist Cancel")
      Some(NodechoiceResult(true, Nil))
    else if (l.startsWith("Choicelist OK"))
      Some(NodechoiceResult(false, numbers(l.substring("Choicelist OK".length)).map(i => Nodename(NodechoicelistEvent.offered(i - 1)))))
    else if (l == "Edit Cancel") {
      TheEventQueue.offer(EditOkEvent)
      Some(EditSequentWindowResult(None))
    } else if (l.startsWith("Edit OK"))
      EditSequentWindowEvent.parseAnswer(unquote(l.substring("Edit OK".length)))
    else
      None
  }
}
