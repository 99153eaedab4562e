package kiv.java

import kiv.kivstate.Options

/**
 * The Java type-check options mixed into Options. No caller reads one of them by a member of its
 * own yet, so this trait has no members.
 */
trait FulltcOptions {
  self: Options =>
}
