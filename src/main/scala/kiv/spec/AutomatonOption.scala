/*
 * Empty abstract base for the automatonoptions entries of automaton specifications.
 */
package kiv.spec

abstract class AutomatonOption
