package kiv.spec

import kiv.expr._
import kiv.signature._
import kiv.util.primitive._

import scala.collection.mutable.HashMap

/** This trait contains the methods to apply a mapping to a tyco. */

trait ApplyMappingTyCo
{this: TyCo =>

/** the mapping is given through a hmap.
The major advantage is that the types do not have to be replaced by
expressions.
@param hmap a hashmap of mapped signatures as computed by comp_hmap_morph
@return the replaced types
*/
def ap_hmap_sort (hmap : HashMap[Sigentry, MappedSym]) : List[Type] = {
   // An entry under this TyCo must be a MappedSort, or the cast throws ClassCastException.
   val optmappedso = hmap.get(this)
   //this symbol is not mapped.hence the instatiation is just the symbol itself.
   if(!optmappedso.isEmpty) copy_list(optmappedso.get.asInstanceOf[MappedSort].maptypelist)
   else List(this.toType)}

/** the mapping is given through a sortmaplist.
@param sortmaplist the list of sortmaps
@return the replaced types
*/
def ap_mapping_sort (sortmaplist : List[Sortmap]) : List[Type] = {
   // Matches the sort of the sortmap by its symbol, and the first matching sortmap wins; an unmapped sort gives a
   // one-element list.
   val optsmap = sortmaplist.find((symmap: Symmap) => symmap.sortmapp && !symmap.sort.tyovp && symmap.sort.tyco.tycosym == this.tycosym)
   //this symbol is not mapped.hence the instatiation is just the symbol itself.
   if(!optsmap.isEmpty) copy_list(optsmap.get.maptypelist)
   else List(this.toType)}

}
