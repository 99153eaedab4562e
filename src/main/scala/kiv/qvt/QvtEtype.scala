/*
 * Turns an Ecore type into a short text label for display, choosing the wording by the type's
 * kind.
 */
package kiv.qvt

import kiv.printer.prettyprint._

trait QvtEtype { this: Etype =>
     def pp_etype:String =
        if (eclasstypep) lformat("class ~A",ename)
        else if (eprimtypep) ename
        else if (evoidtypep) "void"
        else if (eenumtypep) lformat("EEnum ~A",ename)
        else "*** unknown/unexpected Ecore type ***"
}
