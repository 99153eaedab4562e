package kiv.simplifier

/** Thrown where control cannot arrive, e.g. after a loop that is left only by return. */
class Impossible extends RuntimeException("internal error: a case that cannot happen was reached")
