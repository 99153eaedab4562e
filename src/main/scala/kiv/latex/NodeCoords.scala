package kiv.latex

/**
 * Immutable record of x, y, a goal number and an integer list path.
 */
case class NodeCoords (x: Int, y: Int, goalno: Int, path: List[Int]) {}
