/*
 * Bundles a proof Tree, its Systeminfo and Goalinfo list into one immutable value.
 */
package kiv.kivstate

import kiv.proof.{Tree, Goalinfo}
import kiv.util.KivType

case class Savedstate(savedtree: Tree, savedsysteminfo: Systeminfo, savedgoalinfos: List[Goalinfo]) extends KivType
