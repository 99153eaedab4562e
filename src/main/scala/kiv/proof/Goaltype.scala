package kiv.proof

import kiv.util.KivType

/**
 * The kind of a goal (main, side, lemma, ...); the kinds are the case objects extending it.
 */
abstract class Goaltype extends KivType with InfoFctGoaltype
