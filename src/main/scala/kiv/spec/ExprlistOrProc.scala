/*
 * Declares an empty class ExprlistOrProc with no fields or methods.
 */
package kiv.spec

class ExprlistOrProc
