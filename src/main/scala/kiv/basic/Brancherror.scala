package kiv.basic

/**
 * A case that cannot happen: a match or lookup reached a branch that its callers rule out.
 * Thrown both as `new Brancherror` and as the object Brancherror.
 */
class Brancherror extends KIVError(List("Unexpected case (branch error)"))

object Brancherror extends Brancherror
