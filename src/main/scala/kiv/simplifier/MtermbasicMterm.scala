/*
 * Mixes into Mterm through a self type and declares no members.
 */
package kiv.simplifier

trait MtermbasicMterm { self: Mterm =>

}
