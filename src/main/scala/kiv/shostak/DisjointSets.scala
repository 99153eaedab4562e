package kiv.shostak

/**
  * Disjoint sets implementation using path compression,
  * backed by a simple map from each element to its parent.
  */
class DisjointSets[A](var parent: Map[A, A]) {
  /**
   * Elements missing from the map are their own roots; each node on the path is remapped straight
   * to the root.
   */
  def find_aux(a: A, parent0: Map[A, A]): (A, Map[A, A]) = {
    val b = parent0.getOrElse(a, a)
    if (b == a) {
      (a, parent0)
    } else {
      val (r, parent1) = find_aux(b, parent0)
      (r, parent1 + (a -> r))
    }
  }

  def find(a: A): A = {
    val (r, parent1) = find_aux(a, parent)
    parent = parent1
    r
  }

  def union(a1: A, a2: A): DisjointSets[A] = {
    val r1 = find(a1)
    val r2 = find(a2)
    new DisjointSets[A](parent + (r1 -> r2))
  }
}
object DisjointSets {
  def empty[A]: DisjointSets[A] = new DisjointSets[A](Map.empty)
}
