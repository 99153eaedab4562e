package kiv.gui

import kiv.communication._
import kiv.communication.SystemState.{Busy, Input}
import kiv.expr.{Expr, Xov}
import kiv.kivstate.Devinfo
import kiv.printer.Prettyprint
import kiv.proof.Seq
import kiv.rule.{Fmapos, Leftloc}
import kiv.util.basicfuns

/**
 * The choice and input dialogs of the prover's commands; positions in the results count from 1.
 */
object outputfunctions {
  import DialogFactory.getInstance

  /** One of names; gives its position (from 1) and the name. Cancel fails. */
  def print_buttonlist(title: String, header: String, names: List[String]): (Int, String) = {
    val (index, name, _) = select_with_buttons(title, header, names, List("OK"))
    (index, name)
  }

  /** The choice among names in a dialog with the given buttons: its 1-based index, its name and the button pressed. */
  def select_with_buttons(title: String, header: String, names: List[String], buttons: List[String]): (Int, String, String) = {
    DialogFct.write_sysstate(Input)
    getInstance.jkiv_send_scala(OnechoiceEvent(names, header, title, buttons))
    val res = getInstance.jkiv_wait_for_command[OnechoiceDialogCommand]()
    DialogFct.write_sysstate(Busy)
    Option(res).flatMap(_.item) match {
      case None => basicfuns.fail
      case Some(((name, index), button)) => (index + 1, name, button)
    }
  }

  def print_buttonlist(header: String, names: List[String]): (Int, String) =
    print_buttonlist("", header, names)

  /** Shows the messages in a display window: each one with its kind, its main line and its detail lines. */
  def display_smessages(title: String, smss: List[kiv.util.Structuredmessage]): Unit = {
    val kinds = Map(kiv.util.Structuredmessage.sms_error -> "Error", kiv.util.Structuredmessage.sms_warning -> "Warning",
                    kiv.util.Structuredmessage.sms_success -> "OK")
    val text = smss.map(sms => (kinds.getOrElse(sms.smstype, "") + ": " + sms.smsmainmessage ::
                                sms.smssubmessages.map("    " + _)).mkString("\n")).mkString("\n")
    DialogFct.display(title, if (smss.isEmpty) "No messages." else text)
  }

  /** Some of names; gives their positions (from 1) and the names. Cancel fails. */
  def print_multichoice_list(header: String, names: List[String]): (List[Int], List[String]) = {
    DialogFct.write_sysstate(Input)
    getInstance.jkiv_send_scala(MoreChoicesEvent(names, header, "", List("OK"), Nil))
    val res = getInstance.jkiv_wait_for_command[MoreChoicesDialogCommand]()
    DialogFct.write_sysstate(Busy)
    Option(res).flatMap(_.items) match {
      case None => basicfuns.fail
      case Some((selected, _)) => (selected.map(_._2 + 1), selected.map(_._1))
    }
  }

  def get_selections(header: String, names: List[String]): List[String] =
    print_multichoice_list(header, names)._2

  def get_one_selection(header: String, names: List[String]): String =
    print_buttonlist(header, names)._2

  /** A text typed or chosen from defaults. */
  def read_any_string(lbl: String, defaults: List[String]): String =
    DialogFct.select_elem("", lbl, defaults.map(x => (x, x)), true)

  /** A name that is not one of ex_names. */
  def read_new_name(title: String, lbl: String, ex_names: List[String]): String =
    read_new_name_check(lbl, ex_names, kiv.util.string.check_name _, title)

  /** A name that check (which gives a message for a bad name and fails for a good one) accepts against ex_names. */
  def read_new_name_check(lbl: String, ex_names: List[String], check: (String, List[String]) => Any,
                          title: String = "Name"): String =
    DialogFct.read_input_validate(title, lbl, true, new StringInputValidator {
      // check gives the message about a name it refuses and fails for a good one
      def validate(input: String): (String, String) =
        kiv.util.basicfuns.orl(throw kiv.basic.Usererror(List(check(input.trim, ex_names).toString)), (input.trim, ""))
    }, None)

  /** A name that check accepts against ex_names, asked for under the title. */
  def read_new_name_check(title: String, lbl: String, ex_names: List[String],
                          check: (String, List[String]) => Any): String =
    read_new_name_check(lbl, ex_names, check, title)

  /** Some of names; gives their positions (from 1) and the names. */
  def read_names(lbl: String, names: List[String]): (List[Int], List[String]) =
    print_multichoice_list(lbl, names)

  /** One of the names in pre_menu followed by names; gives its position (from 1) and the name. */
  def read_name2(lbl: String, pre_menu: List[String], names: List[String]): (Int, String) =
    print_buttonlist(lbl, pre_menu ::: names)

  /** The value paired with the label chosen among items. */
  def print_buttonlist_2[T](title: String, lbl: String, items: List[(String, T)]): T =
    items(print_buttonlist(title, lbl, items.map(_._1))._1 - 1)._2

  /** The formulas as the buttons show them. */
  def format_fmas(fmas: List[Expr]): List[String] =
    fmas.map(fma => Prettyprint.xpp(fma))

  /** A variable of the current signature. */
  def read_variable(lbl: String): Xov =
    DialogFct.read_input_validate[Xov]("Variable", lbl, true,
      new GenericParserValidator[Xov](Nil, kiv.signature.defnewsig.readcurrentsig()))

  /** One of the lists of formula positions of seq, each shown as the formulas at its positions. */
  def read_execute_fmas(title: String, seq: Seq, posses: List[List[Fmapos]]): List[Fmapos] = {
    def fma(pos: Fmapos): Expr =
      if (pos.theloc == Leftloc) seq.ant.fmalist1(pos.thepos - 1) else seq.suc.fmalist1(pos.thepos - 1)
    def label(ps: List[Fmapos]): String = {
      val (ant, suc) = ps.partition(_.theloc == Leftloc)
      (ant.map(p => Prettyprint.xpp(fma(p))).mkString(", ") + " \u22a6 " +
        suc.map(p => Prettyprint.xpp(fma(p))).mkString(", ")).trim
    }
    print_buttonlist_2(title, "Apply " + title + " to which formulas?", posses.map(ps => (label(ps), ps)))
  }

  /** Writes str right of the nodes at paths in tree window id. */
  def draw_text_right_to_nodes(id: Int, paths: List[List[Int]], str: String): Unit =
    paths.foreach(path => painttree.ppl_draw_text_right_to_node(id, path, str))

  /** Shows the project directory in the status line. */
  def write_projectdir(): Unit =
    DialogFct.write_status("Project directory: " + kiv.fileio.file.pwd())

  /** Shows the project directory and makes the current unit the GUI's. */
  def write_projectdir_plus(devinfo: Devinfo): Unit = {
    write_projectdir()
    DialogFct.update_devinfo(devinfo)
  }
}
