/*
 * Declares an empty toplevel object in this package.
 */
package kiv.kodkod.obsolete

object toplevel {
}
