/*
 * Bounds a non-generated sort by its type relation only, with atoms name0 through name(scope-1).
 */
package kiv.kodkod

import kiv.expr.Type
import kodkod.instance._

class NonGenDataType(ty: Type) extends DataType(ty) {

  override def setBounds(sp:Specification, f:TupleFactory, scope:Int) = {
    typeRelBound = f.range(f.tuple(name + "0"),f.tuple(name + (scope - 1)))
  }

  def isGenerated = false

}
