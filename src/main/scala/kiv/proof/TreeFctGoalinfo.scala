/*
 * Declares an empty trait that adds no members.
 */
package kiv.proof

trait TreeFctGoalinfo
