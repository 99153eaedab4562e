/*
 * Singleton reduction option that sets sophisticatedreductionsp to true; its same-named method
 * returns this object.
 */
package kiv.spec

case object SophisticatedReductions extends DataASMReductionOption {
  def SophisticatedReductions: DataASMReductionOption = this

  override val sophisticatedreductionsp = true
}
