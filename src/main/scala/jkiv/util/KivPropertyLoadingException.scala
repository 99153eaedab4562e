/*
 * Thrown by the properties loader when no location yields a file.
 */
package jkiv.util

class KivPropertyLoadingException (s: String) extends Exception (s)
