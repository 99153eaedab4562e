/*
 * Tree node holding an integer address, its Nodeinfo, and pointers as pairs of a relation number
 * and target node addresses; each set method returns a copy with one field replaced.
 */
package kiv.proofreuse

import kiv.util._

//;nodepointers: list of (relation . nodeadresses)

case class Treestructnode(nodeadr : Int, nodepointers : List[(Int,List[Int])], nodedata : Nodeinfo)
      extends KivType with TreestructFctTreestructnode{
   def treestructnodep = true;

   def setNodeadr(x : Int)  = Treestructnode(x,nodepointers,nodedata);
   def setNodepointers(x : List[(Int,List[Int])])  = Treestructnode(nodeadr,x,nodedata);
   def setNodedata(x : Nodeinfo)  = Treestructnode(nodeadr,nodepointers,x);
}
