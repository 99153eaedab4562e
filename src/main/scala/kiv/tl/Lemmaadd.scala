/*
 * Lemma-adding update; its three fields override the base accessors, so reading drc_name still
 * throws Typeerror.
 */
package kiv.tl
import kiv.lemmabase.Lemmainfo

case class Lemmaadd(override val drc_specname: String,
                    override val drc_instname: String,
                    override val drc_lemmainfo: Lemmainfo)
    extends Lemmaupdate {
  override def lemmaaddp() = true
}
