/*
 * Immutable record pairing crash and init classifiers with optional sync and crash expressions.
 */
package kiv.spec

import kiv.expr._

case class CrashAbstractionSpecification(introduced: Boolean, crashClassifier: Xov, initClassifier: Expr, syncedWhen: Option[Lambda], localCrash: Option[Expr], globalCrash: Option[Expr])
