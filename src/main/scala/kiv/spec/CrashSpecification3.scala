package kiv.spec

import kiv.expr.{Lambda, Xov, Expr}

/**
 * The converters build this positionally, so reordering or inserting fields means editing every
 * convertLoad that constructs it.
 */
case class CrashSpecification3(crashpred: Option[Expr], crashdomain: Option[Expr], withcrashneutrality: Boolean,
                               syncedpred: Expr, reexecrestriction: Expr, introducingsynced: Boolean,
                               crashclassifier: Option[Xov], classifierinit: Option[Expr],
                               introducingclassifier: Boolean, syncedwhen: Option[Lambda], localcrash: Option[Expr], globalcrash: Option[Expr],
                               recoveryproc: Option[ProcRestricted])
