/*
 * Abstract base type for annotation kinds, which Contracts, Cuts and Invariants extend.
 */
package kiv.spec

abstract class AnnotationType()
