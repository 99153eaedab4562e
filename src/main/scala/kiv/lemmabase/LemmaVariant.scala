package kiv.lemmabase

import kiv.spec.Theorem
import kiv.util.KivType

/** a generated variant of a lemma of a specification (e.g. the static or flexible form of a theorem) */
case class LemmaVariant(lemmaname: String, variantname: String, theorem: Theorem) extends KivType
