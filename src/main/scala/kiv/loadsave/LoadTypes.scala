package kiv.loadsave

/**
 * The table from the names of kinds of objects in a file to the atoms that rebuild them. The
 * current version names a class by its full name (a case object by the name of its class, ending
 * in "$"); sets, maps and vectors have names of their own. Older versions name a class X as
 * X*SYM (e.g. DEVGRAPH*SYM for kiv.project.Devgraph); such a name is looked up in the packages of
 * the prover, versions whose classes differ chain their own tables before this one (see Versions).
 * Unknown names give null.
 */
object LoadTypes extends (String => Atom) {
  val packages = List("expr", "prog", "proof", "project", "spec", "lemmabase", "signature", "mvmatch", "tl",
    "tlrule", "rule", "heuristic", "simplifier", "graph", "basic", "fileio", "module", "java", "qvt", "dataasm",
    "kivstate", "util", "parser", "printer", "proofreuse", "rg", "instantiation", "automaton", "smt", "kodkod",
    "congruence", "rewrite", "newrewrite", "shostak", "command", "communication", "latex").map("kiv." + _)

  private def classFor(name: String): Option[Class[_]] =
    try Some(Class.forName(name)) catch { case _: ClassNotFoundException => None }

  /** The class name of an old name: PAIR*SYM gives Pair. */
  def beautifyName(s: String): String = {
    val last = if (s.endsWith("*SYM")) 4 else 0
    s.substring(0, 1) + s.substring(1, s.length - last).toLowerCase
  }

  def apply(name: String): Atom =
    if (CollectionConstructor.names.contains(name)) CollectionConstructor(name)
    else if (name.endsWith("*SYM")) {
      val simple = beautifyName(name)
      packages.view.flatMap(p => classFor(p + "." + simple).filter(_.getDeclaredConstructors.nonEmpty)
        orElse classFor(p + "." + simple + "$").filter(ClassInfo(_).module.isDefined))
        .headOption.map(ClassConstructor(_)).orNull
    } else classFor(name).map(ClassConstructor(_)).orNull
}
