/*
 * Bundles a free flag, a path list and a Uipnset; the defaults set the flag true and leave both
 * lists empty.
 */
package kiv.proofreuse

import kiv.util.KivType


case class Varspace(vspacefree: Boolean, varpath: List[Pathvarel], uipnset: Uipnset) extends KivType
