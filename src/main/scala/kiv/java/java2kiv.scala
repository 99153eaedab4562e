// Placeholder: the Java translation, type check and axiom generation are not part of the tree; each says so (see README).
package kiv.java

import kiv.basic.Usererror
import kiv.kivstate.{Devinfo, Options}
import kiv.lemmabase.Lemmainfo
import kiv.parser.Prejavafile

/**
 * Each of the five methods in java2kiv, generate and JavatcJktypedeclarationList throws a
 * Usererror holding one message, so a caller never gets a value back and only sees that error.
 */
object java2kiv {
  /**
   * The result type Nothing lets a call stand where any type is expected, because the method never
   * returns normally.
   */
  def jpremethoddeclstopairs(decls: List[Jmemberdeclaration]): Nothing =
    throw Usererror(List("java2kiv.jpremethoddeclstopairs is not part of this build"))
  def jculist2kiv(pjfs: List[Prejavafile], xtra_tds: List[Jktypedeclaration], old_loadp: Boolean, options: Options): List[(String, List[Jktypedeclaration])] =
    throw Usererror(List("java2kiv.jculist2kiv is not part of this build"))
}

object generate {
  def generate_java_axioms(javalems: List[Lemmainfo], spec_name: String, sub_names: List[String], xtra_tds: List[Jktypedeclaration],
                           names: List[String], devinfo: Devinfo): List[Lemmainfo] =
    throw Usererror(List("generate.generate_java_axioms is not part of this build"))
}

/**
 * primtc_tds is a def rather than a val, so the Usererror is raised at each access and not when
 * the trait is mixed in.
 */
trait JavatcJktypedeclarationList {
  def primtc_tds: Boolean = throw Usererror(List("primtc_tds is not part of this build"))
  def fulltc_main(newp: Boolean, tds: List[Jktypedeclaration], options: Options): Unit =
    throw Usererror(List("fulltc_main is not part of this build"))
}
