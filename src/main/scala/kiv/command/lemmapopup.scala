/*
 * Declares an empty object with no members in the kiv.command package.
 */
package kiv.command

object lemmapopup {

}
