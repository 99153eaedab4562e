/*
 * Looks up this sort in a symbol-mapping list and yields the type list it maps to.
 */
package kiv.spec

import kiv.expr.{Type, Sort}
import kiv.util.primitive.copy_list

trait ApplyMappingSort { this: Sort =>

 def ap_mapping_sort(symmaplist : List[Symmap]) : List[Type] = {
   val optsmap = symmaplist.find( (symmap) => symmap.sortmapp && symmap.sort == this )
   if (optsmap.isEmpty)
     // Unmapped sorts stay as themselves.
     List(this.toType)
   else
     copy_list(optsmap.get.maptypelist)
 }
}
