/*
 * Gathers sixteen parameterless mk functions; each returns the value bound to the matching
 * identifier without arguments or checks, mirroring HeuinfoConstrs for the L-prefixed info values.
 */
package kiv.heuristic

object LheuinfoConstrs {

    def mklexisttlheuinfo = Lexisttlheuinfo
    def mklreplayheuinfo = Lreplayheuinfo
    def mklmodspecheuinfo = Lmodspecheuinfo
    def mklquantinfo = Lquantinfo
    def mklvdindinfo = Lvdindinfo
    def mklnameheuinfo = Lnameheuinfo
    def mklcutinfo = Lcutinfo
    def mklcntexinfo = Lcntexinfo
    def mklconlistinfo = Lconlistinfo
    def mklrewriteinfo = Lrewriteinfo
    def mklgoalvalueinfo = Lgoalvalueinfo
    def mklstatistic = Lstatistic
    def mklinductioninfo = Linductioninfo
    def mklplsimplifyinfo = Lplsimplifyinfo
    def mklweaksimpinfo = Lweaksimpinfo
    def mklsimpheuinfo = Lsimpheuinfo

}
