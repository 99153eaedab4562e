/*
 * Collects the sort symbols a pretype mentions and renames a pretype's sorts through a
 * premorphism, recursing through function types.
 */
package kiv.signature

import kiv.basic._
import kiv.parser._
import kiv.expr._
import kiv.util._
import kiv.util.basicfuns.orl

import scala.language.postfixOps

trait InstallsigPretype {
    self : Pretype =>
    def sortsymsofpretype : List[Sym] =
        this match {
            case Presort(so) => List(so)
            // Starts from the result's symbols and merges each argument's symbols in with
            // detunion.
            case Prefuntype(pa, pr) => pa.foldLeft(pr.sortsymsofpretype)((vs, ty) => primitive.detunion(vs, ty sortsymsofpretype))
        }

    def apply_premorphism_pretype(premorphism: Premorphism) : Pretype =
        this match {
            // Only sort renamings of the same symbol match; orl falls back to the unchanged sort.
            case Presort(sy) => orl(primitive.find((x: Presymren) => x.presortrenp && x.sort.sortsym == sy,
                                                   premorphism.presymrenlist).rensortsym, this)
            case Prefuntype(vals, valu) =>
                typefuns.mkprefuntype(vals map {case pretyp => pretyp apply_premorphism_pretype premorphism},
                           valu apply_premorphism_pretype premorphism)
        }
}
