/*
 * A sealed KivType enumeration of four forms, so the compiler can check matches over it for
 * exhaustiveness.
 */
package kiv.graph

import kiv.util.KivType

sealed abstract class Nodeform extends KivType

case object Boxform extends Nodeform

case object Circleform extends Nodeform

case object Ellipseform extends Nodeform

case object Rhombusform extends Nodeform
