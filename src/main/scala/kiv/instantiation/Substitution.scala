/*
 * Bundles three Mvcontainer values into one immutable case-class record.
 */
package kiv.instantiation
import kiv.util.KivType
import kiv.mvmatch._

case class Substitution (val metavars : Mvcontainer, val metaterms : Mvcontainer, val existingmetavars: Mvcontainer) extends KivType
