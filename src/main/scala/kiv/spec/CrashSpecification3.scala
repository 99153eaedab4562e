package kiv.spec

import kiv.expr.{Lambda, OldXov, Xov, Expr, formulafct}
import kiv.signature.globalsig

/**
 * The converters build this positionally, so reordering or inserting fields means editing every
 * convertLoad that constructs it.
 */
case class CrashSpecification3(crashpred: Option[Expr], crashdomain: Option[Expr], withcrashneutrality: Boolean,
                               syncedpred: Expr, reexecrestriction: Expr, introducingsynced: Boolean,
                               crashclassifier: Option[Xov], classifierinit: Option[Expr],
                               introducingclassifier: Boolean, syncedwhen: Option[Lambda], localcrash: Option[Expr], globalcrash: Option[Expr],
                               recoveryproc: Option[ProcRestricted]) {
  /** the full crash condition without the crash domain */
  def getCrashWithoutDomain: Expr = crashpred.getOrElse(globalsig.true_op)

  /** the full crash condition with the crash domain, which is read in the state before the crash */
  def getCrashWithDomain: Expr =
    crashpred.map { pred =>
      val domain = crashdomain.getOrElse(globalsig.true_op)
      val freevars = domain.free
      // only the free variables are renamed to their old values
      val domainold = domain.subst(freevars, freevars map OldXov.apply, false, false)
      formulafct.mk_t_f_conjunction(domainold :: pred.split_conjunction)
    }.getOrElse(globalsig.true_op)
}
