package kiv.util

object Fixpoint {
  /**
   * Least fixpoint iteration operator. Keeps applying a monotone
   * function argument to an initially empty set, until a fixpoint
   * is reached.
   *
   * @param f The monotone function to recurse on.
   * @tparam T The type of the parameter and result set.
   * @return A set which remains unchanged when given to `f`.
   *
   */
  def μ[T](f: Set[T] => Set[T]): Set[T] = {
    var current: Set[T] = Set.empty
    var previous: Set[T] = Set.empty

    do {
      previous = current
      current = f(current)
    } while (current != previous)

    current
  }
}
