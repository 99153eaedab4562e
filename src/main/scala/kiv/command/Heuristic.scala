package kiv.command

import kiv.kivstate.Devinfo
import kiv.kivstate.Systeminfo
import kiv.proof.{Goalinfo, Seq, Tree}

/*
This file contains the extra entries of the heuristics menu
and the initial heuristics function.
*/

object Heuristic {

  /**
   * Each entry pairs a menu label with a function that yields the heuristics list; an empty list
   * means no heuristics.
   */
  val xtra_heuristic_menu : List[Tuple2[String,(Seq,Goalinfo,Systeminfo,List[Goalinfo],Tree)=>List[String]]] = List(
	("No Heuristics at all", (s,g,y,l,t) => Nil:List[String]),
	("Select your own heuristics", (s,g,y,l,t) => y.own_select_heuristics(s, g, l, t)),
	("Read from file 'heuristics'", (s,g,y,l,t) => y.read_heuristics_from_file()))

  /**
   * This initial hook leaves the development info unchanged.
   */
  def no_heu_init(devinfo : Devinfo) : Devinfo = {
    devinfo
  }
}
