/*
 * Case class variant of SimplificationResult wrapping an optional Okstructseq.
 */
package kiv.simplifier

/**
 * Result may be None; nothing here requires a value.
 */
case class SuccessfulSimplification(result : Option[Okstructseq]) extends SimplificationResult
