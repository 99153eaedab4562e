package kiv.project

import kiv.graph.{Color, Edgepattern}
import kiv.util.KivType

/** An edge of the graph display, to the node labelled davinciegehead. */
case class Davinciedge(davinciegehead: String, color: Color, pattern: Edgepattern) extends KivType
