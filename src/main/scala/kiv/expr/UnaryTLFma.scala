/*
 * Abstract bases for one-subformula temporal expressions; each level declares its own rebuild
 * method returning that level's type.
 */
package kiv.expr

abstract class UnaryTLFma() extends Expr                     { def UnaryTLFma(nfma : Expr) : UnaryTLFma }
abstract class UnaryLTLFma() extends UnaryTLFma              { def UnaryLTLFma(nfma : Expr) : UnaryLTLFma }
abstract class CTLFma() extends UnaryTLFma                   { def CTLFma(nfma : Expr) : CTLFma }
