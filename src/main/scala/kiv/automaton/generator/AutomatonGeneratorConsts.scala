/*
 * Holds the sort names, variable and operation symbols used in generated automaton specifications,
 * plus helpers that derive further symbols by concatenating strings onto symbol names.
 */
package kiv.automaton.generator

object automatonGeneratorConsts {
  val pcSortString: String = "PC";
  val gstateSortString: String = "GState";
  val lstateSortString: String = "LState";
  val stateSortString: String = "State";
  val actionSortString: String = "Action";
  val invOpString: String = "Inv";
  val ginvOpString: String = "GInv";
  val relyOpString: String = "Rely";
  val linvOpString: String = "LInv";
  val stepOpString: String = "step";
  val validStateOpString: String = "validstate";

  val pcVarSym = 'pc
  val pidVarSym = 'pid;
  val gstateVarSym = 'gs;
  val gstateSym = 'gstate;
  val gstateConstrSym = 'mkgs;
  val lstateVarSym = 'ls;
  val lstateConstrSym = 'mkls;
  val stateVarSym = 's;
  val stateConstrSym = 'mkstate;
  val actionVarSym = 'a;
  val lstatefVarSym = 'lsf;
  val pcfVarSym = 'pcf;

  val preOpSym = 'pre;
  val lstepfOpSym = 'lstepf;
  val gstepfOpSym = 'gstepf;
  val pcstepfOpSym = 'pcstepf;
  val lstepOpSym = 'lstep;
  val tauSym = 'τ;

  val orActionSelSym = Symbol(".left");

  /**
   * Prefixes a dot to the name, e.g. 'x becomes Symbol(".x").
   */
  def mkSelSym(sym : Symbol) : Symbol = Symbol("." + sym.name);
  
  /**
   * Wraps the name as a dot-prefixed assignment form, e.g. 'x becomes Symbol(".x:=").
   */
  def mkSetSym(sym : Symbol) : Symbol = Symbol("." + sym.name +":=");

  /**
   * Yields a symbol with the same name as tauSym.
   */
  def mktauSym : Symbol = Symbol("τ");
  
  /**
   * Appends the sort string, e.g. 'Foo becomes 'FooAction; mkpcTypeSym likewise gives 'FooPC.
   */
  def mkactionTypeSym(asmname : Symbol) = Symbol(asmname.name + actionSortString);

  def mkpcTypeSym(asmname : Symbol) = Symbol(asmname.name + pcSortString);

  /**
   * Prefixes "call", e.g. 'p becomes 'callp; mkglobalActionOpSym gives 'globalp.
   */
  def mkatomicActionOpSym(procSym : Symbol) = Symbol("call" + procSym.name);

  def mkglobalActionOpSym(procSym :Symbol) = Symbol("global" + procSym.name);

}
