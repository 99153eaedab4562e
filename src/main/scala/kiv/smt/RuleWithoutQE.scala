/*
 * Defines a single shared Rule instance, built with the Boolean constructor argument false.
 */
package kiv.smt

object RuleWithoutQE extends Rule(false)
