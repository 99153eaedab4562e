package kiv

import kiv.expr.Expr

package object parser {
  /** the specification of a generic specification with its further specifications */
  type PreSpec = Prespec

  /** the parser with the type inference of the polymorphic front end (the object Parse) */
  type Parse = kiv.parser.Parse.type

  /** an extended operation renaming: the operation with its new symbols and their priorities */
  def mkpreextopren(op: Expr, renopsympriolist: List[(Symorstringorint, Int)], rencomment: String): Preextopren =
    Preextopren(op, renopsympriolist, rencomment)

  /** the pretype of a function (a predicate when pretype is bool) */
  def mkprefuntype(pretypelist: List[Pretype], pretype: Pretype): Pretype = Prefuntype(pretypelist, pretype)
}
