package kiv.basic

case class Sym(symstring : String) {
  private var ppsym: String = _

  /**
   * Orders symbols by their strings alone, using String's lexicographic comparison.
   */
  def <(other: Sym): Boolean = symstring < other.symstring

  /** the symbol's string, as scala.Symbol names it */
  def name: String = symstring
}

/** Code written against scala.Symbol (Symbol("x"), 'x, sym.name) works with Sym through these. */
object Sym {
  implicit def fromSymbol(s: scala.Symbol): Sym = Sym(s.name)
  implicit def toSymbol(s: Sym): scala.Symbol = scala.Symbol(s.symstring)
}
