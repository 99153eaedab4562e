package kiv.heuristic

import kiv.util.KivType

/**
 * How a heuristic that instantiates quantifiers or induction hypotheses is run: automatically,
 * only when the instance closes the goal, or once on the user's request.
 */
sealed abstract class Heutype extends KivType

case object Heuautomatictype extends Heutype
case object Heuclosingtype extends Heutype
case object Heuinteractivetype extends Heutype
