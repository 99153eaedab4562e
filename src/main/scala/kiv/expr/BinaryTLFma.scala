/*
 * Abstract bases for two-subformula temporal expressions, rebuilt from new operands by
 * BinaryTLFma.
 */
package kiv.expr

abstract class BinaryTLFma() extends Expr                    { def BinaryTLFma(nfma1 : Expr, nfma2 : Expr) : Expr }
abstract class BinaryLTLFma() extends BinaryTLFma
