/*
 * Lists the five precedence settings of an interleaving as case objects of a sealed class, so
 * matches over them can be checked for exhaustiveness and compared with eq.
 */
package kiv.prog

import kiv.util._

sealed abstract class IntParPrecedence extends KivType    //precedence for interleaving
case object PrecSame extends IntParPrecedence { def PrecSame: IntParPrecedence = this }
case object PrecLeft extends IntParPrecedence { def PrecLeft: IntParPrecedence = this }
case object PrecRight extends IntParPrecedence { def PrecRight: IntParPrecedence = this }
case object PrecLeftBlocked extends IntParPrecedence { def PrecLeftBlocked: IntParPrecedence = this }
case object PrecRightBlocked extends IntParPrecedence { def PrecRightblocked: IntParPrecedence = this }
