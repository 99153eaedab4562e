/*
 * Case class holding a B and two strings, named s and t.
 */
package kiv.loadsave.test

case class RenamedA(b: B, s: String, t: String)
