/*
 * Maps a load/save version number to its type loader.
 */
package kiv.loadsave

import kiv.loadsave.v20.{LoadTypesV20}

object Versions {
  val versions = Map(20 -> LoadTypesV20)
}
