/*
 * Pairs an id and a name with an Etype; eparameterp always answers true.
 */
package kiv.qvt

import kiv.util.KivType

case class Eparameter(eid:Int,ename:String,etype:Etype) extends KivType { 
    def eparameterp = true
}
