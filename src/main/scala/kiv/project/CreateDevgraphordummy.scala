package kiv.project

/**
 * Creating units of the development graph; callers use devspec_create and devmod_create (Specs,
 * ModsDevgraphordummy) and the functions of objects create and createunit, so the graph adds none
 * of its own here.
 */
trait CreateDevgraphordummy {
  self: Devgraphordummy =>
}
