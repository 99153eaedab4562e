/*
 * Lets a Treestruct turn node ids into tree paths, then hands both lists to reuse.nodes_above_h.
 */
package kiv.proofreuse

import kiv.proofreuse.reuse.nodes_above_h

   /*Some helping functions*/
  
trait ReuseTreestruct
{
   self: Treestruct =>

   /**
    * Yields posnodes whose tree path starts with the path of some node in nodes.
    */
   def nodes_above(nodes : List[Int],posnodes : List[Int]) : List[Int]= {
      val nodes_positions = nodes.map((node : Int) => getnodedata(node).treepath)
      val posnodes_positions = posnodes.map((node : Int) => getnodedata(node).treepath)
      nodes_above_h(nodes, nodes_positions, posnodes,posnodes_positions)
   }
}
