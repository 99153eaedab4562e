package kiv.kivstate

import kiv.project.Unitname
import kiv.util.basicfuns._

object devinfofct {

  /**
    * Replace/add the given unitinfo for the unit that has the given name.
    * @param unit_name (unitname)
    * @param unit_info (unitinfo)
    * @param unit_infos (list unitinfo)
    * @return (list unitinfo), with unitinfo replaced or added
    */
def put_unitinfo_h(unit_name: Unitname, unit_info:  Unitinfo, unit_infos: List[Unitinfo]): List[Unitinfo] = unit_infos match {
    case Nil => List(unit_info)
    case unitinfo :: rest =>
      // Only the first unitinfo with this name is replaced, and it keeps its position. With no
      // match, the empty case appends at the end: [A,B] put B' gives [A,B'], and put C gives
      // [A,B,C].
      if ((unit_name == unitinfo.unitinfoname)) unit_info::unit_infos.tail
      else unitinfo::put_unitinfo_h(unit_name, unit_info, unit_infos.tail) }

  /**
    * Move the unitinfo of the unit with the given name to the head of
    * the list of all unitinfos.
    * @param unit_name (unitname)
    * @param unit_infos (list unitinfo)
    * @return a new list of unitinfos, containing the result.
    */
def switch_unitinfo_h(unit_name: Unitname, unit_infos: List[Unitinfo]): List[Unitinfo] = {
// Reaching the empty list means the name is absent, so this fails.
if (unit_infos.isEmpty) fail
    else if (unit_name == unit_infos.head.unitinfoname) unit_infos
    else {
      val res = switch_unitinfo_h(unit_name, unit_infos.tail)
      // res starts with the found unitinfo, and the others keep their order: for C in [A,B,C],
      // [B,C] gives [C,B], then [C,A,B].
      res.head::unit_infos.head::res.tail }
  }

}
