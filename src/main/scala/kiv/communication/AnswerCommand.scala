/*
 * Wraps one Answer value as a command that is also a WaitableCommand.
 */
package kiv.communication

case class AnswerCommand(answer : Answer) extends Command with WaitableCommand
