package kiv.simplifier

/**
 * The result of simplifying the next formula of a sequent: successful (finished or unfinished)
 * or unsuccessful.
 */
abstract class SimplificationResult
