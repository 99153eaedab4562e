/*
 * Splits a premorphism's renamings into kinds by filtering with each kind's predicate, keeping
 * list order, and converts the whole premorphism into a morphism. Sort renamings are converted
 * first and wrapped in an intermediate morphism, which every other renaming then uses so that its
 * types refer to the renamed sorts.
 */
package kiv.signature

import kiv.parser._
import kiv.spec._
import kiv.expr._
import kiv.util._

trait InstallsigPremorphism {
    self : Premorphism =>
    def presortrenlist : List[Presymren] =
        presymrenlist filter {_.presortrenp}
    def preconstrenlist : List[Presymren] =
        presymrenlist filter {_.preconstrenp}
    def preextconstrenlist : List[Presymren] =
        presymrenlist filter {_.preextconstrenp}
    def prefctrenlist : List[Presymren] =
        presymrenlist filter {_.prefctrenp}
    def preextfctrenlist : List[Presymren] =
        presymrenlist filter {_.preextfctrenp}
    def preprdrenlist : List[Presymren] = 
        presymrenlist filter {_.preprdrenp}
    def preextprdrenlist : List[Presymren] =
        presymrenlist filter {_.preextprdrenp}
    def preprocrenlist : List[Presymren] =
        presymrenlist filter {_.preprocrenp}
    def prevarrenlist : List[Presymren] =
        presymrenlist filter {_.prevarrenp}
    def preextvarrenlist : List[Presymren] =
        presymrenlist filter {_.preextvarrenp}
    def prenumrenlist : List[Presymren] = 
        presymrenlist filter {_.prenumrenp}

    def premorphismtomorphism : Morphism = {
        val presortrenli = presortrenlist
        val sortrenli = presortrenli map {case x => 
                         // The cast requires the renamed target to be a Sort; any other type fails
                         // the cast at runtime.
                         morphismconstrs.mksortren(x sort, x.rensortsym.pretypetotype.asInstanceOf [Sort], x rencomment)}
        val mo = morphismconstrs.mkmorphism(sortrenli)
        // detdifference removes the sort renamings, so they are not passed to presymrentosymren a
        // second time.
        morphismconstrs.mkmorphism(sortrenli ::: ((primitive.detdifference(presymrenlist, presortrenli))
                                     map { _ presymrentosymren mo }))
    }
}
