/*
 * A sealed KivType enumeration with exactly two cases, Lemmagraph_style and Devgraph_style.
 */
package kiv.graph

import kiv.util.KivType

sealed abstract class Contextstyle extends KivType

case object Lemmagraph_style extends Contextstyle

case object Devgraph_style extends Contextstyle
