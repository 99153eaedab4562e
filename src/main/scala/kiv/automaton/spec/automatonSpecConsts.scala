/*
 * Supplies the fixed names used to build automaton specifications: sort and operation names as
 * strings, and variable, constructor and operation names as Symbols. Helper methods derive new
 * Symbols by adding a prefix or suffix to a given name, so all derived names are built the same
 * way.
 */
package kiv.automaton.spec

object automatonSpecConsts {
    val pcSortString = "PC":String
  val gstateSortString = "GState":String
  val lstateSortString = "LState":String
  val stateSortString = "State":String
  val actionSortString = "Action":String
  val invOpString = "Inv":String
  val ginvOpString = "GInv":String
  val relyOpString = "Rely":String
  val linvOpString = "LInv":String
  val stepOpString = "step":String
  
  val pcVarSym = 'pc:Symbol
  val pidVarSym = 'pid:Symbol
  val gstateVarSym = 'gs:Symbol
  val gstateSym = 'gstate:Symbol
  val gstateConstrSym = 'mkgs:Symbol
  val lstateVarSym = 'ls:Symbol
  val lstateConstrSym = 'mkls:Symbol
  val stateVarSym = 's:Symbol
  val stateConstrSym = 'mkstate:Symbol
  val actionVarSym = 'a:Symbol
  val lstatefVarSym = 'lsf:Symbol
  val pcfVarSym = 'pcf:Symbol
  
  val preOpSym = 'pre:Symbol
  val lstepfOpSym = 'lstepf:Symbol
  val gstepfOpSym = 'gstepf:Symbol
  val pcstepfOpSym = 'pcstepf:Symbol
  val lstepOpSym = 'lstep:Symbol
  
  /**
   * For example, 'pc gives '.pc here, and mkSetSym gives '.pc:= for the same input.
   */
  def mkSelSym(sym : Symbol) = Symbol("." + sym.name)
  def mkSetSym(sym : Symbol) = Symbol("." + sym.name + ":=")
    
  val tauSym = 'τ:Symbol
  /**
   * Returns the same symbol as tauSym.
   */
  def mktauSym = 'τ:Symbol
  
  /**
   * Appends the sort string to the name, so 'Foo becomes 'FooAction here and 'FooPC in
   * mkpcTypeSym.
   */
  def mkactionTypeSym(asmname : Symbol) = Symbol(asmname.name + actionSortString)
  def mkpcTypeSym(asmname : Symbol) = Symbol(asmname.name + pcSortString)
  
  /**
   * 'inc becomes 'callinc here and 'globalinc in mkglobalActionOpSym.
   */
  def mkatomicActionOpSym(procSym : Symbol) = Symbol("call" + procSym.name)
  def mkglobalActionOpSym(procSym : Symbol) = Symbol("global" + procSym.name)
  
  val orActionSelSym = Symbol(".left")
}
