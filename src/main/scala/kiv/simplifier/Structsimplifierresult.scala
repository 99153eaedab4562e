/*
 * Holds the outcome of a structural simplifier run: the resulting Okstructseq, its Structana, the
 * steps taken and the Csimprule rules used.
 */
package kiv.simplifier

import kiv.proofreuse.Structana
import kiv.util.KivType



case class Structsimplifierresult(strsimpresres : Okstructseq,
		                  strsimpresana : Structana,
		                  strsimpressteps : List[Anystructsimplifierstep],
		                  strsimpresused : List[Csimprule]) extends KivType with ConvertStructsimplifierresult {
def structsimplifierresultp = true
}
