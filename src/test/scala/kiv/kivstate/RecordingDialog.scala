package kiv.kivstate

import kiv.command.Commandparams
import kiv.communication._
import kiv.gui.{DialogFactory, JKIVDialogInterface, parsedialogline}

import scala.reflect.ClassTag

/* The dialog of a session without windows that keeps the events the prover sends; a question is
 * answered with the first given answer of its kind, else an error window with Okay and a confirm
 * window with Yes; other questions get no answer. */
class RecordingDialog extends JKIVDialogInterface {
  var events: List[Event] = Nil
  var answers: List[WaitableCommand] = Nil
  def jkiv_send_scala(ev: Event): Unit = events = events :+ ev
  def jkiv_wait_for_command[T >: Null <: WaitableCommand]()(implicit t: ClassTag[T]): T =
    answers.find(t.runtimeClass.isInstance) match {
      case Some(a) => answers = answers.diff(List(a)); a.asInstanceOf[T]
      case None if t.runtimeClass == classOf[ErrorOkCommand] => ErrorOkCommand().asInstanceOf[T]
      case None if t.runtimeClass == classOf[ConfirmCommand] => ConfirmYesCommand().asInstanceOf[T]
      case None => null
    }
  def jkiv_read_command(): Command = TheCommandQueue.recv
  def errors: List[String] = events.collect { case WriteErrorEvent(s) => s }
}

object RecordingDialog {
  def install(): RecordingDialog = { val d = new RecordingDialog; DialogFactory.setDialog(d); d }

  /** the command a text line of the GUI (KIVSystem.sendBack) stands for */
  def line(l: String): (String, Commandparams) = {
    val (name, arg) = parsedialogline.parse_dialog_line(l)
    (name, arg.convert_readcommandarg_To_commandparam)
  }

  /** a session on the example project running the commands, then exiting */
  def run(coms: (String, Commandparams)*): Devinfo =
    startkiv.start_ncosi(coms.toList :+ (("Exit KIV", kiv.command.CommandparamConstrs.mknullcmdparam)),
      Options.default_options, true, true, true)
}

/* A RecordingDialog that types the texts into the input windows in turn and presses OK, as the GUI's input
 * window does: a text the window's check refuses is not taken, its message is kept in refused and the next
 * text is typed. */
class TypingDialog(var typed: List[String]) extends RecordingDialog {
  var refused: List[String] = Nil
  override def jkiv_wait_for_command[T >: Null <: WaitableCommand]()(implicit t: ClassTag[T]): T = events.last match {
    case c: ChoiceDialogEvent[_] if t.runtimeClass == classOf[OwnchoiceDialogCommand[_]] && typed.nonEmpty =>
      val text = typed.head
      typed = typed.tail
      try OwnchoiceDialogCommand(Some((c.validator.validate(text)._1, "OK"))).asInstanceOf[T]
      catch { case e: kiv.basic.KIVError => refused :+= e.getMessage; jkiv_wait_for_command[T]() }
    case _ => super.jkiv_wait_for_command[T]()
  }
}
