package kiv.fileio

import kiv.util.globaloptions

/**
 * Names of the files and folders of a project (relative to the project directory) and of a
 * unit (relative to the unit directory "specs/<name>/" or "mods/<name>/").
 */
object globalfiledirnames {
  // project level
  def devgraph_file_name() = "devgraph"
  def devgraph_status_file_name() = "devgraph.status"
  def projectinfo_file_name() = "projectinfo.ppl"
  def library_info_file_name() = "libraries"
  def config_file_name() = "config"
  def doc_directory() = "doc/"
  def default_specs_directory() = "specs/"
  def default_module_directory() = "mods/"
  def parser_abbrevs_file_name() = "abbreviations"
  /** The global projects file, rows "name dir type"; "?/projects" unless set at start. */
  def cosi_projects_file_name(): String =
    file.expand_filename(globaloptions.global_kiv_projects_file.getOrElse("?/projects"))

  // unit level
  def specification_file_name() = "specification.utf8"
  def sequents_file_name() = "sequents.utf8"
  def module_file_name() = "module.utf8"
  def module_specific_file_name() = "module-specific.utf8"
  def fmas_file_name() = "formulas.utf8"
  def decls_file_name() = "declarations.utf8"
  def proofs_subdirectory() = "proofs/"
  def lemma_subdirectory() = "proofs/"
  def export_subdirectory() = "export/"
  def hidden_simp_rules_filename() = "hidden-simprules"
  def javafile_name() = "javafiles"
  def javastaticchecksfile_name() = "java-static-checks.utf8"
  def qvtfile_name() = "qvt.utf8"
  def java_export_source_dir() = "java/"
  def java_needed_subspec() = "java-needed"

  // theorem base (in the lemma subdirectory)
  def global_lemma_filename() = "Base"
  def directory_lock() = "lock"
  def lemma_lock() = "lemma-lock"
  def proof_string() = "-proof"
  def proof_info_string() = "-proof-info"

  // placeholder names
  def null_name() = ""
  def empty_name() = ""
}
