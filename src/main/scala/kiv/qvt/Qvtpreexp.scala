/*
 * Wraps one Contextjstatement, and because qvttype is not overridden, reading it throws.
 */
package kiv.qvt

case class Qvtpreexp(override val thepreexp : kiv.java.Contextjstatement)extends Qvtexpression {override def qvtpreexpp = true }
