package kiv.simplifier

import kiv.proof._
import kiv.util._

/**
 *  Stores a rewrite lemma in the rewritehash.
 */
case class Rewritehashelem(thespecname : String,
                           theinstname : String,
                           therewritelemmaname : String,
                           thesequent : Seq,
                           righttoleftp : Boolean)
 extends KivType {}
