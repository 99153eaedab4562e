/*
 * Immutable record of Partbase entries, integer base hooks, a stored length and Treestructnode
 * entries, with behaviour mixed in from several traits; each set method returns a copy with one
 * field replaced.
 */
package kiv.proofreuse

import kiv.util._
import kiv.proof.AnalyseProofTreestruct

case class Treestruct(partbase : List[Partbase],basehooks : List[Int],
        treestructlength : Int,treestructnodes : List[Treestructnode])
     extends KivType with ReuseTreestruct with AnalyseProofTreestruct with ReuseFctTreestruct with TreestructFctTreestruct{
   def treestructp = true;

   def setPartbase(x : List[Partbase])  = Treestruct(x,basehooks,treestructlength, treestructnodes);
   def setBasehooks(x : List[Int])  = Treestruct(partbase,x,treestructlength, treestructnodes);
   /**
    * The length is stored, not computed from treestructnodes, so setting either one leaves the
    * other unchanged.
    */
   def setTreestructlength(x : Int)  = Treestruct(partbase,basehooks,x, treestructnodes);
   def setTreestructnodes(x : List[Treestructnode])  = 
       Treestruct(partbase,basehooks,treestructlength,x);
}
