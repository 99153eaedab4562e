/*
 * Packages form a tree through esubpackages; each node carries an id, a name and its classifiers,
 * plus methods from the mixed-in traits.
 */
package kiv.qvt

import kiv.signature.CurrentsigRuleargsModspecEpackage
import kiv.util.KivType

case class Epackage(eid:Int,ename:String,esubpackages:List[Epackage],eclassifiers:List[Eclassifier]) extends KivType with EcoreqvtEpackage with Ecore2specEpackage with EcorechecksEpackage with EcorehelpEpackage with CurrentsigRuleargsModspecEpackage
