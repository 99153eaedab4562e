/*
 * Abstract base type for every answer value defined in this package.
 */
package kiv.communication

abstract class Answer
