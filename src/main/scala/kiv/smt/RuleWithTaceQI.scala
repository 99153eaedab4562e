/*
 * Declares a singleton rule, constructed from Rule with arguments false and true.
 */
package kiv.smt

object RuleWithTaceQI extends Rule(false, true)
