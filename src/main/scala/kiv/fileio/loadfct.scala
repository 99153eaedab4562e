package kiv.fileio

import kiv.basic.{Fileerror, KIVError}
import kiv.basic.Sym
import kiv.expr.Expr
import kiv.heuristic.Modulespecific
import kiv.parser.scalaparser
import kiv.printer.prettyprint.lformat
import kiv.project.Projectinfo
import kiv.prog.Prog
import kiv.proof.infofct
import kiv.util.basicfuns.{fail, print_confirm}
import kiv.util.{listfct, string}

/**
 * Loading the files of a project and a unit: config file, project info, parser abbreviations,
 * patterns (module specific file), a program from the sequents file. The _til_ok functions ask
 * whether to try again when loading fails, and fail if the answer is no.
 */
object loadfct {

  private def til_ok[A](what: String, filename: String)(load: => A): A =
    try load
    catch {
      case e: KIVError =>
        if (!print_confirm(lformat("I can't load the ~A from file ~A~2%~A~2%Try to load it again?", what, filename, e))) fail
        else til_ok(what, filename)(load)
    }

  /** The text of the file up to a line ";;; END" (if there is one). */
  private def text_til_end(filename: String): String = {
    val str = file.read_file_into_string(filename)
    val pos = str.indexOf(";;; END")
    if (pos < 0) str else str.substring(0, pos)
  }

  /**
   * The config file of the project or unit in dir, as blocks ("options:", "configs:", "heuristics:",
   * "simplifier:") of entries; fails if there is no config file. ";;" starts a comment.
   */
  def load_config_file_if_exists(dir: Directory): List[(String, List[List[String]])] = {
    val filename = string.concdir(dir.truename, globalfiledirnames.config_file_name)
    if (!file.file_existsp(filename)) fail
    val lines = file.read_file_into_string(filename).split("\n").toList.map(line => {
      val pos = line.indexOf(";;")
      (if (pos < 0) line else line.substring(0, pos)).trim
    })
    infofct.adjust_configs(lines.filter(_ != "").map(_.split("\\s+").toList))
  }

  def load_projectinfo_til_ok(dir: Directory): Projectinfo = {
    val filename = string.concdir(dir.truename, globalfiledirnames.projectinfo_file_name)
    til_ok("project info", filename)(file.load_obj(false, filename).asInstanceOf[Projectinfo].convert_projectinfo_to_intern)
  }

  def have_parser_abbreviations(dir: Directory): Boolean =
    file.file_existsp(string.concdir(dir.truename, globalfiledirnames.parser_abbrevs_file_name))

  /** The parser abbreviations in the file of dir (one entry for each abbreviation). */
  def load_parser_abbreviations_til_ok[A](dir: Directory, flag: A): List[(Sym, Expr)] = {
    val filename = string.concdir(dir.truename, globalfiledirnames.parser_abbrevs_file_name)
    til_ok("parser abbreviations", filename)(
      scalaparser.parse(text_til_end(filename)).asInstanceOf[List[(Sym, Expr)]])
  }

  /**
   * If dir has a file of parser abbreviations, loads it and sets them in the parser: (true,
   * abbreviations); otherwise (false, Nil).
   */
  def load_and_set_parser_abbreviations_if_exist(dir: Directory): (Boolean, List[(Sym, List[Expr])]) =
    if (!have_parser_abbreviations(dir)) (false, Nil)
    else {
      val abbs = listfct.join_duplicates_assoclist(load_parser_abbreviations_til_ok(dir, false))
      scalaparser.set_parser_abbreviations(abbs)
      (true, abbs)
    }

  /** The patterns of the module specific file of dir; no file gives no patterns. */
  def load_patterns_til_ok(dir: Directory): Modulespecific = {
    val filename = string.concdir(dir.truename, globalfiledirnames.module_specific_file_name)
    if (!file.file_existsp(filename)) Modulespecific(Nil)
    else til_ok("module specific patterns", filename)(
      scalaparser.parse(text_til_end(filename)).asInstanceOf[Modulespecific])
  }

  /** The program written in the sequents file of dir (the text before ";;; END"); None without a file. */
  def load_prog_from_sequents_til_ok2(dir: Directory): Option[Prog] = {
    val filename = string.concdir(dir.truename, globalfiledirnames.sequents_file_name)
    if (!file.file_existsp(filename)) None
    else Some(til_ok("program", filename)(scalaparser.parse_prog(text_til_end(filename))))
  }

  /** Asks for a proof file (in the current directory); fails if none is chosen. */
  def read_proofname: java.io.File = {
    val chooser = new javax.swing.JFileChooser(file.pwd())
    chooser.setDialogTitle("Select a proof")
    if (chooser.showOpenDialog(null) != javax.swing.JFileChooser.APPROVE_OPTION) fail
    chooser.getSelectedFile
  }
}
