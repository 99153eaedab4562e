/*
 * Case-class variant of Datadata holding a single Pdl in its field datapdl.
 */
package kiv.kivstate

import kiv.prog.Pdl

case class Datapdl(datapdl: Pdl) extends Datadata
