package kiv

/** the names under which callers know some classes of kiv.lemmabase */
package object lemmabase {
  /** a lemma */
  type Lemmainfo0 = Lemmainfo
  /** the lemma bases of a specification */
  type Speclemmabase = Speclemmabases
  val Speclemmabase: Speclemmabases.type = Speclemmabases
  type SpeclemmabaseList = SpeclemmabasesList
  val SpeclemmabaseList: SpeclemmabasesList.type = SpeclemmabasesList
  val Basicfuns: basicfuns.type = basicfuns
  /** the making of lemmas from theorems, declarations and generation principles */
  val addlemma: AddLemma.type = AddLemma
  /** the renaming of lemmas */
  val rename: RenameLemmas.type = RenameLemmas
}
