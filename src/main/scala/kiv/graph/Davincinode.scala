/*
 * Case class bundling a graph node's label, text, color, shape and edges.
 */
package kiv.graph

import kiv.util._
import kiv.project.Davinciedge

case class Davincinode(label:String, text:String, color:Color, form:Nodeform, edges:List[Davinciedge]) extends KivType
