package kiv.fileio

import kiv.basic.{Failure, KIVError, Parsererror}
import kiv.kivstate.Devinfo
import kiv.module.Module
import kiv.parser.scalaparser
import kiv.printer.prettyprint.lformat
import kiv.spec.Spec
import kiv.util.basicfuns.{fail, print_error}
import kiv.util.string.concdir

/**
 * Loading the text of a unit (specification or module file in its directory) against the
 * installed specifications of the project. An error is shown and ends in a Failure, which the
 * callers answer with their "try again" dialog.
 */
trait LoadFctDevinfo {
  self: Devinfo =>

  private def installed_specs: List[(String, Spec)] =
    devinfodvg.devspeclist.filter(!_.specspec.isEmpty).map(du => (du.specname, du.specspec.get))

  private def load_unit_text[T](what: Any, filename: String)(parse: String => T): T =
    try parse(file.read_file_into_string(filename))
    catch {
      case Failure => fail
      case e: KIVError =>
        print_error(lformat("Loading of ~A from ~A failed:~2%~A", what, filename, e))
        fail
    }

  def load_specification_til_ok[A](spec_name: A, dir: Directory, flag: Boolean): Spec =
    load_unit_text(spec_name, concdir(dir.truename, globalfiledirnames.specification_file_name))(
      scalaparser.parse_spec(_, installed_specs).setSpecname(spec_name.toString))

  def load_module_til_ok[A](mod_name: A, dir: Directory, flag: Boolean): Module =
    load_unit_text(mod_name, concdir(dir.truename, globalfiledirnames.module_file_name))(str =>
      scalaparser.parse(str, installed_specs) match {
        case m: Module => m
        case _ => throw new Parsererror(List("The module file does not contain a module."))
      })

  /** The module of mod_name (with its restriction, which is part of the module text). */
  def load_module_and_restriction[A](mod_name: A, dir: Directory): Module = load_module_til_ok(mod_name, dir, true)
}
