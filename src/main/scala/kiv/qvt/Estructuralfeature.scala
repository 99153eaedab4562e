/*
 * Models the structural features of an Ecore-style metamodel as one sealed type with four
 * case-class variants: reference, attribute, simple attribute and operation. The base class gives
 * every accessor a default that throws Typeerror, and each variant overrides only the fields it
 * carries as constructor vals. Each variant also turns exactly one type predicate true, so callers
 * should test that predicate before reading fields that only some variants have.
 */
package kiv.qvt
import kiv.basic._
import kiv.util._

sealed abstract class Estructuralfeature
    extends KivType
    with EcoreqvtEstructuralfeature
    with Ecore2specEstructuralfeature
    with EcorechecksEstructuralfeature {
      /**
       * Every instance answers true here; the other four predicates default to false.
       */
      def  estructuralfeaturep = true
      def  eattributep = false
      def  esimpleattributep = false
      def  ereferencep = false
      def  eoperationp = false
      /**
       * Each default throws a Typeerror whose message joins simpleClassName with the member name,
       * so asking an Eoperation for elowerbound fails instead of returning a value.
       */
      def  elowerbound : Int = throw Typeerror(List(this.simpleClassName + ".elowerbound undefined"))
      def  eupperbound : Int = throw Typeerror(List(this.simpleClassName + ".eupperbound undefined"))
      def  eorderedp : Boolean = throw Typeerror(List(this.simpleClassName + ".eorderedp undefined"))
      def  euniquep : Boolean = throw Typeerror(List(this.simpleClassName + ".euniquep undefined"))
      def  econtainerp : Boolean = throw Typeerror(List(this.simpleClassName + ".econtainerp undefined"))
      def  econtainmentp : Boolean = throw Typeerror(List(this.simpleClassName + ".econtainmentp undefined"))
      def  edefaultvalue : Ejavaobject = throw Typeerror(List(this.simpleClassName + ".edefaultvalue undefined"))
      def  eid : Int = throw Typeerror(List(this.simpleClassName + ".eid undefined"))
      def  ename : String = throw Typeerror(List(this.simpleClassName + ".ename undefined"))
      def  eparameters : List[kiv.qvt.Eparameter] = throw Typeerror(List(this.simpleClassName + ".eparameters undefined"))
      def  etype : kiv.qvt.Etype = throw Typeerror(List(this.simpleClassName + ".etype undefined"))
}

/**
 * Only this variant carries econtainerp and econtainmentp.
 */
case class Ereference (override val ename: String, override val elowerbound: Int, override val eupperbound: Int, override val eorderedp: Boolean, override val euniquep: Boolean, override val econtainerp: Boolean, override val econtainmentp: Boolean, override val edefaultvalue: Ejavaobject, override val etype: Etype) extends Estructuralfeature {
  override def  ereferencep = true
}

case class Eattribute (override val ename: String, override val elowerbound: Int, override val eupperbound: Int, override val eorderedp: Boolean, override val euniquep: Boolean, override val edefaultvalue: Ejavaobject, override val etype: Etype) extends Estructuralfeature {
  override def  eattributep = true
}

/**
 * Only ename and etype are defined; bounds, ordering, uniqueness and default value throw.
 */
case class Esimpleattribute (override val ename: String, override val etype: Etype) extends Estructuralfeature {
  override def  esimpleattributep = true
}

/**
 * Only this variant defines eid and eparameters; it has no bounds, so reading them throws.
 */
case class Eoperation (override val eid: Int, override val ename: String, override val eparameters: List[kiv.qvt.Eparameter], override val etype: Etype) extends Estructuralfeature {
  override def  eoperationp = true
}
