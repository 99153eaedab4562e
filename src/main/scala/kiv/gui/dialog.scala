/*
 * Declares an empty object dialog in package kiv.gui; it has no members.
 */
package kiv.gui

object dialog {

}
