/*
 * An optional validation that carries an Ntree. Because the type parameter is covariant,
 * Novalidation, typed Nothing, can stand in for any element type.
 */
package kiv.proof
import kiv.basic.Typeerror

import kiv.util.KivType


sealed abstract class Validation [+T1] extends KivType {
  /**
   * Novalidation keeps this default, so calling ntree on it throws a Typeerror naming the class.
   */
  def ntree: Ntree[_ <: T1] = throw new Typeerror(List(simpleClassName + ".ntree undefined"))    
}


case object Novalidation extends Validation[Nothing]

case class Treevalidation [+T1](override val ntree: Ntree[_ <: T1]) extends Validation[T1]
