package kiv.java

import kiv.kivstate.Devinfo

/**
 * Analyses of the Java programs in theorems (see analysetheorem.analyse_theorem_list). They work
 * on the Java statement classes, which are not part of the tree yet, so this trait has no members.
 */
trait VisitsDevinfo {
  self: Devinfo =>
}
