package kiv.communication

/**
 * Sealed, so every subtype must be declared in this same file.
 */
sealed trait IUnitname
