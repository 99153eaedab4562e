/*
 * QVT type over an Etype, whose multiple, ordered and unique flags replace the base class's
 * throwing accessors.
 */
package kiv.qvt

case class Qvtecoretype(override val qvtetype: Etype,
                        override val qvtmultip: Boolean,
                        override val qvtorderedp: Boolean,
                        override val qvtuniquep: Boolean) extends Qvttype {
  override def qvtecoretypep = true
}
