package kiv.qvt

import kiv.basic.Typeerror
import kiv.util._

/**
 * Sealed, so every variant is in this file. The base class makes each field throw Typeerror, and
 * each case class overrides only the fields it actually has.
 */
sealed abstract class Eclassifier extends KivType
    with EcoreqvtEclassifier
    with Ecore2specEclassifier
    with EcorechecksEclassifier {
  def eclassifierp = true
  // subtypes
  def eclassp = false
  def eclassidp = false
  def edatatypep = false
  def edatatypeidp = false
  def eenump = false
  // fields of eclass
  def eabstractp: Boolean = throw new Typeerror(List(simpleClassName+".eabstractp undefined"))
  def esupertypes: List[String] = throw new Typeerror(List(simpleClassName+".esupertypes undefined"))
  def eattributes: List[Estructuralfeature] = throw new Typeerror(List(simpleClassName+".eattributes undefined"))
  // fields of eclassid and edatatypeid
  def eoperations: List[Estructuralfeature] = throw new Typeerror(List(simpleClassName+".eoperations undefined"))
  /**
   * Only Eclassid and Edatatypeid carry an id.
   */
  def eid: Int = throw new Typeerror(List(simpleClassName+".eid undefined"))
  // fields of edatatype
  def etype: Etype = throw new Typeerror(List(simpleClassName+".etype undefined"))
  // fields of eclasses and eenum
  def ename: String = throw new Typeerror(List(simpleClassName+".ename undefined"))
  // fields of enum
  def eliterals: List[String] = throw new Typeerror(List(simpleClassName+".eliterals undefined"))
}

/*
  Eclass: eclass without id -- Eclassid: eclass with id
  EAttribut and EOperation represented as Estructuralfeature
*/

case class Eclass(override val ename:String, 
		  override val eabstractp:Boolean,                    // abstract class ?
	          override val esupertypes:List[String],              // list of names of superclasses
                  override val eattributes:List[Estructuralfeature])  // list of eStructuralFeatures (only eattributes)   
    extends Eclassifier {
  override def eclassp = true
}

/**
 * Unlike Eclass, this keeps eoperations apart from eattributes. Calling eoperations on an Eclass
 * throws.
 */
case class Eclassid(override val eid:Int,
		    override val ename:String,         
		    override val eabstractp:Boolean,
		    override val esupertypes:List[String],
		    override val eattributes:List[Estructuralfeature],  // list of eAttributes
		    override val eoperations:List[Estructuralfeature])  // list of eOperations
    extends Eclassifier {
  override def eclassidp = true
}

/**
 * Has no ename, so reading ename on a data type throws.
 */
case class Edatatype(override val etype:Etype) extends Eclassifier {
  override def edatatypep = true
}

case class Edatatypeid(override val eid:Int, override val etype:Etype) extends Eclassifier {
  override def edatatypeidp = true
}

case class Eenum(override val ename:String, override val eliterals:List[String]) extends Eclassifier {
  override def eenump = true
}
