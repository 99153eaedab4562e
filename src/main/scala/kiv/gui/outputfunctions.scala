package kiv.gui

import kiv.communication._
import kiv.communication.SystemState.{Busy, Input}
import kiv.kivstate.Devinfo
import kiv.util.basicfuns

/**
 * The choice and input dialogs of the prover's commands; positions in the results count from 1.
 */
object outputfunctions {
  import DialogFactory.getInstance

  /** One of names; gives its position (from 1) and the name. Cancel fails. */
  def print_buttonlist(title: String, header: String, names: List[String]): (Int, String) = {
    DialogFct.write_sysstate(Input)
    getInstance.jkiv_send_scala(OnechoiceEvent(names, header, title, List("OK")))
    val res = getInstance.jkiv_wait_for_command[OnechoiceDialogCommand]()
    DialogFct.write_sysstate(Busy)
    res.item match {
      case None => basicfuns.fail
      case Some(((name, index), _)) => (index + 1, name)
    }
  }

  def print_buttonlist(header: String, names: List[String]): (Int, String) =
    print_buttonlist("", header, names)

  /** Some of names; gives their positions (from 1) and the names. Cancel fails. */
  def print_multichoice_list(header: String, names: List[String]): (List[Int], List[String]) = {
    DialogFct.write_sysstate(Input)
    getInstance.jkiv_send_scala(MoreChoicesEvent(names, header, "", List("OK"), Nil))
    val res = getInstance.jkiv_wait_for_command[MoreChoicesDialogCommand]()
    DialogFct.write_sysstate(Busy)
    res.items match {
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
    read_new_name_check(lbl, ex_names, (name: String, names: List[String]) =>
      if (names.contains(name)) throw kiv.basic.Usererror(List("The name " + name + " already exists.")), title)

  /** A name that check (which throws for a bad name) accepts against ex_names. */
  def read_new_name_check(lbl: String, ex_names: List[String], check: (String, List[String]) => Any,
                          title: String = "Name"): String =
    DialogFct.read_input_validate(title, lbl, true, new StringInputValidator {
      def validate(input: String): (String, String) = {
        check(input.trim, ex_names)
        (input.trim, "")
      }
    }, None)

  /** Shows the project directory in the status line. */
  def write_projectdir(): Unit =
    DialogFct.write_status("Project directory: " + kiv.fileio.file.pwd())

  /** Shows the project directory and makes the current unit the GUI's. */
  def write_projectdir_plus(devinfo: Devinfo): Unit = {
    write_projectdir()
    DialogFct.update_devinfo(devinfo)
  }
}
