package kiv.kodkod.obsolete

import kiv.expr.Type

import scala.collection.immutable.Map

import kodkod.ast.Relation
import kodkod.instance.TupleFactory
import kodkod.instance.TupleSet

/**
 * 
 * Abstract class that represents every data type a rel will
 * be mapped to.
 * 
 * @param ty: type of this data type
 * 
 */
abstract class DataType(val ty: Type) {
  
  def name: String = ty.sortsym.symstring // name of the datatype
  
  /**
   * Built once at construction from name, so it is fixed by the type's sort symbol.
   */
  var typeRel: Relation = Relation.unary(name)
  var typeRelBound: TupleSet = null
  var relationBoundsMap: Map[Relation, TupleSet] = Map.empty

  def setBounds(sp: Specification, f: TupleFactory, scope: Int): Unit = {}
  
  
  /*
   * Verifies if the datatype is generated or subdatatype
   * 
   * @return: true if is generated, false otherwise
   */
  def isGenerated: Boolean

  /*
   * Retrives relation element that has name 'c_s', if this 
   * datatype is generated and has such constructor
   * 
   * @param c_s: constructor name
   * @return: the relation representig the constructor
   */
  def getConstant(c_s:String): Relation = {
    var ret:Relation = null
    // isGenerated must be true only for GenDataType instances, since otherwise this cast throws.
    if(isGenerated){
      val constructors = asInstanceOf[GenDataType].constructors
      // With duplicate names, the last matching constructor wins; with no match, null is returned.
      constructors.foreach{ r:Relation => 
        if(r.name() == c_s){
          ret = r
        }
      }
    }
    ret
  }
  
}
