/*
 * Sealed closed set of the three edge line styles.
 */
package kiv.graph

import kiv.util._

sealed abstract class Edgepattern extends KivType
case object Solid extends Edgepattern
case object Dotted extends Edgepattern
case object Dashed extends Edgepattern
