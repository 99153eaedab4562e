/*
 * Singleton answer with no payload, distinct from IllegalAnswer and the others.
 */
package kiv.communication

case object CancelAnswer extends Answer
