package kiv.tl

/**
Declaration of the rules, strategies and lists for normal form for parallel.
*/
object nfpar {
}
