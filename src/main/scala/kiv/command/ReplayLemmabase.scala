/*
 * Declares an empty trait that can only be mixed into a Lemmabase.
 */
package kiv.command

import kiv.lemmabase.Lemmabase

trait ReplayLemmabase {self: Lemmabase =>
}
