package kiv.communication

/**
 * A message of the prover to the GUI; apply runs on the Swing thread and shows it through the GUI.
 */
trait Event {
  def apply(GUI: GUIinterface): Unit
}

object Event {
  /** The unit type the GUI's database keys its units with. */
  def unittype(u: kiv.project.Unitname): String = if (u.specnamep) "specification" else "module"

  /** A theorem as the GUI lists it: its type (axiom, obligation, user) and its proof state (Y proved,
   * P partial, N unproved, S signature invalid, I invalid; an axiom counts as proved). */
  def theorem(l: kiv.lemmabase.Lemmainfo0): Theorem =
    Theorem(l.lemmaname, kiv.printer.prettyprint.xpp(if (l.lemmagoal.seqgoalp) l.thelemma else l.lemmagoal),
      l.lemmacomment, scala.collection.JavaConverters.seqAsJavaList(l.lemmafeatures),
      if (l.is_axiom) "axiom" else if (l.mustbeprovedp) "obligation" else "user",
      if (l.is_siginvalid) "S" else if (!l.validp) "I" else if (l.provedp || l.is_axiom) "Y"
      else if (l.proofexistsp) "P" else "N")
}
