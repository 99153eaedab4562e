package kiv.proofreuse
import kiv.util.KivType

// part of a particle link that gives additional information for proof reuse
sealed abstract class Particlelinkinfo extends KivType {
   def particlelinkinfop = true
   def particlelinkemptyinfop = false
}

/**
 * The only subtype shown, and so the only one reporting particlelinkemptyinfop as true.
 */
case object Particlelinkemptyinfo extends Particlelinkinfo {
   def Particlelinkemptyinfo: Particlelinkinfo = this
   override def particlelinkemptyinfop = true
}
