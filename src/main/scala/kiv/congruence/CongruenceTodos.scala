package kiv.congruence

/**
 * Sealed, so every subclass lives in this file and matches are checked.
 */
sealed abstract class AOrACEq
