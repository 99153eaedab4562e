/*
 * Declares an empty object in the lemmabase package, with no members.
 */
package kiv.lemmabase

object Change {


}
