/*
 * Declares an empty trait with no members in kiv.communication.
 */
package kiv.communication

trait IUnitname
