 /*
  * Models two kinds of simplifier rule under one sealed type, a predicate rule and a forward rule,
  * each with antecedent and succedent lists, conditions, AC arguments and a Csimprule. The base
  * class answers every field accessor by throwing Typeerror with the runtime class name, and each
  * case class overrides only the accessors it holds as constructor fields. Callers should check
  * predsimplp or forwardsimplp before reading a field only one kind has.
  */
 package kiv.simplifier

import kiv.basic.Typeerror
import kiv.expr.{Expr, Xov}
import kiv.util.KivType

sealed abstract class Anysimpl extends KivType with MtermbasicAnysimpl {
   /**
    * Always true here; predsimplp and forwardsimplp default to false and each subclass turns
    * exactly one to true.
    */
   def anysimplp = true                            /* for checking*/
   def predsimplp = false
   def forwardsimplp = false
   
   /* accessors below are only defined by the subclasses that carry the field */
   def predcomplexfma: Expr = throw new Typeerror(List(this.simpleClassName + ".predcomplexfma undefined"))
   def predsimplfma: Expr = throw new Typeerror(List(this.simpleClassName + ".predsimplfma undefined"))
   def impp: Boolean = throw new Typeerror(List(this.simpleClassName + ".impp undefined"))
   
   def toponlyp: Boolean = throw new Typeerror(List(this.simpleClassName + ".toponlyp undefined"))

   /**
    * Only Predsimpl holds extravarlist; on Forwardsimpl this throws.
    */
   def extravarlist: List[Xov] = throw new Typeerror(List(this.simpleClassName + ".extravarlist undefined"))
   def anteqlist: List[Expr] = throw new Typeerror(List(this.simpleClassName + ".anteqlist undefined"))
   def antpredlist: List[Expr] = throw new Typeerror(List(this.simpleClassName + ".antpredlist undefined"))
   def suceqlist: List[Expr] = throw new Typeerror(List(this.simpleClassName + ".suceqlist undefined"))
   def sucpredlist: List[Expr] = throw new Typeerror(List(this.simpleClassName + ".sucpredlist undefined"))
   def conditionlist: List[Expr] = throw new Typeerror(List(this.simpleClassName + ".conditionlist undefined"))
   /**
    * Only Forwardsimpl holds forwardfma, so calling it on Predsimpl throws Typeerror.
    */
   def forwardfma: Expr = throw new Typeerror(List(this.simpleClassName + ".forwardfma undefined"))
   def acargs: List[Expr] = throw new Typeerror(List(this.simpleClassName + ".acargs undefined"))
   def csimprule: Csimprule = throw new Typeerror(List(this.simpleClassName + ".csimprule undefined"))

}

case class Predsimpl(override val anteqlist: List[Expr], override val antpredlist: List[Expr], override val suceqlist: List[Expr], override val sucpredlist: List[Expr], override val conditionlist: List[Expr],
                     override val predcomplexfma: Expr, override val predsimplfma: Expr, override val impp: Boolean, override val toponlyp: Boolean,
                     override val acargs: List[Expr], override val csimprule: Csimprule, override val extravarlist: List[Xov]) extends Anysimpl
{
  override def predsimplp = true
}

/**
 * Lacks predcomplexfma, predsimplfma, impp, toponlyp and extravarlist, so those still throw.
 */
case class Forwardsimpl(override val anteqlist: List[Expr], override val antpredlist: List[Expr], override val suceqlist: List[Expr], override val sucpredlist: List[Expr], override val conditionlist: List[Expr],
                        override val forwardfma: Expr, override val acargs: List[Expr], override val csimprule: Csimprule) extends Anysimpl
{
  override def forwardsimplp = true
  }
