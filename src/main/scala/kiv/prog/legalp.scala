package kiv.prog

// Holds the reason why the last legality check failed.
object legalp { var reason = "" }
