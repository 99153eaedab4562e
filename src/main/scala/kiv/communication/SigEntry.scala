/*
 * Holds one signature entry as four plain strings; case-class equality compares all four.
 */
package kiv.communication

case class SigEntry(name: String, spec: String, kind: String, typ: String)
