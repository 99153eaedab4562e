package kiv.gui

import kiv.basic.Parsererror
import kiv.communication.{InputValidator, StringInputValidator}
import kiv.expr.{Expr, Xov}
import kiv.fileio.{Directory, file => fio}
import kiv.kivstate.Systeminfo
import kiv.lemmabase.Lemmabase
import kiv.parser.Parse
import kiv.project.Devgraph
import kiv.signature.{Currentsig, defnewsig, globalsig}

/** Reading formulas and directories the user types. */
object edit {

  private def expr_validator(csig: Currentsig, vars: List[Xov], fmap: Boolean, dlp: Boolean): InputValidator[Expr] =
    new InputValidator[Expr] {
      def validate(input: String): (Expr, String) =
        Parse.parse_any(input, vars, csig) match {
          case e: Expr =>
            if (fmap && !(e.typ eq globalsig.bool_type)) throw Parsererror(List("The input is not a formula."))
            if (!dlp && (e.typ eq globalsig.bool_type) && !e.plfmap())
              throw Parsererror(List("Only a formula of predicate logic is allowed here."))
            (e, "")
          case _ => throw Parsererror(List("The input is not an expression."))
        }
      override def stringify(value: Expr): String = kiv.printer.Prettyprint.xpp(value)
    }

  /** A formula over csig and the variables vars; dlp allows formulas with programs. */
  def read_fma_plus(title: String, lbl: String, sysinfo: Systeminfo, csig: Currentsig, vars: List[Xov], dlp: Boolean): Expr =
    DialogFct.read_input_validate[Expr](title, lbl, false, expr_validator(csig, vars, true, dlp))

  /**
   * An expression (a formula or a term) over the current signature of the unit; dlp allows
   * formulas with programs.
   */
  def read_fma_plus(lbl: String, dlp: Boolean, sysinfo: Systeminfo, base: Lemmabase, dvg: Devgraph): Expr =
    DialogFct.read_input_validate[Expr]("Input", lbl, false, expr_validator(defnewsig.readcurrentsig(), Nil, false, dlp))

  /** A term over csig and the variables vars. */
  def read_term_plus(title: String, lbl: String, sysinfo: Systeminfo, vars: List[Xov], csig: Currentsig): Expr =
    DialogFct.read_input_validate[Expr](title, lbl, false, expr_validator(csig, vars, false, true))

  /**
   * A new directory, offered as dir: it must not hold the file name yet (a project, for the
   * devgraph file). The directory is created; gives its name (ending in "/").
   */
  def read_and_create_new_directory(dir: Directory, name: String): String = {
    val res = DialogFct.read_input_validate("Directory", "Enter the directory:", true, new StringInputValidator {
      def validate(input: String): (String, String) = {
        val d = input.trim
        if (d == "") throw Parsererror(List("Please enter a directory."))
        if (fio.file_existsp(Directory.concdir(new Directory(d).truename, name)))
          throw Parsererror(List("The directory " + d + " already contains " + name + "."))
        (d, "")
      }
    }, Some(dir.dirname))
    val newdir = new Directory(res)
    file.create_dir_til_ok(newdir)
    newdir.truename
  }
}
