/*
 * Program pattern throwing an operator pattern, with its type given explicitly.
 */
package kiv.mvmatch

import kiv.expr.Type

case class PatThrow0 (op: PatOp, override val typ : Type) extends PatProg
