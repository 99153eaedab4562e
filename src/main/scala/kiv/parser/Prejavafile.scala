package kiv.parser

import kiv.command.JavacmdPrejavafile
import kiv.java.{Javaren, Jktypedeclaration, Jmemberdeclaration, Jtypedeclaration}
import kiv.util.KivType

/**
 * One entry of a unit's Java or QVT file list as the parser reads it (javacmd.load_javafiles_til_ok,
 * load_qvtfiles_til_ok). The tag says what the entry is ("file", "classes", "API", "env",
 * "options", "QVT metamodel", "QVT transformation", ...; "unknown" for classes that no entry
 * claims), the name is the lemma name the entry gives, the file is the path it names. The
 * declarations are (file, type declarations, source text) triples; the jk declarations are
 * (name, declarations) pairs already in the prover's form (API and env entries). The security
 * entries are the method declarations the entry marks, the options are the Java compiler options
 * of an "options" entry, and the renamings give the names of local variables (Javaren).
 */
case class Prejavafile(prejavafiletag: String, prejavafilename: String, prejavafilefile: String,
                       prejavafiletypedecls: List[(String, List[Jtypedeclaration], String)],
                       prejavafilejktds: List[(String, List[Jktypedeclaration])],
                       prejavafilesecentries: List[Jmemberdeclaration],
                       prejavafileoptions: List[String],
                       prejavafilerenlist: List[Javaren]) extends KivType with JavacmdPrejavafile {
  def setPrejavafiletypedecls(x: List[(String, List[Jtypedeclaration], String)]): Prejavafile = copy(prejavafiletypedecls = x)
  def setPrejavafilejktds(x: List[(String, List[Jktypedeclaration])]): Prejavafile = copy(prejavafilejktds = x)
}
