/*
 * Defines a single shared Rule instance, built with the Boolean constructor argument true.
 */
package kiv.smt

object RuleWithQE extends Rule(true)
