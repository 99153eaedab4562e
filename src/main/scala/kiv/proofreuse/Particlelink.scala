/*
 * Immutable link joining two Particlepath values and their Particlelinkinfo; particlelinkp returns
 * true.
 */
package kiv.proofreuse
import kiv.util.KivType

case class Particlelink(parlink_fstparticle: Particlepath, parlink_sndparticle: Particlepath, parlink_info: Particlelinkinfo) extends KivType {
  def particlelinkp: Boolean = true
}
