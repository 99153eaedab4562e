/*
 * Holds one default-value literal string; ejavaobjectp always answers true.
 */
package kiv.qvt

import kiv.util.KivType

case class Ejavaobject(edefaultvalueliteral:String) extends KivType with Ecore2specEjavaobject {
  def ejavaobjectp = true;
}
