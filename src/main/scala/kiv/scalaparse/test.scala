/*
 * Declares an empty object in the scalaparse package.
 */
package kiv.scalaparse

object parsetest{
}
