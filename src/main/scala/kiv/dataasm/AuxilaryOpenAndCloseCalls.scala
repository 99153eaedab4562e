/*
 * Groups a name, a lock-call flag, an Openrange and an optional VariableMapping as read-only
 * public fields.
 */
package kiv.dataasm

class AuxilaryOpenAndCloseCalls(val name: String,
								val lockCall: Boolean,
								val openrange: Openrange,
								val variables: Option[VariableMapping])
