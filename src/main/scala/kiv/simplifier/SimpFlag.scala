/*
 * A closed set of flag objects that print as their lowercased class name, with a parser that maps
 * those names back to the objects.
 */
package kiv.simplifier

import kiv.printer.{Prepenv, Prepobj}
import kiv.util.KivType

sealed abstract class SimpFlag extends KivType {
  /**
   * For example, NOSMT prints as "nosmt", which StringToFlag maps back to NOSMT.
   */
  override def toString() = simpleClassName.toLowerCase
  override def prep(container: Any, pos: Int, pe: Prepenv): Prepobj = pe.prep_rawstring(toString, pos) 

}

object SimpFlag {

  /**
   * Matching is exact and case-sensitive, and each flag's toString output parses back to that
   * flag. Only SMT and noSMT have an extra spelling, so "LS" or "" gives None.
   */
  def StringToFlag(str: String): Option[SimpFlag] = str match {
    case "s" => Some(S)
    case "ls" => Some(LS)
    case "ws" => Some(WS)
    case "lws" => Some(LWS)
    case "ss" => Some(SS)
    case "lss" => Some(LSS)
    case "as" => Some(AS)
    case "las" => Some(LAS)
    case "c" => Some(C)
    case "lc" => Some(LC)
    case "f" => Some(F)
    case "lf" => Some(LF)
    case "e" => Some(E)
    case "tl" => Some(TL)
    case "SMT" => Some(SMT)
    case "smt" => Some(SMT)
    case "noSMT" => Some(NOSMT)
    case "nosmt" => Some(NOSMT)
    case _ => None
  }
}

case object LS extends SimpFlag
case object WS extends SimpFlag
case object LWS extends SimpFlag
case object AS extends SimpFlag
case object LAS extends SimpFlag
case object SS extends SimpFlag
case object LSS extends SimpFlag
case object LC extends SimpFlag
case object LF extends SimpFlag
case object TL extends SimpFlag
case object SMT extends SimpFlag
case object NOSMT extends SimpFlag
case object S extends SimpFlag
case object C extends SimpFlag
case object F extends SimpFlag
case object E extends SimpFlag
