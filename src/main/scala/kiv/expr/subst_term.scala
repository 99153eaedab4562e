package kiv.expr
import scala.util.DynamicVariable

object subst_term {
  /** Dynamically bound variables to allow substituting a term for a free program variable.
    */
  private val subst_term_in_prog: DynamicVariable[Boolean] = new DynamicVariable(false)
  /**
   * Substituting into programs is permitted unless switched off.
   */
  private val allow_subst_term_in_prog: DynamicVariable[Boolean] = new DynamicVariable(true)

  /**
   * Changing the permission also clears the substituted mark, so each run starts unmarked.
   */
  def allowSubstTermInProg(x: Boolean): Unit = {
    allow_subst_term_in_prog.value = x
    subst_term_in_prog.value = false
  }

  def getSubstTermInProg: Boolean = subst_term_in_prog.value

  def setSubstTermInProg: Unit = {
    subst_term_in_prog.value = true
  }

  def SubstTermInProgAllowed: Boolean = allow_subst_term_in_prog.value
}
