/*
 * Lemma-deleting update identified by lemma name; reading drc_lemmainfo on it throws Typeerror.
 */
package kiv.tl

case class Lemmadelete(override val drc_specname: String,
                       override val drc_instname: String,
                       override val drc_name: String)
    extends Lemmaupdate {
  override def lemmadeletep() = true
}
