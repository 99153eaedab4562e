/*
 * Bundles an optional crash predicate, a synced predicate, two flags and an optional recovery
 * procedure.
 */
package kiv.spec

import kiv.expr.Expr

case class PreCrashSpecification(crashpred: Option[Expr], withcrashneutrality: Boolean, syncedpred: Expr, introducingsynced: Boolean,
                                 recoveryproc: Option[PreProcRestricted])
