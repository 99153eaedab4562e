/*
 * Gathers accessor methods that each return a rule-argument object under its own singleton type,
 * so rule code can reach every argument constructor through this one object. No method builds,
 * copies or caches anything. Each body only names the object, and the declared .type result keeps
 * the object's exact type visible to callers.
 */
package kiv.rule

/*Dateiname: RuleargConstrs.scala

Enthält alle Ruleargumentconstructoren, um einen bequemen Zugriff auf die Regelargumente zu haben.
*/

object RuleargConstrs {
  /**
   * Returns Intsarg itself; because the result type is Intsarg.type rather than a shared
   * supertype, callers keep access to that object's own members.
   */
  def  mkintsarg: Intsarg.type = Intsarg
  def  mktlexecarg: Tlexecarg.type = Tlexecarg
  def  mktlseqarg: Tlseqarg.type = Tlseqarg
  def  mktlinvarg: Tlinvarg.type = Tlinvarg
  def  mkoptionsarg: Optionsarg.type = Optionsarg
  def  mkexprarg: Exprarg.type = Exprarg
  def  mkvarwithvarseqsarg: Varwithvarseqsarg.type = Varwithvarseqsarg
  def  mkvarwithfmavarsarg: Varwithfmavarsarg.type = Varwithfmavarsarg
  /**
   * Yields the Emptyarg object unchanged; only its singleton type is fixed here.
   */
  def  mkemptyarg: Emptyarg.type = Emptyarg
  def  mkexrarg: Exrarg.type = Exrarg
  def  mkcasedarg: Casedarg.type = Casedarg
  def  mkprooflemmaarg: Prooflemmaarg.type = Prooflemmaarg
  def  mkx0lemmaarg: X0lemmaarg.type = X0lemmaarg
  def  mkspeclemmaarg: Speclemmaarg.type = Speclemmaarg
  def  mknrewritearg: Nrewritearg.type = Nrewritearg
  def  mkcrewritearg: Crewritearg.type = Crewritearg
  def  mkrewritearg: Rewritearg.type = Rewritearg
  def  mkflssubstarg: Flssubstarg.type = Flssubstarg
  def  mklemmaarg: Lemmaarg.type = Lemmaarg
  def  mkindhyparg: Indhyparg.type = Indhyparg
  def  mkvdinductionarg: Vdinductionarg.type = Vdinductionarg
  def  mksubstlistarg: Substlistarg.type = Substlistarg
  def  mkspecopfmaposarg: Specopfmaposarg.type = Specopfmaposarg
  def  mkfmaposlistarg: Fmaposlistarg.type = Fmaposlistarg
  def  mkinvariantarg: Invariantarg.type = Invariantarg
  def  mkfmafmaposarg: Fmafmaposarg.type = Fmafmaposarg
  def  mkfmaposargarg: Fmaposargarg.type = Fmaposargarg
  def  mkfmaposarg: Fmaposarg.type = Fmaposarg
  def  mktermlistsarg: Termlistsarg.type = Termlistsarg
  def  mkvarlistarg: Varlistarg.type = Varlistarg
  def  mktermlistarg: Termlistarg.type = Termlistarg
  /**
   * Rulearglist comes back as the object itself, so mkrulearglist and Rulearglist denote the same
   * value.
   */
  def  mkrulearglist: Rulearglist.type = Rulearglist
  def  mkvartermarg: Vartermarg.type = Vartermarg
  def  mkvararg: Vararg.type = Vararg
  def  mktermarg: Termarg.type = Termarg
  def  mkprogarg: Progarg.type = Progarg
  def  mknewinserteqarg: Newinserteqarg.type = Newinserteqarg
  def  mkinserteqarg: Inserteqarg.type = Inserteqarg
  def  mkintboolboolarg: Intboolboolarg.type = Intboolboolarg
  def  mkintboolarg: Intboolarg.type = Intboolarg
  def  mknamefmaposarg: Namefmaposarg.type = Namefmaposarg
  def  mknamearg: Namearg.type = Namearg
  def  mkexnames3substarg: Exnames3substarg.type = Exnames3substarg
  def  mkexnamessubstarg: Exnamessubstarg.type = Exnamessubstarg
  def  mknames3substarg: Names3substarg.type = Names3substarg
  def  mknamessubstarg: Namessubstarg.type = Namessubstarg
  def  mkfmalistarg: Fmalistarg.type = Fmalistarg
  /**
   * A new argument kind needs one more line of this same form to be reachable through this object.
   */
  def  mkfmaarg: Fmaarg.type = Fmaarg
}
