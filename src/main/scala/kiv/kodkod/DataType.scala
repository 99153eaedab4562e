package kiv.kodkod

import kiv.expr.Type

import kodkod.ast._
import kodkod.instance.{TupleFactory,TupleSet}

abstract class DataType(val ty: Type) {
  /**The type name, as defined in the KIV input*/
  def name: String = ty.sortsym.symstring

  /**The relation for this datatype. It will contain the full set of possible values for this sort, before constraining.*/
  var typeRel: Relation = Relation.unary(name)
  var typeRelBound: TupleSet = null
  var relationBoundsMap: Map[Relation, TupleSet] = Map();

  /**
   * Generate the bounds for this datatype, using the given factory and scope.
   * @param sp  The specification for which the bound should be generated.
   */
  def setBounds(sp: Specification, f: TupleFactory, scope: Int) {}

  /**
   * Any subclass returning true must be a GenDataType, since getConstant casts to it on that
   * basis.
   */
  def isGenerated: Boolean // =!= instanceof GenDataType

  /**
   * Return the relation with name c_s generated for this type's constant.
   * @param c_s  Name of the constant as it is defined in KIV
   */
  def getConstant(c_s: String): Relation =
    {
      // Null if not generated or no constructor matches; with duplicate names the last match wins.
      var ret: Relation = null
      if (isGenerated) {
        for (r <- asInstanceOf[GenDataType].constructors)
          if (r.name == c_s)
            ret = r;
      }
      ret
    }
}
