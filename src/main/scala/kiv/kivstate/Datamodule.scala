/*
 * Case-class variant of Datadata pairing one Module with a list of Pdl values.
 */
package kiv.kivstate

import kiv.module.Module
import kiv.prog.Pdl

case class Datamodule(datmodule: Module, datunipdls: List[Pdl]) extends Datadata
