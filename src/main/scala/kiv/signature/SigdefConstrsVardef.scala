package kiv.signature

import kiv.expr.{Xov, opxovconstrs}

trait SigdefConstrsVardef {this: Vardef =>
/**
 * The variable the definition declares, as the current signature has it (it must be installed).
 */
def vardeftovar(): Xov = opxovconstrs.mkxov(vardefsym)
}
