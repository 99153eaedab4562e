package kiv

/** the names under which the signature code knows objects of other packages */
package object signature {
  /** the outfix symbols (brackets) */
  val outfixsym: kiv.expr.Outfixsym.type = kiv.expr.Outfixsym
}
