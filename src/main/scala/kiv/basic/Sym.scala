package kiv.basic

case class Sym(symstring : String) {
  private var ppsym: String = _

  /**
   * Orders symbols by their strings alone, using String's lexicographic comparison.
   */
  def <(other: Sym): Boolean = symstring < other.symstring

}
