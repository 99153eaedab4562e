/*
 * Adds the class names an invocation mode refers to. Nonvirtual, static and constructor modes add
 * one name. Super mode adds baseclassname, then classname, and newvirtual adds classtype, then
 * classname. Virtual and interface modes return sht as is.
 */
package kiv.signature

import kiv.java._

trait CurrentsigJkinvocationmode {
  this: Jkinvocationmode =>
  def cursig(sht: Currentsig): Currentsig = this match {
        case Jknonvirtualmode(classname) => classname.cursig(sht)
        case Jksupermode(classname, baseclassname) => classname.cursig(baseclassname.cursig(sht))
        case Jkstaticmode(classname) => classname.cursig(sht)
        case Jkconstrmode(classname) => classname.cursig(sht)
        case Jkvirtualmode => sht
        case Jknewvirtualmode(classname,classtype) => classname.cursig(classtype.cursig(sht))
        case Jkinterfacemode => sht
  }
}
