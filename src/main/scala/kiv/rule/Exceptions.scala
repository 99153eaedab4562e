/*
 * Declares an empty object with no members.
 */
package kiv.rule

object Exceptions
