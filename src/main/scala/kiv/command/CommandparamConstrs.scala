/*
 * Gives each command parameter value a mk-prefixed alias. Every method here takes no arguments and
 * returns, unchanged, the value of the same name with a capital first letter and no mk prefix.
 * Together they form one flat table of accessors with no shared state.
 */
package kiv.command

/**
 * Holds only forwarding methods; none depends on another, so their order here has no effect.
 */
object CommandparamConstrs {

  
  /**
   * Written as a def with no parameter list, so each call reads Listofcmdparams again instead of
   * keeping a copy in a field of this object.
   */
  def mklistofcmdparams = Listofcmdparams
  def mkspecheuinfocmdparam = Specheuinfocmdparam  
  def mkreusecompletecmdparam = Reusecompletecmdparam  
  def mkdeclscmdparam = Declscmdparam
  def mkapplyrulecmdparam = Applyrulecmdparam  
  def mkreplaycmdparam = Replaycmdparam  
  def mkcmdandheuscmdparam = Cmdandheuscmdparam  
  def mkproofscriptcmdparam = Proofscriptcmdparam  
  def mkbacktracecmdparam = Backtracecmdparam 
  def mkheuinfocmdparam = Heuinfocmdparam  
  def mkcounterexamplecmdparam = Counterexamplecmdparam  
  def mksubproofcmdparam = Subproofcmdparam 
  def mkbeginproofcmdparam = Beginproofcmdparam  
  def mknameoptionscmdparam = Nameoptionscmdparam
  def mkchangepdlcmdparam = Changepdlcmdparam 
  def mkpdlscmdparam = Pdlscmdparam 
  def mkprdcmdparam = Prdcmdparam  
  def mktreepathnamecmdparam = Treepathnamecmdparam  
  def mktreepathcmdparam = Treepathcmdparam  
  def mktreecmdparam = Treecmdparam  
  def mknamepdlcmdparam = Namepdlcmdparam  
  def mkaddlcmdparam = Addlcmdparam  
  def mknameseqcmdparam = Nameseqcmdparam  
  def mkboolnamescmdparam = Boolnamescmdparam 
  def mknamescmdparam = Namescmdparam  
  def mknamecmdparam = Namecmdparam  
  def mkboolunitnamecmdparam = Boolunitnamecmdparam  
  def mkunitnamescmdparam = Unitnamescmdparam 
  def mkunitnamecmdparam = Unitnamecmdparam  
  def mkngocscmdparam = Ngocscmdparam 
  def mktheoremscmdparam = Theoremscmdparam 
  def mkseqscmdparam = Seqscmdparam 
  def mksymscmdparam = Symscmdparam
  def mkopscmdparam = Opscmdparam 
  def mkprocscmdparam = Procscmdparam 
  def mkintcmdparam = Intcmdparam 
  def mkboolandcmdparam = Boolandcmdparam 
  def mkboolcmdparam = Boolcmdparam
  /**
   * The result type is inferred, as in every alias above, so changing Nullcmdparam's type changes
   * this method's type too.
   */
  def mknullcmdparam = Nullcmdparam 
 
}
