package kiv

/** Callers name some objects of kiv.expr in two spellings; both denote the same object. */
package object expr {
  val exprconstrs: ExprConstrs.type = ExprConstrs
  val Exprfuns: exprfuns.type = exprfuns
  val FormulaFct: formulafct.type = formulafct
  val OpXovConstrs: opxovconstrs.type = opxovconstrs
  val FreeVars: free.type = free
  val Variables: variables.type = variables
  val Vars: vars.type = vars
  val Allvars: allvars.type = allvars
  val heapfct: HeapFct.type = HeapFct
  /** the rely-guarantee boxes (built by Rgbox) */
  type Rgbox = Rgbox0
}
