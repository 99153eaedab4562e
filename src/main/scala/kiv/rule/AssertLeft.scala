/*
 * A single AssertRule instance built with Leftloc as its location.
 */
package kiv.rule

object AssertLeft extends AssertRule(Leftloc)
