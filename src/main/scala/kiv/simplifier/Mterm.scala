/*
 * Holds three mutable linked lists: Expr entries paired with a Cont, Xov entries carrying two
 * Boolean flags and a Cont, and Int-keyed child Mterms, which lets Mterms nest into a tree.
 */
package kiv.simplifier

import kiv.expr.Expr
import kiv.expr.Xov
import kiv.util.KivType
import kiv.util.StatisticMterm



                     
case class Mterm(var oppart: scala.collection.mutable.LinkedList[(Expr, Cont)] ,
                 var varpart: scala.collection.mutable.LinkedList[((Xov, (Boolean, Boolean)), Cont)],
		 var appart: scala.collection.mutable.LinkedList[(Int, Mterm)])
   extends KivType with StatisticMterm with MtermFctMterm with MtermbasicMterm
{
     
      private val serialVersionUID: Long = 20L

      def mtermp = true

     /**
      * Each dset_ setter replaces one list in place and returns this, so the change is seen by
      * every holder of the instance and setters can be chained.
      */
     def dset_oppart(newopp: scala.collection.mutable.LinkedList[(Expr, Cont)]): Mterm =
     { oppart = newopp; this } 
      
     def dset_varpart(newvp: scala.collection.mutable.LinkedList[((Xov, (Boolean, Boolean)), Cont)]): Mterm =
     { varpart = newvp; this } 
      
     def dset_appart(newapp: scala.collection.mutable.LinkedList[(Int, Mterm)]): Mterm =
     { appart = newapp; this } 

     /**
      * Compares the three lists element by element in order, so the same entries in another order
      * make two Mterms unequal.
      */
     override def equals(that: Any): Boolean =
     {
      val thatm = that.asInstanceOf[Mterm]
      oppart.toList == thatm.oppart.toList && 
      appart.toList == thatm.appart.toList && 
      varpart.toList == thatm.varpart.toList

      }

     
}
