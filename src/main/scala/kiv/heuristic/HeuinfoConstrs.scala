/*
 * Collects parameterless constructor functions; each mk function returns the value bound to the
 * matching capitalised identifier, with no argument and no check, so callers can reach all
 * seventeen heuristic-info values through this one object.
 */
package kiv.heuristic

object HeuinfoConstrs {

     def mkvdindheuinfo = Vdindheuinfo
    def mkvdindvarsinfo = Vdindvarsinfo
    def mkbreadthfirstheuinfo = Breadthfirstheuinfo
    def mkaxcutrulesheuinfo = Axcutrulesheuinfo
    def mkrewriteheuinfo = Rewriteheuinfo
    def mkcntexheuinfo = Cntexheuinfo
    def mklemmastoinsertinfo = Lemmastoinsertinfo
    def mkaxweakheuinfo = Axweakheuinfo
    def mkconcallsheuinfo = Concallsheuinfo
    def mknonreccallsheuinfo = Nonreccallsheuinfo
    def mkunfoldheuinfo = Unfoldheuinfo
    def mkreplayheuinfo = Replayheuinfo
    def mkproofscriptheuinfo = Proofscriptheuinfo
    def mkstructuralinductionheuinfo = Structuralinductionheuinfo
    def mkglobalindheuinfo = Globalindheuinfo
    def mksimplifierheuinfo = Simplifierheuinfo
    def mkeasysimprulesinfo = Easysimprulesinfo
}
