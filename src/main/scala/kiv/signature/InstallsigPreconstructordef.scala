/*
 * Declares a trait for preconstructor definitions that adds no members.
 */
package kiv.signature

trait InstallsigPreconstructordef {
}
