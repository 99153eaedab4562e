/*
 * A case class holding one symbol string; its equality and hashing ignore the private ppsym field.
 */
package kiv.fileio

import kiv.util.KivType

case class Declssym(symstring: String) extends KivType { private var ppsym : String = _}
