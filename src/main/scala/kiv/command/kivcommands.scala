/*
 * Declares the kivcommands object in package kiv.command; it holds no members.
 */
package kiv.command

object kivcommands {

}
