/*
 * Groups an owner type with three operations named readp, writep and rely.
 */
package kiv.spec

import kiv.expr.{Type, Op}

case class OwnerSort(owner: Type, readp: Op, writep: Op, rely: Op)
