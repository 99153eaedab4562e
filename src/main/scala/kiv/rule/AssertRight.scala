/*
 * A single AssertRule instance built with Rightloc as its location.
 */
package kiv.rule

object AssertRight extends AssertRule(Rightloc)
