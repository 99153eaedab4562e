/*
 * Abstract base type extending KivType, with the case object Dataempty and the case classes
 * Datamodule and Datapdl as its variants.
 */
package kiv.kivstate

import kiv.util.KivType

abstract class Datadata extends KivType {
}
