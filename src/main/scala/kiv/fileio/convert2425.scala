package kiv.fileio

/**
 * The switch for reading units saved by version 24: while it is on, programs are built without
 * the type checks that version 25 added (boolean tests of ifs and interleavings, equal branch
 * types), so that older saved programs can be loaded and converted.
 */
object convert2425 {
  var convert2425: Boolean = false
}
