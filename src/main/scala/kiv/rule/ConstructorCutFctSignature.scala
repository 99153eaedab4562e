/**
 * Dieses Objekt enthält Erweiterungen der Klasse Signature,
 * welche die Bearbeitung der Constructorcutfct Regeln durch
 * den Rewriter unterstützen.
 */

package kiv.rule

import kiv.expr._
import kiv.signature._
import kiv.util._

/**
 * Liefert eine Liste von Ausdruecken "op(v1,...,vn) = op(x1,...,xn)"
 * wobei op eine der im Programmsystem eingefuehrten Operationen ist.
 * Die  Liste enthaelt keine Funktionen und Praedikate, die im
 * Quellsystem und Zielsystem verwendet werden.  Die vi und xi sind
 * Schematextvariable.
 * @return Liste von Ausdruecken "op(v1,..,vn) = op(x1,..,xn)"
 */
trait ConstructorCutFctSignature{
  this:Signature =>         //Top-Signatur

  /**
   * Pairs operations of this top signature with those of sig not already in the top signature.
   */
  def mk_compare_tuples(sig:Signature):List[(Expr,Expr)]= {
   
   val topfcts =  this.fctlist              //Top-fcts bilden
   val topprds =  this.prdlist          //Top-prds bilden
   val topcnsts = this.constlist        //Top-constsu bilden
   val toppfcts = this.partialfctlist    //Top-Pfcts bilden
   val toppprds = this.partialprdlist  //Top-Pprds bilden
   
   val subfcts =  sig.fctlist              //Sub-fcts bilden
   val subprds =  sig.prdlist          //Sub-prds bilden
   val subpfcts =  sig.partialfctlist    //Sub-Pfcts bilden
   val subpprds =  sig.partialprdlist  //Sub-Pprds bilden
   val subcnsts = sig.constlist        //Sub-constsu bilden

   val lessfcts =  primitive.detdifference(subfcts,topfcts)       //fcts(Sub-fcts - Top-fcts)
   val lessprds =  primitive.detdifference(subprds,topprds)       //fcts(Sub-prds - Top-prds)
   val lesspfcts = primitive.detdifference(subpfcts,toppfcts)     //fcts(Sub-pfcts - Top-pfcts)
   val lesspprds = primitive.detdifference(subpprds,toppprds)     //fcts(Sub-pprds - Top-pprds)
   val lesscnsts = primitive.detdifference(subcnsts,topcnsts)     //fcts(Sub-constsu - Top-constsu)

   // Top operations are joined kind by kind, in the same order as the LESS operations below.
   val topspecops = topfcts:::topprds:::topcnsts:::toppfcts:::toppprds    //OP(Top)
   val lessspecops = lessfcts:::lessprds:::lesscnsts:::lesspfcts:::lesspprds  //OP(LESS)

   // If sig adds nothing, the first top operation is compared with the other top operations. An
   // empty top list takes the first branch, so head and tail never fail.
   if (!lessspecops.isEmpty || topspecops.isEmpty)
     constructorcutfct.crossproduct_tuples(topspecops,lessspecops)
   else
     constructorcutfct.crossproduct_tuples(topspecops.tail,List(topspecops.head))
   }
}
