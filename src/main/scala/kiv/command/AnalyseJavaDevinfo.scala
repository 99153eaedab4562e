// Placeholder: the analyses of Java theorems are not part of the tree; each says so (see README).
package kiv.command

import kiv.basic.Usererror
import kiv.kivstate.Devinfo

/**
 * Gives a Devinfo its analysis commands for Java and JavaCard theorems: each of the seven methods
 * ignores its lemma names and throws a Usererror whose single line names the analysis, so none of
 * them ever returns a Devinfo.
 */
trait AnalyseJavaDevinfo { self: Devinfo =>
  def analyse_theorem_java_locvars(lem_names: List[String]): Devinfo =
    throw Usererror(List("Java: Local variables is not part of this build"))
  def analyse_theorem_java_visits(lem_names: List[String]): Devinfo =
    throw Usererror(List("Java: Compute Visits is not part of this build"))
  def analyse_theorem_java_statistics(lem_names: List[String]): Devinfo =
    throw Usererror(List("Java: Statistics is not part of this build"))
  def analyse_theorem_javacard_memory(lem_names: List[String]): Devinfo =
    throw Usererror(List("JavaCard: Memory allocation is not part of this build"))
  /**
   * The three short-arithmetic analyses differ only in their message: full, converter and best.
   */
  def analyse_theorem_javacard_short_arith_full(lem_names: List[String]): Devinfo =
    throw Usererror(List("JavaCard: Full short arithmetic is not part of this build"))
  def analyse_theorem_javacard_short_arith_cap(lem_names: List[String]): Devinfo =
    throw Usererror(List("JavaCard: Converter short arithmetic is not part of this build"))
  def analyse_theorem_javacard_short_arith_best(lem_names: List[String]): Devinfo =
    throw Usererror(List("JavaCard: Best short arithmetic is not part of this build"))
}
