/*
 * Variable-list helpers: intersection via detintersection on varlist1, and an emptiness test.
 */
package kiv.tl

import kiv.expr.Vl
import kiv.util.primitive._
import kiv.expr.vlconstrs.mkvl1

trait TlFctVl
{ this:Vl =>
    def vl_intersection(vl2:Vl): Vl = mkvl1(detintersection(varlist1,vl2.varlist1))
    def vl_emptyp:Boolean = varlist1.isEmpty
}
