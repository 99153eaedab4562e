/*
 * Holds one parameter: a variable paired with a direction string.
 */
package kiv.qvt

import kiv.util.KivType

case class Qvtparameter(qvtvariable : Qvtvariable,
                        qvtdirection : String)
                   extends KivType
{
 def qvtparameterp : Boolean = { true }
}
