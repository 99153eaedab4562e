/*
 * Renders installed specifications and modules of the development graph as LaTeX files in the
 * documentation directory. Each method looks up the unit, rejects one still in status created,
 * makes sure the directory exists, and reports the target file in the status line. It then
 * overwrites the file with the pretty-printed unit and writes a horizontal-rule footer after it.
 */
package kiv.project

import kiv.fileio.Directory
import kiv.fileio.globalfiledirnames
import kiv.gui.{file, dialog_fct}
import kiv.printer.prettyprint
import kiv.util.basicfuns.print_warning_anyfail
import kiv.latex.latexspecification._


trait LatexProjectDevgraph {

  self: Devgraph  =>

  /**
   * The spec text is rendered together with the names of the specs it uses, so the header lists
   * the spec's own name first and then each used spec.
   */
  def latex_and_save_spec(spec_name: String, longp: Boolean) : Unit = {
    val dev_spec = devget_spec(spec_name)
    val spe_stat = dev_spec.specstatus
    if (spe_stat.unitcreatedp)
      throw print_warning_anyfail("The specification must be installed.")
    val spe_text = dev_spec.specspec.get
    val spe_using = dev_spec.specusing.map(devget_spec(_).specname)
    file.create_dir_til_ok(new Directory(globalfiledirnames.doc_directory))
    // For spec "list" this yields the doc directory followed by "list-spec.tex"; the directory
    // string is concatenated directly, so it must already end with a separator.
    val file_name = prettyprint.lformat("~A~A-spec.tex",globalfiledirnames.doc_directory,spec_name)
    dialog_fct.write_status(prettyprint.lformat("Saving to ~A ...",file_name))
    val pp_spe = spe_text.latex_spec(spec_name :: spe_using, longp)
    // Overwriting first means a file left by an earlier export is replaced, not extended.
    file.overwrite_til_ok(pp_spe, file_name)
    val end = prettyprint.lformat("~2%\\noindent\\mbox{}\\hrulefill\\mbox{}~2%")
    file.write_til_ok(end, file_name)
  }

  def latex_and_save_module(mod_name: String): Unit = {
    val dev_mod = devget_mod(mod_name)
    val mod_stat = dev_mod.modstatus
    if (mod_stat.unitcreatedp)
      throw print_warning_anyfail("The module must be installed.")
    val mod_text = dev_mod.modmodule.get
    // Modules take their export and import units as the names handed to the printer.
    val mod_using = List(dev_mod.modexport, dev_mod.modimport)
    val unif_decls = dev_mod.moduniforms
    file.create_dir_til_ok(new Directory(globalfiledirnames.doc_directory))
    val file_name = prettyprint.lformat("~A~A-module.tex",globalfiledirnames.doc_directory, mod_name)
    dialog_fct.write_status(prettyprint.lformat("Saving to ~A ...",file_name))
    val pp_mod = mod_text.latex_module(mod_name :: mod_using)
    file.overwrite_til_ok(pp_mod, file_name)
    // Uniform restriction declarations are rendered separately and placed between the module text
    // and the footer.
    val pp_unipdls = latex_uniform_restriction_pdls(unif_decls)
    file.write_til_ok(pp_unipdls, file_name)
    val end = "\\par\\mbox{}\\hrulefill\\mbox{}\\par"
    file.write_til_ok(end, file_name)
  }
}
