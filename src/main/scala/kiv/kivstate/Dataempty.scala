/*
 * Field-less variant of Datadata, defined as a singleton case object.
 */
package kiv.kivstate

case object Dataempty extends Datadata
