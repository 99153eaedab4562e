/*
 * Holds one immutable record made of a type string, a message string, an old and a new Treepath
 * each paired with an Int position, and a Reuseinfoargs value. Each setter builds a fresh instance
 * with one field replaced and leaves the receiver unchanged.
 */
package kiv.proofreuse

import kiv.proof.Treepath
import kiv.util.KivType

case class Reuseinfo(reuseinfotype: String, reuseinfomess: String, reuseinfooldpath: Treepath, reuseinfooldpos: Int, reuseinfonewpath: Treepath, reuseinfonewpos: Int, reuseinfoarg: Reuseinfoargs) extends KivType {
  /**
   * Returns true for every instance, so any Reuseinfo passes this test whatever its field values.
   */
  def reuseinfop = true
  /**
   * Each setter calls the constructor with every other field passed through, the same result as
   * copy with that one field named.
   */
  def setReuseinfotype(x :String) =  Reuseinfo(x, reuseinfomess, reuseinfooldpath, reuseinfooldpos, reuseinfonewpath, reuseinfonewpos, reuseinfoarg)
  def setReuseinfomess(x :String) =  Reuseinfo(reuseinfotype, x, reuseinfooldpath, reuseinfooldpos, reuseinfonewpath, reuseinfonewpos, reuseinfoarg)
  def setReuseinfooldpath(x :Treepath) =  Reuseinfo(reuseinfotype, reuseinfomess, x, reuseinfooldpos, reuseinfonewpath, reuseinfonewpos, reuseinfoarg)
  def setReuseinfooldpos(x :Int) =  Reuseinfo(reuseinfotype, reuseinfomess, reuseinfooldpath, x, reuseinfonewpath, reuseinfonewpos, reuseinfoarg)
  def setReuseinfonewpath(x :Treepath) =  Reuseinfo(reuseinfotype, reuseinfomess, reuseinfooldpath, reuseinfooldpos, x, reuseinfonewpos, reuseinfoarg)
  def setReuseinfonewpos(x :Int) =  Reuseinfo(reuseinfotype, reuseinfomess, reuseinfooldpath, reuseinfooldpos, reuseinfonewpath, x, reuseinfoarg)
  def setReuseinfoarg(x :Reuseinfoargs) =  Reuseinfo(reuseinfotype, reuseinfomess, reuseinfooldpath, reuseinfooldpos, reuseinfonewpath, reuseinfonewpos, x)
}
