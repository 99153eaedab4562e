/*
 * Singleton answer with no payload, matched by identity like CancelAnswer.
 */
package kiv.communication

case object IllegalAnswer extends Answer
