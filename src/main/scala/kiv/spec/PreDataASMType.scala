/*
 * Abstract parent extended by PreSequentialDataASM and PreConcurrentDataASM; it declares no
 * members.
 */
package kiv.spec

abstract class PreDataASMType
