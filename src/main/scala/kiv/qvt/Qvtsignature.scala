/*
 * Holds a signature: library, class and operation names, argument types and a result type.
 */
package kiv.qvt

import kiv.util.KivType

case class Qvtsignature(qvtlibname : String,
                        qvtclassname : String,
                        qvtname : String,
                        qvttypes : List[Qvttype],
                        qvttype : Qvttype)
                   extends KivType with QvtQvtsignature
{
 def qvtsignaturep : Boolean = { true }
}
