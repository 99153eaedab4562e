/*
 * Bundles an input, an output and a Tlrule typed over both.
 */
package kiv.tl
import kiv.util._
 
case class Param_ext[T2, T3](param_in: T2, param_out: T3,param_f:Tlrule[T2,T3]) extends KivType {
  def param_extp(): Boolean = true
}
