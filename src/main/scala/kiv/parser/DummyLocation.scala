/*
 * Provides a shared Location object whose four coordinates are all zero.
 */
package kiv.parser

object DummyLocation extends Location(0, 0, 0, 0)
