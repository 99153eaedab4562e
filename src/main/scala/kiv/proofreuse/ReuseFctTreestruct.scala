/*
 * Collects the tree paths where the marked parts of a tree structure start and where they stop.
 * Parts are handled one after another. For each hook of a part, the hook node's path is a start,
 * and get_anam_h2 follows successor nodes within the part depth first to nodes that have none,
 * whose paths become stops. The structure's first node is added as one more start.
 */
package kiv.proofreuse

import kiv.proof.Treepath

trait ReuseFctTreestruct { this : Treestruct =>
def get_anam_h2(part : Partidentifier,nodelist : List[Int]) : List[Treepath] = 
      if(!nodelist.isEmpty){
      val next = nextnodes(part,nodelist.head)
      // A node with no successors ends a branch; otherwise its successors replace it at the front
      // of the worklist.
      if(next.isEmpty) getnodedata(nodelist.head).treepath::get_anam_h2(part,nodelist.tail) 
      else get_anam_h2(part,next:::nodelist.tail)} 
    else Nil

def get_anam_h1(hooks : List[Int],part : Partidentifier,start : List[Treepath],stop_at : List[Treepath]) 
        : (List[Treepath],List[Treepath]) = 
      if(hooks.isEmpty) (start,stop_at) else 
      {val startpath = getnodedata(hooks.head).treepath
       val stops = get_anam_h2(part,List(hooks.head))
       get_anam_h1(hooks.tail,part,startpath::start,stops:::stop_at)}

def get_analyse_marked_h(parts : List[Partidentifier],start : List[Treepath],stop_at : List[Treepath]) 
        : (List[Treepath],List[Treepath]) = 
      if(parts.isEmpty) (start,stop_at) else 
      {val hooks = gethooks(parts.head)
       val res = get_anam_h1(hooks,parts.head,Nil,Nil)
       get_analyse_marked_h(parts.tail,res._1:::start,res._2:::stop_at)}

def get_analyse_marked : (List[Treepath],List[Treepath]) = {
	//as first node in management tree must be a node => .head.treepath is ok.
    val parts = getparts
    val res = get_analyse_marked_h(parts,Nil,Nil)
    (getnodedata(firstnodes.head).treepath::res._1,res._2)}
}
